/*
 * Runs a checkers screen. It builds a 64-button board whose view ids are 0x88 square numbers,
 * turns taps into Board.movePiece calls, and redraws every piece from the Board through update
 * after each change. In AI mode a human move hands control to a background RandomAi search, whose
 * reply is then shown and, for multi-captures, animated. Local two-player mode lets both sides tap
 * on one device. Online mode reports local moves through Listener.onMove, applies remote ones in
 * onPlay, and runs a countdown for each move. After every accepted move, winner counts the pieces
 * and refreshes the stuck flags that the caller reads next, and stuckEvaluation scores material
 * when the side to move is blocked. The previous and current snapshots made by boardClone feed
 * undo, and saveBoard and loadBoard keep the board under the keys resume and save_state.
 */
package aked.checkers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.giftiz.sdk.GiftizSDK;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Checkers screen for three modes: against the AI, which plays black; two players on one device;
 * and online, where onlineColor is this device's colour. Board squares use 0x88 numbering
 * throughout.
 */
public class MainActivity extends Fragment implements Client.Listener, View.OnClickListener {
    /**
     * One button per board square, 64 in all. onCreateView gives each button its 0x88 square as
     * view id and records it in idToButton, so b1 maps to square 112 and b64 to square 7.
     */
    ImageButton boardButton1, boardButton2, boardButton3, boardButton4, boardButton5;
    ImageButton boardButton6, boardButton7, boardButton8, boardButton9, boardButton10;
    ImageButton boardButton11, boardButton12, boardButton13, boardButton14, boardButton15;
    ImageButton boardButton16, boardButton17, boardButton18, boardButton19, boardButton20;
    ImageButton boardButton21, boardButton22, boardButton23, boardButton24, boardButton25;
    ImageButton boardButton26, boardButton27, boardButton28, boardButton29, boardButton30;
    ImageButton boardButton31, boardButton32, boardButton33, boardButton34, boardButton35;
    ImageButton boardButton36, boardButton37, boardButton38, boardButton39, boardButton40;
    ImageButton boardButton41, boardButton42, boardButton43, boardButton44, boardButton45;
    ImageButton boardButton46, boardButton47, boardButton48, boardButton49, boardButton50;
    ImageButton boardButton51, boardButton52, boardButton53, boardButton54, boardButton55;
    ImageButton boardButton56, boardButton57, boardButton58, boardButton59, boardButton60;
    ImageButton boardButton61, boardButton62, boardButton63, boardButton64;
    /**
     * These three status icons are sized to iconSize. bArrow shows whose turn it is by switching
     * between arrow_white and arrow_black.
     */
    ImageButton bArrow, bWhite, bBlack;

    /**
     * fromSquare is the selected piece, toSquare the target of the current attempt and highlighted
     * the last selected square; all are null when nothing is selected.
     */
    private Integer fromSquare = null, highlighted = null, toSquare = null;
    /**
     * Holds the 32 playable squares, filled in onCreateView. update blanks an empty square and
     * turns it grey only when the square is in this set.
     */
    private HashSet<Integer> gameSquares = new HashSet<Integer>();
    int duration = Toast.LENGTH_SHORT; // for toast

    /**
     * Built with colour black on the current board. newGame, loadBoard, undo and onResume replace
     * board, and each of them builds a new RandomAi so the AI is constructed with the new object.
     */
    private RandomAi ai;
    /**
     * Holds the AI reply returned by makeMove. finished, showMove and finishedSpecial read index 0
     * as the origin square and index 1 as the target passed to movePiece.
     */
    private int[] aiMoves;
    /**
     * Shared by winner and winnerTwo. Each of them creates a fresh builder before filling it, so
     * no settings carry over from an earlier dialog.
     */
    private AlertDialog.Builder winBuilder;

    private AdBuddiz adBuddiz;
    private Spinner spinn;

    /**
     * Dialog, toast, label and menu texts. onCreateView fills them in one language for lang 0, 1
     * or 2. For any other lang they stay unset, except lobby, which keeps its empty default.
     */
    public String home, rematch, what, owin, bwin, draw, win, lose, begin, quit, mload,
            p2, you, winByDisconnect, winByTimeout, loseByTimeout;
    /**
     * Colour of the winning side, black or white. isEndGame sets it only when one colour has no
     * pieces left. afficher, rivalLeft and winning set it for online results, and winner and
     * winnerTwo read it.
     */
    String winner;
    /**
     * Read from the cpu preference and passed as the first Board constructor argument, which
     * newGame fills from board.isAi. Later code asks the board rather than this field.
     */
    public boolean cpu;
    /**
     * squareSize is one eighth of the screen width, so a rank of eight buttons fills the width
     * exactly. iconSize sizes the three status icons.
     */
    private int squareSize, iconSize;

    /**
     * kingOne and kingsFive make each of the two numberOfKings listener events fire at most once
     * per view.
     */
    boolean loggedOut = false, kingOne, kingsFive;

    public int lang;
    /**
     * force is passed to Board as the forced-jump flag. sound gates every sound effect played in
     * this class.
     */
    public boolean force, sound;
    boolean isPro = false;
    /**
     * Written by isEndGame: a flag is true when that colour has no piece with a move or a capture.
     * Callers read them right after winner, which calls isEndGame, so they describe the board that
     * was just drawn.
     */
    boolean blackStuck, whiteStuck;

    /**
     * Menu items supplied by the host. onCreateView sets the titles of all seven, so they must be
     * assigned before the view is created.
     */
    public MenuItem iQuit, iSave, iLoad, iRematch, iUndo, iHome, iLobby;

    /**
     * Stores the receiver of the Listener events. Most game paths call mListener without a null
     * check, so it has to be set before play starts.
     */
    public void setListener(Listener l) {
        mListener = l;
    }

    /**
     * Labels for online mode: the two player names and the countdown clock.
     */
    private TextView txtYou, txtP2, txtTime;

    BaseGameActivity  mGamesClient;

    /**
     * Default shared preferences. They supply the settings read in onCreateView and the load flag
     * that menuSave writes and menuLoad checks.
     */
    private SharedPreferences app_preferences;

    /**
     * loading makes onCreateView restore the save_state board once and then clears itself. two
     * mirrors the two preference that is passed to Board as its online flag.
     */
    public boolean loading = false, two = false;

    /**
     * Text of the lobby button on the result and back-press dialogs; replaced by the text for the
     * chosen language.
     */
    public String lobby="";

    /**
     * Builds the whole screen. It reads the preferences, sizes everything from the display, wires
     * the 64 square buttons, draws the starting pieces and, in online mode, starts black's
     * countdown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.activity_main, container, false);
        // Sets the private sHasPermanentMenuKey field of ViewConfiguration to false through
        // reflection, so the platform acts as if the device had no hardware menu key. Any failure
        // is printed and ignored.
        try {
            ViewConfiguration config = ViewConfiguration.get(getActivity());
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The handlers and runnables are built again here, replacing the field initializers. All
        // per-view game state is reset with them, so each new view starts with no selection, no
        // result flags and a fresh timer.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                afficher();
            }
        };
        keepHandler = new Handler();
    keepRunnable = new Runnable() {
        @Override
        public void run() {
            keepAlive();
        }
    };
    showMoveHandler = new Handler();
    showMoveRunnable = new Runnable() {
        @Override
        public void run() {
            showMove();
        }
    };
        // idToButton and captures are recreated before any button is registered further down.
        idToButton = new HashMap<Integer, ImageButton>();
        captures = new ArrayList<Integer>();

        current = new Board();
        previous = new Board();

        // With firstResume true, the first onResume after this view is created skips reloading the
        // resume save.
        firstResume = true;

        time = false;
        // showMoveFrame and showMoveNumber drive the multi-capture animation. counter is the
        // online countdown, which is only started later.
        showMoveFrame = 0;
        showMoveNumber = 2;
        counter = 0;
        timeout = false;
        disconnected = false;

        gameSquares = new HashSet<Integer>();
        toSquare = null;
        loggedOut = false;
        two = false;

        fromSquare = null;
        highlighted = null;

        kingOne = false;
        kingsFive = false;
        app_preferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());

        // Each setting falls back to its second argument when the key is missing, so a first run
        // uses lang 0 with no forced jumps, no AI, no sound, not pro and not online.
        lang = app_preferences.getInt("lang", 0);
        force = app_preferences.getBoolean("force", false);
        cpu = app_preferences.getBoolean("cpu", false);
        sound = app_preferences.getBoolean("sound", false);
        isPro = app_preferences.getBoolean("isPro", false);
        two = app_preferences.getBoolean("two", false);

        DisplayMetrics metrics = new DisplayMetrics();

        // Each branch fills the same set of strings in one language (0 English, 1 French, 2
        // Spanish) and retitles the menu items, which therefore must not be null here.
        if (lang == 0) {
            home = "Home Menu";
            quit = "Quit";
            you="You";
            p2="P2";
            rematch = "Rematch";
            what = "What do you want to do!";
            begin = "Game Started";
            win = "You Won!";
            lose = "You Lose!";
            draw = "Draw!";
            bwin = "Blue Wins!";
            owin = "Orange Wins!";
            mload = "You have to save a match first";
            lobby="Lobby";
            winByDisconnect="You won because the other player has disconnected";
            winByTimeout="You won because the other player couldn't make a move in time";
            loseByTimeout = "You lose because of the timeout";
            iQuit.setTitle(quit);
            iSave.setTitle("Save");
            iLoad.setTitle("Load");
            iRematch.setTitle(rematch);
            iUndo.setTitle("Undo");
            iHome.setTitle(home);
            iLobby.setTitle(lobby);
        } else if (lang == 1) {
            home = "Menu d'accueil";
            quit = "Quitter";
            rematch = "Rejouer";
            what = "Que voulez vous faire!";
            begin = "La partie a commencé";
            win = "Vous avez gagné!";
            lose = "Vous avez perdu!";
            draw = "Match nul!";
            bwin = "Bleu a gagné!";
            owin = "Orange a gagné!!";
            mload = "Vous devez avoir sauvegarder";
            you="Vous";
            p2="J2";
            lobby="Lobby";
            winByDisconnect="Vous avez gagné parce que l'autre joueur a été déconnecté ";
            winByTimeout="Vous avez gagné parce que l'autre joueur n'a pas fait un coup dans le temps imparti";
            loseByTimeout = "Vous avez perdu parce que le temps imparti est écoulé";
            iQuit.setTitle(quit);
            iSave.setTitle("Sauvegarder");
            iLoad.setTitle("Charger");
            iRematch.setTitle(rematch);
            iUndo.setTitle("Annuler");
            iHome.setTitle(home);
            iLobby.setTitle(lobby);
        } else if(lang==2){
            home = "Ir al menú";
            quit = "Salir";
            rematch = "Reiniciar";
            what = "¿Qué quieres hacer?";
            begin = "Partida iniciada";
            win = "¡Ganaste!";
            lose = "¡Perdiste!";
            draw = "¡Empate!";
            bwin = "¡Ganan las azules!";
            owin = "¡Ganan las narajas!";
            mload = "Debes guardar una partida primero";
            you="Usted";
            p2="J2";
            lobby="Sala de espera";
            winByDisconnect="Has ganado porque el otro jugador se ha desconectado";
            winByTimeout="Has ganado porque el otro jugador no pudo mover antes y se agotó el tiempo";
            loseByTimeout="Has perdido porque se acabó el tiempo";
            iQuit.setTitle(quit);
            iSave.setTitle("Ahorrar");
            iLoad.setTitle("Cargar ");
            iRematch.setTitle(rematch);
            iUndo.setTitle("Deshacer");
            iHome.setTitle(home);
            iLobby.setTitle(lobby);
        }

        // Every size below is derived from the screen's pixel width and height.
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);

        System.out.println("the width is " + metrics.widthPixels
                + " the height is " + metrics.heightPixels);

        // Example: a 1080 px wide screen gives 135 px squares, and eight of them fill the width
        // exactly.
        squareSize = metrics.widthPixels / 8;
        System.out.println("the dp is " + squareSize);

        // Takes half the height that is left after the square board and a 40 px margin, capped at
        // a third of the width so three icons fit side by side. Example: 1080 x 1920 gives (1880 -
        // 1080) / 2 = 400, which is capped to 360.
        iconSize = ((metrics.heightPixels - 40) - metrics.widthPixels) / 2;
        int thirdWidth = metrics.widthPixels / 3;
        if (thirdWidth < iconSize)
            iconSize = thirdWidth;
        System.out.println("the diff is "
                + (metrics.heightPixels - metrics.widthPixels)
                + "the diff/2 " + ((metrics.heightPixels - metrics.widthPixels) / 2));

        // The three flags become the AI, forced-jump and online modes that the rest of the class
        // reads back from board. The level comes from preferences and defaults to 1.
        board = new Board(cpu, force, two);
        board.setLevel(app_preferences.getInt("level", 1));

        // playable squares of the 0x88 board layout
        for (int i = 0; i < 8; i++) {
            // Each pass adds one square per rank, eight in all, and the extra i++ makes the loop
            // run only four times. Example for i = 0 and then 1: 0, 17, 32, 49 and 64, then 81, 96
            // and 113, alternating between files 0 and 1 from rank to rank.
            gameSquares.add(i);
            gameSquares.add(i + 17);
            gameSquares.add(i + 32);
            gameSquares.add(i + 49);
            gameSquares.add(i + 64);
            i++;
            gameSquares.add(i + 80);
            gameSquares.add(i + 95);
            gameSquares.add(i + 112);
        }
        // The AI is always built as black here. finishAi only starts its search when the AI's
        // colour is the one to move.
        ai = new RandomAi(board, "black", board.getLevel());

        // These labels are used only in online mode; their row is hidden otherwise.
        txtYou = (TextView) v.findViewById(R.id.TextView1);
        txtP2 = (TextView) v.findViewById(R.id.TextView3);
        txtTime = (TextView) v.findViewById(R.id.TextView2);

        // Stays 0 outside online mode, where the label row is hidden anyway.
        int labelHeight = 0;

        // The three status icons are square, iconSize on each side.
        bBlack = (ImageButton) v.findViewById(R.id.imageButton1);
        bBlack.getLayoutParams().width = iconSize;
        bBlack.getLayoutParams().height = iconSize;

        bArrow = (ImageButton) v.findViewById(R.id.imageButton2);
        bArrow.getLayoutParams().width = iconSize;
        bArrow.getLayoutParams().height = iconSize;

        bWhite = (ImageButton) v.findViewById(R.id.imageButton3);
        bWhite.getLayoutParams().width = iconSize;
        bWhite.getLayoutParams().height = iconSize;


        // A banner ad is added only outside online mode, and only when isPro is false.
        if (!board.isTwo()&&!isPro) {
            // Create an ad.
            AdView adView = new AdView(getActivity());
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.setAdSize(AdSize.BANNER);

            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            LinearLayout layout = (LinearLayout)v.findViewById(R.id.linearLayout1);

            // Add the AdView to the view hierarchy. The view will have no size
            // until the ad is loaded.
            layout.addView(adView);

            // Start loading the ad in the background.
            adView.loadAd(adRequest);
        }

        LinearLayout layout2 = (LinearLayout)v.findViewById(R.id.linear2);
        // The icon column is made exactly three icons wide.
        layout2.getLayoutParams().width=iconSize*3;

        LinearLayout ll = (LinearLayout) v.findViewById(R.id.linear3);

        // Each button takes its 0x88 square as view id, so its click handler passes the square
        // straight to buttonClick. b1 to b8 cover rank 7, squares 112 to 119.
        boardButton1 = (ImageButton) v.findViewById(R.id.b1);
        idToButton.put(112, boardButton1);
        boardButton1.getLayoutParams().width = squareSize;
        boardButton1.getLayoutParams().height = squareSize;

        // setId replaces the layout id, so later code finds the button through idToButton rather
        // than through R.id.b1.
        boardButton1.setId(112);
        boardButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton1.getId());
            }
        });

        boardButton2 = (ImageButton) v.findViewById(R.id.b2);
        idToButton.put(113, boardButton2);

        boardButton2.getLayoutParams().width = squareSize;
        boardButton2.getLayoutParams().height = squareSize;

        boardButton2.setId(113);
        boardButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton2.getId());
            }
        });

        boardButton3 = (ImageButton) v.findViewById(R.id.b3);
        idToButton.put(114, boardButton3);

        boardButton3.getLayoutParams().width = squareSize;
        boardButton3.getLayoutParams().height = squareSize;

        boardButton3.setId(114);
        boardButton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton3.getId());
            }
        });
        boardButton4 = (ImageButton) v.findViewById(R.id.b4);
        idToButton.put(115, boardButton4);

        boardButton4.getLayoutParams().width = squareSize;
        boardButton4.getLayoutParams().height = squareSize;

        boardButton4.setId(115);
        boardButton4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton4.getId());
            }
        });
        boardButton5 = (ImageButton) v.findViewById(R.id.b5);
        idToButton.put(116, boardButton5);

        boardButton5.getLayoutParams().width = squareSize;
        boardButton5.getLayoutParams().height = squareSize;

        boardButton5.setId(116);
        boardButton5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton5.getId());
            }
        });
        boardButton6 = (ImageButton) v.findViewById(R.id.b6);
        idToButton.put(117, boardButton6);

        boardButton6.getLayoutParams().width = squareSize;
        boardButton6.getLayoutParams().height = squareSize;

        boardButton6.setId(117);
        boardButton6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton6.getId());
            }
        });
        boardButton7 = (ImageButton) v.findViewById(R.id.b7);
        idToButton.put(118, boardButton7);

        boardButton7.getLayoutParams().width = squareSize;
        boardButton7.getLayoutParams().height = squareSize;

        boardButton7.setId(118);
        boardButton7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton7.getId());
            }
        });
        boardButton8 = (ImageButton) v.findViewById(R.id.b8);
        idToButton.put(119, boardButton8);

        boardButton8.getLayoutParams().width = squareSize;
        boardButton8.getLayoutParams().height = squareSize;

        boardButton8.setId(119);
        boardButton8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton8.getId());
            }
        });
        // b9 to b16 cover rank 6, squares 96 to 103. In 0x88 numbering each rank is 16 apart.
        boardButton9 = (ImageButton) v.findViewById(R.id.b9);
        idToButton.put(96, boardButton9);

        boardButton9.getLayoutParams().width = squareSize;
        boardButton9.getLayoutParams().height = squareSize;

        boardButton9.setId(96);
        boardButton9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton9.getId());
            }
        });
        boardButton10 = (ImageButton) v.findViewById(R.id.b10);
        idToButton.put(97, boardButton10);

        boardButton10.getLayoutParams().width = squareSize;
        boardButton10.getLayoutParams().height = squareSize;

        boardButton10.setId(97);
        boardButton10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton10.getId());
            }
        });
        boardButton11 = (ImageButton) v.findViewById(R.id.b11);
        idToButton.put(98, boardButton11);

        boardButton11.getLayoutParams().width = squareSize;
        boardButton11.getLayoutParams().height = squareSize;

        boardButton11.setId(98);
        boardButton11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton11.getId());
            }
        });
        boardButton12 = (ImageButton) v.findViewById(R.id.b12);
        idToButton.put(99, boardButton12);

        boardButton12.getLayoutParams().width = squareSize;
        boardButton12.getLayoutParams().height = squareSize;

        boardButton12.setId(99);
        boardButton12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton12.getId());
            }
        });
        boardButton13 = (ImageButton) v.findViewById(R.id.b13);
        idToButton.put(100, boardButton13);

        boardButton13.getLayoutParams().width = squareSize;
        boardButton13.getLayoutParams().height = squareSize;

        boardButton13.setId(100);
        boardButton13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton13.getId());
            }
        });
        boardButton14 = (ImageButton) v.findViewById(R.id.b14);
        idToButton.put(101, boardButton14);

        boardButton14.getLayoutParams().width = squareSize;
        boardButton14.getLayoutParams().height = squareSize;

        boardButton14.setId(101);
        boardButton14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton14.getId());
            }
        });
        boardButton15 = (ImageButton) v.findViewById(R.id.b15);
        idToButton.put(102, boardButton15);

        boardButton15.getLayoutParams().width = squareSize;
        boardButton15.getLayoutParams().height = squareSize;

        boardButton15.setId(102);
        boardButton15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton15.getId());
            }
        });
        boardButton16 = (ImageButton) v.findViewById(R.id.b16);
        idToButton.put(103, boardButton16);

        boardButton16.getLayoutParams().width = squareSize;
        boardButton16.getLayoutParams().height = squareSize;

        boardButton16.setId(103);
        boardButton16.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton16.getId());
            }
        });
        // b17 to b24 cover rank 5, squares 80 to 87.
        boardButton17 = (ImageButton) v.findViewById(R.id.b17);
        idToButton.put(80, boardButton17);

        boardButton17.getLayoutParams().width = squareSize;
        boardButton17.getLayoutParams().height = squareSize;

        boardButton17.setId(80);
        boardButton17.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton17.getId());
            }
        });
        boardButton18 = (ImageButton) v.findViewById(R.id.b18);
        idToButton.put(81, boardButton18);

        boardButton18.getLayoutParams().width = squareSize;
        boardButton18.getLayoutParams().height = squareSize;

        boardButton18.setId(81);
        boardButton18.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton18.getId());
            }
        });
        boardButton19 = (ImageButton) v.findViewById(R.id.b19);
        idToButton.put(82, boardButton19);

        boardButton19.getLayoutParams().width = squareSize;
        boardButton19.getLayoutParams().height = squareSize;

        boardButton19.setId(82);
        boardButton19.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton19.getId());
            }
        });
        boardButton20 = (ImageButton) v.findViewById(R.id.b20);
        idToButton.put(83, boardButton20);

        boardButton20.getLayoutParams().width = squareSize;
        boardButton20.getLayoutParams().height = squareSize;

        boardButton20.setId(83);
        boardButton20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton20.getId());
            }
        });
        boardButton21 = (ImageButton) v.findViewById(R.id.b21);
        idToButton.put(84, boardButton21);

        boardButton21.getLayoutParams().width = squareSize;
        boardButton21.getLayoutParams().height = squareSize;

        boardButton21.setId(84);
        boardButton21.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton21.getId());
            }
        });
        boardButton22 = (ImageButton) v.findViewById(R.id.b22);
        idToButton.put(85, boardButton22);

        boardButton22.getLayoutParams().width = squareSize;
        boardButton22.getLayoutParams().height = squareSize;

        boardButton22.setId(85);
        boardButton22.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton22.getId());
            }
        });
        boardButton23 = (ImageButton) v.findViewById(R.id.b23);
        idToButton.put(86, boardButton23);

        boardButton23.getLayoutParams().width = squareSize;
        boardButton23.getLayoutParams().height = squareSize;

        boardButton23.setId(86);
        boardButton23.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton23.getId());
            }
        });
        boardButton24 = (ImageButton) v.findViewById(R.id.b24);
        idToButton.put(87, boardButton24);

        boardButton24.getLayoutParams().width = squareSize;
        boardButton24.getLayoutParams().height = squareSize;

        boardButton24.setId(87);
        boardButton24.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton24.getId());
            }
        });
        // b25 to b32 cover rank 4, squares 64 to 71.
        boardButton25 = (ImageButton) v.findViewById(R.id.b25);
        idToButton.put(64, boardButton25);

        boardButton25.getLayoutParams().width = squareSize;
        boardButton25.getLayoutParams().height = squareSize;

        boardButton25.setId(64);
        boardButton25.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton25.getId());
            }
        });
        boardButton26 = (ImageButton) v.findViewById(R.id.b26);
        idToButton.put(65, boardButton26);

        boardButton26.getLayoutParams().width = squareSize;
        boardButton26.getLayoutParams().height = squareSize;

        boardButton26.setId(65);
        boardButton26.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton26.getId());
            }
        });
        boardButton27 = (ImageButton) v.findViewById(R.id.b27);
        idToButton.put(66, boardButton27);

        boardButton27.getLayoutParams().width = squareSize;
        boardButton27.getLayoutParams().height = squareSize;

        boardButton27.setId(66);
        boardButton27.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton27.getId());
            }
        });
        boardButton28 = (ImageButton) v.findViewById(R.id.b28);
        idToButton.put(67, boardButton28);

        boardButton28.getLayoutParams().width = squareSize;
        boardButton28.getLayoutParams().height = squareSize;

        boardButton28.setId(67);
        boardButton28.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton28.getId());
            }
        });
        boardButton29 = (ImageButton) v.findViewById(R.id.b29);
        idToButton.put(68, boardButton29);

        boardButton29.getLayoutParams().width = squareSize;
        boardButton29.getLayoutParams().height = squareSize;

        boardButton29.setId(68);
        boardButton29.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton29.getId());
            }
        });
        boardButton30 = (ImageButton) v.findViewById(R.id.b30);
        idToButton.put(69, boardButton30);

        boardButton30.getLayoutParams().width = squareSize;
        boardButton30.getLayoutParams().height = squareSize;

        boardButton30.setId(69);
        boardButton30.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton30.getId());
            }
        });
        boardButton31 = (ImageButton) v.findViewById(R.id.b31);
        idToButton.put(70, boardButton31);

        boardButton31.getLayoutParams().width = squareSize;
        boardButton31.getLayoutParams().height = squareSize;

        boardButton31.setId(70);
        boardButton31.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton31.getId());
            }
        });
        boardButton32 = (ImageButton) v.findViewById(R.id.b32);
        idToButton.put(71, boardButton32);

        boardButton32.getLayoutParams().width = squareSize;
        boardButton32.getLayoutParams().height = squareSize;

        boardButton32.setId(71);
        boardButton32.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton32.getId());
            }
        });
        // b33 to b40 cover rank 3, squares 48 to 55.
        boardButton33 = (ImageButton) v.findViewById(R.id.b33);
        idToButton.put(48, boardButton33);

        boardButton33.getLayoutParams().width = squareSize;
        boardButton33.getLayoutParams().height = squareSize;

        boardButton33.setId(48);
        boardButton33.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton33.getId());
            }
        });
        boardButton34 = (ImageButton) v.findViewById(R.id.b34);
        idToButton.put(49, boardButton34);

        boardButton34.getLayoutParams().width = squareSize;
        boardButton34.getLayoutParams().height = squareSize;

        boardButton34.setId(49);
        boardButton34.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton34.getId());
            }
        });
        boardButton35 = (ImageButton) v.findViewById(R.id.b35);
        idToButton.put(50, boardButton35);

        boardButton35.getLayoutParams().width = squareSize;
        boardButton35.getLayoutParams().height = squareSize;

        boardButton35.setId(50);
        boardButton35.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton35.getId());
            }
        });
        boardButton36 = (ImageButton) v.findViewById(R.id.b36);
        idToButton.put(51, boardButton36);

        boardButton36.getLayoutParams().width = squareSize;
        boardButton36.getLayoutParams().height = squareSize;

        boardButton36.setId(51);
        boardButton36.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton36.getId());
            }
        });
        boardButton37 = (ImageButton) v.findViewById(R.id.b37);
        idToButton.put(52, boardButton37);

        boardButton37.getLayoutParams().width = squareSize;
        boardButton37.getLayoutParams().height = squareSize;

        boardButton37.setId(52);
        boardButton37.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton37.getId());
            }
        });
        boardButton38 = (ImageButton) v.findViewById(R.id.b38);
        idToButton.put(53, boardButton38);

        boardButton38.getLayoutParams().width = squareSize;
        boardButton38.getLayoutParams().height = squareSize;

        boardButton38.setId(53);
        boardButton38.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton38.getId());
            }
        });
        boardButton39 = (ImageButton) v.findViewById(R.id.b39);
        idToButton.put(54, boardButton39);

        boardButton39.getLayoutParams().width = squareSize;
        boardButton39.getLayoutParams().height = squareSize;

        boardButton39.setId(54);
        boardButton39.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton39.getId());
            }
        });
        boardButton40 = (ImageButton) v.findViewById(R.id.b40);
        idToButton.put(55, boardButton40);

        boardButton40.getLayoutParams().width = squareSize;
        boardButton40.getLayoutParams().height = squareSize;

        boardButton40.setId(55);
        boardButton40.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton40.getId());
            }
        });
        // b41 to b48 cover rank 2, squares 32 to 39.
        boardButton41 = (ImageButton) v.findViewById(R.id.b41);
        idToButton.put(32, boardButton41);

        boardButton41.getLayoutParams().width = squareSize;
        boardButton41.getLayoutParams().height = squareSize;

        boardButton41.setId(32);
        boardButton41.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton41.getId());
            }
        });
        boardButton42 = (ImageButton) v.findViewById(R.id.b42);
        idToButton.put(33, boardButton42);

        boardButton42.getLayoutParams().width = squareSize;
        boardButton42.getLayoutParams().height = squareSize;

        boardButton42.setId(33);
        boardButton42.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton42.getId());
            }
        });
        boardButton43 = (ImageButton) v.findViewById(R.id.b43);
        idToButton.put(34, boardButton43);

        boardButton43.getLayoutParams().width = squareSize;
        boardButton43.getLayoutParams().height = squareSize;

        boardButton43.setId(34);
        boardButton43.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton43.getId());
            }
        });
        boardButton44 = (ImageButton) v.findViewById(R.id.b44);
        idToButton.put(35, boardButton44);

        boardButton44.getLayoutParams().width = squareSize;
        boardButton44.getLayoutParams().height = squareSize;

        boardButton44.setId(35);
        boardButton44.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton44.getId());
            }
        });
        boardButton45 = (ImageButton) v.findViewById(R.id.b45);
        idToButton.put(36, boardButton45);

        boardButton45.getLayoutParams().width = squareSize;
        boardButton45.getLayoutParams().height = squareSize;

        boardButton45.setId(36);
        boardButton45.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton45.getId());
            }
        });
        boardButton46 = (ImageButton) v.findViewById(R.id.b46);
        idToButton.put(37, boardButton46);

        boardButton46.getLayoutParams().width = squareSize;
        boardButton46.getLayoutParams().height = squareSize;

        boardButton46.setId(37);
        boardButton46.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton46.getId());
            }
        });
        boardButton47 = (ImageButton) v.findViewById(R.id.b47);
        idToButton.put(38, boardButton47);

        boardButton47.getLayoutParams().width = squareSize;
        boardButton47.getLayoutParams().height = squareSize;

        boardButton47.setId(38);
        boardButton47.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton47.getId());
            }
        });
        boardButton48 = (ImageButton) v.findViewById(R.id.b48);
        idToButton.put(39, boardButton48);

        boardButton48.getLayoutParams().width = squareSize;
        boardButton48.getLayoutParams().height = squareSize;

        boardButton48.setId(39);
        boardButton48.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton48.getId());
            }
        });
        // b49 to b56 cover rank 1, squares 16 to 23.
        boardButton49 = (ImageButton) v.findViewById(R.id.b49);
        idToButton.put(16, boardButton49);

        boardButton49.getLayoutParams().width = squareSize;
        boardButton49.getLayoutParams().height = squareSize;

        boardButton49.setId(16);
        boardButton49.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton49.getId());
            }
        });
        boardButton50 = (ImageButton) v.findViewById(R.id.b50);
        idToButton.put(17, boardButton50);

        boardButton50.getLayoutParams().width = squareSize;
        boardButton50.getLayoutParams().height = squareSize;

        boardButton50.setId(17);
        boardButton50.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton50.getId());
            }
        });
        boardButton51 = (ImageButton) v.findViewById(R.id.b51);
        idToButton.put(18, boardButton51);

        boardButton51.getLayoutParams().width = squareSize;
        boardButton51.getLayoutParams().height = squareSize;

        boardButton51.setId(18);
        boardButton51.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton51.getId());
            }
        });
        boardButton52 = (ImageButton) v.findViewById(R.id.b52);
        idToButton.put(19, boardButton52);

        boardButton52.getLayoutParams().width = squareSize;
        boardButton52.getLayoutParams().height = squareSize;

        boardButton52.setId(19);
        boardButton52.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton52.getId());
            }
        });
        boardButton53 = (ImageButton) v.findViewById(R.id.b53);
        idToButton.put(20, boardButton53);

        boardButton53.getLayoutParams().width = squareSize;
        boardButton53.getLayoutParams().height = squareSize;

        boardButton53.setId(20);
        boardButton53.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton53.getId());
            }
        });
        boardButton54 = (ImageButton) v.findViewById(R.id.b54);
        idToButton.put(21, boardButton54);

        boardButton54.getLayoutParams().width = squareSize;
        boardButton54.getLayoutParams().height = squareSize;

        boardButton54.setId(21);
        boardButton54.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton54.getId());
            }
        });
        boardButton55 = (ImageButton) v.findViewById(R.id.b55);
        idToButton.put(22, boardButton55);

        boardButton55.getLayoutParams().width = squareSize;
        boardButton55.getLayoutParams().height = squareSize;

        boardButton55.setId(22);
        boardButton55.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton55.getId());
            }
        });
        boardButton56 = (ImageButton) v.findViewById(R.id.b56);
        idToButton.put(23, boardButton56);

        boardButton56.getLayoutParams().width = squareSize;
        boardButton56.getLayoutParams().height = squareSize;

        boardButton56.setId(23);
        boardButton56.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton56.getId());
            }
        });
        // b57 to b64 cover rank 0, squares 0 to 7.
        boardButton57 = (ImageButton) v.findViewById(R.id.b57);
        idToButton.put(0, boardButton57);

        boardButton57.getLayoutParams().width = squareSize;
        boardButton57.getLayoutParams().height = squareSize;

        boardButton57.setId(0);
        boardButton57.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton57.getId());
            }
        });
        boardButton58 = (ImageButton) v.findViewById(R.id.b58);
        idToButton.put(1, boardButton58);

        boardButton58.getLayoutParams().width = squareSize;
        boardButton58.getLayoutParams().height = squareSize;

        boardButton58.setId(1);
        boardButton58.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton58.getId());
            }
        });
        boardButton59 = (ImageButton) v.findViewById(R.id.b59);
        idToButton.put(2, boardButton59);

        boardButton59.getLayoutParams().width = squareSize;
        boardButton59.getLayoutParams().height = squareSize;

        boardButton59.setId(2);
        boardButton59.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton59.getId());
            }
        });
        boardButton60 = (ImageButton) v.findViewById(R.id.b60);
        idToButton.put(3, boardButton60);

        boardButton60.getLayoutParams().width = squareSize;
        boardButton60.getLayoutParams().height = squareSize;

        boardButton60.setId(3);
        boardButton60.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton60.getId());
            }
        });
        boardButton61 = (ImageButton) v.findViewById(R.id.b61);
        idToButton.put(4, boardButton61);

        boardButton61.getLayoutParams().width = squareSize;
        boardButton61.getLayoutParams().height = squareSize;

        boardButton61.setId(4);
        boardButton61.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton61.getId());
            }
        });
        boardButton62 = (ImageButton) v.findViewById(R.id.b62);
        idToButton.put(5, boardButton62);

        boardButton62.getLayoutParams().width = squareSize;
        boardButton62.getLayoutParams().height = squareSize;

        boardButton62.setId(5);
        boardButton62.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton62.getId());
            }
        });
        boardButton63 = (ImageButton) v.findViewById(R.id.b63);
        idToButton.put(6, boardButton63);

        boardButton63.getLayoutParams().width = squareSize;
        boardButton63.getLayoutParams().height = squareSize;

        boardButton63.setId(6);
        boardButton63.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton63.getId());
            }
        });
        boardButton64 = (ImageButton) v.findViewById(R.id.b64);
        idToButton.put(7, boardButton64);

        boardButton64.getLayoutParams().width = squareSize;
        boardButton64.getLayoutParams().height = squareSize;

        boardButton64.setId(7);
        boardButton64.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                buttonClick(boardButton64.getId());
            }
        });

        // The sizes were already set on each button above. Passing the params back through
        // setLayoutParams makes each view request a new layout with them.
        Iterator<Map.Entry<Integer, ImageButton>> it = idToButton.entrySet()
                .iterator();

        System.out.println("dp is " + squareSize);

        while (it.hasNext()) {
            Map.Entry<Integer, ImageButton> pairs = it.next();
            ViewGroup.LayoutParams params = pairs.getValue().getLayoutParams();
            params.height = squareSize;
            params.width = squareSize;
            pairs.getValue().setLayoutParams(params);
        }
        // Draws the starting position directly: black pawns on the playable squares of ranks 5 to
        // 7 (113 to 119, 96 to 102 and 81 to 87) and white pawns on ranks 0 to 2. Every later
        // redraw comes from update, which reads the Board.
        boardButton2.setImageResource(R.drawable.black_pawn);
        boardButton4.setImageResource(R.drawable.black_pawn);
        boardButton6.setImageResource(R.drawable.black_pawn);
        boardButton8.setImageResource(R.drawable.black_pawn);
        boardButton9.setImageResource(R.drawable.black_pawn);
        boardButton11.setImageResource(R.drawable.black_pawn);
        boardButton13.setImageResource(R.drawable.black_pawn);
        boardButton15.setImageResource(R.drawable.black_pawn);
        boardButton18.setImageResource(R.drawable.black_pawn);
        boardButton20.setImageResource(R.drawable.black_pawn);
        boardButton22.setImageResource(R.drawable.black_pawn);
        boardButton24.setImageResource(R.drawable.black_pawn);
        boardButton57.setImageResource(R.drawable.white_pawn);
        boardButton59.setImageResource(R.drawable.white_pawn);
        boardButton61.setImageResource(R.drawable.white_pawn);
        boardButton63.setImageResource(R.drawable.white_pawn);
        boardButton50.setImageResource(R.drawable.white_pawn);
        boardButton52.setImageResource(R.drawable.white_pawn);
        boardButton54.setImageResource(R.drawable.white_pawn);
        boardButton56.setImageResource(R.drawable.white_pawn);
        boardButton41.setImageResource(R.drawable.white_pawn);
        boardButton43.setImageResource(R.drawable.white_pawn);
        boardButton45.setImageResource(R.drawable.white_pawn);
        boardButton47.setImageResource(R.drawable.white_pawn);

        toastShow(begin);
        bArrow.setImageResource(R.drawable.arrow_white);
        // extras supplies the online move timer; it is read only in online mode.
        Bundle extras = getActivity().getIntent().getExtras();
        // A load requested by the host restores the save_state board. Both history snapshots are
        // set to it, so undo returns to the loaded position.
        if (loading) {
            loadBoard("save_state");
            current = boardClone(board);
            previous = current;
            loading = false;
        }

        System.out.println("test AI: " + board.isAi() + " CPU" + board.isAi());
        // Online games always start with black to move and with time cleared.
        if (board.isTwo() ) {
            time = false;
            board.setTurn("black");
        }

        // Online mode splits the icon height: 30 percent goes to the label row and 70 percent to
        // the icons. Example: iconSize 360 gives labels 108 px high and icons 252 px.
        if (board.isTwo() ) {
            labelHeight = (int) (iconSize * 0.3);
            iconSize = (int) (iconSize * 0.7);

            int fontSize = labelHeight;

            // Shrinks the px font until one line is at least 2 px shorter than the label height.
            // Example: iconSize 360 gives labelHeight 108, so the labels are 108 px high and start at a
            // 108 px font.
            int heightLine = fontSize - 2;
            txtYou.getLayoutParams().height = labelHeight;
            txtYou.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            while (txtYou.getLineHeight() > heightLine) {
                fontSize--;
                txtYou.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

            }
            // The other two labels reuse the font size measured on txtYou without measuring again.
            txtP2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            txtTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

            // The labels follow this device's colour. When playing black, the first label shows
            // you and the second p2; when playing white, the two are swapped.
            if(onlineColor.equals("black")){
                txtYou.setText(you);
                txtP2.setText(p2);
            }else{
                txtYou.setText(p2);
                txtP2.setText(you);
            }
        }
        // The label row is hidden offline. Online it takes the label height worked out above.
        if (!board.isTwo()) {
            ll.setVisibility(View.GONE);
        }else {
            ll.getLayoutParams().height = labelHeight;
        }


        // At the start of an online game the board is drawn, keepRunnable runs once and the move
        // time is read from the Client.TIMER extra. Only black counts down now because black moves
        // first; white's countdown starts in onPlay once black's move arrives. A timer of 99
        // starts no countdown at all.
        if (board.isTwo() ) {

            update();

            keepRunnable.run();

            COUNTER_INIT = extras.getInt(Client.TIMER);
            counter = COUNTER_INIT;
            if(onlineColor.equals("black") && COUNTER_INIT != 99) {
                txtTime.setText(counter+"");
                runnable.run();
            }
        }

        return v;

    }

    /**
     * Events raised by this fragment: onMove for each local online move; the level pair after a
     * win against the AI at that level; onTwo and onThree for double and triple jumps; oneKing and
     * onFiveKings for white king counts; onWin when the local clock runs out; onQuit from logout;
     * and onSwitchFragmentFirst and onSwitchLobby from the dialog buttons.
     */
    public interface Listener {
        public void onMove(int i1, int i2);


        void onLevel1();

        void onLevel1HighScore(int score);

        void onLevel2();

        void onLevel2HighScore(int score);

        void onLevel3();

        void onLevel3HighScore(int score);

        void onLevel4();

        void onLevel4HighScore(int score);

        void onLevel5();

        void onLevel5HighScore(int score);

        public void onWin();

        public void onQuit();

        public void onSwitchFragmentFirst();

        public void onSwitchLobby();

        public void onTwo();

        public void onThree();
		
		public void oneKing();

        public void onFiveKings();

    }

    /**
     * Receiver of every Listener event; set through setListener.
     */
    Listener mListener = null;

    /**
     * The game model. newGame, loadBoard, undo and onResume replace it, and each of them then
     * builds a new AI and calls update.
     */
    public Board board;
    /**
     * This device's colour in online mode, black by default. It decides whose taps count and which
     * result text and icon are shown.
     */
    public String onlineColor = "black";

    /**
     * Set once a result dialog is up. rivalLeft checks it, so a disconnect after a finished game
     * does not show a second dialog.
     */
    boolean alreadyWon = false;

    /**
     * Undo history: current is a clone of the board after the last recorded move, and previous is
     * the one before it. AI mode records only after the AI reply, so undo goes back to the
     * position before the player's last move, with white to move.
     */
    Board current = new Board();
    Board previous = new Board();

    /**
     * Handles a tap on square c. With no selection, or when c holds a piece of the side to move,
     * the tap selects. Otherwise it is a move attempt from fromSquare to c. The selection is
     * cleared after the attempt, unless a forced-jump check or a result dialog returns first.
     */
    public void buttonClick(int c) {

        // Taps are ignored while black is to move in AI mode, or online while it is the other
        // colour's turn. && binds tighter than ||, so these are two separate conditions.
        if (board.getTurn().equals("black") && board.isAi() || board.isTwo()
                && !board.getTurn().equals(onlineColor)) {
            return;
        }

        System.out.println("The id is: " + c);
        Piece p = board.getPiece(c);

        // Move attempt: a piece is selected, and c is empty or holds a piece of the side not to
        // move.
        if (fromSquare != null
                && (p == null || !p.getColor().equals(board.getTurn()))) {

            // toSquare is taken only when it is empty; resetSelection clears it after each
            // attempt.
            if (toSquare == null) {
                toSquare = c;
            }

            // The forced-jump checks apply only when the selected piece belongs to the side to
            // move.
            p = board.getPiece(fromSquare);
            if (p != null && p.getColor().equals(board.getTurn())) {
                // Under forced captures a piece that can capture may not make a plain step. The
                // target is dropped but fromSquare stays selected, so the player can still pick
                // one of its captures.
                if (board.isForceJumped() && !p.captures().isEmpty()) {
                    if (p.moves().contains(toSquare)) {
                        toSquare = null;
                        return;
                    }
                } else if (board.isForceJumped() && p.captures().isEmpty()
                        && isCaptures()) {
                    // This piece cannot capture but another piece of the same side can (isCaptures
                    // has just refilled captures), so the whole selection is dropped.
                    toSquare = null;
                    highlighted = null;
                    fromSquare = null;
                    return;
                }
            }
            // AI mode: after a human move is accepted, the AI reply is requested from here after a
            // short pause.
            if (board.isAi()) {
                try {
                    if (board.movePiece(fromSquare, toSquare)) {
// Counts white kings after the move, for the one-king and five-king events.
numberOfKings();
						// A getJumps value above 1 marks a multi-jump: 2 raises onTwo and 3 raises
						// onThree. The count is reset only here, after a multi-jump.
						if (board.getJumps() > 1) {
                        if (board.getJumps() == 2) {
                            mListener.onTwo();
                        }else if (board.getJumps() == 3) {
                            mListener
                                .onThree();
                        }
						board.setJumps(0);
}


                        if (sound) {
                            playing_move();
                        }

                        // Removes the green target highlight. update only greys empty squares, and
                        // the target is now occupied.
                        idToButton.get(toSquare).setBackgroundColor(
                                Color.LTGRAY);
                        bArrow.setImageResource(R.drawable.arrow_black);

                        // Redraws before the end checks, so the final position is on screen under
                        // any result dialog.
                        update();
                        // winner also refreshes blackStuck and whiteStuck through isEndGame, and
                        // the stuck test right after reads them.
                        if (winner()) {
                            System.out.println("there is a winner");
                            return;
                        } else if (blackStuck
                                && board.getTurn().equals("black")
                                || whiteStuck
                                && board.getTurn().equals("white")) {
                            stuckEvaluation();
                            return;
                        }
                        // Forgets the old selection square, which is now empty.
                        highlighted = null;
                        // This handler is created on the thread running buttonClick, so finishAi
                        // runs there after the 700 ms pause, and the player's move is on screen
                        // before the AI starts.
                        Handler sleepHandler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case SLEEP_SOUND:
                                        finishAi();

                                        break;
                                }
                            }
                        };
                        Thread sleep = threadSleep(700, sleepHandler,
                                SLEEP_SOUND);
                        sleep.start();
                    }
                } catch (Exception e1) {
                    // Any exception from the move or the redraw only drops the selection.
                    resetSelection();
                }
            } else if (board.isTwo()) {
                try {
                    if (board.movePiece(fromSquare, toSquare)) {
                        if (sound) {
                            playing_move();
                        }
                        idToButton.get(toSquare).setBackgroundColor(
                                Color.LTGRAY);
                        bArrow.setImageResource(R.drawable.arrow_black);

                        update();

						// Sends the move to the other device, then stops this side's countdown and
						// blanks the clock until the reply arrives in onPlay.
						mListener.onMove(fromSquare, toSquare);
                        handler.removeCallbacks(runnable);
                        txtTime.setTextColor(Color.WHITE);
                        txtTime.setText(" ");
                        if (winner()) {
                            System.out.println("there is a winner");
                            return;
                        } else if (blackStuck
                                && board.getTurn().equals("black")
                                || whiteStuck
                                && board.getTurn().equals("white")) {
                            stuckEvaluation();
                            return;
                        }
                        highlighted = null;


                    }
                } catch (Exception e1) {
                    resetSelection();
                }
            } else {
                try {
                    if (board.movePiece(fromSquare, toSquare)) {
                        idToButton.get(toSquare).setBackgroundColor(
                                Color.LTGRAY);
                        update();
                        if (winner()) {
                            System.out.println("there is a winner");
                            return;
                        } else if (blackStuck
                                && board.getTurn().equals("black")
                                || whiteStuck
                                && board.getTurn().equals("white")) {
                            stuckEvaluation();
                            return;
                        }
                        p = board.getPiece(toSquare);
                        // Two players on one device: the arrow follows the board's turn, since
                        // either colour may move next.
                        if (board.getTurn().equals("white"))
                            bArrow.setImageResource(R.drawable.arrow_white);
                        else
                            bArrow.setImageResource(R.drawable.arrow_black);

                        // Local play records history after every move, so undo steps back exactly
                        // one move.
                        previous = current;
                        current = boardClone(board);
                        highlighted = null;

                        if (sound) {
                            playing_move();
                        }
                        update();
                    }
                } catch (Exception e1) {
                    resetSelection();
                }
            }

            // fromSquare must be null again so that the next tap selects.
            resetSelection();
        } else {
            // Restores grey on the previously selected square, but only when it still holds a
            // piece of the side to move.
            if (highlighted != null) {
                Piece p2 = board.getPiece(highlighted);
                if (p2 != null && p2.getColor().equals(board.getTurn())) {
                    idToButton.get(highlighted).setBackgroundColor(Color.LTGRAY);
                }
            }
            // Any piece can be selected, but only a piece of the side to move gets the green
            // highlight and shows its targets.
            if (p != null) {
                // fromSquare is the piece to move; highlighted remembers it so its highlight can be
                // cleared on the next selection.
                fromSquare = highlighted = c;
                // update first clears the green targets of an earlier selection, because it greys
                // every empty playable square.
                update();
                if (p != null && p.getColor().equals(board.getTurn())) {
                    highLightSquare(fromSquare, Color.GREEN);
                }
                highlightMoves(p);
            }
        }
    }

    /**
     * Leaves highlighted alone; buttonClick uses it to clear the old highlight on the next
     * selection.
     */
    private void resetSelection() {
        toSquare = null;
        fromSquare = null;
    }

    /**
     * Replaces the board without rebuilding the AI or redrawing.
     */
    public void setBoard(Board board) {
        this.board = board;
    }

    /**
     * Redraws the turn arrow and every square from the Board. Occupied squares only get a new
     * image; empty playable squares also lose their image and turn grey, which wipes any green
     * move highlight on them.
     */
    public void update() {
        if (board.getTurn().equals("white"))
            bArrow.setImageResource(R.drawable.arrow_white);
        else {
            bArrow.setImageResource(R.drawable.arrow_black);
        }

        for (int i = 0; i < 120; i++) {
            // skip indices outside the 0x88 board
            if ((i & 0x88) == 0) {
                Piece p = board.getPiece(i);
                if (p != null) {
                    if (p.getColor().equals("black"))
                        if (p.isKing()) {
                            idToButton.get(p.getSquare()).setImageResource(
                                    R.drawable.black_king);
                        } else {
                            idToButton.get(i).setImageResource(
                                    R.drawable.black_pawn);
                        }
                    else if (p.isKing())
                        idToButton.get(p.getSquare()).setImageResource(
                                R.drawable.white_king);
                    else {
                        idToButton.get(i).setImageResource(
                                R.drawable.white_pawn);
                    }
                } else {
                    if (gameSquares.contains(i)) {
                        idToButton.get(i).setImageDrawable(null);
                        idToButton.get(i).setBackgroundColor(Color.LTGRAY);

                    }
                }

            }
        }

    }

    public Board getBoard() {
        return board;
    }

    /**
     * Turns green the squares p can reach, after filtering them through board.isValidSquare.
     * Nothing is shown for a piece of the side not to move, or, under forced captures, for a piece
     * that cannot capture while another one can. A piece that can capture shows only its captures
     * when captures are forced, and both kinds otherwise.
     */
    private void highlightMoves(Piece p) {
        if (p == null || !p.getColor().equals(board.getTurn())) {

        } else if (board.isForceJumped() && isCaptures()
                && !captures.contains(p.getSquare())) {
        } else if (p.captures().isEmpty()) {
            System.out.println("captures is empty");

            for (int move : p.moves()) {
                if (board.isValidSquare(move)) {
                    idToButton.get(move).setBackgroundColor(Color.GREEN);
                }
            }
        } else if (!board.isForceJumped()) {
            for (int move : p.moves()) {
                if (board.isValidSquare(move)) {
                    idToButton.get(move).setBackgroundColor(Color.GREEN);
                }
            }
            for (int move : p.captures()) {
                if (board.isValidSquare(move)) {
                    idToButton.get(move).setBackgroundColor(Color.GREEN);
                }
            }
        } else {
            for (int move : p.captures()) {
                if (board.isValidSquare(move)) {
                    idToButton.get(move).setBackgroundColor(Color.GREEN);
                }
            }
        }
    }

    /**
     * Maps each 0x88 square to its button. Only the 64 board squares are keys, so get returns null
     * for any other index.
     */
    HashMap<Integer, ImageButton> idToButton = new HashMap<Integer, ImageButton>();

    /**
     * sq must be a board square, since the button is looked up without a check.
     */
    public void highLightSquare(int sq, int color) {
        idToButton.get(sq).setBackgroundColor(color);
    }

    /**
     * Starts over with the same AI, forced-jump and online flags and the same level. Both history
     * snapshots are reset to the new start, so undo stays there.
     */
    public void newGame() {
        int levelTmp = board.getLevel();
        board = new Board(board.isAi(), board.isForceJumped(), board.isTwo());
        ai = new RandomAi(board, "black", levelTmp);
        current = boardClone(board);
        previous = current;
        resetSelection();
        update();
    }

    /**
     * The toast appears at the bottom, 20 px up, for the short duration held in duration.
     */
    public void toastShow(CharSequence text) {
        Context context = getActivity().getApplicationContext();
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.BOTTOM, 0, 20);
        toast.show();
    }

    /**
     * densityDpi / 160 is the number of pixels per dp. Example: at 480 dpi, 300 px is 100 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }

    /**
     * Inverse of convertPixelsToDp. Example: at 480 dpi, 100 dp is 300 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * Builds a new black AI for the current board at the board's level.
     */
    public void newAi() {
        ai = new RandomAi(board, "black", board.getLevel());
    }

    /**
     * Stores the board under key S through Board.saveObject. This class uses resume for the
     * lifecycle save and save_state for the menu save. An IOException is printed and otherwise
     * ignored.
     */
    public void saveBoard(String S) {

        File cacheDir;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            cacheDir = new File(Environment
                    .getExternalStorageDirectory(), "MyCustomObject");
        else
            cacheDir = getActivity().getCacheDir();
        if (!cacheDir.exists())
            cacheDir.mkdirs();

        try {
            board.saveObject(board, getActivity(), S);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }



    /**
     * Offline games are saved under resume so that onResume can restore them; online games are
     * never saved.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!board.isTwo()) {
            saveBoard("resume");
        }
    }

    /**
     * Replaces board with the object stored under c and builds a new AI for it. The history is
     * left alone here; menuLoad and onCreateView reset it afterwards.
     */
    public void loadBoard(String c) {
        board = board.getObject(getActivity(), c);
        ai = new RandomAi(board, "black", board.getLevel());
        resetSelection();
        update();
    }

    /**
     * Reads a stored board without installing it or touching the AI.
     */
    public Board loadBoardUndo(String c) {
        return board.getObject(getActivity(), c);
    }

    /**
     * Landing squares of an AI multi-capture, one per jump and in order. finished fills them and
     * showMove plays them back.
     */
    private int[] eatMoves;
    Handler showMoveHandler = new Handler();
    Runnable showMoveRunnable = new Runnable() {
        @Override
        public void run() {
            showMove();
        }
    };
    /**
     * showMoveFrame counts the frames shown and showMoveNumber is the number of jumps;
     * finishedSpecial runs once the two match.
     */
    private int showMoveFrame = 0;
    private int showMoveNumber = 2;

    /**
     * Applies the AI reply once the pause after the search ends. A reply whose target has an entry
     * in the piece's getSpecialCap map is animated jump by jump through showMove and applied later
     * by finishedSpecial. Any other reply is applied here at once.
     */
    public void finished() {
        showMoveFrame = 0;


        Piece piece = board.getPiece(aiMoves[0]);
        if (piece != null
                && piece.getSpecialCap().containsKey(aiMoves[1])) {
            showMoveNumber = piece.getSpecialCap().get(aiMoves[1]).length;
            eatMoves = new int[showMoveNumber];
            System.out
                    .println("we are testing new funtionality :"
                            + piece.getSpecialCap().get(aiMoves[1]).length);
            // This local current shadows the history field; it tracks the square the piece stands
            // on as the jumps are worked out.
            int current = piece.getSquare();
            for (int i = 0; i < piece.getSpecialCap().get(aiMoves[1]).length; i++) {
                System.out
                        .println("the special cap is "
                                + piece.getSpecialCap().get(aiMoves[1])[i]
                                + " and i is " + i);
                // Both branches give 2 x jumped - current, which mirrors the square across the
                // jumped one. Example: starting at 119, jumping 102 lands on 85, and then jumping
                // 68 lands on 51.
                if (current < piece.getSpecialCap().get(aiMoves[1])[i]) {
                    current += (piece.getSpecialCap().get(aiMoves[1])[i] - current) * 2;

                } else {
                    current -= (current - piece.getSpecialCap().get(aiMoves[1])[i]) * 2;
                }
                System.out
                        .println("the piece will move from: "
                                + current);
                eatMoves[i] = current;


            }
            // Starts the animation. The board itself only moves later, in finishedSpecial.
            showMoveRunnable.run();
        } else {

            // When the move succeeds, white moves next and the position after the AI reply becomes
            // the new history point.
            if (board.movePiece(aiMoves[0],
                    aiMoves[1])) {
                board.setTurn("white");
                bArrow.setImageResource(R.drawable.arrow_white);
                previous = current;
                current = boardClone(board);
            } else {
                if (ai.getAiLosed()) {
                    System.out
                            .println("game end white wins");
                } else {
                    System.out
                            .println("knassssssssssssssssssssssssssssssssssssssss");
                }
            }
            // Turns the reply's squares back to grey, undoing the green marks set by finishAi.
            int aiTosquare = ai.getToSquare();
            idToButton.get(aiTosquare).setBackgroundColor(
                    Color.LTGRAY);
            idToButton.get(aiMoves[0])
                    .setBackgroundColor(Color.LTGRAY);
            idToButton.get(aiMoves[1])
                    .setBackgroundColor(Color.LTGRAY);
            update();
            // The same end checks as after a human move; winner runs first because it refreshes
            // the stuck flags.
            if (winner()) {
                System.out.println("there is a winner");
            } else if (blackStuck
                    && board.getTurn().equals("black")
                    || whiteStuck
                    && board.getTurn().equals("white")) {
                stuckEvaluation();
            }
        }

    }

    /**
     * When true, the next onResume skips reloading the resume save. The home buttons set it again.
     */
    public boolean firstResume = true;

    /**
     * Every resume except the first reloads the offline board that onPause saved under resume and
     * builds a new AI for it. The history keeps its older snapshots.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (firstResume) {
            firstResume = false;

        } else {
            if (!board.isTwo()) {
                board = board.getObject(getActivity(), "resume");
                ai = new RandomAi(board, "black", board.getLevel());
                update();
            }

        }
    }

    /**
     * Leaving an online game logs out, which stops both timers and sends onQuit.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (board.isTwo()) {
            logout();
        }
    }

    /**
     * Builds a separate Board with the same turn, level, AI flag, forced-jump flag and moves
     * value. Each piece is recreated as a Pawn of the same colour and then given the original's
     * king, moved, square and pattern state. Empty squares are cleared on the new board.
     */
    private Board boardClone(Board b) {
        Board b_new = new Board();
        b_new.setTurn(b.getTurn());
        b_new.setLevel(b.getLevel());
        b_new.setAi(b.isAi());
        b_new.setForceJumped(b.isForceJumped());
        b_new.setMoves(b.getMoves());

        for (int i = 0; i < 120; i++) {
            if (!b.isValidSquare(i)) {
                continue;
            }
            Piece p = b.getPiece(i);
            if (p != null) {
                b_new.addPiece(i, new Pawn(b_new, p.getColor()));

                Piece p2 = b_new.getPiece(i);
                p2.setKing(p.isKing());
                p2.setMoved(p.hasMoved());
                p2.setSquare(p.getSquare());
                p2.setPattern(p.getPattern());
            } else {
                b_new.deletePiece(i);
            }
        }

        return b_new;
    }

    /**
     * Installs previous as the board after copying the current AI and forced-jump flags onto it,
     * and keeps a fresh clone of it as current. A second undo with no move in between installs the
     * same previous object again.
     */
    public void undo() {
        previous.setAi(board.isAi());
        previous.setForceJumped(board.isForceJumped());
        current = boardClone(previous);
        board = previous;
        ai = new RandomAi(board, "black", board.getLevel());
        resetSelection();
        update();

    }


/**
 * Message codes for the handlers: AI_COMPLETED after the search, SLEEP_COMPLETED after the pause
 * before a move is applied, and SLEEP_SOUND after the pause before its sound.
 */
public static final int AI_COMPLETED = 0;
public static final int SLEEP_COMPLETED = 1;
public static final int SLEEP_SOUND = 2;

    /**
     * Returns an unstarted thread that waits time ms and then sends msg to sleepHandler, so the
     * work runs on the handler's thread. If the wait is interrupted, it only prints the trace and
     * sends nothing.
     */
    public Thread threadSleep(final int time, final Handler sleepHandler,
                              final int msg) {

        return new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(time);
                    sleepHandler.sendEmptyMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

    }

    /**
     * Each call creates its own MediaPlayer and releases it when playback completes, so
     * overlapping sounds never share a player.
     */
    public void playing_move() {
        MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.move);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }

        });
        mp.start();
    }

    /**
     * Same pattern with R.raw.yes, played when the local side wins.
     */
    public void playing_yes() {
        MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.yes);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }

        });
        mp.start();
    }

    /**
     * Same pattern with R.raw.ohno, played when the local side loses.
     */
    public void playing_no() {
        MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.ohno);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }

        });
        mp.start();
    }

    /**
     * Runs the AI search off the UI thread behind an indeterminate progress dialog. When the
     * search ends, the dialog closes and the reply's squares turn green. After 700 ms two messages
     * follow: one plays the move sound and one calls finished. Both pauses are the same length, so
     * the order of the two messages is not fixed.
     */
    public void finishAi() {
        final ProgressDialog pdialog = new ProgressDialog(getActivity());
        pdialog.setIndeterminate(true);
        pdialog.setCancelable(true);
        pdialog.show();
        pdialog.setContentView(R.layout.my_progress);
        // The player is created up front, so the sound message only has to start it. It is null
        // when sound is off, and the handler then skips it.
        final MediaPlayer mp = sound ? MediaPlayer.create(getActivity(), R.raw.move) : null;
        Handler sleepHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SLEEP_COMPLETED:
                        System.out.println("now playing updating");
                        finished();
                        break;
                    case SLEEP_SOUND:

                        if (sound) {
                            System.out.println("now playing sound");
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                }
                            });
                            mp.start();
                        }

                        break;
                }


            }
        };

        final Thread sleep = threadSleep(700, sleepHandler, SLEEP_SOUND);
        final Thread sleep2 = threadSleep(700, sleepHandler, SLEEP_COMPLETED);
        // Bound to the thread that calls finishAi, so AI_COMPLETED is handled there even though
        // the worker thread sends it.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case AI_COMPLETED:
                        System.out.println("got message that thread finished");
                        pdialog.cancel();
                        idToButton.get(aiMoves[0]).setBackgroundColor(
                                Color.GREEN);
                        idToButton.get(aiMoves[1]).setBackgroundColor(
                                Color.GREEN);

                        sleep.start();
                        sleep2.start();
                        break;

                }
            }
        };
        // The search runs on this worker. Only a normal return sends AI_COMPLETED; an
        // InterruptedException ends the thread without a message.
        Thread th = new Thread() {
            public void run() {
                try {
                    aiMoves = ai.makeMove();
                    System.out.println("thread finished");
                    handler.sendEmptyMessage(AI_COMPLETED);
                } catch (InterruptedException e) {
                }
            }

        };
        // The search starts only when the AI's colour is the one to move.
        if (ai.getColor().equals(board.getTurn())) {
            th.start();
        }

    }

    /**
     * Squares of side-to-move pieces that can capture. Each isCaptures call rebuilds the list, and
     * highlightMoves reads it right after that call.
     */
    private ArrayList<Integer> captures = new ArrayList<Integer>();

    /**
     * Scans every board square, refills captures with each piece of the side to move that has a
     * capture, and returns whether any was found.
     */
    public boolean isCaptures() {
        captures.clear();
        for (int i = 0; i < 120; i++) {
            if (board.isValidSquare(i)) {
                Piece p = board.getPiece(i);
                if (p != null && p.getColor().equals(board.getTurn())) {
                    if (!p.captures().isEmpty()) {
                        captures.add(i);
                    }
                }
            }
        }
        if (captures.isEmpty()) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Counts the pieces of each colour and sets blackStuck and whiteStuck, then reports a finished
     * game only when one colour has no pieces left. A colour with no pieces keeps its stuck flag
     * true, but callers check this result before they check the flags.
     */
    public boolean isEndGame() {
        int blackPieces = 0, whitePieces = 0;
        boolean gameOver = false;
        blackStuck = whiteStuck = true;
        for (int i = 0; i < 120; i++) {
            if (board.isValidSquare(i)) {
                Piece p = board.getPiece(i);
                if (p != null && p.getColor().equals("white")) {
                    if (!p.captures().isEmpty() || !p.moves().isEmpty())
                        whiteStuck = false;
                    whitePieces++;
                } else if (p != null && p.getColor().equals("black")) {
                    blackPieces++;
                    if (!p.captures().isEmpty() || !p.moves().isEmpty())
                        blackStuck = false;
                }
            }
        }
        // Black is checked first. winner is set only in these two cases and keeps its old value
        // otherwise.
        if (blackPieces == 0) {
            winner = "white";
        } else if (whitePieces == 0) {
            winner = "black";
        }
        if (blackPieces == 0 || whitePieces == 0)
            gameOver = true;
        return gameOver;
    }

    /**
     * When isEndGame reports the end, this shows the result dialog and returns true; otherwise it
     * returns false and only the stuck flags have changed. Titles: in AI mode a black win is a
     * loss and a white win is a win; online the result is compared with onlineColor; local play
     * shows owin for black and bwin for white.
     */
    public boolean winner() {
        if (isEndGame()) {
            // we have a winner: show the result dialog
            alreadyWon = true;
            winBuilder = new AlertDialog.Builder(getActivity());
            if (winner.equals("black")) {

                if (board.isAi()) {
                    winBuilder.setTitle(lose);
                    if (sound) {
                        playing_no();
                    }
                } else if (board.isTwo()) {
                    if (onlineColor.equals("black")) {
                        winBuilder.setTitle(win);
                        if (sound) {
                            playing_yes();
                        }
                    } else {
                        winBuilder.setTitle(lose);
                        if (sound) {
                            playing_no();
                        }
                    }
                } else {
                    winBuilder.setTitle(owin);
                }
                winBuilder.setIcon(R.drawable.black_pawn);
            } else {

                if (board.isAi()) {
                    winBuilder.setTitle(win);
                    if (sound) {
                        playing_yes();
                    }
                    // Only a white win against the AI is scored, and the level callbacks for
                    // levels 1 to 5 pass the score on; any other level raises nothing.
                    int score = scoreEvaluation();
                    System.out.println("the score is: " + score
                            + " and level is "
                            + board.getLevel());
                    switch (board.getLevel()) {
                        case 1:
                            mListener.onLevel1();
							mListener.onLevel1HighScore(score);
                            break;
                        case 2:
                            mListener.onLevel2();
							mListener.onLevel2HighScore(score);

                            break;
                        case 3:
                            mListener.onLevel3();
							mListener.onLevel3HighScore(score);

                            break;
                        case 4:
                            mListener.onLevel4();
							mListener.onLevel4HighScore(score);

                            break;
                        case 5:
                            mListener.onLevel5();
							mListener.onLevel5HighScore(score);

                            break;

                        default:
                            break;
                    }

                    // Reports a completed mission to the Giftiz SDK on every win against the AI.
                    GiftizSDK.missionComplete(getActivity());
                } else if (board.isTwo()) {
                    if (onlineColor.equals("white")) {
                        winBuilder.setTitle(win);
                        if (sound) {
                            playing_yes();
                        }
                    } else {
                        winBuilder.setTitle(lose);
                        if (sound) {
                            playing_no();
                        }
                    }
                } else {
                    winBuilder.setTitle(bwin);
                }
                winBuilder.setIcon(R.drawable.white_pawn);

            }
            // Online, the icon shows this device's colour instead of the winner's.
            if (board.isTwo()) {
                if (onlineColor.equals("white"))
                    winBuilder.setIcon(R.drawable.white_pawn);
                else
                    winBuilder.setIcon(R.drawable.black_pawn);
            }
            // Online, the neutral button logs out and returns to the lobby; offline, it starts a
            // rematch through newGame.
            if (board.isTwo()) {
                winBuilder.setNeutralButton(lobby,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                logout();

                                        mListener.onSwitchLobby();
                                dialog.dismiss();
                            }
                        });
            } else {
                winBuilder.setNeutralButton(rematch,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                newGame();
                                dialog.dismiss();

                            }
                        });
            }
            // Home sets firstResume, so the next onResume does not reload the resume save, and
            // logs out of online games.
            winBuilder.setNegativeButton(home,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            firstResume = true;
                            mListener.onSwitchFragmentFirst();

                            if (board.isTwo()) {
                                logout();
                            }




                            dialog.dismiss();
                        }
                    });
            winBuilder.show();
            return true;
        }

        return false;

    }

    /**
     * Shows the online result dialog for a clock or disconnect result; it cannot be cancelled, and
     * the caller must set winner first. timeOut false sets disconnected and shows the disconnect
     * text. timeOut true sets timeout and shows the win or lose text, depending on whether winner
     * equals onlineColor. Both buttons log out.
     */
    public boolean winnerTwo(boolean timeOut) {
        alreadyWon = true;
        System.out.println("winnertwo is: " + timeOut);
        winBuilder = new AlertDialog.Builder(getActivity());
winBuilder.setCancelable(false);
        if (!timeOut) {
            disconnected = true;
            winBuilder.setMessage(winByDisconnect);
        } else {
            timeout = true;
            // Equal colours mean this device won on time, as set by winning. Otherwise the local
            // clock ran out, as set by afficher.
            if (onlineColor.equals(winner)) {
                winBuilder.setMessage(winByTimeout);
            } else {
                winBuilder.setMessage(loseByTimeout);
            }
        }
        if (winner.equals("black")) {

            if (board.isAi()) {
                winBuilder.setTitle(lose);
                if (sound) {
                    playing_no();
                }
            } else if (board.isTwo()) {
                if (onlineColor.equals("black")) {
                    winBuilder.setTitle(win);
                    if (sound) {
                        playing_yes();
                    }
                } else {
                    winBuilder.setTitle(lose);
                    if (sound) {
                        playing_no();
                    }
                }
            } else {
                winBuilder.setTitle(owin);
            }
            winBuilder.setIcon(R.drawable.black_pawn);
        } else {

            if (board.isAi()) {
                winBuilder.setTitle(win);
                if (sound) {
                    playing_yes();
                }
                GiftizSDK.missionComplete(getActivity());
            } else if (board.isTwo()) {
                if (onlineColor.equals("white")) {
                    winBuilder.setTitle(win);
                    if (sound) {
                        playing_yes();
                    }
                } else {
                    winBuilder.setTitle(lose);
                    if (sound) {
                        playing_no();
                    }
                }
            } else {
                winBuilder.setTitle(bwin);
            }
            winBuilder.setIcon(R.drawable.white_pawn);

        }
        if (board.isTwo()) {
            if (onlineColor.equals("white"))
                winBuilder.setIcon(R.drawable.white_pawn);
            else
                winBuilder.setIcon(R.drawable.black_pawn);
        }
            winBuilder.setPositiveButton(lobby,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            logout();

                                    mListener.onSwitchLobby();
                            dialog.dismiss();
                        }
                    });

        winBuilder.setNegativeButton(home,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        firstResume = true;
                        mListener.onSwitchFragmentFirst();
                        logout();



                        dialog.dismiss();
                    }
                });
        winBuilder.show();
        return true;

    }

    /**
     * Ends a game in which the side to move cannot move, by comparing material: a pawn counts 1
     * and a king 2. Example: black with two pawns and a king has 4 against white's three pawns at
     * 3, so black wins. Equal totals are a draw.
     */
    public void stuckEvaluation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        int blackValue = 0;
        int whiteValue = 0;

        for (int i = 0; i < 120; i++) {
            if (board.isValidSquare(i)) {
                Piece p = board.getPiece(i);
                if (p != null && p.getColor().equals("white")) {
                    if (p.isKing())
                        whiteValue += 2;
                    else
                        whiteValue++;
                } else if (p != null && p.getColor().equals("black")) {
                    if (p.isKing())
                        blackValue += 2;
                    else
                        blackValue++;
                }
            }
        }
        // A draw gets no icon in this branch; online, the override below still sets one.
        if (blackValue == whiteValue) {
            builder.setTitle(draw);
        } else if (blackValue > whiteValue) {
            if (board.isAi()) {
                builder.setTitle(lose);
                if (sound) {
                    playing_no();
                }
            } else if (board.isTwo()) {
                if (onlineColor.equals("black")) {
                    builder.setTitle(win);
                    if (sound) {
                        playing_yes();
                    }
                } else {
                    builder.setTitle(lose);
                    if (sound) {
                        playing_no();
                    }
                }
            } else {
                builder.setTitle(owin);
            }
            builder.setIcon(R.drawable.black_pawn);
        } else {

            if (board.isAi()) {
                builder.setTitle(win);
                if (sound) {
                    playing_yes();
                }
                GiftizSDK.missionComplete(getActivity());
            } else if (board.isTwo()) {
                if (onlineColor.equals("white")) {
                    builder.setTitle(win);
                    if (sound) {
                        playing_yes();
                    }
                } else {
                    builder.setTitle(lose);
                    if (sound) {
                        playing_no();
                    }
                }
            } else {
                builder.setTitle(bwin);
            }
            builder.setIcon(R.drawable.white_pawn);
        }
        if (board.isTwo()) {
            if (onlineColor.equals("white"))
                builder.setIcon(R.drawable.white_pawn);
            else
                builder.setIcon(R.drawable.black_pawn);
        }
if (board.isTwo()) {
            builder.setNeutralButton(lobby,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            logout();
                                    mListener.onSwitchLobby();
                            dialog.dismiss();
                        }
                    });
        } else {
						  builder.setNeutralButton(rematch,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            newGame();
                            dialog.dismiss();
                        }
                    });
        }
        builder.setNegativeButton(home,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        firstResume = true;
                        mListener.onSwitchFragmentFirst();
                        if (board.isTwo())
                            logout();
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Back-press dialog. Quit resets the game, logs out of online play and ends the process with
     * System.exit. Home returns to the first fragment. The neutral button goes to the lobby online
     * and starts a rematch offline.
     */
    public void onBackPress() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(what);
        builder.setPositiveButton(quit,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        newGame();
                        if (board.isTwo()) {
                            logout();
                        }
                        getActivity().finish();
                        System.exit(0);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(home,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        firstResume = true;
                        mListener.onSwitchFragmentFirst();
                        if (board.isTwo()) {
                            logout();
                        }
                        dialog.dismiss();
                    }
                });
        if (board.isTwo()) {
            builder.setNeutralButton(lobby, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    logout();
                            mListener.onSwitchLobby();
                    dialog.dismiss();
                }
            });
        } else {
            builder.setNeutralButton(rematch, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    newGame();
                    dialog.dismiss();
                }
            });
        }

        builder.show();


    }

    /**
     * Runs at most once per view: it stops both timers and tells the listener. loggedOut is
     * separate from disconnected, which marks a disconnect result.
     */
    public void logout() {
        if (!loggedOut) {
            loggedOut = true;
            keepHandler.removeCallbacks(keepRunnable);
            handler.removeCallbacks(runnable);
            System.out.println("sneding logout");
            mListener.onQuit();
        }
    }

    /**
     * timeout marks a result by clock, disconnected a result by disconnect.
     */
    private boolean timeout = false, disconnected = false;
    /**
     * COUNTER_INIT is the number of seconds allowed per move: 60 until onCreateView reads
     * Client.TIMER, and with 99 the countdown is never started. counter holds the seconds left.
     */
    private int COUNTER_INIT = 60, counter = 0;
    /**
     * handler carries the one-second countdown ticks, and keepHandler carries keepRunnable; logout
     * removes both.
     */
    private Handler handler = new Handler();
    private Handler keepHandler = new Handler();
    Runnable keepRunnable = new Runnable() {
        @Override
        public void run() {
            keepAlive();
        }
    };
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            afficher();
        }
    };
    /**
     * Static, so every instance of this class shares it.
     */
    static boolean time = false;

    /**
     * One countdown tick. It schedules the next tick a second later, then counts down on the main
     * looper and redraws the clock in white, or in red for the last ten seconds. Example: from 60
     * the first tick shows 59, and at 11 the next tick shows 10 in red.
     */
    public void afficher() {
        // cela vas appeller le runnable
        handler.postDelayed(runnable, 1000);

        Handler refresh = new Handler(Looper.getMainLooper());
        refresh.post(new Runnable() {
            public void run() {
                if (counter > 0) {
                    --counter;
                    txtTime.setText(counter+"");
                    if (counter > 10)
                        txtTime.setTextColor(Color.WHITE);
                    else
                        txtTime.setTextColor(Color.RED);

                } else {
                    // At zero, the tick just scheduled is cancelled and the clock is blanked, so
                    // the countdown stops here.
                    handler.removeCallbacks(runnable);
                    txtTime.setText(" ");
                    txtTime.setTextColor(Color.WHITE);
                    // A game that is already over, or where a side is blocked, ends through its
                    // own dialog. Otherwise this device ran out of time, and the other colour
                    // wins.
                    if (isEndGame() || whiteStuck || blackStuck) {

                    } else {
                        Handler refresh = new Handler(Looper.getMainLooper());
                        refresh.post(new Runnable() {
                            public void run() {

                                if (onlineColor.equals("black")) {
                                    winner = "white";
                                } else {
                                    winner = "black";
                                }
                                // Skipped after a disconnect result, which sets disconnected.
                                if (!disconnected) {
                                    System.out.println("the winner is " + winner);
                                    winnerTwo(true);
                                    // The listener gets onWin after the local timeout dialog is
                                    // built.
                                    mListener.onWin();
                                }

                            }
                        });
                    }
                }
            }
        });
    }

    public void keepAlive() {
    }

    public void showMove() {
        // Each call posts one frame and schedules the next call a second later, and the frame
        // itself advances showMoveFrame. With showMoveNumber 2 the calls run at 0 s, 1 s and 2 s,
        // and the third finds the counter at 2 and stops.
        if (showMoveFrame < showMoveNumber) {
            Handler refresh = new Handler(Looper.getMainLooper());
            refresh.post(new Runnable() {
                public void run() {
                    // Frame 0 lifts the piece off its origin. Each later frame lifts it off the
                    // previous landing square and plays the move sound.
                    if (showMoveFrame == 0) {
                        idToButton.get(aiMoves[0]).setImageDrawable(
                                null);
                        idToButton.get(aiMoves[0]).setBackgroundColor(
                                Color.LTGRAY);
                    } else if (showMoveFrame > 0) {
                        if (sound) {
                            playing_move();
                        }
                        idToButton
                                .get(eatMoves[showMoveFrame - 1])
                                .setImageDrawable(null);
                        idToButton
                                .get(eatMoves[showMoveFrame - 1])
                                .setBackgroundColor(Color.LTGRAY);
                    }
                    System.out.println("shmoveLopper is "
                            + showMoveFrame
                            + " and showMoveNumber is "
                            + showMoveNumber);
                    // The board has not moved yet, so the piece is still on aiMoves[0] and decides
                    // whether a king or a pawn image is drawn.
                    Piece piece = board.getPiece(aiMoves[0]);
                    if (piece != null) {
                        if (piece.isKing()) {
                            idToButton.get(eatMoves[showMoveFrame])
                                    .setImageResource(
                                            R.drawable.black_king);
                        } else {
                            idToButton.get(eatMoves[showMoveFrame])
                                    .setImageResource(
                                            R.drawable.black_pawn);
                        }
                    }

                    idToButton.get(eatMoves[showMoveFrame]).setBackgroundColor(
                            Color.GREEN);
                    showMoveFrame++;
                    // After the last landing frame, the real move is applied to the board.
                    if (showMoveFrame == showMoveNumber) {
                        System.out
                                .println("Now calling special finish!!!!!!!!!!!!!");
                        finishedSpecial();
                    }
                }
            });
            showMoveHandler.postDelayed(showMoveRunnable, 1000);
            System.out.println("testing... " + showMoveFrame);
        }
    }

    /**
     * Applies an animated AI multi-capture as finished does for a plain reply: white to move, a
     * new history point, grey squares, a redraw and the end checks. The update call is what
     * removes the jumped pieces from view.
     */
    public void finishedSpecial() {
        if (board.movePiece(aiMoves[0],
                aiMoves[1])) {
            board.setTurn("white");
            bArrow.setImageResource(R.drawable.arrow_white);
            previous = current;
            current = boardClone(board);
        } else {
            if (ai.getAiLosed()) {
                System.out
                        .println("game end white wins");
            } else {
                System.out
                        .println("knassssssssssssssssssssssssssssssssssssssss");
            }
        }
        int aiTosquare = ai.getToSquare();
        idToButton.get(aiTosquare).setBackgroundColor(
                Color.LTGRAY);
        idToButton.get(aiMoves[0])
                .setBackgroundColor(Color.LTGRAY);
        idToButton.get(aiMoves[1]).setBackgroundColor(
                Color.LTGRAY);
        update();
        if (winner()) {
            System.out.println("there is a winner");
        } else if (blackStuck && board.getTurn().equals("black") || whiteStuck
                && board.getTurn().equals("white")) {
            stuckEvaluation();
        }
    }

    /**
     * Loads only when the load preference says a menu save exists, and resets the history to the
     * loaded board.
     */
    public void menuLoad() {
        if (app_preferences.getBoolean("load", false)) {
            loadBoard("save_state");
            current = boardClone(board);
            previous = current;
        } else {
            Toast.makeText(getActivity(), mload, Toast.LENGTH_LONG).show();

        }
    }

    /**
     * commit writes synchronously, so the load flag is stored before menuLoad can read it.
     */
    public void menuSave() {
        saveBoard("save_state");

        SharedPreferences.Editor spe = app_preferences.edit();
        spe.putBoolean("load", true);
        spe.commit();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onStateChange(boolean state) {

    }

    /**
     * The opponent has left: unless a result is already shown, this device's colour wins by
     * disconnect.
     */
    public void rivalLeft() {
        if (!alreadyWon) {

            winner = onlineColor;
            winnerTwo(false);

        }
    }

    /**
     * This device's colour wins. winner equals onlineColor, so winnerTwo shows the
     * opponent-timed-out message.
     */
    public void winning() {
        // Set first, so a later rivalLeft does not show a second dialog.
        alreadyWon = true;
        winner = onlineColor;
        winnerTwo(true);
    }

    /**
     * Counts white kings; buttonClick calls it after each accepted human move in AI mode. The
     * first time the count is exactly 1, oneKing fires. Exactly 5 kings at a level above 2 fires
     * onFiveKings, also only once.
     */
    public void numberOfKings() {
        int kings = 0;
        for (int i = 0; i < 120; i++) {
            if (board.isValidSquare(i)) {

                Piece p = board.getPiece(i);
                if (p != null && p.getColor().equals("white")) {

                    if (p.isKing()) {
                        kings++;
                    }
                }
            }
        }
        if (kings == 1 && !kingOne) {
            mListener.oneKing();
            kingOne=true;
        } else if (kings == 5 && !kingsFive && board.getLevel()>2) {
            mListener.onFiveKings();
            kingsFive=true;
        }
    }

    /**
     * Counts white material only, since white is the human side against the AI: 1000 per king and
     * 100 per pawn. Example: three kings and two pawns score 3200.
     */
    public int scoreEvaluation() {
        int score = 0;
        for (int i = 0; i < 120; i++) {
            if (board.isValidSquare(i)) {

                Piece p = board.getPiece(i);
                if (p != null && p.getColor().equals("white")) {
                    if (p.isKing()) {
                        // it's a king!
                        score += 1000;
                    } else {
                        score += 100;
                    }

                }
            }
        }
        return score;
    }

    /**
     * Applies the opponent's move. If the Board accepts it, the view work is posted to the main
     * looper: both squares turn green, then after 700 ms the sound plays and the history update,
     * redraw and end checks run. A rejected move changes nothing and leaves the clock alone.
     */
    public void onPlay(final int from, final int to) {
        System.out.println("we got and answer");
        if (board.movePiece(from, to)) {

            Handler refresh = new Handler(Looper.getMainLooper());
            refresh.post(new Runnable() {

                public void run() {
                    idToButton.get(from).setBackgroundColor(
                            Color.GREEN);
                    idToButton.get(to).setBackgroundColor(
                            Color.GREEN);
                    final MediaPlayer mp = sound ? MediaPlayer.create(getActivity(), R.raw.move) : null;
                    Handler sleepHandler = new Handler() {
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case SLEEP_COMPLETED:
                                    System.out.println("now playing updating");

                                    previous = current;

                                    current = boardClone(board);

                                    idToButton.get(from).setBackgroundColor(
                                            Color.LTGRAY);
                                    idToButton.get(to)
                                            .setBackgroundColor(Color.LTGRAY);
                                    update();
                                    if (winner()) {
                                        System.out.println("there is a winner");
                                    } else if (blackStuck && board.getTurn().equals("black") || whiteStuck
                                            && board.getTurn().equals("white")) {
                                        stuckEvaluation();
                                    }
                                    break;
                                case SLEEP_SOUND:

                                    if (sound) {
                                        System.out.println("now playing sound");
                                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                mp.release();
                                            }
                                        });
                                        mp.start();
                                    }

                                    break;
                            }


                        }
                    };
                    Thread sleep = threadSleep(700, sleepHandler, SLEEP_SOUND);
                    Thread sleep2 = threadSleep(700, sleepHandler, SLEEP_COMPLETED);

                    sleep.start();
                    sleep2.start();
                }
            });

            // This side is now to move, so its countdown restarts at the full time unless the
            // timer is 99.
            counter = COUNTER_INIT;

            if(COUNTER_INIT != 99) {
                runnable.run();
            }
        }
    }

}

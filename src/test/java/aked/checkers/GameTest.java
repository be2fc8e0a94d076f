/*
 * Drives the real activity under Robolectric. Device.start opens the main menu, a menu button
 * opens the game, and taps on the game's square buttons play moves, each followed by an idle of
 * the main looper. position swaps in a hand-built board in the same mode. The tests read results
 * from the board, square images and colours, dialogs, toasts and the overflow menu. Games against
 * the AI wait on real threads through Device.waitFor.
 */
package aked.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.example.games.basegameutils.GamesClient;

/**
 * The game screen, started from the main menu as a user does, and its host.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private ActivityController<CheckersActivity> controller;
    private CheckersActivity activity;
    private MainActivity game;

    /**
     * Starts the app and opens the game with one of the main menu's buttons.
     */
    private void open(int button) {
        // game is read from the screen after the click, so it is the activity's own MainActivity
        // instance.
        controller = Device.start();
        activity = controller.get();
        Device.click(activity, button);
        game = (MainActivity) Device.shown(activity);
    }

    /**
     * Sets up a position in the open game, in its mode.
     */
    private void position(String turn, String... pieces) {
        // The AI flag, force jump and level are copied from the running board, so the set-up
        // position is played in the mode the menu chose.
        Board board = Positions.of(turn, pieces);
        board.setAi(game.board.isAi());
        board.setForceJumped(game.board.isForceJumped());
        board.setLevel(game.board.getLevel());
        game.setBoard(board);
        game.newAi();
        game.update();
    }

    private void tap(int... squares) {
        // Idling after each tap lets the tap's posted work finish before the next one.
        for (int square : squares) {
            game.idToButton.get(square).performClick();
            Device.idle();
        }
    }

    /**
     * Works only while the square's background is a plain ColorDrawable, as with the green
     * highlights.
     */
    private int background(int square) {
        return ((ColorDrawable) game.idToButton.get(square).getBackground()).getColor();
    }

    private static String title(Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getTitle().toString();
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Device.idle();
    }

    /**
     * The squares holding pieces, as "w34" or "B5".
     */
    private static String pieces(Board board) {
        // Squares go in ascending order, so a position gives one string whatever order its pieces
        // were set up in. For example, a white man on 34 and a black king on 5 give "B5 w34 ".
        // Squares that fail isValidSquare are skipped.
        StringBuilder out = new StringBuilder();
        for (int square = 0; square < 120; square++) {
            if (board.isValidSquare(square) && board.getPiece(square) != null) {
                Piece p = board.getPiece(square);
                String colour = p.getColor().substring(0, 1);
                out.append(p.isKing() ? colour.toUpperCase() : colour).append(square).append(' ');
            }
        }
        return out.toString();
    }

    @Test
    public void soloAgainstTheAiAtTheSavedLevel() throws Exception {
        controller = Device.start();
        activity = controller.get();
        ((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(2);
        Device.click(activity, R.id.solo);
        game = (MainActivity) Device.shown(activity);
        // Progress 2 on the level bar becomes level 3.
        assertEquals(3, game.board.getLevel());

        // Choosing the man on 34 lights it and its two targets, 49 and 51.
        tap(34);
        assertEquals(Color.GREEN, background(34));
        assertEquals(Color.GREEN, background(49));
        assertEquals(Color.GREEN, background(51));
        tap(51);
        assertEquals("white_pawn", Device.image(game.idToButton.get(51)));
        assertNull(Device.image(game.idToButton.get(34)));
        assertEquals("black", game.board.getTurn());
        String moved = pieces(game.board);

        // The test waits for a dialog, then for white's turn, which returns once the AI has
        // answered.
        Device.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Device.waitFor(() -> game.board.getTurn().equals("white"));
        String answered = pieces(game.board);
        // split drops the trailing empty entry, so 24 entries means no piece was taken. Removing
        // every black entry leaves both strings equal, so only black moved.
        assertEquals(24, answered.split(" ").length);
        assertFalse(answered.equals(moved));
        assertEquals(moved.replaceAll("b\\d+ ", ""), answered.replaceAll("b\\d+ ", ""));
    }

    @Test
    public void forceJumpRefusesAPlainStepWhileACaptureStands() {
        controller = Device.start();
        activity = controller.get();
        Device.click(activity, R.id.forceOn);
        Device.click(activity, R.id.versus);
        game = (MainActivity) Device.shown(activity);
        assertTrue(game.board.isForceJumped());
        // White has a capture from 34 over 51 to 68, so the plain step from 38 to 55 must be
        // refused.
        position("white", "w34", "w38", "b51", "b119");

        tap(38, 55);
        assertNull(game.board.getPiece(55));
        tap(34);
        assertEquals(Color.GREEN, background(68));
        tap(49);
        assertNull(game.board.getPiece(49));
        tap(68);
        assertNull(game.board.getPiece(51));
        assertNull(Device.image(game.idToButton.get(51)));
        assertEquals("white_pawn", Device.image(game.idToButton.get(68)));
    }

    @Test
    public void theAisMultiJumpIsReplayedHopByHop() throws Exception {
        open(R.id.solo);
        // After white plays 0 to 17, the AI's man on 99 takes both 82 and 50, stopping on 65 and
        // ending on 35.
        position("white", "w0", "w50", "w82", "b99");

        tap(0, 17);
        // the first hop is shown while the piece still stands on its square
        Device.waitFor(() -> "black_pawn".equals(Device.image(game.idToButton.get(65))));
        // The replay shows the hop on 65 while the board still holds the man on 99.
        assertNotNull(game.board.getPiece(99));
        assertEquals(Color.GREEN, background(65));
        Device.waitFor(() -> game.board.getPiece(35) != null);
        assertNull(Device.image(game.idToButton.get(65)));
        assertEquals("black_pawn", Device.image(game.idToButton.get(35)));
        assertEquals("w17 b35 ", pieces(game.board));
    }

    @Test
    public void aManReachingTheLastRowBecomesAKing() {
        open(R.id.versus);
        // With b119 left, black still has a piece after 99 falls, so the game goes on past the
        // crowning.
        position("white", "w82", "b99", "b119");

        tap(82, 116);
        assertTrue(game.board.getPiece(116).isKing());
        assertEquals("white_king", Device.image(game.idToButton.get(116)));
        assertNull(game.board.getPiece(99));
    }

    @Test
    public void takingTheLastPieceEndsTheGameAndRematchStartsAfresh() {
        open(R.id.solo);
        position("white", "w34", "b51");

        // Taking black's only piece brings up the result dialog at once, and its neutral button is
        // Rematch.
        tap(34, 68);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You Won!", title(dialog));
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(pieces(new Board()), pieces(game.board));
        assertEquals("white", game.board.getTurn());

        tap(34, 51);
        assertEquals("white_pawn", Device.image(game.idToButton.get(51)));
        assertEquals("black", game.board.getTurn());
    }

    @Test
    public void aSideLeftWithoutAMoveLosesOnMaterial() {
        open(R.id.versus);
        // After 38 to 53, black's two men have no move. The result names white as Blue, while
        // Orange names black.
        position("white", "w0", "w2", "w4", "w38", "b17", "b19");

        tap(38, 53);
        assertEquals("Blue Wins!", title(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void aWinAgainstTheAiUnlocksItsAchievementsWhenSignedIn() {
        controller = Device.start();
        activity = controller.get();
        Device.click(activity, R.id.buy1);
        // Signing in first is needed, because unlock and submit do nothing while signed out.
        Device.click(activity, R.id.signInNow);
        assertTrue(activity.isSignedIn());
        ((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(2);
        Device.click(activity, R.id.solo);
        game = (MainActivity) Device.shown(activity);
        // The man on 50 takes 67 and 99 in one move and is crowned on 114: one king, a double jump
        // and a level-3 win.
        position("white", "w50", "w2", "b67", "b99");

        tap(50, 114);
        assertEquals("You Won!", title(ShadowAlertDialog.getLatestAlertDialog()));
        GamesClient games = activity.getGamesClient();
        assertEquals("[achievement_one_king, achievement_double_jump, achievement_level_3]",
                games.achievements.toString());
        assertEquals(Long.valueOf(1100), games.scores.get("leaderboard_level_3"));
    }

    @Test
    public void twoPlayersMoveInTurnUnderTheArrow() {
        open(R.id.versus);
        assertFalse(game.board.isAi());

        // The arrow in imageButton2 shows whose turn it is. White's 36 to 53, tapped while black
        // is to move, is ignored.
        tap(34, 51);
        assertEquals("arrow_black", Device.image(activity.findViewById(R.id.imageButton2)));
        tap(36, 53);
        assertNull(game.board.getPiece(53));
        tap(81, 66);
        assertEquals("arrow_white", Device.image(activity.findViewById(R.id.imageButton2)));
        assertEquals("black_pawn", Device.image(game.idToButton.get(66)));

        // A new black-to-move position in which b51 takes w34 and wins for black, named Orange.
        position("black", "w34", "b51");
        tap(51, 17);
        assertEquals("Orange Wins!", title(ShadowAlertDialog.getLatestAlertDialog()));
        // with the result put aside, the first move after Undo is taken
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(activity).clickMenuItem(R.id.undo);
        tap(81, 66);
        assertEquals("black_pawn", Device.image(game.idToButton.get(66)));
    }

    @Test
    public void saveThenLoadRestoresThePosition() {
        open(R.id.versus);
        // Load before any save only shows a toast.
        shadowOf(activity).clickMenuItem(R.id.load);
        assertEquals("You have to save a match first", ShadowToast.getTextOfLatestToast());

        tap(34, 51);
        shadowOf(activity).clickMenuItem(R.id.save);
        String saved = pieces(game.board);
        // Two more moves are played after the save, and Load takes them away again, back to
        // black's turn.
        tap(81, 66, 36, 53);
        shadowOf(activity).clickMenuItem(R.id.load);
        Device.idle();
        assertEquals(saved, pieces(game.board));
        assertEquals("black", game.board.getTurn());
        assertNull(Device.image(game.idToButton.get(66)));
        // Undo straight after Load leaves the loaded position as it is.
        shadowOf(activity).clickMenuItem(R.id.undo);
        assertEquals(saved, pieces(game.board));
    }

    @Test
    public void undoTakesBackTheMoveAndTheAisAnswer() throws Exception {
        open(R.id.solo);
        tap(34, 51);
        Device.waitFor(() -> game.board.getTurn().equals("white"));
        // In solo, one Undo takes back both white's move and the AI's reply.
        shadowOf(activity).clickMenuItem(R.id.undo);
        assertEquals(pieces(new Board()), pieces(game.board));
        assertEquals("white_pawn", Device.image(game.idToButton.get(34)));
    }

    @Test
    public void theGameMenuShowsWithTheGameAndGoesHome() {
        open(R.id.versus);
        // Off-line, the menu has no Lobby item.
        assertEquals("[Save, Load, Undo, Rematch, Home Menu, Quit]", Device.overflow(activity));
        tap(34, 51, 81, 66);
        // Rematch returns to the start, and Undo after it changes nothing.
        shadowOf(activity).clickMenuItem(R.id.rematch);
        assertEquals(pieces(new Board()), pieces(game.board));
        shadowOf(activity).clickMenuItem(R.id.undo);
        assertEquals(pieces(new Board()), pieces(game.board));

        shadowOf(activity).clickMenuItem(R.id.home);
        Device.idle();
        assertTrue(Device.shown(activity) instanceof First);
        // On the main menu, onCreateOptionsMenu returns false, so no overflow button exists.
        assertNull(Device.overflow(activity));
        ((Spinner) activity.findViewById(R.id.spinner1)).setSelection(1);
        Device.idle();
        Device.click(activity, R.id.solo);
        assertEquals("[Sauvegarder, Charger, Annuler, Rejouer, Menu d'accueil, Quitter]",
                Device.overflow(activity));
    }

    @Test
    public void theBackKeyOffersRematchHomeAndQuit() {
        open(R.id.versus);
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("What do you want to do!", title(dialog));
        assertEquals("Quit", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("Rematch", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
        // The negative button of the back-key dialog goes to the main menu.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Device.shown(activity) instanceof First);
    }

    @Test
    public void leavingTheAppAndComingBackKeepsThePosition() throws Exception {
        open(R.id.versus);
        tap(34, 51);
        // Stopping and restarting keeps white's move from 34 to 51 and black's turn.
        controller.pause().stop();
        controller.start().resume();
        Device.idle();
        String position = pieces(game.board);
        assertTrue(position.contains("w51 "));
        assertFalse(position.contains("w34 "));
        assertEquals("black", game.board.getTurn());
        assertEquals("white_pawn", Device.image(game.idToButton.get(51)));

        // a stored position that is gone or was cut short leaves the game as it is
        controller.pause().stop();
        // Deleting the stored position and then leaving it empty must both leave the board
        // unchanged.
        activity.deleteFile("resume");
        controller.start().resume();
        Device.idle();
        assertEquals(position, pieces(game.board));
        controller.pause().stop();
        activity.openFileOutput("resume", 0).close();
        controller.start().resume();
        Device.idle();
        assertEquals(position, pieces(game.board));
    }

    @Test
    public void continueOpensTheSavedGame() {
        controller = Device.start();
        activity = controller.get();
        // Continue before any save only shows a toast.
        Device.click(activity, R.id.cont);
        assertEquals("You have to Save first before you can Load a save game", ShadowToast.getTextOfLatestToast());

        Device.click(activity, R.id.solo);
        game = (MainActivity) Device.shown(activity);
        position("white", "w34", "b119", "b85");
        shadowOf(activity).clickMenuItem(R.id.save);
        shadowOf(activity).clickMenuItem(R.id.home);
        Device.idle();
        // After a save, Continue shows the cont image and opens the saved position with the full
        // off-line menu. The square images are read from the same game instance.
        assertEquals("cont", Device.image(activity.findViewById(R.id.cont)));
        Device.click(activity, R.id.cont);
        assertEquals("w34 b85 b119 ", pieces(((MainActivity) Device.shown(activity)).board));
        assertEquals("[Save, Load, Undo, Rematch, Home Menu, Quit]", Device.overflow(activity));
        assertEquals("white_pawn", Device.image(game.idToButton.get(34)));
    }
}

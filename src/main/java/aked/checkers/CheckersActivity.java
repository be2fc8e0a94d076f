/*
 * Hosts the app's screens as fragments and swaps one at a time into the content view through show,
 * which records it in shown. The game is the exception: showGame only marks it pending and asks
 * for a new menu, and onCreateOptionsMenu hands the menu items to the game before putting it on
 * screen. Menu choices, the back key and the fragments' listener calls all come back here. Online
 * moves, wins and leaving go out as ChatMessages on Lobby.client, and level results reach Play
 * Games only while signed in.
 */
package aked.checkers;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.google.example.games.basegameutils.BaseGameActivity;

/**
 * The launcher. It keeps one main menu (First), game (MainActivity), online menu (OnlineSection)
 * and Play Games notice (Welcome), swaps them in its content view and answers their Listeners.
 * Started by Client with the Client.TIMER extra, it opens the online game.
 */
public class CheckersActivity extends BaseGameActivity implements First.Listener,
        MainActivity.Listener, OnlineSection.Listener, Welcome.Listener {

    /**
     * Each fragment is made once with the activity and reused on every switch, so the listeners
     * set in onCreate stay with these instances.
     */
    private First first = new First();
    private MainActivity game = new MainActivity();
    private OnlineSection onlineSection = new OnlineSection();
    private Welcome welcome = new Welcome();
    private Fragment shown;

    /**
     * online: the game on screen is an online one. gamePending: the game waits for the menu items
     * it titles.
     */
    private boolean online = false, gamePending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        first.setListener(this);
        game.setListener(this);
        onlineSection.setListener(this);
        welcome.setListener(this);

        // Client.startGame puts TIMER in the intent. The colour is set and the game registered
        // first, because Client.receive sends the partner's moves to the registered game.
        if (getIntent().hasExtra(Client.TIMER)) {
            game.onlineColor = Client.color;
            Lobby.client.registerGame(game);
            showGame(true);
        } else if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("Service", false)) {
            show(first);
        } else {
            // Welcome writes "Service" when it is shown.
            show(welcome);
        }
    }

    /**
     * The window builds the menu again on the next frame, for the new screen.
     */
    private void show(Fragment fragment) {
        // shown is what onCreateOptionsMenu and onBackPressed test against, so it is set before
        // the menu rebuild is requested.
        shown = fragment;
        invalidateOptionsMenu();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment)
                .commit();
    }

    /**
     * Swaps no fragment. The swap waits for onCreateOptionsMenu, so the game's item fields are
     * filled before it shows, and the online flag set here decides which items stay visible.
     */
    private void showGame(boolean online) {
        this.online = online;
        gamePending = true;
        invalidateOptionsMenu();
    }

    /**
     * Only the game has a menu: online Lobby, Home and Quit, off-line all but Lobby. A game
     * waiting for it opens now, and titles its items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning false gives no menu, so every screen but the game has none.
        if (!gamePending && shown != game) {
            return false;
        }
        getMenuInflater().inflate(R.menu.game, menu);
        game.iSave = menu.findItem(R.id.save);
        game.iLoad = menu.findItem(R.id.load);
        game.iUndo = menu.findItem(R.id.undo);
        game.iRematch = menu.findItem(R.id.rematch);
        game.iLobby = menu.findItem(R.id.lobby);
        game.iHome = menu.findItem(R.id.home);
        game.iQuit = menu.findItem(R.id.quit);
        game.iSave.setVisible(!online);
        game.iLoad.setVisible(!online);
        game.iUndo.setVisible(!online);
        game.iRematch.setVisible(!online);
        game.iLobby.setVisible(online);
        // show(game) asks for the menu again. That second pass finds shown == game with nothing
        // pending, then inflates again and hands the game the new items.
        if (gamePending) {
            gamePending = false;
            show(game);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.save:
            game.menuSave();
            return true;
        case R.id.load:
            game.menuLoad();
            return true;
        case R.id.undo:
            game.undo();
            return true;
        case R.id.rematch:
            game.newGame();
            return true;
        // Home sets firstResume on the game and shows the main menu. Only a two-player board
        // (isTwo) also logs out.
        case R.id.home:
            game.firstResume = true;
            onSwitchFragmentFirst();
            if (game.board.isTwo()) {
                game.logout();
            }
            return true;
        case R.id.lobby:
            game.logout();
            onSwitchLobby();
            return true;
        // The board is reset and a two-player game logged out before finish. System.exit(0) then
        // ends the whole process.
        case R.id.quit:
            game.newGame();
            if (game.board.isTwo()) {
                game.logout();
            }
            finish();
            System.exit(0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // On the game, the back key goes to the game's own handler. On other screens the default
        // back applies.
        if (shown == game) {
            game.onBackPress();
        } else {
            super.onBackPressed();
        }
    }

    private void openLobby() {
        startActivity(new Intent(this, Lobby.class));
    }

    /**
     * While signed out, achievements and scores are dropped, not queued. The resource id is turned
     * into its string before the call.
     */
    private void unlock(int achievement) {
        if (isSignedIn()) {
            getGamesClient().unlockAchievement(getString(achievement));
        }
    }

    private void submit(int leaderboard, int score) {
        if (isSignedIn()) {
            getGamesClient().submitScore(getString(leaderboard), score);
        }
    }

    /**
     * A message to the partner of the online game, through the lobby's connection.
     */
    private ChatMessage message(int type) {
        // The text is empty. The receiver is the partner id that Client.startGame stored, and the
        // sender is the id the server gave in its ID message.
        ChatMessage message = new ChatMessage(type, "", Client.myid);
        message.toid = Client.toid;
        return message;
    }

    // First.Listener

    public void onSwitchFragmentOnline() {
        show(onlineSection);
    }

    public void onSwitchFragment() {
        show(welcome);
    }

    public void onSwitchFragmentCont() {
        // loading is set before showGame, so the game already has it when it opens; this is how
        // Continue reaches the saved position.
        game.loading = true;
        showGame(false);
    }

    /**
     * Solo and versus open the same off-line game; nothing here tells them apart.
     */
    public void onSwitchFragmentSolo() {
        showGame(false);
    }

    public void onSwitchFragmentVS() {
        showGame(false);
    }

    // OnlineSection.Listener: games are hosted, listed and joined in the Lobby.

    public void onQuickMatch() {
        openLobby();
    }

    public void onInvite() {
        openLobby();
    }

    public void onSeeInvitation() {
        openLobby();
    }

    // Welcome.Listener and the sign-in

    public void signIn() {
        beginUserInitiatedSignIn();
    }

    public void done() {
        show(first);
    }

    /**
     * A sign-in from the notice lands on the main menu, as done does. A failed one leaves the
     * screen as it is.
     */
    @Override
    public void onSignInSucceeded() {
        show(first);
    }

    @Override
    public void onSignInFailed() {
    }

    // MainActivity.Listener

    public void onMove(int i1, int i2) {
        // On the partner's device, Client.receive passes the two squares set by setFT to its
        // game's onPlay.
        ChatMessage message = message(ChatMessage.PLAY);
        message.setFT(i1, i2);
        Lobby.client.sendMessage(message);
    }

    /**
     * This device ran out of time: the partner wins.
     */
    public void onWin() {
        Lobby.client.sendMessage(message(ChatMessage.WIN));
    }

    /**
     * The partner's Client posts rivalLeft to its game on the main thread.
     */
    public void onQuit() {
        Lobby.client.sendMessage(message(ChatMessage.LOGOUT));
    }

    public void onSwitchFragmentFirst() {
        show(first);
    }

    public void onSwitchLobby() {
        openLobby();
    }

    /**
     * Each level has its own achievement and leaderboard; in GameTest a level-3 win submits 1100.
     */
    public void onLevel1() {
        unlock(R.string.achievement_level_1);
    }

    public void onLevel1HighScore(int score) {
        submit(R.string.leaderboard_level_1, score);
    }

    public void onLevel2() {
        unlock(R.string.achievement_level_2);
    }

    public void onLevel2HighScore(int score) {
        submit(R.string.leaderboard_level_2, score);
    }

    public void onLevel3() {
        unlock(R.string.achievement_level_3);
    }

    public void onLevel3HighScore(int score) {
        submit(R.string.leaderboard_level_3, score);
    }

    public void onLevel4() {
        unlock(R.string.achievement_level_4);
    }

    public void onLevel4HighScore(int score) {
        submit(R.string.leaderboard_level_4, score);
    }

    public void onLevel5() {
        unlock(R.string.achievement_level_5);
    }

    public void onLevel5HighScore(int score) {
        submit(R.string.leaderboard_level_5, score);
    }

    public void onTwo() {
        unlock(R.string.achievement_double_jump);
    }

    public void onThree() {
        unlock(R.string.achievement_triple_jump);
    }

    public void oneKing() {
        unlock(R.string.achievement_one_king);
    }

    public void onFiveKings() {
        unlock(R.string.achievement_five_kings);
    }
}

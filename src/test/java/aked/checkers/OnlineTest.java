/*
 * Exercises online play against a GameServer on port 1213 that setUp starts and tearDown closes,
 * with a Lobby activity connecting through its static Client and Peer objects acting as the other
 * device. Because Lobby.client and Client.myid are static, they are cleared before each test and
 * each new lobby, so that Client.myid turning nonzero signals that this lobby's connection got its
 * id. Helpers host games from the Create dialog, find rows in the lobby's host list, and follow
 * the intent the lobby starts into a CheckersActivity whose shown MainActivity is the game. Clock
 * tests move time by idling the main looper for fixed durations rather than sleeping.
 */
package aked.checkers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Online play: the Lobby and its Client against the game server stand-in started here, the other
 * device being a plain socket client.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    /**
     * A new server per test, so games hosted in one test are gone in the next.
     */
    private GameServer server;
    private Peer peer;
    /**
     * activity and game are set by startedGame and stay null in tests that never start a game.
     */
    private CheckersActivity activity;
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        server = new GameServer(1213);
        server.start();
        // Clearing the statics before the first lobby keeps an earlier test's client and id from
        // satisfying openLobby's wait.
        Lobby.client = null;
        Client.myid = 0;
        Device.sound();
    }

    @After
    public void tearDown() throws Exception {
        // Closing the server frees port 1213 for the next test's server.
        server.close();
    }

    /**
     * Kept so a test can drive the lobby through pause, stop and destroy itself.
     */
    private ActivityController<Lobby> lobbyController;

    /**
     * A new lobby, once connected: its connecting dialog is gone and it has its id.
     */
    private Lobby openLobby() throws Exception {
        Lobby.client = null;
        Client.myid = 0;
        lobbyController = Robolectric.buildActivity(Lobby.class).setup();
        // The lobby counts as ready only once it holds an id and its connecting dialog has been
        // dismissed.
        Device.waitFor(() -> Client.myid != 0 && !ShadowDialog.getLatestDialog().isShowing());
        return lobbyController.get();
    }

    private static View rowOf(Lobby lobby, String username) {
        // Rows are searched by their "Player : " label so tests don't depend on row order; a
        // missing name fails the test with that name.
        for (int i = 0; i < lobby.hostList.getChildCount(); i++) {
            if (text(lobby.hostList.getChildAt(i), R.id.username).equals("Player : " + username)) {
                return lobby.hostList.getChildAt(i);
            }
        }
        throw new AssertionError(username + " is not listed");
    }

    /**
     * Waits until the server lists the given number of games.
     */
    private static ChatMessage listed(Peer asking, int games) throws Exception {
        ChatMessage hosts;
        do {
            // Each round trip asks the server afresh, because a game hosted through another socket
            // may not be listed yet; every reply waits at most 20 seconds in Peer.next.
            hosts = asking.hosts();
        } while (hosts.hosts.size() != games);
        return hosts;
    }

    private static void waitForRows(final Lobby lobby, final int rows) throws Exception {
        // Both the adapter count and the laid-out child count must match, since rows are then read
        // with getChildAt.
        Device.waitFor(() -> lobby.hostList.getCount() == rows && lobby.hostList.getChildCount() == rows);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int colour(View row, int id) {
        Spanned text = (Spanned) ((TextView) row.findViewById(id)).getText();
        // The first foreground colour span on the label holds its colour, for example 0xFF00FF00
        // for "Yes".
        return text.getSpans(0, text.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    /**
     * Hosts a game from the lobby's Create dialog.
     */
    private static void create(Lobby lobby, String username, boolean force, int time) {
        Device.click(lobby, R.id.host);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.EditText01)).setText(username);
        ((CheckBox) dialog.findViewById(R.id.checkBox1)).setChecked(force);
        ((Spinner) dialog.findViewById(R.id.spinner2)).setSelection(time);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's positive action reach the Client before the caller continues.
        Device.idle();
    }

    /**
     * The game that the Client starts when the partner is found.
     */
    private void startedGame(Lobby lobby) throws Exception {
        // Starting the game comes from the Client's thread, so the test waits for the intent
        // rather than expecting it at once.
        Device.waitFor(() -> shadowOf(lobby).peekNextStartedActivity() != null);
        Intent start = shadowOf(lobby).getNextStartedActivity();
        // The lobby finishes itself when the game starts.
        assertTrue(lobby.isFinishing());
        activity = Robolectric.buildActivity(CheckersActivity.class, start).setup().get();
        Device.idle();
        // The game screen is the MainActivity that the CheckersActivity shows after being built
        // from the lobby's intent.
        game = (MainActivity) Device.shown(activity);
    }

    /**
     * This device joins the game the peer hosts.
     */
    private void joinPeersGame(boolean force, int timer) throws Exception {
        peer = new Peer();
        peer.host("Ann", force, timer);
        Lobby lobby = openLobby();
        // The peer's game is the only one hosted, so it is the first and only row.
        waitForRows(lobby, 1);
        lobby.hostList.getChildAt(0).findViewById(R.id.join_2).performClick();
        startedGame(lobby);
    }

    private String clock() {
        // TextView2 shows the move clock, or empty or blank text when moves are unlimited or it is
        // not this side's turn.
        return ((TextView) activity.findViewById(R.id.TextView2)).getText().toString();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void theLobbyListsTheHostedGamesAndRefreshes() throws Exception {
        peer = new Peer();
        peer.host("Ann", true, 40);
        Lobby lobby = openLobby();
        waitForRows(lobby, 1);
        // The lobby's client and the peer are separate connections, so the server gives them
        // different ids.
        assertTrue(Client.myid != peer.id);
        View row = lobby.hostList.getChildAt(0);
        assertEquals("Player : Ann", text(row, R.id.username));
        assertEquals("Force Jump : Yes", text(row, R.id.txtForce));
        assertEquals(0xFF00FF00, colour(row, R.id.txtForce));
        assertEquals("Time/Move : 40 Sec", text(row, R.id.txtTime));

        new Peer().host("Bob", false, 99);
        listed(peer, 2);
        // After the server lists Bob's game, five seconds on the main looper let the lobby's
        // periodic refresh pick it up without any click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitForRows(lobby, 2);
        row = lobby.hostList.getChildAt(1);
        assertEquals("Force Jump : No", text(row, R.id.txtForce));
        assertEquals(Color.RED, colour(row, R.id.txtForce));
        // A timer of 99 is shown as Unlimited, 40 as "40 Sec", and 120 below as "2 Min".
        assertEquals("Time/Move : Unlimited", text(row, R.id.txtTime));

        new Peer().host("Cy", false, 120);
        listed(peer, 3);
        // The join button refreshes the list at once, so the third game appears without idling the
        // looper.
        Device.click(lobby, R.id.join);
        waitForRows(lobby, 3);
        assertEquals("Time/Move : 2 Min", text(lobby.hostList.getChildAt(2), R.id.txtTime));
    }

    @Test
    public void createHostsAGameThatAnotherDeviceJoins() throws Exception {
        Lobby lobby = openLobby();
        create(lobby, "Dan", true, 1);
        peer = new Peer();
        ChatMessage hosts = listed(peer, 1);
        // The listing is the host's id, name, force flag and timer, all as strings.
        assertArrayEquals(new String[] { "" + Client.myid, "Dan", "true", "40" }, hosts.hosts.get(0));

        // JOIN is addressed to the host's id; the server answers the peer with a PARTNER message
        // carrying that same id.
        ChatMessage join = new ChatMessage(ChatMessage.JOIN, "", peer.id);
        join.toid = Client.myid;
        peer.send(join);
        assertEquals(Client.myid, peer.next(ChatMessage.PARTNER).toid);
        startedGame(lobby);
        assertEquals("white", game.onlineColor);
        assertTrue(game.board.isTwo());
        assertTrue(game.board.isForceJumped());
        assertEquals("black", game.board.getTurn());
        // The host plays white while black moves first, so its clock text is empty.
        assertEquals("", clock());
    }

    @Test
    public void joiningStartsTheGameOnBothSides() throws Exception {
        joinPeersGame(false, 20);
        ChatMessage partner = peer.next(ChatMessage.PARTNER);
        assertEquals(Client.myid, partner.toid);
        assertEquals(20, partner.timer);
        // After joining, the Client's static toid holds the peer's id as the partner.
        assertEquals(peer.id, Client.toid);

        assertEquals("black", game.onlineColor);
        assertFalse(game.board.isForceJumped());
        assertEquals("black", game.board.getTurn());
        // A timer of 20 starts the joiner's clock at 19, since black, the joiner, moves first.
        assertEquals("19", clock());
        assertEquals("[Lobby, Home Menu, Quit]", Device.overflow(activity));
    }

    @Test
    public void joiningOnesOwnOrAVanishedGameStartsNothing() throws Exception {
        Lobby lobby = openLobby();
        create(lobby, "Eve", false, 0);
        peer = new Peer();
        peer.host("Ann", false, 20);
        listed(peer, 2);
        Device.click(lobby, R.id.join);
        waitForRows(lobby, 2);

        // Joining one's own game is refused with a toast and starts nothing.
        rowOf(lobby, "Eve").findViewById(R.id.join_2).performClick();
        assertEquals("You can not join your own game", ShadowToast.getTextOfLatestToast());

        // Closing the peer withdraws Ann's game; a fresh Peer waits until the server lists only
        // one.
        peer.close();
        listed(new Peer(), 1);
        rowOf(lobby, "Ann").findViewById(R.id.join_2).performClick();
        // Clicking the stale row is expected to refresh the list down to the remaining game
        // instead of starting one.
        waitForRows(lobby, 1);
        rowOf(lobby, "Eve");
        assertEquals(null, shadowOf(lobby).getNextStartedActivity());
    }

    @Test
    public void movesCrossToTheOtherSide() throws Exception {
        joinPeersGame(true, 99);
        assertEquals("", clock());

        // The two clicks pick a piece and its destination, and the move is sent to the partner as
        // a PLAY with those square ids.
        game.idToButton.get(81).performClick();
        game.idToButton.get(66).performClick();
        assertArrayEquals(new int[] { 81, 66 }, peer.next(ChatMessage.PLAY).getFT());
        assertEquals("white", game.board.getTurn());

        peer.play(34, 51);
        // The partner's move arrives on the Client's thread, so the test waits for the board image
        // to change.
        Device.waitFor(() -> "white_pawn".equals(Device.image(game.idToButton.get(51))));
        assertEquals("black", game.board.getTurn());
        // With unlimited time the clock shows a single space on this side's turn.
        assertEquals(" ", clock());
    }

    @Test
    public void runningOutOfTimeLoses() throws Exception {
        joinPeersGame(false, 20);
        assertEquals("19", clock());
        // From 19, eight seconds leave the clock white; one more second shows 10 in red, so red
        // begins at 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.TextView2)).getCurrentTextColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("10", clock());
        assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.TextView2)).getCurrentTextColor());

        // Eleven further seconds, twenty in all, run the clock out; the loss dialog appears and a
        // WIN message reaches the partner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You lose because of the timeout", message(dialog));
        assertEquals("You Lose!", shadowOf(dialog).getTitle().toString());
        peer.next(ChatMessage.WIN);
    }

    @Test
    public void aPartnerWhoRanOutOfTimeLoses() throws Exception {
        joinPeersGame(false, 60);
        peer.send(ChatMessage.WIN);
        // A WIN from the partner is taken as its timeout and marks this side as the winner.
        Device.waitFor(() -> game.alreadyWon);
        assertEquals("You won because the other player couldn't make a move in time",
                message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void aPartnerWhoLeavesLoses() throws Exception {
        joinPeersGame(false, 60);
        // Closing the partner's socket is reported as a disconnect, which also wins the game for
        // this side.
        peer.close();
        Device.waitFor(() -> game.alreadyWon);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You won because the other player has disconnected", message(dialog));
        assertEquals("You Won!", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void aFinishedGamesLobbyButtonOpensANewConnection() throws Exception {
        joinPeersGame(false, 60);
        // A prepared position with one black and one white piece lets a single move end the game.
        Board board = Positions.of("black", "b51", "w34");
        board.setTwo(true);
        game.setBoard(board);
        game.update();
        game.idToButton.get(51).performClick();
        game.idToButton.get(17).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You Won!", shadowOf(dialog).getTitle().toString());

        Client first = Lobby.client;
        // The neutral button of the win dialog leaves for the lobby; the partner receives a LOGOUT
        // and a Lobby intent is started.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Device.idle();
        peer.next(ChatMessage.LOGOUT);
        Intent lobby = shadowOf(activity).getNextStartedActivity();
        assertEquals(Lobby.class.getName(), lobby.getComponent().getClassName());
        Robolectric.buildActivity(Lobby.class, lobby).setup();
        // The new lobby must create its own Client rather than reuse the old one, and wait until
        // it is connected.
        Device.waitFor(() -> Lobby.client != first && Lobby.client.connection);
    }

    @Test
    public void theLobbysHomeAndQuit() throws Exception {
        Lobby lobby = openLobby();
        // item10 goes to the home menu.
        shadowOf(lobby).clickMenuItem(R.id.item10);
        assertEquals(CheckersActivity.class.getName(),
                shadowOf(lobby).getNextStartedActivity().getComponent().getClassName());

        lobby = openLobby();
        lobby.onBackPressed();
        // Going back shows a dialog whose negative button also returns to the home menu.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertEquals(CheckersActivity.class.getName(),
                shadowOf(lobby).getNextStartedActivity().getComponent().getClassName());

        lobby = openLobby();
        create(lobby, "Fay", false, 0);
        peer = new Peer();
        listed(peer, 1);
        // item11 quits the lobby; once the lobby is destroyed the server is expected to list none
        // of its games.
        shadowOf(lobby).clickMenuItem(R.id.item11);
        assertTrue(lobby.isFinishing());
        lobbyController.pause().stop().destroy();
        listed(peer, 0);
    }
}

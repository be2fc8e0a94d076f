package aked.checkers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The lobby's connection to the game server: object streams of ChatMessage, read on a thread of
 * its own and written on another. The lobby (registerLobby) hears of the hosted games, the
 * game (registerGame) of its partner's moves, win and leaving.
 */
public class Client {

	public interface Listener {
		void onStateChange(boolean state);
	}

	/**
	 * The intent extra that carries the game's seconds per move to the host activity.
	 */
	static final String TIMER = "timer";

	/**
	 * This device's id on the server, its partner's id, and its colour in the game.
	 */
	static int myid, toid;
	static String color;

	/**
	 * The hosted games, each {id, username, force "true"/"false", seconds per move}.
	 */
	ArrayList<String[]> hosts = new ArrayList<String[]>();
	boolean connection = false;

	private Context context;
	private ObjectOutputStream output;
	private ExecutorService sender = Executors.newSingleThreadExecutor();
	private Listener lobby;
	private MainActivity game;

	/**
	 * Connects within timeout seconds. A failed connection leaves connection false.
	 */
	public Client(String server, int port, int timeout, Context context) throws SocketException {
		this.context = context;
		try {
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(server, port), timeout * 1000);
			output = new ObjectOutputStream(socket.getOutputStream());
			output.flush();
			final ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
			connection = true;
			new Thread() {
				public void run() {
					listen(input);
				}
			}.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void registerGame(MainActivity game) {
		this.game = game;
	}

	public void registerLobby(Listener lobby) {
		this.lobby = lobby;
	}

	public void sendMessage(final ChatMessage message) {
		sender.execute(new Runnable() {
			public void run() {
				try {
					output.writeObject(message);
					output.reset();
					output.flush();
				} catch (Exception e) {
					connection = false;
				}
			}
		});
	}

	public void keepAlive() {
		sendMessage(new ChatMessage(ChatMessage.KEEPALIVE, ""));
	}

	private void listen(ObjectInputStream input) {
		try {
			while (true) {
				receive((ChatMessage) input.readObject());
			}
		} catch (Exception e) {
			connection = false;
		}
	}

	private void receive(ChatMessage message) {
		Handler main = new Handler(Looper.getMainLooper());
		switch (message.getType()) {
		case ChatMessage.ID:
			myid = message.myid;
			break;
		case ChatMessage.GETHOSTS:
			hosts = message.hosts;
			lobby.onStateChange(true);
			break;
		case ChatMessage.NOHOST:
			lobby.onStateChange(false);
			break;
		case ChatMessage.PARTNER:
			startGame(message);
			break;
		case ChatMessage.PLAY:
			game.onPlay(message.getFT()[0], message.getFT()[1]);
			break;
		case ChatMessage.WIN:
			main.post(new Runnable() {
				public void run() {
					game.winning();
				}
			});
			break;
		case ChatMessage.LOGOUT:
			main.post(new Runnable() {
				public void run() {
					game.rivalLeft();
				}
			});
			break;
		}
	}

	/**
	 * The partner is found: the game opens in the host activity, online, with the host's force
	 * jump and time per move, and the lobby closes without logging out.
	 */
	private void startGame(ChatMessage message) {
		toid = message.toid;
		SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(context).edit();
		spe.putBoolean("two", true);
		spe.putBoolean("cpu", false);
		spe.putBoolean("force", message.force);
		spe.commit();
		Lobby.close = false;
		final Intent intent = new Intent(context, CheckersActivity.class);
		intent.putExtra(TIMER, message.timer);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});
	}
}

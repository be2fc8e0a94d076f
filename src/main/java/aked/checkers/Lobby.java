/*
 * Lobby screen that connects to the game server, lists the games others are hosting and lets the
 * player host a new one. onCreate sizes the views from the screen height, applies the stored
 * language and starts ConnectTask, which builds the shared static Client in the background and
 * then registers this activity as its listener. From then on afficher sends a host-list request
 * every five seconds, and the replies come back through onStateChange, which rebuilds itemList and
 * rebinds the adapter on the main thread. A separate keep-alive runs every 900000 ms. Leaving the
 * screen stops both timers, and onDestroy logs out while close is set.
 */
package aked.checkers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.SocketException;
import java.util.ArrayList;

public class Lobby extends Activity implements AdapterView.OnItemClickListener, Client.Listener  {

	/**
	 * Both are set from the create-game dialog and copied into the HOST message; limit holds
	 * seconds per move, and 99 is the value the row adapter shows as unlimited.
	 */
	private boolean force = false;
	private int limit;	
	/**
	 * ConnectTask's background step assigns the client, and every send in this class relies on
	 * that step having finished. hosting and close are static, so other classes can read or change
	 * them, and onCreate resets both.
	 */
	public static Client client;
	public static boolean hosting = false;
	public static boolean close = true;
	EditText number;
	String username;
	ImageButton host, refresh;
	ListView hostList;
	ListViewCustomAdapter adapter;
	private TextView txtForce;
	private TextView txtTime;
	private TextView user;
	private RelativeLayout boardView;
	private MenuItem iQuit;
	private MenuItem iHome;	
	private int rowHeight;
	private ItemBean bean;
	int toid;
	
	private SharedPreferences app_preferences;
	private int lang = 0;
	
	/**
	 * These default to the lang 0 text, and onCreate replaces most of them for lang 1 and 2.
	 */
	String loading = "Connection...";
	String dLoading = "Connecting to the server...";
	String createg = "Create a game:";
	String create = "Create";
	String cancel = "Cancel";
	String chUser = "Choose username:";
	String timeMove = "Time limit for each move:";
	String what = "What do you want to do!";
	String home = "Home Menu";
	String quit = "Quit";
	
	private ArrayList<Object> itemList;
	/**
	 * Polling loop: running runnable calls afficher, which requests the host list and posts
	 * runnable again five seconds later, so the list keeps refreshing until removeCallbacks stops
	 * it.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		public void run() {
			afficher();
		}
	};

	/**
	 * Keep-alive loop: keepAlive pings the server and posts itself again after 900000 ms, that is
	 * fifteen minutes.
	 */
	Handler keepHandler = new Handler();
	Runnable keepRunnable = new Runnable() {
		public void run() {
			keepAlive();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lobby);
		
		app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		hosting = false;
		close = true;
		// lang is read only here, so the screen keeps its language until the activity is created
		// again.
		lang = app_preferences.getInt("lang", 0);

		host = (ImageButton)findViewById(R.id.host);

		host.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try {
					makeHost(arg0);
				} catch (SocketException e1) {
					e1.printStackTrace();
				}

			}
		});

		refresh = (ImageButton) findViewById(R.id.join);

		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				refresh(arg0);

			}
		});

		// itemList must exist before the adapter is built, because the adapter keeps this same
		// list reference.
		prepareArrayList();
		hostList = (ListView) findViewById(R.id.listView1);
		adapter = new ListViewCustomAdapter(this, itemList);
		hostList.setAdapter(adapter);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// For a 1280 px tall screen, rowHeight is 128 and then (int)(128 × 0.97) = 124, so the
		// list is 868 px high, room for seven rows.
		rowHeight = displaymetrics.heightPixels/10;
		rowHeight = (int) (rowHeight* 0.97);
		user = (TextView) findViewById(R.id.username);
		hostList.getLayoutParams().height = rowHeight*7;
		refresh.getLayoutParams().height = rowHeight;
		refresh.getLayoutParams().width = rowHeight;
		host.getLayoutParams().height = rowHeight;

		switch (lang) {
		case 0 : break;
		case 1 : 
			host.setImageResource(R.drawable.create_fr);
			loading = "Connexion...";
			dLoading = "Connexion au serveur en cours...";
			createg = "Créer une partie:";
			create = "Créer";
			cancel = "Annuler";
			home = "Menu d'accueil";
			quit = "Quitter";
			chUser = "Choisissez un identifiant:";
			timeMove = "Temps limite pour chaque coup:";
			what = "Que voulez vous faire!";
			break;
		case 2 : 
			quit = "Salir";
			createg = "Crear partida:";
			create = "Crear";
			cancel = "Cancelar";
			home = "Ir al menú";
			what = "¿Qué quieres hacer?";
			chUser = "Elige un nombre:";
			timeMove = "Tiempo para cada movimiento:";
			loading = "Conexión...";
			dLoading = "Conectando con el servidor...";
			host.setImageResource(R.drawable.create_es);
			break;
		}

		hostList.setOnItemClickListener(this);			

		// Connects off the UI thread; polling starts only when the task has finished.
		ConnectTask task = new ConnectTask();
		task.execute();					
	}

	/**
	 * Shows the dialog without waiting for it, then restarts the keep-alive chain. Removing the
	 * pending callback before running it sends a keep-alive at once and schedules the next one in
	 * 900000 ms, so only one chain is left running instead of two.
	 */
	private void makeHost(View v) throws SocketException {
		
		createGameDialog();
		keepHandler.removeCallbacks(keepRunnable);
		keepRunnable.run();

	}

	/**
	 * Asks the server for the host list now, with the reply arriving through onStateChange, and
	 * restarts the keep-alive chain the same way makeHost does.
	 */
	private void refresh(View v) {

		ChatMessage message = new ChatMessage(ChatMessage.GETHOSTS, "");
		message.myid = Client.myid;
		message.toid = toid;	
		client.sendMessage(message);
		keepHandler.removeCallbacks(keepRunnable);
		keepRunnable.run();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both items stop the polling and keep-alive chains before finish, so neither posts again
		// after leaving; item10 first opens CheckersActivity.
		switch (item.getItemId()) {
		case R.id.item10:
			Intent i2 = new Intent(getApplicationContext(), CheckersActivity.class);
			startActivityForResult(i2, 0);
			handler.removeCallbacks(runnable);
			keepHandler.removeCallbacks(keepRunnable);
			finish();
			return true;
		case R.id.item11:
			handler.removeCallbacks(runnable);
			keepHandler.removeCallbacks(keepRunnable);
			finish();
			return true;
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.activity_lobby, menu);
		
		iQuit = menu.findItem(R.id.item11);
		iHome = menu.findItem(R.id.item10);
		
		// For lang 0 the titles from the menu resource stay as they are.
		if (lang == 1) {
			iQuit.setTitle(quit);
			iHome.setTitle(home);
		} else if (lang == 2) {
			iQuit.setTitle(quit);
			iHome.setTitle(home);
		}

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {

	}

	public void prepareArrayList() {

		itemList = new ArrayList<Object>();

	}

	/**
	 * Each call makes a new ItemBean and appends it; the bean field holds only the most recent
	 * one.
	 */
	public void AddObjectToList(int image, String title, String number, String Force, String sTime, boolean isForce) {

		bean = new ItemBean();

		bean.setForce(Force);
		bean.setTime(sTime);
		bean.setNumber(number);
		bean.setImage(image);
		bean.setIsForce(isForce);
		bean.setTitle(title);

		itemList.add(bean);
	}
	
	/**
	 * A true state rebuilds the list from client.hosts, reading each entry as [0] number, [1]
	 * title, [2] "true" when force jump is on and [3] time in seconds; any other value at [2]
	 * counts as no force. A false state sends the host request again instead.
	 */
	@Override
	public void onStateChange(boolean s) {
		if (s) {
			// The list is cleared before refilling so that hosts gone from the server drop out;
			// because the adapter shares this list, it sees the clear at once.
			itemList.clear();
			boolean f = false;
			for (int i = 0 ; i < client.hosts.size() ; i++) {
				String s2 = "";
				if (client.hosts.get(i)[2].equals("true")) {
					s2 = "Yes";
					f = true;
				}
				else {
					s2 = "No";
					f = false;
				}
				AddObjectToList(R.drawable.ic_launcher, client.hosts.get(i)[1] , client.hosts.get(i)[0], s2 , client.hosts.get(i)[3], f);
			}
			update();		
		} else {
	        ChatMessage message = new ChatMessage(ChatMessage.GETHOSTS, "");
	        message.myid = Client.myid;
	        message.toid = toid;		
			client.sendMessage(message);			
		}
	}

	public void update() {

		// Posting to the main looper keeps the ListView changes on the UI thread, whatever thread
		// called update; each run sets a new adapter over the same itemList.
		Handler refresh = new Handler(Looper.getMainLooper());
		refresh.post(new Runnable() {

			public void run() {
				adapter = new ListViewCustomAdapter(Lobby.this, itemList);
				hostList.setOnItemClickListener(Lobby.this);
				hostList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		});
	}	

	@Override
	public void onBackPressed() {
		// The quit, home and cancel dialog appears only while client.connection is true; otherwise
		// back behaves as it normally does.
		if (client.connection) {
		     
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle(what);
		    builder.setPositiveButton(quit, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            handler.removeCallbacks(runnable);
		            keepHandler.removeCallbacks(keepRunnable);
		            finish();
		            dialog.dismiss();
		        }
		    });
		    builder.setNegativeButton(home, new DialogInterface.OnClickListener() {             
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                Intent i2 = new Intent(getApplicationContext(), CheckersActivity.class);
		                startActivityForResult(i2, 0);
		                handler.removeCallbacks(runnable);
		                keepHandler.removeCallbacks(keepRunnable);
		                finish();
		                dialog.dismiss();
		            }
		        });    
		    builder.setNeutralButton(cancel, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
		        }
		    });        
		    builder.show();
		} else {
			super.onBackPressed();
		}
	}

	private void createGameDialog() {
		         
		LayoutInflater factory = LayoutInflater.from(this);
		View textEntryView = factory.inflate(R.layout.textview, null);
		final EditText input1 = (EditText) textEntryView.findViewById(R.id.EditText01);
		final TextView warning = (TextView) textEntryView.findViewById(R.id.Text01);
		final CheckBox forceJump = (CheckBox) textEntryView.findViewById(R.id.checkBox1);		
		final TextView time = (TextView) textEntryView.findViewById(R.id.Text02);
		final Spinner spinner = (Spinner) textEntryView.findViewById(R.id.spinner2);

		String[] items = new String[6];
		
		// Lang 0 replaces the array outright, while 1 and 2 fill it in place; the six positions
		// must stay in the order the Create handler maps to seconds.
		switch (lang) {
		case 0 :
			items = new String[]{"20 Sec/Move", "40 Sec/Move", "1 Min/Move", "2 Min/Move", "5 Min/Move", "No Time/Move"};break;
		case 1 :
			items[0] = "20 Sec/Coup";
			items[1] = "40 Sec/coup";
			items[2] = "1 Min/coup";
			items[3] = "2 Min/coup";
			items[4] = "5 Min/coup";
			items[5] = "Temps illimité/coup";
			forceJump.setText("Prise forcé");
			break;
		case 2 : 
			items[0] = "20 Seg/Mov";
			items[1] = "40 Seg/Mov";
			items[2] = "1 Min/Mov";
			items[3] = "2 Min/Mov";
			items[4] = "5 Min/Mov";
			items[5] = "Tiempo ilimitado/Mov";
			forceJump.setText("Salto forz");
			break;
		}		

		ArrayAdapter<String> aa = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, items);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(aa);
		
		warning.setText(chUser);
		time.setText(timeMove);
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.ic_launcher)
		.setTitle(createg)
		.setView(textEntryView).setPositiveButton(create, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if(forceJump.isChecked())
					force = true;
				else 
					force = false;

				// The spinner position maps to seconds per move: 0 to 20, 1 to 40, 2 to 60, 3 to
				// 120, 4 to 300 and 5 to 99, the value rows show as unlimited.
				switch (spinner.getSelectedItemPosition()) {
				case 0 : limit = 20; break;
				case 1 : limit = 40; break;
				case 2 : limit = 60; break;
				case 3 : limit = 120; break;
				case 4 : limit = 300; break;
				case 5 : limit = 99; break;
				}

				Log.i("AlertDialog","TextEntry 1 Entered "+input1.getText().toString());
				// A blank or whitespace-only entry keeps the previous username, which is null
				// until a name has been entered.
				if(input1.getText().toString().trim().length() > 0) {
					username = input1.getText().toString().trim();
				}
						 
				// The hosting side is white; the adapter gives black to a joining player.
				Client.color = "white";
				ChatMessage message = new ChatMessage(ChatMessage.HOST, "", Client.myid);
				message.force = force;
				message.username = username;
				message.timer = limit;
				client.sendMessage(message);
				hosting = true;
			}
		})
		.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int whichButton) {
			}
		});
		alert.show();
	}
	
	@Override
    public void onStart(){
	   super.onStart();
	}

    @Override
    public void onResume(){
        super.onResume();
    }
    
    @Override
    public void onStop(){
       super.onStop();
    }	
    
    @Override
    public void onDestroy(){
       super.onDestroy();
       handler.removeCallbacks(runnable);
       keepHandler.removeCallbacks(keepRunnable);
       if (close)
    	   client.sendMessage(new ChatMessage(ChatMessage.LOGOUT, ""));
    }

	/**
	 * Runs in a fixed order: onPreExecute shows the progress dialog on the UI thread,
	 * doInBackground builds the Client off it, and onPostExecute finishes back on the UI thread.
	 */
	private class ConnectTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog mProgressDialog;

		@Override
		protected void onPostExecute(Void result) {

			mProgressDialog.dismiss();	
			client.registerLobby(Lobby.this);			
			// registerLobby comes first so that replies reach onStateChange; calling runnable
			// directly then sends the first host request at once and starts the five-second
			// polling.
			runnable.run();
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog.show(Lobby.this,
					loading, dLoading);
		}

		@Override
		protected Void doInBackground(Void... params) {

			
			try {
				// If the constructor throws SocketException, the stack trace is printed and this
				// task does not assign client.
				client = new Client("game-server.example", 1213, 4, Lobby.this);
			} catch (SocketException e) {
				e.printStackTrace();
			}
				
			return null;
		}

		@Override
		protected void onCancelled() {
		}
	}
	
	/**
	 * Shows a short toast through the application context.
	 */
	private void tToast (String sms) {
    		Context context = getApplicationContext();
    		CharSequence text = sms;
    		int duration = Toast.LENGTH_SHORT;

    		Toast toast = Toast.makeText(context, text, duration);
    		toast.show();
		}
    
    /**
     * Each call schedules exactly one further call five seconds later, so the loop stops only
     * through handler.removeCallbacks(runnable).
     */
    public void afficher() {
		
		ChatMessage message = new ChatMessage(ChatMessage.GETHOSTS, "");
		message.myid = Client.myid;
		client.sendMessage(message);

		handler.postDelayed(runnable, 5000);
	}
    
    /**
     * Sends a keep-alive through the client and posts itself again in 900000 ms; makeHost and
     * refresh restart this timer.
     */
    public void keepAlive() {
		
		client.keepAlive();
		
		keepHandler.postDelayed(keepRunnable, 900000);
	}

}

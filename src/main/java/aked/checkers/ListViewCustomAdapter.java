/*
 * Adapts a list of ItemBean game entries to ListView rows, each showing the host's name, the
 * force-jump setting and the time per move, plus a join button. On every getView call it reloads
 * the "lang" preference (0, 1 or 2) and refreshes its label fields to match. It inflates and sizes
 * a row only when no recycled view is passed in, and caches that row's child views in a ViewHolder
 * stored as the row's tag. Pressing a row's join button sends a JOIN message through Lobby's
 * static client, unless the row is the player's own game.
 */
package aked.checkers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ListViewCustomAdapter extends BaseAdapter {

	// Declare Variables
	ArrayList<Object> itemList;
	public Activity context;
	public LayoutInflater inflater;
	private SharedPreferences app_preferences;
	private int lang;
	
	/**
	 * The labels start with the lang 0 text and are overwritten on each getView call; a lang value
	 * outside 0 to 2 leaves whichever text was set last.
	 */
	String force_lang = "Force Jump : ";
	String sec_lang = "Sec";
	String min_lang = "Min";
	String move_lang = "Time/Move : ";
	String no_time = "Unlimited";
	String player = "Player : ";

	public ListViewCustomAdapter(Activity context, ArrayList<Object> itemList) {

		super();

		this.context = context;
		this.itemList = itemList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Holds a row's child views so that recycled rows skip findViewById; getView stores it as the
	 * row's tag when inflating and reads it back on reuse.
	 */
	public static class ViewHolder {

		TextView txtViewTitle;
		TextView txtVForce;
		TextView txtTime;
		ImageButton imgViewLogo;
		LinearLayout linear_item;
		RelativeLayout relative_board;
		
	}

	@Override
	public int getCount() {

		return itemList.size();
	}

	@Override
	public Object getItem(int position) {

		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@SuppressWarnings("deprecation")
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Read on every call, so a language change shows on the next rows drawn without rebuilding
		// the adapter.
		app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		lang = app_preferences.getInt("lang", 0);
		
		switch (lang) {
		case 0 : 
			force_lang = "Force Jump : ";
			sec_lang = "Sec";
			min_lang = "Min";
			move_lang = "Time/Move : ";
			no_time = "Unlimited";
			player = "Player : ";
			break;
		case 1 :
			force_lang = "Prise forcé : ";
			sec_lang = "Sec";
			min_lang = "Min";
			move_lang = "Time/Coup : ";
			no_time = "Illimité";
			player = "Joueur : ";
			break;
		case 2 :
			force_lang = "Salto forz : ";
			sec_lang = "Seg";
			min_lang = "Min";
			move_lang = "Tiempo/Mov : ";
			no_time = "Ilimitado";
			player = "Jugador : ";
			break;	
		}		
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Row height is 97% of a tenth of the screen height: a 1920 px tall screen gives 192, and
        // (int)(192 × 0.97) = 186 px.
        final int height = displaymetrics.heightPixels/10;
        final int rowHeight = (int) (height * 0.97);
		
		ViewHolder holder;

		if (convertView == null) {

			holder = new ViewHolder();

			// A row is built and sized only here, so a recycled row keeps the sizes, text sizes
			// and join image it was given when it was inflated.
			convertView = inflater.inflate(R.layout.items, null);
			// Locate the views in items.xml

			holder.linear_item = (LinearLayout) convertView
					.findViewById(R.id.linear_item);

			holder.relative_board = (RelativeLayout) convertView
					.findViewById(R.id.relativ_board_2);

			holder.imgViewLogo = (ImageButton) convertView
					.findViewById(R.id.join_2);
			
			// Lang 0 keeps the image from the layout; the join image is chosen once per inflated
			// row, so a recycled row shows the language that was active when it was created.
			switch (lang) {
			case 0 : 
				break;
			case 1 :
				holder.imgViewLogo.setImageResource(R.drawable.join_fr);
				break;
			case 2 :
				holder.imgViewLogo.setImageResource(R.drawable.join_es);
				break;
			}				

			holder.txtViewTitle = (TextView) convertView
					.findViewById(R.id.username);
			holder.txtVForce = (TextView) convertView
					.findViewById(R.id.txtForce);

			holder.txtTime = (TextView) convertView
					.findViewById(R.id.txtTime);

			// With rowHeight 186, h starts at (int)(61.38) = 61 px and fits is 59, and the loop
			// then lowers the text size one pixel at a time until the title's line height is at
			// most 59.
			int h = (int) (rowHeight* 0.33); // It depends of the view's height
			int fits = h - 2;
			holder.txtViewTitle.getLayoutParams().height = (int) (rowHeight* 0.33);
			holder.txtViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, h);
			while (holder.txtViewTitle.getLineHeight() > fits) { // Shrink the text until
																	// a line fits the
																	// view's height
				h--;
				holder.txtViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, h);
			}

			holder.txtVForce.getLayoutParams().height = (int) (rowHeight* 0.33);
			holder.txtTime.getLayoutParams().height = (int) (rowHeight* 0.33);
			holder.imgViewLogo.getLayoutParams().height = (int) (rowHeight* 0.5);
			
			// The time and force lines reuse the shrunken title size, so all three lines match.
			holder.txtTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, h);

			holder.txtVForce.setTextSize(TypedValue.COMPLEX_UNIT_PX, h);

			convertView.setTag(holder);

		} else
			holder = (ViewHolder) convertView.getTag();
		
		// Any list element that is not an ItemBean fails here with ClassCastException.
		final ItemBean bean = (ItemBean) itemList.get(position);

		// A new listener is set on every bind, so a recycled button acts on the bean at this
		// position and not on the bean it was first built for.
		holder.imgViewLogo.setOnClickListener(new View.OnClickListener() {  

			@Override  
			public void onClick(View v) {  

				ChatMessage message = new ChatMessage(ChatMessage.JOIN, "");
				message.myid = Client.myid;
				// The parsed host number goes both into the message and into the static
				// Client.toid; a non-numeric number throws NumberFormatException inside the click.
				message.toid = Client.toid = Integer.parseInt(bean.getNumber());
				
				// Equal ids mean the row is this client's own hosted game, so only a toast is
				// shown and nothing is sent.
				if (message.myid == message.toid) {
					
					String not_join = "You can not join your own game";
					
					switch (lang) {
					case 0 : not_join = "You can not join your own game"; break;
					case 1 : not_join = "Vous pouvez pas joindre votre propre partie"; break;
					case 2 : not_join = "No puedes unirte a su propio partida"; break;
					}
					
					Toast.makeText(context, not_join, Toast.LENGTH_LONG).show();
				} else {				
					// The joining side is set to black before the JOIN goes out.
					Client.color = "black";
					Lobby.client.sendMessage(message);					
				}
			}  
		});
		
		String s = bean.getForce() ;
		
		// For lang 1 and 2, any value other than "Yes" is shown as the local word for no; lang 0
		// shows the stored string as it is.
		switch (lang) {
		case 0 : break;
		case 1 :
			if (s.equals("Yes"))	s = "Oui";
			else 					s = "Non" ;
			break;
		case 2 :
			if (s.equals("Yes"))	s = "Si";
			else 					s = "No" ;
			break;
		}

		String forceColor = "";

		// The colour comes from the boolean isForce flag, not from the text: green when it is set,
		// red otherwise.
		if (bean.isForce)
			forceColor = "#00FF00";
		else
			forceColor = "#FF0000";

		holder.txtViewTitle.setText(player + bean.getTitle());
		holder.txtVForce.setText(Html.fromHtml("<b>"+force_lang+"</b>"+"<font color=\""+forceColor+"\">"+s+"</font>"));

		int time = Integer.parseInt(bean.getTime());

		String color = "#FF0000";
		s = "";

		// The time is in seconds, and only 20, 40, 60, 120, 300 and 99 are mapped, with 99 shown
		// green as unlimited. Any other value leaves an empty red label, and a non-numeric time
		// has already thrown NumberFormatException at parseInt.
		switch (time) {
		case 20 : s = "20 "+sec_lang ;color = "#FF0000"; break;
		case 40 : s = "40 "+sec_lang ;color = "#FF0000"; break;
		case 60 : s = "1 "+min_lang ;color = "#FF0000"; break;
		case 120 : s = "2 "+min_lang ;color = "#FF0000"; break;
		case 300 : s = "5 "+min_lang ;color = "#FF0000"; break;
		case 99 : s = no_time ;color = "#00FF00"; break;
		}

		holder.txtTime.setText(Html.fromHtml("<b>"+move_lang+"</b>"+"<font color=\""+color+"\">"+s+"</font>"));

		convertView.setBackgroundResource(R.drawable.blanc);		

		return convertView;
	}
}

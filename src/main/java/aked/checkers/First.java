/*
 * Builds and runs the main menu screen of a checkers game. The menu rows are sized from the screen
 * height. The language, sound, forced-capture, level and saved-game flags are restored from the
 * default SharedPreferences. Each button is wired to a handler. The game-start buttons write the
 * current choices back to preferences and commit them before calling a Listener method, so the
 * host can switch screens and the next screen can read those values. update() repaints every
 * localized image from lang. A Billing object created in onCreateView drives the pro-version
 * purchase through onButtonUpgradeClicked, mPurchaseFinishedListener, onActivityResult and
 * onDestroy. When more than a day has passed since the stored timestamp, a worker thread fetches a
 * remote version number and posts an update dialog back through mHandler.
 */
package aked.checkers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

/**
 * The host activity's Application must be a GlobalClass, because onCreateView casts it without
 * checking.
 */
public class First extends Fragment implements OnClickListener{
	
	private Spinner spinner;
	private LinearLayout relativ;
	/**
	 * Pixel height of one menu row, computed from the screen height. It is also the side of the
	 * square buttons and the unit used to compute the widths of the trans buttons.
	 */
	private int rowHeight;
	/**
	 * Half the screen width in pixels. It is the width of the label buttons and of the seek bar's
	 * progress image.
	 */
	private int halfWidth;
	/**
	 * 0 means sound on and 1 means off. It is flipped with modulo 2 and must stay in step with
	 * snd.
	 */
	private int sound = 0;
	/**
	 * 0 means forced capture on and 1 means off, which is the inverse of the stored "force"
	 * boolean.
	 */
	private int force = 0;
	/**
	 * Spinner position: 0 English, 1 French, 2 Spanish. Any other value matches no branch, so no
	 * images or texts are changed for it.
	 */
	private int lang = 0;
	private SeekBar seekbar;
	/**
	 * These buttons are bound only in onCreateView. update() and the click handlers dereference
	 * them, so those must not run before the view is created.
	 */
	ImageButton cont;
	ImageButton solo;
	ImageButton versus;
	ImageButton online;
	ImageButton trans1;
	ImageButton trans2;
	ImageButton trans3;
	ImageButton trans4;
	ImageButton about;
	ImageButton buy;
	ImageButton services;
	ImageButton soundOn;
	ImageButton lan;
	ImageButton forceOn;
	ImageButton mail;
	ImageButton forceB;
	ImageButton level;
	ImageButton space;
	ImageButton soundB;
	private SharedPreferences app_preferences;
	/**
	 * already_lang, information_lang and thankyou_lang are assigned only in update(), so they stay
	 * null until update has run once.
	 */
	private String already_lang;
	private String information_lang;
	private String thankyou_lang;
	/**
	 * load says whether a saved game exists and gates the continue button. frs is the stored
	 * forced-capture flag. snd is checked before every key-press sound.
	 */
	boolean load, frs, snd;

	/**
	 * Read from the "isPro" preference. When it is false, a banner ad is added and the screen
	 * height is split into 12 rows instead of 11.
	 */
	boolean isPro = false;
	/**
	 * Created on the UI thread, so the update-check thread can post showUpdate through it and the
	 * dialog is shown on that thread.
	 */
	private Handler mHandler;
	/**
	 * Supplies the no-ads product id. Its isPro flag is set after a successful purchase.
	 */
	private GlobalClass g;
	private Billing billing;
	
	/**
	 * Callbacks the host uses to switch screens. This fragment calls onSwitchFragmentOnline,
	 * onSwitchFragmentVS, onSwitchFragmentSolo, onSwitchFragmentCont and onSwitchFragment.
	 * setListener must be called before any of those buttons is clicked, or the click throws a
	 * NullPointerException.
	 */
	public interface Listener {


		public void onSwitchFragmentOnline();

		public void onSwitchFragment();

		public void onSwitchFragmentCont();

		public void onSwitchFragmentSolo();

		public void onSwitchFragmentVS();

	}
	
	/**
	 * Stays null until setListener is called. Every game-start click dereferences it.
	 */
	Listener mListener = null;
	
	public void setListener(Listener l) {
		mListener = l;
	}
	
   
			
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
       // attachToRoot is false because the fragment manager attaches the returned view itself.
       View v =inflater.inflate(R.layout.first, container, false);
     
       mHandler = new Handler();
		g = ((GlobalClass)getActivity().getApplication());
		
		 // Create an instance of the Billing class
		billing = new Billing(getActivity(), g);
		relativ = (LinearLayout)v.findViewById(R.id.relativeLayout54);
		
		spinner = (Spinner)v.findViewById(R.id.spinner1);
	    
		// The order of this array fixes the meaning of lang, because onItemSelected stores the
		// chosen position directly.
		String[] language = new String[] {"English","Francais","Español"};
	    // Creating adapter for spinner
	    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_xml_white,language);
	 
	    // Drop down layout style
	    dataAdapter.setDropDownViewResource(R.layout.spinner_xml);
	    spinner.setAdapter(dataAdapter);

		spinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long arg3) {
				// Choosing a language stores its index and repaints all localized images at once.
				lang = pos;
				update();
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
       
       
		app_preferences = PreferenceManager. getDefaultSharedPreferences(getActivity());
		// Clears the first-run flag once. Nothing in this class reads it afterwards.
		if (app_preferences.getBoolean("firsTimeSolution", true)) {
		    SharedPreferences.Editor spe = app_preferences.edit();
		    spe.putBoolean("firsTimeSolution", false);
		    spe.commit();
		}
		
		 // initializes the Billing class
		billing.initialiseBilling();
		
	    isPro = app_preferences.getBoolean("isPro", false);
      
		//use AdMob
		 if(!isPro){
		
       // The banner is built only for non-pro users and is appended to linearLayout2. The request
       // is sent after the view has been added.
       AdView adView;
       adView = new AdView(getActivity());
        // change this adview with your adunitid 
       adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN"); 
       adView.setAdSize(AdSize.BANNER);
      
       AdRequest request = new AdRequest.Builder().build();
       LinearLayout layout = (LinearLayout) v.findViewById(R.id.linearLayout2);
     
       layout.addView(adView);
      
       
       adView.loadAd(request);
		 }

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	
    	// Worked example: a height of 1920 px gives 1920/12 = 160 and then 152 after the 0.95
    	// scale for a non-pro user. A pro user gets 1920/11 = 174, then 165.
    	if(!isPro){
    		rowHeight = metrics.heightPixels/12;
    	}
    	else{
    		rowHeight = metrics.heightPixels/11;
    	}
        rowHeight = (int) (rowHeight*0.95);
        
        // A width of 1080 px gives halfWidth = 540.
        halfWidth = metrics.widthPixels/2;
        // rowHeight/2 is integer division before the 1.18 scale. With rowHeight = 152 the thumb is
        // 76 x 89 px.
        int height = (int) (rowHeight/2 * 1.18);
		Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.thumb)).getBitmap();
		Drawable d = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, rowHeight/2, height, true));

		Bitmap bitmap2 = ((BitmapDrawable)getResources().getDrawable(R.drawable.progress)).getBitmap();
		// The progress image is stretched to halfWidth by a third of a row, for example 540 by 50
		// px when rowHeight is 152.
		Drawable d2 = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap2, halfWidth, rowHeight/3, true));
		spinner.getLayoutParams().height = rowHeight;
	    relativ.getLayoutParams().height = rowHeight;
	    
		// The continue button delegates to buttonClickCont, which refuses to continue while load
		// is false.
		cont = (ImageButton)v.findViewById(R.id.cont);
		cont.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
		
				buttonClickCont(arg0);
			}
        });
	    cont.getLayoutParams().height = rowHeight;
	    
	    solo = (ImageButton)v.findViewById(R.id.solo);
	    solo.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
			
				 buttonClickSolo(arg0);

			}
			
				
		   
	    });
	    solo.getLayoutParams().height = rowHeight;
	    
	    soundOn = (ImageButton)v.findViewById(R.id.soundOn);
	    soundOn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				buttonClickSound();
			}
	   });
	   soundOn.getLayoutParams().height = rowHeight;
	   
	   forceOn = (ImageButton)v.findViewById(R.id.forceOn);
	   forceOn.setOnClickListener(new OnClickListener(){
	        	
		@Override
		public void onClick(View arg0) {
			buttonClickForce();			 
			}
	   });
	   forceOn.getLayoutParams().height = rowHeight;

	    
	    versus = (ImageButton)v.findViewById(R.id.versus);
	    
	    
	    versus.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
			  buttonClickVersus(arg0);
			 }
				
		   
	    });
	    versus.getLayoutParams().height = rowHeight;
	    
	    online = (ImageButton)v.findViewById(R.id.online);
	    
	    
	    online.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
			  buttonClickOnline(arg0);
			 }
				
		   
	    });
	    
	    
	    online.getLayoutParams().height = rowHeight;
	    // This is a placeholder image. It is replaced further down once load and lang have been
	    // read.
	    cont.setImageResource(R.drawable.contno);


	    // The force, level, language and sound label buttons each take half the screen width and
	    // one row of height.
	    forceB = (ImageButton)v.findViewById(R.id.force);
	    forceB.getLayoutParams().height = rowHeight;
	    forceB.getLayoutParams().width = halfWidth;
	    
	    level = (ImageButton)v.findViewById(R.id.level);
	    level.getLayoutParams().height = rowHeight;
	    level.getLayoutParams().width = halfWidth;
	    
	    lan = (ImageButton)v.findViewById(R.id.lang);
	    lan.getLayoutParams().height = rowHeight;
	    lan.getLayoutParams().width = halfWidth;
	    
	    LayoutParams layoutParams = soundOn.getLayoutParams();
	    LayoutParams layoutParams1 = forceOn.getLayoutParams();
	    LayoutParams layoutParams2 = spinner.getLayoutParams();
	    // The language spinner and the two on/off toggles each take a quarter of the screen width,
	    // for example 270 px on a 1080 px screen.
	    layoutParams2.width = halfWidth/2;
	    layoutParams1.width = halfWidth/2;
	    layoutParams.width = halfWidth/2;
	    
	   
	    // The about, buy, services and mail buttons are squares with the side rowHeight.
	    about = (ImageButton)v.findViewById(R.id.about);
	    about.getLayoutParams().height = rowHeight;
	    about.getLayoutParams().width = rowHeight;
	    about.setOnClickListener(new OnClickListener(){
        	
			@Override
			public void onClick(View arg0) {
				
			  buttonClickAbout(arg0);
			 }
				
		   
	    });
	    
	    buy = (ImageButton)v.findViewById(R.id.buy);
	    buy.getLayoutParams().height = rowHeight;
	    buy.getLayoutParams().width = rowHeight;
	    buy.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
			
				buttonClickBuy(arg0);
					
			}
		  });
	    services = (ImageButton)v.findViewById(R.id.buy1);
	    services.getLayoutParams().height = rowHeight;
	    services.getLayoutParams().width = rowHeight;
	    services.setOnClickListener(this);
	    
	    // Each trans button gets a quarter of the width left after 5 square cells. Example:
	    // 1080/152 = 7, 7-5 = 2, total 304, transWidth 76. If fewer than 6 cells fit, the width comes
	    // out zero or negative.
	    int s = metrics.widthPixels/rowHeight;
        s = s-5;
        int total = s*rowHeight;
        int transWidth = total/4;
        
        trans1 = (ImageButton)v.findViewById(R.id.trans1);
	    trans1.getLayoutParams().height = rowHeight;
	    trans1.getLayoutParams().width = transWidth;
	    
	   
	    trans2 = (ImageButton)v.findViewById(R.id.trans2);
	    trans2.getLayoutParams().height = rowHeight;
	    trans2.getLayoutParams().width = transWidth;
	    
	    trans3 = (ImageButton)v.findViewById(R.id.trans3);
	    trans3.getLayoutParams().height = rowHeight;
	    trans3.getLayoutParams().width = transWidth;
	    
	    trans4 = (ImageButton)v.findViewById(R.id.trans4);
	    trans4.getLayoutParams().height = rowHeight;
	    trans4.getLayoutParams().width = transWidth;
	    
	    
	    mail = (ImageButton)v.findViewById(R.id.mail);
	    mail.getLayoutParams().height = rowHeight;
	    mail.getLayoutParams().width = rowHeight;
	    mail.setOnClickListener(new OnClickListener(){
        	
			@Override
			public void onClick(View arg0) {
				
				buttonClickMail(arg0);
					
			}
		  });

	    // The how-to-play button saves lang before starting HowToPlay, so that the new activity
	    // can read the chosen language from preferences.
	    space = (ImageButton)v.findViewById(R.id.space);
	    space.getLayoutParams().height = rowHeight;
	    space.setOnClickListener(new OnClickListener(){
        	
			@Override
			public void onClick(View arg0) {
				
			  buttonClickHow(arg0);
			 }
			  // This method is declared inside the anonymous listener, so it is reachable only
			  // from this button's click.
			  private void buttonClickHow(View v) {
				  
				  
				  if(snd) {
					  playing_keypress();
					  }
				
		     	SharedPreferences.Editor spe = app_preferences.edit();
		    	spe.putInt("lang", lang);
		     	spe.commit();
		     	
		     	// Request code 0. The result comes back through onActivityResult, which offers it
		     	// to the billing helper first.
		     	Intent myIntent = new Intent(v.getContext(), HowToPlay.class);
		    
		             // we can start the new Activity now
	            startActivityForResult(myIntent, 0);


			}
				
		   
	    });
	    
	    soundB = (ImageButton)v.findViewById(R.id.sound);
	    soundB.getLayoutParams().height = rowHeight;
	    soundB.getLayoutParams().width = halfWidth;
	    
	    
	    // The click sound plays only for drags made by the user. It does not play for setProgress
	    // calls made from code, because fromTouch is then false.
	    seekbar = (SeekBar)v.findViewById(R.id.seekBar1);
	    seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onProgressChanged(SeekBar seek, int value,
                            boolean fromTouch) {

            	 if(snd && fromTouch)
                  {
                playing_keypress();
             }
               
            }
     });
      
     // Restores the saved language. It takes effect in the image choices below and in the call to
     // update().
     lang = app_preferences.getInt("lang", 0);



    //set lastTimeUpdate into preferences
   if (app_preferences.getLong("lastUpdateTime", 0) + DateUtils.DAY_IN_MILLIS < System.currentTimeMillis()) {
       //set data time last check update
       SharedPreferences.Editor editor = app_preferences.edit();
       editor.putLong("lastUpdateTime", System.currentTimeMillis());
       editor.commit();
       check();
   }

     frs = app_preferences.getBoolean("force", false);
     load = app_preferences.getBoolean("load", false);
     
     // The French setting shares the English continue images. Only Spanish has its own pair.
     if(load){
   
    	 if(lang ==1||lang ==0){
         cont.setImageResource(R.drawable.cont);
    	 }
         else if(lang==2){
        	 cont.setImageResource(R.drawable.cont_es);
         }
     }
     else {
    	 System.out.println("there is no save");
    	 if(lang ==1||lang ==0){
         cont.setImageResource(R.drawable.contno);
    	 }
         else if(lang==2){
        	 cont.setImageResource(R.drawable.contno_es);
         }
     }

         // A stored forced-capture value of true maps to force 0, the "on" state. False maps to
         // force 1, with the localized "off" image.
         if(frs)
         {
             force =0;
        	
          if(lang ==0)
          {
              forceOn.setImageResource(R.drawable.on);
             
          }
          else if(lang==1)
          {
        	  forceOn.setImageResource(R.drawable.oui);
          }
          
          else if(lang ==2)
          {
        	  forceOn.setImageResource(R.drawable.si);
          }
         
         }
         else{
             
            if(lang ==0)
            {
        	  forceOn.setImageResource(R.drawable.off);
            }
            else if(lang==1)
            {
        	  forceOn.setImageResource(R.drawable.non);
            }
            else if(lang ==2)
            {
        	  forceOn.setImageResource(R.drawable.no);
            }
        		 force=1;
         }
   
      // Sound defaults to on. sound is set to the matching 0/1 value so that later toggles start
      // from the right state.
      snd = app_preferences.getBoolean("sound", true);
	        if(snd)
	        {
	        	
	        	 sound =0;
	        	
	        	 if(lang ==0)
	        	 {
	        		 soundOn.setImageResource(R.drawable.on);
	        	
	        	 }
	        	 else if(lang==1)
	        	 {
	        		 soundOn.setImageResource(R.drawable.oui);
	        	 }
	        	 
	        	 else if(lang==2)
	        	 {
	        		 soundOn.setImageResource(R.drawable.si);
	        	 }
	        }
	        else{
	        	  sound = 1;
	        	  
	        	  if(lang ==0)
	        	  {
	        		   soundOn.setImageResource(R.drawable.off);
	        	  }
	        	  else if(lang==1)
	        	  {
	        		   soundOn.setImageResource(R.drawable.non);
	        	  }
	        	  else if (lang ==2)
	        	  {
	        		   soundOn.setImageResource(R.drawable.no);
	        	  }
	        	 	
	        	      }
		
	        	  // Levels are stored as 1 to 5, one more than the progress value. The default
	        	  // level 2 gives progress 1. setMax(4) then limits the bar to positions 0 to 4.
	        	  int lvl = app_preferences.getInt("level", 2)-1;
	        	  seekbar.setProgress(lvl);
	        	  seekbar.setMax(4);
			  seekbar.setThumb(d);
			  seekbar.setProgressDrawable(d2);
			  // Insets the track by a quarter of a row on each side, for example 38 px when
			  // rowHeight is 152.
			  seekbar.setPadding(rowHeight/4, 0, rowHeight/4, 0);
	
          // Repaints the screen for the restored language. It may show the French or Spanish
          // welcome dialog if that dialog has not been shown before.
          update();
          
          // Runs only while "la" is true: the first time the locale's display name contains
          // "français", the language is switched to French. "welcome" is stored as false before
          // setSelection, so update(), reached through the spinner listener, does not show the
          // same rules dialog a second time.
          boolean la = app_preferences.getBoolean("la", true);
          if(getResources().getConfiguration().locale.getDisplayName().contains("français")&&la){
      	   lang =1;
      	   SharedPreferences.Editor spe = app_preferences.edit();
           spe.putInt("lang", lang);
	       spe.putBoolean("welcome", false);
	       spe.putBoolean("la", false);
	       spe.commit();
	       spinner.setSelection(1);
      	   AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());  
      	   builder.setTitle("Information");
           builder.setIcon(R.drawable.ic_launcher);
	       builder.setMessage("Bienvenue sur le jeux de dames checkers\n" +
	      		    "Cette variante du jeu de dames avec 64 cases, appelée Draughts en Grande-Bretagne et Checkers aux Etats-Unis" +
	      		    " les règles, elles sont différentes de celles du jeu de dames International les voici:" +
	      		    "\n*Le pion ne peut jamais reculer, même en cas de prise.\n" +
	      		    "*La dame se déplace dans toutes les directions, mais d'une seule case à la fois.\n" +
	      		    "*En cas de prise, la dame doit se poser sur la case libre située immédiatement après la dernière pièce capturée. ");
	       
	              builder.setPositiveButton("OK!", null);
	          builder.show(); 
      	   
         }
          
          // Same one-time switch for a locale name containing "español". It uses the "la_es" and
          // "welcome_es" flags.
          boolean la_es = app_preferences.getBoolean("la_es", true);
          if(getResources().getConfiguration().locale.getDisplayName().contains("español")&&la_es){
      	   lang =2;
      	   SharedPreferences.Editor spe = app_preferences.edit();
           spe.putInt("lang", lang);
	       spe.putBoolean("welcome_es", false);
	       spe.putBoolean("la_es", false);
	       spe.commit();
	       spinner.setSelection(2);
	       AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
           builder.setTitle("Información");
           builder.setIcon(R.drawable.ic_launcher);
           builder.setMessage("Bienvenido a Checkers.\n" +
       		    "Esta variante de las damas con 64 casillas, sigue las normas americanas y británicas, las cuales se diferencian de las normas españolas" +
       		    " en lo siguiente :\n* La dama reina se puede mover en todas direcciones, pero sólo de casilla en casilla." +
       		    "\n* Cuando una dama reina se come a otra ficha, se colocará en la siguiente casilla libre después de la ficha comida.");
           builder.setPositiveButton("Aceptar!",null);
           builder.show();
      	   
         }
		return v;

   }
	   
	 /**
	  * Flips between on and off and updates snd. For example, sound 0 becomes 1, the "off" image
	  * is shown and no click is played; turning sound back on plays one. The new state is not
	  * saved here. It is persisted only when a game-start button commits it.
	  */
	 public void buttonClickSound()
	  {
		 sound++;
		 sound%=2;
		
		 if(sound==1){
		
			if(lang==0){
				soundOn.setImageResource(R.drawable.off);
				
			   }
			  else if(lang==1)
			  {
				  soundOn.setImageResource(R.drawable.non);
			  }
			  else if(lang==2)
			  {
				  soundOn.setImageResource(R.drawable.no);
			  }
		     snd = false;
		     }
		   else if(sound==0){
		
			 if(lang==0){
				 soundOn.setImageResource(R.drawable.on);
				
			     }
			   else if(lang==1)
			   {
				  soundOn.setImageResource(R.drawable.oui);
			   }
			   else if(lang==2)
			   {
				  soundOn.setImageResource(R.drawable.si);
			   }
		    snd = true;
		 }
		 
		 if(snd)
		  {
		playing_keypress();
		}
		 
	    
	  }
	/**
	 * Shows the localized credits dialog. If lang matches no branch, the dialog has only an icon.
	 */
	private void buttonClickAbout(View arg0) {
		if(snd)
		{
			playing_keypress();
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		 if(lang==0){
			  
			dialog.setTitle("About Checkers");
		    dialog.setPositiveButton("Close", null);
		    dialog.setMessage("Version: 2.00\nMade by: Sam Carter\nContact:\nsam.carter@mail.example" +
		    		"\nSpanish translation: Thanks to Luis Ortega");
		 }
		 
		 else if(lang==1)
		 {
			 dialog.setTitle("À propos du Jeux De Dames");
			 dialog.setMessage("Version: 2.00\nCréé par:Sam Carter\nContact:\nsam.carter@mail.example" +
			    		"\nTraduction en espagnole: merci a Luis Ortega" +
			    		"\n Special dedicace pour mon amour et la femme de ma vie Nora Bellamy");
		    dialog.setPositiveButton("Fermer",null);
		 }
		 else if(lang==2)
		 {
			 dialog.setTitle("Acerca de Checkers (Damas)");
			 dialog.setMessage("Versión: 2.00\nCreado por: Sam Carter\nContacto:\nsam.carter@mail.example" +
			    		"\nTraducción al español: gracias a Luis Ortega");
		    dialog.setPositiveButton("Cerrar",null);
		 }
		 dialog.setIcon(R.drawable.ic_launcher);
	    dialog.show();
		
	}
	/**
	 * In each language branch, the negative button starts the purchase flow and then dismisses the
	 * dialog. The positive button only closes it.
	 */
	private void buttonClickBuy(View arg0) {
		if(snd)
		{
			playing_keypress();
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		 if(lang==0){
			  
			 dialog.setTitle("Unlock Pro Version !");
			 dialog.setPositiveButton("Close", null);
		     dialog.setNegativeButton("Unlock", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						onButtonUpgradeClicked();
						dialog.dismiss();
					}

				});
		     dialog.setMessage(" -Remove ads" +
		    		"\n-Support the Developer\n Thank you very much :-)");
		 }
		 
		 else if(lang==1)
		 {
			 dialog.setTitle("Débloquer la version Pro !");
			 dialog.setMessage(" -Supprimer les annonces" +
					 "\n -Sauvegarde d'une partie sur un fichier"+
			    		"\n -Soutenir le Developpeur" +
			    		"\n Merci beaucoup pour votre soutiens :-)");
		    dialog.setPositiveButton("Fermer",null);
		    
		    dialog.setNegativeButton("Débloquer", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				   onButtonUpgradeClicked();
					dialog.dismiss();
				}


			   });
		 }
		 else if(lang==2)
		 {
			 dialog.setTitle("Desbloquear la versión Pro!");
			 dialog.setMessage("-Eliminar publicidad" +
		    		"\n-Apoya al desarrollador" +
		    		"\n Gracias por tu apoyo :-)");
		    dialog.setPositiveButton("Cerrar",null);
			 
			 dialog.setNegativeButton("Desbloquear", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					   onButtonUpgradeClicked();
						dialog.dismiss();
					}


				   });
		 }
		 dialog.setIcon(R.drawable.ic_launcher);
	    dialog.show();
		
	}
	

 /**
  * Plays the click before toggling, using the current snd. Like the sound toggle, the change is
  * saved only when a game starts.
  */
 public void buttonClickForce()
 {
	 if(snd)
	 {
		 playing_keypress();
	 }
	 
	 force++;
     force%=2;

    if(force==1){
    	 if(lang==0){
    		 forceOn.setImageResource(R.drawable.off);
    	 }
    	 else if(lang==1)
    	 {
    		 forceOn.setImageResource(R.drawable.non);
    	 }
    	 else if(lang==2)
    	 {
    		 forceOn.setImageResource(R.drawable.no);
    	 }
  
    	 
     }
     else if(force==0)
     {
    	 if(lang==0){
    	 forceOn.setImageResource(R.drawable.on);
         }
         else if(lang ==1)
         {
            forceOn.setImageResource(R.drawable.oui);
         }
    	 else if(lang ==2)
         {
            forceOn.setImageResource(R.drawable.si);
         }
     }
 }
 /**
  * Writes the solo-mode settings and commits them before the callback, so the next screen sees
  * them. "force" and "sound" are stored as the inverse of the 0/1 fields. The level is the
  * progress plus one, so progress 2 is stored as level 3.
  */
 public void buttonClickSolo( View v)
 {
	 if(snd)
	  {
	playing_keypress();
	}
	 	SharedPreferences.Editor spe = app_preferences.edit();
		spe.putBoolean("cpu", true);
		
		spe.putBoolean("two", false);
		
		
		if(force==1){
		  spe.putBoolean("force", false);
		}
		else if(force==0)
		{
		 spe.putBoolean("force", true);
		}
	
		spe.putInt("lang", lang);
		
		if(sound==1){
		spe.putBoolean("sound", false);
		}
		else if(sound==0){
		spe.putBoolean("sound", true);
		}
		
		 spe.putInt("level", seekbar.getProgress()+1);
		
		spe.commit();
		
		
		 if(sound==0){
		  System.out.println("sound is on");
		 }
		 else{
			System.out.println("sound is off");  
		 }
		 if(force==0){
		  System.out.println("force is on");
		 }
		 else{
		  System.out.println("force is off");
		 }
	   mListener.onSwitchFragmentSolo();


	}
	
 /**
  * Local two-player mode: "cpu" and "two" are both false. This path saves neither the level nor
  * anything else from the seek bar.
  */
 public void buttonClickVersus( View v)
 {
 	
	 if(snd)
	  {
		playing_keypress();
		}
	SharedPreferences.Editor spe = app_preferences.edit();
	
	spe.putBoolean("cpu", false);
	spe.putBoolean("two", false);
	spe.putInt("lang", lang);
	if(force==1){
	spe.putBoolean("force", false);
	}
	else if(force==0)
	{
	 spe.putBoolean("force", true);
	}
	
	if(sound==1){
		spe.putBoolean("sound", false);
	}
	else if(sound==0){
		spe.putBoolean("sound", true);
	    }
	spe.commit();
	
	
	
	mListener.onSwitchFragmentVS();
	
	
}
 
 /**
  * Online mode is marked by "two" being true and "cpu" being false. The level is not written on
  * this path either.
  */
 public void buttonClickOnline( View v)
 {
 	
	 if(snd)
	  {
		playing_keypress();
		}
	SharedPreferences.Editor spe = app_preferences.edit();
	
	spe.putBoolean("cpu", false);
	spe.putBoolean("two", true);
	spe.putInt("lang", lang);
	if(force==1){
	spe.putBoolean("force", false);
	}
	else if(force==0)
	{
	 spe.putBoolean("force", true);
	}
	
	if(sound==1){
		spe.putBoolean("sound", false);
	}
	else if(sound==0){
		spe.putBoolean("sound", true);
	}
	spe.commit();
	mListener.onSwitchFragmentOnline();
		
}
 /**
  * Saves only the language; the services button then switches through onSwitchFragment.
  */
 public void buttonClickServices()
 {
	if(snd)
	{
		playing_keypress();
	}
	SharedPreferences.Editor spe = app_preferences.edit();

	spe.putInt("lang", lang);
	spe.commit();
	
  }
 /**
  * Opens a chooser for a plain-text email. The subject and the chooser title follow lang. Any
  * other value keeps the English title and sets no subject.
  */
 public void buttonClickMail( View v)
 {

	 if(snd)
	  {
		playing_keypress();
		}

	  Intent   intent   =   new   Intent(Intent.ACTION_SEND);   
	  intent.setType("text/plain");   
	  intent.putExtra(android.content.Intent.EXTRA_EMAIL,   new   String[]   {
	          "sam.carter@mail.example" });
	  String title = "Send mail...";
		 
		  if(lang==1)
		  {
		  intent.putExtra(android.content.Intent.EXTRA_SUBJECT,  "Jeux De Dames Gratuit" );
		  title = "Envoyer un email";
		  }
		  else if(lang==0)
		  {
		  intent.putExtra(android.content.Intent.EXTRA_SUBJECT,  "Checkers Free" );
		  title = "Send mail...";
		  }
		  else if(lang==2)
		  {
		  intent.putExtra(android.content.Intent.EXTRA_SUBJECT,  "Checkers Gratis (Damas)" );
		  title = "Enviar correo...";
		  }    

	    startActivity(Intent.createChooser(intent, title ));
	 
	 
	
 }
 
  /**
   * Continues only when load is true: it saves lang and asks the host to open the saved game.
   * Otherwise it shows a localized toast.
   */
  public void buttonClickCont( View v)
 {
	  if(load){
	  if(snd)
	  {
		playing_keypress();
		}
		SharedPreferences.Editor spe = app_preferences.edit();
		spe.putInt("lang", lang);
		
		
		spe.commit();

		mListener.onSwitchFragmentCont();
	 
 }
	  else{
		  String s = "You have to Save first before you can Load a save game";
		  if(lang==1)
		  {
			  s = "Faut avoir sauvegarder avant de pouvoir continuer ";
		  }
		  else if(lang==2)
		  {
			  s = "Debes guardar primero, antes de poder cargar una partida guardada ";
		  }
		  Toast.makeText(getActivity(), s, Toast.LENGTH_LONG).show();
	  }
 }
  
  /**
   * Creates a new MediaPlayer per click and releases it on completion. Any exception, including
   * create() returning null, stores "sound" off, switches the sound button off and shows a toast.
   */
  public void playing_keypress()
  {
  	try {
  	   
  		 MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.keypress);
      	 mp.setOnCompletionListener(new OnCompletionListener(){

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Each click creates its own MediaPlayer, which is released here once playback
				// ends.
				mp.release();
				
			}});
      	 	mp.start();
          } catch (Exception ex) {
  	        
  		 // Turns sound off in preferences before toggling the field. Every caller checks snd
  		 // first, so sound is on at this point: buttonClickSound switches it off and does not play
  		 // again.
  		 SharedPreferences.Editor spe = app_preferences.edit();
  		spe.putBoolean("sound", false);
  		 	spe.commit();
  		buttonClickSound();
  			  
  		String s = "The sound is being turned off because its causing an error please send me mail with information about your phone to fix the problem";
  		if(lang == 1)
  		{
  			s ="Le son a ete enlever parce que il cause une erreure SVP envoyer moi un mail avec les information sur votre" +
		   		" telephone (marque et android version) pour remedier au probleme ";
  		}	
  		else if(lang == 2)
		{
			s = "Se va a desactivar el sonido porque está causando un error. Por favor, envíame un correo con información acerca de" +
					" tu teléfono para que pueda solucionártelo.";
		}
  		Toast.makeText(getActivity(), s ,Toast.LENGTH_LONG).show();
  		
  		 ex.printStackTrace();
          }
  }
   
  
  
 /**
  * Shows each welcome dialog at most once, because its flag is committed as false before the
  * dialog appears. It then sets every localized image, the on/off images for sound and force, the
  * spinner position and the purchase messages. It is called from onCreateView and from the spinner
  * listener.
  */
 public void update()
	  {
		  
      boolean welcome = app_preferences.getBoolean("welcome", true);
      boolean welcome_es = app_preferences.getBoolean("welcome_es", true);
      if(lang==1&&welcome){
    	  SharedPreferences.Editor spe = app_preferences.edit();
	       spe.putBoolean("welcome", false);
	       spe.commit();
    	  AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
          builder.setTitle("Information"); 
          builder.setIcon(R.drawable.ic_launcher);
   	  builder.setMessage("Bienvenue sur le jeux de dames checkers\n" +
   		    "Cette variante du jeu de dames avec 64 cases, appelée Draughts en Grande-Bretagne et Checkers aux Etats-Unis" +
   		    " les règles, elles sont différentes de celles du jeu de dames International les voici:" +
   		    "\n*Le pion ne peut jamais reculer, même en cas de prise.\n" +
   		    "*La dame se déplace dans toutes les directions, mais d'une seule case à la fois.\n" +
   		    "*En cas de prise, la dame doit se poser sur la case libre située immédiatement après la dernière pièce capturée.");
       
          builder.setPositiveButton("OK!", null);
       builder.show(); 
      }
      if(lang==2&&welcome_es){
    	  SharedPreferences.Editor spe = app_preferences.edit();
	       spe.putBoolean("welcome_es", false);
	       spe.commit();
    	  AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
          builder.setTitle("Información");
          builder.setIcon(R.drawable.ic_launcher);
          builder.setMessage("Bienvenido a Checkers.\n" +
      		    "Esta variante de las damas con 64 casillas, sigue las normas americanas y británicas, las cuales se diferencian de las normas españolas" +
      		    " en lo siguiente :\n* La dama reina se puede mover en todas direcciones, pero sólo de casilla en casilla." +
      		    "\n* Cuando una dama reina se come a otra ficha, se colocará en la siguiente casilla libre después de la ficha comida.");
          builder.setPositiveButton("Aceptar!",null);
          builder.show();
     	   
        }
		  // The French case reuses the English continue and language images. The Spanish case has
		  // its own.
		  switch (lang) {
			 case 0: {
			      versus.setImageResource(R.drawable.versus);
			      solo.setImageResource(R.drawable.solo);
			     
			      space.setImageResource(R.drawable.how);
	     	      this.forceB.setImageResource(R.drawable.force);
	     	      online.setImageResource(R.drawable.onlinebeta);

	    	      this.level.setImageResource(R.drawable.level);
	    	      this.soundB.setImageResource(R.drawable.sound);
	    	      this.lan.setImageResource(R.drawable.lang);
			  if(load){
	              cont.setImageResource(R.drawable.cont);
			  }
		      else{
		    	  cont.setImageResource(R.drawable.contno);
		      }
			  if(sound==1){
			    	 soundOn.setImageResource(R.drawable.off);
			    	
			     }
			     else if(sound==0)
			     {
			    	soundOn.setImageResource(R.drawable.on);
			     }
			  if(force==1){
			    	 forceOn.setImageResource(R.drawable.off);
			    
			     }
			     else if(force==0)
			     {
			    	 forceOn.setImageResource(R.drawable.on);
			     }
			    
			    // Keeps the spinner in step with lang when lang was set from preferences rather
			    // than from the spinner itself.
			    spinner.setSelection(0);
                this.already_lang = "Error purchasing: You have already purchased this item";
                this.information_lang = "Information";
                this.thankyou_lang = "Thank you for upgrading!";
				  break;
			  }
			  case 1: {
			    versus.setImageResource(R.drawable.deux);
			    solo.setImageResource(R.drawable.un);
			    space.setImageResource(R.drawable.comment);
			    online.setImageResource(R.drawable.onlinebeta_fr);
	     	    this.forceB.setImageResource(R.drawable.prise);
			 	 level.setImageResource(R.drawable.niveau);
			 	 soundB.setImageResource(R.drawable.son);
			 	 lan.setImageResource(R.drawable.lang);
				  if(load){
		              cont.setImageResource(R.drawable.cont);
				  }
			      else{
			    	  cont.setImageResource(R.drawable.contno);
			      }
			      spinner.setSelection(1);
			 	 
			     if(sound==1){
			    	 soundOn.setImageResource(R.drawable.non);
			    	
			     }
			     else if(sound==0)
			     {
			    	soundOn.setImageResource(R.drawable.oui);
			     }
			     if(force==1){
			    	 forceOn.setImageResource(R.drawable.non);
			    
			     }
			     else if(force==0)
			     {
			    	 forceOn.setImageResource(R.drawable.oui);
			     }
			     
			     this.thankyou_lang = "Merci pour votre soutien!";
			     this.already_lang = "Erreur d'achat: Vous avez déjà acheté cet article";
				 this.information_lang = "Information";
				  break;
			  }
			  case 2: {
				  versus.setImageResource(R.drawable.tplayer_es);
			      solo.setImageResource(R.drawable.oplayer_es);
			      lan.setImageResource(R.drawable.idioma);
			      this.online.setImageResource(R.drawable.onlinebeta_es);
				  if(load){
		              cont.setImageResource(R.drawable.cont_es);
				  }
			      else{
			    	  cont.setImageResource(R.drawable.contno_es);
			      }
	      
			      space.setImageResource(R.drawable.como_es);
			      forceB.setImageResource(R.drawable.forz);
			      level.setImageResource(R.drawable.nivel);
			 	 soundB.setImageResource(R.drawable.sonido);
			 	 if(sound==1){
			    	 soundOn.setImageResource(R.drawable.no);
			    	
			     }
			     else if(sound==0)
			     {
			    	soundOn.setImageResource(R.drawable.si);
			     }
			     if(force==1){
			    	 forceOn.setImageResource(R.drawable.no);
			    
			     }
			     else if(force==0)
			     {
			    	 forceOn.setImageResource(R.drawable.si);
			     }
			     
			      
			      this.thankyou_lang = "¡Gracias por comprarlo!";
			      this.already_lang = "Error al comprar: ya has comprado esto.";
				  this.information_lang = "Información";
			      spinner.setSelection(2);
				  break;
			  }
			  
		  }
	  }
 /**
  * The fetch runs on a separate thread because it does network I/O. The whole response is read
  * byte by byte into a buffer that starts at 50 bytes and grows as needed.
  */
 public void check(){
		Thread checkUpdate = new Thread() {

		     public void run() {
		        try {
		           URL updateURL = new URL("http://updates.example/checkersversion.txt");
		           URLConnection conn = updateURL.openConnection();
		           InputStream is = conn.getInputStream();
		           BufferedInputStream bis = new BufferedInputStream(is);
		           ByteArrayBuffer baf = new ByteArrayBuffer(50);

		           int current = 0;
		           // read() returns -1 at the end of the stream, which ends the copy loop.
		           while ((current = bis.read()) != -1) {
		              baf.append((byte) current);
		           }
		           bis.close();

		           String versionString = new String(baf.toByteArray());
		           int curVersion = getActivity().getPackageManager().
		                 getPackageInfo("aked.checkers", 0).versionCode;
		           // A body that does not parse as an integer throws, and the catch below swallows
		           // it, so no dialog appears.
		           int newVersion = Integer.valueOf(versionString);
			        // The update dialog is posted only when the remote number is strictly greater
			        // than the installed versionCode.
			        if(newVersion > curVersion){
			           mHandler.post(showUpdate);
			        }
		        } catch (Exception e) {
		            System.out.println("don't work :-(");
		        }
		     }
		  };
		checkUpdate.start();
	}
 /**
  * Runs on the UI thread through mHandler. It localizes the texts with lang. "Yes" opens the app's
  * store page and "No" only closes the dialog.
  */
 private Runnable showUpdate = new Runnable(){
    public void run(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	String yes = "";
		String no = "";
		builder.setIcon(R.drawable.ic_launcher);
		if(lang==0)
		{
			yes = "Yes";
			no = "No";
			builder.setTitle("Update Available");
	    	builder.setMessage("An update is available!\nDo you want to update?");
		}
		else if(lang ==1)
		{  
			yes = "Oui";
			no = "Non";
			builder.setTitle("Mise à jour disponible");
	    	builder.setMessage("Une mise à jour est disponible!\nVoulez vous mettre à jour?");
		}
		else if(lang ==2)
		{   
			yes = "Si";
			no = "No";
			builder.setTitle("Actualización Disponible");
	    	builder.setMessage("Hay una actualización disponible!\n¿Quieres actualizar?");
		}
		
    	builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int wich) {
              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=aked.checkers"));
              startActivity(intent);
           }
    	});
    	builder.setNegativeButton(no, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				
			}
		});
		
		builder.show();
    }
 };

	/**
	 * Only the services button uses the fragment itself as click listener; other buttons have their
	 * own anonymous listeners.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.buy1:
				buttonClickServices();
				mListener.onSwitchFragment();
				break;
		}
	}

	/**
	 * Shows a toast and then a dialog built from the google_service_alert layout, with fixed text
	 * in its two TextViews.
	 */
	private void alertWithText(){
	Toast.makeText(getActivity(), "In Alert", Toast.LENGTH_LONG).show();

	LayoutInflater factory = LayoutInflater.from(getActivity());

    final View textEntryView = factory.inflate(R.layout.google_service_alert, null);

    TextView rubrik = (TextView) textEntryView.findViewById(R.id.alertRubrik);
    TextView text = (TextView) textEntryView.findViewById(R.id.alert_test);
    rubrik.setText("rubrik");
    text.setText("Text");

    AlertDialog.Builder alert = new AlertDialog. Builder(getActivity());

    alert.setIcon(R.drawable.ic_launcher)
            .setTitle("Information")
            .setView(textEntryView)
            .setPositiveButton("OK!", null);

alert.show();
	}

	/**
	 * The helper is set to null after disposal, so that the purchase listener's null check returns
	 * early.
	 */
	@Override
    public void onDestroy() {
        super.onDestroy();

        // release the billing helper
        if (billing.mHelper != null) {
        	billing.mHelper.dispose();
        	billing.mHelper = null;
        }
    }

	 /**
	  * Stops with a toast if billing is not ready. Otherwise it launches the purchase for the
	  * no-ads product id with request code 0, and mPurchaseFinishedListener receives the result.
	  */
	 public void onButtonUpgradeClicked() {
	    
		 if (!billing.mBillingServiceReady) {
		      Toast.makeText(getActivity(), "Purchase requires Google Play Store (billing) on your Android.", Toast.LENGTH_LONG).show();
		      return;
		    }
	    		billing.mHelper.launchPurchaseFlow(getActivity(), g.getNoAdsId(),
	                0, mPurchaseFinishedListener, "extraData");
	 }
	 /**
	  * Checks run in order: a disposed helper returns, response -1005 returns with no message,
	  * response 7 shows already_lang, any other failure shows the result message, and an exception
	  * prints its trace. Only a successful purchase with the no-ads product id marks the
	  * application object as pro and calls initialiseStuff.
	  */
	 private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
	        {
	            // if we were disposed of in the meantime, quit.
	            if (billing.mHelper == null) return;
	            
	            try{
	            	if (result.getResponse() == -1005)
	            	{
	            		return;
	            	}
	            	else if (result.getResponse() == 7) 
	            	{
	                    
	            		Toast.makeText(getActivity().getApplicationContext(), already_lang, Toast.LENGTH_LONG ).show();
	                    System.out.println( "Already owned: ");
	                    return;
	            	} 
	            	else if (!result.isSuccess()) 
	            	{
                     Toast.makeText(getActivity().getApplicationContext(),"Error purchasing: " + result.getMessage(), Toast.LENGTH_LONG ).show();
                     return;
            	 	}
	            } catch (Exception ex)
	              {
	                   ex.printStackTrace();
	                   return;
	            } 

	            if (purchase.getSku().equals(g.getNoAdsId())) {
	            	Toast.makeText(getActivity().getApplicationContext(),thankyou_lang, Toast.LENGTH_LONG ).show();
	    			 g.isPro=true;
	    			 g.initialiseStuff();
	            }
	        }
	    };

	/**
	 * The billing helper gets the first chance to handle the result. super is called only when the
	 * helper exists and does not handle it; when mHelper is null, the result goes nowhere.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Pass on the activity result to the helper for handling
	    if (billing.mHelper != null && !billing.mHelper.handleActivityResult(requestCode, resultCode, data)) {
	        // not handled, so handle it ourselves (here's where you'd
	        // perform any handling of activity results not related to in-app
	        // billing...
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	}

	
	
}

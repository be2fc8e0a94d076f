/*
 * Fragment that shows the prompt about leaderboards and achievements through Google Play Services
 * in English, French or Spanish, and hands the button presses to a Listener. onCreateView picks
 * the language, records in shared preferences that the prompt has been shown, and fills the texts;
 * onClick forwards the two buttons to the Listener.
 */
package aked.checkers;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class Welcome extends Fragment implements View.OnClickListener {

	private SharedPreferences app_preferences;
	int lang=0;
	/**
	 * Implemented by the host, which must call setListener before any button is pressed, since
	 * onClick calls mListener without a null check.
	 */
	public interface Listener {

		void signIn();
		
		void done();
	}

	Listener mListener = null;

	public void setListener(Listener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.google_service_alert, container,
				false);
		app_preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The stored "lang" value (0 by default) is used only when the locale's display name
		// matches neither check below, which otherwise override it.
		lang=app_preferences.getInt("lang", 0);
		if(getResources().getConfiguration().locale.getDisplayName().contains("français"))
			lang=1;
		
		else if(getResources().getConfiguration().locale.getDisplayName().contains("español"))
			lang=2;

		TextView rubrik = (TextView) v.findViewById(R.id.alertRubrik);
		TextView text = (TextView) v.findViewById(R.id.alert_test);
		Button done = (Button) v.findViewById(R.id.done);
		done.setOnClickListener(this);
		Button signIn = (Button) v.findViewById(R.id.signInNow);
		signIn.setOnClickListener(this);
		// Stores "Service" = true each time the view is created; commit writes it synchronously.
		SharedPreferences.Editor spe = app_preferences.edit();
		spe.putBoolean("Service", true);
		spe.commit();
		// 0 is English, 1 French and 2 Spanish; any other stored value leaves the layout's own
		// texts in place.
		switch (lang)
		{
		  case 0:
			  done.setText("Done");
			  signIn.setText("Sign in Now");
			  rubrik.setText("Checkers Lederboards and Achivements!");
			  text.setText("Checkers suports leaderboards and achivements using Google Play Services.\n"
							+ "On the leaderboards, compare you scores against just your friends, "
							+ "or if you want, measure your skill against everybody who plays Checkers! As you play.\n" +
							"Sign in with your Google+ account to connect with Google Play game Services.");
		  break;
		  case 1:
			  signIn.setText("S'inscrire");
			  done.setText("Ok");
			  rubrik.setText("Classement et realisation pour le jeux de dames");
			  text.setText("Jeux de dames prend en charge les tableaux de classement eet les realisation en utilisant les services de google Play Game.\n"
							+ "Les tableaux de classement vous permettent de comparer vos scores a ceux de vos amis" +
							" et meme a ceaux de tous les joueurs de jeux de dames.Au fil des parties.\n" +
							"Inscrivez-vous avec votre compte Google+ pour vous connecter aux services Google Play Game.");
		  break;  
		  case 2:
			  signIn.setText("Inicia Sesión Ahora");
			  done.setText("Listo");
			  rubrik.setText("¡Tablas de Clasificación y Logros de Damas!");
			  text.setText("Damas utiliza Servicios de Google Play para sus tablas de clasificatión y logros.\n"
						+ "¡En las tablas de clasificatión, puede comparar sus resultados contra tus amigos" +
						" o si lo desea, mida su habilidad contra todos los juega Damas!" +
						" ¡Durante el juego.\n" +
						"Inicia sesión con tu cuenta de Google+ para conectar con Servicios de Google Play.");
		  break;
		}
		
		return v;
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the clicked view's id; other views are ignored.
		switch (view.getId()) {
		case R.id.done:
			mListener.done();
			break;
		case R.id.signInNow:
			mListener.signIn();
			break;
		}
	}
}

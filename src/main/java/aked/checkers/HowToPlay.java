/*
 * Shows this variant's rules in one of three languages, picked by the saved "lang" setting. It
 * reuses the Play Games notice layout with the sign-in button removed, and its one button ends the
 * activity.
 */
package aked.checkers;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The rules of this variant, in the saved language ("lang": 0 English, 1 French, 2 Spanish),
 * shown in the layout of the Play Games notice. Its button closes the screen.
 */
public class HowToPlay extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The notice layout supplies the title, body and button views, so these ids must stay in
		// it.
		setContentView(R.layout.google_service_alert);
		// With nothing saved, English (0) is used.
		int lang = PreferenceManager.getDefaultSharedPreferences(this).getInt("lang", 0);

		TextView rubrik = (TextView) findViewById(R.id.alertRubrik);
		TextView text = (TextView) findViewById(R.id.alert_test);
		Button done = (Button) findViewById(R.id.done);
		done.setOnClickListener(this);
		// GONE removes the notice's sign-in button without leaving an empty gap where it was.
		findViewById(R.id.signInNow).setVisibility(View.GONE);
		// A lang other than 0, 1 or 2 matches no case and leaves the layout's own texts.
		switch (lang)
		{
		  case 0:
			  done.setText("Done");
			  rubrik.setText("How to play");
			  text.setText("Checkers on 64 squares, with the American and British rules:\n"
							+ "*A man moves one square diagonally forward and never moves backwards, even to capture.\n"
							+ "*A man that reaches the last row becomes a king.\n"
							+ "*The king moves in all directions, but only one square at a time.\n"
							+ "*When capturing, the king lands on the free square right after the last piece captured.\n"
							+ "*With Force Jump on, a capture must be made when one is possible.");
		  break;
		  case 1:
			  done.setText("Ok");
			  rubrik.setText("Comment jouer");
			  text.setText("Jeu de dames sur 64 cases, avec les règles anglaises et américaines:\n"
							+ "*Le pion avance d'une case en diagonale et ne peut jamais reculer, même en cas de prise.\n"
							+ "*Le pion qui atteint la dernière rangée devient une dame.\n"
							+ "*La dame se déplace dans toutes les directions, mais d'une seule case à la fois.\n"
							+ "*En cas de prise, la dame se pose sur la case libre située juste après la dernière pièce prise.\n"
							+ "*Avec la prise forcée, il faut prendre quand une prise est possible.");
		  break;
		  case 2:
			  done.setText("Listo");
			  rubrik.setText("Cómo jugar");
			  text.setText("Damas de 64 casillas, con las normas americanas y británicas:\n"
							+ "*El peón avanza una casilla en diagonal y nunca retrocede, ni siquiera para comer.\n"
							+ "*El peón que llega a la última fila se convierte en dama reina.\n"
							+ "*La dama reina se mueve en todas direcciones, pero sólo de casilla en casilla.\n"
							+ "*Al comer, la dama reina se coloca en la casilla libre justo después de la última ficha comida.\n"
							+ "*Con el salto forzado, hay que comer cuando se puede.");
		  break;
		}
	}

	/**
	 * Only done is wired to this listener, so any click it gets closes the screen.
	 */
	@Override
	public void onClick(View view) {
		finish();
	}
}

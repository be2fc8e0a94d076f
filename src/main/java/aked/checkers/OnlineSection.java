/*
 * Builds the online-play menu screen: onCreateView inflates the online_section layout, sizes the
 * title, the four trans images and the three action buttons from the screen's pixel size, and
 * swaps their images according to the stored "lang" preference. Taps on the quick, invite and see
 * buttons pass through buttonClickQuick, buttonClickInvite and buttonClickSee to the matching
 * Listener callback. The host must call setListener before any of those buttons is tapped, because
 * the click handlers call mListener without checking it.
 */
package aked.checkers;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class OnlineSection extends Fragment {

    public interface Listener {
        void onQuickMatch();
        void onInvite();
        void onSeeInvitation();
    }

    /**
     * The four trans buttons only receive a size; no click handler is attached to them.
     */
    ImageButton quick,invite,see,trans1,trans2,trans3,trans4,title;
    private RelativeLayout relativeTitle;
    private SharedPreferences app_preferences;
    private int lang = 0;

    /**
     * Receives the three menu actions; it stays null until setListener is called.
     */
    Listener mListener = null;

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.online_section, container, false);

        relativeTitle = (RelativeLayout)v.findViewById(R.id.relativeTitle);

        app_preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The preference is read each time the view is built, so a language change shows the next
        // time the view is created; 1 and 2 pick the _fr and _es image sets in the switch below,
        // and 0 or any other value keeps the images the layout declares.
        lang = app_preferences.getInt("lang", 0);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Every row is a ninth of the screen height and half its width; on a 1080x1920 display
        // that is 213 by 540 pixels, and the title is 405 pixels wide.
        int heightItem = metrics.heightPixels/9;

        int widthItem = metrics.widthPixels/2;

        title = (ImageButton)v.findViewById(R.id.title);
        title.getLayoutParams().height = heightItem;
        title.getLayoutParams().width = (int)(widthItem*0.75);

        trans1 = (ImageButton)v.findViewById(R.id.trans1);
        trans1.getLayoutParams().height = heightItem;
        trans1.getLayoutParams().width = widthItem;

        trans2 = (ImageButton)v.findViewById(R.id.trans2);
        trans2.getLayoutParams().height = heightItem;
        trans2.getLayoutParams().width = widthItem;

        trans3 = (ImageButton)v.findViewById(R.id.trans3);
        trans3.getLayoutParams().height = heightItem;
        trans3.getLayoutParams().width = widthItem;

        trans4 = (ImageButton)v.findViewById(R.id.trans4);
        trans4.getLayoutParams().height = heightItem;
        trans4.getLayoutParams().width = widthItem;

        quick = (ImageButton)v.findViewById(R.id.quick);
        quick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClickQuick(v);
            }
        });
        quick.getLayoutParams().height = heightItem;
        quick.getLayoutParams().width = widthItem;

        invite = (ImageButton)v.findViewById(R.id.invite);
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClickInvite(v);
            }
        });
        invite.getLayoutParams().height = heightItem;
        invite.getLayoutParams().width = widthItem;

        see = (ImageButton)v.findViewById(R.id.see);
        see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClickSee(v);
            }
        });
        see.getLayoutParams().height = heightItem;
        see.getLayoutParams().width = widthItem;

        // The title row spans two item heights, 426 pixels in the example above, with its content
        // centred.
        relativeTitle.getLayoutParams().height= heightItem*2;
        relativeTitle.setGravity(Gravity.CENTER);

        switch (lang){
            case 1:
                quick.setImageResource(R.drawable.quick_fr);
                invite.setImageResource(R.drawable.invite_fr);
                see.setImageResource(R.drawable.see_fr);
                title.setImageResource(R.drawable.online_fr);
                break;
            case 2:
                quick.setImageResource(R.drawable.quick_es);
                invite.setImageResource(R.drawable.invitations_es);
                see.setImageResource(R.drawable.see_es);
                title.setImageResource(R.drawable.online_es);
                break;
            default:
                break;
        }
        return v;
    }

    protected void buttonClickSee(View v) {
        mListener.onSeeInvitation();
    }

    protected void buttonClickInvite(View v) {
        mListener.onInvite();
    }

    protected void buttonClickQuick(View v) {
        mListener.onQuickMatch();

    }


}

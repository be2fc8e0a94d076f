/*
 * Runs the app's launcher activity under Robolectric with native graphics, as a first start from
 * the phone's launcher would, and records its two screens. The activity class comes from the
 * package manager's launch intent for aked.checkers, so the test follows whatever the manifest
 * names. After each step Device.idle is called before the screen is described as text, which the
 * assertions search first for the sign-in notice and then for every main-menu control with its
 * label.
 */
package aked.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher activity comes up as a phone starts it, on a fresh install. It prints
 * what each screen shows and writes target/start-welcome.png and target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void freshInstallShowsTheNoticeThenTheMainMenu() throws Exception {
        Device.sound();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("aked.checkers");
        // Class.forName yields a Class<?>, hence the unchecked cast to an Activity class.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class
                .forName(launch.getComponent().getClassName());
        // setup takes the activity from creation through to visible, with the launch intent.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Device.idle();

        View screen = activity.getWindow().getDecorView();
        String welcome = Device.describe(screen);
        System.out.println("First screen:\n" + welcome);
        Device.screenshot(activity, "start-welcome");
        assertTrue(welcome, welcome.contains("signInNow: \"Sign in Now\""));
        // The Service preference reads false when it is absent, so this shows the first start
        // stored it as true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("Service", false));

        // Pressing Done on the notice is what brings up the main menu checked below.
        activity.findViewById(R.id.done).performClick();
        Device.idle();
        String menu = Device.describe(screen);
        System.out.println("After Done:\n" + menu);
        Device.screenshot(activity, "start");
        for (String control : new String[] { "cont: [contno]", "solo: [solo]", "versus: [versus]",
                "online: [onlinebeta]", "forceOn: [off]", "soundOn: [on]", "space: [how]",
                "about: [about]", "buy: [buy]", "buy1: [services]", "mail: [mail]" }) {
            assertTrue(control + " in\n" + menu, menu.contains(control));
        }
        // The main menu's linearLayout2 must hold exactly one child view.
        assertEquals(1, ((android.widget.LinearLayout) activity.findViewById(R.id.linearLayout2)).getChildCount());
    }
}

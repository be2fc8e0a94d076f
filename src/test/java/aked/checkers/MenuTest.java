/*
 * Drives the main menu in Robolectric by clicking its buttons and checking the images, dialogs,
 * toasts, started intents and default shared preferences that result. Each test starts a fresh
 * CheckersActivity through Device.start, and Device.idle runs pending main-looper work so a
 * click's effects exist before the asserts. Billing is steered through the static IabHelper.paying
 * and IabHelper.owned, which outlive a test, so tearDown restores them and stops any local HTTP
 * server after every test. The update tests serve a version string over HTTP and count requests in
 * the volatile asked field, which the server thread writes and the test thread polls.
 */
package aked.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main menu's jobs, from the launcher as a user uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Assigned at the start of every test; the helpers below read views and preferences through
     * it, so it must be set before any of them is called.
     */
    private CheckersActivity activity;
    /**
     * Stays null unless serveVersion ran; tearDown stops it so the next test can bind port 80
     * again.
     */
    private HttpServer updates;
    /**
     * Volatile because the HTTP handler increments it on the server's own thread while waitFor
     * lambdas read it on the test thread.
     */
    private volatile int asked = 0;

    @After
    public void tearDown() {
        // Resetting the statics keeps a paid purchase from one test turning the next test's unpaid
        // expectations true.
        IabHelper.paying = false;
        IabHelper.owned = new Inventory();
        if (updates != null) {
            // A delay of zero closes the listener at once rather than waiting for open exchanges.
            updates.stop(0);
        }
    }

    /**
     * The menu's language, toggles, level and purchase flag are all read back from these default
     * preferences.
     */
    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private String image(int id) {
        // Device.image yields a name for the drawable a view shows, compared below with names such
        // as "solo", "un" or "off".
        return Device.image(activity.findViewById(id));
    }

    /**
     * Positions 0, 1 and 2 are expected to give English, French and Spanish menus in the tests
     * below.
     */
    private void chooseLanguage(int position) {
        ((Spinner) activity.findViewById(R.id.spinner1)).setSelection(position);
        // Idling lets the spinner's selection listener run before the caller asserts.
        Device.idle();
    }

    private static String title(AlertDialog dialog) {
        // Dialogs are checked through their Robolectric shadow, which exposes the title set on the
        // builder.
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void theLanguageSpinnerSwitchesTheMenuAndWelcomesOnce() {
        activity = Device.start().get();
        chooseLanguage(1);
        assertEquals("un", image(R.id.solo));
        assertEquals("deux", image(R.id.versus));
        assertEquals("oui", image(R.id.soundOn));
        assertEquals("niveau", image(R.id.level));
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(welcome).getMessage().toString().startsWith("Bienvenue"));

        chooseLanguage(0);
        assertEquals("solo", image(R.id.solo));
        assertEquals("on", image(R.id.soundOn));
        chooseLanguage(1);
        // Only one dialog has been shown although position 1 was chosen twice, so the welcome
        // message appears just the first time.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        chooseLanguage(2);
        assertEquals("oplayer_es", image(R.id.solo));
        assertEquals("idioma", image(R.id.lang));
        assertEquals("Información", title(ShadowAlertDialog.getLatestAlertDialog()));
        Device.click(activity, R.id.versus);
        // The language index is expected in preferences once a game screen is opened, here through
        // versus, as 2 for the third entry.
        assertEquals(2, preferences().getInt("lang", 0));
    }

    @Test
    public void togglesAndLevelAreSavedWhenSoloOpens() {
        activity = Device.start().get();
        Device.click(activity, R.id.soundOn);
        assertEquals("off", image(R.id.soundOn));
        Device.click(activity, R.id.forceOn);
        assertEquals("on", image(R.id.forceOn));
        Device.click(activity, R.id.forceOn);
        assertEquals("off", image(R.id.forceOn));
        // The third click leaves force jump on, which is why the saved value is true below.
        Device.click(activity, R.id.forceOn);
        ((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(4);

        // Opening solo is what writes the toggles: cpu true and two false for a game against the
        // computer, plus the level from the seek bar, where progress 4 is saved as level 5 and
        // reported by the shown game board too.
        Device.click(activity, R.id.solo);
        SharedPreferences saved = preferences();
        assertTrue(saved.getBoolean("cpu", false));
        assertFalse(saved.getBoolean("two", true));
        assertTrue(saved.getBoolean("force", false));
        assertFalse(saved.getBoolean("sound", true));
        assertEquals(5, saved.getInt("level", 0));
        assertEquals(5, ((MainActivity) Device.shown(activity)).board.getLevel());
    }

    @Test
    public void aboutSpeaksTheChosenLanguage() {
        activity = Device.start().get();
        Device.click(activity, R.id.about);
        assertEquals("About Checkers", title(ShadowAlertDialog.getLatestAlertDialog()));
        chooseLanguage(1);
        // The same button reopened after switching to French must give the French title, so the
        // dialog is built from the current language each time.
        Device.click(activity, R.id.about);
        assertEquals("À propos du Jeux De Dames", title(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void mailOpensAChooserToTheContactAddress() {
        activity = Device.start().get();
        Device.click(activity, R.id.mail);
        // Mail starts a chooser whose EXTRA_INTENT holds the actual ACTION_SEND intent with
        // recipient and subject.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send mail...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("sam.carter@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Checkers Free", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void howToPlayShowsTheRulesInTheChosenLanguage() {
        activity = Device.start().get();
        chooseLanguage(1);
        Device.click(activity, R.id.space);
        Intent how = shadowOf(activity).getNextStartedActivity();
        assertEquals(HowToPlay.class.getName(), how.getComponent().getClassName());
        // The rules screen is built from the started intent and is expected to show the French
        // heading and text chosen before the click.
        HowToPlay rules = Robolectric.buildActivity(HowToPlay.class, how).setup().get();
        assertEquals("Comment jouer", ((TextView) rules.findViewById(R.id.alertRubrik)).getText());
        assertTrue(((TextView) rules.findViewById(R.id.alert_test)).getText().toString()
                .contains("ne peut jamais reculer"));
        // The done button finishes the rules activity.
        rules.findViewById(R.id.done).performClick();
        assertTrue(rules.isFinishing());
    }

    @Test
    public void theServicesButtonShowsTheNoticeAndSignsIn() {
        activity = Device.start().get();
        // Device.overflow returns null here, and again on the services screen, meaning no overflow
        // menu is expected on either.
        assertNull(Device.overflow(activity));
        Device.click(activity, R.id.buy1);
        assertTrue(Device.shown(activity) instanceof Welcome);
        assertNull(Device.overflow(activity));
        Device.click(activity, R.id.done);
        assertTrue(Device.shown(activity) instanceof First);
        // Leaving the services screen through done must not sign the user in; only signInNow does.
        assertFalse(activity.isSignedIn());

        Device.click(activity, R.id.buy1);
        Device.click(activity, R.id.signInNow);
        assertTrue(activity.isSignedIn());
        assertTrue(Device.shown(activity) instanceof First);
    }

    @Test
    public void theUnpaidStoreRefusesTheUpgradeAndTheAdsStay() {
        activity = Device.start().get();
        GlobalClass global = (GlobalClass) activity.getApplication();
        assertFalse(global.isPro);
        // The isPro flag is already stored at start, so the purchase result below overwrites an
        // existing value.
        assertTrue(preferences().contains("isPro"));

        Device.click(activity, R.id.buy);
        AlertDialog unlock = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unlock Pro Version !", title(unlock));
        // The negative button of the unlock dialog is the one that starts the purchase in these
        // tests.
        unlock.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertEquals("Error purchasing: The payment was not made.", ShadowToast.getTextOfLatestToast());
        assertFalse(global.isPro);
        assertFalse(preferences().getBoolean("isPro", true));
        // With the payment refused, isPro is stored as false and the ad container keeps its single
        // child.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.linearLayout2)).getChildCount());
    }

    @Test
    public void aPaidUpgradeRemovesTheAds() {
        activity = Device.start().get();
        // Setting the static paying flag makes the next purchase succeed; tearDown clears it
        // again.
        IabHelper.paying = true;
        Device.click(activity, R.id.buy);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertEquals("Thank you for upgrading!", ShadowToast.getTextOfLatestToast());
        assertTrue(((GlobalClass) activity.getApplication()).isPro);
        assertTrue(preferences().getBoolean("isPro", false));

        Device.click(activity, R.id.buy1);
        Device.click(activity, R.id.done);
        // Returning to the menu after a paid upgrade leaves the ad container with no children.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.linearLayout2)).getChildCount());
    }

    /**
     * The update server stand-in on this machine (the hosts file points updates.example here),
     * serving the given version.
     */
    private void serveVersion(final String version) throws Exception {
        // Binds port 80 on the local loopback interface; a backlog of 0 lets the system choose its
        // default queue length.
        updates = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        updates.createContext("/checkersversion.txt", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // Counts requests so a test can wait until the app has actually asked for the
                // version.
                asked++;
                // The length sent is the string length, which matches the byte count for the plain
                // digit strings used here.
                exchange.sendResponseHeaders(200, version.length());
                OutputStream body = exchange.getResponseBody();
                body.write(version.getBytes());
                body.close();
            }
        });
        updates.start();
    }

    @Test
    public void aNewerVersionOffersTheUpdate() throws Exception {
        // A served version of 201 is expected to produce the update dialog and record a nonzero
        // lastUpdateTime.
        serveVersion("201");
        activity = Device.start().get();
        Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Update Available", title(ShadowAlertDialog.getLatestAlertDialog()));
        assertTrue(preferences().getLong("lastUpdateTime", 0) > 0);
    }

    @Test
    public void theSameVersionOrNoServerOffersNothing() throws Exception {
        serveVersion("200");
        activity = Device.start().get();
        // Waiting for exactly one request proves the check happened, and the 500 ms pass gives a
        // late dialog time to appear before asserting none did.
        Device.waitFor(() -> asked == 1);
        Device.pass(500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        updates.stop(0);
        updates = null;

        // Zeroing lastUpdateTime makes the next check due again, this time with the server
        // stopped.
        preferences().edit().putLong("lastUpdateTime", 0).commit();
        Device.click(activity, R.id.buy1);
        Device.click(activity, R.id.done);
        // Returning to the first screen through the services screen is expected to repeat the
        // check, which fails to reach any server and must still show no dialog.
        Device.pass(1500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void onlineOpensTheOnlineMenuWhoseButtonsOpenTheLobby() {
        activity = Device.start().get();
        Device.click(activity, R.id.online);
        assertTrue(Device.shown(activity) instanceof OnlineSection);
        assertNull(Device.overflow(activity));
        // Opening the online menu saves two as true.
        assertTrue(preferences().getBoolean("two", false));
        // Each of the three online buttons must start the Lobby activity.
        for (int button : new int[] { R.id.quick, R.id.invite, R.id.see }) {
            Device.click(activity, button);
            assertEquals(Lobby.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

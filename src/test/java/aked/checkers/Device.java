package aked.checkers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's part under Robolectric: sound that plays, the main looper, the screen.
 */
final class Device {

    private Device() {
    }

    /**
     * Every sound the app opens plays for 100 ms.
     */
    static void sound() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(100, 0);
            }
        });
    }

    /**
     * The app started from its launcher after the Play Games notice has been seen once: the main
     * menu.
     */
    static ActivityController<CheckersActivity> start() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("Service", true).commit();
        sound();
        ActivityController<CheckersActivity> controller = Robolectric.buildActivity(CheckersActivity.class).setup();
        idle();
        return controller;
    }

    /**
     * The fragment on screen.
     */
    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * The name of the image a view shows, or null.
     */
    static String image(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        return drawable == null ? null
                : view.getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
    }

    /**
     * Runs the main looper through the next frame, where the window builds a new menu.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * The items the action bar's overflow lists when tapped, or null when it has no overflow.
     */
    static String overflow(Activity activity) {
        ArrayList<View> buttons = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(buttons, "More options",
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        if (buttons.isEmpty() || !buttons.get(0).isShown()) {
            return null;
        }
        buttons.get(0).performClick();
        idle();
        ListPopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        ListAdapter items = popup.getListView().getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(((MenuItem) items.getItem(i)).getTitle().toString());
        }
        popup.dismiss();
        return titles.toString();
    }

    /**
     * Runs the main looper, its clock in step with real time, until the condition holds; real
     * threads (the AI, sockets) go on meanwhile.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Lets time pass on the main looper (delayed posts run) and in real threads.
     */
    static void pass(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * What the screen shows: each shown view with an id, its text or the name of its image.
     */
    static String describe(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String shows = null;
        if (view instanceof TextView) {
            shows = "\"" + ((TextView) view).getText() + "\"";
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            shows = id > 0 ? "[" + view.getResources().getResourceEntryName(id) + "]" : "[image]";
        }
        if (view.getId() > 0 && shows != null) {
            String name;
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                name = "" + view.getId();
            }
            out.append(name).append(": ").append(shows).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/" + name + ".png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}

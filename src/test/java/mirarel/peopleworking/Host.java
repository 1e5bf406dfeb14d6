package mirarel.peopleworking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The app's host under Robolectric: starts the app as Android's launcher does and stands in for
 * the device's media decoder, noting each sound the app asks for.
 */
final class Host {

    /** The sounds the app has opened, in order. */
    static final List<DataSource> sounds = new ArrayList<>();

    /** The media players the app has created, in order. */
    static final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** The controller of the activity started last, which can turn its screen. */
    static ActivityController<? extends Activity> controller;

    private Host() {
    }

    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume and makes the activity visible, so views are
        // measured and tests can check their heights.
        controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Starts the manifest's launcher activity. */
    static Activity launch() throws ClassNotFoundException {
        // The lists are static and outlive a launch; clearing them keeps the counts to this launch
        // only.
        sounds.clear();
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Records every source the app sets and reports it as 10000 ms long, prepared with no
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(10_000, 0);
        });
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null without a launcher activity, and start then throws.
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** The source of a raw sound, as the app opens it. */
    static DataSource sound(int rawId) {
        Context context = RuntimeEnvironment.getApplication();
        // DataSource compares by this URI text, so the id form must match how the app names the
        // sound.
        return DataSource.toDataSource(context,
                Uri.parse("android.resource://" + context.getPackageName() + "/" + rawId));
    }

    /** How many of the app's media players have not been released. */
    static long unreleased() {
        // END is the state a player reaches once released.
        return players.stream().filter(p -> p.getState() != ShadowMediaPlayer.State.END).count();
    }

    /** Taps a view with a finger, as the user does. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // DOWN and UP 10 ms apart count as a click, far below the long-press timeout.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // The click is posted on ACTION_UP, so it runs only when the looper idles.
        ShadowLooper.idleMainLooper();
    }

    /** Lets time pass on the main thread. */
    static void wait(int millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Launches the app, lets the splash pass and starts the activity that it opened. */
    static MainMeniu menu() throws ClassNotFoundException {
        return menu(launch());
    }

    static MainMeniu menu(Activity intro) throws ClassNotFoundException {
        // The splash starts the menu only once 4000 ms pass; MenuTest shows 3900 ms is too early.
        wait(4000);
        // getNextStartedActivity consumes the intent, so a second call on the same splash gives
        // null.
        return (MainMeniu) start(shadowOf(intro).getNextStartedActivity());
    }

    static ListView drawer(Activity activity) {
        return activity.findViewById(R.id.left_drawer);
    }

    /** Starts the app, cancels the first-start language dialog and taps a drawer row. */
    static MainMeniu openRow(int row) throws ClassNotFoundException {
        MainMeniu menu = menu();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        tapRow(menu, row);
        wait(100);
        return menu;
    }

    /** The screen running in the menu's content frame, if any. */
    static Fragment screen(MainMeniu menu) {
        return menu.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The drawable resource an image view shows. */
    static int shown(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps a drawer row as the user does. */
    static void tapRow(MainMeniu menu, int row) {
        ListView list = drawer(menu);
        // Robolectric lays out no list rows until populateItems, so getChildAt would give null.
        shadowOf(list).populateItems();
        View rowView = list.getChildAt(row);
        list.performItemClick(rowView, row, row);
        ShadowLooper.idleMainLooper();
    }
}

/*
 * Exercises the Learn screen opened from drawer row 0. Each card shows a profession name and plays
 * that card's English sound. A tap replays it, and a horizontal swipe moves one card either way,
 * wrapping around at the ends. A swipe past the 24th card opens a done dialog whose buttons
 * restart the screen or quit to the drawer. The helper touch() builds these gestures from raw
 * motion events, and each test sets the menu field through openLearn().
 */
package mirarel.peopleworking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LearnTest {

    /**
     * Set by openLearn(); tests read it to find the drawer and the current screen.
     */
    private MainMeniu menu;

    private LearnFragment openLearn() throws Exception {
        menu = Host.openRow(0);
        return (LearnFragment) Host.screen(menu);
    }

    private String shownName(LearnFragment learn) {
        return ((TextView) learn.getView().findViewById(R.id.ProfTitle)).getText().toString();
    }

    /**
     * Equal start and end x gives a drag that does not move, which the screen treats as a tap.
     */
    private static void touch(View view, float fromX, float toX) {
        touch(view, fromX, toX, 100);
    }

    /**
     * Sends a down event, four evenly spaced moves and an up event, starting at y 100. For fromX
     * 100 and toX 400 the moves fall at x 175, 250, 325 and 400. The 600 ms wait lets the card
     * change and its sound start.
     */
    private static void touch(View view, float fromX, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 4, 100 + (toY - 100) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, toY, 0));
        Host.wait(600);
    }

    @Test
    public void learnShowsEveryCardOnceThenOffersRestartOrQuit() throws Exception {
        LearnFragment learn = openLearn();
        View image = learn.getView().findViewById(R.id.Image);
        assertTrue(image.getHeight() > 0);
        List<String> names = Arrays.asList(menu.getResources().getStringArray(R.array.job_names_en));
        String first = shownName(learn);
        // The shown name's index in job_names_en picks the sound_en entry, and sounds are recorded
        // in order, so the last one must be this card's.
        assertEquals(Host.sound(SourceData.sound_en[names.indexOf(first)]), Host.sounds.get(Host.sounds.size() - 1));

        // Clearing first lets the tap be checked to open exactly one sound, the same one.
        Host.sounds.clear();
        touch(image, 100, 100);
        assertEquals(Arrays.asList(Host.sound(SourceData.sound_en[names.indexOf(first)])), Host.sounds);

        Set<String> seen = new HashSet<>();
        seen.add(first);
        // 23 rightward swipes plus the first card must give 24 distinct names, so each card is
        // shown once.
        for (int i = 0; i < 23; i++) {
            touch(image, 100, 400);
            seen.add(shownName(learn));
        }
        assertEquals(24, seen.size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The 24th swipe goes past the last card, opening the done dialog and the applause sound.
        touch(image, 100, 400);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertTrue(Host.sounds.contains(Host.sound(R.raw.applause)));
        // Only one player is left unreleased, so each earlier sound's player was released.
        assertEquals(1, Host.unreleased());

        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.wait(100);
        Fragment again = Host.screen(menu);
        assertTrue(again instanceof LearnFragment);
        // A restart puts a new LearnFragment instance in the frame, not the old one.
        assertNotSame(learn, again);
    }

    @Test
    public void swipingBackwardsWrapsAroundAndQuitReopensTheLockedDrawer() throws Exception {
        LearnFragment learn = openLearn();
        View image = learn.getView().findViewById(R.id.Image);
        String first = shownName(learn);
        // A drag as far down as across leaves the card unchanged.
        touch(image, 100, 400, 400);
        assertEquals(first, shownName(learn));
        // A leftward swipe on the first card wraps around to the last.
        touch(image, 400, 100);
        String last = shownName(learn);
        assertNotEquals(first, last);
        touch(image, 100, 400);
        assertEquals(first, shownName(learn));
        // Forward then back must land on the first card again.
        touch(image, 100, 400);
        touch(image, 400, 100);
        assertEquals(first, shownName(learn));

        // Backward swipes also count all 24 cards before the done dialog appears.
        for (int i = 0; i < 23; i++) touch(image, 400, 100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        touch(image, 400, 100);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You learned all the professions!", shadowOf(done).getTitle().toString());
        // The negative button quits: the screen is removed and the drawer is shown open.
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.wait(100);
        DrawerLayout drawerLayout = menu.findViewById(R.id.drawer_layout);
        assertTrue(drawerLayout.isDrawerOpen(Host.drawer(menu)));
        assertNull(Host.screen(menu));
    }
}

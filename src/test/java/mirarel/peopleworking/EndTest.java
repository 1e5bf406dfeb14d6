/*
 * Checks the dialog that ends a game won without a single miss. win() drives the Play screen
 * through all 24 cards by always tapping the right choice, then returns the dialog fragment found
 * by its "dialog" tag. One test turns the screen and then checks the restored dialog's title, clip
 * and restart button. The other checks that its cancel button dismisses it and opens the drawer.
 * Each test relies on win() first to set the menu field.
 */
package mirarel.peopleworking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EndTest {

    /**
     * Set by win(); both tests later use it to reach the fragment manager and the drawer.
     */
    private MainMeniu menu;

    /** Plays a whole game without a mistake and returns the end dialog. */
    private EndFragment win() throws Exception {
        // Row 1 opens the Play screen, after openRow has cancelled the first-start language
        // dialog.
        menu = Host.openRow(1);
        View root = Host.screen(menu).getView();
        for (int i = 0; i < 24; i++) {
            // The asked card's number is the index of the Answer image's drawable in image_start,
            // and image_item is indexed by that same number.
            int card = Arrays.asList(SourceData.image_start).indexOf(Host.shown(root, R.id.Answer));
            int item = SourceData.image_item[card];
            // Sends a real touch to the choice whose drawable matches the asked card's item, so
            // every pick is right.
            Host.tap(root.findViewById(Host.shown(root, R.id.Quess1) == item ? R.id.Quess1 : R.id.Quess2));
            // 3500 ms lets the next card be dealt, as PlayTest also waits, so 24 rounds use up the
            // "Left: 24" count.
            Host.wait(3500);
        }
        // Null here means no end dialog was shown; the first test's assertNotNull catches that.
        return (EndFragment) menu.getFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void winningOpensEndDialogWithClipThatOutlastsTurningAndRestartStartsNewGame() throws Exception {
        assertNotNull(win());
        // Once the game is won, the content frame holds no screen.
        assertNull(Host.screen(menu));
        // Recreating the activity acts as a screen turn, so the dialog must be fetched again from
        // the new activity's fragment manager.
        Host.controller.recreate();
        menu = (MainMeniu) Host.controller.get();
        EndFragment end = (EndFragment) menu.getFragmentManager().findFragmentByTag("dialog");
        assertTrue(end.getDialog().isShowing());
        // The root view of any child gives the dialog's whole view tree, where the other views are
        // looked up.
        View view = end.getDialog().findViewById(R.id.FragLabel).getRootView();
        assertEquals("Game over", ((TextView) view.findViewById(R.id.FragLabel)).getText().toString());
        String clip = shadowOf((VideoView) view.findViewById(R.id.EndVideo)).getVideoURIString();
        // The clip URI ends in a raw resource id, and either of two end clips is accepted.
        assertTrue(clip.endsWith("/" + R.raw.end1) || clip.endsWith("/" + R.raw.end3));

        view.findViewById(R.id.RestartButton).performClick();
        // The 100 ms lets the fragment transaction that the click queued run.
        Host.wait(100);
        Fragment next = Host.screen(menu);
        assertTrue(next instanceof PlayFragment);
        assertEquals("Left: 24", ((TextView) next.getView().findViewById(R.id.ThisScore)).getText().toString());
    }

    @Test
    public void quittingTheEndDialogOpensTheDrawer() throws Exception {
        EndFragment end = win();
        end.getDialog().findViewById(R.id.CancelButton).performClick();
        Host.wait(100);
        DrawerLayout drawerLayout = menu.findViewById(R.id.drawer_layout);
        assertTrue(drawerLayout.isDrawerOpen(Host.drawer(menu)));
        assertNull(menu.getFragmentManager().findFragmentByTag("dialog"));
    }
}

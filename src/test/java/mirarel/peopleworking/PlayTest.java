/*
 * Exercises the Play screen opened from drawer row 1. It shows an asked card, two choices, a
 * "Left" count and three star lives. A right pick shows the card's full image and a correct sound,
 * and a second tap plus a wait deals the next card. Each wrong pick marks the choice red, plays
 * the wrong sound, vibrates and dims a star, and the third miss opens a "Game over" dialog that
 * restarts or quits. The card() and choice() helpers map drawables back to card numbers through
 * the image arrays.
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
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * Set by openPlay(); tests use it to reach the drawer, the vibrator and the current screen.
     */
    private MainMeniu menu;

    private PlayFragment openPlay() throws Exception {
        menu = Host.openRow(1);
        return (PlayFragment) Host.screen(menu);
    }

    /** The card the start image asks for. */
    private static int card(PlayFragment play) {
        // Gives the asked card's index in image_start, or -1 when the Answer image is not a start
        // image, as it is after a right pick shows the full image.
        return Arrays.asList(SourceData.image_start).indexOf(Host.shown(play.getView(), R.id.Answer));
    }

    /** The choice that shows the asked card's item, or the other one. */
    private static View choice(PlayFragment play, boolean right) {
        View first = play.getView().findViewById(R.id.Quess1);
        // Checks whether Quess1 shows the asked card's item. For example, if it does and right is
        // false, Quess2 is returned.
        boolean firstIsRight = Host.shown(play.getView(), R.id.Quess1) == SourceData.image_item[card(play)];
        return firstIsRight == right ? first : play.getView().findViewById(R.id.Quess2);
    }

    private static String score(PlayFragment play) {
        return ((TextView) play.getView().findViewById(R.id.ThisScore)).getText().toString();
    }

    @Test
    public void rightPickShowsFullImageAndDealsTheNextCard() throws Exception {
        PlayFragment play = openPlay();
        int card = card(play);
        assertTrue(card >= 0);
        // All three images must have laid out with a height.
        for (int id : new int[] {R.id.Answer, R.id.Quess1, R.id.Quess2}) {
            assertTrue(play.getView().findViewById(id).getHeight() > 0);
        }
        assertEquals(Host.sound(SourceData.sound_en[card]), Host.sounds.get(Host.sounds.size() - 1));
        assertEquals("Left: 24", score(play));

        View right = choice(play, true);
        Host.tap(right);
        // After a right pick the Answer image switches to the same card's image_full entry; the
        // cast makes both sides compare as int.
        assertEquals((int) SourceData.image_full[card], Host.shown(play.getView(), R.id.Answer));
        // Either of two correct sounds is accepted.
        assertTrue(Host.sounds.get(Host.sounds.size() - 1).equals(Host.sound(R.raw.correct_1))
                || Host.sounds.get(Host.sounds.size() - 1).equals(Host.sound(R.raw.correct_2)));
        // A second tap on the right choice plus 3500 ms deals a different card and lowers the
        // count to 23.
        Host.tap(right);
        Host.wait(3500);
        assertEquals("Left: 23", score(play));
        assertTrue(card(play) >= 0);
        assertNotEquals(card, card(play));
        // Only one media player is left unreleased after the sounds change.
        assertEquals(1, Host.unreleased());
    }

    @Test
    public void wrongPicksDimStarsAndTheThirdLosesThenRestarts() throws Exception {
        PlayFragment play = openPlay();
        View wrong = choice(play, false);
        // Wrong picks use performClick, which needs no touch events.
        wrong.performClick();
        assertEquals(R.drawable.border_red_l, shadowOf(wrong.getBackground()).getCreatedFromResId());
        assertEquals(Host.sound(R.raw.wrong_sound_2), Host.sounds.get(Host.sounds.size() - 1));
        assertTrue(shadowOf((Vibrator) menu.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // Stars go off from Life3 first, so after one miss Life2 is still on.
        assertEquals(android.R.drawable.btn_star_big_off, Host.shown(play.getView(), R.id.Life3));
        assertEquals(android.R.drawable.btn_star_big_on, Host.shown(play.getView(), R.id.Life2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Two more misses on the same choice make three and open the lost dialog.
        wrong.performClick();
        wrong.performClick();
        AlertDialog lost = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(lost.isShowing());
        assertEquals("Game over", shadowOf(lost).getTitle().toString());

        // Restart puts a new PlayFragment in the frame with all stars on again.
        lost.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.wait(100);
        Fragment again = Host.screen(menu);
        assertTrue(again instanceof PlayFragment);
        assertNotSame(play, again);
        assertEquals(android.R.drawable.btn_star_big_on, Host.shown(again.getView(), R.id.Life3));
    }

    @Test
    public void quittingTheLostDialogReopensTheLockedDrawer() throws Exception {
        PlayFragment play = openPlay();
        View wrong = choice(play, false);
        // Three misses bring up the lost dialog, and its negative button quits, removing the
        // screen, opening the drawer and restoring the menu title.
        for (int i = 0; i < 3; i++) wrong.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.wait(100);
        DrawerLayout drawerLayout = menu.findViewById(R.id.drawer_layout);
        assertTrue(drawerLayout.isDrawerOpen(Host.drawer(menu)));
        assertNull(Host.screen(menu));
        assertEquals("Professions", menu.getActionBar().getTitle().toString());
    }
}

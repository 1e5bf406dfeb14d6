/*
 * Checks the menu activity as a whole. The splash opens it after a delay of between 3.9 and 4 s.
 * Its drawer has three rows, and the last row shows the current language's flag and name. A
 * language picked in the first-start dialog is stored in default preferences and reused on the
 * next start. Another test walks the home and back buttons through opening a screen, quitting it
 * and leaving the app. rowImage reads a row's flag drawable for these checks.
 */
package mirarel.peopleworking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Taken from the test application so it can be used before any activity starts.
     */
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void splashShowsLabelsThenOpensMenu() throws Exception {
        Activity intro = Host.launch();
        assertTrue(intro instanceof Intro);
        assertFalse(intro.getActionBar().isShowing());
        TextView label1 = intro.findViewById(R.id.Label1);
        // With no language stored yet, the splash shows entry 1 of learn_label1.
        assertEquals(res.getStringArray(R.array.learn_label1)[1], label1.getText().toString());
        // Nothing is started at 3900 ms and the menu is started by 4000 ms, which bounds the
        // splash delay.
        Host.wait(3900);
        assertNull(shadowOf(intro).peekNextStartedActivity());
        Host.wait(100);
        assertEquals(MainMeniu.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void menuShowsDrawerRowsInCurrentLanguage() throws Exception {
        MainMeniu menu = Host.menu();
        ListView list = Host.drawer(menu);
        shadowOf(list).populateItems();
        // Row 2 is the language row, shown with the English flag and name before any choice.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Professions", menu.getActionBar().getTitle().toString());
        assertEquals(R.drawable.flag_en, rowImage(menu, 2));
        TextView name = list.getChildAt(2).findViewById(R.id.SelectLanguge);
        assertEquals("English", name.getText().toString());
        DrawerLayout drawerLayout = menu.findViewById(R.id.drawer_layout);
        assertTrue(drawerLayout.isDrawerOpen(list));
    }

    @Test
    public void firstStartAsksLanguageAndNextStartRemembersIt() throws Exception {
        MainMeniu menu = Host.menu();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Item 0 is the language with the flag_lt flag. OK stores its index under the
        // file_language key, and the default of 10 passed to getInt makes a missing value fail the
        // check.
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.wait(100);
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(menu)
                .getInt(menu.getString(R.string.file_language), 10));
        assertEquals("Profesijos", menu.getActionBar().getTitle().toString());
        assertEquals(R.drawable.flag_lt, rowImage(menu, 2));

        // Preferences persist within the test, so a second launch shows the stored language on the
        // splash and asks no language again.
        Activity intro = Host.launch();
        assertEquals("Mokykimės", ((TextView) intro.findViewById(R.id.Label1)).getText().toString());
        MainMeniu again = Host.menu(intro);
        assertEquals("Profesijos", again.getActionBar().getTitle().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Tapping row 2 reopens the language dialog, titled in the current language.
        Host.tapRow(again, 2);
        AlertDialog later = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Pasirinkite kalbą", shadowOf(later).getTitle().toString());
        // Picking item 3 and then pressing the negative button discards the pick, leaving title
        // and flag as they were.
        shadowOf(later).clickOnItem(3);
        later.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.wait(100);
        assertFalse(later.isShowing());
        assertEquals("Profesijos", again.getActionBar().getTitle().toString());
        assertEquals(R.drawable.flag_lt, rowImage(again, 2));
    }

    /**
     * Returns the drawable id shown by a drawer row's image, after populateItems has built the
     * rows.
     */
    private static int rowImage(MainMeniu menu, int row) {
        ListView list = Host.drawer(menu);
        shadowOf(list).populateItems();
        return Host.shown(list.getChildAt(row), R.id.Image);
    }

    @Test
    public void backAndHomeLeaveAScreenOrTheApp() throws Exception {
        MainMeniu menu = Host.menu();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        DrawerLayout drawerLayout = menu.findViewById(R.id.drawer_layout);
        ListView list = Host.drawer(menu);
        // With no screen open, home leaves the drawer open.
        shadowOf(menu).clickMenuItem(android.R.id.home);
        assertTrue(drawerLayout.isDrawerOpen(list));

        // Tapping row 0 closes the drawer and opens the Learn screen titled "Learn".
        Host.tapRow(menu, 0);
        assertFalse(drawerLayout.isDrawerOpen(list));
        assertEquals("Learn", menu.getActionBar().getTitle().toString());
        menu.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Quit the game?", shadowOf(ask).getTitle().toString());
        // Back on a screen asks whether to quit, and the positive button keeps the Learn screen.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(menu.getFragmentManager().findFragmentById(R.id.content_frame) instanceof LearnFragment);

        menu.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.wait(100);
        assertTrue(drawerLayout.isDrawerOpen(list));
        assertNull(menu.getFragmentManager().findFragmentById(R.id.content_frame));
        assertEquals("Professions", menu.getActionBar().getTitle().toString());
        View frame = menu.findViewById(R.id.content_frame);
        assertEquals(R.drawable.main, shadowOf(frame.getBackground()).getCreatedFromResId());

        Host.tapRow(menu, 1);
        // On the Play screen home toggles the drawer open and then closed; a third press, once 100
        // ms pass, leaves the content frame empty.
        shadowOf(menu).clickMenuItem(android.R.id.home);
        assertTrue(drawerLayout.isDrawerOpen(list));
        shadowOf(menu).clickMenuItem(android.R.id.home);
        assertFalse(drawerLayout.isDrawerOpen(list));
        shadowOf(menu).clickMenuItem(android.R.id.home);
        Host.wait(100);
        assertNull(menu.getFragmentManager().findFragmentById(R.id.content_frame));

        // Back with no screen open finishes the activity.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }
}

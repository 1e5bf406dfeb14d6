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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void splashShowsLabelsThenOpensMenu() throws Exception {
        Activity intro = Host.launch();
        assertTrue(intro instanceof Intro);
        assertFalse(intro.getActionBar().isShowing());
        TextView label1 = intro.findViewById(R.id.Label1);
        assertEquals(res.getStringArray(R.array.learn_label1)[1], label1.getText().toString());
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
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Professions", menu.getActionBar().getTitle().toString());
        ImageView flag = list.getChildAt(2).findViewById(R.id.Image);
        assertEquals(R.drawable.flag_en, shadowOf(flag.getDrawable()).getCreatedFromResId());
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
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(menu)
                .getInt(menu.getString(R.string.file_language), 10));
        assertEquals("Profesijos", menu.getActionBar().getTitle().toString());
    }
}

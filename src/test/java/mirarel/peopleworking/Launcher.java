/*
 * Launches the app and prints, rather than asserts, what each step shows. It prints the splash
 * activity with its two labels, then the menu activity and title once Host.menu has waited 4 s.
 * Next come the drawer's open state and each row's image resource name and text. Last, if a dialog
 * is showing, it prints that dialog's title and items.
 */
package mirarel.peopleworking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.support.v4.widget.DrawerLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric as Android's launcher does and prints what the screen shows:
 * mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // Host.launch clears the recorded sounds and players and starts whatever the package
        // manager names as the launch activity.
        Activity intro = Host.launch();
        System.out.println("Launcher activity: " + intro.getClass().getName() + ", shows \""
                + ((TextView) intro.findViewById(R.id.Label1)).getText() + " "
                + ((TextView) intro.findViewById(R.id.Label2)).getText() + "\"");
        // Host.menu waits 4000 ms, then starts the activity the splash asked for.
        MainMeniu menu = Host.menu(intro);
        Resources res = menu.getResources();
        System.out.println("After 4 s: " + menu.getClass().getName() + ", title \""
                + menu.getActionBar().getTitle() + "\"");
        ListView list = Host.drawer(menu);
        DrawerLayout drawerLayout = menu.findViewById(R.id.drawer_layout);
        System.out.println("Drawer " + (drawerLayout.isDrawerOpen(list) ? "open" : "closed") + ":");
        // populateItems makes the ListView build its row views, without which getChildAt returns
        // nothing.
        shadowOf(list).populateItems();
        for (int row = 0; row < list.getChildCount(); row++) {
            ImageView image = list.getChildAt(row).findViewById(R.id.Image);
            TextView text = list.getChildAt(row).findViewById(R.id.SelectLanguge);
            // getResourceEntryName turns the drawable id into its resource name, such as flag_en
            // on the language row.
            System.out.println("  row " + row + ": image "
                    + res.getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId())
                    + " " + text.getText());
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The null check covers runs where no dialog was ever created.
        if (dialog != null && dialog.isShowing()) {
            System.out.print("Dialog \"" + shadowOf(dialog).getTitle() + "\":");
            for (CharSequence item : shadowOf(dialog).getItems()) System.out.print(" " + item);
            System.out.println();
        }
    }
}

/*
 * An activity whose navigation drawer serves as the main menu: the drawer stays locked open while
 * the content frame is empty, and choosing an entry swaps a fragment into the frame, unlocks and
 * closes the drawer. Reopening the drawer removes that fragment again, so the drawer's open state
 * and the frame's content move together. A language index kept in the default shared preferences
 * picks the localized strings, menu labels and drawer images that changeLanguage loads into
 * fields, which the dialogs and titles later read. An interstitial ad is loaded at start and
 * shown, then reloaded, when an entry is chosen or back is pressed over a fragment.
 */
package mirarel.peopleworking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainMeniu extends Activity {

    Context context = this;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    FrameLayout background;
    private String confirm;
    private String cancel;
    private String endGame;
    private String continueGame;
    private String quitGame;
    private String[] language;
    /**
     * Static, so it is shared by every instance; indices 0 and 1 title the two fragments, 3 titles
     * the language dialog and 4 is the menu title.
     */
    static String[] meniuLabels;
    private String[] meniuList;
    /**
     * Three image resource ids for the drawer rows, filled by changeLanguage from the SourceData
     * arrays at the language index.
     */
    private Integer[] meniuItems = new Integer[3];
    /**
     * Last drawer position chosen; startFragment reads it rather than taking a parameter.
     */
    int openFragment;
    /**
     * Restored when the drawer closes; it is set only when a fragment starts, so it is null before
     * the first choice.
     */
    private String savedTitle;

    AdView adv;
    InterstitialAd intAd;
    /**
     * 10 means no language has been stored yet; getPref overwrites it with the stored value or
     * this same sentinel.
     */
    private int languageSelection = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_meniu);
        getActionBar().setHomeButtonEnabled(true);

        // initialise must come first because changeLanguage sets the adapter on mDrawerList.
        initialise();
        getPref();
        // With the sentinel 10, changeLanguage falls to its default branches (index 1 and the _en
        // arrays), and the dialog then asks for a real choice.
        if (languageSelection == 10){
            changeLanguage(languageSelection);
            // Set after changeLanguage, because meniuLabels is only loaded there.
            setTitle(meniuLabels[4]);
            languageSelectDialog();
        }
        else{
            changeLanguage(languageSelection);
            setTitle(meniuLabels[4]);
        }

        mDrawerLayout.openDrawer(mDrawerList);
        // Locked open at start, so the menu fills the screen until an entry is chosen.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Returning to the drawer discards the current fragment and restores the menu
                // title and background, whatever opened it.
                setTitle(meniuLabels[4]);
                background.setBackgroundResource(R.drawable.main);
                Fragment details = MainMeniu.this.getFragmentManager().findFragmentById(R.id.content_frame);
                FragmentTransaction ft = MainMeniu.this.getFragmentManager().beginTransaction();
                if (details != null) {
                    ft.remove(details);
                    ft.commit();
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                } else {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Shows the title of the fragment started by startFragment.
                setTitle(savedTitle);
            }

            @Override
            public void onDrawerStateChanged(int i) {
            }
        });


        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // Loading begins now so an ad may be ready by the first selection; if it is not, selection
        // proceeds without one.
        intAd = new InterstitialAd(this);
        intAd.setAdUnitId(getResources().getString(R.string.ad_int_main));
        requestNewInterstitial();
    }
    /**
     * A shown interstitial is not shown again, so each show is followed by a fresh load.
     */
    private void requestNewInterstitial(){
        AdRequest adRequest = new AdRequest.Builder().build();
        intAd.loadAd(adRequest);
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView adapter, View view, int i, long l){
            selectItem(i);
        }
    }

    private void selectItem(int position){

        openFragment = position;

        if (intAd.isLoaded())
        {
            //Show the ad
            intAd.show();
            // Load a new ad
            requestNewInterstitial();
        }
        // The fragment starts whether or not an ad was shown.
        startFragment();
    }

    public void startFragment(){

        // Positions above 2 do nothing at all.
        if (openFragment <= 2) {
            switch(openFragment){
                case 0:
                    Fragment fragment0 =  new LearnFragment();
                    Bundle args0 = new Bundle();
                    fragment0.setArguments(args0);
                    FragmentManager fragmentManager0 = getFragmentManager();
                    fragmentManager0.beginTransaction().replace(R.id.content_frame, fragment0).commit();
                    break;
                case 1:
                    Fragment fragment1 =  new PlayFragment();
                    Bundle args1 = new Bundle();
                    fragment1.setArguments(args1);
                    FragmentManager fragmentManager1 = getFragmentManager();
                    fragmentManager1.beginTransaction().replace(R.id.content_frame, fragment1).commit();
                    break;
                // Returns early, so the drawer stays open and locked, no item is checked and the
                // title is unchanged.
                case 2 :
                    languageSelectDialog();
                    return;
                default:
                    break;
            }
            // Reached only for positions 0 and 1, after the frame has been replaced.
            mDrawerList.setItemChecked(openFragment, true);
            setTitle(meniuLabels[openFragment]);
            savedTitle = meniuLabels[openFragment];
            mDrawerLayout.closeDrawer(mDrawerList);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            // Clears the drawable set in onDrawerOpened so the fragment is not drawn over the menu
            // picture.
            background.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    public void changeLanguage(int i) {

        // The five arrays share one index per language; the first switch uses i for 0 to 4, else
        // index 1.
        String[] continueGameList = getResources().getStringArray(R.array.continue_game);
        String[] endGameList = getResources().getStringArray(R.array.end_game_title);
        String[] quitGameList = getResources().getStringArray(R.array.quit_game);
        String[] confirmList = getResources().getStringArray(R.array.ok);
        String[] cancelList = getResources().getStringArray(R.array.cancel);
        switch(i){
            case 0: case 1: case 2: case 3:case 4:
                confirm = confirmList[i];
                cancel = cancelList[i];
                continueGame = continueGameList[i];
                endGame = endGameList[i];
                quitGame = quitGameList[i];
                meniuItems[0] = SourceData.learn_image[i];
                meniuItems[1] = SourceData.play_image[i];
                meniuItems[2] = SourceData.flag_image[i];
                break;
            default:
                confirm = confirmList[1];
                cancel = cancelList[1];
                continueGame = continueGameList[1];
                endGame = endGameList[1];
                quitGame = quitGameList[1];
                meniuItems[0] = SourceData.learn_image[1];
                meniuItems[1] = SourceData.play_image[1];
                meniuItems[2] = SourceData.flag_image[1];
                break;
        }

        // Any other value, such as the sentinel 10, loads the same _en arrays as case 1, so it
        // acts exactly like index 1.
        switch(i){
            case 0:
                language = getResources().getStringArray(R.array.language_list_lt);
                meniuLabels = getResources().getStringArray(R.array.meniu_labels_lt);
                break;
            case 1:
                language = getResources().getStringArray(R.array.language_list_en);
                meniuLabels = getResources().getStringArray(R.array.meniu_labels_en);
                break;
            case 2:
                language = getResources().getStringArray(R.array.language_list_ru);
                meniuLabels = getResources().getStringArray(R.array.meniu_labels_ru);
                break;
            case 3:
                language = getResources().getStringArray(R.array.language_list_fr);
                meniuLabels = getResources().getStringArray(R.array.meniu_labels_fr);
                break;
            case 4:
                language = getResources().getStringArray(R.array.language_list_de);
                meniuLabels = getResources().getStringArray(R.array.meniu_labels_de);
                break;
            default:
                language = getResources().getStringArray(R.array.language_list_en);
                meniuLabels = getResources().getStringArray(R.array.meniu_labels_en);
                break;
        }
        // The same label array is used for every language; i is passed to the adapter together
        // with the labels and images.
        meniuList = getResources().getStringArray(R.array.list_view_labels);
        CustomArrayAdapter adapter = new CustomArrayAdapter(this, meniuList, meniuItems, i);
        // Setting a new adapter redraws the drawer rows at once.
        mDrawerList.setAdapter(adapter);
    }

    @Override
    public void setTitle(CharSequence title){
        // Every title, including those from the drawer listener, goes to the action bar.
        getActionBar().setTitle(title);
    }

    public void initialise(){
        // Needs setContentView to have run, or these lookups return null.
        mDrawerLayout =  (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        background = (FrameLayout)findViewById(R.id.content_frame);
    }

    @Override
    public void onBackPressed() {
        // With a fragment shown, back asks for confirmation instead of leaving; with an empty
        // frame it ends the activity.
        Fragment details = MainMeniu.this.getFragmentManager().findFragmentById(R.id.content_frame);
        MainMeniu.this.getFragmentManager().beginTransaction();
        if (details != null) {
            if (intAd.isLoaded())
            {
                //Show the ad
                intAd.show();
                // Load a new ad
                requestNewInterstitial();
            }
            BackPressedDialog();
        } else {
            finish();
        }
    }

    /**
     * Continue only dismisses the dialog; quit opens the drawer, which fires onDrawerOpened and
     * removes the fragment. Its button and title texts come from changeLanguage, so that must have
     * run first.
     */
    public void BackPressedDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(continueGame,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }
        ).setNegativeButton(quitGame,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        mDrawerLayout.openDrawer(mDrawerList);
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                    }
                }
        );
        builder.setIcon(R.drawable.icon2).setTitle(endGame);
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reads language and meniuLabels[3], so changeLanguage must have run before. Item 0 is always
     * preselected, not the current language.
     */
    public void languageSelectDialog() {

        AlertDialog.Builder languageDialog = new AlertDialog.Builder(this);
        languageDialog.setTitle(meniuLabels[3]);
        languageDialog.setSingleChoiceItems(language, 0, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The guard skips the update when the list reports no checked item, a negative
                // position.
                int position = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
                if(position >=0) {
                    // Stored before applying, so getPref finds it on the next start and onCreate
                    // no longer shows this dialog.
                    writePref(position);
                    changeLanguage(position);
                    // Only the menu title is refreshed, matching the drawer being the visible
                    // screen.
                    setTitle(meniuLabels[4]);
                }
            }
        }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alert = languageDialog.create();
        alert.show();
    }

    public void sharedPref(){
        SharedPreferences sharedPref = context.getSharedPreferences(
                getString(R.string.file_language), Context.MODE_PRIVATE);
    }

    /**
     * Stored in the default preferences under the key string R.string.file_language; commit writes
     * synchronously.
     */
    public void writePref(int i){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(getString(R.string.file_language), i);
        editor.commit();
    }

    public void getPref(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 10 when nothing has been stored under that key.
        languageSelection = preferences.getInt(getString(R.string.file_language),10);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean handled = false;
        if(item.getItemId() == android.R.id.home)
        {
            if(mDrawerLayout.isDrawerOpen(mDrawerList)) {
                Fragment details = MainMeniu.this.getFragmentManager().findFragmentById(R.id.content_frame);
                MainMeniu.this.getFragmentManager().beginTransaction();
                if(details == null){
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                } else {
                    mDrawerLayout.closeDrawer(mDrawerList);
                }
                handled = true;
            }else{
                mDrawerLayout.openDrawer(mDrawerList);
                handled = true;}
        }
        else
            handled = super.onOptionsItemSelected(item);
        return handled;
    }
}

/*
 * Shows an end-of-game dialog that plays one of two videos at random, labels its buttons and title
 * in the stored language, and starts loading an interstitial ad. onCreateDialog reads the language
 * from default shared preferences, picks the strings, then wires the views. Either button shows
 * the ad if it has loaded, acts on the host activity, then dismisses the dialog. Restart swaps a
 * new PlayFragment into the content frame, while quit opens the navigation drawer and locks it
 * open.
 */
package mirarel.peopleworking;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class EndFragment extends DialogFragment{	
	Button cancelButton, restartButton;
	TextView fragLabel;
	VideoView video;
	String restartGame, endGame, endGameTitle;
	/**
	 * 10 means no language is stored; getName then takes the default branch, index 1.
	 */
	int languageSelection = 10;
	
	static int index;

	/**
	 * Instances come from newInstance; the constructor is public so that Android can re-create the
	 * dialog after a rotation or a restore.
	 */
	public EndFragment(){}

	public static EndFragment newInstance(){
		EndFragment f = new EndFragment();
		return f;
	}
	int callingAd;
	InterstitialAd intAd;
	
	@Override
	@SuppressWarnings("deprecation")
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// inflate'ina layout'a sukuriant view
		View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_end_game, null);
		
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		
		// pridedam reklama
		intAd = new InterstitialAd(getActivity());
		// The ad loads in the background, so isLoaded stays false until it arrives, and a button
		// pressed before then skips the ad.
		intAd.setAdUnitId(getResources().getString(R.string.ad_int_end_game));
		requestNewInterstitial();
		
		// getPref must run before getName, because getName reads languageSelection. The button and
		// label lookups come later and receive the strings already chosen.
		getPref(); // gauna salvestus duomenis
		getName(); // nustato rodomus duomenis
		setName(); // nustato teksta/varda
		
		// initialising buttons, textviews, layouts, etc.
		cancelButton = (Button) view.findViewById(R.id.CancelButton);
		restartButton = (Button) view.findViewById(R.id.RestartButton);
		fragLabel = (TextView) view.findViewById(R.id.FragLabel);
		video = (VideoView) view.findViewById(R.id.EndVideo);
		
		// priskiria pagal kalba parinktus tekstus
    	 restartButton.setText(restartGame);
    	 cancelButton.setText(endGame);
    	 fragLabel.setText(endGameTitle);
    	 
    	 // video stuff
    	 video.setZOrderOnTop(true);
    	 
    	 // isgauna videa (random)
    	 int selectEnd = new Random().nextInt(2);
         
         switch (selectEnd){
         case 0: video.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.end1)); break; 
         case 1: video.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.end3)); break;  
         }
         video.requestFocus();
         video.start();
         
		// listeneris mygtukams
    	 cancelButton.setOnClickListener(new View.OnClickListener() {
	    	  public void onClick(View v) {
	    	     // The drawer is opened whether or not an ad is shown, so the user is not left on
	    	     // the finished game.
	    	     if (intAd.isLoaded()) intAd.show();	    	      
	    	     cancelButton();
	    	     EndFragment.this.dismiss();
	    	  }

	    	});
    	 
    	 restartButton.setOnClickListener(new View.OnClickListener() {
	    	  public void onClick(View v) {
	    	     if (intAd.isLoaded()) intAd.show();
	    	     confirmButton();
	    	     EndFragment.this.dismiss();
	    	  }

	    	});
    	 
		return builder.create();
	}
	
	/**
	 * Finds drawer_layout and left_drawer in the host activity, so it needs a host whose layout
	 * has both. LOCK_MODE_LOCKED_OPEN keeps the drawer from being closed by the user's gestures.
	 */
	public void cancelButton(){
		DrawerLayout mDrawerLayout;
		ListView mDrawerList;
		
		mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
		mDrawerList= (ListView) getActivity().findViewById(R.id.left_drawer);
		mDrawerLayout.openDrawer(mDrawerList);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
	}
	
	/**
	 * Replaces whatever fills content_frame with a fresh PlayFragment, passing an empty arguments
	 * bundle. The transaction goes through the fragment manager this dialog is attached to.
	 */
	public void confirmButton(){
		Fragment fragment=new PlayFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		FragmentManager fragmentManager = getFragmentManager();
			
		fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
	}
	
	public void setName(){}
	
	
	 /**
	  * Takes the same index from three parallel arrays: restart, quit and title. Each array
	  * therefore needs six entries for index 5. Example: a stored 3 gives the fourth entry of
	  * each, and a stored 10 gives entry 1.
	  */
	 public void getName(){
	    	// kalbos parinkimas
	    	 // 0 - LT, 1- EN, 2 - RU, 3 - FR, 4 - DE, 5 - LV
	    		String[] restartGameList = getResources().getStringArray(R.array.restart_game);
	    		String[] endGameList = getResources().getStringArray(R.array.quit_game);
	    		String[] endGameTitleList = getResources().getStringArray(R.array.end_game_ls_label);
	    		
	    		// pagal kalba priskiria mygtukams teksta
	            switch (languageSelection){
	            	case 0: restartGame = restartGameList[0]; endGame = endGameList[0]; endGameTitle = endGameTitleList[0]; break;
	            	case 1: restartGame = restartGameList[1]; endGame = endGameList[1]; endGameTitle = endGameTitleList[1]; break;
	            	case 2: restartGame = restartGameList[2]; endGame = endGameList[2]; endGameTitle = endGameTitleList[2]; break;
	            	case 3: restartGame = restartGameList[3]; endGame = endGameList[3]; endGameTitle = endGameTitleList[3]; break;
	            	case 4: restartGame = restartGameList[4]; endGame = endGameList[4]; endGameTitle = endGameTitleList[4]; break;
	            	case 5: restartGame = restartGameList[5]; endGame = endGameList[5]; endGameTitle = endGameTitleList[5]; break;
	            	default: restartGame = restartGameList[1]; endGame = endGameList[1]; endGameTitle = endGameTitleList[1]; break;
	            }
	    }
	 
	 // pradeda reklama
	 private void requestNewInterstitial() {
		    AdRequest adRequest = new AdRequest.Builder().build();
		    intAd.loadAd(adRequest);
	 }
	 
	    /**
	     * The preference key is itself a string resource, read the same way by the other screens.
	     */
	    public void getPref(){
	    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity()); // sukure preferences
	    	 languageSelection = sharedPreferences.getInt(getString(R.string.file_language), 10); // gauna is prefernces informacija apie kalba; jei negauna, tai 10 (default'as)
	    }
}

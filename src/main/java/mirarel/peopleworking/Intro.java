/*
 * Splash screen that hides the action bar and shows two labels in the stored language. After a
 * delay it opens MainMeniu and finishes itself. The language comes from default shared preferences
 * before the labels are set, and 10 means none is stored.
 */
package mirarel.peopleworking;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

public class Intro extends Activity {
	ImageView logo;
	TextView label1, label2;
	/**
	 * Static, so every Intro instance shares these arrays, and each changeLanguage call replaces
	 * them.
	 */
	static String[] name1;
	static String[] name2;
	String[] languageList;

	Context context = this;

	int languageSelection=10;

	/**
	 * Delay in milliseconds before the menu opens.
	 */
	private static int SPLASH_TIME_OUT = 4000;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);


		ActionBar actionBar = getActionBar ();
		actionBar.hide ();

		initialise(); // initialising objects

		//Loading saved preferences
		getPref();		
		// Needs initialise and getPref first, because it writes into label1 and label2 and reads
		// languageSelection.
		changeLanguage();

		if (languageSelection == 10) languageSelection = 1;


		//───────────────────────────────────────────────────────────────
		// Automatinis persijungimas
		//───────────────────────────────────────────────────────────────

		new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						// Back during the splash has finished it; the menu is then not opened.
						if (isFinishing()) return;
						Intent i = new Intent(Intro.this, MainMeniu.class);
						startActivity(i);
						// Finishing removes the splash from the back stack, so Back from the menu
						// does not return here.
						finish();
					}
				}
				, SPLASH_TIME_OUT);

	}

	public void initialise(){
		logo = (ImageView) findViewById(R.id.AppLogo);
		label1 = (TextView) findViewById(R.id.Label1);
		label2 = (TextView) findViewById(R.id.Label2);
	}

	public void changeLanguage(){
		// 0 - LT, 1- EN, 2 - RU, 3 - FR, 4 - DE
		name1 = getResources().getStringArray(R.array.learn_label1);
		name2 = getResources().getStringArray(R.array.learn_label2);


		// pagal kalba priskiria tekstus
		switch (languageSelection){
		// Indexes 0 to 4 pick the matching entry of both arrays; any other value, including the
		// unset 10, uses entry 1.
		case 0: case 1: case 2: case 3: case 4: 
			label1.setText(name1[languageSelection]);
			label2.setText(name2[languageSelection]);
			break;
		default: 
			label1.setText(name1[1]);
			label2.setText(name2[1]);
			break;
		}
	}

	public void getPref(){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context); // sukure preferences
		languageSelection = sharedPreferences.getInt(getString(R.string.file_language), 10); // gauna is prefernces informacija apie kalba; jei negauna, tai 10 (default'as)
	}	
}

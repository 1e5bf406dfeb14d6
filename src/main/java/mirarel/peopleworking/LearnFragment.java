/*
 * Flashcard screen that steps through the profession cards in random order, showing each card's
 * picture and name and playing its spoken name in the stored language. A shuffled list maps the
 * current position to a card id, and that id indexes the picture, name and sound arrays.
 * Horizontal swipes on the picture move one card with a slide, and a tap replays the sound. When
 * net moves reach the card count in either direction, applause plays and a dialog offers a restart
 * or the menu.
 */
package mirarel.peopleworking;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;

public class LearnFragment extends Fragment { 

	/**
	 * Shuffled card ids: result.get(position) gives the id used for imageFull, professionNames and
	 * sound.
	 */
	ArrayList<Integer> result = new ArrayList<Integer>(); 
	Integer imageFull[] = SourceData.image_full;
	Integer [] sound;
	String[] professionNames;


	/**
	 * prepareItems fills the ids 0..cardCount-1, so this must match the length of the per-card
	 * arrays.
	 */
	int cardCount = 24;
	/**
	 * Position in result, kept between 0 and cardCount-1 by the wrap in next and previuos.
	 */
	int thisCard = 0;
	String cancel, confirm, endText;
	/**
	 * Net moves: next adds 1 and previuos subtracts 1; the end dialog opens at plus or minus
	 * cardCount.
	 */
	int checkLearnedAll = 0;

	ImageButton image;
	TextView label;

	int languageSelection = 10;

	AdView adv;
	InterstitialAd intAd;
	MediaPlayer mp;

	float initialX;
	float initialY;

	String professionName;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_learn, container, false); // iniciazlizuoja layout'a
		// The shuffle and changeLanguage must run before onActivityCreated draws the first card,
		// which needs result, professionNames and sound.
		prepareItems();
		getPref();
		changeLanguage(languageSelection); // pritaiko kalba

		// SUKURIA OBJEKTUS
		image = (ImageButton) view.findViewById(R.id.Image);
		label = (TextView) view.findViewById(R.id.ProfTitle);
		adv = (AdView) view.findViewById(R.id.adView);


		// atpazista prisilietima
		final GestureDetector gesture = new GestureDetector(getActivity(),
				new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown is what lets the detector go on to report the tap or
				// fling that follows.
				return true;
			}

			// VIENAS PRISILIETIMAS
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				playSound(thisCard);
				return super.onSingleTapUp(e);
			}

			// SWIPINIMO GESTAS
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

				try {
					// per didelis vertikalus poslinkis
					if (Math.abs(e1.getY() - e2.getY()) > 250) return false;

						// ar ankstesnis
						if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200)
						{
							previuos();

						}
						// ar sekantis
						else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200)
							{
							next();
							}
				} catch (Exception e) {}

				// daugiau onFling
				return super.onFling(e1, e2, velocityX, velocityY);	
			}
		});

		image.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gesture.onTouchEvent(event);

			}

		});

		return view;
	}

	// atsitiktinai sumaisome
	public void prepareItems(){
		// Adds 0 through cardCount-1 once each, so 24 cards give 0 to 23 in random order.
		for (int i = 0; i<=cardCount-1; i++) result.add(i);
		Collections.shuffle(result);
	}


	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );

		getArguments();

		// atkartoja turini
		generateContent(thisCard ,0);
		// idedam reklama
		intAd = new InterstitialAd(getActivity());
		intAd.setAdUnitId(getResources().getString(R.string.ad_int_end_game));
		requestNewInterstitial();
		AdRequest adRequest = new AdRequest.Builder().build();
		adv.loadAd(adRequest);

	}

	// pradeda reklama
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		intAd.loadAd(adRequest);
	}

	// spaudzia sekanti
	public void next(){
		// The count changes before the check, so the move that reaches plus or minus cardCount
		// opens endDialog instead of changing the card. Example: after 23 nexts thisCard is 23,
		// and the 24th next makes the count 24, so the dialog opens.
		checkLearnedAll++;
		// jei dar ne visi ismokti
		if( ( checkLearnedAll != cardCount) && (checkLearnedAll != -cardCount))
		{

			// kitas element'as
			thisCard++;			
			// jei baigesi
			if (thisCard == cardCount) thisCard = 0;
			// pagal elemento pozicija nusako elemento informacija
			generateContent(thisCard, 1);
		}
		else endDialog();
	}

	// spaudzia ankstesni
	public void previuos(){
		// Mirrors next. From position 0 the card wraps to cardCount-1, which is 23, and the 24th
		// net step back opens endDialog.
		checkLearnedAll--;
		// jei dar ne visi ismokti
		if( ( checkLearnedAll != cardCount) && (checkLearnedAll != -cardCount) )
		{
			// jei ju turejo pasrolinti is naujo i pradzia
			if(thisCard == 0) thisCard = cardCount;
			// nustato ankstesni
			thisCard--;
			// nustato profesijos informacija
			generateContent(thisCard, 2);
		}
		else endDialog();
	}

	// keicia turini ir animuoja
	public void generateContent(final int cardIndex, int animate ){

		// Mode 0 sets the content at once and fades it in. Modes 1 and 2 play the out animation,
		// then after 500 ms swap the picture, name and sound and slide the new card in from the
		// opposite side. cardIndex is final so that the delayed Runnable can read it.
		switch (animate){
		// pradzioje
		case 0:
			image.setImageResource(imageFull[result.get(cardIndex)]);
			label.setText(professionNames[result.get(cardIndex)]);
			// ====== Initialising animations
			// alpha animation, isryskejimas
			AlphaAnimation fadeIn = new AlphaAnimation( 0.0f , 1.0f );
			// nusako kokios animacijos trukmes
			fadeIn.setDuration(500);
			// jei pradzioje buna delsa
			fadeIn.setStartOffset(100);
			// palieka galutine busena
			fadeIn.setFillAfter(true); 

			image.startAnimation(fadeIn);
			label.startAnimation(fadeIn);

			playSound(cardIndex);

			break;
			// sekanti
		case 1:
			{
				Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_out);
				final Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_in);

				label.startAnimation(out);
				image.startAnimation(out);

				new Handler().postDelayed(
						new Runnable(){
							@Override
							public void run(){
								image.setImageResource(imageFull[result.get(cardIndex)]);
								label.setText(professionNames[result.get(cardIndex)]);
								image.startAnimation(in);
								label.startAnimation(in);
								playSound(cardIndex);
							}
						}, 500);
			}
			break;
			// buvusi
		case 2:
			{
				Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_out);
				final Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_in);

				label.startAnimation(out);
				image.startAnimation(out);

				new Handler().postDelayed(
						new Runnable(){
							@Override
							public void run(){
								image.setImageResource(imageFull[result.get(cardIndex)]);
								label.setText(professionNames[result.get(cardIndex)]);
								image.startAnimation(in);
								label.startAnimation(in);
								playSound(cardIndex);
							}
						}, 500);
			}
			break;
		}

	}

	/**
	 * Looks the sound up through result, so cardIndex is a position, not a card id.
	 */
	public void playSound(int cardIndex){
		// The player of the previous sound is released before a new one is created, stopping it if
		// it is still playing.
		if(mp != null) mp.release(); // if a sound was played
		mp = MediaPlayer.create(getActivity(), sound[result.get(cardIndex)]);
		mp.start(); // start sound
	}

	// aplodismentai
	public void playApplause(){
		if(mp != null) mp.release(); 
		mp = MediaPlayer.create(getActivity(), R.raw.applause);
		mp.start();
	}

	// keicia kalba
	public void changeLanguage(int language){
		String[]restartGameList = getResources().getStringArray(R.array.restart_game);
		String[] endGameList = getResources().getStringArray(R.array.quit_game);
		String[] endGameTitleList = getResources().getStringArray(R.array.learned_all);
		// LT, EN, RU, FR, DE
		switch (language){
		case 0: professionNames = getResources().getStringArray(R.array.job_names_lt); break;
		case 1: professionNames = getResources().getStringArray(R.array.job_names_en); break;
		case 2: professionNames = getResources().getStringArray(R.array.job_names_ru); break;
		case 3: professionNames = getResources().getStringArray(R.array.job_names_fr); break;
		case 4: professionNames = getResources().getStringArray(R.array.job_names_de); break;
		default: professionNames = getResources().getStringArray(R.array.job_names_en); break;
		}

		// pagal kalba priskiria mygtukams teksta
		switch (language){
		case 0: case 1: case 2: case 3: case 4: 
			cancel = endGameList[language];
			confirm = restartGameList[language];
			endText = endGameTitleList[language];
			break;
		default: 
			cancel = endGameList[1];
			confirm = restartGameList[1];
			endText = endGameTitleList[1];
			break; 
		}

		switch (language){
		case 0: sound = SourceData.sound_lt;  break;
		case 1: sound = SourceData.sound_en;  break;
		case 2: sound = SourceData.sound_ru;  break;
		case 3: sound = SourceData.sound_fr;  break;
		case 4: sound = SourceData.sound_de;  break;
		default: sound = SourceData.sound_en;  break;
		}
	}

	public void getPref(){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity()); // sukure preferences
		languageSelection = sharedPreferences.getInt(getString(R.string.file_language), 10); // gauna is prefernces informacija apie kalba; jei negauna, tai 10 (default'as)
	}


	// pabaigos dialogas
	public void endDialog(){
		// Both buttons show the interstitial if it has loaded, request the next one, then dismiss.
		// Restart puts in a new LearnFragment, which reshuffles and starts its counters at zero;
		// quit opens the drawer and locks it open.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setPositiveButton(confirm,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if(intAd.isLoaded()){
					intAd.show();
					requestNewInterstitial();
				}
				dialog.dismiss();

				Fragment fragment = new LearnFragment();
				Bundle args = new Bundle();
				fragment.setArguments(args);
				FragmentManager fragmentManager =  getFragmentManager();			
				fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
			}
		});

		builder.setNegativeButton(cancel,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if(intAd.isLoaded()) {
					intAd.show();
					requestNewInterstitial();
				}
				dialog.dismiss();

				DrawerLayout mDrawerLayout;
				ListView mDrawerList;

				mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
				mDrawerList= (ListView) getActivity().findViewById(R.id.left_drawer);
				mDrawerLayout.openDrawer(mDrawerList);
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
			}
		});

		builder.setIcon(R.drawable.icon2).setTitle(endText);

		// Applause starts before the dialog appears and releases any card sound still playing.
		playApplause(); 
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}

/*
 * Runs a two-choice matching quiz: a shuffled deck of card indices is played one card at a time,
 * showing the card's start picture and playing its sound while the matching item picture and one
 * random decoy sit on two buttons. onCreateView reads saved preferences and picks the language
 * strings and sound set before onActivityCreated shuffles the deck and deals the first card. The
 * shared state is the deck (result), the position in it (thisCard), the slot of the right answer
 * (place), the decoy (wrongPic), the remaining lives and one MediaPlayer. A right tap moves to the
 * next card after a delay. Losing the last life opens a restart-or-quit dialog.
 */
package mirarel.peopleworking;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class PlayFragment extends Fragment {
	
    String scoreText, highScoreText, endText, cancel, confirm, endMsgHs, endTitleHs;
	Integer[] imageFull = SourceData.image_full;
	Integer[] imageStart = SourceData.image_start;
	Integer[] imageItem = SourceData.image_item;	
	/**
	 * Per-card sound resources, indexed by card number and chosen by changeLanguage from the saved
	 * language.
	 */
	Integer[] sound;
	/**
	 * Deck size: prepareItems builds indices 0..cardCount-1, and score and the end check are both
	 * measured against it.
	 */
	int cardCount = 24;
	int score;
	int wrongPic, place;
	int livesLeft = 3;
	/**
	 * Position in result of the card now on screen; it only grows, inside the delayed step of
	 * rightAnswer.
	 */
	int thisCard = 0;
	/**
	 * Stays 10 if no language is saved, which falls to the default branch of changeLanguage.
	 */
	int languageSelection = 10;
	int highScore = 0;
	/**
	 * Shuffled order of card indices; result.get(thisCard) is the index used for every image and
	 * sound array of the current card.
	 */
	ArrayList<Integer> result = new ArrayList<Integer>();
	ImageButton answer, quess1, quess2;
	TextView thisScore;
	FrameLayout background;
	ImageView life1, life2, life3;
	AdView adv;
	InterstitialAd intAd;
	/**
	 * Single player shared by every sound method; each one releases the previous player before it
	 * creates the next, so only one clip plays at a time.
	 */
	MediaPlayer mp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		View rootView = inflater.inflate(R.layout.fragment_play, container, false);	
		// Preferences must be read before changeLanguage, which needs languageSelection to pick
		// strings and sounds.
		getPref();
		changeLanguage(languageSelection);		
		answer = (ImageButton) rootView.findViewById(R.id.Answer);
		quess1 = (ImageButton) rootView.findViewById(R.id.Quess1);
		quess2 = (ImageButton) rootView.findViewById(R.id.Quess2); 
		thisScore = (TextView) rootView.findViewById(R.id.ThisScore);
		// Looked up on the activity rather than on rootView, so the end of the game can reset the
		// host frame's background.
		background = (FrameLayout) getActivity().findViewById(R.id.content_frame);
		life1 = (ImageView) rootView.findViewById(R.id.Life1);
		life2 = (ImageView) rootView.findViewById(R.id.Life2);
		life3 = (ImageView) rootView.findViewById(R.id.Life3);
		adv = (AdView) rootView.findViewById(R.id.adView);
		
		// Tapping the big picture replays the current card's sound.
		answer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playSound(result.get(thisCard));
			}
		});
		quess1.setOnClickListener(check);
		quess2.setOnClickListener(check);   
		return rootView;
	}
	
	public void prepareItems(){
		// Fills indices 0 to cardCount-1, 24 values by default, then shuffles them into play
		// order.
		for (int i=0; i<=cardCount-1; i++){
			result.add(i);
		}
		Collections.shuffle(result);		
	}	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getArguments();	
		// The deck must exist before resetScores and generateContent, because generateContent
		// reads result.get(thisCard).
		prepareItems();
		resetScores();
		generateContent();
		// The interstitial is requested now so it may already be loaded when the end dialog's
		// buttons try to show it.
		intAd = new InterstitialAd(getActivity());
	    intAd.setAdUnitId(getResources().getString(R.string.ad_int_end_game));
	    requestNewInterstitial();			
		AdRequest adRequest = new AdRequest.Builder().build();
		adv.loadAd(adRequest);
		
	}
	
	private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        intAd.loadAd(adRequest);
    }
		
	public void minusLife(){
		Animation onQuess = AnimationUtils.loadAnimation(getActivity(), R.anim.on_quess);		
		// The caller decrements livesLeft first, so the case is the count left after the miss:
		// from 3 lives the first miss gives 2 and dims life3, and the third miss gives 0, dims
		// life1 and opens the end dialog.
		switch(livesLeft){
		case 2:
			life3.startAnimation(onQuess);
			life3.setImageResource(android.R.drawable.btn_star_big_off);
			break;
		case 1:
			life2.startAnimation(onQuess);
			life2.setImageResource(android.R.drawable.btn_star_big_off);
			break;
		case 0:
			life1.startAnimation(onQuess);
			life1.setImageResource(android.R.drawable.btn_star_big_off);
			// Gives true only when the miss happens on the last card, and in that case the stars
			// are refilled.
			boolean highScoreCheck = checkHighScore();														
			endDialog(highScoreCheck);
			break;
		}		 	
	}
	
    /**
     * Turns all three stars back on and restores the counter to match them.
     */
    public void resetLifes(){
    	life1.setImageResource(android.R.drawable.btn_star_big_on);
    	life2.setImageResource(android.R.drawable.btn_star_big_on);
    	life3.setImageResource(android.R.drawable.btn_star_big_on);
    	livesLeft=3;
    }
    
	public void checkScore(){		
		// Score counts the cards still to play: with cardCount 24 it reads 24 at thisCard 0 and 23
		// after the first right answer.
		score = cardCount-thisCard;
		thisScore.setText(scoreText+" "+score);
	}
	
	public void resetScores(){		
		score = cardCount-thisCard;
		thisScore.setText(scoreText+" "+score);
	}
	
	public boolean checkHighScore(){
		boolean highScoreCheck = false;
		// True when at most one card remains, which with 24 cards means thisCard is 23 or more, so
		// the card being answered is the last one.
		if((cardCount-thisCard)<=1){
			highScoreCheck = true;						
			resetLifes();
		}
		return highScoreCheck;
	}
	
	public void rightAnswer(){
		//animations
		AlphaAnimation animation1 = new AlphaAnimation(1f, 0f);
		animation1.setDuration(500);
		animation1.setStartOffset(100);
		animation1.setFillAfter(true); 
		AlphaAnimation animation2 = new AlphaAnimation(0f, 1f); //to change image in between animations
		animation2.setDuration(200);
		animation2.setStartOffset(100);
		animation2.setFillAfter(true); 
		// The choices stay off until the next card is dealt, so a second tap cannot advance again.
		quess1.setEnabled(false);
		quess2.setEnabled(false);
		//swipe out quesses
		answer.startAnimation(animation1);
		quess1.startAnimation(animation1);
		quess2.startAnimation(animation1);
		//change answer
		answer.setImageResource(imageFull[result.get(thisCard)]);	
		playAnswerSound(0);
		//swipe answer in
		answer.startAnimation(animation2);
		Animation correct = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_pulse);
		answer.startAnimation(correct);
		
		// Checked before thisCard is incremented, so it tests whether the card just answered was
		// the last.
		boolean highScoreCheck = checkHighScore();					
		// Waits 3.5 seconds so the reveal animation and the correct sound can finish before the
		// game moves on.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				thisCard++;		
				// On the last card, shows EndFragment, restores the host background and removes
				// this fragment from the content frame instead of dealing another card.
				if(highScoreCheck){					
					EndGameDialog();
					background.setBackgroundResource(R.drawable.main);
					Fragment details = getFragmentManager().findFragmentById(R.id.content_frame);
			        FragmentTransaction ft = getFragmentManager().beginTransaction();
			        if (details != null){
			        ft.remove(details);
			        ft.commit();
			        }	
				}else{
				quess1.setEnabled(true);
				quess2.setEnabled(true);
				// thisCard has already moved on here, so the score drops by one before the next
				// card is dealt.
				checkScore();
				generateContent();
				}
			}
			}, 3500);		
	}
	
	/**
	 * Deals the current card: picks a decoy and a slot, swaps in the start picture and the two
	 * choice pictures behind fade animations, then plays the card's sound.
	 */
	public void generateContent(){
		//animations
		AlphaAnimation animation1 = new AlphaAnimation(1f, 0f);
		animation1.setDuration(1000);
		animation1.setStartOffset(100);
		animation1.setFillAfter(true); 
		AlphaAnimation animation2 = new AlphaAnimation(0f, 1f); //to change image in between animations
		animation2.setDuration(500);
		animation2.setStartOffset(100);
		animation2.setFillAfter(true);		
		Animation pulse = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);		
		//generate									
		generateQuiz();
		//change question image
		answer.startAnimation(animation1);
		answer.setImageResource(imageStart[result.get(thisCard)]);			
			//place the true answer according to the chosen position
			switch(place){
			case 0: 
				// Both backgrounds return to blue, which undoes the red border a wrong tap put on
				// a button in the previous round.
				quess1.setBackgroundResource(R.drawable.border_blue_l);
				quess2.setBackgroundResource(R.drawable.border_blue_l);
				quess1.setImageResource(imageItem[result.get(thisCard)]); 
				quess2.setImageResource(imageItem[wrongPic]); 
				break;
			case 1:
				quess1.setBackgroundResource(R.drawable.border_blue_l);
				quess2.setBackgroundResource(R.drawable.border_blue_l);
				quess2.setImageResource(imageItem[result.get(thisCard)]); 
				quess1.setImageResource(imageItem[wrongPic]); 
				break;
			}
			//swipe question in		
		answer.startAnimation(animation2);
		quess1.startAnimation(animation2);
		quess2.startAnimation(animation2);
		playSound(result.get(thisCard));
		quess1.startAnimation(pulse);
		quess2.startAnimation(pulse);
	}
	
    /**
     * Draws the decoy until it differs from the current card's index, so the two choices never
     * match. With 24 cards each draw succeeds with probability 23/24. place is then 0 or 1, the
     * button that gets the right picture.
     */
    public void generateQuiz(){
    	Random r2 = new Random();
    	do
    	{
    		 wrongPic = r2.nextInt(cardCount);
    	 }
    	while(result.get(thisCard)==wrongPic);
     	Random r3 = new Random();
     	 place = r3.nextInt(2);
     	}
    
	/**
	 * b 0 picks one of two correct-answer clips at random, and b 1 plays the wrong-answer clip.
	 */
	public void playAnswerSound(int b){
		int answerSound = 0;
        switch(b){
        case 0:
        	Random rand = new Random();
        	int  getSound = rand.nextInt(2);
        	if(getSound==0){
        		answerSound = R.raw.correct_1;
        	}else{
        		answerSound = R.raw.correct_2;
        	}
        	break;
        case 1:answerSound = R.raw.wrong_sound_2;
        	break;        	
        }
        if(mp != null)
        	mp.release();
        mp = MediaPlayer.create(getActivity(), answerSound);
        mp.start();		
	}
    
    /**
     * n is a card index from result, used directly as an index into the language's sound array.
     */
    public void playSound(int n){
        if(mp != null)
        	mp.release();
    	mp = MediaPlayer.create(getActivity(), sound[n]);
        mp.start();
    }
    
    public void playApplause(){
        if(mp != null)
        	mp.release();
    	mp = MediaPlayer.create(getActivity(), R.raw.applause);
        mp.start();
    }
    
    private View.OnClickListener check = new View.OnClickListener() {
        public void onClick(View v) {
        	// The tapped button's tag, parsed as an integer, is compared with place, so each
        	// button's tag must hold its slot number as text.
        	int clickTag = Integer.valueOf((String) v.getTag());
        	if(clickTag==place){
        		rightAnswer();
        	}else{   		
        		Animation onQuess = AnimationUtils.loadAnimation(getActivity(), R.anim.on_quess);
        		// Clearing the running pulse lets the shake animation start at once on the wrong
        		// button.
        		v.clearAnimation();
        		v.startAnimation(onQuess);        		        		
        		v.setBackgroundResource(R.drawable.border_red_l);
        		playAnswerSound(1);        		
        		vibrate();
        		// The counter is lowered before minusLife, which switches on the new value.
        		livesLeft--;       		
        		minusLife();
        	}
        }
    };
	
	public void vibrate() {
		Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		// Android reads the pattern as a 200 ms delay, then 100 ms on, 100 ms off, 100 ms on and
		// 100 ms off. The -1 plays it once without repeating.
		long[] pattern = {200, 100, 100, 100, 100};
		v.vibrate(pattern, -1);		 
	} 
	
	/**
	 * Index 0 to 4 picks the same position in every string array resource and the matching sound
	 * set. Any other value, including the unset 10, falls back to position 1 and sound_en.
	 */
	public void changeLanguage(int i){
		String[] translationsScore = getResources().getStringArray(R.array.score);
		String[] translationsHighScore = getResources().getStringArray(R.array.high_score);
		String[] endOfGameLs = getResources().getStringArray(R.array.end_game_ls_label);
		String[] endOfGameHs = getResources().getStringArray(R.array.end_game_hs_text);
		String[] endOfGameHsl = getResources().getStringArray(R.array.end_game_hs_label);
		String[] restartGame = getResources().getStringArray(R.array.restart_game);
		String[] quitGame = getResources().getStringArray(R.array.quit_game);
		switch (i)                                             
        {                                                             
        case 0: scoreText = translationsScore[0];  
        		highScoreText = translationsHighScore[0];
        		endText = endOfGameLs[0];
        		endTitleHs = endOfGameHs[0];
        		endMsgHs = endOfGameHsl[0];
        		cancel = quitGame[0];
        		confirm = restartGame[0];
        		break;                                              
        case 1: scoreText = translationsScore[1];
		 		highScoreText = translationsHighScore[1];
		 		endText = endOfGameLs[1];
		 		endTitleHs = endOfGameHs[1];
        		endMsgHs = endOfGameHsl[1]; 
        		cancel = quitGame[1];
        		confirm = restartGame[1];
        		break;
        case 2:	scoreText = translationsScore[2];
    	 		highScoreText = translationsHighScore[2]; 
    	 		endText = endOfGameLs[2];
    	 		endTitleHs = endOfGameHs[2];
        		endMsgHs = endOfGameHsl[2];
        		cancel = quitGame[2];
        		confirm = restartGame[2];
        		break;
        case 3: scoreText = translationsScore[3];   
		 		highScoreText = translationsHighScore[3]; 
		 		endText = endOfGameLs[3];
		 		endTitleHs = endOfGameHs[3];
        		endMsgHs = endOfGameHsl[3];
        		cancel = quitGame[3];
        		confirm = restartGame[3];
        		break;
        case 4: scoreText = translationsScore[4];   
        		highScoreText = translationsHighScore[4]; 
        		endText = endOfGameLs[4];
        		endTitleHs = endOfGameHs[4];
        		endMsgHs = endOfGameHsl[4];
        		cancel = quitGame[4];
        		confirm = restartGame[4];
        		break;
        default: scoreText = translationsScore[1];   
        		highScoreText = translationsHighScore[1]; 
        		endText = endOfGameLs[1];
        		endTitleHs = endOfGameHs[1];
        		endMsgHs = endOfGameHsl[1]; 
        		cancel = quitGame[1];
        		confirm = restartGame[1];
        		break;
		}
		
		switch (i)                                                                                          
        {                                                                                                            
			case 0: sound = SourceData.sound_lt;
						break;
			case 1: sound = SourceData.sound_en;
						break;
			case 2: sound = SourceData.sound_ru;
						break;
			case 3: sound = SourceData.sound_fr;
						break;
			case 4: sound = SourceData.sound_de;
						break;
			default: sound = SourceData.sound_en;
						break;
	    }		
	}
	
	/**
	 * Both reads fall back to defaults when nothing is saved: 10 for the language and 0 for
	 * highScore.
	 */
	public void getPref(){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		languageSelection = preferences.getInt(getString(R.string.file_language), 10);
		highScore = preferences.getInt(getString(R.string.high_score), 0);
	}
	
	public void writeHighScorePref(int sc) {	
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putInt(getString(R.string.high_score), sc);
		
		// commit writes synchronously and returns only after the value is stored.
		editor.commit();

	}
	
	/**
	 * Removes any fragment already tagged "dialog" in the same transaction so two end screens
	 * cannot stack. The transaction goes on the back stack so Back dismisses the new one.
	 */
	private void EndGameDialog() {
	    FragmentTransaction ft = getFragmentManager().beginTransaction();	    
	    Fragment prev = getFragmentManager().findFragmentByTag("dialog");	    
	    if (prev != null) {
	        ft.remove(prev);
	    }
	    ft.addToBackStack(null);
	    EndFragment.newInstance().show(ft, "dialog");
	}
		
	/**
	 * Both buttons show the interstitial only if it has loaded, then request a fresh one for the
	 * next game.
	 */
	public void endDialog(boolean highScoreCheck){		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {           
			public void onClick(DialogInterface dialog, int id) {
				if (intAd.isLoaded()) {
					intAd.show();
					requestNewInterstitial();
				}
				dialog.dismiss();
				// Restart swaps in a new PlayFragment, which builds a newly shuffled deck with
				// full lives and a full score.
				Fragment fragment1 = new PlayFragment();
				Bundle args = new Bundle();
				fragment1.setArguments(args);
				FragmentManager fragmentManager1 = getFragmentManager();			
				fragmentManager1.beginTransaction().replace(R.id.content_frame, fragment1)					
				.commit();                      		
	        }
	    }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {		        			
				@Override
				public void onClick(DialogInterface dialog, int id) {
					if (intAd.isLoaded()) {
						intAd.show();
						requestNewInterstitial();
					}
					dialog.dismiss();	    				    			
	    			DrawerLayout mDrawerLayout;
	    			ListView mDrawerList;
	    			mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
	    			mDrawerList = (ListView) getActivity().findViewById(R.id.left_drawer);
	    			mDrawerLayout.openDrawer(mDrawerList);
	    			// Quit opens the navigation drawer and locks it open, so the player must
	    			// choose a new entry from the list.
	    			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
	    		}     		   
				});      			 
		builder.setIcon(R.drawable.lost1).setTitle(endText);      			
		AlertDialog dialog = builder.create();
		dialog.show();
	}       	
}

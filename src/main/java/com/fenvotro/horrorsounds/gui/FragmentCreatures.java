/*
 * Shows nine creature sound buttons and marks each as on or off from SoundManager's current state.
 * Each button is wired so a tap toggles its sound and a hold keeps raising its volume. onCreate
 * must fetch the SoundManager before onCreateView builds the buttons, because each button's
 * starting image comes from findSound. A tap swaps the image for the drawable named after the
 * sound key plus "sel" or "nosel", so sound keys and drawable names must match. A long press sets
 * the shared b_volumePressed flag and starts a chain of VolumeUpdater runnables on
 * repeatUpdateHandler, and the touch listener clears both when the finger lifts.
 */
package com.fenvotro.horrorsounds.gui;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.fenvotro.horrorsounds.R;
import com.fenvotro.horrorsounds.manager.ApplicationManager;
import com.fenvotro.horrorsounds.manager.SoundManager;

import java.util.Hashtable;

public class FragmentCreatures extends Fragment {
	private ImageButton imgZombie;
	private ImageButton imgMonk;
	private ImageButton imgVampire;
	private ImageButton imgGoblin;
	private ImageButton imgGirl;
	private ImageButton imgWhisper;
	private ImageButton imgGhost;
	private ImageButton imgWitch;
	private ImageButton imgDemon;
	private SoundManager sM;
	/**
	 * Shared by all nine buttons: true from a long press until the next up or cancel event, and
	 * VolumeUpdater stops rescheduling once it reads false.
	 */
	private boolean b_volumePressed = false;
	/**
	 * Milliseconds between two volume steps while a button is held.
	 */
	private static final int REP_DELAY = 1000;
	private static FragmentCreatures instance;
	/**
	 * Last volume toast, kept so the next step can cancel it instead of stacking messages.
	 */
	private Toast volumeToast;
	/**
	 * Created with the fragment, so its runnables run on the looper of the thread that constructed
	 * the fragment.
	 */
	private Handler repeatUpdateHandler = new Handler();
	
	/**
	 * Maps each sound key to its button; onCreateView replaces the map each time, so it only holds
	 * buttons of the latest view.
	 */
	Hashtable<String, ImageButton> h_Images = new Hashtable<String, ImageButton>();

	
	/**
	 * Creates the fragment on the first call and returns that same object on every later call.
	 */
	public static FragmentCreatures getInstance() {
		if(instance == null) {
			instance = new FragmentCreatures();
		}
		return instance;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched here because onCreateView reads sM for every button's starting image and the
		// listeners call it on each tap and volume step.
		sM =  SoundManager.getInstance();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		h_Images = new Hashtable<String, ImageButton>();
		View rootView = inflater.inflate(R.layout.fragment_creatures, container, false);

		//GHOST
		imgGhost = (ImageButton) rootView.findViewById(R.id.n_ghost);
		h_Images.put("n_ghost", imgGhost);
		// A true result picks the sel drawable, e.g. key n_ghost starts as n_ghostsel, otherwise
		// n_ghostnosel.
		if(sM.findSound("n_ghost")) {
    		imgGhost.setImageResource(R.drawable.n_ghostsel);
    	} else {
    		imgGhost.setImageResource(R.drawable.n_ghostnosel);
    	}
		setClickListener("n_ghost", imgGhost);
		
		//VAMPIRE
		imgVampire = (ImageButton) rootView.findViewById(R.id.n_vampire);
		h_Images.put("n_vampire", imgVampire);
		if(sM.findSound("n_vampire")) {
			imgVampire.setImageResource(R.drawable.n_vampiresel);
    	} else {
    		imgVampire.setImageResource(R.drawable.n_vampirenosel);
    	}
		setClickListener("n_vampire", imgVampire);
		
		//GOBLIN
		imgGoblin = (ImageButton) rootView.findViewById(R.id.n_goblin);
		h_Images.put("n_goblin", imgGoblin);
		if(sM.findSound("n_goblin")) {
			imgGoblin.setImageResource(R.drawable.n_goblinsel);
    	} else {
    		imgGoblin.setImageResource(R.drawable.n_goblinnosel);
    	}
		setClickListener("n_goblin", imgGoblin);
		
		//MONK
		imgMonk = (ImageButton) rootView.findViewById(R.id.n_monk);
		h_Images.put("n_monk", imgMonk);
		if(sM.findSound("n_monk")) {
    		imgMonk.setImageResource(R.drawable.n_monksel);
    	} else {
    		imgMonk.setImageResource(R.drawable.n_monknosel);
    	}
			// The remaining buttons use setClickListenerPremium, which attaches the same three
			// listeners as setClickListener.
			setClickListenerPremium("n_monk", imgMonk);
		
		//GIRL
		imgGirl = (ImageButton) rootView.findViewById(R.id.n_girl);
		h_Images.put("n_girl", imgGirl);
		if(sM.findSound("n_girl")) {
    		imgGirl.setImageResource(R.drawable.n_girlsel);
    	} else {
    		imgGirl.setImageResource(R.drawable.n_girlnosel);
    	}
			setClickListenerPremium("n_girl", imgGirl);
		
		//WHISPER
		imgWhisper = (ImageButton) rootView.findViewById(R.id.n_whisper);
		h_Images.put("n_whisper", imgWhisper);
		if(sM.findSound("n_whisper")) {
    		imgWhisper.setImageResource(R.drawable.n_whispersel);
    	} else {
    		imgWhisper.setImageResource(R.drawable.n_whispernosel);
    	}
			setClickListenerPremium("n_whisper", imgWhisper);
		
		//ZOMBIE
		imgZombie = (ImageButton) rootView.findViewById(R.id.n_zombie);
		h_Images.put("n_zombie", imgZombie);
		if(sM.findSound("n_zombie")) {
    		imgZombie.setImageResource(R.drawable.n_zombiesel);
    	} else {
    		imgZombie.setImageResource(R.drawable.n_zombienosel);
    	}
			setClickListenerPremium("n_zombie", imgZombie);
		
		//DEMON
		imgDemon = (ImageButton) rootView.findViewById(R.id.n_demon);		
		h_Images.put("n_demon", imgDemon);
		if(sM.findSound("n_demon")) {
    		imgDemon.setImageResource(R.drawable.n_demonsel);
    	} else {
    		imgDemon.setImageResource(R.drawable.n_demonnosel);
    	}
			setClickListenerPremium("n_demon", imgDemon);
		
		//WITCH
		imgWitch = (ImageButton) rootView.findViewById(R.id.n_witch);
		h_Images.put("n_witch", imgWitch);
		if(sM.findSound("n_witch")) {
    		imgWitch.setImageResource(R.drawable.n_witchsel);
    	} else {
    		imgWitch.setImageResource(R.drawable.n_witchnosel);
    	}
			setClickListenerPremium("n_witch", imgWitch);
		
		return rootView;
	}
	
	/**
	 * Attaches tap, long-press and touch listeners that all share the fragment's b_volumePressed
	 * flag and repeatUpdateHandler.
	 */
	private void setClickListener(final String sound, final ImageButton imgButton) {
		imgButton.setOnClickListener( new View.OnClickListener() {			
			@Override
			public void onClick(View v) {			
					//Toggle the sound
					if(sM.processSound(sound, 1)) {
						//Processed and sound is added, so, image resource sel
						imgButton.setImageResource(getImgResource(sound, 1));
					} else {
						//Processed and sound is removed, so, image resource nosel
						imgButton.setImageResource(getImgResource(sound, 0));
					}					
			}
			
			// Builds the drawable name from the key and state, e.g. n_goblin with i=1 looks up
			// n_goblinsel; getIdentifier returns 0 when no such drawable exists.
			private int getImgResource(String sound, int i) {
				int s = 0;
				Resources r = ApplicationManager.getAppContext().getResources();
				//Not selected
				if(i==0) {
					s = r.getIdentifier(sound+"nosel", "drawable", ApplicationManager.getAppContext().getPackageName());
				} else {
					//Selected
					s = r.getIdentifier(sound+"sel", "drawable", ApplicationManager.getAppContext().getPackageName());
				}
				return s;
			}
		});
		imgButton.setOnLongClickListener( new View.OnLongClickListener() {			
			@Override
			public boolean onLongClick(View v) {
				// Set before posting, because the first VolumeUpdater checks the flag and would
				// otherwise do nothing.
				b_volumePressed = true;
				repeatUpdateHandler.post(new VolumeUpdater(sound));
				// Returning false leaves the press unhandled here; it is the touch listener
				// consuming the up event that keeps a hold from also toggling the sound.
				return false;
			}
		});
		imgButton.setOnTouchListener( new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if( (event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL) && b_volumePressed){
					// Clearing the flag and dropping the queued VolumeUpdater ends the repeats, so
					// a new hold starts a single chain.
					b_volumePressed = false;
					repeatUpdateHandler.removeCallbacksAndMessages(null);
					return true;
				} 
				// Other events, and an up without a prior long press, fall through so ordinary
				// taps still reach the click listener.
				return false;
			}
		});
	}
	//For premium sounds
	private void setClickListenerPremium(final String sound, final ImageButton imgButton) {
		imgButton.setOnClickListener( new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
					//Toggle the sound
					if(sM.processSound(sound, 1)) {
						//Processed and sound is added, so, image resource sel
						imgButton.setImageResource(getImgResource(sound, 1));
					} else {
						//Processed and sound is removed, so, image resource nosel
						imgButton.setImageResource(getImgResource(sound, 0));
					}
			}
			
			private int getImgResource(String sound, int i) {
				int s = 0;
				Resources r = ApplicationManager.getAppContext().getResources();
				//Not selected
				if(i==0) {
					s = r.getIdentifier(sound+"nosel", "drawable", ApplicationManager.getAppContext().getPackageName());
				} else {
					//Selected
					s = r.getIdentifier(sound+"sel", "drawable", ApplicationManager.getAppContext().getPackageName());
				}
				return s;
			}
		});
		imgButton.setOnLongClickListener( new View.OnLongClickListener() {			
			@Override
			public boolean onLongClick(View v) {
				b_volumePressed = true;
				repeatUpdateHandler.post(new VolumeUpdater(sound));
				return false;
			}
		});
		imgButton.setOnTouchListener( new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The flag is shared, so an up or cancel on any button ends whichever hold chain
				// is running.
				if( (event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL) && b_volumePressed){
					b_volumePressed = false;
					repeatUpdateHandler.removeCallbacksAndMessages(null);
					return true;
				} 
				return false;
			}
		});
	}
	
	/**
	 * Runs once per VolumeUpdater step: gets the new level text from processVolume and shows it
	 * with the string resource named exactly like the sound key, e.g. n_witch; getActivity must be
	 * non-null, so the fragment has to be attached.
	 */
	private void increment(String sound) {
		//We modify Sound value volume
		String vLevel = sM.processVolume(sound);
		// Cancelling the previous toast keeps one-second steps from queuing up behind each other.
		if(volumeToast!=null){
			volumeToast.cancel();
		}
		int resource = getResources().getIdentifier(sound, "string", this.getActivity().getPackageName());
		// Text is the sound's name, a colon, the level label and then vLevel.
		volumeToast= Toast.makeText(getActivity(), ApplicationManager.getAppContext().getResources().getString(resource) +": "+ApplicationManager.getAppContext().getResources().getString(R.string.level)+" "+vLevel , Toast.LENGTH_SHORT);
		volumeToast.show();
	}
	//Repeats the volume change while the sound button stays pressed
	class VolumeUpdater implements Runnable { 
	    
		private String sound;
		
	    public VolumeUpdater (String sound) { 
	    	super();
	    	this.sound = sound;
	    } 

	    /**
	     * Each run checks the flag, applies one step and schedules a fresh updater REP_DELAY
	     * later; holding 2.5 s after the long press gives steps at 0, 1000 and 2000 ms, and the up
	     * event removes the one pending for 3000.
	     */
	    public void run() { 
	        if(b_volumePressed) { 
	            increment(this.sound);
	            repeatUpdateHandler.postDelayed( new VolumeUpdater(this.sound), REP_DELAY); 
	        } 
	    } 
	}
	//Check if the device has connection
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) ApplicationManager.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // True only when an active network exists and reports itself connected; a null from
	    // getActiveNetworkInfo gives false.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}

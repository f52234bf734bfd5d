/*
 * Shows nine miscellaneous sound buttons such as storm, scream and clock, each starting in the on
 * or off image that SoundManager's findSound reports. A tap asks processSound to toggle the sound
 * and swaps the image to the matching "sel" or "nosel" drawable. Holding a button raises that
 * sound's volume once per second and shows the new level in a toast. The hold is driven by
 * VolumeUpdater runnables on repeatUpdateHandler, gated by the b_volumePressed flag that the
 * long-press listener sets and the touch listener clears. sM must be set in onCreate before
 * onCreateView runs.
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

public class FragmentMiscellaneous extends Fragment {
	private ImageButton imgLullaby;
	private ImageButton imgStorm;
	private ImageButton imgScream;
	private ImageButton imgFootstep;
	private ImageButton imgLaugh;
	private ImageButton imgChair;
	private ImageButton imgHorror;
	private ImageButton imgViolin;
	private ImageButton imgClock;
	private SoundManager sM;
	/**
	 * Delay in milliseconds between repeated volume steps during a hold.
	 */
	private static final int REP_DELAY = 1000;
	/**
	 * One flag for every button in this fragment; VolumeUpdater keeps rescheduling only while it
	 * is true.
	 */
	private boolean b_volumePressed = false;
	private static FragmentMiscellaneous instance;
	/**
	 * Posts run on the looper of the thread that constructed this fragment.
	 */
	private Handler repeatUpdateHandler = new Handler();
	/**
	 * Previous volume toast, cancelled before the next one is shown.
	 */
	private Toast volumeToast;
	
	/**
	 * Not recreated in onCreateView, but put replaces the entry for a repeated key, so it holds
	 * one button per key, the most recent.
	 */
	Hashtable<String, ImageButton> h_Images = new Hashtable<String, ImageButton>();
	
	/**
	 * Returns one lazily created fragment, the same object on every call after the first.
	 */
	public static FragmentMiscellaneous getInstance() {
		if(instance == null) {
			instance = new FragmentMiscellaneous();
		}
		return instance;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onCreateView, which calls findSound on sM for each button.
		sM =  SoundManager.getInstance();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_miscellaneous, container, false);

		//STORM
		imgStorm = (ImageButton) rootView.findViewById(R.id.m_storm);
		// Filled before findSound decides the image, e.g. m_storm shows m_stormsel when the sound
		// is active and m_stormnosel otherwise.
		h_Images.put("m_storm", imgStorm);
		if(sM.findSound("m_storm")) {
    		imgStorm.setImageResource(R.drawable.m_stormsel);
    	} else {
    		imgStorm.setImageResource(R.drawable.m_stormnosel);
    	}
		setClickListener("m_storm", imgStorm);
		
		//SCREAM
		imgScream = (ImageButton) rootView.findViewById(R.id.m_scream);
		h_Images.put("m_scream", imgScream);
		if(sM.findSound("m_scream")) {
			imgScream.setImageResource(R.drawable.m_screamsel);
    	} else {
    		imgScream.setImageResource(R.drawable.m_screamnosel);
    	}
		setClickListener("m_scream", imgScream);
		
		//FOOTSTEP
		imgFootstep = (ImageButton) rootView.findViewById(R.id.m_footstep);
		h_Images.put("m_footstep", imgFootstep);
		if(sM.findSound("m_footstep")) {
			imgFootstep.setImageResource(R.drawable.m_footstepsel);
    	} else {
    		imgFootstep.setImageResource(R.drawable.m_footstepnosel);
    	}
		setClickListener("m_footstep", imgFootstep);
		
		//LULLABY
		imgLullaby = (ImageButton) rootView.findViewById(R.id.m_lullaby);
		h_Images.put("m_lullaby", imgLullaby);
		if(sM.findSound("m_lullaby")) {
			imgLullaby.setImageResource(R.drawable.m_lullabysel);
    	} else {
    		imgLullaby.setImageResource(R.drawable.m_lullabynosel);
    	}
		// The six buttons from here on use setClickListenerPremium, whose listeners match
		// setClickListener's.
		setClickListenerPremium("m_lullaby", imgLullaby);
		
		//LAUGH
		imgLaugh = (ImageButton) rootView.findViewById(R.id.m_laugh);
		h_Images.put("m_laugh", imgLaugh);
		if(sM.findSound("m_laugh")) {
			imgLaugh.setImageResource(R.drawable.m_laughsel);
    	} else {
    		imgLaugh.setImageResource(R.drawable.m_laughnosel);
    	}
		setClickListenerPremium("m_laugh", imgLaugh);
		
		//CHAIR
		imgChair = (ImageButton) rootView.findViewById(R.id.m_chair);
		h_Images.put("m_chair", imgChair);
		if(sM.findSound("m_chair")) {
			imgChair.setImageResource(R.drawable.m_chairsel);
    	} else {
    		imgChair.setImageResource(R.drawable.m_chairnosel);
    	}
		setClickListenerPremium("m_chair", imgChair);
		
		//HORROR
		imgHorror = (ImageButton) rootView.findViewById(R.id.m_horror);
		h_Images.put("m_horror", imgHorror);
		if(sM.findSound("m_horror")) {
			imgHorror.setImageResource(R.drawable.m_horrorsel);
    	} else {
    		imgHorror.setImageResource(R.drawable.m_horrornosel);
    	}
		setClickListenerPremium("m_horror", imgHorror);
		
		//CLOCK
		imgClock = (ImageButton) rootView.findViewById(R.id.m_clock);
		h_Images.put("m_clock", imgClock);
		if(sM.findSound("m_clock")) {
			imgClock.setImageResource(R.drawable.m_clocksel);
    	} else {
    		imgClock.setImageResource(R.drawable.m_clocknosel);
    	}
		setClickListenerPremium("m_clock", imgClock);
		
		//VIOLIN
		imgViolin = (ImageButton) rootView.findViewById(R.id.m_violin);
		h_Images.put("m_violin", imgViolin);
		if(sM.findSound("m_violin")) {
			imgViolin.setImageResource(R.drawable.m_violinsel);
    	} else {
    		imgViolin.setImageResource(R.drawable.m_violinnosel);
    	}
		setClickListenerPremium("m_violin", imgViolin);
		
		return rootView;
	}
	
	/**
	 * Wires one button's tap toggle and hold-to-raise-volume behaviour onto the fragment's shared
	 * flag and handler.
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
			
			// Appends "nosel" for i=0 and "sel" otherwise, e.g. m_clock with i=0 becomes
			// m_clocknosel; a missing drawable yields 0 from getIdentifier.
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
				// Must be true before the post, since the first VolumeUpdater returns at once on a
				// false flag.
				b_volumePressed = true;
				repeatUpdateHandler.post(new VolumeUpdater(sound));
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
					// Consuming the up event keeps it from the button's own touch handling, which
					// is where a click would be raised, so a hold does not also toggle the sound.
					return true;
				} 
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
				// Ends a hold started on any button of this fragment, because the flag and handler
				// are shared.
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
	 * One volume step: processVolume returns the new level text, and a toast shows it under the
	 * string resource named like the sound key, e.g. m_violin, which must exist for getString to
	 * succeed.
	 */
	private void increment(String sound) {
		//We modify Sound value volume
		String vLevel = sM.processVolume(sound);
		// Without this cancel, toasts from consecutive one-second steps would queue and lag behind
		// the real level.
		if(volumeToast!=null){
			volumeToast.cancel();
		}
		// Uses getActivity, so this only works while the fragment is attached.
		int resource = getResources().getIdentifier(sound, "string", this.getActivity().getPackageName());
		volumeToast= Toast.makeText(getActivity(), ApplicationManager.getAppContext().getResources().getString(resource)+": "+ApplicationManager.getAppContext().getResources().getString(R.string.level)+" "+vLevel , Toast.LENGTH_SHORT);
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
	     * Chains itself: while the flag holds, it applies a step and posts a new updater 1000 ms
	     * later, e.g. a 1.5 s hold gives steps at 0 and 1000 ms before the up event removes the
	     * next one.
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
	    // False when no network is active or the active one is not connected.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}

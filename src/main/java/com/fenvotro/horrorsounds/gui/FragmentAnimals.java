/*
 * Shows a set of animal sound buttons, each keyed by a sound name. Each button's image reflects
 * whether SoundManager reports that sound as selected. A tap passes the sound to SoundManager and
 * swaps the image between its sel and nosel drawables. Holding a button starts a chain of
 * VolumeUpdater runs on a handler that calls processVolume once a second and shows the returned
 * level in a Toast until the finger lifts. The b_volumePressed flag and repeatUpdateHandler are
 * shared by every button, so lifting after a hold clears the flag and drops pending steps for all
 * of them.
 */
package com.fenvotro.horrorsounds.gui;

import android.content.res.Resources;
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

public class FragmentAnimals extends Fragment
{    
    private ImageButton imgBat;
    private ImageButton imgCricket;
    private ImageButton imgCrow;
    private ImageButton imgDinosaur;
    private ImageButton imgOwl;
    private ImageButton imgWolf;
    private ImageButton imgLion;
    private ImageButton imgRat;
    private ImageButton imgCat;
    /**
     * This is the static cache behind getInstance.
     */
    private static FragmentAnimals instance;
    // MANAGERS
    private SoundManager sM;
    
    /**
     * Set by a long press and cleared on release; VolumeUpdater checks it before each step.
     */
    private boolean b_volumePressed = false;
    private Handler repeatUpdateHandler = new Handler();
    /**
     * The delay, in milliseconds, between volume steps while a button is held.
     */
    private static final int REP_DELAY = 1000;
    private Toast volumeToast;
    /**
     * Maps each sound key to its button and is filled in onCreateView.
     */
    Hashtable<String, ImageButton> h_Images = new Hashtable<String, ImageButton>();
    
    /**
     * Performs one volume step. The previous toast is cancelled so that quick steps replace each
     * other instead of queueing. The label is the string resource named exactly like the sound
     * key, followed by the level word and the level text returned by SoundManager.
     */
    private void increment(String sound)
    {
    	String vLevel = sM.processVolume(sound);
    	if(volumeToast != null)volumeToast.cancel();
    	// getIdentifier returns 0 when no string has that name, and getString(0) would then throw.
    	int resId = getResources().getIdentifier(sound, "string", getActivity().getPackageName());
    	volumeToast = Toast.makeText(getActivity(),ApplicationManager.getAppContext().getResources().getString(resId) + ": " + ApplicationManager.getAppContext().getResources().getString(R.string.level) + " " + vLevel, Toast.LENGTH_SHORT);
    	volumeToast.show();
		
    }
    
    /**
     * Each run does one step and posts a fresh instance after REP_DELAY, so the chain continues
     * only while b_volumePressed stays true. A run that finds the flag false posts nothing.
     */
    class VolumeUpdater implements Runnable 
    {
        private String sound;
    	
    	public VolumeUpdater(String sound) 
    	{
        	this.sound = sound;
		}

        public void run() 
        {
        	if(b_volumePressed) 
           	{
        		increment(sound);
        		repeatUpdateHandler.postDelayed(new VolumeUpdater(sound), REP_DELAY);
           	}        	
        }
    }
    
    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static FragmentAnimals getInstance() 
    {
    	if(instance == null)
    	{
    		instance = new FragmentAnimals();
    	}
        return instance;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        
    	// sM must be set here, before onCreateView queries it for every button.
    	sM = SoundManager.getInstance();
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		//Button del fragmento_animals 
    	View rootView = inflater.inflate(R.layout.fragment_animals,container,false);
    	
    	//BAT
		imgBat = (ImageButton) rootView.findViewById(R.id.a_bat);
		h_Images.put("a_bat", imgBat);
	    // The first image shows the current state: a_batsel if findSound reports the sound,
	    // a_batnosel otherwise. Every button below repeats this with its own key.
	    if(sM.findSound("a_bat"))
	    {
	    	imgBat.setImageResource(R.drawable.a_batsel);
	    }
	    else
	    {
	    	imgBat.setImageResource(R.drawable.a_batnosel);
	    }
	    
	    setClickListener("a_bat", imgBat);
		
	    //CRICKET
		imgCricket = (ImageButton) rootView.findViewById(R.id.a_cricket);
		h_Images.put("a_cricket", imgCricket);
	    if(sM.findSound("a_cricket"))
	    {
	    	imgCricket.setImageResource(R.drawable.a_cricketsel);
	    }
	    else
	    {
	    	imgCricket.setImageResource(R.drawable.a_cricketnosel);
	    }
			 		
		setClickListener("a_cricket", imgCricket);
		
		//CROW
		imgCrow = (ImageButton) rootView.findViewById(R.id.a_crow);
		h_Images.put("a_crow", imgCrow);
	    if(sM.findSound("a_crow"))
	    {
	    	imgCrow.setImageResource(R.drawable.a_crowsel);
	    }
	    else
	    {
	    	imgCrow.setImageResource(R.drawable.a_crownosel);
	    }

		setClickListener("a_crow", imgCrow);
		
		//DINOSAUR
		imgDinosaur = (ImageButton) rootView.findViewById(R.id.a_dinosaur);
		h_Images.put("a_dinosaur", imgDinosaur);
	    if(sM.findSound("a_dinosaur"))
	    {
	    	imgDinosaur.setImageResource(R.drawable.a_dinosaursel);
	    }
	    else
	    {
	    	imgDinosaur.setImageResource(R.drawable.a_dinosaurnosel);
	    }
	    
	    // From this button on, wiring goes through setClickListenerPremium, whose listeners match
	    // setClickListener's.
	    setClickListenerPremium("a_dinosaur", imgDinosaur);
		
		//OWL
		imgOwl = (ImageButton) rootView.findViewById(R.id.a_owl);
		h_Images.put("a_owl", imgOwl);
	    if(sM.findSound("a_owl"))
	    {
	    	imgOwl.setImageResource(R.drawable.a_owlsel);
	    }
	    else
	    {
	    	imgOwl.setImageResource(R.drawable.a_owlnosel);
	    }
	    
	    setClickListenerPremium("a_owl", imgOwl);
		
		//WOLF
		imgWolf = (ImageButton) rootView.findViewById(R.id.a_wolf);
		h_Images.put("a_wolf", imgWolf);
	    if(sM.findSound("a_wolf"))
	    {
	    	imgWolf.setImageResource(R.drawable.a_wolfsel);
	    }
	    else
	    {
	    	imgWolf.setImageResource(R.drawable.a_wolfnosel);
	    }
		
		setClickListenerPremium("a_wolf", imgWolf);
		
		//LION
		imgLion = (ImageButton) rootView.findViewById(R.id.a_lion);
		h_Images.put("a_lion", imgLion);
	    if(sM.findSound("a_lion"))
	    {
	    	imgLion.setImageResource(R.drawable.a_lionsel);
	    }
	    else
	    {
	    	imgLion.setImageResource(R.drawable.a_lionnosel);
	    }
	    
	    setClickListenerPremium("a_lion", imgLion);
	    
	    //RAT
  	   imgRat = (ImageButton) rootView.findViewById(R.id.a_rat);
	   h_Images.put("a_rat", imgRat);
	   
	   if(sM.findSound("a_rat"))
	   {
	    	imgRat.setImageResource(R.drawable.a_ratsel);
	   }
	   else
	   {
	    	imgRat.setImageResource(R.drawable.a_ratnosel);
	   }	    
	   
	   setClickListenerPremium("a_rat", imgRat);
	    
	   //CAT
	   imgCat = (ImageButton) rootView.findViewById(R.id.a_cat);
	   h_Images.put("a_cat", imgCat);
	   
	   if(sM.findSound("a_cat"))
	   {
	    	imgCat.setImageResource(R.drawable.a_catsel);
	   }
	   else
	   {
	    	imgCat.setImageResource(R.drawable.a_catnosel);
	   }	    
	    
	   setClickListenerPremium("a_cat", imgCat);
	   
	    return rootView;	    
	}
	
	/**
	 * Wires three listeners onto one button: a tap goes to SoundManager, a long press starts the
	 * volume chain, and the touch listener ends the chain on release.
	 */
	private void setClickListener(final String sound, final ImageButton imgButton)
	{
		imgButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				
				// The boolean from processSound picks the image: true shows the sel drawable and
				// false shows the nosel one.
				if(sM.processSound(sound, 1))
				{
					imgButton.setImageResource(getImgResource(sound,1));
				}
				else
				{
					imgButton.setImageResource(getImgResource(sound,0));
				}
			}
			private int getImgResource(String sound, int i) 
			{
		    	Resources res = ApplicationManager.getAppContext().getResources();
		    	
		    	// Builds the drawable name from the key: i=0 gives sound+"nosel" and any other
		    	// value gives sound+"sel". For example, a_crow with 1 looks up a_crowsel.
		    	return (i==0)?res.getIdentifier(sound +"nosel","drawable",ApplicationManager.getAppContext().getPackageName()):res.getIdentifier(sound + "sel", "drawable", ApplicationManager.getAppContext().getPackageName());
				
			}

		});
    	imgButton.setOnLongClickListener(new View.OnLongClickListener()
    	{
			
			public boolean onLongClick(View arg0) {
				b_volumePressed = true; 
        		// post runs the first step as soon as the handler's queue reaches it, and the
        		// later steps follow every REP_DELAY ms.
        		repeatUpdateHandler.post( new VolumeUpdater(sound) );

        		// Returning false leaves the long press unconsumed. The later release is swallowed
        		// by the touch listener below instead.
        		return false;
			}
		});
    	imgButton.setOnTouchListener(new View.OnTouchListener()
    	{
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Acts only on release or cancel after a long press. Every other event returns
				// false and reaches the button's normal handling, so plain taps still click.
				if(( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ) && b_volumePressed)
	      		{
					b_volumePressed = false;
					// The null token clears every pending callback on the shared handler,
					// whichever button posted it.
					repeatUpdateHandler.removeCallbacksAndMessages(null);
	      		}
				else
				{
					return false;
				}
				// Consuming the release keeps it from the button's own touch handling, so ending a
				// hold does not also count as a tap.
				return true;
			}
		});
	}
	
	/**
	 * Applies the same wiring as setClickListener to the remaining buttons.
	 */
	private void setClickListenerPremium(final String sound, final ImageButton imgButton)
	{
		imgButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				if(sM.processSound(sound, 1))
				{
					imgButton.setImageResource(getImgResource(sound,1));
				}
				else
				{
					imgButton.setImageResource(getImgResource(sound,0));
				}
			}
			
			private int getImgResource(String sound, int i) 
			{
		    	Resources res = ApplicationManager.getAppContext().getResources();
		    	return (i==0)?res.getIdentifier(sound +"nosel","drawable",ApplicationManager.getAppContext().getPackageName()):res.getIdentifier(sound + "sel", "drawable", ApplicationManager.getAppContext().getPackageName());
				
			}

		});
    	imgButton.setOnLongClickListener(new View.OnLongClickListener()
    	{
			public boolean onLongClick(View arg0) {
				b_volumePressed = true; 
        		repeatUpdateHandler.post( new VolumeUpdater(sound) );

        		return false;
			}
		});
    	imgButton.setOnTouchListener(new View.OnTouchListener()
    	{
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Handles release as in setClickListener: the flag is cleared, pending steps are
				// removed, and the consumed release does not register as a tap.
				if(( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ) && b_volumePressed)
	      		{
					b_volumePressed = false;
					repeatUpdateHandler.removeCallbacksAndMessages(null);
	      		}
				else
				{
					return false;
				}
				return true;
			}
		});
	}
	
	

}

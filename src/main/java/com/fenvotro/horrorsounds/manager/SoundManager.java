/*
 * Keeps one shared set of looping ambient sounds, keyed by resource name, and lets the caller
 * toggle, pause, resume, release and re-level them together. Each active entry in h_Sounds owns a
 * LoopMediaPlayer, and the playButton flag decides whether a newly added sound starts right away.
 * Saved mixes come from DataSource as rows of a mix name plus a "name-level," string. obtainSounds
 * parses those rows into h_SoundsDB, playMix replays one through processSound, and updateDatabase
 * writes the current sounds back. The bd_active and bd_sounds flags gate every database path.
 */
package com.fenvotro.horrorsounds.manager;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.util.Log;

import com.fenvotro.horrorsounds.persistence.DataSource;
import com.fenvotro.horrorsounds.sound.LoopMediaPlayer;
import com.fenvotro.horrorsounds.sound.Sound;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class SoundManager {
	
	/**
	 * Built lazily by getInstance; after clearInstance the next call builds a fresh manager that
	 * reads the stream volume again.
	 */
	private static SoundManager instance;
	
	private boolean playButton = false;
	private boolean bd_active = false;
	private boolean bd_sounds = false;
	private boolean b_volumen = true;
	/**
	 * Music-stream volume saved by muteSounds and restored on unmute; it starts as the volume at
	 * construction, so unmuting before any mute restores that level.
	 */
	private int     f_volume = 0;
	private boolean premium;
	private boolean b_userCheck;

	
	/**
	 * Field initialisers run in declaration order before the constructor body, so context is set
	 * before dS and audioManager use it.
	 */
	private Context context = ApplicationManager.getAppContext();
	private final DataSource dS = DataSource.getInstance(context); 
	
	// La hash table hSounds almacena el nombre y la configuracion del sonido actual
	private Hashtable<String, Sound>   h_Sounds = new Hashtable<String,Sound>();
	// La hash table y list de los sonidos de la base de datos es para listar y buscar mas facilmente
	private Hashtable<String,ArrayList<Sound>> h_SoundsDB = new Hashtable<String,ArrayList<Sound>>();
	/**
	 * Database rows in stored order: index 0 holds the mix name and index 1 its sound string;
	 * getListOfSoundsDB reads names from here, while h_SoundsDB holds the parsed Sounds for each
	 * mix.
	 */
	private ArrayList<ArrayList<String> > l_SoundsDB = new  ArrayList<ArrayList<String> >();
	
	private AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE); 
	
	public SoundManager() {
		f_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		b_volumen = true;
		premium = false;
		b_userCheck=false;
	}
	
	public static SoundManager getInstance() {
		if(instance == null) {
			instance = new SoundManager();}
			return instance;
	}	
	
	public static void clearInstance() {
	instance = null;
	}
	
	public void setPremium( boolean premium) {
		Log.d("Naturing","SoundManager::setPremium"+"   | premium= "+premium); 
		this.premium=premium;
	}
	
	public boolean getPremium() {
		return this.premium;
	}
	
	public void setB_userCheck(boolean b_userCheck) {
		Log.d("Naturing","Set usercheck= "+b_userCheck);
		this.b_userCheck=b_userCheck;
	}
	
	public boolean getUserCheck() {
		return this.b_userCheck;
	}
	
	public AudioManager getAudioManager() {
		return this.audioManager;
	}
	
	public void setAudioManager(AudioManager audioManager) {
		this.audioManager=audioManager;
	}

	public boolean isB_volumen() {
		return b_volumen;
	}


	public void setB_volumen(boolean b_volumen) {
		this.b_volumen = b_volumen;
	}


	public int getF_volume() {
		return f_volume;
	}


	public void setF_volume(int f_volume) {
		this.f_volume = f_volume;
	}


	public boolean isBd_active() {
		return bd_active;
	}


	public void setBd_active(boolean bd_active) {
		this.bd_active = bd_active;
	}


	public boolean isBd_sounds() {
		return bd_sounds;
	}


	public void setBd_sounds(boolean bd_sounds) {
		this.bd_sounds = bd_sounds;
	}


	public boolean getPlayButton() {
		return playButton;
	}

	public void setPlayButton(boolean playButton) {
		this.playButton = playButton;
	}

	/**
	 * Muting first saves the current music volume and then sets it to 0; unmuting writes the saved
	 * value back, so muting twice in a row would save 0.
	 */
	public void muteSounds(boolean mute) {
		if(mute) {
			this.f_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 		
			Log.d("Naturing","SM:mute true "+f_volume);		
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0); 				
			this.b_volumen = false;
		}else {
			Log.d("Naturing","SM:mute false "+f_volume);	
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, f_volume, 0); 		
			this.b_volumen = true; 
		}	
	}

	/**
	 * Only the current player of each loop is paused, and the entries stay in h_Sounds so that
	 * playSounds can start them again.
	 */
	public void stopSounds() {
		Log.d("Naturing","SM:StopSounds");	
		playButton = false;
		Set<String> keys = h_Sounds.keySet();
		for(String key: keys){
			h_Sounds.get(key).getLmPlayer().getmCurrentPlayer().pause(); 	
	    }	
	}
	
	public void playSounds() {
		Log.d("Naturing","SM:playSounds");	
		playButton = true;
		Set<String> keys = h_Sounds.keySet();
		for(String key: keys){
			h_Sounds.get(key).getLmPlayer().getmCurrentPlayer().start();  
	    }
	}	
	
	/**
	 * Both players of every loop are released before the map is cleared, so no entry is left
	 * holding a released player.
	 */
	public void releaseSounds() {
		Log.d("Naturing","ReleaseSounds");	
		Set<String> keys = h_Sounds.keySet();
		for(String key: keys){
			h_Sounds.get(key).getLmPlayer().getmCurrentPlayer().release(); 
			h_Sounds.get(key).getLmPlayer().getmNextPlayer().release();  
	    }	
		
		playButton = false;
		h_Sounds.clear();	
	}
	
	public boolean findSound(String sonido) {
		boolean res = false;
		if( h_Sounds.get(sonido) != null ) {
			res=true;
		}
		return res;
	}
	
	/**
	 * Toggles one sound and returns whether it is active afterwards. An absent sound is created
	 * and stored; it starts only if playButton is set. A sound that is playing is stopped,
	 * released and removed. A stored but paused sound is resumed if playButton is set, and
	 * otherwise released and removed.
	 */
	public boolean processSound(String sonido,int nivelVolumen) {
		/*Aqui se lanzan los sonidos ambiente*/
		Log.d("Naturing","SM: ProcessSound");
		if( h_Sounds.get(sonido) == null ) {/*play*/	
			
			Resources res = context.getResources();  
			// Looks up the raw resource whose name equals sonido; getIdentifier returns 0 when no
			// resource matches.
			int resID = res.getIdentifier(sonido, "raw", context.getPackageName()); 
			
			float volume = checkLevel(nivelVolumen);
	        LoopMediaPlayer lmP = LoopMediaPlayer.create(context, resID, volume);
			
	        Sound s = new Sound(sonido,volume,nivelVolumen,lmP);	        
			h_Sounds.put(sonido,s ); 
			if(playButton == true){
				s.getLmPlayer().getmCurrentPlayer().start(); 
			}
			return true;
			
		}else{								/*stop*/	
			
			LoopMediaPlayer lmP = h_Sounds.get(sonido).getLmPlayer();		
			// A stored sound that is not playing was paused by stopSounds, so this branch decides
			// between resuming it and discarding it.
			if ( lmP.getmCurrentPlayer().isPlaying() == true){
				lmP.getmCurrentPlayer().stop(); 
				lmP.getmCurrentPlayer().release();  	
				lmP.getmNextPlayer().release(); 	
				h_Sounds.remove(sonido);
				return false;
			}else{
				if(playButton == true){
					lmP.getmCurrentPlayer().start();  
					return true;		
				}else{
					lmP.getmCurrentPlayer().release();  	
					lmP.getmNextPlayer().release(); 
					h_Sounds.remove(sonido);
					return false;
				}
			}
		}
	}
    
    /**
     * Maps level 1 to 0.4, 2 to 0.6, 3 to 0.8 and 4 to 1.0; any other level falls back to 0.4.
     */
    private float checkLevel(int nivelVolumen) {
		float volume=(float)0.4;
		switch(nivelVolumen) {
	    case 1: volume = (float)0.4;
	    break;
	    case 2: volume = (float)0.6;
	    break;
	    case 3: volume = (float)0.8;
	    break;
	    case 4: volume = (float)1;
	    break;
		}
		return volume;
	}

	/**
	 * Each call raises the sound's volume by 0.2 and its level by one, for example from level 1 at
	 * 0.4 to level 2 at 0.6. Once the volume is at least 1 it wraps back to 0.4 and level 1. It
	 * returns the new level as text, or "" if the sound is not active.
	 */
	public String processVolume(String sonido){

		float currVolume;
		String level = "";
		
		if( h_Sounds.get(sonido) != null ) {	
			currVolume = h_Sounds.get(sonido).getVolume();		
			if ( currVolume >=  (float)1 ){
				currVolume=(float)0.4;
				h_Sounds.get(sonido).setVolume(currVolume);
				h_Sounds.get(sonido).setVolumeLevel(1);
			} else {
				currVolume=currVolume + (float)0.2;
				h_Sounds.get(sonido).setVolume(currVolume);
				h_Sounds.get(sonido).setVolumeLevel(h_Sounds.get(sonido).getVolumeLevel()+1);
			} 
			// The volume is set on the LoopMediaPlayer and on both of its players, so the level
			// holds when playback passes to the next player.
			h_Sounds.get(sonido).getLmPlayer().setVolume(currVolume);
			h_Sounds.get(sonido).getLmPlayer().getmCurrentPlayer().setVolume(currVolume,currVolume);
			h_Sounds.get(sonido).getLmPlayer().getmNextPlayer().setVolume(currVolume,currVolume);
			level = String.valueOf(h_Sounds.get(sonido).getVolumeLevel());
			Log.d("Naturing","SM::processVolume" + " | volume= "+h_Sounds.get(sonido).getVolume());
		}	
		return level;
	}
	
	public List<String> getListOfActiveSounds() {

		Log.d("Naturing","SM::GetListOfSounds"+" | bd_active= "+bd_active+
				" bd_sounds= "+bd_sounds);
		List<String> l_sounds = new ArrayList<String>();   
	    Set<String> keys = h_Sounds.keySet();  
	    for(String key: keys){
	    	l_sounds.add(key);
	    }
	    return l_sounds;
	}
	
	public boolean isAnySoundOn() {
		return ( h_Sounds.size() == 0 )?false:true;
	}
	
    public boolean createDatabase() {
		return dS.createDataBase();
	}
    
    /**
     * Loads mix rows only while bd_active is set, then sets bd_sounds to record whether mixes are
     * loaded; the list and update methods require both flags.
     */
    public void obtainSounds() {

        if ( bd_active ) {
        	l_SoundsDB=dS.obtainSounds();
    		Log.d("Naturing","SoundManager::obtainSounds" + " | h_soundsDB.size=: "+l_SoundsDB.size()); 
    		for(int i=0;i<l_SoundsDB.size();i++){
    			fillHashTableDB(l_SoundsDB.get(i).get(0),i);
            }
    		bd_sounds=true;
        }else {
        	bd_sounds = false;
        }
    }
    
    /**
     * Parses row i's sound string into Sounds with volume 0.4 and the stored level and no player.
     * For example, "rain-2,wind-4," splits on commas into "rain-2" and "wind-4", giving rain at
     * level 2 and wind at level 4.
     */
    private void fillHashTableDB(String mix,int i) {
    	
		Log.d("Naturing","-> mix= "+mix+" | "+l_SoundsDB.get(i).get(1));
		ArrayList<Sound> soundList = new ArrayList<Sound>();
		// A mix name containing "null" is stored with an empty list, so playMix starts nothing for
		// it.
		if ( !mix.contains("null") ){
			String[] tokensSounds = l_SoundsDB.get(i).get(1).split(",");
	    	for(int j=0;j < tokensSounds.length;j++){
				String[] tokensSoundConf = tokensSounds[j].split("-"); 
				// Tokens without a '-' are skipped; a level that is not an integer makes parseInt
				// throw NumberFormatException.
				if ( tokensSoundConf.length > 1 ){
		    	    Sound s = new Sound(tokensSoundConf[0],(float)0.4,Integer.parseInt(tokensSoundConf[1]),null);
		    	    soundList.add(s);
				}
	    	}	
			h_SoundsDB.put(mix, soundList);	
		}else {
			h_SoundsDB.put(mix, soundList);
		}
    }  
	
	public List<String> getListOfSoundsDB() {

		Log.d("Naturing","SM::GetListOfSounds"+" | bd_active= "+bd_active+
				" bd_sounds= "+bd_sounds);
		List<String> l_sounds = new ArrayList<String>();
		
		if ( bd_sounds == true && bd_active == true ) {
			for(int i=0;i<l_SoundsDB.size();i++){
				l_sounds.add(l_SoundsDB.get(i).get(0));		
			}
		}
	    return l_sounds;
	}

	/**
	 * Serialises the loaded sounds as "name-level," pairs, in the same format fillHashTableDB
	 * reads. The in-memory list and map are updated only if the database write succeeds.
	 */
	public boolean updateDatabase(int id,String oldMix,String newMix) {

		if ( bd_sounds == true && bd_active == true ) {
			String sounds="";
		    Set<String> keys = h_Sounds.keySet(); 
		    for(String key: keys) {
		    	// The int level is concatenated with "," before valueOf, so each pair comes out as
		    	// "rain-2,". Hashtable key order decides the pair order.
		    	sounds+=key+"-"+String.valueOf(h_Sounds.get(key).getVolumeLevel()+",");
		    }
			boolean res = dS.updateDatabase(id,oldMix,newMix,sounds);	
			if ( res ) {
				updateListandHashTable(oldMix,newMix,sounds); 
				return true;
			}else {
				return false;
			}
		}else {
			return false;
		}	
	}
	
	/**
	 * Replaces the row named oldMix with newMix and the new sound string, then drops oldMix from
	 * the map and parses the replaced row under newMix.
	 */
	private void updateListandHashTable(String oldMix,String newMix,String sounds) {
		if ( bd_sounds == true && bd_active == true ) {	
			int id = -1; 
			for(int i=0;i<l_SoundsDB.size();i++){
				if( l_SoundsDB.get(i).get(0).equals(oldMix)) {
					ArrayList<String> a = new ArrayList<String>();
					a.add(newMix);
					a.add(sounds);
					l_SoundsDB.set(i,a);
					id=i;
					break;
				}
			}
			h_SoundsDB.remove(oldMix);
			fillHashTableDB(newMix,id);
		}else {
			return;
		}
	}
	
	/**
	 * The mix must be a key loaded by obtainSounds, because get returns null otherwise.
	 * processSound toggles, so a sound from the mix that is already active is stopped or resumed
	 * rather than added again.
	 */
	public ArrayList<String> playMix(String mix) {
		ArrayList<String> l_sounds = new ArrayList<String>();
		for(int i=0;i < h_SoundsDB.get(mix).size();i++){
			l_sounds.add(h_SoundsDB.get(mix).get(i).getName());
			processSound(h_SoundsDB.get(mix).get(i).getName(),h_SoundsDB.get(mix).get(i).getVolumeLevel());		
		}
		return l_sounds;
	}	
}

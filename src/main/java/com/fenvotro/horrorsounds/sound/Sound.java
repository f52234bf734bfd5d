package com.fenvotro.horrorsounds.sound;

/**
 * A loaded or saved sound: its name, volume, volume level (1 to 4) and the player that loops it.
 * A sound read from a saved mix has no player until the mix is played.
 */
public class Sound {

    private String name;
    private float volume;
    private int volumeLevel;
    private LoopMediaPlayer lmPlayer;

    /**
     * Nothing here checks that volumeLevel is within 1 to 4. lmPlayer is null for a sound read
     * from a saved mix.
     */
    public Sound(String name, float volume, int volumeLevel, LoopMediaPlayer lmPlayer) {
        this.name = name;
        this.volume = volume;
        this.volumeLevel = volumeLevel;
        this.lmPlayer = lmPlayer;
    }

    public String getName() {
        return name;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public int getVolumeLevel() {
        return volumeLevel;
    }

    public void setVolumeLevel(int volumeLevel) {
        this.volumeLevel = volumeLevel;
    }

    public LoopMediaPlayer getLmPlayer() {
        return lmPlayer;
    }
}

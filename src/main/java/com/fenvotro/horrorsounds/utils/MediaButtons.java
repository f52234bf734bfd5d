/*
 * Holds two image buttons registered by fragments and swaps their drawables: play or pause on one,
 * volume on or off on the other. Each setter must run before its matching setImage call, because
 * both fields start null.
 */
package com.fenvotro.horrorsounds.utils;

import android.widget.ImageButton;

import com.fenvotro.horrorsounds.R;

/**
 * Singleton class to control images in Fragments
 */
public class MediaButtons{

    private static MediaButtons instance;
    private ImageButton imgMediaController = null;
    private ImageButton imgVolumeController;

    public static MediaButtons getInstance() {
        if (instance == null) {
            instance = new MediaButtons();
        }
        return instance;
    }

    /**
     * This replaces any earlier button, so only the last one registered is updated.
     */
    public void setImgMediaController(ImageButton img){
        this.imgMediaController = img;
    }

    /**
     * true (paused) shows the play image and false the pause image.
     */
    public void setImageMediaController(boolean paused) {
        if (paused) {
            imgMediaController.setImageResource(R.drawable.img_play);
        } else {
            imgMediaController.setImageResource(R.drawable.img_pause);
        }
    }

    public void setImgVolumeController(ImageButton img){
        this.imgVolumeController = img;
    }

    /**
     * Passing true shows the volume-on image, and false shows the volume-off image.
     */
    public void setImageVolumeController(boolean volumeOn) {
        if (volumeOn) {
            imgVolumeController.setImageResource(R.drawable.img_volume_on);
        } else {
            imgVolumeController.setImageResource(R.drawable.img_volume_off);
        }
    }
}

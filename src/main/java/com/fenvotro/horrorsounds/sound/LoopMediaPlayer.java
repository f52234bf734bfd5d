/*
 * Loops one raw resource without a gap by keeping two MediaPlayer instances of it, with the
 * current one chained to the next through setNextMediaPlayer. When the current player completes,
 * the listener releases it, promotes the next player and builds a new next one. This keeps the
 * chain going. The volume field is read only when a player is created, so setVolume affects later
 * players, not ones already made.
 */
package com.fenvotro.horrorsounds.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public class LoopMediaPlayer {

    private Context mContext = null;
    private int mResId = 0;
    private MediaPlayer mCurrentPlayer = null;
    private MediaPlayer mNextPlayer = null;
    private float volume;

    public MediaPlayer getmCurrentPlayer() {
        return mCurrentPlayer;
    }

    public void setmCurrentPlayer(MediaPlayer mCurrentPlayer) {
        this.mCurrentPlayer = mCurrentPlayer;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume){
        this.volume = volume;
    }

    public MediaPlayer getmNextPlayer() {
        return mNextPlayer;
    }

    public void setmNextPlayer(MediaPlayer mNextPlayer) {
        this.mNextPlayer = mNextPlayer;
    }

    public static LoopMediaPlayer create(Context context, int resId, float volume)
    {
        Log.d("Naturing", "LMP:create");
        return new LoopMediaPlayer(context, resId, volume);
    }

    private LoopMediaPlayer(Context context, int resId, float volume)
    {
        mContext = context;
        mResId = resId;
        this.volume = volume;

        mCurrentPlayer = MediaPlayer.create(mContext, mResId);
        mCurrentPlayer.setVolume(volume,volume);

        createNextMediaPlayer();
    }

    private void createNextMediaPlayer()
    {
        mNextPlayer = MediaPlayer.create(mContext, mResId);
        Log.d("Naturing", "LMP:ScreateNextMediaPlayer | volume: " + volume);
        mNextPlayer.setVolume(volume, volume);
        // The listener is attached again on each pass because the promoted player was created
        // without one. Without it, the loop would stop after two plays.
        mCurrentPlayer.setNextMediaPlayer(mNextPlayer);
        mCurrentPlayer.setOnCompletionListener(onCompletionListener);
    }

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener()
    {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // The finished player is released before it is replaced, so each cycle holds at most
            // two players.
            mediaPlayer.release();
            mCurrentPlayer = mNextPlayer;
            createNextMediaPlayer();
        }
    };
}

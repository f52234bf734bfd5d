/*
 * Handles the two notification broadcast actions through the shared manager singletons. One action
 * cancels the notification and finishes the app. The other flips the mute state, updates the
 * volume icon and rebuilds the notification.
 */
package com.fenvotro.horrorsounds.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenvotro.horrorsounds.manager.GuiManager;
import com.fenvotro.horrorsounds.manager.NotifyManager;
import com.fenvotro.horrorsounds.manager.SoundManager;
import com.fenvotro.horrorsounds.manager.TimerManager;

/**
 * Broadcast Receiver for the notification. Two options: close the app or mute/unmute the sounds.
 * Both update the notification afterwards (close cancels it).
 */
public class NotificationReceiver extends BroadcastReceiver {

    private static final String PLAY_ACTION = "playHorror";
    private static final String MUTE_ACTION = "muteHorror";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("Naturing", "Notification Receiver");
        NotifyManager nM = NotifyManager.getInstance();
        String action = intent.getAction();
        // Comparing from the constant side means a null action matches neither branch, and the
        // broadcast is ignored.
        if (PLAY_ACTION.equals(action)) {
            nM.cancelNotification();
            nM.finishApp();
        } else if (MUTE_ACTION.equals(action)) {
            // The icon shows the state after the toggle: muting shows volume off, and unmuting
            // shows volume on.
            if (SoundManager.getInstance().isB_volumen()) {
                SoundManager.getInstance().muteSounds(true);
                GuiManager.getInstance().setImageVolumeController(false);
            } else {
                SoundManager.getInstance().muteSounds(false);
                GuiManager.getInstance().setImageVolumeController(true);
            }
            // This runs after the toggle so the rebuilt notification reads the new volume flag.
            nM.createNotification(TimerManager.getInstance().isB_timer(), SoundManager.getInstance().isB_volumen());
        }
    }
}

/*
 * Builds and refreshes one status-bar notification for the main activity. Tapping it opens
 * MainActivity, and its two buttons send broadcasts: one for mute and one labelled from
 * R.string.finish_not. The Notification.Builder is created on the first createNotification call
 * and reused afterwards. Each later call therefore rewrites the text and buttons and reposts under
 * the same id, replacing the notification already shown. setmA must run before createNotification
 * or finishApp, and createNotification must run before cancelNotification. finishApp releases the
 * sounds, drops the shared manager instances and closes the activity.
 */
package com.fenvotro.horrorsounds.manager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenvotro.horrorsounds.R;
import com.fenvotro.horrorsounds.activities.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class NotifyManager extends Activity {

    private MainActivity mA;

    private PendingIntent pIntent;
    private PendingIntent pendingIntentMute;
    private PendingIntent pendingIntentPlay;

    /**
     * Actions of the broadcast intents behind the two buttons. A receiver must register for these
     * exact strings to get the taps.
     */
    private static final String PLAY_ACTION = "playHorror";
    private static final String MUTE_ACTION = "muteHorror";

    private static NotifyManager instance;

    private NotificationManager notificationManager;
    /**
     * A null value means no notification has been built yet. createNotification uses that to
     * choose between the first build and an update.
     */
    private Notification.Builder mBuilder = null;


    public static NotifyManager getInstance(){
        if (instance == null)
            instance = new NotifyManager();
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public void setmA(MainActivity mA) {
        this.mA = mA;
    }

    public void createNotification(boolean timer, boolean volumeOn){

        if (mBuilder==null) {

            Log.d("Naturing", " New Notification");

            Intent intent = new Intent(mA, MainActivity.class);
            // Request code 0 with no flags. Tapping the notification starts MainActivity.
            pIntent = PendingIntent.getActivity(mA, 0, intent, 0);

            final Intent playIntent = new Intent();
            playIntent.setAction(PLAY_ACTION);
            // Both broadcasts use request code 0, but their different actions keep them as
            // separate PendingIntents. FLAG_UPDATE_CURRENT makes a repeated request reuse the
            // existing PendingIntent.
            pendingIntentPlay = PendingIntent.getBroadcast(mA, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            final Intent muteIntent = new Intent();
            muteIntent.setAction(MUTE_ACTION);
            pendingIntentMute = PendingIntent.getBroadcast(mA, 0, muteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder = new Notification.Builder(mA);
            mBuilder.setContentIntent(pIntent);
            mBuilder.setOnlyAlertOnce(true);// don't alert again when the notification is updated
            // Tapping the notification also dismisses it.
            mBuilder.setAutoCancel(true);
            mBuilder.setContentTitle("Horror Sounds");

            if (timer) {
                // With the timer on, the text appends TimerManager's time to the timer label. The
                // time is read once per call, so the shown time changes only when
                // createNotification runs again.
                mBuilder.setContentText(ApplicationManager.getAppContext().getString(R.string.timer_not) + " " + TimerManager.getInstance().getTime()).setSmallIcon(R.drawable.notification);
            } else {
                mBuilder.setContentText(ApplicationManager.getAppContext().getString(R.string.playing_not)).setSmallIcon(R.drawable.notification);
            }
            // The mute button's icon and label come from the volumeOn flag, so the button shows the
            // action a tap will take.
            if (volumeOn) {
                mBuilder.addAction(R.drawable.img_volume_on_not, ApplicationManager.getAppContext().getString(R.string.mute_not), pendingIntentMute);
            } else {
                mBuilder.addAction(R.drawable.img_volume_off_not, ApplicationManager.getAppContext().getString(R.string.unmute_not), pendingIntentMute);
            }
            mBuilder.addAction(R.drawable.img_play_not, ApplicationManager.getAppContext().getString(R.string.finish_not), pendingIntentPlay);
        } else {
            Log.d("Naturing", " No new Notification");
            // remove actions and update
            try {
                // addAction appends, so a reused builder would keep stacking buttons. This first
                // empties the builder's private mActions list by reflection. If the field is
                // missing or cannot be accessed, the exception is ignored and the new buttons are
                // added after the old ones.
                Field f = mBuilder.getClass().getDeclaredField("mActions");
                f.setAccessible(true);
                f.set(mBuilder, new ArrayList<Notification.Action>());
            } catch (NoSuchFieldException e) {
                // No error
            } catch (IllegalAccessException e) {
                // no error
            }
            if (timer) {
                mBuilder.setContentText(ApplicationManager.getAppContext().getString(R.string.timer_not) + " " + TimerManager.getInstance().getTime()).setSmallIcon(R.drawable.notification);
            } else {
                mBuilder.setContentText(ApplicationManager.getAppContext().getString(R.string.playing_not)).setSmallIcon(R.drawable.notification);
            }
            if (volumeOn) {
                mBuilder.addAction(R.drawable.img_volume_on_not, ApplicationManager.getAppContext().getString(R.string.mute_not), pendingIntentMute);
            } else {
                mBuilder.addAction(R.drawable.img_volume_off_not, ApplicationManager.getAppContext().getString(R.string.unmute_not), pendingIntentMute);
            }
            mBuilder.addAction(R.drawable.img_play_not, ApplicationManager.getAppContext().getString(R.string.finish_not), pendingIntentPlay);
        }

        // Posting with id 1 replaces any notification already shown under that id.
        // cancelNotification removes it using the same id.
        notificationManager = (NotificationManager) mA.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, mBuilder.build());
    }

    public void cancelNotification(){
        Log.d("Naturing", "NotifyManager: cancel notification");
        // Tells TimerManager the notification is gone before removing it. notificationManager is
        // set only by createNotification, so that method must have run first.
        TimerManager.getInstance().setNotification(false);
        notificationManager.cancel(1);
    }

    public void finishApp(){
        // clear all instances
        SoundManager.getInstance().releaseSounds();
        NotifyManager.clearInstance();
        GuiManager.clearInstance();
        SoundManager.clearInstance();
        TimerManager.clearInstance();
        // Finishing the activity comes last. NotifyManager and GuiManager build fresh instances on
        // their next getInstance call.
        mA.finish();
    }

}

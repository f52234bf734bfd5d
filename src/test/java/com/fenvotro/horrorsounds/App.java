package com.fenvotro.horrorsounds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import com.fenvotro.horrorsounds.activities.MainActivity;
import com.fenvotro.horrorsounds.activities.StartActivity;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The tests' host: resets the app's singletons, starts it as the launcher does and presses for the user. */
final class App {

    /**
     * Each of these classes keeps its singleton in a static field named instance. Robolectric does
     * not reset statics between tests, so clearing them gives every test a fresh app. Renaming a
     * class or that field makes reset throw.
     */
    private static final String[] SINGLETONS = {"manager.SoundManager", "manager.GuiManager",
            "manager.NotifyManager", "manager.TimerManager", "manager.InAppConfig", "utils.MediaButtons",
            "persistence.DataSource", "gui.FragmentCreatures", "gui.FragmentAnimals", "gui.FragmentMiscellaneous"};

    static void reset() throws Exception {
        for (String name : SINGLETONS) {
            Field instance = Class.forName("com.fenvotro.horrorsounds." + name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // With no purchases owned, the app starts as non-premium unless a test sets its own
        // inventory after reset.
        OpenIabHelper.owned = new Inventory();
        // Every media source reports 500 ms of length and no preparation delay, so players can
        // prepare and loop.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** Launches StartActivity, lets its 2 s pass and opens the MainActivity that it started. */
    static ActivityController<MainActivity> launch() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // StartActivity opens MainActivity only after 2 s. Idling for less leaves no started
        // intent to launch from.
        idle(2000);
        Intent next = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    static MainActivity start() {
        return launch().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Taps an action-bar item, then an item of the popup menu that it opens. */
    static void menu(Activity activity, int action, int item) {
        activity.findViewById(action).performClick();
        // The popup is read only after the click, because the click is what opens it. Flag 0 runs
        // the item as a tap would.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        idle();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The drawable that an image button of the activity shows. */
    static int image(Activity activity, int id) {
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The app's notification as posted now, or null. */
    static Notification notification() {
        Context context = RuntimeEnvironment.getApplication();
        // The app posts its notification under id 1.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @SuppressWarnings("unchecked")
    static <T extends Dialog> T dialog() {
        return (T) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the dialog on top: an AlertDialog's BUTTON_* or a view id of its own layout. */
    static void press(int button) {
        Dialog dialog = dialog();
        // AlertDialog's BUTTON_* constants are negative and layout ids are positive, so the sign
        // decides how the view is found.
        View view = button < 0 ? ((AlertDialog) dialog).getButton(button) : dialog.findViewById(button);
        view.performClick();
        idle();
    }
}

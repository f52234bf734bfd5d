/*
 * Tests the sleep timer set from the timer popup's dialog of two number pickers. Time passes only
 * by idling the main looper for a given number of milliseconds, so a minute is 60000. The
 * controller is kept so that a test can pause and resume the activity.
 */
package com.fenvotro.horrorsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.NumberPicker;

import com.fenvotro.horrorsounds.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        App.reset();
        controller = App.launch();
        main = controller.get();
    }

    /** Timer menu > set, picks the hours and minutes entries and presses one of the dialog's buttons. */
    private void setTimer(int hoursEntry, int minutesEntry, int button) {
        // The pickers are set directly, so their values read as hours and minutes: for example, 1
        // and 2 show as one hour two minutes.
        App.menu(main, R.id.action_timer, R.id.set_timer);
        Dialog settings = App.dialog();
        ((NumberPicker) settings.findViewById(R.id.number_hours)).setValue(hoursEntry);
        ((NumberPicker) settings.findViewById(R.id.number_minutes)).setValue(minutesEntry);
        App.press(button);
    }

    private String shownTime() {
        return ((Button) App.dialog().findViewById(R.id.btn_timer)).getText().toString();
    }

    @Test
    public void sleepTimerCountsDownWithToastsAndClosesTheApp() {
        // For one minute, a toast appears at the start and another at 30 s, and the app finishes
        // once 60 s have passed.
        setTimer(0, 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Time remaining: 1 minutes", App.toast());
        App.idle(30000);
        assertEquals("Time remaining: 30 seconds", App.toast());
        assertFalse(main.isFinishing());
        App.idle(30000);
        assertTrue(main.isFinishing());
    }

    @Test
    public void zeroTimeIsRefusedAndStopCancelsOnlyARunningTimer() {
        // A zero time is refused. The neutral button is the stop, and with no timer running it
        // only says so.
        setTimer(0, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Choose a time first", App.toast());
        setTimer(0, 0, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("No timer is running", App.toast());

        setTimer(0, 1, DialogInterface.BUTTON_POSITIVE);
        setTimer(0, 0, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Timer stopped", App.toast());
        // After stopping, two full minutes pass without the app finishing.
        App.idle(120000);
        assertFalse(main.isFinishing());
    }

    @Test
    public void showTimerGivesTheLiveRemainingTime() {
        App.menu(main, R.id.action_timer, R.id.show_timer);
        assertEquals("No timer is running", App.toast());

        // One hour two minutes is 3720 s. After 1 s, 3719 s remain, shown as 01h 01m 59s. The open
        // dialog's text keeps ticking down a second later.
        setTimer(1, 2, DialogInterface.BUTTON_POSITIVE);
        App.idle(1000);
        App.menu(main, R.id.action_timer, R.id.show_timer);
        assertEquals("01h 01m 59s", shownTime());
        App.idle(1000);
        assertEquals("01h 01m 58s", shownTime());
        // Tapping the time button closes the dialog.
        App.press(R.id.btn_timer);
        assertFalse(App.dialog().isShowing());
    }

    @Test
    public void aNewTimerReplacesTheRunningOne() {
        setTimer(0, 1, DialogInterface.BUTTON_POSITIVE);
        // The second timer replaces the first. At 90 s the one-minute timer would already have
        // closed the app, but the two-minute one still has 30 s left.
        setTimer(0, 2, DialogInterface.BUTTON_POSITIVE);
        App.idle(90000);
        assertFalse(main.isFinishing());
        App.menu(main, R.id.action_timer, R.id.show_timer);
        assertEquals("00h 00m 30s", shownTime());
    }

    @Test
    public void withTheNotificationOnATickRefreshesItInsteadOfToasting() {
        App.tap(main, R.id.n_witch);
        App.tap(main, R.id.media_controller);
        setTimer(0, 1, DialogInterface.BUTTON_POSITIVE);
        // Back while sounds play posts the notification. The toast reset makes the count below
        // cover only toasts shown after this point.
        main.onBackPressed();
        ShadowToast.reset();
        App.idle(30000);
        assertEquals("Closing in 00h 00m 30s", App.notification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0, ShadowToast.shownToastCount());

        // Pausing and resuming brings the activity back to the front, and the ticks return to
        // toasts: at 50 s, 10 seconds remain.
        controller.pause().resume();
        App.idle(20000);
        assertEquals("Time remaining: 10 seconds", App.toast());
    }
}

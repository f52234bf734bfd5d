/*
 * Drives MainActivity through App's helpers. Each test begins with the singletons reset and a
 * fresh launch, then taps views by id and idles the main looper. It then checks SoundManager's
 * state against the button images, toasts, notification and stream volume that the screen shows.
 * Sounds play on Robolectric's shadow media player, which uses the 500 ms media info that
 * App.reset installs.
 */
package com.fenvotro.horrorsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.fenvotro.horrorsounds.activities.MainActivity;
import com.fenvotro.horrorsounds.manager.SoundManager;
import com.fenvotro.horrorsounds.utils.TypefaceSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity main;
    private AudioManager audio;

    @Before
    public void setUp() throws Exception {
        App.reset();
        main = App.start();
        // Kept so that tests can read and set the STREAM_MUSIC volume, the level that the seek bar
        // and the mute button drive.
        audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * A sound has to be loaded before the media button has anything to play. The second tap starts
     * playback.
     */
    private void playGhost() {
        App.tap(main, R.id.n_ghost);
        App.tap(main, R.id.media_controller);
    }

    @Test
    public void mainScreenShowsTheFontTitleTheAdsAndThreePagesOfSounds() {
        Spanned title = (Spanned) main.getActionBar().getTitle();
        assertEquals("Horror Sounds", title.toString());
        // Exactly one TypefaceSpan is expected over the whole title text.
        assertEquals(1, title.getSpans(0, title.length(), TypefaceSpan.class).length);
        assertNotNull(main.findViewById(R.id.adView));
        assertEquals(3, main.getFragmentManager().getFragments().size());
        assertNotNull(main.findViewById(R.id.n_ghost));
        assertNotNull(main.findViewById(R.id.a_cat));
        assertNotNull(main.findViewById(R.id.m_violin));
    }

    @Test
    public void tappingASoundLoadsItAndTappingAgainDropsIt() {
        App.tap(main, R.id.a_wolf);
        assertTrue(SoundManager.getInstance().findSound("a_wolf"));
        // The button's image switches between the sel and nosel drawables to show whether the
        // sound is loaded.
        assertEquals(R.drawable.a_wolfsel, App.image(main, R.id.a_wolf));

        App.tap(main, R.id.a_wolf);
        assertFalse(SoundManager.getInstance().findSound("a_wolf"));
        assertEquals(R.drawable.a_wolfnosel, App.image(main, R.id.a_wolf));
    }

    @Test
    public void mediaButtonPlaysAndPausesEveryLoadedSound() {
        App.tap(main, R.id.m_storm);
        playGhost();
        assertTrue(SoundManager.getInstance().getPlayButton());
        // Storm, loaded earlier, and ghost both start from the one press, so two sounds are
        // active.
        assertEquals(2, SoundManager.getInstance().getListOfActiveSounds().size());
        assertEquals(R.drawable.img_pause, App.image(main, R.id.media_controller));

        App.tap(main, R.id.media_controller);
        assertFalse(SoundManager.getInstance().getPlayButton());
        assertEquals(R.drawable.img_play, App.image(main, R.id.media_controller));
    }

    @Test
    public void holdingASoundStepsItsLevelOnceASecondUntilReleased() {
        // The tap loads ghost at level 1. The long click then raises it to level 2 at once, and
        // one more second of holding gives level 3.
        ImageButton ghost = main.findViewById(R.id.n_ghost);
        App.tap(main, R.id.n_ghost);
        ghost.performLongClick();
        App.idle();
        assertEquals("Ghost: Level 2", App.toast());
        App.idle(1000);
        assertEquals("Ghost: Level 3", App.toast());

        // Lifting the finger ends the stepping: three more seconds leave the last toast at level
        // 3, and the sound is still loaded afterwards.
        assertTrue(ghost.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0)));
        App.idle(3000);
        assertEquals("Ghost: Level 3", App.toast());
        assertTrue(SoundManager.getInstance().findSound("n_ghost"));
    }

    @Test
    public void volumeBarMuteButtonAndSystemVolumeWorkTogether() {
        SeekBar bar = main.findViewById(R.id.seekBar);
        // Bar progress maps one to one onto the music stream volume, so 5 gives 5.
        bar.setProgress(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        App.tap(main, R.id.volume_controller);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.img_volume_off, App.image(main, R.id.volume_controller));
        // While muted, moving the bar leaves the stream at 0. Unmuting then restores the bar's
        // latest value, 3, not the 5 it had before.
        bar.setProgress(3);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        App.tap(main, R.id.volume_controller);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Mute again, then change the volume from outside the app. The notice on the system
        // settings URI makes the screen read the stream back: the bar shows 7 and the mute is
        // lifted.
        App.tap(main, R.id.volume_controller);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        main.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        App.idle();
        assertEquals(7, bar.getProgress());
        assertTrue(SoundManager.getInstance().isB_volumen());
        assertEquals(R.drawable.img_volume_on, App.image(main, R.id.volume_controller));
    }

    @Test
    public void aRingingCallMutesPlayingSoundsAndItsEndUnmutesThem() {
        playGhost();
        TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // The idle lets the call-state callbacks run. A ringing call mutes the sounds and switches
        // the volume icon to off.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        App.idle();
        assertFalse(SoundManager.getInstance().isB_volumen());
        assertEquals(R.drawable.img_volume_off, App.image(main, R.id.volume_controller));

        // Going back to the idle call state restores the volume.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        App.idle();
        assertTrue(SoundManager.getInstance().isB_volumen());
    }

    @Test
    public void backWithNothingPlayingClosesTheApp() {
        // With nothing playing, back closes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWhilePlayingPostsTheNotificationWhoseActionsMuteAndClose() {
        // While sounds play, back keeps the activity alive and posts the notification that
        // App.notification reads, id 1.
        playGhost();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("Playing sounds", App.notification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Mute", App.notification().actions[0].title.toString());

        // Each muteHorror broadcast toggles the mute. The first action's title follows the state,
        // and the notification keeps its two actions.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("muteHorror"));
        App.idle();
        assertFalse(SoundManager.getInstance().isB_volumen());
        assertEquals("Unmute", App.notification().actions[0].title.toString());
        assertEquals(2, App.notification().actions.length);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("muteHorror"));
        App.idle();
        assertTrue(SoundManager.getInstance().isB_volumen());
        assertEquals("Mute", App.notification().actions[0].title.toString());

        // The playHorror broadcast removes the notification and finishes the activity.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("playHorror"));
        App.idle();
        assertEquals(null, App.notification());
        assertTrue(main.isFinishing());
    }
}

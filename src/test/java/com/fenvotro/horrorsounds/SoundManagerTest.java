/*
 * Calls SoundManager directly after a real launch, so the manager works with the state the
 * activity set up, including its database. Sounds are named by their button's resource name.
 */
package com.fenvotro.horrorsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.fenvotro.horrorsounds.manager.SoundManager;
import com.fenvotro.horrorsounds.persistence.DataSource;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

    private SoundManager sounds;

    @Before
    public void setUp() throws Exception {
        App.reset();
        App.start();
        sounds = SoundManager.getInstance();
    }

    @Test
    public void aPausedSoundResumesOnlyWhilePlayIsOn() {
        // processSound on a loaded sound keeps it and returns true while the play flag is on.
        // After stopSounds runs again, the same call drops the sound and returns false.
        sounds.processSound("n_demon", 1);
        sounds.playSounds();
        sounds.stopSounds();
        sounds.setPlayButton(true);
        assertTrue(sounds.processSound("n_demon", 1));
        assertTrue(sounds.findSound("n_demon"));

        sounds.stopSounds();
        assertFalse(sounds.processSound("n_demon", 1));
        assertFalse(sounds.findSound("n_demon"));
    }

    @Test
    public void levelsStepFromOneToFourAndWrapToOne() {
        sounds.processSound("a_crow", 1);
        String[] levels = new String[5];
        // Each call moves the level up by one and returns it as text: 1 gives 2, 3, 4, then wraps
        // to 1, then 2. A sound that is not loaded gives an empty string.
        for (int i = 0; i < levels.length; i++) {
            levels[i] = sounds.processVolume("a_crow");
        }
        assertEquals(Arrays.asList("2", "3", "4", "1", "2"), Arrays.asList(levels));
        assertEquals("", sounds.processVolume("a_cat"));
    }

    @Test
    public void aSavedMixIsParsedBackSkippingEntriesWithoutADash() {
        // Writes slot 2 directly, then obtainSounds reloads the names so that playMix can find
        // Odd. The entry junk has no dash and is skipped. The loaded levels 3 and 2 show up as the
        // next steps, 4 and 3.
        DataSource.getInstance(null).updateDatabase(2, "Empty mix 3", "Odd", "n_girl-3,junk,m_laugh-2,");
        sounds.obtainSounds();
        assertEquals(Arrays.asList("n_girl", "m_laugh"), sounds.playMix("Odd"));
        assertEquals("4", sounds.processVolume("n_girl"));
        assertEquals("3", sounds.processVolume("m_laugh"));
    }

    @Test
    public void updateDatabaseRefusesWhileTheDatabaseIsInactive() {
        sounds.processSound("m_storm", 1);
        sounds.setBd_active(false);
        // The refused write leaves slot 0 under its default name, as the reload after reactivating
        // shows.
        assertFalse(sounds.updateDatabase(0, "Empty mix 1", "Storm"));
        sounds.setBd_active(true);
        sounds.obtainSounds();
        assertEquals("Empty mix 1", sounds.getListOfSoundsDB().get(0));
    }
}

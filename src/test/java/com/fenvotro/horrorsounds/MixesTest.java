/*
 * Exercises the save and listen dialogs opened from the save action's popup menu. Mixes live in
 * the app's horrorsounds database, in a Mixes table with one row per slot. The slot buttons map to
 * row ids counted from 0, so btn_sound1 is id 0 and btn_sound2 is id 1. A saved mix is stored as
 * name-level entries, each ending in a comma.
 */
package com.fenvotro.horrorsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvotro.horrorsounds.activities.MainActivity;
import com.fenvotro.horrorsounds.manager.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MixesTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        App.reset();
        main = App.start();
    }

    /**
     * At least one sound must be loaded, or the save item only shows a toast and no slot dialog
     * opens.
     */
    private void openSaveDialog(int slot) {
        App.menu(main, R.id.action_save, R.id.save_mix);
        App.press(slot);
    }

    /**
     * Returns the dialog's message after OK is pressed. An empty string means the name was taken;
     * otherwise the string is the error shown.
     */
    private String typeName(String name) {
        AlertDialog save = App.dialog();
        ((EditText) save.findViewById(R.id.edit_text)).setText(name);
        App.press(DialogInterface.BUTTON_POSITIVE);
        return ((TextView) save.findViewById(R.id.text)).getText().toString();
    }

    /**
     * Reads the row straight from SQLite. The row must exist, because moveToNext's result is not
     * checked before getString.
     */
    private String[] row(int id) {
        try (Cursor c = main.openOrCreateDatabase("horrorsounds", Context.MODE_PRIVATE, null)
                .rawQuery("select name, sounds from Mixes where id = ?", new String[] {String.valueOf(id)})) {
            c.moveToNext();
            return new String[] {c.getString(0), c.getString(1)};
        }
    }

    @Test
    public void savingAMixNamesItsSlotAndStoresItsSounds() {
        App.tap(main, R.id.n_ghost);
        openSaveDialog(R.id.btn_sound2);
        assertEquals("", typeName("Night"));
        assertEquals("'Night' saved", App.toast());
        assertEquals("Night", row(1)[0]);
        // The stored value is the sound's name, a dash, its level 1, and a trailing comma.
        assertEquals("n_ghost-1,", row(1)[1]);

        App.menu(main, R.id.action_save, R.id.listen_mix);
        // A saved name becomes the label of its slot in the listen dialog.
        assertEquals("Night", ((Button) App.dialog().findViewById(R.id.btn_sound2)).getText().toString());
    }

    @Test
    public void saveNeedsASoundOnAndANameOfOneToFifteenCharacters() {
        App.menu(main, R.id.action_save, R.id.save_mix);
        assertEquals("Select a sound first", App.toast());

        App.tap(main, R.id.a_owl);
        openSaveDialog(R.id.btn_sound1);
        assertEquals("Write a name of 1 to 15 characters", typeName(""));
        // Sixteen characters are refused and the row keeps its default name. The next call shows
        // that fifteen are accepted.
        assertEquals("Write a name of 1 to 15 characters", typeName("sixteen chars..."));
        assertEquals("Empty mix 1", row(0)[0]);
        typeName("fifteen chars..");
        assertEquals("'fifteen chars..' saved", App.toast());
        assertEquals("fifteen chars..", row(0)[0]);
    }

    @Test
    public void listeningToAMixPlaysItsSoundsAtTheirLevels() {
        App.tap(main, R.id.n_ghost);
        App.tap(main, R.id.m_clock);
        openSaveDialog(R.id.btn_sound3);
        typeName("Clockwork");
        // After saving, the clock sound is dropped and the rat sound loaded, so that the listen
        // step has to replace the current selection.
        App.tap(main, R.id.m_clock);
        App.tap(main, R.id.a_rat);

        App.menu(main, R.id.action_save, R.id.listen_mix);
        App.press(R.id.btn_sound3);
        SoundManager sounds = SoundManager.getInstance();
        assertTrue(sounds.getPlayButton());
        assertTrue(sounds.findSound("n_ghost"));
        assertTrue(sounds.findSound("m_clock"));
        assertFalse(sounds.findSound("a_rat"));
        assertEquals(R.drawable.m_clocksel, App.image(main, R.id.m_clock));
        assertEquals(R.drawable.a_ratnosel, App.image(main, R.id.a_rat));
        assertEquals(R.drawable.img_pause, App.image(main, R.id.media_controller));
    }

    @Test
    public void anEmptySlotOrAnInactiveDatabaseIsReported() {
        // Slot 4 was never saved, so it reports empty and loads nothing.
        App.menu(main, R.id.action_save, R.id.listen_mix);
        App.press(R.id.btn_sound4);
        assertEquals("This mix is empty", App.toast());
        assertFalse(SoundManager.getInstance().isAnySoundOn());

        // With the database flagged inactive, the listen item opens a message dialog instead of
        // the slots. The idle lets that dialog show.
        SoundManager.getInstance().setBd_active(false);
        App.menu(main, R.id.action_save, R.id.listen_mix);
        App.idle();
        assertEquals("The mixes database is not available",
                ((TextView) App.dialog().findViewById(R.id.text)).getText().toString());
    }
}

/*
 * Stores named sound mixes in a private SQLite database called "horrorsounds", in a Mixes table
 * with id, name and sounds columns. createDataBase makes the table and inserts rows with ids 0 to
 * 3. obtainSounds reads them back in id order as name and sounds pairs. updateDatabase rewrites
 * one row by id. Each method opens the database itself and closes it with try-with-resources, so
 * no connection is held between calls.
 */
package com.fenvotro.horrorsounds.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.fenvotro.horrorsounds.R;

import java.util.ArrayList;

/**
 * Data source.
 * This class manages the database operations
 */
public class DataSource {

    /**
     * This is built lazily by getInstance. Only the context from the first call is kept, and later
     * contexts are ignored.
     */
    private static DataSource instance;
    /**
     * Holds the outcome of the most recent createDataBase call.
     */
    private boolean db;
    private final Context context;

    public static DataSource getInstance(Context context) {
        if (instance == null) {
            instance = new DataSource(context);
        }

        return instance;
    }

    /**
     * Constructor
     * @param con Context
     */
    public DataSource(Context con){
        this.context = con;
    }

    /**
     * Create the mixes table & add four default mixes
     * @return true if the table was created and filled, false otherwise
     */
    public boolean createDataBase() {
        try (SQLiteDatabase mydatabase = context.openOrCreateDatabase("horrorsounds",
                    Context.MODE_PRIVATE, null)) {
            mydatabase.execSQL("CREATE TABLE IF NOT EXISTS Mixes(id INT, name TEXT,sounds VARCHAR);");
            // The placeholder names come from string resources. The sounds column starts as the
            // text 'null', not SQL NULL.
            mydatabase.execSQL("INSERT INTO Mixes VALUES(0,?,'null');", new Object[]{context.getString(R.string.mix1_empty)});
            mydatabase.execSQL("INSERT INTO Mixes VALUES(1,?,'null');", new Object[]{context.getString(R.string.mix2_empty)});
            mydatabase.execSQL("INSERT INTO Mixes VALUES(2,?,'null');", new Object[]{context.getString(R.string.mix3_empty)});
            mydatabase.execSQL("INSERT INTO Mixes VALUES(3,?,'null');", new Object[]{context.getString(R.string.mix4_empty)});

            // This is reached only if every statement succeeded. An SQLiteException from any of
            // them jumps to the catch and returns false.
            db = true;
        } catch (SQLiteException e) {
            Log.d("Naturing", "No se ha podido crear la BD");
            db = false;
        }
        return db;
    }

    /**
     * Obtain all the mixes from the database
     * @return l_SoundsDB | list of all the stored mixes
     */
    public ArrayList<ArrayList<String>> obtainSounds() {
        // The list stays empty if the query fails, so callers get an empty list, never null.
        ArrayList<ArrayList<String>> l_SoundsDB = new ArrayList<>();
        try (SQLiteDatabase mydatabase = context.openOrCreateDatabase("horrorsounds",
                    Context.MODE_PRIVATE, null);
             Cursor res = mydatabase.rawQuery("select * from Mixes order by id asc", null)) {
            while (res.moveToNext()) {
                ArrayList<String> l_dBSoundList = new ArrayList<>();
                Log.d("Naturing", "dataSource::obtainSounds | Sound:" + res.getString(res.getColumnIndex("name")));
                l_dBSoundList.add(res.getString(res.getColumnIndex("name")));
                // Each inner list has exactly two entries: index 0 is the mix name and index 1 is
                // the sounds string.
                l_dBSoundList.add(res.getString(res.getColumnIndex("sounds")));
                l_SoundsDB.add(l_dBSoundList);
            }
        } catch (SQLiteException e) {
            Log.d("Naturing", "No se ha podido obtener los sonidos");
        }
        return l_SoundsDB;
    }

    /**
     * Update the mix
     *
     * @param id     Mix id
     * @param oldMix Old name of the mix
     * @param newMix New name of the mix
     * @param sounds List of sounds
     */
    public boolean updateDatabase(int id, String oldMix, String newMix, String sounds) {
        boolean correct;
        Log.d("Naturing","dataSource::updateDatabase | id="+id+" old="+oldMix+"  new="+newMix+"  sounds="+sounds);
        try (SQLiteDatabase mydatabase = context.openOrCreateDatabase("horrorsounds",
                    Context.MODE_PRIVATE, null)) {
            ContentValues newValues = new ContentValues();
            newValues.put("name", newMix);
            newValues.put("sounds", sounds);
            // Rows are matched by id alone. If no row has that id, nothing changes and the method
            // still returns true, since update throws no exception.
            mydatabase.update("Mixes", newValues, "id='" + id + "'", null);
            correct = true;
        } catch (SQLiteException e) {
            Log.d("Naturing",e.getMessage());
            correct = false;
            Log.d("Naturing", "No se ha podido updatear");
        }
        return correct;
    }
}

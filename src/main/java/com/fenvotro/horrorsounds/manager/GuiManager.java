/*
 * Finds the image buttons for named sounds inside the three fragments hosted by the main activity
 * and swaps their drawables between a selected variant (name plus "sel") and an unselected one
 * (name plus "nosel"). It also passes media and volume button updates through to a MediaButtons
 * instance. getInstance hands out one shared instance and clearInstance drops it. Each sound name
 * plays three roles: its prefix picks the fragment, the name itself is the view id, and the
 * suffixed name is the drawable. setmA must be called with the activity before any icon method,
 * because those methods reach the fragments through it.
 */
package com.fenvotro.horrorsounds.manager;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.ImageButton;

import com.fenvotro.horrorsounds.activities.MainActivity;
import com.fenvotro.horrorsounds.gui.FragmentAnimals;
import com.fenvotro.horrorsounds.gui.FragmentCreatures;
import com.fenvotro.horrorsounds.gui.FragmentMiscellaneous;
import com.fenvotro.horrorsounds.utils.MediaButtons;

import java.util.ArrayList;
import java.util.List;

public class GuiManager {

    private final Context context;

    /**
     * Created lazily by getInstance. clearInstance resets it, so the next call builds a fresh
     * manager that reads the current application context.
     */
    private static GuiManager instance;
    /**
     * Null until setmA runs. changeIconStatus, removeActualSelection and updatePremium all
     * dereference it.
     */
    private MainActivity mA;
    private FragmentAnimals fA;
    private FragmentCreatures fN;
    private FragmentMiscellaneous fM;
    private MediaButtons mB;



    public static GuiManager getInstance(){
        if (instance == null)
            instance = new GuiManager();
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public GuiManager(){
        // Uses the application context, so resource lookups do not depend on which activity is
        // showing. It is null if the constructor runs before the Application's onCreate.
        this.context = ApplicationManager.getAppContext();
        this.fA = FragmentAnimals.getInstance();
        this.fN = FragmentCreatures.getInstance();
        this.fM = FragmentMiscellaneous.getInstance();
        this.mB = MediaButtons.getInstance();
    }

    public void setImgMediaController(ImageButton img){
        mB.setImgMediaController(img);
    }

    public void setImageMediaController(boolean paused){
        mB.setImageMediaController(paused);
    }

    public void setImgVolumeController(ImageButton img){
        mB.setImgVolumeController(img);
    }

    public void setImageVolumeController(boolean volumeOn){
        mB.setImageVolumeController(volumeOn);
    }

    /**
     * Shows the selected drawable for each listed sound. For example, "a_crow" gives drawable
     * "a_crowsel", view id "a_crow" and fragment index 1. getIdentifier returns 0 when no resource
     * has the requested name.
     */
    public void changeIconStatus(ArrayList<String> l_sounds) {

        for (int i=0;i<l_sounds.size();i++) {
            String sound=l_sounds.get(i);
            Resources res = context.getResources();
            int imgId = res.getIdentifier(sound+"sel", "drawable",context.getPackageName());
            int n_fragment= checkFragment(sound);
            Log.d("Naturing", "GuiManager::changeImageStatus  | n_fragment= "+n_fragment+"  sound= " + sound + "sel"+"  imgId="+imgId);
            int id = ApplicationManager.getAppContext().getResources().getIdentifier(sound, "id", context.getPackageName());
            ImageButton img;
            // Relies on the fragment manager's list holding the fragments in the order
            // checkFragment assumes: index 0 for "n_" names, 1 for "a_" names and 2 for all
            // others.
            if (n_fragment==0) {
                img = (ImageButton) mA.getSupportFragmentManager().getFragments().get(0).getView().findViewById(id);
            } else {
                if (n_fragment==1) {
                    img = (ImageButton) mA.getSupportFragmentManager().getFragments().get(1).getView().findViewById(id);
                } else {
                    img = (ImageButton) mA.getSupportFragmentManager().getFragments().get(2).getView().findViewById(id);
                }
            }
            img.setImageResource(imgId);
        }
    }

    /**
     * Uses the same lookup as changeIconStatus but applies the "nosel" drawable, which returns
     * each listed button to its unselected look.
     */
    public void removeActualSelection(List<String> l_sounds){

        for (int i=0;i<l_sounds.size();i++) {
            String sound=l_sounds.get(i);
            Resources res = context.getResources();
            int imgId = res.getIdentifier(sound+"nosel", "drawable",context.getPackageName());
            int n_fragment= checkFragment(sound);
            Log.d("Naturing", "GuiManager::removeActualSelection  | n_fragment= "+n_fragment+"  sound= " + sound + "  imgId="+imgId);
            int id = ApplicationManager.getAppContext().getResources().getIdentifier(sound, "id", context.getPackageName());
            ImageButton img;
            if (n_fragment==0) {
                img = (ImageButton) mA.getSupportFragmentManager().getFragments().get(0).getView().findViewById(id);
            } else {
                if (n_fragment==1) {
                    img = (ImageButton) mA.getSupportFragmentManager().getFragments().get(1).getView().findViewById(id);
                } else {
                    img = (ImageButton) mA.getSupportFragmentManager().getFragments().get(2).getView().findViewById(id);
                }
            }
            img.setImageResource(imgId);
        }
    }

    /**
     * Resets each listed button to its "nosel" drawable, using the same fragment and view-id
     * lookup as the other icon methods.
     */
    public void updatePremium(List<String> l_sounds) {

        for (int i=0;i<l_sounds.size();i++) {
            String sound=l_sounds.get(i);
            Resources res = context.getResources();
            int imgId = res.getIdentifier(sound+"nosel", "drawable",context.getPackageName());
            int n_fragment= checkFragment(sound);
            Log.d("Naturing", "GuiManager::changeImageStatus  | n_fragment= "+n_fragment+"  sound= " + sound + "nosel"+"  imgId="+imgId);
            int id = ApplicationManager.getAppContext().getResources().getIdentifier(sound, "id", context.getPackageName());
            ImageButton img;
            if (n_fragment==0) {
                img = (ImageButton) mA.getSupportFragmentManager().getFragments().get(0).getView().findViewById(id);
            } else {
                if (n_fragment==1) {
                    img = (ImageButton) mA.getSupportFragmentManager().getFragments().get(1).getView().findViewById(id);
                } else {
                    img = (ImageButton) mA.getSupportFragmentManager().getFragments().get(2).getView().findViewById(id);
                }
            }
            img.setImageResource(imgId);
        }
    }

    /**
     * Chooses the fragment index from the name's prefix alone. Any name that starts with neither
     * "n_" nor "a_" goes to index 2.
     */
    private int checkFragment(String s) {
        if (s.startsWith("n_")) {
            return 0;
        } else if (s.startsWith("a_")) {
            return 1;
        } else {
            return 2;
        }
    }

    public void setmA(MainActivity mA) {
        this.mA = mA;
    }


}

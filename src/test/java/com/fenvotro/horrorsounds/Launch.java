/*
 * Nothing here is asserted, so a run fails only when an exception is thrown, such as from a null
 * intent or a missing view. Because it does not go through App, it sets the media info provider
 * itself. The output is the printed lines and the two PNG files.
 */
package com.fenvotro.horrorsounds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvotro.horrorsounds.activities.MainActivity;
import com.fenvotro.horrorsounds.activities.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app under Robolectric as a user would, from the launcher's StartActivity to the
 * MainActivity that it opens, prints what each screen shows and saves a screenshot of each under
 * target/screens/. Run it with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        // The host's part: Robolectric plays no media until it is told what the media holds.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        System.out.println("Start screen: " + ((TextView) start.findViewById(R.id.title)).getText());
        screenshot(start, "start");

        // The start screen's hand-off runs after two seconds on the main looper. Without this
        // idle, next stays null and the print below throws.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        // The note about the finished start screen is added only when isFinishing is true.
        System.out.println("After 2 s: opens " + next.getComponent().getShortClassName()
                + (start.isFinishing() ? ", start screen finished" : ""));

        // Building from the recorded intent hands MainActivity whatever the start screen put in
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Main screen: " + main.getActionBar().getTitle()
                + (main.findViewById(R.id.adView) != null ? ", with ads" : ", without ads"));
        // Each fragment the activity's manager holds is one page of sound buttons, and it is
        // printed with the buttons found in its view.
        for (Fragment page : main.getFragmentManager().getFragments()) {
            StringBuilder names = new StringBuilder();
            listSounds(page.getView(), names);
            System.out.println("  " + page.getClass().getSimpleName() + ":" + names);
        }
        screenshot(main, "main");
    }

    /**
     * This is a depth-first walk, so names come out in layout order. Only ImageButtons add a name,
     * and other leaf views are skipped. A button without an id would make getResourceEntryName
     * throw.
     */
    private static void listSounds(View view, StringBuilder names) {
        if (view instanceof ImageButton) {
            names.append(' ').append(view.getResources().getResourceEntryName(view.getId()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                listSounds(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }

    /**
     * The decor view is drawn at its laid-out size into an ARGB_8888 bitmap. The native graphics
     * mode set on the class is what gives the canvas real pixels. A root of zero width or height
     * would make createBitmap throw.
     */
    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on the first run, and an existing folder is left as it is.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file);
    }
}

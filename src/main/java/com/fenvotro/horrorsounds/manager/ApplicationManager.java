/*
 * Keeps the application context in a static field for other classes and offers a static call that
 * releases every loaded sound.
 */
package com.fenvotro.horrorsounds.manager;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class ApplicationManager extends Application {

    private static Context context;

    @Override
    public void onCreate(){
        super.onCreate();
        Log.d("Naturing", "onCreate");
        // getAppContext returns null until this line has run.
        ApplicationManager.context = this.getApplicationContext();
    }

    public static Context getAppContext(){
        return ApplicationManager.context;
    }

    public static void finishApp(){
        SoundManager.getInstance().releaseSounds();
    }
}

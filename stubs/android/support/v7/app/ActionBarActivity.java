// Stand-in for the Android support library's ActionBarActivity (no served version has what the
// app calls): an Activity whose support fragment manager and action bar are the platform's own.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;

public class ActionBarActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}

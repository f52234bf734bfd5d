// Stand-in for the Android support library's Fragment (no served version has what the app calls):
// the platform's own Fragment, which does the work.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}

// Stand-in for the Android support library's DialogFragment (no served version has what the app
// calls): the platform's own DialogFragment, which does the work.
package android.support.v4.app;

public class DialogFragment extends android.app.DialogFragment {
}

// Stand-in for the Android support library's DialogFragment (no served version has what the app
// calls): the platform's own DialogFragment, which does the work.
package android.support.v4.app;

import android.os.Bundle;

public class DialogFragment extends android.app.DialogFragment {

    /**
     * Like the support library, the fragment takes the dialog's cancel and dismiss listeners over
     * any that the dialog was given; the platform's own refuses such a dialog.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setOnCancelListener(null);
            getDialog().setOnDismissListener(null);
        }
        super.onActivityCreated(savedInstanceState);
    }
}

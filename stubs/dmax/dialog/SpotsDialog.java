// Stand-in for the SpotsDialog library (dmax.dialog): a cancelable progress dialog that shows
// its title and a spinning progress bar.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

public class SpotsDialog extends AlertDialog {
    public SpotsDialog(Context context) {
        super(context);
        // A ProgressBar in its default style is an indeterminate spinner.
        setView(new ProgressBar(context));
        setCancelable(true);
    }
}

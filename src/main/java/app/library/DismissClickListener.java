/*
 * Dialog button listener that closes the dialog on any button; the DownloadTask passed to the
 * constructor is not kept.
 */
package app.library;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(SearchFragment.DownloadTask SearchFragDownloadTask) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

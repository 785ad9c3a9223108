/*
 * Reports a failed download with a long toast and counts failures on the fragment. Every
 * retryCount failures it also shows an alert with multiErrorText and restarts the count.
 */
package app.library;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.torbevan.download.mp3.music.free.player.R;

public class PromptRunnable implements Runnable {
    public final SearchFragment fragment;

    public PromptRunnable(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Toast.makeText(this.fragment.context, this.fragment.errorText, Toast.LENGTH_LONG).show();
        this.fragment.downloadCount = this.fragment.downloadCount + 1;
        // Example with retryCount 3: the first two runs show only the toast, and the third shows
        // the alert and sets downloadCount back to 0. With retryCount 1 or less, every run shows
        // the alert.
        if (this.fragment.downloadCount >= this.fragment.retryCount) {
            this.fragment.downloadCount = 0;
            new AlertDialog.Builder(this.fragment.context).setTitle("").setMessage(this.fragment.multiErrorText).setPositiveButton(this.fragment.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }
}

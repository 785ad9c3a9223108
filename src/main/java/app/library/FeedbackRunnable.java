/*
 * Runnable that confirms a finished file with a short toast and then sets up the rate dialog.
 * Dialog text comes from string resources and the home activity. Color, mode, debug flag and
 * launch count come from AppState. Any exception while building or showing the dialog is printed
 * and dropped, so the toast still stands.
 */
package app.library;

import android.content.Context;
import android.widget.Toast;

import app.main.AppState;

import com.torbevan.download.mp3.music.free.player.R;
import com.torbevan.downloadmp3musicfree.player.Activities.HomeActivity;

import rating.RateDialog;

public class FeedbackRunnable implements Runnable {
    public final SearchFragment fragment;

    public FeedbackRunnable(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Context context = this.fragment.context;
        // Toasts and dialogs touch the UI, so this runnable must run on the main thread.
        Toast.makeText(context, context.getResources().getString(R.string.file_ok), Toast.LENGTH_SHORT).show();
        HomeActivity homeActivity = AppState.homeActivity;
        try {
            RateDialog rateDialog = new RateDialog(homeActivity, "feedback@mail.example");
            rateDialog.ratingColor = AppState.ratingColor;
            rateDialog.title = homeActivity.getResources().getString(R.string.rate_title);
            rateDialog.message = homeActivity.rateMessage;
            rateDialog.positiveText = homeActivity.getResources().getString(R.string.rate_positive);
            rateDialog.negativeText = homeActivity.getResources().getString(R.string.rate_negative);
            rateDialog.neverText = homeActivity.getResources().getString(R.string.rate_never);
            rateDialog.hintText = homeActivity.getResources().getString(R.string.rate_hint);
            rateDialog.thanksText = homeActivity.getResources().getString(R.string.rate_thanks);
            rateDialog.mailSubject = homeActivity.getResources().getString(R.string.app_name) + " feedback";
            rateDialog.mode = AppState.mailMode;
            rateDialog.neverAppears = AppState.ratingDebug;
            rateDialog.showAfter(AppState.ratingLaunches);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

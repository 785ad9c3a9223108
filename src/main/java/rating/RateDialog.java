package rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

/**
 * The rating dialog: stars, then the store page for a good rating or feedback for a low one.
 * Built in code; its state (call count, rated, never) is kept in one preferences file.
 */
public class RateDialog {

    public enum RateMode { SEND_MAIL, SHOW_COMMENT_DIALOG }

    public static final String PREFS = "rate_dialog", KEY_COUNT = "count", KEY_RATED = "rated", KEY_NEVER = "never";

    final public Context context;
    final public String email;
    // Ratings from ratingColor up go to the store page; lower ones go to feedback
    public int ratingColor = 4;
    public String title = "Rate this app", message = "", positiveText = "Rate", negativeText = "Later",
            neverText = "Never", hintText = "", thanksText = "Thank you!", mailSubject = "Feedback";
    public RateMode mode = RateMode.SEND_MAIL;
    // Whether the never button shows
    public boolean neverAppears = false;
    public AlertDialog dialog = null, commentDialog = null;
    public RatingBar ratingBar = null;

    public RateDialog(Context context, String email) {
        this.context = context;
        this.email = email;
    }

    public SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Counts this call; once the count reaches n the dialog shows and the count starts again,
     * unless the user has rated or chosen never.
     */
    public void showAfter(int n) {
        SharedPreferences p = prefs();
        if (p.getBoolean(KEY_RATED, false) || p.getBoolean(KEY_NEVER, false)) return;
        int count = p.getInt(KEY_COUNT, 0) + 1;
        if (count >= n) {
            p.edit().putInt(KEY_COUNT, 0).apply();
            show(true);
        } else {
            p.edit().putInt(KEY_COUNT, count).apply();
        }
    }

    /**
     * Shows the dialog now. Without force it stays hidden once the user has rated or chosen never.
     */
    public void show(boolean force) {
        SharedPreferences p = prefs();
        if (!force && (p.getBoolean(KEY_RATED, false) || p.getBoolean(KEY_NEVER, false))) return;

        // Five whole stars under the message
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        layout.addView(ratingBar);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message).setView(layout)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int id) {
                        onRated((int) ratingBar.getRating());
                    }
                })
                // Later: only closes the dialog
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int id) {
                        d.dismiss();
                    }
                });
        if (neverAppears) {
            builder.setNeutralButton(neverText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int id) {
                    prefs().edit().putBoolean(KEY_NEVER, true).apply();
                }
            });
        }
        dialog = builder.create();
        dialog.show();
    }

    /**
     * A rating from ratingColor up is stored and opens the store page; a lower one (or none) asks for feedback.
     */
    public void onRated(int rating) {
        if (rating > 0 && rating >= ratingColor) {
            prefs().edit().putBoolean(KEY_RATED, true).apply();
            String id = context.getPackageName();
            try {
                start(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
            } catch (ActivityNotFoundException e) {
                // No store app: the same page on the web
                try {
                    start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + id)));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } else if (mode == RateMode.SEND_MAIL) {
            // A mail to the feedback address with the subject filled in
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
            mail.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            mail.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
            try {
                start(mail);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showCommentDialog();
        }
    }

    /**
     * A comment box; sending it thanks the user with a toast.
     */
    public void showCommentDialog() {
        EditText comment = new EditText(context);
        comment.setHint(hintText);
        commentDialog = new AlertDialog.Builder(context).setTitle(title).setView(comment)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int id) {
                        Toast.makeText(context, thanksText, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(negativeText, null)
                .create();
        commentDialog.show();
    }

    // Starts an activity; a context that is not an activity needs a new task
    void start(Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

/*
 * Checks under Robolectric when the rating dialog appears and where each rating leads: from
 * HomeActivity.rateApp, from the start count, and after successful downloads. The rate helper
 * opens the dialog, uses find to reach the RatingBar in its view tree, sets the stars, presses a
 * button and returns the dialog. Each test then reads the latest shown dialog, the next started
 * activity or the latest toast. Settings come in through Host.config as JSON arrays.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import app.library.FeedbackRunnable;

import com.torbevan.download.mp3.music.free.player.R;
import com.torbevan.downloadmp3musicfree.player.Activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rating dialog, from the player bar's rate button, the start count and a good download. */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    /**
     * Depth-first search that returns the view itself if it has the type, otherwise the first
     * match among its children in order, or null. The loop re-checks instanceof ViewGroup on each
     * pass, so a leaf view ends the loop at once.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps rate, gives the stars and presses the given button; answers the dialog. */
    static AlertDialog rate(HomeActivity home, int stars, int button) {
        home.rateApp(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The stars are set on the dialog's own RatingBar before the button is pressed, so the
        // button's handler reads this rating.
        find(dialog.getWindow().getDecorView(), RatingBar.class).setRating(stars);
        dialog.getButton(button).performClick();
        Host.settle();
        return dialog;
    }

    @Test
    public void rateButtonSendsGoodRatingsToStoreAndLowOnesToFeedback() throws Exception {
        HomeActivity home = Host.launch(true).get();
        Host.config(home, "[{\"rate_action\":\"mail\",\"rate_top\":4}]");
        // With rate_top 4, a 4-star rating reaches the top, so the store page of this package
        // opens.
        AlertDialog dialog = rate(home, 4, DialogInterface.BUTTON_POSITIVE);
        assertEquals(home.getString(R.string.rate_title), shadowOf(dialog).getTitle().toString());
        assertEquals(home.getString(R.string.rate_text), shadowOf(dialog).getMessage().toString());
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=" + home.getPackageName(), store.getData().toString());

        // Three stars fall below rate_top, so with rate_action mail a mail intent to the feedback
        // address starts instead.
        rate(home, 3, DialogInterface.BUTTON_POSITIVE);
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getData().toString());

        // Under rate_action dialog, a low rating opens a second dialog holding a comment field and
        // starts no activity.
        Host.config(home, "[{\"rate_action\":\"dialog\"}]");
        AlertDialog stars = rate(home, 2, DialogInterface.BUTTON_POSITIVE);
        AlertDialog comment = ShadowAlertDialog.getLatestAlertDialog();
        // Comparing with the stars dialog shows that a new dialog opened rather than the old one
        // staying on top.
        assertTrue(comment != stars && comment.isShowing());
        assertEquals(home.getString(R.string.rate_hint), find(comment.getWindow().getDecorView(), EditText.class).getHint().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void neverStopsTheCountedDialog() throws Exception {
        HomeActivity home = Host.launch(true).get();
        // rate_after 100 keeps the start count from opening a dialog, so only the tapped one is
        // tested.
        Host.config(home, "[{\"rate_never\":true,\"rate_after\":100}]");
        rate(home, 0, DialogInterface.BUTTON_NEUTRAL);
        // After the reset, a null latest dialog can only mean nothing new was shown.
        ShadowAlertDialog.reset();
        // Even a start count of 1 shows no dialog once the neutral button was pressed with
        // rate_never true.
        Host.config(home, "[{\"rate_after\":1}]");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void showsOnTheRateAfterThStartAndAfterDownloadsEveryRtDw() throws Exception {
        // Default rate_after is 5: four starts show nothing, the fifth shows the dialog
        for (int start = 1; start <= 5; start++) {
            HomeActivity home = Host.launch(true).get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Expected only on the fifth pass, for example start 3 expects no showing dialog.
            assertEquals(start == 5, dialog != null && dialog.isShowing());
        }
        HomeActivity home = Host.launch(true).get();
        // rtDw 2 asks for the dialog after the second good download, and rate_after 100 keeps
        // starts from opening one.
        Host.config(home, "[{\"showSearch\":{\"default\":\"true\"},\"rtDw\":2,\"rate_after\":100}]");
        // Clearing the rate_dialog preferences starts the download count from zero.
        home.getSharedPreferences("rate_dialog", 0).edit().clear().commit();
        ShadowAlertDialog.reset();
        new FeedbackRunnable(home.searchFragment).run();
        // The first good download toasts file_ok and opens no dialog.
        assertEquals(home.getString(R.string.file_ok), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        new FeedbackRunnable(home.searchFragment).run();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

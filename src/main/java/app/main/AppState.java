/*
 * Static settings for the rate dialog plus a shared reference to the home activity. Fragments
 * dereference homeActivity directly, so it must be set before they use it.
 */
package app.main;

import com.torbevan.downloadmp3musicfree.player.Activities.HomeActivity;

import rating.RateDialog;

public class AppState {
    public static int ratingLaunches = 2;
    public static RateDialog.RateMode mailMode = RateDialog.RateMode.SEND_MAIL;
    public static int ratingColor = 4;
    public static boolean ratingDebug = false;

    public static HomeActivity homeActivity;
}

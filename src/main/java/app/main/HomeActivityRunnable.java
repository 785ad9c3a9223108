/*
 * Runnable that calls setupViews on the activity held by a PermissionActivityHolder. The activity
 * is read from the holder when the runnable runs, not when it is built.
 */
package app.main;

import com.torbevan.downloadmp3musicfree.player.Activities.HomeActivity;
import com.torbevan.downloadmp3musicfree.player.Activities.HomeActivity.PermissionActivityHolder;

public class HomeActivityRunnable implements Runnable {
    public final PermissionActivityHolder task;

    public HomeActivityRunnable(PermissionActivityHolder permissionActivityHolder) {
        this.task = permissionActivityHolder;
    }

    @Override
    public void run() {
        this.task.activity.setupViews();
    }
}

/*
 * Launches HomeActivity under Robolectric and prints the texts of the tab row and of the pager's
 * current page, with no assertions.
 */
package app;

import com.torbevan.download.mp3.music.free.player.R;
import com.torbevan.downloadmp3musicfree.player.Activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app on Robolectric and prints what the home screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        HomeActivity home = Host.launch(true).get();
        System.out.println("Tabs: " + Host.texts(home.findViewById(R.id.tabs)));
        // The page view is taken from pager.pages at the pager's current item.
        System.out.println("Page: " + Host.texts(home.pager.pages.get(home.pager.getCurrentItem()).getView()));
    }
}

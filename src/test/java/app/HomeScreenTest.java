/*
 * Launches HomeActivity through Host with the storage permission granted or denied, then checks
 * the tab strip: the default library tabs, the order a fetched config gives them, tab taps, and
 * what each permission answer does.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;

import com.torbevan.download.mp3.music.free.player.R;
import com.torbevan.downloadmp3musicfree.player.Activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The home screen: its tabs on the default and a fetched config, and the storage permission. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void opensWithLibraryTabsOnDefaultConfig() {
        HomeActivity home = Host.launch(true).get();
        assertEquals(Arrays.asList("Albums", "Artists", "Files"), Host.texts(home.findViewById(R.id.tabs)));
        // The albums page is the one showing at start.
        assertEquals(home.albumsFragment, home.pager.pages.get(home.pager.getCurrentItem()));
    }

    @Test
    public void configPutsSearchFirstAndHelpLast() throws Exception {
        HomeActivity home = Host.launch(true).get();
        Host.config(home, "[{\"showSearch\":{\"default\":\"true\"},\"showHelp\":true}]");
        // Search leads and Help follows the three library tabs.
        assertEquals(Arrays.asList("Search", "Albums", "Artists", "Files", "Help"), Host.texts(home.findViewById(R.id.tabs)));
        assertEquals(home.searchFragment, home.pager.pages.get(0));
        assertEquals(home.helpFragment, home.pager.pages.get(4));
        // Tapping a tab shows its page and marks the tab selected
        TabLayout tabs = home.findViewById(R.id.tabs);
        // The fifth child of the tab row's strip is the Help tab.
        tabs.strip.getChildAt(4).performClick();
        assertTrue(home.helpFragment.getView().isShown());
        // Only the tapped tab's page shows, and its tab is marked selected.
        assertTrue(!home.searchFragment.getView().isShown() && tabs.strip.getChildAt(4).isSelected());
    }

    @Test
    public void deniedPermissionFinishesWithToast() {
        HomeActivity home = Host.launch(false).get();
        home.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(home.isFinishing());
        assertEquals(home.getString(R.string.permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantAfterRequestSetsTabsUp() {
        HomeActivity home = Host.launch(false).get();
        // Launching without the permission asks for it, and no pager exists until an answer comes.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(null, home.pager);
        home.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The tabs are built once the work that the grant starts has settled.
        Host.settle();
        assertEquals(Arrays.asList("Albums", "Artists", "Files"), Host.texts(home.findViewById(R.id.tabs)));
    }
}

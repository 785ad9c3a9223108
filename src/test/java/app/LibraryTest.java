package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ListFragment;
import android.widget.ImageView;
import android.widget.ListView;

import app.ads.ArtistAdapter;
import app.ads.ArtistItem;
import app.library.AlbumsFragment;
import app.library.FileBrowserFragment;

import com.torbevan.download.mp3.music.free.player.R;
import com.torbevan.downloadmp3musicfree.player.Activities.AlbumTracks;
import com.torbevan.downloadmp3musicfree.player.Activities.ArtistActivity;
import com.torbevan.downloadmp3musicfree.player.Activities.HomeActivity;
import com.torbevan.downloadmp3musicfree.player.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 4: the Albums, Artists and Files tabs, the artist and album screens, and the player bar. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    static final int LENGTH = 200000;
    ActivityController<HomeActivity> controller;
    HomeActivity home;
    List<File> files = new ArrayList<>();

    // Puts the files into the Music folder (a few silent MPEG frames each) and opens the home screen
    void launch(String... names) throws Exception {
        for (String name : names) files.add(Host.music(name, Host.mp3(4), LENGTH));
        controller = Host.launch(true);
        home = controller.get();
    }

    // A MediaStore row of column, value pairs
    static void row(String table, String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) values.put(pairs[i], pairs[i + 1]);
        Host.MediaProvider.db.insert(table, null, values);
    }

    static void song(String title, String artist, String album) {
        row("media", "title", title, "_data", "/m/" + title + ".mp3", "artist", artist, "album", album);
    }

    // Rows made after the launch show once the user comes back to the app, which reloads the lists
    void reload() {
        controller.pause().resume();
        Host.settle();
    }

    // Taps a row through the list's own click listener
    static void tap(ListFragment fragment, int position) {
        fragment.list.performItemClick(null, position, position);
        Host.settle();
    }

    void showTab(int tab) {
        ((TabLayout) home.findViewById(R.id.tabs)).strip.getChildAt(tab).performClick();
    }

    // Opens the activity that the last tap started
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.settle();
        return activity;
    }

    // The service's current track is the Music-folder file, and the player is playing it
    void playing(int file) {
        MusicService service = home.musicService;
        String path = files.get(file).getPath();
        assertEquals(path, service.getCurrentTrack().note);
        assertEquals(DataSource.toDataSource(path), shadowOf(service.mediaPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(service.mediaPlayer).getState());
    }

    // Playing, and the player bar shows it
    void shown(int file) {
        playing(file);
        assertTrue(home.playPauseButton.isChecked());
        assertEquals(files.get(file).getName(), home.songNameView.getText().toString());
    }

    static Bitmap art(AlbumsFragment albums, int row) {
        ImageView image = albums.adapter.getView(row, null, albums.list).findViewById(R.id.image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void albumsTabListsAlbumsAndOpensTheirTracks() throws Exception {
        launch();
        File art = new File(home.getCacheDir(), "art.png");
        java.nio.file.Files.write(art.toPath(), Host.png(200, 100));
        row("albums", "album", "Zeta", "artist", "Ann", "album_art", art.getPath());
        row("albums", "album", "Alpha", "artist", "Bob");
        song("Two", "Ann", "Zeta");
        song("One", "Ann", "Zeta");
        song("Other", "Bob", "Alpha");
        reload();
        AlbumsFragment albums = home.albumsFragment;
        assertEquals(Arrays.asList("Alpha", "Bob", "Zeta", "Ann"), Host.texts(albums.getView()));
        // Only the album with an art path shows art, scaled down to about 50 px
        assertNull(art(albums, 0));
        assertEquals(50, Math.max(art(albums, 1).getWidth(), art(albums, 1).getHeight()));
        tap(albums, 1);
        assertEquals(Arrays.asList("One", "/m/One.mp3", "Two", "/m/Two.mp3"), Host.texts(open(home, AlbumTracks.class).list));
    }

    @Test
    public void artistsTabOpensArtistAlbumsAndSongs() throws Exception {
        launch();
        row("artists", "artist", "Ann", "number_of_albums", "2");
        row("artists", "artist", "Al", "number_of_albums", "1");
        row("albums", "album", "Zeta", "artist", "Ann");
        row("albums", "album", "Beta", "artist", "Ann");
        row("albums", "album", "Gamma", "artist", "Al");
        song("Two", "Ann", "Zeta");
        song("One", "Ann", "Beta");
        song("Solo", "Al", "Gamma");
        reload();
        showTab(1);
        String label = home.getString(R.string.albums);
        assertEquals(Arrays.asList("Al", label + 1, "Ann", label + 2), Host.texts(home.artistsFragment.getView()));
        tap(home.artistsFragment, 1);
        ArtistActivity artist = open(home, ArtistActivity.class);
        ListFragment albums = (ListFragment) artist.getSupportFragmentManager().getFragments().get(0);
        assertEquals(Arrays.asList("Beta", "Ann", "Zeta", "Ann"), Host.texts(albums.list));
        assertEquals(Arrays.asList("One", "/m/One.mp3", "Two", "/m/Two.mp3"), Host.texts(((ListFragment) artist.getSupportFragmentManager().getFragments().get(1)).list));
        tap(albums, 1);
        assertEquals(Arrays.asList("Two", "/m/Two.mp3"), Host.texts(open(artist, AlbumTracks.class).list));
        // An adapter made with artists shows them, and a longer list set later shows every row
        ListView list = new ListView(home);
        list.setAdapter(new ArtistAdapter(home, 0, new ArrayList<>(Arrays.asList(new ArtistItem("X", 1)))));
        assertEquals(Arrays.asList("X", label + 1), Host.texts(list));
        ((ArtistAdapter) list.getAdapter()).setItems(new ArrayList<>(Arrays.asList(new ArtistItem("X", 1), new ArtistItem("Y", 2))));
        assertEquals(Arrays.asList("X", label + 1, "Y", label + 2), Host.texts(list));
    }

    @Test
    public void filesTabBrowsesFoldersAndPlaysTappedFile() throws Exception {
        launch("z.mp3", "A.ogg", "notes.txt", "sub/c.mp3", "sub/d.mp3");
        FileBrowserFragment browser = home.fileBrowserFragment;
        showTab(2);
        // Folders first, then audio files by name; other files hidden
        assertEquals(Arrays.asList("Location: " + browser.rootPath, "sub/", "A.ogg", "z.mp3"), Host.texts(browser.getView()));
        tap(browser, 0);
        assertEquals(Arrays.asList("../", "c.mp3", "d.mp3"), Host.texts(browser.list));
        tap(browser, 0);
        assertEquals(Arrays.asList("sub/", "A.ogg", "z.mp3"), Host.texts(browser.list));
        tap(browser, 0);
        tap(browser, 2);
        shown(4);
        // The folder's audio files are the playlist
        assertEquals(2, home.musicService.playlist.size());
        assertEquals(files.get(3).getPath(), home.musicService.playlist.get(0).note);
    }

    @Test
    public void playerBarTogglesStepsSeeksAndShowsTime() throws Exception {
        launch("a.mp3", "b.mp3", "c.mp3");
        tap(home.fileBrowserFragment, 0);
        shown(0);
        ShadowMediaPlayer player = shadowOf(home.musicService.mediaPlayer);
        home.playPauseButton.performClick();
        Host.settle();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        assertFalse(home.playPauseButton.isChecked());
        home.playPauseButton.performClick();
        Host.settle();
        shown(0);
        // Next and previous step through the playlist; previous from the first wraps to the last
        HomeActivity.ProgressUpdater first = home.progressUpdater;
        home.nextTrack(null);
        shown(1);
        // The time display that the step replaced stops
        first.thread.join(3000);
        assertFalse(first.thread.isAlive());
        home.prevTrack(null);
        shown(0);
        home.prevTrack(null);
        shown(2);
        // Moving the seek bar seeks, and the elapsed time shows within a second or so
        shadowOf(home.seekBar).getOnSeekBarChangeListener().onProgressChanged(home.seekBar, 65000, true);
        // Asked of the player at once: the clock moves on with each frame drawn while settling
        assertEquals(65000, shadowOf(home.musicService.mediaPlayer).getPendingSeek());
        Host.settle();
        for (int wait = 0; wait < 50 && !"1:05".contentEquals(home.durationView.getText()); wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1:05", home.durationView.getText().toString());
    }

    @Test
    public void emptyLibraryShowsNoRowsAndPlayerBarPlaysNothing() throws Exception {
        launch();
        assertEquals(0, home.albumsFragment.list.getCount() + home.artistsFragment.list.getCount() + home.fileBrowserFragment.list.getCount());
        home.playPauseButton.performClick();
        home.nextTrack(null);
        home.prevTrack(null);
        Host.settle();
        assertFalse(home.playPauseButton.isChecked());
        assertFalse(home.musicService.isPlaying());
        assertNull(home.musicService.getCurrentTrack());
    }

    @Test
    public void tapAfterHiddenFilePlaysThatFile() throws Exception {
        launch("a.txt", "b.mp3", "c.jpg", "d.mp3");
        FileBrowserFragment browser = home.fileBrowserFragment;
        assertEquals(Arrays.asList("b.mp3", "d.mp3"), Host.texts(browser.list));
        tap(browser, 1);
        shown(3);
        tap(browser, 0);
        shown(1);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void endOfPlaylistWrapsToFirst() throws Exception {
        launch("a.mp3", "b.mp3");
        tap(home.fileBrowserFragment, 1);
        // The last track completes, and the first follows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LENGTH));
        playing(0);
        home.nextTrack(null);
        shown(1);
        // Next on the last track
        home.nextTrack(null);
        shown(0);
    }
}

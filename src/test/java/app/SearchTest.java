package app;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.library.SearchFragment;

import com.sun.net.httpserver.HttpExchange;
import com.torbevan.download.mp3.music.free.player.R;
import com.torbevan.downloadmp3musicfree.player.Activities.HomeActivity;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import trackapi.TrackApiServer;

/** The Search tab against the track API stand-in: search, preview, download, client-id rotation, file names. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SearchTest {
    // One stand-in for the whole run (it holds 127.0.0.1:443); the client ids it knows, and the ids it was asked with
    static TrackApiServer api;
    static File dir;
    static final Set<String> known = ConcurrentHashMap.newKeySet();
    static final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    static final String DOWN = ",\"showDown\":{\"default\":\"true\"},\"musicFolder\":\"/Tracks\"";

    HomeActivity home;
    SearchFragment sf;

    @Before
    public void startApi() throws Exception {
        if (api != null) return;
        dir = Files.createTempDirectory("tracks").toFile();
        write("big.mp3", Host.mp3(500));
        write("short.mp3", Host.mp3(20));
        write("l.png", Host.png(2, 2));
        write("t.png", Host.png(5, 5));
        String big = ",\"file\":\"big.mp3\"}";
        write("catalogue.json", ("[{\"id\":\"1\",\"title\":\"Song One\",\"user\":\"Ann\",\"description\":\"First\",\"release_year\":2001,"
                + "\"file\":\"big.mp3\",\"artwork\":{\"large\":\"l.png\",\"t500x500\":\"t.png\"}},"
                + "{\"id\":\"2\",\"title\":\"Song Two\",\"user\":\"Bob\"" + big + ","
                + "{\"id\":\"3\",\"title\":\"Short Song\",\"user\":\"Cy\",\"file\":\"short.mp3\"},"
                + "{\"id\":\"4\",\"title\":\"Rock/Roll: Live! \u00dcber\",\"user\":\"Dee\"" + big + ","
                + "{\"id\":\"5\",\"title\":\"RockRoll Live ber\",\"user\":\"Eve\"" + big + ","
                + "{\"id\":\"6\",\"title\":\"Chunked Tune\",\"user\":\"Fay\"" + big + "]").getBytes("UTF-8"));
        api = new TrackApiServer(dir, known, 443, new File(System.getProperty("api.keystore")), "changeit".toCharArray()) {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Matcher m = Pattern.compile("client_id=(\\w+)").matcher("" + ex.getRequestURI().getQuery());
                if (m.find()) asked.add(m.group(1));
                // Track 6 streams without a Content-Length
                if (!ex.getRequestURI().getPath().equals("/tracks/6/stream")) super.handle(ex);
                else try (java.io.OutputStream out = ex.getResponseBody()) {
                    ex.sendResponseHeaders(200, 0);
                    out.write(Files.readAllBytes(new File(dir, "big.mp3").toPath()));
                }
            }
        };
    }

    @AfterClass
    public static void stopApi() {
        if (api != null) api.stop();
        api = null;
    }

    static void write(String name, byte[] data) throws Exception {
        Files.write(new File(dir, name).toPath(), data);
    }

    /** Launches the home screen, applies a config with the Search tab and ids k0 k1 k2, and starts the rotation at 0. */
    void open(String extra, boolean write) throws Exception {
        known.clear();
        known.addAll(Arrays.asList("k0", "k1", "k2"));
        if (write) shadowOf(Host.app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        home = Host.launch(true).get();
        Host.config(home, "[{\"showSearch\":{\"default\":\"true\"},\"cidList\":\"k0 k1 k2\"" + extra + "}]");
        sf = home.searchFragment;
        SearchFragment.clientIndex = SearchFragment.firstClientIndex = 0;
        asked.clear();
    }

    /** Types the words and taps the search button; gives the result rows. */
    List<LinearLayout> search(String words) {
        ((EditText) sf.rootView.findViewById(R.id.edit)).setText(words);
        sf.rootView.findViewById(R.id.search).performClick();
        Host.settle();
        return rows();
    }

    List<LinearLayout> rows() {
        List<LinearLayout> rows = new ArrayList<>();
        if (sf.resultsLayout.getChildCount() == 0) return rows;
        LinearLayout list = (LinearLayout) sf.resultsLayout.getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).getTag() instanceof SearchFragment.Track) rows.add((LinearLayout) list.getChildAt(i));
        return rows;
    }

    List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (LinearLayout row : rows()) titles.add(((TextView) row.findViewWithTag("title")).getText().toString());
        return titles;
    }

    static String url(View row) {
        return ((SearchFragment.Track) row.getTag()).streamUrl;
    }

    DataSource source(String url, String id) {
        return DataSource.toDataSource(home, Uri.parse(url + "?client_id=" + id));
    }

    /** Gives the stream with this id a player entry; a failing one raises a media error once it plays. */
    void stream(String url, String id, boolean fails) {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(100000, 0);
        if (fails) info.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(source(url, id), info);
    }

    static void tap(View row, String tag) {
        row.findViewWithTag(tag).performClick();
    }

    static void play(View row) {
        row.findViewById(R.id.button_stream).performClick();
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    static ShadowMediaPlayer.State state() {
        return shadowOf(SearchFragment.player).getState();
    }

    String message() {
        return "" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    boolean toasted(int id) {
        return ShadowToast.showedToast(home.getString(id));
    }

    static File music(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Tracks/" + name);
    }

    static int color(View row) {
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void searchListsMatchesAndRefusesBlockedEmptyAndUnknown() throws Exception {
        open(",\"filters\":\"forbidden;nasty\",\"errorMessage\":{\"default\":\"Search failed\"}", false);
        search("song");
        assertEquals(Arrays.asList("Song One", "Song Two", "Short Song"), titles());
        // The keyboard's search key searches too; the user name matches as well as the title
        EditText edit = sf.rootView.findViewById(R.id.edit);
        edit.setText("ann");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.settle();
        assertEquals(Arrays.asList("Song One"), titles());
        // An empty query from the Done key starts nothing: the API is not asked and the rows stay
        asked.clear();
        edit.setText("");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Host.settle();
        assertEquals(Arrays.asList("Song One"), titles());
        assertTrue(asked.isEmpty());
        // A blocked word, even in another case and inside a longer word, toasts no_results without asking
        search("Song ForbiddenFruit");
        assertTrue(asked.isEmpty() && toasted(R.string.no_results));
        ShadowToast.reset();
        search("zzz");
        assertTrue(titles().isEmpty() && toasted(R.string.no_results));
        // Every id refused: each is tried once from the first index around, then the overload dialog and errorText
        known.clear();
        asked.clear();
        SearchFragment.clientIndex = SearchFragment.firstClientIndex = 1;
        search("song");
        assertEquals(Arrays.asList("k1", "k2", "k0"), asked);
        assertEquals(home.getString(R.string.service_overloaded), message());
        assertTrue(ShadowToast.showedToast("Search failed") && titles().isEmpty());
        assertEquals(1, SearchFragment.clientIndex);
    }

    @Test
    public void previewPlaysPausesResumesAndMovesToNextIdOnFailure() throws Exception {
        open("", false);
        List<LinearLayout> rows = search("song");
        String one = url(rows.get(0)), two = url(rows.get(1)), three = url(rows.get(2));
        stream(one, "k0", false);
        play(rows.get(0));
        assertEquals(source(one, "k0"), shadowOf(SearchFragment.player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
        assertTrue(toasted(R.string.playing));
        play(rows.get(0));
        assertEquals(ShadowMediaPlayer.State.PAUSED, state());
        play(rows.get(0));
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
        // Played to its end, the same button prepares the track again and plays it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100000));
        assertEquals(ShadowMediaPlayer.State.IDLE, state());
        ShadowToast.reset();
        play(rows.get(0));
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
        assertTrue(toasted(R.string.playing));
        // A stream that fails with k0 is prepared again with k1 and plays
        stream(two, "k0", true);
        stream(two, "k1", false);
        play(rows.get(1));
        assertEquals(source(two, "k1"), shadowOf(SearchFragment.player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
        assertTrue(toasted(R.string.next_id));
        // Once every id has failed, playback stops and the overload dialog shows
        for (String id : new String[]{"k0", "k1", "k2"}) stream(three, id, true);
        play(rows.get(2));
        assertEquals(home.getString(R.string.service_overloaded), message());
        assertNotEquals(ShadowMediaPlayer.State.STARTED, state());
        assertEquals(0, SearchFragment.clientIndex);
        assertFalse(sf.dialog.isShowing());
    }

    @Test
    public void downloadSavesTaggedFileAndReportsLimitsExistingAndFailures() throws Exception {
        open(DOWN + ",\"maxSimDown\":1,\"failureShowDialog\":2,\"numShort\":1,\"interstitials\":\"facebook\",\"interstitialIds\":\"fb\","
                + "\"errorMessage\":{\"default\":\"Download failed\"},\"multiError\":{\"default\":\"Too many failures\"}", true);
        List<LinearLayout> rows = search("song");
        tap(rows.get(0), "download");
        // A second download while one runs is refused
        tap(rows.get(1), "download");
        assertTrue(toasted(R.string.max_sim_reach));
        assertNull(home.interstitialAds.facebookAd);
        Host.settle();
        File file = music("Song One.mp3");
        Tag tag = AudioFileIO.read(file).getTag();
        assertEquals("Song One", tag.getFirst(FieldKey.TITLE));
        assertEquals("Ann", tag.getFirst(FieldKey.ARTIST));
        // The cover is the artwork in the size the download swaps in
        assertArrayEquals(Files.readAllBytes(new File(dir, "t.png").toPath()), tag.getFirstArtwork().getBinaryData());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
        assertEquals(Color.GREEN, color(rows.get(0)));
        assertFalse(rows.get(0).findViewWithTag("download").isEnabled());
        // The second download asks for an interstitial; a file under 200000 bytes fails
        tap(rows.get(2), "download");
        assertNotNull(home.interstitialAds.facebookAd);
        home.interstitialAds.facebookAd = null;
        Host.settle();
        assertEquals(Color.RED, color(rows.get(2)));
        assertTrue(ShadowToast.showedToast("Download failed") && !music("Short Song.mp3").exists());
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The second failure, a refused stream, shows the overload dialog and then multiError
        known.clear();
        tap(rows.get(1), "download");
        Host.settle();
        assertNull(home.interstitialAds.facebookAd);
        assertEquals(Color.RED, color(rows.get(1)));
        assertFalse(music("Song Two.mp3").exists());
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(dialogs + 2, shown.size());
        assertEquals(home.getString(R.string.service_overloaded), "" + shadowOf((android.app.AlertDialog) shown.get(dialogs)).getMessage());
        assertEquals("Too many failures", message());
        // A file already there is not fetched again; the fourth download asks for an interstitial
        known.add("k0");
        rows = search("song");
        asked.clear();
        tap(rows.get(0), "download");
        assertNotNull(home.interstitialAds.facebookAd);
        Host.settle();
        assertEquals(home.getString(R.string.file_exists), message());
        assertFalse(rows.get(0).findViewWithTag("download").isEnabled());
        assertTrue(asked.isEmpty());
    }

    @Test
    public void downloadOffShowsNoStreamingOrTodaysMessage() throws Exception {
        open(",\"showDown\":{\"default\":\"false\"},\"messageDown\":true", true);
        List<LinearLayout> rows = search("song");
        assertEquals(View.GONE, rows.get(0).findViewWithTag("download").getVisibility());
        tap(rows.get(0), "title");
        assertTrue(toasted(R.string.no_streaming_list));
        assertFalse(music("Song One.mp3").exists() || sf.activeDownloads > 0);
        open(",\"showDown\":{\"default\":\"false\"},\"messageDown\":true,\"showTodayMessageOnDownload\":true,"
                + "\"messageOfTheDayToday\":{\"default\":\"Downloads open tomorrow\"}", true);
        ShadowToast.reset();
        tap(search("song").get(0), "title");
        assertEquals("Downloads open tomorrow", message());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void downloadWithoutPermissionRequestsItAndGrantReplaysTap() throws Exception {
        open(DOWN, false);
        List<LinearLayout> rows = search("ann");
        tap(rows.get(0), "download");
        assertEquals(0, sf.activeDownloads);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The low 16 bits hold 1, the high ones the asking fragment's index plus one
        assertEquals(1, request.requestCode & 0xffff);
        assertSame(sf, home.getSupportFragmentManager().getFragments().get((request.requestCode >> 16) - 1));
        shadowOf(Host.app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Host.settle();
        assertTrue(music("Song One.mp3").exists());
        assertEquals(Color.GREEN, color(rows.get(0)));
    }

    @Test
    public void searchDownloadAndPreviewShareTheClientIdRotation() throws Exception {
        open(DOWN, true);
        known.remove("k0");
        // The search moves past the refused k0 to k1
        List<LinearLayout> rows = search("ann");
        assertEquals(Arrays.asList("k0", "k1"), asked);
        assertEquals(1, SearchFragment.clientIndex);
        // The download starts from k1; refused there, it goes on to k2
        known.remove("k1");
        asked.clear();
        tap(rows.get(0), "download");
        Host.settle();
        assertEquals("k1", asked.get(0));
        assertEquals(new HashSet<>(Arrays.asList("k1", "k2")), new HashSet<>(asked));
        assertTrue(music("Song One.mp3").exists());
        assertEquals(2, SearchFragment.clientIndex);
        // The preview takes the id the download reached
        String one = url(rows.get(0));
        stream(one, "k2", false);
        play(rows.get(0));
        assertEquals(source(one, "k2"), shadowOf(SearchFragment.player).getDataSource());
        // A search refused at k2 wraps to k0, the first index of the round, and stops there
        known.clear();
        asked.clear();
        search("ann");
        assertEquals(Arrays.asList("k2"), asked);
        assertEquals(0, SearchFragment.clientIndex);
        assertEquals(home.getString(R.string.service_overloaded), message());
    }

    @Test
    public void fileNameKeepsOnlyAsciiWordCharactersAndSpaces() throws Exception {
        open(DOWN, true);
        List<LinearLayout> rows = search("rock");
        tap(rows.get(0), "download");
        Host.settle();
        File file = music("RockRoll Live ber.mp3");
        assertTrue(file.exists());
        // The title tag keeps the whole title
        assertEquals("Rock/Roll: Live! \u00dcber", AudioFileIO.read(file).getTag().getFirst(FieldKey.TITLE));
        // Another title with the same name is taken for the same file
        tap(rows.get(1), "download");
        Host.settle();
        assertEquals(home.getString(R.string.file_exists), message());
        // A stream sent without its length is saved whole
        tap(search("chunked").get(0), "download");
        Host.settle();
        assertEquals("Chunked Tune", AudioFileIO.read(music("Chunked Tune.mp3")).getTag().getFirst(FieldKey.TITLE));
    }
}

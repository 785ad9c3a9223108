package app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.ads.AdsConsent;
import app.library.SearchFragment;

import com.sun.net.httpserver.HttpServer;
import com.torbevan.downloadmp3musicfree.player.Activities.HomeActivity;
import com.torbevan.downloadmp3musicfree.player.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The host's part that Android does on a phone: the phone's media, the storage permission, the
 * bound music service and the launch of the home screen.
 */
public class Host {

    /** MediaStore as an in-memory database with the albums, artists and audio tables. */
    public static class MediaProvider extends ContentProvider {
        public static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table albums (_id integer primary key, album text, artist text, album_art text)");
            db.execSQL("create table artists (_id integer primary key, artist text, number_of_albums integer)");
            db.execSQL("create table media (_id integer primary key, title text, _data text, artist text, album text)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, "" + db.insert(uri.getLastPathSegment(), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers the phone's media and the bound music service. */
    public static void phone() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MusicService service = Robolectric.setupService(MusicService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), MusicService.class), service.onBind(null));
    }

    /** Launches the home screen with the storage permission granted or denied. */
    public static ActivityController<HomeActivity> launch(boolean grant) {
        // The app's static state outlives a test in Robolectric's class loader
        AdsConsent.initialized = AdsConsent.startAppInitialized = AdsConsent.consentOverride = false;
        AdsConsent.consentGiven = true;
        SearchFragment.player = null;
        phone();
        if (grant) shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        else shadowOf(app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        return controller;
    }

    /** Waits for background tasks and runs what they posted, until nothing is left. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int round = 0; round < 4; round++) {
            long end = System.currentTimeMillis() + 20000;
            try {
                do {
                    Thread.sleep(20);
                } while (pool.getCompletedTaskCount() < pool.getTaskCount() && System.currentTimeMillis() < end);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static HttpServer web;
    public static final Map<String, byte[]> pages = new ConcurrentHashMap<>();

    /** Serves the bytes at the path on a local web server and gives their address. */
    public static String serve(String path, byte[] body) throws Exception {
        if (web == null) {
            web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            web.createContext("/", exchange -> {
                byte[] page = pages.get(exchange.getRequestURI().getPath());
                exchange.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : page.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (page != null) out.write(page);
                }
            });
            web.start();
        }
        pages.put(path, body);
        return "http://127.0.0.1:" + web.getAddress().getPort() + path;
    }

    /** Fetches the config through ConfigFetchTask and applies it, as HomeActivity.onCreate's listener does. */
    public static void config(HomeActivity home, String json) throws Exception {
        home.configLoader.fetch(new URL(serve("/config.json", json.getBytes("UTF-8"))), content -> home.loadConfig(), false);
        settle();
    }

    /** Silent MPEG-1 layer III frames: an MP3 that the tag library and the player take. */
    public static byte[] mp3(int frames) {
        byte[] data = new byte[frames * 417];
        for (int i = 0; i < data.length; i += 417) System.arraycopy(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x64}, 0, data, i, 4);
        return data;
    }

    /** A PNG image of the given size. */
    public static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A file in the public Music folder, with a player entry of the given length in ms. */
    public static File music(String name, byte[] data, int duration) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(duration, 0));
        return file;
    }

    /** The texts of the visible text views under a view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                texts.addAll(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}

/*
 * Browses audio files under the public Music folder and plays the one tapped, with every audio
 * file of that folder as the playlist. A tap on a folder reloads the listing through
 * loadDirectory. A tap on a file maps its row back into audioPaths, turns those paths into
 * CacheRecords and starts MusicService at that index. A cursor loader over the artist table feeds
 * cursorAdapter, but loadDirectory then installs its own ArrayAdapter as the list's adapter, so
 * the rows shown are the folder listing. loadDirectory writes pathView, so it can run only after
 * onCreateView has found that view.
 */
package app.library;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.CacheRecord;
import app.ads.TaggedCursorAdapter;
import app.main.AppState;

import com.torbevan.download.mp3.music.free.player.R;
import com.torbevan.downloadmp3musicfree.player.Activities.HomeActivity;
import com.torbevan.downloadmp3musicfree.player.MusicService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FileBrowserFragment extends ListFragment implements LoaderManager.LoaderCallbacks {
    public List<String> audioPaths;
    public TaggedCursorAdapter cursorAdapter;
    public List<String> dirNames;
    public Uri[] mediaUris;
    public TextView pathView;
    public List<String> paths;
    public ArrayList<CacheRecord> songs;
    public String rootPath;
    public View rootView;

    public FileBrowserFragment() {
        this.dirNames = null;
        this.paths = null;
        this.audioPaths = null;
        this.rootPath = null;
        this.rootView = null;
        // Slot 0 is null, slot 1 is the artist table that onCreateLoader queries, and slot 2 is
        // the album table.
        this.mediaUris = new Uri[]{null, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI};
        // rootPath marks the top of browsing: loadDirectory adds no "../" row for it, so the
        // listing cannot go above it.
        this.rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        this.cursorAdapter.swapCursor((Cursor) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, new String[]{"_id", "artist"}, null, null, null);
        if (cursor != null) cursor.close();
        // Created with no cursor; onLoadFinished swaps the loader's cursor in and onLoaderReset
        // swaps it out.
        this.cursorAdapter = new TaggedCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, null, new String[]{"artist"}, new int[]{android.R.id.text1}, 0);
        setListAdapter(this.cursorAdapter);
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onResume() {
        // Reloads the root on every call, so any subfolder being browsed is left.
        super.onResume();
        loadDirectory(this.rootPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is listed here only on the first inflation; later calls reuse the view and its
        // listing.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.page_three, container, false);
            this.pathView = (TextView) this.rootView.findViewById(R.id.path);
            loadDirectory(this.rootPath);
        }
        return this.rootView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Null projection, selection and sort order, so every row and column of the artist table
        // comes back.
        return new CursorLoader(getActivity(), this.mediaUris[1], null, null, null, null);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        this.cursorAdapter.swapCursor(null);
    }

    /**
     * Rebuilds the listing. dirNames holds the shown rows, and paths their paths, row for row.
     * audioPaths gets only audio files, in playlist order.
     */
    public final void loadDirectory(String dirPath) {
        this.pathView.setText("Location: " + dirPath);
        this.dirNames = new ArrayList();
        this.paths = new ArrayList();
        this.audioPaths = new ArrayList();
        File f = new File(dirPath);
        // listFiles returns null when dirPath is not a readable folder; the listing then holds
        // only the "../" row, if any.
        File[] files = f.listFiles();
        // The "../" row is added before the sorted entries, so it is always the first row, and its
        // path is the parent folder.
        if (!dirPath.equals(this.rootPath)) {
            this.dirNames.add("../");
            this.paths.add(f.getParent());
        }
        // Directories first, then files, each by lower-case name
        Comparator<File> comparator = new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                if (f1.isDirectory()) {
                    if (f2.isDirectory()) {
                        return String.valueOf(f1.getName().toLowerCase()).compareTo(f2.getName().toLowerCase());
                    }
                    return -1;
                } else if (f2.isDirectory()) {
                    return 1;
                } else {
                    return String.valueOf(f1.getName().toLowerCase()).compareTo(f2.getName().toLowerCase());
                }
            }
        };
        if (files != null) {
            Arrays.sort(files, comparator);
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    this.paths.add(file.getPath());
                    this.dirNames.add(file.getName() + "/");
                } else {
                    String path = file.getAbsolutePath();
                    // The extension is the text after the last dot, lower-cased with a fixed
                    // locale so the check does not depend on the device language. With no dot,
                    // lastIndexOf gives -1 and the whole path is kept, which never matches.
                    // Example: "/Music/Song.MP3" gives "mp3".
                    String extension = path.substring(path.lastIndexOf(".") + 1).toLowerCase(Locale.ENGLISH);
                    // Files without one of these seven extensions are left out of all three lists.
                    if (extension.equals("mp3") || extension.equals("ogg") || extension.equals("3gp") || extension.equals("m4a") || extension.equals("aac") || extension.equals("flac") || extension.equals("wav")) {
                        this.dirNames.add(file.getName());
                        this.paths.add(file.getPath());
                        this.audioPaths.add(file.getPath());
                    }
                }
            }
        }
        // A new adapter over dirNames each time, so row i always matches paths.get(i).
        setListAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, this.dirNames));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        AppState.homeActivity.onFirstClick();
        // paths runs parallel to the rows, so position picks the tapped entry's path.
        File file = new File(this.paths.get(position));
        if (file.isDirectory()) {
            // Unreadable folders are not entered; a toast reports it instead.
            if (file.canRead()) {
                loadDirectory(this.paths.get(position));
            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.folder_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Count the leading entries that are not audio files
            String fileExtension = (this.paths.get(0)).substring((this.paths.get(0)).lastIndexOf(".") + 1).toLowerCase(Locale.ENGLISH);
            // Example in a subfolder with rows "../", "Live/", "a.mp3", "b.mp3": paths 0 and 1
            // carry no audio extension, so j ends at 2, and tapping row 3 picks audioPaths.get(1),
            // which is b.mp3. At the root with no subfolders, j stays 0.
            int j = 0;
            while (j < this.paths.size() && !fileExtension.equals("mp3") && !fileExtension.equals("ogg") && !fileExtension.equals("3gp") && !fileExtension.equals("m4a") && !fileExtension.equals("aac") && !fileExtension.equals("flac") && !fileExtension.equals("wav")) {
                j++;
                fileExtension = (this.paths.get(j)).substring((this.paths.get(j)).lastIndexOf(".") + 1).toLowerCase(Locale.ENGLISH);
            }
            File newFile = null;
            try {
                // position - j is the tapped file's index in audioPaths; if that index is out of
                // range, the catch falls back to the first audio file and shows an error toast.
                newFile = new File(this.audioPaths.get(position - j));
            } catch (Exception e) {
                e.printStackTrace();
                newFile = new File(this.audioPaths.get(0));
                try {
                    Toast.makeText(getContext(), getString(R.string.error_file), Toast.LENGTH_LONG).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // The playlist covers every audio file in the folder, in listing order, not just the
            // tapped one.
            this.songs = new ArrayList();
            for (String path : this.audioPaths) {
                // Title is the file name, with a fixed label for artist and album. url and note
                // keep the full path.
                CacheRecord rec = new CacheRecord(path, "Descargas", path.substring(path.lastIndexOf("/") + 1), "Descargas");
                rec.note = path;
                this.songs.add(rec);
            }
            if (!this.songs.isEmpty()) {
                System.out.println("Number of songs: " + this.songs.size());
                int nextSongIndex = 0;
                // Finds the tapped file in audioPaths by absolute path; if no entry matches,
                // nextSongIndex reaches the list size and nothing is played.
                while (nextSongIndex < this.songs.size() && !newFile.getAbsolutePath().equals(this.audioPaths.get(nextSongIndex))) {
                    nextSongIndex++;
                    System.out.println("file.getName(): " + newFile.getAbsolutePath());
                    System.out.println("trackList: " + this.audioPaths.get(nextSongIndex));
                }
                if (nextSongIndex < this.songs.size()) {
                    HomeActivity homeActivity = AppState.homeActivity;
                    ArrayList<CacheRecord> playlist = this.songs;
                    // The service's playlist is replaced only while the service is bound; the
                    // index and play call below go to musicService either way.
                    if (homeActivity.serviceBound) {
                        homeActivity.musicService.playlist = playlist;
                    }
                    MusicService musicService = AppState.homeActivity.musicService;
                    musicService.currentIndex = nextSongIndex;
                    musicService.play();
                    if (homeActivity.pausedByUser) {
                        homeActivity.pausedByUser = false;
                    }
                    AppState.homeActivity.updatePlaybackUi();
                    AppState.homeActivity.tickLongCounter();
                }
            }
        }
    }
}

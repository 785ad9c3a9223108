/*
 * Shows the device's albums in a list filled in the background by an AlbumLoader, and opens
 * AlbumTracks for the album tapped. onCreate registers the loader and sets an empty adapter.
 * onLoadFinished hands the loaded list to that adapter, and onLoaderReset clears it. The row view
 * is inflated once and reused. Taps look the album up by position in the static
 * AlbumItem.allAlbums list.
 */
package app.library;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.ads.AlbumAdapter;
import app.ads.AlbumItem;
import app.ads.AlbumLoader;
import app.main.AppState;

import com.torbevan.download.mp3.music.free.player.R;
import com.torbevan.downloadmp3musicfree.player.Activities.AlbumTracks;

import java.util.ArrayList;

public class AlbumsFragment extends ListFragment implements LoaderManager.LoaderCallbacks {
    public AlbumAdapter adapter;
    public View rootView = null;

    public AlbumsFragment() {
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loader's result is cast unchecked; onCreateLoader declares it as the ArrayList of
        // AlbumItem built by AlbumLoader.
        ArrayList<AlbumItem> albums = (ArrayList) data;
        System.out.println("Albums loaded " + albums.size());
        this.adapter.setItems(albums);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLoader reuses a loader already registered under id 1 in this fragment's
        // LoaderManager instead of starting a new one.
        LoaderManager.getInstance(this).initLoader(1, null, this);
        this.adapter = new AlbumAdapter(getActivity(), android.R.layout.simple_list_item_1);
        setListAdapter(this.adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on the first call and later calls return the same view, so
        // whether the help text shows is decided once.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.page_test, container, false);
            if (AppState.homeActivity.showNewFilesHelp) {
                TextView text = (TextView) this.rootView.findViewById(R.id.suggestion);
                text.setVisibility(View.VISIBLE);
                text.setText(getString(R.string.new_files_help));
            }
        }
        return this.rootView;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        AppState.homeActivity.onFirstClick();
        Intent intent = new Intent(getActivity(), AlbumTracks.class);
        // The row position indexes AlbumItem.allAlbums, so that list must hold the albums in the
        // same order as the adapter's rows.
        intent.putExtra("Album", AlbumItem.allAlbums.get(position).title);
        startActivity(intent);
    }

    @Override
    public Loader<ArrayList<AlbumItem>> onCreateLoader(int id, Bundle args) {
        return new AlbumLoader(getActivity());
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's items when the loader's data is no longer valid, so no stale rows
        // stay on screen.
        this.adapter.setItems(null);
    }
}

/*
 * Shows all artists in a list filled by an ArtistLoader and opens ArtistActivity for the artist
 * tapped. onCreate registers the loader and an empty adapter, onLoadFinished fills it, and
 * onLoaderReset clears it. The row layout is inflated once and reused. Taps read the artist name
 * by position from the static ArtistItem.allArtists list.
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

import app.ads.ArtistAdapter;
import app.ads.ArtistItem;
import app.ads.ArtistLoader;
import app.main.AppState;

import com.torbevan.download.mp3.music.free.player.R;
import com.torbevan.downloadmp3musicfree.player.Activities.ArtistActivity;

import java.util.ArrayList;

public class ArtistsFragment extends ListFragment implements LoaderManager.LoaderCallbacks {
    public ArtistAdapter adapter;
    public View rootView = null;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Unchecked cast of the ArrayList that onCreateLoader's ArtistLoader produces.
        ArrayList<ArtistItem> artists = (ArrayList) data;
        System.out.println("Artists loaded " + artists.size());
        this.adapter.setItems(artists);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLoader reuses a loader already registered under id 2 in this fragment's
        // LoaderManager instead of starting a new one.
        LoaderManager.getInstance(this).initLoader(2, null, this);
        // The adapter starts with no items; onLoadFinished supplies them.
        this.adapter = new ArtistAdapter(getActivity(), android.R.layout.simple_list_item_1, null);
        setListAdapter(this.adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            // Inflated only on the first call, so the help text check below runs once per
            // fragment.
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
        Intent intent = new Intent(getActivity(), ArtistActivity.class);
        // Position indexes ArtistItem.allArtists, which must match the adapter's row order.
        intent.putExtra("Artist", ArtistItem.allArtists.get(position).name);
        startActivity(intent);
    }

    @Override
    public Loader<ArrayList<ArtistItem>> onCreateLoader(int id, Bundle args) {
        return new ArtistLoader(getActivity());
    }

    @Override
    public void onLoaderReset(Loader loader) {
        this.adapter.setItems(null);
    }
}

/*
 * Lists the albums of one artist, named by the "Artist" extra of the hosting activity's intent,
 * and opens AlbumTracks for the album tapped. The albums are fetched once, synchronously, in
 * onCreate. The same list backs both the adapter and the click lookup.
 */
package app.library;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.ads.AlbumImageAdapter;
import app.ads.AlbumItem;
import app.ads.MusicLibrary;

import com.torbevan.download.mp3.music.free.player.R;
import com.torbevan.downloadmp3musicfree.player.Activities.AlbumTracks;

import java.util.ArrayList;

public class ArtistAlbumsFragment extends ListFragment {
    public AlbumImageAdapter adapter;
    public ArrayList<AlbumItem> albums;
    public String artistName;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.page_test, container, false);
        return this.rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A placeholder view; onCreateView replaces it with the inflated layout.
        this.rootView = new View(getActivity());
        Bundle extras = getActivity().getIntent().getExtras();
        // Without extras, artistName stays null and is passed to MusicLibrary.getAlbums as is.
        if (extras != null) {
            this.artistName = extras.getString("Artist");
        }
        this.albums = MusicLibrary.getAlbums(getActivity(), this.artistName);
        this.adapter = new AlbumImageAdapter(getActivity(), android.R.layout.simple_list_item_1, this.albums);
        setListAdapter(this.adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent albumSongsIntent = new Intent(getActivity(), AlbumTracks.class);
        // Position maps straight into albums because that list is the one given to the adapter.
        albumSongsIntent.putExtra("Album", this.albums.get(position).title);
        startActivity(albumSongsIntent);
    }
}

/*
 * Lists the songs of one artist, named by the "Artist" extra of the hosting activity's intent, as
 * two-line rows. The songs are read once in onCreate through MusicLibrary.getSongsByArtist, and
 * taps on rows are not handled.
 */
package app.library;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ads.CacheRecord;
import app.ads.MusicLibrary;
import app.ads.TwoLineArrayAdapter;

import com.torbevan.download.mp3.music.free.player.R;

import java.util.ArrayList;

public class ArtistSongsFragment extends ListFragment {
    public TwoLineArrayAdapter adapter;
    public String artistName;
    public View rootView;
    public ArrayList<CacheRecord> songs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.page_test, container, false);
        return this.rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placeholder until onCreateView inflates the real layout.
        this.rootView = new View(getActivity());
        Bundle extras = getActivity().getIntent().getExtras();
        // If the intent has no extras, artistName stays null and the query runs with null.
        if (extras != null) {
            this.artistName = extras.getString("Artist");
        }
        this.songs = MusicLibrary.getSongsByArtist(getActivity(), this.artistName);
        this.adapter = new TwoLineArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, this.songs);
        setListAdapter(this.adapter);
    }
}

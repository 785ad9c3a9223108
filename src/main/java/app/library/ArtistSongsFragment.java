package app.library;

import a.b.g.a.e0;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ads.CacheRecord;
import app.ads.MusicLibrary;
import app.ads.TwoLineArrayAdapter;

import com.torbevan.download.mp3.music.free.player.R;

import java.util.ArrayList;

public class ArtistSongsFragment extends e0 {
    public TwoLineArrayAdapter adapter;
    public String artistName;
    public View rootView;
    public ArrayList<CacheRecord> songs;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.page_test, container, false);
        return this.rootView;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // This is a placeholder view. It is replaced when the view is inflated after creation.
        this.rootView = new View(e());
        Bundle extras = e().getIntent().getExtras();
        // Without extras, artistName stays null and getSongsByArtist receives null.
        if (extras != null) {
            this.artistName = extras.getString("Artist");
        }
        this.songs = MusicLibrary.getSongsByArtist(e(), this.artistName);
        String.valueOf(this.songs.size());
        this.adapter = new TwoLineArrayAdapter(e(), android.R.layout.simple_list_item_1, this.songs);
        a(this.adapter);
    }
}

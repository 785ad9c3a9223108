package app.library;

import a.b.g.a.e0;

import android.content.Intent;
import android.os.Bundle;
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

public class ArtistAlbumsFragment extends e0 {
    public AlbumImageAdapter adapter;
    public ArrayList<AlbumItem> albums;
    public String artistName;
    public View rootView;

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
        // Without extras, artistName stays null and getAlbums receives null.
        if (extras != null) {
            this.artistName = extras.getString("Artist");
        }
        this.albums = MusicLibrary.getAlbums(e(), this.artistName);
        this.adapter = new AlbumImageAdapter(e(), android.R.layout.simple_list_item_1, this.albums);
        a(this.adapter);
    }

    @Override
    public void a(ListView l, View v, int position, long id) {
        Intent albumSongsIntent = new Intent(e(), AlbumTracks.class);
        // Indexes this fragment's own album list, the same list the adapter shows.
        albumSongsIntent.putExtra("Album", this.albums.get(position).title);
        a(albumSongsIntent);
    }
}

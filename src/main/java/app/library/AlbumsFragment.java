package app.library;

import a.b.g.a.e0;
import a.b.g.a.f0;
import a.b.g.b.d_2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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

public class AlbumsFragment extends e0 implements f0.a_2 {
    public AlbumAdapter adapter;
    public View rootView = null;

    public AlbumsFragment() {
        Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
    }

    @Override
    public void a(d_2 loader, Object data) {
        // The loader result arrives untyped, and the cast assumes AlbumLoader yields AlbumItem
        // entries.
        ArrayList<AlbumItem> albums = (ArrayList) data;
        System.out.println(new StringBuilder("Albums loaded ").append(albums.size()).toString());
        this.adapter.setItems(albums);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // Loader id 1. The artist list uses 2 and the file browser 0.
        f0.a(this).a(1, null, this);
        this.adapter = new AlbumAdapter(e(), android.R.layout.simple_list_item_1);
        a(this.adapter);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and then reused, so the help text is only set up on the first
        // call.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.page_test, container, false);
            if (AppState.homeActivity.showNewFilesHelp) {
                TextView text = (TextView) this.rootView.findViewById(R.id.suggestion);
                text.setVisibility(0);
                text.setText(a(R.string.new_files_help));
            }
        }
        return this.rootView;
    }

    @Override
    public void a(ListView listView, View view, int position, long id) {
        AppState.homeActivity.onFirstClick();
        Intent intent = new Intent(e(), AlbumTracks.class);
        // Position indexes the shared allAlbums list, not the adapter, so both must keep the same
        // order.
        intent.putExtra("Album", AlbumItem.allAlbums.get(position).title);
        a(intent);
    }

    @Override
    public d_2<ArrayList<AlbumItem>> a(int id, Bundle args) {
        return new AlbumLoader(e());
    }

    @Override
    public void a(d_2 loader) {
        // On loader reset the items are dropped so no stale data stays shown.
        this.adapter.setItems(null);
    }
}

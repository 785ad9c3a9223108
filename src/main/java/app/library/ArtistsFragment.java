package app.library;

import a.b.g.a.e0;
import a.b.g.a.f0;
import a.b.g.b.d_2;

import android.content.Intent;
import android.os.Bundle;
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

public class ArtistsFragment extends e0 implements f0.a_2 {
    public ArtistAdapter adapter;
    public View rootView = null;

    @Override
    public void a(d_2 loader, Object data) {
        ArrayList<ArtistItem> artists = (ArrayList) data;
        System.out.println(new StringBuilder("Artists loaded ").append(artists.size()).toString());
        this.adapter.setItems(artists);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // Loader id 2. Albums use 1 and the file browser 0.
        f0.a(this).a(2, null, this);
        // The adapter starts with no items. The loader callback fills it.
        this.adapter = new ArtistAdapter(e(), android.R.layout.simple_list_item_1, null);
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
        Intent intent = new Intent(e(), ArtistActivity.class);
        // Position indexes the shared allArtists list, not the adapter, so both must keep the same
        // order.
        intent.putExtra("Artist", ArtistItem.allArtists.get(position).name);
        a(intent);
    }

    @Override
    public d_2<ArrayList<ArtistItem>> a(int id, Bundle args) {
        return new ArtistLoader(e());
    }

    @Override
    public void a(d_2 loader) {
        // On loader reset the items are dropped so no stale data stays shown.
        this.adapter.setItems(null);
    }
}

/*
 * Builds a vertical layout of two frames in code and places one fragment in each, the albums
 * fragment above the songs fragment, in a single transaction.
 */
package com.torbevan.downloadmp3musicfree.player.Activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.library.ArtistAlbumsFragment;
import app.library.ArtistSongsFragment;

/**
 * Shows the albums and then the songs of the artist named by the "Artist" extra.
 */
public class ArtistActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout albums = new FrameLayout(this);
        FrameLayout songs = new FrameLayout(this);
        // Fresh ids let the transaction address the frames, which have no XML ids.
        albums.setId(View.generateViewId());
        songs.setId(View.generateViewId());
        // Width -1 is MATCH_PARENT; height 0 with weight 1 gives each frame half the height.
        layout.addView(albums, new LinearLayout.LayoutParams(-1, 0, 1));
        layout.addView(songs, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(layout);
        getFragmentManager().beginTransaction()
                .add(albums.getId(), new ArtistAlbumsFragment())
                .add(songs.getId(), new ArtistSongsFragment())
                .commit();
    }
}

/*
 * The activity's whole content is a ListView built in code, and the songs are queried
 * synchronously in onCreate before the adapter is set.
 */
package com.torbevan.downloadmp3musicfree.player.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import app.ads.MusicLibrary;
import app.ads.TwoLineArrayAdapter;

/**
 * Lists the songs of the album named by the "Album" extra.
 */
public class AlbumTracks extends Activity {
    public ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ListView(this);
        setContentView(list);
        String album = getIntent().getStringExtra("Album");
        // A missing extra reaches getSongs as null and matches the text null.
        list.setAdapter(new TwoLineArrayAdapter(this, android.R.layout.simple_list_item_1, MusicLibrary.getSongsByAlbum(this, album)));
    }
}

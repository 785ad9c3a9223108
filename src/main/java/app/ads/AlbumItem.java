/*
 * Holds one album's title, artist, artwork path and decoded bitmap; the static allAlbums list is
 * replaced by AlbumLoader after each successful background query.
 */
package app.ads;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class AlbumItem {
    public String title;
    public String artist;
    public String path;
    public Bitmap artwork;

    public AlbumItem(String title, String artist, Bitmap artwork, String path) {
        this.title = title;
        this.artist = artist;
        this.path = path;
        this.artwork = artwork;
    }

    public static ArrayList<AlbumItem> allAlbums;
}

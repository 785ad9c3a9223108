/*
 * Each method runs one content-resolver query against external audio, copies the cursor rows into
 * a new list and closes the cursor; a failure is logged and the rows read so far are returned, so
 * callers get an empty list rather than null. The two song lookups differ only in the column they
 * pass to getSongs.
 */
package app.ads;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * MediaStore queries for one artist's albums and songs, and one album's songs.
 */
public class MusicLibrary {

    // The artist's albums, by name, with the art path in path. A null artist gives every album.
    public static ArrayList<AlbumItem> getAlbums(Context context, String artist) {
        ArrayList<AlbumItem> albums = new ArrayList<>();
        // The projection order fixes the cursor indexes below: album 0, artist 1, art 2.
        String[] proj = new String[] { MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.ALBUM_ART };
        try {
            // The artist is bound through the ? placeholder rather than pasted into the selection
            // text.
            Cursor cur = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, proj,
                    artist == null ? null : MediaStore.Audio.Albums.ARTIST + "=?", artist == null ? null : new String[] { artist },
                    MediaStore.Audio.Albums.ALBUM);
            if (cur != null) {
                while (cur.moveToNext()) {
                    albums.add(new AlbumItem(cur.getString(0), cur.getString(1), null, cur.getString(2)));
                }
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return albums;
    }

    public static ArrayList<CacheRecord> getSongsByArtist(Context context, String artist) {
        return getSongs(context, MediaStore.Audio.Media.ARTIST, artist);
    }

    public static ArrayList<CacheRecord> getSongsByAlbum(Context context, String album) {
        return getSongs(context, MediaStore.Audio.Media.ALBUM, album);
    }

    // Songs whose column holds the value, by title; each record keeps its file path in note
    public static ArrayList<CacheRecord> getSongs(Context context, String column, String value) {
        ArrayList<CacheRecord> songs = new ArrayList<>();
        // Indexes used below: id 0, title 1, path 2, artist 3, album 4.
        String[] proj = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM };
        try {
            Cursor cur = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
                    column + "=?", new String[] { String.valueOf(value) }, MediaStore.Audio.Media.TITLE);
            if (cur != null) {
                while (cur.moveToNext()) {
                    CacheRecord rec = new CacheRecord(cur.getLong(0), cur.getString(2), cur.getString(3), cur.getString(1), cur.getString(4));
                    // Both the adapter's bottom row and MusicService's data source read the file
                    // path from note.
                    rec.note = cur.getString(2);
                    songs.add(rec);
                }
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return songs;
    }
}

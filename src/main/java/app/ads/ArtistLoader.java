/*
 * Runs as a support loader: each start forces a fresh background load, which reads artist rows
 * through the content resolver, hands the list to ArtistItem.allArtists and returns it as the
 * loader result.
 */
package app.ads;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;

/**
 * Builds the artist list, each with its number of albums, from MediaStore, sorted by name.
 */
public class ArtistLoader extends AsyncTaskLoader {
    public Context context;

    public ArtistLoader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onStartLoading() {
        // Forcing on every start means a restart queries MediaStore again instead of reusing an
        // earlier result.
        forceLoad();
    }

    @Override
    public Object loadInBackground() {
        ArrayList<ArtistItem> artists = new ArrayList<>();
        try {
            // The projection order fixes the cursor indexes read below: artist name 0, album count
            // 1.
            String[] proj = new String[] { MediaStore.Audio.Artists.ARTIST, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS };
            Cursor cur = context.getContentResolver()
                    .query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Audio.Artists.ARTIST);
            if (cur != null) {
                while (cur.moveToNext()) {
                    artists.add(new ArtistItem(cur.getString(0), cur.getInt(1)));
                }
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The artists tab reads taps from this shared list
        ArtistItem.allArtists = artists;
        return artists;
    }
}

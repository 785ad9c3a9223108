/*
 * Loads every album from the media store on a background thread and returns them as an AlbumItem
 * list, each with a small thumbnail decoded from its artwork file. The last delivered list is
 * cached in albums: onStartLoading hands it back at once and reloads only when content changed or
 * nothing is cached, onReset cancels and drops it, and onContentChanged forces a new query. Each
 * load also publishes its list in AlbumItem.allAlbums.
 */
package app.ads;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;

public class AlbumLoader extends AsyncTaskLoader {
    public ArrayList<AlbumItem> albums;
    /**
     * Scratch slot for the bitmap of the album currently being built in loadInBackground; it is
     * overwritten for every album.
     */
    public Bitmap artwork;
    public Context context;

    public AlbumLoader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onContentChanged() {
        // Reloads immediately whether or not the loader is started, instead of only marking the
        // content as changed.
        forceLoad();
    }

    @Override
    public void deliverResult(Object data) {
        // A non-null result is dropped after a reset. Otherwise it is cached and delivered only
        // while started.
        ArrayList<AlbumItem> result = (ArrayList<AlbumItem>) data;

        if (isReset() && result != null) {
            return;
        }

        albums = result;
        if (isStarted()) super.deliverResult(result);
    }

    @Override
    public void onCanceled(Object d) {
    }

    @Override
    public void onReset() {
        cancelLoad();
        if (albums != null) albums = null;
    }

    @Override
    public void onStartLoading() {
        if (albums != null && !isReset()) {
            // Deliver the cached data right away
            if (isStarted()) super.deliverResult(albums);
        }

        // Reload when the content changed or nothing is cached yet
        if (takeContentChanged() || albums == null) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }


    @Override
    public Object loadInBackground() {
        // Gathered in its own list: the cached albums field belongs to the main thread, which
        // sets it when the result is delivered.
        ArrayList<AlbumItem> list = new ArrayList<>();
        try {
            // query all albums with their artwork
            String[] proj = new String[] { MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
                    MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.ALBUM_ART };
            String where = null;
            String whereVal[] = null;
            String orderBy = MediaStore.Audio.Albums.ALBUM;
            // Sorted by album name; null selection and arguments return every album.
            Cursor cur = context.getContentResolver()
                    .query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, proj, where, whereVal, orderBy);
            // Without a cursor the list stays empty but is still published to allAlbums and
            // returned.
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        String albumName = cur.getString(1);
                        String artistName = cur.getString(2);
                        String artPath = cur.getString(3);
                        if (artPath != null) {
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(artPath, opt);

                            float height = opt.outHeight;
                            float width = opt.outWidth;

                            // A first decode reads only the bounds; each side is divided by 50 and
                            // rounded up, and the larger ratio becomes inSampleSize. A 500x300
                            // image gives widthRatio 10 and heightRatio 6, so it is sampled by 10.
                            // Images within 50x50 give ratios of 1 and decode at full size; if the
                            // bounds could not be read, both sides are -1, the ratios are 0 and no
                            // sampling is set.
                            int heightRatio = (int) Math.ceil(height / 50f);
                            int widthRatio = (int) Math.ceil(width / 50f);

                            if (heightRatio > 1 || widthRatio > 1) {
                                if (heightRatio > widthRatio) {
                                    opt.inSampleSize = heightRatio;
                                } else {
                                    opt.inSampleSize = widthRatio;
                                }
                            }
                            opt.inJustDecodeBounds = false;
                            artwork = BitmapFactory.decodeFile(artPath, opt);
                        }
                        else artwork = null;
                        AlbumItem albumItem = new AlbumItem(albumName, artistName, artwork, artPath);
                        list.add(albumItem);
                    } while (cur.moveToNext());
                }
                cur.close();
            }
            AlbumItem.allAlbums = list;
        }
        catch (Exception e) {
            // An exception partway through returns the albums gathered so far, and allAlbums keeps
            // its previous value.
            e.printStackTrace();
        }

        return list;
    }
}

// Stand-in for the support library's CursorLoader.
package android.support.v4.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class CursorLoader extends AsyncTaskLoader<Cursor> {
    public final Uri uri;
    public final String[] projection, selectionArgs;
    public final String selection, sortOrder;

    public CursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context);
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    @Override
    public void onStartLoading() {
        // Unlike the support library, which first delivers a cursor it already holds and reloads
        // only when content changed or none is held, this always runs a new query.
        forceLoad();
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        // Fills the cursor's window in the background
        if (cursor != null) cursor.getCount();
        return cursor;
    }
}

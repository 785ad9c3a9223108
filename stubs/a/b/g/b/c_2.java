// Stand-in for the support library's CursorLoader (obfuscated as a.b.g.b.c_2).
package a.b.g.b;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class c_2 extends a_2<Cursor> {
    public final Uri uri;
    public final String[] projection, selectionArgs;
    public final String selection, sortOrder;

    public c_2(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context);
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    @Override
    public void e() {
        c();
    }

    @Override
    public Object j() {
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        // Fills the cursor's window in the background
        if (cursor != null) cursor.getCount();
        return cursor;
    }
}

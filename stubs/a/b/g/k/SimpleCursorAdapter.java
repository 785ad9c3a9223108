// Stand-in for the support library's SimpleCursorAdapter: hands on to the framework's.
package a.b.g.k;

import android.content.Context;
import android.database.Cursor;

public class SimpleCursorAdapter extends android.widget.SimpleCursorAdapter {
    public SimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    // Swaps in a new cursor
    public void c(Cursor cursor) {
        swapCursor(cursor);
    }
}

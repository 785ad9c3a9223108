/*
 * A SimpleCursorAdapter whose row views carry their list position as the tag, so code holding only
 * a view can recover its row through getTag().
 */
package app.ads;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

public class TaggedCursorAdapter extends SimpleCursorAdapter {
    public TaggedCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = super.getView(position, convertView, parent);
        // The tag is a boxed Integer. It is rewritten each time a recycled convertView is reused,
        // so it matches the current position.
        view.setTag(position);
        return view;

    }
}

/*
 * Binds each CacheRecord to a two-line row; getView inflates img_two_lines itself rather than the
 * resource given to the constructor.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torbevan.download.mp3.music.free.player.R;

import java.util.ArrayList;

/**
 * Song rows: the title on the top row and the file path below.
 */
public class TwoLineArrayAdapter extends ArrayAdapter<CacheRecord> {

    public TwoLineArrayAdapter(Context context, int resource, ArrayList<CacheRecord> songs) {
        super(context, resource, songs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; only a fresh row is inflated, and both text views
        // are rewritten every time.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.img_two_lines, parent, false);
        }
        CacheRecord song = getItem(position);
        ((TextView) convertView.findViewById(R.id.toprow)).setText(song.title);
        ((TextView) convertView.findViewById(R.id.bottomrow)).setText(song.note);
        return convertView;
    }
}

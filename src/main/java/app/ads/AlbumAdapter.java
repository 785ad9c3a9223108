/*
 * Shows AlbumItem rows in a list: setItems replaces the adapter's contents, and getView fills the
 * two-line row layout with each album's title, artist and already decoded artwork bitmap. Row
 * views are recycled through a holder stored as the view's tag, so the three child lookups run
 * once per inflated row rather than on every bind.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevan.download.mp3.music.free.player.R;

import java.util.ArrayList;

public class AlbumAdapter extends ArrayAdapter<AlbumItem> {

    public AlbumAdapter(Context context, int resource) {
        super(context, resource);
    }

    /**
     * Clears first, so passing null empties the adapter instead of keeping the previous albums.
     */
    public void setItems(ArrayList<AlbumItem> values) {
        clear();
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                add(values.get(i));
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        // A recycled view already carries its holder from the branch below; only a freshly
        // inflated row needs the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.img_two_lines, null);
            holder = new AlbumViewHolder();
            holder.topText = convertView.findViewById(R.id.toprow);
            holder.bottomText = convertView.findViewById(R.id.bottomrow);
            holder.imageView = convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        }
        else holder = (AlbumViewHolder)convertView.getTag();

        AlbumItem current = getItem(position);
        holder.topText.setText(current.title);
        holder.bottomText.setText(current.artist);
        holder.imageView.setImageBitmap(current.artwork);

        return convertView;
    }

    public static class AlbumViewHolder {
        public TextView topText;
        public TextView bottomText;
        public ImageView imageView;
    }
}

/*
 * Shows AlbumItem rows in the two-line layout, reading each row straight from the list passed to
 * the constructor, which the base adapter also holds. Artwork is loaded on every bind by decoding
 * the item's path into a Drawable, and each child view is looked up and null-checked on every call
 * instead of through a holder.
 */
package app.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevan.download.mp3.music.free.player.R;

import java.util.ArrayList;

public class AlbumImageAdapter extends ArrayAdapter<AlbumItem> {
    public ArrayList<AlbumItem> items;

    public AlbumImageAdapter(Context context, int resource, ArrayList<AlbumItem> items) {
        super(context, resource, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.img_two_lines, null);
        }

        // A null entry leaves the row as inflated or recycled, so a reused view keeps the previous
        // item's text and image.
        AlbumItem current = items.get(position);
        if (current != null) {
            Drawable drawable = Drawable.createFromPath(current.path);
            ImageView imageView = convertView.findViewById(R.id.image);
            TextView topText = convertView.findViewById(R.id.toprow);
            TextView bottomText = convertView.findViewById(R.id.bottomrow);
            if (topText != null) topText.setText(current.title);
            if (bottomText != null) bottomText.setText(current.artist);
            if (imageView != null) imageView.setImageDrawable(drawable);
        }

        return convertView;
    }
}

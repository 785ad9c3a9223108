/*
 * Shows ArtistItem rows, each with the artist name on top and a localized albums label followed by
 * the album count beneath. setItems stores the list in items and copies its entries into the base
 * adapter, and getView reads rows from items when it is set, falling back to the adapter's own
 * contents. The label text comes from AppState.homeActivity, so that activity must be set before
 * any row is drawn.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.main.AppState;

import com.torbevan.download.mp3.music.free.player.R;

import java.util.ArrayList;

public class ArtistAdapter extends ArrayAdapter<ArtistItem> {
    public ArrayList<ArtistItem> items;
    /**
     * Holds the item of the row most recently bound by getView; it is overwritten on every call.
     */
    public ArtistItem current;

    public ArtistAdapter(Context context, int resource, ArrayList<ArtistItem> items) {
        super(context, resource);
        setItems(items);
    }

    /**
     * Fills the adapter's contents and items with the same list, so the count and the rows agree.
     */
    public void setItems(ArrayList<ArtistItem> values) {
        this.items = values;
        clear();
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                add(values.get(i));
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArtistViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.img_two_lines, null);
            holder = new ArtistViewHolder();
            holder.topText = convertView.findViewById(R.id.toprow);
            holder.bottomText = convertView.findViewById(R.id.bottomrow);
            convertView.setTag(holder);
        }
        else holder = (ArtistViewHolder)convertView.getTag();

        // position indexes items directly; setItems keeps it as long as the adapter's contents.
        if (items != null) {
            current = items.get(position);
        } else {
            current = getItem(position);
        }
        holder.topText.setText(current.name);
        // The string resource and the count are joined with no separator, so a count of 3 appears
        // directly after the resource text.
        holder.bottomText.setText(AppState.homeActivity.getResources().getString(R.string.albums) + String.valueOf(current.albumCount));

        return convertView;
    }

    public static class ArtistViewHolder {
        public TextView topText;
        public TextView bottomText;
    }
}

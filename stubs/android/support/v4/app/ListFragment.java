// Stand-in for the support library's ListFragment: a fragment over the android:id/list view of its
// layout.
package android.support.v4.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListFragment extends Fragment {
    public ListAdapter adapter;
    public ListView list;

    // Sets the adapter, now or once the list view exists
    public void setListAdapter(ListAdapter listAdapter) {
        adapter = listAdapter;
        if (list != null) list.setAdapter(listAdapter);
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = (ListView) view.findViewById(android.R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onListItemClick(list, v, position, id);
            }
        });
    }
}

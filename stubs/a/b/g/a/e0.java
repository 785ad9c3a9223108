// Stand-in for the support library's ListFragment (obfuscated as a.b.g.a.e0): a fragment over the
// android:id/list view of its layout.
package a.b.g.a;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class e0 extends Fragment {
    public ListAdapter adapter;
    public ListView list;

    // Sets the adapter, now or once the list view exists
    public void a(ListAdapter listAdapter) {
        adapter = listAdapter;
        if (list != null) list.setAdapter(listAdapter);
    }

    // A row tap
    public void a(ListView l, View v, int position, long id) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = (ListView) view.findViewById(android.R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                a(list, v, position, id);
            }
        });
    }
}

// Stand-in for the support library's FragmentManager: hands on to the framework's.
package a.b.g.a;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    public final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    // The added fragments, in the order they were added
    public List<Fragment> a() {
        List<Fragment> added = new ArrayList<>();
        for (android.app.Fragment fragment : manager.getFragments()) {
            if (fragment instanceof Fragment) added.add((Fragment) fragment);
        }
        return added;
    }
}

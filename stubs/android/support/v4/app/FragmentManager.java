// Stand-in for the support library's FragmentManager: hands on to the framework's.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    public final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    // The added fragments, in the order they were added
    public List<Fragment> getFragments() {
        List<Fragment> added = new ArrayList<>();
        for (android.app.Fragment fragment : manager.getFragments()) {
            if (fragment instanceof Fragment) added.add((Fragment) fragment);
        }
        return added;
    }
}

// Stand-in for the support library's ViewPager: a container that shows its adapter's pages one at a
// time, each page a fragment added to it through the adapter's fragment manager.
package android.support.v4.view;

import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    public FragmentPagerAdapter adapter;
    public List<Fragment> pages = new ArrayList<>();
    public int current;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter pagerAdapter) {
        // The pages of an earlier adapter are taken out first
        if (adapter != null) {
            FragmentTransaction remove = adapter.fragmentManager.manager.beginTransaction();
            for (Fragment page : pages) remove.remove(page);
            remove.commitNowAllowingStateLoss();
        }
        adapter = pagerAdapter;
        pages = new ArrayList<>();
        current = 0;
        FragmentTransaction add = adapter.fragmentManager.manager.beginTransaction();
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment page = adapter.getItem(i);
            pages.add(page);
            add.add(getId(), page);
            if (i != current) add.hide(page);
        }
        add.commitNowAllowingStateLoss();
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        FragmentTransaction transaction = adapter.fragmentManager.manager.beginTransaction();
        transaction.hide(pages.get(current)).show(pages.get(item));
        transaction.commitNowAllowingStateLoss();
        current = item;
    }
}

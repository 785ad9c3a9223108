// Stand-in for the support library's TabLayout: a scrolling row with a tab per ViewPager page,
// titled by the adapter; tapping a tab shows its page, and the selected tab is highlighted.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public int mode;
    public final LinearLayout strip;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        addView(strip);
    }

    public void setTabMode(int mode) {
        this.mode = mode;
    }

    public void setupWithViewPager(final ViewPager pager) {
        strip.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(32, 24, 32, 24);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                    select(page);
                }
            });
            strip.addView(tab);
        }
        select(pager.getCurrentItem());
    }

    // The selected tab gets a dark background and light text, the others the reverse
    public void select(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setBackgroundColor(i == position ? Color.rgb(25, 118, 210) : Color.rgb(227, 242, 253));
            tab.setTextColor(i == position ? Color.WHITE : Color.rgb(13, 71, 161));
        }
    }
}

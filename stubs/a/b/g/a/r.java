// Stand-in for the support library's FragmentPagerAdapter (obfuscated as a.b.g.a.r): the pages of a
// ViewPager, as fragments over a FragmentManager.
package a.b.g.a;

public abstract class r {
    public final FragmentManager fragmentManager;

    public r(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }
}

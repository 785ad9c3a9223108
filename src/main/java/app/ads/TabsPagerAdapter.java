package app.ads;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torbevan.download.mp3.music.free.player.R;

import app.main.AppState;

/**
 * Page order and titles both depend on showSearch and showHelp, so getItem, getPageTitle and
 * getCount must change together.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {
    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * With showSearch, page 0 uses tabs[5], so the array needs at least six entries. A failed
     * lookup gives an empty title instead of throwing.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // with the extra first tab, the first page takes the last title and the rest shift by one
        if(AppState.homeActivity.showSearch)
            position = position == 0 ? 5 : position - 1;
        try {
            String[] tabs = AppState.homeActivity.getResources().getStringArray(R.array.tabs);
            return tabs[position];
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * With showSearch, the search page comes first and every other fragment moves one index to the right.
     */
    @Override
    public Fragment getItem(int i) {

        if(AppState.homeActivity.showSearch) {
            if (i != 0) a.b.h.a.r.c();
            if (i == 0) return AppState.homeActivity.searchFragment;
            if (i == 1) return AppState.homeActivity.albumsFragment;
            if (i == 2) return AppState.homeActivity.artistsFragment;
            if (i == 3) return AppState.homeActivity.fileBrowserFragment;
            return AppState.homeActivity.showHelp ? AppState.homeActivity.helpFragment : AppState.homeActivity.fileBrowserFragment;
        } else {
            if(i == 0) return AppState.homeActivity.albumsFragment;
            if(i == 1) return AppState.homeActivity.artistsFragment;
            if(i == 2) return AppState.homeActivity.fileBrowserFragment;
            return AppState.homeActivity.showHelp ? AppState.homeActivity.helpFragment : AppState.homeActivity.fileBrowserFragment;
        }
    }

    /**
     * Three fixed pages, plus one for showHelp and one for showSearch. Both on gives 5.
     */
    @Override
    public int getCount() {

        return (AppState.homeActivity.showHelp ? 4 : 3) + (AppState.homeActivity.showSearch ? 1 : 0);
    }
}

/*
 * Supplies the main ViewPager. Each position maps to a fixed page type, and the two pages without
 * content of their own are TitleFragments carrying only a title.
 */
package com.zenrelix.waimai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenrelix.waimai.R;
import com.zenrelix.waimai.fragment.HomeFragment;
import com.zenrelix.waimai.fragment.MineFragment;
import com.zenrelix.waimai.fragment.OrderFragment;
import com.zenrelix.waimai.fragment.TitleFragment;

/**
 * The main screen's five pages: 0 home, 1 run, 2 order, 3 found, 4 mine.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the fragment for a position is not yet in
        // the manager, so each case creates a new instance.
        switch (position) {
            case 0:
                return new HomeFragment();
            case 1:
                return TitleFragment.newInstance(R.string.跑腿);
            case 2:
                return new OrderFragment();
            case 3:
                return TitleFragment.newInstance(R.string.发现);
            // Covers position 4, and any other position as well.
            default:
                return new MineFragment();
        }
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of cases above.
        return 5;
    }
}

/*
 * Serves a fixed list of fragments to a ViewPager: getItem returns the fragment at the page index
 * and getCount the list's size, so the pages follow the list's order.
 */
package com.zenlanor.privacysecurity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The pages of the themes screen, in the order given.
 */
public final class ThemePagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public ThemePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        // The list is kept as given, not copied, and must not be null.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

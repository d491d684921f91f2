/*
 * Maps the themes pager's page to its tab: page 0 shows the featured themes and any other page
 * shows the local ones.
 */
package com.zenlanor.privacysecurity.Fragment;

import android.support.v4.view.ViewPager;

/**
 * A swipe between the pages of the themes screen selects the matching tab.
 */
final class ThemePageChangeListener implements ViewPager.OnPageChangeListener {
    private final ThemeFragment fragment;

    ThemePageChangeListener(ThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // Only selection matters; both scrolling callbacks are left empty.
        if (position == 0) {
            fragment.showFeatured();
        } else {
            fragment.showLocal();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

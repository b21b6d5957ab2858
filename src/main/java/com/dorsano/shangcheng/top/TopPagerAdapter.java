/*
 * Serves pages straight from the two lists by index, so titles must be at least as long as
 * fragments. The lists are kept by reference, and the page count follows fragments.size().
 */
package com.dorsano.shangcheng.top;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment; page i is titled titles.get(i).
 */
public class TopPagerAdapter extends FragmentPagerAdapter {
    private List<TopFragment> fragments;
    private List<String> titles;

    public TopPagerAdapter(FragmentManager fm, List<TopFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its manager holds no fragment for the position
        // yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}

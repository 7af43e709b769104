/*
 * Feeds a view pager from two parallel lists, one of fragments and one of titles, which
 * addFragment fills together. getItem and getPageTitle read the same index, so each title stays
 * paired with its fragment. The page count is the size of the fragment list.
 */
package com.alriro.xdkk.ydq.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alriro.xdkk.ydq.app.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of titled fragments (tab pages), in the order they were added.
 */
public class BookCityFragmentAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public BookCityFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Nothing here notifies the pager of a change, so pages are expected to be added before the
     * adapter is in use.
     */
    public void addFragment(BaseFragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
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

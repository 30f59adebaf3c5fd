/*
 * Feeds a ViewPager one fragment per list element. Page n is fragments.get(n), and the page count
 * is the list's size.
 */
package com.dallafen.formatfactory.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dallafen.formatfactory.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * Pages of a ViewPager, one per fragment of the list, in list order.
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Holds the caller's list itself rather than a copy.
     */
    private ArrayList<BaseFragment> fragments;

    public MainFragmentAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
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

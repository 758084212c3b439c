/*
 * Pages through a caller-owned list of fragments: each position indexes straight into the list and
 * the page count is its size.
 */
package com.galmeto.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** A pager over a fixed list of fragments. */
public class CommonPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept by reference, so later changes to the list reach the pager only after
     * notifyDataSetChanged.
     */
    private final List<Fragment> fragments;

    public CommonPagerAdapter(List<Fragment> fragments, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

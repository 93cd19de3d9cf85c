/*
 * Serves fragments built by the caller, by position. FragmentPagerAdapter keeps the fragments it
 * has created in the FragmentManager and calls getItem only for positions it has none for, so
 * replacing a list entry later has no effect.
 */
package com.zenlezo.shareallfilestransfer.activities.send.images.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages through the given fragments in list order.
 */
public class ImagesPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public ImagesPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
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

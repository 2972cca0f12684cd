/*
 * Pages a list of fragments held by reference, returning each one from getItem by index. The count
 * is the list size, 0 when empty.
 */
package com.zendalia.qhzc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class QuickPayAdapter extends FragmentStatePagerAdapter {
    ArrayList<Fragment> fragments;
    public QuickPayAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments=fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        // Both branches give the list size; a null list throws.
        if(fragments.size()>0) return fragments.size();
        else return 0;
    }
}

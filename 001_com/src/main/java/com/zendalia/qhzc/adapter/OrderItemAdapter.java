/*
 * Pages a list of fragments in a view pager. setFragments copies the new list, removes every old
 * fragment from the FragmentManager and runs that removal at once, then swaps in the copy and
 * notifies the pager. Because getItemPosition always returns POSITION_NONE, every page is dropped
 * and rebuilt after each notify.
 */
package com.zendalia.qhzc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class OrderItemAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;

    public OrderItemAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void setFragments(List<Fragment> fragments) {
        // Copying means later changes to the caller's list do not change the pages.
        ArrayList<Fragment> temp = new ArrayList<>();
        temp.addAll(fragments);
        replaceFragments(temp);
    }

    private void replaceFragments(ArrayList<Fragment> fragments) {
        if (this.fragments != null) {
            FragmentTransaction ft= fragmentManager.beginTransaction();
            for (Fragment f:this.fragments) {
                ft.remove(f);
            }
            ft.commit();
            // Runs the removals immediately, so the old fragments are gone before
            // notifyDataSetChanged rebuilds the pages.
            fragmentManager.executePendingTransactions();
        }
        this.fragments= fragments;
        notifyDataSetChanged();
    }
    @Override
    public int  getItemPosition(Object object){
        // Marks every page as gone, so the pager recreates each page from getItem after a data
        // change.
        return POSITION_NONE;
    }


}

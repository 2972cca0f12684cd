/*
 * Backs a ViewPager with a caller-supplied list of fragments and lets that list be swapped at run
 * time. setFragments copies the new list, then removes every old fragment from the FragmentManager
 * in one transaction that runs immediately, then notifies the pager. getItemPosition returns
 * POSITION_NONE, so after a swap the pager drops every page and asks getItem again.
 */
package cn.com.gallelia.fszl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆实况查询 FragmentStatePagerAdapter
 */
public class CarConditionItemAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;
    private List<Fragment> fragments;

    public CarConditionItemAdapter(FragmentManager fm, List<Fragment> fragments) {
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
        ArrayList<Fragment> list = new ArrayList<>();
        list.addAll(fragments);
        replaceFragments(list);
    }

    private void replaceFragments(ArrayList<Fragment> fragments) {

        if (this.fragments != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment f : this.fragments) {
                transaction.remove(f);
            }
            transaction.commit();
            // Executing pending transactions here makes the removals finish before the pager
            // rebuilds pages from the new list.
            fragmentManager.executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

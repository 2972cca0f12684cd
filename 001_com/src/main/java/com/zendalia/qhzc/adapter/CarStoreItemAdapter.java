/*
 * Pages through a list of fragments in a ViewPager and lets the caller replace the whole set.
 * setFragments copies the given list, removes every current fragment in one transaction that runs
 * at once, then swaps in the copy and notifies the pager. Because getItemPosition returns
 * POSITION_NONE, the pager drops all existing pages on that notification and asks for them again.
 */
package com.zendalia.qhzc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 网点ViewPager切换
 *
 */
public class CarStoreItemAdapter extends FragmentStatePagerAdapter {
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;

    /**
     * @explain 构造函数
     */
    public CarStoreItemAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
    }

    /**
     * @return 当前的Item数量
     * @explain 重新方法：得到当前的Item数量
     */
    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * @param position
     * @return 当前Item
     * @explain 重新方法：得到当前Item
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * @explain 设置要显示的fragment
     */
    public void setFragments(final List<Fragment> fgs) {

        // Copying keeps later changes to the caller's list from changing what the pager holds.
        final ArrayList<Fragment> fms = new ArrayList<>();
        fms.addAll(fgs);
        this.replaceFragments(fms);
    }

    /**
     * @explain 替换要显示的fragment
     */
    private void replaceFragments(final ArrayList<Fragment> fgs) {

        if (this.fragments != null) {
            final FragmentTransaction trasa = this.fragmentManager.beginTransaction();
            for (final Fragment fm : this.fragments) {
                trasa.remove(fm);
            }
            trasa.commit();
            // executePendingTransactions runs the removals immediately, so the old fragments are
            // gone before notifyDataSetChanged requests the new pages.
            this.fragmentManager.executePendingTransactions();
        }
        this.fragments = fgs;
        this.notifyDataSetChanged();
    }
}

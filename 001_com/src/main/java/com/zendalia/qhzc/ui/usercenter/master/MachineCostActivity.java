/*
 * Shows the rental fee list as two swipeable tabs, pending and settled, each a MachineCostFragment
 * built with its own status key. The selected page index lives in currentItem. The page listener
 * updates it, onSaveInstanceState stores it under "mCurrentItem", and initData restores it before
 * setupTabs, so the pager reopens on the same tab after the activity is recreated. In the title
 * bar, the back button finishes the screen and the right text opens MachineBillListActivity.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.ui.usercenter.master.fragment.MachineCostFragment;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.widget.TitleBar;

/**
 * 租赁费用清单（待结清 / 已结清）
 */
public class MachineCostActivity extends BaseActivity {

    /**
     * Index of the visible tab; 0 is the pending tab because setupTabs adds it first.
     */
    private int currentItem;

    private TitleBar titleBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in initData, or the restored tab falls back to 0.
        outState.putInt("mCurrentItem", currentItem);
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        // Reuses the car list layout, which must contain the titleBar, tabLayout and viewPager
        // ids, or initView's findViewById calls return null.
        return R.layout.activity_master_car;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        titleBar.setTitle("租赁费用清单");
        titleBar.setRightText("租赁订单");
        titleBar.setRightTextVisibility(true);
    }

    @Override
    protected void initListener() {
        titleBar.setOnClickListener(this);
        // Dispatches on the clicked view's id: the back button finishes the screen, and the right
        // text opens the rental order list.
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.title_bar_back:
                        finish();
                        break;
                    case R.id.title_bar_right_text:
                        startActivity(new Intent(MachineCostActivity.this, MachineBillListActivity.class));
                        break;
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so currentItem keeps its default of 0 and the pending
        // tab opens.
        if(savedInstanceState != null){
            //恢复当前页
            currentItem = savedInstanceState.getInt("mCurrentItem");
        }
        setupTabs(); //绑定tab
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
        }
    }

    /**
     * addTab fills the fragment and title lists together, so position n in one matches position n
     * in the other; getCount follows the fragment list.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {

        final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        void addTab(Fragment fragment, String title) {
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
    //绑定tab
    private void setupTabs() {
        TabPagerAdapter mTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        // The order of these calls sets the page index: position 0 loads the pending status key
        // and position 1 loads the settled one.
        mTabPagerAdapter.addTab(MachineCostFragment.newInstance("Order_PlayIn"),"待结清");
        mTabPagerAdapter.addTab(MachineCostFragment.newInstance("Order_complete"),"已结清");

        viewPager.setAdapter(mTabPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                currentItem = position;
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs after setAdapter, because the pager needs its pages before it can move to the
        // restored index.
        viewPager.setCurrentItem(currentItem);


        // Linked last so the tabs take their titles from getPageTitle and follow the page already
        // selected.
        tabLayout.setupWithViewPager(viewPager);
    }

}

/*
 * Hosts two tabs for a car owner, the car list and the review records, both built from the owner
 * info passed in the intent. The open tab index is tracked through the page listener and kept
 * across recreation in the saved state. While alive, the screen listens on EventBus for
 * MasterCarRefreshEvent, which MasterCarInfoActivity posts after submitting a review. The event's
 * flag picks a tab and makes that tab's fragment refresh.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.com.gallelia.fszl.event.MasterCarRefreshEvent;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.ui.usercenter.master.fragment.MasterCarCheckRecordFragment;
import com.zendalia.qhzc.ui.usercenter.master.fragment.MasterCarListFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qhzc.zendalia.com.model.QueryTpcCarOwnerInfoByUmNoResp;

/**
 * 车主车辆及审核记录页面
 */
public class MasterCarActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private int currentPage;

    private QueryTpcCarOwnerInfoByUmNoResp ownerInfo;

    /**
     * Delivered on the main thread. An enabled flag selects tab 0 and refreshes the car list;
     * otherwise it selects tab 1 and the review records. instantiateItem returns the fragment the
     * adapter already placed, or creates it through getItem, so each cast relies on the order set
     * in setupPager. Any exception here is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MasterCarRefreshEvent flagHolder) {
        try {
            if (flagHolder.isEnabled()) {
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                }
                MasterCarListFragment fragment = (MasterCarListFragment) viewPager.getAdapter().instantiateItem(viewPager, 0);
                fragment.autoRefresh();
            } else {
                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                }
                MasterCarCheckRecordFragment fragment = (MasterCarCheckRecordFragment) viewPager.getAdapter().instantiateItem(viewPager, 1);
                fragment.autoRefresh();
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * Stores the tab index under mCurrentItem; initData reads the same key to reopen that tab.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mCurrentItem", currentPage);
    }


    /**
     * Unregisters so the bus drops its reference to this activity; the isRegistered check avoids
     * an error if initData never registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_car;
    }

    @Override
    protected void initListener() {
        // The listener is the activity itself; onClick finishes only when the clicked view's id is
        // title_bar_back.
        this.findViewById(R.id.titleBar).setOnClickListener(this);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("mCurrentItem");
        }
        // Parcelable owner info, handed to both fragments.
        ownerInfo = getIntent().getParcelableExtra("master_car_owner_info");
        setupPager();
        // Registered after the pager exists, so an event handled afterwards finds an adapter.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
        }
    }

    private void setupPager() {
        // Tab order fixes the indices used in onEvent: 0 is the car list and 1 is the review
        // records.
        MasterCarPagerAdapter pagerAdapter = new MasterCarPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(MasterCarListFragment.newInstance(ownerInfo), "车辆");
        pagerAdapter.addFragment(MasterCarCheckRecordFragment.newInstance(ownerInfo), "审核记录");
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage in step with swipes and tab taps for onSaveInstanceState.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Restores the saved tab, which is 0 on a fresh start, before the tabs are linked to the
        // pager.
        viewPager.setCurrentItem(currentPage);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Holds the fragments by position; fragments and titles are parallel lists filled together by
     * addFragment, so each index has both.
     */
    static class MasterCarPagerAdapter extends FragmentPagerAdapter {
        final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        MasterCarPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }
    }
}

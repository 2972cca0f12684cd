/*
 * Shows three tabbed pages for one rental: the rental order list, the pick-up inspection sheet and
 * the return inspection sheet. initData builds the fragments, sets the adapter on the ViewPager
 * and links the tabs to it. Each fragment gets the same "car_check" bundle from the launching
 * intent.
 */
package com.zendalia.qhzc.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.OrderItemAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.ui.carcheck.RentCarListFragment;
import com.zendalia.qhzc.ui.carcheck.ReturnCarCheckFragment;
import com.zendalia.qhzc.ui.carcheck.TakeCarCheckFragment;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;

/**
 * 租车单和验车单
 */
public class CarCheckActivity extends BaseActivity {

    private TitleView titleView;
    private static final int TAB_RENT = 0;
    private static final int TAB_TAKE = 1;
    private static final int TAB_RETURN = 2;

    //tab标题
    private static final String tabTitles[] = {"租车单", "取车验车单", "还车验车单"};
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private OrderItemAdapter pagerAdapter;
    private RentCarListFragment rentCarListFragment;
    private TakeCarCheckFragment takeCarCheckFragment;
    private ReturnCarCheckFragment returnCarCheckFragment;



    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.title_bar);
        tabLayout = (TabLayout) findViewById(R.id.tab_order_list);
        viewPager = (ViewPager) findViewById(R.id.vp_order_list);
        // A limit of 3 keeps all three pages alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_check;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setupFragments();
        setupTabs();
        initTitle();
    }

    private void initTitle() {
        titleView.setTitle("租车单和验车单");
        titleView.setTitleRightGone();
    }

    /**
     * 设置fragment
     */
    private void setupFragments() {
        fragments = new ArrayList<>();
        rentCarListFragment = RentCarListFragment.newInstance(getIntent().getBundleExtra("car_check"));
        // Each page is added at its tab index in ascending order; ArrayList.add at an index past
        // the current size would throw.
        fragments.add(TAB_RENT, rentCarListFragment);
        // Both inspection pages get the same bundle plus a different code string, "02" or "03".
        takeCarCheckFragment=TakeCarCheckFragment.newInstance(getIntent().getBundleExtra("car_check"),"02");
        fragments.add(TAB_TAKE,takeCarCheckFragment);
        returnCarCheckFragment=ReturnCarCheckFragment.newInstance(getIntent().getBundleExtra("car_check"),"03");
        fragments.add(TAB_RETURN,returnCarCheckFragment);

        // Created only once per activity instance, over the fragment list just built.
        if (pagerAdapter == null) {
            pagerAdapter = new OrderItemAdapter(getSupportFragmentManager(), fragments);
        }

        viewPager.setAdapter(pagerAdapter);

    }

    /**
     * 设置tab
     */
    private void setupTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
        }
        // setupWithViewPager rebuilds the tab list from the adapter, so the loop below sets the
        // titles again by position; it expects exactly as many pages as titles.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

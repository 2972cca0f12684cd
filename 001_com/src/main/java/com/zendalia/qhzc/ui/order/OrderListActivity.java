/*
 * Hosts the trip order list as three tabs over a ViewPager: in-progress orders, completed orders
 * and customized orders, each a fragment created in initData. The orderListType extra picks which
 * tab starts selected, and the title's right-hand button opens the purchase order list as a web
 * page. Page views are logged once when the pager is set up and again each time the first or
 * second tab is selected.
 */
package com.zendalia.qhzc.ui.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.OrderItemAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;

import app.umeng.Statistics;

public class OrderListActivity extends BaseActivity {

    private static final String TAG = "OrderListActivity";

    private TitleView titleView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private String[] tabTitles = new String[]{"进行中订单", "已完成订单", "定制预约"};

    private ArrayList<Fragment> fragments;

    /**
     * "0" selects the in-progress tab, "1" the completed one and any other value the customized
     * tab; it stays "0" when the intent carries no extras.
     */
    private String orderListType = "0"; //0进行中订单，1已完成订单

    private OrderItemAdapter pagerAdapter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().getExtras() != null) {
            orderListType = getIntent().getExtras().getString("orderListType", "0");
        }

        fragments = new ArrayList<>();
        fragments.add(MyItineraryFragment.newInstance("Order_PlayIn"));
        fragments.add(MyItineraryFragment.newInstance("Order_complete"));
        fragments.add(CustomizedOrderFragment.isNetworkAvailable());
        // The pager and its adapter must exist before setupTabs, which links the tabs to the
        // pager.
        initViewPager();
        setupTabs();
    }

    @Override
    protected void initListener() {
        titleView.setOnClickLisener(id -> onTitleRightClick(id));
    }

    private void onTitleRightClick(int which) {
        if (which == R.id.tv_title_right) {
            WebviewActivity.start(activity, "https://orders.example/modules/info/info.html#/orderlist?from=app");
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_order);
        tabLayout = findViewById(R.id.tab_order);
        viewPager = findViewById(R.id.vp_order);
        titleView.setTitle("我的行程");
        titleView.setTitleRight("购车订单");
    }


    private void initViewPager() {
        // With three pages, a limit of 2 keeps every fragment alive from any selected page, so
        // switching tabs keeps each list loaded.
        viewPager.setOffscreenPageLimit(2);
        // The adapter is created once and reused if this method runs again.
        if (pagerAdapter == null) {
            pagerAdapter = new OrderItemAdapter(getSupportFragmentManager(), fragments);
        }
        viewPager.setAdapter(pagerAdapter);
        Statistics.INSTANCE.orderEvent(activity, "order_rent");
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the third tab logs nothing.
                if (position == 0) {
                    Statistics.INSTANCE.orderEvent(activity, "order_rent");
                } else if (position == 1) {
                    Statistics.INSTANCE.orderEvent(activity, "order_buycar");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order;
    }


    private void setupTabs() {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
        }
        // setupWithViewPager rebuilds the tabs from the pager adapter, so the titles are set again
        // right after it.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }
        if (orderListType.equals("0")) {
            tabLayout.getTabAt(0).select();
        } else if (orderListType.equals("1")) {
            tabLayout.getTabAt(1).select();
        } else {
            tabLayout.getTabAt(2).select();
        }
    }
}

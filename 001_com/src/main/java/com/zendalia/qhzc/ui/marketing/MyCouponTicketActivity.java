/*
 * Shows the user's coupons in two tabs backed by a ViewPager. initData builds one
 * MyCouponTicketLazyLoadFragment for each entry of TAB_TYPES and hands them to the pager adapter.
 * It then labels the tabs from TAB_TITLES, matched by index. It also listens on RxBus for the
 * "orderlist_finish" event, closes itself when the event arrives, and releases that listener in
 * onDestroy.
 */
package com.zendalia.qhzc.ui.marketing;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zendalia.qhzc.Event.RxBus;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.OrderItemAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.ui.fragment.MyCouponTicketLazyLoadFragment;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 优惠券列表
 */

public class MyCouponTicketActivity extends BaseActivity {

    private Observable<String> finishObservable;
    private TitleView titleView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private OrderItemAdapter pagerAdapter;
    //tab types and titles
    private static final int[] TAB_TYPES = {1,0};
    /**
     * TAB_TITLES must keep the same length and order as TAB_TYPES, because title i labels the page
     * whose fragment was built from TAB_TYPES[i]. So the first tab has type 1 and the second has
     * type 0.
     */
    private static final String[] TAB_TITLES = {"优惠券", "现金券"};





    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_coupon_ticket;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The fragments are created before initViewPager because the pager adapter is built from
        // this list. viewPager and tabLayout must already have been set by initView.
        fragments = new ArrayList<>();
        for (int i = 0; i < TAB_TYPES.length; i++) {
            fragments.add(MyCouponTicketLazyLoadFragment.newInstance(TAB_TYPES[i],this));
        }

        initViewPager();
        initTabs();
        observeOrderListFinish();

    }
    private void observeOrderListFinish() {
        // The stored observable is the one later passed to unregister, so it has to be kept in the
        // field.
        finishObservable = RxBus.getInstance().toObservable("orderlist_finish", String.class);
        finishObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                onOrderListFinished(s);
            }

            public void onOrderListFinished(String s) {
                finish();
            }
        });
    }

    private void initViewPager() {
        if (pagerAdapter == null) {
            pagerAdapter = new OrderItemAdapter(getSupportFragmentManager(), fragments);
        }
        viewPager.setAdapter(pagerAdapter);
    }

    private void initTabs() {
        // With two titles, which is fewer than five, the tabs use fixed mode and share the width.
        if(TAB_TITLES.length < 5){
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }else{
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        for(int i=0;i< TAB_TITLES.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(TAB_TITLES[i]));
        }
        // setupWithViewPager rebuilds the tabs from the pager adapter, which drops the labels
        // added above. The loop below writes the titles onto the rebuilt tabs.
        tabLayout.setupWithViewPager(viewPager);
        for(int i=0;i< TAB_TITLES.length; i++) {
            tabLayout.getTabAt(i).setText(TAB_TITLES[i]);
        }
    }


    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.title_order_list);
        tabLayout = (TabLayout) findViewById(R.id.tab_order_list);
        viewPager = (ViewPager) findViewById(R.id.vp_order_list);
        // With only two pages, a limit of one keeps the other page alive as well.
        viewPager.setOffscreenPageLimit(1);
        titleView.setTitleRightGone();
        titleView.setTitle("短租自驾优惠劵");
    }

    @Override
    protected void onDestroy() {
        // Unregisters with the same tag and observable that were used in observeOrderListFinish.
        super.onDestroy();
        //解绑
        RxBus.getInstance().unregister("orderlist_finish", finishObservable);
    }
}

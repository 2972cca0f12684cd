/*
 * Shows short-term self-drive orders in seven swipeable pages, one per order status, with a tab
 * strip over a ViewPager. initData builds an OrdersFragment for each status code, hands the list
 * to OrderItemAdapter, links the tabs to the pager and then listens on RxBus for a close request.
 * The pager and tab strip used by these steps are looked up in initView, so they must exist before
 * initData runs. The RxBus subscription is matched by an unregister under the same tag in
 * onDestroy.
 */
package com.zendalia.qhzc.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zendalia.qhzc.Event.RxBus;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.OrderItemAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.ui.fragment.OrdersFragment;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class OrdersListActivity extends BaseActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    TitleView titleView;
    /**
     * Titles line up by index with statusTypes, so index 0 is the all-orders page; both arrays
     * hold seven entries and must keep the same length.
     */
    private String[] tabTitles = {"全部订单", "待付款", "预定成功", "租赁中", "已完成", "待评价", "已取消"};
    private int[] statusTypes = {0, 1, 2, 3, 4, 5, 6};
    private OrderItemAdapter adapter;
    ArrayList<Fragment> fragments;
    private Observable<String> finishObservable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        fragments = new ArrayList<>();
        for (int i = 0; i < statusTypes.length; i++) {
            fragments.add(OrdersFragment.newInstance(statusTypes[i], this));
        }

        setupAdapter();

        setupTabs();

        subscribeFinishEvent();
    }

    private void subscribeFinishEvent() {
        // Any String posted under the orderlist_finish tag closes this screen; the value itself is
        // ignored and finish runs on the main thread.
        finishObservable = RxBus.getInstance().toObservable("orderlist_finish", String.class);
        finishObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String t) {
                        finish();
                    }
                });
    }

    private void setupAdapter() {

        if (adapter == null)
            adapter = new OrderItemAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }


    private void setupTabs() {
        // With seven titles the count is at or above the limit, so the strip scrolls instead of
        // squeezing every tab into the screen width.
        if (tabTitles.length < 5) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab().setText(tabTitles[i]);
            tabLayout.addTab(tab);
        }
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the text is set
        // again here to keep these labels.
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setText(tabTitles[i]);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.title_order_list);
        tabLayout = (TabLayout) findViewById(R.id.tab_order_list);
        viewPager = (ViewPager) findViewById(R.id.vp_order_list);
        viewPager.setOffscreenPageLimit(1);
        titleView.setTitleRightGone();
        titleView.setTitle("短租自驾订单");
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same observable under the same tag, so a later finish event does not
        // reach this destroyed activity.
        RxBus.getInstance().unregister("orderlist_finish", finishObservable);
    }

}

/*
 * Shows coupons and cash coupons as two swipeable tabs. initData builds one MyCouponTicketFragment
 * per TAB_TYPES entry, hands them to a pager adapter, and links the ViewPager to a TabLayout
 * titled from TAB_TITLES. It also listens on RxBus for "orderlist_finish", closes the screen when
 * that event arrives, and unregisters the stream in onDestroy. initData uses viewPager and
 * tabLayout, so initViews must already have set them.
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
import com.zendalia.qhzc.ui.fragment.MyCouponTicketFragment;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MyCouponTicketActivity extends BaseActivity {

    //选项卡对应的类型
    private static final int[] TAB_TYPES = new int[]{1, 0};
    /**
     * Index i titles the fragment made for TAB_TYPES[i], so tab 0 shows 优惠券 for type 1 and tab 1
     * shows 现金券 for type 0; the two arrays must stay the same length.
     */
    private static final String[] TAB_TITLES = {"优惠券", "现金券"};

    private ArrayList<Fragment> fragments;

    private OrderItemAdapter pagerAdapter;

    //TitleBar
    private TitleView titleView;

    //顶部选项卡
    private TabLayout tabLayout;

    private ViewPager viewPager;


    /**
     * 获取布局文件ID
     *
     * @return 布局文件ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_coupon_ticket;
    }

    /**
     * 初始化并展示数据
     *
     * @param savedInstanceState
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        fragments = new ArrayList<>();
        for (int i = 0; i < TAB_TYPES.length; i++) {
            // Fragments are added in TAB_TYPES order, which is also the page order the tabs
            // follow.
            fragments.add(MyCouponTicketFragment.newInstance(TAB_TYPES[i], this));
        }
        setupAdapter();
        setupTabs();
        subscribeOrderFinish();
    }

    /**
     * 监听订单列表关闭事件，关闭页面
     */
    private Observable<String> orderFinishObservable;

    private void subscribeOrderFinish() {
        // The observable is kept in a field because onDestroy needs this same instance to
        // unregister it.
        orderFinishObservable = RxBus.getInstance().toObservable("orderlist_finish", String.class);
        orderFinishObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
            onOrderFinished(s);
        }
                });
    }

    /**
     * 订单完成
     */
    private void onOrderFinished(String s) {
        finish();
    }

    /**
     * 初始化ViewPager
     */
    private void setupAdapter() {
        // The adapter is built only once, so a repeated call reattaches the same fragments instead
        // of creating new ones.
        if (pagerAdapter == null) {
            pagerAdapter = new OrderItemAdapter(getSupportFragmentManager(), fragments);
        }
        viewPager.setAdapter(pagerAdapter);
    }


    /**
     * 初始化滑动选项卡
     */
    private void setupTabs() {
        // 设置tab模式
        if (TAB_TITLES.length < 5) {
            // The two titles here are fewer than five, so this fixed mode is the branch taken.
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        // 添加tab选项卡
        for (int x = 0; x < TAB_TITLES.length; x++) {
            tabLayout.addTab(tabLayout.newTab().setText(TAB_TITLES[x]));
        }
        // 使用ViewPager同步tab
        tabLayout.setupWithViewPager(viewPager);
        // 依次获取标签
        for (int j = 0; j < TAB_TITLES.length; j++) {
            // setupWithViewPager rebuilds the tabs from the adapter, replacing the ones added
            // above, so each title is written again here by position.
            TabLayout.Tab tab = tabLayout.getTabAt(j);
            // 设置Text
            tab.setText(TAB_TITLES[j]);
        }
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initListeners() {

    }


    /**
     * 初始化布局控件
     */
    @Override
    protected void initViews() {
        titleView = (TitleView) findViewById(R.id.title_order_list);
        tabLayout = (TabLayout) findViewById(R.id.tab_order_list);
        viewPager = (ViewPager) findViewById(R.id.vp_order_list);
        // A limit of 1 keeps the neighbouring page alive; with only two tabs, both fragments stay
        // created.
        viewPager.setOffscreenPageLimit(1);
        titleView.setTitleRightGone();
        titleView.setTitle("短租自驾优惠劵");
    }


    /**
     * 初始化内容视图完成后运行
     *
     * @param contentView
     */
    protected void onContentViewReady(View contentView) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same key and observable instance that subscribeOrderFinish registered.
        RxBus.getInstance().unregister("orderlist_finish", orderFinishObservable);
    }
}

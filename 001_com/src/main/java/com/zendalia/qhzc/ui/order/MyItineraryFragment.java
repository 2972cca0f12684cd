/*
 * Shows one tab of the trip order list, either in-progress or completed orders, as chosen by the
 * type string given to newInstance, ten orders per page. The delayed first load, a pull down and
 * an empty LabelHolder event all reset pageNo to 1 and replace orders. A pull up requests the next
 * page and appends it, and every load goes through loadOrders. After each refresh of the
 * in-progress tab, the loaded list is posted as an OrderListEvent. Tapping an order picks a screen
 * from its business type and status, and a LabelHolder carrying an order number marks that row
 * completed without reloading.
 */
package com.zendalia.qhzc.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.gallelia.fszl.activity.TakeCarActivity;
import cn.com.gallelia.fszl.event.LabelHolder;
import cn.com.gallelia.fszl.event.TokenHolder;
import cn.com.gallelia.fszl.contract.bean.ServiceType;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.util.ListViewHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.Event.OrderListEvent;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.OrderListMixAdapter;
import com.zendalia.qhzc.base.BaseFragment;
import com.zendalia.qhzc.bean.OrderList;
import com.zendalia.qhzc.bean.OrderStatuDisplay;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.OrderStatus;

/**
 * 我的行程
 */

public class MyItineraryFragment extends BaseFragment {
    /**
     * Argument key for the tab type; buildRequest reads it on every call and each refresh response
     * reads it again.
     */
    private static final String STATUS_TYPE_KEY = "Order_Status_Type";

    @NonNull
    public static MyItineraryFragment newInstance(String type) {
        final MyItineraryFragment myItineraryFragment = new MyItineraryFragment();
        final Bundle args = new Bundle();
        args.putString(STATUS_TYPE_KEY, type);
        myItineraryFragment.setArguments(args);
        return myItineraryFragment;
    }

    private PullToRefreshListView listView;
    protected Activity activity;
    private OrderListMixAdapter adapter;
    private List<OrderList.OrderListVOBean> orders;
    /**
     * Overwritten by every buildRequest call from the fragment arguments.
     */
    private String statusType;
    /**
     * Page last requested, counted from 1. A pull up increments it first and a failed page load
     * decrements it, so page 3 failing leaves 2 and the next pull up asks for 3 again.
     */
    private int pageNo = 1;

    /**
     * Shows the refresh header and loads the first page, as onPullDownToRefresh does (the
     * library's setRefreshing() shows the header but calls no refresh listener).
     */
    private void isNetworkAvailable() {
        listView.setRefreshing();
        pageNo = 1;
        loadOrders(buildRequest(pageNo), true, false);
    }

    @Override
    protected void initData() {
        // Waits 300 ms before the first load, and onRefreshComplete in loadOrders later hides the
        // header.
        new Handler().postDelayed(() -> isNetworkAvailable(), 300);
    }

    @Override
    protected void initListener() {
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that arrive before any orders are loaded are ignored.
                if(orders == null || orders.size() == 0) return;
                // List positions run one ahead of indexes in orders, so position 1 maps to
                // orders.get(0).
                OrderList.OrderListVOBean orderListVOBean = orders.get(position - 1);
                // Business types "0" and "4" open the mixed order details by order number, types
                // "1" and "3" branch on status, and any other type opens nothing.
                if (TextUtils.equals(orderListVOBean.getBusinessType(), "0")
                        || TextUtils.equals(orderListVOBean.getBusinessType(), "4")) {
                    Intent intent = new Intent(activity, OrderDetailsMixActivity.class);
                    intent.putExtra("orderinfoid", orderListVOBean.getOrderNo());
                    startActivity(intent);
                } else if (TextUtils.equals(orderListVOBean.getBusinessType(), "1")) {
                    // For a returned order the first flag that holds wins: awaiting settlement
                    // opens pre-settlement, otherwise an outstanding debt opens cost details,
                    // otherwise the completed order page opens.
                    if (OrderStatus.isReturned(orderListVOBean.getOrderStatus())) {
                        if(orderListVOBean.isWaitSettled())
                            ActivityRouter.openPreSettle(activity,orderListVOBean.getOrderNo());
                        else if (orderListVOBean.isHadDebt()){
                            ActivityRouter.openCostDetail(activity,orderListVOBean.getOrderNo());
                        } else {
                            ActivityRouter.openOrderCompleted(activity, orderListVOBean.getOrderNo());
                        }
                    } else if (OrderStatus.isAwaitingReturn(orderListVOBean.getOrderStatus())) {
                        //还车
                        HomeActivity.startWithServiceType(activity, ServiceType.FSZL);
                        // After the home screen is opened, the order's business type is posted as
                        // a TokenHolder on the default bus.
                        TokenHolder tokenHolder = new TokenHolder(orderListVOBean.getBusinessType());
                        EventBus.getDefault().post(tokenHolder);
                    } else if (OrderStatus.isAwaitingPickup(orderListVOBean.getOrderStatus())) {
                        //取车
                        Intent intent = new Intent(activity, TakeCarActivity.class);
                        intent.putExtra("orderNo", orderListVOBean.getOrderNo());
                        startActivity(intent);
                    }
                    // Logged for every type "1" tap, whichever status branch ran, with the status
                    // text as the only parameter.
                    HashMap<String, String> params = new HashMap<>(1);
                    params.put("orderstatus", OrderStatus.getStatusText(orderListVOBean.getOrderStatus()));
                    Statistics.INSTANCE.orderEvent(activity, "order_rentmin", params);
                } else if (TextUtils.equals(orderListVOBean.getBusinessType(), "3")) {
                    if (OrderStatus.isReturned(orderListVOBean.getOrderStatus())) {
                        if(orderListVOBean.isWaitSettled()){
                            ActivityRouter.openPreSettle(activity,orderListVOBean.getOrderNo());
                        }else if (orderListVOBean.isHadDebt()){
                            ActivityRouter.openCostDetail(activity,orderListVOBean.getOrderNo());
                        } else {
                            ActivityRouter.openOrderCompleted(activity, orderListVOBean.getOrderNo());
                        }
                    } else {
                        // Any status other than returned opens the appointment details screen.
                        Intent intent = new Intent(activity, OrderDetailsForAppoinmentFsActivity.class);
                        intent.putExtra("orderNumber", orderListVOBean.getOrderNo());
                        startActivity(intent);
                    }
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            /**
             * 下拉刷新
             *
             * @param refreshView
             */

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down always restarts from page 1 and replaces the whole list.
                pageNo = 1;

                loadOrders(buildRequest(pageNo), true, false);
            }

            /**
             * 上拉加载更多
             *
             * @param refreshView
             */
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pre-increment, so the request carries the next page number.
                loadOrders(buildRequest(++pageNo), false, false);
            }
        });
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initView() {
        activity = getActivity();
        listView = (PullToRefreshListView) getChildView(R.id.lv_order);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // getLoadingLayoutProxy(false, true) targets only the footer loading layout used by pull
        // up.
        listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");// 拉动时显示的提示
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多");// 释放时，显示的提示
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");// 刷新时

        ListViewHelper.attachEmptyView(activity, listView, "暂无订单");

        // The check keeps a second register call, such as after the view is rebuilt, from failing
        // inside EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myitinerary, null);
    }


    @NonNull
    private OrderStatuDisplay buildRequest(int page) {
        OrderStatuDisplay orderStatuDisplay = new OrderStatuDisplay();
        // The login ticket is sent with every list request.
        orderStatuDisplay.umNo = LoginUtils.getLoginTicket(activity);
        orderStatuDisplay.pageNo = "" + page;
        orderStatuDisplay.pageSize = "10";
        // "Order_complete" maps to type "0" and "Order_PlayIn" maps to "1"; any other argument
        // leaves type unset.
        statusType = getArguments().getString(STATUS_TYPE_KEY);
        if (TextUtils.equals(statusType, "Order_complete")) {
            orderStatuDisplay.type = "0";
        } else if (TextUtils.equals(statusType, "Order_PlayIn")) {
            orderStatuDisplay.type = "1";
        }
        return orderStatuDisplay;
    }

    private void loadOrders(final OrderStatuDisplay request, final boolean isRefresh, boolean isProgress) {
        subscriptions.add(Network.getBNApi().orderListAll(new OutMessage<>(request))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(this.activity,false) {
                    @Override
                    public void _onNext(Object response) {
                        handleResponse((OrderList) response);
                    }

                    public void handleResponse(final OrderList body) {
                        if (isRefresh) {
                            // A refresh replaces orders with the response list, which may be null,
                            // and updateAdapter builds a fresh adapter.
                            orders = body.getOrderListVO();
                            updateAdapter(orders);
                            // Only the in-progress tab publishes its list, and only after a
                            // refresh, never after later pages.
                            final String currentStatus = getArguments().getString(STATUS_TYPE_KEY);
                            if(TextUtils.equals(currentStatus, "Order_PlayIn")){
                                // 发布进行中的订单列表
                                EventBus.getDefault().post(new OrderListEvent(orders));
                            }
                        } else {
                            ArrayList<OrderList.OrderListVOBean> pageVoList = (ArrayList<OrderList.OrderListVOBean>) body.getOrderListVO();
                            // A later page is appended only when it has items and a first list
                            // exists; an empty page shows a no-more-data toast.
                            if (pageVoList != null && pageVoList.size() > 0) {
                                if (orders != null) {
                                    orders.addAll(pageVoList);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtils.makeToast(activity, "没有数据了");
                            }
                        }
                        // Runs after both branches so the header or footer spinner stops.
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // Only a failed page load undoes the pageNo increment; a failed refresh
                        // keeps it at 1.
                        if (!isRefresh) {
                            pageNo--;
                        }
                        listView.onRefreshComplete();
                        ToastUtils.toast(activity, msg);
                    }
                }));
    }


    private void updateAdapter(List<OrderList.OrderListVOBean> orders) {
        // A null or empty result still gets an adapter over a new empty list, so the list view has
        // an adapter after every refresh.
        if (orders != null && orders.size() > 0) {            //将数据传递到adapter中并且设置
            adapter = new OrderListMixAdapter(activity, orders);
        } else {
            adapter = new OrderListMixAdapter(activity, new ArrayList<OrderList.OrderListVOBean>());
        }
        listView.getRefreshableView().setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters together with the view so no label events reach a list that no longer
        // exists.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LabelHolder label) {
        try {

            if (TextUtils.isEmpty(label.getLabel())) {
                pageNo = 1;

                loadOrders(buildRequest(pageNo), true, false);
            } else {
                boolean isStatusChange = false;
                // Stops at the first match, so when an order number appears twice only one row is
                // updated.
                for (int position = 0; position < orders.size(); position++) {
                    OrderList.OrderListVOBean orderListVOBean = orders.get(position);
                    String orderNo = orderListVOBean.getOrderNo();

                    if (TextUtils.equals(label.getLabel(), orderNo)) {
                        orderListVOBean.setOrderStatusDisplayText("已完成");
                        isStatusChange = true;
                        break;
                    }
                }
                if (isStatusChange) {
                    adapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            // Any exception, for example orders still being null before the first response, is
            // printed and the event is dropped.
            e.printStackTrace();
        }
    }
}

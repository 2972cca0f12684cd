/*
 * Shows the logged-in user's orders in a pull-to-refresh list, ten per page. initData loads page
 * 1. Pulling down resets to page 1 and replaces the list, while pulling up requests the next page
 * and appends it. An empty page or a failed request rolls the page counter back, so the next pull
 * retries the same page. Tapping a row routes by business type and order status. The activity also
 * listens on EventBus for completed orders and marks the matching row; it registers in initViews
 * and unregisters in onDestroy.
 */
package com.zendalia.qhzc.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.gallelia.fszl.event.OrderCompletedEvent;
import cn.com.gallelia.fszl.contract.bean.ServiceType;
import cn.com.gallelia.fszl.navigation.ActivityRouter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.adapter.OrderListMixAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.OrderList;
import com.zendalia.qhzc.bean.OrderStatuDisplay;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.OrderStatus;

public class MyItineraryActivity extends BaseActivity{

    private static final String TAG="MyItineraryActivity";
    private TitleView titleBar;
    private PullToRefreshListView orderListView;
    /**
     * Number of the last page requested. It is incremented before a pull-up request and
     * decremented again when that page is empty or fails.
     */
    private int pageNo=1;
    private OrderListMixAdapter orderAdapter;
    /**
     * Shared with the adapter, which displays this same instance. It stays null until the first
     * refresh succeeds.
     */
    private List<OrderList.ModelBean.OrderListVOBean> orderList;


    @Override
    protected void onViewReady(View contentView) {

    }

    @Override
    protected void initData(Bundle recoverData) {
        requestOrders(buildQuery(pageNo),true);
    }

    /**
     * Builds a new adapter on every refresh. Because the adapter holds this list instance, a later
     * addAll followed by notifyDataSetChanged shows the appended rows.
     */
    private void showOrders(List<OrderList.ModelBean.OrderListVOBean> orderList) {
        orderAdapter=new OrderListMixAdapter(mContext,orderList);
        orderListView.getRefreshableView().setAdapter(orderAdapter);
    }

    @NonNull
    private OrderStatuDisplay buildQuery(int pageNo) {
        OrderStatuDisplay orderStatuDisplay =new OrderStatuDisplay();
        orderStatuDisplay.umNo = LoginUtils.getLoginTicket(mContext);
        orderStatuDisplay.pageNo=pageNo+"";
        orderStatuDisplay.pageSize="10";
        return orderStatuDisplay;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myitinerary;
    }

    @Override
    protected void setListeners() {
        orderListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guard covers taps made before the first load has set orderList.
                if(orderList!=null&&orderList.size()>0) {
                    // the list view's header shifts item positions by one
                    OrderList.ModelBean.OrderListVOBean orderBean = orderList.get(position - 1);
                    Intent intent;
                    // Business type "0" or "4" opens the detail page with the order number. Type
                    // "1" branches on status: a returned order opens the completed screen, while
                    // awaiting return or pickup switches home to the FSZL service and posts a
                    // refresh. Every other type or status does nothing.
                    if (TextUtils.equals(orderBean.getBusinessType(), "0") || TextUtils.equals(orderBean.getBusinessType(), "4")) {
                        intent = new Intent(mContext, OrderDetailsMixActivity.class);
                        intent.putExtra("orderinfoid", orderBean.getOrderNo());
                        startActivity(intent);

                    } else if (TextUtils.equals(orderBean.getBusinessType(), "1")) {
                        if (OrderStatus.isReturned(orderBean.getOrderStatus())) {
                            ActivityRouter.openOrderCompleted(mContext, orderBean.getOrderNo());
                        } else if (OrderStatus.isAwaitingReturn(orderBean.getOrderStatus()) || OrderStatus.isAwaitingPickup(orderBean.getOrderStatus())) {
                            HomeActivity.startWithServiceType(mContext, ServiceType.FSZL);
                            ActivityRouter.postRefreshEvent();
                        }
                    }
                }
            }
        });
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the following pull-ups continue from page 2.
                pageNo=1;
                requestOrders(buildQuery(pageNo),true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment: from pageNo 1 this requests page 2 and keeps pageNo at 2 unless
                // the response rolls it back.
                requestOrders(buildQuery(++pageNo),false);
            }
        });
    }

    @Override
    protected void initViews() {
        // EventBus throws if an already registered subscriber registers again, hence the check.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        titleBar= (TitleView) findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.myItinerary));
        orderListView= (PullToRefreshListView) findViewById(R.id.order_listview);
        // BOTH enables both pull directions. The labels below apply only to the bottom (pull-up)
        // loading layout, selected by getLoadingLayoutProxy(false, true).
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.getLoadingLayoutProxy(false,true).setPullLabel("加载更多");
        orderListView.getLoadingLayoutProxy(false,true).setReleaseLabel("上拉加载更多");
        orderListView.getLoadingLayoutProxy(false,true).setRefreshingLabel("正在刷新");
        orderListView.getLoadingLayoutProxy(false,true).setLastUpdatedLabel("下拉刷新");
    }
    /**
     * isrefresh true replaces the list and rebuilds the adapter; false appends to the current
     * list.
     */
    private void requestOrders(OrderStatuDisplay orderStatuDisplay, final boolean isrefresh) {
        compositeSubscription.add(ApiService.getInstance().orderListAll(new OutMessage<>(orderStatuDisplay))
                .compose(new ResponseTransformer(mContext, 111)
                        .transformer())
                .subscribe(new ProgressSubscriber<OrderList>(mContext, isrefresh) {
                    @Override
                    public void _onNext(OrderList responseModel) {
                        handleResult(responseModel);
                    }

                    public void handleResult(OrderList responseModel) {
                        if (isrefresh) {
                            // Replaces the reference with the response's list, so earlier pages
                            // are dropped.
                            orderList = responseModel.getOrderListVO();
                            showOrders(orderList);
                        } else {
                            ArrayList<OrderList.ModelBean.OrderListVOBean> data = (ArrayList<OrderList.ModelBean.OrderListVOBean>) responseModel.getOrderListVO();
                            // A non-empty page is appended only if a refresh has already set
                            // orderList. An empty or null page shows a toast and rolls back:
                            // pageNo 4 returns to 3, so the next pull-up asks for page 4 again.
                            if(data!=null&&data.size()>0) {
                                if(orderList!=null) {
                                    orderList.addAll(data);
                                    orderAdapter.notifyDataSetChanged();
                                }
                            }else{
                                ToastUtils.makeToast(mContext,"没有数据了");
                                pageNo--;
                            }
                        }

                        // Runs after both branches so the pull indicator is always dismissed after
                        // a successful response.
                        orderListView.onRefreshComplete();

                    }

                    @Override
                    public void _onError(String type, String reason) {
                        // A failed refresh leaves pageNo at 1; a failed load-more undoes its
                        // increment.
                        if (!isrefresh) {
                            pageNo--;
                        }
                        orderListView.onRefreshComplete();
                        Toast.makeText(mContext, reason, Toast.LENGTH_SHORT).show();
                    }
                }));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering only when registered avoids an EventBus error if registration never
        // happened.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread. It marks the first order whose number matches as completed and
     * refreshes the adapter only when a match is found. The try block turns an event that arrives
     * while orderList is still null into a printed stack trace instead of a crash.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderCompletedEvent info) {
        boolean flag=false;
        try {
            for (int i=0; i < orderList.size(); i++) {
                OrderList.ModelBean.OrderListVOBean orderBean = orderList.get(i);
                String orderNo = orderBean.getOrderNo();
                if (TextUtils.equals(info.getOrderNo(), orderNo)) {
                    flag=true;
                    orderBean.setOrderStatusDisplayText("已完成");
                    break;
                }
            }
            if(flag){
                orderAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

/*
 * Lists the member's shared-car orders in a paged pull-to-refresh list and routes taps by order
 * status. loadOrders posts a paged request. On a refresh its response handler restarts at page 1
 * and clears the list; otherwise it appends. It also derives each order's car name and advances
 * pageNo. onCreate and pull-down load page 1 as a refresh, and pull-up loads pageNo. Tapping an
 * active order switches to the current-order screen, while a finished order opens its detail
 * screen, and that screen's result marks the order as commented in place.
 */
package cn.com.gallelia.fszl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.adapter.OrderAdapter;
import cn.com.gallelia.fszl.bean.MyOrderBean;
import cn.com.gallelia.fszl.event.OrderChangedEvent;
import cn.com.gallelia.fszl.globle.InteractiveUtils;
import cn.com.gallelia.fszl.globle.OnInteractiveListener;
import cn.com.gallelia.fszl.net.ErrorResponseListener;
import cn.com.gallelia.fszl.net.ResponseListener;
import cn.com.gallelia.fszl.net.params.OrderListRequest;
import cn.com.gallelia.fszl.net.api.ApiRequest;
import cn.com.gallelia.fszl.net.response.MyOrderListResponse;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ListViewHelper;
import cn.com.gallelia.fszl.util.ToastHelper;
import cn.com.gallelia.fszl.utils.SPUtil;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener,
        com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<android.widget.ListView> {
    /**
     * Shared list behind orderAdapter: loadOrders clears it and appends to it, and
     * onActivityResult edits its items.
     */
    private List<MyOrderBean> orders;
    private PullToRefreshListView listView;
    private OrderAdapter orderAdapter;
    /**
     * Next page for pull-up; reset to 1 by a refresh response and incremented after each non-empty
     * page.
     */
    private int pageNo = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_myorderlist);
        initTitleBar();
        initListView();
        showLoading();
        loadOrders(1, true);
    }

    private void initTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("共享用车订单");
        findViewById(R.id.iv_back).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Prevents finish from being called again on repeated taps.
                if (!isFinishing()) {
                    finish();
                }
            }
        });
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ListViewHelper.setLoadMoreLabels(listView);
        ListViewHelper.attachEmptyView(this, listView, "暂无行程");
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        orders = new ArrayList<MyOrderBean>();
        orderAdapter = new OrderAdapter(orders, this);
        listView.setAdapter(orderAdapter);
    }

    /**
     * page is the page to fetch; refresh makes the response replace the list instead of extending
     * it.
     */
    private void loadOrders(final int page, final boolean refresh) {
        OrderListRequest request = new OrderListRequest();
        request.setMemberNo(SPUtil.getString(this, "memberNo", ""));
        request.setPageNo(page);
        ApiRequest apiRequest = new ApiRequest(request, new ResponseListener<MyOrderListResponse>(this) {
            @Override
            public void onResponse(MyOrderListResponse s) {
                handleOrderList(s);
            }

            public void handleOrderList(MyOrderListResponse response) {
                super.onResponse(response);
                // Responses that arrive after the activity has begun finishing are ignored, so no
                // views are touched.
                if (!isFinishing()) {
                    // The list is cleared only when the response arrives, so the old orders stay
                    // visible while the request runs.
                    if (refresh) {
                        pageNo = 1;
                        orders.clear();
                    }
                    listView.onRefreshComplete();
                    List<MyOrderBean> orderList = response.getData();
                    if (orderList != null && orderList.size() > 0) {
                        // Each order gets a display car name built from its brand and model names
                        // before it is added.
                        for (int i = 0; i < orderList.size(); i++) {
                            MyOrderBean orderBean = orderList.get(i);
                            orderBean.setCarName(AppUtils2.getCarName(orderBean.getCarBrandName(), orderBean.getCarModelName()));
                            orders.add(orderBean);
                        }
                        orderAdapter.notifyDataSetChanged();
                        // Example: the first load returns 10 orders and pageNo becomes 2; a
                        // pull-up loads page 2 and appends 10 more for 20, so pageNo becomes 3; a
                        // pull-down loads page 1, resets pageNo to 1, clears the list, and ends
                        // with 10 orders and pageNo 2.
                        pageNo++;
                    } else {
                        // An empty refresh still redraws so the cleared list shows; an empty
                        // load-more keeps both the list and pageNo.
                        if (refresh) {
                            orderAdapter.notifyDataSetChanged();
                            ToastHelper.showToast(mContext, "暂无数据");
                        } else {
                            ToastHelper.showToast(mContext, "没有更多数据了");
                        }
                    }
                    hideLoading();
                }
            }
        }, new ErrorResponseListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                if (!isFinishing()) {
                    // A failure leaves orders and pageNo untouched, so the next pull-up retries
                    // the same page.
                    listView.onRefreshComplete();
                    ToastHelper.showToast(mContext, "请求数据失败");
                    hideLoading();
                }
            }
        });
        addRequest(apiRequest);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadOrders(1, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadOrders(pageNo, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyOrderBean orderBean = (MyOrderBean) parent.getAdapter().getItem(position);
        if (!isFinishing() && orderBean != null) {
            // Statuses 0, 1 and 2 go to the current-order screen and 3 opens the completed-order
            // detail; any other status, or an empty order number, does nothing.
            if (orderBean.getOrderStatus() == 2 || orderBean.getOrderStatus() == 1 || orderBean.getOrderStatus() == 0) {
                if (!TextUtils.isEmpty(orderBean.getOrderNo())) {
                    OnInteractiveListener navigator = InteractiveUtils.getListener();
                    // Navigation needs a registered listener; without one the user sees an error
                    // message instead.
                    if (navigator != null) {
                        InteractiveUtils.go2fsCurrentOrder();
                        EventBus.getDefault().post(new OrderChangedEvent());
                    } else {
                        ToastHelper.showToast(mContext, "数据异常，请求失败");
                    }
                }
            } else if (orderBean.getOrderStatus() == 3) {
                if (!TextUtils.isEmpty(orderBean.getOrderNo())) {
                    Intent intent = new Intent(this, cn.com.gallelia.fszl.activity.OrderCompletedActivity.class);
                    intent.putExtra("orderNo", orderBean.getOrderNo());
                    // Request code 1000 is checked for in onActivityResult.
                    startActivityForResult(intent, 1000);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从行程详情返回刷新行程列表，只刷新评价的状态
        if (resultCode == RESULT_OK && requestCode == 1000) {
            String orderNo = data.getStringExtra("orderNo");
            boolean flag = false;
            // Only the first matching order still marked 0 is set to 1, and the adapter redraws
            // only when such an order is found; a result for an order already marked changes
            // nothing.
            for (int i = 0; i < orders.size(); i++) {
                MyOrderBean order = orders.get(i);
                if (TextUtils.equals(orderNo, order.getOrderNo()) && order.getIsCommented() == 0) {
                    order.setIsCommented(1);
                    flag = true;
                    break;
                }
            }
            if (flag) {
                orderAdapter.notifyDataSetChanged();
            }
        }
    }
}

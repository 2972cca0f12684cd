/*
 * Shows a paged, pull-to-refresh list of car-owner orders, filtered by an order status type and an
 * optional plate number, and opens the order detail screen when a row is tapped. Refresh and
 * load-more gestures, an EventBus StringListEvent that names this status type, and filterByPlateNo
 * all lead to loadOrders. loadOrders builds a ten-per-page query from orderStatusType and the
 * plateNo field. handleResponse then edits the shared orders list and pageNo, and finishLoading
 * ends the layout's animation and toggles the empty view. The fragment stays registered on the
 * default EventBus from onCreate until onDestroy.
 */
package com.zendalia.qhzc.ui.usercenter.master.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendalia.qhzc.Event.StringListEvent;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.adapter.MasterOrderListAdapter;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.fragment.LazyLoadFragment;
import com.zendalia.qhzc.ui.usercenter.master.MasterOrderDetialActivity;
import com.zendalia.qhzc.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qhzc.zendalia.com.model.QueryCarOwnerOrderListReq;
import qhzc.zendalia.com.model.QueryCarOwnerOrderListResp;
import app.util.SubscriptionUtils;

import rx.Subscription;

public class MasterOrderIngFragment extends LazyLoadFragment {
    private static final String ORDER_STATUS_TYPE_KEY = "order_status_type";

    private RecyclerView recyclerView;
    private MasterOrderListAdapter adapter;
    private Group noDataGroup;
    private Subscription subscription;

    private String orderStatusType;
    /**
     * Next page for load more; reset to 1 and advanced only in handleResponse when a page has
     * rows.
     */
    private int pageNo = 1;
    /**
     * Rows given to the adapter; handleResponse mutates this list and then calls the matching
     * notify method.
     */
    private List<QueryCarOwnerOrderListResp.ResultListBean> orders = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Plate filter sent with every query; it is empty until filterByPlateNo sets it.
     */
    private String plateNo = "";

    public static MasterOrderIngFragment newInstance(String orderStatusType) {
        MasterOrderIngFragment fragment = new MasterOrderIngFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ORDER_STATUS_TYPE_KEY, orderStatusType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderStatusType = getArguments().getString(ORDER_STATUS_TYPE_KEY);
        }
        // The isRegistered check avoids a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SubscriptionUtils.unsubscribe(subscription);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringListEvent event) {
        // Only events whose item list contains this fragment's status type reload it, and a null
        // list is ignored. loadOrders is called directly rather than through autoRefresh, so the
        // layout is not refreshing and finishLoading only updates the empty view.
        if (event.getItems() != null && event.getItems().contains(orderStatusType)) {
            loadOrders(true, plateNo);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_master_orders;
    }

    @Override
    protected void bindViews(View view, Bundle savedInstanceState) {
        noDataGroup = view.findViewById(R.id.groupNoDataViews);
        refreshLayout = view.findViewById(R.id.srlOrderList);
        recyclerView = view.findViewById(R.id.rvOrderList);

        ((TextView) view.findViewById(R.id.tv_no_data_text)).setText("无相关单据信息");

        setupList();
    }

    private void setupList() {
        refreshLayout.setOnRefreshListener(this::onRefresh)
                .setOnLoadMoreListener(this::onLoadMore);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.inset_recyclerview_divider));
        // Adds the divider only when the RecyclerView has no decoration yet, so it keeps at most
        // one divider if setupList runs on it again.
        if (recyclerView.getItemDecorationCount() <= 0) recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new MasterOrderListAdapter(orders);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(MasterOrderIngFragment.this::onItemClick);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadOrders(true, plateNo);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadOrders(false, plateNo);
    }

    private void onItemClick(View view, int position) {
        // position indexes orders directly, so it relies on the adapter's rows matching the orders
        // list one to one.
        MasterOrderDetialActivity.start(activity, orders.get(position).getOrderNo(), orderStatusType);
    }

    @Override
    protected void loadData() {
        refreshLayout.autoRefresh();
    }

    private void loadOrders(final boolean isRefresh, String plateNumber) {
        // A refresh always requests page 1; load more requests pageNo, which is 2 after the first
        // non-empty page.
        int page = isRefresh ? 1 : pageNo;
        // Drops the previous request so only the newest response reaches handleResponse.
        SubscriptionUtils.unsubscribe(subscription);
        QueryCarOwnerOrderListReq query = new QueryCarOwnerOrderListReq();
        // Page number and size are sent as strings, ten rows per page.
        query.setPageNo(page + "");
        query.setPageSize("10");
        // A status type of "-1" queries orders of every status
        query.setOrderStatus(TextUtils.equals("-1", orderStatusType) ? "" : orderStatusType);
        // Reads the plateNo field, so the filter set by filterByPlateNo applies to refreshes, load
        // more and event reloads alike.
        query.setPlateNo(plateNo);
        subscription = Network.getBNApi().queryCarOwnerOrderList(new OutMessage<QueryCarOwnerOrderListReq>(query))
                .compose(new ResponseTransformer(activity, 112)
                        .transformer()).subscribe(new ProgressSubscriber(activity, false) {
            @Override
            public void _onNext(Object o) {
                QueryCarOwnerOrderListResp response = (QueryCarOwnerOrderListResp) o;
                handleResponse(response);
            }

            public void handleResponse(QueryCarOwnerOrderListResp response) {
                // Clearing waits for the response, so the old rows stay on screen during the
                // request and after a failed refresh.
                if (isRefresh) {
                    orders.clear();
                    pageNo = 1;
                }
                if (response.getResultList() != null && response.getResultList().size() > 0) {
                    // Example: after a refresh pageNo is 2, and a non-empty load more of page 2
                    // makes it 3; an empty page leaves it unchanged.
                    pageNo++;
                    // The count before appending is where the new rows start: 10 existing plus 10
                    // new reports rows 10 to 19 as inserted.
                    int lastCount = orders.size();
                    orders.addAll(response.getResultList());
                    if (isRefresh) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyItemRangeInserted(lastCount, response.getResultList().size());
                    }
                    finishLoading(true, false);
                } else {
                    // An empty refresh has already cleared the list, so the adapter must redraw to
                    // remove the old rows.
                    if (isRefresh) {
                        adapter.notifyDataSetChanged();
                    }
                    finishLoading(true, true);
                }
            }

            @Override
            public void _onError(String code, String msg) {
                ToastUtils.makeToast(activity, msg);
                finishLoading(false, false);
            }
        });
    }

    /**
     * Closes the refresh or load-more animation according to the layout's current state, marking
     * no more data when isEmpty is true, then syncs the empty view with the size of orders.
     */
    private void finishLoading(boolean isSuccess, boolean isEmpty) {
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            if (isEmpty) {
                refreshLayout.finishRefreshWithNoMoreData();
            } else {
                refreshLayout.finishRefresh(0);
            }
        } else if (refreshLayout.getState() == RefreshState.Loading) {
            if (isEmpty) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore(0);
            }
        }

        if (orders.size() == 0 && noDataGroup.getVisibility() != View.VISIBLE) {
            noDataGroup.setVisibility(View.VISIBLE);
        } else if (orders.size() > 0 && noDataGroup.getVisibility() != View.GONE) {
            noDataGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads only when the plate actually changes. The field is set before calling autoRefresh() on the
     * layout, so any request built afterwards carries the new plate.
     */
    public void filterByPlateNo(String plateNumber) {
        // TextUtils.equals treats two nulls as equal but null and the initial empty string as
        // different, so passing null the first time still triggers a reload.
        if (!TextUtils.equals(plateNo, plateNumber)) {
            plateNo = plateNumber;
            refreshLayout.autoRefresh();
        }
    }
}

/*
 * Shows a paged, pull-to-refresh list of car-owner orders that always queries order status "1",
 * with no arguments or plate filter. Tapping a row opens the detail screen for that order. Refresh
 * and load-more gestures call loadOrders with true or false, and the subscriber's handleResponse
 * updates the shared orders list and pageNo. finishLoading then ends the refresh layout's
 * animation and shows or hides the empty view. Only the latest list request is kept in
 * subscription, and it is cancelled when the view is destroyed.
 */
package com.zendalia.qhzc.ui.usercenter.master.fragment;

import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.adapter.MasterOrderListedAdapter;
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

import qhzc.zendalia.com.model.QueryCarOwnerOrderListReq;
import qhzc.zendalia.com.model.QueryCarOwnerOrderListResp;
import app.util.SubscriptionUtils;

import rx.Subscription;

public class MasterOrderedFragment extends LazyLoadFragment {
    private static final String ORDER_STATUS_TYPE_KEY = "Order_Status_Type";

    private RecyclerView recyclerView;
    private MasterOrderListedAdapter adapter;
    private Group noDataGroup;
    private Subscription subscription;

    /**
     * Next page for load more; only handleResponse resets it to 1 or advances it.
     */
    private int pageNo = 1;
    /**
     * Rows handed to the adapter; every change is followed by a notify call in handleResponse.
     */
    private List<QueryCarOwnerOrderListResp.ResultListBean> orders = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SubscriptionUtils.unsubscribe(subscription);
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

        setupList();
    }

    private void setupList() {
        refreshLayout.setOnRefreshListener(this::onRefresh)
                .setOnLoadMoreListener(this::onLoadMore);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.inset_recyclerview_divider));
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter receives the activity and the orders list that handleResponse edits before
        // each notify call.
        adapter = new MasterOrderListedAdapter(activity, orders);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(MasterOrderedFragment.this::onItemClick);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadOrders(true);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadOrders(false);
    }

    private void onItemClick(View view, int position) {
        // Passes an empty status type to the detail screen along with the tapped row's order
        // number.
        MasterOrderDetialActivity.start(activity, orders.get(position).getOrderNo(),"");
    }

    @Override
    protected void loadData() {
        // autoRefresh puts the layout into its refreshing state and fires onRefresh, so
        // finishLoading later sees RefreshState.Refreshing.
        refreshLayout.autoRefresh();
    }

    private void loadOrders(final boolean isRefresh) {
        // Page 1 for a refresh, otherwise the stored pageNo.
        int page = isRefresh ? 1 : pageNo;
        // Cancels the previous request so a late response from it cannot be appended after this
        // one.
        SubscriptionUtils.unsubscribe(subscription);
        QueryCarOwnerOrderListReq query = new QueryCarOwnerOrderListReq();
        query.setPageNo(page + "");
        query.setPageSize("10");
        // Every request uses status "1" and ten rows per page.
        query.setOrderStatus("1");
        subscription = Network.getBNApi().queryCarOwnerOrderList(new OutMessage<QueryCarOwnerOrderListReq>(query)).compose(new ResponseTransformer(activity, 112).transformer()).subscribe(new ProgressSubscriber(activity, false) {
            @Override
            public void _onNext(Object o) {
                QueryCarOwnerOrderListResp response = (QueryCarOwnerOrderListResp) o;
                handleResponse(response);
            }

            public void handleResponse(QueryCarOwnerOrderListResp response) {
                // A refresh replaces the list only once its response arrives; on error the old
                // rows remain.
                if (isRefresh) {
                    orders.clear();
                    pageNo = 1;
                }
                if (response.getResultList() != null && response.getResultList().size() > 0) {
                    // Example: a refresh ends with pageNo 2, and each later non-empty page adds 1,
                    // while an empty page leaves it as it is.
                    pageNo++;
                    // Insert position for the notify call: 10 rows plus 10 new ones reports rows
                    // 10 to 19.
                    int lastCount = orders.size();
                    orders.addAll(response.getResultList());
                    if (isRefresh) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyItemRangeInserted(lastCount, response.getResultList().size());
                    }
                    finishLoading(true, false);
                } else {
                    // After an empty refresh the list is already cleared, so the adapter redraws
                    // to drop the old rows.
                    if (isRefresh) {
                        adapter.notifyDataSetChanged();
                    }
                    finishLoading(true, true);
                }
            }

            @Override
            public void _onError(String code, String msg) {
                ToastUtils.makeToast(activity, msg);
                // isEmpty false ends the animation without marking the end of the data, so pulling
                // again retries.
                finishLoading(false, false);
            }
        });
    }

    /**
     * Finishes the refresh or load-more animation that is running, marking no more data when
     * isEmpty is true, then shows the empty view only while orders is empty.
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
}

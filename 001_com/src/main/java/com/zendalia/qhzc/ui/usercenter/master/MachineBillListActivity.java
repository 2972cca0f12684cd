/*
 * Shows a paged list of equipment orders inside a SmartRefreshLayout. autoRefresh in initData
 * fires the refresh listener. A refresh requests page 1, while load-more requests pageNo, each
 * with a page size of 20 and the login ticket as umNo. Every non-empty page is appended to
 * orderList, which the adapter shares, and advances pageNo. An empty or null page ends paging with
 * no-more-data. updateViewState stops whichever spinner is running and toggles the empty-state
 * group. Tapping a row opens MachineBillDetailActivity with that order's number.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.MachineBillListAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.QueryAllErOrderResp;
import qhzc.zendalia.com.model.UserInvoiceHeadPageListReq;
import app.util.SubscriptionUtils;

import rx.Subscription;

/**
 * 车机账单列表。
 */
public class MachineBillListActivity extends BaseActivity {

    private Group emptyGroup;
    private SmartRefreshLayout refreshLayout;
    private MachineBillListAdapter adapter;

    /**
     * The same list instance is handed to the adapter, so each change to it is followed by a
     * notify call on the adapter.
     */
    private List<QueryAllErOrderResp.ListBean> orderList = new ArrayList<>();  //设备借还车列表
    /**
     * Next page for load-more. Example: a refresh returning 20 rows sets it to 2, load-more for
     * page 2 returns 20 and sets it to 3, and an empty page 3 ends paging with pageNo still 3.
     */
    private int pageNo = 1;
    private Subscription requestSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_machine_bill_list;
    }

    @Override
    protected void onViewClick(View v) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts the first load through the refresh listener rather than by calling loadOrders
        // directly.
        refreshLayout.autoRefresh();  //自动刷新
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(this::onRefresh)
                .setOnLoadMoreListener(this::onLoadMore);
    }

    @Override
    protected void onDestroy() {
        SubscriptionUtils.unsubscribe(requestSubscription);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        emptyGroup = findViewById(R.id.groupNoDataViews);
        refreshLayout = findViewById(R.id.srlCarList);
        // rvCarList
        RecyclerView rvCarList = findViewById(R.id.rvCarList);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        Drawable divider = getResources().getDrawable(R.drawable.inset_recyclerview_divider);
        ((DividerItemDecoration) itemDecoration).setDrawable(divider);
        rvCarList.addItemDecoration(itemDecoration);
        rvCarList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // adapter
        adapter = new MachineBillListAdapter(activity, orderList);
        rvCarList.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onOrderClick);
    }

    // 点击子项
    private void onOrderClick(int position) {
        // Returns without navigating when the list is empty or the row is null.
        if (orderList == null || orderList.size() <= 0 || orderList.get(position) == null) {
            return;
        }
        Intent intent = new Intent(this, MachineBillDetailActivity.class);
        intent.putExtra("orderNo", orderList.get(position).getOrderNo());
        activity.startActivity(intent);
    }

    /**
     * 刷新
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadOrders(true);
    }

    /**
     * 加载
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        loadOrders(false);
    }

    private void loadOrders(final boolean refresh) {
        // A refresh always asks for page 1. pageNo is reset only when a response arrives, so a
        // failed refresh keeps the old paging position.
        int pn = refresh ? 1 : pageNo;
        // Cancels any pending page request, so a refresh and a load-more cannot both append
        // results.
        SubscriptionUtils.unsubscribe(requestSubscription);
        UserInvoiceHeadPageListReq requestMsg = new UserInvoiceHeadPageListReq();
        requestMsg.setPageNo(pn);
        requestMsg.setPageSize(20);
        requestMsg.setUmNo(LoginUtils.getLoginTicket(activity));
        requestSubscription = Network.getBNApi().queryAllErOrder(new OutMessage<>(requestMsg))
                .compose(new ResponseTransformer(activity, 112).transformer())
                .subscribe(new ProgressSubscriber<QueryAllErOrderResp>(activity, false) {

                    @Override
                    public void _onNext(QueryAllErOrderResp queryAllErOrderResp) {
                        onOrdersLoaded(queryAllErOrderResp);
                    }

                    public void onOrdersLoaded(QueryAllErOrderResp resp) {
                        // The list is cleared only when the refresh response arrives, so old rows
                        // stay visible while the request is in flight.
                        if (refresh) {
                            orderList.clear();
                            pageNo = 1;
                        }
                        // A null or empty result list is treated as the end of the data.
                        if (resp.getResultList() != null && resp.getResultList().size() > 0) {
                            pageNo++;
                            final int oldSize = orderList.size();
                            orderList.addAll(resp.getResultList());

                            if (refresh) {
                                adapter.notifyDataSetChanged();
                            } else {
                                // Example: with 20 rows already shown and 20 new ones, positions
                                // 20 to 39 are reported as inserted.
                                adapter.notifyItemRangeInserted(oldSize, resp.getResultList().size());
                            }
                            updateViewState(true, false);
                        } else {  //结束状态
                            if (refresh) {
                                // Needed even with no new rows, because the list was just cleared
                                // and the adapter must drop the old rows.
                                adapter.notifyDataSetChanged();
                            }
                            updateViewState(true, true);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.makeToast(activity, msg);
                        // On failure the list is left unchanged, and the spinner is stopped
                        // without marking no more data, so the user can pull again.
                        updateViewState(false, false);
                    }
                });
    }

    private void updateViewState(boolean requestSuc, boolean end) {
        // The layout's current state tells which action started the request, and so whether to
        // finish a refresh or a load-more.
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            if (end) {
                refreshLayout.finishRefreshWithNoMoreData();  // 结束刷新
            } else {
                refreshLayout.finishRefresh(0);  // 刷新完毕
            }
        } else if (refreshLayout.getState() == RefreshState.Loading) {
            if (end) {
                refreshLayout.finishLoadMoreWithNoMoreData();  // 结束加载
            } else {
                refreshLayout.finishLoadMore(0);  // 加载完毕
            }
        }
        // The empty group is shown only when there are no rows. The visibility comparisons skip
        // redundant setVisibility calls.
        if (orderList.size() == 0 && emptyGroup.getVisibility() != View.VISIBLE) {
            emptyGroup.setVisibility(View.VISIBLE);
        } else if (orderList.size() > 0 && emptyGroup.getVisibility() != View.GONE) {
            emptyGroup.setVisibility(View.GONE);
        }
    }
}

/*
 * Shows a paged, pull-to-refresh list of custom-order records for one order status type. The list
 * is fetched from one of two list endpoints, chosen by that type. A refresh gesture or loadData
 * leads to loadOrders(true), and a load-more gesture to loadOrders(false); both build a page query
 * and pass the response to handleResponse. handleResponse edits the shared orders list and pageNo,
 * then finishLoading ends the refresh layout's animation and toggles the empty view. The adapter
 * reports grab-order results, and on success a dialog's confirm button logs an event and reloads
 * the list.
 */
package com.zendalia.qhzc.ui.usercenter.master.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.adapter.MasterInitiativeOrderAdapter;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.fragment.LazyLoadFragment;
import com.zendalia.qhzc.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import qhzc.zendalia.com.model.QueryOrderCustomMadeListReq;
import qhzc.zendalia.com.model.QueryOrderCustomMadeListResp;
import app.util.SubscriptionUtils;
import app.util.DialogUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Subscription;

public class MasterInitiativeOrderFragment extends LazyLoadFragment {
    /**
     * Bundle key that newInstance uses to store the status type and onCreate uses to read it back.
     */
    private static final String ORDER_STATUS_TYPE_KEY = "order_status_type";

    private RecyclerView recyclerView;
    private MasterInitiativeOrderAdapter adapter;
    private Group noDataGroup;
    private Subscription subscription;

    private String orderStatusType;
    /**
     * Next page to request on load more; it starts at 1 and is reset and advanced only inside
     * handleResponse.
     */
    private int pageNo = 1;
    /**
     * Rows shown by the list; cleared only when a refresh response arrives and appended to on each
     * non-empty page.
     */
    private List<QueryOrderCustomMadeListResp.ListBean> orders = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;

    public static MasterInitiativeOrderFragment newInstance(String orderStatusType) {
        MasterInitiativeOrderFragment fragment = new MasterInitiativeOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ORDER_STATUS_TYPE_KEY, orderStatusType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null without arguments; then neither endpoint branch in loadOrders matches and
            // no request is sent.
            orderStatusType = getArguments().getString(ORDER_STATUS_TYPE_KEY);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any in-flight list request so its response is not delivered to handleResponse
        // after the views are gone.
        SubscriptionUtils.unsubscribe(subscription);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_master_cars;
    }

    @Override
    protected void bindViews(View view, Bundle savedInstanceState) {
        noDataGroup = view.findViewById(R.id.groupNoDataViews);
        refreshLayout = view.findViewById(R.id.srlCarList);
        recyclerView = view.findViewById(R.id.rvCarList);

        ((TextView) view.findViewById(R.id.tv_no_data_text)).setText("无相关单据信息");

        setupList();
    }

    private void setupList() {
        refreshLayout.setOnRefreshListener(this::onRefresh)
                .setOnLoadMoreListener(this::onLoadMore);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter gets the orders list and the status type, and its listener reports the
        // grab-order outcome back here.
        adapter = new MasterInitiativeOrderAdapter(activity, orders, orderStatusType, new MasterInitiativeOrderAdapter.VieForOrderResultListener() {
            @Override
            public void onVieSuccess() {
                DialogUtils.showPositiveDialogNoCancel(activity, "温馨提示", "抢单成功！", "确定", new CustomAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CustomAlertDialog dialog, View v) {
                        HashMap<String, String> map = new HashMap<>(1);
                        map.put("type", "抢单成功");
                        Statistics.INSTANCE.appExperienceEvent(activity, "CarOwner_scramble", map);
                        // loadData calls autoRefresh, which fires onRefresh and so
                        // loadOrders(true), reloading from page 1 to show the updated list.
                        loadData();
                    }
                });
            }

            @Override
            public void onVieFailed(String mess) {
                DialogUtils.showPositiveDialogNoCancel(activity, "抢单失败", mess, "确定", null);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(MasterInitiativeOrderFragment::onItemClick);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadOrders(true);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadOrders(false);
    }

    private static void onItemClick(View view, int position) {

    }

    @Override
    protected void loadData() {
        refreshLayout.autoRefresh();
    }

    private void loadOrders(final boolean isRefresh) {
        // A refresh always asks for page 1; load more asks for pageNo, which is 2 after the first
        // non-empty page.
        int page = isRefresh ? 1 : pageNo;
        // Cancels the previous request first so an older, slower response cannot be applied after
        // this one.
        SubscriptionUtils.unsubscribe(subscription);
        QueryOrderCustomMadeListReq query = new QueryOrderCustomMadeListReq();
        query.setPageNo(page);
        // Twenty records per page.
        query.setRecordsPerPage(20);
        ProgressSubscriber progressSubscriber = new ProgressSubscriber(activity, false) {
            @Override
            public void _onNext(Object o) {
                QueryOrderCustomMadeListResp response = (QueryOrderCustomMadeListResp) o;
                handleResponse(response);
            }

            public void handleResponse(QueryOrderCustomMadeListResp response) {
                // The list is cleared when the response arrives, not before the request, so old
                // rows stay visible while loading and survive a failed refresh.
                if (isRefresh) {
                    orders.clear();
                    pageNo = 1;
                }
                if (response.getList() != null && response.getList().size() > 0) {
                    // Example: a refresh resets pageNo to 1 and raises it to 2; the next load more
                    // fetches page 2 and leaves pageNo at 3. An empty page leaves pageNo
                    // unchanged, so a retry asks for the same page.
                    pageNo++;
                    // The size before appending is the insert position: with 20 rows and 20 new
                    // ones, rows 20 to 39 are reported as inserted.
                    int lastCount = orders.size();
                    orders.addAll(response.getList());
                    if (isRefresh) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyItemRangeInserted(lastCount, response.getList().size());
                    }
                    finishLoading(true, false);
                } else {
                    // On an empty refresh the cleared list still has to be redrawn; on an empty
                    // load more nothing changed.
                    if (isRefresh) {
                        adapter.notifyDataSetChanged();
                    }
                    finishLoading(true, true);
                }
            }

            @Override
            public void _onError(String code, String msg) {
                ToastUtils.makeToast(activity, msg);
                // Passing isEmpty false stops the spinner without marking the list as having no
                // more data, so the user can try again.
                finishLoading(false, false);
            }
        };

        // The order status type selects which list endpoint is queried
        if (TextUtils.equals("Order_PlayIn", orderStatusType)) {
            subscription = Network.getBNApi().queryOrderCustomMadeListInProgress(new OutMessage<QueryOrderCustomMadeListReq>(query))
                    .compose(new ResponseTransformer(activity, 112)
                            .transformer()).subscribe(progressSubscriber);
        } else if (TextUtils.equals("Order_complete", orderStatusType)) {
            subscription = Network.getBNApi().queryOrderCustomMadeListCompleted(new OutMessage<QueryOrderCustomMadeListReq>(query))
                    .compose(new ResponseTransformer(activity, 112)
                            .transformer()).subscribe(progressSubscriber);
        }
    }

    /**
     * Ends whichever animation the layout is in, Refreshing or Loading, and if it is in neither,
     * only updates the empty view. With isEmpty true it also marks that there is no more data to
     * load.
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

        // Shows the empty-state group when no rows remain and hides it otherwise, changing
        // visibility only when it differs.
        if (orders.size() == 0 && noDataGroup.getVisibility() != View.VISIBLE) {
            noDataGroup.setVisibility(View.VISIBLE);
        } else if (orders.size() > 0 && noDataGroup.getVisibility() != View.GONE) {
            noDataGroup.setVisibility(View.GONE);
        }
    }


}

/*
 * Shows a paged list of settlement records, with the query chosen by the status type passed to
 * newInstance. Pull-to-refresh asks for page 1 and replaces the list, and load-more asks for the
 * next page and appends to it. Both go through loadData(boolean), whose subscriber changes the
 * shared settleList, pageIndex and adapter, then calls updateRefreshState to end the running
 * animation and show or hide the empty view. A CloseEvent posted on the default EventBus starts a
 * new refresh. Tapping a row opens the detail screen for that row's settleNo.
 */
package com.zendalia.qhzc.ui.usercenter.master.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.MachineCostListAdapter;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.fragment.LazyLoadFragment;
import com.zendalia.qhzc.ui.usercenter.master.MachineCostDetailActivity;
import com.zendalia.qhzc.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qhzc.zendalia.com.event.CloseEvent;
import qhzc.zendalia.com.model.QueryErPaySettleListReq;
import qhzc.zendalia.com.model.QueryErPaySettleListResp;
import app.util.SubscriptionUtils;

import rx.Subscription;

public class MachineCostFragment extends LazyLoadFragment {
    /**
     * Key under which newInstance stores the status type; onCreate reads it back from the
     * arguments.
     */
    private static final String KEY_ORDER_STATUS_TYPE = "order_status_type";
    /**
     * Only "Order_PlayIn" and "Order_complete" start a request in loadData and set the empty-state
     * text in bindViews.
     */
    private String statusType;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Group noDataGroup;

    private MachineCostListAdapter adapter;
    private Subscription subscription;
    /**
     * The adapter is built over this same instance, so the list is changed in place and the
     * adapter is notified, never swapped for a new list.
     */
    private List<QueryErPaySettleListResp.ListBean> settleList = new ArrayList<>();
    /**
     * Page that the next load-more asks for. After a refresh returns rows it is reset to 1 and
     * then raised to 2, so the first load-more asks for page 2.
     */
    private int pageIndex = 1;

    public static MachineCostFragment newInstance(String type) {
        MachineCostFragment machineCostFragment = new MachineCostFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ORDER_STATUS_TYPE, type);
        machineCostFragment.setArguments(bundle);
        return machineCostFragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            statusType = getArguments().getString(KEY_ORDER_STATUS_TYPE);
        }
        // EventBus rejects registering the same subscriber twice, and bindViews registers as well,
        // so both places check first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any request in flight so its callbacks do not reach views that are being torn
        // down. Unregistering here is why bindViews registers again when the view is rebuilt.
        SubscriptionUtils.unsubscribe(subscription);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseEvent event) {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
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
        TextView tv_no_data_text = view.findViewById(R.id.tv_no_data_text);
        //设置缺省占位图提示语句
        if (TextUtils.equals("Order_PlayIn", statusType)) {
            tv_no_data_text.setText("暂无待结清租赁费用");
        } else if (TextUtils.equals("Order_complete", statusType)) {
            tv_no_data_text.setText("暂无已结清租赁费用");
        }


        setupViews();
        // onDestroyView unregisters, so a rebuilt view must register again or it would miss
        // CloseEvents.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void setupViews() {
        // Both listeners end in loadData; the boolean picks between replacing the list and
        // appending to it.
        refreshLayout
                .setOnRefreshListener(refreshLayout -> refreshList(refreshLayout))
                .setOnLoadMoreListener(refreshLayout -> loadMoreList(refreshLayout));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new MachineCostListAdapter(activity, settleList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::openDetail);
    }

    private void refreshList(RefreshLayout refreshLayout) {
        loadData(true);
    }

    private void loadMoreList(RefreshLayout refreshLayout) {
        loadData(false);
    }

    private void openDetail(int position) {
        // Returns without doing anything when the list is empty or the tapped item is null.
        if (settleList == null || settleList.size() <= 0 || settleList.get(position) == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), MachineCostDetailActivity.class);
        intent.putExtra("settleNo", settleList.get(position).getSettleNo());
        activity.startActivity(intent);
    }

    /**
     * Lazy-load hook: autoRefresh shows the header and fires the refresh listener, which leads to
     * loadData(true).
     */
    @Override
    protected void loadData() {
        refreshLayout.autoRefresh();
    }


    private void loadData(final boolean isRefresh) {
        // Refresh always asks for page 1, whatever pageIndex holds.
        int pageNo = isRefresh ? 1 : pageIndex;
        // Cancels the previous request so a slower, older response cannot be applied after this
        // one.
        SubscriptionUtils.unsubscribe(subscription);
        QueryErPaySettleListReq req = new QueryErPaySettleListReq();
        req.setPageNo(pageNo);
        req.setPageSize(20);
        ProgressSubscriber subscriber = new ProgressSubscriber(activity, false) {

            @Override
            public void _onNext(Object arg) {
                handleResult((QueryErPaySettleListResp) arg);
            }

            public void handleResult(QueryErPaySettleListResp arg) {

                // The list is cleared only when the response arrives, so the old rows stay on
                // screen while the request runs.
                if (isRefresh) {
                    settleList.clear();
                    pageIndex = 1;
                }
                // A non-empty page moves pageIndex on. An empty or null page leaves it alone and
                // marks that there is no more data.
                if (arg.getResultList() != null && arg.getResultList().size() > 0) {
                    pageIndex++;
                    // Start of the inserted range. With 20 rows shown and 20 arriving, this
                    // notifies positions 20 to 39.
                    int currentPosition = settleList.size();
                    settleList.addAll(arg.getResultList());

                    if (isRefresh) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyItemRangeInserted(currentPosition, arg.getResultList().size());
                    }


                    updateRefreshState(true, false);
                } else {
                    // On refresh the list was just cleared, so the adapter must be told even
                    // though nothing was added.
                    if (isRefresh) {
                        adapter.notifyDataSetChanged();
                    }
                    updateRefreshState(true, true);
                }

            }

            @Override
            public void _onError(String code, String msg) {
                // On error the list and pageIndex are left unchanged, so the next load-more asks
                // for the same page again.
                ToastUtils.makeToast(activity, msg);
                updateRefreshState(false, false);
            }
        };
        // The status type picks between the unsettled and settled queries. Both use the same
        // transformer and subscriber.
        if (TextUtils.equals("Order_PlayIn", statusType)) {
            subscription = Network.getBNApi().queryUnsettledErPaySettleList(new OutMessage<>(req))
                    .compose(new ResponseTransformer(activity, 111).transformer())
                    .subscribe(subscriber);
        } else if (TextUtils.equals("Order_complete", statusType)) {
            subscription = Network.getBNApi().querySettledErPaySettleList(new OutMessage<>(req))
                    .compose(new ResponseTransformer(activity, 111).transformer())
                    .subscribe(subscriber);
        }
    }

    /**
     * 更新刷新状态
     *
     * @param isSuccess  成功：true  失败：false
     * @param isNoMoreData  全部数据：true  更多数据：false
     */
    private void updateRefreshState(boolean isSuccess, boolean isNoMoreData) {
        // Finishes whichever animation is running, refresh or load-more, with zero delay. If
        // neither is running, only the empty view is updated.
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            if (isNoMoreData) {
                //没有更多数据
                refreshLayout.finishRefreshWithNoMoreData();
            } else {
                refreshLayout.finishRefresh(isSuccess ? 0 : 0);
            }
        } else if (refreshLayout.getState() == RefreshState.Loading) {
            if (isNoMoreData) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore(isSuccess ? 0 : 0);
            }
        }
        // The visibility checks avoid setting the same value again; the empty group shows only
        // while settleList holds nothing.
        if (settleList.size() == 0 && noDataGroup.getVisibility() != View.VISIBLE) {
            noDataGroup.setVisibility(View.VISIBLE);
        } else if (settleList.size() > 0 && noDataGroup.getVisibility() != View.GONE) {
            noDataGroup.setVisibility(View.GONE);
        }
    }


}

/*
 * Lists the unpaid rental fee settlements of one order in a pull-to-refresh list and pays them all
 * at once; the order number and owner type come from the intent. initData calls autoRefresh, which
 * runs loadData(true), and load-more runs loadData(false); both ask for up to 100 items per page.
 * Each non-empty reply appends to settleList, stores the server's overall fee total and rebuilds
 * selectedSettles from every loaded item. The pay button sends that list and total to
 * MachineBillPayActivity. A successful payment triggers another refresh, and tapping an item opens
 * MachineCostDetailActivity.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.MachineCostListAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.wallet.MachineBillPayActivity;
import com.zendalia.qhzc.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.CarEquRentalPayReq;
import qhzc.zendalia.com.model.QueryErPaySettleListReq;
import qhzc.zendalia.com.model.QueryErPaySettleListResp;
import app.util.SubscriptionUtils;

import rx.Subscription;

/**
 * 待结清租赁费用支付清单
 */
public class MachineCostPayActivity extends BaseActivity{

    private static final int REQUEST_CODE_PAY = 1002;

    /**
     * Taken from the latest non-empty reply rather than summed from the list.
     */
    private String allFeeTotal; //总的需结清金额
    private String orderNo; //订单号

    private Group noDataGroup;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private MachineCostListAdapter listAdapter;
    private List<QueryErPaySettleListResp.ListBean> settleList = new ArrayList<>();
    /**
     * Next page to request; it resets to 1 on refresh and moves on only after a non-empty page.
     */
    private int pageNo = 1;
    private Subscription listSubscription;
    /**
     * Defaults to -1 when the intent has no owner type.
     */
    private int carOwnerType; //车主类型
    /**
     * Rebuilt from the whole settleList after each non-empty page, so it holds every loaded
     * settlement rather than a user's choice.
     */
    private ArrayList<CarEquRentalPayReq.SettleListBean> selectedSettles = new ArrayList<>();
    private TextView payButton;

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_machine_cost_pay;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            carOwnerType = intent.getIntExtra("carOwnerType", -1);
            orderNo = intent.getStringExtra("orderNo");
        }
        // The first load goes through the refresh listener, so it follows the same path as a
        // pull-to-refresh.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initView() {

        noDataGroup = findViewById(R.id.groupNoDataViews);
        refreshLayout = findViewById(R.id.srlCarList);
        recyclerView = findViewById(R.id.rvCarList);
        payButton = findViewById(R.id.tv_go_pay);
        ((TextView) findViewById(R.id.tv_no_data_text)).setText("暂无待结清租赁费用");
        initList();
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MachineCostPayActivity.this, MachineBillPayActivity.class);
                intent.putExtra("intent_key_charge_money", allFeeTotal);
                intent.putExtra("carOwnerType", carOwnerType);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("settleList", selectedSettles);
                // Started for a result so a successful payment reloads the list.
                startActivityForResult(intent, REQUEST_CODE_PAY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK != resultCode) return;
        //支付回调
        if (REQUEST_CODE_PAY == requestCode) {
            if (refreshLayout != null) {
                // The refresh reloads from page 1, so settlements the server no longer lists as
                // unpaid drop out.
                refreshLayout.autoRefresh();
            }
        }
    }

    private void initList() {
        refreshLayout.setOnRefreshListener(this::onRefresh)
                .setOnLoadMoreListener(this::onLoadMore);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        listAdapter = new MachineCostListAdapter(activity, settleList);
        recyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(this::onItemClick);
    }
    private void onRefresh(RefreshLayout refresh) {
        loadData(true);
    }

    private void onLoadMore(RefreshLayout load) {
        loadData(false);
    }

    private void onItemClick(int position) {
        // Ignores taps when the list is empty or the tapped entry is null.
        if (settleList != null && settleList.size() > 0 && settleList.get(position) != null) {
            Intent intent = new Intent(this, MachineCostDetailActivity.class);
            intent.putExtra("settleNo", settleList.get(position).getSettleNo());
            activity.startActivity(intent);
        }
    }

    private void loadData(boolean isRefresh) {
        // A refresh always asks for page 1. For example, after a refresh that returned items,
        // pageNo is 2, so load-more asks for page 2.
        int reqPageNo = isRefresh ? 1 : pageNo;
        // Cancels any request still running so an older reply cannot mix into the list.
        SubscriptionUtils.unsubscribe(listSubscription);
        QueryErPaySettleListReq req = new QueryErPaySettleListReq();
        req.setPageNo(reqPageNo);
        req.setPageSize(100);
        req.setOrderNo(orderNo);

        listSubscription = Network.getBNApi().queryErUnpaySettleList(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 112).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleList((QueryErPaySettleListResp) o);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        listAdapter.notifyDataSetChanged();
                        ToastUtils.makeToast(activity, message);
                        finishRefresh(false, false);
                    }

                    public void handleList(QueryErPaySettleListResp resp) {
                        // The list is cleared only when the reply arrives, so the old rows stay
                        // visible while a refresh runs.
                        if (isRefresh) {
                            payButton.setVisibility(View.GONE);
                            settleList.clear();
                            pageNo = 1;
                        }
                        if (resp.getResultList() != null && resp.getResultList().size() > 0) {
                            payButton.setVisibility(View.VISIBLE);
                            pageNo++;
                            int start = settleList.size();
                            settleList.addAll(resp.getResultList());
                            allFeeTotal = resp.getAllFeeTotal();
                            buildSelectedSettles();
                            if (isRefresh) {
                                listAdapter.notifyDataSetChanged();
                            } else {
                                // Load-more notifies only the new range starting at the old size;
                                // for example, 100 existing rows plus 40 new ones notify positions
                                // 100 to 139.
                                listAdapter.notifyItemRangeInserted(start, resp.getResultList().size());
                            }
                            finishRefresh(true, false);
                        } else {
                            if (isRefresh) {
                                listAdapter.notifyDataSetChanged();
                            }
                            // An empty page ends loading with the no-more-data state, which stops
                            // further load-more calls.
                            finishRefresh(true, true);
                        }
                    }
                });
    }

    /**
     * Maps each loaded item to its settle number and fee total. On an empty list it returns early
     * and the previous entries stay.
     */
    private void buildSelectedSettles() {
        if (settleList == null || settleList.size() <= 0) {
            return;
        }
        selectedSettles.clear();
        for (int i = 0; i < settleList.size(); i++) {
            QueryErPaySettleListResp.ListBean listBean = settleList.get(i);
            CarEquRentalPayReq.SettleListBean settleListBean = new CarEquRentalPayReq.SettleListBean();
            settleListBean.setSettleNo(listBean.getSettleNo());
            settleListBean.setSettleAmt(listBean.getFeeTotal());
            selectedSettles.add(settleListBean);
        }


    }

    /**
     * Ends whichever of refresh or load-more is running, at once, and marks no more data when
     * asked. It then shows the empty view only when settleList is empty and hides it otherwise.
     */
    private void finishRefresh(boolean isSuccess, boolean noMore) {
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            if (noMore) {
                refreshLayout.finishRefreshWithNoMoreData();
            } else {
                refreshLayout.finishRefresh(0);
            }
        } else if (refreshLayout.getState() == RefreshState.Loading) {
            if (noMore) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore(0);
            }
        }
        if (settleList.size() == 0 && noDataGroup.getVisibility() != View.VISIBLE) {
            noDataGroup.setVisibility(View.VISIBLE);
        } else if (settleList.size() > 0 && noDataGroup.getVisibility() != View.GONE) {
            noDataGroup.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the list request when the screen is destroyed.
        SubscriptionUtils.unsubscribe(listSubscription);
    }
}

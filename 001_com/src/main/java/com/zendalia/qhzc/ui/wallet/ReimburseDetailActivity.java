/*
 * Lists the user's refund records page by page, with pull-to-refresh in both directions, and sends
 * a tap on a record to a failure or progress screen depending on its status. A pull-down, or any
 * EmptyEvent posted on the EventBus, resets to page 1 through refreshData. A pull-up asks loadPage
 * for the page after the current one. loadPage's callback replaces the adapter's data for page 1
 * and appends it for later pages. It advances the shared pageNo only when a later page actually
 * returned rows. The activity registers on the default EventBus during initView and unregisters in
 * onDestroy.
 */
package com.zendalia.qhzc.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import cn.com.gallelia.fszl.util.ToastHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.Event.EmptyEvent;
import com.zendalia.qhzc.adapter.ReimburseListAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.ReimburseReq;
import com.zendalia.qhzc.bean.ReimburseResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.view.TitleView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 退款进度明细
 */
public class ReimburseDetailActivity extends BaseActivity implements TitleView.OnclickListener {

    private TitleView titleView;
    private PullToRefreshListView pullListView;
    /**
     * Last page successfully shown. A pull-up requests pageNo + 1, and only a non-empty result
     * moves this value forward.
     */
    private int pageNo = 1;
    private boolean dataChanged;
    private ReimburseListAdapter listAdapter;
    private List<ReimburseResp.RefundMainListBean> refundList;
    /**
     * Set to this activity in initView and used by the request callbacks for toasts and for
     * building the adapter.
     */
    private Context context;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reimburse_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadPage(pageNo);
    }

    /**
     * The parameter shadows the field, so the callback compares against the page that was
     * requested rather than the current field value.
     */
    private void loadPage(final int pageNo) {
        ReimburseReq req = new ReimburseReq();
        req.setPageNo(pageNo);
        req.setPageSize(10);
        subscriptions.add(Network.getBNApi().refundMainQry(new OutMessage<ReimburseReq>(req))
                .compose(new ResponseTransformer(ReimburseDetailActivity.this, 111).transformer())
                .subscribe(new ProgressSubscriber(ReimburseDetailActivity.this, true) {
                    @Override
                    public void _onNext(Object o) {
                        ReimburseResp resp = (ReimburseResp) o;
                        handleResponse(resp);
                    }

                    public void handleResponse(ReimburseResp resp) {
                        // Stops the pull animation first, so it ends whether or not the page holds
                        // rows.
                        pullListView.onRefreshComplete();
                        if (pageNo == 1) {
                            refundList = resp.getRefundMainList();
                            // The adapter is created on the first successful page-1 load and
                            // reused afterwards, with its data swapped through setRefundItems.
                            if (listAdapter == null) {
                                listAdapter = new ReimburseListAdapter(context, refundList);
                                pullListView.getRefreshableView().setAdapter(listAdapter);
                            } else {
                                listAdapter.setRefundItems(refundList);
                            }
                            if (refundList == null || refundList.size() == 0) {
                                ToastHelper.showToast(context, "暂无数据");
                            }
                        } else {
                            if (resp.getRefundMainList() != null && resp.getRefundMainList().size() != 0) {
                                if (listAdapter != null) {
                                    listAdapter.appendRefundItems(resp.getRefundMainList());
                                    // Only here does the field advance. At page 2 a pull-up
                                    // requests 3; if page 3 is empty, the toast appears and pageNo
                                    // stays 2, so the next pull-up asks for 3 again.
                                    ReimburseDetailActivity.this.pageNo = pageNo;
                                }
                            }else {
                                ToastHelper.showToast(context, "没有数据了");
                            }
                        }
                    }

                    @Override
                    public void _onError(String errorCode, String msg) {
                        ToastHelper.showToast(context, msg);
                        pullListView.onRefreshComplete();
                    }
                }));
    }

    @Override
    protected void initListener() {
        titleView.setOnClickLisener(this);
    }

    @Override
    protected void initView() {
        context = ReimburseDetailActivity.this;
        titleView = (TitleView) findViewById(R.id.titleView_reimburse_list);
        titleView.setTitleRightGone();
        titleView.setTitle("退款进度明细");
        pullListView = (PullToRefreshListView) findViewById(R.id.reimburse_listview);
        setupPullRefresh(pullListView);
        // The isRegistered check keeps a repeated initView from registering twice, which EventBus
        // rejects; onDestroy removes the registration.
        registerEventBus();
    }

    @Override
    protected void onViewClick(View v) {
        //什么都不用做
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The eventbus's method
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyEvent event) {
        //接受到更改数据就刷新数据
        refreshData();
    }

    private void setupPullRefresh(PullToRefreshListView pullListView) {
        // BOTH enables pull-down and pull-up. The label calls below change only the loading layout
        // at the pull-up (end) side.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        pullListView.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多");
        pullListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(pageNo + 1);
            }
        });
        ListView listView = pullListView.getRefreshableView();
        // Only the statuses "09", "02", "03" and "04" open another screen; a tap on a record with
        // any other status does nothing.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ReimburseResp.RefundMainListBean itemAtPosition = (ReimburseResp.RefundMainListBean) parent.getAdapter().getItem(position);
            if ((TextUtils.equals(itemAtPosition.getRefundNewStatus(), "09"))) {
                Intent intent = new Intent(context, ReimburseFailActivity.class);
                intent.putExtra(ReimburseFailActivity.EXTRA_REFUND_NO, itemAtPosition.getRefundNo());
                intent.putExtra(ReimburseFailActivity.EXTRA_FAIL_RESULT, itemAtPosition.getFailureReason());
                startActivity(intent);
            } else if ((TextUtils.equals(itemAtPosition.getRefundNewStatus(), "02"))
                    || TextUtils.equals(itemAtPosition.getRefundNewStatus(), "03")
                    || TextUtils.equals(itemAtPosition.getRefundNewStatus(), "04")) {
                Intent intent = new Intent(context, ReimburseProgressActivity.class);
                // This literal key has the same value as ReimburseFailActivity.EXTRA_REFUND_NO and
                // RefundProgressActivity.EXTRA_REFUND_NO.
                intent.putExtra("refuse_no", itemAtPosition.getRefundNo());
                startActivity(intent);
            }
        });
    }

    private void refreshData() {
        // Resetting the field before loading makes the page-1 branch replace the list, and pull-up
        // paging restarts from page 2.
        pageNo = 1;
        loadPage(pageNo);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The title bar's back control goes through closePage, the same path as the system
            // back key.
            case R.id.head_back:
                closePage();
                break;
        }
    }

    @Override
    public void onTitleClick(int position) {

    }

    @Override
    public void onBackPressed() {
        closePage();
    }

    private void closePage() {
        // The isFinishing check keeps a second back press or back click from repeating setResult
        // and finish.
        if (!isFinishing()) {
            if (dataChanged) setResult(RESULT_OK);
            finish();
        }
    }
}

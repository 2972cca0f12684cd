/*
 * Paged list of balance records for account type "202", fetched twelve at a time into a
 * pull-to-refresh list. Pulling down reloads from page 1 and pulling up asks for the next page.
 * Both go through loadData, which cancels any request still running so only the latest answer
 * reaches the shared dataList. pageNo holds the next page to request and moves forward only when a
 * page comes back non-empty. The adapter is built once over dataList and is told to redraw after
 * each change.
 */
package com.zendalia.qhzc.ui.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.com.gallelia.fszl.util.ToastHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.adapter.BalanceListAdapter2;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.BalanceListReq;
import com.zendalia.qhzc.bean.BalanceListResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class VLDepositListActivity  extends BaseActivity {
    private PullToRefreshListView listView;
    /**
     * The adapter is created over this same list, so the list is cleared and filled in place and
     * never replaced.
     */
    private List<BalanceListResp.ModelListBean> dataList = new ArrayList<>();
    private Subscription subscription;
    private int pageNo = 1;
    private BalanceListAdapter2 adapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished request so its callback cannot touch the list after the screen is
        // gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        setupListView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadData(true, true);
    }

    private void setupListView() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // These labels are set only on the bottom loading layout, the one shown while pulling up
        // for more.
        listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多");
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(false, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(false, false);
            }
        });

        adapter = new BalanceListAdapter2(this, dataList);
        listView.setAdapter(adapter);
    }

    private void loadData(boolean showProgess, final boolean isRefreshData) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // A refresh always asks for page 1, and a load-more asks for the stored pageNo. Example:
        // after a first load of 12 rows pageNo is 2, so pulling up requests page 2.
        int tempPage = pageNo;
        if (isRefreshData) {
            tempPage = 1;
        }

        BalanceListReq payDepositReq = new BalanceListReq();
        payDepositReq.setAccountType("202");
        payDepositReq.setPageSize(12);
        payDepositReq.setPageNo(tempPage);

        final int finalTempPage = tempPage;
        subscription = Network.getBNApi().queryAvailableBalanceList(new OutMessage<>(payDepositReq)).compose(new ResponseTransformer(this, 111).transformer()).subscribe(new ProgressSubscriber<BalanceListResp>(this, showProgess) {
            @Override
            public void _onNext(BalanceListResp response) {
                handleResponse(response);
            }

            public void handleResponse(BalanceListResp response) {
                listView.onRefreshComplete();
                if (isRefreshData) {
                    dataList.clear();
                }
                // A non-empty page sets pageNo to the page just fetched plus one. An empty page
                // leaves pageNo at that page, so the next pull up asks for it again. A refresh
                // that returns nothing still redraws, because the list was cleared above, and then
                // shows the empty-list toast rather than the end-of-list toast.
                if (response.getDataList() != null && response.getDataList().size() > 0) {
                    dataList.addAll(response.getDataList());
                    adapter.notifyDataSetChanged();
                    pageNo = finalTempPage + 1;
                } else {
                    if (isRefreshData) {
                        adapter.notifyDataSetChanged();
                    }
                    if (dataList.size() == 0) {
                        ToastHelper.showToast(activity, "暂无数据");
                    }else{
                        ToastHelper.showToast(activity, "没有数据了");
                    }
                    pageNo = finalTempPage;
                }
            }

            @Override
            public void _onError(String code, String msg) {
                ToastHelper.showToast(activity, msg);
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_driving_license_deposit_list;
    }

    @Override
    protected void onViewClick(View view) {
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
    }
}

/*
 * Shows a paged, pull-to-refresh list of balance records for account type "200", twelve per page,
 * under a rental-deposit title. The pageNo field tracks the last requested page: initData and
 * pull-down load page 1, and pull-up increments it. Each request captures its own page number. Its
 * response handler replaces the adapter contents for page 1 and appends for later pages, and its
 * error handler rolls pageNo back when a later page fails.
 */
package com.zendalia.qhzc.ui.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.gallelia.fszl.util.ToastHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.adapter.DepositAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.BalanceListReq;
import com.zendalia.qhzc.bean.BalanceListResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.view.TitleView;

import java.util.List;

public class DepositDetailListActivity extends BaseActivity implements TitleView.OnclickListener {

    private TitleView titleView;
    private PullToRefreshListView depositListView;
    private List<BalanceListResp.ModelListBean> dataList;
    private DepositAdapter adapter;
    /**
     * 1-based page number, shared between the refresh callbacks and the error handler in
     * loadDeposits.
     */
    private int pageNo =1;
    @Override
    protected void initData(Bundle savedInstanceState) {

        loadDeposits(pageNo);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deposit_list;
    }

    @Override
    protected void initView() {
        // Sets the base-class field that the adapter and toasts in the callbacks use as their
        // context.
        activity = this;
        titleView = (TitleView) findViewById(R.id.titleView_deposit_list);
        titleView.setTitleRightGone();
        titleView.setTitle("租车押金明细");

        depositListView = (PullToRefreshListView) findViewById(R.id.deposit_listview);
        setupListView(depositListView);
    }

    private void setupListView(PullToRefreshListView view) {
        // BOTH enables pull-down refresh and pull-up paging; the labels below change only the
        // pull-up footer, selected by getLoadingLayoutProxy(false, true).
        view.setMode(PullToRefreshBase.Mode.BOTH);
        view.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");// 上拉时显示的提示
        view.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多");// 达到释放距离时显示的提示
        view.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");// 刷新时
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the response replace the list instead of appending to it.
                pageNo = 1;
                loadDeposits(pageNo);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = pageNo +1;
                loadDeposits(pageNo);
            }
        });

        view.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int olditemp, long id) {

            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onViewClick(View v) {
        // The title listener is registered here rather than in initListener, so onTitleClick only
        // fires after onViewClick has been called.
        titleView.setOnClickLisener(this);
    }

    /**
     * The parameter shadows the field, and the inner callbacks read this captured value, so each
     * response is handled as the page it was requested for even if the field changes meanwhile.
     */
    private void loadDeposits(final int pageNo) {
        BalanceListReq req = new BalanceListReq();

        req.setAccountType("200");
        req.setPageSize(12);
        req.setPageNo(pageNo);
        subscriptions.add(Network.getBNApi().queryAvailableBalanceList(new OutMessage<>(req))
                .compose(new ResponseTransformer(this,111).transformer())
                .subscribe(new ProgressSubscriber(this,true) {
                    @Override
                    public void _onNext(Object t) {
                        handleResponse((BalanceListResp) t);
                    }

                    private void handleResponse(BalanceListResp t) {
                        // The refresh indicator is stopped before any data handling, so it ends
                        // even when the list is empty.
                        depositListView.onRefreshComplete();
                        if (pageNo == 1){
                            // The adapter is created on the first page-1 response and refreshed
                            // with replaceItems afterwards; the list is passed on as returned,
                            // including null.
                            dataList = t.getDataList();
                            if (adapter == null) {
                                adapter = new DepositAdapter(activity, dataList);
                                depositListView.getRefreshableView().setAdapter(adapter);
                            } else {
                                adapter.replaceItems(dataList);
                            }

                            if (dataList == null || dataList.size()== 0){
                                ToastHelper.showToast(activity,"暂无数据");
                            }
                        }else{
                            // An empty later page shows a toast and leaves pageNo advanced.
                            if ( t.getDataList() != null && t.getDataList().size() != 0){
                                if (adapter != null){
                                    adapter.appendItems(t.getDataList());
                                }
                            }else{
                                ToastHelper.showToast(activity,"没有数据了");
                            }
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastHelper.showToast(activity,msg);
                        // A failed later page is requested again on the next pull-up.
                        if (pageNo > 1 && DepositDetailListActivity.this.pageNo == pageNo) {
                            DepositDetailListActivity.this.pageNo = pageNo - 1;
                        }
                        depositListView.onRefreshComplete();
                    }
                }));
    }

    @Override
    public void onTitleClick(int viewId) {
        // Only the back button is handled; it closes the screen.
        switch (viewId){
            case R.id.head_back:
                finish();
                break;
            default:
                break;
        }
    }
}

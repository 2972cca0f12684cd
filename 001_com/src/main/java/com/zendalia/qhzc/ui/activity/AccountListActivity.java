/*
 * Lists the user's transaction records page by page, five per request with status "01".
 * loadFirstPage fetches the current page and stores the reply in accountRecord before switching
 * the state view to SUCCESS, and setupAdapter builds the list adapter from that record's order
 * list. Each pull-up increments pageNo and calls loadPage, whose rows are appended to orderList
 * before the adapter is notified, and every reply ends the pull with onRefreshComplete. A failed
 * page request decrements pageNo, while a failed first load switches the state view to ERROR.
 */
package com.zendalia.qhzc.ui.activity;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.AccountRecordAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.AccountRecordReq;
import com.zendalia.qhzc.bean.AccountRecordResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import java.util.List;
import qhzc.zendalia.com.util.Constants;

/**
 * 交易明细
 */
public class AccountListActivity extends AsynBaseLoadDataActivity implements TitleView.OnclickListener {

    PullToRefreshListView listView;
    /**
     * Reply of the first-page request; null until loadFirstPage succeeds.
     */
    AccountRecordResp.ModelBean accountRecord;
    /**
     * Taken from accountRecord by setupAdapter; rows from later pages are appended to it before
     * notifyDataSetChanged.
     */
    List<AccountRecordResp.ModelBean.AccountOrderListBean> orderList;
    AccountRecordAdapter adapter;
    /**
     * One-based page counter shared by the first load and pull-up loads; after the first page (1),
     * a pull-up requests page 2.
     */
    private int pageNo = 1;


    @Override
    protected View onCreateContentView() {
        View view = View.inflate(this, R.layout.activity_account_list, null);
        initViews(view);
        setupHeader();
        setupAdapter();
        return view;
    }

    private void setupAdapter() {
        // With no record or a null or empty order list, no adapter is set and adapter and
        // orderList stay null, so appendPage later has no list to append to.
        if (accountRecord == null || accountRecord.getAccountOrderList() == null) {
            return;
        }

        if (accountRecord.getAccountOrderList().size() <= 0) {
            return;
        }

        orderList = accountRecord.getAccountOrderList();
        adapter = new AccountRecordAdapter(this, orderList);
        listView.getRefreshableView().setAdapter(adapter);
    }

    private void setupHeader() {

    }

    private void initViews(View rootView) {
        TitleView titleView = (TitleView) rootView.findViewById(R.id.titleView_account_list);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.account_listview);
        setupPullToRefresh(listView);
        setupTitleBar(titleView);
    }

    /**
     * Setup pull to refresh
     */
    private void setupPullToRefresh(PullToRefreshListView listView) {
        //设置可以上拉加载更多
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        //设置加载更多的UI提示
        listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多");
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
        //设置刷新的监听事件
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            // The counter is incremented before the request, so pageNo already names the page
            // being loaded.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //继续添加一页的信息
                loadPage(++pageNo);
            }
        });
    }

    private void setupTitleBar(TitleView titleBar) {
        titleBar.setTitle("交易明细");
        titleBar.setTitleRightGone();
        titleBar.setOnClickLisener(this);
    }

    @Override
    protected void loadFirstPage() {
        //获取请求消息
        AccountRecordReq request = new AccountRecordReq();
        request.pageNo = pageNo;
        // Same page size and status filter as loadPage, so pull-up pages continue the first page's
        // query.
        request.pageSize = 5;
        request.status = "01";
        //调用接口
        subscriptions.add(ApiService.getInstance().queryPayAccountJnlDetail(new OutMessage<>(request))
                .compose(new LoadingTransformer(this, Constants.FINISH).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object accountRecord) {
                        showAccountRecord((AccountRecordResp.ModelBean) accountRecord);
                    }

                    @Override
                    public void _onError(String PEHTTPException) {
                        ToastUtils.makeToast(AccountListActivity.this,PEHTTPException);
                        // Unlike loadPage, a first-load failure swaps the whole screen to the
                        // error state.
                        AccountListActivity.this.getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }

                    public void showAccountRecord(AccountRecordResp.ModelBean record) {
                        // Stored before the SUCCESS state is set, so the record is available to
                        // whatever the state change triggers.
                        AccountListActivity.this.accountRecord = record;
                        AccountListActivity.this.getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                    }
                }));
    }

    private void loadPage(int pageNo) {
        //获取请求消息
        AccountRecordReq request = new AccountRecordReq();
        request.pageNo = pageNo;
        request.pageSize = 5;
        request.status = "01";
        //调用接口
        subscriptions.add(ApiService.getInstance().queryPayAccountJnlDetail(new OutMessage<>(request))
                .compose(new LoadingTransformer(this, Constants.FINISH).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object model) {
                        appendPage((AccountRecordResp.ModelBean) model);
                    }

                    @Override
                    public void _onError(String PEHTTPException) {
                        // Ends the pull animation first so the list can take another pull-up.
                        listView.onRefreshComplete();
                        // Step back so the next pull-up requests this page again.
                        AccountListActivity.this.pageNo--;
                        ToastUtils.makeToast(AccountListActivity.this,PEHTTPException);
                    }

                    public void appendPage(AccountRecordResp.ModelBean record) {
                        //显示数据
                        List<AccountRecordResp.ModelBean.AccountOrderListBean> orderList = record.getAccountOrderList();

                        // A null or empty page means nothing more to show: a toast appears and the
                        // pull ends, while pageNo keeps its incremented value.
                        if (orderList == null || orderList.size() <= 0) {
                            ToastUtils.makeToast(AccountListActivity.this,"沒有数据了");
                            //把刷新状态设置回去
                            listView.onRefreshComplete();
                            return;
                        }

                        // orderList is null when the first page set up no adapter; in that case
                        // these rows are not kept.
                        if (AccountListActivity.this.orderList != null) {
                            AccountListActivity.this.orderList.addAll(orderList);
                            adapter.notifyDataSetChanged();
                        }

                        // Reached after a successful append, or after skipping it when no list
                        // exists.
                        listView.onRefreshComplete();
                    }
                }));
    }

    @Override
    public void onTitleClick(int id) {
        // Any title-bar click closes the screen; the id is not checked, and the right item was
        // hidden in setupTitleBar.
        finish();
    }

}

/*
 * Lists the balance transaction records for one account type, which is passed in as an intent
 * extra, ten per page. The first page loads with a progress dialog. Pull-down reloads page 1 and
 * replaces the adapter's items, and pull-up requests the next page and appends it. The pageNo
 * field tracks the last requested page and is shared by both pull directions and by the error
 * path. On error it is rolled back, so a failed page is requested again on the next pull-up.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import cn.com.gallelia.fszl.util.ListViewHelper;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.BalanceListAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.BalanceListReq;
import com.zendalia.qhzc.bean.BalanceListResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.view.TitleView;

import java.util.List;

import qhzc.zendalia.com.widget.TitleBar;

/**
 * 车主 我的收益明细页面
 */

public class MasterProfitDetailsActivity extends BaseActivity implements TitleView.OnclickListener {
    /**
     * Intent key for the account type; the profit screen passes "103" or "104".
     */
    public static final String ACCOUNT_TYPE_EXTRA = "Account_Type";
    private PullToRefreshListView listView;
    private Context context;
    private BalanceListAdapter adapter;

    /**
     * Last requested page, counted from 1; pull-down resets it and pull-up increments it before
     * the request.
     */
    private int pageNo = 1;
    private final int pageSize = 10;

    private TitleBar titleBar;
    private List<BalanceListResp.ModelListBean> balanceList;


    public static void start(Context context, String accountType) {
        // Without an account type the screen is not opened, so every request made here carries
        // one.
        if(TextUtils.isEmpty(accountType))
            return;
        Intent intent = new Intent(context, MasterProfitDetailsActivity.class);
        intent.putExtra(ACCOUNT_TYPE_EXTRA, accountType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_profit_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadBalanceList(pageNo, true);
    }

    /**
     * 获取余额列表
     */
    private void loadBalanceList(final int pageNumber, boolean showProgress) {
        final BalanceListReq req = new BalanceListReq();
        // Read from the intent on every request, so all pages use the type the screen was started
        // with.
        req.setAccountType(this.getIntent().getStringExtra(ACCOUNT_TYPE_EXTRA));
        req.setPageSize(pageSize);
        req.setPageNo(pageNumber);

        subscriptions.add(Network.getBNApi().getBalanceList(new OutMessage(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<BalanceListResp>(this, showProgress) {
                    @Override
                    public void _onNext(BalanceListResp balanceListResp) {
                        onBalanceListLoaded(balanceListResp);
                    }

                    private void onBalanceListLoaded(BalanceListResp balanceListResp) {
                        // Called first so the pull indicator stops whether or not the page has
                        // rows.
                        listView.onRefreshComplete();
                        // Page 1 replaces the list; the adapter is created on the first such
                        // response and reused after that.
                        if (pageNumber == 1) {
                            balanceList = balanceListResp.getDataList();
                            if (adapter == null) {
                                adapter = new BalanceListAdapter(context, balanceList);
                                listView.getRefreshableView().setAdapter(adapter);
                            } else {

                                adapter.replaceItems(balanceList);
                            }
                        } else {
                            // An empty later page shows a no-more-data toast; appending needs the
                            // adapter made by a page-1 response.
                            if (balanceListResp.getDataList() == null || balanceListResp.getDataList().size() == 0) {
                                ToastHelper.showToast(context, "没有数据了");
                            } else {
                                if (adapter != null) {
                                    adapter.appendItems(balanceListResp.getDataList());
                                }
                            }
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // Rolls back the increment from pull-up: if page 3 fails, pageNo returns
                        // to 2 and the next pull-up asks for page 3 again; page 1 has nothing to
                        // roll back.
                        if (pageNumber > 1) {
                            pageNo--;
                        }
                        ToastHelper.showToast(context, message);
                        listView.onRefreshComplete();
                    }

                }));
    }

    private void initPullToRefresh(PullToRefreshListView pullToRefreshListView) {
        // BOTH enables pull-down refresh and pull-up paging; the labels set next apply only to the
        // bottom loader.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多");
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
        ListViewHelper.attachEmptyView(context, pullToRefreshListView, "暂无交易明细");
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                // Pull-triggered loads skip the progress dialog because the pull indicator already
                // shows activity.
                loadBalanceList(pageNo, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo++;
                loadBalanceList(pageNo, false);
            }
        });
    }

    @Override
    protected void initView() {
        // Set before initPullToRefresh, which passes context to the empty-view helper.
        context = this;
        listView = (PullToRefreshListView) findViewById(R.id.balance_listview);
        initPullToRefresh(listView);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.title_bar_back) {
                    finish();
                }
            }
        });
    }

    /**
     * 清空余额明细列表
     */
    private void clearBalanceList() {
        // Clears only after a page-1 response has created both the list and the adapter.
        if (balanceList != null && adapter != null) {
            balanceList.clear();
            adapter.clear();
        }
    }

    @Override
    public void onTitleClick(int viewId) {
        switch (viewId) {
            // The TitleView back button finishes the screen, as the TitleBar back button does.
            case R.id.head_back:
                finish();
                break;
        }
    }

    @Override
    protected void initListener() {}

    @Override
    protected void onViewClick(View v) {}

}

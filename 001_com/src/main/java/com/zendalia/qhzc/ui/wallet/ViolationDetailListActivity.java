/*
 * Paged list of deposit records for account type "201", twelve rows per page, shown in a
 * pull-to-refresh list. Every load goes through loadPage. Page 1 replaces the adapter's contents
 * and creates the adapter on first use, and later pages are appended. pageNo is set before each
 * request: a pull down resets it to 1, a pull up raises it, and _onError lowers it again after a
 * failed load-more. Each request is added to the inherited subscriptions collection.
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
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.adapter.ViolationDepositAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.BalanceListReq;
import com.zendalia.qhzc.bean.BalanceListResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.view.TitleView;

import java.util.List;

/**
 * 描述:  违章押金明细
 */
public class ViolationDetailListActivity extends BaseActivity implements TitleView.OnclickListener {
    private TitleView titleView;
    private PullToRefreshListView listView;
    private List<BalanceListResp.ModelListBean> dataList;
    private ViolationDepositAdapter adapter;
    /**
     * Holds the page last requested, not the next one to fetch. It starts at 1 for the first load
     * in initData.
     */
    private int pageNo =1;

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadPage(pageNo);
    }

    @Override
    protected void initView() {
        activity = this;
        titleView = (TitleView) findViewById(R.id.titleView_deposit_list);
        titleView.setTitleRightGone();
        titleView.setTitle("违章押金明细");

        listView = (PullToRefreshListView) findViewById(R.id.deposit_listview);
        initPullToRefresh(listView);
    }

    private void initPullToRefresh(PullToRefreshListView listView) {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // These labels are set only on the bottom loading layout, the one shown while pulling up.
        listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多");
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo =1;
                loadPage(pageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNo is raised before the request is answered, and lowered again if that
                // request fails.
                pageNo = pageNo +1;
                loadPage(pageNo);
            }
        });

        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    protected void onViewClick(View view) {
        titleView.setOnClickLisener(this);
    }

    private void loadPage( final int page) {
        BalanceListReq payDepositReq = new BalanceListReq();
        payDepositReq.setAccountType("201");
        payDepositReq.setPageSize(12);
        payDepositReq.setPageNo(page);

        subscriptions.add(Network.getBNApi().queryAvailableBalanceList(new OutMessage<>(payDepositReq)).compose(new ResponseTransformer(this, 111).transformer()).subscribe(new ProgressSubscriber<BalanceListResp>(this, true) {
            @Override
            public void _onNext(BalanceListResp response) {
                handleResponse(response);
            }

            public void handleResponse(BalanceListResp response) {
                listView.onRefreshComplete();
                // Page 1 takes the response list itself as dataList, and that list may be null.
                // The adapter is created only once, and any later first page goes through
                // replaceItems.
                if (page == 1) {
                    dataList = response.getDataList();
                    if (adapter == null) {
                        adapter = new ViolationDepositAdapter(activity, dataList);
                        listView.getRefreshableView().setAdapter(adapter);
                    } else {
                        adapter.replaceItems(dataList);
                    }
                    // The no-data toast comes after the adapter has already been given the empty
                    // or null list.
                    if (dataList == null || dataList.size() == 0) {
                        ToastHelper.showToast(activity, "暂无数据");
                    }
                } else {
                    // A later page is appended only if a page 1 load once succeeded and created
                    // the adapter. An empty later page shows the end-of-list toast.
                    if (response.getDataList() == null ||response.getDataList().size() == 0) {
                        ToastHelper.showToast(activity, "没有数据了");
                    } else if (adapter != null) {
                        adapter.appendItems(response.getDataList());
                    }
                }
            }

            @Override
            public void _onError(String code, String msg) {
                // The rollback happens only if no later pull has changed pageNo since this request
                // was sent. Example: pageNo is 2, a pull up makes it 3, and page 3 fails, so
                // pageNo returns to 2. If a pull down had reset it to 1 in the meantime, it stays
                // at 1.
                if (page > 1 && page == pageNo) {
                    pageNo = page - 1;
                }
                ToastHelper.showToast(activity, msg);
                listView.onRefreshComplete();
            }
        }));
    }

    @Override
    public void onTitleClick(int viewId) {
        switch (viewId) {
            case R.id.head_back:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deposit_list;
    }

    @Override
    protected void initListener() {

    }
}

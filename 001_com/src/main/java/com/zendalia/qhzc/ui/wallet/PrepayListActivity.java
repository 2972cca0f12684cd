/*
 * Shows prepayment records in a pull-to-refresh list, fetched from preDetails six per page.
 * Pulling down reloads page 1 and replaces the list. Pulling up requests the next page and appends
 * its entries. The pageNo field holds the last requested page, and a failed later page steps it
 * back so the next pull-up asks for that page again.
 */
package com.zendalia.qhzc.ui.wallet;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.gallelia.fszl.util.ToastHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.PrepayListAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.PrepayListReq;
import com.zendalia.qhzc.bean.PrepayListResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.view.TitleView;

import java.util.List;

/**
 * 预付款列表界面
 */
public class PrepayListActivity extends BaseActivity implements TitleView.OnclickListener{

    private Context context;
    private PullToRefreshListView listView;
    private TitleView titleView;

    private List<PrepayListResp.DataListBean> dataList;
    /**
     * Last page requested. It starts at 1, and a pull-down resets it to 1.
     */
    private int pageNo =1;
    private PrepayListAdapter adapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_prepay_list;
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadPrepayList(pageNo);
    }

    /**
     * The parameter shadows the field, so the callbacks below see the page this request asked for,
     * not later changes to the field.
     */
    private void loadPrepayList(int pageNo) {
        PrepayListReq req = new PrepayListReq();
        req.setPageNo(pageNo);
        req.setPageSize(6);
        // The subscription goes into BaseActivity's subscriptions collection.
        subscriptions.add(Network.getBNApi().preDetails(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<PrepayListResp>(this, true) {
                    @Override
                    public void _onNext(PrepayListResp prepayListResp) {
                        // The pull indicator is ended on both success and error.
                        listView.onRefreshComplete();
                        if(pageNo == 1){
                            // Page 1 replaces dataList. The adapter is created once, and later
                            // first pages are handed to it through setPrepayItems.
                            dataList = prepayListResp.getDataList();
                            if(adapter == null){
                                adapter = new PrepayListAdapter(context,dataList);
                                listView.getRefreshableView().setAdapter(adapter);
                            }else{
                                adapter.setPrepayItems(dataList);
                            }
                            if(dataList == null || dataList.size() ==0){
                                ToastHelper.showToast(context,"暂无数据");
                            }
                        }else {
                            // A later page with entries is appended to dataList, and then the
                            // adapter is notified. An empty page only shows a toast.
                            if(prepayListResp.getDataList().size() == 0){
                                ToastHelper.showToast(context,"没有数据了");
                            }else{
                                if(dataList != null && adapter != null){
                                    dataList.addAll(prepayListResp.getDataList());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // Only the field is decremented. For example, a failed page 3 sets pageNo
                        // back to 2, so the next pull-up requests 3 again. A failed page 1 leaves
                        // it at 1.
                        if(pageNo > 1){
                            PrepayListActivity.this.pageNo--;
                        }
                        ToastHelper.showToast(context,msg);
                        listView.onRefreshComplete();
                    }
                }));
    }

    @Override
    protected void initListener() {
        titleView.setOnClickLisener(this);
    }

    @Override
    protected void initView() {

        // The request callbacks use context for the adapter and toasts, so it has to be set here.
        context = this;
        titleView = (TitleView) findViewById(R.id.titleView_prepay_list);
        titleView.setTitleRightGone();
        titleView.setTitle("预付款");

        listView = (PullToRefreshListView) findViewById(R.id.prepay_listview);
        setupPullRefresh(listView);


    }

    private void setupPullRefresh(PullToRefreshListView listView) {
        // BOTH enables pull-down refresh and pull-up loading. The labels below apply only to the
        // pull-up end, because the proxy is taken with (false, true).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // 上拉加载更多
        listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多");
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts from page 1.
                pageNo = 1;
                loadPrepayList(pageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances before requesting, and _onError rolls it back if the request fails.
                pageNo++;
                loadPrepayList(pageNo);
            }
        });
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }


    @Override
    public void onTitleClick(int id) {
        // Only the back button is handled. Other title ids are ignored.
        switch (id) {
            case R.id.head_back:
                finish();
                break;
        }
    }
}

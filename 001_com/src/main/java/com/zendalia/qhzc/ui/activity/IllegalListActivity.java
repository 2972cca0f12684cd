/*
 * Shows a paged list of violations from the server in a pull-to-refresh list view, four items per
 * page. Pulling down reloads from page 1 and replaces the rows, while pulling up requests the page
 * held in pageNo and appends it. Both paths share one request method whose response handler
 * mutates illegalList in place and notifies the adapter. Tapping a row opens a detail screen with
 * that violation's number and car number.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.gallelia.fszl.util.ListViewHelper;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.IllegalListAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.IllegalBean;
import qhzc.zendalia.com.model.ShortAndShareIllegalListReq;
import qhzc.zendalia.com.model.ShortAndShareIllegalListResp;
import app.util.SpUtil;

public class IllegalListActivity extends BaseActivity implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{

    private PullToRefreshListView pullListView ;
    private IllegalListAdapter adapter ;
    /**
     * The same list object is handed to the adapter in initData, and the response handler clears
     * and appends to it in place, so this field is never reassigned.
     */
    private List<IllegalBean> illegalList = new ArrayList<>();
    /**
     * Next page to request on pull-up: after page n returns items it becomes n+1, and after an
     * empty page it stays at n, so the next pull-up asks for n again.
     */
    private int pageNo = 1 ;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_illegal_list;
    }

    @Override
    protected void onViewClick(View view) {
    }

    @Override
    protected void initView() {
        pullListView = (PullToRefreshListView) findViewById(R.id.listView);
    }

    @Override
    protected void initListener() {
        pullListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The arguments select only the end (pull-up) loading layout, so these labels change the
        // footer while the header keeps its defaults.
        ILoadingLayout proxy = pullListView.getLoadingLayoutProxy(false, true);
        proxy.setPullLabel("加载更多");
        proxy.setReleaseLabel("上拉加载更多");
        proxy.setRefreshingLabel("正在刷新");
        ListViewHelper.attachEmptyView(this, pullListView, "暂无违章");
        pullListView.setOnRefreshListener(this);
        adapter = new IllegalListAdapter(this,illegalList);
        pullListView.setAdapter(adapter);
        // The first load shows the progress indicator and is treated as a refresh, so it requests
        // page 1.
        loadIllegalList(true,true);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any exception from the lookup or the launch is swallowed, so a tap can silently do
        // nothing.
        try{
            // The item is resolved through the parent's adapter, which may wrap the list adapter
            // with header or footer rows, instead of indexing illegalList with the raw position; a
            // null item is ignored.
            IllegalBean bean = (IllegalBean) parent.getAdapter().getItem(position);
            if (bean == null){
                return;
            }

            Intent intent = new Intent(this, IllegalDetailActivity.class);
            intent.putExtra("illegalNo",bean.getIlleagalNo());
            intent.putExtra("carNo",bean.getCarNo());
            startActivity(intent);
        }catch (Exception e){

        }
    }

    private void loadIllegalList(boolean bShowPrg,boolean refresh){
        // The final copies are captured by the anonymous subscriber, because pageNo may change
        // before the response arrives; a refresh always asks for page 1 whatever pageNo holds.
        final int requestPageNo ;
        if (refresh){
            requestPageNo = 1 ;
        }else {
            requestPageNo = pageNo ;
        }
        final boolean isResethandling = refresh ;
        ShortAndShareIllegalListReq req = new ShortAndShareIllegalListReq() ;
        req.setMemberNo(LoginUtils.getLoginTicket(this));
        req.setOrderFrom("0,4");
        req.setPageNo("" + requestPageNo);
        req.setPageSize("4");

        subscriptions.add(Network.getBNApi().queryShortAndShareIllegalList(new OutMessage<>(req))
                        .compose(new ResponseTransformer(this, 111).transformer())
                        .subscribe(new ProgressSubscriber(this, bShowPrg) {
                            @Override
                            public void _onNext(Object o) {
                                handleResponse((ShortAndShareIllegalListResp) o);
                            }

                            public void handleResponse(ShortAndShareIllegalListResp response) {
                                // Stops the header or footer spinner first, whether or not the
                                // page has rows.
                                pullListView.onRefreshComplete();

                                if (isResethandling) {
                                    // Only a refresh empties the list; a pull-up keeps the loaded
                                    // rows and appends to them.
                                    illegalList.clear();
                                }
                                if (response.getIlleagalList() != null && response.getIlleagalList().size() > 0) {
                                    illegalList.addAll(response.getIlleagalList());
                                    adapter.notifyDataSetChanged();
                                    // For example, a pull-up that requested page 2 and got rows
                                    // sets pageNo to 3, and a refresh that got rows sets it to 2.
                                    pageNo = requestPageNo + 1;
                                    // Remember the number of the newest violation
                                    try{
                                        IllegalBean bean = illegalList.get(0);
                                        SpUtil.saveCache(activity, "sp_cache_key_violation_order", bean.getIlleagalNo());
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                } else {
                                    // An empty refresh has just cleared the list, so the adapter
                                    // must be told; an empty pull-up changed nothing.
                                    if (isResethandling){
                                        adapter.notifyDataSetChanged();
                                    }
                                    // The toast depends on whether any rows remain on screen after
                                    // this response.
                                    if(0 == illegalList.size()) {
                                        ToastUtils.toast(activity, "暂无数据");
                                    }else{
                                        ToastUtils.toast(activity, "没有更多数据了");
                                    }
                                    pageNo = requestPageNo;
                                }

                            }

                            @Override
                            public void _onError(String code, String message) {
                                // On error, illegalList and pageNo are left unchanged, so the same
                                // pull can be retried.
                                pullListView.onRefreshComplete();
                                ToastUtils.toast(activity, message);
                            }
                        }));

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadIllegalList(false,true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadIllegalList(false,false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null){
            // A missing extra counts as false, so only an intent that sets it to true triggers a
            // reload.
            if (intent.getBooleanExtra("refresh_list",false)){
                // Shows the header and reloads from page 1, as onPullDownToRefresh does.
                pullListView.setRefreshing();
                loadIllegalList(false, true);
            }
        }

    }
}

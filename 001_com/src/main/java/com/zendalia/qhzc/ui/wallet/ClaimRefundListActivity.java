/*
 * Shows the user's claim refunds as a paged list, with pull-down refresh and pull-up load-more.
 * Every load goes through loadClaims. A reset load requests page 1 and replaces the list; any
 * other load requests pageNo and appends to it. pageNo holds the next page to ask for. A
 * CancelEvent, which BankUploadActivity posts after a successful proof submission, triggers a
 * reset load while this screen is registered. Tapping a row opens the claim's detail screen.
 */
package com.zendalia.qhzc.ui.wallet;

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
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.adapter.ClaimRefundAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.ui.activity.ClaimRefundDetailActivity;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qhzc.zendalia.com.event.CancelEvent;
import qhzc.zendalia.com.model.ClaimBean;
import qhzc.zendalia.com.model.ClaimRefundReq;
import qhzc.zendalia.com.model.ClaimRefundResp;

public class ClaimRefundListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView listView;

    private ClaimRefundAdapter adapter;

    /**
     * The adapter is given this same list, which is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private List<ClaimRefundResp.CarClaimListBean> claimList = new ArrayList<>();

    /**
     * The next page to request. It starts at 1 and is changed only by a successful response.
     */
    private int pageNo = 1;


    @Override
    protected void initData(Bundle savedInstanceState) {
        // BOTH turns on pull-down and pull-up; the labels below are set only on the bottom,
        // load-more indicator.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("加载更多");//刚上拉时，显示的提示
        endLabels.setReleaseLabel("上拉加载更多");//松开时，显示的提示
        endLabels.setRefreshingLabel("正在刷新");//刷新时
        listView.setOnRefreshListener(this);
        adapter = new ClaimRefundAdapter(activity, claimList);
        listView.setAdapter(adapter);

        // The first load shows a progress dialog and resets to page 1.
        loadClaims(true, true);
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // The isRegistered check prevents a second registration; onDestroy removes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Runs on the main thread because it ends up touching the list view and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CancelEvent event) {
        loadClaims(false, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadClaims(false, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadClaims(false, false);
    }

    /**
     * 理赔列表查询
     * @param showProgress
     */
    private void loadClaims(boolean showProgress, boolean isConvertList) {
        // Example: after two successful loads pageNo is 3, so a pull-up asks for page 3, while a
        // pull-down always asks for page 1.
        final int reqPageNo = isConvertList?1:pageNo;
        ClaimRefundReq param = new ClaimRefundReq();
        param.setPageNo("" + reqPageNo);
        param.setPageSize("4");
        subscriptions.add(Network.getBNApi().queryClaimRefundProcessList(new OutMessage<>(param))
                .compose(new ResponseTransformer(this, 0x6f).transformer())
                .subscribe(new ProgressSubscriber<ClaimRefundResp>(this, showProgress) {
                    @Override
                    public void _onNext(ClaimRefundResp data) {
                        listView.onRefreshComplete();
                        if (isConvertList) {
                            // The old rows are cleared only after the reset response arrives, so
                            // they stay visible while the request is in flight.
                            claimList.clear();
                        }
                        if(data.getCarClaimList()!=null && data.getCarClaimList().size()>0){
                            claimList.addAll(data.getCarClaimList());
                            adapter.notifyDataSetChanged();
                            // Example: a reset load that returns 4 rows sets pageNo to 2.
                            pageNo = reqPageNo+1;

                        }else{
                            ListViewHelper.attachEmptyViewWithSubtitle(activity,listView,"暂无记录","若您已出险，理赔退款数据将在3个工作日内展示请您耐心等待");
                            // A reset load that returns nothing must still refresh the adapter,
                            // because the list was just cleared.
                            if (isConvertList) {
                                adapter.notifyDataSetChanged();
                            }
                            // The toast depends on the list: "no data" when it is empty, or "no
                            // more data" when earlier pages exist.
                            if(claimList.size() == 0){
                                ToastUtils.toast(ClaimRefundListActivity.this.activity, "暂无数据");
                            }else{
                                ToastUtils.toast(ClaimRefundListActivity.this.activity, "没有更多数据了");
                            }
                            // pageNo stays on the page that came back empty, so the next pull-up
                            // asks for that same page again.
                            pageNo = reqPageNo;
                        }
                    }

                    @Override
                    public void _onError(String resultCode, String error) {
                        listView.onRefreshComplete();
                        ToastUtils.toast(ClaimRefundListActivity.this.activity, error);
                        // The list is not changed on error; the adapter is only told to redraw.
                        adapter.notifyDataSetChanged();
                    }
                }));

    }

    /**
     * Builds ten sample claims whose numbers, statuses and plate numbers end in the loop index,
     * with the current time as the claim time.
     */
    private List<ClaimBean> createTestClaims() {
        List<ClaimBean> testData = new ArrayList<>();
        for (int index = 0; index < 10; index++) {
            ClaimBean bean = new ClaimBean();
            bean.setClaimNumber("2018454554" + index);
            bean.setClaimNumberReletion("2018454554123qw" + index);
            bean.setClaimStatusText("交案" + index);
            bean.setClaimTime("" + System.currentTimeMillis());
            bean.setPlatNo("粤B520" + index);
            testData.add(bean);
        }
        return testData;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The item is looked up through the parent's adapter rather than claimList, so the
            // position is read by whichever adapter the ListView holds.
            Object adapter = parent.getAdapter().getItem(position);
            // A failed cast or null lookup is caught and swallowed, and the tap then does nothing.
            ClaimRefundResp.CarClaimListBean claim = (ClaimRefundResp.CarClaimListBean) adapter;
            if (claim != null) {
                Intent intent = new Intent(this, ClaimRefundDetailActivity.class);
                intent.putExtra("ClaimRefundBean", claim);
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_claim_list;
    }

    @Override
    protected void onWidgetClick(View view) {
    }


}

/*
 * Loads the car owner's accumulated income records page by page into a pull-to-refresh list.
 * initView wires the list and title bar, initData loads page 1, pulling down reloads page 1, and
 * pulling up requests the next page. pageNo is shared between the refresh listener and
 * loadIncome's callbacks. It is advanced before a load and stepped back when a later page fails or
 * comes back empty, so the next pull-up asks for that page again.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.gallelia.fszl.util.ListViewHelper;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.IncomeListAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.view.TitleView;

import java.util.List;

import qhzc.zendalia.com.model.CarOwnerTotalIncomeCapitalReq;
import qhzc.zendalia.com.model.CarOwnerTotalIncomeCapitalResp;
import qhzc.zendalia.com.widget.ScreenMoreDialog;
import qhzc.zendalia.com.widget.TitleBar;

/**
 * @Klass: MasterTotalIncomDetailsActivity
 * @Descriptor: 车主累计收益详情
 */
public class MasterTotalIncomDetailsActivity extends BaseActivity implements TitleView.OnclickListener {

    private TitleBar titleBar;
    private PullToRefreshListView listView;
    /**
     * Set to this activity in initView and used for toasts, the adapter and the empty view.
     */
    private Context context;
    //底部筛选对话框
    private ScreenMoreDialog filterDialog;

    private List<CarOwnerTotalIncomeCapitalResp.CarOwnerTotalIncomeBean> incomeList;
    /**
     * Last page requested; the refresh listener and the load callbacks both change it.
     */
    private int pageNo = 1;
    /**
     * Sent as the page size of every request.
     */
    private final int pageSize = 10;

    //累计收益
    private IncomeListAdapter incomeAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_total_profit_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadIncome(pageNo, true);}

    /**
     * Requests one page: page 1 replaces the list contents, and any later page is appended.
     * initData passes showLoading as true, while the pull gestures pass false.
     */
    private void loadIncome(int page, boolean showLoading) {
        CarOwnerTotalIncomeCapitalReq carOwnerTotalIncomeCapitalReq = new CarOwnerTotalIncomeCapitalReq();
        carOwnerTotalIncomeCapitalReq.setPageNo(page + "");
        carOwnerTotalIncomeCapitalReq.setPageSize(pageSize + "");

        subscriptions.add(Network.getBNApi().carOwnerTotalIncomeCapital(new OutMessage<>(carOwnerTotalIncomeCapitalReq))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new com.zendalia.qhzc.rx.ProgressSubscriber<CarOwnerTotalIncomeCapitalResp>(this, showLoading) {
                    @Override
                    public void _onNext(CarOwnerTotalIncomeCapitalResp data) {
                        onIncomeLoaded(data);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // A failed later page undoes the pull-up increment. For example, a failure
                        // on pageNo 3 makes it 2, so the next pull-up retries page 3. Page 1 has
                        // nothing to undo.
                        if (page > 1) {
                            pageNo--;
                        }
                        ToastHelper.showToast(context, msg);
                        // The refresh animation is ended on error as well as on success.
                        listView.onRefreshComplete();
                    }

                    private void onIncomeLoaded(CarOwnerTotalIncomeCapitalResp data) {
                        //隐藏刷新
                        listView.onRefreshComplete();
                        if (page == 1) {
                            // The first page's list becomes incomeList. The adapter is created
                            // once, and later refreshes hand it the new list.
                            incomeList = data.getCarOwnerTotalIncomeCapitalList();
                            if (incomeAdapter == null) {
                                //显示页面
                                incomeAdapter = new IncomeListAdapter(context, incomeList);
                                ListView mBalanceListView =  listView.getRefreshableView();
                                mBalanceListView.setAdapter(incomeAdapter);
                            } else {
                                incomeAdapter.replaceItems(incomeList);
                            }

                        } else {
                            //没有数据了
                            if (data.getCarOwnerTotalIncomeCapitalList() == null || data.getCarOwnerTotalIncomeCapitalList().size() == 0) {
                                ToastHelper.showToast(context, "没有数据了");
                                // pageNo steps back only if no other load has changed it in the
                                // meantime; for example, a pull-down that reset it to 1 is left
                                // alone.
                                if (page == pageNo) {
                                    pageNo = page - 1;
                                }
                            } else {
                                //拼接追加数据
                                if (incomeAdapter != null) {
                                    incomeAdapter.appendItems(data.getCarOwnerTotalIncomeCapitalList());
                                }
                            }
                        }
                    }
                }));
    }

    private void setupListView(PullToRefreshListView listView) {
        // BOTH enables pull-down refresh and pull-up loading, and the labels set here belong to
        // the bottom, pull-up loader.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多");
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
        // Shows the no-records text when the list has no items.
        ListViewHelper.attachEmptyView(context, listView, "暂无交易记录");
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                loadIncome(pageNo, false);
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNo is advanced before the request, and loadIncome's callbacks step it back
                // if that page fails or is empty.
                pageNo = pageNo + 1;
                loadIncome(pageNo, false);
            }
        });
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        context = this;
        listView = (PullToRefreshListView) findViewById(R.id.balance_listview);
        setupListView(listView);

        titleBar = (TitleBar) findViewById(R.id.titleBar);
        // Closes the screen only when the clicked view's id is title_bar_back.
        titleBar.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (v.getId() == R.id.title_bar_back) {
                    MasterTotalIncomDetailsActivity.this.finish();
                }
            }
        });

    }

    @Override
    protected void onViewClick(View v) {

    }

    private void clearIncomeList() {
        if (this.incomeList != null && this.incomeAdapter != null) {
            this.incomeList.clear();
            this.incomeAdapter.clear();
        }

    }

    /**
     * Closes the screen for head_back and ignores other ids.
     */
    @Override
    public void onTitleClick(int viewId) {
        switch (viewId) {
            case R.id.head_back:
                this.finish();
                break;
            default:
                break;
        }
    }
}

/*
 * Shows a paged list of balance records, filtered by account type codes. pageNo and selectedTypes
 * are shared state: the first load, pull-down, pull-up and the filter dialog all build a request
 * from them and call loadBalanceList. Page 1 replaces the list and later pages append to it;
 * pageNo is rolled back when a later page comes back empty or fails. Choosing no type clears the
 * list and sends no request, and later loads then stop at the "请选择交易类型" toast.
 */
package com.zendalia.qhzc.ui.wallet;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.ScrrenBean;
import qhzc.zendalia.com.widget.ScreenMoreDialog;
import qhzc.zendalia.com.widget.TitleBar;

public class BalanceDetailActivity extends BaseActivity implements TitleView.OnclickListener {

    private PullToRefreshListView listView;
    private Context context;
    private TitleBar titleBar;
    private List<BalanceListResp.ModelListBean> balanceList;
    private BalanceListAdapter adapter;
    private ScreenMoreDialog screenDialog;
    /**
     * Page most recently requested: pull-up increments it before the request, and an empty or
     * failed later page decrements it again.
     */
    private int pageNo=1;
    private final int pageSize=10;
    /**
     * The type codes are joined with commas into accountType; by default all four are sent as
     * "100,102,101,103".
     */
    private final String typeBasic="100";
    private final String typeGift="101";
    private final String typeActivity="102";
    private final String typeReward="103";
    /**
     * Emptied when the filter has nothing selected, which blocks loading.
     */
    private String selectedTypes=typeBasic+","+typeActivity+","+typeGift+","+typeReward;

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadBalanceList(pageNo,buildRequest(selectedTypes,pageNo));
    }

    /**
     * The pageNo parameter shadows the field, so the request carries exactly the page passed in.
     */
    private BalanceListReq buildRequest(String balanceType,int pageNo) {
        BalanceListReq balanceListReq = new BalanceListReq();
        balanceListReq.setAccountType(balanceType);
        balanceListReq.setPageSize(pageSize);
        balanceListReq.setPageNo(pageNo);
        return balanceListReq;
    }

    private void loadBalanceList(final int page,BalanceListReq balanceListReq) {
        // With no type selected, the refresh indicator is stopped and a toast replaces the
        // request.
        if(TextUtils.isEmpty(balanceListReq.getAccountType())){
            listView.onRefreshComplete();
            showToast("请选择交易类型");
            return;
        }
        OutMessage<BalanceListReq> outMessage = new OutMessage<>(balanceListReq);
        subscriptions.add(Network.getBNApi()
                .queryAvailableBalanceList(outMessage)
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, true) {

                    @Override
                    public void _onNext(Object data) {
                        BalanceListResp balanceListbean = (BalanceListResp) data;
                        listView.onRefreshComplete();
                        // Page 1 replaces the list; the adapter is created on the first response
                        // and refilled after that.
                        if (page == 1) {
                            balanceList = balanceListbean.getDataList();
                            if (adapter == null) {
                                adapter = new BalanceListAdapter(context, balanceList);
                                listView.getRefreshableView().setAdapter(adapter);
                            } else {
                                adapter.replaceItems(balanceList);
                            }
                            if(balanceList == null || balanceList.size() == 0){
                                ToastHelper.showToast(context, "暂无数据");
                            }
                        } else {
                            if (balanceListbean.getDataList() == null || balanceListbean.getDataList().size() == 0) {
                                // Rolls back only if no newer page was requested in the meantime.
                                // E.g. page 3 returns empty while pageNo is still 3, so pageNo
                                // becomes 2 and the next pull-up asks for 3 again.
                                if (pageNo == page) {
                                    pageNo--;
                                }
                                ToastHelper.showToast(context, "没有数据了");
                            } else if (adapter != null) {
                                adapter.appendItems(balanceListbean.getDataList());
                            }
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // A failed later page always rolls back; a failed page 1 leaves pageNo at
                        // 1.
                        if (page > 1) {
                            pageNo--;
                        }
                        ToastHelper.showToast(BalanceDetailActivity.this.context, message);
                        listView.onRefreshComplete();
                    }
                }));
    }

    private void setupListView(PullToRefreshListView listView) {
        // BOTH allows pull-down refresh and pull-up load-more; the labels below are set only on
        // the footer layout (false, true).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多");
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh restarts from page 1, so the response replaces the whole list.
                pageNo = 1;
                loadBalanceList(pageNo,buildRequest(selectedTypes,pageNo));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo++;
                loadBalanceList(pageNo,buildRequest(selectedTypes,pageNo));
            }
        });
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }

        });
    }

    @Override
    protected void initView() {
        context = this;
        listView = (PullToRefreshListView) findViewById(R.id.balance_listview);
        setupListView(listView);
        titleBar = findViewById(R.id.titleBar);
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.title_bar_back) {
                    finish();
                } else if (i == R.id.title_bar_right_pic) {
                    showScreenDialog();
                }
            }
        });
    }

    private void showScreenDialog() {
        List<ScrrenBean> items = new ArrayList<>();
        // The items, all preselected, are used only when the dialog is first built; later calls
        // just show the existing dialog.
        items.add(new ScrrenBean("基本账户", typeBasic).setSelect(true));
        items.add(new ScrrenBean("活动账户", typeActivity).setSelect(true));
        items.add(new ScrrenBean("赠送账户", typeGift).setSelect(true));
        items.add(new ScrrenBean("奖励账户", typeReward).setSelect(true));
        if (null == screenDialog) {
            screenDialog = new ScreenMoreDialog.Builder(context)
                    .setData(items)
                    .setMultiSelect()
                    .setTitle("请选择类型:")
                    .setSelectionListener(mSelectedItems -> BalanceDetailActivity.this.onFilterChanged(mSelectedItems))
                    .build();
        }
        screenDialog.show();
    }
    //刷新筛选的内容
    private void onFilterChanged(List<ScrrenBean> mSelectedItems) {
        // Kept so that an unchanged selection can restore the page without reloading.
        int previousPageNo = pageNo;
        pageNo = 1;

        if (mSelectedItems.size()==0) {
            selectedTypes="";
            clearList();
        } else {
            StringBuffer typeBuffer=new StringBuffer();
            for (int i = 0; i < mSelectedItems.size(); i++) {
                typeBuffer.append(mSelectedItems.get(i).getScrrenId()+",");
            }
            // Drops the trailing comma, e.g. "100,103," becomes "100,103". The order follows the
            // selection list, so the same set in another order counts as a change.
            String balanceType = typeBuffer.substring(0,typeBuffer.toString().length()-1);
            if (balanceType.equals(selectedTypes)) { //避免点击一样的时候，刷新列表
                // Puts back the page saved before the reset, so later pull-ups continue where they
                // were.
                pageNo = previousPageNo;
                return;
            }
            selectedTypes=balanceType;
            clearList();
            loadBalanceList(pageNo,buildRequest(selectedTypes,pageNo));
        }
    }

    private void clearList() {
        // Skipped before the first load, when neither the list nor the adapter exists yet.
        if (balanceList != null&&adapter!=null) {
            balanceList.clear();
            adapter.clear();
        }
    }
    @Override
    public void onTitleClick(int id) {
        switch (id) {
            case R.id.head_back:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_list;
    }

    @Override
    protected void onViewClick(View v) {
    	
    }

    @Override
    protected void initListener() {
    	
    }
}

/*
 * Shows the user's invoice headers in a pull-to-refresh list, ten per page. The first load and a
 * pull-down request page 1 and replace the list, while a pull-up requests pageNo and appends to
 * it. pageNo holds the next page to ask for and moves forward only after a non-empty page. The
 * subscription field stops overlapping requests and is cancelled in onDestroy. The add button
 * opens InvoiceTitleActivity for a result, and RESULT_OK reloads the list from page 1.
 */
package com.zendalia.qhzc.ui.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.ToastHelper;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.adapter.InvoiceTitleAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.InvoiceHeadModel;
import qhzc.zendalia.com.model.UserInvoiceHeadPageListReq;
import qhzc.zendalia.com.model.UserInvoiceHeadPageListResp;

import rx.Subscription;

public class InvoiceTitleListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Request code for the add screen; onActivityResult matches it before reloading.
     */
    public static final int REQUEST_ADD_TITLE = 101;

    private TitleView titleView;
    private TextView addButton;
    private PullToRefreshListView listView;
    private InvoiceTitleAdapter adapter;
    /**
     * This list is shared with the adapter and changed in place, so each change needs
     * notifyDataSetChanged.
     */
    private List<InvoiceHeadModel> heads = new ArrayList<>();
    private int pageNo = 1;
    /**
     * The request in flight, if any. loadHeads refuses to start another while it is still
     * subscribed.
     */
    private Subscription subscription;

    @Override
    protected void initView() {
        titleView = findViewById(R.id.titleView);
        listView = findViewById(R.id.listView);
        addButton = findViewById(R.id.btn_add);
    }

    @Override
    protected void initListener() {
        listView.setOnRefreshListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleView.setTitle(getResources().getString(R.string.add_invoice_title));
        titleView.setTitleRightGone();
        adapter = new InvoiceTitleAdapter(this, heads);
        listView.setAdapter(adapter);

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The arguments select only the end (pull-up) loading layout, so these labels change the
        // load-more footer and the pull-down header keeps its defaults.
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(false, true);
        startLabels.setPullLabel("加载更多");// 刚下拉时，显示的提示
        startLabels.setReleaseLabel("上拉加载更多");// 下来达到一定距离时，显示的提示
        startLabels.setRefreshingLabel("正在刷新");// 刷新时

        // Only this first load shows the progress dialog. Pull refreshes pass false because the
        // list shows its own indicator.
        loadHeads(true, true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadHeads(false, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadHeads(false, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_back) {
            finish();
        } else if (id == R.id.btn_add) {
            startActivityForResult(new Intent(this, InvoiceTitleActivity.class), REQUEST_ADD_TITLE);
        }
    }

    private void loadHeads(boolean isShowDialog, boolean isFirstPage) {
        if (subscription != null && !subscription.isUnsubscribed()) {//正在加载中，不能重复加载
            return;
        }

        // Fixed per request so the callback knows which page it asked for, even if pageNo changes.
        final int currentPage;
        if (isFirstPage) {
            currentPage = 1;
        } else {
            currentPage = pageNo;
        }

        UserInvoiceHeadPageListReq req = new UserInvoiceHeadPageListReq();
        req.setUmNo(LoginUtils.getLoginTicket(this));
        req.setPageNo(currentPage);
        req.setPageSize(10);
        subscription = Network.getBNApi().queryUserInvoiceHeadPageList(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<UserInvoiceHeadPageListResp>(activity, isShowDialog, false) {
                    @Override
                    public void _onNext(UserInvoiceHeadPageListResp resp) {
                        handleResult(resp);
                    }

                    public void handleResult(UserInvoiceHeadPageListResp resp) {
                        listView.onRefreshComplete();
                        // The old rows are cleared only when the response arrives, so they stay
                        // visible while a refresh is running.
                        if (isFirstPage) {
                            heads.clear();
                        }
                        // Example: with pageNo 2, a pull-up gets 10 rows and pageNo becomes 3. If
                        // that page comes back empty, pageNo stays 2, so the next pull asks for
                        // page 2 again.
                        if (resp.getList() != null && resp.getList().size() > 0) {
                            heads.addAll(resp.getList());
                            adapter.notifyDataSetChanged();
                            pageNo = currentPage + 1;
                        } else {
                            if (isFirstPage) {
                                adapter.notifyDataSetChanged();
                            }

                            // An empty list after a first-page load means the user has no headers;
                            // otherwise the end has been reached.
                            if (heads.size() == 0) {
                                ToastHelper.showToast(activity, "暂无数据");
                            } else {
                                ToastHelper.showToast(activity, "没有更多数据了");
                            }
                            pageNo = currentPage;
                        }
                    }

                    @Override
                    public void _onError(String code, String desc) {
                        // Stops the pull indicator on failure too, leaving pageNo unchanged.
                        listView.onRefreshComplete();
                        ToastHelper.showToast(activity, desc);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending request so its callback does not touch the list after the screen is
        // gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closing the add screen without saving returns no RESULT_OK, so the list is left as it
        // is.
        if (resultCode == RESULT_OK && requestCode == REQUEST_ADD_TITLE) {
            // Shows the refresh header and reloads from page 1, as onPullDownToRefresh does.
            listView.setRefreshing(true);
            loadHeads(false, true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_title_list;
    }

    @Override
    protected void onViewClick(View v) {

    }
}

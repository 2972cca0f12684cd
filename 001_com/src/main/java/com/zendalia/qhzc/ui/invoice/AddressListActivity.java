/*
 * Shows the user's invoice addresses in a pull-to-refresh list that is fetched from the server ten
 * items per page. The first load, a pull-down and a successful return from the add screen all
 * reload page 1 and replace the list, while a pull-up appends the next page. pageNo carries the
 * next page to request between calls, and requestSubscription keeps more than one request from
 * running at once. The add button opens AddNoteAddressActivity for a result.
 */
package com.zendalia.qhzc.ui.invoice;

import android.app.Activity;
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
import com.zendalia.qhzc.adapter.InvoiceAddressAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.UserInvoiceAddressPageListReq;
import qhzc.zendalia.com.model.UserInvoiceAddressPageListResp;

import rx.Subscription;

public class AddressListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private TitleView titleView;
    private PullToRefreshListView listView;
    private TextView btnNewAddress;
    private TextView tvUserPrivacy;//用户协议

    /**
     * Changed in place by the load callbacks, and the adapter is notified after each change.
     */
    private List<UserInvoiceAddressPageListResp.UserInvoiceAddressPageBean> addressList = new ArrayList<>();
    private InvoiceAddressAdapter addressAdapter;
    /**
     * Non-null and still subscribed while a page request runs; loadAddresses refuses to start
     * another during that time.
     */
    private Subscription requestSubscription;
    /**
     * Next page for a pull-up; it starts at 1 and advances only when a page returns items.
     */
    private int pageNo = 1;
    public static final int REQUEST_NEW_ADDRESS = 100;

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.titleView);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        btnNewAddress = findViewById(R.id.btn_new_address);
        tvUserPrivacy = (TextView) findViewById(R.id.tv_user_privacy);
    }

    @Override
    protected void initListener() {
        listView.setOnRefreshListener(this);
        btnNewAddress.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleView.setTitle("收货地址");
        titleView.setTitleRightGone();

        //用户协议
        StringUtils.userPrivacy(this, tvUserPrivacy, "详情查看《星河网络平台用户隐私协议》");

        addressAdapter = new InvoiceAddressAdapter(this, addressList);
        listView.setAdapter(addressAdapter);
        // BOTH enables pull-down and pull-up; the labels set below apply only to the end (bottom)
        // indicator.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("加载更多");
        endLabels.setReleaseLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在刷新");

        // Only this first load shows the progress dialog; the pull gestures rely on the list's own
        // indicator.
        loadAddresses(true, true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadAddresses(false, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadAddresses(false, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void onViewClick(View v) {
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.head_back) {
            finish();
        } else if (viewId == R.id.btn_new_address) {
            startActivityForResult(new Intent(this, AddNoteAddressActivity.class),
                    REQUEST_NEW_ADDRESS);
        }
    }

    /**
     * showDialog turns the progress dialog on or off, and refresh picks page 1 with replacing
     * rather than appending. Example: the first load returns 10 items, so pageNo becomes 2. A
     * pull-up then asks for page 2, and if that page is empty it shows the no-more-data toast and
     * leaves pageNo at 2 for the next try.
     */
    private void loadAddresses(final boolean showDialog, final boolean refresh) {
        // While a request is running, a new call returns without sending anything.
        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
            return;
        }

        final int currentPageNo;
        if (refresh) {
            currentPageNo = 1;
        } else {
            currentPageNo = pageNo;
        }

        UserInvoiceAddressPageListReq req = new UserInvoiceAddressPageListReq();
        req.setUmNo(LoginUtils.getLoginTicket(this));
        req.setPageNo(currentPageNo);
        req.setPageSize(10);
        OutMessage<UserInvoiceAddressPageListReq> msg = new OutMessage<>(req);

        requestSubscription = Network.getBNApi()
                .queryUserInvoiceAddressPageList(msg)
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<UserInvoiceAddressPageListResp>(activity, showDialog, false) {
                    @Override
                    public void _onNext(UserInvoiceAddressPageListResp respModel) {
                        onAddressesLoaded(respModel);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // The error path only ends the indicator and leaves the list and pageNo
                        // unchanged.
                        listView.onRefreshComplete();
                        ToastHelper.showToast(activity, message);
                    }

                    private void onAddressesLoaded(UserInvoiceAddressPageListResp respModel) {
                        listView.onRefreshComplete();
                        // Clearing waits for a successful response, so a failed refresh keeps the
                        // old rows on screen.
                        if (refresh) {
                            addressList.clear();
                        }
                        if (respModel.getList() != null && respModel.getList().size() > 0) {
                            addressList.addAll(respModel.getList());
                            addressAdapter.notifyDataSetChanged();
                            pageNo = currentPageNo + 1;
                        } else {
                            // An empty refresh still needs a notify because the list was just
                            // cleared.
                            if (refresh) {
                                addressAdapter.notifyDataSetChanged();
                            }
                            if (addressList.size() == 0) {
                                ToastHelper.showToast(activity, "暂无数据");
                            } else {
                                ToastHelper.showToast(activity, "没有更多数据了");
                            }
                            // After an empty refresh this resets pageNo to 1; after an empty
                            // pull-up it stays on the page just tried.
                            pageNo = currentPageNo;
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending request so its callbacks no longer reach this finished screen's views.
        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
            requestSubscription.unsubscribe();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_NEW_ADDRESS) {
            // Shows the top indicator and reloads from page 1, as onPullDownToRefresh does, so
            // the list picks up the change.
            listView.setRefreshing(true);
            loadAddresses(false, true);
        }
    }

}

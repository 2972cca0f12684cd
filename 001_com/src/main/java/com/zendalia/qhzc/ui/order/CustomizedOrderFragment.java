/*
 * Shows the customized order list in a pull-to-refresh list, ten orders per page. A pull down, an
 * OrderRefreshEvent from the event bus or the delayed first load resets pageNo to 1 and replaces
 * the list. A pull up asks for the next page and appends it. Every request goes through
 * loadOrders, whose subscriber updates orders and the adapter, then ends the refresh animation,
 * and rolls pageNo back when a page load fails. The fragment stays registered with the default
 * EventBus while its view exists, and tapping an order opens its detail screen.
 */
package com.zendalia.qhzc.ui.order;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.gallelia.fszl.events.OrderRefreshEvent;
import cn.com.gallelia.fszl.util.ListViewHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.OrderListCustomizedAdapter;
import com.zendalia.qhzc.base.BaseFragment;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qhzc.zendalia.com.model.QueryCustomOrderPageListReq;
import qhzc.zendalia.com.model.QueryCustomOrderPageListResp;

public class CustomizedOrderFragment extends BaseFragment {

    @NonNull
    public static CustomizedOrderFragment isNetworkAvailable() {
        final CustomizedOrderFragment customizedOrderFragment = new CustomizedOrderFragment();
        final Bundle args = new Bundle();
        customizedOrderFragment.setArguments(args);
        return customizedOrderFragment;
    }

    private PullToRefreshListView listView;
    protected Activity activity;
    private OrderListCustomizedAdapter adapter;
    /**
     * Orders currently shown; null until the first response, replaced on every refresh and
     * extended by each later page.
     */
    private List<QueryCustomOrderPageListResp.ResultListBean> orders;
    /**
     * Page last requested, counted from 1. A pull up increments it before the request and a failed
     * page load decrements it again, so the next pull up retries the same page: 2 goes to 3, the
     * load fails, and it is back at 2.
     */
    private int pageNo = 1;

    /**
     * Shows the refresh header and loads the first page, as onPullDownToRefresh does (the
     * library's setRefreshing() shows the header but calls no refresh listener).
     */
    private void startRefresh() {
        this.listView.setRefreshing(true);
        pageNo = 1;
        loadOrders(buildRequest(pageNo), true, false);
    }

    @Override
    protected void initData() {
        // The first load starts 200 ms after initData; onRefreshComplete later hides the spinner.
        new Handler().postDelayed(() -> startRefresh(), 200);
    }

    @Override
    protected void initListener() {
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of indexes in orders, so position 1 is
                // orders.get(0).
                QueryCustomOrderPageListResp.ResultListBean resultListBean = orders.get(position - 1);
                CustomizedOrderDetialActivity.start(activity,resultListBean.getCustomMadeNo());
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down always restarts from page 1 and replaces the whole list.
                pageNo = 1;

                loadOrders(buildRequest(pageNo), true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pre-increment, so the request carries the next page number.
                loadOrders(buildRequest(++pageNo), false, false);
            }
        });
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initView() {
        activity = getActivity();
        listView = (PullToRefreshListView) getChildView(R.id.lv_order);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // getLoadingLayoutProxy(false, true) selects only the end (pull up) loading layout, so
        // these labels change the footer and leave the header as it is.
        listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");// 拉动时显示的提示
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多");// 释放时，显示的提示
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");// 刷新时

        ListViewHelper.attachEmptyView(activity, listView, "暂无订单");

        // The check keeps a second register call, for example after the view is rebuilt, from
        // failing inside EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myitinerary, null);
    }


    @NonNull
    private QueryCustomOrderPageListReq buildRequest(int page) {
        QueryCustomOrderPageListReq request = new QueryCustomOrderPageListReq();
        // Page number and size go to the server as strings, and the size is fixed at 10.
        request.setPageNo("" + page);
        request.setPageSize("10");
        return request;
    }

    private void loadOrders(final QueryCustomOrderPageListReq request, final boolean isRefresh, boolean isProgress) {
        subscriptions.add(Network.getBNApi().queryCustomOrderPageList(new OutMessage<>(request))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(this.activity,false) {
                    @Override
                    public void _onNext(Object response) {
                        handleResponse((QueryCustomOrderPageListResp) response);
                    }

                    public void handleResponse(final QueryCustomOrderPageListResp body) {
                        // A refresh replaces orders with the response list, which may be null, and
                        // updateAdapter builds a new adapter for it.
                        if (isRefresh) {
                            orders = body.getResultList();
                            updateAdapter(orders);
                        } else {
                            List<QueryCustomOrderPageListResp.ResultListBean> pageVoList = body.getResultList();
                            // A further page is appended only when it has items and a list already
                            // exists; an empty page shows a no-more-data toast instead.
                            if (pageVoList != null && pageVoList.size() > 0) {
                                if (orders != null) {
                                    orders.addAll(pageVoList);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtils.makeToast(activity, "没有数据了");
                            }
                        }
                        // Runs after both branches so the header or footer spinner stops.
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // Only a failed page load undoes the pageNo increment; a failed refresh
                        // leaves it at 1.
                        if (!isRefresh) {
                            pageNo--;
                        }
                        listView.onRefreshComplete();
                        ToastUtils.toast(activity, msg);
                    }
                }));
    }

    private void updateAdapter(List<QueryCustomOrderPageListResp.ResultListBean> orders) {
        // A null or empty result still gets an adapter over a new empty list, so the list view has
        // an adapter after every refresh.
        if (orders != null && orders.size() > 0) {            //将数据传递到adapter中并且设置
            adapter = new OrderListCustomizedAdapter(activity, orders);
        } else {
            adapter = new OrderListCustomizedAdapter(activity, new ArrayList<QueryCustomOrderPageListResp.ResultListBean>());
        }
        listView.getRefreshableView().setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters together with the view so no refresh events arrive once the list is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderRefreshEvent mode) {
        pageNo = 1;
        loadOrders(buildRequest(pageNo), true, false);
    }
}

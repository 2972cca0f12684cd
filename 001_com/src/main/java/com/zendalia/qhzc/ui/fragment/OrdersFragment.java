/*
 * Shows one order-status tab as a paged list with pull-down refresh and pull-up paging.
 * reloadOrders maps the tab index from the arguments to a status filter and fetches the current
 * page. requestOrders then either replaces the list or appends to orders, and buildRequest
 * assembles every request. Loading starts through loadData once the view exists and the tab is
 * visible, and a RefreshEvent of type 1, delivered on the main thread, reloads page 1. The
 * fragment registers with EventBus in onCreateView and unregisters in onDestroyView, where it also
 * cancels the latest request.
 */
package com.zendalia.qhzc.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.gallelia.fszl.contract.bean.ServiceType;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.adapter.OrderListAdapter;
import com.zendalia.qhzc.bean.OrderList;
import com.zendalia.qhzc.bean.OrderStatuDisplay;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.activity.OrderDetailsActivity;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.NavigationUtils;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qhzc.zendalia.com.event.RefreshEvent;

import rx.Subscription;

/**
 * 我的订单
 * Orders Fragment
 */
public class OrdersFragment extends OrderBaseFragment {
    /**
     * Tab indices that reloadOrders maps to status codes: 1 to S18, 2 to S19, 3 to S20, 4 and 5 to
     * S21, and 6 to S06; index 5 also sets the evaluation flags.
     */
    public static final int TYPE_S18 = 1;
    public static final int TYPE_S19 = 2;
    public static final int TYPE_S20 = 3;
    public static final int TYPE_S21 = 4;
    public static final int TYPE_S06 = 6;
    public static final int TYPE_S21_EVALUATE = 5;
    private static final String KEY_FRAGMENT_INDEX = "fragment_index";
    /**
     * Tab 0 sends no status filter.
     */
    public static final int TYPE_ALL = 0;
    /**
     * Set by newInstance and again on every attach; used as the context for requests, toasts, the
     * adapter and navigation.
     */
    private Activity hostActivity;
    /**
     * viewCreated and dataLoaded, together with the base class's visible flag, let loadData fetch
     * once; dataLoaded turns true only when a first-page response arrives.
     */
    private boolean viewCreated;
    private boolean dataLoaded;
    private int fragmentIndex = -1;
    private PullToRefreshListView listView;
    private View rootView;
    /**
     * Rows behind the adapter; item clicks read from it by position, and later pages are appended
     * to it.
     */
    private ArrayList<OrderList.ModelBean.OrderListVOBean> orders;
    /**
     * The 1-based page sent by a reload; pull-up pre-increments it and a failed pull-up decrements
     * it again.
     */
    private int pageNo = 1;
    /**
     * A single space means no status filter. reloadOrders overwrites it for every tab except 0,
     * and pull-up reuses whatever it last held, so tab 3 keeps asking for S20 on later pages.
     */
    private String statusCode = " ";
    private OrderListAdapter adapter;
    private Subscription subscription;
    private LinearLayout emptyLayout;
    private Button emptyButton;
    private LinearLayout contentLayout;

    public static OrdersFragment newInstance(int index, Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FRAGMENT_INDEX, index);
        OrdersFragment fragment = new OrdersFragment();
        fragment.hostActivity = activity;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A fragment rebuilt by the framework does not pass through newInstance, so this
        // assignment is what gives it a host activity.
        hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the layout only once; later calls reuse the cached view and its rows.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order_item, container, false);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.order_listview);
            emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_empty);
            emptyButton = (Button) rootView.findViewById(R.id.bn_order_empty);
            contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_item_bg);
            initListView(listView);
            initEmptyButton();
            // The index is read before loadData so that reloadOrders can choose the status;
            // without arguments it stays -1, which matches no case, and nothing is fetched.
            Bundle bundle = getArguments();
            if (bundle != null) {
                fragmentIndex = bundle.getInt(KEY_FRAGMENT_INDEX);
            }
            viewCreated = true;
            loadData();
        }
        // A view can have only one parent, so the cached view is detached from its previous
        // container first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Registration sits outside the one-time block because onDestroyView unregisters; the
        // check prevents a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Only type 1 reloads, and only after the view exists; it fetches page 1 even when the tab
        // is hidden or already loaded.
        if (1 == event.getType() && viewCreated) {
            pageNo = 1;
            reloadOrders();
        }
    }

    private void initEmptyButton() {
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.startWithServiceType(hostActivity, ServiceType.RENT_SHORT);
                // Closes the hosting activity after opening the home screen in short-rent mode.
                getActivity().finish();
            }
        });
    }

    private void initListView(PullToRefreshListView pullToRefreshListView) {
        // Both directions are enabled: pull-down reloads page 1 and pull-up fetches the next page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多");
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("下拉刷新");
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                reloadOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The evaluate tab keeps its evaluation filter on later pages. pageNo is
                // incremented before the request and is rolled back on failure.
                if (fragmentIndex == TYPE_S21_EVALUATE) {
                    OrderStatuDisplay request = buildRequest(++pageNo, statusCode, true);
                    requestOrders(request, true);
                } else {
                    OrderStatuDisplay request = buildRequest(++pageNo, statusCode, false);
                    requestOrders(request, true);
                }
            }
        });
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //跳转详情界面
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(hostActivity, OrderDetailsActivity.class);
                // Position minus one gives the index into orders, so the row at position 1 is
                // orders.get(0); its order number goes to the details screen under "orderinfoid".
                intent.putExtra("orderinfoid", orders.get(position - 1).getOrderNo());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        // Called from onCreateView and on every visible hint; only a call that finds both
        // conditions met before a successful first load starts a fetch.
        if (viewCreated && visible && !dataLoaded) {
            reloadOrders();
        }
    }

    /**
     * Every case except tab 0 stores its code in statusCode for later pull-up pages; tab 0 passes
     * " " directly and leaves statusCode unchanged.
     */
    private void reloadOrders() {
        switch (fragmentIndex) {
            //全部
            case TYPE_ALL:
                OrderStatuDisplay request0 = buildRequest(pageNo, " ", false);
                requestOrders(request0, false);
                break;

            case TYPE_S18:
                statusCode = "S18";
                OrderStatuDisplay request1 = buildRequest(pageNo, "S18", false);
                requestOrders(request1, false);
                break;
            case TYPE_S19:
                statusCode = "S19";
                OrderStatuDisplay request2 = buildRequest(pageNo, "S19", false);
                requestOrders(request2, false);
                break;
            case TYPE_S20:
                statusCode = "S20";
                OrderStatuDisplay request3 = buildRequest(pageNo, "S20", false);
                requestOrders(request3, false);
                break;
            case TYPE_S21:
                statusCode = "S21";
                OrderStatuDisplay request4 = buildRequest(pageNo, "S21", false);
                requestOrders(request4, false);
                break;
            // Same status as tab 4, but with the evaluation flags set in the request.
            case TYPE_S21_EVALUATE:
                statusCode = "S21";
                OrderStatuDisplay request5 = buildRequest(pageNo, "S21", true);
                requestOrders(request5, false);
                //待评价
                break;
            case TYPE_S06:
                statusCode = "S06";
                OrderStatuDisplay request6 = buildRequest(pageNo, "S06", false);
                requestOrders(request6, false);
                break;
        }

    }

    /**
     * With isLoadMore false the response replaces orders and the adapter; with true it is
     * appended. The subscription field holds only the latest request.
     */
    private void requestOrders(OrderStatuDisplay orderStatuDisplay, final boolean isLoadMore) {
        subscription = ApiService.getInstance().orderListAll(new OutMessage<OrderStatuDisplay>(orderStatuDisplay))
                .compose(new LoadingTransformer(hostActivity, 111).transformer())
                .subscribe(new ProgressSubscriber<OrderList>(hostActivity, true) {
                    @Override
                    public void _onNext(OrderList modelBean) {
                        handleResult(modelBean);
                    }

                    public void handleResult(OrderList modelBean) {
                        if (!isLoadMore) {
                            // dataLoaded is set even for an empty page, so an empty tab is not
                            // fetched again when it becomes visible; only a pull-down or a
                            // RefreshEvent reloads it.
                            orders = (ArrayList<OrderList.ModelBean.OrderListVOBean>) modelBean.getOrderListVO();
                            dataLoaded = true;
                            if (orders != null && orders.size() > 0) {
                                listView.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                adapter = new OrderListAdapter(hostActivity, orders);
                                listView.getRefreshableView().setAdapter(adapter);
                                // Non-empty results use the content background color; the empty
                                // layout sits on white.
                                contentLayout.setBackgroundColor(getResources().getColor(R.color.content_bg));
                            } else {
                                listView.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                contentLayout.setBackgroundColor(Color.WHITE);
                            }
                            // Ends the pull-down spinner; a first-page load started by loadData or
                            // by an event also passes through here.
                            listView.onRefreshComplete();
                        } else {
                            listView.onRefreshComplete();
                            ArrayList<OrderList.ModelBean.OrderListVOBean> orderListVO = (ArrayList<OrderList.ModelBean.OrderListVOBean>) modelBean.getOrderListVO();
                            if (orderListVO != null && orderListVO.size() > 0) {
                                // Rows from a later page are kept only if a first page has already
                                // set orders.
                                if (orders != null) {
                                    orders.addAll(orderListVO);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtils.makeToast(hostActivity, "没有数据了");
                            }
                        }
                    }

                    @Override
                    public void _onError(String errorMsg) {
                        if (isLoadMore) {
                            // Only a pull-up undoes its pre-increment; a reload had requested the
                            // page it already held.
                            pageNo--;
                        }
                        // Stops the spinner in either direction, whether the failed request was a
                        // reload or a pull-up.
                        listView.onRefreshComplete();
                        Toast.makeText(hostActivity, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @NonNull
    private OrderStatuDisplay buildRequest(int pageNo, String statusCode, boolean filterEvaluate) {
        OrderStatuDisplay highRequest = new OrderStatuDisplay();
        highRequest.umNo = LoginUtils.getLoginTicket(hostActivity);
        highRequest.pageNo = "" + pageNo;
        highRequest.pageSize = "3";
        List<String> displays = new ArrayList<>();
        if (statusCode.equals(" ")) {
            displays = null;
        } else {
            displays.add(statusCode);
        }
        // Both evaluation fields are set to "0" only for the evaluate tab; other tabs leave them
        // unset.
        if (filterEvaluate) {
            highRequest.hasEvaluate = "0";
            highRequest.canEvaluate = "0";
        }
        highRequest.orderStatusDisplay = displays;
        return highRequest;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the latest order request is held, so only that one can be cancelled here.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        NavigationUtils.stopLocation();
        // Unregistering stops RefreshEvent delivery while the fragment has no view in place;
        // onCreateView registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

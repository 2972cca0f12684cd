/*
 * Shows one tab of the user's coupons as a list that pages when pulled up. The tab index in the
 * arguments picks the coupon-type filter, the empty-list text and whether the code-exchange row
 * appears. loadData is called from onCreateView and again by the base class whenever the tab
 * becomes visible. It fetches page 1 once the view exists and the tab is visible; pulling up
 * fetches the next page and appends it. Redeeming a code goes through exchangeCode, whose
 * confirmation dialog reloads page 1, and tapping a row opens a detail dialog built from the
 * shared coupons list.
 */
package com.zendalia.qhzc.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.contract.bean.ServiceType;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.Event.RxBus;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.adapter.CouponAdapter;
import qhzc.zendalia.com.model.MyTicket;
import qhzc.zendalia.com.model.ExchangeCodeReq;
import qhzc.zendalia.com.model.ExchangeCodeResp;
import qhzc.zendalia.com.model.FindCouponReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.utils.NavigationUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;

import java.util.List;

import rx.Subscription;

/**
 * 我的——优惠券（优惠券和代金券）
 */
public class MyCouponTicketFragment extends OrderBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Tab indices passed to newInstance: TAB_ALL requests type "BC" and hides the exchange row,
     * while TAB_USED requests "CX,NC" and shows it.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_USED = 1;
    private static final String KEY_FRAGMENT_INDEX = "fragment_index";
    private Context appContext;
    /**
     * Stays -1 until onCreateView reads the arguments; -1 matches no case in loadData, so nothing
     * would be requested.
     */
    private int fragmentIndex = -1;
    /**
     * The 1-based page counter is shared by the pull-up listener, the error rollback and the
     * reload after an exchange; requestCoupons receives it as a parameter with the same name.
     */
    private int pageNo = 1;
    /**
     * Sent as the page size of every coupon request; the end of the list is detected only when a
     * later page returns no rows, not by comparing counts with this size.
     */
    private int pageSize = 8;
    /**
     * The server-side filter is set from the tab in onCreateView: "BC" for index 0 and "CX,NC" for
     * any other index found in the arguments.
     */
    private String couponType;
    /**
     * viewCreated and dataLoaded gate loadData together with the base class's visible flag;
     * dataLoaded turns true only when a first-page response arrives, so a failed first load is
     * retried the next time the tab becomes visible.
     */
    private boolean viewCreated;
    private boolean dataLoaded;
    /**
     * Rows of the current list; each first-page response replaces it and later pages are appended
     * to it, and row clicks read from it by position.
     */
    private List<MyTicket.ModelBean.UserCouponListBean> coupons;
    /**
     * Inflated once and kept across view re-creation, so the view fields below are bound only on
     * the first onCreateView.
     */
    private View rootView;
    /**
     * The most recently opened discount dialog; its rent-now button dismisses whatever this field
     * holds at that moment.
     */
    private Dialog dialog;
    private LinearLayout exchangeLayout;
    private Button exchangeButton;
    private PullToRefreshListView listView;
    private RelativeLayout emptyLayout;
    private Subscription subscription;
    private Subscription exchangeSubscription;
    private TextView emptyText;
    private CouponAdapter adapter;
    private EditText codeInput;

    /**
     * Stores the context on the new instance for adapters, toasts, dialogs and requests; it is
     * refreshed from the host activity when the view is created.
     */
    public static MyCouponTicketFragment newInstance(int index, Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FRAGMENT_INDEX, index);
        MyCouponTicketFragment fragment = new MyCouponTicketFragment();
        fragment.appContext = context;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appContext = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments are read before the view is bound, because bindViews and loadData both
            // branch on fragmentIndex; for example, index 1 gives couponType "CX,NC", a visible
            // exchange row and the coupon empty-list text.
            fragmentIndex = bundle.getInt(KEY_FRAGMENT_INDEX);
            couponType = fragmentIndex == TAB_ALL ? "BC" : "CX,NC";//BC表示代金券，CX表示优惠券
        }
        // The first call inflates and wires the layout, then tries loadData, which fetches only if
        // the tab is already visible; later calls reuse the same view and the rows it has already
        // loaded.
        if (rootView == null) {
            rootView = inflater.inflate(com.zendalia.qhzc.R.layout.fragment_my_coupon_ticket, container, false);
            bindViews(rootView);
            initRefresh();
            initAdapter();
            viewCreated = true;
            loadData();
        }
        // A view can have only one parent, so the cached view is detached from its previous
        // container before it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void bindViews(View rootView) {
        this.listView = (PullToRefreshListView) rootView.findViewById(com.zendalia.qhzc.R.id.listview_myticket);
        this.exchangeLayout = (LinearLayout) rootView.findViewById(com.zendalia.qhzc.R.id.exchange_layout);
        this.exchangeButton = (Button) rootView.findViewById(com.zendalia.qhzc.R.id.bn_exchange);
        this.codeInput = (EditText) rootView.findViewById(com.zendalia.qhzc.R.id.et_input);
        this.emptyLayout = (RelativeLayout) rootView.findViewById(com.zendalia.qhzc.R.id.rl_empty_layout);
        this.emptyText = (TextView) rootView.findViewById(com.zendalia.qhzc.R.id.tv_empty);
        // Index 0 hides the exchange row and shows the voucher empty-list text; every other index
        // shows the row and the coupon empty-list text.
        exchangeLayout.setVisibility(fragmentIndex == 0 ? View.GONE : View.VISIBLE);
        emptyText.setText(fragmentIndex == 0 ? "空空如也，您没收到任何代金券哦~" : "空空如也，您没收到任何优惠券哦~");
    }

    private void initRefresh() {
        // Only pulling from the end is enabled, so the empty pull-down callback is not reached;
        // page 1 reloads only through loadData or the exchange dialog.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("加载更多");
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances before requesting; _onError rolls it back, so a failed page 3 leaves
                // pageNo at 2 and the next pull asks for page 3 again.
                pageNo += 1;
                requestCoupons(false, pageNo);
            }
        });
    }

    private void initAdapter() {
        // coupons is still null here, because no request has run yet; once page 1 arrives, this
        // adapter is replaced by one built over the loaded list.
        adapter = new CouponAdapter(appContext, coupons);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        exchangeButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Called from onCreateView and from each visible hint, so whichever call comes second with
        // the other condition met starts the load, and dataLoaded stops repeats. Both tabs reset
        // to page 1; any other index loads nothing.
        if (viewCreated && visible && !dataLoaded) {
            switch (fragmentIndex) {
                case TAB_ALL:
                    pageNo = 1;
                    requestCoupons(true, pageNo);
                    break;
                case TAB_USED:
                    pageNo = 1;
                    requestCoupons(true, pageNo);
                    break;
            }
        }
    }

    private void requestCoupons(final boolean firstPage, int pageNo) {
        FindCouponReq req = new FindCouponReq();
        // A fixed status filter sent for both tabs; only couponType differs between them.
        req.status = "00,03";
        req.couponType = couponType;
        req.pageNo = pageNo;
        req.pageSize = pageSize;
        // Only the latest subscription is held, so a newer request overwrites the reference to an
        // older one that may still be running.
        subscription = ApiService.getInstance().findCoupon(new OutMessage<>(req))
                .compose(new LoadingTransformer(appContext, 111).transformer())
                .subscribe(new ProgressSubscriber<MyTicket.ModelBean>(appContext, true) {
                    @Override
                    public void _onNext(MyTicket.ModelBean modelBean) {
                        handleResult(modelBean);
                    }

                    public void handleResult(MyTicket.ModelBean modelBean) {
                        // A first page replaces the list and the adapter, or switches to the empty
                        // layout when no rows come back; a later page appends to the existing list
                        // and ends the pull-up spinner.
                        if (firstPage) {
                            // Set even when the page is empty, so an empty tab is not fetched
                            // again on later visibility changes.
                            dataLoaded = true;
                            coupons = modelBean.getUserCouponList();
                            if (coupons != null && coupons.size() > 0) {
                                listView.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                adapter = new CouponAdapter(appContext, coupons);
                                listView.getRefreshableView().setAdapter(adapter);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        } else {
                            List<MyTicket.ModelBean.UserCouponListBean> userCouponList = modelBean.getUserCouponList();
                            // When coupons is null, rows from a later page are not kept and the
                            // no-more-data toast is shown instead.
                            if (userCouponList != null && userCouponList.size() > 0 && coupons != null) {
                                coupons.addAll(userCouponList);
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.makeToast(appContext, "没有数据了");
                            }
                            listView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void _onError(String errorMsg) {
                        // Only a later page rolls pageNo back and stops the spinner; the field is
                        // named through the outer class because the parameter pageNo shadows it.
                        if (!firstPage) {
                            MyCouponTicketFragment.this.pageNo -= 1;
                            listView.onRefreshComplete();
                        }
                        ToastUtils.makeToast(appContext, errorMsg);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.zendalia.qhzc.R.id.bn_exchange:
                // Whitespace-only input counts as empty, so only a non-blank code reaches
                // exchangeCode.
                if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
                    ToastUtils.makeToast(appContext, "请输入兑换码");
                } else {
                    exchangeCode();
                }
                break;
        }
    }

    private void exchangeCode() {
        ExchangeCodeReq req = new ExchangeCodeReq();
        req.conversionCode = codeInput.getText().toString().trim();
        // The box is cleared as soon as the code is read, before the outcome is known, so after a
        // failed exchange the code must be typed again.
        codeInput.setText("");
        exchangeSubscription = ApiService.getInstance().exchangeCoupon(new OutMessage<>(req))
                .compose(new LoadingTransformer(appContext, 111).transformer())
                .subscribe(new ProgressSubscriber<ExchangeCodeResp>(appContext, true) {
                    @Override
                    public void _onNext(ExchangeCodeResp exchangeCodeResp) {
                        handleResult(exchangeCodeResp);
                    }

                    public void handleResult(ExchangeCodeResp exchangeCodeResp) {
                        // A non-empty tipMessage from the response replaces the default success
                        // text; both paths open the same dialog, whose confirmation reloads the
                        // list.
                        if (!TextUtils.isEmpty(exchangeCodeResp.tipMessage)) {
                            showTipDialog(exchangeCodeResp.tipMessage);
                        } else {
                            showTipDialog("恭喜您，优惠券已成功激活，立即使用吧!");
                        }
                    }

                    @Override
                    public void _onError(String errorMsg) {
                        ToastUtils.makeToast(appContext, errorMsg);
                    }
                });
    }

    public void showTipDialog(String message) {
        // The dialog cannot be cancelled, so the reload in the listener runs only when the user
        // presses the confirm button.
        new AlertDialog(appContext).builder().setTitle("提示").setMsg(message).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifies other screens through RxBus, then fetches page 1 as a first page, which
                // replaces the list so that a newly activated coupon appears.
                RxBus.getInstance().send("need_updata", "刷新MeFragment");//刷新个人中心
                pageNo = 1;
                requestCoupons(true, pageNo);
            }
        }).setCancelable(false).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one from the list position to get the index into coupons, so a tap reported as
        // position 1 opens coupons.get(0); rows are shown only after a non-empty first page has
        // filled coupons.
        showDiscountDialog(position - 1);
    }

    private void showDiscountDialog(int position) {
        View convertView = LayoutInflater.from(appContext).inflate(com.zendalia.qhzc.R.layout.dialog_discount, null);
        dialog = new Dialog(appContext, com.zendalia.qhzc.R.style.ActionCostDialogStyle);
        LinearLayout discoutRentNow = (LinearLayout) convertView.findViewById(com.zendalia.qhzc.R.id.ll_discout_rentnow);
        TextView tvPrice = (TextView) convertView.findViewById(com.zendalia.qhzc.R.id.price);
        TextView tvDescribe = (TextView) convertView.findViewById(com.zendalia.qhzc.R.id.describe);
        TextView tvTime = (TextView) convertView.findViewById(com.zendalia.qhzc.R.id.time);
        // BC：代金券  NC/CX：优惠券
        MyTicket.ModelBean.UserCouponListBean userCouponListBean = coupons.get(position);
        // Amount and name are joined with no separator; for example, money 20 and name N give
        // "¥20N".
        tvPrice.setText("¥" + userCouponListBean.getCouponMoney() + userCouponListBean.getName());
        // Each '-' in both validity dates becomes '/', and the two dates are joined with " - ";
        // for example, "A-B-C" and "D-E-F" become "A/B/C - D/E/F".
        tvTime.setText(userCouponListBean.getStaValidityDate().replace("-", "/") + " - " + userCouponListBean.getEndValidityDate().replace("-", "/"));
        // Only type "BC" gets the stacking note; "CX", "NC" and any other type get the shorter
        // text.
        if (userCouponListBean.getCouponType().equals("BC")) {
            tvDescribe.setText("在有效期内可叠加使用\n不可抵扣预付款");
        } else {
            tvDescribe.setText("不可抵扣预付款");
        }
        // The rent-now row opens the home screen in short-rent mode and then dismisses the dialog
        // held in the field.
        discoutRentNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去用车
                HomeActivity.startWithServiceType(appContext, ServiceType.RENT_SHORT);
                dialog.dismiss();
            }
        });
        dialog.setContentView(convertView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the latest coupon-list request is kept here. Exchange-code requests are kept in
        // their own field.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (exchangeSubscription != null && !exchangeSubscription.isUnsubscribed()) {
            exchangeSubscription.unsubscribe();
        }
        NavigationUtils.stopLocation();
    }
}

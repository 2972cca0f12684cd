/*
 * Shows the user's coupons for one of two tabs in a list that pages on pull-up, lets every tab
 * other than BC redeem an exchange code, and opens a detail dialog when a coupon is tapped.
 * onCreateView reads the tab index from the arguments, builds the views once and calls loadData.
 * loadData fetches page 1 only when the view exists, the page is visible and nothing has loaded
 * yet. requestCoupons either replaces the list and the adapter (a full reload) or appends to the
 * shared coupons list (a pull-up), with pageNo moving up on each pull and back down on an error. A
 * successful exchange shows a dialog that cannot be cancelled; its confirm button posts an RxBus
 * event and reloads page 1.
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
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.CouponAdapter;
import com.zendalia.qhzc.base.basefragment.BaseLazyLoadFragment;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;

import java.util.List;

import qhzc.zendalia.com.model.ExchangeCodeReq;
import qhzc.zendalia.com.model.ExchangeCodeResp;
import qhzc.zendalia.com.model.FindCouponReq;
import qhzc.zendalia.com.model.MyTicket;

import rx.Subscription;

public class MyCouponTicketLazyLoadFragment extends BaseLazyLoadFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String ARG_INDEX = "fragment_index";
    public static final int TAB_BC = 0;
    public static final int TAB_CX = 1;
    /**
     * Stays -1 when there are no arguments; then loadData matches neither tab and couponType stays
     * null.
     */
    private int tabIndex = -1;
    private View rootView;
    private PullToRefreshListView listView;
    private LinearLayout exchangeLayout;
    private Button exchangeButton;
    private EditText codeInput;//兑换码
    /**
     * Page last requested. Every full reload resets it to 1, and only the pull-up listener and its
     * error rollback move it.
     */
    private int pageNo = 1;
    /**
     * Rows asked for per request, so each pull-up fetches the next block of 8.
     */
    private int pageSize = 8;
    private Context context;
    private String couponType;
    /**
     * Replaced on each full reload and appended to on later pages; null until a first page
     * arrives.
     */
    private List<MyTicket.ModelBean.UserCouponListBean> coupons;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    private boolean viewCreated;//视图是否已创建
    /**
     * Set only when a first-page response arrives, so a failed first load leaves it false and a
     * later loadData call tries again.
     */
    private boolean dataLoaded;//数据是否已加载
    private Dialog discountDialog;
    /**
     * Holds only the most recent list request; the exchange request is not stored here.
     */
    private Subscription subscription;
    private CouponAdapter adapter;

    /**
     * The index goes into the arguments, so it survives re-creation. The context is kept per
     * instance and is replaced by the hosting activity when the view is created.
     */
    public static MyCouponTicketLazyLoadFragment newInstance(int index, Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_INDEX, index);
        MyCouponTicketLazyLoadFragment fragment = new MyCouponTicketLazyLoadFragment();
        fragment.context = context;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity replaces any context passed to newInstance, so later dialogs,
        // toasts and requests use the activity.
        context = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabIndex = bundle.getInt(ARG_INDEX);
            // Tab 0 asks for type BC; any other index asks for CX and NC together as one
            // comma-separated value.
            couponType = tabIndex == 0 ? "BC" : "CX,NC";
        }
        // Views are built once per instance; when the fragment's view is created again, the kept
        // rootView is reused and no reload starts here.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_coupon_ticket, container, false);
            initViews(rootView);
            initPullToRefresh();
            initAdapter();
            viewCreated = true;//视图已创建
            loadData();
        }
        // A view can have only one parent, so the kept rootView is detached from its previous
        // container before it is handed back.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listview_myticket);
        exchangeLayout = (LinearLayout) rootView.findViewById(R.id.exchange_layout);
        exchangeButton = (Button) rootView.findViewById(R.id.bn_exchange);
        codeInput = (EditText) rootView.findViewById(R.id.et_input);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_empty_layout);
        emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
        // The exchange-code row is hidden on the BC tab and shown on every other tab.
        exchangeLayout.setVisibility(tabIndex == TAB_BC ? View.GONE : View.VISIBLE);
        emptyText.setText(tabIndex == TAB_BC ? "空空如也，您没收到任何代金券哦~" : "空空如也，您没收到任何优惠券哦~");
    }

    private void initPullToRefresh() {
        // Only the bottom pull is enabled, so a full reload of the list comes from loadData or the
        // tip dialog, not from pulling down.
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
                                              // pageNo advances before the request and is
                                              // rolled back on an error but not on an empty page,
                                              // so the next pull asks for the following page.
                                              pageNo++;
                                              requestCoupons(false, pageNo);
                                          }
                                      }
        );
    }

    private void initAdapter() {
        // The first successful page builds a new adapter and sets it on the inner list, so this
        // adapter serves only until then.
        adapter = new CouponAdapter(context, coupons);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        exchangeButton.setOnClickListener(this);
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        // Both tabs send the same page-1 request; couponType, set in onCreateView, is what makes
        // them differ. Example: tabIndex 1 with a created, visible, not yet loaded page asks for
        // page 1 of CX,NC.
        if (viewCreated && userVisible && !dataLoaded) {//视图已创建   Viewpager当前显示该页面   数据未加载
            switch (tabIndex) {
                case TAB_BC:
                    pageNo = 1;
                    requestCoupons(true, pageNo);
                    break;
                case TAB_CX:
                    pageNo = 1;
                    requestCoupons(true, pageNo);
                    break;
            }
        }
    }

    /**
     * @param refresh true:代表该fragment当前显示在第一页，否则当前未显示在第一页
     */
    private void requestCoupons(final boolean refresh, int pageNo) {

        // The pageNo parameter shadows the field, so the request uses the value passed in, and the
        // error handler reaches the field through the outer class.
        FindCouponReq query = new FindCouponReq();
        query.status = "00,03";
        query.couponType = couponType;
        query.pageNo = pageNo;
        query.pageSize = pageSize;
        // Each call overwrites the stored subscription, so onDestroyView can cancel only the
        // latest list request.
        subscription = Network.getBNApi().findCoupon(new OutMessage<FindCouponReq>(query))
                .compose(new ResponseTransformer(context, 111).<MyTicket.ModelBean>transformer())
                .subscribe(new ProgressSubscriber<MyTicket.ModelBean>(context, true) {
                    @Override
                    public void _onNext(MyTicket.ModelBean modelBean) {
                        handleCoupons(modelBean);
                    }

                    public void handleCoupons(MyTicket.ModelBean modelBean) {
                        // refresh marks a full reload from loadData or the tip dialog, as opposed
                        // to a pull-up append; only a full reload sets dataLoaded.
                        if (refresh) {
                            dataLoaded = true;
                            coupons = modelBean.getUserCouponList();
                            // An empty or null first page hides the list and shows the empty-state
                            // layout with the tab's message.
                            if (coupons != null && coupons.size() > 0) {
                                listView.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                // A new adapter is built on the list just received and set on the
                                // inner ListView, and the field is updated so later appends notify
                                // this adapter.
                                adapter = new CouponAdapter(context, coupons);
                                listView.getRefreshableView().setAdapter(adapter);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        } else {
                            List<MyTicket.ModelBean.UserCouponListBean> addCoupons = modelBean.getUserCouponList();
                            // Nothing is appended when the page is empty or no first page has set
                            // coupons; the user is told there is no more data, and pageNo keeps
                            // its advanced value.
                            if (addCoupons != null && addCoupons.size() > 0 && coupons != null) {
                                coupons.addAll(addCoupons);
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.makeToast(context, "没有数据了");
                            }
                            // Stops the pull-up indicator whether or not rows were added; a full
                            // reload needs no such call because no pull started it.
                            listView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void _onError(String errorCode, String errorMsg) {
                        // Only a pull-up moved pageNo forward, so only a pull-up is rolled back.
                        // Example: the field is 2, a pull makes it 3, the request fails, the field
                        // returns to 2, and the next pull asks for 3 again.
                        if (!refresh) {
                            MyCouponTicketLazyLoadFragment.this.pageNo--;
                            listView.onRefreshComplete();
                        }
                        ToastUtils.makeToast(context, errorMsg);
                    }

                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bn_exchange://优惠券兑换按钮点击事件
                // Trimming first means a code made only of spaces counts as empty and sends no
                // request.
                if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
                    ToastUtils.makeToast(context, "请输入兑换码");
                } else {
                    submitExchangeCode();
                }
                break;
        }
    }

    /**
     * 兑换码提交
     */
    private void submitExchangeCode() {
        ExchangeCodeReq req = new ExchangeCodeReq();
        req.conversionCode = codeInput.getText().toString().trim();
        // The input is cleared before the response arrives, so after an error the user must type
        // the code again.
        codeInput.setText("");
        Network.getBNApi().exchangeCoupon(new OutMessage<ExchangeCodeReq>(req))
                .compose(new ResponseTransformer(context, 111).<ExchangeCodeResp>transformer())
                .subscribe(new ProgressSubscriber<ExchangeCodeResp>(context, true) {
                    @Override
                    public void _onNext(ExchangeCodeResp exchangeCodeResp) {
                        handleResult(exchangeCodeResp);
                    }

                    public void handleResult(ExchangeCodeResp exchangeCodeResp) {
                        // A null or empty tipMessage falls back to the fixed success text;
                        // otherwise the server's message is shown as it is.
                        if (TextUtils.isEmpty(exchangeCodeResp.tipMessage)) {
                            showTipDialog("恭喜您，优惠券已成功激活，立即使用吧!");
                        } else {
                            showTipDialog(exchangeCodeResp.tipMessage);
                        }
                    }

                    @Override
                    public void _onError(String errorCode, String errorMsg) {
                        ToastUtils.makeToast(context, errorMsg);
                    }
                });
    }

    /**
     * The dialog cannot be cancelled, so the only way out is the confirm button. It posts the
     * update event, then reloads page 1 with refresh true, which replaces the list and the
     * adapter.
     */
    public void showTipDialog(String msg) {
        new AlertDialog(context).build()
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //发送消息  刷新MEFragment
                        RxBus.getInstance().send("need_updata", "刷新MeFragment");
                        // 刷新当前优惠券列表
                        pageNo = 1;
                        requestCoupons(true, pageNo);
                    }
                }).setCancelable(false).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//item点击事件(弹出√弹窗)
        // Positions reported by the list count one leading row before the first coupon, so
        // position 1 opens coupons index 0.
        showCouponDialog(position - 1);
    }

    /**
     * 优惠券弹窗
     */
    private void showCouponDialog(int position) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_discount, null);
        // Every tap builds a new dialog; the field keeps the latest one, which the rent button
        // dismisses.
        discountDialog = new Dialog(context, R.style.ActionCostDialogStyle);
        LinearLayout rentCarLayout = (LinearLayout) contentView.findViewById(R.id.ll_discout_rentnow);
        TextView price = (TextView) contentView.findViewById(R.id.price);
        TextView describe = (TextView) contentView.findViewById(R.id.describe);
        TextView time = (TextView) contentView.findViewById(R.id.time);
        MyTicket.ModelBean.UserCouponListBean userCouponListBean = coupons.get(position);
        // The price text is the currency sign, the amount and the coupon name joined with no
        // separator.
        price.setText("¥" + userCouponListBean.getCouponMoney() + userCouponListBean.getName());
        // Every hyphen in both validity strings becomes a slash, and the two strings are joined
        // with a spaced dash.
        time.setText(userCouponListBean.getStaValidityDate().replace("-", "/") + " - " + userCouponListBean.getEndValidityDate().replace("-", "/"));
        // BC coupons also say they can be stacked within their validity period; every other type
        // shows only the prepayment note.
        if (userCouponListBean.getCouponType().equals("BC")) {
            describe.setText("在有效期内可叠加使用\n不可抵扣预付款");
        } else {
            describe.setText("不可抵扣预付款");
        }
        //确认预约
        rentCarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//确认预约
                // Starts the home screen in short-rent mode, then closes the dialog.
                HomeActivity.startWithServiceType(context, ServiceType.RENT_SHORT);
                discountDialog.dismiss();
            }
        });
        discountDialog.setContentView(contentView);
        Window window = discountDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        discountDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a list request still running when the view goes away; the exchange request is
        // not tracked, so it is not cancelled here.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}

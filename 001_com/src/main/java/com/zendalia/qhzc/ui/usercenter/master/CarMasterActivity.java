/*
 * Shows a car owner's personal center: income figures, an enterprise section, an amount awaiting
 * payment and an order-count badge, each filled from its own network request. `initData` starts
 * two chains. `loadData` fetches the owner center data, then the owner info, and updates the views
 * once both have answered. Alongside it, `checkProvisions` asks whether any provisions need
 * acceptance and, if so, shows a blocking dialog listing them. Every request's `Subscription` goes
 * into the inherited `subscriptions`, and the order count is refetched on each `onResume`.
 * `ownerInfo` is written by `updateViews` and read by the click handlers, so two of the entries
 * stay inert until owner info has loaded.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qhzc.zendalia.com.event.StringEvent;
import qhzc.zendalia.com.model.AcceptProvisionReq;
import qhzc.zendalia.com.model.AcceptProvisionResp;
import qhzc.zendalia.com.model.CarOwnerCenterResp;
import qhzc.zendalia.com.model.CheckProvisionAcceptResp;
import qhzc.zendalia.com.model.CheckProvisionReq;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.QueryCarOwnerOrderCountResp;
import qhzc.zendalia.com.model.QueryErSettleNeedPayResp;
import qhzc.zendalia.com.model.QueryTpcCarOwnerInfoByUmNoResp;
import qhzc.zendalia.com.widget.CustomAlertDialog;
import qhzc.zendalia.com.widget.TitleBar;

import rx.Subscription;
import rx.functions.Action1;

public class CarMasterActivity extends BaseActivity {
    public static final String NEED_AGREE = "need_agree";
    private TitleBar titleBar;
    private TextView incomeText;
    private TextView totalIncomeText;
    //企业
    private LinearLayout enterpriseLayout;
    private TextView enterpriseNameText;
    private TextView waitingPayText;
    private TextView orderCountText;

    private SwipeRefreshLayout refreshLayout;
    /**
     * Last non-null owner info received; null until the first successful load, and kept when a
     * later refresh fails because `updateViews` only replaces it with a non-null response.
     */
    private QueryTpcCarOwnerInfoByUmNoResp ownerInfo;
    private LinearLayout settlementLayout;
    /**
     * Inflated once by `createProvisionView` and reused; only its adapter and layout manager are
     * replaced on later calls.
     */
    private ProvisionDialog provisionDialog;
    /**
     * Kept as a field so `onAcceptSuccess` can dismiss the dialog once the server confirms
     * acceptance.
     */
    private CustomAlertDialog provisionAlert;

    /**
     * Called with the owner center response, and also with null when the request fails, so
     * implementations must accept null.
     */
    interface OwnerCenterCallback {
        void onSuccess(CarOwnerCenterResp result);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The two calls start independent requests; neither waits on the other's result.
        loadData();
        checkProvisions();
    }

    private void loadData() {
        // The spinner is turned off only in `onOwnerInfoLoaded`. Both fetch helpers in this chain
        // call back with null on error, so it stops even when a request fails. The pending-fee
        // request never touches it.
        refreshLayout.setRefreshing(true);
        // Owner info is requested only after the owner center callback fires, and the center
        // response is passed along so both responses update the views together.
        subscriptions.add(fetchCarOwnerCenter(activity, this::loadOwnerInfo));
        // The raw `Action1` receives the typed response, which `call` casts back before displaying
        // it.
        subscriptions.add(fetchNeedPayFee(activity,new Action1() {

            @Override
            public void call(Object o) {
                showNeedPay((QueryErSettleNeedPayResp) o);
            }

            public void showNeedPay(QueryErSettleNeedPayResp queryErSettleNeedPayResp) {
                try {
                    // Example: "12.50" shows "12.50元待支付". "0", "-3", empty or null clear the text.
                    // A non-numeric value throws inside `parseDouble`, and the catch leaves the
                    // previous text unchanged.
                    if (queryErSettleNeedPayResp != null && !TextUtils.isEmpty(queryErSettleNeedPayResp.getNeedPayFee())
                            && Double.parseDouble(queryErSettleNeedPayResp.getNeedPayFee()) > 0) {
                        waitingPayText.setText(queryErSettleNeedPayResp.getNeedPayFee() + "元待支付");
                    } else {
                        waitingPayText.setText("");
                    }
                } catch (Exception e) {

                }
            }
        }));
    }

    /**
     * Second step of the `loadData` chain; `ownerCenterResp` may be null if the first request
     * failed.
     */
    private void loadOwnerInfo(CarOwnerCenterResp ownerCenterResp) {
        subscriptions.add(fetchOwnerInfo(activity, resp -> onOwnerInfoLoaded(ownerCenterResp, resp)));
    }

    private void onOwnerInfoLoaded(CarOwnerCenterResp ownerCenterResp,
                                   QueryTpcCarOwnerInfoByUmNoResp ownerInfoResp) {
        refreshLayout.setRefreshing(false);
        updateViews(ownerCenterResp, ownerInfoResp);
    }

    @Override
    protected void onResume() {
        // Refetched on every resume, so the badge reflects orders changed in screens opened from
        // here. On a request error the callback is not called and the badge keeps its previous
        // state.
        subscriptions.add(
                fetchOrderCount(activity,new Action1() {
                    @Override
                    public void call(Object o) {
                        showOrderCount((QueryCarOwnerOrderCountResp) o);
                    }

                    public void showOrderCount(QueryCarOwnerOrderCountResp queryCarOwnerOrderCountResp) {
                        try{
                            // Example: "5" shows a badge reading "5". Empty, null or "0" hide it,
                            // and "abc" makes `parseInt` throw, which the catch also turns into
                            // hidden.
                            if (queryCarOwnerOrderCountResp != null
                                    && !TextUtils.isEmpty(queryCarOwnerOrderCountResp.getTotalSize())
                                    && Integer.parseInt(queryCarOwnerOrderCountResp.getTotalSize()) > 0) {
                                orderCountText.setVisibility(View.VISIBLE);
                                orderCountText.setText(queryCarOwnerOrderCountResp.getTotalSize());
                            } else {
                                orderCountText.setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                            orderCountText.setVisibility(View.GONE);
                        }
                    }
                })
        );
        super.onResume();
    }

    public void checkProvisions() {

        // Sends an empty request; errors are swallowed by the empty `_onError`, so a failed check
        // simply shows no dialog.
        subscriptions.add(Network.getBNApi().checkProvisionAcceptByType(new OutMessage<CheckProvisionReq>(new CheckProvisionReq()))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<CheckProvisionAcceptResp>(activity,false){
                    @Override
                    public void _onNext(CheckProvisionAcceptResp checkProvisionAcceptResp) {
                        onCheckResult(checkProvisionAcceptResp);
                    }

                    @Override
                    public void _onError(String errorCode, String message) {

                    }

                    public void onCheckResult(CheckProvisionAcceptResp checkProvisionAcceptResp) {
                        // The dialog appears only for a non-empty list. The response object itself
                        // is not null-checked here.
                        if (checkProvisionAcceptResp.getProvisionList()!=null && checkProvisionAcceptResp.getProvisionList().size()>0){
                            showProvisionDialog(checkProvisionAcceptResp.getProvisionList());
                        }
                    }
                }));
    }

    /**
     * Builds a dialog with both cancel flags set to false and two buttons. Declining finishes the
     * whole activity. Agreeing sends the listed provision IDs, and this listener does not dismiss
     * the dialog itself; `onAcceptSuccess` does that after the server replies.
     */
    private void showProvisionDialog(List<CheckProvisionAcceptResp.ProvisionListBean> list) {
        provisionAlert = new CustomAlertDialog.CustomAlertDialogBuilder(activity)
                .setTitle("温馨提示")
                .setCustomView(createProvisionView(list))
                .setCancelable(false, false)
                .setLeftButton("暂不同意", new CustomAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CustomAlertDialog dialog, View v) {
                        finish();
                    }
                })
                .setRightButton("已阅读并同意", new CustomAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CustomAlertDialog dialog, View v) {
                        acceptProvisions(extractProvisionIds(list));
                    }
                })
                .show();
    }

    /**
     * On failure the server message is toasted and the dialog stays up, leaving the user to agree
     * again or decline.
     */
    private void acceptProvisions(List<String> strings) {
        AcceptProvisionReq acceptProvisionReq = new AcceptProvisionReq();
        acceptProvisionReq.setProvisionIdList(strings);
        subscriptions.add(Network.getBNApi().acceptProvision(new OutMessage<AcceptProvisionReq>(acceptProvisionReq))
                .compose(new ResponseTransformer(activity, 112).transformer())
                .subscribe(new ProgressSubscriber<AcceptProvisionResp>(activity, true) {
                    @Override
                    public void _onNext(AcceptProvisionResp acceptProvisionResp) {
                        onAcceptSuccess(acceptProvisionResp);
                    }

                    @Override
                    public void _onError(String s, String s1) {
                        ToastUtils.toast(CarMasterActivity.this.activity, s1);
                    }


                    public void onAcceptSuccess(AcceptProvisionResp acceptProvisionResp) {
                        // Guarded so a late success after the dialog is gone does nothing.
                        if (provisionAlert != null && provisionAlert.isShowing()) {
                            provisionAlert.dismiss();
                        }
                    }
                }));
    }
    /**
     * Returns IDs in list order; a null or empty list yields an empty list, never null. A bean's
     * ID is added as-is even if null.
     */
    private List<String> extractProvisionIds(List<CheckProvisionAcceptResp.ProvisionListBean> list) {
        List<String> provisionIdList = new ArrayList<>();
        if(list==null||list.size()<=0){
            return provisionIdList;
        }
        for(CheckProvisionAcceptResp.ProvisionListBean bean:list){
            provisionIdList.add(bean.getProvisionId());
        }
        return provisionIdList;
    }

    /**
     * Inflates the dialog layout once with no parent; each call then sets a fresh
     * `LinearLayoutManager` and a new adapter over the given list before returning the reused root
     * view.
     */
    private View createProvisionView(List<CheckProvisionAcceptResp.ProvisionListBean> list) {
        if (provisionDialog==null){
               provisionDialog = new ProvisionDialog(((LayoutInflater)activity.getSystemService("layout_inflater")).inflate(R.layout.dialog_check_provision,null));
        }
        provisionDialog.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        provisionDialog.recyclerView.setAdapter(new ProvisionAdapter(list));
        return provisionDialog.rootView;
    }
    /**
     * Holds the inflated provision dialog layout together with its list view.
     */
    class ProvisionDialog {
        View rootView;
        RecyclerView recyclerView;
        ProvisionDialog(View rootView){
            this.rootView=rootView;
            recyclerView=rootView.findViewById(R.id.recycler_view);
        }
    }

    /**
     * Lists provision names; a null list is replaced by an empty one, so `getItemCount` never
     * fails.
     */
    class ProvisionAdapter extends RecyclerView.Adapter<ProvisionViewHolder>{
        private List<CheckProvisionAcceptResp.ProvisionListBean> provisions;
        ProvisionAdapter(List<CheckProvisionAcceptResp.ProvisionListBean> list){
            provisions = list;
            if (provisions ==null){
                provisions = new ArrayList<>();
            }
        }
        @NonNull
        @Override
        public ProvisionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            return new ProvisionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pub_item_provation_single,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull ProvisionViewHolder holder, int position) {
            holder.itemText.setText(provisions.get(position).getProvisionName());
            // Each click opens the provision's URL in `WebviewActivity`.
            holder.itemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind time to pick the clicked provision.
                    CheckProvisionAcceptResp.ProvisionListBean bean = provisions.get(position);
                    // Example: a URL containing "pdf" is wrapped by `WebUrls.getPdfViewUrl`
                    // together with the provision name. Any other URL, including an empty or null
                    // one, is opened unchanged.
                    if (!TextUtils.isEmpty(bean.getProvisionUrl())&&bean.getProvisionUrl().contains("pdf")){
                        WebviewActivity.start(activity, WebUrls.getPdfViewUrl(bean.getProvisionUrl(),bean.getProvisionName()));
                    }else {
                        WebviewActivity.start(activity, bean.getProvisionUrl());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return provisions.size();
        }
    }
    class ProvisionViewHolder extends RecyclerView.ViewHolder{
          public TextView itemText;
        public ProvisionViewHolder(@NonNull View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.tv_item);
        }
    }
    /**
     * Static helper that posts an empty request for owner info. On success the callback receives
     * the response. On error it receives null and the server message is toasted, so callers must
     * handle null.
     */
    public static Subscription fetchOwnerInfo(Context context,
                                              Action1<QueryTpcCarOwnerInfoByUmNoResp> callback) {
        return Network.getBNApi().queryTpcCarOwnerInfoByUmNo(
                new OutMessage<>(new Empty()))
                .compose(new ResponseTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber<QueryTpcCarOwnerInfoByUmNoResp>(context, false) {
                    @Override
                    public void _onNext(QueryTpcCarOwnerInfoByUmNoResp result) {
                        handleResult(result);
                    }

                    @Override
                    public void _onError(String errorCode,String message) {
                        callback.call(null);
                        ToastHelper.showToast(context, message);
                    }

                    public void handleResult(QueryTpcCarOwnerInfoByUmNoResp result) {
                        callback.call(result);
                    }

                });
    }

    /**
     * Same shape as `fetchOwnerInfo` but for owner center data; the error path calls
     * `onSuccess(null)` before the toast.
     */
    public static Subscription fetchCarOwnerCenter(Context context,
                                                   OwnerCenterCallback callback) {
        return Network.getBNApi().carOwnerCenter(
                new OutMessage<>(new Empty()))
                .compose(new ResponseTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber<CarOwnerCenterResp>(context, false) {
                    @Override
                    public void _onNext(CarOwnerCenterResp result) {
                        handleResult(result);
                    }

                    @Override
                    public void _onError(String errorCode,String message) {
                        callback.onSuccess(null);
                        ToastHelper.showToast(context, message);
                    }

                    public void handleResult(CarOwnerCenterResp result) {
                        callback.onSuccess(result);
                    }



                });
    }

    /**
     * Unlike the two static helpers, the error path only toasts and never calls the callback, so
     * the pending-fee text keeps its last value.
     */
    private Subscription fetchNeedPayFee(Context context,Action1<QueryErSettleNeedPayResp> callback){
        return Network.getBNApi().queryErSettleNeedPay(new OutMessage<>(new Empty()))
                .compose(new ResponseTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber<QueryErSettleNeedPayResp>(context, false) {
                    @Override
                    public void _onNext(QueryErSettleNeedPayResp result) {
                        handleResult(result);
                    }

                    @Override
                    public void _onError(String errorCode,String message) {
                        ToastHelper.showToast(context, message);
                    }

                    public void handleResult(QueryErSettleNeedPayResp result) {
                        callback.call(result);
                    }

                });
    }

    /**
     * The error path only toasts; the callback runs on success alone.
     */
    private Subscription fetchOrderCount(Context context, Action1<QueryCarOwnerOrderCountResp> callback) {

        return Network.getBNApi().queryCarOwnerOrderCount(
                new OutMessage<>(new Empty())).
                compose(new ResponseTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber<QueryCarOwnerOrderCountResp>(context, false) {

                    @Override
                    public void _onNext(QueryCarOwnerOrderCountResp result) {
                        handleResult(result);
                    }

                    @Override
                    public void _onError(String errorCode,String message) {
                        ToastHelper.showToast(context, message);
                    }

                    public void handleResult(QueryCarOwnerOrderCountResp result) {
                        callback.call(result);
                    }

                });
    }

    /**
     * Either argument may be null, and each is handled separately. Income fields are overwritten
     * only when non-empty, so a blank value keeps the previous figure. Example: an `incomeAmount`
     * of "88.00" shows "88.00元".
     */
    private void updateViews(CarOwnerCenterResp ownerCenterResp,
                             QueryTpcCarOwnerInfoByUmNoResp queryTpcCarOwnerInfoByUmNoResp) {
        if (ownerCenterResp != null) {
            if (!TextUtils.isEmpty(ownerCenterResp.getIncomeAmount())) {
                incomeText.setText(ownerCenterResp.getIncomeAmount() + "元");
            }
            if (!TextUtils.isEmpty(ownerCenterResp.getTotalCarIncome())) {
                totalIncomeText.setText(ownerCenterResp.getTotalCarIncome() + "元");
            }
        }
        if (queryTpcCarOwnerInfoByUmNoResp != null) {
            ownerInfo = queryTpcCarOwnerInfoByUmNoResp;
            // Enterprise mode needs `tpcType` "1" and a non-empty enterprise name. Any other
            // combination hides the enterprise section and uses the plain title.
            if (TextUtils.equals(queryTpcCarOwnerInfoByUmNoResp.getTpcType(), "1")
                    && !TextUtils.isEmpty(queryTpcCarOwnerInfoByUmNoResp.getEntName())) {
                enterpriseLayout.setVisibility(View.VISIBLE);
                enterpriseNameText.setText(queryTpcCarOwnerInfoByUmNoResp.getEntName());
                titleBar.setTitle("企业车主个人中心");
            } else {
                enterpriseLayout.setVisibility(View.GONE);
                titleBar.setTitle("车主个人中心");
            }
            // The settlement section is shown only when `carOwnerAccType` equals "1".
            if(TextUtils.equals("1",queryTpcCarOwnerInfoByUmNoResp.getCarOwnerAccType())){
                settlementLayout.setVisibility(View.VISIBLE);
            }else {
                settlementLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onViewClick(View v) {
    }

    @Override
    protected void initListener() {
        // Registration is guarded so a second `initListener` call does not register this instance
        // twice; `onDestroy` unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // This local, typed as this class, is what the method references below and the anonymous
        // listener's `Intent` use.
        CarMasterActivity activity = this;
        findViewById(R.id.ll_master_profit_last).setOnClickListener(activity::openProfitDetails);
        findViewById(R.id.rl_master_car).setOnClickListener(activity::openMyCar);
        findViewById(R.id.rl_center_order).setOnClickListener(activity::openOrderList);
        findViewById(R.id.rl_incom).setOnClickListener(activity::openProfit);
        findViewById(R.id.rl_total_incom).setOnClickListener(activity::openTotalIncome);
        findViewById(R.id.ll_change_user).setOnClickListener(activity::closeActivity);
        findViewById(R.id.rl_take_order).setOnClickListener(activity::openInitiativeOrder);
        findViewById(R.id.rl_master_machine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity,MachineCostActivity.class));
            }
        });
    }

    /**
     * Does nothing until owner info with a non-empty `tpcType` is loaded. "0" starts the details
     * screen with "103"; any other type uses "104".
     */
    private void openProfitDetails(View view) {
        if (ownerInfo == null || TextUtils.isEmpty(ownerInfo.getTpcType())) {
            return;
        }
        if (TextUtils.equals(ownerInfo.getTpcType(), "0")) {
            MasterProfitDetailsActivity.start(activity, "103");
        } else {
            MasterProfitDetailsActivity.start(activity, "104");
        }
    }

    /**
     * Requires loaded owner info with a car owner ID, then passes the whole `ownerInfo` object as
     * an extra, so its type must be one that `putExtra` accepts.
     */
    private void openMyCar(View view) {
        if (ownerInfo == null || TextUtils.isEmpty(ownerInfo.getCarOwnerId())) {
            return;
        }
        startActivity(new Intent(activity,MasterCarActivity.class)
        .putExtra("master_car_owner_info",ownerInfo));
    }

    private void openOrderList(View view) {
        startActivity(new Intent(activity,MasterOrderListActivity.class));
    }

    private void openProfit(View view) {
        startActivity(new Intent(activity,MasterProfitActivity.class));
    }

    private void openTotalIncome(View view) {
        startActivity(new Intent(activity,MasterTotalIncomDetailsActivity.class));
    }

    /**
     * Bound to the change-user entry; it only finishes this activity.
     */
    private void closeActivity(View view) {
        finish();
    }

    private void openInitiativeOrder(View view) {
        startActivity(new Intent(activity,MasterInitiativeOrderActivity.class));
    }

    /**
     * Any `StringEvent` reloads the owner data and pending fee on the main thread, whatever its
     * content. Order count and provisions are not refetched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringEvent event) {
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The `isRegistered` check matches the guarded registration in `initListener`.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Assigns the views that `loadData` and `updateViews` write to, so it must have run before any
     * data arrives.
     */
    @Override
    protected void initView() {
        titleBar=findViewById(R.id.titleBar);
        incomeText = (TextView) findViewById(R.id.tv_master_last);
        totalIncomeText = (TextView) findViewById(R.id.tv_master_accumu_incom);
        enterpriseLayout = (LinearLayout) findViewById(R.id.ll_enterprise);
        enterpriseNameText = (TextView) findViewById(R.id.tv_enterprice_name);
        waitingPayText = (TextView) findViewById(R.id.tv_wating_pay);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipy_refresh_layout);
        settlementLayout=(LinearLayout)findViewById(R.id.layout_sy);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.text_blue_light));
        // Pull-to-refresh reruns `loadData` only, restarting the spinner; the order count and
        // provision check are not repeated.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        orderCountText=(TextView)findViewById(R.id.tv_order_count);
    }

    @Override
    protected int getLayoutId() {
        // Layout whose IDs `initView` and `initListener` look up.
        return R.layout.activity_self_carmaster;
    }

}

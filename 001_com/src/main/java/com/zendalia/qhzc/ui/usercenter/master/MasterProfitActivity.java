/*
 * Shows the car owner's income balance and frozen amount, and routes the withdraw, detail and
 * bank-card actions. Loading is a chain of three requests: owner-center data, then the bound bank
 * card, then owner info, each started from the previous callback. The swipe indicator set at the
 * start is cleared only when owner info arrives. The results are kept in fields that the click
 * handlers read later, so a tap before the chain finishes sees nulls and either shows a toast or
 * does nothing. Pull-to-refresh, any StringEvent on the bus, or a successful bank-binding result
 * restarts the whole chain.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qhzc.zendalia.com.event.StringEvent;
import qhzc.zendalia.com.model.BankCardQueryResp;
import qhzc.zendalia.com.model.CarOwnerCenterResp;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.QueryTpcCarOwnerInfoByUmNoResp;
import app.util.DialogUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 车主 我的收益
 *
 */

public class MasterProfitActivity extends BaseActivity {
    private TextView incomeText;//收益余额

    private TextView holdMoneyText;//待解冻金额
    private SwipeRefreshLayout refreshLayout;

    /**
     * Last non-null owner-center response; a null response keeps the previous value, so the
     * withdraw checks may use older data.
     */
    private CarOwnerCenterResp carOwnerCenter;//车主中心数据

    private BankCardQueryResp bankCardInfo;

    private QueryTpcCarOwnerInfoByUmNoResp ownerInfo;

    /**
     * Recomputed on every bank-card load; true only when the response exists and has a non-empty
     * id.
     */
    private boolean hasBankCard = false;//银行卡是否绑定

    /**
     * Set only by a non-null owner-info response; any tpcType other than "0", including null,
     * counts as enterprise.
     */
    private boolean isEnterpriseOwner = false;//是不是企业车主

    /**
     * Request code for the bank-binding screens, matched in onActivityResult to decide whether to
     * reload.
     */
    private int requestCode = 1000;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_profit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadOwnerCenter();
    }
    private void loadOwnerCenter() {
        // The indicator stays on through all three chained requests and is turned off in
        // onOwnerInfoLoaded.
        refreshLayout.setRefreshing(true);
        subscriptions.add(CarMasterActivity.fetchCarOwnerCenter(activity, resp -> onOwnerCenterLoaded(resp)));
    }

    private void onOwnerCenterLoaded(CarOwnerCenterResp resp) {
        // The chain goes on to the bank-card request even when this response is null.
        if(resp != null) {
            carOwnerCenter = resp;
            showIncome(resp);
        }
        loadBankCard();
    }


    /**
     * 加载绑定银行卡数据
     */
    private void loadBankCard() {
        subscriptions.add(queryBankCard(activity, resp -> onBankCardLoaded(resp)));
    }

    private void onBankCardLoaded(BankCardQueryResp resp) {
        if(resp != null && !TextUtils.isEmpty(resp.getId())) {
            hasBankCard = true;
        }else {
            hasBankCard = false;
        }
        // Stored as it is, including null; withdraw needs both hasBankCard and a non-null
        // bankCardInfo.
        bankCardInfo = resp;
        loadOwnerInfo();
    }
    private void loadOwnerInfo() {
        subscriptions.add(CarMasterActivity.fetchOwnerInfo(activity, resp -> onOwnerInfoLoaded(resp)));
    }

    private void onOwnerInfoLoaded(QueryTpcCarOwnerInfoByUmNoResp resp) {
        // End of the load chain, so the refresh indicator is cleared here whatever the response.
        refreshLayout.setRefreshing(false);
        if(resp != null) {
            ownerInfo = resp;

            // For example, tpcType "0" gives a personal owner, while "1" or a missing value gives
            // an enterprise owner.
            if(TextUtils.equals(resp.getTpcType(), "0")) {
                isEnterpriseOwner = false;
            }else {
                isEnterpriseOwner = true;
            }
        }
    }


    /**
     * 查询银行卡
     */
    public static Subscription queryBankCard(Context context, final Action1<BankCardQueryResp> callback) {
        // Reusable bank-card lookup: the callback gets the card on success and null on error, so a
        // caller chained on it continues in both cases.
        return Network.getBNApi().bankCardQuery(new OutMessage<Empty>(new Empty()))
                .compose(new ResponseTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void _onNext(Object t) {
                        onBankCardQueried((BankCardQueryResp) t);
                    }

                    private void onBankCardQueried(BankCardQueryResp card) {
                        callback.call(card);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // Calling back with null before the toast keeps a caller's load chain
                        // running when the query fails.
                        callback.call(null);
                        ToastHelper.showToast(context, message);
                    }
                });
    }

    /**
     * 展示收益数据
     */
    private void showIncome(CarOwnerCenterResp resp) {
        // Empty values leave whatever text the views already show; the frozen amount gets a yuan
        // suffix, while the balance is shown bare.
        if(!TextUtils.isEmpty(resp.getIncomeAmount())){
            incomeText.setText(resp.getIncomeAmount());
        }
        if(!TextUtils.isEmpty(resp.getUnFreezeAmount())){
            holdMoneyText.setText(resp.getUnFreezeAmount()+"元");
        }
    }

    @Override
    protected void initListener() {
        // The guard avoids a second registration if initListener runs again; onDestroy undoes the
        // registration.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        findViewById(R.id.bn_cash).setOnClickListener(v -> onCashClick(v));

        findViewById(R.id.rl_profit_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Owner info decides the account type: tpcType "0" opens details for "103", "1"
                // opens details for "104", and any other value opens nothing.
                if(ownerInfo == null)
                    return;
                if(TextUtils.equals(ownerInfo.getTpcType(), "0")) {
                    MasterProfitDetailsActivity.start(activity, "103");
                } else if(TextUtils.equals(ownerInfo.getTpcType(), "1")) {
                    MasterProfitDetailsActivity.start(activity, "104");
                }
            }
        });
        findViewById(R.id.rl_profit_bank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MasterBankListActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.tv01).setOnClickListener(v -> showFrozenTip(v));
        findViewById(R.id.tv_02).setOnClickListener(v -> showProfitTip(v));
    }

    private void onCashClick(View v) {
        // Withdraw needs loaded owner-center data, an income of at least 100, a bound card and
        // owner info, checked in that order.
        if(carOwnerCenter == null) {
            showToast("请刷新");
            return;
        }
        try{
            // For example, "99.5" shows the under-100 dialog, while "150" with a card and tpcType
            // "0" opens the withdraw screen with 150.0 and "103"; a value that fails to parse goes
            // to the catch and nothing is shown.
            double income = Double.parseDouble(carOwnerCenter.getIncomeAmount());
            if(income < 100){
                showAlertDialog("金额不满100，暂无法申请提现", false);
                return;
            }
            if(hasBankCard) {
                // If a card is flagged but owner info or card data is still null, or tpcType is
                // neither "0" nor "1", the tap does nothing.
                if(bankCardInfo != null && ownerInfo != null) {
                    if(TextUtils.equals(ownerInfo.getTpcType(), "0")) {
                        ProfitDrawalActivity.start(activity, bankCardInfo, Double.parseDouble(carOwnerCenter.getIncomeAmount()), "103");
                    } else if(TextUtils.equals(ownerInfo.getTpcType(), "1")) {
                        ProfitDrawalActivity.start(activity, bankCardInfo, Double.parseDouble(carOwnerCenter.getIncomeAmount()), "104");
                    }
                }
            }else {
                // Only the confirm button has a handler; it opens the binding screen chosen in
                // onBankUploadDialog.
                DialogUtils.showNonCancelableTitledDialog(activity, "温馨提示", "请先绑定提现银行卡，再进行提现。", "暂不提现", "去绑定", null,
                        (dialog, which) -> onBankUploadDialog(dialog, which));
            }
        }catch (Exception ex){
        }

    }

    private void onBankUploadDialog(CustomAlertDialog dialog, View which) {
        if(ownerInfo == null) {
            showToast("请刷新");
            return;
        }
        // Enterprise owners bind with the enterprise name and personal owners with the customer
        // name; both screens use requestCode, so a successful return triggers a reload.
        if(isEnterpriseOwner) {
            Intent intent = new Intent(activity, MasterEnterpriseBankUploadActivity.class);
            intent.putExtra("owner_name", ownerInfo.getEntName());
            startActivityForResult(intent, requestCode);
        }else {
            Intent intent = new Intent(activity, MasterBankUploadActivity.class);
            intent.putExtra("owner_name", ownerInfo.getCustName());
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 显示冻结规则
     */
    private void showFrozenTip(View view) {
        DialogUtils.showPositiveDialogNoCancel(activity, "待解冻金额", "订单完成后15天后将会解冻至收益余额中", "我知道了", null);
    }
    /**
     * 显示收益说明
     */
    private void showProfitTip(View view) {
        DialogUtils.showPositiveDialogNoCancel(activity, "收益余额",  "已完成结算，并已到账的收益，可申请提现", "我知道了", null);
    }

    @Override
    protected void initView() {
        incomeText = (TextView) findViewById(R.id.tv_master_incom);
        holdMoneyText = (TextView) findViewById(R.id.tv_hold_money);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipy_refresh_layout);

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.text_blue_light));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOwnerCenter();
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The parameter shadows the field, so this.requestCode is the value the binding screens
        // were started with.
        if(resultCode == Activity.RESULT_OK && requestCode == this.requestCode)
            loadOwnerCenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Any StringEvent, whatever its content, reloads the income data on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringEvent stringEvent) {
        loadOwnerCenter();
    }
}

/*
 * Runs the wallet screen. It loads the user's balance, shows it with the deposit and the
 * password-free payment state, and keeps the last response in balanceResp. The loading flag lets
 * only one balance request run at a time. The first load happens in initData; later loads follow
 * pull-to-refresh, RESULT_OK returns from screens started for result, a confirmed unsign, a
 * successful refund, and a signed status found in onNewIntent. Row clicks go through onViewClick,
 * and most of them open other screens. Alipay signing goes out with a return URL, and onNewIntent
 * recognises that URL when control comes back and queries the signing result.
 */
package com.zendalia.qhzc.ui.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.QueryUserBalanceResp;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.QueryUserBalanceReq;
import com.zendalia.qhzc.model.RefundReq;
import com.zendalia.qhzc.model.RefundResp;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.utils.AlipayAgreementUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.utils.ZXregisterUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.PopWinGuarantee;

import app.umeng.Statistics;

import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.UserAuthStepBean;

import qhzc.zendalia.com.model.AliAgreementUnsignReq;
import qhzc.zendalia.com.model.AliAvoidClosePayReq;
import qhzc.zendalia.com.model.AliAvoidCloseQueryReq;
import qhzc.zendalia.com.model.ReinurseInfoReq;
import qhzc.zendalia.com.model.ReinurseInfoResp;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.HtmlTextUtils;
import app.util.LoadingDialog;
import app.util.StatusUtils;
import qhzc.zendalia.com.widget.ActionSheetDialog;
import qhzc.zendalia.com.widget.CustomAlertDialog;
import qhzc.zendalia.com.widget.TitleBar;

import rx.functions.Action1;
import rx.functions.ActionN;

/**
 * 我的资产
 */
public class WalletActivity extends BaseActivity {

    /**
     * Request codes for screens started for result. onActivityResult reloads the balance when a
     * screen started with any of these four codes returns RESULT_OK.
     */
    private static final int REQUEST_CHARGE = 1000;
    private static final int REQUEST_REFRESH = 1002;
    private static final int REQUEST_DEPOSIT = 1003;
    private static final int REQUEST_BONUS = 1004;
    /**
     * Shows the available balance, or "0.00" when the response field is null.
     */
    TextView moneyText;

    private TitleBar titleBar;
    private TextView depositText;

    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout mianmiLayout;
    private TextView mianmiText;

    /**
     * Set just before a balance request and cleared on both success and error. While it is true,
     * loadBalance returns at once and pull-to-refresh is ignored.
     */
    private boolean loading;

    /**
     * Created on the first tap of the title bar's right picture and reused on later taps.
     */
    private PopWinGuarantee guaranteePopWin;
    /**
     * Last successful balance response, null until the first load succeeds. Several handlers read
     * it and do nothing, or show a toast, while it is null.
     */
    private QueryUserBalanceResp balanceResp;

    /**
     * Holds the explanation layout, inflated once on the first explanation dialog and reused by
     * every later one.
     */
    private ExplainViews explainViews;

    @Override
    protected void initData(Bundle bundle) {

        // The first load shows both the error toast and the blocking loading dialog.
        loadBalance(true, true);
    }

    @Override
    protected void initListener() {
        // mianmiLayout is looked up in initView, so that method must already have run or this line
        // throws NullPointerException.
        mianmiLayout.setOnClickListener(this);

    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        // Dispatches on the clicked view's id: the back item finishes the screen and the right
        // picture opens the refund menu popup.
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.title_bar_back:
                        finish();
                        break;
                    case R.id.title_bar_right_pic:
                        //退款菜单
                        showPopWin();
                        break;
                }
            }
        });
        moneyText = (TextView) findViewById(R.id.money);

        depositText = (TextView) findViewById(R.id.tv_deposit);

        // Each of these rows is handled by onViewClick, because the activity itself is passed as
        // their listener.
        findViewById(R.id.rl_wallet_conpon).setOnClickListener(this);
        findViewById(R.id.rl_wallet_transaction_detail).setOnClickListener(this);
        findViewById(R.id.rl_wallet_gua).setOnClickListener(this);
        findViewById(R.id.rl_wallet_note).setOnClickListener(this);
        findViewById(R.id.bn_wallet_input).setOnClickListener(this);
        findViewById(R.id.rl_wallet_claim).setOnClickListener(this);
        findViewById(R.id.rl_wallet_violation).setOnClickListener(this);
        findViewById(R.id.tv_wallet).setOnClickListener(this);
        findViewById(R.id.rl_driving_license).setOnClickListener(this);
        findViewById(R.id.rl_wallet_bonus).setOnClickListener(this);

        mianmiLayout = (RelativeLayout) findViewById(R.id.rl_mianmi);
        mianmiText = (TextView) findViewById(R.id.tv_mianmi);

        setupRefreshLayout();
    }

    private void setupRefreshLayout() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipy_refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.color_base));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a load is running starts nothing new. That running load's callbacks
                // call setRefreshing(false), which stops the spinner.
                if (loading) return;
                // Shows an error toast but no progress dialog, since the swipe spinner already
                // shows progress.
                loadBalance(true, false);
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.rl_wallet_conpon: {
                // The current time in milliseconds is appended as a query value, so each opening
                // uses a different URL.
                String h5 = "https://m.carrental.example/app/couponsList/couponsList.html?r=" + System.currentTimeMillis();
                Intent in = new Intent(WalletActivity.this, WebviewActivity.class);
                in.putExtra(Constans.htmlUrlKey, h5);
                startActivity(in);
                Statistics.INSTANCE.userCenterEvent(activity, "coupon_page");//点击我的钱包中的优惠券按钮埋点
            }
            break;

            case R.id.rl_wallet_transaction_detail: {
                Intent in = new Intent(activity, TranscationDetailActivity.class);
                startActivity(in);
            }
            break;
            case R.id.rl_driving_license: {//驾驶证保证金详情
                // Opens only when a balance has loaded and the license deposit string is
                // non-empty; otherwise the tap does nothing.
                if (balanceResp != null && !TextUtils.isEmpty(balanceResp.getVehicleLicenseDeposit())) {
                    DrivingLisenseDeptActivity.start(this, balanceResp.getVehicleLicenseDeposit());
                }
            }
            break;
            case R.id.bn_wallet_input: {//中信注册成功后进入充值界面
                // The charge screen is opened only from the callback passed to
                // citicMemberSignApply. It is started for result, so a RESULT_OK return reloads
                // the balance.
                ZXregisterUtils.newInstance().citicMemberSignApply(activity, new Action1() {
                    @Override
                    public void call(Object o) {
                        Statistics.INSTANCE.walletEvent(activity, "wallet_recharge_2");//充值埋点
                        startActivityForResult(new Intent(activity, ChargeMoneyActivity.class), REQUEST_CHARGE);
                    }
                });
            }
            break;

            case R.id.rl_wallet_gua: {//保证金
                startActivityForResult(new Intent(activity, GuaranteeDepositActivity.class), REQUEST_DEPOSIT);
                Statistics.INSTANCE.walletEvent(activity, "wallet_deposit");//点击我的资产中的保证金按钮埋点
            }
            break;
            case R.id.rl_wallet_claim: {//理赔款
                startActivity(new Intent(activity, ClaimRefundListActivity.class));
                Statistics.INSTANCE.walletEvent(activity, "laim_refund_entra");//点击我的资产中的理赔款项按钮埋点
            }
            break;
            case R.id.rl_wallet_note: {
                startActivity(new Intent(activity, InvoiceManagerActivity.class));
            }
            break;
            case R.id.rl_wallet_violation: {
                startActivity(new Intent(activity, ViolationGuaranteeActivity.class));
            }
            break;
            case R.id.tv_wallet: {//账户余额说明入口,显示余额说明
                // Any exception thrown while building or sending the request is printed and
                // swallowed, so this tap cannot end the activity.
                try {
                    queryBalanceDetail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case R.id.rl_wallet_bonus: {//红包金奖励
                // The reward balance string is handed to BonusActivity under the extra key
                // "bonus_amount". A RESULT_OK return triggers a reload.
                if (balanceResp != null && !TextUtils.isEmpty(balanceResp.getRewardBalance())) {
                    Intent intent = new Intent(activity, BonusActivity.class);
                    intent.putExtra("bonus_amount", balanceResp.getRewardBalance());
                    startActivityForResult(intent, REQUEST_BONUS);
                }
            }
            break;
            case R.id.rl_mianmi: {//支付宝免密支付
                // Without a loaded response the nopay flag is unknown, so the user only gets a
                // retry toast.
                if (balanceResp == null) {
                    ToastUtils.makeToast(activity, "请稍后再试");
                    return;
                }
                // When StatusUtils.isStatusTwoRepeat accepts the nopay flag, this branch starts
                // signing after an auth check. Otherwise it offers to unsign. onBalanceLoaded
                // labels the state by a separate test, the flag being exactly "1".
                if (StatusUtils.isStatusTwoRepeat(balanceResp.getNopayFlag())) {
                    // The same value 119 is passed to checkAuthAsync and isAuthPassed, so signing
                    // goes ahead only when the auth step returned for that check passes.
                    UserAuthHelper.checkAuthAsync(activity, 119, new Action1() {
                        @Override
                        public void call(Object o) {
                            onAuthStep((UserAuthStepBean) o);
                        }

                        public void onAuthStep(UserAuthStepBean bean) {
                            if (UserAuthHelper.isAuthPassed(activity, 119, bean)) {
                                LoadingDialog.showLoadingCancelable(activity, false);
                                AliAvoidClosePayReq req = new AliAvoidClosePayReq();
                                // onNewIntent matches this exact string to recognise the return
                                // from signing, so the two must be changed together.
                                req.setReturnUrl("qhzc://www.carrental.example/mianmi/guarantee_deposit");
                                AlipayAgreementUtils.getInstance().alipayAgreementSign(activity, req, new ActionN() {
                                    @Override
                                    public void call(Object... args) {
                                        LoadingDialog.dismissLoading();
                                        // The callback gets a boolean success flag in args[0] and
                                        // a string in args[1]. On success the string goes to
                                        // go2alipayAgreement; on failure it is shown as a message.
                                        // The loading dialog is dismissed first on both paths.
                                        if ((boolean) args[0]) {
                                            AlipayAgreementUtils.getInstance().go2alipayAgreement(activity, (String) args[1]);
                                        } else {
                                            showAlertDialog((String) args[1], false);
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {//未解约，显示取消免密支付授权dialog
                    showUnsignDialog();
                }
            }
            break;
        }
    }

    /**
     * 客户账户管理-明细类型说明
     */
    private void queryBalanceDetail() {
        Statistics.INSTANCE.walletEvent(activity, "wallet_balance_detail");//余额说明入口埋点
        ReinurseInfoReq req = new ReinurseInfoReq();
        // Selects which global attribute the server returns. Only the desc of the first list entry
        // is used.
        req.dictId = "Wallet_balance_tip";
        subscriptions.add(Network.getBNApi().findGlobalAttr(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<ReinurseInfoResp>(this, true) {
                    @Override
                    public void _onNext(ReinurseInfoResp resp) {
                        onReinurseInfo(resp);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        showToast(message);
                    }

                    public void onReinurseInfo(ReinurseInfoResp resp) {
                        // A null response or an empty list shows nothing at all. An entry with an
                        // empty desc shows the "数据异常" toast instead of the dialog.
                        if (resp != null && resp.getList() != null && resp.getList().size() > 0) {
                            String mDesc = resp.getList().get(0).getDesc();
                            if (!TextUtils.isEmpty(mDesc)) {
                                showBalanceExplain(mDesc);
                            } else {
                                showToast("数据异常");
                            }
                        }
                    }
                }));
    }

    /**
     * 支付宝免密支付授权
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent whose data string contains the signing return URL starts a status query.
        // Any other intent is just passed to super.
        if (intent != null && !TextUtils.isEmpty(intent.getDataString()) && intent.getDataString().contains("qhzc://www.carrental.example/mianmi/guarantee_deposit")) {
            AliAvoidCloseQueryReq req = new AliAvoidCloseQueryReq();
            AlipayAgreementUtils.getInstance().alipayAgreementSignQuery(this, req, new ActionN() {
                @Override
                public void call(Object... args) {
                    // args[0] tells whether the query succeeded and args[1] carries the code or
                    // message. A signed code reloads the balance, which refreshes the label. An
                    // unsigned code sets the label to the unauthorised state locally and shows the
                    // text from getSignContent.
                    if ((boolean) args[0]) {
                        String code = (String) args[1];
                        if (AlipayAgreementUtils.isSigned(code)) {
                            loadBalance(true, true);
                        } else {
                            mianmiText.setText("未授权");
                            mianmiText.setTextColor(getResources().getColor(R.color.color_grey));
                            ToastUtils.toast(activity, AlipayAgreementUtils.getSignContent(code));
                        }
                    } else {
                        ToastUtils.toast(activity, (String) args[1]);
                    }
                }
            });
        }
    }

    /**
     * 免密支付授权解约，取消授权确认dialog
     */
    private void showUnsignDialog() {
        new ActionSheetDialog(activity)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("解除支付宝免密支付授权", ActionSheetDialog.SheetItemColor.BLACK, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        unsignAgreement();
                    }
                }).show();
    }

    /**
     * 支付宝免密支付授权解约
     */
    private void unsignAgreement() {
        // The loading dialog is dismissed first thing in the callback, on both the success and the
        // failure path.
        LoadingDialog.showLoadingCancelable(activity, false);
        AlipayAgreementUtils.getInstance().alipayAgreementUnsign(activity, new AliAgreementUnsignReq(), new ActionN() {
            @Override
            public void call(Object... args) {
                LoadingDialog.dismissLoading();
                // The success dialog cannot be cancelled, so the user must press confirm, and that
                // press reloads the balance and updates the authorisation label. On failure the
                // server message is shown, or "解约失败" when it is empty.
                if ((boolean) args[0]) {
                    new AlertDialog(activity).builder()
                            .setTitle("温馨提示")
                            .setMsg("解约成功")
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadBalance(true, true);
                                }
                            }).setCancelable(false).show();
                } else {
                    new AlertDialog(activity).builder()
                            .setTitle("温馨提示")
                            .setMsg(TextUtils.isEmpty((String) args[1]) ? "解约失败" : (String) args[1])
                            .setPositiveButton("确认", null).show();
                }
            }
        });

    }


    private void showPopWin() {

        // Built only once. The lambdas route item clicks and focus changes back to this activity.
        if (guaranteePopWin == null) {
            final WalletActivity self = this;
            guaranteePopWin =  new PopWinGuarantee(activity, v -> self.onPopItemClick(v),
                    0, 0, R.layout.popwin_layout_wallet, R.id.tv_wallet_back);
            guaranteePopWin.getContentView().setOnFocusChangeListener((v, hasFocus) -> self.onPopFocusChange(v, hasFocus));
        }
        // Focusable so the content view can lose focus, and losing focus dismisses the popup
        // through onPopFocusChange.
        guaranteePopWin.setFocusable(true);
        // The popup's left edge sits 102dp in from the title bar's right edge. For example, a
        // 1080px bar at density 3 gives 1080 - 282 - 24 = 774px.
        int xoff = titleBar.getWidth() - DensityUtil.dp2px(this, 94) - DensityUtil.dp2px(this, 8);
        // A negative 16dp offset (-48px at density 3) moves the popup up so it overlaps the bottom
        // of the title bar.
        int yoff = DensityUtil.dp2px(this, -16);
        guaranteePopWin.showAsDropDown(titleBar, xoff, yoff);
        guaranteePopWin.update();
    }

    private void onPopItemClick(View v) {
        //让popwindow 消失
        if (v.getId() == R.id.tv_wallet_back) {
            guaranteePopWin.dismiss();
            // The popup is dismissed first in every case. With no response or an empty top-up
            // balance nothing more happens.
            if (balanceResp != null && !TextUtils.isEmpty(balanceResp.getTopUpBalance())) {
                // For example, "12.50" parses to 12.5 and opens the refund confirmation, while
                // "0.00" parses to 0 and only shows the no-refundable-amount toast.
                if (Double.parseDouble(balanceResp.getTopUpBalance()) > 0) {
                    String title = "尊敬的客户：\n您当前【基本账户】剩余" + balanceResp.getTopUpBalance() + "元，请您确定是否要退款？";
                    final WalletActivity self = this;
                    // Only the "仍要退款" button has a handler. It calls onRefundConfirm, and "暂不退款"
                    // just closes the dialog.
                    DialogUtils.showWarningDialogWithButtons(activity, title, "仍要退款", "暂不退款", (dialog, v2) -> self.onRefundConfirm(dialog, v2), null);
                    Statistics.INSTANCE.walletEvent(activity,"baseAccount_refund");//基本账户退款按钮点击量埋点
                } else {
                    showToast("基本账户为0，无可退金额");
                }
            }

        }
    }

    private void onRefundConfirm(CustomAlertDialog d, View v) {
        // Asks for a refund of the whole top-up balance, read from the cached response at the
        // moment of confirmation.
        applyRefund(balanceResp.getTopUpBalance());
    }

    /**
     * Closes the popup as soon as its content view loses focus.
     */
    private void onPopFocusChange(View v, boolean b) {
        if (!b) {
            guaranteePopWin.dismiss();
        }

    }

    private void showBalanceExplain(String desc) {
        // The explanation view is filled from balanceResp, so it cannot be built before a balance
        // has loaded.
        if (balanceResp == null) {
            showToast("请稍后再试");
            return;
        }

        new CustomAlertDialog.CustomAlertDialogBuilder(activity)
                .setTitle("钱包余额说明")
                .setCustomView(buildExplainView(desc))
                .setRightButton("我知道了", null)
                .show();
    }

    private View buildExplainView(String desc) {
        // Inflated with a null parent the first time only; later dialogs reuse the same views.
        if (explainViews == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.dialog_wallet_explain, null);
            explainViews = new ExplainViews(v);
        }
        // Each amount is written only when it is non-empty, so an empty value leaves the text from
        // an earlier dialog or the layout default. The total has no "元" suffix, while the other
        // amounts get one.
        if (!TextUtils.isEmpty(balanceResp.getAvailableBalance()))
            explainViews.totalText.setText(balanceResp.getAvailableBalance());

        if (!TextUtils.isEmpty(balanceResp.getTopUpBalance()))
            explainViews.originalText.setText(balanceResp.getTopUpBalance() + "元");

        if (!TextUtils.isEmpty(balanceResp.getActTopUpBalance()))
            explainViews.activityText.setText(balanceResp.getActTopUpBalance() + "元");
        if (!TextUtils.isEmpty(balanceResp.getPresentBalance()))
            explainViews.zsText.setText(balanceResp.getPresentBalance() + "元");

        if (!TextUtils.isEmpty(balanceResp.getRewardBalance()))
            explainViews.bonusText.setText(balanceResp.getRewardBalance() + "元");

        // desc comes from the server and is rendered as HTML.
        HtmlTextUtils.setHtmlText(explainViews.explainText, desc);
        // 复用的视图需先从旧父布局移除
        ViewParent parent= explainViews.explainView.getParent();
        // The reused view is still attached to the previous dialog's container, and Android throws
        // IllegalStateException when a view that already has a parent is added again.
        if(parent!=null&& parent instanceof ViewGroup){
            ((ViewGroup) parent).removeView(explainViews.explainView);
        }
        return explainViews.explainView;
    }

    /**
     * Converts fixed HTML into styled text. It says the basic account can be refunded while the
     * activity and gift accounts cannot, and that orders draw on basic, then activity, then gift
     * funds.
     */
    private Spanned buildBasicAccountTip() {

        String s = "<font color=#000000 ><strong>基本账户：</strong></font>非活动充值账户。<font color=#0692fe ><strong>可以退款</strong></font><br />" +
                "<font color=#000000 ><strong>活动账户：</strong></font>活动充值账户。<font color=#0692fe ><strong>不可以退款</strong></font><br />" +
                "<font color=#000000 ><strong>赠送账户：</strong></font>活动赠送账户。<font color=#0692fe ><strong>不可以退款</strong></font><br />" +
                "订单支付优先使用基本账户，不足的部分使用活动账户，如活动账户消耗完毕将使用赠送账户进行支付。";
        return Html.fromHtml(s);
    }

    private void applyRefund(String backAmount) {
        Statistics.INSTANCE.walletEvent(activity,"baseAccount_refund_go");//确认退款的按钮点击量埋点
        RefundReq req = new RefundReq();
        // The amount string is sent exactly as it came from the balance response.
        req.refundAmount = backAmount;
        subscriptions.add(Network.getBNApi().walletRefund(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 112).transformer())
                .subscribe(new ProgressSubscriber<RefundResp>(activity, true) {
                    @Override
                    public void _onNext(RefundResp resp) {
                        onRefundResult(resp);
                    }

                    @Override
                    public void _onError(String code, String message) {

                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                    }

                    // After the success toast, a full reload with the progress dialog shows the
                    // reduced balance.
                    public void onRefundResult(RefundResp resp) {
                        showToast("申请退款成功");
                        loadBalance(true, true);
                    }
                }));


    }

    private void loadBalance(boolean loadMessage, boolean loadProgressDialog) {
        if (loading) return;
        // The progress dialog is optional, but the loading flag is always set, so overlapping
        // calls are dropped until this one ends.
        if (loadProgressDialog) LoadingDialog.showLoadingCancelable(this, false);
        loading = true;
        final QueryUserBalanceReq req = new QueryUserBalanceReq();
        req.accountType = "";
        subscriptions.add(Network.getBNApi().queryUserBalance(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<QueryUserBalanceResp>(this, false) {
                    @Override
                    public void _onNext(QueryUserBalanceResp resp) {
                        onBalanceLoaded(resp);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // loadMessage controls only whether the error toast appears; the cleanup
                        // below always runs.
                        if (loadMessage) {
                            ToastHelper.showToast(activity, message);
                        }
                        // The error path resets the same three things as the success path, so a
                        // response of either kind always clears the loading flag, the spinner and
                        // any dialog this call opened.
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        if (loadProgressDialog) LoadingDialog.dismissLoading();
                    }

                    public void onBalanceLoaded(QueryUserBalanceResp resp) {

                        // Stored before the views are updated, so click handlers see the new
                        // response as soon as it has arrived.
                        balanceResp = resp;
                        moneyText.setText(resp.getAvailableBalance() == null ? "0.00" : resp.getAvailableBalance());
                        depositText.setText("¥ " + resp.getDepositBalance());
                        if (TextUtils.equals(resp.getNopayFlag(), "1")) {//当返回值是1为绑定，其他为未绑定 ，0是默认为未绑定
                            mianmiText.setText("已授权");
                            mianmiText.setTextColor(getResources().getColor(R.color.color_base));
                        } else {
                            mianmiText.setText("未授权");
                            mianmiText.setTextColor(getResources().getColor(R.color.color_grey));
                        }
                        // Reset only after all the views have been updated.
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        if (loadProgressDialog) LoadingDialog.dismissLoading();
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and unknown request codes do not reload. A matching RESULT_OK reload
        // shows the progress dialog but suppresses the error toast.
        if (resultCode == Activity.RESULT_OK && (REQUEST_CHARGE == requestCode || REQUEST_REFRESH == requestCode ||
                REQUEST_DEPOSIT == requestCode || REQUEST_BONUS == requestCode))
            loadBalance(false, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }


    /**
     * 记录余额说明
     */
    class ExplainViews {
        View explainView;
        TextView explainText;
        TextView totalText, originalText, activityText, zsText, bonusText;


        ExplainViews(View v) {
            explainView = v;
            explainText = (TextView) v.findViewById(R.id.tv_wallet_explain);
            totalText = (TextView) v.findViewById(R.id.tv_total);
            originalText = (TextView) v.findViewById(R.id.tv_original);
            activityText = (TextView) v.findViewById(R.id.tv_activity);
            zsText = (TextView) v.findViewById(R.id.tv_zs);
            bonusText = (TextView) v.findViewById(R.id.tv_bonus);
        }
    }
}

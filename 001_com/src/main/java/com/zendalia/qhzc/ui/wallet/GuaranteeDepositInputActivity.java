/*
 * Lets the member pay a guarantee deposit. On start it chains three requests: deposit detail, then
 * a page of deposit details, then the payment channel list. Each request is issued only from the
 * previous one's success, and the amount, violation hint and channel list are filled only after
 * the last one succeeds. The shared fields depositDetail, depositDetailsResp and queryPayMethod
 * fill in that order, and submitPay sends nothing until all three are set. Paying builds a
 * PrepayPayReq for the selected channel and hands it to PayUtil, which reports back through
 * onPayData, onSuccess and onError; the pay order is then queried before the page finishes with
 * RESULT_OK.
 */
package com.zendalia.qhzc.ui.wallet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.adapter.PayChannelAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.DepositDetailsReq;
import com.zendalia.qhzc.bean.DepositDetailsResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.utils.AlipayAgreementUtils;
import com.zendalia.qhzc.utils.SearcOrderStateUtils;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import qhzc.zendalia.com.model.AliAvoidCloseQueryReq;
import qhzc.zendalia.com.model.MyDepositDetailReq;
import qhzc.zendalia.com.model.MyDepositDetailResp;
import qhzc.zendalia.com.model.PayDataBean;
import qhzc.zendalia.com.model.PayMethodReq;
import qhzc.zendalia.com.model.PaycloudOrderTransQryReq;
import qhzc.zendalia.com.model.PaycloudOrderTransQryResp;
import qhzc.zendalia.com.model.PrepayPayReq;
import qhzc.zendalia.com.model.QueryPayMethod;
import app.util.LoadingDialog;
import app.util.PayUtil;

import rx.functions.Action1;
import rx.functions.ActionN;

/**
 * 押金缴纳页
 */
public class GuaranteeDepositInputActivity extends BaseActivity implements AdapterView.OnItemClickListener, TitleView.OnclickListener, PayUtil.PayDataCallback, PayUtil.ResultCallback {

    private static final String TAG = "GuaranteeDepositInputActivity";
    /**
     * Intent extra key read as a boolean in initData. Together with HIGH_10W_EXTRA it decides
     * which amount getDepositAmountText picks and whether submitPay marks the request as a
     * third-party car.
     */
    public static String THIRD_CAR_EXTRA = "isThirdCar";//是否三方车
    public static String HIGH_10W_EXTRA = "isHight10W";
    /**
     * Filled by loadMyDepositDetail and null until that request succeeds, so code that reads it
     * checks for null or runs only after the chain has set it.
     */
    private MyDepositDetailResp depositDetail;//押金详情
    private QueryPayMethod queryPayMethod;//支付渠道列表
    /**
     * Filled by loadDepositDetails. A non-empty data list turns on the violation hint in
     * showPayChannels.
     */
    private DepositDetailsResp depositDetailsResp;//查看是否有违章
    private boolean isHigh10W;
    private boolean isThirdCar;

    private TitleView titleBar;
    private LinearLayout violationHintLayout;
    private TextView payFeeText;
    private Button payDepositButton;
    private LinearLayout feeLayout;
    private ListView payChannelList;
    private PayChannelAdapter payChannelAdapter;

    private static final int REQUEST_PAY = 101;
    private static final int REQUEST_ALIPAY_SIGN = 1004;
    /**
     * Last prepay result, set by onPayData or by the prepay callbacks in submitPay. Its pay order
     * number drives queryPayOrderState.
     */
    private PayDataBean payData;
    /**
     * Created on each order-state query and kept so onDestroy can call removeOrderCenterRunable on
     * it.
     */
    private SearcOrderStateUtils orderStateUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guarantee_deposit_input;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isHigh10W = getIntent().getBooleanExtra(HIGH_10W_EXTRA, false);
        isThirdCar = getIntent().getBooleanExtra(THIRD_CAR_EXTRA, false);
        loadMyDepositDetail();
    }

    private void loadMyDepositDetail() {
        // The dialog opened here stays open across the whole three-request chain. It is closed by
        // whichever step fails, or by the final pay-method success.
        LoadingDialog.showLoading(activity);
        MyDepositDetailReq depositReq = new MyDepositDetailReq();
        subscriptions.add(Network.getService().queryMyDepositDetail(new OutMessage<>(depositReq))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        onDepositDetailLoaded((MyDepositDetailResp) o);
                    }

                    public void onDepositDetailLoaded(MyDepositDetailResp resp) {
                        depositDetail = resp;
                        // The next request starts only after this one succeeds, so depositDetail
                        // is set before the chain can reach showPayChannels.
                        loadDepositDetails();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        LoadingDialog.dismissLoading();
                        ToastHelper.showToast(activity, message);
                    }
                }));
    }


    /**
     * 加载支付渠道列表
     */
    private void loadQueryPayMethod() {
        PayMethodReq payReq = new PayMethodReq();
        // Fixed channel-type and payment-type codes. The path list in the response is what
        // showPayChannels filters and shows.
        payReq.channelType = "1";
        payReq.paymentType = "2";
        subscriptions.add(Network.getService().payPathShift(new OutMessage<>(payReq))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        onPayMethodLoaded((QueryPayMethod) o);
                    }

                    public void onPayMethodLoaded(QueryPayMethod resp) {
                        queryPayMethod = resp;
                        // The pay button appears only when both the channel list and the deposit
                        // detail are present. depositDetailsResp may still be null here and is
                        // checked inside showPayChannels.
                        if (queryPayMethod != null && depositDetail != null) {
                            payDepositButton.setVisibility(View.VISIBLE);
                            showPayChannels(depositDetail, queryPayMethod, depositDetailsResp);
                        } else {
                            payDepositButton.setVisibility(View.GONE);

                        }
                        // Dismissed only here on success, which closes the dialog opened in
                        // loadMyDepositDetail.
                        LoadingDialog.dismissLoading();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(GuaranteeDepositInputActivity.this, message);
                    }
                }));
    }


    private void loadDepositDetails() {
        DepositDetailsReq req = new DepositDetailsReq();
        // Fixed merchant id and one page of up to 100 entries. Only whether the returned list is
        // empty is used on this page.
        req.setMerchantId("10000001");
        req.setPageNo(1);
        req.setPageSize(100);
        subscriptions.add(Network.getService().queryDepositDetails(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        onDepositDetailsLoaded((DepositDetailsResp) o);
                    }

                    public void onDepositDetailsLoaded(DepositDetailsResp resp) {
                        depositDetailsResp = resp;
                        loadQueryPayMethod();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(activity, message);
                    }
                }));
    }

    /**
     * 显示支付渠道
     */
    private void showPayChannels(MyDepositDetailResp depositDetail, QueryPayMethod queryPayMethod, DepositDetailsResp detailsResp) {
        // Any entry in the returned list shows the hint, and tapping the hint opens the deposit
        // history screen in onViewClick.
        if (detailsResp != null && detailsResp.getDataList().size() > 0) {
            violationHintLayout.setVisibility(View.VISIBLE);
        } else {
            violationHintLayout.setVisibility(View.GONE);
        }
        showDepositAmount(depositDetail);
        List<QueryPayMethod.PathPathListBean> pathPathList = queryPayMethod.getPathPathList();
        // removeUnsupportedChannels edits and returns the same list object, so pathPathList and
        // list are one list. If filtering empties it, the else branch below hides the pay button.
        List<QueryPayMethod.PathPathListBean> list = removeUnsupportedChannels(pathPathList);
        if (list != null && list.size() > 0) {
            // Preselects the first remaining channel, so submitPay has a selection even if the
            // user never taps a row.
            list.get(0).isslect = true;
            if (TextUtils.equals(depositDetail.getNopayFlag(), "1")) {
                payChannelAdapter = new PayChannelAdapter(this, list, false);
            } else {
                payChannelAdapter = new PayChannelAdapter(this, list);
            }
            payChannelList.setAdapter(payChannelAdapter);
        } else if (pathPathList.size() == 0) {
            payDepositButton.setVisibility(View.GONE);
        }
    }

    /**
     * 移除渠道 T0120004
     */
    private List<QueryPayMethod.PathPathListBean> removeUnsupportedChannels(List<QueryPayMethod.PathPathListBean> pathPathList) {
        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // inside a for-each loop would throw. Every entry with that path number is dropped, not
        // just the first.
        Iterator<QueryPayMethod.PathPathListBean> iterator = pathPathList.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().getPayPathNo(), "T0120004")) {
                iterator.remove();
            }
        }
        return pathPathList;
    }

    /**
     * 显示需要交纳的押金
     */
    private void showDepositAmount(MyDepositDetailResp depositDetail) {
        feeLayout.setVisibility(View.VISIBLE);
        // An amount text of "500" makes the label read "¥ 500元". A null detail yields "¥ 元".
        payFeeText.setText("¥ " + getDepositAmountText(depositDetail) + "元");
    }

    /**
     * Chooses which server amount string is the deposit to pay. submitPay sends the same value as
     * the needed amount, so the shown figure and the requested figure match.
     */
    private String getDepositAmountText(MyDepositDetailResp depositDetail) {
        if (depositDetail == null) {
            return "";
        }
        String strFee;
        // Only the high-and-third-party-car combination uses the third-party amounts; every other
        // case uses the share-time amount.
        if (isHigh10W) {
            if (isThirdCar) {
                //已缴纳过押金时使用补充押金，否则使用三方车押金
                if (Double.parseDouble(depositDetail.getDepositAmount()) > 0) {
                    strFee = depositDetail.getThirdPartySupplementAmount();
                } else {
                    strFee = depositDetail.getThirdPartyCarDepositAmount();
                }
            } else {
                strFee = depositDetail.getShareTimeDepositAmount();
            }
        } else {
            strFee = depositDetail.getShareTimeDepositAmount();
        }
        return strFee;
    }


    @Override
    protected void initListener() {
        violationHintLayout.setOnClickListener(this);
        payDepositButton.setOnClickListener(this);
        // List row taps go to onItemClick, which only moves the adapter's selection.
        payChannelList.setOnItemClickListener(this);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.guarantee_deposit_input));
        titleBar.setTitleRightGone();
        titleBar.setOnClickLisener(this);
        violationHintLayout = findViewById(R.id.violation_hint);
        ((TextView) violationHintLayout.findViewById(R.id.tv_text)).setText(getResources().getString(R.string.violation_guarantee_deposit_hint));

        payFeeText = (TextView) findViewById(R.id.tv_pay_fs);
        payDepositButton = (Button) findViewById(R.id.btn_pay_deposit);
        feeLayout = (LinearLayout) findViewById(R.id.ll_fs);
        payChannelList = (ListView) findViewById(R.id.lv_pay_channal);
        final TextView tipText = (TextView) findViewById(R.id.tv_deposit_text);
        // The tip is shown only when the server text for this key is non-empty, and is hidden
        // otherwise.
        StringUtils.getStringFromServer(activity, "Global_RefundTimeDesc_Msg", false, new Action1() {
            @Override
            public void call(Object o) {
                showRefundTip((String) o);
            }

            public void showRefundTip(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText("温馨提示： " + msg);
                } else {
                    tipText.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.violation_hint: {
                //查看违章
                Intent intent = new Intent(activity, GuaranteeDepositHistoryActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.btn_pay_deposit: {
                //缴纳押金
                submitPay();
            }
            break;
        }
    }

    /**
     * 提交支付申请
     */
    private void submitPay() {
        // All three loads must have succeeded. Otherwise a generic server-error toast is shown and
        // no request is built.
        if (depositDetail != null && queryPayMethod != null && depositDetailsResp != null) {
            PrepayPayReq req = new PrepayPayReq();
            req.setFundType("3");
            req.setMemberNo(AppUtils2.getMemberNo(this));
            req.setPayNo("");
            // Reuses the label's amount logic, so the request carries exactly the figure the user
            // saw.
            req.setDepositNeedAmount(getDepositAmountText(depositDetail));
            // The third-party flag is set only in the same case where getDepositAmountText picked
            // a third-party amount.
            if (isHigh10W && isThirdCar) {
                req.setThirdPartyCarFlag("1");
            }
            if (!TextUtils.isEmpty(depositDetail.getAvailableBalance())) {
                req.setMemberBalance(depositDetail.getAvailableBalance());
            }
            // The selected channel's path number picks both the PayUtil call and the pay channel
            // code. Each paying branch sets isBalanceUsed to "0", and the member balance set above
            // is only sent along.
            switch (payChannelAdapter.getSelectedPayPathNo()) {//根据选择的支付方式对应请求码
                case "T0120004":
                    break;
                case "T0020001":
                    req.setPayChannel("1001");
                    req.setIsBalanceUsed("0");
                    PayUtil.getInstance().wechatPrepayWithCallback(this,
                            req,
                            this,
                            new Action1() {
                                @Override
                                public void call(Object o) {
                                    savePayData((PayDataBean) o);
                                }

                                public void savePayData(PayDataBean o) {
                                    payData = o;
                                }
                            });
                    break;
                case "T0030001":
                    req.setPayChannel("1002");
                    req.setIsBalanceUsed("0");
                    PayUtil.getInstance().alipayPrepay(this,
                            req,
                            this,
                            new Action1() {
                                @Override
                                public void call(Object o) {
                                    savePayData((PayDataBean) o);
                                }

                                public void savePayData(PayDataBean o) {
                                    payData = o;
                                }
                            });
                    break;
                case "T0010002"://银联
                    ToastUtils.makeToast(this, "银联");
                    break;
                case "T0150001":
                    req.setPayChannel("1007");
                    req.setIsBalanceUsed("0");
                    // When the bank app is not installed, the request asks for the H5 service type
                    // instead.
                    if (!PayUtil.isCmbAppInstalled(this)) {
                        req.setPayServiceType("h5pay");//未安装客户端时使用H5支付
                    }
                    // Passes this activity as both the PayDataCallback and the ResultCallback. The
                    // last argument is the same URI string that onNewIntent checks for.
                    PayUtil.getInstance().unionPrepay(this,
                            req,
                            this,
                            this,
                            "demoapp://www.app.example/mianmi/guarantee_deposit_input");
                    break;
                default:
                    //没选择支付方式
                    ToastUtils.makeToast(this, "请选择支付渠道");
                    break;
            }
        } else {
            ToastHelper.showToast(activity, "服务器异常，请稍后再试！");
        }
    }


    @Override
    public void onTitleClick(int viewId) {
        switch (viewId) {
            case R.id.head_back: {
                finish();
            }
            break;
            case R.id.tv_title_right: {
                ToastHelper.showToast(activity, "违章押金");
            }
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only moves the adapter's selection; nothing is sent until the pay button is pressed.
        payChannelAdapter.selectItem(position);
    }

    @Override
    public void onSuccess(int requestCode, String describe) {
        // A reported success is not taken alone; the order state is queried before the page
        // closes.
        queryPayOrderState();
    }

    @Override
    public void onError(int requestCode, String describe) {
        // For this one request code the whole detail chain reloads, which reopens the loading
        // dialog. The failure toast is shown in every case, with a default text when describe is
        // empty.
        if (requestCode == 69891) {
            loadMyDepositDetail();
        }

        ToastHelper.showToast(this, TextUtils.isEmpty(describe) ? "支付失败" : describe);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for the sign request closes the page with OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ALIPAY_SIGN) {
                setResult(RESULT_OK);
                finish();
            }
        }
        // Runs for any result code of the pay request, including cancel, so the order query
        // decides the outcome.
        if (requestCode == REQUEST_PAY) {
            queryPayOrderState();
        }
    }

    /**
     * 支付返回后查询支付结果状态
     */
    private void queryPayOrderState() {
        // Without a stored pay order number there is nothing to query, and the page is finished as
        // a success.
        if (payData != null && !TextUtils.isEmpty(payData.getPayOrderNo())) {

            PaycloudOrderTransQryReq req = new PaycloudOrderTransQryReq();
            req.setPayOrderNo(payData.getPayOrderNo());
            // Replaces any earlier helper; only the latest one is released in onDestroy.
            orderStateUtils = new SearcOrderStateUtils(this, req,
                    new SearcOrderStateUtils.PaycloudOrderStateListener() {
                        @Override
                        public void orderSucess(PaycloudOrderTransQryResp resp) {
                            finishWithSuccess();
                        }

                        @Override
                        public void orderFail() {
                            ToastHelper.showToast(activity, "充值失败");
                        }
                    });
            orderStateUtils.paycloudOrderTransQry();
        } else {
            finishWithSuccess();
        }
    }

    /**
     * 充值成功后关闭页面
     */
    private void finishWithSuccess() {
        // The isFinishing check stops a second call from toasting and setting the result again
        // once the page is already closing.
        if (!isFinishing()) {
            ToastHelper.showToast(activity, "充值成功");
            this.setResult(RESULT_OK);
            this.finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //查询支付宝协议签约结果
        if (intent != null && !TextUtils.isEmpty(intent.getDataString())) {
            // Only an intent carrying the return URI passed in submitPay triggers the agreement
            // query.
            if (intent.getDataString().contains("demoapp://www.app.example/mianmi/guarantee_deposit_input")) {
                AliAvoidCloseQueryReq req = new AliAvoidCloseQueryReq();
                AlipayAgreementUtils.getInstance().alipayAgreementSignQuery(this,
                        req,
                        new ActionN() {
                            @Override
                            public void call(Object... args) {
                                // The callback passes a success flag first and a string second.
                                // The string is the sign info on success, or an error message
                                // otherwise.
                                if ((boolean) args[0]) {
                                    String signInfo = (String) args[1];
                                    if (AlipayAgreementUtils.isSigned(signInfo)) {

                                        Intent intent = new Intent();
                                        // When the agreement is signed, the caller gets RESULT_OK
                                        // with isRefresh set to true.
                                        intent.putExtra("isRefresh", true);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else {
                                        ToastUtils.toast(activity,
                                                AlipayAgreementUtils.getSignContent(signInfo));
                                    }
                                } else {
                                    ToastUtils.toast(activity, (String) args[1]);
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onPayData(int payChannel, PayDataBean payData) {
        // Stored before branching so the order query that runs after REQUEST_PAY can find the pay
        // order number.
        this.payData = payData;
        switch (payChannel) {
            case 69892:
                //H5支付
                HashMap<String, String> datas = new HashMap<>();
                // The pay body is posted as the jsonRequestData form field to the web URL. The web
                // screen's return arrives in onActivityResult as REQUEST_PAY.
                datas.put("jsonRequestData", payData.getPayBody());
                WebviewActivity.startForResultWithPost(activity, payData.getMwebUrl(), datas, REQUEST_PAY);
                break;
            case 69893:
                //跳转外部应用支付
                try {
                    Intent intent1 = new Intent();
                    // The pay body is treated as a URI and opened with ACTION_VIEW. If no app
                    // handles it, the thrown exception is caught and a toast is shown.
                    intent1.setData(Uri.parse(payData.getPayBody()));
                    intent1.setAction(Intent.ACTION_VIEW);
                    GuaranteeDepositInputActivity.this.startActivityForResult(intent1, REQUEST_PAY);
                } catch (Exception e) {
                    Log.d(TAG, "Exception", e);
                    ToastUtils.makeToast(GuaranteeDepositInputActivity.this, "打开支付应用失败");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // orderStateUtils is set only after queryPayOrderState has run with a pay order number, so
        // it may still be null here.
        if (orderStateUtils != null) {
            orderStateUtils.removeOrderCenterRunable();
        }
    }
}

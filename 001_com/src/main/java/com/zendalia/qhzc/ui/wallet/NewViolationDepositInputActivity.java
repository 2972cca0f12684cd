/*
 * Pays a violation deposit whose amount arrives as the INPUTMONEY intent extra. On start it
 * requests the available pay channels, then shows the amount and the channel list, and reveals the
 * pay button only when a result arrives. A pay click builds a PrepayPayReq and routes it through
 * PayUtil to WeChat, Alipay or CMB, and each path ends with payDataBean holding the returned order
 * data. When PayUtil reports success, or when the user comes back from the external app or web
 * page, chargeResultQuery checks the order status by its pay order number. A confirmed charge sets
 * RESULT_OK and finishes the activity.
 */
package com.zendalia.qhzc.ui.wallet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.utils.FszlUtils;
import cn.com.gallelia.fszl.utils.ToastUtil;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.net.RxResultHelper;
import com.zendalia.qhzc.net.RxSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.utils.SearcOrderStateUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;

import java.util.HashMap;

import app.umeng.Statistics;

import qhzc.zendalia.com.bean.PayChannelData;
import qhzc.zendalia.com.model.PayDataBean;
import qhzc.zendalia.com.model.PayMethodReq;
import qhzc.zendalia.com.model.PaycloudOrderTransQryReq;
import qhzc.zendalia.com.model.PaycloudOrderTransQryResp;
import qhzc.zendalia.com.model.PrepayPayReq;
import qhzc.zendalia.com.model.QueryPayMethod;
import qhzc.zendalia.com.util.PayUtil;
import qhzc.zendalia.com.widget.PayChannelsView;

/**
 * 新版保证金支付页面
 */
public class NewViolationDepositInputActivity extends BaseActivity implements TitleView.OnclickListener,
        PayUtil.OnPayCallback, PayUtil.OnThirdPartyPayCallback {
    public static String ILLEGALNOLIST = "IllegalNoList";
    /**
     * Key of the string extra holding the amount. getPayMoney reads it, and pay() refuses to start
     * while it is absent.
     */
    public static String INPUTMONEY = "inputMoney";

    private TextView mfsPayText;
    private Button mBtnPayDeposit;
    private LinearLayout mLLfs;
    /**
     * Filled by the channel request. pay() shows a server-error toast while it is still null.
     */
    private QueryPayMethod qmodelBean;//支付方式
    private PayChannelsView payChannelsView;//支付渠道

    /**
     * Set by the WeChat and Alipay data callbacks in pay() and by onCall. chargeResultQuery reads
     * its pay order number.
     */
    private PayDataBean payDataBean;
    /**
     * Created anew for each status query and kept so onDestroy can remove its pending runnable.
     */
    private SearcOrderStateUtils searcOrderStateUtils;

    private static final String TAG = "NewViolationDepositInputActivity";

    /**
     * Used for both launches in onCall, the external app and the web page, so both return paths
     * start the status query.
     */
    private static final int ZhPayRequestCode = 101;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_violation_deposit_input;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getDzData();
    }

    private void getDzData() {
        getgetOrderOnlinePay();//获取支付渠道窗口
    }

    /**
     * 获取支付渠道
     */
    private void getgetOrderOnlinePay() {
        PayMethodReq req = new PayMethodReq();
        req.channelType = "1";
        req.paymentType = "2";

        // A non-null result shows the pay button and fills the channel view, and a null result
        // hides the button. An error only shows a toast and leaves the button as it was.
        subs.add(Network.api().payPathShift(new OutMessage<PayMethodReq>(req))
                .compose(new RxResultHelper(this, 111).handleResult())
                .subscribe(new RxSubscriber<QueryPayMethod>(this, true) {

                    @Override
                    public void _onNext(QueryPayMethod queryPayMethod) {
                        qmodelBean = queryPayMethod;
                        if (qmodelBean != null) {
                            mBtnPayDeposit.setVisibility(View.VISIBLE);
                            setData(qmodelBean);
                        } else {
                            mBtnPayDeposit.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void _onError(String code, String errormsg) {
                        ToastUtils.makeToast(NewViolationDepositInputActivity.this, errormsg);
                    }
                }));
    }

    private void setData(QueryPayMethod qmodelBean) {
        mLLfs.setVisibility(View.VISIBLE);
        // The extra is shown as is with the yuan suffix, so "200" displays as "200元".
        mfsPayText.setText(getPayMoney() + "元");
        // If building the channel data throws, the button is hidden so no payment can be started
        // with an incomplete channel list.
        try {
            payChannelsView.setData(new PayChannelData.Builder().addPayChannelList(qmodelBean.getPathPathList(), qmodelBean.getFoldingPathList()).build());
        } catch (Exception e) {
            mBtnPayDeposit.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        mBtnPayDeposit.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        mfsPayText = findViewById(R.id.tv_pay_fs);
        mBtnPayDeposit = findViewById(R.id.btn_pay_deposit);
        mLLfs = findViewById(R.id.ll_fs);
        payChannelsView = findViewById(R.id.payChannelsView);
    }

    @Override
    protected void handleClick(View v) {
        if (v.getId() == R.id.btn_pay_deposit) {
            // The event is logged on every click, even when pay() then rejects the attempt.
            Statistics.INSTANCE.walletEvent(context,"violation_deposit_pay");

            pay();
        }
    }

    /**
     * 发起支付
     */
    private void pay() {
        if (qmodelBean == null || getIntent().getStringExtra(INPUTMONEY) == null) {
            ToastUtil.toast(context, "服务器异常，请稍后再试！");
            return;
        }
        PrepayPayReq req = new PrepayPayReq();
        req.setFundType("26");
        req.setMemberNo(FszlUtils.getMemberno(this));
        req.setPayNo("");
        req.setDepositNeedAmount(getPayMoney());

        // Checks run in order: no selection, then WeChat, Alipay and CMB. Any other selected
        // channel only gets a toast and sends no request.
        if (!payChannelsView.isAnyChannelSelected()) {
            ToastUtils.toast(NewViolationDepositInputActivity.this, "请先选择支付渠道");
        } else if (payChannelsView.isWeChatSelected()) {//微信支付
            req.setPayChannel("1001");
            // The lambda saves the returned order data for the later status query. The outcome
            // comes back through onSuccess or onError on this activity.
            PayUtil.getInstance().onNewWeChatPayViolation(this, req, this, data -> payDataBean = data);
        } else if (payChannelsView.isAliSelected()) {//支付宝支付
            req.setPayChannel("1002");
            PayUtil.getInstance().onNewAlipayPayViolation(this, req, this, data -> payDataBean = data);
        } else if (payChannelsView.isCmbSelected()) {//招行支付
            req.setPayChannel("1007");
            // Without the CMB app installed the request asks for the h5pay service type; with it
            // installed the field stays unset.
            if (!PayUtil.isCMBAppInstalled(this)) {
                req.setPayServiceType("h5pay");
            }
            // This activity is passed both as the pay callback and as the third-party callback, so
            // the CMB order data reaches payDataBean through onCall rather than a lambda.
            PayUtil.getInstance().onNewZhaoHangPayViolation(this, req, this, this, "qhzc://www.app.example/mianmi/guarantee_deposit_input");
        } else {
            ToastUtils.makeToast(this, "请选择其他支付渠道");
        }

    }

    @Override
    public void onTitleClick(int viewId) {
        switch (viewId) {
            case R.id.head_back:
                finish();
                break;
            case R.id.tv_title_right:
                ToastUtil.toast(context, "违章押金");
                break;
        }
    }

    private String getPayMoney() {
        String mIllegalNoList = getIntent().getStringExtra(INPUTMONEY);
        return mIllegalNoList;
    }

    //////////////////////获取支付状态以下内容/////////////////////////////////////
    @Override
    public void onSuccess(int payType, String msg) {
        // Success reported by the SDK is still confirmed with the server before the activity
        // finishes.
        chargeResultQuery();
    }

    @Override
    public void onError(int payType, String msg) {
        ToastUtil.toast(this, TextUtils.isEmpty(msg) ? "支付失败" : msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any return with this request code, including a
        // cancel, starts the query.
        if (requestCode == ZhPayRequestCode) {
            chargeResultQuery();
        }
    }

    /**
     * 充值结果查询
     */
    private void chargeResultQuery() {
        // Without a known pay order number no query is made, and the charge is reported as
        // successful straight away.
        if (payDataBean != null && !TextUtils.isEmpty(payDataBean.getPayOrderNo())) {
            PaycloudOrderTransQryReq requestBean = new PaycloudOrderTransQryReq();
            requestBean.setPayOrderNo(payDataBean.getPayOrderNo());
            searcOrderStateUtils = new SearcOrderStateUtils(this, requestBean, new SearcOrderStateUtils.PaycloudOrderStateListener() {
                @Override
                public void orderSucess(PaycloudOrderTransQryResp qryResp) {
                    chargeSuccess();
                }

                @Override
                public void orderFail() {
                    ToastUtil.toast(context, "充值失败");
                }
            });
            // The query's listener either completes the charge or shows a failure toast and leaves
            // the page open.
            searcOrderStateUtils.paycloudOrderTransQry();
        } else {
            chargeSuccess();
        }


    }

    private void chargeSuccess(){
        // Once the activity is finishing, later calls do nothing, so a second success path cannot
        // toast or finish twice.
        if (!isFinishing()) {
            ToastUtil.toast(context, "充值成功");
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCall(int type, PayDataBean data) {
        // Stored before dispatching so that the status query after the user returns can find the
        // pay order number.
        payDataBean = data;
        switch (type) {
            case 69893:
                // Opens the pay body as a URI in another app. The return comes to onActivityResult
                // under ZhPayRequestCode.
                try {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(data.getPayBody()));
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivityForResult(intent, ZhPayRequestCode);
                } catch (Exception e) {
                    // If no app handles the URI, the user is told and no status query follows.
                    Log.d(TAG, "Exception", e);
                    ToastUtils.makeToast(NewViolationDepositInputActivity.this, "打开支付应用失败");
                }
                break;
            // The pay body is posted as the form field jsonRequestData to the page's URL, under
            // the same request code, so closing the page also triggers the status query.
            case 69892:
                HashMap<String, String> postData = new HashMap<>();
                postData.put("jsonRequestData", data.getPayBody());
                WebviewActivity.startWebViewWithPost(context, data.getMwebUrl(), postData, ZhPayRequestCode);
                break;
            // Other types only store the data and open nothing.
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending status check so its listener cannot run after the activity is gone.
        if (searcOrderStateUtils != null) {
            searcOrderStateUtils.removeOrderCenterRunable();
        }
    }
}

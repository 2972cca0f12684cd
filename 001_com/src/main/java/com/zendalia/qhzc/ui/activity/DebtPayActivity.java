/*
 * Lets the user settle an outstanding amount by choosing a payment path from a server-supplied
 * list and paying through WeChat, Alipay or a separate quick-pay screen. requestPayMethods reads
 * the order details from intent extras and asks the server for the available paths, storing the
 * reply in payMethodBean. createContentView then builds the views, and refreshView draws only what
 * payMethodBean already holds. WeChat and Alipay both first send buildPayRequest's data to appPay
 * for signed payment data. WeChat passes that data to its SDK, while Alipay runs its SDK on a
 * worker thread and posts the result to payHandler. An Alipay success starts an order-state search
 * whose callbacks open the order details screen.
 */
package com.zendalia.qhzc.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.PayMethodAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import qhzc.zendalia.com.model.OrderStateModel;
import qhzc.zendalia.com.bean.PayResult;
import qhzc.zendalia.com.model.QueryPayMethod;
import qhzc.zendalia.com.model.WxInfoModel;
import com.zendalia.qhzc.constant.Constans;
import qhzc.zendalia.com.model.AppPayReq;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.OutMessage;
import qhzc.zendalia.com.model.PayMethodReq;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.utils.PackageUtils;
import com.zendalia.qhzc.utils.SearcOrderStateUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;
import com.zendalia.qhzc.view.WrapHeightGridView;
import com.zendalia.aspect.annotation.Permission;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import rx.Subscription;

public class DebtPayActivity extends AsynBaseLoadDataActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AsynBaseLoadDataActivity.OnRetryListener, SearcOrderStateUtils.OrderStateListener, TitleView.OnclickListener {


    TextView totalAmountView;
    WrapHeightGridView payPathGridView;
    PayMethodAdapter payPathAdapter;
    Button payButton;
    TitleView titleView;
    String orderInfoNumber; // 订单编号
    String orderType; // 订单类型
    String assoAppName;
    String paymentType;
    String money; // 付款金额
    String remark; // 备注
    /**
     * Journal number from the Alipay appPay reply, set in startAlipay and later handed to the
     * order-state search.
     */
    private String jnlNo;
    /**
     * Taken from the intent and copied both into the pay request and into the quick-pay bundle.
     */
    String paycode;

    /**
     * Server reply from requestPayMethods; while it is null, refreshView leaves the grid and
     * amount empty.
     */
    QueryPayMethod payMethodBean;
    /**
     * List behind the grid adapter; onItemClick indexes it by grid position, so it must stay the
     * same list that was given to the adapter.
     */
    List<QueryPayMethod.PathPathListBean> payPaths;

    /**
     * Message code the Alipay worker thread posts with; handleMessage acts only on this code.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the activity, and the Alipay result is handled on that thread rather than the
     * worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {

        @Override

        @SuppressWarnings("unused")

        public void handleMessage(Message msg) {

            switch (msg.what) {

                case SDK_PAY_FLAG: {

                    // msg.obj is the map returned by PayTask.payV2; PayResult wraps it so the
                    // status can be read.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only the first success creates and starts a searcher, with this
                        // payment's journal number, the Alipay path code and this activity as
                        // listener; once the field is set, later results start no second search.
                        if (orderStateSearcher == null) {
                            orderStateSearcher = new SearcOrderStateUtils(DebtPayActivity.this, jnlNo, "T0030001", DebtPayActivity.this);
                            orderStateSearcher.searchOrderState();
                        }

                    } else {
                        // Every non-success status ends here; "6002" gets its own message and all
                        // other statuses get a generic failure toast.
                        if (payResult.getResultStatus().equals("6002")) {
                            Toast.makeText(DebtPayActivity.this, "请先安装支付宝客户端", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DebtPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };
    /**
     * Kept as a field so onDestroy can reach it after the handler has created it.
     */
    private SearcOrderStateUtils orderStateSearcher;

    @Override
    protected View createContentView() {
        // The order matters: refreshView and setListeners both use the view fields that initViews
        // assigns.
        View baseView = View.inflate(this, R.layout.activity_pay_debt, null);
        initViews(baseView);
        refreshView();
        setListeners();
        return baseView;
    }

    /**
     * 加载事件监听器
     */
    private void setListeners() {
        payButton.setOnClickListener(this);
        payPathGridView.setOnItemClickListener(this);
        titleView.setOnClickLisener(this);
    }

    /**
     * 更新页面内容
     */
    private void refreshView() {
        if (payMethodBean != null) {
            payPaths = payMethodBean.getPathPathList();
            // An adapter is built only when at least one path exists, with the first path
            // preselected; with an empty list there is no adapter, and onClick does nothing.
            if (payPaths != null && payPaths.size() > 0) {
                payPathAdapter = new PayMethodAdapter(DebtPayActivity.this, payPaths, payPaths.get(0).getPayPathNo());
                payPathGridView.setAdapter(payPathAdapter);
            }
            // The intent's money string is shown after a yuan sign, e.g. "120.00" becomes
            // "¥120.00"; this runs only when payMethodBean is non-null.
            totalAmountView.setText("¥" + money);
        }
    }

    /**
     * 初始化页面控件
     */
    private void initViews(View baseView) {
        totalAmountView = (TextView) baseView.findViewById(R.id.tv_debt_tatal);
        payPathGridView = (WrapHeightGridView) baseView.findViewById(R.id.gridview_dept_pay);
        payButton = (Button) baseView.findViewById(R.id.bn_dept_pay);
        titleView = (TitleView) baseView.findViewById(R.id.titleView_dept);
        initTitle();
    }

    private void initTitle() {
        titleView.setTitle("欠款支付");
        titleView.setTitleRightGone();
    }

    @Override
    protected void requestPayMethods() {
        // Every later step (request building, quick-pay bundle, order-state callbacks) depends on
        // these fields being read here first; a missing extra leaves its field null.
        orderInfoNumber = getIntent().getStringExtra("orderInfoNumber");
        orderType = getIntent().getStringExtra("orderType");
        assoAppName = getIntent().getStringExtra("assoAppName");
        paymentType = getIntent().getStringExtra("paymentType");
        money = getIntent().getStringExtra("money");
        remark = getIntent().getStringExtra("remark");
        paycode = getIntent().getStringExtra("paycode");
        PayMethodReq req = new PayMethodReq();
        // channelType is fixed at "1", and paymentType comes unchanged from the intent.
        req.channelType = "1";
        req.paymentType = paymentType;
        // The reply passes through LoadingTransformer and ProgressSubscriber. Success stores it
        // and marks the state view SUCCESS; an error shows a toast and marks it ERROR. The
        // subscription is kept in the base class's compositeSubscription.
        Subscription subscription = ApiService.getInstance().payPathShift(new OutMessage<>(req))
                .compose(new LoadingTransformer<InMessage<QueryPayMethod>>(DebtPayActivity.this, 111).transformer())
                .subscribe(new ProgressSubscriber<QueryPayMethod>(DebtPayActivity.this, false) {
                    @Override
                    public void _onNext(QueryPayMethod response) {
                        onPayMethodsLoaded(response);
                    }

                    public void onPayMethodsLoaded(QueryPayMethod response) {
                        payMethodBean = response;
                        DebtPayActivity.this.getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                    }

                    @Override
                    public void _onError(String msg) {
                        ToastUtils.makeToast(DebtPayActivity.this, msg);
                        DebtPayActivity.this.getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }
                });
        compositeSubscription.add(subscription);
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bn_dept_pay:
                if (payPathAdapter != null) {
                    // Dispatches on the selected path number, so a path code without a case here
                    // does nothing when pay is pressed; the UnionPay code only shows a toast.
                    switch (payPathAdapter.getSelectedNo()) {
                        case "T0020001": // 微信
                            payWithWechat(buildPayRequest("T0020001"));
                            break;
                        case "T0010002": // 银联
                            ToastUtils.makeToast(DebtPayActivity.this, "银联");
                            break;
                        case "T0030001": // 支付宝
                            payWithAlipay(buildPayRequest("T0030001"));
                            break;
                        case "T0120004": // 快钱
                            openQuickMoneyPay();
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position maps straight onto payPaths, and the adapter stores the selection as
        // the path number, not the position.
        payPathAdapter.setSelectedNo(payPaths.get(position).getPayPathNo());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity is not closed directly and the
        // exit dialog asks first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog("您要终止此次支付嘛？", true, this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTitleClick(int visibility) {
        // A tap on the title leads to the same exit dialog as the back key.
        showExitDialog("您要终止此次支付嘛？", true, this);
    }

    /**
     * 打开快钱支付
     */
    private void openQuickMoneyPay() {
        Intent intent = new Intent(DebtPayActivity.this, QuickMoneyPayActivity.class);
        Bundle bundle = new Bundle();
        // Order number, type and app name are added only when non-empty, whereas money, paycode
        // and remark are always put, even if null. Everything is nested under the "bundle" extra.
        if (!TextUtils.isEmpty(orderInfoNumber)) {
            bundle.putString("orderInfoNumber", orderInfoNumber);
        }
        if (!TextUtils.isEmpty(orderType)) {
            bundle.putString("orderType", orderType);
        }
        bundle.putString("payPathNo", "T0120004");
        if (!TextUtils.isEmpty(assoAppName)) {
            bundle.putString("assoAppName", assoAppName);
        }
        bundle.putString("money", money);
        bundle.putString("paycode", paycode);
        bundle.putString("remark", remark);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * 微信支付
     *
     * @param request 付款请求信息
     */
    private void payWithWechat(AppPayReq request) {
        // The server reply carries the signed WeChat fields and is passed on to startWechatPay; an
        // error only shows a toast.
        Subscription subscription = ApiService.getInstance().appPay(new OutMessage<>(request)).compose(new LoadingTransformer<InMessage<WxInfoModel.ModelBean>>(DebtPayActivity.this, 111).transformer())
                .subscribe(new ProgressSubscriber<WxInfoModel.ModelBean>(DebtPayActivity.this, true) {
                    @Override
                    public void _onNext(WxInfoModel.ModelBean response) {
                        onWechatInfo(response);
                    }

                    public void onWechatInfo(WxInfoModel.ModelBean response) {
                        DebtPayActivity.this.startWechatPay(response);
                    }

                    @Override
                    public void _onError(String msg) {
                        ToastUtils.makeToast(DebtPayActivity.this, msg);
                    }
                });

        compositeSubscription.add(subscription);
    }

    /**
     * Both WeChat and Alipay use this builder and differ only in payPathNo. The currency is fixed
     * to CNY and feeCode is an empty string.
     */
    private AppPayReq buildPayRequest(String payPathNo) {
        AppPayReq req = new AppPayReq();
        req.payPathNo = payPathNo;
        req.assoNo = orderInfoNumber;
        req.currencyCode = "CNY";
        req.feeCode = "";
        req.assoAppName = assoAppName;
        req.remark = remark;
        req.txAmount = money;
        req.payCode = paycode;
        return req;
    }

    /**
     * 启动微信支付
     *
     * @param response 包含支付的信息
     */
    @Permission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void startWechatPay(WxInfoModel.ModelBean response) {
        // Returns early with a toast when the WeChat package is not installed, so the SDK is never
        // called in that case.
        if (!PackageUtils.isAvilible(this, "com.tencent.mm")) {
            Toast.makeText(this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, null);
        // The app id from Constans is registered before any request is sent.
        wxapi.registerApp(Constans.wxAppId);
        PayReq request = new PayReq();
        request.appId = response.getAppid();
        request.partnerId = response.getPartnerid();
        request.prepayId = response.getPrepayid();
        request.nonceStr = response.getNoncestr();
        // The timestamp is turned into a string because PayReq holds all its fields as strings.
        request.timeStamp = response.getTimestamp() + "";
        request.packageValue = response.getPackageName();
        request.sign = response.getSign();
        request.extData = "app data";
        // The journal number, the WeChat path code and the order number are written to static
        // Constans fields before sendReq; this activity never reads them back.
        Constans.emptyValueU = response.getJnlNo();
        Constans.emptyValueV = "T0020001";
        Constans.emptyValueW = orderInfoNumber;
        wxapi.sendReq(request);
    }

    /**
     * 支付宝支付
     *
     * @param request 付款请求信息
     */
    private void payWithAlipay(AppPayReq request) {
        Subscription subscription = ApiService.getInstance().appPay(new OutMessage<>(request)).compose(new LoadingTransformer<InMessage<WxInfoModel.ModelBean>>(DebtPayActivity.this, 111).transformer())
                .subscribe(new ProgressSubscriber<WxInfoModel.ModelBean>(DebtPayActivity.this, true) {
                    @Override
                    public void _onNext(WxInfoModel.ModelBean response) {
                        onAlipayInfo(response);
                    }

                    public void onAlipayInfo(WxInfoModel.ModelBean response) {
                        // A null reply is dropped without a message, so nothing happens on screen.
                        if (response != null)
                            startAlipay(response);
                    }

                    @Override
                    public void _onError(String msg) {
                        ToastUtils.makeToast(DebtPayActivity.this, msg);
                    }
                });

        compositeSubscription.add(subscription);
    }

    private void startAlipay(WxInfoModel.ModelBean response) {
        // Saved before the thread starts, so that when the handler receives the result it searches
        // with this payment's journal number.
        jnlNo = response.getJnlNo();

        final String appPayBody = response.getAppPayBody();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                // payV2 returns only when the Alipay flow ends, so it runs on a separate thread
                // and its result map is posted to payHandler with SDK_PAY_FLAG.
                PayTask alipay = new PayTask(DebtPayActivity.this);

                Map<String, String> result = alipay.payV2(appPayBody, true);

                Message msg = new Message();

                msg.what = SDK_PAY_FLAG;

                msg.obj = result;

                payHandler.sendMessage(msg);

            }

        };

        Thread payThread = new Thread(payRunnable);

        payThread.start();

    }


    @Override
    public void orderSucess(OrderStateModel.ModelBean modelBean) {
        // Success and failure do the same thing: open the order details for this order and finish,
        // so back does not return to the pay screen.
        Intent intent = new Intent(DebtPayActivity.this, OrderDetailsActivity.class);
        intent.putExtra("orderinfoid", orderInfoNumber);
        startActivity(intent);
        finish();
    }

    @Override
    public void orderFail() {
        Intent intent = new Intent(DebtPayActivity.this, OrderDetailsActivity.class);
        intent.putExtra("orderinfoid", orderInfoNumber);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeRunable is called only if a search was started; otherwise the field is still null.
        if (orderStateSearcher != null) {
            orderStateSearcher.removeRunable();
        }
    }


}

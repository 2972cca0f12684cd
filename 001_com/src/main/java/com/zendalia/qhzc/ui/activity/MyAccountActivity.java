/*
 * Shows the wallet balance and tops it up through a chosen payment path. loadData fetches the
 * account first and, only when that succeeds, the payment paths, then marks the state view
 * successful; createView reads both results into the balance text and a grid whose first path
 * starts out selected. The pay button checks the typed amount, and dispatchPay routes by path
 * code. WeChat and Alipay post the same appPay request from buildPayRequest. WeChat then goes
 * through the permission aspect in startWxPay, while Alipay runs payV2 on a worker thread whose
 * result returns through payHandler, where status 9000 starts an order-state lookup.
 */
package com.zendalia.qhzc.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zendalia.qhzc.Event.RxBus;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.PayPathAdapter;
import com.zendalia.qhzc.aop.SysPermissionAspect;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.AccountResp;
import qhzc.zendalia.com.model.OrderStateModel;
import qhzc.zendalia.com.bean.PayResult;
import com.zendalia.qhzc.bean.QueryPayMethod;
import qhzc.zendalia.com.model.WxInfoModel;
import com.zendalia.qhzc.constant.Constans;
import qhzc.zendalia.com.model.AppPayReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.PayMethodReq;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.pay.SpecialPayManager;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.utils.PackageUtils;
import com.zendalia.qhzc.utils.SearcOrderStateUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;
import com.zendalia.qhzc.view.WrapHeightGridView;
import com.move.view.permission.RequiresPermission;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Subscriber;
import rx.functions.Action0;

/**
 * 我的余额
 */
public class MyAccountActivity extends AsynBaseLoadDataActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SearcOrderStateUtils.OrderStateListener, TitleView.OnclickListener {

    /**
     * Set once in the static block from the class's own method signature and reused by every call
     * to startWxPay(); it must be filled before startWxPay() first runs.
     */
    private static JoinPoint.StaticPart payJoinPoint;
    /**
     * Message code the Alipay worker thread posts with the payV2 result map; payHandler acts only
     * on this code.
     */
    private static final int MSG_PAY_RESULT = 1;
    private static final int MSG_REFRESH = 2;
    TitleView titleView;
    TextView balanceText;
    /**
     * Payment paths from requestPayMethods. While this is null, updateView builds no adapter and
     * leaves the pay button visible, so dispatchPay finds no adapter and does nothing.
     */
    QueryPayMethod.ModelBean payMethodInfo;
    /**
     * The same list object the adapter was built from, which is why onItemClick can index it
     * directly by grid position.
     */
    List<QueryPayMethod.ModelBean.PathPathListBean> payPathList ;
    PayPathAdapter payPathAdapter ;
    WrapHeightGridView payGridView ;
    Button payNowButton ;
    private EditText moneyInput;
    private LinearLayout bottomLayout;
    /**
     * Set by loadData before the payment paths are requested. initViews parses its balance, so it
     * has to be loaded before createView runs.
     */
    AccountResp.ModelBean accountInfo ;
    /**
     * Alipay journal number saved by startAliPay and handed to the order-state lookup once
     * payHandler sees status 9000.
     */
    private String orderNo;

    /**
     * Created on the first 9000 status only, so a repeated success message does not start a second
     * lookup.
     */
    private SearcOrderStateUtils orderStateSearcher;

    /**
     * Filled by reflection on the first startWxPay call and reused by every later call, across
     * instances, because the field is static.
     */
    private static Annotation permissionAnnotation;



    static {
        initJoinPoints();
    }

    /**
     * Builds the static join-point description for startWxPay once per class load; each startWxPay
     * call combines it with that call's own target and argument.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MyAccountActivity.java", MyAccountActivity.class);
        payJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "startWxPay",
                "com.zendalia.qhzc.ui.activity.MyAccountActivity", "com.zendalia.qhzc.bean.WxInfoModel$ModelBean", "wx", "", "void"), 296);
    }

    @Override
    protected View createView() {
        View view = View.inflate(this,R.layout.activity_my_account,null) ;
        // Order matters here: updateView writes into the views that initViews looks up, and
        // initViews itself reads accountInfo, so the account must already be loaded at this point.
        initViews(view);
        bindListeners();
        updateView() ;
        return view ;
    }

    /**
     * Nothing changes unless accountInfo is set. With paths [A, B] the adapter starts with A's
     * code selected. With an empty list the pay button is hidden and payPathAdapter stays null.
     */
    private void updateView() {
        if(accountInfo != null){
            if(accountInfo != null){
                balanceText.setText(accountInfo.getBalanceAmount()+"元");
            }
            if(payMethodInfo != null){
                payPathList = payMethodInfo.getPathPathList();
                if (payPathList != null && payPathList.size() > 0) {
                    // 创建adpater，并将默认选中项对应payPathNo传过去
                    payPathAdapter= new PayPathAdapter(this,payPathList,payPathList.get(0).getPayPathNo());
                    payGridView.setAdapter(payPathAdapter);
                }else if(payPathList == null || payPathList.size()==0) {//没有一路通，银联，支付宝，微信支付方式，支付按钮置为隐藏
                    payNowButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Positions map one to one onto payPathList because the adapter was built from that list; only
     * the selected code changes here, and dispatchPay reads it back.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 设置点击项为选中项
        payPathAdapter.setSelectedPayPathNo(payPathList.get(position).getPayPathNo());
    }


    private void bindListeners() {
        titleView.setOnClickLisener(this);
        payNowButton.setOnClickListener(this);
        payGridView.setOnItemClickListener(this);
    }

    private void initViews(View view) {
        titleView = (TitleView) view.findViewById(R.id.titleView_account);
        initTitleBar(titleView);
        balanceText = (TextView) view.findViewById(R.id.tv_account);
        payGridView = (WrapHeightGridView) view.findViewById(R.id.gridview_pay_account);
        payNowButton = (Button)view.findViewById(R.id.bn_pay_now);
        moneyInput = (EditText)view.findViewById(R.id.et_input_money);
        bottomLayout = (LinearLayout)view.findViewById(R.id.ll_bottom);

        //如果从余额不足页面跳过来，余额填写框自动填上欠款未扣款项的总额，否则什么都不填写
        String debtAmount=getIntent().getStringExtra("debtAmount");
        String balance = getIntent().getStringExtra("balance");//待扣款挂单页面余额不足时，进入充值界面时传递的用户账户余额
        // A debt amount from the insufficient-balance page prefills the input and leaves the
        // recharge area as laid out. Otherwise a balance of zero or more hides it, e.g. "0.00"
        // hides it and "-35.50" shows it.
        if(!TextUtils.isEmpty(debtAmount)){
            moneyInput.setText(debtAmount);
        }else if(Double.parseDouble(accountInfo.getBalanceAmount())>=0){//如果用户有余额，充值框隐藏
            bottomLayout.setVisibility(View.GONE);
        }else{
            bottomLayout.setVisibility(View.VISIBLE);
        }

        //如果从待扣款挂单页面进入该页面进行充值，当账户余额发生变化时，刷新我的界面
        if(!TextUtils.isEmpty(balance) && Double.parseDouble(balance)!=Double.parseDouble(accountInfo.getBalanceAmount()) ){
            RxBus.getInstance().send("need_updata", "刷新MeFragment");
        }

    }




    private void initTitleBar(TitleView titleView) {
        titleView.setTitle("短租自驾钱包");
        titleView.setTitleRight("交易明细");
    }

    /**
     * First of two chained requests: the account result is stored, and only then does
     * requestPayMethods run, so payment paths are never requested after a failed account query. An
     * error shows a toast and the error state.
     */
    @Override
    protected void loadData() {

        final Subscriber<AccountResp.ModelBean> subscriber = new ProgressSubscriber<AccountResp.ModelBean>(MyAccountActivity.this,false) {
            @Override
            public void _onNext(AccountResp.ModelBean account) {
                handleResult(account);
            }

            @Override
            public void _onError(String msg) {
                ToastUtils.makeToast(MyAccountActivity.this, msg);
                getStateView().setCurState(MyStateView.ResultState.ERROR);
            }
            private void handleResult(AccountResp.ModelBean account) {
                MyAccountActivity.this.accountInfo = account ;
                requestPayMethods() ;
            }
        };
        OutMessage<Void> outMessage = new OutMessage<>();
        subscriptions.add(ApiService.getInstance().queryAccount(outMessage).compose(new LoadingTransformer<OutMessage<AccountResp.ModelBean>, AccountResp.ModelBean>(this, 111).transformer()).subscribe(subscriber));
    }

    /**
     * Second request, sent with fixed channel and payment type values. Only its success turns the
     * state view successful, and by then both accountInfo and payMethodInfo are set.
     */
    private void requestPayMethods() {
        final Subscriber<QueryPayMethod.ModelBean> subscriber = new ProgressSubscriber<QueryPayMethod.ModelBean>(MyAccountActivity.this,false) {
            @Override
            public void _onNext(QueryPayMethod.ModelBean payMethod) {
                handleResult(payMethod);
            }

            @Override
            public void _onError(String msg) {
                ToastUtils.makeToast(MyAccountActivity.this, msg);
                getStateView().setCurState(MyStateView.ResultState.ERROR);
            }
            private void handleResult(QueryPayMethod.ModelBean payMethod) {
                MyAccountActivity.this.payMethodInfo = payMethod;
                getStateView().setCurState(MyStateView.ResultState.SUCCESS);
            }
        };
        PayMethodReq payMethodReq = new PayMethodReq() ;
        payMethodReq.channelType = "1" ;
        payMethodReq.paymentType = "0";
        OutMessage<PayMethodReq> outMessage = new OutMessage<>(payMethodReq) ;
        subscriptions.add(ApiService.getInstance().queryPayMethods(outMessage).compose(new LoadingTransformer<OutMessage<QueryPayMethod.ModelBean>, QueryPayMethod.ModelBean>(this, 111).transformer()).subscribe(subscriber));

    }


    @Override
    public void onTitleClick(int id) {
        // Back closes the screen, and the right-hand title text opens AccountListActivity for the
        // transaction list.
        switch (id) {
            case R.id.head_back:
                finish();
                break;
            case R.id.tv_title_right:
                startActivity(new Intent(this, AccountListActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bn_pay_now:
                // Empty input gets the first toast. Input that is zero, negative or not a number
                // is caught by the second check, because parseInputMoney gives 0 for it: "abc" and
                // "0" both show the second toast, while "50" goes on to dispatchPay.
                if (TextUtils.isEmpty(getInputMoney())) {
                    ToastUtils.makeToast(this, "请输入充值金额");
                } else if (parseInputMoney() <= 0) {
                    ToastUtils.makeToast(this, "尊敬的客户，您的充值金额必须大于0元");
                } else {
                    dispatchPay();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Routes on the path code the adapter holds as selected, and an unlisted code falls through
     * silently. The WeChat and Alipay codes are also copied into the request's payPathNo; the
     * UnionPay code only shows a toast.
     */
    private void dispatchPay() {
        if(payPathAdapter!=null)
        switch (payPathAdapter.getSelectedPayPathNo()) {
            case "T0120004":
                handleSpecialPay();
                break;
            case "T0020001":
                requestWxPay(buildPayRequest("T0020001"));
                break;
            case "T0030001":
                requestAliPay(buildPayRequest("T0030001"));
                break;
            case "T0010002":
                ToastUtils.makeToast(this, "银联") ;
                break;
            default:
                break;
        }
    }

    /**
     * 支付方式T0120004的处理
     */
    private void handleSpecialPay() {
        // Hands the whole flow to SpecialPayManager; the completion action passed in has an empty
        // body, so nothing on this screen reacts when it runs.
        SpecialPayManager.getInstance().startPay(activity, new Action0() {
            @Override
            public void call() {
            }
        });
    }

    //TODO:需要加校验
    public String getInputMoney() {
        // Trimmed raw text. buildPayRequest sends it unparsed as the amount.
        return moneyInput.getText().toString().trim();
    }

    /**
     * Turns unparsable text into 0, so the caller's single "<= 0" check rejects it too; e.g.
     * "12.5" gives 12.5 and "1,000" gives 0.
     */
    private double parseInputMoney() {
        try {
            return Double.parseDouble(getInputMoney());
        } catch (NumberFormatException e) {
            return 0;
        }
    }


    /**
     * 微信支付请求
     */
    private void requestWxPay(AppPayReq req) {
        // Unlike the loading requests, errors here only toast and leave the state view as it is.
        Subscriber<WxInfoModel.ModelBean> subscriber = new ProgressSubscriber<WxInfoModel.ModelBean>(MyAccountActivity.this,true) {
            @Override
            public void _onNext(WxInfoModel.ModelBean model) {
                handleResult(model);
            }

            @Override
            public void _onError(String msg) {
                ToastUtils.makeToast(MyAccountActivity.this, msg);
            }

            private void handleResult(WxInfoModel.ModelBean model) {
                // Goes through startWxPay() rather than calling WeChat directly, so the storage
                // permissions declared on startWxPay() are handled before payment starts.
                MyAccountActivity.this.startWxPay(model);
            }
        };

        // Same appPay call as requestAliPay; only the payPathNo inside req differs.
        OutMessage<AppPayReq> outMessage = new OutMessage<>(req) ;
        subscriptions.add(ApiService.getInstance().appPay(outMessage).compose(new LoadingTransformer<OutMessage<WxInfoModel.ModelBean>, WxInfoModel.ModelBean>(this, 111).transformer()).subscribe(subscriber));
    }

    // 方法名 "startWxPay" 由反射和切点签名按名称查找，改名须一并修改
    @RequiresPermission(value = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void startWxPay(final WxInfoModel.ModelBean wx) {
        try {
            // Packs this activity and wx into a runtime join point built from the static part that
            // initJoinPoints prepared.
            JoinPoint joinPoint = Factory.makeJP(payJoinPoint, this, this, wx);

            SysPermissionAspect aspectOf = SysPermissionAspect.getInstance();
            // The closure receives the activity, wx and the join point, which are the same three
            // values doWxPay takes as parameters.
            ProceedingJoinPoint linkClosureAndJoinPoint = new WxPayClosure(new Object[]{this, wx, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = permissionAnnotation;
            // The annotation is looked up by reflection only while the static cache is empty;
            // every later call skips getDeclaredMethod.
            if(annotation == null) {
                Method fileMethod = MyAccountActivity.class.getDeclaredMethod("startWxPay", WxInfoModel.ModelBean.class);
                RequiresPermission requiresPermission = fileMethod.getAnnotation(RequiresPermission.class);
                permissionAnnotation = requiresPermission;
                annotation = permissionAnnotation;
            }
            aspectOf.aroundPermission(linkClosureAndJoinPoint, (RequiresPermission) annotation);
        } catch (Throwable throwable) {
            // Any Throwable from the aspect, checked or not, leaves startWxPay() unchanged and undeclared.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 先判断是否安装微信，再拉起支付，然后存入全局变量以便微信支付回调时使用
     */
    static final void doWxPay(MyAccountActivity orderConfirm, WxInfoModel.ModelBean wx, JoinPoint joinPoint) {
        // Checks for the WeChat package first. Without it only a toast is shown, and none of the
        // global payment values below are written.
        if (PackageUtils.isAvilible(orderConfirm, "com.tencent.mm")) {
            IWXAPI msgApi = WXAPIFactory.createWXAPI(orderConfirm, null);
            msgApi.registerApp(Constans.WX_APP_ID);
            // Every PayReq field is copied from the server's model. Whatever type getTimestamp
            // returns becomes text by concatenation, e.g. 12345 becomes "12345".
            PayReq request = new PayReq();
            request.appId = wx.getAppid();
            request.partnerId = wx.getPartnerid();
            request.prepayId = wx.getPrepayid();
            request.nonceStr = wx.getNoncestr();
            request.timeStamp = wx.getTimestamp() + "";
            request.packageValue = wx.getPackageName();
            request.sign = wx.getSign();
            // WeChat returns extData in its payment response, so the response carries this
            // screen's name.
            request.extData = "MyAccountActivity"; // optional
            Constans.emptyValueU = wx.getJnlNo();//存入流水号，供微信支付回调使用
            // The WeChat path code and the success flag are recorded next to the journal number,
            // and all three are written before sendReq, so they are already set when the response
            // arrives.
            Constans.emptyValueV = "T0020001";
            Constans.PAY_SUCCESS_FLAG = "sucess";
            // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
            msgApi.sendReq(request);
        }else{
            Toast.makeText(orderConfirm, "请安装微信客户端", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 构建支付参数对象
     */
    private AppPayReq buildPayRequest(String payMethod) {
        // Fixed fields mark this as an account recharge (assoAppName "account", remark 充值, payCode
        // "P01200"), and assoNo and feeCode are empty. txAmount is the trimmed text as typed, so "
        // 50.00 " is sent as "50.00", not the parsed double.
        AppPayReq generateModel = new AppPayReq();
        generateModel.payPathNo = payMethod;
        generateModel.assoNo = "";
        generateModel.currencyCode = "CNY";//货币代码(默认CNY)
        generateModel.feeCode = "";
        generateModel.assoAppName = "account";
        generateModel.remark = "充值";
        generateModel.txAmount = getInputMoney();
        generateModel.payCode = "P01200";
        return generateModel;
    }
    /**
     * 支付宝支付请求
     */
    private void requestAliPay(AppPayReq req) {
        // The Alipay response reuses the WeChat model type. Only its journal number and app pay
        // body are read, and a null model is ignored.
        Subscriber<WxInfoModel.ModelBean> subscriber = new ProgressSubscriber<WxInfoModel.ModelBean>(MyAccountActivity.this,true) {
            @Override
            public void _onNext(WxInfoModel.ModelBean model) {
                handleResult(model);
            }

            @Override
            public void _onError(String msg) {
                ToastUtils.makeToast(MyAccountActivity.this, msg);
            }

            private void handleResult(WxInfoModel.ModelBean model) {
                if (model != null) {
                    startAliPay(model);
                }
            }
        };

        OutMessage<AppPayReq> outMessage = new OutMessage<>(req) ;
        subscriptions.add(ApiService.getInstance().appPay(outMessage).compose(new LoadingTransformer<OutMessage<WxInfoModel.ModelBean>, WxInfoModel.ModelBean>(this, 111).transformer()).subscribe(subscriber));

    }

    private void startAliPay(WxInfoModel.ModelBean model) {
        // Kept in a field so that payHandler, running later, can pass it to the order-state
        // lookup.
        orderNo = model.getJnlNo();
        final String payBody = model.getAppPayBody();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread;
                // the result map is posted to payHandler instead of being handled here.
                PayTask alipay = new PayTask(MyAccountActivity.this);
                // The true argument asks the Alipay SDK to show its loading indicator during the
                // call.
                Map<String, String> result = alipay.payV2(payBody,true);
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    // Wraps the map from payV2 so that the status and result text can be read
                    // through getters.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知
                        if (orderStateSearcher == null) {
                            // The lookup reports back to this activity through orderSucess or
                            // orderFail, using the Alipay path code and the orderNo stored by
                            // startAliPay.
                            orderStateSearcher = new SearcOrderStateUtils(MyAccountActivity.this, orderNo, "T0030001", MyAccountActivity.this);
                            orderStateSearcher.searchOrderState();
                        }
                    } else {
                        // Every status other than 9000 ends in a toast: 6002 gets the
                        // install-Alipay message, and anything else gets the generic failure
                        // message.
                        if (payResult.getResultStatus().equals("6002")) {
                            Toast.makeText(MyAccountActivity.this, "请先安装支付宝客户端", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MyAccountActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 订单支付成功
     *
     * @param modelBean
     */
    @Override
    public void orderSucess(OrderStateModel.ModelBean modelBean) {
        // Success also opens PayFailActivity. It is told apart from failure only by the result
        // extra, 400 here and 800 in orderFail, and this screen then closes.
        Intent intent = new Intent(this, PayFailActivity.class);
        intent.putExtra("result", 400);
        startActivity(intent);
        finish();
    }

    /**
     * 订单支付失败
     */
    @Override
    public void orderFail() {
        // Same target screen as orderSucess but with result 800; this screen then closes.
        Intent intent = new Intent(this, PayFailActivity.class);
        intent.putExtra("result", 800);
        startActivity(intent);
        finish();
    }

    /**
     * The cast to the type variable is erased, so the original throwable is rethrown unchanged and
     * unwrapped. The RuntimeException return type lets the caller write "throw sneakyThrow(...)"
     * so the compiler sees that branch end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

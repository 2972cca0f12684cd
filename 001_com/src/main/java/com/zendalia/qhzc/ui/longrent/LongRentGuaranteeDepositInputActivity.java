/*
 * Collects a long-rent deposit top-up and pays it through a chosen payment path. The screen makes
 * three requests in a fixed chain: deposit details (getDzData), then deduction history
 * (getHistoryData), then available payment paths (getOrderOnlinePay). Only the last one fills the
 * amount text and the channel list, so setData sees all three responses. Tapping the pay button
 * builds one request whose amount depends on two intent flags, and hands it to PayUtil for the
 * selected path. Payment outcomes come back through PayUtil callbacks, activity results or a new
 * intent on the return deep link. A paid order is confirmed by polling its status before the
 * screen closes with RESULT_OK.
 */
package com.zendalia.qhzc.ui.longrent;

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

import cn.com.gallelia.fszl.utils.FszlUtils;
import cn.com.gallelia.fszl.utils.ToastUtil;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.PayChannelGuaranputAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.DepositDetailsReq;
import com.zendalia.qhzc.bean.DepositDetailsResp;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.net.RxResultHelper;
import com.zendalia.qhzc.net.RxSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.wallet.GuaranteeDepositHistoryActivity;
import com.zendalia.qhzc.utils.AlipayAgreementUtils;
import com.zendalia.qhzc.utils.SearcOrderStateUtils;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import qhzc.zendalia.com.model.AliAvoidCloseQueryReq;
import qhzc.zendalia.com.model.CarList;
import qhzc.zendalia.com.model.MyDepositDetailResp;
import qhzc.zendalia.com.model.MyLongRentDepositDetailReq;
import qhzc.zendalia.com.model.PayDataBean;
import qhzc.zendalia.com.model.PayMethodReq;
import qhzc.zendalia.com.model.PaycloudOrderTransQryReq;
import qhzc.zendalia.com.model.PaycloudOrderTransQryResp;
import qhzc.zendalia.com.model.PrepayPayReq;
import qhzc.zendalia.com.model.QueryPayMethod;
import qhzc.zendalia.com.util.PayUtil;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import app.util.HtmlTextUtils;

import rx.functions.Action1;
import rx.functions.ActionN;

/**
 * Serves as its own listener for list clicks, title clicks and both PayUtil callback interfaces,
 * so every payment outcome lands in methods of this class.
 */
public class LongRentGuaranteeDepositInputActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        TitleView.OnclickListener, PayUtil.OnPayCallback, PayUtil.OnThirdPartyPayCallback {
    private final static String TAG ="LongRentGuaranteeDepositInputActivity";
    private TitleView mTitleView;
    private Button mBtnPayDeposit;
    private ListView mListView;
    private TextView mfsPayText;//发生费用
    private LinearLayout mllViolationHint;
    private LinearLayout mLLfs;
    /**
     * These three responses are filled one after another by the request chain, and pay() refuses
     * to run unless all three are non-null.
     */
    private DepositDetailsResp depositDetailsResp;
    private MyDepositDetailResp myDepositDetailResp;
    private QueryPayMethod qmodelBean;
    private CarList.ModelListBean mCarListBean;
    private SelectCarBean mDayInfo;
    /**
     * Created in setData only when at least one payment path is left after filtering; it holds the
     * current selection that pay() reads.
     */
    private PayChannelGuaranputAdapter payChannelAdapter;

    private TextView txtContent;
    private TextView txtSubTitle;
    /**
     * Intent extra keys read in initData; only when both flags are true does pay() send the
     * third-party amount and flag.
     */
    public static String is_Hight10W = "isHight10W";
    public static String is_ThirdCar = "isThirdCar";
    private boolean isHightThan10W;
    private boolean isThirdCar;
    private SearcOrderStateUtils searcOrderStateUtils;
    /**
     * Set by the payment callbacks and by onCall; chargeResultQuery polls by its order number, or
     * assumes success when it has none.
     */
    private PayDataBean payDataBean; // 充值回调成功后，返回结果的实体类

    /**
     * Used for both launches in onCall; onActivityResult starts a status query whenever this code
     * returns.
     */
    private static final int ZhPayRequestCode = 101; // 第三方支付页面返回码
    /**
     * A RESULT_OK returned for this code closes the screen with RESULT_OK as well.
     */
    private static final int REQUEST_CODE_ZMXY=1004;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_long_rent_guarantee_deposit_input;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Missing extras default to false, which makes getNeedPayAmount fall back to the
        // share-time deposit amount.
        isHightThan10W = getIntent().getBooleanExtra(is_Hight10W, false);
        isThirdCar = getIntent().getBooleanExtra(is_ThirdCar, false);
        getDzData();
    }

    //获取押金详情
    private void getDzData() {
        // The dialog stays up across all three chained requests and is dismissed only by
        // getOrderOnlinePay or by whichever request fails.
        ShowDialogUtil.showDialog(mContext);
        MyLongRentDepositDetailReq myLongRentDepositDetailReq = new MyLongRentDepositDetailReq();
        // If either extra is missing, the request is still sent with its date, city and model
        // fields unset.
        mCarListBean = (CarList.ModelListBean) getIntent().getSerializableExtra("carInfo");
        mDayInfo = (SelectCarBean) getIntent().getSerializableExtra("dayInfo");
        if (mCarListBean != null && mDayInfo != null) {
            myLongRentDepositDetailReq.rentFromDate = mDayInfo.getFromTime();
            myLongRentDepositDetailReq.rentToDate = mDayInfo.getToTime();
            myLongRentDepositDetailReq.cityNo = mDayInfo.getFromCityId();
            myLongRentDepositDetailReq.carModelNo = mCarListBean.getCarModel();
        }
        // Success does not touch the views; it starts the history request, so the three requests
        // never run in parallel.
        subs.add(
                Network.api().myLongRentDepositDetail(new OutMessage(myLongRentDepositDetailReq))
                        .compose(new RxResultHelper(mContext, 111).handleResult())
                        .subscribe(new RxSubscriber<MyDepositDetailResp>(mContext, false) {
                            @Override
                            public void _onNext(MyDepositDetailResp myDepositDetailResp) {//获取押金详情成功
                                // Qualified with the class name because the callback parameter has
                                // the same name as the field.
                                LongRentGuaranteeDepositInputActivity.this.myDepositDetailResp=myDepositDetailResp;
                                getHistoryData();
                            }

                            @Override
                            public void _onError(String code, String msg) {
                                ShowDialogUtil.dismiss();
                                ToastUtil.toast(mContext, msg);
                            }
                        }));
    }

    //查询余额 在线支付
    private void getOrderOnlinePay() {
        PayMethodReq payMethod = new PayMethodReq();
        payMethod.channelType = "1";
        payMethod.paymentType = "2";
        subs.add(
                Network.api().payPathShift(new OutMessage(payMethod))
                        .compose(new RxResultHelper(this, 111).handleResult())
                        .subscribe(new RxSubscriber<QueryPayMethod>(this, false) {
                            @Override
                            public void _onNext(QueryPayMethod query) {//获取余额支持方式
                                qmodelBean = query;
                                // Without both responses the pay button is hidden and the channel
                                // list stays empty.
                                if (qmodelBean != null && myDepositDetailResp!=null) {
                                    mBtnPayDeposit.setVisibility(View.VISIBLE);
                                    setData(myDepositDetailResp,qmodelBean,depositDetailsResp);
                                } else {
                                    mBtnPayDeposit.setVisibility(View.GONE);
                                }
                                ShowDialogUtil.dismiss();
                            }

                            @Override
                            public void _onError(String code, String msg) {
                                ShowDialogUtil.dismiss();
                                ToastUtils.makeToast(LongRentGuaranteeDepositInputActivity.this, msg);
                            }
                        }));
    }

    /**
     * 历史抵扣记录
     */
    private void getHistoryData() {

        DepositDetailsReq depositDetailsReq = new DepositDetailsReq();
        // Only the first page of up to 100 records is requested; setData uses it just to decide
        // whether the history hint shows.
        depositDetailsReq.setMerchantId("10000001");
        depositDetailsReq.setPageNo(1);
        depositDetailsReq.setPageSize(100);
        subs.add(
                Network.api().depositDetails(new OutMessage(depositDetailsReq))
                        .compose(new RxResultHelper(LongRentGuaranteeDepositInputActivity.this, 111).handleResult())
                        .subscribe(new RxSubscriber<DepositDetailsResp>(LongRentGuaranteeDepositInputActivity.this, false) {
                            @Override
                            public void _onNext(DepositDetailsResp bean) {
                                // Stored before requesting payment paths, so setData in the next
                                // step sees it.
                                depositDetailsResp = bean;
                                getOrderOnlinePay();
                            }

                            @Override
                            public void _onError(String code, String msg) {
                                ShowDialogUtil.dismiss();
                                ToastUtils.makeToast(mContext, msg);
                            }
                        }));

    }

    //设置数据
    private void setData(MyDepositDetailResp myDepositDetailResp, QueryPayMethod qmodelBean, DepositDetailsResp depositDetailsResp) {
        // The hint row, which opens the history screen in onViewClick, shows only when at least
        // one deduction record came back.
        if (depositDetailsResp != null && depositDetailsResp.getDataList().size() > 0) {
            mllViolationHint.setVisibility(View.VISIBLE);
        } else {
            mllViolationHint.setVisibility(View.GONE);
        }
        //设置金额
        setNeverPaySelect(myDepositDetailResp);
        List<QueryPayMethod.PathPathListBean> pathPathListbeans = qmodelBean.getPathPathList();
        // removeKQpayList edits the list in place and returns it, so both variables refer to the
        // same list; the else-if below therefore tests the size after removal and hides the button
        // whenever no path remains.
        List<QueryPayMethod.PathPathListBean> pathPathListNobeans=  removeKQpayList(pathPathListbeans);
        if ((pathPathListNobeans != null) && (pathPathListNobeans.size() > 0)) {
            // The first remaining path is preselected so the adapter has a selection before the
            // user taps anything.
            pathPathListNobeans.get(0).isslect=true;
            // A no-pay flag of "1" picks the adapter constructor that takes an extra false
            // argument.
            if(TextUtils.equals(myDepositDetailResp.getNopayFlag(),"1")){
                payChannelAdapter=new PayChannelGuaranputAdapter(this,pathPathListNobeans,false);
            }else{
                payChannelAdapter=new PayChannelGuaranputAdapter(this,pathPathListNobeans);
            }
            mListView.setAdapter(payChannelAdapter);
        }else if(pathPathListbeans.size() == 0){//没有可用的支付方式
            mBtnPayDeposit.setVisibility(View.GONE);
        }
    }
    //移除快钱支付
    private  List<QueryPayMethod.PathPathListBean> removeKQpayList (List<QueryPayMethod.PathPathListBean> list){
        // Removal goes through the iterator because calling list.remove inside a for-each loop
        // would throw ConcurrentModificationException; every entry with that path number is
        // dropped, not just the first.
        for (Iterator<QueryPayMethod.PathPathListBean> it = list.iterator(); it.hasNext();) {
            QueryPayMethod.PathPathListBean u = it.next();
            if(TextUtils.equals(u.getPayPathNo(),"T0120004")){
                it.remove();
            }
        }
        return  list;
    }

    //设置补充存押金金额数据
    private void setNeverPaySelect(MyDepositDetailResp myDepositDetailResp) {
        mLLfs.setVisibility(View.VISIBLE);
        DecimalFormat df = new DecimalFormat("0.00");
        // This amount is only displayed; pay() sends the amount chosen by getNeedPayAmount
        // instead.
        String amountNeed = myDepositDetailResp.getDepositAmountNeed();
        //待支付金额
        mfsPayText.setText("¥ " + amountNeed + "元");
        double depositCarAmount = Double.parseDouble(myDepositDetailResp.getDepositAmount());
        // A stored deposit of zero means nothing has been paid yet, so the subtitle asks for an
        // amount and the explanation line is hidden.
        if (depositCarAmount == 0) {
            txtSubTitle.setText("请选择金额");
            txtContent.setVisibility(View.GONE);
        } else {
            txtSubTitle.setText("补缴押金");
            txtContent.setVisibility(View.VISIBLE);
            double amountNeed1 = Double.parseDouble(amountNeed);
            //已存租车押金
            String htmlStr = "已存租车押金<font color=#0692fe><strong>" + depositCarAmount + "元</strong></font>，补交至<font color=#0692fe><strong>"
                    + df.format(new BigDecimal(Double.toString(depositCarAmount)).add(new BigDecimal(Double.toString(amountNeed1))).doubleValue())
                    + "元</strong></font>，还差";
            HtmlTextUtils.setHtmlText(txtContent, htmlStr);
        }
    }

    private  String getNeedPayAmount(MyDepositDetailResp myDepositDetailResp){
        if(myDepositDetailResp==null){
            return  "";
        }
        // Third-party amounts are used only when both flags are set; then an existing deposit
        // above zero selects the supplement amount, otherwise the full third-party car deposit.
        // For example, a stored deposit of "0" with both flags true sends
        // getThirdPartyCarDepositAmount(); any other flag combination sends
        // getShareTimeDepositAmount().
        String needPayAmount= isHightThan10W?
                isThirdCar?( Double.parseDouble(myDepositDetailResp.getDepositAmount())>0?myDepositDetailResp.getThirdPartySupplementAmount():myDepositDetailResp.getThirdPartyCarDepositAmount())
                        :myDepositDetailResp.getShareTimeDepositAmount()
                :myDepositDetailResp.getShareTimeDepositAmount();
        return  needPayAmount;
    }

    @Override
    protected void initListener() {
        mllViolationHint.setOnClickListener(this);
        mBtnPayDeposit.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_bar);
        mTitleView.setTitle(getResources().getString(R.string.guarantee_deposit_input));
        mTitleView.setTitleRightGone();
        mTitleView.setOnClickLisener(this);
        txtContent = (TextView) findViewById(R.id.long_rent_content);
        txtSubTitle = (TextView) findViewById(R.id.txt_sub_title);
        mllViolationHint = (LinearLayout) findViewById(R.id.violation_hint);
        TextView hint = mllViolationHint.findViewById(R.id.tv_text);
        hint.setText(getResources().getString(R.string.violation_guarantee_deposit_hint));

        mfsPayText = (TextView) findViewById(R.id.tv_pay_fs);
        mBtnPayDeposit = (Button) findViewById(R.id.btn_pay_deposit);
        mLLfs = (LinearLayout) findViewById(R.id.ll_fs);
        mListView = (ListView) findViewById(R.id.lv_pay_channal);
        TextView tvDepositText = (TextView) findViewById(R.id.tv_deposit_text);
        // The tip text is fetched by key with a callback; an empty result hides the tip line
        // instead of showing a bare prefix.
        StringUtils.getStringFromServer(mContext, "Global_RefundTimeDesc_Msg", false, new Action1<String>() {
            @Override
            public void call(String refundTimeDesc) {
                if (!TextUtils.isEmpty(refundTimeDesc)) {
                    tvDepositText.setVisibility(View.VISIBLE);
                    tvDepositText.setText("温馨提示： " + refundTimeDesc);
                } else {
                    tvDepositText.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay_deposit:
                pay();
                break;
            case R.id.violation_hint:
                startActivity(new Intent(mContext, GuaranteeDepositHistoryActivity.class));
                break;
        }
    }

    private void pay(){
        // All three chained responses must be present; otherwise only a generic server-error toast
        // is shown.
        if(myDepositDetailResp!=null &&qmodelBean!=null&&depositDetailsResp!=null){
            PrepayPayReq payReq = new PrepayPayReq();
            payReq.setFundType("3");
            payReq.setMemberNo(FszlUtils.getMemberno(this));
            payReq.setPayNo("");
            // City and model are sent only when both intent extras were present, matching the
            // condition used in getDzData.
            if(mCarListBean!=null&&mDayInfo!=null){
                payReq.setCityNo(mDayInfo.getFromCityId());
                payReq.setCarModeNo(mCarListBean.getCarModel());
            }
            payReq.setLongRentFlag(1);
            payReq.setDepositNeedAmount(getNeedPayAmount(myDepositDetailResp));
            // Uses the same two-flag condition as getNeedPayAmount, so the flag and the
            // third-party amount are always sent together.
            if(isHightThan10W&&isThirdCar){
                payReq.setThirdPartyCarFlag("1");
            }
            // The member balance field is left unset when the response has no balance value.
            if(!TextUtils.isEmpty(myDepositDetailResp.getAvailableBalance())){
                payReq.setMemberBalance(myDepositDetailResp.getAvailableBalance());
            }
            // -1 stays in place for any path number not listed below, and that case falls to the
            // "select a channel" toast.
            int payType=-1;
            String pay_select= payChannelAdapter.getSlectPay();
            switch (pay_select){
                case "T0120004" ://快钱
                    //快钱支付方式
                    payType =0;
                    break;
                case "T0020001" :
                    payType =1;
                    break;
                case "T0030001" :
                    payType =2;
                    break;
                case "T0150001" ://招行
                    payType =3;
                    break;
                case "T0010002" ://银联
                    payType =4;
                    break;
                default:
                    break;
            }
            switch (payType){
                case 0:

                    break;
                case 1:
                    payReq.setPayChannel("1001");
                    payReq.setIsBalanceUsed("0");
                    // The callback keeps the returned pay data so that a later onSuccess can poll
                    // the order by its number.
                    PayUtil.getInstance().onWeChatPay(this,payReq,this,new Action1<PayDataBean>() {
                        @Override
                        public void call(PayDataBean payDataBean) {
                            LongRentGuaranteeDepositInputActivity.this.payDataBean=payDataBean;
                        }
                    });
                    break;
                case 2:
                    payReq.setPayChannel("1002");
                    payReq.setIsBalanceUsed("0");
                    PayUtil.getInstance().onAlipayPay(this,payReq,this,new Action1<PayDataBean>() {
                        @Override
                        public void call(PayDataBean payDataBean) {
                            LongRentGuaranteeDepositInputActivity.this.payDataBean=payDataBean;
                        }
                    });
                    break;
                case 3:
                    payReq.setPayChannel("1007");
                    payReq.setIsBalanceUsed("0");
                    // When the bank app is not installed the request asks for the "h5pay" service
                    // type; the activity is passed twice, once as each callback interface,
                    // together with the return URI that onNewIntent checks for.
                    if (!PayUtil.isCMBAppInstalled(this)) {
                        payReq.setPayServiceType("h5pay");
                    }
                    PayUtil.getInstance().onZhaoHangPay(this,payReq,this,this,"qhzc://www.app.example/mianmi/guarantee_deposit_input");
                    break;
                case 4:
                    // This path only shows a toast and sends no request.
                    ToastUtils.makeToast(LongRentGuaranteeDepositInputActivity.this,"银联");
                    break;
                default:
                    ToastUtils.makeToast(LongRentGuaranteeDepositInputActivity.this,"请选择支付渠道");
                    break;
            }
        }else {
            ToastUtil.toast(mContext, "服务器异常，请稍后再试！");
        }

    }

    /**
     * title 点击效果
     */
    @Override
    public void onTitleClick(int id) {

        switch (id) {
            case R.id.head_back:
                finish();
                break;
            case R.id.tv_title_right:
                ToastUtil.toast(mContext, "违章押金");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Moves the adapter's selection to the tapped row; pay() reads it back through
        // getSlectPay.
        payChannelAdapter.setSlectPay(position);
    }

    @Override
    public void onSuccess(int requestCode, String message) {
        // The request code and message are ignored; the result is always confirmed through
        // chargeResultQuery.
        chargeResultQuery();
    }

    @Override
    public void onError(int errorCode, String message) {
        // Reloading restarts the whole three-request chain, including the loading dialog, before
        // the failure toast below appears.
        if (errorCode == 69891) {
            // 支付被拒时重新加载押金详情
            getDzData();
        }
        // An empty message from the pay utility is replaced with a default failure text.
        message = TextUtils.isEmpty(message) ? "支付失败" : message;
        ToastUtil.toast(this, message);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ZMXY) {
            setResult(RESULT_OK);
            finish();
        }

        // The status query runs for any result code, so an order is checked even when the payment
        // page was cancelled.
        if (requestCode == ZhPayRequestCode) {
            chargeResultQuery();
        }
    }

    /**
     * @ 充值订单查询
     */
    private void chargeResultQuery() {

        // Without pay data or an order number there is nothing to poll, so success is reported at
        // once.
        if (payDataBean == null || TextUtils.isEmpty(payDataBean.getPayOrderNo())) {
            chargeSuccess();
        } else {
            PaycloudOrderTransQryReq paycloudOrderTransQryReq = new PaycloudOrderTransQryReq();
            paycloudOrderTransQryReq.setPayOrderNo(payDataBean.getPayOrderNo());
            // Any earlier poll is stopped first, so only one status poll is pending at a time.
            if (searcOrderStateUtils != null) {
                searcOrderStateUtils.removeOrderCenterRunable();
            }
            searcOrderStateUtils = new SearcOrderStateUtils(this, paycloudOrderTransQryReq, new SearcOrderStateUtils.PaycloudOrderStateListener() {
                @Override
                public void orderSucess(PaycloudOrderTransQryResp transQryResp) {
                    chargeSuccess();
                }

                @Override
                public void orderFail() {
                    ToastUtil.toast(mContext, "充值失败");
                }
            });
            // Starts the poll; success leads to chargeSuccess, failure only shows a toast and
            // leaves the screen open.
            searcOrderStateUtils.paycloudOrderTransQry();

        }

    }

    /**
     * 充值成功处理
     */
    private void chargeSuccess() {
        // The isFinishing check keeps a second success report, for example from both a poll and an
        // activity result, from toasting and finishing again.
        if (!isFinishing()) {
            ToastUtil.toast(mContext, "充值成功");
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents whose data string contains the same return URI passed to onZhaoHangPay are
        // handled; all others are ignored.
        if (intent == null || TextUtils.isEmpty(intent.getDataString()) || !intent.getDataString().contains("qhzc://www.app.example/mianmi/guarantee_deposit_input")) {
            return;
        }
        AliAvoidCloseQueryReq request = new AliAvoidCloseQueryReq();
        // Per the casts below, the callback passes a boolean success flag first and then either an
        // agreement status or an error message.
        AlipayAgreementUtils.getInstance().alipayAgreementSignQuery(this, request, new ActionN() {
            @Override
            public void call(Object... objects) {
                if((boolean) objects[0]) {
                    String agreementStatus = (String) objects[1];
                    // A signed agreement closes the screen with RESULT_OK and an isRefresh extra
                    // of true; otherwise the status's own text is shown.
                    if(AlipayAgreementUtils.isSigned(agreementStatus)) {
                        Intent intent = new Intent();
                        intent.putExtra("isRefresh",true);
                        setResult(RESULT_OK,intent);
                        finish();
                    }else{
                        ToastUtils.toast(mContext, AlipayAgreementUtils.getSignContent(agreementStatus));
                    }
                }else{
                    ToastUtils.toast(mContext, (String) objects[1]);
                }

            }
        });
    }

    @Override
    public void onCall(int payRequestCode, PayDataBean payDataBean) {
        // Stored before the switch so chargeResultQuery can poll this order once the launched page
        // returns, whichever branch runs.
        this.payDataBean = payDataBean;
        switch (payRequestCode) {
            // Posts the pay body as the jsonRequestData field to the returned web URL;
            // ZhPayRequestCode makes onActivityResult run a status query afterwards.
            case 69892: {
                HashMap<String, String> param = new HashMap<>();
                param.put("jsonRequestData", payDataBean.getPayBody());
                WebviewActivity.startWebViewWithPost(mContext, payDataBean.getMwebUrl(), param, ZhPayRequestCode);
            }
            break;
            case 69893: {
                // Opens the pay body as a URI with ACTION_VIEW; a failure such as no app handling
                // the URI is only logged, and no query follows.
                try {
                    Intent it = new Intent();
                    it.setData(Uri.parse(payDataBean.getPayBody()));
                    it.setAction(Intent.ACTION_VIEW);
                    startActivityForResult(it, ZhPayRequestCode);
                } catch (Exception e) {
                    Log.d(TAG, "Exception", e);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending status poll, the same way chargeResultQuery does before it starts a
        // new one.
        if (searcOrderStateUtils != null) {
            searcOrderStateUtils.removeOrderCenterRunable();
        }
    }


}

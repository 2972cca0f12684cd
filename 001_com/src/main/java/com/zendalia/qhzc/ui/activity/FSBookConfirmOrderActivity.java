/*
 * Shows the booking confirmation screen for a time-share rental: the car, pickup time, city and
 * park, the price rules, the deposit options, and a button that submits the reservation. initData
 * reads the launch extras and renders them, then chains two requests (deposit-way status, then
 * deposit-paid check) that reveal depositWayView, and separately loads a notice text. Tapping the
 * pay button runs local checks, then a server-side user check, then face detection, then the
 * deposit step chosen in depositWayView, and finally reserveShareOrder. Screens opened along the
 * way report back through onActivityResult, keyed by three request codes. Toggling the enterprise
 * checkbox flips enterpriseSelected and re-renders the price rules with enterprise prices.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsForAppoinmentFsActivity;
import com.zendalia.qhzc.ui.usercenter.login.LoginPreActivity;
import com.zendalia.qhzc.ui.wallet.GuaranteeDepositInputActivity;
import com.zendalia.qhzc.ui.wallet.ViolationDepositInputActivity;
import com.zendalia.qhzc.utils.CarModelPicsHelper;
import com.zendalia.qhzc.utils.RentCarUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.utils.ZXregisterUtils;
import com.zendalia.qhzc.view.CarInfoView;
import com.zendalia.qhzc.view.DepositWayView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.AliFrozenAssetsReq;
import qhzc.zendalia.com.model.CarStockResultResp;
import qhzc.zendalia.com.model.CheckIsNeedFaceDetectReq;
import qhzc.zendalia.com.model.CheckUserBeforeRentCarReq;
import qhzc.zendalia.com.model.CheckUserBeforeRentCarResp;
import qhzc.zendalia.com.model.DepositPaidCheckResp;
import qhzc.zendalia.com.model.EnterpriseBenefitsBean;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.PeakPricingRuleBean;
import qhzc.zendalia.com.model.ReinurseInfoReq;
import qhzc.zendalia.com.model.ReinurseInfoResp;
import qhzc.zendalia.com.model.ReserveShareOrderReq;
import qhzc.zendalia.com.model.ReserveShareOrderResp;
import qhzc.zendalia.com.model.SharePriceRuleBean;
import qhzc.zendalia.com.model.WxDepositWayStatusReq;
import qhzc.zendalia.com.model.WxDepositWayStatusResp;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.HtmlTextUtils;
import app.util.LoadingDialog;
import app.util.LoadingDialogHelper;
import app.util.MiscUtils;
import app.util.PayUtil;
import app.util.SubscriptionUtils;
import app.util.UrlUtils;

import cn.com.gallelia.fszl.event.FlagState;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.FaceAuthHelper;

import rx.Subscription;

public class FSBookConfirmOrderActivity extends BaseActivity {

    /**
     * Request code for the guarantee-deposit page; onActivityResult marks the deposit as paid and
     * submits the reservation when this code returns RESULT_OK.
     */
    public static final int REQUEST_GUARANTEE_DEPOSIT = 500;
    /**
     * Request code handed to FaceAuthHelper; a RESULT_OK under this code continues with
     * checkDepositThenPay, the same step as a true face-detect callback.
     */
    public static final int REQUEST_FACE_DETECT = 501;
    /**
     * Request code for the park picker; on RESULT_OK the new park is read from the "park_info"
     * extra of the returned intent.
     */
    private static final int REQUEST_SELECT_PARK = 502;
    /**
     * Request number from a successful loadAliFrozenAuth. It is saved in onSaveInstanceState and
     * restored in initData, so a recreated screen does not authorize again. While it is non-empty,
     * checkDepositThenPay skips loadAliFrozenAuth and reserveShareOrder sends it.
     */
    private String authRequestNo;
    /**
     * Order number from a successful loadWxAuth. It is kept across recreation like authRequestNo
     * and sent as the out order number when that deposit way is selected.
     */
    private String wxAuthRequestNo;
    /**
     * Cached response of checkUnneedDepsoit; once set, loadWxDepositWayStatus skips the network
     * call and goes straight to the deposit-paid check.
     */
    private WxDepositWayStatusResp wxDepositWayStatus;
    private CarStockResultResp.CarModelBean carModel;
    private ParkBean park;
    private MyLocation cityLocation;
    private String bookTime;
    private View selectParkView;
    private TextView orderTimeText;
    private TextView orderCityNameText;
    private TextView orderParkNameText;
    private TextView descText;
    private CarInfoView carInfoView;
    private TextView electricCarText;
    private TextView baseFeeText;
    private TextView feesDetailText;
    private TextView cappingFeeText;
    private TextView timeFeeFlagText;
    private TextView timeFeeText;
    private TextView mileageFeeText;
    private TextView mileageFeeFlagText;
    private TextView bookServiceFeeText;
    private TextView wyfwfText;
    private ImageView wyfwfIcon;
    private TextView acrossAreaPriceText;
    private TextView rentalContractText;
    private TextView totalFeeText;
    private Button goPayButton;
    private DepositWayView depositWayView;
    /**
     * Set by loadDepositPaidCheck. While depositWayView is visible, a null value blocks
     * onGoPayClick, and a guarantee-deposit result marks it as paid.
     */
    private DepositPaidCheckResp depositPaidCheck;


    //车辆图片
    private final CarModelPicsHelper carModelPicsHelper = new CarModelPicsHelper(this);
    /**
     * Shown in a message dialog when the service-fee icon is tapped; an empty value makes the tap
     * do nothing.
     */
    private String regardlessFranchiseDesc;
    /**
     * Besides feeding the capping-rule dialog, a non-empty value gives the time-fee label a help
     * icon and enables it.
     */
    private String fixedFeeRuleDesc;
    /**
     * Filled from the user-check response and passed to face detection together with idNo; both
     * stay null if the response has no addition.
     */
    private String custName;
    private String idNo;
    /**
     * Holds only the service-fee description request. It is cancelled before each description or
     * notice load and on destroy, so a stale callback cannot show a dialog.
     */
    private Subscription requestSubscription;

    /**
     * Cached after the first successful load; later taps on the info icon show the dialog without
     * a request.
     */
    private String serviceFeeDesc;
    /**
     * Built once with the description loaded at that time and re-shown on later taps; dismissed in
     * onDestroy if still showing.
     */
    private Dialog serviceFeeDialog;
    // 企业
    private ConstraintLayout enterpriseLayout;
    private TextView enterpriseText;
    private CheckBox enterpriseCheckBox;
    // 企业用车是否选中
    private boolean enterpriseSelected;
    // 企业用车优惠信息
    private EnterpriseBenefitsBean enterpriseBenefits;


    /**
     * 跳转
     */
    public static void start(Context context, String bookTime, MyLocation location, ParkBean Parkbean, CarStockResultResp.CarModelBean carModel, EnterpriseBenefitsBean enterpriseBenefits) {
        // The extra keys must match those read in initData. Any exception from startActivity is
        // swallowed, so a failed launch gives the caller no signal.
        try {
            context.startActivity(new Intent(context, FSBookConfirmOrderActivity.class)
                    .putExtra("book_time", bookTime)
                    .putExtra("city_info", location)
                    .putExtra("park_info", Parkbean)
                    .putExtra("car_fee_info", carModel)
                    .putExtra("EnterpriseBenefitsBean", enterpriseBenefits));
        }catch (Exception ignored){}
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fs_book_confirm_order;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the two authorization numbers are saved; everything else is read again from the
        // launch intent on recreation.
        try {
            outState.putString("authRequestNo", authRequestNo);
            outState.putString("wxAuthRequestNo", wxAuthRequestNo);
        }catch (Exception ignored){}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the pending service-fee request and dismisses its dialog, so no window stays
        // attached to a destroyed activity.
        SubscriptionUtils.unsubscribe(requestSubscription);

        if(serviceFeeDialog != null && serviceFeeDialog.isShowing()){
            serviceFeeDialog.dismiss();
        }

        carModelPicsHelper.destroy();
    }

    @Override
    protected void initView() {
        selectParkView = findViewById(R.id.v_select_park);
        orderTimeText = findViewById(R.id.tv_order_time);
        orderCityNameText = findViewById(R.id.tv_order_city_name);
        orderParkNameText = findViewById(R.id.tv_order_park_name);
        descText = findViewById(R.id.tv_desc);
        carInfoView = findViewById(R.id.carInfoView);
        electricCarText = findViewById(R.id.tv_electric_car);
        baseFeeText = findViewById(R.id.tv_base_fee);
        feesDetailText = findViewById(R.id.tv_fees_detail);
        cappingFeeText = findViewById(R.id.tv_capping_fee);
        timeFeeFlagText = findViewById(R.id.tv_time_fee_flag);
        timeFeeText = findViewById(R.id.tv_time_fee);
        mileageFeeText = findViewById(R.id.tv_mileage_fee);
        mileageFeeFlagText = findViewById(R.id.tv_mileage_fee_flag);
        bookServiceFeeText = findViewById(R.id.tv_book_service_fee);
        wyfwfText = findViewById(R.id.tv_wyfwf);
        wyfwfIcon = findViewById(R.id.iv_wyfwf);
        acrossAreaPriceText = findViewById(R.id.tv_across_area_price);
        rentalContractText = findViewById(R.id.tv_rental_contract);
        totalFeeText = findViewById(R.id.tv_total_fee);
        goPayButton = findViewById(R.id.btn_go_pay);
        depositWayView = findViewById(R.id.depositWayView);
        enterpriseLayout = findViewById(R.id.cl_enterprise);
        enterpriseText = findViewById(R.id.tv_enterprise);
        enterpriseCheckBox = findViewById(R.id.cb_enterprise);
    }

    @Override
    protected void initListener() {
        // All these views route to onClick(View) through this activity. The car info view gets its
        // own handler, which acts only on the picture id.
        selectParkView.setOnClickListener(this);
        feesDetailText.setOnClickListener(this);
        wyfwfIcon.setOnClickListener(this);
        acrossAreaPriceText.setOnClickListener(this);
        rentalContractText.setOnClickListener(this);
        goPayButton.setOnClickListener(this);
        timeFeeFlagText.setOnClickListener(this);
        enterpriseCheckBox.setOnClickListener(this);
        carInfoView.setOnClickListener(this::onCarInfoClick);
        findViewById(R.id.tv_reinurse).setOnClickListener(this);
        findViewById(R.id.iv_book_service_fee_desc).setOnClickListener(this);
    }

    //车辆的点击事件
    private void onCarInfoClick(View v){
        // resetEvent is true on a user tap and false on the initial load in initData.
        if(v.getId() == R.id.iv_car_pic){
            loadCarModelPics(true);
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Restores the authorization numbers only on recreation, before the intent extras are
        // read.
        if(savedInstanceState != null){
            try {
                authRequestNo = savedInstanceState.getString("authRequestNo", null);
                wxAuthRequestNo = savedInstanceState.getString("wxAuthRequestNo", null);
            }catch (Exception ignored){}
        }

        Intent intent = getIntent();
        if (intent != null) {
            bookTime = intent.getStringExtra("book_time");
            cityLocation = intent.getParcelableExtra("city_info");
            park = (ParkBean) intent.getSerializableExtra("park_info");
            carModel = (CarStockResultResp.CarModelBean) intent.getSerializableExtra("car_fee_info");
            enterpriseBenefits = (EnterpriseBenefitsBean) intent.getSerializableExtra("EnterpriseBenefitsBean");
        }

        // The enterprise row appears only when the benefits carry a non-empty enterprise id. The
        // discount string is embedded in blue HTML, for example "企业用车<font…>8.5</font>折".
        if (enterpriseBenefits != null && !TextUtils.isEmpty(enterpriseBenefits.getEnterpriseId())) {
            enterpriseLayout.setVisibility(View.VISIBLE);
            String text = "企业用车<font color=#0692fe>" + enterpriseBenefits.getDiscountStr() + "</font>折";
            HtmlTextUtils.setHtmlText(enterpriseText, text);
        } else {
            enterpriseLayout.setVisibility(View.GONE);
        }

        // 车辆信息
        showCarInfo(carModel);

        // 地址信息
        showLocationInfo(cityLocation, park);

        // 价格规则
        if (carModel != null && carModel.getSharePriceRule() != null) {
            // Price rows keep their layout defaults when the car model or its price rule is
            // missing.
            showPriceRule(carModel.getSharePriceRule());
        }
        //右侧底部按钮保证金信息
        depositWayView.setVisibility(View.GONE);

        // Starts the chain: deposit-way status first, then the deposit-paid check using its show
        // flag.
        loadWxDepositWayStatus();

        //confirmorder 页面温馨提示语的地方
        loadReinurseInfo();

        if (carModel != null) {
            if (carModel.isElectricCar()) {
                electricCarText.setVisibility(View.VISIBLE);
            } else {
                electricCarText.setVisibility(View.GONE);
            }
        }

        // First picture load, without resetting the helper's event.
        loadCarModelPics(false);
    }

    /**
     * 初始化车辆信息
     * @param carModel
     */
    private void showCarInfo(@NonNull CarStockResultResp.CarModelBean carModel) {
        // Copies the displayed fields into a CarInfoBean and always marks the car as proprietary
        // with a fixed label.
        CarInfoBean carInfoBean = new CarInfoBean();
        carInfoBean.setCarTypeId(carModel.getCarTypeId());
        carInfoBean.setCarTypeText(carModel.getCarTypeText());
        carInfoBean.setCarPic(carModel.getModelPic());
        carInfoBean.setCarModel(carModel.getCarModelAcronym());
        carInfoBean.setCarModelDetail(carModel.getFeatureName());
        carInfoBean.setProprietary(true);
        carInfoBean.setProprietaryName("自营");

        carInfoView.setCarInfoBean(carInfoBean);
    }

    /**
     * 初始化地址信息
     * @param cityLocation
     * @param park
     */
    private void showLocationInfo(MyLocation cityLocation, ParkBean park) {
        // 预定时间
        orderTimeText.setText(DateUtils.formatDate(bookTime, DateUtils.PATTERN_SERVER_TIME, DateUtils.PATTERN_DISPLAY_TIME));
        // 取车城市名称
        orderCityNameText.setText(cityLocation.getCity());
        // 取车网点名称
        if(park != null){
            orderParkNameText.setText(park.getParkName());
        }

    }

    /**
     * 计费信息
     * @param priceRuleBean 计费信息
     */
    private void showPriceRule(@NonNull SharePriceRuleBean priceRuleBean) {
        // 基础时长费
        String text = "<font color=#0692fe><strong>"+ priceRuleBean.getBaseFee(enterpriseSelected) + "</strong></font>元";
        HtmlTextUtils.setHtmlText(baseFeeText, text);
        // 时长费封顶
        if(!TextUtils.isEmpty(priceRuleBean.getFreeMinutes())){
            if(TextUtils.isEmpty(priceRuleBean.getFixedFeeDesc())) {
                text = "(免费" + priceRuleBean.getFreeMinutes() + "分钟)";
            }else{
                text = "(免费" + priceRuleBean.getFreeMinutes() + "分钟，" + priceRuleBean.getFixedFeeDesc() + ")";
            }
            cappingFeeText.setText(text);
            cappingFeeText.setVisibility(View.VISIBLE);
        }else if(!TextUtils.isEmpty(priceRuleBean.getFixedFeeDesc())) {
            text = "(" + priceRuleBean.getFixedFeeDesc() + ")";
            cappingFeeText.setText(text);
            cappingFeeText.setVisibility(View.VISIBLE);
        }else{
            cappingFeeText.setVisibility(View.GONE);
        }
        fixedFeeRuleDesc = priceRuleBean.getFixedFeeRuleDesc();
        if (!TextUtils.isEmpty(fixedFeeRuleDesc)) {
            Drawable drawable = getResources().getDrawable(R.drawable.ldy_icon_help_small);
            //这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // Converts 4 dp to pixels; at density 2.5 this gives (int) 10.0 = 10 px.
            timeFeeFlagText.setCompoundDrawablePadding((int) (getResources().getDisplayMetrics().density * 4));
            timeFeeFlagText. setCompoundDrawables(null, null,  drawable, null);
            timeFeeFlagText.setEnabled(true);
        } else {
            timeFeeFlagText.setCompoundDrawablePadding(0);
            timeFeeFlagText. setCompoundDrawables(null, null, null, null);
            timeFeeFlagText .setEnabled(false);
        }

        // 分时段时长费，有非零单价时才显示
        boolean haveHasPeakHourPricingRule;

        StringBuilder HasPeakHourPricingRuleText = new StringBuilder();
        // Each period becomes one HTML line, joined by <br>. The section is shown only if at least
        // one price parses to a non-zero BigDecimal. Prices "0" and "0.00" keep it hidden because
        // compareTo ignores scale, while "0" and "0.35" show it. A price that fails to parse is
        // skipped by the catch but still appears in the text.
        if(priceRuleBean.getPeakHourPricingRule() != null && priceRuleBean.getPeakHourPricingRule().size()>0){
            haveHasPeakHourPricingRule = false;
            for (int i=0;i<priceRuleBean.getPeakHourPricingRule().size();i++){
                if (i != 0) {
                    HasPeakHourPricingRuleText.append("<br>");
                }
                PeakPricingRuleBean ruleBean = priceRuleBean.getPeakHourPricingRule().get(i);
                HasPeakHourPricingRuleText.append(ruleBean.getPeriod()).append("　<font color=#0692fe><strong>").append(ruleBean.getPriceOfMinute(enterpriseSelected)).append("</strong></font>元/分钟");
                try {
                    String price = ruleBean.getPriceOfMinute(enterpriseSelected);
                    BigDecimal decimal = new BigDecimal(price);
                    if(decimal.compareTo(BigDecimal.ZERO) != 0){
                        haveHasPeakHourPricingRule = true;
                    }
                }catch (Exception ignore){}
            }
        }else{
            haveHasPeakHourPricingRule = false;
        }

        // With no non-zero peak price, the capping text is hidden too, even if it was made visible
        // above.
        if(haveHasPeakHourPricingRule){
            HtmlTextUtils.setHtmlText(timeFeeText,HasPeakHourPricingRuleText.toString());
            timeFeeText.setVisibility(View.VISIBLE);
            timeFeeFlagText.setVisibility(View.VISIBLE);
        }else{
            timeFeeText.setVisibility(View.GONE);
            timeFeeFlagText.setVisibility(View.GONE);
            cappingFeeText.setVisibility(View.GONE);
        }

        // 分时租赁-公里费 PeakHourKmPricingRule
        boolean haveHasPeakHourKmPricingRule;

        StringBuilder HasPeakHourKmPricingRuleText = new StringBuilder();
        // Same rule as the time fee, using the per-kilometre prices: the rows appear only when
        // some price parses to non-zero.
        if(priceRuleBean.getPeakHourKmPricingRule() != null && priceRuleBean.getPeakHourKmPricingRule().size()>0){
            haveHasPeakHourKmPricingRule = false;
            for (int i=0;i<priceRuleBean.getPeakHourKmPricingRule().size();i++){
                if (i != 0) {
                    HasPeakHourKmPricingRuleText.append("<br>");
                }
                PeakPricingRuleBean ruleBean = priceRuleBean.getPeakHourKmPricingRule().get(i);
                HasPeakHourKmPricingRuleText.append(ruleBean.getPeriod()).append("　<font color=#0692fe><strong>").append(ruleBean.getPriceOfKm(enterpriseSelected)).append("</strong></font>元/公里");
                try {
                    String price = ruleBean.getPriceOfKm(enterpriseSelected);
                    BigDecimal decimal = new BigDecimal(price);
                    if(decimal.compareTo(BigDecimal.ZERO) != 0){
                        haveHasPeakHourKmPricingRule = true;
                    }
                }catch (Exception ignore){}
            }
        }else{
            haveHasPeakHourKmPricingRule = false;
        }

        if(haveHasPeakHourKmPricingRule){
            HtmlTextUtils.setHtmlText(mileageFeeText,HasPeakHourKmPricingRuleText.toString());
            mileageFeeText.setVisibility(View.VISIBLE);
            mileageFeeFlagText.setVisibility(View.VISIBLE);
        }else{
            mileageFeeText.setVisibility(View.GONE);
            mileageFeeFlagText.setVisibility(View.GONE);
        }

        // 预约服务费
        text = "<font color=#0692fe><strong>"+ priceRuleBean.getOrderShareMinimumCharge() + "</strong></font>元/单";
        HtmlTextUtils.setHtmlText(bookServiceFeeText,text);

        // 分时租赁收取无忧服务费用
        text = "<font color=#0692fe><strong>"+ priceRuleBean.getRegardlessFranchise() + "</strong></font>元/小时";
        HtmlTextUtils.setHtmlText(wyfwfText,text);
        // 无忧服务费规则
        regardlessFranchiseDesc = priceRuleBean.getRegardlessFranchiseDesc();
        //预计总金额
        totalFeeText.setText(priceRuleBean.getOrderShareMinimumCharge());

        // reserveShareOrder reads the same isPay flag to choose between the pay page and the order
        // details.
        if(priceRuleBean.isPay()){
            goPayButton.setText("去支付");
        }else{
            goPayButton.setText("确定");
        }
    }

    // 绑定保证金信息
    private void loadWxDepositWayStatus() {
        // Retries from the error dialog come back here. Once the status is cached, they skip
        // straight to the deposit check.
        if(wxDepositWayStatus != null) {
            loadDepositPaidCheck(wxDepositWayStatus.isShowWxDepositWay());
            return;
        }
        // On success this loading dialog is not dismissed here; loadDepositPaidCheck shows it
        // again and dismisses it when it finishes.
        LoadingDialogHelper.showLoadingCancelable(activity,false);
        WxDepositWayStatusReq reqData = new WxDepositWayStatusReq();
        reqData.setCityId(cityLocation.getCitycode());
        subscriptions.add(Network.getBNApi().checkUnneedDepsoit(new OutMessage<>(reqData))
                .compose(new ResponseTransformer(this,-1).transformer())
                .subscribe(new ProgressSubscriber(this,false) {
                    @Override
                    public void _onNext(Object o) {
                        // The cast relies on the transformer delivering a WxDepositWayStatusResp
                        // body.
                        onWxDepositWayStatusLoaded((WxDepositWayStatusResp) o);
                    }


                    public void onWxDepositWayStatusLoaded(WxDepositWayStatusResp resp){

                        // Ignores results that arrive after the activity is gone, since they would
                        // touch dead views.
                        if (!AppUtils2.isActivityAlive(activity))
                            return;

                        wxDepositWayStatus = resp;
                        loadDepositPaidCheck(wxDepositWayStatus.isShowWxDepositWay());
                    }

                    @Override
                    public void _onError(String code, String message) {

                        if (!AppUtils2.isActivityAlive(activity))
                            return;

                        LoadingDialogHelper.dismissLoading();
                        // "返回" closes the screen; "重试" calls this method again, which requests
                        // again while the status is still uncached.
                        DialogUtils.showActionDialog(activity, message,
                                "返回", "重试",
                                (dialog,v)->onBackClick(dialog,v),
                                (dialog,v)->onRetryClick(dialog,v));
                    }

                    private void onBackClick(CustomAlertDialog dialog, View v) {
                        if (!isFinishing())
                            finish();
                    }

                    private void onRetryClick(CustomAlertDialog dialog, View v) {
                        loadWxDepositWayStatus();
                    }
                })
        );
    }
    //确认用车右侧底部支付方式
    private void loadDepositPaidCheck(boolean showWxDepositWay) {
        // The request carries an empty body; the deposit state is resolved on the server side.
        LoadingDialogHelper.showLoadingCancelable(this, false);
        OutMessage<Object> data = new OutMessage<>();
        subscriptions.add(Network.getBNApi().checkDepositPaid(data)
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        onDepositPaidCheckLoaded((DepositPaidCheckResp) o);
                    }

                    public void onDepositPaidCheckLoaded(DepositPaidCheckResp depositPaidCheckResp) {
                        LoadingDialogHelper.dismissLoading();
                        // A null body goes through the error path, so the user gets the same
                        // back/retry dialog as for a network error.
                        if (depositPaidCheckResp == null) {
                            _onError(null, "获取到的数据异常，请稍后重新尝试。");
                            return;
                        }

                        depositPaidCheck = depositPaidCheckResp;
                        if (depositWayView.getVisibility() != View.VISIBLE) {
                            depositWayView.setVisibility(View.VISIBLE);
                        }
                        // showWxDepositWay decides whether that deposit option is offered in the
                        // view.
                        depositWayView.setStatusDatas(depositPaidCheck, showWxDepositWay);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        LoadingDialogHelper.dismissLoading();
                        // A retry keeps the show flag from the first call, so the status request
                        // is not repeated.
                        DialogUtils.showActionDialog(activity, message,
                                "返回", "重试",
                                (dialog, v) -> onBackClick(dialog, v),
                                (dialog, v) -> onRetryClick(showWxDepositWay, dialog, v));
                    }

                    private void onBackClick(CustomAlertDialog dialog, View v) {
                        if (!isFinishing())
                            finish();
                    }

                    private void onRetryClick(boolean showWxDepositWay, CustomAlertDialog dialog, View v) {
                        loadDepositPaidCheck(showWxDepositWay);
                    }
                }));
    }



    /// 车辆图片
    private void loadCarModelPics(boolean resetEvent) {
        // Nothing is loaded without a non-empty model code, whether from the initial load or a
        // tap.
        if (carModel == null || TextUtils.isEmpty(carModel.getCarModel()))
            return;

        carModelPicsHelper.queryCarModelPics(carModel.getCarModel(), resetEvent);
    }

    /**
     * 页面事件点击
     * @param v
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.v_select_park){
            // Builds the city for the park picker from the current location; coordinates become
            // strings by concatenation. The picked park returns through REQUEST_SELECT_PARK.
            OpenedCityBean city = new OpenedCityBean();
            city.setLatitude(cityLocation.getLat()+"");
            city.setLongitude(cityLocation.getLon()+"");
            city.setCityId(cityLocation.getCitycode());
            city.setCityName(cityLocation.getCity());
            TakeCarParksActivity.start(this, city, park, bookTime, null, REQUEST_SELECT_PARK);

        } else if (i == R.id.iv_wyfwf){
            if (!TextUtils.isEmpty(regardlessFranchiseDesc)) {
                DialogUtils.showMessageDialog(this, "无忧服务费费用解释", regardlessFranchiseDesc, "我知道了", null);
            }
        } else if (i == R.id.tv_across_area_price){
            Statistics.INSTANCE.orderEvent(this, "another_city_calculator");
            // Falls back to an empty city id when no location is known; the id is appended as the
            // "cityNo" parameter.
            String cityId = cityLocation != null ? cityLocation.getCitycode() : "";
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra(Constans.htmlUrlKey, UrlUtils.appendParam("https://m.carrental.example/#/priceCalculator", "cityNo", cityId));
            startActivity(intent);

        } else if (i == R.id.tv_rental_contract){
            Intent intent = new Intent(activity, WebviewActivity.class);
            intent.putExtra(Constans.htmlUrlKey, "https://m.carrental.example/app/agreement/rentalService.html");
            startActivity(intent);

        } else if (i == R.id.btn_go_pay){
            onGoPayClick();

        } else if (i == R.id.tv_reinurse) {
            Intent intent = new Intent(activity, WebviewActivity.class);
            HashMap<String, String> model = new HashMap<>();
            // The refund-rules page is opened with businessType "3" appended to its URL.
            model.put("businessType", "3");
            intent.putExtra(Constans.htmlUrlKey, UrlUtils.appendParams(WebUrls.refundRulesUrl,model));
            startActivity(intent);

        } else if (i == R.id.iv_book_service_fee_desc) {
            // The first tap loads the description and shows the dialog on success; later taps
            // reuse the cached text.
            if (!TextUtils.isEmpty(serviceFeeDesc)) {
                showServiceFeeDialog();
            } else {
                loadServiceFeeDesc();
            }

            Statistics.INSTANCE.appExperienceEvent(activity, "Booking_service_charge_mark");

        } else if (i == R.id.cb_enterprise) {
            // The view's selected state, not its checked state, is the source of truth for the
            // toggle. Turning on with a non-empty discount description asks first, and only "选择"
            // applies it through onEnterpriseDialogConfirm, so "取消" leaves it off. Turning off is
            // immediate. Each applied change re-renders the prices.
            if (!enterpriseCheckBox.isSelected()) {
                if (enterpriseBenefits != null && !TextUtils.isEmpty(enterpriseBenefits.getDiscountDesc(true))) {
                    // 弹窗提示
                    DialogUtils.showConfirmDialog(this, enterpriseBenefits.getDiscountDesc(true), "取消", "选择", null, this::onEnterpriseDialogConfirm);
                } else {
                    enterpriseSelected = true;
                    enterpriseCheckBox.setSelected(true);
                    if (carModel != null && carModel.getSharePriceRule() != null) {
                        // 数据设置
                        showPriceRule(carModel.getSharePriceRule());
                    }
                }
            } else {
                enterpriseSelected = false;
                enterpriseCheckBox.setSelected(false);
                // 数据设置
                if (carModel != null && carModel.getSharePriceRule() != null) {
                    showPriceRule(carModel.getSharePriceRule());
                }
            }
        } else if (i == R.id.tv_time_fee_flag) {
            if (!TextUtils.isEmpty(fixedFeeRuleDesc)) {
                // The capping rule is shown as HTML; the tap does nothing when there is no rule
                // text.
                new CustomAlertDialog.CustomAlertDialogBuilder(this)
                        .setTitle("时长费封顶规则")
                        .setMessage(fixedFeeRuleDesc)
                        .setMessageHtml(true)
                        .setRightButton("我知道了", null).show();
            }
        } else if (i == R.id.tv_fees_detail){
            WebviewActivity.start(activity, WebUrls.payItemsUrl);
        }
    }

    /** 对话框选择 */
    private void onEnterpriseDialogConfirm(CustomAlertDialog dialog, View v) {
        // Same effect as selecting directly in onClick: set the flag and the view state, then
        // re-render the prices.
        enterpriseSelected = true;
        enterpriseCheckBox.setSelected(true);
        if (carModel != null && carModel.getSharePriceRule() != null) {
            // 数据设置
            showPriceRule(carModel.getSharePriceRule());
        }
    }

    /**
     * 确认用车页温馨提示语
     */
    private void loadReinurseInfo() {
        // Cancels any pending service-fee request before loading the notice. The dictId names
        // which global attribute the server returns.
        SubscriptionUtils.unsubscribe(requestSubscription);

        ReinurseInfoReq reqData = new ReinurseInfoReq();
        reqData.dictId = "self_order_confirm_text_rreservation_minute";
        Network.getBNApi().findGlobalAttr(new OutMessage<>(reqData))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this,false) {
                    @Override
                    public void _onNext(Object o) {
                        onReinurseInfoLoaded((ReinurseInfoResp) o);
                    }

                    public void onReinurseInfoLoaded(ReinurseInfoResp resp){

                        if (!MiscUtils.isContextValid(activity))
                            return;
                        // Only the first entry's description is used, rendered as HTML; an empty
                        // or missing list hides the notice.
                        if (resp != null && resp.getList() != null && resp.getList().size() > 0) {
                            LoadingDialog.dismissLoading();
                            HtmlTextUtils.setHtmlText(descText, resp.getList().get(0).getDesc());
                            descText.setVisibility(View.VISIBLE);
                        } else {
                            descText.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {

                        if (!MiscUtils.isContextValid(activity))
                            return;

                        descText.setVisibility(View.GONE);
                    }
                });
    }

    // 获取预约服务费说明
    private void loadServiceFeeDesc() {
        // Keeps at most one description request alive, so repeated taps do not stack dialogs.
        SubscriptionUtils.unsubscribe(requestSubscription);

        ReinurseInfoReq reqData = new ReinurseInfoReq();
        reqData.dictId = "Global_reservation_service_fee_remark";
        LoadingDialog.showLoadingCancelable(activity, false);
        requestSubscription = Network.getBNApi().findGlobalAttr(new OutMessage<>(reqData))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this,false) {
                    @Override
                    public void _onNext(Object o) {
                        onServiceFeeLoaded((ReinurseInfoResp) o);
                    }

                    public void onServiceFeeLoaded(ReinurseInfoResp resp){

                        // Caches the first entry and opens the dialog; an empty result is turned
                        // into the "未查询到数据" error toast.
                        if (resp != null && resp.getList() != null && resp.getList().size() > 0) {
                            LoadingDialog.dismissLoading();
                            serviceFeeDesc = resp.getList().get(0).getDesc();
                            showServiceFeeDialog();
                        } else {
                            _onError(null,"未查询到数据");
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(activity,message);
                    }
                });
    }

    private void showServiceFeeDialog() {
        // The dialog is created once with the current serviceFeeDesc, and later calls only re-show
        // it if it was dismissed.
        if (serviceFeeDialog == null) {
            serviceFeeDialog = new CustomAlertDialog.CustomAlertDialogBuilder(this)
                    .setTitle("预约服务费")
                    .setMessage(serviceFeeDesc)
                    .setMessageHtml(true)
                    .setRightButton("我知道了", null)
                    .show();
        } else if (!serviceFeeDialog.isShowing()) {
            serviceFeeDialog.show();
        }
    }

    private void onGoPayClick() {
        // Checks run in order: price data, login, deposit selection, park. The first failure stops
        // with a toast, or with the login screen.
        if (carModel == null || carModel.getSharePriceRule() == null) {
            ToastUtils.makeToast(this, "数据异常，请返回重试");
            return;
        } else if (!AppUtils2.isLogin(this)) {
            startActivity(new Intent(activity, LoginPreActivity.class));
            return;
        }

        // Deposit checks apply only after loadDepositPaidCheck has revealed the view; while it is
        // hidden, no deposit choice is required.
        if (depositWayView.getVisibility() == View.VISIBLE) {
            if (depositPaidCheck == null) {
                ToastUtils.makeToast(this, "数据异常，请返回重试");
                return;
            } else if (!depositWayView.isAnyDepositSelected()) {
                ToastUtils.makeToast(activity, "请先选择押金方式");
                return;
            }
        }

        if (park == null) {
            ToastUtils.makeToast(activity, "请先选择取车网点");
            return;
        }

        // Every local precondition holds; the flow now continues on the server side.
        checkUserBeforeRentCar();
    }

    // 租车前校验用户
    private void checkUserBeforeRentCar() {
        // This loading dialog stays up through face detection and the deposit step. Each branch
        // that stops, or that reaches the order result, dismisses it.
        LoadingDialog.showLoadingCancelable(this, false);
        CheckUserBeforeRentCarReq reqData = new CheckUserBeforeRentCarReq();
        reqData.setBussinessType("1");
        reqData.setCaroutCityId(cityLocation.getCitycode());
        Network.getBNApi().checkUserBeforeRentCar(new OutMessage<>(reqData))
                .compose(new ResponseTransformer(this, 119).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        onCheckUserBeforeRentCarLoaded((CheckUserBeforeRentCarResp) o);
                    }

                    public void onCheckUserBeforeRentCarLoaded(CheckUserBeforeRentCarResp response) {
                        if (!AppUtils2.isActivityAlive(activity))
                            return;

                        // Stores the name and id number before the null check, so startFaceDetect
                        // can use them on the default path.
                        if (response != null && response.getAddition() != null) {
                            custName = response.getAddition().getCustName();
                            idNo = response.getAddition().getIdNo();
                        }

                        if (response == null) {
                            _onError(null, "数据异常");
                            return;
                        }
                        // The listed codes are handled by RentCarUtils.checkCode, and "7" leads to
                        // the traffic-violation deposit. Any other code, for example "5", goes on
                        // to face detection with the loading dialog still shown.
                        switch (response.getCode()) {
                            case "0":
                            case "1":
                            case "2":
                            case "3":
                            case "4":
                            case "6":
                                LoadingDialog.dismissLoading();
                                RentCarUtils.checkCode(activity, response);
                                break;
                            case "7": // 请先缴纳违章押金费用
                                LoadingDialog.dismissLoading();

                                try {
                                    // Needs a debt amount that parses above zero and a non-empty
                                    // violation list. An amount of "0" gives a toast, and a null
                                    // or non-numeric amount lands in the catch with the same
                                    // toast.
                                    if (response.getAddition() != null && Double.parseDouble(response.getAddition().getIllegalDebtAmount()) > 0.0
                                            && response.getAddition().getIllegalNoList() != null && response.getAddition().getIllegalNoList().size() > 0) {
                                        DialogUtils.showAlertDialog(activity, response.getMsg(), "立即缴纳", (dialog, v) -> onIllegalDepositConfirmed(response, dialog, v));
                                    } else {
                                        ToastUtils.makeToast(activity, "数据异常");
                                    }
                                } catch (Exception ignored) {
                                    ToastUtils.makeToast(activity, "数据异常");
                                }
                                break;

                            default:
                                startFaceDetect();
                                break;
                        }
                    }

                    private void onIllegalDepositConfirmed(CheckUserBeforeRentCarResp response, CustomAlertDialog dialog, View v) {
                        Intent intent = new Intent(activity, ViolationDepositInputActivity.class);
                        // Passes the debt amount through as the unparsed string from the response.
                        intent.putExtra(ViolationDepositInputActivity.EXTRA_INPUT_MONEY, response.getAddition().getIllegalDebtAmount());
                        // putStringArrayListExtra needs an ArrayList, which getIllegalNoList returns.
                        intent.putStringArrayListExtra(ViolationDepositInputActivity.EXTRA_ILLEGAL_NO_LIST, response.getAddition().getIllegalNoList());
                        startActivity(intent);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        LoadingDialog.dismissLoading();
                        DialogUtils.showMessageDialog(activity, null, message, "确定", null);
                    }
                });
    }

    // 根据选择的押金方式继续下单
    private void checkDepositThenPay() {
        // The first matching branch wins. An unpaid deposit goes to the guarantee page, and a
        // selected authorization way without a stored number authorizes first. Otherwise the order
        // is reserved directly. For example, an authRequestNo restored after recreation goes
        // straight to reserveShareOrder.
        if (depositWayView.isPayDepositSelected() && !depositPaidCheck.isPaid()) {
            // 交保
            LoadingDialog.dismissLoading();
            // Loading is dismissed before leaving the screen; the callback opens the guarantee
            // deposit page.
            ZXregisterUtils.newInstance().citicMemberSignApply(activity, o -> startGuaranteeDeposit(o));

        } else if (depositWayView.isZmPaySelected() && TextUtils.isEmpty(authRequestNo)) {
            loadAliFrozenAuth();

        } else if (depositWayView.isWxPaySelected() && TextUtils.isEmpty(wxAuthRequestNo)) {
            loadWxAuth();

        } else {
            reserveShareOrder();
        }
    }

    //跳转充值保证金页面
    private void startGuaranteeDeposit(Object payInfo) {
        // The result returns under REQUEST_GUARANTEE_DEPOSIT, where RESULT_OK marks the deposit as
        // paid and reserves.
        startActivityForResult(new Intent(activity, GuaranteeDepositInputActivity.class), REQUEST_GUARANTEE_DEPOSIT);
    }

    //启动人脸识别
    private void startFaceDetect() {
        CheckIsNeedFaceDetectReq reqData = new CheckIsNeedFaceDetectReq();
        // The check uses type "0" and the pickup city, and it needs the custName and idNo from
        // checkUserBeforeRentCar.
        reqData.setType("0");
        reqData.setCityId(cityLocation.getCitycode());
        FaceAuthHelper.getInstance().checkFaceDetect(this, null, reqData, REQUEST_FACE_DETECT,
                "预约分时", custName, idNo, null, result -> onFaceDetectResult(result));
    }

    private void onFaceDetectResult(Boolean result) {
        // A false result only dismisses loading, so the user can tap the pay button again.
        if (result) {
            checkDepositThenPay();
        } else {
            LoadingDialog.dismissLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled screen leaves all state unchanged.
        if (resultCode == RESULT_OK) {

            // 交保
            if (requestCode == REQUEST_GUARANTEE_DEPOSIT) {
                // Updates the cached check so isPaid holds on later attempts. The show flag is
                // recomputed from the cached status and is false if that status never loaded.
                if (depositPaidCheck != null) {
                    depositPaidCheck.setPaied();
                    depositWayView.setStatusDatas(depositPaidCheck, wxDepositWayStatus != null && wxDepositWayStatus.isShowWxDepositWay());
                }
                // 下一步
                reserveShareOrder();

            // 人脸识别
            } else if (requestCode == REQUEST_FACE_DETECT) {
                checkDepositThenPay();

            // 网点选择
            } else if (requestCode == REQUEST_SELECT_PARK) {
                // Replaces the park and refreshes the location rows, which satisfies the park
                // check in onGoPayClick.
                park = (ParkBean) data.getSerializableExtra("park_info");
                showLocationInfo(cityLocation, park);
            }
        }
    }

    // 申请芝麻免押
    private void loadAliFrozenAuth() {
        AliFrozenAssetsReq req = new AliFrozenAssetsReq();
        // Freeze authorization is requested with business type "3".
        req.setBusinessType("3");

        PayUtil.aliFreezeAuth(activity, req, true, false, new PayUtil.ResultCallback() {
            @Override
            public void onSuccess(int type, String requestNo) {
                // 预约
                authRequestNo = requestNo;
                reserveShareOrder();
            }

            @Override
            public void onError(int type, String msg) {

                LoadingDialog.dismissLoading();
                // On failure the flow stops and the user is told to pay the deposit instead.
                DialogUtils.showAlertDialog(activity, "芝麻免押失败，请充值押金用车", "我知道了", null);
            }
        });
    }

    // 申请微信授权
    private void loadWxAuth() {

        PayUtil.getInstance().checkWechatAuth(activity, 1, new PayUtil.ResultCallback() {
            @Override
            public void onSuccess(int type, String outOrderNo) {
                // Kept for later attempts and across recreation, then the order is reserved right
                // away.
                wxAuthRequestNo = outOrderNo;
                reserveShareOrder();
            }

            @Override
            public void onError(int type, String msg) {
                LoadingDialog.dismissLoading();
                // An empty error message stops the flow silently after dismissing loading.
                if (!TextUtils.isEmpty(msg)) {
                    DialogUtils.showAlertDialog(activity, msg, "我知道了", null);
                }
            }
        });
    }
    //提交预约订单
    private void reserveShareOrder() {
        // Relies on onGoPayClick having checked that carModel, its price rule and park are
        // non-null.
        LoadingDialog.showLoadingCancelable(this, false);

        ReserveShareOrderReq reqData = new ReserveShareOrderReq();
        reqData.setSdew(true);
        reqData.setCarModel(carModel.getCarModel());
        reqData.setCarOutDateTimeOrder(bookTime);
        reqData.setCarOutParkNo(park.getParkNo());
        reqData.setRuleNo(carModel.getRuleNo());
        reqData.setRuleNoVersion(carModel.getRuleVersion());
        // The order is marked as enterprise only when the row is visible and the checkbox is
        // selected.
        reqData.setOrderRelationType(enterpriseLayout.getVisibility() == View.VISIBLE && enterpriseCheckBox.isSelected());

        // Attaches only the number that matches the currently selected deposit way, and only if it
        // is non-empty.
        if (depositWayView.isZmPaySelected() && !TextUtils.isEmpty(authRequestNo)) {
            reqData.setAuthRequestNo(authRequestNo);
        } else if (depositWayView.isWxPaySelected() && !TextUtils.isEmpty(wxAuthRequestNo)) {
            reqData.setOutOrderNo(wxAuthRequestNo);
        }

        // Reads the pay flag before the request, so the callback branches on the rule as it was at
        // submit time.
        boolean isPay = carModel.getSharePriceRule() != null && carModel.getSharePriceRule().isPay();
        Network.getBNApi().createReserveShareOrder(new OutMessage<>(reqData))
                .compose(new ResponseTransformer(this, 119).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        onReserveShareOrderLoaded((ReserveShareOrderResp) o);
                    }

                    public void onReserveShareOrderLoaded(ReserveShareOrderResp resp){

                        if (!MiscUtils.isContextValid(activity))
                            return;

                        depositWayView.openPayPage();

                        LoadingDialog.dismissLoading();
                        // Posts a FlagState of type "3" on the default EventBus so subscribers on
                        // other screens learn of the new order.
                        FlagState flagState = new FlagState(true, false);
                        flagState.setType("3");
                        EventBus.getDefault().post(flagState);
                        if (isPay) {
                            // 去支付
                            Statistics.INSTANCE.fszlOrderEvent(activity, "bookmin_gopay");
                            AsynPayRihtNowActivity.startPayActivity(activity, resp.getOrderNo(), 10, true);

                        } else {
                            Intent intent = new Intent(activity, OrderDetailsForAppoinmentFsActivity.class);
                            intent.putExtra("orderNumber", resp.getOrderNo());
                            intent.putExtra("reserve_success", true);
                            // Opens the order details through HomeActivity with the order number
                            // and a reserve_success flag.
                            HomeActivity.startWithActivityName(activity, OrderDetailsForAppoinmentFsActivity.class, intent);
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {

                        if (!MiscUtils.isContextValid(activity))
                            return;
                        // Shows the server message; the screen stays open so the user can try
                        // again.
                        DialogUtils.showMessageDialog(activity, null, message, "确定", null);
                        LoadingDialog.dismissLoading();
                    }
                });
    }
}

/*
 * Confirm-order screen for an immediate time-share car rental. It takes city, park, car, price
 * rules and enterprise benefits passed in by startForResult, shows the fee breakdown, and loads
 * drunk-driving tips and deposit status from the network. Booking runs as a chain: bookCar checks
 * login and the deposit choice, rentCarCheck checks the user on the server, then face auth, then
 * handleDepositStep, which pays a deposit, gets a deposit-free authorization number, or goes
 * straight to submitRentCar. depositPaidCheck and wxDepositWayStatus are filled by
 * loadDepositStatus and read by the later booking steps. Authorization numbers survive activity
 * recreation through saved instance state.
 */
package com.zendalia.qhzc.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.FaceAuthHelper;
import cn.com.gallelia.fszl.widget.ParkCarListItemView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.usercenter.login.LoginPreActivity;
import com.zendalia.qhzc.ui.wallet.GuaranteeDepositInputActivity;
import com.zendalia.qhzc.ui.wallet.ViolationDepositInputActivity;
import com.zendalia.qhzc.utils.CarModelPicsHelper;
import com.zendalia.qhzc.utils.RentCarUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.utils.ZXregisterUtils;
import com.zendalia.qhzc.view.DepositWayView;
import com.sunfusheng.marqueeview.MarqueeView;

import app.umeng.Statistics;

import java.math.BigDecimal;
import java.util.List;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.model.AliFrozenAssetsReq;
import qhzc.zendalia.com.model.CheckIsNeedFaceDetectReq;
import qhzc.zendalia.com.model.CheckUserBeforeRentCarReq;
import qhzc.zendalia.com.model.CheckUserBeforeRentCarResp;
import qhzc.zendalia.com.model.DepositPaidCheckResp;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.EnterpriseBenefitsBean;
import qhzc.zendalia.com.model.GetConfirmPageParamResp;
import qhzc.zendalia.com.model.HourPackageRuleBean;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.PeakPricingRuleBean;
import qhzc.zendalia.com.model.RentCarReq;
import qhzc.zendalia.com.model.RentCarResp;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;
import qhzc.zendalia.com.model.SharePriceRuleBean;
import qhzc.zendalia.com.model.WxDepositWayStatusReq;
import qhzc.zendalia.com.model.WxDepositWayStatusResp;
import app.util.DialogUtils;
import app.util.HtmlTextUtils;
import app.util.LoadingDialog;
import app.util.MiscUtils;
import app.util.PayUtil;
import app.util.UrlUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Observable;

/**
 * Screen state is split between views bound in initViews and fields filled from the launching
 * Intent in initData; the booking steps read both, so initData must have run before any click
 * reaches bookCar.
 */
public class FSNowConfirmOrderActivity extends BaseActivity {


    private TextView cityText;//城市名
    private TextView parkText;//网点名

    private ConstraintLayout warningLayout;//酒驾提醒
    private MarqueeView marqueeView;
    private ParkCarListItemView carItemView;//车子信息 图片
    private TextView electricCarText;//电车标识


    private ConstraintLayout minFeeLayout;//分时计费
    private TextView baseFeeText;//起步费用
    private TextView feesDetailText;//费用明细
    private TextView cappingFeeText;//封顶费用

    private TextView timeFeeFlagText;//时长费 name
    private TextView timeFeeText;//时长费 value
    private TextView mileageFeeText;//里程费 value
    private TextView mileageFeeFlagText;//里程费 name

    private ConstraintLayout hourFeeLayout;//时长套餐
    private TextView packageNameText;//套餐费名字
    private TextView packageFeeText;//套餐费 价格
    private TextView packageDescText;//套餐内包含
    private TextView packageExplainText;//套餐使用说明

    private TextView outPackageText;//套餐外按分时计费
    private TextView wyfwfText;//无忧服务费
    private ImageView wyfwfIcon;//无忧服务icon

    private TextView acrossAreaPriceText;//跨城试算
    private TextView rentalContractText;//租赁合同
    private TextView useCarRuleText;//用车规则
    private Button bookCarButton;//免押预约
    private DepositWayView depositWayView;//押金方式

    private ConstraintLayout enterpriseLayout;
    private TextView enterpriseText;
    private CheckBox enterpriseCheckBox;

    /**
     * Bound to this activity for loading car model pictures; released in onDestroy.
     */
    private final CarModelPicsHelper carModelPicsHelper = new CarModelPicsHelper(this);
    //定位cityLocation信息
    private MyLocation cityLocation;
    //网点bean
    private ParkBean parkBean;
    //车子费用数据
    private SearchCarByParkNoResp.CarListBean carInfo;
    //分时计费
    private SharePriceRuleBean sharePriceRule;
    //套餐计费
    private HourPackageRuleBean hourPackageRule;

    //无忧说明
    private String regardlessFranchiseDesc;

    //押金支付 请求码
    public static final int REQUEST_PAY_DEPOSIT = 500;
    //人脸检测 请求码
    public static final int REQUEST_FACE_AUTH = 501;
    /**
     * Deposit-free authorization numbers returned by the Ali and Wx authorization flows. While one
     * is empty, handleDepositStep still runs that flow; once set, it is sent with the order and
     * survives recreation through onSaveInstanceState.
     */
    private String authRequestNo, wxAuthRequestNo;
    //押金支付状态
    private DepositPaidCheckResp depositPaidCheck;

    /**
     * Filled by showBaseFee; when non-empty, the time fee label gets a help icon and tapping it
     * opens a dialog with this text.
     */
    private String fixedFeeRuleDesc;// 时长费封顶规则说明

    /**
     * Taken from the addition of the pre-rent user check and handed to face authentication; stays
     * null if the response has no addition.
     */
    private String customerName, idNo;//从租车前用户校验接口获取

    /**
     * Toggled by the enterprise checkbox; picks discounted prices in showBaseFee and
     * refreshFeeDisplay, but not in the hour package branch, which always uses original prices.
     */
    private boolean enterpriseDiscountApplied;//是否应用企业协议
    private EnterpriseBenefitsBean enterpriseBenefits;
    /**
     * Cached after the first successful fetch, so a retry of loadDepositStatus skips the Wx status
     * call and only checks the paid state again.
     */
    private WxDepositWayStatusResp wxDepositWayStatus;

    public static void startForResult(Fragment fragment, MyLocation cityLocation, ParkBean bean,
                                      SearchCarByParkNoResp.CarListBean carInfo
            , SharePriceRuleBean sharePriceRule, HourPackageRuleBean hourPackageBean
            , EnterpriseBenefitsBean enterpriseBenefits, int requestCode) {
        // Price rules travel as Gson JSON strings, while the other objects go as Parcelable or
        // Serializable extras; initData reverses exactly this mapping. Any exception is swallowed,
        // so a failed launch does nothing.
        try {
            fragment.startActivityForResult(new Intent(fragment.getContext(), FSNowConfirmOrderActivity.class)
                    .putExtra("city_info", cityLocation)
                    .putExtra("park_info", bean)
                    .putExtra("car_fee_info", carInfo)
                    .putExtra("sharePriceRule", AppUtils2.getGson().toJson(sharePriceRule))
                    .putExtra("hourPackageBean", AppUtils2.getGson().toJson(hourPackageBean))
                    .putExtra("EnterpriseBenefitsBean", enterpriseBenefits)
                    , requestCode);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fs_now_confirm_order;
    }

    @Override
    protected void onViewClick(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        carModelPicsHelper.destroy();
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存免押授权单号
        try {
            outState.putString("authRequestNo", authRequestNo);
            outState.putString("wxAuthRequestNo", wxAuthRequestNo);

        } catch (Exception ignored) {
        }
    }

    @Override
    protected void initViews() {
        cityText = (TextView) findViewById(R.id.tv_order_city_name);
        parkText = (TextView) findViewById(R.id.tv_order_park_name);
        warningLayout = (ConstraintLayout) findViewById(R.id.cl_warning);
        marqueeView = (MarqueeView) findViewById(R.id.marquee_view);
        carItemView = (ParkCarListItemView) findViewById(R.id.parkCarListItemView);
        electricCarText = (TextView) findViewById(R.id.tv_electric_car);
        minFeeLayout = (ConstraintLayout) findViewById(R.id.cl_min_fee_way);
        baseFeeText = (TextView) findViewById(R.id.tv_base_fee);
        feesDetailText = (TextView) findViewById(R.id.tv_fees_detail);
        cappingFeeText = (TextView) findViewById(R.id.tv_capping_fee);
        timeFeeFlagText = (TextView) findViewById(R.id.tv_time_fee_flag);
        timeFeeText = (TextView) findViewById(R.id.tv_time_fee);
        mileageFeeText = (TextView) findViewById(R.id.tv_mileage_fee);
        mileageFeeFlagText = (TextView) findViewById(R.id.tv_mileage_fee_flag);
        hourFeeLayout = (ConstraintLayout) findViewById(R.id.cl_hour_fee_way);
        packageNameText = (TextView) findViewById(R.id.tv_package_name);
        packageFeeText = (TextView) findViewById(R.id.tv_package_fee);
        packageDescText = (TextView) findViewById(R.id.tv_package_desc);
        packageExplainText = (TextView) findViewById(R.id.tv_package_explain);
        outPackageText = (TextView) findViewById(R.id.tv_out_package);
        wyfwfText = (TextView) findViewById(R.id.tv_wyfwf);
        wyfwfIcon = (ImageView) findViewById(R.id.iv_wyfwf);
        acrossAreaPriceText = (TextView) findViewById(R.id.tv_across_area_price);
        rentalContractText = (TextView) findViewById(R.id.tv_rental_contract);
        useCarRuleText = (TextView) findViewById(R.id.tv_use_car_rule);
        bookCarButton = (Button) findViewById(R.id.btn_book_car);
        depositWayView = (DepositWayView) findViewById(R.id.depositWayView);
        enterpriseLayout = (ConstraintLayout) findViewById(R.id.cl_enterprise);
        enterpriseText = (TextView) findViewById(R.id.tv_enterprise);
        enterpriseCheckBox = (CheckBox) findViewById(R.id.cb_enterprise);
    }

    @Override
    protected void initListeners() {
        feesDetailText.setOnClickListener(this);
        wyfwfIcon.setOnClickListener(this);
        acrossAreaPriceText.setOnClickListener(this);
        rentalContractText.setOnClickListener(this);
        useCarRuleText.setOnClickListener(this);
        bookCarButton.setOnClickListener(this);
        timeFeeFlagText.setOnClickListener(this);
        enterpriseCheckBox.setOnClickListener(this);
        carItemView.setOnClickListener(this::onCarPicClick);
    }

    private void onCarPicClick(View v) {
        // Only the picture inside the car item opens the gallery; true asks the helper to show the
        // dialog.
        if (v.getId() == R.id.iv_car_pic) {
            showCarPics(true);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //主要是获取网点和车子信息
        if (savedInstanceState != null) {
            //恢复免押授权单号
            try {
                // Null default keeps the fields empty, so handleDepositStep will still run the
                // matching authorization flow.
                authRequestNo = savedInstanceState.getString("authRequestNo", null);
                wxAuthRequestNo = savedInstanceState.getString("wxAuthRequestNo", null);
            } catch (Exception ignored) {
            }
        }
        /*
         *网点和车子信息
         */
        Intent intent = getIntent();
        if (intent != null) {
            cityLocation = intent.getParcelableExtra("city_info");
            parkBean = (ParkBean) intent.getSerializableExtra("park_info");
            carInfo = (SearchCarByParkNoResp.CarListBean) intent.getSerializableExtra("car_fee_info");
            String sharePriceRuleStr = intent.getStringExtra("sharePriceRule");
            // An empty or missing string leaves sharePriceRule null.
            if (!TextUtils.isEmpty(sharePriceRuleStr)) {
                sharePriceRule = AppUtils2.getGson().fromJson(sharePriceRuleStr, SharePriceRuleBean.class);
            }
            String hourPackageBeanStr = intent.getStringExtra("hourPackageBean");
            // A missing package string leaves hourPackageRule null, which makes refreshFeeDisplay
            // use the time-share layout instead of the package layout.
            if (!TextUtils.isEmpty(hourPackageBeanStr)) {
                hourPackageRule = AppUtils2.getGson().fromJson(hourPackageBeanStr, HourPackageRuleBean.class);
            }
            enterpriseBenefits = (EnterpriseBenefitsBean) intent.getSerializableExtra("EnterpriseBenefitsBean");

        }

        // The enterprise option is offered only when benefits carry a non-empty enterprise id;
        // submitRentCar uses this visibility when setting the order relation type.
        if (enterpriseBenefits != null && !TextUtils.isEmpty(enterpriseBenefits.getEnterpriseId())) {
            enterpriseLayout.setVisibility(View.VISIBLE);
            // The discount value is shown in blue between the two labels, for example a discount
            // string of 8.5 yields the prefix label, a blue 8.5, then the suffix.
            String text = "企业用车" + "<font color=#0692fe>" + enterpriseBenefits.getDiscountStr() + "</font>折";
            HtmlTextUtils.setHtmlText(enterpriseText, text);
        } else {
            enterpriseLayout.setVisibility(View.GONE);
        }


        feesDetailText.setVisibility(View.VISIBLE);
        rentalContractText.setText("《畅行汽车租赁服务协议》");
        useCarRuleText.setText("《畅行自营用车规则》");

        carItemView.setData(carInfo);

        showCityAndPark(cityLocation, parkBean);

        // Fees are drawn first with enterpriseDiscountApplied false, so prices start undiscounted
        // until the checkbox is selected.
        refreshFeeDisplay();

        // The deposit view stays hidden until the deposit check succeeds; bookCar treats its
        // visibility as the sign that deposit data is loaded.
        depositWayView.setVisibility(View.GONE);
        loadDepositStatus();
        if (carInfo != null) {
            if (carInfo.isElectricCar()) {
                electricCarText.setVisibility(View.VISIBLE);
            } else {
                electricCarText.setVisibility(View.GONE);
            }
        }
        // False fetches car pictures without opening the dialog, so a later tap can show them.
        showCarPics(false);
        loadConfirmPage();
    }

    private void loadConfirmPage() {
        // The request body is empty; the response carries the drunk-driving tips shown in the
        // marquee.
        OutMessage<Empty> out = new OutMessage<>(new Empty());
        Network.getBNApi()
                .getConfirmPageParam(out)
                .compose(new ResponseTransformer(this, -1).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        GetConfirmPageParamResp resp = (GetConfirmPageParamResp) o;
                        showDrunkTips(resp);
                    }

                    public void showDrunkTips(GetConfirmPageParamResp resp) {
                        List<String> drunkDrivingTips = resp.getDrunkDrivingTips();
                        // An empty or null list hides the warning instead of starting an empty
                        // marquee.
                        if (drunkDrivingTips != null && drunkDrivingTips.size() > 0) {
                            warningLayout.setVisibility(View.VISIBLE);
                            marqueeView.startWithList(drunkDrivingTips);
                        } else {
                            warningLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // On failure the warning area is just hidden; the failure does not stop
                        // the booking flow.
                        warningLayout.setVisibility(View.GONE);
                    }
                });
    }

    private void showCityAndPark(MyLocation cityLocation, ParkBean bean) {
        // The park name is set only when a park was passed in; otherwise the layout's default text
        // stays.
        cityText.setText(cityLocation.getCity());
        if (bean != null) {
            parkText.setText(bean.getParkName());
        }
    }

    private void refreshFeeDisplay() {
        // Chooses between the time-share layout and the hour package layout. The code below
        // rebuilds the per-minute and per-km lines for both layouts, and it runs again every time
        // the enterprise checkbox changes.
        if (hourPackageRule == null) {
            minFeeLayout.setVisibility(View.VISIBLE);
            hourFeeLayout.setVisibility(View.GONE);
            showBaseFee();
        } else {
            minFeeLayout.setVisibility(View.GONE);
            hourFeeLayout.setVisibility(View.VISIBLE);
            showHourPackageFee();
        }

        String timeFeeStr = "";
        // 高峰期时长单价均为 0 时不显示
        boolean isShowTimeFee = false;
        // Each peak period adds one HTML line. For two periods priced 0.5 and 0, the text becomes
        // the first period with blue 0.5 per minute, a line break, then the second period with
        // blue 0 per minute, and it is still shown because one price is not zero.
        if (sharePriceRule.getPeakHourPricingRule() != null && sharePriceRule.getPeakHourPricingRule().size() > 0) {
            for (int i = 0; i < sharePriceRule.getPeakHourPricingRule().size(); i++) {
                // The break goes before every entry except the first, so no trailing break is
                // left.
                if (i != 0) {
                    timeFeeStr = timeFeeStr + "<br>";
                }
                PeakPricingRuleBean peakPricingRuleBean = sharePriceRule.getPeakHourPricingRule().get(i);
                String temp = timeFeeStr + "（" + peakPricingRuleBean.getPeriod() + "）　<font color=#0692fe><strong>";
                String price;
                // With an hour package the time outside the package is billed at original prices,
                // so the enterprise discount is not applied here.
                if (hourPackageRule != null) {
                    price = peakPricingRuleBean.getPriceOfMinuteOriginal();
                    temp += price;
                } else {
                    price = peakPricingRuleBean.getPriceOfMinute(enterpriseDiscountApplied);
                    temp += price;
                }
                temp += "</strong></font>元/分钟";
                timeFeeStr = temp;
                // A price that does not parse as a number is skipped and counts as zero, so it
                // never makes the row visible on its own.
                try {
                    BigDecimal bigDecimal = new BigDecimal(price);
                    if (bigDecimal.compareTo(BigDecimal.ZERO) != 0) {
                        isShowTimeFee = true;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        if (isShowTimeFee) {
            HtmlTextUtils.setHtmlText(timeFeeText, timeFeeStr);
            timeFeeText.setVisibility(View.VISIBLE);
            timeFeeFlagText.setVisibility(View.VISIBLE);
        } else {
            timeFeeText.setVisibility(View.GONE);
            timeFeeFlagText.setVisibility(View.GONE);
            // The capping text is also hidden here, which overrides the visibility showBaseFee set
            // earlier in this method.
            cappingFeeText.setVisibility(View.GONE);
        }
        String mileageFeeStr = "";
        // 高峰期公里单价均为 0 时不显示
        boolean isShowMileageFee = false;
        // Same build as the time fee above, using the per-km rules and prices.
        if (sharePriceRule.getPeakHourKmPricingRule() != null && sharePriceRule.getPeakHourKmPricingRule().size() > 0) {
            for (int i = 0; i < sharePriceRule.getPeakHourKmPricingRule().size(); i++) {
                if (i != 0) {
                    mileageFeeStr = mileageFeeStr + "<br>";
                }
                PeakPricingRuleBean peakPricingRuleBean = sharePriceRule.getPeakHourKmPricingRule().get(i);
                String temp = mileageFeeStr + "（" + peakPricingRuleBean.getPeriod() + "）　<font color=#0692fe><strong>";
                String price;
                if (hourPackageRule != null) {
                    price = peakPricingRuleBean.getPriceOfKmOriginal();
                    temp += price;
                } else {
                    price = peakPricingRuleBean.getPriceOfKm(enterpriseDiscountApplied);
                    temp += price;
                }
                temp += "</strong></font>元/公里";
                mileageFeeStr = temp;
                try {
                    BigDecimal bigDecimal = new BigDecimal(price);
                    if (bigDecimal.compareTo(BigDecimal.ZERO) != 0) {
                        isShowMileageFee = true;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        if (isShowMileageFee) {
            HtmlTextUtils.setHtmlText(mileageFeeText, mileageFeeStr);
            mileageFeeText.setVisibility(View.VISIBLE);
            mileageFeeFlagText.setVisibility(View.VISIBLE);
        } else {
            mileageFeeText.setVisibility(View.GONE);
            mileageFeeFlagText.setVisibility(View.GONE);
        }
        // The outside-package hint is shown whenever at least one of the two fee rows is shown.
        if (!isShowTimeFee && !isShowMileageFee) {
            outPackageText.setVisibility(View.GONE);
        } else {
            outPackageText.setVisibility(View.VISIBLE);
        }

        wyfwfText.setText(sharePriceRule.getRegardlessFranchise());
        // Kept for the dialog opened by the icon next to the service fee.
        regardlessFranchiseDesc = sharePriceRule.getRegardlessFranchiseDesc();
    }

    private void showBaseFee() {
        // The base fee follows the enterprise discount flag and is wrapped in blue bold HTML.
        String text = "<font color=#0692fe><strong>" + sharePriceRule.getBaseFee(enterpriseDiscountApplied) + "</strong></font>元";
        HtmlTextUtils.setHtmlText(baseFeeText, text);
        // Builds the capping note from the free minutes and the fixed fee text. For free minutes
        // 10 and a fixed fee text X, the note is free 10 minutes, then X, inside brackets. With
        // neither value the note is hidden.
        if (!TextUtils.isEmpty(sharePriceRule.getFreeMinutes())) {
            String temp;
            if (!TextUtils.isEmpty(sharePriceRule.getFixedFeeDesc())) {
                temp = "(" + "免费" + sharePriceRule.getFreeMinutes() + "分钟" + "，" + sharePriceRule.getFixedFeeDesc() + ")";
            } else {
                temp = "(" + "免费" + sharePriceRule.getFreeMinutes() + "分钟" + ")";
            }
            cappingFeeText.setText(temp);
            cappingFeeText.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(sharePriceRule.getFixedFeeDesc())) {
                String temp = "(" + sharePriceRule.getFixedFeeDesc() + ")";
                cappingFeeText.setText(temp);
                cappingFeeText.setVisibility(View.VISIBLE);
            } else {
                cappingFeeText.setVisibility(View.GONE);
            }
        }
        fixedFeeRuleDesc = sharePriceRule.getFixedFeeRuleDesc();
        // A non-empty rule description turns the time fee label into a help button with a trailing
        // icon; otherwise the icon is removed and the label is disabled.
        if (!TextUtils.isEmpty(fixedFeeRuleDesc)) {
            Drawable tipsDrawable = getResources().getDrawable(R.drawable.ldy_icon_help_small);
            // setCompoundDrawables needs explicit bounds, so the drawable's minimum size is used
            // here.
            tipsDrawable.setBounds(0, 0, tipsDrawable.getMinimumWidth(), tipsDrawable.getMinimumHeight());
            // Four density-independent pixels turned into pixels, for example 12 px at density 3.
            timeFeeFlagText.setCompoundDrawablePadding((int) (4 * getResources().getDisplayMetrics().density));
            timeFeeFlagText.setCompoundDrawables(null, null, tipsDrawable, null);
            timeFeeFlagText.setEnabled(true);
        } else {
            timeFeeFlagText.setCompoundDrawablePadding(0);
            timeFeeFlagText.setCompoundDrawables(null, null, null, null);
            timeFeeFlagText.setEnabled(false);
        }
    }

    @SuppressLint("SetTextI18n")
    private void showHourPackageFee() {
        // Name, amount and notes come straight from the package rule; the content description is
        // rendered as HTML.
        packageNameText.setText(hourPackageRule.getHourPackageName() + "费用");
        packageFeeText.setText(hourPackageRule.getAmount());
        HtmlTextUtils.setHtmlText(packageDescText, hourPackageRule.getPackageContentDesc());
        packageExplainText.setText(hourPackageRule.getPackageCouponDesc());
    }

    private void loadDepositStatus() {
        // The Wx deposit-way status is fetched only when not cached. Either way, flatMap stores it
        // and then chains the paid-deposit check, so the subscriber receives a
        // DepositPaidCheckResp.
        Observable<WxDepositWayStatusResp> wxDepositObserver;
        if (wxDepositWayStatus != null) {
            wxDepositObserver = Observable.just(wxDepositWayStatus);
        } else {
            WxDepositWayStatusReq wxDepositWayStatusReq = new WxDepositWayStatusReq();
            wxDepositWayStatusReq.setCityId(cityLocation.getCitycode());
            wxDepositObserver = Network.getBNApi().checkUnneedDepsoit(new OutMessage<>(wxDepositWayStatusReq))
                    .compose(new ResponseTransformer(this, -1).transformer());
        }
        wxDepositObserver.flatMap(this::saveWxDepositStatus)
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, true) {

                    @Override
                    public void _onNext(Object o) {
                        // Passes the paid-deposit check result on; a null result is turned into an
                        // error below.
                        DepositPaidCheckResp resp = (DepositPaidCheckResp) o;
                        onDepositChecked(resp);
                    }

                    public void onDepositChecked(DepositPaidCheckResp resp) {
                        LoadingDialog.dismissLoading();
                        // A null response is shown through the same back-or-retry dialog as a
                        // network error.
                        if (resp == null) {
                            _onError(null, "获取到的数据异常，请稍后重新尝试。");
                        } else {
                            depositPaidCheck = resp;

                            // Showing the view here is what unblocks bookCar.
                            if (depositWayView.getVisibility() != View.VISIBLE) {
                                depositWayView.setVisibility(View.VISIBLE);
                            }
                            // wxDepositWayStatus is already set, because saveWxDepositStatus ran
                            // in the flatMap before this result arrived.
                            depositWayView.setStatusDatas(resp, wxDepositWayStatus.isShowWxDepositWay());
                        }
                    }

                    @Override
                    public void _onError(String code, String e) {
                        LoadingDialog.dismissLoading();
                        // A dialog that cannot be cancelled forces a choice: go back and leave the
                        // screen, or run the whole load again.
                        DialogUtils.showNonCancelableWarningDialogWithButtons(activity, e, "返回", "重试"
                                , this::onDepositDialogBack
                                , this::onDepositDialogRetry);
                    }

                    private void onDepositDialogBack(CustomAlertDialog dialog, View view) {
                        if (!isFinishing()) {
                            finish();
                        }
                    }

                    private void onDepositDialogRetry(CustomAlertDialog dialog, View view) {
                        loadDepositStatus();
                    }
                });

    }

    private Observable saveWxDepositStatus(WxDepositWayStatusResp wxDepositWayStatusResp) {
        // Caches the Wx status as a side effect, then returns the paid-deposit request that
        // flatMap subscribes to next.
        wxDepositWayStatus = wxDepositWayStatusResp;
        return Network.getBNApi().checkDepositPaid(new OutMessage<>());
    }

    private void showCarPics(boolean showDialog) {
        // Without a car model id there is nothing to look up, so taps and the initial prefetch do
        // nothing.
        if (carInfo == null || TextUtils.isEmpty(carInfo.getCarModelId())) {
            return;
        }
        carModelPicsHelper.queryCarModelPics(carInfo.getCarModelId(), showDialog);
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        if (clickId == R.id.iv_wyfwf) {
            // The icon does nothing when no description came with the price rule.
            if (!TextUtils.isEmpty(regardlessFranchiseDesc)) {
                DialogUtils.showPositiveDialog(this,
                        "无忧服务费费用解释", regardlessFranchiseDesc, "我知道了", null);
            }

        } else if (clickId == R.id.tv_across_area_price) {
            Statistics.INSTANCE.orderEvent(this, "another_city_calculator");
            // Without a park the city parameter is sent empty.
            String cityId = parkBean != null ? parkBean.getCityId() : "";
            String url2 = "https://m.carshare.example/#/priceCalculator";

            url2 = UrlUtils.appendParam(url2, "cityNo", cityId);
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra(Constans.htmlUrlKey, url2);
            startActivity(intent);
        } else if (clickId == R.id.tv_rental_contract) {
            //租赁合同
            Intent intent = new Intent(activity, WebviewActivity.class);
            intent.putExtra(Constans.htmlUrlKey, "https://m.carshare.example/app/agreement/rentalService.html");
            startActivity(intent);
        } else if (clickId == R.id.tv_use_car_rule) {
            //用车规则
            Intent intent = new Intent(activity, WebviewActivity.class);
            intent.putExtra(Constans.htmlUrlKey, WebUrls.getLegalProvisionUrl("联动云自营用车规则"));
            startActivity(intent);
        } else if (clickId == R.id.btn_book_car) {
            //预约
            bookCar();
        } else if (clickId == R.id.cb_enterprise) {
            // The checkbox's selected state, not its checked state, is the toggle flag. Turning it
            // on with a discount description first needs confirmation in a dialog; cancelling
            // leaves the discount off. Turning it off needs no confirmation.
            if (!enterpriseCheckBox.isSelected()) {
                if (enterpriseBenefits != null && !TextUtils.isEmpty(enterpriseBenefits.getDiscountDesc(true))) {
                    DialogUtils.showWarningDialogWithButtons(this, enterpriseBenefits.getDiscountDesc(true),
                            "取消", "选择", null, this::onEnterpriseConfirm);
                } else {
                    enterpriseDiscountApplied = true;
                    enterpriseCheckBox.setSelected(true);
                    refreshFeeDisplay();
                }
            } else {
                enterpriseDiscountApplied = false;
                enterpriseCheckBox.setSelected(false);
                refreshFeeDisplay();
            }
        } else if (clickId == R.id.tv_time_fee_flag) {
            // Guarded the same way as the icon setup in showBaseFee; the message is rendered as
            // HTML.
            if (!TextUtils.isEmpty(fixedFeeRuleDesc)) {
                new CustomAlertDialog.CustomAlertDialogBuilder(this)
                        .setTitle("时长费封顶规则")
                        .setMessage(fixedFeeRuleDesc)
                        .setMessageHtml(true)
                        .setRightButton("我知道了", null)
                        .show();
            }

        } else if (clickId == R.id.tv_fees_detail) {
            WebviewActivity.start(activity, WebUrls.payItemsUrl);
        }

    }

    private void onEnterpriseConfirm(CustomAlertDialog dialog, View view) {
        // Confirm action of the enterprise dialog; it applies the discount and redraws fees just
        // like the branch with no description.
        enterpriseDiscountApplied = true;
        enterpriseCheckBox.setSelected(true);
        refreshFeeDisplay();
    }

    //预约
    private void bookCar() {
        // A user who is not logged in is sent to login and must press the button again afterwards.
        if (!AppUtils2.isLogin(this)) {
            //跳转登录页面
            Intent intent = new Intent(activity, LoginPreActivity.class);
            startActivity(intent);
            return;
        }
        // If the deposit view is still hidden, the deposit load failed or has not finished, so it
        // is started again and booking stops here.
        if (depositWayView.getVisibility() != View.VISIBLE) {
            loadDepositStatus();
            ToastUtils.makeToast(this, "正在查询押金数据，请稍候");
            return;
        }
        // At least one deposit method must be chosen, because handleDepositStep branches on the
        // selection.
        if (!depositWayView.isAnyDepositSelected()) {
            ToastUtils.makeToast(activity, "请先选择押金方式");
            return;
        }
        rentCarCheck();
    }

    private void rentCarCheck() {
        // The loading dialog stays up through the check, and on the default branch through face
        // auth, until a later step dismisses it.
        LoadingDialog.showLoadingCancelable(this, false);
        CheckUserBeforeRentCarReq checkUserBeforeRentCarReq = new CheckUserBeforeRentCarReq();
        // Business type 1 is also used by the Ali authorization request and in the extras of the
        // success screen.
        checkUserBeforeRentCarReq.setBussinessType("1");
        checkUserBeforeRentCarReq.setCaroutCityId(cityLocation.getCitycode());
        Network.getBNApi().checkUserBeforeRentCar(new OutMessage<>(checkUserBeforeRentCarReq))
                .compose(new ResponseTransformer(this, 119).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        CheckUserBeforeRentCarResp result = (CheckUserBeforeRentCarResp) o;
                        handleCheckResult(result);
                    }

                    public void handleCheckResult(CheckUserBeforeRentCarResp result) {
                        // The response may arrive after the screen has closed; it is ignored then.
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        if (result != null && result.getAddition() != null) {
                            customerName = result.getAddition().getCustName();
                            idNo = result.getAddition().getIdNo();
                        }
                        // Codes 0 to 4 and 6 are handled by RentCarUtils.checkCode; 7 means unpaid
                        // violation debt; any other code passes the check and continues to face
                        // authentication.
                        switch (result.getCode()) {
                            case "0":
                            case "1":
                            case "2":
                            case "3":
                            case "4":
                            case "6": {
                                LoadingDialog.dismissLoading();
                                RentCarUtils.checkCode(activity, result);
                                break;
                            }
                            case "7":
                                LoadingDialog.dismissLoading();
                                try {
                                    // The pay dialog is shown only when the debt amount parses to
                                    // a value above zero and the violation list is not empty; an
                                    // amount that fails to parse lands in the catch and shows the
                                    // same data error toast.
                                    if (result.getAddition() != null
                                            && Double.parseDouble(result.getAddition().getIllegalDebtAmount()) > 0
                                            && result.getAddition().getIllegalNoList() != null
                                            && result.getAddition().getIllegalNoList().size() > 0) {
                                        DialogUtils.showCancelableWarningDialog(activity, result.getMsg(), "立即缴纳",
                                                (dialog, view) -> payIllegalDebt(result, dialog, view));
                                    } else {
                                        ToastUtils.makeToast(activity, "数据异常");
                                    }
                                } catch (Exception e) {
                                    ToastUtils.makeToast(activity, "数据异常");
                                }
                                break;
                            default:
                                //人脸识别

                                startFaceAuth();
                                break;
                        }
                    }

                    private void payIllegalDebt(CheckUserBeforeRentCarResp result, CustomAlertDialog dialog, View view) {
                        // Opens the violation payment screen with the debt amount and violation
                        // numbers. It is started without a result, so booking does not resume
                        // automatically afterwards.
                        Intent intent = new Intent(activity, ViolationDepositInputActivity.class);
                        intent.putExtra(ViolationDepositInputActivity.EXTRA_INPUT_MONEY,
                                result.getAddition().getIllegalDebtAmount());
                        intent.putStringArrayListExtra(ViolationDepositInputActivity.EXTRA_ILLEGAL_NO_LIST,
                                result.getAddition().getIllegalNoList());
                        startActivity(intent);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // Errors from the check end the chain with a plain dialog; the user has to
                        // press book again.
                        LoadingDialog.dismissLoading();
                        DialogUtils.showPositiveDialog(activity, null,
                                msg, "确定", null);
                    }
                });
    }

    /*
     * 预约车辆第三步，确认押金支付情况，执行相应的流程
     * 1. 押金支付，未支付时先去缴纳押金
     * 2. 芝麻免押预授权
     * 3. 微信免押授权确认
     * 4. 直接提交订单
     */

    private void handleDepositStep() {
        // Deposit step order: pay the guarantee deposit when that method is chosen and unpaid;
        // otherwise get an Ali or Wx authorization when chosen and no number is held yet;
        // otherwise submit. A number restored from saved state skips the authorization.
        if (depositWayView.isPayDepositSelected() && !depositPaidCheck.isPaid()) {
            LoadingDialog.dismissLoading();

            // The sign-up call's callback opens the guarantee deposit screen, whose result comes
            // back in onActivityResult.
            ZXregisterUtils.newInstance().citicMemberSignApply(activity, o -> startGuaranteeDeposit(o));


        } else if (depositWayView.isZmPaySelected() && TextUtils.isEmpty(authRequestNo)) {
            authAlipayDeposit();
        } else if (depositWayView.isWxPaySelected() && TextUtils.isEmpty(wxAuthRequestNo)) {
            authWechatDeposit();
        } else {
            submitRentCar();
        }

    }

    private void startGuaranteeDeposit(Object object) {
        Intent intent = new Intent(activity, GuaranteeDepositInputActivity.class);
        // Both flags are passed as false for this flow.
        intent.putExtra(GuaranteeDepositInputActivity.THIRD_CAR_EXTRA, false);
        intent.putExtra(GuaranteeDepositInputActivity.HIGH_10W_EXTRA, false);
        // Request code 500 makes onActivityResult mark the deposit as paid and submit the order.
        startActivityForResult(intent, REQUEST_PAY_DEPOSIT);
    }

    private void startFaceAuth() {
        CheckIsNeedFaceDetectReq checkIsNeedFaceDetectReq = new CheckIsNeedFaceDetectReq();
        // Type 0 plus the city code describe this check; the flow may return through the callback
        // or through onActivityResult with REQUEST_FACE_AUTH, and both continue to
        // handleDepositStep.
        checkIsNeedFaceDetectReq.setType("0");
        checkIsNeedFaceDetectReq.setCityId(cityLocation.getCitycode());
        FaceAuthHelper.getInstance().checkFaceDetect(this, null, checkIsNeedFaceDetectReq, REQUEST_FACE_AUTH,
                "预约分时", customerName, idNo, null, b -> {
                    onFaceAuthResult(b);
                });
    }

    private void onFaceAuthResult(Boolean b) {
        // True continues to the deposit step; false stops booking and closes the loading dialog
        // kept open since rentCarCheck.
        if (b) {
            handleDepositStep();
        } else {
            LoadingDialog.dismissLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results continue the booking chain; cancelled screens leave the user
        // here.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PAY_DEPOSIT) {
                //押金支付 返回
                depositPaidCheck.setPaied();//押金支付成功 设置标识为 已支付
                depositWayView.setStatusDatas(depositPaidCheck,wxDepositWayStatus!=null&&wxDepositWayStatus.isShowWxDepositWay());//刷新押金方式UI


                // Submits right away instead of going through handleDepositStep, since payment was
                // the pending step.
                submitRentCar();
            } else if (requestCode == REQUEST_FACE_AUTH) {
                //人脸识别 返回
                handleDepositStep();
            }
        }

    }

    /*
     * 预约车辆第三步，支付宝免押授权
     */

    private void authAlipayDeposit() {
        // Business type 1 matches the pre-rent check; the returned order number becomes
        // authRequestNo and is sent with the order.
        AliFrozenAssetsReq alireq = new AliFrozenAssetsReq();
        alireq.setBusinessType("1");
        PayUtil.aliFreezeAuth(activity, alireq, true, false, new PayUtil.ResultCallback() {

            @Override
            public void onSuccess(int code, String outOrderNo) {
                authRequestNo = outOrderNo;
                submitRentCar();
            }

            @Override
            public void onError(int code, String msg) {
                // On failure the user is told to pay a deposit instead; the booking chain stops.
                LoadingDialog.dismissLoading();
                DialogUtils.showCancelableWarningDialog(activity
                        , "芝麻免押失败，请充值押金用车"
                        , "我知道了"
                        , null);
            }

        });
    }

    private void authWechatDeposit() {
        // The returned order number becomes wxAuthRequestNo, which submitRentCar sends as the out
        // order number.
        PayUtil.getInstance().checkWechatAuth(activity, 1, new PayUtil.ResultCallback() {
            @Override
            public void onSuccess(int code, String outOrderNo) {
                wxAuthRequestNo = outOrderNo;
                submitRentCar();
            }

            @Override
            public void onError(int code, String msg) {
                // The error dialog appears only when the callback supplies a message.
                LoadingDialog.dismissLoading();
                if (!TextUtils.isEmpty(msg)) {
                    DialogUtils.showCancelableWarningDialog(activity, msg, "我知道了", null);
                }
            }

        });
    }


    //  下单
    private void submitRentCar() {
        // Shows the loading dialog again, because the payment and authorization paths dismiss it
        // or may have dismissed it before coming here.
        LoadingDialog.showLoadingCancelable(activity, false);
        RentCarReq rentCarReq = new RentCarReq();
        rentCarReq.setMemberNo(AppUtils2.getMemberNo(activity));//用户编号
        rentCarReq.setCarNo(carInfo.getCarNo());
        rentCarReq.setParkNo(parkBean.getParkNo());//网点编号
        // The worry-free service flag is always sent as 1.
        rentCarReq.setIsSdew("1");//无忧服务
        rentCarReq.setCityNo(parkBean.getCityId());
        // A red envelope task id on the car marks the order as a red packet order.
        if (!TextUtils.isEmpty(carInfo.getRedEnvelopeTaskId())) {
            rentCarReq.setRedPacketTaskId(carInfo.getRedEnvelopeTaskId());
            rentCarReq.setRedPacket(true);
        }
        // Only the authorization number of the selected method is sent, so a number left over from
        // the other method is ignored.
        if (depositWayView.isZmPaySelected() && !TextUtils.isEmpty(authRequestNo)) {
            rentCarReq.setAuthRequestNo(authRequestNo);
        } else if (depositWayView.isWxPaySelected() && !TextUtils.isEmpty(wxAuthRequestNo)) {
            rentCarReq.setOutOrderNo(wxAuthRequestNo);
        }
        // The enterprise relation holds only when the option is offered and selected.
        rentCarReq.setOrderRelationType(enterpriseLayout.getVisibility() == View.VISIBLE && enterpriseCheckBox.isSelected());
        // Package number and version are sent only for package orders, which lets the server match
        // the rule shown on this screen.
        if (hourPackageRule != null) {
            rentCarReq.setHourPackageNo(hourPackageRule.getHourPackageNo());
            rentCarReq.setHourPackageVersion(hourPackageRule.getVersion());
        }
        Network.getBNApi().rentCar(new OutMessage<>(rentCarReq))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        RentCarResp rentCarResp = (RentCarResp) o;
                        onRentCarSuccess(rentCarResp);
                    }

                    public void onRentCarSuccess(RentCarResp result) {
                        // The response may arrive after the screen is gone; it is dropped then.
                        if (!MiscUtils.isContextValid(activity)) {
                            return;
                        }
                        // The deposit view's pay page is opened before moving to the success
                        // screen.
                        depositWayView.openPayPage();
                        LoadingDialog.dismissLoading();
                        Intent intent = new Intent(activity, BookCarSuccessActivity.class);
                        intent.putExtra("orderNo", result.getOrderNo());
                        intent.putExtra("isNeedHandleJump", true);
                        intent.putExtra("businessType", "1");
                        startActivity(intent);
                        if (!isFinishing()) {
                            // RESULT_OK tells the launching fragment that an order was created.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // Errors are dropped when the screen is gone; otherwise the loading dialog
                        // closes and the server message is shown.
                        if (!MiscUtils.isContextValid(activity)) {
                            return;
                        }
                        LoadingDialog.dismissLoading();
                        DialogUtils.showCancelableWarningDialog(activity, msg, "确定", null);

                    }
                });
    }

}

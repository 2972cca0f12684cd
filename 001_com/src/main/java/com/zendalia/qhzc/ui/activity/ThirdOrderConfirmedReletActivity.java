/*
 * Confirmation screen for extending an existing rental order. It reads a ReletConcirBean from the
 * intent, prices the extension with a trial request, shows the car, dates, places, fees and
 * discounts, and submits the extension when the pay button is pressed. getDataFromServer builds
 * the trial request and stores the response and its fee lists in fields; fillViews, run while the
 * success view is built, reads those fields, so it relies on the trial response having arrived
 * first. fillViews also starts two side requests that fill the driving-restriction notice and the
 * warning marquee. A pay click passes through SingleClickAspect to checkDebtAndPay, which either
 * shows a debt dialog or calls submitRelet. After a successful submit, the user confirms a dialog
 * that broadcasts a refresh event, updates the stored return time and opens the order details.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.aspect.annotation.SingleClick;
import com.zendalia.aspect.apt.SingleClickAspect;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.CostDetailsAdapter2;
import com.zendalia.qhzc.adapter.ReletOptionalServiceListAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.CarBean;
import com.zendalia.qhzc.bean.CostDetailsBean;
import com.zendalia.qhzc.bean.PromotionBean;
import com.zendalia.qhzc.bean.ReletConcirBean;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.ReletCarSubmitReq;
import com.zendalia.qhzc.model.ReletCarSubmitResp;
import com.zendalia.qhzc.model.ReletCarTrialReq;
import com.zendalia.qhzc.model.ReletCarTrialResp;
import com.zendalia.qhzc.netClass.TakeCarQualificationAuth;
import com.zendalia.qhzc.netInterface.LoadingSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.ui.order.OrderListActivity;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.NoScrollListView;
import com.zendalia.qhzc.view.TitleView;
import com.sunfusheng.marqueeview.MarqueeView;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.umeng.Statistics;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.event2.ListenerRegistry;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.GetConfirmPageParamResp;
import qhzc.zendalia.com.model.PreCheckUserReq;
import qhzc.zendalia.com.model.PreCheckUserResp;
import qhzc.zendalia.com.model.QueryCarBanDescribeReq;
import qhzc.zendalia.com.model.QueryCarBanDescribeResp;
import qhzc.zendalia.com.model.RentFeeBean;
import app.util.DateUtils2;
import app.util.LoadingDialog;
import app.util.UrlUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 续租确认
 */
public class ThirdOrderConfirmedReletActivity extends AsynBaseLoadDataActivity implements View.OnClickListener {
    /**
     * Log tag; used by submitRelet when it finds no trial response.
     */
    private static final String TAG = ThirdOrderConfirmedReletActivity.class.getSimpleName();

    /**
     * Assigned at the start of getSuccessView; click handlers, dialogs and the side requests use
     * it as their context, so none of them may run before the success view is built.
     */
    private Activity hostActivity;

    private TitleView titleBar;
    private ImageView headBack;
    private ImageView carPic;
    private TextView carName;
    private TextView carInfo;
    private TextView rentDays;
    private TextView takeCarDateTime;
    private TextView takeCarStore;
    private TextView backCarStore;
    private TextView tvTackCity;
    private TextView tvBackCity;
    private TextView plateNo;

    private NoScrollListView optionalServiceList;
    private NoScrollListView optionalBaseList;

    private TextView rentalContract;

    private TextView totalCostAll;
    private TextView tvPayed;
    private TextView tvWaitingPay;
    private TextView goToPay;
    private TextView tvOrderManageType;

    private LinearLayout springHint;

    private TextView tvText;
    private TextView tvMealText;
    private LinearLayout llDiscount;
    private RelativeLayout rlActivity;
    private RelativeLayout rlCoupon;
    private RelativeLayout rlCoupon2;
    private TextView tvActivity;
    private TextView tvCoupon;
    private TextView tvCoupon2;
    private LinearLayout layoutYhq;
    private TextView tvCompanyDiscount;

    private ReletOptionalServiceListAdapter serviceAdapter;
    private CostDetailsAdapter2 costDetailsAdapter;
    private CarBean carBean;

    // 接口返回（组装数据用）
    private ReletCarTrialResp trialResp;

    private ImageView ivTack;
    private TextView tvTakeDesc;

    private LinearLayout llBackCarStore;
    private LinearLayout llTackStore;
    private RelativeLayout rlNofity;
    private TextView tvNotify;
    private ConstraintLayout clWarning;
    private MarqueeView marqueeView;

    /**
     * 网络请求接口
     */
    private Subscription trialSubscription;
    private Subscription submitSubscription;

    /**
     * 租车配置信息
     */
    private List<RentFeeBean> optionalFeeList;
    /**
     * Priced fee lines from the trial response. buildCostDetails lists them on screen, and
     * submitRelet sends them, followed by preAuthFeeList, as actualFeeList.
     */
    private List<RentFeeBean> simulaFeeList;
    /**
     * Not shown on this screen; submitRelet appends these after simulaFeeList in the submit
     * request's actualFeeList.
     */
    private List<RentFeeBean> preAuthFeeList;
    /**
     * Taken from the trial response only while it is still null or empty, so a non-empty list from
     * an earlier response is kept.
     */
    private List<PromotionBean> promotionList;
    private List<ReletCarTrialResp.Coupon> couponList;
    /**
     * Set by the trial handler and read again in fillViews; submitRelet sends totalPrice and
     * totalPriceReal unchanged in the submit request.
     */
    private String totalPrice;
    private String totalPriceReal;
    /**
     * Shown as received with no unit appended, unlike totalPrice and payedAct, which get the
     * currency suffix.
     */
    private String calcNeedPay;
    private String payedAct;
    /**
     * Serializable extra read in getDataFromServer. Almost every method dereferences it and its
     * addressBean, which is why getDataFromServer finishes the screen when either is missing.
     */
    private ReletConcirBean reletConcir;

    private ReletConcirBean.RentUser rentUser;
    /**
     * Filled by buildTrialReq, which appends to the list without clearing it, so each extra build
     * would add the codes again.
     */
    private List<String> optionalCodes = new ArrayList<>();// 增值服务
    /**
     * Used by buildCostDetails for the O1905 line. fillViews declares a local String of the same
     * name that shadows this field within that method.
     */
    private int reduceAmount = 0;// 优惠金额

    @Override
    protected void getDataFromServer() {
        // Returns null when the launching intent has no such extra, which the check below handles.
        reletConcir = (ReletConcirBean) getIntent().getSerializableExtra("ReletConcirBean");
        try {
            // Without these two objects, buildTrialReq and every later view method would
            // dereference null, so the screen closes without sending any request.
            if (reletConcir == null || reletConcir.addressBean == null) {
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends the trial request and casts each emitted value to ReletCarTrialResp. The
        // subscription is kept in trialSubscription so that onDestroy can cancel it.
        trialSubscription = Network.getBNApi().orderModifyRentTrial(new OutMessage<>(buildTrialReq())).compose(
                new ResponseTransformer(this, 111).transformer()).subscribe(
                new LoadingSubscriber(this, false) {
                    @Override
                    public void onNext(Object o) {
                        handleTrialResp((ReletCarTrialResp) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, the state view switches to its error state and the success
                        // view is not built from this response; the error message is shown as a
                        // short toast.
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                        Toast.makeText(ThirdOrderConfirmedReletActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    // Stores the response and its lists and amounts in fields, then marks the load
                    // successful.
                    public void handleTrialResp(ReletCarTrialResp reletCarTrialResp) {
                        trialResp = reletCarTrialResp;

                        // Replaces the list that buildTrialReq took from reletConcir (whose items
                        // it marked as selected) with the one the server returned.
                        optionalFeeList = trialResp.getOptionalFeeList();
                        simulaFeeList = trialResp.getSimulaFeeList();
                        preAuthFeeList = trialResp.getPreAuthFeeList();

                        // Null or empty is treated the same way; a non-empty list already held is
                        // never overwritten.
                        if (promotionList == null || promotionList != null && promotionList.size() <= 0) {
                            promotionList = trialResp.getPromotionList();
                        }
                        if (couponList == null || couponList != null && couponList.size() <= 0) {
                            couponList = trialResp.getCouponList();
                        }
                        // Amounts are kept as the server's strings; fillViews appends units and
                        // submitRelet sends them back as they are.
                        totalPrice = trialResp.getTotalPrice();
                        totalPriceReal = trialResp.getTotalPriceReal();
                        payedAct = trialResp.getPayedAct();
                        calcNeedPay = trialResp.getCalcNeedPay();
                        // Set only after all the fields above are stored, because fillViews reads
                        // trialResp and these fields when the success view is built.
                        getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                    }
                });
    }

    /**
     * Copies the confirmation bean onto a trial request. City and store fields are set only when
     * those objects are non-null; otherwise they keep the request's defaults. The method also has
     * side effects: it fills optionalCodes, marks every optional fee as selected, and stores
     * rentUser and carBean for later use.
     */
    private ReletCarTrialReq buildTrialReq() {
        ReletCarTrialReq reletCarReq = new ReletCarTrialReq();
        reletCarReq.orderNo = reletConcir.orderNo;
        reletCarReq.carInAddress = reletConcir.addressBean.endAddressName;
        // Joins date and time with a space. A 10-character date plus a space plus a 5-character
        // time makes 16 characters, so ":00" is appended to give 19. Any other length is sent as
        // is; a null part becomes the text "null" and also skips the padding.
        reletCarReq.carInDateTimeOrder = reletConcir.return_date + " " + reletConcir.return_time;
        if (!TextUtils.isEmpty(reletCarReq.carInDateTimeOrder) && reletCarReq.carInDateTimeOrder.length() == 16) {
            reletCarReq.carInDateTimeOrder += ":00";
        }
        // The back city supplies both the city code and its home flag; the request carries both
        // only when the city is present.
        if (reletConcir.BackCity != null) {
            reletCarReq.carInCityId = reletConcir.BackCity.getCityCode();
            reletCarReq.carInFlag = reletConcir.BackCity.getHome();
        }
        // The store number, latitude and longitude come only from backStore; without a store,
        // these request fields stay unset.
        if (reletConcir.backStore != null) {
            reletCarReq.carInDeptId = reletConcir.backStore.getNumble();
            reletCarReq.carInLatitude = reletConcir.backStore.getLatitue();
            reletCarReq.carInLongitude = reletConcir.backStore.getLongtitue();
        }
        reletCarReq.carInRangeId = reletConcir.addressBean.endscopeId;
        reletCarReq.carModel = reletConcir.carBean.carModel;
        reletCarReq.carOutAddress = reletConcir.addressBean.startAddressName;
        if (reletConcir.TackCity != null) {
            reletCarReq.carOutCityId = reletConcir.TackCity.getCityCode();
            reletCarReq.carOutFlag = reletConcir.TackCity.getHome();
        }
        // Same rule as for the return time: seconds are added only when the joined pick-up text is
        // exactly 16 characters.
        reletCarReq.carOutDateTimeOrder = reletConcir.pick_date + " " + reletConcir.pick_time;
        if (!TextUtils.isEmpty(reletCarReq.carOutDateTimeOrder) && reletCarReq.carOutDateTimeOrder.length() == 16) {
            reletCarReq.carOutDateTimeOrder += ":00";
        }
        if (reletConcir.takeStore != null) {
            reletCarReq.carOutDeptId = reletConcir.takeStore.getNumble();
            reletCarReq.carOutLatitude = reletConcir.takeStore.getLatitue();
            reletCarReq.carOutLongitude = reletConcir.takeStore.getLongtitue();
        }
        reletCarReq.carOutRangeId = reletConcir.addressBean.getEndscopeId();
        reletCarReq.rentProduct = reletConcir.rentProduct;
        if (reletConcir.customPackageId != null) {
            reletCarReq.customPackageId = reletConcir.customPackageId;
        }
        // Reuses the bean's own list objects, so setting the selected flag below also changes the
        // items held by reletConcir.
        optionalFeeList = reletConcir.optionalList;
        if (optionalFeeList != null) {
            for (RentFeeBean rentFeeBean : optionalFeeList) {
                optionalCodes.add(rentFeeBean.getCode());
                rentFeeBean.setSelect(true);
            }
        }
        reletCarReq.optionalCodeList = optionalCodes;
        rentUser = reletConcir.rentUser;
        // fillViews reads this carBean for the picture, name, feature text and plate.
        carBean = reletConcir.carBean;

        return reletCarReq;
    }

    @Override
    protected View getSuccessView() {
        // hostActivity must be set first. The binding must come before the title, listener and
        // fill steps, since all three use the view fields it sets.
        hostActivity = this;
        View inflate = View.inflate(this, R.layout.activity_third_order_confirm_relet, null);
        bindViews(inflate);
        setupTitle();
        bindClickListeners();
        fillViews();
        return inflate;
    }

    private void setupTitle() {
        titleBar.setTitle("确认订单");
        titleBar.setTitleRightGone();
    }

    /**
     * Looks up every widget the other methods touch. An id missing from the layout leaves its
     * field null, and the first use of that field then throws.
     */
    private void bindViews(View inflate) {
        titleBar = inflate.findViewById(R.id.title_bar);

        headBack = inflate.findViewById(R.id.head_back);
        carPic = inflate.findViewById(R.id.car_pic);
        carName = inflate.findViewById(R.id.car_name);
        carInfo = inflate.findViewById(R.id.car_info);
        rentDays = inflate.findViewById(R.id.rent_days);
        takeCarDateTime = inflate.findViewById(R.id.take_car_date_time);
        takeCarStore = inflate.findViewById(R.id.take_car_store);
        backCarStore = inflate.findViewById(R.id.back_car_store);
        tvTackCity = inflate.findViewById(R.id.tv_tack_city);
        tvBackCity = inflate.findViewById(R.id.tv_back_city);
        optionalServiceList = inflate.findViewById(R.id.optional_service_list);
        optionalBaseList = inflate.findViewById(R.id.optional_base_list);
        rentalContract = inflate.findViewById(R.id.rental_contract);
        totalCostAll = inflate.findViewById(R.id.total_cost_all);
        tvPayed = inflate.findViewById(R.id.tv_payed);
        tvWaitingPay = inflate.findViewById(R.id.tv_waiting_pay);
        goToPay = inflate.findViewById(R.id.go_to_pay);

        springHint = inflate.findViewById(R.id.spring_hint);
        tvText = inflate.findViewById(R.id.tv_text);
        tvMealText = inflate.findViewById(R.id.tv_mealtext);

        llDiscount = inflate.findViewById(R.id.ll_discount);
        rlActivity = inflate.findViewById(R.id.rl_activity);
        rlCoupon = inflate.findViewById(R.id.rl_coupon);
        rlCoupon2 = inflate.findViewById(R.id.rl_coupon2);
        tvActivity = inflate.findViewById(R.id.tv_activity);
        tvCoupon = inflate.findViewById(R.id.tv_coupon);
        tvCoupon2 = inflate.findViewById(R.id.tv_coupon2);
        layoutYhq = inflate.findViewById(R.id.layout_yhq);
        tvCompanyDiscount = inflate.findViewById(R.id.tv_companyDiscountAmount_relet);
        plateNo = inflate.findViewById(R.id.plate_no);
        tvOrderManageType = inflate.findViewById(R.id.tv_orderManageType);
        ivTack = inflate.findViewById(R.id.iv_tack);
        tvTakeDesc = inflate.findViewById(R.id.tv_take_desc);

        llBackCarStore = inflate.findViewById(R.id.ll_back_car_store);
        llTackStore = inflate.findViewById(R.id.ll_tack_store);

        rlNofity = inflate.findViewById(R.id.rl_nofity);
        tvNotify = inflate.findViewById(R.id.tv_notify);

        clWarning = inflate.findViewById(R.id.cl_warning);
        marqueeView = inflate.findViewById(R.id.marquee_view);
    }

    /**
     * The pay button gets its own PayClickListener, so its clicks pass through the single-click
     * aspect; the back icon and contract link go to this class's onClick.
     */
    private void bindClickListeners() {
        headBack.setOnClickListener(this);
        rentalContract.setOnClickListener(this);

        goToPay.setOnClickListener(new PayClickListener(this));
        // businessType "0" opens the return-address screen with the car owner's pick-up
        // coordinates, the car picture and both address texts. Any other type opens the site
        // detail page for the take store's number.
        llTackStore.setOnClickListener(v -> {
            if (TextUtils.equals(reletConcir.businessType, "0")) {
                GetReturnAddressActivity.start(hostActivity,
                        reletConcir.addressBean.carOwnerCaroutLatitude,
                        reletConcir.addressBean.carOwnerCaroutLongitude,
                        reletConcir.carBean.carPic,
                        reletConcir.addressBean.caroutAddressShort,
                        reletConcir.addressBean.carOwnerAddress,
                        true);
            } else {
                openSiteDetail(reletConcir.takeStore.getNumble());
            }
        });
        /**
         * 查看车位
         */
        llBackCarStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLookParks();
            }
        });

        /**
         * 限行提醒
         */
        tvNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty take-city code means the restriction page would have no cityId, so the
                // click does nothing.
                if (TextUtils.isEmpty(reletConcir.TackCity.getCityCode())) return;
                String url = UrlUtils.addParam("https://m.rental.example/app/limitDriving/index.html", "cityId", reletConcir.TackCity.getCityCode());
                WebviewActivity.start(hostActivity, url);
            }
        });
    }

    /**
     * 打开停车位详情
     */
    private void openSiteDetail(String parkNo) {
        // Builds the site detail URL from three params: "r" gets the current time in milliseconds,
        // so it differs on every call; "parkNo" is the given number; and "naviType" is fixed at
        // "2".
        Intent intent = new Intent(hostActivity, WebviewActivity.class);
        Map<String, String> map = new HashMap<>();
        map.put("r", System.currentTimeMillis() + "");
        map.put("parkNo", parkNo);
        map.put("naviType", "2");
        String siteDetailUrl = "https://m.rental.example/app/siteDetail/siteDetail.html";
        String url = UrlUtils.addParams(siteDetailUrl, map);
        intent.putExtra(Constans.WEB_URL, url);
        startActivity(intent);
    }

    /**
     * 打开看车位
     */
    private void openLookParks() {
        // Copies the back city's name, code and coordinates into an OpenedCityBean, which the
        // parks screen receives as the "current_city" extra.
        Intent intent = new Intent(hostActivity, LookParksActivity.class);
        OpenedCityBean openedCityBean = new OpenedCityBean();
        openedCityBean.setCityName(reletConcir.BackCity.getCityName());
        openedCityBean.setCityId(reletConcir.BackCity.getCityCode());
        openedCityBean.setLongitude(reletConcir.BackCity.getLongitude());
        openedCityBean.setLatitude(reletConcir.BackCity.getLatitude());
        intent.putExtra("current_city", openedCityBean);
        startActivity(intent);
    }

    /**
     * Shows the loading dialog, then asks TakeCarQualificationAuth to check the user for this
     * order. Every path except a direct submit dismisses the dialog here; on the submit path it
     * stays up until doSubmitRelet's handlers dismiss it.
     */
    final void checkDebtAndPay() {
        LoadingDialog.showLoading(hostActivity);
        PreCheckUserReq body = new PreCheckUserReq();
        body.setOrderNo(reletConcir.orderNo);
        TakeCarQualificationAuth.getInstance().checkQualification(hostActivity,
                body,
                new TakeCarQualificationAuth.CheckQualificationLisense() {
                    @Override
                    public void checkPass(PreCheckUserResp preCheckUserResp) {
                        // A null or non-numeric debt amount counts as 0. A debt of
                        // 0 or less goes straight to submission.
                        if (preCheckUserResp.getUmDebtVO() != null && parseDebtAmount(preCheckUserResp.getUmDebtVO().getDebtAmount()) > 0) {
                            LoadingDialog.dismissLoading();
                            showDebtDialog(preCheckUserResp.getUmDebtVO().getDebtAmount());
                        } else {
                            // The loading dialog is still showing at this point; doSubmitRelet's
                            // success and error handlers are what close it.
                            submitRelet();
                        }
                    }

                    @Override
                    public void checkFail(String msg) {
                        LoadingDialog.dismissLoading();
                        ToastHelper.showToast(hostActivity, msg);
                    }
                },
                false);
    }

    /**
     * Turns the debt text into a number, falling back to zero. For example, "12.5" gives 12.5,
     * while null throws a NullPointerException and "abc" throws a NumberFormatException; both are
     * caught and give 0.
     */
    private static float parseDebtAmount(String amount) {
        try {
            return Float.parseFloat(amount);
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * 有欠款展示去支付弹层
     */
    private void showDebtDialog(String debtAmount) {
        // Non-cancellable prompt whose only button opens the order list and logs an arrears
        // statistics event. The relet is not submitted from this path, and the dialog's message
        // comes from a string resource.
        new AlertDialog(hostActivity).build()
                .setTitle("温馨提示")
                .setMessage(getResources().getString(R.string.debt_prompt_warn))
                .setPositiveButton("去支付", v -> {
                    Intent intent = new Intent(hostActivity, OrderListActivity.class);
                    startActivity(intent);
                    Statistics.INSTANCE.orderEvent(hostActivity, "order_arrears_dz_relet");
                })
                .setMessageGravity(Gravity.START).setCancelable(false)
                .show();
    }

    /**
     * Needs trialResp, carBean and reletConcir with both cities to be non-null. It fills the
     * static sections first, then starts the restriction-text and warning requests, whose
     * callbacks update their views later.
     */
    private void fillViews() {
        // 车型相关信息
        AppUtils2.loadImage(carBean.carPic, carPic, this);
        carName.setText(carBean.carName == null ? "" : carBean.carName);
        carInfo.setText(carBean.carFeatureName == null ? "" : carBean.carFeatureName);
        // Reads the totals from trialResp again, so they match the response whether or not the
        // trial handler has already set them.
        totalPrice = trialResp.getTotalPrice();
        totalPriceReal = trialResp.getTotalPriceReal();
        if (!TextUtils.isEmpty(carBean.plateNo)) {
            plateNo.setText(carBean.plateNo);
        }
        // An empty amount leaves the layout's own text in place instead of showing a bare currency
        // suffix.
        if (!TextUtils.isEmpty(totalPrice)) {
            totalCostAll.setText(totalPrice + "元");
        }
        if (!TextUtils.isEmpty(payedAct)) {
            tvPayed.setText(payedAct + "元");
        }
        if (!TextUtils.isEmpty(calcNeedPay)) {
            tvWaitingPay.setText(calcNeedPay);
        }

        // Shows reletConcir.rentDay inside the rent-period label; the value is not recomputed
        // here.
        rentDays.setText("租期 【共" + reletConcir.rentDay + "天】");
        // The range shows the formatted pick-up date with its time, then the formatted return date
        // with its time, each time as given in reletConcir.
        takeCarDateTime.setText(DateUtils2.formatChineseDate(reletConcir.pick_date) + " " + reletConcir.pick_time + " - " + DateUtils2.formatChineseDate(reletConcir.return_date) + " " + reletConcir.return_time);
        tvTackCity.setText(reletConcir.TackCity.getCityName());
        tvBackCity.setText(reletConcir.BackCity.getCityName());
        backCarStore.setText("可还至有剩余车位的任意网点");

        // 增值服务
        serviceAdapter = new ReletOptionalServiceListAdapter(this, optionalFeeList, updateTotalPriceListener);
        optionalServiceList.setAdapter(serviceAdapter);
        // 基础服务
        costDetailsAdapter = new CostDetailsAdapter2(hostActivity, buildCostDetails());
        optionalBaseList.setAdapter(costDetailsAdapter);

        // 春节取还车提示
        if (!TextUtils.isEmpty(trialResp.getAgreementOrderReletnotice())) {
            springHint.setVisibility(View.VISIBLE);
            tvText.setText(trialResp.getAgreementOrderReletnotice());
        } else {
            springHint.setVisibility(View.GONE);
        }
        // 续租计费方式提醒
        if (!TextUtils.isEmpty(trialResp.getPackegeDesc())) {
            tvMealText.setVisibility(View.VISIBLE);
            tvMealText.setText("计费说明：" + trialResp.getPackegeDesc());
        }

        // 享聚合-优惠券信息
        String couponAmount = getFirstCouponAmount(trialResp);
        String couponAmount2 = getSecondCouponAmount(trialResp);
        // Local reduceAmount holds the promotion name, not a number, and shadows the field of the
        // same name.
        String reduceAmount = trialResp.getPromotionName();

        // The coupon group hides only when both coupon strings are empty; the activity row can
        // still show without it.
        if (TextUtils.isEmpty(couponAmount) && TextUtils.isEmpty(couponAmount2)) {
            layoutYhq.setVisibility(View.GONE);
        }

        // The whole discount section hides when all three texts are empty. Otherwise, each row is
        // shown or hidden on its own.
        if (TextUtils.isEmpty(couponAmount) && TextUtils.isEmpty(reduceAmount) && TextUtils.isEmpty(couponAmount2)) {
            llDiscount.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(couponAmount)) {
                rlCoupon.setVisibility(View.VISIBLE);
                tvCoupon.setText(couponAmount);
            } else {
                rlCoupon.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(couponAmount2)) {
                rlCoupon2.setVisibility(View.VISIBLE);
                tvCoupon2.setText(couponAmount2);
            } else {
                rlCoupon2.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(reduceAmount)) {
                rlActivity.setVisibility(View.VISIBLE);
                tvActivity.setText(reduceAmount);
            } else {
                rlActivity.setVisibility(View.GONE);
            }
        }

        try {
            // Shown only for a positive number: "20" shows the company discount of 20 yuan, while
            // "0" or an empty value hides it. A non-numeric value throws in parseDouble and is
            // caught, which also hides the line.
            if (!TextUtils.isEmpty(trialResp.getCompanyDiscountAmount()) && Double.parseDouble(trialResp.getCompanyDiscountAmount()) > 0) {
                tvCompanyDiscount.setVisibility(View.VISIBLE);
                tvCompanyDiscount.setText("企业用车优惠" + trialResp.getCompanyDiscountAmount() + "元");
            } else {
                tvCompanyDiscount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            tvCompanyDiscount.setVisibility(View.GONE);
        }

        // orderManageType "0" gets the self-operated label, the take icon and the visible
        // back-store row. Any other value gets the partner label and icon with an extra end
        // margin, and the back-store row is hidden.
        if (TextUtils.equals("0", reletConcir.orderManageType)) {
            // 自营
            tvOrderManageType.setText("自营");
            ivTack.setImageDrawable(hostActivity.getDrawable(R.drawable.pub_icon_order_take));
            tvTakeDesc.setText("取车网点");
            llBackCarStore.setVisibility(View.VISIBLE);
        } else {
            // For non-"0" orders, businessType "4" gets the store wording and every other type
            // gets the address wording.
            if (TextUtils.equals(reletConcir.businessType, "4")) {
                tvTakeDesc.setText("取/还车网点");
            } else {
                tvTakeDesc.setText("取/还车地址");
            }
            // 合作
            ivTack.setImageDrawable(hostActivity.getDrawable(R.drawable.pub_ic_mark_big));

            // Copies the icon's current params into LinearLayout params and sets an end margin of
            // 14, in pixels as LayoutParams margins are, before reapplying them.
            LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(ivTack.getLayoutParams());
            margins.setMarginEnd(14);
            ivTack.setLayoutParams(margins);

            tvOrderManageType.setText("合作");
            llBackCarStore.setVisibility(View.GONE);
        }
        // businessType "4" shows the start address name; every other type shows the short pick-up
        // address.
        if (TextUtils.equals(reletConcir.businessType, "4")) {
            takeCarStore.setText(reletConcir.addressBean.startAddressName);
        } else {
            takeCarStore.setText(reletConcir.addressBean.caroutAddressShort);
        }
        // 限行提醒文案
        queryCarBanDescription(reletConcir.TackCity.getCityCode(), new Action1() {
            @Override
            public void call(Object o) {
                handleTackCity((String) o);
            }

            public void handleTackCity(String tackCityBanDescribe) {
                if (!TextUtils.isEmpty(tackCityBanDescribe)) {
                    rlNofity.setVisibility(View.VISIBLE);
                    tvNotify.setText(tackCityBanDescribe);
                } else {
                    rlNofity.setVisibility(View.GONE);
                }
            }
        });

        // Started last; its result only toggles the warning block and does not depend on the steps
        // above.
        loadConfirmPageParam();
    }

    /**
     * 获取醉驾提醒信息
     */
    private void loadConfirmPageParam() {
        // Fetches the confirm-page tips and adds the subscription to subs. A non-empty list is
        // shown in the marquee; an empty list, a null list or an error hides the warning block.
        subs.add(Network.getBNApi().getConfirmPageParam(new OutMessage<>(new Empty()))
                .compose(new ResponseTransformer(this, -1).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleConfirmParam((GetConfirmPageParamResp) o);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        clWarning.setVisibility(View.GONE);
                    }

                    public void handleConfirmParam(GetConfirmPageParamResp getConfirmPageParamResp) {
                        List<String> drunkDrivingTips = getConfirmPageParamResp.getDrunkDrivingTips();
                        if (drunkDrivingTips != null && drunkDrivingTips.size() > 0) {
                            clWarning.setVisibility(View.VISIBLE);
                            marqueeView.startWithList(drunkDrivingTips);
                        } else {
                            clWarning.setVisibility(View.GONE);
                        }
                    }
                }));
    }

    /**
     * 获取限行提醒文案
     */
    private void queryCarBanDescription(String cityId, Action1<String> callback) {
        // Asks for the restriction description of the given city. A valid description is formatted
        // into a string resource, with the fallback text used when the city name is empty. An
        // error calls nothing, so the notice row keeps its layout state.
        QueryCarBanDescribeReq reqBean = new QueryCarBanDescribeReq();
        reqBean.setCityId(cityId);
        subs.add(Network.getBNApi()
                .queryCarBanDescribe(new OutMessage<>(
                        reqBean)).compose(new ResponseTransformer(
                        this, -1).transformer())
                .subscribe(new ProgressSubscriber(hostActivity, false) {

                    @Override
                    public void _onNext(Object respBean) {
                        handleBanDescribe((QueryCarBanDescribeResp) respBean);
                    }

                    @Override
                    public void _onError(String code, String msg) {

                    }

                    public void handleBanDescribe(QueryCarBanDescribeResp queryCarBanDescribeResp) {
                        if (queryCarBanDescribeResp.getCarBanDescribe() != null
                                && queryCarBanDescribeResp.getCarBanDescribe()
                                .isValid()) {
                            String cityName = queryCarBanDescribeResp
                                    .getCarBanDescribe().getCityName();
                            String cityNameStr = TextUtils.isEmpty(cityName) ? "当前取车城市" : cityName;
                            // The callback always receives a String, either the formatted text or
                            // "", and fillViews' handler switches the notice row on that.
                            callback.call(String
                                    .format(hostActivity
                                                    .getResources()
                                                    .getString(
                                                            R.string.fs_city_limit_line),
                                            cityNameStr));
                        } else {
                            callback.call("");
                        }

                    }
                }));
    }

    /**
     * 获取优惠金额
     */
    private String getReduceFeeAmount(ReletCarTrialResp trialResp) {
        // Takes only the first reduce fee and prefixes a minus sign: a total of "30" gives "-30元",
        // and a null or empty list gives "".
        String reduceAmount = "";
        if (trialResp != null && trialResp.getReduceFeeList() != null && trialResp.getReduceFeeList().size() > 0) {
            reduceAmount = "-" + trialResp.getReduceFeeList().get(0).getTotalPrice() + "元";
        }
        return reduceAmount;
    }

    /**
     * 获取优惠券金额
     */
    private String getFirstCouponAmount(ReletCarTrialResp trialResp) {
        // Uses the first reduce fee whose couponType is "0", parsed as a double and passed through
        // StringUtils.delMoreZero. A non-numeric total throws NumberFormatException, which is not
        // caught here or in fillViews.
        String couponAmount = "";
        if (trialResp != null && trialResp.getReduceFeeList() != null && trialResp.getReduceFeeList().size() > 0) {
            for (int i = 0; i < trialResp.getReduceFeeList().size(); i++) {
                if (TextUtils.equals("0", trialResp.getReduceFeeList().get(i).getCouponType())) {
                    couponAmount = "-" + StringUtils.delMoreZero(Double.parseDouble(trialResp.getReduceFeeList().get(i).getTotalPrice())) + "元";
                    break;
                }
            }
        }
        return couponAmount;
    }

    /**
     * 获取第二张优惠券金额
     */
    private String getSecondCouponAmount(ReletCarTrialResp trialResp) {
        // Same as getFirstCouponAmount, but it matches the first reduce fee with couponType "1".
        String couponAmount = "";
        if (trialResp != null && trialResp.getReduceFeeList() != null && trialResp.getReduceFeeList().size() > 0) {
            for (int i = 0; i < trialResp.getReduceFeeList().size(); i++) {
                if (TextUtils.equals("1", trialResp.getReduceFeeList().get(i).getCouponType())) {
                    couponAmount = "-" + StringUtils.delMoreZero(Double.parseDouble(trialResp.getReduceFeeList().get(i).getTotalPrice())) + "元";
                    break;
                }
            }
        }
        return couponAmount;
    }

    // 增值服务
    private ReletOptionalServiceListAdapter.UpdateTotalPriceListener updateTotalPriceListener = new ReletOptionalServiceListAdapter.UpdateTotalPriceListener() {
        @Override
        public void onServiceSelected(int position, String mount) {

        }

        @Override
        public void onServiceDeselected(int position, String mount) {

        }
    };

    /**
     * The back icon returns RESULT_OK and finishes, matching the hardware back key; the contract
     * link opens the service agreement page in a web view.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_back) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (id == R.id.rental_contract) {
            WebviewActivity.start(this, WebUrls.getLegalProvisionUrl("聚合租车服务协议"));
        }
    }

    /**
     * 提交续租
     */
    private void submitRelet() {
        // Without a trial response there are no totals or fee lists to send, so nothing is
        // submitted.
        if (trialResp == null) {
            Log.e(TAG, "mCostInfoModel is null");
            return;
        }
        ReletCarSubmitReq reqBean = new ReletCarSubmitReq();
        reqBean.orderNo = reletConcir.orderNo;
        // Concatenates the priced fees and then the pre-authorisation fees, in that order,
        // skipping either list when it is null.
        List<RentFeeBean> actualFeeList = new ArrayList<>();
        if (simulaFeeList != null) {
            actualFeeList.addAll(simulaFeeList);
        }
        if (preAuthFeeList != null) {
            actualFeeList.addAll(preAuthFeeList);
        }
        reqBean.actualFeeList = actualFeeList;
        reqBean.carInAddress = reletConcir.addressBean.endAddressName;
        // ":00" is appended here without a length check: a 10-character date, a space and a
        // 5-character time become 19 characters.
        reqBean.carInDateTimeOrder = reletConcir.return_date + " " + reletConcir.return_time + ":00";
        if (reletConcir.BackCity != null) {
            reqBean.carInCityId = reletConcir.BackCity.getCityCode();
            reqBean.carInFlag = reletConcir.BackCity.getHome();
        }
        if (reletConcir.backStore != null) {
            reqBean.carInDeptId = reletConcir.backStore.getNumble();
            reqBean.carInLatitude = reletConcir.backStore.getLatitue();
            reqBean.carInLongitude = reletConcir.backStore.getLongtitue();
        }
        reqBean.carInRangeId = reletConcir.addressBean.endscopeId;
        reqBean.carModel = reletConcir.carBean.carModel;
        reqBean.carOutAddress = reletConcir.addressBean.startAddressName;
        if (reletConcir.TackCity != null) {
            reqBean.carOutCityId = reletConcir.TackCity.getCityCode();
            reqBean.carOutFlag = reletConcir.TackCity.getHome();
        }
        // The pick-up time is padded the same way, with ":00" always appended.
        reqBean.carOutDateTimeOrder = reletConcir.pick_date + " " + reletConcir.pick_time + ":00";
        if (reletConcir.takeStore != null) {
            reqBean.carOutDeptId = reletConcir.takeStore.getNumble();
            reqBean.carOutLatitude = reletConcir.takeStore.getLatitue();
            reqBean.carOutLongitude = reletConcir.takeStore.getLongtitue();
        }
        reqBean.carOutRangeId = reletConcir.addressBean.getEndscopeId();
        reqBean.rentProduct = reletConcir.rentProduct;
        // Totals are sent as received from the trial; optional service selections are not part of
        // this request.
        reqBean.totalPrice = totalPrice;
        reqBean.totalPriceReal = totalPriceReal;
        if (reletConcir.customPackageId != null) {
            reqBean.customPackageId = reletConcir.customPackageId;
        }

        doSubmitRelet(reqBean);
    }

    /**
     * 提交续租
     */
    private void doSubmitRelet(ReletCarSubmitReq reqBean) {
        // The request is added to subs. Both outcomes dismiss the loading dialog left open by
        // checkDebtAndPay; an error shows the server message through showErrordialog.
        subs.add(Network.getBNApi().reletCarSubmit(
                new OutMessage<>(reqBean))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        handleSubmitResp((ReletCarSubmitResp) o);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        LoadingDialog.dismissLoading();
                        showErrordialog(msg, false);
                    }

                    public void handleSubmitResp(final ReletCarSubmitResp reletCarSubmitResp) {
                        LoadingDialog.dismissLoading();
                        // A null response only closes the loading dialog and leaves the screen as
                        // it is.
                        if (reletCarSubmitResp != null) {
                            new AlertDialog(hostActivity).build()
                                    .setMessage(reletCarSubmitResp.getThirdOrderReletMsg())
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The confirm button does three things in turn: it
                                            // broadcasts REFRESH_UI_RELET_SUCCESS with an empty
                                            // payload, stores the new return time from the
                                            // submitted request, and opens the order details for
                                            // this order through HomeActivity.
                                            ListenerRegistry.getInstance().dispatch("REFRESH_UI_RELET_SUCCESS", "".getBytes());
                                            BleOrderHelper.updateReturnTime(hostActivity, reqBean.carInDateTimeOrder);
                                            HomeActivity.startWithActivityName(hostActivity, OrderDetailsMixActivity.class,
                                                    new Intent().putExtra("orderinfoid", reqBean.orderNo));
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        }
                    }
                })
        );
    }

    /**
     * Opens the relet payment screen with the order number, fixed "0" order and payment types, and
     * the new rent time passed in.
     */
    private void navigateToPay(String newRentTime) {
        Intent intent = new Intent(this, AsynPayRihtNowReletActivity.class);
        intent.putExtra("orderInfoNumber", reletConcir.orderNo);
        intent.putExtra("orderType", "0");
        intent.putExtra("assoAppName", "order");
        intent.putExtra("paymentType", "0");
        intent.putExtra("new_rent_time", newRentTime);
        startActivity(intent);
    }

    /**
     * 增值服务代码集合
     */
    public List<String> getOptionalServiceCodes() {
        // Builds a new list on every call, using the codes of the trial response's optional fees
        // in order; it is empty when there is no response or no list.
        List<String> serviceCodeList = new ArrayList<>();
        if (trialResp != null && trialResp.getOptionalFeeList() != null && trialResp.getOptionalFeeList().size() > 0) {
            for (int i = 0; i < trialResp.getOptionalFeeList().size(); i++) {
                RentFeeBean rentFeeBean = trialResp.getOptionalFeeList().get(i);
                serviceCodeList.add(rentFeeBean.getCode());
            }
        }
        return serviceCodeList;
    }

    /**
     * 基础服务和优惠明细
     */
    public ArrayList<CostDetailsBean> buildCostDetails() {
        // Turns each priced fee into a display row, skipping codes that start with "O19" and codes
        // of the optional services. A fee with no formula gets a minus prefix: a total of "50" and
        // an empty formula show "-50元", while the same total with a formula shows "50元".
        ArrayList<CostDetailsBean> costDetailsBeanList = new ArrayList();
        if (simulaFeeList != null && simulaFeeList.size() > 0) {
            for (int i = 0; i < simulaFeeList.size(); i++) {
                RentFeeBean rentFeeBean = simulaFeeList.get(i);
                // 过滤增值服务
                if (rentFeeBean.getCode() != null && rentFeeBean.getCode().startsWith("O19")) {
                    continue;
                }
                // getOptionalServiceCodes rebuilds its list on each call, so this check builds it
                // up to twice for every fee.
                if (getOptionalServiceCodes().size() > 0) {
                    if (getOptionalServiceCodes().contains(rentFeeBean.getCode())) {
                        continue;
                    }
                }
                // O1905 按优惠金额展示
                if (TextUtils.equals("O1905", rentFeeBean.getCode())) {
                    CostDetailsBean costDetailsBean = new CostDetailsBean();
                    costDetailsBean.setCostCode(rentFeeBean.getCode());
                    costDetailsBean.setCostDesc(rentFeeBean.getName());
                    costDetailsBean.setCostCalcFomula("");
                    // The O1905 row takes its amount from the reduceAmount field rather than from
                    // the fee: a reduceAmount of 15 shows "-15元" in the blue colour.
                    costDetailsBean.setCostTotal("-" + reduceAmount + "元");
                    costDetailsBean.setColor("#0692fe");
                    costDetailsBeanList.add(costDetailsBean);
                } else {
                    CostDetailsBean costDetailsBean = new CostDetailsBean();
                    costDetailsBean.setCostCode(rentFeeBean.getCode());
                    costDetailsBean.setCostDesc(rentFeeBean.getName());
                    costDetailsBean.setCostCalcFomula(TextUtils.isEmpty(rentFeeBean.getPriceCalcFomula()) ? "" : rentFeeBean.getPriceCalcFomula());
                    costDetailsBean.setCostTotal((TextUtils.isEmpty(rentFeeBean.getPriceCalcFomula()) ? "-" : "") + rentFeeBean.getTotalPrice() + "元");
                    costDetailsBeanList.add(costDetailsBean);
                }
            }
        }
        return costDetailsBeanList;
    }

    @Override
    protected void onDestroy() {
        // Cancels the stored subscriptions if they are still active; requests added to subs are
        // not handled here.
        super.onDestroy();
        if (trialSubscription != null && !trialSubscription.isUnsubscribed()) {
            trialSubscription.unsubscribe();
        }
        if (submitSubscription != null && !submitSubscription.isUnsubscribed()) {
            submitSubscription.unsubscribe();
        }
    }

    /*直接退出页面*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with RESULT_OK, the same result as the title's back icon; other
        // keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Click listener of the relet pay button: onClick hands the click to SingleClickAspect, and
     * onClickAroundBody (run through OnClickClosure) checks debts and pays.
     */
    static class PayClickListener implements View.OnClickListener {
        /**
         * Built once in the static block; it describes onClick's signature so that each click can
         * create a join point for the aspect.
         */
        private static JoinPoint.StaticPart staticPart;
        private static Annotation singleClickAnnotation;
        /**
         * The activity whose checkDebtAndPay runs when the aspect lets a click through.
         */
        final ThirdOrderConfirmedReletActivity activity;

        static {
            // Creates the static join point for method execution of onClick with a View parameter
            // and void return; the trailing constant is passed as it stands.
            Factory factory = new Factory("ThirdOrderConfirmedReletActivity.java", PayClickListener.class);
            staticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.zendalia.qhzc.ui.activity.ThirdOrderConfirmedReletActivity$PayClickListener",
                            "android.view.View", "v", "", "void"), 349);
        }

        PayClickListener(ThirdOrderConfirmedReletActivity activity) {
            this.activity = activity;
        }

        /**
         * The click's actual work; it runs only when OnClickClosure.run is invoked through the
         * aspect.
         */
        static final void onClickAroundBody(PayClickListener listener, View v, JoinPoint joinPoint) {
            listener.activity.checkDebtAndPay();
        }

        @Override
        @SingleClick
        public void onClick(View v) {
            // Bundles this listener, the view and a new join point into an OnClickClosure, then
            // hands that closure and the @SingleClick annotation to SingleClickAspect, which
            // decides whether the click proceeds.
            try {
                JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
                ProceedingJoinPoint proceedingJoinPoint =
                        new OnClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);
                Annotation annotation = singleClickAnnotation;
                // The first click reads the annotation reflectively and stores it; later clicks
                // reuse the cached value.
                if (annotation == null) {
                    annotation = PayClickListener.class.getDeclaredMethod("onClick", View.class)
                            .getAnnotation(SingleClick.class);
                    singleClickAnnotation = annotation;
                }
                SingleClickAspect.aspectOf().aroundSingleClick(proceedingJoinPoint, (SingleClick) annotation);
            } catch (Throwable throwable) {
                // Rethrows anything from the aspect, checked exceptions included, without wrapping
                // it.
                throw sneakyThrow(throwable);
            }
        }

        /**
         * The unchecked cast to T is erased, so the original throwable is thrown as it is; the
         * method never returns a value.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Holds the arguments from onClick in its state array, in the order listener, view and
         * join point, which run reads back by index.
         */
        public static class OnClickClosure extends AroundClosure {
            public OnClickClosure(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                // Ignores the args passed to run and uses the state captured when the closure was
                // created.
                PayClickListener.onClickAroundBody((PayClickListener) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
                return null;
            }
        }
    }
}

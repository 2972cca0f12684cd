/*
 * Shows one order's details and the actions that fit its state. The order number arrives as an
 * intent extra, and one network request fetches the detail. showOrderDetail then fills the header
 * and car views, uses the status code to choose which buttons and panels appear, and adds price,
 * fee and payment rows to three collapsible sections. Clicks on buttons go through onViewClick,
 * which starts cancel, pay, pickup verification, car control or web pages. EventBus events tagged
 * with business type "3" close the screen, and onDestroy releases the subscription, the countdown
 * timer, the car picture helper and the EventBus registration.
 */
package com.zendalia.qhzc.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.event.TakeCarEvent;
import cn.com.gallelia.fszl.event.UseCarEvent;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.BleOrderHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.AsynPayRihtNowActivity;
import com.zendalia.qhzc.ui.activity.BookCarSuccessActivity;
import com.zendalia.qhzc.ui.activity.LookCityWithParksActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.appointfs.FSBookTakeCarActivity;
import com.zendalia.qhzc.ui.appointfs.FSBookUseCarActivity;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.wallet.ReimburseProgressActivity;
import com.zendalia.qhzc.utils.AndroidUtils;
import com.zendalia.qhzc.utils.CarModelPicsHelper;
import com.zendalia.qhzc.utils.MyCountDownTimerUtils;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.TimeOutUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.ExpandableLayout;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import app.util.DateUtils;
import app.util.DateUtils2;
import app.util.HtmlTextUtils;
import app.util.LoadingDialog;
import app.util.OrderStatus;
import app.util.UrlUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoReq;
import qhzc.zendalia.com.bean.VerifyOrderPayInfoRsp;
import qhzc.zendalia.com.model.GetOrderDetailReq;
import qhzc.zendalia.com.model.GetOrderDetailResp;
import qhzc.zendalia.com.model.PeakPricingRuleBean;
import qhzc.zendalia.com.model.ProgressOrderReq;
import qhzc.zendalia.com.model.ProgressOrderResp;
import qhzc.zendalia.com.model.SharePriceRuleBean;
import qhzc.zendalia.com.widget.TitleBar;

import rx.Subscription;

/**
 * The view fields are filled in initView and read by every display and click method. Network
 * callbacks and anonymous listeners use hostActivity as their context, so it must be set before
 * any request is made.
 */
public class OrderDetailsForAppoinmentFsActivity extends BaseActivity {
    private TitleBar titleBar;
    private ImageView carPicView;
    private TextView carNameView, carInfoView, carPlateView;
    private TextView takeCarTimeView, backCarTimeView, costView, otherCostView, payDetailsView;
    private ExpandableLayout costLayout, otherCostLayout, payDetailLayout;
    private ScrollView scrollView;
    private RelativeLayout maskLayout, contentLayout;
    private ImageView arrowUpView;
    private TextView tackCityName, takeCarStore, backCarStore, prepayView, payTimeView, orderNumberView;
    private Button cancelButton, payButton, controlCarButton;
    private TextView orderStatusView;
    private TextView autoMsgView, prepayTextView;
    LinearLayout itemButtonLayout;
    RelativeLayout backCarItem;
    /**
     * Holds the last detail response, including a null one. It stays null until the first response
     * arrives, and the store and car picture clicks do nothing until then.
     */
    GetOrderDetailResp orderDetail;
    /**
     * The payment countdown. It is created only while this field is null, so a second detail
     * response never starts a second timer. onDestroy cancels it so its finish callback cannot
     * fire after the screen is gone.
     */
    private MyCountDownTimerUtils payCountDownTimer;
    private RelativeLayout payDetailContainer;

    private TextView carTypeView;
    private TextView cancelRuleView;
    private TextView orderManageTypeView;
    /**
     * Built with this activity at field initialisation, so it exists before initView runs.
     * onDestroy destroys it.
     */
    private final CarModelPicsHelper carModelHelper = new CarModelPicsHelper(this);
    private TextView pickupCarButton;

    /**
     * Read once from the intent in initData. The pay, cancel and pickup actions use it, and the
     * relaunch when the payment countdown ends also uses it.
     */
    private String orderNumber;
    public static final String EXTRA_ORDER_NUMBER = "orderNumber";
    public static final String EXTRA_RESERVE_SUCCESS = "reserve_success";

    /**
     * Only the order detail request is kept here so that onDestroy can unsubscribe it. The pickup
     * verification and car control requests are not stored.
     */
    private Subscription orderSubscription;
    /**
     * An alias for this activity, assigned at the start of initView.
     */
    private Activity hostActivity;

    /**
     * Reads the order number and requests the detail only when the number is non-empty. It shows
     * the booking success screen once, then registers for EventBus events.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        orderNumber = getIntent().getStringExtra(EXTRA_ORDER_NUMBER);
        if (!TextUtils.isEmpty(orderNumber)) {
            requestOrderDetail(orderNumber);
        }

        // savedInstanceState is null only on the first creation. Because of this check, a
        // recreated activity, for example after a rotation, does not open the success screen
        // again. The business type "3" passed here is the same value that the event handlers at
        // the end of the class filter on.
        if (getIntent().getBooleanExtra(EXTRA_RESERVE_SUCCESS, false) && savedInstanceState == null) {
            Intent intent = new Intent(this, BookCarSuccessActivity.class);
            intent.putExtra("orderNo", orderNumber);
            intent.putExtra("isNeedHandleJump", false);
            intent.putExtra("businessType", "3");
            startActivity(intent);
        }
        // greenrobot EventBus throws if the same subscriber registers twice, so registration is
        // skipped when this instance is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Wraps the order number in a request and sends it through the shared response transformer.
     * The subscription is kept so onDestroy can cancel an answer that is still pending.
     */
    private void requestOrderDetail(String orderNumber2) {
        GetOrderDetailReq req = new GetOrderDetailReq();
        req.setOrderNo(orderNumber2);
        orderSubscription = Network.getBNApi().getOrderDetailV322(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, true) {
                    @Override
                    public void _onNext(Object o) {
                        // The transformer hands over a plain Object, so it is cast to the detail
                        // response type here.
                        onDetailReceived((GetOrderDetailResp) o);
                    }

                    public void onDetailReceived(GetOrderDetailResp resp) {
                        // The response is stored before the null check, so a null answer clears
                        // any earlier detail. Only a non-null answer is drawn.
                        orderDetail = resp;
                        if (resp != null) {
                            showOrderDetail(resp);

                        }

                    }
                    @Override
                    public void _onError(String code, String msg) {
                        // On failure the server message is shown as a toast and no view is
                        // changed.
                        ToastUtils.makeToast(hostActivity, msg);
                    }

                });
    }

    /**
     * Fills the fixed header fields first, then applies the status-specific visibility, then
     * builds the rows of the three collapsible sections.
     */
    private void showOrderDetail(GetOrderDetailResp resp) {
        orderStatusView.setText(resp.getOrderStatusDisplayText());
        orderNumberView.setText(resp.getOrderNo() + "");
        payTimeView.setText("(" + DateUtils2.getShortDate(resp.getCreateTime()) + "");
        tackCityName.setText(resp.getCarOutCityName());
        takeCarStore.setText(resp.getCarOutPointName());
        takeCarTimeView.setText(DateUtils2.trimSeconds(resp.getCarOutTime()));


        // 车辆信息显示
        showCarInfo(resp);
        // A null or empty status skips the switch entirely. A code with no case also changes
        // nothing, so every view keeps the visibility set by the layout.
        if (!TextUtils.isEmpty(resp.getOrderStatusDisplay())) {

            // 订单状态
            switch (resp.getOrderStatusDisplay()) {
                // Shows cancel and pay and hides the content panel. The prepay hint is first drawn
                // with a blank time and then refreshed on each tick of the countdown.
                case "S01":// 待支付
                    cancelButton.setVisibility(View.VISIBLE);
                    payButton.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    prepayTextView.setVisibility(View.VISIBLE);
                    prepayView.setVisibility(View.VISIBLE);
                    cancelRuleView.setVisibility(View.VISIBLE);
                    prepayView.setText(resp.getOrderPrePay() + "");
                    String payContent = String.format(getResources().getString(R.string.dz_order_explain_need_pay_text), "");
                    prepayTextView.setText(StringUtils.colorText(hostActivity, payContent, "", R.color.color_base));
                    final String surPayTime = resp.getSurPayTime();
                    // The remaining time must parse as a long, and Long.parseLong throws on a
                    // non-numeric value. The timer starts only when the value is above zero and no
                    // timer exists yet.
                    if (!TextUtils.isEmpty(surPayTime) && Long.parseLong(surPayTime) > 0 && payCountDownTimer == null) {
                        payCountDownTimer = new MyCountDownTimerUtils(Long.parseLong(surPayTime), 1000, new MyCountDownTimerUtils.TimerListener() {
                            @Override
                            public void _onTick(long millisUntilFinished) {
                                // Converts milliseconds to whole seconds before formatting. For
                                // example, 125000 ms left becomes 125 seconds.
                                String timeStr = TimeOutUtils.formatLongToTimeStr(millisUntilFinished / 1000);
                                String payContent = String.format(getResources().getString(R.string.dz_order_explain_need_pay_text), timeStr);
                                // colorText is given both the full text and the time substring, so
                                // the time can be drawn in the base colour within the sentence.
                                prepayTextView.setText(StringUtils.colorText(hostActivity, payContent, timeStr, R.color.color_base));
                            }

                            @Override
                            public void _onFinish() {
                                String payContent = String.format(getResources().getString(R.string.dz_order_explain_need_pay_text), "");
                                prepayTextView.setText(StringUtils.colorText(hostActivity, payContent, "", R.color.color_base));
                                // When the time runs out, the blank-time hint is restored and this
                                // screen is reopened for the same order through HomeActivity. A
                                // TakeCarEvent with business type "3" is then posted, and this
                                // instance also receives that event in onEvent(TakeCarEvent).
                                HomeActivity.startWithActivityName(hostActivity, OrderDetailsForAppoinmentFsActivity.class, new Intent().putExtra(EXTRA_ORDER_NUMBER, orderNumber)
                                );
                                // 通知同业务类型的界面关闭
                                TakeCarEvent event = new TakeCarEvent(true, false);
                                event.setBusinessType("3");
                                EventBus.getDefault().post(event);
                            }
                        });
                        payCountDownTimer.start();
                    }

                    break;
                // S02 and S03 share one branch. Both show cancel and pickup, the content panel
                // with the server's automatic message, and the cancel rule link.
                case "S02":
                case "S03":
                    cancelButton.setVisibility(View.VISIBLE);
                    pickupCarButton.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    autoMsgView.setText(resp.getOrderStatusAutoMsg() + "");
                    cancelRuleView.setVisibility(View.VISIBLE);
                    // The pickup button stays visible in both branches. Only a flag equal to the
                    // compared literal leaves it clickable.
                    if (TextUtils.equals(resp.getIsShowPickUp(), "")) {
                        pickupCarButton.setEnabled(true);
                    } else {
                        // getIsShowPickUp 为其它时，就不能点击按钮取车了
                        pickupCarButton.setEnabled(false);
                    }
                    break;
                // S04 shows only the car control button and the content panel with the automatic
                // message.
                case "S04":
                    controlCarButton.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    autoMsgView.setText(resp.getOrderStatusAutoMsg() + "");
                    break;
                // S06 hides the content panel, the prepay amount, the button row, the return time,
                // the return store and the payment detail header. It also removes the compound
                // drawables from the pickup city label.
                case "S06":
                    contentLayout.setVisibility(View.GONE);
                    prepayView.setVisibility(View.GONE);
                    itemButtonLayout.setVisibility(View.GONE);
                    backCarTimeView.setVisibility(View.GONE);
                    backCarStore.setVisibility(View.GONE);
                    payDetailsView.setVisibility(View.GONE);
                    cancelRuleView.setVisibility(View.VISIBLE);
                    tackCityName.setCompoundDrawables(null, null, null, null);

                    break;
            }
        }

        // The three row builders run in this order. An exception in one of them skips the builders
        // after it, and the header and status views above are left as already filled.
        try {
            showPriceRules(resp);
            showFeeList(resp);
            showPayDetails(resp);
        } catch (Exception e) {
        }

    }

    /**
     * Loads the car photo and fills the name, style, plate and car type labels.
     */
    private void showCarInfo(GetOrderDetailResp resp) {
        AppUtils2.loadImage(resp.getCarPhotoUrl1(), carPicView, hostActivity);
        String carName = resp.getCarModelName();
        // The seating value is appended to the model name only when it is present.
        if (!TextUtils.isEmpty(resp.getSeaTing())) {
            carName += "";
            carName += resp.getSeaTing() + "";
        }
        carNameView.setText(carName);
        carInfoView.setText(resp.getStyleName());
        // A missing plate hides the plate label. Nothing in this class shows it again.
        if (!TextUtils.isEmpty(resp.getCarPlateNo())) {
            carPlateView.setText(resp.getCarPlateNo());
        } else {
            carPlateView.setVisibility(View.GONE);
        }
        // The car type label appears only when text is present.
        if (TextUtils.isEmpty(resp.getCarTypeText())) {
            carTypeView.setVisibility(View.GONE);
        } else {
            carTypeView.setVisibility(View.VISIBLE);
            carTypeView.setText(resp.getCarTypeText());
            // The selected state carries the electric-car flag, so a state-based drawable or
            // colour can style electric cars differently.
            carTypeView.setSelected(resp.isElectricCar());//是否是电动车 true:是电动车
        }

        if (resp.isSelfOrder()) {
            orderManageTypeView.setText("");
        } else {
            orderManageTypeView.setText("");
        }
    }

    /**
     * Adds one row for each payment and each refund to payDetailLayout. The section header is
     * hidden only when both lists are null or empty.
     */
    private void showPayDetails(GetOrderDetailResp resp) {
        List<GetOrderDetailResp.OrderPayBean> orderPayDetails = resp.getOrderPayDetails();
        List<GetOrderDetailResp.RefundBean> refundDetails = resp.getRefundDetails();
        if ((orderPayDetails == null || orderPayDetails.size() <= 0)
                && (refundDetails == null || refundDetails.size() <= 0)) {
            payDetailsView.setVisibility(View.GONE);
        } else {
            // Rows are appended to the existing children of payDetailLayout and none are removed
            // first.
            payDetailsView.setVisibility(View.VISIBLE);

            //支付详情
            if (orderPayDetails != null && orderPayDetails.size() > 0) {
                for (int i = 0; i < orderPayDetails.size(); i++) {
                    View payView = LayoutInflater.from(this).inflate(R.layout.item_refund_layout_fs_appointment, payDetailLayout, false);
                    // The first row keeps the params it was inflated with. Each later row's
                    // item_layout gets new wrap-content params with a 15-pixel top margin, so rows
                    // after the first are spaced apart.
                    if (i > 0) {
                        RelativeLayout itemLayout = (RelativeLayout) payView.findViewById(R.id.item_layout);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 15, 0, 0);
                        itemLayout.setLayoutParams(params);
                    }
                    TextView payName = (TextView) payView.findViewById(R.id.tv_item_refund_name);
                    TextView payCost = (TextView) payView.findViewById(R.id.tv_item_refund_cost);
                    // The label joins the trimmed transaction time and the payment channel name
                    // with two spaces.
                    payName.setText(orderPayDetails.get(i).getTransTime().trim() + "  " + orderPayDetails.get(i).getPayChannelName());
                    payCost.setText(orderPayDetails.get(i).getOrderAmount() + "");
                    payDetailLayout.addView(payView);
                }
            }

            //退款详情
            if (refundDetails != null && refundDetails.size() > 0) {
                for (int i = 0; i < refundDetails.size(); i++) {
                    View payView = LayoutInflater.from(this).inflate(R.layout.item_refund_layout_fs_appointment, payDetailLayout, false);
                    if (i > 0) {
                        RelativeLayout itemLayout = payView.findViewById(R.id.item_layout);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 15, 0, 0);
                        itemLayout.setLayoutParams(params);
                    }
                    TextView refundName = payView.findViewById(R.id.tv_item_refund_name);
                    TextView refundCost = payView.findViewById(R.id.tv_item_refund_cost);
                    TextView tv_refund_again = payView.findViewById(R.id.tv_refund_again);
                    // The bean is captured as a final local for each loop pass, so each re-apply
                    // link opens its own refund.
                    final GetOrderDetailResp.RefundBean refundBean = refundDetails.get(i);
                    refundName.setText(refundBean.getRefundTime() + "  " + refundBean.getRefundDesc());
                    refundCost.setText(refundBean.getRefundAmount() + "");
                    // Only refunds whose status equals "03" get the re-apply link. Every other
                    // status hides it.
                    if (TextUtils.equals(refundBean.getRefundStatus(), "03")) {
                        tv_refund_again.setVisibility(View.VISIBLE);
                        tv_refund_again.setOnClickListener(view -> reapplyRefund(refundBean, view));
                    } else {
                        tv_refund_again.setVisibility(View.GONE);
                    }
                    payDetailLayout.addView(payView);

                }
            }
        }
    }

    /**
     * 重新申请退款
     */
    private void reapplyRefund(final GetOrderDetailResp.RefundBean refundBean, final View view) {
        // Logs an analytics event whose "from" value names this order details screen as the
        // source. It then opens the refund progress screen with the refund number under the
        // "refuse_no" extra.
        HashMap<String, String> hashMap = new HashMap<String, String>(1);
        hashMap.put("from", "预约分时订单详情");
        Statistics.INSTANCE.appExperienceEvent(hostActivity, "order_refund_reapply", hashMap);
        Intent intent = new Intent(hostActivity, ReimburseProgressActivity.class);
        intent.putExtra("refuse_no", refundBean.getRefundNo());
        startActivity(intent);
    }

    /**
     * Adds rows to otherCostLayout: an optional row from the share price rule, one row per fee,
     * and the row for the return-in-another-city link, which is always added last.
     */
    private void showFeeList(final GetOrderDetailResp resp) {
        SharePriceRuleBean sharePriceRule = resp.getSharePriceRule();
        // When isTakeSdew is true, a row shows getRegardlessFranchise from the share price rule
        // with trailing zeros trimmed.
        if (resp.isTakeSdew()) {
            View payView = LayoutInflater.from(this).inflate(R.layout.item_refund_layout_fs_appointment, otherCostLayout, false);
            TextView payName = payView.findViewById(R.id.tv_item_refund_name);
            TextView payCost = payView.findViewById(R.id.tv_item_refund_cost);
            payName.setText("");
            payCost.setText(HtmlTextUtils.trimTrailingZeros(sharePriceRule.getRegardlessFranchise()) + "");
            otherCostLayout.addView(payView);
        }

        //加入其它费用项
        List<GetOrderDetailResp.FeeListBean> feeList = resp.getFeeList();
        if (feeList != null && feeList.size() > 0) {
            // Each fee row shows the fee name and the single price followed by its unit
            // description. Every fee row gets the 15-pixel top margin.
            for (GetOrderDetailResp.FeeListBean fee : feeList) {
                View payView = LayoutInflater.from(this).inflate(R.layout.item_refund_layout_fs_appointment, otherCostLayout, false);
                RelativeLayout itemLayout = payView.findViewById(R.id.item_layout);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 15, 0, 0);
                itemLayout.setLayoutParams(params);
                TextView payName = payView.findViewById(R.id.tv_item_refund_name);
                TextView payCost = payView.findViewById(R.id.tv_item_refund_cost);
                payName.setText(fee.getName());
                payCost.setText(HtmlTextUtils.trimTrailingZeros(fee.getSinglePrice()) + fee.getPriceUnitDesc());
                otherCostLayout.addView(payView);
            }
        }
        //异地还车
        View payView = LayoutInflater.from(this).inflate(R.layout.item_refund_layout_fs_appointment, otherCostLayout, false);
        RelativeLayout itemLayout = payView.findViewById(R.id.item_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 15, 0, 0);
        itemLayout.setLayoutParams(params);
        TextView payName = payView.findViewById(R.id.tv_item_refund_name);
        TextView payCost = payView.findViewById(R.id.tv_item_refund_cost);
        payCost.setTextColor(hostActivity.getResources().getColor(R.color.color_base));

        payName.setText("");
        payCost.setText("异地还车收费标准");
        payCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click logs an analytics event and then opens a web page whose URL has the
                // order's city id appended as the cityNo parameter.
                Statistics.INSTANCE.orderEvent(hostActivity, "another_city_calculator");
                Intent intent = new Intent(hostActivity, WebviewActivity.class);
                String url = UrlUtils.appendParam("https://m.carrental.example/#/priceCalculator", "cityNo", resp.getCityId());
                startActivity(intent.putExtra(Constans.htmlUrlKey, url));
            }
        });
        otherCostLayout.addView(payView);
    }

    /**
     * Adds rows to costLayout. The base fee row is always added, and a per-minute row and a
     * per-kilometre row are added only when at least one of their rule prices is non-zero.
     */
    private void showPriceRules(GetOrderDetailResp resp) {
        SharePriceRuleBean sharePriceRule = resp.getSharePriceRule();
        View payView = LayoutInflater.from(this).inflate(R.layout.item_refund_layout_fs_appointment, costLayout, false);
        RelativeLayout itemLayout = payView.findViewById(R.id.item_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 15, 0, 0);
        itemLayout.setLayoutParams(params);
        TextView payName = payView.findViewById(R.id.tv_item_refund_name);
        TextView payCost = payView.findViewById(R.id.tv_item_refund_cost);
        payName.setText("");
        // The base fee is read with the false argument, the same argument used for the per-minute
        // and per-kilometre prices below.
        payCost.setText(sharePriceRule.getBaseFee(false) + "");
        costLayout.addView(payView);

        //按分钟计费规则
        List<PeakPricingRuleBean> peakHourPricingRule = sharePriceRule.getPeakHourPricingRule();
        if (peakHourPricingRule != null && peakHourPricingRule.size() > 0) {
            // Builds one text line per rule, made of the period and the price, each ending in a
            // newline. For example, two rules priced 0.5 and 0 give two lines, and shouldShow
            // becomes true because of the first one.
            String priceStr = "";
            boolean shouldShow = false;
            for (int i = 0; i < peakHourPricingRule.size(); i++) {
                PeakPricingRuleBean bean = peakHourPricingRule.get(i);
                String period = bean.getPeriod();
                String price = bean.getPriceOfMinute(false) + "";
                priceStr += period + "" + price + "\n";
                try {
                    final BigDecimal priceOfMinute = new BigDecimal(bean.getPriceOfMinute(false));
                    // compareTo is used because BigDecimal.equals also compares scale. new
                    // BigDecimal("0.00").compareTo(ZERO) is 0, while equals would return false, so
                    // "0.00" still counts as zero. A price that cannot be parsed is caught and
                    // does not set the flag.
                    if (priceOfMinute.compareTo(BigDecimal.ZERO) != 0) {
                        shouldShow = true;
                    }
                } catch (Exception e) {

                }

            }
            // If every price is zero or cannot be parsed, the whole per-minute row is left out,
            // even though priceStr was built.
            if (shouldShow) {
                payView = LayoutInflater.from(this).inflate(R.layout.item_refund_layout_fs_appointment, costLayout, false);
                payName = payView.findViewById(R.id.tv_item_refund_name);
                payCost = payView.findViewById(R.id.tv_item_refund_cost);
                try {
                    // The free minutes value is shown only when it parses to a number above zero.
                    // For example, "30" is shown, while "0" and text that cannot be parsed fall
                    // back to the other label.
                    if (Double.parseDouble(sharePriceRule.getFreeMinutes()) > 0) {
                        payName.setText(sharePriceRule.getFreeMinutes() + "");
                    } else {
                        payName.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    payName.setText("");
                }
                payCost.setText(priceStr);
                costLayout.addView(payView);
            }
        }

        //按里程计费规则
        List<PeakPricingRuleBean> peakHourKmPricingRule = sharePriceRule.getPeakHourKmPricingRule();
        if (peakHourKmPricingRule != null && peakHourKmPricingRule.size() > 0) {
            String priceStr = "";
            boolean shouldShow = false;
            for (int i = 0; i < peakHourKmPricingRule.size(); i++) {
                PeakPricingRuleBean bean = peakHourKmPricingRule.get(i);
                String period = bean.getPeriod();
                String price = bean.getPriceOfKm(false) + "";
                priceStr += period + "" + price + "\n";
                try {
                    // This is the same non-zero test as above, applied to the per-kilometre
                    // prices.
                    final BigDecimal price1 = new BigDecimal(bean.getPriceOfKm(false));
                    if (price1.compareTo(BigDecimal.ZERO) != 0) {
                        shouldShow = true;
                    }
                } catch (Exception e) {

                }
            }
            if (shouldShow) {
                payView = LayoutInflater.from(this).inflate(R.layout.item_refund_layout_fs_appointment, costLayout, false);
                itemLayout = payView.findViewById(R.id.item_layout);
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 15, 0, 0);
                itemLayout.setLayoutParams(params);
                payName = payView.findViewById(R.id.tv_item_refund_name);
                payCost = payView.findViewById(R.id.tv_item_refund_cost);
                // Unlike the per-minute row, this row's label is fixed text and its item_layout
                // gets the 15-pixel top margin.
                payName.setText("里程费(免油费)");
                payCost.setText(priceStr);
                costLayout.addView(payView);
            }

        }
    }

    /**
     * Passes this activity as the click listener for each view, and onViewClick handles their ids.
     * The car picture instead gets its own lambda.
     */
    @Override
    protected void initListener() {
        titleBar.setOnClickListener(this);
        costView.setOnClickListener(this);
        otherCostView.setOnClickListener(this);
        payDetailsView.setOnClickListener(this);
        maskLayout.setOnClickListener(this);
        arrowUpView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        controlCarButton.setOnClickListener(this);
        pickupCarButton.setOnClickListener(this);
        backCarStore.setOnClickListener(this);
        cancelRuleView.setOnClickListener(this);
        // The car picture click calls the helper only once a detail has been loaded, because it
        // needs the order's car model.
        carPicView.setOnClickListener(view -> queryCarModelPics(view));
    }

    private void queryCarModelPics(View view) {
        if (orderDetail != null) {
            carModelHelper.queryCarModelPics(orderDetail.getCarModel(), true);
        }

    }

    /**
     * Assigns hostActivity first and then looks up every view field. The display methods and
     * listeners read these fields without null checks, so this lookup has to happen before they
     * run.
     */
    @Override
    protected void initView() {
        hostActivity = this;
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        carPicView = (ImageView) findViewById(R.id.car_pic);
        carNameView = (TextView) findViewById(R.id.car_name);
        carInfoView = (TextView) findViewById(R.id.car_info);
        carPlateView = (TextView) findViewById(R.id.car_plate);
        takeCarTimeView = (TextView) findViewById(R.id.take_car_date_time);
        backCarTimeView = (TextView) findViewById(R.id.back_car_date_time);
        costView = (TextView) findViewById(R.id.order_details_fs_app_cost);
        otherCostView = (TextView) findViewById(R.id.order_details_fs_app_other_cost);
        payDetailsView = (TextView) findViewById(R.id.order_details_pay_details);
        costLayout = (ExpandableLayout) findViewById(R.id.expandable_layout_cost);
        otherCostLayout = (ExpandableLayout) findViewById(R.id.expandable_layout_other_cost);
        payDetailLayout = (ExpandableLayout) findViewById(R.id.expandable_layout_pay_detail);
        // Each collapsible section is marked expanded and then collapsed right away. The toggle
        // cases in onViewClick read isExpanded to choose the next direction.
        costLayout.setExpanded(true);
        costLayout.collapse();
        otherCostLayout.setExpanded(true);
        otherCostLayout.collapse();
        payDetailLayout.setExpanded(true);
        payDetailLayout.collapse();
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        maskLayout = (RelativeLayout) findViewById(R.id.rl_mengchen);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        arrowUpView = (ImageView) findViewById(R.id.iv_arrow_up);
        prepayView = (TextView) findViewById(R.id.tv_prepay);
        tackCityName = (TextView) findViewById(R.id.tv_tack_city);
        takeCarStore = (TextView) findViewById(R.id.take_car_store);
        backCarStore = (TextView) findViewById(R.id.back_car_store);
        payTimeView = (TextView) findViewById(R.id.tv_pay_time);
        orderNumberView = (TextView) findViewById(R.id.tv_order_number);
        cancelButton = (Button) findViewById(R.id.bn_appointment_cancel);
        payButton = (Button) findViewById(R.id.bn_appointment_pay);
        controlCarButton = (Button) findViewById(R.id.bn_appointment_controlcar);
        pickupCarButton = (TextView) findViewById(R.id.tv_appointment_tackcar);
        orderStatusView = (TextView) findViewById(R.id.order_status);
        autoMsgView = (TextView) findViewById(R.id.tv_text);
        itemButtonLayout = (LinearLayout) findViewById(R.id.item_button_layout);
        backCarItem = (RelativeLayout) findViewById(R.id.back_car_item);
        prepayTextView = (TextView) findViewById(R.id.tv_prepay_text);
        payDetailContainer = (RelativeLayout) findViewById(R.id.rl_pay_detail);
        cancelRuleView = (TextView) findViewById(R.id.tv_cancel_rule);
        orderManageTypeView = (TextView) findViewById(R.id.tv_orderManageType);
        carTypeView = (TextView) findViewById(R.id.tv_car_type);
    }

    /**
     * Dispatches clicks by view id. Cases that read orderDetail either check it for null first or
     * depend on a loaded detail.
     */
    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.back_car_store: //跳转网点

                // The park screen is centred on the order's city and its start coordinates. The
                // numeric coordinates become strings by concatenation with "".
                if (orderDetail != null) {
                    OpenedCityBean bean = new OpenedCityBean();
                    bean.setCityId(orderDetail.getCityId());
                    bean.setCityName(orderDetail.getCarOutCityName());
                    bean.setLongitude(orderDetail.getStartLongitude() + "");
                    bean.setLatitude(orderDetail.getStartLatitude() + "");

                    Intent parkIntent = new Intent(hostActivity, LookCityWithParksActivity.class);

                    parkIntent.putExtra("current_city", bean);
                    parkIntent.putExtra("carOutCityId", orderDetail.getCityId());
                    startActivity(parkIntent);
                }
                break;
            case R.id.bn_appointment_cancel: //取消
                // Cancellation is routed with this order's number and an empty second argument.
                ActivityRouter.openCancelReason(this, orderNumber, "");
                break;

            case R.id.bn_appointment_controlcar:
                openCarControl();
                break;
            // Shrinks the content panel to 65 dp, converted to pixels by dip2px, and shows the
            // mask. A click on the mask in the rl_mengchen case reverses both changes.
            case R.id.iv_arrow_up:
                ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
                params.height = AndroidUtils.dip2px(hostActivity, 65);
                contentLayout.setLayoutParams(params);
                maskLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.title_bar_right_pic: {
                WebviewActivity.start(hostActivity, WebUrls.getHelpCenterUrl(hostActivity));
                break;
            }
            case R.id.bn_appointment_pay: // 付款
                // Opens payment for this order number with the arguments 12 and false.
                AsynPayRihtNowActivity.startPayActivity(hostActivity, orderNumber, 12, false);
                break;
            case R.id.tv_appointment_tackcar: { //取车
                verifyAndPickUp(orderNumber);
                break;
            }
            // Picks the arrow that matches the new state and toggles the section. setBounds is
            // required because setCompoundDrawables draws with the bounds the drawable already
            // has, and a drawable without bounds would not appear.
            case R.id.order_details_fs_app_cost: { //计费规则
                Drawable arrow;
                if (costLayout.isExpanded()) {
                    arrow = hostActivity.getResources().getDrawable(R.drawable.btn_expand);
                    costLayout.collapse();
                } else {
                    arrow = hostActivity.getResources().getDrawable(R.drawable.btn_collapse);
                    costLayout.expand();
                }
                arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                costView.setCompoundDrawables(null, null, arrow, null);

                break;
            }
            case R.id.order_details_fs_app_other_cost: { //其它费用
                Drawable arrow;
                if (otherCostLayout.isExpanded()) {
                    otherCostLayout.collapse();
                    arrow = hostActivity.getResources().getDrawable(R.drawable.btn_expand);
                } else {
                    otherCostLayout.expand();
                    arrow = hostActivity.getResources().getDrawable(R.drawable.btn_collapse);
                }
                arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                otherCostView.setCompoundDrawables(null, null, arrow, null);

                break;
            }
            case R.id.order_details_pay_details: {  //支付详情
                Drawable arrow;
                if (payDetailLayout.isExpanded()) {
                    payDetailLayout.collapse();
                    arrow = hostActivity.getResources().getDrawable(R.drawable.btn_expand);
                } else {
                    arrow = hostActivity.getResources().getDrawable(R.drawable.btn_collapse);
                    payDetailLayout.expand();
                }
                arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                payDetailsView.setCompoundDrawables(null, null, arrow, null);

                break;
            }

            case R.id.rl_mengchen: {

                maskLayout.setVisibility(View.GONE);
                // This reuses the params variable declared in the arrow-up case. All cases of a
                // switch share one scope in Java, and the variable is assigned here before it is
                // used.
                params = contentLayout.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentLayout.setLayoutParams(params);
                break;
            }

            case R.id.tv_cancel_rule: {
                //跳转到退款规则页面
                Intent intent = new Intent(hostActivity, WebviewActivity.class);
                HashMap<String, String> hashMap = new HashMap<>();
                // The refund rules page receives the loaded order's business type as a URL
                // parameter.
                hashMap.put("businessType", orderDetail.getBusinessType());
                intent.putExtra(Constans.htmlUrlKey, UrlUtils.appendParams(WebUrls.refundRulesUrl, hashMap));
                startActivity(intent);
                break;
            }
        }
    }


    /**
     * 取车
     * 预约取车 需要调用接口 判断是否可以取车
     * 可以取车 进行取车跳转到取车页面， 不可以则进行toast提示
     *
     * @param orderNo 订单号
     */
    private void verifyAndPickUp(String orderNo) {
        // The loading dialog shown here is dismissed in both the success callback and the error
        // callback.
        LoadingDialog.showLoadingCancelable(this, false);
        VerifyOrderPayInfoReq req = new VerifyOrderPayInfoReq();
        req.orderNo = orderNo;
        Network.getBNApi().verifyOrderPayInfo(new OutMessage<>(req))
                .compose(new ResponseTransformer(hostActivity, 111).transformer())
                .subscribe(new ProgressSubscriber(hostActivity, true) {
                    @Override
                    public void _onNext(Object o) {
                        onVerifyReceived((VerifyOrderPayInfoRsp) o);
                    }

                    public void onVerifyReceived(VerifyOrderPayInfoRsp data) {
                        // On success, the verification response itself is passed to the pickup
                        // screen under the "waitTakeBean" extra.
                        Intent intent = new Intent();
                        intent.setClass(hostActivity, FSBookTakeCarActivity.class);
                        intent.putExtra("waitTakeBean", data);
                        hostActivity.startActivity(intent);
                        LoadingDialog.dismissLoading();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.toast(hostActivity, msg);
                        LoadingDialog.dismissLoading();
                    }
                });
    }

    /**
     * Requests the member's current order by member number only, not by this screen's order
     * number, and opens the use-car screen when that order is awaiting return.
     */
    private void openCarControl() {
        LoadingDialog.showLoadingCancelable(hostActivity, false);
        ProgressOrderReq progressOrderReq = new ProgressOrderReq();
        progressOrderReq.setMemberNo(AppUtils2.getMemberNo(hostActivity));
        Network.getBNApi()
                .getNowadayOrderV1(new OutMessage<>(progressOrderReq))
                .compose(new ResponseTransformer(hostActivity, 111).transformer())
                .subscribe(new ProgressSubscriber(hostActivity, false) {
                    @Override
                    public void _onNext(Object o) {
                        onProgressReceived((ProgressOrderResp) o);
                    }

                    public void onProgressReceived(ProgressOrderResp date) {
                        // The response can arrive after the activity has finished, so the dialog
                        // and views are touched only while the activity is alive.
                        if (!AppUtils2.isActivityAlive(hostActivity))
                            return;
                        LoadingDialog.dismissLoading();
                        // Any status that OrderStatus.isAwaitingReturn rejects only produces a
                        // toast.
                        if (OrderStatus.isAwaitingReturn(date.getOrderStatus())) {
                            long nowTime = DateUtils.toMillis(date.getNowTime());
                            long openTime = DateUtils.toMillis(date.getOpenCarDoorTime());
                            // Elapsed use time is now minus the door-open time. If the open time
                            // converts to 0, the subtraction uses now instead, giving 0. For
                            // example, now 10:30:00 and opened 10:00:00 gives 1,800,000 ms.
                            long useTime = nowTime - (openTime == 0 ? nowTime : openTime);
                            // The UseCarEvent tagged "3" is posted before the use-car screen
                            // starts. This instance also receives it, and finishes only when the
                            // event's type is 901 or 904.
                            BleControlBean bleControlBean = BleOrderHelper.fromProgressOrder(hostActivity, date, useTime, false, true);
                            UseCarEvent useCarEvent = new UseCarEvent(bleControlBean);
                            useCarEvent.setTag("3");
                            EventBus.getDefault().post(useCarEvent);
                            Intent intent = new Intent();
                            intent.setClass(hostActivity, FSBookUseCarActivity.class);
                            intent.putExtra("BleControlBean", bleControlBean);
                            hostActivity.startActivity(intent);
                        } else {
                            ToastUtils.makeToast(hostActivity, "");
                        }

                    }
                    @Override
                    public void _onError(String code, String msg) {
                        // Same alive check as the success path before the dialog is dismissed and
                        // the error is shown.
                        if (!AppUtils2.isActivityAlive(hostActivity))
                            return;
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(hostActivity, msg);
                    }

                });
    }

    /**
     * Cancels the pending detail request, releases the picture helper, unregisters from EventBus
     * and cancels the countdown. Cancelling the countdown stops its finish callback from reopening
     * this screen and posting an event after the user has left.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orderSubscription != null && !orderSubscription.isUnsubscribed()) {
            orderSubscription.unsubscribe();
        }
        carModelHelper.destroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (payCountDownTimer != null) {
            payCountDownTimer.cancel();
        }
    }


    /**
     * Runs on the main thread. It finishes this screen for business type "3" events that report
     * the order finished or the car taken, and the isFinishing check skips a repeat finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TakeCarEvent event) {
        if (event != null) {
            if (TextUtils.equals(event.getBusinessType(), "3")) {
                if (event.isOrderFinished() || event.isTakeCarSuccess()) {
                    if (!isFinishing()) {
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread and finishes the screen only for events tagged "3" whose type is 901
     * or 904.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UseCarEvent event) {
        if (event != null) {
            if (TextUtils.equals(event.getTag(), "3")) {
                if (event.getType() == 901 || event.getType() == 904) {
                    if (!isFinishing()) {
                        finish();
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_details_appointment;
    }
}

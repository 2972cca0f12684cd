/*
 * Runs the pre-settlement screen for an hourly rental order. On create it reads the order number
 * from the intent, registers on the EventBus and loads the order detail, asking the server to work
 * out both the coupon and the red-packet deduction. Each detail response leads to one of three
 * outcomes: the bill screen if the order is already settled, closing the screen if no settlement
 * is needed, or a usable-coupon count query followed by filling the fee, discount, red-packet and
 * car views and starting a countdown to automatic settlement. Clicks pass through a SingleClick
 * aspect closure into handleViewClick, which opens pages, toggles between red packet and coupon by
 * reloading the detail, or submits settlement. A SelectCouponEvent reloads the detail with the
 * chosen coupon, and go2bill, the only route to the bill, posts an OrderRefreshEvent and finishes
 * this activity.
 */
package com.zendalia.qhzc.ui.timerent;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.activity.BaseActivity;
import cn.com.gallelia.fszl.activity.BillActivity;
import cn.com.gallelia.fszl.adapter.OrderFeesAdapter;
import cn.com.gallelia.fszl.events.OrderRefreshEvent;
import cn.com.gallelia.fszl.events.SelectCouponEvent;
import cn.com.gallelia.fszl.globle.InteractiveUtils;
import cn.com.gallelia.fszl.globle.OnInteractiveListener;
import cn.com.gallelia.fszl.utils.FszlUtils;
import cn.com.gallelia.fszl.utils.ToastUtil;
import cn.com.gallelia.fszl.utils.ViewUtil;

import com.zendalia.aspect.annotation.SingleClick;
import com.zendalia.aspect.apt.SingleClickAspect;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.utils.ToastUtils;

import java.lang.annotation.Annotation;
import java.util.HashMap;

import app.umeng.Statistics;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qhzc.zendalia.com.model.GetOrderDetailReq;
import qhzc.zendalia.com.model.GetOrderDetailResp;
import qhzc.zendalia.com.model.OrderReturnCarSettleReq;
import qhzc.zendalia.com.model.OrderReturnCarSettleResp;
import qhzc.zendalia.com.model.UseableCouponReq;
import qhzc.zendalia.com.model.UseableCouponResp;
import qhzc.zendalia.com.net.ResultCallBack;
import qhzc.zendalia.com.util.DecimalUtil;
import qhzc.zendalia.com.util.DialogUtil;
import qhzc.zendalia.com.util.PubUtil;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import app.util.HtmlTextUtils;
import qhzc.zendalia.com.util.SubscriptionUtils;
import qhzc.zendalia.com.util.TimeUtil;
import qhzc.zendalia.com.util.UrlUtil;
import qhzc.zendalia.com.widget.CustomDialog;

import rx.Subscription;
import rx.functions.Action1;

public class HourRentPreSettleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * SingleClick annotation of onClick, looked up by reflection on the first click and reused for
     * every later one.
     */
    private static Annotation singleClickAnnotation;
    /**
     * Static join point describing onClick's execution; the static initializer builds it before
     * any instance can receive a click.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    /**
     * Main-looper handler that runs the delayed jumps to the bill; onDestroy clears its queue so
     * none of them run after the activity is gone.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private String mOrderNo;
    /**
     * Coupon applied to the order. It is taken from the detail response and cleared for set-meal
     * or non-coupon orders. It is sent with settlement, passed to the coupon page as the
     * preselected id, and compared with SelectCouponEvent to skip redundant reloads.
     */
    private String mCouponId;
    /**
     * Last detail response shown. It stays null until a load reaches setDatas, and the settle
     * click refuses to proceed while it is null.
     */
    private GetOrderDetailResp getOrderDetailResp;
    /**
     * Usable-coupon query in flight; it is cancelled before a new query starts and again in
     * onDestroy.
     */
    private Subscription queryUseableCouponSub;
    private TextView marqueeView;
    private NestedScrollView scrollView;
    private TextView tvCountDownTime;
    private TextView tvCountDownEndTip;
    private TextView tvTip;
    private TextView tvCarName;
    private ImageView ivCarPic;
    private RecyclerView rvFees;
    private OrderFeesAdapter orderFeesAdapter;
    private LinearLayout ll_discount_fees;
    private ConstraintLayout clDiscount;
    private TextView tvDiscountCount;
    private TextView tvDiscountRule;
    private TextView tvDiscountFee;
    private TextView tvRedPacketFee;
    private ConstraintLayout clRedPacket;
    private TextView tvOrderFee;
    private Button btnSettle;
    /**
     * Countdown to automatic settlement; startCountDown replaces it on every detail load.
     */
    private CountDownTimer timer;

    static {
        initJoinPoints();
    }

    // Join point metadata used to route onClick through SingleClickAspect
    private static void initJoinPoints() {
        Factory factory = new Factory("HourRentPreSettleActivity.java", HourRentPreSettleActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.zendalia.qhzc.ui.timerent.HourRentPreSettleActivity",
                        "android.view.View", "v", "", "void"), 401);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering SelectCouponEvent to a destroyed activity,
        // which would otherwise start network calls and touch dead views.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mHandler != null) {
            // Drops bill-navigation runnables still pending from countDownFinish or
            // returnCarSettle.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (queryUseableCouponSub != null && !queryUseableCouponSub.isUnsubscribed()) {
            queryUseableCouponSub.unsubscribe();
        }
        // Cancelling the timer keeps onFinish from calling countDownFinish after destruction.
        stopCountDown();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_pre_settle);

        // Views must be bound first, because initListeners and initDatas dereference these fields.
        initViews();
        initListeners();
        initDatas();
    }

    private void initViews() {
        scrollView = findViewById(R.id.scrollView);
        marqueeView = findViewById(R.id.marqueeView);
        tvCountDownTime = findViewById(R.id.tv_count_down_time);
        tvCountDownEndTip = findViewById(R.id.tv_count_down_end_tip);
        tvTip = findViewById(R.id.tv_tip);
        tvCarName = findViewById(R.id.tv_car_name);
        ivCarPic = findViewById(R.id.iv_car_pic);
        rvFees = findViewById(R.id.rvFees);

        ll_discount_fees = findViewById(R.id.ll_discount_fees);
        ll_discount_fees.setVisibility(View.GONE);
        clDiscount = findViewById(R.id.cl_discount);
        tvDiscountCount = findViewById(R.id.tv_discount_count);
        tvDiscountRule = findViewById(R.id.tv_discount_rule);
        tvDiscountFee = findViewById(R.id.tv_discount_fee);

        clRedPacket = findViewById(R.id.cl_red_packet);
        tvRedPacketFee = findViewById(R.id.tv_red_packet_fee);
        tvOrderFee = findViewById(R.id.tv_order_fee);
        btnSettle = findViewById(R.id.btn_settle);
    }

    private void initListeners() {
        clDiscount.setOnClickListener(this);
        tvDiscountRule.setOnClickListener(this);
        clRedPacket.setOnClickListener(this);
        btnSettle.setOnClickListener(this);
    }

    private void initDatas() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, mOrderNo stays null and is passed unchanged to every request and
            // to the adapter.
            mOrderNo = intent.getStringExtra("orderNo");
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Statistics.INSTANCE.putEvent(this,"Hourly_paying_load",new HashMap<>());

        // Turning off nested scrolling makes the fee list scroll with the enclosing
        // NestedScrollView instead of on its own.
        rvFees.setNestedScrollingEnabled(false);
        rvFees.setFocusableInTouchMode(false);
        rvFees.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        orderFeesAdapter = new OrderFeesAdapter(mOrderNo, true);
        rvFees.setAdapter(orderFeesAdapter);
        ViewUtil.closeDefaultAnimator(rvFees);

        // Content stays hidden, and the discount row stays disabled and grey, until the first
        // detail response. setDatas reveals and re-enables them.
        scrollView.setVisibility(View.GONE);
        tvTip.setVisibility(View.GONE);
        clDiscount.setEnabled(false);
        tvDiscountFee.setEnabled(false);
        tvDiscountFee.setTextColor(ContextCompat.getColor(mActivity, R.color.color_grey));

        // The first load has no chosen coupon, and it requests both coupon calculation and the red
        // packet.
        getOrderDetail(null, true, true);
    }

    /**
     * couponCalcFlag is sent as 1 or 0, and redPacket asks for the red-packet deduction. A
     * blocking dialog is shown for the call. It is dismissed directly on the settled and failure
     * paths, on the no-settlement path unless the activity is already finishing, and for a pending
     * order by setDatas or by countDownFinish's delayed runnable.
     */
    private void getOrderDetail(String couponId, boolean couponCalcFlag, boolean redPacket) {
        ShowDialogUtil.showDialog(this, false);
        GetOrderDetailReq req = new GetOrderDetailReq();
        req.setOrderNo(mOrderNo);
        req.setMemberNo(FszlUtils.getMemberno(this));
        if (couponCalcFlag) {
            req.setCouponCalcFlag(1);
        } else {
            req.setCouponCalcFlag(0);
        }
        req.setCouponId(couponId);
        req.setRedPacket(redPacket);
        PubUtil.getApi().getOrderDetail(this, req, null, new ResultCallBack<GetOrderDetailResp>() {
            @Override
            public void onSuccess(GetOrderDetailResp getOrderDetailResp) {
                super.onSuccess(getOrderDetailResp);
                // The order is already settled, so the user goes straight to the bill screen.
                if (getOrderDetailResp.isSettled()) {
                    ShowDialogUtil.dismiss();
                    go2bill();
                } else if (getOrderDetailResp.isNotNeedSettle()) {
                    if (!isFinishing()) {
                        ShowDialogUtil.dismiss();
                        finish();
                    }
                } else {
                    // The views are filled only after the coupon count query ends, whether it
                    // succeeds or fails, so the fees and the count change together.
                    queryUseableCouponCount(getOrderDetailResp, new Action1<UseableCouponResp>() {
                        @Override
                        public void call(UseableCouponResp useableCouponResp) {
                            setDatas(getOrderDetailResp);
                            setDiscountCount(useableCouponResp, getOrderDetailResp.isEnterpriseAndCoupon());
                        }
                    });
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                ShowDialogUtil.dismiss();
                // The retry button repeats this request with the same couponId, couponCalcFlag and
                // redPacket captured from this call.
                DialogUtil.showDoubleBtnCancelable(mActivity, msg,
                        "取消", "重试", null,
                        new CustomDialog.OnBtnCLickListener() {
                            @Override
                            public void onClick(CustomDialog dialog, View view) {
                                getOrderDetail(couponId, couponCalcFlag, redPacket);
                            }
                        });
            }
        });
    }

    /**
     * The callback gets null without a request when the order is an hourly set meal or the count
     * is already visible, so later reloads skip the query once the count is shown. A failed query
     * also yields null, which setDiscountCount treats as leaving the count unchanged.
     */
    private void queryUseableCouponCount(GetOrderDetailResp getOrderDetailResp, @NonNull Action1<UseableCouponResp> callback) {
        if (getOrderDetailResp.isHourSetMeal()) {
            callback.call(null);
            return;
        }
        if (tvDiscountCount != null && tvDiscountCount.getVisibility() == View.VISIBLE) {
            callback.call(null);
            return;
        }
        // Cancelling any earlier query still running ensures that only the latest response reaches
        // a callback.
        SubscriptionUtils.unSubscription(queryUseableCouponSub);
        UseableCouponReq req = new UseableCouponReq();
        req.setIsUseable(1);
        req.setOrderNo(mOrderNo);
        queryUseableCouponSub = PubUtil.getApi().queryUseableCoupon(this, req, null, new ResultCallBack<UseableCouponResp>() {
            @Override
            public void onSuccess(UseableCouponResp response) {
                super.onSuccess(response);
                callback.call(response);
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                callback.call(null);
            }
        });
    }

    /**
     * Applies a detail response to the views, stores it for the settle click, and either starts
     * the countdown or hands over to countDownFinish.
     */
    private void setDatas(GetOrderDetailResp getOrderDetailResp) {
        this.getOrderDetailResp = getOrderDetailResp;

        if (scrollView != null && scrollView.getVisibility() != View.VISIBLE) {
            scrollView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(getOrderDetailResp.getChooseCouponMsg())) {
            tvTip.setText(getOrderDetailResp.getChooseCouponMsg());
            tvTip.setVisibility(View.VISIBLE);
        } else {
            tvTip.setVisibility(View.GONE);
        }
        ll_discount_fees.setVisibility(View.VISIBLE);
        boolean isEnterpriseAndCoupon = getOrderDetailResp.isEnterpriseAndCoupon();
        // The coupon row is clickable only when four things hold together: the amount is positive,
        // there is no mileage warning, coupons are allowed, and the order is not a set meal. For
        // example, an amount of 0 leaves the row disabled and grey.
        if (getOrderDetailResp.getOrderAmount() > 0 && TextUtils.isEmpty(getOrderDetailResp.getMileageExceptionWarningInfo()) && isEnterpriseAndCoupon && !getOrderDetailResp.isHourSetMeal()) {
            clDiscount.setEnabled(true);
            tvDiscountFee.setEnabled(true);
            tvDiscountFee.setTextColor(ContextCompat.getColor(mActivity, R.color.color_base));
        } else {
            clDiscount.setEnabled(false);
            tvDiscountFee.setEnabled(false);
            tvDiscountFee.setTextColor(ContextCompat.getColor(mActivity, R.color.color_grey));
        }

        // The set-meal check comes before the coupon check. Both of these branches clear
        // mCouponId, so settlement and the coupon page get no coupon. Otherwise the server-chosen
        // coupon is kept and its actual amount is shown as a negative fee.
        if (getOrderDetailResp.isHourSetMeal()) {
            mCouponId = null;
            tvDiscountFee.setTextSize(12);
            tvDiscountFee.setText("暂无可用优惠券");
        } else if (!isEnterpriseAndCoupon) {
            mCouponId = null;
            tvDiscountFee.setTextSize(12);
            tvDiscountFee.setText("不支持企业折扣订单");
        } else {
            tvDiscountFee.setTextSize(14);
            mCouponId = getOrderDetailResp.getCouponId();
            String couponFeeStr = "-" + DecimalUtil.keepMostSixDecimalPlaces(getOrderDetailResp.getActualAmount()) + "元";
            tvDiscountFee.setText(couponFeeStr);
        }

        // The selected state of tvRedPacketFee records whether the red packet is applied, and both
        // the red-packet click and returnCarSettle read it. For example, a red-packet amount of 5
        // shows the row and selects it, while 0 only deselects it.
        if (getOrderDetailResp.getRedPacketActualAmount() > 0) {
            clRedPacket.setVisibility(View.VISIBLE);
            String redPacketFeeStr = "-" + DecimalUtil.keepMostSixDecimalPlaces(getOrderDetailResp.getRedPacketActualAmount()) + "元";
            tvRedPacketFee.setText(redPacketFeeStr);

            tvRedPacketFee.setSelected(true);
        } else {
            tvRedPacketFee.setSelected(false);
        }

        // A non-empty mileage warning is shown in the marquee; otherwise the marquee is hidden and
        // its text cleared.
        if (!TextUtils.isEmpty(getOrderDetailResp.getMileageExceptionWarningInfo())) {
            marqueeView.setVisibility(View.VISIBLE);
            marqueeView.setText(getOrderDetailResp.getMileageExceptionWarningInfo());
        } else {
            marqueeView.setVisibility(View.GONE);
            marqueeView.setText("");
        }

        FszlUtils.handleCarPic(getOrderDetailResp.getCarPhotoUrl1(), ivCarPic, mActivity);
        // The car label is HTML: the plate in big text, a line break, the model name, and the seat
        // count in brackets when present.
        String text = "<big>" + getOrderDetailResp.getCarPlateNo() + "</big>" + "<br />" + getOrderDetailResp.getCarModelName();
        if (!TextUtils.isEmpty(getOrderDetailResp.getSeaTing())) {
            text = text + "(" + getOrderDetailResp.getSeaTing() + "座)";
        }
        HtmlTextUtils.setHtmlText(tvCarName, text);

        tvCountDownEndTip.setText(getOrderDetailResp.getAutoSettleMsg());
        if (getOrderDetailResp.getFeeItemList() != null && getOrderDetailResp.getFeeItemList().size() > 0) {
            orderFeesAdapter.updateFees(getOrderDetailResp.getFeeItemList(), false);
            rvFees.setVisibility(View.VISIBLE);
        } else {
            rvFees.setVisibility(View.GONE);
        }
        // The total shown is the trial amount formatted by DecimalUtil, not the sum of the rows
        // above.
        String feeAmountStr = DecimalUtil.keepTwo2SixDecimalPlaces(getOrderDetailResp.getTrialAmount()) + "元";
        tvOrderFee.setText(feeAmountStr);

        // TimeUtil derives the deadline from the finish time and the auto-settle time fields. The
        // difference from the server's now date is passed to CountDownTimer as milliseconds.
        long finishTime = TimeUtil.getDateFormat(getOrderDetailResp.getFinishTime(), getOrderDetailResp.getAutoSettleOrderTime() + "");

        // Remaining time is measured against the server's current date, not the device clock
        if ((finishTime - TimeUtil.getDateFormat(getOrderDetailResp.getNowDate())) <= 0L) {
            // The deadline has already passed, so no timer starts and the bill follows after
            // countDownFinish's delay. For example, with a deadline 60 s after now, startCountDown
            // gets 60000 instead.
            countDownFinish();
        } else {
            ShowDialogUtil.dismiss();
            startCountDown(finishTime - TimeUtil.getDateFormat(getOrderDetailResp.getNowDate()));
        }
    }

    /**
     * A null response means no query was made or it failed, so the count view is left unchanged.
     * Orders that do not allow coupons hide the count; otherwise it shows how many coupons are
     * usable.
     */
    private void setDiscountCount(UseableCouponResp useableCouponResp, boolean isEnterpriseAndCoupon) {
        if (useableCouponResp == null) {
            return;
        }
        if (!isEnterpriseAndCoupon) {
            if (tvDiscountCount.getVisibility() != View.GONE) {
                tvDiscountCount.setVisibility(View.GONE);
            }
        } else {
            tvDiscountCount.setText(useableCouponResp.getCount() + "张可用");
            if (tvDiscountCount.getVisibility() != View.VISIBLE) {
                tvDiscountCount.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The body of onClick, run by the aspect through HandleViewClickClosure. It is static, so it
     * reaches instance state only through the activity argument.
     */
    static final void handleViewClick(HourRentPreSettleActivity activity, View v, JoinPoint joinPoint) {
        int i = v.getId();
        if (i == R.id.cl_discount) {
            OnInteractiveListener listener = InteractiveUtils.getListener();
            if (listener != null) {
                HashMap<String, String> params = new HashMap<>();
                // A timestamp under key r makes each opened URL different. The order number and
                // selected coupon are appended only when non-empty.
                params.put("r", System.currentTimeMillis() + "");
                if (!TextUtils.isEmpty(activity.mOrderNo)) {
                    params.put("orderNo", activity.mOrderNo);
                }
                if (!TextUtils.isEmpty(activity.mCouponId)) {
                    params.put("selectedCouponId", activity.mCouponId);
                }
                String url = "https://m.carrental.example/app/selectCoupon/selectCoupon.html";
                listener.go2h5(activity, UrlUtil.urlAppendParams(url, params));
            }
        } else if (i == R.id.cl_red_packet) {
            // This toggles the deduction. An unselected red packet reloads with coupon calculation
            // off and the red packet on, and a selected one reloads the other way round, so a
            // request never asks for both.
            if (!activity.tvRedPacketFee.isSelected()) {
                activity.getOrderDetail(null, false, true);
            } else {
                activity.getOrderDetail(null, true, false);
            }
        } else if (i == R.id.tv_discount_rule) {
            OnInteractiveListener listener = InteractiveUtils.getListener();
            if (listener != null) {
                String url = "https://m.carrental.example/app/carGuide/saleRules.html";
                listener.go2h5(activity, url);
            }
        } else if (i == R.id.btn_settle) {
            Statistics.INSTANCE.fszlOrderEvent(activity.mActivity,"rentmin_settle");
            // Settlement needs a loaded detail. Before the first successful load, this click only
            // shows a toast.
            if (activity.getOrderDetailResp == null) {
                ToastUtils.makeToast(activity, "数据异常，请返回重试");
                return;
            }
            activity.returnCarSettle();
        }
    }

    /**
     * Builds the join point and a closure holding this, v and the join point, then hands both to
     * aroundSingleClick with the cached annotation. The aspect decides whether the closure runs,
     * and with it handleViewClick.
     */
    @SingleClick
    @Override
    public void onClick(View v) {
        // Click handling runs through SingleClickAspect to suppress repeated clicks
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new HandleViewClickClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = singleClickAnnotation;
            if (annotation == null) {
                // Reflection runs only while the cache is empty; its result is stored in the
                // static field for all instances.
                annotation = HourRentPreSettleActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(SingleClick.class);
                singleClickAnnotation = annotation;
            }
            aspect.aroundSingleClick(proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // rethrow throws the original throwable, checked or not, without wrapping it.
            throw rethrow(throwable);
        }
    }

    /**
     * Cancels any previous timer first, so repeated detail loads never leave two timers running.
     * Each one-second tick shows the remaining whole seconds formatted by secToTime2; for example,
     * 125000 ms becomes 125 s.
     */
    private void startCountDown(long millis) {
        stopCountDown();
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String leftTimer = TimeUtil.secToTime2(millisUntilFinished / 1000);
                tvCountDownTime.setText(leftTimer);
            }

            @Override
            public void onFinish() {
                countDownFinish();
            }
        }.start();
    }

    /**
     * Shows zero time and a blocking dialog, then opens the bill after 2 s. It does nothing when
     * the handler is null or isOk4context rejects the activity.
     */
    private void countDownFinish() {
        if (mHandler != null && FszlUtils.isOk4context(this)) {
            tvCountDownTime.setText("00:00");
            ShowDialogUtil.showDialog(mActivity, false);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShowDialogUtil.dismiss();
                    go2bill();
                }
            }, 2 * 1000);
        }
    }

    private void stopCountDown() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Sends the red-packet flag when the red-packet row is visible and selected, and mCouponId
     * otherwise, never both. On success the dialog stays up for 2 s before the bill opens; on
     * failure it is dismissed and the server message is shown.
     */
    private void returnCarSettle() {
        ShowDialogUtil.showDialog(this, false);
        OrderReturnCarSettleReq req = new OrderReturnCarSettleReq();
        req.setOrderNo(mOrderNo);
        if (!(clRedPacket.getVisibility() == View.VISIBLE && tvRedPacketFee.isSelected())) {
            req.setCouponId(mCouponId);
        } else {
            req.setRedPacket(true);
        }
        PubUtil.getApi().orderReturnCarSettle(this, req, null, new ResultCallBack<OrderReturnCarSettleResp>() {
            @Override
            public void onSuccess(OrderReturnCarSettleResp jsonObject) {
                super.onSuccess(jsonObject);
                if (mHandler != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ShowDialogUtil.dismiss();
                            go2bill();
                        }
                    }, 2 * 1000);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                ShowDialogUtil.dismiss();
                ToastUtil.toast(mActivity, msg);
            }
        });
    }

    /**
     * The isFinishing check makes only the first caller navigate, because finish sets it. This
     * matters because the countdown and the settlement can both reach this method. The refresh
     * event is posted before leaving so other subscribers can reload the order.
     */
    private void go2bill() {
        if (!isFinishing()) {
            EventBus.getDefault().post(new OrderRefreshEvent());
            Intent billIntent = new Intent(mActivity, BillActivity.class);
            billIntent.putExtra("orderNo", mOrderNo);
            startActivity(billIntent);
            finish();
        }
    }

    /**
     * Delivered on the main thread. An event whose coupon id is empty while mCouponId is empty
     * too, or whose id equals mCouponId, is ignored. For example, with mCouponId "A", an event "A"
     * is ignored, while an empty event reloads with the red packet and no coupon calculation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectCouponEvent selectCouponEvent) {
        if (selectCouponEvent == null) {
            return;
        }
        if (FszlUtils.isOk4context(this)) {
            if ((TextUtils.isEmpty(selectCouponEvent.getCouponId()) && TextUtils.isEmpty(mCouponId)) || TextUtils.equals(selectCouponEvent.getCouponId(), mCouponId)) {
                return;
            }
            if (TextUtils.isEmpty(selectCouponEvent.getCouponId())) {
                getOrderDetail(null, false, true);
            } else {
                // A chosen coupon turns the red packet off, so that coupon is what the server
                // calculates with.
                getOrderDetail(selectCouponEvent.getCouponId(), true, false);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Closure the aspect proceeds through. run ignores its argument and uses the state captured at
     * construction, in the order activity, view, join point.
     */
    public static class HandleViewClickClosure extends AroundClosure {
        public HandleViewClickClosure(Object[] args) {
            super(args);
        }

        public Object run(Object[] args) {
            Object[] state = this.state;
            HourRentPreSettleActivity.handleViewClick((HourRentPreSettleActivity) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}

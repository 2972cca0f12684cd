/*
 * Shows the pending settlement for a returned car. It loads the order detail, may count the usable
 * coupons, draws the fees and discounts, and counts down to the server's automatic settlement
 * before opening BillActivity. loadOrderDetail is the one entry for loading and reloading. It runs
 * on create, after a red-packet tap and after an AddressHolder event, each time with flags that
 * choose the coupon, the red packet, or both on the first load. showOrderDetail saves the response
 * in orderDetail and selectedCouponId, and settleOrder later reads these to build its request.
 * Taps pass through SingleClickAspect before reaching handleClick, and onDestroy stops the timer,
 * the handler and the coupon query.
 */
package cn.com.gallelia.fszl.activity;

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
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.adapter.OrderFeesAdapter;
import cn.com.gallelia.fszl.event.AddressHolder;
import cn.com.gallelia.fszl.event.LabelHolder;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ListViewHelper;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.aspect.annotation.SingleClick;
import com.zendalia.aspect.apt.SingleClickAspect;
import com.zendalia.qhzc.utils.ToastUtils;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

import app.umeng.Statistics;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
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
import net.LoggingResultCallback;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.HtmlTextUtils;
import app.util.LoadingDialog;
import app.util.MiscUtils;
import app.util.NumberFormatUtils;
import app.util.SubscriptionUtils;
import app.util.UrlUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 还车后订单结算界面
 */
public class PreSettleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "orderNo" intent extra and stays null without one. It goes into every request,
     * the fees adapter and the BillActivity intent.
     */
    private String orderNo;

    /**
     * Runs the two-second delayed jumps to the bill screen on the main thread. onDestroy clears
     * its queue so a pending jump does not fire after destruction.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private NestedScrollView scrollView;
    private TextView marqueeView;
    private TextView countDownTimeView;
    private TextView countDownEndTipView;
    private TextView tipView;
    private TextView carNameView;
    private ImageView carPicView;

    //费用清单
    private RecyclerView feesRecyclerView;

    private ConstraintLayout discountLayout;
    private TextView discountCountView;
    private TextView discountRuleView;
    private TextView discountFeeView;

    private ConstraintLayout redPacketLayout;
    private TextView redPacketFeeView;

    private TextView orderFeeView;
    private Button settleButton;

    private OrderFeesAdapter feesAdapter;
    /**
     * Replaced on each startCountDown call, which cancels the previous timer first so only one
     * ticks.
     */
    private CountDownTimer countDownTimer;

    /**
     * Holds the one coupon-count query that may be in flight. It is unsubscribed before a new
     * query starts and again in onDestroy.
     */
    private Subscription couponSubscription;
    /**
     * Null until the first showOrderDetail. A settle tap is refused while it is null.
     */
    private GetOrderDetailResp orderDetail;
    /**
     * The coupon the server applied in the latest detail, or null for hour set meals and orders
     * without enterprise coupon support. An incoming event with the same id is ignored, and
     * settleOrder sends this id when the red packet is not used.
     */
    private String selectedCouponId;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because registration happens only in initViews.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(PreSettleActivity.this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Stops the timer so its onFinish cannot start the delayed bill jump after destruction.
        cancelCountDown();
        if (couponSubscription != null && !couponSubscription.isUnsubscribed()) {
            couponSubscription.unsubscribe();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_pre_settle);

        bindViews();
        bindClickListeners();

        initViews();
    }

    private void bindViews() {
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        marqueeView = (TextView) findViewById(R.id.marqueeView);
        countDownTimeView = (TextView) findViewById(R.id.tv_count_down_time);
        countDownEndTipView = (TextView) findViewById(R.id.tv_count_down_end_tip);
        tipView = (TextView) findViewById(R.id.tv_tip);
        carNameView = (TextView) findViewById(R.id.tv_car_name);
        carPicView = (ImageView) findViewById(R.id.iv_car_pic);
        feesRecyclerView = (RecyclerView) findViewById(R.id.rvFees);
        discountLayout = (ConstraintLayout) findViewById(R.id.cl_discount);
        discountCountView = (TextView) findViewById(R.id.tv_discount_count);
        discountRuleView = (TextView) findViewById(R.id.tv_discount_rule);
        discountFeeView = (TextView) findViewById(R.id.tv_discount_fee);
        redPacketLayout = (ConstraintLayout) findViewById(R.id.cl_red_packet);
        redPacketFeeView = (TextView) findViewById(R.id.tv_red_packet_fee);
        orderFeeView = (TextView) findViewById(R.id.tv_order_fee);
        settleButton = (Button) findViewById(R.id.btn_settle);
    }

    private void bindClickListeners() {
        discountLayout.setOnClickListener(this);
        discountRuleView.setOnClickListener(this);
        redPacketLayout.setOnClickListener(this);
        settleButton.setOnClickListener(this);
    }

    private void initViews() {
        Intent i = getIntent();
        if (i != null) {
            orderNo = i.getStringExtra("orderNo");
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            //注册事件总线
            EventBus.getDefault().register(this);
        }

        //设置费用清单列表rv
        feesRecyclerView.setNestedScrollingEnabled(false);
        feesRecyclerView.setFocusableInTouchMode(false);
        feesRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        // The adapter needs orderNo, so the extra must be read above this line.
        feesRecyclerView.setAdapter(feesAdapter = new OrderFeesAdapter(orderNo, true));
        ListViewHelper.disableItemAnimations(feesRecyclerView);

        // The content stays hidden and the discount row stays greyed out until showOrderDetail
        // fills them from the first response.
        scrollView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        discountLayout.setEnabled(false);
        discountFeeView.setEnabled(false);
        discountFeeView.setTextColor(ContextCompat.getColor(mActivity, R.color.color_grey));

        // The first load sends no coupon id and turns both flags on, so the server picks the
        // discounts.
        loadOrderDetail(null, true, true);
    }

    /**
     * 加载订单详情
     */
    private void loadOrderDetail(final String couponId, final boolean useCoupon, final boolean useRedPacket) {
        // The dialog stays up until a final branch: goToBill, finish, the failure dialog, or
        // showOrderDetail. When the countdown has already run out, onCountDownFinished dismisses
        // it after its delay.
        LoadingDialog.showLoadingCancelable(PreSettleActivity.this, false);
        GetOrderDetailReq req = new GetOrderDetailReq();
        req.setOrderNo(orderNo);
        req.setMemberNo(AppUtils2.getMemberNo(PreSettleActivity.this));
        // The server receives a flag of 1 when coupons are used and 0 otherwise. The coupon id is
        // sent as given, null included.
        if (useCoupon) {
            req.setCouponCalcFlag(1);
        } else {
            req.setCouponCalcFlag(0);
        }
        req.setCouponId(couponId);
        req.setRedPacket(useRedPacket);
        MiscUtils.getApiService().getOrderDetail(this, req, null, new LoggingResultCallback<GetOrderDetailResp>() {
            @Override
            public void onSuccess(GetOrderDetailResp detail) {
                super.onSuccess(detail);

                // There are three outcomes: already settled goes to the bill, no settlement needed
                // closes the screen, and anything else renders the detail.
                if (detail.isSettled()) {
                    //已经完成自动结算则转跳到账单界面
                    LoadingDialog.dismissLoading();
                    goToBill();
                } else if (detail.isNotNeedSettle()) {
                    //不需要结算则关闭页面
                    if (!isFinishing()) {
                        LoadingDialog.dismissLoading();
                        finish();
                    }
                } else {
                    //订单信息加载完成后再加载可用优惠券数量
                    queryUseableCoupons(detail, new Action1<UseableCouponResp>() {
                        @Override
                        public void call(UseableCouponResp couponResp) {
                            //优惠券数量查询完成后再刷新界面
                            showOrderDetail(detail);
                            showCouponCount(couponResp, detail.isEnterpriseAndCoupon());
                        }
                    });
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                LoadingDialog.dismissLoading();

                DialogUtils.showWarningDialogWithButtons(mActivity, msg, "取消", "重试", null, new CustomAlertDialog
                        .OnButtonClickListener() {
                    @Override
                    public void onClick(CustomAlertDialog dialog, View v) {
                        // Retry reuses the same coupon id and flags. The cancel button has no
                        // listener.
                        loadOrderDetail(couponId, useCoupon, useRedPacket);
                    }
                });
            }
        });
    }

    /**
     * 查询用户可用的优惠券数量
     */
    private void queryUseableCoupons(GetOrderDetailResp detail, @NonNull final Action1<UseableCouponResp> callback) {
        // Hour set meals skip the query. The null result leaves the count view untouched.
        if (detail.isHourSetMeal()) {
            callback.call(null);
            return;
        }

        // Once the count is visible, later reloads keep the first count instead of querying again.
        if (discountCountView != null && discountCountView.getVisibility() == View.VISIBLE) {
            callback.call(null);
            return;
        }

        // Cancels any earlier query so an old result cannot overwrite a newer one.
        SubscriptionUtils.unsubscribe(couponSubscription);
        UseableCouponReq req = new UseableCouponReq();
        req.setIsUseable(1);
        req.setOrderNo(orderNo);
        couponSubscription = MiscUtils.getApiService().queryUseableCoupon(this, req, null, new
                LoggingResultCallback<UseableCouponResp>() {
                    @Override
                    public void onSuccess(UseableCouponResp couponResp) {
                        super.onSuccess(couponResp);
                        callback.call(couponResp);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        // A failure still calls back with null so the detail is drawn without a
                        // count.
                        callback.call(null);
                    }
                });
    }

    /**
     * 显示订单费用明细
     */
    private void showOrderDetail(GetOrderDetailResp detail) {
        //保存订单详情
        orderDetail = detail;

        if (scrollView != null && scrollView.getVisibility() != View.VISIBLE) {
            scrollView.setVisibility(View.VISIBLE);
        }

        //显示优惠扣款消息
        if (!TextUtils.isEmpty(detail.getChooseCouponMsg())) {
            tipView.setText(detail.getChooseCouponMsg());
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }

        //金额大于0、无里程异常、支持企业优惠券且非时套餐时才可选择优惠券
        boolean enterpriseAndCoupon = detail.isEnterpriseAndCoupon();
        // All four conditions must hold before the discount row can be tapped. For example, an
        // order amount of 0 disables the row even when coupons exist.
        if (detail.getOrderAmount() > 0 && TextUtils.isEmpty(detail.getMileageExceptionWarningInfo())
                && enterpriseAndCoupon && !detail.isHourSetMeal()) {
            discountLayout.setEnabled(true);
            discountFeeView.setEnabled(true);
            discountFeeView.setTextColor(ContextCompat.getColor(mActivity, R.color.color_base));
        } else {
            discountLayout.setEnabled(false);
            discountFeeView.setEnabled(false);
            discountFeeView.setTextColor(ContextCompat.getColor(mActivity, R.color.color_grey));
        }

        //显示优惠券抵用金额
        if (detail.isHourSetMeal()) {
            // Clearing the id means no coupon is sent on settle and any non-empty coupon event
            // triggers a reload.
            selectedCouponId = null;
            discountFeeView.setTextSize(12);
            discountFeeView.setText("暂无可用优惠券");
        } else if (!enterpriseAndCoupon) {
            selectedCouponId = null;
            discountFeeView.setTextSize(12);
            discountFeeView.setText("不支持企业折扣订单");
        } else {
            discountFeeView.setTextSize(14);
            // Takes the coupon the server actually applied, which may differ from the one
            // requested.
            selectedCouponId = detail.getCouponId();
            // The applied coupon amount is shown as a negative value followed by the yuan unit.
            String discountFeeStr = "-" + NumberFormatUtils.formatAtMostSixDecimals(detail.getActualAmount()) + "元";
            discountFeeView.setText(discountFeeStr);
        }

        //显示红包抵用金额
        if (detail.getRedPacketActualAmount() > 0) {
            redPacketLayout.setVisibility(View.VISIBLE);
            String packetFeeStr = "-" + NumberFormatUtils.formatAtMostSixDecimals(detail
                    .getRedPacketActualAmount()) + "元";
            redPacketFeeView.setText(packetFeeStr);
            redPacketFeeView.setSelected(true);
        } else {
            redPacketFeeView.setSelected(false);
        }

        //显示里程异常提醒跑马灯
        if (!TextUtils.isEmpty(detail.getMileageExceptionWarningInfo())) {
            marqueeView.setVisibility(View.VISIBLE);
            marqueeView.setText(detail.getMileageExceptionWarningInfo());
        } else {
            marqueeView.setVisibility(View.GONE);
            marqueeView.setText("");
        }

        //显示车辆图片
        AppUtils2.loadImage(detail.getCarPhotoUrl1(), carPicView, mActivity);
        //显示车辆型号、车牌、座位
        String titleTmp = "<big>" + detail.getCarPlateNo() + "</big><br />" + detail.getCarModelName();
        if (!TextUtils.isEmpty(detail.getSeaTing())) {
            titleTmp = titleTmp + "(" + detail.getSeaTing() + "座)";
        }
        HtmlTextUtils.setHtml(carNameView, titleTmp);

        //显示自动结算消息
        countDownEndTipView.setText(detail.getAutoSettleMsg());

        //显示费用清单列表
        if (detail.getFeeItemList() != null && detail.getFeeItemList().size() > 0) {
            feesAdapter.updateFees(detail.getFeeItemList(), false);
            feesRecyclerView.setVisibility(View.VISIBLE);
        } else {
            feesRecyclerView.setVisibility(View.GONE);
        }

        //显示试算金额
        String feeStr = NumberFormatUtils.formatMinTwoDecimals(detail.getTrialAmount()) + "元";
        orderFeeView.setText(feeStr);

        //根据账单结束时间开始倒计时
        long countDownTime = DateUtils.parseMillisOf(detail.getFinishTime(), detail.getAutoSettleOrderTime() + "") -
                DateUtils.parseMillis(detail.getNowDate());
        // With zero or less time left, no timer starts. The loading dialog stays up until
        // onCountDownFinished's delayed jump.
        if (countDownTime <= 0) {
            onCountDownFinished();
        } else {
            //加载完成隐藏LoadingDialog并开启倒计时
            LoadingDialog.dismissLoading();
            startCountDown(countDownTime);
        }
    }

    /**
     * 显示用户可用优惠券数量
     */
    private void showCouponCount(UseableCouponResp resp, boolean enabled) {
        // A null response comes from a skipped query, an already visible count or a failed query,
        // and leaves the count view as it is.
        if (resp == null) {
            return;
        }

        // Without enterprise coupon support the count is hidden rather than shown.
        if (!enabled) {
            if (discountCountView.getVisibility() != View.GONE) {
                discountCountView.setVisibility(View.GONE);
            }
        } else {
            String countStr = resp.getCount() + "张可用";
            discountCountView.setText(countStr);
            if (discountCountView.getVisibility() != View.VISIBLE) {
                discountCountView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Set once by the static initializer when the class loads.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    /**
     * Read by reflection on the first tap, then cached for later taps.
     */
    private static Annotation singleClickAnnotation;

    /**
     * 点击事件经SingleClick切面处理后再执行handleClick
     */
    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            // A join point for this call is packed, with the activity and the view, into a
            // closure. It is then handed to SingleClickAspect's around advice along with the
            // method's SingleClick annotation. handleClick takes these same three values. Any
            // Throwable is rethrown unchecked through sneakyThrow.
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] closureArgs = new Object[]{this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new PreSettleActivityClosure(closureArgs).linkClosureAndJoinPoint(69648);
            Annotation annotation = singleClickAnnotation;
            if (annotation == null) {
                annotation = PreSettleActivity.class.getDeclaredMethod("onClick", View.class).getAnnotation(SingleClick.class);
                singleClickAnnotation = annotation;
            }
            aspect.aroundSingleClick(proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Static, so it takes the activity as a parameter and reaches its private state through it.
     */
    static final void handleClick(PreSettleActivity preSettleActivity, View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.cl_discount) {
            ServiceGateway service = ActivityRouter.getService();
            if (service != null) {
                Map<String, String> params = new HashMap<>();
                // "r" carries the current time in milliseconds, so each opened address differs
                // from the last.
                params.put("r", System.currentTimeMillis() + "");
                if (!TextUtils.isEmpty(preSettleActivity.orderNo)) {
                    params.put("orderNo", preSettleActivity.orderNo);
                }
                if (!TextUtils.isEmpty(preSettleActivity.selectedCouponId)) {
                    params.put("selectedCouponId", preSettleActivity.selectedCouponId);
                }
                service.go2h5(preSettleActivity, UrlUtils.appendParams("https://m.rental.example/app/selectCoupon/selectCoupon.html", params));
            }
        } else if (id == R.id.cl_red_packet) {
            // Works as a toggle. With no red packet in use, it reloads with the red packet and no
            // coupon. With one in use, it reloads with coupons and no red packet.
            if (!preSettleActivity.redPacketFeeView.isSelected()) {
                preSettleActivity.loadOrderDetail(null, false, true);
            } else {
                preSettleActivity.loadOrderDetail(null, true, false);
            }
        } else if (id == R.id.tv_discount_rule) {
            ServiceGateway service = ActivityRouter.getService();
            if (service != null) {
                service.go2h5(preSettleActivity, "https://m.rental.example/app/carGuide/saleRules.html");
            }
        } else if (id == R.id.btn_settle) {
            // The statistics event is recorded before the null check, so refused taps are counted
            // too.
            Statistics.INSTANCE.fszlOrderEvent(preSettleActivity.mActivity, "rentmin_settle");
            if (preSettleActivity.orderDetail == null) {
                ToastUtils.makeToast(preSettleActivity, "数据异常，请返回重试");
                return;
            }
            preSettleActivity.settleOrder();
        }
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Builds the static join point that onClick passes to the aspect.
        Factory factory = new Factory("PreSettleActivity.java", PreSettleActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.com.gallelia.fszl.activity.PreSettleActivity", "android.view.View", "v", "", "void"), 392);
    }

    /**
     * 不声明地重新抛出受检异常
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown as it is. The
        // RuntimeException return type lets callers write "throw" to satisfy the compiler.
        throw (T) thrown;
    }

    /**
     * 开始倒计时
     */
    private void startCountDown(final long countDownTime) {
        // Cancelling first keeps reloads from running two timers that both finish.
        cancelCountDown();

        // Ticks every second. The milliseconds left are turned into whole seconds for display, so
        // 90500 ms shows as 90 seconds.
        countDownTimer = new CountDownTimer(countDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String timeStr = DateUtils.formatCountDown(millisUntilFinished / 1000);
                countDownTimeView.setText(timeStr);
            }

            @Override
            public void onFinish() {
                onCountDownFinished();
            }
        };

        countDownTimer.start();
    }

    /**
     * 倒计时结束
     */
    private void onCountDownFinished() {
        // Does nothing once the activity is gone or the handler is null.
        if (handler == null || !AppUtils2.isActivityAlive(PreSettleActivity.this)) {
            return;
        }

        // Shows zero time left and keeps a loading dialog up for 2000 ms, then moves to the bill.
        countDownTimeView.setText("00:00");
        LoadingDialog.showLoadingCancelable(mActivity, false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismissLoading();
                goToBill();
            }
        }, 2000);
    }

    /**
     * 取消倒计时
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Delivered on the main thread. Here getAddress carries a coupon id, and an empty value means
     * no coupon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddressHolder eventHolder) {
        if (eventHolder == null || !AppUtils2.isActivityAlive(PreSettleActivity.this)) {
            return;
        }

        // Nothing happens when both the incoming id and the current id are empty, or when they are
        // equal. For example, choosing the coupon that is already applied does not reload.
        if (!TextUtils.isEmpty(eventHolder.getAddress()) || !TextUtils.isEmpty(selectedCouponId)) {
            if (TextUtils.equals(eventHolder.getAddress(), selectedCouponId)) {
                return;
            }

            if (TextUtils.isEmpty(eventHolder.getAddress())) {
                //使用红包，不使用优惠券
                loadOrderDetail(null, false, true);
            } else {
                //使用优惠券，不使用红包
                loadOrderDetail(eventHolder.getAddress(), true, false);
            }
        }
    }

    /**
     * The red packet is sent only when its row is visible and selected. Otherwise selectedCouponId
     * is sent, which may be null.
     */
    private void settleOrder() {
        LoadingDialog.showLoadingCancelable(PreSettleActivity.this, false);
        OrderReturnCarSettleReq req = new OrderReturnCarSettleReq();
        req.setOrderNo(orderNo);
        if (redPacketLayout.getVisibility() == View.VISIBLE && redPacketFeeView.isSelected()) {
            //使用红包
            req.setRedPacket(true);
        } else {
            //不使用红包
            req.setCouponId(selectedCouponId);
        }

        MiscUtils.getApiService().orderReturnCarSettle(this, req, null, new LoggingResultCallback<OrderReturnCarSettleResp>() {
            @Override
            public void onSuccess(OrderReturnCarSettleResp manualSettle) {
                // On success the loading dialog stays up for two more seconds before the bill
                // screen opens.
                super.onSuccess(manualSettle);
                //延迟2秒进入账单界面
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismissLoading();
                            goToBill();
                        }
                    }, 2000);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                LoadingDialog.dismissLoading();
                ToastHelper.showToast(mActivity, msg);
            }
        });
    }

    /**
     * 跳转到账单界面并关闭当前页面
     */
    private void goToBill() {
        // Both the countdown and a successful settle can call this. After the first call finish()
        // has run, so a second call does nothing. LabelHolder is posted before BillActivity
        // starts.
        if (!isFinishing()) {
            EventBus.getDefault().post(new LabelHolder());
            Intent intent = new Intent(mActivity, BillActivity.class);
            intent.putExtra("orderNo", orderNo);
            startActivity(intent);
            finish();
        }
    }
}

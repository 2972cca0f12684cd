/*
 * Shows the cost breakdown of one order whose number comes from the launching intent's "orderNo"
 * extra. onCreate binds views, wires clicks, then setupData registers on EventBus and starts
 * loadOrderDetail. That method fetches the order through the API service and hands the response to
 * showOrderDetail, which fills the total, the fee list, the paid, refund and debt sections and,
 * for business type "3", the price-rule panel. Detail rows are built in code by createRowViews and
 * stacked with a ConstraintSet. The last response stays in orderDetail for the click handlers, the
 * feedback-sign event and finish, and an OK return from the arrears or refund-progress screens
 * reloads the page.
 */
package cn.com.gallelia.fszl.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.adapter.OrderFeesAdapter;
import cn.com.gallelia.fszl.event.ContentHolder;
import cn.com.gallelia.fszl.event.LabelHolder;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ListViewHelper;
import cn.com.gallelia.fszl.util.ToastHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qhzc.zendalia.com.model.GetOrderDetailReq;
import qhzc.zendalia.com.model.GetOrderDetailResp;
import qhzc.zendalia.com.model.PeakPricingRuleBean;
import qhzc.zendalia.com.model.SharePriceRuleBean;
import net.LoggingResultCallback;
import app.util.MiscUtils;
import app.util.LoadingDialog;
import app.util.DateUtils;
import app.util.UrlUtils;
import app.util.SpUtil;
import app.util.NumberFormatUtils;
import app.util.DensityUtil;

import rx.Subscription;

public class CostDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the arrears payment screen; an OK result for it or for REQUEST_REIMBURSE
     * makes onActivityResult reload the order.
     */
    private static final int REQUEST_ARREARS_PAY = 3112;
    /**
     * Request code passed when opening refund progress from a failed refund row, so that an OK
     * result also triggers a reload.
     */
    private static final int REQUEST_REIMBURSE = 3113;

    /**
     * Read once from the intent in setupData; when empty, loadOrderDetail returns early and the
     * page stays hidden.
     */
    private String orderNo;
    /**
     * Last successful response, null until the first load succeeds; onEvent, onClick and finish
     * all read it.
     */
    private GetOrderDetailResp orderDetail;
    /**
     * Pending order-detail request; it is cancelled before a new one starts and again in
     * onDestroy, so a late callback cannot overwrite newer data.
     */
    private Subscription subscription;

    private NestedScrollView scrollView;
    private TextView warningView;
    private TextView payFeeView;
    private RecyclerView feesRecyclerView;
    private ConstraintLayout bookFsUseLayout;
    private TextView billingMethodView;
    private ConstraintLayout billingMethodLayout;
    private TextView startPriceView;
    private TextView freeTimeFeeView;
    private TextView timeFeeView;
    private TextView timeFeeFlagView;
    private TextView mileageFeeView;
    private TextView mileageFeeFlagView;
    private TextView orderNoView;
    private TextView createOrderTimeView;
    private TextView costDoubtView;
    private TextView paidAmountView;
    private ConstraintLayout paidAmountLayout;
    private TextView waitPayAmountView;
    private TextView waitPayAmountFlagView;
    private TextView refundAmountView;
    private TextView refundAmountFlagView;
    private ConstraintLayout refundAmountLayout;
    private Button goChargeButton;

    private OrderFeesAdapter feesAdapter;
    /**
     * Cached resolved color, 0 until createRowViews first runs; addFeeRows reads it only after
     * that call, so it is filled by then.
     */
    private int textColorBlack;
    /**
     * Cached secondary text color, filled lazily by createRowViews and used for positive fee
     * values and the re-apply link.
     */
    private int textColorBase;
    /**
     * Vertical gap in pixels between detail rows, 12 dp times the screen density; for example
     * density 3.0 gives 36 px.
     */
    private int textSpacing;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fs_activity_cost_detail);

        findViews();
        setListeners();
        setupData();
    }

    /**
     * Runs on the main thread, and only while registered, which happens in setupData and ends in
     * onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContentHolder holder) {
        // A sign that arrives before the first load has nothing to attach to and is dropped; once
        // stored, it is sent later as the "feedbackSign" query value by the cost-doubt link.
        if(orderDetail != null) {
            orderDetail.setFeedbackSign(holder.getContent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels an in-flight request so its callback cannot reach views of a destroyed activity.
        if(subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        // The isRegistered check avoids an error from unregistering twice or unregistering
        // something never registered.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void findViews() {
        scrollView = (NestedScrollView) findViewById(R.id.scrollview);
        warningView = (TextView) findViewById(R.id.marqueeView);
        payFeeView = (TextView) findViewById(R.id.tv_pay_fee);
        feesRecyclerView = (RecyclerView) findViewById(R.id.rvFees);
        bookFsUseLayout =  (ConstraintLayout)findViewById(R.id.cl_book_fs_use);
        billingMethodView =  (TextView) findViewById(R.id.tv_billing_method);
        billingMethodLayout =  (ConstraintLayout)findViewById(R.id.cl_billing_method);
        startPriceView =  (TextView) findViewById(R.id.tv_start_price);
        freeTimeFeeView =  (TextView) findViewById(R.id.tv_free_time_fee);
        timeFeeView =  (TextView) findViewById(R.id.tv_time_fee);
        timeFeeFlagView =  (TextView) findViewById(R.id.tv_time_fee_flag);
        mileageFeeView =  (TextView) findViewById(R.id.tv_mileage_fee);
        mileageFeeFlagView =  (TextView) findViewById(R.id.tv_mileage_fee_flag);
        orderNoView =  (TextView) findViewById(R.id.tv_order_no);
        createOrderTimeView =  (TextView) findViewById(R.id.tv_create_order_time);
        costDoubtView =  (TextView) findViewById(R.id.tv_cost_doubt);
        paidAmountView =  (TextView) findViewById(R.id.tv_paid_amount);
        paidAmountLayout =  (ConstraintLayout)findViewById(R.id.cl_paid_amount);
        waitPayAmountFlagView =  (TextView) findViewById(R.id.tv_wait_pay_amount_flag);
        waitPayAmountView =  (TextView) findViewById(R.id.tv_wait_pay_amount);
        refundAmountFlagView =  (TextView) findViewById(R.id.tv_refund_amount_flag);
        refundAmountView =  (TextView) findViewById(R.id.tv_refund_amount);
        refundAmountLayout =  (ConstraintLayout)findViewById(R.id.cl_refund_amount);
        goChargeButton = (Button) findViewById(R.id.btn_go_charge);
    }

    private void setListeners() {
        paidAmountView.setOnClickListener(this);
        refundAmountView.setOnClickListener(this);
        billingMethodView.setOnClickListener(this);
        goChargeButton.setOnClickListener(this);
        costDoubtView.setOnClickListener(this);
    }

    /**
     * Puts the page in its loading state: content hidden, sections collapsed, fee list hidden,
     * until showOrderDetail reveals them.
     */
    private void setupData() {
        // Guarded so that a second call cannot register the same subscriber twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        scrollView.setVisibility(View.GONE);

        // The selected flags track whether each section is expanded; showPaidAmount and
        // showRefundAmount read them back, so false here means the sections start collapsed.
        paidAmountView.setSelected(false);
        refundAmountView.setSelected(false);
        billingMethodView.setSelected(false);

        billingMethodLayout.setVisibility(View.GONE);
        feesRecyclerView.setVisibility(View.GONE);

        Intent intent = getIntent();
        if(intent != null) {
            orderNo = intent.getStringExtra("orderNo");
        }

        loadOrderDetail(true);

        feesRecyclerView.setNestedScrollingEnabled(false);
        feesRecyclerView.setFocusableInTouchMode(false);
        feesRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        // The adapter also gets the order number; showOrderDetail later feeds it with updateFees.
        feesRecyclerView.setAdapter(feesAdapter = new OrderFeesAdapter(orderNo, false));
        ListViewHelper.disableItemAnimations(feesRecyclerView);
    }

    /**
     * isFirstTime picks whether a cancelable loading dialog is shown; reloads from
     * onActivityResult pass false and only hide the content instead.
     */
    private void loadOrderDetail(boolean isFirstTime) {
        if(TextUtils.isEmpty(orderNo)) {
            return;
        }

        // Drops any earlier request so only the latest response is shown.
        if(subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        if(isFirstTime) {
            LoadingDialog.showLoadingCancelable(this, true);
        }

        GetOrderDetailReq req = new GetOrderDetailReq();
        req.setOrderNo(orderNo);
        req.setMemberNo(AppUtils2.getMemberNo(this));

        // On success the response is stored and rendered, but only if the activity is still alive.
        // On failure the dialog is dismissed and the server message is toasted, and the page stays
        // hidden because scrollView is not made visible.
        subscription = MiscUtils.getApiService().getOrderDetail(this, req, null, new LoggingResultCallback<GetOrderDetailResp>(){
            @Override
            public void onSuccess(GetOrderDetailResp result) {
                super.onSuccess(result);
                if(!AppUtils2.isActivityAlive(mActivity)) {
                    return;
                }

                LoadingDialog.dismissLoading();
                orderDetail = result;
                showOrderDetail(result);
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
     * Renders every section from one response and can run more than once, because each section
     * first clears or resets what an earlier call left behind.
     */
    private void showOrderDetail(GetOrderDetailResp result) {
        if(result == null) {
            return;
        }

        scrollView.setVisibility(View.VISIBLE);

        // The warning line is shown only when the response carries non-empty mileage warning text;
        // otherwise it is collapsed.
        if(!TextUtils.isEmpty(result.getMileageExceptionWarningInfo())) {
            warningView.setVisibility(View.VISIBLE);
            warningView.setText(result.getMileageExceptionWarningInfo());
        }
        else {
            warningView.setVisibility(View.GONE);
        }

        String payFeeText = String.format(getResources().getString(R.string.pub_fee_yuan), NumberFormatUtils.formatAtMostSixDecimals(result.getOrderActualAmount()));
        payFeeView.setText(payFeeText);

        // An empty or null fee list hides the RecyclerView, so no stale rows from an earlier load
        // stay on screen.
        if(result.getFeeItemList() != null && result.getFeeItemList().size() > 0) {
            feesAdapter.updateFees(result.getFeeItemList(),false);
            feesRecyclerView.setVisibility(View.VISIBLE);
        }
        else {
            feesRecyclerView.setVisibility(View.GONE);
        }

        showPaidAmount(result.getOrderPaidAmount(), result.getOrderPayDetails());
        showRefundAmount(result.getRefundAmountTotal(), result.getRefundDetails());

        // BigDecimal.valueOf keeps the double's decimal form for the sign test. For example 0.0
        // hides the amount due and the charge button, while 12.5 shows both.
        BigDecimal debtAmount = BigDecimal.valueOf(result.getDebtAmountTotal());
        if(debtAmount.compareTo(BigDecimal.ZERO) > 0) {
            waitPayAmountView.setVisibility(View.VISIBLE);
            waitPayAmountFlagView.setVisibility(View.VISIBLE);
            String waitPayAmountText = String.format(getResources().getString(R.string.pub_fee_yuan), NumberFormatUtils.formatAtMostSixDecimals(result.getDebtAmountTotal()));
            waitPayAmountView.setText(waitPayAmountText);
            goChargeButton.setVisibility(View.VISIBLE);
        }
        else {
            waitPayAmountView.setVisibility(View.GONE);
            waitPayAmountFlagView.setVisibility(View.GONE);
            goChargeButton.setVisibility(View.GONE);
        }

        // Only business type "3" shows the booking panel with the price rule, order number and
        // formatted creation time; any other type, null included, collapses it.
        if(TextUtils.equals(result.getBusinessType(),"3")){
            bookFsUseLayout.setVisibility(View.VISIBLE);
            showSharePriceRule(result.getSharePriceRule());
            orderNoView.setText(result.getOrderNo());
            String createTime = DateUtils.formatDate(result.getCreateTime(),DateUtils.DATE_FORMAT_IN,DateUtils.DATE_FORMAT_OUT);
            String text = String.format(getResources().getString(R.string.pub_create_order_time), createTime);
            createOrderTimeView.setText(text);
        }else {
            bookFsUseLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Fills the price-rule panel. Each peak list becomes one line per rule, joined with newlines,
     * and its section is shown only if at least one rule has a non-zero price. A null rule leaves
     * the panel as it was.
     */
    public void showSharePriceRule(SharePriceRuleBean mPriceRuleView) {
        if (mPriceRuleView == null) return;
        // A base fee that cannot be formatted shows the "-.-" placeholder before the currency
        // suffix.
        String baseFee = NumberFormatUtils.formatAtMostSixDecimalsOrDefault(mPriceRuleView.getBaseFee(false), "-.-");
        baseFee = baseFee + "元";
        startPriceView.setText(baseFee);
        // The free-minutes note is hidden when the value is empty or exactly the string "0"; a
        // value such as "00" would still show it.
        if (TextUtils.isEmpty(mPriceRuleView.getFreeMinutes()) || TextUtils.equals("0", mPriceRuleView.getFreeMinutes())) {
            freeTimeFeeView.setVisibility(View.GONE);
        } else {
            String freeTimeFee = "(免费" + mPriceRuleView.getFreeMinutes() + "分钟)";
            freeTimeFeeView.setText(freeTimeFee);
            freeTimeFeeView.setVisibility(View.VISIBLE);
        }
        String timeFee = "";
        boolean isShowTimePeak = false;
        // The per-minute text is built for every rule, but the flag only becomes true for a price
        // that parses as non-zero.
        if (mPriceRuleView.getPeakHourPricingRule() != null && mPriceRuleView.getPeakHourPricingRule().size()>0)
            for (int i = 0; i < mPriceRuleView.getPeakHourPricingRule().size(); i++) {
                if (i != 0) {
                    timeFee = timeFee + "\n";
                }
                PeakPricingRuleBean bean = mPriceRuleView.getPeakHourPricingRule().get(i);
                timeFee = timeFee + bean.getPeriod() + "　" + NumberFormatUtils.formatMinTwoDecimalsOrDefault(bean.getPriceOfMinute(false), "-.-") + "元/分钟";
                // BigDecimal.compareTo ignores scale, so "0" and "0.00" both count as zero. A
                // non-numeric or null price throws, is swallowed, and leaves the flag as it was,
                // while its line still shows the formatted placeholder.
                try {
                    String hours = bean.getPriceOfMinute(false);
                    if (new BigDecimal(hours).compareTo(BigDecimal.ZERO) != 0)
                        isShowTimePeak = true;
                }catch (Exception e){
                }
            }
        // When no time rule has a non-zero price, the time section and the free-minutes note are
        // hidden together, even if the note was shown above.
        if (isShowTimePeak) {
            timeFeeView.setText(timeFee);
            timeFeeView.setVisibility(View.VISIBLE);
            timeFeeFlagView.setVisibility(View.VISIBLE);
        }else{
            timeFeeView.setVisibility(View.GONE);
            timeFeeFlagView.setVisibility(View.GONE);
            freeTimeFeeView.setVisibility(View.GONE);
        }
        boolean isKmPeakFee = false;
        String mileageFee = "";
        // Same scheme as the time rules but for per-kilometre prices. Here the free-minutes note
        // is not affected.
        if (mPriceRuleView.getPeakHourKmPricingRule() != null && mPriceRuleView.getPeakHourKmPricingRule().size() > 0) {
            for (int i = 0; i < mPriceRuleView.getPeakHourKmPricingRule().size(); i++) {
                if (i != 0) {
                    mileageFee = mileageFee + "\n";
                }
                PeakPricingRuleBean bean = mPriceRuleView.getPeakHourKmPricingRule().get(i);
                mileageFee = mileageFee + bean.getPeriod() + "　" + NumberFormatUtils.formatMinTwoDecimalsOrDefault(bean.getPriceOfKm(false), "-.-") + "元/公里";
                // As with the time prices, an unparsable kilometre price is skipped silently and
                // never turns the section on.
                try {
                    String hours = bean.getPriceOfKm(false);
                    if (new BigDecimal(hours).compareTo(BigDecimal.ZERO) != 0)
                        isKmPeakFee = true;
                } catch (Exception e) {
                }
            }
        }
        if (isKmPeakFee) {
            mileageFeeView.setText(mileageFee);
            mileageFeeView.setVisibility(View.VISIBLE);
            mileageFeeFlagView.setVisibility(View.VISIBLE);
        }else{
            mileageFeeView.setVisibility(View.GONE);
            mileageFeeFlagView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one name/value row per fee to the given layout. whiteFee switches to the positive-fee
     * format and the secondary color. The ConstraintSet collects every row's constraints and is
     * applied once after the loop.
     */
    private void addFeeRows(ConstraintLayout layout, List<GetOrderDetailResp.FeeBean> list, boolean whiteFee) {
        ConstraintSet constraintSet = new ConstraintSet();
        int lastLeftViewId = 0;

        for(int i = 0; i < list.size(); ++i) {
            View[] viewPair = createRowViews(constraintSet, layout, lastLeftViewId);
            TextView leftTextView = (TextView) viewPair[0];
            TextView rightTextView = (TextView) viewPair[1];
            // Each row's left view becomes the anchor that the next row's top is pinned to.
            lastLeftViewId = leftTextView.getId();

            GetOrderDetailResp.FeeBean feeInfo = list.get(i);
            leftTextView.setText(feeInfo.getFeeName());

            String rightValue;
            // Read after createRowViews has run, so the lazily cached color is already resolved
            // and not 0.
            int txtColor = textColorBlack;

            if(whiteFee) {
                // A fee that cannot be formatted falls back to an empty string inside the currency
                // format.
                rightValue = String.format(getResources().getString(R.string.pub_positive_fee_yuan), NumberFormatUtils.formatAtMostSixDecimalsOrDefault(feeInfo.getFee(), ""));
                txtColor = textColorBase;
            }
            else {
                rightValue = String.format(getResources().getString(R.string.pub_fee_yuan), NumberFormatUtils.formatAtMostSixDecimalsOrDefault(feeInfo.getFee(), ""));
            }

            rightTextView.setText(rightValue);
            rightTextView.setTextColor(txtColor);
        }

        // Constraints recorded in the set take effect only here. Rows added without it would have
        // no positions inside the ConstraintLayout.
        constraintSet.applyTo(layout);
    }

    /**
     * Shows the paid total and rebuilds its detail rows. Clearing the layout first stops a reload
     * from adding duplicate rows. With no details the total stays visible but cannot be tapped and
     * has no arrow.
     */
    private void showPaidAmount(double total, List<GetOrderDetailResp.OrderPayBean> details) {
        String paidAmountText = String.format(getResources().getString(R.string.pub_fee_yuan), NumberFormatUtils.formatAtMostSixDecimals(total));
        paidAmountView.setText(paidAmountText);
        paidAmountLayout.removeAllViews();

        if(details != null && details.size() > 0) {
            paidAmountView.setEnabled(true);

            // The expand/collapse arrow sits on the right of the total. Bounds are set by hand
            // because setCompoundDrawables does not size the drawable itself.
            Drawable drawable = getResources().getDrawable(R.drawable.fs_selector_open_close_diret);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            // Padding of 8 dp in pixels, for example 16 px at density 2.0.
            paidAmountView.setCompoundDrawablePadding((int)(getResources().getDisplayMetrics().density * 8));
            paidAmountView.setCompoundDrawables(null, null, drawable, null);

            addPayDetailRows(details);
        }
        else {
            paidAmountView.setEnabled(false);
            paidAmountView.setCompoundDrawablePadding(0);
            paidAmountView.setCompoundDrawables(null, null, null, null);
        }

        // The detail list is visible only if there are details and the user had it expanded. This
        // keeps the expanded state across reloads, and an empty list always stays collapsed.
        paidAmountLayout.setVisibility(paidAmountView.isEnabled() && paidAmountView.isSelected() ? View.VISIBLE : View.GONE);
    }

    /**
     * One row per payment: transaction time and channel name on the left, formatted amount on the
     * right, stacked top to bottom in list order.
     */
    private void addPayDetailRows(List<GetOrderDetailResp.OrderPayBean> details) {
        ConstraintSet constraintSet = new ConstraintSet();
        int lastLeftViewId = 0;

        for(int i = 0; i < details.size(); ++i) {
            View[] viewPair = createRowViews(constraintSet, paidAmountLayout, lastLeftViewId);
            TextView leftTextView = (TextView) viewPair[0];
            TextView rightTextView = (TextView) viewPair[1];
            lastLeftViewId = leftTextView.getId();

            GetOrderDetailResp.OrderPayBean payBean = details.get(i);
            leftTextView.setText(payBean.getTransTime() + "　" + payBean.getPayChannelName());
            rightTextView.setText(String.format(getResources().getString(R.string.pub_fee_yuan), NumberFormatUtils.formatAtMostSixDecimals(payBean.getOrderAmount())));
        }

        constraintSet.applyTo(paidAmountLayout);
    }

    /**
     * Like showPaidAmount, except that with no refund details the whole refund line, label
     * included, is hidden instead of only disabled.
     */
    private void showRefundAmount(double total, List<GetOrderDetailResp.RefundBean> details) {
        String refundAmountText = String.format(getResources().getString(R.string.pub_fee_yuan), NumberFormatUtils.formatAtMostSixDecimals(total));
        refundAmountView.setText(refundAmountText);
        refundAmountLayout.removeAllViews();

        if(details != null && details.size() > 0) {
            refundAmountView.setVisibility(View.VISIBLE);
            refundAmountFlagView.setVisibility(View.VISIBLE);
            refundAmountView.setEnabled(true);

            Drawable drawable = getResources().getDrawable(R.drawable.fs_selector_open_close_diret);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            refundAmountView.setCompoundDrawablePadding((int)(getResources().getDisplayMetrics().density * 8));
            refundAmountView.setCompoundDrawables(null, null, drawable, null);

            addRefundRows(details);
        }
        else {
            refundAmountView.setVisibility(View.GONE);
            refundAmountFlagView.setVisibility(View.GONE);
            refundAmountView.setEnabled(false);
            refundAmountView.setCompoundDrawablePadding(0);
            refundAmountView.setCompoundDrawables(null, null, null, null);
        }

        refundAmountLayout.setVisibility(refundAmountView.isEnabled() && refundAmountView.isSelected() ? View.VISIBLE : View.GONE);
    }

    /**
     * One row per refund: time and description on the left, amount on the right. A failed refund
     * gets an extra right-aligned link under its amount, and the next row is stacked below that
     * link rather than below the row.
     */
    private void addRefundRows(List<GetOrderDetailResp.RefundBean> details) {
        ConstraintSet constraintSet = new ConstraintSet();
        int lastLeftViewId = 0;

        for(int i = 0; i < details.size(); ++i) {
            // Final so that the click listener created in this iteration keeps its own refund.
            final GetOrderDetailResp.RefundBean refund = details.get(i);

            View[] viewPair = createRowViews(constraintSet, refundAmountLayout, lastLeftViewId);
            TextView leftTextView = (TextView) viewPair[0];
            TextView rightTextView = (TextView) viewPair[1];
            lastLeftViewId = leftTextView.getId();

            leftTextView.setText(refund.getRefundTime() + "　" + refund.getRefundDesc());
            rightTextView.setText(String.format(getResources().getString(R.string.pub_fee_yuan), NumberFormatUtils.formatAtMostSixDecimals(refund.getRefundAmount())));

            if(refund.isRefundFailure()) {
                TextView reApplyView = new TextView(this);
                // Generated id so the constraint set can refer to the link; 24 dp tall, wrapping
                // its text width.
                reApplyView.setId(View.generateViewId());
                reApplyView.setGravity(Gravity.CENTER);
                reApplyView.setTextSize(12);
                reApplyView.setTextColor(textColorBase);

                refundAmountLayout.addView(reApplyView);

                constraintSet.connect(reApplyView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
                constraintSet.connect(reApplyView.getId(), ConstraintSet.TOP, rightTextView.getId(), ConstraintSet.BOTTOM);
                constraintSet.constrainWidth(reApplyView.getId(), ConstraintSet.WRAP_CONTENT);
                constraintSet.constrainHeight(reApplyView.getId(), DensityUtil.dp2px(this, 24));

                reApplyView.setText("重新申请退款");
                reApplyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Does nothing when the refund has no number or no router service is
                        // registered. Otherwise it logs an event tagged with this screen and opens
                        // refund progress with REQUEST_REIMBURSE, so an OK return reloads the
                        // order.
                        if(!TextUtils.isEmpty(refund.getRefundNo()) && ActivityRouter.getService() != null) {
                            HashMap<String, String> map = new HashMap<>(1);
                            map.put("from", "分时费用明细");
                            Statistics.INSTANCE.appExperienceEvent(mActivity, "order_refund_reapply", map);
                            ActivityRouter.getService().go2reimburseProgress(mActivity, refund.getRefundNo(), REQUEST_REIMBURSE);
                        }
                    }
                });

                // Moves the row anchor to the link so the next row's top is pinned below it and
                // the two do not overlap.
                lastLeftViewId = reApplyView.getId();
            }
        }

        constraintSet.applyTo(refundAmountLayout);
    }

    /**
     * Creates one row, a left label and a right value, adds both to the layout, and records their
     * constraints in the caller's set without applying them. It returns {left, right}. A
     * lastLeftViewId of 0 means first row, so the top is pinned to the parent.
     */
    private View[] createRowViews(ConstraintSet constraintSet, ConstraintLayout layout, int lastLeftViewId) {
        // Resources are resolved on first use and cached. A field whose resolved value is 0 would
        // simply be looked up again on later calls.
        if(textColorBlack == 0) {
            textColorBlack = ContextCompat.getColor(mActivity, R.color.color_black);
        }

        if(textColorBase == 0) {
            textColorBase = ContextCompat.getColor(mActivity, R.color.color_base);
        }

        if(textSpacing == 0) {
            textSpacing = (int)(getResources().getDisplayMetrics().density * 12);
        }

        // The right view's id is generated before that view exists so the left view's END can
        // already be tied to it.
        int rightViewId = View.generateViewId();

        TextView leftTextView = new TextView(this);
        leftTextView.setId(View.generateViewId());
        leftTextView.setTextSize(12);
        leftTextView.setSingleLine(true);
        leftTextView.setTextColor(textColorBlack);
        layout.addView(leftTextView);

        constraintSet.connect(leftTextView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);

        if(lastLeftViewId == 0) {
            constraintSet.connect(leftTextView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        }
        else {
            // Later rows sit textSpacing below the previous anchor. For example, the second row's
            // top equals the first left label's bottom plus 36 px at density 3.0.
            constraintSet.connect(leftTextView.getId(), ConstraintSet.TOP, lastLeftViewId, ConstraintSet.BOTTOM, textSpacing);
        }

        constraintSet.connect(leftTextView.getId(), ConstraintSet.END, rightViewId, ConstraintSet.START);
        // MATCH_CONSTRAINT between parent start and the value makes the single-line label take the
        // remaining width, so a long name is cut off instead of pushing the value aside.
        constraintSet.constrainWidth(leftTextView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.constrainHeight(leftTextView.getId(), ConstraintSet.WRAP_CONTENT);

        TextView rightTextView = new TextView(this);
        rightTextView.setId(rightViewId);
        rightTextView.setTextSize(12);
        rightTextView.setTextColor(textColorBlack);
        layout.addView(rightTextView);

        constraintSet.connect(rightTextView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        // The value shares the label's top edge, so both texts start on the same line.
        constraintSet.connect(rightTextView.getId(), ConstraintSet.TOP, leftTextView.getId(), ConstraintSet.TOP);
        constraintSet.constrainWidth(rightTextView.getId(), ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainHeight(rightTextView.getId(), ConstraintSet.WRAP_CONTENT);

        return new View[]{ leftTextView, rightTextView };
    }

    @Override
    public void onClick(View v) {
        // Each of the three section toggles decides by the current visibility and mirrors it in
        // the selected flag, which the show methods read back on reload.
        int viewId = v.getId();
        if(viewId == R.id.tv_paid_amount) { // 已支付展开折叠项
            if(paidAmountLayout.getVisibility() != View.VISIBLE) { // 展开
                paidAmountLayout.setVisibility(View.VISIBLE);
                paidAmountView.setSelected(true);
            }
            else { // 折叠
                paidAmountLayout.setVisibility(View.GONE);
                paidAmountView.setSelected(false);
            }
        }
        else if(viewId == R.id.tv_refund_amount) { // 退回费用展开折叠项
            if(refundAmountLayout.getVisibility() != View.VISIBLE) { // 展开
                refundAmountLayout.setVisibility(View.VISIBLE);
                refundAmountView.setSelected(true);
            }
            else { // 折叠
                refundAmountLayout.setVisibility(View.GONE);
                refundAmountView.setSelected(false);
            }
        }
        else if(viewId == R.id.tv_billing_method) { // 计费方式展开折叠项
            if(billingMethodLayout.getVisibility() != View.VISIBLE) { // 展开
                billingMethodLayout.setVisibility(View.VISIBLE);
                billingMethodView.setSelected(true);
            }
            else { // 折叠
                billingMethodLayout.setVisibility(View.GONE);
                billingMethodView.setSelected(false);
            }
        }
        else if(viewId == R.id.btn_go_charge) { // 立即充值
            // Only when the debt list is an ArrayList is it passed on, because the arrears screen
            // takes that type; any other list type, null included, makes the tap do nothing. The
            // support flag sent is true only for a self order that also supports the given rule.
            ServiceGateway gateway = ActivityRouter.getService();
            if(gateway != null) {
                if(orderDetail.getDebtDetails() instanceof ArrayList){
                    HashMap<String, String> map = new HashMap<>(1);
                    map.put("from", "分时费用明细");
                    Statistics.INSTANCE.appExperienceEvent(mActivity, "order_arrears_pay", map);
                    gateway.go2arrearsMoney(CostDetailActivity.this, orderNo, orderDetail.getLimitAmount(), orderDetail.getDebtAmountTotal(), (ArrayList) orderDetail.getDebtDetails(), true, orderDetail.isSelfOrder() && orderDetail.isSupportGivenRule(), orderDetail.getFreeDepositType(), orderDetail.getOrderManageType(), REQUEST_ARREARS_PAY);
                }
            }
        }
        else if(viewId == R.id.tv_cost_doubt) { // 费用有疑问
            // Needs a loaded order with a number. The query carries order number, feedback sign,
            // business type, the source "app" and, when cached, the customer phone, and the page
            // opens through the router's web view.
            if(orderDetail != null && !TextUtils.isEmpty(orderDetail.getOrderNo())) {
                ServiceGateway gateway = ActivityRouter.getService();
                if(gateway != null) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("orderNo", orderDetail.getOrderNo());
                    map.put("feedbackSign", orderDetail.getFeedbackSign());
                    map.put("businessType", orderDetail.getBusinessType());
                    map.put("from", "app");

                    String cus = SpUtil.getCache(mActivity, "sp_cache_key_customer_phone");
                    if(!TextUtils.isEmpty(cus)){
                        map.put("phone", cus);
                    }

                    gateway.go2h5(this, UrlUtils.buildUrl("https://m.carshare.example/app/costStatement/index.html", map));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results from the two known request codes count. Other screens and cancelled
        // results leave the page unchanged.
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == REQUEST_ARREARS_PAY || requestCode == REQUEST_REIMBURSE) {
                // Posts a LabelHolder event for other subscribers, then hides the content until
                // the quieter reload without a dialog fills it again.
                EventBus.getDefault().post(new LabelHolder());
                scrollView.setVisibility(View.GONE);
                loadOrderDetail(false);
            }
        }
    }

    @Override
    public void finish() {
        // Returns the latest loaded order to the caller as "mTripOrderBean" with RESULT_OK. If
        // nothing ever loaded, no result is set and the caller gets the default result.
        if(orderDetail != null) {
            Intent data = new Intent();
            data.putExtra("mTripOrderBean", orderDetail);
            setResult(Activity.RESULT_OK, data);
        }
        super.finish();
    }
}

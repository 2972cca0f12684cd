/*
 * Shows the bill for one order passed in through the launching Intent: the total receivable
 * amount, an optional mileage warning, and three sections of fee rows built in code for basic,
 * other and discount fees. The order object is read once in onCreate and kept in a field. An
 * EventBus subscription is registered after loading; it replaces the order's feedback sign
 * whenever a ContentHolder event arrives on the main thread. Tapping the cost-question text opens
 * an H5 cost-statement page whose query carries the order number and that latest feedback sign.
 */
package cn.com.gallelia.fszl.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.event.ContentHolder;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.NumberFormatUtils;
import app.util.UrlUtils;
import qhzc.zendalia.com.model.GetOrderDetailResp;

/**
 * 账单
 */
public class CostDetailActivity2 extends BaseActivity implements View.OnClickListener {

    private TextView mileageWarningView;
    private TextView costView;
    private LinearLayout baseFeeLayout;
    private LinearLayout otherFeeLayout;
    private LinearLayout discountFeeLayout;

    private TextView costDoubtView;

    /**
     * Order read from the Intent extra. When the extra is missing it stays null, so no amounts or
     * fee rows are filled in and the cost-question tap does nothing.
     */
    private GetOrderDetailResp orderDetail;
    /**
     * These style values are filled by initStyleValues and stay 0 until it runs, so it must run
     * before any addFeeItems call.
     */
    private int dividerColor;
    private int blackColor;
    private int baseColor;
    private int itemMargin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_cost_detail2);
        // Views must be bound before loadOrderDetail, which writes the order data into them.
        bindViews();
        loadOrderDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContentHolder event) {
        if (null != orderDetail) {
            // Updates only the in-memory order, so the new sign is sent the next time the
            // cost-question page is opened.
            orderDetail.setFeedbackSign(event.getContent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded register in loadOrderDetail, so unregister runs only for a
        // registered instance.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void bindViews() {
        mileageWarningView = (TextView) findViewById(R.id.marqueeView);

        costView = (TextView) findViewById(R.id.tv_cost);

        baseFeeLayout = (LinearLayout) findViewById(R.id.ll_base_fee);
        otherFeeLayout = (LinearLayout) findViewById(R.id.ll_other_fee);
        discountFeeLayout = (LinearLayout) findViewById(R.id.ll_discount_fee);

        costDoubtView = (TextView) findViewById(R.id.tv_cost_doubt);
        costDoubtView.setOnClickListener(this);
    }

    private void loadOrderDetail() {
        Intent intent = getIntent();
        if (intent != null) {
            orderDetail = (GetOrderDetailResp) intent.getSerializableExtra("GetOrderDetailResp");
            if (orderDetail != null) {
                // The warning view keeps the visibility set in the layout unless the order carries
                // warning text.
                if (!TextUtils.isEmpty(orderDetail.getMileageExceptionWarningInfo())) {
                    //滚动报错
                    mileageWarningView.setVisibility(View.VISIBLE);
                    mileageWarningView.setText(orderDetail.getMileageExceptionWarningInfo());
                }

                //总金额
                String totalAmount = NumberFormatUtils.formatAtMostSixDecimals(orderDetail.getReceivableAmount());
                costView.setText(totalAmount);

                //刷新费用布局
                initStyleValues();
                addFeeItems(baseFeeLayout, orderDetail.getOrderBasicAmountDetail(), false);
                addFeeItems(otherFeeLayout, orderDetail.getOrderOtherAmountDetail(), false);
                addFeeItems(discountFeeLayout, orderDetail.getOrderDiscountAmountDetail(), true);
            }
        }

        // Reached whether or not an order was passed, so every instance listens for feedback-sign
        // events until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initStyleValues() {
        Resources res = getResources();
        dividerColor = ContextCompat.getColor(mActivity, R.color.divider_line);
        blackColor = ContextCompat.getColor(mActivity, R.color.color_black);
        baseColor = ContextCompat.getColor(mActivity, R.color.color_base);
        // This is 8dp in pixels: at density 2.0 each fee row gets a 16px top margin.
        itemMargin = (int) (8 * res.getDisplayMetrics().density);
    }

    private void addFeeItems(ViewGroup parentLayout, List<GetOrderDetailResp.FeeBean> list, boolean isDiscountFee) {
        // A null or empty list leaves the section with the visibility set in the layout and adds
        // no rows.
        if (null != list && list.size() > 0) {
            parentLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < list.size(); i++) {
                GetOrderDetailResp.FeeBean feeBean = list.get(i);

                /** 每个费用项的跟布局 */
                RelativeLayout feeItemLayout = new RelativeLayout(this);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llp.topMargin = itemMargin;
                feeItemLayout.setLayoutParams(llp);

                /** 费用项名称，居左布局 */
                RelativeLayout.LayoutParams feeNameParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                TextView nameTextView = new TextView(this);
                nameTextView.setTextSize(13);
                nameTextView.setText(feeBean.getFeeName());
                nameTextView.setTextColor(blackColor);
                feeNameParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Keeps the name to the left of the view with id 1, which is the amount view
                // created below, so a long name cannot run under the amount. The id only needs to
                // be unique within each row's RelativeLayout, and -1 is RelativeLayout.TRUE.
                feeNameParam.addRule(RelativeLayout.LEFT_OF, 1);
                feeNameParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                feeItemLayout.addView(nameTextView, feeNameParam);

                /** 费用项金额数值，居右布局 */
                RelativeLayout.LayoutParams feeValueParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                TextView feeValueTextView = new TextView(this);
                feeValueTextView.setId(1);
                feeValueTextView.setTextSize(13);
                // When the formatter falls back to the "" default, the row shows only "¥ ". For a
                // discount row where the fee formats as 12.5, the text becomes "-¥ 12.5" in
                // baseColor instead of black.
                String moneyStr = "¥ " + NumberFormatUtils.formatAtMostSixDecimalsOrDefault(feeBean.getFee(), "");
                int moneyColor = blackColor;
                if (isDiscountFee) {
                    moneyStr = "-" + moneyStr;
                    moneyColor = baseColor;
                }
                feeValueTextView.setText(moneyStr);
                feeValueTextView.setTextColor(moneyColor);
                feeValueParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                feeValueParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                feeItemLayout.addView(feeValueTextView, feeValueParam);

                /** 将费用项布局加入总布局 */
                parentLayout.addView(feeItemLayout);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cost_doubt) {
            //费用疑问
            if (null != orderDetail && !TextUtils.isEmpty(orderDetail.getOrderNo())) {
                ServiceGateway navigator = ActivityRouter.getService();
                if (navigator != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("orderNo", orderDetail.getOrderNo());
                    // The sign sent here may have been replaced by a ContentHolder event since the
                    // activity opened.
                    map.put("feedbackSign", orderDetail.getFeedbackSign());
                    map.put("businessType", "1");
                    map.put("from", "app");
                    navigator.go2h5(CostDetailActivity2.this, UrlUtils.appendParams("https://m.carshare.example/app/costStatement/index.html", map));
                }
            }
        }
    }
}

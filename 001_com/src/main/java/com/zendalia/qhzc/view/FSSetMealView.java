/*
 * Renders the fee breakdown of a SharePriceRuleBean: base fee, hourly regardless-franchise fee,
 * free-minute and capping notes, and per-period minute prices. It also shows per-period kilometre
 * prices when any is above zero, plus an enterprise discount row. setDatas stores the rule, city
 * number and enterprise benefits, then refreshFees rebuilds the texts from them. The
 * enterpriseSelected flag is passed into each price getter. Toggling the enterprise row, directly
 * or through its confirmation dialog, reruns refreshFees to switch between plain and discounted
 * prices. Help taps show description texts cached by the last setDatas or refresh.
 */
package com.zendalia.qhzc.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.ui.activity.WebviewActivity;

import java.math.BigDecimal;

import app.umeng.Statistics;

import qhzc.zendalia.com.model.EnterpriseBenefitsBean;
import qhzc.zendalia.com.model.PeakPricingRuleBean;
import qhzc.zendalia.com.model.SharePriceRuleBean;
import qhzc.zendalia.com.util.DialogUtils;
import app.util.HtmlTextUtils;
import app.util.NumberFormatUtils;
import app.util.UrlUtils;
import qhzc.zendalia.com.widget.CommonDialog;
import qhzc.zendalia.com.widget.CustomDialog;

public class FSSetMealView extends ConstraintLayout {

    private TextView baseFeeText;
    private TextView baseFeeFlagText;
    private TextView cappingFeeText;
    private TextView timeFeeFlagText;
    private TextView timeFeeText;
    private TextView mileageFeeText;
    private TextView mileageFeeFlagText;

    private TextView regardlessFranchiseText;
    private ImageView regardlessFranchiseIcon;

    private TextView acrossAreaPriceText;

    private DepositWayView depositWayView;
    private ConstraintLayout enterpriseLayout;
    private TextView enterpriseText;
    private CheckBox enterpriseCheckBox;

    /**
     * Null until setDatas receives a non-null rule; refreshFees does nothing while it is null.
     */
    private SharePriceRuleBean sharePriceRule;
    private EnterpriseBenefitsBean enterpriseBenefits;
    /**
     * Passed to every price getter in refreshFees to choose discounted prices; kept in step with
     * the selected state of enterpriseCheckBox and enterpriseLayout.
     */
    private boolean enterpriseSelected;
    private String cityNo;
    /**
     * Set by setDatas; the help icon tap shows a dialog only when this is non-empty.
     */
    private String regardlessFranchiseDesc;
    /**
     * Refreshed on each refreshFees call; the time-fee help tap shows a dialog only when this is
     * non-empty.
     */
    private String fixedFeeRuleDesc;


    public FSSetMealView(Context context) {
        this(context, null);
    }

    public FSSetMealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_fs_set_meal, this);

        baseFeeText = findViewById(R.id.tv_base_fee);
        baseFeeFlagText = findViewById(R.id.tv_base_fee_flag);
        cappingFeeText = findViewById(R.id.tv_capping_fee);
        timeFeeFlagText = findViewById(R.id.tv_time_fee_flag);
        timeFeeText = findViewById(R.id.tv_time_fee);
        mileageFeeText = findViewById(R.id.tv_mileage_fee);
        mileageFeeFlagText = findViewById(R.id.tv_mileage_fee_flag);
        regardlessFranchiseText = findViewById(R.id.tv_wyfwf);
        regardlessFranchiseIcon = findViewById(R.id.iv_wyfwf);
        acrossAreaPriceText = findViewById(R.id.tv_across_area_price);
        depositWayView = findViewById(R.id.depositWayView);
        enterpriseLayout = findViewById(R.id.cl_enterprise);
        enterpriseText = findViewById(R.id.tv_enterprise);
        enterpriseCheckBox = findViewById(R.id.cb_enterprise);

        acrossAreaPriceText.setOnClickListener(this::onAcrossAreaClick);
        regardlessFranchiseIcon.setOnClickListener(this::onRegardlessFranchiseClick);
        enterpriseCheckBox.setOnClickListener(this::onEnterpriseClick);
        timeFeeFlagText.setOnClickListener(this::onTimeFeeFlagClick);
        // The deposit view starts hidden; callers reach it through getDepositWayView.
        depositWayView.setVisibility(GONE);
    }

    private void onAcrossAreaClick(View v) {
        Statistics.INSTANCE.orderEvent(getContext(), "another_city_calculator");
        // Falls back to an empty string when no city number is set, so the URL always carries the
        // cityNo parameter.
        String cityno = !TextUtils.isEmpty(cityNo) ? cityNo : "";
        Intent intent = new Intent(getContext(), WebviewActivity.class);
        intent.putExtra(Constans.WEB_URL, UrlUtils.appendParam("https://m.carrental.example/app/priceCalculator/", "cityNo", cityno));
        getContext().startActivity(intent);
    }

    private void onRegardlessFranchiseClick(View v) {
        if (!TextUtils.isEmpty(regardlessFranchiseDesc)) {
            DialogUtils.showAlertDialog(getContext(), "无忧服务费费用解释", regardlessFranchiseDesc,
                    "我知道了", null);
        }
    }

    private void onEnterpriseClick(View v) {
        // Selection is tracked through setSelected on the box and row, not the CheckBox check
        // state. Turning it on when a discount description exists asks first and applies only on
        // confirm, so cancelling leaves it off. Turning it off is immediate.
        if (!enterpriseCheckBox.isSelected()) {
            if (enterpriseBenefits != null && !TextUtils.isEmpty(enterpriseBenefits.getDiscountDesc(true))) {
                DialogUtils.showConfirmDialog(getContext(), enterpriseBenefits.getDiscountDesc(true),
                        "取消", "选择", null, this::onEnterpriseDialogConfirm);
            } else {
                enterpriseSelected = true;
                enterpriseCheckBox.setSelected(true);
                enterpriseLayout.setSelected(true);
                refreshFees();
            }
        } else {
            enterpriseSelected = false;
            enterpriseCheckBox.setSelected(false);
            enterpriseLayout.setSelected(false);
            refreshFees();
        }
    }

    /**
     * Applies the same three state changes and refresh as the direct path in onEnterpriseClick.
     */
    private void onEnterpriseDialogConfirm(CustomDialog dialog, View v) {
        enterpriseSelected = true;
        enterpriseCheckBox.setSelected(true);
        enterpriseLayout.setSelected(true);
        refreshFees();
    }

    private void onTimeFeeFlagClick(View v) {
        Statistics.INSTANCE.appExperienceEvent(getContext(), "FSOrderTimeLengthFeeCap_Des");
        // Matches the refresh rule that shows the help icon only when this text exists.
        if (!TextUtils.isEmpty(fixedFeeRuleDesc)) {
            new CommonDialog.Builder(getContext()).setTitle("时长费封顶规则")
                    .setMessage(fixedFeeRuleDesc).setCancelable(true)
                    .setPositiveButton("我知道了", null).show();
        }
    }

    public void setDatas(SharePriceRuleBean sharePriceRuleBean, String cityno, EnterpriseBenefitsBean enterprise) {
        // A null rule is ignored and the previous display stays.
        if (sharePriceRuleBean == null) return;
        this.sharePriceRule = sharePriceRuleBean;
        this.enterpriseBenefits = enterprise;
        // An earlier enterprise choice survives a new setDatas only while the benefits carry an
        // enterprise id; otherwise it is cleared so discounted prices stop being used.
        if (enterprise == null || TextUtils.isEmpty(enterprise.getEnterpriseId())) {
            enterpriseSelected = false;
            enterpriseCheckBox.setSelected(false);
            enterpriseLayout.setSelected(false);
        }
        this.cityNo = cityno;
        regardlessFranchiseDesc = sharePriceRuleBean.getRegardlessFranchiseDesc();
        refreshFees();
    }

    // 更新费用显示
    private void refreshFees() {
        if (sharePriceRule == null) {
            return;
        }

        try {
            // Formatting falls back to "0", so a missing fee hides the row. For example, "12.5" is
            // above zero and shows "12.5元", while "0" hides both base views; text BigDecimal
            // cannot parse lands in the catch and hides them too.
            String baseFee = NumberFormatUtils.formatAtMostSixDecimalsOrDefault(sharePriceRule.getBaseFee(enterpriseSelected), "0");
            if (new BigDecimal(baseFee).compareTo(BigDecimal.ZERO) > 0) {
                baseFeeText.setVisibility(VISIBLE);
                baseFeeFlagText.setVisibility(VISIBLE);
                String baseFeeStr = "<font color=#0692fe>" + baseFee + "</font>元";
                HtmlTextUtils.setHtmlText(baseFeeText, baseFeeStr);
            } else {
                baseFeeText.setVisibility(GONE);
                baseFeeFlagText.setVisibility(GONE);
            }

        } catch (Exception e) {
            baseFeeText.setVisibility(GONE);
            baseFeeFlagText.setVisibility(GONE);
        }

        // Always shown, formatted to at most two decimals, per hour.
        String regardlessFranchise = "<font color=#0692fe>" + NumberFormatUtils.formatAtMostTwoDecimalsOrSelf(sharePriceRule.getRegardlessFranchise())
                + "</font>元/小时";
        HtmlTextUtils.setHtmlText(regardlessFranchiseText, regardlessFranchise);

        // Four cases, taking minutes "10" and description "X": both give "(免费10分钟，X)"; only
        // minutes gives "(免费10分钟)"; only the description gives "(X)"; neither hides the text.
        if (!TextUtils.isEmpty(sharePriceRule.getFreeMinutes())) {
            String cappingStrTmp = "";
            if (!TextUtils.isEmpty(sharePriceRule.getFixedFeeDesc())) {
                cappingStrTmp = "(免费" + sharePriceRule.getFreeMinutes() + "分钟，" + sharePriceRule.getFixedFeeDesc() + ")";
            } else {
                cappingStrTmp = "(免费" + sharePriceRule.getFreeMinutes() + "分钟)";
            }
            cappingFeeText.setText(cappingStrTmp);
            cappingFeeText.setVisibility(VISIBLE);
        } else if (!TextUtils.isEmpty(sharePriceRule.getFixedFeeDesc())) {
            String cappingStr = "(" + sharePriceRule.getFixedFeeDesc() + ")";
            cappingFeeText.setText(cappingStr);
            cappingFeeText.setVisibility(VISIBLE);
        } else {
            cappingFeeText.setVisibility(GONE);
        }

        // Cached for onTimeFeeFlagClick; the help icon and the flag's enabled state follow whether
        // it is empty.
        fixedFeeRuleDesc = sharePriceRule.getFixedFeeRuleDesc();
        if (!TextUtils.isEmpty(fixedFeeRuleDesc)) {
            Drawable drawable = getResources().getDrawable(R.drawable.ldy_icon_help_small);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // 4dp padding converted with the display density, e.g. density 3 gives 12 px.
            timeFeeFlagText.setCompoundDrawablePadding((int) (getResources().getDisplayMetrics().density * 4f));
            timeFeeFlagText.setCompoundDrawables(null, null, drawable, null);
            timeFeeFlagText.setEnabled(true);
        } else {
            timeFeeFlagText.setCompoundDrawablePadding(0);
            timeFeeFlagText.setCompoundDrawables(null, null, null, null);
            timeFeeFlagText.setEnabled(false);
        }

        String timeFeeStr = "";
        // One line per peak period, joined by <br>, each as "(period) price元/分钟", with "-.-" when
        // the price cannot be formatted. With no rules the text is set to an empty string.
        if (sharePriceRule.getPeakHourPricingRule() != null && sharePriceRule.getPeakHourPricingRule().size() > 0) {
            for (int j = 0; j < sharePriceRule.getPeakHourPricingRule().size(); j++) {
                if (j != 0) {
                    timeFeeStr += "<br>";
                }
                PeakPricingRuleBean peakPricingRuleBean = sharePriceRule.getPeakHourPricingRule().get(j);
                String timeFeeMinuteStr = NumberFormatUtils.formatMinTwoDecimalsOrDefault(peakPricingRuleBean.getPriceOfMinute(enterpriseSelected), "-.-");
                timeFeeStr += "(" + peakPricingRuleBean.getPeriod() + ")" + " <font color=#0692fe>"
                        + timeFeeMinuteStr + "</font>元/分钟";
            }
        }
        HtmlTextUtils.setHtmlText(timeFeeText, timeFeeStr);

        // The mileage row appears only if at least one period's km price, formatted with default
        // "0", is above zero. The loop stops at the first such price.
        boolean isShowKmFee = false;
        if (sharePriceRule.getPeakHourKmPricingRule() != null
                && sharePriceRule.getPeakHourKmPricingRule().size() > 0) {
            for (int i = 0; i < sharePriceRule.getPeakHourKmPricingRule().size(); i++) {
                String feePrice = NumberFormatUtils.formatMinTwoDecimalsOrDefault(sharePriceRule.getPeakHourKmPricingRule()
                        .get(i).getPriceOfKm(enterpriseSelected), "0");
                if (new BigDecimal(feePrice).compareTo(BigDecimal.ZERO) > 0) {
                    isShowKmFee = true;
                    break;
                }
            }
        }
        if (isShowKmFee) {
            mileageFeeText.setVisibility(VISIBLE);
            mileageFeeFlagText.setVisibility(VISIBLE);

            String mileageFeeStr = "";
            // Once shown, every period is listed, zero-priced ones included, with "-.-" for a
            // price that cannot be formatted.
            for (int k = 0; k < sharePriceRule.getPeakHourKmPricingRule().size(); k++) {
                if (k != 0) {
                    mileageFeeStr += "<br>";
                }
                PeakPricingRuleBean peakKmPricingRuleBean = sharePriceRule.getPeakHourKmPricingRule().get(k);
                String mileagePriceStr = NumberFormatUtils.formatMinTwoDecimalsOrDefault(peakKmPricingRuleBean.getPriceOfKm(enterpriseSelected), "-.-");
                mileageFeeStr += "(" + peakKmPricingRuleBean.getPeriod() + ")" + " <font color=#0692fe>"
                        + mileagePriceStr + "</font>元/公里";
            }

            HtmlTextUtils.setHtmlText(mileageFeeText, mileageFeeStr);
        } else {
            mileageFeeText.setVisibility(GONE);
            mileageFeeFlagText.setVisibility(GONE);
        }

        // The row is shown only when an enterprise id exists, and the discount string is inserted
        // as given before "折".
        if (enterpriseBenefits != null && !TextUtils.isEmpty(enterpriseBenefits.getEnterpriseId())) {
            enterpriseLayout.setVisibility(VISIBLE);
            String discountStr = "企业用车<font color=#0692fe>"
                    + enterpriseBenefits.getDiscountStr() + "</font>折";
            HtmlTextUtils.setHtmlText(enterpriseText, discountStr);
        } else {
            enterpriseLayout.setVisibility(GONE);
        }

    }

    public DepositWayView getDepositWayView() {
        return depositWayView;
    }

    /**
     * True only when the row is visible and the box is selected, so a selection left over while
     * the row is hidden reads as false.
     */
    public boolean isEnterpriseSelected() {
        return enterpriseLayout.getVisibility() == VISIBLE && enterpriseCheckBox.isSelected();
    }

}

/*
 * Shows one bookable car model as a card. setDatas fills the picture, name, feature text and
 * pricing from the model's SharePriceRuleBean, or placeholder prices when it has none, and stores
 * both beans. Tapping the inner clickable layout opens login when the user is not logged in,
 * otherwise the confirm-order screen with both beans as extras. setStatus shows or hides that
 * layout, so only a selected card can be tapped through.
 */
package com.zendalia.qhzc.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.AppUtils2;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.ui.activity.FSBookConfirmOrderActivity;
import com.zendalia.qhzc.ui.usercenter.login.LoginPreActivity;

import qhzc.zendalia.com.model.CarStockResultResp;
import qhzc.zendalia.com.model.PeakPricingRuleBean;
import qhzc.zendalia.com.model.SharePriceRuleBean;
import app.util.HtmlTextUtils;
import app.util.NumberFormatUtils;

public class FSBookCarListView extends ConstraintLayout {
    private ImageView carPic;
    private TextView carModelName;
    private TextView carModelDesc;
    private TextView minFee;
    private TextView baseFee;
    private TextView freeTimeFee;
    private TextView timeFee;
    private TextView mileageFee;
    private ConstraintLayout clickLayout;
    private CarStockResultResp.CarModelBean carModelBean;
    private SelectCarBean selectCarBean;

    public FSBookCarListView(Context context) {
        this(context, null);
    }

    public FSBookCarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root adds the layout's views as children of this view, which lets
        // bindViews find them, so bindViews must run after it.
        LayoutInflater.from(context).inflate(R.layout.view_fs_book_car_list, this);
        setBackgroundResource(R.drawable.pub_bg_white_14);
        bindViews();
    }

    private void bindViews() {
        carPic = findViewById(R.id.iv_car_pic);
        carModelName = findViewById(R.id.tv_car_model);
        carModelDesc = findViewById(R.id.tv_car_model_desc);
        minFee = findViewById(R.id.tv_min_fee);
        baseFee = findViewById(R.id.tv_base_fee);
        freeTimeFee = findViewById(R.id.tv_free_time_fee);
        timeFee = findViewById(R.id.tv_time_fee);
        mileageFee = findViewById(R.id.tv_mileage_fee);
        clickLayout = findViewById(R.id.constraintLayout);
        clickLayout.setOnClickListener(v -> {
            gotoConfirmOrder(v);
        });
    }

    /**
     * Both branches start an activity from the view's context. Any exception, including one from a
     * failed start, is printed and the tap is ignored.
     */
    private void gotoConfirmOrder(View view) {
        try {
            if (!AppUtils2.isLogin(getContext())) {
                getContext().startActivity(new Intent(getContext(), LoginPreActivity.class));
                return;
            }
            Intent intent = new Intent(getContext(), FSBookConfirmOrderActivity.class);
            // 车型费用信息
            intent.putExtra("car_fee_info", carModelBean);
            intent.putExtra("base_order_info", selectCarBean);
            getContext().startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With a null modelBean the views keep what they showed before, but both stored beans are
     * still replaced, so a later tap sends the new, possibly null, values.
     */
    public void setDatas(CarStockResultResp.CarModelBean modelBean, SelectCarBean carBean) {
        if (modelBean != null) {
            setCarDatas(modelBean);
            if (modelBean.getSharePriceRule() != null) {
                setFeeDatas(modelBean.getSharePriceRule());
            } else {
                resetFeeViews();
            }
        }
        this.carModelBean = modelBean;
        this.selectCarBean = carBean;
    }

    private void setCarDatas(@NonNull CarStockResultResp.CarModelBean modelBean) {
        // The cast requires the view to be created with an Activity context.
        AppUtils2.loadImage(modelBean.getModelPic(), carPic, (Activity) getContext());
        carModelName.setText(modelBean.getCarModelAcronym());
        carModelDesc.setText(modelBean.getFeatureName());
    }

    /**
     * Builds HTML strings whose prices appear larger in blue. A missing price is shown as "-.-"
     * through the formatter's default argument.
     */
    private void setFeeDatas(@NonNull SharePriceRuleBean sharePriceRuleBean) {
        // 分钟单价
        String mText = "<big><font color=#0692fe>"
                + NumberFormatUtils.formatMinTwoDecimalsOrDefault(sharePriceRuleBean.getPriceOfMinute(false), "-.-")
                + "</font></big>元/分钟";
        HtmlTextUtils.setHtmlText(minFee, mText);
        // 起步费
        String bText = "<big><font color=#0692fe>" + NumberFormatUtils.formatAtMostSixDecimalsOrDefault(sharePriceRuleBean.getBaseFee(false), "-.-") + "</font></big>元";
        HtmlTextUtils.setHtmlText(baseFee, bText);
        // 免费时间
        if (!TextUtils.isEmpty(sharePriceRuleBean.getFreeMinutes()) && !TextUtils.equals("0", sharePriceRuleBean.getFreeMinutes())) {
            String fText = "(免费" + sharePriceRuleBean.getFreeMinutes() + "分钟)";
            freeTimeFee.setText(fText);
            freeTimeFee.setVisibility(VISIBLE);
        } else {
            freeTimeFee.setVisibility(GONE);
        }
        // 分时段分钟价格
        String tText = "";
        String mtText = "";
        // Each peak rule becomes one line, joined with <br>. For example, two rules give "period1
        // price元/分钟<br>period2 price元/分钟". With no rules the text stays empty and the view is
        // cleared.
        if (sharePriceRuleBean.getPeakHourPricingRule() != null && sharePriceRuleBean.getPeakHourPricingRule().size() > 0) {
            for (int i = 0; i < sharePriceRuleBean.getPeakHourPricingRule().size(); i++) {
                if (i != 0) {
                    tText = tText + "<br>";
                }
                PeakPricingRuleBean rule = sharePriceRuleBean.getPeakHourPricingRule().get(i);
                String tPrice = NumberFormatUtils.formatMinTwoDecimalsOrDefault(rule.getPriceOfMinute(false), "-.-");
                tText = tText + rule.getPeriod() + "　<big><font color=#0692fe>" + tPrice + "</font></big>元/分钟";
            }
        }
        HtmlTextUtils.setHtmlText(timeFee, tText);
        // 分时段里程价格
        if (sharePriceRuleBean.getPeakHourKmPricingRule() != null && sharePriceRuleBean.getPeakHourKmPricingRule().size() > 0) {
            for (int i = 0; i < sharePriceRuleBean.getPeakHourKmPricingRule().size(); i++) {
                if (i != 0) {
                    mtText = mtText + "<br>";
                }
                PeakPricingRuleBean rule = sharePriceRuleBean.getPeakHourKmPricingRule().get(i);
                String kmPrice = NumberFormatUtils.formatMinTwoDecimalsOrDefault(rule.getPriceOfKm(false), "-.-");
                mtText = mtText + rule.getPeriod() + "　<big><font color=#0692fe>" + kmPrice + "</font></big>元/公里";
            }
        }
        HtmlTextUtils.setHtmlText(mileageFee, mtText);
    }


    /**
     * Sets plain-text placeholders without the HTML styling when the model has no price rule, so
     * prices from a previous model do not remain.
     */
    private void resetFeeViews() {
        // 分钟单价
        minFee.setText("-.-元/分钟");
        // 起步费
        baseFee.setText("-.-元");
        // 免费时间
        freeTimeFee.setText("");
        freeTimeFee.setVisibility(GONE);
        // 分时段分钟价格与里程价格
        timeFee.setText("");
        mileageFee.setText("");
    }

    /**
     * Hiding clickLayout removes the tap target, so unselected cards cannot open the order screen.
     * minFee's selected state follows the same flag.
     */
    public void setStatus(boolean selected) {
        if (selected) {
            clickLayout.setVisibility(VISIBLE);
        } else {
            clickLayout.setVisibility(GONE);
        }
        minFee.setSelected(selected);
    }
}

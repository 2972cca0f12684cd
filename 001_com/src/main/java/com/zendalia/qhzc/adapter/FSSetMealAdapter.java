/*
 * Lists time-share pricing: one row for the per-minute and per-kilometre rule, followed by one row
 * per hour package inside that rule. setPriceRule rebuilds the whole list from a single
 * SharePriceRuleBean and keeps the bean for getPriceRule. The factory maps each bean class to its
 * layout id, which is also the view type, and each holder builds its price text as HTML and
 * reflects the unit's selected flag.
 */
package com.zendalia.qhzc.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.adapter.MultiTypeAdapter;
import qhzc.zendalia.com.adapter.MultiTypeFactory;
import qhzc.zendalia.com.bean.MultiTypeUnit;
import qhzc.zendalia.com.model.HourPackageRuleBean;
import qhzc.zendalia.com.model.SharePriceRuleBean;
import app.util.HtmlTextUtils;

/**
 * describe ： 分时套餐列表适配器
 */
public class FSSetMealAdapter extends MultiTypeAdapter {

    /**
     * Last value given to setPriceRule, null included.
     */
    private SharePriceRuleBean priceRule;

    public FSSetMealAdapter() {
        // The layout id doubles as the view type, so the two methods below must use the same ids;
        // beans of other classes throw UnknownError.
        super(null, new MultiTypeFactory() {
            @Override
            public int getViewType(Object dataBean) {
                if (dataBean instanceof SharePriceRuleBean) {
                    return R.layout.item_min_set_meal;
                } else if (dataBean instanceof HourPackageRuleBean) {
                    return R.layout.item_hour_set_meal;
                }
                throw new UnknownError("没有该类型");
            }

            @Override
            public MultiTypeViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType) {
                MultiTypeViewHolder holder = null;
                switch (viewType) {
                    case R.layout.item_hour_set_meal:
                        holder = new HourSetMealViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
                        break;
                    case R.layout.item_min_set_meal:
                        holder = new MinSetMealViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
                        break;
                }
                // Any view type other than the two layout ids ends here.
                if (holder == null) {
                    throw new UnknownError("不支持的类型");
                }
                return holder;
            }
        });
    }

    /**
     * Builds a new list on each call. Example: a rule with two hour packages gives [rule, hour0,
     * hour1], the first unit constructed with true and the rest with false; a null rule gives an
     * empty list and a null getPriceRule.
     */
    public void setPriceRule(@Nullable SharePriceRuleBean priceRule) {
        List<MultiTypeUnit> units = new ArrayList<>();
        this.priceRule = priceRule;
        if (priceRule != null) {
            units.add(new MultiTypeUnit(priceRule,true));
            List<HourPackageRuleBean> packageRuleBeans = priceRule.getHourPackageList();
            if (packageRuleBeans != null && packageRuleBeans.size() > 0) {
                for (int i = 0; i < packageRuleBeans.size();  i++) {
                    units.add(new MultiTypeUnit(packageRuleBeans.get(i),false));
                }
            }
        }
        super.setUnits(units);
    }

    /**
     * May be null when the last rule passed was null.
     */
    public SharePriceRuleBean getPriceRule() {
        return priceRule;
    }

    /**
     * Renders the rule's minute and kilometre prices as one line of HTML.
     */
    public static class MinSetMealViewHolder extends MultiTypeViewHolder<SharePriceRuleBean> {

        @LayoutRes
        public static final int layoutRes = R.layout.item_min_set_meal;

        private final TextView contentText = findView(R.id.tv_content);

        public MinSetMealViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Each price is blanked when it equals zero, then the non-blank parts are joined and " 起"
         * is appended.
         */
        @Override
        public void bindData(MultiTypeUnit dataUnit,SharePriceRuleBean dataBean, int position) {
            itemView.setSelected(dataUnit.isSelected);
            String htmlTxt = "";
            // Text that BigDecimal cannot parse, or null, makes it throw; the exception is ignored
            // and the raw text is kept, where null then counts as empty.
            String timePrice = dataBean.getPriceOfMinute(false);
            try {
                // 0 不展示
                if (new BigDecimal(timePrice).compareTo(BigDecimal.ZERO) == 0) {
                    timePrice = "";
                }
            } catch (Exception e) {
            }
            if (!TextUtils.isEmpty(timePrice)) {
                htmlTxt += "<font color=#0692fe><strong><big><big>" + timePrice + "</big></big></strong></font>元/分钟";
            }
            String kmPrice = dataBean.getPriceOfKm(false);
            try {
                // 0 不展示
                if (new BigDecimal(kmPrice).compareTo(BigDecimal.ZERO) == 0) {
                    kmPrice = "";
                }
            } catch (Exception e) {
            }
            // Example: minute "0.5" and km "0" give 0.5元/分钟 起; "0.5" and "1.2" join as 0.5元/分钟 +
            // 1.2元/公里 起; if both are blank only " 起" remains.
            if (!TextUtils.isEmpty(kmPrice)) {
                if (!TextUtils.isEmpty(htmlTxt)) {
                    htmlTxt += "&nbsp;+&nbsp;";
                }
                htmlTxt += "<font color=#0692fe><strong><big><big>" + kmPrice + "</big></big></strong></font>元/公里";
            }
            htmlTxt += " 起";
            HtmlTextUtils.setHtml(contentText, htmlTxt);
        }
    }

    /**
     * Binds one hour package; its description shows only while the unit is selected.
     */
    public static class HourSetMealViewHolder extends MultiTypeViewHolder<HourPackageRuleBean> {

        @LayoutRes
        public static final int layoutRes = R.layout.item_hour_set_meal;

        private final TextView titleText = findView(R.id.tv_title);
        private final TextView discountText = findView(R.id.tv_discount);
        private final TextView feeText = findView(R.id.tv_fee);
        private final TextView descText = findView(R.id.tv_set_meal_desc);
        private final TextView explainText = findView(R.id.tv_set_meal_explain);

        public HourSetMealViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(MultiTypeUnit dataUnit, HourPackageRuleBean dataBean, int position) {
            titleText.setText(dataBean.getHourPackageName());
            // The discount description shows only when non-empty.
            if (!TextUtils.isEmpty(dataBean.getDiscountAmountDesc())){
                discountText.setText(dataBean.getDiscountAmountDesc());
                discountText.setVisibility(View.VISIBLE);
            }else{
                discountText.setVisibility(View.GONE);
            }
            // The amount is shown as received, without formatting.
            feeText.setText(dataBean.getAmount());

            // The content description is HTML and appears only on the selected row.
            if (!TextUtils.isEmpty(dataBean.getPackageContentDesc())) {
                HtmlTextUtils.setHtml(descText, dataBean.getPackageContentDesc());
                descText.setVisibility(dataUnit.isSelected ? View.VISIBLE : View.GONE);
            }else{
                descText.setVisibility(View.GONE);
            }
            // The explain view is hidden on every bind.
            explainText.setVisibility(View.GONE);
            itemView.setSelected(dataUnit.isSelected);
        }
    }

}

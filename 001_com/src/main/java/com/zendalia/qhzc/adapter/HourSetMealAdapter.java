/*
 * Builds a selectable list of rental pricing options for a RecyclerView on top of
 * MultiTypeAdapter. setListDatas wraps either one hourly-rent bean, or one per-minute pricing rule
 * followed by its hour packages, into MultiTypeUnit entries and passes them to setUnits. The
 * anonymous MultiTypeFactory maps each bean class to a layout resource id, and that same id is the
 * view type, so createViewHolder switches on it to inflate the layout and pick the matching
 * holder. Each holder's bindData writes bean fields into its TextViews and copies the unit's
 * isSelected flag onto the item view's selected state. The beans last passed to setListDatas are
 * kept so callers can read them back.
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
import qhzc.zendalia.com.model.hourRent.HourRentAmountVoBean;
import app.util.HtmlTextUtils;

public class HourSetMealAdapter extends MultiTypeAdapter {


    /**
     * Shows an hourly-rent bean as its hour price, the minimum rental hours rendered as HTML, and
     * a tip text.
     */
    public static class HourRentAmountViewHolder extends MultiTypeViewHolder<HourRentAmountVoBean> {

        @LayoutRes
        public static final int LAYOUT = R.layout.item_hour_set_meal;

        private final TextView tvHourFee;
        private final TextView tvMinRentHours;
        private final TextView tvHourRentTips;

        public HourRentAmountViewHolder(@NonNull View itemView) {
            super(itemView);
            tvHourFee = findView(R.id.tv_hour_fee);
            tvMinRentHours = findView(R.id.tv_min_rent_hours);
            tvHourRentTips = findView(R.id.tv_set_meal_explain);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(MultiTypeUnit multiTypeUnit, HourRentAmountVoBean hourRentAmountVoBean, int position) {
            // A null bean returns without touching the views, so a recycled holder keeps whatever
            // text and selected state it showed before.
            if (hourRentAmountVoBean != null) {
                tvHourFee.setText(String.valueOf(hourRentAmountVoBean.getHourPrice()));
                // Only the hour count is coloured and bold. For example, getMinRentHour 4 renders
                // as the fixed prefix, then "4小时" highlighted, then the "起" suffix.
                String html = "最低租期<font color=#0692FE><strong>" + (hourRentAmountVoBean.getMinRentHour()) + "小时</strong></font>起";
                HtmlTextUtils.setHtmlText(tvMinRentHours, html);
                // A tip from the bean takes precedence. Otherwise the fallback text is built from
                // getTurnDayRentHour: past that many hours the order switches to daily-rent
                // billing.
                if (hourRentAmountVoBean.getHourRentTips() != null) {
                    tvHourRentTips.setText("温馨提示：\n" + hourRentAmountVoBean.getHourRentTips());
                } else {
                    tvHourRentTips.setText("温馨提示：\n实际使用时长超过" + hourRentAmountVoBean.getTurnDayRentHour() + "小时后，订单将自动切换日租方式结算");
                }
                itemView.setSelected(multiTypeUnit.isSelected);
            }
        }

    }

    /**
     * Shows a per-minute pricing rule as up to two highlighted price lines, per minute and per
     * kilometre, followed by " 起".
     */
    public static class MinSetMealViewHolder extends MultiTypeViewHolder<SharePriceRuleBean> {
        @LayoutRes
        public static final int LAYOUT = R.layout.item_min_set_meal;

        private final TextView tvContent;

        public MinSetMealViewHolder(@NonNull View itemView) {
            super(itemView);
            tvContent = findView(R.id.tv_content);
        }

        @Override
        public void bindData(MultiTypeUnit multiTypeUnit, SharePriceRuleBean data, int position) {
            itemView.setSelected(multiTypeUnit.isSelected);
            String html = "";
            //每分钟价格
            String priceOfMinute = data.getPriceOfMinute(false);
            // A price that parses as zero is blanked so its line is dropped. Because compareTo is
            // used, "0.00" also counts as zero, which equals would not. A null or unparsable price
            // throws inside the try and is left unchanged; a null one then counts as empty below.
            try {
                if (new BigDecimal(priceOfMinute).compareTo(BigDecimal.ZERO) == 0) {
                    priceOfMinute = "";
                }
            } catch (Exception ignore) {
            }
            //如果存在按分钟计费
            String billingCycle = "/分钟";
            // An empty cycle or a cycle of "1" keeps the "/分钟" suffix. For example, a cycle of
            // "15" gives "/15分钟".
            if (!TextUtils.isEmpty(data.getBillingCycle())) {
                if (!TextUtils.equals(data.getBillingCycle(), "1")) {
                    billingCycle = "/" + data.getBillingCycle() + "分钟";
                }
            }
            if (!TextUtils.isEmpty(priceOfMinute)) {
                html = "<font color=#0692fe><strong><big><big>" + priceOfMinute + "</big></big></strong></font>元" + billingCycle;
            }

            String priceOfKm = data.getPriceOfKm(false);
            try {
                if (new BigDecimal(priceOfKm).compareTo(BigDecimal.ZERO) == 0) {
                    //不显示
                    priceOfKm = "";
                }
            } catch (Exception ignore) {
            }
            // The kilometre line is joined with <br/> only when a minute line already exists, so a
            // lone kilometre price has no leading break.
            if (!TextUtils.isEmpty(priceOfKm)) {
                if (!TextUtils.isEmpty(html)) {
                    html += "<br/>";
                }
                html += "<font color=#0692fe><strong><big><big>" + priceOfKm + "</big></big></strong></font>元/公里";
            }
            // " 起" is appended in every case, so when both prices are blanked the view shows only
            // that suffix.
            HtmlTextUtils.setHtmlText(tvContent, html + " 起");
        }
    }

    /**
     * Shows one hour package: its name, amount, an optional discount label, and an HTML
     * description that is shown only while the unit is selected.
     */
    public static class HourSetMealViewHolder extends MultiTypeViewHolder<HourPackageRuleBean> {

        @LayoutRes
        public static final int LAYOUT = R.layout.item_fs_hour_set_meal;

        private final TextView tvTitle;
        private final TextView tvFee;
        private final TextView tvDiscount;
        private final TextView tvSetMealDesc;
        private final TextView tvSetMealExplain;

        public HourSetMealViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = findView(R.id.tv_title);
            tvFee = findView(R.id.tv_fee);
            tvDiscount = findView(R.id.tv_discount);
            tvSetMealDesc = findView(R.id.tv_set_meal_desc);
            tvSetMealExplain = findView(R.id.tv_set_meal_explain);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(MultiTypeUnit multiTypeUnit, HourPackageRuleBean hourPackageRuleBean, int position) {
            tvTitle.setText(hourPackageRuleBean.getHourPackageName());
            // An empty discount description hides the label. Both branches set the visibility, so
            // a recycled holder never keeps the previous package's state.
            if (!TextUtils.isEmpty(hourPackageRuleBean.getDiscountAmountDesc())) {
                tvDiscount.setText(hourPackageRuleBean.getDiscountAmountDesc());
                tvDiscount.setVisibility(View.VISIBLE);
            } else {
                tvDiscount.setVisibility(View.GONE);
            }
            tvFee.setText(hourPackageRuleBean.getAmount());

            // The description expands only for the selected unit. Rebinding after a selection
            // change is what shows or collapses it.
            if (!TextUtils.isEmpty(hourPackageRuleBean.getPackageContentDesc())) {
                HtmlTextUtils.setHtmlText(tvSetMealDesc, hourPackageRuleBean.getPackageContentDesc());
                tvSetMealDesc.setVisibility(multiTypeUnit.isSelected ? View.VISIBLE : View.GONE);
            } else {
                tvSetMealDesc.setVisibility(View.GONE);
            }
            // The explanation view is always hidden for hour packages, even though the layout
            // contains it.
            tvSetMealExplain.setVisibility(View.GONE);
            itemView.setSelected(multiTypeUnit.isSelected);
        }
    }

    /**
     * The first constructor argument is passed as null. The factory below ties view types to
     * holders.
     */
    public HourSetMealAdapter() {
        super(null, new MultiTypeFactory() {
            @Override
            public int getViewType(Object item) {
                // Layout resource ids double as view types, so getViewType and createViewHolder
                // must stay in step. Adding a bean type means adding a branch in both.
                if (item instanceof SharePriceRuleBean) {
                    return R.layout.item_min_set_meal;
                } else if (item instanceof HourPackageRuleBean) {
                    return R.layout.item_fs_hour_set_meal;
                } else if (item instanceof HourRentAmountVoBean) {
                    return R.layout.item_hour_set_meal;
                }
                // UnknownError is an Error, not an Exception, so a catch (Exception) around
                // adapter calls will not stop it.
                throw new UnknownError("没有该类型");
            }

            @Override
            public MultiTypeViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType) {
                switch (viewType) {
                    case R.layout.item_fs_hour_set_meal:
                        return new HourSetMealViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
                    case R.layout.item_min_set_meal:
                        return new MinSetMealViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
                    case R.layout.item_hour_set_meal:
                        return new HourRentAmountViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
                    default:
                        throw new UnknownError("不支持的类型");
                }
            }
        });
    }

    private SharePriceRuleBean sharePriceRuleBean;
    private HourRentAmountVoBean hourRentAmountVoBean;

    /**
     * A non-null hourly bean wins: it becomes the single selected unit and the pricing rule is
     * ignored for the list. Otherwise the pricing rule becomes the first, selected unit and each
     * hour package follows unselected. With both null, the list is empty. Both fields are stored
     * as given in every case.
     */
    public void setListDatas(@Nullable SharePriceRuleBean sharePriceRuleBean, HourRentAmountVoBean hourRentAmountVoBean) {
        List<MultiTypeUnit> datas = new ArrayList<>();
        this.sharePriceRuleBean = sharePriceRuleBean;
        this.hourRentAmountVoBean = hourRentAmountVoBean;
        if (hourRentAmountVoBean != null) {
            datas.add(new MultiTypeUnit(hourRentAmountVoBean, true));
        } else if (sharePriceRuleBean != null) {
            datas.add(new MultiTypeUnit(sharePriceRuleBean, true));
            List<HourPackageRuleBean> hourPackageList = sharePriceRuleBean.getHourPackageList();
            // A null or empty package list adds only the base pricing-rule unit.
            if (null != hourPackageList && hourPackageList.size() > 0) {
                for (int i = 0; i < hourPackageList.size(); i++) {
                    datas.add(new MultiTypeUnit(hourPackageList.get(i), false));
                }
            }
        }
        // The new list replaces whatever units the adapter held before.
        setUnits(datas);
    }

    /**
     * Returns the pricing rule last passed to setListDatas, which may be null or may not appear in
     * the list when an hourly bean was also given.
     */
    public SharePriceRuleBean getBaseSetMealBean() {
        return sharePriceRuleBean;
    }

    public HourRentAmountVoBean getHourRentAmountBean() {
        return hourRentAmountVoBean;
    }


}

/*
 * Backs a list of day-rental packages that always ends with one custom-day row. setPackages turns
 * the package beans into units, caches them in packageUnits and appends the shared emptyUnit,
 * whose String data makes the factory pick the custom layout. Tapping the custom row opens a day
 * picker, and a changed pick reaches OnDayCustomSetMealListener as a whole number of days. The
 * caller can then show prices through setCustomDayPackages, which leaves the cache alone. Tapping
 * the custom row's arrow calls restorePackages, which rebuilds the list from that cache and resets
 * the selection to the first package.
 */
package com.zendalia.qhzc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.widget.SelectDayWheelDialog;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.adapter.MultiTypeAdapter;
import qhzc.zendalia.com.adapter.MultiTypeFactory;
import qhzc.zendalia.com.bean.MultiTypeUnit;
import qhzc.zendalia.com.model.ShortPackageListBean;
import app.util.HtmlTextUtils;
import app.util.NumberFormatUtils;

import rx.functions.Action1;

/**
 * describe ： 按天套餐列表适配器，末项为自定义天数
 */

public class DZSetMealAdapter extends MultiTypeAdapter {

    /**
     * Created on the first tap and reused after that. Later taps only show it again, and the
     * selection callback always goes to the listener passed in by the latest tap.
     */
    private SelectDayWheelDialog dayWheelDialog;

    /**
     * Set by showDayPicker before the dialog is created, so it is never null once the picker has
     * been shown.
     */
    private Action1<String> daySelectedListener;

    /**
     * Optional receiver of custom-row events; while null, a clear still rebuilds the list but no
     * event is sent.
     */
    private OnDayCustomSetMealListener dayListener;

    /**
     * Reused for every rebuild: each setter clears it, refills it and hands the same list to
     * setUnits.
     */
    List<MultiTypeUnit> units = new ArrayList<>();

    /**
     * Units from the last setPackages call; restorePackages reuses these same objects, and
     * setCustomDayPackages does not touch them.
     */
    private List<MultiTypeUnit> packageUnits = new ArrayList<>();

    /**
     * One instance serves as the last row of every list; only its dataBean changes, "" for the
     * unset state and text such as "7天" after a custom pick.
     */
    private MultiTypeUnit emptyUnit = new MultiTypeUnit("", false, false);

    /**
     * Starts with no data; the factory uses the item layout id as the view type, so getViewType
     * and createViewHolder must agree on the same two ids.
     */
    public DZSetMealAdapter() {
        super(null,new MultiTypeFactory(){
            @Override
            public int getViewType(Object dataBean) {
                // Package beans get the normal package row and the String in emptyUnit gets the
                // custom-day row; any other bean type throws UnknownError.
                if (dataBean instanceof ShortPackageListBean){
                    return R.layout.item_day_set_meal;
                }else if(dataBean instanceof String){
                    return R.layout.item_day_custom_set_meal;
                }
                throw new UnknownError("没有该类型");
            }

            @Override
            public MultiTypeViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType) {
                MultiTypeViewHolder holder = null;
                switch (viewType) {
                    case R.layout.item_day_set_meal:
                        holder = new DaySetMealViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
                        break;
                    case R.layout.item_day_custom_set_meal:
                        holder = new DayCustomSetMealViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
                        break;
                }
                // Reached for any view type other than the two layout ids that getViewType
                // returns.
                if (holder == null) {
                    throw new UnknownError("不支持的类型");
                }
                return holder;
            }
        });
    }

    public void setOnDayCustomSetMealListener(OnDayCustomSetMealListener dayListener) {
        this.dayListener = dayListener;
    }


    /**
     * Listeners are reattached on every bind so the lambdas hold the holder currently showing the
     * custom row. The arrow only reacts while enabled, which bindData allows only when a day is
     * shown, because a disabled Android view performs no clicks.
     */
    @Override
    public void onBindViewHolder(@NonNull MultiTypeViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof DayCustomSetMealViewHolder) {
            DayCustomSetMealViewHolder viewHolder = (DayCustomSetMealViewHolder) holder;
            viewHolder.itemView.setOnClickListener(v -> onCustomTimeClick(viewHolder, v));
            viewHolder.arrowIcon.setOnClickListener(v -> {
                onClearDayClick(viewHolder, v);
            });
        }
    }

    /**
     * The picker result is checked against this holder's current text in onDaySelected.
     */
    private void onCustomTimeClick(DayCustomSetMealViewHolder holder, View view) {
        showDayPicker(view.getContext(), s -> onDaySelected(holder, s));
    }

    /**
     * The row's text is not changed here; it changes only when a later rebuild binds a new
     * emptyUnit value. Example: the row shows "3天" and the pick is "3天", so nothing is sent; a
     * pick of "5天" sends 5.
     */
    private void onDaySelected(DayCustomSetMealViewHolder holder, String daySelectText) {
        // 选择的时间改变了，以及没有变化则不发消息
        if (!TextUtils.equals(holder.dayText.getText().toString().trim(), daySelectText)) {
            if (dayListener != null) {
                dayListener.onCustomDaySelected(holder.itemView, parseDays(daySelectText));
            }
        }
    }

    /**
     * Restores the cached packages before notifying, so the list is already rebuilt when
     * onCustomMealClick runs.
     */
    private void onClearDayClick(DayCustomSetMealViewHolder holder, View v) {
        restorePackages();

        if (dayListener != null) {
            dayListener.onCustomMealClick(holder.itemView);
        }
    }

    /**
     * Strips every "天" from text ending in it and parses the rest: "5天" gives 5, while null, "" or
     * text that is not a plain integer such as "abc天" gives 0.
     */
    private int parseDays(String daySelectText) {
        if (TextUtils.isEmpty(daySelectText)) {
            return 0;
        }
        try {
            return Integer.parseInt(daySelectText.endsWith("天") ? daySelectText.replace("天", "") : daySelectText);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The dialog is built with the context of the first call and kept in the field from then on;
     * later calls only re-show it when it is not already showing.
     */
    private void showDayPicker(Context context, @NonNull Action1<String> listener) {
        daySelectedListener = listener;
        if (dayWheelDialog != null) {
            if (!dayWheelDialog.isShowing()) {
                dayWheelDialog.show();
            }
            return;
        }

        dayWheelDialog = new SelectDayWheelDialog.Builder(context)
                .setOnPositionBtn((dialog, day) -> dispatchDaySelected(daySelectedListener, dialog, day))
                .show();
    }

    /**
     * Forwards the picked text; the builder lambda reads the field at confirm time, so the
     * listener passed here is the latest one stored.
     */
    private static void dispatchDaySelected(Action1 listener, SelectDayWheelDialog dialog, String day) {
        listener.call(day);
    }

    /**
     * Example: three beans give [p0, p1, p2, custom row], with p0 selected only if its unit is
     * enabled; null or empty input gives only the custom row. The cache is replaced in both cases.
     */
    public void setPackages(List<ShortPackageListBean> packages){
        units.clear();
        packageUnits.clear();
        if (packages != null && packages.size() > 0) {
            MultiTypeUnit unit = null;
            for (int i = 0; i < packages.size(); i++) {
                unit = new MultiTypeUnit(packages.get(i), i == 0);
                // Only the first unit can start selected, and only when enabled.
                unit.isSelected = i == 0 && unit.enable;
                packageUnits.add(unit);
            }
            units.addAll(packageUnits);
        }
        // Clears any custom day so the custom row binds in its empty state with the arrow
        // disabled.
        emptyUnit.dataBean = "";
        units.add(emptyUnit);
        super.setUnits(units);
    }

    /**
     * Reuses the cached unit objects, resetting isSelected on each so only an enabled first unit
     * ends up selected; without a prior setPackages only the custom row remains.
     */
    public void restorePackages() {
        units.clear();
        if (packageUnits != null && packageUnits.size()>0) {
            MultiTypeUnit unit;
            for (int i = 0; i < packageUnits.size();  i++) {
                unit = packageUnits.get(i);
                unit.isSelected = i == 0 && unit.enable;
            }
            units.addAll(packageUnits);
        }
        emptyUnit.dataBean = "";
        units.add(emptyUnit);
        super.setUnits(units);
    }

    /**
     * Builds fresh units without updating packageUnits, so a later restorePackages still brings
     * back the set from setPackages. The custom row shows the day with "天" appended, e.g. "7"
     * becomes "7天"; isSelected is not set here.
     */
    public void setCustomDayPackages(List<ShortPackageListBean> packages,String day) {
        units.clear();
        if (packages != null && packages.size() > 0) {
            for (int i = 0; i < packages.size(); i++) {
                units.add(new MultiTypeUnit(packages.get(i), i == 0));
            }
        }
        emptyUnit.dataBean = day+"天";
        units.add(emptyUnit);
        super.setUnits(units);
    }

    /**
     * onCustomMealClick fires after the clear arrow resets the list; onCustomDaySelected fires
     * with the parsed day count, 0 when the pick cannot be parsed.
     */
    public interface OnDayCustomSetMealListener {
        void onCustomMealClick(View view);

        void onCustomDaySelected(View view, int day);
    }

    /**
     * Binds one package bean; which discount texts show depends on whether its unit is selected.
     */
    public static class DaySetMealViewHolder extends MultiTypeAdapter.MultiTypeViewHolder<ShortPackageListBean> {

        @LayoutRes
        public static final int layoutRes = R.layout.item_day_set_meal;

        private final TextView nameText = findView(R.id.tv_name);
        private final TextView feeText = findView(R.id.tv_fee);
        private final TextView discountLabelText = findView(R.id.tvDiscountLabel);
        private final TextView discountText = findView(R.id.tv_discount);
        private final TextView discountFlagText = findView(R.id.tv_discount_flag);
        private final TextView enterpriseUseCarText = findView(R.id.tv_enterprise_use_car);

        public DaySetMealViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Fills name and average price first, then decides visibility of the discount, enterprise
         * and discount-percent views from the bean and the selected flag.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void bindData(MultiTypeUnit dataUnit, ShortPackageListBean dataBean, int position) {
            String name = dataBean.getRentProduct();
            nameText.setText(name);
            // The average price is formatted with "-.-" as the fallback text used in the line
            // built next.
            String avgPrice = NumberFormatUtils.formatAtMostSixDecimalsOrDefault(dataBean.getAvgPrice(false), "-.-");
            // Example: a price of "99" renders as 日均99元 起 with the number enlarged in blue.
            String htmlText = "日均<big><font color=#0692fe>" + avgPrice + "</font></big>元 起";
            HtmlTextUtils.setHtml(feeText, htmlText);
            boolean hasDiscount_flag = false;
            boolean hasEnterpriceUseCarFlag = false;
            // The text is set only when present; with none, the view keeps its old text but is
            // hidden below.
            if(!TextUtils.isEmpty(dataBean.getReduceDesc())){
                hasDiscount_flag = true;
                discountText.setText(dataBean.getReduceDesc());
            }
            if (!TextUtils.isEmpty(dataBean.getCoDisdountDesc())){
                hasEnterpriceUseCarFlag = true;
                enterpriseUseCarText.setText(dataBean.getCoDisdountDesc());
            }
            // A selected row with a reduce description shows it in full; an unselected one shows
            // only the short flag; without one, both are hidden.
            if (hasDiscount_flag){
                if (dataUnit.isSelected){
                    discountText.setVisibility(View.VISIBLE);
                    discountFlagText.setVisibility(View.GONE);
                }else{
                    discountText.setVisibility(View.GONE);
                    discountFlagText.setVisibility(View.VISIBLE);
                }
            }else{
                discountText.setVisibility(View.GONE);
                discountFlagText.setVisibility(View.GONE);
            }
            // The enterprise discount text appears only on the selected row.
            if (hasEnterpriceUseCarFlag){
                if (dataUnit.isSelected){
                    enterpriseUseCarText.setVisibility(View.VISIBLE);
                }else {
                    enterpriseUseCarText.setVisibility(View.GONE);
                }
            }else{
                enterpriseUseCarText.setVisibility(View.GONE);
            }
            itemView.setSelected(dataUnit.isSelected);

            try {
                // Example: "8.5" shows 8.5折后; "", "0" or "0.0" hide the label, and a non-numeric
                // value throws NumberFormatException inside the try and also hides it.
                if (TextUtils.isEmpty(dataBean.getDiscountPercent()) || Double.parseDouble(dataBean.getDiscountPercent()) == 0) {
                    discountLabelText.setVisibility(View.GONE);
                } else {
                    discountLabelText.setVisibility(View.VISIBLE);
                    discountLabelText.setText(dataBean.getDiscountPercent() + "折后");
                }
            } catch (Exception e) {
                discountLabelText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the String held by emptyUnit; the adapter reads dayText and arrowIcon directly.
     */
    public static class DayCustomSetMealViewHolder extends MultiTypeViewHolder<String> {

        @LayoutRes
        public static final int layoutRes = R.layout.item_day_custom_set_meal;

        private final TextView dayText = findView(R.id.tv_custom_time_day);
        private final ImageView arrowIcon = findView(R.id.iv_custom_time_right);

        public DayCustomSetMealViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(MultiTypeUnit dataUnit, String day, int position) {
            // 选择指定时间段
            if (TextUtils.isEmpty(day)) {
                // Empty day: blank text and a gray, disabled arrow that ignores taps.
                dayText.setText("");
                arrowIcon.setImageResource(R.drawable.ldy_icon_gray_right);
                arrowIcon.setEnabled(false);
                // 指定时间
            } else {
                // A set day shows its text and turns the arrow into an enabled close button that
                // clears it.
                dayText.setText(day);
                arrowIcon.setImageResource(R.drawable.ldy_icon_white_close_on_black);
                arrowIcon.setEnabled(true);
            }
        }
    }
}

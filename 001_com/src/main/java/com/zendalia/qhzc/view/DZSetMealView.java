/*
 * Shows short-rental package choices as SetMealView rows in one of two containers: recommended
 * packages, or packages for a custom day count. Tapping the custom row opens a day wheel dialog. A
 * newly picked day is parsed to an int and passed to the listener. showSelectedSetMeals writes the
 * day text and turns the arrow into a clear button. Clearing brings back the recommended list and
 * re-selects its first row. At most one row is selected at a time, and callers read that selection
 * through hasSelectedSetMeal and getShortPackageListBean.
 */
package com.zendalia.qhzc.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.helper.AppUtils;
import cn.com.gallelia.fszl.widget.SelectDayWheelDialog;

import com.zendalia.qhzc.R;

import java.util.List;

import app.umeng.Statistics;

import qhzc.zendalia.com.model.ShortPackageListBean;
import qhzc.zendalia.com.util.DensityUtils;

/** 短租套餐选择视图
 **/
public class DZSetMealView extends ConstraintLayout implements View.OnClickListener {

    private LinearLayout recommendLayout;
    private LinearLayout selectedLayout;

    private RelativeLayout customWayLayout;
    private TextView customDayText;
    private ImageView customDayArrow;

    /**
     * Row currently in selected state, or null; after the initial null only setSelectedItem
     * changes it, which keeps the single-selection rule.
     */
    private SetMealView selectedSetMeal;
    /**
     * Built on the first tap and kept, so later taps reopen the same dialog instead of stacking
     * new ones.
     */
    private SelectDayWheelDialog dayWheelDialog;

    private OnDzSetMealListener listener;

    public DZSetMealView(Context context) {
        this(context, null);
    }

    public DZSetMealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_dz_set_meal, this);
        recommendLayout = findViewById(R.id.ll_recommend_set_meal);
        selectedLayout = findViewById(R.id.ll_selected_set_meal);

        customWayLayout = findViewById(R.id.rl_custom_way);
        customDayText = findViewById(R.id.tv_custom_time_day);
        customDayArrow = findViewById(R.id.iv_custom_time_right);

        customWayLayout.setOnClickListener(this);
        customDayArrow.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this call must come after it; the arrow
        // then stays inert until setCustomDayStatus shows a custom day.
        customDayArrow.setClickable(false);

        selectedSetMeal = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_custom_way:
                Statistics.INSTANCE.shortRentOrderEvent(getContext(), "instatntmin_custom_rentday_pre");
                showDayWheelDialog();
                break;
            case R.id.iv_custom_time_right:
                // Clearing a custom day brings back the recommended list, resets the day text and
                // arrow, and drops the custom rows. It then re-selects the first recommended row,
                // if one exists, so a package stays chosen.
                recommendLayout.setVisibility(VISIBLE);
                setCustomDayStatus(null);
                selectedLayout.removeAllViews();
                if (recommendLayout.getChildCount() > 0
                        && recommendLayout.getChildAt(0) instanceof SetMealView) {
                    setSelectedItem((SetMealView) recommendLayout.getChildAt(0));
                } else {
                    setSelectedItem(null);
                }

                // The listener is told only after this view has already reset itself.
                if (listener != null) {
                    listener.onCustomDayReset(this);
                }
                break;
            default:
                break;
        }
    }

    private void showDayWheelDialog() {
        if (dayWheelDialog != null) {
            if (!dayWheelDialog.isShowing()) {
                dayWheelDialog.show();
            }
            return;
        }

        dayWheelDialog = new SelectDayWheelDialog.Builder(getContext())
                .setOnPositionBtn(this::onDaySelected)
                .show();
    }

    /**
     * Only a day that differs from the shown text reaches the listener, and the text itself is not
     * updated here. For example, with "3天" shown, a pick of "3天" is dropped and a pick of "5天"
     * sends 5.
     */
    private void onDaySelected(SelectDayWheelDialog dialog, String day) {
        if (isDayChanged(day)) {
            if (listener != null) {
                listener.onCustomDaySelected(this, parseDays(day));
            }
        }
    }

    /**
     * Compares against the trimmed text, so surrounding spaces in the shown text do not count as a
     * change.
     */
    private boolean isDayChanged(String newDay) {
        String oldDay = customDayText.getText().toString().trim();
        return !TextUtils.equals(newDay, oldDay);
    }

    /**
     * Removes every "天" character and parses the rest. "12天" gives 12, while null or "" gives 0.
     * Anything Integer.valueOf rejects, such as "abc天", also gives 0 rather than throwing.
     */
    private int parseDays(String strings) {
        if (TextUtils.isEmpty(strings)) {
            return 0;
        }
        try {
            if (strings.endsWith("天")) {
                strings = strings.replace("天", "");
            }
            return Integer.valueOf(strings);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Recommended mode hides the custom container; the recommended container's own visibility is
     * then set by fillSetMeals from the list size.
     */
    public void showRecommendSetMeals(List<ShortPackageListBean> map) {
        selectedLayout.setVisibility(GONE);
        fillSetMeals(recommendLayout, map, false);
    }

    /**
     * The day count is shown as days plus "天", e.g. 7 becomes "7天". Even 0 gives the non-empty
     * "0天", so the arrow always becomes clickable here.
     */
    public void showSelectedSetMeals(List<ShortPackageListBean> selected, int days) {
        recommendLayout.setVisibility(GONE);
        fillSetMeals(selectedLayout, selected, true);
        setCustomDayStatus(days + "天");
    }

    // 填充推荐或指定的套餐
    private void fillSetMeals(ViewGroup parent, List<ShortPackageListBean> datas, boolean isCustom) {
        // When AppUtils.isContextValid reports the context unusable, the old rows and selection
        // are left untouched.
        if (!AppUtils.isContextValid(getContext())) {
            return;
        }

        // A null or empty list hides the container and clears the selection. Otherwise the first
        // row is auto-selected; e.g. 3 beans give 3 rows with row 0 selected, and setSelectedItem
        // deselects any row left from before.
        parent.removeAllViews();
        int size = datas == null ? 0 : datas.size();
        if (size > 0) {
            parent.setVisibility(VISIBLE);
        } else {
            parent.setVisibility(GONE);
            setSelectedItem(null);
        }
        for (int i = 0;  i < size; i++) {
            SetMealView setMeal = new SetMealView(getContext());
            setMeal.setCustomSetMeal(isCustom);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Leaves an 8dp gap below each row.
            lp.bottomMargin = DensityUtils.dp2px(getContext(), 8f);
            setMeal.setLayoutParams(lp);
            setMeal.setDatas(datas.get(i));
            parent.addView(setMeal);

            // Tapping any row moves the selection to it.
            setMeal.setOnClickListener(this::onSetMealClick);

            if (i == 0) {
                setSelectedItem(setMeal);
            }
        }
    }

    private void onSetMealClick(View v) {
        setSelectedItem((SetMealView) v);
    }

    /**
     * Null clears the selection, and passing the already selected view does nothing. A different
     * view deselects the old one before selecting itself, so at most one row is ever in selected
     * state.
     */
    private void setSelectedItem(SetMealView setMeal) {
        if (setMeal == null) {
            if (selectedSetMeal != null) {
                selectedSetMeal.setSelected(false);
                selectedSetMeal = null;
            }
        } else if (selectedSetMeal != setMeal) {
            if (selectedSetMeal != null) {
                selectedSetMeal.setSelected(false);
            }

            setMeal.setSelected(true);
            selectedSetMeal = setMeal;
        }
    }

    /**
     * A null or empty day clears the text and shows a grey, non-clickable arrow. Any other value
     * shows a close icon and makes the arrow clickable, so tapping it runs the reset path in
     * onClick.
     */
    private void setCustomDayStatus(String day) {
        if (TextUtils.isEmpty(day)) {
            customDayText.setText("");
            customDayArrow.setImageResource(R.drawable.ldy_icon_gray_right);
            customDayArrow.setClickable(false);
        } else {
            customDayText.setText(day);
            customDayArrow.setImageResource(R.drawable.ldy_icon_white_close_on_black);
            customDayArrow.setClickable(true);
        }
    }

    public boolean hasSelectedSetMeal() {
        return selectedSetMeal != null;
    }

    /**
     * Null when no row is selected.
     */
    public ShortPackageListBean getShortPackageListBean() {
        return selectedSetMeal != null ? selectedSetMeal.getData() : null;
    }

    /**
     * callOnClick would fire the listener even on a non-clickable view, so the clickable check
     * limits the reset to when a custom day is shown.
     */
    public void triggerCustomDayClick() {
        if (customDayArrow != null && customDayArrow.isClickable()) {
            customDayArrow.callOnClick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses the picker so it does not stay on screen after this view leaves its window.
        if (dayWheelDialog != null && dayWheelDialog.isShowing()) {
            dayWheelDialog.dismiss();
        }
    }

    public void setOnDzSetMealListener(OnDzSetMealListener listener) {
        this.listener = listener;
    }

    public interface OnDzSetMealListener {
        /**
         * Called after the view has already restored the recommended list and its first selection.
         */
        void onCustomDayReset(DZSetMealView view);

        /**
         * The day is the parsed count, or 0 when the picked text could not be parsed.
         */
        void onCustomDaySelected(DZSetMealView view, int day);
    }
}

/*
 * Tab strip for choosing between daily rental (position 0), minute rental (1) and a customized
 * daily-rental tab (2) that is shown only while the day-customized flag is on. The selected tab is
 * held in each TextView's selected state, which the apply…Style methods set through
 * setSelectedTab. Tab clicks do not change the selection: they only report the position to
 * OnBookTabClickListener, so the listener must call setSelectedTab to move the highlight.
 * setDayCustomizedStatus shows or hides the third tab and restyles the current tab.
 */
package com.zendalia.qhzc.ui.home.book;

import android.content.Context;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zendalia.qhzc.R;

/**
 * 日租和分钟租Tab
 */
public class BookTabView extends ConstraintLayout {

    /**
     * Cached colors used where a tab background or divider is set to a plain color rather than a
     * drawable.
     */
    private int whiteColor;

    private int grayColor;

    private Context context;

    private View dayBackground;
    private View minBackground;
    private View customizedBackground;
    private View leftDivider;
    private View rightDivider;

    private TextView dayTab;
    private TextView minTab;
    private TextView customizedTab;

    private OnBookTabClickListener tabClickListener;

    /**
     * 日租定制标识
     */
    private boolean dayCustomized = false;

    public interface OnBookTabClickListener {
        void onBookTabClick(BookTabView view, int position);
    }

    public BookTabView(Context context) {
        this(context, null);
    }

    public BookTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Starts with customization off and the day tab selected, which gives the two-tab layout.
     */
    private void initViews(Context cx) {
        context = cx;
        LayoutInflater.from(context).inflate(R.layout.view_book_tab_new, this);
        setClickable(true);

        whiteColor = ContextCompat.getColor(context, R.color.bg_white);
        grayColor = ContextCompat.getColor(context, R.color.bg_bottom_sheet_gray);

        dayBackground = findViewById(R.id.v_tab_bg_0);
        minBackground = findViewById(R.id.v_tab_bg_1);
        customizedBackground = findViewById(R.id.v_tab_bg_2);
        leftDivider = findViewById(R.id.v_tab_left);
        rightDivider = findViewById(R.id.v_tab_right);
        dayTab = findViewById(R.id.tv_tab_day);
        minTab = findViewById(R.id.tv_tab_min);
        customizedTab = findViewById(R.id.tv_tab_day_customized);

        dayTab.setOnClickListener(this::onDayTabClick);
        minTab.setOnClickListener(this::onMinTabClick);
        customizedTab.setOnClickListener(this::onCustomizedTabClick);

        dayCustomized = false;
        setSelectedTab(0);
    }

    /**
     * Clicking the tab that is already selected reports nothing; the other two tabs behave the
     * same way.
     */
    private void onDayTabClick(View view) {
        if (!dayTab.isSelected()) {
            if (tabClickListener != null) {
                tabClickListener.onBookTabClick(this, 0);
            }
        }
    }

    private void onMinTabClick(View view) {
        if (!minTab.isSelected()) {
            if (tabClickListener != null) {
                tabClickListener.onBookTabClick(this, 1);
            }
        }
    }

    private void onCustomizedTabClick(View view) {
        if (!customizedTab.isSelected()) {
            if (tabClickListener != null) {
                tabClickListener.onBookTabClick(this, 2);
            }
        }
    }

    /**
     * 日租套餐状态，用于日租定制
     *
     * @param customized true：定制，false：不定制
     */
    public void setDayCustomizedStatus(boolean customized) {
        // An unchanged value returns early, so repeated calls neither restyle nor fire clicks.
        if (dayCustomized == customized) {
            return;
        }

        dayCustomized = customized;
        // Re-applying the current tab's style adds or removes the third tab for the new flag. The
        // customized tab itself is not restyled here.
        if (isDayTabSelected()) {
            applyDayTabStyle();
        } else if (isMinTabSelected()) {
            applyMinTabStyle();
        }

        // 由有套餐转为无套餐，则默认跳到日租页
        if (!customized && isCustomizedTabSelected()) {
            // callOnClick runs onDayTabClick, and since the day tab is not selected the listener
            // receives position 0. The listener is expected to call setSelectedTab(0), which hides
            // the third tab and clears its selected state.
            dayTab.callOnClick();
        }
    }

    public boolean isDayCustomized() {
        return dayCustomized;
    }

    /**
     * 默认选中
     *
     * @param position 默认为0：日租，1：分钟租，2：日租定制
     */
    public void setSelectedTab(int position) {
        // Any other position changes nothing. Position 2 also changes nothing while customization
        // is off, because applyCustomizedTabStyle has no branch for that case.
        if (position == 0) {
            applyDayTabStyle();
        } else if (position == 1) {
            applyMinTabStyle();
        } else if (position == 2) {
            applyCustomizedTabStyle();
        }
    }

    /**
     * 默认选择日租Tab
     */
    private void applyDayTabStyle() {
        // With customization on, the day tab gets the white rounded background and the other two
        // gray. With it off, the third tab, its background and the right divider are hidden, and
        // only the left divider is set.
        if (dayCustomized) {
            customizedBackground.setVisibility(VISIBLE);
            rightDivider.setVisibility(VISIBLE);
            customizedTab.setVisibility(VISIBLE);

            dayBackground.setBackgroundResource(R.drawable.pub_shape_rect_white_corner_big_top_left_right);
            minBackground.setBackgroundColor(grayColor);
            customizedBackground.setBackgroundResource(R.drawable.shape_home_sheet_tab_gray);
            leftDivider.setBackgroundResource(R.drawable.pub_icon_book_tab_white_gray);
            rightDivider.setBackgroundColor(grayColor);

            dayTab.setSelected(true);
            minTab.setSelected(false);
            customizedTab.setSelected(false);

            dayTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            minTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            customizedTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            customizedBackground.setVisibility(GONE);
            rightDivider.setVisibility(GONE);
            customizedTab.setVisibility(GONE);

            dayBackground.setBackgroundResource(R.drawable.pub_shape_rect_white_corner_big_top_left_right);
            minBackground.setBackgroundResource(R.drawable.shape_home_sheet_tab_gray);
            leftDivider.setBackgroundResource(R.drawable.pub_icon_book_tab_white_gray);

            dayTab.setSelected(true);
            minTab.setSelected(false);
            customizedTab.setSelected(false);
            dayTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            minTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * 默认选择分钟租Tab
     */
    private void applyMinTabStyle() {
        // Same layout as applyDayTabStyle but with the minute tab white; in the three-tab case
        // both dividers are set because the selected tab sits in the middle.
        if (dayCustomized) {
            customizedBackground.setVisibility(VISIBLE);
            rightDivider.setVisibility(VISIBLE);
            customizedTab.setVisibility(VISIBLE);

            dayBackground.setBackgroundResource(R.drawable.shape_home_sheet_tab_gray);
            minBackground.setBackgroundColor(whiteColor);
            customizedBackground.setBackgroundResource(R.drawable.shape_home_sheet_tab_gray);
            leftDivider.setBackgroundResource(R.drawable.pub_icon_book_tab_gray_white);
            rightDivider.setBackgroundResource(R.drawable.pub_icon_book_tab_white_gray);

            dayTab.setSelected(false);
            minTab.setSelected(true);
            customizedTab.setSelected(false);

            dayTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            minTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            customizedTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            customizedBackground.setVisibility(GONE);
            rightDivider.setVisibility(GONE);
            customizedTab.setVisibility(GONE);

            dayBackground.setBackgroundResource(R.drawable.shape_home_sheet_tab_gray);
            minBackground.setBackgroundResource(R.drawable.pub_shape_rect_white_corner_big_top_left_right);
            leftDivider.setBackgroundResource(R.drawable.pub_icon_book_tab_gray_white);

            dayTab.setSelected(false);
            minTab.setSelected(true);
            customizedTab.setSelected(false);
            dayTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            minTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    /**
     * 默认选择日租定制Tab
     */
    private void applyCustomizedTabStyle() {
        // Does nothing while customization is off, so the customized tab can be selected only
        // while it is visible.
        if (dayCustomized) {
            customizedBackground.setVisibility(VISIBLE);
            rightDivider.setVisibility(VISIBLE);
            customizedTab.setVisibility(VISIBLE);

            dayBackground.setBackgroundResource(R.drawable.pub_shape_rect_gray_corner_big_top_left_right);
            minBackground.setBackgroundColor(grayColor);
            customizedBackground.setBackgroundResource(R.drawable.pub_shape_rect_white_corner_big_top_left_right);
            leftDivider.setBackgroundColor(grayColor);
            rightDivider.setBackgroundResource(R.drawable.pub_icon_book_tab_gray_white);

            dayTab.setSelected(false);
            minTab.setSelected(false);
            customizedTab.setSelected(true);

            dayTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            minTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            customizedTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    /**
     * 是否选择日租Tab
     */
    public boolean isDayTabSelected() {
        // Reads the selected state that the style methods set on the TextView.
        return dayTab != null && dayTab.isSelected();
    }

    /**
     * 是否选择分钟租Tab
     */
    public boolean isMinTabSelected() {
        return minTab != null && minTab.isSelected();
    }

    /**
     * 是否选择日租定制Tab
     */
    public boolean isCustomizedTabSelected() {
        return customizedTab != null && customizedTab.isSelected();
    }

    public void setOnBookTabClickListener(OnBookTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }
}

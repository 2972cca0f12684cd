/*
 * Presents a two-step picker for the damage on one car position: setData fills a row of
 * first-level types, tapping one shows its second-level options, and the OK button passes the
 * chosen pair to the registered listener. The views currently picked are held in selectedTypeView
 * and selectedSubTypeView, and each generated view carries its AuditDamagedTypeBean in its tag, so
 * confirmation reads the choice back from those tags. setData has to run before a confirm because
 * it stores the position handed to onConfirm. Rebuilding a row also clears the matching selection,
 * so a removed view is not left as the pick.
 */
package com.zendalia.qhzc.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.AuditDamagedPositionType;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.List;

import qhzc.zendalia.com.model.AuditDamagedTypeResp;
import app.util.DensityUtil;

public class CarDamageView extends ConstraintLayout {

    private TextView labelView;
    private FlexboxLayout oneLevelLayout;
    private FlexboxLayout twoLevelLayout;
    /**
     * Receives close and confirm events; with none set, both buttons do nothing, since onOkClick
     * checks the listener before validating.
     */
    private OnCarDamageListener listener;
    /**
     * Tapped first-level view, or null when none is picked; its tag holds the matching
     * AuditDamagedTypeBean.
     */
    private View selectedTypeView;
    /**
     * Tapped second-level view; reset to null each time the second-level row is rebuilt.
     */
    private View selectedSubTypeView;
    private AuditDamagedPositionType positionType;

    public CarDamageView(Context context) {
        this(context, null);
    }

    public CarDamageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this view as root attaches the layout's children to it, so the
        // findViewById calls below search inside it.
        LayoutInflater.from(context).inflate(R.layout.view_car_damage, this);
        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        findViewById(R.id.btnOk).setOnClickListener(this::onOkClick);
        labelView = findViewById(R.id.tvLabel);
        oneLevelLayout = findViewById(R.id.fblOneLevels);
        twoLevelLayout = findViewById(R.id.fblTwoLevels);
    }

    private void onCloseClick(View view){
        if(listener != null){
            listener.onClose(this);
        }
    }

    private void onOkClick(View view) {
        if(listener != null){
            // Validation runs only when a listener exists; without a first-level pick a prompt
            // toast is shown and no callback fires.
            if(selectedTypeView == null){
                ToastUtils.toast(getContext(), "请选择受损类型");
                return;
            }
            AuditDamagedTypeResp.AuditDamagedTypeBean oneLevel = (AuditDamagedTypeResp.AuditDamagedTypeBean) selectedTypeView.getTag();
            AuditDamagedTypeResp.AuditDamagedTypeBean twoLevel = null;
            if(selectedSubTypeView != null){
                twoLevel = (AuditDamagedTypeResp.AuditDamagedTypeBean) selectedSubTypeView.getTag();
            }
            // A second-level pick is required only when the chosen type has children; with a null
            // or empty list, onConfirm gets a null subTypeBean. Example: a type with two children
            // and no sub pick gets the prompt instead of onConfirm.
            if(twoLevel == null && oneLevel.list() != null && oneLevel.list().size() > 0){
                ToastUtils.toast(getContext(), "请选择受损类型");
                return;
            }
            listener.onConfirm(this, positionType, oneLevel, twoLevel);
        }
    }

    /**
     * 设置数据
     * @param positionType 受损部位类型
     * @param damageTypes 可选的受损类型
     */
    @SuppressLint("SetTextI18n")
    public void setData(AuditDamagedPositionType positionType, List<AuditDamagedTypeResp.AuditDamagedTypeBean> damageTypes){
        this.positionType = positionType;
        // positionType must not be null here, because its name is read for the heading.
        labelView.setText("请选择" + positionType.getpName() + "受损情况");
        showTypes(damageTypes);
    }

    private void showTypes(List<AuditDamagedTypeResp.AuditDamagedTypeBean> damageTypes){
        // Clearing both rows and both picks first lets repeated calls rebuild from scratch, so an
        // old pick cannot be confirmed against new data.
        selectedTypeView = null;
        oneLevelLayout.removeAllViews();
        selectedSubTypeView = null;
        twoLevelLayout.removeAllViews();
        // With no types both rows are hidden, and the OK button can only show the prompt.
        if(damageTypes == null || damageTypes.size() == 0){
            oneLevelLayout.setVisibility(GONE);
            twoLevelLayout.setVisibility(GONE);
            return;
        }
        oneLevelLayout.setVisibility(VISIBLE);
        twoLevelLayout.setVisibility(GONE);
        for (int i = 0; i < damageTypes.size(); i++) {
            AuditDamagedTypeResp.AuditDamagedTypeBean item = damageTypes.get(i);
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setText(item.getTypeName());
            textView.setTextSize(14);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // The colour and background selectors follow the view's selected state, so
            // onTypeSelected only has to toggle setSelected.
            ColorStateList textColor = ContextCompat.getColorStateList(getContext(), R.color.ldy_selector_text_black_white);
            textView.setTextColor(textColor);
            textView.setBackgroundResource(R.drawable.ldy_selector_rect_semicircle_transparent_border_black_2_blue);
            // dip2px converts dp to pixels for this screen, giving 16dp horizontal and 4dp
            // vertical padding.
            int paddingH = DensityUtil.dip2px(getContext(), 16);
            int paddingV = DensityUtil.dip2px(getContext(), 4);
            ViewCompat.setPaddingRelative(textView, paddingH, paddingV, paddingH, paddingV);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = DensityUtil.dip2px(getContext(), 8);
            int marginV = DensityUtil.dip2px(getContext(), 4);
            params.setMargins(margin, marginV, margin, marginV);
            textView.setLayoutParams(params);
            oneLevelLayout.addView(textView);
            // The tag links the view back to its bean for onOkClick.
            textView.setTag(item);
            textView.setOnClickListener(v-> onTypeSelected(item, v));
        }
    }

    private void onTypeSelected(AuditDamagedTypeResp.AuditDamagedTypeBean oneLevelType, View view){
        // Tapping the type already picked does nothing, so its second-level row and sub pick
        // survive.
        if(view.isSelected()){
            return;
        }
        if(selectedTypeView != null){
            selectedTypeView.setSelected(false);
        }
        view.setSelected(true);
        selectedTypeView = view;
        List<AuditDamagedTypeResp.AuditDamagedTypeBean> twoLevelTypes = oneLevelType.list();
        // Replaces the second-level row with the new type's children, which also drops any earlier
        // sub pick.
        showSubTypes(twoLevelTypes);
    }

    private void showSubTypes(List<AuditDamagedTypeResp.AuditDamagedTypeBean> subTypes){
        selectedSubTypeView = null;
        twoLevelLayout.removeAllViews();
        if(subTypes == null || subTypes.size() == 0){
            twoLevelLayout.setVisibility(GONE);
            return;
        }
        twoLevelLayout.setVisibility(VISIBLE);
        for (int i = 0; i < subTypes.size(); i++) {
            AuditDamagedTypeResp.AuditDamagedTypeBean item = subTypes.get(i);
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setGravity(Gravity.CENTER_VERTICAL);
            checkBox.setText(item.getTypeName());
            checkBox.setTextSize(14);
            checkBox.setTextColor(Color.BLACK);
            checkBox.setBackgroundColor(Color.TRANSPARENT);
            // The standard check mark is swapped for a transparent drawable; the selector drawn on
            // the left shows the state instead.
            checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            Drawable checkDrawable = getResources().getDrawable(R.drawable.ldy_selector_cb_select);
            // Drawables passed to setCompoundDrawables need explicit bounds, here the drawable's
            // own minimum size.
            checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());
            checkBox.setCompoundDrawables(checkDrawable, null, null, null);
            checkBox.setCompoundDrawablePadding(DensityUtil.dip2px(getContext(), 4));
            int paddingV = DensityUtil.dip2px(getContext(), 4);
            ViewCompat.setPaddingRelative(checkBox, 0, paddingV, 0, paddingV);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int marginV = DensityUtil.dip2px(getContext(), 4);
            params.setMargins(0, marginV, 0, marginV);
            checkBox.setLayoutParams(params);
            twoLevelLayout.addView(checkBox);
            checkBox.setTag(item);
            // Picks are tracked with setSelected in onSubTypeSelected, which keeps one sub type
            // highlighted at a time.
            checkBox.setOnClickListener(this::onSubTypeSelected);
        }
    }

    private void onSubTypeSelected(View view){
        // Tapping the picked sub type again keeps it picked rather than clearing it.
        if(view.isSelected()){
            return;
        }
        if(selectedSubTypeView != null){
            selectedSubTypeView.setSelected(false);
        }
        view.setSelected(true);
        selectedSubTypeView = view;
    }

    public void setOnCarDamageListener(OnCarDamageListener l){
        listener = l;
    }

    /**
     * Callbacks from the picker; onConfirm receives a null subTypeBean when the chosen first-level
     * type has no children.
     */
    public interface OnCarDamageListener {

        /**
         * 关闭按钮点击
         * @param view 当前view
         */
        void onClose(CarDamageView view);

        /**
         * 确定按钮点击
         * @param view 当前view
         * @param positionBean 受损部位
         * @param typeBean 一级受损类型
         * @param subTypeBean 二级受损类型
         */
        void onConfirm(CarDamageView view, AuditDamagedPositionType positionBean,
                       AuditDamagedTypeResp.AuditDamagedTypeBean typeBean, AuditDamagedTypeResp.AuditDamagedTypeBean subTypeBean);
    }
}

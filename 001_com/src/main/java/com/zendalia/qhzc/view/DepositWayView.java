/*
 * Lets the user pick one deposit method from a set of option views and stores that choice through
 * PrefsCache. It works in two modes. Self mode offers the pay-deposit, zm and wx options, while
 * nonSelf mode offers the relabelled zm option and an offline deposit option. setStatusDatas and
 * setNonSelfStatusDatas switch the mode, update which options are visible and pick a default when
 * nothing valid is selected; click handlers keep the selection exclusive within the mode and
 * refresh the rule link text. An option counts as selected only when it belongs to the current
 * mode, is selected and is visible, and openPayPage saves the first option that qualifies.
 */
package com.zendalia.qhzc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.PrefsCache;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.ui.activity.WebviewActivity;

import java.util.HashMap;

import app.umeng.Statistics;

import qhzc.zendalia.com.model.DepositPaidCheckResp;
import qhzc.zendalia.com.model.NonselfCarDepositResp;
import app.util.HtmlTextUtils;

/**
 * 押金方式选择
 */
public class DepositWayView extends ConstraintLayout {
    /**
     * Option background, either given directly or built from the unselected/selected pair in
     * initSelectorDrawable.
     */
    private Drawable selectorDrawable;
    private Drawable unselectedDrawable;
    private Drawable selectedDrawable;
    private TextView freeRuleView; // 押金规则
    private TextView payDepositView; // 缴纳押金
    private TextView zmPayView; // 芝麻免押
    private TextView wxPayView; // 微信免押
    private TextView nonSelfDepositView; // 合作车辆线下押金
    /**
     * Consulted only in self mode, where it hides the wx option when false.
     */
    private boolean wxAvailable = true; // 当前是否支持微信免押
    private boolean nonSelfMode = false; // 合作车辆模式
    /**
     * Consulted only in nonSelf mode, where it decides whether the zm option is shown and used as
     * the default.
     */
    private boolean showZmPayWay = false; // 是否展示芝麻双免入口

    public DepositWayView(Context context) {
        this(context, null);
    }

    public DepositWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DepositWayView);
        // Attributes are read by positional index, and each drawable stays null when not set.
        selectorDrawable = typedArray.hasValue(2) ? typedArray.getDrawable(2) : null;
        unselectedDrawable = typedArray.hasValue(0) ? typedArray.getDrawable(0) : null;
        selectedDrawable = typedArray.hasValue(1) ? typedArray.getDrawable(1) : null;
        typedArray.recycle();
        // Must run before initViews, which applies selectorDrawable to the options.
        initSelectorDrawable();
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates with this view as the parent, so the option views found below are its children.
        LayoutInflater.from(context).inflate(R.layout.view_deposit_way, this);

        // 获取各个viewId
        freeRuleView = findViewById(R.id.tv_deposit_free_rule);
        payDepositView = findViewById(R.id.cb_pay_deposit);
        zmPayView = findViewById(R.id.cb_pay_zm);
        wxPayView = findViewById(R.id.cb_pay_wx);
        nonSelfDepositView = findViewById(R.id.tv_non_self_deposit);

        // 设置点击处理
        freeRuleView.setOnClickListener(v -> onFreeRuleClick(v));
        payDepositView.setOnClickListener(v -> onPayDepositClick(v));
        zmPayView.setOnClickListener(v -> onZmPayClick(v));
        wxPayView.setOnClickListener(v -> onWxPayClick(v));
        nonSelfDepositView.setOnClickListener(v -> onNonSelfClick(v));
        // 设置背景
        if (selectorDrawable != null && selectorDrawable.getConstantState() != null) {
            payDepositView.setBackground(selectorDrawable.getConstantState().newDrawable());
            zmPayView.setBackground(selectorDrawable.getConstantState().newDrawable());
            wxPayView.setBackground(selectorDrawable.getConstantState().newDrawable());
            nonSelfDepositView.setBackground(selectorDrawable.getConstantState().newDrawable());
        }

        zmPayView.setText("芝麻免押");

        //读取用户已选的状态，应用
        payDepositView.setSelected(PrefsCache.isDepositWayPay(context));
        zmPayView.setSelected(PrefsCache.isDepositWayZm(context));
        wxPayView.setSelected(PrefsCache.isDepositWayWx(context));
        nonSelfDepositView.setSelected(PrefsCache.isDepositWayNonSelf(context));

        // The mode starts as self, so at first the offline option is hidden.
        updateVisibility();
        updateFreeRuleText();
    }

    private void onFreeRuleClick(View v) {
        // The rules page follows the current selection; with no free option selected it opens the
        // refund page.
        if (isZmPaySelected()) {
            WebviewActivity.start(getContext(), WebUrls.depositFreeUrl);
        } else if (isWxPaySelected()) {
            WebviewActivity.start(getContext(), WebUrls.wechatDepositUrl);
        } else {
            WebviewActivity.start(getContext(), WebUrls.depositRefundUrl);
        }
        //应用内体验统计
        Statistics.INSTANCE.appExperienceEvent(getContext(), "depositFreeRules");
    }

    private void onPayDepositClick(View v) {
        //未选中时切换为选中
        if (!payDepositView.isSelected()) {
            payDepositView.setSelected(true);
            zmPayView.setSelected(false);
            wxPayView.setSelected(false);
            updateFreeRuleText();
        }
        //添加埋点
        HashMap<String, String> ext = new HashMap<>(1);
        ext.put("type", "缴纳押金");
        Statistics.INSTANCE.orderEvent(getContext(), "order_deposit", ext);
    }

    private void onZmPayClick(View v) {
        if (!zmPayView.isSelected()) {
            // Self mode clears pay and wx; nonSelf mode clears only the offline option, the one
            // other visible option there.
            if (!nonSelfMode) {
                payDepositView.setSelected(false);
                wxPayView.setSelected(false);
            } else {
                nonSelfDepositView.setSelected(false);
            }

            zmPayView.setSelected(true);
            updateFreeRuleText();
        }

        //添加埋点
        HashMap<String, String> ext2 = new HashMap<>(1);
        ext2.put("type", "芝麻免押");
        Statistics.INSTANCE.orderEvent(getContext(), "order_deposit", ext2);
    }

    private void onWxPayClick(View v) {
        // Only pay and zm are cleared, since the offline option is hidden in self mode.
        if (!wxPayView.isSelected()) {
            payDepositView.setSelected(false);
            zmPayView.setSelected(false);
            wxPayView.setSelected(true);
            updateFreeRuleText();
        }

        //添加埋点
        HashMap<String, String> ext = new HashMap<>(1);
        ext.put("type", "微信免押");
        Statistics.INSTANCE.orderEvent(getContext(), "order_deposit", ext);
    }

    private void onNonSelfClick(View v) {
        // Clears only zm, the other option visible in nonSelf mode.
        if (!nonSelfDepositView.isSelected()) {
            zmPayView.setSelected(false);
            nonSelfDepositView.setSelected(true);
            updateFreeRuleText();
        }

        //添加埋点
        HashMap<String, String> ext = new HashMap<>(1);
        ext.put("type", "合作车辆线下押金");
        Statistics.INSTANCE.orderEvent(getContext(), "order_deposit", ext);
    }


    private void updateFreeRuleText() {
        // The refund label is shown only when no free option (zm in either mode, or wx) counts as
        // selected.
        if (!isWxPaySelected() && !isZmPaySelected() && !isZmPayNonSelfSelected()) {
            freeRuleView.setText("押金退款说明");
        } else {
            freeRuleView.setText("免押规则");
        }
        //合作车辆不需要显示左侧文案
        if (nonSelfMode) {
            freeRuleView.setVisibility(INVISIBLE);
        }
    }

    private void initSelectorDrawable() {
        // A directly given selector wins; the pair is used only when both drawables are set.
        if (selectorDrawable == null
                && unselectedDrawable != null
                && selectedDrawable != null) {
            StateListDrawable stateDrawable = new StateListDrawable();
            // The first state matches views that are not selected and the second those that are,
            // so each option's background follows its selected flag.
            stateDrawable.addState(new int[]{-android.R.attr.state_selected}, unselectedDrawable);
            stateDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
            selectorDrawable = stateDrawable;
        }
    }

    private void updateVisibility() {
        if (nonSelfMode) { //合作车辆只支持免押和线下押金
            payDepositView.setVisibility(GONE);
            // The zm option appears here only when showZmPayWay is true and is relabelled for this
            // mode.
            zmPayView.setVisibility(showZmPayWay ? VISIBLE : GONE);
            zmPayView.setText("芝麻双免");
            wxPayView.setVisibility(GONE);
            nonSelfDepositView.setVisibility(VISIBLE);
        } else {
            payDepositView.setVisibility(VISIBLE);
            zmPayView.setVisibility(VISIBLE);
            zmPayView.setText("芝麻免押");
            //如果不可以微信支付，则隐藏微信支付选项
            wxPayView.setVisibility(wxAvailable ? VISIBLE : GONE);
            nonSelfDepositView.setVisibility(GONE);
        }
    }

    public void setNonSelfStatusDatas(NonselfCarDepositResp resp) {
        nonSelfMode = true;//修改状态
        // Must be set before updateVisibility, which reads it to show or hide the zm option.
        showZmPayWay = resp.isShowZmPayWay();
        HtmlTextUtils.setHtmlText(nonSelfDepositView, resp.getOfflineDepositDesc());
        updateVisibility();

        // The default applies only when neither nonSelf option counts; a zm selection that
        // updateVisibility just hid doesn't count, so the offline option is picked.
        if (!isNonSelfPaySelected()) {
            //默认选中一种方式
            if (showZmPayWay) {
                zmPayView.setSelected(true);
            } else {
                nonSelfDepositView.setSelected(true);
            }
        }
        updateFreeRuleText();
    }

    public void setStatusDatas(DepositPaidCheckResp data, boolean wxAvailable) {
        nonSelfMode = false;//修改状态
        this.wxAvailable = wxAvailable;
        updateVisibility();

        if (payDepositView != null) {
            // The label depends on the paid flag; isPayDepositText checks for the unpaid label.
            String btnStr = data.isPaid() ? "已支付押金" : "支付押金";
            payDepositView.setText(btnStr);
        }
        // Falls back to zm when no self option counts, for example when a restored wx selection is
        // now hidden.
        if (!isSelfPaySelected()) {
            //选中芝麻免押
            zmPayView.setSelected(true);
        }

        updateFreeRuleText();
    }

    public boolean isPayDepositText() {
        // True only when the label is exactly "支付押金", the unpaid label set by setStatusDatas.
        return payDepositView != null && TextUtils.equals("支付押金",payDepositView.getText());
    }

    /**
     * 是否选择缴纳押金
     */
    public boolean isPayDepositSelected() {
        // Each check needs the mode, the selected flag and VISIBLE, so a selected flag left on a
        // hidden option never counts.
        return !nonSelfMode && payDepositView != null && payDepositView.isSelected() && payDepositView.getVisibility() == VISIBLE;
    }

    /**
     * 是否选择芝麻免押
     */
    public boolean isZmPaySelected() {
        return !nonSelfMode && zmPayView != null && zmPayView.isSelected() && zmPayView.getVisibility() == VISIBLE;
    }

    /**
     * 是否选择微信免押
     */
    public boolean isWxPaySelected() {
        return !nonSelfMode && wxPayView != null && wxPayView.isSelected() && wxPayView.getVisibility() == VISIBLE;
    }

    /**
     * 是否选择芝麻免押（合作车辆模式）
     */
    public boolean isZmPayNonSelfSelected() {
        return nonSelfMode && zmPayView != null && zmPayView.isSelected() && zmPayView.getVisibility() == VISIBLE;
    }


    /**
     * 是否选择线下押金（合作车辆模式）
     */
    public boolean isNonSelfDepositSelected() {
        return nonSelfMode && nonSelfDepositView != null && nonSelfDepositView.isSelected() && nonSelfDepositView.getVisibility() == VISIBLE;
    }

    public boolean isAnyDepositSelected() {
        return isSelfPaySelected() || isNonSelfPaySelected();
    }

    public boolean isSelfPaySelected() {
        return isZmPaySelected() || isWxPaySelected() || isPayDepositSelected();
    }

    public boolean isNonSelfPaySelected() {
        return isZmPayNonSelfSelected() || isNonSelfDepositSelected();
    }


    /**
     * Only the first selected view in the order zm, wx, pay, nonSelf is saved. Only options that
     * count as selected in the current mode and are visible are considered.
     */
    public void openPayPage() {
        // 保存用户选择的押金方式
        try {
            // zm is checked first in both modes, so when zm and another option both qualify, zm is
            // what gets saved.
            if (isZmPaySelected() || isZmPayNonSelfSelected()) {
                PrefsCache.saveDepositWayZm(getContext());
            } else if (isWxPaySelected()) {
                PrefsCache.saveDepositWayWx(getContext());
            } else if (isPayDepositSelected()) {
                PrefsCache.saveDepositWayPay(getContext());
            } else if (isNonSelfDepositSelected()) {
                PrefsCache.saveDepositWayNonSelf(getContext());
            }
        } catch (Exception e) {
        }
    }
}

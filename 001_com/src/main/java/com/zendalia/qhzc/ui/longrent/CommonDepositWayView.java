/*
 * Custom ConstraintLayout that lets the user pick how a rental deposit is covered, in one of two
 * modes. In self-owned mode it offers paying the deposit, a Zm exemption or a Wx exemption. In
 * non-self mode it offers a Zm double exemption or an offline deposit. Callers push server data
 * through setStatusDatas or setNonSelfStatusDatas, which switch the mode, fill in amounts and
 * apply a default selection. The isSelect queries combine the mode flag, selection and visibility.
 * saveDepositWay writes the chosen way to SPUtil preferences, and setStatusDatas reads them back
 * when nothing is selected.
 */
package com.zendalia.qhzc.ui.longrent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.constants.HttpConstant;
import cn.com.gallelia.fszl.utils.SPUtil;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.LongRentDepositPaidCheckResp;
import com.zendalia.qhzc.ui.activity.WebviewActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;

import app.umeng.Statistics;

import qhzc.zendalia.com.model.DepositWzPaidCheckResp;
import qhzc.zendalia.com.model.NonselfCarDepositResp;
import app.util.HtmlTextUtils;

/**
 * The option buttons act as one radio group through their selected flags, which the click handlers
 * below keep mutually exclusive; there is no RadioGroup.
 */
public class CommonDepositWayView extends ConstraintLayout {

    /**
     * Status codes compared with getIsPaid on both the main and the violation deposit responses;
     * any other value leaves the related views as they were.
     */
    public static final String PAID = "1";     //已支付
    public static final String UN_PAID = "0"; //暂未支付
    public static final String PART_PAID = "2";  //补缴押金

    private static final int NO_SUPPORT_WX_ALI = 1;

    private TextView depositBalanceTxt;

    private TextView requiredPayTxt;

    private TextView payTxt;

    private TextView regulaRepositTxt;

    private TextView regulaRequiredPayTxt;

    private TextView regulaPayTxt;

    private LinearLayout wzLiner;

    private TextView tvDepositFreeRule;

    private TextView cbPayDeposit;

    private LinearLayout payDepositLl;

    private TextView cbPayZm;

    private TextView cbPayWx;

    private TextView tvNonSelfDeposit;

    private TextView tvLongRentDepositTips;

    /**
     * Applied only in self-owned mode; setStatusDatas replaces it on each call.
     */
    private boolean isShowWx = true;

    /**
     * Mode flag, set only by the two data setters; every isSelect query checks it, so an option
     * counts only in its own mode.
     */
    private boolean isNonSelfCar = false;
    /**
     * Copied from the non-self response; decides whether the Zm option shows in non-self mode and
     * whether it becomes the default.
     */
    private boolean isShowNonSelfZm = false;


    /**
     * Read from layout attributes; when no background is given, setBgDrawableIfNeed builds one
     * from the normal and selected drawables.
     */
    private Drawable mBgDrawable;
    private Drawable mNormalDrawable;
    private Drawable mSelectedDrawable;

    private OnPayZCClickListener mOnZcPayClickListener;
    private OnPayWZClickListener mOnWZPayClickListener;

    public CommonDepositWayView(Context context) {
        this(context, null);
    }

    public CommonDepositWayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by position in the DepositWayView styleable: index 2 is the
        // background, 0 the unselected drawable and 1 the selected drawable.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DepositWayView);

        mBgDrawable = a.hasValue(2) ? a.getDrawable(2) : null;

        mNormalDrawable = a.hasValue(0) ? a.getDrawable(0) : null;

        mSelectedDrawable = a.hasValue(1) ? a.getDrawable(1) : null;

        a.recycle();

        // Must run before init, because init copies mBgDrawable onto the option buttons.
        setBgDrawableIfNeed();

        init(context);
    }

    private void init(Context context) {

        // Passing this as the root attaches the inflated layout to this view, so findViewById
        // below searches that layout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_long_rent_deposit_way, this);

        depositBalanceTxt = (TextView) view.findViewById(R.id.deposit_balance_txt);

        requiredPayTxt = (TextView) view.findViewById(R.id.required_pay_txt);

        payTxt = (TextView) view.findViewById(R.id.pay_txt);

        regulaRepositTxt = (TextView) view.findViewById(R.id.regula_deposit_txt);

        regulaRequiredPayTxt = (TextView) view.findViewById(R.id.regula_required_pay_txt);

        regulaPayTxt = (TextView) view.findViewById(R.id.regula_pay_txt);

        wzLiner = (LinearLayout) view.findViewById(R.id.wz_ll_long);

        tvDepositFreeRule = (TextView) view.findViewById(R.id.tv_deposit_free_rule);

        cbPayDeposit = (TextView) view.findViewById(R.id.cb_pay_deposit);
        payDepositLl = (LinearLayout) view.findViewById(R.id.pay_deposit_ll);
        cbPayZm = (TextView) view.findViewById(R.id.cb_pay_zm);
        cbPayWx = (TextView) view.findViewById(R.id.cb_pay_wx);
        tvNonSelfDeposit = (TextView) view.findViewById(R.id.tv_non_self_deposit);
        tvLongRentDepositTips = view.findViewById(R.id.tv_long_rent_deposit_tips);
        tvLongRentDepositTips.setVisibility(GONE);

        // The link depends on the current choice: Zm free rule, Wx free rule, or else the refund
        // rule. The Zm and Wx checks are false in non-self mode, where the link is also made
        // invisible.
        tvDepositFreeRule.setOnClickListener((v) -> {
            if(isSelectPayZm()) {
                WebviewActivity.startWebView(getContext(), HttpConstant.DEPOSIT_ZM_FREE_RULE);
            } else if(isSelectPayWx()) {
                WebviewActivity.startWebView(getContext(), HttpConstant.DEPOSIT_WX_FREE_RULE);
            } else {
                WebviewActivity.startWebView(getContext(), HttpConstant.DEPOSIT_REFUND_RULE);
            }
            Statistics.INSTANCE.appExperienceEvent(getContext(),"depositFreeRules");
        });

        // Does nothing until setOnZcPayClickListener is called.
        payTxt.setOnClickListener((v) -> {
            if (null != mOnZcPayClickListener)
                mOnZcPayClickListener.onItemZCClick(v);
        });

        // Forwards to the violation deposit listener; nothing happens while it is unset.
        regulaPayTxt.setOnClickListener((v) -> {
            if (null != mOnWZPayClickListener)
                mOnWZPayClickListener.onItemWZClick(v);
        });

        // Selecting pay deposit clears the other self-owned options and reveals the payment rows.
        // A click on an already selected option changes nothing, but the analytics event below
        // still fires.
        this.cbPayDeposit.setOnClickListener((v) -> {
            if(!cbPayDeposit.isSelected()) {
                cbPayDeposit.setSelected(true);
                cbPayZm.setSelected(false);
                cbPayWx.setSelected(false);
                payDepositLl.setVisibility(VISIBLE);
                setDepositRuleText();
            }
            String deposit_way = "缴纳押金";
            HashMap<String, String>map = new HashMap<>(1);
            map.put("type", deposit_way);
            Statistics.INSTANCE.orderEvent(getContext(), "order_deposit", map);
        });
        // In non-self mode only the offline option needs clearing, since the deposit and Wx
        // buttons are hidden there.
        this.cbPayZm.setOnClickListener((v) -> {
            if(!cbPayZm.isSelected()) {
                if(!isNonSelfCar){
                    cbPayDeposit.setSelected(false);
                    cbPayWx.setSelected(false);
                    payDepositLl.setVisibility(GONE);
                } else {
                    tvNonSelfDeposit.setSelected(false);
                }
                cbPayZm.setSelected(true);
                payDepositLl.setVisibility(GONE);
                setDepositRuleText();
            }
            String deposit_way = "芝麻免押";
            HashMap<String, String>map = new HashMap<>(1);
            map.put("type", deposit_way);
            Statistics.INSTANCE.orderEvent(getContext(), "order_deposit", map);
        });
        // Selecting Wx clears the deposit and Zm options and hides the payment rows.
        this.cbPayWx.setOnClickListener((v) -> {
            if(!cbPayWx.isSelected()) {
                cbPayDeposit.setSelected(false);
                cbPayZm.setSelected(false);
                cbPayWx.setSelected(true);
                payDepositLl.setVisibility(GONE);
                setDepositRuleText();
            }
            String deposit_way = "微信免押";
            HashMap<String, String>map = new HashMap<>(1);
            map.put("type", deposit_way);
            Statistics.INSTANCE.orderEvent(getContext(), "order_deposit", map);
        });
        // Clears only Zm, the one other option visible in non-self mode.
        this.tvNonSelfDeposit.setOnClickListener((v) -> {
            if(!tvNonSelfDeposit.isSelected()) {
                cbPayZm.setSelected(false);
                tvNonSelfDeposit.setSelected(true);
                setDepositRuleText();
            }
            String deposit_way = "合作车辆线下押金";
            HashMap<String, String>map = new HashMap<>(1);
            map.put("type", deposit_way);
            Statistics.INSTANCE.orderEvent(getContext(), "order_deposit", map);
        });
        // Each button gets its own copy from the constant state, so one button's selected state
        // does not change the others' backgrounds.
        if(null != mBgDrawable && null != mBgDrawable.getConstantState()) {
            cbPayDeposit.setBackground(mBgDrawable.getConstantState().newDrawable());
            cbPayZm.setBackground(mBgDrawable.getConstantState().newDrawable());
            cbPayWx.setBackground(mBgDrawable.getConstantState().newDrawable());
            tvNonSelfDeposit.setBackground(mBgDrawable.getConstantState().newDrawable());
        }
        // Until a data setter runs, the view shows the self-owned layout with Wx visible, because
        // isShowWx starts true.
        setDepositPayViewsStatus();
        setDepositRuleText();
    }

    /**
     * 设置押金说明文字
     */
    private void setDepositRuleText(){
        // Any exemption choice shows the free-rule label; paying the deposit, or having no choice,
        // shows the refund note label.
        if(isSelectPayWx() || isSelectPayZm() || isSelectNonSelfZm()) {
            tvDepositFreeRule.setText("免押规则");
        } else {
            tvDepositFreeRule.setText("押金退款说明");
        }
        // INVISIBLE rather than GONE keeps the link's space in the layout in non-self mode.
        if(isNonSelfCar) {
            tvDepositFreeRule.setVisibility(INVISIBLE);
        } else {
            tvDepositFreeRule.setVisibility(VISIBLE);
        }
    }

    private void setBgDrawableIfNeed() {
        // An explicit background wins; a state list is built only when both the normal and the
        // selected drawables exist.
        if (null == mBgDrawable
                && (null != mNormalDrawable && null != mSelectedDrawable)) {

            StateListDrawable drawable = new StateListDrawable();

            // The two states are mutually exclusive, so their order does not affect which drawable
            // is picked.
            drawable.addState(new int[]{-android.R.attr.state_selected}/*非选中状态*/
                    , mNormalDrawable);
            drawable.addState(new int[]{android.R.attr.state_selected}/*选中*/
                    , mSelectedDrawable);

            mBgDrawable = drawable;
        }
    }

    /**
     * 设置押金支付方式
     */
    private void setDepositPayViewsStatus(){
        // Switches only visibility and the Zm label; selected flags stay as they are, and the
        // isSelect visibility checks ignore hidden buttons.
        if(isNonSelfCar) {
            cbPayDeposit.setVisibility(GONE);
            cbPayZm.setVisibility(isShowNonSelfZm ? VISIBLE : GONE);
            cbPayZm.setText("芝麻双免");
            cbPayWx.setVisibility(GONE);
            tvLongRentDepositTips.setVisibility(GONE);
            tvNonSelfDeposit.setVisibility(VISIBLE);
        } else {
            cbPayDeposit.setVisibility(VISIBLE);
            cbPayZm.setVisibility(VISIBLE);
            cbPayZm.setText("芝麻免押");
            cbPayWx.setVisibility(isShowWx ? VISIBLE : GONE);
            tvNonSelfDeposit.setVisibility(GONE);
            tvLongRentDepositTips.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置非自营车辆的押金支付方式
     */
    public void setNonSelfStatusDatas(NonselfCarDepositResp resp){
        // Switching to non-self mode first means the default selection check below looks only at
        // non-self options.
        isNonSelfCar = true;
        isShowNonSelfZm = resp.isShowZmPayWay();
        HtmlTextUtils.setHtmlText(tvNonSelfDeposit, resp.getOfflineDepositDesc());
        setDepositPayViewsStatus();

        // An existing non-self choice is kept. Otherwise Zm becomes the default when it is
        // offered, and the offline deposit when it is not.
        if(!isSelectedNonSelfDepositWay()) {
            if(isShowNonSelfZm) {
                cbPayZm.setSelected(true);
            } else {
                tvNonSelfDeposit.setSelected(true);
            }
        }
        setDepositRuleText();
    }

    @SuppressLint("SetTextI18n")
    public void setStatusDatas(LongRentDepositPaidCheckResp resp, DepositWzPaidCheckResp wzResp, boolean isShowWx) {
        // Resets to self-owned mode before the amounts are filled in, so the
        // isSelectedSelfDepositWay check below sees the right buttons.
        isNonSelfCar = false;
        this.isShowWx = isShowWx;
        setDepositPayViewsStatus();
        if(cbPayDeposit != null && resp != null){
            String paidDeposit = resp.getPaidDepositAmt();
            String needDeposit = resp.getNeedDepositAmt();
            // Amounts are strings subtracted as BigDecimal; for example a need of "3000" and a
            // paid amount of "1000" give 2000.0, which DF shows as "2000.00".
            BigDecimal bigDecimal = new BigDecimal(paidDeposit);
            double needPayDeposit = new BigDecimal(needDeposit).subtract(bigDecimal).doubleValue();
            //设置押金信息
            if (resp.getIsPaid().equals(UN_PAID)) {
                if (null != resp.getNeedDepositAmt()) {
                    String payTxt = "支付押金(" + resp.getNeedDepositAmt() + "元)";
                    depositBalanceTxt.setText("余额" + paidDeposit + "元");
                    requiredPayTxt.setText("需缴" + DF(needPayDeposit) + "元");
                }
                tvLongRentDepositTips.setText("此单您需另行支付对应押金金额，请按提示交纳或者补交。");
                tvLongRentDepositTips.setVisibility(VISIBLE);
                this.payTxt.setVisibility(VISIBLE);

            } else if (resp.getIsPaid().equals(PAID)) {
                tvLongRentDepositTips.setVisibility(GONE);
                this.payTxt.setVisibility(INVISIBLE);
                requiredPayTxt.setText("需缴0元");
                depositBalanceTxt.setText("余额" + paidDeposit + "元");
            } else if(resp.getIsPaid().equals(PART_PAID)) {
                tvLongRentDepositTips.setText("此单您需另行支付对应押金金额，请按提示交纳或者补交。");
                tvLongRentDepositTips.setVisibility(VISIBLE);
                this.payTxt.setVisibility(VISIBLE);
                requiredPayTxt.setText("需缴" + DF(needPayDeposit) + "元");
                depositBalanceTxt.setText("余额" + paidDeposit + "元");
            }

            //设置违章押金信息
            if (wzResp != null) {
                //如果需要违章押金则显示违章押金支付
                if (Double.parseDouble(wzResp.getNeedDepositAmt()) > 0) {
                    // The violation deposit rows appear only when the amount it needs is above
                    // zero.
                    wzLiner.setVisibility(VISIBLE);
                } else {
                    wzLiner.setVisibility(GONE);
                }
                // Violation amounts are shown as the raw server strings; unlike the main deposit
                // they are not formatted through DF.
                if (wzResp.getIsPaid().equals(UN_PAID)) {
                    if (null != wzResp && null != wzResp.getNeedDepositAmt()) {

                        regulaRepositTxt.setText("余额" + wzResp.getPaidDepositAmt() + "元");
                        regulaRequiredPayTxt.setText("需缴" + wzResp.getNeedDepositAmt() + "元");
                    }

                    this.regulaPayTxt.setVisibility(VISIBLE);

                } else if (wzResp.getIsPaid().equals(PAID)) {
                    this.regulaPayTxt.setVisibility(INVISIBLE);
                    regulaRequiredPayTxt.setText("需缴0元");
                    regulaRepositTxt.setText("余额" + wzResp.getPaidDepositAmt() + "元");
                } else if(wzResp.getIsPaid().equals(PART_PAID)) {
                    this.regulaPayTxt.setVisibility(VISIBLE);
                    if (null != wzResp && null != wzResp.getNeedDepositAmt()) {
                        regulaRequiredPayTxt.setText("需缴" + wzResp.getNeedDepositAmt() + "元");
                        regulaRepositTxt.setText("余额" + wzResp.getPaidDepositAmt() + "元");
                    }
                }
            }
        }
        // 为未选择的状态设置默认支付方式
        if(!isSelectedSelfDepositWay()) {
            // Restores the last saved way only when no self-owned option is selected, so an
            // existing choice is not overwritten.
            cbPayDeposit.setSelected(SPUtil.isDepositPayWay(getContext()));
            cbPayZm.setSelected(SPUtil.isZmDepositWay(getContext()));
            cbPayWx.setSelected(SPUtil.isWxDepositWay(getContext()));
            tvNonSelfDeposit.setSelected(SPUtil.isNonSelfDepositPayWay(getContext()));
        }

        //默认选中支付押金支付方式，仅显示支付押金支付方式
        if(resp != null && resp.getIsExempted() == 1){
            // When resp reports an exemption flag of 1, the deposit way is saved and forced on and
            // the Zm and Wx options are hidden. Because they are hidden, the isSelect checks
            // ignore them even if they are still flagged selected.
            SPUtil.setDepositPayWay(getContext());
            cbPayDeposit.setSelected(true);
            payDepositLl.setVisibility(VISIBLE);
            cbPayWx.setVisibility(GONE);
            cbPayZm.setVisibility(GONE);
        }
        // Runs last so the label reflects the final selection after the restore and exemption
        // steps.
        setDepositRuleText();
    }

    /**
     * Compares the deposit button's current text with a fixed label; it does not look at whether
     * the button is selected.
     */
    public boolean isGo2PayDeposit() {
        return (cbPayDeposit != null && TextUtils.equals("支付押金", cbPayDeposit.getText()));
    }

    /**
     * All three conditions are needed: a button hidden by the mode or the exemption case may still
     * carry a stale selected flag.
     */
    public boolean isSelectPayDeposit() {
        return !isNonSelfCar && (cbPayDeposit != null && cbPayDeposit.isSelected() && cbPayDeposit.getVisibility() == VISIBLE);
    }

    public boolean isSelectPayZm() {
        return !isNonSelfCar && (cbPayZm != null && cbPayZm.isSelected() && cbPayZm.getVisibility() == VISIBLE);
    }

    public boolean isSelectPayWx() {
        return !isNonSelfCar && (cbPayWx != null && cbPayWx.isSelected() && cbPayWx.getVisibility() == VISIBLE);
    }

    /**
     * Same cbPayZm button as isSelectPayZm, but counted only in non-self mode, where it is
     * labelled as the double exemption.
     */
    public boolean isSelectNonSelfZm() {
        return isNonSelfCar && (cbPayZm != null && cbPayZm.isSelected() && cbPayZm.getVisibility() == VISIBLE);
    }

    public boolean isSelectNonSelfDeposit() {
        return isNonSelfCar && (tvNonSelfDeposit != null && tvNonSelfDeposit.isSelected() && tvNonSelfDeposit.getVisibility() == VISIBLE);
    }

    /**
     * True when any option of the current mode is selected and visible; the mode checks stop stale
     * flags from the other mode counting.
     */
    public boolean isSelectedDepositWay() {
        return isSelectedSelfDepositWay() || isSelectedNonSelfDepositWay();
    }

    public boolean isSelectedSelfDepositWay() {
        return isSelectPayZm() || isSelectPayWx() || isSelectPayDeposit();
    }

    public boolean isSelectedNonSelfDepositWay() {
        return isSelectNonSelfZm() || isSelectNonSelfDeposit();
    }

    /**
     * Checks options chosen in the current mode and visible, and stores the first in this
     * order: Zm, Wx, deposit, non-self. Any exception is swallowed, so nothing is stored on
     * failure.
     */
    public void saveDepositWay() {
        try {
            // The Zm preference is shared by both modes, so a Zm choice saved in one mode is
            // restored in the other.
            if (isSelectPayZm() || isSelectNonSelfZm()) {
                SPUtil.setZmDepositWay(getContext());
            } else if (isSelectPayWx()) {
                SPUtil.setWxDepositWay(getContext());
            } else if (isSelectPayDeposit()) {
                SPUtil.setDepositPayWay(getContext());
            } else if (isSelectNonSelfDeposit()) {
                SPUtil.setNonSelfDepositPayWay(getContext());
            }
        }catch (Exception e){}
    }

    /**
     * Stores a single listener; a later call replaces the earlier one, and passing null turns the
     * pay button click off.
     */
    public void setOnZcPayClickListener(OnPayZCClickListener listener) {
        mOnZcPayClickListener = listener;
    }

    public void setOnPayWZClickListener(OnPayWZClickListener listener) {
        mOnWZPayClickListener = listener;
    }

    /**
     * Always prints two decimals; for example 2000.0 becomes "2000.00" and 0.5 becomes "0.50".
     */
    public String DF(double value) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(value);
    }

    /**
     * Receives the clicked view when the main deposit pay button is tapped.
     */
    public interface OnPayZCClickListener {
        void onItemZCClick(View v);
    }

    /**
     * Receives the clicked view when the violation deposit pay button is tapped.
     */
    public interface OnPayWZClickListener {
        void onItemWZClick(View v);
    }
}

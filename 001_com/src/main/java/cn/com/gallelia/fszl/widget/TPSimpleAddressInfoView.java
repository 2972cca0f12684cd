/*
 * Composite view that shows an address (title, main line and detail), an optional navigation
 * button, a rotating line of red warning tips, and a traffic-restriction row that is filled by a
 * network query on a plate number. Tips are kept in tipTexts, built from two stored strings, and a
 * main-thread Handler re-posts the task runnable every 4 seconds to step through them. The
 * restriction query runs at most once successfully; its result is stored and drives both the row's
 * visibility and the LimitLineDialog that opens on tap. When the view detaches, it closes the
 * dialog, cancels any pending request and stops the rotation.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.util.AppUtils2;

import java.util.ArrayList;
import java.util.List;

import app.umeng.Statistics;

import qhzc.zendalia.com.callback.ApiCallback;
import qhzc.zendalia.com.model.CarBanRuleByPlateNoReq;
import qhzc.zendalia.com.model.CarBanSeparateRuleVo;
import qhzc.zendalia.com.util.ApiManager;
import qhzc.zendalia.com.util.NetworkUtils;

import rx.Subscription;

public class TPSimpleAddressInfoView extends ConstraintLayout {

    private TextSwitcher textSwitcher;
    private TextView tvAddressTitle;
    private TextView tvAddress;
    private TextView tvDetailAddress;
    private TextView tvNavi;
    private ConstraintLayout clLimitLine;
    private TextView tvLimitLineContent;

    private OnTPSimpleAddressListener onTPSimpleAddressListener;
    private boolean isShowNavi;
    private boolean isShowParkTip;
    /**
     * Holds at most two entries, always in this order: the park tip, then the capping fee tip.
     */
    private List<String> tipTexts = new ArrayList<>();
    /**
     * Index of the tip currently shown; only the rotation task advances it.
     */
    private int marker;
    private String mTopParkTip;
    private String mCappingFeeTip;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Once true, queryLimitLineInfo returns at once, so the restriction data is fetched at most
     * once per view instance.
     */
    private boolean isQueryLimitLineSuccess;
    private CarBanSeparateRuleVo mCarBanSeparateRuleVo;
    private LimitLineDialog limitLineDialog;

    public TPSimpleAddressInfoView(Context context) {
        this(context, null);
    }

    public TPSimpleAddressInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TPSimpleAddressInfoView);
        // These flags must be read before init(), which uses them. By default, navigation is shown
        // and the park tip is hidden.
        isShowNavi = typedArray.getBoolean(R.styleable.TPSimpleAddressInfoView_saiv_showNavi, true);
        isShowParkTip = typedArray.getBoolean(R.styleable.TPSimpleAddressInfoView_saiv_showParkTip, false);
        typedArray.recycle();
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_tp_simple_address_info, this);

        textSwitcher = (TextSwitcher) findViewById(R.id.textSwitcher);
        tvAddressTitle = (TextView) findViewById(R.id.tv_address_title);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvDetailAddress = (TextView) findViewById(R.id.tv_detail_address);
        tvNavi = (TextView) findViewById(R.id.tv_navigation);
        clLimitLine = (ConstraintLayout) findViewById(R.id.cl_limit_line);
        tvLimitLineContent = (TextView) findViewById(R.id.tv_limit_line_content);

        tvNavi.setVisibility(isShowNavi ? VISIBLE : GONE);
        tvNavi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTPSimpleAddressListener != null) {
                    onTPSimpleAddressListener.onNaviClick(TPSimpleAddressInfoView.this);
                }
            }
        });

        // 初始化限行相关
        clLimitLine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 友盟统计 --- 限行
                Statistics.INSTANCE.orderEvent(getContext(), "ksts_limit");
                // Does nothing until a successful query has stored a rule with future entries.
                showLimitLineDialog();
            }
        });


        textSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom));
        textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_to_top));
        // The TextSwitcher calls this factory for each of its child views, and it swaps between
        // them when the text changes.
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setSingleLine();
                textView.setTextSize(12);
                textView.setTextColor(Color.parseColor("#ff0000"));
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                // A value of -1 makes the marquee repeat indefinitely.
                textView.setMarqueeRepeatLimit(-1);
                textView.setSingleLine();
                textView.setCompoundDrawablePadding((int) (4 * getResources().getDisplayMetrics().density));
                Drawable drawable = getResources().getDrawable(R.drawable.pub_icon_warning_red_small);
                // Bounds must be set by hand because setCompoundDrawables, unlike the
                // intrinsic-bounds variant, draws using the drawable's current bounds.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setGravity(Gravity.CENTER_VERTICAL);

                // The width matches the parent, and the height is 20dp.
                textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().density * 20)));
                textView.setClickable(true);
                textView.setFocusable(true);
                textView.setFocusableInTouchMode(true);

                return textView;
            }
        });

        if (isShowParkTip) {
            setTip("还车需在网点内操作，切勿将车停在地下停车场");
        }

    }

    public void setDatas(String addressTitle, String address, String detailAddress) {
        tvAddressTitle.setText(addressTitle);
        tvAddress.setText(address);
        tvDetailAddress.setText(detailAddress);
    }

    /**
     * Rebuilds the list from both stored tips, so this and setCappingFeeTip can be called in any
     * order. For example, setTip("A") then setCappingFeeTip("B") gives [A, B], and a later
     * setTip(null) leaves [B].
     */
    public void setTip(String topParkTip) {
        this.mTopParkTip = topParkTip;

        tipTexts.clear();
        if (!TextUtils.isEmpty(topParkTip)) {
            tipTexts.add(topParkTip);
        }

        if (!TextUtils.isEmpty(mCappingFeeTip)) {
            tipTexts.add(mCappingFeeTip);
        }

        startFlipping();
    }

    /**
     * Mirror of setTip: it stores its own value and then rebuilds the same two-slot list.
     */
    public void setCappingFeeTip(String cappingFeeTip) {
        this.mCappingFeeTip = cappingFeeTip;

        tipTexts.clear();

        if (!TextUtils.isEmpty(mTopParkTip)) {
            tipTexts.add(mTopParkTip);
        }

        if (!TextUtils.isEmpty(mCappingFeeTip)) {
            tipTexts.add(mCappingFeeTip);
        }

        startFlipping();
    }

    /**
     * Shows the first tip right away. The repeating task is scheduled only when there are two or
     * more tips, and removing it first stops repeated calls from stacking several 4-second chains.
     * An empty list hides the switcher.
     */
    public void startFlipping() {
        if (tipTexts.size() > 0) {
            if (textSwitcher.getVisibility() != VISIBLE) {
                textSwitcher.setVisibility(VISIBLE);
            }
            textSwitcher.setText(tipTexts.get(0));
            if (tipTexts.size() > 1) {
                if (handler != null) {
                    handler.removeCallbacks(task);
                    handler.postDelayed(task, 4000);
                }
            }

        } else {
            textSwitcher.setVisibility(GONE);
        }
    }
    /**
     * Only cancels the pending rotation; the current tip stays visible.
     */
    public void stopFlipping() {
        if (handler != null) {
            handler.removeCallbacks(task);
        }
    }

    /**
     * A non-null subscription that is not yet unsubscribed marks a request in flight, and a second
     * call returns while one is pending.
     */
    private Subscription queryCityLimitLineSub;

    /**
     * Skips the call if a query already succeeded, the plate is empty, the activity is gone or
     * there is no network. The context must be an Activity because it is cast to one for the
     * request. A failure leaves the success flag false, so a later call will retry.
     */
    public void queryLimitLineInfo(String carPlateNo) {
        if (isQueryLimitLineSuccess ||
                TextUtils.isEmpty(carPlateNo) ||
                !AppUtils2.isActivityAlive(getContext()) ||
                !NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }

        if (queryCityLimitLineSub != null && !queryCityLimitLineSub.isUnsubscribed()) {
            return;
        }

        CarBanRuleByPlateNoReq parameter = new CarBanRuleByPlateNoReq();
        parameter.setCarPlateNo(carPlateNo);
        queryCityLimitLineSub = ApiManager.getInstance().queryCarBanRuleByPlateNo((Activity) getContext(), parameter, null, new ApiCallback<CarBanSeparateRuleVo>() {
            @Override
            public void onSuccess(CarBanSeparateRuleVo carBanSeparateRuleVo) {
                super.onSuccess(carBanSeparateRuleVo);

                // If the activity has been destroyed, the UI is left untouched and the success
                // flag stays false.
                if (!AppUtils2.isActivityAlive(getContext())) {
                    return;
                }

                // A null response gives null info, so setLimitLineInfo hides the row.
                String info = carBanSeparateRuleVo != null ? carBanSeparateRuleVo.getCarBanDesc() : null;

                setLimitLineInfo(info, carBanSeparateRuleVo);

                // 设置限行状态
                isQueryLimitLineSuccess = true;
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                super.onFailure(code, errorMsg);
            }
        });
    }

    /**
     * The first dialog is built from the rule stored at that moment and reused afterwards. show()
     * is called only if it is not already visible.
     */
    private void showLimitLineDialog() {
        if (mCarBanSeparateRuleVo == null) {
            return;
        }

        if (limitLineDialog != null) {
            if (!limitLineDialog.isShowing()) {
                limitLineDialog.show();
            }
            return;
        }

        limitLineDialog = new LimitLineDialog.Builder(getContext(), mCarBanSeparateRuleVo)
                .setBtn("确定", null)
                .build();
        limitLineDialog.show();
    }

    /**
     * The row is shown only when the description is non-empty and the rule has at least one future
     * entry. Otherwise, the stored rule is cleared so that tapping the row opens nothing.
     */
    private void setLimitLineInfo(String info, CarBanSeparateRuleVo carBanRuleByPlateNoRes) {
        if (TextUtils.isEmpty(info) ||
                carBanRuleByPlateNoRes == null ||
                carBanRuleByPlateNoRes.getFutureList() == null || carBanRuleByPlateNoRes.getFutureList().size() <= 0) {
            tvLimitLineContent.setText("");
            mCarBanSeparateRuleVo = null;
            clLimitLine.setVisibility(GONE);
        } else {
            tvLimitLineContent.setText(info);
            mCarBanSeparateRuleVo = carBanRuleByPlateNoRes;
            clLimitLine.setVisibility(VISIBLE);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        // The dialog is closed and the request is cancelled before the view goes away, so neither
        // touches a detached view or a dead window later.
        if (limitLineDialog != null && limitLineDialog.isShowing()) {
            limitLineDialog.dismiss();
        }
        if(queryCityLimitLineSub != null && !queryCityLimitLineSub.isUnsubscribed()){
            queryCityLimitLineSub.unsubscribe();
        }
        stopFlipping();
        super.onDetachedFromWindow();
    }

    // Rotates through the tips every 4 seconds while the view is visible and focused
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            try {
                // The task re-posts itself first and only then checks focus and visibility. While
                // the window is unfocused, ticks are skipped but the chain keeps running, and it
                // ends once fewer than two tips remain. For two tips, marker goes 0 → 1 → 0, and
                // the modulo keeps it in range even after the list shrinks.
                if (tipTexts.size() > 1) {
                    handler.postDelayed(task, 4000);
                    if (((Activity) getContext()).hasWindowFocus() && textSwitcher.getVisibility() == VISIBLE) {
                        marker = ++marker % tipTexts.size();
                        textSwitcher.setText(tipTexts.get(marker));
                    }
                }
            } catch (Exception e) {

            }

        }
    };

    public void setOnTPSimpleAddressListener(OnTPSimpleAddressListener onTPSimpleAddressListener) {
        this.onTPSimpleAddressListener = onTPSimpleAddressListener;
    }

    /**
     * Implemented by the host to react to taps on the navigation button; the view passes itself so
     * one listener can serve several instances.
     */
    public interface OnTPSimpleAddressListener {
        public void onNaviClick(TPSimpleAddressInfoView infoView);
    }
}

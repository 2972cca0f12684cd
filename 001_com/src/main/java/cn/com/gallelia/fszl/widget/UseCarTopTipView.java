/*
 * Shows a banner above the car-use screen with one of three panels at a time: the selected park's
 * details, a rotating list of tip texts, or a driving-restriction panel. The park panel takes
 * precedence whenever it is visible. Otherwise the restriction panel shows if both a restriction
 * description and a non-empty future rule list are stored. Otherwise the tip switcher shows if
 * either tip is non-empty. Tips rotate every 4 seconds through a main-looper handler while there
 * are two of them, and the restriction is fetched by plate number until one query succeeds.
 * Detaching dismisses the dialog, cancels the request and stops rotation.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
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

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import net.LoggingResultCallback;
import qhzc.zendalia.com.model.CarBanRuleByPlateNoReq;
import qhzc.zendalia.com.model.CarBanSeparateRuleVo;
import qhzc.zendalia.com.model.ParkBean;
import app.util.NetworkUtils;
import app.util.MiscUtils;
import app.util.UrlUtils;
import app.util.NumberFormatUtils;

import rx.Subscription;

public class UseCarTopTipView extends ConstraintLayout {
    /**
     * Alternates between the two TextViews built by the factory in init, animating each text
     * change.
     */
    private TextSwitcher textSwitcher;
    /**
     * Rebuilt by both tip setters in a fixed order, top park tip then capping fee tip, with empty
     * ones skipped, so it holds zero, one or two entries.
     */
    private List<String> tipTexts = new ArrayList<>();
    /**
     * Bound to the main looper so the rotation task touches views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ConstraintLayout clParkInfo;
    private TextView tvParkName, tvParkDetail, tvParkType, tvParkDesc, tvSpaceCarNumberTip;
    private ConstraintLayout clLimitLine;
    private TextView tvLimitLineContent;
    /**
     * Both tips are cached so that either setter can rebuild the full list, not just its own
     * entry.
     */
    private String mTopParkTip, mCappingFeeTip, mCarSeparateRestrict;
    private CarBanSeparateRuleVo mCarBanSeparateRuleVo;
    private Subscription queryCityLimitLineSub;
    /**
     * Set only in the success callback and never reset, so after one successful query later calls
     * to queryLimitLineInfo do nothing for this view's lifetime.
     */
    private boolean isQueryLimitLineSuccess;

    public UseCarTopTipView(Context context) {
        this(context, null);
    }

    public UseCarTopTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Index in tipTexts of the text now on screen; startFlipping resets it to 0.
     */
    private int marker;
    /**
     * Reposts itself before changing the text, so rotation keeps its schedule while the window is
     * unfocused or the switcher is hidden and only the text change is skipped. It stops
     * rescheduling once the list has one entry or none. With two tips, marker goes from 0 to
     * (0+1)%2 = 1 and then to 2%2 = 0. Any exception, including a failed Activity cast, is
     * swallowed after the repost.
     */
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            try {
                if (tipTexts.size() > 1) {
                    handler.postDelayed(this, 4000);
                    if (((Activity) getContext()).hasWindowFocus()) {
                        if (textSwitcher.getVisibility() == View.VISIBLE) {
                            marker = ++marker % tipTexts.size();
                            textSwitcher.setText(tipTexts.get(marker));
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Finds each panel's views and hides all three panels until data arrives through the setters.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_use_car_top_tip, this);
        textSwitcher = findViewById(R.id.textSwitcher);
        clParkInfo = findViewById(R.id.cl_park_info);
        tvParkName = findViewById(R.id.tv_park_name);
        tvParkType = findViewById(R.id.tv_park_type);
        tvParkDesc = findViewById(R.id.tv_park_desc);
        tvParkDetail = findViewById(R.id.tv_park_detail);
        tvSpaceCarNumberTip = findViewById(R.id.tv_space_car_number_tip);
        clLimitLine = findViewById(R.id.cl_limit_line);
        tvLimitLineContent = findViewById(R.id.tv_limit_line_content);

        textSwitcher.setVisibility(GONE);
        clParkInfo.setVisibility(GONE);
        clLimitLine.setVisibility(GONE);

        textSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom));
        textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_to_top));
        // The factory is called for each child the switcher alternates between. Each child is one
        // line of 12sp black text with a marquee and a left icon, 42dp tall, with 10dp left and
        // 8dp right padding.
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setSingleLine();
                textView.setTextSize(12);
                textView.setTextColor(Color.parseColor("#000000"));
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                // A repeat limit of -1 makes the marquee scroll without end.
                textView.setMarqueeRepeatLimit(-1);
                textView.setSingleLine();
                textView.setCompoundDrawablePadding((int) (8 * getResources().getDisplayMetrics().density));
                Drawable drawableLeft = getResources().getDrawable(R.drawable.pub_ic_plant);
                // Bounds must be set by hand because setCompoundDrawables, unlike its
                // intrinsic-bounds variant, does not size the drawable.
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                textView.setCompoundDrawables(drawableLeft, null, null, null);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (42 * (getResources().getDisplayMetrics().density))));
                textView.setPadding((int) (10 * getResources().getDisplayMetrics().density), 0, (int) (8 * getResources().getDisplayMetrics().density), 0);
                textView.setClickable(true);
                textView.setFocusable(true);
                textView.setFocusableInTouchMode(true);
                return textView;
            }
        });

    }

    /**
     * A null bean hides the park panel and hands the choice back to setUnselectedStatusInfo. A
     * non-null bean shows the park panel and hides the other two panels directly.
     */
    public void setParkInfo(ParkBean parkBean) {
        if (parkBean == null) {
            clParkInfo.setVisibility(View.GONE);
            setUnselectedStatusInfo();
        } else {
            clParkInfo.setVisibility(View.VISIBLE);

            textSwitcher.setVisibility(View.GONE);
            clLimitLine.setVisibility(View.GONE);

            tvParkName.setText(parkBean.getParkName());
            if (!TextUtils.isEmpty(parkBean.getNetworkMappingType())) {
                tvParkType.setText(parkBean.getNetworkMappingType());
                tvParkType.setVisibility(View.VISIBLE);
            } else {
                tvParkType.setVisibility(View.GONE);
            }
            tvParkDesc.setText(parkBean.getPayFeature());
            // No free spaces: the tip turns red. The wording depends on whether exceed parking is
            // flagged "1"; in that case it includes the scheduling service fee, formatted to at
            // most six decimals.
            if (parkBean.getSpaceRemainder() <= 0) {
                tvSpaceCarNumberTip.setTextColor(getResources().getColor(R.color.text_red));
                String tip = TextUtils.equals(parkBean.getIsAllowExceedParking(), "1") ? String.format(getResources().getString(R.string.fs_is_allow_exceed_parking), NumberFormatUtils.formatAtMostSixDecimals(parkBean.getServiceFeeScheduling())) : getResources().getString(R.string.fs_is_not_allow_exceed_parking);
                tvSpaceCarNumberTip.setText(tip);
            } else {
                tvSpaceCarNumberTip.setTextColor(getResources().getColor(R.color.text_grey_dark));
                String tip = String.format(getResources().getString(R.string.fs_has_space_remainder), parkBean.getSpaceRemainder());
                // Colours only the substring made of the count plus its unit character, so a count
                // of 5 highlights that part in blue and leaves the rest grey.
                tvSpaceCarNumberTip.setText(StringUtils2.buildColorSpanByText(tip, parkBean.getSpaceRemainder() + "个", ContextCompat.getColor(getContext(), R.color.text_blue_medium)));
            }
            // Replaces any earlier listener and captures this bean. The click logs an event and
            // opens the site detail page only when the router returns a gateway.
            clParkInfo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServiceGateway service = ActivityRouter.getService();
                    if (service != null) {
                        Statistics.INSTANCE.orderEvent(getContext(), "park_point_detail");
                        HashMap<String, String> params = new HashMap<>();
                        // The current time in milliseconds, so the URL differs on each click.
                        params.put("r", System.currentTimeMillis() + "");
                        params.put("parkNo", parkBean.getParkNo());
                        params.put("naviType", "2");
                        params.put("spaceRemainder", parkBean.getSpaceRemainder() + "");

                        String uri = UrlUtils.buildUrl("https://m.carshare.example/app/siteDetail/siteDetail.html", params);
                        service.go2h5((Activity) getContext(), uri);
                    }
                }
            });
        }
    }

    /**
     * Stores the tip and rebuilds the list with the cached capping fee tip. Rotation restarts from
     * the first entry, then panel visibility is decided again.
     */
    public void setTopTip(String tip) {
        mTopParkTip = tip;
        tipTexts.clear();
        if (!TextUtils.isEmpty(tip)) {
            tipTexts.add(tip);
        }
        if (!TextUtils.isEmpty(mCappingFeeTip)) {
            tipTexts.add(mCappingFeeTip);
        }
        startFlipping();
        setUnselectedStatusInfo();
    }

    /**
     * Mirror of setTopTip: keeps the cached top tip first and this tip second.
     */
    public void setCappingFeeTip(String strCappingFeeTip) {
        mCappingFeeTip = strCappingFeeTip;
        tipTexts.clear();
        if (!TextUtils.isEmpty(mTopParkTip)) {
            tipTexts.add(mTopParkTip);
        }
        if (!TextUtils.isEmpty(mCappingFeeTip)) {
            tipTexts.add(mCappingFeeTip);
        }
        startFlipping();
        setUnselectedStatusInfo();
    }

    /**
     * Clears the stored restriction unless the description is non-empty and the rule has at least
     * one future entry. The same test is repeated in setUnselectedStatusInfo, so both must change
     * together.
     */
    private void setLimitLineInfo(String strCarSeparateRestrict, CarBanSeparateRuleVo carBanSeparateRuleVo) {
        if (TextUtils.isEmpty(strCarSeparateRestrict) || carBanSeparateRuleVo == null || carBanSeparateRuleVo.getFutureList() == null || carBanSeparateRuleVo.getFutureList().size() <= 0) {
            tvLimitLineContent.setText("");
            mCarSeparateRestrict = null;
            mCarBanSeparateRuleVo = null;
        } else {
            tvLimitLineContent.setText(strCarSeparateRestrict);
            mCarSeparateRestrict = strCarSeparateRestrict;
            mCarBanSeparateRuleVo = carBanSeparateRuleVo;
        }

        setUnselectedStatusInfo();
    }

    /**
     * 未选中车辆状态提醒
     */
    private void setUnselectedStatusInfo() {
        // Empty branch: while park info is shown, the other two panels are left as they are.
        if (clParkInfo != null && clParkInfo.getVisibility() == View.VISIBLE) {

        } else {
            if (TextUtils.isEmpty(mCarSeparateRestrict) || mCarBanSeparateRuleVo == null || mCarBanSeparateRuleVo.getFutureList() == null || mCarBanSeparateRuleVo.getFutureList().size() <= 0) {
                if (TextUtils.isEmpty(mTopParkTip) && TextUtils.isEmpty(mCappingFeeTip)) {
                    textSwitcher.setVisibility(GONE);
                    clLimitLine.setVisibility(GONE);
                } else {
                    textSwitcher.setVisibility(VISIBLE);
                    clLimitLine.setVisibility(GONE);
                }
            } else {
                textSwitcher.setVisibility(GONE);
                clLimitLine.setVisibility(VISIBLE);
                // The focus request is skipped when the content already has focus or cannot take
                // it.
                if (!tvLimitLineContent.isFocused() && tvLimitLineContent.isFocusable()) {
                    tvLimitLineContent.requestFocus();
                }
                // Re-set on every pass. A click logs an event and opens the restriction dialog.
                clLimitLine.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Statistics.INSTANCE.orderEvent(getContext(), "ksts_limit");
                        showLimitLineDialog();
                    }
                });
            }
        }
    }

    /**
     * Shows the first tip, resets the index, and schedules rotation only for two or more tips. It
     * can make the switcher visible even when the restriction panel should win; both setters call
     * setUnselectedStatusInfo right after this, which hides the switcher again in that case.
     */
    public void startFlipping() {
        if (tipTexts.size() > 0) {
            if (textSwitcher.getVisibility() != View.VISIBLE && clParkInfo.getVisibility() != View.VISIBLE) {
                textSwitcher.setVisibility(View.VISIBLE);
            }
            textSwitcher.setText(tipTexts.get(0));
            marker = 0;
            if (tipTexts.size() > 1) {
                if (handler != null) {
                    // Removing the task before posting keeps at most one pending rotation.
                    handler.removeCallbacks(task);
                    handler.postDelayed(task, 4000);
                }
            }
        } else {
            textSwitcher.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves the current tip on screen and only cancels the next change.
     */
    public void stopFlipping() {
        if (handler != null) {
            handler.removeCallbacks(task);
        }
    }

    /**
     * 请限行列表弹窗
     */
    private LimitLineDialog limitLineDialog;

    private void showLimitLineDialog() {
        if (limitLineDialog != null) {
            if (!limitLineDialog.isShowing()) {
                limitLineDialog.show();
            }
        } else {
            limitLineDialog = new LimitLineDialog.Builder(getContext(), mCarBanSeparateRuleVo)
                    .setBtn("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .build();
            limitLineDialog.show();
        }
    }

    /**
     * Runs only before the first success, with a plate number, and while the context is still
     * usable. A request that is still subscribed makes this call a no-op.
     */
    public void queryLimitLineInfo(String mCarPlateNo) {
        if (!isQueryLimitLineSuccess
                && !TextUtils.isEmpty(mCarPlateNo)
                && AppUtils2.isActivityAlive(getContext())
                && NetworkUtils.isContextValid(getContext())) {
            if (queryCityLimitLineSub != null && !queryCityLimitLineSub.isUnsubscribed()) {
            } else {
                CarBanRuleByPlateNoReq req = new CarBanRuleByPlateNoReq();
                req.setCarPlateNo(mCarPlateNo);
                //查询城市停车限行
                queryCityLimitLineSub = MiscUtils.getApiService().queryCarBanRuleByPlateNo((Activity) getContext(), req, null, new LoggingResultCallback<CarBanSeparateRuleVo>() {

                    @Override
                    public void onSuccess(CarBanSeparateRuleVo result) {
                        super.onSuccess(result);
                        // The response can arrive after the activity has gone, so its views are
                        // not touched then.
                        if (!AppUtils2.isActivityAlive(UseCarTopTipView.this.getContext())) {
                            return;
                        }
                        String carSeparateRestrict = null;
                        // A null result leaves the description null, so setLimitLineInfo clears
                        // the restriction and the tips or nothing are shown instead.
                        if (result != null) {
                            carSeparateRestrict = result.getCarBanDesc();
                        }
                        UseCarTopTipView.this.setLimitLineInfo(carSeparateRestrict, result);

                        // Set even when the result was empty, so an empty answer also stops
                        // further queries.
                        isQueryLimitLineSuccess = true;
                    }

                    @Override
                    public void onFailure(String returnCode, String msg) {
                        // Failure leaves the success flag false, so a later call can query again.
                        super.onFailure(returnCode, msg);
                    }
                });
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismisses the dialog, cancels the request and stops rotation so none of them outlives
        // the view.
        if (limitLineDialog != null && limitLineDialog.isShowing()) {
            limitLineDialog.dismiss();
        }
        if (queryCityLimitLineSub != null && !queryCityLimitLineSub.isUnsubscribed()) {
            queryCityLimitLineSub.unsubscribe();
        }
        stopFlipping();
        super.onDetachedFromWindow();
    }
}

/*
 * Shows the cars of one park as a stack of up to three cards and lets the user swipe the front
 * card up to bring the next car forward. setDatas rotates and reverses the car list, and
 * createChildViews gives each card a slot with its own scale, alpha and vertical offset. It then
 * plays a grow-in placeholder animation whose end listener adds the cards, slides in the front car
 * picture and loads that car's price rule. Touches are intercepted when the front card cannot
 * scroll itself: a drag moves the front card, and release either restores it or, past a distance
 * or on a fast upward fling, sends it to the back through exchangeViews followed by exchangeAnim.
 * Price rules are fetched per car number and cached in priceRuleMap, where an entry with a car
 * number but no data marks a request in flight.
 */
package cn.com.gallelia.fszl.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.bean.SelectCarListLocal;
import cn.com.gallelia.fszl.bean.ViewParamsConfig;
import cn.com.gallelia.fszl.util.CarImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qhzc.zendalia.com.callback.ApiCallback;
import qhzc.zendalia.com.util.DialogUtils;
import qhzc.zendalia.com.util.DisplayUtils;
import qhzc.zendalia.com.util.ApiManager;
import qhzc.zendalia.com.model.GetPricingRuleReq;
import qhzc.zendalia.com.model.GetPricingRuleResp;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;

public class ParkDetailInfoView extends RelativeLayout {

    /**
     * Display slots ordered back to front, one per child card; each slot's scale, alpha and
     * translationY stay fixed, while exchangeViews rewrites its index and data bean.
     */
    private List<ViewParamsConfig<SearchCarByParkNoResp.CarListBean>> configList = new ArrayList<>();
    /**
     * The car list rotated so the selected car comes first, then reversed, so the selected car is
     * last and the cards walk down the indices.
     */
    private List<SearchCarByParkNoResp.CarListBean> dataBeanList = new ArrayList<>();
    /**
     * Keyed by car number; an entry that has a car number but no data is a placeholder for a
     * request still in flight.
     */
    private Map<String, GetPricingRuleResp> priceRuleMap = new HashMap<>();
    /**
     * Pixel sizes read once in init; bottomGap lifts the back card above the parent bottom, and
     * each card in front adds a further cardGap.
     */
    private float cardHeight, cardGap, bottomGap;
    private SelectCarListLocal selectCarListLocal;
    private AnimatorSet upAnimSet, recoveryAnimSet, exchangeAnimSet, extendAnimSet,
            carTranXAnim;
    /**
     * Front card, always the last child and so drawn on top; drags and the price rule apply to
     * this card only.
     */
    private ParkDetailCardView currentView;
    /**
     * currentViewOriginalTranY is the front slot's resting translationY, the lower limit for
     * drags; mMaxFlingVelocity caps the measured velocity.
     */
    private float currentViewOriginalTranY, mMaxFlingVelocity;
    /**
     * Captured from the front card on ACTION_DOWN; a move beyond the slop in a direction the card
     * cannot scroll is taken over by this view.
     */
    private boolean innerViewEnableScrollUp, innerViewEnableScrollDown;
    /**
     * Raw pixels, not scaled by screen density.
     */
    private static final int mTouchSlop = 4;
    private VelocityTracker mVelocityTracker;
    private float downY;
    /**
     * Id of the first pointer at ACTION_DOWN; moves and velocity read only this pointer.
     */
    private int mPointerId;
    private OnParkDetailListener onParkDetailListener;

    public ParkDetailInfoView(Context context) {
        this(context, null);
    }

    public ParkDetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        cardHeight = getResources().getDimension(R.dimen.park_detail_card_height);
        cardGap = DisplayUtils.dpToPx(getContext(), 12);
        bottomGap = DisplayUtils.dpToPx(getContext(), 12);
        mMaxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        // Being clickable makes View.onTouchEvent return true, so this view keeps receiving the
        // move and up events of the gestures it handles.
        setClickable(true);
    }

    /**
     * selectCarListLocal must not be null, and selectedIndex must lie between 0 and the list size
     * or subList throws; a null or empty list leaves the view with no cards.
     */
    public void setDatas(SelectCarListLocal selectCarListLocal, int selectedIndex, int topMargin, boolean isFree) {
        // Ending the old animations with their listeners removed keeps a previous extend animation
        // from adding stale cards after the reset.
        stopAnim();
        removeAllViews();
        priceRuleMap.clear();
        dataBeanList.clear();
        configList.clear();
        this.selectCarListLocal = selectCarListLocal;
        List<SearchCarByParkNoResp.CarListBean> tnlist = selectCarListLocal.getList();
        if (tnlist != null && tnlist.size() > 0) {
            // Example: [A,B,C,D] with selectedIndex 1 becomes [B,C,D,A] and then [A,D,C,B], so B,
            // the selected car, ends up last and is shown in front.
            dataBeanList.addAll(tnlist.subList(selectedIndex, tnlist.size()));
            dataBeanList.addAll(tnlist.subList(0, selectedIndex));
            Collections.reverse(dataBeanList);
            createChildViews(topMargin, isFree);
        }
    }

    /**
     * 扩展动画
     */
    private void extendAnimSet(float topMargin, final List<View> childList, float bottomMargin) {

        // A plain white placeholder stands in for the cards while the stack grows from the height
        // of a list item to the full card content height.
        float childHeight = getResources().getDimension(R.dimen.park_car_list_item_height);
        float heightFinal = getResources().getDimension(R.dimen.park_detail_card_content_height);
        final View contentVew = createExtendAnimView(heightFinal);
        // Example: item height 60 and content height 300 give a start scale of 0.2, and the start
        // offset is (300 - 60) / 2 = 120 minus topMargin.
        float scaleYStart = childHeight / heightFinal;
        float transY = (heightFinal - childHeight) / 2F - topMargin;
        contentVew.setTranslationY(transY);
        contentVew.setScaleY(scaleYStart);

        extendAnimSet = new AnimatorSet();
        // Ends at -bottomMargin, the front card's lift, so the placeholder finishes where the
        // front card will rest.
        ObjectAnimator transYObjAnim = ObjectAnimator.ofFloat(contentVew, "translationY", transY, -bottomMargin);
        ObjectAnimator scaleYObjAnim = ObjectAnimator.ofFloat(contentVew, "scaleY", scaleYStart, 1F);
        extendAnimSet.play(transYObjAnim).with(scaleYObjAnim);
        extendAnimSet.setDuration(400);
        extendAnimSet.setStartDelay(100);
        extendAnimSet.setInterpolator(new AccelerateDecelerateInterpolator());
        extendAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The real cards are added only here, in list order, so the last one, the front
                // card, sits on top.
                removeView(contentVew);
                for (int i = 0; i < childList.size(); i++) {
                    View view = childList.get(i);
                    ParkDetailInfoView.this.addView(view);
                    ViewParamsConfig viewParamsConfig = (ViewParamsConfig) view.getTag();
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1F, viewParamsConfig.getMinScaleX());
                    ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1F, viewParamsConfig.getMinScaleY());
                    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1F, viewParamsConfig.getMinAlpha());
                    ObjectAnimator tranYAnim = ObjectAnimator.ofFloat(view, "translationY", 0, viewParamsConfig.getTranslationY());
                    animatorSet.play(scaleXAnim).with(scaleYAnim).with(alphaAnim).with(tranYAnim);
                    // Zero duration snaps each card from full size straight to its slot's scale,
                    // alpha and offset.
                    animatorSet.setDuration(0);
                    animatorSet.start();
                }

                // currentView was set in createChildViews, so the car picture and the price rule
                // apply to the front card.
                if (currentView != null) {
                    carTranXAnim(); //利用视图初始化，进行车图片的动画加载
                    refreshData();
                }
            }
        });
        extendAnimSet.start();
    }

    /**
     * 车图片平移缩放动画
     */
    private void carTranXAnim() {
        if (null != currentView) {
            ImageView carImgView = currentView.getCarPicView();
            if (null != carImgView) {
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                carTranXAnim = new AnimatorSet();
                // The car picture slides in from one screen width to the right while growing from
                // zero scale, with a slight overshoot, over 1.5 s.
                ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(carImgView, "translationX", screenWidth, 0);
                ObjectAnimator scaleXImgView = ObjectAnimator.ofFloat(carImgView, "scaleX", 0.0f, 1F);
                ObjectAnimator scaleYImgView = ObjectAnimator.ofFloat(carImgView, "scaleY", 0.0f, 1F);
                carTranXAnim.play(scaleXAnim).with(scaleXImgView).with(scaleYImgView);
                carTranXAnim.setDuration(1500);
                carTranXAnim.setInterpolator(new OvershootInterpolator(1f));
                carTranXAnim.start();
            }
        }
    }

    /**
     * 创建扩展动画所需的视图
     */
    private View createExtendAnimView(float height) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int margin = DisplayUtils.dpToPx(getContext(), 24);
        // Width is the screen width minus 24dp, centered and aligned to the parent bottom like the
        // cards.
        LayoutParams extendParams = new LayoutParams(screenWidth - margin, (int) height);
        extendParams.addRule(CENTER_HORIZONTAL);
        extendParams.addRule(ALIGN_PARENT_BOTTOM);
        final View view = new View(getContext());
        view.setBackgroundResource(R.drawable.pub_bg_white_14);
        // On API 21 and above a 1dp side margin, a 2dp bottom margin and elevation are added.
        if (Build.VERSION.SDK_INT >= 21) {
            extendParams.leftMargin = DisplayUtils.dpToPx(getContext(), 1);
            extendParams.rightMargin = extendParams.leftMargin;
            extendParams.bottomMargin = extendParams.leftMargin * 2;
            view.setElevation(2);
        }
        addView(view, extendParams);
        return view;
    }

    private void createChildViews(final int topMargin, final boolean isFree) {
        int totalSize = dataBeanList.size();
        // At most the last three list entries are shown; with fewer cars, every car gets a card.
        int displaySize = 3;
        if (totalSize < 3) displaySize = totalSize;
        List<View> childViewList = new ArrayList<>();
        float tempTranY = 0;
        for (int i = totalSize - displaySize; i <= totalSize - 1; i++) {
            int minIndex = totalSize - displaySize;
            int maxIndex = totalSize - 1;
            SearchCarByParkNoResp.CarListBean entityInfo = dataBeanList.get(i);
            ViewParamsConfig<SearchCarByParkNoResp.CarListBean> config = new ViewParamsConfig<>();
            config.setIndex(i);
            config.setDataBean(entityInfo);
            // With d = maxIndex - i steps behind the front, alpha is 1 - 0.1d, scaleX is 1 - 0.06d
            // and scaleY is 1 - 0.1d.
            config.setMinAlpha(1F - (maxIndex - i) * 0.1F);
            config.setMinScaleX(1F - (maxIndex - i) * 0.06F);
            float minScaleY = 1F - (maxIndex - i) * 0.1F;
            config.setMinScaleY(minScaleY);
            // Scaling pivots on the card's center, so a shrunken card's bottom rises by this much;
            // adding it back keeps the bottom edges tempTranY above the parent bottom.
            float scaleYTranYOffset = (cardHeight - minScaleY * cardHeight) / 2F;
            if (i - minIndex == 0) {
                tempTranY = bottomGap;
            } else if (i - minIndex > 0) {
                tempTranY += cardGap;
            }
            // Example with cardHeight 300 and both gaps 30: the back card gets scaleY 0.8 and
            // offset 30 - 30 = 0, the middle 60 - 15 = -45, and the front 90 - 0 = -90.
            config.setTranslationY(-(tempTranY - scaleYTranYOffset));

            ParkDetailCardView child = createChildView(config, isFree);
            child.setTag(config);
            childViewList.add(child);
            configList.add(config);
            if (i == maxIndex) {
                currentView = child;
                currentViewOriginalTranY = config.getTranslationY();
            }
        }
        // After the loop, tempTranY holds the front card's lift, where the placeholder animation
        // ends.
        extendAnimSet(topMargin, childViewList, tempTranY);
    }

    private void priceRule(ParkDetailCardView child) {
        // Skipped when CarImageLoader.isAlive reports false for this context.
        if (!CarImageLoader.isAlive(getContext())) return;
        ViewParamsConfig<SearchCarByParkNoResp.CarListBean> config = (ViewParamsConfig<SearchCarByParkNoResp.CarListBean>) child.getTag();
        SearchCarByParkNoResp.CarListBean entityInfo = config.getDataBean();
        GetPricingRuleResp getPricingRuleResp = priceRuleMap.get(entityInfo.getCarNo());
        // Three cases: no usable entry stores a placeholder and starts a request, cached data is
        // shown at once, and a placeholder still in flight does nothing.
        if (getPricingRuleResp == null || TextUtils.isEmpty(getPricingRuleResp.getCarNo())) {
            getPricingRuleResp = new GetPricingRuleResp();
            getPricingRuleResp.setCarNo(entityInfo.getCarNo());
            priceRuleMap.put(entityInfo.getCarNo(), getPricingRuleResp);
            getPriceRule(entityInfo.getCarNo(), entityInfo.getCarPlateNo());
        } else if (getPricingRuleResp.isHasData()) {
            child.setPriceInfo(getPricingRuleResp);
        }
    }

    /**
     * 价格策略
     */
    public void getPriceRule(final String carNo, final String carPlateNo) {
        // Requires the view to sit in an Activity context, because of the cast below.
        GetPricingRuleReq req = new GetPricingRuleReq();
        req.setCarNo(carNo);
        req.setParkNo(selectCarListLocal.getParkNo());
        ApiManager.getInstance().getPricingRule((Activity) getContext(), req, null, new ApiCallback<GetPricingRuleResp>() {
            @Override
            public void success(GetPricingRuleResp entityInfo) {
                super.success(entityInfo);
                // The response may arrive after the user has swiped, so it is cached by carNo and
                // applied to whatever card is in front now.
                if (!CarImageLoader.isAlive(getContext())) return;
                entityInfo.setCarNo(carNo);
                entityInfo.setHasData(true);
                priceRuleMap.put(carNo, entityInfo);

                int totalChildCount = getChildCount();
                View child;
                // The loop acts on the last child only and then breaks, so only the front card
                // gets its cached rule, if one exists.
                for (int i = totalChildCount - 1; i >= 0; i--) {
                    if (i == totalChildCount - 1) {
                        child = getChildAt(i);
                        if (!(child instanceof ParkDetailCardView)) break;
                        ParkDetailCardView view = (ParkDetailCardView) child;
                        ViewParamsConfig<SearchCarByParkNoResp.CarListBean> config = (ViewParamsConfig<SearchCarByParkNoResp.CarListBean>) view.getTag();
                        SearchCarByParkNoResp.CarListBean dataBean = config.getDataBean();
                        GetPricingRuleResp priceInfo = priceRuleMap.get(dataBean.getCarNo());
                        if (priceInfo != null) view.setPriceInfo(priceInfo);
                        break;
                    }
                }
            }

            @Override
            public void failure(String code, String msg) {
                super.failure(code, msg);
                if (!CarImageLoader.isAlive(getContext())) return;
                try {
                    // Clearing the placeholder's car number lets the next priceRule call retry
                    // instead of treating the request as still in flight.
                    GetPricingRuleResp entityInfo = priceRuleMap.get(carNo);
                    if (entityInfo != null && !TextUtils.isEmpty(entityInfo.getCarNo()) && !entityInfo.isHasData()) {
                        entityInfo.setCarNo(null);
                    }
                } catch (Exception e) {
                }
                int totalChildCount = getChildCount();
                View child = getChildAt(totalChildCount - 1);
                if (!(child instanceof ParkDetailCardView)) return;
                ViewParamsConfig<SearchCarByParkNoResp.CarListBean> config = (ViewParamsConfig<SearchCarByParkNoResp.CarListBean>) child.getTag();
                SearchCarByParkNoResp.CarListBean entityInfo = config.getDataBean();
                // The error dialog shows only if the failed car is still the front card.
                if (TextUtils.equals(entityInfo.getCarPlateNo(), carPlateNo))
                    DialogUtils.showDialog(getContext(), msg, "确定", null);
            }
        });
    }

    private ParkDetailCardView createChildView(ViewParamsConfig<SearchCarByParkNoResp.CarListBean> config, boolean isFree) {
        SearchCarByParkNoResp.CarListBean entityInfo = config.getDataBean();
        ParkDetailCardView cardView = new ParkDetailCardView(getContext());
        // isFree is passed to the card only here; the later refreshData rebinds use the overload
        // without it.
        cardView.setData(entityInfo, selectCarListLocal.getAdCode(), selectCarListLocal.getParkNo(), isFree);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        cardView.setLayoutParams(params);
        cardView.setOnPardDetailCardListener(new ParkDetailCardView.OnPardDetailCardListener() {
            @Override
            public void orderCar(ParkDetailCardView ParkDetailCardView, String carCode, String carNo, String pkCode, String adCode) {
                // Forwards the card's order action to the outer listener with this view as the
                // source; it is dropped if no listener is set.
                if (onParkDetailListener != null)
                    onParkDetailListener.orderCar(ParkDetailInfoView.this, carCode, carNo, pkCode, adCode);
            }
        });
        return cardView;
    }

    /**
     * 设置当前视图的Y轴平移
     */
    private void setTranY(float distance) {
        // Moves only the front card; the cards behind stay in their slots during a drag.
        if (null != currentView)
            currentView.setTranslationY(distance);
    }

    public boolean isAnimRunning() {
        // True while any of the five animation sets has started and not ended.
        return (extendAnimSet != null && extendAnimSet.isStarted()) || (carTranXAnim != null && carTranXAnim.isStarted())
                || (upAnimSet != null && upAnimSet.isStarted()) || (recoveryAnimSet != null
                && recoveryAnimSet.isStarted()) || (exchangeAnimSet != null && exchangeAnimSet.isStarted());
    }

    public void stopAnim() {
        // Exceptions raised while ending the sets are swallowed so a reset or detach continues.
        try {
            closeAnimSet(upAnimSet);
            closeAnimSet(recoveryAnimSet);
            closeAnimSet(exchangeAnimSet);
            closeAnimSet(extendAnimSet);
            closeAnimSet(carTranXAnim);
        } catch (Exception e) {
        }
    }

    /**
     * Listeners are removed before end(), so the animated views jump to their end values without
     * the end callbacks adding cards or exchanging them.
     */
    private void closeAnimSet(AnimatorSet animatorSet) {
        if (animatorSet != null) {
            ArrayList<Animator> animatorList = animatorSet.getChildAnimations();
            if (animatorList != null) {
                for (int i = 0; i < animatorList.size(); i++) {
                    animatorList.get(i).removeAllListeners();
                }
            }
            animatorSet.removeAllListeners();
            if (animatorSet.isStarted()) animatorSet.end();
        }
    }

    private boolean disableScroller() {
        // Only the entry and car picture animations block touches; the swipe animations can be
        // interrupted by a new touch.
        return (extendAnimSet != null && extendAnimSet.isStarted()) || (carTranXAnim != null && carTranXAnim.isStarted());
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While those animations run, or before a front card exists, every touch is reported as
        // consumed without reaching children or onTouchEvent.
        return (disableScroller() || currentView == null) || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With one card or none there is nothing to cycle, so the default handling applies.
        if (getChildCount() <= 1) return super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = ev.findPointerIndex(mPointerId);
                if (pointerIndex < 0)
                    break;
                float yDiff = ev.getY(pointerIndex) - downY;
                // Example: a finger 5px above downY exceeds the 4px slop, so if the front card
                // cannot scroll up this view takes the gesture.
                if ((yDiff < -mTouchSlop && !innerViewEnableScrollUp) ||
                        (yDiff > mTouchSlop && !innerViewEnableScrollDown))
                    return true;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() <= 1) return super.onInterceptTouchEvent(event);
        // The tracker is created lazily, fed every event, cleared on release and recycled on
        // detach.
        if (mVelocityTracker == null)
            mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                actionMove(event);
                break;
            case MotionEvent.ACTION_UP:
                actionUp(event);
                break;
        }
        // Returns true because the view is clickable, which keeps the gesture's events coming.
        return super.onTouchEvent(event);
    }

    private void actionDown(MotionEvent event) {
        // Only the first pointer is tracked; a negative id or index leaves the earlier state
        // untouched.
        int pointerId = event.getPointerId(0);
        if (pointerId < 0) return;
        int pointerIndex = event.findPointerIndex(pointerId);
        if (pointerIndex < 0) return;
        // A new touch completes a running fling-up first, then finishes any other running
        // animation at its end values, without running its listeners.
        if (upAnimSet != null && upAnimSet.isStarted()) upAnimSet.end();
        stopAnim();
        mPointerId = pointerId;
        // downY is the reference for both interception and dragging.
        downY = event.getY(pointerIndex);
        if (currentView != null) {
            innerViewEnableScrollDown = currentView.isEnableScrollDown();
            innerViewEnableScrollUp = currentView.isEnableScrollUp();
        }
    }

    private void actionMove(MotionEvent event) {
        int pointerIndex = event.findPointerIndex(mPointerId);
        if (pointerIndex < 0) return;
        float moveY = event.getY(pointerIndex);
        float yDiff = moveY - downY;
        // The card moves twice the finger distance, and only upward: a finger 50px up with a rest
        // of -90 gives -190, while 20px down gives -50, which is clamped back to -90.
        float targetTranY = yDiff * 2F + currentViewOriginalTranY;
        if (targetTranY >= currentViewOriginalTranY) {//下滑时不超过初始位置
            targetTranY = currentViewOriginalTranY;
        }
        setTranY(targetTranY);
    }

    private void actionUp(MotionEvent event) {
        if (null == currentView) return;
        // The up event is applied as a last move, so the checks below use the final position.
        actionMove(event);
        //上滑直接移除顶层数据
        boolean shouldRemoveTopView = Math.abs(currentView.getTranslationY()) > cardHeight - currentViewOriginalTranY;
        if (!shouldRemoveTopView) {
            //这里利用速率移除顶层View
            mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
            float yVelocity = mVelocityTracker.getYVelocity(mPointerId);
            if (yVelocity < -2500) {
                upAnim();
            } else
                recoveryAnim();
        } else {
            exchangeViews();
            exchangeAnim();
        }
        if (mVelocityTracker != null) mVelocityTracker.clear();
    }

    private void upAnim() {
        if (null == currentView) return;
        upAnimSet = new AnimatorSet();
        float transYStart = currentView.getTranslationY();
        // The target is the same point as the removal threshold, cardHeight above the rest
        // position.
        float transYEnd = -cardHeight + currentViewOriginalTranY;
        ObjectAnimator anim = ObjectAnimator.ofFloat(currentView, "translationY", transYStart, transYEnd);
        // Duration is one millisecond per 5px: from -200 to -390 it takes 38 ms.
        anim.setDuration((long) (Math.abs(transYStart - transYEnd) / 5F));
        anim.setInterpolator(new OvershootInterpolator());
        upAnimSet.play(anim);
        upAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The exchange runs only when the throw finishes; closeAnimSet removes this
                // listener, so a stopped throw skips it.
                exchangeViews();
                exchangeAnim();
            }
        });
        upAnimSet.start();
    }

    private void recoveryAnim() {
        if (null == currentView) return;
        recoveryAnimSet = new AnimatorSet();
        float transYStart = currentView.getTranslationY();
        // Returns the front card to its rest position at the same 5px per millisecond.
        float transYEnd = currentViewOriginalTranY;
        ObjectAnimator anim = ObjectAnimator.ofFloat(currentView, "translationY", transYStart, transYEnd);
        anim.setDuration((long) (Math.abs(transYStart - transYEnd) / 5F));
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        recoveryAnimSet.play(anim);
        recoveryAnimSet.start();
    }

    private void exchangeAnim() {
        // Called right after exchangeViews, so child 0 is the former front card and every child
        // already carries its new slot's config.
        final List<View> viewList = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            viewList.add(child);
        }
        if (viewList.size() == 0) return;
        View firstChild = viewList.get(0);
        final ViewParamsConfig<SearchCarByParkNoResp.CarListBean> firstViewParamsConfig = (ViewParamsConfig<SearchCarByParkNoResp.CarListBean>) firstChild.getTag();
        float tranYStart = firstChild.getTranslationY();
        float tranYEnd = firstViewParamsConfig.getTranslationY();
        // The whole set uses the duration of the former front card's trip to the back slot.
        long duration = (long) (Math.abs(tranYStart - tranYEnd) / 5F);

        exchangeAnimSet = new AnimatorSet();
        // The former front card shrinks and fades from full size to the back slot's values while
        // dropping from where it was released.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(firstChild, "scaleX", 1F, firstViewParamsConfig.getMinScaleX());
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(firstChild, "scaleY", 1F, firstViewParamsConfig.getMinScaleY());
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(firstChild, "alpha", 1F, firstViewParamsConfig.getMinAlpha());
        ObjectAnimator tranYAnim = ObjectAnimator.ofFloat(firstChild, "translationY", tranYStart, tranYEnd);
        AnimatorSet.Builder builder = exchangeAnimSet.play(scaleXAnim).with(scaleYAnim).with(alphaAnim).with(tranYAnim);
        ViewParamsConfig<SearchCarByParkNoResp.CarListBean> tempViewParamsConfig = firstViewParamsConfig;
        // Each other child moved one position forward, so it animates from the previous slot's
        // values to its own slot's values.
        for (int i = 1; i < viewList.size(); i++) {
            View tmpChildView = viewList.get(i);
            ViewParamsConfig<SearchCarByParkNoResp.CarListBean> tempViewParamsConfig2 = (ViewParamsConfig<SearchCarByParkNoResp.CarListBean>) tmpChildView.getTag();
            ObjectAnimator tempScaleXAnim = ObjectAnimator.ofFloat(tmpChildView, "scaleX", tempViewParamsConfig.getMinScaleX(), tempViewParamsConfig2.getMinScaleX());
            ObjectAnimator tempScaleYAnim = ObjectAnimator.ofFloat(tmpChildView, "scaleY", tempViewParamsConfig.getMinScaleY(), tempViewParamsConfig2.getMinScaleY());
            ObjectAnimator tempAlphaAnim = ObjectAnimator.ofFloat(tmpChildView, "alpha", tempViewParamsConfig.getMinAlpha(), tempViewParamsConfig2.getMinAlpha());
            ObjectAnimator tempTranYAnim = ObjectAnimator.ofFloat(tmpChildView, "translationY", tempViewParamsConfig.getTranslationY(), tempViewParamsConfig2.getTranslationY());
            builder.with(tempScaleXAnim).with(tempScaleYAnim).with(tempAlphaAnim).with(tempTranYAnim);
            tempViewParamsConfig = tempViewParamsConfig2;
        }

        exchangeAnimSet.setDuration(duration);
        exchangeAnimSet.setInterpolator(new AccelerateDecelerateInterpolator());
        exchangeAnimSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // At the start, the card now at the back has its price cleared, the last child
                // becomes the front card, and all cards are rebound to their new data.
                ParkDetailCardView tmpCurrentView = (ParkDetailCardView) getChildAt(0);
                tmpCurrentView.resetPriceRule();
                currentView = (ParkDetailCardView) getChildAt(getChildCount() - 1);
                refreshData();
            }
        });
        exchangeAnimSet.start();
    }

    /**
     * 刷新显示数据，并获取车辆价格规则信息
     */
    private void refreshData() {
        // Every child is cast to ParkDetailCardView, so this must run only after the placeholder
        // view has been removed.
        Log.i("ParkDetailInfoView", "refreshData");
        int totalChildCount = getChildCount();
        View child;
        for (int i = totalChildCount - 1; i >= 0; i--) {
            child = getChildAt(i);
            ParkDetailCardView tmpChild = (ParkDetailCardView) child;
            ViewParamsConfig<SearchCarByParkNoResp.CarListBean> tmpChildTag = ((ViewParamsConfig<SearchCarByParkNoResp.CarListBean>) tmpChild.getTag());
            tmpChild.setData(tmpChildTag.getDataBean(), selectCarListLocal.getAdCode(), selectCarListLocal.getParkNo());
            if (i == totalChildCount - 1) {
                // Only the front card loads a price rule.
                priceRule(tmpChild);
            }
        }
    }

    /**
     * Must run before exchangeAnim, since that reads the tags rewritten here.
     */
    private void exchangeViews() {
        ViewParamsConfig<SearchCarByParkNoResp.CarListBean> firstViewParamsConfig = (ViewParamsConfig<SearchCarByParkNoResp.CarListBean>) getChildAt(0).getTag();
        int dataIndex = firstViewParamsConfig.getIndex();
        // The back card's index minus one, wrapping to the end of the list, becomes the index of
        // the new back card.
        if (dataIndex == 0) {
            dataIndex = dataBeanList.size() - 1;
        } else {
            dataIndex -= 1;
        }
        // Moving the front card to position 0 draws it behind the others.
        removeView(currentView);
        addView(currentView, 0);
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            ViewParamsConfig<SearchCarByParkNoResp.CarListBean> config = configList.get(i);
            // Example with four cars and cards showing indices 1, 2, 3: dataIndex becomes 0 and
            // the slots get 0, 1, 2, so index 2 moves to the front; with two cars the two indices
            // just swap.
            int index = (dataIndex + i) % dataBeanList.size();
            config.setIndex(index);
            config.setDataBean(dataBeanList.get(index));
            childView.setTag(config);
            Log.e("CardStackView", "config: " + config);
        }
    }

    public interface OnParkDetailListener {
        /**
         * Raised when the front card requests an order for its car.
         */
        void orderCar(ParkDetailInfoView ParkDetailInfoView, String carCode, String carNo, String pkCode, String adCode);
    }

    public void setOnParkDetailListener(OnParkDetailListener onParkDetailListener) {
        // A null listener makes order actions on the cards do nothing.
        this.onParkDetailListener = onParkDetailListener;
    }
}

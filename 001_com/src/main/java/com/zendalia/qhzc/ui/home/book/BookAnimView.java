/*
 * Collapses and expands a booking header as a child SmartRefreshLayout, RecyclerView or
 * NestedScrollView scrolls. The divider line's top margin is the only position state. Scroll
 * callbacks move it between 68dp and 144dp, resize the time background between 40dp and 64dp, fade
 * three detail views and consume scroll the child would otherwise use. When a gesture or fling
 * stops, toggleExpend settles the header to one end with a ValueAnimator whose update step repeats
 * the same margin, height and alpha mapping. lastEndTopMargin records where the last settle ended,
 * and the direction moved since then picks expand or collapse.
 */
package com.zendalia.qhzc.ui.home.book;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.NestedScrollingParent2;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zendalia.qhzc.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.jetbrains.annotations.NotNull;

import app.util.DensityUtil;

public class BookAnimView extends ConstraintLayout implements NestedScrollingParent2 {
    private static final String TAG = "BookAnimView";
    private NestedScrollingParentHelper scrollingHelper;
    private View dividerLine;
    private ConstraintLayout.LayoutParams dividerLineParams;

    private ConstraintLayout.LayoutParams timeBgParams;

    /**
     * Bounds of the divider's top margin in px: maxMargin is fully expanded and minMargin fully
     * collapsed. midMargin sits two fifths of the way up and is where the detail views reach alpha
     * 0.
     */
    private float minMargin;
    private float maxMargin;
    private float midMargin;
    /**
     * Top margin at which the header last came to rest. It is compared with the live margin to
     * pick the settle direction, and it is seeded from the inflated layout.
     */
    private float lastEndTopMargin;

    /**
     * isFling is set by onNestedFling and cleared by the next pre-scroll. lastIsTouchEvent records
     * whether the latest nested callback had type 0, which is ViewCompat.TYPE_TOUCH.
     */
    private boolean isFling;
    private boolean lastIsTouchEvent;

    private View timeBg;
    private View rentDay;
    private View minTime;
    private View cRentDay;
    private View simpleTime;

    /**
     * Height range of the time background in px. Outside the top 24dp of the margin range it stays
     * at the minimum.
     */
    private float minTimeBgHeight;
    private float maxTimeBgHeight;

    public BookAnimView(Context context) {
        this(context, null);
    }

    public BookAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);

    }

    private void initView(Context context, AttributeSet attrs) {
        scrollingHelper = new NestedScrollingParentHelper(this);
        maxMargin = DensityUtil.dp2px(getContext(), 144);
        minMargin =  DensityUtil.dp2px(getContext(), 68);
        // With 144dp and 68dp this gives 68 + 76 * 2 / 5 = 98.4dp, so alpha falls from 1 at 144dp
        // to 0 at 98.4dp.
        midMargin = minMargin + (maxMargin - minMargin) * 2 / 5;

        maxTimeBgHeight = DensityUtil.dp2px(getContext(), 64);
        minTimeBgHeight = DensityUtil.dp2px(getContext(), 40);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dividerLine = findViewById(R.id.v_divider_line);
        timeBg = findViewById(R.id.v_time_bg);
        rentDay = findViewById(R.id.cl_rent_day);
        minTime = findViewById(R.id.tv_min_time);
        cRentDay = findViewById(R.id.cl_c_rent_day);
        simpleTime = findViewById(R.id.tv_simple_time);

        // The layout params objects are kept and mutated in place, and each change is applied by
        // passing them back through setLayoutParams.
        dividerLineParams = (ConstraintLayout.LayoutParams) dividerLine.getLayoutParams();
        timeBgParams = (LayoutParams) timeBg.getLayoutParams();

        // The margin from the inflated layout counts as the first resting position.
        lastEndTopMargin = dividerLineParams.topMargin;

        simpleTime.setOnClickListener(v -> onTimeClick(v));
    }

    /**
     * Tapping the collapsed time summary always expands, because false skips the position checks
     * in toggleExpend.
     */
    private void onTimeClick(View view) {
        toggleExpend(false);
    }

    /**
     * Direction of the pending or running settle: true animates to maxMargin, false to minMargin.
     */
    private boolean isExpend;
    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        log(true, "=== onStartNestedScroll ===");
        log(false, "axes= " + axes + ", type= " + type);
        log(false, target.getClass().getSimpleName());
        log(false, target.toString());
        // Only the three listed target classes are accepted; for any other target this parent
        // takes no part in the scroll.
        lastIsTouchEvent = type == View.SCROLL_AXIS_NONE;
        return  target instanceof SmartRefreshLayout
                || target instanceof RecyclerView
                || target instanceof NestedScrollView
                ;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        scrollingHelper.onNestedScrollAccepted(child, target, axes, type);
        // A new scroll takes over from any settle animation still running.
        cancelAnim();
        lastIsTouchEvent = type == View.SCROLL_AXIS_NONE;
        Log.e(TAG, "=== onNestedScrollAccepted ===");
        Log.d(TAG, "axes= " + axes + ", type= " + type);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        log(true, "=== onNestedPreScroll ===");
        log(false, "dy= " + dy + ", vControlPrams.topMargin= " + dividerLineParams.topMargin + ", minMargin= " +minMargin + ", maxMargin= " + maxMargin + ", minMargin= " + minMargin);
        log(false, "type= " + type);

        // Any pre-scroll clears isFling, and the summary stays unclickable until a matching stop
        // settles the header.
        isFling = false;
        lastIsTouchEvent = type == View.SCROLL_AXIS_NONE;
        simpleTime.setEnabled(false);
        // Upward scroll (dy > 0) collapses the header first and hands only the remainder to the
        // child. Example at 1px per dp: margin 100 and dy 50 give current max(68, 50) = 68,
        // consumed 32, the child scrolls 18, and alpha 1 - 76 / 45.6 is clamped to 0.
        if (dy > 0 && dividerLineParams.topMargin > minMargin) {
            float currentTopMargin = Math.max(minMargin, dividerLineParams.topMargin - dy);

            consumed[1] = (int) (dividerLineParams.topMargin - currentTopMargin);
            float margin = maxMargin - currentTopMargin;
            float alpha = 1 - margin / (maxMargin - midMargin);
            log(false, "currentTopMargin= " + currentTopMargin);
            log(false, "consumed[1]= " + consumed[1]);
            log(false, "alpha= " + alpha);
            if (alpha < 0) {
                alpha = 0.0f;
            }

            dividerLineParams.topMargin = (int) currentTopMargin;
            dividerLine.setLayoutParams(dividerLineParams);

            // The background shrinks by the same consumed amount but never below 40dp.
            timeBgParams.height = (int) Math.max(minTimeBgHeight, timeBgParams.height - consumed[1]);
            timeBg.setLayoutParams(timeBgParams);

            rentDay.setAlpha(alpha);
            minTime.setAlpha(alpha);
            cRentDay.setAlpha(alpha);

        } else if (target instanceof NestedScrollView && dy < 0 && dividerLineParams.topMargin  < maxMargin){
            float currentTopMargin = Math.min(maxMargin, dividerLineParams.topMargin - dy);
            consumed[1] = (int) (dividerLineParams.topMargin - currentTopMargin);
            float delta = dividerLineParams.topMargin - currentTopMargin;
            float margin = maxMargin - currentTopMargin;
            float alpha = 1 - margin / (maxMargin - midMargin);
            log(false, "currentTopMargin= " + currentTopMargin);
            log(false, "delta= " + delta);
            log(false, "alpha= " + alpha);
            if (alpha < 0) {
                alpha = 0.0f;
            }

            dividerLineParams.topMargin = (int) currentTopMargin;
            dividerLine.setLayoutParams(dividerLineParams);

            // The background grows only once the margin is within 24dp (64dp - 40dp) of the top,
            // so it reaches 64dp as the margin reaches 144dp; below that it is pinned at the
            // minimum. delta is negative here, so subtracting it raises the height.
            if (currentTopMargin >= maxMargin - (maxTimeBgHeight - minTimeBgHeight)) {
                timeBgParams.height = (int) Math.min(maxTimeBgHeight, timeBgParams.height - delta);
                timeBg.setLayoutParams(timeBgParams);
            } else if (timeBgParams.height != minTimeBgHeight) {
                timeBgParams.height = (int) minTimeBgHeight;
                timeBg.setLayoutParams(timeBgParams);
            }

            rentDay.setAlpha(alpha);
            minTime.setAlpha(alpha);
            cRentDay.setAlpha(alpha);
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        log(true, "=== onNestedScroll ===");
        log(false, "dxConsumed= " + dxConsumed + ", dyConsumed= " + dyConsumed + ", dxUnconsumed= " + dxUnconsumed + ", dyUnconsumed= " + dyUnconsumed);
        log(false, "type= " + type);

        lastIsTouchEvent = type == View.SCROLL_AXIS_NONE;

        // Scroll left over after the child reached its top (dyUnconsumed < 0) expands the header
        // for any accepted target. The collapsed summary is hidden while that happens.
        if (dyUnconsumed < 0 && dividerLineParams.topMargin < maxMargin) {
            if (simpleTime.getVisibility() != View.GONE) {
                simpleTime.setVisibility(View.GONE);
            }
            float currentTopMargin = Math.min(maxMargin, dividerLineParams.topMargin - dyUnconsumed);
            float delta = dividerLineParams.topMargin - currentTopMargin;
            float margin = maxMargin - currentTopMargin;
            float alpha = 1 - margin / (maxMargin - midMargin);
            log(false, "currentTopMargin= " + currentTopMargin);
            log(false, "delta= " + delta);
            log(false, "alpha= " + alpha);
            if (alpha < 0) {
                alpha = 0.0f;
            }

            dividerLineParams.topMargin = (int) currentTopMargin;
            dividerLine.setLayoutParams(dividerLineParams);

            if (currentTopMargin >= maxMargin - (maxTimeBgHeight - minTimeBgHeight)) {
                timeBgParams.height = (int) Math.min(maxTimeBgHeight, timeBgParams.height - delta);
                timeBg.setLayoutParams(timeBgParams);
            } else if (timeBgParams.height != minTimeBgHeight) {
                timeBgParams.height = (int) minTimeBgHeight;
                timeBg.setLayoutParams(timeBgParams);
            }

            rentDay.setAlpha(alpha);
            minTime.setAlpha(alpha);
            cRentDay.setAlpha(alpha);

        }
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        scrollingHelper.onStopNestedScroll(target, type);
        log(true, "=== onStopNestedScroll ===");
        log(false, "type= " + type);
        log(false, "lastEndTopMargin= " + lastEndTopMargin + ", vControlPrams.topMargin= " + dividerLineParams.topMargin);
        log(false, "isFling= " + isFling);
        log(false, "lastIsTouchEvent= " + lastIsTouchEvent);

        // After a fling, a touch-type stop is skipped, so the settle runs only on a non-touch
        // stop.
        if (isFling && type == View.SCROLL_AXIS_NONE) {
            return;
        }

        // The header settles only when the stop's type matches the type of the last scroll
        // callback, so a stop from an earlier phase of the gesture cannot trigger it.
        if (lastIsTouchEvent && type == View.SCROLL_AXIS_NONE || !lastIsTouchEvent && type == ViewCompat.TYPE_NON_TOUCH) {
            simpleTime.setEnabled(true);
            toggleExpend(true);
        }
    }

    @Override
    public boolean onNestedPreFling(@NotNull View target, float velocityX, float velocityY) {
        log(true, "=== onNestedPreFling ===");
        log(false, "velocityX= " + velocityX + ", velocityY= " + velocityY);
        // Delegates to the default behaviour; the fling itself is left to the child.
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(@NotNull View target, float velocityX, float velocityY, boolean consumed) {
        log(true, "=== onNestedFling ===");
        log(false, "velocityX= " + velocityX + ", velocityY= " + velocityY + ", consumed= " + consumed);
        // Marks the fling so that a touch-type stop arriving after it is ignored in
        // onStopNestedScroll.
        isFling = true;
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public int getNestedScrollAxes() {
        log(true, "=== getNestedScrollAxes ===");
        log(false, "--- getNestedScrollAxes ---");
        // Reports the axes the helper recorded in onNestedScrollAccepted.
        return scrollingHelper.getNestedScrollAxes();
    }

    /**
     * Created on the first settle and reused afterwards; cancelAnim stops it before each new
     * start.
     */
    private ValueAnimator animator;

    private void startAnim() {
        log(true, "=== startAnim ===");
        log(false, "isExpend= " + isExpend);

        if (animator == null) {
            animator = new ValueAnimator();
            animator.setInterpolator(new LinearInterpolator());
            animator.setStartDelay(5);
            animator.setRepeatCount(0);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.addUpdateListener(valueAnimator -> onAnimationUpdate(valueAnimator));

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    log(true, "=== onAnimationEnd ===");
                    log(false, "animation.getDuration()= " + animation.getDuration());
                    // cancelAnim sets the duration to 0 before cancel(), which also calls
                    // onAnimationEnd, so a cancelled settle is ignored here. A settle started at
                    // its target also has duration 0 and is skipped.
                    if (animation.getDuration() == 0) {
                        return;
                    }
                    // At the collapsed end the summary appears and the detail views stop taking
                    // input; any other end re-enables them.
                    if (isFullyCollapsed()) {
                        simpleTime.setVisibility(View.VISIBLE);
                        rentDay.setEnabled(false);
                        minTime.setEnabled(false);
                        cRentDay.setEnabled(false);
                    } else {
                        rentDay.setEnabled(true);
                        minTime.setEnabled(true);
                        cRentDay.setEnabled(true);
                    }

                    // This becomes the resting point for the next direction check.
                    lastEndTopMargin  = isExpend ? maxMargin : minMargin;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // An expand hides the summary as soon as it starts.
                    if (isExpend) {
                        simpleTime.setVisibility(View.GONE);
                    }
                }
            });
        }

        float endTopMargin = isExpend ? maxMargin : minMargin;
        animator.setFloatValues(dividerLineParams.topMargin, endTopMargin);
        // Duration scales with distance, so a full-range settle takes 240ms. Example at 1px per
        // dp: going from 100 to 68 gives 32 * 240 / 76 ≈ 101ms.
        long duration = (long) (Math.abs(endTopMargin - dividerLineParams.topMargin) * 240.0f / (maxMargin - minMargin));
        animator.setDuration(duration);
        animator.start();
    }

    private void onAnimationUpdate(ValueAnimator valueAnimator) {
        log(true, "=== onAnimationUpdate ===");
        log(false, "animation.getDuration()= " + valueAnimator.getDuration());
        float currentTopMargin = (float) valueAnimator.getAnimatedValue();
        // delta is the step since the previous frame, taken from the margin before it is
        // overwritten below.
        float delta = dividerLineParams.topMargin - currentTopMargin;
        float margin = maxMargin - currentTopMargin;
        float alpha = 1 - margin / (maxMargin - midMargin);
        if (alpha < 0) {
            alpha = 0.0f;
        }

        dividerLineParams.topMargin = (int) currentTopMargin;
        dividerLine.setLayoutParams(dividerLineParams);

        if (currentTopMargin >= maxMargin - (maxTimeBgHeight - minTimeBgHeight)) {
            // The height is clamped toward the end being animated to: at most 64dp while expanding
            // and at least 40dp while collapsing.
            if (isExpend) {
                timeBgParams.height = (int) Math.min(maxTimeBgHeight, timeBgParams.height - delta);
            } else {
                timeBgParams.height = (int) Math.max(minTimeBgHeight, timeBgParams.height - delta);
            }
            timeBg.setLayoutParams(timeBgParams);
        } else if (timeBgParams.height != minTimeBgHeight) {
            timeBgParams.height = (int) minTimeBgHeight;
            timeBg.setLayoutParams(timeBgParams);
        }

        rentDay.setAlpha(alpha);
        minTime.setAlpha(alpha);
        cRentDay.setAlpha(alpha);
    }

    // shouldOver: settle according to the current position; otherwise always expand
    public void toggleExpend(boolean shouldOver) {
        // At either end the state is applied at once with no animation. Between the ends the
        // direction follows movement since the last rest: a margin below lastEndTopMargin
        // collapses, one above it expands.
        if (shouldOver) {
            if (isFullyExpanded()) {
                lastEndTopMargin = maxMargin;
                simpleTime.setVisibility(View.GONE);
                rentDay.setEnabled(true);
                minTime.setEnabled(true);
                cRentDay.setEnabled(true);
                return;
            } else if (isFullyCollapsed()) {
                lastEndTopMargin = minMargin;
                simpleTime.setVisibility(View.VISIBLE);
                rentDay.setEnabled(false);
                minTime.setEnabled(false);
                cRentDay.setEnabled(false);

                return;
            } else if (shouldExpand()) {
                isExpend = true;
            } else if (shouldCollapse()){
                isExpend = false;
            } else {
                // This is reached only when the margin equals lastEndTopMargin, where
                // shouldExpand() is false, so the header collapses.
                isExpend = shouldExpand();
            }
        } else {
            isExpend = true;
        }
        // Any running settle is cancelled first, and its end callback is skipped because
        // cancelAnim zeroes the duration.
        cancelAnim();
        startAnim();
    }

    private boolean isFullyExpanded() {
        return maxMargin == dividerLineParams.topMargin;
    }

    private boolean isFullyCollapsed() {
        return minMargin == dividerLineParams.topMargin;
    }


    private boolean shouldExpand() {
        return lastEndTopMargin < dividerLineParams.topMargin;
    }

    private boolean shouldCollapse() {
        return lastEndTopMargin > dividerLineParams.topMargin;
    }


    /**
     * Jumps a running settle to its final value. Unlike cancelAnim it keeps the duration, so the
     * end callback applies the final state.
     */
    public void endAnim() {
        if (animator != null && (animator.isStarted() || animator.isRunning())) {
            animator.end();
        }
    }

    public void cancelAnim() {
        log(true, "=== cancelAnim ===");
        log(false, "cancelAnim status 1");
        if (animator != null && (animator.isStarted() || animator.isRunning())) {
            log(false, "cancelAnim status 2");
            animator.setDuration(0);
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Finishes any settle before detaching, so the animator stops changing the views.
        endAnim();
        super.onDetachedFromWindow();
    }

    /**
     * Discards its arguments, so the log(...) calls have no effect.
     */
    private void log(boolean divider, String content){

    }
}

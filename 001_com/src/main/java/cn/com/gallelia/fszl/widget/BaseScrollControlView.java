/*
 * Lets the user drag a child panel between a closed and an open height, then animates it to
 * whichever state the gesture chose. A subclass hands over the panel and both heights through
 * setDatas. onInterceptTouchEvent decides when a vertical drag belongs to this view rather than to
 * the panel's own scrolling content, and onTouchEvent resizes the panel while the finger moves. On
 * release, startAnim runs a ValueAnimator that feeds setSCVHeight. isOpen and currentHeight are
 * shared by all of these and are rewritten by setSCVHeight whenever a height reaches either bound;
 * while the animator runs, touches are swallowed and the back key is consumed.
 */
package cn.com.gallelia.fszl.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 如果子类在init 中加 addView 注意加在scrollControlView身上
 */
public class BaseScrollControlView extends FrameLayout {

    /**
     * The panel whose LayoutParams height is changed; its parent must be a LinearLayout, because
     * setSCVHeight casts its params to that type.
     */
    protected ViewGroup scrollControlView;
    protected int openHeight;
    protected int closeHeight;
    protected boolean isOpen;

    private float downY;
    private float moveY;

    protected int scrollLimitDistance;  //touch 滑动限制距离
    protected int scrollInterceptLimitDistance = 4;
    /**
     * Last height actually applied; it stays -1 until setSCVHeight first changes the panel, and
     * startAnim animates from this value.
     */
    protected int currentHeight = -1;

    protected double speed;  // 每像素所需毫秒数

    private ValueAnimator heightAnimator;
    private boolean canScrollVerticallyDown;  //childView 是否还能向上滚动（未到最顶部）

    /**
     * When false, both touch handlers fall through to FrameLayout and the panel is never dragged.
     */
    private boolean isNeedHandleTouchEvent = true;

    public void setNeedHandleTouchEvent(boolean needHandleTouchEvent) {
        isNeedHandleTouchEvent = needHandleTouchEvent;
    }

    public BaseScrollControlView(@NonNull Context context) {
        this(context, null);
    }

    public BaseScrollControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A clickable view makes FrameLayout's onTouchEvent return true, so this view keeps
        // receiving MOVE and UP once it starts handling a drag.
        setClickable(true);
        float density = getResources().getDisplayMetrics().density;
        // Example: heightPixels 1920 gives 0.0625 ms per pixel.
        speed = 120d / getResources().getDisplayMetrics().heightPixels;             //移动满屏高度耗时120毫秒，算出每像素的毫秒数
        scrollLimitDistance = (int) (density * 64);                                 //触摸滑动的判定距离 64dp
    }


    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Must be called before any drag, reset or animation; it does not resize the panel, so call
     * reset(boolean) to apply an initial height.
     */
    protected void setDatas(ViewGroup scrollControlView, int closeHeight, int openHeight) {
        this.scrollControlView = scrollControlView;
        this.openHeight = openHeight;
        this.closeHeight = closeHeight;
    }

    /**
     * 子类处理onBackPressed事件
     *
     * @return 是否需要拦截
     */
    public boolean onBackPressed() {
        // Consumes back while animating so the key cannot restart a transition; when open it
        // animates closed, and only a closed, idle view lets the key through.
        if (isAnimating()) {
            return true;
        } else if (isOpen()) {
            reset(false,true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Jumps without animation; isOpen may be overwritten again by setSCVHeight, which sets it from
     * the bound reached.
     */
    public void reset(boolean isOpen) {
        this.isOpen = isOpen;
        setSCVHeight(isOpen ? openHeight : closeHeight);
    }
    
    //根据isOpen 来转换到 打开和关闭状态
    public void reset(boolean isOpen, boolean needAnim) {
        this.isOpen = isOpen;
        if (needAnim) {
            // Canceling the running animator also fires its end callback, so animationEnd runs
            // before the new transition's animationStart.
            if (isAnimating()) {
                cancelAnim();
            }
            startAnim();
        } else {
            setSCVHeight(isOpen ? openHeight : closeHeight);
        }
    }

    public void setSCVHeight(int height) {
        // Skips work when the request equals the last applied height; the comparison uses the
        // unclamped request, so a request beyond a bound still runs and is clamped.
        if (scrollControlView != null && currentHeight != height) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) scrollControlView.getLayoutParams();
            int curh = height;
            // Heights in between keep isOpen unchanged and only reaching a bound flips it, e.g.
            // dragging a closed panel past openHeight marks it open before the finger lifts.
            if (curh <= closeHeight) {
                isOpen = false;
                curh = closeHeight;             //不小于关闭高度
            } else if (curh >= openHeight) {    //当前高度 超屏或者OpenHeight
                isOpen = true;
                curh = openHeight;
            }
            lp.height = curh;
            currentHeight = curh;
            scrollControlView.setLayoutParams(lp);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //动画过程中 不响应触摸事件
        if ((heightAnimator != null) && heightAnimator.isRunning()) {
            // Consuming the event here also keeps it from every child while the animation runs.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchPointInView(float x, float y) {
        if (scrollControlView == null) {
            return false;
        }
        // Compares the event's raw screen coordinates with the panel's on-screen rectangle, built
        // from its measured size.
        int[] location = new int[2];
        scrollControlView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + scrollControlView.getMeasuredWidth();
        int bottom = top + scrollControlView.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left && x <= right;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isNeedHandleTouchEvent) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // downY is shared with onTouchEvent: once a drag is intercepted, onTouchEvent
                // never sees this ACTION_DOWN, so it measures from the value stored here.
                downY = ev.getRawY();
                if (scrollControlView != null) {
                    // canScrollVertically(-1) is true while the panel's content is not at its top;
                    // it is sampled once per gesture.
                    canScrollVerticallyDown = scrollControlView.canScrollVertically(-1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = ev.getRawY();
                float scrollY = moveY - downY;
                // Closed: any upward drag past 4 pixels is taken, to open the panel.
                if (!isOpen && scrollY < -scrollInterceptLimitDistance) {
                    return true;
                } else if (isOpen && canScrollVerticallyDown && scrollY > 0 && !isTouchPointInView(ev.getRawX(),ev.getRawY())) {
                    return true;
                } else if (isOpen && canScrollVerticallyDown) {
                    return super.onInterceptTouchEvent(ev);
                } else if (isOpen && scrollY > scrollInterceptLimitDistance) {  //响应向下滑动的事件。不受childView 的touch 拦截事件影响
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isNeedHandleTouchEvent) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                moveY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = event.getRawY();
                float scrollY = moveY - downY;

                // Example: closeHeight 200 and a 100 pixel upward drag give a height of 300, and
                // an open panel of 1000 dragged down 100 becomes 900; drags the other way are
                // ignored.
                if (!isOpen) {                  //关闭状态，只能向上 拉动
                    if (scrollY < 0) {      // scrollY < 0 向上滚
                        setSCVHeight((int) (closeHeight - scrollY));        //-(-100) = +100。 高度增加
                    }
                } else {
                    if (scrollY > 0) {
                        setSCVHeight((int) (openHeight - scrollY));        //-(100) = -100。 高度减小
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                float upY = moveY - downY;
                // Example: at density 3 the threshold is 192 pixels; a shorter drag leaves isOpen
                // as it was, so the animation springs the panel back.
                boolean scrollDistanceLong = Math.abs(upY) > scrollLimitDistance;   //滑动超过 scrollLimitDistance 的距离
                if (!isOpen) {
                    if (scrollDistanceLong && upY < 0) {       //向上滑超过 scrollLimitDistance。则打开
                        isOpen = true;
                    }
                } else {
                    if (scrollDistanceLong && upY > 0) {
                        isOpen = false;
                    }
                }
                // Runs even when isOpen did not change, animating from the dragged height to the
                // bound of the current state.
                startAnim();
                break;
        }
        return super.onTouchEvent(event);
    }

    public void startAnim() {
        long needTimeMils = 0;

        if (isOpen) {
            // A new animator is created on every call and replaces the field, so isAnimating,
            // endAnim and cancelAnim only see the latest one.
            heightAnimator = ValueAnimator.ofInt(currentHeight, openHeight);
            needTimeMils = (long) (speed * (openHeight - currentHeight));
        } else {
            heightAnimator = ValueAnimator.ofInt(currentHeight, closeHeight);
            needTimeMils = (long) (speed * (currentHeight - closeHeight));
        }

        // Adds a fixed 180 ms to any movement, and a zero or negative distance gives 0 ms.
        // Example: 800 pixels at 0.0625 ms per pixel is 50 ms, so the duration is 230 ms.
        needTimeMils = needTimeMils > 0 ? needTimeMils + 180 : 0;

        heightAnimator.setDuration(needTimeMils);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                // Each frame goes through setSCVHeight, so clamping and isOpen updates apply
                // during the animation too.
                setSCVHeight(height);
            }
        });
        heightAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationEnd();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animationStart();
            }
        });
        heightAnimator.start();
    }

    public boolean isAnimating() {
        return heightAnimator != null && heightAnimator.isRunning();
    }
    // 子类复写用。
    public void animationEnd() {
    }

    /**
     * animationStart and animationEnd are empty hooks for subclasses; animationEnd is also reached
     * when the animator is canceled.
     */
    public void animationStart() {
    }

    /**
     * end() jumps to the target, so the final height is still applied through the update listener;
     * cancelAnim instead leaves the panel at its current height.
     */
    public void endAnim() {
        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.end();
        }
    }

    public void cancelAnim() {
        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Listeners are removed first so that ending the animator neither resizes the panel nor
        // calls the hooks after the view has left the window.
        if (heightAnimator != null) {
            heightAnimator.removeAllUpdateListeners();
            heightAnimator.removeAllListeners();
            if (heightAnimator.isRunning()) {
                heightAnimator.end();
            }
        }
        super.onDetachedFromWindow();
    }
}

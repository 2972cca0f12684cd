/*
 * Splash overlay that plays a rocket animation and hides itself only when three conditions all
 * hold: the animation has ended, a 10-second timer has fired or been marked done by the caller,
 * and the ad view is ready. Each of these events sets its flag and calls tryFinish, which checks
 * all three, calls the finish listener if one is set, restores the window's status bar and flags
 * when the context is an Activity, and sets the view to GONE. Going GONE cancels the pending
 * timer.
 */
package com.zendalia.qhzc.ui.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zendalia.qhzc.R;

import app.util.StatusBarUtils;

import rx.functions.Action0;

/** 欢迎界面 */
public class WelcomeView extends ConstraintLayout {

    private static final String TAG = "WelcomeView";

    /**
     * Length of the upward slide; the rocket fade that follows adds another 300 ms.
     */
    private static final int ANIMATION_DURATION_MS = 1500;
    /** 超过此时间即触发自动隐藏 */
    private static final int AUTO_HIDE_DELAY_MS = 10 * 1000;

    private Context context;
    private View rootView;
    private FrameLayout welcomeLayout;
    private ImageView rocketView;
    /**
     * Display size in pixels, filled once in init and read by the offset calculation.
     */
    private Point screenSize;

    /** 超时自动隐藏的任务 */
    private Runnable hideRunnable;

    /** 上层监听结束状态的接口 */
    private Action0 onFinishListener;
    //以下状态标志用于判断是否所有状态都已经就绪，以免上层接口过早调用，而导致其他状态准备不及时
    /** 定时已经置位 */
    private boolean timedOut = false;
    /** 动画播放完成 */
    private boolean animationFinished = false;
    /** 广告位状态已就绪 */
    private boolean adLoaded = false;

    /** 广告UI */
    private AdView adView;

    public WelcomeView(Context context) {
        this(context, null);
    }

    public WelcomeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WelcomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The layout is inflated with this view as parent, so its children attach directly here.
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.view_main_welcome, this);
        setBackgroundResource(R.drawable.ic_welcome_white_bg);
        setZ(context);
        findViews();
        // adLoaded starts from the boolean that setCloseCallback returns; the callback sets it to
        // true later and re-checks completion.
        adLoaded = adView.setCloseCallback(() -> onAdLoaded());

        // The display size comes from the Activity when there is one, else from the window service,
        // so the animation and the timeout are always scheduled.
        WindowManager windowManager = context instanceof Activity
                ? ((Activity) context).getWindowManager()
                : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        //得到屏幕的宽和高
        screenSize = new Point();
        display.getSize(screenSize);

        // Posted so the animation starts from the message queue after construction, not inside it.
        this.post(this::startRocketAnimation);
        // The runnable is kept so setVisibility(GONE) can remove it; after 10 s it only sets
        // timedOut and re-checks, it does not hide the view by itself.
        this.postDelayed(hideRunnable = () -> onTimeout(), AUTO_HIDE_DELAY_MS);
    }

    private void onAdLoaded() {
        adLoaded = true;
        tryFinish();
    }

    private void onTimeout() {
        timedOut = true;
        tryFinish();
    }

    private void findViews() {
        welcomeLayout = (FrameLayout) rootView.findViewById(R.id.fl_home_welcome);
        rocketView = (ImageView) rootView.findViewById(R.id.iv_rocket);
        adView = (AdView) rootView.findViewById(R.id.adview);
    }

    /** 设置启动页所在虚拟Z序
     * @param context 上下文
     */
    private void setZ(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float elevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources
                    ().getDisplayMetrics());
            this.setElevation(elevation);
        }
    }

    /**
     * Slides the welcome layout up by an offset sized to the screen, then fades the rocket out;
     * only the end of the fade sets animationFinished.
     */
    public void startRocketAnimation() {
        Log.e(TAG, "screen x= " + screenSize.x);
        /*
         * 计算要移出屏幕的偏移值
         */
        float offset;
        // Offset is half the longer side plus 115 px scaled by the shorter side: divided by 1.5
        // under 900, times 1.5 over 1200. E.g. 1080x1920 portrait gives 960 + 115 = 1075, 720x1280
        // gives 640 + 76 = 716, and 1440x2560 gives 1280 + 172 = 1452.
        if (screenSize.y > screenSize.x) {
            if (screenSize.x < 900) {
                offset = screenSize.y / 2 + (int) (115 / 1.5);
            } else if (screenSize.x > 1200) {
                offset = screenSize.y / 2 + (int) (115 * 1.5);
            } else {
                offset = screenSize.y / 2 + 115;
            }
        } else {
            if (screenSize.y < 900) {
                offset = screenSize.x / 2 + (int) (115 / 1.5);
            } else if (screenSize.y > 1200) {
                offset = screenSize.x / 2 + (int) (115 * 1.5);
            } else {
                offset = screenSize.x / 2 + 115;
            }
        }

        /*
         * 上移动画：
         * 移动距离：上述偏移值
         * 所用时间：1500 [ms]
         * 属性动画移动方向正负的问题：正值往下负值往上（屏幕坐标系Y轴朝下）
         */
        ObjectAnimator translationAnimation = ObjectAnimator.ofFloat(welcomeLayout, "translationY",
                welcomeLayout.getTranslationY(), 0 - offset);
        // OvershootInterpolator passes the target slightly and settles back, so the layout briefly
        // goes above -offset.
        translationAnimation.setInterpolator(new OvershootInterpolator());
        translationAnimation.setDuration(ANIMATION_DURATION_MS);
        translationAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ObjectAnimator rocketAlphaAnimation = ObjectAnimator.ofFloat(rocketView, "alpha", 1f, 0f).setDuration
                        (300);
                rocketAlphaAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        animationFinished = true;
                        tryFinish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                rocketAlphaAnimation.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


        translationAnimation.start();
    }

    /**
     * 外部监听用，设置全部状态完成后执行的接口，多用于上层回调，传递状态
     * */
    public void setOnFinishListener(@NonNull Action0 onFinish) {
        this.onFinishListener = onFinish;
    }

    /**
     * Sets the flag only and does not call tryFinish, so the view hides on the next animation or
     * ad event that finds all flags set.
     */
    public void setTimedOut() {
        timedOut = true;
    }

    public void setFinishAndTimeout(@NonNull Action0 onFinish) {
        setOnFinishListener(onFinish);
        setTimedOut();
    }

    /**
     * 尝试结束，会对动画状态，定时结束完成状态以及广告位状态进行单独判断，
     * 仅在全部完成时才会调用上层接口，并将该view隐藏。
     * */
    private void tryFinish() {
        // A view already GONE has finished, so later events never call the listener a second time.
        if (getVisibility() == GONE) return;
        if (animationFinished && timedOut && adLoaded) {
            if (onFinishListener != null)
                onFinishListener.call();
            // The listener runs before the window is restored and the view hidden.
            restoreWindow();
            setVisibility(GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any GONE, including one set from outside, removes the pending timeout so it cannot run
        // afterwards.
        if (visibility == GONE) {
            if (hideRunnable != null) {
                removeCallbacks(hideRunnable);
            }
        }
    }

    /**
     * 复原欢迎界面样式
     * */
    private void restoreWindow() {
        if (this.context == null) return;
        // Window and status bar changes need an Activity; any other context leaves the window as
        // it is.
        if (!(context instanceof Activity)) return;

        StatusBarUtils.setStatusBarColor((Activity) this.context, Color.WHITE);
        StatusBarUtils.setStatusBarDarkMode((Activity) this.context, false);
        WindowManager.LayoutParams params = ((Activity) this.context).getWindow().getAttributes();
        // Clearing FLAG_FULLSCREEN shows the status bar again, and clearing FLAG_LAYOUT_NO_LIMITS
        // stops the window from extending past the screen edges.
        params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        ((Activity) this.context).getWindow().setAttributes(params);
        ((Activity) this.context).getWindow().clearFlags(WindowManager.LayoutParams
                .FLAG_LAYOUT_NO_LIMITS);
    }

}

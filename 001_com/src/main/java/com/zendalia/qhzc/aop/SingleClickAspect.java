/*
 * Drops repeated clicks on annotated methods. The around advice finds a View among the call's
 * arguments and keeps the time of its last accepted click in a tag on that view. The method only
 * runs once more than MIN_CLICK_INTERVAL milliseconds have passed. The static block builds
 * INSTANCE when the class loads and keeps any failure for getInstance.
 */
package com.zendalia.qhzc.aop;

import android.util.Log;
import android.view.View;

import com.zendalia.qhzc.R;

import java.util.Calendar;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

import cn.com.gallelia.fszl.utils.LogUtil;

@Aspect
public class SingleClickAspect {

    /**
     * Gap in milliseconds, checked with a strict greater-than: a click 600 ms after the last
     * accepted one is dropped, while one at 601 ms passes.
     */
    public static final int MIN_CLICK_INTERVAL = 600;

    static int clickTimeTagKey = R.id.click_time;

    @Pointcut("execution(@com.move.view.aspect.SingleClick * *(..))")
    public void methodAnnotated() {
    }

    @Around("methodAnnotated()")
    public void aroundSingleClick(ProceedingJoinPoint joinPoint) throws Throwable {

        View view = null;
        // If several arguments are Views, the last one wins, because each match overwrites view.
        for (Object arg : joinPoint.getArgs()) {
            view = arg instanceof View ? (View) arg : view;
        }
        if (view != null) {
            Object tag = view.getTag(getClickTimeTagKey());
            // A missing tag counts as time 0, so a view's first click passes. Example: with 1000
            // stored, a click at 1500 gives 500 and is skipped; a click at 1601 runs and 1601
            // becomes the new tag.
            long lastClickTime = tag != null ? (Long) tag : 0;
            Log.e("SingleClickAspect", "lastClickTime:" + lastClickTime);
            long currentTime = Calendar.getInstance().getTimeInMillis();
            Log.e("SingleClickAspect", "currentTime" + currentTime);
            if (currentTime - lastClickTime > MIN_CLICK_INTERVAL) {
                // The time is stored before proceeding, so a click still counts even if the method
                // throws.
                view.setTag(clickTimeTagKey, currentTime);
                joinPoint.proceed();
            }
        } else {
            LogUtil.e("SingleClickAspect", "找不到控件");
        }
    }


    // AspectJ插面-----------------------------------------------
    public static SingleClickAspect INSTANCE = null;


    private static Throwable initError ;

    static {
        try {
            createInstance();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }

    public static SingleClickAspect getInstance() {
        if (INSTANCE == null) {
            throw new NoAspectBoundException("com.zendalia.qhzc.aop.SingleClickAspect", initError);
        } else {
            return (INSTANCE);
        }
    }

    public static boolean hasInstance() {
        return INSTANCE != null;
    }

    public static int getClickTimeTagKey() {
        return clickTimeTagKey;
    }

    private static void createInstance() {
        INSTANCE = new SingleClickAspect();
    }
}

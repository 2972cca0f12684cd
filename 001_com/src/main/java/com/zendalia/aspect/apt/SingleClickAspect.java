/*
 * Drops repeated calls to methods marked with SingleClick. The around advice finds a View among
 * the call's arguments and keeps the time of the last accepted call in that View's tag. It lets
 * the method run only when more than intervalMillis has passed since then, so each View is
 * throttled on its own. aspectOf and hasAspect expose the single instance created when the class
 * loads.
 */
package com.zendalia.aspect.apt;

import android.util.Log;
import android.view.View;

import com.example.the_nos.library_aspect_java.R;
import com.zendalia.aspect.annotation.SingleClick;

import java.util.Calendar;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * @description :单击切片
 */
@Aspect
public class SingleClickAspect {

    /**点击间隔涉及*/
    public static final int DEFAULT_INTERVAL = 600;
    /**设置view tag时的key*/
    static int CLICK_TIME_KEY = R.id.click_time;
    /**
     * Set once by the static block; if creation fails, the error is kept in initError and reported
     * by aspectOf.
     */
    public static SingleClickAspect instance;
    private static Throwable initError;
    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }
    public SingleClickAspect() {
    }
    public static SingleClickAspect aspectOf() {
        if (SingleClickAspect.instance == null) {
            throw new NoAspectBoundException("com.zendalia.aspect.apt.SingleClickAspect", initError);
        } else {
            return SingleClickAspect.instance;
        }
    }

    public static boolean hasAspect() {
        return SingleClickAspect.instance != null;
    }

    public static int getClickTimeKey(){
        return CLICK_TIME_KEY;
    }

    private static void createInstance() {
            SingleClickAspect.instance = new SingleClickAspect();
    }

    /********* V-- 自定义切片逻辑 --V *********/

    /**
     * 具体的逻辑
     */
    @SuppressWarnings("Duplicates")
    @Around(value = "execution(@com.zendalia.aspect.annotation.SingleClick * *(..)) && @annotation(singleClick)")
    public void aroundSingleClick(ProceedingJoinPoint joinPoint, SingleClick singleClick) throws Throwable {
        try {
            View target = null;
            final Object[] args = joinPoint.getArgs();
            // When several arguments are Views, the last one is used.
            for (Object arg : args) {
                //从参数列表中找出view
                if (arg instanceof View) {
                    target = (View) arg;
                }
            }
            if (target != null) {
                //获得上次点击时间
                Object tag = target.getTag(getClickTimeKey());
                // A missing tag reads as 0, so on the first call the delta is the whole current
                // epoch time and the call passes.
                long lastClickTime = (tag != null ? (long) tag : 0L);
                //当前点击时间
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // With the default 600: last 1000 and now 1500 give 500, so the call is dropped;
                // now 1601 gives 601, so it runs.
                long deltaTime = currentTime - lastClickTime;
                Log.e(SingleClickAspect.class.getSimpleName(), "[delta time=" + deltaTime + "]" +
                        ", lastClickTime=" + lastClickTime +
                        ", currentTime=" + currentTime);
                //判断是否满足单击要求
                if (deltaTime > singleClick.intervalMillis()) {
                    // The time is stored before proceed, so a click during a slow or throwing
                    // handler is still measured from this one.
                    target.setTag(getClickTimeKey(), currentTime);
                    joinPoint.proceed();
                    Log.e(SingleClickAspect.class.getSimpleName(), "执行了原方法");
                }
            } else {
                Log.e(SingleClickAspect.class.getSimpleName(), "找不到控件");
            }
        } catch (Exception e) {
            // Exceptions from the method are printed and swallowed; other Throwables still
            // propagate.
            e.printStackTrace();
        }
    }
    /********* A-- 自定义切片逻辑 --A *********/
}

/*
 * Handles taps on the confirm-order / pay button by passing each click through SingleClickAspect's
 * around advice rather than calling the activity directly. The static join-point part is built
 * once when the class loads, and the SingleClick annotation is looked up by reflection on the
 * first click and cached after that. checkQualification on the activity is reached only through
 * the closure given to the aspect.
 */
package com.zendalia.qhzc.ui.activity;

import android.view.View;

import com.zendalia.aspect.annotation.SingleClick;
import com.zendalia.aspect.apt.SingleClickAspect;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 单击拦截
 */
class OrderConfirmedReletGoToPayListener implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStatic;
    private static Annotation singleClickAnnotation;
    final OrderConfirmedReletActivity activity;

    static {
        // Runs once at class load, so joinPointStatic exists before any click.
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("OrderConfirmedReletActivity.java", OrderConfirmedReletGoToPayListener.class);
        joinPointStatic = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.zendalia.qhzc.ui.activity.OrderConfirmedReletGoToPayListener",
                        "android.view.View", "view", "", "void"), 356);
    }

    OrderConfirmedReletGoToPayListener(OrderConfirmedReletActivity activity) {
        this.activity = activity;
    }

    // 切面放行后执行的点击逻辑
    static final void runCheckQualification(OrderConfirmedReletGoToPayListener listener, View view, JoinPoint joinPoint) {
        listener.activity.checkQualification();
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(joinPointStatic, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, view, joinPoint};
            // Arguments are packed in the order listener, view, join point, matching
            // runCheckQualification's parameters.
            ProceedingJoinPoint proceedingJoinPoint =
                    new OrderConfirmedReletGoToPayClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = singleClickAnnotation;
            // Reflection runs only while the cache is empty; later clicks reuse the stored
            // annotation.
            if (annotation == null) {
                annotation = OrderConfirmedReletGoToPayListener.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(SingleClick.class);
                singleClickAnnotation = annotation;
            }
            // onClick never calls checkQualification itself; whether it runs depends on
            // aroundSingleClick.
            aspect.aroundSingleClick(proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable error) {
            // Rethrows any throwable unchanged, checked ones included, without wrapping it.
            throw sneakyThrow(error);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

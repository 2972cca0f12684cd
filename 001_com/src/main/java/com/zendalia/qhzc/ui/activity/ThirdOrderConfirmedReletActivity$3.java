package com.zendalia.qhzc.ui.activity;

import android.view.View;

import com.zendalia.aspect.annotation.SingleClick;
import com.zendalia.aspect.apt.SingleClickAspect;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener of the relet pay button: onClick hands the click to SingleClickAspect, and
 * onClickAroundBody (run through ThirdOrderConfirmedReletClickClosure) checks debts and pays.
 */
class ThirdOrderConfirmedReletActivity$3 implements View.OnClickListener {
    private static JoinPoint.StaticPart staticPart;
    private static Annotation singleClickAnnotation;
    final ThirdOrderConfirmedReletActivity activity;

    static {
        Factory factory = new Factory("ThirdOrderConfirmedReletActivity.java", ThirdOrderConfirmedReletActivity$3.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.zendalia.qhzc.ui.activity.ThirdOrderConfirmedReletActivity$3",
                        "android.view.View", "v", "", "void"), 349);
    }

    ThirdOrderConfirmedReletActivity$3(ThirdOrderConfirmedReletActivity activity) {
        this.activity = activity;
    }

    static final void onClickAroundBody(ThirdOrderConfirmedReletActivity$3 listener, View v, JoinPoint joinPoint) {
        listener.activity.checkDebtAndPay();
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
            ProceedingJoinPoint proceedingJoinPoint =
                    new ThirdOrderConfirmedReletClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = singleClickAnnotation;
            if (annotation == null) {
                annotation = ThirdOrderConfirmedReletActivity$3.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(SingleClick.class);
                singleClickAnnotation = annotation;
            }
            SingleClickAspect.aspectOf().aroundSingleClick(proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

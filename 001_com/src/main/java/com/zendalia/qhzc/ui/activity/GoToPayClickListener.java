/*
 * Handles taps on the pay button through an AspectJ around-advice. onClick packs the listener, the
 * view and a join point into a closure and passes it to SingleClickAspect together with the
 * SingleClick annotation of onClick. onClickBody holds the actual check. The static join-point
 * part is built once when the class loads, and the annotation is looked up on the first click and
 * then cached.
 */
package com.zendalia.qhzc.ui.activity;

import android.view.View;

import com.zendalia.aspect.annotation.SingleClick;
import com.zendalia.aspect.apt.SingleClickAspect;
import com.zendalia.qhzc.utils.ToastUtils;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click handler for the pay button. It reads the activity's depositWayView directly.
 */
class GoToPayClickListener implements View.OnClickListener {
    final PreferentilOrderConfirmedActivity activity;
    GoToPayClickListener(PreferentilOrderConfirmedActivity activity) {
        this.activity = activity;
    }

    /**
     * 点击逻辑，由切面闭包调用
     */
    static final void onClickBody(GoToPayClickListener listener, View view, JoinPoint joinPoint) {
        // Refuses to submit until a deposit way is chosen in the activity's DepositWayView;
        // otherwise it hands off to submitRentOrder.
        if (!listener.activity.depositWayView.isAnyDepositSelected()) {
            ToastUtils.toast(listener.activity, "请选择押金方式");
            return;
        }
        listener.activity.submitRentOrder();
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new GoToPayClickClosure(state).linkClosureAndJoinPoint(69648);
            Annotation singleClick = annotation;
            // The reflective lookup runs only on the first click; later clicks reuse the cached
            // static annotation.
            if (singleClick == null) {
                singleClick = GoToPayClickListener.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(SingleClick.class);
                annotation = singleClick;
            }
            aspect.aroundSingleClick(proceedingJoinPoint, (SingleClick) singleClick);
        } catch (Throwable throwable) {
            // Rethrows whatever the advice throws, checked or not, without wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static JoinPoint.StaticPart joinPointStaticPart;
    private static Annotation annotation;
    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("PreferentilOrderConfirmedActivity.java", GoToPayClickListener.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zendalia.qhzc.ui.activity.GoToPayClickListener", "android.view.View", "view", "", "void"), 830);
    }
}

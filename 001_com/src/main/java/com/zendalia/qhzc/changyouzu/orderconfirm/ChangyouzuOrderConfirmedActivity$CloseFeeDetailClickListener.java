/*
 * Closes the fee detail panel on click, and each click first passes through SingleClickAspect.
 * onClick bundles the listener, the clicked view and a join point into a CloseFeeDetailClosure. It
 * hands that closure to aroundSingleClick together with the method's SingleClick annotation, and
 * when the aspect proceeds, the closure calls closeFeeDetail. The join point's static part and the
 * annotation are kept in static fields shared by every instance.
 */
package com.zendalia.qhzc.changyouzu.orderconfirm;

import android.view.View;

import com.zendalia.aspect.annotation.SingleClick;
import com.zendalia.aspect.apt.SingleClickAspect;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ChangyouzuOrderConfirmedActivity$CloseFeeDetailClickListener implements View.OnClickListener {
    /**
     * The owning screen. closeFeeDetail writes its viewTransBg, llFeeDetail and isFeeDetailShow
     * fields directly.
     */
    final ChangyouzuOrderConfirmedActivity activity;
    private static JoinPoint.StaticPart onClickStaticPart;
    private static Annotation singleClickAnnotation;

    static {
        // Runs once when the class loads, so onClickStaticPart is set before any onClick builds a
        // join point from it.
        initJoinPointStatics();
    }

    private static void initJoinPointStatics() {
        Factory factory = new Factory("ChangyouzuOrderConfirmedActivity.java", ChangyouzuOrderConfirmedActivity$CloseFeeDetailClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zendalia.qhzc.changyouzu.orderconfirm.ChangyouzuOrderConfirmedActivity$CloseFeeDetailClickListener", "android.view.View", "v", "", "void"), 903);
    }

    ChangyouzuOrderConfirmedActivity$CloseFeeDetailClickListener(ChangyouzuOrderConfirmedActivity activity) {
        this.activity = activity;
    }

    /**
     * This is the click body. It runs only when SingleClickAspect proceeds with the join point.
     * The overlay and the fee detail panel are both hidden, and isFeeDetailShow is cleared to keep
     * the flag in step with the panel.
     */
    static final void closeFeeDetail(ChangyouzuOrderConfirmedActivity$CloseFeeDetailClickListener listener, View view, JoinPoint joinPoint) {
        listener.activity.viewTransBg.setVisibility(View.GONE);
        listener.activity.llFeeDetail.setVisibility(View.GONE);
        listener.activity.isFeeDetailShow = false;
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The order is fixed: CloseFeeDetailClosure.run reads index 0 as the listener, 1 as
            // the view and 2 as the join point.
            Object[] closureState = new Object[]{this, view, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = (new ChangyouzuOrderConfirmedActivity$CloseFeeDetailClosure(closureState)).linkClosureAndJoinPoint(69648);
            // The SingleClick annotation is read by reflection on the first click and kept in
            // singleClickAnnotation for later clicks.
            Annotation annotation = singleClickAnnotation;
            if (annotation == null) {
                annotation = ChangyouzuOrderConfirmedActivity$CloseFeeDetailClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(SingleClick.class);
                singleClickAnnotation = annotation;
            }
            aspect.aroundSingleClick(proceedingJoinPoint, (SingleClick)annotation);
        } catch (Throwable throwable) {
            // Any Throwable from the reflective lookup or from the aspect, checked or not, is
            // rethrown as it is, with no wrapping.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The unchecked cast lets a checked exception leave a method that declares none. The
     * RuntimeException return type only lets callers write throw sneakyThrow(...), because the
     * method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

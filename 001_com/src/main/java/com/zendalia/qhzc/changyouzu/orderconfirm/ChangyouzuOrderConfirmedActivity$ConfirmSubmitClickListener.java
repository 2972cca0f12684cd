/*
 * Handles the order confirm button. Each click passes through SingleClickAspect, and when the
 * aspect proceeds, confirmAndSubmitOrder checks the deposit state on the owning activity before it
 * submits. onClick packs the listener, view and join point into a ConfirmAndSubmitOrderClosure,
 * whose run calls back into confirmAndSubmitOrder. The join point's static part and the
 * SingleClick annotation sit in static fields shared by all instances.
 */
package com.zendalia.qhzc.changyouzu.orderconfirm;

import android.view.View;

import com.zendalia.aspect.annotation.SingleClick;
import com.zendalia.aspect.apt.SingleClickAspect;
import com.zendalia.qhzc.utils.ToastUtils;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ChangyouzuOrderConfirmedActivity$ConfirmSubmitClickListener implements View.OnClickListener {
    /**
     * The owning screen. It is read for its deposit view and deposit response, and called to
     * submit the order and to report the booking.
     */
    final ChangyouzuOrderConfirmedActivity activity;
    private static JoinPoint.StaticPart onClickStaticPart;
    private static Annotation singleClickAnnotation;

    static {
        // Runs once at class load, so onClickStaticPart exists before the first onClick uses it.
        initJoinPointStatics();
    }

    private static void initJoinPointStatics() {
        Factory factory = new Factory("ChangyouzuOrderConfirmedActivity.java", ChangyouzuOrderConfirmedActivity$ConfirmSubmitClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zendalia.qhzc.changyouzu.orderconfirm.ChangyouzuOrderConfirmedActivity$ConfirmSubmitClickListener", "android.view.View", "view", "", "void"), 914);
    }

    ChangyouzuOrderConfirmedActivity$ConfirmSubmitClickListener(ChangyouzuOrderConfirmedActivity activity) {
        this.activity = activity;
    }

    /**
     * Both checks must pass before anything is sent: a deposit way must be chosen and the deposit
     * response must be loaded. Each failed check shows a toast and returns, so nothing is
     * submitted or reported.
     */
    static final void confirmAndSubmitOrder(ChangyouzuOrderConfirmedActivity$ConfirmSubmitClickListener listener, View view, JoinPoint joinPoint) {
        // 请选择押金方式
        if (!listener.activity.mDepositWayView.isAnyDepositSelected()) {
            ToastUtils.toast(listener.activity,"请选择押金方式");
            return;
        }

        if (listener.activity.nonselfCarDepositResp == null){
            ToastUtils.toast(listener.activity,"获取押金信息失败，请返回重试");
            return;
        }

        //提交
        listener.activity.submitOrderToService();
        // Reported straight after submitOrderToService is called. This method reads no result from
        // that call.
        listener.activity.reportBookEvent();
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // ConfirmAndSubmitOrderClosure.run depends on this order: listener, then view, then
            // join point.
            Object[] closureState = new Object[]{this, view, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = (new ChangyouzuOrderConfirmedActivity$ConfirmAndSubmitOrderClosure(closureState)).linkClosureAndJoinPoint(69648);
            // The SingleClick annotation is looked up by reflection on the first click only and
            // cached in singleClickAnnotation.
            Annotation annotation = singleClickAnnotation;
            if (annotation == null) {
                annotation = ChangyouzuOrderConfirmedActivity$ConfirmSubmitClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(SingleClick.class);
                singleClickAnnotation = annotation;
            }
            aspect.aroundSingleClick(proceedingJoinPoint, (SingleClick)annotation);
        } catch (Throwable throwable) {
            // Checked and unchecked throwables alike are rethrown unchanged, not wrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The unchecked generic cast lets a checked exception escape without a throws clause. The
     * method always throws, and its return type exists only so callers can write throw
     * sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

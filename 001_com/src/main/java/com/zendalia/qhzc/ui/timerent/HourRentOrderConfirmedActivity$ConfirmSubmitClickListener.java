/*
 * Submit-order click listener for HourRentOrderConfirmedActivity whose onClick runs through
 * SingleClickAspect's around advice. If the advice proceeds, ConfirmAndSubmitOrderClosure calls
 * confirmAndSubmitOrder. That method checks that a deposit way is selected and, when
 * orderManageType is not 0, that deposit info was loaded. It then submits the order and reports
 * the booking event. The SingleClick annotation is read by reflection on the first click and
 * cached statically.
 */
package com.zendalia.qhzc.ui.timerent;

import android.view.View;

import com.zendalia.aspect.annotation.SingleClick;
import com.zendalia.aspect.apt.SingleClickAspect;
import com.zendalia.qhzc.utils.ToastUtils;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

// 下单
/*package*/ class HourRentOrderConfirmedActivity$ConfirmSubmitClickListener implements View.OnClickListener {
    private static Annotation singleClickAnnotation;
    private static JoinPoint.StaticPart onClickStaticPart;
    HourRentOrderConfirmedActivity activity;

    HourRentOrderConfirmedActivity$ConfirmSubmitClickListener(HourRentOrderConfirmedActivity activity) {
        this.activity = activity;
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, view, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new HourRentOrderConfirmedActivity$ConfirmAndSubmitOrderClosure(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = singleClickAnnotation;
            if (annotation == null) {
                annotation = HourRentOrderConfirmedActivity$ConfirmSubmitClickListener.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(SingleClick.class);
                singleClickAnnotation = annotation;
            }
            // Any Throwable from the advice or the order code is rethrown unchecked by
            // sneakyThrow.
            aspect.aroundSingleClick(proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }

    }

    static final void confirmAndSubmitOrder(HourRentOrderConfirmedActivity$ConfirmSubmitClickListener listener,View view, JoinPoint joinPoint) {
        // 确认下单
        if (!listener.activity.mDepositWayView.isAnyDepositSelected()) {
            ToastUtils.toast(listener.activity, "请选择押金方式");
            return;
        }
        // nonselfCarDepositResp is required only when orderManageType is nonzero. With type 0, a
        // null response still lets the order through.
        if (listener.activity.orderManageType != 0 && listener.activity.nonselfCarDepositResp == null) {
            ToastUtils.toast(listener.activity, "获取押金信息失败，请返回重试");
            return;
        }

        // Submitting and reporting happen in the same call, in this order, and neither runs if a
        // check above returned.
        listener.activity.submitOrderToService();

        //上报下单事件
        listener.activity.reportBookEvent();
    }

    // 重新抛出受检异常而无需声明
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        initJoinPointStatics();
    }

    /**
     * 初始化 AspectJ 连接点
     */
    private static void initJoinPointStatics() {
        Factory factory = new Factory("HourRentOrderConfirmedActivity.java", HourRentOrderConfirmedActivity$ConfirmSubmitClickListener.class);
        // makeJP in onClick reads this static part, so it must be ready before any click; the
        // static block guarantees that.
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zendalia.qhzc.ui.timerent.HourRentOrderConfirmedActivity$ConfirmSubmitClickListener", "android.view.View", "view", "", "void"), 1243);
    }

}

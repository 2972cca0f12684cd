/*
 * Handles the confirm-submit tap on the long-rent order confirmation screen by routing it through
 * SingleClickAspect's around advice before any validation runs. onClick builds a join point, packs
 * the listener, view and join point into a ValidateAndSubmitClosure, and passes it to
 * aroundSingleClick with the method's @SingleClick annotation. When the advice proceeds, the
 * closure calls validateAndSubmit, which checks the deposit choice and paid status on the
 * activity's fields and only then submits the order and reports the booking.
 */
package com.zendalia.qhzc.ui.longrent;

import android.view.View;

import com.zendalia.aspect.annotation.SingleClick;
import com.zendalia.aspect.apt.SingleClickAspect;
import com.zendalia.qhzc.utils.ToastUtils;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LongRentOrderConfirmedActivity$ConfirmSubmitClickListener
    implements android.view.View.OnClickListener
{
    /**
     * Shared by all instances; filled by reflection on the first click and reused afterwards.
     */
    private static Annotation singleClickAnnotation;
    private static JoinPoint.StaticPart onClickStaticPart;
    final LongRentOrderConfirmedActivity activity;

    static 
    {
        initJoinPointStatics();
    }

    LongRentOrderConfirmedActivity$ConfirmSubmitClickListener(LongRentOrderConfirmedActivity longRentOrderConfirmedActivity)
    {
        super();
        activity = longRentOrderConfirmedActivity;
    }

    private static void initJoinPointStatics()
    {
        Factory factory = new Factory("LongRentOrderConfirmedActivity.java", LongRentOrderConfirmedActivity$ConfirmSubmitClickListener.class);
        // Built once in the static initializer; every onClick reuses it to make its join point.
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zendalia.qhzc.ui.longrent.LongRentOrderConfirmedActivity$ConfirmSubmitClickListener", "android.view.View", "view", "", "void"), 1200);
    }

    static final void validateAndSubmit(LongRentOrderConfirmedActivity$ConfirmSubmitClickListener listener, View view, JoinPoint joinPoint)
    {
        if(!listener.activity.mCommonDepositWayView.isSelectedDepositWay()) {
            ToastUtils.toast(listener.activity, "请选择押金方式");
        } else {
            if(listener.activity.mCommonDepositWayView != null && listener.activity.mCommonDepositWayView.isSelectPayDeposit()) {
                // A missing check response skips that check; any isPaid value other than "1" stops
                // submission with a dialog. The second check below works the same way.
                if(listener.activity.longRentDepositPaidCheckResp != null && !listener.activity.longRentDepositPaidCheckResp.getIsPaid().equals("1")) {
                    listener.activity.tipDialog("您还有押金没有支付，请先支付!");
                    return;
                }

                if(listener.activity.wzDepositPaidCheckResp != null && !listener.activity.wzDepositPaidCheckResp.getIsPaid().equals("1")) {
                    listener.activity.tipDialog("您还有押金没有支付，请先支付!");
                    return;
                }
            }

            // Any orderManageType other than 0 needs the deposit info to be loaded; without it the
            // user gets a toast and nothing is submitted.
            if(listener.activity.orderManageType != 0 && listener.activity.nonselfCarDepositResp == null) {
                ToastUtils.toast(listener.activity, "获取押金信息失败，请返回重试");
            } else{
                // Reached only after every check above passes; the submission comes before the
                // booking report.
                listener.activity.submitOrderToService();
                listener.activity.reportBookEvent();
            }
        }

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The index order must match what ValidateAndSubmitClosure.run reads.
            Object[] args = new Object[]{this, view, joinPoint};
            // The closure becomes the proceeding join point, so when the aspect proceeds it runs
            // validateAndSubmit with these three values.
            ProceedingJoinPoint proceedingJoinPoint = (new LongRentOrderConfirmedActivity$ValidateAndSubmitClosure(args)).linkClosureAndJoinPoint(69648);
            Annotation annotation = singleClickAnnotation;
            if(annotation == null) {
                annotation = LongRentOrderConfirmedActivity$ConfirmSubmitClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(SingleClick.class);
                singleClickAnnotation = annotation;
            }

            // If the advice does not proceed, the tap is dropped and no validation or submission
            // happens.
            aspect.aroundSingleClick(proceedingJoinPoint, (SingleClick)annotation);
        } catch (Throwable throwable) {
            // Checked exceptions from the reflection lookup or the advice are rethrown unchanged
            // rather than wrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

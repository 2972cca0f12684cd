/*
 * Around-closure whose run reads the state array given to the constructor and passes the listener,
 * the clicked view and the join point to checkAndSubmit. This runs the wrapped click body when the
 * around advice proceeds.
 */
package com.zendalia.qhzc.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-closure. state holds the OrderConfirmedActivity$ConfirmSubmitClickListener target,
 * the clicked view and the join point.
 */
public class OrderConfirmedActivity$CheckAndSubmitClosure extends AroundClosure {
    public OrderConfirmedActivity$CheckAndSubmitClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The state slots must hold the listener, the view and the join point in this order. Any
        // other order fails here with a ClassCastException.
        OrderConfirmedActivity$ConfirmSubmitClickListener target = (OrderConfirmedActivity$ConfirmSubmitClickListener) state[0];
        View view = (View) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        OrderConfirmedActivity$ConfirmSubmitClickListener.checkAndSubmit(target, view, joinPoint);
        return null;
    }
}

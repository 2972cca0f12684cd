package com.zendalia.qhzc.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-closure. state holds the OrderConfirmedActivity$23 target, the clicked view and
 * the join point.
 */
public class OrderConfirmedActivity23Closure extends AroundClosure {
    public OrderConfirmedActivity23Closure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        OrderConfirmedActivity$23 target = (OrderConfirmedActivity$23) state[0];
        View view = (View) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        // Runs checkAndSubmit when the around advice proceeds.
        OrderConfirmedActivity$23.checkAndSubmit(target, view, joinPoint);
        return null;
    }
}

/*
 * An AspectJ around-closure whose run passes the target, view and join point it captured to
 * OrderConfirmedReletGoToPayListener.runCheckQualification. The args given to run itself are
 * ignored.
 */
package com.zendalia.qhzc.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-closure. state holds the OrderConfirmedReletGoToPayListener target, the clicked view
 * and the join point.
 */
public class OrderConfirmedReletGoToPayClosure extends AroundClosure {
    public OrderConfirmedReletGoToPayClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        OrderConfirmedReletGoToPayListener target = (OrderConfirmedReletGoToPayListener) state[0];
        View view = (View) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        OrderConfirmedReletGoToPayListener.runCheckQualification(target, view, joinPoint);
        // It returns null whatever the proceed call did, so the advice gets no value from it.
        return null;
    }
}

/*
 * Around closure whose run passes the listener, view and join point, taken from the state array in
 * that order, to validateAndSubmit and returns null.
 */
package com.zendalia.qhzc.ui.longrent;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LongRentOrderConfirmedActivity$ValidateAndSubmitClosure
        extends AroundClosure
{
    public LongRentOrderConfirmedActivity$ValidateAndSubmitClosure(Object[] args)
    {
        super(args);
    }

    @Override
    public Object run(Object[] args)
    {
        LongRentOrderConfirmedActivity$ConfirmSubmitClickListener.validateAndSubmit((LongRentOrderConfirmedActivity$ConfirmSubmitClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}

/*
 * Carries the state captured by the confirm click listener and, when run, passes that listener,
 * view and join point to confirmAndSubmitOrder.
 */
package com.zendalia.qhzc.changyouzu.orderconfirm;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChangyouzuOrderConfirmedActivity$ConfirmAndSubmitOrderClosure extends AroundClosure {
    public ChangyouzuOrderConfirmedActivity$ConfirmAndSubmitOrderClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // The args parameter is ignored, and null is returned because the submit body has no
        // result.
        ChangyouzuOrderConfirmedActivity$ConfirmSubmitClickListener.confirmAndSubmitOrder((ChangyouzuOrderConfirmedActivity$ConfirmSubmitClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}

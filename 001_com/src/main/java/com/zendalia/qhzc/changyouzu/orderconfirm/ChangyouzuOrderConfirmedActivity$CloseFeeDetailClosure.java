/*
 * Carries the state captured by the close-fee click listener and, when run, passes that listener,
 * view and join point to closeFeeDetail.
 */
package com.zendalia.qhzc.changyouzu.orderconfirm;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChangyouzuOrderConfirmedActivity$CloseFeeDetailClosure extends AroundClosure {
    public ChangyouzuOrderConfirmedActivity$CloseFeeDetailClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // The args parameter is ignored. The result is always null because the click body returns
        // nothing.
        ChangyouzuOrderConfirmedActivity$CloseFeeDetailClickListener.closeFeeDetail((ChangyouzuOrderConfirmedActivity$CloseFeeDetailClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}

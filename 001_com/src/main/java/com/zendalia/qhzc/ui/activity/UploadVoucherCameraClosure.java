/*
 * Lets AspectJ around advice resume UploadVoucherActivity.launchCamera using the activity, int and
 * join point saved at construction.
 */
package com.zendalia.qhzc.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UploadVoucherCameraClosure extends AroundClosure {
    public UploadVoucherCameraClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The state array is read instead of run's args, so a caller must fill state in this exact
        // order.
        UploadVoucherActivity.launchCamera((UploadVoucherActivity) this.state[0], Conversions.intValue(this.state[1]), (JoinPoint) this.state[2]);
        return null;
    }
}

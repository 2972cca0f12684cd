/*
 * Packages a deferred UploadClaimVoucherActivity.launchCamera call, so AspectJ around advice can
 * resume it through run.
 */
package com.zendalia.qhzc.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UploadClaimVoucherCameraClosure extends AroundClosure {
    public UploadClaimVoucherCameraClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Argument order must match the state array built by the constructor's caller: activity,
        // boxed int, join point; returns null.
        UploadClaimVoucherActivity.launchCamera((UploadClaimVoucherActivity) this.state[0], Conversions.intValue(this.state[1]), (JoinPoint) this.state[2]);
        return null;
    }
}

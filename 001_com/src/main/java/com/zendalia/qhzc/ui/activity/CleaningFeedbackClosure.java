/*
 * An AspectJ around-closure. When the advice proceeds, run reads the target activity, the boxed
 * request code and the join point from state, unboxes the code and calls
 * CleaningFeedbackActivity.openCamera with them.
 */
package com.zendalia.qhzc.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CleaningFeedbackClosure extends AroundClosure {
    public CleaningFeedbackClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        CleaningFeedbackActivity target = (CleaningFeedbackActivity) state[0];
        // The request code is stored boxed as an Object, so Conversions.intValue converts it back
        // to an int before the call.
        Object requestCode = state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        CleaningFeedbackActivity.openCamera(target, Conversions.intValue(requestCode), joinPoint);
        return null;
    }
}

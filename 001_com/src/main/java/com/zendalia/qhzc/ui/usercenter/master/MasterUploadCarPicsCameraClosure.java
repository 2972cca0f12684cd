/*
 * Holds the arguments of a woven call so AspectJ around advice can later proceed into
 * MasterUploadCarPicsActivity.launchCamera through run.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ around 通知的闭包，转调 MasterUploadCarPicsActivity 的相机方法
 */
public class MasterUploadCarPicsCameraClosure extends AroundClosure {
    public MasterUploadCarPicsCameraClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The args passed to run are unused; the stored state supplies activity, boxed int and
        // join point in that order, and the result is always null.
        Object[] state = this.state;
        MasterUploadCarPicsActivity.launchCamera((MasterUploadCarPicsActivity) state[0],
                Conversions.intValue(state[1]),
                (JoinPoint) state[2]);
        return null;
    }
}

/*
 * Carries a pending VehicleFaultReportActivity.takePhotoBody call, so AspectJ around advice can
 * proceed with it through run.
 */
package com.zendalia.qhzc.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class VehicleFaultReportClosure extends AroundClosure {
    public VehicleFaultReportClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Uses the captured state rather than run's args, passing activity, unboxed int and join
        // point; returns null.
        VehicleFaultReportActivity.takePhotoBody((VehicleFaultReportActivity) this.state[0], Conversions.intValue(this.state[1]), (JoinPoint) this.state[2]);
        return null;
    }
}

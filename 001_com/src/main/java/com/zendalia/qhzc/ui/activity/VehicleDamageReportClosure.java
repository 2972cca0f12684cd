/*
 * Defers VehicleDamageReportActivity.launchCamera behind an AspectJ AroundClosure, so advice
 * decides when the camera call actually runs.
 */
package com.zendalia.qhzc.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class VehicleDamageReportClosure extends AroundClosure {
    public VehicleDamageReportClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Casts state[0] and state[2] and unboxes state[1]; a mismatched state array fails here
        // with a cast error.
        VehicleDamageReportActivity.launchCamera((VehicleDamageReportActivity) this.state[0], Conversions.intValue(this.state[1]), (JoinPoint) this.state[2]);
        return null;
    }
}

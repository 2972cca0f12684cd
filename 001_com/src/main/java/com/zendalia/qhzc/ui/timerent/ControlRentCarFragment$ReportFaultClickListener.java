/*
 * Fault-report click listener whose onClick runs through SysPermissionAspect's around advice for
 * the coarse and fine location permissions. When that advice proceeds, ReportFaultClosure calls
 * reportCarFault, which opens the fault report screen with a request built from the fragment's
 * bleControlBean and current location. The join point's static part is built once in the static
 * initializer. The Permission annotation is read by reflection on the first click and cached in a
 * static field.
 */
package com.zendalia.qhzc.ui.timerent;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;

import cn.com.gallelia.fszl.globle.InteractiveUtils;
import cn.com.gallelia.fszl.util.FaultReportRequests;

import com.zendalia.aspect.annotation.Permission;
import com.zendalia.aspect.apt.SysPermissionAspect;

import java.lang.annotation.Annotation;

import mqj.com.amap.MyLocation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 上报故障
 */
/*package*/ class ControlRentCarFragment$ReportFaultClickListener implements View.OnClickListener {
    private static Annotation permissionAnnotation;
    private static JoinPoint.StaticPart onClickStaticPart;
    ControlRentCarFragment fragment;

    ControlRentCarFragment$ReportFaultClickListener(ControlRentCarFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    @Permission(permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void onClick(View v) {
        try {
            // The state order {this, v, joinPoint} must match the indexes ReportFaultClosure.run
            // reads.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            SysPermissionAspect aspect = SysPermissionAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ControlRentCarFragment$ReportFaultClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = permissionAnnotation;
            if (annotation == null) {
                annotation = ControlRentCarFragment$ReportFaultClickListener.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(Permission.class);
                permissionAnnotation = annotation;
            }
            // aroundPermission decides whether reportCarFault runs. Any Throwable it raises is
            // rethrown unchecked below.
            aspect.aroundPermission(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void reportCarFault(ControlRentCarFragment$ReportFaultClickListener listener,View v, JoinPoint jp) {
        // Returns silently when there is no listener or location, or when the location's extra
        // data is null or empty. The next check also requires bleControlBean and a global
        // InteractiveUtils listener.
        if (listener.fragment.OnUseRentCarListener == null || listener.fragment.OnUseRentCarListener.getLocation() == null
                || TextUtils.isEmpty(listener.fragment.OnUseRentCarListener.getLocation().getExtData()))
            return;
        if (listener.fragment.bleControlBean == null || InteractiveUtils.getListener() == null)
            return;
        MyLocation myLocation = listener.fragment.OnUseRentCarListener.getLocation();
        InteractiveUtils.getListener().go2carFaultReport(listener.fragment.mActivity,
                FaultReportRequests.fromBleAndLocation(listener.fragment.bleControlBean,myLocation,"0"), 0);

    }

    // 重新抛出受检异常而无需声明
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable leave onClick, which cannot declare it. This
        // line always throws, so the caller's throw statement is never actually reached.
        throw (T) thrown;
    }


static {
  initJoinPointStatics();
}

private static void initJoinPointStatics() {
  Factory factory = new Factory("ControlRentCarFragment.java", ControlRentCarFragment$ReportFaultClickListener.class);
  // Describes onClick(View) as a public method-execution join point. makeJP in onClick reads it,
  // and the static block sets it before any instance exists.
  onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zendalia.qhzc.ui.timerent.ControlRentCarFragment$ReportFaultClickListener", "android.view.View", "v", "", "void"), 479);
}


}

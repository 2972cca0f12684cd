/*
 * Runs methods marked with Permission only after the runtime permissions named in the annotation
 * are granted. The advice takes the foreground activity from AppForegroundTracker and asks
 * RxPermissions for the permissions. The subscriber's callback proceeds when they are granted and
 * shows a dialog when they are refused. With no activity, or with an empty list, the method is not
 * run and the case is only logged. The static block creates INSTANCE and keeps any failure for
 * getInstance.
 */
package com.zendalia.qhzc.aop;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.zendalia.aspect.annotation.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

import qhzc.zendalia.com.AppForegroundTracker;
import qhzc.zendalia.com.dialog.PhotoSourceDialog;

import rx.functions.Action1;

@Aspect
public class SysPermissionAspect {

    @Around("execution(@com.zendalia.aspect.annotation.Permission * *(..)) && @annotation(permission)")
    public void aroundPermission(final ProceedingJoinPoint joinPoint, Permission permission) throws Throwable {

        Log.e("permission执行了", "切片");
        // The cast requires the top activity to be an AppCompatActivity; a null result is handled
        // just below.
        final AppCompatActivity activity = (AppCompatActivity) AppForegroundTracker.getInstance().getTopActivity();
        if (activity == null) {
            Log.e("permission执行了", "上下文为空");
        } else {
            String[] permissions = permission.value();
            if (permissions != null && permissions.length != 0) {
                RxPermissions rxRermissions = new RxPermissions(activity);
                // proceed runs inside the callback, not in this method, so the annotated method
                // can run after aroundPermission has returned. Anything it throws is caught and
                // logged there instead of reaching the caller.
                rxRermissions
                        .request(permissions)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                handleResult(granted);
                            }

                            public void handleResult(Boolean granted) {
                                // A false result shows the dialog instead of running the method,
                                // and the request is not repeated.
                                if (granted) {
                                    try {
                                        joinPoint.proceed();
                                    } catch (Throwable throwable) {
                                        Log.e("permission执行了", "崩溃了");
                                        throwable.printStackTrace();
                                    }
                                } else {
                                    //这里做一个没有权限的弹窗
                                    PhotoSourceDialog.show(activity, "为保证程序正常运行，需要您打开相应权限");
                                }
                            }
                        });
            } else {
                Log.e("permission执行了", "权限数组为空");
            }
        }
    }


    //AspectJ插面---------------------
    public static SysPermissionAspect INSTANCE = null;

    private static Throwable initError;

    static {
        try {
            createInstance();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }

    public static SysPermissionAspect getInstance() {
        if (INSTANCE == null) {
            throw new NoAspectBoundException("com.zendalia.qhzc.aop.SysPermissionAspect", initError);
        } else {
            return (INSTANCE);
        }
    }

    public static boolean hasInstance() {
        return INSTANCE != null;
    }

    private static void createInstance() {
        INSTANCE = new SysPermissionAspect();
    }
}

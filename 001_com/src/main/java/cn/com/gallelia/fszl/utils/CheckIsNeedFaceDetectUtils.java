/*
 * Asks the server whether the user must pass face recognition before a car action, and if so
 * prompts them and opens the liveness screen. checkIsNeedFaceDetect sends the check and reports
 * the pass flag to the caller's action. When the check is not passed, it logs statistics events
 * and shows a dialog whose confirm button calls goAuth. goAuth does not open the screen itself: it
 * builds an AspectJ join point and a StartLivenessClosure holding its arguments, then passes them
 * with its @Permission annotation to SysPermissionAspect.aroundPermission. startLivenessActivity
 * runs only if the aspect invokes that closure.
 */
package cn.com.gallelia.fszl.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zendalia.aspect.annotation.Permission;
import com.zendalia.aspect.apt.SysPermissionAspect;
import com.zendalia.qhzc.view.AlertDialog;

import java.lang.annotation.Annotation;
import java.util.HashMap;

import app.umeng.Statistics;
import zendalia.com.qhzc.auth.ui.LivenessErrorActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import qhzc.zendalia.com.model.CheckIsNeedFaceDetectReq;
import qhzc.zendalia.com.model.CheckIsNeedFaceDetectResp;
import qhzc.zendalia.com.net.ResultCallBack;
import qhzc.zendalia.com.util.DialogUtil;
import qhzc.zendalia.com.util.PubUtil;
import qhzc.zendalia.com.util.SubscriptionUtils;

import rx.Subscription;
import rx.functions.Action1;

/**
 * <pre>
 *     desc   : 是否需要进行人脸识别工具类
 * </pre>
 */

public class CheckIsNeedFaceDetectUtils {

    /**
     * Holder class: the instance is built when Single is first loaded, on the first newInstance
     * call, and JVM class initialization makes that creation thread-safe.
     */
    private static class Single {
        private static CheckIsNeedFaceDetectUtils checkIsNeedFaceDetectUtils = new CheckIsNeedFaceDetectUtils();
    }

    /**
     * Despite its name, returns the same shared instance on every call.
     */
    public static CheckIsNeedFaceDetectUtils newInstance() {
        return Single.checkIsNeedFaceDetectUtils;
    }

    private CheckIsNeedFaceDetectUtils() {
    }

    /**
     * The pending check request, shared by every page that uses this instance, so a click on one
     * page cancels a check still running from another.
     */
    private Subscription mSubscription;

    /**
     * 重复调用:
     * 1.同一个页面重复点击
     * 2.不同页面重复点击
     */
    public void checkIsNeedFaceDetect(final Activity activity, final Fragment fragment, final CheckIsNeedFaceDetectReq req, final int requestCode,
                                      final String businiss, final String name, final String idcard,
                                      String orderNo, final Action1<Boolean> action) {
        // Cancelling the earlier check first, for the repeated-click cases above, means only the
        // latest request's callback fires the action or the dialog.
        SubscriptionUtils.unSubscription(mSubscription);

        // The order number goes into the request only for a car pickup check with a non-empty
        // orderNo; orderNo is still passed to goAuth for the liveness screen in every case.
        if (req != null && req.isTakeCar() && !TextUtils.isEmpty(orderNo)) {
            req.setOrderNo(orderNo);
        }

        mSubscription = PubUtil.getApi().checkIsNeedFaceDetect(activity, req, null, new ResultCallBack<CheckIsNeedFaceDetectResp>() {
            @Override
            public void onSuccess(CheckIsNeedFaceDetectResp checkIsNeedFaceDetectResp) {
                super.onSuccess(checkIsNeedFaceDetectResp);
                // Each response calls action once: true when the check passes, false when it does
                // not pass or the request fails.
                if (checkIsNeedFaceDetectResp.isPass()) {
                    action.call(true);
                } else {
                    action.call(false);
                    // Event payload shared by the events below and by both dialog buttons.
                    HashMap<String, String> busMap = new HashMap<>(1);
                    busMap.put("businiss", businiss);
                    // Type "0" logs a device-changed event and type "1" a pickup face-auth event;
                    // other types log nothing. Any exception from logging is ignored, so the
                    // dialog still shows.
                    try {
                        if (TextUtils.equals(req.getType(), "0")) {
                            Statistics.INSTANCE.userCenterEvent(activity, "auth_device_changed", busMap);
                        } else if (TextUtils.equals(req.getType(), "1")) {
                            Statistics.INSTANCE.userCenterEvent(activity, "takecar_faceAuth", busMap);
                        }
                    } catch (Exception e) {

                    }

                    // The dialog appears after action has already received false; the result of
                    // the liveness screen reaches the caller only through requestCode in its
                    // activity result.
                    new AlertDialog(activity).builder().setTitle("温馨提示").setMsg("需要人脸识别以保证本人操作")
                            .setPositiveButton("立即认证", v -> {
                                // Business names containing 分时 log through userCenterEvent and
                                // those containing 短租 through putEvent; a business with neither
                                // logs nothing but still proceeds to goAuth.
                                if (businiss.contains("分时")) {
                                    Statistics.INSTANCE.userCenterEvent(activity, "Hourly_Face_recognition_agree", busMap);
                                } else if (businiss.contains("短租")) {
                                    Statistics.INSTANCE.putEvent(activity, "Daily_Face_recognition_agree", busMap);
                                }
                                goAuth(req, activity, busMap, name, idcard, orderNo, fragment, requestCode);
                            })
                            .setNegativeButton("暂不认证", v -> {
                                if (businiss.contains("分时")) {
                                    Statistics.INSTANCE.userCenterEvent(activity, "Hourly_Face_recognition_refuse", busMap);
                                } else if (businiss.contains("短租")) {
                                    Statistics.INSTANCE.putEvent(activity, "Daily_Face_recognition_refuse", busMap);
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                // On request failure the caller gets false, and the server's message is shown in a
                // one-button dialog.
                action.call(false);
                DialogUtil.showSingleBtnCancelable(activity, null, msg, "确定", null);
            }
        });
    }

    /**
     * Static description of the goAuth execution join point, built once by the static initializer
     * before any call.
     */
    private static JoinPoint.StaticPart joinPointStaticPart;
    private static Annotation cachedPermissionAnnotation;

    static {
        preClinit();
    }

    /**
     * Registers goAuth's declaring type, parameter types and names, and void return, so join
     * points made in goAuth describe that method.
     */
    private static void preClinit() {
        Factory factory = new Factory("CheckIsNeedFaceDetectUtils.java", CheckIsNeedFaceDetectUtils.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "goAuth", "cn.com.gallelia.fszl.utils.CheckIsNeedFaceDetectUtils", "qhzc.zendalia.com.model.CheckIsNeedFaceDetectReq:android.app.Activity:java.util.HashMap:java.lang.String:java.lang.String:java.lang.String:android.support.v4.app.Fragment:int", "req:activity:busMap:name:idcard:orderNo:fragment:requestCode", "", "void"), 114);
    }

    /**
     * The permission list is read by SysPermissionAspect from the annotation fetched below:
     * camera, plus reading and writing external storage.
     */
    @Permission(permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    final void goAuth(CheckIsNeedFaceDetectReq req, Activity activity, HashMap<String, String> busMap,
                      String name, String idcard,
                      String orderNo, Fragment fragment, int requestCode) {
        try {
            JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, new Object[]{req, activity, busMap, name, idcard, orderNo, fragment, Conversions.intObject(requestCode)});
            SysPermissionAspect aspectOf = SysPermissionAspect.aspectOf();
            // State order is fixed: StartLivenessClosure.run reads index 0 as this instance, 1 to
            // 8 as goAuth's arguments in declared order and 9 as the join point, so changing
            // goAuth's parameters means changing both places.
            Object[] objArray = {this, req, activity, busMap, name, idcard, orderNo, fragment, Conversions.intObject(requestCode), joinPoint};
            // linkClosureAndJoinPoint binds the closure to a ProceedingJoinPoint, so proceeding
            // from the aspect runs the closure.
            ProceedingJoinPoint proceedingJoinPoint = new StartLivenessClosure(objArray).linkClosureAndJoinPoint(69648);
            Annotation annotation = cachedPermissionAnnotation;
            if (annotation == null) {
                // Integer.TYPE matches the primitive int parameter; looking up with Integer.class
                // would throw NoSuchMethodException.
                annotation = CheckIsNeedFaceDetectUtils.class.getDeclaredMethod("goAuth", CheckIsNeedFaceDetectReq.class, Activity.class, HashMap.class, String.class, String.class, String.class, Fragment.class, Integer.TYPE).getAnnotation(Permission.class);
                cachedPermissionAnnotation = annotation;
            }

            // 权限切面检查权限后再执行 startLivenessActivity
            aspectOf.aroundPermission(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // rethrow lets a checked Throwable from the aspect or the reflective lookup leave this
            // method unwrapped, even though goAuth declares no throws clause.
            throw rethrow(throwable);
        }
    }

    /**
     * Puts the name and ID card number on the liveness screen's intent and maps request type "0"
     * to scene_type "1" and "1" to "2"; other types send no scene_type.
     */
    final static void startLivenessActivity(CheckIsNeedFaceDetectUtils utils, CheckIsNeedFaceDetectReq req, Activity activity, HashMap<String, String> busMap,
                                            String name, String idcard,
                                            String orderNo, Fragment fragment, int requestCode, JoinPoint joinPoint) {
        try {
            Intent intent = new Intent(activity, LivenessErrorActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("idcard", idcard);
            if (TextUtils.equals(req.getType(), "0")) {
                intent.putExtra("scene_type", "1");
            } else if (TextUtils.equals(req.getType(), "1")) {
                intent.putExtra("scene_type", "2");
            }

            if (!TextUtils.isEmpty(orderNo)) {
                intent.putExtra("oder_no", orderNo);
            }
            // With a fragment, the result goes to that fragment; otherwise it goes to the
            // activity. Any exception is printed and swallowed, so the caller then gets no result
            // for requestCode.
            if (fragment == null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                fragment.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 控车权限认证
     *
     * @param requestCode 请求标识(回调结果使用)
     */
    public void goControllCarAuth(Fragment fragment, int requestCode) {
        // Opens the liveness screen directly with scene_type "3", with no server check and no
        // permission aspect; the fragment supplies the context, so it must be attached.
        Intent intent = new Intent(fragment.getContext(), LivenessErrorActivity.class);
        intent.putExtra("scene_type", "3");
        fragment.startActivityForResult(intent, requestCode);
    }

    //android11文件管理器的所有文件权限
    private void requestPermission(Activity activity) {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent,10);
    }

    // 原样抛出任意异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so Java requires no throws clause,
        // and the unchecked cast lets the original Throwable propagate. The declared return type
        // lets callers write throw rethrow(...).
        throw (T) thrown;
    }

}

/*
 * Asks the server whether the user must pass face detection and, when required, leads them to the
 * liveness screen. checkFaceDetect reports the server's answer to the caller's callback at once.
 * On a negative answer it also logs statistics and shows a dialog. Confirming the dialog calls
 * goAuth, which hands a GoAuthClosure and goAuth's @Permission annotation to
 * SysPermissionAspect.aroundPermission. When the aspect runs the closure, startFaceAuthActivity
 * logs again and starts LivenessErrorActivity for a result. The singleton holds the one pending
 * check subscription shared by all callers.
 */
package cn.com.gallelia.fszl.util;

import org.jetbrains.annotations.NotNull;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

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

import net.LoggingResultCallback;
import app.util.DialogUtils;
import app.util.MiscUtils;
import app.util.SubscriptionUtils;

import qhzc.zendalia.com.model.CheckIsNeedFaceDetectReq;
import qhzc.zendalia.com.model.CheckIsNeedFaceDetectResp;

import rx.Subscription;
import rx.functions.Action1;

public class FaceAuthHelper {

    // AspectJ join point of goAuth and its cached @Permission annotation
    private static JoinPoint.StaticPart goAuthStaticPart;
    private static Annotation goAuthPermission;

    static {
        // Runs once when the class loads, so every goAuth call reuses the same static part.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CheckIsNeedFaceDetectUtils.java", FaceAuthHelper.class);
        // The parameter types and names here follow goAuth's order, and goAuth builds each join
        // point with its arguments in that same order.
        goAuthStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "goAuth", "cn.com.gallelia.fszl.h.b",
                        "qhzc.zendalia.com.model.CheckIsNeedFaceDetectReq:android.app.Activity:java.util.HashMap:java.lang.String:java.lang.String:java.lang.String:android.support.v4.app.Fragment:int",
                        "req:activity:busMap:name:idcard:orderNo:fragment:requestCode", "", "void"), 110);
    }

    /**
     * The holder class is initialized by the JVM on the first call, so the instance is created
     * once and only when first needed.
     */
    public static FaceAuthHelper getInstance() {
        return FaceAuthHelper.SingletonHolder.INSTANCE;
    }

    private FaceAuthHelper() {
    }

    /**
     * 人脸检测
     */
    public void checkFaceDetect(Activity activity, Fragment fragment, CheckIsNeedFaceDetectReq req, int
            requestCode, String business, String name, String idCard, String orderNo,
                                @NotNull Action1<Boolean> callback) {
        // Any earlier check is cancelled first, so only the latest request's result reaches a
        // callback.
        SubscriptionUtils.unsubscribe(subscription);

        // The order number is set on the request only for take-car checks with a non-empty
        // orderNo; goAuth still receives orderNo in every case.
        if (req != null && req.isTakeCar() && !TextUtils.isEmpty(orderNo)) {
            req.setOrderNo(orderNo);
        }

        subscription = MiscUtils.getApiService().checkIsNeedFaceDetect(activity, req,
                null, new LoggingResultCallback<CheckIsNeedFaceDetectResp>() {
                    @Override
                    public void onSuccess(CheckIsNeedFaceDetectResp resp) {
                        handleFaceResult(resp);
                    }

                    public void handleFaceResult(CheckIsNeedFaceDetectResp resp) {
                        super.onSuccess(resp);


                        // A pass reports true and shows nothing more.
                        if (resp.isPass()) {
                            //不需要授权
                            callback.call(true);
                        } else {
                            // False is reported before the dialog appears, and neither dialog
                            // button calls the callback again. The caller therefore learns only
                            // that the check did not pass, not what the user chose.
                            callback.call(false);
                            // The same one-entry map, keyed "businiss", goes with every statistics
                            // event from here and is handed on to goAuth for its events too.
                            HashMap<String, String> map = new HashMap<>(1);
                            map.put("businiss", business);
                            try {
                                // Type "0" and type "1" pick different event names; any other type
                                // logs nothing. The catch keeps a statistics error from stopping
                                // the dialog.
                                if (TextUtils.equals(req.getType(), "0")) {

                                    Statistics.INSTANCE.userCenterEvent
                                            (activity, "auth_device_changed", map);
                                } else if (TextUtils.equals(req.getType(), "1")) {
                                    Statistics.INSTANCE.userCenterEvent
                                            (activity, "takecar_faceAuth", map);
                                }
                            } catch (Exception e) {

                            }

                            //需要授权
                            new AlertDialog(activity).build()
                                    .setTitle("温馨提示").setMessage("需要人脸识别以保证本人操作")
                                    .setPositiveButton("立即认证", new View
                                            .OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Confirming passes the captured arguments into
                                            // goAuth, and from there through the permission
                                            // aspect.
                                            goAuth(req, activity, map, name, idCard, orderNo, fragment, requestCode);
                                        }
                                    }).setNegativeButton("暂不认证", new View
                                            .OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Declining only logs an event; no further step runs.
                                            Statistics.INSTANCE.userCenterEvent
                                                    (activity, "auth_reface_cancel", map);
                                        }
                                    }).show();
                        }
                    }

                    @Override
                    public void onFailure(String responseCode, String responseMsg) {
                        super.onFailure(responseCode, responseMsg);
                        // A request failure also reports false and shows the server's message in a
                        // dialog.
                        callback.call(false);
                        DialogUtils.showPositiveDialog(activity, null, responseMsg, "确定", null);
                    }
                });
    }

    /**
     * Reached from GoAuthClosure.run once the aspect proceeds. For example, type "1", orderNo "A1"
     * and a null fragment log "takecar_faceAuth_go", put scene_type "2" and oder_no "A1" in the
     * intent, and call activity.startActivityForResult. Any exception is printed and swallowed.
     */
    static final void startFaceAuthActivity(FaceAuthHelper helper, CheckIsNeedFaceDetectReq req, Activity activity,
                                            HashMap map, String name, String idCard, String orderNo,
                                            Fragment fragment, int requestCode, JoinPoint joinPoint) {

        try {
            if (TextUtils.equals(req.getType(), "0")) {

                Statistics.INSTANCE.userCenterEvent
                        (activity, "auth_go_reface", map);
            } else if (TextUtils.equals(req.getType(), "1")) {
                Statistics.INSTANCE.userCenterEvent
                        (activity, "takecar_faceAuth_go", map);
            }
            Intent intent = new Intent(activity, LivenessErrorActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("idcard", idCard);
            // Type "0" maps to scene_type "1" and type "1" maps to scene_type "2"; other types
            // send no scene_type.
            if (TextUtils.equals(req.getType(), "0")) {
                intent.putExtra("scene_type", "1");
            } else if (TextUtils.equals(req.getType(), "1")) {
                intent.putExtra("scene_type", "2");
            }

            if (!TextUtils.isEmpty(orderNo)) {
                intent.putExtra("oder_no", orderNo);
            }
            // When a fragment is given, the fragment starts the activity, so the result returns to
            // that fragment rather than to the Activity.
            if (fragment == null) {
                activity.startActivityForResult(intent,
                        requestCode);
            } else {
                fragment.startActivityForResult(intent,
                        requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The body never starts the activity itself: it builds a join point and closure and passes
     * them, with this annotation, to SysPermissionAspect, which decides whether to run the
     * closure.
     */
    @Permission(permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
            .permission.READ_EXTERNAL_STORAGE})
    private void goAuth(CheckIsNeedFaceDetectReq req, Activity activity, HashMap<String, String> map, String name,
                        String idCard, String orderNo, Fragment fragment, int requestCode) {

        try {
            // Arguments go in declared order, with requestCode boxed to fit the Object array.
            JoinPoint joinPoint = Factory.makeJP(goAuthStaticPart, this, this,
                    new Object[]{req, activity, map, name, idCard, orderNo, fragment, Conversions.intObject(requestCode)});
            SysPermissionAspect aspect = SysPermissionAspect.aspectOf();
            // Slot order, from index 0 for this instance to index 9 for the join point, must match
            // the casts in GoAuthClosure.run.
            Object[] state = {this, req, activity, map, name, idCard, orderNo, fragment,
                    Conversions.intObject(requestCode), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new GoAuthClosure(state).linkClosureAndJoinPoint(69648);
            Annotation permission = goAuthPermission;
            // The annotation is read by reflection on the first call and cached in the static
            // field; later calls reuse it.
            if (permission == null) {
                permission = FaceAuthHelper.class
                        .getDeclaredMethod("goAuth", CheckIsNeedFaceDetectReq.class, Activity.class, HashMap.class,
                                String.class, String.class, String.class, Fragment.class, int.class)
                        .getAnnotation(Permission.class);
                goAuthPermission = permission;
            }
            aspect.aroundPermission(proceedingJoinPoint, (Permission) permission);
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, checked or not, instead of wrapping it.
            throw sneakyThrow(throwable);
        }

    }


    /**
     * 打开活体认证页面（scene_type 为 3）
     */
    public void startSceneAuth(Fragment fragment, int requestCode) {
        // Unlike goAuth, this path starts the liveness screen directly, with scene_type "3", no
        // name or ID card extras, and no permission aspect.
        Intent intent = new Intent(fragment.getContext(), LivenessErrorActivity.class);
        intent.putExtra("scene_type", "3");
        fragment.startActivityForResult(intent, requestCode);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased, so no check happens at runtime and the
        // original throwable is thrown as is.
        throw (T) thrown;
    }

    /**
     * The one pending check shared by every caller of the singleton; each new check replaces it.
     */
    private Subscription subscription;


    private static class SingletonHolder {
        private static FaceAuthHelper INSTANCE = new FaceAuthHelper();
    }

}

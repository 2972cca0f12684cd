/*
 * Runs each method annotated with Permission only after its runtime permissions are checked
 * against the foreground Activity, and optionally runs it anyway when they are not granted. The
 * advice proceeds at once when everything is granted. It returns without prompting when the
 * PermissionCache set holds any listed permission. Otherwise it records the permissions there and
 * hands a deduplicated list to requestNext, which shows an explanation dialog per denied
 * permission and then asks the system through RxPermissions. The final callback re-checks grants
 * before proceeding; continueOnDenied decides whether the method still runs on the skip and denial
 * paths.
 */
package com.zendalia.aspect.apt;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zendalia.aspect.annotation.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

import qhzc.zendalia.com.AppForegroundTracker;
import app.util.PermissionCache;
import app.util.PermissionUtils;
import app.util.DialogUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.functions.Action1;

/**
 * @description :权限切片
 */
@Aspect
public class SysPermissionAspect {

    /**
     * Single aspect object handed out by aspectOf; the static block sets it when the class loads
     * and keeps any creation error for the exception thrown later.
     */
    public static SysPermissionAspect instance;

    private static Throwable initError;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public SysPermissionAspect() {
    }
    /**
     * Woven code fetches the aspect through this; on a failed creation it throws
     * NoAspectBoundException carrying the stored error instead of returning null.
     */
    public static SysPermissionAspect aspectOf() {
        if (SysPermissionAspect.instance == null) {
            throw new NoAspectBoundException("com.zendalia.aspect.apt.SysPermissionAspect", initError);
        } else {
            return SysPermissionAspect.instance;
        }
    }

    public static boolean hasAspect() {
        return SysPermissionAspect.instance != null;
    }

    private static void createInstance() {
        SysPermissionAspect.instance = new SysPermissionAspect();
    }

    /********* V-- 自定义切片逻辑 --V *********/

    /**
     * 具体的逻辑
     */
    @SuppressWarnings("Duplicates")
    @Around(value = "execution(@com.zendalia.aspect.annotation.Permission * *(..)) && @annotation(permission)")
    public void aroundPermission(final ProceedingJoinPoint joinPoint, Permission permission) throws Throwable {
        if (permission == null) return;
        final boolean continueOnDenied = permission.continueOnDenied();
        try {
            Log.e("permission执行了", "切片");
            // Dialogs and permission checks need the foreground Activity; without one nothing can
            // be asked, so the method runs only if continueOnDenied is set.
            final Activity activity = AppForegroundTracker.getInstance().getTopActivity();
            if (activity == null) {
                Log.e("permission执行了", "上下文为空");
                //判断是否继续执行joinPoint
                if (continueOnDenied) {
                    proceedQuietly(joinPoint);
                }
                return;
            }
            // permissions() wins when non-empty, otherwise value() is used, so
            // @Permission({CAMERA}) and @Permission(permissions = {CAMERA}) behave alike; when
            // both are given, value() is ignored.
            final String[] permissions = permission.permissions().length > 0 ? permission.permissions() : permission.value();
            if (permissions.length == 0) {
                Log.e("permission执行了", "权限数组为空");
                //判断是否继续执行joinPoint
                if (continueOnDenied) {
                    proceedQuietly(joinPoint);
                }
                return;
            }
            //没有被拒绝的权限
            if (hasAllPermissions(activity, permissions)) {
                // Everything is granted, so the method runs at once; a Throwable it throws is
                // logged rather than rethrown, and a settings dialog is shown whatever
                // continueOnDenied says.
                try {
                    joinPoint.proceed();
                } catch (Throwable throwable) {
                    Log.e("permission执行了", "崩溃了");
                    throwable.printStackTrace();
                    PermissionUtils.showSettingsDialog(activity, "为保证程序正常运行，需要您打开相应权限");
                }
                return;
            }
            //已申请过的权限不再重复弹框
            final Set<String> ungranted = PermissionCache.getInstance().getUngrantedPermissions(activity);
            for (String per : permissions) {
                // If any listed permission is in the cache's set for this Activity, no dialog is
                // shown for this call, and the method is skipped unless continueOnDenied is set.
                if (ungranted.contains(per)) {
                    //判断是否继续执行joinPoint
                    if (continueOnDenied) {
                        proceedQuietly(joinPoint);
                    }
                    return;
                }
            }
            for (String per:permissions){
                // Each listed permission is recorded in the cache before any dialog appears, so
                // they stay recorded even if the user stops the chain partway.
                PermissionCache.getInstance().savePermission(activity, per);
            }
            //显示权限申请弹框
            requestNext(continueOnDenied, activity, dedupePermissions(Arrays.asList(permissions)), new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    handleResult(aBoolean);
                }
                public void handleResult(Boolean aBoolean) {
                    // requestNext reports true whenever its list runs out, which under
                    // continueOnDenied also happens after refusals, so grants are checked again;
                    // e.g. CAMERA declined with continueOnDenied true gives true here but
                    // hasAllPermissions false, so proceedSilently runs instead.
                    if (aBoolean && hasAllPermissions(activity, permissions)) {
                        try {
                            joinPoint.proceed();
                        } catch (Throwable throwable) {
                            Log.e("permission执行了", "崩溃了");
                            throwable.printStackTrace();
                        }
                    } else if (continueOnDenied) {
                        proceedSilently(joinPoint);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // An Exception while checking or prompting drops the call unless continueOnDenied is
            // set; a non-Exception Throwable is not caught here and reaches the caller.
            if (continueOnDenied) {
                proceedSilently(joinPoint);
            }
        }
    }

    /**
     * Runs the intercepted method and logs rather than rethrows anything it throws, so the
     * fallback paths never pass the method's own failure to the caller.
     */
    private static void proceedSilently(ProceedingJoinPoint joinPoint) {
        try {
            joinPoint.proceed();
        } catch (Throwable throwable) {
            Log.e("permission执行了", "pass 崩溃了");
            throwable.printStackTrace();
        }
    }

    public static void proceedQuietly(ProceedingJoinPoint joinPoint) {
        proceedSilently(joinPoint);
    }

    /**
     * Handles permissions one at a time: it removes the head of the shared list and recurses from
     * the dialog or RxPermissions callbacks, so the steps chain asynchronously. Granted
     * permissions are skipped without a dialog. callback gets false as soon as one is declined or
     * refused while continueOnDenied is false, else true once the list empties; e.g. [CAMERA,
     * RECORD_AUDIO] with CAMERA granted shows a dialog for RECORD_AUDIO only.
     */
    private static void requestNext(final boolean continueOnDenied, final Activity activity, final ArrayList<String> permissions, @NonNull final Action1<Boolean> callback) {
        // An empty list, including the end of the chain, reports true even after refusals under
        // continueOnDenied, which is why callers re-check grants.
        if (permissions == null || permissions.isEmpty()) {
            callback.call(true);
            return;
        }
        final String permission = permissions.remove(0);
        if (isPermissionDenied(activity, permission)) {
            DialogUtils.showTitledDialogWithFlag(activity,
                    "温馨提示", getPermissionMessage(permission),
                    "不允许", "允许", true,
                    new CustomAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CustomAlertDialog dialog, View v) {
                            // The decline button: with continueOnDenied the next permission is
                            // still offered; otherwise the chain stops with false and no later
                            // dialogs appear.
                            if (continueOnDenied) {
                                requestNext(continueOnDenied, activity, permissions, callback);
                            } else {
                                callback.call(false);
                            }
                        }
                    }, new CustomAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CustomAlertDialog dialog, View v) {
                            //存储读写、精确/粗略定位成对申请
                            String str = null;
                            // Storage read/write and fine/coarse location are requested as pairs;
                            // a permission matches at most one of the two checks, so str holds at
                            // most one partner.
                            if (TextUtils.equals(permission,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                str = Manifest.permission.READ_EXTERNAL_STORAGE;
                            } else if (TextUtils.equals(permission,Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                str = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                            }
                            if (TextUtils.equals(permission, Manifest.permission.ACCESS_FINE_LOCATION)) {
                                str = Manifest.permission.ACCESS_COARSE_LOCATION;
                            } else if (TextUtils.equals(permission, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                str = Manifest.permission.ACCESS_FINE_LOCATION;
                            }
                            String[] permissionArr;
                            if (!TextUtils.isEmpty(str)) {
                                permissionArr = new String[]{permission, str};
                            } else {
                                permissionArr = new String[]{permission};
                            }
                            // RxPermissions emits true only when every permission in permissionArr
                            // is granted, so refusing the partner counts as refusing the pair.
                            new RxPermissions(activity).request(permissionArr).subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    handleResult(aBoolean);
                                }

                                public void handleResult(Boolean aBoolean) {
                                    // A refusal under continueOnDenied falls through to the next
                                    // permission just as a grant does.
                                    if (!aBoolean) {
                                        if (!continueOnDenied) {
                                            //权限被拒绝且不继续执行时，放弃继续请求其他权限
                                            callback.call(false);
                                            return;
                                        }
                                    }
                                    requestNext(continueOnDenied, activity, permissions, callback);
                                }
                            });
                        }
                    }).show();
        } else {
            requestNext(continueOnDenied, activity, permissions, callback);
        }
    }

    private static boolean isPermissionDenied(Context context, String permission) {
        // Only PERMISSION_DENIED counts as denied; any other result from checkSelfPermission is
        // treated as granted.
        return PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * An empty array gives true since nothing is denied; the loop stops at the first denied
     * permission.
     */
    public boolean hasAllPermissions(Context context, String[] permissions) {
        for (String perm : permissions) {
            if (isPermissionDenied(context, perm)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Raw-typed public wrapper; the list should hold permission strings, and the returned list is
     * a new copy the caller may change.
     */
    public static ArrayList dedupePermissions(List permissions) {
        return filterRedundantPermissions(permissions);
    }

    /**
     * Copies the list and walks it from the end, keeping the storage and location permissions it
     * meets first, which are the last listed; e.g. [WRITE_EXTERNAL_STORAGE, CAMERA,
     * READ_EXTERNAL_STORAGE] becomes [CAMERA, READ_EXTERNAL_STORAGE]. requestNext adds the partner
     * back when the user accepts the dialog.
     */
    private static ArrayList<String> filterRedundantPermissions(List<String> permissions) {
        ArrayList<String> targetList = new ArrayList<>(permissions);
        int len = targetList.size();
        String tagName;
        int countWR = 0;
        int countLocation = 0;
        for (int i = len - 1; i >= 0; i--) {
            tagName = targetList.get(i);
            if (TextUtils.equals(tagName, Manifest.permission.WRITE_EXTERNAL_STORAGE) || TextUtils.equals(tagName, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                countWR++;
                if (countWR > 1) {
                    targetList.remove(tagName);
                }
            }
            if (TextUtils.equals(tagName, Manifest.permission.ACCESS_FINE_LOCATION) || TextUtils.equals(tagName, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                countLocation++;
                if (countLocation > 1) {
                    targetList.remove(tagName);
                }
            }
        }
        return targetList;
    }

    /**
     * Builds the dialog text from a purpose sentence chosen by permission, followed by a fixed
     * settings and help-centre note. The storage pair shares one text, the location pair shares
     * another, and any other permission gets a generic line. A null permission throws from the
     * String switch.
     */
    public static String getPermissionMessage(String permission) {
        //获取权限的提示信息
        StringBuilder msg = new StringBuilder();
        //需要弹框告知所有申请权限的作用
        switch (permission) {
            case Manifest.permission.CAMERA:
                msg.append("是否允许“示例出行”访问您的相机？您的相机信息将用于拍摄头像、取还车图片、活体识别认证、证件图片、核销券码");
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                msg.append("是否允许“示例出行”访问您设备上的图片、媒体内容和文件，下载更新App、定位和缓存");
                break;
            case Manifest.permission.RECORD_AUDIO:
                msg.append("允许“示例出行”访问您的麦克风？您的麦克风录音将用于智能客服语音输入");
                break;
            case Manifest.permission.READ_PHONE_STATE:
                msg.append("允许“示例出行”获取设备信息？为了您账户资金安全，防止账号被盗用，判断账号更换设备登录，需要您授权本机识别码");
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                msg.append("允许“示例出行”访问您的位置？您的位置信息将用于为您提供周边网点、车辆信息，提供距离计算、导航到门店网点车辆服务。");
                break;
            default:
                msg.append("请允许该权限，以执行以下功能。");
        }
        // The note holds HTML line breaks and a coloured font tag and is appended to every
        // message, whichever case matched.
        msg.append("<br><br>").append("如拒绝后需要开启相关权限请访问手机系统<font color=#0692FE>设置>应用管理>示例出行</font>并开启对应权限。").append("<br><br>");
        msg.append("或访问本应用<font color=#0692FE>帮助中心</font>了解详情。");
        return msg.toString();
    }
}

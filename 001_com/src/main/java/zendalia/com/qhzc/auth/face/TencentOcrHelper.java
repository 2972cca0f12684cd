/*
 * Runs a camera-permission-guarded ID card or driving-licence scan through WbCloudOcrSDK and
 * reports the outcome to a ResultCallback. goStarOcr packs its arguments into a GoStarOcrClosure
 * and passes it, with the Permission annotation, to SysPermissionAspect; the scan body runs only
 * when that closure's run reaches runGoStarOcr. That path shows a spinner and fetches signed OCR
 * request data. For front-side scans it also reads a server switch deciding whether copy or
 * recapture warnings fail the scan, then logs into the SDK and launches the scanner. One helper
 * and its dialog are shared process-wide, and getInstance rebuilds the dialog with each caller's
 * context.
 */
package zendalia.com.qhzc.auth.face;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.zendalia.aspect.annotation.Permission;
import com.zendalia.aspect.apt.SysPermissionAspect;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.normal.tools.WLogger;

import java.lang.annotation.Annotation;

import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.TencentOcrReq;
import zendalia.com.qhzc.auth.callback.ResultCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import qhzc.zendalia.com.model.SysParamReq;
import qhzc.zendalia.com.model.SysParamResp;
import net.LoggingResultCallback;
import app.util.MiscUtils;

import rx.functions.Action1;

public class TencentOcrHelper {
    /**
     * Kept statically, so it holds the dialog and, through it, the context from the most recent
     * getInstance call.
     */
    private static TencentOcrHelper instance;
    /**
     * Describes goStarOcr's execution for the join points built there; it is set in the static
     * block before any instance exists.
     */
    private static JoinPoint.StaticPart goStarOcrStaticPart;
    private static Annotation permissionAnnotation;
    private String logTag = "TencentOcrHelper";
    private ProgressDialog progressDialog;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("TencentOcrHelper.java", TencentOcrHelper.class);
        goStarOcrStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "goStarOcr", "zendalia.com.qhzc.auth.c.b",
                        "android.app.Activity:com.webank.mbank.ocr.WbCloudOcrSDK$WBOCRTYPEMODE:zendalia.com.qhzc.auth.callback.NetworkCallback",
                        "context:type:callback", "", "void"), 97);
    }

    private TencentOcrHelper() {
    }

    private TencentOcrHelper(Context context) {
        initDialog(context);
    }

    /**
     * Each call rebuilds the dialog with the caller's context. All calls get the same instance.
     */
    public static synchronized TencentOcrHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TencentOcrHelper(context);
        } else {
            instance.initDialog(context);
        }
        return instance;
    }

    private void initDialog(Context context) {
        // Dismisses the dialog built for an earlier context before replacing it, so a spinner
        // still on screen is not left behind when the helper is reused.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        // Both branches build the same dialog; below that version the background is also forced to
        // the inverse style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            progressDialog = new ProgressDialog(context);
        } else {
            progressDialog = new ProgressDialog(context);
            progressDialog.setInverseBackgroundForced(true);
        }
        progressDialog.setMessage("加载中...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // This later call overrides the setCancelable(true) above, so the back key cannot close
        // the spinner; dismissDialog or the next initDialog closes it.
        progressDialog.setCancelable(false);
    }

    private void showDialog() {
        if (null == progressDialog) {
            return;
        }
        // Showing over a finishing or destroyed Activity is skipped, and exceptions from show are
        // swallowed so the scan continues even if the spinner cannot appear.
        if (progressDialog.getContext() instanceof Activity) {
            if (((Activity) progressDialog.getContext()).isFinishing()) {
                return;
            }
            if (((Activity) progressDialog.getContext()).isDestroyed()) {
                return;
            }
            try {
                progressDialog.show();

            } catch (Exception ex) {
            }

        } else {
            try {

                progressDialog.show();

            } catch (Exception ex) {

            }

        }
    }

    final void dismissDialog() {
        if (null == progressDialog) {
            return;
        }
        if (progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();

            } catch (Exception ex) {

            }
        }
    }

    // Body of goStarOcr; invoked through GoStarOcrClosure by SysPermissionAspect.
    static final void runGoStarOcr(TencentOcrHelper helper, Activity activity, WbCloudOcrSDK.WBOCRTYPEMODE type, ResultCallback callback, JoinPoint joinPoint) {
        // The spinner stays up through the request and the switch lookup. It is dismissed on
        // request failure below, or on login success or failure in startOcr.
        helper.showDialog();
        // Fetches the signed parameters (agreement number, app id, version, nonce, user id,
        // signature) that startOcr passes to the SDK login.
        UserAuthHelper.getNetwork().getTencentOcrReq(activity, new ResultCallback<TencentOcrReq>() {
            @Override
            public void onSuccess(TencentOcrReq req) {

                //仅做正面错误提示开关校验
                helper.checkErrorTipSwitch(activity, type, new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // aBoolean is true only when the scan is front-side and the server switch
                        // is on.
                        helper.startOcr(activity, aBoolean, req, type, callback);
                    }
                });
            }

            @Override
            public void onFailure(String code, String msg) {
                helper.dismissDialog();
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * The scan body runs only if the aspect proceeds the closure built here, which then calls
     * runGoStarOcr with these same arguments.
     */
    @Permission(permissions = Manifest.permission.CAMERA)
    public void goStarOcr(Activity activity, WbCloudOcrSDK.WBOCRTYPEMODE type, ResultCallback callback) {
        try {
            JoinPoint joinPoint = Factory.makeJP(goStarOcrStaticPart, this, this, new Object[]{activity, type, callback});
            SysPermissionAspect aspect = SysPermissionAspect.aspectOf();
            // The order matters: GoStarOcrClosure.run reads the elements back by index.
            Object[] closureState = {this, activity, type, callback, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new GoStarOcrClosure(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = permissionAnnotation;
            // On first use the annotation is read by reflection from this method, then cached in
            // the static field for later calls.
            if (annotation == null) {
                annotation = TencentOcrHelper.class
                        .getDeclaredMethod("goStarOcr", Activity.class, WbCloudOcrSDK.WBOCRTYPEMODE.class, ResultCallback.class)
                        .getAnnotation(Permission.class);
                permissionAnnotation = annotation;
            }
            aspect.aroundPermission(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // sneakyThrow always throws; the throw keyword only ends the statement, so exceptions
            // from the aspect reach the caller unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Delivers one Boolean to callback. Any non-front-side type gets false at once; a front-side
     * type gets the server switch value once the query finishes.
     */
    final void checkErrorTipSwitch(Activity activity, WbCloudOcrSDK.WBOCRTYPEMODE type, Action1<Boolean> callback) {

        if (!type.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide)) {
            callback.call(false);
            return;
        }
        MiscUtils.getApiService().querySysParam(activity, new SysParamReq("UM_OCR_ERROR_TIP_SWITCH"), null, new LoggingResultCallback() {
            @Override
            public void onSuccess(Object param) {
                handleSysParamResp((SysParamResp) param);
            }

            //参数返回 on 打开开关， off 关闭开关
            public void handleSysParamResp(SysParamResp sysParamResp) {
                super.onSuccess(sysParamResp);

                // Only the exact, case-sensitive value "on" enables the check. A null response,
                // "off" or "ON" all give false.
                if (null != sysParamResp && TextUtils.equals(sysParamResp.getParamValue(), "on")) {
                    callback.call(true);
                } else {
                    callback.call(false);
                }
            }


            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                // A failed lookup gives false, so the scan still proceeds, just without warning
                // checks.
                callback.call(false);
            }
        });
    }

    /**
     * Turns an eight-character warning flag string into a message; a '1' at index 1 gives the
     * photocopy text and takes precedence over index 3, which gives the recapture text. For
     * example, "01010000" yields the photocopy text, "00010000" the recapture text and "00100000"
     * an empty string. Null, empty, "00000000" or any other length yields null, and the caller
     * treats both null and empty as no warning.
     */
    private String describeWarning(String warningStr) {
        try {
            if (TextUtils.isEmpty(warningStr)) {
                return null;
            }
            if (TextUtils.equals(warningStr, "00000000")) {
                return null;
            }
            char[] chars = warningStr.toCharArray();
            if (chars.length != 8) {
                return null;
            }
            StringBuffer builder = new StringBuffer();
            if (chars[1] == '1') {
                builder.append("存在复印可能，请使用真实的身份证件");
                return builder.toString();
            }
            if (chars[3] == '1') {
                builder.append("存在翻拍可能，请使用真实的身份证件");
                return builder.toString();
            }
            return builder.toString();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Logs into the SDK with the signed request data, then launches the scanner; checkErrorTip
     * decides whether a scan warning can turn a successful scan into a failure.
     */
    private void startOcr(Context context, boolean checkErrorTip, TencentOcrReq req, WbCloudOcrSDK.WBOCRTYPEMODE type, ResultCallback callback) {
        try {
            // 初始化ocr信息,并进行登录

            Bundle bundle = new Bundle();
            bundle.putSerializable("inputData", new WbCloudOcrSDK.InputData(req.getAgreementNo(), req.getOpenApiAppId(), req.getOpenApiAppVersion(), req.getOpenApiNonce(), req.getOpenApiUserId(), req.getOpenApiSign()));
            WbCloudOcrSDK.getInstance().init(context, bundle, new WbCloudOcrSDK.OcrLoginListener() {
                @Override
                public void onLoginSuccess() {
                    // The spinner is removed before the scanner activity starts.
                    dismissDialog();


                    WLogger.d(logTag, "onLoginSuccess()");
                    //拉起ocr
                    WbCloudOcrSDK.getInstance().startActivityForOcr(context, new WbCloudOcrSDK.IDCardScanResultListener() {
                        @Override
                        public void onFinish(String resultCode, String resultMessage) {
                            WLogger.d(logTag, "onFinish()" + resultCode + " msg:" + resultMessage);

                            //识别成功
                            if ("0".equals(resultCode)) {
                                // Front and back scans report getResultReturn, and driving-licence
                                // scans report getDriverLicenseResult. Any other type gets no
                                // callback.
                                if (type.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide) || type.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide)) {
                                    //解析OCR的警告信息
                                    if (checkErrorTip) {
                                        // The front-side warning field is read for back-side scans
                                        // too, but checkErrorTip is true only for front-side
                                        // scans, so this runs only for them.
                                        String warningTip = describeWarning(WbCloudOcrSDK.getInstance().getResultReturn().frontMultiWarning);
                                        if (!TextUtils.isEmpty(warningTip)) {
                                            callback.onFailure("200101", warningTip);
                                            return;
                                        }
                                    }


                                    callback.onSuccess(WbCloudOcrSDK.getInstance().getResultReturn());
                                } else if (type.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeDriverLicenseSide)) {
                                    callback.onSuccess(WbCloudOcrSDK.getInstance().getDriverLicenseResult());
                                }

                            } else //识别失败
                            {
                                // A failure code of 200101 is not forwarded, so the caller gets no
                                // callback for it. Other codes are reported with a fixed failure
                                // message in place of resultMessage.
                                if (!TextUtils.equals("200101", resultCode)) {
                                    callback.onFailure(resultCode, "识别失败");
                                }
                                WLogger.d(logTag, "识别失败");


                            }
                        }
                    }, type);


                }

                @Override
                public void onLoginFailed(String resultCode, String resultMessage) {
                    // Login failure passes the SDK's code and message through unchanged.
                    dismissDialog();
                    callback.onFailure(resultCode, resultMessage);
                }


            });

        } catch (Exception e) {
        }
    }

    // Rethrows a checked Throwable from the aspect call without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so thrown propagates as it is and the
        // method never returns a value.
        throw (T) thrown;
    }
}

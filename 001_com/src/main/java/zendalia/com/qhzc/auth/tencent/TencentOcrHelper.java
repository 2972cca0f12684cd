/*
 * Runs an identity-document OCR scan. It shows a progress dialog, fetches signing parameters from
 * the server, reads a system parameter that decides whether front-side ID warnings are checked,
 * then logs in to the OCR SDK and opens its scan screen. Control passes from goStarOcr to
 * getIdOcrTipSwitch to startOcr, each step continuing inside the previous step's asynchronous
 * callback. One shared instance holds a single dialog that getInstance rebuilds for each calling
 * context, so getInstance must run before goStarOcr. Results and errors are reported to the
 * caller's NetworkCallback.
 */
package zendalia.com.qhzc.auth.tencent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.zendalia.aspect.annotation.Permission;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.WbCloudOcrSDK.WBOCRTYPEMODE;
import com.webank.normal.tools.WLogger;

import zendalia.com.qhzc.auth.UserAuth;
import zendalia.com.qhzc.auth.bean.TencentOcrReq;
import zendalia.com.qhzc.auth.callback.NetworkCallback;

import qhzc.zendalia.com.model.SysParamReq;
import qhzc.zendalia.com.model.SysParamResp;
import qhzc.zendalia.com.net.ResultCallBack;
import qhzc.zendalia.com.util.PubUtil;

import rx.functions.Action1;

/**
 * 腾讯OCR接入管理器
 */

public class TencentOcrHelper {
    private String TAG = "TencentOcrHelper";
    /**
     * Shared instance, created lazily inside the synchronized getInstance.
     */
    private static TencentOcrHelper tencentOcrHelper;

    /**
     * The dialog is rebuilt from the context of each call, so it belongs to the calling screen.
     */
    public static synchronized TencentOcrHelper getInstance(Context mContext) {
        // The first call builds the instance. Later calls keep it but rebuild the dialog on the
        // new context.
        if (tencentOcrHelper == null) {
            tencentOcrHelper = new TencentOcrHelper(mContext);
        } else {
            tencentOcrHelper.initProgress(mContext);
        }
        return tencentOcrHelper;
    }

    private TencentOcrHelper() {
    }

    private TencentOcrHelper(Context mContext) {
        initProgress(mContext);
    }

    /**
     * The dialog is replaced on every getInstance call and is null only before the first
     * construction.
     */
    private ProgressDialog progressDlg;

    private void initProgress(Context mContext) {
        // Dismisses the previous dialog before dropping the reference, so an earlier screen is not
        // left with a dialog nothing can close.
        dimissProgress();
        // Both branches build the same dialog. Only the older-platform branch also forces the
        // inverse background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            progressDlg = new ProgressDialog(mContext);
        } else {
            progressDlg = new ProgressDialog(mContext);
            progressDlg.setInverseBackgroundForced(true);
        }
        progressDlg.setMessage("加载中...");
        progressDlg.setIndeterminate(true);
        progressDlg.setCanceledOnTouchOutside(false);
        progressDlg.setCancelable(true);
        progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // This later call overrides the setCancelable(true) above, so the back key cannot close
        // the spinner.
        progressDlg.setCancelable(false);
    }

    private void showProgress() {
        if (progressDlg == null) {
            return;
        }
        try {
            // Skips showing when the owning Activity is finishing or destroyed, because showing on
            // a dead window throws. Any other exception is ignored.
            if (progressDlg.getContext() instanceof Activity) {
                if (((Activity) progressDlg.getContext()).isFinishing()) {
                    return;
                }
                if (((Activity) progressDlg.getContext()).isDestroyed()) {
                    return;
                }
            }
            progressDlg.show();
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when no dialog exists or none is showing, so callers can invoke it on every
     * exit path.
     */
    final void dimissProgress() {
        if (progressDlg != null && progressDlg.isShowing()) {
            try {
                progressDlg.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 开启OCR扫描
     */
    @Permission("android.permission.CAMERA")
    public void goStarOcr(final Activity context, final WBOCRTYPEMODE type,
                          final NetworkCallback networkCallback) {
        // The spinner stays up through the parameter request and the switch query. It closes only
        // on login success, login failure or a request error.
        showProgress();
        UserAuth.getNetwork().getTencentOcrReq(context, new NetworkCallback<TencentOcrReq>() {
            @Override
            public void onResponse(TencentOcrReq response) {

                // The signing response is captured here and handed to startOcr along with the
                // switch value.
                getIdOcrTipSwitch(context, type, new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        startOcr(context, aBoolean, response, type, networkCallback);
                    }
                });

            }

            @Override
            public void onErrorResponse(String errorCode, String message) {
                // The error path hides the spinner before forwarding the server's code and message
                // unchanged.
                dimissProgress();
                networkCallback.onErrorResponse(errorCode, message);
            }
        });
    }


    final void getIdOcrTipSwitch(final Activity context, WBOCRTYPEMODE type, final rx.functions.Action1<Boolean> resultCallback) {
        // Only the front side queries the switch. Back side and driver-license scans get false
        // without a network call.
        if (!type.equals(WBOCRTYPEMODE.WBOCRSDKTypeFrontSide)) {
            resultCallback.call(false);
        } else {
            PubUtil.getApi().querySysParam(context,
                    new SysParamReq("UM_OCR_ERROR_TIP_SWITCH"),
                    null,
                    new ResultCallBack<SysParamResp>() {
                        @Override
                        public void onSuccess(SysParamResp response) {
                            super.onSuccess(response);
                            // Only the exact value "on" enables the check. A null response, any
                            // other value, or a failed query all yield false.
                            if (response != null && TextUtils.equals(response.getParamValue(), "on")) {
                                resultCallback.call(true);
                            } else {
                                resultCallback.call(false);
                            }
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            super.onFailure(code, msg);
                            resultCallback.call(false);
                        }
                    });
        }
    }

    /**
     * Turns an eight-character warning flag string into a message, or null or empty when there is
     * nothing to report. For example, "01000000" gives the copy warning, "00010000" gives the
     * re-photograph warning, and "00100000" gives an empty string. Strings that are empty, all
     * zeros, or not exactly eight characters return null.
     */
    private String checkIDFront(String frontWarning) {
        try {

            if (TextUtils.isEmpty(frontWarning)) {
                return null;
            }
            if (TextUtils.equals(frontWarning, "00000000")) {
                return null;
            }
            char[] warnings = frontWarning.toCharArray();
            if (warnings.length != 8) {
                return null;
            }

            // Index 1 is tested before index 3, so "01010000" reports only the copy warning. The
            // empty-string result is treated like null by the caller's isEmpty check.
            StringBuffer stringBuffer = new StringBuffer();
            if (warnings[1] == '1') {
                return stringBuffer.append("存在复印可能，请使用真实的身份证件").toString();
            } else if (warnings[3] == '1') {
                return stringBuffer.append("存在翻拍可能，请使用真实的身份证件").toString();
            } else {
                return stringBuffer.toString();
            }
        } catch (Exception e) {
        }
        return null;
    }

    final void startOcr(final Context context,
                        final boolean isIdOcrTipSwitchOn,
                        TencentOcrReq response,
                        final WBOCRTYPEMODE type,
                        final NetworkCallback networkCallback) {
        try {
            Bundle bundleInData = new Bundle();
            // Six signing fields from the server response are passed to the SDK under the bundle
            // key "inputData".
            WbCloudOcrSDK.InputData inputData = new WbCloudOcrSDK.InputData(
                    response.getAgreementNo(),
                    response.getOpenApiAppId(),
                    response.getOpenApiAppVersion(),
                    response.getOpenApiNonce(),
                    response.getOpenApiUserId(),
                    response.getOpenApiSign());
            bundleInData.putSerializable("inputData", inputData);
            WbCloudOcrSDK.getInstance().init(context, bundleInData,
                    new WbCloudOcrSDK.OcrLoginListener() {
                        @Override
                        public void onLoginSuccess() {
                            // The spinner is dismissed before the SDK scan screen opens.
                            dimissProgress();
                            WLogger.d(TAG, "onLoginSuccess()");
                            WbCloudOcrSDK.getInstance().startActivityForOcr(context, new WbCloudOcrSDK.IDCardScanResultListener() {
                                @Override
                                public void onFinish(String resultcode, String resultmsg) {
                                    WLogger.d(TAG, "onFinish()" + resultcode + " msg:" + resultmsg);
                                    // "0" is the success code. Front and back scans both read
                                    // getResultReturn, while driver-license scans read a separate
                                    // result.
                                    if ("0".equals(resultcode)) {
                                        if (type.equals(WBOCRTYPEMODE.WBOCRSDKTypeFrontSide)
                                                || type.equals(WBOCRTYPEMODE.WBOCRSDKTypeBackSide)) {

                                            // The switch can be true only for front-side scans,
                                            // because getIdOcrTipSwitch returns false for every
                                            // other type.
                                            if (isIdOcrTipSwitchOn) {
                                                String frontWarning = checkIDFront(WbCloudOcrSDK.getInstance().getResultReturn().frontMultiWarning);
                                                if (!TextUtils.isEmpty(frontWarning)) {
                                                    // A warning replaces the scan result: the caller
                                                    // gets code 200101 with the warning text and
                                                    // receives no onResponse.
                                                    networkCallback.onErrorResponse("200101", frontWarning);
                                                    return;
                                                }
                                            }

                                            networkCallback.onResponse(WbCloudOcrSDK.getInstance().getResultReturn());
                                        } else if (type.equals(WBOCRTYPEMODE.WBOCRSDKTypeDriverLicenseSide)) {
                                            networkCallback.onResponse(WbCloudOcrSDK.getInstance().getDriverLicenseResult());
                                        }
                                    } else {
                                        // A failing result code of exactly 200101 is only logged,
                                        // so the caller gets no callback for it. Other codes are
                                        // reported with a generic failure message.
                                        if (!TextUtils.equals("200101", resultcode)) {
                                            networkCallback.onErrorResponse(resultcode, "识别失败");
                                        }
                                        WLogger.d(TAG, "识别失败");
                                    }

                                }
                            }, type);
                        }

                        @Override
                        public void onLoginFailed(String resultcode, String msg) {
                            // Login failure passes the SDK's own code and message through after
                            // hiding the spinner.
                            dimissProgress();
                            networkCallback.onErrorResponse(resultcode, msg);
                        }
                    });
        } catch (Exception e) {
        }
    }
}

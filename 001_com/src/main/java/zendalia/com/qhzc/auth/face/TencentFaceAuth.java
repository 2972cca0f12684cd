/*
 * Runs face verification through the WbCloudFaceVerifySdk and reports the outcome. startAuth shows
 * a progress dialog and asks UserAuthHelper's network layer for signed request parameters.
 * startFaceVerify then packs those parameters into a Bundle, logs in to the SDK and launches the
 * verification screen, reporting through a ResultCallback. One shared instance holds the progress
 * dialog and a lazily built map from SDK error codes to user-facing messages. startLivenessCheck
 * runs the same login-then-verify sequence with comparison type "none" and only logs or toasts,
 * while startFaceVerify resets UserAuthHelper's auth state on most verification failures.
 */
package zendalia.com.qhzc.auth.face;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.util.HashMap;

import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.TencentAuthReq;
import zendalia.com.qhzc.auth.callback.ResultCallback;

public class TencentFaceAuth {
    public String logTag = "tencentAuth";
    /**
     * Created lazily by getInstance and then reused for every later caller, so the dialog and
     * error map are shared across all flows.
     */
    private static TencentFaceAuth instance;
    /**
     * Shared by startAuth, startFaceVerify and startLivenessCheck, and replaced on every
     * getInstance call, so each flow works with the dialog of the most recent caller.
     */
    private ProgressDialog progressDialog;
    //无操作用户主动点击取消刷脸
    public static String USER_CANCEL_CODE = "41000";
    /**
     * Stays null until getErrorMessage is first called with a non-empty code, then is filled once
     * and reused.
     */
    private HashMap<String, String> errorMessages;

    private TencentFaceAuth() {

    }

    /**
     * Builds the dialog immediately, so an instance obtained through getInstance always has a
     * non-null progressDialog.
     */
    private TencentFaceAuth(Context context) {
        initDialog(context);
    }

    /**
     * The dialog is built in the constructor for the first caller, and each later call rebuilds
     * it with that call's context, so the dialog is bound to the latest caller's context.
     */
    public static synchronized TencentFaceAuth getInstance(Context context) {
        // Synchronization keeps two threads from each creating an instance when both see it as
        // null.
        if (instance == null) {
            instance = new TencentFaceAuth(context);
        } else {
            instance.initDialog(context);
        }
        return instance;
    }

    /**
     * Any dialog built for an earlier context is dismissed first, so it is not left on screen
     * after its reference is replaced.
     */
    private void initDialog(Context context) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Both branches build the same dialog; on older API levels the inverse background is also
        // forced.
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
        // the dialog and only dismissDialog, initDialog or a direct dismiss remove it.
        progressDialog.setCancelable(false);
    }

    private void showDialog() {
        if (progressDialog == null) {
            return;
        }
        // Showing a window on an Activity that is finishing or destroyed throws, so for an
        // Activity context the dialog is shown only while that Activity is alive.
        if (progressDialog.getContext() instanceof Activity) {
            if (!((Activity) progressDialog.getContext()).isFinishing()
                    && !((Activity) progressDialog.getContext()).isDestroyed()) {
                // A failed show is swallowed so that the verification request still goes ahead
                // without a spinner.
                try {
                    progressDialog.show();
                } catch (Exception e) {
                }
            }
        } else {
            // Non-Activity contexts are not checked for liveness; any exception from show is
            // swallowed the same way.
            try {
                progressDialog.show();
            } catch (Exception e) {
            }
        }
    }

    private void dismissDialog() {
        // Checking isShowing makes this a no-op when the dialog was never shown, and exceptions,
        // for example from a detached window, are swallowed.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }

    }

    /**
     * The dialog stays up through the network request and the SDK login. It is dismissed when
     * startFaceVerify gets the login result, or here when the request fails or returns null.
     */
    public void startAuth(final Activity activity, @NonNull String userName, @NonNull String userCardId, final ResultCallback<WbFaceVerifyResult> callback) {
        showDialog();
        UserAuthHelper.getNetwork().getTencentAuthReq(activity, userName, userCardId, new ResultCallback<TencentAuthReq>() {
            @Override
            public void onSuccess(TencentAuthReq result) {
                // A null parameter object is reported as code "-1" with a generic failure message
                // rather than being passed to startFaceVerify.
                if (result != null) {
                    startFaceVerify(activity, result, callback);
                } else {
                    dismissDialog();
                    callback.onFailure("-1", "刷脸失败");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorContent) {
                // The network layer's own code and text go to the caller unchanged; the callback
                // runs before the dialog is dismissed.
                callback.onFailure(errorCode, errorContent);
                dismissDialog();
            }
        });
    }

    /**
     * Does not show the dialog itself. When called directly rather than through startAuth, the
     * dismissDialog calls below do nothing because nothing is showing. faceVerifyReq must be
     * non-null, since its getters are called straight away.
     */
    public void startFaceVerify(final Context context, TencentAuthReq faceVerifyReq, final ResultCallback<WbFaceVerifyResult> callback) {
        String openApiAppId = faceVerifyReq.getOpenApiAppId();
        String openApiAppVersion = faceVerifyReq.getOpenApiAppVersion();
        String openApiNonce = faceVerifyReq.getOpenApiNonce();
        String openApiSign = faceVerifyReq.getOpenApiSign();
        String openApiUserId = faceVerifyReq.getOpenApiUserId();
        String faceId = faceVerifyReq.getFaceId();
        String agreementNo = faceVerifyReq.getAgreementNo();
        String keyLicence = faceVerifyReq.getKeyLicence();

        // The SDK reads its input from this Bundle under the keys "inputData" and "compareType".
        Bundle bundle = new Bundle();
        //请求需要的参数通过WbCloudFaceVeirifySdk.InputData 传入；
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(faceId, agreementNo, openApiAppId,
                openApiAppVersion, openApiNonce, openApiUserId, openApiSign,
                FaceVerifyStatus.Mode.ACT, keyLicence);
        bundle.putSerializable("inputData", inputData);

        // Chooses what the face is compared against: "sourceImage" when the request has a compare
        // source, otherwise "idCard".
        if (faceVerifyReq.hasCompareSource()) {
            bundle.putString("compareType", "sourceImage");
        } else {
            bundle.putString("compareType", "idCard");
        }

        // Login runs asynchronously, and exactly one of the two listener methods decides whether
        // the verification screen is opened.
        WbCloudFaceVerifySdk.getInstance().initSdk(context, bundle, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess(){
                // The dialog is removed before the SDK opens its own verification screen, so it
                // does not sit over that UI.
                dismissDialog();
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(context, new WbCloudFaceVeirfyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        if (null != result) {
                            //刷脸成功
                            if (result.isSuccess()) {
                                callback.onSuccess(result);
                                Log.d(logTag, "刷脸成功! liveRate=" + result.getLiveRate() + "; similarity=" + result.getSimilarity());
                            } else {
                                WbFaceError error = result.getError();
                                if (error != null) {
                                    Log.d(logTag, "刷脸失败！domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc=" + error.getDesc() + ";reason=" + error.getReason());
                                    // A user cancel keeps the current auth state, while any other
                                    // error code resets it before the caller is told.
                                    if (!TextUtils.equals(error.getCode(),USER_CANCEL_CODE)){
                                        UserAuthHelper.resetAuthState();
                                    }
                                    // The mapped message wins when one exists; otherwise the SDK's
                                    // description is used. For example, code "41008" yields its
                                    // mapped text, while an unmapped code makes getErrorMessage
                                    // return null, TextUtils.isEmpty(null) is true, and
                                    // error.getDesc() is passed instead. An empty code gets
                                    // getErrorMessage's generic text, not the description.
                                    callback.onFailure(error.getCode(), TextUtils.isEmpty(getErrorMessage(error.getCode())) ? error.getDesc() : getErrorMessage(error.getCode()));
                                } else {
                                    Log.e(logTag, "sdk返回error为空！");
                                    // With no error object there is no code to check against the
                                    // cancel code, so this branch always resets the auth state.
                                    callback.onFailure("-1", "刷脸失败");
                                    UserAuthHelper.resetAuthState();
                                }
                            }
                        }
                        else {
                            // A null result is treated like a non-cancel failure: code "-1" is
                            // reported and the auth state is reset.
                            callback.onFailure("-1", "刷脸失败");
                            Log.e(logTag, "sdk返回结果为空！");
                            UserAuthHelper.resetAuthState();
                        }
                    }
                });


            }

            @Override
            public void onLoginFailed(WbFaceError result) {
                //登录失败，做提示登录失败
                dismissDialog();
                if (result != null) {
                    // Login failures use the same message choice as verification failures but
                    // never reset the auth state.
                    callback.onFailure(result.getCode(), TextUtils.isEmpty(getErrorMessage(result.getCode())) ? result.getDesc() : getErrorMessage(result.getCode()));
                } else {
                    callback.onFailure("-1", "登录刷脸sdk失败");
                }
            }
        });
    }

    //仅活体检测，不做比对
    public void startLivenessCheck(final Context context, TencentAuthReq faceVerifyReq) {
        // Unlike startFaceVerify, this method shows the dialog itself because it is not started
        // through startAuth.
        showDialog();
        String openApiAppId = faceVerifyReq.getOpenApiAppId();
        String openApiAppVersion = faceVerifyReq.getOpenApiAppVersion();
        String openApiNonce = faceVerifyReq.getOpenApiNonce();
        String openApiSign = faceVerifyReq.getOpenApiSign();
        String openApiUserId = faceVerifyReq.getOpenApiUserId();
        // The face id is left empty and compareType is set to "none" below, so the SDK only checks
        // liveness and compares with no reference image.
        String faceId = "";
        String agreementNo = faceVerifyReq.getAgreementNo();
        String keyLicence = faceVerifyReq.getKeyLicence();

        Bundle bundle = new Bundle();
        //请求需要的参数通过WbCloudFaceVeirifySdk.InputData 传入；
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(faceId, agreementNo, openApiAppId,
                openApiAppVersion, openApiNonce, openApiUserId, openApiSign,
                FaceVerifyStatus.Mode.ACT, keyLicence);
        bundle.putSerializable("inputData", inputData);
        //设置对比类型
        bundle.putString("compareType", "none");


        WbCloudFaceVerifySdk.getInstance().initSdk(context, bundle, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {
                // Dismisses the dialog directly instead of through dismissDialog, so it skips the
                // isShowing check and the exception guard.
                progressDialog.dismiss();
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(context, new WbCloudFaceVeirfyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        if (null != result) {
                            //刷脸成功
                            if (result.isSuccess()) {
                                // Results here only go to the log; no callback is taken, so the
                                // caller learns nothing of the outcome.
                                Log.d(logTag, "刷脸成功! liveRate=" + result.getLiveRate() + "; similarity=" + result.getSimilarity());
                            } else {
                                WbFaceError error = result.getError();
                                if (error != null) {
                                    Log.d(logTag, "刷脸失败！domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc=" + error.getDesc() + ";reason=" + error.getReason());
                                    // The live rate and similarity are logged again only for
                                    // errors from the compare-server domain.
                                    if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                                        Log.d(logTag, "对比失败，liveRate=" + result.getLiveRate() + "; similarity=" + result.getSimilarity());
                                    }
                                } else {
                                    Log.e(logTag, "sdk返回error为空！");
                                }
                            }
                        }
                        else {
                            Log.e(logTag, "sdk返回结果为空！");
                        }
                    }
                });


            }

            @Override
            public void onLoginFailed(WbFaceError result) {
                Log.i(logTag, "onLoginFailed!");
                //登录失败，做提示登录失败
                progressDialog.dismiss();
                if (result != null) {
                    Log.d(logTag, "登录失败！domain=" + result.getDomain() + " ;code= " + result.getCode() + " ;desc=" + result.getDesc() + ";reason=" + result.getReason());
                    // Parameter-domain errors get their own toast text; every other login error
                    // gets the generic login-failure toast, both with the SDK's description
                    // appended.
                    if (result.getDomain().equals("WBFaceErrorDomainParams")) {
                        //参数错误
                        Toast.makeText(context, "传入参数有误！" + result.getDesc(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "登录刷脸sdk失败！" + result.getDesc(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Log.e(logTag, "sdk返回error为空！");
                }
            }
        });
    }

    /**
     * Returns a fixed generic message for a null or empty code without touching the map, the
     * mapped message for a known code, and null for any other code. Callers treat that null as a
     * signal to fall back to the SDK's description.
     */
    private String getErrorMessage(String errorCode) {

        if (TextUtils.isEmpty(errorCode)) {
            return "人脸检测失败，请稍后重试";
        }

        // The table is built only on the first lookup with a non-empty code. A key put twice keeps
        // its last value, because HashMap.put replaces the earlier entry.
        if (errorMessages == null) {
            errorMessages = new HashMap<>();
            errorMessages.put("-1", "人脸检测失败，请退出重试。");

            errorMessages.put("-1101", "没有合适的图像用于人脸识别，请重试（71101）");
            errorMessages.put("-301", "没有合适的图像用于人脸识别，请稍后重试（700301）");
            errorMessages.put("-4014", "没有合适的图像用于人脸识别，请稍后重试（74014）");
            errorMessages.put("31100", "公安部身份校验发生错误，稍后重试（731100）");
            errorMessages.put("400101", "公安部身份校验发生错误，稍后重试（700101）");
            errorMessages.put("400102", "公安部身份校验发生错误，稍后重试（700102）");
            errorMessages.put("41002", "打开相机失败，请检查是否有相机权限 (641002)");
            errorMessages.put("41003", "打开相机失败，请检查是否有相机权限 (641003)");
            errorMessages.put("41007", "操作超时，请保持脸部出现在框内 (641007)");
            errorMessages.put("41008", "操作超时，请在规定的时间内完成动作");
            errorMessages.put("41010", "公安部验证次数已达上限");
            errorMessages.put("51100", "网络异常，请稍后重试(751100)");
            errorMessages.put("66660004", "人像与公安部身份信息不匹配，请仔细核对人证信息!");
            errorMessages.put("66660005", "没有合适的图像用于人脸识别，请重试（760005）");
            errorMessages.put("66660010", "公安部身份校验发生错误，稍后重试（760010）");
            errorMessages.put("66660011", "没有合适的图像用于人脸识别，请重试（760011）");
            errorMessages.put("66660017", "公安部验证次数已达上限");
            errorMessages.put("66660023", "没有合适的图像用于人脸识别，请重试（760023）");
            errorMessages.put("66660024", "人像与公安部身份信息不匹配，请仔细核对人证信息!");
            errorMessages.put("66660039", "人像与公安部身份信息不匹配，请仔细核对人证信息!");
            errorMessages.put("66660039", "人像与公安部身份信息不匹配，请仔细核对人证信息!");
            errorMessages.put("66660040", "人像与公安部身份信息不匹配，请仔细核对人证信息!");
            errorMessages.put("66660041", "人像与公安部身份信息不匹配，请仔细核对人证信息!");

            errorMessages.put("999999", "没有合适的图像用于人脸识别，请重试（799999）");
            errorMessages.put("400103", "网络异常，请稍后重试(700103)");
            errorMessages.put("400104", "网络异常，请稍后重试(700104)");
            errorMessages.put("400502", "网络异常，请稍后重试(700502)");
            errorMessages.put("400504", "网络异常，请稍后重试(700504)");
            errorMessages.put("400506", "网络异常，请稍后重试(700506)");
            errorMessages.put("400601", "网络异常，请稍后重试(700601)");
            errorMessages.put("400604", "没有合适的图像用于人脸识别，请重试（700604）");
            errorMessages.put("66660001", "公安部身份校验发生错误，稍后重试（760001）");
            errorMessages.put("66660002", "公安部身份校验发生错误，稍后重试（760002）");
            errorMessages.put("66660015", "公安部身份校验发生错误，稍后重试（760015）");
            errorMessages.put("66660016", "没有合适的图像用于人脸识别，请重试（760016）");
            errorMessages.put("66660018", "网络不给力，请稍后重试(760018)");
            errorMessages.put("66660021", "网络不给力，请稍后重试(760021)");
            errorMessages.put("66660022", "动态数字失效，请退出重试(760022)");

            errorMessages.put("66660025", "没有合适的图像用于人脸识别，请重试（760025）");
            errorMessages.put("66660036", "没有合适的图像用于人脸识别，请重试（760038）");

            errorMessages.put("-5020", "没有合适的图像用于人脸识别，请重试（760038）");
            errorMessages.put("-5025", "没有合适的图像用于人脸识别，请重试（760038）");

            errorMessages.put("66660026", "没有合适的图像用于人脸识别，请重试（760026）");
            errorMessages.put("66660033", "没有合适的图像用于人脸识别，请重试（760033）");
            errorMessages.put("-1102", "没有合适的图像用于人脸识别，请重试（760035）");
            errorMessages.put("66660035", "没有合适的图像用于人脸识别，请重试（760035）");
            errorMessages.put("66660037", "没有合适的图像用于人脸识别，请重试（760037）");
            errorMessages.put("66660038", "没有合适的图像用于人脸识别，请重试（760038）");


            errorMessages.put("-4017", "没有合适的图像用于人脸识别，请重试（74017）");
            errorMessages.put("-4018", "没有合适的图像用于人脸识别，请重试（74018）");
            errorMessages.put("66660042", "没有合适的图像用于人脸识别，请重试（760042）");
            errorMessages.put("-5001", "没有合适的图像用于人脸识别，请重试（74018）");

            errorMessages.put("-5005", "人脸检测失败，请稍后重试（75005）");
            errorMessages.put("-5008", "声音未能识别，请大声慢读一遍数字");
            errorMessages.put("-5009", "人脸检测失败，请稍后重试（75009）");
            errorMessages.put("-5010", "声音未能识别，请大声慢读一遍数字");
            errorMessages.put("-5011", "人脸检测失败，请稍后重试（75011）");
            errorMessages.put("-5018", "人脸检测失败，请稍后重试（75018）");
            errorMessages.put("-5027", "人脸检测失败，请稍后重试（75018）");
            errorMessages.put("-1404", "人脸检测失败，请稍后重试（75018）");

            errorMessages.put("11000", "公安部身份校验发生错误，稍后重试（711000）");
            errorMessages.put("11001", "公安部身份校验发生错误，稍后重试（711001）");
            errorMessages.put("11002", "公安部身份校验发生错误，稍后重试（711002）");
            errorMessages.put("11003", "公安部身份校验发生错误，稍后重试（711003）");
            errorMessages.put("11004", "公安部身份校验发生错误，稍后重试（711004）");
            errorMessages.put("11005", "公安部身份校验发生错误，稍后重试（711005）");
            errorMessages.put("11006", "公安部身份校验发生错误，稍后重试（711006）");
            errorMessages.put("11007", "人脸检测失败，请使用手机进行检测（711007）");

            errorMessages.put("21100", "公安部身份校验发生错误，稍后重试（721100）");
            errorMessages.put("21200", "公安部身份校验发生错误，稍后重试（721200）");
            errorMessages.put("31200", "公安部身份校验发生错误，稍后重试（731200）");

            errorMessages.put("41001", "无法获取唇语数据，请重试(741001)");
            errorMessages.put("41004", "视频录制中出错，请重试(41004)");
            errorMessages.put("41005", "请勿晃动人脸,保持姿势(41005)");
            errorMessages.put("41006", "没有合适的图像用于人脸识别，请重试（741006）");
            errorMessages.put("41009", "公安部身份校验发生错误，稍后重试（741009）");
            errorMessages.put("41011", "未检测到读数声音，请重试(741011)");
            errorMessages.put("41012", "公安部身份校验发生错误，稍后重试（741012）");
            errorMessages.put("51200", "公安部身份校验发生错误，稍后重试（751200）");

        }


        // An unknown code returns null, not an empty string; callers check the result with
        // TextUtils.isEmpty.
        return errorMessages.get(errorCode);
    }


}

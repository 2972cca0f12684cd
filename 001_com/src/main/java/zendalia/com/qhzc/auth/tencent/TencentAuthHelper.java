/*
 * Drives a face-verification flow. goTencentAuth shows a spinner, asks UserAuth's network layer
 * for request parameters, and hands them to openCloudFaceService. openCloudFaceService initialises
 * the SDK, starts verification once the SDK login succeeds, and reports either the result or an
 * error code and message through the caller's NetworkCallback. inVivoDetection runs the same SDK
 * with an empty face id and compareType none, and only logs or toasts its outcome. One
 * ProgressDialog, rebuilt on every getInstance call, is shared by all these flows, and SDK error
 * codes become user text through a lazily built code-to-message map that falls back to the SDK's
 * own description.
 */
package zendalia.com.qhzc.auth.tencent;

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

import zendalia.com.qhzc.auth.UserAuth;
import zendalia.com.qhzc.auth.bean.TencentAuthReq;
import zendalia.com.qhzc.auth.callback.NetworkCallback;

/**
 * Process-wide singleton around the face-verification SDK. The progress dialog is rebuilt from the
 * context given to each getInstance call.
 */
public class TencentAuthHelper {
    /**
     * Created on the first getInstance call and kept for the life of the process, so the dialog in
     * progressDlg, and the context it was built from, stay reachable as long as this field is set.
     */
    private static TencentAuthHelper tencentAuthHelper;
    /**
     * Shared by goTencentAuth, openCloudFaceService and inVivoDetection; every initProgress call
     * dismisses the old dialog and replaces it.
     */
    private ProgressDialog progressDlg;
    public  String TAG = "tencentAuth";//打log查问题用的
    /**
     * An SDK error code that onFinish compares against: when a failure carries this code, the
     * UserAuth auth-type switch is skipped, though the error still goes to the callback.
     */
    public static String   Tencent_cancle="41000";
    private TencentAuthHelper() {}

    /**
     * getInstance uses only this constructor, so the dialog exists before the instance is stored
     * in the static field.
     */
    private TencentAuthHelper(Context context) {
        initProgress(context);
    }
    /**
     * Later calls return the existing instance and rebuild its progress dialog from their
     * argument.
     */
    public static synchronized TencentAuthHelper getInstance(Context context) {
        // The method is synchronized, so two threads cannot both see null here and create two
        // instances.
        if (tencentAuthHelper == null) {
            tencentAuthHelper = new TencentAuthHelper(context);
        } else {
            // An existing instance gets a fresh dialog bound to the new context, so the spinner is
            // shown with the caller's current context rather than the first one passed in.
            tencentAuthHelper.initProgress(context);
        }
        return tencentAuthHelper;
    }
    private void initProgress(Context context) {
        // Dismissing before replacing matters: a dialog still on screen would otherwise lose its
        // only reference and nothing here could close it.
        if (progressDlg != null) {
            progressDlg.dismiss();
        }
        // Both branches build the same dialog; below Ice Cream Sandwich it also forces the inverse
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            progressDlg = new ProgressDialog(context);
        } else {
            progressDlg = new ProgressDialog(context);
            progressDlg.setInverseBackgroundForced(true);
        }
        progressDlg.setMessage("加载中...");
        progressDlg.setIndeterminate(true);
        progressDlg.setCanceledOnTouchOutside(false);
        progressDlg.setCancelable(true);
        progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The last setCancelable call wins, so the dialog cannot be dismissed with the back key.
        progressDlg.setCancelable(false);
    }

    /**
     * Does nothing when no dialog has been built yet.
     */
    private void showProgress() {
        if (progressDlg == null) {
            return;
        }
        // Showing a dialog over a finishing or destroyed Activity fails, so for an Activity
        // context the show is skipped in that state; any exception from show is swallowed and the
        // flow carries on without a spinner.
        if (progressDlg.getContext() instanceof Activity) {
            if (!((Activity) progressDlg.getContext()).isFinishing() && !((Activity) progressDlg.getContext()).isDestroyed()) {
                try {
                    progressDlg.show();
                } catch (Exception ignored) {
                }
            }
        } else {
            try {
                progressDlg.show();
            } catch (Exception ignored) {
            }
        }
    }

    private void dimissProgress() {
        // Only a dialog that is showing is dismissed, and any exception from dismiss is ignored.
        if (progressDlg != null && progressDlg.isShowing()) {
            try {
                progressDlg.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Verification against a user name and ID card number. The spinner stays up while the network
     * request runs and until the SDK login step answers, and failures at any stage reach
     * callback.onErrorResponse.
     */
    public void goTencentAuth(final Activity activity, @NonNull String userName, @NonNull String idCardNo, final NetworkCallback<WbFaceVerifyResult> callback){
        showProgress();
        // The request is made through UserAuth.getNetwork(); onResponse moves the flow on to
        // openCloudFaceService with the same activity and caller callback.
        UserAuth.getNetwork().getTencentAuthReq(activity,userName, idCardNo, new NetworkCallback<TencentAuthReq>() {
            @Override
            public void onResponse(TencentAuthReq tencentAuthReq) {
                // A null response with no error is reported as code -1, and the spinner is removed
                // here because openCloudFaceService, which would otherwise dismiss it, does not
                // run.
                if (null!=tencentAuthReq){
                    openCloudFaceService(activity,tencentAuthReq,callback);
                } else {
                    dimissProgress();
                    callback.onErrorResponse("-1", "刷脸失败");
                }

            }

            @Override
            public void onErrorResponse(String code, String msg) {
                // Network errors are passed through with their own code and message rather than
                // mapped by getCodeMessage.
                callback.onErrorResponse(code,msg);
                dimissProgress();
            }
        });
    }
    /**
     * 打开人脸核身的SDK
     * @param context 上下文
     * @param bean 核身请求参数
     */
    public void openCloudFaceService(final Context context, TencentAuthReq bean, final NetworkCallback<WbFaceVerifyResult> callback) {
        // The SDK reads its parameters from this Bundle under the keys inputData and compareType;
        // all InputData values come from the bean except the mode, which is fixed to ACT.
        Bundle data = new Bundle();
        data.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData(
                bean.getFaceId(),
                bean.getAgreementNo(),
                bean.getOpenApiAppId(),
                bean.getOpenApiAppVersion(),
                bean.getOpenApiNonce(),
                bean.getOpenApiUserId(),
                bean.getOpenApiSign(),
                FaceVerifyStatus.Mode.ACT,
                bean.getKeyLicence()));
        if(bean.hasCompareSource()) {//存在传 source 为原图的情况
            data.putString("compareType", "sourceImage");
        }else{//默认用公安接口照
            data.putString("compareType", "idCard");
        }

        // initSdk answers through the login listener, and verification is started only from
        // onLoginSuccess, after the SDK has accepted the parameters.
        WbCloudFaceVerifySdk.getInstance().initSdk(context, data, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {
                // The spinner is removed before the SDK's own verification screen starts.
                dimissProgress();
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(context, new WbCloudFaceVeirfyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        // A null result and a failure without an error object both end as code -1
                        // with the same generic message.
                        if (result != null) {
                            if (result.isSuccess()) {
                                // Only a successful result reaches onResponse; liveRate and
                                // similarity are logged, not checked here.
                                callback.onResponse(result);
                                Log.d(TAG, "刷脸成功! liveRate="
                                        + result.getLiveRate() + "; similarity=" + result.getSimilarity());
                            } else {
                                WbFaceError error = result.getError();
                                if (error != null) {
                                    Log.d(TAG, "刷脸失败！domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc=" + error.getDesc()+";"+"reason="+error.getReason());
                                    //人脸认证取消时，不切换认证方式
                                    if(!TextUtils.equals(error.getCode(),Tencent_cancle)){
                                        // For any failure code other than Tencent_cancle,
                                        // UserAuth.setAuthTypeFaceID is called whenever
                                        // UserAuth.isAuthTurn() is true; both -1 branches below do
                                        // the same.
                                        if(UserAuth.isAuthTurn()){
                                            UserAuth.setAuthTypeFaceID();
                                        }
                                    }
                                    // For example, code 41007 has a map entry, so its mapped text
                                    // is sent; a code missing from the map makes getCodeMessage
                                    // return null, TextUtils.isEmpty treats that as empty, and
                                    // error.getDesc() is sent instead.
                                    callback.onErrorResponse(error.getCode(),TextUtils.isEmpty(getCodeMessage(error.getCode()))?error.getDesc():getCodeMessage(error.getCode()));

                                } else {
                                    Log.e(TAG, "sdk返回error为空！");
                                    callback.onErrorResponse("-1", "刷脸失败");
                                    if(UserAuth.isAuthTurn()){
                                        UserAuth.setAuthTypeFaceID();
                                    }
                                }
                            }
                        } else {
                            callback.onErrorResponse("-1", "刷脸失败");
                            Log.e(TAG, "sdk返回结果为空！");
                            if(UserAuth.isAuthTurn()){
                                UserAuth.setAuthTypeFaceID();
                            }
                        }
                    }
                });

            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                dimissProgress();
                if (error != null) {
                    // As on the onFinish path, an unlisted code falls back to the SDK desc.
                    callback.onErrorResponse(error.getCode(),TextUtils.isEmpty(getCodeMessage(error.getCode()))?error.getDesc():getCodeMessage(error.getCode()));

                } else {
                    // A null login error gets code -1 with a login-specific message, distinct from
                    // the text used for verification failures.
                    callback.onErrorResponse("-1", "登录刷脸sdk失败");
                }
            }
        });

    }
    /**
     * 唤起相机活体检测
     */
    public void inVivoDetection(final Context mContext,TencentAuthReq bean){
        // The spinner shown here is the dialog built from whichever context the last getInstance
        // call passed in.
        showProgress();
        Bundle data = new Bundle();
        data.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData(
                "",
                bean.getAgreementNo(),
                bean.getOpenApiAppId(),
                bean.getOpenApiAppVersion(),
                bean.getOpenApiNonce(),
                bean.getOpenApiUserId(),
                bean.getOpenApiSign(),
                FaceVerifyStatus.Mode.ACT,
                bean.getKeyLicence()));
        data.putString("compareType", "none");

        WbCloudFaceVerifySdk.getInstance().initSdk(mContext, data, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {
                progressDlg.dismiss();
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(mContext, new WbCloudFaceVeirfyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        if (result != null){
                            if (result.isSuccess()){
                                Log.d(TAG, "刷脸成功! liveRate="
                                        +result.getLiveRate()+"; similarity="+result.getSimilarity());
                            }
                            else {
                                WbFaceError error = result.getError();
                                if (error != null){
                                    Log.d(TAG,"刷脸失败！domain="+error.getDomain()+" ;code= "
                                            +error.getCode()+" ;desc="+error.getDesc()+";"+"reason="+error.getReason());
                                    // Failures from the comparison-server domain also log liveRate
                                    // and similarity.
                                    if(error.getDomain().equals("WBFaceErrorDomainCompareServer")){
                                        Log.d(TAG,"对比失败，liveRate="+result.getLiveRate()
                                                +"; similarity="+result.getSimilarity());
                                    }
                                }
                                else {
                                    Log.e(TAG, "sdk返回error为空！");
                                }
                            }
                        }
                        else {
                            Log.e(TAG, "sdk返回结果为空！");
                        }
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                Log.i(TAG, "onLoginFailed!");
                progressDlg.dismiss();
                if(error != null){
                    Log.d(TAG,"登录失败！domain="+error.getDomain()+" ;code= "
                            +error.getCode()+" ;desc="+error.getDesc()+";"+"reason="+error.getReason());
                    // A parameter-domain error gets its own toast, and any other domain gets the
                    // generic login-failure toast; both append the SDK description.
                    if(error.getDomain().equals("WBFaceErrorDomainParams")){
                        Toast.makeText(mContext, "传入参数有误！" + error.getDesc(), Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(mContext, "登录刷脸sdk失败！" + error.getDesc(), Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Log.e(TAG, "sdk返回error为空！");
                }
            }
        });
    }

    /**
     * Built on first use and then reused; keys are SDK error codes as strings, values are the
     * user-facing texts.
     */
    private HashMap<String,String> map;
    private String getCodeMessage(String code){
        // A null or empty code gets a fixed message, so in that case callers always use this text
        // and never fall back to getDesc.
        if (TextUtils.isEmpty(code)){
            return "人脸检测失败，请稍后重试";
        }
        if (map == null) {
            map = new HashMap<>();
            map.put("-1","人脸检测失败，请退出重试。");
            map.put("-1101", "没有合适的图像用于人脸识别，请重试（71101）");
            map.put("-301", "没有合适的图像用于人脸识别，请稍后重试（700301）");
            map.put("-4014", "没有合适的图像用于人脸识别，请稍后重试（74014）");
            map.put("31100", "公安部身份校验发生错误，稍后重试（731100）");
            map.put("400101", "公安部身份校验发生错误，稍后重试（700101）");
            map.put("400102", "公安部身份校验发生错误，稍后重试（700102）");
            map.put("41002", "打开相机失败，请检查是否有相机权限 (641002)");
            map.put("41003", "打开相机失败，请检查是否有相机权限 (641003)");
            map.put("41007", "操作超时，请保持脸部出现在框内 (641007)");
            map.put("41008", "操作超时，请在规定的时间内完成动作");
            map.put("41010", "公安部验证次数已达上限");
            map.put("51100", "网络异常，请稍后重试(751100)");
            map.put("66660004", "人像与公安部身份信息不匹配，请仔细核对人证信息!");
            map.put("66660005", "没有合适的图像用于人脸识别，请重试（760005）");
            map.put("66660010", "公安部身份校验发生错误，稍后重试（760010）");
            map.put("66660011", "没有合适的图像用于人脸识别，请重试（760011）");
            map.put("66660017", "公安部验证次数已达上限");
            map.put("66660023", "没有合适的图像用于人脸识别，请重试（760023）");
            map.put("66660024", "人像与公安部身份信息不匹配，请仔细核对人证信息!");
            map.put("66660039", "人像与公安部身份信息不匹配，请仔细核对人证信息!");
            map.put("66660039", "人像与公安部身份信息不匹配，请仔细核对人证信息!");
            map.put("66660040", "人像与公安部身份信息不匹配，请仔细核对人证信息!");
            map.put("66660041", "人像与公安部身份信息不匹配，请仔细核对人证信息!");
            map.put("999999", "没有合适的图像用于人脸识别，请重试（799999）");
            map.put("400103", "网络异常，请稍后重试(700103)");
            map.put("400104", "网络异常，请稍后重试(700104)");
            map.put("400502", "网络异常，请稍后重试(700502)");
            map.put("400504", "网络异常，请稍后重试(700504)");
            map.put("400506", "网络异常，请稍后重试(700506)");
            map.put("400601", "网络异常，请稍后重试(700601)");
            map.put("400604", "没有合适的图像用于人脸识别，请重试（700604）");
            map.put("66660001", "公安部身份校验发生错误，稍后重试（760001）");
            map.put("66660002", "公安部身份校验发生错误，稍后重试（760002）");
            map.put("66660015", "公安部身份校验发生错误，稍后重试（760015）");
            map.put("66660016", "没有合适的图像用于人脸识别，请重试（760016）");
            map.put("66660018", "网络不给力，请稍后重试(760018)");
            map.put("66660021", "网络不给力，请稍后重试(760021)");
            map.put("66660022", "动态数字失效，请退出重试(760022)");
            map.put("66660025", "没有合适的图像用于人脸识别，请重试（760025）");
            map.put("66660036", "没有合适的图像用于人脸识别，请重试（760038）");
            map.put("-5020", "没有合适的图像用于人脸识别，请重试（760038）");
            map.put("-5025", "没有合适的图像用于人脸识别，请重试（760038）");
            map.put("66660026", "没有合适的图像用于人脸识别，请重试（760026）");
            map.put("66660033", "没有合适的图像用于人脸识别，请重试（760033）");
            map.put("-1102", "没有合适的图像用于人脸识别，请重试（760035）");
            map.put("66660035", "没有合适的图像用于人脸识别，请重试（760035）");
            map.put("66660037", "没有合适的图像用于人脸识别，请重试（760037）");
            map.put("66660038", "没有合适的图像用于人脸识别，请重试（760038）");
            map.put("-4017", "没有合适的图像用于人脸识别，请重试（74017）");
            map.put("-4018", "没有合适的图像用于人脸识别，请重试（74018）");
            map.put("66660042", "没有合适的图像用于人脸识别，请重试（760042）");
            map.put("-5001", "没有合适的图像用于人脸识别，请重试（74018）");
            map.put("-5005", "人脸检测失败，请稍后重试（75005）");
            map.put("-5008", "声音未能识别，请大声慢读一遍数字");
            map.put("-5009", "人脸检测失败，请稍后重试（75009）");
            map.put("-5010", "声音未能识别，请大声慢读一遍数字");
            map.put("-5011", "人脸检测失败，请稍后重试（75011）");
            map.put("-5018", "人脸检测失败，请稍后重试（75018）");
            map.put("-5027", "人脸检测失败，请稍后重试（75018）");
            map.put("-1404", "人脸检测失败，请稍后重试（75018）");
            map.put("11000", "公安部身份校验发生错误，稍后重试（711000）");
            map.put("11001", "公安部身份校验发生错误，稍后重试（711001）");
            map.put("11002", "公安部身份校验发生错误，稍后重试（711002）");
            map.put("11003", "公安部身份校验发生错误，稍后重试（711003）");
            map.put("11004", "公安部身份校验发生错误，稍后重试（711004）");
            map.put("11005", "公安部身份校验发生错误，稍后重试（711005）");
            map.put("11006", "公安部身份校验发生错误，稍后重试（711006）");
            map.put("11007", "人脸检测失败，请使用手机进行检测（711007）");
            map.put("21100", "公安部身份校验发生错误，稍后重试（721100）");
            map.put("21200", "公安部身份校验发生错误，稍后重试（721200）");
            map.put("31200", "公安部身份校验发生错误，稍后重试（731200）");
            map.put("41001", "无法获取唇语数据，请重试(741001)");
            map.put("41004", "视频录制中出错，请重试(41004)");
            map.put("41005", "请勿晃动人脸,保持姿势(41005)");
            map.put("41006", "没有合适的图像用于人脸识别，请重试（741006）");
            map.put("41009", "公安部身份校验发生错误，稍后重试（741009）");
            map.put("41011", "未检测到读数声音，请重试(741011)");
            map.put("41012", "公安部身份校验发生错误，稍后重试（741012）");
            map.put("51200", "公安部身份校验发生错误，稍后重试（751200）");
        }
       // Returns null for any code that is not listed, and the callers then use the SDK's own
       // description.
       return  map.get(code);
    }
}

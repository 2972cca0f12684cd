/*
 * Runs a face liveness check as soon as the screen opens and again whenever onRetry is called,
 * then submits the captured image. onRetry reads the UserAuthHelper state and calls goBaidu when
 * it is off or goTenCent when it is on. Each of those methods carries @Permission and passes
 * through SysPermissionAspect by way of an AspectJ closure before its Body method runs. Both paths
 * first fetch a remaining-attempt count into restCertifyCount and open LivenessOverLimitActivity
 * when it is zero or less. Capture failures go to reportError, which lowers the count and shows
 * the error panel, while captured images go to submitLiveness.
 */
package zendalia.com.qhzc.auth.ui;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalia.aspect.annotation.Permission;
import com.zendalia.aspect.apt.SysPermissionAspect;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.TitleView;
import com.webank.facelight.contants.WbFaceVerifyResult;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import ldy.com.baidu.FaceDetectListener;
import ldy.com.baidu.LivenessHelper;
import ldy.com.baidu.bean.LivenessParamsBean;
import app.umeng.Statistics;

import zendalia.com.qhzc.auth.R;
import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.TencentAuthReq;
import zendalia.com.qhzc.auth.bean.ValidateImageLivingResp;
import zendalia.com.qhzc.auth.callback.ResultCallback;
import zendalia.com.qhzc.auth.face.TencentFaceAuth;
import zendalia.com.qhzc.auth.util.IdCardHints;

import webbridge.H5Bridge;
import qhzc.zendalia.com.model.FaceDetectReq;
import app.util.DialogUtils;
import app.util.LoadingDialog;
import app.util.MiscUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

public class LivenessErrorActivity extends StatisticsBaseActivity {
    public static final String EXTRA_SCENE_TYPE = "scene_type";
    /**
     * Callers must put the order number under this constant's exact value; submitLiveness treats a
     * missing or empty value as no order and sends type "0".
     */
    public static final String EXTRA_ORDER_NO = "oder_no";

    private TextView errorCountView;
    private String orderNo;
    /**
     * Starts at 3 but both Body methods replace it with the server's count before any decrement;
     * reportError and the face-verification-failed branch of submitLiveness then lower it by one
     * locally.
     */
    int restCertifyCount = 3;
    /**
     * Holds this Activity so the anonymous callbacks can pass it where a Context or Activity is
     * needed.
     */
    Activity activity;
    String userName, idCard;

    /**
     * AspectJ static join point parts for the two permission-guarded methods; goTenCent and
     * goBaidu pair them with this instance through makeJP.
     */
    private static final Factory FACTORY = new Factory("LivenessErrorActivity.java", LivenessErrorActivity.class);
    private static final JoinPoint.StaticPart GO_TEN_CENT = FACTORY.makeSJP("method-execution",
            FACTORY.makeMethodSig("2", "goTenCent", "zendalia.com.qhzc.auth.ui.LivenessErrorActivity", "", "", "", "void"), 81);
    private static final JoinPoint.StaticPart GO_BAIDU = FACTORY.makeSJP("method-execution",
            FACTORY.makeMethodSig("2", "goBaidu", "zendalia.com.qhzc.auth.ui.LivenessErrorActivity", "", "", "", "void"), 166);

    /** Hands the closure of an @Permission method to the permission aspect, with that method's annotation. */
    private void aroundPermission(AroundClosure closure, String method) {
        // The annotation is looked up by name as a no-argument method, so the string passed in
        // must match a declared method; if getDeclaredMethod fails, the exception comes back
        // wrapped in a RuntimeException.
        try {
            Permission permission = LivenessErrorActivity.class.getDeclaredMethod(method).getAnnotation(Permission.class);
            SysPermissionAspect.aspectOf().aroundPermission(closure.linkClosureAndJoinPoint(69648), permission);
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.auth_activity_liveness_error);
        errorCountView = findViewById(R.id.tv_liveness_error_count);
        ((TitleView) findViewById(R.id.titleView)).setTitle("检测结果");
        // userName and idCard are only forwarded to LivenessOverLimitActivity; they may stay null,
        // and start() then leaves them out of the intent.
        if (getIntent() != null) {
            userName = getIntent().getStringExtra("name");
            idCard = getIntent().getStringExtra("idcard");
            orderNo=getIntent().getStringExtra(EXTRA_ORDER_NO);
        }
        // Starts a check right away; if UserAuthHelper reports neither state, onRetry does nothing
        // and the screen stays idle.
        onRetry(null);
    }

    public void onRetry(View view) {
        if (UserAuthHelper.isStateOff()) {
            goBaidu();
        } else if (UserAuthHelper.isStateOn()) {
            goTenCent();
        }
    }

    @Permission(permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void goTenCent() {
        // Runs through SysPermissionAspect; once the permissions are granted, LivenessErrorMethodAClosure
        // calls goTenCentAdvice, and that runs the body.
        JoinPoint joinPoint = Factory.makeJP(GO_TEN_CENT, this, this);
        aroundPermission(new LivenessErrorMethodAClosure(new Object[]{this, joinPoint}), "goTenCent");
    }

    static final void goTenCentAdvice(LivenessErrorActivity activity, JoinPoint joinPoint) {
        activity.goTenCentBody();
    }

    private void goTenCentBody() {
        // Both callbacks of this request dismiss the loading dialog before doing anything else.
        LoadingDialog.showLoading(activity);
        UserAuthHelper.getNetwork().getTencentAuthReq(activity, "", "", new ResultCallback<TencentAuthReq>() {
            @Override
            public void onSuccess(TencentAuthReq req) {
                LoadingDialog.dismissLoading();
                // A count of 0 or less skips verification and hands off to the over-limit screen;
                // for example, a server count of 1 still allows one attempt.
                restCertifyCount = req.getRestCertifyCount();
                if (restCertifyCount > 0) {
                    TencentFaceAuth.getInstance(activity).startFaceVerify(activity, req, new ResultCallback<WbFaceVerifyResult>() {
                        @Override
                        public void onSuccess(WbFaceVerifyResult result) {
                            // Passes flagEnabled and this request's agreement number, whereas the
                            // goBaidu path passes flagDisabled and an empty agreement number.
                            submitLiveness(result.getUserImageString(), UserAuthHelper.flagEnabled, req.getAgreementNo());
                        }

                        @Override
                        public void onFailure(String code, String message) {
                            // A user cancel just closes the screen, with no report and no
                            // decrement; any other code shows the message and is reported, which
                            // lowers the count.
                            if (!TextUtils.equals(code, TencentFaceAuth.USER_CANCEL_CODE)) {
                                new AlertDialog(activity).build()
                                        .setMessage(message)
                                        .setPositiveButton("确认", (view) -> ignoreDialog(view))
                                        .show();
                                reportError(code, message, UserAuthHelper.flagEnabled);

                            } else {
                                finish();
                            }
                        }

                        private void ignoreDialog(View view) {
                        }
                    });

                } else {
                    LivenessOverLimitActivity.start(activity, userName, idCard);
                    finish();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                LoadingDialog.dismissLoading();
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                // A failed count request closes the screen after the toast, so no retry is offered
                // from here.
                finish();
            }
        });
    }

    /**
     * Builds a failure report from the code, message and platform flag, and adds the scene extra
     * from the launching intent.
     */
    final void reportError(String code, String message, String platform) {
        FaceDetectReq req = new FaceDetectReq();
        req.status =  "00" ;
        req.supplier =  platform ;
        req.errorCode =  code ;
        req.errorMsg =  message ;
        req.isRelationOrder ="1";
        final H5Bridge h5 = MiscUtils.getGlobalService();
        // Falls back to an empty city id when no global H5Bridge service is available.
        req.cityId = h5 != null ? h5.getLastLocCityId() : "";
        req.scene = getIntent().getStringExtra(EXTRA_SCENE_TYPE);
        UserAuthHelper.getNetwork().reportPoliceError(activity,req, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The count is only lowered locally, so it is not re-read from the server. The
                // panel is shown whether or not the report succeeds.
                restCertifyCount = restCertifyCount - 1;
                findViewById(R.id.cl_liveness_error_root).setVisibility(View.VISIBLE);
                // highlightText colours the count-and-unit suffix inside the full sentence, so
                // both strings must be built from the same restCertifyCount value.
                errorCountView.setText(IdCardHints.highlightText(activity, "剩余可审核次数" + restCertifyCount + "次", restCertifyCount + "次", R.color.color_base));


            }

            @Override
            public void onFailure(String code, String message) {
                // Same update as onSuccess; keep the two branches in step when changing either
                // one.
                restCertifyCount = restCertifyCount - 1;
                findViewById(R.id.cl_liveness_error_root).setVisibility(View.VISIBLE);
                errorCountView.setText(IdCardHints.highlightText(activity, "剩余可审核次数" + restCertifyCount + "次", restCertifyCount + "次", R.color.color_base));
            }
        });
    }

    @Permission(permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void goBaidu() {
        JoinPoint joinPoint = Factory.makeJP(GO_BAIDU, this, this);
        aroundPermission(new LivenessErrorMethodBClosure(new Object[]{this, joinPoint}), "goBaidu");
    }

    static final void goBaiduAdvice(LivenessErrorActivity activity, JoinPoint joinPoint) {
        activity.goBaiduBody();
    }

    private void goBaiduBody() {
        // As in goTenCentBody, the returned count decides whether capture starts or the over-limit
        // screen opens; the "3" argument is passed through unchanged.
        UserAuthHelper.getNetwork().getLivenessRecognizeParam(activity, "", "", "3", new ResultCallback<LivenessParamsBean>() {
            @Override
            public void onSuccess(LivenessParamsBean bean) {
                restCertifyCount = bean.getRestCertifyCount();
                if (restCertifyCount > 0) {
                    startBaiduLiveness(bean);
                } else {
                    LivenessOverLimitActivity.start(activity, userName, idCard);
                    finish();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                finish();
            }
        });

    }

    final void startBaiduLiveness(LivenessParamsBean livenessParams) {

        // One map is shared by all three listener callbacks: it starts with the success value, and
        // onError or onExpired overwrite the same key before logging.
        final HashMap<String, String> params = new HashMap<>(1);
        params.put("result", "成功");
        LivenessHelper.startLivenessWithListener(activity, livenessParams, new FaceDetectListener() {
            @Override
            public void onSuccess(String image) {
                Statistics.INSTANCE.userCenterEvent(activity, "auth_reface_result", params);
                submitLiveness(image, UserAuthHelper.flagDisabled, "");
            }

            @Override
            public void onError(int errorCode, String reason) {
                params.put("result", errorCode + " | " + reason + "");
                Statistics.INSTANCE.userCenterEvent(activity, "auth_reface_result", params);
                DialogUtils.showNonCancelableWarningDialog(activity, errorCode + "|" + reason,
                        "确认", (dialog, view) -> onConfirm(dialog, view));
                // Changes the UserAuthHelper state that onRetry checks, then reports the error;
                // confirming the dialog closes the screen.
                UserAuthHelper.markStateOn();
                reportError(errorCode + "", reason, UserAuthHelper.flagDisabled);
            }

            private void onConfirm(CustomAlertDialog dialog, View view) {
                finish();
            }


            @Override
            public void onExpired() {
                params.put("result", "用户取消");
                Statistics.INSTANCE.userCenterEvent(activity, "auth_reface_result", params);
                // An expired or cancelled capture returns RESULT_CANCELED without reporting an
                // error or lowering the count.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }


    final void submitLiveness(String image, final String platform, String agreementNo) {
        final HashMap<String, String> params = new HashMap<>(1);
        // Type is "0" without an order number and "1" with one, and a scene extra of "3" overrides
        // both with "2"; for example, orderNo "A1" with scene "3" sends "2".
        String type = TextUtils.isEmpty(orderNo) ? "0" : "1";
        final String sceneType = getIntent().getStringExtra(EXTRA_SCENE_TYPE);
        if (TextUtils.equals(sceneType, "3")) {
            type = "2";
        }
        UserAuthHelper.getNetwork().lifeLivenessRecognize(activity, image, type, orderNo, platform, agreementNo, new ResultCallback<ValidateImageLivingResp>() {
            @Override
            public void onSuccess(ValidateImageLivingResp resp) {
                params.put("result", "通过");
                Statistics.INSTANCE.userCenterEvent(activity, "auth_reface_submit", params);
                // Only this success path sets RESULT_OK for the caller.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String code, String message) {
                params.put("result", code + " | " + message);
                Statistics.INSTANCE.userCenterEvent(activity, "auth_reface_submit", params);
                // daily face recognition limit reached
                if (TextUtils.equals("UM|人脸识别超过当日最大次数，请二十四小时后再试", code)) {
                    LivenessOverLimitActivity.start(activity, userName, idCard);
                    LivenessErrorActivity.this.finish();
                }

                // A code starting with the face-verification-failed prefix keeps the screen open:
                // the count drops by one, the panel is refreshed, and confirming the dialog does
                // nothing, so the user can retry.
                if(TextUtils.isEmpty(code) == false && code.startsWith("UM|人脸验证失败"))
                {
                    restCertifyCount = restCertifyCount - 1;
                    findViewById(R.id.cl_liveness_error_root).setVisibility(View.VISIBLE);
                    errorCountView.setText(IdCardHints.highlightText(activity, "剩余可审核次数" + restCertifyCount + "次", restCertifyCount + "次", R.color.color_base));
                    if (!TextUtils.isEmpty(message)) {
                        DialogUtils.showNonCancelableWarningDialog(activity, message,
                                "确认", (dialog, view) -> ignoreDialog(dialog,view));
                    }
                    return;
                }

                // Any other failure shows the message with a confirm button that closes the
                // screen; if the message is empty, no dialog appears and the screen stays open.
                if (!TextUtils.isEmpty(message)) {
                    DialogUtils.showNonCancelableWarningDialog(activity, message,
                            "确认", (dialog, view) -> onConfirm(dialog, view));
                }
                // Only a failure from the goBaidu path, marked flagDisabled, calls markStateOn;
                // submissions from goTenCent leave the state unchanged.
                if (TextUtils.equals(platform, UserAuthHelper.flagDisabled)) {
                    UserAuthHelper.markStateOn();
                }

            }

            private void onConfirm(CustomAlertDialog dialog, View view) {
                finish();

            }
            private void ignoreDialog(CustomAlertDialog dialog, View view) {

            }
        });
    }
}

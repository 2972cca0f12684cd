/*
 * Runs an online identity check for a user whose ID card data comes in the launching Intent. It
 * starts a liveness capture screen, then reacts to actions broadcast through a listener registry:
 * it uploads the captured face image and asks the OCR API to verify the uploaded picture. It then
 * shows success or failure. Verification is gated by two pieces of state that may arrive in either
 * order: faceVerified, set by the police-verify success action, and faceImageUrl, set by a
 * successful upload. verifyFace is called from both paths and submits only once both are present.
 * The listener registered in onCreate is removed in onDestroy.
 */
package qhzc.zendalia.com.ocrlibrary.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import zendalia.com.qhzc.auth.bean.IDCardBackBean;
import com.baidu.ocr.ui.bean.IDCardFrontBean;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.bean.IdentityStatusEnum;

import java.io.File;

import qhzc.zendalia.com.bean.ZendaliaClient;
import qhzc.zendalia.com.event2.MainThreadListener;
import qhzc.zendalia.com.event2.ListenerRegistry;
import qhzc.zendalia.com.AppSession;
import qhzc.zendalia.com.ocrlibrary.R;
import zendalia.com.qhzc.auth.util.ImageFiles;
import qhzc.zendalia.com.ocrlibrary.OcrManager;
import qhzc.zendalia.com.ocrlibrary.callback.OcrCallback;
import com.ocrlibrary.util.IdentityStatusNotifier;

/**
 * face++在线网络验证
 * 1.app 进行人脸识别
 * 2.app 上传人脸图片
 * 3.app 提示认证结果
 */
public class FaceOnlineVerifyResultActivity extends OcrBaseActivity implements TitleView.OnclickListener {
    private static final String LOG_TAG = FaceOnlineVerifyResultActivity.class.getSimpleName();

    public final static int REQUEST_CODE = 100;


    /**
     * Set to this in onCreate and used as the context for API calls, toasts and status reports;
     * showLoadingMessage and dismissLoading do nothing while it is null.
     */
    private Activity activity;

    protected ProgressDialog progressDialog;// loading框
    private TextView resultText;
    private TextView notifyText;
    private ImageView resultImage;
    private ImageView loadingImage;
    private Button actionButton;
    private Button backHomeButton;
    private IDCardFrontBean frontBean;//身份证正面信息
    private IDCardBackBean backBean;//身份证反面信息
    private MainThreadListener eventListener;//事件监听

    /**
     * Reassigned by each startLiveness call; the liveness-success handler uploads the file at this
     * path, so that action is only handled correctly after startLiveness has run.
     */
    private File outputFile;//人脸图片保存路径
    /**
     * Reset to false at the start of every liveness attempt and set to true only by the
     * OCR_FACE_POLICE_VERIFY_SUCCESS action.
     */
    private boolean faceVerified;//face++人脸是否验证成功
    /**
     * Cleared before every upload and filled from the upload response, so verifyFace cannot submit
     * a URL from an earlier attempt.
     */
    private String faceImageUrl;//人脸图片上传服务器路径


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_online_check);
        activity = this;
        // The ID card beans are read from extras keyed by their classes' simple names.
        if (getIntent() != null) {
            frontBean = getIntent().getParcelableExtra(IDCardFrontBean.class.getSimpleName());
            backBean = getIntent().getParcelableExtra(IDCardBackBean.class.getSimpleName());
        }
        // The OcrManager singleton is initialised before any getOcrApi call in this screen.
        OcrManager.getInstance().init(getApplication(), null);
        initViews();
        loadData();
        setupListeners();
        // Without front-side ID data there is no name or ID number to hand to liveness, so the
        // failure screen is shown and no capture is started.
        if (frontBean == null) {
            showFailureResult("获取用户身份失败");
        } else {
            startLiveness();
        }
        //注册监听
        ListenerRegistry.getInstance().register(eventListener = new MainThreadListener() {
            @Override
            public void handleMessage(String action, byte[] data) {
                // Liveness passed: upload the saved image; the upload callback then calls
                // verifyFace.
                if ("REFRESH_UI_OCR_FACE_RESULT_SUCCESS".equals(action)) {
                    loadingImage.setVisibility(View.VISIBLE);
                    Log.e(LOG_TAG, "uploadImage---");
                    uploadFaceImage(outputFile.getAbsolutePath());//上传人脸图片
                    IdentityStatusNotifier.report(activity, IdentityStatusEnum.FACEID_SUCCESS);
                } else if ("OCR_FACE_POLICE_VERIFY_SUCCESS".equals(action)) {
                    // If the upload has already stored faceImageUrl, this call submits the
                    // verification; otherwise the later upload callback will.
                    faceVerified = true;
                    verifyFace();//人脸核验
                    Log.e(LOG_TAG, "---OCR_FACE_POLICE_VERIFY_RESULT_SUCCESS---");
                    IdentityStatusNotifier.report(activity, IdentityStatusEnum.FACEID_API_SUCCESS);
                } else {
                    // For failure actions the payload bytes are decoded with the default charset
                    // and looked up as an IdentityStatusEnum constant name. For example, bytes
                    // spelling FACEID_SUCCESS give that constant and its hint. An unknown name
                    // makes valueOf throw, which falls back to the generic message.
                    if (data != null) {
                        String errorName = new String(data);
                        try {
                            IdentityStatusEnum error = IdentityStatusEnum.valueOf(errorName);
                            showFailureResult(error.getHint());//提示认证失败
                            IdentityStatusNotifier.report(activity, error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showFailureResult("认证失败，请重试！");
                            IdentityStatusNotifier.report(activity, IdentityStatusEnum.FACEID_UNKNOWN_ERROR);
                        }
                    } else {
                        showFailureResult("认证失败，请重试！");
                        IdentityStatusNotifier.report(activity, IdentityStatusEnum.FACEID_UNKNOWN_ERROR);
                    }

                    // Only this failure variant also reports the failed attempt to the server,
                    // after the failure screen is already shown.
                    if ("REFRESH_UI_OCR_FACE_RESULT_FAIL_NEED_NOTIFY_SERVER".equals(action)) {
                        notifyFaceError();//人脸识别失败上报失败次数
                    }
                }
            }
        }, new String[]{"REFRESH_UI_OCR_FACE_RESULT_SUCCESS", "REFRESH_UI_OCR_FACE_RESULT_FAIL_NEED_NOTIFY_SERVER",
                "REFRESH_UI_OCR_FACE_RESULT_FAIL", "OCR_FACE_POLICE_VERIFY_SUCCESS"});

    }

    /**
     * 初始化标题栏控件状态
     *
     * @param titleView
     */
    private void setupTitleBar(TitleView titleView) {
        titleView.setTitle("验证结果");
        // Title clicks are routed to onTitleClick.
        titleView.setOnClickLisener(this);
        titleView.setTitleRightGone();
    }

    private void initViews() {
        setupTitleBar((TitleView) findViewById(R.id.titleView_face_check));
        resultText = (TextView) findViewById(R.id.tv_ocr_check_result);
        notifyText = (TextView) findViewById(R.id.tv_ocr_check_notify);
        resultImage = (ImageView) findViewById(R.id.iv_ocr_check_result);
        loadingImage = (ImageView) findViewById(R.id.iv_ocr_check_loading);
        actionButton = (Button) findViewById(R.id.bn_face_check);
        backHomeButton = (Button) findViewById(R.id.bn_face_check_backhome);
        // One dialog is created here and reused by showLoadingMessage and dismissLoading.
        progressDialog = new ProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener so later dispatches no longer reach this destroyed activity's
        // views.
        ListenerRegistry.getInstance().unregister(eventListener);//解除注册
    }

    private void loadData() {

    }

    private void setupListeners() {

    }

    /**
     * 开始人脸识别
     */
    private void startLiveness() {
        // Clearing the flag means a police-verify success from an earlier attempt does not count
        // for this one.
        faceVerified = false;
        Intent intent = new Intent(this, LivenessActivity.class);
        // 传入姓名和身份证号
        if (frontBean != null) {
            intent.putExtra("name", frontBean.getName());
            intent.putExtra("idcardNumber", frontBean.getIdNumber());
        }
        // 人脸识别检测通过后输出到指定的文件路径
        outputFile = ImageFiles.getPicFile(this, "face_best.jpg");
        intent.putExtra("outputFilePath", outputFile.getAbsolutePath());
        // 启动LivenessActivity
        startActivity(intent);
        loadingImage.setVisibility(View.VISIBLE);
    }

    /**
     * 识别成功
     */
    private void showSuccessResult() {
        // UI updates are wrapped so any exception is only logged.
        try {
            Log.e(LOG_TAG, "---ocrSuccess---");
            loadingImage.setVisibility(View.GONE);
            resultImage.setImageResource(R.drawable.ic_ocr_check_success);
            resultText.setText("身份认证成功!");
            notifyText.setText("");
            // Staff clients get a different button label; either way the button only finishes this
            // screen.
            if (AppSession.getInstance().getClient() == ZendaliaClient.ZENDALIA_ZC_STAFF) {
                actionButton.setText("返回取车界面");
            } else {
                actionButton.setText("完成");
            }
            // These two actions are not among the ones this activity listens for, so it stays open
            // until the button is pressed.
            ListenerRegistry.getInstance().dispatch("REFRESH_UI_OCR_STATUS_CHANGE", null);//OCR认证成功
            ListenerRegistry.getInstance().dispatch("REFRESH_UI_FINISH", null);//结束当前界面
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppSession.getInstance().getClient() == ZendaliaClient.ZENDALIA_ZC_USER) {
                    }
                    finish();
                }
            });
            // The back-home button is hidden because the action button already closes the screen.
            backHomeButton.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 识别失败
     *
     * @param notify
     */
    private void showFailureResult(String notify) {
        try {
            Log.e(LOG_TAG, "---OCR_FACE_RESULT_FAIL---");
            loadingImage.setVisibility(View.GONE);
            resultImage.setImageResource(R.drawable.ic_ocr_check_fail);
            resultText.setText("认证失败！");
            notifyText.setText(notify);
            actionButton.setText("重试");
            // Each call replaces the click listener, so the button follows the most recent result.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryVerify();//重试
                }
            });
            backHomeButton.setVisibility(View.VISIBLE);
            backHomeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backToHome();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重试
     */
    private void retryVerify() {
        showLoading();
        // Asks the API whether another attempt is allowed. Only onSuccess restarts liveness;
        // onFailure reports POLICE_VERIFY_TRANSFINITE and leaves the failure screen in place.
        OcrManager.getInstance().getOcrApi().certifyIdentityControl(activity, new OcrCallback<String>() {
            @Override
            public void onSuccess(String resultModel) {
                // The loading dialog is dismissed in all three outcomes.
                dismissLoading();
                startLiveness();
            }

            @Override
            public void onFailure(String errorMessage) {
                dismissLoading();
                ToastUtils.makeToast(activity, errorMessage);
                IdentityStatusNotifier.report(activity, IdentityStatusEnum.POLICE_VERIFY_TRANSFINITE);
            }

            @Override
            public void onError() {
                dismissLoading();
                ToastUtils.makeToast(activity, "人脸识别初始化失败！");
            }
        });
    }

    private void backToHome() {
        // Tells other listening screens to finish before closing this one.
        ListenerRegistry.getInstance().dispatch("REFRESH_UI_FINISH", null);//结束当前界面
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; liveness results are not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传头像
     */
    private void uploadFaceImage(String faceImagePath) {
        // With no API available the user is told to restart the app, and this screen closes.
        if (OcrManager.getInstance().getOcrApi() == null) {
            ToastUtils.makeToast(activity, "退出app重试！");
            finish();
        } else {
            // Cleared before the request so a verifyFace call while the upload is pending finds an
            // empty URL and does nothing.
            faceImageUrl = null;
            OcrManager.getInstance().getOcrApi().uploadLocalPicture(activity, faceImagePath, new OcrCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    Log.e(LOG_TAG, "uploadImage---  onResponse");
                    faceImageUrl = response;
                    // Submits only if faceVerified is already true; otherwise the police-verify
                    // success action triggers the submission later.
                    verifyFace();
                }

                @Override
                public void onFailure(String errorMessage) {
                    Log.e(LOG_TAG, "uploadImage---  onErrorResponse");
                    showFailureResult("上传头像失败");
                    IdentityStatusNotifier.report(activity, IdentityStatusEnum.LDY_API_FACE_UPLOAD_ERROR);
                }

                @Override
                public void onError() {
                    Log.e(LOG_TAG, "uploadImage---  onErrorNetwork");
                    // The network-error path shows failure without reporting a status, unlike
                    // onFailure.
                    showFailureResult("上传图片失败");
                }
            });
        }
    }

    /**
     * 人脸核验
     */
    private void verifyFace() {
        Log.e(LOG_TAG, "faceDete  ,,,,,,,,,,,,,");
        // Both conditions are required: a non-empty uploaded URL and a police-verify success in
        // the current attempt.
        if (!TextUtils.isEmpty(faceImageUrl) && faceVerified) {
            Log.e(LOG_TAG, "faceDete  .........");
            if (OcrManager.getInstance().getOcrApi() == null) {
                ToastUtils.makeToast(activity, "退出app重试！");
                finish();
            } else {
                // The success submission passes true with the uploaded URL; notifyFaceError uses
                // the same call with false and an empty URL.
                OcrManager.getInstance().getOcrApi().ocrFace(activity, true, faceImageUrl, new OcrCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        Log.e(LOG_TAG, "faceDete onResponse");
                        showSuccessResult();
                        IdentityStatusNotifier.report(activity, IdentityStatusEnum.LDY_API_FACE_RESULT_SUCCESS);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // The server's message is shown when non-empty; otherwise a fixed message
                        // is shown.
                        if (!TextUtils.isEmpty(errorMessage)) {
                            showFailureResult(errorMessage);
                        } else {
                            showFailureResult("提交核验结果失败");
                        }
                        Log.e(LOG_TAG, "faceDete onErrorResponse");
                        IdentityStatusNotifier.report(activity, IdentityStatusEnum.LDY_API_FACE_RESULT_ERROR);
                    }

                    @Override
                    public void onError() {
                        showFailureResult("提交核验结果失败");
                        Log.e(LOG_TAG, "faceDete onErrorNetwork");
                    }
                });
            }
        }
    }

    /**
     * 人脸核验失败，通知服务器
     */
    private void notifyFaceError() {
        Log.e(LOG_TAG, "faceDeteError  .........");
        if (OcrManager.getInstance().getOcrApi() == null) {
            ToastUtils.makeToast(activity, "退出app重试！");
            finish();
        } else {
            // Reports the failed attempt; the callbacks only log because the failure screen is
            // already displayed.
            OcrManager.getInstance().getOcrApi().ocrFace(activity, false, "", new OcrCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    Log.e(LOG_TAG, "faceDete onResponse");
                }

                @Override
                public void onFailure(String errorMessage) {
                    Log.e(LOG_TAG, "faceDete onErrorResponse  " + errorMessage);
                }

                @Override
                public void onError() {
                    Log.e(LOG_TAG, "faceDete onErrorNetwork");
                }
            });
        }
    }

    @Override
    public void onTitleClick(int viewID) {
        // Only the title-bar back button is handled; it closes the screen.
        if (viewID == R.id.head_back) {
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // This two-argument variant is overridden without calling super and only logs.
        Log.e(LOG_TAG, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.e(LOG_TAG, "onRestoreInstanceState");
        // A recreated instance closes immediately instead of resuming a half-finished check.
        finish();
    }

    /**
     * 显示loading对话框
     */
    public void showLoading() {
        showLoadingMessage("努力加载中。。");
    }

    /**
     * 显示loading框
     *
     * @param message
     */
    public void showLoadingMessage(final String message) {
        // Does nothing when the activity is gone or finishing, or when the message is empty.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(message)) {
            return;
        }
        // Posting to the UI thread lets API callbacks call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The isShowing check keeps a second call from re-showing a dialog that is already
                // visible.
                if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.setMessage(message);
                    progressDialog.setCanceledOnTouchOutside(false);
                    // The back key can cancel the dialog, but a touch outside it cannot.
                    progressDialog.setCancelable(true);
                    try {
                        // show can throw if the window is no longer valid, so the error is only
                        // logged.
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 隐藏loading
     */
    public void dismissLoading() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Re-checks on the UI thread because the dialog may have closed, or the activity
                // begun finishing, since the call was posted.
                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}

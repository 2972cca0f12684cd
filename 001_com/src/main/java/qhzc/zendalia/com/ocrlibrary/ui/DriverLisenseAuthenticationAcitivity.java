/*
 * Screen where the user photographs a driving license, uploads the photo and has it read by OCR
 * before moving on to a confirmation screen. Tapping the capture area launches the camera, which
 * writes into a fixed file. onActivityResult compresses that file in place and uploads it through
 * OcrManager's uploader; on success it calls recognizeDrivingLicense, which replaces
 * drivingLicense with the recognized bean and reapplies the uploaded path kept in uploadedPath.
 * The ID card front and back beans arrive as intent extras, survive state saving and are forwarded
 * unchanged to the confirmation screen, with type 1 for the recognized license or 2 for manual
 * entry. The progress helpers post to the UI thread so the upload and recognition callbacks can
 * call them.
 */
package qhzc.zendalia.com.ocrlibrary.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import zendalia.com.qhzc.auth.bean.DrivingLicenseBean;
import zendalia.com.qhzc.auth.bean.IDCardBackBean;
import com.baidu.ocr.ui.bean.IDCardFrontBean;
import com.baidu.ocr.ui.network.RecognizeService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;
import com.megvii.livenesslib.bean.IdentityStatusEnum;

import java.io.File;

import app.umeng.Statistics;

import qhzc.zendalia.com.event2.ListenerRegistry;
import qhzc.zendalia.com.event2.MainThreadListener;
import qhzc.zendalia.com.dialog.PhotoSourceDialog;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;
import zendalia.com.qhzc.auth.util.ImageFiles;
import qhzc.zendalia.com.ocrlibrary.OcrManager;
import qhzc.zendalia.com.ocrlibrary.R;
import qhzc.zendalia.com.ocrlibrary.callback.OcrCallback;
import com.ocrlibrary.util.IdentityStatusNotifier;

/**
 * Description :驾驶证照片
 */

public class DriverLisenseAuthenticationAcitivity extends OcrBaseActivity implements TitleView.OnclickListener{

    /**
     * Request code for the camera intent. onActivityResult also accepts 4099, whose result carries
     * an already parsed bean and an "outputFilePath" extra instead of writing to imageFile.
     */
    private static final int REQUEST_CAPTURE = 0x2001;
    private static final String TAG = DriverLisenseAuthenticationAcitivity.class.getSimpleName();
    /**
     * Holds this activity so the anonymous listeners and callbacks can pass it as the Context.
     */
    private Activity activity;
    private Button sureButton;
    private Button inputButton;
    private ImageView licenseImage;
    private TextView hintText;
    private RelativeLayout captureLayout;
    /**
     * Kept so onDestroy can unregister exactly the listener registered in onCreate.
     */
    private MainThreadListener uiListener;
    private IDCardFrontBean idCardFront;
    private IDCardBackBean idCardBack;
    /**
     * Starts as an empty bean rather than null, so the sure button passes its null check until a
     * result replaces it. The 4099 branch can set it to null when that result holds no bean.
     */
    private DrivingLicenseBean drivingLicense = new DrivingLicenseBean();
    protected ProgressDialog progressDialog;
    /**
     * Every capture reuses the same file name, so each new photo overwrites the previous one. For
     * this reason Glide loads it with a fresh signature and no memory cache.
     */
    private File imageFile = ImageFiles.getImageFile("driving_license.jpg");
    /**
     * Path returned by the last successful upload of a camera photo. recognizeDrivingLicense
     * copies it onto the recognized bean, which would otherwise not carry it.
     */
    private String uploadedPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_authentication);
        activity = this;
        initViews();
        bindClickListeners();
        // Intent extras are read first and are then overwritten below by saved state, so after
        // recreation the restored beans take precedence.
        readIntentExtras();

        // Any "REFRESH_UI_FINISH" event closes this screen; the event's payload is ignored.
        ListenerRegistry.getInstance().register(uiListener = new MainThreadListener() {
            @Override
            public void handleMessage(String eventName, byte[] data) {
                DriverLisenseAuthenticationAcitivity.this.finish();
            }
        }, "REFRESH_UI_FINISH");

        if (savedInstanceState != null) {
            idCardFront = savedInstanceState.getParcelable(IDCardFrontBean.class.getSimpleName());
            idCardBack = savedInstanceState.getParcelable(IDCardBackBean.class.getSimpleName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the registry from calling finish on a destroyed activity and
        // from holding a reference to it.
        ListenerRegistry.getInstance().unregister(uiListener);
    }

    private void readIntentExtras() {
        idCardFront = getIntent().getParcelableExtra(IDCardFrontBean.class.getSimpleName());
        idCardBack = getIntent().getParcelableExtra(IDCardBackBean.class.getSimpleName());
    }

    private void bindClickListeners() {
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics.INSTANCE.userCenterEvent(activity,"auth_sure_driverinfo");
                // drivingLicense is null only after a 4099 result without a bean. A camera capture
                // keeps the initial bean, so a tap after upload but before recognition finishes
                // sends whichever bean is current at that moment.
                if (drivingLicense == null) {
                    ToastUtils.makeToast(activity, "解析驾驶证图片失败，请重拍");
                } else {
                    Intent intent = new Intent(activity, DriverLisenseAuthenticationSureActivity.class);
                    intent.putExtra(DrivingLicenseBean.class.getSimpleName(), drivingLicense);
                    intent.putExtra(IDCardFrontBean.class.getSimpleName(), idCardFront);
                    intent.putExtra(IDCardBackBean.class.getSimpleName(), idCardBack);
                    // Type 1 marks that a license bean is attached. The input button below sends
                    // type 2 with no license bean.
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });
        inputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics.INSTANCE.userCenterEvent(activity,"auth_input_driverinfo");
                Intent intent = new Intent(activity, DriverLisenseAuthenticationSureActivity.class);
                intent.putExtra(IDCardFrontBean.class.getSimpleName(), idCardFront);
                intent.putExtra(IDCardBackBean.class.getSimpleName(), idCardBack);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        captureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics.INSTANCE.userCenterEvent(activity,"auth_ocr_driver");
                // The chosen type is not read, so every selection launches the camera.
                PhotoSourceDialog.show(activity, 3, new PhotoSourceDialog.PhotoSourceCallback() {
                    @Override
                    public void onSelected(int type) {
                        Uri imageUri = Uri.fromFile(imageFile);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // EXTRA_OUTPUT makes the camera write the full-size photo into imageFile.
                        // The REQUEST_CAPTURE branch therefore reads the file and ignores the
                        // returned intent.
                        intent.putExtra("orientation", 90);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, REQUEST_CAPTURE);
                    }
                });
            }
        });
    }

    protected void initViews() {
        TitleView titleView = (TitleView) findViewById(R.id.titleView_driver_authentication);
        setupTitle(titleView);
        sureButton =(Button) findViewById(R.id.bn_driving_license);
        inputButton = (Button) findViewById(R.id.bn_driving_license_type);
        licenseImage = (ImageView) findViewById(R.id.iv_driving_license);
        hintText = (TextView) findViewById(R.id.tv_driving_license);
        captureLayout = (RelativeLayout) findViewById(R.id.rl_driving_license);
        StringBuffer sb = new StringBuffer();
        // The hint is built as HTML so part of it can be coloured; Html.fromHtml turns the markup
        // into styled text.
        sb.append("<font>"+ "点击拍摄驾驶证"+"<font>"+"<B>").append("<font color='#0099EB' >").append("正面照片").append("</font>");
        hintText.setText(Html.fromHtml(sb.toString()));
        // Created once here so showProgress and dismissProgress reuse one dialog for every upload
        // and recognition step.
        progressDialog = new ProgressDialog(this);
    }
    public void showLoading() {
        showProgress("努力加载中。。");
    }
    /**
     * Does nothing for an empty message or a finishing activity. The work is posted to the UI
     * thread so upload and OCR callbacks can call it from any thread. The isShowing check keeps a
     * second call from reopening a dialog that is already visible, and show is wrapped because the
     * window may already be gone.
     */
    public void showProgress(final String message) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(message)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.setMessage(message);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(true);
                    try {
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Mirrors showProgress: it is posted to the UI thread, does nothing if the dialog is not
     * showing, and swallows errors from dismissing after the window has been detached.
     */
    public void dismissProgress() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void setupTitle(TitleView titleView) {
        titleView.setTitle("驾驶证信息完善");
        titleView.setTitleRightGone();
        titleView.setOnClickLisener(this);
    }

    @Override
    public void onTitleClick(int viewId) {
        // Only the back button is handled; other title clicks are ignored.
        if (viewId == R.id.head_back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles two results. 4099 brings a parsed bean plus an image path to upload.
        // REQUEST_CAPTURE means the camera has written imageFile, which is then compressed,
        // uploaded and sent to OCR.
        if (requestCode == 4099
                && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                drivingLicense = (DrivingLicenseBean) data.getParcelableExtra(DrivingLicenseBean.class.getSimpleName());
                final String filePath = data.getStringExtra("outputFilePath");
                final File pickedFile = new File(filePath);
                licenseImage.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.GONE);
                // Uploading happens only when the result holds a bean; otherwise the user is asked
                // to retake the photo and nothing is uploaded.
                if (drivingLicense != null) {
                    showLoading();
                    OcrManager.getInstance().getUploader().uploadLocalPicture(activity, filePath, new OcrCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            String path = (String) obj;
                            dismissProgress();
                            Glide.with(activity)
                                    .load(pickedFile)
                                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                                    .skipMemoryCache(true)//不使用内存缓存
                                    .into(licenseImage);
                            ToastUtils.makeToast(activity, "上传图片成功");
                            // The server path from the uploader replaces the bean's image path,
                            // and the sure button is enabled only after that.
                            drivingLicense.setImagePath(path);
                            sureButton.setEnabled(true);
                        }

                        @Override
                        public void onFailure(String msg) {
                            dismissProgress();
                            ToastUtils.makeToast(activity, msg);
                        }

                        @Override
                        public void onError() {
                            dismissProgress();
                            ToastUtils.makeToast(activity, "上传图片失败");
                        }
                    });

                } else {
                    ToastUtils.makeToast(activity, "解析驾驶证图片失败，请重拍");
                }
            }
        } else if (REQUEST_CAPTURE == requestCode
                && resultCode == Activity.RESULT_OK) {
            // Recreates the reference to the capture file if the field is null, using the same
            // file name.
            if (imageFile == null) {
                imageFile = ImageFiles.getImageFile("driving_license.jpg");
            }
            licenseImage.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
            showProgress("正在上传图片。。");

            // Source and destination are the same path, so the photo is compressed in place before
            // upload and recognition.
            ImageCompressor.compressFile(imageFile.getAbsolutePath(), imageFile.getAbsolutePath());

            // Without an uploader the photo cannot be sent, so the screen tells the user to
            // restart and closes.
            if (OcrManager.getInstance().getUploader() == null) {
                ToastUtils.makeToast(activity, "退出app重试！");
                finish();
                return;
            }
            OcrManager.getInstance().getUploader().uploadLocalPicture(activity, imageFile.getAbsolutePath(), new OcrCallback() {
                @Override
                public void onSuccess(Object obj) {
                    String imagePath = (String) obj;
                    Log.e(TAG, "onResponse");
                    dismissProgress();
                    // The time-based signature and skipMemoryCache force Glide to show the new
                    // photo, even though the file path is the same as for the last capture.
                    Glide.with(activity)
                            .load(imageFile)
                            .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                            .skipMemoryCache(true)//不使用内存缓存
                            .into(licenseImage);
                    // The path goes both onto the current bean and into uploadedPath, because
                    // recognition replaces drivingLicense with a new bean that needs the path
                    // reapplied.
                    drivingLicense.setImagePath(imagePath);
                    uploadedPath = imagePath;
                    sureButton.setEnabled(true);
                    // Recognition runs on the compressed local file only after a successful
                    // upload, so a failed upload never reaches OCR.
                    recognizeDrivingLicense(imageFile.getAbsolutePath());
                }

                @Override
                public void onFailure(String msg) {
                    Log.e(TAG, "onErrorResponse");
                    dismissProgress();
                    ToastUtils.makeToast(activity, msg);
                }

                @Override
                public void onError() {
                    dismissProgress();
                    ToastUtils.makeToast(activity, "上传图片失败");
                }
            });
        }
    }

    private void recognizeDrivingLicense(final String filePath) {
        showProgress("正在识别。。。");
        // Uses the access token held by the OCR singleton. The result arrives through the listener
        // below, and its runOnUiThread wrappers let it touch the UI whichever thread it is called
        // on.
        RecognizeService.recDrivingLicense(this, filePath, OCR.getInstance().getAccessToken(), new OnResultListener<DrivingLicenseBean>() {

            @Override
            public void onResult(DrivingLicenseBean result) {
                handleResult(result);
            }

            // Dismisses the progress dialog in every case. A non-null result becomes the new
            // drivingLicense, with uploadedPath as its image path, and success is reported to
            // IdentityStatusNotifier. A null result shows a retry toast and reports an error.
            public void handleResult(final DrivingLicenseBean result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                });
                if (result != null) {
                    result.setImagePath(uploadedPath);
                    drivingLicense = result;
                    Log.e(TAG, result.toString());
                    IdentityStatusNotifier.notifyStatus(activity, IdentityStatusEnum.DRIVING_LICENCE_OCR_SUCCESS);
                } else {
                    Log.e(TAG, "IDCardResult is null ---------------------------");
                    if (activity != null && !activity.isFinishing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.makeToast(activity, "识别失败，请重试");
                            }
                        });
                    }
                    IdentityStatusNotifier.notifyStatus(activity, IdentityStatusEnum.DRIVING_LICENCE_OCR_ERROR);
                }
            }

            @Override
            public void onError(OCRError error) {
                // An OCR error leaves drivingLicense as it was, so the uploaded image path set
                // earlier is kept. Progress is dismissed and the toast is shown only while the
                // activity is still alive, but the error status is always reported.
                Log.e(TAG, "IDCardResult OCRError error : " + error);
                if (activity != null && !activity.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            ToastUtils.makeToast(activity, "识别失败，请重试");
                        }
                    });
                }
                IdentityStatusNotifier.notifyStatus(activity, IdentityStatusEnum.DRIVING_LICENCE_OCR_ERROR);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Saves the ID card beans under the same class-name keys that onCreate and
        // onRestoreInstanceState read. drivingLicense and uploadedPath are not saved.
        super.onSaveInstanceState(outState, outPersistentState);
        Log.e(TAG, "onSaveInstanceState");
        if (outState != null) {
            outState.putParcelable(IDCardFrontBean.class.getSimpleName(), idCardFront);
            outState.putParcelable(IDCardBackBean.class.getSimpleName(), idCardBack);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate and reads the same keys from the same bundle, so the restored beans
        // are assigned a second time with the same values.
        super.onRestoreInstanceState(savedInstanceState);
        Log.e(TAG, "onRestoreInstanceState");
        if (savedInstanceState != null) {
            idCardFront = savedInstanceState.getParcelable(IDCardFrontBean.class.getSimpleName());
            idCardBack = savedInstanceState.getParcelable(IDCardBackBean.class.getSimpleName());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Adds nothing to the default configuration handling.
        super.onConfigurationChanged(newConfig);
    }
}

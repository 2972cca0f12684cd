/*
 * Drives capture of both sides of an identity card. The user taps a side and picks a source in a
 * dialog, and the camera writes a photo to a fixed file. The photo is compressed in place and
 * uploaded through the OcrManager uploader; on success the returned remote path is stored and the
 * image goes to the Baidu OCR SDK for field extraction. Recognised fields fill a front bean and a
 * back bean, which both action buttons pass to IdCardAuthenticationSureActivity, while results
 * under request codes 4097 and 4098 deliver ready beans that are uploaded without recognition. The
 * confirm button turns on once both sides have an uploaded path, and a message on the
 * REFRESH_UI_FINISH key closes the screen.
 */
package qhzc.zendalia.com.ocrlibrary.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import zendalia.com.qhzc.auth.bean.IDCardBackBean;
import com.baidu.ocr.ui.bean.IDCardFrontBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;
import com.megvii.livenesslib.bean.IdentityStatusEnum;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.umeng.Statistics;

import qhzc.zendalia.com.event2.MainThreadListener;
import qhzc.zendalia.com.event2.ListenerRegistry;
import qhzc.zendalia.com.dialog.PhotoSourceDialog;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;
import qhzc.zendalia.com.ocrlibrary.R;
import zendalia.com.qhzc.auth.util.ImageFiles;
import qhzc.zendalia.com.ocrlibrary.bean.OcrSourceEnum;
import qhzc.zendalia.com.ocrlibrary.OcrManager;
import zendalia.com.qhzc.auth.ocr.BaiduOcrNetwork;
import qhzc.zendalia.com.ocrlibrary.callback.OcrCallback;
import com.ocrlibrary.util.IdentityStatusNotifier;

/**
 * Implements TitleView.OnclickListener so back and right-text clicks in the title bar arrive in
 * onTitleClick; dialog and toast updates made from the OCR callbacks are posted with
 * runOnUiThread.
 */
public class IdCardAuthenticationActivity extends OcrBaseActivity implements TitleView.OnclickListener {

    private Button ocrButton;
    private Button inputButton;
    private TextView otherAuthView;
    private RelativeLayout frontLayout;
    private RelativeLayout backLayout;
    private ImageView frontImage;
    private ImageView backImage;
    private TextView frontText;
    private TextView backText;
    /**
     * Camera output file for the front side; it is assigned only when the source dialog reports a
     * choice, then read again in onActivityResult for compression, upload and recognition.
     */
    private File frontImageFile;
    private File backImageFile;
    protected ProgressDialog progressDialog;
    /**
     * Remote path returned by a successful front upload; together with backImageUrl it gates the
     * confirm button, and it replaces the bean's local image path.
     */
    private String frontImageUrl;
    private String backImageUrl;
    /**
     * Alias of this, used as the context inside anonymous listeners and callbacks and checked with
     * isFinishing before UI work.
     */
    private Activity activity;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private MainThreadListener finishListener;
    /**
     * Start as empty beans so the buttons always have something to pass; they are replaced whole
     * by results under 4097/4098 or filled field by field in recognizeIdCard.
     */
    private IDCardFrontBean frontBean = new IDCardFrontBean();
    private IDCardBackBean backBean = new IDCardBackBean();
    private SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");//识别结果中的日期格式
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//转换后的日期格式

    /**
     * Request codes for the two camera captures, which onActivityResult routes to separate
     * branches.
     */
    private static final int REQUEST_CODE_FRONT = 0x2001;
    private static final int REQUEST_CODE_BACK = 0x2002;

    private static final String TAG = IdCardAuthenticationActivity.class.getSimpleName();

    @Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and initViews must run before
        // initListeners, because the listeners are attached to the fields it assigns.
        setContentView(getLayoutId());
        activity = this;
        initViews();
        initListeners();
        initOcr();
        // Any message posted under REFRESH_UI_FINISH closes this screen; its key and value are
        // ignored.
        ListenerRegistry.getInstance().register(finishListener = new MainThreadListener() {
            @Override
            public void handleMessage(String key, byte[] value) {
                finish();
            }
        },"REFRESH_UI_FINISH");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the stored instance so the registry stops calling finish on this destroyed
        // activity.
        ListenerRegistry.getInstance().unregister(finishListener);
    }

    /**
     * Protected so a subclass can supply another layout; that layout still has to contain every
     * view id looked up in initViews.
     */
    protected int getLayoutId() {
        return R.layout.activity_id_authtication;
    }

    protected void initOcr() {
        // Runs from onCreate, ahead of any recognition that a user tap can start.
        BaiduOcrNetwork.init(getApplication());
    }

    protected void initListeners() {
        // Both buttons open the same confirmation screen with the current beans; only the type
        // extra differs, 1 from the OCR button and 2 from the input button, so the receiving
        // screen can tell them apart.
        ocrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tracked tap records a named event through Statistics before it acts.
                Statistics.INSTANCE.userCenterEvent(activity,"auth_sure_idinfo");
                Intent intent = new Intent(activity, IdCardAuthenticationSureActivity.class);
                // The beans are keyed by their classes' simple names, the same keys
                // onActivityResult reads back for 4097 and 4098 results.
                intent.putExtra(IDCardFrontBean.class.getSimpleName(),frontBean);
                intent.putExtra(IDCardBackBean.class.getSimpleName(),backBean);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        inputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics.INSTANCE.userCenterEvent(activity,"auth_input_idinfo");
                Intent intent = new Intent(activity, IdCardAuthenticationSureActivity.class);
                intent.putExtra(IDCardFrontBean.class.getSimpleName(),frontBean);
                intent.putExtra(IDCardBackBean.class.getSimpleName(),backBean);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        otherAuthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, OtherIdAuthenticationActivity.class));
            }
        });
        frontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics.INSTANCE.userCenterEvent(activity,"auth_ocrfron_id");
                // Once a choice is made, the camera starts with REQUEST_CODE_FRONT and writes to a
                // fixed file name, so a new front capture overwrites the previous one.
                PhotoSourceDialog.show(activity, 3, new PhotoSourceDialog.PhotoSourceCallback() {
                    @Override
                    public void onSelected(int requestCode) {
                        // The File is created before the intent starts so the same object is
                        // available when the result arrives.
                        frontImageFile = ImageFiles.getImageFile("idcard_front.jpg");
                        Uri uri = Uri.fromFile(frontImageFile);
                        //启动照相界面
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra("orientation", 90);
                        // EXTRA_OUTPUT makes the camera app write the full photo to this file
                        // instead of returning a thumbnail in the result data, which is why the
                        // result branch reads the file and not data.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, REQUEST_CODE_FRONT);
                    }
                });
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics.INSTANCE.userCenterEvent(activity,"auth_ocrback_id");
                // Mirrors the front flow, with the back file name and REQUEST_CODE_BACK.
                PhotoSourceDialog.show(activity, 3, new PhotoSourceDialog.PhotoSourceCallback() {
                    @Override
                    public void onSelected(int requestCode) {
                        backImageFile = ImageFiles.getImageFile("idcard_back.jpg");
                        Uri uri = Uri.fromFile(backImageFile);
                        //启动照相界面
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra("orientation", 90);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, REQUEST_CODE_BACK);
                    }
                });
            }
        });

    }

    protected void initViews() {
        TitleView mTitleView = (TitleView) findViewById(R.id.titleView_id_auth);
        initTitleBar(mTitleView);
        // The right title text appears and receives clicks only when the flow came from the
        // USER_HEADER source; otherwise it is hidden.
        if (OcrManager.getInstance().getSource() == OcrSourceEnum.USER_HEADER) {//右上角显示跳过
            mTitleView.setTitleRight("跳过");
            mTitleView.setOnClickLisener(this);
        } else {
            mTitleView.setTitleRightGone();
        }
        ocrButton = (Button) findViewById(R.id.bn_go_ocr);
        inputButton = (Button) findViewById(R.id.bn_type_infamation);
        otherAuthView = (TextView) findViewById(R.id.tv_other_auth);
        // Both alternative entry points are made visible here whatever the layout's defaults are.
        inputButton.setVisibility(View.VISIBLE);
        otherAuthView.setVisibility(View.VISIBLE);
        frontLayout = (RelativeLayout) findViewById(R.id.rl_idcard_front);
        backLayout = (RelativeLayout) findViewById(R.id.rl_idcard_back);
        frontImage = (ImageView) findViewById(R.id.iv_idcard_front);
        backImage = (ImageView) findViewById(R.id.iv_idcard_back);
        frontText = (TextView) findViewById(R.id.tv_idcard_front);
        backText = (TextView) findViewById(R.id.tv_idcard_back);
        // Each hint is built as HTML so the side name after the prompt renders bold in the #0099EB
        // colour.
        StringBuffer frontText_html = new StringBuffer();
        frontText_html.append("<font>点击识别身份证");
        frontText_html.append("<font><B>" + "<font color='#0099EB' >" + "正面照片" + "</font>");
        frontText.setText(Html.fromHtml(frontText_html.toString()));
        StringBuffer backText_html = new StringBuffer();
        backText_html.append("<font>点击识别身份证");
        backText_html.append("<font><B>" + "<font color='#0099EB' >" + "反面照片" + "</font>");
        backText.setText(Html.fromHtml(backText_html.toString()));


        //进度对话框
        progressDialog = new ProgressDialog(this);
    }

    /**
     * Shows the dialog with a generic loading message, used while a bean delivered under 4097/4098
     * is uploaded.
     */
    public void showLoading() {
        showProgressDialog("努力加载中。。");
    }

    /**
     * Does nothing when the activity is gone or the text is empty. The work is posted to the UI
     * thread, and if a dialog is already showing the call does nothing, so a later message does
     * not replace one still on screen.
     */
    public void showProgressDialog(final String text) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(text)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialog != null && !progressDialog.isShowing() && !isFinishing()){
                    progressDialog.setMessage(text);
                    progressDialog.setCanceledOnTouchOutside(false);
                    // Back can cancel the dialog, but a touch outside it cannot.
                    progressDialog.setCancelable(true);
                    // Any exception from show is printed and swallowed, so a failed dialog does
                    // not stop the upload or recognition flow.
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
     * Mirrors showProgressDialog: it is posted to the UI thread and dismisses only a dialog that
     * is showing, so every callback path can call it even when nothing is shown.
     */
    public void dismissProgressDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialog != null && progressDialog.isShowing() && !isFinishing()){
                    progressDialog.dismiss();
                }
            }
        });

    }

    /**
     * Sets the title and routes title clicks to onTitleClick; initViews may set the same listener
     * again for the right text.
     */
    private void initTitleBar(TitleView mTitleView) {
        mTitleView.setTitle("身份信息完善");
        mTitleView.setOnClickLisener(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // There are four result kinds: 4097 and 4098 carry a ready bean in the intent, while
        // REQUEST_CODE_FRONT and REQUEST_CODE_BACK follow a camera capture into the fixed files.
        switch (requestCode) {
            case 4097:
                if(resultCode == RESULT_OK){
                    // The whole front bean is replaced by the returned one, which may be null; in
                    // that case updateConfirmEnabled returns early and the null check below skips
                    // the upload.
                    frontBean = data.getParcelableExtra(IDCardFrontBean.class.getSimpleName());
                    // Called before the upload, so it can only enable the button from paths
                    // uploaded earlier.
                    updateConfirmEnabled();
                    if(frontBean != null && !TextUtils.isEmpty(frontBean.getImgPath())) {
                        frontImage.setVisibility(View.VISIBLE);
                        frontText.setVisibility(View.GONE);
                        showLoading();
                        OcrManager.getInstance().getUploader().uploadLocalPicture(activity, frontBean.getImgPath(), new OcrCallback<String>() {
                            @Override
                            public void onSuccess(String path) {
                                Log.e(TAG, "uploadLocalPicture  onResponse");
                                dismissProgressDialog();
                                frontImageUrl = path;
                                // Glide loads the local file, not the returned path; the
                                // time-based signature and the skipped memory cache make it decode
                                // the file again instead of showing a cached image.
                                Glide.with(((Activity) activity)).load(new File(frontBean.getImgPath())).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).skipMemoryCache(true).into(frontImage);
                                // The bean's image path switches from the local file to the remote
                                // path only after the load above, which still needs the local
                                // path.
                                frontBean.setImgPath(frontImageUrl);
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                Log.e(TAG, "uploadLocalPicture  onErrorResponse");
                                dismissProgressDialog();
                                ToastUtils.makeToast(activity, errorMsg);
                            }

                            @Override
                            public void onError() {
                                Log.e(TAG, "uploadLocalPicture  onErrorNetwork");
                                dismissProgressDialog();
                                ToastUtils.makeToast(activity, "上传图片失败");
                            }
                        });
                    }
                }
                break;
            // Same steps as the 4097 branch, applied to the back bean.
            case 4098:
                if(resultCode == RESULT_OK){
                    backBean = data.getParcelableExtra(IDCardBackBean.class.getSimpleName());
                    updateConfirmEnabled();
                    if(backBean != null && !TextUtils.isEmpty(backBean.getImgPath())) {
                        backImage.setVisibility(View.VISIBLE);
                        backText.setVisibility(View.GONE);
                        showLoading();
                        OcrManager.getInstance().getUploader().uploadLocalPicture(activity, backBean.getImgPath(), new OcrCallback<String>() {
                            @Override
                            public void onSuccess(String path) {
                                Log.e(TAG, "uploadLocalPicture  onResponse");
                                backImageUrl = path;
                                dismissProgressDialog();
                                Glide.with(((Activity) activity)).load(new File(backBean.getImgPath())).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).skipMemoryCache(true).into(backImage);
                                backBean.setImgPath(backImageUrl);
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                Log.e(TAG, "uploadLocalPicture  onErrorResponse");
                                dismissProgressDialog();
                                ToastUtils.makeToast(activity, errorMsg);
                            }

                            @Override
                            public void onError() {
                                dismissProgressDialog();
                                ToastUtils.makeToast(activity, "上传图片失败");
                            }
                        });
                    }
                }
                break;
            case REQUEST_CODE_FRONT: {
                //身份证正面
                if (RESULT_OK == resultCode) {
                    // The camera wrote to frontImageFile, which is compressed in place (same
                    // source and destination path) before upload, so both the upload and the later
                    // recognition use the compressed file.
                    frontImage.setVisibility(View.VISIBLE);
                    frontText.setVisibility(View.GONE);
                    //压缩
                    ImageCompressor.compressFile(frontImageFile.getAbsolutePath(), frontImageFile.getAbsolutePath());
                    // Without an uploader the screen closes, and break leaves the whole switch,
                    // skipping the upload.
                    if (OcrManager.getInstance().getUploader() == null) {
                        ToastUtils.makeToast(activity, "退出app重试！");
                        finish();
                        break;
                    }
                    //上传图片
                    showProgressDialog("正在上传图片。。");
                    // On success the steps run in order: store the path, update the button, show
                    // the preview, then recognise, so recognition only runs for an image that was
                    // uploaded.
                    OcrManager.getInstance().getUploader().uploadLocalPicture(activity, frontImageFile.getAbsolutePath(), new OcrCallback<String>() {
                        @Override
                        public void onSuccess(String path) {
                            Log.e(TAG, "uploadLocalPicture  onResponse");
                            dismissProgressDialog();
                            frontImageUrl = path;
                            updateConfirmEnabled();
                            Glide.with(((Activity) activity)).load(frontImageFile).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).skipMemoryCache(true).into(frontImage);
                            // From here the bean holds the remote path, while recognition still
                            // reads the local file.
                            frontBean.setImgPath(frontImageUrl);
                            recognizeIdCard("front", frontImageFile.getAbsolutePath());

                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            Log.e(TAG, "uploadLocalPicture  onErrorResponse");
                            dismissProgressDialog();
                            ToastUtils.makeToast(activity, errorMsg);
                            // Server-reported failures are also reported as IDCARD_UPLOAD_ERROR;
                            // the onError path below only shows a toast.
                            IdentityStatusNotifier.report(activity, IdentityStatusEnum.IDCARD_UPLOAD_ERROR);
                        }

                        @Override
                        public void onError() {
                            Log.e(TAG, "uploadLocalPicture  onErrorNetwork");
                            dismissProgressDialog();
                            ToastUtils.makeToast(activity, "上传图片失败");
                        }
                    });

                }
                break;
            }
            case REQUEST_CODE_BACK: {
                //身份证反面
                if (RESULT_OK == resultCode) {
                    // Back side: same steps as the front branch, using backImageFile and the side
                    // "back".
                    backImage.setVisibility(View.VISIBLE);
                    backText.setVisibility(View.GONE);
                    //压缩
                    ImageCompressor.compressFile(backImageFile.getAbsolutePath(), backImageFile.getAbsolutePath());
                    if (OcrManager.getInstance().getUploader() == null) {
                        ToastUtils.makeToast(activity, "退出app重试！");
                        finish();
                        break;
                    }
                    //上传图片
                    showProgressDialog("正在上传图片。。");
                    OcrManager.getInstance().getUploader().uploadLocalPicture(activity, backImageFile.getAbsolutePath(), new OcrCallback<String>() {
                        @Override
                        public void onSuccess(String path) {
                            Log.e(TAG, "uploadLocalPicture  onResponse");
                            backImageUrl = path;
                            dismissProgressDialog();
                            updateConfirmEnabled();
                            Glide.with(((Activity) activity)).load(backImageFile).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).skipMemoryCache(true).into(backImage);
                            backBean.setImgPath(backImageUrl);
                            recognizeIdCard("back", backImageFile.getAbsolutePath());
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            Log.e(TAG, "uploadLocalPicture  onErrorResponse");
                            dismissProgressDialog();
                            ToastUtils.makeToast(activity, errorMsg);
                            IdentityStatusNotifier.report(activity, IdentityStatusEnum.IDCARD_UPLOAD_ERROR);

                        }

                        @Override
                        public void onError() {
                            dismissProgressDialog();
                            ToastUtils.makeToast(activity, "上传图片失败");
                        }
                    });


                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Enables the OCR confirm button once both sides have an uploaded path; it never disables it.
     * Example: after the front upload only frontImageUrl is set, so nothing changes; when the back
     * upload succeeds both strings are non-empty and the button turns on.
     */
    private void updateConfirmEnabled(){
        if(backBean == null || frontBean == null){
            return;
        }
        if(!TextUtils.isEmpty(frontImageUrl) && !TextUtils.isEmpty(backImageUrl)){
            ocrButton.setEnabled(true);
        }
    }

    @Override
    public void onTitleClick(int id) {
        // Back in the title bar closes the screen.
        if (id == R.id.head_back) {//返回监听
            finish();
        } else if (id == R.id.tv_title_right) {//右上角文字监听
            // The right text launches whatever activity answers this action in the default
            // category; if none does, the exception is printed and the screen still finishes.
            Intent intent = new Intent();
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setAction("zendalia.com.zc.AsynSelfInformationActivity");
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    /**
     * Sends the local image to the Baidu OCR SDK with side "front" or "back" and direction
     * detection on, then fills the matching bean. Missing fields become empty strings, dates are
     * reformatted, and the outcome is reported through IdentityStatusNotifier as a success or
     * error for that side.
     */
    private void recognizeIdCard(final String side, String imageFile) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(imageFile));
        // 设置身份证正反面
        param.setIdCardSide(side);
        // 设置方向检测
        param.setDetectDirection(true);
        showProgressDialog("正在识别。。");
        OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // UI work from this callback goes through runOnUiThread and is skipped when the
                // activity is finishing.
                if (activity != null && !activity.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                        }
                    });
                }
                if (result != null) {
                    Intent intent = new Intent();
                    if ("front".equals(side)) {
                        if (frontBean == null) {
                            frontBean = new IDCardFrontBean();
                        }
                        // Re-applies the uploaded remote path, so the bean keeps it even if it was
                        // just created here.
                        frontBean.setImgPath(frontImageUrl);
                        frontBean.setDirection(result.getDirection());
                        frontBean.setWordsResultNumber(result.getWordsResultNumber());
                        frontBean.setName(result.getName() == null ? "" : result.getName().getWords());
                        frontBean.setIdNumber(result.getIdNumber() == null ? "" : result.getIdNumber().getWords());
                        frontBean.setAddress(result.getAddress() == null ? "" : result.getAddress().getWords());
                        // Dates come back as eight compact digits in year-month-day order and are
                        // rewritten with dashes after the year and month; text that fails to parse
                        // leaves the field empty. SimpleDateFormat is lenient by default, so an
                        // out-of-range month or day rolls over instead of failing.
                        if (result.getBirthday() != null && !TextUtils.isEmpty(result.getBirthday().getWords())) {
                            String birthday = result.getBirthday().getWords();
                            try {
                                Date parseDate = compactDateFormat.parse(birthday);
                                frontBean.setBirthday(dateFormat.format(parseDate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                                frontBean.setBirthday("");
                            }
                        } else {
                            frontBean.setBirthday("");
                        }
                        frontBean.setEthnic(result.getEthnic() == null ? "" : result.getEthnic().getWords());
                        frontBean.setGender(result.getGender() == null ? "" : result.getGender().getWords());
                        Log.e(TAG, "mIDCardFrontBean = " + frontBean.toString());
                        IdentityStatusNotifier.report(activity, IdentityStatusEnum.IDCARD_OCR_FRONT_SUCCESS);
                    } else if ("back".equals(side)) {
                        if (backBean == null) {
                            backBean = new IDCardBackBean();
                        }
                        backBean.setImgPath(backImageUrl);
                        backBean.setDirection(result.getDirection());
                        backBean.setWordsResultNumber(result.getWordsResultNumber());
                        // Issue and expiry dates go through the same conversion, and any text that
                        // does not parse is stored as empty.
                        if (result.getSignDate() != null && !TextUtils.isEmpty(result.getSignDate().getWords())) {
                            String signDate = result.getSignDate().getWords();
                            try {
                                Date parseDate = compactDateFormat.parse(signDate);
                                backBean.setSignDate(dateFormat.format(parseDate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                                backBean.setSignDate("");
                            }
                        } else {
                            backBean.setSignDate("");
                        }
                        if (result.getExpiryDate() != null && !TextUtils.isEmpty(result.getExpiryDate().getWords())) {
                            String expiryDate = result.getExpiryDate().getWords();
                            try {
                                Date parseDate = compactDateFormat.parse(expiryDate);
                                backBean.setExpiryDate(dateFormat.format(parseDate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                                backBean.setExpiryDate("");
                            }
                        } else {
                            backBean.setExpiryDate("");
                        }
                        backBean.setIssueAuthority(result.getIssueAuthority() == null ? "" : result.getIssueAuthority().getWords());
                        Log.e(TAG, "mIDCardBackBean = " + backBean.toString());
                        IdentityStatusNotifier.report(activity, IdentityStatusEnum.IDCARD_OCR_BACK_SUCCESS);
                    }
                } else {
                    // A null result counts as a recognition failure for the side requested.
                    Log.e("", "IDCardResult is null ---------------------------");
                    if (activity != null && !activity.isFinishing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.makeToast(activity, "识别失败，请重试");
                            }
                        });
                    }
                    // Any side value other than "front" is reported as a back error.
                    IdentityStatusNotifier.report(activity, "front".equals(side) ? IdentityStatusEnum.IDCARD_OCR_FRONT_ERROR : IdentityStatusEnum.IDCARD_OCR_BACK_ERROR);
                }
            }

            @Override
            public void onError(OCRError error) {
                // An SDK error shows a toast and dismisses the dialog together on the UI thread,
                // then reports the error for that side.
                Log.e(TAG, "IDCardResult OCRError error : " + error);
                if (activity != null && !activity.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.makeToast(activity, "识别失败，请重试");
                            dismissProgressDialog();
                        }
                    });
                }
                IdentityStatusNotifier.report(activity, "front".equals(side) ? IdentityStatusEnum.IDCARD_OCR_FRONT_ERROR : IdentityStatusEnum.IDCARD_OCR_BACK_ERROR);
            }
        });
    }

    /**
     * Instead of restoring, the screen closes, because this class writes none of its files, paths
     * or beans into the saved state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.e(TAG,"onSaveInstanceState");
        finish();
    }

    /**
     * Only logs; nothing is added to either bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        Log.e(TAG,"onSaveInstanceState");
    }
}

/*
 * Lets a car owner set the front and back pictures and the validity date of a driving license on a
 * CarAdjustReq passed in by the caller, then returns the edited request as the activity result.
 * Each picture is picked from the album or taken with the camera, compressed into a
 * per-request-code file and uploaded, and the response's URL and read key update frontPic or
 * backPic. The request's license list keeps the pictures as they were on entry until commit, so
 * findPicByDetail can compare read keys against it to decide which server files are stale. On
 * commit the replaced originals are deleted; on leaving, the newly uploaded pictures are deleted.
 * Request codes 1 and 10 mean the front side, 2 and 11 the back side, everywhere in the class.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.Manifest;
import org.aspectj.lang.JoinPoint;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.util.PrefsCache;
import cn.com.gallelia.fszl.util.RoundedBitmapTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.umeng.Statistics;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import qhzc.zendalia.com.model.CarAdjustPicBean;
import qhzc.zendalia.com.model.CarAdjustReq;
import qhzc.zendalia.com.model.QueryTpcCarOwnerInfoByUmNoResp;
import qhzc.zendalia.com.model.ReturnCarPicBean;
import qhzc.zendalia.com.mylibrary.imageutil.CompressCallbackAdapter;
import qhzc.zendalia.com.mylibrary.imageutil.CompressTask;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;
import net.LoggingResultCallback;
import app.util.AppConstants;
import app.util.LoadingDialog;
import app.util.MiscUtils;
import app.util.NetworkUtils;
import qhzc.zendalia.com.widget.ActionSheetDialog;
import qhzc.zendalia.com.widget.TitleBar;
import qhzc.zendalia.com.widget.YearMonthDayDialog;
import qhzc.zendalia.com.widget.YearMonthDayView;

/**
 * 车主上传行驶证信息界面
 **/

public class MasterUploadDrivingLicenseActivity extends BaseActivity {

    //关于图片参数
    private static final String debugTag = "PIC_DEBUG_LICENSE";
    /**
     * Camera request code for the front side; the back side uses it plus one, so the camera codes
     * are 1 and 2 and the album codes are 10 and 11, and none of the four collide.
     */
    private static int takePhotoRequestCode = 1;
    private static int photoAlbumRequestCode = 10;
    //控件
    private TitleBar titleBar;
    private ImageView frontImage;//正面图片
    private ImageView backImage;//反面图片
    private TextView validityText;//有效期
    private Button commitButton;
    //上传的图片
    private CarAdjustPicBean frontPic;
    /**
     * frontPic and backPic are the working pictures for each side: null until loaded from the
     * request or uploaded, and commit refuses to proceed while either is null.
     */
    private CarAdjustPicBean backPic;
    //选择器对话框
    private YearMonthDayDialog validityDialog;

    /**
     * Request handed in by the caller and handed back on commit; its license list is left at its
     * entry state until saveResult rewrites it, which the stale-picture checks depend on.
     */
    private CarAdjustReq adjustReq;
    private QueryTpcCarOwnerInfoByUmNoResp ownerInfo;
    /**
     * When true the page only displays the data: initData disables both images and the date and
     * hides the commit button.
     */
    private boolean onlySee;

    /**
     * The extra keys must match the ones initData reads; any exception while starting is
     * swallowed, so the caller gets no result in that case.
     */
    public static void start(Activity activity, CarAdjustReq carAdjustReq,
                             QueryTpcCarOwnerInfoByUmNoResp ownerInfo, boolean onlySee, int requestCode) {
        try {
            Intent intent = new Intent(activity, MasterUploadDrivingLicenseActivity.class);
            intent.putExtra("carAdjustReq", carAdjustReq);
            intent.putExtra("master_car_owner_info", ownerInfo);
            intent.putExtra("isOnlySee", onlySee);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    /**
     * Creates the picture directory on demand; for example code 2 gives PIC_DIR +
     * "driving_license_2.jpg", so a second shot or pick for the same code overwrites the earlier
     * file.
     */
    public static String getImagePath(int requestCode) {
        File f = new File(AppConstants.PIC_DIR);
        if (!f.exists()) {
            f.mkdirs();
        }
        return AppConstants.PIC_DIR + "driving_license_" + requestCode + ".jpg";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_upload_driving_license;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        frontImage = (ImageView) findViewById(R.id.iv_driving_license_a);
        backImage = (ImageView) findViewById(R.id.iv_driving_license_b);
        validityText = (TextView) findViewById(R.id.tv_driving_license_validity);
        commitButton = (Button) findViewById(R.id.btn_commit);
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initListener() {
        titleBar.setOnClickListener((view) -> onBackClick(view));
        frontImage.setOnClickListener((view) -> showFrontSheet(view));
        backImage.setOnClickListener((view) -> showBackSheet(view));
        validityText.setOnClickListener((view) -> showValidityPicker(view));
        commitButton.setOnClickListener(this::onCommitClick);
    }

    /**
     * Leaving by the back control first deletes pictures uploaded in this session that are not the
     * originals, then finishes without a result.
     */
    private void onBackClick(View view) {
        if (view.getId() == R.id.title_bar_back) {
            deleteStalePictures(false);
            finish();
        }
    }

    private void showFrontSheet(View view) {
        new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .setTitle("设置行驶证图片")
                .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, this::albumFront)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, this::cameraFront)
                .show();
    }

    /**
     * The sheet position is ignored; each item has its own handler that picks the request code for
     * its side.
     */
    private void albumFront(int position) {
        photoAlbum(photoAlbumRequestCode);
    }

    private void cameraFront(int position) {
        takePhoto(takePhotoRequestCode);
    }

    private void showBackSheet(View view) {
        new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .setTitle("设置行驶证图片")
                .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, this::albumBack)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, this::cameraBack)
                .show();
    }

    private void albumBack(int position) {
        // Album code for the back side, 10 + 1 = 11.
        photoAlbum(photoAlbumRequestCode + 1);
    }

    private void cameraBack(int position) {
        takePhoto(takePhotoRequestCode + 1);
    }

    /**
     * The dialog is built once and reused, so the initial selection is read from the text only on
     * the first open; the year range runs from the current year to 31 years later.
     */
    private void showValidityPicker(View view) {
        if (null == validityDialog) {
            YearMonthDayDialog.Builder builder = new YearMonthDayDialog.Builder(activity)
                    .setRange(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.YEAR) + 31)
                    .setOnDateListener(new YearMonthDayView.OnDateSelectListener() {
                        @Override
                        public void onConfirm(YearMonthDayView yearMonthDayView, String year, String month, String day) {
                            // If the view passes "2030", "05" and "01", the text becomes
                            // "2030-05-01" and the request stores "2030-05-01 00:00:00".
                            String result = year + "-" + month + "-" + day;
                            validityText.setText(result);
                            adjustReq.setLicenseValidityTimeStr(result + " 00:00:00");
                        }

                        @Override
                        public void onClose(YearMonthDayView yearMonthDayView) {

                        }
                    });
            // Parsing the shown date is best effort: text without two dashes throws and is
            // ignored, leaving the dialog at its default selection.
            try {
                String text = validityText.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    String[] split = text.split("-");
                    builder.setSelectedDate(split[0], split[1], split[2]);
                }
            } catch (Exception e) {
                //do nothing
            }
            validityDialog = builder.build();
        }
        validityDialog.show();
    }

    private void onCommitClick(View view) {
        validateAndCommit();
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // adjustReq is dereferenced right away, so callers must always pass one; the pictures are
        // deep copies so later edits to frontPic or backPic leave the list's originals unchanged
        // for comparison.
        adjustReq = getIntent().getParcelableExtra("carAdjustReq");
        ownerInfo = getIntent().getParcelableExtra("master_car_owner_info");
        onlySee = getIntent().getBooleanExtra("isOnlySee", false);
        //显示
        if (adjustReq.getLicenseList() != null && adjustReq.getLicenseList().size() > 0) {
            for (CarAdjustPicBean carAdjustPicBean : adjustReq.getLicenseList()) {
                if (TextUtils.equals(carAdjustPicBean.getDetail(), "F")) {//主页
                    frontPic = MiscUtils.deepCopy(carAdjustPicBean);
                    loadImage(frontImage, carAdjustPicBean.getFileUrl());
                } else if (TextUtils.equals(carAdjustPicBean.getDetail(), "S")) {//副页
                    backPic = MiscUtils.deepCopy(carAdjustPicBean);
                    loadImage(backImage, carAdjustPicBean.getFileUrl());
                }
            }
        }
        if (!TextUtils.isEmpty(adjustReq.getLicenseValidityTimeStr())) {
            // Keeps the first ten characters, the "yyyy-MM-dd" part of a stored value such as
            // "2030-05-01 00:00:00"; a stored string shorter than ten characters would throw here.
            validityText.setText(adjustReq.getLicenseValidityTimeStr().substring(0, 10));
        }
        //仅仅查看页面
        if (onlySee) {
            frontImage.setEnabled(false);
            backImage.setEnabled(false);
            validityText.setEnabled(false);
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            commitButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key discards this session's uploads the same way as the title bar back
        // control.
        deleteStalePictures(false);
        super.onBackPressed();
    }

    /**
     * Checks run front, back, then date, and stop at the first missing one with a toast;
     * deleteStalePictures(true) both removes replaced originals and saves the result.
     */
    private void validateAndCommit() {
        if (null == frontPic) {
            ToastUtils.makeToast(activity, "请先上传行驶证首页");
            return;
        }
        if (null == backPic) {
            ToastUtils.makeToast(activity, "请先上传行驶证副页");
            return;
        }
        if (TextUtils.isEmpty(validityText.getText().toString().trim())) {
            ToastUtils.makeToast(activity, "请先选择行驶证有效期");
            return;
        }
        deleteStalePictures(true);
    }

    /**
     * Rewrites the license list in place, or creates it, so it holds exactly the front then the
     * back picture.
     */
    private void saveResult() {
        //行驶证图片
        List<CarAdjustPicBean> list = adjustReq.getLicenseList();
        if (null == list) {
            list = new ArrayList<>();
            adjustReq.setLicenseList(list);
        } else {
            list.clear();
        }
        list.add(frontPic);
        list.add(backPic);
        //统计埋点
        if (TextUtils.isEmpty(adjustReq.getCarId()) && TextUtils.isEmpty(adjustReq.getCarAdjustNo())) {
            HashMap<String, String> properties = new HashMap<>(1);
            properties.put("type", "行驶证");
            Statistics.INSTANCE.appExperienceEvent(activity, "CarOwner_AddCar", properties);
        }

        //缓存
        if (TextUtils.isEmpty(adjustReq.getCarAdjustNo())) {
            // Only requests without an adjust number are cached; ownerInfo is dereferenced here,
            // so it must be non-null whenever that is the case.
            PrefsCache.saveMasterCarInfo(this, adjustReq, ownerInfo.getCarOwnerId());
        }
        //回传给上一个界面
        setResult(RESULT_OK, new Intent().putExtra("carAdjustReq", adjustReq));
        finish();
    }

    //删除已经上传但不再使用的文件
    private void deleteStalePictures(boolean needRefreshUI) {
        //主页
        CarAdjustPicBean picBeanF = findPicByDetail(true);
        //副页
        CarAdjustPicBean picBeanB = findPicByDetail(false);
        // Compares each side's current read key with the original's: on commit the original key is
        // deleted when it differs, on leaving the current key is deleted when there is no original
        // or it differs. Example: original "a", uploaded "b" gives delete "a" on commit and "b" on
        // back; if both are "a", nothing is deleted.
        List<String> list = new ArrayList<>();
        Context context = this;
        if (null != frontPic && !TextUtils.isEmpty(frontPic.localReadKey)) {
            if (needRefreshUI) {//是点击提交按钮
                if (null != picBeanF && !TextUtils.isEmpty(picBeanF.localReadKey) &&
                        !TextUtils.equals(picBeanF.localReadKey, frontPic.localReadKey)) {
                    list.add(picBeanF.localReadKey);
                }
            } else {//点击取消按钮
                if (null == picBeanF || !TextUtils.equals(picBeanF.localReadKey, frontPic.localReadKey)) {
                    list.add(frontPic.localReadKey);
                }
            }
        }
        if (null != backPic && !TextUtils.isEmpty(backPic.localReadKey)) {
            if (needRefreshUI) {
                if (null != picBeanB && !TextUtils.isEmpty(picBeanB.localReadKey) &&
                        !TextUtils.equals(picBeanB.localReadKey, backPic.localReadKey)) {
                    list.add(picBeanB.localReadKey);
                }
            } else {
                if (null == picBeanB || !TextUtils.equals(picBeanB.localReadKey, backPic.localReadKey)) {
                    list.add(backPic.localReadKey);
                }
            }
        }
        // Saving happens before the early returns, so a commit does not depend on there being
        // files to delete or on the network; the delete request is still sent after saveResult has
        // called finish.
        if (needRefreshUI) {
            saveResult();
        }
        if (list.size() == 0) {
            return;
        }
        // Without a network the stale files are simply left on the server; nothing retries later.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        // The user type "PH" matches the one sent with uploads.
        MiscUtils.getApiService().deleteFiles(this, "PH", list, null, new LoggingResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                super.onSuccess(result);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * 相册
     */
    @Permission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void photoAlbum(int requestCode) {
        // Runs behind the @Permission aspect, which reaches this body through startAlbumIntent
        // once storage permissions are granted.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * 拍照
     */
    @Permission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    private void takePhoto(int requestCode) {
        try {
            // The camera writes straight to the request code's file; from Android N a FileProvider
            // URI with the package name plus ".fileProvider" as authority is used, plus a read
            // grant, while older versions get a plain file URI.
            File tmpFile = new File(getImagePath(requestCode));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileProvider", tmpFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
            }
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // Any failure while building or starting the camera intent is reported as a permission
            // problem.
            ToastUtils.toast(this, "请在设置中打开相机和读写权限！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera returns without touching the current pictures.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Album codes need the picked URI resolved to a file path; camera codes already know their
        // output file.
        if (requestCode != takePhotoRequestCode && requestCode != takePhotoRequestCode + 1) {
            String path = getPathFromIntent(data);
            if (TextUtils.isEmpty(path)) {
                ToastUtils.toast(this, "图片没找到");
                return;
            }
            compressAndUpload(path, requestCode);
        } else {
            compressAndUpload(getImagePath(requestCode), requestCode);
        }
    }

    /**
     * Reads the DATA column of the picked content URI; when the resolver gives no cursor the URI's
     * own path is used, and any exception, or missing data, yields null, which the caller reports
     * as picture not found.
     */
    private String getPathFromIntent(Intent data) {
        try {
            if (data != null && data.getData() != null) {
                Uri selectedImage = data.getData();
                Cursor cursor = getContentResolver().query(
                        selectedImage, null, null, null, null);
                if (null == cursor) {
                    return selectedImage.getPath();
                } else {
                    try {
                        cursor.moveToFirst();
                        return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    } finally {
                        cursor.close();
                    }
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private void compressAndUpload(String path, int requestCode) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        LoadingDialog.showLoadingCancelable(this, false);
        // The compressed image is written to the file of this request code, so a file picked from
        // the album is left as it was.
        final String outPath = getImagePath(requestCode);
        ImageCompressor.execute(new CompressTask(path, outPath, new CompressCallbackAdapter() {
            @Override
            public void onComplete() {
                super.onComplete();
                File file = new File(outPath);
                if (file.exists()) {
                    String delReadKey = null;
                    // Picks the old read key to delete together with the upload: the side's
                    // current key only when it is not the original, so originals survive until
                    // commit. Example: original "a", then "b" uploaded, then another upload sends
                    // "b" for deletion.
                    if (requestCode == takePhotoRequestCode || requestCode == photoAlbumRequestCode) {
                        if (null != frontPic && !TextUtils.isEmpty(frontPic.localReadKey)) {
                            CarAdjustPicBean picBeanF = findPicByDetail(true);
                            if (null == picBeanF || !TextUtils.equals(picBeanF.localReadKey, frontPic.localReadKey)) {
                                delReadKey = frontPic.localReadKey;
                            }
                        }
                    } else if (requestCode == takePhotoRequestCode + 1 || requestCode == photoAlbumRequestCode + 1) {
                        if (null != backPic && !TextUtils.isEmpty(backPic.localReadKey)) {
                            CarAdjustPicBean picBeanB = findPicByDetail(false);
                            if (null == picBeanB || !TextUtils.equals(picBeanB.localReadKey, backPic.localReadKey)) {
                                delReadKey = backPic.localReadKey;
                            }
                        }
                    }
                    uploadPicture(requestCode, file, delReadKey);
                } else {
                    // If compression produced no file, the loading dialog is closed here because
                    // no upload will close it.
                    ToastUtils.toast(activity, "未选中需要上传的文件");
                    LoadingDialog.dismissLoading();
                }
            }
        }));
    }

    /**
     * Sends a multipart upload of the compressed file with the "internet" and "userType" fields;
     * the quote marks in the file key put a filename into the part header name.
     */
    private void uploadPicture(int requestCode, File file, String oldReadKey) {
        Map<String, RequestBody> params = new HashMap<>();
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        params.put("_file1\"; filename=\"" + file.getName(), requestFile);
        params.put("internet", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "1"));
        params.put("userType", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "PH"));
        //上传时一并删除旧图片
        ServiceGateway gateway = ActivityRouter.getService();
        if (gateway != null && !TextUtils.isEmpty(oldReadKey)) {
            // The delete field is the old key, "&", and the gateway's MD5 of that key; it is left
            // out when the gateway is null or there is no old key.
            String delKeyMD5 = oldReadKey + "&" + gateway.getMd5(oldReadKey);
            params.put("delReadKeys", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), delKeyMD5));
        }

        MiscUtils.getApiService().uploadFiles(this, params, null, new LoggingResultCallback<ReturnCarPicBean>() {
            @Override
            public void onSuccess(ReturnCarPicBean result) {
                super.onSuccess(result);
                try {
                    // The request code chooses which side to update; a failure while updating
                    // shows a toast, and the loading dialog is closed in every case by the finally
                    // block.
                    if (requestCode == takePhotoRequestCode || requestCode == photoAlbumRequestCode) {
                        loadImage(frontImage, result.getUrl());
                        setPicFromResult(true, result);
                    } else if (requestCode == takePhotoRequestCode + 1 || requestCode == photoAlbumRequestCode + 1) {
                        loadImage(backImage, result.getUrl());
                        setPicFromResult(false, result);
                    }
                } catch (Exception e) {
                    ToastUtils.toast(activity, "添加图片失败");
                } finally {
                    LoadingDialog.dismissLoading();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                LoadingDialog.dismissLoading();
                // Upload failures leave frontPic and backPic unchanged and show the server's
                // message.
                ToastUtils.toastLong(activity, errorMessage);
            }
        });
    }

    /**
     * Center-crops then rounds the corners with radius 14; load errors are ignored and leave the
     * view as it was.
     */
    private void loadImage(ImageView imageView, String url) {
        try {
            Glide.with(activity)
                    .load(url)
                    .asBitmap().transform(new CenterCrop(activity), new RoundedBitmapTransformation(activity, 14))
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * A side with no picture yet gets a new bean of type "CA" with detail "F" or "S"; an existing
     * bean keeps its other fields and only takes the new URL and read key.
     */
    private void setPicFromResult(boolean isFrontPic, ReturnCarPicBean returnCarPicBean) {
        if (isFrontPic) {
            if (null == frontPic) {
                frontPic = new CarAdjustPicBean();
                frontPic.setType("CA");
                frontPic.setDetail("F");
            }
            frontPic.setFileUrl(returnCarPicBean.getUrl());
            frontPic.localReadKey = returnCarPicBean.getReadKey();
        } else {
            if (null == backPic) {
                backPic = new CarAdjustPicBean();
                backPic.setType("CA");
                backPic.setDetail("S");
            }
            backPic.setFileUrl(returnCarPicBean.getUrl());
            backPic.localReadKey = returnCarPicBean.getReadKey();
        }
    }

    //detail值为"F"(主页)或者“S”(副页)
    private CarAdjustPicBean findPicByDetail(boolean isFrontPic) {
        // Searches the request's list, that is the entry-time originals, not frontPic or backPic;
        // the first match wins, and null is returned when the list is null or has no such side.
        if (null != adjustReq.getLicenseList()) {
            for (CarAdjustPicBean carAdjustPicBean : adjustReq.getLicenseList()) {
                if (isFrontPic && TextUtils.equals(carAdjustPicBean.getDetail(), "F") ||
                        (!isFrontPic && TextUtils.equals(carAdjustPicBean.getDetail(), "S"))) {
                    return carAdjustPicBean;
                }
            }
        }
        return null;
    }

    /** The body of photoAlbum as MasterUploadDrivingLicenseAlbumClosure runs it (the permission aspect's proceed). */
    static void startAlbumIntent(MasterUploadDrivingLicenseActivity target, int code, JoinPoint joinPoint) {
        target.photoAlbum(code);
    }

    /** The body of takePhoto as MasterUploadDrivingLicenseCameraClosure runs it (the permission aspect's proceed). */
    static void startCameraIntent(MasterUploadDrivingLicenseActivity target, int code, JoinPoint joinPoint) {
        target.takePhoto(code);
    }
}

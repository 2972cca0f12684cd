/*
 * Lets a car owner attach one compulsory-insurance photo and one commercial-insurance photo, an
 * insurer name and start and end dates to a CarAdjustReq received by intent, then returns the
 * edited request as the activity result. Each photo comes from the album or the camera. It is
 * compressed to a file named after its request code and uploaded, and the returned URL and read
 * key go into compulsoryPic or commercialPic, which start from the first entries of the request's
 * lists. Confirmed dates are written straight into the request, but the pictures and the company
 * name reach it only on commit. cleanUpPictures chooses which uploaded files the server should
 * delete: the replaced originals on commit, or this screen's own uploads when leaving without
 * committing. Request codes 1 and 10 select the compulsory picture, and 2 and 11 select the
 * commercial one.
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
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import qhzc.zendalia.com.mylibrary.imageutil.CompressCallbackAdapter;
import qhzc.zendalia.com.mylibrary.imageutil.CompressTask;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;
import qhzc.zendalia.com.model.CarAdjustPicBean;
import qhzc.zendalia.com.model.CarAdjustReq;
import qhzc.zendalia.com.model.QueryTpcCarOwnerInfoByUmNoResp;
import qhzc.zendalia.com.model.ReturnCarPicBean;
import net.LoggingResultCallback;
import app.util.AppConstants;
import app.util.DateUtils;
import app.util.LoadingDialog;
import app.util.MiscUtils;
import app.util.NetworkUtils;
import qhzc.zendalia.com.widget.ActionSheetDialog;
import qhzc.zendalia.com.widget.TitleBar;
import qhzc.zendalia.com.widget.YearMonthDayDialog;
import qhzc.zendalia.com.widget.YearMonthDayView;

/**
 * 车主端-上传保险单
 */
public class MasterUploadInsuranceActivity extends BaseActivity {
    private static final String debugTag = "PIC_DEBUG_INSURANCE";

    private TitleBar titleBar;
    private ImageView compulsoryImage;
    private TextView compulsoryStartText;
    private TextView compulsoryEndText;
    private ImageView commercialImage;
    private EditText commercialCompanyInput;
    private TextView commercialStartText;
    private TextView commercialEndText;
    private Button commitButton;

    /**
     * The request being edited. Confirmed dates are written into it at once, while the picture
     * lists and the company name are written only after validateInput passes.
     */
    private CarAdjustReq request;
    private QueryTpcCarOwnerInfoByUmNoResp carOwnerResp;
    /**
     * When true, initData disables every input and hides the commit button, so the screen is
     * view-only.
     */
    private boolean onlySee;
    /**
     * Working picture for each policy. If its localReadKey equals the key of the request's first
     * list entry, the picture is unchanged; a different key means it was uploaded on this screen.
     */
    private CarAdjustPicBean compulsoryPic;
    private CarAdjustPicBean commercialPic;

    /**
     * Keys that tell a DateFieldClickListener which request setter a confirmed date goes to. They
     * are constant strings so they can serve as switch labels.
     */
    private final static String compulsoryStartKey = "cp_s";
    private final static String compulsoryEndKey = "cp_e";
    private final static String commercialStartKey = "cm_s";
    private final static String commercialEndKey = "cm_e";

    /**
     * The commercial picture uses each code plus one, so the four codes are 1, 2, 10 and 11. Album
     * codes must not equal camera codes, or onActivityResult would read an album pick as a camera
     * shot.
     */
    private static int takePhotoRequestCode;
    private static int photoAlbumRequestCode;

    static {
        takePhotoRequestCode = 1;
        photoAlbumRequestCode = 10;
    }

    /**
     * The extra keys must match those read in initData. Any exception while launching is
     * swallowed, so a failed launch silently opens nothing.
     */
    public static void start(Activity activity, CarAdjustReq request, QueryTpcCarOwnerInfoByUmNoResp carInfo,
                             boolean onlySee, int requestCode) {
        try {
            Intent intent = new Intent(activity, MasterUploadInsuranceActivity.class);
            intent.putExtra("carAdjustReq", request)
                    .putExtra("master_car_owner_info", carInfo)
                    .putExtra("isOnlySee", onlySee);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Creates PIC_DIR if it is missing and returns a fixed file for the code. For example, code 1
     * gives PIC_DIR + "insurance_1.jpg", and a second shot with the same code overwrites that
     * file.
     */
    public static String getImagePath(int requestCode) {
        File file = new File(AppConstants.PIC_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return AppConstants.PIC_DIR + "insurance_" + requestCode + ".jpg";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_upload_insurance;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        compulsoryImage = findViewById(R.id.iv_compulsory_insurance);
        compulsoryStartText = findViewById(R.id.tv_compulsory_start_time);
        compulsoryEndText = findViewById(R.id.tv_compulsory_end_time);
        commercialImage = findViewById(R.id.iv_commercial_insurance);
        commercialCompanyInput = findViewById(R.id.et_commercial_company);
        commercialStartText = findViewById(R.id.tv_commercial_start_time);
        commercialEndText = findViewById(R.id.tv_commercial_end_time);
        commitButton = findViewById(R.id.btn_commit);
    }

    @Override
    protected void initListener() {
        // The back arrow discards this screen's uploads before closing, as onBackPressed does.
        titleBar.setOnClickListener(v -> {
            if (v.getId() == R.id.title_bar_back) {
                cleanUpPictures(false);
                finish();
            }
        });

        // Compulsory picture: the album uses code 10 and the camera uses code 1.
        compulsoryImage.setOnClickListener(v -> new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle("设置交强险保单图片")
                .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, which -> {
                    photoAlbum(photoAlbumRequestCode);
                })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, which -> {
                    takePhoto(takePhotoRequestCode);
                })
                .show());

        // Commercial picture: the album uses code 11 and the camera uses code 2. The codes are the
        // compulsory ones plus one, and later methods route on those values.
        commercialImage.setOnClickListener(v -> new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle("设置商业险保单图片")
                .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, which -> {
                    photoAlbum(photoAlbumRequestCode + 1);
                })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, which -> {
                    takePhoto(takePhotoRequestCode + 1);
                })
                .show());

        compulsoryStartText.setOnClickListener(new DateFieldClickListener(compulsoryStartText, compulsoryStartKey));
        compulsoryEndText.setOnClickListener(new DateFieldClickListener(compulsoryEndText, compulsoryEndKey));
        commercialStartText.setOnClickListener(new DateFieldClickListener(commercialStartText, commercialStartKey));
        commercialEndText.setOnClickListener(new DateFieldClickListener(commercialEndText, commercialEndKey));

        // Commit only validates. When every check passes, validateInput calls
        // cleanUpPictures(true), which submits the result.
        commitButton.setOnClickListener(v -> validateInput());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Later code dereferences request with no null check, so every caller must supply this
        // extra.
        request = intent.getParcelableExtra("carAdjustReq");
        carOwnerResp = intent.getParcelableExtra("master_car_owner_info");
        onlySee = intent.getBooleanExtra("isOnlySee", false);
        // setCompulsoryResult changes compulsoryPic in place. The read-key comparisons in
        // cleanUpPictures and processPickedImage can detect a new upload only if compulsoryPic is
        // a separate object from this list entry.
        CarAdjustPicBean picJQX = getFirstCompulsoryPic();
        if (picJQX != null) {
            compulsoryPic = MiscUtils.deepCopy(picJQX);
            loadImage(compulsoryImage, picJQX.getFileUrl());
        }
        // Keeps the first ten characters, the date part of a stored "year-month-day 00:00:00"
        // value. A non-empty value shorter than ten characters would throw
        // StringIndexOutOfBoundsException.
        if (!TextUtils.isEmpty(request.getCompulsoryStartDateStr())) {
            compulsoryStartText.setText(request.getCompulsoryStartDateStr().substring(0, 10));
        }
        if (!TextUtils.isEmpty(request.getCompulsoryEndDateStr())) {
            compulsoryEndText.setText(request.getCompulsoryEndDateStr().substring(0, 10));
        }

        CarAdjustPicBean picSYX = getFirstCommercialPic();
        if (picSYX != null) {
            commercialPic = MiscUtils.deepCopy(picSYX);
            loadImage(commercialImage, picSYX.getFileUrl());
        }
        if (!TextUtils.isEmpty(request.getCommercialCompany())) {
            commercialCompanyInput.setText(request.getCommercialCompany());
        }
        if (!TextUtils.isEmpty(request.getCommercialStartDateStr())) {
            commercialStartText.setText(request.getCommercialStartDateStr().substring(0, 10));
        }
        if (!TextUtils.isEmpty(request.getCommercialEndDateStr())) {
            commercialEndText.setText(request.getCommercialEndDateStr().substring(0, 10));
        }

        // Read-only mode. INVISIBLE hides the commit button but keeps its space in the layout.
        if (onlySee) {
            compulsoryImage.setEnabled(false);
            compulsoryStartText.setEnabled(false);
            compulsoryEndText.setEnabled(false);
            commercialImage.setEnabled(false);
            commercialCompanyInput.setEnabled(false);
            commercialStartText.setEnabled(false);
            commercialEndText.setEnabled(false);
            commitButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // Leaving without committing asks the server to delete pictures uploaded on this screen.
        cleanUpPictures(false);
        super.onBackPressed();
    }

    /**
     * Opens a year-month-day dialog for one date field. The confirmed date goes into the request
     * field chosen by fieldKey, and the view shows only the date.
     */
    @SuppressLint("SetTextI18n")
    class DateFieldClickListener implements View.OnClickListener {

        private TextView textView;
        private String fieldKey;
        private Calendar calendar;

        public DateFieldClickListener(@NonNull TextView textView, @NonNull String fieldKey) {
            this.textView = textView;
            this.fieldKey = fieldKey;
            this.calendar = Calendar.getInstance();
        }

        @Override
        public void onClick(View view) {
            // The selectable years run from five before the current year to five after it, eleven
            // years in all.
            YearMonthDayDialog.Builder dialog = new YearMonthDayDialog.Builder(activity)
                    .setRange(Calendar.getInstance().get(Calendar.YEAR) - 5, Calendar.getInstance().get(Calendar.YEAR) + 5)
                    .setOnDateListener(new YearMonthDayView.OnDateSelectListener() {
                        @Override
                        public void onConfirm(YearMonthDayView view, String year, String month, String day) {
                            StringBuilder str = new StringBuilder();
                            str.append(year).append("-").append(month).append("-").append(day);
                            // The request stores the date with a midnight time, while the text
                            // view shows only the date. initData's substring recovers the date
                            // part when the screen is reopened.
                            StringBuilder strStart = new StringBuilder(str).append(" 00:00:00");
                            // A key not listed here updates only the text view, never the request.
                            switch (fieldKey) {
                                case compulsoryStartKey:
                                    request.setCompulsoryStartDateStr(strStart.toString());
                                    break;
                                case compulsoryEndKey:
                                    request.setCompulsoryEndDateStr(strStart.toString());
                                    break;
                                case commercialStartKey:
                                    request.setCommercialStartDateStr(strStart.toString());
                                    break;
                                case commercialEndKey:
                                    request.setCommercialEndDateStr(strStart.toString());
                                default:
                                    break;
                            }
                            textView.setText(str.toString());
                        }

                        @Override
                        public void onClose(YearMonthDayView view) {

                        }
                    });
            // Preselects the shown date. This relies on the text having at least three '-'
            // separated parts, as in the year-month-day text this listener writes.
            if (!TextUtils.isEmpty(textView.getText().toString())) {
                String[] split = textView.getText().toString().split("-");
                dialog.setSelectedDate(split[0], split[1], split[2]);
            }
            dialog.show();
        }
    }

    /**
     * Checks each field in screen order and stops at the first failure with a toast. When
     * everything passes, it stores the company name and lets cleanUpPictures(true) submit.
     */
    private void validateInput() {
        if (compulsoryPic == null) {
            ToastUtils.makeToast(activity, "请先上传交强险保单");
            return;
        }
        if (TextUtils.isEmpty(compulsoryStartText.getText().toString().trim())) {
            ToastUtils.makeToast(activity, "请先选择交强险起保时间");
            return;
        }
        if (TextUtils.isEmpty(compulsoryEndText.getText().toString().trim())) {
            ToastUtils.makeToast(activity, "请先选择交强险止保时间");
            return;
        }
        // Dates are compared as timestamps parsed from the shown text. A start strictly after the
        // end is rejected; the same day for both is allowed.
        if (DateUtils.parseTimestamp(compulsoryStartText.getText().toString().trim(), DateUtils.DATE_FORMAT) >
                DateUtils.parseTimestamp(compulsoryEndText.getText().toString().trim(), DateUtils.DATE_FORMAT)) {
            ToastUtils.makeToast(activity, "交强险的起保时间不能大于止保时间");
            return;
        }

        if (commercialPic == null) {
            ToastUtils.makeToast(activity, "请先上传商业险保单");
            return;
        }
        String commercialCompany = commercialCompanyInput.getText().toString().trim();
        if (TextUtils.isEmpty(commercialCompany)) {
            ToastUtils.makeToast(activity, "请先填写商业保险公司");
            return;
        }
        if (TextUtils.isEmpty(commercialStartText.getText().toString().trim())) {
            ToastUtils.makeToast(activity, "请先选择商业险起保时间");
            return;
        }
        if (TextUtils.isEmpty(commercialEndText.getText().toString().trim())) {
            ToastUtils.makeToast(activity, "请先选择商业险止保时间");
            return;
        }
        if (DateUtils.parseTimestamp(commercialStartText.getText().toString().trim(), DateUtils.DATE_FORMAT) >
                DateUtils.parseTimestamp(commercialEndText.getText().toString().trim(), DateUtils.DATE_FORMAT)) {
            ToastUtils.makeToast(activity, "商业险的起保时间不能大于止保时间");
            return;
        }
        // The company name is written only here, so a name typed before a failed check never
        // reaches the request.
        request.setCommercialCompany(commercialCompany);
        cleanUpPictures(true);
    }

    /**
     * Replaces the content of each picture list with the single working picture, reusing an
     * existing list or creating and attaching a new one.
     */
    private void submitResult() {

        List<CarAdjustPicBean> compulsoryList = request.getCompulsoryList();
        if (compulsoryList == null) {
            compulsoryList = new ArrayList<>();
            request.setCompulsoryList(compulsoryList);
        } else {
            compulsoryList.clear();
        }
        compulsoryList.add(compulsoryPic);

        List<CarAdjustPicBean> commercialList = request.getCommercialList();
        if (commercialList == null) {
            commercialList = new ArrayList<>();
            request.setCommercialList(commercialList);
        } else {
            commercialList.clear();
        }

        commercialList.add(commercialPic);

        // A request with neither a car id nor an adjust number counts as adding a new car, and
        // sends the "CarOwner_AddCar" analytics event.
        if (TextUtils.isEmpty(request.getCarId()) && TextUtils.isEmpty(request.getCarAdjustNo())) {
            HashMap<String, String> params = new HashMap<>(1);
            params.put("type", "交强险或商业险");
            Statistics.INSTANCE.appExperienceEvent(activity, "CarOwner_AddCar", params);
        }

        // Without an adjust number, the request is saved to the local cache under the owner's id,
        // so carOwnerResp must be non-null on this path.
        if (TextUtils.isEmpty(request.getCarAdjustNo())) {
            PrefsCache.saveMasterCarInfo(this, request, carOwnerResp.getCarOwnerId());
        }

        // Returns the edited request under the same extra key that start used.
        setResult(RESULT_OK, new Intent().putExtra("carAdjustReq", request));
        finish();
    }

    /**
     * On commit, collects the server's original read keys that a new upload replaced. Otherwise,
     * collects the keys of uploads made here that differ from the originals. Example: original key
     * A, new upload B; commit deletes A and back deletes B. With key A on both sides, nothing is
     * deleted.
     */
    private void cleanUpPictures(boolean byCommit) {
        // These must be read before submitResult, which refills the lists with the working
        // pictures; after that these calls would return the new pictures.
        CarAdjustPicBean compulsoryFromServer = getFirstCompulsoryPic();
        CarAdjustPicBean commercialFromServer = getFirstCommercialPic();
        List<String> readkeys = new ArrayList<>();
        if (compulsoryPic != null && !TextUtils.isEmpty(compulsoryPic.localReadKey)) {
            if (byCommit) {
                if (compulsoryFromServer != null && !TextUtils.isEmpty(compulsoryFromServer.localReadKey)) {
                    if (!TextUtils.equals(compulsoryFromServer.localReadKey, compulsoryPic.localReadKey)) {
                        readkeys.add(compulsoryFromServer.localReadKey);
                    }
                }
            } else {
                // With no original picture, any read key present is a fresh upload.
                if ((compulsoryFromServer == null) || (!TextUtils.equals(compulsoryFromServer.localReadKey, compulsoryPic.localReadKey))) {
                    readkeys.add(compulsoryPic.localReadKey);
                }
            }
        }

        if (commercialPic != null && !TextUtils.isEmpty(commercialPic.localReadKey)) {
            if (byCommit) {
                if (commercialFromServer != null && !TextUtils.isEmpty(commercialFromServer.localReadKey)) {
                    if (!TextUtils.equals(commercialFromServer.localReadKey, commercialPic.localReadKey)) {
                        readkeys.add(commercialFromServer.localReadKey);
                    }
                }
            } else {
                if ((commercialFromServer == null) || (!TextUtils.equals(commercialFromServer.localReadKey, commercialPic.localReadKey))) {
                    readkeys.add(commercialPic.localReadKey);
                }
            }
        }

        // submitResult finishes the activity before the delete request is sent. The keys are
        // already collected, so the deletion still uses the pre-commit originals.
        if (byCommit) {
            submitResult();
        }

        // With nothing to delete or no network, the method returns and the files stay on the
        // server.
        if (readkeys.size() == 0) return;
        if (!NetworkUtils.isNetworkAvailable((Context) this)) return;
        // Deletes as user type "PH". The callback only passes outcomes to LoggingResultCallback.
        MiscUtils.getApiService().deleteFiles(this, "PH", readkeys, null,
                new LoggingResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean deleted) {
                        super.onSuccess(deleted);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                    }
                });
    }

    @Permission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    private void photoAlbum(int requestCode) {
        Intent intent = new Intent();
        // 开启Pictures画面Type设定为image
        intent.setAction(Intent.ACTION_PICK);
        //取得相片后返回本画面
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    @Permission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA})
    private void takePhoto(int requestCode) {
        try {
            File file = new File(getImagePath(requestCode));
            //设置Action为拍照
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //将拍取的照片保存到指定URI（specified URI）
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // From Android N a file Uri cannot be shared with the camera app, so a
                // FileProvider content Uri is used. Its authority, package name plus
                // ".fileProvider", must match the provider declared in the manifest.
                Uri uri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileProvider", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                Uri uri = Uri.fromFile(file);
                //将拍取的照片保存到指定URI（specified URI）
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            //切换画面
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            ToastUtils.toast(this, "请在设置中打开相机和读写权限！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and shots are ignored. Any other OK request code is treated as an album
        // pick.
        if (resultCode == RESULT_OK) {
            // A camera result carries no data Uri; the image sits at the EXTRA_OUTPUT path, which
            // is rebuilt from the same code.
            if (requestCode == takePhotoRequestCode || requestCode == takePhotoRequestCode + 1) {
                String fileName = getImagePath(requestCode);
                processPickedImage(fileName, requestCode);
            } else {
                String filename = getPathFromIntent(data);
                if (TextUtils.isEmpty(filename)) {
                    ToastUtils.toast(this, "图片没找到");
                } else {
                    processPickedImage(filename, requestCode);
                }
            }
        }
    }

    /**
     * Resolves a picked Uri to a file path through the MediaStore DATA column, falling back to the
     * Uri's own path when the query gives no cursor. Any exception yields null, which
     * onActivityResult reports as not found.
     */
    private String getPathFromIntent(Intent data) {
        try {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                // Querying with a null projection returns every column, and DATA is then looked up
                // by name.
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                String path;
                if (cursor == null) {
                    path = uri.getPath();
                } else {
                    try {
                        cursor.moveToFirst();
                        int img_indexs = cursor.getColumnIndex(proj[0]);
                        path = cursor.getString(img_indexs);
                    } finally {
                        cursor.close();
                    }
                }
                return path;
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Compresses the picked image into getImagePath(requestCode) behind a non-cancelable loading
     * dialog that stays up until the upload ends. Album code 10 writes insurance_10.jpg, while
     * camera code 1 compresses insurance_1.jpg onto itself.
     */
    private void processPickedImage(String filePath, int requestCode) {
        if (TextUtils.isEmpty(filePath)) return;
        LoadingDialog.showLoadingCancelable(this, false);
        // 照片压缩-保存
        final String outPath = getImagePath(requestCode);
        ImageCompressor.execute(new CompressTask(filePath, outPath,
                new CompressCallbackAdapter() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        File file = new File(outPath);
                        // With no compressed output file, the method shows a toast and closes the
                        // dialog without uploading.
                        if (file.exists()) {
                            String existReadKey = null;
                            // If the current picture is an earlier upload from this screen, its
                            // key goes with the new upload for deletion, so repeated replacements
                            // leave only the latest. The server's original is kept until commit
                            // decides.
                            if (requestCode == takePhotoRequestCode || requestCode == photoAlbumRequestCode) {
                                if (compulsoryPic != null && !TextUtils.isEmpty(compulsoryPic.localReadKey)) {
                                    CarAdjustPicBean picFromServer = getFirstCompulsoryPic();
                                    if ((picFromServer == null) || (!TextUtils.equals(picFromServer.localReadKey, compulsoryPic.localReadKey))) {
                                        existReadKey = compulsoryPic.localReadKey;
                                    }
                                }
                            } else if (requestCode == takePhotoRequestCode + 1 || requestCode == photoAlbumRequestCode + 1) {
                                if (commercialPic != null && !TextUtils.isEmpty(commercialPic.localReadKey)) {
                                    CarAdjustPicBean picFromServer = getFirstCommercialPic();
                                    if ((picFromServer == null) || (!TextUtils.equals(picFromServer.localReadKey, commercialPic.localReadKey))) {
                                        existReadKey = commercialPic.localReadKey;
                                    }
                                }
                            }
                            uploadPicture(requestCode, file, existReadKey);
                        } else {
                            ToastUtils.toast(activity, "未选中需要上传的文件");
                            LoadingDialog.dismissLoading();
                        }
                    }
                }));
    }

    /**
     * Sends a multipart upload: the image file, "internet" set to "1", "userType" set to "PH", and
     * optionally the key of a file to delete.
     */
    private void uploadPicture(final int requestCode, File file, String oldReadKey) {
        Map<String, RequestBody> partMap = new HashMap<>();
        RequestBody body_file = RequestBody.
                create(MediaType.parse("image/*"), file);
        // The key closes the part name's quote and appends a filename attribute, so a layer that
        // writes the key as name="..." also sends the file's name.
        partMap.put("_file1\"; filename=\"" + file.getName(), body_file);
        partMap.put("internet", RequestBody.
                create(MediaType.parse("application/plain; charset=utf-8"), "1"));
        partMap.put("userType", RequestBody.
                create(MediaType.parse("application/plain; charset=utf-8"), "PH"));
        ServiceGateway service = ActivityRouter.getService();
        // The delete request is added only when the service gateway exists and an old key was
        // given. Its value is the key, "&", then the key's MD5 from the gateway.
        if ((service != null) && !TextUtils.isEmpty(oldReadKey)) {
            String sign = oldReadKey + "&" + service.getMd5(oldReadKey);
            partMap.put("delReadKeys", RequestBody.
                    create(MediaType.parse("application/plain; charset=utf-8"), sign));
        }

        MiscUtils
                .getApiService()
                .uploadFiles(this, partMap, null, new LoggingResultCallback<ReturnCarPicBean>() {
                    @Override
                    public void onSuccess(ReturnCarPicBean bean) {
                        super.onSuccess(bean);
                        try {
                            // Routes by request code to the matching image view and working
                            // picture. Any exception there shows a toast, and the loading dialog
                            // is closed in every case.
                            if (requestCode == takePhotoRequestCode || requestCode == photoAlbumRequestCode) {
                                loadImage(compulsoryImage, bean.getUrl());
                                setCompulsoryResult(bean);
                            } else if (requestCode == takePhotoRequestCode + 1 || requestCode == photoAlbumRequestCode + 1) {
                                loadImage(commercialImage, bean.getUrl());
                                setCommercialResult(bean);
                            }
                        } catch (Exception ex) {
                            ToastUtils.toast(activity, "添加图片失败");
                        } finally {
                            LoadingDialog.dismissLoading();
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        LoadingDialog.dismissLoading();
                        ToastUtils.toastLong(activity, msg);
                    }
                });
    }

    /**
     * Center-crops the image, then rounds its corners with radius 14. Any exception is swallowed,
     * leaving the view as it was.
     */
    private void loadImage(ImageView imageView, String url) {
        try {
            Glide.with(activity)
                    .load(url)
                    .asBitmap()
                    .transform(new CenterCrop(activity), new RoundedBitmapTransformation(activity, 14))
                    .into(imageView);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * On the first upload, creates a picture typed "JQX" with detail "JQXD", then stores the new
     * URL and read key. The changed key is what cleanUpPictures later compares against the
     * original.
     */
    private void setCompulsoryResult(ReturnCarPicBean bean) {
        if (compulsoryPic == null) {
            compulsoryPic = new CarAdjustPicBean();
            compulsoryPic.setType("JQX");
            compulsoryPic.setDetail("JQXD");
        }
        compulsoryPic.setFileUrl(bean.getUrl());
        compulsoryPic.localReadKey = bean.getReadKey();
    }

    /**
     * The commercial counterpart, typed "SYX" with detail "SYXD". The URL and read key are always
     * overwritten with the upload result.
     */
    private void setCommercialResult(ReturnCarPicBean bean) {
        if (commercialPic == null) {
            commercialPic = new CarAdjustPicBean();
            commercialPic.setType("SYX");
            commercialPic.setDetail("SYXD");
            commercialPic.setFileUrl(bean.getUrl());
            commercialPic.localReadKey = bean.getReadKey();
        }
        commercialPic.setFileUrl(bean.getUrl());
        commercialPic.localReadKey = bean.getReadKey();
    }


    /**
     * Returns the first entry, or null when the list is null or empty. Only first entries are read
     * or written anywhere in this class.
     */
    private CarAdjustPicBean getFirstCompulsoryPic() {
        List<CarAdjustPicBean> picList = request.getCompulsoryList();
        if (picList != null && picList.size() > 0) {
            return picList.get(0);
        } else {
            return null;
        }
    }

    private CarAdjustPicBean getFirstCommercialPic() {
        List<CarAdjustPicBean> picList = request.getCommercialList();
        if (picList != null && picList.size() > 0) {
            return picList.get(0);
        } else {
            return null;
        }
    }

    /** The body of photoAlbum as MasterUploadInsuranceAlbumClosure runs it (the permission aspect's proceed). */
    static void openAlbumIntent(MasterUploadInsuranceActivity target, int code, JoinPoint joinPoint) {
        // Opens the album picker on target with the given code, so the result comes back to
        // target's onActivityResult.
        target.photoAlbum(code);
    }

    /** The body of takePhoto as MasterUploadInsuranceCameraClosure runs it (the permission aspect's proceed). */
    static void launchCameraIntent(MasterUploadInsuranceActivity target, int code, JoinPoint joinPoint) {
        // Starts the camera on target with the given code, writing to that code's file from
        // getImagePath.
        target.takePhoto(code);
    }
}

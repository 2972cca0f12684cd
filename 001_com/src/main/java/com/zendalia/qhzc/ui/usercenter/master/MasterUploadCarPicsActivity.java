/*
 * Lets a user set five car photos (front at 45 degrees, body, head, trail and console), each taken
 * from the album or the camera, then crops each to 4:3, compresses it, uploads it and returns the
 * edited CarAdjustReq to the caller. A tap on a slot's image opens a source sheet. The album or
 * camera result arrives in onActivityResult and goes to cropImage, and the crop result flows
 * through processPicture, uploadPicture and updatePic into that slot's working picture field. The
 * request's car list keeps the entry pictures while the five fields hold the current ones, and
 * currentRequestCode remembers the slot across the crop round trip. Commit requires all five
 * pictures, asks the server to delete replaced originals and returns the request; leaving by back
 * asks it to delete pictures uploaded in this session.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.Manifest;
import org.aspectj.lang.JoinPoint;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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

import app.umeng.Statistics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import qhzc.zendalia.com.widget.MBottomSheetDialog;
import qhzc.zendalia.com.widget.TitleBar;

/**
 * Each slot is identified by a one-letter detail code (F, B, H, T, M), which ties together its
 * image view, its working picture field and its pair of request codes.
 */
public class MasterUploadCarPicsActivity extends BaseActivity {

    private TitleBar titleBar;
    private ImageView frontImage;
    private ImageView bodyImage;
    private ImageView headImage;
    private ImageView trailImage;
    private ImageView consoleImage;
    private TextView frontSampleText;
    private TextView bodySampleText;
    private TextView headSampleText;
    private TextView trailSampleText;
    private TextView consoleSampleText;
    private Button commitButton;

    /**
     * Owner record from the caller; only its car owner id is read, when caching a request that has
     * no adjust number yet.
     */
    private QueryTpcCarOwnerInfoByUmNoResp ownerInfoResp;
    /**
     * True when opened for viewing only: image taps are disabled and commit is hidden.
     */
    private boolean onlySee;
    /**
     * Camera or album code of the slot being edited. The crop result carries only
     * CROP_REQUEST_CODE, so this is how processPicture learns which slot the cropped file belongs
     * to; it is saved and restored across recreation.
     */
    private int currentRequestCode;
    /**
     * Working pictures per slot, null until loaded from the request or uploaded;
     * checkAllPicsUploaded requires all five, and saveCars writes them into the request in this
     * order.
     */
    private CarAdjustPicBean frontPic;
    private CarAdjustPicBean bodyPic;
    private CarAdjustPicBean headPic;
    private CarAdjustPicBean trailPic;
    private CarAdjustPicBean consolePic;
    /**
     * 裁剪图片请求码
     */
    private static final int CROP_REQUEST_CODE = 0x0a;
    /**
     * 拍照获取图片基础请求码
     */
    private static final int CAMERA_CODE_BASE = 0x3e8;
    /**
     * 从相册获取图片基础请求码
     */
    private static final int PICK_CODE_BASE = 0x7d0;
    private static final String DEBUG_CARS_TAG = "PIC_DEBUG_CARS";
    /**
     * Request from the caller. Its car list keeps the pictures as they were on entry until
     * saveCars replaces them, and getReadKeyToDelete and processPicture compare the working
     * pictures against it.
     */
    private CarAdjustReq carAdjustReq;

    /**
     * 打开上传照片界面
     *
     * @param activity   Activity上下文
     * @param carAdjust  车辆对象
     * @param ownerInfo  车主对象
     * @param onlySee    是否仅供查看
     * @param requestCode
     */
    public static void start(Activity activity, CarAdjustReq carAdjust,
                         QueryTpcCarOwnerInfoByUmNoResp ownerInfo,
                         boolean onlySee,
                         int requestCode) {
        // The extra keys here must match those read back in initData. Any exception from launching
        // is swallowed, so nothing opens and no result arrives.
        try {
            activity.startActivityForResult(
                    new Intent(activity, MasterUploadCarPicsActivity.class)
                            .putExtra("master_car_owner_info", ownerInfo)
                            .putExtra("carAdjustReq", carAdjust)
                            .putExtra("isOnlySee", onlySee),
                    requestCode);
        } catch (Exception ignored) {
        }
    }

    /**
     * 获取拍照后照片储存Path
     *
     * @return 储存Path
     */
    public static String getCarPicPath(int index) {
        // Creates the picture directory on first use. The name is appended straight to PIC_DIR, so
        // that constant must end with a separator; index 1000 gives car_pic_1000.jpg and crop
        // index 10 gives car_pic_10.jpg, so each camera slot and the crop output get distinct
        // files.
        File dir = new File(AppConstants.PIC_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return AppConstants.PIC_DIR + "car_pic_" + index + ".jpg";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Keeps the slot being edited, since the activity can be recreated while the camera or
            // crop app is in front; initData restores it.
            outState.putInt("currentRequestCode", currentRequestCode);
        } catch (Exception e) {

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_upload_car_pics;
    }

    @Override
    protected void initView() {
        // Layout columns do not follow slot order: the left column holds front, head and console,
        // and the right column holds body and trail.
        titleBar = findViewById(R.id.titleBar);
        frontImage = findViewById(R.id.iv_pic_left1);
        headImage = findViewById(R.id.iv_pic_left2);
        consoleImage = findViewById(R.id.iv_pic_left3);
        bodyImage = findViewById(R.id.iv_pic_right1);
        trailImage = findViewById(R.id.iv_pic_right2);
        frontSampleText = findViewById(R.id.tv_pic_left1_sample);
        headSampleText = findViewById(R.id.tv_pic_left2_sample);
        consoleSampleText = findViewById(R.id.tv_pic_left3_sample);
        bodySampleText = findViewById(R.id.tv_pic_right1_sample);
        trailSampleText = findViewById(R.id.tv_pic_right2_sample);
        commitButton = findViewById(R.id.btn_commit);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initListener() {
        titleBar.setOnClickListener(this::onTitleBarClick);
        // Slot offsets 0 to 4 here must line up with getTypeForRequestCode, which maps both codes
        // of offset 0 to F, 1 to B, 2 to H, 3 to T and 4 to M.
        frontImage.setOnClickListener(new PicSourceListener(CAMERA_CODE_BASE, PICK_CODE_BASE));
        bodyImage.setOnClickListener(new PicSourceListener(CAMERA_CODE_BASE + 1, PICK_CODE_BASE + 1));
        headImage.setOnClickListener(new PicSourceListener(CAMERA_CODE_BASE + 2, PICK_CODE_BASE + 2));
        trailImage.setOnClickListener(new PicSourceListener(CAMERA_CODE_BASE + 3, PICK_CODE_BASE + 3));
        consoleImage.setOnClickListener(new PicSourceListener(CAMERA_CODE_BASE + 4, PICK_CODE_BASE + 4));
        frontSampleText.setOnClickListener(sampleClickListener);
        headSampleText.setOnClickListener(sampleClickListener);
        consoleSampleText.setOnClickListener(sampleClickListener);
        bodySampleText.setOnClickListener(sampleClickListener);
        trailSampleText.setOnClickListener(sampleClickListener);
        commitButton.setOnClickListener(this::onCommitClick);
    }

    private void onTitleBarClick(View v) {
        // Acts only when the clicked view's id is title_bar_back. With false, submitPictures
        // requests deletion of pictures uploaded in this session that differ from the entry ones,
        // and no result is set before finishing.
        int id = v.getId();
        if (id == R.id.title_bar_back) {
            // 点击返回删除所有已上传的图片
            submitPictures(false);
            finish();
        }
    }

    private void onCommitClick(View v) {
        // Does not save directly; saving and finishing happen inside checkAllPicsUploaded, and
        // only when every slot has a picture.
        checkAllPicsUploaded();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Restores the slot code saved in onSaveInstanceState, so a crop result delivered after
        // recreation still reaches the right slot.
        if (savedInstanceState != null) {
            try {
                currentRequestCode = savedInstanceState.getInt("currentRequestCode");
            } catch (Exception e) {
            }
        }
        carAdjustReq = getIntent().getParcelableExtra("carAdjustReq");
        ownerInfoResp = getIntent().getParcelableExtra("master_car_owner_info");
        onlySee = getIntent().getBooleanExtra("isOnlySee", false);

        // Each picture already on the request seeds its slot: assignPicForType stores a working
        // picture and its URL is shown. Entries whose detail is not one of the five letters are
        // ignored by both lookups.
        if (carAdjustReq.getCarList() != null && carAdjustReq.getCarList().size() > 0) {
            for (CarAdjustPicBean pic : carAdjustReq.getCarList()) {
                assignPicForType(pic.getDetail());
                ImageView imgView = getImageViewForType(pic.getDetail());
                if (imgView != null) {
                    loadPicture(imgView, pic.getFileUrl());
                }
            }
        }
        // View-only mode disables the pickers and hides the sample links. The commit button is
        // made INVISIBLE rather than GONE, so it still takes up its space.
        if (onlySee) {
            frontImage.setEnabled(false);
            headImage.setEnabled(false);
            consoleImage.setEnabled(false);
            bodyImage.setEnabled(false);
            trailImage.setEnabled(false);
            frontSampleText.setVisibility(View.GONE);
            headSampleText.setVisibility(View.GONE);
            consoleSampleText.setVisibility(View.GONE);
            bodySampleText.setVisibility(View.GONE);
            trailSampleText.setVisibility(View.GONE);
            commitButton.setVisibility(View.INVISIBLE);
        } else {
            // Sample tags are only set in edit mode, which is the only mode where the sample texts
            // are visible and clickable.
            setSampleTags();
        }
    }

    private void setSampleTags() {
        // Each tag carries the sample drawable and caption that sampleClickListener shows.
        frontSampleText.setTag(new SampleTag(R.drawable.pub_sample_car_45_degree, "正面45度 示例照片"));
        bodySampleText.setTag(new SampleTag(R.drawable.pub_sample_car_body, "车身 示例照片"));
        headSampleText.setTag(new SampleTag(R.drawable.pub_sample_car_head, "车头 示例照片"));
        trailSampleText.setTag(new SampleTag(R.drawable.pub_sample_car_trail, "车尾 示例照片"));
        consoleSampleText.setTag(new SampleTag(R.drawable.pub_sample_car_console, "中控台 示例照片"));
    }

    @Override
    public void onBackPressed() {
        // 点击返回删除所有已上传的图片
        submitPictures(false);
        // The removal request is started before the default back handling; no result is set, so
        // the caller receives a cancel.
        super.onBackPressed();
    }

    private void checkAllPicsUploaded() {
        // Checks slots in a fixed order and stops at the first missing one, so each tap shows at
        // most one toast.
        if (frontPic == null) {
            ToastUtils.makeToast(activity, "请先上传正面45度照片");
            return;
        }
        if (bodyPic == null) {
            ToastUtils.makeToast(activity, "请先上传车身照片");
            return;
        }
        if (headPic == null) {
            ToastUtils.makeToast(activity, "请先上传车头照片");
            return;
        }
        if (trailPic == null) {
            ToastUtils.makeToast(activity, "请先上传车尾照片");
            return;
        }
        if (consolePic == null) {
            ToastUtils.makeToast(activity, "请先上传中控台照");
            return;
        }
        // 通知并清理多余照片
        submitPictures(true);
    }

    private List<String> collectLocalReadKeys(boolean onlyUnusedPic) {
        // Gathers, in slot order, the read key that getReadKeyToDelete picks for each working
        // picture and skips null or empty ones. The list therefore has at most five entries, and
        // it is empty when no slot changed.
        List<String> keyList = new ArrayList<>();
        String frontKey = getReadKeyToDelete(frontPic, onlyUnusedPic);
        if (!TextUtils.isEmpty(frontKey)) keyList.add(frontKey);
        String sideKey = getReadKeyToDelete(bodyPic, onlyUnusedPic);
        if (!TextUtils.isEmpty(sideKey)) keyList.add(sideKey);
        String backKey = getReadKeyToDelete(headPic, onlyUnusedPic);
        if (!TextUtils.isEmpty(backKey)) keyList.add(backKey);
        String leftFrontKey = getReadKeyToDelete(this.trailPic, onlyUnusedPic);
        if (!TextUtils.isEmpty(leftFrontKey)) keyList.add(leftFrontKey);
        String leftBackKey = getReadKeyToDelete(consolePic, onlyUnusedPic);
        if (!TextUtils.isEmpty(leftBackKey)) keyList.add(leftBackKey);
        return keyList;
    }

    private void saveCars() {
        // Replaces the request's pictures with the five working ones, in front, body, head, trail,
        // console order, reusing the existing list object when there is one. Afterwards the list
        // no longer holds the entry pictures, which is why submitPictures collects keys first.
        List<CarAdjustPicBean> pics = carAdjustReq.getCarList();
        if (pics == null) {
            pics = new ArrayList<>();
            carAdjustReq.setCarList(pics);
        } else {
            pics.clear();
        }
        pics.add(frontPic);
        pics.add(bodyPic);
        pics.add(headPic);
        pics.add(trailPic);
        pics.add(consolePic);
        // A request with neither a car id nor an adjust number counts as a new car and logs the
        // add-car statistics event with a one-entry map.
        if (TextUtils.isEmpty(carAdjustReq.getCarId()) && TextUtils.isEmpty(carAdjustReq.getCarAdjustNo())) {
            HashMap<String, String> map = new HashMap<>(1);
            map.put("type", "车辆照片");
            Statistics.INSTANCE.appExperienceEvent(activity, "CarOwner_AddCar", map);
        }
        // Without an adjust number, the request is also cached locally under the owner's car owner
        // id.
        if (TextUtils.isEmpty(carAdjustReq.getCarAdjustNo())) {
            PrefsCache.saveMasterCarInfo(this, carAdjustReq, ownerInfoResp.getCarOwnerId());
        }
        // The caller receives the updated request under the same extra key it passed in, and then
        // the activity finishes.
        Intent intent = new Intent().putExtra("carAdjustReq", carAdjustReq);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void submitPictures(final boolean onlyUnusePic) {
        // Keys must be collected before saveCars, because saveCars refills the request list with
        // the working pictures and every comparison would then match. With true it picks original
        // pictures that were replaced; with false it picks pictures uploaded now that the entry
        // list does not hold.
        final List<String> keyList = collectLocalReadKeys(onlyUnusePic);
        if (onlyUnusePic) saveCars();
        if (keyList.size() == 0) {//没有尝试删除照片
            return;
        }
        // Without a network the deletion is skipped silently. On commit the result has already
        // been set and finish requested, so the delete call is made as the screen closes.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        // Deletion is fire-and-forget: both callbacks only pass through to the logging base class,
        // so failures are never shown to the user.
        MiscUtils.getApiService().deleteFiles(this, "PH", keyList, null, new LoggingResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                super.onSuccess(response);
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
            }
        });
    }

    /**
     * 选择图片来源
     */
    class PicSourceListener implements View.OnClickListener {

        /**
         * Request codes for this slot: CAMERA_CODE_BASE or PICK_CODE_BASE plus the slot offset.
         */
        private int cameraRequestCode;
        private int albumRequestCode;

        public PicSourceListener(int cameraRequestCode, int albumRequestCode) {
            this.cameraRequestCode = cameraRequestCode;
            this.albumRequestCode = albumRequestCode;
        }

        @Override
        public void onClick(View v) {
            // Both sheet items ignore the clicked index and launch with this slot's own code.
            new ActionSheetDialog(v.getContext())
                    .builder()
                    .setCancelable(true).setCanceledOnTouchOutside(true)
                    .setTitle("设置图片")
                    .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, this::onAlbumSelected)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, this::onCameraSelected)
                    .show();
        }

        private void onAlbumSelected(int which) {
            photoAlbum(albumRequestCode);

        }

        private void onCameraSelected(int which) {
            takePhoto(cameraRequestCode);
        }
    }

    /**
     * 从相册选取图片
     *
     * @param code 相册请求码
     */
    @Permission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void photoAlbum(int code) {
        // The album result comes back under the album code; onActivityResult routes it through
        // getPathFromIntent and then cropping.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, code);
    }

    /**
     * 拍照
     *
     * @param code 请求码
     */
    @Permission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA})
    private void takePhoto(int code) {
        try {
            // 指定拍照存储位置的方式调起相机
            File file = new File(getCarPicPath(code));
            // The camera writes the full picture to car_pic_<code>.jpg, for example
            // car_pic_1001.jpg for the body slot, and onActivityResult reads it back from that
            // same path.
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // From Android N a file URI cannot be handed to another app, so a FileProvider content
            // URI under packageName + ".fileProvider" is used with a read grant; older versions
            // take the file URI directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                takePhotoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            startActivityForResult(takePhotoIntent, code);
        } catch (Exception e) {
            ToastUtils.toast(this, "请在设置中打开相机和读写权限！");
        }
    }

    /**
     * 处理回调消息
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped, leaving currentRequestCode and the slot
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Codes route as follows: 10 is the crop result, 1000 up to 1999 are camera codes, and
        // anything else is taken as an album result, which covers the five codes from 2000 up.
        if (requestCode == CROP_REQUEST_CODE) {//裁剪图片
            // The crop always writes car_pic_10.jpg; the slot comes from currentRequestCode, which
            // was set when the crop was launched.
            String path = getCarPicPath(requestCode);
            processPicture(path, currentRequestCode);
        } else if (requestCode >= CAMERA_CODE_BASE && requestCode < PICK_CODE_BASE) {//拍照获取图片
            cropImage(Uri.fromFile(new File(getCarPicPath(requestCode))));
            // Assigning after cropImage starts is harmless, since the crop result is delivered in
            // a later callback.
            currentRequestCode = requestCode;

        } else {
            currentRequestCode = requestCode;
            //相册获取图片
            String path = getPathFromIntent(data);
            // An empty path covers a missing intent, a failed query or a row without the data
            // column.
            if (TextUtils.isEmpty(path)) {
                ToastUtils.toast(this, "图片没找到");
            } else {
                cropImage(Uri.fromFile(new File(path)));
            }

        }

    }

    /**
     * Resolves the picked URI to a file path by reading the MediaStore data column of the first
     * row. When the resolver returns no cursor, the URI's own path is used, which suits file URIs;
     * any exception yields null.
     */
    private String getPathFromIntent(Intent data) {
        String imgPath = null;
        try {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor == null) {
                    imgPath = uri.getPath();
                } else {
                    try {
                        cursor.moveToFirst();
                        int id = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        imgPath = cursor.getString(id);
                    } finally {
                        // The cursor is closed even when reading the column throws.
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            imgPath = null; //参数不对等情况
        }
        return imgPath;
    }

    /**
     * 获取到照片地址后，按要求处理图片
     *
     * @param path        图片地址
     * @param requestCode 请求码
     */
    private void processPicture(final String path, final int requestCode) {
        // Compresses the cropped file in place, with the same path as source and destination,
        // under a loading dialog that uploadPicture or the missing-file branch later dismisses.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        LoadingDialog.showLoadingCancelable(this, false);
        ImageCompressor.execute(new CompressTask(path, path, new CompressCallbackAdapter() {
            @Override
            public void onComplete() {
                super.onComplete();
                File file = new File(path);
                // A missing file after compression means the crop produced nothing, since
                // cropImage deletes any earlier crop output before each crop.
                if (file.exists()) {
                    //old pic need deleted
                    String deleteReadKey = null;
                    // If the slot already holds a picture uploaded in this session (the slot had
                    // no entry, or its key differs from the entry's), that key is sent for
                    // deletion with the new upload. A key equal to the entry's is kept, since the
                    // request still refers to it until commit. Example: entry key a and earlier
                    // upload b; uploading again sends b for deletion and keeps a.
                    String type = getTypeForRequestCode(requestCode);
                    CarAdjustPicBean pic = getPicForType(type); //newly updated pic
                    if (pic != null && !TextUtils.isEmpty(pic.localReadKey)) {
                        CarAdjustPicBean preivousPic = findPicByDetail(type);
                        if (preivousPic == null || !TextUtils.equals(preivousPic.localReadKey, pic.localReadKey)) {
                            deleteReadKey = pic.localReadKey;
                        }
                    }
                    uploadPicture(requestCode, file, deleteReadKey);
                } else {
                    ToastUtils.toast(activity, "未选中需要上传的文件");
                    LoadingDialog.dismissLoading();
                }
            }
        }));
    }

    /**
     * 上传照片
     *
     * @param requestCode     请求码
     * @param file            文件
     * @param deleteReadKeyId 旧图id
     */
    private void uploadPicture(final int requestCode, File file, String deleteReadKeyId) {
        // Builds the multipart parts: the image, internet set to 1, userType PH and, when there is
        // an old key and the gateway service exists, delReadKeys.
        Map<String, RequestBody> map = new HashMap<>();
        RequestBody imageRequestBody = RequestBody.create(MediaType.parse("image/*"), file);
        // The map key holds the part name followed by a quoted filename clause built from the
        // file's name, which is car_pic_10.jpg for any cropped upload.
        map.put("_file1\"; filename=\"" + file.getName(), imageRequestBody);
        RequestBody internet = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "1");
        map.put("internet", internet);
        RequestBody userType = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "PH");
        map.put("userType", userType);
        ServiceGateway service = ActivityRouter.getService();
        if (service != null && !TextUtils.isEmpty(deleteReadKeyId)) {
            // The old key is sent as key, an ampersand, then the value of the gateway's getMd5 for
            // that key.
            String sign = service.getMd5(deleteReadKeyId);
            String deleteReadKeys = new StringBuilder().append(deleteReadKeyId).append("&").append(sign).toString();
            RequestBody deleteKeyBody = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), deleteReadKeys);
            map.put("delReadKeys", deleteKeyBody);
        }

        //msg 照片上传
        MiscUtils.getApiService().uploadFiles(this,
                map, null, new LoggingResultCallback<ReturnCarPicBean>() {

                    @Override
                    public void onSuccess(ReturnCarPicBean response) {
                        super.onSuccess(response);
                        try {
                            // The slot is recomputed from the captured request code, so the
                            // response updates the slot the picture was taken for even if
                            // currentRequestCode has changed since.
                            String type = getTypeForRequestCode(requestCode);
                            ImageView imgView = getImageViewForType(type);
                            updatePic(response, type);
                            if (imgView != null) {
                                loadPicture(imgView, response.getUrl());
                            }
                        } catch (Exception e) {
                            // Any failure while storing or showing the result is reported as a
                            // failed add; the loading dialog is dismissed in every case.
                            ToastUtils.toast(activity, "添加图片失败");
                        } finally {
                            LoadingDialog.dismissLoading();
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // On failure the slot keeps its previous picture, and the server message
                        // is shown.
                        super.onFailure(code, msg);
                        LoadingDialog.dismissLoading();
                        ToastUtils.toastLong(activity, msg);
                    }
                });
    }

    /**
     * 裁剪图片  产生的地址为：getCarPicPath(CROP_REQUEST_CODE)
     *
     * @param uri 原图uri
     */
    private void cropImage(Uri uri) {
        // Deletes the previous crop output first, so processPicture's existence check reflects
        // this crop only.
        File file = new File(getCarPicPath(CROP_REQUEST_CODE));
        if (file.exists()) {
            file.delete();
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        int aspectX = 4;
        int aspectY = 3;
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);

        final int io = 1080;
        int outputX = io;
        // Height follows the 4:3 ratio from the width: (1080 / 4) * 3 = 270 * 3 = 810. Dividing
        // first is exact only because 1080 is a multiple of 4.
        int outputY = (outputX / aspectX) * aspectY;
        Log.e("onResourceReady", "outputX= " + outputX + ", outputY= " + outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        Uri outputUri;
        // On N and later the output is a FileProvider URI. The read and write grant flags reach it
        // because it is also set as the intent's ClipData, to which those flags apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileProvider", file);
            // 授予裁剪应用对输出Uri的临时读写权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outputUri));
        } else {
            outputUri = Uri.fromFile(file);
        }

//        return-data:
//        这个属性是用来控制是否返回一个Bitmap数据，一般情况下都是通过uri来传递图像的 因为返回的是一个bitMap数据，但是系统的内存是有限的
//        outputX,outputY 是裁剪图片宽高
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // With return-data false, the crop app writes to the output URI instead of returning a
        // bitmap inside the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        // The chooser lets the user pick a crop app; its result returns under CROP_REQUEST_CODE.
        Intent newIntent = Intent.createChooser(intent, "裁剪图片");
        startActivityForResult(newIntent, CROP_REQUEST_CODE);

    }


    /**
     * 加载照片
     *
     * @param view 显示照片的view
     * @param url  url
     */
    private void loadPicture(ImageView view, String url) {
        // Decodes the image as a bitmap, center-crops it to the view and then rounds its corners.
        // Exceptions thrown here are ignored, leaving the view as it was.
        try {
            Glide.with(activity).load(url).asBitmap().
                    transform(new CenterCrop(activity), new RoundedBitmapTransformation(activity, 14)).
                    into(view);
        } catch (Exception e) {
        }
    }

    /**
     * Looks in the request's car list, which holds the entry pictures until saveCars runs. Returns
     * the first entry whose detail equals the given letter, or null when the list is missing or
     * has no match.
     */
    private CarAdjustPicBean findPicByDetail(String detail) {
        if (carAdjustReq.getCarList() != null) {
            for (CarAdjustPicBean pic : carAdjustReq.getCarList()) {
                if (TextUtils.equals(pic.getDetail(), detail)) {
                    return pic;
                }
            }
        }
        return null;
    }

    /**
     * Compares a working picture with the entry picture of the same detail. With true (commit) it
     * returns the entry's key when that differs from the working one, so a replaced original is
     * deleted. With false (leaving) it returns the working key when there is no entry or the keys
     * differ, so a new upload is deleted. Example: entry a and working b give a on commit and b on
     * leaving.
     */
    private String getReadKeyToDelete(CarAdjustPicBean pic, boolean onlyUnusePic) {
        if (pic == null || TextUtils.isEmpty(pic.localReadKey)) return null;
        CarAdjustPicBean finalPic = null;
        if (carAdjustReq.getCarList() != null) {
            for (CarAdjustPicBean p : carAdjustReq.getCarList()) {
                if (TextUtils.equals(p.getDetail(), pic.getDetail())) {
                    finalPic = p;
                    break;
                }
            }
        }
        if (onlyUnusePic) {
            if (finalPic == null || TextUtils.isEmpty(finalPic.localReadKey)) {
                return null;
            }
            if (TextUtils.equals(finalPic.localReadKey, pic.localReadKey)) {
                return null;
            }
            return finalPic.localReadKey;
        } else {
            if (finalPic == null || !TextUtils.equals(finalPic.localReadKey, pic.localReadKey)) {
                return pic.localReadKey;
            }
            return null;
        }
    }

    /**
     * Maps a detail letter to its slot's image view; an unknown or empty letter gives null, which
     * callers check before loading.
     */
    private ImageView getImageViewForType(String type) {
        if (TextUtils.isEmpty(type)) return null;
        ImageView imgView = null;
        switch (type) {
            case "F":
                imgView = frontImage;
                break;
            case "B":
                imgView = bodyImage;
                break;
            case "H":
                imgView = headImage;
                break;
            case "T":
                imgView = trailImage;
                break;
            case "M": // 中控台
                imgView = consoleImage;
                break;
            default:
                break;
        }
        return imgView;
    }

    /**
     * Returns the working picture field for a letter, or null for an unknown letter or an empty
     * slot.
     */
    private CarAdjustPicBean getPicForType(String type) {
        if (TextUtils.isEmpty(type)) return null;
        CarAdjustPicBean pic = null;
        switch (type) {
            case "F":
                pic = frontPic;
                break;
            case "B":
                pic = bodyPic;
                break;
            case "H":
                pic = headPic;
                break;
            case "T":
                pic = trailPic;
                break;
            case "M":
                pic = consolePic;
                break;
            default:
                break;
        }
        return pic;
    }

    private void assignPicForType(String type) {
        if (TextUtils.isEmpty(type)) return;
        // The working picture, taken from MiscUtils.deepCopy of the entry, must be a separate
        // object from the list entry, because updatePic changes the working one in place and the
        // delete logic compares the two.
        CarAdjustPicBean pic = (CarAdjustPicBean) MiscUtils.deepCopy(findPicByDetail(type));
        switch (type) {
            case "F":
                frontPic = pic;
                break;
            case "B":
                bodyPic = pic;
                break;
            case "H":
                headPic = pic;
                break;
            case "T":
                trailPic = pic;
                break;
            case "M":
                consolePic = pic;
                break;
            default:
                break;
        }
    }

    private void updatePic(ReturnCarPicBean result, String type) {
        if (TextUtils.isEmpty(type)) return;
        // An existing working picture is updated in place with the new URL and read key; an empty
        // slot gets a new TCAR picture whose detail is the slot letter.
        CarAdjustPicBean pic = getPicForType(type);
        if (pic != null) {
            pic.setFileUrl(result.getUrl());
            pic.localReadKey = result.getReadKey();
        } else {
            pic = new CarAdjustPicBean();
            pic.setDetail(type);
            pic.setFileUrl(result.getUrl());
            pic.setType("TCAR");
            pic.localReadKey = result.getReadKey();
        }
        // Reassigning the field matters only for the new-picture case; for an existing picture it
        // stores the same object back.
        switch (type) {
            case "F":
                frontPic = pic;
                break;
            case "B":
                bodyPic = pic;
                break;
            case "H":
                headPic = pic;
                break;
            case "T":
                trailPic = pic;
                break;
            case "M":
                consolePic = pic;
                break;
            default:
                break;
        }
    }

    private String getTypeForRequestCode(int requestCode) {
        String type = null;
        // Album and camera codes with the same offset map to the same letter; any other code,
        // including CROP_REQUEST_CODE, gives null.
        switch (requestCode) {
            case PICK_CODE_BASE:
            case CAMERA_CODE_BASE:
                type = "F";
                break;
            case PICK_CODE_BASE + 1:
            case CAMERA_CODE_BASE + 1:
                type = "B";
                break;
            case PICK_CODE_BASE + 2:
            case CAMERA_CODE_BASE + 2:
                type = "H";
                break;
            case PICK_CODE_BASE + 3:
            case CAMERA_CODE_BASE + 3:
                type = "T";
                break;
            case PICK_CODE_BASE + 4:
            case CAMERA_CODE_BASE + 4:
                type = "M";
                break;
            default:
                break;

        }
        return type;
    }

    /**
     * Carries the sample drawable and caption for one slot and is set as the view tag of that
     * slot's sample text.
     */
    static class SampleTag {
        private int drawableRes;
        private String tipText;

        public SampleTag(int drawableRes, String tipText) {
            this.drawableRes = drawableRes;
            this.tipText = tipText;
        }
    }

    private View.OnClickListener sampleClickListener = view -> {
        // A new bottom sheet is built on each tap from the tag of the clicked sample text; the
        // close icon and the OK button both just dismiss it.
        MBottomSheetDialog dialog = new MBottomSheetDialog(activity);
        SampleTag tag = (SampleTag) view.getTag();
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_car_sample, null);
        ImageView ivClose = contentView.findViewById(R.id.iv_close);
        ImageView ivCar = contentView.findViewById(R.id.iv_car);
        TextView tvText = contentView.findViewById(R.id.tv_text);
        Button btnOk = contentView.findViewById(R.id.btn_ok);
        ivClose.setOnClickListener((view1 -> dialog.dismiss()));
        btnOk.setOnClickListener(view12 -> dialog.dismiss());
        Glide.with(view.getContext()).load(tag.drawableRes).dontAnimate().into(ivCar);
        tvText.setText(tag.tipText);
        dialog.setContentView(contentView);
        dialog.show();
    };

    /**
     * Clicks are handled by the listeners set in initListener, so nothing is done here.
     */
    @Override
    protected void onViewClick(View v) {
    }

    /** The body of photoAlbum as MasterUploadCarPicsAlbumClosure runs it (the permission aspect's proceed). */
    static void pickPhotoFromAlbum(MasterUploadCarPicsActivity target, int code, JoinPoint joinPoint) {
        // Calls the instance method on the given activity, so the album result still returns to
        // that activity's onActivityResult with the slot's album code.
        target.photoAlbum(code);
    }

    /** The body of takePhoto as MasterUploadCarPicsCameraClosure runs it (the permission aspect's proceed). */
    static void launchCamera(MasterUploadCarPicsActivity target, int code, JoinPoint joinPoint) {
        // Calls takePhoto on the given activity with the slot's camera code, so the photo file and
        // the later result both belong to that activity.
        target.takePhoto(code);
    }
}

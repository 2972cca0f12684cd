/*
 * Lets the user attach up to four voucher images for the penalty number in illegalNo and submit
 * them as a refund request. Picture slots are built in code in a two-column RelativeLayout.
 * Tapping a slot offers album or camera, and the request code carries the slot index, shifted by
 * 50 for the album. onActivityResult compresses the chosen image into a fixed file and uploads it.
 * The server's reply is stored in voucherPics under that slot, fills the slot's thumbnail and may
 * open a new slot. submitVoucher sends the stored URLs and opens a success or failure screen.
 */
package com.zendalia.qhzc.ui.activity;

import android.Manifest;
import org.aspectj.lang.JoinPoint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.IllegalVoucherSampleDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.util.RoundedBitmapTransformation;
import qhzc.zendalia.com.mylibrary.imageutil.CompressCallbackAdapter;
import qhzc.zendalia.com.mylibrary.imageutil.CompressTask;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;
import qhzc.zendalia.com.model.IllegalApplyRefundReq;
import qhzc.zendalia.com.model.IllegalApplyRefundResp;
import qhzc.zendalia.com.model.ReturnCarPicBean;
import net.LoggingResultCallback;
import app.util.LoadingDialog;
import app.util.MiscUtils;
import qhzc.zendalia.com.widget.ActionSheetDialog;

public class UploadVoucherActivity extends BaseActivity {

    /**
     * The directory under external storage that holds both the camera output and the compressed
     * upload file.
     */
    public static final String VOUCHER_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "QHZC" + File.separator
            + "CAMERA" + File.separator + "ILLEGAL_VOUCHER" + File.separator;

    /**
     * Creates the directory if it is missing and returns the same file name each time, so every
     * camera shot and every compressed image reuses one file.
     */
    public static String getVoucherFilePath(){
        File file = new File(VOUCHER_DIR);
        if (!file.exists()){
            file.mkdirs();
        }
        return VOUCHER_DIR + "illegal_voucher.jpg";
    }

    private TextView tvLookSimple;
    private RelativeLayout rlVoucherPics;
    private Button btnCommit;
    /**
     * 处罚单号
     */
    private String illegalNo;

    private IllegalVoucherSampleDialog sampleDialog;

    /**
     * Keyed by slot index, it holds the upload reply for each slot that has an image. Its size is
     * compared with the number of slots to decide when a new empty slot may be added.
     */
    private SparseArray<ReturnCarPicBean> voucherPics = new SparseArray<>(4);

    @Override
    protected void initView() {
        tvLookSimple = (TextView) findViewById(R.id.tv_look_simple);
        rlVoucherPics = (RelativeLayout) findViewById(R.id.rl_voucher_pics);
        btnCommit = (Button) findViewById(R.id.btn_commit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_voucher;
    }

    @Override
    protected void initListener() {
        tvLookSimple.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        if (getIntent() != null){
            illegalNo = getIntent().getStringExtra("illegalNo");
        }

        // On start voucherPics is empty and there are no slots, so this adds the first empty slot.
        addPicSlotIfNeeded();
    }

    /**
     * The two clickable views are wired to this activity as listener and are dispatched in onClick
     * below.
     */
    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_look_simple:{
                showSampleDialog();
                break;
            }
            case R.id.btn_commit:{
                submitVoucher();
                break;
            }
        }
    }

    private void showSampleDialog() {
        // The dialog is created once on first use and reused for later taps.
        if (sampleDialog == null) {
            sampleDialog = new IllegalVoucherSampleDialog.Builder(this).create();
        }

        sampleDialog.show();
    }

    private void addPicSlotIfNeeded() {
        // Adds a slot only while fewer than four exist and every slot already has a stored upload.
        // With 2 slots and 2 uploads a third is added; with 2 slots and 1 upload nothing happens.
        // Replacing the image in a filled slot keeps the size unchanged, so no slot is added.
        int childCount = rlVoucherPics.getChildCount();
        if (childCount < 4){
            if (voucherPics.size() == childCount){
                // 当前最后一张附件也有内容了，可以再添加新的附件位置
                addPicSlot();
            }
        }
    }

    private void addPicSlot() {
        int w = getResources().getDisplayMetrics().widthPixels;
        float density = getResources().getDisplayMetrics().density;
        int margin = (int) (14 * density);
        // Five margins of 14dp are taken from the screen width and the rest is split between two
        // columns. With a width of 1080 and a density of 3: margin 42, itemSize (1080 - 210) / 2 =
        // 435, offset 477.
        int itemSize = (w - margin * 5) / 2;
        int childCount = rlVoucherPics.getChildCount();

        // The new slot's index sets its grid cell. Index 3 gives row 1, column 1, so left and top
        // margins are both 477 in the example above.
        int row = childCount / 2;
        int col = childCount % 2;

        int offset = margin + itemSize;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
        RelativeLayout layoutContainer = new RelativeLayout(this);
        layoutContainer.setBackgroundResource(R.drawable.ldy_shape_rect_transparent_corner_big_border_gray);
        layoutParams.leftMargin = col * offset;
        layoutParams.topMargin = row * offset;
        layoutContainer.setLayoutParams(layoutParams);

        ImageView ivThumb = new ImageView(this);
        ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layoutContainer.addView(ivThumb);

        ImageView ivAdd = new ImageView(this);
        ivAdd.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ivAdd.setImageResource(R.drawable.ldy_icon_take_pic);
        ivAdd.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layoutContainer.addView(ivAdd);

        rlVoucherPics.addView(layoutContainer);

        // The tag keeps the thumbnail view, so the upload reply can find it through
        // getChildAt(position).getTag().
        layoutContainer.setTag(ivThumb);

        // childCount, captured when the slot is made, is its index. It equals its child position
        // because slots are only appended.
        layoutContainer.setOnClickListener(view -> showPicSourceDialog(childCount, view));
    }

    private void showPicSourceDialog(int position, View view) {
        // The sheet's which index is passed on but unused; only the slot position matters.
        new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .setTitle("设置凭证图片")
                .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, (which) -> onAlbumSelected(position, which))
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, (which) -> onTakePhotoSelected(position, which))
                .show();
    }

    private void onAlbumSelected(int position, int which) {
        // Album request codes are 50 + slot index, and camera codes are the slot index alone, so
        // onActivityResult can tell the two sources apart.
        photoAlbum(PHOTO_REQUEST_OFFSET + position);
    }

    private void onTakePhotoSelected(int position, int which) {
        takePhoto(position);
    }

    /**
     * 相册选图的请求码偏移量
     */
    private static final int PHOTO_REQUEST_OFFSET = 50;

    @Permission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void photoAlbum(int index) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK); //打开相册
        intent.setType("image/*");
        startActivityForResult(intent, index);
    }

    /**
     * 拍照上传图片
     */
    @Permission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    private void takePhoto(int index) {
        // Any exception while building or starting the camera intent ends in the permission toast;
        // nothing is retried.
        try {
            File photoFile = new File(getVoucherFilePath());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //调用系统相机
            // From Android N on, a file Uri cannot be handed to another app, so the output file is
            // shared through FileProvider with a read grant. Older versions pass the file Uri
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            }
            startActivityForResult(intent, index);
        } catch (Exception e) {
            ToastUtils.toast(this, "请在设置中打开相机和读写权限！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理请求结果
        if (resultCode == RESULT_OK) {
            // Codes of 50 or more come from the album: 52 maps back to slot 2. Lower codes are
            // camera shots, whose image is in the fixed voucher file.
            if (requestCode >= PHOTO_REQUEST_OFFSET) {//相册
                String icon = getPathFromIntent(data);

                if (TextUtils.isEmpty(icon)) {
                    ToastUtils.toast(this, "图片没找到");
                    return;
                }

                compressAndUpload(icon, requestCode -PHOTO_REQUEST_OFFSET);
            } else {//拍照
                compressAndUpload(getVoucherFilePath(), requestCode);
            }
        }
    }

    /**
     * Returns the DATA column of the first row when the resolver gives a cursor, otherwise the
     * Uri's own path. Returns null when there is no data or any exception occurs.
     */
    private String getPathFromIntent(Intent data) {
        try {
            if (data != null && data.getData() != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumns = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, null, null, null, null);
                if (c != null) {
                    try {
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePathColumns[0]);
                        String imagePath = c.getString(columnIndex);
                        return imagePath;
                    } finally {
                        c.close();
                    }
                } else {
                    String imagePath = selectedImage.getPath();
                    return imagePath;
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 压缩文件并上传图片
     *
     */
    private void compressAndUpload(String path, int position) {
        // An empty path does nothing at all: no loading dialog and no message.
        if (!TextUtils.isEmpty(path)) {
            LoadingDialog.showLoadingCancelable(this, false);
            // The compressed image is written to the fixed voucher file before upload, so a file
            // picked from the album is left as it was.
            final String outPath = getVoucherFilePath();
            CompressTask compressTask = new CompressTask(path, outPath, new CompressCallbackAdapter() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    File file = new File(outPath);
                    if (file.exists()) {
                        // The read key of the image already uploaded for this slot, passed on so
                        // the upload can ask the server to delete it. It is null for an empty
                        // slot.
                        String oldFileReadKey = (voucherPics != null && voucherPics.size() > 0 && voucherPics.get(position) != null)
                                ? voucherPics.get(position).getReadKey() : null;
                        uploadImage(position, file, oldFileReadKey);
                    } else {
                        ToastUtils.toast(activity, "未选中需要上传的文件");
                        LoadingDialog.dismissLoading();
                    }
                }
            });
            ImageCompressor.execute(compressTask);
        }
    }

    private void uploadImage(final int position, File imageFile, String oldFileReadKey) {
        Map<String, RequestBody> fileParams = new HashMap<>();
        // The image goes as a multipart body part, along with two fixed plain-text fields.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), imageFile);
        fileParams.put("_file1\"; filename=\"" + imageFile.getName(), fileBody);
        fileParams.put("internet", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "1"));
        fileParams.put("userType", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "PV"));
        ServiceGateway gateway = ActivityRouter.getService();
        // delReadKeys is sent only when a gateway exists and there is an old key. Its value is the
        // key, "&", then the gateway's MD5 of that key.
        if (gateway != null && !TextUtils.isEmpty(oldFileReadKey)) {
            oldFileReadKey +=  "&" + gateway.getMd5(oldFileReadKey);
            RequestBody body = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), oldFileReadKey);
            fileParams.put("delReadKeys", body);
        }
        MiscUtils.getApiService().uploadFiles(this, fileParams, null, new LoggingResultCallback<ReturnCarPicBean>() {

            @Override
            public void onSuccess(ReturnCarPicBean data) {
                super.onSuccess(data);
                try {
                    // Looking up the slot by child position works because slots are appended in
                    // index order and never removed.
                    ImageView thumb = (ImageView) rlVoucherPics.getChildAt(position).getTag();
                    // put replaces any earlier entry for this slot, so replacing a picture does
                    // not raise the count.
                    voucherPics.put(position, data);
                    Glide.with(activity).load(data.getUrl()).asBitmap()
                            .transform(new CenterCrop(activity), new RoundedBitmapTransformation(activity, (int) (14))).into(thumb);
                    // Once this slot holds an upload, another empty slot may be offered.
                    addPicSlotIfNeeded();
                }catch (Exception e) {
                    ToastUtils.toast(activity, "添加图片失败");
                }finally {
                    // The loading dialog is closed whether the thumbnail update works or throws.
                    LoadingDialog.dismissLoading();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LoadingDialog.dismissLoading();
                ToastUtils.toastLong(activity, errorMsg);
            }
        });
    }

    private void submitVoucher() {
        // Indexes 0 to size - 1 are read. Entries that are null or have an empty URL are skipped,
        // so the list may hold fewer URLs than picCount.
        int picCount = voucherPics.size();
        if (picCount == 0) {
            ToastUtils.toast(this, "请先上传凭证");
            return;
        }

        List<String> refundUrlList = new ArrayList<>();
        for (int i=0; i<picCount; i++) {
            ReturnCarPicBean voucherPic = voucherPics.get(i);
            if (voucherPic != null && !TextUtils.isEmpty(voucherPic.getUrl())) {
                refundUrlList.add(voucherPic.getUrl());
            }
        }

        IllegalApplyRefundReq reqData = new IllegalApplyRefundReq();
        reqData.setIlleagalNo(illegalNo);
        reqData.setRefundUrlList(refundUrlList);

        subscriptions.add(Network.getBNApi()
                .illegalApplyRefund(new OutMessage<>(reqData))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<IllegalApplyRefundResp>(this, true) {
                    @Override
                    public void _onNext(IllegalApplyRefundResp data) {
                        onRefundApplied(data);
                    }

                    public void onRefundApplied(IllegalApplyRefundResp result) {
                        startActivity(new Intent(activity, UploadVoucherSuccessActivity.class));
                        // The result is set to OK before finishing, so a caller that started this
                        // screen for a result can see the refund was applied.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // An error with a non-empty code opens the failure screen showing the
                        // message; otherwise the message is only shown as a toast.
                        if (!TextUtils.isEmpty(code)) {
                            UploadVoucherFailureActivity.start(activity, message);
                        } else {
                            ToastUtils.toast(activity, message);
                        }
                    }
                }));
    }

    /** The body of photoAlbum as UploadVoucherAlbumClosure runs it (the permission aspect's proceed). */
    static void pickPhotoFromAlbum(UploadVoucherActivity target, int code, JoinPoint joinPoint) {
        target.photoAlbum(code);
    }

    /** The body of takePhoto as UploadVoucherCameraClosure runs it (the permission aspect's proceed). */
    static void launchCamera(UploadVoucherActivity target, int code, JoinPoint joinPoint) {
        target.takePhoto(code);
    }
}

/*
 * Lets the user attach up to ten claim-voucher photos, upload each one, and submit their URLs as a
 * claim proof. Picture slots are views added one at a time to a two-column RelativeLayout grid. A
 * slot's index travels as the request code to the album or camera activity, comes back through
 * onActivityResult, and passes through compression and upload. It then becomes the key under which
 * the returned ReturnCarPicBean is kept in voucherPicsByIndex, and a new empty slot appears only
 * once every slot is filled. Submitting posts the collected URLs with the claim number from the
 * intent, then opens BankUploadActivity with the new proof id and finishes.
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
import android.view.ViewGroup;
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
import com.zendalia.qhzc.ui.wallet.BankUploadActivity;
import com.zendalia.qhzc.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.RoundedBitmapTransformation;

import app.umeng.Statistics;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import net.LoggingResultCallback;
import qhzc.zendalia.com.event.CancelEvent;
import qhzc.zendalia.com.model.ClaimRefundResp;
import qhzc.zendalia.com.model.CreateClaimProofReq;
import qhzc.zendalia.com.model.CreateClaimProofResp;
import qhzc.zendalia.com.model.ReturnCarPicBean;
import qhzc.zendalia.com.mylibrary.imageutil.CompressCallbackAdapter;
import qhzc.zendalia.com.mylibrary.imageutil.CompressTask;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;
import app.util.LoadingDialog;
import app.util.MiscUtils;
import qhzc.zendalia.com.widget.ActionSheetDialog;

/**
 * 上传理赔凭证照片
 */
public class UploadClaimVoucherActivity extends BaseActivity {

    private TextView lookSimpleText;
    private RelativeLayout voucherPicsLayout;
    private Button commitButton;
    /**
     * Uploaded picture per slot index; an entry is replaced when a slot is uploaded again, and
     * size() is compared with the slot count to tell whether every slot is filled.
     */
    private SparseArray<ReturnCarPicBean> voucherPicsByIndex = new SparseArray<>(10);
    private String illegalNo;
    /**
     * Album request codes are the slot index plus this value and camera codes are the bare index,
     * so onActivityResult tells them apart by comparing with it; this holds while there are fewer
     * slots than this offset.
     */
    private static final int ALBUM_REQUEST_OFFSET = 50; //ActivityResult标识偏移
    /**
     * Directory on external storage holding the single shared voucher file, used both as camera
     * output and as compression output.
     */
    public static final String illegalVoucherDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "QHZC" + File.separator + "CAMERA" + File.separator + "ILLEGAL_VOUCHER" + File.separator;
    /**
     * Intent extra key for the claim number read in submitClaimProof.
     */
    public static String claimNoKey = "claimNo";
    /**
     * Creates the directory on demand so callers can write straight to the returned path; every
     * call returns the same file, which later captures or compressions overwrite.
     */
    public static String getVoucherFilePath() {
        File file = new File(illegalVoucherDir);
        if(!file.exists()){
            file.mkdirs();
        }
        return illegalVoucherDir+"illegal_voucher.jpg";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_claim;
    }

    @Override
    protected void initView() {
        lookSimpleText=findViewById(R.id.tv_look_simple);
        voucherPicsLayout = findViewById(R.id.rl_voucher_pics);
        commitButton=findViewById(R.id.btn_commit);
    }

    @Override
    protected void initListener() {
        lookSimpleText.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent()!=null){
            illegalNo = getIntent().getStringExtra("illegalNo");
        }
        // Creates the first empty slot, which starts selected; voucherPicsLayout must already be
        // set by initView when this runs.
        refreshVoucherPics();
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public void onClick(View v) {
        // Both listeners set in initListener pass this activity, and clicks are dispatched here by
        // view id.
        int id = v.getId();
        if (id == R.id.tv_look_simple) {//查看申请理赔示例
            openWebPage();
        } else if (id == R.id.btn_commit) {
            submitClaimProof();
        }
    }

    /**
     * 申请成功后跳转到银行卡输入页面
     */
    private void  navigateToBankUpload(String credentialId){
        // An empty id leaves the user on this screen with a toast instead of opening the bank card
        // page.
        if(TextUtils.isEmpty(credentialId)){
            showToast("凭证ID为空");
            return;
        }
        Intent intent = new Intent(activity,BankUploadActivity.class);
        ClaimRefundResp.CarClaimProofDTO carClaimProofDTO;
        // A proof DTO passed by the caller is reused so its other fields reach BankUploadActivity;
        // otherwise a fresh one carries only the id.
        if (getIntent().getSerializableExtra("carClaimProofDTO")!=null){
            carClaimProofDTO = (ClaimRefundResp.CarClaimProofDTO)getIntent().getSerializableExtra("carClaimProofDTO");
            carClaimProofDTO.setProofClaimId(credentialId);
        }else{
            carClaimProofDTO = new ClaimRefundResp.CarClaimProofDTO();
            carClaimProofDTO.setProofClaimId(credentialId);
        }

        intent.putExtra("carClaimProofDTO",carClaimProofDTO);
        startActivity(intent);
        // RESULT_OK is set before finishing so a caller that started this activity for a result
        // learns the proof was created.
        setResult(RESULT_OK);
        finish();
    }

    private void openWebPage() {
        WebviewActivity.start(activity, WebUrls.claimSampleUrl);
    }

    /**
     * 刷新同步添加图片
     */
    private void refreshVoucherPics() {
        // Example: at start there are 0 slots and 0 pictures, so slot 0 is added; after slot 0
        // uploads, 1 slot and 1 picture add slot 1; uploading slot 0 again while slot 1 is empty
        // gives 2 slots and 1 picture, so nothing is added.
        int counts = voucherPicsLayout.getChildCount();

        //当前最大长度
        int MAX_LENGTH = 10;
        // A slot is added only when every existing slot has a picture and fewer than ten exist, so
        // at most one empty slot is shown at a time.
        if (counts < MAX_LENGTH && voucherPicsByIndex.size() == counts) {//同步添加图片
            addPicView();
        }

        // counts is the slot count from before any slot was added above, so this marks the icon of
        // the slot that was last before the refresh; after slot 0 uploads, counts is 1 and icon-0
        // is selected.
        selectPicAt(counts);
    }

    /**
     * 选中最后一个图片位的图标
     *
     * @param counts 当前图片位数量
     */
    private void selectPicAt(int counts) {
        if (counts > 0) {
            View childAt = voucherPicsLayout.getChildAt(counts - 1);
            // The tag matches the one set in addPicView for the slot at that index.
            View viewWithTag = childAt.findViewWithTag("icon-" + (counts - 1));
            if (!viewWithTag.isSelected()) {
                viewWithTag.setSelected(true);
            }
        }
    }

    /**
     * 添加凭证图片
     */
    private void addPicView() {
        // Two columns with five gaps of 14dp fill the screen width and each slot is 16:9. Example:
        // 1080 px wide at density 3 gives a gap of 42 and a slot of 435 by 244 (435*9/16 rounded
        // down).
        int width = getResources().getDisplayMetrics().widthPixels;
        int gap = (int) (14 * getResources().getDisplayMetrics().density);
        int availableWidth = width - gap * 5;
        int eachWidth = availableWidth / 2;
        int eachHeight = eachWidth * 9 / 16;

        int count = voucherPicsLayout.getChildCount();

        // count is the new slot's index: its row is count/2 and its column count%2, turned into
        // margins. With the numbers above, slot 3 is row 1, column 1, so top margin 244+42=286 and
        // left margin 435+42=477.
        int gapV = gap * (count / 2);
        int gapH = gap * (count % 2);


        int itemH = eachHeight * (count / 2) + gapV;
        int itemW = eachWidth * (count % 2) + gapH;

        //显示图片父容器参数
        RelativeLayout.LayoutParams layoutParamsImg = new RelativeLayout.LayoutParams(eachWidth, eachHeight);
        //容器view
        RelativeLayout iamgeContainer = new RelativeLayout(this);
        iamgeContainer.setBackgroundResource(R.drawable.ldy_shape_rect_corner_gray2);
        layoutParamsImg.leftMargin = itemW;
        layoutParamsImg.topMargin = itemH;
        iamgeContainer.setLayoutParams(layoutParamsImg);

        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iamgeContainer.addView(imageView);

        //上传图标
        ImageView imageViewBtn = new ImageView(this);
        // selectPicAt finds this icon by its tag, so the tag must carry the slot index.
        imageViewBtn.setTag("icon-" + count);//icon-0 icon-1 icon-2 icon-3;
        imageViewBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageViewBtn.setImageResource(R.drawable.ldy_selector_upload_claim);
        // Only the first slot starts selected; later icons are selected by selectPicAt.
        boolean isSelect = (count < 1);
        imageViewBtn.setSelected(isSelect);
        imageViewBtn.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        iamgeContainer.addView(imageViewBtn);

        //添加
        voucherPicsLayout.addView(iamgeContainer);
        // The container's tag holds its ImageView so onPicUploaded can reach it from the slot
        // index alone.
        iamgeContainer.setTag(imageView);

        // count is captured per slot, so each slot's click always reports its own index.
        iamgeContainer.setOnClickListener(v-> showPicSourceDialog(count,v));
    }

    /**
     * 图片选择方式弹窗
     * @param position 图片位索引
     * @param view 被点击的图片位
     */
    private void showPicSourceDialog(int position, View view) {
        new ActionSheetDialog(UploadClaimVoucherActivity.this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle("设置凭证图片")
                .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, which -> {
                    onAlbumChosen(position, which);
                })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, which -> {
                    onCameraChosen(position, which);
                })
                .show();
    }

    private void onAlbumChosen(int position, int which) {
        // 50 equals ALBUM_REQUEST_OFFSET; onActivityResult subtracts it to get the slot index
        // back.
        int requestCode = position+50;
        photoAlbum(requestCode);
    }

    private void onCameraChosen(int position, int which) {
        // The slot index is used directly as the camera request code, which stays below the album
        // offset since at most ten slots exist.
        takePhoto(position);
    }

    /**
     * 相册选择
     * @param requestCode 请求码
     */
    @Permission(permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void photoAlbum(int requestCode){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }


    /**
     * 拍照
     * @param requestCode 请求码
     */
    @Permission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    private void takePhoto(int requestCode) {
        try {
            // The camera writes its full-size picture into the shared voucher file rather than
            // returning it in the result intent.
            File tmpFile = new File(UploadClaimVoucherActivity.getVoucherFilePath());
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // From Android N a file URI cannot be handed to another app, so a content URI from the
            // FileProvider with authority package name plus .fileProvider is passed with read
            // permission; older versions get the plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uriForFile = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", tmpFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
            } else {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
            }
            startActivityForResult(cameraIntent, requestCode);
        } catch (Exception e) {
            // Any exception while building or launching the capture intent ends here with a toast.
            ToastUtils.toast(UploadClaimVoucherActivity.this, "请在设置中打开相机和读写权限！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and captures are ignored and the slot keeps what it had.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode >= ALBUM_REQUEST_OFFSET) {//相册选择

            final String path = getImageAbsolutePath(data);
            if (TextUtils.isEmpty(path)) {
                ToastUtils.toast(UploadClaimVoucherActivity.this, "图片没找到");
                return;
            }

            compressAndUpload(path, requestCode - ALBUM_REQUEST_OFFSET);

        } else {//拍照返回的结果
            // The camera result carries no path; the picture sits in the shared voucher file given
            // as EXTRA_OUTPUT.
            String path= getVoucherFilePath();
            compressAndUpload(path, requestCode );
        }
    }

    /**
     * @param data 获取选中图片的绝对路径
     * @return 图片路径，取不到时为null
     */
    private String getImageAbsolutePath(Intent data) {
        String path;
        try {
            if (data == null || data.getData() == null) {
                return null;
            }
            Uri originalUri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            // The query asks for all columns and the DATA column is then read from the first row;
            // if no cursor comes back the URI's own path is used.
            Cursor cursor = getContentResolver().query(originalUri, null, null, null, null);
            if (cursor == null) {
                path = originalUri.getPath();
            } else {
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(proj[0]);
                    path = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // Any exception while querying or reading gives null, which onActivityResult reports
            // as a picture not found.
            return null;
        }
        return path;
    }

    /**
     * 图片压缩处理后上传
     * @param path 图片路径
     * @param index 图片位索引
     */
    private void compressAndUpload(final String path, final int index) {
        if (TextUtils.isEmpty(path))
            return;
        // This loading dialog is dismissed on the missing-output branch below, after the upload
        // success handler finishes, or on upload failure.
        LoadingDialog.showLoadingCancelable(this, false);


        // The compressed image is written to the fixed voucher file, so a file picked from the
        // album is left as it was.
        final String outPath = getVoucherFilePath();
        CompressTask ct = new CompressTask(path, outPath, new CompressCallbackAdapter() {

            @Override
            public void onComplete() {
                super.onComplete();
                File file = new File(outPath);
                // An output file that does not exist after compression ends the flow with a toast.
                if (file.exists()) {
                    //判断是否需要删除网络图片
                    String delReadKeys = null;
                    // If the slot already has an uploaded picture, its readKey is sent along with
                    // the new upload as delReadKeys.
                    if (voucherPicsByIndex != null && voucherPicsByIndex.size() > 0 && voucherPicsByIndex.get(index) != null) {
                        delReadKeys = voucherPicsByIndex.get(index).getReadKey();
                    }
                    uploadVoucherFile(index, file, delReadKeys);
                } else {
                    ToastUtils.toast(activity, "未选中需要上传的文件");
                    LoadingDialog.dismissLoading();
                }

            }
        });
        ImageCompressor.execute(ct);
    }

    /**
     * 上传凭证图片
     *
     * @param index 图片位索引
     * @param file 待上传文件
     * @param delReadKeys 需要删除的旧图片readKey
     */
    private void uploadVoucherFile(final int index, File file, String delReadKeys) {
        Map<String, RequestBody> params = new HashMap<>();

        RequestBody image = RequestBody.create(MediaType.parse("image/*"), file);
        // The key is built so that, placed in a form-data name, it closes the quoted name and adds
        // a filename attribute carrying the file's name.
        params.put("_file1\"; filename=\"" + file.getName(), image);

        params.put("internet", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "1"));
        params.put("userType", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "PV"));

        ServiceGateway commonService = ActivityRouter.getService();
        // delReadKeys is sent only when the routing service exists and there is an old key; it
        // becomes the key, an ampersand and the service's MD5 of the key, so k becomes k& followed
        // by the MD5 of k.
        if(commonService!=null&&!TextUtils.isEmpty(delReadKeys)) {
            delReadKeys = delReadKeys + "&" + commonService.getMd5(delReadKeys);
            params.put("delReadKeys", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), delReadKeys));
        }

        MiscUtils.getApiService().uploadFiles(this, params, null, new LoggingResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // The callback hands over an Object, which is cast to ReturnCarPicBean before the
                // slot is updated.
                onPicUploaded((ReturnCarPicBean)o);
            }

            public void onPicUploaded(ReturnCarPicBean picBean) {
                super.onSuccess(picBean);
                try {
                    // The slot view at index holds its ImageView as its tag, set in addPicView.
                    RelativeLayout relativeLayout = (RelativeLayout) voucherPicsLayout.getChildAt(index);
                    ImageView imageView = (ImageView) relativeLayout.getTag();

                    //替换索引对应新上传返回路径
                    voucherPicsByIndex.put(index, picBean);//图片替换

                    // The new URL is shown center-cropped with rounded corners; refreshVoucherPics
                    // afterwards adds the next slot once all slots hold a picture.
                    Glide.with(activity)
                            .load(picBean.getUrl())
                            .asBitmap()
                            .transform(new CenterCrop(activity), new RoundedBitmapTransformation(activity, 14))
                            .into(imageView);

                    //处理添加入口按钮
                    refreshVoucherPics();
                } catch (Exception e) {
                    // Any exception while updating the slot lands here; the picture may already be
                    // stored in voucherPicsByIndex by then.
                    ToastUtils.toast(activity, "添加图片失败");
                } finally {
                    // The loading dialog from compressAndUpload closes whether the slot update
                    // worked or not.
                    LoadingDialog.dismissLoading();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                // On failure the slot keeps its previous picture and the server message is shown.
                LoadingDialog.dismissLoading();
                ToastUtils.toastLong(activity, msg);
            }
        });
    }

    /**
     * 提交理赔凭证照片
     */
    private void submitClaimProof() {
        Statistics.INSTANCE.walletEvent(activity, "laim_refund_upload_voucher");

        int size = voucherPicsByIndex.size();
        if (size == 0) {
            ToastUtils.toast(this, "请先上传凭证");
            return;

        }

        List<String> urlList = new ArrayList<>();

        // Keys run from 0 to size-1 without gaps, because a new slot is only added once all
        // earlier slots hold a picture, so reading by key i covers every uploaded picture; entries
        // without a URL are skipped.
        for (int i = 0; i < size; ++i) {
            ReturnCarPicBean returnCarPicBean = voucherPicsByIndex.get(i);
            if (returnCarPicBean != null && !TextUtils.isEmpty(returnCarPicBean.getUrl())) {
                urlList.add(returnCarPicBean.getUrl());
            }
        }

        CreateClaimProofReq req = new CreateClaimProofReq();
        // The claim number is read from the launching intent under claimNoKey.
        String claimNo = getIntent().getStringExtra(claimNoKey);
        req.setProofClaimNo(claimNo);
        req.setUrlList(urlList);
        subscriptions.add(Network.getBNApi()
                .createClaimProof(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<CreateClaimProofResp>(this, true) {
                    @Override
                    public void _onNext(CreateClaimProofResp apiResponse) {
                        onProofCreated(apiResponse);
                    }

                    public void onProofCreated(CreateClaimProofResp data){
                        // A CancelEvent is posted to the default EventBus before moving on to the
                        // bank card page.
                        EventBus.getDefault().post(new CancelEvent());
                        navigateToBankUpload(data.getProofClaimId());
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // Errors only show a toast; the pictures stay so the user can submit
                        // again.
                        ToastUtils.toast(activity, msg);
                    }
                }));
    }



    /** The body of photoAlbum as UploadClaimVoucherAlbumClosure runs it (the permission aspect's proceed). */
    static void pickPhotoFromAlbum(UploadClaimVoucherActivity target, int code, JoinPoint joinPoint) {
        // Calls the instance method with the request code unchanged, so the slot-index encoding
        // reaches onActivityResult intact.
        target.photoAlbum(code);
    }

    /** The body of takePhoto as UploadClaimVoucherCameraClosure runs it (the permission aspect's proceed). */
    static void launchCamera(UploadClaimVoucherActivity target, int code, JoinPoint joinPoint) {
        target.takePhoto(code);
    }
}

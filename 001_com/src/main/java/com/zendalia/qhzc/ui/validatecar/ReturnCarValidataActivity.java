/*
 * Runs the return-car inspection screen. The user takes photos with the camera; each one is
 * compressed and shown in a two-column grid. Pressing OK uploads the photos one request at a time,
 * in grid order, and appends each returned read key to readKeyList. It then sends validateCar with
 * the keys and the remark, and on success calls returnCarAuto, opens the order details and posts a
 * bus event. fileList and readKeyList match by position, and readKeyList.size() counts how many
 * leading photos are already uploaded, so a retry resumes at the first one not yet uploaded.
 */
package com.zendalia.qhzc.ui.validatecar;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zendalia.aspect.annotation.Permission;
import com.zendalia.qhzc.Event.BusEvent;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.DZBLeControlCarBean;
import com.zendalia.qhzc.bean.UpLoadModel;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.ReturnCarAutoReq;
import com.zendalia.qhzc.model.ReturnCarAutoResp;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.view.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.util.LoadingDialog;
import qhzc.zendalia.com.model.ValidateCarReq;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;
import qhzc.zendalia.com.util.Constants;
import app.util.AppConstants;

public class ReturnCarValidataActivity extends BaseActivity implements View.OnClickListener, ValidateCarPhotoRecyclerAdapter.ValidataLisenler {
    /**
     * Serves as the key both for the launching intent extra and for the saved-state bundle; under
     * it is the whole control-car bean, from which orderNo is read.
     */
    public static final String orderNoParamKey = "order_no_param";
    /**
     * Matched in onActivityResult to recognise the camera's reply.
     */
    public static final int requestCodeCamera = 10001;
    private RecyclerView photoRecyclerView;
    private EditText remarkEdit;
    private Button okButton;
    private TitleView titleView;
    private String orderNo;
    private ValidateCarPhotoRecyclerAdapter photoAdapter;
    /**
     * Name of the full-size camera output in PIC_DIR; it is saved in the bundle because
     * onActivityResult needs it to find the file if the activity was recreated while the camera
     * was open.
     */
    private String imageCameraName;
    /**
     * Name of the compressed copy; only this path is put into the adapter and later uploaded.
     */
    private String newImageName;
    private DZBLeControlCarBean controlCarBean;
    /**
     * Element i is the read key for fileList element i; onDeleteClick and uploadPhoto both depend
     * on this positional match.
     */
    private ArrayList<String> readKeyList = new ArrayList<>();// 已经上传完成的图片
    private ArrayList<String> fileList = new ArrayList<>();// 点击添加到RecyclerView的图片

    @Override
    protected int getLayoutId() {
        return R.layout.activity_return_car_validate;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Callers must put the bean under orderNoParamKey, since getOrderNo is called on it with
        // no null check.
        if (getIntent() != null) {
            controlCarBean = (DZBLeControlCarBean) getIntent().getSerializableExtra(orderNoParamKey);
            orderNo = controlCarBean.getOrderNo();
        }
        // Restored values replace those read from the intent; calling setPhotoPaths here needs
        // photoAdapter to exist already, so initView must have run before initData.
        if (savedInstanceState != null) {
            controlCarBean = (DZBLeControlCarBean) savedInstanceState.getSerializable(orderNoParamKey);
            orderNo = controlCarBean.getOrderNo();
            imageCameraName = savedInstanceState.getString("imageCamearName");
            readKeyList = savedInstanceState.getStringArrayList("readKeyList");
            fileList = savedInstanceState.getStringArrayList("fileList");
            photoAdapter.setPhotoPaths(fileList);
        }
        // getStringArrayList returns null when the key is absent, so both lists are reset to empty
        // to keep later size() calls from throwing.
        if (readKeyList == null) {
            readKeyList = new ArrayList<>();
        }
        if (fileList == null) {
            fileList = new ArrayList<>();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys here must match those read back in initData.
        outState.putSerializable(orderNoParamKey, controlCarBean);
        outState.putString("imageCamearName", imageCameraName);
        outState.putStringArrayList("readKeyList", readKeyList);
        outState.putStringArrayList("fileList", fileList);
    }

    @Override
    protected void setListeners() {
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.titleView_account_list);
        titleView.setTitle("还车验车");
        titleView.setTitleRightGone();
        photoRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        remarkEdit = (EditText) findViewById(R.id.et_remarks);
        okButton = (Button) findViewById(R.id.ok_btn);
        // The activity is passed twice: once as context and once as the ValidataLisenler that
        // receives add and delete clicks.
        photoAdapter = new ValidateCarPhotoRecyclerAdapter(this, this);
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        photoRecyclerView.setAdapter(photoAdapter);
        photoRecyclerView.setItemAnimator(new DefaultItemAnimator());
        photoRecyclerView.setNestedScrollingEnabled(false);

    }

    // 通过相机拍照
    private void takePhoto() {
        // mkdirs makes sure the directory exists; its result is ignored because it is false when
        // the directory is already there.
        File file = new File(AppConstants.PIC_DIR);
        file.mkdirs();
        // A millisecond timestamp name keeps successive shots from overwriting each other.
        imageCameraName = System.currentTimeMillis() + ".jpg";
        File imageFile = new File(AppConstants.PIC_DIR, imageCameraName);
        Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageIntent.putExtra("orientation", 0);
        // With EXTRA_OUTPUT the camera writes the full image to this file rather than returning it
        // in the result intent, which is why onActivityResult reads from PIC_DIR plus
        // imageCameraName instead of from data.
        imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        startActivityForResult(imageIntent, requestCodeCamera);
    }

    /**
     * Lists the camera and external-storage permissions that onAddClick's capture and file write
     * involve.
     */
    @Permission(permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})

    @Override
    public void onAddClick() {
        takePhoto();
    }

    @Override
    public void onDeleteClick(int item) {
        // The adapter's own list is edited and then reassigned to fileList. readKeyList loses the
        // same index only when that photo was already uploaded. For example, with 3 photos and 2
        // keys, deleting item 0 leaves 2 photos and 1 key, and deleting item 2 leaves 2 and 2;
        // both stay aligned.
        ArrayList<String> data = photoAdapter.getPhotoPaths();
        data.remove(item);
        fileList = data;
        if (readKeyList.size() > item) {
            readKeyList.remove(item);
        }
        photoAdapter.setPhotoPaths(fileList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case requestCodeCamera:
                if (resultCode == RESULT_OK) {
                    // The compressed copy gets a new timestamp name, and the original capture
                    // stays in PIC_DIR.
                    newImageName = System.currentTimeMillis() + ".jpg";
                    ImageCompressor.compressFile(AppConstants.PIC_DIR + imageCameraName, AppConstants.PIC_DIR + newImageName);
                    photoAdapter.addPhoto(AppConstants.PIC_DIR + newImageName);
                } else {
                    // Any non-OK result, such as pressing back in the camera, adds nothing.
                    Toast.makeText(this, "拍照已取消!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void submitReturnCar() {
        ValidateCarReq bean = new ValidateCarReq();
        bean.orderNo = orderNo;
        // An empty key list is sent as a null pictureList rather than as an empty list.
        if (readKeyList != null && readKeyList.size() > 0) {
            bean.pictureList = readKeyList;
        } else {
            bean.pictureList = null;
        }
        bean.remark = remarkEdit.getText().toString().trim();
        // Fixed type and businessType values are sent with every validate request.
        bean.type = "03";
        bean.businessType = "0";
        subs.add(ApiService.getApi().validateCar(new OutMessage<ValidateCarReq>(bean))
                .compose(new LoadingTransformer(this, Constants.FINISH).transformer())
                .subscribe(new ProgressSubscriber<Object>(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        // Success here only chains to returnCarAuto; the loading dialog stays up
                        // until that call finishes.
                        returnCarAuto();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        Toast.makeText(ReturnCarValidataActivity.this, "失败，错误信息:" + message, Toast.LENGTH_SHORT).show();
                        LoadingDialog.dismissLoading();
                    }
                }));
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                // The dialog opened here is dismissed on every terminal path: each upload failure,
                // a validate error, or either returnCarAuto outcome.
                LoadingDialog.showLoadingCancelable(this,false);
                // fileList is refreshed from the adapter because addPhoto changes only the
                // adapter's list. For example, 3 photos with 1 key from an earlier partial attempt
                // start an upload at index 1.
                fileList = photoAdapter.getPhotoPaths();
                if (fileList.size() > readKeyList.size()) {
                    uploadPhoto();
                } else {
                    submitReturnCar();
                }
                break;
        }
    }

    //上传图片
    private void uploadPhoto() {
        //当fileList中的数量大于readKeyList的数量时，上传图片，否则进行下一步接口调用
        Map<String, RequestBody> map = new HashMap<>();//图片文件1
        // Index readKeyList.size() is the first photo not yet uploaded.
        File file = new File(fileList.get(readKeyList.size()));
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        // The map key becomes the part name in the Content-Disposition header, so appending the
        // filename clause makes the server receive a part _file1 carrying this file's name; the
        // response is read back under the same _file1 name.
        map.put("_file1\"; filename=\"" + file.getName() + "\"", requestBody);
        map.put("userType", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "PO"));
        subs.add(ApiService.getUploadApi().uploadFile(map)
                .compose(new LoadingTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber<UpLoadModel.ModelBean>(context, false) {

                    @Override
                    public void _onNext(UpLoadModel.ModelBean modelBean) {
                        try {
                            if (modelBean != null && modelBean.upLoadRets != null && modelBean.upLoadRets._file1 != null) {
                                String readKey = modelBean.upLoadRets._file1.readKey;
                                // An empty key counts as a failure, and nothing is appended, so
                                // pressing OK again retries the same photo.
                                if (TextUtils.isEmpty(readKey)) {
                                    LoadingDialog.dismissLoading();
                                    Toast.makeText(ReturnCarValidataActivity.this, "empty 上传图片失败，请重试", Toast.LENGTH_LONG).show();
                                } else {
                                    // The key is appended before the next call, so each recursive
                                    // step uploads the next index. Photos go up one request at a
                                    // time, which keeps the keys in the same order as the files.
                                    readKeyList.add(readKey);
                                    if (fileList.size() > readKeyList.size()) {
                                        uploadPhoto();
                                    } else {
                                        submitReturnCar();
                                    }
                                }
                            } else {
                                LoadingDialog.dismissLoading();
                                Toast.makeText(ReturnCarValidataActivity.this, "null 上传图片失败，请重试", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            LoadingDialog.dismissLoading();
                            Toast.makeText(ReturnCarValidataActivity.this, "上传图片失败，请重试,错误信息：" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        LoadingDialog.dismissLoading();
                        Toast.makeText(ReturnCarValidataActivity.this, "上传图片失败，请重试,错误信息：" + message, Toast.LENGTH_LONG).show();
                    }
                }));
    }

    private void returnCarAuto() {
        ReturnCarAutoReq bean = new ReturnCarAutoReq();
        bean.orderNo = orderNo;
        // This is the last request of the chain and runs only after validateCar succeeds.
        subs.add(ApiService.getApi().returnCarAuto(new OutMessage<>(bean))
                .compose(new LoadingTransformer(context, 112).transformer())
                .subscribe(new ProgressSubscriber<ReturnCarAutoResp>(context, true) {
                    @Override
                    public void _onNext(ReturnCarAutoResp controlCarBean) {
                        LoadingDialog.dismissLoading();
                        // 还车验车完成后，跳转至订单详情页
                        HomeActivity.startWithActivityName(context, OrderDetailsMixActivity.class, new Intent().putExtra("orderinfoid", orderNo));
                        // Posts BusEvent(1) so that EventBus subscribers can react to the finished
                        // return.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new BusEvent(1));
                    }

                    @Override
                    public void _onError(String code, String message) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        LoadingDialog.dismissLoading();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Runs the pickup inspection for a rental order: the user photographs the car, then the activity
 * uploads the photos, submits the inspection and releases the car if the user is close enough to
 * it. Each camera shot is compressed into a second file and added to the photo adapter. On
 * confirm, photos without a server read key are uploaded one at a time, and each key is appended
 * to readKeyList in photo order. The validateCar request carries those keys and the remark. On
 * success the chain reads the unlock distance limit, measures the car's reported position against
 * the last good location fix from LocationHelper, and calls carOut. After carOut it opens the car
 * control screen, posts an OrderEvent and finishes. The order number, camera file name, both lists
 * and the order model are saved across recreation.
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

import cn.com.gallelia.fszl.navigator.NavigatorProvider;
import cn.com.gallelia.fszl.util.CarImageLoader;
import cn.com.gallelia.fszl.util.LocationHelper;
import cn.com.gallelia.fszl.util.ToastUtils2;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.zendalia.aspect.annotation.PermissionRequest;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.DZBLeControlCarBean;
import com.zendalia.qhzc.bean.UpLoadModel;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.utils.TelephonyUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.VerifyOrderPayInfoRsp;
import qhzc.zendalia.com.event.OrderEvent;
import qhzc.zendalia.com.util.DecimalFormatUtils;
import qhzc.zendalia.com.util.DialogUtils;
import app.util.LoadingDialog;
import qhzc.zendalia.com.model.CarOutReq;
import qhzc.zendalia.com.model.CarOutResp;
import qhzc.zendalia.com.model.GetUnlockDoorDistanceReq;
import qhzc.zendalia.com.model.GetUnlockDoorDistanceResp;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoReq;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoResp;
import qhzc.zendalia.com.model.ValidateCarReq;
import qhzc.zendalia.com.mylibrary.image.ImageCompressor;

/**
 * des:用车-取车页-取车验车
 */
public class TakeCarValidataActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, ValidateCarPhotoRecyclerAdapter.OnPhotoDeleteListener {
    /**
     * Used both as the intent extra name and as the saved-state key for the order number.
     */
    public static final String orderNoParamKey = "order_no_param";
    /**
     * Intent extra name for the serialized order model passed in by the caller.
     */
    public static final String controlCarKey = "control_car";
    private TitleView titleView;
    //照片列表
    private RecyclerView photoRecyclerView;
    private EditText remarkEditText;
    private Button okButton;

    private String orderNo;


    /**
     * Server read keys for uploaded photos, kept in the same order as photoPaths; its size is both
     * the count of photos already uploaded and the index of the next photo to upload.
     */
    private ArrayList<String> readKeyList;
    private ValidateCarPhotoRecyclerAdapter photoAdapter;
    /**
     * Local paths of compressed photos; replaced by the adapter's list when the user confirms.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();

    /**
     * Request code matched in onActivityResult to recognise the camera result.
     */
    public final static int captureRequestCode = 10001;
    /**
     * Name of the raw camera file under Constans.au; it is saved in the bundle because the result
     * arrives after the camera app returns, possibly in a recreated activity.
     */
    private String imageCameraName;
    /**
     * Name of the compressed copy whose path is handed to the adapter.
     */
    private String savedImageName;

    /**
     * Order and car details used for the distance check, carOut and the control screen; a null
     * value stops the flow after validation.
     */
    private VerifyOrderPayInfoRsp.ModelBean modelBean;//用取车验车后发车的车辆信息

    @Override
    protected int getLayoutId() {
        return R.layout.activity_take_car_validate;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Location starts first so that a fix may already exist by the time the inspection is
        // submitted.
        initLocation();
        Intent intent = getIntent();
        if (intent != null) {
            orderNo = intent.getStringExtra(orderNoParamKey);
            modelBean = (VerifyOrderPayInfoRsp.ModelBean) intent.getSerializableExtra(controlCarKey);
        }

        // Saved state is read after the intent, so restored values overwrite the intent extras.
        if (savedInstanceState != null) {
            modelBean = (VerifyOrderPayInfoRsp.ModelBean) savedInstanceState.getSerializable("modelBean");
            orderNo = savedInstanceState.getString(orderNoParamKey);
            imageCameraName = savedInstanceState.getString("imageCamearName");
            readKeyList = savedInstanceState.getStringArrayList("readKeyList");
            photoPaths = savedInstanceState.getStringArrayList("fileList");
            // Needs photoAdapter to exist already, so initViews must have run before this point.
            photoAdapter.setPhotoList(photoPaths);
        }

        // Neither list may be null, because later code calls size() and add() on both.
        if (readKeyList == null) {
            readKeyList = new ArrayList<>();
        }

        if (photoPaths == null) {
            photoPaths = new ArrayList<>();
        }
    }

    @Override
    protected void bindListeners() {
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        titleView = (TitleView) findViewById(R.id.titleView_account_list);
        titleView.setTitle("取车验车");
        titleView.setTitleRightGone();
        photoRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        remarkEditText = (EditText) findViewById(R.id.et_remarks);
        okButton = (Button) findViewById(R.id.ok_btn);

        photoAdapter = new ValidateCarPhotoRecyclerAdapter(this, this);
        // Two-column grid of photo thumbnails.
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        photoRecyclerView.setAdapter(photoAdapter);
        photoRecyclerView.setItemAnimator(new DefaultItemAnimator());
        photoRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    @PermissionRequest(permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    public void onAdd() {
        // Creates the photo directory if it is missing; the mkdirs result is not checked.
        File path = new File(Constans.au);
        path.mkdirs();
        // The current millisecond count plus ".jpg" gives a new file name for each shot.
        imageCameraName = System.currentTimeMillis() + ".jpg";
        File file = new File(Constans.au, imageCameraName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        // Passing a file Uri makes the camera write the full image to that file instead of
        // returning it in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, captureRequestCode);
    }

    @Override
    public void removePhoto(int position) {
        // Removes the photo from the adapter's list and keeps the local list pointing at it.
        ArrayList<String> list = photoAdapter.getPhotoList();
        list.remove(position);
        this.photoPaths = list;
        // A key is removed only if that photo was already uploaded. Example: with 3 photos and 2
        // keys, removing position 0 drops both entries, but removing position 2 leaves the 2 keys
        // untouched, because 2 is not greater than 2.
        if (readKeyList.size() > position) {
            readKeyList.remove(position);
        }
        photoAdapter.setPhotoList(photoPaths);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(orderNoParamKey, orderNo);
        outState.putString("imageCamearName", imageCameraName);
        outState.putStringArrayList("readKeyList", readKeyList);
        outState.putStringArrayList("fileList", photoPaths);
        outState.putSerializable("modelBean", modelBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case captureRequestCode:
                if (resultCode == RESULT_OK) {
                    // The compressed copy gets its own timestamp name, and only its path is shown
                    // and later uploaded.
                    savedImageName = System.currentTimeMillis() + ".jpg";
                    ImageCompressor.compress(Constans.au + imageCameraName, Constans.au + savedImageName);

                    photoAdapter.addPhoto(Constans.au + savedImageName);

                } else {
                    // Any result other than RESULT_OK is treated as a cancelled shot, and no photo
                    // is added.
                    Toast.makeText(TakeCarValidataActivity.this, "拍照已取消!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交验车图片
     */
    private void submitValidateCar() {
        ValidateCarReq req = new ValidateCarReq();
        req.orderNo = orderNo;
        // An empty key list is sent as null rather than as an empty list.
        if (readKeyList != null && readKeyList.size() > 0) {
            req.pictureList = readKeyList;
        } else {
            req.pictureList = null;
        }
        // The remark is trimmed, so a whitespace-only remark is sent as an empty string.
        req.remark = remarkEditText.getText().toString().trim();
        // Fixed type codes are sent with every pickup inspection.
        req.type = "02";
        req.businessType = "0";

        subs.add(ApiService.getApi().validateCar(new OutMessage<ValidateCarReq>(req))
                .compose(new LoadingTransformer(TakeCarValidataActivity.this, 111).<Object>create())
                .subscribe(new ProgressSubscriber<Object>(TakeCarValidataActivity.this, false) {
                    @Override
                    public void _onNext(Object injuryRsps) {
                        // The inspection is already recorded at this point, but without a location
                        // fix the distance check cannot run, so the flow stops here.
                        if (currentLocation == null) {
                            CarImageLoader.onLocationMissing(TakeCarValidataActivity.this);
                            LoadingDialog.dismissLoading();
                            return;
                        }
                        // carOut and the control screen both read modelBean's order info, so a
                        // missing model or order info ends the flow with an error toast.
                        if (modelBean == null || modelBean.getOrderInfo() == null) {
                            LoadingDialog.dismissLoading();
                            ToastUtils2.show(TakeCarValidataActivity.this.mContext, "数据异常，请退出重试");
                            return;
                        }

                        checkUnlockDistance();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        Toast.makeText(TakeCarValidataActivity.this, "失败，错误信息:" + message, Toast.LENGTH_SHORT).show();
                        LoadingDialog.dismissLoading();
                    }
                }));
    }

    /**
     * 校验车辆预发车地址距离后台解锁距离限制
     */
    private void checkUnlockDistance() {
        // Shows a non-cancelable loading dialog for the rest of the chain; every failure branch
        // below dismisses it.
        LoadingDialog.showLoadingCancelable(this,false);
        GetUnlockDoorDistanceReq req = new GetUnlockDoorDistanceReq();
        subs.add(ApiService.getApi().getUnlockDoorDistance(new OutMessage<GetUnlockDoorDistanceReq>(req))
                .compose(new LoadingTransformer(TakeCarValidataActivity.this, 111).<GetUnlockDoorDistanceResp>create())
                .subscribe(new ProgressSubscriber<GetUnlockDoorDistanceResp>(TakeCarValidataActivity.this,false) {
                    @Override
                    public void _onNext(GetUnlockDoorDistanceResp getUnlockDoorDistanceResp) {
                        try {
                            // The limit arrives as a string; a null or non-numeric value lands in
                            // the catch and stops the flow.
                            double limitDistance = Double.parseDouble(getUnlockDoorDistanceResp.getDistance());
                            checkCarDistance(limitDistance);
                        } catch (Exception e) {
                            LoadingDialog.dismissLoading();
                            ToastUtils2.show(TakeCarValidataActivity.this.mContext, "获取限制距离失败");
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.toast(TakeCarValidataActivity.this.mContext, message);
                    }
                }));
    }

    /**
     * Asks the server for the car's current position and compares it with the device's last fix
     * against the limit in meters.
     */
    private void checkCarDistance(final double limitDistance) {
        QueryCarStatusByCarNoReq req = new QueryCarStatusByCarNoReq();
        // The car is looked up by the model's vmCarId, not by the order number.
        req.setCarNo(modelBean.getVmCarId());

        subs.add(ApiService.getApi().queryRentedCarStatus(new OutMessage<QueryCarStatusByCarNoReq>(req))
                .compose(new LoadingTransformer(TakeCarValidataActivity.this, 111).<QueryCarStatusByCarNoResp>create())
                .subscribe(new ProgressSubscriber<QueryCarStatusByCarNoResp>(TakeCarValidataActivity.this, false) {
                    @Override
                    public void _onNext(QueryCarStatusByCarNoResp queryCarStatusByCarNoResp) {
                        LatLng carlatLng = new LatLng(queryCarStatusByCarNoResp.getLatitude(), queryCarStatusByCarNoResp.getLongitude());
                        // currentLocation was checked in submitValidateCar, so it is set here
                        // unless cleared since.
                        LatLng currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                        // Straight-line distance in meters between the user and the car.
                        float distance = AMapUtils.calculateLineDistance(currentLatLng, carlatLng);

                        // Example: with a limit of 500 and a distance of 320, carOut runs; with a
                        // distance of 800, the tip dialog shows the limit as 500 / 1000 = 0.5
                        // before formatting as kilometres.
                        if (distance <= limitDistance) {
                            carOut();
                        } else {
                            LoadingDialog.dismissLoading();
                            double d = limitDistance / 1000.00;
                            String limitDistanceStr = DecimalFormatUtils.format(d) + "公里";

                            String title = "您距离车辆位置太远，请于" + limitDistanceStr + "以内取车";
                            DialogUtils.showTipDialog(TakeCarValidataActivity.this.mContext, title, "我知道了", null);
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        LoadingDialog.dismissLoading();
                        ToastUtils2.show(TakeCarValidataActivity.this.mContext, message);
                    }
                }));
    }

    /**
     * 取车
     */

    private void carOut() {
        CarOutReq req = new CarOutReq();
        // Takes the city and order number from the model's order info, not from the orderNo field.
        req.hostCity = modelBean.getOrderInfo().getCarOutCityId();
        req.orderNo = modelBean.getOrderInfo().getOrderNo();
        subs.add(ApiService.getApi().carOut(new OutMessage<CarOutReq>(req))
                .compose(new LoadingTransformer(TakeCarValidataActivity.this, 112).<CarOutResp>create())
                .subscribe(new ProgressSubscriber<CarOutResp>(TakeCarValidataActivity.this, false) {
                    @Override
                    public void _onNext(CarOutResp carOutResp) {
                        // The control screen is opened before this activity finishes. Subscribers
                        // to OrderEvent(1) are told after that, so the order list can react to the
                        // pickup.
                        sendControlCarBean();
                        LoadingDialog.dismissLoading();
                        finish();
                        EventBus.getDefault().post(new OrderEvent(1));
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // The server message is shown in a dialog that offers a call to customer
                        // service.
                        showErrorDialog(message);
                        LoadingDialog.dismissLoading();
                    }
                }));
    }

    public void showErrorDialog(String message) {
        // An empty or null message shows no dialog at all.
        if (!TextUtils.isEmpty(message))
            new AlertDialog(TakeCarValidataActivity.this).builder().setTitle("提示").setMsg(message).setPositiveButton("联系客服",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dials the number held in Constans.ac.
                            TelephonyUtils.callSysDial(mContext, Constans.ac);
                        }
                    }).setNegativeButton("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            }).show();

    }

    /**
     * Copies the order number, car id, plate, return time, return shop and return coordinates into
     * the control-car bean and opens the car control screen with it.
     */
    private void sendControlCarBean() {
        DZBLeControlCarBean mDZBLeControlCarBean = new DZBLeControlCarBean();
        // Marks the bean as carrying a car key and sets its cache flag to "0".
        mDZBLeControlCarBean.isCarKey = true;
        mDZBLeControlCarBean.setOrderNo(orderNo);
        mDZBLeControlCarBean.setCarNo(modelBean.getVmCarId());
        mDZBLeControlCarBean.setIsCache("0");
        mDZBLeControlCarBean.setPlateNo(modelBean.getOrderInfo().getCarId());
        mDZBLeControlCarBean.setReturnCarTime(modelBean.getOrderInfo().getCarInDateTime());
        mDZBLeControlCarBean.setCarName(modelBean.getModelNameShort());
        mDZBLeControlCarBean.setDestShopId(modelBean.getInStationId());
        mDZBLeControlCarBean.setReturnCarAddress(modelBean.getCarInDeptName());
        mDZBLeControlCarBean.setCarInLongitude(modelBean.getOrderInfo().getCarInLongitude());
        mDZBLeControlCarBean.setCarInLatitude(modelBean.getOrderInfo().getCarInLatitude());
        NavigatorProvider.openControlCar(mContext, mDZBLeControlCarBean);
    }

    @Override
    protected void handleClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                LoadingDialog.showLoadingCancelable(this,false);
                // Takes the adapter's current list so that photos added or removed since the last
                // attempt are included.
                photoPaths = photoAdapter.getPhotoList();
                if (photoPaths.size() > readKeyList.size()) {
                    uploadPhotos();
                } else {
                    submitValidateCar();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 图片上传
     */
    private void uploadPhotos() {
        Map<String, RequestBody> params = new HashMap<>();
        // Uploads the photo at index readKeyList.size(), the first photo that has no key yet.
        File f1 = new File(photoPaths.get(readKeyList.size()));
        //表单类型
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), f1);
        //表单字段包含文件名
        params.put("_file1" + "\"; filename=\"" + f1.getName() + "\"", requestBody);
        // Every upload is tagged with user type "PO".
        params.put("userType", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "PO"));

        //上传图片
        subs.add(ApiService.getUploadApi().uploadFile(params)
                .compose(new LoadingTransformer(mContext, 111).<UpLoadModel.ModelBean>create())
                .subscribe(new ProgressSubscriber<UpLoadModel.ModelBean>(mContext, false) {
                    @Override
                    public void _onNext(UpLoadModel.ModelBean upLoadModel) {
                        try {
                            // The key is read from the nested _file1 entry, and each missing level
                            // is reported as a failure.
                            if (upLoadModel != null && upLoadModel.upLoadRets != null && upLoadModel.upLoadRets._file1 != null) {
                                String readKey = upLoadModel.upLoadRets._file1.readKey;
                                if (TextUtils.isEmpty(readKey)) {
                                    LoadingDialog.dismissLoading();
                                    Toast.makeText(TakeCarValidataActivity.this, "empty 上传图片失败，请重试", Toast.LENGTH_LONG).show();
                                } else {
                                    // Each success appends one key, then either uploads the next
                                    // photo or submits once the keys have caught up with the
                                    // photos.
                                    readKeyList.add(readKey);
                                    if (photoPaths.size() > readKeyList.size()) {
                                        uploadPhotos();
                                    } else {
                                        //最后一次上传图片完成后，提交订单
                                        submitValidateCar();
                                    }
                                }
                            } else {
                                LoadingDialog.dismissLoading();
                                Toast.makeText(TakeCarValidataActivity.this, "null 上传图片失败，请重试", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            LoadingDialog.dismissLoading();
                            Toast.makeText(TakeCarValidataActivity.this, "上传图片失败，请重试,错误信息：" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // A failed upload stops the loop without resetting keys, so the next
                        // confirm retries from the same photo.
                        LoadingDialog.dismissLoading();
                        Toast.makeText(TakeCarValidataActivity.this, "上传图片失败，请重试,错误信息：" + message, Toast.LENGTH_LONG).show();
                    }
                }));
    }

    private LocationHelper locationHelper;
    private AMapLocation currentLocation;

    /**
     * 初始化定位参数
     */
    private void initLocation() {
        // Creates the helper only once, so a repeated call reuses it.
        if (locationHelper == null)
            locationHelper = new LocationHelper(this);
        // Registers this activity as the listener, so fixes arrive in onLocationChanged.
        locationHelper.startLocation(false, 3000, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationHelper != null) {
            // Destroys the helper and drops the reference so location updates stop with the
            // activity.
            locationHelper.destroy();
            locationHelper = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only successful fixes are stored; a failed update keeps the previous fix, and the value
        // stays null until the first success.
        if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS)
            currentLocation = aMapLocation;
    }
}

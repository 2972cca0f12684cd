/*
 * Runs the pre-return check of a car: the user photographs four views, each photo is uploaded, and
 * a three-step server sequence then returns the car. Tapping one of four image views opens the
 * camera for slot 11000 to 11003, onActivityResult compresses the shot and uploadPicture stores
 * the answer in picBeans under that slot. A location client started in initData keeps lastLocation
 * current. The return button needs a fix, then runs requestParkNotice, validateCar and
 * submitReturnCar in that order, each started from the previous step's success. All slots share
 * one image file, and every request carries the orderNo read from the intent.
 */
package com.zendalia.qhzc.ui.appointfs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.gallelia.fszl.event.CarCheckEvent;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.RoundedBitmapTransformation;
import cn.com.gallelia.fszl.widget.ExpenseRemindDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.UpLoadModel;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.ReturnCarAutoReq;
import com.zendalia.qhzc.model.ReturnCarAutoResp;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.utils.AndroidUtils;
import com.zendalia.qhzc.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.model.ReturnCarParkNoticeReq;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;
import qhzc.zendalia.com.model.ReturnCarPicBean;
import qhzc.zendalia.com.model.ValidateCarReq;
import qhzc.zendalia.com.mylibrary.imageutil.CompressCallbackAdapter;
import qhzc.zendalia.com.mylibrary.imageutil.CompressTask;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;
import app.util.AppConstants;
import app.util.DialogUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;
import qhzc.zendalia.com.utils.LoadingDialogUtils;

public class FSBookReturnCarCheckActivity extends BaseActivity implements AMapLocationListener {
    /**
     * Each of the four photo slots uses this value plus 0 to 3 as both the camera request code and
     * the picBeans key; the third view, for example, maps to 11002.
     */
    public static final int REQUEST_CODE_BASE = 11000;

    @SuppressLint("UseSparseArrays")
    private Map<Integer, ReturnCarPicBean> picBeans = new HashMap<>(4);
    /**
     * One file serves every slot: the camera writes it, compression overwrites it in place and the
     * upload reads it, so each new capture replaces the previous one on disk.
     */
    private String imagePath = AppConstants.PIC_DIR + "return_car_check.jpg";
    private ImageView photoView1, photoView2, photoView3, photoView4;
    private Button returnCarButton;
    private Gson gson = new Gson();
    /**
     * Taken from the intent extra "orderNo"; it stays null when there is no intent, and it is
     * stored in each uploaded bean and sent with every request.
     */
    private String orderNo;

    private AMapLocationClient locationClient;
    /**
     * Only successful fixes land here; it stays null until the first one, and returnCar sends
     * nothing while it is null.
     */
    private AMapLocation lastLocation;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping after super.onDestroy releases the location client, so no further updates reach
        // this destroyed activity.
        stopLocation();
    }

    @Override
    protected void initViews() {
        photoView1 = (ImageView) findViewById(R.id.iv_01);
        photoView2 = (ImageView) findViewById(R.id.iv_02);
        photoView3 = (ImageView) findViewById(R.id.iv_03);
        photoView4 = (ImageView) findViewById(R.id.iv_04);

        returnCarButton = (Button) findViewById(R.id.btn_return_car);
    }

    @Override
    protected void bindListeners() {
        photoView1.setOnClickListener(this);
        photoView2.setOnClickListener(this);
        photoView3.setOnClickListener(this);
        photoView4.setOnClickListener(this);
        returnCarButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appoint_fs_return_car_check;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // orderNo must be set before loadCachedPictures, because isExistPicture is checked
            // against it.
            orderNo = intent.getStringExtra("orderNo");
        }

        loadCachedPictures();

        //开始本地定位
        startLocation();
    }

    /**
     * Replaces the map only when the cache gives one back; the cached slots whose beans pass
     * isExistPicture for this order are then shown in their views.
     */
    private void loadCachedPictures() {
        HashMap<Integer, ReturnCarPicBean> tempBeans = getCachedPictures();
        if (tempBeans != null) {
            // getCachedPictures below returns null, so this branch is not taken and picBeans keeps
            // its empty initial map.
            picBeans = tempBeans;
        }

        ReturnCarPicBean bean1 = picBeans == null ? null : picBeans.get(REQUEST_CODE_BASE);
        ReturnCarPicBean bean2 = picBeans == null ? null : picBeans.get(REQUEST_CODE_BASE + 1);
        ReturnCarPicBean bean3 = picBeans == null ? null : picBeans.get(REQUEST_CODE_BASE + 2);
        ReturnCarPicBean bean4 = picBeans == null ? null : picBeans.get(REQUEST_CODE_BASE + 3);

        if (bean1 != null && bean1.isExistPicture(orderNo))
            showImage(photoView1, bean1.getUrl());
        if (bean2 != null && bean2.isExistPicture(orderNo))
            showImage(photoView2, bean2.getUrl());
        if (bean3 != null && bean3.isExistPicture(orderNo))
            showImage(photoView3, bean3.getUrl());
        if (bean4 != null && bean4.isExistPicture(orderNo))
            showImage(photoView4, bean4.getUrl());
    }

    private HashMap<Integer, ReturnCarPicBean> getCachedPictures() {
        return null;
    }

    private void refreshPictures(Map<Integer, ReturnCarPicBean> picBeans) {
    }

    @Override
    public void onClick(View v) {
        // Maps each view id to its slot offset: iv_01 to 0 through iv_04 to 3. The button starts
        // the return sequence, and other ids are ignored.
        switch (v.getId()) {
            case R.id.iv_01:
                takePhoto(REQUEST_CODE_BASE);
                break;
            case R.id.iv_02:
                takePhoto(REQUEST_CODE_BASE + 1);
                break;
            case R.id.iv_03:
                takePhoto(REQUEST_CODE_BASE + 2);
                break;
            case R.id.iv_04:
                takePhoto(REQUEST_CODE_BASE + 3);
                break;
            case R.id.btn_return_car:
                returnCar();
                break;
            default:
                break;
        }
    }


    @Permission(permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    //选择拍照
    private void takePhoto(int requestCode) {
        // The picture directory is created on demand. Any exception while building the intent,
        // such as a FileProvider failure, ends in a toast asking for camera and storage
        // permissions instead of a crash.
        try {
            File file = new File(AppConstants.PIC_DIR);
            if (!file.exists()) {
                file.mkdirs();
            }
            File imageFile = new File(imagePath);
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定调用相机拍照后照片的储存路径
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                openCameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", imageFile);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                // Older versions accept a plain file URI as the camera's output target.
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }
            // The request code carries the slot to onActivityResult, because the image file itself
            // is the same for all four.
            startActivityForResult(openCameraIntent, requestCode);
        } catch (Exception e) {
            ToastUtils.toast(this, "请在设置中打开相机和读写权限！");
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and other request codes fall through with no dialog and no upload.
        if (resultCode == Activity.RESULT_OK && (requestCode >= REQUEST_CODE_BASE && requestCode <= REQUEST_CODE_BASE + 3)) {
            // The loading dialog stays up until the upload answers or compression finds no file.
            LoadingDialogUtils.show(FSBookReturnCarCheckActivity.this, false);
            // Source and target are the same path, so the compressed image overwrites the raw
            // camera file before it is uploaded.
            ImageCompressor.execute(new CompressTask(imagePath, imagePath, new CompressCallbackAdapter() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    File imageFile = new File(imagePath);
                    if (imageFile.exists()) {
                        // If this slot already holds a picture, its read key is sent along as
                        // delReadKeys; on a slot's first capture the value is null and the field
                        // is left out.
                        String delReadKeys = picBeans == null || picBeans.get(requestCode) == null ? null : picBeans.get(requestCode).getReadKey();
                        uploadPicture(requestCode, imageFile, delReadKeys);
                    } else {
                        ToastUtils.toast(mContext, "未选中需要上传的文件");
                        LoadingDialogUtils.dismiss();
                    }
                }
            }));
        }
    }

    private void uploadPicture(final int requestCode, File file, String delReadKeys) {
        Map<String, RequestBody> fileMap = new HashMap<>();
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        // The part name _file1 is the field that handleUploadResult later reads from the response;
        // the quote and filename text appended to the key carries the file's name with it.
        fileMap.put("_file1" + "\"; filename=\"" + file.getName(), requestBody);
        RequestBody body = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "1");
        fileMap.put("internet", body);
        fileMap.put("userType", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "PO"));
        if (!TextUtils.isEmpty(delReadKeys)) {
            // The key is sent with an "&" and the MD5 of its own bytes; a key k becomes "k&"
            // followed by the hex digest of k.
            delReadKeys = delReadKeys + "&" + AndroidUtils.MD5(delReadKeys.getBytes());
            fileMap.put("delReadKeys", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), delReadKeys));
        }

        ApiService.getUploadService().uploadFile(fileMap)
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(FSBookReturnCarCheckActivity.this, false) {
                    @Override
                    public void _onNext(Object data) {
                        handleUploadResult((UpLoadModel.ModelBean) data);
                    }

                    public void handleUploadResult(UpLoadModel.ModelBean models) {
                        try {
                            // The response is walked down to upLoadRets._file1 with a null check
                            // at each level. Every failing branch and the catch shows a toast and
                            // dismisses the loading dialog opened in onActivityResult.
                            if (models != null && models.upLoadRets != null && models.upLoadRets._file1 != null) {
                                String readKey = models.upLoadRets._file1.readKey;
                                String imgUrl = models.upLoadRets._file1.internetUrl;
                                if (!TextUtils.isEmpty(readKey) && !TextUtils.isEmpty(imgUrl)) {
                                    ReturnCarPicBean bean = new ReturnCarPicBean();
                                    bean.setReadKey(readKey);
                                    bean.setUrl(imgUrl);
                                    bean.setOrderNo(orderNo);

                                    // A bean is stored only when both the read key and the URL are
                                    // non-empty, and it replaces any earlier bean for the same
                                    // slot.
                                    picBeans.put(requestCode, bean);

                                    // The request code selects which of the four views shows the
                                    // new picture; picBeans is already updated at this point.
                                    if (requestCode == REQUEST_CODE_BASE) {
                                        showImage(photoView1, imgUrl);
                                    } else if (requestCode == REQUEST_CODE_BASE + 1) {
                                        showImage(photoView2, imgUrl);
                                    } else if (requestCode == REQUEST_CODE_BASE + 2) {
                                        showImage(photoView3, imgUrl);
                                    } else if (requestCode == REQUEST_CODE_BASE + 3) {
                                        showImage(photoView4, imgUrl);
                                    }

                                    refreshPictures(picBeans);
                                    ToastUtils.toast(mContext, "上传图片成功");
                                    LoadingDialogUtils.dismiss();
                                } else {
                                    ToastUtils.toast(mContext, "上传图片失败，请重试.");
                                    LoadingDialogUtils.dismiss();
                                }
                            } else {
                                ToastUtils.toast(mContext, "上传图片失败，请重试。");
                                LoadingDialogUtils.dismiss();
                            }
                        } catch (Exception e) {
                            ToastUtils.toast(mContext, "上传图片失败，请重试！");
                            LoadingDialogUtils.dismiss();
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.toast(mContext, message);
                        LoadingDialogUtils.dismiss();
                    }
                });
    }

    /**
     * The image is center-cropped, then given rounded corners with radius 14. Any exception from
     * the load is caught and ignored, leaving the view as it was.
     */
    public void showImage(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        try {
            Glide.with(this).load(url).asBitmap().transform(new CenterCrop(this), new RoundedBitmapTransformation(this, 14))
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    // 还车前定位外发
    private void returnCar() {
        // Without a fix, only AppUtils2.getLocationState is called and nothing is requested; the
        // user must press again once a successful fix has arrived.
        if (lastLocation == null) {
            AppUtils2.getLocationState(this);
        } else {
            requestParkNotice(lastLocation);
        }
    }

    // 获取还车网点提示
    private void requestParkNotice(final AMapLocation location) {
        // This dialog is dismissed by every branch that ends the flow here; the last branch leaves
        // it up while validateCar runs.
        LoadingDialogUtils.show(this, false);
        ReturnCarParkNoticeReq req = new ReturnCarParkNoticeReq();
        req.setLat(location.getLatitude());
        req.setLon(location.getLongitude());
        req.setOrderNo(orderNo);
        ApiService.getApi().returnCarParkNotice(new OutMessage(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(FSBookReturnCarCheckActivity.this, false) {
                    @Override
                    public void _onNext(Object data) {
                        handleParkNotice((ReturnCarParkNoticeResp) data);
                    }

                    public void handleParkNotice(ReturnCarParkNoticeResp resp) {
                        // A non-empty fee list takes precedence over any notice code; only the
                        // dialog's positive button goes on to validateCar.
                        if (resp.getFees() != null && resp.getFees().size() > 0) { // 还车费用提醒
                            LoadingDialogUtils.dismiss();
                            new ExpenseRemindDialog.Builder(mContext)
                                    .setData(resp.getFees(), resp.getParkNo())
                                    .setPositiveBtn(view -> handleExpenseConfirm(view))
                                    .show();
                        } else if (TextUtils.equals("111109", resp.getNoticeCode())) {
                            // Notice code 111109 ends the flow with an information dialog and no
                            // further request.
                            LoadingDialogUtils.dismiss();
                            DialogUtils.showPositiveDialog(mContext, "还车失败",resp.getNoticeMessage(),
                                    "我知道了",null);
                        } else if (TextUtils.equals("111110", resp.getNoticeCode())) {
                            LoadingDialogUtils.dismiss();
                            // Notice code 111110 asks for confirmation: the listener passed last
                            // calls validateCar, and the button with the null listener sends
                            // nothing further.
                            DialogUtils.showTitledConfirmDialog(mContext, "还车提醒", resp.getNoticeMessage(), "取消还车", "继续还车", null, new CustomAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CustomAlertDialog mDialog, View view) {
                                    validateCar();
                                }
                            });
                        } else if (TextUtils.equals("111111", resp.getNoticeCode())) {
                            // Notice code 111111 shows the server message, opens the order details
                            // and closes this screen without validating the car.
                            LoadingDialogUtils.dismiss();
                            ToastUtils.toast(mContext, resp.getNoticeMessage());
                            startActivity(new Intent(mContext, OrderDetailsMixActivity.class).putExtra("orderinfoid", orderNo));
                            finish();
                        } else {
                            // Any other response goes straight to validation with the loading
                            // dialog still up.
                            validateCar();
                        }
                    }

                    private void handleExpenseConfirm(View view) {
                        //点击确定按钮，可以还车
                        validateCar();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        LoadingDialogUtils.dismiss();
                        DialogUtils.showCancelableWarningDialog(mContext, message, "我知道了", null);
                    }
                });
    }

    // 还车前验车
    private void validateCar() {
        // This first check only counts entries; the loop below also requires each slot's bean to
        // belong to this order. Four beans with one left over from another order give count 3 and
        // are rejected.
        if (picBeans == null || picBeans.size() < 4) {
            ToastUtils.toast(this, "请先拍照！");
            LoadingDialogUtils.dismiss();
            return;
        }

        ReturnCarPicBean bean1 = picBeans == null ? null : picBeans.get(REQUEST_CODE_BASE);
        ReturnCarPicBean bean2 = picBeans == null ? null : picBeans.get(REQUEST_CODE_BASE + 1);
        ReturnCarPicBean bean3 = picBeans == null ? null : picBeans.get(REQUEST_CODE_BASE + 2);
        ReturnCarPicBean bean4 = picBeans == null ? null : picBeans.get(REQUEST_CODE_BASE + 3);

        int count = 0;
        if (bean1 != null && bean1.isExistPicture(orderNo)) {
            count++;
        }

        if (bean2 != null && bean2.isExistPicture(orderNo)) {
            count++;
        }

        if (bean3 != null && bean3.isExistPicture(orderNo)) {
            count++;
        }

        if (bean4 != null && bean4.isExistPicture(orderNo)) {
            count++;
        }

        if (count != 4) {
            ToastUtils.toast(this, "请先拍照！");
            LoadingDialogUtils.dismiss();
            return;
        }

        ValidateCarReq req = new ValidateCarReq();
        req.orderNo = orderNo;
        if (picBeans != null && picBeans.size() > 0) {
            List<String> urls = new ArrayList<>();
            // HashMap values come back in no guaranteed order, so the URL list need not follow
            // slot order 0 to 3.
            for (ReturnCarPicBean bean : picBeans.values()) {
                if (bean != null && bean.isExistPicture(orderNo)) {
                    urls.add(bean.getUrl());
                }
            }
            req.pictureList = urls;
        } else {
            req.pictureList = null;
        }
        req.type = "03";
        req.businessType = "3";

        // validateCar can be reached with the dialog from requestParkNotice still up or already
        // dismissed, so it is shown again here.
        LoadingDialogUtils.show(this, false);
        ApiService.getApi().validateCar(new OutMessage(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(FSBookReturnCarCheckActivity.this,
                        false) {
                    @Override
                    public void _onNext(Object data) {
                        // The response content is ignored; success alone starts the return
                        // request, and the loading dialog stays up until that request answers.
                        submitReturnCar();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.toast(mContext, message);
                        LoadingDialogUtils.dismiss();
                    }
                });
    }

    // 还车接口
    private void submitReturnCar() {
        ReturnCarAutoReq req = new ReturnCarAutoReq();
        req.orderNo = orderNo;

        mSubscriptions.add(ApiService.getApi().returnCarAuto(new OutMessage(req))
                .compose(new ResponseTransformer(mContext, 111).transformer())
                .subscribe(new ProgressSubscriber(mContext, false) {
                    @Override
                    public void _onNext(Object data) {
                        handleReturnCarResult((ReturnCarAutoResp) data);
                    }

                    public void handleReturnCarResult(ReturnCarAutoResp carAutoResp) {
                        // On success, the slot pictures, the BLE cache and the saved current order
                        // are cleared. A CarCheckEvent with code 901 and type "3" is posted before
                        // the order details are opened through HomeActivity.
                        LoadingDialogUtils.dismiss();
                        picBeans.clear();
                        refreshPictures(picBeans);
                        AppUtils2.clearBleCache(mContext);
                        BleOrderHelper.saveCurrentOrder(mContext, null);

                        CarCheckEvent carCheckEvent = new CarCheckEvent(901);
                        carCheckEvent.setType("3");
                        EventBus.getDefault().post(carCheckEvent);

                        HomeActivity.startWithActivityName(mContext, OrderDetailsMixActivity.class,
                                new Intent().putExtra("orderinfoid", orderNo));
                    }

                    @Override
                    public void _onError(String code, String message) {
                        DialogUtils.showCancelableWarningDialog(mContext, message, "我知道了", null);
                        LoadingDialogUtils.dismiss();
                    }
                }));
    }

    /**
     * *************************************** 启动定位
     * ***********************************************
     */
    private void startLocation() {
        // Returning early keeps a second call from creating another client while one is running.
        if (locationClient != null) {
            return;
        }
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(true);
        // Continuous updates every 3000 ms with mock locations disabled keep lastLocation fresh
        // until stopLocation runs.
        locationOption.setOnceLocation(false);
        locationOption.setWifiActiveScan(true);
        locationOption.setMockEnable(false);
        locationOption.setInterval(3000);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // Failed fixes are dropped, so lastLocation keeps the most recent good fix.
        if (aMapLocation.getErrorCode() == com.amap.api.location.AMapLocation.LOCATION_SUCCESS) {
            lastLocation = aMapLocation;
        }
    }

    private void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            // Clearing the field lets startLocation build a new client later and makes a repeated
            // stop do nothing.
            locationClient = null;
        }
    }
}

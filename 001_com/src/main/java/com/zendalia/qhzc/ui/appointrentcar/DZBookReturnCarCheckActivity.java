/*
 * Runs the photo-and-location check before a booked car is returned, then submits the return. Four
 * image slots each map to a request code; a tap asks for camera and storage permission, captures
 * to one shared file, compresses it in place and uploads it, and the returned read key and URL are
 * kept in picMap under that slot's code. The return button then takes a chain of calls: find a
 * position, ask the server whether it is in a return area, check that all four photos belong to
 * the current order, have the photos validated, and submit the automatic return. Location updates
 * start in initData and stop in onDestroy, and currentLocation is what the return button reads.
 */
package com.zendalia.qhzc.ui.appointrentcar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.event.UseCarEvent;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.util.RoundedBitmapTransformation;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.aspect.apt.SysPermissionAspect;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.UpLoadModel;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.ReturnCarAutoReq;
import com.zendalia.qhzc.model.ReturnCarAutoResp;
import com.zendalia.qhzc.network.Network;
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

import mqj.com.amap.MyLocation;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import net.LoggingResultCallback;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoReq;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoResp;
import qhzc.zendalia.com.model.ReturnCarParkNoticeReq;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;
import qhzc.zendalia.com.model.ReturnCarPicBean;
import qhzc.zendalia.com.model.ValidateCarReq;
import qhzc.zendalia.com.mylibrary.imageutil.CompressCallbackAdapter;
import qhzc.zendalia.com.mylibrary.imageutil.CompressTask;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;
import app.util.AppConstants;
import app.util.DialogUtils;
import app.util.LoadingDialog;
import app.util.LocationServiceUtils;
import app.util.MiscUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

/**
 * Implements AMapLocationListener so that the client built in startLocation can deliver each fix
 * to onLocationChanged on this activity.
 */
public class DZBookReturnCarCheckActivity extends BaseActivity implements AMapLocationListener {

    // 4张照片,分别是PIC_REQUEST_BASE,PIC_REQUEST_BASE+1,PIC_REQUEST_BASE+2,PIC_REQUEST_BASE+3
    public static final int PIC_REQUEST_BASE = 11000;
    /**
     * The four slots are tied to request codes PIC_REQUEST_BASE to PIC_REQUEST_BASE + 3 in onClick
     * and show the uploaded URL for their slot.
     */
    private ImageView ivPhoto1;
    private ImageView ivPhoto2;
    private ImageView ivPhoto3;
    private ImageView ivPhoto4;
    private Button btnReturnCar;

    /**
     * Set from the intent extras and left null when there is no intent; photos are stamped with it
     * after upload and later filtered against it, so it must be read before restorePictures runs.
     */
    private String orderNo;
    private String carNo;
    /**
     * Keyed by request code 11000 to 11003, so a new upload for a slot replaces the old entry and
     * the map never holds more than four entries; entries stamped with another order may still sit
     * here.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, ReturnCarPicBean> picMap = new HashMap<>(4);
    // 最后压缩后的路径
    private String picPath = AppConstants.PIC_DIR + "return_car_check.jpg";
    private Gson gson = new Gson();

    /**
     * Null whenever no client is running; startLocation uses this to avoid creating a second
     * client, and stopLocation sets it back to null.
     */
    private AMapLocationClient locationClient;
    /**
     * Holds only fixes with positive latitude and longitude; it stays null until the first such
     * fix, and onReturnCarClick treats null as having no location yet.
     */
    private AMapLocation currentLocation;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appoint_rent_return_car_check;
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops and releases the location client so that it no longer calls back into this
        // activity once the activity is destroyed.
        stopLocation();
    }

    @Override
    protected void initView() {

        ivPhoto1 = (ImageView) findViewById(R.id.iv_01);
        ivPhoto2 = (ImageView) findViewById(R.id.iv_02);
        ivPhoto3 = (ImageView) findViewById(R.id.iv_03);
        ivPhoto4 = (ImageView) findViewById(R.id.iv_04);
        btnReturnCar = (Button) findViewById(R.id.btn_return_car);
    }

    @Override
    protected void initListener() {

        // The activity itself is the listener, so every click is routed to onClick below, which
        // picks the photo slot or starts the return.
        ivPhoto1.setOnClickListener(this);
        ivPhoto2.setOnClickListener(this);
        ivPhoto3.setOnClickListener(this);
        ivPhoto4.setOnClickListener(this);
        btnReturnCar.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (intent != null) {
            orderNo = intent.getStringExtra("orderNo");
            carNo = intent.getStringExtra("carNo");
        }

        // restorePictures runs after orderNo is read because it shows only the photos stamped with
        // the current order; location then starts so a fix can arrive before the user presses
        // return.
        restorePictures();
        startLocation();
    }

    /**
     * 恢复已缓存的照片
     */
    private void restorePictures() {
        // A map loaded from the cache replaces the empty one; a null result keeps the current map
        // unchanged.
        final HashMap<Integer, ReturnCarPicBean> loadMap = loadCachedPictures();
        if (loadMap != null) {
            picMap = loadMap;
        }
        ReturnCarPicBean pic1 = picMap.get(PIC_REQUEST_BASE);
        ReturnCarPicBean pic2 = picMap.get(PIC_REQUEST_BASE + 1);
        ReturnCarPicBean pic3 = picMap.get(PIC_REQUEST_BASE + 2);
        ReturnCarPicBean pic4 = picMap.get(PIC_REQUEST_BASE + 3);
        // 必须是当前订单的图片,否则不能放进去
        if ((pic1 != null) && pic1.isExistPicture(orderNo)) {
            setImage(ivPhoto1, pic1.getUrl());
        }
        if (pic2 != null && pic2.isExistPicture(orderNo)) {
            setImage(ivPhoto2, pic2.getUrl());
        }
        if (pic3 != null && pic3.isExistPicture(orderNo)) {
            setImage(ivPhoto3, pic3.getUrl());
        }
        if (pic4 != null && pic4.isExistPicture(orderNo)) {
            setImage(ivPhoto4, pic4.getUrl());
        }
    }

    private HashMap<Integer, ReturnCarPicBean> loadCachedPictures() {
        return null;
    }

    private void updatePictures(final Map<Integer, ReturnCarPicBean> picMapArg) {
    }

    @Override
    public void onClick(View v) {
        // Each view adds an offset of 0 to 3 to the base; for example, iv_03 gives 11002, which
        // comes back in onActivityResult and selects the third slot and map key.
        int i = v.getId();
        if (i == R.id.iv_01) {
            takePhoto(PIC_REQUEST_BASE);

        } else if (i == R.id.iv_02) {
            takePhoto(PIC_REQUEST_BASE + 1);

        } else if (i == R.id.iv_03) {
            takePhoto(PIC_REQUEST_BASE + 2);

        } else if (i == R.id.iv_04) {
            takePhoto(PIC_REQUEST_BASE + 3);

        } else if (i == R.id.btn_return_car) {
            onReturnCarClick();

        }
    }

    /**
     * Calls go through SysPermissionAspect with this annotation, so the camera is opened only on
     * the permission-granted path and not directly by this method's body.
     */
    @Permission(permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void takePhoto(final int requestCode) {
        // Runs through SysPermissionAspect; once the permissions are granted, ReturnCarCheckClosure
        // calls onPermissionChecked, which opens the camera.
        try {
            // Builds the runtime join point that carries this activity and the boxed request code,
            // then packs the activity, the code and the join point into the closure state that is
            // handed to the aspect.
            JoinPoint joinPoint = Factory.makeJP(takePhotoJoinPoint, this, this, Conversions.intObject(requestCode));
            Object[] closureState = {this, Conversions.intObject(requestCode), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ReturnCarCheckClosure(closureState).linkClosureAndJoinPoint(69648);
            // The Permission annotation is looked up by reflection only on the first call and then
            // cached in a static field, so later taps reuse it.
            if (takePhotoAnnotation == null) {
                takePhotoAnnotation = DZBookReturnCarCheckActivity.class.getDeclaredMethod("takePhoto", int.class).getAnnotation(Permission.class);
            }
            SysPermissionAspect.aspectOf().aroundPermission(proceedingJoinPoint, (Permission) takePhotoAnnotation);
        } catch (Throwable throwable) {
            // rethrow lets any Throwable from the aspect chain, checked or not, escape unchanged
            // without this method declaring it.
            throw rethrow(throwable);
        }
    }

    /**
     * Both statics belong to the class: the static part is built once in the initializer below and
     * describes the private takePhoto(int) signature, and the annotation is filled lazily by
     * takePhoto.
     */
    private static JoinPoint.StaticPart takePhotoJoinPoint;
    private static Annotation takePhotoAnnotation;

    static {
        Factory factory = new Factory("DZBookReturnCarCheckActivity.java", DZBookReturnCarCheckActivity.class);
        takePhotoJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "takePhoto",
                "com.zendalia.qhzc.ui.appointrentcar.DZBookReturnCarCheckActivity", "int", "requestCode", "", "void"), 205);
    }

    /**
     * The cast to T is erased at run time, so the original exception is thrown as it is; the
     * RuntimeException return type only lets callers write throw rethrow(...), and the method
     * never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Creates PIC_DIR if needed and then starts the capture into picPath; all four slots share
     * that one file, so each capture overwrites the last one, and uploading right after
     * compression keeps the slots apart.
     */
    static final void onPermissionChecked(DZBookReturnCarCheckActivity activity, final int requestCode, JoinPoint joinPoint) {
        try {
            File path = new File(AppConstants.PIC_DIR);
            if (!path.exists()) {
                path.mkdirs();
            }
            activity.startActivityForResult(MiscUtils.createImageCaptureIntent(activity, new File(activity.picPath)),
                    requestCode);
        } catch (Exception e) {
            // Any failure in creating the folder or starting the camera ends here with a toast
            // asking the user to grant camera and storage permission.
            ToastUtils.toast(activity, "请在设置中打开相机和读写权限！");
        }
    }

    // 拍照结果返回
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture with a code from 11000 to 11003 is handled; a cancelled
        // capture leaves the slot and picMap untouched and shows no loading dialog.
        if (resultCode == RESULT_OK) {
            if ((requestCode >= PIC_REQUEST_BASE) && (requestCode <= PIC_REQUEST_BASE + 3)) {
                // The non-cancelable loading shown here is dismissed by the upload callbacks or by
                // the missing-file branch below.
                LoadingDialog.showLoadingCancelable(this, false);

                // Source and destination are the same path, so the compressed image replaces the
                // captured one before the upload reads it.
                ImageCompressor.execute(new CompressTask(picPath, picPath, new CompressCallbackAdapter() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // 压缩完成后上传
                        final File file = new File(picPath);
                        if (file.exists()) {
                            // Null on the first upload for a slot; when the slot already holds a
                            // photo, its readKey is passed on so the upload request can name the
                            // earlier file to delete.
                            String delReadKeys = null;
                            if ((picMap != null) && (picMap.get(requestCode) != null)) {
                                // 已上传过的图片的readKey
                                delReadKeys = picMap.get(requestCode).getReadKey();
                            }
                            uploadPicture(requestCode, file, delReadKeys);
                        } else {
                            ToastUtils.toast(activity, "未选中需要上传的文件");
                            LoadingDialog.dismissLoading();
                        }
                    }
                }));
            }
        }
    }

    // 上传文件
    private void uploadPicture(final int requestCode, File file, String delReadKeys) {
        // The key embeds quote characters so that, once placed inside a quoted form-data name, the
        // part is named _file1 and carries the file name; the response is then read back from the
        // matching _file1 field.
        Map<String, RequestBody> fileMap = new HashMap<>();
        //将file上传到服务器
        RequestBody contentFile = RequestBody.create(MediaType.parse("image/*"), file);
        fileMap.put("_file1\"; filename=\"" + file.getName(), contentFile);

        RequestBody internet = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "1");
        fileMap.put("internet", internet);

        //这些是需要的其他参数
        RequestBody usertype = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "PO");
        fileMap.put("userType", usertype);

        // 设置要删除的readKey,后面拼接其MD5
        if (!TextUtils.isEmpty(delReadKeys)) {
            // The value sent becomes the read key, an ampersand, then the MD5 of the key's bytes;
            // for a key "abc" that is "abc&" followed by AndroidUtils.MD5 of "abc".getBytes(),
            // using the platform default charset.
            String md5ReadKeys = AndroidUtils.MD5(delReadKeys.getBytes());
            delReadKeys += "&" + md5ReadKeys;

            RequestBody delReadKey = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), delReadKeys);
            fileMap.put("delReadKeys", delReadKey);
        }
        // Success goes to onUploaded and errors go to _onError; each branch of both, including the
        // catch, dismisses the loading dialog.
        Network.getUploadApi().uploadFile(fileMap)
                .compose(new ResponseTransformer(DZBookReturnCarCheckActivity.this, 111).transformer())
                .subscribe(new ProgressSubscriber<UpLoadModel.ModelBean>(this, false) {
                    @Override
                    public void _onNext(UpLoadModel.ModelBean responseBean) {
                        onUploaded(responseBean);
                    }

                    public void onUploaded(UpLoadModel.ModelBean responseBean) {
                        try {
                            // An upload counts as done only when the nested _file1 result exists
                            // and both readKey and internetUrl are non-empty; anything else shows
                            // a retry toast and leaves the slot's earlier entry in place.
                            if ((responseBean != null) && (responseBean.upLoadRets != null) && (responseBean.upLoadRets._file1 != null)) {
                                String readKey = responseBean.upLoadRets._file1.readKey;
                                String internetUrl = responseBean.upLoadRets._file1.internetUrl;

                                if (!TextUtils.isEmpty(readKey) && !TextUtils.isEmpty(internetUrl)) {
                                    ReturnCarPicBean carPicBean = new ReturnCarPicBean();
                                    carPicBean.setReadKey(readKey);
                                    carPicBean.setUrl(internetUrl);
                                    // 记录订单号,用于辨别是否是当前订单的图片
                                    carPicBean.setOrderNo(orderNo);
                                    // Storing under the request code replaces any earlier photo
                                    // for the same slot, and the orderNo stamp set just above is
                                    // what isExistPicture later checks.
                                    picMap.put(requestCode, carPicBean);
                                    if (requestCode == PIC_REQUEST_BASE) {
                                        setImage(ivPhoto1, internetUrl);
                                    } else if (requestCode == PIC_REQUEST_BASE + 1) {
                                        setImage(ivPhoto2, internetUrl);
                                    } else if (requestCode == PIC_REQUEST_BASE + 2) {
                                        setImage(ivPhoto3, internetUrl);
                                    } else if (requestCode == PIC_REQUEST_BASE + 3) {
                                        setImage(ivPhoto4, internetUrl);
                                    }

                                    updatePictures(picMap);

                                    ToastUtils.toast(activity, "上传图片成功");
                                    LoadingDialog.dismissLoading();
                                } else {
                                    ToastUtils.toast(activity, "上传图片失败，请重试.");
                                    LoadingDialog.dismissLoading();
                                }
                            } else {
                                ToastUtils.toast(activity, "上传图片失败，请重试。");
                                LoadingDialog.dismissLoading();
                            }
                        } catch (Exception e) {
                            ToastUtils.toast(activity, "上传图片失败，请重试！");
                            LoadingDialog.dismissLoading();
                        }
                    }

                    @Override
                    public void _onError(String errCode, String message) {
                        ToastUtils.toast(activity, message);
                        LoadingDialog.dismissLoading();
                    }
                });
    }

    /**
     * A null view is ignored; Glide loads the URL as a bitmap, applies CenterCrop and then
     * RoundedBitmapTransformation with the argument 14, and any exception is swallowed so a
     * display failure does not interrupt the upload flow.
     */
    public void setImage(ImageView ivItemCamera, String url) {
        if (ivItemCamera == null) {
            return;
        }

        try {
            Glide.with(this)
                    .load(url)
                    .asBitmap()
                    .transform(new CenterCrop(this), new RoundedBitmapTransformation(this, 14))
                    .into(ivItemCamera);
        } catch (Exception e) {
        }
    }

    /**
     * <p>点击还车按钮</p>
     */
    private void onReturnCarClick() {
        // Reads currentLocation once; null means no valid fix has arrived yet, so the user is
        // prompted about the location state and the return stops here.
        AMapLocation mapLocation = currentLocation;
        if (mapLocation == null) {
            AppUtils2.getLocationState(this);
            return;
        }
        // Coordinates that are not both positive count as no fix; a location saved under the
        // "DZBOOK" key then overwrites them in the same AMapLocation object.
        if ((mapLocation.getLatitude() <= 0) || (mapLocation.getLongitude() <= 0)) {
            MyLocation location = AppUtils2.loadLocation(this, "DZBOOK");
            if (location != null) {
                mapLocation.setLatitude(location.getLat());
                mapLocation.setLongitude(location.getLon());
            }
        }

        // If there is still no usable position, device info is reported first. On Android 8 the
        // code stops if the location-services dialog was shown, and otherwise falls back to the
        // car's position from the server. On other versions it only refreshes the location
        // permission.
        if ((mapLocation.getLatitude() <= 0) || (mapLocation.getLongitude() <= 0)) {
            AppUtils2.reportDeviceInfo(this);
            if (AppUtils2.isAndroid8()) {
                try {
                    if (LocationServiceUtils.showEnableDialogIfDisabled(this)) {
                        return;
                    }
                } catch (Exception e) {
                }
                queryCarStatus(mapLocation);
            } else {
                // 刷新定位权限
                AppUtils2.refreshLocation(this);
            }
        } else {
            checkReturnCarPark(mapLocation);
        }
    }

    /**
     * Loading is shown here and again in checkReturnCarPark. On success the car's reported
     * latitude and longitude are copied into the passed location, which then goes through the
     * normal park check. On failure the dialog is dismissed and the server message is toasted.
     */
    private void queryCarStatus(AMapLocation location) {
        LoadingDialog.showLoadingCancelable(activity, false);
        QueryCarStatusByCarNoReq queryCarStatusByCarNoReq = new QueryCarStatusByCarNoReq();
        queryCarStatusByCarNoReq.setOrderNo(orderNo);
        MiscUtils.getApiService().queryCarStatusByCarNo(activity, queryCarStatusByCarNoReq, null, new LoggingResultCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                QueryCarStatusByCarNoResp queryCarStatusByCarNoResp = (QueryCarStatusByCarNoResp) object;
                location.setLatitude(queryCarStatusByCarNoResp.getLatitude());
                location.setLongitude(queryCarStatusByCarNoResp.getLongitude());
                checkReturnCarPark(location);
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                super.onFailure(code, errorMsg);
                LoadingDialog.dismissLoading();
                ToastHelper.showToast(activity, errorMsg);
            }
        });
    }

    // 判断是否位于还车区
    private void checkReturnCarPark(AMapLocation location) {
        // Sends latitude, longitude and orderNo. The response's notice code picks what happens
        // next: "111111" shows the message and opens the order details, "111109" shows a failure
        // dialog, and any other code goes on to photo validation.
        LoadingDialog.showLoadingCancelable(this, false);
        ReturnCarParkNoticeReq returnCarParkNoticeReq = new ReturnCarParkNoticeReq();
        returnCarParkNoticeReq.setLat(location.getLatitude());
        returnCarParkNoticeReq.setLon(location.getLongitude());
        returnCarParkNoticeReq.setOrderNo(orderNo);
        Network.getBNApi().returnCarParkNotice(new OutMessage<>(returnCarParkNoticeReq))
                .compose(new ResponseTransformer(DZBookReturnCarCheckActivity.this, 111).transformer())
                .subscribe(new ProgressSubscriber<ReturnCarParkNoticeResp>(this, false) {
                    @Override
                    public void _onNext(ReturnCarParkNoticeResp responseBean) {
                        onParkNotice(responseBean);
                    }

                    public void onParkNotice(ReturnCarParkNoticeResp responseBean) {
                        if (TextUtils.equals("111111", responseBean.getNoticeCode())) {
                            LoadingDialog.dismissLoading();
                            ToastUtils.toast(activity, responseBean.getNoticeMessage());
                            HomeActivity.startWithActivityName(activity, OrderDetailsMixActivity.class,
                                    new Intent().putExtra("orderinfoid", orderNo).putExtra("route", 104));
                        } else if (TextUtils.equals("111109", responseBean.getNoticeCode())) {
                            // 还车失败
                            LoadingDialog.dismissLoading();
                            DialogUtils.showPositiveDialog(activity, "还车失败", responseBean.getNoticeMessage(), "我知道了", null);
                        } else {
                            // Loading is deliberately left open on this branch, because
                            // validatePictures either dismisses it on a missing photo or shows it
                            // again for the validation call.
                            validatePictures();
                        }
                    }

                    @Override
                    public void _onError(String errCode, String message) {
                        LoadingDialog.dismissLoading();
                        DialogUtils.showCancelableWarningDialog(activity, message, "我知道了", null);
                    }
                });
    }

    // 等待图片验证
    private void validatePictures() {
        // 需要4张认证照片
        if ((picMap == null) || (picMap.size() < 4)) {
            ToastUtils.toast(DZBookReturnCarCheckActivity.this, "请先拍照！");
            LoadingDialog.dismissLoading();
            return;
        }
        ReturnCarPicBean car1 = picMap.get(PIC_REQUEST_BASE);
        ReturnCarPicBean car2 = picMap.get(PIC_REQUEST_BASE + 1);
        ReturnCarPicBean car3 = picMap.get(PIC_REQUEST_BASE + 2);
        ReturnCarPicBean car4 = picMap.get(PIC_REQUEST_BASE + 3);
        int existCount = 0;
        if ((car1 != null) && car1.isExistPicture(orderNo)) {
            ++existCount;
        }
        if ((car2 != null) && car2.isExistPicture(orderNo)) {
            ++existCount;
        }
        if ((car3 != null) && car3.isExistPicture(orderNo)) {
            ++existCount;
        }
        if ((car4 != null) && car4.isExistPicture(orderNo)) {
            ++existCount;
        }
        if (existCount != 4) {
            ToastUtils.toast(DZBookReturnCarCheckActivity.this, "请先拍照！");
            LoadingDialog.dismissLoading();
            return;
        }
        ValidateCarReq validateCarReq = new ValidateCarReq();
        validateCarReq.orderNo = orderNo;

        // At this point picMap is non-null with at least four entries, and the URLs are listed in
        // HashMap iteration order rather than in slot order.
        if ((picMap != null) && (picMap.size() > 0)) {
            List<String> urlList = new ArrayList<>();
            for (ReturnCarPicBean carPicBean : picMap.values()) {
                if ((carPicBean != null) && carPicBean.isExistPicture(orderNo)) {
                    urlList.add(carPicBean.getUrl());
                }
            }
            validateCarReq.pictureList = urlList;
        } else {
            // 这个是无用功
            validateCarReq.pictureList = null;
        }
        // 类型：还车
        validateCarReq.type = "03";
        // 业务类型：还车
        validateCarReq.businessType = "0";
        LoadingDialog.showLoadingCancelable(this, false);
        Network.getBNApi().validateCar(new OutMessage<>(validateCarReq))
                .compose(new ResponseTransformer(DZBookReturnCarCheckActivity.this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object responseBean) {
                        submitReturnCar();
                    }

                    @Override
                    public void _onError(String errCode, String message) {
                        ToastUtils.toast(activity, message);
                        LoadingDialog.dismissLoading();
                    }
                });
    }

    /**
     * Unlike the other requests here, this subscription is added to the subscriptions collection
     * inherited from BaseActivity.
     */
    private void submitReturnCar() {
        // 提交自动还车
        ReturnCarAutoReq returnCarAutoReq = new ReturnCarAutoReq();
        returnCarAutoReq.orderNo = orderNo;
        subscriptions.add(Network.getBNApi().returnCarAuto(new OutMessage<>(returnCarAutoReq))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<ReturnCarAutoResp>(activity, false) {
                    @Override
                    public void _onNext(ReturnCarAutoResp responseBean) {
                        onAutoReturn(responseBean);
                    }

                    // On success the photos are cleared so the next order starts with empty slots,
                    // the Bluetooth cache and the saved current order are reset, and a UseCarEvent
                    // with code 901 and tag "0" is posted on the default EventBus for other
                    // subscribers.
                    public void onAutoReturn(ReturnCarAutoResp responseBean) {
                        LoadingDialog.dismissLoading();
                        // 清除照片
                        picMap.clear();
                        updatePictures(picMap);
                        // 还车成功后清除蓝牙缓存
                        AppUtils2.clearBleCache(activity);
                        BleOrderHelper.saveCurrentOrder((Context) activity, (BleControlBean) null);
                        UseCarEvent event = new UseCarEvent(901);
                        event.setTag("0");
                        EventBus.getDefault().post(event);
                        // With no oil message, or a null response, the app goes straight to the
                        // order details. Otherwise a non-cancelable dialog shows the message and
                        // its button leads to the same screen through onOilConfirm, so both paths
                        // end on the order details with the same extras.
                        if (responseBean == null || TextUtils.isEmpty(responseBean.getOilAmountHigherMsg())) {
                            HomeActivity.startWithActivityName(activity, OrderDetailsMixActivity.class,
                                    new Intent().putExtra("orderinfoid", orderNo).putExtra("route", 104));
                        } else {
                            DialogUtils.showNonCancelableWarningDialog(activity, responseBean.getOilAmountHigherMsg(),
                                    "我知道了", (dialog, which) -> onOilConfirm(dialog, which));
                        }
                    }

                    private void onOilConfirm(CustomAlertDialog dialog, View which) {
                        HomeActivity.startWithActivityName(activity, OrderDetailsMixActivity.class,
                                new Intent().putExtra("orderinfoid", orderNo).putExtra("route", 104));
                    }

                    @Override
                    public void _onError(String errCode, String message) {
                        DialogUtils.showCancelableWarningDialog(activity, message, "我知道了", null);
                        LoadingDialog.dismissLoading();
                    }
                }));
    }

    /**
     * Safe to call twice, because an existing client returns early. The client uses high-accuracy
     * mode with continuous updates every 3000 ms, asks for an address, scans Wi-Fi actively and
     * has mock locations disabled.
     */
    private void startLocation() {
        if (locationClient != null) {
            return;
        }

        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 高精度模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        option.setOnceLocation(false);
        option.setWifiActiveScan(true);
        option.setMockEnable(false);
        option.setInterval(3000);
        locationClient.setLocationOption(option);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Only fixes with error code 0 and positive latitude and longitude are kept; each one
        // replaces currentLocation and is saved through saveLocation2, and the MyLocation builder
        // takes longitude before latitude.
        if (location.getErrorCode() == 0) {
            if ((location.getLatitude() > 0) && (location.getLongitude() > 0)) {
                currentLocation = location;
                MyLocation location2 = new MyLocation.Builder(location.getLongitude(), location.getLatitude()).build();
                AppUtils2.saveLocation2(this, location2);
            }
        }
    }

    /**
     * Stops the updates, destroys the client and clears the field so that a later startLocation
     * would create a new client.
     */
    private void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}

/*
 * Runs the user's self-check before a car is returned: four photo slots, an optional return-reason
 * picker and a return button that drives a chain of server calls. Tapping a slot goes through a
 * permission aspect to the camera. The capture is compressed in place and uploaded, and the
 * returned read key and URL are stored in picMap under the slot's request code. An AMap client
 * meanwhile delivers fixes every three seconds into currentLocation. Pressing return checks or
 * replaces the position, asks the park-notice service whether return is allowed, validates that
 * all four photos belong to this order, then submits the return with the chosen reason and opens
 * order details.
 */
package com.zendalia.qhzc.ui.nowrentcar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.LoadingDialog;
import app.util.LocationServiceUtils;
import app.util.MiscUtils;

/**
 * 描述：还车前用户自查（拍照、选择还车原因）
 */
public class DZNowReturnCarCheckActivity extends BaseActivity implements AMapLocationListener {

    /**
     * Base request code for the four slots: 11000, 11001, 11002 and 11003 are also the keys of
     * picMap, so onClick, onActivityResult and the upload handler all map a code back to the same
     * ImageView.
     */
    public static final int PHOTO_REQUEST_CODE = 11000;
    private ImageView ivPhoto1;
    private ImageView ivPhoto2;
    private ImageView ivPhoto3;
    private ImageView ivPhoto4;
    private Button btnReturnCar;

    private String orderNo;
    /**
     * 每个位置的拍照信息
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, ReturnCarPicBean> picMap = new HashMap<>(4);
    /**
     * One capture file is shared by all four slots, so each new photo overwrites it and only the
     * uploaded copy keeps a slot's picture.
     */
    private String picFilePath = AppConstants.PIC_DIR + "return_car_check.jpg";
    private LinearLayout llReason;
    private ConstraintLayout clReturnCarReason;
    private EditText etReason;
    private Gson gson = new Gson();
    /**
     * 是否期限外还车
     */
    private boolean isExceptionReturnCar;
    /**
     * 还车原因列表
     */
    private ArrayList<ReturnCarParkNoticeResp.OrderFinishTypeBean> orderFinishTypes;
    /**
     * 当前选中的 CheckBox
     */
    private CheckBox selectedReasonBox;
    /**
     * Created once by initLocation, then released and set to null by stopLocation.
     */
    private AMapLocationClient locationClient;
    /**
     * Last fix accepted by onLocationChanged; checkLocationAndReturn works on this same object, so
     * coordinates it writes into it stay for later taps.
     */
    private AMapLocation currentLocation;
    private String carNo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_now_rent_return_car_check;
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and destroys the AMap client so it no longer delivers fixes to this listener after
        // the activity ends.
        stopLocation();
    }

    @Override
    protected void initView() {
        ivPhoto1 = (ImageView) findViewById(R.id.iv_01);
        ivPhoto2 = (ImageView) findViewById(R.id.iv_02);
        ivPhoto3 = (ImageView) findViewById(R.id.iv_03);
        ivPhoto4 = (ImageView) findViewById(R.id.iv_04);
        btnReturnCar = (Button) findViewById(R.id.btn_return_car);
        llReason = findViewById(R.id.ll_reason);
        clReturnCarReason = findViewById(R.id.cl_return_car_reason);
        etReason = findViewById(R.id.et_reason);
    }

    @Override
    protected void initListener() {
        // Routes the four slots and the return button to onClick; the reason checkboxes get their
        // own listeners in showReturnReasons.
        ivPhoto1.setOnClickListener(this);
        ivPhoto2.setOnClickListener(this);
        ivPhoto3.setOnClickListener(this);
        ivPhoto4.setOnClickListener(this);
        btnReturnCar.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Extras are read before the three calls below because each of them depends on orderNo,
        // isExceptionReturnCar or orderFinishTypes.
        Intent intent = getIntent();
        if (intent != null) {
            orderNo = intent.getStringExtra("orderNo");
            carNo = intent.getStringExtra("carNo");
            // Defaults to false, which hides the reason picker even when a reason list is passed.
            isExceptionReturnCar = intent.getBooleanExtra("isExceptionReturnCar", false);
            orderFinishTypes = intent.getParcelableArrayListExtra("orderFinishTypeInfoList");
        }
        showSavedPictures();
        initLocation();
        showReturnReasons(clReturnCarReason, orderFinishTypes);
    }

    private HashMap<Integer, ReturnCarPicBean> loadPictureCache() {
        return null;
    }

    private void showSavedPictures() {
        // When no cache map is returned, the existing picMap is kept as is.
        HashMap<Integer, ReturnCarPicBean> picLists = loadPictureCache();
        if (picLists != null) {
            picMap = picLists;
        }
        //检测本地缓存是否存在图片，并且是当前订单的还车照
        ReturnCarPicBean carPicBean1 = picMap.get(PHOTO_REQUEST_CODE);
        ReturnCarPicBean carPicBean2 = picMap.get(PHOTO_REQUEST_CODE + 1);
        ReturnCarPicBean carPicBean3 = picMap.get(PHOTO_REQUEST_CODE + 2);
        ReturnCarPicBean carPicBean4 = picMap.get(PHOTO_REQUEST_CODE + 3);
        // A slot is redrawn only when its stored bean passes isExistPicture for the current
        // orderNo, so photos tied to another order are not shown.
        if (carPicBean1 != null && carPicBean1.isExistPicture(orderNo)) {
            showPhoto(ivPhoto1, carPicBean1.getUrl());
        }
        if (carPicBean2 != null && carPicBean2.isExistPicture(orderNo)) {
            showPhoto(ivPhoto2, carPicBean2.getUrl());
        }
        if (carPicBean3 != null && carPicBean3.isExistPicture(orderNo)) {
            showPhoto(ivPhoto3, carPicBean3.getUrl());
        }
        if (carPicBean4 != null && carPicBean4.isExistPicture(orderNo)) {
            showPhoto(ivPhoto4, carPicBean4.getUrl());
        }
    }

    /**
     * True only for a return outside the rental period with at least one reason; it gates both the
     * reason picker and the reason checks in submitReturnCar.
     */
    public boolean hasFinishTypes() {
        return isExceptionReturnCar && orderFinishTypes != null && orderFinishTypes.size() > 0;
    }

    private void showReturnReasons(ConstraintLayout clReasons, List<ReturnCarParkNoticeResp.OrderFinishTypeBean> orderFinishTypes) {
        // Old checkboxes are removed first so repeated calls do not stack views.
        clReasons.removeAllViews();
        // The list is checked again as the parameter because it can differ from the field that
        // hasFinishTypes reads.
        if (!hasFinishTypes() || orderFinishTypes == null || orderFinishTypes.size() == 0) {
            llReason.setVisibility(View.GONE);
            return;
        }
        llReason.setVisibility(View.VISIBLE);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int horizontal = DensityUtil.dip2px(activity, 14) * 4;
        int horizontalGap = DensityUtil.dip2px(activity, 8);
        int verticalGap = DensityUtil.dip2px(activity, 14);
        int itemHeight = DensityUtil.dip2px(activity, 24);
        int maxColumnCount = 2;
        // Two columns share the width left after the side padding and one gap; if dip2px gives 42
        // for 14, 24 for 8 and 72 for 24 on a 1080 px screen, itemWidth is (1080 - 168 - 24) / 2 =
        // 444.
        int itemWidth = (screenWidth - horizontal - horizontalGap * (maxColumnCount - 1)) / maxColumnCount;
        ConstraintSet set = new ConstraintSet();
        int rowIndex;
        int columnIndex;
        int marginStart;
        int marginTop;
        for (int i = 0; i < orderFinishTypes.size(); i++) {
            ReturnCarParkNoticeResp.OrderFinishTypeBean bean = orderFinishTypes.get(i);
            // Items fill two columns left to right, then wrap; for i = 3, rowIndex is 1 and
            // columnIndex is 1.
            rowIndex = i / maxColumnCount;
            columnIndex = i % maxColumnCount;
            marginStart = columnIndex * (itemWidth + horizontalGap);
            // With the figures above, item 3 gets marginStart 444 + 24 = 468 and marginTop 1 × (42
            // + 72) + 42 = 156; the first row also starts one verticalGap below the top.
            marginTop = rowIndex * (verticalGap + itemHeight) + verticalGap;
            CheckBox view = new CheckBox(activity);
            // A generated id is needed because ConstraintSet addresses views by id.
            view.setId(View.generateViewId());
            view.setButtonDrawable(getResources().getDrawable(R.drawable.ldy_selector_cb_check));
            view.setPaddingRelative(DensityUtil.dip2px(activity, 8), 0, 0, 0);
            view.setTextSize(13);
            view.setText(bean.getName());
            // The bean is kept as the tag so onReasonChecked and submitReturnCar can read the
            // chosen reason back from the checkbox.
            view.setTag(bean);
            view.setOnCheckedChangeListener((buttonView, isChecked) -> onReasonChecked(buttonView, isChecked));
            set.constrainWidth(view.getId(), itemWidth);
            set.constrainHeight(view.getId(), itemHeight);
            // Target id 0 is ConstraintSet.PARENT_ID, so each box is placed by margins from the
            // parent's start and top edges.
            set.connect(view.getId(), ConstraintSet.START, 0, ConstraintSet.START, marginStart);
            set.connect(view.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP, marginTop);
            clReasons.addView(view);
        }
        // Constraints are applied once after all boxes are added, since applyTo only affects
        // children already in the layout.
        set.applyTo(clReasons);
    }

    /**
     * 还车原因选中时
     *
     * @param buttonView
     * @param isChecked
     */
    private void onReasonChecked(CompoundButton buttonView, boolean isChecked) {
        // Keeps a single selection: with A checked, checking B calls A.setChecked(false), whose
        // callback nulls selectedReasonBox and hides the text field, and then B becomes the
        // selection below.
        if (isChecked) {
            if (selectedReasonBox != null && selectedReasonBox != buttonView) {
                //只允许选中当前一个，其它的取消选中状态
                selectedReasonBox.setChecked(false);
            }
            // Assigned after the unchecking above, whose callback has already set this field to
            // null.
            selectedReasonBox = (CheckBox) buttonView;
            ReturnCarParkNoticeResp.OrderFinishTypeBean tag = (ReturnCarParkNoticeResp.OrderFinishTypeBean) selectedReasonBox.getTag();
            // Only the reason flagged as other reveals the free-text field.
            if (tag.isOther()) {
                etReason.setVisibility(View.VISIBLE);
            } else {
                etReason.setVisibility(View.GONE);
            }
        } else {
            // Reached when the user taps the checked box again or when another box takes over the
            // selection.
            selectedReasonBox = null;
            //隐藏填写还车原因
            etReason.setVisibility(View.GONE);
            AppUtils2.hideKeyboard(activity, buttonView);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each image view passes its own slot code, so the camera result comes back tagged with
        // the slot it belongs to.
        if (id == R.id.iv_01) {
            takePhoto(PHOTO_REQUEST_CODE);
        } else if (id == R.id.iv_02) {
            takePhoto(PHOTO_REQUEST_CODE + 1);
        } else if (id == R.id.iv_03) {
            takePhoto(PHOTO_REQUEST_CODE + 2);
        } else if (id == R.id.iv_04) {
            takePhoto(PHOTO_REQUEST_CODE + 3);
        } else if (id == R.id.btn_return_car) {
            checkLocationAndReturn();
        }
    }

    /**
     * The annotation lists the camera and storage permissions the aspect checks before the body
     * may run.
     */
    @Permission(permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void takePhoto(int requestCode) {
        // Runs through SysPermissionAspect; once the permissions are granted, ReturnCheckClosure
        // calls onPermissionGranted, which opens the camera.
        try {
            // Builds the runtime join point from the shared static part, with this as both this
            // and target and the boxed requestCode as argument.
            JoinPoint joinPoint = Factory.makeJP(takePhotoJoinPoint, this, this, Conversions.intObject(requestCode));
            // The closure holds the activity, the boxed code and the join point, which it unpacks
            // to call onPermissionGranted.
            Object[] closureState = {this, Conversions.intObject(requestCode), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ReturnCheckClosure(closureState).linkClosureAndJoinPoint(69648);
            // The Permission annotation is looked up by reflection only on the first call and
            // cached in the static field for later calls.
            if (takePhotoAnnotation == null) {
                takePhotoAnnotation = DZNowReturnCarCheckActivity.class.getDeclaredMethod("takePhoto", int.class).getAnnotation(Permission.class);
            }
            // The aspect gets the join point and annotation and decides whether to proceed into
            // the closure.
            SysPermissionAspect.aspectOf().aroundPermission(proceedingJoinPoint, (Permission) takePhotoAnnotation);
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves unchanged through rethrow.
            throw rethrow(throwable);
        }
    }

    /**
     * Shared description of the execution of takePhoto, built once in the static block.
     */
    private static JoinPoint.StaticPart takePhotoJoinPoint;
    /**
     * Cached Permission annotation of takePhoto, filled on its first call.
     */
    private static Annotation takePhotoAnnotation;

    static {
        // Runs once at class load and builds the static join point for takePhoto(int), which each
        // call pairs with its own arguments.
        Factory factory = new Factory("DZNowReturnCarCheckActivity.java", DZNowReturnCarCheckActivity.class);
        takePhotoJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "takePhoto",
                "com.zendalia.qhzc.ui.nowrentcar.DZNowReturnCarCheckActivity", "int", "requestCode", "", "void"), 322);
    }

    /**
     * Casting to the unchecked type parameter lets any throwable leave without a throws clause;
     * the RuntimeException return type only lets callers write throw rethrow(t), since the method
     * never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Static body reached from the closure once permissions are granted, so the activity comes in
     * as a parameter rather than as this.
     */
    static final void onPermissionGranted(DZNowReturnCarCheckActivity activity, int requestCode, JoinPoint joinPoint) {
        try {
            File target = new File(AppConstants.PIC_DIR);
            // The picture directory must exist before the camera app can write the file into it.
            if (!target.exists()) target.mkdirs();
            // The slot code chosen in onClick comes back unchanged in onActivityResult, and the
            // capture intent targets the shared picFilePath.
            activity.startActivityForResult(MiscUtils.createImageCaptureIntent(activity, new File(activity.picFilePath)), requestCode);
        } catch (Exception e) {
            // Any failure building or starting the intent is shown as a prompt to enable camera
            // and storage permissions in settings.
            ToastUtils.toast(activity, "请在设置中打开相机和读写权限！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for the four slot codes are handled; a cancelled capture leaves
        // the slot and picMap unchanged.
        if (resultCode == RESULT_OK && requestCode >= PHOTO_REQUEST_CODE && requestCode <= PHOTO_REQUEST_CODE + 3) {
            // The non-cancelable dialog stays up through compression and upload and is closed by
            // the upload callbacks or the missing-file branch.
            LoadingDialog.showLoadingCancelable(this, false);
            // Source and target are the same path, so compression replaces the captured file in
            // place.
            ImageCompressor.execute(new CompressTask(picFilePath, picFilePath, new CompressCallbackAdapter() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    File afterCompress = new File(picFilePath);
                    if (afterCompress.exists()) {
                        // If the slot already holds an upload, its readKey is passed on so the
                        // request carries it as delReadKeys; a first upload sends none.
                        String delReadKeys = null;
                        if (picMap != null && picMap.get(requestCode) != null) {
                            delReadKeys = picMap.get(requestCode).getReadKey();
                        }
                        //上传照片
                        uploadPhoto(requestCode, afterCompress, delReadKeys);
                    } else {
                        ToastUtils.toast(activity, "未选中需要上传的文件");
                        LoadingDialog.dismissLoading();
                    }
                }
            }));
        }
    }

    /**
     * 上传图片
     *
     * @param file
     */
    private void uploadPhoto(int requestCode, File file, String delReadKeys) {
        // Each part is keyed by its field name; all values except the image are small text bodies.
        Map<String, RequestBody> map = new HashMap<>();
        RequestBody rb = RequestBody.create(MediaType.parse("image/*"), file);
        // The key holds quote characters so that, once written into a form-data header, it closes
        // the name _file1 and adds a filename parameter; the reply reports the file back under
        // _file1.
        map.put("_file1\"; filename=\"" + file.getName(), rb);
        RequestBody internetBody = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "1");
        map.put("internet", internetBody);
        RequestBody userTypeBody = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "PO");
        map.put("userType", userTypeBody);
        // Sent only when a previous key exists: for a key K the value is K, an ampersand, then
        // AndroidUtils.MD5 of K's bytes.
        if (!TextUtils.isEmpty(delReadKeys)) {
            String sign = AndroidUtils.MD5(delReadKeys.getBytes());
            String _delReadKeysValue = delReadKeys + "&" + sign;
            RequestBody delReadKeysBody = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), _delReadKeysValue);
            map.put("delReadKeys", delReadKeysBody);
        }
        // ResponseTransformer turns the reply into a ModelBean before the subscriber sees it.
        Network.getUploadApi().uploadFile(map)
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<UpLoadModel.ModelBean>(this, false) {

                    @Override
                    public void _onNext(UpLoadModel.ModelBean body) {
                        handleUploadResult(body);
                    }

                    public void handleUploadResult(UpLoadModel.ModelBean body) {
                        // The dialog is closed first, so every outcome below, including a caught
                        // exception, leaves it dismissed.
                        LoadingDialog.dismissLoading();
                        try {
                            // Each nested level is checked because any of them may be absent from
                            // the reply.
                            if (body != null && body.upLoadRets != null && body.upLoadRets._file1 != null) {
                                String readKey = body.upLoadRets._file1.readKey;
                                String internetUrl = body.upLoadRets._file1.internetUrl;
                                // Both values are needed: the read key for a later delReadKeys,
                                // the URL for display and for the picture list sent by
                                // validatePhotosAndCheck.
                                if (!TextUtils.isEmpty(readKey) && !TextUtils.isEmpty(internetUrl)) {
                                    ReturnCarPicBean picBean = new ReturnCarPicBean();
                                    picBean.setReadKey(readKey);
                                    picBean.setUrl(internetUrl);
                                    // Stamping orderNo lets isExistPicture tell this order's
                                    // photos from others.
                                    picBean.setOrderNo(orderNo);
                                    // Replacing the slot's bean here is what
                                    // validatePhotosAndCheck later counts.
                                    picMap.put(requestCode, picBean);
                                    if (requestCode == PHOTO_REQUEST_CODE) {
                                        showPhoto(ivPhoto1, internetUrl);
                                    } else if (requestCode == PHOTO_REQUEST_CODE + 1) {
                                        showPhoto(ivPhoto2, internetUrl);
                                    } else if (requestCode == PHOTO_REQUEST_CODE + 2) {
                                        showPhoto(ivPhoto3, internetUrl);
                                    } else if (requestCode == PHOTO_REQUEST_CODE + 3) {
                                        showPhoto(ivPhoto4, internetUrl);
                                    }
                                    onPicturesChanged(picMap);
                                    ToastUtils.toast(activity, "上传图片成功");
                                } else {
                                    // The three failure toasts differ only in their closing
                                    // punctuation, which shows which check failed.
                                    ToastUtils.toast(activity, "上传图片失败，请重试.");
                                }
                            } else {
                                ToastUtils.toast(activity, "上传图片失败，请重试。");
                            }
                        } catch (Exception e) {
                            ToastUtils.toast(activity, "上传图片失败，请重试！");
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.toast(activity, message);
                        LoadingDialog.dismissLoading();
                    }
                });
    }

    /**
     * 图片有变化时回调
     *
     * @param picMap
     */
    private void onPicturesChanged(Map<Integer, ReturnCarPicBean> picMap) {
    }

    /**
     * 显示图片
     *
     * @param iv
     * @param url
     */
    public void showPhoto(ImageView iv, String url) {
        if (iv == null) {
            return;
        }
        try {
            // Center-crops, then rounds the corners with radius 14; a load exception is caught and
            // ignored, leaving the view unchanged.
            Glide.with(this).load(url).asBitmap().transform(new CenterCrop(this), new RoundedBitmapTransformation(this, 14)).into(iv);
        } catch (Exception e) {
        }
    }

    /**
     * 获取最新的位置，再进行还车流程
     */
    private void checkLocationAndReturn() {
        // Reads the latest fix from onLocationChanged; it stays null until the first accepted fix
        // arrives.
        AMapLocation newLocation = currentLocation;
        if (newLocation == null) {
            // With no fix yet, the location state is checked through AppUtils2 and the tap ends,
            // so the user must press again.
            AppUtils2.getLocationState(this);
            return;
        }
        // A non-positive latitude or longitude counts as no position, and the location stored
        // under the key DZNOW is tried instead.
        if (newLocation.getLatitude() <= 0 || newLocation.getLongitude() <= 0) {
            MyLocation location = AppUtils2.loadLocation(this, "DZNOW");
            if (location != null) {
                // These setters write into the same object as currentLocation.
                newLocation.setLatitude(location.getLat());
                newLocation.setLongitude(location.getLon());
            }
        }
        // Still no position: device info is reported, then the path depends on the Android
        // version.
        if (newLocation.getLatitude() <= 0 || newLocation.getLongitude() <= 0) {
            AppUtils2.reportDeviceInfo(this);
            if (AppUtils2.isAndroid8()) {
                try {
                    // If a dialog asking to enable location services was shown, the flow stops
                    // here; an exception from this check is ignored and the flow goes on.
                    boolean dialogShowed = LocationServiceUtils.showEnableDialogIfDisabled(this);
                    if (dialogShowed) {
                        return;
                    }
                } catch (Exception e) {
                }
                // On this branch the car's position from the server replaces the phone's before
                // the park check.
                queryCarStatus(newLocation);
                return;
            }

            // On other versions a location refresh is requested and the tap ends without a server
            // call.
            AppUtils2.refreshLocation(this);

        } else {
            queryParkNotice(newLocation);
        }
    }


    /**
     * 还车前，查询车辆状态
     */
    private void queryCarStatus(AMapLocation newLocation) {
        LoadingDialog.showLoadingCancelable(activity, false);
        QueryCarStatusByCarNoReq queryCarStatusByCarNoReq = new QueryCarStatusByCarNoReq();
        queryCarStatusByCarNoReq.setOrderNo(orderNo);
        MiscUtils.getApiService().queryCarStatusByCarNo(activity, queryCarStatusByCarNoReq, null, new LoggingResultCallback<QueryCarStatusByCarNoResp>() {
            @Override
            public void onSuccess(QueryCarStatusByCarNoResp result) {
                handleCarStatus(result);
            }

            public void handleCarStatus(QueryCarStatusByCarNoResp resp) {
                // The base callback runs first, then the car's coordinates overwrite the passed
                // location, which may be currentLocation itself, before the park notice query.
                super.onSuccess(resp);
                newLocation.setLatitude(resp.getLatitude());
                newLocation.setLongitude(resp.getLongitude());
                queryParkNotice(newLocation);
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                LoadingDialog.dismissLoading();
                ToastHelper.showToast(activity, msg);
            }
        });
    }

    /**
     * 判断是否可还车
     */
    private void queryParkNotice(AMapLocation newLocation) {
        // Shown again here because this step can be entered straight from checkLocationAndReturn
        // without queryCarStatus.
        LoadingDialog.showLoadingCancelable(this, false);
        ReturnCarParkNoticeReq ordNoticeReq = new ReturnCarParkNoticeReq();
        ordNoticeReq.setLat(newLocation.getLatitude());
        ordNoticeReq.setLon(newLocation.getLongitude());
        ordNoticeReq.setOrderNo(orderNo);
        Network.getBNApi().returnCarParkNotice(new OutMessage(ordNoticeReq))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<ReturnCarParkNoticeResp>(this, false) {

                    @Override
                    public void _onNext(ReturnCarParkNoticeResp resp) {
                        handleParkNotice(resp);
                    }

                    public void handleParkNotice(ReturnCarParkNoticeResp resp) {
                        // Notice code 111111 shows the server message and opens order details with
                        // route 104; 111109 shows a failure dialog; any other code goes on to
                        // photo validation with the dialog still open.
                        if (TextUtils.equals("111111", resp.getNoticeCode())) {
                            LoadingDialog.dismissLoading();
                            ToastUtils.toast(activity, resp.getNoticeMessage());
                            HomeActivity.startWithActivityName(activity, OrderDetailsMixActivity.class, new Intent().putExtra("orderinfoid", orderNo).putExtra("route", 104));
                        } else if (TextUtils.equals("111109", resp.getNoticeCode())) {
                            LoadingDialog.dismissLoading();
                            DialogUtils.showPositiveDialog(activity, "还车失败", resp.getNoticeMessage(), "我知道了", null);
                        } else {
                            //校验照片后还车
                            validatePhotosAndCheck();
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        LoadingDialog.dismissLoading();
                        DialogUtils.showCancelableWarningDialog(activity, message, "我知道了", null);
                    }
                });
    }

    /**
     * 检验四张照片是否已提交，并进一步判断
     */
    private void validatePhotosAndCheck() {
        // At least four entries are needed, then each of the four slot keys must hold a bean that
        // passes isExistPicture(orderNo); four entries with one from an older order give count 3
        // and block the return.
        boolean allPhotoChecked = picMap != null && picMap.size() >= 4;
        if (allPhotoChecked) {
            ReturnCarPicBean carPicBean1 = picMap.get(PHOTO_REQUEST_CODE);
            ReturnCarPicBean carPicBean2 = picMap.get(PHOTO_REQUEST_CODE + 1);
            ReturnCarPicBean carPicBean3 = picMap.get(PHOTO_REQUEST_CODE + 2);
            ReturnCarPicBean carPicBean4 = picMap.get(PHOTO_REQUEST_CODE + 3);
            int count = 0;
            if (carPicBean1 != null && carPicBean1.isExistPicture(orderNo)) {
                count += 1;
            }
            if (carPicBean2 != null && carPicBean2.isExistPicture(orderNo)) {
                count += 1;
            }
            if (carPicBean3 != null && carPicBean3.isExistPicture(orderNo)) {
                count += 1;
            }
            if (carPicBean4 != null && carPicBean4.isExistPicture(orderNo)) {
                count += 1;
            }
            if (count != 4) {
                allPhotoChecked = false;
            }
        }
        if (!allPhotoChecked) {
            //存在空白图片，直接拦截！
            ToastUtils.toast(this, "请先拍照！");
            LoadingDialog.dismissLoading();
            return;
        }
        //上传图片提交检验
        ValidateCarReq validateCarReq = new ValidateCarReq();
        validateCarReq.orderNo = orderNo;
        // The URL list takes every map value that matches the order; its order follows HashMap
        // iteration, not slot order.
        if (picMap != null && picMap.size() > 0) {
            List<String> pictureList = new ArrayList<>();
            for (ReturnCarPicBean keyValue : picMap.values()) {
                if (keyValue == null) {
                    continue;
                }
                if (keyValue.isExistPicture(orderNo)) {
                    pictureList.add(keyValue.getUrl());
                }
            }
            validateCarReq.pictureList = pictureList;
        } else {
            validateCarReq.pictureList = null;
        }
        validateCarReq.type = "03";
        validateCarReq.businessType = "4";
        // Kept up on success, since submitReturnCar goes on with another request.
        LoadingDialog.showLoadingCancelable(this, false);
        Network.getBNApi().validateCar(new OutMessage(validateCarReq))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<OutMessage<Object>>(this, false) {
                    @Override
                    public void _onNext(OutMessage<Object> objectOutMessage) {
                        submitReturnCar();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastUtils.toast(activity, message);
                        LoadingDialog.dismissLoading();
                    }
                });
    }

    /**
     * 提交还车
     */
    private void submitReturnCar() {
        // The reason is checked only after validateCar succeeds; a missing reason ends the flow
        // here, and pressing return again repeats every server step.
        ReturnCarParkNoticeResp.OrderFinishTypeBean reason = null;
        if (hasFinishTypes()) {
            if (selectedReasonBox == null || selectedReasonBox.getTag() == null) {
                ToastHelper.showToast(this, "请先选择还车原因");
                LoadingDialog.dismissLoading();
                return;
            }
            //校验是否选中"其他"
            reason = (ReturnCarParkNoticeResp.OrderFinishTypeBean) selectedReasonBox.getTag();
            if (reason.isOther()) {
                String re = etReason.getText().toString().trim();
                if (TextUtils.isEmpty(re)) {
                    ToastHelper.showToast(this, "请先填写还车原因");
                    LoadingDialog.dismissLoading();
                    return;
                } else {
                    // The user's trimmed text replaces the bean's name; the same bean is the
                    // checkbox tag and the list item, so the change stays on it.
                    reason.setName(re);
                }
            }
        }
        ReturnCarAutoReq req = new ReturnCarAutoReq();
        req.orderNo = orderNo;
        // The reason code is sent for any chosen reason, the free text only for other.
        if (hasFinishTypes() && reason != null) {
            if (reason.isOther()) {
                req.setReturnCarReason(reason.getName());
            }
            req.setReturnCarReasonCode(reason.getCode());
        }
        Network.getBNApi().returnCarAuto(new OutMessage(req))
                .compose(new ResponseTransformer(activity, 112).transformer())
                .subscribe(new ProgressSubscriber<ReturnCarAutoResp>(activity, false) {
                    @Override
                    public void _onNext(ReturnCarAutoResp result) {
                        handleReturnResult(result);
                    }

                    public void handleReturnResult(ReturnCarAutoResp result) {
                        LoadingDialog.dismissLoading();
                        //清空本地缓存
                        picMap.clear();
                        onPicturesChanged(picMap);
                        //清除蓝牙缓存用车信息
                        AppUtils2.clearBleCache(activity);
                        BleControlBean bleControlBean = null;
                        // Stores null as the current order, after the Bluetooth cache clear above.
                        BleOrderHelper.saveCurrentOrder((Context) activity, bleControlBean);
                        //用车状态更新
                        UseCarEvent useCarEvent = new UseCarEvent(901);
                        useCarEvent.setTag("4");
                        org.greenrobot.eventbus.EventBus.getDefault().post(useCarEvent);

                        // If the reply carries a fuel message, navigation waits until the user
                        // confirms the non-cancelable dialog; otherwise order details open at
                        // once.
                        if (result != null && !TextUtils.isEmpty(result.getOilAmountHigherMsg())) {
                            DialogUtils.showNonCancelableWarningDialog(activity, result.getOilAmountHigherMsg(), "我知道了", (dialog, view) -> {
                                HomeActivity.startWithActivityName(activity, OrderDetailsMixActivity.class, new Intent().putExtra("orderinfoid", orderNo).putExtra("route", 104));
                            });
                        } else {
                            HomeActivity.startWithActivityName(activity, OrderDetailsMixActivity.class, new Intent().putExtra("orderinfoid", orderNo).putExtra("route", 104));
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        DialogUtils.showCancelableWarningDialog(activity, message, "我知道了", null);
                        LoadingDialog.dismissLoading();
                    }
                });
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only successful fixes with positive coordinates are kept, matching the non-positive
        // check in checkLocationAndReturn; a failed fix leaves the previous currentLocation in
        // place.
        if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS && aMapLocation.getLatitude() > 0 && aMapLocation.getLongitude() > 0) {
            currentLocation = aMapLocation;
            //保存位置信息
            MyLocation l = new MyLocation.Builder(aMapLocation.getLongitude(), aMapLocation.getLatitude()).build();
            // The accepted fix is also saved through AppUtils2.
            AppUtils2.saveLocation2(this, l);
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // A second call does not start a second client; after stopLocation sets the field to null,
        // a new one can be created.
        if (locationClient != null) {
            return;
        }
        // With continuous mode kept by setOnceLocation(false), 3000 ms gives a new fix about every
        // three seconds.
        int delyTime = 3000;
        //初始化client
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
        //设置定位参数
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否返回地址信息
        locationOption.setNeedAddress(true);
        // 设置是否只定位一次
        locationOption.setOnceLocation(false);
        locationOption.setWifiActiveScan(true);
        // 设置是否允许模拟位置
        locationOption.setMockEnable(false);
        // 设置定位间隔,单位毫秒
        locationOption.setInterval(delyTime);
        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 不需要后续的定位了就可以停止了
     */
    private void stopLocation() {
        if (locationClient != null) {
            // 停止定位
            locationClient.stopLocation();
            //销毁定位客户端
            locationClient.onDestroy();
            // Set to null so a later initLocation can create a fresh client.
            locationClient = null;
        }
    }

}

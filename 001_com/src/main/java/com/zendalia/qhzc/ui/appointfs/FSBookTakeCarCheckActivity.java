/*
 * Runs the photo check before a car is taken. The screen has six photo slots and a submit button.
 * Tapping a slot opens the system camera, which writes to one shared file. That file is then
 * compressed in place and uploaded, and the returned read key and URL are stored in mPictures
 * under the slot's request code. The map is saved to SharedPreferences and the slot is redrawn. On
 * start, the saved map is restored, and only entries that isExistPicture(orderNo) accepts are
 * shown or counted. Submitting sends the accepted URLs to validateCar. On success it updates and
 * broadcasts the order state and closes the screen.
 */
package com.zendalia.qhzc.ui.appointfs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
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

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.event.CarCheckEvent;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.RoundedBitmapTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.UpLoadModel;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.utils.AndroidUtils;
import com.zendalia.qhzc.utils.ToastUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import app.util.AppConstants;
import qhzc.zendalia.com.utils.LoadingDialogUtils;
import qhzc.zendalia.com.model.ReturnCarPicBean;
import qhzc.zendalia.com.model.ValidateCarReq;
import qhzc.zendalia.com.mylibrary.imageutil.CompressCallbackAdapter;
import qhzc.zendalia.com.mylibrary.imageutil.CompressTask;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;

public class FSBookTakeCarCheckActivity extends BaseActivity {
    private TextView tv_auxiliary_fixed_angle;
    private TextView tv_auxiliary_vehicle_damage;
    private ImageView iv_car_pic;
    private TextView tv_car_name;
    private ImageView iv_01;
    private ImageView iv_02;
    private ImageView iv_03;
    private ImageView iv_04;
    private ImageView iv_05;
    private ImageView iv_06;
    private Button btn_take_car;
    /**
     * Request codes 10000 to 10005 stand for slots iv_01 to iv_06 and are also the keys of
     * mPictures. For example, iv_03 uses 10002. All six slots share one capture file, so the
     * request code is the only thing that tells which slot a result belongs to.
     */
    public static final int PHOTO_REQUEST_BASE = 10000;
    //拍照图片路径
    private String imagePath = AppConstants.PIC_DIR + "take_car_check.jpg";
    /**
     * Stays null when the intent carries no BleControlBean. It is passed to every isExistPicture
     * check and sent as the order number on submit.
     */
    private String orderNo;
    private BleControlBean bleControlBean;
    /**
     * Maps a slot's request code to its last successful upload. refreshPhotos replaces the whole
     * map with the saved one when prefs hold one, so entries saved by other orders may sit in it
     * too.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, ReturnCarPicBean> mPictures = new HashMap<>(6);
    /**
     * Used both to write the map to prefs and to read it back.
     */
    private Gson mGson = new Gson();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appoint_fs_take_car_check;
    }

    @Override
    protected void initView() {
        iv_01 = (ImageView) findViewById(R.id.iv_01);
        iv_02 = (ImageView) findViewById(R.id.iv_02);
        iv_03 = (ImageView) findViewById(R.id.iv_03);
        iv_04 = (ImageView) findViewById(R.id.iv_04);
        iv_05 = (ImageView) findViewById(R.id.iv_05);
        iv_06 = (ImageView) findViewById(R.id.iv_06);
        btn_take_car = (Button) findViewById(R.id.btn_take_car);
        tv_auxiliary_fixed_angle = (TextView) findViewById(R.id.tv_auxiliary_fixed_angle);
        tv_auxiliary_vehicle_damage = (TextView) findViewById(R.id.tv_auxiliary_vehicle_damage);
        iv_car_pic = (ImageView) findViewById(R.id.iv_car_pic);
        tv_car_name = (TextView) findViewById(R.id.tv_car_name);
    }

    /**
     * Left empty; taps on the views registered in initListener are handled by the onClick override
     * below.
     */
    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void initListener() {
        // The six slots and the submit button all use this activity as their listener, and onClick
        // tells them apart by view id.
        iv_01.setOnClickListener(this);
        iv_02.setOnClickListener(this);
        iv_03.setOnClickListener(this);
        iv_04.setOnClickListener(this);
        iv_05.setOnClickListener(this);
        iv_06.setOnClickListener(this);
        btn_take_car.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        Intent intent = getIntent();
        if (intent != null) {
            bleControlBean = (BleControlBean) intent.getSerializableExtra("BleControlBean");
            if (bleControlBean != null) {
                orderNo = bleControlBean.getmOrderNo();
            }
        }
        if (bleControlBean != null) {
            AppUtils2.loadImage(bleControlBean.getCarPic(), iv_car_pic, this);
            String s = bleControlBean.getPlateNo() + "　" + bleControlBean.getCarModelName();
            if (!TextUtils.isEmpty(bleControlBean.getSeaTing())) {
                s = s + "（" + bleControlBean.getSeaTing() + "座）";
            }
            tv_car_name.setText(s);
        }
        refreshPhotos();
    }

    /**
     * 刷新照片和数量
     */
    private void refreshPhotos() {
        // 优先尝试从持久化恢复
        HashMap<Integer, ReturnCarPicBean> restored = loadFromPrefs();
        // When prefs hold nothing or cannot be parsed, mPictures keeps its current contents, which
        // is an empty map on first start. Counters are refreshed later with the restored value
        // only. When nothing was restored, refreshCounters returns at once and the count texts
        // stay as the layout set them.
        if (restored != null) {
            mPictures = restored;
        }
        // Slots 0 to 5 are read in the same order as the request codes from onClick.
        ReturnCarPicBean rb01 = mPictures.get(PHOTO_REQUEST_BASE);
        ReturnCarPicBean rb02 = mPictures.get(PHOTO_REQUEST_BASE + 1);
        ReturnCarPicBean rb03 = mPictures.get(PHOTO_REQUEST_BASE + 2);
        ReturnCarPicBean rb04 = mPictures.get(PHOTO_REQUEST_BASE + 3);
        ReturnCarPicBean rb05 = mPictures.get(PHOTO_REQUEST_BASE + 4);
        ReturnCarPicBean rb06 = mPictures.get(PHOTO_REQUEST_BASE + 5);
        // A slot shows its uploaded URL only when an entry exists and isExistPicture(orderNo)
        // accepts it. Otherwise it shows that slot's local drawable, which is also the loading
        // placeholder for the photo.
        if (rb01 != null && rb01.isExistPicture(orderNo)) {
            loadPhoto(iv_01, rb01.getUrl(), R.drawable.fs_wait_take_car_cz);
        } else {
            loadPlaceholder(iv_01, R.drawable.fs_wait_take_car_cz);
        }
        if (rb02 != null && rb02.isExistPicture(orderNo)) {
            loadPhoto(iv_02, rb02.getUrl(), R.drawable.fs_wait_take_car_cy);
        } else {
            loadPlaceholder(iv_02, R.drawable.fs_wait_take_car_cy);
        }
        if (rb03 != null && rb03.isExistPicture(orderNo)) {
            loadPhoto(iv_03, rb03.getUrl(), R.drawable.fs_wait_cs_01);
        } else {
            loadPlaceholder(iv_03, R.drawable.fs_wait_cs_01);
        }
        if (rb04 != null && rb04.isExistPicture(orderNo)) {
            loadPhoto(iv_04, rb04.getUrl(), R.drawable.fs_wait_cs_02);
        } else {
            loadPlaceholder(iv_04, R.drawable.fs_wait_cs_02);
        }
        if (rb05 != null && rb05.isExistPicture(orderNo)) {
            loadPhoto(iv_05, rb05.getUrl(), R.drawable.fs_wait_cs_03);
        } else {
            loadPlaceholder(iv_05, R.drawable.fs_wait_cs_03);
        }
        if (rb06 != null && rb06.isExistPicture(orderNo)) {
            loadPhoto(iv_06, rb06.getUrl(), R.drawable.fs_wait_cs_04);
        } else {
            loadPlaceholder(iv_06, R.drawable.fs_wait_cs_04);
        }
        // 更新图片数量（仅在恢复到缓存时）
        refreshCounters(restored);
    }

    @Override
    public void onClick(View view) {
        // Maps each slot view to its request code. The button instead submits the collected
        // photos.
        int id = view.getId();
        if (R.id.iv_01 == id) {
            takePhoto(PHOTO_REQUEST_BASE);
        } else if (R.id.iv_02 == id) {
            takePhoto(PHOTO_REQUEST_BASE + 1);
        } else if (R.id.iv_03 == id) {
            takePhoto(PHOTO_REQUEST_BASE + 2);
        } else if (R.id.iv_04 == id) {
            takePhoto(PHOTO_REQUEST_BASE + 3);
        } else if (R.id.iv_05 == id) {
            takePhoto(PHOTO_REQUEST_BASE + 4);
        } else if (R.id.iv_06 == id) {
            takePhoto(PHOTO_REQUEST_BASE + 5);
        } else if (R.id.btn_take_car == id) {
            //提交订单检查状态
            submitCheck();
        }
    }

    /**
     * 拍照方法
     */
    @Permission(permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    private void takePhoto(int requestCode) {
        // Ensures the picture directory exists and then starts the camera, which writes to the
        // fixed imagePath. Any exception, including one from building the URI, only shows a toast
        // asking for camera and storage permissions.
        try {
            File dir = new File(AppConstants.PIC_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            //生成图像文件
            File file = new File(imagePath);
            //启动系统相机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            // The slot's request code comes back in onActivityResult, where it selects the map key
            // and the view to update.
            startActivityForResult(intent, requestCode);
        } catch (Exception ex) {
            ToastUtils.toast(this, "请在设置中打开相机和读写权限！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled shots and request codes outside 10000 to 10005 are ignored. Otherwise a
        // loading dialog is shown, and the shared file is compressed in place, with input and
        // output paths the same, before upload.
        if (resultCode == RESULT_OK && requestCode >= PHOTO_REQUEST_BASE && requestCode <= (PHOTO_REQUEST_BASE + 5)) {
            LoadingDialogUtils.showLoading(this, false);
            ImageCompressor.execute(new CompressTask(imagePath, imagePath, new CompressCallbackAdapter() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    File file = new File(imagePath);
                    if (file.exists()) {
                        // If the slot already holds an upload, its read key is passed on so the
                        // upload request can list it under delReadKeys. A first shot for a slot
                        // passes null.
                        String readKey = null;
                        if (null != mPictures && null != mPictures.get(requestCode)) {
                            readKey = mPictures.get(requestCode).getReadKey();
                        }
                        uploadPhoto(requestCode, file, readKey);
                    } else {
                        // Without a file there is no upload, so the loading dialog must be closed
                        // here. On the upload path it is closed in the result or error callback
                        // instead.
                        ToastUtils.toast(mContext, "未选中需要上传的文件");
                        LoadingDialogUtils.dismissLoading();
                    }
                }
            }));
        }
    }

    /**
     * Builds a multipart map holding the photo part and the plain-text fields internet=1 and
     * userType=PO. The photo part's key puts a filename attribute after the part name _file1, so
     * the file name is sent along with the part.
     */
    private void uploadPhoto(final int requestCode, File file, String oldReadKey) {
        Map<String, RequestBody> params = new HashMap<>();
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/*"), file);
        params.put("_file1\"; filename=\"" + file.getName(), fileRequestBody);
        params.put("internet", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "1"));
        params.put("userType", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "PO"));
        // The old key is sent as "key&" plus the MD5 of the key's bytes as computed by
        // AndroidUtils. For example, key k becomes "k&" followed by that digest.
        if (!TextUtils.isEmpty(oldReadKey)) {
            oldReadKey = oldReadKey + "&" + AndroidUtils.MD5(oldReadKey.getBytes());
            params.put("delReadKeys", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), oldReadKey));
        }
        ApiService.getUploadService().uploadFile(params)
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<UpLoadModel.ModelBean>(this, false) {
                    @Override
                    public void _onNext(UpLoadModel.ModelBean modelBean) {
                        handleUploadResult(modelBean);
                    }

                    // Closes the loading dialog first, whatever the outcome. A slot is updated
                    // only when both readKey and internetUrl are non-empty. The new bean replaces
                    // the slot's entry and is stamped with the current orderNo. The whole map is
                    // then saved and both counters recounted. The three failure toasts differ only
                    // in their last mark: "." for empty fields, "。" for a missing result
                    // structure, and "！" for an exception.
                    public void handleUploadResult(UpLoadModel.ModelBean modelBean) {
                        LoadingDialogUtils.dismissLoading();
                        try {
                            if (modelBean != null
                                    && modelBean.upLoadRets != null
                                    && modelBean.upLoadRets._file1 != null) {
                                String readKey = modelBean.upLoadRets._file1.readKey;
                                String internetUrl = modelBean.upLoadRets._file1.internetUrl;
                                if (!TextUtils.isEmpty(readKey) && !TextUtils.isEmpty(internetUrl)) {
                                    ReturnCarPicBean returnCarPicBean = new ReturnCarPicBean();
                                    returnCarPicBean.setReadKey(readKey);
                                    returnCarPicBean.setUrl(internetUrl);
                                    returnCarPicBean.setOrderNo(orderNo);
                                    mPictures.put(requestCode, returnCarPicBean);
                                    // Picks the view and placeholder with the same request code
                                    // mapping that refreshPhotos uses.
                                    if (requestCode == PHOTO_REQUEST_BASE) {
                                        loadPhoto(iv_01, internetUrl, R.drawable.fs_wait_take_car_cz);
                                    } else if (requestCode == PHOTO_REQUEST_BASE + 1) {
                                        loadPhoto(iv_02, internetUrl, R.drawable.fs_wait_take_car_cy);
                                    } else if (requestCode == PHOTO_REQUEST_BASE + 2) {
                                        loadPhoto(iv_03, internetUrl, R.drawable.fs_wait_cs_01);
                                    } else if (requestCode == PHOTO_REQUEST_BASE + 3) {
                                        loadPhoto(iv_04, internetUrl, R.drawable.fs_wait_cs_02);
                                    } else if (requestCode == PHOTO_REQUEST_BASE + 4) {
                                        loadPhoto(iv_05, internetUrl, R.drawable.fs_wait_cs_03);
                                    } else if (requestCode == PHOTO_REQUEST_BASE + 5) {
                                        loadPhoto(iv_06, internetUrl, R.drawable.fs_wait_cs_04);
                                    }
                                    // 持久化缓存
                                    saveToPrefs(mPictures);
                                    refreshCounters(mPictures);
                                    ToastUtils.toast(mContext, "上传图片成功");
                                } else {
                                    ToastUtils.toast(mContext, "上传图片失败，请重试.");
                                }
                            } else {
                                ToastUtils.toast(mContext, "上传图片失败，请重试。");
                            }
                        } catch (Exception ex) {
                            ToastUtils.toast(mContext, "上传图片失败，请重试！");
                        }
                    }

                    // Shows the server's message and closes the loading dialog. The slot keeps its
                    // previous picture and map entry.
                    @Override
                    public void _onError(String error_code, String error_msg) {
                        ToastUtils.toast(mContext, error_msg);
                        LoadingDialogUtils.dismissLoading();
                    }
                });
    }

    /**
     * 加载占位图（非网络，直接设置本地占位资源，并做同样的裁剪与圆角处理）
     */
    public void loadPlaceholder(final ImageView imageView, final int placeholderRes) {
        // A null view is ignored. The local drawable gets the same center crop and 14-radius
        // rounding as loadPhoto, so empty and filled slots look alike. Load exceptions are
        // swallowed.
        if (null == imageView) {
            return;
        }
        try {
            Glide.with(this)
                    .load(placeholderRes)
                    .asBitmap()
                    .transform(new BitmapTransformation[]{new CenterCrop(this), new RoundedBitmapTransformation(this, 14)})
                    .into(imageView);
        } catch (Exception e) {
            // 忽略加载异常
        }
    }

    /**
     * 加载照片的方法
     */
    public void loadPhoto(final ImageView imageView, final String path, final int placeholder) {
        // While the URL loads, the slot's local drawable is shown as the placeholder, then
        // replaced by the cropped, rounded photo. A null view or a load exception leaves the view
        // unchanged.
        if (null == imageView) {
            return;
        }
        try {
            Glide.with(this)
                    .load(path)
                    .asBitmap()
                    .placeholder(placeholder)
                    .transform(new BitmapTransformation[]{new CenterCrop(this), new RoundedBitmapTransformation(this, 14)})
                    .into(imageView);
        } catch (Exception e) {
            // 忽略加载异常
        }
    }

    /**
     * 持久化保存已上传的照片信息
     */
    private void saveToPrefs(Map<Integer, ReturnCarPicBean> pictures) {
        // Writes the whole map as JSON under one key in one prefs file, so every order shares the
        // same entry and each save overwrites it. apply() writes in the background, and a
        // serialization failure is silently dropped.
        try {
            String json = mGson.toJson(pictures);
            SharedPreferences sp = getSharedPreferences("qhzc_take_car_check", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("take_car_check", json);
            editor.apply();
        } catch (Exception ignored) {
        }
    }

    /**
     * 从持久化中恢复已上传的照片信息
     */
    private HashMap<Integer, ReturnCarPicBean> loadFromPrefs() {
        // Returns null when the key is absent, empty, or fails to parse, and refreshPhotos then
        // keeps its current map.
        try {
            SharedPreferences sp = getSharedPreferences("qhzc_take_car_check", MODE_PRIVATE);
            String json = sp.getString("take_car_check", null);
            if (!TextUtils.isEmpty(json)) {
                // The generic map type must be given through a TypeToken. Without it Gson would
                // not restore the Integer keys and ReturnCarPicBean values, and lookups by request
                // code would miss.
                Type type = new TypeToken<HashMap<Integer, ReturnCarPicBean>>() {
                }.getType();
                return mGson.fromJson(json, type);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * 刷新“辅助固定角度”和“车损”数量显示
     */
    private void refreshCounters(Map<Integer, ReturnCarPicBean> pictures) {
        // A null map leaves both texts untouched.
        if (null == pictures) {
            return;
        }
        // Slots 0 and 1 feed the fixed-angle count, up to 2, and slots 2 to 5 feed the
        // vehicle-damage count, up to 4. For example, accepted entries at 10000 and 10003 give
        // counts of 1 and 1. Each count is formatted into its string resource.
        int fixedAngleCount = 0;
        ReturnCarPicBean rb01 = pictures.get(PHOTO_REQUEST_BASE);
        ReturnCarPicBean rb02 = pictures.get(PHOTO_REQUEST_BASE + 1);
        if (rb01 != null && rb01.isExistPicture(orderNo)) {
            fixedAngleCount++;
        }
        if (rb02 != null && rb02.isExistPicture(orderNo)) {
            fixedAngleCount++;
        }
        String txtAngle = String.format(getResources().getString(R.string.auxiliary_fixed_angle), fixedAngleCount);
        tv_auxiliary_fixed_angle.setText(txtAngle);
        int damageCount = 0;
        ReturnCarPicBean rb03 = pictures.get(PHOTO_REQUEST_BASE + 2);
        ReturnCarPicBean rb04 = pictures.get(PHOTO_REQUEST_BASE + 3);
        ReturnCarPicBean rb05 = pictures.get(PHOTO_REQUEST_BASE + 4);
        ReturnCarPicBean rb06 = pictures.get(PHOTO_REQUEST_BASE + 5);
        if (rb03 != null && rb03.isExistPicture(orderNo)) {
            damageCount++;
        }
        if (rb04 != null && rb04.isExistPicture(orderNo)) {
            damageCount++;
        }
        if (rb05 != null && rb05.isExistPicture(orderNo)) {
            damageCount++;
        }
        if (rb06 != null && rb06.isExistPicture(orderNo)) {
            damageCount++;
        }
        String txtDamage = String.format(getResources().getString(R.string.auxiliary_vehicle_damage), damageCount);
        tv_auxiliary_vehicle_damage.setText(txtDamage);
    }

    /**
     * 检查车辆状态信息，并提交到后台。
     */
    private void submitCheck() {
        // Collects the URL of every entry that isExistPicture(orderNo) accepts, in HashMap
        // iteration order rather than slot order. An empty map sends a null list, while a
        // non-empty map with no accepted entries sends an empty list.
        ValidateCarReq validateCarRequest = new ValidateCarReq();
        validateCarRequest.orderNo = orderNo;
        //设置车辆照片信息
        if (mPictures != null && mPictures.size() > 0) {
            List<String> pictureList = new ArrayList<>();
            for (ReturnCarPicBean returnCarPicBean : mPictures.values()) {
                if (returnCarPicBean != null && returnCarPicBean.isExistPicture(orderNo)) {
                    pictureList.add(returnCarPicBean.getUrl());
                }
            }
            validateCarRequest.pictureList = pictureList;
        } else {
            validateCarRequest.pictureList = null;
        }
        validateCarRequest.type = "02";
        validateCarRequest.businessType = "3";
        // The loading dialog opened here is closed in _onNext or _onError.
        LoadingDialogUtils.showLoading(this, false);
        ApiService.getApi().validateCar(new OutMessage<>(validateCarRequest))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<Object>(this, false) {
                    @Override
                    public void _onNext(Object result) {
                        // Runs only while the activity is not finishing. If the bean is present,
                        // its out-check status is set to "2", a CarCheckEvent of type "3" is
                        // posted, and the updated order is saved. The screen then closes, with or
                        // without the bean.
                        if (!isFinishing()) {
                            if (bleControlBean != null) {
                                bleControlBean.setCarOutCheckStatus("2");
                                CarCheckEvent carCheckEvent = new CarCheckEvent(bleControlBean);
                                carCheckEvent.setType("3");
                                EventBus.getDefault().post(carCheckEvent);
                                BleOrderHelper.saveCurrentOrder(mContext, bleControlBean);
                            }
                            LoadingDialogUtils.dismissLoading();
                            finish();
                        }
                    }

                    // On failure the screen stays open so the user can retry.
                    @Override
                    public void _onError(String error_code, String error_msg) {
                        ToastUtils.toast(mContext, error_msg);
                        LoadingDialogUtils.dismissLoading();
                    }
                });
    }

    /**
     * Overridden without calling super, so the back key does nothing, and within this code the
     * screen closes only after a successful submit.
     */
    @Override
    public void onBackPressed() {
        // 禁止返回
    }

}

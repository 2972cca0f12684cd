/*
 * Runs the pre-pickup photo check for a car order: the user photographs six fixed slots, each shot
 * is compressed, uploaded and recorded, and a final button reports the collected photo URLs to the
 * server. Tapping a slot gives a request code from REQUEST_CODE_BASE to REQUEST_CODE_BASE + 5, and
 * that code travels through the camera intent, onActivityResult and the upload callback to pick
 * both the map key and the ImageView to refresh. pictureMap is the shared state: it is restored
 * from SharedPreferences on start, updated after each successful upload, saved back as JSON, and
 * read by the counters and by submitCheck. All six shots go through the single file at photoPath,
 * so each capture replaces the file left by the one before.
 */
package com.zendalia.qhzc.ui.nowrentcar;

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
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.util.AppConstants;
import qhzc.zendalia.com.utils.LoadingDialogUtils;
import qhzc.zendalia.com.model.ReturnCarPicBean;
import qhzc.zendalia.com.model.ValidateCarReq;
import qhzc.zendalia.com.mylibrary.imageutil.CompressCallbackAdapter;
import qhzc.zendalia.com.mylibrary.imageutil.CompressTask;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;

/**
 * 现在用车-取车检查
 */
public class DZNowTakeCarCheckActivity extends BaseActivity {
    /**
     * Slot keys are this value plus 0 to 5; for example the third slot (iv_03) uses 10002, and
     * onActivityResult accepts only 10000 to 10005.
     */
    public static final int REQUEST_CODE_BASE = 10000;

    private ImageView ivPhoto1;
    private ImageView ivPhoto2;
    private ImageView ivPhoto3;
    private ImageView ivPhoto4;
    private ImageView ivPhoto5;
    private ImageView ivPhoto6;
    private Button btnTakeCar;
    private TextView tvFixedAngle;
    private TextView tvVehicleDamage;
    private ImageView ivCarPic;
    private TextView tvCarName;

    /**
     * Order and car details passed in by the caller; orderNo is read from it, and a successful
     * submitCheck updates and saves it.
     */
    private BleControlBean bleControlBean;
    private String orderNo;
    @SuppressLint("UseSparseArrays")
    private Map<Integer, ReturnCarPicBean> pictureMap = new HashMap<>(6);

    /**
     * Every slot captures to and uploads from this one file, which is also the compression output.
     */
    private String photoPath = AppConstants.PIC_DIR + "take_car_check.jpg";
    private Gson gson = new Gson();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_now_rent_take_car_check;
    }

    @Override
    protected void onViewReady(View view) {

    }

    @Override
    protected void initViews() {
        ivPhoto1 = (ImageView) findViewById(R.id.iv_01);
        ivPhoto2 = (ImageView) findViewById(R.id.iv_02);
        ivPhoto3 = (ImageView) findViewById(R.id.iv_03);
        ivPhoto4 = (ImageView) findViewById(R.id.iv_04);
        ivPhoto5 = (ImageView) findViewById(R.id.iv_05);
        ivPhoto6 = (ImageView) findViewById(R.id.iv_06);
        btnTakeCar = (Button) findViewById(R.id.btn_take_car);
        tvFixedAngle = (TextView) findViewById(R.id.tv_auxiliary_fixed_angle);
        tvVehicleDamage = (TextView) findViewById(R.id.tv_auxiliary_vehicle_damage);
        ivCarPic = (ImageView) findViewById(R.id.iv_car_pic);
        tvCarName = (TextView) findViewById(R.id.tv_car_name);
    }

    @Override
    protected void initListeners() {
        ivPhoto1.setOnClickListener(this);
        ivPhoto2.setOnClickListener(this);
        ivPhoto3.setOnClickListener(this);
        ivPhoto4.setOnClickListener(this);
        ivPhoto5.setOnClickListener(this);
        ivPhoto6.setOnClickListener(this);
        btnTakeCar.setOnClickListener(this);
    }

    /**
     * Not calling super keeps the back key from closing this screen; in this class only a
     * successful submitCheck calls finish.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // The bean is looked up under its class's simple name, so the caller must use the same
            // key; without it orderNo stays null and the car header keeps its layout content.
            bleControlBean = (BleControlBean) intent.getSerializableExtra(BleControlBean.class.getSimpleName());
            orderNo = bleControlBean != null ? bleControlBean.getmOrderNo() : null;
        }

        if (bleControlBean != null) {//显示车辆信息
            AppUtils2.loadImage(bleControlBean.getCarPic(), ivCarPic, this);

            String carName = bleControlBean.getPlateNo() + "　" + bleControlBean.getCarModelName();
            if (!TextUtils.isEmpty(bleControlBean.getSeaTing())) {
                carName += "（" + bleControlBean.getSeaTing() + "座）";
            }
            tvCarName.setText(carName);
        }

        // Photos are restored after the car header so shots saved in an earlier session reappear.
        refreshPhotos();
    }

    private void refreshPhotos() {
        //读取保存的图片数据
        HashMap<Integer, ReturnCarPicBean> temp = loadPhotoMap();
        // When nothing was saved or parsing failed, the in-memory map is kept, which on first
        // start is the empty map from the field initializer.
        if (temp != null) {
            pictureMap = temp;
        }

        ReturnCarPicBean carPicBean1 = pictureMap.get(REQUEST_CODE_BASE + 0);
        ReturnCarPicBean carPicBean2 = pictureMap.get(REQUEST_CODE_BASE + 1);
        ReturnCarPicBean carPicBean3 = pictureMap.get(REQUEST_CODE_BASE + 2);
        ReturnCarPicBean carPicBean4 = pictureMap.get(REQUEST_CODE_BASE + 3);
        ReturnCarPicBean carPicBean5 = pictureMap.get(REQUEST_CODE_BASE + 4);
        ReturnCarPicBean carPicBean6 = pictureMap.get(REQUEST_CODE_BASE + 5);

        // A slot shows its uploaded picture, with its own placeholder while loading, only when the
        // stored entry passes isExistPicture for the current orderNo; otherwise only the
        // placeholder is drawn.
        if (carPicBean1 != null && carPicBean1.isExistPicture(orderNo)) {
            loadPhoto(ivPhoto1, carPicBean1.getUrl(), R.drawable.fs_wait_take_car_cz);
        } else {//无图片，显示默认图片
            loadPlaceholder(ivPhoto1, R.drawable.fs_wait_take_car_cz);
        }

        if (carPicBean2 != null && carPicBean2.isExistPicture(orderNo)) {
            loadPhoto(ivPhoto2, carPicBean2.getUrl(), R.drawable.fs_wait_take_car_cy);
        } else {//无图片，显示默认图片
            loadPlaceholder(ivPhoto2, R.drawable.fs_wait_take_car_cy);
        }

        if (carPicBean3 != null && carPicBean3.isExistPicture(orderNo)) {
            loadPhoto(ivPhoto3, carPicBean3.getUrl(), R.drawable.fs_wait_cs_01);
        } else {//无图片，显示默认图片
            loadPlaceholder(ivPhoto3, R.drawable.fs_wait_cs_01);
        }

        if (carPicBean4 != null && carPicBean4.isExistPicture(orderNo)) {
            loadPhoto(ivPhoto4, carPicBean4.getUrl(), R.drawable.fs_wait_cs_02);
        } else {//无图片，显示默认图片
            loadPlaceholder(ivPhoto4, R.drawable.fs_wait_cs_02);
        }

        if (carPicBean5 != null && carPicBean5.isExistPicture(orderNo)) {
            loadPhoto(ivPhoto5, carPicBean5.getUrl(), R.drawable.fs_wait_cs_03);
        } else {//无图片，显示默认图片
            loadPlaceholder(ivPhoto5, R.drawable.fs_wait_cs_03);
        }

        if (carPicBean6 != null && carPicBean6.isExistPicture(orderNo)) {
            loadPhoto(ivPhoto6, carPicBean6.getUrl(), R.drawable.fs_wait_cs_04);
        } else {//无图片，显示默认图片
            loadPlaceholder(ivPhoto6, R.drawable.fs_wait_cs_04);
        }

        // Counts come from the loaded map only; when nothing was loaded, refreshCounts returns at
        // once and both counter texts keep their previous values.
        refreshCounts(temp);
    }

    /**
     * Fills two counters from the given map: the first two slots go into the fixed-angle text and
     * the other four into the damage text, counting only entries that pass isExistPicture for
     * orderNo. For example, entries at 10000, 10003 and 10005 give 1 and 2.
     */
    private void refreshCounts(Map<Integer, ReturnCarPicBean> temp) {
        //刷新数字
        if (temp == null) {
            return;
        }
        int aSum = 0;
        ReturnCarPicBean carPicBean1 = temp.get(REQUEST_CODE_BASE + 0);
        ReturnCarPicBean carPicBean2 = temp.get(REQUEST_CODE_BASE + 1);
        if (carPicBean1 != null && carPicBean1.isExistPicture(orderNo)) {
            ++aSum;
        }
        if (carPicBean2 != null && carPicBean2.isExistPicture(orderNo)) {
            ++aSum;
        }
        // Each resource is a format string that receives the count as its only argument.
        String aFixedAngle = String.format(getResources().getString(R.string.auxiliary_fixed_angle), aSum);
        tvFixedAngle.setText(aFixedAngle);

        int bSum = 0;
        ReturnCarPicBean carPicBean3 = temp.get(REQUEST_CODE_BASE + 2);
        ReturnCarPicBean carPicBean4 = temp.get(REQUEST_CODE_BASE + 3);
        ReturnCarPicBean carPicBean5 = temp.get(REQUEST_CODE_BASE + 4);
        ReturnCarPicBean carPicBean6 = temp.get(REQUEST_CODE_BASE + 5);
        if (carPicBean3 != null && carPicBean3.isExistPicture(orderNo)) {
            ++bSum;
        }
        if (carPicBean4 != null && carPicBean4.isExistPicture(orderNo)) {
            ++bSum;
        }
        if (carPicBean5 != null && carPicBean5.isExistPicture(orderNo)) {
            ++bSum;
        }
        if (carPicBean6 != null && carPicBean6.isExistPicture(orderNo)) {
            ++bSum;
        }
        String bVehicleDamage = String.format(getResources().getString(R.string.auxiliary_vehicle_damage), bSum);
        tvVehicleDamage.setText(bVehicleDamage);
    }

    @Override
    public void onClick(View v) {
        // Each photo view maps to its slot's request code, and the button submits the check.
        int id = v.getId();

        if (id == R.id.iv_01) {
            takePhoto(REQUEST_CODE_BASE + 0);

        } else if (id == R.id.iv_02) {
            takePhoto(REQUEST_CODE_BASE + 1);

        } else if (id == R.id.iv_03) {
            takePhoto(REQUEST_CODE_BASE + 2);

        } else if (id == R.id.iv_04) {
            takePhoto(REQUEST_CODE_BASE + 3);

        } else if (id == R.id.iv_05) {
            takePhoto(REQUEST_CODE_BASE + 4);

        } else if (id == R.id.iv_06) {
            takePhoto(REQUEST_CODE_BASE + 5);

        } else if (id == R.id.btn_take_car) {
            submitCheck();

        }
    }

    @Permission(permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void takePhoto(int requestCode) {
        openCamera(this, requestCode);
    }

    /**
     * 打开相机
     */
    static final void openCamera(DZNowTakeCarCheckActivity activity, int requestCode) {

        // Creates the picture directory if it is missing, then asks a camera app to write its
        // full-size image to photoPath instead of returning a thumbnail.
        try {
            File f = new File(AppConstants.PIC_DIR);
            if (!f.exists()) {
                f.mkdirs();
            }
            File currentFile = new File(activity.photoPath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // 设置文件路径
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri currentUri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".fileProvider", currentFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, currentUri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentFile));
            }
            // The request code comes back in onActivityResult and selects the slot.
            activity.startActivityForResult(intent, requestCode);

        } catch (Exception e) {
            // Any failure, from directory creation through launching the camera, only shows a
            // toast about camera and storage permissions.
            ToastUtils.toast(activity, "请在设置中打开相机和读写权限！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and codes outside the six slots are ignored, and the slot stays
        // unchanged.
        if (resultCode == RESULT_OK) {//拍照返回
            if (requestCode >= REQUEST_CODE_BASE && requestCode <= REQUEST_CODE_BASE + 5) {
                // The non-cancelable loading dialog stays up through compression and upload; it is
                // closed on the upload result, on an upload error, or when the file is missing.
                LoadingDialogUtils.show(this, false);
                // photoPath is given as both source and destination, so the upload below sends the
                // compressed file.
                ImageCompressor.execute(new CompressTask(photoPath, photoPath, new CompressCallbackAdapter() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        File file = new File(photoPath);
                        if (file.exists()) {
                            String oldReadKey = null;
                            // The previous upload for this slot, if any, supplies a readKey so the
                            // server can be asked to delete the old image in the same request.
                            if (pictureMap != null && pictureMap.get(requestCode) != null) {
                                oldReadKey = pictureMap.get(requestCode).getReadKey();
                            }
                            uploadPhoto(requestCode, file, oldReadKey);
                        } else {
                            ToastUtils.toast(DZNowTakeCarCheckActivity.this.mContext, "未选中需要上传的文件");
                            LoadingDialogUtils.dismiss();
                        }
                    }
                }));
            }
        }
    }

    /**
     * 上传图片到服务器，旧图片的readKey不为空时一并请求删除
     */
    private void uploadPhoto(final int requestCode, File file, String oldReadKey) {
        // Builds a multipart map holding the image plus the plain-text fields internet=1 and
        // userType=PO.
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        // The key closes the part name's quote and appends a filename attribute, so a header
        // written as name="key" becomes name="_file1"; filename="take_car_check.jpg"; the result
        // is later read from the _file1 entry.
        requestBodyMap.put("_file1\"; filename=\"" + file.getName(), requestBody);
        requestBodyMap.put("internet", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "1"));
        requestBodyMap.put("userType", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "PO"));
        if (!TextUtils.isEmpty(oldReadKey)) {
            // Deletion is requested as the old readKey, an ampersand, and AndroidUtils.MD5 of the
            // key's bytes; the field is left out when there is no old key.
            String delReadKeys = oldReadKey + "&" + AndroidUtils.MD5(oldReadKey.getBytes());
            requestBodyMap.put("delReadKeys", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), delReadKeys));
        }

        // requestCode is captured by the subscriber, so the result is stored under the slot that
        // was photographed.
        mSubscriptions.add(ApiService.getUploadService().uploadFile(requestBodyMap).compose(new ResponseTransformer(this, 111).transformer()).subscribe(new ProgressSubscriber<UpLoadModel.ModelBean>(DZNowTakeCarCheckActivity.this, false) {

            @Override
            public void _onNext(UpLoadModel.ModelBean object) {
                handleUploadResult(object);
            }

            public void handleUploadResult(UpLoadModel.ModelBean object) {
                // The dialog is closed before validation, so every outcome below, including the
                // caught exception, leaves it closed.
                LoadingDialogUtils.dismiss();
                try {
                    UpLoadModel.ModelBean bean = object;
                    // A missing result, a missing _file1 entry, or an empty readKey or URL counts
                    // as a failed upload: a toast is shown and the slot's previous entry stays in
                    // pictureMap.
                    if (bean == null || bean.upLoadRets == null || bean.upLoadRets._file1 == null) {
                        ToastUtils.toast(DZNowTakeCarCheckActivity.this.mContext, "上传图片失败，请重试。");
                        return;
                    }

                    String readKey = bean.upLoadRets._file1.readKey;
                    String Url = bean.upLoadRets._file1.internetUrl;

                    if (TextUtils.isEmpty(readKey) || TextUtils.isEmpty(Url)) {
                        ToastUtils.toast(DZNowTakeCarCheckActivity.this.mContext, "上传图片失败，请重试.");
                        return;
                    }

                    // The new entry replaces any earlier one for this slot and is tagged with the
                    // current orderNo.
                    ReturnCarPicBean carPicBean = new ReturnCarPicBean();
                    carPicBean.setReadKey(readKey);
                    carPicBean.setUrl(Url);
                    carPicBean.setOrderNo(orderNo);
                    pictureMap.put(requestCode, carPicBean);

                    // The request code picks the view and its placeholder, using the same pairs as
                    // refreshPhotos.
                    if (requestCode == REQUEST_CODE_BASE + 0) {
                        loadPhoto(ivPhoto1, Url, R.drawable.fs_wait_take_car_cz);
                    } else if (requestCode == REQUEST_CODE_BASE + 1) {
                        loadPhoto(ivPhoto2, Url, R.drawable.fs_wait_take_car_cy);
                    } else if (requestCode == REQUEST_CODE_BASE + 2) {
                        loadPhoto(ivPhoto3, Url, R.drawable.fs_wait_cs_01);
                    } else if (requestCode == REQUEST_CODE_BASE + 3) {
                        loadPhoto(ivPhoto4, Url, R.drawable.fs_wait_cs_02);
                    } else if (requestCode == REQUEST_CODE_BASE + 4) {
                        loadPhoto(ivPhoto5, Url, R.drawable.fs_wait_cs_03);
                    } else if (requestCode == REQUEST_CODE_BASE + 5) {
                        loadPhoto(ivPhoto6, Url, R.drawable.fs_wait_cs_04);
                    }
                    //保存数据
                    savePhotoMap(pictureMap);
                    //刷新数字
                    refreshCounts(pictureMap);

                    // Success is reported only after the map is saved and the counters are
                    // refreshed.
                    ToastUtils.toast(DZNowTakeCarCheckActivity.this.mContext, "上传图片成功");
                } catch (Exception e) {
                    ToastUtils.toast(DZNowTakeCarCheckActivity.this.mContext, "上传图片失败，请重试！");
                }
            }

            @Override
            public void _onError(String error_code, String error_msg) {
                // Server or network errors show the error message and leave the slot unchanged.
                ToastUtils.toast(DZNowTakeCarCheckActivity.this.mContext, error_msg);
                LoadingDialogUtils.dismiss();
            }
        }));
    }

    /**
     * 加载-占位图片
     */

    public void loadPlaceholder(ImageView imageView, int placeholders) {

        // Null views are skipped; Glide exceptions are swallowed, so a failed load leaves the view
        // as it was.
        if (imageView == null) {
            return;
        }

        try {
            // The placeholder resource itself is loaded as the image, with the same center-crop
            // and rounding transforms as real photos, so empty slots have the same shape as filled
            // ones.
            Glide.with(this)
                    .load(placeholders)
                    .asBitmap()
                    .transform(new CenterCrop(this), new RoundedBitmapTransformation(this, 14))
                    .into(imageView);
        } catch (Exception e) {

        }

    }

    /**
     * 加载-图片
     */

    public void loadPhoto(ImageView imageView, String url, int placeholders) {
        if (imageView == null) {
            return;
        }

        try {
            // The URL is loaded with the slot's placeholder shown until it arrives.
            Glide.with(this)
                    .load(url)
                    .asBitmap()
                    .placeholder(placeholders)
                    .transform(new CenterCrop(this), new RoundedBitmapTransformation(this, 14))
                    .into(imageView);
        } catch (Exception e) {

        }
    }

    /**
     * 保存数据
     */
    private void savePhotoMap(Map<Integer, ReturnCarPicBean> map) {
        try {
            // Gson writes the integer keys as JSON object names; loadPhotoMap turns them back into
            // Integer through its TypeToken.
            String json = gson.toJson(map);
            // The file and key names must stay identical to those in loadPhotoMap.
            SharedPreferences prefs = getSharedPreferences("qhzc_take_car_check", MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("take_car_check", json);
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background.
            edit.apply();
        } catch (Exception e) {

        }
    }

    /**
     * 加载数据
     */
    private HashMap<Integer, ReturnCarPicBean> loadPhotoMap() {
        try {
            SharedPreferences prefs = getSharedPreferences("qhzc_take_car_check", MODE_PRIVATE);
            // A missing or empty value, or JSON that fails to parse, returns null so callers keep
            // their current map.
            String json = prefs.getString("take_car_check", null);
            if (!TextUtils.isEmpty(json)) {
                // The anonymous TypeToken keeps the generic type, so keys come back as Integer and
                // values as ReturnCarPicBean, which the int lookups on pictureMap rely on.
                Type type = new TypeToken<HashMap<Integer, ReturnCarPicBean>>() {
                }.getType();
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * 用车检查完成
     */
    private void submitCheck() {
        // Sends orderNo and the URLs of entries valid for this order; with no entries the list is
        // null, while entries that all fail the check give an empty list.
        ValidateCarReq req = new ValidateCarReq();
        req.orderNo = orderNo;
        if (pictureMap != null && pictureMap.size() > 0) {
            List<String> pictureList = new ArrayList<>();
            Collection<ReturnCarPicBean> collection = pictureMap.values();
            // HashMap value order is not tied to slot order, so the URL list order is not
            // guaranteed.
            for (ReturnCarPicBean carPicBean : collection) {
                if (carPicBean != null && carPicBean.isExistPicture(orderNo)) {
                    pictureList.add(carPicBean.getUrl());
                }
            }
            req.pictureList = pictureList;
        } else {
            req.pictureList = null;
        }

        // Every submission sends type "02" and businessType "4".
        req.type = "02";
        req.businessType = "4";
        LoadingDialogUtils.show(this, false);
        mSubscriptions.add(ApiService.getService().validateCar(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<Object>(this, false) {
                    @Override
                    public void _onNext(Object o) {
                        // Results that arrive after the activity has started finishing are
                        // dropped.
                        if (!isFinishing()) {
                            //更新状态
                            if (bleControlBean != null) {
                                // On success, the order bean is marked with check status "2",
                                // broadcast through EventBus as a CarCheckEvent of type "4", and
                                // saved as the current order before the screen closes.
                                bleControlBean.setCarOutCheckStatus("2");
                                CarCheckEvent event = new CarCheckEvent(bleControlBean);
                                event.setType("4");
                                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                                BleOrderHelper.saveCurrentOrder(DZNowTakeCarCheckActivity.this.mContext, bleControlBean);
                            }

                            LoadingDialogUtils.dismiss();
                            finish();
                        }
                    }

                    @Override
                    public void _onError(String error_code, String error_msg) {
                        // A failed submission keeps the screen open with its photos intact, so the
                        // user can submit again.
                        ToastUtils.toast(DZNowTakeCarCheckActivity.this.mContext, error_msg);
                        LoadingDialogUtils.dismiss();
                    }
                }));
    }
}

/*
 * Runs the photo check a renter completes before taking a booked car: six photo slots, each
 * identified by a request code from 10000 to 10005, are filled by camera capture, in-place
 * compression and upload. Each upload result is stored in carPicMap by request code, saved as JSON
 * in SharedPreferences and restored by refreshPhotos when the screen opens. Slots 0–1 feed one
 * counter and slots 2–5 feed the other. Submitting sends the URLs of the pictures that pass
 * isExistPicture for the current order, then posts a CarCheckEvent and closes the screen, which is
 * the only exit because back is ignored.
 */
package com.zendalia.qhzc.ui.appointrentcar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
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

public class DZBookTakeCarCheckActivity extends BaseActivity {

    /**
     * Request code of the first slot; the six slots use this value plus 0 to 5, both as
     * startActivityForResult codes and as carPicMap keys, and onActivityResult accepts only that
     * range.
     */
    public static final int requestCodeBase = 10000;

    private ImageView photoView01, photoView02, photoView03, photoView04, photoView05, photoView06;
    private Button takeCarButton;
    private ImageView carPicView;
    private TextView fixedAngleText, vehicleDamageText;
    private TextView carNameText;

    private BleControlBean controlBean;

    /**
     * Maps request code to the latest uploaded picture for that slot; refreshPhotos may replace
     * the whole map with the stored one, and a successful upload overwrites the slot's entry.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, ReturnCarPicBean> carPicMap = new HashMap<>(6);

    /**
     * One file is shared by every capture, so each new photo overwrites the last, and the
     * compressor writes its output back to the same path.
     */
    private String photoPath = AppConstants.PIC_DIR + "take_car_check.jpg";
    /**
     * Passed to every isExistPicture check and set on each new picture bean, so stored entries are
     * judged against this order.
     */
    private String orderNo;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_appoint_rent_take_car_check;
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void findViews() {

        photoView01 = findViewById(R.id.iv_01);
        photoView02 = findViewById(R.id.iv_02);
        photoView03 = findViewById(R.id.iv_03);
        photoView04 = findViewById(R.id.iv_04);
        photoView05 = findViewById(R.id.iv_05);
        photoView06 = findViewById(R.id.iv_06);

        takeCarButton = findViewById(R.id.btn_take_car);

        fixedAngleText = findViewById(R.id.tv_auxiliary_fixed_angle);
        vehicleDamageText = findViewById(R.id.tv_auxiliary_vehicle_damage);
        carPicView = findViewById(R.id.iv_car_pic);
        carNameText = findViewById(R.id.tv_car_name);


    }

    @Override
    protected void bindListeners() {
        photoView01.setOnClickListener(this);
        photoView02.setOnClickListener(this);
        photoView03.setOnClickListener(this);
        photoView04.setOnClickListener(this);
        photoView05.setOnClickListener(this);
        photoView06.setOnClickListener(this);
        takeCarButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, both controlBean and orderNo stay null, and the name and
            // car picture are not filled in.
            controlBean = (BleControlBean) intent.getSerializableExtra("BleControlBean");
            orderNo = controlBean != null ? controlBean.getmOrderNo() : null;
        }
        if (controlBean != null) {
            AppUtils2.loadImage(controlBean.getCarPic(), carPicView, this);
            // Joins plate and model with a full-width space; for a seat value of "5" the text gets
            // the suffix "（5座）".
            String carName = controlBean.getPlateNo() + "　" + controlBean.getCarModelName();
            //如果后台传过来真实的座位数，就展示获得的座位数
            if (!TextUtils.isEmpty(controlBean.getSeaTing()))
                carName += "（" + controlBean.getSeaTing() + "座）";
            carNameText.setText(carName);
        }
        // Runs after orderNo is set because each slot's isExistPicture check uses it.
        refreshPhotos();
    }

    /**
     * The back key does nothing, so the screen closes only through finish() after a successful
     * submit.
     */
    @Override
    public void onBackPressed() {
        //预约页，禁止返回
    }

    /**
     * Draws all six slots from the stored map when one exists, otherwise from the in-memory map,
     * which starts empty; a slot whose entry is missing or fails isExistPicture shows its own
     * placeholder drawable.
     */
    private void refreshPhotos() {
        HashMap<Integer, ReturnCarPicBean> serverMap = loadCarPics();
        // A null result keeps the current map, so an empty store never clears photos already taken
        // in this session.
        if (serverMap != null) {
            carPicMap = serverMap;
        }
        ReturnCarPicBean carPicBean01 = carPicMap.get(requestCodeBase);
        ReturnCarPicBean carPicBean02 = carPicMap.get(requestCodeBase + 1);
        ReturnCarPicBean carPicBean03 = carPicMap.get(requestCodeBase + 2);
        ReturnCarPicBean carPicBean04 = carPicMap.get(requestCodeBase + 3);
        ReturnCarPicBean carPicBean05 = carPicMap.get(requestCodeBase + 4);
        ReturnCarPicBean carPicBean06 = carPicMap.get(requestCodeBase + 5);

        if (carPicBean01 != null && carPicBean01.isExistPicture(orderNo)) {
            loadImage(photoView01, carPicBean01.getUrl(), R.drawable.fs_wait_take_car_cz);
        } else {
            showPlaceholder(photoView01, R.drawable.fs_wait_take_car_cz);
        }
        if (carPicBean02 != null && carPicBean02.isExistPicture(orderNo)) {
            loadImage(photoView02, carPicBean02.getUrl(), R.drawable.fs_wait_take_car_cy);
        } else {
            showPlaceholder(photoView02, R.drawable.fs_wait_take_car_cy);
        }
        if (carPicBean03 != null && carPicBean03.isExistPicture(orderNo)) {
            loadImage(photoView03, carPicBean03.getUrl(), R.drawable.fs_wait_cs_01);
        } else {
            showPlaceholder(photoView03, R.drawable.fs_wait_cs_01);
        }
        if (carPicBean04 != null && carPicBean04.isExistPicture(orderNo)) {
            loadImage(photoView04, carPicBean04.getUrl(), R.drawable.fs_wait_cs_02);
        } else {
            showPlaceholder(photoView04, R.drawable.fs_wait_cs_02);
        }
        if (carPicBean05 != null && carPicBean05.isExistPicture(orderNo)) {
            loadImage(photoView05, carPicBean05.getUrl(), R.drawable.fs_wait_cs_03);
        } else {
            showPlaceholder(photoView05, R.drawable.fs_wait_cs_03);
        }
        if (carPicBean06 != null && carPicBean06.isExistPicture(orderNo)) {
            loadImage(photoView06, carPicBean06.getUrl(), R.drawable.fs_wait_cs_04);
        } else {
            showPlaceholder(photoView06, R.drawable.fs_wait_cs_04);
        }
        // Passes serverMap rather than carPicMap, so the counters are left as they are when
        // nothing was stored.
        refreshCounts(serverMap);
    }

    /**
     * Counts filled slots per group: slots 0–1 go to fixedAngleText and slots 2–5 to
     * vehicleDamageText. For example, pictures only in slots 10000 and 10003 give 1 and 1, each
     * formatted into its string resource.
     */
    private void refreshCounts(Map<Integer, ReturnCarPicBean> serverMap) {
        // With no map, both counter texts keep whatever they already show.
        if (serverMap == null)
            return;
        ReturnCarPicBean carPicBean01 = serverMap.get(requestCodeBase);
        ReturnCarPicBean carPicBean02 = serverMap.get(requestCodeBase + 1);
        int exterior = ((carPicBean01 != null && carPicBean01.isExistPicture(orderNo)) ? 1 : 0) +
                ((carPicBean02 != null && carPicBean02.isExistPicture(orderNo)) ? 1 : 0);
        String exteriorCountText = String.format(getResources().getString(R.string.auxiliary_fixed_angle), exterior);
        fixedAngleText.setText(exteriorCountText);

        ReturnCarPicBean carPicBean03 = serverMap.get(requestCodeBase + 2);
        ReturnCarPicBean carPicBean04 = serverMap.get(requestCodeBase + 3);
        ReturnCarPicBean carPicBean05 = serverMap.get(requestCodeBase + 4);
        ReturnCarPicBean carPicBean06 = serverMap.get(requestCodeBase + 5);

        int interior = ((carPicBean03 != null && carPicBean03.isExistPicture(orderNo)) ? 1 : 0) +
                ((carPicBean04 != null && carPicBean04.isExistPicture(orderNo)) ? 1 : 0) +
                ((carPicBean05 != null && carPicBean05.isExistPicture(orderNo)) ? 1 : 0) +
                ((carPicBean06 != null && carPicBean06.isExistPicture(orderNo)) ? 1 : 0);
        String interiorCountText = String.format(getResources().getString(R.string.auxiliary_vehicle_damage), interior);
        vehicleDamageText.setText(interiorCountText);
    }

    @Override
    public void onClick(View v) {

        // Each photo view starts a capture whose request code is its slot; the button submits the
        // check.
        switch (v.getId()) {
            case R.id.iv_01:
                takePhoto(requestCodeBase);
                break;
            case R.id.iv_02:
                takePhoto(requestCodeBase + 1);
                break;
            case R.id.iv_03:
                takePhoto(requestCodeBase + 2);
                break;
            case R.id.iv_04:
                takePhoto(requestCodeBase + 3);
                break;
            case R.id.iv_05:
                takePhoto(requestCodeBase + 4);
                break;
            case R.id.iv_06:
                takePhoto(requestCodeBase + 5);
                break;
            case R.id.btn_take_car:
                submitCarCheck();
                break;
            default:
                break;
        }

    }

    @Permission(permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void takePhoto(int requestCode) {
        try {
            File files = new File(AppConstants.PIC_DIR);
            if (!files.exists()) {
                // The result of mkdirs is not checked; a failure shows up later when the camera
                // cannot write the file.
                files.mkdirs();
            }
            File file = new File(photoPath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileProvider", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, requestCode);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            ToastUtils.toast(this, "请在设置中打开相机和读写权限！");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or an unrelated request code is ignored, and no loading dialog is
        // shown.
        if (resultCode == RESULT_OK && requestCode >= requestCodeBase && requestCode <= requestCodeBase + 5) {
            // This dialog is dismissed on every path that follows: missing file, upload error, or
            // handleUpload.
            LoadingDialogUtils.show(this, false);
            // Compresses the photo in place, since source and target are the same path; the upload
            // starts only from onComplete.
            ImageCompressor.execute(new CompressTask(photoPath, photoPath, new CompressCallbackAdapter() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    File file = new File(photoPath);
                    if (file.exists()) {
                        // The slot's previous readKey, if any, is passed on so the upload can send
                        // it as delReadKeys.
                        String readKey = null;
                        if (carPicMap != null && carPicMap.get(requestCode) != null) {
                            readKey = carPicMap.get(requestCode).getReadKey();
                        }
                        uploadPhoto(requestCode, file, readKey);
                    } else {
                        ToastUtils.toast(context, "未选中需要上传的文件");
                        LoadingDialogUtils.dismiss();
                    }
                }
            }));
        }

    }

    /**
     * Builds a multipart map holding the image, the fixed fields internet=1 and userType=PO, and,
     * for a slot that already had a picture, delReadKeys. On success handleUpload stores the
     * result for the same request code.
     */
    private void uploadPhoto(final int requestCode, File file, String readKey) {

        Map<String, RequestBody> map = new HashMap<>();
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        // The key carries its own quotes, so when it is written into a quoted part name the part
        // also gets a filename, here always take_car_check.jpg from photoPath.
        map.put("_file1\"; filename=\"" + file.getName(), requestFile);
        RequestBody body1 = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "1");
        map.put("internet", body1);
        RequestBody body2 = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "PO");
        map.put("userType", body2);
        if (!TextUtils.isEmpty(readKey)) {
            // Sends the old key followed by "&" and the MD5 of its bytes; for a key "abc" the
            // value is "abc&" plus that digest.
            readKey = readKey + "&" + AndroidUtils.MD5(readKey.getBytes());
            RequestBody body3 = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), readKey);
            map.put("delReadKeys", body3);
        }

        ApiService.getUploadService().uploadFile(map)
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<UpLoadModel.ModelBean>(this, false) {
                    @Override
                    public void _onNext(UpLoadModel.ModelBean upLoadModel) {
                        handleUpload(upLoadModel);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // On error the slot keeps its old picture and carPicMap is unchanged.
                        ToastUtils.toast(context, msg);
                        LoadingDialogUtils.dismiss();
                    }

                    // Dismisses the dialog first, then accepts the result only when both readKey
                    // and internetUrl are non-empty. The three failure toasts differ only in their
                    // last mark, which tells apart empty fields, a missing response structure and
                    // a thrown exception.
                    protected void handleUpload(UpLoadModel.ModelBean modelBean) {
                        LoadingDialogUtils.dismiss();
                        try {

                            if (modelBean != null
                                    && modelBean.upLoadRets != null
                                    && modelBean.upLoadRets._file1 != null
                                    ) {
                                String readKey = modelBean.upLoadRets._file1.readKey;
                                String url = modelBean.upLoadRets._file1.internetUrl;

                                if (!TextUtils.isEmpty(readKey) && !TextUtils.isEmpty(url)) {
                                    ReturnCarPicBean pictureBean = new ReturnCarPicBean();
                                    pictureBean.setReadKey(readKey);
                                    pictureBean.setUrl(url);
                                    // Tags the picture with the current order so isExistPicture
                                    // later matches it against orderNo.
                                    pictureBean.setOrderNo(orderNo);
                                    // Replaces any earlier picture of this slot, so a retake keeps
                                    // a single entry per slot.
                                    carPicMap.put(requestCode, pictureBean);

                                    if (requestCode == requestCodeBase) {
                                        loadImage(photoView01, url, R.drawable.fs_wait_take_car_cz);
                                    } else if (requestCode == requestCodeBase + 1) {
                                        loadImage(photoView02, url, R.drawable.fs_wait_take_car_cy);
                                    } else if (requestCode == requestCodeBase + 2) {
                                        loadImage(photoView03, url, R.drawable.fs_wait_cs_01);
                                    } else if (requestCode == requestCodeBase + 3) {
                                        loadImage(photoView04, url, R.drawable.fs_wait_cs_02);
                                    } else if (requestCode == requestCodeBase + 4) {
                                        loadImage(photoView05, url, R.drawable.fs_wait_cs_03);
                                    } else if (requestCode == requestCodeBase + 5) {
                                        loadImage(photoView06, url, R.drawable.fs_wait_cs_04);
                                    }
                                    // Saves before recounting, so the new picture is restored even
                                    // if the screen is recreated before submit.
                                    saveCarPics(carPicMap);
                                    // Counts from carPicMap here, unlike refreshPhotos, which
                                    // counts only from the stored map.
                                    refreshCounts(carPicMap);
                                    ToastUtils.toast(context, "上传图片成功");
                                } else {
                                    ToastUtils.toast(context, "上传图片失败，请重试.");
                                }
                            } else {
                                ToastUtils.toast(context, "上传图片失败，请重试。");
                            }
                        } catch (Exception e) {
                            ToastUtils.toast(context, "上传图片失败，请重试！");
                        }
                    }
                });
    }

    /**
     * Draws a local drawable with a center crop and the rounded-corner transform (value 14);
     * errors are swallowed and the view stays as it was.
     */
    public void showPlaceholder(ImageView imageView, int placeholder) {
        if (imageView == null)
            return;
        try {
            Glide.with(this)
                    .load(placeholder)
                    .asBitmap()
                    .transform(
                            new CenterCrop(this),
                            new RoundedBitmapTransformation(this, 14))
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * Same crop and corners as showPlaceholder, with the drawable shown until the URL loads.
     */
    public void loadImage(ImageView imageView, String url, int placeholder) {
        if (imageView == null)
            return;
        try {
            Glide.with(this)
                    .load(url)
                    .asBitmap()
                    .placeholder(placeholder)
                    .transform(
                            new CenterCrop(this),
                            new RoundedBitmapTransformation(this, 14))
                    .into(imageView);
        } catch (Exception e) {

        }
    }

    /**
     * One Gson instance serves both saving and loading of the picture map.
     */
    private Gson gson = new Gson();

    /**
     * Writes the whole map under one fixed file and key, shared by every order; the orderNo inside
     * each entry is what tells them apart. apply() writes asynchronously, and failures are
     * ignored.
     */
    private void saveCarPics(Map<Integer, ReturnCarPicBean> carPicMap) {
        try {
            String json = gson.toJson(carPicMap);
            SharedPreferences shared = getSharedPreferences("qhzc_take_car_check", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            editor.putString("take_car_check", json);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when nothing is stored, the string is empty or parsing throws; callers treat
     * null as having no saved pictures.
     */
    private HashMap<Integer, ReturnCarPicBean> loadCarPics() {
        try {
            SharedPreferences shared = getSharedPreferences("qhzc_take_car_check", Context.MODE_PRIVATE);
            String json = shared.getString("take_car_check", null);
            if (!TextUtils.isEmpty(json)) {
                // The TypeToken keeps the generic types, so JSON keys such as "10000" come back as
                // Integer keys that match the request codes, and the values come back as
                // ReturnCarPicBean.
                java.lang.reflect.Type type = new TypeToken<HashMap<Integer, ReturnCarPicBean>>() {
                }.getType();
                return gson.fromJson(json, type);
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Submits the URLs of the pictures that pass isExistPicture for orderNo, in HashMap order
     * rather than slot order. An empty map sends a null list, while a non-empty map with no
     * matching pictures sends an empty list.
     */
    private void submitCarCheck() {
        ValidateCarReq validateCarReq = new ValidateCarReq();
        validateCarReq.orderNo = orderNo;
        if (carPicMap != null && carPicMap.size() > 0) {
            List<String> pictureList = new ArrayList<>();
            for (ReturnCarPicBean bean : carPicMap.values()) {
                if (bean != null && bean.isExistPicture(orderNo)) {
                    pictureList.add(bean.getUrl());
                }
            }
            validateCarReq.pictureList = pictureList;
        } else {
            validateCarReq.pictureList = null;
        }

        //02 取车人验车
        validateCarReq.type = "02";
        validateCarReq.businessType = "0";
        // Shown before the request and dismissed on success or error.
        LoadingDialogUtils.show(this, false);
        ApiService.getApi().validateCar(new OutMessage<>(validateCarReq))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<Object>(this, false) {

                    @Override
                    public void _onNext(Object data) {
                        // Skips all work if the screen is already closing when the response
                        // arrives.
                        if (!isFinishing()) {
                            if (controlBean != null) {
                                // Marks the out-check status on the shared bean, notifies
                                // subscribers through EventBus and saves the bean as the current
                                // order before the screen closes.
                                controlBean.setCarOutCheckStatus("2");
                                CarCheckEvent event = new CarCheckEvent(controlBean);
                                event.setType("0");
                                EventBus.getDefault().post(event);
                                BleOrderHelper.saveCurrentOrder(context, controlBean);
                            }
                            LoadingDialogUtils.dismiss();
                            // The only way out of this screen, since onBackPressed does nothing.
                            DZBookTakeCarCheckActivity.this.finish();
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // On failure the screen stays open with its pictures, so the user can
                        // submit again.
                        ToastUtils.toast(context, msg);
                        LoadingDialogUtils.dismiss();
                    }
                });

    }

}

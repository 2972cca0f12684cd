/*
 * Runs a screen where the user photographs a vehicle in six slots, uploads each photo, and then
 * submits the uploaded photo URLs for the order carried in the launching intent. A tap on a slot
 * goes through onAdd and launchCamera to the system camera. onActivityResult compresses the shot
 * and hands it to uploadPicture, whose success callback fills that slot's pictureN and readKeyN
 * fields and saves the slot as JSON in preferences. restorePictures reads those preferences back
 * on the next open, and refreshPictureCounts updates the two counters after each change. The
 * fields cameraFileName and uploadFileName carry file names between these asynchronous steps, and
 * orderNo must be set before restorePictures runs because validity checks compare against it.
 */
package cn.com.gallelia.fszl.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.event.CarCheckEvent;
import cn.com.gallelia.fszl.navigator.H5Navigator;
import cn.com.gallelia.fszl.navigator.NavigatorProvider;
import cn.com.gallelia.fszl.utils.BleControlStore;
import cn.com.gallelia.fszl.utils.ImageLoader;
import cn.com.gallelia.fszl.utils.PreferenceUtils;
import cn.com.gallelia.fszl.utils.ToastUtils;
import cn.com.gallelia.fszl.utils.ToastUtils2;

import com.zendalia.aspect.annotation.PermissionRequired;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.AppDirs;
import qhzc.zendalia.com.callback.ApiCallback;
import qhzc.zendalia.com.util.ApiManager;
import qhzc.zendalia.com.utils.LoadingDialogUtils;
import qhzc.zendalia.com.mylibrary.compress.CompressCallback;
import qhzc.zendalia.com.mylibrary.compress.CompressExecutor;
import qhzc.zendalia.com.mylibrary.compress.CompressFileTask;
import qhzc.zendalia.com.model.ReturnCarPicBean;
import qhzc.zendalia.com.model.ValidateCarReq;

public class WaitTakeCarActivity extends BaseActivity {
    /**
     * The six request codes double as slot ids: the same value goes to startActivityForResult,
     * selects the branch in onActivityResult, and tells uploadPicture's callback which pictureN,
     * readKeyN and preference key to update.
     */
    public static final int REQUEST_CODE_PHOTO1 = 10001;
    public static final int REQUEST_CODE_PHOTO2 = 10002;
    public static final int REQUEST_CODE_PHOTO3 = 10003;
    public static final int REQUEST_CODE_PHOTO4 = 10004;
    public static final int REQUEST_CODE_PHOTO5 = 10005;
    public static final int REQUEST_CODE_PHOTO6 = 10006;
    private Button btnTakeCar;
    private TextView tvCarName;
    private ImageView ivCarPic;
    private TextView tvFirstNum;
    private TextView tvSecondNum;
    /**
     * Comes from the launching intent and may be null, in which case orderNo stays null and the
     * car header is not filled.
     */
    private BleControlBean bleControlBean;
    private ImageView ivPhoto1;
    private ImageView ivPhoto2;
    private ImageView ivPhoto3;
    private ImageView ivPhoto4;
    private ImageView ivPhoto5;
    private ImageView ivPhoto6;
    private ImageView ivCheck1;
    private ImageView ivCheck2;
    private ImageView ivCheck3;
    private ImageView ivCheck4;
    private ImageView ivCheck5;
    private ImageView ivCheck6;
    private ImageView ivClose1;
    private ImageView ivClose2;
    private ImageView ivClose3;
    private ImageView ivClose4;
    private ImageView ivClose5;
    private ImageView ivClose6;
    /**
     * One entry per slot; null means the slot has no usable photo, and a non-null entry holds the
     * uploaded URL, read key, position and order number that are persisted and later submitted.
     */
    private ReturnCarPicBean picture1;
    private ReturnCarPicBean picture2;
    private ReturnCarPicBean picture3;
    private ReturnCarPicBean picture4;
    private ReturnCarPicBean picture5;
    private ReturnCarPicBean picture6;
    /**
     * Set by launchCamera just before the camera opens and read in onActivityResult to find the
     * captured file, so only the most recent camera launch can be resolved.
     */
    private String cameraFileName;
    /**
     * Name of the compressed copy; it is written in onActivityResult, read by uploadPicture to
     * build the request, and read again in the upload success callback to show the local preview.
     */
    private String uploadFileName;
    /**
     * Order number used to filter pictures, both when restoring them from preferences and when
     * choosing what to submit.
     */
    private String orderNo;
    /**
     * Read key returned by the last successful upload for each slot; when the slot is photographed
     * again it is sent as delReadKeys alongside the new file.
     */
    private String readKey1;
    private String readKey2;
    private String readKey3;
    private String readKey4;
    private String readKey5;
    private String readKey6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_wait_take_car);
        // The intent is checked for null, and the extra may be absent, so every later use of
        // bleControlBean and orderNo has to allow for null.
        Intent intent = getIntent();
        if (intent != null) {
            bleControlBean = (BleControlBean) intent.getSerializableExtra("BleControlBean");
            if (bleControlBean != null) orderNo = bleControlBean.getmOrderNo();
        }
        // bindViews must run before setClickListeners, because the listeners are attached to the
        // views it looks up; it also calls restorePictures, which relies on orderNo having been
        // set just above.
        bindViews();
        setClickListeners();
    }

    /**
     * A picture counts as present only when it is non-null, isExistPicture accepts the current
     * orderNo, and it carries a non-empty order number of its own. The read key is not checked
     * here, unlike isPictureOfOrder.
     */
    private Boolean isPictureValid(ReturnCarPicBean picture) {
        return picture != null && picture.isExistPicture(orderNo) && !TextUtils.isEmpty(picture.getOrderNo());
    }

    /**
     * Splits the slots into two groups: slots 1 and 2 feed the first counter and slots 3 to 6 feed
     * the second. For example, if only slots 1, 3 and 5 are valid, the counters show "1" and "2".
     */
    private void refreshPictureCounts() {
        int count1 = 0;
        if (isPictureValid(picture1)) count1++;
        if (isPictureValid(picture2)) count1++;

        // Appending an empty string converts the int to text; passing the int on its own would
        // make setText treat it as a resource id.
        tvFirstNum.setText(count1 + "");
        int count2 = 0;
        if (isPictureValid(picture3)) count2++;
        if (isPictureValid(picture4)) count2++;
        if (isPictureValid(picture5)) count2++;
        if (isPictureValid(picture6)) count2++;
        tvSecondNum.setText(count2 + "");
    }

    private void bindViews() {
        tvFirstNum = findViewById(R.id.tv_frist_num);
        tvSecondNum = findViewById(R.id.tv_secend_num);
        btnTakeCar = findViewById(R.id.btn_take_car);
        ivPhoto1 = findViewById(R.id.iv_01);
        ivCheck1 = findViewById(R.id.iv_c_01);
        ivClose1 = findViewById(R.id.iv_close_01);
        ivPhoto2 = findViewById(R.id.iv_02);
        ivCheck2 = findViewById(R.id.iv_c_02);
        ivClose2 = findViewById(R.id.iv_close_02);
        ivPhoto3 = findViewById(R.id.iv_03);
        ivCheck3 = findViewById(R.id.iv_c_03);
        ivClose3 = findViewById(R.id.iv_close_03);
        ivPhoto4 = findViewById(R.id.iv_04);
        ivCheck4 = findViewById(R.id.iv_c_04);
        ivClose4 = findViewById(R.id.iv_close_04);
        ivPhoto5 = findViewById(R.id.iv_05);
        ivCheck5 = findViewById(R.id.iv_c_05);
        ivClose5 = findViewById(R.id.iv_close_05);
        ivPhoto6 = findViewById(R.id.iv_06);
        ivCheck6 = findViewById(R.id.iv_c_06);
        ivClose6 = findViewById(R.id.iv_close_06);
        ivCarPic = findViewById(R.id.iv_car_pic);
        tvCarName = findViewById(R.id.tv_car_name);

        // Restores the saved photos before the car header is filled, so the slots are populated
        // even when bleControlBean is null and the method returns early.
        restorePictures();
        if (bleControlBean == null) return;
        ImageLoader.loadImage(bleControlBean.getCarPic(), ivCarPic, mActivity);
        String carName = bleControlBean.getPlateNo() + "　" + bleControlBean.getCarModelName();
        if (!TextUtils.isEmpty(bleControlBean.getSeaTing())) {
            carName = carName + "（" + bleControlBean.getSeaTing() + "座）";
        }
        tvCarName.setText(carName);
    }

    /**
     * Rebuilds each slot from its preference key TAKE_CARPICURL1 to 6. Each slot has its own try
     * block, so malformed JSON or a failing loader in one slot nulls only that slot and leaves the
     * others intact.
     */
    private void restorePictures() {
        try {
            String value = PreferenceUtils.getString(this, "TAKE_CARPICURL1", "");
            // An empty string is what the close buttons store, so an empty value means the slot
            // was cleared or never filled and is skipped.
            if (!TextUtils.isEmpty(value)) {
                picture1 = ImageLoader.getGson().fromJson(value, ReturnCarPicBean.class);
                if (isPictureValid(picture1)) {
                    // Restoring the read key lets a retake in this slot ask the server to delete
                    // the previously uploaded file.
                    readKey1 = picture1.getReadKey();
                    // The remote URL is loaded here, whereas a fresh upload shows the local
                    // compressed file instead.
                    ImageLoader.loadImage(picture1.getUrl(), ivPhoto1, this, 15);
                } else {
                    // A stored picture that fails isPictureValid is dropped from memory, while its
                    // preference entry is left as it is.
                    picture1 = null;
                }
            }
        } catch (Exception err) {
            picture1 = null;
        }
        try {
            String value = PreferenceUtils.getString(this, "TAKE_CARPICURL2", "");
            if (!TextUtils.isEmpty(value)) {
                picture2 = ImageLoader.getGson().fromJson(value, ReturnCarPicBean.class);
                if (isPictureValid(picture2)) {
                    readKey2 = picture2.getReadKey();
                    ImageLoader.loadImage(picture2.getUrl(), ivPhoto2, this, 15);
                } else {
                    picture2 = null;
                }
            }
        } catch (Exception err) {
            picture2 = null;
        }
        try {
            String value = PreferenceUtils.getString(this, "TAKE_CARPICURL3", "");
            if (!TextUtils.isEmpty(value)) {
                picture3 = ImageLoader.getGson().fromJson(value, ReturnCarPicBean.class);
                if (isPictureValid(picture3)) {
                    readKey3 = picture3.getReadKey();
                    ImageLoader.loadImage(picture3.getUrl(), ivPhoto3, this, 15);
                } else {
                    picture3 = null;
                }
            }
        } catch (Exception err) {
            picture3 = null;
        }
        try {
            String value = PreferenceUtils.getString(this, "TAKE_CARPICURL4", "");
            if (!TextUtils.isEmpty(value)) {
                picture4 = ImageLoader.getGson().fromJson(value, ReturnCarPicBean.class);
                if (isPictureValid(picture4)) {
                    readKey4 = picture4.getReadKey();
                    ImageLoader.loadImage(picture4.getUrl(), ivPhoto4, this, 15);
                } else {
                    picture4 = null;
                }
            }
        } catch (Exception err) {
            picture4 = null;
        }
        try {
            String value = PreferenceUtils.getString(this, "TAKE_CARPICURL5", "");
            if (!TextUtils.isEmpty(value)) {
                picture5 = ImageLoader.getGson().fromJson(value, ReturnCarPicBean.class);
                if (isPictureValid(picture5)) {
                    readKey5 = picture5.getReadKey();
                    ImageLoader.loadImage(picture5.getUrl(), ivPhoto5, this, 15);
                } else {
                    picture5 = null;
                }
            }
        } catch (Exception err) {
            picture5 = null;
        }

        try {
            String value = PreferenceUtils.getString(this, "TAKE_CARPICURL6", "");
            if (!TextUtils.isEmpty(value)) {
                picture6 = ImageLoader.getGson().fromJson(value, ReturnCarPicBean.class);
                if (isPictureValid(picture6)) {
                    readKey6 = picture6.getReadKey();
                    ImageLoader.loadImage(picture6.getUrl(), ivPhoto6, this, 15);
                } else {
                    picture6 = null;
                }
            }
        } catch (Exception err) {
            picture6 = null;
        }
        // Runs once after all six slots are processed, so the counters match whatever was
        // restored.
        refreshPictureCounts();
    }

    /**
     * Each slot gets two listeners: the photo view starts a capture through onAdd, and the close
     * view clears the slot.
     */
    private void setClickListeners() {
        ivPhoto1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdd(REQUEST_CODE_PHOTO1);
            }
        });
        ivClose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing resets the slot view to its placeholder drawable and swaps the close
                // icon for the check icon. The preference value is overwritten with an empty
                // string, which restorePictures treats as no picture. readKey1 is not reset, so a
                // later retake in this slot still sends it as delReadKeys.
                ImageLoader.loadImage(R.drawable.fs_wait_take_car_cz, ivPhoto1, WaitTakeCarActivity.this);
                ivCheck1.setVisibility(View.VISIBLE);
                ivClose1.setVisibility(View.GONE);
                picture1 = null;
                PreferenceUtils.putString(WaitTakeCarActivity.this, "TAKE_CARPICURL1", "");
                refreshPictureCounts();
            }
        });
        ivPhoto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdd(REQUEST_CODE_PHOTO2);
            }
        });
        ivClose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same clearing steps as slot 1, with this slot's own placeholder drawable and
                // preference key.
                ImageLoader.loadImage(R.drawable.fs_wait_take_car_cy, ivPhoto2, WaitTakeCarActivity.this);
                ivCheck2.setVisibility(View.VISIBLE);
                ivClose2.setVisibility(View.GONE);
                picture2 = null;
                PreferenceUtils.putString(WaitTakeCarActivity.this, "TAKE_CARPICURL2", "");
                refreshPictureCounts();
            }
        });
        ivPhoto3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdd(REQUEST_CODE_PHOTO3);
            }
        });
        ivClose3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoader.loadImage(R.drawable.fs_wait_cs_01, ivPhoto3, WaitTakeCarActivity.this);
                ivCheck3.setVisibility(View.VISIBLE);
                ivClose3.setVisibility(View.GONE);
                picture3 = null;
                PreferenceUtils.putString(WaitTakeCarActivity.this, "TAKE_CARPICURL3", "");
                refreshPictureCounts();
            }
        });
        ivPhoto4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdd(REQUEST_CODE_PHOTO4);
            }
        });
        ivClose4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoader.loadImage(R.drawable.fs_wait_cs_02, ivPhoto4, WaitTakeCarActivity.this);
                ivCheck4.setVisibility(View.VISIBLE);
                ivClose4.setVisibility(View.GONE);
                picture4 = null;
                PreferenceUtils.putString(WaitTakeCarActivity.this, "TAKE_CARPICURL4", "");
                refreshPictureCounts();
            }
        });
        ivPhoto5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdd(REQUEST_CODE_PHOTO5);
            }
        });
        ivClose5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoader.loadImage(R.drawable.fs_wait_cs_03, ivPhoto5, WaitTakeCarActivity.this);
                ivCheck5.setVisibility(View.VISIBLE);
                ivClose5.setVisibility(View.GONE);
                picture5 = null;
                PreferenceUtils.putString(WaitTakeCarActivity.this, "TAKE_CARPICURL5", "");
                refreshPictureCounts();
            }
        });
        ivPhoto6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdd(REQUEST_CODE_PHOTO6);
            }
        });
        ivClose6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoader.loadImage(R.drawable.fs_wait_cs_04, ivPhoto6, WaitTakeCarActivity.this);
                ivCheck6.setVisibility(View.VISIBLE);
                ivClose6.setVisibility(View.GONE);
                picture6 = null;
                PreferenceUtils.putString(WaitTakeCarActivity.this, "TAKE_CARPICURL6", "");
                refreshPictureCounts();
            }
        });

        // Submission is not gated on the counters; submitCarCheck runs however many slots are
        // filled.
        btnTakeCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCarCheck();
            }
        });
    }

    /**
     * The annotation lists the camera and external storage permissions; the method body only
     * forwards the request code, which later identifies the slot in onActivityResult.
     */
    @PermissionRequired({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void onAdd(int reuqestCode) {
        launchCamera(this, reuqestCode);
    }

    /**
     * 打开系统相机
     */
    static final void launchCamera(WaitTakeCarActivity activity, int requestCode) {
        // mkdirs makes sure the photo directory exists before the camera is asked to write into
        // it; its boolean result is ignored because the directory may already exist.
        new File(AppDirs.PHOTO_DIR).mkdirs();
        // The file name is the current time in milliseconds, for example "1000.jpg". It is stored
        // on the activity so onActivityResult can locate the full-size image the camera writes.
        activity.cameraFileName = System.currentTimeMillis() + ".jpg";
        File croppedImageFile = new File(AppDirs.PHOTO_DIR, activity.cameraFileName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        // With EXTRA_OUTPUT the camera app writes the full image to this file instead of returning
        // a thumbnail in the result intent, which is why onActivityResult does not read data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(croppedImageFile));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * All six branches follow the same pipeline and differ only in the slot code and read key they
     * pass on. On RESULT_OK the captured file is compressed into a new time-named file on
     * CompressExecutor, and the completion callback either uploads it or reports that no file was
     * produced. Any other result code shows a cancellation toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PHOTO1:
                if (resultCode == RESULT_OK) {
                    // A new upload name is generated for every shot, so the compressed copy never
                    // overwrites the camera's original file.
                    uploadFileName = System.currentTimeMillis() + ".jpg";
                    // The loading dialog stays up across compression and upload; it is dismissed
                    // here only when the compressed file is missing, and otherwise by
                    // uploadPicture's callbacks.
                    LoadingDialogUtils.show(this);
                    CompressExecutor.execute(new CompressFileTask(AppDirs.PHOTO_DIR + cameraFileName, AppDirs.PHOTO_DIR + uploadFileName, new CompressCallback() {
                        @Override
                        public void onComplete() {
                            File uploadFile = new File(AppDirs.PHOTO_DIR + uploadFileName);
                            // The existence check is the only signal that compression produced
                            // output; when it is false the upload is skipped and the dialog
                            // closed.
                            if (uploadFile.exists()) {
                                // The slot's current readKey1 is captured when compression
                                // completes and passed on so the server can remove the file it
                                // replaces.
                                uploadPicture(REQUEST_CODE_PHOTO1, readKey1);
                            } else {
                                ToastUtils.showToast("未选中需要上传的文件");
                                LoadingDialogUtils.dismiss();
                            }
                        }
                    }));

                } else {
                    // A cancelled capture leaves the slot's picture and preference untouched.
                    Toast.makeText(this, "拍照已取消!", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_PHOTO2:
                if (resultCode == RESULT_OK) {
                    uploadFileName = System.currentTimeMillis() + ".jpg";
                    LoadingDialogUtils.show(this);
                    CompressExecutor.execute(new CompressFileTask(AppDirs.PHOTO_DIR + cameraFileName, AppDirs.PHOTO_DIR + uploadFileName, new CompressCallback() {
                        @Override
                        public void onComplete() {
                            File uploadFile = new File(AppDirs.PHOTO_DIR + uploadFileName);
                            if (uploadFile.exists()) {
                                uploadPicture(REQUEST_CODE_PHOTO2, readKey2);
                            } else {
                                ToastUtils.showToast("未选中需要上传的文件");
                                LoadingDialogUtils.dismiss();
                            }
                        }
                    }));
                } else {
                    Toast.makeText(this, "拍照已取消!", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_PHOTO3:
                if (resultCode == RESULT_OK) {
                    uploadFileName = System.currentTimeMillis() + ".jpg";
                    LoadingDialogUtils.show(this);
                    CompressExecutor.execute(new CompressFileTask(AppDirs.PHOTO_DIR + cameraFileName, AppDirs.PHOTO_DIR + uploadFileName, new CompressCallback() {
                        @Override
                        public void onComplete() {
                            File uploadFile = new File(AppDirs.PHOTO_DIR + uploadFileName);
                            if (uploadFile.exists()) {
                                uploadPicture(REQUEST_CODE_PHOTO3, readKey3);
                            } else {
                                ToastUtils.showToast("未选中需要上传的文件");
                                LoadingDialogUtils.dismiss();
                            }
                        }
                    }));
                } else {
                    Toast.makeText(this, "拍照已取消!", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_PHOTO4:
                if (resultCode == RESULT_OK) {
                    uploadFileName = System.currentTimeMillis() + ".jpg";
                    LoadingDialogUtils.show(this);
                    CompressExecutor.execute(new CompressFileTask(AppDirs.PHOTO_DIR + cameraFileName, AppDirs.PHOTO_DIR + uploadFileName, new CompressCallback() {
                        @Override
                        public void onComplete() {
                            File uploadFile = new File(AppDirs.PHOTO_DIR + uploadFileName);
                            if (uploadFile.exists()) {
                                uploadPicture(REQUEST_CODE_PHOTO4, readKey4);
                            } else {
                                ToastUtils.showToast("未选中需要上传的文件");
                                LoadingDialogUtils.dismiss();
                            }
                        }
                    }));
                } else {
                    Toast.makeText(this, "拍照已取消!", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_PHOTO5:
                if (resultCode == RESULT_OK) {
                    uploadFileName = System.currentTimeMillis() + ".jpg";
                    LoadingDialogUtils.show(this);
                    CompressExecutor.execute(new CompressFileTask(AppDirs.PHOTO_DIR + cameraFileName, AppDirs.PHOTO_DIR + uploadFileName, new CompressCallback() {
                        @Override
                        public void onComplete() {
                            File uploadFile = new File(AppDirs.PHOTO_DIR + uploadFileName);
                            if (uploadFile.exists()) {
                                uploadPicture(REQUEST_CODE_PHOTO5, readKey5);
                            } else {
                                ToastUtils.showToast("未选中需要上传的文件");
                                LoadingDialogUtils.dismiss();
                            }
                        }
                    }));
                } else {
                    Toast.makeText(this, "拍照已取消!", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_PHOTO6:
                if (resultCode == RESULT_OK) {
                    uploadFileName = System.currentTimeMillis() + ".jpg";
                    LoadingDialogUtils.show(this);
                    CompressExecutor.execute(new CompressFileTask(AppDirs.PHOTO_DIR + cameraFileName, AppDirs.PHOTO_DIR + uploadFileName, new CompressCallback() {
                        @Override
                        public void onComplete() {
                            File uploadFile = new File(AppDirs.PHOTO_DIR + uploadFileName);
                            if (uploadFile.exists()) {
                                uploadPicture(REQUEST_CODE_PHOTO6, readKey6);
                            } else {
                                ToastUtils.showToast("未选中需要上传的文件");
                                LoadingDialogUtils.dismiss();
                            }
                        }
                    }));
                } else {
                    Toast.makeText(this, "拍照已取消!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // This refresh runs right after compression is scheduled, before any upload result, so it
        // reflects the previous state; uploadPicture's success callback refreshes the counters
        // again.
        refreshPictureCounts();
    }


    /**
     * Stricter than isPictureValid: it requires a non-empty read key and an order number equal to
     * the current orderNo. TextUtils.equals treats two nulls as equal, but the non-empty check
     * comes first, so a null orderNo on the activity matches nothing.
     */
    private Boolean isPictureOfOrder(ReturnCarPicBean picture) {
        return picture != null && !TextUtils.isEmpty(picture.getReadKey()) && !TextUtils.isEmpty(picture.getOrderNo())
                && TextUtils.equals(picture.getOrderNo(), orderNo);
    }

    /**
     * Sends the compressed file named by uploadFileName as a multipart upload, along with optional
     * deletion of the slot's previous file. On success it records the result in the slot's fields
     * and preferences; on failure it leaves the slot as it was.
     */
    private void uploadPicture(final int requestCode, String oldReadKey) {
        File file1 = new File(AppDirs.PHOTO_DIR + uploadFileName);
        Map<String, RequestBody> params = new HashMap<>();
        // The multipart key built next embeds the file name, so a file "123.jpg" yields the part
        // key _file1"; filename="123.jpg" and the server receives the name in the part header.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file1);
        //注意此处使用了  " key  \"; filename=\"   file.name 形式，把文件名写入 multipart 头
        params.put("_file1" + "\"; filename=\"" + file1.getName(), fileBody);
        // Both extra form fields are sent as fixed plain-text parts on every upload.
        params.put("internet", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "1"));
        params.put("userType", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "PO"));
        H5Navigator navigator = NavigatorProvider.getNavigator();
        // Deletion is requested only when the slot already has a read key and a navigator is
        // available; otherwise the field is omitted.
        String delReadKeys = oldReadKey;
        if (navigator != null && !TextUtils.isEmpty(delReadKeys)){
            // The key is followed by "&" and a digest of itself from the navigator, so read key
            // "abc" is sent as "abc&" plus getMd5("abc").
            delReadKeys = delReadKeys + "&" + navigator.getMd5(delReadKeys);
            params.put("delReadKeys", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), delReadKeys));
        }


        // The third argument is passed as null; completion is handled only through the callback
        // below.
        ApiManager.getInstance().uploadFilesByDFS(this,
                params, null, new ApiCallback<ReturnCarPicBean>() {

                    @Override
                    public void onSuccess(ReturnCarPicBean entity) {
                        super.onSuccess(entity);
                        // requestCode is final so this anonymous callback can use it to pick the
                        // slot to update.
                        switch (requestCode) {
                            case REQUEST_CODE_PHOTO1:
                                readKey1 = entity.getReadKey();
                                // The preview uses the local compressed file rather than the
                                // returned URL, and it reads uploadFileName at callback time.
                                ImageLoader.loadImage(AppDirs.PHOTO_DIR + uploadFileName, ivPhoto1, WaitTakeCarActivity.this, 15);
                                // A fresh bean is built rather than keeping the server entity, so
                                // only URL, position, read key and the current orderNo are stored.
                                // Slots 1 to 6 get positions 5 to 10.
                                picture1 = new ReturnCarPicBean();
                                picture1.setUrl(entity.getUrl());
                                picture1.setPosition(5);
                                picture1.setReadKey(entity.getReadKey());
                                picture1.setOrderNo(orderNo);
                                // Saving the JSON under the slot's key is what lets
                                // restorePictures bring this photo back the next time the screen
                                // opens.
                                PreferenceUtils.putString(WaitTakeCarActivity.this,
                                        "TAKE_CARPICURL1",
                                        ImageLoader.getGson().toJson(picture1));
                                break;
                            case REQUEST_CODE_PHOTO2:
                                readKey2 = entity.getReadKey();
                                ImageLoader.loadImage(AppDirs.PHOTO_DIR + uploadFileName, ivPhoto2, WaitTakeCarActivity.this, 15);
                                picture2 = new ReturnCarPicBean();
                                picture2.setUrl(entity.getUrl());
                                picture2.setPosition(6);
                                picture2.setReadKey(entity.getReadKey());
                                picture2.setOrderNo(orderNo);
                                PreferenceUtils.putString(WaitTakeCarActivity.this,
                                        "TAKE_CARPICURL2",
                                        ImageLoader.getGson().toJson(picture2));
                                break;
                            case REQUEST_CODE_PHOTO3:
                                readKey3 = entity.getReadKey();
                                ImageLoader.loadImage(AppDirs.PHOTO_DIR + uploadFileName, ivPhoto3, WaitTakeCarActivity.this, 15);
                                picture3 = new ReturnCarPicBean();
                                picture3.setUrl(entity.getUrl());
                                picture3.setPosition(7);
                                picture3.setReadKey(entity.getReadKey());
                                picture3.setOrderNo(orderNo);
                                PreferenceUtils.putString(WaitTakeCarActivity.this,
                                        "TAKE_CARPICURL3",
                                        ImageLoader.getGson().toJson(picture3));
                                break;
                            case REQUEST_CODE_PHOTO4:
                                readKey4 = entity.getReadKey();
                                ImageLoader.loadImage(AppDirs.PHOTO_DIR + uploadFileName, ivPhoto4, WaitTakeCarActivity.this, 15);
                                picture4 = new ReturnCarPicBean();
                                picture4.setUrl(entity.getUrl());
                                picture4.setPosition(8);
                                picture4.setReadKey(entity.getReadKey());
                                picture4.setOrderNo(orderNo);
                                PreferenceUtils.putString(WaitTakeCarActivity.this,
                                        "TAKE_CARPICURL4",
                                        ImageLoader.getGson().toJson(picture4));
                                break;
                            case REQUEST_CODE_PHOTO5:
                                readKey5 = entity.getReadKey();
                                ImageLoader.loadImage(AppDirs.PHOTO_DIR + uploadFileName, ivPhoto5, WaitTakeCarActivity.this, 15);
                                picture5 = new ReturnCarPicBean();
                                picture5.setUrl(entity.getUrl());
                                picture5.setPosition(9);
                                picture5.setReadKey(entity.getReadKey());
                                picture5.setOrderNo(orderNo);
                                PreferenceUtils.putString(WaitTakeCarActivity.this,
                                        "TAKE_CARPICURL5",
                                        ImageLoader.getGson().toJson(picture5));
                                break;
                            case REQUEST_CODE_PHOTO6:
                                readKey6 = entity.getReadKey();
                                ImageLoader.loadImage(AppDirs.PHOTO_DIR + uploadFileName, ivPhoto6, WaitTakeCarActivity.this, 15);
                                picture6 = new ReturnCarPicBean();
                                picture6.setUrl(entity.getUrl());
                                picture6.setPosition(10);
                                picture6.setOrderNo(orderNo);
                                picture6.setReadKey(entity.getReadKey());
                                PreferenceUtils.putString(WaitTakeCarActivity.this,
                                        "TAKE_CARPICURL6",
                                        ImageLoader.getGson().toJson(picture6));
                                break;
                        }
                        // Counters are refreshed before the dialog closes so the new picture is
                        // counted as soon as the dialog disappears.
                        refreshPictureCounts();
                        LoadingDialogUtils.dismiss();
                    }

                    // On failure the slot's picture, read key and preference keep their earlier
                    // values, and the server message is shown.
                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        LoadingDialogUtils.dismiss();
                        ToastUtils2.showToast(WaitTakeCarActivity.this, msg);
                    }
                });
    }

    /**
     * 提交验车信息
     */
    private void submitCarCheck() {
        // Collects, in slot order 1 to 6, only the pictures that pass isPictureOfOrder, so
        // pictures from another order or without a read key are left out. For example, if only
        // slots 2 and 4 qualify, the request carries [url2, url4].
        LoadingDialogUtils.show(this);
        List<ReturnCarPicBean> pictureList = new ArrayList<>();
        if (isPictureOfOrder(picture1)) pictureList.add(picture1);
        if (isPictureOfOrder(picture2)) pictureList.add(picture2);
        if (isPictureOfOrder(picture3)) pictureList.add(picture3);
        if (isPictureOfOrder(picture4)) pictureList.add(picture4);
        if (isPictureOfOrder(picture5)) pictureList.add(picture5);
        if (isPictureOfOrder(picture6)) pictureList.add(picture6);
        ValidateCarReq request = new ValidateCarReq();
        request.orderNo = orderNo;
        // When no slot qualifies, pictureList is sent as null rather than as an empty list.
        ArrayList<String> urlList = null;
        if (pictureList.size() > 0) {
            urlList = new ArrayList<>();
            for (int i = 0; i < pictureList.size(); i++) {
                urlList.add(pictureList.get(i).getUrl());
            }
        }
        request.pictureList = urlList;
        // type and businessType are fixed values sent with every submission from this screen.
        request.type = "02";
        request.businessType = "1";
        ApiManager.getInstance().uploadCheckCarInfo(WaitTakeCarActivity.this, request, null, new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object entity) {
                super.onSuccess(entity);
                // The bean is reloaded from BleControlStore rather than taken from the intent.
                // When none is stored, no event is posted and nothing is saved, but the screen
                // still closes.
                BleControlBean bean = BleControlStore.getBleControlBean(mActivity);
                if (bean != null) {
                    // The status is set before the event is built, so subscribers receive the
                    // updated bean; it is then saved so later reads of the store see the same
                    // value.
                    bean.setCarOutCheckStatus("2");
                    CarCheckEvent event = new CarCheckEvent(bean);
                    event.setType("1");
                    EventBus.getDefault().post(event);
                    BleControlStore.saveBleControlBean(mActivity, bean);
                }
                LoadingDialogUtils.dismiss();
                // The screen closes only after a successful submission; a failure keeps it open
                // with the photos intact so the user can retry.
                finish();
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                LoadingDialogUtils.dismiss();
                // The server message is shown behind a fixed prefix, and the dialog is dismissed
                // first so the toast is not hidden under it.
                ToastUtils2.showToast(mActivity, "失败，错误信息:" + msg);
            }
        });
    }

    /**
     * The empty body without a call to super means the back key does not close this screen; it is
     * left through finish after a successful submission or by other means.
     */
    @Override
    public void onBackPressed() {
    }
}

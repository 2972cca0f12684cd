/*
 * Lets the user mark damaged positions on a car, photograph each one and submit the set as a
 * damage report attached to the ReportCarFaultReq passed in at launch. Choosing a position in
 * CarDamagePicsView records a pending bean and opens the camera with a request code tied to the
 * next slot. The compressed photo is then uploaded twice, once with user type "PW" and once with
 * "PO". Only when both results are back does one entry go into damagePics and one into checkPics,
 * which stay paired by index and are shown in four fixed slots. Submitting turns damagePics into
 * damage records and sends the request. On success the check pictures are written to
 * SharedPreferences and the screen closes, while finishing without submitting asks the server to
 * delete every uploaded picture still held.
 */
package com.zendalia.qhzc.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.reflect.TypeToken;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.AuditDamagedPositionType;
import com.zendalia.qhzc.bean.CarDamagePicBean;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.validatecar.PhotoLookActivity;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.widget.CarDamagePicsView;

import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.RoundedBitmapTransformation;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.umeng.Statistics;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import qhzc.zendalia.com.mylibrary.imageutil.CompressCallbackAdapter;
import qhzc.zendalia.com.mylibrary.imageutil.CompressTask;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;
import qhzc.zendalia.com.model.AuditDamagedTypeResp;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.ReportCarFaultReq;
import qhzc.zendalia.com.model.ReturnCarPicBean;
import net.LoggingResultCallback;
import app.util.AppConstants;
import app.util.LoadingDialog;
import app.util.MiscUtils;
import app.util.NetworkUtils;
import app.util.SubscriptionUtils;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 * 车损上报 页面
 */

public class VehicleDamageReportActivity extends BaseActivity {


    private static final String DAMAGE_TAG = "VEHICLE_DAMAGE";
    /**
     * Camera request codes are this base plus the slot index, so the valid range is 1112 to 1115.
     * For example, with two photos already taken the next capture uses 1114, which maps back to
     * index 2.
     */
    private static final int REQUEST_CODE_BASE = 1112;
    private CarDamagePicsView carDamagePicsView;
    /**
     * Holds the "PW" upload result of the capture in progress. It is reset to null before each
     * pair of uploads, and addUploadedPics waits until it and pendingCheckPic are both set.
     */
    private ReturnCarPicBean pendingDamagePic;
    private ReturnCarPicBean pendingCheckPic;
    /**
     * Parallel lists: entry i of damagePics and entry i of checkPics come from the same photo and
     * position. They grow together in addUploadedPics and shrink together on delete, with at most
     * four entries each.
     */
    private List<CarDamagePicBean> damagePics = new ArrayList<>();
    private List<CarDamagePicBean> checkPics = new ArrayList<>();
    /**
     * Read from the launch intent. Its order number is stamped on every upload result, and
     * submitReport replaces its damage record list.
     */
    private ReportCarFaultReq reportRequest;
    private ImageView picImageView1, picImageView2, picImageView3, picImageView4;
    private TextView picNameView1, picNameView2, picNameView3, picNameView4;
    private ImageView deleteIcon1, deleteIcon2, deleteIcon3, deleteIcon4;
    private Button cancelButton, commitButton;
    /**
     * Both upload subscriptions are kept so that a failure in either one can unsubscribe both.
     */
    private Subscription damagePicUploadSub, checkPicUploadSub;
    /**
     * 文件路径
     */
    private final String photoFilePath = AppConstants.PIC_DIR + "car_damage_pic.jpg";
    /**
     * Position and damage types chosen for the photo being taken. It is saved in the instance
     * state because the camera app may outlive this activity. addUploadedPics consumes it and
     * clears it.
     */
    private CarDamagePicBean currentDamagePic;

    /**
     * Passes the request under the "reportCarFaultReq" key that initData reads back.
     */
    public static void start(Activity activity, ReportCarFaultReq reportCarFaultReq, int requestCode) {
        try {
            activity.startActivityForResult(new Intent(activity, VehicleDamageReportActivity.class).putExtra("reportCarFaultReq", reportCarFaultReq), requestCode);
        } catch (Exception e) {
        }
        // Records the statistics event in its own try block, so a failure to launch does not stop
        // the event and a statistics error is swallowed.
        try {
            HashMap<String, String> hashMap = new HashMap<>(1);
            hashMap.put("type", "车损");
            Statistics.INSTANCE.orderEvent(activity, "car_reportFault", hashMap);
        } catch (Exception e) {
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_vehicle_damage_report;
    }

    /**
     * Deletes uploaded pictures before closing, which covers the cancel button and back
     * navigation. After a successful submit both lists are cleared first, so nothing is deleted.
     */
    @Override
    public void finish() {
        deleteAllPics();
        super.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // Slot N on screen shows damagePics entry N-1: an image, a position name label and a
        // delete icon.
        carDamagePicsView = findViewById(R.id.carDamagePicsView);
        picImageView1 = findViewById(R.id.iv_pic_1);
        picImageView2 = findViewById(R.id.iv_pic_2);
        picImageView3 = findViewById(R.id.iv_pic_3);
        picImageView4 = findViewById(R.id.iv_pic_4);

        picNameView1 = findViewById(R.id.tvName1);
        picNameView2 = findViewById(R.id.tvName2);
        picNameView3 = findViewById(R.id.tvName3);
        picNameView4 = findViewById(R.id.tvName4);

        deleteIcon1 = findViewById(R.id.iv_delete_1);
        deleteIcon2 = findViewById(R.id.iv_delete_2);
        deleteIcon3 = findViewById(R.id.iv_delete_3);
        deleteIcon4 = findViewById(R.id.iv_delete_4);

        cancelButton = findViewById(R.id.btn_cancel);
        commitButton = findViewById(R.id.btn_commit);
    }

    @Override
    protected void initListener() {
        picImageView1.setOnClickListener(this);
        picImageView2.setOnClickListener(this);
        picImageView3.setOnClickListener(this);
        picImageView4.setOnClickListener(this);

        deleteIcon1.setOnClickListener(this);
        deleteIcon2.setOnClickListener(this);
        deleteIcon3.setOnClickListener(this);
        deleteIcon4.setOnClickListener(this);

        cancelButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        // Every position chosen in the picture view is routed to onDamagePicAdded, which enforces
        // the four-photo limit.
        carDamagePicsView.setOnCarDamagePicsListener((view, auditDamagedPositionType, oneLevelBean, twoLevelBean) ->
                onDamagePicAdded(view, auditDamagedPositionType, oneLevelBean, twoLevelBean));
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initData(Bundle savedInstanceState) {
        // Null when the activity was not opened through start, and later calls such as
        // submitReport dereference it.
        reportRequest = this.getIntent().getParcelableExtra("reportCarFaultReq");
        /**
         * 还原数据，在恢复状态时使用
         */
        if (savedInstanceState != null) {
            // Reads back the three JSON strings written by onSaveInstanceState under the same
            // keys. An exception is only shown as a toast, and any fields assigned before it keep
            // their new values.
            try {
                Type carDamagePicListType = new TypeToken<List<CarDamagePicBean>>() {
                }.getType();
                damagePics = AppUtils2.getGson().fromJson(savedInstanceState.getString("carDamagePicList"), carDamagePicListType);
                Type checkCarDamagePicListListType = new TypeToken<List<CarDamagePicBean>>() {
                }.getType();
                checkPics = AppUtils2.getGson().fromJson(savedInstanceState.getString("takeCarCheckPicList"), checkCarDamagePicListListType);
                currentDamagePic = AppUtils2.getGson().fromJson(savedInstanceState.getString("currentCarDamageBean"), CarDamagePicBean.class);
            } catch (Exception exp) {
                ToastUtils.toast(activity, exp.getMessage());
            }
        }
        // Runs on both a fresh start and a restore, so the slots always match the current list.
        showDamagePics();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key names here must match those read in initData. currentDamagePic is stored as null
        // when no capture is pending.
        try {
            outState.putString("carDamagePicList", AppUtils2.getGson().toJson(damagePics));
            outState.putString("takeCarCheckPicList", AppUtils2.getGson().toJson(checkPics));
            // 是否有要拍摄的图片
            outState.putString("currentCarDamageBean", currentDamagePic != null ? AppUtils2.getGson().toJson(currentDamagePic) : null);
        } catch (Exception exp) {

        }
    }

    private void showDamagePics() {
        // Sizes 1 to 4 fill the first N slots and make the rest INVISIBLE with their images
        // cleared, so the row keeps its layout width. For example, size 2 shows slots 1 and 2 and
        // hides slots 3 and 4. Any other size, including 0, sets every slot to GONE.
        if (damagePics.size() == 1) {
            picImageView1.setVisibility(View.VISIBLE);
            picImageView2.setVisibility(View.INVISIBLE);
            picImageView3.setVisibility(View.INVISIBLE);
            picImageView4.setVisibility(View.INVISIBLE);

            showPic(picImageView1, damagePics.get(0));
            picImageView2.setImageResource(0);
            picImageView3.setImageResource(0);
            picImageView4.setImageResource(0);

            picNameView1.setText(damagePics.get(0).getAuditDamagedPositionType().getpName());
            picNameView1.setVisibility(View.VISIBLE);
            picNameView2.setVisibility(View.INVISIBLE);
            picNameView3.setVisibility(View.INVISIBLE);
            picNameView4.setVisibility(View.INVISIBLE);

            deleteIcon1.setVisibility(View.VISIBLE);
            deleteIcon2.setVisibility(View.INVISIBLE);
            deleteIcon3.setVisibility(View.INVISIBLE);
            deleteIcon4.setVisibility(View.INVISIBLE);
        } else if (damagePics.size() == 2) {
            picImageView1.setVisibility(View.VISIBLE);
            picImageView2.setVisibility(View.VISIBLE);
            picImageView3.setVisibility(View.INVISIBLE);
            picImageView4.setVisibility(View.INVISIBLE);

            showPic(picImageView1, damagePics.get(0));
            showPic(picImageView2, damagePics.get(1));
            picImageView3.setImageResource(0);
            picImageView4.setImageResource(0);

            picNameView1.setText(damagePics.get(0).getAuditDamagedPositionType().getpName());
            picNameView2.setText(damagePics.get(1).getAuditDamagedPositionType().getpName());
            picNameView1.setVisibility(View.VISIBLE);
            picNameView2.setVisibility(View.VISIBLE);
            picNameView3.setVisibility(View.INVISIBLE);
            picNameView4.setVisibility(View.INVISIBLE);

            deleteIcon1.setVisibility(View.VISIBLE);
            deleteIcon2.setVisibility(View.VISIBLE);
            deleteIcon3.setVisibility(View.INVISIBLE);
            deleteIcon4.setVisibility(View.INVISIBLE);
        } else if (damagePics.size() == 3) {
            picImageView1.setVisibility(View.VISIBLE);
            picImageView2.setVisibility(View.VISIBLE);
            picImageView3.setVisibility(View.VISIBLE);
            picImageView4.setVisibility(View.INVISIBLE);

            showPic(picImageView1, damagePics.get(0));
            showPic(picImageView2, damagePics.get(1));
            showPic(picImageView3, damagePics.get(2));
            picImageView4.setImageResource(0);

            picNameView1.setText(damagePics.get(0).getAuditDamagedPositionType().getpName());
            picNameView2.setText(damagePics.get(1).getAuditDamagedPositionType().getpName());
            picNameView3.setText(damagePics.get(2).getAuditDamagedPositionType().getpName());
            picNameView1.setVisibility(View.VISIBLE);
            picNameView2.setVisibility(View.VISIBLE);
            picNameView3.setVisibility(View.VISIBLE);
            picNameView4.setVisibility(View.INVISIBLE);

            deleteIcon1.setVisibility(View.VISIBLE);
            deleteIcon2.setVisibility(View.VISIBLE);
            deleteIcon3.setVisibility(View.VISIBLE);
            deleteIcon4.setVisibility(View.INVISIBLE);
        } else if (damagePics.size() == 4) {
            picImageView1.setVisibility(View.VISIBLE);
            picImageView2.setVisibility(View.VISIBLE);
            picImageView3.setVisibility(View.VISIBLE);
            picImageView4.setVisibility(View.VISIBLE);

            showPic(picImageView1, damagePics.get(0));
            showPic(picImageView2, damagePics.get(1));
            showPic(picImageView3, damagePics.get(2));
            showPic(picImageView4, damagePics.get(3));

            picNameView1.setText(damagePics.get(0).getAuditDamagedPositionType().getpName());
            picNameView2.setText(damagePics.get(1).getAuditDamagedPositionType().getpName());
            picNameView3.setText(damagePics.get(2).getAuditDamagedPositionType().getpName());
            picNameView4.setText(damagePics.get(3).getAuditDamagedPositionType().getpName());
            picNameView1.setVisibility(View.VISIBLE);
            picNameView2.setVisibility(View.VISIBLE);
            picNameView3.setVisibility(View.VISIBLE);
            picNameView4.setVisibility(View.VISIBLE);

            deleteIcon1.setVisibility(View.VISIBLE);
            deleteIcon2.setVisibility(View.VISIBLE);
            deleteIcon3.setVisibility(View.VISIBLE);
            deleteIcon4.setVisibility(View.VISIBLE);
        } else {
            picImageView1.setVisibility(View.GONE);
            picImageView2.setVisibility(View.GONE);
            picImageView3.setVisibility(View.GONE);
            picImageView4.setVisibility(View.GONE);

            picImageView1.setImageResource(0);
            picImageView2.setImageResource(0);
            picImageView3.setImageResource(0);
            picImageView4.setImageResource(0);

            picNameView1.setVisibility(View.GONE);
            picNameView2.setVisibility(View.GONE);
            picNameView3.setVisibility(View.GONE);
            picNameView4.setVisibility(View.GONE);

            deleteIcon1.setVisibility(View.GONE);
            deleteIcon2.setVisibility(View.GONE);
            deleteIcon3.setVisibility(View.GONE);
            deleteIcon4.setVisibility(View.GONE);

        }
    }

    public void showPic(ImageView imageView, CarDamagePicBean picBean) {
        try {
            // Loads the uploaded URL as a bitmap, centre-crops it and then rounds the corners with
            // radius 14. Errors are swallowed, so the slot keeps whatever it showed before.
            Glide.with(this).load(picBean.getPicBean().getUrl()).asBitmap().transform(
                    new CenterCrop(activity), new RoundedBitmapTransformation(activity, 14)
            ).into(imageView);
        } catch (Exception exception) {

        }
    }

    @Override
    public void onClick(View v) {
        // Tapping an image opens the full-screen preview starting at that index. A delete icon
        // removes the same index from both lists, asks the server to delete both read keys and
        // redraws. For example, deleting slot 2 of three removes index 1, and the former third
        // photo moves into slot 2.
        switch (v.getId()) {
            case R.id.iv_pic_1:
                previewPhotos(0);
                break;
            case R.id.iv_delete_1:
                if (damagePics.size() >= 1) {
                    CarDamagePicBean picBean = damagePics.remove(0);
                    // The check entry is removed only when that index exists. Otherwise null is
                    // passed and only the damage picture key is deleted.
                    CarDamagePicBean checkPic = checkPics.size() >= 1 ? checkPics.remove(0) : null;
                    deletePicKeys(picBean.getPicBean().getReadKey(), checkPic != null ? checkPic.getPicBean().getReadKey() : null);
                    showDamagePics();
                }
                break;
            case R.id.iv_pic_2:
                previewPhotos(1);
                break;
            case R.id.iv_delete_2:
                if (damagePics.size() >= 2) {
                    CarDamagePicBean picBean = damagePics.remove(1);
                    CarDamagePicBean checkPic = checkPics.size() >= 2 ? checkPics.remove(1) : null;
                    deletePicKeys(picBean.getPicBean().getReadKey(), checkPic != null ? checkPic.getPicBean().getReadKey() : null);
                    showDamagePics();
                }
                break;
            case R.id.iv_pic_3:   //车损相片照片查看放大效果
                previewPhotos(2);
                break;
            case R.id.iv_delete_3:
                if (damagePics.size() >= 3) {
                    CarDamagePicBean picBean = damagePics.remove(2);
                    CarDamagePicBean checkPic = checkPics.size() >= 3 ? checkPics.remove(2) : null;
                    deletePicKeys(picBean.getPicBean().getReadKey(), checkPic != null ? checkPic.getPicBean().getReadKey() : null);
                    showDamagePics();
                }
                break;
            case R.id.iv_pic_4:   //车损相片照片查看放大效果
                previewPhotos(3);
                break;
            case R.id.iv_delete_4:
                if (damagePics.size() >= 4) {
                    CarDamagePicBean picBean = damagePics.remove(3);
                    CarDamagePicBean checkPic = checkPics.size() >= 4 ? checkPics.remove(3) : null;
                    deletePicKeys(picBean.getPicBean().getReadKey(), checkPic != null ? checkPic.getPicBean().getReadKey() : null);
                    showDamagePics();
                }
                break;
            case R.id.btn_cancel:
                // Guards against a second finish, which would run deleteAllPics again.
                if (!isFinishing()) {
                    finish();
                }
                break;
            case R.id.btn_commit:
                submitReport();
                break;
            default:
                break;
        }
    }

    /**
     * 图片预览放大
     *
     * @param startIndex 起始图片序列号
     */
    private void previewPhotos(int startIndex) {
        // Collects the URLs of all damage photos in list order and hands them, with the start
        // index, to PhotoLookActivity. It does nothing when the list is empty, and any exception
        // is ignored.
        try {
            if (damagePics.size() > 0) {
                List<String> platePaths = new ArrayList<>(damagePics.size());
                for (int i = 0; i < damagePics.size(); i++) {
                    platePaths.add(damagePics.get(i).getPicBean().getUrl());
                }
                Intent intent = new Intent(activity, PhotoLookActivity.class);
                intent.putStringArrayListExtra("image_path_list_param", (ArrayList<String>) platePaths);
                intent.putExtra("image_list_index_param", startIndex);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        } catch (Exception ex) {
        }
    }

    private void onDamagePicAdded(CarDamagePicsView carDamagePicsView,
                                  AuditDamagedPositionType auditDamagedPositionType,
                                  AuditDamagedTypeResp.AuditDamagedTypeBean oneLevelBean,
                                  AuditDamagedTypeResp.AuditDamagedTypeBean twoLevelBean
    ) {
        // Rejects a fifth photo before the camera opens, which keeps request codes within the
        // range accepted by onActivityResult.
        if (damagePics.size() >= 4) {
            ToastUtils.toast(activity, "最多四张");
            return;
        }
        // The bean has no picture yet; it only carries the position and damage types until both
        // uploads finish.
        CarDamagePicBean picBean = new CarDamagePicBean();
        picBean.setAuditDamagedPositionType(auditDamagedPositionType);
        picBean.setOneLevelBean(oneLevelBean);
        picBean.setTwoLevelBean(twoLevelBean);

        currentDamagePic = picBean;
        // The request code encodes the slot the photo will fill. For example, with three photos
        // already taken it is 1115, the highest code that is accepted.
        takePhoto(REQUEST_CODE_BASE + damagePics.size());
    }


    /**
     * 点击提交检查
     */
    private void submitReport() {
        // Zero photos gives an "upload first" message and one photo gives an "at least two"
        // message, so at least two are needed to reach the request.
        if (damagePics.size() <= 0) {
            ToastUtils.makeToast(activity, "请先上传图片");
            return;
        }
        if (damagePics.size() <= 1) {
            ToastUtils.makeToast(activity, "最少上传两张图片");
            return;
        }


        // Each damage photo becomes one record with a single-image list plus the position code and
        // name.
        int allPicLen = damagePics.size();
        List<ReportCarFaultReq.DamagedRecordFromBean> damagedRecordFromList = new ArrayList<>(allPicLen);
        for (int i = 0; i < damagePics.size(); i++) {
            CarDamagePicBean single = damagePics.get(i);
            ReportCarFaultReq.DamagedRecordFromBean bean = new ReportCarFaultReq.DamagedRecordFromBean();
            List<String> imgList = new ArrayList<>(1);
            imgList.add(single.getPicBean().getUrl());
            bean.setImgList(imgList);
            bean.setPlaceNo(single.getAuditDamagedPositionType().getpCode());
            bean.setPlaceName(single.getAuditDamagedPositionType().getpName());
            // The second-level type takes precedence over the first. When both are null the type
            // fields are left unset.
            AuditDamagedTypeResp.AuditDamagedTypeBean levelBean = single.getTwoLevelBean() != null ? single.getTwoLevelBean() : single.getOneLevelBean();
            if (levelBean != null) {
                bean.setTypeNo(levelBean.getTypeNo());
                bean.setTypeName(levelBean.getTypeName());
            }
            damagedRecordFromList.add(bean);
        }
        // Replaces any record list the request carried, so the report always reflects the photos
        // currently on screen.
        reportRequest.setDamagedRecordFromList(damagedRecordFromList);

        sendReport();
    }

    /**
     * 发送上报请求
     */
    private void sendReport() {
        // The loading dialog cannot be cancelled. It is dismissed in both callbacks below.
        LoadingDialog.showLoadingCancelable(activity, false);
        Network.getBNApi().reportCarDamageNew(new OutMessage<ReportCarFaultReq>(reportRequest))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<Empty>(this, false) {
                    @Override
                    public void _onNext(Empty object) {
                        handleSubmitResult(object);
                    }

                    // Order matters: the check pictures are saved while checkPics still holds
                    // them, then both lists are cleared. Clearing them before finish stops
                    // deleteAllPics from removing the photos that were just submitted.
                    private void handleSubmitResult(Empty object) {
                        LoadingDialog.dismissLoading();
                        logMessage2("=== 提交成功 ===");
                        saveCheckPicsToPrefs();

                        damagePics.clear();
                        checkPics.clear();

                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // The lists are left intact on error, so the user can submit again without
                        // retaking photos.
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(VehicleDamageReportActivity.this.activity, message);
                    }
                });

    }


    private void saveCheckPicsToPrefs() {
        // Nothing is written when there are no check pictures, so existing stored records stay
        // untouched.
        if (checkPics.size() <= 0) return;
        Map<Integer, ReturnCarPicBean> takeCarCheckPicMap = null;
        // An unreadable or absent stored value leaves the map null, and it is replaced with an
        // empty map below.
        try {
            String checkPicPathString = activity.getSharedPreferences("qhzc_take_car_check", Context.MODE_PRIVATE).getString("take_car_check", null);
            if (!TextUtils.isEmpty(checkPicPathString)) {
                Type type = new TypeToken<HashMap<Integer, ReturnCarPicBean>>() {
                }.getType();
                takeCarCheckPicMap = AppUtils2.getGson().fromJson(checkPicPathString, type);
            }
        } catch (Exception e) {
        }

        try {
            if (takeCarCheckPicMap == null) {
                takeCarCheckPicMap = new HashMap<>();
            }
            if (takeCarCheckPicMap.size() > 0) {
                // 清除 10002~10005 的旧记录
                for (int i = 10002; i <= 10005; i++) {
                    takeCarCheckPicMap.remove(Integer.valueOf(i));
                }
            }
            // Each check picture is labelled with its position name and stored at key i + 10002.
            // For example, three pictures land at 10002, 10003 and 10004, after stale entries in
            // the 10002 to 10005 range were removed above.
            for (int i = 0; i < checkPics.size(); i++) {
                checkPics.get(i).getPicBean().setPositionStr(checkPics.get(i).getAuditDamagedPositionType().getpName());
                takeCarCheckPicMap.put(i + 10000 + 2, checkPics.get(i).getPicBean());
            }
            String checkPicPathString = AppUtils2.getGson().toJson(takeCarCheckPicMap);

            // apply writes asynchronously, so the activity can finish straight after this call.
            SharedPreferences.Editor editor = activity.getSharedPreferences("qhzc_take_car_check", Context.MODE_PRIVATE).edit();
            editor.putString("take_car_check", checkPicPathString);
            editor.apply();
        } catch (Exception e) {

        }
    }

    /**
     * 删除全部已上传的图片
     */
    private void deleteAllPics() {
        // The whole cleanup is skipped when offline or when both lists are empty, and then no
        // delete request is made.
        if (!NetworkUtils.isNetworkAvailable(this)) return;
        if (damagePics.size() <= 0 && checkPics.size() <= 0) return;
        // Gathers every non-empty read key from both lists into one batch. The callback only
        // passes the outcome to the logging base class.
        List<String> alRedys = new ArrayList<>();
        if (damagePics.size() > 0) {
            for (CarDamagePicBean bean : damagePics) {
                if (!TextUtils.isEmpty(bean.getPicBean().getReadKey())) {
                    alRedys.add(bean.getPicBean().getReadKey());
                }
            }
        }
        if (checkPics.size() > 0) {
            for (CarDamagePicBean bean : checkPics) {
                if (!TextUtils.isEmpty(bean.getPicBean().getReadKey())) {
                    alRedys.add(bean.getPicBean().getReadKey());
                }
            }
        }
        logMessage2("=== 全部图片删除 ===");
        // Every key in the batch, including those taken from checkPics, is sent with type "PW".
        MiscUtils.getApiService().deleteFiles(this, "PW", alRedys, null, new LoggingResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                super.onSuccess(result);
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
            }
        });

    }

    /**
     * 删除单张已上传的图片（车损图及对应的检查图）
     *
     * @param alRedy1 车损图片的readKey
     * @param alRedy2 检查图片的readKey
     */
    private void deletePicKeys(String alRedy1, String alRedy2) {
        // Deletes the server copies of one removed pair. A null or empty key is left out, and
        // nothing is sent when both are empty or the device is offline.
        if (!NetworkUtils.isNetworkAvailable(this)) return;
        if (TextUtils.isEmpty(alRedy1) && TextUtils.isEmpty(alRedy2)) return;
        List<String> alRedys = new ArrayList<>();
        if (!TextUtils.isEmpty(alRedy1)) {
            alRedys.add(alRedy1);
        }
        if (!TextUtils.isEmpty(alRedy2)) {
            alRedys.add(alRedy2);
        }
        logMessage2("=== 单张图片删除 ===");
        MiscUtils.getApiService().deleteFiles(this, "PW", alRedys, null, new LoggingResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                super.onSuccess(result);
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
            }
        });
    }


    // takePhoto's body as the permission aspect's around-closure runs it
    static void launchCamera(VehicleDamageReportActivity target, int requestCode, org.aspectj.lang.JoinPoint joinPoint) {
        target.takePhoto(requestCode);
    }

    /**
     * Makes sure the picture directory exists, then asks the camera to write to the fixed
     * photoFilePath, so each capture overwrites the previous file. Any exception is reported as a
     * toast asking for camera and storage permissions.
     */
    @Permission(permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void takePhoto(int requestCode) {
        try {
            File lamdaFile = new File(AppConstants.PIC_DIR);
            if (!lamdaFile.exists()) {
                lamdaFile.mkdirs();
            }
            startActivityForResult(MiscUtils.createImageCaptureIntent(this, new File(photoFilePath)), requestCode);
        } catch (Exception e) {
            ToastUtils.toast(activity, "请在设置中打开相机和读写权限！");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and request codes outside 1112 to 1115 are ignored.
        if (resultCode != RESULT_OK) return;
        if (requestCode < REQUEST_CODE_BASE || requestCode > REQUEST_CODE_BASE + 3)
            return;

        // This loading dialog stays up through compression and both uploads. It is dismissed by
        // addUploadedPics, onUploadFailed or the error branches here and in uploadPhoto.
        LoadingDialog.showLoadingCancelable(activity, false);
        // Source and target are the same path, so the photo is compressed in place before it is
        // uploaded.
        ImageCompressor.execute(new CompressTask(photoFilePath, photoFilePath, new CompressCallbackAdapter() {
            @Override
            public void onComplete() {
                super.onComplete();
                File sourceFile = new File(photoFilePath);
                if (sourceFile.exists()) {
                    uploadPhoto(requestCode, sourceFile);
                } else {
                    ToastUtils.toast(activity, "未选中需要上传的文件");
                    LoadingDialog.dismissLoading();
                }
            }
        }));
    }

    /**
     * 拍照后，上传照片。
     *
     * @param requestCode 请求码
     * @param imageFile   上传的文件
     */
    private void uploadPhoto(int requestCode, File imageFile) {
        // When offline the spinner opened in onActivityResult is closed here, because no upload
        // callback will arrive to close it.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.makeToast(activity, "网络不可用，请检查您的网络");
            LoadingDialog.dismissLoading();
            return;
        }
        // Resetting both results makes addUploadedPics wait for this capture's own pair instead of
        // reusing an earlier one.
        pendingDamagePic = null;
        pendingCheckPic = null;

        // The same file is uploaded twice. The "PW" result feeds damagePics and the "PO" result
        // feeds checkPics, and each upload looks for an earlier key at the same index in its own
        // list.
        damagePicUploadSub = uploadPics(damagePics, requestCode, imageFile, returnCarPicBean -> onDamagePicUploaded(requestCode, returnCarPicBean), (code, msg) -> onUploadFailed(code, msg), "PW");
        checkPicUploadSub = uploadPics(checkPics, requestCode, imageFile, returnCarPicBean -> onCheckPicUploaded(requestCode, returnCarPicBean), (code, msg) -> onUploadFailed(code, msg), "PO");
    }

    private void onDamagePicUploaded(int requestCode, ReturnCarPicBean returnCarPicBean) {
        // Whichever of the two uploads finishes second supplies the missing half and completes the
        // pair.
        pendingDamagePic = returnCarPicBean;
        addUploadedPics(requestCode, pendingDamagePic, pendingCheckPic);
    }

    private void onCheckPicUploaded(int requestCode, ReturnCarPicBean returnCarPicBean) {
        pendingCheckPic = returnCarPicBean;
        addUploadedPics(requestCode, pendingDamagePic, returnCarPicBean);
    }

    /**
     * 上传了标记图片和检查参照图后，加入到集合中。
     */
    private void addUploadedPics(int requestCode, ReturnCarPicBean returnCarPicBean, ReturnCarPicBean returnCarCheckPicBean) {
        // Returns until both halves exist. For example, if "PW" arrives first the check result is
        // still null and it returns, and the later "PO" callback then proceeds.
        if (returnCarPicBean == null) return;
        if (returnCarCheckPicBean == null) return;
        LoadingDialog.dismissLoading();
        // Both new entries copy the same position and damage types from currentDamagePic, which
        // keeps the two lists paired by index.
        if (currentDamagePic != null) {
            CarDamagePicBean picBean = new CarDamagePicBean();
            picBean.setPicBean(returnCarPicBean);
            picBean.setAuditDamagedPositionType(currentDamagePic.getAuditDamagedPositionType());
            picBean.setOneLevelBean(currentDamagePic.getOneLevelBean());
            picBean.setTwoLevelBean(currentDamagePic.getTwoLevelBean());
            damagePics.add(picBean);
        }
        if (currentDamagePic != null) {
            CarDamagePicBean picBean = new CarDamagePicBean();
            picBean.setPicBean(returnCarCheckPicBean);
            picBean.setAuditDamagedPositionType(currentDamagePic.getAuditDamagedPositionType());
            picBean.setOneLevelBean(currentDamagePic.getOneLevelBean());
            picBean.setTwoLevelBean(currentDamagePic.getTwoLevelBean());
            checkPics.add(picBean);
        }
        // Cleared so that a later upload result cannot attach itself to this position again.
        currentDamagePic = null;

        showDamagePics();
        ToastUtils.makeToast(activity, "上传图片成功");
        // Recovers the slot from the request code. For example, 1113 gives index 1, and the
        // picture view is updated only if damagePics has at least two entries.
        int index = requestCode - REQUEST_CODE_BASE;
        if (carDamagePicsView != null && damagePics.size() > index) {
            carDamagePicsView.showPicture(damagePics.get(index));
        }
        logMessage2("=== 上传图片成功 ===");
    }

    private void onUploadFailed(String code, String msg) {
        // Both subscriptions of this capture are released and the lists are left unchanged, so the
        // user can simply retake the photo.
        SubscriptionUtils.unsubscribe(damagePicUploadSub);
        SubscriptionUtils.unsubscribe(checkPicUploadSub);

        ToastUtils.makeToast(activity, msg);
        LoadingDialog.dismissLoading();
    }


    /**
     * @param picBeans    当前项的图片
     * @param requestCode 请求码
     * @param imageFile   上传的图片文件
     * @param onSuccess   上传成功
     * @param onFailure   上传失败
     * @param userType    上传类型，PW 或 PO
     * @return 上传的订阅
     */
    private Subscription uploadPics(List<CarDamagePicBean> picBeans, int requestCode, File imageFile, Action1<ReturnCarPicBean> onSuccess, Action2<String, String> onFailure, String userType) {
        // If the list already holds an entry at this slot, its read key is collected so the server
        // can drop that file as part of this upload.
        int index = requestCode - REQUEST_CODE_BASE;
        String alReadyKey = null;
        if (picBeans.size() > index) {
            alReadyKey = picBeans.get(index).getPicBean().getReadKey();
        }

        Map<String, RequestBody> params = new HashMap<>();
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), imageFile);
        // The part name embeds the file name, so the multipart header carries both a field name
        // and a file name for the image.
        params.put("_file1\"; filename=\"" + imageFile.getName(), body);
        params.put("internet", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "1"));
        params.put("userType", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), userType));

        ServiceGateway serviceGateway = ActivityRouter.getService();
        // Sends "key&hash" where the hash comes from the service gateway. For example, key "k1"
        // becomes "k1&" followed by getMd5("k1"). It is skipped when there is no gateway or no
        // earlier key.
        if (serviceGateway != null && !TextUtils.isEmpty(alReadyKey)) {
            String md5 = alReadyKey + "&" + serviceGateway.getMd5(alReadyKey);
            params.put("delReadKeys", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), md5));
        }

        return MiscUtils.getApiService().uploadFiles(activity, params, null, new LoggingResultCallback<ReturnCarPicBean>() {
            @Override
            public void onSuccess(ReturnCarPicBean result) {
                super.onSuccess(result);
                // Stamps the report's order number on the result before handing it to the success
                // action, which is why reportRequest must be set by this point.
                result.setOrderNo(reportRequest.getOrderNo());

                if (onSuccess != null) {
                    onSuccess.call(result);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                if (onFailure != null) {
                    onFailure.call(code, msg);
                }
            }
        });
    }

    private void logMessage2(String msg) {
    }

    @Override
    protected void onViewClick(View view) {
    }
}

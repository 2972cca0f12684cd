/*
 * Runs a screen for reporting a vehicle fault: the user picks a fault type, writes a remark and
 * takes between two and four photos, then one ReportCarFaultReq goes to the server. Fault types
 * are fetched and then kept in damageTypes. Picking a type may first fetch that type's guide text,
 * and only then do the label and guide area change. Each photo goes from the camera into the
 * shared file photoFilePath, is compressed and uploaded, and the returned bean is placed in
 * carPics at the tapped tile's slot before showCarPics redraws the tiles. carPics, damageTypes and
 * currentDamageType survive recreation as JSON in the saved state.
 */
package com.zendalia.qhzc.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.reflect.TypeToken;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.aspect.apt.SysPermissionAspect;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.AuditDamagedPositionType;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.umeng.Statistics;

import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.RoundedBitmapTransformation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import net.LoggingResultCallback;
import qhzc.zendalia.com.mylibrary.imageutil.CompressCallbackAdapter;
import qhzc.zendalia.com.mylibrary.imageutil.CompressTask;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;
import qhzc.zendalia.com.model.AuditDamagedTypeReq;
import qhzc.zendalia.com.model.AuditDamagedTypeResp;
import qhzc.zendalia.com.model.CfgTextReq;
import qhzc.zendalia.com.model.CfgTextResp;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.ReportCarFaultReq;
import qhzc.zendalia.com.model.ReturnCarPicBean;
import app.util.AppConstants;
import app.util.DialogUtils;
import app.util.HtmlTextUtils;
import app.util.LoadingDialog;
import app.util.MiscUtils;
import app.util.NetworkUtils;
import app.util.SubscriptionUtils;
import qhzc.zendalia.com.widget.StringWheelDialog;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 * 上报车损，车辆故障
 */
public class VehicleFaultReportActivity extends BaseActivity {

    private static final String FAULT_REPORT_TAG = "VEHICLE_FAULT_REPORT";
    /**
     * 车损部位
     */
    private static final AuditDamagedPositionType damagePosition;

    /**
     * Pending guide-text request. loadTypeText cancels it before starting a new one, and onDestroy
     * cancels it too.
     */
    private Subscription textSubscription;
    /**
     * 请求车损信息数据
     */
    private Subscription typeSubscription;
    /**
     * Current photo upload. Only onUploadError cancels it.
     */
    private Subscription uploadSubscription;

    // 传递数据
    private ReportCarFaultReq reportReq;
    // 拍摄图片的数据集
    private List<ReturnCarPicBean> carPics = new ArrayList<>();
    // 列表数据
    private List<AuditDamagedTypeResp.AuditDamagedTypeBean> damageTypes;
    // 故障类型选择框
    private StringWheelDialog typeDialog;
    // 当前故障类型数据
    private AuditDamagedTypeResp.AuditDamagedTypeBean currentDamageType;

    /**
     * Request code for tile 1. Tiles 2 to 4 use BASE+1 to BASE+3, and placePhoto and uploadFile
     * use the offset from BASE as the index into carPics.
     */
    private static final int PHOTO_REQUEST_BASE = 0x458;

    /**
     * Tap targets for the four photo slots. showCarPics decides which of them are visible and
     * which hold an image.
     */
    private ImageView picView1;
    private ImageView picView2;
    private ImageView picView3;
    private ImageView picView4;

    /**
     * Drawn behind each tile and shown or hidden together with it by showCarPics.
     */
    private ImageView photoPlaceholder1;
    private ImageView photoPlaceholder2;
    private ImageView photoPlaceholder3;
    private ImageView photoPlaceholder4;

    /**
     * Shown only over slots that hold a photo, so a delete tap always refers to a filled index.
     */
    private ImageView deleteButton1;
    private ImageView deleteButton2;
    private ImageView deleteButton3;
    private ImageView deleteButton4;

    private Button commitButton;
    private EditText remarkEdit;
    private TextView typeText;
    private Group guideGroup;
    private TextView guideText;
    // 照相保存路径
    private final String photoFilePath = AppConstants.PIC_DIR+"car_fault_pic.jpg";

    /**
     * Opens the screen for a result, passing the request under the key that initData reads, and
     * then logs a statistics event. Each step has its own catch, so a failure in one does not stop
     * the other and no exception reaches the caller.
     */
    public static void start(Activity activity, ReportCarFaultReq reportCarFaultReq, int requestCode) {
        try {
            Intent it = new Intent(activity, VehicleFaultReportActivity.class);
            it.putExtra("reportCarFaultReq", reportCarFaultReq);
            activity.startActivityForResult(it, requestCode);
        } catch (Exception e) {
            // ignore
        }
        try {
            HashMap<String, String> data = new HashMap<>(1);
            data.put("type", "故障");
            Statistics.INSTANCE.orderEvent(activity, "car_reportFault", data);
        } catch (Exception ignore) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vehicle_fault_report;
    }

    @Override
    protected void onViewClick(View v) {

    }

    /**
     * Photos still in carPics here were uploaded but never submitted, so they are deleted on the
     * server. A successful submit empties carPics first, so its photos are not deleted.
     */
    @Override
    public void finish() {
        deleteUploadedPhotos();
        super.finish();
    }

    /**
     * Cancels the type and guide-text requests so their callbacks do not run against a destroyed
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubscriptionUtils.unsubscribe(typeSubscription);
        SubscriptionUtils.unsubscribe(textSubscription);
    }

    @Override
    protected void initView() {
        typeText = findViewById(R.id.tv_type);
        remarkEdit = findViewById(R.id.et_input_remark);
        guideGroup = findViewById(R.id.groupGuide);
        guideText = findViewById(R.id.tv_guide_content);

        picView1 = findViewById(R.id.iv_pic_1);
        picView2 = findViewById(R.id.iv_pic_2);
        picView3 = findViewById(R.id.iv_pic_3);
        picView4 = findViewById(R.id.iv_pic_4);

        photoPlaceholder1 = findViewById(R.id.iv_photo_1);
        photoPlaceholder2 = findViewById(R.id.iv_photo_2);
        photoPlaceholder3 = findViewById(R.id.iv_photo_3);
        photoPlaceholder4 = findViewById(R.id.iv_photo_4);

        deleteButton1 = findViewById(R.id.iv_delete_1);
        deleteButton2 = findViewById(R.id.iv_delete_2);
        deleteButton3 = findViewById(R.id.iv_delete_3);
        deleteButton4 = findViewById(R.id.iv_delete_4);

        commitButton = findViewById(R.id.btn_commit);
    }

    /**
     * Every listener is this activity, so each tap goes to onClick below, which dispatches by view
     * id.
     */
    @Override
    protected void initListener() {
        typeText.setOnClickListener(this);

        picView1.setOnClickListener(this);
        picView2.setOnClickListener(this);
        picView3.setOnClickListener(this);
        picView4.setOnClickListener(this);

        deleteButton1.setOnClickListener(this);
        deleteButton2.setOnClickListener(this);
        deleteButton3.setOnClickListener(this);
        deleteButton4.setOnClickListener(this);

        commitButton.setOnClickListener(this);
    }

    /**
     * Reads the request passed by start, whose plate number fills the header. On recreation it
     * restores photos, cached types and the chosen type from the JSON that onSaveInstanceState
     * wrote, then redraws the label, guide text and tiles.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initData(Bundle savedBundle) {
        reportReq = getIntent().getParcelableExtra("reportCarFaultReq");
        if (savedBundle != null) {
            try {
                Type carFaultPicType = new TypeToken<List<ReturnCarPicBean>>() {}.getType();
                carPics = AppUtils2.getGson().fromJson(savedBundle.getString("carFaultPicList"), carFaultPicType);
                Type carDamageTypeList = new TypeToken<List<AuditDamagedTypeResp.AuditDamagedTypeBean>>() {}.getType();
                damageTypes = AppUtils2.getGson().fromJson(savedBundle.getString("carDamageTypeList"), carDamageTypeList);
                currentDamageType = AppUtils2.getGson().fromJson(savedBundle.getString("currentTypeBean"), AuditDamagedTypeResp.AuditDamagedTypeBean.class);
            } catch (Exception e) {
                // A parse failure shows its message as a toast. Fields parsed before the failure
                // keep their restored values, and the rest keep their defaults.
                ToastUtils.toast(activity, e.getMessage());
            }
        }
        if (currentDamageType != null) {
            typeText.setText(currentDamageType.getTypeName());
        }
        ((TextView) findViewById(R.id.tv_plate_no)).setText(reportReq.getCarPlateNo());
        // The guide area appears only when the restored type already carries guide text. Otherwise
        // it stays hidden until a type with text is picked.
        if (currentDamageType != null && !TextUtils.isEmpty(currentDamageType.getText())) {
            guideGroup.setVisibility(View.VISIBLE);
            HtmlTextUtils.setHtml(guideText, currentDamageType.getText());
        } else {
            guideGroup.setVisibility(View.GONE);
        }
        showCarPics();
        // Prefetches types with no callback. The result only fills damageTypes, or shows the
        // no-data toast when empty, so the first picker tap can skip the network.
        loadDamageTypes(null);

        // Lets the multi-line remark box scroll its own text inside a scrolling parent. See
        // isShouldHideKeyboard.
        remarkEdit.setOnTouchListener((v, event) -> isShouldHideKeyboard(v, event));
    }

    /**
     * From press through move, the parent is told not to intercept the touches, so a drag scrolls
     * the edit text rather than the page. Release hands control back. Returning false leaves the
     * event for the EditText's own handling, such as cursor placement.
     */
    private static boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.getParent().requestDisallowInterceptTouchEvent(false);
        }

        return false;
    }

    /**
     * Stores the three pieces of state as JSON strings under the keys initData reads.
     * currentTypeBean is null when no type was chosen. Failures are ignored, so after recreation
     * some state may come back empty.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putString("carFaultPicList", AppUtils2.getGson().toJson(carPics));
            outState.putString("carDamageTypeList", AppUtils2.getGson().toJson(damageTypes));
            outState.putString("currentTypeBean",
                    currentDamageType!=null?AppUtils2.getGson().toJson(currentDamageType):null);
        } catch (Exception ignore) {
        }
    }

    /**
     * Shows one tile more than there are photos, up to four. Filled tiles load their image and
     * show a delete button, the next tile is left blank for adding a photo, and the rest are
     * invisible. Example: with two photos, tiles 1 and 2 show images and delete buttons, tile 3 is
     * empty and tile 4 is hidden. INVISIBLE rather than GONE keeps each tile's space in the
     * layout.
     */
    private void showCarPics() {
        if (carPics.size() == 0) {
            picView1.setVisibility(View.VISIBLE);
            picView2.setVisibility(View.INVISIBLE);
            picView3.setVisibility(View.INVISIBLE);
            picView4.setVisibility(View.INVISIBLE);

            // Resource 0 clears any image left from an earlier redraw, because tiles are reused
            // when photos shift after a delete.
            picView1.setImageResource(0);
            picView2.setImageResource(0);
            picView3.setImageResource(0);
            picView4.setImageResource(0);

            photoPlaceholder1.setVisibility(View.VISIBLE);
            photoPlaceholder2.setVisibility(View.INVISIBLE);
            photoPlaceholder3.setVisibility(View.INVISIBLE);
            photoPlaceholder4.setVisibility(View.INVISIBLE);

            deleteButton1.setVisibility(View.INVISIBLE);
            deleteButton2.setVisibility(View.INVISIBLE);
            deleteButton3.setVisibility(View.INVISIBLE);
            deleteButton4.setVisibility(View.INVISIBLE);
        } else if (carPics.size() == 1) {
            picView1.setVisibility(View.VISIBLE);
            picView2.setVisibility(View.VISIBLE);
            picView3.setVisibility(View.INVISIBLE);
            picView4.setVisibility(View.INVISIBLE);

            loadPhoto(picView1, carPics.get(0));
            picView2.setImageResource(0);
            picView3.setImageResource(0);
            picView4.setImageResource(0);

            photoPlaceholder1.setVisibility(View.VISIBLE);
            photoPlaceholder2.setVisibility(View.VISIBLE);
            photoPlaceholder3.setVisibility(View.INVISIBLE);
            photoPlaceholder4.setVisibility(View.INVISIBLE);

            deleteButton1.setVisibility(View.VISIBLE);
            deleteButton2.setVisibility(View.INVISIBLE);
            deleteButton3.setVisibility(View.INVISIBLE);
            deleteButton4.setVisibility(View.INVISIBLE);
        } else if (carPics.size() == 2) {
            picView1.setVisibility(View.VISIBLE);
            picView2.setVisibility(View.VISIBLE);
            picView3.setVisibility(View.VISIBLE);
            picView4.setVisibility(View.INVISIBLE);

            loadPhoto(picView1, carPics.get(0));
            loadPhoto(picView2, carPics.get(1));
            picView3.setImageResource(0);
            picView4.setImageResource(0);

            photoPlaceholder1.setVisibility(View.VISIBLE);
            photoPlaceholder2.setVisibility(View.VISIBLE);
            photoPlaceholder3.setVisibility(View.VISIBLE);
            photoPlaceholder4.setVisibility(View.INVISIBLE);

            deleteButton1.setVisibility(View.VISIBLE);
            deleteButton2.setVisibility(View.VISIBLE);
            deleteButton3.setVisibility(View.INVISIBLE);
            deleteButton4.setVisibility(View.INVISIBLE);
        } else if (carPics.size() == 3) {
            picView1.setVisibility(View.VISIBLE);
            picView2.setVisibility(View.VISIBLE);
            picView3.setVisibility(View.VISIBLE);
            picView4.setVisibility(View.VISIBLE);

            loadPhoto(picView1, carPics.get(0));
            loadPhoto(picView2, carPics.get(1));
            loadPhoto(picView3, carPics.get(2));
            picView4.setImageResource(0);

            photoPlaceholder1.setVisibility(View.VISIBLE);
            photoPlaceholder2.setVisibility(View.VISIBLE);
            photoPlaceholder3.setVisibility(View.VISIBLE);
            photoPlaceholder4.setVisibility(View.VISIBLE);

            deleteButton1.setVisibility(View.VISIBLE);
            deleteButton2.setVisibility(View.VISIBLE);
            deleteButton3.setVisibility(View.VISIBLE);
            deleteButton4.setVisibility(View.INVISIBLE);
        } else if (carPics.size() == 4) {
            picView1.setVisibility(View.VISIBLE);
            picView2.setVisibility(View.VISIBLE);
            picView3.setVisibility(View.VISIBLE);
            picView4.setVisibility(View.VISIBLE);

            loadPhoto(picView1, carPics.get(0));
            loadPhoto(picView2, carPics.get(1));
            loadPhoto(picView3, carPics.get(2));
            loadPhoto(picView4, carPics.get(3));

            photoPlaceholder1.setVisibility(View.VISIBLE);
            photoPlaceholder2.setVisibility(View.VISIBLE);
            photoPlaceholder3.setVisibility(View.VISIBLE);
            photoPlaceholder4.setVisibility(View.VISIBLE);

            deleteButton1.setVisibility(View.VISIBLE);
            deleteButton2.setVisibility(View.VISIBLE);
            deleteButton3.setVisibility(View.VISIBLE);
            deleteButton4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the uploaded URL as a bitmap, center-cropped first and then passed through the
     * rounding transform with 14. Exceptions thrown while starting the load are swallowed, so one
     * bad bean does not stop the rest of the redraw.
     */
    public void loadPhoto(ImageView imageView, ReturnCarPicBean bean) {
        try {
            Glide.with(this).load(bean.getUrl()).asBitmap()
                 .transform(new CenterCrop(activity), new RoundedBitmapTransformation(activity, 14)).into(imageView);
        } catch (Exception ignore) {
        }
    }

    /**
     * 获取车报类型
     *
     * @param onLoaded 加载后的回调方法
     */
    private void loadDamageTypes(Action1<List<AuditDamagedTypeResp.AuditDamagedTypeBean>> onLoaded) {
        // 取消请求
        SubscriptionUtils.unsubscribe(typeSubscription);

        Observable<List<AuditDamagedTypeResp.AuditDamagedTypeBean>> typeOb;
        // A cached non-empty list, set by an earlier load or restored from saved state, is emitted
        // directly with no request. Only the first fetch that returns data hits the network.
        if (damageTypes != null && !damageTypes.isEmpty()) {
            typeOb = Observable.just(damageTypes);
        } else {
            // Types are requested for the fixed car-fault position code, the same code that
            // submitReport sends in the damage record.
            AuditDamagedTypeReq req = new AuditDamagedTypeReq();
            req.setPlaceNo(damagePosition.getpCode());
            // After ResponseTransformer, extractTypeList maps a null list to an empty one, so
            // _onNext gets a list rather than null from this path.
            typeOb = Network.getBNApi()
                            .queryAuditDamagedType(new OutMessage<>(req))
                            .compose(new ResponseTransformer(this, 111).transformer())
                            .map(VehicleFaultReportActivity::extractTypeList);
        }

        // On error the callback only shows a toast. onLoaded is not called, so the type picker
        // does not open.
        typeSubscription = typeOb
                .subscribe(new ProgressSubscriber<List<AuditDamagedTypeResp.AuditDamagedTypeBean>>(this, false) {

                    @Override
                    public void _onNext(List<AuditDamagedTypeResp.AuditDamagedTypeBean> beans) {
                        handleTypes(beans);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.makeToast(VehicleFaultReportActivity.this.activity, msg);
                    }

                    public void handleTypes(List<AuditDamagedTypeResp.AuditDamagedTypeBean> results) {
                        VehicleFaultReportActivity.this.damageTypes = results;
                        // An empty list is still stored in damageTypes, but later calls request
                        // again since only a non-empty list is reused. onLoaded only runs for a
                        // non-empty list.
                        if (results!= null && results.size() > 0) {
                            if (onLoaded != null) {
                                onLoaded.call(results);
                            }
                        } else {
                            ToastUtils.makeToast(VehicleFaultReportActivity.this.activity, "很抱歉，未查询到数据，请稍候重试");
                        }
                    }
                });
    }

    /**
     * 获取车报类型列表
     *
     * @param resp 元数据
     *
     * @return List<AuditDamagedTypeResp.AuditDamagedTypeBean>
     */
    @NonNull
    private static List extractTypeList(AuditDamagedTypeResp resp) {
        // The raw List return type lets this method reference be used in the map to a bean list. A
        // null list becomes empty, so handleTypes shows the no-data toast instead of failing.
        return resp.list() != null ? resp.list() : new ArrayList<>();
    }

    /**
     * 加载当前选择故障类型关联的指引文字
     *
     * @param bean     AuditDamagedTypeResp.AuditDamagedTypeBean
     * @param callback Callback
     */
    private void loadTypeText(AuditDamagedTypeResp.AuditDamagedTypeBean bean, @NonNull Action0 callback) {
        if (!TextUtils.isEmpty(bean.getText())) {
            // 已获取，直接返回
            callback.call();
            return;
        }
        // Cancels an earlier pending text request, so after a fast second pick the first pick's
        // callback can no longer apply a stale selection.
        SubscriptionUtils.unsubscribe(textSubscription);

        // The type's name and number form the lookup key for the config text.
        CfgTextReq req = new CfgTextReq();
        req.setGroupName(bean.getTypeName());
        req.setItemValue(bean.getTypeNo());

        textSubscription = Network.getBNApi()
                                  .queryCfgTextNew(new OutMessage<>(req))
                                  .compose(new ResponseTransformer(this, 111).transformer())
                                  .subscribe(new ProgressSubscriber<CfgTextResp>(this, false) {
                                      @Override
                                      public void _onNext(CfgTextResp response) {
                                          handleResponse(response);
                                      }

                                      @Override
                                      public void _onError(String code, String msg) {
                                          // On failure the selection is still applied, just
                                          // without guide text.
                                          callback.call();
                                      }

                                      public void handleResponse(CfgTextResp resp) {
                                          // The bean belongs to the same list held in damageTypes,
                                          // so the fetched text is cached there and saved with it.
                                          // A type whose text came back non-empty is not fetched
                                          // again.
                                          bean.setText(resp.getText());
                                          callback.call();
                                      }
                                  });
    }

    @Override
    public void onClick(View v) {
        // A tile tap opens the camera with that tile's request code. A delete tap removes the
        // server copy and the list entry, then redraws, so later photos shift into the freed slot.
        // Example: deleting tile 1 of three photos moves photos 2 and 3 to tiles 1 and 2.
        int vId = v.getId();
        if (vId == R.id.tv_type) {
            // 故障类型
            showTypePicker();
        } else if (vId == R.id.iv_pic_1) {
            // 车损图片1
            takePhoto(PHOTO_REQUEST_BASE);

        } else if (vId == R.id.iv_pic_2) {
            // 车损图片2
            takePhoto(PHOTO_REQUEST_BASE+1);
        } else if (vId == R.id.iv_pic_3) {
            // 车损图片3
            takePhoto(PHOTO_REQUEST_BASE+2);
        } else if (vId == R.id.iv_pic_4) {
            // 车损图片4
            takePhoto(PHOTO_REQUEST_BASE+3);
        } else if (vId == R.id.iv_delete_1) {
            // 删除图片1
            if (carPics.size()>=1) {
                // The size check ignores a delete tap on a slot that holds no photo.
                deleteUploadedPhoto(carPics.get(0).getReadKey());
                carPics.remove(0);
                showCarPics();
            }
        } else if (vId == R.id.iv_delete_2) {
            // 删除图片2
            if (carPics.size()>=2) {
                deleteUploadedPhoto(carPics.get(1).getReadKey());
                carPics.remove(1);
                showCarPics();
            }
        } else if (vId == R.id.iv_delete_3) {
            // 删除图片3
            if (carPics.size()>=3) {
                deleteUploadedPhoto(carPics.get(2).getReadKey());
                carPics.remove(2);
                showCarPics();
            }
        } else if (vId == R.id.iv_delete_4) {
            // 删除图片4
            if (carPics.size()>=4) {
                deleteUploadedPhoto(carPics.get(3).getReadKey());
                carPics.remove(3);
                showCarPics();
            }
        } else if (vId == R.id.btn_commit) {
            // 提交上报
            submitReport();
        }
    }

    /**
     * 展示车报类型选择列表
     */
    private void showTypePicker() {
        // Uses the cached types or fetches them. The dialog opens only when a non-empty list
        // arrives.
        loadDamageTypes(this::showTypeDialog);
    }

    private void showTypeDialog(List<AuditDamagedTypeResp.AuditDamagedTypeBean> result) {
        // The dialog is built once, from the first list it receives, and reused afterwards. Its
        // listener keeps that list, so each wheel index matches the item it was built from.
        if (typeDialog == null) {
            List<String> items = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                items.add(result.get(i).getTypeName());
            }

            typeDialog = new StringWheelDialog.StringWheelDialogBuilder(activity)
                    .setItems(items)
                    .setDefaultIndex(0)
                    .setListener((index, name) -> {
                        // The wheel opens on item 0, and choosing an item goes on to the text
                        // lookup.
                        onTypeSelected(result, index, name);
                    })
                    .create();
        }
        typeDialog.show();
    }

    /**
     * 车报类型项点击
     *
     * @param result 列表数据
     * @param index  选择索引
     * @param name   显示名称
     */
    private void onTypeSelected(List<AuditDamagedTypeResp.AuditDamagedTypeBean> result, int index, String name) {
        // The index comes from the wheel, which was built from this same list, so it is in range.
        AuditDamagedTypeResp.AuditDamagedTypeBean bean = result.get(index);
        // The label, guide text and currentDamageType change only when the text lookup ends,
        // whether it succeeded or failed.
        loadTypeText(bean, () -> applyTypeSelection(bean, name));
    }

    /**
     * 显示选择类型的指导文字，或隐藏文字区域
     *
     * @param bean 类型实体
     * @param name 显示名称
     */
    private void applyTypeSelection(AuditDamagedTypeResp.AuditDamagedTypeBean bean, String name) {
        // currentDamageType is set last. submitReport reads its number and name for the damage
        // record.
        if (!TextUtils.isEmpty(bean.getText())) {
            guideGroup.setVisibility(View.VISIBLE);
            HtmlTextUtils.setHtml(guideText, bean.getText());
        } else {
            guideGroup.setVisibility(View.GONE);
        }

        typeText.setText(name);
        currentDamageType = bean;
    }

    /**
     * 提交上报信息
     */
    private void submitReport() {
        // 车报类型
        if (TextUtils.isEmpty(typeText.getText().toString().trim())) {
            // Checks run in this order: type label, remark, photo count. The first failure stops
            // the submit with a toast.
            ToastUtils.makeToast(activity, "请先选择故障类型");
            return;
        }
        // 故障描述
        String remark = remarkEdit.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            ToastUtils.makeToast(activity, "请先填写故障说明");
            return;
        }

        // Zero photos and one photo get separate messages. At least two photos are needed to
        // submit.
        if (carPics.size() <= 0) {
            ToastUtils.makeToast(activity, "请先上传图片");
            return;
        }

        if (carPics.size() <= 1) {
            ToastUtils.makeToast(activity, "最少上传两张图片");
            return;
        }

        // reportReq is the object passed in through start, so the memo and damage records are
        // added on top of the caller's order data.
        reportReq.setMemo(remark);
        // Exactly one damage record is sent. It holds every photo URL in tile order, along with
        // the fixed car-fault position code and name.
        List<ReportCarFaultReq.DamagedRecordFromBean> damagedList = new ArrayList<>(1);

        ReportCarFaultReq.DamagedRecordFromBean fromBean = new ReportCarFaultReq.DamagedRecordFromBean();
        List<String> imgList = new ArrayList<>(carPics.size());
        for (int i = 0; i < carPics.size(); i++) {
            imgList.add(carPics.get(i).getUrl());
        }
        fromBean.setImgList(imgList);
        fromBean.setPlaceNo(damagePosition.getpCode());
        fromBean.setPlaceName(damagePosition.getpName());

        // When no type bean is set, the record and request go out without type fields.
        if (currentDamageType != null) {
            reportReq.setCarDamageTypeDesc(currentDamageType.getTypeName());
            fromBean.setTypeNo(currentDamageType.getTypeNo());
            fromBean.setTypeName(currentDamageType.getTypeName());
        }
        damagedList.add(fromBean);
        reportReq.setDamagedRecordFromList(damagedList);
        postReport();
    }

    /**
     * 提交上报信息到服务器
     */
    private void postReport() {
        // A non-cancelable loading dialog stays up until the success or error callback dismisses
        // it.
        LoadingDialog.showLoadingCancelable(activity, false);
        Network.getBNApi().reportCarDamageNew(new OutMessage<>(reportReq))
               .compose(new ResponseTransformer(this, 111).transformer())
               .subscribe(new ProgressSubscriber<Empty>(this, false) {
                   @Override
                   public void _onNext(Empty empty) {
                       handleSuccess(empty);
                   }

                   @Override
                   public void _onError(String code, String msg) {
                       LoadingDialog.dismissLoading();
                       ToastUtils.makeToast(VehicleFaultReportActivity.this.activity, msg);
                   }

                   public void handleSuccess(Empty empty) {
                       LoadingDialog.dismissLoading();
                       // Emptying carPics before the dialog means the later finish deletes
                       // nothing, so the submitted photos stay on the server.
                       VehicleFaultReportActivity.this.carPics.clear();

                       DialogUtils.showWarningDialog(VehicleFaultReportActivity.this.activity,
                               "您上报的车损已成功提交，感谢您的支持。", "我知道了", (dialog, view) -> {
                                   // RESULT_OK tells the caller of start that a report was sent.
                                   // Closing this dialog is the only path that sets it.
                                   setResult(RESULT_OK);
                                   finish();
                               });
                   }
               });
    }

    /**
     * 删除所有已上传图片
     */
    private void deleteUploadedPhotos() {
        // Does nothing when isContextValid returns false or no photos are listed. Otherwise it
        // sends the read keys in one delete call under user type PW. The outcome is only logged
        // and never shown to the user.
        if (!NetworkUtils.isContextValid((Context) this)) {
            return;
        }
        if (carPics.size() <= 0) {
            return;
        }
        // Beans without a read key are skipped, so when none has a key the call goes out with an
        // empty list.
        List<String> readKeys = new ArrayList<>();
        if (carPics.size() > 0) {
            for (ReturnCarPicBean bean : carPics) {
                if (!TextUtils.isEmpty(bean.getReadKey())) {
                    readKeys.add(bean.getReadKey());
                }
            }
        }

        MiscUtils.getApiService().deleteFiles(this, "PW", readKeys, null,
                new LoggingResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        super.onSuccess(data);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                    }
                });
    }

    /**
     * 删除上传的照片
     */
    private void deleteUploadedPhoto(String readKey) {
        // Single-key form of deleteUploadedPhotos, used when one tile is deleted. An empty key
        // makes no call.
        if (!NetworkUtils.isContextValid((Context) this)) {
            return;
        }
        if (TextUtils.isEmpty(readKey)) {
            return;
        }
        List<String> readKeys = new ArrayList<>();
        if (!TextUtils.isEmpty(readKey)) {
            readKeys.add(readKey);
        }

        MiscUtils.getApiService().deleteFiles(this, "PW", readKeys, null,
                new LoggingResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        super.onSuccess(data);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                    }
                });
    }

    /**
     * Description 拍照
     *
     * @param host        当前页面
     * @param requestCode 请求变量
     * @param joinPoint   切点
     */
    static final void takePhotoBody(VehicleFaultReportActivity host, int requestCode, JoinPoint joinPoint) {
        // Creates the picture folder if needed, points the camera at the fixed file photoFilePath
        // and starts it with the tile's request code. Every capture writes to that one file, so
        // each new photo overwrites the previous one, and onActivityResult compresses and uploads
        // it straight away.
        try {
            File file = new File(AppConstants.PIC_DIR);
            if (!file.exists()) {
                file.mkdirs();
            }
            //用于保存调用相机拍照后所生成的文件
            File tempFile = new File(host.photoFilePath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//启动拍照
            //判断当前系统
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                // From Android 7.0, handing a file URI to another app throws, so a content URI
                // from the FileProvider with authority package name plus .fileProvider is used,
                // and read access is granted.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(host.activity, host.activity.getPackageName() + ".fileProvider", tempFile));
            } else {//否则使用Uri.fromFile(file)方法获取Uri
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            }
            host.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // Any failure, such as no camera app or a FileProvider path error, is shown as a hint
            // to enable camera and storage permissions.
            ToastUtils.toast(host.activity, "请在设置中打开相机和读写权限！");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only successful captures from the four tile codes are handled. A cancelled camera leaves
        // the list and tiles unchanged.
        if (resultCode == RESULT_OK) {
            // 拍摄照片
            if (requestCode>=PHOTO_REQUEST_BASE && requestCode<=PHOTO_REQUEST_BASE+3) {
                LoadingDialog.showLoadingCancelable(activity, false);
                // Compresses the photo in place, with photoFilePath as both source and target,
                // then uploads it if the file exists. The loading dialog opened here is closed by
                // the upload callbacks or by the missing-file branch.
                ImageCompressor.execute(new CompressTask(photoFilePath, photoFilePath, new CompressCallbackAdapter() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        File file = new File(VehicleFaultReportActivity.this.photoFilePath);
                        if (file.exists()) {
                            VehicleFaultReportActivity.this.uploadPhoto(requestCode, file);
                        } else {
                            ToastUtils.toast(VehicleFaultReportActivity.this.activity, "未选中需要上传的文件");
                            LoadingDialog.dismissLoading();
                        }
                    }
                }));
            }
        }
    }

    private void uploadPhoto(int requestCode, File file) {
        // When isContextValid returns false, it closes the loading dialog opened in
        // onActivityResult and returns without uploading.
        if (!NetworkUtils.isContextValid((Context) activity)) {
            ToastUtils.makeToast(activity, "网络不可用，请检查您的网络");
            LoadingDialog.dismissLoading();
            return;
        }
        // The request code travels with the upload, so the result lands in the slot of the tile
        // that was tapped.
        uploadSubscription = uploadFile(carPics, requestCode, file, bean -> onPhotoUploaded(requestCode, bean), this::onUploadError);
    }

    /**
     * 上传照片成功
     *
     * @param requestCode 图片拍摄请求码
     * @param bean        ReturnCarPicBean
     */
    private void onPhotoUploaded(int requestCode, ReturnCarPicBean bean) {
        applyUploadedPhoto(requestCode, bean);
    }

    /**
     * 展示拍摄的图片
     *
     * @param photoType 标识通过图片的拍摄请求码作为类型标识
     * @param bean      ReturnCarPicBean
     */
    private void applyUploadedPhoto(int photoType, ReturnCarPicBean bean) {
        if (bean == null) {
            return;
        }
        LoadingDialog.dismissLoading();
        // Placing the bean and then redrawing keeps the tiles and carPics in step.
        placePhoto(photoType, carPics, bean);
        showCarPics();
        ToastUtils.makeToast(activity, "上传图片成功");
    }

    /**
     * Puts the bean at the slot given by the request code, replacing any entry already there.
     * add(index) is only valid for index <= size. That holds because showCarPics shows only the
     * filled tiles plus the next empty one, so a tap can never skip a slot. Example: with two
     * photos, tile 3 (offset 2) appends at index 2, and tile 1 replaces index 0.
     */
    private void placePhoto(int photoType, List<ReturnCarPicBean> targetList, ReturnCarPicBean bean) {
        if (photoType == PHOTO_REQUEST_BASE) {
            if (targetList.size() >= 1) targetList.remove(0);
            targetList.add(0, bean);
        } else if (photoType == PHOTO_REQUEST_BASE+1) {
            if (targetList.size() >= 2) targetList.remove(1);
            targetList.add(1, bean);
        } else if (photoType == PHOTO_REQUEST_BASE+2) {
            if (targetList.size() >= 3) targetList.remove(2);
            targetList.add(2, bean);
        } else if (photoType == PHOTO_REQUEST_BASE+3) {
            if (targetList.size() >= 4) targetList.remove(3);
            targetList.add(3, bean);
        }
    }

    /**
     * 抛异常，关闭图片上传Loading
     *
     * @param code 异常code
     * @param msg  异常说明
     */
    private void onUploadError(String code, String msg) {
        // Drops the failed upload's subscription, shows the server message and closes the loading
        // dialog from onActivityResult.
        SubscriptionUtils.unsubscribe(uploadSubscription);
        ToastUtils.makeToast(activity, msg);
        LoadingDialog.dismissLoading();
    }

    /**
     * 上传照片
     *
     * @param targetList 已上传图片列表
     * @param photoType  图片拍摄请求码
     * @param compress   临时文件
     * @param onUploaded 上传成功回调
     * @param onError    上传失败回调
     *
     * @return Subscription
     */
    private Subscription uploadFile(List<ReturnCarPicBean> targetList, int photoType, File compress, Action1<ReturnCarPicBean> onUploaded, Action2<String, String> onError) {
        // When the tapped tile already holds a photo, that photo's read key is picked and sent as
        // delReadKeys with the upload. An empty tile leaves the key null. Example: with two
        // photos, tapping tile 2 (BASE+1) picks the key of carPics[1], while tapping tile 3 picks
        // none.
        String readKey = null;
        if (photoType == PHOTO_REQUEST_BASE && targetList.size() >= 1) {
            readKey = targetList.get(0).getReadKey();
        } else if (photoType == PHOTO_REQUEST_BASE+1 && targetList.size() >= 2) {
            readKey = targetList.get(1).getReadKey();
        } else if (photoType == PHOTO_REQUEST_BASE+2 && targetList.size() >= 3) {
            readKey = targetList.get(2).getReadKey();
        } else if (photoType == PHOTO_REQUEST_BASE+3 && targetList.size() >= 4) {
            readKey = targetList.get(3).getReadKey();
        }

        // 提交的图片参数
        Map<String, okhttp3.RequestBody> params = new HashMap<>();
        okhttp3.RequestBody fileBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/*"), compress);
        // The key ends the part name and adds a filename attribute after it, so the part's header
        // names the uploaded file.
        params.put("_file1\"; filename=\"" + compress.getName(), fileBody);
        // internet and userType are plain-text parts with the values 1 and PW. PW is the same user
        // type the delete calls use.
        okhttp3.RequestBody internet = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/plain; charset=utf-8"), "1");
        params.put("internet", internet);
        okhttp3.RequestBody userType = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/plain; charset=utf-8"), "PW");
        params.put("userType", userType);
        ServiceGateway serviceGateway = ActivityRouter.getService();
        // The replaced photo's key is sent only when a gateway exists, as the key, an ampersand,
        // then getMd5 of the key. With no gateway or no key, the part is left out.
        if (serviceGateway != null && !TextUtils.isEmpty(readKey)) {
            String sign = serviceGateway.getMd5(readKey);
            String delReadKeys = readKey + "&" + sign;

            okhttp3.RequestBody delReadKeysBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/plain; charset=utf-8"), delReadKeys);
            params.put("delReadKeys", delReadKeysBody);
        }
        return MiscUtils.getApiService().uploadFiles(activity, params, null,
                new LoggingResultCallback<ReturnCarPicBean>() {
                    @Override
                    public void onSuccess(ReturnCarPicBean bean) {
                        super.onSuccess(bean);
                        // Stamps the caller's order number on the bean before it joins carPics.
                        bean.setOrderNo(reportReq.getOrderNo());
                        if (onUploaded != null) {
                            onUploaded.call(bean);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        if (onError != null) {
                            onError.call(code, msg);
                        }
                    }
                });
    }


    // Permission Annotation

    private static JoinPoint.StaticPart photoStaticPart;

    /**
     * The Permission annotation of takePhoto, looked up by reflection on first use and kept here
     * afterwards.
     */
    private static Annotation photoPermissionAnnotation;

    static {
        // Runs once when the class loads, so photoStaticPart is ready before any takePhoto call.
        // damagePosition is fixed here as the car-fault position used by both the type request and
        // the report.
        initPhotoJoinPoint();
        damagePosition = AuditDamagedPositionType.CAR_FAULT;
    }

    /**
     * Builds the static join-point description of takePhoto, with its int parameter requestCode
     * and void return, that takePhoto passes to the permission aspect.
     */
    private static void initPhotoJoinPoint() {
        Factory photoFactory = new Factory("VehicleFaultReportActivity.java", VehicleFaultReportActivity.class);
        photoStaticPart = photoFactory.makeSJP("method-execution", photoFactory.makeMethodSig("2", "takePhoto",
                "com.zendalia.qhzc.ui.activity.VehicleFaultReportActivity", "int", "requestCode", "", "void"), 666);
    }

    /**
     * Description 拍照
     *
     */
    @Permission(permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void takePhoto(int requestCode) {
        // Does not open the camera itself. It packs this activity, the request code and a join
        // point into a VehicleFaultReportClosure and passes it, with the Permission annotation
        // listing camera and storage read and write, to SysPermissionAspect.aroundPermission.
        try {
            JoinPoint joinPoint = Factory.makeJP(photoStaticPart, this, this, Conversions.intObject(requestCode));
            SysPermissionAspect aspectAnnotationParser = SysPermissionAspect.aspectOf();
            ProceedingJoinPoint linkJoinPoint = new VehicleFaultReportClosure(
                    new Object[] { this, Conversions.intObject(requestCode), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = photoPermissionAnnotation;
            // The reflective lookup runs only while the cache is empty. Later calls reuse the
            // stored annotation.
            if (annotation == null) {
                annotation = VehicleFaultReportActivity.class
                                            .getDeclaredMethod("takePhoto", new Class[] { int.class })
                                            .getAnnotation(Permission.class);
                photoPermissionAnnotation = annotation;
            }
            aspectAnnotationParser.aroundPermission(linkJoinPoint, (Permission) annotation);
        } catch (Throwable error) {
            // Any Throwable, including checked ones, is rethrown unchanged rather than wrapped.
            throw rethrow(error);
        }
    }

    // 将受检异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception leave without a throws clause on the
        // caller. The method never returns normally, and its RuntimeException return type only
        // lets callers write throw rethrow(error).
        throw (T) thrown;
    }
}

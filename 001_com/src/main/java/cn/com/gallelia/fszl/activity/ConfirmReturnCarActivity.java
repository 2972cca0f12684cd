/*
 * Runs the confirmation screen shown before a rental car is returned. The user takes four photos,
 * may pick a return reason, and then confirms. Each photo goes from the camera to a file path,
 * then through an UploadTask, then through a multipart upload, and the read key it returns is kept
 * for that slot. Confirming needs a location fix from a client that is started in onStart and
 * stopped in onStop. It asks the server for a parking notice, then either shows a result, shows an
 * alert, or submits the return with the four keys, the coordinates and the reason. A return result
 * or an order-status event leads to a delayed dialog whose button clears local order state and
 * opens pre-settlement.
 */
package cn.com.gallelia.fszl.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.event.OrderStatusEvent;
import cn.com.gallelia.fszl.event.RefreshEvent;
import cn.com.gallelia.fszl.event.TakeCarSuccessEvent;
import cn.com.gallelia.fszl.navigator.H5Navigator;
import cn.com.gallelia.fszl.navigator.NavigatorFactory;
import cn.com.gallelia.fszl.utils.AppUtils;
import cn.com.gallelia.fszl.utils.BleControlBeanFactory;
import cn.com.gallelia.fszl.utils.LogUtils;
import cn.com.gallelia.fszl.utils.ToastUtils;
import cn.com.gallelia.fszl.widget.PicView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zendalia.aspect.annotation.RequirePermission;
import com.zendalia.aspect.annotation.SingleClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.umeng.Statistics;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qhzc.zendalia.com.model.OrderReturnCarReq;
import qhzc.zendalia.com.model.OrderReturnCarResp;
import qhzc.zendalia.com.model.ReturnCarParkNoticeReq;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;
import qhzc.zendalia.com.model.ReturnCarPicBean;
import qhzc.zendalia.com.mylibrary.upload.UploadCallback;
import qhzc.zendalia.com.mylibrary.upload.UploadTask;
import qhzc.zendalia.com.mylibrary.upload.UploadTaskManager;
import qhzc.zendalia.com.callback.ApiCallback;
import qhzc.zendalia.com.util.ApiManager;
import qhzc.zendalia.com.util.DensityUtils;
import qhzc.zendalia.com.util.DialogUtils;
import qhzc.zendalia.com.utils.LoadingDialogUtils;
import qhzc.zendalia.com.widget.CustomDialog;

/**
 * 还车前确认弹框
 */
public class ConfirmReturnCarActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AMapLocationListener {

    private PicView pic1View;
    private PicView pic2View;
    private PicView pic3View;
    private PicView pic4View;

    private LinearLayout reasonLayout;
    private LinearLayout returnReasonLayout;
    private EditText reasonEdit;
    private Button confirmButton;

    /**
     * Four distinct request codes, one per photo slot; onActivityResult and uploadPic use them to
     * decide which picKey field and PicView receive the upload result.
     */
    public static final int REQUEST_CODE_PIC1 = 0x3f3;
    public static final int REQUEST_CODE_PIC2 = 0x3f4;
    public static final int REQUEST_CODE_PIC3 = 0x3f5;
    public static final int REQUEST_CODE_PIC4 = 0x3f6;
    /**
     * Shared by every slot: each takePhoto call overwrites it, and onActivityResult reads it back,
     * so it always names the most recently requested capture file.
     */
    private String cameraFilePath;

    /**
     * Read keys returned by the upload for each slot. An empty value means that slot has no
     * uploaded photo yet, and isPicsComplete requires all four. A slot's current key is also sent
     * with its next upload.
     */
    private String picKey1;
    private String picKey2;
    private String picKey3;
    private String picKey4;
    private String orderNo;
    private String carNo;
    /**
     * Read from the intent in initData; together with a non-empty orderFinishTypes it decides
     * whether the reason checkboxes are built and whether a reason is required.
     */
    private boolean isExceptionReturn;
    private ArrayList<ReturnCarParkNoticeResp.OrderFinishTypeBean> orderFinishTypes;
    /**
     * The one checked reason box, or null when none is checked. Its tag holds the
     * OrderFinishTypeBean that submitReturnCar sends.
     */
    private CheckBox selectedReasonBox;

    /**
     * Latest fix with error code 0. onStop clears it, so after the screen returns to the
     * foreground the user must wait for a new fix before confirming.
     */
    private AMapLocation currentLocation;
    private AMapLocationClient locationClient;
    /**
     * Bound to the main looper, so both the delayed location start and the delayed result dialog
     * run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable locateRunnable = new Runnable() {
        @Override
        public void run() {
            startLocation();
        }
    };
    /**
     * Result dialog from showReturnDialog; showReturnResult checks whether it is showing so it
     * does not open a second one.
     */
    private Dialog dialog;
    /**
     * Set once by showReturnResult and never cleared here. Any later call then returns early, so
     * the result dialog is scheduled at most once per activity instance.
     */
    private boolean isReturnPending;

    /**
     * True only for an exception return whose intent carried at least one finish type; a null or
     * empty list gives false.
     */
    public boolean hasFinishTypes() {
        return isExceptionReturn && orderFinishTypes != null && orderFinishTypes.size() > 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_confirm_return_car);

        bindViews();
        setListeners();
        initData();
    }

    private void bindViews() {
        pic1View = findViewById(R.id.picView1);
        pic2View = findViewById(R.id.picView2);
        pic3View = findViewById(R.id.picView3);
        pic4View = findViewById(R.id.picView4);

        reasonLayout = findViewById(R.id.ll_reason);
        returnReasonLayout = findViewById(R.id.ll_return_car_reason);
        reasonEdit = findViewById(R.id.et_reason);
        confirmButton = findViewById(R.id.tv_confirm_return_car);
    }

    private void setListeners() {
        pic1View.setOnClickListener(this);
        pic2View.setOnClickListener(this);
        pic3View.setOnClickListener(this);
        pic4View.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        View titleBar = this.findViewById(R.id.titleBar);
        titleBar.setOnClickListener(this);
    }

    /**
     * Reads the order number, car number, exception flag and finish-type list from the launching
     * intent, and registers for EventBus events. onDestroy is the matching unregister.
     */
    private void initData() {
        if (getIntent() != null) {
            orderNo = getIntent().getStringExtra("orderNo");
            carNo = getIntent().getStringExtra("carNo");
            isExceptionReturn = getIntent().getBooleanExtra("isExceptionReturnCar", false);
            orderFinishTypes = getIntent().getParcelableArrayListExtra("orderFinishTypeInfoList");
        }
        // The isRegistered check keeps a second register call from throwing if initData ever runs
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The reason section stays hidden unless finish types exist, and no checkboxes are created
        // in that case.
        if (hasFinishTypes() && orderFinishTypes != null && orderFinishTypes.size() > 0) {
            reasonLayout.setVisibility(View.VISIBLE);
            addFinishTypeViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client if onStop has not already done so.
        stopLocation();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Lays the reasons out two per row. For example, a size of 5 gives i = 0, 2, 4, producing rows
     * (0,1), (2,3) and (4,null), so the last reason sits alone.
     */
    private void addFinishTypeViews() {
        int size = orderFinishTypes != null ? orderFinishTypes.size() : 0;
        for (int i = 0; i < size; i = i + 2) {
            ReturnCarParkNoticeResp.OrderFinishTypeBean bean = orderFinishTypes.get(i);
            ReturnCarParkNoticeResp.OrderFinishTypeBean nextBean = null;
            if (i + 1 < size) {
                nextBean = orderFinishTypes.get(i + 1);
            }
            addReasonRow(bean, nextBean);
        }
    }

    /**
     * Every checkbox is tagged with its bean and shares this activity as its change listener;
     * onCheckedChanged and submitReturnCar read the tag back.
     */
    public void addReasonRow(ReturnCarParkNoticeResp.OrderFinishTypeBean finishTypeBean, ReturnCarParkNoticeResp.OrderFinishTypeBean next) {
        if (next != null) {// 两个横排 一行
            // The pair goes into a horizontal LinearLayout, which is the default orientation. Each
            // box has width 0 and weight 1, so the two split the row evenly.
            ViewGroup.MarginLayoutParams pm = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pm.topMargin = DensityUtils.dp2px(this, 12f);
            LinearLayout subLayout = new LinearLayout(this);
            subLayout.setLayoutParams(pm);

            LinearLayout.LayoutParams pm1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            pm1.weight = 1f;
            CheckBox cb1 = new CheckBox(this);
            cb1.setButtonDrawable(getResources().getDrawable(R.drawable.ldy_selector_cb_check));
            cb1.setPaddingRelative(DensityUtils.dp2px(this, 8f), 0, 0, 0);
            cb1.setLayoutParams(pm1);
            cb1.setTextSize(13);
            cb1.setText(finishTypeBean.getName());
            cb1.setOnCheckedChangeListener(this);
            cb1.setTag(finishTypeBean);
            subLayout.addView(cb1);

            LinearLayout.LayoutParams pm2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            pm2.weight = 1f;
            CheckBox cb2 = new CheckBox(this);
            cb2.setButtonDrawable(getResources().getDrawable(R.drawable.ldy_selector_cb_check));
            cb2.setPaddingRelative(DensityUtils.dp2px(this, 8f), 0, 0, 0);
            cb2.setLayoutParams(pm2);
            cb2.setTextSize(13);
            cb2.setText(next.getName());
            cb2.setTag(next);
            cb2.setOnCheckedChangeListener(this);
            subLayout.addView(cb2);

            returnReasonLayout.addView(subLayout);
        } else {
            // A lone reason gets a wrap-content box with the same 12dp top margin instead of a row
            // container.
            LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pm.topMargin = DensityUtils.dp2px(this, 12f);
            CheckBox cb = new CheckBox(this);
            cb.setButtonDrawable(getResources().getDrawable(R.drawable.ldy_selector_cb_check));
            cb.setPaddingRelative(DensityUtils.dp2px(this, 8f), 0, 0, 0);
            cb.setLayoutParams(pm);
            cb.setTextSize(13);
            cb.setText(finishTypeBean.getName());
            cb.setTag(finishTypeBean);
            cb.setOnCheckedChangeListener(this);

            returnReasonLayout.addView(cb);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back finishes the screen without submitting, unless it is already finishing.
        if (id == R.id.title_bar_back) {// 返回
            if (!isFinishing()) {
                finish();
            }
        } else if (id == R.id.picView1) {
            takePhoto(REQUEST_CODE_PIC1);
        } else if (id == R.id.picView2) {
            takePhoto(REQUEST_CODE_PIC2);
        } else if (id == R.id.picView3) {
            takePhoto(REQUEST_CODE_PIC3);
        } else if (id == R.id.picView4) {
            takePhoto(REQUEST_CODE_PIC4);
        } else if (id == R.id.tv_confirm_return_car) {// 还车
            clickConfirmReturnCar(v);
            // The statistics event is logged on every confirm tap, whether or not the return
            // actually proceeds.
            Statistics.INSTANCE.fszlOrderEvent(ConfirmReturnCarActivity.this, "rentmin_surereture");
        }
    }

    @RequirePermission(value = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    private void takePhoto(int requestCode) {
        try {
            //调用系统相机
            cameraFilePath = AppUtils.getPhotoPath();
            File cameraFile = new File(cameraFilePath);
            Intent intentImage = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            //判断版本是否在7.0以上
            if (Build.VERSION.SDK_INT >= 24) {
                intentImage.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", cameraFile);//通过FileProvider创建一个content类型的Uri
                intentImage.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                intentImage.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            }
            startActivityForResult(intentImage, requestCode);
        } catch (Exception e) {
            // Any exception while preparing or launching the camera ends in this toast; no request
            // is started, so cameraFilePath keeps its new value without a photo behind it.
            ToastUtils.show(this, "请在设置中打开相机和读写权限！");
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and unrelated request codes are ignored, so the slot keeps its
        // previous photo and key.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_PIC1 || requestCode == REQUEST_CODE_PIC2 || requestCode == REQUEST_CODE_PIC3 || requestCode == REQUEST_CODE_PIC4) {
                if (!TextUtils.isEmpty(cameraFilePath)) {
                    // The loading dialog shown here is dismissed only by the missing-file branch
                    // below or by the success or failure callbacks in uploadPic.
                    LoadingDialogUtils.show(this, false);
                    UploadTaskManager.execute(new UploadTask(cameraFilePath, cameraFilePath, new UploadCallback() {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // cameraFilePath is read inside the callback rather than captured
                            // earlier, so it reflects the field at completion time.
                            final File file = new File(cameraFilePath);
                            if (file.exists()) {
                                // Each slot passes its current key, which is null the first time,
                                // so uploadPic can include it with the new upload.
                                switch (requestCode) {
                                    case REQUEST_CODE_PIC1:
                                        uploadPic(requestCode, file, picKey1);
                                        break;
                                    case REQUEST_CODE_PIC2:
                                        uploadPic(requestCode, file, picKey2);
                                        break;
                                    case REQUEST_CODE_PIC3:
                                        uploadPic(requestCode, file, picKey3);
                                        break;
                                    case REQUEST_CODE_PIC4:
                                        uploadPic(requestCode, file, picKey4);
                                        break;
                                }
                            } else {
                                LogUtils.d("未选中需要上传的文件");
                                LoadingDialogUtils.dismiss();
                            }
                        }
                    }));
                }
            }
        }
    }

    /**
     * Builds a multipart map with the image, two fixed text fields and, when a previous key
     * exists, that key plus a signature. It uploads the map, and on success stores the new read
     * key and shows the returned URL in the matching view.
     */
    private void uploadPic(final int requestCode, File file, String picKey) {
        Map<String, RequestBody> params = new HashMap<>();
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        // The map key closes the part name's quote and adds a filename attribute, so the part
        // header carries the file's name when the key is used as a multipart part name.
        params.put("_file1\"; filename=\"" + file.getName(), requestBody);
        params.put("internet", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "1"));
        params.put("userType", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "PO"));
        H5Navigator navigatorImpl = NavigatorFactory.getNavigator();
        // Only when a navigator exists and the slot already has a key: the value becomes key + "&"
        // + getMd5(key) and is sent as delReadKeys. A first upload for a slot sends no such field.
        if (navigatorImpl != null && !TextUtils.isEmpty(picKey)) {
            String signKey = navigatorImpl.getMd5(picKey);
            picKey = picKey + "&" + signKey;
            params.put("delReadKeys", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), picKey));
        }
        ApiManager.getInstance().uploadFilesByDFS(mActivity, params, null, new ApiCallback<ReturnCarPicBean>() {

            @Override
            public void onSuccess(ReturnCarPicBean o) {
                super.onSuccess(o);
                // requestCode is final and captured, so the result lands in the slot that started
                // this capture even if another capture has since changed cameraFilePath.
                if (requestCode == REQUEST_CODE_PIC1) {
                    picKey1 = o.getReadKey();
                    pic1View.setPic(o.getUrl());
                } else if (requestCode == REQUEST_CODE_PIC2) {
                    picKey2 = o.getReadKey();
                    pic2View.setPic(o.getUrl());
                } else if (requestCode == REQUEST_CODE_PIC3) {
                    picKey3 = o.getReadKey();
                    pic3View.setPic(o.getUrl());
                } else if (requestCode == REQUEST_CODE_PIC4) {
                    picKey4 = o.getReadKey();
                    pic4View.setPic(o.getUrl());
                }
                ToastUtils.show(mActivity, "上传图片成功");
                LoadingDialogUtils.dismiss();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LoadingDialogUtils.dismiss();
                ToastUtils.showMessage(mActivity, errorMsg);
            }
        });
    }

    /**
     * Proceeds only once a location fix exists; otherwise a location tip is shown and nothing is
     * sent.
     */
    @RequirePermission(value = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    @SingleClick
    private void clickConfirmReturnCar(View view) {
        if (currentLocation == null) {
            AppUtils.showLocationTip(this.mActivity);
        } else {
            requestParkNotice(currentLocation);
        }
    }

    /**
     * Sends the current coordinates and order number for a parking check. One notice code goes
     * straight to the result dialog with the server's message, another shows a failure alert, and
     * every other code goes on to submitReturnCar with the same location.
     */
    private void requestParkNotice(final AMapLocation location) {
        ReturnCarParkNoticeReq req = new ReturnCarParkNoticeReq();
        req.setLat(location.getLatitude());
        req.setLon(location.getLongitude());
        req.setOrderNo(orderNo);
        ApiManager.getInstance().returnCarParkNotice(mActivity, req, null, new ApiCallback<ReturnCarParkNoticeResp>() {
            @Override
            public void onSuccess(ReturnCarParkNoticeResp o) {
                super.onSuccess(o);
                if (TextUtils.equals("111111", o.getNoticeCode())) {
                    showReturnResult(o.getNoticeMessage());
                } else if (TextUtils.equals("111109", o.getNoticeCode())) {
                    // Dismisses the loading indicator before the alert, because this branch ends
                    // the flow without submitting.
                    LoadingDialogUtils.dismiss();
                    DialogUtils.showAlertDialog(mActivity, "还车失败", o.getNoticeMessage(), "我知道了", null);
                } else {
                    submitReturnCar(location);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LoadingDialogUtils.dismiss();
                ToastUtils.show(mActivity, errorMsg);
            }
        });
    }

    /**
     * All four slots must have a non-empty read key; the first empty one makes this false.
     */
    private boolean isPicsComplete() {
        if (TextUtils.isEmpty(picKey1)) {
            return false;
        }
        if (TextUtils.isEmpty(picKey2)) {
            return false;
        }
        if (TextUtils.isEmpty(picKey3)) {
            return false;
        }
        return !TextUtils.isEmpty(picKey4);
    }

    /**
     * Checks run in order: photos first, then that a reason is selected when finish types exist,
     * then that text is entered for an "other" reason. Each failing check dismisses the loading
     * indicator and returns before the loading indicator is shown and the request is built.
     */
    private void submitReturnCar(AMapLocation location) {
        if (!isPicsComplete()) {
            ToastUtils.show(this, "请先拍照！");
            LoadingDialogUtils.dismiss();
            return;
        }

        ReturnCarParkNoticeResp.OrderFinishTypeBean selectedBean = null;
        if (hasFinishTypes()) {
            if (selectedReasonBox == null || selectedReasonBox.getTag() == null) {
                ToastUtils.show(this, "请先选择还车原因");
                LoadingDialogUtils.dismiss();
                return;
            }

            selectedBean = (ReturnCarParkNoticeResp.OrderFinishTypeBean) selectedReasonBox.getTag();
            // 选中其他原因，则要校验是否填写了其内容
            if (selectedBean.isOther()) {
                String reason = reasonEdit.getText().toString().trim();
                if (TextUtils.isEmpty(reason)) {
                    ToastUtils.show(this, "请先填写还车原因");
                    LoadingDialogUtils.dismiss();
                    return;
                }
                // The typed text overwrites the bean's name in place, and that name is then sent
                // below as the reason text.
                selectedBean.setName(reason);
            }
        }

        LoadingDialogUtils.show(this, false);
        OrderReturnCarReq orderReturnCarReq = new OrderReturnCarReq();
        orderReturnCarReq.setBusinessType("1");
        orderReturnCarReq.setOrderNo(orderNo);
        orderReturnCarReq.setCarPicUrl1(picKey1);
        orderReturnCarReq.setCarPicUrl2(picKey2);
        orderReturnCarReq.setCarPicUrl3(picKey3);
        orderReturnCarReq.setCarPicUrl4(picKey4);
        // The photo count is always "4", which matches isPicsComplete requiring all four keys.
        orderReturnCarReq.setCarPicQuantity("4");
        orderReturnCarReq.setLat(location.getLatitude());
        orderReturnCarReq.setLon(location.getLongitude());

        // selectedBean is non-null only when hasFinishTypes passed the checks above. The reason
        // code is always sent then, and free text only for the "other" type.
        if (hasFinishTypes() && selectedBean != null) {
            if (selectedBean.isOther()) {
                orderReturnCarReq.setReturnCarReason(selectedBean.getName());
            }

            orderReturnCarReq.setReturnCarReasonCode(selectedBean.getCode());
        }

        ApiManager.getInstance().orderReturnCar(mActivity, orderReturnCarReq, null, new ApiCallback<OrderReturnCarResp>() {
            @Override
            public void onSuccess(OrderReturnCarResp o) {
                super.onSuccess(o);
                // A successful return uses the same delayed result path as the parking-notice and
                // order-status routes.
                showReturnResult("还车成功");
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LoadingDialogUtils.dismiss();
                ToastUtils.show(mActivity, errorMsg);
            }
        });
    }

    /**
     * Shows nothing unless this activity is on top. If the dialog is already showing, it only
     * drops the loading indicator. If a result is already scheduled, it does nothing.
     */
    private void showReturnResult(String msg) {
        if (!AppUtils.isTopActivity(mActivity)) {
            return;
        }

        if (dialog != null && dialog.isShowing()) {
            LoadingDialogUtils.dismiss();
            return;
        }
        if (isReturnPending) {
            return;
        }
        isReturnPending = true;
        ((BaseActivity) mActivity).removeAllNetRequest();// 取消所有请求

        // The dialog appears 2000 ms later on the main thread. handler is always set here, so the
        // immediate branch is not taken in the shown code.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showReturnDialog(msg);
                }
            }, 2000);
        } else {
            showReturnDialog(msg);
        }
    }

    /**
     * The button clears the stored current order, saves a null BLE control bean, posts a
     * RefreshEvent and a TakeCarSuccessEvent, then opens PreSettleActivity with the order number
     * and finishes this screen.
     */
    private void showReturnDialog(String msg) {
        LoadingDialogUtils.dismiss();
        dialog = DialogUtils.showMessageDialog(this, msg, "我知道了", new CustomDialog.OnButtonClickListener() {
            @Override
            public void onClick(CustomDialog dialog, View view) {
                Statistics.INSTANCE.fsRedPacketEvent(mActivity, "FS_RED_PACKET_1_ORDER");
                AppUtils.clearCurrentOrder(mActivity);
                BleControlBeanFactory.save((Context) mActivity, (BleControlBean) null);
                EventBus.getDefault().post(new RefreshEvent(901));
                EventBus.getDefault().post(new TakeCarSuccessEvent());

                Intent intent = new Intent(mActivity, PreSettleActivity.class);
                intent.putExtra("orderNo", orderNo);
                startActivity(intent);
                mActivity.finish();
            }
        });
    }

    /**
     * Ignored unless this screen is on top. Status "S05" leads to the result dialog, and any other
     * status dismisses the loading indicator and closes the screen.
     */
    public void handleOrderStatus(String orderStatusId) {
        if (!AppUtils.isTopActivity(mActivity)) {
            return;
        }

        if (TextUtils.equals(orderStatusId, "S05")) {
            showReturnResult("订单已完成");
        } else {
            LoadingDialogUtils.dismiss();
            if (!isFinishing()) {
                finish();
            }
        }
    }

    /**
     * Delivered on the main thread because the handler touches views and may finish the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderStatusEvent event) {
        handleOrderStatus(event.getOrderStatus());
    }

    /**
     * Keeps the reason boxes single-choice across rows. Checking a new box unchecks the old one
     * first, which re-enters here with isChecked false and nulls the selection, and only then is
     * the new box stored. Reversing these two steps would leave the selection null.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (selectedReasonBox != null && selectedReasonBox != buttonView) {
                selectedReasonBox.setChecked(false);
            }
            selectedReasonBox = (CheckBox) buttonView;
            ReturnCarParkNoticeResp.OrderFinishTypeBean tag = (ReturnCarParkNoticeResp.OrderFinishTypeBean) selectedReasonBox.getTag();
            // The text field is shown only for the "other" reason; any other choice hides it.
            if (tag.isOther()) {
                reasonEdit.setVisibility(View.VISIBLE);
            } else {
                reasonEdit.setVisibility(View.GONE);
            }
        } else {
            // Unchecking, whether by the user or by the swap above, clears the selection, hides
            // the text field and closes the keyboard.
            selectedReasonBox = null;
            reasonEdit.setVisibility(View.GONE);
            AppUtils.hideSoftInput(this, buttonView);
        }
    }

    /**
     * Returns early if a client already exists, so repeated posts of locateRunnable cannot create
     * a second client. The options request continuous high-accuracy fixes every 4000 ms with
     * addresses, and mock locations disabled.
     */
    private void startLocation() {
        if (locationClient != null) {
            return;
        }
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);

        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        option.setOnceLocation(false);
        option.setWifiActiveScan(true);
        option.setMockEnable(false);
        option.setInterval(4000);

        locationClient.setLocationOption(option);

        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes with a non-zero error code are dropped, so currentLocation keeps the last good fix
        // or stays null.
        if (aMapLocation.getErrorCode() == 0) {
            currentLocation = aMapLocation;
        }
    }

    /**
     * Stops and destroys the client and nulls the field, so a later startLocation builds a new
     * one.
     */
    private void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Removing any pending post before adding a new one leaves at most one delayed start
        // queued, and location begins 1000 ms after the screen becomes visible.
        if (handler != null && locateRunnable != null) {
            handler.removeCallbacks(locateRunnable);
            handler.postDelayed(locateRunnable, 1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels a start that has not run yet, then drops the current fix and the client, so
        // stale coordinates cannot be sent after the screen was in the background.
        if (handler != null && locateRunnable != null) {
            handler.removeCallbacks(locateRunnable);
            currentLocation = null;
            stopLocation();
        }
    }
}

/*
 * Runs the return-car screen of an hourly rental: the user photographs the car in four slots, may
 * pick an exception reason, and then confirms. Each photo is compressed in place and uploaded; the
 * result bean is kept per slot and in readKeyMap. Confirming runs a chain of calls: resolve a
 * location (falling back to the car's own position), ask the server about the parking spot, submit
 * the inspection pictures, send the return request, then show a success dialog that opens the
 * order details. Arguments are read in onCreate, and views are bound in onActivityCreated before
 * listeners and data use them. The progress dialog stays up across the chain until a step fails or
 * the success dialog replaces it.
 */
package com.zendalia.qhzc.ui.timerent;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.gallelia.fszl.activity.BaseActivity;
import cn.com.gallelia.fszl.events.OrderRefreshEvent;
import cn.com.gallelia.fszl.events.UseCarEvent;
import cn.com.gallelia.fszl.fragment.BaseFragment2;
import cn.com.gallelia.fszl.globle.InteractiveUtils;
import cn.com.gallelia.fszl.globle.OnInteractiveListener;
import cn.com.gallelia.fszl.utils.FszlUtils;
import cn.com.gallelia.fszl.utils.LogUtil;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.utils.ToastUtil;
import cn.com.gallelia.fszl.widget.PicView;

import com.zendalia.aspect.annotation.Permission;
import com.zendalia.aspect.annotation.SingleClick;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.net.RxResultHelper;
import com.zendalia.qhzc.net.RxSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.model.OrderReturnCarReq;
import qhzc.zendalia.com.model.OrderReturnCarResp;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoReq;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoResp;
import qhzc.zendalia.com.model.ReturnCarParkNoticeReq;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;
import qhzc.zendalia.com.model.ReturnCarPicBean;
import qhzc.zendalia.com.model.ValidateCarReq;
import qhzc.zendalia.com.mylibrary.imageutil.CompressCallbackAdapter;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;
import qhzc.zendalia.com.mylibrary.imageutil.CompressTask;
import qhzc.zendalia.com.net.ResultCallBack;
import qhzc.zendalia.com.util.DensityUtils;
import qhzc.zendalia.com.util.DialogUtil;
import qhzc.zendalia.com.util.LocationServiceUtils;
import qhzc.zendalia.com.util.PubUtil;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import qhzc.zendalia.com.util.SubscriptionUtils;
import qhzc.zendalia.com.widget.CustomDialog;

import rx.Subscription;

/**
 * 确认还车页面
 */
public class ConfirmReturnRentCarFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Request codes for the four photo slots. onActivityResult and uploadImgs switch on them to
     * pick the slot's PicView and bean, and readKeyMap uses them as keys.
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO1 = 1011;  //打开相机
    public static final int PHOTO_REQUEST_TAKEPHOTO2 = 1012;  //打开相机
    public static final int PHOTO_REQUEST_TAKEPHOTO3 = 1013;  //打开相机
    public static final int PHOTO_REQUEST_TAKEPHOTO4 = 1014;  //打开相机
    /**
     * A single field shared by all slots, so only the latest capture's path is kept; takePhoto
     * writes it, and onActivityResult and its compress callback read it back.
     */
    private String imgPath;//相机路径

    private PicView picView1;
    private PicView picView2;
    private PicView picView3;
    private PicView picView4;

    private LinearLayout llReason;
    private ConstraintLayout clReturnCarReason;
    private EditText etReason;
    private Button tvConfirmReturnCar;

    private String mOrderNo;
    private Activity mActivity;
    /**
     * Upload result for each slot. checkPhoto needs all four to be non-null with a non-empty url,
     * returnCar sends their urls, and a slot's old bean supplies the read key to delete when that
     * slot is re-shot.
     */
    private ReturnCarPicBean returnCarPicBean1;
    private ReturnCarPicBean returnCarPicBean2;
    private ReturnCarPicBean returnCarPicBean3;
    private ReturnCarPicBean returnCarPicBean4;

    //是否为异常还车
    private boolean isExceptionReturnCar;
    /**
     * Reasons taken from the arguments; they are shown as check boxes only while
     * isExceptionReturnCar() holds.
     */
    private ArrayList<ReturnCarParkNoticeResp.OrderFinishTypeBean> mOrderFinishTypeInfoList; //异常还车原因列表
    /**
     * The reason box that is currently checked, or null; it is kept so that checking another box
     * unchecks this one, which gives single choice.
     */
    private CheckBox cbChecked;
    private String mCarNo;
    /**
     * Set only when the host activity implements the interface; clickConfirmReturnCar ignores taps
     * while it is null.
     */
    private OnUseRentCarListener OnUseRentCarListener;
    /**
     * The last return-car request. It is unsubscribed before a new one starts, so only the newest
     * request can report back.
     */
    private Subscription hourRentReturnCarSub;


    /**
     * Set once returnCarSuccess passes its guards, so a second success (for example from
     * orderChangedNotify) schedules no second dialog.
     */
    private boolean isReturnCarSuccess; //还车成功
    private Dialog returnCarSuccessDialog;
    /**
     * Main-thread handler that delays the success dialog; onDestroyView removes its pending
     * callbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private View rootView;
    @SuppressLint("UseSparseArrays")
    private Map<Integer, ReturnCarPicBean> readKeyMap = new HashMap<>(4);

    /**
     * Stores the values in a Bundle so they survive re-creation of the fragment; onCreate reads
     * them back under the same keys.
     */
    public static ConfirmReturnRentCarFragment newInstance(String orderNo, String carNo, boolean isExceptionReturnCar,
                                                           ArrayList<ReturnCarParkNoticeResp.OrderFinishTypeBean> orderFinishTypeInfoList) {
        ConfirmReturnRentCarFragment fragment = new ConfirmReturnRentCarFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putString("carNo", carNo);
        bundle.putBoolean("isExceptionReturnCar", isExceptionReturnCar);
        bundle.putParcelableArrayList("orderFinishTypeInfoList", orderFinishTypeInfoList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mOrderNo = bundle.getString("orderNo");
            mCarNo = bundle.getString("carNo");
            // The flag defaults to false and the list becomes null when the arguments lack them,
            // so a missing list means a normal return.
            isExceptionReturnCar = bundle.getBoolean("isExceptionReturnCar", false);
            mOrderFinishTypeInfoList = bundle.getParcelableArrayList("orderFinishTypeInfoList");
        }
        // A host that does not implement the listener leaves the field null, and the confirm
        // button then does nothing.
        if (getActivity() instanceof OnUseRentCarListener) {
            OnUseRentCarListener = (OnUseRentCarListener) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.rent_fragment_confirm_return_car, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mActivity has to be set before init and initDatas, because setReturnCarReasons converts
        // dp sizes with it.
        mActivity = getActivity();
        init();
        initListeners();
        initDatas();
    }

    @Override
    public void onDestroyView() {
        // Drops a success dialog that is still waiting for its 2000 ms delay, so it cannot run
        // after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void init() {
        picView1 = rootView.findViewById(R.id.picView1);
        picView2 = rootView.findViewById(R.id.picView2);
        picView3 = rootView.findViewById(R.id.picView3);
        picView4 = rootView.findViewById(R.id.picView4);
        llReason = rootView.findViewById(R.id.ll_reason);
        clReturnCarReason = rootView.findViewById(R.id.cl_return_car_reason);
        etReason = rootView.findViewById(R.id.et_reason);
        tvConfirmReturnCar = rootView.findViewById(R.id.tv_confirm_return_car);

    }

    private void initListeners() {
        picView1.setOnClickListener(this);
        picView2.setOnClickListener(this);
        picView3.setOnClickListener(this);
        picView4.setOnClickListener(this);
        tvConfirmReturnCar.setOnClickListener(this);
        rootView.findViewById(R.id.titleBar).setOnClickListener(this);//拦截titleBar点击事件
    }

    private void initDatas() {
        // Every new view starts with four empty slots and no beans.
        clearCache();
        setReturnCarReasons(clReturnCarReason, mOrderFinishTypeInfoList);
    }

    /**
     * Public so the host can reset the slots. It clears the previews and the four beans, and it
     * does not touch readKeyMap or cbChecked.
     */
    public void clearCache() {
        picView1.setPic((String) null);
        picView2.setPic((String) null);
        picView3.setPic((String) null);
        picView4.setPic((String) null);
        returnCarPicBean1 = null;
        returnCarPicBean2 = null;
        returnCarPicBean3 = null;
        returnCarPicBean4 = null;
    }


    public boolean isExceptionReturnCar() {
        // True only when the flag is set and at least one reason exists. A set flag with an empty
        // list counts as a normal return, so no reason is then required.
        return isExceptionReturnCar && mOrderFinishTypeInfoList != null && mOrderFinishTypeInfoList.size() > 0;
    }


    /**
     * 设置还车原因
     */
    private void setReturnCarReasons(ConstraintLayout constraintLayout, List<ReturnCarParkNoticeResp.OrderFinishTypeBean> reasons) {
        // Old boxes are removed first, so a repeated call does not stack a second set of boxes.
        constraintLayout.removeAllViews();
        if (!isExceptionReturnCar() || reasons == null || reasons.size() == 0) {
            llReason.setVisibility(View.GONE);
            return;
        }
        llReason.setVisibility(View.VISIBLE);
        int number = 2; //排列的列数
        // Row width is the screen width minus four 14dp gaps. For example, at 1080px wide and
        // density 3, 14dp is 42px, which leaves 1080 - 168 = 912px.
        int screenWidth = getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(mActivity, 14) * 4;
        int horizontalMargin = DensityUtils.dip2px(mActivity, 8); //单个原因横向间距
        int verticalMargin = DensityUtils.dip2px(mActivity, 14); //单个原因纵向间距
        int minHeight = DensityUtils.dip2px(mActivity, 24); //单个原因的高度
        // Two equal columns with one 8dp gap between them: (912 - 24) / 2 = 444px each in the
        // example above.
        int minWidth = (screenWidth - horizontalMargin * (number-1)) / number; //单个原因的宽度
        ConstraintSet constraintSet = new ConstraintSet();
        // Item i goes to row i/2 and column i%2. For i = 3: column 1 gives marginStart = 1 × (24 +
        // 444) = 468px, and row 1 gives top = 42 + 1 × (42 + 72) = 156px.
        for (int i = 0; i < reasons.size(); i++) {
            ReturnCarParkNoticeResp.OrderFinishTypeBean orderFinishTypeBean = reasons.get(i);
            int lines = i / number; //行索引
            int column = i % number; //列索引
            int marginStart = column * (horizontalMargin + minWidth);
            CheckBox checkBox = new CheckBox(mActivity);
            // ConstraintSet addresses views by id, so each box needs a unique generated id before
            // it is constrained.
            checkBox.setId(View.generateViewId());
            checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.ldy_selector_cb_check));
            checkBox.setPaddingRelative(DensityUtils.dip2px(mActivity, 8), 0, 0, 0);
            checkBox.setTextSize(13f);
            checkBox.setText(orderFinishTypeBean.getName());
            // The tag carries the reason bean, so the change listener and returnCar can read the
            // chosen reason back from the box.
            checkBox.setTag(orderFinishTypeBean);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Unchecking the old box fires its own listener with false, which nulls
                        // cbChecked and hides the input. The assignment on the next line must come
                        // after this, or the new selection would be wiped out.
                        if (cbChecked != null && cbChecked != buttonView) {
                            cbChecked.setChecked(false);
                        }
                        cbChecked = (CheckBox) buttonView;
                        ReturnCarParkNoticeResp.OrderFinishTypeBean typeBean = (ReturnCarParkNoticeResp.OrderFinishTypeBean) cbChecked.getTag();
                        // Only a reason whose isOther() is true shows the free-text field, and
                        // returnCar then requires that text to be non-empty.
                        if (typeBean.isOther()) {
                            etReason.setVisibility(View.VISIBLE);
                        } else {
                            etReason.setVisibility(View.GONE);
                        }
                    } else {
                        // Unchecking the selected box leaves no reason chosen and also hides the
                        // soft keyboard.
                        cbChecked = null;
                        etReason.setVisibility(View.GONE);
                        FszlUtils.hideInput(mActivity, buttonView);
                    }
                }
            });
            // Constraints are only collected in the set here. applyTo after the loop applies them
            // once all boxes have been added as children.
            constraintSet.constrainWidth(checkBox.getId(), minWidth);
            constraintSet.constrainHeight(checkBox.getId(), minHeight);
            constraintSet.connect(checkBox.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, marginStart);
            constraintSet.connect(checkBox.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, verticalMargin + lines * (verticalMargin + minHeight));
            constraintLayout.addView(checkBox);
        }
        constraintSet.applyTo(constraintLayout);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back action is delegated to the host; nothing happens without a listener.
        if (id == R.id.title_bar_back) {
            if(OnUseRentCarListener!=null){
                OnUseRentCarListener.returnCarBackUseCar();
            }
        } else if (id == R.id.picView1) {
            // From Android 11 (API 30) a photo is taken only when all-files access is granted.
            // Otherwise the system settings page opens and this tap takes no photo, so the user
            // has to tap again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //判断是否已经赋予权限
                if (Environment.isExternalStorageManager()) {
                    takePhoto(PHOTO_REQUEST_TAKEPHOTO1);
                } else {
                    //申请权限
                    requestPermission();
                }
            } else {
                takePhoto(PHOTO_REQUEST_TAKEPHOTO1);
            }

        } else if (id == R.id.picView2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //判断是否已经赋予权限
                if (Environment.isExternalStorageManager()) {
                    takePhoto(PHOTO_REQUEST_TAKEPHOTO2);
                } else {
                    //申请权限
                    requestPermission();
                }
            } else {
                takePhoto(PHOTO_REQUEST_TAKEPHOTO2);
            }

        } else if (id == R.id.picView3) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //判断是否已经赋予权限
                if (Environment.isExternalStorageManager()) {
                    takePhoto(PHOTO_REQUEST_TAKEPHOTO3);
                } else {
                    //申请权限
                    requestPermission();
                }
            } else {
                takePhoto(PHOTO_REQUEST_TAKEPHOTO3);
            }

        } else if (id == R.id.picView4) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //判断是否已经赋予权限
                if (Environment.isExternalStorageManager()) {
                    takePhoto(PHOTO_REQUEST_TAKEPHOTO4);
                } else {
                    //申请权限
                    requestPermission();
                }
            } else {
                takePhoto(PHOTO_REQUEST_TAKEPHOTO4);
            }
        } else if (id == R.id.tv_confirm_return_car) {
            // The statistics event is logged on every tap, whatever clickConfirmReturnCar then
            // does.
            clickConfirmReturnCar(view);
            Statistics.INSTANCE.fszlOrderEvent(getContext(), "rentmin_surereture");
        }
    }

    /**
     * Lists the storage and camera permissions that this capture declares through its annotation.
     */
    @Permission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    private void takePhoto(int requestCode) {
        try {
            // Each capture gets a fresh file path; the request code, not the path, tells which
            // slot the result belongs to. Any exception while building or starting the camera
            // intent shows the settings hint instead.
            imgPath = FszlUtils.getPhotoFileName();
            File file = new File(imgPath);
            startActivityForResult(PubUtil.systemCameraIntent(getContext(), file), requestCode);
        } catch (Exception e) {
            ToastUtil.toast(getContext(), "请在设置中打开相机和读写权限！");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //图片地址不为空时压缩并上传
        if (resultCode == Activity.RESULT_OK && (requestCode == PHOTO_REQUEST_TAKEPHOTO1 ||
                requestCode == PHOTO_REQUEST_TAKEPHOTO2 || requestCode == PHOTO_REQUEST_TAKEPHOTO3 ||
                requestCode == PHOTO_REQUEST_TAKEPHOTO4) && !TextUtils.isEmpty(imgPath)) {
            // This progress dialog is closed by upload success, upload failure, or the
            // missing-file branch below.
            ShowDialogUtil.showDialog(getContext(), false);
            // Source and destination are the same path, so compression overwrites the captured
            // file before it is uploaded.
            ImageCompressor.execute(new CompressTask(imgPath, imgPath, new CompressCallbackAdapter() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    File file = new File(imgPath);
                    if (file.exists()) { //图片已选择
                        // The slot's previous bean supplies its read key so the replaced picture
                        // is sent for deletion; on a first shot the key is null and nothing is
                        // deleted.
                        switch (requestCode) {
                            case PHOTO_REQUEST_TAKEPHOTO1://第1张图
                                uploadImgs(requestCode, file, (returnCarPicBean1 != null ? returnCarPicBean1.getReadKey() : null));
                                break;
                            case PHOTO_REQUEST_TAKEPHOTO2://第2张图
                                uploadImgs(requestCode, file, (returnCarPicBean2 != null ? returnCarPicBean2.getReadKey() : null));
                                break;
                            case PHOTO_REQUEST_TAKEPHOTO3://第3张图
                                uploadImgs(requestCode, file, (returnCarPicBean3 != null ? returnCarPicBean3.getReadKey() : null));
                                break;
                            case PHOTO_REQUEST_TAKEPHOTO4://第4张图
                                uploadImgs(requestCode, file, (returnCarPicBean4 != null ? returnCarPicBean4.getReadKey() : null));
                                break;
                        }
                    } else {
                        LogUtil.e("未选中需要上传的文件");
                        ShowDialogUtil.dismiss();
                    }
                }
            }));
        }
    }

    /**
     * 多张图上传
     */
    private void uploadImgs(int requestCode, File file, String oldReadKey) {
        Map<String, RequestBody> params = new HashMap<>();
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        //文件名必须加上_file1\"; filename=\"  fileName  \""才能正常上传
        params.put("_file1\"; filename=\"" + file.getName(), fileBody);
        // Plain-text form parts sent alongside the image on every upload.
        params.put("internet", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "1"));
        params.put("userType", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "PO"));

        //上传时删除旧图片
        OnInteractiveListener onInteractiveListener = InteractiveUtils.getListener();
        if (onInteractiveListener != null && !TextUtils.isEmpty(oldReadKey)) {
            // The old key is joined with "&" to the value that the interactive listener's getMd5
            // returns for it. Without a listener or an old key, no deletion part is sent.
            oldReadKey += "&" + onInteractiveListener.getMd5(oldReadKey);
            params.put("delReadKeys", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), oldReadKey));
        }
        PubUtil.getApi().uploadFiles(mActivity, params, null, new ResultCallBack<ReturnCarPicBean>() {

            @Override
            public void onSuccess(ReturnCarPicBean returnCarPicBean) {
                super.onSuccess(returnCarPicBean);
                // On success the slot's bean, its preview and its readKeyMap entry are updated
                // together, replacing any earlier result for that slot.
                switch (requestCode) {
                    case PHOTO_REQUEST_TAKEPHOTO1://第1张图
                        returnCarPicBean1 = returnCarPicBean;
                        picView1.setPic(returnCarPicBean.getUrl());
                        readKeyMap.put(requestCode, returnCarPicBean);
                        break;
                    case PHOTO_REQUEST_TAKEPHOTO2://第2张图
                        returnCarPicBean2 = returnCarPicBean;
                        picView2.setPic(returnCarPicBean.getUrl());
                        readKeyMap.put(requestCode, returnCarPicBean);
                        break;

                    case PHOTO_REQUEST_TAKEPHOTO3://第3张图
                        returnCarPicBean3 = returnCarPicBean;
                        picView3.setPic(returnCarPicBean.getUrl());
                        readKeyMap.put(requestCode, returnCarPicBean);
                        break;

                    case PHOTO_REQUEST_TAKEPHOTO4://第4张图
                        returnCarPicBean4 = returnCarPicBean;
                        picView4.setPic(returnCarPicBean.getUrl());
                        readKeyMap.put(requestCode, returnCarPicBean);
                        break;
                }
                ToastUtil.toast(getContext(), "上传图片成功");
                ShowDialogUtil.dismiss();
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                ShowDialogUtil.dismiss();
                ToastUtil.toastLong(getContext(), message);
            }
        });
    }


    @Permission(permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    @SingleClick
    private void clickConfirmReturnCar(View v) {
        if (null == OnUseRentCarListener) {//为空点击无反应
            return;
        }
        // Besides needing a listener, the host must report that returning is enabled right now;
        // otherwise the tap is ignored.
        if (null == OnUseRentCarListener || !OnUseRentCarListener.isEnableReturnCar()) {
            return;
        }
        MyLocation location = OnUseRentCarListener.getLocation();
        if (null == location) {
            FszlUtils.locFailurePrompt(getContext());
            return;
        }
        // 还车时，如果返回的经纬度为0时，则自己重新获取经纬度
        MyLocation ml = new MyLocation.Builder(location.getLon(), location.getLat()).citycode(location.getCitycode()).build();
        // A latitude or longitude of zero or less counts as "not located". The fallback reading
        // from getLocInfo replaces it only when that call returns non-null.
        if (ml.getLat() <= 0 || ml.getLon() <= 0) {
            MyLocation ml0 = FszlUtils.getLocInfo(mActivity);
            if (null != ml0) {
                ml = ml0;
            }
        }
        // Still unlocated: where isExcSys8 holds, the location-service switch may be opened (which
        // ends the tap), and otherwise, or if that call throws, the car's own position is used via
        // getCarStatus. Other systems only get the failure prompt.
        if (ml.getLat() <= 0 || ml.getLon() <= 0) {
            FszlUtils.statisticsDeviceInfo(getContext());
            if (FszlUtils.isExcSys8()) {
                try {
                    if (LocationServiceUtils.openLocServiceSwitchIfNeed(mActivity)) {
                        return;
                    }
                } catch (Exception e) {

                }
                getCarStatus(ml);
                return;
            }
            FszlUtils.locFailurePromptFor00(getContext());
            return;
        }
        // A valid position goes straight to the parking check.
        parksPointStatus(ml);
    }

    /**
     * 查询车辆状态
     */
    private void getCarStatus(final MyLocation location) {
        // On success this dialog stays up into parksPointStatus; only a failure dismisses it here.
        ShowDialogUtil.showDialog(mActivity, false);
        QueryCarStatusByCarNoReq req = new QueryCarStatusByCarNoReq();
        req.setOrderNo(mOrderNo);
        PubUtil.getApi().queryCarStatusByCarNo(mActivity, req, null,
                new ResultCallBack<QueryCarStatusByCarNoResp>() {
                    @Override
                    public void onSuccess(QueryCarStatusByCarNoResp queryCarStatusByCarNoResp) {
                        super.onSuccess(queryCarStatusByCarNoResp);
                        // The car's reported coordinates replace the unusable ones, while the city
                        // code from the original location is kept.
                        location.setLat(queryCarStatusByCarNoResp.getLatitude());
                        location.setLon(queryCarStatusByCarNoResp.getLongitude());
                        parksPointStatus(location);
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        super.onFailure(code, message);
                        ShowDialogUtil.dismiss();
                        ToastUtil.toast(mActivity, message);
                    }
                });
    }

    /**
     * 提交还车照片 前校验是否全部上传照片
     */
    private boolean checkPhoto() {
        // True only when each of the four slots has a bean with a non-empty url.
        return !(returnCarPicBean1 == null || TextUtils.isEmpty(returnCarPicBean1.getUrl()) ||
                returnCarPicBean2 == null || TextUtils.isEmpty(returnCarPicBean2.getUrl()) ||
                returnCarPicBean3 == null || TextUtils.isEmpty(returnCarPicBean3.getUrl()) ||
                returnCarPicBean4 == null || TextUtils.isEmpty(returnCarPicBean4.getUrl()));
    }

    /**
     * Asks the server whether the return can happen at this position. One notice code goes
     * straight to success, another shows a failure dialog, and any other code continues with the
     * photo submission.
     */
    private void parksPointStatus(final MyLocation loc) {
        ShowDialogUtil.showDialog(mActivity, false);
        ReturnCarParkNoticeReq req = new ReturnCarParkNoticeReq();
        req.setLat(loc.getLat());
        req.setLon(loc.getLon());
        req.setOrderNo(mOrderNo);
        req.setGdCityId(loc.getCitycode());
        PubUtil.getApi().returnCarParkNotice(mActivity, req, null, new ResultCallBack<ReturnCarParkNoticeResp>() {
            @Override
            public void onSuccess(ReturnCarParkNoticeResp returnCarParkNoticeResp) {
                super.onSuccess(returnCarParkNoticeResp);
                if (TextUtils.equals("111111", returnCarParkNoticeResp.getNoticeCode())) {
                    returnCarSuccess(returnCarParkNoticeResp.getNoticeMessage());
                } else if (TextUtils.equals("111109", returnCarParkNoticeResp.getNoticeCode())) { //失败方案
                    ShowDialogUtil.dismiss();
                    DialogUtil.showSingleBtnCancelable(getContext(), "还车失败", returnCarParkNoticeResp.getNoticeMessage(),
                            "我知道了", null);
                } else {
                    submitCheckPics(loc);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                ShowDialogUtil.dismiss();
                DialogUtil.showSingleBtnCancelable(getContext(), message, "我知道了", null);
            }
        });
    }

    //还车前先提交照片
    private void submitCheckPics(final MyLocation loc) {
        // Sends the urls in readKeyMap with type "03". The order follows HashMap iteration, not
        // slot order, and an empty map sends a null list. Whether all four photos exist is checked
        // only later, in returnCar.
        ValidateCarReq validateCarReq = new ValidateCarReq();
        validateCarReq.orderNo = mOrderNo;
        if (null != readKeyMap && readKeyMap.size() > 0) {
            List<String> pictureList = new ArrayList<>();
            for (ReturnCarPicBean bean : readKeyMap.values()) {
                if (null != bean && !TextUtils.isEmpty(bean.getUrl())) {
                    pictureList.add(bean.getUrl());
                }
            }
            validateCarReq.pictureList = pictureList;
        } else {
            validateCarReq.pictureList = null;
        }
        validateCarReq.type = "03";
        ShowDialogUtil.showDialog(getActivity(), false);
        Network.api().uploadCheckCarInfo(new OutMessage<>(validateCarReq))
                .compose(new RxResultHelper(getActivity(), 111).handleResult())
                .subscribe(new RxSubscriber<Object>(getActivity(), false) {
                    @Override
                    public void _onNext(Object bean) {
                        // Only a successful submission moves on to the return request; an error
                        // shows a toast and closes the dialog.
                        returnCar(loc);
                    }

                    @Override
                    public void _onError(String errorCode, String error) {
                        ToastUtils.toast(getActivity(), error);
                        ShowDialogUtil.dismiss();
                    }
                });

    }

    /**
     * 发起还车请求
     */
    private void returnCar(final MyLocation loc) {
        // This photo check runs after the parking check and the picture submission have already
        // reached the server.
        if (!checkPhoto()) {
            ShowDialogUtil.dismiss();
            ToastUtil.toast(getContext(), "请先拍照！");
            return;
        }

        //是否是异常还车
        ReturnCarParkNoticeResp.OrderFinishTypeBean typeBean = null;
        // A reason is required only in exception mode: a checked box, plus non-empty trimmed text
        // when the reason is "other". That text overwrites the name on the same bean object that
        // is held in the reasons list.
        if (isExceptionReturnCar()) {
            if (cbChecked == null || cbChecked.getTag() == null) {
                ToastUtil.toast(mActivity, "请先选择还车原因");
                ShowDialogUtil.dismiss();
                return;
            } else {
                typeBean = (ReturnCarParkNoticeResp.OrderFinishTypeBean) cbChecked.getTag();
                if (typeBean.isOther()) {
                    String newReason = etReason.getText().toString().trim();
                    if (TextUtils.isEmpty(newReason)) {
                        ToastUtil.toast(mActivity, "请先填写还车原因");
                        ShowDialogUtil.dismiss();
                        return;
                    }
                    typeBean.setName(newReason);
                }
            }
        }

        ShowDialogUtil.showDialog(getContext(), false);
        OrderReturnCarReq req = new OrderReturnCarReq();
        req.setBusinessType("5");
        req.setOrderNo(mOrderNo);
        req.setCarPicUrl1(returnCarPicBean1.getUrl());
        req.setCarPicUrl2(returnCarPicBean2.getUrl());
        req.setCarPicUrl3(returnCarPicBean3.getUrl());
        req.setCarPicUrl4(returnCarPicBean4.getUrl());
        // The count is fixed at four, matching the four slots that checkPhoto requires.
        req.setCarPicQuantity("4");//四张照片
        req.setLat(loc.getLat());
        req.setLon(loc.getLon());
        req.setGdCityId(loc.getCitycode());

        //是否异常还车的还车原因上传
        if (isExceptionReturnCar() && typeBean != null) {
            if (typeBean.isOther()) {
                req.setReturnCarReason(typeBean.getName());
            }
            req.setReturnCarReasonCode(typeBean.getCode());
        }
        SubscriptionUtils.unSubscription(hourRentReturnCarSub);
        hourRentReturnCarSub = PubUtil.getApi().hourRentOrderReturnCar(mActivity, req, null, new ResultCallBack<OrderReturnCarResp>() {
            @Override
            public void onSuccess(OrderReturnCarResp orderReturnCarResp) {
                super.onSuccess(orderReturnCarResp);
                //还车成功后清空已上传图片
                readKeyMap.clear();
                returnCarSuccess("还车成功");
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                ShowDialogUtil.dismiss();
                DialogUtil.showSingleBtnCancelable(getContext(), message, "我知道了", null);
            }
        });
    }

    /**
     * 还车成功 关闭相关页面、清理蓝牙连接和缓存
     */
    private void returnCarSuccess(final String title) {
        // The guards run in order: the context must be usable; an already-visible success dialog
        // only dismisses the progress dialog; an earlier success does nothing. Otherwise the flag
        // is set, the host's pending requests are removed, and the dialog appears after 2000 ms.
        if (!FszlUtils.isOk4context(mActivity)) {
            return;
        }
        if (null != returnCarSuccessDialog && returnCarSuccessDialog.isShowing()) {
            ShowDialogUtil.dismiss();
            return;
        }

        if (isReturnCarSuccess) {
            return;
        }
        isReturnCarSuccess = true;
        ((BaseActivity) mActivity).removeAllNetRequest();
        if (null != mHandler) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    orderReturnCarSuccessDialog(title);
                }
            }, 2000);
        } else {
            orderReturnCarSuccessDialog(title);
        }
    }

    /**
     * Shows a dialog that cannot be cancelled. Its button clears the Bluetooth cache and saved
     * order, posts refresh events, opens the order details for mOrderNo and finishes the host.
     */
    private void orderReturnCarSuccessDialog(String title) {
        ShowDialogUtil.dismiss();

        returnCarSuccessDialog = DialogUtil.showSingleBtnNotCancelled(getContext(), title, "我知道了",
                new CustomDialog.OnBtnCLickListener() {
                    @Override
                    public void onClick(CustomDialog dialog, View v) {
                        Statistics.INSTANCE.fsRedPacketEvent(mActivity, "FS_RED_PACKET_1_ORDER");
                        FszlUtils.clearBleCacheData(mActivity);
                        BleOrderHelper.saveCurrentOrder(mActivity, null);
                        EventBus.getDefault().post(new UseCarEvent(901));
                        EventBus.getDefault().post(new OrderRefreshEvent());
                        Intent intent = new Intent(mActivity, OrderDetailsMixActivity.class);
                        intent.putExtra("orderinfoid", mOrderNo);
                        startActivity(intent);
                        mActivity.finish();
                    }
                });
    }

    /**
     * 订单总状态改变 关闭掉所有的相关页面
     */
    public void orderChangedNotify(String orderStatus) {
        // The status "S05" is routed to the success path with the order-completed title; any other
        // status closes the progress dialog and finishes the host.
        if (FszlUtils.isOk4context(mActivity)) {
            if (TextUtils.equals(orderStatus, "S05")) {
                returnCarSuccess("订单已完成");
            } else {
                ShowDialogUtil.dismiss();
                mActivity.finish();
            }
        }
    }

    private void requestPermission() {
        // Opens the system all-files-access settings for this package. Request code 10 matches no
        // branch in onActivityResult, so coming back does nothing and the user taps the slot
        // again.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.setData(Uri.parse("package:" + mActivity.getPackageName())); // 根据包名请求权限
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 10);
    }

}

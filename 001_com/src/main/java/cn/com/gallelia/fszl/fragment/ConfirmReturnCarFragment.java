/*
 * Drives the return-car screen: the user photographs the car in four slots, picks a reason when
 * the order is an exception return, and taps confirm. Each photo is compressed in place and
 * uploaded, and the server's bean is kept for its slot. Confirm resolves a location (the
 * listener's fix, AppUtils2.loadLastLocation, or the car's reported position), asks the
 * park-notice service, and only then submits the return with the four photo URLs. A successful
 * submit and handleOrderStatus both go through showDelayedMessage, whose returnInProgress flag
 * lets a single final dialog appear; that dialog's button clears local order state and opens
 * PreSettleActivity.
 */
package cn.com.gallelia.fszl.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.activity.BaseActivity;
import cn.com.gallelia.fszl.activity.PreSettleActivity;
import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.callback.FindCarView;
import cn.com.gallelia.fszl.event.LabelHolder;
import cn.com.gallelia.fszl.event.UseCarEvent;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.BleOrderHelper;
import cn.com.gallelia.fszl.util.LogUtils2;
import cn.com.gallelia.fszl.util.ToastHelper;
import cn.com.gallelia.fszl.widget.PicView;

import com.zendalia.aspect.annotation.Permission;
import com.zendalia.aspect.annotation.SingleClick;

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
import qhzc.zendalia.com.mylibrary.imageutil.CompressCallbackAdapter;
import qhzc.zendalia.com.mylibrary.imageutil.CompressTask;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;
import net.LoggingResultCallback;
import app.util.MiscUtils;
import app.util.LoadingDialog;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.LocationServiceUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

/**
 * 确认还车
 *
 */
public class ConfirmReturnCarFragment extends BaseFragment2 implements View.OnClickListener {
    private View rootView;
    private Activity activity;
    private PicView picView1;
    private PicView picView2;
    private PicView picView3;
    private PicView picView4;
    private LinearLayout reasonLayout;
    private ConstraintLayout reasonContainer;
    private EditText reasonInput;
    private Button confirmButton;
    private String orderNo;
    private String carNo;
    private boolean isExceptionReturnCar;
    /**
     * Path of the capture in flight, shared by takePhoto and onActivityResult; a second takePhoto
     * before the result arrives replaces it, so the result is read from the newer path.
     */
    private String photoFilePath;
    /**
     * Reason options passed in through the arguments; they are shown only when hasReturnReasons is
     * true.
     */
    private ArrayList<ReturnCarParkNoticeResp.OrderFinishTypeBean> orderFinishTypes;
    /**
     * Set only when the host activity implements FindCarView; while null, confirm and back taps do
     * nothing.
     */
    private FindCarView listener;
    /**
     * Server beans for the four photo slots, filled on upload success; allPhotosReady requires a
     * non-empty URL in every one of them.
     */
    private ReturnCarPicBean photo1Bean;
    private ReturnCarPicBean photo2Bean;
    private ReturnCarPicBean photo3Bean;
    private ReturnCarPicBean photo4Bean;
    /**
     * Request codes double as slot selectors: onActivityResult and uploadPhoto map 1011 to slot 1
     * through 1014 to slot 4.
     */
    public static final int REQUEST_PHOTO_1 = 1011;
    public static final int REQUEST_PHOTO_2 = 1012;
    public static final int REQUEST_PHOTO_3 = 1013;
    public static final int REQUEST_PHOTO_4 = 1014;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set once the final dialog is scheduled and never cleared here, so any later
     * showDelayedMessage call on this instance is ignored.
     */
    private boolean returnInProgress;
    /**
     * The final dialog; while it is showing, showDelayedMessage only dismisses the loading
     * spinner.
     */
    private Dialog dialog;

    /**
     * The single checked reason box, or null; its tag holds the OrderFinishTypeBean that
     * submitReturnCar sends.
     */
    private CheckBox selectedReasonBox;

    /**
     * Argument keys written here must match the ones onCreate reads, or the fields stay null or
     * false.
     */
    public static ConfirmReturnCarFragment newInstance(String orderNo, String carNo, boolean isExceptionReturnCar, ArrayList<ReturnCarParkNoticeResp.OrderFinishTypeBean> orderFinishTypeList) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putString("carNo", carNo);
        bundle.putBoolean("isExceptionReturnCar", isExceptionReturnCar);
        bundle.putParcelableArrayList("orderFinishTypeInfoList", orderFinishTypeList);
        ConfirmReturnCarFragment fragment = new ConfirmReturnCarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderNo = getArguments().getString("orderNo");
            carNo = getArguments().getString("carNo");
            isExceptionReturnCar = getArguments().getBoolean("isExceptionReturnCar", false);
            orderFinishTypes = getArguments().getParcelableArrayList("orderFinishTypeInfoList");
        }
        // A host that does not implement FindCarView leaves listener null rather than failing.
        if (getActivity() instanceof FindCarView) {
            listener = (FindCarView) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fs_fragment_confirm_return_car, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters: activity must be set before initViews, because addReasonViews passes it
        // to dp2px, and bindViews must run first because the next two calls dereference the bound
        // fields.
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        bindViews();
        bindClickListeners();
        initViews();
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void bindViews() {
        picView1 = (PicView) rootView.findViewById(R.id.picView1);
        picView2 = (PicView) rootView.findViewById(R.id.picView2);
        picView3 = (PicView) rootView.findViewById(R.id.picView3);
        picView4 = (PicView) rootView.findViewById(R.id.picView4);
        reasonLayout = (LinearLayout) rootView.findViewById(R.id.ll_reason);
        reasonContainer = (ConstraintLayout) rootView.findViewById(R.id.cl_return_car_reason);
        reasonInput = (EditText) rootView.findViewById(R.id.et_reason);
        confirmButton = (Button) rootView.findViewById(R.id.tv_confirm_return_car);
    }

    private void bindClickListeners() {
        picView1.setOnClickListener(this);
        picView2.setOnClickListener(this);
        picView3.setOnClickListener(this);
        picView4.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        rootView.findViewById(R.id.titleBar).setOnClickListener(this);
    }

    private void initViews() {
        clearPhotos();
        addReasonViews(reasonContainer, orderFinishTypes);
    }

    /**
     * Resets every slot, so allPhotosReady stays false until four new uploads succeed.
     */
    public void clearPhotos() {
        picView1.setPic(null);
        picView2.setPic(null);
        picView3.setPic(null);
        picView4.setPic(null);
        photo1Bean = null;
        photo2Bean = null;
        photo3Bean = null;
        photo4Bean = null;
    }

    public boolean hasReturnReasons() {
        // True only for an exception return with at least one reason option; this gates both the
        // reason UI and the reason checks at submit.
        return isExceptionReturnCar && orderFinishTypes != null && orderFinishTypes.size() > 0;
    }

    private void addReasonViews(ConstraintLayout container, List<ReturnCarParkNoticeResp.OrderFinishTypeBean> reasonList) {
        // Clearing first means a repeat call rebuilds the grid instead of adding duplicate boxes.
        container.removeAllViews();
        if (!hasReturnReasons() || reasonList == null || reasonList.size() == 0)  {
            reasonLayout.setVisibility(View.GONE);
            return;
        }
        reasonLayout.setVisibility(View.VISIBLE);
        // Two columns fill the screen width less four 14dp paddings and one 8dp gap; for example,
        // 1080px at density 3 gives 1080-168=912, width (912-24)/2=444, and column 1 starts at
        // 468.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int paddingHoriz = 14;
        screenWidth -= DensityUtil.dp2px(activity, paddingHoriz) * 4;
        CheckBox checkBox = null;
        int horizontalGap = DensityUtil.dp2px(activity, 8);
        int verticalGap = DensityUtil.dp2px(activity, 14);
        int height = DensityUtil.dp2px(activity, 24);
        int width = (screenWidth - 1 * horizontalGap) / 2;
        ConstraintSet constraintSet = new ConstraintSet();
        for (int i = 0; i < reasonList.size(); i++) {
            ReturnCarParkNoticeResp.OrderFinishTypeBean reason = reasonList.get(i);
            // Boxes fill row by row, two per row; the top offset is row*(height+gap)+gap, so at
            // density 3 row 1 sits at 1*(72+42)+42=156px.
            int row = i / 2;
            int col = i % 2;
            int marginStart = col * (width + horizontalGap);
            checkBox = new CheckBox(activity);
            // A generated id is required because the ConstraintSet addresses each box by id.
            checkBox.setId(View.generateViewId());
            checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.ldy_selector_cb_check));
            checkBox.setPaddingRelative(DensityUtil.dp2px(activity, 8), 0, 0, 0);
            checkBox.setTextSize(13);
            checkBox.setText(reason.getName());
            checkBox.setTag(reason);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Unchecking the old box runs its listener at once, which nulls
                        // selectedReasonBox; the assignment on the next line then overwrites that,
                        // keeping exactly one selection.
                        if (selectedReasonBox != null && selectedReasonBox != buttonView) {
                            selectedReasonBox.setChecked(false);
                        }
                        selectedReasonBox = (CheckBox) buttonView;
                        ReturnCarParkNoticeResp.OrderFinishTypeBean reason = (ReturnCarParkNoticeResp.OrderFinishTypeBean) selectedReasonBox.getTag();
                        // Only the "other" option shows the free-text field; submitReturnCar then
                        // requires it to be filled.
                        if (reason.isOther()) {
                            reasonInput.setVisibility(View.VISIBLE);
                        } else {
                            reasonInput.setVisibility(View.GONE);
                        }
                    } else {
                        // Unchecking the current box leaves nothing selected, so submit will ask
                        // for a reason again.
                        selectedReasonBox = null;
                        reasonInput.setVisibility(View.GONE);
                        AppUtils2.hideKeyboard(activity, buttonView);
                    }
                }
            });
            constraintSet.constrainWidth(checkBox.getId(), width);
            constraintSet.constrainHeight(checkBox.getId(), height);
            constraintSet.connect(checkBox.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, marginStart);
            constraintSet.connect(checkBox.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, row * (height + verticalGap) + verticalGap);
            container.addView(checkBox);
        }
        constraintSet.applyTo(container);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.title_bar_back) {
            if (listener != null) {
                listener.dismissDialog();
            }

        } else if (vId == R.id.picView1) {
            takePhoto(REQUEST_PHOTO_1);
        } else if (vId == R.id.picView2) {
            takePhoto(REQUEST_PHOTO_2);
        } else if (vId == R.id.picView3) {
            takePhoto(REQUEST_PHOTO_3);
        } else if (vId == R.id.picView4) {
            takePhoto(REQUEST_PHOTO_4);
        } else if (vId == R.id.tv_confirm_return_car) {
            clickConfirmReturnCar(v);
            // The statistics event is sent on every confirm tap, even when clickConfirmReturnCar
            // returns early.
            Statistics.INSTANCE.fszlOrderEvent(getContext(),"rentmin_surereture");
        }
    }

    /**
     * Each tap makes a new target path. Any failure to start the camera is reported as a missing
     * permission.
     */
    // The bodies the aspects' around-closures run (ConfirmReturnCar*Closure)
    static void openCameraBody(ConfirmReturnCarFragment fragment, int photoRequestCode, org.aspectj.lang.JoinPoint joinPoint) {
        fragment.takePhoto(photoRequestCode);
    }

    static void onViewClickedBody(ConfirmReturnCarFragment fragment, View view, org.aspectj.lang.JoinPoint joinPoint) {
        fragment.onClick(view);
    }

    /**
     * Like the two bodies above, this forwards the fragment and view unchanged; the join point is
     * not used.
     */
    static void clickConfirmBody(ConfirmReturnCarFragment fragment, View view, org.aspectj.lang.JoinPoint joinPoint) {
        fragment.clickConfirmReturnCar(view);
    }

    @Permission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    private void takePhoto(int photoRequestCode) {
        try {
            // A new path is fetched on each tap and kept in photoFilePath for onActivityResult to
            // find the captured file.
            photoFilePath = AppUtils2.getReturnCarImagePath();
            File photoFile = new File(photoFilePath);
            Intent intent = MiscUtils.createImageCaptureIntent(getContext(), photoFile);
            startActivityForResult(intent, photoRequestCode);
        } catch (Exception e) {
            ToastHelper.showToast(getContext(), "请在设置中打开相机和读写权限！");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Cancelled captures and other request codes are ignored, so the slot keeps its
            // earlier photo.
            if (requestCode == REQUEST_PHOTO_1 || requestCode == REQUEST_PHOTO_2 || requestCode == REQUEST_PHOTO_3 || requestCode == REQUEST_PHOTO_4) {
                if (!TextUtils.isEmpty(photoFilePath)) {
                    // The spinner shown here is dismissed by the upload callbacks or by the
                    // missing-file branch below.
                    LoadingDialog.showLoadingCancelable(getContext(), false);
                    // Source and target are the same path, so the capture is compressed in place
                    // before upload.
                    ImageCompressor.execute(new CompressTask(photoFilePath, photoFilePath, new CompressCallbackAdapter() {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            final File file = new File(photoFilePath);
                            if (file.exists()) {
                                String delReadKeys = null;
                                // Each case passes that slot's previous readKey, or null if the
                                // slot is empty, and uploadPhoto sends it as delReadKeys.
                                switch (requestCode) {
                                    case REQUEST_PHOTO_1:
                                        if ((photo1Bean != null)) {
                                            delReadKeys = photo1Bean.getReadKey();
                                        }
                                        uploadPhoto(requestCode, file, delReadKeys);
                                        break;
                                    case REQUEST_PHOTO_2:
                                        if ((photo2Bean != null)) {
                                            delReadKeys = photo2Bean.getReadKey();
                                        }
                                        uploadPhoto(requestCode, file, delReadKeys);
                                        break;
                                    case REQUEST_PHOTO_3:
                                        if ((photo3Bean != null)) {
                                            delReadKeys = photo3Bean.getReadKey();
                                        }
                                        uploadPhoto(requestCode, file, delReadKeys);
                                        break;
                                    case REQUEST_PHOTO_4:
                                        if ((photo4Bean != null)) {
                                            delReadKeys = photo4Bean.getReadKey();
                                        }
                                        uploadPhoto(requestCode, file, delReadKeys);
                                        break;
                                }
                            } else {
                                LogUtils2.logError("未选中需要上传的文件");
                                LoadingDialog.dismissLoading();
                            }
                        }
                    }));

                }
            }
        }
    }

    private void uploadPhoto(int requestCode, File savedFile, String readkeys) {
        Map<String, RequestBody> paramsFile = new HashMap<>();
        // 表单方式上传文件
        RequestBody photoBody = RequestBody.create(MediaType.parse("image/*"), savedFile);
        // The key carries a closing quote and a filename so that, when it is placed inside the
        // part's name header, the part also names the file.
        paramsFile.put("_file1" + "\"; filename=" + "\"" + savedFile.getName(), photoBody);
        paramsFile.put("internet", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "1"));
        paramsFile.put("userType", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "PO"));
        ServiceGateway service = ActivityRouter.getService();
        if (service != null) {
            // delReadKeys is sent only with a non-empty key and an available ServiceGateway, as
            // the key plus "&" plus the gateway's getMd5 of that key, e.g. "k1&" followed by the
            // digest of "k1".
            if (!TextUtils.isEmpty(readkeys)) {
                String md5 = service.getMd5(readkeys);
                String delReadKeyPath = readkeys + "&" + md5;
                paramsFile.put("delReadKeys", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), delReadKeyPath));
            }
        }
        MiscUtils.getApiService().uploadFiles(activity, paramsFile, null, new LoggingResultCallback<ReturnCarPicBean>() {
            @Override
            public void onSuccess(ReturnCarPicBean response) {
                super.onSuccess(response);
                // requestCode picks which slot bean and which PicView receive the response; the
                // stored bean is what allPhotosReady and submitReturnCar read later.
                if (requestCode == REQUEST_PHOTO_1) {
                    photo1Bean = response;
                    picView1.setPic(response.getUrl());
                } else if (requestCode == REQUEST_PHOTO_2) {
                    photo2Bean = response;
                    picView2.setPic(response.getUrl());
                } else if (requestCode == REQUEST_PHOTO_3) {
                    photo3Bean = response;
                    picView3.setPic(response.getUrl());
                } else if (requestCode == REQUEST_PHOTO_4) {
                    photo4Bean = response;
                    picView4.setPic(response.getUrl());
                }
                ToastHelper.showToast(getContext(), "上传图片成功");
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LoadingDialog.dismissLoading();
                ToastHelper.showLongToast(getContext(), errorMsg);
            }
        });
    }

    @SingleClick
    @Permission(permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    private void clickConfirmReturnCar(View view) {
        // Without a host listener, or while it reports not ready, the tap is dropped silently.
        if (listener == null) {
            return;
        }
        if (!listener.isReady()) {
            return;
        }
        MyLocation location = listener.getLocation();
        // With no fix at all, AppUtils2.getLocationState is called and the user must tap again.
        if (location == null) {
            AppUtils2.getLocationState(getContext());
            return;
        }
        // Rebuilding from lon and lat gives a new object, so queryCarStatus can overwrite its
        // coordinates without touching the listener's location.
        location = new MyLocation.Builder(location.getLon(), location.getLat()).build();
        // Any non-positive latitude or longitude, including 0,0, counts as invalid and triggers
        // the AppUtils2.loadLastLocation fallback.
        if (location.getLat() <= 0 || location.getLon() <= 0) {
            MyLocation location2 = AppUtils2.loadLastLocation(activity);
            if (location2 != null) {
                location = location2;
            }
        }
        if (location.getLat() <= 0 || location.getLon() <= 0) {
            AppUtils2.reportDeviceInfo(getContext());
            //定位无效时，先请求开启定位服务，再改用车辆位置
            if (AppUtils2.isAndroid8()) {
                try {
                    boolean isRequestingEnableLocationService = LocationServiceUtils.showEnableDialogIfDisabled(activity);
                    if (isRequestingEnableLocationService) {
                        return;
                    }
                } catch (Exception e) {

                }
                queryCarStatus(location);
                return;
            }
            // On the other path the location is refreshed and the flow ends here, so the user has
            // to confirm again.
            AppUtils2.refreshLocation(getContext());
        } else {
        	// A valid location goes straight to the park check, which also leads to submission.
        	checkParkNotice(location);
        	return;
        }
    }

    private void queryCarStatus(MyLocation location) {
    	// On success the spinner stays up, because checkParkNotice continues the same chain; only
    	// failure dismisses it.
    	LoadingDialog.showLoadingCancelable(activity, false);
    	QueryCarStatusByCarNoReq queryCarStatusByCarNoReq = new QueryCarStatusByCarNoReq();
    	queryCarStatusByCarNoReq.setOrderNo(orderNo);
    	MiscUtils.getApiService().queryCarStatusByCarNo(activity, queryCarStatusByCarNoReq, null, new LoggingResultCallback<QueryCarStatusByCarNoResp>() {
            @Override
            public void onSuccess(QueryCarStatusByCarNoResp response) {
                super.onSuccess(response);
                // The server's car coordinates replace the invalid device position in the copied
                // location.
                location.setLat(response.getLatitude());
                location.setLon(response.getLongitude());
                checkParkNotice(location);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LoadingDialog.dismissLoading();
                ToastHelper.showToast(activity, errorMsg);
            }
        });
    }

    /**
     * Returns true only when all four slots hold a bean with a non-empty URL.
     */
    private boolean allPhotosReady() {
        if (photo1Bean == null || TextUtils.isEmpty(photo1Bean.getUrl())) {
            return false;
        }
        if (photo2Bean == null || TextUtils.isEmpty(photo2Bean.getUrl())) {
            return false;
        }
        if (photo3Bean == null || TextUtils.isEmpty(photo3Bean.getUrl())) {
            return false;
        }
        if (photo4Bean == null || TextUtils.isEmpty(photo4Bean.getUrl())) {
            return false;
        }
        return true;
    }

    private void checkParkNotice(MyLocation location) {
        // This spinner stays up until a notice branch finishes: a failure dialog, the final
        // dialog, or the end of submitReturnCar.
        LoadingDialog.showLoadingCancelable(activity, false);
        ReturnCarParkNoticeReq req = new ReturnCarParkNoticeReq();
        req.setLat(location.getLat());
        req.setLon(location.getLon());
        req.setOrderNo(orderNo);
        MiscUtils.getApiService().returnCarParkNotice(activity, req, null, new LoggingResultCallback<ReturnCarParkNoticeResp>() {
            @Override
            public void onSuccess(ReturnCarParkNoticeResp response) {
                super.onSuccess(response);
                // Notice code 111111 goes to the final dialog with the server's message, 111109
                // shows a failure dialog and stops, and any other code proceeds to submission.
                if (TextUtils.equals("111111", response.getNoticeCode())) {
                    showDelayedMessage(response.getNoticeMessage());
                } else if (TextUtils.equals("111109", response.getNoticeCode())) {
                    LoadingDialog.dismissLoading();
                    DialogUtils.showPositiveDialog(getContext(), "还车失败", response.getNoticeMessage(), "我知道了", null);

                } else {
                    submitReturnCar(location);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LoadingDialog.dismissLoading();
                DialogUtils.showCancelableWarningDialog(getContext(), errorMsg, "我知道了", null);
            }
        });
    }

    private void submitReturnCar(MyLocation location) {
        // The photo and reason checks run only after the park check has succeeded, so a missing
        // photo is reported after that round trip.
        if (!allPhotosReady()) {
            LoadingDialog.dismissLoading();
            ToastHelper.showToast(getContext(), "请先拍照！");
            return;
        }

        ReturnCarParkNoticeResp.OrderFinishTypeBean orderFinishTypeBean = null;
        if (hasReturnReasons()) {
            if (selectedReasonBox == null || selectedReasonBox.getTag() == null) {
                ToastHelper.showToast(activity, "请先选择还车原因");
                LoadingDialog.dismissLoading();
                return;
            }
            orderFinishTypeBean = (ReturnCarParkNoticeResp.OrderFinishTypeBean) selectedReasonBox.getTag();
            // For the "other" option the typed text is trimmed and written into the bean's name,
            // which is then sent as the reason text.
            if (orderFinishTypeBean.isOther()) {
                String reason = reasonInput.getText().toString().trim();
                if (TextUtils.isEmpty(reason)) {
                    ToastHelper.showToast(activity, "请先填写还车原因");
                    LoadingDialog.dismissLoading();
                    return;
                }
                orderFinishTypeBean.setName(reason);
            }
        }

        LoadingDialog.showLoadingCancelable(getContext(), false);
        OrderReturnCarReq req = new OrderReturnCarReq();
        // Four photos are always sent, matching the fixed quantity "4" set below.
        req.setBusinessType("1");
        req.setOrderNo(orderNo);
        req.setCarPicUrl1(photo1Bean.getUrl());
        req.setCarPicUrl2(photo2Bean.getUrl());
        req.setCarPicUrl3(photo3Bean.getUrl());
        req.setCarPicUrl4(photo4Bean.getUrl());
        req.setCarPicQuantity("4");
        req.setLat(location.getLat());
        req.setLon(location.getLon());
        // A chosen reason always sends its code; the free-text reason is added only for the
        // "other" option.
        if (hasReturnReasons() && orderFinishTypeBean != null) {
            if (orderFinishTypeBean.isOther()) {
                req.setReturnCarReason(orderFinishTypeBean.getName());
            }
            req.setReturnCarReasonCode(orderFinishTypeBean.getCode());
        }
        MiscUtils.getApiService().orderReturnCar(activity, req, null, new LoggingResultCallback<OrderReturnCarResp>() {
            @Override
            public void onSuccess(OrderReturnCarResp response) {
                super.onSuccess(response);
                // Success does not navigate directly; it goes through showDelayedMessage, which
                // schedules the final dialog.
                showDelayedMessage("还车成功");

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LoadingDialog.dismissLoading();
                DialogUtils.showCancelableWarningDialog(getContext(), errorMsg, "我知道了", null);
            }
        });
    }

    private void showDelayedMessage(String message) {
        // Does nothing once the activity is no longer alive, so no dialog is shown on a finished
        // screen.
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            LoadingDialog.dismissLoading();
            return;
        }
        // Guards against a second caller, such as handleOrderStatus arriving alongside the submit
        // response, scheduling another dialog.
        if (returnInProgress) {
            return;
        }
        returnInProgress = true;
        ((BaseActivity) activity).removeAllNetRequest();
        if (handler != null) {
            // The dialog appears 2000 ms later; handler is created at construction, so this branch
            // is the one normally taken.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showReturnDialog(message);
                }
            }, 2 * 1000);
        } else {
            showReturnDialog(message);
        }
    }

    private void showReturnDialog(String s) {
        // The spinner kept up through the whole confirm chain is dismissed only here, when the
        // dialog replaces it.
        LoadingDialog.dismissLoading();
        dialog = DialogUtils.showNonCancelableWarningDialog(getContext(), s, "我知道了", new CustomAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(CustomAlertDialog dialog, View view) {
                Statistics.INSTANCE.fsRedPacketEvent(activity,"FS_RED_PACKET_1_ORDER");
                // The button clears the BLE cache and the saved current order, posts
                // UseCarEvent(901) and LabelHolder on the EventBus, then opens PreSettleActivity
                // with this orderNo and finishes the host.
                AppUtils2.clearBleCache(activity);
                BleOrderHelper.saveCurrentOrder((Context) activity, (BleControlBean) null);
                EventBus.getDefault().post(new UseCarEvent(901));
                EventBus.getDefault().post(new LabelHolder());
                Intent intent = new Intent(activity, PreSettleActivity.class);
                intent.putExtra("orderNo", orderNo);
                startActivity(intent);
                activity.finish();

            }
        });
    }

    public void handleOrderStatus(String orderStatus) {
        if (!AppUtils2.isActivityAlive(activity)) {
            return;
        }
        // Status S05 reuses the delayed final dialog with a fixed message; any other status
        // dismisses the spinner and closes the host activity.
        if (TextUtils.equals(orderStatus, "S05")) {
            showDelayedMessage("订单已完成");
        } else {
        	LoadingDialog.dismissLoading();
			activity.finish();
        }
    }
}

/*
 * Runs the return step of a time-share rental order. The user photographs the car in four slots,
 * and each photo is compressed in place and uploaded; the returned read key and URL are kept per
 * slot. A confirm tap goes through a location-permission aspect and a single-click aspect, then
 * resolves coordinates, asks the server for a parking notice, and, unless the notice code stops
 * it, submits the return with all four URLs. Success, and some notices, end in a delayed
 * non-cancelable dialog whose button clears BLE order state, posts events, opens PreSettleActivity
 * and finishes the host. initView must run before initData and initListener, because both use the
 * views it finds.
 */
package com.zendalia.qhzc.ui.appointfs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.com.gallelia.fszl.activity.PreSettleActivity;
import cn.com.gallelia.fszl.bean.BleControlBean;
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
import com.zendalia.aspect.apt.SingleClickAspect;
import com.zendalia.aspect.apt.SysPermissionAspect;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseFragment;
import com.zendalia.qhzc.bean.UpLoadModel;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.mylibrary.imageutil.CompressCallbackAdapter;
import qhzc.zendalia.com.mylibrary.imageutil.CompressTask;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;
import qhzc.zendalia.com.model.OrderReturnCarReq;
import qhzc.zendalia.com.model.OrderReturnCarResp;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoReq;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoResp;
import qhzc.zendalia.com.model.ReturnCarParkNoticeReq;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;
import qhzc.zendalia.com.model.ReturnCarPicBean;
import net.LoggingResultCallback;
import app.util.DialogUtils;
import app.util.LoadingDialog;
import app.util.LocationServiceUtils;
import app.util.MiscUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Subscription;

/**分时租赁  确认还车
 * */
public class FSBookConfirmReturnCarFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Each request code names one photo slot. onActivityResult and the upload handler both switch
     * on it, so the four values must stay distinct.
     */
    public static final int REQUEST_CODE_PIC1 = 1011;
    public static final int REQUEST_CODE_PIC2 = 1012;
    public static final int REQUEST_CODE_PIC3 = 1013;
    public static final int REQUEST_CODE_PIC4 = 1014;

    private View rootView;
    private Activity activity;
    /**
     * Each PicView shows the uploaded image of its slot. resetPics and a successful upload are
     * what set it.
     */
    private PicView pic1View,pic2View,pic3View,pic4View;
    /**
     * The bean of a slot holds the server read key and URL of its upload. Null means the slot has
     * no upload yet, which makes allPicsUploaded false.
     */
    private ReturnCarPicBean pic1Bean,pic2Bean,pic3Bean,pic4Bean;
    /**
     * One path is shared by all slots. openCamera overwrites it before every capture, and the
     * result handler reads it, so only the latest capture is compressed and uploaded.
     */
    private String photoPath;
    private String orderNo;
    private String carNo;
    /**
     * This is the host activity if it implements the interface, otherwise null. While it is null,
     * back does nothing and proceedReturnCar returns at once.
     */
    private OnFSBookUseCarListener listener;
    private Button confirmButton;

    /**
     * These are built once in the static initializer and describe takePhoto and
     * clickConfirmReturnCar to the AspectJ runtime for every join point made later.
     */
    private static JoinPoint.StaticPart takePhotoStaticPart;
    private static JoinPoint.StaticPart clickConfirmReturnCarStaticPart;

    /**
     * These are filled lazily by reflection on the first call of each annotated method and reused
     * after that.
     */
    private static Annotation takePhotoPermission;
    private static Annotation clickConfirmReturnCarPermission;
    private static Annotation clickConfirmReturnCarSingleClick;

    static {
        initJoinPointStatics();
    }
    private static void initJoinPointStatics() {
        Factory factory = new Factory("FSBookConfirmReturnCarFragment.java", FSBookConfirmReturnCarFragment.class);
        takePhotoStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "takePhoto", "com.zendalia.qhzc.ui.appointfs.FSBookConfirmReturnCarFragment", "int", "requestCode", "", "void"), 211);
        clickConfirmReturnCarStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "clickConfirmReturnCar", "com.zendalia.qhzc.ui.appointfs.FSBookConfirmReturnCarFragment", "android.view.View", "v", "", "void"), 331);
    }

    /**
     * The order and car numbers go into the arguments Bundle, so onCreate can read them back even
     * when the fragment is recreated.
     */
    public static FSBookConfirmReturnCarFragment newInstance(String orderNo, String carNo) {
        Bundle args = new Bundle();
        args.putString("orderNo",orderNo);
        args.putString("carNo",carNo);
        FSBookConfirmReturnCarFragment fragment = new FSBookConfirmReturnCarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, orderNo and carNo stay null, and every later request then carries a
        // null order number.
        if(getArguments() != null){
            Bundle args = getArguments();
            orderNo = args.getString("orderNo");
            carNo = args.getString("carNo");
        }
        // The listener is looked up once, at creation. A host that does not implement the
        // interface leaves it null.
        if(getActivity() instanceof OnFSBookUseCarListener){
            listener = (OnFSBookUseCarListener) getActivity();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view itself and the container
        // adds it.
        rootView = inflater.inflate(R.layout.fragment_appoint_fs_returncar_check,container,false);
        return rootView;
    }

    @Override
    protected void initView() {
        pic1View = rootView.findViewById(R.id.picView1);
        pic2View = rootView.findViewById(R.id.picView2);
        pic3View = rootView.findViewById(R.id.picView3);
        pic4View = rootView.findViewById(R.id.picView4);
        // onClick recognises the confirm tap by this id, tv_confirm_return_car.
        confirmButton = rootView.findViewById(R.id.tv_confirm_return_car);

    }

    @Override
    protected void initData() {
        // Starting each view with all four slots cleared means a recreated view must take new
        // photos before submitting.
        resetPics();
    }

    @Override
    protected void initListener() {
        pic1View.setOnClickListener(this);
        pic2View.setOnClickListener(this);
        pic3View.setOnClickListener(this);
        pic4View.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        rootView.findViewById(R.id.titleBar).setOnClickListener(this);
    }

    /**
     * Left empty; clicks are dispatched in onClick.
     */
    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The host activity is kept for the network calls, toasts, dialogs and finish. It stays
        // null until this runs.
        activity = getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Removing the queued runnable keeps the delayed result dialog from appearing after the
        // view is gone. Resetting dialogPending lets a new view schedule one again.
        handler.removeCallbacksAndMessages(null);
        dialogPending = false;
        super.onDestroyView();
    }

    /**
     * Clears both the images and the beans. As a result allPicsUploaded turns false, and the next
     * upload of any slot sends no delReadKeys.
     */
    public void resetPics() {
        pic1View.setPic(null);
        pic2View.setPic(null);
        pic3View.setPic(null);
        pic4View.setPic(null);

        pic1Bean = pic2Bean = pic3Bean = pic4Bean = null;
    }

    @Override
    public void onClick(View v) {
        // Each picture view maps to its own request code, so the camera result can later be routed
        // back to the slot that was tapped.
        switch (v.getId()) {
            case R.id.title_bar_back:
                if (listener != null) listener.backToControl();
                break;
            case R.id.picView1:
                takePhoto(REQUEST_CODE_PIC1);
                break;
            case R.id.picView2:
                takePhoto(REQUEST_CODE_PIC2);
                break;
            case R.id.picView3:
                takePhoto(REQUEST_CODE_PIC3);
                break;
            case R.id.picView4:
                takePhoto(REQUEST_CODE_PIC4);
                break;
            case R.id.tv_confirm_return_car:
                clickConfirmReturnCar(v);
                // This event is recorded after every confirm tap, whatever the permission and
                // single-click checks inside clickConfirmReturnCar decided.
                Statistics.INSTANCE.fszlOrderEvent(getContext(), "rentmin_surereture");
                break;
        }
    }

    /**
     * SysPermissionAspect receives this list of storage and camera permissions together with the
     * join point.
     */
    @Permission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    private void takePhoto(int requestCode) {
        try {
            // The join point carries this fragment as both this and target, and the request code
            // boxed as its only argument.
            JoinPoint joinPoint = Factory.makeJP(takePhotoStaticPart, this, this, Conversions.intObject(requestCode));
            ConfirmReturnCarIntClosure confirmReturnCarIntClosure = new ConfirmReturnCarIntClosure(new Object[]{this, Conversions.intObject(requestCode), joinPoint });
            ProceedingJoinPoint proceedingJoinPoint = confirmReturnCarIntClosure.linkClosureAndJoinPoint(69648);
            Annotation annotation = takePhotoPermission;
            if (annotation == null) {
                // The annotation is found by method name and parameter type, then cached in
                // takePhotoPermission. Renaming takePhoto or changing its parameter makes this throw
                // NoSuchMethodException, which is rethrown below.
                annotation = FSBookConfirmReturnCarFragment.class.getDeclaredMethod("takePhoto", Integer.TYPE).getAnnotation(Permission.class);
                takePhotoPermission = annotation;
            }
            // Whether and when the capture starts is left to SysPermissionAspect, using the
            // annotation read above.
            SysPermissionAspect.aspectOf().aroundPermission(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // rethrow lets any checked Throwable from the aspect leave this method without a
            // throws clause.
            throw rethrow(throwable);
        }
    }

    /**
     * Takes the same three values the closure array holds. photoPath is stored before the capture
     * intent starts, so onActivityResult knows which file to compress. The request code is passed
     * through unchanged so the result maps back to its slot.
     */
    static final void openCamera(FSBookConfirmReturnCarFragment fragment, int requestCode, JoinPoint joinPoint) {
        try {
            fragment.photoPath = AppUtils2.getReturnCarImagePath();
            File file = new File(fragment.photoPath);
            fragment.startActivityForResult(MiscUtils.createImageCaptureIntent(fragment.getContext(), file), requestCode);
        } catch (Exception e) {
            // Any failure while building the path or intent or starting the activity only shows a
            // toast asking the user to enable camera and read/write permissions in settings;
            // photoPath keeps its new value.
            ToastHelper.showToast(fragment.getContext(),"请在设置中打开相机和读写权限！");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures are ignored, and the slot keeps its previous picture.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case REQUEST_CODE_PIC1:
                case REQUEST_CODE_PIC2:
                case REQUEST_CODE_PIC3:
                case REQUEST_CODE_PIC4:
                    // With no path nothing happens, and no loading dialog is shown.
                    if(!TextUtils.isEmpty(photoPath)){
                        // The non-cancelable loading dialog stays up until the upload callbacks,
                        // or the missing-file branch below, dismiss it.
                        LoadingDialog.showLoadingCancelable(getContext(),false);
                        // Source and destination are the same path, so compression replaces the
                        // captured file and the upload sends the compressed version.
                        ImageCompressor.execute(new CompressTask(photoPath, photoPath, new CompressCallbackAdapter(){
                            @Override
                            public void onComplete() {
                                super.onComplete();
                                File file = new File(photoPath);
                                // The previous read key of the slot is passed on, or null for a
                                // first photo; uploadPhoto sends it as delReadKeys. photoPath is
                                // read again here, so it must not have changed since the capture.
                                if(file.exists()) {
                                    switch (requestCode) {
                                        case REQUEST_CODE_PIC1:
                                            uploadPhoto(requestCode,file,pic1Bean != null?pic1Bean.getReadKey():null);
                                            break;
                                        case REQUEST_CODE_PIC2:
                                            uploadPhoto(requestCode,file,pic2Bean != null?pic2Bean.getReadKey():null);
                                            break;
                                        case REQUEST_CODE_PIC3:
                                            uploadPhoto(requestCode,file,pic3Bean != null?pic3Bean.getReadKey():null);
                                            break;
                                        case REQUEST_CODE_PIC4:
                                            uploadPhoto(requestCode,file,pic4Bean != null?pic4Bean.getReadKey():null);
                                            break;
                                    }
                                }else {
                                    // The file vanished after compression. An error is logged
                                    // saying no file was selected for upload, and the loading
                                    // dialog is closed with no toast.
                                    LogUtils2.logError("未选中需要上传的文件");
                                    LoadingDialog.dismissLoading();
                                }
                            }
                        }));
                    }
                    break;

            }
        }
    }

    /**
     * Builds a multipart map with the image, two fixed text parts and an optional delReadKeys
     * part, then uploads it. The result lands in the slot picked by requestCode.
     */
    private void uploadPhoto(int requestCode, File file, String lastReadKeys) {
        Map<String, RequestBody> map = new HashMap<>();
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        // The key carries quotes, so when placed in a form-data name="..." header it yields part
        // name _file1 plus a filename. For example, photo.jpg gives name="_file1";
        // filename="photo.jpg", and the response is read back under _file1.
        map.put("_file1\"; filename=\"" + file.getName(), body);

        RequestBody applyId = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "1");
        map.put("internet", applyId);

        RequestBody identify = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "PO");
        map.put("userType", identify);

        ServiceGateway service = ActivityRouter.getService();
        // delReadKeys is sent only when the service gateway exists and the slot had a key. Its
        // value is the key, "&", and getMd5 of the key; for example, key abc becomes abc& followed
        // by getMd5("abc").
        if(service != null && !TextUtils.isEmpty(lastReadKeys)){
            lastReadKeys = lastReadKeys + "&" + service.getMd5(lastReadKeys);
            RequestBody delReadKeys = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), lastReadKeys);
            map.put("delReadKeys",delReadKeys);
        }
        Network.getUploadApi().uploadFile(map)
                .compose(new ResponseTransformer(activity, 0x6F).transformer())
                .subscribe(new ProgressSubscriber<UpLoadModel.ModelBean>(activity, false) {
                    @Override
                    public void _onNext(UpLoadModel.ModelBean bean) {
                        handleUpload(bean);
                    }

                    @Override
                    public void _onError(String status, String e) {
                        // On error the loading dialog closes and the server message is toasted.
                        // The slot keeps its previous bean and image.
                        LoadingDialog.dismissLoading();
                        ToastUtils.toast(activity, e);
                    }

                    // A slot is updated only when the response holds both a non-empty readKey and
                    // a non-empty internetUrl. The three failure toasts differ only in their final
                    // punctuation, which tells empty fields, a missing _file1 block and an
                    // exception apart.
                    public void handleUpload(UpLoadModel.ModelBean bean) {
                        try {
                            LoadingDialog.dismissLoading();
                            if (bean != null && bean.upLoadRets != null && bean.upLoadRets._file1 != null) {
                                String readKey = bean.upLoadRets._file1.readKey;
                                String internetUrl = bean.upLoadRets._file1.internetUrl;
                                if (!TextUtils.isEmpty(readKey) && !TextUtils.isEmpty(internetUrl)) {
                                    ReturnCarPicBean returnCarPicBean = new ReturnCarPicBean();
                                    returnCarPicBean.setReadKey(readKey);
                                    returnCarPicBean.setUrl(internetUrl);
                                    // The order number is stamped into each bean; the return
                                    // request sends only the URLs.
                                    returnCarPicBean.setOrderNo(orderNo);

                                    // requestCode is the parameter captured from uploadPhoto, so a
                                    // reply always fills the slot that started it, even if another
                                    // capture began meanwhile.
                                    if (requestCode == REQUEST_CODE_PIC1) {
                                        pic1Bean = returnCarPicBean;
                                        pic1View.setPic(pic1Bean.getUrl());

                                    } else if (requestCode == REQUEST_CODE_PIC2) {
                                        pic2Bean = returnCarPicBean;
                                        pic2View.setPic(pic2Bean.getUrl());

                                    } else if (requestCode == REQUEST_CODE_PIC3) {
                                        pic3Bean = returnCarPicBean;
                                        pic3View.setPic(pic3Bean.getUrl());

                                    } else if (requestCode == REQUEST_CODE_PIC4) {
                                        pic4Bean = returnCarPicBean;
                                        pic4View.setPic(pic4Bean.getUrl());
                                    }

                                    ToastHelper.showToast(activity, "上传图片成功");
                                } else ToastUtils.toast(activity, "上传图片失败，请重试.");
                            } else ToastUtils.toast(activity, "上传图片失败，请重试。");
                        } catch (Exception e) {
                            ToastUtils.toast(activity, "上传图片失败，请重试！");
                        }
                    }
                });
    }

    /**
     * The confirm path needs coarse and fine location permission and is also wrapped by the
     * single-click aspect. Both annotations are read back from this method by reflection.
     */
    @Permission(permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    @SingleClick
    private void clickConfirmReturnCar(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickConfirmReturnCarStaticPart, this, this, v);
            ConfirmReturnCarViewClickClosure confirmReturnCarViewClickClosure = new ConfirmReturnCarViewClickClosure(new Object[]{this, v, joinPoint });
            ProceedingJoinPoint proceedingJoinPoint = confirmReturnCarViewClickClosure.linkClosureAndJoinPoint(69648);
            Annotation annotation = clickConfirmReturnCarPermission;
            if (annotation == null) {
                annotation = FSBookConfirmReturnCarFragment.class.getDeclaredMethod("clickConfirmReturnCar", View.class).getAnnotation(Permission.class);
                clickConfirmReturnCarPermission = annotation;
            }
            // The permission aspect gets this join point; the single-click check is built
            // separately in singleClickConfirm.
            SysPermissionAspect.aspectOf().aroundPermission(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Resolves a coordinate in this order: the host location, then the last saved location, then,
     * on Android 8, the car's reported position through queryCarStatus. A positive latitude and
     * longitude go straight to the parking-notice request.
     */
    static final void proceedReturnCar(FSBookConfirmReturnCarFragment fragment, View v, JoinPoint joinPoint) {
        // Nothing happens without a host listener or when isDoorActionAllowed returns false.
        if(fragment.listener == null) return;
        if(!fragment.listener.isDoorActionAllowed()) return;
        MyLocation myLocation = fragment.listener.getMyLocation();
        // With no location at all, a refresh is requested and the tap ends; the user has to
        // confirm again.
        if(myLocation == null) {
            AppUtils2.refreshLocation(fragment.getContext());
            return;
        }
        // Rebuilding from longitude and latitude makes a separate object, so queryCarStatus writes
        // its coordinates into this copy and not into the host's location.
        myLocation = new MyLocation.Builder(myLocation.getLon(),myLocation.getLat()).build();
        // A latitude or longitude of zero or below counts as no fix; for example, 0,0 falls back
        // to the last saved location when one exists.
        if(myLocation.getLat() <= 0 || myLocation.getLon() <= 0) {
            MyLocation lastLoadLocation = AppUtils2.loadLastLocation(fragment.activity);
            if(lastLoadLocation != null)
                myLocation = lastLoadLocation;
        }
        if(myLocation.getLat() <= 0 || myLocation.getLon() <= 0) {
            AppUtils2.reportDeviceInfo(fragment.getContext());

            if(AppUtils2.isAndroid8()) {
                try{
                    // If the location-service dialog is shown, the tap ends there. An exception
                    // from the check is swallowed, and flow falls through to the car status query.
                    boolean showDialog = LocationServiceUtils.showEnableDialogIfDisabled(fragment.activity);
                    if(showDialog) return;
                }catch (Exception e) {}
                // The location passed here is still invalid; queryCarStatus overwrites it with the
                // car's coordinates before the notice request.
                fragment.queryCarStatus(myLocation);
            }else {
                // On other versions only getLocationState is called, and no return request is sent
                // for this tap.
                AppUtils2.getLocationState(fragment.getContext());
            }
        }else {
            fragment.requestParkNotice(myLocation);
        }
    }

    /**
     * Same pattern as clickConfirmReturnCar, but it reads the SingleClick annotation, caches it in
     * its own field and hands the join point to SingleClickAspect.
     */
    static final void singleClickConfirm(FSBookConfirmReturnCarFragment fragment, View v, JoinPoint joinPoint) {
        try {
            ConfirmReturnCarViewClosure confirmReturnCarViewClosure = new ConfirmReturnCarViewClosure(new Object[]{fragment, v, joinPoint });
            ProceedingJoinPoint proceedingJoinPoint = confirmReturnCarViewClosure.linkClosureAndJoinPoint(69648);
            Annotation annotation = clickConfirmReturnCarSingleClick;
            if (annotation == null) {
                annotation = FSBookConfirmReturnCarFragment.class.getDeclaredMethod("clickConfirmReturnCar", View.class).getAnnotation(SingleClick.class);
                clickConfirmReturnCarSingleClick = annotation;
            }
            SingleClickAspect.aspectOf().aroundSingleClick(proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Asks for the car's status by order number. On success it copies the car's latitude and
     * longitude into the given location and continues to requestParkNotice, leaving the loading
     * dialog up for that step.
     */
    private void queryCarStatus(final MyLocation location) {
        LoadingDialog.showLoadingCancelable(activity,false);

        QueryCarStatusByCarNoReq req = new QueryCarStatusByCarNoReq();
        req.setOrderNo(orderNo);
        MiscUtils.getApiService().queryCarStatusByCarNo(activity,req,null,new LoggingResultCallback<QueryCarStatusByCarNoResp>() {
            @Override
            public void onSuccess(QueryCarStatusByCarNoResp res) {
                handleCarStatus(res);
            }

            public void handleCarStatus(QueryCarStatusByCarNoResp res) {
                super.onSuccess(res);
                location.setLat(res.getLatitude());
                location.setLon(res.getLongitude());
                requestParkNotice(location);
            }

            @Override
            public void onFailure(String errorCode, String errMsg) {
                super.onFailure(errorCode, errMsg);
                LoadingDialog.dismissLoading();
                // On failure the loading closes and the error text is toasted; no return is
                // attempted.
                ToastHelper.showToast(activity,errMsg);
            }
        });
    }

    /**
     * True only when all four beans exist with a non-empty URL. One missing slot, as after
     * resetPics, blocks submitReturnCar.
     */
    private boolean allPicsUploaded() {
        return (pic1Bean != null && !TextUtils.isEmpty(pic1Bean.getUrl())) &&
                (pic2Bean != null && !TextUtils.isEmpty(pic2Bean.getUrl())) &&
                (pic3Bean != null && !TextUtils.isEmpty(pic3Bean.getUrl())) &&
                (pic4Bean != null && !TextUtils.isEmpty(pic4Bean.getUrl()));
    }

    //1、还车公告查询
    private void requestParkNotice(final MyLocation location) {
        // The subscription is stored so showMessage can cancel the request once a result dialog is
        // scheduled.
        LoadingDialog.showLoadingCancelable(activity,false);

        ReturnCarParkNoticeReq req = new ReturnCarParkNoticeReq();
        req.setLat(location.getLat());
        req.setLon(location.getLon());
        req.setOrderNo(orderNo);
        returnCarParkSubscription = MiscUtils.getApiService().returnCarParkNotice(activity, req, null, new LoggingResultCallback<ReturnCarParkNoticeResp>() {
            @Override
            public void onSuccess(ReturnCarParkNoticeResp res) {
                handleParkNotice(res);
            }

            public void handleParkNotice(ReturnCarParkNoticeResp res) {
                super.onSuccess(res);
                // Notice code 111111 shows the notice text through showMessage, which ends in the
                // same settlement dialog as a successful return. Code 111109 shows a return-failed
                // dialog and stops. Any other code goes on to submitReturnCar.
                if(TextUtils.equals("111111",res.getNoticeCode())) {
                    showMessage(res.getNoticeMessage());
                }else if(TextUtils.equals("111109",res.getNoticeCode())) {
                    LoadingDialog.dismissLoading();
                    DialogUtils.showPositiveDialog(getContext(),"还车失败",res.getNoticeMessage(),"我知道了",null);
                }else {
                    submitReturnCar(location);
                }
            }

            @Override
            public void onFailure(String errorCode, String errMsg) {
                super.onFailure(errorCode, errMsg);
                LoadingDialog.dismissLoading();
                // Request failures close the loading dialog and show a cancelable warning with the
                // error text.
                DialogUtils.showCancelableWarningDialog(getContext(),errMsg,"我知道了",null);
            }
        });
    }

    //2、确认还车
    private void submitReturnCar(MyLocation location) {
        // The photo check runs only after the parking notice succeeded. A missing photo therefore
        // still costs one notice request before the toast asking the user to take photos first.
        if (!allPicsUploaded()) {
            LoadingDialog.dismissLoading();
            ToastHelper.showToast(getContext(), "请先拍照！");
            return;
        }
        LoadingDialog.showLoadingCancelable(getContext(),false);

        OrderReturnCarReq req = new OrderReturnCarReq();
        // Business type "1" and quantity "4" are fixed; the quantity matches the four URLs set
        // above.
        req.setBusinessType("1");
        req.setOrderNo(orderNo);
        req.setCarPicUrl1(pic1Bean.getUrl());
        req.setCarPicUrl2(pic2Bean.getUrl());
        req.setCarPicUrl3(pic3Bean.getUrl());
        req.setCarPicUrl4(pic4Bean.getUrl());
        req.setCarPicQuantity("4");
        req.setLat(location.getLat());
        req.setLon(location.getLon());

        orderReturnSubscription = MiscUtils.getApiService().orderReturnCar(activity,req, null, new LoggingResultCallback<OrderReturnCarResp>() {
            @Override
            public void onSuccess(OrderReturnCarResp res) {
                handleReturnResult(res);
            }

            public void handleReturnResult(OrderReturnCarResp res) {
                super.onSuccess(res);
                // A successful return goes through showMessage with the return-succeeded text, so
                // the settlement dialog appears after the usual delay.
                showMessage("还车成功");
            }

            @Override
            public void onFailure(String errorCode, String errMsg) {
                super.onFailure(errorCode, errMsg);
                LoadingDialog.dismissLoading();
                DialogUtils.showCancelableWarningDialog(getContext(),errMsg,"我知道了",null);
            }
        });
    }

    /**
     * resultDialog is kept so a second showMessage can see that a dialog is already on screen.
     */
    private Dialog resultDialog;
    private boolean dialogPending;
    private Subscription returnCarParkSubscription;
    private Subscription orderReturnSubscription;
    /**
     * The handler is bound to the main looper, so the delayed dialog is created on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    public void showMessage(final String message) {
        // If the host activity is gone, no dialog is scheduled and the loading dialog is left as
        // it is.
        if(!AppUtils2.isActivityAlive(activity)) return;
        // When a result dialog is already visible, only the loading dialog is closed.
        if(resultDialog != null && resultDialog.isShowing()){
            LoadingDialog.dismissLoading();
            return;
        }

        // dialogPending stops a second call from queuing another dialog during the delay. It is
        // cleared only in onDestroyView, so at most one dialog is scheduled per view.
        if(dialogPending) return;
        dialogPending = true;

        // Both pending requests are cancelled so their callbacks cannot reach this fragment again;
        // this also runs from inside those callbacks.
        if(returnCarParkSubscription != null && !returnCarParkSubscription.isUnsubscribed()) returnCarParkSubscription.unsubscribe();
        if(orderReturnSubscription != null && !orderReturnSubscription.isUnsubscribed()) orderReturnSubscription.unsubscribe();
        // 2000ms后弹框
        if(handler != null){
            // onDestroyView removes this runnable if the view goes away within the 2000 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showResultDialog(message);
                }
            },2000);
        }else {
            showResultDialog(message);
        }
    }

    /**
     * Closes the loading dialog and shows a non-cancelable dialog, so its single button is the
     * only way on. The button records an event, clears BLE cache and the saved order, posts
     * UseCarEvent 901 tagged "3" and a LabelHolder, opens PreSettleActivity with the order number
     * and finishes the host.
     */
    private void showResultDialog(String message) {
        LoadingDialog.dismissLoading();
        resultDialog = DialogUtils.showNonCancelableWarningDialog(getContext(), message, "我知道了", new CustomAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(CustomAlertDialog dialog, View view) {
                Statistics.INSTANCE.fsRedPacketEvent(activity, "FS_RED_PACKET_1_ORDER");
                AppUtils2.clearBleCache(activity);
                BleOrderHelper.saveCurrentOrder((Context) activity, (BleControlBean) null);

                UseCarEvent msg = new UseCarEvent(901);
                msg.setTag("3");
                EventBus.getDefault().post(msg);
                EventBus.getDefault().post(new LabelHolder());

                Intent intent = new Intent(activity, PreSettleActivity.class);
                intent.putExtra("orderNo", orderNo);
                startActivity(intent);
                activity.finish();
            }
        });
    }

    /**
     * Status S05 shows the order-completed text through the same delayed dialog. Any other status
     * closes the loading dialog and finishes the host at once. Nothing happens once the activity
     * is dead.
     */
    public void handleOrderStatus(String orderStatus) {
        if(!AppUtils2.isActivityAlive(activity)) return;
        if(TextUtils.equals(orderStatus,"S05")) {
            showMessage("订单已完成");
        }else {
            LoadingDialog.dismissLoading();
            activity.finish();
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw rethrow(...) so the compiler sees
        // the method end there.
        throw (T) thrown;
    }
}

/*
 * Lets the user return a vehicle licence for an order, either by mail with a courier company,
 * tracking number and waybill photo, or in person at a time picked from a server-supplied list.
 * The order detail and licence number come in through the arguments bundle. initData picks one of
 * three layouts from the order status: a read-only summary once submitted, an editable form while
 * waiting for return, or a hidden form otherwise. A commit tap runs isNetworkAvailable, then
 * submitMailing or submitSelfReturn, then postReturnRequest, whose success switches the screen to
 * the read-only summary and notifies the listener. The waybill photo goes from action sheet to
 * picker or camera, then onActivityResult, compressAndUpload and uploadPicture, which stores the
 * result in deliverOrderPic; courier inputs and that picture survive process death through the
 * saved instance state.
 */
package com.zendalia.qhzc.ui.vehiclelicense;

import android.Manifest;
import org.aspectj.lang.JoinPoint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.callback.BankCardInputWatcher;
import cn.com.gallelia.fszl.widget.PhoneTextWatcher;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.RoundedBitmapTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseFragment;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.AndroidUtils;
import com.zendalia.qhzc.utils.TelephonyUtils;
import com.zendalia.qhzc.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.umeng.Statistics;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import qhzc.zendalia.com.model.LicenseOrderDetailResp;
import qhzc.zendalia.com.model.LicenseOrderReturnExpressReq;
import qhzc.zendalia.com.model.LicenseOrderReturnExpressResp;
import qhzc.zendalia.com.model.ReturnCarPicBean;
import qhzc.zendalia.com.model.VehLicenseSubscribeTimeReq;
import qhzc.zendalia.com.model.VehLicenseSubscribeTimeResp;
import qhzc.zendalia.com.mylibrary.imageutil.CompressCallbackAdapter;
import qhzc.zendalia.com.mylibrary.imageutil.CompressTask;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;
import net.LoggingResultCallback;
import app.util.AppConstants;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.LoadingDialog;
import app.util.MiscUtils;
import qhzc.zendalia.com.widget.ActionSheetDialog;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 功能描述: 行驶证归还
 */
public class ReturnLicenseFragment extends BaseFragment {

    /**
     * Request codes that onActivityResult uses to tell a camera result from an album result, so
     * the two values must differ.
     */
    private static final int REQUEST_CAMERA = 10001;
    private static final int REQUEST_ALBUM = 10002;

    /**
     * Addressee details from the order; tapping phoneView dials the number stored in the order,
     * not the formatted text shown.
     */
    private TextView phoneView, addressView, addresseeView, detailAddressView; // 电话、城市、收件人、地址

    private TextView returnAddressView, returnWayView, returnWayFlagView, returnTimeView, returnTimeFlagView;
    private ConstraintLayout returnWayLayout;
    private Group returnWayGroup;
    private CheckBox mailingCheckBox, selfReturnCheckBox; // 邮寄还证、自己还证
    private ConstraintLayout deliverInfoLayout;
    private TextView deliverInfoView;
    private EditText deliverCompanyEdit, deliverOrderNoEdit; // 快递公司、快递单号
    private ImageView deliverOrderPicView; // 快递单图片
    private TextView deliverTipView; // 邮寄提示
    private ConstraintLayout selfReturnLayout; // 自还区域
    private TextView selfReturnTimeView, selfReturnTipView; // 自己还证日期选择、提示
    private Button commitButton;

    /**
     * Read from the arguments in onCreate. When null, initData leaves the layout at its XML
     * defaults and isNetworkAvailable refuses to submit.
     */
    private LicenseOrderDetailResp orderDetail; // 订单详情
    private String licenseNo;
    private String deliverCompany, deliverOrderNo; // 快递公司、快递单号
    /**
     * Result of the last successful upload. Its URL goes into the mailing request, and its read
     * key is passed to the next upload so the server can drop the previous image. It is kept
     * across process death through the saved instance state.
     */
    private ReturnCarPicBean deliverOrderPic; //快递图片
    /**
     * Set only by getImageFilePath. The camera branch of onActivityResult reads it because the
     * camera writes to this file instead of returning a path.
     */
    private String imagePath;
    /**
     * Built lazily once the first time list arrives. Later taps reshow this instance instead of
     * fetching the list again.
     */
    private BookTakeLicenseDialog timePickerDialog;
    /**
     * Raw time string taken from the picked item's tag. It is sent unchanged as the expected
     * return time, and while it is empty submitSelfReturn refuses to submit.
     */
    private String expectReturnTime;
    /**
     * The in-flight time-list request. It is cancelled before a new one starts and in
     * onDestroyView, so a late response cannot open the picker after the view is gone.
     */
    private Subscription timeSubscription;
    /**
     * Set by the host through setOnReturnLicenseListener and called only from a successful submit
     * response.
     */
    private OnReturnLicenseListener returnLicenseListener;

    public interface OnReturnLicenseListener {
        void onReturnLicenseSubmitted(); // 提交成功回调
    }


    /**
     * The keys "m_data" and "licenseNo" must match the ones onCreate reads back.
     */
    public static ReturnLicenseFragment newInstance(LicenseOrderDetailResp data, String licenseNo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("m_data", data);
        bundle.putString("licenseNo", licenseNo);
        ReturnLicenseFragment fragment = new ReturnLicenseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Dismissing the picker and cancelling the pending time request here keeps a dialog window
     * from outliving the view and stops a response from reaching the torn-down views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timePickerDialog != null && timePickerDialog.isShowing()) {
            timePickerDialog.dismiss();
        }
        if (timeSubscription != null && !timeSubscription.isUnsubscribed()) {
            timeSubscription.unsubscribe();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read on every creation. The saved courier fields below are applied to the
        // inputs only in the waiting-for-return branch of initData.
        if (getArguments() != null) {
            licenseNo = getArguments().getString("licenseNo");
            orderDetail = getArguments().getParcelable("m_data");
        }
        if (savedInstanceState != null) {
            deliverCompany = savedInstanceState.getString("deliverCompany");
            deliverOrderNo = savedInstanceState.getString("deliverOrderNo");
            deliverOrderPic = savedInstanceState.getParcelable("deliverOrderPic");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_return_license, container, false);
    }

    @Override
    protected void initView() {
        returnAddressView = getChildView(R.id.tv_return_license_address);
        returnWayView = getChildView(R.id.tv_return_license_way);
        returnWayFlagView = getChildView(R.id.tv_return_license_way_flag);
        returnTimeView = getChildView(R.id.tv_book_return_license_time);
        returnTimeFlagView = getChildView(R.id.tv_book_return_license_time_flag);
        addresseeView = getChildView(R.id.tv_addressee);
        phoneView = getChildView(R.id.tv_phone);
        addressView = getChildView(R.id.tv_address);
        detailAddressView = getChildView(R.id.tv_detail_address);
        returnWayLayout = getChildView(R.id.cl_return_license_way);
        returnWayGroup = getChildView(R.id.groupSelectReturnLicenseWay);
        mailingCheckBox = getChildView(R.id.cb_mailling);
        selfReturnCheckBox = getChildView(R.id.cb_return_self);
        deliverInfoLayout = getChildView(R.id.cl_deliver_info);
        deliverInfoView = getChildView(R.id.tv_deliver_info);
        deliverCompanyEdit = getChildView(R.id.et_deliver_company);
        deliverOrderNoEdit = getChildView(R.id.et_deliver_order_no);
        deliverOrderPicView = getChildView(R.id.iv_deliver_order_pic);
        deliverTipView = getChildView(R.id.tv_deliver_tip);
        selfReturnLayout = getChildView(R.id.cl_return_self);
        selfReturnTimeView = getChildView(R.id.tv_return_self_time);
        selfReturnTipView = getChildView(R.id.tv_return_self_tip);
        commitButton = getChildView(R.id.btn_commit);
    }

    @Override
    protected void initListener() {
        mailingCheckBox.setOnClickListener(this);
        selfReturnCheckBox.setOnClickListener(this);
        deliverOrderPicView.setOnClickListener(this);
        selfReturnTimeView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The watcher formats the typed tracking number; submitMailing removes all spaces before
        // sending it.
        deliverOrderNoEdit.addTextChangedListener(new BankCardInputWatcher(deliverOrderNoEdit)); // 快递单号输入格式化
        phoneView.addTextChangedListener(new PhoneTextWatcher(phoneView));
        if (orderDetail != null) {
            LicenseOrderDetailResp.LicenseOrderDetailBean returnLicenseInfoBean = orderDetail.getReturnLicenseInfoBean();
            if (returnLicenseInfoBean != null) {
                addresseeView.setText(returnLicenseInfoBean.getAddresseeName());
                phoneView.setText(returnLicenseInfoBean.getAddresseePhone());
                addressView.setText(returnLicenseInfoBean.getTakeReturnCityStr());
                detailAddressView.setText(returnLicenseInfoBean.getAddresseeAddress());
            }
            // Already returned or committed: the form becomes a read-only summary and the commit
            // button is hidden. Mailing shows the stored courier data in disabled inputs, while
            // self return hides the way selector and shows the expected time instead.
            if (orderDetail.isHadReturnLicense() || orderDetail.isHadCommit()) {
                // 已提交
                returnAddressView.setVisibility(View.GONE);
                returnWayView.setVisibility(View.VISIBLE);
                returnWayFlagView.setVisibility(View.VISIBLE);
                returnWayView.setText(orderDetail.getReturnChannelStr());
                if (orderDetail.isReturnLicenseMailing()) {
                    returnWayGroup.setVisibility(View.GONE);
                    deliverInfoView.setVisibility(View.VISIBLE);
                    deliverCompanyEdit.setEnabled(false);
                    deliverOrderNoEdit.setEnabled(false);
                    deliverOrderPicView.setEnabled(false);
                    deliverTipView.setVisibility(View.GONE);
                    deliverCompanyEdit.setHint("");
                    deliverOrderNoEdit.setHint("");
                    if (returnLicenseInfoBean != null) {
                        deliverCompanyEdit.setText(returnLicenseInfoBean.getSenderCompany());
                        deliverOrderNoEdit.setText(returnLicenseInfoBean.getSenderExpressNo());
                        // With no stored picture, the placeholder image and background are cleared
                        // so an empty box is not shown as if a picture were missing.
                        if (TextUtils.isEmpty(returnLicenseInfoBean.getUrl())) {
                            deliverOrderPicView.setImageResource(0);
                            deliverOrderPicView.setBackgroundResource(0);
                        } else {
                            showPicture(returnLicenseInfoBean.getUrl());
                        }
                    }
                    returnTimeView.setVisibility(View.GONE);
                    returnTimeFlagView.setVisibility(View.GONE);
                } else {
                    returnWayLayout.setVisibility(View.GONE);
                    returnTimeView.setVisibility(View.VISIBLE);
                    returnTimeFlagView.setVisibility(View.VISIBLE);
                    returnTimeView.setText(orderDetail.getExpectReturnTimeStr());
                }
                commitButton.setVisibility(View.GONE);
            } else if (orderDetail.isWaitingReturnLicense()) {
                if (!TextUtils.isEmpty(deliverCompany)) {
                    deliverCompanyEdit.setText(deliverCompany);
                }
                if (!TextUtils.isEmpty(deliverOrderNo)) {
                    deliverOrderNoEdit.setText(deliverOrderNo);
                }
                if (deliverOrderPic != null && !TextUtils.isEmpty(deliverOrderPic.getUrl())) {
                    showPicture(deliverOrderPic.getUrl());
                }
                deliverCompanyEdit.setEnabled(true);
                deliverOrderNoEdit.setEnabled(true);
                deliverOrderPicView.setEnabled(true);
                mailingCheckBox.setSelected(true);
                selfReturnCheckBox.setSelected(false);
                commitButton.setVisibility(View.VISIBLE);
                selfReturnTipView.setText(orderDetail.getTips());
                deliverTipView.setText(orderDetail.getSendTips());
            } else {
                returnWayLayout.setVisibility(View.GONE);
                commitButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_mailling:
                // The two boxes use the selected state, not the checked state, and act as a pair
                // of radio buttons. Tapping the one already selected does nothing, so exactly one
                // stays selected.
                if (!mailingCheckBox.isSelected()) {
                    mailingCheckBox.setSelected(true);
                    selfReturnCheckBox.setSelected(false);
                    deliverInfoLayout.setVisibility(View.VISIBLE);
                    selfReturnLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.cb_return_self:
                if (!selfReturnCheckBox.isSelected()) {
                    mailingCheckBox.setSelected(false);
                    selfReturnCheckBox.setSelected(true);
                    deliverInfoLayout.setVisibility(View.GONE);
                    selfReturnLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_deliver_order_pic:
                // The sheet positions are ignored; each item calls its own handler, which leads to
                // a permission-annotated picker method.
                new ActionSheetDialog(getContext())
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setTitle("获取快递单图片")
                        .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, this::onAlbumSelected)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, this::onCameraSelected)
                        .show();
                break;
            case R.id.tv_return_self_time:
                // The first tap fetches the time list and builds the picker. Later taps only
                // reshow the existing dialog if it is not already on screen.
                if (timePickerDialog != null) {
                    if (!timePickerDialog.isShowing()) {
                        timePickerDialog.show();
                    }
                } else {
                    requestTimeList(this::showTimePicker);
                }
                break;
            case R.id.tv_phone:
                // Dials the number held in the order, so nothing happens when the order or its
                // addressee phone is missing.
                if (orderDetail != null && orderDetail.getReturnLicenseInfoBean() != null
                        && !TextUtils.isEmpty(orderDetail.getReturnLicenseInfoBean().getAddresseePhone())) {
                    TelephonyUtils.callSysDial(getContext(), orderDetail.getReturnLicenseInfoBean().getAddresseePhone());
                }
                break;
            case R.id.btn_commit:
                // 清除焦点
                try {
                    if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                        getActivity().getCurrentFocus().clearFocus();
                    }
                } catch (Exception e) {
                    // ignore
                }
                // Validates the licence number and order detail, then submits by whichever return
                // way is selected.
                isNetworkAvailable();
                break;
            default:
                break;
        }
    }

    private void onAlbumSelected(int position) {
        photoAlbum();
    }

    private void onCameraSelected(int position) {
        takePhoto();
    }

    /**
     * Keeps the built dialog in timePickerDialog so the onClick branch can reshow it later.
     */
    private void showTimePicker(List<String> dateList) {
        timePickerDialog = new BookTakeLicenseDialog.Builder(getContext())
                .setTitle("请选择还证时间")
                .setDataList(dateList)
                .setOnClickListener(this::onTimeSelected)
                .show();
    }

    /**
     * The item view's tag carries the raw time string. It is kept raw for the request and only
     * displayed reformatted as yyyy-MM-dd HH:mm.
     */
    private void onTimeSelected(View view) {
        expectReturnTime = (String) view.getTag();
        selfReturnTimeView.setText(DateUtils.formatDate(expectReturnTime, DateUtils.INPUT_FORMAT, "yyyy-MM-dd HH:mm"));
    }

    /**
     * Fetches the selectable return times for the order's city and passes the list to method. Each
     * guard below returns before any loading dialog appears, so a failed check leaves no spinner
     * behind.
     */
    private void requestTimeList(Action1<List<String>> method) {
        if (!AppUtils2.isActivityAlive(getContext())) {
            return;
        }
        if (orderDetail == null || orderDetail.getReturnLicenseInfoBean() == null) {
            ToastUtils.makeToast(getContext(), "正在重新请求数据，请稍后");
            return;
        } else if (TextUtils.isEmpty(orderDetail.getReturnLicenseInfoBean().getTakeReturnCity())) {
            ToastUtils.makeToast(getContext(), "数据异常，请稍后重试");
            return;
        }
        // Cancels a request still in flight so that only the newest response can reach method.
        if (timeSubscription != null && !timeSubscription.isUnsubscribed()) {
            timeSubscription.unsubscribe();
        }
        // The non-cancelable loading dialog is dismissed in _onNext or _onError.
        LoadingDialog.showLoadingCancelable(getContext(),false);
        VehLicenseSubscribeTimeReq vehLicenseSubscribeTimeReq = new VehLicenseSubscribeTimeReq();
        vehLicenseSubscribeTimeReq.setCityId(orderDetail.getReturnLicenseInfoBean().getTakeReturnCity());
        vehLicenseSubscribeTimeReq.setSubscribeType("1");
        timeSubscription = Network.getBNApi().queryVehLicenseSubscribeTime(new OutMessage<>(vehLicenseSubscribeTimeReq))
                .compose(new ResponseTransformer(getContext(), 111).transformer())
                .subscribe(new ProgressSubscriber(getContext(), false) {
                    @Override
                    public void _onNext(Object obj) {
                        VehLicenseSubscribeTimeResp resp = (VehLicenseSubscribeTimeResp) obj;
                        // If the activity is gone the callback stops here, without dismissing the
                        // loading dialog or calling method.
                        if (!AppUtils2.isActivityAlive(getContext())) {
                            return;
                        }
                        LoadingDialog.dismissLoading();
                        // A null or empty list closes the loading dialog without showing a picker
                        // or any message, so the next tap tries the request again.
                        if (resp == null || resp.getTimeList() == null || resp.getTimeList().size() == 0) {
                            return;
                        }
                        if (method != null) {
                            method.call(resp.getTimeList());
                        }
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                        ToastUtils.makeToast(getContext(), errorMessage);
                        LoadingDialog.dismissLoading();
                    }
                });
    }

    /**
     * 提交
     */
    private void isNetworkAvailable() {
        // Both submit paths read getReturnLicenseInfoBean without a null check, which is why a
        // missing order or bean is stopped here.
        if (TextUtils.isEmpty(licenseNo)) {
            ToastUtils.makeToast(getContext(), "未检测到行驶证编号，数据异常");
            return;
        } else if (orderDetail == null || orderDetail.getReturnLicenseInfoBean() == null) {
            ToastUtils.makeToast(getContext(), "请求数据失败，数据异常");
            return;
        }
        if (mailingCheckBox.isSelected()) {
            submitMailing();
        } else {
            submitSelfReturn();
        }
    }

    /**
     * Records the statistics event first, even if the user later cancels the confirmation dialog.
     * Incomplete courier data is allowed after the user confirms.
     */
    private void submitMailing() {
        HashMap<String, String> hashMap = new HashMap<>(1);
        hashMap.put("type", "邮寄");
        Statistics.INSTANCE.orderEvent(getContext(), "order_drving_permit_return_submit", hashMap);
        String companyName = deliverCompanyEdit.getText().toString().trim();
        // The local deliverOrderNo hides the field of the same name. Removing spaces turns, for
        // example, "1234 5678 9012" into "123456789012".
        String deliverOrderNo = deliverOrderNoEdit.getText().toString().trim().replace(" ", "");
        // Any of the three pieces missing asks for confirmation. The first button has no listener,
        // and the second button submits whatever is present.
        if (TextUtils.isEmpty(companyName) || TextUtils.isEmpty(deliverOrderNo) || deliverOrderPic == null) {
            DialogUtils.showWarningDialogWithButtons(getContext(), "快递信息未填写或未填写完整，是否确认提交？", "重新填写", "继续提交",
                    null, (dialog, view) -> onSubmitConfirmed(companyName, deliverOrderNo, dialog, view));
        } else {
            submitMailingRequest(companyName, deliverOrderNo, deliverOrderPic);
        }
    }

    /**
     * Reads deliverOrderPic when the user confirms, not when the dialog was built, so an upload
     * that finishes in between is still sent. The dialog and view arguments are not used.
     */
    private void onSubmitConfirmed(String companyName, String deliverOrderNo,
                                   CustomAlertDialog dialog, View view) {
        submitMailingRequest(companyName, deliverOrderNo, deliverOrderPic);
    }

    /**
     * Copies the addressee data from the order. Courier company, tracking number and picture URL
     * are set only when present, so missing ones stay unset in the request. Return channel "1"
     * marks mailing, while submitSelfReturn sends "0".
     */
    private void submitMailingRequest(String companyName, String deliverOrderNo, ReturnCarPicBean body) {
        LicenseOrderReturnExpressReq req = new LicenseOrderReturnExpressReq();
        req.setLicenseNo(licenseNo); // 行驶证编号
        LicenseOrderDetailResp.LicenseOrderDetailBean detailBean = orderDetail.getReturnLicenseInfoBean();
        req.setTakeReturnCity(detailBean.getTakeReturnCity());
        req.setAddresseeName(detailBean.getAddresseeName());
        req.setAddresseePhone(detailBean.getAddresseePhone());
        req.setAddresseeAddress(detailBean.getAddresseeAddress());
        if (!TextUtils.isEmpty(companyName)) {
            req.setSenderCompany(companyName);
        }
        if (!TextUtils.isEmpty(deliverOrderNo)) {
            req.setSenderExpressNo(deliverOrderNo);
        }
        if (body != null) {
            req.setUrl(body.getUrl());
        }
        req.setReturnChannel("1");
        postReturnRequest(req, true);
    }

    private void submitSelfReturn() {
        // Unlike the mailing path, the statistics event is recorded only after this check passes.
        if (TextUtils.isEmpty(expectReturnTime)) {
            ToastUtils.makeToast(getContext(), "请先选择预计还证时间");
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>(1);
        hashMap.put("type", "自还");
        Statistics.INSTANCE.orderEvent(getContext(), "order_drving_permit_return_submit", hashMap);
        LicenseOrderReturnExpressReq req = new LicenseOrderReturnExpressReq();
        req.setLicenseNo(licenseNo); // 行驶证编号
        LicenseOrderDetailResp.LicenseOrderDetailBean detailBean = orderDetail.getReturnLicenseInfoBean();
        req.setTakeReturnCity(detailBean.getTakeReturnCity());
        req.setAddresseeName(detailBean.getAddresseeName());
        req.setAddresseePhone(detailBean.getAddresseePhone());
        req.setAddresseeAddress(detailBean.getAddresseeAddress());
        req.setExpectReturnTime(expectReturnTime);
        req.setReturnChannel("0");
        postReturnRequest(req, false);
    }

    /**
     * 提交还证信息
     */
    private void postReturnRequest(LicenseOrderReturnExpressReq request, boolean isMailing) {
        LoadingDialog.showLoadingCancelable(getContext(),false);
        Network.getBNApi().addLicenseOrderReturnExpress(new OutMessage<>(request))
                .compose(new ResponseTransformer(getContext(), 111).transformer())
                .subscribe(new ProgressSubscriber(getContext(), false) {
                    @Override
                    public void _onNext(Object obj) {
                        LicenseOrderReturnExpressResp response = (LicenseOrderReturnExpressResp) obj;
                        // If the activity is gone, neither the listener nor the loading dismissal
                        // runs.
                        if (!AppUtils2.isActivityAlive(getContext())) {
                            return;
                        }
                        if (returnLicenseListener != null) {
                            returnLicenseListener.onReturnLicenseSubmitted();
                        }
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(getContext(), "提交成功");
                        commitButton.setVisibility(View.GONE);
                        // 隐藏还证地址，显示还证方式
                        returnAddressView.setVisibility(View.GONE);
                        returnWayView.setVisibility(View.VISIBLE);
                        returnWayFlagView.setVisibility(View.VISIBLE);
                        if (isMailing) {
                            deliverCompanyEdit.setHint("");
                            deliverOrderNoEdit.setHint("");
                            // As in initData, when no picture URL was sent the placeholder is
                            // cleared.
                            if (request == null || TextUtils.isEmpty(request.getUrl())) {
                                deliverOrderPicView.setImageResource(0);
                                deliverOrderPicView.setBackgroundResource(0);
                            }
                            returnWayGroup.setVisibility(View.GONE);
                            deliverInfoView.setVisibility(View.VISIBLE);
                            deliverCompanyEdit.setEnabled(false);
                            deliverOrderNoEdit.setEnabled(false);
                            deliverOrderPicView.setEnabled(false);
                            deliverTipView.setVisibility(View.GONE);
                            returnTimeView.setVisibility(View.GONE);
                            returnTimeFlagView.setVisibility(View.GONE);
                            returnWayView.setText("邮寄");
                        } else {
                            returnWayLayout.setVisibility(View.GONE);
                            // Copies the already formatted text shown in the picker field, not the
                            // raw expectReturnTime.
                            returnTimeView.setText(selfReturnTimeView.getText().toString());
                            returnTimeView.setVisibility(View.VISIBLE);
                            returnTimeFlagView.setVisibility(View.VISIBLE);
                            returnWayView.setText("自还");
                        }
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                        // The loading dialog is dismissed only while the activity is alive.
                        if (!AppUtils2.isActivityAlive(getContext())) {
                            return;
                        }
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(getContext(), errorMessage);
                    }
                });
    }

    /**
     * --------------------------------- 图片处理
     */

    private String getImageFilePath() {
        // Makes sure the picture directory exists and returns a fixed file name in it. Every
        // capture and every compression therefore overwrites the same file, and the path is also
        // stored in imagePath.
        String dir = AppConstants.PIC_DIR;
        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        imagePath = AppConstants.PIC_DIR + "vl_appoint_return_license.jpg";
        return imagePath;
    }

    //---------------------------------从相册中选取图片------------------------------------
    @Permission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void photoAlbum() {
        // The picked image comes back as a content URI in onActivityResult, where
        // getImagePathFromIntent turns it into a file path.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*"); // 相片类型
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * 调用相机
     */
    @Permission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    private void takePhoto() {
        // The camera is told to write the full image into the fixed file. From Android N a
        // FileProvider URI with authority "<package>.fileProvider" and a read grant is used, and
        // older versions get a plain file URI. Any exception, such as the provider not covering
        // the directory, only shows a toast asking for permissions.
        try {
            if (getContext() == null) {
                return;
            }
            File imageFile = new File(getImageFilePath());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri imageUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileProvider", imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            ToastUtils.makeToast(getContext(), "请在设置中打开相机和读写权限！");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, are ignored. Both branches
        // feed a file path into compressAndUpload.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CAMERA) {
                if (TextUtils.isEmpty(imagePath)) {
                    ToastUtils.toast(getContext(), "图片没找到.");
                } else {
                    compressAndUpload(imagePath);
                }
            } else if (requestCode == REQUEST_ALBUM) {
                String filePath = getImagePathFromIntent(data);
                if (TextUtils.isEmpty(filePath)) {
                    ToastUtils.toast(getContext(), "图片没找到!");
                } else {
                    compressAndUpload(filePath);
                }
            }
        }
    }

    /**
     * 从相册中选中图片并获取图片绝对路径
     */
    private String getImagePathFromIntent(Intent data) {
        // Looks up the DATA column for the URI. When the resolver returns no cursor, the URI's own
        // path is used. Every exception yields null, including a missing column, where index -1
        // makes getString throw, so the caller shows the "not found" toast. The cursor is closed
        // in finally on every path that opens it.
        try {
            if (data == null || data.getData() == null || getContext() == null) {
                return null;
            }

            Uri uri = data.getData();
            Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return uri.getPath();
            } else {
                try {
                    cursor.moveToFirst();
                    final int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    return cursor.getString(index);
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 压缩并上传图片
     *
     * @param path 图片路径
     */
    private void compressAndUpload(final String path) {
        // An empty path returns before the loading dialog is shown, so nothing is left to dismiss.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        LoadingDialog.showLoadingCancelable(getContext(),false);
        // The compressed image is written to the fixed picture file, so a file picked from the
        // album is left as it was. The loading dialog shown above is dismissed by the upload
        // callbacks, or right here if the file is gone.
        final String outPath = getImageFilePath();
        ImageCompressor.execute(new CompressTask(path, outPath, new CompressCallbackAdapter() {
            @Override
            public void onComplete() {
                super.onComplete();
                File file = new File(outPath);
                if (file.exists()) {
                    // Passes the previous picture's read key so that the upload also asks for the
                    // old image to be deleted. It is null before the first successful upload.
                    uploadPicture(file, deliverOrderPic != null ? deliverOrderPic.getReadKey() : null);
                } else {
                    ToastUtils.makeToast(getContext(), "未选中需要上传的文件");
                    LoadingDialog.dismissLoading();
                }
            }
        }));
    }

    /**
     * 上传图片 ---》  1.快递单上传
     */
    private void uploadPicture(File file, String deleteKeys) {
        Map<String, RequestBody> map = new HashMap<>();
        // Each request body is built from a MediaType and content; the map keys become the
        // multipart part names.
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/*"), file); // 创建RequestBody，用于封装构建RequestBody
        // The key carries the file name into the part's Content-Disposition header, giving the
        // file part name _file1 with the file's own name.
        map.put("_file1\"; filename=\"" + file.getName(), fileRequestBody);
        map.put("internet", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), 1 + ""));
        map.put("userType", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "PV"));
        if (!TextUtils.isEmpty(deleteKeys)) {
            // 删除旧图片：readKey&MD5(readKey)
            String delReadKeys = deleteKeys + "&" + AndroidUtils.MD5(deleteKeys.getBytes());
            map.put("delReadKeys", RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), delReadKeys));
        }
        MiscUtils.getApiService().uploadFiles(getActivity(), map, null, new LoggingResultCallback<ReturnCarPicBean>() {
            @Override
            public void onSuccess(ReturnCarPicBean item) {
                super.onSuccess(item);
                // Replacing deliverOrderPic makes the next submit send this URL and the next
                // upload delete this image.
                deliverOrderPic = item;
                showPicture(item.getUrl());
                ToastUtils.makeToast(getContext(), "上传图片成功");
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LoadingDialog.dismissLoading();
                ToastUtils.makeToast(getContext(), errorMsg);
            }
        });
    }

    /**
     * 显示图片到控件中
     */
    private void showPicture(String url) {
        // Center-crops the image, then rounds its corners with radius 14. Any exception, for
        // example Glide refusing an activity that is already destroyed, is swallowed, so the view
        // just keeps its current image.
        try {
            Glide.with(getActivity()).load(url)
                    .asBitmap().transform(new CenterCrop(getActivity()),
                    new RoundedBitmapTransformation(getActivity(), 14))
                    .into(deliverOrderPicView);
        } catch (Exception e) {
        }
    }

    //-------------------------------------------------这块代码主要为杀死进程时候恢复数据-----------------------------------------------
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the current input text into the fields as well as the bundle. The tracking number
        // is only trimmed here, so its formatting spaces are kept and it is written back as typed.
        deliverCompany = deliverCompanyEdit != null ? deliverCompanyEdit.getText().toString().trim() : null;
        outState.putString("deliverCompany", deliverCompany);
        deliverOrderNo = deliverOrderNoEdit != null ? deliverOrderNoEdit.getText().toString().trim() : null;
        outState.putString("deliverOrderNo", deliverOrderNo);
        outState.putParcelable("deliverOrderPic", deliverOrderPic);
    }

    @Override
    protected void onViewClick(View v) {

    }

    /**
     * Needed before a submit to receive the success callback. A listener set later misses any
     * submission that has already completed.
     */
    public void setOnReturnLicenseListener(OnReturnLicenseListener returnLicenseListener) {
        this.returnLicenseListener = returnLicenseListener;
    }

    /** The body of photoAlbum as ReturnLicenseFirstClosure runs it (the permission aspect's proceed). */
    static void photoAlbumAdvice(ReturnLicenseFragment target, JoinPoint joinPoint) {
        target.photoAlbum();
    }

    /** The body of takePhoto as ReturnLicenseSecondClosure runs it (the permission aspect's proceed). */
    static void takePhotoAdvice(ReturnLicenseFragment target, JoinPoint joinPoint) {
        target.takePhoto();
    }
}

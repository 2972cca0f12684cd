/*
 * Runs a booking screen for picking up a vehicle license. It loads license details for a plate
 * number, lets the user choose mailing or self-pickup with a time slot and an address, creates the
 * order, sends the user to pay a deposit if it is unpaid, and finally submits the booking message.
 * Control runs initData → requestLicenseInfo → bindLicenseInfo, which sets licenseInfo; the time
 * picker, the phone dial and submitOrder all rely on it. The chosen mode lives in each checkbox's
 * selected flag. isPaidDeposit and licenseNo survive recreation through saved state, and a payment
 * result resumes the flow at submitBookingMessage.
 */
package com.zendalia.qhzc.ui.vehiclelicense;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.event.NameHolder;
import cn.com.gallelia.fszl.widget.PhoneTextWatcher;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.AddressBean;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.LoadAddrHelper;
import com.zendalia.qhzc.utils.TelephonyUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.utils.ZXregisterUtils;
import com.zendalia.qhzc.view.AddrPickerDialog;
import com.zendalia.qhzc.view.AddrPickerView;

import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.LoadingDialog;

import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.model.AddLicenseOrderReq;
import qhzc.zendalia.com.model.AddLicenseOrderResp;
import qhzc.zendalia.com.model.IlleagalForLicenseReq;
import qhzc.zendalia.com.model.IlleagalForLicenseResp;
import qhzc.zendalia.com.model.SubmitLicenseOrderMessageReq;
import qhzc.zendalia.com.model.SubmitLicenseOrderMessageResp;
import qhzc.zendalia.com.model.VehLicenseSubscribeTimeReq;
import qhzc.zendalia.com.model.VehLicenseSubscribeTimeResp;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action2;

/**
 * 行驶证预约页面
 */
public class VLAppointmentActivity extends BaseActivity {
    /**
     * Request code for the deposit payment screen; onActivityResult marks the deposit paid only
     * for RESULT_OK under this code.
     */
    private static final int DEPOSIT_PAY_REQUEST_CODE = 12103;
    // 上一个页面传递的参数
    private boolean isNoIllegal;
    /**
     * Used only on the illegal-record path (isNoIllegal false), where it is set on both the info
     * query and the order creation request.
     */
    private String illegalNo;
    private String plateNo;
    /**
     * Sent on the order path; navigateToPayment prefers licenseInfo's order number and falls back
     * to this one only when that is empty.
     */
    private String orderNo;
    /**
     * Starts from saved state or the intent, then is replaced by the number returned on order
     * creation; it is saved in onSaveInstanceState because submitBookingMessage needs it after the
     * payment screen returns.
     */
    private String licenseNo;
    // 接口返回的数据
    private IlleagalForLicenseResp licenseInfo;
    // 押金是否支付
    private boolean isPaidDeposit = false;

    /**
     * Shared statistics map whose "type" key holds the last mode switched to; the same map goes
     * with the submit event, so that event carries no type if the mode was never switched.
     */
    private HashMap<String,String> statParams = new HashMap<>(1);

    /**
     * 违章办证
     */
    public static void startWithIllegal(Activity activity, String illegalNo, String carNo) {
        // Opens the screen on the illegal-record path. A blank plate number returns without
        // launching anything, and a launch exception is caught, so the caller gets no signal
        // either way.
        try {
            if (TextUtils.isEmpty(carNo)) {
                return;
            }
            activity.startActivity(new Intent(activity, VLAppointmentActivity.class)
                    .putExtra("isNoIllegal", false)
                    .putExtra("illegalNo", illegalNo)
                    .putExtra("plateNo", carNo));
        } catch (Exception e) {
        }
    }

    /**
     * 订单补充
     */
    public static void startWithOrder(Activity activity, String orderNo, String licenseNo, String carNo) {
        // Opens the screen on the order path; isNoIllegal true makes the info query send orderNo
        // and licenseNo, and order creation send orderNo and plateNo.
        try {
            if (TextUtils.isEmpty(carNo)) {
                return;
            }
            activity.startActivity(new Intent(activity, VLAppointmentActivity.class)
                    .putExtra("isNoIllegal", true)
                    .putExtra("orderNo", orderNo)
                    .putExtra("licenseNo", licenseNo)
                    .putExtra("plateNo", carNo));
        } catch (Exception e) {
        }
    }

    // 页面ui
    private ScrollView scrollView;//主页面，初始化成功才显示

    private TextView tvAppointmenterName, tvAppointmenterPhone, tvTakeSelfDetailAddress;
    private CheckBox cbMailling, cbTakeSelf;
    private ConstraintLayout clMaillingInfo;
    private TextView tvAddresseeName, tvAddresseePhone, tvAddresseeAddress, tvAddresseeDetailAddress;
    private TextView tvTakeTime, tvTakeSelfCity;
    private TextView tvTip;
    private Button btnCommit;

    // 在线填写地址
    private AddrPickerDialog addrPickerDialog;
    /**
     * Filled asynchronously by LoadAddrHelper; the address picker will not open while it is null
     * or empty.
     */
    private List<AddressBean.ModelBean.FullAddressListBean> fullAddressList;
    private LoadAddrHelper addrHelper;
    /**
     * One cached dialog per mode, built after the first successful slot fetch and reshown
     * afterwards, so each mode fetches its slot list at most once per screen instance.
     */
    private BookTakeLicenseDialog selfTakeTimeDialog, mailingTimeDialog;
    /**
     * Kept so a new slot request can cancel the previous one.
     */
    private Subscription timeListSubscription;
    /**
     * Raw server time strings in DateUtils.inputFormat, kept per mode so switching mode shows that
     * mode's own choice.
     */
    private String selfTakeTimeStr, mailingTimeStr;
    /**
     * Set by the picker or from the server's express data; all three must be non-empty for a
     * mailing submit.
     */
    private String province, city, zone;

    /**
     * 根据预约方式查询可预约时间列表
     */
    private void requestSubscribeTimes(final boolean hasProgress, final Action2<List<String>, String> action) {
        // Fetches bookable slots for licenseInfo's take/return city and the current mode, then
        // hands the list and tip to action. It stops silently if the activity is gone, and stops
        // with a toast if license info has not loaded yet or carries no city.
        if (!AppUtils2.isActivityAlive(this)) {
            return;
        }

        // 无信息提示
        if (licenseInfo == null) {
            ToastUtils.makeToast(activity, "正在重新请求数据，请稍后");
            return;
        } else if (TextUtils.isEmpty(licenseInfo.getTakeReturnCity())) {
            ToastUtils.makeToast(activity, "数据异常，请稍后重试");
            return;
        }

        // Cancelling the earlier request means only the latest response reaches action, so
        // overlapping taps cannot build two dialogs.
        if (timeListSubscription != null && !timeListSubscription.isUnsubscribed()) {
            timeListSubscription.unsubscribe();
        }
        VehLicenseSubscribeTimeReq request = new VehLicenseSubscribeTimeReq();
        request.setCityId(licenseInfo.getTakeReturnCity());
        request.setSubscribeType("0");
        // The channel is read from the checkbox at request time: "1" when mailing is selected, "0"
        // for self-pickup.
        request.setTakeChannel(cbMailling.isSelected() ? "1" : "0");
        request.setPlateNo(plateNo);
        timeListSubscription = Network.getApi().queryVehLicenseSubscribeTime(new OutMessage<>(request))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<VehLicenseSubscribeTimeResp>(this, hasProgress) {
                    @Override
                    public void _onNext(VehLicenseSubscribeTimeResp entity) {
                        handleTimeList(entity);
                    }

                    private void handleTimeList(VehLicenseSubscribeTimeResp entity) {
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }

                        // A null response or an empty slot list calls nothing back, so no dialog
                        // opens and no message is shown.
                        if (entity != null && entity.getTimeList() != null && entity.getTimeList().size() != 0) {
                            if (action != null) {
                                action.call(entity.getTimeList(), entity.getTip());
                            }
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // Failures are only toasted; nothing is cached, so the next tap tries
                        // again.
                        ToastUtils.makeToast(activity, message);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Releases the address loader and dismisses any time dialog still showing, since a dialog
        // left attached to a destroyed activity leaks its window.
        super.onDestroy();
        if (addrHelper != null) {
            addrHelper.destroy();
        }
        if (selfTakeTimeDialog != null && selfTakeTimeDialog.isShowing()) {
            selfTakeTimeDialog.dismiss();
        }
        if (mailingTimeDialog != null && mailingTimeDialog.isShowing()) {
            mailingTimeDialog.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these two values persist; license info, chosen times and address are reloaded or
        // lost on recreation.
        outState.putBoolean("isPaidDeposit", isPaidDeposit);
        if (!TextUtils.isEmpty(licenseNo)) {
            outState.putString("licenseNo", licenseNo);
        }
    }

    @Override
    protected void initView() {
        scrollView = findViewById(R.id.scrollView);
        tvAppointmenterName = findViewById(R.id.tv_appointmenter_name);
        tvAppointmenterPhone = findViewById(R.id.tv_appointmenter_phone);
        cbMailling = findViewById(R.id.cb_mailling);
        cbTakeSelf = findViewById(R.id.cb_take_self);
        clMaillingInfo = findViewById(R.id.cl_mailling_info);
        tvAddresseeName = findViewById(R.id.tv_addressee_name);
        tvAddresseePhone = findViewById(R.id.tv_addressee_phone);
        tvAddresseeAddress = findViewById(R.id.tv_addressee_address);
        tvAddresseeDetailAddress = findViewById(R.id.tv_addressee_detail_address);
        tvTip = findViewById(R.id.tv_tip);
        tvTakeTime = findViewById(R.id.tv_take_time);
        tvTakeSelfCity = findViewById(R.id.tv_take_self_city);
        tvTakeSelfDetailAddress = findViewById(R.id.tv_take_self_detail_address);
        btnCommit = findViewById(R.id.btn_commit);
    }

    @Override
    protected void initListener() {
        // Every listener here is the activity itself, so clicks land in onClick below.
        tvAppointmenterPhone.setOnClickListener(this);
        cbMailling.setOnClickListener(this);
        cbTakeSelf.setOnClickListener(this);
        tvTakeTime.setOnClickListener(this);
        tvAddresseeAddress.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Restored before the intent is read so a license number created before recreation wins
        // over the intent extra.
        if (savedInstanceState != null) {
            isPaidDeposit = savedInstanceState.getBoolean("isPaidDeposit");
            licenseNo = savedInstanceState.getString("licenseNo");
        }

        if (getIntent() != null) {
            if (TextUtils.isEmpty(licenseNo)) {
                licenseNo = getIntent().getStringExtra("licenseNo");
            }
            orderNo = getIntent().getStringExtra("orderNo");
            illegalNo = getIntent().getStringExtra("illegalNo");
            plateNo = getIntent().getStringExtra("plateNo");
            // A missing extra defaults to false, which treats the launch as the illegal-record
            // path.
            isNoIllegal = getIntent().getBooleanExtra("isNoIllegal", false);
        }

        // Content stays hidden until bindLicenseInfo receives data; on a failed load it stays
        // hidden.
        scrollView.setVisibility(View.GONE);
        // Mailing is preselected, so bindLicenseInfo's callOnClick on cbMailling does nothing,
        // since the click handler only acts on an unselected box.
        cbMailling.setSelected(true);
        cbTakeSelf.setSelected(false);
        clMaillingInfo.setVisibility(View.VISIBLE);
        tvAppointmenterPhone.addTextChangedListener(new PhoneTextWatcher(tvAppointmenterPhone));
        // The address list loads in parallel with the license info request below.
        loadAddressList();

        requestLicenseInfo();
    }

    // 加载省市区地址数据
    private void loadAddressList() {
        addrHelper = new LoadAddrHelper(this);
        // The callback forwards to onAddressLoaded, which keeps any earlier list when the result
        // is null.
        addrHelper.loadAddr(addressList -> {
            VLAppointmentActivity.this.onAddressLoaded(addressList);
        });
    }

    private void onAddressLoaded(List<AddressBean.ModelBean.FullAddressListBean> addressList) {
        if (addressList != null) {
            this.fullAddressList = addressList;
        }
    }

    /**
     * Joins the non-empty parts with no separator and leaves out a zone equal to 其他; for ("P",
     * "C", "其他") it shows "PC", yet zone is still stored as 其他 and so passes the non-empty check
     * in fillOrderRequest.
     */
    private void showAddress(String province, String city, String zone) {
        String address = "";
        if (!TextUtils.isEmpty(province)) {
            address += province;
        }
        if (!TextUtils.isEmpty(city)) {
            address += city;
        }
        if (!TextUtils.isEmpty(zone) && !TextUtils.equals("其他", zone)) {
            address += zone;
        }
        this.province = province;
        this.city = city;
        this.zone = zone;
        tvAddresseeAddress.setText(address);
    }

    private void requestLicenseInfo() {
        // The loading dialog shown here is dismissed in bindLicenseInfo or _onError.
        LoadingDialog.showLoadingCancelable(activity, false);

        IlleagalForLicenseReq entity = new IlleagalForLicenseReq();
        entity.setPlateNo(plateNo);
        Observable<InMessage<IlleagalForLicenseResp>> observable;
        // The branch decides which identifiers go into the request: orderNo plus licenseNo on the
        // order path, the illegal number otherwise; the plate number is always sent.
        if (isNoIllegal) {
            entity.setOrderNo(orderNo);
            entity.setLicenseNo(licenseNo);
            observable = Network.getApi().queryLicenseForOrder(new OutMessage<>(entity));
        } else {
            entity.setIlleagalNo(illegalNo);
            observable = Network.getApi().queryLicenseForOrder(new OutMessage<>(entity));
        }
        observable.compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<IlleagalForLicenseResp>(this, false) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void _onNext(IlleagalForLicenseResp entity) {
                        bindLicenseInfo(entity);
                    }

                    @SuppressLint("SetTextI18n")
                    private void bindLicenseInfo(IlleagalForLicenseResp entity) {
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }

                        scrollView.setVisibility(View.VISIBLE);
                        LoadingDialog.dismissLoading();

                        // Setting licenseInfo here is what unlocks the time picker and
                        // submitOrder.
                        licenseInfo = entity;
                        tvAppointmenterName.setText(entity.getName());
                        tvAppointmenterPhone.setText(entity.getPhone());

                        tvTakeSelfCity.setText(entity.getTakeReturnCityName());
                        tvTakeSelfDetailAddress.setText(entity.getAddress());

                        // 设置预约方式
                        if (entity.isMailling()) {
                            // callOnClick runs onClick, so the mode switch, time text and
                            // statistics behave as for a user tap.
                            cbMailling.callOnClick();
                        } else {
                            cbTakeSelf.callOnClick();
                        }

                        // 设置取证时间
                        String timeStr = entity.getExpectTakeTimeStr();
                        if (!TextUtils.isEmpty(timeStr)) {
                            // Fetches slots without progress; the server's expected time is kept
                            // only if it is still in the returned list, and only for a mode whose
                            // time the user has not already picked.
                            requestSubscribeTimes(false, (timeList, tip) -> {
                                if (!TextUtils.isEmpty(timeStr) && timeList.contains(timeStr)) {
                                    if (TextUtils.isEmpty(mailingTimeStr) && entity.isMailling()) {
                                        // 邮寄时间未设置，并且当前为邮寄时设置时间
                                        mailingTimeStr = timeStr;
                                    } else if (TextUtils.isEmpty(selfTakeTimeStr) && !entity.isMailling()) {
                                        // 自取时间未设置，并且当前为自取时设置时间
                                        selfTakeTimeStr = timeStr;
                                    }

                                    // 设置填充时间
                                    if (!TextUtils.isEmpty(mailingTimeStr) && cbMailling.isSelected()) {
                                        // Shown only if the mode on screen still matches, since
                                        // the user may have switched while the request ran.
                                        tvTakeTime.setText(DateUtils.convertDate(mailingTimeStr, DateUtils.inputFormat, "yyyy-MM-dd HH:mm"));
                                    }
                                    if (!TextUtils.isEmpty(selfTakeTimeStr) && !cbMailling.isSelected()) {
                                        tvTakeTime.setText(DateUtils.convertDate(selfTakeTimeStr, DateUtils.inputFormat, "yyyy-MM-dd HH:mm"));
                                    }
                                }
                            });
                        }

                        if (entity.getLicenseExpress() != null) {
                            IlleagalForLicenseResp.LicenseExpressBean express = entity.getLicenseExpress();
                            tvAddresseeName.setText(express.getAddresseeName());
                            tvAddresseePhone.setText(express.getAddresseePhone());
                            // Joined directly, unlike showAddress, so a zone of 其他 is displayed
                            // here.
                            tvAddresseeAddress.setText(express.getAddresseeProvince() + express.getAddresseeCity() + express.getAddresseeZone());
                            tvAddresseeDetailAddress.setText(express.getAddresseeAddress());
                            // Storing the parts lets a mailing submit pass validation without
                            // reopening the picker.
                            province = express.getAddresseeProvince();
                            city = express.getAddresseeCity();
                            zone = express.getAddresseeZone();
                        }

                        // 设置提示信息
                        if (!TextUtils.isEmpty(entity.getTips())) {
                            tvTip.setText(entity.getTips());
                            tvTip.setVisibility(View.VISIBLE);
                        } else {
                            tvTip.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // The loading dialog goes away but the content stays hidden; submitOrder
                        // re-requests while licenseInfo is null.
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }

                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(activity, message);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Dials the number held in licenseInfo rather than the formatted text on screen.
            case R.id.tv_appointmenter_phone:
                // 拨打电话
                if (!TextUtils.isEmpty(licenseInfo.getPhone())) {
                    TelephonyUtils.callSysDial(activity, licenseInfo.getPhone());
                }
                break;
            case R.id.cb_mailling:
                // 切换预约方式 -- 邮寄
                if (!cbMailling.isSelected()) {
                    // The switch runs only when the mode changes, so repeat taps neither reset the
                    // time nor log statistics again; each mode restores its own saved time or
                    // clears the field.
                    cbMailling.setSelected(true);
                    cbTakeSelf.setSelected(false);
                    clMaillingInfo.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mailingTimeStr)) {
                        tvTakeTime.setText(DateUtils.convertDate(mailingTimeStr, DateUtils.inputFormat, "yyyy-MM-dd HH:mm"));
                    } else {
                        tvTakeTime.setText("");
                    }
                    // Records the latest mode in the shared map that the submit event also sends.
                    statParams.put("type","邮寄");
                    Statistics.INSTANCE.orderEvent(activity, "order_drving_permit_type", statParams);
                }
                break;
            case R.id.cb_take_self:
                // 切换预约方式 -- 自取
                if (!cbTakeSelf.isSelected()) {
                    cbMailling.setSelected(false);
                    cbTakeSelf.setSelected(true);
                    clMaillingInfo.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(selfTakeTimeStr)) {
                        tvTakeTime.setText(DateUtils.convertDate(selfTakeTimeStr, DateUtils.inputFormat, "yyyy-MM-dd HH:mm"));
                    } else {
                        tvTakeTime.setText("");
                    }
                    statParams.put("type","自取");
                    Statistics.INSTANCE.orderEvent(activity, "order_drving_permit_type", statParams);
                }
                break;
            case R.id.tv_take_time:
                // The current checkbox picks which cached dialog and which time field are used.
                showTimePicker(true, cbMailling.isSelected());
                break;
            case R.id.tv_addressee_address:
                //启动地址选择
                AppUtils2.hideKeyboard(activity, v);
                // Opens only when the helper reports the address data ready and the list is
                // non-empty; otherwise the tap does nothing further here.
                if (addrHelper != null && addrHelper.checkAddrDownloadState()) {
                    if (fullAddressList != null && fullAddressList.size() != 0) {

                        // The dialog is built once and reused, so a list loaded later does not
                        // reach it.
                        if (addrPickerDialog != null) {
                            if (!addrPickerDialog.isShowing()) {
                                addrPickerDialog.show();
                            }
                            return;
                        }

                        addrPickerDialog = new AddrPickerDialog.Builder(this)
                                .setAddressList(fullAddressList)
                                .setOnClickEventListener(new AddrPickerView.OnClickEventListener() {
                                    @Override
                                    public void onConfirm(AddrPickerView pickView, AddressBean.ModelBean.FullAddressListBean province,
                                                          AddressBean.ModelBean.FullAddressListBean.CityListsBean city,
                                                          AddressBean.ModelBean.FullAddressListBean.CityListsBean.AreaListsBean area) {
                                        // Confirming writes all three parts through showAddress,
                                        // which updates both the label and the fields used on
                                        // submit.
                                        showAddress(province.getProvince(), city.getCity(), area.getArea());
                                    }

                                    @Override
                                    public void onCancel(AddrPickerView pickView) {

                                    }
                                }).show();

                    }
                }
                break;
            case R.id.btn_commit:
                // 提交请求
                submitOrder();
                Statistics.INSTANCE.orderEvent(activity, "order_drving_permit_pick_submit", statParams);
                break;
        }
    }

    /**
     * Reuses the cached dialog for the requested mode if one exists, otherwise fetches slots and
     * builds it. The tapped view's tag carries the raw slot string, which is shown as yyyy-MM-dd
     * HH:mm and stored in that mode's time field.
     */
    private void showTimePicker(final boolean hasProgress, final boolean isMailling) {
        if (isMailling) {
            if (mailingTimeDialog != null) {
                if (!mailingTimeDialog.isShowing()) {
                    mailingTimeDialog.show();
                }
                return;
            }
        } else {
            if (selfTakeTimeDialog != null) {
                if (!selfTakeTimeDialog.isShowing()) {
                    selfTakeTimeDialog.show();
                }
                return;
            }
        }
        requestSubscribeTimes(hasProgress, (timeList, tip) -> {
            BookTakeLicenseDialog dialog = new BookTakeLicenseDialog.Builder(activity)
                    .setTitle("请选择取证时间")
                    .setDataList(timeList)
                    .setTip(tip)
                    .setOnClickListener(v -> {
                        // The tag holds the slot in DateUtils.inputFormat, the format both time
                        // fields store and fillOrderRequest sends.
                        String timeString = (String) v.getTag();
                        tvTakeTime.setText(DateUtils.convertDate(timeString, DateUtils.inputFormat, "yyyy-MM-dd HH:mm"));
                        if (isMailling) {
                            // 选择邮寄
                            mailingTimeStr = timeString;
                        } else {
                            // 选择自取
                            selfTakeTimeStr = timeString;
                        }
                    }).show();
            // The dialog is cached only after a successful fetch, so a failed fetch leaves the
            // next tap to request again.
            if (isMailling) {
                mailingTimeDialog = dialog;
            } else {
                selfTakeTimeDialog = dialog;
            }

        });
    }

    /**
     * Validates in a fixed order and stops at the first gap with a toast, returning false; on
     * success it fills the request and returns true. Mailing needs a time, name, phone,
     * province/city/zone and detail address; self-pickup needs only a time.
     */
    private boolean fillOrderRequest(AddLicenseOrderReq request) {
        if (cbMailling.isSelected()) {
            if(TextUtils.isEmpty(mailingTimeStr)){
                ToastUtils.makeToast(activity, "请先选择预计取证时间");
                return false;
            }else {
                request.setExpectTakeTimeStr(mailingTimeStr);
            }
            String name = tvAddresseeName.getText().toString().trim();
            if(TextUtils.isEmpty(name)){
                ToastUtils.makeToast(activity, "请先填写收件人姓名");
                return false;
            }
            String phone = tvAddresseePhone.getText().toString().trim();
            if(TextUtils.isEmpty(phone)){
                ToastUtils.makeToast(activity, "请先填写联系电话");
                return false;
            }
            // Only the trimmed length is checked: "1380000000" (10 characters) is rejected, while
            // any 11 characters, including inner spaces, pass.
            if(phone.length() != 11){
                ToastUtils.makeToast(activity, "请输入正确位数的联系电话");
                return false;
            }
            if(TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(zone)){
                ToastUtils.makeToast(activity, "请先填写所在省市区");
                return false;
            }
            String address = tvAddresseeDetailAddress.getText().toString().trim();
            if(TextUtils.isEmpty(address)){
                ToastUtils.makeToast(activity, "请先填写详细地址");
                return false;
            }
            request.setName(name);
            request.setPhone(phone);
            request.setProvince(province);
            request.setCity(city);
            request.setZone(zone);
            request.setAddress(address);
        } else {
            if(TextUtils.isEmpty(selfTakeTimeStr)){
                ToastUtils.makeToast(activity, "请先选择预计取证时间");
                return false;
            }else {
                request.setExpectTakeTimeStr(selfTakeTimeStr);
            }
            // 自取
            request.setName(licenseInfo.getName());
            request.setPhone(licenseInfo.getPhone());
            request.setTakeReturnCity(licenseInfo.getTakeReturnCity());
            request.setAddress(licenseInfo.getAddress());
        }
        return true;
    }

    private void submitOrder() {
        // Without license info the data is re-requested and the submit stops; the user must tap
        // again once it loads.
        if (licenseInfo == null) {
            requestLicenseInfo();
            ToastUtils.makeToast(activity, "正在请求数据，请稍后");
            return;
        }

        AddLicenseOrderReq request = new AddLicenseOrderReq();
        // Both validation outcomes are logged under the same event name, with a result of failure
        // or success.
        if (!fillOrderRequest(request)) {
            HashMap<String,String> stringStringHashMap = new HashMap<>(1);
            stringStringHashMap.put("result","失败，信息不全");
            Statistics.INSTANCE.userCenterEvent(activity, "vehicleLicence_deposit_pay", stringStringHashMap);
            return;
        }else {
            HashMap<String,String> stringStringHashMap = new HashMap<>(1);
            stringStringHashMap.put("result","成功");
            Statistics.INSTANCE.userCenterEvent(activity, "vehicleLicence_deposit_pay", stringStringHashMap);
        }

        // The channel matches requestSubscribeTimes: "1" for mailing, "0" for self-pickup.
        request.setTakeChannel(cbMailling.isSelected() ? "1" : "0");

        // Order creation runs from this helper's callback, whatever signResult holds.
        ZXregisterUtils.newInstance().citicMemberSignApply(activity, signResult -> {
            submitLicenseOrder(request);
        });
    }

    private void submitLicenseOrder(AddLicenseOrderReq request) {
        // This loading dialog stays up through navigateToPayment into submitBookingMessage when
        // the deposit is already paid, and is dismissed otherwise.
        LoadingDialog.showLoadingCancelable(activity, false);
        Observable<InMessage<AddLicenseOrderResp>> observable = null;
        // The order path adds orderNo and plateNo; the illegal path adds only the illegal number
        // to the request.
        if (isNoIllegal) {
            request.setOrderNo(orderNo);
            request.setPlateNo(plateNo);
            observable = Network.getApi().addLicenseOrderByOrder(new OutMessage<>(request));
        } else {
            request.setIlleagalNo(illegalNo);
            observable = Network.getApi().addLicenseOrderByOrder(new OutMessage<>(request));
        }
        observable.compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<AddLicenseOrderResp>(this, false) {
                    @Override
                    public void _onNext(AddLicenseOrderResp entity) {
                        handleOrderResult(entity);
                    }

                    private void handleOrderResult(AddLicenseOrderResp entity) {
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        //traceLog Begin
                        if (!TextUtils.isEmpty(entity.getLicenseNo())) {
                            HashMap<String,String> stringStringHashMap = new HashMap<>(1);
                            stringStringHashMap.put("result","成功");
                            Statistics.INSTANCE.userCenterEvent(activity, "vehicleLicence_bookingInfo_save", stringStringHashMap);
                            //traceLog End
                            licenseNo = entity.getLicenseNo();

                            navigateToPayment(licenseNo);

                        } else {
                            HashMap<String,String> stringStringHashMap = new HashMap<>(1);
                            stringStringHashMap.put("result","失败");
                            Statistics.INSTANCE.userCenterEvent(activity, "vehicleLicence_bookingInfo_save", stringStringHashMap);
                            //traceLog End
                            LoadingDialog.dismissLoading();

                            DialogUtils.showCancelableWarningDialog(activity, "信息提交失败", "我知道了", null);
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        //traceLog Begin
                        HashMap<String,String> stringStringHashMap = new HashMap<>(1);
                        stringStringHashMap.put("result","失败");
                        Statistics.INSTANCE.userCenterEvent(activity, "vehicleLicence_bookingInfo_save", stringStringHashMap);
                        //traceLog End
                        LoadingDialog.dismissLoading();

                        // Errors that carry a code get a dismissable dialog; those without one
                        // only a toast.
                        if (!TextUtils.isEmpty(code)) {
                            DialogUtils.showCancelableWarningDialog(activity, message, "我知道了", null);
                        } else {
                            ToastUtils.makeToast(activity, message);
                        }
                    }
                });
    }

    /**
     * With the deposit already paid, from an earlier payment result or restored state, it goes
     * straight to submitBookingMessage. Otherwise it dismisses loading and opens the payment
     * screen for a result, passing amount, url, order number and license number; onActivityResult
     * continues the flow.
     */
    private void navigateToPayment(String licenseNo) {
        if (isPaidDeposit) {
            // 已支付保证金，直接提交预约信息
            submitBookingMessage();
        } else {
            // 未支付保证金，跳转支付保证金
            LoadingDialog.dismissLoading();
            VLDepositPayActivity.start2(this, licenseInfo.getAmount(), licenseInfo.getUrl(),
                    !TextUtils.isEmpty(licenseInfo.getOrderNo()) ? licenseInfo.getOrderNo() : orderNo, licenseNo, DEPOSIT_PAY_REQUEST_CODE);
        }
    }

    /**
     * Last step: sends the license number and, on success, leaves the screen.
     */
    private void submitBookingMessage() {
        LoadingDialog.showLoadingCancelable(activity, false);
        SubmitLicenseOrderMessageReq request = new SubmitLicenseOrderMessageReq();
        request.setLicenseNo(licenseNo);
        Network.getApi().submitLicenseOrderMessage(new OutMessage<>(request)).compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<SubmitLicenseOrderMessageResp>(this, false) {
                    @Override
                    public void _onNext(SubmitLicenseOrderMessageResp entity) {
                        handleBookingSubmitted(entity);
                    }

                    private void handleBookingSubmitted(SubmitLicenseOrderMessageResp entity) {
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }
                        //traceLog Begin
                        HashMap<String,String> stringStringHashMap = new HashMap<>(1);
                        stringStringHashMap.put("result","成功");
                        Statistics.INSTANCE.userCenterEvent(activity, "vehicleLicence_bookingInfo_submit", stringStringHashMap);
                        //traceLog End
                        EventBus.getDefault().post(new NameHolder(licenseNo));

                        // Opens the success screen, returns RESULT_OK with the license number to
                        // the caller, then finishes this screen.
                        startActivity(new Intent(activity, VLAppointmentSuccessActivity.class).putExtra("licenseNo", licenseNo));
                        Intent intent = new Intent();
                        intent.putExtra("licenseNo", licenseNo);
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    }

                    @Override
                    public void _onError(String code, String message) {
                        if (!AppUtils2.isActivityAlive(activity)) {
                            return;
                        }

                        //traceLog Begin
                        HashMap<String,String> stringStringHashMap = new HashMap<>(1);
                        stringStringHashMap.put("result","失败");
                        Statistics.INSTANCE.userCenterEvent(activity, "vehicleLicence_bookingInfo_submit", stringStringHashMap);
                        //traceLog End
                        LoadingDialog.dismissLoading();

                        // Same split as order creation: coded errors in a dialog, others as a
                        // toast; the user stays on the screen and can submit again.
                        if (!TextUtils.isEmpty(code)) {
                            DialogUtils.showCancelableWarningDialog(activity, message, "我知道了", null);
                        } else {
                            ToastUtils.makeToast(activity, message);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is set before the check, so a paid deposit is remembered even when no license
        // number exists yet.
        if (resultCode == Activity.RESULT_OK && requestCode == DEPOSIT_PAY_REQUEST_CODE) {
            isPaidDeposit = true;
            // A license number is needed because submitBookingMessage sends it; after recreation
            // it comes from saved state.
            if(!TextUtils.isEmpty(licenseNo)){
                submitBookingMessage();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vehicle_license_appointment;
    }

    @Override
    protected void onViewClick(View view) {

    }
}

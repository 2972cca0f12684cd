/*
 * Shows the pickup side of a license order and lets the user cancel the booking or move on to
 * returning the license. The order arrives in the arguments under "m_data" and is read in
 * onCreate. initData then fills the views that initView looked up, switching labels and visible
 * rows between mailing and in-person pickup. The return button only calls the host's listener.
 * Cancel asks for confirmation and then sends a cancel request, and on success it posts
 * LicenseOrderChangedEvent and finishes the host activity.
 */
package com.zendalia.qhzc.ui.vehiclelicense;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.gallelia.fszl.callback.BankCardInputWatcher;
import cn.com.gallelia.fszl.widget.PhoneTextWatcher;
import cn.com.gallelia.fszl.event.LicenseOrderChangedEvent;
import cn.com.gallelia.fszl.util.AppUtils2;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseFragment;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.HashMap;

import app.umeng.Statistics;

import qhzc.zendalia.com.model.CancelLicenseOrderReq;
import qhzc.zendalia.com.model.CancelLicenseOrderResp;
import qhzc.zendalia.com.model.LicenseOrderDetailResp;
import app.util.LoadingDialog;
import qhzc.zendalia.com.widget.CustomAlertDialog;

/**
 * 行驶证领取信息
 */
public class TakeLicenseFragment extends BaseFragment {

    private Group appointStatusGroup;
    private TextView appointStatusView;
    private TextView takeWayView;
    private Group takeTimeGroup;
    private TextView takeTimeView;

    private TextView nameFlagView;
    private TextView addresseeView;
    private TextView phoneView;
    private TextView cityFlagView;
    private TextView addressView;
    private TextView detailAddressView;
    private ConstraintLayout deliverInfoLayout;
    private TextView deliverCompanyView;
    private TextView deliverOrderNoView;

    private Button returnButton;
    private Button cancelButton;

    /**
     * Null when no arguments were given; initData then leaves the layout as inflated, and cancel
     * taps do nothing.
     */
    private LicenseOrderDetailResp licenseOrder;
    private OnTakeLicenseListener listener;

    /**
     * Storing the order in the arguments lets the platform hand it back when it recreates the
     * fragment.
     */
    public static TakeLicenseFragment newInstance(LicenseOrderDetailResp order) {
        Bundle args = new Bundle();
        args.putParcelable("m_data", order);
        TakeLicenseFragment fragment = new TakeLicenseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            licenseOrder = getArguments().getParcelable("m_data");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_take_license, container, false);
    }

    @Override
    protected void initView() {
        appointStatusGroup = findViewById(R.id.groupAppointStatus);
        appointStatusView = findViewById(R.id.tv_appoint_status);
        takeWayView = findViewById(R.id.tv_take_license_way);
        takeTimeGroup = findViewById(R.id.groupTakeLicenseTime);
        takeTimeView = findViewById(R.id.tv_take_license_time);
        nameFlagView = findViewById(R.id.tv_name_flag);
        addresseeView = findViewById(R.id.tv_addressee);
        phoneView = findViewById(R.id.tv_phone);
        cityFlagView = findViewById(R.id.tv_city_flag);
        addressView = findViewById(R.id.tv_address);
        detailAddressView = findViewById(R.id.tv_detail_address);
        deliverInfoLayout = findViewById(R.id.cl_deliver_info);
        deliverCompanyView = findViewById(R.id.tv_deliver_company);
        deliverOrderNoView = findViewById(R.id.tv_deliver_order_no);
        returnButton = findViewById(R.id.btn_book_return_license);
        cancelButton = findViewById(R.id.btn_cancel_book);
    }

    @Override
    protected void initListener() {
        returnButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The watchers are attached before the texts below are set, so those texts also pass
        // through them.
        deliverOrderNoView.addTextChangedListener(new BankCardInputWatcher(deliverOrderNoView));
        phoneView.addTextChangedListener(new PhoneTextWatcher(phoneView));

        if (licenseOrder == null) return;

        LicenseOrderDetailResp.LicenseOrderDetailBean detailBean = licenseOrder.getTakeLicenseInfoBean();
        // Mailing: the express block appears only when the order asks for it, and the pickup time
        // is hidden. The address line is province, city and zone joined with no separator.
        if (licenseOrder.isMailing()) {
            if (licenseOrder.isShowExpressInfo()) {
                deliverInfoLayout.setVisibility(View.VISIBLE);
            } else {
                deliverInfoLayout.setVisibility(View.GONE);
            }
            takeTimeGroup.setVisibility(View.GONE);
            nameFlagView.setText("收件人");
            cityFlagView.setText("所在地区");

            if (detailBean != null) {
                String address = detailBean.getAddresseeProvince()
                        + detailBean.getAddresseeCity()
                        + detailBean.getAddresseeZone();
                addressView.setText(address);
            }

        } else {
            // In-person pickup: there is no express block, the expected pickup time is shown, and
            // the address line holds the pickup city.
            deliverInfoLayout.setVisibility(View.GONE);
            takeTimeGroup.setVisibility(View.VISIBLE);
            takeTimeView.setText(licenseOrder.getExpectTakeTimeStr());
            nameFlagView.setText("联系人");
            cityFlagView.setText("取证城市");

            if (detailBean != null) {
                addressView.setText(detailBean.getTakeReturnCityStr());
            }
        }
        // The booking status row appears only when the order asks for it, and its text is the
        // order's status string.
        if (licenseOrder.isShowBookStatus()) {
            appointStatusGroup.setVisibility(View.VISIBLE);
            appointStatusView.setText(licenseOrder.getOrderStatusStr()); //预约状态
        } else {
            appointStatusGroup.setVisibility(View.GONE);
        }

        takeWayView.setText(licenseOrder.getTakeChannelStr());

        // These fields are filled in both modes, and the labels set above give them their meaning.
        // For example, the name field reads as recipient when mailing and as contact for pickup.
        if (detailBean != null) {
            addresseeView.setText(detailBean.getAddresseeName());
            phoneView.setText(detailBean.getAddresseePhone());
            detailAddressView.setText(detailBean.getAddresseeAddress());
            deliverCompanyView.setText(detailBean.getSenderCompany());
            deliverOrderNoView.setText(detailBean.getSenderExpressNo());
        }

        // The two buttons follow separate flags of the order, so both, one or neither may show.
        if (licenseOrder.isReturnLicensing()) {
            returnButton.setVisibility(View.VISIBLE);
        } else {
            returnButton.setVisibility(View.GONE);
        }

        if (licenseOrder.isEnableCancelBook()) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Both buttons report here because initListener registers this fragment as their click
     * listener.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_book_return_license) {
            if (listener != null) listener.onBookReturnLicense();
        } else if (id == R.id.btn_cancel_book) {
            // Needs a loaded order with a license number, or the tap does nothing. The number is
            // read from the order again when the user confirms.
            if (licenseOrder == null) return;
            if (TextUtils.isEmpty(licenseOrder.getLicenseNo())) return;

            new CustomAlertDialog.CustomAlertDialogBuilder(getContext())
                    .setTitle("温馨提示")
                    .setSecondMessage("请您确认是否取消预约行驶证？")
                    .setLeftButton("暂不取消", null)
                    .setRightButton("确认取消", this::onCancelConfirmed)
                    .setRightTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                    .setRightColor(0xFF000000)
                    .show();
        }
    }

    /**
     * Runs only from the dialog's right-hand button.
     */
    private void onCancelConfirmed(CustomAlertDialog dialog, View view) {
        cancelLicenseOrder(licenseOrder.getLicenseNo());
    }

    private void cancelLicenseOrder(String licenseNo) {
        // A loading dialog covers the request. Each callback dismisses it, but only after checking
        // that the activity is still alive.
        LoadingDialog.showLoadingCancelable(getContext(), false);
        CancelLicenseOrderReq req = new CancelLicenseOrderReq();
        req.setLicenseNo(licenseNo);
        OutMessage<CancelLicenseOrderReq> out = new OutMessage<>(req);
        Network.getBNApi().cancleLicenseOrder(out)
                .compose(new ResponseTransformer(getContext(), 111).transformer())
                .subscribe(new ProgressSubscriber<CancelLicenseOrderResp>(getContext(), false) {

                    @Override
                    public void _onNext(CancelLicenseOrderResp resp) {
                        // On success the result is recorded as a statistics event,
                        // LicenseOrderChangedEvent goes to the default EventBus, and the hosting
                        // activity is finished. If the activity is gone, the callback returns at
                        // once and does none of this.
                        if (!AppUtils2.isActivityAlive(getActivity())) return;
                        HashMap<String, String> map = new HashMap<>(1);
                        map.put("result", "成功");
                        Statistics.INSTANCE.userCenterEvent(getContext(),
                                "vehicleLicence_cancel_booking", map);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new LicenseOrderChangedEvent());
                        LoadingDialog.dismissLoading();
                        ToastUtils.toast(getActivity(), "取消预约成功");
                        getActivity().finish();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // On failure a failed result is recorded and the server message is shown.
                        // The screen stays open.
                        if (!AppUtils2.isActivityAlive(getActivity())) return;
                        HashMap<String, String> map = new HashMap<>(1);
                        map.put("result", "失败");
                        Statistics.INSTANCE.userCenterEvent(getContext(),
                                "vehicleLicence_cancel_booking", map);
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(getActivity(), message);
                    }
                });
    }

    /**
     * Hides the return button if it is showing; the hosting activity calls this once a return has
     * been submitted. Any exception is swallowed.
     */
    public void isNetworkAvailable() {
        try {
            if (returnButton != null && returnButton.getVisibility() != View.GONE)
                returnButton.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    public void setOnTakeLicenseListener(OnTakeLicenseListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onViewClick(View v) {
    }

    /**
     * Implemented by the host, which switches to its return tab.
     */
    public interface OnTakeLicenseListener {
        void onBookReturnLicense();
    }


}

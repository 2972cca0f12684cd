/*
 * Shows one traffic violation, fetched by its number, in two tabs: violation details with voucher
 * review status, and vehicle data. initData reads the intent extras, hides the tabs and panels,
 * and calls loadIllegalDetail. That method requests the record, and showIllegalDetail fills every
 * view and keeps the record in illegalBean, which the click handlers, the mail flow and the
 * EventBus handlers read later. A successful voucher upload returns through onActivityResult and
 * repeats the hide-and-load cycle. The send button chains fetchUserEmail, showSendMailDialog and
 * downloadViolateDoc, which share one Subscription field, so a new request cancels the previous
 * one.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.SelfMessageReq;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.vehiclelicense.VLAppointingActivity;
import com.zendalia.qhzc.ui.vehiclelicense.VLAppointmentActivity;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.PhoneUtils;
import com.zendalia.qhzc.view.IllegalProcessView;

import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qhzc.zendalia.com.model.DownloadCarViolateDocReq;
import qhzc.zendalia.com.model.DownloadCarViolateDocResp;
import qhzc.zendalia.com.model.IllegalBean;
import qhzc.zendalia.com.model.SelfMessageModel;
import qhzc.zendalia.com.model.ShortAndShareIllegalInfoReq;
import app.util.MiscUtils;
import app.util.SubscriptionUtils;
import app.util.UrlUtils;
import app.util.DialogUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;
import qhzc.zendalia.com.widget.TitleBar;

import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.RoundedBitmapTransformation;
import cn.com.gallelia.fszl.event.EmptyModelB;
import cn.com.gallelia.fszl.event.NameHolder;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 违章明细
 */
public class IllegalDetailActivity extends BaseActivity {

    /**
     * Violation number from the "illegalNo" intent extra; sent with the detail query, the upload
     * screen, the appointment screen and the mail request.
     */
    private String illegalNo;
    /**
     * Car number from the "carNo" intent extra, used only as the carNo query parameter of the
     * electronic license page.
     */
    private String carNo;
    private TitleBar titleBar;
    private TextView tvIllegalInfo;
    private TextView tvCarInfo;
    private View vLineLeft;
    private View vLineRight;
    private ScrollView scrollView;
    private IllegalProcessView illegalProcessView;
    private TextView tvCheckFailureReason;
    private TextView tvIllegalNo, tvPlateNo, tvIllegalTime, tvIllegalDeduction, tvPenalMoney, tvPenalSum,
            tvIllegalReason, tvIllegalAddress, tvIllegalCity;
    /**
     * Request code matched in onActivityResult to recognise a return from the voucher upload
     * screen.
     */
    private static final int UPLOAD_REQUEST_CODE = 0x5a59;

    private TextView tvUploadVoucher;
    private ConstraintLayout clCarInfo;
    private TextView tvPlateNo2, tvEngineNo, tvFrameNo, tvElectronicDrivingLicense;
    /**
     * Last loaded record; null until the first query succeeds, and each reader here checks for
     * null before using it.
     */
    private IllegalBean illegalBean;
    private LinearLayout llVoucher;
    private TextView tvVoucherTip;
    private Button btnUpload, btnVehicleLicense;
    private RelativeLayout rlVoucherPics;
    /**
     * Holds the single in-flight profile or mail request; fetchUserEmail and downloadViolateDoc
     * each cancel it before replacing it, and onDestroy cancels it. The detail query goes into
     * subscriptions instead, so these calls do not cancel it.
     */
    private Subscription subscription;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_illegal_detail;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        tvIllegalInfo = (TextView) findViewById(R.id.tv_illegal_info);
        tvCarInfo = (TextView) findViewById(R.id.tv_car_info);
        vLineLeft = findViewById(R.id.v_line_left);
        vLineRight = findViewById(R.id.v_line_right);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        illegalProcessView = (IllegalProcessView) findViewById(R.id.illegalProcessView);
        tvCheckFailureReason = (TextView) findViewById(R.id.tv_check_failure_reason);
        tvIllegalNo = (TextView) findViewById(R.id.tv_illegal_no);
        tvPlateNo = (TextView) findViewById(R.id.tv_plate_no);
        tvIllegalTime = (TextView) findViewById(R.id.tv_illegal_time);
        tvIllegalDeduction = (TextView) findViewById(R.id.tv_illegal_deduction);
        tvPenalMoney = (TextView) findViewById(R.id.tv_penal_money);
        tvPenalSum = (TextView) findViewById(R.id.penal_sum);
        tvIllegalReason = (TextView) findViewById(R.id.tv_illegal_reason);
        tvIllegalAddress = (TextView) findViewById(R.id.tv_illegal_address);
        tvIllegalCity = (TextView) findViewById(R.id.tv_illegal_city);
        tvUploadVoucher = (TextView) findViewById(R.id.tv_upload_voucher);
        clCarInfo = (ConstraintLayout) findViewById(R.id.cl_car_info);
        tvPlateNo2 = (TextView) findViewById(R.id.tv_plate_no2);
        tvEngineNo = (TextView) findViewById(R.id.tv_engine_no);
        tvFrameNo = (TextView) findViewById(R.id.tv_frame_no);
        tvElectronicDrivingLicense = (TextView) findViewById(R.id.tv_electronic_driving_license);
        llVoucher = (LinearLayout) findViewById(R.id.ll_voucher);
        rlVoucherPics = (RelativeLayout) findViewById(R.id.rl_voucher_pics);
        tvVoucherTip = (TextView) findViewById(R.id.tv_voucher_tip);
        btnUpload = (Button) findViewById(R.id.btn);
        btnVehicleLicense = (Button) findViewById(R.id.btn_vehicle_license);
        // Records a statistics event, then explains the deposit and the liquidated damages in a
        // dialog with a single confirm button.
        findViewById(R.id.tv_illegal_deposit_helper).setOnClickListener(v -> {
            Statistics.INSTANCE.appExperienceEvent(activity, "violation_liquidatedDamageDes");
            DialogUtils.showPositiveDialogNoCancel(activity, "温馨提示", buildExtDes(), "我知道了", null);
        });
        // Loads the user's profile email first, then opens the mail dialog prefilled with it; the
        // dialog still opens when the load fails, just without the prefill.
        findViewById(R.id.tv_send).setOnClickListener(v -> {
            fetchUserEmail(this::showSendMailDialog);
        });
    }

    /**
     * Left empty; clicks from the listeners set in initListener are dispatched by onClick instead.
     */
    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initListener() {
        // Registers this activity as the listener, so each of these views is routed through
        // onClick by its id.
        tvIllegalInfo.setOnClickListener(this);
        tvCarInfo.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
        tvElectronicDrivingLicense.setOnClickListener(this);
        btnVehicleLicense.setOnClickListener(this);
        titleBar.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            illegalNo = getIntent().getStringExtra("illegalNo");
            carNo = getIntent().getStringExtra("carNo");
        }

        // The violation tab starts selected; showIllegalDetail reads this selection to decide
        // which panel to reveal once data arrives.
        tvIllegalInfo.setSelected(true);
        tvCarInfo.setSelected(false);

        // Tabs, underlines and both panels stay hidden until the record arrives, so no empty
        // fields are shown while loading.
        tvIllegalInfo.setVisibility(View.INVISIBLE);
        tvCarInfo.setVisibility(View.INVISIBLE);
        vLineLeft.setVisibility(View.INVISIBLE);
        vLineRight.setVisibility(View.INVISIBLE);
        scrollView.setVisibility(View.INVISIBLE);
        clCarInfo.setVisibility(View.INVISIBLE);

        loadIllegalDetail();

        // Guards against registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_illegal_info) {
            // Acts only when switching to the other tab. The panels swap only once a record is
            // loaded; before that, showIllegalDetail applies the selection when the data arrives.
            if (!tvIllegalInfo.isSelected()) {
                tvIllegalInfo.setSelected(true);
                tvCarInfo.setSelected(false);
                vLineLeft.setVisibility(View.VISIBLE);
                vLineRight.setVisibility(View.INVISIBLE);
                if (illegalBean != null) {
                    scrollView.setVisibility(View.VISIBLE);
                    clCarInfo.setVisibility(View.INVISIBLE);
                }
            }

        } else if (i == R.id.tv_car_info) {
            if (!tvCarInfo.isSelected()) {
                tvIllegalInfo.setSelected(false);
                tvCarInfo.setSelected(true);
                vLineLeft.setVisibility(View.INVISIBLE);
                vLineRight.setVisibility(View.VISIBLE);
                if (illegalBean != null) {
                    scrollView.setVisibility(View.INVISIBLE);
                    clCarInfo.setVisibility(View.VISIBLE);
                }
            }

        } else if (i == R.id.btn) {
            //上传凭证
            Intent intent = new Intent(this, UploadVoucherActivity.class);
            // The result comes back to onActivityResult under UPLOAD_REQUEST_CODE, which reloads
            // the record.
            intent.putExtra("illegalNo", illegalNo);
            startActivityForResult(intent, UPLOAD_REQUEST_CODE);

        } else if (i == R.id.btn_vehicle_license) {
            //行驶证预约
            if (illegalBean != null && !TextUtils.isEmpty(illegalBean.getLicenseNo())) {
                // A non-empty licenseNo means an appointment already exists, so its details are
                // opened. Otherwise a new appointment is started with the violation number and, if
                // a record is loaded, its plate number. The EventBus handlers below keep licenseNo
                // in step when an appointment changes.
                VLAppointingActivity.start(activity, illegalBean.getLicenseNo());
                Statistics.INSTANCE.orderEvent(activity, "order_drving_permit_detail");
            } else {
                VLAppointmentActivity.startWithIllegal(this, illegalNo, illegalBean == null ? null : illegalBean.getPlateNo());
                Statistics.INSTANCE.orderEvent(activity, "order_drving_permit_entra");
            }

        } else if (i == R.id.title_bar_back) {
            // The isFinishing check avoids calling finish again on repeated taps.
            if (!isFinishing()) finish();
        } else if (i == R.id.title_bar_right_text) {//行驶证指引
            // Opens the driving permit guide page in the web view and records a statistics event.
            Intent in = new Intent(this, WebviewActivity.class);
            in.putExtra(Constans.htmlUrlKey, WebUrls.drivingPermitGuideUrl);
            startActivity(in);
            Statistics.INSTANCE.orderEvent(activity, "order_drving_permit_guide");
        } else if (i == R.id.tv_electronic_driving_license) {//电子行驶证
            // Capacity 1, since only the "from" entry is added.
            HashMap<String, String> map = new HashMap<>(1);
            map.put("from", "违章");
            Statistics.INSTANCE.appExperienceEvent(activity, "view_driving_license", map);
            // The car number is passed as the carNo query parameter of the license check page.
            String carlicenseCheckUrl = UrlUtils.appendParam(WebUrls.drivingLicenseCheckUrl, "carNo", carNo);
            Intent intent = new Intent(activity, WebviewActivity.class);
            intent.putExtra(Constans.htmlUrlKey, carlicenseCheckUrl);
            activity.startActivity(intent);
        }
    }

    /**
     * Queries the record by violation number. Success goes to showIllegalDetail; failure shows a
     * dialog whose retry button calls this method again, so retries can repeat any number of
     * times, while cancel leaves the screen hidden.
     */
    private void loadIllegalDetail() {
        ShortAndShareIllegalInfoReq imageReq = new ShortAndShareIllegalInfoReq();
        imageReq.setIlleagalNo(illegalNo);
        subscriptions.add(Network.getBNApi().queryShortAndShareIllegalInfo(new OutMessage<>(imageReq)).compose(new ResponseTransformer(this, 111).transformer()).subscribe(new ProgressSubscriber<IllegalBean>(this, true) {
            @Override
            public void _onNext(IllegalBean data) {
                showIllegalDetail(data);
            }

            @Override
            public void _onError(String code, String message) {
                DialogUtils.showWarningDialogWithButtons(activity,
                        message, "取消", "重试", null, new CustomAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CustomAlertDialog dialog, View v) {
                                loadIllegalDetail();
                            }
                        });
            }
        }));
    }

    public void showIllegalDetail(IllegalBean data) {
        // Stored before the views are filled so that the click and event handlers can read it.
        illegalBean = data;

        tvIllegalInfo.setVisibility(View.VISIBLE);
        tvCarInfo.setVisibility(View.VISIBLE);
        // Reveals the panel that matches the current tab; after a reload from onActivityResult
        // this keeps whichever tab the user had chosen.
        if (tvIllegalInfo.isSelected()) {
            vLineLeft.setVisibility(View.VISIBLE);
            vLineRight.setVisibility(View.INVISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            clCarInfo.setVisibility(View.INVISIBLE);
        } else if (tvCarInfo.isSelected()) {
            vLineLeft.setVisibility(View.INVISIBLE);
            vLineRight.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.INVISIBLE);
            clCarInfo.setVisibility(View.VISIBLE);
        }
        tvIllegalNo.setText(data.getIlleagalNo());
        tvPlateNo.setText(data.getPlateNo());
        tvIllegalTime.setText(data.getIlleagleTime());
        // The deduction gets a points suffix, and both amounts get a currency prefix.
        tvIllegalDeduction.setText(data.getIlleagleDeduction() + "分");
        tvPenalMoney.setText("¥ " + data.getPenalMoney());
        tvPenalSum.setText("¥ " + data.getPenalSum());
        tvIllegalReason.setText(data.getIlleagleReason());
        tvIllegalAddress.setText(data.getIlleagalPosition());
        tvIllegalCity.setText(data.getHostIlleagalCity());

        // The label follows whether an appointment exists, the same rule used by onClick and the
        // NameHolder handler.
        if (!TextUtils.isEmpty(data.getLicenseNo())) {
            btnVehicleLicense.setText("查看预约信息");
        } else {
            btnVehicleLicense.setText("行驶证预约");
        }

        if (data.hideBookBtn()) {
            btnVehicleLicense.setVisibility(View.GONE);
        } else {
            btnVehicleLicense.setVisibility(View.VISIBLE);

        }

        // Cleared first so that a reload after an upload does not stack a second copy of the
        // images.
        rlVoucherPics.removeAllViews();
        //显示已经提交的票据
        if (!data.isWaitChecked() && data.getRefundFileURLlist() != null && data.getRefundFileURLlist().size() > 0) {
            // Submitted vouchers are shown only outside the waiting state and only when the list
            // is non-empty; in every other case both containers are removed from the layout.
            llVoucher.setVisibility(View.VISIBLE);
            rlVoucherPics.setVisibility(View.VISIBLE);
            showVoucherPics(data.getRefundFileURLlist());
        } else {
            llVoucher.setVisibility(View.GONE);
            rlVoucherPics.setVisibility(View.GONE);
        }

        //待审核时
        if (data.isWaitChecked()) {
            // Status flags are tested in order and the first true one wins: waiting, checking,
            // failed, passed, otherwise everything is hidden. Waiting shows the upload prompt and
            // an upload button without the progress view.
            tvUploadVoucher.setVisibility(View.VISIBLE);
            illegalProcessView.setVisibility(View.GONE);
            tvCheckFailureReason.setVisibility(View.GONE);
            tvVoucherTip.setVisibility(View.GONE);
            btnUpload.setVisibility(View.VISIBLE);
            btnUpload.setText("上传凭证");

            //审核中
        } else if (data.isChecking()) {
            // While the vouchers are under review, the progress view and tip appear and no upload
            // is offered.
            tvUploadVoucher.setVisibility(View.GONE);
            illegalProcessView.setVisibility(View.VISIBLE);
            illegalProcessView.setCheckingStatus();
            tvCheckFailureReason.setVisibility(View.GONE);
            tvVoucherTip.setVisibility(View.VISIBLE);
            btnUpload.setVisibility(View.GONE);

            //审核不通过
        } else if (data.isCheckFailure()) {
            // A failed review shows the reason from the record, formatted into the string
            // resource, and offers resubmission through the same upload button.
            tvUploadVoucher.setVisibility(View.GONE);
            illegalProcessView.setVisibility(View.VISIBLE);
            illegalProcessView.setCheckingStatus();
            tvCheckFailureReason.setVisibility(View.VISIBLE);
            String str = String.format(getResources().getString(R.string.vialotion_voucher_failure_reason), data.getRefundAuditReason());
            tvCheckFailureReason.setText(str);
            tvVoucherTip.setVisibility(View.GONE);
            btnUpload.setVisibility(View.VISIBLE);
            btnUpload.setText("重新提交");

            //审核通过
        } else if (data.isCheckPass()) {
            // After a pass, the progress view shows the pass state and no upload is offered.
            tvUploadVoucher.setVisibility(View.GONE);
            illegalProcessView.setVisibility(View.VISIBLE);
            illegalProcessView.setCheckPassStatus();
            tvCheckFailureReason.setVisibility(View.GONE);
            tvVoucherTip.setVisibility(View.VISIBLE);
            btnUpload.setVisibility(View.GONE);
        } else {
            tvUploadVoucher.setVisibility(View.GONE);
            illegalProcessView.setVisibility(View.GONE);
            tvCheckFailureReason.setVisibility(View.GONE);
            tvVoucherTip.setVisibility(View.GONE);
            btnUpload.setVisibility(View.GONE);
        }

        // 不允许上传违章凭证
        if (!data.isAllowCommitVouchers()) {
            // Runs after the status chain, so it overrides any branch that showed the upload
            // prompt or button.
            tvUploadVoucher.setVisibility(View.GONE);
            btnUpload.setVisibility(View.GONE);
        }

        // Fills the vehicle tab from the same record.
        tvPlateNo2.setText(data.getPlateNo());
        tvEngineNo.setText(data.getEngineNo());
        tvFrameNo.setText(data.getIdentificationNo());
    }

    /**
     * Lays the voucher images out in a two-column grid inside the RelativeLayout, placing each one
     * with absolute margins.
     */
    private void showVoucherPics(List<String> refundFileURLlist) {
        final DisplayMetrics dm = this.getResources().getDisplayMetrics();
        float density = dm.density;
        // A 14 dp gap is converted to pixels; five gaps are taken from the screen width and the
        // rest is split into two square cells. At density 3 and 1080 px wide: margin 42, width
        // (1080 - 210) / 2 = 435.
        int margin = (int) (14f * density);
        int width = (dm.widthPixels - margin * 5) / 2;//只有两列

        for (int i = 0; i < refundFileURLlist.size(); i++) {
            // Each step moves a cell by width plus margin. With the numbers above, index 3 lands
            // at row 1, column 1, so both its left and top margins are 477.
            int row = i / 2;//每行2列
            int column = i % 2;
            int rowSize = width + margin;
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.ldy_shape_rect_transparent_corner_big_border_gray);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams pr = new RelativeLayout.LayoutParams(width, width);
            pr.leftMargin = column * rowSize;
            pr.topMargin = row * rowSize;
            imageView.setLayoutParams(pr);
            // Each image is cropped to the square cell, then its corners are rounded with radius
            // 14.
            Glide.with(this).load(refundFileURLlist.get(i)).transform(new CenterCrop(this), new RoundedBitmapTransformation(this, 14)).into(imageView);
            rlVoucherPics.addView(imageView);

        }

    }

    /**
     * Calls the callback with the profile's email on success, or with an empty string when the
     * data is null or the request fails.
     */
    private void fetchUserEmail(Action1<String> callback) {
        SubscriptionUtils.unsubscribe(subscription);
        SelfMessageReq model = new SelfMessageReq();
        // The login ticket identifies the user for the profile query.
        model.umNo = LoginUtils.getLoginTicket(this);
        subscription = Network.getBNApi().queryProfile(new OutMessage<>(model)).compose(new ResponseTransformer(this, 111).transformer()).subscribe(new ProgressSubscriber<SelfMessageModel.ModelBean>(this, false) {
            @Override
            public void _onNext(SelfMessageModel.ModelBean data) {
                onEmailLoaded(data);
            }

            private void onEmailLoaded(SelfMessageModel.ModelBean data) {
                if (data != null) {
                    callback.call(data.getEmail());
                } else {
                    callback.call("");
                }

            }

            @Override
            public void _onError(String code, String message) {
                callback.call("");
            }
        });

    }

    /**
     * Builds the mail-address dialog, prefilled with the email when one is known.
     */
    private void showSendMailDialog(String email) {
        View contentInflate = LayoutInflater.from(this).inflate(R.layout.pub_dialog_send_rent_mail, null);
        EditText editText = (EditText) contentInflate.findViewById(R.id.et);
        TextView tv = (TextView) contentInflate.findViewById(R.id.tv01);
        tv.setText("请输入接收邮箱");
        if (!TextUtils.isEmpty(email)) {
            editText.setText(email);
        }
        // The right button checks the trimmed input. A blank field shows a prompt and a malformed
        // address shows a format hint. Only a valid address dismisses the dialog explicitly and
        // starts the mail request.
        new CustomAlertDialog.CustomAlertDialogBuilder(this).setTitle("设置邮箱").setCustomView(contentInflate)
                .setLeftButton("暂不发送", null)
                .setDismissOnButtonClick(true, false)
                .setRightButton("确认发送", (dialog, v) -> {
                    if (editText.getText().toString().trim().length() == 0) {
                        showToast("请输入邮箱");
                    } else {
                        if (PhoneUtils.isEmail(editText.getText().toString().trim())) {
                            dialog.dismiss();
                            downloadViolateDoc(editText.getText().toString().trim());
                        } else {
                            showToast("请输入正确的邮箱格式");
                        }
                    }
                }).setCancelable(false, false).show();

    }

    private void downloadViolateDoc(String email) {
        // Does nothing unless a record with an order number is loaded and an email is given. The
        // request uses the intent's violation number and the record's order number.
        if (illegalBean == null || TextUtils.isEmpty(email) || TextUtils.isEmpty(illegalBean.getOrderNo()))
            return;

        SubscriptionUtils.unsubscribe(subscription);
        DownloadCarViolateDocReq req = new DownloadCarViolateDocReq();
        req.setIlleageNo(illegalNo);
        req.setMailbox(email);
        req.setOrderNo(illegalBean.getOrderNo());

        // The success or error dialog appears only while the activity is still usable, and an
        // error with an empty message shows nothing.
        subscription = Network.getBNApi().downloadRentViolatePdf(new OutMessage<>(req)).compose(new ResponseTransformer(this, 111).transformer()).subscribe(new ProgressSubscriber<DownloadCarViolateDocResp>(this, true) {
            @Override
            public void _onNext(DownloadCarViolateDocResp data) {
                onDownloadSuccess(data);
            }

            private void onDownloadSuccess(DownloadCarViolateDocResp data) {
                if (MiscUtils.isContextValid(activity)) {
                    DialogUtils.showPositiveDialog(activity, "温馨提示", "请稍后检查邮箱，查收违章资料", "确认", null);
                }
            }

            @Override
            public void _onError(String code, String message) {
                if (MiscUtils.isContextValid(activity) && !TextUtils.isEmpty(message)) {
                    DialogUtils.showPositiveDialog(activity, "温馨提示", message, "确认", null);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the upload screen triggers a reload; any other result
        // leaves the screen unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == UPLOAD_REQUEST_CODE) {
                // Hides the tabs and panels again, as in initData, until the fresh record is
                // displayed.
                tvIllegalInfo.setVisibility(View.INVISIBLE);
                tvCarInfo.setVisibility(View.INVISIBLE);
                vLineLeft.setVisibility(View.INVISIBLE);
                vLineRight.setVisibility(View.INVISIBLE);
                scrollView.setVisibility(View.INVISIBLE);
                clCarInfo.setVisibility(View.INVISIBLE);
                loadIllegalDetail();
            }
        }

    }

    /**
     * Runs on the main thread with an appointment's license number after it changes. It is ignored
     * before the record loads or once the activity is no longer usable. Storing the number in the
     * record makes the next button tap open the existing appointment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NameHolder nameHolder) {
        if (!MiscUtils.isContextValid(this)) return;
        if (nameHolder != null && illegalBean != null) {
            illegalBean.setLicenseNo(nameHolder.getName());
            if (!TextUtils.isEmpty(nameHolder.getName())) {
                btnVehicleLicense.setText("查看预约信息");
            } else {
                btnVehicleLicense.setText("行驶证预约");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyModelB holder) {
        // Clears the appointment, resets the label and reapplies hideBookBtn so the button matches
        // a record with no appointment.
        if (illegalBean != null) {
            illegalBean.setLicenseNo(null);
            if (btnVehicleLicense != null) {
                btnVehicleLicense.setText("行驶证预约");
                if (illegalBean.hideBookBtn()) {
                    btnVehicleLicense.setVisibility(View.GONE);
                } else {
                    btnVehicleLicense.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that the bus no longer delivers events to a destroyed activity.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        // Cancels any pending profile or mail request.
        SubscriptionUtils.unsubscribe(subscription);
    }

    /**
     * Static text for the deposit help dialog: two paragraphs separated by a blank line.
     */
    public static String buildExtDes() {
        return "违章押金：产生违章即时生成违章押金，违章凭证审核后，违章押金原路返还。" +
                "\n\n" + "违章违约金：客户长时间未处理违章，将承担违章违约金，违章押金直接抵扣违章违约金，无法退款。";
    }
}

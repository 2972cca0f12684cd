/*
 * Shows the certificate state of one owned car and gathers the data for a review submission.
 * initData decodes the car from JSON and loads its certificate. The reply marks the driving
 * licence and insurance rows as expired or not, and it is converted into the CarAdjustReq shared
 * with three upload screens. Each upload screen is started for a result and hands back a
 * replacement CarAdjustReq, which onActivityResult stores. Submitting checks that expired items
 * were re-uploaded, sends updateCarAdjustInfo, posts MasterCarRefreshEvent(false) and closes the
 * screen.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.gallelia.fszl.event.MasterCarRefreshEvent;
import cn.com.gallelia.fszl.util.AppUtils2;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.model.CarAdjustReq;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.OwneredCarExtendListResp;
import qhzc.zendalia.com.model.QueryTpcCarOwnerInfoByUmNoResp;
import qhzc.zendalia.com.model.ThirdCarCertificateReq;
import qhzc.zendalia.com.model.ThirdCarCertificateResp;
import app.util.LoadingDialog;
import app.util.MiscUtils;

/**
 * 车主车辆信息展示页面
 */
public class MasterCarInfoActivity extends BaseActivity {
    private ConstraintLayout contentLayout;
    // 行驶证
    private TextView drivingLicenseTextView;
    // 保险
    private TextView insuranceTextView;
    // 车辆照片
    private TextView carPicsTextView;
    // 提交完善信息
    private Button commitButton;

    /**
     * 跳转传递进来
     **/
    private OwneredCarExtendListResp.OwneredCarBean ownedCar;
    /**
     * Request codes that tell onActivityResult which upload screen replied.
     */
    private final static int REQUEST_DRIVING_LICENSE = 101;
    private final static int REQUEST_INSURANCE = 102;
    private final static int REQUEST_CAR_PICS = 103;
    // 是否已提交审核
    private boolean commitAdjust = false;
    private QueryTpcCarOwnerInfoByUmNoResp ownerInfo;
    // 页面跳转时，需要的审核信息
    private CarAdjustReq adjustReq;

    // 车辆证书是否有效
    private boolean licenseValid = true;
    /**
     * Both validity flags start true and are reset from the certificate reply and from each
     * successful upload; submitAdjust reads them.
     */
    private boolean insuranceValid = true;
    // 判断是车辆证书还是保险过期
    private ThirdCarCertificateResp certificate;


    /**
     * The car is sent as a Gson JSON string and the owner info as a Parcelable, under the keys
     * initData reads back; any exception is dropped.
     */
    public static void start(Activity activity, OwneredCarExtendListResp.OwneredCarBean owneredCar, QueryTpcCarOwnerInfoByUmNoResp ownerInfo) {
        try {
            Intent intent = new Intent(activity, MasterCarInfoActivity.class);
            intent.putExtra("owneredCarBean", AppUtils2.getGson().toJson(owneredCar));
            intent.putExtra("master_car_owner_info", ownerInfo);
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initView() {
        contentLayout = (ConstraintLayout) findViewById(R.id.cl_content);
        drivingLicenseTextView = (TextView) findViewById(R.id.tv_driving_license_upload);
        insuranceTextView = (TextView) findViewById(R.id.tv_insurance);
        carPicsTextView = (TextView) findViewById(R.id.tv_car_pics);
        commitButton = (Button) findViewById(R.id.btn_commit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_car_info;
    }

    private void onDrivingLicenseClick(View view) {
        // Passes the current request and commitAdjust; the result comes back under
        // REQUEST_DRIVING_LICENSE.
        MasterUploadDrivingLicenseActivity.start(this, adjustReq, ownerInfo, commitAdjust, REQUEST_DRIVING_LICENSE);
    }

    @Override
    protected void initListener() {
        drivingLicenseTextView.setOnClickListener(view -> onDrivingLicenseClick(view));
        insuranceTextView.setOnClickListener(view -> onInsuranceClick(view));
        carPicsTextView.setOnClickListener(view -> onCarPicsClick(view));
        commitButton.setOnClickListener(view -> onCommitClick(view));
    }

    private void onInsuranceClick(View view) {
        MasterUploadInsuranceActivity.start(this, adjustReq, ownerInfo, commitAdjust, REQUEST_INSURANCE);
    }


    private void onCarPicsClick(View view) {
        MasterUploadCarPicsActivity.start(this, adjustReq, ownerInfo, commitAdjust, REQUEST_CAR_PICS);
    }

    private void onCommitClick(View view) {
        submitAdjust();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String ownedCarJson = getIntent().getStringExtra("owneredCarBean");
        // Without the car JSON the screen closes; the owner info is not checked.
        if (TextUtils.isEmpty(ownedCarJson)) {
            ToastUtils.toast(activity, "数据异常");
            finish();
            return;
        }
        ownerInfo = getIntent().getParcelableExtra("master_car_owner_info");
        ownedCar = AppUtils2.getGson().fromJson(ownedCarJson, OwneredCarExtendListResp.OwneredCarBean.class);
        // The content and the commit button stay hidden until the certificate reply arrives.
        contentLayout.setVisibility(View.GONE);
        commitButton.setVisibility(View.GONE);
        loadCertificate();
    }

    private void loadCertificate() {
        ThirdCarCertificateReq req = new ThirdCarCertificateReq();
        req.setCarId(ownedCar.getCarId());
        Network.getBNApi().queryThirdCarCertificate(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<ThirdCarCertificateResp>(activity, true) {
                    @Override
                    public void _onNext(ThirdCarCertificateResp result) {
                        handleCertificate(result);
                    }

                    public void handleCertificate(ThirdCarCertificateResp result) {
                        if (!MiscUtils.isContextValid(activity)) {
                            return;
                        }
                        // Copied only while still false, so once true it is never cleared here.
                        if (!commitAdjust) {
                            commitAdjust = result.isCommitAdjust();
                        }
                        showCertificate(result);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (!MiscUtils.isContextValid(activity)) {
                            return;
                        }
                        ToastUtils.makeToast(activity, msg);
                    }
                });
    }

    /**
     * Keeps the reply for the checks in submitAdjust and builds adjustReq from it with
     * MiscUtils.convertTo. Insurance counts as expired when either the compulsory or the
     * commercial policy is; an expired item shows 已过期, and a valid one shows an empty label.
     */
    private void showCertificate(ThirdCarCertificateResp result) {
        certificate = result;
        adjustReq = MiscUtils.convertTo(result, CarAdjustReq.class);
        if (result.isLicenseExpired()) {
            licenseValid = false;
            drivingLicenseTextView.setText("已过期");
        } else {
            licenseValid = true;
            drivingLicenseTextView.setText("");
        }
        if (result.isCompulsoryExpired() || result.isCommercialExpired()) {
            insuranceValid = false;
            insuranceTextView.setText("已过期");
        } else {
            insuranceValid = true;
            insuranceTextView.setText("");
        }
        contentLayout.setVisibility(View.VISIBLE);
        // Once a review has been submitted, the commit button stays hidden.
        if (!commitAdjust) {
            commitButton.setVisibility(View.VISIBLE);
        }
    }

    private void submitAdjust() {
        // Blocks the request while an expired licence is not both re-uploaded in this session and
        // reported as fully uploaded. Example: licence expired and isPerfectUploadDrivingLicense
        // false gives the toast and no request, even when licenseValid is true. With no
        // certificate reply yet, both checks are skipped.
        if (certificate != null
                && certificate.isLicenseExpired()
                && (!adjustReq.isPerfectUploadDrivingLicense() || !licenseValid)) {
            ToastUtils.makeToast(activity, "请先重新上传行驶证信息");
            return;
        }
        // The same rule for insurance, checked only after the licence passes.
        if (certificate != null
                && (certificate.isCompulsoryExpired() || certificate.isCommercialExpired())
                && (!adjustReq.isPerfectUploadInsurance() || !insuranceValid)) {
            ToastUtils.makeToast(activity, "请先重新上传交强险或者商业险信息");
            return;
        }
        // The loading dialog is dismissed in both the success and the error handler.
        LoadingDialog.showLoadingCancelable(this, false);
        Network.getBNApi().updateCarAdjustInfo(new OutMessage<>(adjustReq))
                .compose(new ResponseTransformer(activity, 112).transformer())
                .subscribe(new ProgressSubscriber<Empty>(activity, false) {
                    @Override
                    public void _onNext(Empty result) {
                        handleSubmitResult(result);
                    }

                    public void handleSubmitResult(Empty result) {
                        LoadingDialog.dismissLoading();
                        // false makes MasterCarActivity switch to its review-records tab and
                        // refresh it before this screen closes.
                        EventBus.getDefault().post(new MasterCarRefreshEvent(false));
                        finish();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(activity, msg);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data counts. The whole adjustReq is replaced by the copy returned
        // under carAdjustReq, so earlier changes survive only if the returned copy contains them.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_DRIVING_LICENSE) {
                if (data != null) {
                    licenseValid = true;
                    adjustReq = data.getParcelableExtra("carAdjustReq");
                    drivingLicenseTextView.setText("");
                }
            } else if (requestCode == REQUEST_INSURANCE) {
                if (data != null) {
                    insuranceValid = true;
                    adjustReq = data.getParcelableExtra("carAdjustReq");
                    insuranceTextView.setText("");
                }
            } else if (requestCode == REQUEST_CAR_PICS) {
                if (data != null) {
                    // Car pictures have no expiry flag; only the request and the label are
                    // updated.
                    adjustReq = data.getParcelableExtra("carAdjustReq");
                    carPicsTextView.setText("");
                }
            }
        }
    }
}

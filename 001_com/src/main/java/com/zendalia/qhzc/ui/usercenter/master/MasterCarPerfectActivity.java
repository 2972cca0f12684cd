/*
 * Collects the four parts of a car's profile (base info, driving license, insurance and photos)
 * and submits them. Each row opens a child screen with the current carAdjustReq and a request
 * code. onActivityResult replaces carAdjustReq with the copy the child returns and marks the
 * upload rows as uploaded. The commit button, enabled by the protocol checkbox, runs
 * checkCarInfoComplete and then calls the update API when carAdjustNo is set, or the add API
 * otherwise. finish always hands commitSuccess and the latest carAdjustReq back to the caller.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.umeng.Statistics;

import cn.com.gallelia.fszl.event.FlagHolder;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.PrefsCache;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.model.CarAdjustReq;
import qhzc.zendalia.com.model.CarAdjustResp;
import qhzc.zendalia.com.model.QueryTpcCarOwnerInfoByUmNoResp;
import app.util.DialogUtils;
import app.util.LoadingDialog;
import qhzc.zendalia.com.widget.CustomAlertDialog;

/**
 * 车主端 车辆完善信息
 */
public class MasterCarPerfectActivity extends BaseActivity {


    /**
     * Request codes that route each child screen's result in onActivityResult, so each must stay
     * distinct.
     */
    private static final int REQUEST_CODE_BASE_INFO = 100;
    private static final int REQUEST_CODE_DRIVING_LICENSE = 101;
    private static final int REQUEST_CODE_INSURANCE = 102;
    private static final int REQUEST_CODE_CAR_PICS = 103;
    private TextView tvCarBaseInfo;
    private TextView tvDrivingLicenseUpload;
    private TextView tvInsurance;
    private TextView tvCarPics;
    private Button btnCommit;
    private CheckBox cbProtocol;
    private TextView tvProtocol;
    /**
     * Set only after a successful submit, and reported to the caller by finish.
     */
    private boolean commitSuccess;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_perfect_car;
    }

    @Override
    protected void initView() {
        tvCarBaseInfo = findViewById(R.id.tv_car_base_info);
        tvDrivingLicenseUpload = findViewById(R.id.tv_driving_license_upload);
        tvInsurance = findViewById(R.id.tv_insurance);
        tvCarPics = findViewById(R.id.tv_car_pics);
        btnCommit = findViewById(R.id.btn_commit);
        cbProtocol = findViewById(R.id.cb_protocol);
        tvProtocol = findViewById(R.id.tv_protocol);
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void initListener() {
        tvCarBaseInfo.setOnClickListener(this::onBaseInfoClick);
        tvDrivingLicenseUpload.setOnClickListener(this::onDrivingLicenseClick);
        tvInsurance.setOnClickListener(this::onInsuranceClick);
        tvCarPics.setOnClickListener(this::onCarPicsClick);
        btnCommit.setOnClickListener(this::onCommitClick);
        // Commit is enabled only while the protocol checkbox is checked; the starting state comes
        // from the layout.
        cbProtocol.setOnCheckedChangeListener(this::onProtocolCheckChanged);
        tvProtocol.setOnClickListener(this::onProtocolClick);
    }

    private void onBaseInfoClick(View view) {
        // The child screen receives the current request and owner info. Its result, under the
        // "carAdjustReq" extra, replaces the request here.
        MasterCarBaseInfoActivity.start(this,carAdjustReq,carOwnerInfo,REQUEST_CODE_BASE_INFO);
    }

    /**
     * Working copy of the car request. It is read from the launching intent and replaced by each
     * child result, so it is the single source for both validation and submit.
     */
    private CarAdjustReq carAdjustReq;
    private QueryTpcCarOwnerInfoByUmNoResp carOwnerInfo;
    @Override
    protected void initData(Bundle savedInstanceState) {
        // The launching intent must carry carAdjustReq, because it is dereferenced right after.
        carAdjustReq = getIntent().getParcelableExtra("carAdjustReq");
        carOwnerInfo = getIntent().getParcelableExtra("master_car_owner_info");
        // Base info has no status label here; only the three upload rows show 已上传.
        if (carAdjustReq.isPerfectUploadDrivingLicense()) {
            tvDrivingLicenseUpload.setText("已上传");
        }
        if (carAdjustReq.isPerfectUploadInsurance()) {
            tvInsurance.setText("已上传");
        }
        if (carAdjustReq.isPerfectCarPics()) {
            tvCarPics.setText("已上传");
        }
    }

    /**
     * Checks in a fixed order and stops at the first missing part, so the toast names only that
     * part.
     */
    private boolean checkCarInfoComplete() {
        if (!carAdjustReq.isPerfectBaseInfo()) {
            ToastUtils.makeToast(activity, "请先填写车辆基本信息");
            return false;
        }
        if (!carAdjustReq.isPerfectUploadDrivingLicense()) {
            ToastUtils.makeToast(activity, "请先上传行驶证");
            return false;
        }
        if (!carAdjustReq.isPerfectUploadInsurance()) {
            ToastUtils.makeToast(activity, "请先上传保险单");
            return false;
        }
        if (!carAdjustReq.isPerfectCarPics()) {
            ToastUtils.makeToast(activity, "请先上传车辆照片");
            return false;
        }

        return true;
    }

    private void onDrivingLicenseClick(View view) {
        MasterUploadDrivingLicenseActivity.start(this,carAdjustReq,carOwnerInfo,false,REQUEST_CODE_DRIVING_LICENSE);
    }

    private void onInsuranceClick(View view) {
        MasterUploadInsuranceActivity.start(this,carAdjustReq,carOwnerInfo,false,REQUEST_CODE_INSURANCE);
    }

    private void onCarPicsClick(View view) {
        MasterUploadCarPicsActivity.start(this,carAdjustReq,carOwnerInfo,false,REQUEST_CODE_CAR_PICS);
    }

    private void onCommitClick(View view) {
        commitCarInfo();
    }

    private void onProtocolCheckChanged(CompoundButton compoundButton, boolean checked) {
        btnCommit.setEnabled(checked);
    }

    private void onProtocolClick(View view) {
        WebviewActivity.start(activity, WebUrls.carInstallUrl);
    }

    /**
     * 车辆资料提交
     */
    private void commitCarInfo() {
        if (!checkCarInfoComplete()) {
            return;
        }

        // Both ids empty means a new car. Only then is the CarOwner_AddCar event logged: once with
        // 提交 here and once with 成功 on success.
        if (TextUtils.isEmpty(carAdjustReq.getCarId()) && TextUtils.isEmpty(carAdjustReq.getCarAdjustNo())) {
            HashMap<String, String> map = new HashMap<>(1);
            map.put("type", "提交");
            Statistics.INSTANCE.appExperienceEvent(activity, "CarOwner_AddCar", map);
        }

        // The loading dialog cannot be cancelled; the success and error callbacks both dismiss it.
        LoadingDialog.showLoadingCancelable(this, false);

        // 有carAdjustNo调修改车辆的接口，没有则调添加车辆的接口
        (!TextUtils.isEmpty(carAdjustReq.getCarAdjustNo()) ?
                Network.getBNApi().updateCarAdjust(new OutMessage<>(carAdjustReq)) :
                Network.getBNApi().addCarAdjust(new OutMessage<>(carAdjustReq)))
                .compose(new ResponseTransformer(activity, 112).<CarAdjustResp>transformer())
                .subscribe(new ProgressSubscriber<CarAdjustResp>(activity, false) {
                    @Override
                    public void _onNext(CarAdjustResp carAdjustResp) {
                        onCommitSuccess(carAdjustResp);
                    }

                    private void onCommitSuccess(CarAdjustResp carAdjustResp) {
                        // Repeats the new-car test on carAdjustReq, which the response does not
                        // change, so it matches the check made before the call.
                        if (TextUtils.isEmpty(carAdjustReq.getCarId()) && TextUtils.isEmpty(carAdjustReq.getCarAdjustNo())) {
                            HashMap<String, String> map = new HashMap<>(1);
                            map.put("type", "成功");
                            Statistics.INSTANCE.appExperienceEvent(activity, "CarOwner_AddCar", map);
                        }
                        // On the add path, when there is no carAdjustNo, saveMasterCarInfo is
                        // called with nulls.
                        if (TextUtils.isEmpty(carAdjustReq.getCarAdjustNo()))
                            PrefsCache.saveMasterCarInfo(activity,null,null);

                        LoadingDialog.dismissLoading();
                        // Set before the dialog, so finish reports success however the screen
                        // later closes.
                        commitSuccess = true;

                        // Posts FlagHolder(false) on the default EventBus for its subscribers.
                        EventBus.getDefault().post(new FlagHolder(false));

                        // The dialog cannot be cancelled, so the user has to press 我知道了 to move
                        // on.
                        DialogUtils.showNonCancelableWarningDialog(activity,
                                "车辆资料提交成功，请等待资料审核和验车通知。",
                                "我知道了",
                                (dialog, view) -> onDialogConfirmed(dialog,view));
                    }

                    // Opens the status page in its waiting state (isCheckFailure false, with no
                    // reason, owner info or bean), then closes this screen.
                    private void onDialogConfirmed(CustomAlertDialog dialog, View view) {
                        // 跳转到车辆提交成功页
                        MasterCarPerfectingActivity.start(activity, false, null,null,null);

                        finish();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        LoadingDialog.dismissLoading();

                        ToastUtils.makeToast(activity, message);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK, or one with no data, leaves the current request and
        // labels unchanged.
        if (resultCode == RESULT_OK) {
            // 更新页面UI
            if (requestCode == REQUEST_CODE_BASE_INFO) {
                // 车辆基本信息修改后主页面UI不需要改变
               if(data != null)carAdjustReq = data.getParcelableExtra("carAdjustReq");
            } else if (requestCode == REQUEST_CODE_DRIVING_LICENSE) {
                if(data != null){
                    carAdjustReq = data.getParcelableExtra("carAdjustReq");
                    tvDrivingLicenseUpload.setText("已上传");
                }
            } else if (requestCode == REQUEST_CODE_INSURANCE) {
                if(data != null) {
                    carAdjustReq = data.getParcelableExtra("carAdjustReq");
                    tvInsurance.setText("已上传");
                }
            } else if (requestCode == REQUEST_CODE_CAR_PICS) {
                if(data != null) {
                    carAdjustReq = data.getParcelableExtra("carAdjustReq");
                    tvCarPics.setText("已上传");
                }
            }
        }
    }

    @Override
    public void finish() {
        // Always returns RESULT_OK, even on back press, so the caller always gets the latest
        // request and whether it was submitted.
        setResult(RESULT_OK,new Intent().putExtra("isCommitSuccess",commitSuccess).putExtra("carAdjustReq",carAdjustReq));
        super.finish();
    }
}

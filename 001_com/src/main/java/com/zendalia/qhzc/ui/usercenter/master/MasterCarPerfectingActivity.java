/*
 * Shows a car's review status: either waiting for review, or rejected with a reason. start packs
 * the flag, the reason, the owner info and the car bean (as Gson JSON) into the intent. initData
 * unpacks them and shows one of the two panels. The single button either closes the screen or,
 * after a rejection, fetches the full car request by its adjust number and opens the edit screen
 * with it.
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

import cn.com.gallelia.fszl.util.AppUtils2;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;

import qhzc.zendalia.com.model.CarAdjustDetailReq;
import qhzc.zendalia.com.model.CarAdjustListResp;
import qhzc.zendalia.com.model.CarAdjustReq;
import qhzc.zendalia.com.model.QueryTpcCarOwnerInfoByUmNoResp;
import app.util.LoadingDialog;

/**
 * 车主端 车辆审核状态界面
 */
public class MasterCarPerfectingActivity extends BaseActivity {

    private ConstraintLayout clNoPass;
    private TextView tvNoPass;
    private ConstraintLayout clWaitPass;
    private Button btnRecommit;
    /**
     * Decides both which panel is shown and what btnRecommit does.
     */
    private boolean isCheckFailure;
    private CarAdjustListResp.CarAdjustBean carAdjustBean;
    private QueryTpcCarOwnerInfoByUmNoResp carOwnerInfo;

    public static void start(Activity activity, boolean isCheckFailure, String failure,QueryTpcCarOwnerInfoByUmNoResp carOwnerInfo, CarAdjustListResp.CarAdjustBean carAdjustBean){
        try {
            // The bean travels as a JSON string, so its class needs no Parcelable support. Launch
            // errors are caught and dropped.
            activity.startActivity(new Intent(activity,MasterCarPerfectingActivity.class)
                    .putExtra("isCheckFailure",isCheckFailure)
                    .putExtra("failure",failure)
                    .putExtra("carAdjustBean",AppUtils2.getGson().toJson(carAdjustBean))
                    .putExtra("master_car_owner_info",carOwnerInfo));
        }catch (Exception e){}

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_perfecting_car;
    }

    @Override
    protected void initView() {
        clNoPass = findViewById(R.id.cl_no_pass);
        tvNoPass = findViewById(R.id.tv_no_pass);
        clWaitPass = findViewById(R.id.cl_wait_pass);
        btnRecommit = findViewById(R.id.btn_recommit);
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void initListener() {
        btnRecommit.setOnClickListener(this::onRecommitClick);
    }

    private void onRecommitClick(View view) {
        if(isCheckFailure){
            // 跳转到车辆编辑页
            openCarEdit();
        }else {
            finish();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String failure = getIntent().getStringExtra("failure");
        isCheckFailure = getIntent().getBooleanExtra("isCheckFailure",false);
        String carAdjustBeanJson = getIntent().getStringExtra("carAdjustBean");
        // The bean is decoded only when a JSON string was passed; it is needed only on the
        // rejection path.
        if(!TextUtils.isEmpty(carAdjustBeanJson)) carAdjustBean = AppUtils2.getGson().fromJson(carAdjustBeanJson, CarAdjustListResp.CarAdjustBean.class);
        carOwnerInfo = getIntent().getParcelableExtra("master_car_owner_info");

        // Both states show the same button with a different label: 返回 closes the screen and 重新提交
        // opens the edit flow.
        if (!isCheckFailure) {
            clNoPass.setVisibility(View.GONE);
            clWaitPass.setVisibility(View.VISIBLE);
            btnRecommit.setVisibility(View.VISIBLE);
            btnRecommit.setText("返回");
        } else {
            clNoPass.setVisibility(View.VISIBLE);
            clWaitPass.setVisibility(View.GONE);
            btnRecommit.setVisibility(View.VISIBLE);
            btnRecommit.setText("重新提交");

            // The caller's reason is shown as is; a null reason leaves the text empty.
            tvNoPass.setText(failure);
        }
    }

    /**
     * Needs carAdjustBean to be set, and is reached only when isCheckFailure is true. The loading
     * dialog cannot be cancelled, and both callbacks dismiss it.
     */
    private void openCarEdit() {
        LoadingDialog.showLoadingCancelable(this, false);
        CarAdjustDetailReq carAdjustDetailReq = new CarAdjustDetailReq();
        String carAdjustNo = carAdjustBean.getCarAdjustNo();
        carAdjustDetailReq.setAdjustNo(carAdjustNo);

        Network.getBNApi().queryCarAdjustDetail(new OutMessage<>(carAdjustDetailReq)).compose(new ResponseTransformer(activity, 111)
                .<CarAdjustReq>transformer())
                .subscribe(new ProgressSubscriber<CarAdjustReq>(activity, false) {
                    @Override
                    public void _onNext(CarAdjustReq carAdjustReq) {
                        onAdjustLoaded(carAdjustReq);
                    }

                    private void onAdjustLoaded(CarAdjustReq carAdjustReq) {
                        LoadingDialog.dismissLoading();
                        // The edit screen gets the fetched request plus the same owner info and
                        // bean. This screen then closes, so back from the editor does not return
                        // to the rejected status.
                        MasterCarAddActivity.start(activity, carAdjustReq, carOwnerInfo,carAdjustBean);
                        finish();
                    }

                    @Override
                    public void _onError(String code, String message) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(activity, message);
                    }
                });
    }
}

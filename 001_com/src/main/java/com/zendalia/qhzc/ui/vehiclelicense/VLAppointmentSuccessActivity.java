/*
 * Loads a description text from the server after a license booking and offers a way on to the
 * booked-order screen. initData reads the license number from the intent and starts loadTip.
 * loadTip requests the global attribute with dict id "stock_license_order_desc" and renders the
 * first entry's desc as HTML in the tip view. The no-charge button, or an OK result for
 * REQUEST_CODE, opens VLAppointingActivity with that number and closes this screen.
 */
package com.zendalia.qhzc.ui.vehiclelicense;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;

import qhzc.zendalia.com.model.ReinurseInfoReq;
import qhzc.zendalia.com.model.ReinurseInfoResp;

import app.util.HtmlTextUtils;
import app.util.LoadingDialog;
import qhzc.zendalia.com.widget.TitleBar;

/**
 * 行驶证预约成功
 */
public class VLAppointmentSuccessActivity extends BaseActivity {

    private static final int REQUEST_CODE = 3112;
    private TitleBar titleBar;
    private TextView tipView;
    private Button noChargeButton;
    private String licenseNo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vehicle_license_appointment_success;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        tipView = findViewById(R.id.tv_tip);
        noChargeButton = findViewById(R.id.btn_no_charge);
    }

    @Override
    protected void initListener() {
        titleBar.setOnClickListener(this);
        noChargeButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            licenseNo = getIntent().getStringExtra("licenseNo");
        }
        // The tip is requested on every initData call, behind a loading dialog that each callback
        // dismisses.
        loadTip();

    }

    private void loadTip() {
        ReinurseInfoReq req = new ReinurseInfoReq();
        req.dictId = "stock_license_order_desc";
        LoadingDialog.showLoadingCancelable(activity, false);
        OutMessage<ReinurseInfoReq> out = new OutMessage<>(req);
        Network.getBNApi().findGlobalAttr(out)
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<ReinurseInfoResp>(this, false) {
                    @Override
                    public void _onNext(ReinurseInfoResp reinurseInfoResp) {
                        LoadingDialog.dismissLoading();
                        // A null response, a null list or an empty list leaves the tip view as the
                        // layout defines it; only the first entry is ever used.
                        if (reinurseInfoResp != null && reinurseInfoResp.getList() != null) {
                            if (reinurseInfoResp.getList().size() > 0) {
                                HtmlTextUtils.setHtml(tipView, reinurseInfoResp.getList().get(0).getDesc());
                            }
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // On failure the tip stays unset and the server message is passed to
                        // ToastUtils.
                        LoadingDialog.dismissLoading();
                        ToastUtils.makeToast(activity, message);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.title_bar_back) {
            finish();
        } else if (id == R.id.btn_no_charge) {
            returnToAppointing();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match; any other result leaves this screen
        // open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            returnToAppointing();
        }
    }

    /**
     * Finishes right after starting the next screen, so pressing back there doesn't land here.
     */
    private void returnToAppointing() {
        VLAppointingActivity.start(activity, licenseNo);
        finish();
    }

    @Override
    protected void onViewClick(View v) {
    }
}

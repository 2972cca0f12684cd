/*
 * Shows one claim refund record passed in the intent: plate, claim and order numbers, the danger
 * time, and a four-step progress view. showClaimDetail fills the views and finds the current step
 * by matching the claim state against each step's states. At the last step it shows the refund
 * amount and hides the button. At any other step, the button's label and its click target depend
 * on the claim's proof record. The button opens the upload, bank or voucher status screen for a
 * result, and any of them returning RESULT_OK closes this screen.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.url.WebUrls;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.ui.order.OrderDetailNavigator;
import com.zendalia.qhzc.ui.wallet.BankUploadActivity;
import com.zendalia.qhzc.ui.wallet.VoucherStatusActivity;
import com.zendalia.qhzc.view.ClaimRefundProcessView;

import java.util.HashMap;
import java.util.Map;

import app.umeng.Statistics;

import qhzc.zendalia.com.model.ClaimRefundResp;
import app.util.DateUtils2;
import qhzc.zendalia.com.widget.TitleBar;

public class ClaimRefundDetailActivity extends BaseActivity {

    TitleBar titleBar;
    ClaimRefundProcessView processView;
    TextView plateNoText;
    TextView claimNoText;
    TextView orderNoText;
    TextView claimTimeText;
    RelativeLayout claimLayout;
    TextView claimMoneyText;
    TextView claimChannelText;
    Button requestRefundButton;

    String orderNo;

    /**
     * Set by showClaimDetail. It stays null when the intent had no bean, and then the refund
     * button does nothing.
     */
    ClaimRefundResp.CarClaimListBean claimBean;
    public static final String EXTRA_CLAIM_REFUND = "ClaimRefundBean";

    /**
     * The three request codes come out as 1000, 2000 and 4000 through the left shifts, so they
     * stay distinct.
     */
    public int uploadRequestCode = 1000;
    public int bankRequestCode = uploadRequestCode << 1;
    public int voucherRequestCode = bankRequestCode << 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_claim_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This local shadows the field, which is only set once showClaimDetail runs. A missing
        // extra leaves the views empty.
        ClaimRefundResp.CarClaimListBean claimBean = (ClaimRefundResp.CarClaimListBean) getIntent().getSerializableExtra(EXTRA_CLAIM_REFUND);

        if(claimBean==null){
            return;
        }

        showClaimDetail(claimBean);
    }

    private void showClaimDetail(ClaimRefundResp.CarClaimListBean claimBean) {
        this.claimBean = claimBean;
        plateNoText.setText(claimBean.getPlateNo());
        claimNoText.setText(claimBean.getClaimNo());
        orderNo = claimBean.getOrderNo();
        orderNoText.setText(orderNo);
        claimTimeText.setText(DateUtils2.formatDateTime(claimBean.getDangerTime()));

        // The progress view needs exactly four steps. With any other count, or no list, the method
        // stops here after the header fields are set, leaving the progress view, amount and button
        // untouched.
        if(claimBean.getClaimRefundProgressList()==null||claimBean.getClaimRefundProgressList().size()!=4) return;

        Map<String, String> message = new HashMap<>();
        String claimState = claimBean.getState();
        int progressPosition = 0;
        // A step is current when its state string contains the claim state; for example, a step
        // listing "3,4" is current for claim state "4". If several steps match, the last one wins,
        // and if none match the position stays 0. Each matching step except the last gets the
        // current marker added to its title.
        for(int i=0;i<claimBean.getClaimRefundProgressList().size();i++){
            ClaimRefundResp.CarClaimListBean.ClaimRefundProgressListBean item = claimBean.getClaimRefundProgressList().get(i);

            //理赔状态
            if(item.getClaimState().contains(claimState)){
                progressPosition = i;
                if(i!=3) {
                    message.put(ClaimRefundProcessView.titleKey + i, item.getProcessName() + "(当前状态)");
                }else {
                    message.put(ClaimRefundProcessView.titleKey + i, item.getProcessName());
                }
            }else {
                message.put(ClaimRefundProcessView.titleKey + i, item.getProcessName());
            }

            //理赔描述
            message.put(ClaimRefundProcessView.titleSubKey + i, item.getProcessDesc());
        }

        // Each time above zero adds a formatted time with a done marker under the matching
        // titleSubNKey for its step. A time of zero or less adds nothing.
        long reporteTime = claimBean.getReporteTime();
        long inCaseOfTime = claimBean.getInCaseOfTime();
        long operationArrivalTime = claimBean.getOperationArrivalTime();
        long settlementTime = claimBean.getSettlementTime();

        if(reporteTime > 0){
            message.put(ClaimRefundProcessView.titleSub0Key, DateUtils2.formatDateTime(reporteTime)+" 完成");
        }

        if(inCaseOfTime >0){
            message.put(ClaimRefundProcessView.titleSub1Key, DateUtils2.formatDateTime(inCaseOfTime)+" 完成");
        }

        if(operationArrivalTime >0){
            message.put(ClaimRefundProcessView.titleSub2Key, DateUtils2.formatDateTime(operationArrivalTime)+" 完成");
        }

        if(settlementTime >0){
            message.put(ClaimRefundProcessView.titleSub3Key, DateUtils2.formatDateTime(settlementTime)+" 完成");
        }

        // Position 3 is the final step: the refund amount and that step's channel are shown, and
        // no further action is offered.
        if(progressPosition==3){
            claimLayout.setVisibility(View.VISIBLE);
            claimMoneyText.setText("¥ "+ claimBean.getRefundAmount());
            claimChannelText.setText("("+
                    claimBean.getClaimRefundProgressList().get(progressPosition).getRefundChannel()+")");
            requestRefundButton.setVisibility(View.GONE);
        }else {
            requestRefundButton.setVisibility(View.VISIBLE);
            // A missing proof record, a not-submitted proof or isPutClaimRefund gives the apply
            // label. All submitted, passed or sent back gives the status label and wins if both
            // apply. A proof in none of these states keeps the layout's text.
            if(claimBean.getCarClaimProofDTO()==null ||
                    claimBean.getCarClaimProofDTO().isNotPut() ||
                    claimBean.getCarClaimProofDTO().isPutClaimRefund()){
                requestRefundButton.setText("申请退款");
            }

            if(claimBean.getCarClaimProofDTO()!=null && (
                    claimBean.getCarClaimProofDTO().isPutAll()||
                    claimBean.getCarClaimProofDTO().isPutPass()||
                    claimBean.getCarClaimProofDTO().isPutBack())){
                requestRefundButton.setText("查看凭证审核状态");
            }

        }

        processView.setMessage(message);
        processView.setProcess(progressPosition);

    }

    @Override
    protected void initListener() {
        titleBar.setOnClickListener(this);
        orderNoText.setOnClickListener(this);
        requestRefundButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        processView = (ClaimRefundProcessView) findViewById(R.id.claimRefundProcessView);
        plateNoText = (TextView) findViewById(R.id.tv_plate_no);
        claimNoText = (TextView) findViewById(R.id.tv_claim_number);
        orderNoText = (TextView) findViewById(R.id.tv_claim_number_relation);
        claimTimeText = (TextView) findViewById(R.id.tv_claim_time);
        claimLayout = (RelativeLayout) findViewById(R.id.rl_claim);
        claimMoneyText = (TextView) findViewById(R.id.tv_claim_money);
        claimChannelText = (TextView) findViewById(R.id.tv_claim_channel);
        requestRefundButton = (Button) findViewById(R.id.btn_requer_back);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the three codes started here are handled. A cancel keeps this screen open so the
        // user can try again.
        if(requestCode==uploadRequestCode||requestCode==bankRequestCode||requestCode==voucherRequestCode){
            if(resultCode == RESULT_OK){
                finish();
            }
        }
    }

    @Override
    protected void onViewClick(View v) {

        switch (v.getId()){
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.title_bar_right_pic:
                WebviewActivity.start(activity, WebUrls.getHelpCenterUrl(activity));
                break;

            case R.id.tv_claim_number_relation:
                OrderDetailNavigator.openOrderDetail(this, orderNo);
                break;

            case R.id.btn_requer_back:
                // Branch order matters. A null or not-submitted proof goes to the upload screen,
                // isPutClaimRefund goes to bank details, and the three review states go to the
                // status screen. Any other proof state does nothing.
                if(claimBean==null) break;

                if(claimBean.getCarClaimProofDTO()==null ||
                        claimBean.getCarClaimProofDTO().isNotPut()//未提交
                        ){
                    // 申请退款

                    if(TextUtils.isEmpty(claimBean.getClaimNo())){
                        showToast("理赔订单号为空");
                        break;
                    }
                    Statistics.INSTANCE.walletEvent(activity, "laim_refund_apply");
                    Intent intent = new Intent(activity, UploadClaimVoucherActivity.class);
                    intent.putExtra(UploadClaimVoucherActivity.claimNoKey, claimBean.getClaimNo());
                    startActivityForResult(intent, uploadRequestCode);

                } else if(claimBean.getCarClaimProofDTO().isPutClaimRefund()){
                    // Bank upload is given the whole proof record, so an empty proof id stops here
                    // with a toast.
                    if(TextUtils.isEmpty(claimBean.getCarClaimProofDTO().getProofClaimId())){
                        showToast("凭证Id为空");
                        break;
                    }

                    Intent intent = new Intent(activity, BankUploadActivity.class);
                    intent.putExtra("carClaimProofDTO", claimBean.getCarClaimProofDTO());
                    startActivityForResult(intent, bankRequestCode);
                } else if(claimBean.getCarClaimProofDTO().isPutAll()||//全提交
                        claimBean.getCarClaimProofDTO().isPutPass()||//审核通过
                        claimBean.getCarClaimProofDTO().isPutBack()){//退回至申请人
                    Intent intent = new Intent(activity, VoucherStatusActivity.class);
                    // The whole claim bean is passed, not just its proof record.
                    intent.putExtra(VoucherStatusActivity.KEY_VOUCHER_STATUS_BEAN, claimBean);
                    startActivityForResult(intent, voucherRequestCode);

                    Statistics.INSTANCE.walletEvent(activity, "laim_refund_check_status");
                }
                break;
        }
    }
}

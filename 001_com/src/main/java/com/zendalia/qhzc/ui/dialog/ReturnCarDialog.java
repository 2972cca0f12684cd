/*
 * Runs a dialog that tells the user the car is outside the station and lets them ask the server to
 * refresh the car's position by plate number. A successful refresh switches the dialog to a
 * waiting state and starts a one-minute countdown, after which the refresh button returns. The
 * network subscription and the timer are shared fields, released both on cancel and when the
 * dialog leaves its window. The dialog cannot be cancelled by back press or outside touch, so the
 * cancel area is its exit.
 */
package com.zendalia.qhzc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;

import qhzc.zendalia.com.model.RefreshPositionReq;
import qhzc.zendalia.com.model.RefreshPositionResp;
import app.util.HtmlTextUtils;
import app.util.NetworkUtils;
import app.util.SubscriptionUtils;

import rx.Subscription;

/**
 * 还车定位提示弹窗
 */
public class ReturnCarDialog extends Dialog implements View.OnClickListener{
    TextView tvTips;
    TextView tvCountdown;
    Button btnRefresh;
    LinearLayout layoutCancel;

    CountDownTimer countDownTimer;
    private Subscription subscription;
    String plateNo;

    public ReturnCarDialog(Context context,String plateNo) {
        super(context, R.style.SimpleDialogStyle);
        this.plateNo=plateNo;
        setContentView(R.layout.dialog_returnthecar);
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        tvTips=(TextView)findViewById(R.id.tv_tips);
        tvCountdown=(TextView)findViewById(R.id.tv_djs);

        btnRefresh=(Button)findViewById(R.id.btn_sx);
        layoutCancel=(LinearLayout) findViewById(R.id.layout_cancel);
        btnRefresh.setOnClickListener(this);
        layoutCancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_sx:
                requestRefresh();
                break;
            case R.id.layout_cancel:
                SubscriptionUtils.unsubscribe(subscription);
                cancelCountdown();
                dismiss();
                break;
        }
    }

    private void requestRefresh() {
        // Without a network or a plate number the tap does nothing, with no message to the user.
        if(!NetworkUtils.isNetworkAvailable(getContext())){
            return;
        }
        if(TextUtils.isEmpty(plateNo)){
            return ;
        }

        // Dropping the earlier subscription keeps at most one refresh request live, so an older
        // reply cannot start a second countdown.
        SubscriptionUtils.unsubscribe(subscription);

        RefreshPositionReq req = new RefreshPositionReq();
        req.setPlateNo(plateNo);

        subscription = Network
                .getBNApi()
                .refreshPosition(new OutMessage<>(req))
                .compose(new ResponseTransformer
                        (getContext(), 111).transformer())
                .subscribe(new ProgressSubscriber<RefreshPositionResp>(getContext(), false) {
                    @Override
                    public void _onNext(RefreshPositionResp message) {
                        // On success the button hides and the countdown shows, so no new refresh
                        // can be sent until the timer ends.
                        showRefreshState(false);
                        startCountdown();
                    }

                    @Override
                    public void _onError(String code, String message) {
                    }
                });

    }

    private void showRefreshState(boolean isCanRefresh){
        if(isCanRefresh){
            tvTips.setText("检测当前车辆不在场站内，无法还车。");
            btnRefresh.setVisibility(View.VISIBLE);
            tvCountdown.setVisibility(View.GONE);
            tvCountdown.setText("");
        }else{
            tvTips.setText("正在刷新车辆定位，请稍后！");
            btnRefresh.setVisibility(View.GONE);
            tvCountdown.setVisibility(View.VISIBLE);
        }
    }

    private void startCountdown(){
        try {
            cancelCountdown();
            // Runs for 60 seconds with a tick every second; cancelCountdown above makes sure an
            // older timer cannot keep firing.
            countDownTimer=new CountDownTimer(60*1000,1000) {
                @Override
                public void onTick(long l) {
                    try {
                        // Whole seconds come from integer division, e.g. 45,300 ms left shows
                        // "45s" in blue before the fixed text.
                        HtmlTextUtils.setHtml(tvCountdown,"<font color=#0692FE>" + l / 1000 + "s</font>后可重新刷新");
                    }catch (Exception e){

                    }
                }

                @Override
                public void onFinish() {
                    // When time runs out the view goes back to the not-in-station message with the
                    // refresh button visible.
                    showRefreshState(true);
                }
            };
            countDownTimer.start();
        }catch (Exception e){

        }
    }

    /**
     * Nulling the field lets a repeated call, from cancel and then detach, pass without work.
     */
    private void cancelCountdown(){
        try {
            if(countDownTimer!=null){
                countDownTimer.cancel();
                countDownTimer=null;
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stopping the request and timer here keeps their callbacks from updating views of a
        // dialog that is gone.
        SubscriptionUtils.unsubscribe(subscription);
        cancelCountdown();
        super.onDetachedFromWindow();
    }
}

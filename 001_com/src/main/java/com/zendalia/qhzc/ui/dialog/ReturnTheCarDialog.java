/*
 * Runs a non-cancelable dialog that sends a position-refresh request for the given plate and then
 * locks the refresh button behind a 60-second countdown. A tap on the refresh button sends the
 * request; a successful reply switches the dialog to countdown mode and starts the timer, and the
 * timer's finish switches back to button mode. The pending request and the timer are the shared
 * state: each is cancelled before it is replaced, and both are released when the cancel area is
 * tapped or the dialog leaves the window.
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
import com.zendalia.qhzc.net.RxResultHelper;
import com.zendalia.qhzc.net.RxSubscriber;
import com.zendalia.qhzc.network.Network;

import qhzc.zendalia.com.model.RefreshPositionReq;
import qhzc.zendalia.com.model.RefreshPositionResp;
import qhzc.zendalia.com.util.NetUtils;
import app.util.HtmlTextUtils;
import qhzc.zendalia.com.util.SubscriptionUtils;

import rx.Subscription;

public class ReturnTheCarDialog extends Dialog implements View.OnClickListener {

    TextView tipsText;
    TextView countdownText;
    Button refreshButton;
    CountDownTimer countDownTimer;
    LinearLayout cancelLayout;

    private Subscription refreshPositionSub;//刷新车辆是否在范围
    String plateNo;

    public ReturnTheCarDialog(Context context, String plateNo) {
        super(context, R.style.SimpleDialogStyle);
        this.plateNo = plateNo;
        setContentView(R.layout.dialog_returnthecar);
        // Back presses and outside touches do not close the dialog, so the cancel area is the only
        // in-dialog way out.
        setCancelable(false);
        initView();
    }

    private void initView() {
        tipsText = findViewById(R.id.tv_tips);
        countdownText = findViewById(R.id.tv_djs);
        refreshButton = findViewById(R.id.btn_sx);
        cancelLayout = findViewById(R.id.layout_cancel);

        refreshButton.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_sx) {
            refreshPosition();
        } else if (id == R.id.layout_cancel) {
            // Releasing the request and timer before dismissing stops a late reply or tick from
            // touching this dialog's views.
            SubscriptionUtils.unSubscription(refreshPositionSub);
            stopTimer();
            dismiss();
        }
    }

    /**
     * 刷新车辆是否在范围内
     */
    private void refreshPosition() {
        // Without a network connection or a plate number the tap does nothing, leaving the current
        // view unchanged.
        if (!NetUtils.hasNetwork(getContext())) {
            return;
        }
        if (TextUtils.isEmpty(plateNo)) {
            return;
        }
        // Dropping any earlier request keeps repeated taps from producing overlapping replies and
        // multiple timers.
        SubscriptionUtils.unSubscription(refreshPositionSub);
        RefreshPositionReq req = new RefreshPositionReq();
        req.setPlateNo(plateNo);
        refreshPositionSub = Network.api().refreshPosition(new OutMessage<RefreshPositionReq>(req))
                .compose(new RxResultHelper(getContext(), 111).<RefreshPositionResp>handleResult())
                .subscribe(new RxSubscriber<RefreshPositionResp>(getContext(), false) {
                    @Override
                    public void _onNext(RefreshPositionResp resp) {
                        isShowBtnOrTxt(false);
                        startTimer();
                    }

                    // This override changes no views on failure, so the refresh button stays
                    // visible for another try.
                    @Override
                    public void _onError(String code, String error) {
                    }
                });
    }

    /**
     *
     * @param showButton true显示刷新按钮；false显示计时器
     */
    private void isShowBtnOrTxt(boolean showButton) {
        if (showButton) {
            tipsText.setText("检测当前车辆不在场站内，无法还车。");
            refreshButton.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.GONE);
            countdownText.setText("");
        } else {
            tipsText.setText("正在刷新车辆定位，请稍后！");
            refreshButton.setVisibility(View.GONE);
            countdownText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开启倒计时
     */
    private void startTimer() {
        try {
            // Cancelling any running timer first guarantees a single countdown even if a second
            // success arrives.
            stopTimer();
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        // Integer division drops the fraction, so 59,800 ms left shows as 59s.
                        HtmlTextUtils.setHtmlText(countdownText, "<font color=#0692FE>" + millisUntilFinished/1000 +"s</font>后可重新刷新");
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFinish() {
                    isShowBtnOrTxt(true);
                }
            }.start();
        } catch (Exception e) {
        }
    }

    private void stopTimer() {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                // Nulling the field makes later calls a no-op, since there is then nothing left to
                // cancel.
                countDownTimer = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Cleanup runs before the superclass detach so that no callback outlives the dialog's
        // window.
        SubscriptionUtils.unSubscription(refreshPositionSub);
        stopTimer();
        super.onDetachedFromWindow();
    }
}

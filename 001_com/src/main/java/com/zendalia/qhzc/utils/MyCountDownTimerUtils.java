/*
 * Runs an android.os.CountDownTimer and forwards each tick and the finish to the TimerListener
 * given at construction.
 */
package com.zendalia.qhzc.utils;

import android.os.CountDownTimer;

/**
 * 自定义倒计时
 */
public class MyCountDownTimerUtils extends CountDownTimer {

    TimerListener timerListener;//计时监听
    public boolean isCounting = false;//判断是否处于计时状态,默认是false

    /**
     * Both callbacks call the listener without a null check, so a null timerLis throws on the
     * first callback.
     */
    public MyCountDownTimerUtils(long millisInFuture, long countDownInterval, TimerListener timerLis) {
        super(millisInFuture, countDownInterval);

        timerListener = timerLis;
    }

    @Override
    public void onTick(long millisUntilFinished) {

        timerListener._onTick(millisUntilFinished);

    }

    @Override
    public void onFinish() {

        timerListener._onFinish();

    }

    public interface TimerListener {

        void _onTick(long millisUntilFinished);

        void _onFinish();
    }



}

/*
 * Shows a live time-left label for taking a car. startTimer drives an Android CountDownTimer that
 * rewrites the text about once a second, turns it to the red color below a threshold, and passes
 * each tick and the finish to an optional listener. The timer object and the millisUntilFinished
 * field are shared state. millisUntilFinished is -1 before any non-negative start and again after
 * stopTimer, and isStartTimer checks exactly that. stopTimer does the reset and is called by
 * onFinish and onDetachedFromWindow, so a finished or detached view can be started again.
 */
package cn.com.gallelia.fszl.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import cn.com.gallelia.fszl.R;

import qhzc.zendalia.com.util.DateUtil;

/**
 * 取车倒计时控件
 */
public class TakeCarCountDownView extends AppCompatTextView {

    /** 倒计时器 */
    private CountDownTimer timer;
    /** 上次倒计时剩余时间 */
    private long millisUntilFinished = -1;

    /**
     * Default text color, read from R.color.color_black in init and restored by stopTimer.
     */
    private int blueColor = 0;
    private int redColor = 0;   //红色
    private int currentColor = 0;

    /**
     * 300000 ms is five minutes. onTick switches to redColor once the remaining time drops below
     * it, and only stopTimer switches back.
     */
    private int timeCriticalValue = 300000; // 临界值 毫秒

    private OnTakeCarCountDownListener takeCarCountDownListener;

    private void init(){
        //设置默认字体颜色
        blueColor = ContextCompat.getColor(getContext(),R.color.color_black);
        redColor = ContextCompat.getColor(getContext(), R.color.text_red);
        currentColor = blueColor;
        setTextColor(currentColor);
    }

    public TakeCarCountDownView(Context context){
        this(context, null);
    }

    public TakeCarCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 是否开始了计时
     */
    public boolean isStartTimer(){
        return millisUntilFinished != -1;
    }

    /**
     * 停止计时
     */
    public void stopTimer(){
        //当前是否存在定时器
        if (this.timer != null){
            this.timer.cancel();
            this.timer = null;
        }
        this.millisUntilFinished = -1;
        currentColor = blueColor;
        setTextColor(currentColor);
    }

    /**
     * 根据传入的剩余时间，开始倒计时
     */
    public void startTimer(long millisUntilFinished){
        //当前控件是否已经存在定时器，若存在，则不进行任何处理，直接返回
        if (this.timer != null){
            // A running countdown is never replaced, so call stopTimer first to start again with a
            // new duration.
            return;
        }
        //判断传入的时间是否小于0，若小于0，则不进行任何处理，界面显示 --:--:--
        if (millisUntilFinished < 0){
            // No timer is created here and millisUntilFinished is left untouched.
            setText("--:--:--");
        }else{
            setText("00:00:00");
            this.millisUntilFinished = millisUntilFinished;
            //创建定时器
            this.timer = new CountDownTimer(millisUntilFinished, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    TakeCarCountDownView.this.millisUntilFinished = millisUntilFinished;
                    if (millisUntilFinished < timeCriticalValue) {// 时间小于临界值时变为红色
                        // The guard avoids calling setTextColor on every tick after the switch.
                        if (currentColor != redColor) {
                            currentColor = redColor;
                            setTextColor(currentColor);
                        }
                    }

                    if(takeCarCountDownListener != null){
                        takeCarCountDownListener.onTick(millisUntilFinished);
                    }

                    setText(DateUtil.formatTime(millisUntilFinished,false));
                }

                @Override
                public void onFinish() {
                    setText("00:00:00");
                    // Clears the timer, the sentinel and the color before the listener runs, so an
                    // onFinish handler can call startTimer again.
                    stopTimer();

                    if(takeCarCountDownListener != null){
                        takeCarCountDownListener.onFinish();
                    }
                }
            };

            this.timer.start();
        }
    }

    /**
     * 获取上次定时器还有多少毫秒结束
     */
    public long getMillisUntilFinished(){
        return this.millisUntilFinished;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the timer so it stops updating a view that has left the window.
        stopTimer();
        super.onDetachedFromWindow();
    }

    public interface OnTakeCarCountDownListener{
        void onTick(long millisUntilFinished);
        void onFinish();
    }

    public static class SimpleTakeCarCountDownListener implements OnTakeCarCountDownListener{
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {

        }
    }

    public void setOnTakeCarCountDownListener(OnTakeCarCountDownListener takeCarCountDownListener) {
        this.takeCarCountDownListener = takeCarCountDownListener;
    }
}

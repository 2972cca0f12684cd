/*
 * Shows an hours, minutes and seconds countdown and opens the red packet H5 page when tapped.
 * startCountDown replaces any running CountDownTimer with one that ticks each second, writes the
 * remaining time to the three text views and reports each tick to the listener. At the end the
 * view hides itself and reports the finish. The timer is cancelled by stopCountDown and when the
 * view leaves the window.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.url.WebUrls;

import app.umeng.Statistics;

public class RedPacketCountDownView extends ConstraintLayout {

    private TextView tvHour, tvMin, tvSecond;

    public RedPacketCountDownView(Context context) {
        this(context, null);
    }

    public RedPacketCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ldy_view_red_packet_count_down, this);

        tvHour = (TextView) findViewById(R.id.tv_hour);
        tvMin = (TextView) findViewById(R.id.tv_min);
        tvSecond = (TextView) findViewById(R.id.tv_second);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the statistics event and the page happen only when a gateway is registered.
                ServiceGateway gateway = ActivityRouter.getService();
                if(gateway != null) {
                    Statistics.INSTANCE.fszlOrderEvent(getContext(), "redpackage_car_guide");
                    gateway.go2h5((Activity) getContext(), WebUrls.redPacketUrl);
                }
            }
        });
    }

    //开始倒计时
    public void startCountDown(int second) {
        // Stopping first keeps a single timer running, so a second call restarts the countdown
        // rather than overlapping it.
        stopTimer();
        startTimer(second);
    }

    //停止倒计时
    public void stopCountDown() {
        stopTimer();
    }

    //倒计时器
    private CountDownTimer countDownTimer;

    private void startTimer(int second) {
        // Duration is second×1000 ms with a 1000 ms interval. onTick receives the remaining
        // milliseconds, so 125000 shows 00:02:05.
        countDownTimer = new CountDownTimer(second * 1000, 1000) {
            @Override
            public void onTick(long l) {
                setTime(l / 1000);

                if(onRedPacketListener != null) {
                    onRedPacketListener.onTick(RedPacketCountDownView.this, l);
                }
            }

            @Override
            public void onFinish() {
                // The view hides itself before the listener hears of the finish.
                setVisibility(GONE);
                if(onRedPacketListener != null) {
                    onRedPacketListener.onFinish(RedPacketCountDownView.this);
                }
            }
        }.start();
    }

    //结束定时器
    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void setTime(long second) {
        // Zero or negative seconds leave the texts unchanged.
        if (second > 0) {
            long time = second / 60;
            // time is whole minutes. Under an hour the hour field shows 00, so 125 s shows minutes
            // 02 and seconds 05.
            if (time < 60) { // 计算并显示分
                long sec = second % 60;
                tvHour.setText("00");
                tvMin.setText(unitFormat(time));
                tvSecond.setText(unitFormat(sec));
            } else { // 计算并显示时分秒
                long hour = 0;
                long min = 0;
                hour = time / 60;
                min = time % 60;
                // Seconds are what remains after hours and minutes. 3725 s gives hour 1, minute 2
                // and 3725−3600−120=5, shown as 01:02:05.
                long sec = second - hour * 3600 - min * 60;
                tvHour.setText(unitFormat(hour));
                tvMin.setText(unitFormat(min));
                tvSecond.setText(unitFormat(sec));
            }
        }
    }

    // 时间格式化
    public static String unitFormat(long time) {
        String timeStr = "";
        // Only 0 to 9 get a leading zero. Negatives and values of two or more digits print as they
        // are: 7 becomes 07 and 123 stays 123.
        if (time >= 0 && time < 10) {
            timeStr = "0" + time;
        } else {
            timeStr = "" + time;
        }
        return timeStr;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops ticks and onFinish from touching a view that has left the
        // window.
        stopTimer();
        super.onDetachedFromWindow();
    }

    private RedPacketCountDownView.OnRedPacketListener onRedPacketListener;

    public void setOnRedPacketListener(RedPacketCountDownView.OnRedPacketListener onRedPacketListener) {
        this.onRedPacketListener = onRedPacketListener;
    }

    public interface OnRedPacketListener{
        void onFinish(RedPacketCountDownView view);

        void onTick(RedPacketCountDownView view, long l);
    }
}

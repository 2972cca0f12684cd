/*
 * A status card for a car in use, inflated from a layout and fed by setDatas with a
 * BleControlBean. Depending on the bean's business type, it either runs a clock timer in its
 * TimeTextView or shows a fixed return time. A tap on the use-car button goes through a static
 * listener class to whichever OnSimpleUseCarListener is registered. The card hands itself over, so
 * the listener can read the current bean. reset, which also runs on detach, stops the timer and
 * drops the bean.
 */
package cn.com.gallelia.fszl.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zendalia.aspect.annotation.SingleClick;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.bean.BleControlBean;

public class SimpleUseCarView extends FrameLayout {

    // 计时模块
    private TimeTextView tvUseCarTime;

    protected BleControlBean bleControlBean;

    protected OnSimpleUseCarListener simpleUseCarListener;

    private TextView tvTip;

    public SimpleUseCarView(@NonNull Context context) {
        this(context, null);
    }

    public SimpleUseCarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated children directly under this FrameLayout,
        // which initViews then relies on to find them by id.
        LayoutInflater.from(getContext()).inflate(R.layout.fs_view_simple_use_car, this);

        initViews();
    }

    private void initViews() {
        tvUseCarTime = findViewById(R.id.tv_use_car_time);
        tvTip = findViewById(R.id.tv_tip);

        TextView tvUseCar = findViewById(R.id.tv_use_car);
        tvUseCar.setOnClickListener(new UseCarClickListener(this));
    }

    /**
     * A static nested class that keeps only an explicit owner reference and reads the owner's
     * listener at click time, so a listener set after construction is still used.
     */
    private static class UseCarClickListener implements OnClickListener {

        final SimpleUseCarView owner;

        UseCarClickListener(SimpleUseCarView owner) {
            this.owner = owner;
        }

        @Override
        @SingleClick
        public void onClick(View v) {
            // With no listener registered, the click does nothing.
            if (owner.simpleUseCarListener != null) {
                owner.simpleUseCarListener.go2useCar(owner);
            }
        }
    }

    /**
     * A null bean is ignored, so the previous bean and text stay on screen.
     */
    public void setDatas(BleControlBean bleControlBean) {
        if (bleControlBean == null) {
            return;
        }
        this.bleControlBean = bleControlBean;

        // Types "1" and "3" start the timer from getUseCarPriods in clock format (isMin false).
        // Any other type, including null, shows the return time with a fixed tip.
        if (TextUtils.equals(bleControlBean.getBusinessType(), "1") ||
                TextUtils.equals(bleControlBean.getBusinessType(), "3")) {
            tvTip.setText("您正在使用共享用车");
            tvUseCarTime.startTimer(bleControlBean.getUseCarPriods(), false);
        } else {
            tvUseCarTime.setText(bleControlBean.getReturnCarTime());
            tvTip.setText("预计还车时间");
        }
    }

    public BleControlBean getBleControlBean() {
        return bleControlBean;
    }

    /**
     * 是否正在计时
     */
    public boolean isStartTimer() {
        if (tvUseCarTime != null) return tvUseCarTime.isStartTimer();
        return false;
    }

    /**
     * Null checks let this run safely on a view whose children were never found.
     */
    public void reset() {
        if (tvUseCarTime != null) tvUseCarTime.stopTimer();
        if (tvTip != null) tvTip.setText("");

        this.bleControlBean = null;
    }

    public void setOnSimpleUseCarListener(OnSimpleUseCarListener listener) {
        this.simpleUseCarListener = listener;
    }

    public interface OnSimpleUseCarListener {
        void go2useCar(SimpleUseCarView view);

    }

    @Override
    protected void onDetachedFromWindow() {
        // Resets before the parent detaches, so the timer is stopped while the view is still
        // attached.
        reset();

        super.onDetachedFromWindow();
    }
}

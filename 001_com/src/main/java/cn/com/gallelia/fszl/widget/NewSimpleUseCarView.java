/*
 * A compact panel for a car in use, driven by a BleControlBean. It shows either a running use
 * timer or the expected return time, plus a button whose text depends on whether the order is the
 * user's own. Button taps go through UseCarClickListener, which reads the protected
 * simpleUseCarListener and passes this view back. reset() stops the timer and drops the bean, and
 * it also runs when the view leaves the window.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.bean.BleControlBean;

public class NewSimpleUseCarView extends FrameLayout {
    public BleControlBean getBleControlBean() {
        return bleControlBean;
    }

    private TimeTextView tvUseCarTime;
    private TextView tvTip;
    private TextView tvUseCar;
    private RelativeLayout layout_kcmain;


    /**
     * Holds the bean from the last non-null setDatas call, and is null before that and after
     * reset.
     */
    protected BleControlBean bleControlBean;

    protected OnSimpleUseCarListener simpleUseCarListener;


    public NewSimpleUseCarView(@NonNull Context context) {
        this(context, null);
    }

    public NewSimpleUseCarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.fs_view_simple_use_car_new, this);

        initViews();
    }


    private void initViews() {
        layout_kcmain = (RelativeLayout) findViewById(R.id.layout_kcmain);
        tvUseCarTime = (TimeTextView) findViewById(R.id.tv_use_car_time);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvUseCar = (TextView) findViewById(R.id.tv_use_car);

        tvUseCar.setOnClickListener(new UseCarClickListener(this));
        // An empty listener still makes the layout clickable, so taps on it are consumed here
        // instead of reaching the views behind the panel.
        layout_kcmain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    public void setDatas(BleControlBean bleControlBean) {
        // A null bean is ignored, which leaves the previous content and bean in place.
        if (bleControlBean == null) {
            return;
        }

        this.bleControlBean = bleControlBean;

        // Business types "1" and "3" start the timer from the bean's use period. Any other type
        // stops the timer and shows the return time under a fixed caption.
        if (TextUtils.equals(bleControlBean.getBusinessType(), "1") || TextUtils.equals(bleControlBean
                .getBusinessType(), "3")) {
            tvTip.setText("您正在使用共享用车");
            tvUseCarTime.startTimer(bleControlBean.getUseCarPriods(), false);
        } else {
            if (tvUseCarTime != null) {
                tvUseCarTime.stopTimer();
            }
            if (tvTip != null) {
                tvTip.setText("");
            }
            tvUseCarTime.setText(bleControlBean.getReturnCarTime());
            tvTip.setText("预计还车时间");
        }

        if (bleControlBean.isSelfOrder()) {
            tvUseCar.setText("去控车");
        } else {
            tvUseCar.setText("查看详情");
        }
    }

    public boolean isStartTimer() {
        if (tvUseCarTime != null) {
            return tvUseCarTime.isStartTimer();
        } else {
            return false;
        }
    }

    public void reset() {
        if (tvUseCarTime != null) {
            tvUseCarTime.stopTimer();
        }
        if (tvTip != null) {
            tvTip.setText("");
        }
        bleControlBean = null;
    }

    public void setOnSimpleUseCarListener(OnSimpleUseCarListener simpleUseCarListener) {
        this.simpleUseCarListener = simpleUseCarListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping the timer on detach keeps it from running for a view that is no longer shown.
        reset();
        super.onDetachedFromWindow();
    }

    public interface OnSimpleUseCarListener {
        public void go2useCar(NewSimpleUseCarView owner);
    }
}

/*
 * Shows a pick-up countdown and a button that reports to an OnSimpleTakeCarListener. startTimer
 * starts a one-second CountDownTimer that writes the remaining time into tvTakeCarTime. At zero it
 * writes 00:00:00 and calls onFinish. reset cancels the timer and writes zeros, and detaching from
 * the window calls reset. The timer field is the only state: isStartTimer is true while it is
 * non-null, and startTimer does nothing while it is set. The button's click passes through
 * SingleClickAspect before onClickBody calls go2takeCar.
 */
package cn.com.gallelia.fszl.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;

import com.zendalia.aspect.annotation.SingleClick;
import com.zendalia.aspect.apt.SingleClickAspect;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import app.util.DateUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class SimpleTakeCarView extends FrameLayout {
    /*--------------------界面UI--------------------*/
    private TextView tvTakeCarTime, tvGoTakeCar;
    /**
     * Non-null from startTimer until reset, including after the countdown has finished.
     */
    private CountDownTimer timer;//取车时间倒计时

    protected OnSimpleTakeCarListener simpleTakeCarListener;

    public SimpleTakeCarView(@NonNull Context context) {
        this(context, null);
    }

    public SimpleTakeCarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.fs_view_simple_take_car, this);
        initViews();
    }

    private void initViews() {
        tvTakeCarTime = findViewById(R.id.tv_take_car_time);
        tvGoTakeCar = findViewById(R.id.tv_take_car);
        tvGoTakeCar.setOnClickListener(new GoTakeCarClickListener(this));
    }

    /*********************************************更新UI**********************************************/

    /**
     * 开始计时
     */
    public void startTimer(long millisInFuture) {
        // A second call while a timer exists is ignored, even after that timer has finished, until
        // reset clears it.
        if (timer != null) {
            return;
        }
        // -1 only writes zeros and leaves timer null, so isStartTimer stays false.
        if (millisInFuture == -1) {
            tvTakeCarTime.setText("00:00:00");
            return;
        }
        // Example: 90000 ms gives a tick roughly every second with about 90000, 89000 and so on
        // remaining, each formatted by DateUtils.formatMillis, then onFinish.
        timer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvTakeCarTime.setText(DateUtils.formatMillis(millisUntilFinished, false));
            }

            @Override
            public void onFinish() {
                // timer is not cleared here, so isStartTimer stays true after the countdown ends.
                tvTakeCarTime.setText("00:00:00");
                if (simpleTakeCarListener != null) {
                    simpleTakeCarListener.onFinish(SimpleTakeCarView.this);
                }
            }
        };
        timer.start();
    }

    /**
     * 是否是在计算时间
     */
    public boolean isStartTimer() {
        return timer != null;
    }

    public void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Writes zeros even when no timer was running.
        useCarTime("00:00:00");
    }

    protected void useCarTime(String intervalTime) {
        if (tvTakeCarTime != null) {
            tvTakeCarTime.setText(intervalTime);
        }
    }

    /**
     * 设置监听事件
     */
    public void setOnSimpleTakeCarListener(OnSimpleTakeCarListener listener) {
        simpleTakeCarListener = listener;
    }

    /**
     * 从窗口移除时停止计时
     */
    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops ticks from writing to a detached view.
        reset();
        super.onDetachedFromWindow();
    }

    public interface OnSimpleTakeCarListener {
        void go2takeCar(SimpleTakeCarView simpleTakeCarView);

        void onFinish(SimpleTakeCarView simpleTakeCarView);
    }

    /**
     * onClick does not call the listener itself. It hands a closure to
     * SingleClickAspect.aroundSingleClick, which decides whether onClickBody runs and calls
     * go2takeCar.
     */
    static class GoTakeCarClickListener implements View.OnClickListener {
        final SimpleTakeCarView simpleTakeCarView;

        GoTakeCarClickListener(SimpleTakeCarView simpleTakeCarView) {
            this.simpleTakeCarView = simpleTakeCarView;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            try {
                JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart,this,this,v);
                SingleClickAspect aspectOf = SingleClickAspect.aspectOf();
                Object[] args = new Object[]{this,v, joinPoint};
                ProceedingJoinPoint linkClosureAndJoinPoint = new OnClickClosure(args).linkClosureAndJoinPoint(69648);
                // Looked up by reflection on the first click and cached in a static field shared
                // by all instances.
                Annotation annotation = singleClickAnnotation;
                if (annotation == null) {
                    Method enclosingMethod = GoTakeCarClickListener.class.getDeclaredMethod("onClick", View.class);
                    annotation = enclosingMethod.getAnnotation(SingleClick.class);
                    singleClickAnnotation = annotation;
                }
                aspectOf.aroundSingleClick(linkClosureAndJoinPoint, (SingleClick) annotation);
            } catch (Throwable throwable) {
                // Any throwable, checked ones included, leaves onClick unchanged through rethrow.
                throw rethrow(throwable);
            }
        }

        static final void onClickBody(GoTakeCarClickListener clickListener,View v,JoinPoint joinPoint){
            if (clickListener.simpleTakeCarView.simpleTakeCarListener != null) {
                clickListener.simpleTakeCarView.simpleTakeCarListener.go2takeCar(clickListener.simpleTakeCarView);
            }
        }

        // rethrows any throwable, checked ones included, without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        private static Annotation singleClickAnnotation;

        /**
         * Built once when the class is initialised and reused by every onClick to create its
         * JoinPoint.
         */
        private static JoinPoint.StaticPart joinPointStaticPart;
        static {
            initJoinPoints();
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("SimpleTakeCarView.java", GoTakeCarClickListener.class);
            joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.com.gallelia.fszl.widget.SimpleTakeCarView$GoTakeCarClickListener", "android.view.View", "v", "", "void"), 57);
        }

        public static class OnClickClosure extends AroundClosure {
            public OnClickClosure(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                // The state array is the args array given to the constructor, in the order
                // listener, view, JoinPoint.
                Object[] state = this.state;
                GoTakeCarClickListener.onClickBody((GoTakeCarClickListener) state[0], (View)state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }
}

/*
 * Check list with three rows: car info, system problems and maintenance state. Each row has a
 * refresh icon and a result label. A start call spins and shows that row's icon with a cached,
 * infinitely repeating rotation animator. A stop call ends it, hides the icon and, on success,
 * writes "normal" or "abnormal" into the label. The three animator fields are shared by start,
 * stop, click handling and the attach and detach callbacks. Row clicks are refused with a toast
 * while any row is spinning, and are otherwise forwarded to the listener set through
 * setOnClickListener. Detaching ends running animators, and reattaching restarts those whose icon
 * is still visible.
 */
package cn.com.gallelia.fszl.widget.odb.scanprogress;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.util.ToastHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/*
 * 车辆检测list
 */
public class CheckingListView extends FrameLayout implements View.OnClickListener {
    /**
     * Main-looper handler whose pending callbacks and messages are all dropped when the view
     * detaches.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private RelativeLayout rlCarStateInfo;
    private ImageView ivCarStateInfo;
    private TextView tvCarStateInfo;
    /**
     * Created on the first car-info start and reused afterwards. It is null until then, and each
     * animator field is checked for null before use.
     */
    private ObjectAnimator carStateInfoAnimator;

    private RelativeLayout rlSystemProblem;
    private ImageView ivSystemProblem;
    private TextView tvSystemProblem;
    private ObjectAnimator systemProblemAnimator;

    private RelativeLayout rlMaintainState;
    private ImageView ivMaintainState;
    private TextView tvMaintainState;
    private ObjectAnimator maintainStateAnimator;

    private View.OnClickListener clickListener;

    public static final int TYPE_CAR_INFO = 0x11000;
    public static final int TYPE_SYSTEM_PROBLEM = 0x11001;
    public static final int TYPE_MAINTAIN_STATE = 0x11002;
    @IntDef({TYPE_CAR_INFO, TYPE_SYSTEM_PROBLEM, TYPE_MAINTAIN_STATE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ListType {
    }

    /**
     * Result codes for setTextState. Any other value leaves the row label unchanged.
     */
    public static final int RESULT_TYPE_OK = 0x10;//OK
    public static final int RESULT_TYPE_EXCEPTION = 0x11;//异常
    @IntDef({RESULT_TYPE_OK, RESULT_TYPE_EXCEPTION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CheckResultType {
    }

    public CheckingListView(@NonNull Context context) {
        this(context, null);
    }

    public CheckingListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.fs_view_checking_list, this);

        rlCarStateInfo = (RelativeLayout) findViewById(R.id.rl_car_state_info);
        ivCarStateInfo = (ImageView) findViewById(R.id.iv_car_state_info_refresh);
        tvCarStateInfo = (TextView) findViewById(R.id.tv_car_state_text);

        rlSystemProblem = (RelativeLayout) findViewById(R.id.rl_system_problem);
        ivSystemProblem = (ImageView) findViewById(R.id.iv_system_problem_refresh);
        tvSystemProblem = (TextView) findViewById(R.id.tv_system_problem_text);

        rlMaintainState = (RelativeLayout) findViewById(R.id.rl_maintain_state);
        ivMaintainState = (ImageView) findViewById(R.id.iv_maintain_state_refresh);
        tvMaintainState = (TextView) findViewById(R.id.tv_maintain_state_text);

        // The rows send clicks to this.onClick, which can block them while a check is running.
        rlCarStateInfo.setOnClickListener(this);
        rlSystemProblem.setOnClickListener(this);
        rlMaintainState.setOnClickListener(this);

        // Every icon starts hidden and every label blank until a check is started and completed.
        reset();
    }

    /**
     * 重置检测列表
     */
    private void reset() {
        ivCarStateInfo.setVisibility(View.GONE);
        ivSystemProblem.setVisibility(View.GONE);
        ivMaintainState.setVisibility(View.GONE);

        tvCarStateInfo.setText("");
        tvSystemProblem.setText("");
        tvMaintainState.setText("");
    }

    /**
     * 开启动画
     *
     * @param type
     */
    private void startAnim(@ListType int type) {
        // Maps the type to its icon and cached animator. An unknown type leaves ivOpera null and
        // the method returns without doing anything.
        ImageView ivOpera = null;
        ObjectAnimator lastAnimator = null;
        if (type == TYPE_CAR_INFO) {
            ivOpera = ivCarStateInfo;
            lastAnimator = carStateInfoAnimator;
        } else if (type == TYPE_SYSTEM_PROBLEM) {
            ivOpera = ivSystemProblem;
            lastAnimator = systemProblemAnimator;
        } else if (type == TYPE_MAINTAIN_STATE) {
            ivOpera = ivMaintainState;
            lastAnimator = maintainStateAnimator;
        }

        if (ivOpera == null) {
            return;
        }

        // A row that is already spinning is left alone, so repeated start calls do not restart its
        // rotation.
        if (lastAnimator != null && lastAnimator.isRunning()) {
            return;
        }

        ObjectAnimator animator = lastAnimator;
        if (animator == null) {
            // One counter-clockwise turn every 500 ms, repeated forever. The linear interpolator
            // keeps the speed constant across loop boundaries.
            animator = ObjectAnimator.ofFloat(ivOpera, "rotation", 0f, -360f);
            animator.setDuration(500);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        }
        animator.start();

        // Writes the animator back to the field for this row, so stopAnim, onClick and the attach
        // and detach callbacks can see it.
        if (ivOpera == ivCarStateInfo) {
            carStateInfoAnimator = animator;
        } else if (ivOpera == ivSystemProblem) {
            systemProblemAnimator = animator;
        } else if (ivOpera == ivMaintainState) {
            maintainStateAnimator = animator;
        }
        // The visible icon marks a row as being checked; resumeIfShown relies on this when the
        // view is reattached.
        ivOpera.setVisibility(View.VISIBLE);
    }

    /**
     * 停止动画
     *
     * @param type
     */
    private void stopAnim(@ListType int type) {
        ImageView ivOpera = null;
        ObjectAnimator lastAnimator = null;
        if (type == TYPE_CAR_INFO) {
            ivOpera = ivCarStateInfo;
            lastAnimator = carStateInfoAnimator;
        } else if (type == TYPE_SYSTEM_PROBLEM) {
            ivOpera = ivSystemProblem;
            lastAnimator = systemProblemAnimator;
        } else if (type == TYPE_MAINTAIN_STATE) {
            ivOpera = ivMaintainState;
            lastAnimator = maintainStateAnimator;
        }

        if (ivOpera == null) {
            return;
        }

        // Only a running animator is ended. The icon is hidden in every case, which also stops a
        // later reattach from restarting this row.
        if (lastAnimator != null && lastAnimator.isRunning()) {
            lastAnimator.end();
        }
        ivOpera.setVisibility(View.GONE);
    }

    /**
     * 设置检测结果文字的状态
     *
     * @param type
     * @param result
     */
    private void setTextState(@ListType int type, @CheckResultType int result) {
        // An unknown type returns null, and the method then does nothing.
        TextView cbState = getOperationTextView(type);
        if (cbState == null) {
            return;
        }
        // The label's selected state is false for OK and true for an exception, alongside the
        // matching text.
        if (result == RESULT_TYPE_OK) {
            cbState.setSelected(false);
            cbState.setText("正常");
        } else if (result == RESULT_TYPE_EXCEPTION) {
            cbState.setSelected(true);
            cbState.setText("有异常");
        }
    }

    /**
     * 获取对应检测项的结果文字
     *
     * @param type
     * @return
     */
    private TextView getOperationTextView(@ListType int type) {
        TextView cbState = null;
        if (type == TYPE_CAR_INFO) {
            cbState = tvCarStateInfo;
        } else if (type == TYPE_SYSTEM_PROBLEM) {
            cbState = tvSystemProblem;
        } else if (type == TYPE_MAINTAIN_STATE) {
            cbState = tvMaintainState;
        }
        return cbState;
    }

    //------------------------------------------------------------------------------------------
    //对外方法

    /**
     * 开始检测车辆状况
     */
    public void startCheckCarInfo() {
        startAnim(TYPE_CAR_INFO);
    }

    /**
     * 停止检测车辆状况
     *
     * @param isSucceed 车辆状况检测是否成功
     * @param result    车辆状况检测结果
     */
    public void stopCheckCarInfo(boolean isSucceed, @CheckResultType int result) {
        // A failed check only hides the spinner and leaves the label as it was, which is blank if
        // this row never succeeded.
        stopAnim(TYPE_CAR_INFO);
        if (!isSucceed) {
            return;
        }
        //设置状态
        setTextState(TYPE_CAR_INFO, result);
    }

    /**
     * 开启检测系统问题
     */
    public void startSystemProblem() {
        startAnim(TYPE_SYSTEM_PROBLEM);
    }

    /**
     * Same flow as stopCheckCarInfo, applied to the system-problem row.
     */
    public void stopSystemProblem(boolean isSucceed, @CheckResultType int result) {
        stopAnim(TYPE_SYSTEM_PROBLEM);
        if (!isSucceed) {
            return;
        }
        //设置状态
        setTextState(TYPE_SYSTEM_PROBLEM, result);
    }

    /**
     * 开启保养状况
     */
    public void startMaintainState() {
        startAnim(TYPE_MAINTAIN_STATE);
    }

    /**
     * Same flow as stopCheckCarInfo, applied to the maintenance row.
     */
    public void stopMaintainState(boolean isSucceed, @CheckResultType int result) {
        stopAnim(TYPE_MAINTAIN_STATE);
        if (!isSucceed) {
            return;
        }
        //设置状态
        setTextState(TYPE_MAINTAIN_STATE, result);
    }


    @Override
    public void onClick(View v) {
        // If any single row is spinning, clicks on every row are refused with a toast and are not
        // forwarded.
        if ((carStateInfoAnimator != null && carStateInfoAnimator.isRunning())
                || (systemProblemAnimator != null && systemProblemAnimator.isRunning())
                || (maintainStateAnimator != null && maintainStateAnimator.isRunning())) {
            ToastHelper.showToast(getContext(), "正在检车中，请稍候...");
            return;
        }

        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Does not call super. The listener is reached only through onClick, which is registered
        // on the three row containers.
        clickListener = l;
    }

    //------------------------------------------------------------------------------------------

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resumeIfShown(carStateInfoAnimator, ivCarStateInfo);
        resumeIfShown(systemProblemAnimator, ivSystemProblem);
        resumeIfShown(maintainStateAnimator, ivMaintainState);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears queued handler work before the animators are ended.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Ending leaves each icon's visibility unchanged, so a row that was spinning still has a
        // visible icon for resumeIfShown on reattach.
        endIfRunning(carStateInfoAnimator);
        endIfRunning(systemProblemAnimator);
        endIfRunning(maintainStateAnimator);
        super.onDetachedFromWindow();
    }

    private void endIfRunning(ObjectAnimator animator) {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    private void resumeIfShown(ObjectAnimator animator, ImageView iv) {
        // A visible icon means its row was spinning when the view was detached.
        if (animator != null && !animator.isRunning() && iv.getVisibility() == View.VISIBLE) {
            // Restarts the same cached animator, so the rotation begins again from its start
            // value.
            animator.start();
        }
    }
}

/*
 * Compound widget for car-check progress that inflates a layout holding a ScanView, a background
 * StaticScanView, a score label and a status block. The status block is sized from the screen
 * width. ScanView's animation start and end are forwarded to an OnProgressAnimListener. Each score
 * change it reports is shown as an integer in the shadow label. setScore clamps the score, stores
 * it, refreshes the status texts and restarts the progress view. Clicks on the one-key-check text
 * reach the listener given to setOnClickListener.
 */
package cn.com.gallelia.fszl.widget.odb.scanprogress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;

/*
 * 车辆检测进度view
 */
public class CheckCarView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout rlScan;
    private StaticScanView staticBgView;
    private ScanView progressView;
    private TextView shadowTextView;

    /**
     * Holds the listener given to setOnClickListener. It only receives clicks on tvOneKeyCheck,
     * because the override stores it here rather than registering it on this layout.
     */
    private View.OnClickListener clickListener;
    private OnProgressAnimListener onProgressAnimListener;

    private LinearLayout llCheckState;
    private TextView tvCarState1;
    private TextView tvCarState2;
    private TextView tvOneKeyCheck;

    /**
     * Last clamped score in the range 0..100, used by checkFailure to restore the status text. It
     * starts at 0.
     */
    private int score;

    public CheckCarView(@NonNull Context context) {
        this(context, null);
    }

    public CheckCarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.fs_view_scan_progress, this);
        rlScan = (RelativeLayout) findViewById(R.id.rl_scan);
        staticBgView = (StaticScanView) findViewById(R.id.staticBgView);
        progressView = (ScanView) findViewById(R.id.progressView);
        shadowTextView = (TextView) findViewById(R.id.shadowTextView);

        llCheckState = (LinearLayout) findViewById(R.id.ll_check_state);
        tvCarState1 = (TextView) findViewById(R.id.tv_car_state1);
        tvCarState2 = (TextView) findViewById(R.id.tv_car_state2);
        tvOneKeyCheck = (TextView) findViewById(R.id.tv_one_key_check);

        // The listener field is read when each event fires, so a listener set after construction
        // still receives start and end events.
        progressView.setAnimatorListenerAdapter(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (onProgressAnimListener != null) {
                    onProgressAnimListener.onAnimEnd(CheckCarView.this, animation);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (onProgressAnimListener != null) {
                    onProgressAnimListener.onAnimStart(CheckCarView.this, animation);
                }
            }
        });

        progressView.setOnScoreChangeListener(new ScanView.OnScoreChangeListener() {
            @Override
            public void scoreChange(ScanView view, float progressScore) {
                // The cast truncates, so 84.9 shows as "84". The label is only rewritten when the
                // integer text actually differs from what is shown.
                String scoreStr = (int) progressScore + "";
                if (!TextUtils.equals(shadowTextView.getText().toString(), scoreStr)) {
                    shadowTextView.setText(scoreStr);
                }
            }
        });

        // This must run after rlScan and llCheckState are looked up, since both sets of layout
        // params are changed.
        setScanProgressViewSize();

        tvOneKeyCheck.setOnClickListener(this);

        // Score 0 falls in the lowest band, so the widget initially shows the severe-abnormal
        // texts.
        carCheckState(0);
    }

    /**
     * 设置整个view的大小
     */
    private void setScanProgressViewSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int mScreenWidth = dm.widthPixels;
        ViewGroup.LayoutParams scanParams = rlScan.getLayoutParams();
        // Divides before multiplying. On a 1080 px wide screen, 1080 / 6 * 5 = 900 px for both
        // sides of the square scan area.
        scanParams.width = scanParams.height = mScreenWidth / 6 * 5;
        rlScan.setLayoutParams(scanParams);

        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) llCheckState.getLayoutParams();
        // Places the status block three quarters of the way down the scan area. With a 900 px
        // side, 900 / 4 * 3 = 675 px top margin.
        params.topMargin = scanParams.width / 4 * 3;
        llCheckState.setLayoutParams(params);
    }

    /**
     * 分数小于60的时候，车辆状况严重有异常；分数小于85的时候，车辆状况有异常；
     * 其他时候车辆状况好，一切正常
     *
     * @param score
     */
    private void carCheckState(int score) {
        // Bands are below 60 for red, 60 to 84 for yellow, and 85 or more for green. Each branch
        // makes tvCarState1 visible again because startCheckState hides it.
        if (score < 60) {
            tvCarState1.setVisibility(VISIBLE);
            tvCarState1.setTextColor(Color.parseColor("#FF0000"));
            tvCarState1.setText("车况严重异常");
            tvCarState2.setText("检测到严重异常");
        } else if (score < 85) {
            tvCarState1.setVisibility(VISIBLE);
            tvCarState1.setTextColor(Color.parseColor("#FFFF00"));
            tvCarState1.setText("车况异常");
            tvCarState2.setText("检测到异常");
        } else {
            tvCarState1.setVisibility(VISIBLE);
            tvCarState1.setTextColor(Color.parseColor("#1FFF00"));
            tvCarState1.setText("车况健康");
            tvCarState2.setText("没有检测到异常");
        }
    }

    /**
     * 开始车辆检测
     */
    public void startCheckState() {
        // Hides the coloured verdict until carCheckState is called again through setScore or
        // checkFailure.
        tvCarState1.setVisibility(INVISIBLE);
        tvCarState2.setText("车辆检测中...");
    }

    /**
     * 检测失败
     */
    public void checkFailure() {
        // Shows the status for the last stored score, which is the lowest band if no score was
        // ever set.
        carCheckState(score);
    }

    /**
     * 设置车辆检测结果
     *
     * @param score
     */
    public void setScore(int score) {
        // Delegates with an animDuration of -1.
        setScore(score, -1);
    }

    public void setScore(int score, long animDuration) {
        // Clamps out-of-range input, so 120 becomes 100 and -5 becomes 0, before the score is
        // stored or displayed.
        if (score < 0) {
            score = 0;
        } else if (score > 100) {
            score = 100;
        }
        this.score = score;
        carCheckState(score);
        // The progress view gets the clamped score; its callbacks then drive the shadow label and
        // the animation listener.
        progressView.reset(score, animDuration);
    }

    /**
     * 设置是否显示一键检测
     *
     * @param show
     */
    public void setOneKeyCheck(boolean show) {
        tvOneKeyCheck.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 设置动画监听
     *
     * @param onProgressAnimListener
     */
    public void setOnProgressAnimListener(OnProgressAnimListener onProgressAnimListener) {
        this.onProgressAnimListener = onProgressAnimListener;
    }


    @Override
    public void onClick(View v) {
        // With no listener set, the click is ignored.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Does not call super, so this layout does not become clickable itself. The stored
        // listener is reached only through onClick, which is registered on tvOneKeyCheck.
        clickListener = l;
    }
}

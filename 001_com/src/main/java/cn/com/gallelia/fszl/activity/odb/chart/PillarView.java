/*
 * Draws one labelled column of bars, one per legend in a PillarData, inside a RelativeLayout
 * filled from a layout file. setData inflates one bar item per map entry, hides it, and posts the
 * sizing so it runs after layout has measured the bar. animatePillar scales each value by its
 * legend's maxHeight over maxValue, then either sets the height at once or grows it in 20 ms
 * steps. setAnim affects bars as long as it is called before those posted runnables run, as
 * renderChart does right after setData.
 */
package cn.com.gallelia.fszl.activity.odb.chart;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

/**
 * 多柱子图表
 */
public class PillarView extends RelativeLayout {

    private TextView dayView;
    private LinearLayout pillarContainer;

    /**
     * Kept to inflate each bar item in setData.
     */
    private Context context;

    public static final int MODE_INSTANT = 1;//立即显示
    public static final int MODE_GROW = 2;//生长效果
    public static final int MODE_BOUNCE = 3;//回弹效果

    @IntDef(value = {MODE_BOUNCE, MODE_GROW, MODE_INSTANT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimMode {
    }

    private int animMode = MODE_INSTANT; // 柱子动画模式

    /**
     * The growth frame count is this divided by 20, so it must be at least 20 to avoid dividing by
     * zero.
     */
    private int animDuration = 500; // 柱子动画时长：100毫秒到3000毫秒


    public PillarView(Context context) {
        super(context);
        initView(context);
    }

    public PillarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PillarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.fs_chart_pillarview, this);

        pillarContainer = (LinearLayout) findViewById(R.id.linear_pillar);
        dayView = (TextView) findViewById(R.id.tv_chart_day);
    }


    // 设置柱子的数据
    public void setData(@NonNull PillarData pillarData) {

        try {
            dayView.setText(pillarData.getLabel());

            Map<Legend, Double> values = pillarData.getValues();

            // Bars are added in the map's key order; a LinkedHashMap keeps insertion order.
            for (final Legend legend : values.keySet()) {

                View view = LayoutInflater.from(context).inflate(R.layout.fs_chart_item_pillar, null);

                final View pillar = view.findViewById(R.id.view_pillar);
                pillar.setBackground(getResources().getDrawable(legend.getPillarBackground()));

                final TextView valueView = (TextView) view.findViewById(R.id.tv_pillar);

                // Unboxing a missing value throws; the catch below then prints it, and the
                // remaining legends are skipped.
                final double value = values.get(legend);
                String pillarValue = value + "";
                // A whole value such as 120.0 shows as "120", while 7.3 stays "7.3".
                if (pillarValue.endsWith(".0")) {
                    pillarValue = (int) value + "";
                }
                valueView.setText(pillarValue);

                pillar.setVisibility(INVISIBLE);
                valueView.setVisibility(INVISIBLE);
                // Posted so it runs after layout, when the bar's getHeight is no longer 0.
                pillar.post(new Runnable() {
                    @Override
                    public void run() {
                        animatePillar(pillar, value, legend);//进行柱子的动画
                        valueView.setVisibility(VISIBLE);
                    }
                });

                pillarContainer.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void animatePillar(final View pillar, double value, Legend legend) {
        // 柱子高度
        final int targetHeight = (int) (value * pillar.getHeight() * legend.getMaxHeight() / legend.getMaxValue());

        // GROW passes through this block and the next, which resets the height to 0 before the
        // next layout pass.
        if (animMode == MODE_INSTANT || animMode == MODE_GROW) {
            ViewGroup.LayoutParams layoutParams = pillar.getLayoutParams();
            layoutParams.height = targetHeight;
            pillar.setLayoutParams(layoutParams);
            pillar.setVisibility(VISIBLE);
        }

        if (animMode == MODE_GROW) {

            ViewGroup.LayoutParams layoutParams = pillar.getLayoutParams();
            layoutParams.height = 0;
            pillar.setLayoutParams(layoutParams);
            pillar.setVisibility(VISIBLE);

            // For example, a 200 ms duration gives 10 frames, and a 160 px target gives 16 px per
            // frame. Integer division may leave the last step short.
            final int step = animDuration / 20;
            final int speed = targetHeight / step;

            pillar.postDelayed(new Runnable() {

                private int frame = 0;

                @Override
                public void run() {
                    frame++;

                    ViewGroup.LayoutParams layoutParams = pillar.getLayoutParams();
                    // The last frame snaps to the exact target, absorbing the rounding lost in
                    // speed, and stops reposting.
                    if (frame == step) {
                        layoutParams.height = targetHeight;
                        pillar.setLayoutParams(layoutParams);
                        return;
                    }

                    layoutParams.height = speed * frame;
                    pillar.setLayoutParams(layoutParams);

                    pillar.postDelayed(this, 20);
                }
            }, 20);

        }


        if (animMode == MODE_BOUNCE) {

        }
    }

    /**
     * Stores values only; they are read later when the posted sizing runs in animatePillar.
     */
    public void setAnim(@IntRange(from = 100, to = 3000) int duration, @AnimMode int mode) {
        animMode = mode;
        animDuration = duration;
    }
}

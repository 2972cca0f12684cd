/*
 * Shows a mileage and fuel bar chart with day, week, month and year buttons. initViews adds the
 * two legend entries and records the chart width once, just before the first draw. initListeners
 * then checks the day button, which triggers loadData. After one second, loadData builds seven
 * PillarData entries with random mileage and fuel values and sets each legend's min and max.
 * renderChart then replaces the container's children with one PillarView per entry. The two static
 * Legend instances are shared by every pillar and are the map keys inside each PillarData.
 */
package cn.com.gallelia.fszl.activity.odb.chart;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.activity.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.LoadingDialog;

public class BarChartActivity extends BaseActivity {
    /**
     * Used both as the number of entries generated and as the divisor for each pillar's width.
     */
    private static final int PILLAR_COUNT = 7;//柱子数量

    /**
     * The third argument caps each series' bar height: mileage bars reach at most 80% of the bar
     * area and fuel bars 30%. Being static, these objects keep their min and max across activity
     * instances.
     */
    private static final Legend MILEAGE_LEGEND = new Legend(R.color.fs_mileage, "里程", 0.8F, R.drawable.fs_shape_chart_pillar_mileage);
    private static final Legend FUEL_LEGEND = new Legend(R.color.bg_green_dark, "油耗", 0.3F, R.drawable.fs_shape_chart_pillar_fuel);

    private RadioGroup chartGroup;
    private LinearLayout chartContainer;
    private TextView averageView;

    /**
     * Stays -1 until the pre-draw listener measures the scroll view; renderChart sets fixed widths
     * only once this is positive.
     */
    private int chartWidth = -1;

    private List<PillarData> dataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_barchart);
        initViews();

        initListeners();
    }

    private void initViews(){
        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText("里程油耗");
        // 图例
        LinearLayout legendLayout = (LinearLayout) findViewById(R.id.linear_legend);
        legendLayout.addView(createLegendView(MILEAGE_LEGEND));
        legendLayout.addView(createLegendView(FUEL_LEGEND));

        chartGroup = (RadioGroup) findViewById(R.id.rg_chart);
        chartContainer = (LinearLayout) findViewById(R.id.linear_chart);
        averageView = (TextView) findViewById(R.id.tv_average);

        final HorizontalScrollView chartScroll = (HorizontalScrollView) findViewById(R.id.hs_chart);

        //获取图表宽度
        ViewTreeObserver vto = chartScroll.getViewTreeObserver();
        // The listener removes itself, so it runs only once. Returning false cancels that one draw
        // pass, and the next frame draws normally.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                chartScroll.getViewTreeObserver().removeOnPreDrawListener(this);
                chartWidth = chartScroll.getWidth();
                return false;
            }
        });
    }

    private void initListeners(){
        this.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        chartGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_day) {
                    loadData(1);

                } else if (checkedId == R.id.rb_week) {
                    loadData(2);

                } else if (checkedId == R.id.rb_month) {
                    loadData(3);

                } else if (checkedId == R.id.rb_year) {
                    loadData(4);

                }
            }
        });

        // Called after the listener is set so that onCheckedChanged fires and loads the day data;
        // checking first would load nothing.
        chartGroup.check(R.id.rb_day);
    }

    private View createLegendView(@NonNull Legend legend) {
        // Inflated without a parent; the row is attached later by addView on the legend layout.
        View view = LayoutInflater.from(this).inflate(R.layout.fs_chart_item_legend, null);

        View legendView = view.findViewById(R.id.view_legend);
        TextView legendText = (TextView) view.findViewById(R.id.tv_legend);

        legendView.setBackgroundColor(ContextCompat.getColor(this, legend.getColorRes()));
        legendText.setText(legend.getName());

        return view;
    }


    private void loadData(final int range) {
        LoadingDialog.showLoading(BarChartActivity.this);


        // 模拟http请求延时
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismissLoading();
                // Cleared so each range change builds a fresh list rather than appending to the
                // old one.
                dataList.clear();

                // Runs i from 1 to 7, producing labels ending 21 through 27.
                for (int i = 1; i < PILLAR_COUNT + 1; i++) {
                    PillarData pillarData = new PillarData();
                    pillarData.setLabel("07-2" + i);

                    Map<Legend, Double> values = new LinkedHashMap<>();
                    // Mileage is 40 plus a whole number from 0 to 239 (40 to 279). Fuel is 7 plus
                    // whole tenths from 0.0 to 0.9 (7.0 to 7.9).
                    values.put(MILEAGE_LEGEND, 40d + (int) (Math.random() * 240));
                    values.put(FUEL_LEGEND, 7d + (int) (Math.random() * 10) / 10d);

                    pillarData.setValues(values);
                    dataList.add(pillarData);
                }

                // maxValue is the divisor PillarView uses to scale heights. It must be set before
                // renderChart, whose pillars read it in their posted sizing step.
                MILEAGE_LEGEND.setMaxValue(320);//最大值
                MILEAGE_LEGEND.setMinValue(40);//最小值
                FUEL_LEGEND.setMaxValue(7.7d);
                FUEL_LEGEND.setMinValue(7d);

                renderChart(dataList);
            }
        }, 1000L);
    }


    private void renderChart(@NonNull List<PillarData> pillarDataList) {
        try {
            // Old pillars are removed so a new range replaces the previous bars instead of adding
            // to them.
            chartContainer.removeAllViews();

            for (PillarData pillarData : pillarDataList) {
                PillarView pillarView = new PillarView(this);
                //柱子数据
                pillarView.setData(pillarData);

                // 柱子生长动画
                pillarView.setAnim(200, PillarView.MODE_GROW);

                // 将PillarView的宽平铺在图表上
                if (chartWidth > 0 && dataList.size() <= PILLAR_COUNT && dataList.size() >= 2) {
                    int pillarWidth = this.chartWidth / PILLAR_COUNT;
                    pillarView.setLayoutParams(new ViewGroup.LayoutParams(pillarWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                }

                chartContainer.addView(pillarView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

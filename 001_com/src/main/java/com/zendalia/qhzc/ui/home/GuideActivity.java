/*
 * Shows a fixed four-page intro as a swipeable image pager, with a row of indicator dots and a
 * button that leads to the home screen. onCreate finds the views and has initPages fill the shared
 * pageViews and indicationViews lists in step, then gives pageViews to the adapter. The page
 * listener reads both lists and the adapter count to move the checked dot and to show the button
 * only on the last page. Lifecycle callbacks write log lines and report to statistics.
 */
package com.zendalia.qhzc.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.gallelia.fszl.contract.bean.ServiceType;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

import app.umeng.Statistics;

import qhzc.zendalia.com.mylibrary.imageutil.Logger;
import qhzc.zendalia.com.mylibrary.imageutil.PreferenceUtils;

public class GuideActivity extends AppCompatActivity {

    private static final String tag = "GuideActivity";
    private ViewPager viewPager;
    private Activity activity;
    private LinearLayout indicationLayout;
    /**
     * Page i here and dot i in indicationViews belong to the same intro page.
     */
    private List<View> pageViews = new ArrayList<>();
    private List<ImageView> indicationViews = new ArrayList<>();
    private Button gohomeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // Kept for the anonymous click listener, where this would refer to the listener instead of
        // the activity.
        activity = this;

        viewPager = (ViewPager) findViewById(R.id.viewpage_guide);
        gohomeButton = (Button) findViewById(R.id.btn_guide_gohome);
        indicationLayout = (LinearLayout) findViewById(R.id.ll_guide_indication);

        initPages();

        // Created after initPages so that the adapter already holds all four pages when the pager
        // first asks for its count.
        final GuidePagerAdapter adapter = new GuidePagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 只有最后一页显示回首页按钮
                if (position + 1 == adapter.getCount()) {
                    gohomeButton.setVisibility(View.VISIBLE);
                } else {
                    gohomeButton.setVisibility(View.GONE);
                }

                // indication 位置
                for (int i = 0; i < indicationViews.size(); ++i) {
                    ImageView view = indicationViews.get(i);
                    if (i == position) {
                        view.setImageResource(R.drawable.ic_indication_point_check);
                    } else {
                        view.setImageResource(R.drawable.ic_indication_point_nor);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Starts HomeActivity with a null service type and then clears the "frist" preference; the
        // guide activity itself is not finished here.
        gohomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.startWithServiceType(activity, (ServiceType) null);
                PreferenceUtils.putBoolean("frist", false);
            }
        });
        // Reports creation after setup; onResume and onPause report the matching lifecycle events.
        Statistics.INSTANCE.onActivityCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.error(tag, "TAGGuideActivity onResume");
        Statistics.INSTANCE.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.error(tag, "TAGGuideActivity onPause");
        Statistics.INSTANCE.onActivityPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.error(tag, "TAGGuideActivity onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.error(tag, "TAGGuideActivity onStop");
    }

    /**
     * Each block adds one full-screen page and one dot, so both lists keep the same length. Only
     * the first dot starts checked, because the pager opens on page 0.
     */
    private void initPages() {
        ImageView pageView;
        ImageView indicatorView;

        // 第一页
        pageView = createPageView();
        pageView.setImageResource(R.drawable.guide1);
        pageViews.add(pageView);

        // indicator
        indicatorView = createIndicatorView();
        indicatorView.setImageResource(R.drawable.ic_indication_point_check);
        indicationViews.add(indicatorView);
        indicationLayout.addView(indicatorView);

        // 第二页
        pageView = createPageView();
        pageView.setImageResource(R.drawable.guide2);
        pageViews.add(pageView);

        // indicator
        indicatorView = createIndicatorView();
        indicationViews.add(indicatorView);
        indicationLayout.addView(indicatorView);

        // 第三页
        pageView = createPageView();
        pageView.setImageResource(R.drawable.guide3);
        pageViews.add(pageView);

        // indicator
        indicatorView = createIndicatorView();
        indicationViews.add(indicatorView);
        indicationLayout.addView(indicatorView);

        // 第四页
        pageView = createPageView();
        pageView.setImageResource(R.drawable.guide4);
        pageViews.add(pageView);

        // indicator
        indicatorView = createIndicatorView();
        indicationViews.add(indicatorView);
        indicationLayout.addView(indicatorView);
    }

    private ImageView createPageView() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(params);
        // FIT_XY stretches each guide image to fill the page, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    private ImageView createIndicatorView() {
        // Inflated without a parent, so initPages attaches it to the indicator row itself.
        return (ImageView) LayoutInflater.from(this).inflate(R.layout.item_indication, null);
    }

    /**
     * Serves the four prebuilt views, attaching a page on instantiate and detaching it on destroy
     * without ever recreating it.
     */
    class GuidePagerAdapter extends PagerAdapter {
        private List<View> views;

        public GuidePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view by position; the object that instantiateItem returned is this same
            // view.
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity is enough, because each page key is the view itself.
            return view == object;
        }
    }

}

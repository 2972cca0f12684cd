/*
 * Shows a first-run guide of five full-screen images in a ViewPager, with a row of dot indicators
 * below that tracks the current page. onCreate builds the page views and dots first, then attaches
 * an adapter over the page list and a page-change listener. The listener restyles the dots and
 * shows the go-home button only on the last page. Tapping that button opens the home screen and
 * writes false under the "frist" preference key. Lifecycle callbacks log, and create, resume and
 * pause are also reported to Statistics.
 */
package com.zendalia.qhzc.ui.activity;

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

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.ui.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import app.umeng.Statistics;
import cn.com.gallelia.fszl.utils.LogUtil;
import qhzc.zendalia.com.mylibrary.imageutil.PreferenceUtils;

public class GuideActivity extends AppCompatActivity {

    private static final String TAG = "GuideActivity";

    private Activity activity;
    private ViewPager viewPager;
    private Button goHomeButton;
    private LinearLayout indicatorLayout;
    /**
     * Parallel lists filled in the same order by initPages, so the dot at index i in indicators
     * belongs to the page at index i in pages.
     */
    private List<View> pages = new ArrayList<>();
    private List<ImageView> indicators = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        activity = this;
        viewPager = findViewById(R.id.viewpage_guide);
        goHomeButton = findViewById(R.id.btn_guide_gohome);
        indicatorLayout = findViewById(R.id.ll_guide_indication);
        // Must run after indicatorLayout is looked up, because initPages adds each dot into it. It
        // must also run before the adapter is created, so the adapter reports five pages from the
        // start.
        initPages();
        final PagerAdapter pagerAdapter = new GuidePagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the final page shows the button: with five pages, position 4 gives 4 + 1 ==
                // 5 and it becomes visible, while positions 0 to 3 hide it.
                if (position + 1 == pagerAdapter.getCount()) {
                    //显示
                    goHomeButton.setVisibility(View.VISIBLE);
                } else {
                    goHomeButton.setVisibility(View.GONE);
                }
                // Every dot is reset, and only the one at the selected index gets the checked
                // image, so exactly one dot is highlighted at a time.
                for (int i = 0; i < indicators.size(); i++) {
                    ImageView imageView = indicators.get(i);
                    if (i == position) {
                        imageView.setImageResource(R.drawable.ic_indication_point_check);
                    } else {
                        imageView.setImageResource(R.drawable.ic_indication_point_nor);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        goHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the home screen with a null second argument and then stores the flag.
                // This activity is not finished here.
                HomeActivity.startWithServiceType(activity, null);
                PreferenceUtils.putBoolean("frist", false);
            }
        });
        // Creation is reported after the listeners are wired; resume and pause are reported in
        // their own callbacks.
        Statistics.INSTANCE.onActivityCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e(TAG, "TAG" + TAG + " onResume");
        Statistics.INSTANCE.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e(TAG, "TAG" + TAG + " onPause");
        Statistics.INSTANCE.onActivityPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.e(TAG, "TAG" + TAG + " onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e(TAG, "TAG" + TAG + " onStop");
    }

    /**
     * Serves views that initPages has already built instead of inflating them per position. Each
     * page view object is returned from instantiateItem as its own key.
     */
    class GuidePagerAdapter extends PagerAdapter {

        private List<View> pages;

        public GuidePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // A plain identity test is enough because instantiateItem returns the page view itself
            // as the key.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position);
            // The same view object is reused whenever a position comes back into range. A view can
            // have only one parent, so destroyItem has to detach it before it is added again.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes by position rather than by the passed key; the two are the same object,
            // because the key is the view from pages.
            container.removeView(pages.get(position));
        }
    }

    /**
     * 初始化页面
     */
    private void initPages() {
        // Only the first dot gets the checked image here. The page-change listener fires on
        // changes, not for the page shown at start, so page 0's dot must be preset. The other dots
        // keep the image from item_indication.
        ImageView imageView = createPageImage();
        imageView.setImageResource(R.drawable.guide1);
        pages.add(imageView);
        ImageView imageView2 = createIndicatorImage();
        imageView2.setImageResource(R.drawable.ic_indication_point_check);
        indicators.add(imageView2);
        indicatorLayout.addView(imageView2);

        ImageView imageView13 = createPageImage();
        imageView13.setImageResource(R.drawable.guide2);
        pages.add(imageView13);
        ImageView imageView23 = createIndicatorImage();
        indicators.add(imageView23);
        indicatorLayout.addView(imageView23);

        ImageView imageView22 = createPageImage();
        imageView22.setImageResource(R.drawable.guide3);
        pages.add(imageView22);
        ImageView imageView42 = createIndicatorImage();
        indicators.add(imageView42);
        indicatorLayout.addView(imageView42);

        ImageView imageView3 = createPageImage();
        imageView3.setImageResource(R.drawable.guide4);
        pages.add(imageView3);
        ImageView imageView43 = createIndicatorImage();
        indicators.add(imageView43);
        indicatorLayout.addView(imageView43);

        ImageView imageView4 = createPageImage();
        imageView4.setImageResource(R.drawable.guide5);
        pages.add(imageView4);
        ImageView imageView44 = createIndicatorImage();
        indicators.add(imageView44);
        indicatorLayout.addView(imageView44);
    }

    /**
     * Page images fill the pager in both directions.
     */
    private ImageView createPageImage() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(layoutParams);
        // FIT_XY stretches the image to the exact view bounds and does not keep its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    private ImageView createIndicatorImage() {
        // With a null root, the layout_* attributes of the inflated root are not applied, so the
        // dot gets the LinearLayout's default params when it is added. The cast requires the root
        // element of item_indication to be an ImageView.
        ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.item_indication, null);
        return imageView;
    }
}

/*
 * Shows a swipeable pager of promotional pictures passed in the launching intent, with a dot
 * indicator and a close button. onCreate reads the list and finishes at once if it is empty.
 * Otherwise initPages builds one page and one dot per advert, the pager is wired up, and today's
 * date is stored under LAST_SHOW_DATE_KEY. pageViews and indicatorViews are filled in the same
 * order, so pager index i matches dot i. Each page's button opens that advert's link in
 * WebviewActivity.
 */
package com.zendalia.qhzc.ui.moregift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.DateUtils;

import com.bumptech.glide.Glide;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.LoopModel;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.view.RoudedImage.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import cn.com.gallelia.fszl.utils.LogUtil;
import qhzc.zendalia.com.mylibrary.utils.PreferencesUtils;

/**
 * 优惠礼品信息展示
 */
public class GiftShowActivity extends Activity {

    private final static String logTag = GiftShowActivity.class.getSimpleName();
    /**
     * Resolves to "GiftShowActivitylastshowdate". Any code reading the last display date must use
     * this constant.
     */
    public static final String LAST_SHOW_DATE_KEY = logTag + "lastshowdate";


    private Activity activity;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private ImageView closeButton;
    private List<View> pageViews = new ArrayList<View>();
    private List<ImageView> indicatorViews = new ArrayList<ImageView>();
    private ArrayList<LoopModel.ModelBean.AdvertListBean> advertList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_show);
        this.activity = this;

        //获取数据
        if (getIntent() != null) {
            // The extra is keyed by this class's simple name, so callers must put the list under
            // that same key.
            advertList = getIntent().getParcelableArrayListExtra(GiftShowActivity.class.getSimpleName());

            // A null or empty list finishes before any view is built, so no date is written.
            if (advertList == null || advertList.size() <= 0) {
                finish();
                return;
            }

        }
        initViews();
        initListeners();

        //记录最后一次弹框的日期
        PreferencesUtils.putString(LAST_SHOW_DATE_KEY, DateUtils.today());
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpage_moregift);
        indicatorLayout = (LinearLayout) findViewById(R.id.ll_moregift_indication);
        closeButton = (ImageView) findViewById(R.id.iv_moregift_close);

        // Pages must exist before the adapter below is created, because that adapter only wraps
        // pageViews.
        initPages();

        //监听滑动改变indicator状态
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: with three adverts, selecting page 1 checks dot 1 and resets dots 0 and
                // 2.
                for (int i = 0; i < indicatorViews.size(); i++) {
                    ImageView imageView = indicatorViews.get(i);
                    if (i == position) {
                        imageView.setImageResource(R.drawable.ic_indication_point_check);
                    }else{
                        imageView.setImageResource(R.drawable.ic_indication_point_nor);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        GiftPagerAdapter pagerAdapter = new GiftPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initPages() {
        for (int i = 0; i < advertList.size(); i++) {
            final LoopModel.ModelBean.AdvertListBean advert = advertList.get(i);
            View view = createPageView();
            RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.iv_moregift_show);
            Button button = (Button) view.findViewById(R.id.btn_moregift_show);
            button.setVisibility(View.VISIBLE);

            // An empty picture URL leaves the image blank, but the page and its button are still
            // added.
            if (!TextUtils.isEmpty(advert.getPicUrl())) {
                Glide.with(this).load(advert.getPicUrl()).into(imageView);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, WebviewActivity.class);
                    // advert is a separate final per loop pass, so each button opens its own
                    // advert's link.
                    intent.putExtra(Constans.WEBVIEW_URL, advert.getLinkUrl());
                    activity.startActivity(intent);
                }
            });
            pageViews.add(view);

            //设置indicator
            ImageView indicatorView = createIndicatorView();
            indicatorViews.add(indicatorView);
            indicatorLayout.addView(indicatorView);

            // Only the first dot starts checked, matching the pager's initial page 0.
            if (i == 0) {
                indicatorView.setImageResource(R.drawable.ic_indication_point_check);
            }

        }
    }



    private View createPageView() {
        // Inflated without a parent, so the layout's root layout params are not applied.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_more_gift_show, null);
        return view;
    }
    private ImageView createIndicatorView(){
        ImageView imageView = (ImageView) LayoutInflater.from(activity).inflate(R.layout.item_indication,null);
        return imageView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Lifecycle callbacks only log; they hold no state.
        LogUtil.e(logTag,"TAG"+logTag + " onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e(logTag,"TAG"+logTag + " onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e(logTag,"TAG"+logTag + " onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e(logTag,"TAG"+logTag + " onStop");
    }

    class GiftPagerAdapter extends PagerAdapter {
        private List<View> pageViews;

        public GiftPagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }


        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key, so identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view instance is returned every time. destroyItem only detaches it, and
            // pageViews keeps it so it can be added again later.
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }
    }
}

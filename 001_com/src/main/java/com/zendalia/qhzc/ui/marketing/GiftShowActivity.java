/*
 * Shows a swipeable set of gift adverts, passed as a parcelable list under an extra keyed by the
 * class's simple name. Each advert becomes a page whose image loads through Glide and, when
 * tapped, opens its link in WebviewActivity. A row of indicator dots follows the current page.
 * onCreate saves today's date under SHOW_DATE_KEY, and slide, tap and close actions report
 * Statistics events.
 */
package com.zendalia.qhzc.ui.marketing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.AdvertiResp;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.view.RoudedImage.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import app.umeng.Statistics;

import app.util.StatusBarUtils;
import app.util.DateUtils;
import cn.com.gallelia.fszl.utils.LogUtil;
import qhzc.zendalia.com.mylibrary.utils.PreferencesUtils;

public class GiftShowActivity extends Activity {
    private static final String TAG = GiftShowActivity.class.getSimpleName();
    /**
     * Preference key under which onCreate writes DateUtils.today() each time this screen is
     * created.
     */
    public static final String SHOW_DATE_KEY = TAG + "lastshowdate";
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private ImageView closeButton;
    /**
     * Both lists are filled in the same loop, so index i in pageViews and in indicatorViews refers
     * to the same gift.
     */
    private List<View> pageViews = new ArrayList<>();
    private List<ImageView> indicatorViews = new ArrayList<>();
    private ArrayList<AdvertiResp.AdvertListBean> giftList ;
    private Activity hostActivity ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_show);
        hostActivity = this ;
        // An empty or missing list calls finish(), but onCreate keeps running the steps below.
        if(null != getIntent()){
            giftList = getIntent().getParcelableArrayListExtra(GiftShowActivity.class.getSimpleName());
            if(null == giftList || giftList.size() <=0){
                finish();
            }
        }
        // initViews must run before initCloseButton, because closeButton is only looked up inside
        // initViews.
        initViews();
        initCloseButton();
        PreferencesUtils.putString(SHOW_DATE_KEY, DateUtils.today());
        StatusBarUtils.setStatusBarColor(hostActivity, Color.GRAY);
    }
    private void initViews() {
        viewPager = findViewById(R.id.viewpage_moregift);
        indicatorLayout = findViewById(R.id.ll_moregift_indication);
        closeButton = findViewById(R.id.iv_moregift_close);
        initGiftPages();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Repaints every dot, checking only the one at the selected position.
                for (int i = 0; i < indicatorViews.size(); i++) {
                    ImageView indicatorView = indicatorViews.get(i);
                    if (i == position) {
                        indicatorView.setImageResource(R.drawable.ic_indication_point_check);
                    } else {
                        indicatorView.setImageResource(R.drawable.ic_indication_point_nor);
                    }
                }

                // Sent on every page selection, so swiping across three pages records three
                // events.
                Statistics.INSTANCE.userCenterEvent(hostActivity, "gift_home_slide");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter shares pageViews itself, so it works only because initGiftPages has already
        // filled the list.
        PagerImageAdapter adapter = new PagerImageAdapter(pageViews);
        viewPager.setAdapter(adapter);
    }

    private void initCloseButton() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Statistics.INSTANCE.userCenterEvent(hostActivity, "gift_home_close");
            }
        });
    }

    /**
     * Builds one page view and one indicator dot per gift, in list order, adding each dot to
     * indicatorLayout as it goes.
     */
    private void initGiftPages() {
        if(null == giftList){
            finish();
            return;
        }
        for (int i = 0; i < giftList.size(); i++) {
            final AdvertiResp.AdvertListBean bean = giftList.get(i);
            View pageView = createPageView();
            RoundedImageView pageImage = (RoundedImageView) pageView.findViewById(R.id.iv_moregift_show);
            // With an empty picture URL the image view is left without a loaded picture.
            if (!TextUtils.isEmpty(bean.getPicUrl())){
                Glide.with(this).load(bean.getPicUrl()).into(pageImage);
            }
            pageImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Gifts without a link URL ignore taps and record no event.
                    if (!TextUtils.isEmpty(bean.getLinkUrl())) {
                        Statistics.INSTANCE.userCenterEvent(hostActivity, "gift_home_check");
                        Intent intent = new Intent(hostActivity, WebviewActivity.class);
                        // Appends the fixed channel and client version query parameters to the
                        // advert link before passing it as Constans.EXTRA_URL.
                        intent.putExtra(Constans.EXTRA_URL, Uri.parse(bean.getLinkUrl()).buildUpon()
                                .appendQueryParameter("_channel_id", "02")
                                .appendQueryParameter("_client_version_no", "4.0.2")
                                .build().toString());
                        hostActivity.startActivity(intent);
                    }
                }
            });

            pageViews.add(pageView);

            ImageView indicatorImageView = createIndicatorView();

            indicatorViews.add(indicatorImageView);
            indicatorLayout.addView(indicatorImageView);
            // The first dot is marked up front because the page listener repaints dots only when
            // the selection changes.
            if (i == 0) {
                indicatorImageView.setImageResource(R.drawable.ic_indication_point_check);
            }
        }


    }

    private View createPageView() {
        return LayoutInflater.from(hostActivity).inflate(R.layout.item_more_gift_show, null);
    }

    private ImageView createIndicatorView() {
        return (ImageView) LayoutInflater.from(hostActivity).inflate(R.layout.item_indication, null);
    }


    /**
     * Serves prebuilt views from a fixed list instead of inflating per position, so each page
     * keeps its loaded image and click listener.
     */
    class PagerImageAdapter extends PagerAdapter {

        private List<View> pages;

        public PagerImageAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the same stored view instance every time its position is instantiated.
            View view = pages.get(position);
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view only from the container and keeps it in the list, so it can be
            // added again when the user swipes back.
            container.removeView(pages.get(position));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback below only calls super and logs its name under TAG.
        LogUtil.e(TAG, "TAG" + TAG + " onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e(TAG, "TAG" + TAG + " onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e(TAG, "TAG" + TAG + " onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e(TAG, "TAG" + TAG + " onStop");
    }


}

/*
 * Shows a centered dialog that pages through medals, with one animated view per medal, a row of
 * dot indicators that follows the current page, and a close button. The constructor sets the
 * layout, binds the views and only then builds the pages and dots, because initMedals needs the
 * pager and the indicator row. All page views are built up front and kept by the adapter, which
 * only attaches and detaches them as the pager asks. show() is skipped while the owning activity
 * is finishing.
 */
package qhzc.zendalia.com.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.MedalBean;
import qhzc.zendalia.com.mylibrary.R;

import rx.functions.Action1;

import com.zendalia.qhzc.base.BaseDialog;

public class MedalDialog extends BaseDialog {

    ViewPager viewPager;
    List<MedalBean> medals;
    LinearLayout indicatorLayout;
    Activity activity;

    /**
     * The share callback is handed to every medal view. A null or empty list gives a dialog with
     * no pages and no dots.
     */
    public MedalDialog(Activity activity, List<MedalBean> medals, Action1<String> shareClickListener) {
        super(activity, Gravity.CENTER);
        this.medals = medals;
        this.activity = activity;
        setContentView(R.layout.pub_medal_dialog);
        bindViews();
        initMedals(shareClickListener);
        setup();
    }

    @Override
    public void show() {
        try {
            // Showing a dialog for a finishing activity can fail because its window is going away,
            // so it is skipped. Any exception from show is printed instead of thrown.
            if (activity != null && !activity.isFinishing()) {
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setup() {

    }

    private void bindViews() {
        viewPager = findViewById(R.id.viewpage_medal);
        indicatorLayout = findViewById(R.id.ll_medal_indication);
        findViewById(R.id.iv_medal_close).setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void initMedals(Action1<String> shareClickListener) {
        try {
            if (medals == null || medals.size() == 0) return;
            List<MedalAnimationView> viewList = new ArrayList<>();
            List<ImageView> indicators = new ArrayList<>();
            for (int i = 0; i < medals.size(); i++) {
                viewList.add(new MedalAnimationView(activity, medals.get(i), shareClickListener));
                ImageView indicatorView = createIndicatorView();
                indicators.add(indicatorView);
                indicatorLayout.addView(indicatorView);
                // The pager starts at page 0, so the first dot is drawn checked, and
                // onPageSelected redraws every dot after that. Example: with three medals, swiping
                // to page 2 gives dots 0 and 1 the normal image and dot 2 the checked one.
                if (i == 0) {
                    indicatorView.setImageResource(R.drawable.ic_indication_point_check);
                }
            }
            MedalPagerAdapter adapter = new MedalPagerAdapter(viewList);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < indicators.size(); i++) {
                        ImageView imgPoint = indicators.get(i);
                        if (i == position) {
                            imgPoint.setImageResource(R.drawable.ic_indication_point_check);
                        } else {
                            imgPoint.setImageResource(R.drawable.ic_indication_point_nor);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception e) {
        }
    }

    private ImageView createIndicatorView() {
        // Inflated with a null root, so the dot keeps no layout params from its XML root and the
        // indicator row applies its defaults. The layout's root must be an ImageView for the cast
        // to work.
        return (ImageView) LayoutInflater.from(activity).inflate(R.layout.item_indication, null);
    }

    class MedalPagerAdapter extends PagerAdapter {
        List<MedalAnimationView> medalViews;

        MedalPagerAdapter(List<MedalAnimationView> viewList) {
            this.medalViews = viewList;
        }

        @Override
        public int getCount() {
            return medalViews.size();
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the prebuilt view. If addView throws, for example because the view still has
            // a parent, the error is printed and the view is returned anyway.
            MedalAnimationView medalView = medalViews.get(position);
            try {
                container.addView(medalView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return medalView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(medalViews.get(position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Each page object is the view itself, so an identity check is the match test.
            return view == o;
        }
    }
}

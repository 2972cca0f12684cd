/*
 * Draws a centered row of page-indicator dots and keeps one of them highlighted. initConfig reads
 * the dot radius, spacing and two backgrounds from XML, with built-in fallbacks. setViewPager then
 * builds one dot per adapter page and moves the highlight on every page selection. The dots are
 * plain Views whose background swaps between the normal and selected drawable, and
 * currentSelectedDot remembers which one to reset next.
 */
package cn.com.gallelia.fszl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.gallelia.parkmap.R;

public class DotView extends LinearLayout {
    private Drawable normalDrawable;
    private Drawable selectedDrawable;
    private int space;
    private int radius;
    /**
     * Stays -1 until a dot is selected; getChildAt returns null for it, so the first selection has
     * nothing to reset.
     */
    private int currentSelectedDot = -1;

    public DotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initConfig(context,attrs);
    }

    public DotView(Context context) {
        this(context, null);
    }


    private void initConfig(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.DotView);
        // Falls back to a 3dp radius and 12dp spacing when the attributes are absent.
        radius = (int) typedArray.getDimension(R.styleable.DotView_radius,dipToPx(3));
        space = (int) typedArray.getDimension(R.styleable.DotView_space,dipToPx(12));
        normalDrawable = typedArray.getDrawable(R.styleable.DotView_background_normal);
        selectedDrawable = typedArray.getDrawable(R.styleable.DotView_background_selected);
        if (normalDrawable == null ){
            normalDrawable = getResources().getDrawable(R.drawable.fs_shape_circle_white);
        }
        if (selectedDrawable == null){
            selectedDrawable = getResources().getDrawable(R.drawable.fs_shape_circle_blue);
        }
        typedArray.recycle();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }
    //关联一个ViewPager，随页面切换更新选中的圆点
    public void setViewPager(ViewPager viewPager){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setSelectedDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Dots are built here only if the pager already has an adapter; otherwise the adapter
        // listener below builds them once one is set.
        if (viewPager.getAdapter() != null){
            setDataCount(viewPager.getAdapter().getCount(),viewPager.getCurrentItem());
        }
        viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
                if (newAdapter != null){
                    setDataCount(newAdapter.getCount(), viewPager.getCurrentItem());
                }
            }
        });
    }


    /**
     * Rebuilds from scratch: old dots are removed, count new ones are added, then currentItem is
     * highlighted; a count of zero leaves the row empty.
     */
    private void setDataCount(int count,int currentItem) {
        if (count < 0){
            return;
        }
        removeAllViews();
        for (int idx = 0;idx < count;idx++) {
            addDot(idx);
        }
        setSelectedDot(currentItem);
    }

    private void addDot(int idx) {
        View dotView = new View(getContext());
        dotView.setBackground(normalDrawable);
        // Each dot is a square with side radius times two, and every dot after the first is pushed
        // right by space.
        LayoutParams layoutParams = new LayoutParams(radius * 2, radius * 2);
        if (idx != 0){
            layoutParams.leftMargin = space;
        }
        dotView.setLayoutParams(layoutParams);
        addView(dotView);
    }


    public void setSelectedDot(int selectedIdx) {
        // An index with no child only updates currentSelectedDot; otherwise the previous dot is
        // reset before the new one is highlighted.
        if (this.getChildAt(selectedIdx) != null){
            if (this.getChildAt(currentSelectedDot) != null){
                this.getChildAt(currentSelectedDot).setBackground(normalDrawable);
            }
            this.getChildAt(selectedIdx).setBackground(selectedDrawable);
        }
        currentSelectedDot = selectedIdx;
    }

    public int getCurrentSelectedDot(){
        return currentSelectedDot;
    }

    private int dipToPx(float dp) {
        // Rounds half away from zero. Example: density 1.5 and 3dp give 4.5, plus 0.5 is 5.0, cast
        // to 5.
        float spax = dp >= 0 ? 0.5f : -0.5f;
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (density * dp + spax);
    }
}

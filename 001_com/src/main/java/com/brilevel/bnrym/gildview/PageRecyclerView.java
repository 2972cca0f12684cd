/*
 * Horizontally paged grid view that snaps to whole pages and keeps a page indicator in step. Its
 * constructor installs a horizontal MGridLayoutManager and registers updateListener with
 * RandomDoor. List results then flow into its own items copy, then to the PageAdapter, then into
 * the page count. On release, it moves one page when the swipe exceeds a third of the width and
 * scrolls to that page's offset. The adapter must be a PageAdapter, and both the adapter and the
 * indicator must be set before data arrives.
 */
package com.brilevel.bnrym.gildview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brilevel.bnrym.RandomDoor;
import com.brilevel.bnrym.model.AppInfo;
import cn.com.gallelia.fszl.utils.LogUtil;
import com.brilevel.bnrym.util.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻页
 **/
public class PageRecyclerView extends RecyclerView {

    public PageAdapter pageAdapter;
    public Context context;

    public int itemWidth;
    /**
     * 手指按下点的x 以及手指松开时在x轴上移动的距离
     */
    public float downX = 0, deltaX = 0;
    /**
     * 横向累计滚动距离
     */
    public float totalScrollX = 0;

    /**
     * 单行列数
     */
    public int spanCount = 1;

    /**
     * 横向分页时记录页总行数
     */
    public int rowCount = 3;

    /**
     * 总页数
     */
    public int pageCount = 0;


    /**
     * 当前所在页
     */
    public int currentPage = 1;

    /**
     * 页数提示
     */
    public PageIndicatorView indicator = null;

    //动态列表
    public List<AppInfo> items = new ArrayList<>();


    //数据变化监听
    public RandomDoor.UpdateData updateListener = new RandomDoor.UpdateData() {
        @Override
        public void updateData(List<AppInfo> list) {
            LogUtil.d("PageRecyclerView", "updateData: ");
            // Non-empty lists replace the copy; in every case the adapter and the indicator are
            // refreshed.
            if (!list.isEmpty() && list.size() > 0) {
                //reloadData
                items.clear();
                items.addAll(list);
            }
            pageAdapter.setData(items);
            updatePageIndicator();
        }
    };


    public PageRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLayout(context);

        //初始化对象，添加数据变换监听
        RandomDoor doo = new RandomDoor();
        // The listener is stored statically in RandomDoor, so the view constructed most recently
        // is the one that receives list updates.
        doo.setUpdateData(updateListener);
    }


    /**
     * 根据页面个数创建指示器
     */
    public final void updatePageIndicator() {
        // For example, 7 entries with 1 column and 3 rows give ceil(7 / 3) = 3 pages. Nothing
        // changes unless the count differs from the stored one.
        int page = (int) Math.ceil((double) items.size() / (spanCount * rowCount));
        if (page != pageCount) {
            indicator.initIndicator(page);

            // If pages were removed while the last page was showing, the current page becomes the
            // new last page and the view scrolls back one view width.
            if (page < pageCount && currentPage == pageCount) {
                currentPage = page;

                int px = 0 - getWidth();
                smoothScrollBy(px, 0);
            }

            indicator.setSelectedPage(currentPage - 1);
            pageCount = page;
        }
    }


    /**
     * 设置布局管理器
     */
    public final void initLayout(Context context) {
        this.context = context;

        //默认宫格布局
        MGridLayoutManager layoutManager = new MGridLayoutManager(this.context, spanCount, LinearLayoutManager.HORIZONTAL, false);
        this.setLayoutManager(layoutManager);
        this.setOverScrollMode(PageRecyclerView.OVER_SCROLL_NEVER);
    }


    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // A third of the width becomes the swipe threshold checked on release, for example 360 px
        // for a 1080 px view.
        itemWidth = this.getMeasuredWidth() / 3;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // This running sum of horizontal scroll serves as the current offset when snapping to a
        // page.
        totalScrollX += dx;
        super.onScrolled(dx, dy);
    }


    /**
     * 控制左右滑动
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                //在最后一页 不允许继续左滑
                if (currentPage == pageCount && (downX - e.getX()) > 0) {
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:

                deltaX = e.getX() - downX;

                //如果手指在左右屏幕之间滑过了xpx, 算作翻页
                if (Math.abs(deltaX) > itemWidth) {
                    //向左滑，向右滑
                    if (deltaX > 0) {
                        //第一页就不能再回退了
                        currentPage = (currentPage == 1) ? 1 : currentPage - 1;
                    } else {
                        // 最后一页不能继续滑动
                        currentPage = (currentPage == pageCount) ? pageCount : currentPage + 1;
                    }
                    indicator.setSelectedPage(currentPage - 1);
                }
                // This scrolls by the target page's offset minus the current offset. For example,
                // page 2 in a 1080 px view with 1300 px scrolled gives 1080 - 1300 = -220. A short
                // swipe keeps the page and snaps back. Returning true skips RecyclerView's own
                // release handling, such as flinging.
                int px = (int) ((currentPage - 1) * (PageRecyclerView.this.getWidth()) - totalScrollX);
                smoothScrollBy(px, 0);
                return true;
        }
        return super.onTouchEvent(e);
    }


    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);


        // Any other adapter type throws ClassCastException here.
        pageAdapter = (PageAdapter) adapter;
        //最初时加载第一页
        updatePageIndicator();
    }


    /**
     * 设置页数指示器
     */
    public void setIndicator(PageIndicatorView pageIndicator) {
        this.indicator = pageIndicator;
    }


    /**
     * 调整宫格
     */
    public void setPageSize(int c, int r) {
        // Non-positive sizes keep the current values. The new layout manager starts with an empty
        // size cache, so it measures again.
        spanCount = (c <= 0) ? spanCount : c;
        rowCount = (r <= 0) ? rowCount : r;

        MGridLayoutManager layoutManager = new MGridLayoutManager(this.context, spanCount, LinearLayoutManager.HORIZONTAL, false);
        this.setLayoutManager(layoutManager);
    }

}

/*
 * A RelativeLayout that inflates a horizontally scrolling paged grid of app entries. splitIntoRows
 * cuts the AppInfo list into rows of three, LDYParentAdapter shows each row, and an external
 * PageIndicatorView tracks the page. Data arrives through updateDataCallback, which the
 * constructor registers after initViews. Each update rebuilds the rows and the span count, and the
 * indicator when the page count changes. setIndicator must be called before the first update or
 * scroll, since both use indicator without a null check.
 */
package com.brilevel.bnrym.ldyview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brilevel.bnrym.RandomDoor;
import com.brilevel.bnrym.RandomDoorItemClickListener;
import com.brilevel.bnrym.model.AppGroup;
import com.brilevel.bnrym.model.AppInfo;
import cn.com.gallelia.fszl.utils.LogUtil;
import com.brilevel.bnrym.util.PageIndicatorView;
import com.brilevel.bnrym.view.RymItemDecoraction;
import com.example.bnrym.R;

import java.util.ArrayList;
import java.util.List;

public class RymViewForLDY extends RelativeLayout {

  public List<AppInfo> appInfos = new ArrayList<AppInfo>();
  public Context context;
  public String tag = RymViewForLDY.class.getSimpleName();
  public RecyclerView recyclerView;
  public PageIndicatorView indicator = null;
  /**
   * A page holds columns * rows = 9 entries, which sets the page count in updateData.
   */
  public int columns = 3, rows = 3;
  /**
   * pageCount starts at 0, so the first update with any entries reinitialises the indicator;
   * currentPage counts from 1.
   */
  public int pageCount = 0, currentPage = 1;
  public LinearLayoutManager layoutManager;
  public int space = 4;
  public LDYParentAdapter parentAdapter;

  public RandomDoorItemClickListener itemClickListener;

  public RymViewForLDY(Context context) {
    this(context, null);
  }

  public RymViewForLDY(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RymViewForLDY(Context context, AttributeSet attrs, int defStyleAttr) {

    super(context, attrs, defStyleAttr);
    this.context = context;

    /**
     * init views
     */
    initViews();

    registerUpdateListener();

  }

  /**
   * Returns a copy of appInfos, or 15 placeholder entries sharing one image path when appInfos is
   * empty.
   */
  private List<AppInfo> getData() {

    List<AppInfo> appInfoList = new ArrayList<>();
    if (!appInfos.isEmpty() && appInfos.size() > 0) {
      appInfoList.clear();
      appInfoList.addAll(appInfos);
    } else {
      for (int i = 0; i < 15; i++) {
        appInfoList.add(new AppInfo("packagename" + i, "/images/default/8.png", "http://www.baidu.com"));
      }
    }

    return appInfoList;
  }

  /**
   * Splits the list into consecutive rows of three items.
   */
  public final List<List<AppInfo>> splitIntoRows(List<AppInfo> infos) {

    // Example: 7 entries give rows [0,3), [3,6) and [6,7); 6 give two full rows; 2 give one row of
    // two; 0 give no rows. Rows are subList views backed by infos, not copies.
    List<AppGroup> groupList = new ArrayList<>();
    List<List<AppInfo>> mEndList = new ArrayList<>();

    if (infos.size() % 3 != 0) {

      for (int i = 0; i < infos.size() / 3 + 1; i++) {
        int subEnd = i * 3 + 3;
        List<AppInfo> sub;
        if (subEnd >= infos.size()) {
          if (subEnd <= infos.size()) {
            if (infos.size() < 3) {
              sub = infos.subList(0, infos.size());
              mEndList.add(sub);
            }
          } else {
            sub = infos.subList(i * 3, infos.size());
            mEndList.add(sub);
          }
        } else {
          sub = infos.subList(i * 3, i * 3 + 3);
          mEndList.add(sub);
        }
      }
    } else if (infos.size() % 3 == 0) {

      for (int i = 0; i < infos.size() / 3; i++) {
        int subEnd = i * 3 + 3;
        List<AppInfo> sub;
        if (subEnd > infos.size()) {
          if (subEnd <= infos.size()) {
            if (infos.size() < 3) {
              sub = infos.subList(0, infos.size());
              mEndList.add(sub);
            }
          } else {
            sub = infos.subList(i * 3, infos.size());
            mEndList.add(sub);
          }
        } else {
          sub = infos.subList(i * 3, i * 3 + 3);
          mEndList.add(sub);
        }
      }
    }
    LogUtil.d(tag, "convert: mEndList " + mEndList);

    // The AppGroup list is built and logged only; the method returns mEndList.
    for (int i = 0; i < mEndList.size(); i++) {

      AppGroup appGroup = new AppGroup();
      appGroup.setAppInfoList(mEndList.get(i));
      groupList.add(appGroup);

      LogUtil.d(tag, "convert: groups " + groupList);
    }

    return mEndList;
  }

  public RandomDoor.UpdateData updateDataCallback = new RandomDoor.UpdateData() {
    @Override
    public void updateData(List<AppInfo> appInfoList) {

      LogUtil.d(tag, "updateData: ");
      // An empty update keeps the current entries, but rows, layout and indicator are still
      // recomputed.
      if (!appInfoList.isEmpty() && appInfoList.size() > 0) {
        appInfos.clear();
        appInfos.addAll(appInfoList);
      }
      parentAdapter.setData(splitIntoRows(appInfos), space);
      // More than two rows give span columns (3); otherwise the span equals the row count, e.g. 4
      // entries make 2 rows and span 2.
      layoutManager = new GridLayoutManager(context, splitIntoRows(appInfos).size() > 2 ? columns : splitIntoRows(appInfos).size(),
          RecyclerView.HORIZONTAL, false);
      recyclerView.setLayoutManager(layoutManager);

      // Page count is entries over 9, rounded up: 10 entries give 2 pages, 9 give 1.
      int temp = (int) Math.ceil((double) appInfos.size() / (columns * rows));
      LogUtil.d(tag, "update: temp :" + temp);

      if (temp != pageCount) {
        indicator.initIndicator(temp);
        // When pages shrink while the last page is shown, move to the new last page and scroll
        // back one view width; e.g. 19 entries (3 pages) shrinking to 10 (2 pages) moves page 3 to
        // page 2.
        if (temp < pageCount) {
          if (currentPage == pageCount) {
            currentPage = temp;
            recyclerView.smoothScrollBy(-getWidth(), 0);
          }
        }
        // The indicator counts pages from 0, currentPage from 1.
        indicator.setSelectedPage(currentPage - 1);
        pageCount = temp;
      }
    }
  };

  public final void registerUpdateListener() {

    // Called after initViews because the callback uses parentAdapter, recyclerView and
    // layoutManager.
    RandomDoor randomDoor = new RandomDoor();
    randomDoor.setUpdateData(updateDataCallback);
  }

  public int getSpace() {
    return space;
  }

  public void initViews() {

    View view = View.inflate(context, R.layout.random_door_list_ldy_layout, this);
    recyclerView = view.findViewById(R.id.lib_rv);

    // Three spans in a horizontal grid stack three rows per column, and each row holds up to three
    // entries, so one column is a 3×3 page.
    layoutManager = new GridLayoutManager(context, 3, RecyclerView.HORIZONTAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(new RymItemDecoraction(context, 4));
    // appInfos is still empty here, so the list shows nothing until the first update.
    parentAdapter= new LDYParentAdapter(context, splitIntoRows(appInfos));
    recyclerView.setAdapter(parentAdapter);

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {

          LinearLayoutManager layoutManager1 = (LinearLayoutManager) layoutManager;

          int firstVisible = layoutManager1.findFirstVisibleItemPosition();
          int lastVisible = layoutManager1.findLastVisibleItemPosition();

          // Each page holds three rows, so the first visible row picks the page: row 4 gives page
          // 1.
          if (firstVisible == 0) {
            indicator.setSelectedPage(0);
          } else {
            indicator.setSelectedPage(firstVisible / 3);
          }

          // Snap to the page in the direction of the last scroll once a touch-driven scroll settles
          if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (scrollPending) {
              LogUtil.d("onScrollStateChanged", "onScrollStateChanged");
              scrollPending = false;
              // scrollOffset is the last dx from onScrolled: negative scrolls toward the first
              // visible row, positive toward the last.
              if (scrollOffset < 0) {
                recyclerView.smoothScrollToPosition(firstVisible);
              }

              if (scrollOffset > 0) {
                recyclerView.smoothScrollToPosition(lastVisible);
              }
            }
          }
        }
      }

      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

        scrollOffset = dx;
      }
    });
  }

  /**
   * Set by any touch that passes through this layout and cleared once the following idle state has
   * snapped, so programmatic scrolls alone do not snap.
   */
  public boolean scrollPending = false;
  public float scrollOffset = 0;

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {

    scrollPending = true;
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int h = getMeasuredWidth() / 5;

  }

  public void removeListener() {

    // parentAdapter must be non-null for the adapters' listeners and subscriptions to be released.
    if (parentAdapter != null) {
      parentAdapter.removeListener();
      itemClickListener = null;
    }
  }

  /**
   * Forces a measure and layout at the view's current size and bounds, run on a later main-loop
   * turn after each requestLayout.
   */
  public final Runnable relayoutRunnable = new Runnable() {
    @Override
    public void run() {
      int width = getWidth();
      int height = getHeight();
      measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
      layout(getLeft(), getTop(), getRight(), getBottom());
    }
  };

  @Override
  public void requestLayout() {

    super.requestLayout();
    // Every requestLayout posts one more run of the runnable.
    post(relayoutRunnable);
  }

  public void setIndicator(PageIndicatorView indicator) {
    this.indicator = indicator;
  }

  /**
   * row and column are not stored; the page size stays columns * rows.
   */
  public void setIndicator(PageIndicatorView indicator, int row, int column) {
    this.indicator = indicator;
  }

  public void setItemClickListener(RandomDoorItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
    // parentAdapter is set in initViews during construction, so the listener normally reaches
    // every inner adapter.
    if (parentAdapter != null) {
      parentAdapter.setItemClickListener(itemClickListener);
    }
  }

  /**
   * Only stored here; it takes effect on the next update, which passes it to
   * parentAdapter.setData.
   */
  public void setSpace(int space) {
    this.space = space;
  }
}

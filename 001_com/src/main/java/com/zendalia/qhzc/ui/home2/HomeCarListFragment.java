/*
 * Bottom sheet that shows one of two car lists, NowCarListFragment or BookCarListFragment, and
 * tells sheetHiddenListener when the sheet becomes hidden. The sheet is hideable with a 300 dp
 * peek; the close button and hideSheet both move it to STATE_HIDDEN, and SheetStateCallback
 * reports that state. showNowCarList and showBookCarList both go through switchList, which creates
 * a list on first use, refreshes it with new data on later calls, and hides the other list. A
 * global-layout listener writes the visible list's nested-scrolling view into the behavior by
 * reflection, so dragging the sheet follows that list.
 */
package com.zendalia.qhzc.ui.home2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.NestedScrollingChild2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import cn.com.gallelia.fszl.bean.SelectCarListLocal;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseFragment;
import com.zendalia.qhzc.ui.home.bean.BookInfoBean;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.CarInfoBean;
import app.util.DensityUtil;

public class HomeCarListFragment extends BaseFragment {

    /**
     * These values choose the branch in switchList; inside this class they are not used for
     * activity results.
     */
    public static final int REQUEST_NOW_CAR_LIST = 1001;
    public static final int REQUEST_BOOK_CAR_LIST = 1002;
    /**
     * Created lazily by switchList and reused on every later call.
     */
    public NowCarListFragment nowCarListFragment;
    public BookCarListFragment bookCarListFragment;

    private BottomSheetBehavior bottomSheetBehavior;
    private ImageView closeButton;

    /**
     * Kept so it can be given to a NowCarListFragment that is created later.
     */
    public NowCarListFragment.CarClickListener nowCarListCallback;
    public SheetHiddenListener sheetHiddenListener;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new NestedScrollLayoutListener();


    @Override
    protected void bindViews(View view) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        closeButton = (ImageView) findView(R.id.iv_close);
    }

    @Override
    protected void initListeners() {
        // Hiding the sheet here also reaches sheetHiddenListener, through SheetStateCallback.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_car_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        View bottomContainer = view.findViewById(R.id.root);
        // BottomSheetBehavior.from throws unless the root view sits in a CoordinatorLayout with a
        // BottomSheetBehavior attached.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomContainer);
        setupBottomSheet(bottomSheetBehavior);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        View view = getView();
        if (view != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    private void setupBottomSheet(BottomSheetBehavior bottomSheetBehavior) {
        bottomSheetBehavior.setPeekHeight(DensityUtil.dp2px(getContext(), 300));
        // Hideable must be true, otherwise the behavior does not allow STATE_HIDDEN for the close
        // button and hideSheet.
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setBottomSheetCallback(new SheetStateCallback());
    }

    /**
     * The request is ignored before onViewCreated has created the behavior.
     */
    public void setSheetState(int state) {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(state);
        }
    }

    public void setSheetHiddenListener(SheetHiddenListener sheetHiddenListener) {
        this.sheetHiddenListener = sheetHiddenListener;
    }

    public void showNowCarList(Fragment fragment, SelectCarListLocal selectCarListLocal) {
        // The now-list branch uses only selectCarListLocal; -1 and the nulls fill the book-only
        // parameters.
        switchList(fragment, REQUEST_NOW_CAR_LIST, selectCarListLocal, -1, null, null, null);
    }

    public void showBookCarList(Fragment fragment, int requestCode, MyLocation info, BookInfoBean bookinfo, List<CarInfoBean> carInfoBeans) {
        // The caller's requestCode is passed in switchList's cityCode position and reaches
        // BookCarListFragment as its first argument.
        switchList(fragment, REQUEST_BOOK_CAR_LIST, null, requestCode, info, bookinfo, carInfoBeans);
    }

    private void switchList(Fragment fragment, int requestCode, SelectCarListLocal selectCarListLocal, int cityCode, MyLocation info,
                            BookInfoBean bookinfo, List<CarInfoBean> carInfoBeans) {
        // The fragment manager comes from the given fragment's activity, so that fragment must be
        // attached when this is called.
        FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (REQUEST_NOW_CAR_LIST == requestCode) {
            // The first call builds the list with this data; later calls push new data into the
            // existing list.
            if (nowCarListFragment == null) {
                nowCarListFragment = NowCarListFragment.newInstance(selectCarListLocal);
                nowCarListFragment.setCarClickListener(nowCarListCallback);
            } else {
                nowCarListFragment.showCarList(selectCarListLocal);
            }
            if (bookCarListFragment != null) {
                transaction.hide(bookCarListFragment);
            }
            if (nowCarListFragment.isAdded()) {
                transaction.show(nowCarListFragment);
            } else {
                transaction.add(R.id.car_list_container, nowCarListFragment, "NowCarListFragment");
            }
        } else if (REQUEST_BOOK_CAR_LIST == requestCode) {
            // Same pattern as the now list: create it once, then reload it with the new arguments.
            // No click listener is attached here.
            if (bookCarListFragment == null) {
                bookCarListFragment = BookCarListFragment.newInstance(cityCode, info, bookinfo, carInfoBeans);
            } else {
                bookCarListFragment.reload(cityCode, info, bookinfo, carInfoBeans);
            }
            if (nowCarListFragment != null) {
                transaction.hide(nowCarListFragment);
            }
            if (bookCarListFragment.isAdded()) {
                transaction.show(bookCarListFragment);
            } else {
                transaction.add(R.id.car_list_container, bookCarListFragment, "BookCarListFragment");
            }
        }
        // Committed without a state check, so a call after the activity has saved its state does
        // not throw, but the change may be lost.
        transaction.commitAllowingStateLoss();
    }

    public void setNowCarListCallback(NowCarListFragment.CarClickListener carClickListener) {
        this.nowCarListCallback = carClickListener;
        // The listener is also applied to a list that already exists, so this setter may be called
        // before or after the first showNowCarList.
        if (nowCarListFragment != null) {
            nowCarListFragment.setCarClickListener(nowCarListCallback);
        }
    }

    public boolean isSheetExpanded() {
        if (bottomSheetBehavior == null) {
            return false;
        }
        return bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    /**
     * Returns false before the view exists, and also for expanded, hidden, dragging and settling
     * states.
     */
    public boolean isSheetHalfOrCollapsed() {
        if (bottomSheetBehavior == null) {
            return false;
        }
        return bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED
                || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED;
    }

    /**
     * Despite the name, this moves the sheet to STATE_HALF_EXPANDED, not STATE_COLLAPSED.
     */
    public void collapseSheet() {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        }
    }

    public void hideSheet() {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    private class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (sheetHiddenListener != null) {
                // Only the hidden state is reported; other state changes and slides are ignored.
                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    sheetHiddenListener.onSheetHidden();
                }
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    }

    public interface SheetHiddenListener {
        void onSheetHidden();
    }

    private class NestedScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            updateNestedScrollChild();
        }

        private void updateNestedScrollChild() {
            View targetView = null;
            // The now list is checked first, so it wins when both lists report visible.
            if (nowCarListFragment != null && nowCarListFragment.isVisible()) {
                targetView = findNestedScrollingChild(nowCarListFragment.getView());
            } else if (bookCarListFragment != null && bookCarListFragment.isVisible()) {
                targetView = findNestedScrollingChild(bookCarListFragment.getView());
            }
            if (targetView != null) {
                try {
                    Class<?> clazz = BottomSheetBehavior.class;
                    // Writes a WeakReference to the found view into BottomSheetBehavior's private
                    // field "nestedScrollingChildRef". If that field is absent in the library in
                    // use, the exception is printed and dragging keeps its old target.
                    Field fNestedChild = clazz.getDeclaredField("nestedScrollingChildRef");
                    if (fNestedChild != null) {
                        fNestedChild.setAccessible(true);
                        fNestedChild.set(bottomSheetBehavior, new WeakReference<>(targetView));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Depth-first search in child order that returns the first view implementing
         * NestedScrollingChild2; a null view returns null.
         */
        private View findNestedScrollingChild(View view) {
            if (view instanceof NestedScrollingChild2) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    View targetView = findNestedScrollingChild(viewGroup.getChildAt(i));
                    if (targetView != null) {
                        return targetView;
                    }
                }
            }
            return null;
        }
    }
}

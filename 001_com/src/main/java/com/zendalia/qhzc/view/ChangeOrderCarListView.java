/*
 * Hosts a hideable bottom sheet listing cars to switch to. initView inflates change_car_list,
 * gives the sheet a 270dp peek height, starts it hidden, and wires a RecyclerView with a
 * ChangeCarListAdapter over carInfos. Callers fill the list with setCarList and open or close the
 * sheet through setBehaviorState. A row tap hands the car to the Action1 listener and, when an
 * Action2 listener is set, opens a package dialog whose confirmed choice is passed to that
 * listener together with the car.
 */
package com.zendalia.qhzc.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.ChangeCarListAdapter;
import com.zendalia.qhzc.ui.home.book.BookDaySetMealView;
import com.zendalia.qhzc.ui.home.book.BookSetMealDialog;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.model.CarList;
import app.util.DensityUtil;

import rx.functions.Action1;
import rx.functions.Action2;

/**
 * 切换车辆弹出的Behavior
 */

public class ChangeOrderCarListView extends CoordinatorLayout {
    /**
     * Behavior attached to the view with id root; the sheet methods below skip their work while it
     * is null.
     */
    private BottomSheetBehavior<ConstraintLayout> bottomSheet;
    private RecyclerView recyclerView;
    /**
     * List handed to the adapter; on a tap the row is looked up here by adapter position.
     */
    private List<CarInfoBean> carInfos = new ArrayList<>();
    private ChangeCarListAdapter adapter;
    private ImageView closeIcon;
    private RelativeLayout emptyView;
    private Action1<CarInfoBean> itemClickListener;
    private Action2<CarInfoBean,CarList.PackageListBean> itemClick2Listener;
    private Context context;
    /**
     * Only one package dialog is kept; a new tap dismisses a visible one before replacing it.
     */
    private BookSetMealDialog setMealDialog;

    public ChangeOrderCarListView(@NonNull Context context) {
        this(context, null);
    }

    public ChangeOrderCarListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.change_car_list, this);
        // BottomSheetBehavior.from throws unless the root child carries a BottomSheetBehavior in
        // its CoordinatorLayout params.
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.root));
        bottomSheet.setPeekHeight(DensityUtil.dp2px(getContext(), 270.0F));
        bottomSheet.setHideable(true);
        // Starts hidden so nothing shows until setBehaviorState is called; setHideable(true) just
        // above is what allows STATE_HIDDEN.
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.car_list_recyclerview_divider));
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // adapter has no initializer, so this branch always runs during construction.
        if (adapter == null) {
            adapter = new ChangeCarListAdapter(getContext(), carInfos);
            recyclerView.setAdapter(adapter);
        }
        adapter.setOnItemClickListener((type, view, position) -> {
            // Both listeners may run for one tap, Action1 first; any exception here, including an
            // out-of-range position, is caught and ignored.
            try {
                if(itemClickListener!=null)
                    itemClickListener.call(carInfos.get(position));
                if(itemClick2Listener!=null){

                    showSetMealDialog(carInfos.get(position),itemClick2Listener);
                }

            }catch (Exception e){

            }

        });
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty_view_book);
        closeIcon.setOnClickListener(v -> onCloseClick(v));
    }

    private void onCloseClick(View view) {
        if (bottomSheet != null) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    public void setBottomSheetCallback(BottomSheetBehavior.BottomSheetCallback bottomSheetCallback) {
        if (bottomSheet != null) {
            bottomSheet.setBottomSheetCallback(bottomSheetCallback);
        }
    }

    public void setCarList(List<CarInfoBean> datas) {
        // Null or empty input shows the empty view and hides the list, but carInfos keeps its
        // earlier rows.
        if (datas != null && datas.size() > 0) {
            carInfos.clear();
            carInfos.addAll(datas);
            emptyView.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
            if (adapter == null) {
                adapter = new ChangeCarListAdapter(getContext(), carInfos);
                recyclerView.setAdapter(adapter);
            } else {
                // Asks the adapter to rebind after carInfos was cleared and refilled.
                adapter.notifyDataSetChanged();
            }


        } else {
            emptyView.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
        }
    }

    /**
     * Takes a BottomSheetBehavior state constant, for example STATE_COLLAPSED to show the 270dp
     * peek or STATE_HIDDEN to close.
     */
    public void setBehaviorState(int state) {
        if (bottomSheet != null) {
            bottomSheet.setState(state);
        }
    }
    public void setItemClickLisener(Action1<CarInfoBean> listener){
        itemClickListener = listener;
    }
    public void setItemClick2Lisener(Action2<CarInfoBean,CarList.PackageListBean> listener){
        itemClick2Listener = listener;
    }
    /*套餐弹窗*/
    private void showSetMealDialog(CarInfoBean carInfoBean, final  Action2<CarInfoBean, CarList.PackageListBean> callback) {

        //显示包车弹窗
        if (setMealDialog != null && setMealDialog.isShowing()) {
            // Builds a package dialog for the tapped car; a still-visible dialog from an earlier
            // tap is dismissed first.
            setMealDialog.dismiss();
        }
        // A fresh dialog and BookDaySetMealView are built for each tap and fed the tapped car.
        setMealDialog = new BookSetMealDialog(context);
        final BookDaySetMealView daySetMealView = new BookDaySetMealView(context);
        daySetMealView.setDatas(carInfoBean);
        setMealDialog.setContentView(daySetMealView);
        setMealDialog.show();

        // The listener reads the setMealDialog field when it fires, so it dismisses whichever
        // dialog is current at that moment.
        daySetMealView.setOnBookSetMealListener(new BookDaySetMealView.OnBookSetMealListener() {
            @Override
            public void onCloseRequested(BookDaySetMealView dayView) {
                setMealDialog.dismiss();
            }

            @Override
            public void onSetMealConfirmed(BookDaySetMealView dayView, CarList.PackageListBean packageListBean) {

                // Passes the tapped car with the chosen package to the caller, then closes the
                // dialog.
                callback.call(carInfoBean,packageListBean);
                setMealDialog.dismiss();
            }
        });

    }
}

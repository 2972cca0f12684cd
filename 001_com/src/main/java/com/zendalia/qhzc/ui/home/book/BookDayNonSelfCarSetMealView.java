/*
 * Shows one car's picture, model and type above a list of its set meals, and forwards taps on the
 * close icon and on a set meal to an OnBookSetMealListener. The layout is inflated into this view
 * in the constructor. setDatas then fills the header and replaces the adapter's list for each new
 * car. With no listener set, both taps do nothing.
 */
package com.zendalia.qhzc.ui.home.book;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.AppUtils2;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.model.CarList;
import qhzc.zendalia.com.model.NonSelfCarPriceGatherNewResp;

public class BookDayNonSelfCarSetMealView extends ConstraintLayout {
    private ImageView carPicView;
    private TextView carModelView;
    private TextView carModelDetailView;
    private TextView carTypeView;
    private ImageView closeView;
    private RecyclerView setMealList;
    private BookNonSelfCarSetMealAdapter setMealAdapter;
    private OnBookSetMealListener listener;

    public BookDayNonSelfCarSetMealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BookDayNonSelfCarSetMealView(Context context) {
        this(context, null);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_book_day_non_self_car_set_meal, this);
        setBackgroundResource(R.drawable.pub_bg_white_top_corner);
        carPicView = findViewById(R.id.iv_car_pic);
        carModelView = findViewById(R.id.tv_car_model);
        carModelDetailView = findViewById(R.id.tv_car_model_detail);
        carTypeView = findViewById(R.id.tv_car_type);

        closeView = findViewById(R.id.iv_close);
        setMealList = findViewById(R.id.rv_set_meal);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.inset_recyclerview_divider));
        setMealList.addItemDecoration(itemDecoration);
        setMealList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // setMeals is already non-null here, even though it is declared below, because field
        // initializers run before the constructor body.
        setMealAdapter = new BookNonSelfCarSetMealAdapter(getContext(), setMeals);
        setMealList.setAdapter(setMealAdapter);

        closeView.setOnClickListener(v -> onCloseClick(v));
        setMealAdapter.setOnItemClickListener((itemView, position) -> onSetMealClick(itemView, position));
    }

    private List<NonSelfCarPriceGatherNewResp.UmListBean> setMeals = new ArrayList<>();

    private void onCloseClick(View view) {
        if (listener != null) {
            listener.onClose(this);
        }
    }

    /**
     * Any exception from looking up the item is caught and dropped, so a tap at a position that is
     * no longer in the list selects nothing.
     */
    private void onSetMealClick(View view, int position) {
        try {
            NonSelfCarPriceGatherNewResp.UmListBean setMeal = setMealAdapter.getItem(position);

            if (listener != null) {
                listener.onSetMealSelected(this, setMeal);
            }
        } catch (Exception e) {

        }
    }

    public void setDatas(CarInfoBean car, MyLocation lastLocation) {
        // A null location leaves the adapter's previous location in place.
        if (lastLocation != null) {
            setMealAdapter.setLocation(lastLocation);
        }
        // The cast requires this view to be created with an Activity context; otherwise it throws
        // ClassCastException.
        AppUtils2.loadImage(car.getCarPic(), carPicView, (Activity) getContext());

        // The type badge is hidden when its text is empty, and its selected state marks electric
        // cars.
        if (TextUtils.isEmpty(car.getCarTypeText())) {
            carTypeView.setVisibility(View.GONE);
        } else {
            carTypeView.setVisibility(View.VISIBLE);
            carTypeView.setText(car.getCarTypeText());
            carTypeView.setSelected(car.isElectricCar());
        }
        carModelView.setText(car.getCarModel());
        if (!TextUtils.isEmpty(car.getCarModelDetail())) {
            carModelDetailView.setText(car.getCarModelDetail());
            carModelDetailView.setVisibility(View.VISIBLE);
        } else {
            carModelDetailView.setVisibility(View.GONE);
        }

        // The list is emptied first so that a car without set meals shows none; otherwise the
        // copy of the car's own list becomes the backing list.
        setMeals.clear();
        if (car.getUmList() != null && car.getUmList().size() > 0) {
            setMeals = new ArrayList<>(car.getUmList());
            // When the car has set meals, every package of the car is reset to unselected.
            for (CarList.PackageListBean packageBean : car.getPackageList()) {
                packageBean.setSelected(false);
            }
        }

        // The list is passed even when empty, so rows from a previous car are cleared.
        setMealAdapter.setDataList(setMeals);
    }


    /**
     * The listener may be null, which disables both callbacks.
     */
    public void setOnBookSetMealListener(OnBookSetMealListener listener) {
        this.listener = listener;
    }

    public interface OnBookSetMealListener {
        void onSetMealSelected(BookDayNonSelfCarSetMealView setMealView, NonSelfCarPriceGatherNewResp.UmListBean setMealBean);
        void onClose(BookDayNonSelfCarSetMealView setMealView);
    }

}

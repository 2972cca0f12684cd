/*
 * Hosts the booking form view and turns its events into BookListener calls for the host. Address
 * and calendar taps are forwarded as they are. The start button shows a loading dialog and asks
 * the form to load day or minute data, depending on the selected tab. When loading returns cars,
 * the listener receives them with type 1 for the day tab and 2 otherwise, the numbers the car list
 * fragment branches on. setBookListener must be called before any of these events, because each
 * handler calls the listener directly.
 */
package com.zendalia.qhzc.ui.home2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseFragment;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.ui.home.book.NewBookView;

import java.util.List;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.CarInfoBean;
import app.util.LoadingDialog;

/**
 * <p>Description : 预约用车<br>
 * <p>
 */
public class BookUseCarFragment extends BaseFragment {

    private TextView startAppointmentView;
    private NewBookView bookView;
    private MyLocation currentLocation;
    private MyLocation chooseCityLocation;

    private BookUseCarCallbacks.BookListener bookListener;


    public static BookUseCarFragment newInstance(MyLocation currentLocation, MyLocation chooseCityLocation) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("mCurrentLoc", currentLocation);
        bundle.putParcelable("mChooseCityLoc", chooseCityLocation);
        BookUseCarFragment fragment = new BookUseCarFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentLocation = getArguments().getParcelable("mCurrentLoc");
            chooseCityLocation = getArguments().getParcelable("mChooseCityLoc");
        }
    }

    @Override
    protected void initData() {

        // Both locations come from the arguments read in onCreate and are null if none were
        // passed.
        bookView.setDatas(currentLocation, chooseCityLocation);

    }

    public void setBookListener(BookUseCarCallbacks.BookListener bookListener) {
        this.bookListener = bookListener;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        bookView = findView(R.id.book_view);
        startAppointmentView = findView(R.id.tv_start_appointment);

        bookView.setOnBookClickListener(new NewBookView.OnBookClickListener() {
            @Override
            public void onAddressClick(NewBookView bookView, MyLocation bookLocation, MyLocation chooseCityLoc) {
                // Address handling is left entirely to the host; the form view and both locations
                // are passed on unchanged.
                bookListener.onUpdateAddress(bookView, bookLocation, chooseCityLoc);
            }

            @Override
            public void onCalendarClick(NewBookView bookView, Intent intent) {
                // The intent built by the form is handed to the host unchanged.
                bookListener.onStartActivity(bookView, intent);
            }
        });
        startAppointmentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shown here and dismissed in both onLoadFinished and onLoadError.
                LoadingDialog.showLoadingCancelable(getContext(), false);

                // The tab read here decides which load runs, and onLoadFinished reads the tab
                // again to pick the type number.
                if (bookView.isDayTabSelected()) {

                    bookView.loadDayData(true);
                } else {
                    bookView.loadMinData(true);
                }


            }
        });

        bookView.setOnLoadDataFinishListener(new NewBookView.OnLoadDataFinishListener() {
            @Override
            public void onLoadFinished(List<CarInfoBean> carInfoBeanList) {

                LoadingDialog.dismissLoading();
                // A null or empty result dismisses the loading dialog but tells the listener
                // nothing.
                if (carInfoBeanList != null && carInfoBeanList.size() > 0) {
                    if (bookView.isDayTabSelected()) {
                        bookListener.onShowCarList(bookView, 1, carInfoBeanList);
                    } else {
                        bookListener.onShowCarList(bookView, 2, carInfoBeanList);
                    }
                }

            }

            @Override
            public void onLoadError(String code, String errMsg) {
                LoadingDialog.dismissLoading();
            }
        });


    }


    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_use_car, parent, false);
    }

    /**
     * Passes the chosen day times to the form. Unlike updateAddress, it does not check that
     * initView has run.
     */
    public void applyDayTime(SelectCarBean carBean) {
        bookView.setDayTime(carBean);
    }

    /**
     * The call is skipped when the view has not been created yet, so an early call is lost rather
     * than queued.
     */
    public void updateAddress(MyLocation currentLocation, MyLocation chooseCityLocation) {
        if (bookView != null) {
            bookView.setAddress(currentLocation,chooseCityLocation);
        }
    }
}

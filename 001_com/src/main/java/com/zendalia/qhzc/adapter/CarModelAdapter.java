/*
 * Each row is an FSBookCarListView filled with one car model and the shared SelectCarBean booking.
 * The adapter itself only counts, returns and recycles rows. A null list shows no rows.
 */
package com.zendalia.qhzc.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.view.FSBookCarListView;

import java.util.List;

import qhzc.zendalia.com.model.CarStockResultResp;

/**
 * The car models on offer for a booked time-share rental, one FSBookCarListView each; a tap there
 * opens the order confirmation with the model and the booking's times.
 */
public class CarModelAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<CarStockResultResp.CarModelBean> carModels;
    /**
     * The same booking bean goes to every row.
     */
    private final SelectCarBean carBean;

    public CarModelAdapter(Activity activity, List<CarStockResultResp.CarModelBean> carModels, SelectCarBean carBean) {
        this.activity = activity;
        this.carModels = carModels;
        this.carBean = carBean;
    }

    @Override
    public int getCount() {
        return carModels != null ? carModels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return carModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycles only FSBookCarListView instances; setDatas rebinds the reused view to this
        // position's model.
        FSBookCarListView itemView = convertView instanceof FSBookCarListView ? (FSBookCarListView) convertView : new FSBookCarListView(activity);
        itemView.setDatas(carModels.get(position), carBean);
        return itemView;
    }
}

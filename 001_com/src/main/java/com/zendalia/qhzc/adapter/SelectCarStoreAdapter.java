/*
 * Lists parks in a RecyclerView with name, address and a distance label. The name of the first row
 * is drawn in a highlight colour. Taps are handled by CarStoreSlectHolder using the listener given
 * at construction. Each bind writes the row position into the holder so that listener can report
 * it.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zendalia.qhzc.R;

import java.util.List;

import qhzc.zendalia.com.model.ParkBean;

public class SelectCarStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<ParkBean> parks;
    private Context context;
    private CarStoreSlectHolder.RecycleItemClickListener clickListener;

    public SelectCarStoreAdapter(Context context, List<ParkBean> parks, CarStoreSlectHolder.RecycleItemClickListener listener) {
        this.context = context;
        // The list is kept as given and may be null. getItemCount checks for that.
        this.parks = parks;
        inflater = LayoutInflater.from(context);
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CarStoreSlectHolder(inflater.inflate(R.layout.carstore_select_holder, parent, false), clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ParkBean bean = parks.get(position);
        // A null entry leaves the holder untouched.
        if (bean == null) return;
        bindHolder(bean, (CarStoreSlectHolder) holder, position);
    }

    private void bindHolder(ParkBean bean, CarStoreSlectHolder holder, int position) {
        // The holder's click handler reports this value, so it must be refreshed on every bind.
        holder.position = position;

        holder.storeNameText.setText(bean.getParkName());
        holder.addressText.setText(bean.getAddressDetail());
        // Both branches set a colour because holders are recycled. Without the else, a reused
        // first-row holder would keep the highlight.
        if (position == 0) {
            holder.storeNameText.setTextColor(ContextCompat.getColor(this.context, R.color.text_blue_medium));
        }else {
            holder.storeNameText.setTextColor(ContextCompat.getColor(this.context, R.color.text_black));
        }

        double dis = bean.getDistance();
        // Below 1000 the value is rounded to a whole number, e.g. 523.6 becomes "(524.0米)" because
        // a double is concatenated. At 1000 or more it is rounded to one decimal of 1000s, e.g.
        // 1234 becomes round(12.34)=12, then 1.2, shown as "(1.2公里)".
        if (dis < 1000) {//小于1000
            dis = (double) Math.round(dis / 1);
            dis = dis / 1;
            holder.distanceText.setText("(" + dis + "米" + ")");
        } else {//大于等于1000
            dis = (double) Math.round(dis / 100);
            dis = dis / 10;
            holder.distanceText.setText("(" + dis + "公里" + ")");
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the constructor got a null list.
        if (parks == null) return 0;
        return parks.size();
    }
}

/*
 * Shows park sites in a RecyclerView with name, address, a type label and the straight-line
 * distance from the last cached location. The location is read once in the constructor and is not
 * read again by the adapter. Clicking a row hands its park and current layout position to the
 * registered listener. setSelection stores an index and redraws all rows, and getPostion returns
 * the position of the row bound most recently.
 */
package com.zendalia.qhzc.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.gallelia.fszl.data.CacheData;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.zendalia.qhzc.R;

import java.util.List;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.util.DecimalUtil;

/**
 * 分站
 */
public class BranchesAreaAdapter extends RecyclerView.Adapter<BranchesAreaAdapter.ViewHolder> {
    private List<ParkBean> parkList;
    private OnItemClickListener listener;
    /**
     * -1 means no row selected; setSelection writes it.
     */
    private int index = -1;
    /**
     * Overwritten on every bind, so it holds the layout position of whichever row was bound last,
     * not a selected row.
     */
    private int postion;
    private MyLocation myLocation;

    public BranchesAreaAdapter(List<ParkBean> parkList) {
        this.parkList = parkList;
        // A snapshot taken once; a new location arrives only when a new adapter is built.
        this.myLocation = CacheData.INSTANCE.getLastLocation();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_branches_list, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ParkBean park = parkList.get(position);
        holder.itemView.getContext();
        // Set before the row is filled, so getPostion reflects this row as soon as the bind
        // starts.
        postion = holder.getLayoutPosition();
        holder.nameText.setText(park.getParkName());
        holder.addressText.setText(park.getAddressDetail());
        String networkType = park.getNetworkType();
        // Codes "1", "2" and "3" each pick their own label; any other value, including a new code,
        // shows the fourth label.
        if (networkType.equals("1")) {
            holder.typeText.setText("合作网点");
        } else if (networkType.equals("2")) {
            holder.typeText.setText("免费网点");
        } else if (networkType.equals("3")) {
            holder.typeText.setText("临停网点");
        } else {
            holder.typeText.setText("门店网点");
        }

        // The distance text is cleared first inside getDistance, so a recycled row never keeps the
        // distance of the park it showed before.
        getDistance(holder.distanceText, park);

        // The position is read when the click happens, not at bind time, so it stays right after
        // items move.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null)
                listener.onItemClick(park, holder.getLayoutPosition());
        });
    }

    /**
     * Clears the text and returns when the location is still the default or lies in another city
     * than the park.
     */
    public void getDistance(TextView distanceText, ParkBean park) {
        distanceText.setText("");
        if (!this.myLocation.notDefault()) {
            return;
        }
        if (!TextUtils.equals(this.myLocation.getCitycode(), park.getCityId())) {
            return;
        }
        //起点
        LatLng start = new LatLng(this.myLocation.getLat(), this.myLocation.getLon());
        //显示距离
        String showDistance = "暂无位置信息";
        // Default text: if building the end point or measuring throws, the exception is dropped
        // and this text is shown.
        try {
            //终点
            LatLng end = new LatLng(park.getLat(), park.getLng());
            float distance = AMapUtils.calculateLineDistance(start, end);
            // Under 1000 m the value is cut to whole metres, e.g. 850.7 becomes "850"; from 1000
            // up it is divided by 1000, e.g. 2345 m becomes 2.345, and passed to DecimalUtil for
            // kilometres.
            if (distance < 1000) {
                showDistance = "距离:" + ((int) distance + "") + "米";
            } else {
                distance = distance / 1000;
                showDistance = "距离:" + DecimalUtil.keepMostTwoDecimalPlaces(distance) + "公里";
            }
        } catch (Exception e) {
        } finally {
            // Runs on both success and failure, so a row in the same city always ends with either
            // a distance or the fallback text.
            distanceText.setText(showDistance);
        }
    }

    public void setSelection(int position) {
        this.index = position;
        notifyDataSetChanged();
    }

    public int getPostion() {
        return postion;
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read directly.
        return parkList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(ParkBean park, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView typeText;
        TextView addressText;
        TextView distanceText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            typeText = itemView.findViewById(R.id.tv_type);
            addressText = itemView.findViewById(R.id.tv_address);
            distanceText = itemView.findViewById(R.id.tv_distance);
        }
    }
}

/*
 * Builds the rows of a trajectory list from an inflated layout that has time, mileage and speed
 * text views. The string list only decides how many rows appear and what getItem returns. getView
 * does not read the item at its position: every row gets the same fixed date text, and its mileage
 * and speed come from string resources formatted with "0".
 */
package cn.com.gallelia.fszl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;

import java.util.ArrayList;
import java.util.List;

public class TrajectoryListAdapter extends BaseAdapter {
    /**
     * May be null, which gives zero rows and null items.
     */
    private List<String> items;
    private Context context;

    public TrajectoryListAdapter(Context context, ArrayList<String> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list; an out-of-range position throws from List.get.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The inflated row caches its three text views in its tag, so recycled rows skip the
        // findViewById lookups.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fs_item_trajectory_list, parent, false);
            holder = new ViewHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.mileageView = (TextView) convertView.findViewById(R.id.tv_mileage);
            holder.speedView = (TextView) convertView.findViewById(R.id.tv_speed);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.timeView.setText("2018年06月19日");
        // The string resource acts as the format pattern and "0" is its single argument; the speed
        // line below is built the same way.
        holder.mileageView.setText(String.format(context.getResources().getString(R.string.fs_trajectory_mileage), "0"));
        holder.speedView.setText(String.format(context.getResources().getString(R.string.fs_trajectory_speed), "0"));
        return convertView;
    }

    private static class ViewHolder {
        private TextView timeView;
        private TextView mileageView;
        private TextView speedView;
    }
}

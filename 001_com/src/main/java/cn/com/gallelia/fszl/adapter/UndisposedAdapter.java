/*
 * Binds traffic violation records to list rows, reusing row views through a ViewHolder kept in
 * each view's tag. Each row shows the points deducted and the fine, the time, the violation and
 * the location. It can also show a deadline line, controlled by the iSHintDueDate flag. A null
 * list is treated as empty by the count and item lookups.
 */
package cn.com.gallelia.fszl.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.QueryIllegalVehicleListResp;

public class UndisposedAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * Defaults to true; a change through setISHintDueDate applies to rows as they are next bound,
     * not to rows already drawn.
     */
    private boolean iSHintDueDate = true;

    public UndisposedAdapter(ArrayList<QueryIllegalVehicleListResp.CarIllegalVosBean> undisposedBeanList, Context context) {
        this.undisposedBeanList = undisposedBeanList;
        this.mContext = context;
    }

    public void setISHintDueDate(boolean ISHintDueDate) {
        iSHintDueDate = ISHintDueDate;
    }

    /**
     * May be null; getCount and getItem check for that instead of throwing.
     */
    private List<QueryIllegalVehicleListResp.CarIllegalVosBean> undisposedBeanList;


    @Override
    public int getCount() {
        // A null list gives zero rows.
        return undisposedBeanList != null ? undisposedBeanList.size() : 0;
    }

    @Override
    public QueryIllegalVehicleListResp.CarIllegalVosBean getItem(int position) {
        // Returns null only for a null list; an out-of-range position still throws from List.get.
        return undisposedBeanList != null ? undisposedBeanList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fs_item_traffice_violation, parent, false);
            holder = new ViewHolder();
            holder.illegalNum = (TextView) convertView.findViewById(R.id.tv_illegal_num);
            holder.illegalTime = (TextView) convertView.findViewById(R.id.tv_illegal_time);
            holder.illegalType = (TextView) convertView.findViewById(R.id.tv_illegal_type);
            holder.illegalLocation = (TextView) convertView.findViewById(R.id.tv_illegal_location);
            holder.dueDate = (TextView) convertView.findViewById(R.id.tv_illegal_duedate);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_traffice_violation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QueryIllegalVehicleListResp.CarIllegalVosBean item = getItem(position);
        // Returns the view untouched when the item is null.
        if (item == null)
            return convertView;
        // For example, 3 points and a 200 fine give "3分        200元" with a fixed run of spaces;
        // null values print as "null".
        String num = item.getPointsDeduction() + "分        " + item.getIllegalFines() + "元";
        holder.illegalNum.setText(num);
        String illegalTime = item.getIllegalTime();
        holder.illegalTime.setText(illegalTime);
        String illegalDetail = item.getIllegalDetail();
        // A null or empty detail leaves only the label "违章行为:" rather than appending "null".
        if (!TextUtils.isEmpty(illegalDetail)) {
            illegalDetail = "违章行为:" + illegalDetail;
        } else {
            illegalDetail = "违章行为:";
        }
        holder.illegalType.setText(illegalDetail);
        String illegalLocation = item.getIllegalLocation();
        // Same rule as the detail: an empty location keeps just the "违章地点:" label.
        if (!TextUtils.isEmpty(illegalLocation)) {
            illegalLocation = "违章地点:" + illegalLocation;
        } else {
            illegalLocation = "违章地点:";
        }
        holder.illegalLocation.setText(illegalLocation);
        // Visibility is set in both branches so a recycled row does not keep the previous row's
        // setting.
        if (iSHintDueDate) {
            String dueDate = item.getDueDate();
            // A null due date becomes empty, so the sentence reads "请在之前处理完成" instead of
            // containing "null".
            dueDate = TextUtils.isEmpty(dueDate) ? "" : dueDate;
            dueDate = "请在" + dueDate + "之前处理完成";
            holder.dueDate.setText(dueDate);
            holder.dueDate.setVisibility(View.VISIBLE);
        } else {
            holder.dueDate.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView illegalNum, illegalTime, illegalType, illegalLocation, dueDate;
        LinearLayout layout;
    }
}

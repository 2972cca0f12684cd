/*
 * Supplies the rows of an Android list that shows traffic violation records. Each row shows the
 * points deducted and the fine, the time, the violation detail, the location and, when enabled, a
 * sentence asking for the violation to be handled before a due date. The constructor keeps the
 * list by reference, and getCount and getView read that list again on each call. setShowDueDate
 * only changes a flag that getView reads, so rows already on screen keep their old due-date state
 * until they are bound again.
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

import cn.com.gallelia.parkmap.R;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.QueryIllegalVehicleListResp;

public class IllegalVehicleAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports zero rows and getViolation returns null.
     */
    private List<QueryIllegalVehicleListResp.CarIllegalVosBean> violations;
    private Context context;
    /**
     * Applies to every row at once, not to single items; it starts true, so due dates show unless
     * turned off.
     */
    private boolean showDueDate = true;

    public IllegalVehicleAdapter(ArrayList<QueryIllegalVehicleListResp.CarIllegalVosBean> violations, Context context) {
        this.violations = violations;
        this.context = context;
    }

    public void setShowDueDate(boolean showDueDate) {
        this.showDueDate = showDueDate;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view rather than an exception.
        return violations != null ? violations.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getViolation(i);
    }

    public QueryIllegalVehicleListResp.CarIllegalVosBean getViolation(int index) {
        // The index must lie within 0 to size-1, because an out-of-range index throws from
        // List.get; null comes back only when the list itself is null.
        return violations != null ? violations.get(index) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list content changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Child views are looked up once, when a row is inflated, and cached in the tag; recycled
        // rows reuse that holder.
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.fs_item_traffice_violation, viewGroup, false);
            holder = new ViewHolder();
            holder.illegalNumView = (TextView) view.findViewById(R.id.tv_illegal_num);
            holder.illegalTimeView = (TextView) view.findViewById(R.id.tv_illegal_time);
            holder.illegalTypeView = (TextView) view.findViewById(R.id.tv_illegal_type);
            holder.illegalLocationView = (TextView) view.findViewById(R.id.tv_illegal_location);
            holder.illegalDueDateView = (TextView) view.findViewById(R.id.tv_illegal_duedate);
            holder.trafficLayout = (LinearLayout) view.findViewById(R.id.ll_traffice_violation);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        QueryIllegalVehicleListResp.CarIllegalVosBean bean = getViolation(i);
        // When the bean is null, a recycled row keeps whatever text it showed last.
        if (null != bean) {
            // For example, 3 points and a fine of 200 give "3分        200元".
            String num = bean.getPointsDeduction() + "分        " + bean.getIllegalFines() + "元";
            holder.illegalNumView.setText(num);

            String illegalTime = bean.getIllegalTime();
            holder.illegalTimeView.setText(illegalTime);

            String illegalType = bean.getIllegalDetail();
            // The label is always shown; an empty or null detail leaves only the label.
            illegalType = TextUtils.isEmpty(illegalType) ? "违章行为:" : "违章行为:" + illegalType;
            holder.illegalTypeView.setText(illegalType);

            String illegalLocation = bean.getIllegalLocation();
            illegalLocation = TextUtils.isEmpty(illegalLocation) ? "违章地点:" : "违章地点:" + illegalLocation;
            holder.illegalLocationView.setText(illegalLocation);

            // Visibility is set in both branches, so a recycled row never keeps the state it had
            // from an earlier bind.
            if (showDueDate) {
                String dueDateStr = bean.getDueDate();
                // A null or empty due date becomes "", so the sentence still shows with nothing
                // between its two parts.
                dueDateStr = TextUtils.isEmpty(dueDateStr) ? "" : dueDateStr;
                holder.illegalDueDateView.setText("请在" + dueDateStr + "之前处理完成");
                holder.illegalDueDateView.setVisibility(View.VISIBLE);
            } else {
                holder.illegalDueDateView.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Caches the row's child views so that findViewById runs once per inflated row instead of on
     * every bind.
     */
    private static class ViewHolder {
        TextView illegalNumView;
        TextView illegalTimeView;
        TextView illegalTypeView;
        TextView illegalLocationView;
        TextView illegalDueDateView;
        LinearLayout trafficLayout;
    }
}

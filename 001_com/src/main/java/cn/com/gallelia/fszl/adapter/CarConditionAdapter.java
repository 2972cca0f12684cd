/*
 * Feeds a list widget with car condition rows. Each CarConditionItemResp becomes one inflated row
 * that shows its description and its state text. Row views are recycled, and their child views are
 * reached through a ViewHolder stored in the view's tag.
 */
package cn.com.gallelia.fszl.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;

import java.util.List;

import qhzc.zendalia.com.model.CarConditionItemResp;

/**
 * 实况列表
 */
public class CarConditionAdapter extends BaseAdapter {

    private Activity activity;
    private List<CarConditionItemResp> items;

    public CarConditionAdapter(Activity activity, List<CarConditionItemResp> items) {
        this.activity = activity;
        this.items = items;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the widget asks for no rows and never reaches getItem or
        // getView.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and gets a ViewHolder as its tag. A recycled row already carries
        // one, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.fs_item_carcondition_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CarConditionItemResp itemResp = items.get(position);

        holder.descriptionView.setText(itemResp.getDescription());
        holder.stateView.setText(itemResp.getState());

        return convertView;
    }

    public class ViewHolder {
        TextView descriptionView;
        TextView stateView;

        ViewHolder(View view) {
            descriptionView = view.findViewById(R.id.tv_description);
            stateView = view.findViewById(R.id.tv_state);
        }

    }
}

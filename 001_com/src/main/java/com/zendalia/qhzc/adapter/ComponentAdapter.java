/*
 * Shows components whose on or off state comes from a string with one character per position.
 * Labels and the two icon sets are loaded from resource arrays once, in the constructor. Position
 * n takes label n, and icon n from either the on array or the off array depending on its
 * character. The label array and both icon arrays therefore need an entry for every position the
 * state string covers.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.qhzc.R;

public class ComponentAdapter extends BaseAdapter {

    private Context context;

    private String[] labels;

    private String states;

    private TypedArray onIcons;

    private TypedArray offIcons;

    public ComponentAdapter(Context context, String states, int labelId, int onIconId, int offIconId) {
        this.context = context;
        this.states = states;
        // Resource ids for a string array and two typed arrays; their order must line up position
        // by position with the state string.
        labels = context.getResources().getStringArray(labelId);
        onIcons = context.getResources().obtainTypedArray(onIconId);
        offIcons = context.getResources().obtainTypedArray(offIconId);
    }

    @Override
    public int getCount() {
        // Row count is the length of the trimmed state string; for example "0101" gives four rows.
        return states.trim().length();
    }

    @Override
    public Object getItem(int position) {
        return states.charAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ComponentHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_component, null);
            holder = new ComponentHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.component_image_view);
            holder.labelView = (TextView) convertView.findViewById(R.id.component_text_view);
            convertView.setTag(holder);
        } else {
            holder = (ComponentHolder) convertView.getTag();
        }

        // A '0' character selects the on icons and any other character the off icons. For states
        // "01", position 0 draws onIcons[0] and position 1 draws offIcons[1].
        TypedArray icons = String.valueOf(states.charAt(position)).equals("0") ? onIcons : offIcons;

        holder.iconView.setBackgroundDrawable(icons.getDrawable(position));
        holder.labelView.setText(labels[position]);
        return convertView;
    }

    class ComponentHolder {
        private ImageView iconView;
        private TextView labelView;
    }
}

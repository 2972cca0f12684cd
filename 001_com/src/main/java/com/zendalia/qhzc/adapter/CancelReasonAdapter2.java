/*
 * Shows cancel reasons as radio buttons and keeps a single choice across recycled rows. Checked
 * state lives in a map keyed by the position as a string, not in the views. A click sets every
 * recorded entry to false, records the clicked row's checked state, stores that reason's dict key
 * and redraws, so getView re-applies the map to each visible row. Callers read the chosen key
 * through getSelectedValue, which is null until a row has been clicked.
 */
package com.zendalia.qhzc.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.zendalia.qhzc.R;

import java.util.HashMap;
import java.util.List;

import qhzc.zendalia.com.bean.CancelReasonModel;

/**
 * 取消理由数据适配
 */

public class CancelReasonAdapter2 extends BaseAdapter {

    /**
     * Position string to checked flag; getView adds a false entry for each row it binds, so only
     * bound or clicked positions have keys.
     */
    private HashMap<String, Boolean> checkedStates = new HashMap<>();
    private String selectedValue;
    private LayoutInflater inflater;
    private List<CancelReasonModel.ModelBean.ConfigDictBean> reasons;

    public CancelReasonAdapter2(Activity context, List<CancelReasonModel.ModelBean.ConfigDictBean> reasons) {
        this.inflater = LayoutInflater.from(context);
        this.reasons = reasons;
    }

    @Override
    public int getCount() {
        return reasons.size();
    }

    @Override
    public Object getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CancelReasonHolder holder = null;
        if (convertView == null) {
            holder = new CancelReasonHolder();
            convertView = this.inflater.inflate(R.layout.item_cancel_reason,parent,false);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.cancel_radio);
            convertView.setTag(holder);
        } else {
            holder = (CancelReasonHolder) convertView.getTag();
        }

        holder.radioButton.setText(reasons.get(position).getDictValue());
        final CancelReasonHolder cancelReasonHolder = holder;
        // The listener is set again on every bind because the captured position changes when a row
        // view is recycled for another reason.
        holder.radioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                
                // Setting all recorded keys to false first is what makes the choice exclusive; a
                // position with no key is already read as unchecked.
                for (String key : checkedStates.keySet()) {
                    checkedStates.put(key, false);
                }

                checkedStates.put(String.valueOf(position),
                        cancelReasonHolder.radioButton.isChecked());

                selectedValue = reasons.get(position).getDictKey();

                notifyDataSetChanged();
            }
        });

        // A missing or false entry unchecks the button and records false. Setting the state on
        // every bind is needed because a recycled button keeps whatever checked state it last
        // showed.
        boolean res = false;
        if (checkedStates.get(String.valueOf(position)) == null
                || checkedStates.get(String.valueOf(position)) == false) {
            res = false;
            checkedStates.put(String.valueOf(position), false);
        } else {
            res = true;
        }

        holder.radioButton.setChecked(res);
        return convertView;
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    class CancelReasonHolder {

        private RadioButton radioButton;
    }
}

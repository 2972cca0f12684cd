/*
 * Shows cancel reasons as a single-choice list of radio buttons in a ListView. The checked state
 * of each row lives in mStates, keyed by position as a string, not in the recycled views. A click
 * clears all entries, marks the clicked row, stores that reason's dict key and redraws the list.
 * getCancelReason returns the last chosen key, or null if nothing has been clicked.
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
import java.util.Iterator;
import java.util.List;

import qhzc.zendalia.com.bean.CancelReasonModel;

public class CancelReasonAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * At most one entry is true at a time, because each click first sets all known keys to false.
     */
    private HashMap<String, Boolean> mStates = new HashMap<String, Boolean>();
    private String mCancelReasonStr;
    private List<CancelReasonModel.ModelBean.ConfigDictBean> mCancelReasonList;

    public CancelReasonAdapter(Activity context, List<CancelReasonModel.ModelBean.ConfigDictBean> cancelReasonList) {
        this.mInflater = LayoutInflater.from(context);
        mCancelReasonList = cancelReasonList;
    }

    @Override
    public int getCount() {
        return mCancelReasonList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCancelReasonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_cancel_reason, parent, false);
            holder.cancelRadioBtn = (RadioButton) convertView.findViewById(R.id.cancel_radio);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The checked state is applied at the end of getView from mStates, so a recycled button
        // never keeps the check of another row.
        holder.cancelRadioBtn.setText(mCancelReasonList.get(position).getDictValue());
        holder.cancelRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only keys already in the map are reset, but getView adds a false entry for every
                // row it has drawn, so every visible row is covered. Example: clicking row 2 after
                // rows 0 to 2 were drawn leaves {"0":false,"1":false,"2":true}.
                Iterator<String> iterator = mStates.keySet().iterator();
                while (iterator.hasNext()) {
                    mStates.put(iterator.next(), false);
                }
                // The button has already toggled by the time onClick runs, so isChecked gives the
                // new state of the clicked row.
                mStates.put(String.valueOf(position), holder.cancelRadioBtn.isChecked());
                mCancelReasonStr = mCancelReasonList.get(position).getDictKey();
                CancelReasonAdapter.this.notifyDataSetChanged();
            }
        });

        boolean res = false;
        // A missing entry is treated as unchecked and stored as false, so a later click can reset
        // it.
        if (mStates.get(String.valueOf(position)) == null || mStates.get(String.valueOf(position)) == false) {
            res = false;
            mStates.put(String.valueOf(position), false);
        } else {
            res = true;
        }

        holder.cancelRadioBtn.setChecked(res);

        return convertView;
    }

    /**
     * Holds the dict key of the reason clicked last, not its display text.
     */
    public String getCancelReason() {
        return mCancelReasonStr;
    }

    class ViewHolder {
        private RadioButton cancelRadioBtn;
    }

}

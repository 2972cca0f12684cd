/*
 * Builds a plain text menu column from a list of strings and highlights one selected entry. Each
 * getView call creates a new centered TextView instead of reusing convertView. The selected row
 * gets a white background and every other row a light grey one. setSelectedPosition moves the
 * highlight and asks the list to redraw.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CarStoreLeftMenuAdapter extends BaseAdapter {
    private static final String TAG = "CarStoreLeftMenuAdapter";

    /**
     * Index of the highlighted row, starting at the first; it is not checked against the item
     * count, so a value out of range leaves every row grey.
     */
    private int selectedPosition = 0;// 选中的位置
    private Context context;
    private TextView textView;
    private List<String> items;

    public CarStoreLeftMenuAdapter(List<String> strings, Context context) {
        super();
        this.items = strings;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null string list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(20, 50, 20, 50);
        textView.setText(items.get(position));
        if (selectedPosition == position) {
            textView.setBackgroundColor(Color.WHITE);
        } else {
            textView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }
        return textView;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
}

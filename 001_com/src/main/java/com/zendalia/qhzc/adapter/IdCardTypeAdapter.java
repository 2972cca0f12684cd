/*
 * Shows ID card type names as plain text rows, one item_id_card_type row per string. The inflater
 * is created once in the constructor and reused, and each row's TextView is cached in an
 * IdCardHolder tag so a recycled row only has its text replaced. The list must be non-null because
 * getCount reads its size directly.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.List;

public class IdCardTypeAdapter extends BaseAdapter {
    private Context context;
    private List<String> types;
    private LayoutInflater inflater;

    public IdCardTypeAdapter(Context context, List<String> types) {
        this.context = context;
        this.types = types;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class IdCardHolder {
        TextView typeView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IdCardHolder idCardHolder;
        View itemView;
        if (convertView == null) {
            idCardHolder = new IdCardHolder();
            // attachToRoot is false, so the row takes the parent's layout params but is not added
            // to the parent here.
            itemView = inflater.inflate(R.layout.item_id_card_type, parent, false);
            idCardHolder.typeView = (TextView) itemView.findViewById(R.id.id_car_type);
            itemView.setTag(idCardHolder);
        } else {
            itemView = convertView;
            idCardHolder = (IdCardHolder) convertView.getTag();
        }
        // Set on every bind, so a recycled row always shows the type at its current position.
        idCardHolder.typeView.setText(types.get(position));
        return itemView;
    }
}

/*
 * Fills the rows of a discount-choice list from a list of DiscountListBean. getCount reports the
 * list size, or 0 when the list is null. getView inflates item_optional_discount only when no
 * recycled row is passed in, and keeps the row's views in a ViewHolder stored as the row's tag. On
 * every bind it writes the bean's name, description, an optional count label and a description
 * colour. Recycled rows keep whatever an earlier item set, so every branch below sets the count
 * label's visibility and the description colour again.
 */
package com.zendalia.qhzc.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.DiscountListBean;

import java.util.ArrayList;

public class OptionalDiscountListAdapter extends BaseAdapter {
    private ArrayList<DiscountListBean> mDiscountList;
    private Context mContext;
    private LayoutInflater mInflater;

    public OptionalDiscountListAdapter( Activity mContext,
                                       ArrayList<DiscountListBean> list) {
        mInflater = LayoutInflater.from(mContext);
        mDiscountList = list;
        this.mContext = mContext;
    }
    @Override
    public int getCount() {
        if (null == mDiscountList)
            return 0;
        return (mDiscountList.size() == 0) ? 0 : mDiscountList.size();
    }

    @Override
    public Object getItem(int position) {
        if (null == mDiscountList)
            return position;
        return mDiscountList.get(position);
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
            convertView = mInflater.inflate(R.layout.item_optional_discount,
                    null);
            holder.itemLayoutAll = convertView
                    .findViewById(R.id.item_layout_all);
            holder.itemLayout = convertView
                    .findViewById(R.id.item_layout);
            holder.itemName = convertView
                    .findViewById(R.id.discount_name);
            holder.itemDesc = convertView
                    .findViewById(R.id.discount_desc);
	        holder.mTvInvalide = convertView
			        .findViewById(R.id.discount_invalide);
            holder.itemLayout.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the list directly, so binding relies on a non-null list, which holds whenever
        // getCount returned a positive count.
        DiscountListBean bean = mDiscountList.get(position);
        holder.itemName.setText(bean.getName());
        String desc = bean.getDesc();
        // A null or empty description is replaced by "" before display.
        if (TextUtils.isEmpty(desc)) {
            desc = "";
        }
        holder.itemDesc.setText(desc);
        // Only types 200 and 201 with no description show the count label, for example
        // getInvalid() = 3 gives "3张可用". Every other case hides it.
        if (bean.getType() == 200 || bean.getType() ==201) {
	        if (TextUtils.isEmpty(bean.getDesc())) {
		        holder.mTvInvalide.setVisibility(View.VISIBLE);
		        holder.mTvInvalide.setText(bean.getInvalid() + "张可用");
	        } else {
		        holder.mTvInvalide.setVisibility(View.GONE);
	        }
        } else {
	        holder.mTvInvalide.setVisibility(View.GONE);
        }
        // A non-clickable bean gets the grey description colour and always hides the count label,
        // which overrides whatever the type check above decided.
        if (bean.isCanClick()) {
            holder
                    .itemDesc.setTextColor(mContext.getResources().getColor((R.color.color_base)));
        } else {
            holder.itemDesc.setTextColor(mContext.getResources().getColor((R.color.color_grey_light)));
	        holder.mTvInvalide.setVisibility(View.GONE);
        }
        return convertView;

    }

    class ViewHolder {
        private TextView itemName;
        private TextView itemDesc;
        private RelativeLayout itemLayout;
        private RelativeLayout itemLayoutAll;
        private View dividerLine;
	    private TextView mTvInvalide;
    }
}

/*
 * Lists address search results, each row showing a bean's address and detail address. Views are
 * reused through a holder stored in each row's tag.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.SearchAddressBean;

import java.util.List;

public class UpdateAddressAdapter extends BaseAdapter{

	private Context mContext = null;
	private List<SearchAddressBean> mDataList = null;

	public UpdateAddressAdapter(Context context, List<SearchAddressBean>dataList){
		mContext = context;
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList != null? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list is held, matching getCount's zero.
		return mDataList != null? mDataList.get(position): null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflates with the parent and attachToRoot false, so the root layout params apply
			// without adding the row to the ListView directly.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_update_address, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.detailAddressView = (TextView) convertView.findViewById(R.id.tv_detail_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SearchAddressBean bean = mDataList.get(position);
		viewHolder.addressView.setText(bean.getAddress());
		viewHolder.detailAddressView.setText(bean.getDetailAddress());
		return convertView;
	}

	static class ViewHolder {
		TextView addressView,detailAddressView;
	}

}

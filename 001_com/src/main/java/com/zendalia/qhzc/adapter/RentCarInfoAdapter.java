/*
 * Shows titled sections of rental car information, each of which can expand into a list of name
 * and value rows. expandedPositions records expanded sections as position strings. getView reads
 * it to choose visibility and the arrow icon, and the title's click listener updates it while
 * toggling the section directly, without notifyDataSetChanged. fillInfoList rebuilds a section's
 * child rows from its info list each time the section is shown, and hides infoLayout when that
 * list is null or empty.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.RentCarInfoBean;
import com.zendalia.qhzc.utils.StringUtils;

import java.util.ArrayList;

public class RentCarInfoAdapter extends BaseAdapter {

	Context context;
	ArrayList<RentCarInfoBean> carInfos;
	/**
	 * Positions are stored as strings so that remove(Object) deletes the matching entry:
	 * remove("3") removes the entry "3", while remove(3) would remove the fourth element.
	 */
	ArrayList<String> expandedPositions;
	/**
	 * Shared across binds but reassigned in each getView before use, so it only ever holds the
	 * icon of the last row bound.
	 */
	private Drawable arrowDrawable;

	public RentCarInfoAdapter(Context context, ArrayList<RentCarInfoBean> carInfos) {
		super();
		this.context = context;
		this.carInfos = carInfos;
		expandedPositions = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		if (null != carInfos) {
			return carInfos.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return carInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_rent_car_info,
					null);
			holder = new RowHolder();
			holder.infoLayout = (LinearLayout) convertView
					.findViewById(R.id.info_layout);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.info_title);
			holder.infoListLayout = (LinearLayout) convertView
					.findViewById(R.id.info_list_layout);

			holder.infoLayout.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}

		RentCarInfoBean carInfo = carInfos.get(position);
		holder.titleText.setText(carInfo.getTitle());

		// An expanded position refills its rows on every bind, so a recycled view shows this
		// position's rows and not those of the row it came from.
		if (expandedPositions.contains(String.valueOf(position))) {
			fillInfoList(carInfo, holder.infoLayout, holder.infoListLayout);
			holder.infoListLayout.setVisibility(View.VISIBLE);
			arrowDrawable = context.getResources().getDrawable(
					R.drawable.btn_collapse);
		} else {
			holder.infoListLayout.setVisibility(View.GONE);
			arrowDrawable = context.getResources().getDrawable(
					R.drawable.btn_expand);
		}
		// setCompoundDrawables draws with the bounds already set on the drawable, so they must be
		// given first or the icon has zero size.
		arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(),
				arrowDrawable.getMinimumHeight());
		holder.titleText.setCompoundDrawables(null, null, arrowDrawable, null);
		// A new listener on each bind captures this row's holder and position, so clicks on a
		// recycled view act on the position it now shows.
		holder.titleText.setOnClickListener(new RowClickListener(holder,
				position) {

			@Override
			public void onRowClick(View view, RowHolder holder, int position) {
				// isShown is read before visibility changes: a section shown now is about to
				// collapse, so it gets the expand icon, and the reverse holds too.
				Drawable expandDrawable = context
						.getResources()
						.getDrawable(
								holder.infoListLayout.isShown() ? R.drawable.btn_expand
										: R.drawable.btn_collapse);
				expandDrawable.setBounds(0, 0,
						expandDrawable.getMinimumWidth(),
						expandDrawable.getMinimumHeight());
				holder.titleText.setCompoundDrawables(null, null,
						expandDrawable, null);
				// The expanded set is kept in step with the visibility change, so the next getView
				// for this position restores the same state.
				if (holder.infoListLayout.isShown()) {
					 holder.infoListLayout.setVisibility(View.GONE);
					 expandedPositions.remove(String.valueOf(position));
				} else {
					fillInfoList(carInfos.get(position), holder.infoLayout,
							holder.infoListLayout);
					holder.infoListLayout.setVisibility(View.VISIBLE);
					expandedPositions.add(String.valueOf(position));
				}
			}
		});

		return convertView;
	}

	class RowHolder {
		LinearLayout infoLayout;
		TextView titleText;
		LinearLayout infoListLayout;
	}

	abstract class RowClickListener implements View.OnClickListener {

		private RowHolder holder;
		private int position;

		/**
		 * The holder and position are fixed at construction and passed unchanged to onRowClick.
		 */
		public RowClickListener(RowHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			onRowClick(view, holder, position);
		}

		public abstract void onRowClick(View view, RowHolder holder,
				int position);

	}

	/**
	 * Old child rows are removed before new ones are inflated, so calling this again for the same
	 * section does not duplicate rows.
	 */
	final void fillInfoList(RentCarInfoBean carInfo, LinearLayout infoLayout,
			LinearLayout infoListLayout) {
		ArrayList<RentCarInfoBean.InfoBean> infoList = carInfo.getInfoList();
		if (null != infoList && infoList.size() > 0) {
			infoLayout.setVisibility(View.VISIBLE);
			infoListLayout.removeAllViews();
			LayoutInflater inflater = LayoutInflater.from(context);
			// The holder array exists only for this call and gives access to each item's views
			// while it is filled.
			InfoItemHolder[] infoItemHolders = new InfoItemHolder[infoList
					.size()];
			for (int i = 0; i < infoItemHolders.length; i++) {
				// Inflated against infoListLayout without attaching, so the item gets that
				// parent's layout parameters and is then added explicitly at the end of the loop.
				View itemView = inflater.inflate(
						R.layout.item_rent_car_list_info, infoListLayout,
						false);

				infoItemHolders[i] = new InfoItemHolder();
				infoItemHolders[i].itemLayout = (RelativeLayout) itemView
						.findViewById(R.id.item_layout);
				infoItemHolders[i].nameText = (TextView) itemView
						.findViewById(R.id.item_name);
				infoItemHolders[i].formulaText = (TextView) itemView
						.findViewById(R.id.item_fomula);
				infoItemHolders[i].valueText = (TextView) itemView
						.findViewById(R.id.item_value);
				infoItemHolders[i].subText = (TextView) itemView.findViewById(R.id.item_sub_text);
				infoItemHolders[i].itemLayout.setTag(i);

				// An exception while filling an item is printed, and the item is still added with
				// whatever texts were already set.
				try {
					RentCarInfoBean.InfoBean info = infoList.get(i);
					infoItemHolders[i].nameText.setText(info.getName());
					infoItemHolders[i].valueText.setText(info.getValue());
					// When sub text is shown, the value is set plainly first and then replaced by
					// the styled text from StringUtils.colorSizeText; if styling throws, the plain
					// value stays.
					if(info.getShowSubText()){
						infoItemHolders[i].subText.setVisibility(View.VISIBLE);
						infoItemHolders[i].subText.setText(info.getSubText());
						try {
							infoItemHolders[i].valueText
									.setText(StringUtils.colorSizeText(
											info.getValue(), info.getValue(),
											"#535353", 12));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						infoItemHolders[i].subText.setVisibility(View.GONE);
						infoItemHolders[i].valueText.setText(info.getValue());
					}
					// 预计费用和实际费用显示算式
					if (carInfo.getTitle().equals("订单预计费用")
							|| carInfo.getTitle().equals("订单实际费用")) {
						// The formula line shows only when the formula is non-empty; a null title
						// throws in equals and is caught by the outer catch, which leaves the
						// formula line in its inflated state.
						infoItemHolders[i].formulaText
								.setVisibility(TextUtils.isEmpty(info
										.getFormula()) ? View.GONE
										: View.VISIBLE);
						infoItemHolders[i].formulaText.setText(info
								.getFormula());
					} else {
						infoItemHolders[i].formulaText.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				infoListLayout.addView(itemView);
			}
		} else {
			// With no entries, the whole infoLayout is hidden and the old child rows are left in
			// place.
			infoLayout.setVisibility(View.GONE);
		}
	}

	private class InfoItemHolder {
		RelativeLayout itemLayout;
		TextView nameText;
		TextView formulaText;
		TextView valueText;
		TextView subText;
	}
}

/*
 * Binds a list of car models to RecyclerView rows. A row whose bean is selected shows the name
 * bold in color_base with the status icon; any other row shows plain black text without the icon.
 * The adapter keeps no selection of its own: the beans' flags are read at bind time, and taps are
 * only passed to a registered listener together with the bound position. A null list becomes an
 * empty one in both the constructor and setCarModels.
 */
package com.zendalia.qhzc.ui.brandcarmodel;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.BrandCarModelResp.CarModelBean;

public class BranCarModelAdapter extends RecyclerView.Adapter<BranCarModelAdapter.ViewHolder> {

	private LayoutInflater inflater;

	private List<CarModelBean> carModels;

	private int normalTextColor, selectedTextColor;

	public BranCarModelAdapter(Context context, List<CarModelBean> carModels) {
		inflater = LayoutInflater.from(context);
		this.carModels = carModels;
		if (this.carModels == null) {
			this.carModels = new ArrayList<>();
		}

		// Colours are resolved once here, so binding does not look them up for each row.
		normalTextColor = ContextCompat.getColor(context, R.color.color_black);
		selectedTextColor = ContextCompat.getColor(context, R.color.color_base);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.view_brand_car_model, parent, false);

		ViewHolder holder = new ViewHolder(itemView);
		holder.nameView = (TextView) itemView.findViewById(R.id.tv_car_model_name);
		holder.statusView = (ImageView) itemView.findViewById(R.id.iv_status);

		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		CarModelBean carModel = carModels.get(position);

		// The lambda captures the position this row was bound at; setCarModels refreshes every row
		// with notifyDataSetChanged, so the captured positions follow the new list.
		holder.itemView.setOnClickListener((v) -> {
			this.onItemClicked(holder, position, v);
		});

		holder.nameView.setText(carModel.getModelName());
		holder.nameView.setTextColor(carModel.isSelected() ? selectedTextColor : normalTextColor);
		holder.nameView.setTypeface(Typeface.defaultFromStyle(carModel.isSelected() ? Typeface.BOLD : Typeface.NORMAL));
		holder.statusView.setVisibility(carModel.isSelected() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Does nothing while no listener is set; otherwise it reports the row's itemView and the bound
	 * position.
	 */
	private void onItemClicked(ViewHolder holder, int position, View view) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(holder.itemView, position);
		}
	}

	@Override
	public int getItemCount() {
		return carModels.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		TextView nameView;

		ImageView statusView;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	public void setOnItemClickListener(final OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	private OnItemClickListener itemClickListener;

	public interface OnItemClickListener {

		void onItemClick(View view, int position);
	}

	public void setCarModels(List<CarModelBean> carModels) {
		this.carModels = carModels;
		if (this.carModels == null) {
			this.carModels = new ArrayList<>();
		}

		notifyDataSetChanged();
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the current list.
	 */
	public CarModelBean getCarModelAt(int position) {
		return carModels.get(position);
	}
}

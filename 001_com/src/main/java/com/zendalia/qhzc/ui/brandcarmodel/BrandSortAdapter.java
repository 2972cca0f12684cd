/*
 * Binds the brand list to RecyclerView rows, giving a row the bg_white background when its bean is
 * selected and the divider colour otherwise. Taps are reported to an optional listener together
 * with the bound position. Besides position lookups, it offers helpers over each brand's
 * first-letters string. A null list is replaced by an empty one.
 */
package com.zendalia.qhzc.ui.brandcarmodel;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.BrandCarModelResp.CarBrandBean;

public class BrandSortAdapter extends RecyclerView.Adapter<BrandSortAdapter.ViewHolder> {

	private LayoutInflater inflater;

	private List<CarBrandBean> brands;

	private int unselectedColor, selectedColor;

	public BrandSortAdapter(Context context, List<CarBrandBean> brands) {
		inflater = LayoutInflater.from(context);
		this.brands = brands;
		if (this.brands == null) {
			this.brands = new ArrayList<>();
		}

		unselectedColor = ContextCompat.getColor(context, R.color.color_divider_line);
		selectedColor = ContextCompat.getColor(context, R.color.bg_white);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.view_brand_sort, parent, false);

		ViewHolder holder = new ViewHolder(itemView);
		holder.nameView = (TextView) itemView.findViewById(R.id.tv_brand_name);

		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		CarBrandBean brand = brands.get(position);

		holder.itemView.setOnClickListener((v) -> {
			this.onItemClicked(holder, position, v);
		});

		// The highlight is read from the bean's selected flag, so callers change the flag and then
		// notify that row to redraw.
		holder.nameView.setBackgroundColor(brand.isSelected() ? selectedColor : unselectedColor);
		holder.nameView.setText(brand.getBrand());
	}

	private void onItemClicked(ViewHolder holder, int position, View view) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(holder.itemView, position);
		}
	}

	@Override
	public int getItemCount() {
		return brands.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		TextView nameView;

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

	public void setBrands(List<CarBrandBean> brands) {
		this.brands = brands;
		if (this.brands == null) {
			this.brands = new ArrayList<>();
		}

		notifyDataSetChanged();
	}

	public CarBrandBean getBrandAt(int position) {
		return brands.get(position);
	}

	/**
	 * Returns the first character of the brand's first-letters string as an int char code, with no
	 * case change; an empty string throws StringIndexOutOfBoundsException.
	 */
	public int getFirstLetterAt(int position) {
		return brands.get(position).getFirstLetters().charAt(0);
	}

	/**
	 * Scans in order and compares letter with the upper-cased first character of each brand's
	 * first letters, returning the first match or -1. Pass an upper-case code such as 'B' (66),
	 * since a lower-case 'b' does not match brands starting with b or B.
	 */
	public int findPositionOfLetter(int letter) {
		for (int i = 0; i < getItemCount(); ++i) {
			if (brands.get(i).getFirstLetters().toUpperCase().charAt(0) == letter) {
				return i;
			}
		}

		return -1;
	}
}

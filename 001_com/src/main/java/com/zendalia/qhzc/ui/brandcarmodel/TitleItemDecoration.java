package com.zendalia.qhzc.ui.brandcarmodel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import app.util.DensityUtil;
import qhzc.zendalia.com.model.BrandCarModelResp.CarBrandBean;

/**
 * Letter headers of the brand list: a band with the first letter above the first brand of each
 * letter group. The list must be sorted by first letter, in the order the adapter shows it.
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {

	private final List<CarBrandBean> brands;
	private final int titleHeight;
	private final int textPadding;
	private final Paint bandPaint = new Paint();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TitleItemDecoration(Context context, List<CarBrandBean> brands) {
		this.brands = brands;
		titleHeight = DensityUtil.dp2px(context, 24);
		textPadding = DensityUtil.dp2px(context, 10);
		bandPaint.setColor(Color.parseColor("#EEEEEE"));
		textPaint.setColor(Color.parseColor("#616161"));
		textPaint.setTextSize(DensityUtil.dp2px(context, 14));
	}

	/** A brand opens a group when it is the first one or its letter differs from the one before. */
	private boolean startsGroup(int position) {
		return position == 0 || !brands.get(position).getFirstLetters()
				.equals(brands.get(position - 1).getFirstLetters());
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		if (position >= 0 && position < brands.size() && startsGroup(position)) {
			outRect.set(0, titleHeight, 0, 0);
		} else {
			outRect.set(0, 0, 0, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			if (position < 0 || position >= brands.size() || !startsGroup(position)) {
				continue;
			}
			int bottom = child.getTop();
			c.drawRect(parent.getPaddingLeft(), bottom - titleHeight, parent.getWidth() - parent.getPaddingRight(), bottom, bandPaint);
			float baseline = bottom - (titleHeight - (textPaint.descent() - textPaint.ascent())) / 2 - textPaint.descent();
			c.drawText(brands.get(position).getFirstLetters(), parent.getPaddingLeft() + textPadding, baseline, textPaint);
		}
	}
}

/*
 * A RecyclerView that caps its measured height at the android:maxHeight value read from XML.
 */
package com.zendalia.qhzc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import qhzc.zendalia.com.mylibrary.R;

public class MaxHeightRecyclerView extends RecyclerView {
	private int maxHeight;

	public MaxHeightRecyclerView(@NonNull Context context) {
		this(context, null);
	}

	public MaxHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaxHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
		// The default of 0 means no cap. match_parent and wrap_content come back as negative
		// constants, which also disable it.
		maxHeight = ta.getLayoutDimension(R.styleable.MaxHeightRecyclerView_android_maxHeight, maxHeight);
		ta.recycle();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		//根据maxheight确定测量模式
		int hs = maxHeight > 0 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightSpec;

		super.onMeasure(widthSpec, hs);
	}
}

/*
 * A selectable car list panel with a close button and a confirm button. setDataSource fills
 * carList, which the adapter also holds. A row tap toggles the adapter's single selectedPosition
 * and the bean's selected flag, then calls onAdapterItemSelected to cache the chosen bean. Confirm
 * passes that bean, or null, to the listener. During a fling, a scroll listener sends the
 * RecyclerView a cancel touch event once scrolling pauses.
 */
package com.zendalia.qhzc.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.AppUtils2;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.SnatchOrderCarListResp.SnatchOrderCarBean;

//车辆选择视图
public class MasterSelectCarView extends ConstraintLayout {
	/**
	 * The adapter holds this same list instance, so setDataSource edits it in place and the
	 * adapter sees the new rows after notifyDataSetChanged.
	 */
	private List<SnatchOrderCarBean> carList;
	private MaxHeightRecyclerView recyclerView;
	private SelectCarAdapter adapter;
	/**
	 * Null when no row is checked; this is the value handed to onConfirm.
	 */
	private SnatchOrderCarBean selectedCar;
	private OnCarSelectedListener carSelectedListener;

	public MasterSelectCarView(Context context) {
		this(context, null);
	}

	public MasterSelectCarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		carList = new ArrayList<>();
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		// Inflating with this view as root attaches the layout's children here, so the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.view_master_select_car, MasterSelectCarView.this);
		setBackgroundResource(R.drawable.pub_bg_white_top_corner);
		ImageView ivClose = findViewById(R.id.iv_close);
		Button btnOk = findViewById(R.id.btn_ok);
		recyclerView = findViewById(R.id.rv_master_select_cars);
		// onScrolled cancels any pending cancel and re-posts it while the state is settling, so
		// the cancel runs only after 20 ms pass with no further onScrolled call.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				scrollState = newState;
			}

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				//惯性滑动时延迟20毫秒发送一个Cancel事件
				handler.removeCallbacks(cancelTouchRunnable);
				if (scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
					//判断是否处于惯性滑动状态
					handler.postDelayed(cancelTouchRunnable, 20);
				}
			}
		});
		adapter = new SelectCarAdapter(context, carList, recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter);
		// The adapter calls this after it has updated selectedPosition and the bean flag, so the
		// callback reads the new state.
		adapter.setItemClickListener(this::onAdapterItemSelected);
		ivClose.setOnClickListener(this::onCloseClick);
		btnOk.setOnClickListener(this::onConfirmClick);
	}

	/**
	 * -1 matches none of RecyclerView's scroll states (0, 1, 2). Field initializers run before the
	 * constructor body, so this, the handler and the runnable already exist when initView runs.
	 */
	private int scrollState = -1;
	/**
	 * A no-argument Handler posts to the looper of the thread that constructs this view.
	 */
	private Handler handler = new Handler();
	private Runnable cancelTouchRunnable = new Runnable() {
		@Override
		public void run() {
			// After the reset, later onScrolled calls post nothing until onScrollStateChanged
			// reports settling again.
			scrollState = -1;//重置标志量
			//发送一个Cancel事件
			long now = SystemClock.uptimeMillis();
			// A synthetic ACTION_CANCEL at (0, 0) with no meta state, using the current uptime for
			// both down time and event time.
			recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		}
	};

	/**
	 * Tapping a checked row again clears its flag, so selectedCar becomes null. For example,
	 * tapping row 2 selects bean 2, and tapping row 2 again yields null.
	 */
	private void onAdapterItemSelected(View view, int pos) {
		selectedCar = adapter.getCarAt(pos);
		if (selectedCar == null || !selectedCar.isSelected()) selectedCar = null;
	}

	private void onCloseClick(View view) {
		if (carSelectedListener != null) carSelectedListener.onCancel(this);
	}

	/**
	 * The listener is optional, and car may be null when nothing is checked.
	 */
	private void onConfirmClick(View view) {
		if (carSelectedListener != null) carSelectedListener.onConfirm(this, selectedCar);
	}

	public void setDataSource(List<SnatchOrderCarBean> dataSource) {
		// This must run before carList.clear(), because selectedPosition indexes the old list; it
		// clears the flag on the previously checked bean.
		if (adapter.selectedPosition != -1) carList.get(adapter.selectedPosition).setSelected(false);
		adapter.selectedPosition = -1;
		selectedCar = null;
		carList.clear();
		// Null or empty input leaves an empty list.
		if (dataSource != null && dataSource.size() > 0) {
			carList.addAll(dataSource);
		}
		adapter.notifyDataSetChanged();
	}

	public void setOnCarSelectedListener(OnCarSelectedListener carSelectedListener) {
		this.carSelectedListener = carSelectedListener;
	}

	public interface OnCarSelectedListener {
		void onConfirm(MasterSelectCarView view, SnatchOrderCarBean car);

		void onCancel(MasterSelectCarView view);
	}

	/**
	 * selectedPosition is the single checked row, or -1 for none; the checked bean's selected flag
	 * mirrors it.
	 */
	private static class SelectCarAdapter extends RecyclerView.Adapter<SelectCarHolder> {
		private List<SnatchOrderCarBean> carList;
		private MaxHeightRecyclerView recyclerView;
		private Activity activity;
		private int selectedPosition = -1;
		private OnItemClickListener itemClickListener;

		SelectCarAdapter(Context context, List<SnatchOrderCarBean> carList, MaxHeightRecyclerView recyclerView) {
			// The context must be an Activity; anything else throws ClassCastException here.
			activity = (Activity) context;
			this.recyclerView = recyclerView;
			this.carList = carList;
			if (this.carList == null) this.carList = new ArrayList<>();
		}

		@NonNull
		@Override
		public SelectCarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_master_select_car, parent, false);

			return new SelectCarHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull SelectCarHolder holder, int position) {
			SnatchOrderCarBean bean = carList.get(position);
			holder.checkBox.setSelected(bean.isSelected());
			// The tag records the URL last loaded into this ImageView, so rebinding a recycled
			// holder with the same URL skips reloading.
			if (!TextUtils.equals(bean.getFileUrl(), (CharSequence) holder.carImage.getTag(R.id.iv_item_master_select_car))) {
				AppUtils2.loadImage(bean.getFileUrl(), holder.carImage, activity);
				holder.carImage.setTag(R.id.iv_item_master_select_car, bean.getFileUrl());
			}
			holder.modelText.setText(bean.getModelName());
			holder.plateText.setText(bean.getPlateNo());
			holder.statusText.setText(bean.getStateStr());
			// The lambda captures the position at bind time.
			holder.itemView.setOnClickListener(v -> {
				//执行选择指令;
				SelectCarHolder selectedCarHolder;
				// If the previously checked row is on screen, it is unchecked directly; otherwise
				// notifyItemChanged makes it rebind from its bean later.
				selectedCarHolder = (SelectCarHolder) recyclerView.findViewHolderForLayoutPosition(selectedPosition);
				if (selectedCarHolder != null) {
					selectedCarHolder.checkBox.setSelected(false);
				} else {
					notifyItemChanged(selectedPosition);
				}
				//更改当前选择项之前的选择车辆选择状态
				if (selectedPosition != -1) carList.get(selectedPosition).setSelected(false);
				// Example: with row 1 checked, tapping row 3 clears row 1 and checks row 3;
				// tapping row 3 again clears it and sets -1.
				if (selectedPosition != position) {//如果选择项改变才刷新
					selectedPosition = position;
					carList.get(selectedPosition).setSelected(true);
					//更改车辆选择状态
					holder.checkBox.setSelected(true);
				} else {//取消选择;
					selectedPosition = -1;
				}
				if (itemClickListener != null) itemClickListener.onItemClick(holder.itemView, position);
			});
		}

		@Override
		public int getItemCount() {
			return carList == null ? 0 : carList.size();
		}

		/**
		 * There is no bounds check, so an out-of-range pos throws IndexOutOfBoundsException.
		 */
		public SnatchOrderCarBean getCarAt(int pos) {
			return carList.get(pos);
		}

		public void setItemClickListener(OnItemClickListener listener) {
			itemClickListener = listener;
		}

		public interface OnItemClickListener {
			void onItemClick(View view, int pos);
		}
	}

	/**
	 * checkBox is an ImageView whose selected state draws the tick.
	 */
	private static class SelectCarHolder extends RecyclerView.ViewHolder {
		ImageView carImage;
		TextView plateText, modelText, statusText;
		ImageView checkBox;

		SelectCarHolder(@NonNull View itemView) {
			super(itemView);
			carImage = itemView.findViewById(R.id.iv_item_master_select_car);
			plateText = itemView.findViewById(R.id.tv_item_master_select_car_license_plate);
			modelText = itemView.findViewById(R.id.tv_item_master_select_car_model);
			statusText = itemView.findViewById(R.id.tv_item_master_select_car_status);
			checkBox = itemView.findViewById(R.id.iv_cb);
		}
	}
}

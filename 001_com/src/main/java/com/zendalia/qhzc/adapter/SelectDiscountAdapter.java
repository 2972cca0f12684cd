/*
 * Backs a ListView of promotions, each with a checkbox, a title, a date range and a collapsible
 * description. Tapping a row flips its checkbox and sends the row position, or NO_SELECTION when
 * unchecked, to the FinishListener. selectedIndex comes from the constructor and decides which row
 * is checked when rows are bound. Each description is collapsed to zero height after layout.
 * Tapping the detail row animates its height open or closed and turns the arrow.
 */
package com.zendalia.qhzc.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.ArrayList;

import qhzc.zendalia.com.model.PromotionListBean;

public class SelectDiscountAdapter extends BaseAdapter{

	FinishListener finishListener;// 回调接口(选择后当前的位置)
    /**
     * Sent to the listener when a row is unchecked. It is also a starting index that matches no
     * row.
     */
    public static final int NO_SELECTION = -1;//不参加
	private ArrayList<PromotionListBean> promotions;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Compared with each position in getView. The row that matches shows checked and labelled
	 * "不参加".
	 */
	private int selectedIndex;//选择参加的位置

	public SelectDiscountAdapter(Context context, ArrayList<PromotionListBean> promotions,FinishListener finishListener,
			int mPosition) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.promotions = promotions;
		this.finishListener = finishListener;
		selectedIndex = mPosition;
	}

	@Override
	public int getCount() {
		// Same as promotions.size(). Throws if the list given to the constructor was null.
		return promotions.size() != 0 ? promotions.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return promotions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's views on the convertView tag so reused rows skip findViewById.
	 */
	class ItemHolder {
		private FrameLayout itemLayout;
		private TextView ticketDescView;//标题
		private TextView ticketTimeView;//时间
		CheckBox checkBox;//选择
		private TextView activityDescView;//活动简介
		private LinearLayout destTableLayout;
		private TextView destTableView;
		private ImageView arrowView;//小按钮
	}
	
	/**
	 * Binds a holder and position to a click at the time of binding, and passes both to
	 * onItemAction when clicked.
	 */
	abstract class ItemClickAction implements View.OnClickListener{
		private ItemHolder holder;

		private int position;

		public ItemClickAction(ItemHolder holder, int position){
			this.holder = holder;
			this.position = position;
		}
		
		@Override
		public void onClick(final View v) {
			onItemAction(v, holder, position);
		}
		
		public abstract void onItemAction(View v, ItemHolder holder, int position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;

		// Only a new row is inflated and has its views looked up. A reused row gets its holder
		// back from the tag.
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.item_select_discount,null);
			holder.itemLayout = (FrameLayout)convertView.findViewById(R.id.item_layout);
			holder.ticketDescView = (TextView)convertView.findViewById(R.id.tv_ticket_desc);
			holder.ticketTimeView = (TextView)convertView.findViewById(R.id.tv_ticket_time);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.check_box);
			holder.activityDescView = (TextView)convertView.findViewById(R.id.tv_activity_desc_text);
			holder.destTableLayout = (LinearLayout)convertView.findViewById(R.id.ll_dest_table);
			holder.destTableView = (TextView)convertView.findViewById(R.id.tv_dest_table);
			holder.arrowView = (ImageView)convertView.findViewById(R.id.iv_right_arrow);
			holder.itemLayout.setTag(position);
			convertView.setTag(holder);
		}else{
			holder = (ItemHolder) convertView.getTag();
		}
		// Check state and label are set on every bind because a recycled row may carry another
		// row's state.
		holder.checkBox.setChecked(selectedIndex == position);//上一次选定位置
		holder.checkBox.setText(selectedIndex == position ? "不参加" : "参加");

		// The period line below keeps the text before the first space of each date and turns
		// dashes into slashes, so a yyyy-MM-dd HH:mm:ss value shows as yyyy/MM/dd. A null date or
		// one with no text would throw here.
		PromotionListBean bean = promotions.get(position);
		//名字
		holder.ticketDescView.setText(bean.getName());
		//时间
		holder.ticketTimeView.setText("活动时间："+bean.getDateFromd().split(" ")[0].replace("-", "/") + " - " + bean.getDateTo().split(" ")[0].replace("-", "/"));

		// A new listener is set on each bind so a recycled row reports its current position. The
		// toggle works on the checkbox alone and does not change selectedIndex.
		holder.itemLayout.setOnClickListener(new ItemClickAction(holder, position) {
			
			@Override
			public void onItemAction(View v, ItemHolder holder, int position) {
				holder.checkBox.setChecked(!holder.checkBox.isChecked());
				holder.checkBox.setText(holder.checkBox.isChecked() ? "不参加" : "参加");
				finishListener.onSelected(holder.checkBox.isChecked() ? position : NO_SELECTION);
			
			}
		});
		
		//具体说明
		holder.activityDescView.setText(bean.getDesc2());
		// A final copy is needed for the Runnable and the lambda below to capture.
		final ItemHolder itemHolder = holder;
		// Deferred with post so it runs after the current layout pass, when the TextView has a
		// Layout to measure. It collapses the description from full height to 0 in 100 ms.
		holder.activityDescView.post(new Runnable() {
			@Override
			public void run() {
				animateHeight(itemHolder.activityDescView, false, 100);
			}
		});
		//详细说明点击
		holder.destTableLayout.setOnClickListener(view -> toggleDesc(itemHolder, view));
		return convertView;
	}

	/**
	 * A GONE view is made VISIBLE first so its height can change. A measured height of 0 means
	 * collapsed, so it expands and the arrow turns 180 degrees. Any other height collapses it and
	 * resets the arrow.
	 */
	private void toggleDesc(ItemHolder holder, View view) {
		if (holder.activityDescView.getVisibility() == View.GONE) {
			holder.activityDescView.setVisibility(View.VISIBLE);
		}

		if(holder.activityDescView.getMeasuredHeight() == 0) {
			animateHeight(holder.activityDescView, true, 300);
			holder.arrowView.setRotation(180);
		} else {
			animateHeight(holder.activityDescView, false, 300);
			holder.arrowView.setRotation(0);
		}
	}

	/**
	 * Each frame writes the animated value into layoutParams.height and applies it, moving between
	 * 0 and the full text height in either direction.
	 */
	private void animateHeight(final TextView textView, boolean extend, int duration) {
		int height = measureContentHeight(textView);
		ValueAnimator valueAnimator;
		if(extend) {
			valueAnimator = ValueAnimator.ofInt(0, height);
		} else {
			valueAnimator = ValueAnimator.ofInt(height, 0);
		}
		valueAnimator.setDuration(duration);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
				layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
				textView.setLayoutParams(layoutParams);

			}
		});
		valueAnimator.start();
	}

	/**
	 * getLineTop(lineCount) is the bottom of the last line, i.e. the total text height. For 3
	 * lines of 40px with 10px top and bottom compound padding this gives 120 + 20 = 140. It needs
	 * a non-null Layout, so it must run after layout.
	 */
	private int measureContentHeight(TextView textView) {
		Layout layout = textView.getLayout();
		int lineTop = layout.getLineTop(textView.getLineCount());
		int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
		return lineTop + padding;
	}

	/** 需要返回的数据:选择的是第几个，不参加时为 NO_SELECTION */
	public interface FinishListener {
		public void onSelected(int selectedIndex);
	}
}

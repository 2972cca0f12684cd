/*
 * Lists the user's violations under their order numbers, showing a status and a block of six
 * labeled detail lines per row. Tapping a row opens OrderDetailsMixActivity with the order number
 * under "orderinfoid". buildDescriptions turns a violation into title and content pairs, with a
 * placeholder for empty fields, and fillDescriptions inflates one item_illegal_desc view per pair
 * into the row's detail layout. Only the outer row views are cached in MyIllegalHolder; the detail
 * lines are rebuilt on every bind.
 */
package com.zendalia.qhzc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.IllegalModel;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyIllegalAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<IllegalModel.ModelBean.ViolationListBean> violations;
	private Context context;
	
	public MyIllegalAdapter(Activity activity, List<IllegalModel.ModelBean.ViolationListBean> violations) {
		super();
		this.inflater = LayoutInflater.from(activity);
		this.violations = violations;
		this.context = activity;
	}

	@Override
	public int getCount() {
		// Both paths return the list size; the list must be non-null, since size is read directly.
		if (violations.size() == 0) {
			return 0;
		}
		return violations.size();
	}

	@Override
	public Object getItem(int position) {
		return violations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyIllegalHolder holder;
		View view;
		if (convertView == null) {
			holder = new MyIllegalHolder();
			view = inflater.inflate(R.layout.item_my_illegal, parent, false);
			holder.layout = (LinearLayout) view
					.findViewById(R.id.my_illegal_layout);
			holder.orderNoView = (TextView) view.findViewById(R.id.order_no);
			holder.stateView = (TextView) view.findViewById(R.id.illegal_state);
			holder.detailLayout = (LinearLayout) view
					.findViewById(R.id.illegal_layout);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (MyIllegalHolder) convertView.getTag();
		}

		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,OrderDetailsMixActivity.class);
				// The order is looked up by position when the click happens, so the listener reads
				// the list as it is at that moment.
				intent.putExtra("orderinfoid", violations.get(position).getOrderNo());
				context.startActivity(intent);
			}
		});

		IllegalModel.ModelBean.ViolationListBean violation = violations.get(position);
		String orderNoValue = "订单号: " + violation.getOrderNo();
		holder.orderNoView.setText(orderNoValue);
		String state = "";
		state = violation.getProcessStatusName();
		CharSequence result = "";
		// Only this one status text is passed through StringUtils.colorText with color #0692fe,
		// given as both the full text and the part to color; every other status is shown as plain
		// text.
		if (state.equals("未处理")) {
			result = StringUtils.colorText(state, state, "#0692fe");
		}else{
			result = state;
		}
		holder.stateView.setText(result);
		fillDescriptions(holder.detailLayout, buildDescriptions(violation));
		return view;
	}

	private void fillDescriptions(LinearLayout descParent, ArrayList<DescItem> descList){
		// Clearing first removes the lines from a recycled row's previous bind; without it the
		// lines would pile up on each reuse.
		descParent.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(context);
		DescHolder[] holders = new DescHolder[descList.size()];
		for(int i=0;i<holders.length;i++){
			// Inflated with attachToRoot false and then added with addView, so each line gets
			// descParent's layout params and is added exactly once.
			View view = inflater.inflate(R.layout.item_illegal_desc, descParent, false);
			holders[i] = new DescHolder();
			holders[i].nameView = (TextView) view.findViewById(R.id.item_name);
			holders[i].descView = (TextView)view.findViewById(R.id.item_desc);
			DescItem item = descList.get(i);
			holders[i].nameView.setText(item.title);
			holders[i].descView.setText(item.content);
			descParent.addView(view);
		}
	}

	/**
	 * Always yields six pairs in a fixed order, with a placeholder for any empty field; e.g. penal
	 * sum "200" gives "¥200" and deduction "6" gives "6分".
	 */
	private ArrayList<DescItem> buildDescriptions(IllegalModel.ModelBean.ViolationListBean violation){
		ArrayList<DescItem> descList = new ArrayList<>();
		descList.add(new DescItem("违章时间",TextUtils.isEmpty(violation.getIlleagleTime()) ? "暂无": violation.getIlleagleTime()));
		descList.add(new DescItem("车牌号码",TextUtils.isEmpty(violation.getPlateNo()) ? "暂无" : violation.getPlateNo()));
		descList.add(new DescItem("违章地点",TextUtils.isEmpty(violation.getIlleagalPosition()) ? "暂无" : violation.getIlleagalPosition()));
		descList.add(new DescItem("违章扣款",TextUtils.isEmpty(violation.getPenalSum()) ? "暂无" : "\u00A5" + violation.getPenalSum()));
		descList.add(new DescItem("扣分",TextUtils.isEmpty(violation.getIlleagleDeduction()) ? "暂无" : violation.getIlleagleDeduction() + "分"));
		descList.add(new DescItem("违章原因",TextUtils.isEmpty(violation.getIlleagleReason()) ? "暂无" : violation.getIlleagleReason()));
		return descList;
	}

	/**
	 * One label and value pair, shown as one detail line.
	 */
	private class DescItem{
		public String title;
		public String content;

		public DescItem(String title, String content) {
			this.title = title;
			this.content = content;
		}
	}

	class MyIllegalHolder {
		private LinearLayout layout;
		private TextView orderNoView;
		private TextView stateView;
		private LinearLayout detailLayout;
	}
	/**
	 * Used only inside fillDescriptions; it is not stored as a tag, so it does not outlive the
	 * bind.
	 */
	private class DescHolder{
		private TextView nameView;
		private TextView descView;
	}
}

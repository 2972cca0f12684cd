/*
 * Binds a list of coupon beans to selectable, expandable ListView rows, sharing two pieces of
 * state with its click listeners: mSelectedItems, the caller's selection list, and mExpandItems,
 * the positions whose usage rules are open. getView resets each recycled row, fills it by coupon
 * type, re-syncs the checkbox against mSelectedItems and installs fresh listeners bound to that
 * position. Tapping the description toggles selection under the isShare rules and calls
 * notifyDataSetChanged, which runs getView again for visible rows. Tapping the discount area
 * toggles the rules text. setCouponTypeForm takes effect only on rows bound after the call, since
 * the value is read during binding.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.RentTrialResp.CxCouponListBean;
import com.zendalia.qhzc.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectCashCouponNewAdapter extends BaseAdapter{


	/**
	 * Coupons shown in the list; the reference is kept as given, so changes the caller makes show
	 * after notifyDataSetChanged.
	 */
	ArrayList<CxCouponListBean> mUserCouponList;
	/**
	 * Selected coupons, shared with the caller by reference; both getView and the description
	 * click listener reorder and rewrite it.
	 */
	ArrayList<CxCouponListBean> mSelectedItems;
	/**
	 * Positions, stored as decimal strings, whose rules text is expanded; state is kept per
	 * position because row views and their holders are reused for other positions.
	 */
	ArrayList<String> mExpandItems;
	Context mContext;

	/**
	 * Read only in the threshold-coupon branch of getView: 201 gives the merchant-coupon label and
	 * shows the store name, and any other value gives the platform-coupon label.
	 */
	private int couponTypeForm;

	public void setCouponTypeForm(int couponTypeForm){
		this.couponTypeForm = couponTypeForm;
	}

	public SelectCashCouponNewAdapter(Context mContext,
									  ArrayList<CxCouponListBean> couponList,
									  ArrayList<CxCouponListBean> mSelectedItems) {
		this.mContext = mContext;
		this.mUserCouponList = couponList;
		this.mSelectedItems = mSelectedItems;
		this.mExpandItems = new ArrayList<String>();
	}

	/**
	 * Returns the live selection list itself, so later taps keep changing what the caller holds.
	 */
	public List<CxCouponListBean> getSeletCoupon(){

		return mSelectedItems;
	}

	@Override
	public int getCount() {
		return mUserCouponList != null ? mUserCouponList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mUserCouponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's views; expanded mirrors whether the rules text is open for the position the
	 * row was last bound to.
	 */
	static class ViewHolder {
		// 免折扣的layout
		RelativeLayout discountLayout;
		// 含金额的layout
		private LinearLayout moneyLayout;
		// 满减券含金额的layout
		private LinearLayout money_layoutnew;
		// 描述的layout
		private RelativeLayout descLayout;
		// 说明的layout
		private RelativeLayout instructionLayout;
		private TextView tvMoney, tvTime, tvType, tvDesc,tvInstruction;
		private TextView tv_man_money,tv_ctype,tv_money222,tv_ms1,
				         tv_ms2,tv_shname;
		CheckBox cbSelect;
		boolean expanded = false;
		TextView instruction;

		private TextView tvValid;
		private TextView tvLimitMessage;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_select_cash_coupon, null);
			holder = new ViewHolder();

			holder.discountLayout = (RelativeLayout) convertView.findViewById(R.id.discount_layout);
			holder.moneyLayout = (LinearLayout) convertView.findViewById(R.id.money_layout);
			holder.descLayout = (RelativeLayout) convertView.findViewById(R.id.desc_layout);
			holder.instructionLayout = (RelativeLayout) convertView.findViewById(R.id.instruction_layout);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_ticket_money);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_ticket_time);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_ticket_type);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_ticket_desc);
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.check_box);
			holder.tvInstruction = (TextView) convertView.findViewById(R.id.tv_ticket_instruction);
			holder.instruction = (TextView) convertView.findViewById(R.id.instruction_view);
			holder.tvValid = (TextView) convertView.findViewById(R.id.tv_valid);
			holder.tvLimitMessage = (TextView) convertView.findViewById(R.id.tv_limitMessage);
			holder.money_layoutnew = (LinearLayout) convertView.findViewById(R.id.money_layoutnew);
			holder.tv_man_money = (TextView) convertView.findViewById(R.id.tv_man_money);
			holder.tv_ctype = (TextView) convertView.findViewById(R.id.tv_ctype);
			holder.tv_money222 = (TextView) convertView.findViewById(R.id.tv_money222);
			holder.tv_ms1 = (TextView) convertView.findViewById(R.id.tv_ms1);
			holder.tv_ms2 = (TextView) convertView.findViewById(R.id.tv_ms2);
			holder.tv_shname = (TextView) convertView.findViewById(R.id.tv_shname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		CxCouponListBean cash = mUserCouponList.get(position);
		String code = cash.getCouponCode();
		String type = cash.getCouponType();
		// Resets to the default layout first, because the threshold branch below hides moneyLayout
		// and tvMoney and shows money_layoutnew, and a recycled row would otherwise keep that
		// state.
		holder.moneyLayout.setVisibility(View.VISIBLE);
		holder.tvMoney.setVisibility(View.VISIBLE);
		holder.money_layoutnew.setVisibility(View.GONE);
		holder.tv_shname.setVisibility(View.GONE);
		holder.tvInstruction.setVisibility(View.VISIBLE);
		holder.tvType.setText("");
		// CX and BC coupons show a single amount: code O1907 appends a percent sign, O1908 wraps
		// the value as a number of days, and any other code prefixes a yuan sign, so money 50 with
		// another code shows ¥50.
		if(TextUtils.equals(type,"CX") || TextUtils.equals(type, "BC")){
			if (code.equals("O1907")) {
				holder.tvMoney.setText(cash.getCouponMoney() +
						"%");
			} else if (code.equals("O1908")) {
				holder.tvMoney.setText("减免" +
						cash.getCouponMoney() + "天");
			} else {
				holder.tvMoney.setText("¥" +
						cash.getCouponMoney());
			}
			holder.tvType.setText(cash.getName());
			holder.tvDesc.setText(cash.getName());
			// BC coupons hide the rules toggle; the same type check hides their rules text and
			// makes taps on the discount area do nothing.
			holder.tvInstruction.setVisibility(cash.getCouponType().equals("BC") ? View.GONE : View.VISIBLE);
		}else if(TextUtils.equals(type,"NC")){
			String coupontypename = "优惠劵";


			 holder.tvMoney.setText(coupontypename);
			 holder.tvDesc.setText(cash.getName());

		} else {
			// 满多少减多少
			try{
				String man_moneyst = cash.getCouponCondition();
				String moneyst  = cash.getCouponMoney();
				String name =  cash.getName();

				holder.tvDesc.setText(name);
				holder.tv_money222.setText(StringUtils.delMoreZero(Double.parseDouble(moneyst)));
				holder.tv_man_money.setText("满"+StringUtils.delMoreZero(Double.parseDouble(man_moneyst)));
				if(couponTypeForm == 201){
					if(!TextUtils.isEmpty(cash.getStoreName())){
						holder.tv_shname.setVisibility(View.VISIBLE);
						holder.tv_shname.setText(cash.getStoreName());
					}
					holder.tv_ctype.setText("商户券");
				}else{
					holder.tv_ctype.setText("平台券");
				}
				// The swap to the threshold layout happens only after both values have parsed.
				holder.moneyLayout.setVisibility(View.GONE);
				holder.tvMoney.setVisibility(View.GONE);
				holder.money_layoutnew.setVisibility(View.VISIBLE);
			}catch (Exception e){
			}
		}

		holder.tvTime.setText("有效期:" +
				cash.getStaValidityDate() + " -- " +
				cash.getEndValidityDate());
		// Clears the text rather than leaving text from a coupon previously bound to this view.
		if(!TextUtils.isEmpty(cash.getLimitMessage())){
			holder.tvLimitMessage.setText(cash.getLimitMessage());
		}else{
			holder.tvLimitMessage.setText("");
		}

		if(!TextUtils.isEmpty(cash.getRemark())){
			holder.instruction.setText("使用规则:\n\n" + cash.getRemark());
		}else{
			holder.instruction.setText("");
		}
		// 判断当前任务是否显示使用规则
		if (mExpandItems.contains(String.valueOf(position))) {
			holder.expanded = true;
			holder.instruction.setVisibility(cash.getCouponType().equals("BC") ? View.GONE : View.VISIBLE);
			holder.discountLayout.setBackgroundResource(R.drawable.bg_discount_instruction);
		} else {
			holder.expanded = false;
			holder.instruction.setVisibility(cash.getCouponType().equals("BC") ? View.GONE : View.GONE);
			holder.discountLayout.setBackgroundResource(R.drawable.bg_discount_normal);
		}
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its minimum size; the collapse icon shows when the rules are open and the expand icon
		// when they are closed.
		Drawable drawable = mContext.getResources().getDrawable(holder.expanded ? R.drawable.btn_collapse : R.drawable.btn_expand);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		holder.tvInstruction.setCompoundDrawables(null,null, drawable, null);
		// The listener captures this holder and position, and getView replaces it on every bind,
		// so a recycled row always toggles its current position. Both the holder and mExpandItems
		// are updated, so the state survives rebinding.
		holder.discountLayout.setOnClickListener(new MyOnClickListener(holder, position) {

				@Override
				public void onClick(View v, ViewHolder holder, int position) {
					if (!mUserCouponList.get(position).getCouponType().equals("BC")) {
						if (holder.expanded) {
							holder.expanded = false;
							holder.instruction.setVisibility(View.GONE);
							holder.discountLayout.setBackgroundResource(R.drawable.bg_discount_normal);
							mExpandItems.remove(String.valueOf(position));
						} else {
							holder.expanded = true;
							holder.instruction.setVisibility(View.VISIBLE);
							holder.discountLayout.setBackgroundResource(R.drawable.bg_discount_instruction);
							mExpandItems.add(String.valueOf(position));
						}
						Drawable drawable = mContext.getResources().getDrawable(holder.expanded ? R.drawable.btn_collapse : R.drawable.btn_expand);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holder.tvInstruction.setCompoundDrawables(null,null, drawable, null);
					}
				}
		});

		// 给checkbox同步当前选中的条目
		holder.cbSelect.setChecked(false);
		// Matches on equal coupon money and sequence rather than on object identity, so selections
		// passed in from elsewhere still check the row. On a match, the stored entry is replaced
		// by this list's object and moved to the end. For example, selection [X] with X matching
		// this coupon becomes [this coupon] and the box is checked; with no match the box stays
		// unchecked.
		for (int i = 0; i < mSelectedItems.size(); i++) {
			CxCouponListBean selectedCash = mSelectedItems.get(i);
			boolean isSelected = selectedCash.getCouponMoney().equals(cash.getCouponMoney()) && selectedCash.getCouponSeq().equals(cash.getCouponSeq());
			holder.cbSelect.setChecked(isSelected);
			if(isSelected){
				mSelectedItems.remove(i);
				mSelectedItems.add(cash);
				break;
			}
		}

		// desc的点击可触发checkbox勾选
		holder.descLayout.setOnClickListener(new MyOnClickListener(holder, position){

			@Override
			public void onClick(View v, ViewHolder holder, int position) {
				// Toggles the box first, then reads its new state to decide whether to add or
				// remove.
				holder.cbSelect.setChecked(!holder.cbSelect.isChecked());
				if (holder.cbSelect.isChecked()) {


					CxCouponListBean cl = mUserCouponList.get(position);
					// A coupon whose isShare is "0" cannot be combined, so selecting it replaces
					// the whole selection.
					if(TextUtils.equals(cl.isShare,"0")){
						mSelectedItems.clear();
						mSelectedItems.add(cl);
						notifyDataSetChanged();
					}else{
						// Otherwise the coupon is appended, and the selection is cleared first
						// when its last entry has isShare "0". [A(isShare 0)] then tapping
						// B(isShare 1) gives [B]; [B] then tapping C(isShare 1) gives [B, C].
						// notifyDataSetChanged redraws rows so the boxes of dropped coupons
						// uncheck.
						if(mSelectedItems.size() > 0){
							if(TextUtils.equals(mSelectedItems.get(mSelectedItems.size() - 1).isShare,"0")){
								mSelectedItems.clear();
							}
						}
						mSelectedItems.add(cl);
						notifyDataSetChanged();
					}
				} else {
					// Removes the first element equal to this coupon; after the sync loop has run,
					// the selection holds this list's own object for that coupon.
					mSelectedItems.remove(mUserCouponList.get(position));
				}

			}
		});
		//isValid否(1:有效，0:无效)
		if(TextUtils.equals(cash.getValid(),"1")){
			holder.cbSelect.setVisibility(View.VISIBLE);
			holder.tvValid.setVisibility(View.GONE);
			holder.tvMoney.setTextColor(ContextCompat.getColor(mContext,R.color.color_base));
			holder.tv_money222.setTextColor(ContextCompat.getColor(mContext,R.color.color_base));
			holder.tv_man_money.setTextColor(ContextCompat.getColor(mContext,R.color.color_base));
			holder.tv_ms1.setTextColor(ContextCompat.getColor(mContext,R.color.color_base));
			holder.tv_ms2.setTextColor(ContextCompat.getColor(mContext,R.color.color_base));

			holder.tvDesc.setTextColor(ContextCompat.getColor(mContext,R.color.color_black));
			holder.tvLimitMessage.setTextColor(ContextCompat.getColor(mContext,R.color.color_black));
			holder.tvTime.setTextColor(ContextCompat.getColor(mContext,R.color.color_grey));
			holder.tvInstruction.setTextColor(ContextCompat.getColor(mContext,R.color.color_grey));
			holder.descLayout.setEnabled(true);
		}else{
			holder.cbSelect.setVisibility(View.GONE);
			holder.tvValid.setVisibility(View.VISIBLE);
			holder.tvMoney.setTextColor(ContextCompat.getColor(mContext,R.color.color_grey_light));
			holder.tv_money222.setTextColor(ContextCompat.getColor(mContext,R.color.color_grey_light));
			holder.tv_man_money.setTextColor(ContextCompat.getColor(mContext,R.color.color_grey_light));
			holder.tv_ms1.setTextColor(ContextCompat.getColor(mContext,R.color.color_grey_light));
			holder.tv_ms2.setTextColor(ContextCompat.getColor(mContext,R.color.color_grey_light));

			holder.tvDesc.setTextColor(ContextCompat.getColor(mContext,R.color.color_grey_light));
			holder.tvLimitMessage.setTextColor(ContextCompat.getColor(mContext,R.color.color_grey_light));
			holder.tvTime.setTextColor(ContextCompat.getColor(mContext,R.color.color_grey_light));
			holder.tvInstruction.setTextColor(ContextCompat.getColor(mContext,R.color.color_grey_light));
			// Disabled, so taps on the description no longer toggle selection; the checkbox is
			// hidden and the texts turn light grey.
			holder.descLayout.setEnabled(false);
		}
		return convertView;
	}

	/**
	 * Stores the holder and position given at construction and passes them to the three-argument
	 * onClick, so each anonymous listener in getView works on the row and position it was created
	 * for.
	 */
	abstract  class MyOnClickListener implements View.OnClickListener{

		private ViewHolder mViewHolder;
		private int mPosition;

		public MyOnClickListener(ViewHolder viewHolder, int position){
			mViewHolder = viewHolder;
			mPosition = position;
		}

		public abstract void onClick(View v, ViewHolder holder, int position);

		@Override
		public void onClick(View v) {
			onClick(v, mViewHolder, mPosition);
		}
	}

}

/*
 * Fills a list of payment methods from path beans, one row per bean, picking icon and label from
 * the path code and showing an optional tip line and a selected marker. The selection is stored on
 * the beans themselves: selectItem clears every isslect flag and then sets one, and
 * getSelectedPayPathNo reads the first flagged bean back. The free-password text appears only on
 * the path whose case checks showFreePwdOption, and only when that flag is true. Tapping it starts
 * an agreement signing request through AlipayAgreementUtils, whose callback either opens the
 * agreement with the returned data or toasts the returned message.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.utils.AlipayAgreementUtils;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.List;

import qhzc.zendalia.com.model.AliAvoidClosePayReq;
import qhzc.zendalia.com.model.QueryPayMethod;
import app.util.LoadingDialog;

import rx.functions.ActionN;

public class PayChannelAdapter extends BaseAdapter {

	// 是否显示免密授权
	private boolean showFreePwdOption = true;
	Context context;
	// 支付方式数据
	List<QueryPayMethod.PathPathListBean> payPathList;

	@Override
	public Object getItem(int position) {
		// Returns the path name string rather than the bean, or null when the list is null.
		return getPayNameAt(position);
	}

	public PayChannelAdapter(Context context,
			List<QueryPayMethod.PathPathListBean> payPathList) {
		this.context = context;
		this.payPathList = payPathList;
	}

	public PayChannelAdapter(Context context,
							 List<QueryPayMethod.PathPathListBean> payPathList, boolean showFreePwdOption) {
		this.context = context;
		this.payPathList = payPathList;
		this.showFreePwdOption = showFreePwdOption;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return payPathList == null ? 0 : payPathList.size();
	}

	/**
	 * 获取支付名称
	 * 
	 * @param position
	 * @return
	 */
	public String getPayNameAt(int position) {
		// A null list gives null, but an out-of-range position still throws from List.get.
		return payPathList == null ? null : payPathList.get(position)
				.getPayPathName();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuaranputHolder holder;
		// A recycled row already carries its holder as the tag, so the child views are looked up
		// only once per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_paychannal_guaranput, parent, false);
			holder = new GuaranputHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GuaranputHolder) convertView.getTag();
		}
		// A String switch calls hashCode, so a null path code throws NullPointerException here;
		// any code not listed falls to default, which clears the icon and shows the bean's own
		// name.
		switch (payPathList.get(position).getPayPathNo()) {
		case "T0020001":// 微信
			holder.iconImage.setImageResource(R.drawable.icon_wxpay_nortext);
			holder.descText.setText("微信支付");
			// Every branch sets freePwdText visibility because a recycled row may still show the
			// state left by another path.
			holder.freePwdText.setVisibility(View.GONE);
			break;
		case "T0030001":// 支付宝
			holder.iconImage.setImageResource(R.drawable.icon_alipay_nortext);
			holder.descText.setText("支付宝支付");
			if (showFreePwdOption) {// 显示免密授权
				holder.freePwdText.setVisibility(View.VISIBLE);
				holder.freePwdText.setText("开通免密");
			} else {
				holder.freePwdText.setVisibility(View.GONE);
			}
			break;
		case "T0150001"://招行智联支付
			holder.iconImage.setImageResource(R.drawable.fs_icon_zhpay);
			holder.descText.setText("一网通银行卡支付");
			holder.freePwdText.setVisibility(View.GONE);
			break;
		default:
			holder.iconImage.setImageDrawable(null);
			holder.descText.setText(payPathList.get(position).getPayPathName());
			holder.freePwdText.setVisibility(View.GONE);
			break;
		}
		// A null or empty tip hides the tip line; any other value is shown as is.
		if(!TextUtils.isEmpty(payPathList.get(position).getPayTips())){
			holder.tipsText.setVisibility(View.VISIBLE);
			holder.tipsText.setText(payPathList.get(position).getPayTips());
		}else{
			holder.tipsText.setVisibility(View.GONE);
		}
		// A fresh listener is attached on each bind, and it can only be tapped while the text is
		// visible.
		holder.freePwdText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog opens before the signing request and is dismissed first in the
				// callback, on success and failure alike.
				LoadingDialog.showLoadingCancelable(context,
						false);
				AliAvoidClosePayReq aliAvoidClosePayReq = new AliAvoidClosePayReq();
				aliAvoidClosePayReq
						.setReturnUrl("qhzc://www.zendalia.com/mianmi/guarantee_deposit_input");
				AlipayAgreementUtils alipayAgreementUtils = AlipayAgreementUtils
						.getInstance();
				alipayAgreementUtils.alipayAgreementSign(context,
						aliAvoidClosePayReq, new ActionN() {
							@Override
							public void call(Object... args) {
								LoadingDialog.dismissLoading();
								// The callback reads args[0] as the Boolean outcome and args[1] as
								// a String: the signing data on success, a message to toast on
								// failure.
								boolean success = (boolean) args[0];
								if (success) {
									String data = (String) args[1];
									AlipayAgreementUtils alipayAgreementUtils = AlipayAgreementUtils
											.getInstance();
									alipayAgreementUtils.go2alipayAgreement(
											context, data);
								} else {
									ToastUtils.toast(context,
											(String) args[1]);
								}

							}
						});
			}
		});
		// The selected state is set in both branches because the row view may be recycled.
		if(payPathList.get(position).isslect){
			holder.selectImage.setSelected(true);
		}else{
			holder.selectImage.setSelected(false);
		}
		return convertView;
	}

	/**
	 * 选中当前项
	 * 
	 * @param checkPosition
	 */
	public void selectItem(int checkPosition) {
		// Clearing every flag first keeps at most one bean selected; a null list or an invalid
		// checkPosition throws.
		for (QueryPayMethod.PathPathListBean item : payPathList) {
			item.isslect = false;
		}
		payPathList.get(checkPosition).isslect = true;
		notifyDataSetChanged();
	}

	/**
	 * 获取支付方式编号
	 * 
	 * @return
	 */
	public String getSelectedPayPathNo() {
		// Returns the code of the first flagged bean, or an empty string when none is selected.
		for (QueryPayMethod.PathPathListBean item : payPathList) {
			if (item.isslect) {
				return item.getPayPathNo();
			}
		}
		return "";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 免密支付选择支付方式holder
	 * 
	 */
	public class GuaranputHolder {
		TextView freePwdText;
		TextView descText;
		TextView tipsText;
		ImageView iconImage;
		ImageView selectImage;

		/**
		 * Each view is found once per inflated row; an id missing from the layout leaves its field
		 * null.
		 */
		GuaranputHolder(View convertView) {
			freePwdText = (TextView) convertView
					.findViewById(R.id.tv_channal_text);
			descText = (TextView) convertView.findViewById(R.id.tv_channal_desc);
			iconImage = (ImageView) convertView
					.findViewById(R.id.iv_guranput_icon);
			selectImage = (ImageView) convertView
					.findViewById(R.id.iv_guranput_channal);
			tipsText = (TextView) convertView.findViewById(R.id.tv_zhpay_text);
		}
	}

}

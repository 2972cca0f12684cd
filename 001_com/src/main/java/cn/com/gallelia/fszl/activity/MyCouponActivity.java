/*
 * Shows the member's coupons in a pull-to-refresh list and lets them redeem an exchange code.
 * loadCoupons sends a paged list request keyed by the stored member number and pageIndex. Its
 * success and error callbacks pass their results to messageHandler as messages, delayed 1500 ms
 * when refreshing is true, and the handler then fills or appends to the shared coupons list and
 * advances pageIndex. Pull-down restarts at page 1, pull-up fetches the next page, and a
 * successful exchange reloads page 1.
 */
package cn.com.gallelia.fszl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.adapter.CouponAdapter;
import cn.com.gallelia.fszl.bean.MyCouponBean;
import cn.com.gallelia.fszl.net.ErrorResponseListener;
import cn.com.gallelia.fszl.net.ResponseListener;
import cn.com.gallelia.fszl.net.params.CouponListRequest;
import cn.com.gallelia.fszl.net.params.ExchangeCouponRequest;
import cn.com.gallelia.fszl.net.api.ApiRequest;
import cn.com.gallelia.fszl.net.response.BaseResponse;
import cn.com.gallelia.fszl.net.response.GetCouponListResponse;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ListViewHelper;
import cn.com.gallelia.fszl.util.SafeHandler;
import cn.com.gallelia.fszl.util.ToastHelper;
import cn.com.gallelia.fszl.utils.SPUtil;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的分时租赁优惠券
 */
public class MyCouponActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView couponListView;
	private CouponAdapter couponAdapter;
	/**
	 * Backing list given to the adapter in initAdapter; it is never reassigned afterwards, only
	 * cleared or appended to, with notifyDataSetChanged after each change.
	 */
	private ArrayList<MyCouponBean> coupons;
	/**
	 * Next page to request, starting at 1. Only messageHandler advances it, after a non-empty
	 * page, so an empty or failed load keeps the same page; a value of 1 also makes the handler
	 * replace the list rather than append to it.
	 */
	private int pageIndex = 1;

	private TextView titleView, explainView;
	private ImageView backButton;
	private EditText codeInput;
	private Button exchangeButton;

	/**
	 * Set true by both pull gestures and by a successful exchange; while it is true, loadCoupons
	 * skips the loading overlay and delivers its result 1500 ms late.
	 */
	private boolean refreshing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fs_activity_mycoupon);
		initViews();
		setListeners();
		initAdapter();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = (ImageView) findViewById(R.id.iv_back);
		explainView = (TextView) findViewById(R.id.tv_explain);
		codeInput = (EditText) findViewById(R.id.et_feed);
		exchangeButton = (Button) findViewById(R.id.btn_exchange);

		explainView.setText("说明");
		titleView.setText("共享用车优惠券");
		couponListView = (PullToRefreshListView) findViewById(R.id.lv_coupon);
		// BOTH enables pull-down for the first page and pull-up for the next page.
		couponListView.setMode(PullToRefreshBase.Mode.BOTH);
		ListViewHelper.setLoadMoreLabels(couponListView);
		ListViewHelper.attachEmptyView(this, couponListView, "暂无优惠券");
	}

	private void setListeners() {
		couponListView.setOnRefreshListener(this);
		couponListView.setOnItemClickListener(this);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCouponActivity.this.finish();
			}
		});
		explainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", "http://m.carshare.example/modules/carSharing/pages/coupon.html");
				intent.putExtra("title", "优惠券说明");
				startActivity(intent);
			}
		});
		exchangeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils2.hideKeyboard(mContext, v);
				exchangeCoupon();
			}
		});
		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The length is measured after trimming, so a code of only spaces keeps the button
				// disabled and grey, while any visible character enables it.
				int length = s.toString().trim().length();
				if (length >= 1) {
					exchangeButton.setEnabled(true);
					exchangeButton.setTextColor(ContextCompat.getColor(mContext, R.color.text_white));
					exchangeButton.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_blue_medium));
				} else {
					exchangeButton.setEnabled(false);
					exchangeButton.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey_medium));
					exchangeButton.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_grey_light));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Must run after initViews, because it binds the adapter to couponListView and starts the
	 * first page load immediately.
	 */
	private void initAdapter() {
		coupons = new ArrayList<MyCouponBean>();
		couponAdapter = new CouponAdapter(this);
		couponAdapter.setData(coupons);
		couponListView.setAdapter(couponAdapter);
		loadCoupons();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {

	}

	private void loadCoupons() {
		// The overlay appears only while refreshing is still false, which is the case for the
		// first load started from onCreate.
		if (!refreshing) {
			showLoading();
		}
		CouponListRequest couponRequest = new CouponListRequest();
		couponRequest.setMemberNo(SPUtil.getString(this, "memberNo", ""));
		couponRequest.setPageNo(pageIndex+"");
		ApiRequest apiRequest = new ApiRequest(couponRequest, new ResponseListener<GetCouponListResponse>(this) {
			@Override
			public void onResponse(GetCouponListResponse s) {
				handleCouponList(s);
			}

			public void handleCouponList(GetCouponListResponse response) {
				super.onResponse(response);
				if (response.isSuccess()) {
					// Success goes to messageHandler as what 0, with the whole response in obj;
					// when refreshing is set, delivery waits 1500 ms, otherwise the overlay is
					// hidden first and delivery is immediate.
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					if (refreshing) {
						messageHandler.sendMessageDelayed(msg, 1500);
					} else {
						hideLoading();
						messageHandler.sendMessage(msg);
					}
				} else {
					// A non-success reply ends the pull animation here. On page 1 the list is
					// emptied; on later pages the loaded items are kept and pageIndex does not
					// advance.
					hideLoading();
					couponListView.onRefreshComplete();
					if(pageIndex == 1){
						coupons.clear();
						couponAdapter.notifyDataSetChanged();
					}
				}
			}
		}, new ErrorResponseListener(this) {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
				// Errors reach the handler as what 1, which only ends the pull animation and
				// leaves coupons and pageIndex unchanged.
				Message msg = new Message();
				msg.what = 1;
				if (refreshing) {
					messageHandler.sendMessageDelayed(msg, 1500);
				} else {
					hideLoading();
					messageHandler.sendMessage(msg);
				}
			}
		});
		addRequest(apiRequest);
	}

	private void exchangeCoupon(){
		ExchangeCouponRequest exchangeRequest = new ExchangeCouponRequest();
		exchangeRequest.setMemberNo(SPUtil.getString(this, "memberNo", ""));
		// The code is trimmed before sending, matching the trimmed check that enables the button.
		exchangeRequest.setExchangeCode(codeInput.getText().toString().trim());
		ApiRequest apiRequest = new ApiRequest(exchangeRequest, new ResponseListener<BaseResponse>(this) {
			@Override
			public void onResponse(BaseResponse s) {
				handleExchangeResult(s);
			}

			public void handleExchangeResult(BaseResponse response) {
				super.onResponse(response);
				// The server message is shown whether or not the exchange succeeded.
				if (!TextUtils.isEmpty(response.getMsg())) {
					ToastHelper.showToast(MyCouponActivity.this, response.getMsg());
				}
				if (response.isSuccess()) {
					codeInput.setText("");
					codeInput.setHint("请输入优惠券兑换码");
					// After a successful exchange the list reloads from page 1 as a refresh, so
					// its new result replaces the list after the 1500 ms delay.
					pageIndex = 1;
					refreshing = true;
					loadCoupons();
				}
			}
		}, new ErrorResponseListener(this) {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
				ToastHelper.showToast(mContext, "获取优惠券失败");
			}
		});
		addRequest(apiRequest);
	}

	SafeHandler messageHandler = new SafeHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					couponListView.onRefreshComplete();
					break;
				case 0:
					couponListView.onRefreshComplete();
					List<MyCouponBean> couponList = ((GetCouponListResponse) msg.obj).getData();
					// Example: page 1 returns 10 items, so the list holds those 10 and pageIndex
					// becomes 2; a pull-up that returns 5 appends them for 15 and pageIndex
					// becomes 3; a later empty page changes nothing and pageIndex stays 3.
					if (couponList != null && couponList.size() > 0) {
						if (pageIndex == 1) {
							coupons.clear();
							coupons.addAll(couponList);
							couponAdapter.notifyDataSetChanged();
						} else {
							coupons.addAll(couponList);
							couponAdapter.notifyDataSetChanged();
						}
						pageIndex++;
					} else if (pageIndex == 1) {
						coupons.clear();
						couponAdapter.notifyDataSetChanged();
					}
					break;
			}
			return false;
		}
	});

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 makes the handler replace the list instead of appending to it.
		pageIndex = 1;
		refreshing = true;
		loadCoupons();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageIndex already names the page after the last non-empty load.
		refreshing = true;
		loadCoupons();
	}
}

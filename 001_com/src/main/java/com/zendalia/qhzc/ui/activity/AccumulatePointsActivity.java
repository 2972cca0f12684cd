/*
 * Shows the points balance passed in through the integral_count intent extra, plus a list of
 * points orders loaded ten at a time. loadFirstPage requests the current pageNo and stores the
 * reply's order list in orderList before switching the state view, and initList hands orderList to
 * the adapter. Each pull-up runs loadNextPage, which increments pageNo, requests that page and
 * appends its rows, stepping pageNo back on failure. Each request overwrites the single
 * subscription field, which onDestroy unsubscribes if still active. The back arrow finishes the
 * screen, and the title's right text opens the points-rule page in HtmlActivity.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.AccPointsAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.AccPointsReq;
import com.zendalia.qhzc.bean.AccPointsResp;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import java.util.List;

import rx.Subscription;
import qhzc.zendalia.com.util.Constants;

/**
 * 联动分
 */
public class AccumulatePointsActivity extends AsynBaseLoadDataActivity implements View.OnClickListener {
	/**
	 * Rows per request, used by both the first load and each pull-up page.
	 */
	private static final int PAGE_SIZE = 10;

	private TitleView titleBar;
	private ImageView backButton;
	private TextView pointsText;
	private TextView rightText;

	private PullToRefreshListView listView;  //列表
	private ListView refreshableListView;

	private AccPointsAdapter adapter;

	private List<AccPointsResp.IntegralOrderListBean> orderList; //列表数据

	/**
	 * One-based; the first load uses it as is and pull-ups increment it before requesting, so the
	 * first pull-up asks for page 2.
	 */
	private int pageNo = 1; //页号
	/**
	 * Subscription of the latest request; each load overwrites it and onDestroy unsubscribes
	 * whatever it holds.
	 */
	private Subscription subscription;


	@Override
	protected View onCreateContentView() {
		View view = View.inflate(this, R.layout.activity_accumulate_points, null);

		titleBar = (TitleView) view.findViewById(R.id.title_bar);
		backButton = (ImageView) view.findViewById(R.id.head_back);
		rightText = (TextView) view.findViewById(R.id.tv_title_right);
		pointsText = (TextView) view.findViewById(R.id.points_text);
		listView = (PullToRefreshListView) view.findViewById(R.id.accumulate_points_list_view);
		// Inner ListView of the pull-to-refresh wrapper; the adapter is attached to it, not to the
		// wrapper.
		refreshableListView = listView.getRefreshableView();
		// Only pull-up is enabled, and its handler loads the next page rather than reloading
		// from the start.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// getLoadingLayoutProxy(false, true) targets only the footer loading layout, matching the
		// pull-from-end mode.
		listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
		listView.setOnRefreshListener(refreshListener);

		initTitleBar();
		initList();
		backButton.setOnClickListener(this);
		rightText.setOnClickListener(this);
		return view;
	}

	/**
	 * As an instance field initializer this is assigned during construction, so it is non-null
	 * when setOnRefreshListener runs in onCreateContentView.
	 */
	private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {

		// Never fires in PULL_FROM_END mode.
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			loadNextPage();
		}
	};

	private void loadNextPage() {
		// Advanced before the request so the reply and any error refer to the same page number.
		pageNo++;
		//获取请求消息
		AccPointsReq request = new AccPointsReq();
		request.pageNo = pageNo;
		request.pageSize = PAGE_SIZE;
		//调用接口
		subscription = ApiService.getInstance().findIntegralOrderList(new OutMessage<>(request))
				.compose(new LoadingTransformer(this, Constants.FINISH).transformer())
				.subscribe(new ProgressSubscriber(this, false) {
					@Override
					public void _onNext(Object data) {
						appendOrders((AccPointsResp) data);
					}

					@Override
					public void _onError(String PEHTTPException) {
						// Steps back so the failed page is requested again on the next pull-up.
						pageNo--;
						ToastUtils.makeToast(AccumulatePointsActivity.this, PEHTTPException);
						listView.onRefreshComplete();
					}

					public void appendOrders(AccPointsResp resp) {
						List<AccPointsResp.IntegralOrderListBean> orderList = resp.integralOrderList;

						// A null or empty page only shows a toast; pageNo is not stepped back, so
						// the next pull-up asks for the following number.
						if (orderList == null || orderList.size() <= 0) {
							ToastUtils.makeToast(AccumulatePointsActivity.this, "沒有数据了");
						} else {
							// orderList is null when the first reply had no order list; then this
							// page's rows are not kept.
							if (AccumulatePointsActivity.this.orderList != null) {
								AccumulatePointsActivity.this.orderList.addAll(orderList);
								adapter.notifyDataSetChanged();
							}
						}

						// Runs in both branches so the footer spinner stops after every successful
						// reply.
						listView.onRefreshComplete();
					}
				});
	}

	@Override
	protected void loadFirstPage() {
		//获取请求消息
		AccPointsReq request = new AccPointsReq();
		request.pageNo = pageNo;
		request.pageSize = PAGE_SIZE;
		//调用接口
		subscription = ApiService.getInstance().findIntegralOrderList(new OutMessage<>(request))
				.compose(new LoadingTransformer(this, Constants.FINISH).transformer())
				.subscribe(new ProgressSubscriber(this, false) {
					@Override
					public void _onNext(Object data) {
						showOrders((AccPointsResp) data);
					}

					@Override
					public void _onError(String PEHTTPException) {
						ToastUtils.makeToast(AccumulatePointsActivity.this, PEHTTPException);
						AccumulatePointsActivity.this.getStateView().setCurState(MyStateView.ResultState.ERROR);
					}

					public void showOrders(AccPointsResp data) {
						// A null reply or null list gives EMPTY; an empty but non-null list still
						// counts as SUCCESS.
						if (data == null || data.integralOrderList == null) {
							AccumulatePointsActivity.this.getStateView().setCurState(MyStateView.ResultState.EMPTY);
						} else {
							// initList passes this field to the adapter, so it must be set before
							// onCreateContentView reads it.
							AccumulatePointsActivity.this.orderList = data.integralOrderList;
							AccumulatePointsActivity.this.getStateView().setCurState(MyStateView.ResultState.SUCCESS);
						}
					}
				});
	}

	private void initTitleBar() {
		titleBar.setTitle("联动分");
		titleBar.setTitleRight("积分规则");
	}

	private void initList() {
		// The balance comes from the launching intent, not from a request; a missing extra gives
		// null.
		String integralCount = getIntent().getStringExtra("integral_count");
		pointsText.setText(integralCount);
		// Created once; a repeat call reattaches the existing adapter instead of rebuilding it
		// from the current orderList.
		if (adapter == null) {
			adapter = new AccPointsAdapter(this, orderList);
		}
		refreshableListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// titlebar的返回键监听
		case R.id.head_back:
			finish();
			break;
		// 积分规则
		case R.id.tv_title_right:
			final Intent intent = new Intent(this, HtmlActivity.class);
			intent.putExtra(Constans.KEY_HTML_URL, Constans.pointRuleUrl);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending request, if any, so its callbacks do not run against a destroyed
		// activity.
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}
}

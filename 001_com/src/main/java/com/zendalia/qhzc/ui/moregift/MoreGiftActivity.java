/*
 * Lists promotional adverts in a RecyclerView under a TitleView titled for offers. loadData
 * requests getLoopAdverts, stores the advert list and moves the inherited state view to SUCCESS or
 * ERROR. createContentView inflates the layout, binds the views and builds the list from
 * advertList. Any title click closes the screen.
 */
package com.zendalia.qhzc.ui.moregift;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.LoopModel;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import java.util.List;
import qhzc.zendalia.com.util.Constants;

/**
 * 优惠活动更多
 */

public class MoreGiftActivity extends AsynBaseLoadDataActivity implements TitleView.OnclickListener {

	private RecyclerView recyclerView;
	private MoreGiftRecyclerAdapter adapter;
	private List<LoopModel.ModelBean.AdvertListBean> advertList;

	@Override
	protected View createContentView() {
		View view = View.inflate(this, R.layout.activity_more_gift, null);
		bindViews(view);
		initRecyclerView();
		return view;
	}

	private void initRecyclerView() {
		// If advertList is still null when this runs, no layout manager, adapter or animator is
		// set.
		if (advertList != null) {
			// The adapter keeps this list by reference.
			adapter = new MoreGiftRecyclerAdapter(this, advertList);
			recyclerView.setLayoutManager(new LinearLayoutManager(this));
			recyclerView.setAdapter(adapter);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
		}
	}

	private void bindViews(View view) {
		TitleView titleView = (TitleView) view.findViewById(R.id.titleView_account_list);
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		setupTitle(titleView);
	}

	private void setupTitle(TitleView titleView) {
		titleView.setTitle("优惠活动");
		titleView.setTitleRightGone();
		titleView.setOnClickLisener(this);
	}


	/**
	 * 获取网络数据
	 */
	@Override
	protected void loadData() {
		compositeSubscription.add(ApiService.getApi()
				.getLoopAdverts(new OutMessage<>())
				.compose(new LoadingTransformer(this, Constants.FINISH).transformer())
				.subscribe(new ProgressSubscriber<LoopModel.ModelBean>(this,false) {
					@Override
					public void _onNext(LoopModel.ModelBean data) {
						handleResult(data);
					}

					public void handleResult(LoopModel.ModelBean data){
						// getAdvertList may return null, and initRecyclerView checks for that.
						advertList = data.getAdvertList();
						getStateView().setCurState(MyStateView.ResultState.SUCCESS);
					}


					@Override
					public void _onError(String error) {
						// A fixed network message is shown; the error text itself is not
						// displayed.
						Toast.makeText(MoreGiftActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
						getStateView().setCurState(MyStateView.ResultState.ERROR);
					}
				})
		);
	}

	@Override
	public void onTitleClick(int v) {
		// Every title click closes the screen, whatever value is passed.
		finish();
	}
}

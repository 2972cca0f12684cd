/*
 * Shows a swipeable pager with one BookCarFragment per car in the SelectCarListLocal from the
 * intent. The pager sits over a map screenshot loaded from a path in the intent, with a dot
 * indicator, and starts on the "index" page. It registers with EventBus in initData and
 * unregisters in onDestroy. A login event of type 1 makes every page reload its lease info, each
 * told whether it is the page on screen, and type 3 dismisses the loading dialog. depositWayStatus
 * survives recreation through the saved state bundle.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.com.gallelia.fszl.bean.SelectCarListLocal;
import cn.com.gallelia.fszl.widget.DotView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.ui.fragment.BookCarFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qhzc.zendalia.com.bean.LoginEvent;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;
import qhzc.zendalia.com.model.WxDepositWayStatusResp;
import app.util.LoadingDialogHelper;
import qhzc.zendalia.com.widget.TitleBar2;

public class BookCarActivity extends BaseActivity {

	private ImageView mapBgView;

	private TitleBar2 titleBar;
	private ViewPager viewPager;
	private DotView dotView;

	/**
	 * 微信押金授权信息
	 * */
	private WxDepositWayStatusResp depositWayStatus;

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written only when non-null; when absent, the restore in initData reads back null.
		if (null != depositWayStatus) outState.putSerializable("depositWayStatus", depositWayStatus);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
	
	@Override
	protected void initView() {
		mapBgView = (ImageView) findViewById(R.id.iv_map_bg);
		titleBar = (TitleBar2) findViewById(R.id.titleBar);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		dotView = (DotView) findViewById(R.id.dotView);
	}

	@Override
	protected void initListener() {
		titleBar.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Guarded because EventBus throws if the same subscriber is registered twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// Start page used when the intent has no "index" extra.
		int index = 0;

		//当被回收时，恢复回收值
		if(savedInstanceState != null)
			this.depositWayStatus = (WxDepositWayStatusResp) savedInstanceState.getSerializable("depositWayStatus");

		OpenedCityBean rentCityBean = null;
		ParkBean rentPark = null;
		SelectCarListLocal parkDatas = null;
		Intent intent = this.getIntent();
		if(null != intent){
			index = this.getIntent().getIntExtra("index",index);
			rentCityBean = (OpenedCityBean) this.getIntent().getParcelableExtra("return_car_city");//甩去城市
			rentPark = (ParkBean) this.getIntent().getSerializableExtra("return_car_park");//甩去网点
			parkDatas = (SelectCarListLocal) this.getIntent().getSerializableExtra("park_datas");
			String mapShotPath = intent.getStringExtra("map_shot_path");
			// Both caches are skipped so the image is reread from the path each time, rather than
			// served from a cache.
			Glide
					.with(this)
					.load(mapShotPath)
					.asBitmap()
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.skipMemoryCache(true)
					.dontAnimate()
					.into(mapBgView);
		}
		List<BookCarFragment> mFragments = new ArrayList<>();
		// With no cars the pager gets no pages and only the background and title bar show.
		if (parkDatas != null && parkDatas.getList() != null && parkDatas.getList().size() > 0){
			for (int i = 0; i < parkDatas.getList().size(); i++) {
				SearchCarByParkNoResp.CarListBean carBean = parkDatas.getList().get(i);
				// Every page gets the same base info, city and park; only the car differs.
				mFragments.add(BookCarFragment.newInstance(parkDatas.getBookcarBaseInfoBean(), carBean,rentCityBean,rentPark));
			}
		}

		// Keeps up to two pages on each side of the current one alive while swiping.
		viewPager.setOffscreenPageLimit(2);
		BookCarPagerAdapter adapter = new BookCarPagerAdapter(getSupportFragmentManager(), mFragments);
		viewPager.setAdapter(adapter);
		dotView.setViewPager(viewPager);
		viewPager.setCurrentItem(index);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(LoginEvent event) {
		try {
			if (1 == event.getEventType()) {
				//登录页面触发，重新加载页面信息
				BookCarPagerAdapter adapter = (BookCarPagerAdapter) viewPager.getAdapter();
				// getItem returns the fragment instance held in the list, so the identity check
				// below picks out the page on screen.
				BookCarFragment currentFragment = (BookCarFragment) adapter.getItem(viewPager.getCurrentItem());
				List<BookCarFragment> mFragments = adapter.getFragments();
				if(mFragments != null && mFragments.size() > 0){
					for (BookCarFragment f:mFragments) {
						// Pages are told whether they are the page on screen (true only for the
						// shown page) when reloading.
						f.reloadLeaseInfo(currentFragment == f);
					}
				}
			}else if (3 == event.getEventType()){
				LoadingDialogHelper.dismissLoading();
			}
		}catch (Exception e){

		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_book_car;
	}

	@Override
	protected void onViewClick(View v) {
		
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//返回
			case R.id.title_bar_back:
				finish();
				break;
			case R.id.title_bar_right_text:
				try {
					BookCarPagerAdapter adapter = (BookCarPagerAdapter) viewPager.getAdapter();
					BookCarFragment currentFragment = (BookCarFragment) adapter.getItem(viewPager.getCurrentItem());
					// The title bar's right text acts on whichever page is shown; the case then
					// falls through to default, which only breaks.
					currentFragment.openChargeRules();
				}catch (Exception e){
				}
			default:
				break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every close path goes through this override, so the activity always closes without a
		// transition animation.
		overridePendingTransition(0, 0);
	}

	/**
	 * Returns fragments from the list it was given instead of creating them, and exposes that list
	 * so login events can reach every page.
	 */
	private class BookCarPagerAdapter extends FragmentPagerAdapter {

		private List<BookCarFragment> fragments;
		private FragmentManager fragmentManager;

		public BookCarPagerAdapter(FragmentManager fm, List<BookCarFragment> fragments) {
			super(fm);
			this.fragments = fragments;
			this.fragmentManager = fm;
		}

		public List<BookCarFragment> getFragments() {
			return fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

}

/*
 * Hosts two MasterInitiativeOrderFragment pages, one per order status key, behind a tab strip
 * under the title bar. currentPosition follows the selected page through the pager's listener, is
 * saved in onSaveInstanceState and is restored in initData before the pager is built, so a
 * recreated activity returns to the same tab. FragmentAdapter keeps the pages and their tab titles
 * in parallel lists.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.ui.usercenter.master.fragment.MasterInitiativeOrderFragment;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.widget.TitleBar;

public class MasterInitiativeOrderActivity extends BaseActivity{

	private TabLayout tabLayout;
	private ViewPager viewPager;
	/**
	 * Index of the selected tab, 0 on a fresh launch and 0 or 1 afterward since exactly two pages
	 * are added.
	 */
	private int currentPosition;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_master_car;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read back in initData.
		outState.putInt("mCurrentItem", currentPosition);
	}

	@Override
	protected void initView() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		titleBar.setTitle("主动抢单");
		titleBar.setRightTextVisibility(false);
	}

	@Override
	protected void onViewClick(View view) {
	}

	@Override
	protected void initListener() {
		findViewById(R.id.titleBar).setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The bundle is null on a first launch, leaving currentPosition at 0.
		if (savedInstanceState != null) {
			currentPosition = savedInstanceState.getInt("mCurrentItem");
		}
		initViewPager();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_bar_back:
				finish();
				break;
		}
	}


	private void initViewPager() {
		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
		//Order_PlayIn待抢单，Order_complete已抢单
		adapter.addPage(MasterInitiativeOrderFragment.newInstance("Order_PlayIn"), "待抢单");
		// The order of addPage calls sets tab order: the first page is index 0 and this one is
		// index 1.
		adapter.addPage(MasterInitiativeOrderFragment.newInstance("Order_complete"), "已抢单");
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Called after setAdapter because the pager has no pages before that; a restored value of
		// 1 opens the second tab.
		viewPager.setCurrentItem(currentPosition);
		// Tabs are created from the adapter's getPageTitle values.
		tabLayout.setupWithViewPager(viewPager);
	}

	/**
	 * fragments and titles grow together in addPage, so the same index gives a page and its title;
	 * all pages are added before the adapter is attached.
	 */
	static class FragmentAdapter extends FragmentPagerAdapter {

		final List<Fragment> fragments = new ArrayList<>();
		private final List<String> titles = new ArrayList<>();

		FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		void addPage(Fragment fragment, String title) {
			fragments.add(fragment);
			titles.add(title);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	}

}

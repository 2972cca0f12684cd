/*
 * Shows a two-tab screen of the user's authentication state, built from two network loads that run
 * one after the other. loadSelfMessage fetches the profile for the stored login ticket. On success
 * it stores the profile and starts loadZmxyInfo, whose success stores the second response and
 * marks the state view SUCCESS; an error in either marks it ERROR and shows the message.
 * createContentView reads both stored beans, so it relies on these loads having finished. When the
 * profile's authed code matches none of the handled values, the screen hands off to OCR and
 * closes, and a bus listener closes it when the OCR status-change key fires.
 */
package com.zendalia.qhzc.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.QuickPayAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import qhzc.zendalia.com.model.SelfMessageModel;
import com.zendalia.qhzc.bean.ZmxyResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.SelfMessageReq;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.ui.fragment.AuthPassFragment;
import com.zendalia.qhzc.ui.fragment.CompleteToAuthFragment;
import com.zendalia.qhzc.ui.fragment.ZmxyFragment;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;

import qhzc.zendalia.com.common.event.EventBus;
import qhzc.zendalia.com.common.event.EventListener;
import qhzc.zendalia.com.ocrlibrary.OcrManager;
import qhzc.zendalia.com.ocrlibrary.bean.OcrSourceEnum;
import qhzc.zendalia.com.util.Constants;

public class AuthenticationActivity extends AsynBaseLoadDataActivity implements TitleView.OnclickListener {

	private static final String TAG = AuthenticationActivity.class.getSimpleName();
	TitleView titleBar;
	TabLayout tabLayout;
	ViewPager viewPager;

	/**
	 * Two titles, matching the two fragments setupFragments adds on every path that reaches
	 * setupTabs, which indexes tabs by this array's length.
	 */
	private String[] tabTitles = {"身份认证", "芝麻信用认证"};
	/**
	 * Filled in setupFragments: first the profile-dependent fragment, then ZmxyFragment, and
	 * handed to the pager adapter in that order.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<>();
	/**
	 * Assigned only by the loadSelfMessage callback; setupFragments dereferences it, so it must be
	 * set before createContentView runs.
	 */
	SelfMessageModel.ModelBean selfMessage;
	/**
	 * Assigned by the loadZmxyInfo callback and passed to ZmxyFragment under the key "ZmxyResp".
	 */
	ZmxyResp.ModelBean zmxyResp;

	/**
	 * Kept so onDestroy can unregister the same listener instance from the shared EventBus; it
	 * stays null if initViews never ran.
	 */
	private EventListener refreshCallback;
	@Override
	protected View createContentView() {
		// initViews must come first because setupFragments uses viewPager and setupTabs uses
		// tabLayout, and both are assigned there.
		View view = View.inflate(this, R.layout.activity_authtication, null);
		initViews(view);
		setupFragments();
		setupListeners();
		return view;
	}

	private void initViews(View view) {
		titleBar = (TitleView) view.findViewById(R.id.title_bar);
		tabLayout = (TabLayout) view.findViewById(R.id.authentication_tab);
		viewPager = (ViewPager) view.findViewById(R.id.authentication_viewpager);
		setupTitle();
		// Any event on this key closes the activity whatever its payload; the listener is stored
		// in refreshCallback as it is registered.
		EventBus.getInstance()
				.register(refreshCallback = new EventListener() {
					@Override
					public void onEvent(String key, byte[] originalData) {
						AuthenticationActivity.this.finish();
					}
				}, "REFRESH_UI_OCR_STATUS_CHANGE");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshCallback != null) {
			EventBus.getInstance().unregister(refreshCallback);
		}
	}

	private void setupTitle() {
		titleBar.setTitle("认证管理");
		titleBar.setTitleRightGone();
	}

	private void setupFragments() {
		// Codes "01" and "03" both lead to AuthPassFragment and "02" to CompleteToAuthFragment;
		// each receives the whole profile under the key "authentication".
		if ("01".equals(selfMessage.getAuthed()) || "03".equals(selfMessage.getAuthed())) {
			AuthPassFragment authPassFragment = new AuthPassFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("authentication", selfMessage);
			authPassFragment.setArguments(bundle);
			fragments.add(authPassFragment);
		} else if (selfMessage.getAuthed().equals("02")) {
			CompleteToAuthFragment completeToAuthAcitivity = new CompleteToAuthFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("authentication", selfMessage);
			completeToAuthAcitivity.setArguments(bundle);
			fragments.add(completeToAuthAcitivity);
		} else { //未认证则跳转到OCR
			// Returning here skips the adapter and tabs, so the pager stays empty while the
			// activity finishes.
			OcrManager.getInstance().start(this,OcrSourceEnum.USER_AUTHEN);
			finish();
			return;
		}

		ZmxyFragment zmxyFragment = new ZmxyFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("ZmxyResp", zmxyResp);
		zmxyFragment.setArguments(bundle);
		fragments.add(zmxyFragment);

		// The adapter receives the two-fragment list; the tab labels come from tabTitles, not from
		// the fragments.
		QuickPayAdapter adapter = new QuickPayAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		setupTabs();
	}

	private void setupTabs() {
		for (int i = 0; i < tabTitles.length; i++) {
			tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
		}
		// setupWithViewPager repopulates the tabs from the adapter, so the labels are written
		// again afterwards; getTabAt(i) assumes the adapter has at least tabTitles.length pages,
		// which the two fragments give.
		tabLayout.setupWithViewPager(viewPager);
		for (int i = 0; i < tabTitles.length; i++) {
			tabLayout.getTabAt(i).setText(tabTitles[i]);
		}
	}

	private void setupListeners() {
		titleBar.setOnClickLisener(this);
	}

	@Override
	protected void loadSelfMessage() {
		SelfMessageReq messageReq = new SelfMessageReq();
		messageReq.umNo = LoginUtils.getLoginTicket(this);
		// The subscription is added to compositeSubscription, which loadZmxyInfo also uses.
		compositeSubscription.add(ApiService.getInstance().queryProfile(new OutMessage<>(messageReq)).compose(new LoadingTransformer(this, Constants.FINISH).build()).subscribe(new ProgressSubscriber<SelfMessageModel.ModelBean>(this, false) {
			@Override
			public void _onNext(SelfMessageModel.ModelBean o) {
				setSelfMessage(o);
			}

			public void setSelfMessage(SelfMessageModel.ModelBean selfMessage) {
				AuthenticationActivity.this.selfMessage = selfMessage;
				// The second request starts only after the profile arrives, so SUCCESS is reached
				// only when both loads succeed.
				loadZmxyInfo();
			}

			@Override
			public void _onError(String message) {
				// A profile failure ends the chain here: loadZmxyInfo is never called.
				AuthenticationActivity.this.getStateView().setCurState(MyStateView.ResultState.ERROR);
				Toast.makeText(AuthenticationActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}));
	}

	@Override
	public void onTitleClick(int position) {
		finish();
	}

	private void loadZmxyInfo() {
		// Unlike the profile request, this one is built with an empty OutMessage and carries no
		// ticket.
		compositeSubscription.add(ApiService.getInstance().getZmxyInfo(new OutMessage<>()).compose(new LoadingTransformer(this, Constants.FINISH).build()).subscribe(new ProgressSubscriber<ZmxyResp.ModelBean>(this, false) {
			@Override
			public void _onNext(ZmxyResp.ModelBean o) {
				setZmxyResp(o);
			}

			public void setZmxyResp(ZmxyResp.ModelBean o) {
				AuthenticationActivity.this.zmxyResp = o;
				// SUCCESS is set only here, after both beans are stored, so anything reacting to
				// this state can read both.
				AuthenticationActivity.this.getStateView().setCurState(MyStateView.ResultState.SUCCESS);
			}

			@Override
			public void _onError(String message) {
				AuthenticationActivity.this.getStateView().setCurState(MyStateView.ResultState.ERROR);
				ToastUtils.makeToast(AuthenticationActivity.this, message);
			}
		}));
	}
}

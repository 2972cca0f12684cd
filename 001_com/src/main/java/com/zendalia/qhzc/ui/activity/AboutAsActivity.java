/*
 * Shows the about screen: it fills the title bar and the current-version label, then asks the
 * server for the latest app info and reveals the new-version badge when the reply's latest flag is
 * the string "false". Its four rows use the activity itself as click listener, and handleClick
 * routes them by view id: two open HtmlActivity with a URL extra, one opens the app-market listing
 * for this package, and one opens VersionActivity. The version callback writes to newVersionBadge,
 * so it relies on initViews having found that view before the reply arrives.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.VersionModel;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.VersionReq;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.utils.AppUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;
import qhzc.zendalia.com.util.Constants;

public class AboutAsActivity extends BaseActivity {

	private static final String TAG = "AboutAsActivity";

	private TitleView titleBar;
	private RelativeLayout guideItem;
	private RelativeLayout gradeItem;
	private RelativeLayout aboutUsItem;
	private RelativeLayout versionItem;
	TextView versionNameText;
	ImageView newVersionBadge;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about_us;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		checkVersion();
	}

	/**
	 * 版本检查
	 */
	private void checkVersion() {
		//获取请求消息
		VersionReq request = new VersionReq();
		// Sends the installed version name as versionNo; the same value is shown in
		// versionNameText.
		request.versionNo = AppUtils.getVersionName(this);
		//调用接口
		subs.add(ApiService.getInstance().findLatestAppInfo(new OutMessage<>(request))
				.compose(new LoadingTransformer(this, Constants.FINISH).transformer())
				.subscribe(new ProgressSubscriber(this, true) {
					// The subscriber hands back an untyped object, which is cast to
					// VersionModel.ModelBean, so any other reply type would throw
					// ClassCastException here.
					@Override
					public void _onNext(Object model) {
						checkLatest((VersionModel.ModelBean) model);
					}

					// On failure only a toast appears; the badge keeps the visibility it was given
					// in the layout.
					@Override
					public void _onError(String PEHTTPException) {
						//获取版本号失败
						ToastUtils.makeToast(AboutAsActivity.this,"获取版本号失败");
					}

					public void checkLatest(VersionModel.ModelBean model) {
						// The flag is compared as text: only the exact string "false" shows the
						// badge, and any other value leaves its visibility untouched.
						if (model.getLatest().equals("false")) {
							AboutAsActivity.this.newVersionBadge.setVisibility(View.VISIBLE);

						}
					}
				}));
	}

	@Override
	protected void bindListeners() {
		// Registers the activity for all four rows; their ids match the cases handled in
		// handleClick.
		guideItem.setOnClickListener(this);
		gradeItem.setOnClickListener(this);
		aboutUsItem.setOnClickListener(this);
		versionItem.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		titleBar = (TitleView) findViewById(R.id.title_bar);
		guideItem = (RelativeLayout) findViewById(R.id.car_used_guide);
		gradeItem = (RelativeLayout) findViewById(R.id.make_grade);
		aboutUsItem = (RelativeLayout) findViewById(R.id.about_us);
		versionItem = (RelativeLayout) findViewById(R.id.version_item);
		versionNameText = (TextView) findViewById(R.id.tv_current_version_name);
		newVersionBadge = (ImageView) findViewById(R.id.iv_new);
		// Shows the same version name that checkVersion sends to the server.
		versionNameText.setText("当前版本  " + AppUtils.getVersionName(this));
		initTitleBar();
	}

	private void initTitleBar() {
		titleBar.setTitle("关于我们");
		titleBar.setTitleRightGone();
	}

	@Override
	protected void handleClick(View v) {
		switch (v.getId()) {
		case R.id.car_used_guide:
			openHtml(Constans.carGuideListUrl);
			break;
		case R.id.make_grade:
			openMarket();
			break;
		case R.id.about_us:
			openHtml(Constans.aboutUsUrl);
			break;
		case R.id.version_item:
			openActivity(VersionActivity.class,false);
			break;
		default:
			break;
		}
	}

	private void openMarket() {
		Uri uri = Uri.parse("market://details?id=" + AppUtils.getPackageNames(this));
		Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
		goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// resolveActivity returns null when no installed app handles market: URIs; checking first
		// avoids the ActivityNotFoundException startActivity would throw and shows a toast
		// instead.
		if (goMarket.resolveActivity(getPackageManager()) != null) {
			startActivity(goMarket);
		} else {
			ToastUtils.makeToast(context, "没有安装应用市场，打分失败！");
		}
	}

	private void openHtml(String path) {
		Intent gradeIntent = new Intent(this, HtmlActivity.class);
		// The page address travels in the KEY_HTML_URL extra, the same key
		// AccumulatePointsActivity uses for its points-rule page.
		gradeIntent.putExtra(Constans.KEY_HTML_URL, path);
		startActivity(gradeIntent);
	}

}

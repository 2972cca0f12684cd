/*
 * Modal screen that asks the user to accept updated legal provisions passed as a serialized list
 * under CONTENT_DATA_EXTRA. onCreate fills a name-to-URL map and an id list from that list, joins
 * the names with "、" and builds a message in which each name is a clickable span opening the
 * provision's PDF view. The agree button sends all ids through acceptProvision only while the
 * checkbox is ticked, and a successful response finishes the screen. The back key is kept from the
 * default Activity handling, and onDestroy cancels any request still running.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.gallelia.fszl.url.WebUrls;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.umeng.Statistics;

import qhzc.zendalia.com.model.AcceptProvisionReq;
import qhzc.zendalia.com.model.AcceptProvisionResp;
import qhzc.zendalia.com.model.CheckProvisionAcceptResp;

import app.util.SubscriptionUtils;

import rx.Subscription;

public class ProvisionTransparentDialogActivity extends Activity {
	Context context;
	public static final String CONTENT_DATA_EXTRA = "contentData";

	/**
	 * Keys are trimmed provision names, matching the trimmed lookup in the click spans; when two
	 * provisions share a name, the later URL wins.
	 */
	private Map<String,String> provisionUrls = new HashMap<>();
	/**
	 * Holds every id in list order, duplicates included, and is sent as a whole on accept.
	 */
	private List<String> provisionIds = new ArrayList<>();
	/**
	 * The current accept request; acceptProvision cancels it before starting another, and
	 * onDestroy stops it.
	 */
	Subscription subscription;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_provision_transparent_dialog);

		TextView textView = findViewById(R.id.txt_msg);
		CheckBox cb_rule = findViewById(R.id.cb_provision);

		// Window styling is wrapped in an empty catch, so a failure leaves the default window and
		// setup continues. From Lollipop the bars are drawn behind in translucent_background;
		// KitKat only gets translucent flags, and older versions get nothing.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				//清除透明状态栏和透明导航栏
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				window.getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(
						getResources().getColor(R.color.translucent_background));
				window.setNavigationBarColor(getResources().getColor(R.color.translucent_background));
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}
		} catch (Exception e) {

		}

		List<CheckProvisionAcceptResp.ProvisionListBean> provisionListBeans = (List<CheckProvisionAcceptResp.ProvisionListBean>) getIntent().getSerializableExtra(CONTENT_DATA_EXTRA);
		// A null or empty list finishes at once, before any listener or text is set.
		if (provisionListBeans == null || provisionListBeans.size() == 0) {
			finish();
			return;
		}

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < provisionListBeans.size(); i++) {
			CheckProvisionAcceptResp.ProvisionListBean bean = provisionListBeans.get(i);
			provisionUrls.put(bean.getProvisionName().trim(),bean.getProvisionUrl());
			provisionIds.add(bean.getProvisionId());
			// Every name gets a trailing "、", so for names A and B the builder holds "A、B、"; the
			// untrimmed name is used here.
			sb.append(provisionListBeans.get(i).getProvisionName() + "、");
		}

		findViewById(R.id.btn_neg).setOnClickListener((view) -> {
			onAgreeClick(cb_rule ,view);
		});
		findViewById(R.id.rental_contract).setOnClickListener((view) -> {
			onContractClick(view);
		});

		// Cuts at the last "、" to drop the trailing separator, so "A、B、" becomes "A、B"; the list
		// is non-empty here, so at least one separator exists.
		String legalProvision = sb.substring(0, sb.lastIndexOf("、")).toString();

		// Without LinkMovementMethod the ClickableSpans set below would not react to taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		try {
			textView.setText(buildClickableText(legalProvision), TextView.BufferType.SPANNABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	private void onAgreeClick(CheckBox cb_rule,View view){
		if (cb_rule.isChecked()) {
			// The ids are sent only while the box is ticked; otherwise a toast asks the user to
			// tick it and nothing is sent.
			acceptProvision(provisionIds);
		} else {
			ToastUtils.toast(this, "请勾选我已阅读并同意畅行法律条款及用车规则");
		}
	}

	private void onContractClick(View view){
		WebviewActivity.start(this, WebUrls.legalProvisionsUrl);
	}


	private void acceptProvision(List<String> provisionIdList) {
		// Cancelling first means repeated taps leave only the newest request live.
		SubscriptionUtils.unsubscribe(subscription);
		AcceptProvisionReq acceptProvisionReq = new AcceptProvisionReq();
		acceptProvisionReq.setProvisionIdList(provisionIdList);
		subscription = Network.getBNApi().acceptProvision(new OutMessage<>(acceptProvisionReq)).compose(new ResponseTransformer(context, 112)
				.transformer()).subscribe(new ProgressSubscriber<AcceptProvisionResp>(context, true) {
			@Override
			public void _onNext(AcceptProvisionResp acceptProvisionResp) {
				acceptSuccess(acceptProvisionResp);
				
			}

			// Success only closes the screen; the response content is not read.
			public void acceptSuccess(AcceptProvisionResp acceptProvisionResp) {
				finish();
			}

			@Override
			public void _onError(String resultCode, String errMsg) {
				// On error the server message is shown and the screen stays open, so the user can
				// tap agree again.
				ToastUtils.toast(context, errMsg);
			}


		});

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returns false without calling super, so the back key does not reach the default
			// Activity handling that would close the screen.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the request here keeps its callbacks from running after the screen is gone.
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}

	/**
	 * 添加一段“可点击”的文本
	 */
	private SpannableStringBuilder buildClickableText(String privinsionName) {
		// The message is the intro text, then the joined names, then the closing text; each name
		// split back out of the joined string gets its own span.
		Log.d("ProvisionTransparent", "addClickablePart: " + privinsionName);
		SpannableStringBuilder spanText = new SpannableStringBuilder();
		spanText.append("感谢您使用畅行租车，我们更新了");
		spanText.append(privinsionName);
		spanText.append("。点击下方链接，可以阅读畅行法律条款及用车规则。请点击阅读并勾选同意后，可进入畅行租车应用。");
		String[] urlArr = privinsionName.split("、");
		if (urlArr.length > 0) {
			for (int i = 0; i < urlArr.length; i++) {
				String name = urlArr[i];
				// The span covers the first place the name occurs in the whole message; the name
				// was appended above, so it is always found and start is never -1.
				int start = spanText.toString().indexOf(name);
				int end = start + name.length();
				spanText.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						// The URL is looked up by the trimmed name, as it was stored; a missing or
						// empty URL makes the tap do nothing.
						if (!TextUtils.isEmpty(provisionUrls.get(name.trim()))) {
							try{
								Statistics.INSTANCE.userCenterEvent(context,"lawRules_alert_rules_click");
								// The click event is logged, then a web view opens the PDF view
								// URL built from the provision URL and name; any exception is
								// printed and swallowed.
								WebviewActivity.start(context, WebUrls.getPdfViewUrl(provisionUrls.get(name.trim()), name));
							}catch(Exception e){
								e.printStackTrace();
							}
							
						}
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						// The link colour is color_base, with no underline.
						ds.setColor(ContextCompat.getColor(context, R.color.color_base));
						ds.setUnderlineText(false);
					}
				}, start, end, 0);
			}

		}

		return spanText;
	}

}

/*
 * Displays the page at the Intent extra Constans.WEB_URL in a WebView, using one of two setups
 * chosen by the boolean extra "js_activity". In JS mode the title is fixed, this activity is
 * exposed to page scripts as "NATIVE" (goRentCar, startFunction), and JsWebChromeClient confirms
 * script alert, confirm and prompt dialogs without showing them. In plain mode a WebViewClient
 * keeps every link inside the same view and cancels loads on SSL errors, while the shared
 * webChromeClient copies each page title into the title bar and saves the previous one in
 * pageTitle. The back button walks the web history, restoring pageTitle, before it closes the
 * activity. Both modes drive the same progress bar.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.gallelia.fszl.contract.bean.ServiceType;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.view.TitleView;

public class HtmlActivity extends BaseActivity implements View.OnClickListener {

	private TitleView titleView;
	private ImageView backButton;
	private String pageTitle;
	private WebView webView;
	private String url;
	private boolean isJsActivity;
	private ProgressBar progressBar;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_html;
	}

	@Override
	protected void initViews() {

		progressBar = findViewById(R.id.pb_progress);
		// url and isJsActivity must be read here, because initData uses them to choose and load
		// the page.
		Intent it = getIntent();
		url = it.getStringExtra(Constans.WEB_URL);
		isJsActivity = it.getBooleanExtra("js_activity", false);

		findViews();

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		if (isJsActivity) {
			titleView.setTitle("活动详情");
			initWebViewWithJs();
		} else {
			initPlainWebView();
		}
	}

	/**
	 * 查找view
	 */
	@Override
	protected void findViews() {
		titleView = findViewById(R.id.title_html);
		backButton = findViewById(R.id.head_back);
	}

	/**
	 * 设置监听器
	 */
	@Override
	protected void bindListeners() {
		// The back button is the only listener; all other interaction happens inside the page.
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onViewClicked(View v) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_back:
				// In JS mode pageTitle is never set, so going back leaves the title unchanged.
				if (webView.canGoBack()) {
					if (!TextUtils.isEmpty(pageTitle)) {
						titleView.setTitle(pageTitle);
					}
					webView.goBack();
				} else {
					finish();
				}
				break;
		}
	}

	/**
	 * 带有JS交互之类的activity使用
	 */
	private void initWebViewWithJs() {
		webView = findViewById(R.id.webview);


		// 一定要有这一句，否则JS运行不了
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		// 网页可以通过 NATIVE 调用原生函数
		webView.addJavascriptInterface(this, "NATIVE");
		webView.setWebChromeClient(new JsWebChromeClient());
	}

	/**
	 * Used only by the plain setup, where the title bar follows the page's own title.
	 */
	WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView webView, String s) {
			super.onReceivedTitle(webView, s);
			// 保存原标题并设置网页标题
			pageTitle = titleView.getTitle();
			titleView.setTitle(s);
			titleView.setTitleRightGone();
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// 100 means the load is complete, so the bar is hidden; any lower value keeps it
			// visible, and the value is applied in both cases.
			if (newProgress == 100) {
				// 加载完毕，进度条消失
				progressBar.setVisibility(View.GONE);
			} else {
				// 更新进度
				progressBar.setVisibility(View.VISIBLE);
			}
			progressBar.setProgress(newProgress);
		}
	};

	/**
	 * Called from page script on a WebView background thread, so the UI work is posted to the main
	 * thread. It opens the home screen in short-rent mode and then closes this page.
	 */
	@JavascriptInterface
	public void goRentCar() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				HomeActivity.startWithServiceType(HtmlActivity.this.mActivity, ServiceType.RENT_SHORT);
				finish();
			}
		});
	}

	/**
	 * Shows the script-supplied text in a native dialog, posted to the UI thread for the same
	 * reason as goRentCar.
	 */
	@JavascriptInterface
	public void startFunction(final String msg) {
		this.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(HtmlActivity.this).setMessage(msg).show();
			}
		});
	}


	@Override
	public void showToast(String msg) {
		Toast.makeText(HtmlActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Each script dialog returns true after confirm(), so nothing is shown to the user and the
	 * page continues as if the user had pressed OK.
	 */
	class JsWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			result.confirm();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (newProgress == 100) {
				// 加载完毕，进度条消失
				progressBar.setVisibility(View.GONE);
			} else {
				// 更新进度
				progressBar.setVisibility(View.VISIBLE);
			}
			progressBar.setProgress(newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

		}

	}

	private void initPlainWebView() {
		webView = findViewById(R.id.webview);

		WebSettings webSettings = webView.getSettings();
		// UTF-8 is used for pages that do not declare their own charset.
		webSettings.setDefaultTextEncodingName("utf-8");
		// 使得支持js的代码
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView, and returning true marks the
				// navigation as already handled.
				webView.loadUrl(url);
				return true;

			}


			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书无效时不继续加载
				handler.cancel();
			}

		});
		webView.loadUrl(url);
		webView.setWebChromeClient(webChromeClient);
	}


}

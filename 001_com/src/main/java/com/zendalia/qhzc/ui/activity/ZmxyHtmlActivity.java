/*
 * Shows a web page whose address arrives as an intent extra and intercepts every link the page
 * follows. A link to one host toasts the decoded "message" query value and closes the screen. A
 * link to a second host shows a loading dialog and, half a second later, closes with RESULT_OK.
 * Any other link has its cookies synced and is loaded in the same view. initData loads into the
 * WebView that initView configures, so initView must run first.
 */
package com.zendalia.qhzc.ui.activity;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.view.TitleView;

import java.net.URLDecoder;

public class ZmxyHtmlActivity extends BaseActivity {

    WebView webView;
    ProgressBar progressBar;
    TitleView titleView;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_zmxy;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing or empty extra loads nothing and leaves the page blank.
        String url = getIntent().getStringExtra(Constans.webUrl);
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.wv_zmxy);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress_zmxy);
        titleView = (TitleView) findViewById(R.id.title_zmxy);
        initTitle();
        initWebView();
    }

    private void initWebView() {
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the host is compared, ignoring case, so path, query and scheme never change
                // which branch runs.
                if (hasHost(url, "www.baidu.com")) {
                    // the redirect carries the authorization result in its "message" query parameter
                    try {
                        // Everything after the first "?" is taken as the query; with no "?",
                        // indexOf gives -1, the start becomes 0 and the whole URL is split
                        // instead.
                        String realUrl = url.substring(url.indexOf("?") + 1);
                        String[] keyValuePairs = realUrl.split("&");
                        for (String keyValue : keyValuePairs) {
                            // A pair without "=" makes this substring(0, -1) throw, which lands in
                            // the catch below and shows the fixed error toast.
                            String key = keyValue.substring(0, keyValue.indexOf("="));
                            if (TextUtils.equals(key, "message")) {
                                String paramsUrl = keyValue.substring(keyValue.indexOf("=") + 1, keyValue.length());
                                // Decoding turns %XX escapes and "+" into text, e.g. "a%20b+c"
                                // becomes "a b c".
                                String mess = URLDecoder.decode(paramsUrl, "UTF-8");
                                if (!TextUtils.isEmpty(mess)) {
                                    Toast.makeText(ZmxyHtmlActivity.this.context, mess, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    } catch (Exception e) {
                        Toast.makeText(ZmxyHtmlActivity.this.context, "授权异常", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    // Runs after success, after a missing parameter and after an exception alike,
                    // with no result set, so the caller receives RESULT_CANCELED.
                    finish();
                } else if(hasHost(url, "www.rental-app.example")){
                    finishAuthorization();
                } else {
                    StringUtils.synCookies(ZmxyHtmlActivity.this, url);
                    webView.loadUrl(url);
                }
                // Returning true stops the WebView's own navigation; only the branch that calls
                // loadUrl moves the page on.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any certificate error, so such a page is never
                // shown.
                handler.cancel();
            }
        });
        webView.setWebChromeClient(chromeClient);
    }
    /**
     * Created together with the activity, so it already exists when initWebView installs it.
     */
    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar is hidden only at 100 and reappears as soon as a new load reports less.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
        }

    };

    public void loadUrl(String url){
        StringUtils.synCookies(this, url);
        webView.loadUrl(url);
    }

    private static boolean hasHost(String url, String host) {
        // getHost returns null for URLs without an authority, such as "about:blank", and these
        // never match.
        String urlHost = Uri.parse(url).getHost();
        return urlHost != null && urlHost.equalsIgnoreCase(host);
    }

    private void finishAuthorization(){
        // The dialog covers a 500 ms pause on a background thread; dismissal, result and finish
        // are posted back with runOnUiThread because views and activity state must be touched on
        // the UI thread.
        ShowDialogUtil.showDialog(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShowDialogUtil.dismiss();
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void initTitle() {
        titleView.setTitle("芝麻信用授权");
        titleView.setTitleRightGone();
    }

    @Override
    public void onClick(View v) {

    }
}

/*
 * Shows a web page in a WebView, loading the address given in the "url" intent extra. The title
 * bar shows each title the page reports. onCreate must find the views before configuring and
 * loading, and the back key steps through the page history before closing the screen.
 */
package cn.com.gallelia.fszl.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.gallelia.fszl.R;

import qhzc.zendalia.com.widget.TitleBar;

public class WebViewActivity extends BaseActivity {
    private TitleBar titleBar;
    private WebView webView;
    private String url;
    private String pageTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fs_activity_webview);
        initViews();
        readIntentExtras();
        configureWebSettings();
        setWebClients();
        loadPage();
    }
    private void initViews(){
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        webView = (WebView) findViewById(R.id.wv);
    }
    private void readIntentExtras(){
        url = getIntent().getStringExtra("url");
        pageTitle = getIntent().getStringExtra("title");
    }
    private void configureWebSettings(){
        WebSettings webSettings = webView.getSettings();

        webSettings.setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes each load fetch from the network rather than from cache. JavaScript
        // is enabled, and pages are laid out in a single column and zoomed out to fit the screen.
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
    }
    private void setWebClients(){
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each title the page reports replaces the title bar text.
                titleBar.setTitle(title);
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
    }

    private void loadPage(){
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history, and the activity closes only when there is no
        // earlier page.
        if(webView!=null&&webView.canGoBack()){
            webView.goBack();
        }else {
            super.onBackPressed();
        }
    }
}

/*
 * Hosts a WebviewFragment in fl_webview_root, configured from intent extras. The static start
 * helpers each build an intent with a different set of those extras. A new fragment is added only
 * when none is already attached, and its reference is kept so that back presses go to the fragment
 * first.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.ui.home.WebviewFragment;
import com.zendalia.qhzc.utils.StringUtils;

import java.util.HashMap;

import app.util.StatusBarUtils;

public class WebviewActivity extends AppCompatActivity {

    public static final String POST_PARAMS_EXTRA = "POST_PARAMS";

    public static final String COUPON_URL = "qhldy://user.rentcar/wallet/coupon";

    public static String HIDE_BAR_EXTRA = "hide_bar";

    public static String NEED_CLEAR_COOKIES_EXTRA = "need_clear_cookies";

    public static String HEADER_MAP_EXTRA = "header_map";

    private WebviewFragment webviewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        StatusBarUtils.setStatusBarColor(this, 0xFFFFFFFF);
        StatusBarUtils.setStatusBarDarkMode(this, false);
        loadWebviewFragment();
    }


    private void loadWebviewFragment() {
        String url = getIntent().getStringExtra(Constans.X);
        // The Constans.Y flag defaults to true when the caller did not set it.
        boolean connParams = getIntent().getBooleanExtra(Constans.Y, true);
        // With no URL no fragment is added, so the activity shows an empty layout and
        // webviewFragment stays null.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        // After recreation the restored fragment is found and reused, so it is not added twice.
        // The extras below are read only when a new fragment is created.
        WebviewFragment fragment = (WebviewFragment) fragmentManager.findFragmentById(R.id.fl_webview_root);
        if (fragment == null) {
            boolean hideBar = getIntent().getBooleanExtra(HIDE_BAR_EXTRA, false);
            //优惠券
            if (url.startsWith("qhldy://") && COUPON_URL.equals(url)){
                url = "https://m.rental.example/app/couponsList/couponsList.html?r=" + System.currentTimeMillis();
            }
            HashMap<String, String> postParams = null;
            // A missing or mistyped extra leaves the map null; a failed cast is only printed.
            try {
                postParams = (HashMap<String, String>) getIntent().getSerializableExtra(POST_PARAMS_EXTRA);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HashMap<String, String> headersMaps = null;
            try {
                headersMaps = (HashMap<String, String>) getIntent().getSerializableExtra(HEADER_MAP_EXTRA);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cookies are synced for the URL unless the caller sets the flag to false.
            boolean needClearCookies = getIntent().getBooleanExtra(NEED_CLEAR_COOKIES_EXTRA, true);
            if(needClearCookies){
                StringUtils.synCookies(this,url);
            }
            // The "intent_type_xcf" flag chooses which fragment factory is used. startXcf is the
            // only helper here that sets it.
            boolean xcfs =  getIntent().getBooleanExtra("intent_type_xcf" , false);
            if(!xcfs) {
                // The fragment takes a show-bar flag, so the hide-bar extra is inverted here.
                fragment = WebviewFragment.newInstance(url, !hideBar, connParams, postParams, headersMaps);
            }else{
                fragment = WebviewFragment.newInstanceWithXcf(url , !hideBar, connParams ,true, postParams , headersMaps);
            }
            trans.add(R.id.fl_webview_root, fragment);
        }

        // The transaction is committed even after state is saved. It is empty when a restored
        // fragment was reused.
        trans.commitAllowingStateLoss();
        webviewFragment = fragment;
    }

    /**
     * 跳转
     * @param context
     * @param url
     */
    public static void start(Context context , String url){
        Intent it = new Intent(context , WebviewActivity.class);
        it.putExtra(Constans.X , url);
        context.startActivity(it);
    }

    /**
     * 跳转并标记 intent_type_xcf
     * @param context
     * @param url
     */
    public static void startXcf(Context context , String url , boolean connParams){
        // Sets the xcf flag together with the URL and the Constans.Y value.
        Intent it = new Intent(context , WebviewActivity.class);
        it.putExtra(Constans.X , url);
        it.putExtra(Constans.Y , connParams);
        it.putExtra("intent_type_xcf" , true);
        context.startActivity(it);
    }

    /**
     * 带headers
     * @param context
     * @param url
     * @param headerMap
     * @param isAddCarParams
     */
    public static void startWithHeaders(Context context , String url , HashMap<String , String> headerMap , boolean isAddCarParams){
        // The header map goes in as a Serializable extra and is read back as a HashMap when the
        // fragment is created.
        Intent it = new Intent(context , WebviewActivity.class);
        it.putExtra(Constans.X , url);
        it.putExtra(Constans.Y , isAddCarParams);
        it.putExtra(HEADER_MAP_EXTRA , headerMap);
        context.startActivity(it);
    }

    /**
     * 跳转
     * @param context
     * @param url
     */
    public static void startWithHideBar(Context context, String url, boolean addCarParams) {
        // Puts only the URL and the Constans.Y value. HIDE_BAR_EXTRA is not set here, so its
        // default of false applies.
        Intent it = new Intent(context, WebviewActivity.class);
        it.putExtra(Constans.X, url);
        it.putExtra(Constans.Y, addCarParams);
        context.startActivity(it);
    }

    /**
     * 带清除cookie功能 跳转
     * @param context
     * @param url
     */
    public static void startClearingCookies(Context context, String url, boolean needClearCookies) {
        // Always sets the hide-bar extra to true; the caller's flag decides only whether cookies
        // are synced.
        Intent it = new Intent(context, WebviewActivity.class);
        it.putExtra(Constans.X, url);
        it.putExtra(HIDE_BAR_EXTRA, true);
        it.putExtra(NEED_CLEAR_COOKIES_EXTRA, needClearCookies);
        context.startActivity(it);
    }

    /**
     * 跳转
     * @param context
     * @param url
     * @param requestCode
     */
    public static void startForResult(Activity context, String url, int requestCode){
        Intent it = new Intent(context , WebviewActivity.class);
        it.putExtra(Constans.X , url);
        context.startActivityForResult(it, requestCode);
    }

    /**
     * 可post跳转
     * @param context
     * @param url
     */
    public static void startForResultWithPost(Activity context , String url, HashMap<String, String> params, int requestCode){
        Intent it = new Intent(context , WebviewActivity.class);
        it.putExtra(Constans.X , url);
        // A null map is left out, so onCreate reads null and the fragment gets no post parameters.
        if (params != null){
            it.putExtra(POST_PARAMS_EXTRA, params);
        }
        context.startActivityForResult(it, requestCode);
    }

    /**
     * 打开网页
     */
    public static void startWebView(Context context, String url) {
        start(context, url);
    }

    /**
     * POST 打开网页（收银台）
     */
    public static void startWebViewWithPost(Activity context, String url, HashMap<String, String> params, int requestCode) {
        startForResultWithPost(context, url, params, requestCode);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press first, and the activity handles it only when the
        // fragment returns false or was never created.
        if (webviewFragment != null && webviewFragment.handleBackPressed()) {
            return;
        }

        super.onBackPressed();
    }
}

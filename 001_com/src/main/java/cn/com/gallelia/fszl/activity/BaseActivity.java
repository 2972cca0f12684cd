/*
 * A base screen for the app's activities. In onCreate it points mActivity and mContext at itself
 * and reports create, resume and pause to the statistics helper. Unless a subclass makes
 * isNeedChangeStatusBar return false, it also sets a white status bar. Network work is tracked two
 * ways: Rx subscriptions go into subs, and HTTP requests are tagged with the activity. onDestroy
 * unsubscribes the first, cancels the second by this activity, then calls the input-method leak
 * helper.
 */
package cn.com.gallelia.fszl.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.umeng.Statistics;

import app.util.LoadingDialog;
import app.util.StatusBarUtils;

import cn.com.gallelia.fszl.net.api.ApiRequest;

import com.android.volley.Request;

import cn.com.gallelia.fszl.util.AppUtils2;

import java.util.ArrayList;

import rx.Subscription;

public class BaseActivity extends AppCompatActivity {

    /**
     * Both fields point to this instance once onCreate has run, and are null before it.
     */
    protected Activity mActivity;
    protected Context mContext;
    /** 网络请求实体 */
    protected ArrayList<Subscription> subs;

    /**
     * Building the list in the constructor means subs is never null, even before onCreate.
     */
    public BaseActivity() {
        subs = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = this;
        this.mContext = this;

        // 友盟统计
        Statistics.INSTANCE.onActivityCreate(this);

        // 状态栏颜色
        if (isNeedChangeStatusBar()) {
            StatusBarUtils.setStatusBarColor(this, Color.WHITE);
            StatusBarUtils.setStatusBarDarkMode(this, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 友盟统计
        Statistics.INSTANCE.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 友盟统计
        Statistics.INSTANCE.onActivityPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 取消网络请求
        removeAllNetRequest();
        // Requests sent through addRequest with cancelWithScreen true were tagged with this
        // activity, which is the key handed to this cancel.
        ApiRequest.cancelAll(this);

        // 修复输入法泄露
        AppUtils2.fixInputMethodLeak(this);

    }


    /**
     * Drops finished subscriptions first so the list does not fill with dead entries, then keeps
     * the new one only if it is non-null and still active. Duplicates are not checked.
     */
    public void addNetRequest(Subscription request) {
        removeUnsubscribeNetRequest();
        if (request != null && !request.isUnsubscribed()) {
            subs.add(request);
        }
    }

    /** Sends a call of the module's HTTP layer; it is cancelled when the screen closes. */
    public void addRequest(Request<?> request) {
        addRequest(request, true);
    }

    /** Sends a call of the module's HTTP layer; cancelWithScreen false lets it finish after the screen closes. */
    public void addRequest(Request<?> request, boolean cancelWithScreen) {
        if (cancelWithScreen) {
            // The tag ties the request to this activity so ApiRequest.cancelAll in onDestroy can
            // find it.
            request.setTag(this);
        }
        ApiRequest.queue(this).add(request);
    }

    public void showLoading() {
        LoadingDialog.showLoading(this);
    }

    public void hideLoading() {
        LoadingDialog.dismissLoading();
    }

    /** Opens the app's sign-in. */
    public void toLogin() {
        startActivity(new android.content.Intent(this, com.zendalia.qhzc.ui.usercenter.login.LoginPreActivity.class));
    }

    /**
     * Walks from the end so removals do not shift indices still to be visited; removal is by
     * object, which drops the first equal entry.
     */
    private void removeUnsubscribeNetRequest() {
        for (int i = subs.size() - 1; i >= 0; i--) {
            Subscription request = subs.get(i);
            if (request != null && request.isUnsubscribed()) {
                subs.remove(request);
            }
        }
    }

    /**
     * Empties the list from the end, unsubscribing each entry still active; if an exception is
     * thrown it is printed and the entries not yet reached stay in the list.
     */
    public void removeAllNetRequest() {
        try {
            for (int i = subs.size() - 1; i >= 0; i--) {
                Subscription request = subs.remove(i);
                if (request != null && !request.isUnsubscribed()) {
                    request.unsubscribe();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 是否需要沉浸式状态栏(确保有状态栏)
     *
     * @return boolean
     */
    public boolean isNeedChangeStatusBar() {
        return true;
    }
}

/*
 * Stand-in for ShareSDK's WeChat support (cn.sharesdk.wechat.utils, not served): the activity
 * that WeChat opens; the subclass hears of the messages that WeChat brings (none come here).
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    /** It has no screen of its own: once the subclass's onCreate has handed WeChat's message on, it closes. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage message) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage message) {
    }
}

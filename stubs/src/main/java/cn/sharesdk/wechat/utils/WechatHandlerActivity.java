/*
 * Stand-in for ShareSDK's WeChat support (cn.sharesdk.wechat.utils, not served): the activity
 * that WeChat opens; the subclass hears of the messages that WeChat brings (none come here).
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

    public void onGetMessageFromWXReq(WXMediaMessage message) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage message) {
    }
}

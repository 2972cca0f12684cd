/*
 * Stand-in for ShareSDK's WeChat support (cn.sharesdk.wechat.utils, not served): app data sent
 * back from WeChat.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {

    public String extInfo;
}

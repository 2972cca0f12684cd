/*
 * Stand-in for ShareSDK's WeChat support (cn.sharesdk.wechat.utils, not served): a message from
 * WeChat and the object it carries.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public Object mediaObject;
}

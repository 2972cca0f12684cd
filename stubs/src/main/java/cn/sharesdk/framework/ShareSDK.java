/*
 * Stand-in for ShareSDK (cn.sharesdk, not served): the platforms by name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    /** The platform of that name, or null for a name that no platform has. */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name)) {
            return new Platform(name, "com.tencent.mm");
        } else if (QQ.NAME.equals(name) || QZone.NAME.equals(name)) {
            return new Platform(name, "com.tencent.mobileqq");
        } else if (ShortMessage.NAME.equals(name)) {
            return new Platform(name, null);
        }
        return null;
    }
}

/*
 * Ties each menu entry to the share library's platform name string. ShareManager passes that name
 * on when a menu cell is tapped.
 */
package qhzc.zendalia.com.share;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareConstant {
    public enum ShowShareMenu {
        WX(Wechat.NAME),
        WX_ZONE(WechatMoments.NAME),
        QQ(cn.sharesdk.tencent.qq.QQ.NAME),
        QQ_ZONE(QZone.NAME),
        SMS(ShortMessage.NAME);

        /**
         * Set once per constant from the platform class's NAME.
         */
        String platform;

        ShowShareMenu(String platform) {
            this.platform = platform;
        }

        public String getPlatform() {
            return platform;
        }
    }
}

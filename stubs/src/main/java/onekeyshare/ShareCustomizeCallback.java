/*
 * Stand-in for ShareSDK's OnekeyShare (onekeyshare, not served): adjusts a share's params for
 * the chosen platform just before it is sent.
 */
package onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}

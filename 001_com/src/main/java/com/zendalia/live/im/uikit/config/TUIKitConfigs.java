/*
 * Stand-in for the IM chat UI kit's settings (Tencent TUIKit, not served): what ConfigHelper
 * builds for TUIKit.init.
 */
package com.zendalia.live.im.uikit.config;

public class TUIKitConfigs {
}

package com.zendalia.live.chat.helper;

import com.zendalia.live.im.uikit.config.TUIKitConfigs;

/**
 * Builds the chat kit's settings for TUIKit.init.
 */
public class ConfigHelper {

    public TUIKitConfigs getConfigs() {
        return new TUIKitConfigs();
    }
}

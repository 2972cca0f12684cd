package com.zendalia.qhzc.network.session;

import com.zendalia.qhzc.network.Network;

/**
 * The key that passwords are sent with: the session's AES key.
 */
public class EncryptionKeyProvider {

    public static String getKey() {
        return Network.getAesKey();
    }
}

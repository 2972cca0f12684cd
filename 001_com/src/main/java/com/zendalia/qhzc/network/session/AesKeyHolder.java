/*
 * Mutable holder for an AES key string, carried as a message argument.
 */
package com.zendalia.qhzc.network.session;

public class AesKeyHolder {
    public String value;

    public AesKeyHolder(String value) {
        this.value = value;
    }
}

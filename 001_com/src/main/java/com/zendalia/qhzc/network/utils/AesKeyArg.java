package com.zendalia.qhzc.network.utils;

/**
 * Carries the AES key proposed by updateSession on the message's arg, to decrypt its answer.
 */
public class AesKeyArg {
    public String aesKey;

    public AesKeyArg(String aesKey) {
        this.aesKey = aesKey;
    }
}

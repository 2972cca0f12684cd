/*
 * An ApiException subtype that carries only a message string, handed unchanged to the superclass.
 */
package com.zendalia.qhzc.network.exception;

public class AesKeyException extends ApiException {
    public AesKeyException(String message) {
        super(message);
    }
}

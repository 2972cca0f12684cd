package com.zendalia.qhzc.network.exception;

import java.io.IOException;

/**
 * An answer of the server that is not a success: its response code and message.
 */
public class ApiException extends IOException {

    private String responseCode;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String responseCode, String message) {
        super(message);
        this.responseCode = responseCode;
    }

    public String getResponseCode() {
        return responseCode;
    }
}

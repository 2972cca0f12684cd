package com.baidu.ocr.sdk.exception;

/** Stand-in for the Baidu OCR SDK's error: a code and a message. */
public class OCRError extends Exception {
    private int errorCode;

    public OCRError(String message) {
        super(message);
    }

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public OCRError(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

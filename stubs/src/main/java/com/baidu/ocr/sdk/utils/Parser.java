package com.baidu.ocr.sdk.utils;

import com.baidu.ocr.sdk.exception.OCRError;

/** Stand-in for the Baidu OCR SDK's response parser. */
public interface Parser<T> {
    T parse(String json) throws OCRError;
}

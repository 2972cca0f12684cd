package com.baidu.ocr.sdk.model;

/** Stand-in for the Baidu OCR SDK's plain response (raw JSON). */
public class OcrResponseResult extends ResponseResult {
}

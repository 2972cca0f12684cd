package com.baidu.ocr.sdk.model;

/** Stand-in for the Baidu OCR SDK's bank card request. */
public class BankCardParams extends OcrRequestParams {
}

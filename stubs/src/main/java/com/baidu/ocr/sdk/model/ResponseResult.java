package com.baidu.ocr.sdk.model;

/** Stand-in for the Baidu OCR SDK's response: the raw JSON answer. */
public class ResponseResult {
    private String jsonRes;

    public String getJsonRes() {
        return jsonRes;
    }

    public void setJsonRes(String jsonRes) {
        this.jsonRes = jsonRes;
    }
}

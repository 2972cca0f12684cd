package com.webank.mbank.ocr.net;

import java.io.Serializable;

/** Stand-in for WbCloudOcrSDK's ID card result: both sides of the last scans (see WbCloudOcrSDK). */
public class EXIDCardResult implements Serializable {
    public String ocrId;
    public String name;
    public String sex;
    public String nation;
    public String birth;
    public String address;
    public String cardNum;
    public String office;
    public String validDate;
    public String frontMultiWarning;
    public String frontFullImageSrc;
    public String backFullImageSrc;

    @Override
    public String toString() {
        return "EXIDCardResult{name=" + name + ", cardNum=" + cardNum + ", office=" + office + ", validDate=" + validDate + "}";
    }
}

package com.webank.mbank.ocr.net;

import java.io.Serializable;

/** Stand-in for WbCloudOcrSDK's driving licence result (see WbCloudOcrSDK). */
public class ResultOfDriverLicense implements Serializable {
    public String ocrId;
    public String licenseNo;
    public String name;
    public String sex;
    public String nationality;
    public String address;
    public String birth;
    public String fetchDate;
    public String driveClass;
    public String validDateFrom;
    public String validDateTo;
    public String imageSrc;
}

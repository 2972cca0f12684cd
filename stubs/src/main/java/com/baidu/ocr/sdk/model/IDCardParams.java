package com.baidu.ocr.sdk.model;

/** Stand-in for the Baidu OCR SDK's ID card request: the picture and the side, "front" or "back". */
public class IDCardParams extends OcrRequestParams {
    private String idCardSide;
    private boolean detectDirection;
    private int imageQuality;

    public void setIdCardSide(String idCardSide) {
        this.idCardSide = idCardSide;
    }

    public String getIdCardSide() {
        return idCardSide;
    }

    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }

    public void setImageQuality(int imageQuality) {
        this.imageQuality = imageQuality;
    }
}

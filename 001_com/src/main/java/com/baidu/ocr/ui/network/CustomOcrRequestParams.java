package com.baidu.ocr.ui.network;

import com.baidu.ocr.sdk.model.OcrRequestParams;

/** Request of the OCR service's custom templates: the picture and the template to read it with. */
public class CustomOcrRequestParams extends OcrRequestParams {
    private String templateSign;

    public void setTemplateSign(String templateSign) {
        this.templateSign = templateSign;
    }
}

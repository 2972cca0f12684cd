package com.baidu.ocr.sdk.model;

/** Stand-in for the Baidu OCR SDK's general text request; the options do not change the stand-in's answer. */
public class GeneralParams extends OcrRequestParams {
    private boolean detectDirection;
    private boolean vertexesLocation;
    private String recognizeGranularity;

    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }

    public void setVertexesLocation(boolean vertexesLocation) {
        this.vertexesLocation = vertexesLocation;
    }

    public void setRecognizeGranularity(String recognizeGranularity) {
        this.recognizeGranularity = recognizeGranularity;
    }
}

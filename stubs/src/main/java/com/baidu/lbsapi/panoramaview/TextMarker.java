package com.baidu.lbsapi.panoramaview;

/** Stand-in for the Baidu panorama SDK's TextMarker: a label in the panorama. */
public class TextMarker extends Marker {
    private String text;
    private int bgColor;
    private int fontColor;
    private int fontSize;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setBgColor(int color) {
        bgColor = color;
    }

    public void setFontColor(int color) {
        fontColor = color;
    }

    public void setFontSize(int size) {
        fontSize = size;
    }
}

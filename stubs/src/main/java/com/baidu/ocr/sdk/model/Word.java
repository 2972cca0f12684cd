package com.baidu.ocr.sdk.model;

/** Stand-in for the Baidu OCR SDK's recognised text of one field. */
public class Word {
    private String words;

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    @Override
    public String toString() {
        return words;
    }
}

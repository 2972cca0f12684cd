/*
 * Serializable store record holding a title, numble and two coordinate strings.
 */
package com.zendalia.qhzc.bean;

import java.io.Serializable;

public class CarStore implements Serializable {
    private String title;
    private String numble;
    /**
     * The coordinates are kept as text and have no setters. Any caller that needs numbers must
     * parse them, and a getter returns null if its value was never filled.
     */
    private String latitue;
    private String longtitue;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNumble() {
        return numble;
    }

    public void setNumble(String numble) {
        this.numble = numble;
    }

    public String getLatitue() {
        return latitue;
    }

    public String getLongtitue() {
        return longtitue;
    }
}

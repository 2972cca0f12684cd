/*
 * Event carrying an int type code plus an optional title and content. The type is given at
 * construction and can be replaced later. Title and content stay null until their setters run.
 */
package com.zendalia.qhzc.Event;

public class BusEvent {

    /**
     * 默认
     */
    public static final int TYPE_DEFAULT = 1;

    private String title;
    private String content;
    private int type;

    public BusEvent(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

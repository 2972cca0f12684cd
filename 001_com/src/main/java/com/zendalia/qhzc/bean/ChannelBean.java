/*
 * Read-only source, medium and channel strings. Each getter returns null until its field is
 * filled.
 */
package com.zendalia.qhzc.bean;

public class ChannelBean {
    private String source;
    private String medium;
    private String channel;

    public String getSource() {
        return source;
    }

    public String getMedium() {
        return medium;
    }

    public String getChannel() {
        return channel;
    }
}

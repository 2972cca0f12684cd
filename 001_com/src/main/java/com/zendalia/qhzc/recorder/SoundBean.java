package com.zendalia.qhzc.recorder;

/**
 * One recording file in the record folder: its path, its name and when it was last written.
 */
public class SoundBean {

    private final String path;
    private final String name;
    private final long lastModified;

    public SoundBean(String path, String name, long lastModified) {
        this.path = path;
        this.name = name;
        this.lastModified = lastModified;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}

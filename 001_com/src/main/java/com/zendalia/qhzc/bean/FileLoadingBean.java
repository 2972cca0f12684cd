/*
 * Immutable progress snapshot. The constructor takes total before progress, which is the reverse
 * of the field order.
 */
package com.zendalia.qhzc.bean;

public class FileLoadingBean {
    private long progress;
    private long total;

    public FileLoadingBean(long total, long progress) {
        this.total = total;
        this.progress = progress;
    }

    public long getProgress() {
        return progress;
    }

    public long getTotal() {
        return total;
    }
}

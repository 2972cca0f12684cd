/*
 * Holds download settings: a fixed target folder and request method, plus a connect timeout, retry
 * flag and progress-save interval that are set per instance.
 */
package qhzc.zendalia.com.download.entity;

import android.os.Environment;
import android.support.annotation.IntRange;

/**
 * Config
 */
public class Config {


    /**
     * Computed once when the class loads, from the external storage root at that moment.
     */
    public static final String DOWNLOAD_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/zendalia/download/";

    public static final String METHOD = "GET";

    /**
     * Stays 0 until setConnectTimeout is called; the IntRange annotations are lint hints and are
     * not checked at runtime.
     */
    private int connectTimeout;

    private boolean retry = true;

    /**
     * Also 0 until its setter is called.
     */
    private int saveProgressIntervalTime;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * 链接时间
     */
    public void setConnectTimeout(@IntRange(from = 1000) int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public boolean isRetry() {
        return retry;
    }

    /**
     * 遇到错误是否需要重试 默认true
     */
    public void retry(boolean retry) {
        this.retry = retry;
    }

    public int getSaveProgressInteravlTime() {
        return saveProgressIntervalTime;
    }

    /**
     * 保存进度的间隔时间
     */
    public void saveProgressIntervalTime(@IntRange(from = 1, to = 20000) int saveProgressIntervalTime) {
        this.saveProgressIntervalTime = saveProgressIntervalTime;
    }
}

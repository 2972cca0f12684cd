/*
 * Mutable record of one download, with a getter and setter for each field and no checks between
 * them.
 */
package qhzc.zendalia.com.download.entity;

/**
 * A download as the download table keeps it: url, target file, total and finished bytes, status
 * (1 started, 2 size known, 3 paused, 4 failed, 5 finished), version and time stamps.
 */
public class DownloadInfo {

    /**
     * An int key that stays 0 until setId is called.
     */
    private int id;
    private String url;
    private String filePath;
    /**
     * Total and finished byte counts are longs, so sizes past 2,147,483,647 bytes (about 2 GB)
     * fit. Neither setter keeps finishedSize at or below length.
     */
    private long length;
    private long finishedSize;
    /**
     * Any int is accepted, so codes outside the listed ones are stored as given.
     */
    private int status;
    private String version;
    /**
     * Both times are plain text and are not parsed or checked here.
     */
    private String createTime;
    private String updateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getFinishedSize() {
        return finishedSize;
    }

    public void setFinishedSize(long finishedSize) {
        this.finishedSize = finishedSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}

package cn.com.gallelia.fszl.bean;

/**
 * What one share sends: title, text, link and the ShareSDK platform name it goes to.
 */
public class ShareBean {
    private String title;
    private String content;
    private String url;
    private String platform;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}

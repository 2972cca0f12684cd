/*
 * Mutable wrapper around one content string; the constructor and setter store whatever is passed,
 * null included.
 */
package cn.com.gallelia.fszl.event;

public class ContentHolder {
    private String content;

    public ContentHolder(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

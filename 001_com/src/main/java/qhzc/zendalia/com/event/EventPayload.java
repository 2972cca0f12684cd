/*
 * Event object with a numeric code set at construction, plus an optional title and content that
 * stay null until set.
 */
package qhzc.zendalia.com.event;

public class EventPayload {
    /**
     * Code value callers can pass to the constructor for the default kind.
     */
    public static final int TYPE_DEFAULT = 1;

    private String title;

    private String content;

    private int code;

    public EventPayload(int code ) {
        this.code = code;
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

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}

/*
 * Mutable wrapper for one title string; the no-argument constructor leaves title null.
 */
package cn.com.gallelia.fszl.event;

public class TitleHolder {
    private String title;

    public TitleHolder() {
    }

    public TitleHolder(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

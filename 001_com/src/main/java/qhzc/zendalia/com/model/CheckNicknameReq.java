/*
 * Request holding the content string to be checked, stored exactly as the setter receives it.
 */
package qhzc.zendalia.com.model;

public class CheckNicknameReq {
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}

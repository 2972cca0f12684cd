/*
 * Answer with a user id, a nick name and an avatar string, each null when unfilled.
 */
package qhzc.zendalia.com.model;

public class LiveLoginResp {
    private String userId;
    private String nickName;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }
}

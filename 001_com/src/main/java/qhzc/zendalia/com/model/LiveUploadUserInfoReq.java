/*
 * Request carrying one nick name string, stored as given.
 */
package qhzc.zendalia.com.model;

public class LiveUploadUserInfoReq {
    private String nickName;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}

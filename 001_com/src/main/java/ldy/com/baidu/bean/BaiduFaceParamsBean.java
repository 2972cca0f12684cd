package ldy.com.baidu.bean;

/** Parameters of one Baidu face check against the police photo: the token and the person. */
public class BaiduFaceParamsBean {
    private String accessToken;
    private String realName;
    private String idCardNo;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }
}

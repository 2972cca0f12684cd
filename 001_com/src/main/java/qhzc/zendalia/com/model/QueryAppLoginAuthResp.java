/*
 * User profile returned by a login-authorization query: avatar URL, nickname, location, bind time,
 * sex and privilege. The class has getters but no setters, so the values come from
 * reflection-based parsing such as Gson.
 */
package qhzc.zendalia.com.model;

public class QueryAppLoginAuthResp {
    private String headImgUrl;
    private String nickName;

    private String country;
    private String province;
    private String city;
    private String bindTime;

    private String sex;
    //用户特权信息
    private String privilege;

    public String getBindTime() {
        return bindTime;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPrivilege() {
        return privilege;
    }

    public String getProvince() {
        return province;
    }

    public String getSex() {
        return sex;
    }
}

/*
 * Request bean carrying cityId, bizToken and a data string, each with a getter and setter. None of
 * the setters checks its input, so null or empty values pass through unchanged.
 */
package qhzc.zendalia.com.model;

public class FaceIDVerifyReq {

    /**
     * cityId : string
     * bizToken : string
     * data : string
     */

    private String cityId;
    private String bizToken;
    private String data;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getBizToken() {
        return bizToken;
    }

    public void setBizToken(String bizToken) {
        this.bizToken = bizToken;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

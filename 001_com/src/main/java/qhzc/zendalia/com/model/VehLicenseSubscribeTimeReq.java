package qhzc.zendalia.com.model;

/**
 * All fields are text, including the number codes in the field comments.
 */
public class VehLicenseSubscribeTimeReq {

    private String cityId;//  城市id  String 是
    /**
     * Send the code as digits, such as "0" or "1". Leave it null to use the default.
     */
    private String subscribeType;// 	预约领取类型（不传默认为领取时长) int  否	紧急程度。类型。0：一般1：紧急
    private String plateNo;// 	车牌号      string  是
    /**
     * Send a channel code as digits, such as "0", "1", "2", "3" or "5".
     */
    private String takeChannel;// 	领取渠道  int       是 渠道 1：外场 2：供能 3：运维公司 0：双证  5:广运

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getSubscribeType() {
        return subscribeType;
    }

    public void setSubscribeType(String subscribeType) {
        this.subscribeType = subscribeType;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getTakeChannel() {
        return takeChannel;
    }

    public void setTakeChannel(String takeChannel) {
        this.takeChannel = takeChannel;
    }
}

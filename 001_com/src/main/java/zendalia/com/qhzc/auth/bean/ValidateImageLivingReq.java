/*
 * Request body asking the server to check one liveness picture. The six fields have setters only,
 * so the caller fills it once and the values are read back only by something that reads fields
 * directly, such as a JSON converter; any field never set stays null.
 */
package zendalia.com.qhzc.auth.bean;

/**
 * Request that has the server check a liveness picture (validateImageLiving).
 */
public class ValidateImageLivingReq {
    private String imageLiving;
    private String scene;
    private String orderNo;
    private String supplier;
    private String callbackkey;
    private String cityId;

    public void setImageLiving(String imageLiving) {
        this.imageLiving = imageLiving;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setCallbackkey(String callbackkey) {
        this.callbackkey = callbackkey;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}

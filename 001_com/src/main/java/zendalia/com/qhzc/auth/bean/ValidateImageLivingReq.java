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

    public String getImageLiving() {
        return imageLiving;
    }

    public void setImageLiving(String imageLiving) {
        this.imageLiving = imageLiving;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getCallbackkey() {
        return callbackkey;
    }

    public void setCallbackkey(String callbackkey) {
        this.callbackkey = callbackkey;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}

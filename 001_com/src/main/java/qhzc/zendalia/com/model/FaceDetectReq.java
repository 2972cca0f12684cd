/*
 * Face detection request with public Gson-mapped fields and a nested set of scene code constants.
 */
package qhzc.zendalia.com.model;

import com.google.gson.annotations.SerializedName;

public class FaceDetectReq {
    @SerializedName("errorCode")
    public String errorCode;
    @SerializedName("errorMsg")
    public String errorMsg;
    @SerializedName("faceDetectImageUrl")
    public String faceDetectImageUrl;
    @SerializedName("status")
    public String status;
    /**
     * Preset to "1002", so every new request carries it unless a caller overwrites the public
     * field.
     */
    @SerializedName("systemId")
    public String systemId = "1002";
    @SerializedName("scene")
    public String scene;
    @SerializedName("cityId")
    public String cityId;
    @SerializedName("isRelationOrder")
    public String isRelationOrder;//是否关联订单：0：否；1：是
    @SerializedName("supplier")
    public String supplier;

    /**
     * Interface fields are implicitly public static final, so these string codes act as constants
     * for the scene field.
     */
    public interface SceneStutas {
        String auth_scene = "0";//授权
        String order_scene = "1";//下单
        String takeCar_scene = "2";//取车
        String controll_car_scene = "3";//车辆控制
    }
}

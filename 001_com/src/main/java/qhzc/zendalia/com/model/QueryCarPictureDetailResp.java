/*
 * Remarks and photo lists recorded at pickup and at return for one order, exposed through getters
 * only.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class QueryCarPictureDetailResp {
    private String pickCarRemark;//提车备注
    private String returnCarRemark;//还车备注
    /**
     * Null when the key is missing; each entry is a plain string.
     */
    private List<String> pickCarPictures;//提车照片
    private List<String> returnCarPictures;//还车照片

    public String getPickCarRemark() {
        return pickCarRemark;
    }

    public String getReturnCarRemark() {
        return returnCarRemark;
    }

    public List<String> getPickCarPictures() {
        return pickCarPictures;
    }

    public List<String> getReturnCarPictures() {
        return returnCarPictures;
    }
}

/*
 * Request holding only a city id, which can be written through its setter but not read back.
 */
package qhzc.zendalia.com.model;

public class FaceSupplierByCityIdReq {

    private String cityId;

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}

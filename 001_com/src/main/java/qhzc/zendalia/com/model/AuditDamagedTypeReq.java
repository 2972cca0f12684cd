/*
 * Request carrying the place number whose damage types are queried.
 */
package qhzc.zendalia.com.model;

public class AuditDamagedTypeReq {

    private String placeNo;

    public String getPlaceNo() {
        return placeNo;
    }

    public void setPlaceNo(String placeNo) {
        this.placeNo = placeNo;
    }
}

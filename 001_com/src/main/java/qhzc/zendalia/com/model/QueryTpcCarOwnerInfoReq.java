/*
 * Carries one car owner number string, which can be set but has no getter.
 */
package qhzc.zendalia.com.model;

public class QueryTpcCarOwnerInfoReq {
//    Y	车主编号
    private String carOwnerNo;

    public void setCarOwnerNo(String carOwnerNo) {
        this.carOwnerNo = carOwnerNo;
    }
}

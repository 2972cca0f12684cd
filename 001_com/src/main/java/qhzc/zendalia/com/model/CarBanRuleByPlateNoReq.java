/*
 * Request that carries one plate number, settable but with no getter.
 */
package qhzc.zendalia.com.model;

public class CarBanRuleByPlateNoReq {

    private String carPlateNo;

    public void setCarPlateNo(String carPlateNo) {
        this.carPlateNo = carPlateNo;
    }
}

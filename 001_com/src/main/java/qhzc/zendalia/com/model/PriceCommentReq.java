/*
 * Request filter naming a return city and a pick-up city by number; both fields have setters only,
 * and either may be left null.
 */
package qhzc.zendalia.com.model;

/**
 * 异地费用说明
 */
public class PriceCommentReq {


    /**
     * carInCityNo	异地还车价格（传了异地还车城市，则只取此城市的描述信息）
     * carOutCityNo	异地取车价格（传了异地取车城市，则只取此城市的描述信息）
     */
    private String carInCityNo;
    /**
     * Set independently of carInCityNo, so a request can carry one, both or neither.
     */
    private String carOutCityNo;

    public void setCarInCityNo(String carInCityNo) {
        this.carInCityNo = carInCityNo;
    }

    public void setCarOutCityNo(String carOutCityNo) {
        this.carOutCityNo = carOutCityNo;
    }
}

/*
 * Request filter with one pick-up city number, settable but never read back by this class.
 */
package qhzc.zendalia.com.model;

/**
 * 异地费用说明
 */
public class PriceCommentListReq {
    /**
     * carOutCityNo	异地取车价格（传了异地取车城市，则只取此城市的描述信息）
     */
    private String carOutCityNo;

    public void setCarOutCityNo(String carOutCityNo) {
        this.carOutCityNo = carOutCityNo;
    }
}

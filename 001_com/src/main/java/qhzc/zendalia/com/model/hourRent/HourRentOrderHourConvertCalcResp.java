package qhzc.zendalia.com.model.hourRent;

/**
 * Description:<br>
 * 续、缩小时租 返回参数
 */
public class HourRentOrderHourConvertCalcResp {

    public String convertCarReturnTime; // 本次续缩后，新的还车时间
    /**
     * Primitive double, so a missing amount reads as 0.0.
     */
    public double convertNeedPayAmount; // 本次需支付或用户可获得的费用金额


}

package qhzc.zendalia.com.model.hourRent;

/**
 * Description:<br>
 * 小时租订单当前费用返回参数
 */
public class HourRentCurrentCostResp {

    public String nowAmount; //当前费用
    public String nowTime; //当前费用时间
    public String carOutTime; //出车时间
    /**
     * Hour counts are int; absent values become 0, not null.
     */
    public int rentHour; //租期小时
    public int minRentHour; //最小小时
    public int maxRentHour;//最大小时

}

/*
 * Response with four public strings; prices and the hour threshold arrive as text and need parsing
 * by callers.
 */
package qhzc.zendalia.com.model.hourRent;

public class HourRentTipResp {

    /**
     * dayRentPrice : 149
     * turnDayRentHour : 24
     * hourRentPrice : 20
     * content : 低于2小时可租时间；低于最大可租时间；司机未及预约时间30分钟取消预约；客户未及预约时间30分钟取消预约；晚还加收30/天;
     */

    public String dayRentPrice;
    public String turnDayRentHour;
    public String hourRentPrice;
    public String content;


}

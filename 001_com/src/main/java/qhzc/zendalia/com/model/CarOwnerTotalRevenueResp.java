/*
 * Two-field string model: an in-rent count and a total revenue, with getters and setters.
 */
package qhzc.zendalia.com.model;

public class CarOwnerTotalRevenueResp {
    private String count;// 在租数量
    private String totalRevenue;//总收益

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTotalRevenue() {
        return totalRevenue;
    }

    public void setTotalRevenue(String totalRevenue) {
        this.totalRevenue = totalRevenue;
    }
}

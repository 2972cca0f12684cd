/*
 * Describes one package option as received, with text fields, a day count and an optional discount
 * price. getAvgPrice chooses between the discount price and the plain average price.
 * getMopActivityMatchId joins two ids into a single match key.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

import java.io.Serializable;

public class ShortPackageListBean implements Serializable {

    private String discountPercent;
    private String rentProduct;
    private String avgPrice;
    private String rentProductID;
    private String customPackageId;
    /**
     * Primitive int, so it is 0 when never set.
     */
    private int rentDay;
    private String reduceDesc;
    private String totalReduce;
    private String productDesc;
    private String avgPriceDisPrice;
    private String coDisdountDesc;

    public String getDiscountPercent() {
        return discountPercent;
    }

    public String getRentProduct() {
        return rentProduct;
    }

    /**
     * Returns avgPriceDisPrice only when the flag is true and that price is non-empty; otherwise
     * it returns avgPrice, which may itself be null.
     */
    public String getAvgPrice(boolean isShowDesPrice) {
        if (isShowDesPrice && !TextUtils.isEmpty(avgPriceDisPrice)){
            return  avgPriceDisPrice ;
        }else {
            return  avgPrice;
        }
    }

    public String getAvgPriceDisPrice() {
        return avgPriceDisPrice;
    }

    public String getCustomPackageId() {
        return customPackageId;
    }

    public String getRentProductID() {
        return rentProductID;
    }

    public int getRentDay() {
        return rentDay;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getReduceDesc() {
        return reduceDesc;
    }

    public void setReduceDesc(String reduceDesc) {
        this.reduceDesc = reduceDesc;
    }

    // 由 rentProductID 与 customPackageId 拼接而成，空值按空串处理
    public String getMopActivityMatchId() {
        // No separator is added: "P1" with "C9" gives "P1C9", "P1" with null gives "P1", and two
        // empty values give "".
        return (TextUtils.isEmpty(rentProductID) ? "" : rentProductID) +
                (TextUtils.isEmpty(customPackageId) ? "" : customPackageId);
    }


    public String getCoDisdountDesc() {
        return coDisdountDesc;
    }

    public void setCoDisdountDesc(String coDisdountDesc) {
        this.coDisdountDesc = coDisdountDesc;
    }

    private String startDateTime;  //开始时间
    private String endDateTime;///结束时间

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

}

/*
 * Read-only settlement detail for one order: settleNo, feeTotal, plateNo, settleType, several time
 * strings and a list of ListBean fee rows, plus an int settleStatus.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class QueryErSettleDetailResp {
    private String orderNo;
    private String settleNo;
    private String feeTotal;
    /**
     * carOwnerType is a string here, while QueryAllErOrderDetailResp holds a field of the same
     * name as an int, so values can't be compared without converting.
     */
    private String carOwnerType;
    private int settleStatus;
    private String plateNo;
    private String settleTime;
    private String settleType;
    private String dateCreated;
    private String finishTime;
    private List<ListBean> settleItemList;

    public String getOrderNo() {
        return orderNo;
    }

    public String getSettleNo() {
        return settleNo;
    }

    public String getFeeTotal() {
        return feeTotal;
    }

    public String getCarOwnerType() {
        return carOwnerType;
    }

    public int getSettleStatus() {
        return settleStatus;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getSettleTime() {
        return settleTime;
    }

    public String getSettleType() {
        return settleType;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public List<ListBean> getSettleItemList() {
        return settleItemList;
    }

    /**
     * Fee row of feeName, price, quantity and feeSubtotal, all strings; nothing here computes
     * feeSubtotal or checks it against price times quantity.
     */
    public static class ListBean {
        private String feeName;
        private String price;
        private String quantity;
        private String feeSubtotal;

        public String getFeeName() {
            return feeName;
        }

        public String getPrice() {
            return price;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getFeeSubtotal() {
            return feeSubtotal;
        }
    }
}

/*
 * Read-only list of PriceCommentBean rows, each exposing one totalCost double that defaults to
 * 0.0.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class PriceCommentResp {
    private List<PriceCommentBean> priceElsewhereCostList;

    public List<PriceCommentBean> getPriceElsewhereCostList() {
        return priceElsewhereCostList;
    }

    public static class PriceCommentBean {
        private double totalCost;

        public double getTotalCost() {
            return totalCost;
        }
    }
}

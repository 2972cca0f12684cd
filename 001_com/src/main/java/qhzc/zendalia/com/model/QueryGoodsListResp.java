/*
 * Read-only list of goods rows, each with thumbnailUrl, name, discountPoints, points, price, id
 * and goodsId strings.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class QueryGoodsListResp {
    private List<QueryGoodsListBean> queryGoodsList;

    public List<QueryGoodsListBean> getQueryGoodsList() {
        return queryGoodsList;
    }

    public static class QueryGoodsListBean {
        private String thumbnailUrl;
        private String name;
        /**
         * Points and price are strings, so numeric comparisons need parsing first.
         */
        private String discountPoints;
        private String points;
        private String price;
        /**
         * id and goodsId are two separate fields; this class does not tie one to the other.
         */
        private String id;
        private String goodsId;

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public String getName() {
            return name;
        }

        public String getDiscountPoints() {
            return discountPoints;
        }

        public String getPoints() {
            return points;
        }

        public String getPrice() {
            return price;
        }

        public String getId() {
            return id;
        }

        public String getGoodsId() {
            return goodsId;
        }
    }
}

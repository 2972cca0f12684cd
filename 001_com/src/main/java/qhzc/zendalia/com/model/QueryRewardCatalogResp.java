/*
 * Holds a list of catalog items, each with a group name, title, value and sequence number; the
 * class keeps them in the order given and neither sorts them by seqNo nor groups them by
 * groupName.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class QueryRewardCatalogResp {
    /**
     * May be null until set; the class never creates the list.
     */
    private List<CatalogItemVO> catalogResultsList;

    public List<CatalogItemVO> getCatalogResultsList() {
        return catalogResultsList;
    }

    public void setCatalogResultsList(List<CatalogItemVO> catalogResultsList) {
        this.catalogResultsList = catalogResultsList;
    }

    public static class CatalogItemVO {
        private String groupName;
        private String itemTitle;
        private String itemValue;
        /**
         * Primitive int, so an item with no sequence number reads 0 and cannot be told from a real
         * 0.
         */
        private int seqNo;

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public String getItemValue() {
            return itemValue;
        }

        public void setItemValue(String itemValue) {
            this.itemValue = itemValue;
        }

        public int getSeqNo() {
            return seqNo;
        }

        public void setSeqNo(int seqNo) {
            this.seqNo = seqNo;
        }
    }

}

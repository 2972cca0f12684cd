/*
 * Response listing provisions, each with an id, name and URL as strings. The outer class and its
 * nested bean both implement Serializable, so the whole list can be passed between components.
 */
package qhzc.zendalia.com.model;

import java.io.Serializable;
import java.util.List;

public class CheckProvisionAcceptResp implements Serializable {
    /**
     * 获取隐私条款列表
     */
    private List<ProvisionListBean> provisionList;

    /**
     * Returns the stored list itself, which may be null, and the setter stores the list given
     * without copying it.
     */
    public List<ProvisionListBean> getProvisionList() {
        return provisionList;
    }

    public void setProvisionList(List<ProvisionListBean> provisionList) {
        this.provisionList = provisionList;
    }

    /**
     * 隐私条款
     */
    public static class ProvisionListBean implements Serializable {
        /**
         * All three provision values are strings; nothing here checks that the URL is well formed.
         */
        private String provisionId;    //条款id
        private String provisionName;    //条款名称
        private String provisionUrl;    //条款地址

        public String getProvisionId() {
            return provisionId;
        }

        public void setProvisionId(String provisionId) {
            this.provisionId = provisionId;
        }

        public String getProvisionName() {
            return provisionName;
        }

        public void setProvisionName(String provisionName) {
            this.provisionName = provisionName;
        }

        public String getProvisionUrl() {
            return provisionUrl;
        }

        public void setProvisionUrl(String provisionUrl) {
            this.provisionUrl = provisionUrl;
        }
    }
}

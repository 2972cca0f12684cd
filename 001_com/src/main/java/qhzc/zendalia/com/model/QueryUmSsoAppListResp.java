/*
 * Read-only list of app entries, each with an app name, an authorization time text, a list of
 * field strings and an id.
 */
package qhzc.zendalia.com.model;

import java.io.Serializable;
import java.util.List;

public class QueryUmSsoAppListResp {
    private List<QueryUmSsoAppListRespListBean> list;

    public List<QueryUmSsoAppListRespListBean> getList() {
        return list;
    }

    /**
     * Entries implement Serializable, so one can be passed where java.io.Serializable is required;
     * the outer list class does not.
     */
    public static class QueryUmSsoAppListRespListBean implements Serializable {
        private String appName;
        private String authTimeText;
        private List<String> fieldList;
        private String id;

        public String getAppName() {
            return appName;
        }

        public String getAuthTimeText() {
            return authTimeText;
        }

        public List<String> getFieldList() {
            return fieldList;
        }

        public String getId() {
            return id;
        }
    }
}

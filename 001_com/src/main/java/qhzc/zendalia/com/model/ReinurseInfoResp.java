/*
 * Read-only list of ListBean entries, each a desc/value pair of strings; nothing in either class
 * assigns the fields.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class ReinurseInfoResp {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String desc;
        private String value;

        public String getDesc() {
            return desc;
        }

        public String getValue() {
            return value;
        }
    }
}

/*
 * Answer with a list of ads. Each item exposes its picture as a public field and its link through
 * a getter.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class LiveGetAdListResp {
    private List<LiveAdItem> list;

    public List<LiveAdItem> getList() {
        return list;
    }

    public static class LiveAdItem {
        public String adPic;
        private String adLink;

        public String getAdLink() {
            return adLink;
        }
    }
}

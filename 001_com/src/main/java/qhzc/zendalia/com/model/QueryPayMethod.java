/*
 * Holds two lists of payment paths, pathPathList and foldingPathList, both of the same
 * PathPathListBean type, and renders both through toString. Each bean keeps a path's number, mode,
 * signing mode, title and tips, plus a public selection flag.
 */
package qhzc.zendalia.com.model;

import java.util.List;

/**
 * 支付路径查询
 */
public class QueryPayMethod {

    /**
     * Either list may be null until set; toString then prints null in its place.
     */
    private List<PathPathListBean> pathPathList;
    private List<PathPathListBean> foldingPathList;

    @Override
    public String toString() {
        return "QueryPayMethod{" +
                "pathPathList=" + pathPathList +
                ", foldingPathList=" + foldingPathList +
                '}';
    }

    public List<PathPathListBean> getPathPathList() {
        return pathPathList;
    }

    public void setPathPathList(List<PathPathListBean> pathPathList) {
        this.pathPathList = pathPathList;
    }

    public List<PathPathListBean> getFoldingPathList() {
        return foldingPathList;
    }

    public void setFoldingPathList(List<PathPathListBean> foldingPathList) {
        this.foldingPathList = foldingPathList;
    }

    /**
     * The pathTitle field is read and written through getPayPathName and setPayPathName, so
     * searching by the field name will not find these accessors.
     */
    public static class PathPathListBean {
        private String payPathNo;
        private String payMode;
        private String signMode;
        private String pathTitle;
        private String payTips;
        /**
         * Public and mutable, starting false; nothing in this class sets it, and toString leaves
         * it out, as it does payTips.
         */
        public boolean isslect = false;

        public String getPayTips() {
            return payTips;
        }

        public void setPayTips(String payTips) {
            this.payTips = payTips;
        }

        @Override
        public String toString() {
            return "PathPathListBean{" +
                    "payPathNo='" + payPathNo + '\'' +
                    ", payMode='" + payMode + '\'' +
                    ", signMode='" + signMode + '\'' +
                    ", pathTitle='" + pathTitle + '\'' +
                    '}';
        }

        public String getPayPathName() {
            return pathTitle;
        }

        public String getPayPathNo() {
            return payPathNo;
        }

        public void setPayPathNo(String payPathNo) {
            this.payPathNo = payPathNo;
        }

        public void setPayPathName(String pathTitle) {
            this.pathTitle = pathTitle;
        }

        public String getPayMode() {
            return payMode;
        }

        public void setPayMode(String payMode) {
            this.payMode = payMode;
        }

        public String getSignMode() {
            return signMode;
        }

        public void setSignMode(String signMode) {
            this.signMode = signMode;
        }
    }
}

/*
 * Damage types as a tree: the top list holds AuditDamagedTypeBean nodes, and each node can hold
 * its own typeVOList of child nodes.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class AuditDamagedTypeResp {
    private List<AuditDamagedTypeBean> typeVOList;

    /**
     * Named list() instead of a getter for typeVOList; it returns the stored list, which may be
     * null.
     */
    public List<AuditDamagedTypeBean> list() {
        return typeVOList;
    }

    public void setTypeVOList(List<AuditDamagedTypeBean> typeVOList) {
        this.typeVOList = typeVOList;
    }

    /**
     * One node with a name, number and text; the tree ends where a node's typeVOList is null or
     * empty.
     */
    public static class AuditDamagedTypeBean {

        private String typeName;
        private String typeNo;
        private List<AuditDamagedTypeBean> typeVOList;
        private String text;

        public List<AuditDamagedTypeBean> list() {
            return typeVOList;
        }

        public void setTypeVOList(List<AuditDamagedTypeBean> typeVOList) {
            this.typeVOList = typeVOList;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeNo() {
            return typeNo;
        }

        public void setTypeNo(String typeNo) {
            this.typeNo = typeNo;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}

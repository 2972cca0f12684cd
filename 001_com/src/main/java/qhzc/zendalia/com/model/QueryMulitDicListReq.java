/*
 * Request that asks for several dictionary types in one call through a single field.
 */
package qhzc.zendalia.com.model;

public class QueryMulitDicListReq {

    /**
     * dicTypeList is one String, not a collection, so any separation of the types is encoded in
     * that text by the caller.
     */
    private String dicTypeList;

    public String getDicTypeList() {
        return dicTypeList;
    }

    public void setDicTypeList(String dicTypeList) {
        this.dicTypeList = dicTypeList;
    }
}

/*
 * Request body that names the dictionary to fetch by a single dictId string.
 */
package qhzc.zendalia.com.model;

/**
 * Description：获取枚举字典项请求
 */

public class QueryDataDictReq {
    private String dictId;

    public String getDictId() {
        return dictId;
    }

    public void setDictId(String dictId) {
        this.dictId = dictId;
    }
}

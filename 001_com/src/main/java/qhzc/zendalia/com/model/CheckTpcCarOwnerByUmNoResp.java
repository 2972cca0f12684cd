/*
 * Response with one flag string and its getter, compared by callers.
 */
package qhzc.zendalia.com.model;

public class CheckTpcCarOwnerByUmNoResp {

    private String tpcCarOwnerFlag; //查询结果标识  YES-该用户手机为TPC未过期车主  空-非TPC未过期车主

    public String getTpcCarOwnerFlag() {
        return tpcCarOwnerFlag;
    }

}

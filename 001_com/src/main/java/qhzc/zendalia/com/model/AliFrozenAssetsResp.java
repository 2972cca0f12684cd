/*
 * Response with two public string fields, orderStr and authRequestNo, set directly.
 */
package qhzc.zendalia.com.model;

public class AliFrozenAssetsResp {
    public String orderStr;
    public String authRequestNo;
}

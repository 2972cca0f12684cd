/*
 * Response with two public string fields, isTurn and supplier, read directly.
 */
package qhzc.zendalia.com.model;

/**
 * 根据城市id获取人脸识别渠道
 */
public class FaceSupplierByCityIdResp {
    public String isTurn;
    public String supplier;//1多特2视瑞德
}

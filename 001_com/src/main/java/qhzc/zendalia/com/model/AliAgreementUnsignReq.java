package qhzc.zendalia.com.model;

/**
 * @des 解约申请请求
 */
public class AliAgreementUnsignReq {

}

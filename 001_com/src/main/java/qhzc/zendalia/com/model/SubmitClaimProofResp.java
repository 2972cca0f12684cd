package qhzc.zendalia.com.model;

/**
 * 提交理赔凭证
 */
public class SubmitClaimProofResp {

}

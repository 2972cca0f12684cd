/*
 * Returns proofClaimId, a name CarClaimProofDTO also uses and can set through setProofClaimId.
 */
package qhzc.zendalia.com.model;

/**
 * 新增/修改图片
 */
public class CreateClaimProofResp {
    private String proofClaimId;

    public String getProofClaimId() {
        return proofClaimId;
    }

    public void setProofClaimId(String proofClaimId) {
        this.proofClaimId = proofClaimId;
    }
}

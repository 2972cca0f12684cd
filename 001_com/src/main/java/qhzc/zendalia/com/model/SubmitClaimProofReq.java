/*
 * Serializable request carrying the details of a claim proof: account name, bank, branch, card
 * number, province, city, the claim id and a readkey value. Every field is a plain String with
 * both a getter and a setter, except readkey, which has only a setter.
 */
package qhzc.zendalia.com.model;

import java.io.Serializable;

/**
 * 提交理赔凭证
 */
public class SubmitClaimProofReq implements Serializable {
	private String proofAccountName;
	private String proofBankName;
	private String proofBranch;
	private String proofCardNo;
	private String proofCity;
	private String proofClaimId;
	private String proofProvince;
	/**
	 * The only field without a getter, so it can be set here but not read back through this class.
	 */
	private String readkey;

	public void setProofBranch(String proofBranch) {
		this.proofBranch = proofBranch;
	}

	public void setReadkey(String readkey) {
		this.readkey = readkey;
	}

	public void setProofAccountName(String proofAccountName) {
		this.proofAccountName = proofAccountName;
	}

	public void setProofBankName(String proofBankName) {
		this.proofBankName = proofBankName;
	}

	public String getProofAccountName() {
		return proofAccountName;
	}

	public String getProofBankName() {
		return proofBankName;
	}

	public String getProofCardNo() {
		return proofCardNo;
	}

	public String getProofCity() {
		return proofCity;
	}

	public String getProofClaimId() {
		return proofClaimId;
	}

	public String getProofProvince() {
		return proofProvince;
	}

    public String getProofBranch() {
        return proofBranch;
    }

    public void setProofCardNo(String proofCardNo) {
		this.proofCardNo = proofCardNo;
	}

	public void setProofCity(String proofCity) {
		this.proofCity = proofCity;
	}

	public void setProofClaimId(String proofClaimId) {
		this.proofClaimId = proofClaimId;
	}

	public void setProofProvince(String proofProvince) {
		this.proofProvince = proofProvince;
	}
}

/*
 * Write-only request describing a bank card: the holder name, the bank with its province, city and
 * branch, and the card number, each set by its own setter.
 */
package qhzc.zendalia.com.model;

public class BankCardReq {
    private String custName;
    private String cardBankName;
    private String cardBankCity;
    private String cardBankProvince;
    /**
     * Kept as text, so leading zeros survive, and no format or length check is made.
     */
    private String cardNo;
    private String cardBankBranch;

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setCardBankName(String cardBankName) {
        this.cardBankName = cardBankName;
    }

    public void setCardBankCity(String cardBankCity) {
        this.cardBankCity = cardBankCity;
    }

    public void setCardBankProvince(String cardBankProvince) {
        this.cardBankProvince = cardBankProvince;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardBankBranch(String cardBankBranch) {
        this.cardBankBranch = cardBankBranch;
    }
}

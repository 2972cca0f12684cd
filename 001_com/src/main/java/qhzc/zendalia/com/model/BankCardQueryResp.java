/*
 * Read-only bank card record of an id, card number, holder name and bank name. Implementing
 * Serializable lets it go through Java object serialization.
 */
package qhzc.zendalia.com.model;

import java.io.Serializable;

public class BankCardQueryResp implements Serializable {
    private String id;
    private String cardNo;
    private String custName;
    private String cardBankName;

    public String getId() {
        return id;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCustName() {
        return custName;
    }

    public String getCardBankName() {
        return cardBankName;
    }
}

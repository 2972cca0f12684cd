/*
 * Serializable holder for one debt entry: an amount plus two identifying numbers, each with a
 * getter and a setter.
 */
package qhzc.zendalia.com.model;

import java.io.Serializable;

/**
 * 欠款列表实体
 */
public class DebtAmountBean implements Serializable {

    /**
     * Defaults to 0.0 when never set.
     */
    private double debtAmount;
    private String debtNo;
    private String bizNo;


    public double getDebtAmount() {
        return debtAmount;
    }

    public void setDebtAmount(double debtAmount) {
        this.debtAmount = debtAmount;
    }

    public String getDebtNo() {
        return debtNo;
    }

    public void setDebtNo(String debtNo) {
        this.debtNo = debtNo;
    }

    public String getBizNo() {
        return bizNo;
    }

    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }
}

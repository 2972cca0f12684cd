/*
 * Serializable holder of one promotion's amount, code, freeDay, name and rentDay strings plus a
 * RentFeeBean from the model package. Its getters and setters pass values through unchanged.
 */
package com.zendalia.qhzc.bean;

import java.io.Serializable;

import qhzc.zendalia.com.model.RentFeeBean;

public class PromotionBean implements Serializable{
    private String amount;
    private String code;
    private String freeDay;
    private String name;
    private String rentDay;

    /**
     * Java serialization of a PromotionBean also writes this object, so it succeeds only if the
     * RentFeeBean set here is null or itself serializable.
     */
    private RentFeeBean simulaFeeList;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFreeDay() {
        return freeDay;
    }

    public void setFreeDay(String freeDay) {
        this.freeDay = freeDay;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRentDay() {
        return rentDay;
    }

    public void setRentDay(String rentDay) {
        this.rentDay = rentDay;
    }

    public RentFeeBean getSimulaFeeList() {
        return simulaFeeList;
    }

    public void setSimulaFeeList(RentFeeBean simulaFeeList) {
        this.simulaFeeList = simulaFeeList;
    }

}

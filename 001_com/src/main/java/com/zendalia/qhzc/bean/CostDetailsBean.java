/*
 * One fee line: code, description, formula, total, price and text colour, all held as strings,
 * plus a flag that controls whether the fee list entry is shown.
 */
package com.zendalia.qhzc.bean;

import android.text.TextUtils;

public class CostDetailsBean {


    /**
     * 是否显示费用明细入口，"1"为显示
     */
    private String isShowFeeList;
    /**
     * Returns true only for the exact text "1". TextUtils.equals treats null as unequal, so null,
     * "" or "true" all yield false. The raw flag has no getter, so this method is the only way to
     * read it.
     */
    public boolean isShowFeeListImg(){
        return TextUtils.equals(isShowFeeList,"1");
    }

    public void setIsShowFeeList(String isShowFeeList) {
        this.isShowFeeList = isShowFeeList;
    }

    /**
     * 计费编码
     */
    private String costCode;

    public void setCostCode(String costCode) {
        this.costCode = costCode;
    }
    public String getCostCode() {
        return costCode;
    }

    /**
     * 费用项名称
     */
    private String costDesc;

    public void setCostDesc(String costDesc) {
        this.costDesc = costDesc;
    }
    public String getCostDesc() {
        return costDesc;
    }

    /**
     * 计费公式
     */
    private String costCalcFomula;

    public void setCostCalcFomula(String costCalcFomula) {
        this.costCalcFomula = costCalcFomula;
    }
    public String getCostCalcFomula() {
        return costCalcFomula;
    }

    /**
     * 金额
     */
    private String costTotal;

    /**
     * The total and price are stored as received, with no parsing or rounding.
     */
    public void setCostTotal(String costTotal) {
        this.costTotal = costTotal;
    }
    public String getCostTotal() {
        return costTotal;
    }

    /**
     * 价格
     */
    private String price;

    public void setPrice(String price) {
        this.price = price;
    }
    public String getPrice() {
        return price;
    }

    /**
     * 文字颜色
     */
    private String color;

    /**
     * The colour is kept as text; nothing here parses or checks it.
     */
    public void setColor(String color) {
        this.color = color;
    }
    public String getColor() {
        return color;
    }

}

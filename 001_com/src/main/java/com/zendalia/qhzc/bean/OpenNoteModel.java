/*
 * Describes an invoice request: title and type, a head block with tax and bank details, the
 * settlements and orders to bill, and how the invoice is delivered. Gson's SerializedName ties
 * each public field to the JSON key shown, so renaming a field in Java leaves the key unchanged.
 * The nested types are Serializable, so the object can be Java-serialized as long as the lists
 * placed in it are serializable too.
 */
package com.zendalia.qhzc.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 开票
 */
public class OpenNoteModel implements Serializable {

    /**
     * 发票抬头
     */
    @SerializedName("invoiceTitle")
    public String invoiceTitle;
    /**
     * 发票类型
     */
    @SerializedName("invoiceType")
    public String invoiceType;
    @SerializedName("isPreInvoice")
    public String isPreInvoice;

    /**
     * Sent as a nested JSON object; when it is null, Gson by default leaves the key out.
     */
    @SerializedName("headInfo")
    public HeadInfo headInfo;
    @SerializedName("headId")
    public String headId;

    @SerializedName("addressId")
    public String addressId;

    /**
     * Typed as a List, so Java serialization only works if the list placed here is itself
     * serializable, such as an ArrayList.
     */
    @SerializedName("fSettlements")
    public List<FSettlement> fSettlements;
    /**
     * 订单号集合
     */
    @SerializedName("orderNoList")
    public ArrayList<String> orderNoList;
    /**
     * 收件人电话
     */
    @SerializedName("receiverMobile")
    public String receiverMobile;
    /**
     * 收件人名称
     */
    @SerializedName("receiver")
    public String receiver;
    /**
     * 收件人地址
     */
    @SerializedName("receiverAddr")
    public String receiverAddr;
    /**
     * 寄送方式
     */
    @SerializedName("sendType")
    public String sendType;
    /**
     * 收件人邮政编码
     */
    @SerializedName("zipCode")
    public String zipCode;
    /**
     * 收件方式
     */
    @SerializedName("receiveWay")
    public String receiveWay;

    /**
     * Prints only part of the model: headInfo, headId, addressId, fSettlements and receiveWay are
     * left out, so a logged value does not show everything that is sent. orderNoList prints
     * through the list's own toString, wrapped in quotes.
     */
    @Override
    public String toString() {
        return "OpenNoteModel{" +
                "invoiceTitle='" + invoiceTitle + '\'' +
                ", invoiceType='" + invoiceType + '\'' +
                ", orderNoList='" + orderNoList + '\'' +
                ", receiver='" + receiver + '\'' +
                ", isPreInvoice='" + isPreInvoice + '\'' +
                ", receiverAddr='" + receiverAddr + '\'' +
                ", receiverMobile='" + receiverMobile + '\'' +
                ", sendType='" + sendType + '\'' +
                ", zipCode='" + zipCode + '\'' +
                '}';
    }

    /**
     * HeadInfo is sent nested under the "headInfo" key. It implements Serializable, like
     * OpenNoteModel.
     */
    public static class HeadInfo implements Serializable {

        @SerializedName("type")
        public String type;//抬头发票类型

        @SerializedName("headType")
        public String headType;//抬头类型

        @SerializedName("name")
        public String name;//String	发票抬头名称

        @SerializedName("taxpayerNo")
        public String taxpayerNo;//String	纳税人识别号/统一社会信用代码

        @SerializedName("companyAddress")
        public String companyAddress;//String	企业注册地址

        @SerializedName("companyPhone")
        public String companyPhone;//String	注册地址电话号码

        @SerializedName("bankName")
        public String bankName;//String	开户银行

        @SerializedName("bankNo")
        public String bankNo;//String	开户银行账号
    }
    /**
     * FSettlement implements Serializable too, so instances of OpenNoteModel can
     * carry a non-empty fSettlements list.
     */
    public static class FSettlement implements Serializable {

        /**
         * Carries only the settlement number, under the same name as the public settleNo on
         * InvoiceListResp records.
         */
        @SerializedName("settleNo")
        public String settleNo;


    }
}

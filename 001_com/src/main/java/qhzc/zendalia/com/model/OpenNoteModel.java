/*
 * Request body for an invoice application, serialized with Gson under the keys named in each
 * @SerializedName. It carries the order numbers being invoiced and the delivery details. The
 * invoice header can be given by id or as a nested HeadInfo, and settlements go in as a list of
 * FSettlement entries. The class and both nested classes implement Serializable so the whole model
 * can be passed as one Serializable value.
 */
package qhzc.zendalia.com.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//申请入参
public class OpenNoteModel implements Serializable {

    @SerializedName("invoiceTitle")
    public String invoiceTitle;
    @SerializedName("invoiceType")
    public String invoiceType;// 开票类型
    /**
     * Declared as ArrayList rather than List, so the field's own type is Serializable.
     */
    @SerializedName("orderNoList")
    public ArrayList<String> orderNoList;// 开票订单编号list
    @SerializedName("receiver")
    public String receiver;// 收件人
    @SerializedName("isPreInvoice")
    public String isPreInvoice;
    @SerializedName("receiverAddr")
    public String receiverAddr;// 收件地址
    @SerializedName("receiverMobile")
    public String receiverMobile;// 收件人联系方式
    @SerializedName("sendType")
    public String sendType;
    @SerializedName("zipCode")
    public String zipCode;// 邮编
    @SerializedName("addressId")
    public String addressId;
    @SerializedName("receiveWay")
    public String receiveWay;
    @SerializedName("busType")
    public String busType;// 业务类型
    @SerializedName("headId")
    public  String headId;// 抬头id
    @SerializedName("headInfo")
    public  HeadInfo headInfo;// 抬头信息
    @SerializedName("fSettlements")
    public  List<FSettlement> fSettlements;

    /**
     * Prints only the fields from invoiceTitle to zipCode; addressId, receiveWay, busType, headId,
     * headInfo and fSettlements do not appear. orderNoList is rendered through ArrayList.toString
     * inside the quotes.
     */
    @Override
    public String toString() {
        return
                "OpenNoteModel{invoiceTitle='" + invoiceTitle + '\'' +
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
     * Nested header block; headType and type are separate JSON keys and are held as separate
     * fields.
     */
    public static class HeadInfo implements Serializable {
    @SerializedName("headType")
        public String headType;
    @SerializedName("name")
        public String name;
    @SerializedName("type")
    public String type;
    @SerializedName("email")
        public String email;
    @SerializedName("taxpayerNo")
        public String taxpayerNo;
    @SerializedName("companyAddress")
        public String companyAddress;
    @SerializedName("companyPhone")
        public String companyPhone;
    @SerializedName("bankName")
        public String bankName;
    @SerializedName("bankNo")
        public String bankNo;
    @SerializedName("remark")
    public String remark;

    }
    /**
     * One settlement entry as two strings; it implements Serializable because the outer model
     * holds a list of them.
     */
    public static class FSettlement implements Serializable {
    @SerializedName("ppCompanyCode")
        public String ppCompanyCode;
    @SerializedName("settleNo")
        public String settleNo;
    }

}

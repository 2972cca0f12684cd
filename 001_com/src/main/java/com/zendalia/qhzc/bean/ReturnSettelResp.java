/*
 * Describes a settlement response as plain public-field holders: one summary object, a map of fee
 * groups keyed by a code string, and a list of optional fees, each carrying its own reduction
 * choices. Every amount, count and flag is a String, so callers parse values such as "166.2"
 * themselves. The group and optional-fee classes implement Parcelable. In each of them, the
 * constructor taking a Parcel must read fields in exactly the order writeToParcel wrote them,
 * because a Parcel stores values by position and not by name. The outer class and the summary
 * class have no Parcelable or Serializable support.
 */
package com.zendalia.qhzc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Top-level holder whose three fields are independent; any of them may be null when that part is
 * absent.
 */
public class ReturnSettelResp {

    /**
     * settleInfo : {"actualAmount":"4500","actualPaidAmount":"2000","feeTotalAmount":"2001","orderNo":"1234567890","prepayAmount":"3000","returnAmount":"12","settleFinish":"2","settleIndex":"1","settleNo":"1234567890","settleType":"2","totalAmount":"6500","useMopAmount":"2"}
     * optionFeeList : [{"amount":"3000","canReduce":"ALL","feeCode":"100000","feeName":"汽油费","reduceList":[{"key":"FOCUS","value":"#3"},{"key":"ALL","value":"全免"}]}]
     * settleGroup : {"R1001":{"info":{"feeCode":"R1001","payOrderNo":"2","totalAmount":"44"},"list":[{"amountActual":"44","amountOrigin":"454","reduceReanson":"6","remark":"5"}]}}
     */

    public SettleInfoBean settleInfo;
    /**
     * Keyed by a fee code string, as in the sample where "R1001" maps to a group whose
     * info.feeCode is also "R1001"; nothing here checks that the key and that field agree.
     */
    public Map<String, SettleGroupBean> settleGroup;
    /**
     * Optional fees in the order received; each element carries its own reduceList of choices.
     */
    public List<OptionFeeList> optionFeeList;

    /**
     * Summary values only, with no parceling, so it cannot travel through a Parcel as it stands;
     * the sample shows totalAmount "6500", prepayAmount "3000" and feeTotalAmount "2001".
     */
    public static class SettleInfoBean {
        /**
         * actualAmount : 4500
         * actualPaidAmount : 2000
         * feeTotalAmount : 2001
         * orderNo : 1234567890
         * prepayAmount : 3000
         * returnAmount : 12
         * settleFinish : 2
         * settleIndex : 1
         * settleNo : 1234567890
         * settleType : 2
         * totalAmount : 6500
         * useMopAmount : 2
         */
        //应出金额
        public String actualAmount;
        //后付实付
        public String actualPaidAmount;
        //附加费用合计 ;= (车机油量+低油量+邮寄+美容 + 保险费)
        public String feeTotalAmount;

        public String orderNo;
        //后付预付
        public String prepayAmount;

        /**
         * Kept as the received strings with no interpretation here, for example settleFinish "2"
         * and settleIndex "1" in the sample.
         */
        public String returnAmount;
        public String settleFinish;
        public String settleIndex;
        public String settleNo;
        public String settleType;
        // 费用合计 ;= (租车费用 + 车机油量+低油量+邮寄+美容)
        public String totalAmount;
        public String useMopAmount;
    }

    /**
     * One fee group: a header in info, line items in list and payment totals in payInfo. Parceling
     * writes payInfo, then info, then the item list, and the Parcel constructor reads them back in
     * that same order.
     */
    public static class SettleGroupBean implements Parcelable {
        /**
         * info : {"feeCode":"R1001","payOrderNo":"2","totalAmount":"44"}
         * list : [{"amountActual":"44","amountOrigin":"454","reduceReanson":"6","remark":"5"}]
         * payInfo : {"startRefundAmount":"0","actualPaidAmount":"0","refundAmount":"0","preAuthAmount":"0","originPayAmount":"166.2"}
         */

        public InfoBean info;
        /**
         * After a Parcel round trip, a null list stays null, because writeTypedList records null
         * and createTypedArrayList returns null for it.
         */
        public List<ListBean> list;
        /**
         * Declared last but written first in writeToParcel; keep that position matched in the
         * Parcel constructor.
         */
        public PayInfoBean payInfo;

        public static class InfoBean implements Parcelable {
            /**
             * feeCode : R1001
             * payOrderNo : 2
             * totalAmount : 44
             */

            public String feeCode;
            /**
             * Only feeCode, payOrderNo and totalAmount appear in the sample above; the other nine
             * fields are extra keys, and all twelve are parceled.
             */
            public String payOrderNo;
            public String totalAmount;
            public String wzIsPreauth;
            public String accNo;
            public String needPaid;
            public String orderStatus;
            public String paidFlag;
            public String payPathNo;
            public String settleType;
            public String transTime;
            public String transType;

            /**
             * Returns 0 because no field holds a file descriptor.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes all twelve strings in an order that differs from the declaration order. The
             * Parcel constructor reads the same sequence, so adding, removing or moving a field
             * means changing both places; otherwise every later value lands in the wrong field.
             * writeString accepts null, and readString gives null back.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.wzIsPreauth);
                dest.writeString(this.accNo);
                dest.writeString(this.needPaid);
                dest.writeString(this.orderStatus);
                dest.writeString(this.paidFlag);
                dest.writeString(this.payOrderNo);
                dest.writeString(this.payPathNo);
                dest.writeString(this.settleType);
                dest.writeString(this.transTime);
                dest.writeString(this.transType);
                dest.writeString(this.totalAmount);
                dest.writeString(this.feeCode);
            }

            public InfoBean() {
            }

            protected InfoBean(Parcel in) {
                this.wzIsPreauth = in.readString();
                this.accNo = in.readString();
                this.needPaid = in.readString();
                this.orderStatus = in.readString();
                this.paidFlag = in.readString();
                this.payOrderNo = in.readString();
                this.payPathNo = in.readString();
                this.settleType = in.readString();
                this.transTime = in.readString();
                this.transType = in.readString();
                this.totalAmount = in.readString();
                this.feeCode = in.readString();
            }

            /**
             * Used by readParcelable in SettleGroupBean to rebuild info from a Parcel; newArray
             * allocates a typed array of the requested size.
             */
            public static final Creator<InfoBean> CREATOR = new Creator<InfoBean>() {
                @Override
                public InfoBean createFromParcel(Parcel source) {
                    return new InfoBean(source);
                }

                @Override
                public InfoBean[] newArray(int size) {
                    return new InfoBean[size];
                }
            };
        }

        /**
         * A line item of a group; fourteen string fields plus reduceList are parceled.
         */
        public static class ListBean implements Parcelable {
            /**
             * amountActual : 44
             * amountOrigin : 454
             * reduceReanson : 6
             * remark : 5
             */

            public String amountActual;
            /**
             * These fields go beyond the four in the sample and are parceled like the rest.
             */
            public String amountReduce;
            public String feeCodeOrigin;
            public String feeCodeReduce;
            public String feeFullname;
            public String feeName;
            public String feeOriginCount;
            public String feeSinglePrice;
            public String amountOrigin;
            public String returnAmount;
            public String canReduce;
            public String feeUnit;
            public String reduceReanson;
            public String remark;
            public List<ReduceBean> reduceList;

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the fourteen strings, then reduceList last with writeList. Because ReduceBean
             * is Serializable rather than Parcelable, writeList stores each element through Java
             * serialization.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.amountActual);
                dest.writeString(this.amountReduce);
                dest.writeString(this.feeCodeOrigin);
                dest.writeString(this.feeCodeReduce);
                dest.writeString(this.feeFullname);
                dest.writeString(this.feeName);
                dest.writeString(this.feeOriginCount);
                dest.writeString(this.feeSinglePrice);
                dest.writeString(this.amountOrigin);
                dest.writeString(this.returnAmount);
                dest.writeString(this.canReduce);
                dest.writeString(this.feeUnit);
                dest.writeString(this.reduceReanson);
                dest.writeString(this.remark);
                dest.writeList(this.reduceList);
            }

            public ListBean() {
            }

            protected ListBean(Parcel in) {
                this.amountActual = in.readString();
                this.amountReduce = in.readString();
                this.feeCodeOrigin = in.readString();
                this.feeCodeReduce = in.readString();
                this.feeFullname = in.readString();
                this.feeName = in.readString();
                this.feeOriginCount = in.readString();
                this.feeSinglePrice = in.readString();
                this.amountOrigin = in.readString();
                this.returnAmount = in.readString();
                this.canReduce = in.readString();
                this.feeUnit = in.readString();
                this.reduceReanson = in.readString();
                this.remark = in.readString();
                // Pre-creates the list because readList only adds into a list it is given; a
                // reduceList that was null when written comes back as an empty list rather than
                // null.
                this.reduceList = new ArrayList<ReduceBean>();
                // The ReduceBean class loader lets the serialized elements be resolved when read
                // back.
                in.readList(this.reduceList, ReduceBean.class.getClassLoader());
            }

            /**
             * Used by createTypedArrayList in SettleGroupBean to rebuild each line item.
             */
            public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
                @Override
                public ListBean createFromParcel(Parcel source) {
                    return new ListBean(source);
                }

                @Override
                public ListBean[] newArray(int size) {
                    return new ListBean[size];
                }
            };

            /**
             * A key/value pair with an optional group, as in the sample "FOCUS" to "#3". It is a
             * separate type from OptionFeeList.ReduceBean despite identical fields, so a list of
             * one cannot be assigned to a field of the other.
             */
            public static class ReduceBean implements Serializable {
                /**
                 * key : FOCUS
                 * value : #3
                 */

                public String key;
                public String value;
                public String group;
            }
        }

        /**
         * Payment totals for a group. The sample gives originPayAmount "166.2" and "0" for the
         * rest, so values may hold decimals. The five strings are parceled in declaration order.
         */
        public static class PayInfoBean implements Parcelable {
            /**
             * startRefundAmount : 0
             * actualPaidAmount : 0
             * refundAmount : 0
             * preAuthAmount : 0
             * originPayAmount : 166.2
             */

            public String originPayAmount;
            public String refundAmount;
            public String actualPaidAmount;
            public String preAuthAmount;
            public String startRefundAmount;

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The Parcel constructor below mirrors this order exactly; change both together.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.originPayAmount);
                dest.writeString(this.refundAmount);
                dest.writeString(this.actualPaidAmount);
                dest.writeString(this.preAuthAmount);
                dest.writeString(this.startRefundAmount);
            }

            public PayInfoBean() {
            }

            protected PayInfoBean(Parcel in) {
                this.originPayAmount = in.readString();
                this.refundAmount = in.readString();
                this.actualPaidAmount = in.readString();
                this.preAuthAmount = in.readString();
                this.startRefundAmount = in.readString();
            }

            public static final Creator<PayInfoBean> CREATOR = new Creator<PayInfoBean>() {
                @Override
                public PayInfoBean createFromParcel(Parcel source) {
                    return new PayInfoBean(source);
                }

                @Override
                public PayInfoBean[] newArray(int size) {
                    return new PayInfoBean[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeParcelable records the class name before the data, so a null payInfo or info is
            // written as a null marker, and readParcelable returns null for it.
            dest.writeParcelable(this.payInfo, flags);
            dest.writeParcelable(this.info, flags);
            dest.writeTypedList(this.list);
        }

        public SettleGroupBean() {
        }

        protected SettleGroupBean(Parcel in) {
            // The class loaders let readParcelable find each nested class; reads must follow the
            // write order of payInfo, info, then list.
            this.payInfo = in.readParcelable(PayInfoBean.class.getClassLoader());
            this.info = in.readParcelable(InfoBean.class.getClassLoader());
            // Builds each item with ListBean.CREATOR and returns null when a null list was
            // written.
            this.list = in.createTypedArrayList(ListBean.CREATOR);
        }

        /**
         * Rebuilds groups from a Parcel, including their nested info, payInfo and items.
         */
        public static final Creator<SettleGroupBean> CREATOR = new Creator<SettleGroupBean>() {
            @Override
            public SettleGroupBean createFromParcel(Parcel source) {
                return new SettleGroupBean(source);
            }

            @Override
            public SettleGroupBean[] newArray(int size) {
                return new SettleGroupBean[size];
            }
        };
    }

    /**
     * An optional fee with its reduction options; five strings are parceled first, then
     * reduceList.
     */
    public static class OptionFeeList implements Parcelable {
        /**
         * amount : 3000
         * canReduce : ALL
         * feeCode : 100000
         * feeName : 汽油费
         * reduceList : [{"key":"FOCUS","value":"#3"},{"key":"ALL","value":"全免"}]
         * isChoose ;0：未选择，1：选择
         */

        public String canReduce;
        public String feeCode;
        public String feeName;
        public String amount;
        public String isChoose;
        /**
         * Holds OptionFeeList.ReduceBean, not the ListBean version, even though both have the same
         * fields.
         */
        public List<ReduceBean> reduceList;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.canReduce);
            dest.writeString(this.feeCode);
            dest.writeString(this.feeName);
            dest.writeString(this.amount);
            dest.writeString(this.isChoose);
            // Written last with writeList, so the Serializable elements go through Java
            // serialization.
            dest.writeList(this.reduceList);
        }

        public OptionFeeList() {
        }

        protected OptionFeeList(Parcel in) {
            this.canReduce = in.readString();
            this.feeCode = in.readString();
            this.feeName = in.readString();
            this.amount = in.readString();
            this.isChoose = in.readString();
            // Pre-created for readList; a null list that was written comes back empty, not null.
            this.reduceList = new ArrayList<ReduceBean>();
            in.readList(this.reduceList, ReduceBean.class.getClassLoader());
        }

        public static final Creator<OptionFeeList> CREATOR = new Creator<OptionFeeList>() {
            @Override
            public OptionFeeList createFromParcel(Parcel source) {
                return new OptionFeeList(source);
            }

            @Override
            public OptionFeeList[] newArray(int size) {
                return new OptionFeeList[size];
            }
        };

        /**
         * Same shape as ListBean.ReduceBean but a distinct type; it is Serializable so writeList
         * can carry it.
         */
        public static class ReduceBean implements Serializable {
            /**
             * key : FOCUS
             * value : #3
             */

            public String key;
            public String value;
            public String group;
        }
    }
}

/*
 * Holds a response with a code, a message and a model listing records. Each record describes a
 * car-out side and a car-in side (city, department, address, actual time and flag) and has its own
 * list of settlement entries. The data nests three levels: the response's ModelBean, its list of
 * ListBean records, and each record's list of Bean entries. All classes are getter/setter holders;
 * apart from busType, which starts as "FB0001", every field is null or zero until set.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

public class InvoiceInfoListResp {

    /**
     * Null until setModel is called; check it before reading totalRecords or the list.
     */
    private ModelBean model;
    private String responseCode;
    private String responseMsg;

    public ModelBean getModel() {
        return model;
    }

    public void setModel(ModelBean model) {
        this.model = model;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public static class ModelBean {

        /**
         * totalRecords is text and nothing here ties it to the list's size; parse it before any
         * arithmetic, for example Integer.parseInt("12").
         */
        private String totalRecords;
        private List<ListBean> list;

        public String getTotalRecords() {
            return totalRecords;
        }

        public void setTotalRecords(String totalRecords) {
            this.totalRecords = totalRecords;
        }

        /**
         * Returns the stored list of records itself, not a copy, or null if it was never set.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One record; its out side and in side mirror each other field for field, each with city
         * id and name, department id and name, address, actual date-time and flag, all kept as
         * text.
         */
        public static class ListBean {

            private String orderNo;
            private String businessType;

            /**
             * busType is the only field with an initializer, so a record whose busType is never
             * set returns "FB0001" here instead of null, while setBusType(null) does make it null.
             */
            public String getBusType() {
                return busType;
            }

            public void setBusType(String busType) {
                this.busType = busType;
            }

            private String busType="FB0001";
            private int moduleType;

            public void setModuleType(int moduleType) {
                this.moduleType = moduleType;
            }
            private String carInFlag;
            private String carOutDateTimeAct;
            private String carOutFlag;
            private String carInCityName;
            private String carInDateTimeAct;
            private String carInCityId;
            private String carModelAct;
            private String carInAddress;
            private String carOutAddress;
            private String carOutCityId;
            private String carOutCityName;
            private String carOutDeptName;
            private String carOutDeptId;
            private String carInDeptName;
            private String carInDeptId;
            private String id;
            /**
             * Holds settlement entries for this record alone. It is separate from ModelBean's
             * list, which holds ListBean records, so the two getList methods return lists of
             * different element types.
             */
            private List<Bean> list;

            /**
             * businessType is only read in this class, which has no setter for it; busType, by
             * contrast, has both accessors and a default.
             */
            public String getBusinessType() {
                return businessType;
            }

            /**
             * The out-side department id; its name is held separately in carOutDeptName, and the
             * two are set independently.
             */
            public String getCarOutDeptId() {
                return carOutDeptId;
            }

            public void setCarOutDeptId(String carOutDeptId) {
                this.carOutDeptId = carOutDeptId;
            }

            public String getCarInDeptName() {
                return carInDeptName;
            }

            public void setCarInDeptName(String carInDeptName) {
                this.carInDeptName = carInDeptName;
            }

            public String getCarInDeptId() {
                return carInDeptId;
            }

            public void setCarInDeptId(String carInDeptId) {
                this.carInDeptId = carInDeptId;
            }



            public String getCarOutCityId() {
                return carOutCityId;
            }

            public void setCarOutCityId(String carOutCityId) {
                this.carOutCityId = carOutCityId;
            }

            public String getCarOutCityName() {
                return carOutCityName;
            }

            public void setCarOutCityName(String carOutCityName) {
                this.carOutCityName = carOutCityName;
            }

            public String getCarOutDeptName() {
                return carOutDeptName;
            }

            public void setCarOutDeptName(String carOutDeptName) {
                this.carOutDeptName = carOutDeptName;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            /**
             * carInFlag and carOutFlag are independent strings; nothing here keeps them consistent
             * with the matching actual date-times.
             */
            public String getCarInFlag() {
                return carInFlag;
            }

            public void setCarInFlag(String carInFlag) {
                this.carInFlag = carInFlag;
            }

            public String getCarOutDateTimeAct() {
                return carOutDateTimeAct;
            }

            public void setCarOutDateTimeAct(String carOutDateTimeAct) {
                this.carOutDateTimeAct = carOutDateTimeAct;
            }

            public String getCarOutFlag() {
                return carOutFlag;
            }

            public void setCarOutFlag(String carOutFlag) {
                this.carOutFlag = carOutFlag;
            }

            public String getCarInCityName() {
                return carInCityName;
            }

            public void setCarInCityName(String carInCityName) {
                this.carInCityName = carInCityName;
            }

            public String getCarInDateTimeAct() {
                return carInDateTimeAct;
            }

            public void setCarInDateTimeAct(String carInDateTimeAct) {
                this.carInDateTimeAct = carInDateTimeAct;
            }

            public String getCarInCityId() {
                return carInCityId;
            }

            public void setCarInCityId(String carInCityId) {
                this.carInCityId = carInCityId;
            }

            public String getCarModelAct() {
                return carModelAct;
            }

            public void setCarModelAct(String carModelAct) {
                this.carModelAct = carModelAct;
            }

            /**
             * Returns this record's Bean entries itself, not a copy, or null if it was never set.
             */
            public List<Bean> getList() {
                return list;
            }

            public void setList(List<Bean> list) {
                this.list = list;
            }

            public String getCarInAddress() {
                return carInAddress;
            }

            public void setCarInAddress(String carInAddress) {
                this.carInAddress = carInAddress;
            }

            public String getCarOutAddress() {
                return carOutAddress;
            }

            public void setCarOutAddress(String carOutAddress) {
                this.carOutAddress = carOutAddress;
            }

            /**
             * One settlement entry: a type code with its display name, a number and a total
             * amount, all as text; summing amounts across entries needs parsing first, since "3" +
             * "4" as Strings gives "34".
             */
            public static class Bean {

                private String settleType;
                private String totalAmount;
                private String settleNo;
                private String settleTypeName;

                public String getSettleTypeName() {
                    return settleTypeName;
                }

                public void setSettleTypeName(String settleTypeName) {
                    this.settleTypeName = settleTypeName;
                }

                public String getTotalAmount() {
                    return totalAmount;
                }

                public void setTotalAmount(String totalAmount) {
                    this.totalAmount = totalAmount;
                }

                public String getSettleNo() {
                    return settleNo;
                }

                public void setSettleNo(String settleNo) {
                    this.settleNo = settleNo;
                }

                public String getSettleType() {
                    return settleType;
                }

                public void setSettleType(String settleType) {
                    this.settleType = settleType;
                }
            }
        }
    }
}

/*
 * Holds a reply made of a response code, a response message and a nested model. The model splits
 * into an evaluation part (two summary strings plus a list of individual evaluation entries) and a
 * department part (a flat set of strings plus a picture array). Data moves only through getters
 * and setters, from StoreDetailModel to ModelBean and then down to EvaluationDTOBean, its
 * EvaluationListBean entries, or DeptDtoBean. Nothing is computed or checked. Every class in the
 * tree implements Serializable, because Java serialization writes the whole reachable object graph
 * and fails on any member that is not serializable.
 */
package com.zendalia.qhzc.bean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Top of the tree. A new instance has model, responseCode and responseMsg all null until a setter
 * or a deserializer fills them.
 */
public class StoreDetailModel implements Serializable {

    /**
     * May be null when a reply carries no model, so callers must check it before reading
     * getEvaluationDTO or getDeptDto.
     */
    private ModelBean model;
    private String responseCode;
    private String responseMsg;

    /**
     * Returns the stored ModelBean itself, so changes made through the returned object are visible
     * through this StoreDetailModel too.
     */
    public ModelBean getModel() {
        return model;
    }

    public void setModel(ModelBean model) {
        this.model = model;
    }

    /**
     * Kept as a String, so a code is compared as text, for example with equals, not as a number.
     */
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

    /**
     * Static nested, so an instance can be created without an enclosing StoreDetailModel. That
     * lets a reflection-based mapper build it on its own.
     */
    public static class ModelBean implements Serializable {

        /**
         * Either part can be null independently; a reply may fill deptDto and leave evaluationDTO
         * unset, or the other way round.
         */
        private EvaluationDTOBean evaluationDTO;
        private DeptDtoBean deptDto;

        @Override
        public String toString() {
            // Builds the text by concatenating the two nested objects, which calls their own
            // toString. A null part prints as the word null, for example
            // "ModelBean{evaluationDTO=null, deptDto=DeptDtoBean{...}}".
            return "ModelBean{" +
                    "evaluationDTO=" + evaluationDTO +
                    ", deptDto=" + deptDto +
                    '}';
        }

        public EvaluationDTOBean getEvaluationDTO() {
            return evaluationDTO;
        }

        public void setEvaluationDTO(EvaluationDTOBean evaluationDTO) {
            this.evaluationDTO = evaluationDTO;
        }

        public DeptDtoBean getDeptDto() {
            return deptDto;
        }

        public void setDeptDto(DeptDtoBean deptDto) {
            this.deptDto = deptDto;
        }

        /**
         * Groups the evaluation summary strings with the list of individual evaluation entries. It
         * is Serializable so that the list it holds can be written along with the rest of the
         * tree.
         */
        public static class EvaluationDTOBean implements Serializable {

            /**
             * Held as a String, so any arithmetic or comparison first needs parsing, and the
             * caller must handle null or non-numeric text.
             */
            private String cityDeptNoScore;
            /**
             * A String, not an int. It is not derived from evaluationList, so nothing here keeps
             * the two in step.
             */
            private String commentCount;
            /**
             * Null and empty are different states here: null means it was never set, while an
             * empty list means it was set with no entries. For Java serialization the List
             * implementation passed in must itself be serializable.
             */
            private List<EvaluationListBean> evaluationList;

            @Override
            public String toString() {
                // Concatenating evaluationList calls List.toString, which calls toString on each
                // entry. EvaluationListBean defines none, so entries print as class name and hash
                // code, for example "[...EvaluationListBean@1b6d3586]".
                return "EvaluationDTOBean{" +
                        "cityDeptNoScore='" + cityDeptNoScore + '\'' +
                        ", commentCount='" + commentCount + '\'' +
                        ", evaluationList=" + evaluationList +
                        '}';
            }

            public String getCityDeptNoScore() {
                return cityDeptNoScore;
            }

            public void setCityDeptNoScore(String cityDeptNoScore) {
                this.cityDeptNoScore = cityDeptNoScore;
            }

            public String getCommentCount() {
                return commentCount;
            }

            public void setCommentCount(String commentCount) {
                this.commentCount = commentCount;
            }

            /**
             * Returns the stored list itself, not a copy, so adding or removing entries through it
             * changes this bean's state.
             */
            public List<EvaluationListBean> getEvaluationList() {
                return evaluationList;
            }

            /**
             * Stores the given reference as is, so later changes to that list by the caller show
             * up here.
             */
            public void setEvaluationList(List<EvaluationListBean> evaluationList) {
                this.evaluationList = evaluationList;
            }

            /**
             * One evaluation entry. All six values are Strings, and the class relies on Object's
             * equals, hashCode and toString.
             */
            public static class EvaluationListBean implements Serializable {

                private String evaluationContent;
                /**
                 * Read and written only through getEvaluationContentAnswear and
                 * setEvaluationContentAnswear. A tool that maps by bean properties sees the name
                 * evaluationContentAnswear, while one that maps by fields sees
                 * evaluationContentReply.
                 */
                private String evaluationContentReply;
                /**
                 * A plain String with no parsing or format check, so the caller must parse it
                 * before sorting or comparing entries by time.
                 */
                private String evaluationDatetime;
                /**
                 * Held as text, for example "4.5" stays a String until the caller parses it.
                 */
                private String totalScore;
                private String umNo;
                private String phone;

                public String getPhone() {
                    return phone;
                }

                public void setPhone(String phone) {
                    this.phone = phone;
                }

                /**
                 * Returns the evaluationContentReply field; the accessor name and the field name
                 * differ, and both stay as they are.
                 */
                public String getEvaluationContentAnswear() {
                    return evaluationContentReply;
                }

                /**
                 * Writes the evaluationContentReply field, the same field the matching getter
                 * reads.
                 */
                public void setEvaluationContentAnswear(String evaluationContentReply) {
                    this.evaluationContentReply = evaluationContentReply;
                }

                public String getEvaluationDatetime() {
                    return evaluationDatetime;
                }

                public void setEvaluationDatetime(String evaluationDatetime) {
                    this.evaluationDatetime = evaluationDatetime;
                }

                public String getEvaluationContent() {
                    return evaluationContent;
                }

                public void setEvaluationContent(String evaluationContent) {
                    this.evaluationContent = evaluationContent;
                }

                public String getTotalScore() {
                    return totalScore;
                }

                public void setTotalScore(String totalScore) {
                    this.totalScore = totalScore;
                }

                public String getUmNo() {
                    return umNo;
                }

                public void setUmNo(String umNo) {
                    this.umNo = umNo;
                }
            }

        }

        /**
         * A flat record of department strings plus a picture array. Every field starts null and is
         * set only through its setter or by a deserializer.
         */
        public static class DeptDtoBean implements Serializable {

            private String area;
            private String busiCategory;
            private String busiType;
            private String cityName;
            private String cityNo;
            private String deptNo;
            private String districtNo;
            private String email;
            /**
             * The date and time fields here are plain Strings with no format enforced, so the
             * caller must compare or parse them according to whatever format the sender uses.
             */
            private String endDate;
            private String endWorkTime;
            private String fax;
            /**
             * Latitude and longitude are Strings; building a map coordinate needs
             * Double.parseDouble or similar on each, guarded against null and bad text.
             */
            private String latitude;
            private String longitude;
            private String managerStaffNo;
            private String mobile;
            private String name;
            private String officeTelArea;
            private String openingTime;
            private String orgCategory;
            private String orgDesc;
            private String orgStatus;
            private String orgType;
            private String parentOrg;
            private String post;
            private String province;
            private String provinceId;
            private String startWorkTime;
            private String storeAddress;
            private String storeType;
            private String telephone;
            private String vehicleStaffNo;
            /**
             * An array rather than a List. A null array means no value was set, which is not the
             * same as a zero-length array.
             */
            private String[] picList;
            private String workTime;

            /**
             * Accessor pair for workTime, a String kept separately from startWorkTime and
             * endWorkTime and not derived from them.
             */
            public String getWorkTime() {
                return workTime;
            }

            public void setWorkTime(String workTime) {
                this.workTime = workTime;
            }

            @Override
            public String toString() {
                // Written out by hand, so a field shows here only if it is added to this chain.
                // workTime is not part of it. String values are wrapped in single quotes, so an
                // unset one prints as 'null'. picList goes through Arrays.toString, because an
                // array's own toString prints only its type and hash: {"a.jpg","b.jpg"} prints as
                // [a.jpg, b.jpg] and a null array as null.
                return "DeptDtoBean{" +
                        "provinceId='" + provinceId + '\'' +
                        ", orgType='" + orgType + '\'' +
                        ", parentOrg='" + parentOrg + '\'' +
                        ", vehicleStaffNo='" + vehicleStaffNo + '\'' +
                        ", cityName='" + cityName + '\'' +
                        ", orgCategory='" + orgCategory + '\'' +
                        ", endDate='" + endDate + '\'' +
                        ", orgStatus='" + orgStatus + '\'' +
                        ", deptNo='" + deptNo + '\'' +
                        ", managerStaffNo='" + managerStaffNo + '\'' +
                        ", busiType='" + busiType + '\'' +
                        ", area='" + area + '\'' +
                        ", cityNo='" + cityNo + '\'' +
                        ", name='" + name + '\'' +
                        ", province='" + province + '\'' +
                        ", longitude='" + longitude + '\'' +
                        ", officeTelArea='" + officeTelArea + '\'' +
                        ", post='" + post + '\'' +
                        ", fax='" + fax + '\'' +
                        ", orgDesc='" + orgDesc + '\'' +
                        ", email='" + email + '\'' +
                        ", storeAddress='" + storeAddress + '\'' +
                        ", storeType='" + storeType + '\'' +
                        ", latitude='" + latitude + '\'' +
                        ", telephone='" + telephone + '\'' +
                        ", startWorkTime='" + startWorkTime + '\'' +
                        ", openingTime='" + openingTime + '\'' +
                        ", endWorkTime='" + endWorkTime + '\'' +
                        ", districtNo='" + districtNo + '\'' +
                        ", busiCategory='" + busiCategory + '\'' +
                        ", mobile='" + mobile + '\'' +
                        ", picList=" + Arrays.toString(picList) +
                        '}';
            }

            /**
             * Returns the stored array itself, so writing an element of the result changes this
             * bean's picture list.
             */
            public String[] getPicList() {
                return picList;
            }

            /**
             * Keeps the caller's array reference without copying, so the caller and this bean
             * share one array afterwards.
             */
            public void setPicList(String[] picList) {
                this.picList = picList;
            }

            public String getStoreAddress() {
                return storeAddress;
            }

            public void setStoreAddress(String storeAddress) {
                this.storeAddress = storeAddress;
            }

            public String getProvinceId() {
                return provinceId;
            }

            public void setProvinceId(String provinceId) {
                this.provinceId = provinceId;
            }

            public String getOrgType() {
                return orgType;
            }

            public void setOrgType(String orgType) {
                this.orgType = orgType;
            }

            public String getParentOrg() {
                return parentOrg;
            }

            public void setParentOrg(String parentOrg) {
                this.parentOrg = parentOrg;
            }

            public String getVehicleStaffNo() {
                return vehicleStaffNo;
            }

            public void setVehicleStaffNo(String vehicleStaffNo) {
                this.vehicleStaffNo = vehicleStaffNo;
            }

            public String getCityName() {
                return cityName;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public String getOrgCategory() {
                return orgCategory;
            }

            public void setOrgCategory(String orgCategory) {
                this.orgCategory = orgCategory;
            }

            public String getEndDate() {
                return endDate;
            }

            public void setEndDate(String endDate) {
                this.endDate = endDate;
            }

            public String getOrgStatus() {
                return orgStatus;
            }

            public void setOrgStatus(String orgStatus) {
                this.orgStatus = orgStatus;
            }

            public String getDeptNo() {
                return deptNo;
            }

            public void setDeptNo(String deptNo) {
                this.deptNo = deptNo;
            }

            public String getManagerStaffNo() {
                return managerStaffNo;
            }

            public void setManagerStaffNo(String managerStaffNo) {
                this.managerStaffNo = managerStaffNo;
            }

            public String getBusiType() {
                return busiType;
            }

            public void setBusiType(String busiType) {
                this.busiType = busiType;
            }

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public String getCityNo() {
                return cityNo;
            }

            public void setCityNo(String cityNo) {
                this.cityNo = cityNo;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getLongitude() {
                return longitude;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }

            public String getOfficeTelArea() {
                return officeTelArea;
            }

            public void setOfficeTelArea(String officeTelArea) {
                this.officeTelArea = officeTelArea;
            }

            public String getPost() {
                return post;
            }

            public void setPost(String post) {
                this.post = post;
            }

            public String getFax() {
                return fax;
            }

            public void setFax(String fax) {
                this.fax = fax;
            }

            public String getOrgDesc() {
                return orgDesc;
            }

            public void setOrgDesc(String orgDesc) {
                this.orgDesc = orgDesc;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getStoreType() {
                return storeType;
            }

            public void setStoreType(String storeType) {
                this.storeType = storeType;
            }

            public String getLatitude() {
                return latitude;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public String getTelephone() {
                return telephone;
            }

            public void setTelephone(String telephone) {
                this.telephone = telephone;
            }

            public String getStartWorkTime() {
                return startWorkTime;
            }

            public void setStartWorkTime(String startWorkTime) {
                this.startWorkTime = startWorkTime;
            }

            public String getOpeningTime() {
                return openingTime;
            }

            public void setOpeningTime(String openingTime) {
                this.openingTime = openingTime;
            }

            public String getEndWorkTime() {
                return endWorkTime;
            }

            public void setEndWorkTime(String endWorkTime) {
                this.endWorkTime = endWorkTime;
            }

            public String getDistrictNo() {
                return districtNo;
            }

            public void setDistrictNo(String districtNo) {
                this.districtNo = districtNo;
            }

            public String getBusiCategory() {
                return busiCategory;
            }

            public void setBusiCategory(String busiCategory) {
                this.busiCategory = busiCategory;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }
        }
    }
}

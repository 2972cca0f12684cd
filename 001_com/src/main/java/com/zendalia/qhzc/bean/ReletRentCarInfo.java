/*
 * Serializable bundle of public fields describing a rental. It covers the order, the take and
 * return cities, stores, ways and times, the day count, the chosen car, the optional fees, the
 * renter and a matched bean.
 */
package com.zendalia.qhzc.bean;

import java.io.Serializable;
import java.util.List;
import qhzc.zendalia.com.model.RentFeeBean;

public class ReletRentCarInfo implements Serializable {
    public String orderNo;
    public City TackCity;
    public City BackCity;
    public CarStore takeStore;
    public CarStore backStore;
    public String takeWay;
    public String bakeWay;
    public String takeTime;
    public String bakeTime;
    public String rentDay;
    public SelectCarBean addressBean;
    public CarBean carBean;
    public String rentProduct;
    public List<RentFeeBean> optionalList;
    public RentUser rentUser;
    public ZhimaMatchedBean zhimaMatchedBean;

    /**
     * The renter's name and id number can only be written, because no getter exposes them.
     */
    public static class RentUser implements Serializable {
        private String name;
        private String idNumber;

        public void setName(String name) {
            this.name = name;
        }

        public void setIdNumber(String idNumber) {
            this.idNumber = idNumber;
        }
    }
}

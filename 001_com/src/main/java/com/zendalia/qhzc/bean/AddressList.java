/*
 * Holds a list of address entries, each a Serializable record of contact, region and address
 * strings plus a selection flag. The outer ModelBean exposes its list only through a getter and
 * has no setter or constructor, so the list stays null unless something fills the private field
 * directly. Each entry has setters, so it can be edited in place.
 */
package com.zendalia.qhzc.bean;

import java.io.Serializable;
import java.util.List;

public class AddressList {
    public static class ModelBean {
        private List<Bean> model;

        /**
         * Returns the stored list itself, not a copy, so changes made through it change this bean;
         * it is null until filled.
         */
        public List<Bean> getModel() {
            return model;
        }

        /**
         * Serializable, so all eight String fields and the ischeck flag travel with it when it is
         * serialized.
         */
        public static class Bean implements Serializable {
            private String name;
            private String phone;
            private String province;
            private String city;
            private String zone;
            private String address;
            private String zipCode;
            private String id;
            /**
             * This public mutable flag has no getter or setter and starts false until code sets it
             * directly.
             */
            public boolean ischeck;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getZone() {
                return zone;
            }

            public void setZone(String zone) {
                this.zone = zone;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getZipCode() {
                return zipCode;
            }

            public void setZipCode(String zipCode) {
                this.zipCode = zipCode;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}

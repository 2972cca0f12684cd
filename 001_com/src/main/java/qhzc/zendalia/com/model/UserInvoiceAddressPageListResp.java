/*
 * Page of invoice addresses: a list of UserInvoiceAddressPageBean records. Each record holds a
 * contact name, phones, province, city and zone names with their codes, a street address, a detail
 * address and an id.
 */
package qhzc.zendalia.com.model;

import java.io.Serializable;
import java.util.List;

public class UserInvoiceAddressPageListResp {
    private List<UserInvoiceAddressPageBean> list;

    public List<UserInvoiceAddressPageBean> getList() {
        return list;
    }

    /**
     * Serializable, so a single address can be passed where java.io.Serializable is required; the
     * outer page class is not. Name, phone, province, city, zone, address and the three codes have
     * setters, so a record can be edited in place. safePhone, detailAddress and id have getters
     * only, so edits through the setters leave them as they were.
     */
    public static class UserInvoiceAddressPageBean implements Serializable {
        private String name;
        /**
         * Kept apart from phone; setPhone does not touch it, so the two can differ after an edit.
         */
        private String safePhone;
        /**
         * Kept apart from address and the region names; setting those leaves detailAddress
         * unchanged.
         */
        private String detailAddress;
        private String phone;
        private String province;
        private String city;
        private String zone;
        private String address;
        private String id;
        private String provinceCode;
        private String cityCode;
        private String zoneCode;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSafePhone() {
            return safePhone;
        }

        public String getDetailAddress() {
            return detailAddress;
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

        public String getId() {
            return id;
        }

        public String getProvinceCode() {
            return provinceCode;
        }

        public void setProvinceCode(String provinceCode) {
            this.provinceCode = provinceCode;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getZoneCode() {
            return zoneCode;
        }

        public void setZoneCode(String zoneCode) {
            this.zoneCode = zoneCode;
        }
    }
}

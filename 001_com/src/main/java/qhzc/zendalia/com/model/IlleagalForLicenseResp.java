/*
 * Read-only answer with a take-and-return city id and name, a contact name and phone, an address,
 * a mailing flag, an expected take time, tips, an order number, a url and an amount. It also holds
 * a nested block with the express addressee. When unfilled, every string reads null and the flag
 * reads false.
 */
package qhzc.zendalia.com.model;

public class IlleagalForLicenseResp {
    private String takeReturnCity;
    private String name;
    private String phone;
    private String takeReturnCityName;
    private String address;
    /**
     * Read through isMailling. false is also the unfilled value, so an absent flag and a false one
     * look the same.
     */
    private boolean mailling;
    private String expectTakeTimeStr;
    private LicenseExpressBean licenseExpress;
    private String tips;
    private String orderNo;
    private String url;
    /**
     * The amount is a string, so any sum must parse it first; a non-numeric value would fail in
     * the reader, not here.
     */
    private String amount;

    public String getTakeReturnCity() {
        return takeReturnCity;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getTakeReturnCityName() {
        return takeReturnCityName;
    }

    public String getAddress() {
        return address;
    }

    public boolean isMailling() {
        return mailling;
    }

    public String getExpectTakeTimeStr() {
        return expectTakeTimeStr;
    }

    public LicenseExpressBean getLicenseExpress() {
        return licenseExpress;
    }

    public String getTips() {
        return tips;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getUrl() {
        return url;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Addressee block split into name, phone, province, city, zone and street address.
     * getLicenseExpress returns null when the block is absent.
     */
    public static class LicenseExpressBean {
        private String addresseeName;
        private String addresseePhone;
        private String addresseeProvince;
        private String addresseeCity;
        private String addresseeZone;
        private String addresseeAddress;

        public String getAddresseeName() {
            return addresseeName;
        }

        public String getAddresseePhone() {
            return addresseePhone;
        }

        public String getAddresseeProvince() {
            return addresseeProvince;
        }

        public String getAddresseeCity() {
            return addresseeCity;
        }

        public String getAddresseeZone() {
            return addresseeZone;
        }

        public String getAddresseeAddress() {
            return addresseeAddress;
        }
    }
}

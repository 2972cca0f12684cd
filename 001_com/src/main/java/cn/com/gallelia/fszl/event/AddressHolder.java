/*
 * Mutable wrapper for one address string; null or empty values are stored as given.
 */
package cn.com.gallelia.fszl.event;

public class AddressHolder {
    private String address;

    public AddressHolder(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

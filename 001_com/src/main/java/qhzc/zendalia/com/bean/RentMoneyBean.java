/*
 * Holds one rental option's day count, amount and product id, all as unparsed strings with plain
 * accessors; nothing here checks or converts them.
 */
package qhzc.zendalia.com.bean;

public class RentMoneyBean {

    private String rentDays;
    private String rentMoney;
    private String rentProductId;

    public String getRentDays() {
        return rentDays;
    }

    public void setRentDays(String rentDays) {
        this.rentDays = rentDays;
    }

    public String getRentMoney() {
        return rentMoney;
    }

    public void setRentMoney(String rentMoney) {
        this.rentMoney = rentMoney;
    }

    public String getRentProductId() {
        return rentProductId;
    }

    public void setRentProductId(String rentProductId) {
        this.rentProductId = rentProductId;
    }
}

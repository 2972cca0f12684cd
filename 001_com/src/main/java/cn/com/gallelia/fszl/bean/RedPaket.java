/*
 * Stores discountAmount as a boxed Double, exposed through getMoney and setMoney and null until
 * set.
 */
package cn.com.gallelia.fszl.bean;

public class RedPaket {

    private Double discountAmount;

    public Double getMoney() {
        return discountAmount;
    }

    public void setMoney(Double money) {
        this.discountAmount = money;
    }


}

/*
 * Request carrying an order number and a city id as public strings.
 */
package qhzc.zendalia.com.model;

public class CarOutReq {

    public String orderNo;//订单号

    public String hostCity;//城市id

}

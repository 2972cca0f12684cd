/*
 * Wrapper whose nested ModelBean holds a private orderStatus plus public errorMsg and assoNo
 * strings.
 */
package qhzc.zendalia.com.model;

public class OrderStateModel {
    public static class ModelBean {
        private String orderStatus;
        public String errorMsg;
        public String assoNo;

        public String getOrderStatus() {
            return orderStatus;
        }
    }
}

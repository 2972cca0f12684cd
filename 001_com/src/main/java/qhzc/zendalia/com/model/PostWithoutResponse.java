/*
 * Outer class whose nested ModelBean has one public addressId field.
 */
package qhzc.zendalia.com.model;

public class PostWithoutResponse {
    public static class ModelBean {
        public String addressId;
    }
}

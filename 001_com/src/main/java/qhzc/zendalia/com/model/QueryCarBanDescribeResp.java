/*
 * Wraps one CarBanDescribeBean with a valid flag and a cityName; the getter returns null until the
 * bean is assigned.
 */
package qhzc.zendalia.com.model;

public class QueryCarBanDescribeResp {
    private CarBanDescribeBean carBanDescribe;

    public CarBanDescribeBean getCarBanDescribe() {
        return carBanDescribe;
    }

    public static class CarBanDescribeBean {
        private boolean valid;
        private String cityName;

        public boolean isValid() {
            return valid;
        }

        public String getCityName() {
            return cityName;
        }
    }
}

/*
 * Read-only result holding a list of CarIllegalVosBean entries, each with a points deduction,
 * fine, time, detail, location and due date as strings; nothing in either class assigns a field.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class QueryIllegalVehicleListResp {
    /**
     * getCarIllegalVos returns this list as it is, null included.
     */
    private List<CarIllegalVosBean> carIllegalVos;

    public List<CarIllegalVosBean> getCarIllegalVos() {
        return carIllegalVos;
    }

    public static class CarIllegalVosBean {
        private String pointsDeduction;
        private String illegalFines;
        private String illegalTime;
        private String illegalDetail;
        private String illegalLocation;
        private String dueDate;

        public String getPointsDeduction() {
            return pointsDeduction;
        }

        public String getIllegalFines() {
            return illegalFines;
        }

        public String getIllegalTime() {
            return illegalTime;
        }

        public String getIllegalDetail() {
            return illegalDetail;
        }

        public String getIllegalLocation() {
            return illegalLocation;
        }

        public String getDueDate() {
            return dueDate;
        }
    }
}

/*
 * Response with a code string, a message string and an optional addition block; any of the three
 * can be null when absent.
 */
package qhzc.zendalia.com.model;

import java.util.ArrayList;

public class CheckUserBeforeRentCarResp {
    private String code;
    private AdditionBean addition;
    private String msg;

    public String getCode() {
        return code;
    }

    public AdditionBean getAddition() {
        return addition;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Addition block holding an illegal debt amount as a string, a list of illegal numbers, and a
     * customer name and id number. The list getter hands out the stored ArrayList itself, so a
     * caller's changes to it show through in this object.
     */
    public static class AdditionBean {
        private String illegalDebtAmount;
        private ArrayList<String> illegalNoList;
        private String custName;
        private String idNo;

        public String getIllegalDebtAmount() {
            return illegalDebtAmount;
        }

        public ArrayList<String> getIllegalNoList() {
            return illegalNoList;
        }

        public String getCustName() {
            return custName;
        }

        public String getIdNo() {
            return idNo;
        }
    }
}

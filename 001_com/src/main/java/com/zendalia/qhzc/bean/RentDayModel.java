/*
 * Wraps the day count as a read-only String inside ModelBean.
 */
package com.zendalia.qhzc.bean;

public class RentDayModel {
    public static class ModelBean {
        private String days;

        public String getDays() {
            return days;
        }
    }
}

/*
 * Carries the rental day count, pick and return dates and times, and pick and return city, dept
 * and service-type codes as public Strings, with no accessors or checks.
 */
package com.zendalia.qhzc.model;

import java.io.Serializable;

public class TimeReq implements Serializable {

    public String rent_days;
    public String pick_date;
    public String return_date;
    public String pick_time;
    public String return_time;
    public String pickCityNo;
    public String pickDeptNo;
    public String pickServiceType;
    public String returnCityNo;
    public String returnDeptNo;
    public String returnServiceType;

}

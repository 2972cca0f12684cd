/*
 * Serializable holder for a rental's pick-up and return date and time, its rent day count and a
 * list of strings.
 */
package com.zendalia.qhzc.model;

import java.io.Serializable;
import java.util.List;

public class DialogTimeReq implements Serializable {
    public String pick_date;
    public String pick_time;
    public String return_date;
    public String return_time;
    public String rent_days;
    public List<String> RentList;
}

/*
 * Serializable holder for a return time and a rent day count, both kept as strings.
 */
package com.zendalia.qhzc.model;

import java.io.Serializable;

public class DialogTimeResp implements Serializable {
    public String return_time;
    public String rent_days;
}

/*
 * Plain address record with public string fields and no methods or checks.
 */
package com.zendalia.qhzc.model;

public class UpNotesAddReq {
    public String address;
    public String name;
    public String phone;
    public String zipCode;
    public String province;
    public String city;
    public String zone;
    public String id;
}

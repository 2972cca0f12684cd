/*
 * Read-only promotion row holding name, dateFromd and dateTo, desc and desc2, recordID, code,
 * freeDay and rentDay, all as strings. It implements Serializable, so instances can pass through
 * Java serialization, for example inside an Android Bundle or Intent extra.
 */
package qhzc.zendalia.com.model;

import java.io.Serializable;

public class PromotionListBean implements Serializable {
    private String name;
    private String dateFromd;
    private String dateTo;
    private String desc2;
    private String recordID;
    private String code;
    private String desc;
    private String freeDay;
    private String rentDay;

    public String getName() {
        return name;
    }

    public String getDateFromd() {
        return dateFromd;
    }

    public String getDateTo() {
        return dateTo;
    }

    public String getDesc2() {
        return desc2;
    }

    public String getRecordID() {
        return recordID;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getFreeDay() {
        return freeDay;
    }

    public String getRentDay() {
        return rentDay;
    }
}

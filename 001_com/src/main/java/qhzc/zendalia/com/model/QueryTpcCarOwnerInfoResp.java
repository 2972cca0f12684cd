/*
 * Read-only holder for a plate number, a company name and a person-in-charge name; with no
 * setters, each stays null unless filled by reflection.
 */
package qhzc.zendalia.com.model;

public class QueryTpcCarOwnerInfoResp {
//    Y	车牌号
    private String license;

//    Y	所属企业
    private String entName;

//    Y	负责人姓名
    private String carOwnerName;

    public String getLicense() {
        return license;
    }

    public String getEntName() {
        return entName;
    }

    public String getCarOwnerName() {
        return carOwnerName;
    }
}

/*
 * Request with a city number string and an int business type. The business type stays 0 unless
 * setBussinessType is called.
 */
package qhzc.zendalia.com.model;

public class GetMemberStatusReq {
    private String cityNo;
    private int bussinessType;

    public void setCityNo(String cityNo) {
        this.cityNo = cityNo;
    }

    public void setBussinessType(int bussinessType) {
        this.bussinessType = bussinessType;
    }
}

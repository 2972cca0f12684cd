/*
 * Plain holder of four strings with getters and setters and no checks; any field may be null.
 */
package cn.com.gallelia.fszl.bean;

/**
 * The last OBD self-check score, cached for one member, order and car (AppUtils2.getOdbCheckData).
 */
public class ODBCheckDataCacheBean {
    private String memberNo;
    private String orderNo;
    private String plateNo;
    /**
     * The score is kept as text, and the bean never compares the three keys; matching an entry to
     * the current trip is left to its reader.
     */
    private String score;

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}

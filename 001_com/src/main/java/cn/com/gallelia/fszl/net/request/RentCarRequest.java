package cn.com.gallelia.fszl.net.request;

/**
 * Books a car at its park now; regardlessFranchise is "1" with the deductible waiver, "0" without.
 */
public class RentCarRequest {
    private String memberNo;
    private String carNo;
    private String parkNo;
    private String regardlessFranchise;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }

    public void setRegardlessFranchise(String regardlessFranchise) {
        this.regardlessFranchise = regardlessFranchise;
    }
}

/*
 * Mutable holder for a booking outcome: whether booking succeeded, whether an order already
 * existed, and a business type string.
 */
package cn.com.gallelia.fszl.events;

public class BookCarEvent {
    private boolean isBookCarSuccess;
    private boolean isHadOrder;
    /**
     * The constructor never sets this, so it stays "1" until setBusinessType replaces it.
     */
    private String businessType = "1";

    public BookCarEvent(boolean isBookCarSuccess, boolean isHadOrder) {
        this.isBookCarSuccess = isBookCarSuccess;
        this.isHadOrder = isHadOrder;
    }

    public boolean isBookCarSuccess() {
        return isBookCarSuccess;
    }

    public void setBookCarSuccess(boolean bookCarSuccess) {
        isBookCarSuccess = bookCarSuccess;
    }

    public boolean isHadOrder() {
        return isHadOrder;
    }

    public void setHadOrder(boolean hadOrder) {
        isHadOrder = hadOrder;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }
}

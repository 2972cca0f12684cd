/*
 * Carries a single isRenct flag supplied at construction, which the setter can change afterwards.
 */
package cn.com.gallelia.fszl.events;

public class RentEvent {

    private boolean isRenct;

    public RentEvent(boolean isRenct) {
        this.isRenct = isRenct;
    }

    public boolean isRenct() {
        return isRenct;
    }

    public void setRenct(boolean renct) {
        isRenct = renct;
    }
}

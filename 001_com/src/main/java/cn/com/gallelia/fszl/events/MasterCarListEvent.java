/*
 * Carries one isCarList flag, set by the only constructor and changeable with setCarList.
 */
package cn.com.gallelia.fszl.events;

public class MasterCarListEvent {
    private boolean isCarList;
    public MasterCarListEvent(boolean isCarList) {
        this.isCarList = isCarList;
    }


    public boolean isCarList() {
        return isCarList;
    }

    public void setCarList(boolean carList) {
        isCarList = carList;
    }
}

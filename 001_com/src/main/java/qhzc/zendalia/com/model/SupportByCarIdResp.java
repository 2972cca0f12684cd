/*
 * Reports per-car support state for four business kinds, each as a SupportBean whose int state
 * maps 0 to closed, 1 to open and 2 to under review. The first time a field is missing, its getter
 * creates a default bean and keeps it, so later calls return the same object. The park getter
 * defaults to closed and the other three default to open.
 */
package qhzc.zendalia.com.model;

public class SupportByCarIdResp {

  private SupportBean nowTimeshareBiz;

  private SupportBean nowShortBiz;

  private SupportBean shortBiz;

  private SupportBean parkBiz;

  public SupportBean getShortSupport() {
    if (shortBiz == null) {
      shortBiz = new SupportBean();
      shortBiz.setState(1);
    }
    return shortBiz;
  }

  public SupportBean getParkSupport() {
    if (parkBiz == null) {
      parkBiz = new SupportBean();
      parkBiz.setState(0);
    }
    return parkBiz;
  }

  public SupportBean getMinParkSupport() {
    if (nowTimeshareBiz == null) {
      nowTimeshareBiz = new SupportBean();
      nowTimeshareBiz.setState(1);
    }
    return nowTimeshareBiz;
  }

  public SupportBean getDayParkSupport() {
    if (nowShortBiz == null) {
      nowShortBiz = new SupportBean();
      nowShortBiz.setState(1);
    }
    return nowShortBiz;
  }


  public static class SupportBean {
    /**
     * 状态：0关 1开 2审核中
     */
    private int state;

    public boolean isOpened() {
      return state == 1;
    }

    public boolean isChecking() {
      return state == 2;
    }

    public boolean isClosed() {
      return state == 0;
    }

    public int getState() {
      return state;
    }

    public void setState(int state) {
      this.state = state;
    }
  }
}

/*
 * Live-room booking request holding a single subscribe status string, with a getter and setter.
 */
package qhzc.zendalia.com.model;

/**
 * 直播间预约 请求
 */
public class SubscribeLiveRoomReq {
    private String subscribeStatus;

    public String getSubscribeStatus() {
        return subscribeStatus;
    }

    public void setSubscribeStatus(String subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }
}

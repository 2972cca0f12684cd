package qhzc.zendalia.com.model;

public class QuerySubscribeLiveStateResp {
    /**
     * "1" when the user follows the live room, "0" otherwise.
     */
    private String subscribeStatus;

    public String getSubscribeStatus() {
        return subscribeStatus;
    }
}

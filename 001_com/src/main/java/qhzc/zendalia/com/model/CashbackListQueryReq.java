/*
 * Request holding a channel code that starts as "02" and can be replaced through the setter.
 */
package qhzc.zendalia.com.model;

public class CashbackListQueryReq {
    private String channel = "02";//返券接入渠道号

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}

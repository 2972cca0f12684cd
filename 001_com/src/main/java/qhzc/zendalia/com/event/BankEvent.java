/*
 * Event object holding one string tag, written only through setEvent.
 */
package qhzc.zendalia.com.event;

/**
 * Description:<br>
 * 绑定银行卡后的EventBus标识
 */

public class BankEvent {
    private String event;

    public void setEvent(String event) {
        this.event = event;
    }


}

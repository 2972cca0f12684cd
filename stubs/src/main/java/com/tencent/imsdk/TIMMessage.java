/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served): one message, a text body. The
 * server stamps the sender and the conversation (a group id, or the peer of a private chat).
 */
package com.tencent.imsdk;

public class TIMMessage {

    private final String text;
    private String sender;
    private String groupId;
    private String peer;
    private long timestamp;

    public TIMMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getSender() {
        return sender;
    }

    /** The group the message was sent to, null for a private message. */
    public String getGroupId() {
        return groupId;
    }

    /** The receiver of a private message, null for a group message. */
    public String getPeer() {
        return peer;
    }

    /** Server time, in seconds. */
    public long timestamp() {
        return timestamp;
    }

    TIMMessage stamp(String sender, String groupId, String peer) {
        TIMMessage copy = new TIMMessage(text);
        copy.sender = sender;
        copy.groupId = groupId;
        copy.peer = peer;
        copy.timestamp = System.currentTimeMillis() / 1000;
        return copy;
    }
}

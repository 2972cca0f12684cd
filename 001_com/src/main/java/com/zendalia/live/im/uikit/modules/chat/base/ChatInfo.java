package com.zendalia.live.im.uikit.modules.chat.base;

import java.io.Serializable;

/**
 * Whom a chat screen talks with: type (1 one-to-one), peer id and the title to show.
 */
public class ChatInfo implements Serializable {
    private int type;
    private String id;
    private String chatName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }
}

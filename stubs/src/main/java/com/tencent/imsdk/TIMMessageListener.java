/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served): receives the messages the
 * server pushes to the logged-in user.
 */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {

    /** @return true when the listener consumed the messages. */
    boolean onNewMessages(List<TIMMessage> msgs);
}

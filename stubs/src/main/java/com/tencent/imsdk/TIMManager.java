/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served), a chat server, kept in the
 * process. One client is logged in (login); groups (live rooms) are created by their owner
 * (createGroup, the anchor's side), joined, quit and messaged; private messages are kept per
 * pair of users. Every message reaches the registered listeners (main thread) when the logged-in
 * user is a group member or the private receiver, the sender's own client included, as the real
 * server does for multi-device sync. Error codes are the SDK's: 6014 not logged in, 10010 no such
 * group, 10007 not a member.
 */
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {

    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_GROUP_NOT_FOUND = 10010;
    public static final int ERR_NOT_GROUP_MEMBER = 10007;

    private static final TIMManager INSTANCE = new TIMManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Set<String>> groups = new HashMap<>();
    private final Map<String, List<TIMMessage>> privateChats = new HashMap<>();
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private String loginUser;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public synchronized void login(String identifier, TIMCallBack cb) {
        if (identifier == null || identifier.isEmpty()) {
            post(cb, 6011, "invalid identifier");
            return;
        }
        loginUser = identifier;
        post(cb, 0, null);
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    /** The owner's side: opens a group (a live room's chat) with its owner as first member. */
    public synchronized void createGroup(String owner, String groupId) {
        groups.computeIfAbsent(groupId, g -> new LinkedHashSet<>()).add(owner);
    }

    public synchronized void applyJoinGroup(String groupId, TIMCallBack cb) {
        int err = check(groupId, false);
        if (err == 0) {
            groups.get(groupId).add(loginUser);
        }
        post(cb, err, err == 0 ? null : describe(err));
    }

    public synchronized void quitGroup(String groupId, TIMCallBack cb) {
        int err = check(groupId, true);
        if (err == 0) {
            groups.get(groupId).remove(loginUser);
        }
        post(cb, err, err == 0 ? null : describe(err));
    }

    public synchronized void getGroupDetailInfo(String groupId, final TIMValueCallBack<TIMGroupDetailInfoResult> cb) {
        final int err = check(groupId, false);
        final TIMGroupDetailInfoResult result = err == 0 ? new TIMGroupDetailInfoResult(groups.get(groupId).size()) : null;
        handler.post(() -> {
            if (err == 0) cb.onSuccess(result);
            else cb.onError(err, describe(err));
        });
    }

    /** Sends as the logged-in user, who must be a member of the group. */
    public void sendGroupMessage(String groupId, TIMMessage msg, TIMCallBack cb) {
        sendGroupMessageFrom(getLoginUser(), groupId, msg, cb);
    }

    /** Sends as another member's client (an anchor, another viewer). */
    public synchronized void sendGroupMessageFrom(String sender, String groupId, TIMMessage msg, TIMCallBack cb) {
        int err = sender == null ? ERR_NOT_LOGGED_IN
                : !groups.containsKey(groupId) ? ERR_GROUP_NOT_FOUND
                : !groups.get(groupId).contains(sender) ? ERR_NOT_GROUP_MEMBER : 0;
        if (err != 0) {
            post(cb, err, describe(err));
            return;
        }
        TIMMessage sent = msg.stamp(sender, groupId, null);
        if (loginUser != null && groups.get(groupId).contains(loginUser)) {
            deliver(sent);
        }
        post(cb, 0, null);
    }

    /** A private message from the logged-in user to peer. */
    public void sendC2CMessage(String peer, TIMMessage msg, TIMCallBack cb) {
        sendC2CMessageFrom(getLoginUser(), peer, msg, cb);
    }

    /** A private message from another user's client. */
    public synchronized void sendC2CMessageFrom(String sender, String peer, TIMMessage msg, TIMCallBack cb) {
        if (sender == null) {
            post(cb, ERR_NOT_LOGGED_IN, describe(ERR_NOT_LOGGED_IN));
            return;
        }
        TIMMessage sent = msg.stamp(sender, null, peer);
        privateChats.computeIfAbsent(pair(sender, peer), k -> new ArrayList<>()).add(sent);
        if (peer.equals(loginUser) || sender.equals(loginUser)) {
            deliver(sent);
        }
        post(cb, 0, null);
    }

    /** The private messages between the logged-in user and peer, oldest first. */
    public synchronized List<TIMMessage> getC2CHistory(String peer) {
        List<TIMMessage> history = loginUser == null ? null : privateChats.get(pair(loginUser, peer));
        return history == null ? Collections.<TIMMessage>emptyList() : new ArrayList<>(history);
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    private int check(String groupId, boolean member) {
        if (loginUser == null) return ERR_NOT_LOGGED_IN;
        if (groupId == null || !groups.containsKey(groupId)) return ERR_GROUP_NOT_FOUND;
        if (member && !groups.get(groupId).contains(loginUser)) return ERR_NOT_GROUP_MEMBER;
        return 0;
    }

    private static String describe(int err) {
        switch (err) {
            case ERR_NOT_LOGGED_IN: return "not logged in";
            case ERR_GROUP_NOT_FOUND: return "group not found";
            case ERR_NOT_GROUP_MEMBER: return "not a group member";
            default: return "error " + err;
        }
    }

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "\n" + b : b + "\n" + a;
    }

    private void deliver(final TIMMessage msg) {
        handler.post(() -> {
            List<TIMMessage> msgs = Collections.singletonList(msg);
            for (TIMMessageListener listener : listeners) {
                listener.onNewMessages(msgs);
            }
        });
    }

    private void post(final TIMCallBack cb, final int err, final String desc) {
        if (cb == null) return;
        handler.post(() -> {
            if (err == 0) cb.onSuccess();
            else cb.onError(err, desc);
        });
    }
}

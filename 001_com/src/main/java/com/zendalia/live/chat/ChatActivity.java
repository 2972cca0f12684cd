/*
 * Life of the screen: onCreate checks chatInfo, builds the list, logs in to IM if no user is
 * logged in, fills the list with the peer's history, then registers the new-message listener,
 * which onDestroy removes. Each row is one string, name + "：" + text, held in an ArrayAdapter.
 * Sending goes straight to IM; a sent message is shown in the list only if IM delivers it back
 * through the listener.
 */
package com.zendalia.live.chat;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalia.live.R;
import com.zendalia.live.im.uikit.modules.chat.base.ChatInfo;
import com.zendalia.live.login.TCUserMgr;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;

/**
 * Function: 私聊（单聊）页面。extra "chatInfo"（{@link ChatInfo}）给出对方 ID 与标题；显示与对方的历史消息，
 * 收到新消息时追加，发送走 IM 单聊。没有 chatInfo 时直接关闭。
 */
public class ChatActivity extends Activity {
    private ChatInfo mChatInfo;
    private ArrayAdapter<String> mAdapter;
    private EditText mInput;

    /**
     * Called for each batch of new IM messages; only private messages with this chat's peer are
     * appended, in arrival order.
     */
    private final TIMMessageListener mMessageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            for (TIMMessage msg : msgs) {
                if (isOfThisChat(msg)) {
                    mAdapter.add(format(msg));
                }
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");
        // Returns before setContentView, so no view, adapter or listener is set up when the peer
        // id is missing.
        if (mChatInfo == null || TextUtils.isEmpty(mChatInfo.getId())) {
            finish();
            return;
        }
        setContentView(R.layout.live_activity_chat);
        ((TextView) findViewById(R.id.chat_title)).setText(TextUtils.isEmpty(mChatInfo.getChatName()) ? mChatInfo.getId() : mChatInfo.getChatName());
        findViewById(R.id.chat_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mInput = findViewById(R.id.chat_input);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.chat_message_list)).setAdapter(mAdapter);

        TIMManager im = TIMManager.getInstance();
        // Login happens only when no user is logged in; its callback is null, so its outcome is
        // not observed here.
        if (im.getLoginUser() == null) {
            im.login(TCUserMgr.getInstance().getUserId(), null);
        }
        // History is added before the listener is registered, so it comes first in the list.
        for (TIMMessage msg : im.getC2CHistory(mChatInfo.getId())) {
            mAdapter.add(format(msg));
        }
        im.addMessageListener(mMessageListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops new messages being appended after the screen is gone.
        TIMManager.getInstance().removeMessageListener(mMessageListener);
    }

    private void send() {
        final String text = mInput.getText().toString().trim();
        // Text is trimmed first, so input of only spaces sends nothing.
        if (text.isEmpty()) return;
        TIMManager.getInstance().sendC2CMessage(mChatInfo.getId(), new TIMMessage(text), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(ChatActivity.this, "发送失败：" + desc, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                // The input is cleared only on success, so text that failed to send stays in the
                // box.
                mInput.setText("");
            }
        });
    }

    /** A private message between us and the chat's peer, either way. */
    private boolean isOfThisChat(TIMMessage msg) {
        String peer = mChatInfo.getId();
        // Group messages never match; a private one matches if the peer sent it or it was sent to
        // the peer.
        return msg.getGroupId() == null && (peer.equals(msg.getSender()) || peer.equals(msg.getPeer()));
    }

    private String format(TIMMessage msg) {
        // Any message not sent by the peer counts as ours and is labelled "我"; the peer is
        // labelled with the chat name, or with the sender id when there is no name.
        boolean mine = !mChatInfo.getId().equals(msg.getSender());
        String name = mine ? "我" : (TextUtils.isEmpty(mChatInfo.getChatName()) ? msg.getSender() : mChatInfo.getChatName());
        return name + "：" + msg.getText();
    }
}

package com.zendalia.live.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendalia.live.R;
import com.zendalia.live.im.uikit.modules.chat.base.ChatInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The private chat the live screen opens ("chatInfo" extra), over the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /** As the live screen's private-message button opens it: sending shows our line, a reply shows the assistant's. */
    @Test
    public void sendsAndReceivesPrivateMessages() {
        TIMManager.getInstance().login("U10001", null);
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(1);
        chatInfo.setId("zendalia");
        chatInfo.setChatName("星途小助手");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chatInfo", chatInfo);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("星途小助手", ((TextView) activity.findViewById(R.id.chat_title)).getText().toString());

        ((EditText) activity.findViewById(R.id.chat_input)).setText("你好");
        activity.findViewById(R.id.chat_send).performClick();
        TIMManager.getInstance().sendC2CMessageFrom("zendalia", "U10001", new TIMMessage("请问有什么可以帮您"), null);
        TIMManager.getInstance().sendC2CMessageFrom("someone", "U10001", new TIMMessage("别的会话"), null);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.chat_message_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("我：你好", list.getAdapter().getItem(0));
        assertEquals("星途小助手：请问有什么可以帮您", list.getAdapter().getItem(1));
        assertEquals("", ((EditText) activity.findViewById(R.id.chat_input)).getText().toString());
    }

    @Test
    public void closesWithoutChatInfo() {
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)).create();
        assertTrue(controller.get().isFinishing());
    }
}

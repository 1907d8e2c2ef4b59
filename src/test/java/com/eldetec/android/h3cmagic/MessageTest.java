/*
 * Checks the router's system messages held by the cloud, shown on MessageNewActivity. Messages are
 * seeded with cloud.addMessage, and the screen's RecyclerView is read through title. The tests
 * cover paging, deleting one or all messages (checked against the cloud), and a push message
 * opening the list.
 */
package com.eldetec.android.h3cmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.StandInApplication.cloud;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.pushmsg.MessageNewActivity;
import com.h3c.android.h3cmagic.R;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import standin.Phone;

/** The router's system messages from the cloud, and the push that announces one. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
     * scroll to the row and let the phone idle before reading it.
     */
    private static String title(RecyclerView list, int row) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        return ((TextView) holder.itemView.findViewById(R.id.tv_item_msg_name)).getText().toString();
    }

    @Test
    public void messagesListLoadMoreDeleteOneAndDeleteAll() {
        // Seeds 25 messages; the newest, 消息25, is expected at the top.
        for (int i = 1; i <= 25; i++) {
            cloud.addMessage("消息" + i, "内容" + i);
        }
        SettingActivity home = Host.home("13800000121");
        Host.click(home.findViewById(R.id.rd_router));
        Host.click(home.findViewById(R.id.rl_device_msg));
        MessageNewActivity messages = Host.follow(MessageNewActivity.class);
        RecyclerView list = messages.findViewById(R.id.msg_recycler);
        Host.waitFor("the first page", () -> list.getAdapter().getItemCount() == 21);
        assertEquals("消息25", title(list, 0));

        // Scrolling to the last loaded row fetches the next page, taking the count to at least 25
        // messages plus the extra item.
        list.smoothScrollToPosition(20);
        Host.waitFor("the next page", () -> list.getAdapter().getItemCount() >= 26);

        // Scrolling back and idling lays out row 0 again, so its holder exists for the delete
        // click.
        list.scrollToPosition(0);
        Phone.idle(100);
        Host.click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_msg_delete));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        Host.waitFor("the row to go", () -> "消息24".equals(title(list, 0)));
        // The delete reaches the cloud, and the next message, 消息24, moves to the top.
        assertTrue(cloud.messages().stream().noneMatch(m -> "消息25".equals(m.getString("title"))));

        Host.click(messages.findViewById(R.id.iv_msg_delete));
        Host.click(Host.inDialog(R.id.tv_yesno_ok));
        // After deleting all, only the extra item remains and the cloud holds no messages.
        Host.waitFor("an empty list", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(cloud.messages().isEmpty());
    }

    @Test
    public void aPushMessageOpensTheMessages() {
        Host.home("13800000131");
        cloud.addMessage("设备上线", "路由器已上线");
        // The push carries only a title. Handling it brings MessageNewActivity to the front, and
        // that screen lists the new message first.
        PushManager.getInstance().receiveMessage(RuntimeEnvironment.getApplication(), "cid-131",
                "{\"title\":\"设备上线\"}".getBytes(StandardCharsets.UTF_8));
        MessageNewActivity messages = Host.follow(MessageNewActivity.class);
        RecyclerView list = messages.findViewById(R.id.msg_recycler);
        Host.waitFor("the message", () -> list.getAdapter().getItemCount() > 1 && "设备上线".equals(title(list, 0)));
    }
}

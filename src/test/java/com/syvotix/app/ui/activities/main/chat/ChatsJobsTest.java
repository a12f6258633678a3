package com.syvotix.app.ui.activities.main.chat;

import static com.syvotix.app.ui.activities.main.chat.ChatStand.current;
import static com.syvotix.app.ui.activities.main.chat.ChatStand.idle;
import static com.syvotix.app.ui.activities.main.chat.ChatStand.list;
import static com.syvotix.app.ui.activities.main.chat.ChatStand.openChatsTab;
import static com.syvotix.app.ui.activities.main.chat.ChatStand.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.main.Project;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.NotificationsFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 38, 39 and 53: the chat list, search across chats, the support chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatsJobsTest {

    @Test
    public void theChatListShowsAnotherUsersChatItsOnlineStateAndQuitsItOnLongPress() throws Exception {
        ChatStand.Peer me = ChatStand.signInApp("Anna");
        ChatStand.Peer boris = new ChatStand.Peer("Boris").listen();
        int chatId = boris.run("CreateChat", new JSONObject().put("user_id", me.id)).getJSONObject("object").getInt("id");
        boris.run("AddMessage", new JSONObject().put("chat_id", chatId).put("text", "Hello Anna").put("uid", "u1"));

        MainActivity main = openChatsTab();
        ChatsFragment chats = (ChatsFragment) current(main);
        View root = chats.getView();
        ChatStand.waitFor(() -> shows(list(root, R.id.chatsRv_ChatsFrag), "Hello Anna"));
        RecyclerView rv = list(root, R.id.chatsRv_ChatsFrag);
        assertTrue(shows(rv, boris.username));
        assertEquals(chatId, Project.getProject().getDBManager().getChatIdByFriendId(me.id, boris.id));
        // Boris's device is connected: the socket answers the online query and the row shows it.
        ChatStand.waitFor(() -> list(root, R.id.chatsRv_ChatsFrag).getChildAt(0).findViewById(R.id.onlineV_ChatItem).getVisibility() == View.VISIBLE);

        list(root, R.id.chatsRv_ChatsFrag).getChildAt(0).findViewById(R.id.mainCl_ChatItem).performLongClick();
        idle();
        ChatStand.popupButton(main, R.id.btn2);
        ChatStand.waitFor(() -> Project.getProject().getDBManager().getChatIdByFriendId(me.id, boris.id) == 0);
        ChatStand.waitFor(() -> boris.event(6) != null);
        assertEquals(3, boris.event(6).getJSONObject("data").getInt("notification_type"));

        root.findViewById(R.id.notificationsIv_ChatsFrag).performClick();
        idle();
        assertTrue(current(main) instanceof NotificationsFragment);
    }
}

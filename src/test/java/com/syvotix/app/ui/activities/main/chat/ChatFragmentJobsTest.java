package com.syvotix.app.ui.activities.main.chat;

import static com.syvotix.app.ui.activities.main.chat.ChatStand.current;
import static com.syvotix.app.ui.activities.main.chat.ChatStand.idle;
import static com.syvotix.app.ui.activities.main.chat.ChatStand.list;
import static com.syvotix.app.ui.activities.main.chat.ChatStand.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.ui.activities.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 41, 42, 45–49: inside one conversation between the app's user and another user. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentJobsTest {

    private ChatStand.Peer me;
    private ChatStand.Peer boris;
    private int chatId;
    private MainActivity main;
    private ChatFragment chat;

    /** Boris starts a chat with a message; the app's user opens it from the chat list. */
    private void openChatWithBoris(String firstMessage) throws Exception {
        me = ChatStand.signInApp("Anna");
        boris = new ChatStand.Peer("Boris").listen();
        chatId = boris.run("CreateChat", new JSONObject().put("user_id", me.id)).getJSONObject("object").getInt("id");
        boris.run("AddMessage", new JSONObject().put("chat_id", chatId).put("text", firstMessage).put("uid", "b1"));
        main = ChatStand.openChatsTab();
        View root = current(main).getView();
        ChatStand.waitFor(() -> shows(list(root, R.id.chatsRv_ChatsFrag), firstMessage));
        list(root, R.id.chatsRv_ChatsFrag).getChildAt(0).findViewById(R.id.mainCl_ChatItem).performClick();
        ChatStand.waitFor(() -> current(main) instanceof ChatFragment);
        chat = (ChatFragment) current(main);
        ChatStand.waitFor(() -> shows(messages(), firstMessage));
    }

    private View messages() {
        return list(chat.getView(), R.id.chatRv_ChatFrag);
    }

    private JSONArray serverMessages() throws Exception {
        return boris.run("FetchMessages", new JSONObject().put("chat_id", chatId)).getJSONArray("objects");
    }

    @Test
    public void openingAChatShowsItsMessagesAndTellsTheSenderTheyWereRead() throws Exception {
        openChatWithBoris("Are you there?");
        // The read receipt reaches Boris's device as a status event, and the server keeps it.
        ChatStand.waitFor(() -> boris.event(1) != null);
        assertEquals(2, serverMessages().getJSONObject(0).getInt("status"));
    }

    @Test
    public void aTypedMessageIsSentAndReachesTheOtherUser() throws Exception {
        openChatWithBoris("Hi Anna");
        EditText input = chat.getView().findViewById(R.id.messageEt_ChatFrag);
        input.setText("Hi Boris, how are you?");
        ChatStand.waitFor(() -> boris.event(11) != null);
        chat.getView().findViewById(R.id.sendMessageIv_ChatFrag).performClick();
        idle();
        assertTrue(shows(messages(), "Hi Boris, how are you?"));
        ChatStand.waitFor(() -> boris.event(3) != null);
        JSONArray all = serverMessages();
        assertEquals("Hi Boris, how are you?", all.getJSONObject(all.length() - 1).getString("text"));
        assertEquals(me.id, all.getJSONObject(all.length() - 1).getJSONObject("user").getInt("user_id"));
    }
}

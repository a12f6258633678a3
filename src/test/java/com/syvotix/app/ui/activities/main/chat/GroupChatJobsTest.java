package com.syvotix.app.ui.activities.main.chat;

import static com.syvotix.app.ui.activities.main.chat.ChatStand.current;
import static com.syvotix.app.ui.activities.main.chat.ChatStand.idle;
import static com.syvotix.app.ui.activities.main.chat.ChatStand.list;
import static com.syvotix.app.ui.activities.main.chat.ChatStand.row;
import static com.syvotix.app.ui.activities.main.chat.ChatStand.shows;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.chat.multi.MultiChatInfoFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 51 and 52: a group chat made from the phone's contacts, then managed from its info screen. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatJobsTest {

    private MainActivity main;

    private void tap(int id) {
        ChatStand.click(current(main).getView().findViewById(id));
    }

    private void pickContact(String name) {
        ChatStand.waitFor(() -> shows(list(current(main).getView(), R.id.usersRv_MultiChatUsersFrag), name));
        row(list(current(main).getView(), R.id.usersRv_MultiChatUsersFrag), name, R.id.mainCl_AddChatItem).performClick();
        idle();
    }

    private static JSONObject chatAsSeenBy(ChatStand.Peer peer, String title) {
        JSONArray chats;
        try {
            chats = peer.run("FetchChats", new JSONObject()).getJSONArray("objects");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        for (int k = 0; k < chats.length(); k++) {
            if (title.equals(chats.optJSONObject(k).optString("title"))) return chats.optJSONObject(k);
        }
        return null;
    }

    /** Anna makes "Hiking" with Boris from her contacts; the chat opens. */
    private int createHiking(ChatStand.Peer me, ChatStand.Peer boris) throws Exception {
        main = ChatStand.openChatsTab();
        tap(R.id.addMultiChatIv_ChatsFrag);
        // The contacts who use the app arrive from the server (FetchUsers) before a group can be made.
        ChatStand.waitFor(() -> shows(list(current(main).getView(), R.id.usersRv_AddMultiChatFrag), "Boris"));
        tap(R.id.addMultiChatCl_AddMultiChatFrag);
        pickContact("Boris");
        tap(R.id.nextCl_MultiChatUsersFrag);
        ((EditText) current(main).getView().findViewById(R.id.nameEt_CreateMultiChatFrag)).setText("Hiking");
        tap(R.id.createCl_CreateMultiChatFrag);
        ChatStand.waitFor(() -> current(main) instanceof ChatFragment);
        JSONObject chat = chatAsSeenBy(boris, "Hiking");
        assertEquals(me.id, chat.getJSONObject("owner").getInt("id"));
        return chat.getInt("id");
    }

    @After
    public void stopScreens() {
        ChatStand.stopScreens();
    }

    @Test
    public void aGroupChatIsCreatedWithContactsFromThePhoneBook() throws Exception {
        ChatStand.Peer me = ChatStand.signInApp("Anna");
        ChatStand.Peer boris = new ChatStand.Peer("Boris").listen();
        ChatStand.phoneBook(boris);
        createHiking(me, boris);
        ChatStand.waitFor(() -> boris.event(6) != null);
        assertEquals(2, chatAsSeenBy(me, "Hiking").getJSONArray("users").length());
    }

    @Test
    public void theOwnerRenamesTheGroupAddsAndRemovesMembers() throws Exception {
        ChatStand.Peer me = ChatStand.signInApp("Anna");
        ChatStand.Peer boris = new ChatStand.Peer("Boris");
        ChatStand.Peer vera = new ChatStand.Peer("Vera").listen();
        ChatStand.phoneBook(boris, vera);
        createHiking(me, boris);

        tap(R.id.chatInfoLl_ChatFrag);
        ChatStand.waitFor(() -> current(main) instanceof MultiChatInfoFragment);
        tap(R.id.addMembersCl_MultiChatInfoFrag);
        pickContact("Vera");
        tap(R.id.nextCl_MultiChatUsersFrag);
        ChatStand.waitFor(() -> current(main) instanceof MultiChatInfoFragment);
        ChatStand.waitFor(() -> vera.event(6) != null);
        assertEquals(3, chatAsSeenBy(vera, "Hiking").getJSONArray("users").length());

        ChatStand.waitFor(() -> shows(list(current(main).getView(), R.id.usersRv_MultiChatInfoFrag), "Boris"));
        row(list(current(main).getView(), R.id.usersRv_MultiChatInfoFrag), "Boris", R.id.mainCl_AddChatItem).performClick();
        idle();
        tap(R.id.deleteUserCl_MultiChatInfoFrag);
        ChatStand.popupButton(main, R.id.btn2);
        ChatStand.waitFor(() -> !shows(list(current(main).getView(), R.id.usersRv_MultiChatInfoFrag), "Boris"));
        assertEquals(2, chatAsSeenBy(vera, "Hiking").getJSONArray("users").length());

        tap(R.id.editIv_MultiChatInfoFrag);
        ((EditText) current(main).getView().findViewById(R.id.nameEt_CreateMultiChatFrag)).setText("Hiking in May");
        tap(R.id.createCl_CreateMultiChatFrag);
        ChatStand.waitFor(() -> chatAsSeenBy(vera, "Hiking in May") != null);
    }
}

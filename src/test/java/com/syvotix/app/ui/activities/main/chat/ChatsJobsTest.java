/*
 * Drives the app's chats tab end to end under Robolectric against the stub server. Each test signs
 * the app's user in through ChatStand and makes Peer accounts that act over HTTP, and sometimes
 * over the websocket. It then opens MainActivity and checks what the chat list, search, support
 * and contact screens show, and what the server and the local database hold. Background work is
 * awaited with StandIn.waitAsTimePasses polls that call list() again on every try, so the
 * RecyclerView is measured and laid out before each check. ChatStand.openChatsTab records the
 * activity controller that the @After method stops.
 */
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
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.main.Project;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.NotificationsFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat list, search across chats, a new chat from a profile, the support chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatsJobsTest {

    /**
     * JUnit runs this after every test, failed ones included, so the MainActivity a test started
     * is stopped before the next test begins.
     */
    @After
    public void stopScreens() {
        ChatStand.stopScreens();
    }

    @Test
    public void theChatListShowsAnotherUsersChatItsOnlineStateAndQuitsItOnLongPress() throws Exception {
        // signInApp returns a Peer for the app's own user, so the test can use its server id and
        // token.
        ChatStand.Peer me = ChatStand.signInApp("Anna");
        // Boris opens his websocket before anything happens, so his events list also holds what
        // arrives when Anna quits the chat.
        ChatStand.Peer boris = new ChatStand.Peer("Boris").listen();
        // CreateChat with user_id me.id makes a one-to-one chat; its id comes from the reply's
        // "object" and is later matched against the local database.
        int chatId = boris.run("CreateChat", new JSONObject().put("user_id", me.id)).getJSONObject("object").getInt("id");
        // run asserts that the reply's code is 1, so a refusal by the server fails the test here
        // rather than later in the UI.
        boris.run("AddMessage", new JSONObject().put("chat_id", chatId).put("text", "Hello Anna").put("uid", "u1"));

        MainActivity main = openChatsTab();
        ChatsFragment chats = (ChatsFragment) current(main);
        View root = chats.getView();
        // The list fills asynchronously, so the poll keeps laying the list out and looking for the
        // message text until it appears.
        StandIn.waitAsTimePasses(() -> shows(list(root, R.id.chatsRv_ChatsFrag), "Hello Anna"));
        RecyclerView rv = list(root, R.id.chatsRv_ChatsFrag);
        // Rows name the peer by username, which Peer builds as the lower-cased name plus the id;
        // for example "Boris" with id 12 gives "boris12".
        assertTrue(shows(rv, boris.username));
        // The app has stored the chat locally under the pair of user ids, with the server's chat
        // id.
        assertEquals(chatId, Project.getProject().getDBManager().getChatIdByFriendId(me.id, boris.id));
        // Boris's device is connected: the socket answers the online query and the row shows it.
        StandIn.waitAsTimePasses(() -> list(root, R.id.chatsRv_ChatsFrag).getChildAt(0).findViewById(R.id.onlineV_ChatItem).getVisibility() == View.VISIBLE);

        // Only one chat exists, so child 0 is Boris's row; a long press on it brings up the popup
        // whose second button confirms.
        list(root, R.id.chatsRv_ChatsFrag).getChildAt(0).findViewById(R.id.mainCl_ChatItem).performLongClick();
        idle();
        ChatStand.popupButton(main, R.id.btn2);
        // Once the chat is quit, the local lookup for the pair returns 0, and Boris's socket must
        // receive an event of type 6.
        StandIn.waitAsTimePasses(() -> Project.getProject().getDBManager().getChatIdByFriendId(me.id, boris.id) == 0);
        StandIn.waitAsTimePasses(() -> boris.event(6) != null);
        // event() scans the events in arrival order, so this checks the earliest type 6 event
        // Boris received.
        assertEquals(3, boris.event(6).getJSONObject("data").getInt("notification_type"));

        // The icon on the chats screen replaces the container's fragment with
        // NotificationsFragment.
        ChatStand.click(root.findViewById(R.id.notificationsIv_ChatsFrag));
        assertTrue(current(main) instanceof NotificationsFragment);
    }

    @Test
    public void aMessageAndThenTheChatTheOtherUserDeletesLeaveTheList() throws Exception {
        ChatStand.Peer me = ChatStand.signInApp("Anna");
        // Boris does not open a websocket here; only Anna's screen is watched.
        ChatStand.Peer boris = new ChatStand.Peer("Boris");
        int chatId = boris.run("CreateChat", new JSONObject().put("user_id", me.id)).getJSONObject("object").getInt("id");
        // The last message's id is kept so that DeleteMessage removes exactly that message.
        int last = boris.run("AddMessage", new JSONObject().put("chat_id", chatId).put("text", "Bye for now").put("uid", "u1"))
                .getJSONObject("object").getInt("id");
        MainActivity main = openChatsTab();
        View root = current(main).getView();
        StandIn.waitAsTimePasses(() -> shows(list(root, R.id.chatsRv_ChatsFrag), "Bye for now"));
        // The list's own requests are done: only the server's events (type 8, then 4) tell of the deletions.
        StandIn.settle();
        boris.run("DeleteMessage", new JSONObject().put("id", last));
        // The message leaves the list but the chat row stays, because the chat itself still
        // exists.
        StandIn.waitAsTimePasses(() -> !shows(list(root, R.id.chatsRv_ChatsFrag), "Bye for now"));
        assertTrue(shows(list(root, R.id.chatsRv_ChatsFrag), boris.username));
        // When the other side deletes the chat, both its row and the local record for the pair go
        // away.
        boris.run("DeleteChat", new JSONObject().put("chat_id", chatId));
        StandIn.waitAsTimePasses(() -> !shows(list(root, R.id.chatsRv_ChatsFrag), boris.username));
        assertEquals(0, Project.getProject().getDBManager().getChatIdByFriendId(me.id, boris.id));
    }

    @Test
    public void searchFindsChatsByNameAndMessagesByText() throws Exception {
        ChatStand.Peer me = ChatStand.signInApp("Anna");
        ChatStand.Peer gleb = new ChatStand.Peer("Gleb");
        int chatId = gleb.run("CreateChat", new JSONObject().put("user_id", me.id)).getJSONObject("object").getInt("id");
        // The text has "pizza" in lower case and the search below types "Pizza", so the test
        // expects the message search to ignore case.
        gleb.run("AddMessage", new JSONObject().put("chat_id", chatId).put("text", "The pizza place is open").put("uid", "g1"));
        MainActivity main = openChatsTab();
        View root = current(main).getView();
        StandIn.waitAsTimePasses(() -> shows(list(root, R.id.chatsRv_ChatsFrag), "pizza"));
        // settle lets the list's own requests finish before the search views are touched.
        StandIn.settle();

        // searchOnIv shows the search field; searchIv sends whatever the field holds.
        ChatStand.click(root.findViewById(R.id.searchOnIv_ChatsFrag));
        ((EditText) root.findViewById(R.id.searchEt_ChatsFrag)).setText("Pizza");
        ChatStand.click(root.findViewById(R.id.searchIv_ChatsFrag));
        StandIn.waitAsTimePasses(() -> shows(list(root, R.id.searchChatsRv_ChatsFrag), "The pizza place is open"));
        // Messages found by text appear under the caption "Сообщения".
        assertTrue(shows(list(root, R.id.searchChatsRv_ChatsFrag), "Сообщения"));
        StandIn.settle();

        ((EditText) root.findViewById(R.id.searchEt_ChatsFrag)).setText(gleb.username);
        ChatStand.click(root.findViewById(R.id.searchIv_ChatsFrag));
        // The chat found by name comes first, under the chats caption.
        StandIn.waitAsTimePasses(() -> shows(list(root, R.id.searchChatsRv_ChatsFrag), "Чаты"));
        RecyclerView found = list(root, R.id.searchChatsRv_ChatsFrag);
        // Child 0 of the results is the "Чаты" caption, so child 1 is the row whose name view must
        // show Gleb's username.
        assertTrue(shows(found.getChildAt(1).findViewById(R.id.userNameTv_ChatItem), gleb.username));
    }

    @Test
    public void aUserWritesToSupportAndTheSupportAdminSeesItInTheSystemInbox() throws Exception {
        ChatStand.Peer me = ChatStand.signInApp("Anna");
        MainActivity main = openChatsTab();
        // The path goes through the profile tab, then settings, then the support entry, which
        // opens the support chat.
        ChatStand.click(main.findViewById(R.id.profileCl_MainAct));
        ChatStand.click(current(main).getView().findViewById(R.id.settingsIv_ProfileFrag));
        ChatStand.click(current(main).getView().findViewById(R.id.supportSendCl_SettingsFrag));
        StandIn.waitAsTimePasses(() -> current(main) instanceof ChatFragment);
        View chat = current(main).getView();
        ((EditText) chat.findViewById(R.id.messageEt_ChatFrag)).setText("My map does not load");
        ChatStand.click(chat.findViewById(R.id.sendMessageIv_ChatFrag));

        // A null name signs up on that phone without renaming the account that already exists, and
        // that account can search the system chats.
        ChatStand.Peer support = new ChatStand.Peer("+70000000000", null);
        StandIn.waitAsTimePasses(() -> {
            try {
                // show_system_chats 1 includes system chats, and the poll ends once exactly one
                // message matches; the lambda can't throw checked exceptions, so they become
                // AssertionError.
                return support.run("SearchInChats", new JSONObject().put("search", "map does not").put("show_system_chats", 1))
                        .getJSONObject("objects").getJSONArray("messages").length() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theSupportAdminOpensTheSystemInboxFromSettings() throws Exception {
        ChatStand.Peer user = new ChatStand.Peer("Dina");
        // Dina opens a system chat for herself, which then shows in the support account's inbox.
        user.run("CreateSystemChat", new JSONObject().put("user_id", user.id));
        ChatStand.signInApp("+70000000000", null);
        MainActivity main = openChatsTab();
        ChatStand.click(main.findViewById(R.id.profileCl_MainAct));
        ChatStand.click(current(main).getView().findViewById(R.id.settingsIv_ProfileFrag));
        // For the support account this entry opens a ChatsFragment listing the system chats.
        ChatStand.click(current(main).getView().findViewById(R.id.supportCl_SettingsFrag));
        ChatsFragment inbox = (ChatsFragment) current(main);
        StandIn.waitAsTimePasses(() -> shows(list(inbox.getView(), R.id.chatsRv_ChatsFrag), user.username));
    }

    @Test
    public void aContactsProfileStartsANewChatWithThem() throws Exception {
        ChatStand.Peer me = ChatStand.signInApp("Anna");
        ChatStand.Peer gleb = new ChatStand.Peer("Gleb");
        // phoneBook serves Gleb's row from a contacts provider and grants READ_CONTACTS, so the
        // contacts list can show him.
        ChatStand.phoneBook(gleb);
        MainActivity main = openChatsTab();
        View root = current(main).getView();
        ChatStand.click(root.findViewById(R.id.contactsTv_ChatsFrag));
        // The contacts list shows the phone-book display name "Gleb", not the username.
        StandIn.waitAsTimePasses(() -> shows(list(root, R.id.contactsRv_ChatsFrag), "Gleb"));
        ChatStand.row(list(root, R.id.contactsRv_ChatsFrag), "Gleb", R.id.mainCl_ChatsUserItem).performClick();
        idle();
        // The profile is a support-library dialog found by its tag; its view exists only after the
        // dialog is created, hence the wait below.
        androidx.fragment.app.DialogFragment profile = (androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("FriendProfileDlgFragment");
        StandIn.waitAsTimePasses(() -> profile.getView() != null);
        ChatStand.click(profile.getView().findViewById(R.id.toChatIv_FriendProfileFrag));
        StandIn.waitAsTimePasses(() -> current(main) instanceof ChatFragment);
        // Gleb has only this chat, so entry 0 of his FetchChats is the chat the app just made.
        int chatId = gleb.run("FetchChats", new JSONObject()).getJSONArray("objects").getJSONObject(0).getInt("id");
        assertEquals(chatId, Project.getProject().getDBManager().getChatIdByFriendId(me.id, gleb.id));
    }
}

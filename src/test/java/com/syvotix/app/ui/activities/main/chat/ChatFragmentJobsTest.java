/*
 * Robolectric tests of ChatFragment, run against the server that StandIn provides and a second
 * account, the peer, whose socket can record events. Most tests call openChatWithBoris: it signs
 * the app's user in, has the peer start a chat with one message, opens the chats tab and taps that
 * chat, which fills the shared fields me, boris, chatId, main and chat. A test then works the chat
 * screen and checks three things: what the server stores, read through serverMessages or
 * FetchMessages; what reached the peer's socket, through event(type); and what the message list
 * shows. Waits use StandIn.waitAsTimePasses because results depend on server round trips and
 * background threads, and stopScreens runs after each test.
 */
package com.syvotix.app.ui.activities.main.chat;

import static com.syvotix.app.ui.activities.main.chat.ChatStand.current;
import static com.syvotix.app.ui.activities.main.chat.ChatStand.find;
import static com.syvotix.app.ui.activities.main.chat.ChatStand.idle;
import static com.syvotix.app.ui.activities.main.chat.ChatStand.list;
import static com.syvotix.app.ui.activities.main.chat.ChatStand.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.main.Project;
import com.syvotix.app.ui.activities.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Inside one conversation between the app's user and another user. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentJobsTest {

    /**
     * The app's user as a ChatStand peer: me.id is their server id, and me.run calls the server
     * under their account, as another device of theirs would.
     */
    private ChatStand.Peer me;
    /**
     * The other member of the chat. Once listen() has run, its socket's events can be read with
     * event(type).
     */
    private ChatStand.Peer boris;
    /**
     * The server id of the conversation under test, used by every FetchMessages call.
     */
    private int chatId;
    private MainActivity main;
    /**
     * Set only by openListedChat; every helper that reads chat views needs it.
     */
    private ChatFragment chat;

    /** Boris starts a chat with a message; the app's user opens it from the chat list. */
    private void openChatWithBoris(String firstMessage) throws Exception {
        me = ChatStand.signInApp("Anna");
        // listen() runs before the chat is opened, so the peer's socket is already there when the
        // app sends events on opening, such as the one awaited in the read test.
        boris = new ChatStand.Peer("Boris").listen();
        chatId = boris.run("CreateChat", new JSONObject().put("user_id", me.id)).getJSONObject("object").getInt("id");
        // The uid is a client-side id of the message; each message posted in a test gets its own
        // value.
        boris.run("AddMessage", new JSONObject().put("chat_id", chatId).put("text", firstMessage).put("uid", "b1"));
        main = ChatStand.openChatsTab();
        openListedChat(firstMessage);
    }

    /** Opens the chat that the chat list shows with the message. */
    private void openListedChat(String firstMessage) {
        // The chat list loads asynchronously, so this waits until it shows the message before
        // tapping.
        StandIn.waitAsTimePasses(() -> shows(list(current(main).getView(), R.id.chatsRv_ChatsFrag), firstMessage));
        // Taps the row at index 0, so the list must hold only the wanted chat at this point.
        list(current(main).getView(), R.id.chatsRv_ChatsFrag).getChildAt(0).findViewById(R.id.mainCl_ChatItem).performClick();
        StandIn.waitAsTimePasses(() -> current(main) instanceof ChatFragment);
        chat = (ChatFragment) current(main);
        // Opening the fragment does not yet mean the messages are loaded, so this waits for the
        // first message to be shown.
        StandIn.waitAsTimePasses(() -> shows(messages(), firstMessage));
    }

    private androidx.recyclerview.widget.RecyclerView messages() {
        return list(chat.getView(), R.id.chatRv_ChatFrag);
    }

    /**
     * Reads the messages as the server stores them, through the peer's account, not the app's
     * local copy. Exceptions are wrapped so the method works inside the wait lambdas.
     */
    private JSONArray serverMessages() {
        try {
            return boris.run("FetchMessages", new JSONObject().put("chat_id", chatId)).getJSONArray("objects");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void stopScreens() {
        // Runs after every test, pass or fail.
        ChatStand.stopScreens();
    }

    @Test
    public void openingAChatShowsItsMessagesAndTellsTheSenderTheyWereRead() throws Exception {
        openChatWithBoris("Are you there?");
        // The read receipt reaches Boris's device as a status event, and the server keeps it.
        StandIn.waitAsTimePasses(() -> boris.event(1) != null);
        // The first message is the peer's own, and its status field must have become 2 on the
        // server.
        assertEquals(2, serverMessages().getJSONObject(0).getInt("status"));
    }

    @Test
    public void aTypedMessageIsSentAndReachesTheOtherUser() throws Exception {
        openChatWithBoris("Hi Anna");
        // Boris's app asks whether Anna is online: her app's socket is open under her account.
        boris.send(new JSONObject().put("type", 4).put("user_id", me.id));
        StandIn.waitAsTimePasses(() -> boris.event(34) != null);
        assertEquals(1, boris.event(34).getInt("is_online"));
        EditText input = chat.getView().findViewById(R.id.messageEt_ChatFrag);
        // Each change of the text tells the chat "typing" over the socket, once that is connected.
        StandIn.waitAsTimePasses(() -> {
            // Each poll flips the text between "Hi B" and "Hi". An empty field (length 0) becomes
            // "Hi B", then length 4 becomes "Hi", and so on, so every poll is a real text change.
            // This goes on until the peer has an event of type 11, even if the socket connects
            // only after the first changes.
            input.setText(input.length() > 3 ? "Hi" : "Hi B");
            return boris.event(11) != null;
        });
        input.setText("Hi Boris, how are you?");
        tap(R.id.sendMessageIv_ChatFrag);
        idle();
        // The sent text appears in the list right after one idle, before the server is checked.
        assertTrue(shows(messages(), "Hi Boris, how are you?"));
        StandIn.waitAsTimePasses(() -> boris.event(3) != null);
        JSONArray all = serverMessages();
        // The last server message must be the typed text, and its user must be the app's user, not
        // the peer.
        assertEquals("Hi Boris, how are you?", all.getJSONObject(all.length() - 1).getString("text"));
        assertEquals(me.id, all.getJSONObject(all.length() - 1).getJSONObject("user").getInt("user_id"));
    }

    @Test
    public void theHeaderShowsThePartnerOnlineThoughThePhoneMissedHisComing() throws Exception {
        me = ChatStand.signInApp("Anna");
        // listen() is not called yet, so the peer is offline when the chat list first asks for its
        // state.
        boris = new ChatStand.Peer("Boris");
        // Anna wrote to Boris from another device; he has not answered.
        chatId = me.run("CreateChat", new JSONObject().put("user_id", boris.id)).getJSONObject("object").getInt("id");
        me.run("AddMessage", new JSONObject().put("chat_id", chatId).put("text", "Ping").put("uid", "a1"));
        main = ChatStand.openChatsTab();
        // The chat list asks for Boris's state and stores that he is offline.
        StandIn.waitAsTimePasses(() -> !Project.getProject().getDBManager().getUserOnlineStatusByUserId(boris.id, main).isEmpty());
        // Anna's phone loses its connection while Boris's app comes online, then reconnects.
        Project.getProject().getServerManager().disconnectWS();
        // The server, asked through the peer, must report the app's user as offline before the
        // peer comes online. This way the peer's coming can happen only while the app is
        // disconnected.
        StandIn.waitAsTimePasses(() -> isOnline(me) == 0);
        boris.listen();
        Project.getProject().getServerManager().connectToSocket();
        // The wait needs both the server's view and the app's own socket, so the header is checked
        // only after a full reconnect.
        StandIn.waitAsTimePasses(() -> isOnline(me) == 1 && StandIn.appSocket().isConnected());
        openListedChat("Ping");
        android.widget.TextView header = chat.getView().findViewById(R.id.infoTv_ChatFrag);
        // The header must show exactly this text, the state the test name calls online, even
        // though the app had been offline when the peer came online.
        StandIn.waitAsTimePasses(() -> "в сети".equals(header.getText().toString()));
    }

    /**
     * Reads is_online for the given user as the peer's account sees it on the server.
     */
    private int isOnline(ChatStand.Peer user) {
        try {
            return boris.run("FetchUserInfo", new JSONObject().put("user_id", user.id)).getJSONObject("object").getInt("is_online");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void tap(int id) {
        ChatStand.click(chat.getView().findViewById(id));
    }

    /** Long-presses the message that shows the text, which opens the message menu. */
    private void pressMessage(String text) {
        // find gives the view that shows the text, and a long press on it opens the message menu.
        // The idle lets that menu appear before the next tap.
        find(messages(), text).performLongClick();
        idle();
    }

    /** Types and sends a message, and waits until the server has it. */
    private void send(String text) throws Exception {
        ((EditText) chat.getView().findViewById(R.id.messageEt_ChatFrag)).setText(text);
        tap(R.id.sendMessageIv_ChatFrag);
        // The wait returns once the newest server message has this text, so later steps see the
        // server's state. It does not check which message id that is.
        StandIn.waitAsTimePasses(() -> lastServerText().equals(text));
    }

    private String lastServerText() {
        try {
            JSONArray all = serverMessages();
            // An empty chat gives "" instead of throwing, so a wait on an empty chat simply keeps
            // polling.
            return all.length() == 0 ? "" : all.getJSONObject(all.length() - 1).getString("text");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aMessageThatFailedToSendShowsTheErrorAndIsResent() throws Exception {
        openChatWithBoris("Call me");
        // The phone loses its connection: the socket closes and the server cannot be reached.
        Project.getProject().getServerManager().disconnectWS();
        StandIn.waitAsTimePasses(() -> isOnline(me) == 0);
        // The old value is kept so it can be restored for the resend.
        String server = System.getProperty("syvotix.server");
        // Points the app's server setting at an address it cannot reach, so the send fails.
        System.setProperty("syvotix.server", "http://127.0.0.1:1");
        ((EditText) chat.getView().findViewById(R.id.messageEt_ChatFrag)).setText("Calling now");
        tap(R.id.sendMessageIv_ChatFrag);
        // Compares by reference: the status view must hold the very drawable object that the
        // fragment keeps as icMessageSentError.
        StandIn.waitAsTimePasses(() -> ((android.widget.ImageView) ChatStand.row(messages(), "Calling now", R.id.statusIv_ChatFrag)).getDrawable() == chat.icMessageSentError);
        // Restored before the resend, so the second attempt reaches the server.
        System.setProperty("syvotix.server", server);
        // Tapping the failed message's body opens its options, and the resend control is in them.
        ChatStand.row(messages(), "Calling now", R.id.messageBodyLl_ChatFrag).performClick();
        tap(R.id.resendMessageCl_ChatFrag);
        StandIn.waitAsTimePasses(() -> lastServerText().equals("Calling now"));
        // Only the first message and one copy of the resent one are stored, so the failed attempt
        // left nothing on the server.
        assertEquals(2, serverMessages().length());
        StandIn.waitAsTimePasses(() -> boris.event(3) != null);
    }

    @Test
    public void aMessageIsAnsweredCopiedEditedAndDeleted() throws Exception {
        openChatWithBoris("Lunch at noon?");
        pressMessage("Lunch at noon?");
        tap(R.id.toAnswerCl_ChatFrag);
        send("Yes, at noon");
        JSONArray all = serverMessages();
        // The reply's parent id must equal the id of the message it answers: index 0 is the
        // original, index 1 the reply.
        assertEquals(all.getJSONObject(0).getInt("id"), all.getJSONObject(1).getJSONObject("parent").getInt("id"));
        // The app has the server's answer for the reply (its id) before the next action.
        int replyId = all.getJSONObject(1).getInt("id");
        // getItemById returns null until the app has stored the reply under the server's id.
        StandIn.waitAsTimePasses(() -> Project.getProject().getDatabase().getItemById("ChatMessages", replyId) != null);
        idle();

        pressMessage("Lunch at noon?");
        tap(R.id.copyCl_ChatFrag);
        // The "copied" notice shows (what the clipboard then holds depends on the host's clipboard
        // service, which Robolectric keeps only for some orders of tests).
        assertEquals(View.VISIBLE, chat.getView().findViewById(R.id.copyMessageCl_ChatFrag).getVisibility());

        pressMessage("Yes, at noon");
        // The edit menu item puts the message back in the input, and send() then submits the new
        // text.
        tap(R.id.editCl_ChatFrag);
        send("Yes, at one");
        StandIn.waitAsTimePasses(() -> boris.event(14) != null);
        StandIn.waitAsTimePasses(() -> shows(messages(), "Yes, at one"));
        // The edit replaced the text in place: the server still holds two messages.
        assertEquals(2, serverMessages().length());

        pressMessage("Yes, at one");
        tap(R.id.deleteMessageCl_ChatFrag);
        // btn2 of the popup confirms the delete.
        ChatStand.popupButton(main, R.id.btn2);
        StandIn.waitAsTimePasses(() -> boris.event(8) != null);
        // Lets pending work finish, so neither the server count nor the list is read in the middle
        // of an update.
        StandIn.settle();
        assertEquals(1, serverMessages().length());
        assertFalse(shows(messages(), "Yes, at one"));
    }

    @Test
    public void aPinnedMessageShowsInThePinBarForBothUsers() throws Exception {
        openChatWithBoris("The address is 5 Main St");
        pressMessage("The address is 5 Main St");
        tap(R.id.pinMenuCl_ChatFrag);
        StandIn.waitAsTimePasses(() -> boris.event(9) != null);
        View pinBar = chat.getView().findViewById(R.id.pinnedCl_ChatFrag);
        // The pin bar must both become visible and contain the pinned text.
        StandIn.waitAsTimePasses(() -> pinBar.getVisibility() == View.VISIBLE && shows(pinBar, "5 Main St"));
        // Tapping the bar must leave the pinned message shown in the list.
        ChatStand.click(pinBar);
        assertTrue(shows(messages(), "The address is 5 Main St"));
    }

    @Test
    public void aMessageIsForwardedIntoAnotherChat() throws Exception {
        // The third peer exists from the start, but its chat is made only after the first chat is
        // open. So the list that openListedChat taps at row 0 holds one chat at that time.
        ChatStand.Peer vera = new ChatStand.Peer("Vera");
        openChatWithBoris("Party on Friday");
        int veraChat = vera.run("CreateChat", new JSONObject().put("user_id", me.id)).getJSONObject("object").getInt("id");
        vera.run("AddMessage", new JSONObject().put("chat_id", veraChat).put("text", "Hello from Vera").put("uid", "v1"));
        // The original message's server id, which the forwarded copy must name as its parent.
        int partyId = serverMessages().getJSONObject(0).getInt("id");

        pressMessage("Party on Friday");
        tap(R.id.forwardMenuCl_ChatFrag);
        // The chat picker is a dialog added by tag.
        ChatsDlgFragment picker = (ChatsDlgFragment) main.getSupportFragmentManager().findFragmentByTag("ChatsDlgFragment");
        StandIn.waitAsTimePasses(() -> picker.getView() != null && shows(list(picker.getView(), R.id.chatsRv_ChatsDlgFrag), vera.username));
        ChatStand.row(list(picker.getView(), R.id.chatsRv_ChatsDlgFrag), vera.username, R.id.mainCl_ChatItem).performClick();
        idle();
        StandIn.waitAsTimePasses(() -> {
            try {
                JSONArray all = vera.run("FetchMessages", new JSONObject().put("chat_id", veraChat)).getJSONArray("objects");
                // The target chat must hold exactly two messages: the third peer's greeting and
                // the forwarded copy, whose parent id is the original's.
                return all.length() == 2 && all.getJSONObject(1).getJSONObject("parent").getInt("id") == partyId;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // After forwarding, the chat screen shows the target chat's messages.
        StandIn.waitAsTimePasses(() -> shows(messages(), "Hello from Vera"));
    }

    @Test
    public void theChatIsMutedClearedAndDeletedFromItsMenu() throws Exception {
        openChatWithBoris("Old news");
        tap(R.id.menuIv_ChatFrag);
        tap(R.id.chatNotificationsCl_ChatFrag);
        ChatStand.popupButton(main, R.id.btn2);
        // The mute shows on the server as this member's notification_turned_on becoming 0. A
        // default of 1 keeps a missing key waiting.
        StandIn.waitAsTimePasses(() -> myMembership().optInt("notification_turned_on", 1) == 0);

        tap(R.id.menuIv_ChatFrag);
        tap(R.id.clearChatCl_ChatFrag);
        ChatStand.popupButton(main, R.id.btn2);
        StandIn.waitAsTimePasses(() -> !shows(messages(), "Old news"));
        // Clearing removes the messages on the server too, not just on screen.
        assertEquals(0, me.run("FetchMessages", new JSONObject().put("chat_id", chatId)).getJSONArray("objects").length());

        tap(R.id.menuIv_ChatFrag);
        tap(R.id.deleteChatCl_ChatFrag);
        ChatStand.popupButton(main, R.id.btn2);
        // Deleting sends the peer an event of type 4 and goes back to the chat list.
        StandIn.waitAsTimePasses(() -> boris.event(4) != null);
        StandIn.waitAsTimePasses(() -> current(main) instanceof ChatsFragment);
        // The local database no longer maps the peer to a chat id and gives 0 for it.
        assertEquals(0, Project.getProject().getDBManager().getChatIdByFriendId(me.id, boris.id));
    }

    private JSONObject myMembership() {
        try {
            // Takes the first chat of FetchChats, which is the only chat in this test.
            JSONArray users = me.run("FetchChats", new JSONObject()).getJSONArray("objects").getJSONObject(0).getJSONArray("users");
            for (int k = 0; k < users.length(); k++) {
                if (users.getJSONObject(k).getInt("user_id") == me.id) return users.getJSONObject(k);
            }
            // Thrown inside the try, so it reaches the caller wrapped in a second AssertionError.
            throw new AssertionError("not a member");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the screen the chat started over MainActivity, as the host would, until it finishes. */
    private <T extends android.app.Activity> T showOver(Class<T> screen, java.util.function.Consumer<T> use) {
        // Takes, and removes, the next activity that MainActivity started, and checks its class.
        android.content.Intent started = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // MainActivity is paused and stopped before the new screen is built, and restarted after
        // it is torn down. This gives both activities the lifecycle order they have when one
        // screen covers another.
        ChatStand.mainController.pause().stop();
        org.robolectric.android.controller.ActivityController<T> over = org.robolectric.Robolectric.buildActivity(screen, started).setup();
        use.accept(over.get());
        idle();
        // The callback must have made the screen finish. The returned activity is already
        // destroyed by then.
        assertTrue(over.get().isFinishing());
        over.pause().stop().destroy();
        ChatStand.mainController.restart().resume();
        idle();
        return over.get();
    }

    @Test
    public void aPhotoFromTheGalleryIsPreviewedUploadedAndSent() throws Exception {
        openChatWithBoris("Send me the photo");
        java.io.File photo = new java.io.File(main.getCacheDir(), "beach.png");
        // The path is relative to the working directory of the test run. The copy throws if the
        // file already exists in the cache.
        java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/server/data/gift_1.png"), photo.toPath());

        tap(R.id.attachIv_ChatFrag);
        AttachDlgFragment attach = (AttachDlgFragment) main.getSupportFragmentManager().findFragmentByTag("AttachDlgFragment");
        // The attach menu row is picked by its label as the app shows it.
        ChatStand.row(list(attach.getView(), R.id.itemsRv_AttachDlg), "Галерея", R.id.mainLl_AttachItem).performClick();
        idle();
        // The host's gallery answers with the picked file.
        android.content.Intent pick = org.robolectric.Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        // Answers the pending gallery request with RESULT_OK and the file's URI, as a picker app
        // would.
        org.robolectric.Shadows.shadowOf(main).receiveResult(pick, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
        idle();
        // The preview screen is passed with its next button, which must finish it.
        showOver(com.syvotix.app.ui.activities.images.MediaViewerActivity.class,
                viewer -> ChatStand.click(viewer.findViewById(R.id.nextTv_MediaViewerAct)));

        ((EditText) chat.getView().findViewById(R.id.messageEt_ChatFrag)).setText("At the beach");
        tap(R.id.sendMessageIv_ChatFrag);
        StandIn.waitAsTimePasses(() -> lastServerText().equals("At the beach"));
        JSONObject sent = serverMessages().getJSONObject(1);
        assertEquals(1, sent.getJSONArray("images").length());
        // The server keeps the name of the picked file as original_filename.
        assertEquals("beach.png", sent.getJSONArray("images").getJSONObject(0).getString("original_filename"));
        StandIn.waitAsTimePasses(() -> boris.event(3) != null);
    }

    private void attach(String item) {
        tap(R.id.attachIv_ChatFrag);
        AttachDlgFragment attach = (AttachDlgFragment) main.getSupportFragmentManager().findFragmentByTag("AttachDlgFragment");
        ChatStand.row(list(attach.getView(), R.id.itemsRv_AttachDlg), item, R.id.mainLl_AttachItem).performClick();
        idle();
    }

    @Test
    public void aLocationAndAContactAreSentAsCards() throws Exception {
        ChatStand.Peer gleb = new ChatStand.Peer("Gleb");
        openChatWithBoris("Where are you?");
        // Called before the contact picker opens; the picker is then expected to list this peer by
        // name.
        ChatStand.phoneBook(gleb);

        attach("Геопозиция");
        showOver(com.syvotix.app.ui.activities.main.map.GeolocationActivity.class, geo -> {
            ChatStand.click(geo.findViewById(R.id.sendGeolocationCl_GeolocationAct));
            // The click's result is asynchronous, so this waits until the map screen finishes,
            // which showOver then checks.
            StandIn.waitAsTimePasses(geo::isFinishing);
        });
        StandIn.waitAsTimePasses(() -> serverMessages().length() == 2);
        JSONObject location = serverMessages().getJSONObject(1);
        // The second stored message must have type 6 and a non-empty latitude.
        assertEquals(6, location.getInt("type"));
        assertFalse(location.getString("latitude").isEmpty());

        attach("Контакт");
        // The contact picker opens as a fragment in the container, not as a dialog, and is awaited
        // until it lists the peer.
        StandIn.waitAsTimePasses(() -> current(main) instanceof com.syvotix.app.ui.activities.main.contacts.ContactsChatFragment
                && shows(list(current(main).getView(), R.id.usersRv_ContactsChatFrag), "Gleb"));
        ChatStand.row(list(current(main).getView(), R.id.usersRv_ContactsChatFrag), "Gleb", R.id.mainLl_ContactChatItem).performClick();
        idle();
        androidx.fragment.app.DialogFragment card = (androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ContactDlgFragment");
        ChatStand.click(card.getView().findViewById(R.id.sendContactCl_ContactDlg));
        StandIn.waitAsTimePasses(() -> serverMessages().length() == 3);
        JSONObject contact = serverMessages().getJSONObject(2);
        assertEquals(15, contact.getInt("type"));
        // The stored extra must contain the peer's phone without its first two characters.
        assertTrue(contact.getString("extra").contains(gleb.phone.substring(2)));
    }

    @Test
    public void aLirOfTheUsersOwnIsSentAsACard() throws Exception {
        openChatWithBoris("Which cafe?");
        // The lir is created on the server under the app user's account, so it appears in the
        // app's own lirs tab.
        int lirId = me.run("CreatePromotion", new JSONObject().put("type", 1).put("title", "Blue Cup Cafe")
                .put("latitude", "55.75").put("longitude", "37.61")).getJSONObject("object").getInt("id");
        attach("LIR");
        androidx.fragment.app.DialogFragment lirs = (androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("LirsChatDlgFragment");
        StandIn.waitAsTimePasses(() -> lirs.getView() != null);
        ChatStand.click(lirs.getView().findViewById(R.id.myLirsTv_LirsChatDlgFrag));
        StandIn.waitAsTimePasses(() -> shows(list(lirs.getView(), R.id.lirsMyRv_LirsChatDlgFrag), "Blue Cup Cafe"));
        ChatStand.row(list(lirs.getView(), R.id.lirsMyRv_LirsChatDlgFrag), "Blue Cup Cafe", R.id.mainLl_LirItem).performClick();
        // Picking the row sends the card at once, with no separate send button.
        StandIn.waitAsTimePasses(() -> serverMessages().length() == 2);
        JSONObject card = serverMessages().getJSONObject(1);
        assertEquals(18, card.getInt("type"));
        // The stored card has type 18 and names the lir by promotion_id.
        assertEquals(lirId, card.getInt("promotion_id"));
    }

    @Test
    public void aReceivedFileIsDownloadedAndOpened() throws Exception {
        openChatWithBoris("Here are the notes");
        byte[] notes = "Meeting notes: bring the maps".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        int fileId = boris.upload("notes.txt", notes);
        // The file message is posted under the peer's account with these type fields and the
        // uploaded file's id, and an empty text.
        boris.run("AddMessage", new JSONObject().put("chat_id", chatId).put("uid", "b2").put("text", "")
                .put("type_ui", 8).put("message_type", 7).put("file_ids", new JSONArray().put(fileId)));
        StandIn.waitAsTimePasses(() -> shows(messages(), "notes.txt"));

        ChatStand.row(list(chat.getView(), R.id.chatRv_ChatFrag), "notes.txt", R.id.messageBodyLl_ChatFrag).performClick();
        // This popup lives in the platform fragment manager (getFragmentManager), not the support
        // one.
        StandIn.waitAsTimePasses(() -> main.getFragmentManager().findFragmentByTag("PopupDialog") != null);
        // btn1 of the popup starts the download, and the success toast then ends the wait.
        ChatStand.popupButton(main, R.id.btn1);
        StandIn.waitAsTimePasses(() -> main.getString(R.string.download_file_ok).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        StandIn.settle();
        // The saved file's path comes from the filename the app stored for the file id in its
        // Images table.
        java.io.File saved = new java.io.File(com.syvotix.app.main.Utils.getPathToFile(
                ((com.syvotix.app.main.db.DBBase) Project.getProject().getDatabase().getItemById("Images", fileId)).getStringValue("filename")));
        // The saved file must have the uploaded byte count.
        assertEquals(notes.length, saved.length());

        ChatStand.row(list(chat.getView(), R.id.chatRv_ChatFrag), "notes.txt", R.id.messageBodyLl_ChatFrag).performClick();
        StandIn.waitAsTimePasses(() -> {
            // peek does not remove the intent, so polling does not consume it, and the next line
            // takes it.
            android.content.Intent open = org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity();
            return open != null && android.content.Intent.ACTION_VIEW.equals(open.getAction());
        });
        // The file is handed to the viewer through the app's content provider authority, not as a
        // file URI.
        assertEquals("com.syvotix.app.provider", org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getData().getAuthority());
    }

    @Test
    public void aLinkInAMessageGetsThePagesPreview() throws Exception {
        // A web page on this machine.
        byte[] page = ("<html><head><title>Blue Cup Cafe: menu</title><meta property=\"og:description\" content=\"Soups and pies\">"
                + "</head><body>Menu</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which getAddress().getPort() reads below.
        com.sun.net.httpserver.HttpServer site = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/menu", exchange -> {
            // The declared length equals the page's byte count, so the body is sent with a fixed
            // length.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        site.start();
        try {
            String url = "http://127.0.0.1:" + site.getAddress().getPort() + "/menu";
            openChatWithBoris("Look: " + url);
            StandIn.waitAsTimePasses(() -> shows(messages(), "Blue Cup Cafe: menu"));
            // The preview's description is shown in the link block of that message.
            assertEquals(View.VISIBLE, ChatStand.row(messages(), "Soups and pies", R.id.webLinkLl_ChatFrag).getVisibility());
        } finally {
            // Stops the local site even when an assertion fails; 0 means no wait for open
            // exchanges.
            site.stop(0);
        }
    }

    @Test
    public void searchInsideTheChatNeedsThreeLettersThenStepsThroughTheServersMatches() throws Exception {
        openChatWithBoris("Lunch at noon?");
        tap(R.id.menuIv_ChatFrag);
        tap(R.id.searchOnCl_ChatFrag);
        EditText search = chat.getView().findViewById(R.id.searchEt_ChatFrag);
        search.setText("no");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        idle();
        // Two letters are too few for a search: the platform popup must be showing. btn1 then
        // closes it.
        assertTrue(((android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("PopupDialog")).getDialog().isShowing());
        ChatStand.popupButton(main, R.id.btn1);

        search.setText("noon");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // The down button is enabled once the server's matches have arrived.
        StandIn.waitAsTimePasses(() -> chat.getView().findViewById(R.id.searchDownIv_ChatFrag).isEnabled());
        CharSequence shown = find(messages(), "Lunch at noon?").getText();
        // "noon" occurs once in the message, so exactly one BackgroundColorSpan must mark it.
        assertEquals(1, ((android.text.Spanned) shown).getSpans(0, shown.length(), android.text.style.BackgroundColorSpan.class).length);

        search.setText("pizza");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        StandIn.waitAsTimePasses(() -> main.getString(R.string.no_matches).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // With no matches, a toast is shown and the down button is disabled.
        assertFalse(chat.getView().findViewById(R.id.searchDownIv_ChatFrag).isEnabled());
    }
}

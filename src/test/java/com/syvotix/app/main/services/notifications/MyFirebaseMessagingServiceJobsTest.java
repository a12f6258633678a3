/*
 * Each test signs the app in, creates Olga as a second user and records local
 * FB_S_Message_Received broadcasts. Pushes are built as data maps like the server's and handed to
 * the messaging service through StandInUsers.push. The tests check the notifications held by
 * Robolectric's NotificationManager shadow, the broadcasts, the database and the screen a
 * notification's tap opens. Message tests first list a chat with Olga and close the app's socket,
 * so her messages reach the app only by push. Another test checks that a new push token is stored
 * and registered with the server.
 */
package com.syvotix.app.main.services.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.StandInUsers;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.CryptItem;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.NotificationsFragment;
import com.syvotix.app.ui.activities.main.chat.ChatFragment;
import com.syvotix.app.ui.activities.main.chat.ChatsFragment;
import com.syvotix.app.ui.activities.main.likes.LikesFragment;
import com.syvotix.app.ui.activities.main.profile.ProfileFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubs.server.StandInRecords;
import stubs.server.StubServer;

/** The push token, and pushes as the push service delivers them. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceJobsTest {

    private StubServer server;
    private int me;
    private StandInUsers.Other olga;
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        server = StandIn.server();
        me = StandInUsers.signInApp(server, "Pushed");
        olga = new StandInUsers.Other(server, "Olga");
        LocalBroadcastManager.getInstance(LirApplication.getAppContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("FB_S_Message_Received"));
    }

    @After
    public void closeSocket() {
        StandInUsers.closeAppSocket();
    }

    /**
     * Reads the notifications posted through the app's NotificationManager from the Robolectric
     * shadow.
     */
    private static List<Notification> shown() {
        NotificationManager manager = (NotificationManager) LirApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** A chat message push as the server sends it for a message of Olga's. */
    private Map<String, String> messagePush(int chatId, JSONObject message, String body) throws Exception {
        // Type 3 with msg_type 1 is the chat message push. The guid is random on each call, while
        // id stays the message's own, so tests can repeat a message with a new guid or resend the
        // same push.
        Map<String, String> data = new HashMap<>();
        data.put("type", "3");
        data.put("msg_type", "1");
        data.put("id", String.valueOf(message.getInt("id")));
        data.put("chat_id", String.valueOf(chatId));
        data.put("chat_type", "0");
        data.put("owner_id", String.valueOf(olga.id));
        data.put("owner_name", olga.username);
        data.put("guid", UUID.randomUUID().toString());
        data.put("body", body);
        return data;
    }

    /**
     * A chat between Olga and the user, which the app already lists; then the app is closed, so
     * that Olga's messages come by push only.
     */
    private int chatWithOlga() throws Exception {
        int chatId = olga.call("CreateChat", new JSONObject().put("user_id", me)).getJSONObject("object").getInt("id");
        Object[] done = new Object[1];
        // fetchChats puts the chat into the app's database before the socket is closed, so a push
        // for it refers to a chat the app already lists.
        Project.getProject().getAPIManager().fetchChats(false, false, false, (qty, e) -> done[0] = e == null ? "ok" : e);
        StandIn.waitFor(() -> done[0] != null);
        StandInUsers.closeAppSocket();
        // The wait lets the server take the app offline before any of Olga's messages is added.
        StandIn.waitFor(() -> !StandInRecords.online(server, me));
        return chatId;
    }

    @Test
    public void aNewTokenIsKeptAndRegisteredWithTheServer() {
        // onNewToken is called directly on a service set up by Robolectric. The token is kept at
        // once, and registration with the server finishes later, when is_dfbpt_sent is set.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-token-79");
        assertEquals("fcm-token-79", Utils.getStringPref("device_fb_push_token"));
        StandIn.waitFor(() -> Utils.getBooleanPref("is_dfbpt_sent"));
        // The server's users row for this user holds the registered token under device_token.
        String kept = StandInRecords.rows(server, "users").stream()
                .filter(u -> u.get("id").getAsInt() == me).findFirst().get().get("device_token").getAsString();
        assertEquals("fcm-token-79", kept);
    }

    @Test
    public void aMessagePushIsShownAndItsTapOpensTheChat() throws Exception {
        int chatId = chatWithOlga();
        JSONObject message = olga.call("AddMessage", new JSONObject().put("chat_id", chatId).put("text", "See you at six").put("uid", "o1"))
                .getJSONObject("object");
        // push idles the main looper, so the broadcast and notification can be checked right after
        // it returns.
        StandInUsers.push(messagePush(chatId, message, "See you at six"));
        assertEquals(1, broadcasts.size());
        assertEquals(chatId, broadcasts.get(0).getIntExtra("chat_id", 0));
        Notification notification = shown().get(0);
        assertEquals("See you at six", shadowOf(notification).getContentText().toString());
        // Without the sender's login the text is shown as it came.
        Map<String, String> noLogin = messagePush(chatId, message, "See you at six");
        noLogin.remove("owner_name");
        StandInUsers.push(noLogin);
        assertEquals("See you at six", shadowOf(shown().get(0)).getContentText().toString());

        Intent tap = StandInUsers.tapLatestNotification();
        // A value of 1 in fb_message_type_new marks a chat message tap. MainActivity started with
        // this intent shows ChatFragment in its container and lists the message.
        assertEquals(1, tap.getIntExtra("fb_message_type_new", 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ChatFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        RecyclerView messages = main.findViewById(R.id.chatRv_ChatFrag);
        StandIn.waitFor(() -> StandInUsers.rowShowing(messages, "See you at six") != null);
    }

    @Test
    public void anEncryptedMessageIsShownDecrypted() throws Exception {
        int chatId = chatWithOlga();
        // The message is sealed with the app's own private key, Olga's phone and chat-<id> as the
        // second argument. The push carries an empty body plus encrypted_body, so the plain text
        // in the notification shows the service decrypted it.
        CryptItem sealed = Utils.encryptMessage("Only for you", "chat-" + chatId, Utils.getPrivateKey(), olga.phone);
        JSONObject message = olga.call("AddMessage", new JSONObject().put("chat_id", chatId).put("text", sealed.getText())
                .put("skdm", sealed.getSkdm()).put("is_encrypted", 1).put("uid", "o2")).getJSONObject("object");
        Map<String, String> push = messagePush(chatId, message, "");
        push.put("is_encrypted", "1");
        push.put("encrypted_body", sealed.getText());
        StandInUsers.push(push);
        // The notification may appear after push returns, so the test waits for it.
        StandIn.waitFor(() -> !shown().isEmpty());
        assertEquals("Only for you", shadowOf(shown().get(0)).getContentText().toString());
    }

    @Test
    public void pushesThatAreNotForThisUserOrSeenBeforeAreDropped() throws Exception {
        int chatId = chatWithOlga();
        JSONObject message = olga.call("AddMessage", new JSONObject().put("chat_id", chatId).put("text", "Hi").put("uid", "o3"))
                .getJSONObject("object");
        Map<String, String> push = messagePush(chatId, message, "Hi");

        Map<String, String> call = new HashMap<>(push);
        // With a voximplant field added, this message push is expected to be neither broadcast nor
        // shown.
        call.put("voximplant", "{}");
        StandInUsers.push(call);
        Map<String, String> own = new HashMap<>(push);
        // Naming the user as owner makes it the user's own message. A fresh guid keeps it from
        // counting as a repeat of the call push.
        own.put("owner_id", String.valueOf(me));
        own.put("guid", UUID.randomUUID().toString());
        StandInUsers.push(own);
        assertEquals(0, broadcasts.size());
        assertTrue(shown().isEmpty());

        // The same message twice (by the socket, then by push) goes to the screens once.
        StandInUsers.push(push);
        // The second call reuses guid and id, so it is handled once. The count is 1 because the
        // two pushes above produced no broadcast.
        StandInUsers.push(push);
        assertEquals(1, broadcasts.size());

        // Once Olga is blocked, her pushes are dropped.
        StandInUsers.asApp(server, "AddUserToBan", new JSONObject().put("user_id", olga.id));
        Object[] done = new Object[1];
        Project.getProject().getAPIManager().fetchBannedUsers(me, e -> done[0] = e == null ? "ok" : e);
        StandIn.waitFor(() -> done[0] != null);
        Map<String, String> blocked = new HashMap<>(push);
        blocked.put("guid", UUID.randomUUID().toString());
        // Id 0 and a fresh guid keep this push from matching the earlier one, so only the ban can
        // drop it.
        blocked.put("id", "0");
        StandInUsers.push(blocked);
        assertEquals(1, broadcasts.size());
    }

    @Test
    public void aTapOpensTheScreenOfItsKind() {
        // push type → the screen its tap opens
        Object[][] kinds = {{"7", NotificationsFragment.class}, {"20", LikesFragment.class},
                {"4", ChatsFragment.class}, {"22", ProfileFragment.class}};
        for (Object[] kind : kinds) {
            ((NotificationManager) LirApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            // These push types are sent with only type, guid and body, without any chat or owner
            // fields.
            StandInUsers.push(Map.of("type", (String) kind[0], "guid", UUID.randomUUID().toString(), "body", "news"));
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, StandInUsers.tapLatestNotification()).setup();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(kind[1], main.get().getSupportFragmentManager().findFragmentById(R.id.container).getClass());
            // The user leaves the app again before the next push.
            main.pause().stop().destroy();
        }
    }

    @Test
    public void aBalancePushRefreshesTheBalance() {
        // No balance is stored for the user after sign-in, so the wait below can succeed only
        // through the push.
        assertEquals(null, Project.getProject().getDBManager().getBalance(me));
        // Type 1 with action 1 is the balance push. Handling it stores a balance for the signed-in
        // user, which the wait polls.
        StandInUsers.push(Map.of("type", "1", "action", "1", "user_id", String.valueOf(olga.id), "guid", UUID.randomUUID().toString()));
        StandIn.waitFor(() -> Project.getProject().getDBManager().getBalance(me) != null);
    }
}

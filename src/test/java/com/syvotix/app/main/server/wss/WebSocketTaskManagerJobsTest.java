/*
 * Each test signs the app in as a new user, creates Olga as a second user of the server and
 * records every local FB_S_Message_Received broadcast in events. Olga's calls and her own
 * websocket make the server send events to the app's socket. The tests follow their effect on the
 * chats list, the Users, ChatMessages and Notifications tables, and the broadcasts. After each
 * test both sockets are closed so that no event reaches the next test.
 */
package com.syvotix.app.main.server.wss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.StandInUsers;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.server.ServerManager;
import com.syvotix.app.main.server.exception.LServerException;
import com.syvotix.app.ui.activities.main.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInRecords;
import stubs.server.StubServer;

/** The websocket, the events that other users' actions send over it, and presence. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketTaskManagerJobsTest {

    private StubServer server;
    private int me;
    private StandInUsers.Other olga;
    private int chatId;
    /**
     * Filled by the receiver registered in chatWithOlga, on the main looper where
     * LocalBroadcastManager delivers. The background test clears it before its ban step.
     */
    private final List<Intent> events = new ArrayList<>();

    @Before
    public void chatWithOlga() throws Exception {
        server = StandIn.server();
        me = StandInUsers.signInApp(server, "Live");
        olga = new StandInUsers.Other(server, "Olga");
        // Only intents sent through LocalBroadcastManager with this action arrive here. describe
        // reads their messageType and id extras.
        LocalBroadcastManager.getInstance(LirApplication.getAppContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        }, new IntentFilter("FB_S_Message_Received"));
    }

    @After
    public void closeSockets() {
        StandInUsers.closeAppSocket();
        // close does nothing for a socket that was never opened, so tests that skip olga.connect()
        // pass through here too.
        olga.close();
    }

    private void olgasChat() throws Exception {
        // The reply wraps the new chat under object. Its id is kept in chatId, which say needs.
        chatId = olga.call("CreateChat", new JSONObject().put("user_id", me)).getJSONObject("object").getInt("id");
    }

    private int say(String text) throws Exception {
        // The text is also sent as uid, so two messages with the same text in one test would share
        // a uid.
        return olga.call("AddMessage", new JSONObject().put("chat_id", chatId).put("text", text).put("uid", text))
                .getJSONObject("object").getInt("id");
    }

    private static int count(String sql) {
        try (Cursor c = Project.getProject().getDatabase().getCursor(sql)) {
            return c.getInt(0);
        }
    }

    /**
     * Lists the events as messageType/id pairs, with -1 for a missing extra. It is used as the
     * failure message where events should be empty.
     */
    private String describe() {
        StringBuilder b = new StringBuilder();
        for (Intent e : events) b.append(e.getIntExtra("messageType", -1)).append('/').append(e.getIntExtra("id", -1)).append(' ');
        return b.toString();
    }

    /**
     * Starts the app as a returning user and clicks the chats tab. Idling the looper lets the
     * fragment switch finish before the list is searched.
     */
    private static MainActivity chatsTab() {
        MainActivity main = StandInUsers.startMain().get();
        main.findViewById(R.id.chatsCl_MainAct).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void theSocketSignsInWithTheTokenReconnectsAfterAFailureAndCarriesRequests() throws Exception {
        // Signing in opened the socket with the token: the stand-in knows who is online.
        assertTrue(StandInRecords.online(server, me));

        ServerManager manager = Project.getProject().getServerManager();
        // Closing the socket on purpose, then pointing the app at a port with no listener, makes
        // the next connect attempt fail.
        manager.disconnectWS();
        StandIn.waitFor(() -> !StandInRecords.online(server, me));
        // The closed socket gives up its place in the app's client (one connection per host) first.
        StandIn.waitFor(() -> StandIn.appSocket().getClient().dispatcher().runningCallsCount() == 0);
        int deadPort;
        // Binding port 0 takes a free port from the system. Closing the probe leaves the port
        // unbound, so a connection to it is refused.
        try (ServerSocket probe = new ServerSocket(0)) {
            deadPort = probe.getLocalPort();
        }
        System.setProperty("syvotix.server", "http://127.0.0.1:" + deadPort);
        manager.connectToSocket();
        // Real time lets the failed attempt finish on OkHttp's threads before the main looper runs
        // what it posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // StandIn.server() is called again before the delayed retry runs. The online checks still
        // use the first server reference.
        StandIn.server();
        // Advancing the main looper's clock by 3 s passes the 2 s delay, so the retry is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The reconnect waits 2 s on the main looper after the failure, however late that comes.
        StandIn.waitAsTimePasses(() -> StandInRecords.online(server, me) && StandIn.appSocket().isConnected());

        // Requests now travel as type-33 frames; their replies come back matched by uid (code 1).
        Object[] reply = new Object[3];
        manager.runCommand("GetBalance", new JSONObject(), (context, code, result, e) -> {
            reply[0] = code;
            reply[1] = result;
        });
        // CreateChat with the user's own id is refused. The error comes as an LServerException in
        // the callback's fourth argument, and its message is checked word for word.
        manager.runCommand("CreateChat", new JSONObject().put("user_id", me), (context, code, result, e) -> reply[2] = e);
        // Both replies are awaited, since the two commands may finish in either order.
        StandIn.waitFor(() -> reply[0] != null && reply[2] != null);
        assertEquals(1, reply[0]);
        assertTrue(((JSONObject) reply[1]).has("value"));
        assertEquals("You cannot chat with yourself.", ((LServerException) reply[2]).getMessage());
    }

    @Test
    public void anotherUsersActionsReachTheChatsScreenAndTheDatabase() throws Exception {
        olgasChat();
        // Hello is sent before the chats screen opens, so its row is there from the first load.
        // Its online dot is looked up while Olga has no socket and is then watched.
        int first = say("Hello");
        MainActivity main = chatsTab();
        RecyclerView chats = main.findViewById(R.id.chatsRv_ChatsFrag);
        StandIn.waitFor(() -> StandInUsers.rowShowing(chats, "Hello") != null);
        View online = StandInUsers.rowShowing(chats, "Hello").findViewById(R.id.onlineV_ChatItem);

        // Olga's connection is the online event: the dot turns visible and Users.is_online becomes
        // 1 for her.
        olga.connect();
        StandIn.waitFor(() -> online.getVisibility() == View.VISIBLE);
        assertEquals(1, count("SELECT is_online FROM Users WHERE id = " + olga.id));

        int second = say("Are you coming?");
        StandIn.waitFor(() -> StandInUsers.rowShowing(chats, "Are you coming?") != null);
        // The event also stores the message in ChatMessages, not only in the list.
        assertEquals(1, count("SELECT COUNT(*) FROM ChatMessages WHERE id = " + second));

        olga.call("DeleteMessage", new JSONObject().put("id", second));
        // The delete on the server reaches the app as an event that removes the row from
        // ChatMessages.
        StandIn.waitFor(() -> count("SELECT COUNT(*) FROM ChatMessages WHERE id = " + second) == 0);

        olga.call("Like", new JSONObject().put("user_id", me));
        // A Like yields one Notifications row of type 20. The count must be exactly 1, so a second
        // row would fail the wait.
        StandIn.waitFor(() -> count("SELECT COUNT(*) FROM Notifications WHERE type = 20") == 1);

        olga.call("UpdateMessage", new JSONObject().put("id", first).put("text", "Hello again"));
        // The edit to the first message replaces its text in the list.
        StandIn.waitFor(() -> StandInUsers.rowShowing(chats, "Hello again") != null);

        olga.close();
        // Closing Olga's socket takes her offline, and is_online goes back to 0.
        StandIn.waitFor(() -> count("SELECT is_online FROM Users WHERE id = " + olga.id) == 0);
    }

    @Test
    public void theChatsScreenAsksWhetherItsPeopleAreOnline() throws Exception {
        // Olga connects before the app starts, so no online event arrives while the screen is
        // open. The dot has to come from the screen's own query.
        olga.connect();
        olgasChat();
        say("I am here");
        MainActivity main = chatsTab();
        RecyclerView chats = main.findViewById(R.id.chatsRv_ChatsFrag);
        StandIn.waitFor(() -> StandInUsers.rowShowing(chats, "I am here") != null
                && StandInUsers.rowShowing(chats, "I am here").findViewById(R.id.onlineV_ChatItem).getVisibility() == View.VISIBLE);
        assertEquals(1, count("SELECT is_online FROM Users WHERE id = " + olga.id));
    }

    @Test
    public void eventsInTheBackgroundOrFromBlockedUsersAreNotHandedOn() throws Exception {
        olgasChat();
        // The user leaves the app: while it is in the background, events are not handed on.
        ActivityController<MainActivity> app = StandInUsers.startMain();
        // pause and stop put the activity in the background while it stays created.
        app.pause().stop();
        int first = say("One");
        // findFBSocketMessageId turns true once the app has recorded the event's id. That shows
        // the event arrived even though nothing was broadcast.
        StandIn.waitFor(() -> Utils.findFBSocketMessageId(String.valueOf(first)));
        // settle lets pending work run, so a late broadcast would show up before events is
        // checked.
        StandIn.settle();
        assertTrue(describe(), events.isEmpty());

        app.start().resume();
        int second = say("Two");
        StandIn.waitFor(() -> !events.isEmpty());
        assertEquals(second, events.get(0).getIntExtra("id", 0));
        // Only the second message is broadcast, with messageType 3. The first one came while the
        // app was in the background.
        assertEquals(3, events.get(0).getIntExtra("messageType", 0));

        // Olga is blocked on this device (the server has not caught up): her events are dropped.
        StandInUsers.asApp(server, "AddUserToBan", new JSONObject().put("user_id", olga.id));
        Object[] done = new Object[1];
        // fetchBannedUsers copies the ban list into the app. Removing the ban on the server right
        // after leaves only the device's copy blocking Olga.
        Project.getProject().getAPIManager().fetchBannedUsers(me, e -> done[0] = "done");
        StandIn.waitFor(() -> done[0] != null);
        StandInUsers.asApp(server, "RemoveUserFromBan", new JSONObject().put("user_id", olga.id));
        events.clear();
        // The recorded uids are taken as a baseline. A change in the pref shows that the third
        // message reached the app.
        String seen = Utils.getStringPref("fb_socket_messages_uids");
        int third = say("Three");
        // The event arrived: its uid is on record.
        StandIn.waitFor(() -> !seen.equals(Utils.getStringPref("fb_socket_messages_uids")));
        StandIn.settle();
        assertTrue(events.isEmpty());
        // The dropped event leaves no ChatMessages row either.
        assertEquals(0, count("SELECT COUNT(*) FROM ChatMessages WHERE id = " + third));
    }
}

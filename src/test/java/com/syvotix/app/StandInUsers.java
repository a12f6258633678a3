package com.syvotix.app;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.services.notifications.MyFirebaseMessagingService;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.start.LaunchActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import stubs.server.StubServer;

/**
 * The people around a test: the app's own user, signed in through the app's sign-in with the code
 * the stand-in sent, and other users of the stand-in, each a second device talking to it over
 * HTTP and its websocket.
 */
public final class StandInUsers {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private StandInUsers() {
    }

    /** Signs the app in as a new user with a new phone and names the account (its username is the name and the id); returns its id. */
    public static int signInApp(StubServer server, String username) {
        int id = StandIn.signInApp(server, StandIn.newPhone());
        StandIn.run(done -> Project.getProject().getUserManager().updateUserProfile(id, username + id, 0, username, null, 1,
                null, null, -1, -1, -1, -1, -1, -1, true, done));
        return id;
    }

    /** Starts the app from its launcher as a user who has seen the onboarding and accepted the terms. */
    public static ActivityController<MainActivity> startMain() {
        Utils.putBooleanPref("is_on_boarding_10_shown", true);
        Utils.putBooleanPref("start_app_flag2", true);
        for (int id : new int[]{40, 50, 70}) Utils.putBooleanPref("is_on_boarding_" + id + "_shown", true);
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(launch.get()).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // The splash has finished itself: the host stops and destroys it once the next screen shows.
        launch.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Sends a command with the app user's token, as the same account on another of its devices:
     * sets up what the stand-in already keeps for that user before a job starts.
     */
    public static JSONObject asApp(StubServer server, String action, JSONObject params) throws Exception {
        return call(server, Utils.getToken(), action, params);
    }

    /** Sends a command as the token's holder; fails the test on an error code. */
    private static JSONObject call(StubServer server, String token, String action, JSONObject params) throws IOException, org.json.JSONException {
        JSONObject reply = new JSONObject(StandIn.post(server, token, action, params.toString()));
        assertTrue(reply.toString(), reply.getInt("code") >= 0);
        return reply;
    }

    /** The row of the list that shows text in one of its views, or null. */
    public static View rowShowing(RecyclerView list, String text) {
        for (int k = 0; k < list.getChildCount(); k++) {
            if (shows(list.getChildAt(k), text)) return list.getChildAt(k);
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                if (shows(((ViewGroup) view).getChildAt(k), text)) return true;
            }
        }
        return false;
    }

    /** Hands a push to the app's messaging service as the push service does; returns the service. */
    public static MyFirebaseMessagingService push(Map<String, String> data) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("lir@fcm.googleapis.com").setData(data).build());
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** The intent that a tap on the newest shown notification starts. */
    public static Intent tapLatestNotification() {
        NotificationManager manager = (NotificationManager) LirApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertTrue(!shown.isEmpty());
        return shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
    }

    /**
     * Closes the app's socket, so that no event of this test reaches the next one, and lets the
     * screens still open finish their layout passes while this test's application is still set.
     */
    public static void closeAppSocket() {
        StandIn.settle();
        if (Project.getProject().getServerManager() != null) Project.getProject().getServerManager().disconnectWS();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Another user of the stand-in, on a device of its own. */
    public static final class Other {
        public final int id;
        public final String token;
        public final String username;
        public final String phone;
        private final StubServer server;
        /** The events its websocket received, once connect() has been called. */
        public final List<JSONObject> events = new CopyOnWriteArrayList<>();
        private WebSocket socket;

        public Other(StubServer server, String username) throws Exception {
            this.server = server;
            phone = StandIn.newPhone();
            JsonObject reply = StandIn.signUp(server, phone);
            token = reply.get("token").getAsString();
            id = reply.getAsJsonObject("user").get("id").getAsInt();
            this.username = username + id;
            call("UpdateObject", new JSONObject().put("table", "User")
                    .put("data", new JSONObject().put("id", id).put("username", this.username).put("name", username)));
        }

        /** Sends a command as this user; fails the test on an error code. */
        public JSONObject call(String action, JSONObject params) throws IOException, org.json.JSONException {
            return StandInUsers.call(server, token, action, params);
        }

        /** Opens this user's websocket; its events are collected in events. */
        public Other connect() {
            assertNull(socket);
            AtomicReference<Boolean> open = new AtomicReference<>(false);
            Request request = new Request.Builder().url(server.baseUrl().replaceFirst("http", "ws") + "/websocket2/")
                    .header("Authorization", token).build();
            socket = HTTP.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    open.set(true);
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    try {
                        events.add(new JSONObject(text));
                    } catch (org.json.JSONException ignored) {
                    }
                }
            });
            StandIn.waitFor(open::get);
            return this;
        }

        /** Sends a raw frame on this user's websocket. */
        public void send(String frame) {
            socket.send(frame);
        }

        /** Waits until an event of the type has arrived and returns it. */
        public JSONObject awaitEvent(int type) {
            AtomicReference<JSONObject> found = new AtomicReference<>();
            StandIn.waitFor(() -> {
                for (JSONObject event : events) {
                    if (event.optInt("type") == type) {
                        found.set(event);
                        return true;
                    }
                }
                return false;
            });
            return found.get();
        }

        public void close() {
            if (socket != null) socket.close(1000, "done");
        }
    }
}

package com.syvotix.app.ui.activities.main.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.ui.activities.main.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import stubs.server.StubServer;

/**
 * The chat jobs' setup: the user under test signs in through the app's UserManager; a second user
 * ("another device") talks to the stand-in over its HTTP API and websocket.
 */
final class ChatStand {

    private static final OkHttpClient HTTP = new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS).build();

    private ChatStand() {
    }

    /** A user on another device: signed in over HTTP, with a name, listening on the websocket. */
    static final class Peer {
        final int id;
        final String token;
        final String name;
        final String username;
        final String phone;
        final List<JSONObject> events = new CopyOnWriteArrayList<>();
        private WebSocket socket;

        Peer(String name) throws Exception {
            this(StandIn.newPhone(), name);
        }

        Peer(String phone, String name) throws Exception {
            StubServer server = StandIn.server();
            this.phone = phone;
            JSONObject user = new JSONObject(StandIn.signUp(server, phone).toString());
            token = user.getString("token");
            id = user.getJSONObject("user").getInt("id");
            this.name = name;
            // A name of null keeps an account as it is (the stand-in's support account).
            username = name == null ? user.getJSONObject("user").getString("username") : name.toLowerCase() + id;
            if (name == null) return;
            run("UpdateObject", new JSONObject().put("table", "User")
                    .put("data", new JSONObject().put("id", id).put("username", username).put("name", name)));
        }

        JSONObject run(String action, JSONObject params) throws Exception {
            JSONObject reply = post(token, action, params);
            assertEquals(reply.toString(), 1, reply.getInt("code"));
            return reply;
        }

        /** Uploads a file as AddFiles does (multipart: the command as "json", the file as "file_0"); returns its id. */
        int upload(String fileName, byte[] bytes) throws Exception {
            JSONObject command = new JSONObject().put("action", "AddFiles")
                    .put("params", new JSONObject().put("original_file_names", new org.json.JSONArray().put(fileName)));
            RequestBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                    .addFormDataPart("json", command.toString())
                    .addFormDataPart("file_0", fileName, RequestBody.create(bytes, MediaType.parse("application/octet-stream")))
                    .build();
            Request request = new Request.Builder().url(StandIn.server().baseUrl() + "/").header("token", token).post(body).build();
            try (Response response = HTTP.newCall(request).execute()) {
                return new JSONObject(response.body().string()).getJSONArray("objects").getJSONObject(0).getInt("id");
            }
        }

        /** Opens the websocket, as the other device's app would, and keeps the events it receives. */
        Peer listen() throws Exception {
            String url = StandIn.server().baseUrl().replace("http://", "ws://") + "/websocket2/";
            AtomicReference<Boolean> open = new AtomicReference<>(false);
            socket = HTTP.newWebSocket(new Request.Builder().url(url).header("Authorization", token).build(), new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    open.set(true);
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    try {
                        events.add(new JSONObject(text));
                    } catch (Exception ignored) {
                    }
                }
            });
            StandIn.waitFor(open::get);
            return this;
        }

        void send(JSONObject frame) {
            socket.send(frame.toString());
        }

        JSONObject event(int type) {
            for (JSONObject e : events) {
                if (e.optInt("type") == type) return e;
            }
            return null;
        }
    }

    static JSONObject post(String token, String action, JSONObject params) throws Exception {
        return new JSONObject(StandIn.post(StandIn.server(), token, action, params.toString()));
    }

    /**
     * Signs the app in as a user the peer has already registered with a name (the profile wizard
     * is done), through UserManager.signIn and the code the stand-in "sent", and skips the
     * onboarding screens the chats tab would show first.
     */
    static Peer signInApp(String name) throws Exception {
        return signInApp(StandIn.newPhone(), name);
    }

    static Peer signInApp(String phone, String name) throws Exception {
        Peer self = new Peer(phone, name);
        StandIn.signInApp(StandIn.server(), phone);
        for (int id : new int[]{10, 20, 40, 50, 70}) Utils.putBooleanPref("is_on_boarding_" + id + "_shown", true);
        Utils.putBooleanPref("start_app_flag2", true);
        return self;
    }

    /**
     * The host's contacts provider, with a row for each peer under their own name, readable by
     * the app (READ_CONTACTS granted).
     */
    static void phoneBook(Peer... peers) {
        android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[]{
                android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER});
        for (Peer peer : peers) rows.addRow(new Object[]{peer.id, peer.name, peer.phone});
        PhoneBook.rows = rows;
        Robolectric.buildContentProvider(PhoneBook.class).create(android.provider.ContactsContract.AUTHORITY);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
    }

    public static class PhoneBook extends android.content.ContentProvider {
        static android.database.Cursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            rows.moveToPosition(-1);
            return rows;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The MainActivity of the test, to move it through the life cycle while another screen shows. */
    static org.robolectric.android.controller.ActivityController<MainActivity> mainController;

    /**
     * Stops the test's screens when it ends, so their receivers leave the process-wide local
     * broadcast manager and do not answer the next test's broadcasts.
     */
    static void stopScreens() {
        if (mainController == null) return;
        StandIn.settle();
        try {
            mainController.pause().stop();
        } catch (RuntimeException ignored) {
            // already stopped
        }
        mainController = null;
        idle();
    }

    /** Starts MainActivity and taps the [Chats] tab. */
    static MainActivity openChatsTab() {
        mainController = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = mainController.get();
        idle();
        click(main.findViewById(R.id.chatsCl_MainAct));
        return main;
    }

    /** Taps a button of the PopupDialog that BaseActivity.showAlert shows. */
    static void popupButton(MainActivity main, int buttonId) {
        android.app.DialogFragment popup = (android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("PopupDialog");
        popup.getDialog().findViewById(buttonId).performClick();
        idle();
    }


    /**
     * Taps a view. ButterKnife ignores a click until a post of its own (on a handler it made in an
     * earlier test, whose queue Robolectric has since reset) re-enables clicks; a user's taps are
     * that far apart, so the flag is set as that post would have set it.
     */
    static void click(View view) {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Lays the list out and returns the item views of a RecyclerView. */
    static RecyclerView list(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** The view with the id inside the list row that shows the text. */
    static View row(RecyclerView rv, String text, int id) {
        for (int k = 0; k < rv.getChildCount(); k++) {
            if (shows(rv.getChildAt(k), text)) return rv.getChildAt(k).findViewById(id);
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Whether any TextView under the view shows the text. */
    static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** The first visible TextView under the view that shows the text, or null. */
    static TextView find(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                TextView found = find(((ViewGroup) view).getChildAt(k), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

package com.syvotix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.ui.activities.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.StubServer;

/**
 * Users for the job tests: the app's own user, signed in through UserManager as PhoneFragment and
 * CodeFragment do, and other people, who use the stand-in from their own devices (plain HTTP).
 */
public final class StandInAccounts {

    private static int phones;
    private static ActivityController<MainActivity> mainController;

    private StandInAccounts() {
    }

    /** A phone number no other test has used on the shared stand-in. */
    public static synchronized String newPhone() {
        return String.format(Locale.ROOT, "+7900%06d%d", System.nanoTime() % 1_000_000, phones++ % 10);
    }

    /** Signs the app in as a new user with this username and returns its id. */
    public static int signInApp(String username) throws IOException {
        StubServer server = StandIn.server();
        String phone = newPhone();
        AtomicReference<Object> done = new AtomicReference<>();
        Project.getProject().getUserManager().signIn(phone, null, null, e -> done.set(e == null ? "ok" : e));
        StandIn.waitFor(() -> done.get() != null);
        done.set(null);
        Project.getProject().getUserManager().signIn(null, server.lastSmsCode(phone),
                Project.getProject().getPreferences().getString("signInToken"), e -> done.set(e == null ? "ok" : e));
        StandIn.waitFor(() -> done.get() != null);
        int id = Project.getProject().getUserManager().getActiveUserId();
        // The app reconnects its socket with the new token; the first one closes meanwhile.
        StandIn.waitFor(() -> online(id));
        done.set(null);
        Project.getProject().getUserManager().updateUserProfile(id, username, 0, username, "2000-01-01", 1, "", "",
                -1, -1, -1, -1, -1, -1, false, e -> done.set(e == null ? "ok" : e));
        StandIn.waitFor(() -> done.get() != null);
        assertEquals("ok", String.valueOf(done.get()));
        assertEquals(username, Project.getProject().getUserManager().getUserById(id).getStringValue("username"));
        return id;
    }

    private static boolean online(int id) {
        try {
            JsonObject user = asApp("FetchUserInfo", "{\"user_id\":" + id + "}").getAsJsonObject("object");
            return user.has("is_online") && user.get("is_online").getAsInt() == 1;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * MainActivity as LaunchActivity opens it once the onboarding videos and the terms are behind,
     * on a phone whose owner allowed the location.
     */
    public static MainActivity main() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        for (int id : new int[]{10, 20, 40, 50, 70}) Utils.putBooleanPref("is_on_boarding_" + id + "_shown", true);
        Utils.putBooleanPref("start_app_flag2", true);
        // ButterKnife takes the next tap once its static flag is set again on the main looper; a
        // test that ended between the two left it unset for the next one.
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        StandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return main;
    }

    /**
     * Closes the test's MainActivity as the user leaving it would, so that its receivers (on the
     * process-wide LocalBroadcastManager) do not answer the next test's broadcasts.
     */
    public static void closeMain() {
        if (mainController == null) return;
        StandIn.settle();
        if (!mainController.get().isDestroyed()) mainController.pause().stop().destroy();
        mainController = null;
    }

    /** A tap as the user makes it; ButterKnife takes the next tap only after the looper has run. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A number from the app's local database (its own file, read the way a test reads it). */
    public static int count(String sql, Object... args) {
        String[] values = new String[args.length];
        for (int k = 0; k < args.length; k++) values[k] = String.valueOf(args[k]);
        String path = RuntimeEnvironment.getApplication().getDatabasePath("lir_android_database_2.db").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor rows = db.rawQuery(sql, values)) {
            rows.moveToFirst();
            return rows.getInt(0);
        }
    }

    /** The row at position of a list on screen, laid out as the screen would lay it out. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The dialog fragment under tag once its view is there. */
    public static DialogFragment dialog(FragmentActivity activity, String tag) {
        StandIn.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The message of the alert that BaseActivity.showAlert shows, or null. */
    public static String popupMessage(Activity activity) {
        View popup = popup(activity);
        return popup == null ? null : ((TextView) popup.findViewById(R.id.messageTv)).getText().toString();
    }

    /** Taps a button (R.id.btn1, btn2) of the alert. */
    public static void popupButton(Activity activity, int button) {
        click(popup(activity).findViewById(button));
    }

    @SuppressWarnings("deprecation")
    private static View popup(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Fragment popup = activity.getFragmentManager().findFragmentByTag("PopupDialog");
        return popup == null ? null : popup.getView();
    }

    /** Another person on the stand-in: signed in from their own device. */
    public static final class Other {
        public final int id;
        public final String token;
        public final String username;
        public final String phone;

        public Other(String username) throws IOException {
            this(username, newPhone());
        }

        public Other(String username, String phone) throws IOException {
            StubServer server = StandIn.server();
            this.username = username;
            this.phone = phone;
            JsonObject sent = call(server, null, "SignIn", "{\"phone_number\":\"" + phone + "\"}");
            JsonObject user = call(server, sent.get("signInToken").getAsString(), "SignIn",
                    "{\"code\":\"" + server.lastSmsCode(phone) + "\"}").getAsJsonObject("user");
            id = user.get("id").getAsInt();
            token = user.get("token").getAsString();
            run("UpdateObject", "{\"table\":\"User\",\"data\":{\"id\":" + id + ",\"username\":\"" + username
                    + "\",\"name\":\"" + username + "\",\"accepted\":1}}");
        }

        /** Sends a command as this person; a refused command fails the test. */
        public JsonObject run(String action, String params) throws IOException {
            JsonObject reply = call(StandIn.server(), token, action, params);
            assertNull(action, reply.has("error") ? reply.get("error").getAsString() : null);
            return reply;
        }
    }

    /** Sends a command as the app's signed-in user would, to read what the stand-in keeps. */
    public static JsonObject asApp(String action, String params) throws IOException {
        return call(StandIn.server(), Utils.getToken(), action, params);
    }

    private static JsonObject call(StubServer server, String token, String action, String params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        if (token != null) connection.setRequestProperty("token", token);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"action\":\"" + action + "\",\"params\":" + params + "}").getBytes(StandardCharsets.UTF_8));
        }
        try {
            return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } finally {
            connection.disconnect();
        }
    }
}

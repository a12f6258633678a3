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
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Users for the job tests: the app's own user, signed in through UserManager as PhoneFragment and
 * CodeFragment do, and other people, who use the stand-in from their own devices (plain HTTP).
 */
public final class StandInAccounts {

    private static ActivityController<MainActivity> mainController;

    private StandInAccounts() {
    }

    /** Signs the app in as a new user with this username and returns its id. */
    public static int signInApp(String username) throws IOException {
        int id = StandIn.signInApp(StandIn.server(), StandIn.newPhone());
        StandIn.run(done -> Project.getProject().getUserManager().updateUserProfile(id, username, 0, username, "2000-01-01", 1,
                "", "", -1, -1, -1, -1, -1, -1, false, done));
        assertEquals(username, Project.getProject().getUserManager().getUserById(id).getStringValue("username"));
        return id;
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

    /** The test's MainActivity rebuilt by the system, as after a rotation; returns the new one. */
    public static MainActivity recreateMain() {
        mainController.recreate();
        return mainController.get();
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
            this.username = username;
            phone = StandIn.newPhone();
            JsonObject user = StandIn.signUp(StandIn.server(), phone).getAsJsonObject("user");
            id = user.get("id").getAsInt();
            token = user.get("token").getAsString();
            run("UpdateObject", "{\"table\":\"User\",\"data\":{\"id\":" + id + ",\"username\":\"" + username
                    + "\",\"name\":\"" + username + "\",\"accepted\":1}}");
        }

        /** Sends a command as this person; a refused command fails the test. */
        public JsonObject run(String action, String params) throws IOException {
            JsonObject reply = JsonParser.parseString(StandIn.post(StandIn.server(), token, action, params)).getAsJsonObject();
            assertNull(action, reply.has("error") ? reply.get("error").getAsString() : null);
            return reply;
        }
    }

    /** Sends a command as the app's signed-in user would, to read what the stand-in keeps. */
    public static JsonObject asApp(String action, String params) throws IOException {
        return JsonParser.parseString(StandIn.post(StandIn.server(), Utils.getToken(), action, params)).getAsJsonObject();
    }
}

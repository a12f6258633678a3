package com.syvotix.app.ui.activities.main.lirs;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syvotix.app.StandIn;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.ui.activities.main.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.StubServer;

/** Shared setup of the lir job tests: users signed in and lirs made through the app's own managers. */
final class LirJobs {

    private LirJobs() {
    }

    /** Signs in through UserManager with the code the stand-in sent, and sets a username; returns the user id. */
    static int signIn(String phone, String username) throws Exception {
        StubServer server = StandIn.server();
        Utils.putBooleanPref("is_on_boarding_10_shown", true);
        Utils.putBooleanPref("is_on_boarding_30_shown", true);
        Utils.putBooleanPref("start_app_flag2", true);
        Utils.putBooleanPref("lir_mode", true);
        // The host's part: location allowed and a network fix in Moscow.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(55.75);
        fix.setLongitude(37.61);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix);
        // A user signs in from a closed socket (logout closes it): requests go by HTTP until the sign-in reconnects it.
        Project.getProject().getServerManager().disconnectWS();
        settle();
        done(d -> Project.getProject().getUserManager().signIn(phone, null, null, d));
        String token = Project.getProject().getPreferences().getString("signInToken");
        done(d -> Project.getProject().getUserManager().signIn(null, server.lastSmsCode(phone), token, d));
        int id = Project.getProject().getUserManager().getActiveUserId();
        // The reply to the sign-in reconnects the socket with the new token; requests wait until the
        // old socket's close has come through, as a user's next tap would.
        settle();
        done(d -> Project.getProject().getUserManager().updateUserProfile(id, username, 0, username, null, -1,
                null, null, -1, -1, -1, -1, -1, -1, true, d));
        return id;
    }

    /** Runs the main looper for half a second, then until the app's requests under way are done. */
    static void settle() {
        long end = System.currentTimeMillis() + 500;
        StandIn.waitFor(() -> System.currentTimeMillis() > end);
        StandIn.settle();
    }

    /** Creates and confirms a lir of the signed-in user; returns its id. */
    static int createLir(int type, String title) throws Exception {
        JSONObject params = new JSONObject()
                .put("type", type).put("title", title).put("details", title + " details").put("category_id", 2)
                .put("icon_id", 1).put("latitude", "55.75").put("longitude", "37.61").put("address", "Moscow")
                .put("users_qty", 0).put("allow_comments", 1)
                .put("start_date", Utils.getStringUtcFromDateTime(new Date(System.currentTimeMillis() + 86_400_000L)));
        AtomicInteger id = new AtomicInteger();
        AtomicReference<Exception> error = new AtomicReference<>();
        AtomicBoolean finished = new AtomicBoolean();
        Project.getProject().getAPIManager().createPromotion(params, true, (lirId, ex) -> {
            id.set(lirId);
            error.set(ex);
            finished.set(true);
        });
        StandIn.waitFor(finished::get);
        assertNull(error.get());
        done(d -> Project.getProject().getAPIManager().confirmPromotionAdded(id.get(), d));
        return id.get();
    }

    /** Starts the app as its icon does: LaunchActivity resets the per-launch state, fetches the categories and opens MainActivity. */
    static MainActivity openMain() {
        // A fresh start has no socket yet; the launch connects it.
        Project.getProject().getServerManager().disconnectWS();
        settle();
        com.syvotix.app.ui.activities.start.LaunchActivity launch =
                Robolectric.buildActivity(com.syvotix.app.ui.activities.start.LaunchActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        settle();
        return main;
    }

    /** Opens the lir the way the app's lists and markers do (BaseActivity.openLir) and starts the screen it asks for. */
    static LirActivity openLir(MainActivity main, int lirId) {
        main.openLir(lirId, 0, -1, null, "test");
        Intent[] next = new Intent[1];
        StandIn.waitFor(() -> {
            Intent started = shadowOf(main).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(LirActivity.class.getName())) next[0] = started;
            return next[0] != null;
        });
        LirActivity lir = Robolectric.buildActivity(LirActivity.class, next[0]).setup().get();
        StandIn.waitFor(() -> lir.titleTv.getText().length() > 0);
        return lir;
    }

    interface Call {
        void run(com.syvotix.app.main.server.base.ServerBase.ResultUIDone done) throws Exception;
    }

    /** Runs a manager call and waits until it is done; fails on its error. */
    static void done(Call call) throws Exception {
        AtomicReference<Exception> error = new AtomicReference<>();
        AtomicBoolean finished = new AtomicBoolean();
        call.run(e -> {
            error.set(e);
            finished.set(true);
        });
        StandIn.waitFor(finished::get);
        if (error.get() != null) throw error.get();
    }

    /** Taps a view and lets the main looper run, as between a user's taps (ButterKnife drops a tap that follows another at once). */
    static void tap(android.view.View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps a button of the app's PopupDialog (btn1 "no", btn2 "yes") shown over the activity. */
    static void popup(Activity activity, int buttonId) {
        StandIn.waitFor(() -> activity.getFragmentManager().findFragmentByTag("PopupDialog") != null);
        android.app.DialogFragment popup = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("PopupDialog");
        tap(popup.getDialog().findViewById(buttonId));
    }

    /** The message of the PopupDialog shown over the activity. */
    static String popupMessage(Activity activity) {
        StandIn.waitFor(() -> activity.getFragmentManager().findFragmentByTag("PopupDialog") != null);
        android.app.DialogFragment popup = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("PopupDialog");
        return ((android.widget.TextView) popup.getDialog().findViewById(com.syvotix.app.R.id.messageTv)).getText().toString();
    }

    /** Lays the list out and returns the row at position, once the list has that many rows. */
    static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

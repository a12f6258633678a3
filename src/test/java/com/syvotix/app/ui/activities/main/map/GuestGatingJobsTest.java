/*
 * Runs two guest flows end to end under Robolectric against a StubServer: creating a lir, and
 * subscribing to one. Each test first registers an account for a phone and then logs out, so the
 * app runs as a guest whose later SMS sign-in finds that account. The guest's action stores its
 * pending target in a preference and leads to the phone screen. After the code is typed, the
 * restarted MainActivity carries the action out following a profile-to-map tab switch, and the
 * preference returns to -1. Robolectric only records started intents, so each next screen is built
 * from its intent by hand.
 */
package com.syvotix.app.ui.activities.main.map;

import static com.syvotix.app.ui.activities.reg.SignInSteps.openMain;
import static com.syvotix.app.ui.activities.reg.SignInSteps.requestCode;
import static com.syvotix.app.ui.activities.reg.SignInSteps.tap;
import static com.syvotix.app.ui.activities.reg.SignInSteps.typeCode;
import static com.syvotix.app.ui.activities.reg.SignInSteps.waitForScreen;
import static com.syvotix.app.ui.activities.reg.SignInSteps.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.StandInAccounts;
import com.syvotix.app.StandInUsers;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.OtherPhone;
import com.syvotix.app.ui.activities.main.lirs.LirActivity;
import com.syvotix.app.ui.activities.main.lirs.LirCreateActivity;
import com.syvotix.app.ui.activities.reg.PhoneFragment;
import com.syvotix.app.ui.activities.reg.SignInSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** A guest's action asks for the sign-in first and is resumed after it. */
@RunWith(RobolectricTestRunner.class)
public class GuestGatingJobsTest {

    @Test
    public void aGuestCreatingALirSignsInFirstAndTheCreationResumes() throws Exception {
        StubServer server = StandIn.server();
        String phone = StandIn.newPhone();
        // Registers an account for the phone under a username that varies between runs; the logout
        // that follows leaves the app as a guest while the server still knows the phone.
        SignInSteps.signInWithUsername(server, phone, "guest" + System.nanoTime() % 100000);
        Project.getProject().getUserManager().logout();

        MainActivity main = openMain();
        // As a guest, the create button leads to the phone screen instead of the editor and
        // records the pending kind of lir.
        tap(main.findViewById(R.id.createFirstLirBtnTv_MapFrag));
        waitForScreen(main, PhoneFragment.class);
        // Dating mode creates an I-LIR (type 4).
        assertEquals(4, (int) Utils.getIntPref("not_authorized_lir_type_for_create"));

        // requestCode gets the phone without its first two characters, and the code typed is the
        // last one the StubServer sent to that phone.
        typeCode(requestCode(main, phone.substring(2)), server.lastSmsCode(phone));
        // Robolectric only records the restart intent, so MainActivity is built from it by hand,
        // and the looper runs until idle before any tap.
        Intent restart = waitForStart(main, MainActivity.class);
        MainActivity signedIn = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The map arms the pending creation when it first shows and runs it when the user is back on it.
        tap(signedIn.findViewById(R.id.profileCl_MainAct));
        tap(signedIn.findViewById(R.id.mapCl_MainAct));
        Intent create = waitForStart(signedIn, LirCreateActivity.class);
        // The resumed creation passes the kind kept before sign-in, and the preference is reset to
        // -1 once it has been used.
        assertEquals(4, create.getIntExtra("type", 0));
        assertEquals(-1, (int) Utils.getIntPref("not_authorized_lir_type_for_create"));
    }

    @Test
    public void aGuestSubscribingToALirSignsInFirstAndTheSubscriptionResumes() throws Exception {
        StubServer server = StandIn.server();
        // The host is a separate account; the id of its type-1 lir is what the guest subscribes
        // to.
        int lirId = OtherPhone.signUp("host" + System.nanoTime() % 100000, null).createLir(1, "Guest picnic", 55.75, 37.61);
        String phone = StandIn.newPhone();
        SignInSteps.signInWithUsername(server, phone, "fan" + System.nanoTime() % 100000);
        Project.getProject().getUserManager().logout();

        // The app starts from its icon as a guest, who opens the lir as a marker does and subscribes.
        MainActivity main = StandInUsers.startMain().get();
        main.openLir(lirId, 0, -1, null, "marker");
        // LirActivity is built from the intent MainActivity started, and StandIn.settle runs
        // before the subscribe tap.
        LirActivity guestLir = Robolectric.buildActivity(LirActivity.class, waitForStart(main, LirActivity.class)).setup().get();
        StandIn.settle();
        tap(guestLir.findViewById(R.id.subscribeCl_LirAct));
        // A guest's subscribe tap stores the lir id in not_authorized_lir_subscribe and starts
        // MainActivity for the sign-in instead of subscribing.
        assertEquals(lirId, (int) Utils.getIntPref("not_authorized_lir_subscribe"));
        MainActivity signIn = Robolectric.buildActivity(MainActivity.class, waitForStart(guestLir, MainActivity.class)).setup().get();

        typeCode(requestCode(signIn, phone.substring(2)), server.lastSmsCode(phone));
        // The sign-in restarts MainActivity once more, and that screen is again built from its
        // intent.
        MainActivity signedIn = Robolectric.buildActivity(MainActivity.class, waitForStart(signIn, MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // As with a creation, the map opens the lir on its second pass; the lir screen then subscribes.
        tap(signedIn.findViewById(R.id.profileCl_MainAct));
        tap(signedIn.findViewById(R.id.mapCl_MainAct));
        LirActivity lir = Robolectric.buildActivity(LirActivity.class, waitForStart(signedIn, LirActivity.class)).setup().get();
        TextView status = lir.findViewById(R.id.subscribeTv_LirAct);
        // The subscription shows on screen when the status text reads you_are_subscribed; after
        // that the preference is back at -1, and the server's FetchMySubscriptions lists this lir
        // as its first object.
        StandIn.waitFor(() -> lir.getString(R.string.you_are_subscribed).contentEquals(status.getText()));
        StandIn.settle();
        assertEquals(-1, (int) Utils.getIntPref("not_authorized_lir_subscribe"));
        assertEquals(lirId, StandInAccounts.asApp("FetchMySubscriptions", "{}").getAsJsonArray("objects")
                .get(0).getAsJsonObject().get("promotion_id").getAsInt());
    }
}

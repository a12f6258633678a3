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

import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.lirs.LirCreateActivity;
import com.syvotix.app.ui.activities.reg.PhoneFragment;
import com.syvotix.app.ui.activities.reg.SignInSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** Job 13: a guest's action asks for the sign-in first and is resumed after it. */
@RunWith(RobolectricTestRunner.class)
public class GuestGatingJobsTest {

    @Test
    public void aGuestCreatingALirSignsInFirstAndTheCreationResumes() throws Exception {
        StubServer server = StandIn.server();
        String phone = StandIn.newPhone();
        SignInSteps.signInWithUsername(server, phone, "guest" + System.nanoTime() % 100000);
        Project.getProject().getUserManager().logout();

        MainActivity main = openMain();
        tap(main.findViewById(R.id.createFirstLirBtnTv_MapFrag));
        waitForScreen(main, PhoneFragment.class);
        // Dating mode creates an I-LIR (type 4).
        assertEquals(4, (int) Utils.getIntPref("not_authorized_lir_type_for_create"));

        typeCode(requestCode(main, phone.substring(2)), server.lastSmsCode(phone));
        Intent restart = waitForStart(main, MainActivity.class);
        MainActivity signedIn = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The map arms the pending creation when it first shows and runs it when the user is back on it.
        tap(signedIn.findViewById(R.id.profileCl_MainAct));
        tap(signedIn.findViewById(R.id.mapCl_MainAct));
        Intent create = waitForStart(signedIn, LirCreateActivity.class);
        assertEquals(4, create.getIntExtra("type", 0));
        assertEquals(-1, (int) Utils.getIntPref("not_authorized_lir_type_for_create"));
    }
}

/*
 * Drives the profile menu through Robolectric to check two ways out of an account: the logout row,
 * and the delete action on the edit screen. Each test signs a fresh phone number in against the
 * StubServer created before it and opens the menu through profileMenu. After the action it expects
 * MainActivity to be started again and the active user id to be 0. A second sign-in with the same
 * number then tells the two cases apart: logout gives back the same user id, while deletion gives
 * a new positive one.
 */
package com.syvotix.app.ui.activities.main.profile;

import static com.syvotix.app.ui.activities.reg.SignInSteps.openMain;
import static com.syvotix.app.ui.activities.reg.SignInSteps.tap;
import static com.syvotix.app.ui.activities.reg.SignInSteps.waitForScreen;
import static com.syvotix.app.ui.activities.reg.SignInSteps.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.main.Project;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.reg.SignInSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** Log out from the profile menu, delete the account from the edit screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Created fresh before each test, and passed to both sign-ins within a test, so the second
     * sign-in runs against what the first one left.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.server();
    }

    /**
     * Opens MainActivity, switches to the profile tab, waits for ProfileFragment and taps its menu
     * icon. The assert fails early if the menu panel did not become visible, before a caller taps
     * a row inside it. Both tests call this after signIn.
     */
    private MainActivity profileMenu() {
        MainActivity main = openMain();
        tap(main.findViewById(R.id.profileCl_MainAct));
        View profile = waitForScreen(main, ProfileFragment.class).getView();
        tap(profile.findViewById(R.id.menuIv_ProfileFrag));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.menuCl_ProfileFrag).getVisibility());
        return main;
    }

    @Test
    public void logoutFromTheMenuEndsTheSession() {
        String phone = StandIn.newPhone();
        int userId = SignInSteps.signIn(server, phone);
        MainActivity main = profileMenu();
        tap(main.findViewById(R.id.logoutCl_ProfileFrag));

        // Only after MainActivity has been started again from main is the active user id read; the
        // tests treat 0 as no signed-in user.
        waitForStart(main, MainActivity.class);
        assertEquals(0, Project.getProject().getUserManager().getActiveUserId());
        // Signing in again finds the same account.
        assertEquals(userId, SignInSteps.signIn(server, phone));
    }

    @Test
    public void deletingTheAccountRemovesItAndLogsOut() {
        String phone = StandIn.newPhone();
        int userId = SignInSteps.signIn(server, phone);
        MainActivity main = profileMenu();
        tap(main.findViewById(R.id.editCl_ProfileFrag));
        View edit = waitForScreen(main, EditUserProfileFragment.class).getView();
        tap(edit.findViewById(R.id.menuIv_EditUserProfileFrag));
        tap(edit.findViewById(R.id.deleteProfileCl_EditUserProfileFrag));
        // The confirmation's second button deletes.
        tap(main.getFragmentManager().findFragmentByTag("PopupDialog").getView().findViewById(R.id.btn2));

        waitForStart(main, MainActivity.class);
        assertEquals(0, Project.getProject().getUserManager().getActiveUserId());
        // The server forgot the account: the number now registers a new one.
        int again = SignInSteps.signIn(server, phone);
        // Both checks are needed, because a different id alone would also pass for 0, the value
        // the tests use for no active user.
        assertNotEquals(userId, again);
        assertTrue(again > 0);
    }
}

/*
 * Each test builds LaunchActivity, advances the main looper one second and reads the intent the
 * splash started, which depends on the preferences set beforehand. With no preferences it starts
 * onboarding with id 10. With onboarding 10 and the terms marked done it starts MainActivity,
 * which the test then builds from that same intent to check the opening tab. A stored last tab
 * name makes main reopen that tab instead of the map.
 */
package com.syvotix.app.ui.activities.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.map.MapFragment;
import com.syvotix.app.ui.activities.main.tape.TapeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void startServer() throws Exception {
        // Called only for its effect, so the server is running before any activity in the test is
        // built.
        StandIn.server();
    }

    private Intent launch() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The splash background fills the screen.
        assertTrue(launch.findViewById(R.id.bgCl_LaunchAct).getHeight() > 0);
        // One second of looper time lets the splash's delayed start run; the splash must be
        // finishing afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(launch.isFinishing());
        // Null if nothing was started, which makes the callers fail at getComponent.
        return shadowOf(launch).getNextStartedActivity();
    }

    @Test
    public void aFreshStartOpensOnboardingTen() {
        Intent next = launch();
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        // The default 0 makes a missing extra fail the check.
        assertEquals(10, next.getIntExtra("id", 0));
    }

    @Test
    public void onceOnboardingIsSeenAndTheTermsAcceptedTheMapTabOpens() {
        Utils.putBooleanPref("is_on_boarding_10_shown", true);
        Utils.putBooleanPref("start_app_flag2", true);
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Main is built from the started intent, so it sees whatever the splash put into it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MapFragment);
    }

    @Test
    public void theStartFetchesTheCategoriesAndMainReopensTheLastTabUsed() {
        Utils.putBooleanPref("is_on_boarding_10_shown", true);
        Utils.putBooleanPref("start_app_flag2", true);
        // The stored value is the fragment's simple class name.
        Utils.putStringPref("last_opened_fragment", "TapeFragment");
        Intent next = launch();
        // Waits until the categories fetched at start are stored; 3 matches the count the server
        // returns.
        StandIn.waitFor(() -> Project.getProject().getDBManager().getCategories().size() == 3);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TapeFragment);
    }
}

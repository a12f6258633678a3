package com.syvotix.app.ui.activities.reg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.ui.activities.main.MainActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * Test steps shared by the sign-in, profile and guest jobs: the screens as a user works them, and
 * setup for the jobs that need an account: signs in through the app's UserManager with the
 * code that the stand-in printed, as a user who typed it would.
 */
public final class SignInSteps {

    private SignInSteps() {
    }

    /** Signs in (registering the number if new) and returns the active user's id. */
    public static int signIn(StubServer server, String phone) {
        settle();
        int userId = StandIn.signInApp(server, phone);
        settle();
        return userId;
    }

    /**
     * Sign-in and logout reopen or close the app's socket; a command sent while the old one
     * closes fails, so the next step waits the moment that takes, as a user would.
     */
    private static void settle() {
        long settled = System.currentTimeMillis() + 300;
        StandIn.waitFor(() -> System.currentTimeMillis() > settled);
    }

    /** Signs in a number (a new one unless given) and gives the account a username, as the profile wizard does. */
    public static int signInWithUsername(StubServer server, String username) {
        return signInWithUsername(server, StandIn.newPhone(), username);
    }

    public static int signInWithUsername(StubServer server, String phone, String username) {
        int userId = signIn(server, phone);
        StandIn.run(done -> Project.getProject().getUserManager().updateUserProfile(userId, username, 0, "", "", 0, "", "",
                0, 0, 0, 0, 0, 0, false, done));
        return userId;
    }

    /** Main with the onboarding and the terms behind, as at a later start. */
    public static MainActivity openMain() {
        Utils.putBooleanPref("is_on_boarding_10_shown", true);
        Utils.putBooleanPref("is_on_boarding_70_shown", true);
        Utils.putBooleanPref("start_app_flag2", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A tap, then the main looper runs what it posted (the click debouncing among it). */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public static <T extends Fragment> T waitForScreen(MainActivity main, Class<T> screen) {
        StandIn.waitFor(() -> screen.isInstance(shown(main)));
        return screen.cast(shown(main));
    }

    /**
     * Waits until the activity starts the given screen and returns its intent; other starts are
     * passed over. The app's clock moves on meanwhile, so starts it delays come too.
     */
    public static Intent waitForStart(Activity activity, Class<? extends Activity> screen) {
        Intent[] found = {null};
        StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null && found[0] == null;
                    next = shadowOf(activity).getNextStartedActivity()) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** As StandIn.waitFor, for what takes longer than its limit, such as the app's countdowns. */
    public static void waitFor(BooleanSupplier condition, Duration limit) {
        long end = System.currentTimeMillis() + limit.toMillis();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            long step = System.currentTimeMillis() + 10_000;
            StandIn.waitFor(() -> condition.getAsBoolean() || System.currentTimeMillis() > step);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Taps the alert's first button. */
    public static void closeAlert(Activity activity) {
        tap(activity.getFragmentManager().findFragmentByTag("PopupDialog").getView().findViewById(R.id.btn1));
    }

    /** Types the number on the phone screen and sends it; returns the code screen. */
    public static CodeFragment requestCode(MainActivity main, String digits) {
        PhoneFragment phone = waitForScreen(main, PhoneFragment.class);
        phone.phoneNumberEt.setText(digits);
        tap(phone.nextBtnTv);
        return waitForScreen(main, CodeFragment.class);
    }

    /** Types the four digits of the code, which sends it. */
    public static void typeCode(CodeFragment code, String digits) {
        EditText[] fields = {code.firstEt, code.secondEt, code.thirdEt, code.fourthEt};
        for (int k = 0; k < 4; k++) fields[k].setText(digits.substring(k, k + 1));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

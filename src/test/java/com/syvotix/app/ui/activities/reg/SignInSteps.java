package com.syvotix.app.ui.activities.reg;

import static org.junit.Assert.assertEquals;

import com.syvotix.app.StandIn;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.UserManager;
import com.syvotix.app.main.server.base.ServerBase;

import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import stubs.server.StubServer;

/**
 * Test setup for the jobs that need an account: signs in through the app's UserManager with the
 * code that the stand-in printed, as a user who typed it would.
 */
public final class SignInSteps {

    private SignInSteps() {
    }

    /** A +7 number that no other test of this run uses. */
    public static String newPhone() {
        return "+7911" + (1_000_000 + ThreadLocalRandom.current().nextInt(9_000_000));
    }

    /** Signs in (registering the number if new) and returns the active user's id. */
    public static int signIn(StubServer server, String phone) {
        UserManager users = Project.getProject().getUserManager();
        run(done -> users.signIn(phone, "", "", done));
        String signInToken = Project.getProject().getPreferences().getString("signInToken");
        run(done -> users.signIn("", server.lastSmsCode(phone), signInToken, done));
        // The app then reopens its socket with the new token; a command sent while the old one
        // closes fails, so the next step waits the moment that takes.
        long settled = System.currentTimeMillis() + 300;
        StandIn.waitFor(() -> System.currentTimeMillis() > settled);
        return users.getActiveUserId();
    }

    /** Signs in a new number and gives the account a username, as the profile wizard does. */
    public static int signInWithUsername(StubServer server, String username) {
        int userId = signIn(server, newPhone());
        run(done -> Project.getProject().getUserManager().updateUserProfile(userId, username, 0, "", "", 0, "", "",
                0, 0, 0, 0, 0, 0, false, done));
        return userId;
    }

    /** Runs one call of the app's managers and waits for its answer, which must be no error. */
    public static void run(Consumer<ServerBase.ResultUIDone> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(e -> result.set(e == null ? "ok" : e));
        StandIn.waitFor(() -> result.get() != null);
        assertEquals("ok", result.get());
    }
}

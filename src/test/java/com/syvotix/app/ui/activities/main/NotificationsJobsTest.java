/*
 * Robolectric tests that drive MainActivity against a StubServer. In each test the app's user
 * signs in, another user creates data for them on the server (a like, a survey notice, chat
 * messages), and only then is MainActivity started, so the first loads already see that data. The
 * tests then check the notification list, where a tap leads, and the badge counters. The main
 * field holds the activity of the running test, and the click and current helpers both read it.
 * Work that spans the server and background threads is awaited with StandIn.waitFor, not with one
 * idle of the looper.
 */
package com.syvotix.app.ui.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.StandInUsers;
import com.syvotix.app.ui.activities.main.profile.ChoiceDlgFragment;
import com.syvotix.app.ui.activities.main.quiz.QuizFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.server.StubServer;

/** The notification list and the badge counters. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobsTest {

    /**
     * Set by each test from StandInUsers.startMain() before click() or current() is used; it is
     * null until then.
     */
    private MainActivity main;

    @After
    public void closeSocket() {
        // Runs after every test, pass or fail, and closes the app's socket.
        StandInUsers.closeAppSocket();
    }

    /**
     * The click alone only posts work, such as fragment transactions, to the main looper. Idling
     * that looper runs the work before the next assertion, but it does not wait for background
     * threads or server replies.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the fragment now shown in R.id.container, or null when none is attached.
     */
    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void theListShowsTheNotificationsMarksThemViewedAndRoutesATap() throws Exception {
        StubServer server = StandIn.server();
        // The returned id of the app's user is the target of the like and of the survey
        // notification below.
        int me = StandInUsers.signInApp(server, "Nina");
        StandInUsers.Other kirill = new StandInUsers.Other(server, "Kirill");
        // These calls run under the other user's account and happen before MainActivity starts, so
        // the notifications exist on the server when the list first loads.
        kirill.call("Like", new JSONObject().put("user_id", me));
        kirill.call("SendSurveyNotifications", new JSONObject().put("user_id", me));

        main = StandInUsers.startMain().get();
        click(R.id.chatsCl_MainAct);
        click(R.id.notificationsIv_ChatsFrag);
        assertTrue(current() instanceof NotificationsFragment);
        RecyclerView list = main.findViewById(R.id.notificationsRv_NotificationsFrag);
        // The rows arrive asynchronously from the server, so this polls until rowShowing finds
        // both a row with the liker's username and the survey row.
        StandIn.waitFor(() -> StandInUsers.rowShowing(list, kirill.username) != null
                && StandInUsers.rowShowing(list, "A new survey is waiting for you") != null);
        // The counter is read back from the server, and -1 as the default keeps a missing key from
        // passing. Reaching 0 after the list was shown is what the test name calls marking the
        // notifications viewed.
        StandIn.waitFor(() -> badges(server).optInt("notifications", -1) == 0);

        // A like opens the one who liked (dating mode: the choice card).
        StandInUsers.rowShowing(list, kirill.username).findViewById(R.id.mainCl_NotificationItem).performClick();
        // The choice card is added by tag, not into R.id.container, so it is looked up by that
        // tag.
        StandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ChoiceDlgFragment") instanceof ChoiceDlgFragment);
        ((ChoiceDlgFragment) main.getSupportFragmentManager().findFragmentByTag("ChoiceDlgFragment")).dismiss();
        // Lets the dismiss transaction finish before the survey row is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        // A survey notice opens the quiz.
        StandInUsers.rowShowing(list, "A new survey is waiting for you").findViewById(R.id.mainCl_NotificationItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof QuizFragment);
    }

    /**
     * Wraps any exception in an AssertionError, so the method can be called inside waitFor's
     * lambda.
     */
    private static JSONObject badges(StubServer server) {
        try {
            return StandInUsers.asApp(server, "GetNumberOfBadges", new JSONObject()).getJSONObject("value");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theCountersShowWhatTheServerCounts() throws Exception {
        StubServer server = StandIn.server();
        int me = StandInUsers.signInApp(server, "Lena");
        StandInUsers.Other ivan = new StandInUsers.Other(server, "Ivan");
        // CreateChat answers with the new chat under object.id, and both messages below are posted
        // to that chat.
        int chatId = ivan.call("CreateChat", new JSONObject().put("user_id", me)).getJSONObject("object").getInt("id");
        ivan.call("AddMessage", new JSONObject().put("chat_id", chatId).put("text", "Hi").put("uid", "i1"));
        ivan.call("AddMessage", new JSONObject().put("chat_id", chatId).put("text", "Are you there?").put("uid", "i2"));
        ivan.call("Like", new JSONObject().put("user_id", me));

        main = StandInUsers.startMain().get();
        TextView chats = main.findViewById(R.id.newMessagesQtyTv_MainAct);
        TextView likes = main.findViewById(R.id.likesQtyTv_MainAct);
        // Both counters start hidden until the server's counts arrive, so visibility is the signal
        // that they have been filled in.
        StandIn.waitFor(() -> chats.getVisibility() == View.VISIBLE && likes.getVisibility() == View.VISIBLE);
        // Chats: two unread messages and the like's notification; likes: one.
        assertEquals("3", chats.getText().toString());
        assertEquals("1", likes.getText().toString());
        // Nothing in this test creates a profile event, so that counter must stay hidden.
        assertEquals(View.GONE, main.findViewById(R.id.newProfileQtyTv_MainAct).getVisibility());

        // The launcher icon gets the total.
        List<Intent> sent = shadowOf(main.getApplication()).getBroadcastIntents();
        Intent badge = null;
        // The loop keeps the last matching broadcast, so the newest count is checked. If none was
        // sent, badge stays null and the next line throws, which fails the test.
        for (Intent intent : sent) if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())) badge = intent;
        // The expected total is fetched from the server at assertion time, not computed from the 3
        // and 1 above.
        assertEquals(badges(server).getInt("total"), badge.getIntExtra("badge_count", -1));
        assertEquals(main.getPackageName(), badge.getStringExtra("badge_count_package_name"));
    }
}

/*
 * Checks that a survey push notification leads to QuizFragment and that a finished quiz is stored
 * on the server. The test signs in against a StubServer and pushes a message of type 25. It builds
 * MainActivity from the intent of the tapped notification, picks a category on the first page and
 * pictures on the second, then sends. Once the confirmation popup appears, it reads the last
 * survey_results row and checks its user, survey, category and two of its values.
 */
package com.syvotix.app.ui.activities.main.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.StandInUsers;
import com.syvotix.app.ui.activities.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubs.server.StandInRecords;
import stubs.server.StubServer;

/** A survey push opens the quiz; a category and three pictures are chosen and sent. */
@RunWith(RobolectricTestRunner.class)
public class QuizJobsTest {

    private MainActivity main;

    /**
     * Closes the app socket after each test.
     */
    @After
    public void closeSocket() {
        StandInUsers.closeAppSocket();
    }

    /**
     * Clicks a view of main, then runs the main looper until it is idle, so the click handler and
     * any posted UI updates finish before the next assertion.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSurveyPushOpensTheQuizAndTheAnswerIsKept() throws Exception {
        StubServer server = StandIn.server();
        int me = StandInUsers.signInApp(server, "Quiz taker");
        // The push's id of 1 is the survey_id checked in the stored answer at the end; guid is a
        // new random UUID on each run.
        StandInUsers.push(Map.of("type", "25", "id", "1", "guid", UUID.randomUUID().toString(), "body", "A new survey is waiting for you"));
        main = Robolectric.buildActivity(MainActivity.class, StandInUsers.tapLatestNotification()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment quiz = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(quiz instanceof QuizFragment);
        StandIn.waitFor(() -> main.findViewById(R.id.page1Cl_QuizFrag).getVisibility() == View.VISIBLE);
        assertEquals("Calm", ((TextView) main.findViewById(R.id.text2Tv_QuizFrag)).getText().toString());
        // Next stays disabled until a category is picked, and send is not shown on the first page.
        assertFalse(main.findViewById(R.id.nextBtnTv_QuizFrag).isEnabled());
        // One page at a time, each category's name on its button.
        View page = quiz.requireView();
        assertFalse(page.findViewById(R.id.sendBtnTv_QuizFrag).isShown());
        // The "Calm" text sits inside btn2's layout, so clicking btn2 picks that category, which
        // is expected back as category_id 2.
        assertEquals(page.findViewById(R.id.btn2Cl_QuizFrag), page.findViewById(R.id.text2Tv_QuizFrag).getParent());

        click(R.id.btn2Cl_QuizFrag);
        assertTrue(main.findViewById(R.id.nextBtnTv_QuizFrag).isEnabled());
        click(R.id.nextBtnTv_QuizFrag);
        RecyclerView pictures = main.findViewById(R.id.quizRv_QuizFrag);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.findViewById(R.id.btn2Cl_QuizFrag).isShown());
        // The second page shows four pictures. The loop expects send to be enabled only at k == 3,
        // after three picks, and then clicks the fourth picture too.
        assertEquals(4, pictures.getChildCount());
        View send = main.findViewById(R.id.sendBtnTv_QuizFrag);
        for (int k = 0; k < 4; k++) {
            assertEquals(k == 3, send.isEnabled());
            pictures.getChildAt(k).findViewById(R.id.containerLl_QuizItem).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A fourth picture is not taken: three stay chosen.
        assertEquals(View.GONE, pictures.getChildAt(3).findViewById(R.id.likeIv_QuizItem).getVisibility());
        assertTrue(send.isEnabled());
        send.performClick();

        StandIn.waitFor(() -> main.getFragmentManager().findFragmentByTag("PopupDialog") != null);
        // The answer is the last row kept; value1 and value3 must both be nonzero.
        List<JsonObject> kept = StandInRecords.rows(server, "survey_results");
        JsonObject answer = kept.get(kept.size() - 1);
        assertEquals(me, answer.get("user_id").getAsInt());
        assertEquals(1, answer.get("survey_id").getAsInt());
        assertEquals(2, answer.get("category_id").getAsInt());
        assertTrue(answer.get("value1").getAsInt() != 0 && answer.get("value3").getAsInt() != 0);
    }
}

/*
 * Robolectric tests of the Subs tab on the main screen and of the user's own subscriber list under
 * Settings, run against a StubServer from StandIn.server(). Each test sets up data on the server
 * first, through the app's signed-in account (StandInUsers.asApp) and through other accounts
 * (StandInUsers.Other). Only then does it start MainActivity, so the screens have to load that
 * state from the server. Taps go through click, which drains the main looper so posted UI work
 * finishes before the next assertion, and the app socket is closed after every test.
 */
package com.syvotix.app.ui.activities.main.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.StandInUsers;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.lirs.LirActivity;
import com.syvotix.app.ui.activities.main.lirs.LirsFriendDlgFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** The Subs tab, and the user's own subscribers under Settings. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsJobsTest {

    private MainActivity main;

    @After
    public void closeSocket() {
        // Runs after each test, passing or failing, so the socket opened by signInApp does not
        // stay open into the next test.
        StandInUsers.closeAppSocket();
    }

    private void click(int id) {
        // The view must exist in the current layout; findViewById returning null here fails the
        // test with a NullPointerException rather than an assertion.
        main.findViewById(id).performClick();
        // Idling runs everything the click posted to the main thread, such as fragment
        // transactions, so the caller can look for the new views straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject lir(String title) throws Exception {
        // Builds the body of a CreatePromotion call: type 1, the given title, empty details, and a
        // fixed position given as strings.
        return new JSONObject().put("type", 1).put("title", title).put("details", "")
                .put("latitude", "55.75").put("longitude", "37.61");
    }

    @Test
    public void theSubsTabListsFollowedLirsAndUsersAndTheUsersOwnLirs() throws Exception {
        StubServer server = StandIn.server();
        StandInUsers.signInApp(server, "Follower");
        StandInUsers.Other vera = new StandInUsers.Other(server, "Vera");
        // The server's reply nests the new lir under "object", and its id is what the app user
        // then subscribes to.
        int veraLir = vera.call("CreatePromotion", lir("Bike ride")).getJSONObject("object").getInt("id");
        // What the user chose earlier, on another device: Vera and her lir are followed, and the user has a lir.
        StandInUsers.asApp(server, "Subscription", new JSONObject().put("promotion_id", veraLir).put("status", 1));
        // Follows Vera herself, separately from her lir, so the Subs list should hold both a lir
        // row and a user row.
        StandInUsers.asApp(server, "SubscribeUser", new JSONObject().put("user_id", vera.id));
        StandInUsers.asApp(server, "CreatePromotion", lir("My picnic"));

        main = StandInUsers.startMain().get();
        // The Subs entry is reached from the map's interests button, and it has to be visible
        // before it can be clicked.
        click(R.id.interestsBtnTv_MapFrag);
        assertEquals(View.VISIBLE, main.findViewById(R.id.subscriptionsLl_MainAct).getVisibility());
        click(R.id.subscriptionsLl_MainAct);
        RecyclerView list = main.findViewById(R.id.lirsRv_SubscriptionsFrag);
        // Waits for both kinds of row, the followed lir by its title and the followed user by
        // username, before any toggle is touched.
        StandIn.waitFor(() -> StandInUsers.rowShowing(list, "Bike ride") != null && StandInUsers.rowShowing(list, vera.username) != null);

        // The screen fetches the user's own lirs after drawing the subscriptions; the toggle shows what is stored.
        StandIn.settle();
        // Switching to the user's own lirs replaces the followed ones in the same RecyclerView, so
        // "Bike ride" must no longer be showing.
        click(R.id.myLirsTv_SubscriptionsFrag);
        StandIn.waitAsTimePasses(() -> StandInUsers.rowShowing(list, "My picnic") != null);
        assertEquals(null, StandInUsers.rowShowing(list, "Bike ride"));

        click(R.id.subscriptionsTv_SubscriptionsFrag);
        StandIn.waitAsTimePasses(() -> StandInUsers.rowShowing(list, vera.username) != null);
        // Tapping the user row opens LirsFriendDlgFragment, which is looked up by tag. It is
        // dismissed and the looper idled so the list is usable again for the next tap.
        StandInUsers.rowShowing(list, vera.username).findViewById(R.id.mainCl_SubscriptionsUserItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("LirsFriendDlgFragment") instanceof LirsFriendDlgFragment);
        ((LirsFriendDlgFragment) main.getSupportFragmentManager().findFragmentByTag("LirsFriendDlgFragment")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        StandInUsers.rowShowing(list, "Bike ride").findViewById(R.id.mainLl_LirItem).performClick();
        // getNextStartedActivity removes each intent it returns, so this poll checks every started
        // activity in turn until one targets LirActivity.
        StandIn.waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && next.getComponent() != null && LirActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void aSubscriberIsListedAndCanBeRemoved() throws Exception {
        StubServer server = StandIn.server();
        // signInApp returns the signed-in user's id, which Oleg then subscribes to from his own
        // account.
        int me = StandInUsers.signInApp(server, "Followed");
        StandInUsers.Other oleg = new StandInUsers.Other(server, "Oleg");
        oleg.call("SubscribeUser", new JSONObject().put("user_id", me));

        main = StandInUsers.startMain().get();
        click(R.id.profileCl_MainAct);
        click(R.id.settingsIv_ProfileFrag);
        click(R.id.subscribersCl_SettingsFrag);
        RecyclerView list = main.findViewById(R.id.usersRv_SubscriptionsUser);
        StandIn.waitFor(() -> StandInUsers.rowShowing(list, oleg.username) != null);
        // The counter shows the number of subscribers: "1" for Oleg alone.
        assertEquals("1", ((TextView) main.findViewById(R.id.subscribersQtyTv_SubscriptionsUser)).getText().toString());

        StandInUsers.rowShowing(list, oleg.username).findViewById(R.id.cancelSubscriptionCl_SubscriptionsUserItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation is a framework android.app.DialogFragment, so it is found through
        // getFragmentManager and not the support manager.
        android.app.DialogFragment confirm = (android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("PopupDialog");
        confirm.getView().findViewById(R.id.btn2).performClick();
        // Removing the only subscriber empties the list, so the screen hides the RecyclerView and
        // shows the nothing-found text instead.
        StandIn.waitFor(() -> list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.nothingFoundTv_SubscriptionsUser).getVisibility());
        // Asks the server, as Oleg, to confirm the removal really happened there: his subscription
        // list comes back with zero objects.
        assertEquals(0, oleg.call("FetchUserSubscriptions", new JSONObject()).getJSONArray("objects").length());
    }
}

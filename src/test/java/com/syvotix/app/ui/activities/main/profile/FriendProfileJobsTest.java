/*
 * Checks, under Robolectric, the Chats contacts tab and the friend profile dialog that opens from
 * it. Before each test a user is signed into the app, a second account is made with a name built
 * from that user's id, and HostContacts is installed as the phone book; after each test the main
 * screen is closed. Most tests go through openFriendProfile, which puts the friend's number into
 * the phone book, opens the contacts tab and waits until the dialog is loaded. The tests then tap
 * through the dialog and check the result both on screen and in server data, read with
 * StandInAccounts.count SQL queries or with actions run through standIn.
 */
package com.syvotix.app.ui.activities.main.profile;

import static com.syvotix.app.StandInAccounts.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotix.app.HostContacts;
import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.StandInAccounts;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.NotificationsFragment;
import com.syvotix.app.ui.activities.main.blocked.BlockedUsersFragment;
import com.syvotix.app.ui.activities.main.chat.ChatsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The phone contacts found on the server in the Chats contacts
 * tab, and what a friend's profile offers (follow, calls, report, block, gratitude, save contact).
 */
@RunWith(RobolectricTestRunner.class)
public class FriendProfileJobsTest {

    /**
     * User id from signInApp; it is also part of the friend's name and is the owner_id in the Bans
     * query.
     */
    private int me;
    /**
     * Set only when a test opens the main screen (openContactsTab or the last test), so current()
     * cannot be used before that.
     */
    private MainActivity main;
    /**
     * Phone book installed anew in signIn; tests add numbers to it, and the last test reads a
     * saved name back from it.
     */
    private HostContacts phoneBook;
    /**
     * The second account, whose phone and id the assertions match against; its name "anna" + me
     * changes with every signed-in user.
     */
    private StandInAccounts.Other friend;

    @Before
    public void signIn() throws Exception {
        StandIn.server();
        // nanoTime % 100000 keeps at most five digits as a suffix, so names usually differ between
        // runs; for example, a time ending in 4231234567 gives "me34567".
        me = StandInAccounts.signInApp("me" + System.nanoTime() % 100000);
        friend = new StandInAccounts.Other("anna" + me);
        phoneBook = HostContacts.install();
    }

    @After
    public void leave() {
        StandInAccounts.closeMain();
    }

    private Fragment current() {
        // The fragment now in main's container, which changes as tabs switch; callers poll it
        // inside waitFor because a switch may not be finished right after a click.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Opens the Chats tab, waits until ChatsFragment is current, then picks its contacts sub-tab
     * and returns that list. The list may still be filling, so callers wait on its item count.
     */
    private RecyclerView openContactsTab() {
        main = StandInAccounts.main();
        click(main.findViewById(R.id.chatsCl_MainAct));
        StandIn.waitFor(() -> current() instanceof ChatsFragment);
        View chats = current().requireView();
        click(chats.findViewById(R.id.contactsTv_ChatsFrag));
        return chats.findViewById(R.id.contactsRv_ChatsFrag);
    }

    /**
     * The friend's number is added before the tab opens, and exactly one row is awaited before it
     * is tapped. The dialog view is returned only after its block row is visible and
     * StandIn.settle() has run, so callers can tap any of its controls at once.
     */
    private View openFriendProfile() {
        phoneBook.add("Anna", friend.phone);
        RecyclerView contacts = openContactsTab();
        StandIn.waitFor(() -> contacts.getAdapter().getItemCount() == 1);
        click(StandInAccounts.row(contacts, 0).findViewById(R.id.mainCl_ChatsUserItem));
        View dlg = StandInAccounts.dialog(main, "FriendProfileDlgFragment").requireView();
        StandIn.waitFor(() -> dlg.findViewById(R.id.blockUserCl_FriendProfileFrag).getVisibility() == View.VISIBLE);
        StandIn.settle();
        return dlg;
    }

    /**
     * Runs a server action as the app user with an empty JSON body and counts the entries of its
     * "objects" array; for example, after one follow, FetchUserSubscriptions gives 1.
     */
    private static int standIn(String action) throws Exception {
        return StandInAccounts.asApp(action, "{}").getAsJsonArray("objects").size();
    }

    @Test
    public void phoneContactsThatUseTheAppShowInTheContactsTab() {
        // Two phone contacts but one expected row: the plumber's number belongs to no account, yet
        // both numbers are counted in PhoneContacts, and the friend's user becomes known to the
        // local UserManager.
        phoneBook.add("Anna", friend.phone);
        phoneBook.add("Plumber", "+7 (999) 000-11-22");
        RecyclerView contacts = openContactsTab();
        StandIn.waitFor(() -> contacts.getAdapter().getItemCount() == 1);
        assertEquals(2, StandInAccounts.count("SELECT COUNT(*) FROM PhoneContacts"));
        assertNotNull(Project.getProject().getUserManager().getUserById(friend.id));
    }

    @Test
    public void friendProfileFollowsAndUnfollowsAndItsCallsAreUnderDevelopment() throws Exception {
        View dlg = openFriendProfile();
        TextView subscribe = dlg.findViewById(R.id.subscribeTv_FriendProfileFrag);
        assertEquals(main.getString(R.string.subscribe_to), subscribe.getText().toString());
        // The first tap follows, which changes the label and makes the server list one
        // subscription; the second tap undoes both.
        click(dlg.findViewById(R.id.subscribeCl_FriendProfileFrag));
        StandIn.settle();
        assertEquals(main.getString(R.string.you_are_subscribed), subscribe.getText().toString());
        assertEquals(1, standIn("FetchUserSubscriptions"));
        click(dlg.findViewById(R.id.subscribeCl_FriendProfileFrag));
        StandIn.settle();
        assertEquals(main.getString(R.string.subscribe_to), subscribe.getText().toString());
        assertEquals(0, standIn("FetchUserSubscriptions"));

        // The audio call only shows the functionality_is_under popup text.
        click(dlg.findViewById(R.id.audioCallIv_FriendProfileFrag));
        assertEquals(main.getString(R.string.functionality_is_under), StandInAccounts.popupMessage(main));
    }

    @Test
    public void aReportNeedsDetailsAndIsKeptAsAComplaint() {
        View dlg = openFriendProfile();
        click(dlg.findViewById(R.id.complaintCl_FriendProfileFrag));
        assertEquals(View.VISIBLE, dlg.findViewById(R.id.complaintSv_FriendProfileFrag).getVisibility());
        // Sending with empty details is refused with a popup, which is closed with its first
        // button before the text is filled in.
        click(dlg.findViewById(R.id.sendComplaintCl_FriendProfileFrag));
        assertEquals(main.getString(R.string.enter_complaint_ru), StandInAccounts.popupMessage(main));
        StandInAccounts.popupButton(main, R.id.btn1);

        ((EditText) dlg.findViewById(R.id.detailsComplaintEt_FriendProfileFrag)).setText("sends spam");
        click(dlg.findViewById(R.id.sendComplaintCl_FriendProfileFrag));
        // The thank-you popup is waited for because it comes only after the send completes; the
        // kept complaint is then matched by its text and by the friend's id.
        StandIn.waitFor(() -> main.getString(R.string.thanks_for_complaint).equals(StandInAccounts.popupMessage(main)));
        assertEquals(1, StandInAccounts.count("SELECT COUNT(*) FROM Complaints WHERE text=? AND user_id=?", "sends spam", friend.id));
    }

    @Test
    public void blockingClosesTheProfileAndTheBlockedListUnblocks() throws Exception {
        View dlg = openFriendProfile();
        // Blocking asks for confirmation; btn2 confirms it, after which the dialog is removed and
        // one Bans row links me to the friend.
        click(dlg.findViewById(R.id.blockUserCl_FriendProfileFrag));
        StandInAccounts.popupButton(main, R.id.btn2);
        StandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("FriendProfileDlgFragment") == null);
        assertEquals(1, StandInAccounts.count("SELECT COUNT(*) FROM Bans WHERE owner_id=? AND user_id=?", me, friend.id));
        assertEquals(1, standIn("FetchBannedUsers"));

        // The blocked list is reached through profile, settings and blocked users, with a wait at
        // each step because the next fragment and its views appear only after the click is
        // handled.
        click(main.findViewById(R.id.profileCl_MainAct));
        StandIn.waitFor(() -> current() instanceof ProfileFragment);
        click(current().requireView().findViewById(R.id.settingsIv_ProfileFrag));
        // getView() is checked first because the settings fragment can be current before its view
        // exists.
        StandIn.waitFor(() -> current().getView() != null && current().requireView().findViewById(R.id.blockedUsersCl_SettingsFrag) != null);
        click(current().requireView().findViewById(R.id.blockedUsersCl_SettingsFrag));
        StandIn.waitFor(() -> current() instanceof BlockedUsersFragment && current().getView() != null);
        RecyclerView blocked = current().requireView().findViewById(R.id.usersRv_SubscriptionsUser);
        StandIn.waitFor(() -> blocked.getAdapter().getItemCount() == 1);
        // Cancel on the only blocked row, confirmed with btn2, unblocks: the list empties and
        // FetchBannedUsers returns none.
        click(StandInAccounts.row(blocked, 0).findViewById(R.id.cancelSubscriptionCl_SubscriptionsUserItem));
        StandInAccounts.popupButton(main, R.id.btn2);
        StandIn.waitFor(() -> blocked.getAdapter().getItemCount() == 0);
        assertEquals(0, standIn("FetchBannedUsers"));
    }

    @Test
    public void gratitudeSendsCoinsTheBalanceCoversAndOtherwiseOffersTheTopUp() throws Exception {
        // payNextBuy comes first so this Buy is paid, giving the app user 60 points before the
        // profile opens; the dialog must show those 60 before an amount is picked.
        StandIn.server().payNextBuy();
        StandInAccounts.asApp("Buy", "{\"identificator\":\"t" + me + "\",\"points\":60,\"sum\":15}");
        View dlg = openFriendProfile();
        click(dlg.findViewById(R.id.gratitudeBtnTv_FriendProfileFrag));
        View thanks = StandInAccounts.dialog(main, "GratitudeDlgFragment").requireView();
        TextView balance = thanks.findViewById(R.id.balanceTv_GratitudeDlgFrag);
        StandIn.waitFor(() -> "60".contentEquals(balance.getText()));
        RecyclerView amounts = thanks.findViewById(R.id.itemsRv_GratitudeDlgFrag);

        // The amount in row 2 takes the balance from 60 to 10, and the friend's own balance then
        // reads 50 (60 - 10).
        click(StandInAccounts.row(amounts, 2).findViewById(R.id.sendBtnTv_GratitudeItem));
        click(thanks.findViewById(R.id.sendBtnTv_GratitudeDlgFrag));
        StandIn.waitFor(() -> "10".contentEquals(balance.getText()));
        assertEquals(50, friend.run("GetBalance", "{}").getAsJsonObject("value").get("points").getAsInt());

        // The amount in row 3 is more than the 10 left, so the send button turns into the
        // replenish label, and tapping it starts AddBalanceActivity instead of sending.
        click(StandInAccounts.row(amounts, 3).findViewById(R.id.sendBtnTv_GratitudeItem));
        assertEquals(main.getString(R.string.replenish), ((TextView) thanks.findViewById(R.id.sendBtnTv_GratitudeDlgFrag)).getText().toString());
        click(thanks.findViewById(R.id.sendBtnTv_GratitudeDlgFrag));
        assertEquals(AddBalanceActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savingTheContactOfSomeoneNotInThePhoneBookPutsItThere() throws Exception {
        Utils.putBooleanPref("lir_mode", true);
        // This friend is never added to the phone book, so the profile is reached through the like
        // notification instead of through the contacts tab, with lir_mode set to true first.
        friend.run("Like", "{\"user_id\":" + me + "}");
        main = StandInAccounts.main();
        click(main.findViewById(R.id.chatsCl_MainAct));
        StandIn.waitFor(() -> current() instanceof ChatsFragment);
        click(current().requireView().findViewById(R.id.notificationsIv_ChatsFrag));
        StandIn.waitFor(() -> current() instanceof NotificationsFragment && current().getView() != null);
        RecyclerView notices = current().requireView().findViewById(R.id.notificationsRv_NotificationsFrag);
        StandIn.waitFor(() -> notices.getAdapter().getItemCount() == 1);
        click(StandInAccounts.row(notices, 0).findViewById(R.id.mainCl_NotificationItem));
        View dlg = StandInAccounts.dialog(main, "FriendProfileDlgFragment").requireView();
        View save = dlg.findViewById(R.id.saveContactTv_FriendProfileFrag);
        // The save row is awaited because the dialog fills in after it opens.
        StandIn.waitFor(() -> save.getVisibility() == View.VISIBLE);

        click(save);
        // The save reaches the phone book after the click returns, so the test waits; the name
        // stored there must equal the name shown in the dialog.
        StandIn.waitFor(() -> phoneBook.nameOf(friend.phone) != null);
        assertEquals(((TextView) dlg.findViewById(R.id.userNameTv_FriendProfileFrag)).getText().toString(), phoneBook.nameOf(friend.phone));
    }
}

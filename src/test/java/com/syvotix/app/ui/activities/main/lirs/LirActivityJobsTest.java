/*
 * Robolectric tests of the lir screen (LirActivity) and the screens it leads to: main-screen
 * lists, settings, dialogs and the location chat. Most tests use LirJobs to sign in an owner,
 * create a lir and sign in a second user, then open the lir from MainActivity. They act through
 * views and check the outcome in three ways: the local database via Project.getProject(),
 * Robolectric shadows for started intents, alarms and notifications, and the server's stored
 * records. Some tests act as a second client through StandInUsers.Other or a raw HTTP POST
 * carrying the owner's token. This lets them check what arrives live.
 */
package com.syvotix.app.ui.activities.main.lirs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.StandInUsers;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.db.coredata.Promotions;
import com.syvotix.app.main.services.notifications.NotificationService;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.blocked.BlockedLirsFragment;
import com.syvotix.app.ui.activities.settings.SettingsFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInRecords;

@RunWith(RobolectricTestRunner.class)
public class LirActivityJobsTest {

    /**
     * Signs in the owner, creates "Picnic " + tag, then signs in the viewer and opens that lir
     * from the main screen. The tag keeps phones, names and titles apart between tests: tag "2601"
     * gives owner phone +79000026011, viewer phone +79000026012, and users owner2601 and
     * viewer2601.
     */
    private LirActivity viewersLir(String tag) throws Exception {
        LirJobs.signIn("+790000" + tag + "1", "owner" + tag);
        int lirId = LirJobs.createLir(1, "Picnic " + tag);
        LirJobs.signIn("+790000" + tag + "2", "viewer" + tag);
        return LirJobs.openLir(LirJobs.openMain(), lirId);
    }

    /**
     * Waits for the container to hold any fragment first, so the caller never gets null from a
     * screen that is still loading.
     */
    private static Fragment current(MainActivity main) {
        StandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void viewingALirShowsItsDetailsAndOwner() throws Exception {
        LirActivity lir = viewersLir("2601");

        // Title, details text and owner name come from the lir created in viewersLir; for a viewer
        // the block entry is visible.
        assertEquals("Picnic 2601", lir.titleTv.getText().toString());
        assertEquals("Picnic 2601 details", lir.detailsTv.getText().toString());
        assertEquals("owner2601", lir.ownerNameTv.getText().toString());
        assertEquals(View.VISIBLE, lir.blockLirCl.getVisibility());
        // The lir is also read back from the local Promotions table to check that its address was
        // stored.
        Promotions stored = (Promotions) Project.getProject().getDatabase().getItemById("Promotions", lir.lirId);
        assertEquals("Moscow", stored.getStringValue("address"));

        LirJobs.tap(lir.findViewById(R.id.locationCl_LirAct));
        // Tapping the location starts GeolocationActivity, with the latitude passed as a string
        // extra.
        Intent map = shadowOf(lir).getNextStartedActivity();
        assertEquals(com.syvotix.app.ui.activities.main.map.GeolocationActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("55.75", map.getStringExtra("latitude"));

        // A lir that is not stored (a push for one deleted since) closes the screen.
        Intent gone = new Intent(lir, LirActivity.class).putExtra("id", lir.lirId + 1000).putExtra("chat_id", 1);
        // lirId + 1000 is an id with no stored lir, so the freshly created activity must already
        // be finishing.
        assertTrue(org.robolectric.Robolectric.buildActivity(LirActivity.class, gone).create().get().isFinishing());
    }

    @Test
    public void joiningAndLeavingSchedulesAndCancelsTheReminder() throws Exception {
        // Calendar permissions are granted up front so the join flow runs with calendar access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        LirActivity lir = viewersLir("2901");
        AlarmManager alarms = (AlarmManager) lir.getSystemService(Context.ALARM_SERVICE);

        LirJobs.tap(lir.participateBtnCl);
        // Joining succeeds once the button reads "refuse" and the local database lists the user as
        // a member.
        StandIn.waitFor(() -> lir.participateTv.getText().toString().equals(lir.getString(R.string.refuse)));
        assertTrue(Project.getProject().getDBManager().checkIsUserMember(lir.lirId, lir.userId));
        // The reminder is the PendingIntent of the next scheduled alarm; it must target
        // NotificationService and carry the lir id.
        Intent reminder = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(NotificationService.class.getName(), reminder.getComponent().getClassName());
        assertEquals(lir.lirId, reminder.getIntExtra("lir_id", 0));

        // At the start time the host starts the service; the notification's tap opens the lir.
        org.robolectric.Robolectric.buildService(NotificationService.class, reminder).create().startCommand(0, 1);
        android.app.NotificationManager notifications = (android.app.NotificationManager) lir.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 20 is the one the service posts; its content intent is what a
        // tap would send.
        Intent tap = shadowOf(shadowOf(notifications).getNotification(20).contentIntent).getSavedIntent();
        // A MainActivity started with that tap intent must go on to start LirActivity for the same
        // lir id.
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        StandIn.waitFor(() -> {
            Intent started = shadowOf(main).getNextStartedActivity();
            return started != null && started.getComponent() != null && LirActivity.class.getName().equals(started.getComponent().getClassName())
                    && started.getIntExtra("id", 0) == lir.lirId;
        });

        // A second tap on the same button leaves the lir. It hides the participation block and
        // removes the alarm, so no scheduled alarm is left.
        LirJobs.tap(lir.participateBtnCl);
        StandIn.waitFor(() -> !Project.getProject().getDBManager().checkIsUserMember(lir.lirId, lir.userId));
        assertEquals(View.GONE, lir.participateCl.getVisibility());
        assertEquals(null, shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void anInvitedUserAcceptsTheInvitation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The guest signs in first only to get its id, which the owner then needs for the
        // invitation.
        int guestId = LirJobs.signIn("+79000029022", "invited2902");
        LirJobs.signIn("+79000029021", "owner2902");
        int lirId = LirJobs.createLir(1, "Picnic 2902");
        // LirJobs.done runs the API call with callback d and waits for it, so the invite exists
        // before the guest signs in again.
        LirJobs.done(d -> Project.getProject().getAPIManager().inviteToPromotion(lirId, java.util.List.of(guestId), d));
        LirJobs.signIn("+79000029022", "invited2902");
        LirActivity lir = LirJobs.openLir(LirJobs.openMain(), lirId);
        assertEquals(View.VISIBLE, lir.participantButtonsCl.getVisibility());
        assertEquals(lir.getString(R.string.you_invited_participate), lir.invitationTv.getText().toString());

        LirJobs.tap(lir.findViewById(R.id.confirmParticipationCl_LirAct));
        StandIn.waitFor(() -> Project.getProject().getDBManager().checkIsUserMember(lirId, guestId));
        assertEquals(lir.getString(R.string.refuse), lir.participateTv.getText().toString());
    }

    @Test
    public void subscribingShowsTheSubscriberInTheList() throws Exception {
        LirActivity lir = viewersLir("3001");

        LirJobs.tap(lir.subscribeCl);
        StandIn.waitFor(() -> lir.subscribeTv.getText().toString().equals(lir.getString(R.string.you_are_subscribed)));
        // The subscriber count must reach "1" after the viewer subscribes.
        StandIn.waitFor(() -> "1".contentEquals(lir.subscribersQtyTv.getText()));

        LirJobs.tap(lir.findViewById(R.id.subscribersCl_LirAct));
        StandIn.waitFor(() -> lir.getSupportFragmentManager().findFragmentByTag("SubscribersDlgFragment") != null);
        View dialog = lir.getSupportFragmentManager().findFragmentByTag("SubscribersDlgFragment").getView();
        View row = LirJobs.row(dialog.findViewById(R.id.usersRv_LirMembersShowDlgFrag), 0);
        // The subscribers dialog's first row must show the viewer who just subscribed.
        assertTrue(text(row).contains("viewer3001"));
    }

    @Test
    public void theStarPutsTheLirIntoFavoritesUnderSubs() throws Exception {
        LirActivity lir = viewersLir("3201");
        LirJobs.tap(lir.favoritesIv);
        StandIn.waitFor(() -> Project.getProject().getDBManager().isFavorite(lir.lirId));
        // The lir screen is closed first so the main screen opened next is the one on top.
        lir.finish();

        MainActivity main = LirJobs.openMain();
        LirJobs.tap(main.findViewById(R.id.subscriptionsLl_MainAct));
        // Favorites are reached through the subscriptions tab and then the star icon there.
        StandIn.waitFor(() -> current(main) instanceof com.syvotix.app.ui.activities.main.subscription.SubscriptionsFragment);
        LirJobs.tap(current(main).getView().findViewById(R.id.favoritesIv_SubscriptionsFrag));
        StandIn.waitFor(() -> current(main) instanceof LirsFavoritesFragment);
        View row = LirJobs.row(current(main).getView().findViewById(R.id.lirsRv_LirsFavoritesFrag), 0);
        assertTrue(text(row).contains("Picnic 3201"));
    }

    @Test
    public void aCommentIsPostedAndShownUnderTheLir() throws Exception {
        LirActivity lir = viewersLir("3301");

        lir.messageEt.setText("See you there");
        LirJobs.tap(lir.findViewById(R.id.sendMessageIv_LirAct));

        // The row is taken before the wait; the query then waits until the message is stored in
        // ChatMessages with a positive id.
        View row = LirJobs.row(lir.commentsRv, 0);
        StandIn.waitFor(() -> Project.getProject().getDatabase().getCursor(
                "SELECT id FROM ChatMessages WHERE chat_id = " + lir.chatId + " AND text = 'See you there' AND id > 0").getCount() == 1);
        assertTrue(text(row).contains("See you there"));

        LirJobs.tap(row.findViewById(R.id.menuIv_CommentItem));
        LirJobs.tap(lir.findViewById(R.id.deleteCommentCl_LirAct));
        // btn2 confirms the delete popup, after which the comments list must be empty.
        LirJobs.popup(lir, R.id.btn2);
        StandIn.waitFor(() -> lir.commentsRv.getAdapter().getItemCount() == 0);
    }

    @Test
    public void anotherUsersCommentArrivesLiveOverTheSocket() throws Exception {
        LirJobs.signIn("+79000033031", "owner3303");
        int lirId = LirJobs.createLir(1, "Picnic 3303");
        // The owner's token is kept before the viewer signs in, so the POST below can act as the
        // owner.
        String ownersToken = com.syvotix.app.main.Utils.getToken();
        LirJobs.signIn("+79000033032", "viewer3303");
        LirActivity lir = LirJobs.openLir(LirJobs.openMain(), lirId);
        // The viewer subscribes before the owner posts, and the test expects the comment to reach
        // this open screen.
        LirJobs.tap(lir.subscribeCl);
        StandIn.waitFor(() -> lir.subscribeTv.getText().toString().equals(lir.getString(R.string.you_are_subscribed)));

        // The owner comments from another device.
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(StandIn.server().baseUrl() + "/").openConnection();
        post.setRequestMethod("POST");
        post.setRequestProperty("token", ownersToken);
        post.setRequestProperty("Content-Type", "application/json");
        post.setDoOutput(true);
        // The body is an action name plus params, the same form the other clients' calls use; a
        // 200 reply means the server took the message.
        post.getOutputStream().write(new org.json.JSONObject().put("action", "AddMessage").put("params", new org.json.JSONObject()
                .put("chat_id", lir.chatId).put("text", "Bring a ball").put("type_ui", 1).put("uid", "device-2"))
                .toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());

        View row = LirJobs.row(lir.commentsRv, 0);
        assertTrue(text(row).contains("Bring a ball"));
    }

    @Test
    public void anAnswerMentioningTheCommenterShowsUnderTheCommentAndReachesThem() throws Exception {
        LirJobs.signIn("+79000033041", "owner3304");
        int lirId = LirJobs.createLir(1, "Picnic 3304");
        // A second client connects as "guest" and reads the lir's chat id from FetchPromotion, so
        // it can comment without the UI.
        StandInUsers.Other guest = new StandInUsers.Other(StandIn.server(), "guest").connect();
        int chatId = guest.call("FetchPromotion", new JSONObject().put("id", lirId))
                .getJSONArray("objects").getJSONObject(0).getJSONObject("chat").getInt("id");
        guest.call("AddMessage", new JSONObject().put("chat_id", chatId).put("text", "Is there parking?").put("type_ui", 1).put("uid", "g3304"));
        LirActivity lir = LirJobs.openLir(LirJobs.openMain(), lirId);
        View comment = LirJobs.row(lir.commentsRv, 0);

        LirJobs.tap(comment.findViewById(R.id.menuIv_CommentItem));
        LirJobs.tap(lir.findViewById(R.id.toAnswerCl_LirAct));
        // Typing "@" opens the contacts list; tapping its first row puts the guest's name into the
        // message.
        lir.messageEt.append("@");
        LirJobs.tap(LirJobs.row(lir.contactsRv, 0).findViewById(R.id.mainCl_ChatUserNameItem));
        lir.messageEt.append(" behind the gate");
        LirJobs.tap(lir.findViewById(R.id.sendMessageIv_LirAct));

        RecyclerView answers = comment.findViewById(R.id.answersRv_CommentItem);
        StandIn.waitFor(() -> answers.getAdapter() != null && answers.getAdapter().getItemCount() == 1);
        assertTrue(text(LirJobs.row(answers, 0)).contains("@" + guest.username + " behind the gate"));
        // The mentioned user is told of the answer, whose text names them as the app sent it.
        int answerId = guest.awaitEvent(3).getInt("id");
        String sent = null;
        for (com.google.gson.JsonObject row : StandInRecords.rows(StandIn.server(), "messages")) {
            if (row.get("id").getAsInt() == answerId) sent = row.get("text").getAsString();
        }
        assertEquals("@" + guest.username + " behind the gate", sent);
    }

    @Test
    public void anEmptyCommentIsNotSentAndAGuestIsSentToSignIn() throws Exception {
        LirActivity lir = viewersLir("3302");
        // Sending with an empty box only shows the enter_your_message_please_ru popup and adds no
        // comment.
        LirJobs.tap(lir.findViewById(R.id.sendMessageIv_LirAct));
        assertEquals(lir.getString(R.string.enter_your_message_please_ru), LirJobs.popupMessage(lir));
        assertEquals(0, lir.commentsRv.getAdapter().getItemCount());

        // After logout the same lir is opened as a guest; calendar permissions are granted again
        // before it opens.
        Project.getProject().getUserManager().logout();
        lir.finish();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        LirActivity guests = LirJobs.openLir(LirJobs.openMain(), lir.lirId);
        LirJobs.tap(guests.participateBtnCl);
        // A guest's tap on participate saves the lir id in the not_authorized_lir_participate
        // preference and starts another activity.
        assertEquals(lir.lirId, (int) com.syvotix.app.main.Utils.getIntPref("not_authorized_lir_participate"));
        Intent next = shadowOf(guests).getNextStartedActivity();
        // A MainActivity built from that intent must show the phone sign-in fragment.
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class, next).setup().get();
        StandIn.waitFor(() -> current(main) instanceof com.syvotix.app.ui.activities.reg.PhoneFragment);
    }

    @Test
    public void shareSendsTheLirLinkOut() throws Exception {
        LirActivity lir = viewersLir("3401");

        LirJobs.tap(lir.findViewById(R.id.menuIv_LirAct));
        LirJobs.tap(lir.findViewById(R.id.shareCl_LirAct));

        Intent chooser = shadowOf(lir).getNextStartedActivity();
        // The share chooser wraps the real ACTION_SEND intent in EXTRA_INTENT; its text must end
        // with ?lir_id= and the lir id.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?lir_id=" + lir.lirId));
    }

    @Test
    public void aBlockedLirIsListedInSettingsAndCanBeUnblocked() throws Exception {
        LirActivity lir = viewersLir("3501");

        LirJobs.tap(lir.findViewById(R.id.menuIv_LirAct));
        LirJobs.tap(lir.blockLirCl);
        // btn2 confirms blocking, which closes the lir screen.
        LirJobs.popup(lir, R.id.btn2);
        StandIn.waitFor(lir::isFinishing);

        MainActivity main = LirJobs.openMain();
        // Settings are opened directly through changeFragment rather than by clicking through the
        // menus.
        main.changeFragment(new SettingsFragment(), "SettingsFragment");
        StandIn.waitFor(() -> current(main) instanceof SettingsFragment);
        LirJobs.tap(current(main).getView().findViewById(R.id.blockedLirsCl_SettingsFrag));
        StandIn.waitFor(() -> current(main) instanceof BlockedLirsFragment);
        RecyclerView list = current(main).getView().findViewById(R.id.lirsRv_BlockedLirsFrag);
        View row = LirJobs.row(list, 0);
        assertTrue(text(row).contains("Picnic 3501"));

        LirJobs.tap(row.findViewById(R.id.mainLl_LirBlockedItem));
        // Tapping the blocked row and confirming with btn2 unblocks it, leaving the list empty.
        LirJobs.popup(main, R.id.btn2);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aReviewWithStarsIsAddedAndCountedOnTheLir() throws Exception {
        LirActivity lir = viewersLir("3101");

        LirJobs.tap(lir.findViewById(R.id.ratingV_LirAct));
        StandIn.waitFor(() -> lir.getSupportFragmentManager().findFragmentByTag("RatingsDlgFragment") != null);
        androidx.fragment.app.DialogFragment ratings = (androidx.fragment.app.DialogFragment) lir.getSupportFragmentManager().findFragmentByTag("RatingsDlgFragment");
        View form = ratings.getView();
        LirJobs.tap(form.findViewById(R.id.addReviewIv_RatingsDlgFrag));
        // Saving before any star is chosen shows the please_rate_ru popup, which btn1 closes.
        LirJobs.tap(form.findViewById(R.id.saveRatingClCls_RatingsDlgFrag));
        assertEquals(lir.getString(R.string.please_rate_ru), LirJobs.popupMessage(lir));
        LirJobs.popup(lir, R.id.btn1);
        View stars = form.findViewById(R.id.ratingRb_RatingsDlgFrag);
        // The rating bar has no layout in this test, so it is measured and laid out at 500 by 100.
        // That gives the touch a position: x = 350 is 70% of the width, and the stored rating is
        // then expected to be 4.
        stars.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        stars.layout(0, 0, 500, 100);
        stars.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 350, 50, 0));
        stars.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 350, 50, 0));
        ((TextView) form.findViewById(R.id.detailsEt_RatingsDlgFrag)).setText("Nice place");
        LirJobs.tap(form.findViewById(R.id.saveRatingClCls_RatingsDlgFrag));

        View row = LirJobs.row(form.findViewById(R.id.reviewsRv_RatingsDlgFrag), 0);
        assertTrue(text(row).contains("Nice place"));
        LirJobs.tap(form.findViewById(R.id.backBtn_RatingsDlgFrag));
        // Leaving the ratings dialog must update the lir's rating text away from "estimate", and
        // the stored rating must be 4.
        StandIn.waitFor(() -> !lir.ratingTv.getText().toString().equals(lir.getString(R.string.estimate)));
        assertEquals(4f, ((Promotions) Project.getProject().getDatabase().getItemById("Promotions", lir.lirId)).getFloatValue("rating"), 0.01f);
    }

    @Test
    public void theOwnersProfileListsTheOwnersLirs() throws Exception {
        LirActivity lir = viewersLir("3701");

        // The owner's avatar opens their profile dialog, whose "show lirs" entry opens the list of
        // that owner's lirs.
        LirJobs.tap(lir.avatarOwnerIv);
        StandIn.waitFor(() -> lir.getSupportFragmentManager().findFragmentByTag("FriendProfileDlgFragment") != null
                && lir.getSupportFragmentManager().findFragmentByTag("FriendProfileDlgFragment").getView() != null);
        LirJobs.tap(lir.getSupportFragmentManager().findFragmentByTag("FriendProfileDlgFragment").getView().findViewById(R.id.showLirsTv_FriendProfileFrag));
        StandIn.waitFor(() -> lir.getSupportFragmentManager().findFragmentByTag("LirsFriendDlgFragment") != null);
        View list = lir.getSupportFragmentManager().findFragmentByTag("LirsFriendDlgFragment").getView().findViewById(R.id.lirsRv_LirsFriendDlg);
        assertTrue(text(LirJobs.row((RecyclerView) list, 0)).contains("Picnic 3701"));
    }

    @Test
    public void aLocationDialogTakesMessagesAndItsOwnerDeletesIt() throws Exception {
        LirJobs.signIn("+79000036011", "owner3601");
        LirJobs.createLir(1, "Cafe 3601");
        MainActivity main = LirJobs.openMain();
        // Opening a lir dialog at these coordinates from the map shows LirDialogFragment, the
        // location chat the rest of this test uses.
        main.createLir(0, 55.75, 37.61, null, "MapFragment");
        StandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("LirDialogFragment") != null);
        LirDialogFragment dialog = (LirDialogFragment) main.getSupportFragmentManager().findFragmentByTag("LirDialogFragment");
        StandIn.waitFor(() -> dialog.getView() != null);

        dialog.messageEt.setText("Anyone near the fountain?");
        LirJobs.tap(dialog.sendMessageIv);
        View row = LirJobs.row(dialog.chatRv, 0);
        assertTrue(text(row).contains("Anyone near the fountain?"));

        // Attach a lir: the attach menu's "LIR" item, then the user's own lir in the picker.
        LirJobs.tap(dialog.getView().findViewById(R.id.attachIv_LirDialogFrag));
        StandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("AttachDlgFragment") != null);
        RecyclerView items = main.getSupportFragmentManager().findFragmentByTag("AttachDlgFragment").getView().findViewById(R.id.itemsRv_AttachDlg);
        // Row 5 of the attach menu is the LIR item.
        LirJobs.tap(LirJobs.row(items, 5).findViewById(R.id.mainLl_AttachItem));
        StandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("LirsChatDlgFragment") != null);
        RecyclerView mine = main.getSupportFragmentManager().findFragmentByTag("LirsChatDlgFragment").getView().findViewById(R.id.lirsMyRv_LirsChatDlgFrag);
        View lirRow = LirJobs.row(mine, 0);
        // The picker may list the owner's lirs in any order, so rows are scanned until the one
        // titled "Cafe 3601" is found.
        for (int k = 1; !text(lirRow).contains("Cafe 3601"); k++) lirRow = LirJobs.row(mine, k);
        LirJobs.tap(lirRow.findViewById(R.id.mainLl_LirItem));
        StandIn.waitFor(() -> dialog.chatRv.getAdapter().getItemCount() == 2);
        // The attached lir may come in as either of the two chat rows, so both are checked.
        assertTrue(text(LirJobs.row(dialog.chatRv, 1)).contains("Cafe 3601") || text(LirJobs.row(dialog.chatRv, 0)).contains("Cafe 3601"));

        // A contact that another user sends here shows its name and number.
        new StandInUsers.Other(StandIn.server(), "guest").call("AddMessage", new JSONObject().put("chat_id", dialog.chatId)
                .put("text", "Anna Petrova").put("extra", "+79001112233").put("message_type", 9).put("type_ui", 14).put("uid", "g3601"));
        // The contact is the third message, so it sits at index 2.
        StandIn.waitFor(() -> dialog.chatRv.getAdapter().getItemCount() == 3);
        View contact = LirJobs.row(dialog.chatRv, 2);
        assertTrue(text(contact).contains("Anna Petrova") && text(contact).contains("+79001112233"));

        LirJobs.tap(dialog.menuIv);
        LirJobs.tap(dialog.getView().findViewById(R.id.deleteDialogCl_LirDialogFrag));
        // btn2 confirms the delete popup, and the owner's dialog fragment must then go away.
        LirJobs.popup(main, R.id.btn2);
        StandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("LirDialogFragment") == null);
    }

    /** The texts of a row's text views, joined. */
    static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int k = 0; k < group.getChildCount(); k++) all.append(text(group.getChildAt(k))).append(' ');
        }
        return all.toString();
    }
}

/*
 * Robolectric tests that drive the likes screen of MainActivity against the server from
 * StandIn.server(). Each test signs in a fresh account, then uses StandInAccounts.Other accounts
 * to send likes, chats and messages through server actions. Only after that does it open the likes
 * tab and click through the UI. Results are checked both on screen and by asking the server again,
 * either as the signed-in app (asApp) or as the other account (run). Helpers read the shared main
 * field, so openLikes or recreateMain must set it before current() is used.
 */
package com.syvotix.app.ui.activities.main.likes;

import static com.syvotix.app.StandInAccounts.click;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.StandInAccounts;
import com.syvotix.app.ui.activities.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Likes and matches in dating mode, the profile card, gifts. */
@RunWith(RobolectricTestRunner.class)
public class LikesJobsTest {

    /**
     * Server id of this test's signed-in account; it goes into every Like sent to it and is
     * appended to the other accounts' names.
     */
    private int me;
    /**
     * The activity the helpers look into; it is replaced whenever the test reopens or recreates
     * the main screen.
     */
    private MainActivity main;

    /**
     * The server is brought up before signing in, because signing in already talks to it. The
     * suffix nanoTime % 100000 varies the username between runs, though with only 100000 values it
     * can repeat.
     */
    @Before
    public void signIn() throws Exception {
        StandIn.server();
        me = StandInAccounts.signInApp("me" + System.nanoTime() % 100000);
    }

    /**
     * Closes the main screen after each test so the next test starts from its own sign-in.
     */
    @After
    public void leave() {
        StandInAccounts.closeMain();
    }

    /**
     * Clicks the likes tab and waits until the container holds a LikesFragment whose view exists,
     * so callers can use requireView() right away.
     */
    private LikesFragment openLikes() {
        main = StandInAccounts.main();
        click(main.findViewById(R.id.likesLl_MainAct));
        StandIn.waitFor(() -> current() instanceof LikesFragment && current().getView() != null);
        return (LikesFragment) current();
    }

    /**
     * Reads from the main field, so it only works after openLikes or recreateMain has set it.
     */
    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Makes another account named name + me (for example "liker" + 42 gives "liker42") and has it
     * like this account; the account is returned so its id and username can be used later.
     */
    private StandInAccounts.Other likesMe(String name) throws Exception {
        StandInAccounts.Other other = new StandInAccounts.Other(name + me);
        other.run("Like", "{\"user_id\":" + me + "}");
        return other;
    }

    /**
     * Asks the server, as this app's account, for the badge counts and returns the notifications
     * figure.
     */
    private static int unviewedNotifications() throws Exception {
        return StandInAccounts.asApp("GetNumberOfBadges", "{}").getAsJsonObject("value").get("notifications").getAsInt();
    }

    @Test
    public void likesAndMatchesListTheServersLeavingMarksThemViewedAndTheSearchFindsAMatch() throws Exception {
        // One account only likes; the other is liked back, which makes a match, and then writes a
        // chat message so the search has text to find.
        likesMe("liker");
        StandInAccounts.Other match = likesMe("match");
        StandInAccounts.asApp("Like", "{\"user_id\":" + match.id + "}");
        int chatId = match.run("CreateChat", "{\"user_id\":" + me + "}").getAsJsonObject("object").get("id").getAsInt();
        match.run("AddMessage", "{\"chat_id\":" + chatId + ",\"text\":\"Sunset kayak trip on Sunday?\",\"uid\":\"k1\"}");

        View view = openLikes().requireView();
        RecyclerView likes = view.findViewById(R.id.likesRv_LikesFrag);
        RecyclerView matches = view.findViewById(R.id.matchesRv_LikesFrag);
        StandIn.waitFor(() -> likes.getAdapter().getItemCount() == 2 && matches.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, likes.getVisibility());
        // Before the tab is left, the server counts 3 unviewed notifications for this account.
        assertEquals(3, unviewedNotifications());

        // Leaving the likes tab for the map must bring the count down from 3 to 1.
        click(main.findViewById(R.id.mapCl_MainAct));
        StandIn.waitFor(() -> {
            try {
                return unviewedNotifications() == 1;
            } catch (Exception e) {
                // The waitFor lambda cannot throw checked exceptions, so a failed server call
                // becomes an AssertionError.
                throw new AssertionError(e);
            }
        });

        // The search icon opens the search: a short query is refused, a word on the likes tab finds the chat
        // message, a name on the matches tab finds the person.
        View again = openLikes().requireView();
        click(again.findViewById(R.id.searchOnIv_LikesFrag));
        EditText search = again.findViewById(R.id.searchEt_LikesFrag);
        assertEquals(View.VISIBLE, search.getVisibility());
        // A two-letter query is refused with the enter_text_to_search_two popup; btn1 dismisses it
        // so the next query can be typed.
        search.setText("ma");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(main.getString(R.string.enter_text_to_search_two), StandInAccounts.popupMessage(main));
        StandInAccounts.popupButton(main, R.id.btn1);
        search.setText("kayak");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = again.findViewById(R.id.searchChatsRv_LikesFrag);
        StandIn.waitFor(() -> found.getAdapter() != null && found.getAdapter().getItemCount() > 0);
        TextView message = StandInAccounts.row(found, 1).findViewById(R.id.messageTv_ChatItem);
        assertEquals("Sunset kayak trip on Sunday?", message.getText().toString());

        click(again.findViewById(R.id.clearSearchIv_LikesFrag));
        click(again.findViewById(R.id.clearSearchIv_LikesFrag));
        // The matches tab is chosen before reopening the search, so the same query box now
        // searches people instead of chat messages.
        click(again.findViewById(R.id.matchesBtnTv_LikesFrag));
        click(again.findViewById(R.id.searchOnIv_LikesFrag));
        search.setText(match.username);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Rows come back, but none of them holds a message text view, which shows a person was
        // found rather than a message.
        StandIn.waitFor(() -> found.getAdapter() != null && found.getAdapter().getItemCount() > 0
                && found.findViewById(R.id.messageTv_ChatItem) == null);
    }

    @Test
    public void likingBackOnTheCardIsAMatchThatOffersTheChat() throws Exception {
        StandInAccounts.Other liker = likesMe("liker");
        View view = openLikes().requireView();
        RecyclerView likes = view.findViewById(R.id.likesRv_LikesFrag);
        StandIn.waitFor(() -> likes.getAdapter().getItemCount() == 1);
        click(StandInAccounts.row(likes, 0).findViewById(R.id.mainLl_LikeItem));
        View card = StandInAccounts.dialog(main, "ChoiceDlgFragment").requireView();
        // Liking back from the card turns the like into a match, shown by MatchDlgFragment and
        // confirmed from the liker's side by FetchMetchs.
        click(card.findViewById(R.id.likeBtnIv_ChoiceDlgFrag));
        StandInAccounts.dialog(main, "MatchDlgFragment");
        assertEquals(1, liker.run("FetchMetchs", "{\"offset\":0}").getAsJsonArray("objects").size());

        // Turned with the match on screen, its button still opens the chat with the liker.
        main = StandInAccounts.recreateMain();
        // main is reassigned from recreateMain so that current() reads the rebuilt activity.
        click(StandInAccounts.dialog(main, "MatchDlgFragment").requireView().findViewById(R.id.toChatBtnTv_MatchDlgFrag));
        StandIn.waitFor(() -> current() instanceof com.syvotix.app.ui.activities.main.chat.ChatFragment);
        // The chat opened from the match dialog must carry the liker's id as friend_id.
        assertEquals(liker.id, current().requireArguments().getInt("friend_id"));
    }

    @Test
    public void withTenLikesANonVipGetsTheVipOfferInsteadOfALike() throws Exception {
        // Ten accounts like this one, which fills the list with ten rows.
        for (int k = 0; k < 10; k++) likesMe("fan" + k);
        View view = openLikes().requireView();
        RecyclerView likes = view.findViewById(R.id.likesRv_LikesFrag);
        StandIn.waitFor(() -> likes.getAdapter().getItemCount() == 10);
        // For this non-VIP account the like button shows activateVipView instead of liking, and
        // the server records no match.
        click(StandInAccounts.row(likes, 0).findViewById(R.id.likeBtnIv_LikeItem));
        assertEquals(View.VISIBLE, view.findViewById(R.id.activateVipView).getVisibility());
        assertEquals(0, StandInAccounts.asApp("FetchMetchs", "{\"offset\":0}").getAsJsonArray("objects").size());
    }

    @Test
    public void refusingAMatchCancelsItOnBothSides() throws Exception {
        StandInAccounts.Other match = likesMe("match");
        StandInAccounts.asApp("Like", "{\"user_id\":" + match.id + "}");
        View view = openLikes().requireView();
        RecyclerView matches = view.findViewById(R.id.matchesRv_LikesFrag);
        StandIn.waitFor(() -> matches.getAdapter().getItemCount() == 1);
        click(view.findViewById(R.id.matchesBtnTv_LikesFrag));
        click(StandInAccounts.row(matches, 0).findViewById(R.id.mainLl_MatchItem));
        View card = StandInAccounts.dialog(main, "ChoiceDlgFragment").requireView();
        click(card.findViewById(R.id.refuseBtnTv_ChoiceDlgFrag));
        // btn2 confirms the refusal popup; without it the match would stay.
        StandInAccounts.popupButton(main, R.id.btn2);
        StandIn.waitFor(() -> matches.getAdapter().getItemCount() == 0);
        // The refusal must remove the row from the local Matches table and also from the other
        // account's FetchMetchs list.
        assertEquals(0, StandInAccounts.count("SELECT COUNT(*) FROM Matches"));
        assertEquals(0, match.run("FetchMetchs", "{\"offset\":0}").getAsJsonArray("objects").size());
    }

    @Test
    public void aGiftFromTheCardIsPaidOneTooDearIsRefusedAndThePriceZeroEntryOpensGratitude() throws Exception {
        StandInAccounts.Other liker = likesMe("liker");
        // payNextBuy comes first so the following Buy call adds 60 points to this account.
        StandIn.server().payNextBuy();
        StandInAccounts.asApp("Buy", "{\"identificator\":\"g" + me + "\",\"points\":60,\"sum\":15}");
        View view = openLikes().requireView();
        RecyclerView likes = view.findViewById(R.id.likesRv_LikesFrag);
        StandIn.waitFor(() -> likes.getAdapter().getItemCount() == 1);
        click(StandInAccounts.row(likes, 0).findViewById(R.id.mainLl_LikeItem));
        View card = StandInAccounts.dialog(main, "ChoiceDlgFragment").requireView();
        View gifts = openGifts(card);
        RecyclerView grid = gifts.findViewById(R.id.giftsRv_GiftsDlgFrag);

        // Grid row 1 is a gift the account can afford; after sending it the balance must be 10 and
        // the liker's profile must show one gift.
        click(StandInAccounts.row(grid, 1).findViewById(R.id.containerLl_GiftsItem));
        click(gifts.findViewById(R.id.sendBtnTv_GiftsDlgFrag));
        click(gifts.findViewById(R.id.allowBtnTv_GiftsDlgFrag));
        RecyclerView presents = card.findViewById(R.id.presentsRv_ChoiceDlgFrag);
        StandIn.waitFor(() -> presents.getAdapter().getItemCount() == 1);
        assertEquals(10, StandInAccounts.asApp("GetBalance", "{}").getAsJsonObject("value").get("points").getAsInt());
        assertEquals(1, liker.run("FetchUserInfo", "{\"user_id\":" + liker.id + "}").getAsJsonObject("object").getAsJsonArray("gifts").size());

        View again = openGifts(card);
        RecyclerView grid2 = again.findViewById(R.id.giftsRv_GiftsDlgFrag);
        // Grid row 2 costs more than the 10 points left, so sending it ends in the "Not enough
        // points." popup.
        click(StandInAccounts.row(grid2, 2).findViewById(R.id.containerLl_GiftsItem));
        click(again.findViewById(R.id.sendBtnTv_GiftsDlgFrag));
        click(again.findViewById(R.id.allowBtnTv_GiftsDlgFrag));
        StandIn.waitFor(() -> "Not enough points.".equals(StandInAccounts.popupMessage(main)));
        StandInAccounts.popupButton(main, R.id.btn1);

        View third = openGifts(card);
        RecyclerView grid3 = third.findViewById(R.id.giftsRv_GiftsDlgFrag);
        // Grid row 3 is the zero-price entry; sending it opens GratitudeDlgFragment with no Allow
        // step.
        click(StandInAccounts.row(grid3, 3).findViewById(R.id.containerLl_GiftsItem));
        click(third.findViewById(R.id.sendBtnTv_GiftsDlgFrag));
        StandInAccounts.dialog(main, "GratitudeDlgFragment");

        // Turned with the gifts open, Allow in the restored gifts closes them without calling the
        // card that opened them, which is gone.
        StandIn.server().payNextBuy();
        // A second paid Buy, with its own identificator, tops the balance up so the gift sent
        // after the rotation is affordable.
        StandInAccounts.asApp("Buy", "{\"identificator\":\"h" + me + "\",\"points\":60,\"sum\":15}");
        main = StandInAccounts.recreateMain();
        View restored = StandInAccounts.dialog(main, "GiftsDlgFragment").requireView();
        RecyclerView grid4 = restored.findViewById(R.id.giftsRv_GiftsDlgFrag);
        StandIn.waitFor(() -> grid4.getAdapter().getItemCount() == 4);
        click(StandInAccounts.row(grid4, 1).findViewById(R.id.containerLl_GiftsItem));
        click(restored.findViewById(R.id.sendBtnTv_GiftsDlgFrag));
        click(restored.findViewById(R.id.allowBtnTv_GiftsDlgFrag));
        // settle lets queued work run before the test waits for the restored gifts dialog to
        // close.
        StandIn.settle();
        StandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("GiftsDlgFragment") == null);
    }

    /**
     * Taps the card's add-present button, then waits until GiftsDlgFragment is attached, has a
     * view and shows all 4 grid entries. After that it settles and returns the view, so row
     * indexes 1 to 3 are valid for the caller.
     */
    private View openGifts(View card) {
        click(card.findViewById(R.id.addPresentBtnIv_ChoiceDlgFrag));
        StandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("GiftsDlgFragment") != null
                && main.getSupportFragmentManager().findFragmentByTag("GiftsDlgFragment").getView() != null
                && ((RecyclerView) main.getSupportFragmentManager().findFragmentByTag("GiftsDlgFragment").requireView()
                        .findViewById(R.id.giftsRv_GiftsDlgFrag)).getAdapter().getItemCount() == 4);
        StandIn.settle();
        return main.getSupportFragmentManager().findFragmentByTag("GiftsDlgFragment").requireView();
    }
}

/*
 * Robolectric tests of the Tape tab, which is the feed of lirs around a place, on a fixed screen
 * size. Each test makes other users and their lirs through OtherPhone, signs the app in (or leaves
 * it as a guest), then opens the map and the Tape tab at a chosen point with openTape. It checks
 * the cards drawn in the RecyclerViews, the local TapeLirs table, prefs and the server's record of
 * likes. In lir mode the feed lists lirs, with sorting, search and the Unread list. In dating mode
 * it shows person cards that are swiped with swipe: right to like, left to dislike. Screens opened
 * by MapJobsTest helpers are closed after each test.
 */
package com.syvotix.app.ui.activities.main.tape;

import static com.syvotix.app.ui.activities.main.map.MapJobsTest.count;
import static com.syvotix.app.ui.activities.main.map.MapJobsTest.started;
import static com.syvotix.app.ui.activities.main.map.MapJobsTest.startAt;
import static com.syvotix.app.ui.activities.main.map.MapJobsTest.tap;
import static com.syvotix.app.StandIn.waitAsTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.OtherPhone;
import com.syvotix.app.ui.activities.main.lirs.LirActivity;
import com.syvotix.app.ui.activities.main.map.GeolocationActivity;
import com.syvotix.app.ui.activities.main.map.HostGeocoder;
import com.syvotix.app.ui.activities.main.map.MapJobsTest;
import com.syvotix.app.ui.activities.reg.PhoneFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class TapeJobsTest {

    /**
     * Each test adds its own whole-degree offset to LAT (from +0 to +7), so the lirs made by one
     * test lie far from the point used by another. For example, the place test starts at 80.9386
     * and picks an address at 81.4386.
     */
    static final double LAT = 59.9386 + 20, LNG = 30.3141;

    @After
    public void closeScreens() {
        // Finishes every activity controller that MapJobsTest recorded in OPENED, so screens from
        // one test do not keep running into the next.
        MapJobsTest.closeOpened();
    }

    /** Opens the app where the user is (the map first) and then the Tape tab. */
    static MainActivity openTape(double latitude, double longitude, boolean lirMode) {
        // Written before startAt so that the pref is already true when the activity starts and
        // reads it.
        Utils.putBooleanPref("is_on_boarding_40_shown", true);
        MainActivity main = startAt(latitude, longitude, lirMode);
        // startAt opens MainActivity on the map at the given point, in lir mode or in dating mode,
        // and the tap then switches to the Tape tab.
        tap(main, R.id.tapeCl_MainAct);
        return main;
    }

    static List<String> titles(RecyclerView list, int titleId) {
        // Only the children currently attached to the RecyclerView are read, so rows scrolled out
        // of view are not included. Rows without a view of that id are skipped.
        List<String> titles = new ArrayList<>();
        for (int k = 0; k < list.getChildCount(); k++) {
            TextView title = list.getChildAt(k).findViewById(titleId);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** The user's finger across the card: down, a few moves by dx in all, up. */
    static void swipe(View card, int dx) {
        // Every event shares the same down time so the view treats them as one gesture.
        long down = SystemClock.uptimeMillis();
        float x = 200, y = 600;
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // With dx = 700 the four moves land at x = 375, 550, 725 and 900, 20 ms apart. The up
        // comes at x = 900 after 100 ms, and y drifts by only 2 px, so the gesture reads as
        // horizontal. A negative dx mirrors this to the left.
        for (int step = 1; step <= 4; step++) {
            card.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x + dx * step / 4f, y + 2, 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x + dx, y + 2, 0));
        // Runs whatever the swipe posted, such as starting the fly-off or sending the request,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The feed (FetchPromotions into TapeLirs) lists the lirs around, nearest first; the
    // novelty sorting reorders it; a search finds one, and its card opens LirActivity.
    @Test
    public void theFeedListsSortsAndSearchesTheLirsAroundAndACardOpensOne() throws Exception {
        double lat = LAT, lng = LNG;
        OtherPhone bob = OtherPhone.signUp("bob23", null);
        int yoga = bob.createLir(1, "Yoga in the park", lat + 0.001, lng);
        bob.createLir(1, "Jazz night", lat + 0.003, lng);
        OtherPhone.signInApp("alice23", 1);
        MainActivity main = openTape(lat, lng, true);

        RecyclerView cards = main.findViewById(R.id.lirsRv_TapeFrag);
        // The cards load asynchronously, so the test waits until at least two titles are showing
        // before comparing their order.
        waitAsTimePasses(() -> titles(cards, R.id.titleTv_LirItem).size() >= 2);
        // Yoga in the park is 0.001° north of the user and Jazz night is 0.003°, so the
        // nearest-first order puts Yoga first.
        assertEquals(List.of("Yoga in the park", "Jazz night"), titles(cards, R.id.titleTv_LirItem).subList(0, 2));
        // The feed is also stored locally: exactly one TapeLirs row with data_type 4 refers to the
        // Yoga lir.
        assertEquals(1, count("SELECT COUNT(*) FROM TapeLirs WHERE data_type = 4 AND lir_id = " + yoga));

        tap(main, R.id.sortingIv_TapeFrag);
        tap(main, R.id.sortByNoveltyTv_TapeFrag);
        // Jazz night was created after Yoga in the park, and with novelty sorting the test expects
        // it on top.
        waitAsTimePasses(() -> titles(cards, R.id.titleTv_LirItem).subList(0, 2).equals(List.of("Jazz night", "Yoga in the park")));

        tap(main, R.id.searchOnIv_TapeFrag);
        ((EditText) main.findViewById(R.id.searchEt_TapeFrag)).setText("yoga");
        // The query "yoga" in lower case must still find "Yoga in the park", and the results go to
        // a separate RecyclerView, lirsSearchRv.
        tap(main, R.id.searchIv_TapeFrag);
        RecyclerView found = main.findViewById(R.id.lirsSearchRv_TapeFrag);
        waitAsTimePasses(() -> titles(found, R.id.titleTv_LirItem).equals(List.of("Yoga in the park")));
        found.getChildAt(0).findViewById(R.id.mainLl_LirItem).performClick();
        // The card passes the lir's id to LirActivity as the int extra "id".
        assertEquals(yoga, started(main, LirActivity.class).getIntExtra("id", 0));
    }

    // The feed's place opens the location screen; the address picked there through
    // the host geocoder becomes the feed's place, and the feed reloads around it.
    @Test
    @Config(shadows = HostGeocoder.class)
    public void changingThePlacePicksAnAddressAndTheFeedReloadsThere() throws Exception {
        double lat = LAT + 1, lng = LNG;
        // The HostGeocoder shadow will answer a search with this address, city "Kazan", half a
        // degree north of the starting point.
        HostGeocoder.place("Bauman street 1", "Kazan", lat + 0.5, lng);
        OtherPhone bob = OtherPhone.signUp("bob23b", null);
        bob.createLir(1, "Tea house", lat + 0.501, lng);
        OtherPhone.signInApp("alice23b", 1);
        MainActivity main = openTape(lat, lng, true);
        // The main activity is the first controller opened, and keeping it lets the test move it
        // through its lifecycle by hand.
        ActivityController<?> mainScreen = MapJobsTest.OPENED.get(0);

        tap(main, R.id.changeLocationCl_TapeFrag);
        Intent pick = started(main, GeolocationActivity.class);
        // Stopping MainActivity while the location screen is in front, then restarting it
        // afterwards, follows the real lifecycle, so the main screen picks up the new place when
        // it comes back.
        mainScreen.pause().stop();
        GeolocationActivity geo = MapJobsTest.openLocationScreen(pick);
        GoogleMap map = MapJobsTest.googleMap(geo);
        EditText search = geo.findViewById(R.id.searchEt_GeolocationAct);
        search.setText("bauman");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search has finished once the map camera is centred on the geocoded point, checked to
        // within 1e-6° of its latitude.
        waitAsTimePasses(() -> Math.abs(map.getCameraPosition().target.latitude - (lat + 0.5)) < 1e-6);
        tap(geo, R.id.sendGeolocationCl_GeolocationAct);
        // Sending the location finishes GeolocationActivity, and only after that does the main
        // screen resume.
        waitAsTimePasses(geo::isFinishing);
        mainScreen.restart().resume();

        RecyclerView cards = main.findViewById(R.id.lirsRv_TapeFrag);
        // Tea house lies 0.001° from the picked place and about half a degree from the start, so
        // seeing it first proves the feed reloaded around the new place.
        waitAsTimePasses(() -> !titles(cards, R.id.titleTv_LirItem).isEmpty() && titles(cards, R.id.titleTv_LirItem).get(0).equals("Tea house"));
        // The place label shows the address's city and not its street.
        assertEquals("Kazan", ((TextView) main.findViewById(R.id.locationTv_TapeFrag)).getText().toString());
    }

    static View card(RecyclerView cards, String title) {
        // Dating cards use their own item layout, so rows are matched by titleTv_TapeILirItem. The
        // method returns the card view inside the row, or null once the row is gone.
        View row = MapJobsTest.rowWithText(cards, R.id.titleTv_TapeILirItem, title);
        return row == null ? null : row.findViewById(R.id.mainCv_TapeILirItem);
    }

    // The feed's Unread: a lir the user has opened and written in gets a new message from someone
    // else; the socket event brings it onto the Unread list (unread:true) with its counter.
    @Test
    public void aNewMessageInTheUsersLirBringsItOntoUnread() throws Exception {
        double lat = LAT + 7, lng = LNG;
        OtherPhone bob = OtherPhone.signUp("bob23u", null);
        int club = bob.createLir(1, "Book club", lat + 0.001, lng);
        OtherPhone.signInApp("alice23u", 1);
        // The app's user writes in the lir from another device before the app opens, which makes
        // her a participant in the lir.
        OtherPhone.appUserElsewhere().writeInLir(club, "I'm in");
        MainActivity main = openTape(lat, lng, true);
        RecyclerView cards = main.findViewById(R.id.lirsRv_TapeFrag);
        waitAsTimePasses(() -> MapJobsTest.rowWithText(cards, R.id.titleTv_LirItem, "Book club") != null);
        MapJobsTest.rowWithText(cards, R.id.titleTv_LirItem, "Book club").findViewById(R.id.mainLl_LirItem).performClick();
        // Opening the card starts LirActivity, and started fails the test if it does not.
        started(main, LirActivity.class);
        tap(main, R.id.unreadTv_TapeFrag);
        RecyclerView unread = main.findViewById(R.id.lirsUnreadRv_TapeFrag);

        // Bob's message arrives over the socket while the Unread list is open, and the row must
        // appear there without a manual refresh.
        bob.writeInLir(club, "Tonight at 7");

        waitAsTimePasses(() -> MapJobsTest.rowWithText(unread, R.id.titleTv_LirItem, "Book club") != null);
        TextView counter = MapJobsTest.rowWithText(unread, R.id.titleTv_LirItem, "Book club").findViewById(R.id.newMessagesQtyTv_LirItem);
        // One unread message from Bob gives the counter "1". The user's own earlier message is not
        // counted.
        assertEquals("1", counter.getText().toString());
    }

    // Guest gating on the feed: Unread needs sign-in, so a guest goes to PhoneFragment and the
    // wish is kept (not_authorized_tape) to open Unread after login.
    @Test
    public void aGuestAskingForUnreadIsSentToSignIn() {
        // No signInApp call here, so the app runs as a guest.
        MainActivity main = openTape(LAT + 6, LNG, true);

        tap(main, R.id.unreadTv_TapeFrag);

        // The sign-in screen replaces whatever the container held.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PhoneFragment);
        assertTrue(Utils.getBooleanPref("not_authorized_tape"));
    }

    static List<Integer> likers(OtherPhone of) throws IOException {
        List<Integer> ids = new ArrayList<>();
        JsonObject offset = new JsonObject();
        offset.addProperty("offset", 0);
        // Reads one page, at offset 0, of the FetchLikes reply as this user, and collects the id
        // of each entry under "objects".
        for (JsonElement e : of.call("FetchLikes", offset).getAsJsonArray("objects")) ids.add(e.getAsJsonObject().get("id").getAsInt());
        return ids;
    }

    static OtherPhone manWithCard(String username, double latitude, double longitude) throws IOException {
        JsonObject male = new JsonObject();
        // The man signs up with gender 2 and gets a lir of type 4 titled with his username plus ",
        // 30". That title is how card() finds his card.
        male.addProperty("gender", 2);
        OtherPhone man = OtherPhone.signUp(username, male);
        man.createLir(4, username + ", 30", latitude, longitude);
        return man;
    }

    // In dating mode a card swiped right sends Like (the stand-in keeps it, so the card's
    // owner sees who liked) and leaves the feed.
    @Test
    public void swipingAPersonsCardRightLikesThem() throws Exception {
        double lat = LAT + 2, lng = LNG;
        OtherPhone bob = manWithCard("bob24", lat + 0.001, lng);
        OtherPhone carl = manWithCard("carl24", lat + 0.002, lng);
        // signInApp returns the user, and her "id" is what each man should later find among his
        // likers.
        int alice = OtherPhone.signInApp("alice24", 1).getIntValue("id");
        MainActivity main = openTape(lat, lng, false);
        RecyclerView cards = main.findViewById(R.id.lirsRv_TapeFrag);
        // Both cards must be drawn before swiping, since card returns null for a row that is not
        // attached.
        waitAsTimePasses(() -> card(cards, "bob24, 30") != null && card(cards, "carl24, 30") != null);

        // The second card is swiped while the first one still flies off.
        swipe(card(cards, "bob24, 30"), 700);
        swipe(card(cards, "carl24, 30"), 700);

        // Both cards leave the feed, and each man's server-side likes list holds exactly Alice.
        waitAsTimePasses(() -> card(cards, "bob24, 30") == null && card(cards, "carl24, 30") == null);
        assertEquals(List.of(alice), likers(bob));
        assertEquals(List.of(alice), likers(carl));
    }

    // A user who is not VIP and has 10 stored likes gets the VIP offer instead of
    // liking; the card stays and no Like goes out.
    @Test
    public void withTenStoredLikesANonVipUserIsOfferedVipInsteadOfLiking() throws Exception {
        double lat = LAT + 3, lng = LNG;
        OtherPhone bob = manWithCard("bob24g", lat + 0.001, lng);
        int alice = OtherPhone.signInApp("alice24g", 1).getIntValue("id");
        JsonObject like = new JsonObject();
        like.addProperty("user_id", alice);
        // Ten separate accounts each like Alice on the server, so her like count reaches 10.
        for (int k = 0; k < 10; k++) OtherPhone.signUp("fan24g" + k, null).call("Like", like);
        AtomicReference<Object> done = new AtomicReference<>();
        // fetchLikes stores the likes in the local database. Its callback records "ok" or the
        // error object, so the wait ends on either outcome.
        Project.getProject().getAPIManager().fetchLikes(lat, lng, 0, alice, (res, e) -> done.set(e == null ? "ok" : e));
        waitAsTimePasses(() -> done.get() != null);
        // The local count of stored likes, 10 here, is what the swipe checks before it sends a
        // Like.
        assertEquals(10, Project.getProject().getDBManager().getMyLikesQty(alice));
        MainActivity main = openTape(lat, lng, false);
        RecyclerView cards = main.findViewById(R.id.lirsRv_TapeFrag);
        waitAsTimePasses(() -> card(cards, "bob24g, 30") != null);

        swipe(card(cards, "bob24g, 30"), 700);

        // These checks run straight after the swipe, whose idle has already run the posted work.
        // The VIP offer is visible, the card is still in the list and Bob has no likers.
        assertEquals(View.VISIBLE, main.findViewById(R.id.activateVipView).getVisibility());
        assertTrue(titles(cards, R.id.titleTv_TapeILirItem).contains("bob24g, 30"));
        assertTrue(likers(bob).isEmpty());
    }

    // For a user who is not VIP, a card swiped left sends Dislike, and no undo button
    // appears.
    @Test
    public void aDislikeOffersNoUndoToAUserWhoIsNotVip() throws Exception {
        double lat = LAT + 4, lng = LNG;
        manWithCard("bob25", lat + 0.001, lng);
        OtherPhone.signInApp("alice25", 1);
        MainActivity main = openTape(lat, lng, false);
        RecyclerView cards = main.findViewById(R.id.lirsRv_TapeFrag);
        waitAsTimePasses(() -> card(cards, "bob25, 30") != null);

        swipe(card(cards, "bob25, 30"), -700);

        // The dislike is recorded by a nonzero lir_id_disliked pref, and only then is the missing
        // undo button meaningful.
        waitAsTimePasses(() -> Utils.getIntPref("lir_id_disliked") != 0);
        assertEquals(View.GONE, main.findViewById(R.id.dislikeUndoCl_DislikeUndoView).getVisibility());
    }

    // A VIP user (points bought with a payment the test confirms, then ActivateVip) who
    // swipes a card away gets the undo button; it sends RedoDislike and the card comes back.
    @Test
    public void aVipUserUndoesTheLastDislikeAndTheCardComesBack() throws Exception {
        double lat = LAT + 5, lng = LNG;
        manWithCard("bob25v", lat + 0.001, lng);
        OtherPhone.signInApp("alice25v", 1);
        // buyVip makes Alice a VIP on the server before the app opens, so the feed loads with VIP
        // status.
        OtherPhone.buyVip();
        MainActivity main = openTape(lat, lng, false);
        RecyclerView cards = main.findViewById(R.id.lirsRv_TapeFrag);
        waitAsTimePasses(() -> card(cards, "bob25v, 30") != null);

        swipe(card(cards, "bob25v, 30"), -700);
        // The card has to be gone from the list before the undo button is checked.
        waitAsTimePasses(() -> card(cards, "bob25v, 30") == null);
        View undo = main.findViewById(R.id.dislikeUndoCl_DislikeUndoView);
        assertEquals(View.VISIBLE, undo.getVisibility());

        undo.performClick();
        waitAsTimePasses(() -> card(cards, "bob25v, 30") != null);
        // The undo brings Bob's card back, hides the button and resets lir_id_disliked to 0.
        assertEquals(View.GONE, undo.getVisibility());
        assertEquals(0, (int) Utils.getIntPref("lir_id_disliked"));
    }
}

/*
 * The app's entry paths are driven through LaunchActivity with a received intent (a lir link, a
 * text share, a picture share) and checked by what MainActivity then shows or starts. Accounts
 * come from SignInSteps, and API calls report through callbacks into an AtomicInteger that starts
 * at -1 and is polled with StandIn.waitFor. The mainController field ties launchMain to closeMain,
 * which the @After step runs and one test also calls midway to launch a second time. The last
 * tests build OnBoardingActivity and WelcomeActivity directly to check the onboarding video and
 * the two terms boxes.
 */
package com.syvotix.app.ui.activities.start;

import static com.syvotix.app.ui.activities.reg.SignInSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.OtherPhone;
import com.syvotix.app.ui.activities.main.chat.ChatFragment;
import com.syvotix.app.ui.activities.main.chat.ChatsDlgFragment;
import com.syvotix.app.ui.activities.main.lirs.LirActivity;
import com.syvotix.app.ui.activities.reg.PhoneFragment;
import com.syvotix.app.ui.activities.reg.SignInSteps;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.StubServer;

/** Shares and lir:// links, the onboarding videos and the terms. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private StubServer server;

    /**
     * Set only by launchMain; it stays null in tests that never open main, which closeMain checks.
     */
    private ActivityController<MainActivity> mainController;

    @Before
    public void startServer() throws Exception {
        server = StandIn.server();
    }

    /** Closes the main screen a test opened, so that none of its views is laid out in the next test. */
    @After
    public void closeMain() {
        StandIn.settle();
        // Steps the activity through pause, stop and destroy, the order Android uses when closing
        // it.
        if (mainController != null) mainController.pause().stop().destroy();
    }

    /** The splash with the given intent, onboarding and terms behind; returns the screen it opens. */
    private MainActivity launchMain(Intent received) {
        // These two preferences make the splash go straight to MainActivity, as LaunchActivityTest
        // shows.
        Utils.putBooleanPref("is_on_boarding_10_shown", true);
        Utils.putBooleanPref("start_app_flag2", true);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, received).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The controller is kept so that closeMain can destroy this activity.
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return mainController.get();
    }

    private int createLir(String title) throws Exception {
        JSONObject lir = new JSONObject().put("type", 1).put("title", title)
                .put("latitude", "55.75").put("longitude", "37.61");
        AtomicInteger id = new AtomicInteger(-1);
        // An error stores 0, which also ends the wait, so a failed call returns 0 instead of
        // running to the wait's limit.
        Project.getProject().getAPIManager().createPromotion(lir, true, (lirId, e) -> id.set(e == null ? lirId : 0));
        StandIn.waitFor(() -> id.get() >= 0);
        return id.get();
    }

    @Test
    public void aLirLinkOpensThatLir() throws Exception {
        // nanoTime modulo 100000 gives a suffix from 0 to 99999, so repeated runs seldom reuse a
        // name on the same server.
        SignInSteps.signInWithUsername(server, "viewer" + System.nanoTime() % 100000);
        int lirId = createLir("Picnic");

        // A browser hands the link on with extras of its own.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lir://?id=" + lirId))
                .putExtra("com.android.browser.application_id", "com.android.chrome");
        MainActivity main = launchMain(link);
        // Other activities started meanwhile are skipped until LirActivity appears.
        Intent opened = SignInSteps.waitForStart(main, LirActivity.class);
        assertEquals(lirId, opened.getIntExtra("id", 0));

        // Another app hands it on with no extras at all.
        closeMain();
        main = launchMain(new Intent(Intent.ACTION_VIEW, Uri.parse("lir://?id=" + lirId)));
        assertEquals(lirId, SignInSteps.waitForStart(main, LirActivity.class).getIntExtra("id", 0));
    }

    /** Signs in a sharer with a chat with a friend of the given name; returns the chat's id. */
    private int sharerWithAChat(String friendName) {
        // The friend signs in first and the sharer last, so the sharer is the active account when
        // the chat is created and the share arrives.
        int friendId = SignInSteps.signInWithUsername(server, friendName);
        SignInSteps.signInWithUsername(server, "sharer" + System.nanoTime() % 100000);
        AtomicInteger chatId = new AtomicInteger(-1);
        // The chat is created from the sharer's side with the friend's id; an error stores 0.
        Project.getProject().getAPIManager().createChat(friendId, (id, e) -> chatId.set(e == null ? id : 0));
        StandIn.waitFor(() -> chatId.get() >= 0);
        return chatId.get();
    }

    /** The share opens the chat picker; the user taps the friend's chat, which opens. */
    private MainActivity shareIntoChat(Intent share, String friendName) {
        MainActivity main = launchMain(share);
        // The picker is looked up by tag; the cast yields null if it was not shown, and the next
        // line throws.
        ChatsDlgFragment picker = (ChatsDlgFragment) main.getSupportFragmentManager().findFragmentByTag("ChatsDlgFragment");
        RecyclerView chats = picker.getDialog().findViewById(R.id.chatsRv_ChatsDlgFrag);
        // The picker's rows load asynchronously, so the test waits for the friend's row first.
        StandIn.waitFor(() -> rowNamed(chats, friendName) != null);
        tap(rowNamed(chats, friendName));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ChatFragment);
        return main;
    }

    /**
     * Counts the chat's stored messages with a positive id, the ones the server has numbered. The
     * chat id is bound as a parameter, but the where text is pasted in as is.
     */
    private static int messages(int chatId, String where) {
        return Project.getProject().getDatabase().find("ChatMessages", "chat_id=? AND id>0 AND " + where,
                new String[]{String.valueOf(chatId)}).size();
    }

    @Test
    public void aSharedLirLinkIsForwardedIntoTheChosenChat() throws Exception {
        String friendName = "friend" + System.nanoTime() % 100000;
        int chatId = sharerWithAChat(friendName);
        // Someone else's lir, which this phone has never loaded.
        int lirId = OtherPhone.signUp("host" + System.nanoTime() % 100000, null).createLir(1, "Concert", 55.75, 37.61);
        // The lir is not in the local database, so forwarding must work without it having been
        // loaded.
        assertFalse(Project.getProject().getDBManager().isLirExist(lirId));

        shareIntoChat(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://chatapp.example/?lir_id=" + lirId), friendName);
        // The chat sends the lir as a message that the server numbers.
        StandIn.waitFor(() -> messages(chatId, "promotion_id=" + lirId) == 1);
        // The stored share_lir_id is back to 0 once the lir has been forwarded.
        assertEquals(0, (int) Utils.getIntPref("share_lir_id"));
    }

    @Test
    public void aSharedPictureIsSentIntoTheChosenChat() throws Exception {
        String friendName = "friend" + System.nanoTime() % 100000;
        int chatId = sharerWithAChat(friendName);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        // REPLACE_EXISTING lets the copy succeed when the file is left over from an earlier test.
        Files.copy(Paths.get("stubs/server/data/gift_2.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);

        MainActivity main = shareIntoChat(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)), friendName);
        // The picture waits in the chat's compose area a moment later; the user sends it.
        View composed = main.findViewById(R.id.addMediaCl_ChatFrag);
        // The compose area appears after a delay, so each poll advances the looper 50 ms before
        // checking.
        StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return composed.getVisibility() == View.VISIBLE;
        });
        tap(main.findViewById(R.id.sendMessageIv_ChatFrag));
        // The send involves both posted work and the server, so the looper keeps advancing while
        // the test waits for the stored message.
        StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return messages(chatId, "file_id>0") == 1;
        });
    }

    /**
     * Scans only the rows currently attached to the list, so a row scrolled off screen is not
     * found. It returns the row's clickable inner view, or null.
     */
    private static View rowNamed(RecyclerView list, String name) {
        for (int k = 0; k < list.getChildCount(); k++) {
            View row = list.getChildAt(k);
            TextView userName = row.findViewById(R.id.userNameTv_ChatItem);
            // getText returns a CharSequence, so contentEquals is used rather than equals.
            if (userName != null && name.contentEquals(userName.getText())) return row.findViewById(R.id.mainCl_ChatItem);
        }
        return null;
    }

    @Test
    public void aShareFromASignedOutUserAsksForThePhoneFirst() {
        // Nothing signs in here, so the share arrives while no one is signed in.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello");
        MainActivity main = launchMain(share);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PhoneFragment);
        // The share waits for the sign-in.
        assertEquals("hello", Utils.getStringPref("share_text"));
    }

    @Test
    public void onboardingPlaysItsVideoAndLeavingItLeadsToTheTerms() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnBoardingActivity.class).putExtra("id", 10);
        OnBoardingActivity onBoarding = Robolectric.buildActivity(OnBoardingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The player's current item is checked by the last segment of its uri.
        assertEquals("android_video_2.mp4",
                onBoarding.player.getCurrentMediaItem().localConfiguration.uri.getLastPathSegment());

        tap(onBoarding.findViewById(R.id.nextTv_OnBoardingAct));
        // Leaving onboarding marks id 10 as seen and releases the player, leaving the field null.
        assertTrue(Utils.checkOnBoarding(10));
        assertNull(onBoarding.player);
        Intent next = shadowOf(onBoarding).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(onBoarding.isFinishing());
    }

    @Test
    public void acceptingBothTermsLeadsToOnboardingTwenty() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView continueTv = welcome.findViewById(R.id.continueTv_WelcomeAct);
        tap(welcome.findViewById(R.id.usageRulesIv_WelcomeAct));
        // With one box ticked, continue stays disabled, and tapping it starts nothing.
        assertFalse(continueTv.isEnabled());
        tap(continueTv);
        assertNull(shadowOf(welcome).getNextStartedActivity());

        tap(welcome.findViewById(R.id.privacyPolicyIv_WelcomeAct));
        assertTrue(continueTv.isEnabled());
        tap(continueTv);
        // This is the same flag that launchMain sets to skip the terms.
        assertTrue(Utils.getBooleanPref("start_app_flag2"));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(20, next.getIntExtra("id", 0));
    }

    @Test
    public void eachTermsDocumentOpensFromTheAssets() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The expected names run across both texts in order: the first text's links take the first
        // entries and the second's take the rest.
        String[] expected = {"about1.html", "about2.html", "about3.html", "about4.html", "about5.html", "about6.html"};
        int k = 0;
        for (int textId : new int[]{R.id.usageRulesTv_WelcomeAct, R.id.privacyPolicyTv_WelcomeAct}) {
            TextView text = welcome.findViewById(textId);
            Spanned spanned = (Spanned) text.getText();
            ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
            for (ClickableSpan link : links) {
                link.onClick(text);
                assertEquals("file:///android_asset/" + expected[k], shadowOf(welcome.infoWv).getLastLoadedUrl());
                assertEquals(View.GONE, welcome.welcomeCl.getVisibility());
                // open throws if the asset is missing; the stream is closed at once.
                welcome.getAssets().open(expected[k]).close();
                tap(welcome.findViewById(R.id.backIv_WelcomeAct));
                // Back restores the welcome layout before the next link is tried.
                assertEquals(View.VISIBLE, welcome.welcomeCl.getVisibility());
                k++;
            }
        }
        // Exactly six links must have been found across the two texts, none missing and none
        // extra.
        assertEquals(6, k);
    }
}

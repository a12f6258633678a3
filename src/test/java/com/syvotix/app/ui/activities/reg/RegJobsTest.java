/*
 * Robolectric tests of sign-in by phone number and SMS code, and of the profile wizard that
 * follows (username, name, birthday, gender, interests, quiz and photo). Each test gets a fresh
 * StubServer before it runs and drives the screens through SignInSteps helpers. It reads back the
 * codes the server sent, with lastSmsCode, and checks the result in Project's preferences, user
 * manager and database. runProfileWizard is shared by the tests that need a user who has just
 * finished the wizard steps, and tapRow waits for list rows to be laid out before tapping one.
 */
package com.syvotix.app.ui.activities.reg;

import static com.syvotix.app.StandInAccounts.popupMessage;
import static com.syvotix.app.ui.activities.reg.SignInSteps.openMain;
import static com.syvotix.app.ui.activities.reg.SignInSteps.requestCode;
import static com.syvotix.app.ui.activities.reg.SignInSteps.shown;
import static com.syvotix.app.ui.activities.reg.SignInSteps.tap;
import static com.syvotix.app.ui.activities.reg.SignInSteps.typeCode;
import static com.syvotix.app.ui.activities.reg.SignInSteps.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.map.MapFragment;
import com.syvotix.app.ui.activities.main.profile.ProfileFragment;
import com.syvotix.app.ui.activities.main.quiz.QuizFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import stubs.server.StubServer;

/** The SMS code, its confirmation and the profile wizard. */
@RunWith(RobolectricTestRunner.class)
public class RegJobsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, so codes, tokens and usernames from one test do not carry
        // over.
        server = StandIn.server();
    }

    /** A guest on the profile tab taps "authorization". */
    private MainActivity phoneScreenFromProfile() {
        // openMain starts without a signed-in user, so the profile tab offers authorization, and
        // that leads to PhoneFragment.
        MainActivity main = openMain();
        tap(main.findViewById(R.id.profileCl_MainAct));
        tap(main.findViewById(R.id.authorizationBtnTv));
        waitForScreen(main, PhoneFragment.class);
        return main;
    }

    @Test
    public void aPhoneNumberGetsACodeAndItsSignInToken() {
        String phone = StandIn.newPhone();
        MainActivity main = phoneScreenFromProfile();
        PhoneFragment phoneScreen = (PhoneFragment) shown(main);
        // Only the digits after the first two characters of phone are typed, and the mask adds the
        // prefix itself.
        phoneScreen.phoneNumberEt.setText(phone.substring(2));
        // The mask shapes the digits as they are typed.
        assertEquals("+7 (" + phone.substring(2, 5) + ") " + phone.substring(5, 8) + "-" + phone.substring(8, 10) + "-"
                + phone.substring(10), phoneScreen.phoneNumberEt.getText().toString());
        tap(phoneScreen.nextBtnTv);

        waitForScreen(main, CodeFragment.class);
        // The server recorded a code for the full number, and the app saved the signInToken from
        // the reply.
        assertNotNull(server.lastSmsCode(phone));
        assertFalse(Utils.isEmpty(Project.getProject().getPreferences().getString("signInToken")));
    }

    @Test
    public void anIncompleteNumberIsRefusedAndNothingIsSent() {
        MainActivity main = phoneScreenFromProfile();
        PhoneFragment phoneScreen = (PhoneFragment) shown(main);
        phoneScreen.phoneNumberEt.setText("91112");
        tap(phoneScreen.nextBtnTv);
        assertEquals(main.getString(R.string.enter_phone_number_ru), popupMessage(main));
        assertTrue(shown(main) instanceof PhoneFragment);
        // Five digits are refused on the phone, so no code is recorded for the number they would
        // make.
        assertNull(server.lastSmsCode("+791112"));
    }

    @Test
    public void theCodeSignsInAndStoresTheUserThenAsksForAUsername() {
        String phone = StandIn.newPhone();
        MainActivity main = phoneScreenFromProfile();
        CodeFragment code = requestCode(main, phone.substring(2));
        // The code the server sent for this number is typed in, exactly as a user would read it
        // from the SMS.
        typeCode(code, server.lastSmsCode(phone));

        waitForScreen(main, UsernameFragment.class);
        Users user = Project.getProject().getUserManager().getActiveUser();
        assertEquals(phone, user.getStringValue("phone_number"));
        assertFalse(Utils.isEmpty(Utils.getToken()));
        // Sign-in stores the user, a token, and a UserSettings row under the user's id.
        assertNotNull(Project.getProject().getDatabase().getItemById("UserSettings", user.getIntValue("id")));
    }

    @Test
    public void aWrongCodeShowsInvalidCodeAndSignsNobodyIn() {
        String phone = StandIn.newPhone();
        MainActivity main = phoneScreenFromProfile();
        CodeFragment code = requestCode(main, phone.substring(2));
        // The wrong code is chosen so that it always differs from the real one: "2222" if the real
        // code is "1111", and "1111" otherwise.
        String wrong = server.lastSmsCode(phone).equals("1111") ? "2222" : "1111";
        typeCode(code, wrong);

        StandIn.waitFor(() -> popupMessage(main) != null);
        assertEquals(main.getString(R.string.invalid_code), popupMessage(main));
        // An active user id of 0 means nobody is signed in.
        assertEquals(0, Project.getProject().getUserManager().getActiveUserId());
    }

    @Test
    public void theCodeCanBeResentOnlyAfterTheCountdown() {
        String phone = StandIn.newPhone();
        MainActivity main = phoneScreenFromProfile();
        CodeFragment code = requestCode(main, phone.substring(2));
        String signInToken = Project.getProject().getPreferences().getString("signInToken");
        // A resend during the countdown is ignored, which the unchanged signInToken proves.
        tap(code.resendBtnTv);
        assertEquals(signInToken, Project.getProject().getPreferences().getString("signInToken"));
        // A pause (the user looks up the SMS) does not stop the countdown.
        for (Lifecycle.State state : new Lifecycle.State[]{Lifecycle.State.STARTED, Lifecycle.State.RESUMED}) {
            // Moving the fragment to STARTED and back to RESUMED pauses and resumes it, and the
            // countdown must carry on across that.
            main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(code, state).commitNow();
        }

        // The countdown runs a minute on the phone's clock.
        SignInSteps.waitFor(() -> code.resendBtnTv.getVisibility() == View.VISIBLE, Duration.ofSeconds(75));
        tap(code.resendBtnTv);
        // An accepted resend fetches a new signInToken, and the newest SMS code is then the one
        // that signs in.
        StandIn.waitFor(() -> !signInToken.equals(Project.getProject().getPreferences().getString("signInToken")));
        typeCode(code, server.lastSmsCode(phone));
        waitForScreen(main, UsernameFragment.class);
    }

    @Test
    public void aUserWithAUsernameGoesStraightToMain() {
        String phone = StandIn.newPhone();
        // The nanoTime suffix makes repeated runs unlikely to reuse a name. The account gets a
        // username, then logs out so the next sign-in finds an existing profile.
        SignInSteps.signInWithUsername(server, phone, "back" + System.nanoTime() % 100000);
        Project.getProject().getUserManager().logout();

        MainActivity main = phoneScreenFromProfile();
        typeCode(requestCode(main, phone.substring(2)), server.lastSmsCode(phone));
        // A user who already has a username skips the wizard, and MainActivity is started instead.
        SignInSteps.waitForStart(main, MainActivity.class);
    }

    /** The wizard's steps, from the username screen to the interests. */
    static MainActivity runProfileWizard(StubServer server, String username) {
        SignInSteps.signIn(server, StandIn.newPhone());
        MainActivity main = openMain();
        // A freshly signed-in user without a username lands on UsernameFragment when the main
        // screen opens.
        UsernameFragment usernameScreen = waitForScreen(main, UsernameFragment.class);
        usernameScreen.nicknameEt.setText(username);
        tap(usernameScreen.nextBtnTv);

        NameFragment nameScreen = waitForScreen(main, NameFragment.class);
        nameScreen.nameEt.setText("Anna");
        tap(nameScreen.nextBtnTv);

        CalendarFragment calendar = waitForScreen(main, CalendarFragment.class);
        tap(calendar.getView().findViewById(R.id.yearCl_CalendarFrag));
        // The oldest year listed, then a day of its grid.
        RecyclerView years = calendar.yearsRv;
        // Scrolls to the last year in the adapter, then idles so that its row is laid out and can
        // be tapped as the last attached child.
        years.scrollToPosition(years.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(years.getChildAt(years.getChildCount() - 1).findViewById(R.id.mainLl_CalendarDateItem));
        // The 100 ms idle lets the date grid redraw for the chosen year before a day is tapped in
        // its second row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(calendar.datesRv.getChildAt(1).findViewById(R.id.date3Tv_CalendarItem));
        tap(calendar.nextBtnTv);

        GenderFragment gender = waitForScreen(main, GenderFragment.class);
        // Choosing female is saved as gender 1, as theProfileWizardSavesEachStep checks.
        tap(gender.femaleCl);
        tap(gender.nextBtnTv);
        waitForScreen(main, InterestsFragment.class);
        return main;
    }

    @Test
    public void theProfileWizardSavesEachStep() {
        String username = "anna" + System.nanoTime() % 100000;
        MainActivity main = runProfileWizard(server, username);

        Users user = Project.getProject().getUserManager().getActiveUser();
        assertEquals(username, user.getStringValue("username"));
        assertEquals("Anna", user.getStringValue("name"));
        assertFalse(Utils.isEmpty(user.getStringValue("birthday")));
        assertEquals(1, user.getIntValue("gender"));

        // Back on the calendar, the picked date stays: Next goes on to the gender step again.
        main.onBackPressed();
        // Two back presses go from the interests screen to gender and then to the calendar. Next
        // works at once there because the chosen date is kept.
        main.onBackPressed();
        tap(waitForScreen(main, CalendarFragment.class).nextBtnTv);
        waitForScreen(main, GenderFragment.class);
    }

    @Test
    public void aBadOrTakenUsernameIsRefused() {
        String taken = "taken" + System.nanoTime() % 100000;
        SignInSteps.signInWithUsername(server, taken);
        SignInSteps.signIn(server, StandIn.newPhone());
        MainActivity main = openMain();
        UsernameFragment usernameScreen = waitForScreen(main, UsernameFragment.class);

        usernameScreen.nicknameEt.setText("ab");
        tap(usernameScreen.nextBtnTv);
        // The popup shows exactly the message Utils.checkUsername gives for "ab", so the screen
        // refuses the name through that same check.
        assertEquals(Utils.checkUsername("ab", main), popupMessage(main));
        // The alert is closed first so that popupMessage reads the next message and not this one.
        SignInSteps.closeAlert(main);

        usernameScreen.nicknameEt.setText(taken);
        tap(usernameScreen.nextBtnTv);
        // The taken name passes the local check and is refused by the server, and the screen stays
        // on UsernameFragment.
        StandIn.waitFor(() -> "This username is already taken.".equals(popupMessage(main)));
        assertTrue(shown(main) instanceof UsernameFragment);
    }

    private static void tapRow(RecyclerView list, int position, int viewId) {
        // The idle lets the list lay out its rows first, since getChildAt only returns attached
        // rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(list.getChildAt(position).findViewById(viewId));
    }

    @Test
    public void interestsChosenFromTheProfileAndACustomOneAreSaved() {
        int userId = SignInSteps.signInWithUsername(server, "fan" + System.nanoTime() % 100000);
        MainActivity main = openMain();
        tap(main.findViewById(R.id.profileCl_MainAct));
        tap(main.findViewById(R.id.interestsBtnCl_ProfileFrag));
        InterestsFragment interests = waitForScreen(main, InterestsFragment.class);
        tapRow(interests.itemsRv, 0, R.id.btnCl_InterestItem);
        tapRow(interests.itemsRv, 1, R.id.btnCl_InterestItem);
        // The id of the first listed interest must also come first among the saved ones.
        int first = interests.interestsList.get(0).getInterestId();
        tap(interests.nextBtnTv);
        // Next sends the two chosen interests, and the wait ends once both are in the local
        // database for this user.
        StandIn.waitFor(() -> Project.getProject().getDBManager().getInterests(userId).size() == 2);
        assertEquals(first, Project.getProject().getDBManager().getInterests(userId).get(0).getInterestId());

        // Saving returns to the profile.
        tap(waitForScreen(main, ProfileFragment.class).getView().findViewById(R.id.interestsBtnCl_ProfileFrag));
        tap(waitForScreen(main, InterestsFragment.class).getView().findViewById(R.id.addInterestTv_InterestsFrag));
        AddInterestFragment add = waitForScreen(main, AddInterestFragment.class);
        add.nameEt.setText("Chess");
        tap(add.nextBtnTv);
        // The custom "Chess" interest is saved as a third one, and the screen goes back to the
        // interests list.
        StandIn.waitFor(() -> Project.getProject().getDBManager().getInterests(userId).size() == 3);
        assertTrue(shown(main) instanceof InterestsFragment);
    }

    @Test
    public void theQuizAndAPhotoFromTheGalleryFinishTheRegistration() throws Exception {
        MainActivity main = runProfileWizard(server, "quiz" + System.nanoTime() % 100000);
        tap(((InterestsFragment) shown(main)).nextBtnTv);

        QuizFragment quiz = waitForScreen(main, QuizFragment.class);
        View page = quiz.getView();
        // The quiz shows its first page only after loading, so the test waits for it before
        // tapping.
        StandIn.waitFor(() -> page.findViewById(R.id.page1Cl_QuizFrag).getVisibility() == View.VISIBLE);
        tap(page.findViewById(R.id.btn1Cl_QuizFrag));
        tap(page.findViewById(R.id.nextBtnTv_QuizFrag));
        tapRow(page.findViewById(R.id.quizRv_QuizFrag), 0, R.id.containerLl_QuizItem);
        tap(page.findViewById(R.id.sendBtnTv_QuizFrag));

        PhotoFragment photo = waitForScreen(main, PhotoFragment.class);
        tap(photo.addImageCl);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.galleryCl_AttachMediaDlg));
        // The gallery hands back a picture of the phone's.
        File picture = new File(main.getCacheDir(), "me.png");
        // REPLACE_EXISTING lets the copy succeed when me.png is left over from an earlier run.
        Files.copy(Paths.get("stubs/server/data/gift_1.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // The gallery request the photo screen started is answered with RESULT_OK and the file's
        // Uri, as a picker would return it.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, photo.addPhotoIv.getVisibility());
        tap(photo.nextBtnTv);

        waitForScreen(main, MapFragment.class);
        assertTrue(Project.getProject().getUserManager().getActiveUser().getIntValue("avatar_id") > 0);
        // Finishing registration uploads an avatar, giving a positive avatar_id, and sets
        // reg_was_finished to 1.
        assertTrue(Project.getProject().getDBManager().getStInt("reg_was_finished") == 1);
    }
}

/*
 * Before each test, this class signs in a fresh account, builds MainActivity and clicks through
 * the profile tab and the gear to the settings screen. Each test then works one settings subscreen
 * by clicks and checks both the checkboxes and what landed in the local database, through the
 * UserSettings table or DBManager. The fields main and userId are set anew in openSettings and
 * read by every helper. The @After step closes the app's socket, pass or fail.
 */
package com.syvotix.app.ui.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotix.app.R;
import com.syvotix.app.StandIn;
import com.syvotix.app.StandInUsers;
import com.syvotix.app.main.Project;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.chat.ChatFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.time.Duration;

/** Notification settings, privacy, chat look and about, reached from Profile → gear. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Rebuilt before each test; every click and fragment lookup goes through this activity.
     */
    private MainActivity main;
    /**
     * The signed-in account's id, used as the row filter in setting.
     */
    private int userId;

    @Before
    public void openSettings() throws Exception {
        // Sign-in comes before the activity is built, so main starts with this account active.
        userId = StandInUsers.signInApp(StandIn.server(), "settings_user");
        main = StandInUsers.startMain().get();
        click(R.id.profileCl_MainAct);
        click(R.id.settingsIv_ProfileFrag);
        // Fails here, rather than later at an unclear point, if either navigation click missed.
        assertTrue(current() instanceof SettingsFragment);
    }

    @After
    public void closeSocket() {
        StandInUsers.closeAppSocket();
    }

    /**
     * Clicks by view id and then drains the main looper, so fragment transactions and other work
     * the click posted have run before the next line; an id absent from the current layout throws
     * NullPointerException.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Reads one column of this user's UserSettings row. The column name is pasted into the SQL, so
     * it must be a real column of that table.
     */
    private int setting(String column) {
        try (Cursor c = Project.getProject().getDatabase().getCursor(
                "SELECT " + column + " FROM UserSettings WHERE user_id = " + userId)) {
            // No row yields -1, which matches no 0 or 1 expectation, so a wait on it keeps
            // polling.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /** Leaves the screen with the back arrow, as the user does, and waits for the stand-in's answer. */
    private void leaveAndAwait(String column, int expected) {
        click(R.id.backIv);
        // Only this column is polled; callers assert the other columns right after it matches, so
        // those must be written no later than this one.
        StandIn.waitFor(() -> setting(column) == expected);
    }

    @Test
    public void notificationTogglesAreSentWhenTheScreenIsLeft() {
        click(R.id.notificationSettingsCl_SettingsFrag);
        CheckBox group = main.findViewById(R.id.groupChatChb_NotificationSettingsFrag);
        assertTrue(group.isChecked());
        // No idle is needed here, because the next click drains the looper for both.
        group.performClick();
        click(R.id.businessLirChb_NotificationSettingsFrag);
        leaveAndAwait("notification_group_chat_on", 0);
        // Business lir was toggled off; personal chat and lir were not touched and stay at 1.
        assertEquals(0, setting("notification_business_lir_on"));
        assertEquals(1, setting("notification_personal_chat_on"));
        assertEquals(1, setting("notification_lir_on"));

        // On the way back in, each box shows its own stored setting.
        click(R.id.notificationSettingsCl_SettingsFrag);
        assertTrue(((CheckBox) main.findViewById(R.id.chatChb_NotificationSettingsFrag)).isChecked());
        assertFalse(((CheckBox) main.findViewById(R.id.groupChatChb_NotificationSettingsFrag)).isChecked());
    }

    @Test
    public void privacyHidesThePhoneNumberAndTheLocation() {
        click(R.id.confidentialityCl_SettingsFrag);
        CheckBox hidePhone = main.findViewById(R.id.hidePhoneNumberChb_ConfidentialityFrag);
        assertFalse(hidePhone.isChecked());
        hidePhone.performClick();
        click(R.id.hideLocationChb_ConfidentialityFrag);
        // Checking hide stores 0 in show_phone_number, while checking the location box stores 1 in
        // hide_location: the two columns have opposite senses.
        leaveAndAwait("show_phone_number", 0);
        assertEquals(1, setting("hide_location"));
        // The DBManager checks must agree with the raw columns read above.
        assertTrue(Project.getProject().getDBManager().checkHidePhoneNumber(userId));
        assertTrue(Project.getProject().getDBManager().checkHideLocation(userId));
    }

    @Test
    public void theChosenLookIsKeptAndTheFontChangeIsAnnounced() throws Exception {
        click(R.id.decorCl_SettingsFrag);
        click(R.id.amethystDecorChb_DecorFrag);
        // Picking amethyst unchecks sand, so the look boxes act as a single choice.
        assertFalse(((CheckBox) main.findViewById(R.id.sandDecorChb_DecorFrag)).isChecked());
        // Stored at once, without leaving the screen, unlike the notification and privacy
        // settings.
        assertEquals(DecorFragment.AMETHYST, Project.getProject().getDBManager().getStInt("chat_decor"));

        click(R.id.fontBigChb_DecorFrag);
        assertEquals(103, Project.getProject().getDBManager().getStInt("font_size"));
        // The dialog is found by tag; if it is absent, the cast yields null and the next line
        // throws.
        ChangingDlgFragment changing = (ChangingDlgFragment) main.getSupportFragmentManager().findFragmentByTag("ChangingDlgFragment");
        assertEquals(main.getString(R.string.font_changing), ((TextView) changing.getView().findViewById(R.id.textTv_ChangingDlgFrag)).getText().toString());

        // The screen is rebuilt with the new size and the dialog goes away by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((CheckBox) main.findViewById(R.id.fontBigChb_DecorFrag)).isChecked());
        assertFalse(((CheckBox) main.findViewById(R.id.fontMiddleChb_DecorFrag)).isChecked());
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("ChangingDlgFragment"));

        // A chat now shows the chosen look.
        StandInUsers.Other dina = new StandInUsers.Other(StandIn.server(), "Dina");
        // A second account opens a chat with this user and posts a message, so the chats list has
        // a row to open.
        int chatId = dina.call("CreateChat", new JSONObject().put("user_id", userId)).getJSONObject("object").getInt("id");
        dina.call("AddMessage", new JSONObject().put("chat_id", chatId).put("text", "Look here").put("uid", "d1"));
        // Back out of the look screen and the settings, then switch to the chats tab.
        click(R.id.backIv);
        click(R.id.backBtnIv_SettingsFrag);
        click(R.id.chatsCl_MainAct);
        RecyclerView chats = main.findViewById(R.id.chatsRv_ChatsFrag);
        // The row arrives asynchronously, so the test waits for it before tapping.
        StandIn.waitFor(() -> StandInUsers.rowShowing(chats, "Look here") != null);
        StandInUsers.rowShowing(chats, "Look here").findViewById(R.id.mainCl_ChatItem).performClick();
        StandIn.waitFor(() -> current() instanceof ChatFragment);
        assertEquals(R.drawable.bg_chat_amethyst, shadowOf(main.findViewById(R.id.mainCl_ChatFrag).getBackground()).getCreatedFromResId());
    }

    @Test
    public void rateTheAppAndTheDocuments() throws Exception {
        click(R.id.aboutAppCl_SettingsFrag);
        click(R.id.rateTheAppCl_AboutTheAppFrag);
        // Null if the tap started nothing, in which case the next line throws.
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.syvotix.app", rate.getDataString());

        click(R.id.about3Cl_AboutTheAppFrag);
        assertTrue(current() instanceof RulesAndAgreementsFragment);
        assertEquals(main.getString(R.string.about_header), ((TextView) main.findViewById(R.id.headerTv_RulesAndAgreements)).getText().toString());
        WebView page = main.findViewById(R.id.infoWv_RulesAndAgreements);
        assertEquals("file:///android_asset/about_3.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream document = main.getAssets().open("about_3.html")) {
            // read returns -1 only at end of stream, so this proves the asset exists and is not
            // empty.
            assertTrue(document.read() >= 0);
        }
    }
}

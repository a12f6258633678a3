/*
 * Runs the app's main screen: a bottom menu whose six tab handlers swap fragments into one
 * container through changeFragment, and each switch is pushed onto the back stack under its tag.
 * onCreate chooses the first screen in a fixed order: first from the stored active user, then from
 * push extras on the launching intent, then from pending share preferences. Push and share
 * handling is put off by 500 ms while LirApplication.androidUniqueId is still empty. Socket events
 * reach processFBSocketMessage, which reads a numeric type from the extras, may write to the local
 * database or call the API manager, and then passes the result to whichever fragment is current.
 * getNumberOfBadges fetches the counters, reads a BadgesItem from the database and fills the four
 * menu bubbles and the launcher badge.
 */
package com.syvotix.app.ui.activities.main;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.messaging.FirebaseMessaging;
import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.BadgesItem;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.IdIntItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.images.ImagesActivity;
import com.syvotix.app.ui.activities.main.blocked.BlockedUsersFragment;
import com.syvotix.app.ui.activities.main.chat.AddMultiChatFragment;
import com.syvotix.app.ui.activities.main.chat.ChatFragment;
import com.syvotix.app.ui.activities.main.chat.ChatsDlgFragment;
import com.syvotix.app.ui.activities.main.chat.ChatsFragment;
import com.syvotix.app.ui.activities.main.chat.multi.CreateMultiChatFragment;
import com.syvotix.app.ui.activities.main.chat.multi.MultiChatInfoFragment;
import com.syvotix.app.ui.activities.main.chat.multi.MultiChatUsersFragment;
import com.syvotix.app.ui.activities.main.contacts.ContactsChatFragment;
import com.syvotix.app.ui.activities.main.likes.LikesFragment;
import com.syvotix.app.ui.activities.main.lirs.LirDialogFragment;
import com.syvotix.app.ui.activities.main.lirs.LirsFriendDlgFragment;
import com.syvotix.app.ui.activities.main.map.MapFragment;
import com.syvotix.app.ui.activities.main.profile.EditUserProfileFragment;
import com.syvotix.app.ui.activities.main.profile.ProfileFragment;
import com.syvotix.app.ui.activities.main.quiz.QuizFragment;
import com.syvotix.app.ui.activities.main.subscription.SubscriptionsFragment;
import com.syvotix.app.ui.activities.main.subscription.SubscriptionsUserFragment;
import com.syvotix.app.ui.activities.main.tape.TapeFragment;
import com.syvotix.app.ui.activities.reg.PhoneFragment;
import com.syvotix.app.ui.activities.reg.PhotoFragment;
import com.syvotix.app.ui.activities.reg.UsernameFragment;
import com.syvotix.app.ui.activities.settings.SettingsFragment;
import com.syvotix.app.ui.activities.start.OnBoardingActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ImagesActivity {
    //----------------------------------------------------------------------------------------------
    // System
    //----------------------------------------------------------------------------------------------
    public static final String N = "MA";
    /**
     * Launching intent, stored in onCreate. checkForNewMessages and showLirFBMessages test this
     * field for extras, but then read the bundle from getIntent() again.
     */
    Intent intent;

    //----------------------------------------------------------------------------------------------
    // Data
    //----------------------------------------------------------------------------------------------
    int userId;
    /**
     * Copied from the active user's phone_number in onCreate and openStartFragment. It is reset to
     * an empty string whenever there is no active user.
     */
    String myPhoneNumber;
    /**
     * Stays null until startFromShare parses a non-empty share_media_from_gallery preference. Each
     * onCreate resets it to null. It is public, so code outside this class can read the parsed
     * share list.
     */
    public List<FileItem> startMediaItem;

    //----------------------------------------------------------------------------------------------
    // UIs
    //----------------------------------------------------------------------------------------------
    @BindView(R.id.progressBar) ProgressBar progressBar;
    /**
     * Single banner view used by the two-argument showError. It starts hidden, and every show or
     * hide resets its top margin first.
     */
    @BindView(R.id.errorTv) TextView errorTv;
    @BindView(R.id.returnToCallTv_MainAct) TextView returnToCallTv;
    /**
     * Container of the whole bottom menu. onCreate hides it for the username step, and
     * startFromIntentData hides it through showMenuBottom(false) before routing a push.
     */
    @BindView(R.id.mbView) View mbView;
    /**
     * Only one of these two tab containers is visible at a time. changeMenuBottomIconMain picks
     * one from isLirMode(), so five tabs show at once.
     */
    @BindView(R.id.likesLl_MainAct) LinearLayout likesCl;
    @BindView(R.id.subscriptionsLl_MainAct) LinearLayout subscriptionsCl;
    /**
     * Counter bubbles over the tabs. Each starts GONE in onCreate and becomes visible only when
     * its update method receives a count other than zero.
     */
    @BindView(R.id.newLirMessagesQtyTv_MainAct) TextView newLirMessagesQtyTv;
    @BindView(R.id.newMessagesQtyTv_MainAct) TextView newMessagesQtyTv;
    @BindView(R.id.likesQtyTv_MainAct) TextView likesQtyTv;
    @BindView(R.id.newProfileQtyTv_MainAct) TextView newProfileQtyTv;

    /**
     * Tab icons and their labels. changeMenuBottomIconMain first resets all six pairs to the
     * inactive state, then activates the pair matching the tag.
     */
    @BindView(R.id.mapIv_MainAct) ImageView mapIv;
    @BindView(R.id.tapeIv_MainAct) ImageView tapeIv;
    @BindView(R.id.subscriptionsIv_MainAct) ImageView subscriptionsIv;
    @BindView(R.id.likesIv_MainAct) ImageView likesIv;
    @BindView(R.id.chatsIv_MainAct) ImageView chatsIv;
    @BindView(R.id.profileIv_MainAct) ImageView profileIv;

    @BindView(R.id.mapTv_MainAct) TextView mapTv;
    @BindView(R.id.tapeTv_MainAct) TextView tapeTv;
    @BindView(R.id.subscriptionsTv_MainAct) TextView subscriptionsTv;
    @BindView(R.id.likesTv_MainAct) TextView likesTv;
    @BindView(R.id.chatsTv_MainAct) TextView chatsTv;
    @BindView(R.id.profileTv_MainAct) TextView profileTv;

    //----------------------------------------------------------------------------------------------
    // Fragments
    //----------------------------------------------------------------------------------------------
    Fragment mapFragment;
    /**
     * Each tab fragment is created on first open by its open method and then kept. Reopening a tab
     * replaces the container with the same instance, so its fields survive tab switches within one
     * activity.
     */
    Fragment tapeFragment;
    Fragment chatsFragment;
    Fragment subscriptionsFragment;
    Fragment likesFragment;

    Fragment profileFragment;
    /**
     * Set by setLirDialogFragment and cleared by removeLirDialogFragment. While it is set, send
     * results, send errors and video progress for the open chat id are also forwarded to it, even
     * when it is not the current fragment.
     */
    LirDialogFragment lirDialogFragment;

    //----------------------------------------------------------------------------------------------
    // Params
    //----------------------------------------------------------------------------------------------
    int errorTopMargin;
    /**
     * Layout params of errorTv, read once in onCreate. showError mutates them in place and
     * reapplies them, so the top margin is forced back to errorTopMargin (33 dp) on each call.
     */
    ConstraintLayout.LayoutParams errorTvMlp;
    /**
     * Built once in onCreate by Utils.getShowErrorAnimation for errorTv. showError starts it each
     * time the banner is shown.
     */
    Animation showErrorAnimation;

    int errorTopMargin2;

    /**
     * Right margins for the counter bubbles, converted once from 19, 13, 20 and 16 dp. The update
     * methods choose one by digit count: mqPx1 below 10 (mqPx3 for the profile bubble), mqPx4 from
     * 10 to 99, and mqPx2 for the 99+ label.
     */
    int mqPx1, mqPx2, mqPx3, mqPx4;
    /**
     * Each bubble's layout params are read once in onCreate and changed in place before
     * setLayoutParams. A margin set for one count therefore stays until a later update sets it
     * again.
     */
    ConstraintLayout.LayoutParams newLirMessagesTvMlp;
    ConstraintLayout.LayoutParams likesQtyMlp;
    ConstraintLayout.LayoutParams newMessagesQtyTvMlp;
    ConstraintLayout.LayoutParams newProfileQtyTvMlp;

    //----------------------------------------------------------------------------------------------
    // Voids
    //----------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, which resolves every @BindView id
        // against it. Every view access below depends on this order.
        setContentView(R.layout.activity_main);

        // Binding fills all @BindView fields and returns the binder, which is kept in the
        // inherited unbinder field.
        unbinder = ButterKnife.bind(this);

        L.log(N, "onCreate()", IConstants.MA_SAVE, N, 1);
        // Only whether a token is stored gets written here; a present token is replaced by
        // asterisks in the text.
        L.log(N, "onCreate(): toke = " + (isEmpty(Utils.getToken()) ? "null" : "***"), true, false, N, 1);

        //------------------------------------------------------------------------------------------
        userId = 0;
        // Per-launch fields are reset before any of the early returns below, so each routing
        // branch starts from the same values.
        myPhoneNumber = "";
        startMediaItem = null;
        lirDialogFragment = null;

        // The counter margins are converted from dp to pixels once here. The update methods reuse
        // these numbers on every badge refresh.
        mqPx1 = Utils.dpToPixels(19);
        mqPx2 = Utils.dpToPixels(13);
        mqPx3 = Utils.dpToPixels(20);
        mqPx4 = Utils.dpToPixels(16);

        // Banner top margin in pixels. showError reapplies it on every call, so nothing else can
        // leave the banner at another offset.
        errorTopMargin = Utils.dpToPixels(33);
        errorTvMlp = (ConstraintLayout.LayoutParams) errorTv.getLayoutParams();
        //----------------------------------------------------------------------------------------------
        newLirMessagesQtyTv.setVisibility(View.GONE); // update them if qty > 0
        // The bubble's params are kept to adjust its right margin per count. The bubble stays
        // hidden until updateLirsQty gets a count other than zero.
        newLirMessagesTvMlp = (ConstraintLayout.LayoutParams) newLirMessagesQtyTv.getLayoutParams();

        likesQtyTv.setVisibility(View.GONE); // update them if qty > 0
        likesQtyMlp = (ConstraintLayout.LayoutParams) likesQtyTv.getLayoutParams();

        newMessagesQtyTv.setVisibility(View.GONE); // update them if qty > 0
        newMessagesQtyTvMlp = (ConstraintLayout.LayoutParams) newMessagesQtyTv.getLayoutParams();

        newProfileQtyTv.setVisibility(View.GONE); // update them if qty > 0
        newProfileQtyTvMlp = (ConstraintLayout.LayoutParams) newProfileQtyTv.getLayoutParams();

        // These three labels are set selected because a TextView using marquee ellipsizing scrolls
        // only while selected; the effect depends on the layout attributes.
        chatsTv.setSelected(true);
        subscriptionsTv.setSelected(true);
        profileTv.setSelected(true);

        errorTv.setVisibility(View.GONE);

        //------------------------------------------------------------------------------------------
        deleteReceivedMessage(101); // for message from service

        // Three stored ids and two flags are zeroed on every launch, so values left from an
        // earlier run are not read as current.
        Utils.putIntPref("chat_frag_online_chat_id", 0);
        Utils.putIntPref("lir_online_chat_id", 0);
        Utils.putIntPref("open_chat_friend_id", 0);
        setStBoolean("switch_lir_mode", false);
        setStBoolean("lir_create_flag", false);

        //------------------------------------------------------------------------------------------
        showErrorAnimation = Utils.getShowErrorAnimation(this, errorTv);
        // Runs on every onCreate, before the user checks, so it also runs on the early-return
        // paths.
        Project.getProject().getDBManager().fillInterestsDBTable();

        //------------------------------------------------------------------------------------------
        Users user = Project.getProject().getUserManager().getActiveUser();

        //------------------------------------------------------------------------------------------
        FirebaseMessaging.getInstance().subscribeToTopic("all");

        //------------------------------------------------------------------------------------------
        intent = getIntent();

        // Requested before any routing, so the request also happens when onCreate returns early
        // for the username or phone step.
        requestNotificationsPermissions(false);

        //------------------------------------------------------------------------------------------
        if (user != null) {
            userId = user.getIntValue("id");
            myPhoneNumber = user.getStringValue("phone_number");

            // A stored user without a username goes to UsernameFragment with the bottom menu
            // hidden. onCreate returns before push extras or shares are looked at.
            String myUsername = user.getStringValue("username");
            if (Utils.isEmpty(myUsername)) {
                mbView.setVisibility(View.GONE);
                changeFragment(new UsernameFragment(), "UsernameFragment");

                return;
            }
        }
        else {
            // With no active user, the one-shot is_not_authorized_flag sends the user to
            // PhoneFragment and is cleared, so the next launch falls through. Without that flag, a
            // missing user continues to the checks below with userId 0.
            if (Utils.getBooleanPref("is_not_authorized_flag")) {
                Utils.putBooleanPref("is_not_authorized_flag", false);
                changeFragment(new PhoneFragment(), "PhoneFragment");

                return;
            }
        }

        //------------------------------------------------------------------------------------------
        if (intent != null && intent.getExtras() != null) { // from push
            // Push extras take priority over shares. While LirApplication.androidUniqueId is
            // empty, startFromIntentData is posted 500 ms later on a Handler tied to the main
            // thread's looper, and the id is not checked again when it runs.
            if (isEmpty(LirApplication.androidUniqueId)) {
                L.log(N, "intent != null : androidUniqueID = null -> startFromIntentData()", IConstants.MA_SAVE, N, 1);
                Handler handler = new Handler();
                handler.postDelayed(this::startFromIntentData, 500);
            }
            else {
                L.log(N, "intent != null : androidUniqueID = " +  LirApplication.androidUniqueId + " -> startFromIntentData()", IConstants.MA_SAVE, N, 1);
                startFromIntentData();
            }

            // Returning here leaves any stored share preferences untouched.
            return;
        }

        //------------------------------------------------------------------------------------------
        String mediaFromGallery = Utils.getStringPref("share_media_from_gallery");
        // The three share preferences are read only to decide the branch. startFromShare reads
        // them again when it runs.
        String shareText = Utils.getStringPref("share_text");
        int shareLirId = Utils.getIntPref("share_lir_id");

        // With no pending gallery media, text or lir id, the usual start tab opens.
        if (isEmpty(mediaFromGallery) && isEmpty(shareText) && shareLirId == 0) {
            openStartFragment();
            return;
        }

        // A share needs a signed-in user. With userId still 0 the share preferences stay stored
        // and PhoneFragment opens instead.
        if (userId == 0) {
            changeFragment(new PhoneFragment(), "PhoneFragment");
            return;
        }

        // Same 500 ms deferral as for push extras, with the same single check of androidUniqueId.
        if (isEmpty(LirApplication.androidUniqueId)) {
            L.log(N, "share != null : androidUniqueID = null -> startFromShare()", IConstants.MA_SAVE, N, 1);
            Handler handler = new Handler();
            handler.postDelayed(this::startFromShare, 500);
        }
        else {
            L.log(N, "share != null : androidUniqueID = " +  LirApplication.androidUniqueId + " -> startFromShare()", IConstants.MA_SAVE, N, 1);
            startFromShare();
        }
    }

    /**
     * Routes a launch from a push by its fb_message_type_new extra; a missing bundle or an empty
     * token falls back to openStartFragment. The bottom menu is hidden first. Type 1 opens the
     * chat, 9 the chat list, 2 the lir from the push, 3 notifications, 4 and 5 likes, 6, 8 and 10
     * the profile, 7 the blocked lir and 11 a quiz. A missing key gives 0, and 0 or any other
     * value matches no branch, so only the menu hiding happens.
     */
    private void startFromIntentData() {
        showMenuBottom(false);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            L.log(N, "startFromIntentData(): Error! : bundle = null : -> openStartFragment()", IConstants.M_ERR, N, 4);
            openStartFragment();
            return;
        }

        String token = Utils.getToken();
        if (isEmpty(token)) {
            L.log(N, "startFromIntentData(): Error! : token = null : -> openStartFragment()", IConstants.M_ERR, N, 1);
            openStartFragment();
            return;
        }

        L.log(N, "startFromIntentData(): intent != null && intent.getExtras() != null : bundle = " + bundle, IConstants.MA_SAVE, N);

        int fbNewMessageType = 0;
        if (bundle.containsKey("fb_message_type_new")) fbNewMessageType = bundle.getInt("fb_message_type_new");

        L.log(N, "startFromIntentData(): intent != null && intent.getExtras() != null : FB_NEW_MESSAGE_TYPE = " + fbNewMessageType, IConstants.MA_SAVE, N);

        if (fbNewMessageType == 1) {
            L.log(N, "startFromIntentData(): fbNewMessageType = FB_CHAT_MESSAGE", IConstants.MA_SAVE, N);
            checkForNewMessages();
        }
        else if (fbNewMessageType == 9) {
            L.log(N, "startFromIntentData(): fbNewMessageType = FB_CHAT_DELETED", IConstants.MA_SAVE, N);
            openChatsFragment();
        }
        else if (fbNewMessageType == 2) {
            L.log(N, "startFromIntentData(): fbNewMessageType = FB_LIR_MESSAGE", IConstants.MA_SAVE, N);
            // Stored before opening the lir so the flag is already set when showLirFBMessages
            // runs.
            Utils.putBooleanPref("fb_lir_from_push", true);
            showLirFBMessages();
        }
        else if (fbNewMessageType == 3) {
            L.log(N, "startFromIntentData(): fbNewMessageType = FB_LIR_NOTIF", IConstants.MA_SAVE, N);
            L.log(N, "openNotificationsFragment()", IConstants.MA_SAVE, N);
            // fb_back_on_map_flag makes a later back press pop one entry and open MapFragment.
            // onBackPressed clears it, unless one of its earlier branches returns first.
            Utils.putBooleanPref("fb_back_on_map_flag", true);
            changeFragment(new NotificationsFragment(), "NotificationsFragment");
        }
        else if (fbNewMessageType == 4 || fbNewMessageType == 5) {
            L.log(N, "startFromIntentData(): fbNewMessageType = " + (fbNewMessageType == 4 ? "FB_LIKES" : "FB_MATCHES"), IConstants.MA_SAVE, N);
            Utils.putBooleanPref("fb_back_on_map_flag", true);
            openLikesFragment();
        }
        else if (fbNewMessageType == 6 || fbNewMessageType == 8 || fbNewMessageType == 10) {
            L.log(N, "startFromIntentData(): fbNewMessageType = " + (fbNewMessageType == 6 ? "FB_LIR_CREATE" : (fbNewMessageType == 8 ? "FB_GIFT" : " FB_NOTIFICATIONS")), IConstants.MA_SAVE, N);
            Utils.putBooleanPref("fb_back_on_map_flag", true);
            openProfileFragment();
        }
        else if (fbNewMessageType == 7) {
            L.log(N, "startFromIntentData(): fbNewMessageType = FB_LIR_BLOCKED", IConstants.MA_SAVE, N);
            Utils.putBooleanPref("fb_back_on_map_flag", true);

            int lirId = 0;
            // A missing lir_id leaves 0, which is still passed on to openLir.
            if (bundle.containsKey("lir_id")) lirId = bundle.getInt("lir_id");
            // onStart acts only when fb_lir_blocked is 2, not on the 1 written here.
            setStInt("fb_lir_blocked", 1);

            openLir(lirId, 0, -1, null, "MainActivity");
        }
        else if (fbNewMessageType == 11) {
            int quizId = 0;
            // A missing quiz_id still opens QuizFragment, with id 0 and the source string Push.
            if (bundle.containsKey("quiz_id")) quizId = bundle.getInt("quiz_id");
            L.log(N, "startFromIntentData(): fbNewMessageType = FB_QUIZ : quizId = " + quizId, IConstants.MA_SAVE, N);
            Utils.putBooleanPref("fb_back_on_map_flag", true);
            changeFragment(new QuizFragment(quizId, null, null, null, 0, "Push"), "QuizFragment");
        }
    }

    /**
     * Handles a pending share, checked in order: lir id, then gallery media, then text. Only the
     * first present kind is acted on. Gallery media that parses to null falls through to the text
     * check. Example: share_lir_id 0, a media string that fails to parse and a non-empty
     * share_text still open the chat picker, via the text branch.
     */
    private void startFromShare() {
        int shareLirId = Utils.getIntPref("share_lir_id");
        if (shareLirId != 0) {
            String shareLirType = Utils.getStringPref("share_lir_type");
            L.log(N, "startFromShare(): lirId = " + shareLirId + " : shareLirType = " + shareLirType, IConstants.MA_SAVE, N);

            // With no share type the lir opens directly. Otherwise it is fetched if it is not
            // stored yet, and the chat picker opens to forward it.
            if (isEmpty(shareLirType)) {
                openLir(shareLirId, 0, -1, null, "MainActivity");
            }
            else {
                // With a share type set, the lir is looked up in the local database first and
                // fetched only when missing.
                boolean isLirExist = Project.getProject().getDBManager().isLirExist(shareLirId);

                if (!isLirExist) fetchLir(shareLirId);

                // The picker is shown right after fetchLir is called, without waiting on any
                // result from it.
                showChatsDlgFragment();
            }

            return;
        }

        String mediaFromGallery = Utils.getStringPref("share_media_from_gallery");
        if (!Utils.isEmpty(mediaFromGallery)) {
            // The media preference is cleared before parsing, so the same media is not offered
            // again even if parsing fails. share_media is set to true at the same time.
            Utils.putStringPref("share_media_from_gallery", "");
            Utils.putBooleanPref("share_media", true);
            startMediaItem = getMediaItem2(mediaFromGallery);
            if (startMediaItem != null) {
                L.log(N, "mediaItem files = " + startMediaItem.size(), IConstants.MA_SAVE, N);

                // Shows chats dialog
                showChatsDlgFragment();

                return;
            }
        }

        // share_text is not cleared here; getSelectedChat clears it when the picker returns chat
        // id 0.
        String shareText = Utils.getStringPref("share_text");
        if (!isEmpty(shareText)) {
            L.log(N, "shareText = " + shareText, IConstants.MA_SAVE, N);

            // Shows chats dialog
            showChatsDlgFragment();
        }
    }

    /**
     * Checks stored one-shot values each time the activity becomes visible. A pending
     * geolocation_lir_id is cleared and opened, and that ends the method. Otherwise fb_lir_blocked
     * equal to 2 is reset to 0 and opens the map, and a non-zero profile_support_chat is reset and
     * opens the system chat for userId. Both of those last two can run in the same call.
     */
    @Override
    public void onStart() {
        super.onStart();

        L.log(N, "onStart()", IConstants.MA_SAVE, N, 1);

        if (getStInt("geolocation_lir_id") != 0) {
            int lirId = getStInt("geolocation_lir_id");
            setStInt("geolocation_lir_id", 0);
            openLir(lirId, 0, -1, null, "MainActivity");

            return;
        }

        if (getStInt("fb_lir_blocked") == 2) {
            setStInt("fb_lir_blocked", 0);
            openMapFragment();
        }

        if (getStInt("profile_support_chat") != 0) {
            setStInt("profile_support_chat", 0);
            openSystemChat(userId, this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        L.log(N, "onStop()", IConstants.MA_SAVE, N, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Back handling looks at the back stack entry at index 0, the oldest one, not the top. Stack
     * [MapFragment] with the map showing and no add dialog asks before exiting. Stack
     * [ChatFragment] pops the chat and opens the list. Stack [TapeFragment] pops it, stores
     * MapFragment as the last opened tab, and openStartFragment then opens the map.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int qty = fragmentManager.getBackStackEntryCount();
        // With nothing stacked, the platform's default back handling runs.
        if (qty == 0) {
            L.log(N, "onBackPressed: qty = 0", IConstants.MA_SAVE, N);
            super.onBackPressed();

            return;
        }

        // Index 0 is the first transaction added, so this checks which screen the stack started
        // from, whatever is on top now.
        String bsName = fragmentManager.getBackStackEntryAt(0).getName();
        if (bsName != null) {
            // When the stack started on the map and the map is showing with its add-lir dialog
            // open, back only closes that dialog and pops nothing.
            if (bsName.contentEquals("MapFragment")) {
                Fragment curFrag = getCurrentFragment();
                if (curFrag == null) {
                    L.log(N, "onBackPressed(): curFrag = null", IConstants.MA_SAVE, N);
                    return;
                }

                if (curFrag instanceof MapFragment) {
                    L.log(N, "onBackPressed(): mapFragment.updateMap()", IConstants.MA_SAVE, N);
                    MapFragment mapFragment = (MapFragment) curFrag;

                    if (mapFragment.lirAddDialogFlag) {
                        mapFragment.hideLirAddDialog();
                        return;
                    }
                }
            }

            // A single remaining entry is handled here: map and phone roots ask before finishing,
            // a chat root returns to the list, and any other root is popped and replaced by the
            // map.
            if (qty == 1) {
                if (bsName.contentEquals("MapFragment")) {
                    // The activity finishes only when the callback reports which == 0. Any other
                    // value returns with the back stack unchanged.
                    showAlert("Внимание", getString(R.string.exit_app), "НЕТ", "ДА", which -> {
                        if (which == 0) finish();
                    });

                    return;
                }

                if (bsName.contentEquals("PhoneFragment")) {
                    showAlert("Внимание", getString(R.string.exit_app), "НЕТ", "ДА", which -> {
                        if (which == 0) finish();
                    });

                    return;
                }

                if (bsName.contentEquals("ChatFragment")) {
                    // The chat cleanup must run before the pop, while the chat is still the
                    // current fragment. After the pop, the chat list opens on top.
                    processOnBackPressedChat();
                    super.onBackPressed();
                    openChatsFragment();

                    return;
                }

                // The stored last opened tab is overwritten after the pop, so openStartFragment
                // goes to the map whatever was stored before.
                super.onBackPressed();

                // Open last opened fragment
                Utils.putStringPref("last_opened_fragment", "MapFragment");
                openStartFragment();

                return;
            }
        }

        //------------------------------------------------------------------------------------------
        boolean fbFlag = Utils.getBooleanPref("fb_back_on_map_flag");
        // Reached with two or more entries, or with a null name at index 0. A pending flag from
        // push routing is cleared, one entry is popped and the map is pushed on top.
        if (fbFlag) {
            L.log(N, "FB_NEW_LIR_MESSAGE_FLAG -> false", IConstants.MA_SAVE, N);
            Utils.putBooleanPref("fb_back_on_map_flag", false);

            super.onBackPressed();
            openMapFragment();

            return;
        }

        //------------------------------------------------------------------------------------------
        Fragment curFrag = getCurrentFragment();
        if (curFrag == null) {
            L.log(N, "onBackPressed(): curFrag = null", IConstants.MA_SAVE, N);
            return;
        }

        // While the chat list is in search mode, back ends the search instead of popping. The mode
        // is read from the chats_frag_is_searching preference, not from the fragment.
        if (curFrag instanceof ChatsFragment) {
            boolean chatsFragIsSearching = Utils.getBooleanPref("chats_frag_is_searching");
            if (chatsFragIsSearching) {
                L.log(N, "onBackPressed(): CHATS_FRAG_IS_SEARCHING = true -> frag.stopSearching()", IConstants.MA_SAVE, N);
                ChatsFragment chatsFragment = (ChatsFragment) curFrag;
                chatsFragment.stopSearching();

                return;
            }
        }

        //------------------------------------------------------------------------------------------
        processOnBackPressedChat();
        // Default pop. It comes after the chat cleanup, which has to inspect the fragment still on
        // screen.
        super.onBackPressed();
    }

    /**
     * Calls the current ChatFragment's two timer stops and setUpLastPosition. It does nothing when
     * the current fragment is another type or there is none. It acts on whatever
     * getCurrentFragment returns at call time, so callers run it before popping.
     */
    public void processOnBackPressedChat() {
        Fragment curFrag = getCurrentFragment();
        if (curFrag == null) {
            L.log(N, "onBackPressed(): curFrag = null", IConstants.MA_SAVE, N);
            return;
        }

        if (curFrag instanceof ChatFragment) {
            ChatFragment chatFragment = (ChatFragment) curFrag;
            chatFragment.stopMLTimer();
            chatFragment.stopStatusInfoTimer();
            chatFragment.setUpLastPosition();
        }
    }

    /**
     * Refreshes userId and myPhoneNumber from the active user, then reopens the tab named in
     * last_opened_fragment. An empty value or MapFragment opens the map, and one of the five other
     * tab tags opens that tab. Any other non-empty value opens nothing and leaves the container as
     * it is.
     */
    public void openStartFragment() {
        //------------------------------------------------------------------------------------------
        Users user = Project.getProject().getUserManager().getActiveUser();
        if (user != null) {
            userId = user.getIntValue("id");
            myPhoneNumber = user.getStringValue("phone_number");
        }
        else {
            userId = 0;
            myPhoneNumber = "";
        }

        String lastOpenedFragment = Utils.getStringPref("last_opened_fragment");
        if (!isEmpty(lastOpenedFragment) && !lastOpenedFragment.contentEquals("MapFragment")) {
            if (lastOpenedFragment.contentEquals("TapeFragment")) {
                openTapeFragment();
            }

            if (lastOpenedFragment.contentEquals("LikesFragment")) {
                openLikesFragment();
            }

            if (lastOpenedFragment.contentEquals("SubscriptionsFragment")) {
                openSubscriptionsFragment();
            }

            if (lastOpenedFragment.contentEquals("ChatsFragment")) {
                openChatsFragment();
            }

            if (lastOpenedFragment.contentEquals("ProfileFragment")) {
                openProfileFragment();
            }
        }
        else {
            openMapFragment();
        }
    }

    /**
     * Queries every activity on the device that answers MAIN with the LAUNCHER category and
     * returns the first one whose package equals this app's package, ignoring case. It returns
     * null when the app has none, and setBadge then sends nothing.
     */
    public static String getLauncherClassName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    /**
     * Map tab. It highlights its own icon before switching, and unlike tape, chats and profile it
     * has no onboarding check.
     */
    @OnClick(R.id.mapCl_MainAct)
    void onMapClClick() {
        changeMenuBottomIcon("MapFragment");
        openMapFragment();
    }

    /**
     * Reuses the cached map fragment. Among the tab openers, only this one also refreshes the
     * badge counts.
     */
    private void openMapFragment() {
        if (mapFragment == null) mapFragment = new MapFragment();

        getNumberOfBadges();
        changeFragment(mapFragment, "MapFragment");
    }

    /**
     * Tape, chats and profile each check an onboarding step (ids 40, 50 and 70) first. If the step
     * is not done, the tab's tag is stored as last_opened_fragment and OnBoardingActivity starts
     * with that id. openStartFragment reads this stored tag when it picks a tab.
     */
    @OnClick(R.id.tapeCl_MainAct)
    public void onTapeClClick() {
        if (!Utils.checkOnBoarding(40)) {
            Utils.putStringPref("last_opened_fragment", "TapeFragment");
            Intent intent = new Intent(this, OnBoardingActivity.class);
            intent.putExtra("id", 40);
            startActivity(intent);
            return;
        }

        openTapeFragment();
    }

    private void openTapeFragment() {
        // Created once and reused on later opens of the tape tab.
        if (tapeFragment == null) tapeFragment = new TapeFragment();
        changeFragment(tapeFragment, "TapeFragment");
    }

    @OnClick(R.id.chatsCl_MainAct)
    public void onChatsClClick() {
        if (!Utils.checkOnBoarding(50)) {
            Utils.putStringPref("last_opened_fragment", "ChatsFragment");
            Intent intent = new Intent(this, OnBoardingActivity.class);
            intent.putExtra("id", 50);
            startActivity(intent);
            return;
        }

        openChatsFragment();
    }

    private void openChatsFragment() {
        // The chat list is built once with the flag false and then reused by every later open.
        if (chatsFragment == null) chatsFragment = new ChatsFragment(false);
        changeFragment(chatsFragment, "ChatsFragment");
    }

    /**
     * Subscriptions tab: no onboarding check and no icon change before switching.
     */
    @OnClick(R.id.subscriptionsCl_MainAct)
    void onSubscriptionsClClick() {
        openSubscriptionsFragment();
    }

    private void openSubscriptionsFragment() {
        if (subscriptionsFragment == null) subscriptionsFragment = new SubscriptionsFragment();
        changeFragment(subscriptionsFragment, "SubscriptionsFragment");
    }

    /**
     * Likes tab: the likes icon is highlighted before the fragment is opened, with no onboarding
     * check.
     */
    @OnClick(R.id.likesCl_MainAct)
    void onLikesClClick() {
        changeMenuBottomIcon("LikesFragment");
        openLikesFragment();
    }

    private void openLikesFragment() {
        if (likesFragment == null) likesFragment = new LikesFragment();
        changeFragment(likesFragment, "LikesFragment");
    }

    @OnClick(R.id.profileCl_MainAct)
    void onProfileClClick() {
        if (!Utils.checkOnBoarding(70)) {
            Utils.putStringPref("last_opened_fragment", "ProfileFragment");
            Intent intent = new Intent(this, OnBoardingActivity.class);
            intent.putExtra("id", 70);
            startActivity(intent);
            return;
        }

        openProfileFragment();
    }

    /**
     * Public so fragments and push routing can reach the profile tab; it reuses the cached
     * instance.
     */
    public void openProfileFragment() {
        if (profileFragment == null) profileFragment = new ProfileFragment();
        changeFragment(profileFragment, "ProfileFragment");
    }

    //************************************ CHAT ************************************//
    public void changeFragment(Fragment frag, String tag) {
        // Replaces the one container with frag and pushes the transaction under tag. onBackPressed
        // and the back-to-chat helpers compare entry names with these tags, so callers must pass
        // the exact strings those methods check. A null frag only produces a log line.
        if (frag == null) {
            L.log(N, "changeFragment() -> " + tag + " = null!", IConstants.MA_SAVE, N);
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, frag, tag);
        ft.addToBackStack(tag);

        // commit() throws once the activity's state has been saved, so commitAllowingStateLoss
        // is used then; it still shows the screen but may be lost on restore. If the commit
        // throws anyway, the switch is dropped and only a log line remains.
        try {
            if (fm.isStateSaved()) ft.commitAllowingStateLoss(); else ft.commit();
        }
        catch (Exception e) {
            L.log(N, "changeFragment() -> " + tag + " : ft.commit()", IConstants.MA_SAVE, N);
            try {
                ft.commitAllowingStateLoss();
            }
            catch (IllegalStateException ex) {
                L.log(N, "changeFragment() -> " + tag + " : commitAllowingStateLoss()", IConstants.MA_SAVE, N);
            }
        }
    }

    /**
     * Unwinds the multi-chat creation screens, then opens the new chat. Each entry named with one
     * of the three creation tags is popped inclusive, which removes it and everything above it.
     * popBackStack only queues the pop, so the loop's count does not change while it runs. The
     * ChatFragment transaction is queued after those pops and runs once they finish.
     */
    public void backToChatsFromCreateMultiChat(int chatId) {
        FragmentManager fm = getSupportFragmentManager();

        int qty = fm.getBackStackEntryCount();
        // With an empty stack the method returns before opening the chat.
        if (qty == 0) {
            L.log(N, "backToChatsFromCreateMultiChat(): BackStackEntryCount = ZERO -> return", IConstants.MA_SAVE, N);
            return;
        }

        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            // Exit from cycle!!!
            if (fm.getBackStackEntryCount() == 0) break;

            String bsName = fm.getBackStackEntryAt(i).getName();
            if (bsName != null && (bsName.contentEquals("CreateMultiChatFragment") ||
                                   bsName.contentEquals("MultiChatUsersFragment") ||
                                   bsName.contentEquals("AddMultiChatFragment"))) {
                L.log(N, "backToChatsFromCreateMultiChat(): popBackStack = " + bsName, IConstants.MA_SAVE, N);

                fm.popBackStack(bsName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }

        // Open ChatFragment
        ChatFragment chatFragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("chat_id", chatId);
        chatFragment.setArguments(bundle);

        changeFragment(chatFragment, "ChatFragment");
    }

    /**
     * Pops, inclusive, each entry named MultiChatInfoFragment or ChatFragment, which also removes
     * everything above the first match. Nothing new is opened, so the screen below that match
     * shows. As above, the pops are queued and run after this method returns.
     */
    public void backToChatFromMultiChatSettings() {
        FragmentManager fm = getSupportFragmentManager();

        int qty = fm.getBackStackEntryCount();
        if (qty == 0) {
            L.log(N, "backToChatFromMultiChatSettings(): BackStackEntryCount = ZERO -> return", IConstants.MA_SAVE, N);
            return;
        }

        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            // Exit from cycle!!!
            if (fm.getBackStackEntryCount() == 0) break;

            String bsName = fm.getBackStackEntryAt(i).getName();
            if (bsName != null && (bsName.contentEquals("MultiChatInfoFragment") || bsName.contentEquals("ChatFragment"))) {
                L.log(N, "backToChatFromMultiChatSettings(): popBackStack = " + bsName, IConstants.MA_SAVE, N);

                fm.popBackStack(bsName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    //************************************ MENU BOTTOM ************************************//
    public void changeMenuBottomIcon(String str) {
        // Public entry point; it only delegates to changeMenuBottomIconMain.
        changeMenuBottomIconMain(str);
    }

    public void changeMenuBottomIconMain(String str) {
        // isLirMode decides which of the subscriptions and likes tabs is shown; the other one is
        // GONE.
        if (isLirMode()) { // Lirs
            subscriptionsCl.setVisibility(View.VISIBLE);
            likesCl.setVisibility(View.GONE);
        }
        else { // Dates
            subscriptionsCl.setVisibility(View.GONE);
            likesCl.setVisibility(View.VISIBLE);
        }

        // Each tab is reset to its inactive icon with its label hidden. The switch then activates
        // only the tab whose tag equals str, so an unknown tag leaves all six inactive.
        mapIv.setImageDrawable(getDrawable(R.drawable.ic_menu_map_inactive));
        mapTv.setVisibility(View.GONE);

        tapeIv.setImageDrawable(getDrawable(R.drawable.ic_menu_lir_inactive));
        tapeTv.setVisibility(View.GONE);

        subscriptionsIv.setImageDrawable(getDrawable(R.drawable.ic_menu_subscriptions_inactive));
        subscriptionsTv.setVisibility(View.GONE);

        likesIv.setImageDrawable(getDrawable(R.drawable.ic_menu_likes_inactive));
        likesTv.setVisibility(View.GONE);

        chatsIv.setImageDrawable(getDrawable(R.drawable.ic_menu_chat_inactive));
        chatsTv.setVisibility(View.GONE);

        profileIv.setImageDrawable(getDrawable(R.drawable.ic_menu_profile_inactive));
        profileTv.setVisibility(View.GONE);

        switch (str) {
            case "MapFragment":
                mapIv.setImageDrawable(getDrawable(R.drawable.ic_menu_map_active));
                mapTv.setVisibility(View.VISIBLE);
                break;

            case "TapeFragment":
                tapeIv.setImageDrawable(getDrawable(R.drawable.ic_menu_lir_active));
                tapeTv.setVisibility(View.VISIBLE);
                break;

            case "SubscriptionsFragment":
                subscriptionsIv.setImageDrawable(getDrawable(R.drawable.ic_menu_subscriptions_active));
                subscriptionsTv.setVisibility(View.VISIBLE);
                break;

            case "LikesFragment":
                likesIv.setImageDrawable(getDrawable(R.drawable.ic_menu_likes_active));
                likesTv.setVisibility(View.VISIBLE);
                break;

            case "ChatsFragment":
                chatsIv.setImageDrawable(getDrawable(R.drawable.ic_menu_chat_active));
                chatsTv.setVisibility(View.VISIBLE);
                break;

            case "ProfileFragment":
                profileIv.setImageDrawable(getDrawable(R.drawable.ic_menu_profile_active));
                profileTv.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    public void showMenuBottom(Boolean flag) {
        // true shows the bottom menu; false makes it GONE, so it takes no layout space.
        mbView.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    //************************************ FB_MESSAGE ************************************//
    @Override
    public void processFBSocketMessage(Intent intent) {
        // Handles socket events for this activity. It reads messageType and optional ids from the
        // extras, each 0 when missing. It drops the event when the type is 0, curseWords is set or
        // no fragment is current, and otherwise dispatches by type. Example: type 3, chat_id 57,
        // isLirComment false, with a ChatFragment showing and chat_frag_chat_id 57, goes to
        // runFBSMessages; the same event with chat 12 open goes to runFBSChats.
        if (intent == null) {
            L.log(N, "processFBSocketMessage(): Error! : intent = null : -> return", IConstants.FB_SAVE, N, 4);
            return;
        }

        Bundle params = intent.getExtras();
        if (params == null) {
            L.log(N, "processFBSocketMessage(): Error! : params = null : -> return", IConstants.FB_SAVE, N, 4);
            return;
        }

        // Both new-message flags are cleared for every event that carries extras, before the type
        // is checked.
        Utils.putBooleanPref("fb_new_chat_message", false);
        Utils.putBooleanPref("fb_new_lir_message", false);

        int messageType = 0;
        if (params.containsKey("messageType")) messageType = params.getInt("messageType");

        if (messageType == 0) {
            L.log(N, "processFBSocketMessage(): Error! : messageType = FB_S_UNKNOWN : -> return", IConstants.FB_SAVE, N, 4);
            return;
        }

        int notifType = 0;
        if (params.containsKey("notifType")) notifType = params.getInt("notifType");
        // Built only for the log lines and the labels passed on to runFBSChats and
        // runFBSChatsDeleted.
        String notifTypeStr = Utils.getNotifTypeStr(notifType) + " = " + notifType;

        int messageId = 0;
        if (params.containsKey("id")) messageId = params.getInt("id");
        int chatId = 0;
        if (params.containsKey("chat_id")) chatId = params.getInt("chat_id");
        int ownerId = 0;
        if (params.containsKey("owner_id")) ownerId = params.getInt("owner_id");
        int messageUserId = 0;
        if (params.containsKey("user_id")) messageUserId = params.getInt("user_id");
        int lirId = 0;
        if (params.containsKey("lir_id")) lirId = params.getInt("lir_id");
        int statusUserId = 0;
        if (params.containsKey("statusUserId")) statusUserId = params.getInt("statusUserId");
        int isOnline = 0;
        if (params.containsKey("isOnline")) isOnline = params.getInt("isOnline");

        int isLirComment = 0;
        // isLirComment and curseWords arrive as booleans and are turned into 0 or 1.
        if (params.containsKey("isLirComment")) isLirComment = params.getBoolean("isLirComment") ? 1 : 0;
        int curseWords = 0;
        if (params.containsKey("curseWords")) curseWords = params.getBoolean("curseWords") ? 1 : 0;

        String fbsTypeStr = Utils.getFbsTypeStr(messageType);
        // Types 34 and 11, and any type whose name is FB_S_UNKNOWN, are left out of this log line.
        if (messageType != 34 && messageType != 11 && !fbsTypeStr.contentEquals("FB_S_UNKNOWN")) {
            L.log(N, "** processFBSocketMessage(): " + fbsTypeStr + " : " + notifTypeStr + " : chatId = " + chatId + " : messageId = " + messageId + " : ownerId = " + ownerId + " : lirId = " + lirId + " : messageUserId = " + messageUserId + " : statusUserId = " + statusUserId, IConstants.FB_SAVE, N, 3);
        }

        if (curseWords != 0) {
            L.log(N, "processFBSocketMessage(): Error! : curseWords : -> return", IConstants.FB_SAVE, N, 4);
            return;
        }

        // Every branch below needs a current fragment, including the ones that only write to the
        // database. With no fragment those writes are skipped too.
        Fragment curFrag = getCurrentFragment();
        if (curFrag == null) {
            L.log(N, "processFBSocketMessage(): Error! : fragment = null : -> return", IConstants.FB_SAVE, N, 4);
            return;
        }

        //------------------------------------------------------------------------------------------
        if (messageType == 3) { // FB_S_CHAT
            // A chat event without a chat id is dropped.
            if (chatId == 0) {
                L.log(N, "processFBSocketMessage(): Error! : FB_S_CHAT : chatId = 0 : -> return", IConstants.FB_SAVE, N, 4);
                return;
            }

            // Lir comment
            if (isLirComment != 0) {
                // Lir comments are handled first, whatever screen is current, using the lir, chat
                // and message ids.
                L.log(N, "processFBSocketMessage(): -> runFBSLir()", IConstants.FB_SAVE, N);

                runFBSLir(curFrag, lirId, chatId, messageId,  false);
            }
            // Chat messages/status
            else if (curFrag instanceof ChatFragment && chatId == Utils.getIntPref("chat_frag_chat_id")) {
                // Only the chat that is open, matched through chat_frag_chat_id, takes this path.
                // runFBSMessages itself handles only failures.
                L.log(N, "processFBSocketMessage(): -> runFBSMessages()", IConstants.FB_SAVE, N);
                runFBSMessages(chatId, messageId);
            }
            // Chats
            else {
                L.log(N, "processFBSocketMessage(): -> runFBSChats()", IConstants.FB_SAVE, N);
                runFBSChats(curFrag, chatId, messageId, "#1 " + notifTypeStr);
            }
        }
        else if (messageType == 6) {
            //----------------------------------------------------------------------------------
            if (messageUserId != userId) {
                // For type 6, an event from another user refreshes the chat list. For the own
                // user, notifType 4 refreshes the list, notifType 3 updates the open chat or
                // refetches removed chats, and any other notifType refreshes the list.
                L.log(N, "processFBSocketMessage(): messageUserId " + messageUserId + " != " + userId + " userId : -> runFBSChats()", IConstants.FB_SAVE, N);

                runFBSChats(curFrag, chatId, messageId, "#2 " + notifTypeStr);
            }
            //----------------------------------------------------------------------------------
            else if (notifType == 4) {
                L.log(N, "processFBSocketMessage(): -> runFBSChats()", IConstants.FB_SAVE, N);

                runFBSChats(curFrag, chatId, messageId, "#3 " + notifTypeStr);
            }
            //----------------------------------------------------------------------------------
            else if (notifType == 3) {
                if (curFrag instanceof ChatFragment) {
                    // A notifType 3 event for a chat other than the open one is dropped without
                    // refreshing anything.
                    if (chatId != Utils.getIntPref("chat_frag_chat_id")) return;

                    ChatFragment chatFragment = (ChatFragment) curFrag;
                    L.log(N, "processFBSocketMessage(): -> processFBSNewMessage()", IConstants.FB_SAVE, N);
                    chatFragment.processFBSNewMessage(messageId, 3);
                }
                else {
                    L.log(N, "processFBSocketMessage(): -> runFBSChatsDeleted()", IConstants.FB_SAVE, N);

                    runFBSChatsDeleted(curFrag, chatId, messageId, "#4 " + notifTypeStr);
                }
            }
            //----------------------------------------------------------------------------------
            else {
                L.log(N, "processFBSocketMessage(): -> runFBSChats()", IConstants.FB_SAVE, N);

                runFBSChats(curFrag, chatId, messageId, "#5 " + notifTypeStr);
            }
        }
        else if (messageType == 4) {
            //----------------------------------------------------------------------------------
            if (curFrag instanceof ChatFragment && chatId == Utils.getIntPref("chat_frag_chat_id")) {
                L.log(N, "processFBSocketMessage(): ChatFrag : FB_S_CHAT_DELETED_ID = " + chatId, IConstants.FB_SAVE, N);
                // The deleted chat id is stored in fb_s_chat_deleted_id before the open chat is
                // told, with code 8, that its message changed.
                Utils.putIntPref("fb_s_chat_deleted_id", chatId);

                ChatFragment chatFragment = (ChatFragment) curFrag;
                L.log(N, "processFBSocketMessage(): -> processFBSNewMessage()", IConstants.FB_SAVE, N);

                chatFragment.processFBSNewMessage(messageId, 8);
            }
            else {
                L.log(N, "processFBSocketMessage(): -> runFBSChatsDeleted()", IConstants.FB_SAVE, N);

                // Any other screen refetches the removed chats and then the badges.
                runFBSChatsDeleted(curFrag, chatId, messageId, "#6 " + notifTypeStr);
            }
        }
        else if (messageType == 14) {
            if (curFrag instanceof ChatFragment) {
                // An open chat always refetches the message; its chat id is compared only later,
                // inside runFBSMessage's callback.
                L.log(N, "processFBSocketMessage(): -> runFBSMessage()", IConstants.FB_SAVE, N);
                runFBSMessage(curFrag, chatId, messageId);
            }

            if (curFrag instanceof ChatsFragment) {
                // The chat list refetches only when the edited message is the last stored message
                // of that chat.
                int lastChatMessageId = Project.getProject().getDBManager().getLastChatMessageId(chatId);

                if (messageId == lastChatMessageId) {
                    L.log(N, "processFBSocketMessage(): -> runFBSMessage()", IConstants.FB_SAVE, N);
                    runFBSMessage(curFrag, chatId, messageId);
                }
            }
        }
        else if (messageType == 1) { // FB_S_NOTIFICATIONS
            // A notification event without a message id is rejected before any fragment is told.
            if (messageId == 0) {
                L.log(N, "processFBSocketMessage(): Error! : FB_S_NOTIFICATIONS : messageId = 0 -> return", IConstants.M_ERR, N, 4);

                return;
            }

            if (curFrag instanceof ChatFragment) {
                // In an open chat the fragment is told with a null item list. In the chat list,
                // the status of this one message is first fetched from the API.
                L.log(N, "processFBSocketMessage(): -> runFBSMessageStatus()", IConstants.FB_SAVE, N);
                runFBSMessageStatus(curFrag, chatId, messageId, true);
            }

            if (curFrag instanceof ChatsFragment) {
                L.log(N, "processFBSocketMessage(): -> runFBSMessageStatus()", IConstants.FB_SAVE, N);
                runFBSMessageStatus(curFrag, chatId, messageId, false);
            }
        }
        else if (messageType == 34) {
            // The online state is stored in the database before, and regardless of, any fragment
            // being told.
            Project.getProject().getDBManager().setUserStatus(statusUserId, isOnline);

            if (curFrag instanceof ChatFragment && chatId == Utils.getIntPref("chat_frag_chat_id")) {
                ChatFragment chatFrag = (ChatFragment) curFrag;
                chatFrag.processSocketFriendOnlineStatus(statusUserId, isOnline);
            }
            else if (curFrag instanceof ChatsFragment) {
                ChatsFragment chatsFrag = (ChatsFragment) curFrag;
                chatsFrag.processSocketUserOnlineStatus(statusUserId, isOnline);
            }
        }
        else if (messageType == 11 || messageType == 12 || messageType == 13) {
            // Type 12 stores 1 and type 13 stores 0, the same status value that type 34 takes from
            // isOnline; type 11 stores nothing. The first matching fragment in the chain below
            // gets ownerId and the type, and a chat matches only when it is the open chat.
            if (messageType == 12 || messageType == 13) {
                Project.getProject().getDBManager().setUserStatus(statusUserId, messageType == 12 ? 1 : 0);
            }

            //--------------------------------------------------------------------------------------
            if (curFrag instanceof ChatFragment && chatId == Utils.getIntPref("chat_frag_chat_id")) {
                ChatFragment chatFrag = (ChatFragment) curFrag;
                chatFrag.processSocketMessage(ownerId, messageType);
            }
            //--------------------------------------------------------------------------------------
            else if (curFrag instanceof ChatsFragment) {
                ChatsFragment chatsFrag = (ChatsFragment) curFrag;
                chatsFrag.processSocketMessage(chatId, ownerId, messageType);
            }
            //--------------------------------------------------------------------------------------
            else if (curFrag instanceof MultiChatInfoFragment) {
                MultiChatInfoFragment infoFrag = (MultiChatInfoFragment) curFrag;
                infoFrag.processSocketMessage(ownerId, messageType);
            }
            //--------------------------------------------------------------------------------------
            else if (curFrag instanceof AddMultiChatFragment) {
                AddMultiChatFragment addMultiChatFrag = (AddMultiChatFragment) curFrag;
                addMultiChatFrag.processSocketMessage(ownerId, messageType);
            }
            //--------------------------------------------------------------------------------------
            else if (curFrag instanceof CreateMultiChatFragment) {
                CreateMultiChatFragment createMultiChatFrag = (CreateMultiChatFragment) curFrag;
                createMultiChatFrag.processSocketMessage(ownerId, messageType);
            }
            //--------------------------------------------------------------------------------------
            else if (curFrag instanceof MultiChatUsersFragment) {
                MultiChatUsersFragment multiChatUsersFrag = (MultiChatUsersFragment) curFrag;
                multiChatUsersFrag.processSocketMessage(ownerId, messageType);
            }
            //--------------------------------------------------------------------------------------
            else if (curFrag instanceof BlockedUsersFragment) {
                BlockedUsersFragment blockedUsersFrag = (BlockedUsersFragment) curFrag;
                blockedUsersFrag.processSocketMessage(ownerId, messageType);
            }
            //--------------------------------------------------------------------------------------
            else if (curFrag instanceof SubscriptionsFragment) {
                SubscriptionsFragment subscriptionsFragment = (SubscriptionsFragment) curFrag;
                subscriptionsFragment.processSocketMessage(ownerId, messageType);
            }
            //--------------------------------------------------------------------------------------
            else if (curFrag instanceof SubscriptionsUserFragment) {
                SubscriptionsUserFragment subscriptionsUserFragment = (SubscriptionsUserFragment) curFrag;
                subscriptionsUserFragment.processSocketMessage(ownerId, messageType);
            }
            //--------------------------------------------------------------------------------------
            else if (curFrag instanceof ContactsChatFragment) {
                L.log(N, "processFBSocketMessage(): afterUpdatingUsers() -> ContactsChatFragment", IConstants.FB_SAVE, N);

                ContactsChatFragment contactsFragment = (ContactsChatFragment) curFrag;
                contactsFragment.processSocketMessage(ownerId, messageType);
            }
        }
        else if (messageType == 8) {
            // The local copy is deleted first. The open chat then removes the message by id, while
            // the chat list only refreshes.
            Project.getProject().getDBManager().deleteChatMessage(messageId);

            if (curFrag instanceof ChatFragment && chatId == Utils.getIntPref("chat_frag_chat_id")) {
                ChatFragment chatFrag = (ChatFragment) curFrag;
                L.log(N, "processFBSocketMessage(): -> chatFrag.processFBSDeleteMessage()", IConstants.FB_SAVE, N);
                chatFrag.processFBSDeleteMessage(messageId);
            }
            else if (curFrag instanceof ChatsFragment) {
                ChatsFragment chatsFrag = (ChatsFragment) curFrag;
                L.log(N, "processFBSocketMessage(): -> chatFrag.processFBSDeleteMessage()", IConstants.FB_SAVE, N);
                chatsFrag.processFBSDeleteMessage();
            }
        }
        else if (messageType == 9 || messageType == 10) {
            // Type 9 stores 1 and type 10 stores 0 for the chat. Only the open chat also gets the
            // message id.
            int pinned = messageType == 9 ? 1 : 0;
            Project.getProject().getDBManager().chatMessagePinned(chatId, pinned);

            if (curFrag instanceof ChatFragment && chatId == Utils.getIntPref("chat_frag_chat_id")) {
                ChatFragment chatFrag = (ChatFragment) curFrag;
                L.log(N, "processFBSocketMessage(): -> chatFrag.processFBSPinMessage()", IConstants.FB_SAVE, N);
                chatFrag.processFBSPinMessage(messageId, pinned);
            }
        }
        else if (messageType == 22) {
            L.log(N, "processFBSocketMessage(): -> fetchNotifications()", IConstants.FB_SAVE, N);
            // messageId is passed as fetchNotifications' lirId argument, which reaches runFBSLir
            // when the map is current.
            fetchNotifications(curFrag, messageId);
        }
        else if (messageType == 25) {
            L.log(N, "processFBSocketMessage(): -> getNumberOfBadges()", IConstants.FB_SAVE, N);
            getNumberOfBadges();
        }
        // Push Lir notification from server
        else if (messageType == 7) {
            // Type 7 refreshes badges, reloads a showing notifications screen and, on the map,
            // fetches lir messageId and hands it to the new-lir handler.
            L.log(N, "processFBSocketMessage(): FB_S_LIR_MEMBERS", IConstants.FB_SAVE, N);

            getNumberOfBadges();

            if (curFrag instanceof NotificationsFragment) {
                NotificationsFragment notificationsFrag = (NotificationsFragment) curFrag;
                notificationsFrag.processFBMessage();
            }

            if (curFrag instanceof MapFragment) {
                L.log(N, "processFBSocketMessage(): -> runFBSLir()", IConstants.FB_SAVE, N);
                runFBSLir(curFrag, messageId, false);
            }
        }
        else if (messageType == 20 || messageType == 21) {
            // Types 20 and 21 refresh badges; the likes screen gets ownerId plus true for type 20
            // and false for type 21.
            getNumberOfBadges();

            if (curFrag instanceof LikesFragment) {
                LikesFragment likesFragment = (LikesFragment) curFrag;
                L.log(N, "processFBSocketMessage(): -> likesFrag.processFBMessage()", IConstants.FB_SAVE, N);
                likesFragment.processFBMessage(ownerId, messageType == 20);
            }
        }
        else if (messageType == 24) {
            L.log(N, "processFBSocketMessage(): -> runFBSLir()", IConstants.FB_SAVE, N);
            // Fetches the lir and routes it to the blocked handlers of the map or the profile.
            runFBSLir(curFrag, lirId, true);
        }
    }

    /**
     * Refetches the chat list. broadcastFlag is true only when the list itself is showing. curFrag
     * is the fragment captured at call time, not the one showing when the callback runs. On
     * success, badges are refreshed only when that fragment was neither a chat nor the list.
     * Errors end silently, and chatId and messageId only appear in the log.
     */
    private void runFBSChats(Fragment curFrag, int chatId, int messageId, String message) {
        boolean broadcastFlag = (curFrag instanceof ChatsFragment);

        L.log(N, "runFBSChats(): fetchChats(): Start : broadcastFlag = " + broadcastFlag + " : chatId = " + chatId + " : messageId = " + messageId + " : " + message, IConstants.MA_SAVE, N);

        Project.getProject().getAPIManager().fetchChats(false, broadcastFlag, true, (result, ex) -> {
            if (ex != null) {
                return;
            }

            if (!(curFrag instanceof ChatFragment) && !(curFrag instanceof ChatsFragment)) {
                getNumberOfBadges();
            }
        });
    }

    /**
     * Refetches removed chats with the same broadcastFlag rule as runFBSChats. Badges are
     * refreshed after every successful fetch.
     */
    private void runFBSChatsDeleted(Fragment curFrag, int chatId, int messageId, String message) {
        boolean broadcastFlag = (curFrag instanceof ChatsFragment);

        L.log(N, "runFBSChatsDeleted(): fetchRemovedChats(): Start : broadcastFlag = " + broadcastFlag + " : chatId = " + chatId + " : messageId = " + messageId + " : " + message, IConstants.MA_SAVE, N);

        Project.getProject().getAPIManager().fetchRemovedChats(broadcastFlag, (chats, ex) -> {
            if (ex != null) {
                // A failed fetch is logged, and the badges are then left as they were.
                L.log(N, "runFBSChatsDeleted(): fetchRemovedChats(): Error! : ex = " + ex, IConstants.MAP_ERR, "Map", 4);
                return;
            }

            getNumberOfBadges();
        });
    }

    /**
     * Fetches one message. A failure shows a banner. On success, a ChatFragment is told only if
     * its open chat id still matches at callback time, while the chat list is told with no check.
     * curFrag must be a BaseFragment, or the cast throws ClassCastException.
     */
    private void runFBSMessage(Fragment curFrag, int chatId, int messageId) {
        L.log(N, "runFBSMessage(): fetchMessage(): Start : chatId = " + chatId + " : messageId = " + messageId, IConstants.MA_SAVE, N);

        Project.getProject().getAPIManager().fetchMessage(messageId, ex -> {
            if (ex != null) {
                L.log(N, "runFBSMessage(): fetchMessage(): Error! : ex = " + ex.getMessage(), IConstants.MA_SAVE, N, 4);

                showError(ex.getMessage(), this, IConstants.ERROR_TYPE.BANNER);
                return;
            }

            L.log(N, "runFBSMessage(): fetchMessage(): End", IConstants.MA_SAVE, N);

            if (curFrag instanceof ChatFragment && chatId != Utils.getIntPref("chat_frag_chat_id")) return;

            ((BaseFragment) curFrag).processSocketMessageChanged(chatId, messageId);
        });
    }

    /**
     * Calls fetchMessages for chatId with the stored date of the chat's last viewed message as dt,
     * an empty fromDt and a limit of 1. Success reaches no fragment here; only an error shows, as
     * a banner.
     */
    private void runFBSMessages(int chatId, int messageId) {
        String dt = Project.getProject().getDBManager().getChatLastViewedMessageDt(chatId);
        String fromDt = "";
        int limit = 1;
        boolean isPinFlag = false;
        boolean isRelevantFlag = true;
        boolean isDeletedFlag = true;
        boolean isFv = false;

        Project.getProject().getAPIManager().fetchMessages(chatId, dt, fromDt, limit, isPinFlag, isRelevantFlag, isDeletedFlag, isFv, ex -> {
            if (ex != null) {
                L.log(N, "runFBSMessages(): fetchMessages(): Error! : ex = " + ex.getMessage(), IConstants.MA_SAVE, N, 4);

                showError(ex.getMessage(), this, IConstants.ERROR_TYPE.BANNER);
            }
        });
    }

    /**
     * With chatFlag the fragment gets a null list at once. Otherwise the status of the one message
     * is fetched and paired with its id by index, so the response must hold at least as many
     * entries as ids, here one, or response.get throws.
     */
    private void runFBSMessageStatus(Fragment curFrag, int chatId, int messageId, boolean chatFlag) {
        if (chatFlag) {
            ((BaseFragment) curFrag).processSocketMyMessagesStatus(chatId, null);
        }
        else {
            List<IdIntItem> items = new ArrayList<>();

            List<Integer> ids = new ArrayList<>();
            ids.add(messageId);

            Project.getProject().getAPIManager().fetchMessageStatus(ids, (response, ex) -> {
                if (ex != null) {
                    L.log(N, "runFBSMessageStatus(): fetchMessage(): Error! : ex = " + ex.getMessage(), IConstants.MA_SAVE, N, 4);

                    showError(ex.getMessage(), this, IConstants.ERROR_TYPE.BANNER);

                    return;
                }

                for (int i = 0; i < ids.size(); i++) {
                    items.add(new IdIntItem(ids.get(i), response.get(i)));
                }

                ((BaseFragment) curFrag).processSocketMyMessagesStatus(chatId, items);
            });
        }
    }

    /**
     * Reports the send result for a local uid. When chatId equals chat_frag_chat_id, it goes to
     * the open chat and to a registered lir dialog. Independently of that match, a showing chat
     * list refetches; chatType fills runFBSChats' messageId argument, where it is only logged.
     */
    @Override
    public void messageSentNotify(String uid, int chatType, int status, int chatId) {
        Fragment curFrag = getCurrentFragment();
        if (curFrag == null) return;

        if (chatId == Utils.getIntPref("chat_frag_chat_id")) {
            if (curFrag instanceof ChatFragment) {
                ChatFragment frag = (ChatFragment) curFrag;
                frag.messageSentNotify(uid, chatType, status);
            }

            if (lirDialogFragment != null) {
                lirDialogFragment.addMessageDone(uid, chatType, status);
            }
        }

        if (curFrag instanceof ChatsFragment) runFBSChats(curFrag, chatId, chatType, "#8 messageSentNotify");
    }

    /**
     * Fetches the lir by id. A failure shows a banner. On success, the map gets either its blocked
     * or its new-lir handler, chosen by blocked, and the profile always gets its blocked handler.
     */
    private void runFBSLir(Fragment curFrag, int lirId, boolean blocked) {
        L.log(N, "runFBSLir(): fetchPromotion(): Start : lirId = " + lirId, IConstants.MA_SAVE, N);

        Project.getProject().getAPIManager().fetchPromotion(lirId, ex -> {
            if (ex != null) {
                L.log(N, "runFBSLir(): Error! : ex = " + ex.getMessage(), IConstants.M_ERR, N, 4);

                showError(ex.getMessage(), this, IConstants.ERROR_TYPE.BANNER);
                return;
            }

            L.log(N, "runFBSLir(): fetchPromotion(): End", IConstants.MA_SAVE, N);

            if (curFrag instanceof MapFragment) {
                MapFragment frag = (MapFragment) curFrag;
                if (blocked) frag.processFBSMessageLirBlocked(lirId); else frag.processFBSMessageNewLir(lirId);
            }

            // ProfileFragment
            if (curFrag instanceof ProfileFragment) {
                ProfileFragment frag = (ProfileFragment) curFrag;
                frag.processFBSMessageLirBlocked(lirId);
            }
        });
    }

    /**
     * Fetches the lir, refreshes badges, and then tells each matching screen. The map gets new or
     * changed handling by newLir, and the tape, subscriptions and lir dialog get the chat and
     * message ids.
     */
    private void runFBSLir(Fragment curFrag, int lirId, int chatId, int messageId, boolean newLir) {
        L.log(N, "runFBSLir(): lirId = " + lirId + " : chatId = " + chatId + " : id = " + messageId, IConstants.MA_SAVE, N);

        Project.getProject().getAPIManager().fetchPromotion(lirId, ex -> {
            if (ex != null) {
                showError(ex.getMessage(), this, IConstants.ERROR_TYPE.BANNER);
                return;
            }

            getNumberOfBadges();

            // MapFragment
            if (curFrag instanceof MapFragment) {
                MapFragment frag = (MapFragment) curFrag;
                if (newLir) frag.processFBSMessageNewLir(lirId); else frag.processFBSMessageLir(lirId);
            }

            // TapeFragment
            if (curFrag instanceof TapeFragment) {
                TapeFragment frag = (TapeFragment) curFrag;
                frag.processFBMessageLir(chatId, messageId);
            }

            // SubscriptionsFragment
            if (curFrag instanceof SubscriptionsFragment) {
                SubscriptionsFragment frag = (SubscriptionsFragment) curFrag;
                frag.processFBMessageLir(chatId, messageId);
            }

            // LirsFriendDlgFragment
            Fragment lirsFriendDlg = getSupportFragmentManager().findFragmentByTag("LirsFriendDlgFragment");
            if (lirsFriendDlg instanceof LirsFriendDlgFragment) {
                LirsFriendDlgFragment frag = (LirsFriendDlgFragment) lirsFriendDlg;
                frag.processFBMessageLir(chatId, messageId);
            }

            // LirDialogFragment
            if (curFrag instanceof LirDialogFragment) {
                LirDialogFragment frag = (LirDialogFragment) curFrag;
                frag.processFBSNewMessage(messageId, 0);
            }
        });
    }

    /**
     * Needs a stored token, and refreshes badges before the fetch. After a successful fetch a
     * showing chat list reloads its notifications and returns. On the map, the lir id is fetched
     * as a new lir with chat and message ids of 0.
     */
    private void fetchNotifications(Fragment curFrag, int lirId) {
        String token = Utils.getToken();
        if (isEmpty(token)) return;

        getNumberOfBadges();

        L.log(N, "fetchNotifications(): Start", IConstants.MA_SAVE, N);
        Project.getProject().getAPIManager().fetchNotifications(ex -> {
            if (ex != null) {
                showError(ex.getMessage(), this, IConstants.ERROR_TYPE.BANNER);
                return;
            }

            // Notifications: load items from DB and show them
            if (curFrag instanceof ChatsFragment) {
                ChatsFragment chatsFragment = (ChatsFragment) curFrag;
                chatsFragment.processFBMessageNotif();
                return;
            }

            // Map
            if (curFrag instanceof MapFragment) {
                runFBSLir(curFrag, lirId, 0, 0,true);
            }
        });
    }

    //************************************ NOTIFICATIONS ************************************//
    private void checkForNewMessages() {
        // Opens a new ChatFragment for the pushed chat_id, with owner_id as friend_id.
        // Bundle.getInt returns 0 for either key when it is missing.
        if (intent == null || intent.getExtras() == null) return;

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;

        L.log(N, "checkForNewMessages(): new ChatFragment(): FB_NEW_CHAT_MESSAGE_FLAG = true : bundle : chatId = " + bundle.getInt("chat_id") + " : ownerId = " + bundle.getInt("owner_id"), IConstants.MA_SAVE, N);

        // Always open new ChatFragment
        ChatFragment frag = new ChatFragment();
        Bundle args = new Bundle();
        args.putInt("chat_id", bundle.getInt("chat_id"));
        args.putInt("friend_id", bundle.getInt("owner_id"));
        frag.setArguments(args);

        changeFragment(frag, "ChatFragment");
    }

    //----------------------------------------------------------------------------------------------
    // Badges
    //----------------------------------------------------------------------------------------------
    private void testBadges() {
    }

    /**
     * The base class work runs first, then the counters are fetched again.
     */
    @Override
    protected void updateNumberOfBadges() {
        super.updateNumberOfBadges();

        getNumberOfBadges();
    }

    /**
     * Does nothing until a user id is known. After the fetch, counts are read from the database,
     * not from the callback, and a null item stops before any badge or view is touched. Example: 2
     * notifications and 5 chats show 7 on the chats bubble.
     */
    public void getNumberOfBadges() {
        if (userId == 0) return;

        Project.getProject().getAPIManager().getNumberOfBadges(userId, ex -> {
            if (ex != null) {
                L.log(N, "getNumberOfBadges(): Error! : ex = " + ex.getMessage(), IConstants.M_ERR, N, 4);

                showError(ex.getMessage(), this, IConstants.ERROR_TYPE.BANNER);
                return;
            }

            BadgesItem item = Project.getProject().getDBManager().getBadges(userId);
            if (item == null) return;

            // The launcher icon shows the total.
            setBadge(this, item.getTotal());

            // The bubbles are updated inside runOnUiThread. The launcher broadcast above is sent
            // from whatever thread the callback runs on.
            runOnUiThread(() -> {
                // A null bubble means the views are no longer bound, so a late callback stops
                // here.
                if (newLirMessagesQtyTv == null) return;

                // Notifications
                updateNotificationsQty(item.getNotificationsQty());

                // Chats: notifications
                updateChatsQty(item.getNotificationsQty() + item.getChatsQty());

                // Support and system chats
                updateSupportAndSystemChatsQty(item.getSupportQty(), item.getSystemChatsQty());

                // Lirs
                if (isLirMode()) {
                    // In lir mode only the lir bubble changes; otherwise it is hidden and the
                    // likes bubble shows likes plus matches.
                    updateLirsQty(item.getLirsQty());
                }
                else {
                    newLirMessagesQtyTv.setVisibility(View.GONE);

                    // Likes, matches
                    updateLikesAndMatchesQty(item.getLikesQty(), item.getMatchesQty());
                }
            });
        });
    }

    /**
     * Forwards the notification count only to a showing chat list.
     */
    private void updateNotificationsQty(int qty) {
        Fragment curFrag = getCurrentFragment();
        if (curFrag == null) return;

        if (curFrag instanceof ChatsFragment) {
            ChatsFragment frag = (ChatsFragment) curFrag;
            frag.updateNotificationsQty(qty);
        }
    }

    /**
     * Zero hides the bubble. Otherwise the text and right margin follow the digit count: 7 shows 7
     * with mqPx1, 42 shows 42 with mqPx4, and 150 shows 99+ with mqPx2. A negative count falls in
     * the below-10 case and is shown as it is.
     */
    public void updateLirsQty(int qty) {
        if (newLirMessagesQtyTv == null) return;

        if (qty == 0) {
            newLirMessagesQtyTv.setVisibility(View.GONE);
            return;
        }

        String str = String.valueOf(qty);

        if (qty < 10) newLirMessagesTvMlp.rightMargin = mqPx1;

        if (qty >= 10 && qty <= 99) newLirMessagesTvMlp.rightMargin = mqPx4;

        if (qty > 99) {
            str = "99+";
            newLirMessagesTvMlp.rightMargin = mqPx2;
        }

        newLirMessagesQtyTv.setText(str);
        newLirMessagesQtyTv.setLayoutParams(newLirMessagesTvMlp);
        newLirMessagesQtyTv.setVisibility(View.VISIBLE);
    }

    /**
     * The bubble shows likes plus matches; for example, 60 and 45 give 105, shown as 99+. A
     * current likes screen gets the two counts separately on both the zero and the non-zero path.
     */
    public void updateLikesAndMatchesQty(int likesQty, int matchesQty) {
        int qty = likesQty + matchesQty;

        if (likesQtyTv == null) return;

        if (qty == 0) {
            likesQtyTv.setVisibility(View.GONE);
            updateLikesAndMatchesQtyFrag(likesQty, matchesQty);
            return;
        }

        String str = String.valueOf(qty);

        if (qty < 10) likesQtyMlp.rightMargin = mqPx1;

        if (qty >= 10 && qty <= 99) likesQtyMlp.rightMargin = mqPx4;

        if (qty > 99) {
            str = "99+";
            likesQtyMlp.rightMargin = mqPx2;
        }

        likesQtyTv.setText(str);
        likesQtyTv.setLayoutParams(likesQtyMlp);
        likesQtyTv.setVisibility(View.VISIBLE);

        updateLikesAndMatchesQtyFrag(likesQty, matchesQty);
    }

    /**
     * Only a showing likes screen receives the separate likes and matches counts.
     */
    public void updateLikesAndMatchesQtyFrag(int likesQty, int matchesQty) {
        Fragment curFrag = getCurrentFragment();
        if (curFrag == null) return;

        if (curFrag instanceof LikesFragment) {
            LikesFragment frag = (LikesFragment) curFrag;
            frag.updateLikesAndMatchesQty(likesQty, matchesQty);
        }
    }

    /**
     * The caller passes notifications plus chats. The digit thresholds and margins match
     * updateLirsQty.
     */
    public void updateChatsQty(int qty) {
        if (newMessagesQtyTv == null) return;

        if (qty == 0) {
            newMessagesQtyTv.setVisibility(View.GONE);
            return;
        }

        String str = String.valueOf(qty);

        if (qty < 10) newMessagesQtyTvMlp.rightMargin = mqPx1;

        if (qty >= 10 && qty <= 99) newMessagesQtyTvMlp.rightMargin = mqPx4;

        if (qty > 99) {
            str = "99+";
            newMessagesQtyTvMlp.rightMargin = mqPx2;
        }

        newMessagesQtyTv.setText(str);
        newMessagesQtyTv.setLayoutParams(newMessagesQtyTvMlp);
        newMessagesQtyTv.setVisibility(View.VISIBLE);
    }

    /**
     * The profile bubble shows support plus system chat counts. It is hidden when userId is 0 or
     * the sum is 0, and below 10 it uses mqPx3 (20 dp) instead of mqPx1. The profile or settings
     * screen is updated on every path after the null check.
     */
    public void updateSupportAndSystemChatsQty(int supportQty, int systemChatsQty) {
        if (newProfileQtyTv == null) return;

        int qty = supportQty + systemChatsQty;

        if (userId == 0 || qty == 0) {
            newProfileQtyTv.setVisibility(View.GONE);

            updateSupportSettings(supportQty, systemChatsQty);

            return;
        }

        String str = String.valueOf(qty);

        if (qty < 10) newProfileQtyTvMlp.rightMargin = mqPx3;

        if (qty >= 10 && qty <= 99) newProfileQtyTvMlp.rightMargin = mqPx4;

        if (qty > 99) {
            str = "99+";
            newProfileQtyTvMlp.rightMargin = mqPx2;
        }

        newProfileQtyTv.setText(str);
        newProfileQtyTv.setLayoutParams(newProfileQtyTvMlp);
        newProfileQtyTv.setVisibility(View.VISIBLE);

        updateSupportSettings(supportQty, systemChatsQty);
    }

    /**
     * The profile screen only refreshes its settings counter, while the settings screen gets the
     * support and system chat counts separately.
     */
    private void updateSupportSettings(int supportQty, int systemChatsQty) {
        Fragment curFrag = getCurrentFragment();
        if (curFrag == null) return;

        if (curFrag instanceof ProfileFragment) {
            ProfileFragment frag = (ProfileFragment) curFrag;
            frag.updateSettingsQty();
        }

        if (curFrag instanceof SettingsFragment) {
            SettingsFragment frag = (SettingsFragment) curFrag;
            frag.updateSupportQty(supportQty);
            frag.updateSystemChatsQty(systemChatsQty);
        }
    }

    /**
     * Sends an implicit BADGE_COUNT_UPDATE broadcast carrying the count, the package name and the
     * launcher class. If no receiver is registered for that action, nothing happens. It returns
     * without sending when no launcher activity is found.
     */
    public static void setBadge(Context context, int count) {
        String launcherClassName = getLauncherClassName(context);
        if (launcherClassName == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }

    //************************************ REFRESH AFTER LIKES AND DISLIKES ************************************//
    public void runAfterLikeDislike(int user_id, boolean likeMatch) {
        // The local broadcast goes out before the current fragment is checked, so in-process
        // receivers are notified even when no fragment is current. The map reacts on every call.
        // The tape reacts only while choice_like_dislike is set, and that flag is cleared here.
        // The likes screen gets likeMatch.
        L.log(N, "# runAfterLikeDislike(): isMatch = " + likeMatch, N, IConstants.MA_SAVE);

        LocalBroadcastManager.getInstance(LirApplication.getAppContext()).sendBroadcast(new Intent("LikeDislikeBroadcast"));

        Fragment curFrag = getCurrentFragment();
        if (curFrag == null) return;

        // Map
        if (curFrag instanceof MapFragment) {
            MapFragment frag = (MapFragment) curFrag;
            frag.runAfterLikeDislike(user_id);
        }

        if (getStBoolean("choice_like_dislike")) {
            setStBoolean("choice_like_dislike", false);
            L.log(N, "runAfterLikeDislike(): CHOICE_LIKE_DISLIKE = true -> false", N, IConstants.MA_SAVE);

            // Tape, Date
            if (curFrag instanceof TapeFragment) {
                TapeFragment frag = (TapeFragment) curFrag;
                frag.runAfterLikeDislike(user_id);
            }
        }

        // Likes
        if (curFrag instanceof LikesFragment) {
            LikesFragment frag = (LikesFragment) curFrag;
            frag.runAfterLikeDislike(likeMatch);
        }
    }

    /**
     * Forwards to whichever of tape, likes or map is current; other screens are left alone.
     */
    public void showDislikeUndoBtn() {
        L.log(N, "# showDislikeUndoBtn()", N, IConstants.MA_SAVE);

        Fragment curFrag = getCurrentFragment();
        if (curFrag == null) return;

        // Tape, Date
        if (curFrag instanceof TapeFragment) {
            TapeFragment frag = (TapeFragment) curFrag;
            frag.showDislikeUndoBtn();
        }

        // Likes
        if (curFrag instanceof LikesFragment) {
            LikesFragment frag = (LikesFragment) curFrag;
            frag.showDislikeUndoBtn();
        }

        // Map
        if (curFrag instanceof MapFragment) {
            MapFragment frag = (MapFragment) curFrag;
            frag.showDislikeUndoBtn();
        }
    }

    //************************************ REFRESH AFTER DISLIKE_UNDO ************************************//
    public void runAfterDislikeUndoLir() {
        // Only tape and map react here; runAfterDislikeUndoUser covers the likes screen.
        L.log(N, "# runAfterDislikeUndoLir()", N, IConstants.MA_SAVE);

        Fragment curFrag = getCurrentFragment();
        if (curFrag == null) return;

        // Tape, Date Back
        if (curFrag instanceof TapeFragment) {
            TapeFragment frag = (TapeFragment) curFrag;
            frag.runAfterDislikeUndo();
        }

        // Map
        if (curFrag instanceof MapFragment) {
            MapFragment frag = (MapFragment) curFrag;
            frag.runAfterDislikeUndo();
        }
    }

    /**
     * Only a showing likes screen is told about an undone dislike of a user.
     */
    public void runAfterDislikeUndoUser() {
        L.log(N, "# runAfterDislikeUndoUser()", N, IConstants.MA_SAVE);

        Fragment curFrag = getCurrentFragment();
        if (curFrag == null) return;

        // Likes Back
        if (curFrag instanceof LikesFragment) {
            LikesFragment frag = (LikesFragment) curFrag;
            frag.runAfterDislikeUndoUser();
        }
    }

    //************************************ FORWARD ************************************//
    private void showChatsDlgFragment() {
        // The picker reports back through getSelectedChat. It is shown as a dialog by tag, not
        // added to the container's back stack, so the stack checks in onBackPressed do not see it.
        ChatsDlgFragment fragment = ChatsDlgFragment.newInstance(this::getSelectedChat, 0, 0, true);
        fragment.show(getSupportFragmentManager(), "ChatsDlgFragment");
    }

    /**
     * Picker result. Without a choice it ends silently. Chat id 0 clears share_text and reopens
     * the start tab. Any other id opens a fresh ChatFragment with the chat and friend ids.
     */
    private void getSelectedChat(int chatId, int friendId, int chatType, int chatQty, boolean isChosen) {
        L.log(N, "getSelectedChat(): chatId = " + chatId + " : friendId = " + friendId + " : isChatSelected = " + isChosen, IConstants.MA_SAVE, N);

        if (!isChosen) {
            L.log(N, "getForwardChat(): $ : Error! : isChatSelected = false", IConstants.CT_SAVE, "Chat", 4);
            return;
        }

        // After forwarding
        if (chatId == 0) { // "CANCEL"
            Utils.putStringPref("share_text", "");
            openStartFragment();
            return;
        }

        // Open selected chat
        ChatFragment frag = new ChatFragment();
        Bundle params = new Bundle();
        params.putInt("chat_id", chatId);
        params.putInt("friend_id", friendId);
        frag.setArguments(params);

        changeFragment(frag, "ChatFragment");
    }

    //************************************ LIR MESSAGE ************************************//
    private void showLirFBMessages() {
        // Reads the lir id from the push's id extra, plus chat and message ids, each 0 when
        // missing. The message id is stored in fb_lir_message_id_push before the lir is opened
        // with the chat id.
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }

        int lirId = 0;
        if (bundle.containsKey("id")) lirId = bundle.getInt("id");

        int chatId = 0;
        if (bundle.containsKey("chat_id")) chatId = bundle.getInt("chat_id");

        int messageId = 0;
        if (bundle.containsKey("message_id")) messageId = bundle.getInt("message_id");
        Utils.putIntPref("fb_lir_message_id_push", messageId);

        L.log(N, "showLirFBMessages(): lirId = " + lirId + " : chatId = " + chatId + " : messageId = " + messageId, IConstants.MA_SAVE, N);

        openLir(lirId, chatId, -1, null, "MainActivity");
    }

    //************************************ PROCESS MEDIA ADDING ************************************//
    @Override
    public void messageSendingErrorShow(String uid, String errorMessage, int chatId) {
        // Errors for any chat other than chat_frag_chat_id are dropped. For the open chat, a
        // showing chat screen and a registered lir dialog both get the uid and text.
        L.log(N, "addMessageError() : uid = " + uid + " : error = " + errorMessage, IConstants.MA_SAVE, N);

        Fragment curFrag = getCurrentFragment();
        if (curFrag == null) return;

        if (chatId != Utils.getIntPref("chat_frag_chat_id")) return;

        // ChatFrag
        if (curFrag instanceof ChatFragment) {
            ChatFragment chatFrag = (ChatFragment) curFrag;
            chatFrag.messageSendingErrorShow(uid, errorMessage);
        }

        if (lirDialogFragment != null) {
            lirDialogFragment.addMessageError(uid, errorMessage);
        }
    }

    /**
     * The profile screen takes video errors regardless of chat id, and that ends the handling.
     * Otherwise the same chat id check as for sending errors applies.
     */
    @Override
    public void videoProcessingErrorShow(String uid, int chatId, String errorMessage) {
        Fragment curFrag = getCurrentFragment();
        if (curFrag == null) return;

        // ProfileFrag
        if (curFrag instanceof ProfileFragment) {
            ProfileFragment profileFrag = (ProfileFragment) curFrag;
            profileFrag.videoProcessingErrorShow(uid, errorMessage);

            return;
        }

        if (chatId != Utils.getIntPref("chat_frag_chat_id")) return;

        // ChatFrag
        if (curFrag instanceof ChatFragment) {
            ChatFragment chatFrag = (ChatFragment) curFrag;
            chatFrag.videoProcessingErrorShow(uid, errorMessage);
        }

        if (lirDialogFragment != null) {
            lirDialogFragment.videoProcessingErrorShow(uid);
        }
    }

    /**
     * Progress follows the same order: the profile screen first without a chat check, then the
     * open chat and a registered lir dialog.
     */
    @Override
    public void videoProcessingProgressShow(String uid, int chatId, String progress) {
        Fragment curFrag = getCurrentFragment();
        if (curFrag == null) return;

        // ProfileFrag
        if (curFrag instanceof ProfileFragment) {
            ProfileFragment profileFrag = (ProfileFragment) curFrag;
            profileFrag.videoProcessingProgressShow(uid, progress);

            return;
        }

        if (chatId != Utils.getIntPref("chat_frag_chat_id")) return;

        // ChatFrag
        if (curFrag instanceof ChatFragment) {
            ChatFragment frag = (ChatFragment) curFrag;
            frag.videoProcessingProgressShow(uid, progress);
        }

        if (lirDialogFragment != null) {
            lirDialogFragment.videoProcessingProgressShow(uid, progress);
        }
    }

    /**
     * The base class handles the error first, then a showing profile screen gets the uid and text.
     */
    @Override
    public void profileMediaAddingErrorShow(String uid, String error) {
        super.profileMediaAddingErrorShow(uid, error);

        Fragment curFrag = getCurrentFragment();
        if (curFrag == null) return;

        // ProfileFrag
        if (curFrag instanceof ProfileFragment) {
            ProfileFragment frag = (ProfileFragment) curFrag;
            frag.profileMediaAddingErrorShow(uid, error);
        }
    }

    @Override
    public void profileMediaAddedNotify(String uid) {
        // The base class is notified first, then a showing profile screen gets the uid.
        super.profileMediaAddedNotify(uid);

        Fragment curFrag = getCurrentFragment();
        if (curFrag == null) return;

        // ProfileFrag
        if (curFrag instanceof ProfileFragment) {
            ProfileFragment frag = (ProfileFragment) curFrag;
            frag.profileMediaAddedNotify(uid);
        }
    }

    // A profile video, once resized by VideoManager, is uploaded through addLirMedia.
    @Override
    public void lirMediaAddingErrorShow(String fileIds, String error) {
        // fileIds is passed as the uid, so lir media results reach the profile screen through the
        // profile path.
        profileMediaAddingErrorShow(fileIds, error);
    }

    @Override
    public void lirMediaAddedNotify(String fileIds) {
        profileMediaAddedNotify(fileIds);
    }

    //************************************ LIR_DIALOG_FRAGMENT ************************************//
    public void setLirDialogFragment(LirDialogFragment frag) {
        // Only one lir dialog can be registered, and a second call replaces the first.
        // removeLirDialogFragment has to be called when it closes, or chat callbacks keep reaching
        // it.
        lirDialogFragment = frag;
    }

    public void removeLirDialogFragment() {
        lirDialogFragment = null;
    }

    public void onByVipStatus() {
    }

    /**
     * Routes picked media from getResultMedia to the current screen. A null list shows an alert,
     * while an empty list or a first item of type UNKNOWN is ignored. Chat, lir dialog and profile
     * take any type; the multi-chat creator, the photo step and profile editing take images only,
     * judged by the first item. Example: a video picked while PhotoFragment is current is dropped
     * at the IMAGE check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        List<FileItem> mediaItem = getResultMedia();
        if (mediaItem == null) {
            L.log(N, "onActivityResult(): mediaItem = null -> return", IConstants.MA_SAVE, N);
            showError(getString(R.string.get_media_error), this, IConstants.ERROR_TYPE.ALERT);
            return;
        }

        IConstants.MEDIA_TYPE mediaType = mediaItem.isEmpty() ? null : mediaItem.get(0).getType();

        if (mediaType == null || mediaType == IConstants.MEDIA_TYPE.UNKNOWN) {
            L.log(N, "onActivityResult(): mediaType = null || mediaType = UNKNOWN -> return", IConstants.MA_SAVE, N);
            return;
        }

        Fragment curFrag = getCurrentFragment();
        if (curFrag == null) {
            L.log(N, "onActivityResult(): curFrag = null -> return", IConstants.MA_SAVE, N);
            return;
        }

        if (curFrag instanceof ChatFragment) {
            ChatFragment frag = (ChatFragment) curFrag;
            frag.setMedia(mediaItem);
            return;
        }

        if (curFrag instanceof LirDialogFragment) {
            LirDialogFragment frag = (LirDialogFragment) curFrag;
            frag.setMedia(mediaItem);
            return;
        }

        // ProfileFragment takes photos and videos (saveMedia resizes the videos)
        if (curFrag instanceof ProfileFragment) {
            ProfileFragment frag = (ProfileFragment) curFrag;
            frag.setMedia(mediaItem);
            return;
        }

        if (mediaType != IConstants.MEDIA_TYPE.IMAGE) {
            L.log(N, "onActivityResult(): mediaType != IMAGE -> return", IConstants.MA_SAVE, N);
            return;
        }

        // CreateMultiChatFragment
        if (curFrag instanceof CreateMultiChatFragment) {
            CreateMultiChatFragment frag = (CreateMultiChatFragment) curFrag;
            frag.setMedia(mediaItem);

            return;
        }

        // PhotoFragment
        if (curFrag instanceof PhotoFragment) {
            PhotoFragment frag = (PhotoFragment) curFrag;
            frag.setImage(mediaItem);
        }

        // EditUserProfileFragment
        if (curFrag instanceof EditUserProfileFragment) {
            EditUserProfileFragment frag = (EditUserProfileFragment) curFrag;
            frag.setMedia(mediaItem);
        }
    }

    //----------------------------------------------------------------------------------------------
    // Others
    //----------------------------------------------------------------------------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, which the platform can deliver when the request is interrupted,
        // stops here.
        if (grantResults.length <= 0) return;

        // On request 321, if both of the first two results are denied, the app stores whether the
        // fine-location rationale may still be shown, as show or not show. setMyLocation then runs
        // whatever the outcome.
        if (requestCode == 321) { // location permissions request
            // Save the information that the person has cancel it!
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
                Utils.putStringPref("permissions_request_location_show", showRationale ? "show" : "not show");
            }

            L.log(N, "onRequestPermissionsResult(): PERMISSIONS_REQUEST_LOCATION -> setMyLocation()", IConstants.MA_SAVE, N);
            setMyLocation();
        }
    }

    /**
     * Without location permission, map_need_show_lirs is raised from 0 to 1 and nothing else
     * happens. With permission, a showing map gets setMyLocation and the same flag change, and
     * other screens are left alone. A non-zero flag is never overwritten here.
     */
    private void setMyLocation() {
        if (!Utils.checkLocationPermission(this)) {
            L.log(N, "setMyLocation(): checkLocationPermission() = false -> return", IConstants.MA_SAVE, N);
            if (Utils.getIntPref("map_need_show_lirs") == 0) {
                Utils.putIntPref("map_need_show_lirs", 1);
            }
            return;
        }

        Fragment curFrag = getCurrentFragment();
        if (curFrag == null) {
            L.log(N, "setMyLocation(): checkLocationPermission(): curFrag = null -> return", IConstants.MA_SAVE, N);
            return;
        }

        if (curFrag instanceof MapFragment) {
            MapFragment mapFragment = (MapFragment) curFrag;
            L.log(N, "setMyLocation(): checkLocationPermission() = true -> mapFragment.setMyLocation()", IConstants.MA_SAVE, N);
            mapFragment.setMyLocation();

            if (Utils.getIntPref("map_need_show_lirs") == 0) {
                Utils.putIntPref("map_need_show_lirs", 1);
            }

        }
        else {
            L.log(N, "setMyLocation(): checkLocationPermission() = true -> return", IConstants.MA_SAVE, N);
        }
    }

    /**
     * Creates or updates channel_03 with badges turned off and posts notification id 20 with
     * number 10 on it. setBadge3 uses id 20 too, so a post from either one replaces a notification
     * the other posted.
     */
    private void setBadge4() {
        Context context = LirApplication.getAppContext();

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) return;

        NotificationChannel notificationChannel = new NotificationChannel("channel_03", "Notification channel for LIR Qty", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setDescription("description");
        notificationChannel.setShowBadge(false);
        mNotificationManager.createNotificationChannel(notificationChannel);

        Notification notification = new NotificationCompat.Builder(context, "channel_03")
                .setSmallIcon(R.drawable.ic_lir_logo)
                .setNumber(10)
                .build();

        mNotificationManager.notify(20, notification);
    }

    /**
     * Same pattern on channel my_channel_01, with low importance and a title and text. It posts
     * under the same notification id 20.
     */
    public void setBadge3() {
        NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "xxx", NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setDescription("yyy");
        notificationChannel.setShowBadge(false);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);

        Notification notification = new NotificationCompat.Builder(this, "my_channel_01")
                .setContentTitle("New Messages")
                .setContentText("You've received 3 new messages.")
                .setSmallIcon(R.drawable.ic_lir_logo)
                .setNumber(10)
                .build();

        notificationManager.notify(20, notification);
    }

    //************************************ ERROR ************************************/
    public void showError(Boolean flag, String msg) {
        // A null flag or a missing view does nothing. The top margin is reset on hide as well as
        // on show. This two-argument form is separate from the three-argument showError the
        // callbacks above call.
        if (flag == null || errorTv == null) return;

        errorTvMlp.topMargin = errorTopMargin;
        errorTv.setLayoutParams(errorTvMlp);
        if (!flag) {
            errorTv.setVisibility(View.GONE);
            return;
        }

        errorTv.setText(msg);
        errorTv.setVisibility(View.VISIBLE);

        errorTv.startAnimation(showErrorAnimation); // after setVisibility
    }

    //************************************ PROGRESS ************************************/
    public void showProgress(Boolean flag) {
        // The visibility change goes through runOnUiThread, which runs it at once on the UI thread
        // and posts it from any other thread.
        if (progressBar == null) return;

        runOnUiThread(() -> progressBar.setVisibility(flag ? View.VISIBLE : View.GONE));
    }
}

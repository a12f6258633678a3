/*
 * Shows another user's profile as a full-screen dialog over MainActivity, LirActivity or
 * LirCreateActivity, with actions to open a chat, save the contact, subscribe, block, complain or
 * send gratitude. onCreate reads the friend id, chat id and user name from the arguments and
 * records the host. Each onStart fetches the user through the API manager, then loadControls fills
 * the views from the local user record. Most actions go through whichever host field is set.
 * Results reach the caller through a static listener: the friend's id from the chat icon, or
 * negative codes sent from onDismiss.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.LirItem;
import com.syvotix.app.main.dto.SpinnerItem;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;
import com.syvotix.app.ui.activities.images.ImagesActivity;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.lirs.LirActivity;
import com.syvotix.app.ui.activities.main.lirs.LirCreateActivity;
import com.syvotix.app.ui.activities.main.lirs.LirsFriendDlgFragment;
import com.syvotix.app.ui.activities.reg.PhoneFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class FriendProfileDlgFragment extends BaseDialogFragment {

    public static final String N = "FriendProfileDlg: ";

    /**
     * Static, so every instance reports to the listener from the latest newInstance call.
     */
    private static FriendProfileDialogListener listener;

    @BindView(R.id.errorTv) public TextView errorTv;
    public Animation showErrorAnimation;

    @BindView(R.id.progressBar) ProgressBar progressBar;

    @BindView(R.id.toChatIv_FriendProfileFrag) ImageView toChatIv;

    /**
     * onCreate sets one of these three from the host's type; later code uses the first non-null
     * one in this order.
     */
    MainActivity activity;
    LirActivity lirActivity;
    LirCreateActivity lirCreateActivity;

    // Вызов диалога Профиль друга
    // friendId = 0 - по параметру friendUserName; != 0 данные из users
    public static FriendProfileDlgFragment newInstance(FriendProfileDialogListener listener) {
        // Only the listener is stored here; the caller must add the arguments bundle, because
        // without it onCreate stops before any host is recorded.
        FriendProfileDlgFragment.listener = listener;
        return new FriendProfileDlgFragment();
    }

    @BindView(R.id.avatarIv_FriendProfileFrag) ImageView avatarIv;
    @BindView(R.id.verifiedIv_FriendProfileFrag) ImageView verifiedIv;
    @BindView(R.id.userNameTv_FriendProfileFrag) TextView userNameTv;
    @BindView(R.id.saveContactTv_FriendProfileFrag) TextView saveContactTv;
    @BindView(R.id.detailsTv_FriendProfileFrag) TextView detailsTv;

    // GETTING FRIEND'S DATA
    Users friend;
    String phoneNumber;
    String friendUserName;
    String friendName;
    /**
     * 0 means the friend is looked up by user name; loadControls then replaces it with the id from
     * the fetched record.
     */
    int friendId;
    /**
     * Non-zero when the dialog is opened from a chat; it decides isPrivateChat and stops the chat
     * icon from reporting back.
     */
    int chatId;
    /**
     * Active user's id; isNotAuthorized and drawSubscriptionStatus treat 0 as a user who is not
     * logged in.
     */
    int userId;

    @BindView(R.id.addToFavoritesIv_FriendProfileFrag) ImageView addToFavoritesIv;
    @BindView(R.id.myLirsCl_FriendProfileFrag) ConstraintLayout myLirsCl;
    @BindView(R.id.myLirsRv_FriendProfileFrag) RecyclerView myLirsRv;

    @BindView(R.id.subscribersQtyTv_FriendProfileFrag) TextView subscribersQtyTv;
    @BindView(R.id.subscribeCl_FriendProfileFrag) ConstraintLayout subscribeCl;
    @BindView(R.id.subscribeTv_FriendProfileFrag) TextView subscribeTv;
    // Complaints
    @BindView(R.id.avatarComplaintIv_FriendProfileFrag) ImageView avatarComplaintIv;
    @BindView(R.id.userNameComplaintTv_FriendProfileFrag) TextView userNameComplaintTv;
    @BindView(R.id.initialsComplaintTv_FriendProfileFrag) TextView initialsComplaintTv;
    @BindView(R.id.dateTimeComplaintTv_FriendProfileFrag) TextView dateTimeComplaintTv;
    @BindView(R.id.complaintSv_FriendProfileFrag) NestedScrollView complaintSv;
    @BindView(R.id.complaintSpn_FriendProfileFrag) Spinner complaintSpn;
    @BindView(R.id.detailsComplaintEt_FriendProfileFrag) EditText detailsComplaintEt;

    MyLirsAdapter adapter;
    List<LirItem> myLirsList;

    /**
     * Read in loadControls; when true the save-contact button stays hidden.
     */
    boolean hidePhoneNumber;

    boolean showMenuBottomFlag;

    /**
     * True while started or resumed, false after pause, stop or destroy; fetchSubscriptions checks
     * it before redrawing.
     */
    Boolean isFragmentActive;

    Boolean favoritesFlag;
    /**
     * Set on any subscribe tap, whatever the outcome; onDismiss then reports it to a MainActivity
     * caller.
     */
    Boolean subscriptionFlag;
    Boolean isSubscribed;
    @BindView(R.id.blockUserCl_FriendProfileFrag) ConstraintLayout blockUserCl;
    @BindView(R.id.blockUserTv_FriendProfileFrag) TextView blockUserTv;
    Boolean isBlocked;
    Boolean isPrivateChat;
    /**
     * True while the complaint panel is open.
     */
    Boolean isComplaintFlag;
    String[] complaintsArr;
    int favoriteId;
    /**
     * Both the source of the spinner labels and the table that maps a chosen label back to its
     * complaint id.
     */
    List<SpinnerItem> complaintsList;
    int subscriptionsQty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.log(N, "onCreate", IConstants.PR_SHOW, "Profile", 1);

        userId = Project.getProject().getUserManager().getActiveUserId();
        friend =  null;

        // These flags get values before the arguments check, so they are set even when onCreate
        // returns early.
        favoritesFlag = false;
        subscriptionFlag = false;
        isBlocked = false;
        isPrivateChat = false;
        isComplaintFlag = false;

        isSubscribed = false;

        isFragmentActive = true;
        subscriptionsQty = 0;

        // Get Bundle
        Bundle bundle = this.getArguments();
        // Without arguments the method stops here, leaving the ids, the user name and all three
        // host fields unset.
        if (bundle == null) return;

        // Get data from bundle
        friendId = bundle.containsKey("friend_id") ? bundle.getInt("friend_id") : 0;
        chatId = bundle.containsKey("chat_id") ? bundle.getInt("chat_id") : 0;

        showMenuBottomFlag = bundle.containsKey("showMenuBottom") && bundle.getBoolean("showMenuBottom");

        isPrivateChat = Project.getProject().getDBManager().isPrivateChat(chatId);

        friendUserName = bundle.containsKey("friendUserName") ? bundle.getString("friendUserName") : "";

        // A name passed in wins; otherwise it comes from friendId, e.g. no friendUserName but
        // friend_id 42 gives the stored name of user 42.
        if (isEmpty(friendUserName)) {
            friendUserName = Project.getProject().getDBManager().getClearUserNameById(friendId);
        }

        // fetchUser in start needs a name, so a dialog with neither a name nor a resolvable id
        // closes at once.
        if (isEmpty(friendUserName)) {
            L.log(N, "onCreate(): Error! : friendId = " + friendId + " : friendUserName = null -> dismiss()", IConstants.PR_SHOW, "Profile", 4);
            dismiss();
            return;
        }

        // The final branch casts without a check, so any host other than these three throws
        // ClassCastException.
        if (getActivity() instanceof MainActivity) {
            activity = (MainActivity)getActivity();
        }
        else if (getActivity() instanceof LirActivity) {
            lirActivity = (LirActivity)getActivity();
        }
        else {
            lirCreateActivity = (LirCreateActivity)getActivity();
        }

        // Passing true clears the host's reference to this dialog; only onSaveContactTvClick
        // registers it.
        setBaseActivityFrag(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_friend_profile, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no dialog, the window setup and the list setup below are both skipped.
        final Dialog dialog = getDialog();
        if (dialog == null) return;
        // Transparent background and a full-screen size let the layout draw its own card over the
        // host.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // All three hosts are assigned to ImagesActivity here, so they share its helpers.
        ImagesActivity activity = this.activity != null ? this.activity : lirActivity != null ? lirActivity : lirCreateActivity;

        showErrorAnimation = Utils.getShowErrorAnimation(activity, errorTv);

        isFragmentActive = true;

        // The list and adapter live as long as the fragment instance; a recreated view reuses them
        // and only gets the adapter set again.
        if (myLirsList == null || adapter == null) {
            myLirsList = new ArrayList<>();
            adapter = new MyLirsAdapter();
            myLirsRv.setLayoutManager(new LinearLayoutManager(this.activity != null ? this.activity : lirActivity != null ? lirActivity : lirCreateActivity, LinearLayoutManager.HORIZONTAL, false));
        }
        myLirsRv.setAdapter(adapter);

    }
    /*---------------------------------------------------------------------------------------------
                                            Lifecycle override
    ---------------------------------------------------------------------------------------------*/

    @Override
    public void onStart() {
        super.onStart();
        isFragmentActive = true;
        // start runs on every onStart, so the profile is fetched again each time the dialog
        // becomes visible.
        start();
    }

    @Override
    public void onResume() {
        super.onResume();
        isFragmentActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isFragmentActive = false;
    }

    @Override
    public void onStop() {
        super.onStop();

        isFragmentActive = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        isFragmentActive = false;

    }

    @OnClick(R.id.closeIv_FriendProfileFrag)
    void onCloseIvClick() {
        dismiss();
    }

    /**
     * Chooses what to report from the flags and the host. Blocked in a private chat from
     * MainActivity presses back with no report; blocked from MainActivity otherwise sends -100.
     * LirActivity and LirCreateActivity hosts always get -200. A MainActivity host that is not
     * blocked gets -100 when favoritesFlag is set and -300 when subscriptionFlag is set, both in
     * that order when both hold.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {

        if (showMenuBottomFlag && activity != null) activity.showMenuBottom(true);

        // Null flags mean onCreate never set them, so nothing is reported.
        if (listener == null || favoritesFlag == null || isBlocked == null || isPrivateChat == null) {
            super.onDismiss(dialog);
            return;
        }

        // A blocked friend with a LirActivity or LirCreateActivity host skips this block and falls
        // through to the -200 case.
        if (isBlocked) {
            if (isPrivateChat) {
                if (activity != null) {
                    activity.onBackPressed();
                    super.onDismiss(dialog);

                    return;
                }
            }
            else if (activity != null) {
                listener.onFriendProfileResult(-100);
                super.onDismiss(dialog);

                return;
            }
        }

        if (lirActivity != null || lirCreateActivity != null) {
            listener.onFriendProfileResult(-200);
            super.onDismiss(dialog);

            return;
        }

        if (favoritesFlag && activity != null) listener.onFriendProfileResult(-100);
        if (subscriptionFlag && activity != null) listener.onFriendProfileResult(-300);

        super.onDismiss(dialog);
    }

    /**
     * Fetches the user from the server by name, then reads the local record by id when friendId is
     * non-zero and by name otherwise. On error an alert is shown and loadControls is not called.
     */
    private void start() {
        L.log(N, "# loadControls(): friendId = " + friendId + " : friendUserName = " + friendUserName + " : chatId = " + chatId + " : -> fetchUser()", IConstants.PR_SHOW, "Profile");
        showProgress(true);
        Project.getProject().getAPIManager().fetchUser(friendUserName, error -> {
            showProgress(false);
            if (error != null) {
                showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            this.friend = friendId != 0 ? Project.getProject().getUserManager().getUserById(this.friendId) : Project.getProject().getUserManager().getUserByName(friendUserName);
            loadControls();
        });
    }

    /**
     * Fills every section from the loaded record; later calls rely on the friendId and
     * friendUserName it writes back.
     */
    private void loadControls() {

        // No local record after the fetch means there is nothing to show, so the dialog closes.
        if (friend == null) {
            L.log(N, "# loadControls(): Error! : friend = null -> dismiss()", IConstants.PR_SHOW, "Profile", 4);
            dismiss();
            return;
        }

        // A null view means the binding is gone, for example after the view was destroyed while
        // the fetch ran.
        if (toChatIv == null) return;

        // The chat icon is hidden on the user's own profile and always hidden over
        // LirCreateActivity.
        toChatIv.setVisibility(userId != friend.getIntValue("id") ? View.VISIBLE : View.GONE);
        if (this.getActivity() instanceof LirCreateActivity) toChatIv.setVisibility(View.GONE);

        int avatarId = friend.getIntValue("avatar_id");

        boolean isVerified = false;
        // A set avatar is loaded through the host and may show the verified badge; avatar id 0
        // shows the default drawable and keeps the badge hidden.
        if (avatarId != 0) {
            if (activity == null) {
                if (lirActivity != null) {
                    lirActivity.putImage(avatarId, avatarIv, true, 2);
                }
                else {
                    lirCreateActivity.putImage(avatarId, avatarIv, true, 2);
                }
            }
            else {
                activity.putImage(avatarId, avatarIv, true, 2);
            }
            isVerified = Project.getProject().getDBManager().isImageVerified(avatarId);
        }
        else {
            avatarIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_user));
        }

        verifiedIv.setVisibility(isVerified ? View.VISIBLE : View.GONE);

        // From here on the record's values replace whatever came from the arguments.
        this.friendId = friend.getIntValue("id");
        this.friendUserName = friend.getStringValue("username");
        this.friendName = Project.getProject().getDBManager().getFriendNameTel(friendId, friendUserName);

        userNameTv.setText(this.friendName);
        phoneNumber = friend.getStringValue("phone_number");

        // This must be read before updateContactInfo, which uses it to decide the save button's
        // visibility.
        hidePhoneNumber = Project.getProject().getDBManager().checkHidePhoneNumber(friendId);
        updateContactInfo();

        L.log(N, "# loadControls(): friendId = " + friendId + " : chatId = " + chatId + " : avatarId = " + avatarId + " : friendName = " + friendName + " : phoneNumber = " + phoneNumber + " : friendUserName = " + friendUserName, IConstants.PR_SHOW, "Profile");

        String details = friend.getStringValue("details");
        detailsTv.setText(details);

        displayData();

        // The block control is hidden on the user's own profile.
        blockUserCl.setVisibility(userId != friendId ? View.VISIBLE : View.GONE);

        // The button label follows the stored block state, so a later tap either blocks or
        // unblocks.
        isBlocked = Project.getProject().getDBManager().isBlockedUser(userId, friendId);
        blockUserTv.setText(isBlocked ? getString(R.string.unblock_user_ru) : getString(R.string.block_user_ru));

        initSpinners();
        complaintSv.setVisibility(View.GONE);

        showSubscribers();

        // Users who are not logged in skip the server refresh; showSubscribers above has already
        // drawn from local data.
        if (userId == 0) return;
        fetchSubscriptions();

    }

    /**
     * Does nothing when both phone and name are empty. Otherwise it registers this dialog with the
     * host and asks the host to reload users.
     */
    @OnClick(R.id.saveContactTv_FriendProfileFrag)
    void onSaveContactTvClick() {
        if (isEmpty(phoneNumber) && isEmpty(friendName)) return;

        showProgress(true);
        L.log(N, "onSaveContactTvClick(): friendName = " + friendName + " : phoneNumber = " + phoneNumber + " : friendUserName = " + friendUserName, IConstants.PR_SHOW, "Profile");
        setBaseActivityFrag(false);

        if (activity != null) {
            activity.getUsers(true, false);
        }
        else if (lirActivity != null) {
            lirActivity.getUsers(true, false);
        }
        else {
            lirCreateActivity.getUsers(true, false);
        }
    }

    /**
     * Hides the progress bar and hands the name, number and hidden-number flag to
     * saveContactToPhone together with the host.
     */
    public void afterUpdatingUsers() {
        L.log(N, "afterUpdatingUsers() -> saveContactToPhone()", IConstants.PR_SHOW, "Profile");
        showProgress(false);

        Utils.saveContactToPhone(friendName, phoneNumber, friendName, hidePhoneNumber, (activity != null) ? activity : (lirActivity != null) ? lirActivity : lirCreateActivity);
    }

    /**
     * Rechecks the contact state, which may hide the save button, and clears the host's reference
     * to this dialog.
     */
    public void afterSavingContact() {
        L.log(N, "afterSavingContact()", IConstants.PR_SHOW, "Profile");
        updateContactInfo();
        setBaseActivityFrag(true);
    }

    /**
     * Shows the save button only when no local contact matches the phone number or friendId and
     * the number is not hidden. For example, no match with hidePhoneNumber false shows it, and any
     * match hides it.
     */
    public void updateContactInfo() {
        if (saveContactTv == null) return;

        List<?> contactsList = Project.getProject().getDBManager().getContactsByPhoneNumberOrUserId(phoneNumber, friendId);
        L.log(N, "updateContactInfo(): friendName = " + friendName +" : phoneNumber = " + phoneNumber + " : friendUserName = " + friendUserName + " : contactsList size = " + contactsList.size(), IConstants.PR_SHOW, "Profile");
        if (contactsList.isEmpty()) saveContactTv.setVisibility(hidePhoneNumber ? View.GONE : View.VISIBLE);
        else saveContactTv.setVisibility(View.GONE);
    }

    /**
     * True clears the host's reference to this dialog and false registers it; with no host
     * recorded, the final branch calls a null field.
     */
    private void setBaseActivityFrag(boolean isNull) {
        if (isNull) {
            if (activity != null) {
                activity.setFriendProfileDlgFrag(null);
            }
            else if (lirActivity != null) {
                lirActivity.setFriendProfileDlgFrag(null);
            }
            else {
                lirCreateActivity.setFriendProfileDlgFrag(null);
            }
        }
        else {
            if (activity != null) {
                activity.setFriendProfileDlgFrag(this);
            }
            else if (lirActivity != null) {
                lirActivity.setFriendProfileDlgFrag(this);
            }
            else {
                lirCreateActivity.setFriendProfileDlgFrag(this);
            }
        }

    }

    @OnClick(R.id.audioCallIv_FriendProfileFrag)
    void onAudioCallIvClick() {
        functionalUnderConstruction();
    }

    @OnClick(R.id.videoCallIv_FriendProfileFrag)
    void onVideoCallIvClick() {
        functionalUnderConstruction();
    }

    private void makeCallVI(boolean isVI) {

    }

    /**
     * Shows the same information alert through whichever host is set, and does nothing when none
     * is.
     */
    private void functionalUnderConstruction() {
        if (activity == null && lirActivity == null && lirCreateActivity == null) return;
        if (activity == null) {
            if (lirActivity != null) {
                lirActivity.showAlert("Информация", getString(R.string.functionality_is_under));
            }
            else {
                lirCreateActivity.showAlert("Информация", getString(R.string.functionality_is_under));
            }
            return;
        }

        activity.showAlert("Информация", getString(R.string.functionality_is_under));
    }

    /**
     * Users who are not logged in are stopped here, and friendId 0 means no profile was loaded.
     * The dialog closes first. When it was opened from a chat, closing is all that happens;
     * otherwise the caller gets the friend's positive id, unlike the negative codes from
     * onDismiss.
     */
    @OnClick(R.id.toChatIv_FriendProfileFrag)
    void onToChatIvClick() {
        if (isNotAuthorized()) return;

        L.log(N, "onToChatIvClick(): friendId = " + friendId, IConstants.PR_SHOW, "Profile");

        if (friendId == 0) return;
        dismiss();

        if (chatId != 0) return;

        listener.onFriendProfileResult(friendId);

    }


    @OnClick(R.id.gratitudeBtnTv_FriendProfileFrag)
    void onGratitudeBtnTvClick() {
        // Uses getActivity rather than the host fields, so it works over any host.
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        GratitudeDlgFragment.newInstance(friendId).show(activity.getSupportFragmentManager(), "GratitudeDlgFragment");
    }

    @OnClick(R.id.showLirsTv_FriendProfileFrag)
    void onShowLirsTvClick() {
        // Opens the friend's list dialog through the fragment manager of the same host.
        if (this.activity == null && this.lirActivity == null && lirCreateActivity == null) return;
        LirsFriendDlgFragment dialog = LirsFriendDlgFragment.newInstance(FriendProfileDlgFragment.this::onResult, this.friendId);
        dialog.show((this.activity != null)
                ? this.activity.getSupportFragmentManager() : (this.lirActivity !=  null)
                ? this.lirActivity.getSupportFragmentManager() : lirCreateActivity.getSupportFragmentManager(), "LirsFriendDlgFragment");
    }

    private void onResult(int chatId, String firstItem, String secondItem) {

    }

    /**
     * Errors show as a banner. A successful refresh redraws only while the fragment is active, so
     * a late reply after onPause changes nothing.
     */
    private void fetchSubscriptions() {
        Project.getProject().getAPIManager().fetchSubscriptionsUser(error -> {
            if (error != null) {
                showError(error.getMessage(), this, IConstants.ERROR_TYPE.BANNER);
                return;
            }

            if (!isFragmentActive) return;
            showSubscribers();

        });
    }

    /**
     * Sends 0 to unsubscribe when already subscribed and 1 to subscribe otherwise. After a
     * successful request it fetches the user again so the local counts are fresh.
     */
    @OnClick(R.id.subscribeCl_FriendProfileFrag)
    void onSubscribeClClick() {

        subscriptionFlag = true;
        showProgress(true);

        Project.getProject().getAPIManager().subscribeUser(this.friendId, isSubscribed ? 0 : 1, (responseNum, error) -> {

            if (error != null) {
                showProgress(false);
                showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            // The user is fetched again by the name stored for friendId.
            String userName =  Project.getProject().getDBManager().getClearUserNameById(friendId);
            Project.getProject().getAPIManager().fetchUser(userName, error1 -> {
                showProgress(false);
                // A failed refetch shows an alert but does not return, so the status and count
                // below are still read from local data.
                if (error1 != null) {
                    showError(error1.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                }

                if (isSubscribed) { // При отмене подписки - удалить запись подписки
                    Project.getProject().getAPIManager().deleteSubscriptionUser(userId, friendId);
                }

                // Status and count are read again after the request, so the button shows what the
                // local data holds rather than an assumed toggle.
                isSubscribed = Project.getProject().getDBManager().isISubscribedOnUser(userId, friendId);
                subscriptionsQty = Project.getProject().getDBManager().getSubscriptionsQtyUser(friendId);
                showSubscribers();

            });
        });


    }

    /**
     * Draws the button state, then the count; a count of 0 hides the text, and any other count is
     * formatted by getValidSubscriptionsQtyStr.
     */
    private void showSubscribers() {
        drawSubscriptionStatus();

        subscriptionsQty = Project.getProject().getDBManager().getSubscriptionsQtyUser(this.friendId);
        if (subscriptionsQty == 0) {
            subscribersQtyTv.setVisibility(View.GONE);
            return;
        }

        String subscribersQtyStr = Utils.getValidSubscriptionsQtyStr(subscriptionsQty);
        subscribersQtyTv.setText(subscribersQtyStr);
        subscribersQtyTv.setVisibility(View.VISIBLE);
    }

    /**
     * Hidden for users who are not logged in. Subscribed gets the light style and an early return,
     * so the button keeps its current visibility; otherwise it gets the blue style and is made
     * visible.
     */
    private void drawSubscriptionStatus() {
        if (userId == 0) {
            subscribeCl.setVisibility(View.GONE);
            return;
        }

        isSubscribed = Project.getProject().getDBManager().isISubscribedOnUser(userId, this.friendId);
        if (isSubscribed) { // Подписан на пользователя
            subscribeCl.setBackground(Utils.getDrawable(R.drawable.btn_lir_blue_light));
            subscribeTv.setText(getString(R.string.you_are_subscribed));
            subscribeTv.setTextColor(Utils.getColor(R.color.primaryColor));
            return;
        }
        else {
            subscribeCl.setBackground(Utils.getDrawable(R.drawable.btn_lir_blue));
            subscribeTv.setText(getString(R.string.subscribe_to));
            subscribeTv.setTextColor(Utils.getColor(R.color.white));
        }

        subscribeCl.setVisibility(View.VISIBLE);

    }

    @OnClick(R.id.complaintClose_FriendProfileFrag)
    void onComplaintClClick() {
        showComplain();
    }

    /**
     * Users who are not logged in are stopped here. It fills the panel header with the active
     * user's name, today's date and the avatar or initials, clears the details field and shows the
     * panel. It also sets userId again from the active user record.
     */
    private void showComplain() {
        if (isNotAuthorized()) return;

        Users user = Project.getProject().getUserManager().getActiveUser();
        String userName = user.getStringValue("username");

        userNameComplaintTv.setText(userName);

        // The current time is formatted to a string first, then reduced to the date shown in the
        // header.
        String dateTimeStr = Utils.getStringFromDateTime(new Date());

        String dateStr = Utils.getCurrentDateStr(dateTimeStr);
        dateTimeComplaintTv.setText(dateStr);

        userId = user.getIntValue("id");

        int avatarId = user.getIntValue("avatar_id");
        // With an avatar the initials text is emptied so the two do not overlap; with none, the
        // plain background shows the first letters of the user name.
        if (avatarId != 0) {
            putImage(avatarId, avatarComplaintIv, true, 1);
            initialsComplaintTv.setText("");
        }
        else {
            avatarComplaintIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_bg));
            initialsComplaintTv.setText(Utils.getFirstLetters(userName));
        }

        isComplaintFlag = true;

        detailsComplaintEt.setText("");
        complaintSv.setVisibility(View.VISIBLE);

    }

    @OnClick(R.id.complaintCloseIv_FriendProfileFrag)
    void onComplaintCloseIvClick() {
        closeComplain();
    }

    /**
     * The keyboard is hidden through the host before the panel goes, because the details field may
     * still have focus.
     */
    private void closeComplain() {
        isComplaintFlag = false;

        ImagesActivity activity = this.activity != null ? this.activity : lirActivity != null ? lirActivity : lirCreateActivity;
        activity.hideKeyboard(detailsComplaintEt);

        complaintSv.setVisibility(View.GONE);
    }

    @OnClick(R.id.sendComplaintCl_FriendProfileFrag)
    void onSendComplaintClClick() {
        ImagesActivity activity = this.activity != null ? this.activity : lirActivity != null ? lirActivity : lirCreateActivity;
        activity.hideKeyboard(detailsComplaintEt);

        // The selected label is mapped back to its id through complaintsList, the same list the
        // spinner labels came from.
        String complaint = complaintSpn.getSelectedItem().toString();
        int castComplaintId = Utils.getSpinnerId(complaint, complaintsList);

        String complaintDetails = detailsComplaintEt.getText().toString().trim();
        complaintDetails = Objects.requireNonNull(complaintDetails);

        // Details that are empty after trimming show an alert and nothing is sent.
        if (isEmpty(complaintDetails)) {
            showError(getString(R.string.enter_complaint_ru), this, IConstants.ERROR_TYPE.ALERT);
            return;
        }

        showProgress(true);

        // Sends the friend's id, the user's id, the constant 2, the complaint id and the text.
        Project.getProject().getAPIManager().sendComplaint(friendId, userId, 2, castComplaintId, complaintDetails, error -> {
            showProgress(false);
            if (error != null) {
                showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            // The panel closes on success and again from the OK button; a second close only
            // repeats the keyboard hide and hides the panel again.
            closeComplain();

            activity.showAlertOneBtn("LIR", getResources().getString(R.string.thanks_for_complaint), "OK", which -> {
                closeComplain();
            });
        });

    }

    /**
     * Builds the spinner from the complaint list loaded from JSON and selects the first entry.
     */
    private void initSpinners() {
        complaintsList = Utils.getComplaintsFromJSON();
        complaintsArr = Utils.getSpinnerArr(complaintsList);

        ImagesActivity activity = this.activity != null ? this.activity : lirActivity != null ? lirActivity : lirCreateActivity;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.spinner_row_item_lir_complaint, complaintsArr);
        adapter.setDropDownViewResource(R.layout.spinner_dd_list_item);
        complaintSpn.setAdapter(adapter);
        complaintSpn.setSelection(0);
    }


    /**
     * Users who are not logged in are stopped here. Unblocking happens at once; blocking first
     * asks for confirmation with the friend's name, and a result of 1 leaves things unchanged. A
     * MainActivity host uses doBlockUser and the other two hosts use doBlockUserLir.
     */
    @OnClick(R.id.blockUserCl_FriendProfileFrag)
    void onBlockUserClClick() {
        if (isNotAuthorized()) return;

        if (isBlocked) {
            if (activity == null) {
                doBlockUserLir();
                return;
            }
            doBlockUser();
            return;
        }

        String s = Utils.getString(getString(R.string.block_user_q_ru), this.friendName);
        if (activity == null) {
            if (lirActivity != null) {
                lirActivity.showAlert("Внимание", s, "Отмена", getString(R.string.block_user_ru), true, result -> {
                    if (result == 1) return;
                    doBlockUserLir();
                });
            }
            else {
                lirCreateActivity.showAlert("Внимание", s, "Отмена", getString(R.string.block_user_ru), true, result -> {
                    if (result == 1) return;
                    doBlockUserLir();
                });
            }
            return;
        }

        activity.showAlert("Внимание", s, "Отмена", getString(R.string.block_user_ru), true, result -> {
            if (result == 1) return;
            doBlockUser();
        });
    }

    /**
     * Sends the opposite of the current state; the result is applied only while a MainActivity
     * host is set.
     */
    private void doBlockUser() {
        showProgress(true);
        Project.getProject().getAPIManager().blockUser(userId, friendId, !isBlocked, error -> {
            showProgress(false);
            if (error != null) {
                showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            if (activity == null) return;
            doBlockRes();



        });
    }

    /**
     * Same request as doBlockUser but applies the result without checking the host.
     */
    private void doBlockUserLir() {
        showProgress(true);
        Project.getProject().getAPIManager().blockUser(userId, friendId, !isBlocked, error -> {
            showProgress(false);
            if (error != null) {
                showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            doBlockRes();
        });
    }

    /**
     * Flips the local state to match the request. For example, false becomes true: the label
     * changes to unblock and the dialog closes, so onDismiss reports through its blocked path.
     */
    private void doBlockRes() {
        isBlocked = !isBlocked;
        blockUserTv.setText(isBlocked ? getString(R.string.unblock_user_ru) : getString(R.string.block_user_ru));

        if (isBlocked) {
            dismiss();
        }
    }

    private void displayData() {

        myLirsList.clear();
        myLirsList = new ArrayList<>();

        myLirsCl.setVisibility(myLirsList.isEmpty() ? View.GONE : View.VISIBLE);
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
    }


    // ADAPTER
    class MyLirsAdapter extends RecyclerView.Adapter<MyLirsAdapter.ViewHolder> {

        /**
         * Row holder for MyLirsAdapter; ButterKnife binds its three views through the matching
         * _ViewBinding class.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.mainCl_UserProfileItem) ConstraintLayout mainCl;
            @BindView(R.id.lirIv_UserProfileItem) ImageView lirIv;
            @BindView(R.id.nameTv_UserProfileItem) TextView nameTv;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            // Rows are inflated with the application context, not the host activity.
            Context context = LirApplication.getAppContext();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.item_user_profile, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int i) {
            LirItem lirItem = myLirsList.get(i);

        }

        @Override
        public int getItemCount() {
            // The row count follows myLirsList, which displayData replaces.
            return myLirsList.size();
        }
    }

    /**
     * Returns false for a logged-in user. Otherwise it prompts and returns true. Over LirActivity
     * or LirCreateActivity an alert is shown, and result 1 sets is_not_authorized_flag and opens
     * the main activity. Over MainActivity, PhoneFragment replaces the current fragment and the
     * dialog closes.
     */
    public boolean isNotAuthorized() {
        if (userId != 0) return false;

        if (activity == null) {
            if (lirActivity != null) {
                lirActivity.showAlert("Информация", getString(R.string.authorized_users), getResources().getString(R.string.authorization), "Отмена", result -> {
                    if (result != 1) return;

                    Utils.putBooleanPref("is_not_authorized_flag", true);
                    lirActivity.openMainActivity();
                });
            }
            else {
                lirCreateActivity.showAlert("Информация", getString(R.string.authorized_users), getResources().getString(R.string.authorization), "Отмена", result -> {
                    if (result != 1) return;

                    Utils.putBooleanPref("is_not_authorized_flag", true);
                    lirCreateActivity.openMainActivity();
                });
            }
            return true;
        }

        PhoneFragment phoneFragment = new PhoneFragment();
        activity.changeFragment(phoneFragment, "PhoneFragment");
        dismiss();
        return true;
    }



    // Interface for callback fragment -> caller
    public interface FriendProfileDialogListener {
        /**
         * Receives either the friend's id from the chat icon or one of the negative codes from
         * onDismiss.
         */
        void onFriendProfileResult(int favoriteId);
    }

    @Override
    public void showProgress(Boolean show) {
        // Does nothing when the view is unbound. The change goes through the host's runOnUiThread,
        // which runs it at once on the UI thread and posts it otherwise, so API callbacks can call
        // this.
        if (progressBar == null) return;
        if (activity != null) activity.runOnUiThread(() -> progressBar.setVisibility(show ? View.VISIBLE : View.GONE));
        else if (lirActivity != null) lirActivity.runOnUiThread(() -> progressBar.setVisibility(show ? View.VISIBLE : View.GONE));
        else if (lirCreateActivity != null) lirCreateActivity.runOnUiThread(() -> progressBar.setVisibility(show ? View.VISIBLE : View.GONE));
    }
}

/*
 * Shows another user's profile, or one of their lirs when lirId is non-zero, as a full-screen
 * dialog with like, dislike, chat, refuse-match and gift actions. newInstance packs friendId,
 * lirId and isFromChat into the arguments, and onCreate reads them back. onViewCreated reads the
 * active user and location, creates the three adapters, fills the controls from the local
 * database, then starts two server fetches whose callbacks rebuild the lirs and media lists from
 * the database. Other screens steer the dialog through stored flags that onStart checks on each
 * start. onDismiss reports action to the listener.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.AddressItem;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.GiftItem;
import com.syvotix.app.main.dto.IdItem;
import com.syvotix.app.main.dto.InterestItem;
import com.syvotix.app.main.dto.LirItem;
import com.syvotix.app.main.dto.MyLocationItem;
import com.syvotix.app.main.dto.SpinnerItem;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;
import com.syvotix.app.ui.activities.images.MediaViewerActivity;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.chat.ChatFragment;
import com.syvotix.app.ui.activities.main.map.GeolocationActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class ChoiceDlgFragment extends BaseDialogFragment {

    public static final String N = "ChoiceDlg";
    /**
     * Lives only in this field and not in the arguments, so an instance the system rebuilds has no
     * listener; every use checks for null.
     */
    private IChoiceDlgFragment listener;
    /**
     * Non-zero switches the dialog to one lir: the avatar comes from that lir, only that lir is
     * listed, only its media is shown, and distance is measured to it.
     */
    int lirId;
    int friendId;
    /**
     * When true, the like and dislike buttons stay hidden whatever else loadControls decides.
     */
    boolean isFromChat;

    MainActivity act;
    /**
     * Id of the active user, or 0 when there is none. It is compared with friendId to detect the
     * user's own profile.
     */
    int userId;
    /**
     * VIP state of the active user, not of the friend. It is refreshed by onByVipStatus and
     * decides whether the likes limit applies.
     */
    boolean isVip;

    @BindView(R.id.userInfoTv_ChoiceDlgFrag)
    TextView userInfoTv;
    @BindView(R.id.userInfoLl_ChoiceDlgFrag)
    LinearLayout userInfoLl;
    @BindView(R.id.statusTv_ChoiceDlgFrag)
    TextView statusTv;
    @BindView(R.id.detailsCapTv_ChoiceDlgFrag)
    TextView detailsCapTv;
    @BindView(R.id.detailsTv_ChoiceDlgFrag)
    TextView detailsTv;
    @BindView(R.id.interestsTv_ChoiceDlgFrag)
    TextView interestsTv;
    @BindView(R.id.interestsLl_ChoiceDlgFrag)
    LinearLayout interestsLl;
    /**
     * Id of the image currently shown in avatarIv, or 0 when the stub is shown. It is set by
     * showImage and showAvatar and read by the avatar click.
     */
    int avatarId;
    @BindView(R.id.avatarIv_ChoiceDlgFrag)
    ImageView avatarIv;
    @BindView(R.id.avatarStubIv_ChoiceDlgFrag)
    ImageView avatarStubIv;
    @BindView(R.id.distanceTv_ChoiceDlgFrag)
    TextView distanceTv;
    @BindView(R.id.toChatBtnIv_ChoiceDlgFrag)
    ImageView toChatBtnIv;
    @BindView(R.id.refuseBtnTv_ChoiceDlgFrag)
    TextView refuseBtnTv;
    /**
     * Passed to the listener from onDismiss. It is set to an empty string in onCreate.
     */
    String action;
    @BindView(R.id.dislikeBtnIv_ChoiceDlgFrag)
    ImageView dislikeBtnIv;
    @BindView(R.id.likeBtnIv_ChoiceDlgFrag)
    ImageView likeBtnIv;
    @BindView(R.id.addPresentBtnIv_ChoiceDlgFrag)
    ImageView addPresentBtnIv;
    @BindView(R.id.addPresentBtnLl_ChoiceDlgFrag)
    LinearLayout addPresentBtnLl;
    /**
     * The friend's avatar image id from the local user row, set in loadControls. It is 0 when the
     * friend has none or the row is missing.
     */
    int friendAvatarId;
    /**
     * Blocks a second openChat once one has started. It is reset only in onViewCreated.
     */
    boolean openChatFlag;

    /**
     * Context code for this opening, taken from the stored likes_matches_type setting. 20 marks
     * the likes context, 21 hides like and dislike, and 0 measures the distance to the lir.
     */
    int likesMatchesType;
    @BindView(R.id.presentsRv_ChoiceDlgFrag)
    RecyclerView presentsRv;
    PresentsAdapter presentsAdapter;
    List<GiftItem> presentsList;

    Boolean startFlag;
    List<FileItem> filesList;
    @BindView(R.id.vipIv_ChoiceDlgFrag)
    ImageView vipIv;
    @BindView(R.id.verifiedIv_ChoiceDlgFrag)
    ImageView verifiedIv;
    /**
     * Current location from Utils.getMyLocation, used only for the distance text.
     */
    Double latitude;
    Double longitude;

    LirsAdapter adapter;
    @BindView(R.id.lirsRv_ChoiceDlgFrag)
    RecyclerView lirsRv;
    List<LirItem> lirsList;

    @BindView(R.id.mediaLl_ChoiceDlgFrag)
    LinearLayout mediaLl;
    @BindView(R.id.imagesRv_ChoiceDlgFrag)
    RecyclerView imagesRv;
    ImagesAdapter imagesAdapter;
    List<FileItem> imagesList;

    @BindView(R.id.screenCl_ChoiceDlgFrag)
    ConstraintLayout screenCl;
    @BindView(R.id.activateVipView)
    View activateVipView;

    List<Integer> interestsIds;
    List<InterestItem> interestsList;

    public ChoiceDlgFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the ids keep their default of 0 and isFromChat stays false.
        Bundle args = getArguments();
        if (args != null) {
            friendId = args.getInt("friend_id");
            lirId = args.getInt("lir_id");
            isFromChat = args.getBoolean("is_from_chat");
        }
        L.log(N, "onCreate(): friendId = " + friendId + " : lirId = " + lirId + " : isFromChat = " + isFromChat,
                N, IConstants.CH_SAVE, 1);
        // The cast assumes the dialog is always hosted by MainActivity; act is used for
        // navigation, alerts and the lir mode.
        act = (MainActivity) getActivity();
        startFlag = true;
        action = "";
        filesList = null;
        avatarId = 0;
        friendAvatarId = 0;
        // The lists start empty so the adapters can report a count of 0 before any data is loaded.
        interestsIds = new ArrayList<>();
        interestsList = new ArrayList<>();
        presentsList = new ArrayList<>();
        lirsList = new ArrayList<>();
        imagesList = new ArrayList<>();
    }

    public static ChoiceDlgFragment newInstance(int friendId, int lirId, boolean isFromChat, IChoiceDlgFragment listener) {
        ChoiceDlgFragment fragment = new ChoiceDlgFragment();
        Bundle args = new Bundle();
        args.putInt("friend_id", friendId);
        args.putInt("lir_id", lirId);
        args.putBoolean("is_from_chat", isFromChat);
        fragment.setArguments(args);
        // The listener is set after setArguments and is not part of the Bundle.
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choice, container, false);
        // Fills every @BindView field and wires the @OnClick and @OnTouch handlers. The returned
        // Unbinder is kept in the base class field.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.log(N, "onViewCreated()", N, IConstants.CH_SAVE, 1);
        Dialog dialog = getDialog();
        // Without a dialog window none of the setup below runs, so the adapters and controls stay
        // unset.
        if (dialog == null) { return; }
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A white, match-parent window flagged FLAG_LAYOUT_NO_LIMITS, so the content can extend
        // beyond the normal window bounds.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        Users activeUser = Project.getProject().getUserManager().getActiveUser();
        // With no active user, userId 0 never matches a real friendId, so own-profile handling is
        // skipped.
        if (activeUser == null) {
            userId = 0;
            isVip = false;
        } else {
            userId = activeUser.getIntValue("id");
            isVip = Utils.isVip(activeUser.getIntValue("vip"), activeUser.getStringValue("vip_expired_at"));
        }
        MyLocationItem myLocationItem = Utils.getMyLocation(null, userId, N, act);
        latitude = myLocationItem.getLatitude();
        longitude = myLocationItem.getLongitude();
        L.log(N, "onViewCreated(): CHOICE_LIKE_DISLIKE = FALSE", N, IConstants.CH_SAVE);
        // Cleared on every opening and set to true only by the like and dislike clicks.
        setStBoolean("choice_like_dislike", false);
        openChatFlag = false;
        // The adapters must exist before loadControls, because displayDataGifts calls
        // presentsAdapter.notifyDataSetChanged. They must also exist before the fetch callbacks
        // refresh them.
        initPresentsAdapter();
        initLirsAdapter();
        initImagesAdapter();
        loadControls();
        fetchLirs();
        getProfileImages();
    }

    @Override
    public void onStart() {
        super.onStart();
        L.log(N, "onStart()", N, IConstants.CH_SAVE, 1);
        // Each flag is cleared before its delayed action is posted, so one setting triggers the
        // action once. The no-argument Handler posts to the main looper that runs onStart.
        if (getStBoolean("set_lir_preview")) {
            setStBoolean("set_lir_preview", false);
            new Handler().postDelayed(() -> act.runOnUiThread(() -> {
                boolean isVerified = showImage();
                verifiedIv.setVisibility(isVerified ? View.VISIBLE : View.GONE);
                L.log(N, "onStart(): SET_LIR_PREVIEW", N, IConstants.CH_SAVE, 1);
            }), 100);
        }
        // Closes the dialog when the shown lir was deleted elsewhere while it was in the
        // background.
        if (getStBoolean("lir_deleted")) {
            setStBoolean("lir_deleted", false);
            new Handler().postDelayed(() -> act.runOnUiThread(() -> {
                L.log(N, "onStart(): dismiss()", N, IConstants.CH_SAVE, 1);
                dismiss();
            }), 50);
        }
        // Unlike the two flags above, support_chat_lir_id is not cleared here, so every start
        // closes the dialog while it is non-zero.
        if (getStInt("support_chat_lir_id") != 0) {
            new Handler().postDelayed(() -> act.runOnUiThread(() -> dismiss()), 50);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every way of closing, including back, refuse and like or dislike, so the
        // listener always hears of the end when one is set.
        if (listener != null) { listener.onResult(action); }
    }

    private void fetchLirs() {
        // A failed fetch shows a banner and leaves the list as it was. On success the lir list is
        // rebuilt from the local database.
        Project.getProject().getAPIManager().fetchUserPromotions(friendId, e -> {
            if (e != null) {
                showError(e.getMessage(), this, IConstants.ERROR_TYPE.BANNER);
                return;
            }
            displayDataLirs();
        });
    }

    private void getProfileImages() {
        // Media load errors use an alert rather than a banner. On success the media strip is
        // rebuilt from the database.
        Project.getProject().getAPIManager().fetchProfileImages(friendId, e -> {
            if (e != null) {
                showError(e.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                return;
            }
            displayDataImages();
        });
    }

    private void loadControls() {
        Users user = Project.getProject().getUserManager().getUserById(friendId);
        // If the friend is not in the local database, every control keeps its layout default and
        // no interests or gifts are loaded.
        if (user == null) { return; }
        // Must be set before showImage, which falls back to this avatar.
        friendAvatarId = user.getIntValue("avatar_id");
        likesMatchesType = Project.getProject().getDBManager().getStInt("likes_matches_type");
        L.log(N, "loadControls(): lirId = " + lirId + " : friendId = " + friendId + " : friendAvatarId = "
                + friendAvatarId + " : likesMatchesType = " + likesMatchesType, N, IConstants.CH_SAVE, 4);
        // A profile opened without a lir and without a stored context defaults to the likes
        // context. Example: lirId 0 with stored 0 gives 20, so the distance is measured to the
        // friend; lirId 5 with stored 0 stays 0, so it is measured to lir 5.
        if (lirId == 0) {
            if (likesMatchesType == 0) {
                likesMatchesType = 20;
                L.log(N, "loadControls(): likesMatchesType = 20", N, IConstants.CH_SAVE, 4);
            }
        }
        boolean isImageVerified = showImage();
        verifiedIv.setVisibility(isImageVerified ? View.VISIBLE : View.GONE);
        screenCl.setVisibility(View.GONE);
        activateVipView.setVisibility(View.GONE);
        String username = user.getStringValue("username");
        String name = user.getStringValue("name");
        String birthday = user.getStringValue("birthday");
        String userInfo = Utils.getUserInfo(friendId, username, name, birthday, Utils.getCurrentDateItem(), false);
        userInfoTv.setText(userInfo);
        // Selecting the text view after 2 s sets its selected state. The null check covers the
        // bound fields being cleared before the delay ends.
        new Handler().postDelayed(() -> act.runOnUiThread(() -> {
            if (userInfoTv == null) { return; }
            userInfoTv.setSelected(true);
        }), 2000);
        // This local isVip is the friend's status and only drives the VIP badge. It shadows the
        // field that holds the active user's status.
        boolean isVip = Utils.isVip(user.getIntValue("vip"), user.getStringValue("vip_expired_at"));
        boolean isMatchExist = Project.getProject().getDBManager().isMatchExist(friendId, userId);
        boolean isChatVisible;
        // Chat is offered for a match or for a contact. Refuse is offered only when a match
        // exists.
        if (!isMatchExist) {
            boolean contactExist = Project.getProject().getDBManager().isUserInContactsExist(friendId);
            toChatBtnIv.setVisibility(contactExist ? View.VISIBLE : View.GONE);
            isChatVisible = contactExist;
            refuseBtnTv.setVisibility(View.GONE);
        } else {
            toChatBtnIv.setVisibility(View.VISIBLE);
            isChatVisible = true;
            refuseBtnTv.setVisibility(View.VISIBLE);
        }
        L.log(N, "loadControls(): matchExist = " + isMatchExist + " : isChatVisible = "
                + isChatVisible + " : isVip = " + isVip, N, IConstants.CH_SAVE, 4);
        if (isVip) {
            vipIv.setVisibility(View.VISIBLE);
        } else { vipIv.setVisibility(View.GONE); }
        String status = user.getStringValue("status");
        if (!isEmpty(status)) {
            statusTv.setText(status);
            statusTv.setVisibility(View.VISIBLE);
        } else {
            statusTv.setVisibility(View.GONE);
        }
        String details = user.getStringValue("details");
        if (!isEmpty(details)) {
            detailsCapTv.setVisibility(View.VISIBLE);
            detailsTv.setVisibility(View.VISIBLE);
            detailsTv.setText(details);
        } else {
            detailsCapTv.setVisibility(View.GONE);
            detailsTv.setVisibility(View.GONE);
        }
        // The stored context is reset right after being read, so it applies to one opening only.
        Project.getProject().getDBManager().setStInt("likes_matches_type", 0);
        L.log(N, "loadControls(): likesMatchesType = " + likesMatchesType + " : matchExist = " +
                isMatchExist, N, IConstants.CH_SAVE);
        // Like and dislike show when viewing a lir or when no match exists, unless the type is 21.
        // Example: lirId 0, a match exists, type 20 gives hidden buttons. isFromChat and the own
        // profile below hide them in every case.
        if (likesMatchesType == 21) {
            likeBtnIv.setVisibility(View.GONE);
            dislikeBtnIv.setVisibility(View.GONE);
        } else {
            if (lirId != 0 || !isMatchExist) {
                likeBtnIv.setVisibility(View.VISIBLE);
                dislikeBtnIv.setVisibility(View.VISIBLE);
            } else {
                likeBtnIv.setVisibility(View.GONE);
                dislikeBtnIv.setVisibility(View.GONE);
            }
        }
        if (isFromChat) {
            likeBtnIv.setVisibility(View.GONE);
            dislikeBtnIv.setVisibility(View.GONE);
        }
        // Type 0 means the dialog was opened for a lir, so the distance is measured to that lir
        // rather than to the friend.
        if (likesMatchesType == 0) {
            distanceTv.setText(Project.getProject().getDBManager().getLirDistance(lirId, latitude, longitude));
        } else {
            distanceTv.setText(Project.getProject().getDBManager().getFriendDistance(friendId, latitude, longitude));
        }
        // On the user's own profile the chat button is reused with another icon and 9 dp padding.
        // onToChatBtnIvClick then opens the lir for editing instead of a chat.
        if (userId == friendId) {
            likeBtnIv.setVisibility(View.GONE);
            dislikeBtnIv.setVisibility(View.GONE);
            addPresentBtnIv.setVisibility(View.GONE);
            addPresentBtnLl.setVisibility(View.GONE);
            toChatBtnIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_menu6));
            toChatBtnIv.setPadding(Utils.dpToPixels(9), Utils.dpToPixels(9), Utils.dpToPixels(9), Utils.dpToPixels(9));
            toChatBtnIv.setVisibility(View.VISIBLE);
            isChatVisible = true;
        }
        // When no chat button is shown, the info row gets its own padding of 11, 2, 15 and 2 dp.
        if (!isChatVisible) {
            userInfoLl.setPadding(Utils.dpToPixels(11), Utils.dpToPixels(2), Utils.dpToPixels(15), Utils.dpToPixels(2));
        }
        displayDataInterests();
        displayDataGifts();
    }

    /**
     * Picks the header image in order: the lir's preview image, then the lir's first image, then
     * the friend's avatar, then the stub. It returns whether the chosen image is verified, and
     * false for the stub. Example: lirId 7 with no preview and images [31, 40] shows 31.
     */
    private boolean showImage() {
        if (lirId != 0) {
            int previewId = Project.getProject().getDBManager().getLirPreviewId(lirId);
            avatarId = previewId;
            if (previewId != 0) {
                avatarStubIv.setVisibility(View.GONE);
                avatarIv.setVisibility(View.VISIBLE);
                putImage(previewId, avatarIv, 3);
                L.log(N, "showImage(): #01 : lirId = " + lirId + " : avatarId = previewId = " + avatarId, N, IConstants.CH_SAVE);
                return Project.getProject().getDBManager().isImageVerified(previewId);
            }
            List<IdItem> idsList = Project.getProject().getDBManager().getLirImagesIds(lirId);
            if (!idsList.isEmpty()) {
                int imgId = idsList.get(0).getId();
                avatarId = imgId;
                avatarStubIv.setVisibility(View.GONE);
                avatarIv.setVisibility(View.VISIBLE);
                putImage(imgId, avatarIv, 3);
                L.log(N, "showImage(): #02 : lirId = " + lirId + " : previewId = 0 : idsList size = " + idsList.size() +
                        " : avatarId = imgId = " + imgId, N, IConstants.CH_SAVE);
                return Project.getProject().getDBManager().isImageVerified(imgId);
            } else {
                return showAvatar();
            }
        } else {
            return showAvatar();
        }
    }

    /**
     * Shows the friend's avatar, or the stub with avatarId left as set by the caller. With lirId 0
     * it is reached with avatarId still 0 from onCreate.
     */
    private boolean showAvatar() {
        if (friendAvatarId != 0) {
            avatarId = friendAvatarId;
            avatarStubIv.setVisibility(View.GONE);
            avatarIv.setVisibility(View.VISIBLE);
            L.log(N, "showAvatar(): #03 : lirId = " + lirId + " : avatarId = friendAvatarId = " + avatarId, N, IConstants.CH_SAVE);
            putImage(friendAvatarId, avatarIv, 3);
            return Project.getProject().getDBManager().isImageVerified(friendAvatarId);
        } else {
            L.log(N, "showAvatar(): #04 : lirId = " + lirId + " : avatarId = friendAvatarId = 0", N, IConstants.CH_SAVE);
            avatarIv.setVisibility(View.GONE);
            avatarStubIv.setVisibility(View.VISIBLE);
            return false;
        }
    }

    @OnClick(R.id.userInfoTv_ChoiceDlgFrag)
    void onUserInfoTvClick() {
        L.log(N, "onUserInfoTvClick(): userId = " + userId +
                " : friendId = " + friendId + " -> = true", N, IConstants.CH_SAVE, 4);
        // Only while a lir of another user is shown does tapping the name open that user's full
        // profile.
        if (lirId != 0) {
            if (userId != friendId) {
                showUserProfile(20, friendId, 20);
            }
        }
    }

    private void showUserProfile(int likesMatchesType, int friendId, int viewed) {
        // The stored context is read and cleared by the loadControls of the next dialog. The label
        // is only for logging, and any type other than 20 is logged as MATCHES. viewed appears
        // only in the log.
        Project.getProject().getDBManager().setStInt("likes_matches_type", likesMatchesType);
        String type = likesMatchesType == 20 ? "LIKES" : "MATCHES";
        L.log(N, "showUserProfile(): Start : " + type + " : friendId = " + friendId + " : viewed = " +
                viewed, IConstants.LS_SAVE, "Likes");
        Project.getProject().getAPIManager().fetchUserInfo(friendId, e -> {
            if (e != null) {
                act.showError(e.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                return;
            }
            L.log(N, "showUserProfile(): End : -> showChoiceDlg()", N, IConstants.CH_SAVE);
            // The new profile dialog opens only after the server returns the user info. It is
            // opened with lirId 0, so it shows the whole profile.
            showChoiceDlg(act, friendId, 0, false);
        });
    }

    @OnClick(R.id.backBtnIv_ChoiceDlgFrag)
    void onBackBtnIvClick() {
        L.log(N, "onBackBtnIvClick(): dismiss()", N, IConstants.CH_SAVE);
        dismiss();
    }

    @OnClick(R.id.dislikeBtnIv_ChoiceDlgFrag)
    void onDislikeBtnIvClick() {
        // fromProfile is false only in the likes context, 20. Every other type, including 0 and
        // 21, counts as from the profile.
        boolean fromProfile = likesMatchesType != 20;
        L.log(N, "onDislikeBtnIvClick(): CHOICE_LIKE_DISLIKE = TRUE", N, IConstants.CH_SAVE);
        setStBoolean("choice_like_dislike", true);
        // The dialog does not close here. It closes when likeDislikeNotify is called.
        act.likeDislike(userId, isVip, lirId, friendId, false, fromProfile, act);
    }

    @OnClick(R.id.likeBtnIv_ChoiceDlgFrag)
    void onLikeBtnIvClick() {
        // The limit check runs only for likes. When it returns true the VIP overlay is already
        // visible and no like is sent.
        boolean isLimitExit = likesLimitEnd(userId, isVip);
        if (isLimitExit) { return; }

        boolean fromProfile = likesMatchesType != 20;
        L.log(N, "onLikeBtnIvClick(): CHOICE_LIKE_DISLIKE = TRUE", N, IConstants.CH_SAVE);
        setStBoolean("choice_like_dislike", true);
        act.likeDislike(userId, isVip, lirId, friendId, true, fromProfile, act);
    }

    @Override
    public void likeDislikeNotify() {
        // Closes the dialog once a like or dislike has been handled, which also fires onDismiss.
        super.likeDislikeNotify();
        L.log(N, "likeDislikeNotify(): dismiss()", N, IConstants.CH_SAVE);
        dismiss();
    }

    @OnClick(R.id.toChatBtnIv_ChoiceDlgFrag)
    void onToChatBtnIvClick() {
        // friendId 0 means the arguments were missing, so there is no one to chat with.
        if (friendId == 0) {
            L.log(N, "onToChatBtnIvClick(): Error! : friendId = 0", N, IConstants.CH_SAVE);
            return;
        }
        if (userId != friendId) {
            L.log(N, "onToChatBtnIvClick(): friendId = " + friendId + " : -> openChat()", N, IConstants.CH_SAVE);
            openChat(friendId);
        } else {
            L.log(N, "onToChatBtnIvClick(): friendId = " + friendId + " : lirId = " +
                    lirId + " : -> openLir()", N, IConstants.CH_SAVE);
            // On the user's own profile the button edits the shown lir. The flag is set before
            // openLir.
            setStBoolean("open_lir_for_edit", true);
            act.openLir(lirId, 0, -1, null, "ChoiceFragment");
        }
    }

    public void openChat(int friendId) {
        L.log(N, "openChat(): friendId = " + friendId, N, IConstants.CH_SAVE);
        if (friendId == 0) { return; }
        // Taps after the first are ignored until the dialog is recreated. This also covers the gap
        // while createChat is still running.
        if (openChatFlag) { return; } else { openChatFlag = true; }
        int chatId = Project.getProject().getDBManager().getChatIdByFriendId(userId, friendId);
        // A chat known locally opens at once. Otherwise the server creates one, and its id is used
        // in the same way.
        if (chatId != 0) {
            Fragment fragment = new ChatFragment();
            Bundle args = new Bundle();
            args.putInt("chat_id", chatId);
            args.putInt("friend_id", friendId);
            args.putInt("from_choice_chat", friendId);
            fragment.setArguments(args);
            act.changeFragment(fragment, "ChatFragment");
            // Closing is delayed 333 ms, after the chat fragment has been requested.
            new Handler().postDelayed(() -> dismiss(), 333);
        } else {
            Project.getProject().getAPIManager().createChat(friendId, (chatIdVar, e) -> {
                if (e != null) {
                    act.showError(e.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                    return;
                }
                Fragment fragment = new ChatFragment();
                Bundle args = new Bundle();
                args.putInt("chat_id", chatIdVar);
                args.putInt("friend_id", friendId);
                args.putInt("from_choice_chat", friendId);
                fragment.setArguments(args);
                act.changeFragment(fragment, "ChatFragment");
                new Handler().postDelayed(() -> dismiss(), 333);
            });
        }
    }

    @OnClick(R.id.addPresentBtnIv_ChoiceDlgFrag)
    void onAddPresentBtnIvClick() { addGift(); }

    @OnClick(R.id.addPresentBtnLl_ChoiceDlgFrag)
    void onAddPresentBtnLlClick() { addGift(); }

    private void addGift() {
        // The gift picker calls back into addGift(int) with the chosen gift id.
        GiftsDlgFragment.IGiftDlgFragment listener = this::addGift;
        GiftsDlgFragment.newInstance(friendId, listener).show(act.getSupportFragmentManager(), "GiftsDlgFragment");
    }
    private void addGift(int giftId) {
        // A gift id of 0 is ignored and nothing is sent to the server.
        if (giftId == 0) {
            L.log(N, "addGift(): giftId = 0 : -> return", N, IConstants.CH_SAVE);
            return;
        }
        Project.getProject().getAPIManager().addGift(friendId, giftId, e -> {
            if (e != null) {
                act.showError(e.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                return;
            }
            // The gift strip is reloaded from the local database after the server accepts the
            // gift.
            displayDataGifts();
        });
    }

    @OnClick(R.id.refuseBtnTv_ChoiceDlgFrag)
    void onRefuseBtnTvClick() {
        act.showAlert("Внимание", getString(R.string.match_refuse), "НЕТ", "ДА", result -> {
            // A result of 1 leaves the match in place. Any other result cancels it on the server
            // first and deletes it locally only after success.
            if (result == 1) { return; }
            L.log(N, "onRefuseBtnTvClick(): Start : userId = " + userId + " : friendId = " + friendId, N, IConstants.CH_SAVE);
            Project.getProject().getAPIManager().cancelMatch(friendId, e -> {
                if (e != null) {
                    act.showError(e.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                    return;
                }
                Project.getProject().getDBManager().deleteMatch(friendId, userId);
                // The listener hears "Refuse" here and then, from onDismiss, the current action,
                // so it is called twice on this path.
                if (listener != null) { listener.onResult("Refuse"); }
                dismiss();
            });
        });
    }

    @OnTouch(R.id.screenCl_ChoiceDlgFrag)
    boolean onScreenLlTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                L.log(N, "onScreenClTouch(): ACTION_UP", N, IConstants.CH_SAVE);
                break;
        }
        // Returning true consumes every touch on the overlay, so taps never reach the profile
        // controls under the VIP prompt.
        return true;
    }

    /**
     * VIP users never hit the limit. A non-VIP user is blocked from 10 likes on, so 9 likes pass
     * and 10 show the VIP prompt. The overlay stays until one of its two buttons hides it.
     */
    public boolean likesLimitEnd(int userId, boolean isVip) {
        if (isVip) { return false; }
        int likesQty = Project.getProject().getDBManager().getMyLikesQty(userId);
        if (likesQty < 10) { return false; }
        screenCl.setVisibility(View.VISIBLE);
        activateVipView.setVisibility(View.VISIBLE);
        return true;
    }

    @OnClick(R.id.cancelVipDlgBtnTv_ActivateVipView)
    void onCancelVipDlgBtnTvClick() { hideVipDlg(); }

    @OnClick(R.id.showVipDlgBtnTv_ActivateVipView)
    void onShowVipDlgBtnTvClick() {
        hideVipDlg();
        // After a purchase, the VIP dialog calls onByVipStatus, which refreshes isVip for the next
        // like.
        VipDlgFragment.IVipDlgFragment listener = this::onByVipStatus;
        VipDlgFragment.newInstance(userId, true, listener).show(act.getSupportFragmentManager(), "VipDlgFragment");
    }

    private void hideVipDlg() {
        screenCl.setVisibility(View.GONE);
        activateVipView.setVisibility(View.GONE);
    }

    public void onByVipStatus(MainActivity act) {
        L.log(N, "onByVipStatus(): isVip = " + isVip, N, IConstants.CH_SAVE);
        Users activeUser = Project.getProject().getUserManager().getActiveUser();
        // Without an active user the previous isVip value is kept.
        if (activeUser == null) { return; }
        isVip = Utils.isVip(activeUser.getIntValue("vip"), activeUser.getStringValue("vip_expired_at"));
        L.log(N, "onByVipStatus(): isVip = " + isVip, N, IConstants.CH_SAVE);

    }

    private void displayDataInterests() {
        // The interests come from the database, then the six profile fields are appended as extra
        // chips. The list is read before the view check, so the field is updated even when the
        // views are gone.
        interestsList = Project.getProject().getDBManager().getInterests(friendId);
        if (interestsTv == null || interestsLl == null) { return; }
        List<InterestItem> profileItemsList = new ArrayList<>();
        InterestItem profileItem;
        profileItem = getProfileItem("education", R.raw.education);
        if (profileItem != null) { profileItemsList.add(profileItem); }
        profileItem = getProfileItem("financial_situation", R.raw.financial_situation);
        if (profileItem != null) { profileItemsList.add(profileItem); }
        profileItem = getProfileItem("accommodations", R.raw.accommodations);
        if (profileItem != null) { profileItemsList.add(profileItem); }
        profileItem = getProfileItem("children", R.raw.children);
        if (profileItem != null) { profileItemsList.add(profileItem); }
        profileItem = getProfileItem("smoking", R.raw.smoking);
        if (profileItem != null) { profileItemsList.add(profileItem); }
        profileItem = getProfileItem("alcohol", R.raw.alcohol);
        if (profileItem != null) { profileItemsList.add(profileItem); }
        // Only the fields the friend has filled in are added. The sections are hidden when nothing
        // remains.
        if (profileItemsList.size() > 0) { interestsList.addAll(profileItemsList); }
        if (interestsList.size() == 0) {
            interestsTv.setVisibility(View.GONE);
            interestsLl.setVisibility(View.GONE);
            return;
        }
        int[] startUIValues = Utils.getStartInterestsUI(act);
        // Works on a copy because interestsList is cleared and refilled with the items returned by
        // addInterestsUI while the chips are rebuilt.
        List<InterestItem> tempList = new ArrayList<>(interestsList);
        interestsList.clear();
        interestsLl.removeAllViews();
        InterestItem interestItem;
        for (InterestItem item : tempList) {
            interestItem = Utils.addInterestsUI(item.getInterestName(), interestsList, interestsLl, startUIValues[0],
                    startUIValues[1], null);
            // A null result stops the rebuild, and the section keeps whatever visibility it had
            // before.
            if (interestItem == null) { return; }
            interestsList.add(interestItem);
        }
        interestsTv.setVisibility(View.VISIBLE);
        interestsLl.setVisibility(View.VISIBLE);
    }
    private InterestItem getProfileItem(String fieldName, int fileResId) {
        // A stored value of -1 means the field is unset. Otherwise the value indexes the options
        // loaded from the raw JSON resource: a value of 2 gives the third option's title.
        int id = Project.getProject().getDBManager().getUserSpinnerFieldValue(friendId, fieldName);
        if (id == -1) { return null; }
        List<SpinnerItem> spinnerItemsList =  Utils.getSpinnerDataFromJSON(fileResId);
        if (spinnerItemsList.size() == 0) { return null; }
        String interestName = spinnerItemsList.get(id).getTitle();
        return new InterestItem(0, friendId, 0, interestName, 0, 0, true, 1);
    }

    private void displayDataGifts() {
        // The adapter reads this field directly, so assigning a new list and notifying is enough.
        // When the list is empty the strip is hidden and the adapter is not notified.
        presentsList = Project.getProject().getDBManager().getGifts(friendId);
        if (presentsList.isEmpty()) {
            presentsRv.setVisibility(View.GONE);
            return;
        }
        presentsRv.setVisibility(View.VISIBLE);
        presentsAdapter.notifyDataSetChanged();
    }
    class PresentsAdapter extends RecyclerView.Adapter<PresentsAdapter.ViewHolder> {
        @NonNull
        @Override
        public ChoiceDlgFragment.PresentsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(LirApplication.getAppContext());
            View view = inflater.inflate(R.layout.item_gift, parent, false);
            return new PresentsAdapter.ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(PresentsAdapter.ViewHolder holder, int position) {
            GiftItem item = presentsList.get(position);
            // An empty icon path shows the placeholder drawable, otherwise the icon is decoded
            // from the file at that path. Friend names are always hidden in this dialog.
            holder.iconIv.setImageDrawable(isEmpty(item.getIconPath()) ?
                    Utils.getDrawable(R.drawable.ic_lir_icon_no_image) :
                    Drawable.createFromPath(item.getIconPath()));
            holder.friendNameTv.setVisibility(View.GONE);
        }
        @Override
        public int getItemCount() {
            return presentsList.size();
        }
        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.mainCl_GiftItem)
            ConstraintLayout mainCl;
            @BindView(R.id.iconIv_GiftItem)
            RoundedImageView iconIv;
            @BindView(R.id.friendNameTv_GiftItem)
            TextView friendNameTv;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
    private void initPresentsAdapter() {
        // The adapter starts on an empty list, and gifts are shown horizontally.
        presentsList = new ArrayList<>();
        presentsAdapter = new PresentsAdapter();
        presentsRv.setLayoutManager(new LinearLayoutManager(act, LinearLayoutManager.HORIZONTAL, false));
        presentsRv.setAdapter(presentsAdapter);
    }

    private void displayDataLirs() {
        // With a lir, only that lir is listed, and the list is empty if the lir is missing
        // locally. Without one, all of the friend's lirs are listed, filtered by the activity's
        // lir mode.
        if (lirId != 0) {
            lirsList = new ArrayList<>();
            LirItem lirItem = Project.getProject().getDBManager().getLirById(lirId);
            if (lirItem != null) {
                lirsList.add(lirItem);
            } else { L.log(N,"displayDataLirs(): lir = null", N, IConstants.CH_SAVE, 4); }
        } else { lirsList = Project.getProject().getDBManager().getUserLirs(friendId, "", act.isLirMode(), false); }
        // This runs in a network callback, so the views or the adapter may no longer be set by
        // then.
        if (lirsRv == null || adapter == null) { return; }
        L.log(N, "displayDataLirs(): size = " + lirsList.size(), N, IConstants.CH_SAVE, 3);
        if (!lirsList.isEmpty()) {
            lirsRv.setVisibility(View.VISIBLE);
            lirsAdapterResize();
        } else { lirsRv.setVisibility(View.GONE); }
        adapter.notifyDataSetChanged();
    }
    /**
     * Sets the list height from the item count: 73 dp for one row, then 84 dp more for each row up
     * to 4 rows (325 dp). Example: 3 lirs give 241 dp. Lists longer than 4 scroll inside the fixed
     * height. The cast requires the list's parent to be a LinearLayout.
     */
    private void lirsAdapterResize() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lirsRv.getLayoutParams();
        int lirsQty = lirsList.size();
        int height = 0;
        if (lirsQty == 1) { height = Utils.dpToPixels(73); }
        if (lirsQty == 2) { height = Utils.dpToPixels(157); }
        if (lirsQty == 3) { height = Utils.dpToPixels(241); }
        if (lirsQty >= 4) { height = Utils.dpToPixels(325); }
        params.height = height;
        lirsRv.setLayoutParams(params);
    }
    class LirsAdapter extends RecyclerView.Adapter<LirsAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(LirApplication.getAppContext());
            View view = inflater.inflate(R.layout.item_profile_lir, parent, false);
            return new ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            LirItem item = lirsList.get(position);
            holder.titleTv.setText(item.getTitle());
            String address = Utils.getAddressStr3(item.getAddressStr(), item.getLatitude(), item.getLongitude());
            holder.addressTv.setText(address);
            // A tap opens the lir's location on the map. The bound position is captured only for
            // the log line.
            holder.mainCl.setOnClickListener(view -> {
                L.log(N, "onBindVH: MESSAGE : id = " + item.getId() + " : pos = " + position
                        + " : text = " + item.getTitle(), N, IConstants.CH_SAVE);
                showLirLocation(item);
            });
        }
        @Override
        public int getItemCount() {
            return lirsList.size();
        }
        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.mainCl_ProfileLirItem)
            ConstraintLayout mainCl;
            @BindView(R.id.titleTv_ProfileLirItem)
            TextView titleTv;
            @BindView(R.id.addressTv_ProfileLirItem)
            TextView addressTv;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
    private void initLirsAdapter() {
        adapter = new LirsAdapter();
        lirsRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With no item animator, notifyDataSetChanged redraws the rows without change animations.
        lirsRv.setItemAnimator(null);
        lirsRv.setAdapter(adapter);
    }

    private void showLirLocation(LirItem item) {
        Intent intent = new Intent(act, GeolocationActivity.class);
        intent.putExtra("show", true);
        // The address, latitude and longitude go through Utils.getAddressItem. The coordinates are
        // passed as strings, and show=true is passed as well.
        AddressItem addressItem = Utils.getAddressItem(item.getAddressStr(), item.getLatitude(), item.getLongitude());
        intent.putExtra("latitude", String.valueOf(addressItem.getLatitude()));
        intent.putExtra("longitude", String.valueOf(addressItem.getLongitude()));
        intent.putExtra("address_str", addressItem.getAddressStr());
        intent.putExtra("lir_id", item.getId());
        startActivity(intent);
    }

    private void displayDataImages() {
        if (mediaLl == null || imagesRv == null) { return; }
        // With a lir, only its media is shown, sorted by ascending id. Without a lir, the friend's
        // media together with their lirs' media is shown, filtered by lir mode and left in
        // database order.
        if (lirId != 0) {
            imagesList = Project.getProject().getDBManager().getLirMedia(lirId);
            L.log(N, "displayDataImages(): #1 : lirId = " + lirId + " : imagesList size = " +
                    imagesList.size(), N, IConstants.CH_SAVE);
            if (!imagesList.isEmpty()) { imagesList.sort(Comparator.comparing(FileItem::getId)); }
        } else {
            imagesList = Project.getProject().getDBManager().getLirsAndUserMedia(friendId, act.isLirMode());
            L.log(N, "displayDataImages(): #2 : lirId = 0 : imagesList size = " +
                    imagesList.size(), N, IConstants.CH_SAVE);
        }
        if (imagesList.isEmpty()) {
            mediaLl.setVisibility(View.GONE);
            imagesRv.setVisibility(View.GONE);
            return;
        }
        mediaLl.setVisibility(View.VISIBLE);
        imagesRv.setVisibility(View.VISIBLE);
        imagesAdapter.notifyDataSetChanged();
    }

    private void showImages(int imageId, boolean isAvatar) {
        Intent intent = new Intent(act, MediaViewerActivity.class);
        // The viewer gets avatar_id in two cases. The first is when a tapped lir avatar is really
        // the friend's avatar because the lir had no images: for example lirId 7, no preview, no
        // images, and friendAvatarId 12 send 12. The second is when a whole profile is shown and
        // the friend has an avatar, whichever image was tapped. In every other case no avatar_id
        // is sent.
        if (lirId != 0 && isAvatar && friendAvatarId != 0 && avatarId == friendAvatarId) {
            L.log(N, "showImages(): #3 : userId = " + userId + " : friendId = " + friendId +
                    " : lirId = " + lirId + " : imageId = " + imageId + " : avatarId = friendAvatarId = " +
                    friendAvatarId + " : isAvatar = true", IConstants.PR_SHOW, "Profile");
            intent.putExtra("avatar_id", avatarId);
        } else if (lirId == 0 && friendAvatarId != 0) {
            L.log(N, "showImages(): #4 : userId = " + userId + " : friendId = " + friendId +
                    " : lirId = 0 : imageId = " + imageId + " : avatarId = " + avatarId +
                    " : friendAvatarId = " + friendAvatarId + " : isAvatar = " + isAvatar,
                    IConstants.PR_SHOW, "Profile");
            intent.putExtra("avatar_id", friendAvatarId);
        } else {
            L.log(N, "showImages(): #5 : userId = " + userId + " : friendId = " + friendId +
                    " : lirId = " + lirId + " : imageId = " + imageId + " : avatarId = " + avatarId +
                    " : friendAvatarId = " + friendAvatarId + " : isAvatar = " + isAvatar,
                    IConstants.PR_SHOW, "Profile");
        }
        intent.putExtra("lir_id", lirId);
        intent.putExtra("user_id", friendId);
        intent.putExtra("image_id", imageId);
        startActivity(intent);
    }
    class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(LirApplication.getAppContext());
            View view = inflater.inflate(R.layout.item_profile_image, parent, false);
            return new ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            FileItem item = imagesList.get(position);
            // A null entry leaves the recycled row with its previous content.
            if (item == null) { return; }
            putImage(item.getId(), item.getName(), holder.imageIv, 3);
            if (item.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                holder.videoCl.setVisibility(View.VISIBLE);
                holder.videoDurationTv.setText(item.getDurationStr());
            } else { holder.videoCl.setVisibility(View.GONE); }
            holder.deleteIv.setVisibility(View.GONE);
            holder.mainCl.setOnClickListener(view -> {
                int imageId = item.getId();
                // Items with id 0 cannot be opened in the viewer, so the tap is ignored.
                if (imageId == 0) { return; }
                showImages(imageId, false);
            });
        }
        @Override
        public int getItemCount() {
            return imagesList.size();
        }
        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.mainCl_ProfileImageItem)
            ConstraintLayout mainCl;
            @BindView(R.id.imageIv_ProfileImageItem)
            RoundedImageView imageIv;
            @BindView(R.id.videoCl_ProfileImageItem)
            ConstraintLayout videoCl;
            @BindView(R.id.videoDurationTv_ProfileImageItem)
            TextView videoDurationTv;
            @BindView(R.id.deleteIv_ProfileImageItem)
            ImageView deleteIv;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
    private void initImagesAdapter() {
        // The media section stays hidden until displayDataImages finds at least one item.
        mediaLl.setVisibility(View.GONE);
        imagesRv.setVisibility(View.GONE);
        imagesAdapter = new ImagesAdapter();
        imagesRv.setLayoutManager(new LinearLayoutManager(act, LinearLayoutManager.HORIZONTAL, false));
        imagesRv.setAdapter(imagesAdapter);
    }

    @OnClick(R.id.avatarIv_ChoiceDlgFrag)
    void onAvatarIvTvClick() {
        // avatarId 0 means the stub is shown and there is nothing to open.
        if (avatarId == 0) { return; }
        showImages(avatarId, true);
    }

    public interface IChoiceDlgFragment  {
        /**
         * Receives "Refuse" after a cancelled match and the action field on every dismissal.
         */
        void onResult(String action);
    }
}

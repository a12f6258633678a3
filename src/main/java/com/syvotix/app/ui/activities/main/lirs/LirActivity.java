package com.syvotix.app.ui.activities.main.lirs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Categories;
import com.syvotix.app.main.db.coredata.Promotions;
import com.syvotix.app.main.dto.AddressItem;
import com.syvotix.app.main.dto.ContactItem;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.LirServiceItem;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.main.dto.SpinnerItem;
import com.syvotix.app.main.dto.SubscriberItem;
import com.syvotix.app.ui.activities.images.ImagesActivity;
import com.syvotix.app.ui.activities.main.subscription.SubscribersDlgFragment;
import com.syvotix.app.ui.activities.start.OnBoardingActivity;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;
import com.syvotix.app.ui.controls.SmartRatingBar2;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;
import android.graphics.drawable.Drawable;
import butterknife.OnClick;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.ui.activities.main.map.GeolocationActivity;
import com.syvotix.app.ui.activities.main.profile.FriendProfileDlgFragment;
import java.util.Objects;
import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.syvotix.app.main.services.notifications.NotificationService;
import com.syvotix.app.ui.activities.main.rating.RatingsDlgFragment;
import java.util.Date;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import androidx.appcompat.app.AlertDialog;
import com.syvotix.app.ui.activities.images.MediaViewerActivity;
import com.syvotix.app.ui.activities.main.profile.GratitudeDlgFragment;
import java.util.UUID;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import butterknife.OnTouch;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import butterknife.OnTextChanged;
import com.syvotix.app.main.dto.ParentMessageItem;
import com.syvotix.app.ui.activities.main.chat.AttachDlgFragment;
import org.json.JSONObject;
import android.text.Selection;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import com.syvotix.app.main.dto.StringIntIntItem;
import android.widget.LinearLayout;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.makeramen.roundedimageview.RoundedImageView;
import android.graphics.Color;
import com.syvotix.app.main.db.coredata.Images;
import com.syvotix.app.ui.activities.base.BaseActivity;

/**
 * Screen for one lir, opened with nonzero "id" and "chat_id" extras; without both it finishes at
 * once. It implements the keyboard visibility listener so layout can react when the soft keyboard
 * opens or closes.
 *
 * Screen for one lir, keyed by lirId. It covers the subscription button and avatars, ratings, and
 * participation, which books a calendar event and an alarm. Views are bound by ButterKnife, so
 * handlers assume they are set.
 *
 * Screen for a single lir: its media, member list, owner and lir menus, and the video-processing
 * dialog shared by lir media and chat messages.
 *
 * Screen for one lir's comment thread. It shows comments, their answer lists and a media-attach
 * preview, and tracks the send state of each message by uid.
 */
public class LirActivity extends ImagesActivity implements OnKeyboardVisibilityListener {
    public static final String LOG_TAG = "LIR";

    /**
     * True from onCreate until the first onStart. While it is true, onStart only checks
     * onboarding, initViews shows cached comments before fetching, and the subscribe and
     * participate redraws do not resume actions left pending from a guest session.
     */
    Boolean startFlag;

    /**
     * The Promotions row for lirId, re-read by getPromotion on every initViews and fetchLir; most
     * drawing methods dereference it, so they run only after a non-null load.
     */
    Promotions promotion;
    /**
     * Kept after showLirMembersDlg opens the dialog, so that fetchLir can refresh it and
     * online/offline socket pushes can be forwarded to it; it stays null until the dialog is first
     * opened.
     */
    LirMembersShowDlgFragment lirMembersShowDlgFragment;

    /**
     * Renders messagesList; every list change in this class is followed by a notify call on it,
     * and displayCommentsData swaps the whole list it reads.
     */
    ChatAdapter adapter;

    @BindView(R.id.errorTv) public TextView errorTv;
    public Animation showErrorAnimation;
    @BindView(R.id.progressBar) ProgressBar progressBar;

    @BindView(R.id.screenCl_LirAct) ConstraintLayout screenCl;
    @BindView(R.id.mainCl_LirAct) ConstraintLayout mainCl;
    /**
     * Labels built from complaintsList in initSpinners; the spinner shows these, and
     * onSendComplaintClClick maps the chosen label back to an id through complaintsList.
     */
    String[] complaintsArr;
    /**
     * isConfirmParticipation, isFragmentActive, isMember: These Boolean fields are unboxed in conditions, so each must be assigned before any handler
     * or callback reads it.
     *
     * isNeedAddAnswer: Must be assigned before showLirCommentAnswers runs, because it is unboxed there.
     */
    Boolean isComplaintFlag, lirAddMediaFlag, isNeedAddAnswer, isConfirmParticipation, isMember, isFragmentActive,
            isSubscribed;
    /**
     * addMediaFlag, isFragmentActive: These Boolean wrappers can be null. Code that reads them checks for null where it matters,
     * as in ImagesAdapter.
     */
    Boolean addMediaFlag = false, isKbVisible, isOwner;
    /**
     * placesQty is the "users_qty" limit, where 0 means unlimited; subscriptionsQty drives the
     * avatar row; youStatus is the membership status read from the DB, with -1 until showMembers
     * first runs.
     */
    int placesQty, subscriptionsQty, youStatus;
    /**
     * Holds up to three subscriber avatars and names from the DB, read by drawSubscribers
     * according to subscriptionsQty.
     */
    SubscriberItem subscribers;
    /**
     * Holds the whole text before each edit; after the edit it becomes the new text with the old
     * text removed. Typing "@" after "hi" gives "hi@" minus "hi" = "@", which starts the mention
     * search.
     */
    String lastMessageKey;
    /**
     * isAnswerDeleted: When set, answers are reloaded on bind, as with isNeedAddAnswer.
     */
    boolean isNeedScroll, isAnswerDeleted;
    /**
     * messageIdPush: Id of the message to scroll to after loading. 0 means none.
     *
     * messageIdPush: This is the id of the comment whose row becomes the answer target when it is bound.
     */
    int chatUserId, allCommentsSign, messageIdPush;

    @BindView(R.id.mainSv_LirAct) NestedScrollView mainSv;
    @BindView(R.id.mainLl_LirAct) LinearLayoutCompat mainLl;
    @BindView(R.id.iconIv_LirAct) ImageView iconIv;
    @BindView(R.id.titleTv_LirAct) TextView titleTv;
    @BindView(R.id.invitationTv_LirAct) TextView invitationTv;
    @BindView(R.id.categoryTv_LirAct) TextView categoryTv;
    @BindView(R.id.subscribersQtyIv_LirAct) ImageView subscribersQtyIv;
    @BindView(R.id.subscribersQtyTv_LirAct) TextView subscribersQtyTv;
    @BindView(R.id.subscribersQtyUserTv_LirAct) TextView subscribersQtyUserTv;
    @BindView(R.id.subscribersQtyPlusTv_LirAct) TextView subscribersQtyPlusTv;
    @BindView(R.id.avatar1Iv_LirAct) ImageView avatar1Iv;
    @BindView(R.id.avatar2Iv_LirAct) ImageView avatar2Iv;
    @BindView(R.id.avatar3Iv_LirAct) ImageView avatar3Iv;
    @BindView(R.id.initials1Tv_LirAct) TextView initials1Tv;
    @BindView(R.id.initials2Tv_LirAct) TextView initials2Tv;
    @BindView(R.id.initials3Tv_LirAct) TextView initials3Tv;
    @BindView(R.id.categoryCl_LirAct) ConstraintLayout categoryCl;
    @BindView(R.id.imagesCl_LirAct) ConstraintLayout imagesCl;
    @BindView(R.id.imagesRv_LirAct) RecyclerView imagesRv;
    @BindView(R.id.media1Iv_LirAct) ImageView media1Iv;
    @BindView(R.id.media2Iv_LirAct) ImageView media2Iv;
    @BindView(R.id.media3Iv_LirAct) ImageView media3Iv;
    @BindView(R.id.media4Iv_LirAct) ImageView media4Iv;
    @BindView(R.id.media1VideoIv_LirAct) ImageView media1VideoIv;
    @BindView(R.id.media2VideoIv_LirAct) ImageView media2VideoIv;
    @BindView(R.id.media3VideoIv_LirAct) ImageView media3VideoIv;
    @BindView(R.id.media4VideoIv_LirAct) ImageView media4VideoIv;
    @BindView(R.id.imagesQtyTv_LirAct) TextView imagesQtyTv;
    @BindView(R.id.captionTv_LirAct) TextView captionTv;

    @BindView(R.id.participateCl_LirAct) ConstraintLayout participateCl;
    @BindView(R.id.participantsQtyTv_LirAct) TextView participantsQtyTv;
    @BindView(R.id.placesLeftPb_LirAct) ProgressBar placesLeftPb;
    @BindView(R.id.placesLeftTv_LirAct) TextView placesLeftTv;
    @BindView(R.id.participateBtnCl_LirAct) ConstraintLayout participateBtnCl;
    @BindView(R.id.participateTv_LirAct) TextView participateTv;

    @BindView(R.id.membersCl_LirAct) ConstraintLayout membersCl;
    @BindView(R.id.membersQtyTv_EventAct) TextView membersQtyTv;
    /**
     * Count of members from the DB, used with placesQty to compute places left in showMembers.
     */
    int membersQty;

    @BindView(R.id.addressTv_LirAct) TextView addressTv;
    @BindView(R.id.workingHoursCl_LirAct) ConstraintLayout workingHoursCl;
    @BindView(R.id.workingHoursTv_LirAct) TextView workingHoursTv;
    @BindView(R.id.dateTv_LirAct) TextView dateTv;
    @BindView(R.id.timeTv_LirAct) TextView timeTv;
    @BindView(R.id.phoneCl_LirAct) ConstraintLayout phoneCl;
    @BindView(R.id.phoneTv_LirAct) TextView phoneTv;
    @BindView(R.id.contactsRv_LirAct) RecyclerView contactsRv;

    @BindView(R.id.servicesCl_LirAct) ConstraintLayout servicesCl;
    @BindView(R.id.servicesRv_LirAct) RecyclerView servicesRv;
    @BindView(R.id.detailsTv_LirAct) TextView detailsTv;

    @BindView(R.id.ownerCl_LirAct) ConstraintLayout ownerCl;
    @BindView(R.id.menuOwnerCl_LirAct) ConstraintLayout menuOwnerCl;
    @BindView(R.id.avatarOwnerIv_LirAct) ImageView avatarOwnerIv;
    @BindView(R.id.blockOwnerIv_LirAct) ImageView blockOwnerIv;
    @BindView(R.id.initialsOwnerTv_LirAct) TextView initialsOwnerTv;
    @BindView(R.id.blockOwnerTv_LirAct) TextView blockOwnerTv;
    @BindView(R.id.menuOwnerIv_LirAct) ImageView menuOwnerIv;
    @BindView(R.id.ownerNameTv_LirAct) TextView ownerNameTv;
    @BindView(R.id.onlineV_LirAct) View onlineV;

    @BindView(R.id.avatarUserIv_LirAct) ImageView avatarUserIv;
    @BindView(R.id.initialsUserTv_LirAct) TextView initialsUserTv;
    @BindView(R.id.onlineUserV_LirAct) View onlineUserV;

    @BindView(R.id.favoritesIv_LirAct) ImageView favoritesIv;
    @BindView(R.id.ratingRb_LirAct) SmartRatingBar2 ratingRb;
    @BindView(R.id.ratingTv_LirAct) TextView ratingTv;
    /**
     * rating and ratingsQty are copied from the promotion by showRating; a count of 0 switches the
     * label to the "estimate" prompt.
     */
    int ratingsQty;
    float rating;

    @BindView(R.id.videoDialogCl_LirAct) ConstraintLayout videoDialogCl;
    @BindView(R.id.videoStatusTv_LirAct) TextView videoStatusTv;
    @BindView(R.id.cancelTextVideoDlgTv_LirAct) TextView cancelTextVideoDlgTv;
    /**
     * 0 means nothing is processing, 1 means lir media under videoProcessingUid is processing, and
     * any other nonzero value makes cancel act on selectedMessageUid.
     *
     * videoProcessingStatus, allCommentsSign: allCommentsSign is 0 until the first empty page has triggered a full reload, and 1 after
     * that.
     */
    int videoProcessingStatus;
    /**
     * Random uid given to a lir-media video job by saveMedia; videoProcessingErrorShow compares
     * incoming uids to it to tell lir media from comment media.
     */
    String videoProcessingUid;

    @BindView(R.id.menuCl_LirAct) ConstraintLayout menuCl;

    @BindView(R.id.addMediaCl_LirAct) ConstraintLayout addMediaCl;
    @BindView(R.id.addImageCl_LirAct) ConstraintLayout addImageCl;
    @BindView(R.id.blockLirCl_LirAct) ConstraintLayout blockLirCl;
    @BindView(R.id.complainLirCl_LirAct) ConstraintLayout complainLirCl;

    @BindView(R.id.swearCommentsDlgCl_LirAct) ConstraintLayout swearCommentsDlgCl;

    @BindView(R.id.subscribeCl_LirAct) ConstraintLayout subscribeCl;
    @BindView(R.id.subscribeTv_LirAct) TextView subscribeTv;
    /**
     * Kept so online/offline socket pushes (types 12 and 13) can be forwarded to an open
     * subscribers dialog; null until it is first shown.
     */
    SubscribersDlgFragment subscribersDlgFragment;

    @BindView(R.id.participantButtonsCl_LirAct) ConstraintLayout participantButtonsCl;
    @BindView(R.id.commentsV_LirAct) View commentsV;
    @BindView(R.id.commentsRv_LirAct)RecyclerView commentsRv;
    @BindView(R.id.messageCl_LirAct) ConstraintLayout messageCl;
    @BindView(R.id.messageEt_LirAct) EditText messageEt;
    @BindView(R.id.attachIv_LirAct) ImageView attachIv;

    @BindView(R.id.deleteCommentCl_LirAct) ConstraintLayout deleteCommentCl;
    @BindView(R.id.menuMessageCl_LirAct) ConstraintLayout menuMessageCl;
    @BindView(R.id.avatarComplaintIv_LirAct) ImageView avatarComplaintIv;
    @BindView(R.id.initialsComplaintTv_LirAct) TextView initialsComplaintTv;
    @BindView(R.id.userNameComplaintTv_LirAct) TextView userNameComplaintTv;
    @BindView(R.id.dateTimeComplaintTv_LirAct) TextView dateTimeComplaintTv;
    @BindView(R.id.complainCommentCl_LirAct) ConstraintLayout complainCommentCl;
    @BindView(R.id.complaintSv_LirAct) NestedScrollView complaintSv;
    /**
     * Uid of the comment whose processing-video cancel icon was tapped; onCancelBtnVideoDlgTvClick
     * cancels it when videoProcessingStatus is not 1, and the wait button clears it.
     */
    String selectedMessageUid;
    /**
     * parentMessageId: Id of the comment being answered. 0 means a top-level comment.
     *
     * parentMessageBGColor: This colour highlights the body of the comment whose menu or dialog is open.
     */
    int parentMessageId, parentAnswerId, parentMessageBGColor;
    Boolean parentMessageFlag;

    @BindView(R.id.complaintSpn_LirAct) Spinner complaintSpn;
    @BindView(R.id.detailsComplaintEt_LirAct) EditText detailsComplaintEt;
    @BindView(R.id.reMessageCl_LirAct) ConstraintLayout reMessageCl;
    @BindView(R.id.userNameReMessageTv_LirAct) TextView userNameReMessageTv;
    @BindView(R.id.reMessageTv_LirAct) TextView reMessageTv;
    @BindView(R.id.toAnswerCl_LirAct) ConstraintLayout toAnswerCl;

    /**
     * The top-level comments shown by ChatAdapter. New local sends are inserted at index 0, and
     * displayCommentsData replaces the whole list with the DB order.
     */
    List<MessageItem> messagesList;

    /**
     * Complaint reasons from Utils.getComplaintsFromJSON, in the same order as complaintsArr so
     * the spinner label can be mapped back to an id.
     */
    List<SpinnerItem> complaintsList;

    /**
     * Built in initViews from the promotion's address and coordinates; the location screen and the
     * calendar/alarm text read it, so both need initViews to have run.
     */
    AddressItem addressItem;

    /**
     * Only the services marked selected, refilled by displayDataServices and rendered by
     * ServicesAdapter.
     */
    List<LirServiceItem> servicesList;
    ServicesAdapter servicesAdapter;

    /**
     * allContactsList is loaded from the chat's users when "@" is typed, and contactsList is the
     * filtered subset that ContactsAdapter shows.
     */
    List<ContactItem> contactsList, allContactsList;
    ContactsAdapter contactsAdapter;
    /**
     * searchContactsStr is the text typed after the last "@"; searchContactsFlag stays true while
     * a mention search is open, so each text change refilters the list.
     */
    String searchContactsStr;
    boolean searchContactsFlag;

    ImagesAdapter imagesAdapter;
    // filesList: Медиа для добавления/удаления
    // filesList: media
    /**
     * filesList: Filled by the media picker, then consumed and reset to null by saveMedia().
     *
     * startImagesList: Names in this list count as already attached, so saveMedia() skips them; it is reloaded from
     * the DB after every add or delete.
     */
    List<FileItem> imagesList, startImagesList, filesList;
    List<Integer> filesListIndexes;

    /**
     * Answers list of the comment currently targeted, captured on a menu tap or when the bound row
     * matches messageIdPush; sends and scrolls use it to redraw that comment's answers.
     */
    RecyclerView currentAnswersRv;
    /**
     * Body view of the targeted comment, used as the scroll target. scrollToMessage clears it, and
     * only a rebind of the matching row sets it again.
     */
    ConstraintLayout commentMessageBodyCl;

    @BindView(R.id.deleteCl_LirAct) ConstraintLayout deleteCl;
    @BindView(R.id.editCl_LirAct) ConstraintLayout editCl;
    /**
     * True while the lir menu is open, so a tap on the dim overlay only closes that menu instead
     * of clearing comment state.
     */
    Boolean isMenuLir;
    /**
     * True when the message menu was opened for a top-level comment and false for an answer; it
     * picks deleteComment or deleteAnswer and decides whether the "answer" option shows.
     */
    boolean isCommentMenu;
    /**
     * complaintIdType is 1 for a comment, 2 for the owner and 3 for the lir, and selects which id
     * onSendComplaintClClick sends; lirType 1 is a plain lir, 4 hides the icon, category and
     * phone.
     */
    int avatarId, chatId, lirId, fileMessageId, lirType, ownerId, userId, complaintIdType;
    /**
     * Category title set by initViews; displayDataServices shows services only when it equals
     * "Услуги".
     */
    String categoryName;
    @BindView(R.id.dateTimeCl_LirAct) ConstraintLayout dateTimeCl;
    @BindView(R.id.dateTimeTv_LirAct) TextView dateTimeTv;

    /**
     * Binds views, sets every flag to a known value, reads the extras and builds the comment,
     * service and contact adapters, then draws the screen through initViews.
     */
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        L.log(LOG_TAG, "onCreate()", "Lir", IConstants.LIR_SHOW, 1);

        setContentView(R.layout.activity_lir);

        // Binding must come first, because everything below touches bound views.
        unbinder = ButterKnife.bind(this);

        deleteReceivedMessage(101);

        ShortcutBadger.removeCount(this);

        // The Boolean wrapper flags are given values here, because later handlers unbox them and
        // would fail on null.
        startFlag = true;
        isMenuLir = false;
        lirAddMediaFlag = false;
        isKbVisible = false;
        addMediaFlag = false;
        isComplaintFlag = false;
        isNeedAddAnswer = false;
        isConfirmParticipation = false;
        isFragmentActive = true;
        isCommentMenu = false;
        isAnswerDeleted = false;
        isNeedScroll = true;
        avatarId = 0;
        categoryName = "";
        videoProcessingStatus = 0;
        videoProcessingUid = "";
        placesQty = 0;
        subscriptionsQty = 0;
        // -1 marks membership as not yet known until showMembers reads it from the DB.
        youStatus = -1;
        parentMessageId = 0;
        parentAnswerId = 0;
        parentMessageFlag = false;
        currentAnswersRv = null;
        filesList = null;
        filesListIndexes = null;
        fileMessageId = -1;
        complaintIdType = 0;
        chatUserId = 0;
        allCommentsSign = 0;

        videoDialogCl.setVisibility(View.GONE);

        // Empty strings rather than null, since contentEquals and replace are called on these
        // later.
        selectedMessageUid = "";
        lastMessageKey = "";
        searchContactsStr = "";
        searchContactsFlag = false;

        Bundle extras = getIntent().getExtras();
        // A missing extra gives 0, which the check below treats as invalid.
        lirId = (extras != null && extras.containsKey("id")) ? extras.getInt("id") : 0;
        chatId = (extras != null && extras.containsKey("chat_id")) ? extras.getInt("chat_id") : 0;

        // Both ids are needed, the lir for its row and the chat for comments; return after finish
        // so no view work runs on a screen that is closing.
        if (lirId == 0 || chatId == 0) {
            L.log(LOG_TAG, "***-!-*** onCreate(): Error! : lirId = " + lirId +
                            " || chatId = " + chatId + " -> finish()", IConstants.LIR_ERR.booleanValue(), "Lir", 4);
            finish();
            return;
        }

        imagesList = new ArrayList<>();
        // Baseline of media already attached to the lir, against which saveMedia drops picked
        // files with the same name.
        startImagesList = Project.getProject().getDBManager().getLirMedia(lirId);

        // These preference flags are reset on each open; view_image_flag is read once by onStart
        // and update_lir_ratings_flag by onAddRating.
        Utils.putBooleanPref("map_need_update_after_lir", true);
        Utils.putBooleanPref("view_image_flag", false);
        Utils.putBooleanPref("update_lir_ratings_flag", false);
        // Reset to 0 so that only a delete or block done on this screen leaves a lir id here when
        // it finishes.
        Utils.putIntPref("lir_id_to_delete", 0);
        Utils.putBooleanPref("chat_view_image_flag", true);
        setStInt("lir_id_subscriptions_qty_changed", 0);

        // Comment id to scroll to, taken from a push; scrollToMessage sets the preference back to
        // 0 once it is used.
        messageIdPush = Utils.getIntPref("fb_lir_message_id_push");

        showErrorAnimation = Utils.getShowErrorAnimation(this, errorTv);

        // All overlays, menus and dialogs start hidden; the handlers show them on demand, with
        // screenCl as the dimming background.
        menuOwnerCl.setVisibility(View.GONE);
        errorTv.setVisibility(View.GONE);
        complaintSv.setVisibility(View.GONE);
        menuMessageCl.setVisibility(View.GONE);
        reMessageCl.setVisibility(View.GONE);
        screenCl.setVisibility(View.GONE);
        addMediaCl.setVisibility(View.GONE);
        menuCl.setVisibility(View.GONE);

        swearCommentsDlgCl.setVisibility(View.GONE);

        // The contact lists must exist before the text watcher on messageEt can run a mention
        // search.
        initContactsAdapter();

        commentMessageBodyCl = null;
        // Colour applied to a comment body while its menu or dialog is open; onBind resets it to
        // transparent.
        parentMessageBGColor = getResources().getColor(R.color.blue_chat_message_selected_lir_bg);

        initSpinners();

        messagesList = new ArrayList<>();
        adapter = new ChatAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Stacking from the end keeps the rows anchored at the bottom of the list.
        manager.setStackFromEnd(true);
        commentsRv.setLayoutManager(manager);
        // With no animator, the frequent notifyItemChanged calls redraw rows in place without
        // change animations.
        commentsRv.setItemAnimator(null);
        commentsRv.setAdapter(adapter);
        commentsRv.setVisibility(View.VISIBLE); // visible

        servicesList = new ArrayList<>();
        servicesAdapter = new ServicesAdapter();
        servicesRv.setLayoutManager(new LinearLayoutManager(this));
        servicesRv.setItemAnimator(null);
        servicesRv.setAdapter(servicesAdapter);

        // Installs the global-layout listener that calls onVisibilityChanged when the keyboard
        // opens or closes.
        setKeyboardVisibilityListener(this);

        // isFragmentActive is already true, so initViews does not return early here; because
        // startFlag is still true, it also loads cached comments into messagesList.
        initViews();

        // Scroll to the comment stored in the shared state, then reset it
        int swearCommentsId = getStInt("swear_comments_id");
        // The comments were just loaded from the DB by initViews, so scrollToMessage can find this
        // id; the shared value is cleared afterwards either way so it is used only once.
        if (swearCommentsId != 0) {
            messageIdPush = swearCommentsId;
            scrollToMessage(messageIdPush, false, 0);
        }
        setStInt("swear_comments_id", 0);
    }

    /**
     * Runs on each return to the screen and decides whether a reload is needed: after media
     * picking it keeps state, on the first start it only checks onboarding, and later it redraws
     * only when lir_id_to_update is set.
     */
    @Override
    public void onStart() {
        super.onStart();
        L.log(LOG_TAG, "onStart()", "Lir", IConstants.LIR_SHOW.booleanValue(), 1);
        isFragmentActive = true;

        Project.getProject().getDBManager().clearPromotionUser();

        // Resize mode lets the message bar rise above the keyboard; onStop switches back to pan.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Coming back from the media picker: a reload would drop the picked files and preview, so
        // only the video dialog is hidden.
        if (addMediaFlag) {
            L.log(LOG_TAG, "addMediaFlag = true -> return", "Lir", IConstants.LIR_SHOW.booleanValue(), 1);
            videoDialogHide();
            return;
        }
        // onCreate already drew everything, so the first start only shows onboarding screen 30
        // when Utils.checkOnBoarding reports it has not been done.
        if (startFlag) {
            startFlag = false;
            if (!Utils.checkOnBoarding(30)) {
                Intent intent = new Intent(this, OnBoardingActivity.class);
                intent.putExtra("id", 30);
                startActivity(intent);
            }
            return;
        }
        // Set when returning from an image viewer; it is consumed once so that viewing media does
        // not trigger a reload.
        if (Utils.getBooleanPref("view_image_flag")) {
            Utils.putBooleanPref("view_image_flag", false);
            return;
        }
        // A nonzero lir_id_to_update asks for a full redraw plus a notifications fetch.
        if (Utils.getIntPref("lir_id_to_update") != 0) {
            initViews();
            fetchNotifications();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isFragmentActive = true;
        L.log(LOG_TAG, "onResume()", "Lir", IConstants.LIR_SHOW.booleanValue(), 1);
    }

    /**
     * Refetches the promotion from the server; the callback re-reads the local row and redraws the
     * rating and members, and refreshes the members dialog if it is open. Progress is hidden on
     * both success and error.
     */
    private void fetchLir(boolean progress) {
        if (progress) showProgress(true);
        L.log(LOG_TAG, "!* -> fetchLir(): Start", "Lir", IConstants.LIR_SHOW.booleanValue());
        Project.getProject().getAPIManager().fetchPromotion(
                lirId,
                ex -> {
                    showProgress(false);
                    if (ex != null) {
                        L.log(LOG_TAG, "!* -> fetchLir(): Error! : ex = " + ex.getMessage(), "Lir",
                                IConstants.LIR_SHOW.booleanValue());
                        showError(ex.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                    } else {
                        L.log(LOG_TAG, "!* -> fetchLir(): End", "Lir", IConstants.LIR_SHOW.booleanValue());
                        getPromotion();
                        // getPromotion has already called finish when the row is gone; returning
                        // stops the drawing that would dereference it.
                        if (promotion == null) return;
                        showRating();
                        Categories category = (Categories) Project.getProject().getDatabase()
                                .getItemById("Categories", promotion.getIntValue("category_id"));
                        // A lir without a category row shows members by default, as in initViews.
                        if (category == null || category.getIntValue("show_members") == 1) {
                            showMembers();
                        }
                        if (lirMembersShowDlgFragment != null) lirMembersShowDlgFragment.displayData();
                    }
                }
        );
    }

    /**
     * Reloads the Promotions row for lirId. finish() does not stop execution, so each caller
     * checks promotion for null right after this call.
     */
    private void getPromotion() {
        promotion = (Promotions) Project.getProject().getDatabase().getItemById("Promotions", lirId);
        if (promotion == null) {
            L.log(LOG_TAG, "getPromotion(): Error! : promotion = null -> finish()", IConstants.LIR_ERR.booleanValue(),
                    "Lir", 4);
            finish();
        }
    }

    /**
     * Draws the whole screen from local rows and starts the subscription and comment fetches; it
     * runs from onCreate and again from onStart when lir_id_to_update is set.
     */
    private void initViews() {
        L.log("LIR", "initViews()", "Lir", IConstants.LIR_SHOW);
        // Skipped once the screen is paused, stopped or closing, so late callbacks do not draw on
        // it.
        if (!isFragmentActive) {
            return;
        }

        // captionTv is null when the views are not bound, so nothing here can draw.
        if (captionTv == null) {
            return;
        }

        getPromotion();
        if (promotion == null) return;

        // Шапка

        // Определение типа ЛИР
        lirType = promotion.getIntValue("type");
        // Type 1 shows the plain lir caption; every other type shows the business caption.
        captionTv.setText(getString((lirType == 1) ? R.string.lir : R.string.business_lir));

        Drawable drawable;
        int iconId = promotion.getIntValue("icon_id");

        drawable = Utils.getIconDrawable(iconId);
        iconIv.setImageDrawable(drawable);

        String title = promotion.getStringValue("title");
        titleTv.setText(title);

        showIsLirFavorite();

        // Категория
        int categoryId = promotion.getIntValue("category_id");
        Categories category = (Categories) Project.getProject().getDatabase().getItemById("Categories", categoryId);

        // Without a category row, the category chip is hidden and categoryName is emptied so the
        // services section stays hidden.
        if (category == null) {
            categoryName = "";
            categoryCl.setVisibility(View.GONE);
        } else {
            categoryName = category.getStringValue("title");
            categoryTv.setText(categoryName);
            categoryCl.setVisibility(View.VISIBLE);
        }

        // Адрес
        String address = promotion.getStringValue("address");
        String latitude = promotion.getStringValue("latitude");
        String longitude = promotion.getStringValue("longitude");
        addressItem = Utils.getAddressItem(address, latitude, longitude);
        String location = Utils.getAddressStr2(addressItem);

        addressTv.setText(location);
        addressTv.setSelected(true);

        // Телефон
        String phone = promotion.getStringValue("phone_number");
        phone = Utils.getValidPhoneNumberUI(phone);
        phoneCl.setVisibility(isEmpty(phone) ? View.GONE : View.VISIBLE);
        phoneTv.setText(phone);

        // Runs after the category and phone code, so type 4 hides these regardless of what was set
        // above.
        if (lirType == 4) {
            iconIv.setVisibility(View.INVISIBLE);
            categoryCl.setVisibility(View.GONE);
            phoneCl.setVisibility(View.GONE);
        }

        // Дата и время
        if (category == null || (category.getIntValue("show_datetime") == 1)) {
            showDateTimeInfo();
        } else {
            dateTimeCl.setVisibility(View.GONE);
            onlineV.setVisibility(View.GONE);
        }

        // Рабочие часы
        if (category == null || (category.getIntValue("show_opening_hours") == 1)) {
            String workingHours = promotion.getStringValue("opening_hours");
            workingHoursTv.setText(workingHours);
            workingHoursCl.setVisibility(isEmpty(workingHours) ? View.GONE : View.VISIBLE);
        } else {
            workingHoursCl.setVisibility(View.GONE);
        }

        // Услуги
        if (category == null || (category.getIntValue("show_services") == 1)) {
            displayDataServices();
        } else {
            servicesCl.setVisibility(View.GONE);
        }

        // Рейтинг
        showRating();

        // Изображения
        imagesList = Project.getProject().getDBManager().getLirMedia(lirId);
        // A fresh adapter over the freshly loaded imagesList, so a redraw never binds an old list.
        imagesAdapter = new ImagesAdapter();
        imagesRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imagesRv.setAdapter(imagesAdapter);

        // Владелец
        ownerId = promotion.getIntValue("owner_id");
        Users owner = (Users) Project.getProject().getDatabase().getItemById("Users", ownerId);

        // Without the owner row the screen cannot show owner details, so it closes.
        if (owner == null) {
            L.log("LIR", "initViews(): Error! : owner = null -> finish()", "Lir", IConstants.LIR_SHOW, 4);
            finish();
            return;
        } else {
            String ownerName = owner.getStringValue("username");
            ownerName = Project.getProject().getDBManager().getFriendNameTel(ownerId, ownerName);
            ownerNameTv.setText(ownerName);

            // Local avatarId shadows the field; the field is set below from the current user.
            int avatarId = owner.getIntValue("avatar_id");
            if (avatarId != 0) {
                putImage(avatarId, avatarOwnerIv, true, 1);
                initialsOwnerTv.setText("");
            } else {
                avatarOwnerIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_bg));
                initialsOwnerTv.setText(Utils.getFirstLetters(ownerName));
            }

            int isOnline = owner.getIntValue("is_online");
            onlineUserV.setVisibility((isOnline == 1) ? View.VISIBLE : View.GONE);

            int subscribersQty = owner.getIntValue("subscribers");
            if (subscribersQty > 0) {
                subscribersQtyUserTv.setText(String.valueOf(subscribersQty));
                subscribersQtyUserTv.setVisibility(View.VISIBLE);
            } else {
                subscribersQtyUserTv.setVisibility(View.GONE);
            }

            // The server timestamp is turned into a display date and formatted into the "created"
            // label.
            String datetime = promotion.getStringValue("created_at");
            datetime = Utils.getCurrentDateStr(Utils.getDtFromServerDt(datetime));
            datetime = Utils.getString("создан: %s", datetime);
            dateTimeTv.setText(datetime);
        }

        // Описание
        detailsTv.setVisibility(View.VISIBLE);
        detailsTv.setText(promotion.getStringValue("details"));

        // Текущий пользователь
        int oPersonAvatarId;
        String oPersonNickname;
        Users user = Project.getProject().getUserManager().getActiveUser();

        // userId 0 marks a guest; most actions below check it to refuse or to start the login
        // flow.
        if (user != null) {
            userId = user.getIntValue("id");
            oPersonNickname = user.getStringValue("username");
            oPersonAvatarId = user.getIntValue("avatar_id");
        } else {
            userId = 0;
            oPersonNickname = getString(R.string.guest_ru);
            oPersonAvatarId = 0;
        }

        // Комментарии
        avatarId = oPersonAvatarId;
        if (oPersonAvatarId != 0) {
            putImage(avatarId, avatarUserIv, true, 1);
            initialsUserTv.setText("");
        } else if (user != null) {
            avatarUserIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_bg));
            initialsUserTv.setText(Utils.getFirstLetters(oPersonNickname));
        } else {
            avatarUserIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_lir_user_placeholder));
            initialsUserTv.setText("");
        }

        // Чат для ЛИР:
        chatUserId = Project.getProject().getDBManager().getChatUserId(chatId, userId);

        // Владелец или гость ЛИР
        isOwner = (userId == ownerId);

        if (isOwner) {
            // Если владелец ЛИР
            editCl.setVisibility(View.VISIBLE);
            deleteCl.setVisibility(View.VISIBLE);
            complainLirCl.setVisibility(View.GONE);
            blockLirCl.setVisibility(View.GONE);
            menuOwnerIv.setVisibility(View.GONE);
            imagesCl.setVisibility(View.VISIBLE);
            addImageCl.setVisibility(View.VISIBLE);
        } else {
            // Если не владелец
            editCl.setVisibility(View.GONE);
            deleteCl.setVisibility(View.GONE);
            complainLirCl.setVisibility(View.VISIBLE);
            blockLirCl.setVisibility(View.VISIBLE);
            // Guests get no owner menu, since blocking or thanking needs an account.
            menuOwnerIv.setVisibility((userId == 0) ? View.GONE : View.VISIBLE);
            // Non-owners see the media strip only when there is media; owners always see it so
            // they can add some.
            imagesCl.setVisibility(imagesList.isEmpty() ? View.GONE : View.VISIBLE);
            addImageCl.setVisibility(View.GONE);
        }

        // Подписавшиеся на ЛИР
        subscriptionsQty = promotion.getIntValue("subscriptions_qty");
        // The DB call returns true when the stored count changed; the lir id is then published so
        // other screens can refresh it.
        if (Project.getProject().getDBManager().updateMapLirsSubscribersQty(lirId, subscriptionsQty)) {
            setStInt("lir_id_subscriptions_qty_changed", lirId);
        }

        // Draws from cached rows at once; fetchSubscriptions redraws when fresh data arrives.
        showSubscribers();
        fetchSubscriptions();

        if (category == null || (category.getIntValue("show_members") == 1)) {
            showMembers();
        } else {
            membersCl.setVisibility(View.GONE);
            participateCl.setVisibility(View.GONE);
        }

        // Комменты
        boolean isLirWithComments = false;

        // Comments are on for type 1, and for type 2 only when allow_comments is 1; for example, a
        // type 4 lir never has comments.
        if (lirType == 1 || (lirType == 2 && (promotion.getIntValue("allow_comments") == 1))) {
            isLirWithComments = true;
        }

        // commentsV is shown only when comments are off, the reverse of the comment list itself.
        commentsV.setVisibility(isLirWithComments ? View.GONE : View.VISIBLE);

        Utils.putIntPref("lir_online_chat_id", chatId);

        if (isLirWithComments) {
            // The first run shows cached comments at once, then fetches newer ones; later runs
            // only fetch and rely on fetchLirMessagesNotify to redraw.
            if (startFlag) {
                displayCommentsData();
                fetchComments(getChatLastNewestMessageDt(), "", 1, false);
            } else {
                fetchComments(getChatLastNewestMessageDt(), "", 1, false);
            }

            // While a complaint form is open, the message bar stays hidden.
            if (!isComplaintFlag) {
                messageCl.setVisibility(View.VISIBLE);
            }
        } else {
            commentsRv.setVisibility(View.GONE);
            messageCl.setVisibility(View.GONE);

            // With comments off, a send left pending from a guest session cannot resume, so its
            // marker is cleared to -1.
            if (Utils.getIntPref("not_authorized_lir_send_message") != -1) {
                Utils.putIntPref("not_authorized_lir_send_message", -1);
            }
        }
    }

    /**
     * Returns the timestamp to fetch newer comments from. An empty list returns "" so the fetch
     * starts from the beginning; otherwise the DB's newest timestamp for this chat is used.
     */
    public String getChatLastNewestMessageDt() {
        String dt = "";

        if (messagesList == null || messagesList.isEmpty()) {
            return dt;
        }

        return Project.getProject().getDBManager().getChatLastNewestMessageDt(chatId);
    }

    /**
     * Fills the date and time row from start_date and end_date and shows the live dot while the
     * lir is running; an empty start hides both.
     */
    private void showDateTimeInfo() {
        String isoStartDt = promotion.getStringValue("start_date");
        String startDateTime = Utils.getStringFromStringUtc(isoStartDt);

        if (!isEmpty(startDateTime)) {
            String startDate = Utils.getCurrentRuDateStr(startDateTime);
            startDate = Utils.getString("%s г.,", startDate);
            dateTv.setText(startDate);

            String isoEndDt = promotion.getStringValue("end_date");
            String endDateTime = Utils.getStringFromStringUtc(isoEndDt);

            // With no end, or an end equal to the start, one time is shown; otherwise a "start -
            // end" range.
            String time = (isEmpty(endDateTime) || endDateTime.contentEquals(startDateTime))
                    ? Utils.getTimeStr(startDateTime)
                    : Utils.getString("%s - %s", Utils.getTimeStr(startDateTime), Utils.getTimeStr(endDateTime));

            timeTv.setText(time);

            dateTimeCl.setVisibility(View.VISIBLE);

            boolean isDisplayOnlineV = false;
            long nowMillis = System.currentTimeMillis();
            // requireNonNull throws when the stored string cannot be parsed into a date.
            long startMillis = Objects.requireNonNull(Utils.getDateTimeFromString(startDateTime)).getTime();

            // With a single moment, the dot shows from the start onward; with a span, only while
            // start <= now < end.
            if (isEmpty(endDateTime) || endDateTime.contentEquals(startDateTime)) {
                if (nowMillis >= startMillis) {
                    isDisplayOnlineV = true;
                }
            } else {
                long endMillis = Objects.requireNonNull(Utils.getDateTimeFromString(endDateTime)).getTime();

                if (nowMillis >= startMillis && nowMillis < endMillis) {
                    isDisplayOnlineV = true;
                }

                // Если ЛИР от даты до даты -> выводим даты
                if (endMillis > startMillis && (endMillis - startMillis) > 86400000L) {
                    String dates = Utils.getString("%s - %s", Utils.getCurrentRuDateStr(startDateTime), Utils.getCurrentRuDateStr(endDateTime));
                    dateTv.setText("");
                    timeTv.setText(dates);
                }
            }

            onlineV.setVisibility(isDisplayOnlineV ? View.VISIBLE : View.GONE);
        } else {
            dateTimeCl.setVisibility(View.GONE);
            onlineV.setVisibility(View.GONE);
        }
    }

    /**
     * Lists the lir's selected services, but only for the category titled "Услуги"; any other
     * category, or no selected service, hides the section.
     */
    private void displayDataServices() {
        if (!categoryName.contentEquals("Услуги")) {
            servicesCl.setVisibility(View.GONE);
            return;
        }

        // The adapters may not be built yet, so there is nothing to refresh.
        if (servicesAdapter == null || servicesRv == null) {
            return;
        }

        List<LirServiceItem> listTemp = Project.getProject().getDBManager().getLirServices(lirId);
        servicesList.clear();

        for (LirServiceItem item : listTemp) {
            if (!item.isSelected()) continue;
            servicesList.add(item);
        }

        L.log("LIR", "# displayDataServices(): size all = " + listTemp.size() + " : size = " + servicesList.size(), "Lir", IConstants.LIR_SHOW);

        if (servicesList.size() == 0) {
            servicesCl.setVisibility(View.GONE);
        } else {
            servicesCl.setVisibility(View.VISIBLE);
            servicesRv.setVisibility(View.VISIBLE);

            servicesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Draws the star from the DB state and returns that state, which the click handler uses to
     * decide the toggle direction.
     */
    private boolean showIsLirFavorite() {
        boolean isLirFavorite = Project.getProject().getDBManager().isFavorite(lirId);

        Drawable icon = isLirFavorite ? Utils.getDrawable(R.drawable.ic_lir_add_to_favorites_active)
                : Utils.getDrawable(R.drawable.ic_lir_add_to_favorites_inactive);
        favoritesIv.setImageDrawable(icon);

        return isLirFavorite;
    }

    @OnClick(R.id.favoritesIv_LirAct)
    void onFavoritesIvClick() {
        // Reads the current state first, so a lir already in favorites sends 0 and any other sends
        // 1; the icon is redrawn from the DB after success.
        boolean isFavorite = showIsLirFavorite();

        // Переключаем: 1 - добавить в избранное, 0 - убрать
        Project.getProject().getAPIManager().updateFavorites(lirId, isFavorite ? 0 : 1, error -> {
            if (error != null) {
                showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
            } else {
                showIsLirFavorite();
            }
        });
    }

    @OnClick(R.id.showFriendProfileClClick)
    void onShowFriendProfileClClick() {
        showFriendProfile(ownerId, false);
    }

    /**
     * Resolves a username from a mention: fetches the user, then looks up its id locally; an error
     * or an unknown name does nothing.
     */
    private void showFriendProfile2(String userName) {
        Project.getProject().getAPIManager().fetchUser(userName, error -> {
            if (error != null) {
                return;
            }

            int userId = Project.getProject().getDBManager().getUserIdByUserName(userName);
            if (userId == 0) {
                return;
            }

            showFriendProfile(userId);
        });
    }

    /**
     * Guests cannot open profiles. With isMessageOwner true the argument is a message id that is
     * resolved to its author; otherwise the lir owner is used. The current user's own profile is
     * never opened.
     */
    private void showFriendProfile(int messageOwnerId, boolean isMessageOwner) {
        if (this.userId == 0) {
            return;
        }

        int friendId = (isMessageOwner) ? Project.getProject().getDBManager().getMessageOwnerId(messageOwnerId) : ownerId;
        if (friendId != 0 && friendId != this.userId) {
            showFriendProfile(friendId);
        }
    }

    private void showFriendProfile(int friendId) {
        // openChat is passed in so that the profile dialog can report back to this screen.
        FriendProfileDlgFragment dlgFragment = FriendProfileDlgFragment.newInstance(this::openChat);

        Bundle bundle = new Bundle();
        bundle.putInt("friend_id", friendId);
        bundle.putInt("chat_id", 0);
        dlgFragment.setArguments(bundle);

        //noinspection deprecation
        dlgFragment.show(getSupportFragmentManager(), "FriendProfileDlgFragment");
    }

    /**
     * Callback from the profile dialog. The value -200 opens no chat: it redraws the owner's
     * subscriber count and reloads comments. Any other id is stored in "open_chat_friend_id" and
     * the screen finishes.
     */
    private void openChat(int chatId) {
        if (chatId == -200) {
            Users owner = (Users) Project.getProject().getDatabase().getItemById("Users", ownerId);

            if (subscribersQtyUserTv == null) {
                return;
            }

            if (owner != null) {
                int subscribersQty = owner.getIntValue("subscribers");
                if (subscribersQty > 0) {
                    subscribersQtyUserTv.setText(String.valueOf(subscribersQty));
                    subscribersQtyUserTv.setVisibility(View.VISIBLE);
                } else {
                    subscribersQtyUserTv.setVisibility(View.GONE);
                }
            }

            displayCommentsData();

            return;
        }

        Project.getProject().getPreferences().putInt("open_chat_friend_id", chatId);
        finish();
    }

    @OnClick(R.id.locationCl_LirAct)
    void onLocationClClick() {
        // addressItem comes from initViews, so this depends on initViews having run.
        Intent intent = new Intent(this, GeolocationActivity.class);

        intent.putExtra("show", true);
        intent.putExtra("latitude", String.valueOf(addressItem.getLatitude()));
        intent.putExtra("longitude", String.valueOf(addressItem.getLongitude()));
        intent.putExtra("address_str", addressItem.getAddressStr());
        intent.putExtra("lir_id", lirId);

        startActivity(intent);
    }

    /**
     * Copies the rating and its count from the promotion into the bar and label; with no ratings
     * the label becomes a gray "estimate" prompt.
     */
    private void showRating() {
        rating = promotion.getFloatValue("rating");
        ratingRb.setRatingNum(rating);

        ratingsQty = promotion.getIntValue("ratings_qty");
        if (ratingsQty == 0) {
            ratingTv.setText(getString(R.string.estimate));
            ratingTv.setTextColor(getColor(R.color.gray_secondary_text));
        } else {
            String str = Utils.getValidRatingsQtyStr(ratingsQty);
            ratingTv.setText(str);
            ratingTv.setTextColor(getColor(R.color.gray_text10));
        }
    }

    @OnClick(R.id.ratingVsCl_LirAct)
    void onRatingVClick() {
        L.log("LIR", "onRatingVClick()", "Lir", IConstants.LIR_SHOW);
        // Clears isNeedScroll, so the next scrollToView call, such as the one from the keyboard
        // opening while the dialog is up, only re-arms instead of jumping to the comments.
        isNeedScroll = false;
        RatingsDlgFragment.newInstance(this::onAddRating, lirId).show(getSupportFragmentManager(), "RatingsDlgFragment");
    }

    /**
     * Called when the ratings dialog closes; it refetches the lir only when the dialog set
     * update_lir_ratings_flag, and clears the flag so the refetch happens once.
     */
    private void onAddRating() {
        Boolean updateLirRatingsFlag = Utils.getBooleanPref("update_lir_ratings_flag");
        if (updateLirRatingsFlag) {
            Utils.putBooleanPref("update_lir_ratings_flag", false);
            L.log("LIR", "onAddRating()", "Lir", IConstants.LIR_SHOW);
            fetchLir(false);
        }
    }

    /**
     * Refreshes the subscriptions from the server and redraws them; an error shows a banner, and a
     * paused screen skips the redraw.
     */
    private void fetchSubscriptions() {
        Project.getProject().getAPIManager().fetchSubscriptions(lirId, apiError -> {
            if (apiError != null) {
                showError(apiError.getMessage(), this, IConstants.ERROR_TYPE.BANNER);
                return;
            }

            if (!isFragmentActive) {
                return;
            }

            showSubscribers();
        });
    }

    /**
     * Guests get the lir id stored in not_authorized_lir_subscribe and are sent to log in;
     * drawSubscriptionStatus resumes the subscription later when that preference is not -1.
     */
    @OnClick(R.id.subscribeCl_LirAct)
    void onSubscribeClClick() {
        if (userId == 0) {
            Utils.putIntPref("not_authorized_lir_subscribe", lirId);
            Utils.putBooleanPref("is_not_authorized_flag", true);

            logoutForce();
            return;
        }

        showProgress(true);

        // isSubscribed was set by showSubscribers during initViews. A subscribed user sends 0 to
        // unsubscribe, anyone else sends 1.
        Project.getProject().getAPIManager().subscribe(lirId, isSubscribed ? 0 : 1, (subscriptionId, apiError) -> {
            showProgress(false);

            if (apiError != null) {
                showError(apiError.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            // unsubscribe
            if (isSubscribed) {
                Project.getProject().getAPIManager().deleteSubscriptionLir(subscriptionId);
            }

            isSubscribed = Project.getProject().getDBManager().isISubscribed(lirId, userId);

            // Publishes that this lir's subscriber count changed.
            setStInt("lir_id_subscriptions_qty_changed", lirId);

            // The count is read from the DB after the promotion is refetched, so the avatars and
            // number match the server.
            Project.getProject().getAPIManager().fetchPromotion(lirId, apiError1 -> {
                if (apiError1 != null) {
                    showError(apiError1.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                    return;
                }

                subscriptionsQty = Project.getProject().getDBManager().getSubscriptionsQty(lirId);

                showSubscribers();
            });
        });
    }

    /**
     * Owners always count as subscribed and their button is made invisible but keeps its space;
     * other users get their state from the DB. In both cases the avatar row is then redrawn.
     */
    private void showSubscribers() {

        if (isOwner) {

            isSubscribed = true;

            subscribeCl.setVisibility(View.INVISIBLE);
        } else {

            isSubscribed = Project.getProject().getDBManager().isISubscribed(lirId, userId);

            drawSubscriptionStatus();
        }

        subscribers = Project.getProject().getDBManager().getPromotionSubscriptions(lirId);

        drawSubscribers();
    }

    /**
     * Styles the button for the subscribed or unsubscribed state. In the unsubscribed state, after
     * the first start, a subscription requested as a guest is resumed once.
     */
    private void drawSubscriptionStatus() {
        if (subscribeCl == null || subscribeTv == null) {
            return;
        }

        if (isSubscribed) {

            subscribeCl.setBackground(getResources().getDrawable(R.drawable.btn_lir_blue_light));
            subscribeTv.setText(getString(R.string.you_are_subscribed));
            subscribeTv.setTextColor(getColor(R.color.primaryColor));
        } else {

            subscribeCl.setBackground(getResources().getDrawable(R.drawable.btn_lir_blue));
            subscribeTv.setText(getString(R.string.subscribe_to));
            subscribeTv.setTextColor(getColor(R.color.white));
            subscribeCl.setVisibility(View.VISIBLE);
            if (startFlag) {
                return;
            }

            // resume the subscription requested before authorization
            Integer notAuthorizedLirSubscribeId = Utils.getIntPref("not_authorized_lir_subscribe");
            // The preference is reset to -1 before the call, so onSubscribeClClick runs once and
            // does not loop back here.
            if (notAuthorizedLirSubscribeId != -1) {
                Utils.putIntPref("not_authorized_lir_subscribe", -1);
                onSubscribeClClick();
            }
        }
    }

    /**
     * Hides every avatar, initial and counter, then shows them by count: 1 shows one avatar, 2
     * shows two, and 3 or more show three; above 3 it adds "+N", so 7 subscribers show three
     * avatars and "+4".
     */
    private void drawSubscribers() {
        avatar1Iv.setVisibility(View.GONE);
        avatar2Iv.setVisibility(View.GONE);
        avatar3Iv.setVisibility(View.GONE);
        subscribersQtyIv.setVisibility(View.GONE);
        subscribersQtyPlusTv.setVisibility(View.GONE);

        initials1Tv.setVisibility(View.GONE);
        initials2Tv.setVisibility(View.GONE);
        initials3Tv.setVisibility(View.GONE);

        if (subscriptionsQty > 0) {
            subscribersQtyTv.setText(String.valueOf(subscriptionsQty));
            subscribersQtyTv.setVisibility(View.VISIBLE);
        } else {
            subscribersQtyTv.setVisibility(View.GONE);
        }

        // The count can still be shown without subscriber details; the avatars need them.
        if (subscribers == null) {
            return;
        }

        if (subscriptionsQty == 1) {
            drawSubscriber(avatar1Iv, subscribers.getAvatar1Id(), initials1Tv, subscribers.getUserName1());
        }

        if (subscriptionsQty == 2) {
            drawSubscriber(avatar1Iv, subscribers.getAvatar1Id(), initials1Tv, subscribers.getUserName1());
            drawSubscriber(avatar2Iv, subscribers.getAvatar2Id(), initials2Tv, subscribers.getUserName2());
        }

        if (subscriptionsQty > 3 || subscriptionsQty == 3) {
            drawSubscriber(avatar1Iv, subscribers.getAvatar1Id(), initials1Tv, subscribers.getUserName1());
            drawSubscriber(avatar2Iv, subscribers.getAvatar2Id(), initials2Tv, subscribers.getUserName2());
            drawSubscriber(avatar3Iv, subscribers.getAvatar3Id(), initials3Tv, subscribers.getUserName3());

            if (subscriptionsQty > 3) {
                subscribersQtyIv.setVisibility(View.VISIBLE);
                subscribersQtyPlusTv.setVisibility(View.VISIBLE);
                subscribersQtyPlusTv.setText(Utils.getString("+%d", subscriptionsQty - 3));
            }

        }
    }

    /**
     * Shows one avatar: a stored image clears the initials, otherwise a plain background with the
     * user's initials. drawSubscribers hides the initials first, so only this branch shows them.
     */
    private void drawSubscriber(ImageView imageView, int imageId, TextView initialsTv, String userName) {
        imageView.setVisibility(View.VISIBLE);
        if (imageId != 0) {
            putImage(imageId, imageView, true, 1);
            initialsTv.setText("");
        } else {
            imageView.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_bg));
            initialsTv.setVisibility(View.VISIBLE);
            initialsTv.setText(Utils.getFirstLetters(userName));
        }
    }

    @OnClick(R.id.subscribersCl_LirAct)
    void onSubscribersClClick() {
        // Kept in a field so online-status socket pushes can reach the open dialog.
        subscribersDlgFragment = SubscribersDlgFragment.newInstance(lirId);
        subscribersDlgFragment.show(getSupportFragmentManager(), "SubscribersDlgFragment");
    }

    /**
     * Draws the participation block from the user's membership status, the place limit and the
     * member count. It also picks the button label, and may resume a participation requested as a
     * guest.
     */
    private void showMembers() {
        if (!isFragmentActive) {
            return;
        }

        if (participateCl == null) {
            return;
        }

        youStatus = Project.getProject().getDBManager().getYourMembershipStatus(lirId, userId);
        // Status 4 hides the whole participation block.
        if (youStatus == 4) {

            participateCl.setVisibility(View.GONE);
            return;
        }

        // Status 0 is an invitation: accept/reject buttons replace the participate button.
        if (youStatus == 0) {

            participateBtnCl.setVisibility(View.GONE);
            invitationTv.setVisibility(View.VISIBLE);
            invitationTv.setText(getString(R.string.you_invited_participate));
            participantButtonsCl.setVisibility(View.VISIBLE);
        } else {

            participateBtnCl.setVisibility(View.VISIBLE);
            invitationTv.setVisibility(View.GONE);
            participantButtonsCl.setVisibility(View.GONE);
        }

        participateCl.setVisibility(View.VISIBLE);

        placesQty = promotion.getIntValue("users_qty");

        membersQty = Project.getProject().getDBManager().getMembersQty(lirId);
        if (membersQty == 0) {
            membersCl.setVisibility(View.GONE);
        } else {
            membersCl.setVisibility(View.VISIBLE);
            membersQtyTv.setText(String.valueOf(membersQty));
        }

        // With a limit, the bar shows places left out of the total: 10 places and 7 members give
        // progress 3 of max 10 and the text with 3 and 10. With no limit (0), only the participant
        // count is shown.
        if (placesQty > 0) {
            placesLeftPb.setVisibility(View.VISIBLE);
            placesLeftPb.setMax(placesQty);
            placesLeftPb.setProgress((placesQty - membersQty));
            placesLeftTv.setVisibility(View.VISIBLE);

            Spannable s = new SpannableString(Utils.getString(getString(R.string.places_left), placesQty - membersQty, placesQty));
            s.setSpan(new UnderlineSpan(), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            placesLeftTv.setText(s);

            participantsQtyTv.setVisibility(View.GONE);
        } else {

            placesLeftTv.setVisibility(View.GONE);
            placesLeftPb.setVisibility(View.GONE);
            participantsQtyTv.setVisibility(View.VISIBLE);
        }

        // isMember is read here and kept until the next call, so updateLirAlarmNotifications sees
        // the state from before a join or leave.
        isMember = Project.getProject().getDBManager().checkIsUserMember(lirId, userId);

        // Only statuses -1, 1, 3 and 5 set the button; for others, such as the invitation status
        // 0, the button keeps its previous state.
        if (youStatus == -1 ||
                youStatus == 1 ||
                youStatus == 3 ||
                youStatus == 5) {

            // Checked in order: a member gets "refuse"; a full lir, for example 5 places and 5
            // members, gets a disabled "no places"; anyone else gets "participate".
            if (isMember) {
                drawMemberBtn(true, false, getString(R.string.refuse));

                return;
            }

            if (placesQty > 0 && placesQty - membersQty == 0) {

                drawMemberBtn(false, false, getString(R.string.no_places));

                return;
            }

            drawMemberBtn(true, true, getString(R.string.participate));

            // resume the participation requested before authorization
            if (startFlag) {
                return;
            }

            Integer notAuthorizedLirParticipateId = Utils.getIntPref("not_authorized_lir_participate");
            // Reset to -1 before resuming, so the pending request runs once.
            if (notAuthorizedLirParticipateId != -1) {
                Utils.putIntPref("not_authorized_lir_participate", -1);
                onParticipateBtnClClick();
            }
        }
    }

    /**
     * Enables or disables the participate button and sets its title; the background is the same
     * drawable in every state.
     */
    private void drawMemberBtn(boolean enable, boolean margin, String title) {
        participateBtnCl.setEnabled(enable);
        participateBtnCl.setBackground(getResources().getDrawable(R.drawable.btn_lir_orange));
        participateTv.setText(title);
    }

    @OnClick(R.id.confirmParticipationCl_LirAct)
    void onConfirmParticipationClClick() {
        // Records which action to resume after the permission result. When
        // requestCalendarPermissions returns true a dialog is up, and onRequestPermissionsResult
        // continues from there.
        isConfirmParticipation = true;
        if (requestCalendarPermissions()) {
            return;
        }

        runOnConfirmParticipationClClick();
    }

    /**
     * Accepts the invitation; on success the calendar event and alarm are updated and the block is
     * redrawn.
     */
    private void runOnConfirmParticipationClClick() {
        showProgress(true);

        Project.getProject().getAPIManager().acceptInvitationForPromotion(lirId, apiError -> {
            showProgress(false);
            if (apiError != null) {
                showError(apiError.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            updateLirAlarmNotifications();

            showMembers();
        });
    }

    @OnClick(R.id.rejectParticipationCl_LirAct)
    void onRejectParticipationClClick() {
        // Declining needs no calendar access, so it goes straight to the server and redraws on
        // success.
        showProgress(true);

        Project.getProject().getAPIManager().declineInvitationForPromotion(lirId, apiError -> {
            showProgress(false);
            if (apiError != null) {
                showError(apiError.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            showMembers();
        });
    }

    @OnClick(R.id.participateCl_LirAct)
    void onParticipateBtnClClick() {
        // Leaving, when isMember is true, needs no calendar permission, so only joining may stop
        // to request it.
        isConfirmParticipation = false;
        if (!isMember && requestCalendarPermissions()) {
            return;
        }

        runOnParticipateBtnClClick();
    }

    /**
     * Guests get the lir id stored in not_authorized_lir_participate and are sent to log in.
     * Signed-in users join when they are not members and leave when they are; on success both
     * paths update the calendar and alarm, then redraw.
     */
    private void runOnParticipateBtnClClick() {
        if (userId == 0) {
            Utils.putIntPref("not_authorized_lir_participate", lirId);
            Utils.putBooleanPref("is_not_authorized_flag", true);

            logoutForce();
            return;
        }

        showProgress(true);

        if (!isMember) {

            Project.getProject().getAPIManager().inviteToPromotion(lirId, apiError -> {
                showProgress(false);

                if (apiError != null) {
                    showError(apiError.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                    return;
                }

                updateLirAlarmNotifications();

                showMembers();
            });
        } else {

            Project.getProject().getAPIManager().leavePromotion(lirId, apiError -> {
                showProgress(false);

                if (apiError != null) {
                    showError(apiError.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                    return;
                }

                updateLirAlarmNotifications();

                showMembers();
            });
        }
    }

    /**
     * Returns true only when it showed the explanation dialog and started a permission request. It
     * returns false when access is already granted, or when the user asked not to be asked again;
     * the flow then goes on without calendar access.
     */
    public boolean requestCalendarPermissions() {
        boolean calendarPermissionsGranted = isCalendarPermissionsGranted();
        if (calendarPermissionsGranted) {
            L.log("LIR", "requestCalendarPermissions(): -> return false", "Lir", IConstants.LIR_SHOW);
            return false;
        }

        String showDialog = Utils.getStringPref("permissions_request_calendar_show");
        L.log("LIR", "requestCalendarPermissions(): showDialog = " + showDialog, "Lir", IConstants.LIR_SHOW);
        // An empty preference means the user has never been asked, and is treated like "show".
        if (isEmpty(showDialog) || showDialog.contentEquals("show")) {

            showAlertOneBtn(getString(R.string.lir), getString(R.string.please_allow_permission_calendar), "Продолжить", dialog -> {
                // Request code 777 is the one onRequestPermissionsResult handles; both calendar
                // permissions are asked together, so two results come back.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 777);
            });

            return true;
        } else {

            return false;
        }
    }

    private boolean isCalendarPermissionsGranted() {
        int permissionReadCalendar;
        permissionReadCalendar = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR);
        int permissionWriteCalendar;
        permissionWriteCalendar = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR);

        return (permissionReadCalendar == PackageManager.PERMISSION_GRANTED && permissionWriteCalendar == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Continues the participation action that asked for calendar access, whether or not access was
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was interrupted, so nothing is resumed.
        if (grantResults.length <= 0) {
            return;
        }

        switch (requestCode) {
            case 777:  // PERMISSIONS_REQUEST_CALENDAR
                // On denial, "not show" is stored when the system will no longer show a rationale
                // for either permission; requestCalendarPermissions then stops asking.
                if (!(grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    boolean showRequestPermissionRationaleRead = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CALENDAR);
                    boolean showRequestPermissionRationaleWrite = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CALENDAR);

                    Utils.putStringPref("permissions_request_calendar_show", (showRequestPermissionRationaleRead || showRequestPermissionRationaleWrite) ? "show" : "not show");
                }

                L.log("LIR", "onRequestPermissionsResult(): PERMISSIONS_REQUEST_CALENDAR -> runParticipationBtnClick()", "Lir", IConstants.LIR_SHOW);
                runParticipationBtnClick();
                break;
        }
    }

    /**
     * Resumes whichever action asked for the permission, as recorded in isConfirmParticipation.
     */
    private void runParticipationBtnClick() {
        if (isConfirmParticipation) {
            runOnConfirmParticipationClClick();
            return;
        }

        runOnParticipateBtnClClick();
    }

    /**
     * Runs after a join, confirm or leave, while isMember still holds the state from before the
     * action. A non-member becomes one, so a calendar event and an alarm are added; a member is
     * leaving, so they are removed. Lirs with no start date are skipped.
     */
    private void updateLirAlarmNotifications() {
        final long currentMillis = System.currentTimeMillis();

        String title = promotion.getStringValue("title");

        String start_date = promotion.getStringValue("start_date");
        String start_date_str = Utils.getStringFromStringUtc(start_date);
        if (isEmpty(start_date_str)) {
            return;
        }

        Date startDate = Utils.getDateTimeFromString(start_date_str);
        long startTimeMillis = Objects.requireNonNull(startDate).getTime();

        String startDateStr = Utils.getCurrentRuDateStr(start_date_str);

        String timeStr = Utils.getString("%s г.,", startDateStr);

        // end_date
        String end_date = promotion.getStringValue("end_date");
        String end_date_str = Utils.getStringFromStringUtc(end_date);

        if (isEmpty(end_date_str) || end_date_str.contentEquals(start_date_str)) {
            timeStr = Utils.getString("%s %s", timeStr, Utils.getTimeStr(start_date_str));
        } else {
            timeStr = Utils.getString("%s %s - %s", timeStr,
                    Utils.getTimeStr(start_date_str),
                    Utils.getTimeStr(end_date_str));
        }

        String address = addressItem.getAddressStr();

        // The event text is the title, the date and time, and the address, separated by two
        // spaces, and is used as the alarm's text.
        String eventStr = Utils.getString("%s  %s  %s", title, timeStr, address);

        // прошедшее событие (start_date меньше текущ в мсек.)
        if (startTimeMillis <= currentMillis) {
            if (isMember) {

                deleteLirAlarmNotifications(eventStr);
            }

            return;
        }

        if (!isMember) {
            // добавить событие и оповещение в календаре
            long endTimeMillis = startTimeMillis;

            // An end time is used only when it differs from the start; otherwise the event lasts
            // zero time.
            if (!(isEmpty(end_date_str) || end_date_str.contentEquals(start_date_str))) {
                endTimeMillis = Objects.requireNonNull(Utils.getDateTimeFromString(end_date_str)).getTime();
            }

            // Without calendar access only the alarm is set; with it, the new event id is stored
            // so a leave can delete it.
            if (isCalendarPermissionsGranted()) {
                long eventId = Utils.addLirEventToCalendar(this,
                        title, promotion.getStringValue("details"), addressItem.getAddressStr(),
                        startTimeMillis,
                        endTimeMillis);
                Project.getProject().getDBManager().addLirEventId(lirId, userId, (int) eventId);
            }

            createLirAlarmNotification(startTimeMillis, eventStr);

            return;
        }

        deleteLirAlarmNotifications(eventStr);
    }

    /**
     * Removes the stored calendar event and its DB id only when access is granted, and always
     * cancels the alarm.
     */
    private void deleteLirAlarmNotifications(String eventStr) {
        if (isCalendarPermissionsGranted()) {
            int eventId = Project.getProject().getDBManager().getLirEventId(lirId, userId);
            Project.getProject().getDBManager().deleteLirEventId(eventId);

            Utils.deleteLirEventFromCalendar(this, eventId);
        }

        deleteLirAlarmNotification(eventStr);
    }

    /**
     * Schedules the member reminder for NotificationService at the start time with RTC_WAKEUP,
     * carrying the lir id, title and event text.
     */
    private void createLirAlarmNotification(long timeMillis, String eventStr) {
        Intent intent = new Intent(getBaseContext(), NotificationService.class);
        intent.putExtra("lir_id", lirId);
        intent.putExtra("title", getString(R.string.lir_member_alarm_notification));
        intent.putExtra("text", eventStr);
        // The request code is lirId, so each lir has one alarm slot. Apart from the mutability flag
        // required from Android 12, no flags are set, so an existing PendingIntent for the same lir
        // is reused and its extras are kept.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getService(getBaseContext(), lirId, intent, flags);
        AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmService.set(AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent);
    }

    // Cancels the scheduled member notification alarm of this lir
    private void deleteLirAlarmNotification(String text) {
        Intent intent = new Intent(getBaseContext(), NotificationService.class);
        intent.putExtra("lir_id", lirId);
        intent.putExtra("title", getString(R.string.lir_member_alarm_notification));
        intent.putExtra("text", text);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getService(getBaseContext(), lirId, intent, flags);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(pendingIntent);
    }

    @OnClick(R.id.participantsQtyTv_LirAct)
    void onParticipantsQtyTvClick() {
        showLirMembersDlg();
    }

    @OnClick(R.id.placesLeftTv_LirAct)
    void onPlacesLeftTvClick() {
        showLirMembersDlg();
    }

    /**
     * Opens the members dialog for this lir and owner, and keeps it in a field for later refreshes
     * and status pushes.
     */
    private void showLirMembersDlg() {
        lirMembersShowDlgFragment = new LirMembersShowDlgFragment();
        Bundle args = new Bundle();
        args.putInt("id", lirId);
        args.putInt("owner_id", ownerId);
        lirMembersShowDlgFragment.setArguments(args);
        lirMembersShowDlgFragment.show(getSupportFragmentManager(), "LirMembersShowDlgFragment");
    }

    private void showImagesLir(int selectedImageId) {
        startActivity(new Intent(this, MediaViewerActivity.class)
                .putExtra("lir_id", lirId)
                .putExtra("image_id", selectedImageId)
        );
    }

    private void showImagesChat(int selectedImageId) {
        // Chat media is opened only when the image exists locally; lir media is opened by id
        // without that check.
        if (!Project.getProject().getImageManager().isImageExist(selectedImageId)) return;
        startActivity(new Intent(this, MediaViewerActivity.class)
                .putExtra("chat_id", chatId)
                .putExtra("image_id", selectedImageId)
        );
    }

    @OnClick(R.id.addImageIv_LirAct)
    void onAddImageIvClick() {
        hideKeyboard();
        // Marks the next picked media as lir media, so setMedia sends it to saveMedia instead of
        // the comment preview.
        lirAddMediaFlag = true;
        showGetMediaDialog();
    }

    /**
     * Offers camera, video and gallery with the same getMedia arguments doAttach uses for photo,
     * video and gallery; the result comes back through onActivityResult.
     */
    private void showGetMediaDialog() {
        AlertDialog getMediaDlg = new AlertDialog.Builder(this, R.style.DialogTheme).create();
        getMediaDlg.setCanceledOnTouchOutside(true);
        getMediaDlg.setCancelable(true);
        Objects.requireNonNull(getMediaDlg.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        View viewInflated = LayoutInflater.from(this).inflate(R.layout.dialog_attach_media, null, false);
        viewInflated.findViewById(R.id.cameraCl_AttachMediaDlg).setOnClickListener(v -> {
            getMedia(1200, 1600, true, true, true);
            getMediaDlg.dismiss();
        });
        viewInflated.findViewById(R.id.videoCl_AttachMediaDlg).setOnClickListener(v -> {
            getMedia(1200, 1600, true, true, false);
            getMediaDlg.dismiss();
        });
        viewInflated.findViewById(R.id.galleryCl_AttachMediaDlg).setOnClickListener(v -> {
            getMedia(1200, 1600, false, false, false);
            getMediaDlg.dismiss();
        });
        viewInflated.setOnClickListener(v -> getMediaDlg.dismiss());
        viewInflated.findViewById(R.id.cancelBtn_AttachMediaDlg).setOnClickListener(v -> getMediaDlg.dismiss());
        getMediaDlg.setView(viewInflated);
        getMediaDlg.show();
    }

    /**
     * Sends the newly picked lir media. Files whose name is already in startImagesList are
     * dropped: with {a.jpg, b.jpg} attached and {b.jpg, c.mp4} picked, only c.mp4 is sent. Video
     * goes to the video manager under a new uid with status 1; anything else is uploaded at once
     * with progress shown.
     */
    private void saveMedia() {
        List<FileItem> attachmentsList = new ArrayList<>();
        // Keeps only the picked files that are new, comparing by name; entries that are null or
        // have an empty name are skipped on both sides.
        for (FileItem fileItem : filesList) {
            if ((fileItem == null) || isEmpty(fileItem.getName())) continue;
            boolean isExist = false;
            for (FileItem item : startImagesList) {
                if ((item == null) || isEmpty(item.getName())) continue;
                if (fileItem.getName().contentEquals(item.getName())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) attachmentsList.add(fileItem);
        }
        // Nothing new was picked, so the pick is discarded and no request is made.
        if (attachmentsList.size() == 0) {
            filesList = null;
            return;
        }
        // Only the new files are sent, and filesList is cleared.
        List<FileItem> attachmentsListToSend = new ArrayList<>(attachmentsList);
        filesList = null;
        if (Utils.isVideoPresent(attachmentsListToSend)) {
            showProgress(false);
            videoProcessingUid = UUID.randomUUID().toString();
            videoProcessingStatus = 1;
            // Object type 0 here is what videoProcessingProgressShow treats as lir media when it
            // shows the dialog.
            Project.getProject().getVideoManager().processVideosAndContinueWork(videoProcessingUid, 0, attachmentsListToSend, null, false);
        } else {
            showProgress(true);
            Project.getProject().getAPIManager().addLirMedia(attachmentsListToSend, "", lirId);
        }
    }

    /**
     * Upload failure for lir media: clears progress, flags and stored video state for both uids,
     * then shows the error.
     */
    @Override
    public void lirMediaAddingErrorShow(String fileIdsString, String strError) {
        L.log("LIR", "@ lirMediaAddingErrorShow() : fileIdsStr = " + fileIdsString + " : error = " + strError, IConstants.LIR_ERR, "Lir", 4);
        showProgress(false);
        addMediaFlag = false;
        videoProcessingStatus = 0;
        Utils.clearPreferencesVP(videoProcessingUid);
        Utils.clearPreferencesVP(selectedMessageUid);
        showError(strError, this, IConstants.ERROR_TYPE.ALERT);
    }

    @Override
    public void lirMediaAddedNotify(String fileIdsString) {
        L.log("LIR", "@ lirMediaAddedNotify() : fileIdsStr = " + fileIdsString, "Lir", IConstants.LIR_SHOW);
        videoProcessingStatus = 0;
        Utils.clearPreferencesVP(videoProcessingUid);
        Utils.clearPreferencesVP(selectedMessageUid);
        List<Integer> idsList = new ArrayList<>();
        String[] sa = fileIdsString.split(":");
        for (String s : sa) {
            if (isEmpty(s) || s.contentEquals(":")) continue;
            idsList.add(Integer.parseInt(s));
        }
        videoStatusTv.setText(getString(R.string.waiting));
        showProgress(true);
        addLirImages(idsList, 0);
    }

    @Override
    public void videoProcessingErrorShow(String uid, int type, String strError) {
        L.log("LIR", "@ videoProcessingErrorShow(): uid = " + uid + " : objId = " + type, "Lir", IConstants.LIR_SHOW);
        videoDialogHide();
        videoProcessingStatus = 0;
        if (uid.contentEquals(videoProcessingUid)) {
            String error = (isEmpty(strError)) ? getString(R.string.no_send_video_lir) : Utils.getString("%s\n%s", getString(R.string.no_send_video_lir), strError);
            showError(error, this, IConstants.ERROR_TYPE.ALERT);
        } else {
            cancelMessage(uid);
            String error = (isEmpty(strError)) ? getString(R.string.no_send_video_message) : Utils.getString("%s\n%s", getString(R.string.no_send_video_message), strError);
            showError(error, this, IConstants.ERROR_TYPE.ALERT);
        }
    }

    @Override
    public void videoProcessingProgressShow(String uid, int type, String strProgress) {
        if (type == 0) {
            videoDialogShow(false, false);
            videoStatusTv.setText(isEmpty(strProgress) ? getString(R.string.processing) : strProgress);
        } else {
            MessageItem messageItem = getMessageByUid(uid);
            if ((messageItem == null) || (messageItem.getFilesList() == null)) {
                L.log("LIR", "videoProcessingProgressShow(): messageItem = null || messageItem.getFilesList() = null : uid = " + uid + " : status = " + strProgress + " -> return", "Lir", IConstants.LIR_SHOW);
                return;
            }
            if (messageItem.getFilesList().size() > 1) {
                videoDialogShow(true, false);
                videoStatusTv.setText(isEmpty(strProgress) ? getString(R.string.processing) : strProgress);
                L.log("LIR", "@ videoProcessingProgressShow(): uid = " + uid + " : status = " + strProgress + " : qty > 1", "Lir", IConstants.LIR_SHOW);
            } else {
                int pos = getMessagePosByUid(uid);
                if (pos == -1) {
                    L.log("LIR", "videoProcessingProgressShow(): pos = -1 : uid = " + uid + " : status = " + strProgress + " -> return", "Lir", IConstants.LIR_SHOW);
                    return;
                }
                // The row draws this text through setImageStatusUI while the file id is still 0.
                messageItem.getFilesList().get(0).setStatus(strProgress);
                adapter.notifyItemChanged(pos);
            }
        }
    }

    @OnClick(R.id.waitBtnVideoDlgTv_LirAct)
    void onWaitBtnVideoDlgTvClick() {
        L.log("LIR", "onWaitBtnVideoDlgTvClick(): selectedMessageUid = " + selectedMessageUid, "Lir", IConstants.LIR_SHOW);
        videoDialogHide();
        selectedMessageUid = "";
    }

    @OnClick(R.id.cancelBtnVideoDlgTv_LirAct)
    void onCancelBtnVideoDlgTvClick() {
        L.log("LIR", "onCancelBtnVideoDlgTvClick(): videoProcessingStatus = " + videoProcessingStatus + " : " +
                "videoProcessingUid = " + videoProcessingUid + " : selectedMessageUid = " + selectedMessageUid, "Lir", IConstants.LIR_SHOW);
        videoDialogHide();
        if (videoProcessingStatus == 0) return;
        String uid = (videoProcessingStatus == 1)
                ? videoProcessingUid : selectedMessageUid;
        videoProcessingStatus = 0;
        if (isEmpty(uid)) return;
        Project.getProject().getVideoManager().videoProcessingCancel(uid, chatId, "");
        cancelMessage(uid);
        selectedMessageUid = "";
    }

    /**
     * Shows the blocking video dialog over the dim background, with cancel text for either a
     * comment or lir media.
     */
    private void videoDialogShow(boolean messageFlag, boolean processingFlag) {
        screenCl.setVisibility(View.VISIBLE);
        videoDialogCl.setVisibility(View.VISIBLE);
        cancelTextVideoDlgTv.setText(getString(messageFlag ? R.string.media_uploading_cancel_message : R.string.media_uploading_cancel_lir));
    }

    private void videoDialogHide() {
        screenCl.setVisibility(View.GONE);
        videoDialogCl.setVisibility(View.GONE);
    }

    /**
     * Drops a comment by uid from both the DB and messagesList, then redraws the whole list.
     */
    private void cancelMessage(String uid) {
        L.log("LIR", "cancelMessage(): uid = " + uid, "Lir", IConstants.LIR_SHOW);
        Project.getProject().getDBManager().deleteChatMessageByUid(uid);
        removeMessageByUid(uid);
        adapter.notifyDataSetChanged();
    }

    /**
     * Attaches uploaded files one at a time: each success calls itself with index + 1, so [12, 15]
     * runs 12, then 15, and at index 2 = size it finishes. Finishing reloads both media lists and
     * redraws the strip. An error stops the chain and leaves the remaining ids unattached.
     */
    private void addLirImages(List<Integer> list, int index) {
        if ((list == null) || (list.size() == 0) || (index == list.size())) {
            L.log("LIR", "addLirImages(): list.size() = ZERO || index = " + index + " : finishActivity()", "Lir", IConstants.LIR_SHOW);
            showProgress(false);
            addMediaFlag = false;
            videoDialogHide();
            if (imagesAdapter == null) return;
            imagesList = Project.getProject().getDBManager().getLirMedia(lirId);
            startImagesList = Project.getProject().getDBManager().getLirMedia(lirId);
            imagesAdapter.notifyDataSetChanged();
            return;
        }
        int imageId = list.get(index);
        L.log("LIR", "addLirImages(): Start : id = " + imageId, "Lir", IConstants.LIR_SHOW);
        Project.getProject().getAPIManager().addPromotionImage(imageId, lirId, userId, "", (object, error) -> {
            if (error != null) {
                showProgress(false);
                addMediaFlag = false;
                L.log("LIR", "addLirImages(): Error! : index = " + index, IConstants.LIR_ERR, "Lir", 4);
                showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
            } else {
                L.log("LIR", "addLirImages(): End : id = " + imageId, "Lir", IConstants.LIR_SHOW);
                addLirImages(list, index + 1);
            }
        });
    }

    /**
     * Finds the strip item by file name, asks for confirmation worded for image or video, then
     * deletes it on the server. The lirId parameter shadows the field: the server call uses it,
     * while the reload uses this.lirId.
     */
    private void deleteImage(int lirId, int imageId, String name) {
        int pos = -1;
        for (int i = 0; i < imagesList.size(); i++) {
            FileItem item = imagesList.get(i);
            if ((item != null) && !isEmpty(item.getName()) && item.getName().contentEquals(name)) {
                pos = i;
                break;
            }
        }
        if (pos == -1) return;
        int text = (imagesList.get(pos).getType() == IConstants.MEDIA_TYPE.IMAGE) ? R.string.lir_image_dlg_text : R.string.lir_video_dlg_text;
        int index = pos;
        showAlert("Внимание", getString(text), "НЕТ", "ДА", result -> {
            // Only a result of 0 goes on to delete; any other result cancels.
            if (result != 0) return;
            showProgress(true);
            L.log("LIR", "deleteImage(): Start : id = " + lirId + " : file = " + name, "Lir", IConstants.LIR_SHOW);
            Project.getProject().getAPIManager().deletePromotionImage(lirId, imageId, "", (object, error) -> {
                showProgress(false);
                if (error != null) {
                    L.log("LIR", "deleteImage(): Error! : index = " + index, IConstants.LIR_ERR, "Lir", 4);
                    showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                } else {
                    L.log("LIR", "deleteImage(): End : id = " + lirId + " : file = " + name, "Lir", IConstants.LIR_SHOW);
                    // Both lists are reloaded, so saveMedia's duplicate check no longer treats the
                    // deleted name as attached.
                    imagesList = Project.getProject().getDBManager().getLirMedia(this.lirId);
                    startImagesList = Project.getProject().getDBManager().getLirMedia(this.lirId);
                    if (imagesAdapter == null) return;
                    imagesAdapter.notifyDataSetChanged();
                }
            });
        });
    }

    @OnClick(R.id.menuOwnerIv_LirAct)
    void onMenuOwnerIvClick() {
        boolean unblockFlag = Project.getProject().getDBManager().isBlockedUser(userId, ownerId);
        if (unblockFlag) {
            blockOwnerIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_lir_user_unblock));
            blockOwnerTv.setText(getString(R.string.unblock_user_ru));
        } else {
            blockOwnerIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_lir_user_block));
            blockOwnerTv.setText(getString(R.string.block_ru));
        }
        screenCl.setVisibility(View.VISIBLE);
        menuOwnerCl.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.gratitudeBtnCl_LirFragLirHeader)
    void onGratitudeBtnClClick() {
        giveThanks();
    }

    @OnClick(R.id.gratitudeBtnOwnerCl_LirAct)
    void onGratitudeBtnOwnerClClick() {
        giveThanks();
    }

    /**
     * Closes both menus and the overlay, then opens the gratitude dialog for the lir owner.
     */
    private void giveThanks() {
        menuCl.setVisibility(View.GONE);
        menuOwnerCl.setVisibility(View.GONE);
        screenCl.setVisibility(View.GONE);
        GratitudeDlgFragment.newInstance(ownerId).show(
                getSupportFragmentManager(), "GratitudeDlgFragment");
    }

    @OnClick(R.id.complainOwnerCl_LirAct)
    void onComplainOwnerClClick() {
        complaintIdType = 2;
        showComplain();
    }

    @OnClick(R.id.blockOwnerCl_LirAct)
    void onBlockOwnerClClick() {
        menuOwnerCl.setVisibility(View.GONE);
        screenCl.setVisibility(View.GONE);
        boolean unBlockFlag = Project.getProject().getDBManager().isBlockedUser(userId, ownerId);
        showProgress(true);
        Project.getProject().getAPIManager().blockUser(userId, ownerId, !unBlockFlag, error -> {
            showProgress(false);
            if (error != null) {
                showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
            } else {
                displayCommentsData();
            }
        });
    }

    @OnClick(R.id.menuIv_LirAct)
    void onMenuIvClick() {
        // Marks the lir menu as open, so the overlay tap handler closes it instead of clearing
        // comment state.
        isMenuLir = true;
        screenCl.setVisibility(View.VISIBLE);
        menuCl.setVisibility(View.VISIBLE);
    }

    private void hideMenu() {
        screenCl.setVisibility(View.GONE);
        menuCl.setVisibility(View.GONE);
    }

    @OnClick(R.id.shareCl_LirAct)
    void onShareClClick() {
        hideMenu();
        share(lirId, promotion.getStringValue("title"));
    }

    @OnClick(R.id.editCl_LirAct)
    void onEditClClick() {
        hideMenu();
        // Opens the editor with this lir's id and type.
        Intent intent = new Intent(this, LirCreateActivity.class);
        intent.putExtra("lir_id", lirId);
        intent.putExtra("type", lirType);
        startActivity(intent);
    }

    @OnClick(R.id.deleteCl_LirAct)
    void onDeleteClClick() {
        hideMenu();
        showAlert("Внимание", getString(R.string.lir_delete_dlg_text), "НЕТ", "ДА", result -> {
            // A result of 0 deletes. On success, lir_id_to_delete is set to this lir before
            // finishing; onCreate had reset it to 0.
            if (result != 0) return;
            showProgress(true);
            Project.getProject().getAPIManager().deletePromotion(lirId, error -> {
                showProgress(false);
                if (error != null) {
                    showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                    return;
                }
                Utils.putIntPref("lir_id_to_delete", lirId);
                finish();
            });
        });
    }

    @OnClick(R.id.complainCl_LirAct)
    void onComplainLirClClick() {
        // Type 3 makes onSendComplaintClClick report the lir id; the overlay stays up under the
        // complaint form.
        complaintIdType = 3;
        menuCl.setVisibility(View.GONE);
        showComplain();
    }

    @OnClick(R.id.blockCl_LirAct)
    void onBlockLirClClick() {
        hideMenu();
        showAlert("Внимание", getString(R.string.block_lir_q_ru), "НЕТ", "ДА", result -> {
            // Unlike the delete dialogs, here every result except 1 goes on to block the lir.
            if (result == 1) return;
            showProgress(true);
            Project.getProject().getAPIManager().blockLir(userId, lirId, true, error -> {
                showProgress(false);
                if (error != null) {
                    showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                    return;
                }
                Utils.putIntPref("lir_id_to_delete", lirId);
                finish();
            });
        });
    }

    @OnClick(R.id.ad1Cl_LirFragLir)
    void onAd1ClClick() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://adsite.example")));
    }

    @OnClick(R.id.ad2Cl_LirFragLir)
    void onAd2ClClick() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://adsite.example")));
    }

    @OnClick(R.id.deleteAd1Iv_LirFragLir)
    void onDeleteAd1IvClick() {
        doDeleteAd();
    }

    @OnClick(R.id.deleteAd2Iv_LirFragLir)
    void onDeleteAd2IvClick() {
        doDeleteAd();
    }

    /**
     * Handles socket pushes: content flags for blocked comments, online status (12/13), member
     * changes (7), deletions (8) and new comments or answers (3). All other types are ignored. The
     * chatId, ownerId and parentMessageId locals come from the push and shadow the fields.
     */
    @Override
    public void processFBSocketMessage(Intent data) {
        if (data == null) {return;}
        Bundle dataBundle = data.getExtras();
        if (dataBundle == null) {return;}
        Utils.putBooleanPref("fb_new_chat_message", false);
        Utils.putBooleanPref("fb_new_lir_message", false);
        int messageType = 0;  // FB_S_UNKNOWN
        if (dataBundle.containsKey("messageType")) {
            messageType = dataBundle.getInt("messageType");
        }
        if (messageType == 0) {
            L.log("LIR", "processFBSocketMessage(): FB_S_UNKNOWN -> return", "Lir", IConstants.LIR_SHOW.booleanValue());
            return;
        }
        // Types 3, 7, 8 and 24, plus the status types 12 and 13, pass; anything else returns.
        if (messageType != 3 && messageType != 7 && messageType != 8 && messageType != 24) {
            if (messageType != 12 && messageType != 13) {
                L.log("LIR", "processFBSocketMessage(): messageType = " + Utils.getFbsTypeStr(messageType) + " -> return", "Lir", IConstants.LIR_SHOW.booleanValue());
                return;
            }
        }
        int messageId = 0; if (dataBundle.containsKey("id")) { messageId = dataBundle.getInt("id"); }
        int chatId = 0; if (dataBundle.containsKey("chat_id")) { chatId  = dataBundle.getInt("chat_id"); }
        int ownerId = 0; if (dataBundle.containsKey("owner_id")) { ownerId = dataBundle.getInt("owner_id"); }
        int parentMessageId = 0; if (dataBundle.containsKey("parentMessageId")) { parentMessageId = dataBundle.getInt("parentMessageId"); }
        boolean isLirComment = false; if (dataBundle.containsKey("isLirComment")) { isLirComment = dataBundle.getBoolean("isLirComment"); }
        boolean isCurseWords = false; if (dataBundle.containsKey("curseWords")) { isCurseWords = dataBundle.getBoolean("curseWords"); }
        L.log("LIR", "processFBSocketMessage(): " + Utils.getFbsTypeStr(messageType) + " : chatId = " + chatId + " : messageId = " + messageId + " : " + isCurseWords, "Lir", IConstants.LIR_SHOW.booleanValue());
        // Type 24 with curse words marks the comment blocked in the DB and in the list, with
        // answers hidden and status -1, so the row shows the warning icon and its menu opens the
        // swear dialog.
        if (messageType == 24 && isCurseWords) {
            new Handler().postDelayed(() -> {deleteReceivedMessage(101);}, 500);
            Project.getProject().getDBManager().chatMessageBlocked(messageId);
            int pos = getMessagePosById(messageId);
            if (pos == -1) { L.log("LIR", "processFBSocketMessage(): Error! : pos = -1 : -> return", "Lir", IConstants.LIR_SHOW.booleanValue(), 4); return; }
            messagesList.get(pos).setBlocked(true);
            messagesList.get(pos).setAnswersHide(true);
            messagesList.get(pos).setStatus(-1);
            L.log("LIR", "processFBSocketMessage(): pos = " + pos + " : messageId = " + messagesList.get(pos).getId() + " : blocked = " + messagesList.get(pos).isBlocked(), "Lir", IConstants.LIR_SHOW.booleanValue(), 4);
            adapter.notifyItemChanged(pos);
            return;
        }
        if (messageType == 12 || messageType == 13) {
            // Online status: 12 is online and 13 offline, stored for the user and mirrored on the
            // owner dot and any open dialogs.
            Project.getProject().getDBManager().setUserStatus(ownerId, messageType == 12 ? 1 : 0);
            if (ownerId == this.ownerId) { onlineUserV.setVisibility(messageType == 12 ? View.VISIBLE : View.GONE); }
            if (subscribersDlgFragment != null) { subscribersDlgFragment.processSocketMessage(ownerId, messageType); }
            if (lirMembersShowDlgFragment != null) { lirMembersShowDlgFragment.processSocketMessage(ownerId, messageType); }
            return;
        }
        if (messageType == 7) {  // FB_S_LIR_MEMBERS
            L.log("LIR", "processFBSocketMessage(): FB_S_LIR_MEMBERS : -> fetchLir()", "Lir", IConstants.LIR_SHOW.booleanValue());
            fetchLir(false);
            return;
        }
        // Pushes that are not lir comments refresh the chat named in chat_frag_online_chat_id, if
        // one is set.
        if (!isLirComment) {
            L.log("LIR", "processFBSocketMessage(): !isLirComment: fetchMessages() -> return", "Lir", IConstants.LIR_SHOW.booleanValue());
            int onlineChatId = Utils.getIntPref("chat_frag_online_chat_id");
            if (onlineChatId == 0 ) {return;}
            runFBSChat(onlineChatId);
            return;
        }
        // Comments in other lirs' chats are ignored.
        int lirIdFb = Project.getProject().getDBManager().getLirIdByChatId(chatId);
        if (lirIdFb != lirId) {
            L.log("LIR", "processFBSocketMessage(): lirIdFb " + lirIdFb + " != " + lirId + " lirId : -> return", "Lir", IConstants.LIR_SHOW.booleanValue());
            return;
        }
        MessageItem message = getMessageById(messageId);
        if (messageType == 8) {  // FB_S_CHAT_DELETE_MESSAGE
            if (message == null) {
                L.log("LIR", "processFBSocketMessage(): FB_S_CHAT_DELETE_MESSAGE : message = null -> return", "Lir", IConstants.LIR_SHOW.booleanValue());
                return;
            }
            Project.getProject().getDBManager().deleteChatMessage(messageId);
            int pos = getMessagePosById(messageId);
            // The position is read before removal, because after removeMessageById the id can no
            // longer be found.
            removeMessageById(messageId);
            adapter.notifyItemRemoved(pos);
            return;
        }
        // A comment already in the list, such as the user's own send, is not added twice.
        if (message != null) {
            L.log("LIR", "processFBSocketMessage(): message != null -> return", "Lir", IConstants.LIR_SHOW.booleanValue());
            return;
        }

        // A top-level comment is fetched and put at the top of the list.
        if (parentMessageId == 0) {
            fetchCommentsFb(messageId);
            return;
        }
        MessageItem parentMessage = getMessageById(parentMessageId);
        if (parentMessage == null) {
            L.log("LIR", "processFBSocketMessage(): message = null -> return", "Lir", IConstants.LIR_SHOW.booleanValue());
            return;
        }
        // An expanded parent has its answers reloaded on the next bind of its row; a collapsed one
        // only has its counter raised by one.
        isNeedAddAnswer = !parentMessage.getAnswersHide();
        if (!isNeedAddAnswer) { parentMessage.setAnswersQty(parentMessage.getAnswersQty() + 1); }
        int pos = getMessagePosById(parentMessageId);
        adapter.notifyItemChanged(pos);
    }

    /**
     * Refreshes the given chat on the server; only errors are handled here.
     */
    private void runFBSChat(int chatId) {
        Project.getProject().getAPIManager().fetchChat(chatId, ex -> {
            if (ex != null) {
                L.log("LIR", "runFBSChat(): fetchChat(): Error! : ex = " + ex.getMessage(), IConstants.MA_SAVE.booleanValue(), "MA", 4);
                showError(ex.getMessage(), this, IConstants.ERROR_TYPE.BANNER);
                return;
            }
        });
    }

    /**
     * Refetches the lir's comments, then reads the new one by id from the DB and inserts it at
     * index 0, where local sends also go.
     */
    private void fetchCommentsFb(int messageId) {
        Project.getProject().getAPIManager().fetchMessagesComments(chatId, ex -> {
            if (ex != null) {showError(ex.getMessage(), this, IConstants.ERROR_TYPE.BANNER); return;}
            MessageItem message = Project.getProject().getDBManager().getChatMessageComment(messageId, userId);
            if (message == null) { L.log("LIR", "message = null -> return", "Lir", IConstants.LIR_SHOW.booleanValue()); return; }
            messagesList.add(0, message);
            adapter.notifyItemInserted(0);
        });
    }

    /**
     * Skipped without a token; errors show a banner.
     */
    private void fetchNotifications() {
        if (isEmpty(Utils.getToken())) {return;}
        Project.getProject().getAPIManager().fetchNotifications(err -> {
            if (err != null) {showError(err.getMessage(), this, IConstants.ERROR_TYPE.BANNER);}
        });
    }

    @OnClick(R.id.complainCommentCl_LirAct)
    void onComplainCommentClClick() {
        // Type 1 makes the complaint point at parentMessageId, which the comment menu set.
        complaintIdType = 1;
        showComplain();
    }

    /**
     * Opens the complaint form filled with the current user's name, avatar and the current time.
     * Guests are stopped by isNotAuthorized. isComplaintFlag then blocks overlay taps and keyboard
     * scrolling until the form closes.
     */
    private void showComplain() {
        if (isNotAuthorized()) { return; }
        Users user = Project.getProject().getUserManager().getActiveUser();
        String userName = user.getStringValue("username");
        userNameComplaintTv.setText(userName);
        String dateStr = Utils.getCurrentDateStr(Utils.getStringFromDateTime(new Date()));
        dateTimeComplaintTv.setText(dateStr);
        userId = user.getIntValue("id");
        int avatarId = user.getIntValue("avatar_id");
        if (avatarId != 0) {
            putImage(avatarId, avatarComplaintIv, true, 1);
            initialsComplaintTv.setText("");
        } else {
            avatarComplaintIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_bg));
            initialsComplaintTv.setText(Utils.getFirstLetters(userName));
        }
        isComplaintFlag = true;
        messageCl.setVisibility(View.GONE);
        detailsComplaintEt.setText("");
        screenCl.setVisibility(View.VISIBLE);
        complaintSv.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.complaintCloseIv_LirAct)
    void onComplaintCloseIvClick() {
        complaintIdType = 0;
        // A comment complaint, with parentMessageId set, also clears the highlighted comment
        // through closeComplain.
        if (parentMessageId != 0) {
            closeComplain();
            return;
        }
        closeComplain2();
    }

    /**
     * Closes a comment complaint. clearMessageUI hides the overlay, redraws the highlighted row
     * and resets parentMessageId.
     */
    private void closeComplain() {
        isComplaintFlag = false;
        complaintSv.setVisibility(View.GONE);
        menuOwnerCl.setVisibility(View.GONE);
        clearMessageUI(true);
        parentMessageId = 0;
        messageCl.setVisibility(View.VISIBLE);
    }

    /**
     * Closes an owner or lir complaint, hiding the overlay and message menu directly.
     */
    private void closeComplain2() {
        isComplaintFlag = false;
        complaintSv.setVisibility(View.GONE);
        menuOwnerCl.setVisibility(View.GONE);
        screenCl.setVisibility(View.GONE);
        menuMessageCl.setVisibility(View.GONE);
        parentMessageId = 0;
        messageCl.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.sendComplaintCl_LirAct)
    void onSendComplaintClClick() {
        String details = Objects.requireNonNull(detailsComplaintEt.getText().toString().trim());
        // Empty text is refused before anything is sent.
        if (isEmpty(details)) {
            showError(getString(R.string.enter_complaint_ru), this, IConstants.ERROR_TYPE.ALERT);
            return;
        }
        hideKeyboard();
        showProgress(true);
        String complaintStr = complaintSpn.getSelectedItem().toString();
        // The selected label is mapped back to its id through complaintsList.
        int complaintId = Utils.getSpinnerId(complaintStr, complaintsList);
        int relatedId = 0;
        // complaintIdType 1 reports the comment, 2 the owner, and anything else, including 3, the
        // lir.
        if (complaintIdType == 1) {relatedId = parentMessageId;}
        else if (complaintIdType == 2) {relatedId = ownerId;}
        else {relatedId = lirId;}
        Project.getProject().getAPIManager().sendComplaint(relatedId, userId, complaintIdType, complaintId, details, err -> {
            showProgress(false);
            if (err != null) {showError(err.getMessage(), this, IConstants.ERROR_TYPE.ALERT); return;}
            showAlertOneBtn("LIR", getResources().getString(R.string.thanks_for_complaint), "OK", (result) -> {
                if (parentMessageId != 0) {closeComplain(); return;}
                closeComplain2();
            });
        });
    }

    /**
     * Builds the complaint spinner from the JSON list and selects the first reason.
     */
    private void initSpinners() {
        complaintsList = Utils.getComplaintsFromJSON();
        complaintsArr = Utils.getSpinnerArr(complaintsList);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_row_item_lir_complaint, complaintsArr);
        adapter.setDropDownViewResource(R.layout.spinner_dd_list_item);
        complaintSpn.setAdapter(adapter);
        complaintSpn.setSelection(0);
    }

    /**
     * Detects the soft keyboard by height: when the root view is at least 248 dp taller than the
     * visible frame, the keyboard counts as open. For example, at 2.75 px per dp the limit is 682
     * px, and a 2400 px root with a 1500 px frame gives 900 px, so it is open.
     */
    private void setKeyboardVisibilityListener(OnKeyboardVisibilityListener onKeyboardVisibilityListener) {
        final View parentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean alreadyOpen;
            private final Rect rect = new Rect();
            @Override public void onGlobalLayout() {
                DisplayMetrics metrics = parentView.getResources().getDisplayMetrics();
                int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 248, metrics);
                parentView.getWindowVisibleDisplayFrame(rect);
                int heightDiff = parentView.getRootView().getHeight() - (rect.bottom - rect.top);
                boolean isShown = heightDiff >= estimatedKeyboardHeight;
                // The listener fires only when the state flips, not on every layout pass.
                if (isShown == alreadyOpen) { return; }
                alreadyOpen = isShown;
                onKeyboardVisibilityListener.onVisibilityChanged(isShown);
            }
        });
    }

    /**
     * When the keyboard opens for a new top-level comment, scrolls to the comments; an answer,
     * which scrolls to its own target, and an open complaint form skip this.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (isKbVisible == isVisible) { return; }
        isKbVisible = isVisible;
        if (mainSv == null) return;
        if (isComplaintFlag) return;
        if (isKbVisible && parentMessageId == 0) { scrollToView(mainSv, commentsRv); }
    }

    /**
     * Scrolls so that the view sits at the top of the scroll view; skipped once after isNeedScroll
     * was cleared, which re-arms it.
     */
    private void scrollToView(NestedScrollView scrollView, View view) {
        // The first call only arms the scroll; later calls perform it
        if (!isNeedScroll) {isNeedScroll = true; return;}
        Point deepChildOffset = new Point();
        getDeepChildOffset(scrollView, view.getParent(), view, deepChildOffset);
        scrollView.scrollTo(0, deepChildOffset.y);
    }

    /**
     * Adds the child's left and top, then each ancestor's, until the scroll view is reached,
     * giving the view's position inside the scroll content. For example, commentsRv at top 40
     * inside mainLl at top 0 gives y = 40.
     */
    private void getDeepChildOffset(final ViewGroup mainParent, final ViewParent parent, final View child, final Point accumulatedOffset) {
        ViewGroup parentGroup = (ViewGroup) parent;
        accumulatedOffset.x += child.getLeft();
        accumulatedOffset.y += child.getTop();
        if (parentGroup.equals(mainParent)) {
            return;
        }
        getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
    }

    /**
     * Same as scrollToView, but with no isNeedScroll gate, and a null target does nothing.
     */
    private void scrollToCurrentView(NestedScrollView scrollView, View view) {
        if (view == null) {L.log("LIR", "*!!* scrollToCurrentView(): view = null -> return", "Lir", IConstants.LIR_SHOW.booleanValue()); return;}
        L.log("LIR", "*!!* scrollToCurrentView()", "Lir", IConstants.LIR_SHOW.booleanValue());
        Point deepChildOffset = new Point();
        getDeepChildOffset2(scrollView, view.getParent(), view, deepChildOffset);
        scrollView.scrollTo(0, deepChildOffset.y);
    }

    /**
     * Same sum as getDeepChildOffset with logging of the first step; the remaining steps go
     * through getDeepChildOffset.
     */
    private void getDeepChildOffset2(final ViewGroup mainParent, final ViewParent parent, final View child, final Point accumulatedOffset) {
        ViewGroup parentGroup = (ViewGroup) parent;
        accumulatedOffset.x += child.getLeft();
        accumulatedOffset.y += child.getTop();
        if (parentGroup.equals(mainParent)) {
            L.log("LIR", "getDeepChildOffset(): parentGroup.equals(mainParent): x = " + accumulatedOffset.x + " : y = " + accumulatedOffset.y + " -> return", "Lir", IConstants.LIR_SHOW.booleanValue());
            return;
        }
        L.log("LIR", "getDeepChildOffset(): x = " + accumulatedOffset.x + " : y = " + accumulatedOffset.y + " -> getDeepChildOffset()", "Lir", IConstants.LIR_SHOW.booleanValue());
        getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
    }

    /**
     * The argument is a comment id, kept as parentMessageId for answering, deleting or
     * complaining.
     */
    private void showLirCommentMenu(int position) {
        parentMessageId = position;
        isCommentMenu = true;
        showLirCommentAnswerMenu(position);
    }

    /**
     * The argument is an answer id, kept as parentAnswerId; deleteAnswer later finds its parent
     * comment.
     */
    private void showLirAnswerMenu(int position) {
        parentAnswerId = position;
        isCommentMenu = false;
        showLirCommentAnswerMenu(position);
    }

    /**
     * Own messages get "delete" and others "complain"; the "answer" option appears only for
     * top-level comments.
     */
    private void showLirCommentAnswerMenu(int position) {
        messageEt.clearFocus();
        screenCl.setVisibility(View.VISIBLE);
        menuMessageCl.setVisibility(View.VISIBLE);
        boolean isOwner = Project.getProject().getDBManager().isMessageOwner(position, userId);
        toAnswerCl.setVisibility(isCommentMenu ? View.VISIBLE : View.GONE);
        deleteCommentCl.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        complainCommentCl.setVisibility(isOwner ? View.GONE : View.VISIBLE);
    }

    @OnTouch(R.id.screenCl_LirAct)
    boolean onScreenLlTouch(View v, MotionEvent e) {
        if(e.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        L.log("LIR", "onScreenClTouch(): ACTION_UP: id = " + parentMessageId + " -> notifyItemChanged", "Lir", IConstants.LIR_SHOW.booleanValue());
        // The complaint form must be closed with its own buttons.
        if (isComplaintFlag) {
            return true;
        }
        menuOwnerCl.setVisibility(View.GONE);
        videoDialogCl.setVisibility(View.GONE);
        // An open lir menu is only closed; comment state stays as it is.
        if (isMenuLir) {
            isMenuLir = false;
            screenCl.setVisibility(View.GONE);
            menuCl.setVisibility(View.GONE);
            return true;
        }
        clearMessageUI(true);
        messageEt.requestFocus();
        return true;
    }

    /**
     * Hides the comment dialogs and rebinds the selected row, whose bind resets the highlight.
     * With isClear false parentMessageId survives, which runAnswer needs to send an answer.
     */
    private void clearMessageUI(Boolean isClear) {
        screenCl.setVisibility(View.GONE);
        menuMessageCl.setVisibility(View.GONE);
        swearCommentsDlgCl.setVisibility(View.GONE);
        adapter.notifyItemChanged(getMessagePosById(parentMessageId));
        if (!isClear) {return;}
        parentMessageId = 0;
    }

    @OnClick(R.id.toAnswerCl_LirAct)
    void onToAnswerClClick() {
        if (isNotAuthorized()) { return; }
        runAnswer();
    }

    /**
     * Starts an answer to parentMessageId: shows the quoted text and author, keeps the id for
     * sendMessage, scrolls to the comment and shows the keyboard after 500 ms.
     */
    private void runAnswer() {
        MessageItem item = getMessageById(parentMessageId);
        if (item == null) {
            L.log("LIR", "runAnswer(): * Error! : parentMessageId = " + parentMessageId + " : item = null -> return", IConstants.LIR_ERR, "Lir", 4);
            return;
        }

        L.log("LIR", "runAnswer(): parentMessageId = " + parentMessageId, "Lir", IConstants.LIR_SHOW);
        int answerType = Project.getProject().getDBManager().getAnswerType(item.getType());
        String clearMessage = Project.getProject().getDBManager().getClearMessage(
                answerType, item.getMessage(), item.getFileNameOrig());
        reMessageTv.setText(clearMessage);
        userNameReMessageTv.setText(item.getUserName());
        reMessageCl.setVisibility(View.VISIBLE);

        clearMessageUI(false);
        scrollToCurrentView(mainSv, commentMessageBodyCl);
        messageEt.postDelayed(() -> {
            showKeyboard(messageEt);
        }, 500);
    }

    @OnClick(R.id.closeReMessageIv_LirAct)
    void onCloseReMessageIvClick() {
        reMessageCl.setVisibility(View.GONE);
        parentMessageId = 0;
        currentAnswersRv = null;
    }

    @OnClick(R.id.deleteCommentCl_LirAct)
    void onDeleteCommentClClick() {
        if (isNotAuthorized())
            return;

        // isCommentMenu, set when the menu opened, picks between removing a comment and removing
        // an answer.
        if (isCommentMenu)
            deleteComment(false);
        else
            deleteAnswer();
    }

    /**
     * Deletes the answer in parentAnswerId after confirmation. Only the author may delete, and
     * parentMessageId is pointed at the parent comment so its row can be rebound. Both ids return
     * to 0 on every path.
     */
    private void deleteAnswer() {
        parentMessageId = Project.getProject().getDBManager().getMessageParentId(parentAnswerId);
        MessageItem item = getMessageById(parentMessageId);
        if (item == null) {
            L.log("LIR", "deleteAnswer(): * Error! : parentAnswerId = " + parentAnswerId + "  parentMessageId = " + parentMessageId + " : item = null -> return", IConstants.LIR_ERR, "Lir", 4);
            return;
        }

        screenCl.setVisibility(View.GONE);
        menuMessageCl.setVisibility(View.GONE);

            // check if this is our answer
            boolean isMessageOwner = Project.getProject().getDBManager().isMessageOwner(parentAnswerId, userId);
            if (!isMessageOwner) {
                parentAnswerId = 0;
                parentMessageId = 0;
                return;
            }
            showAlert("Внимание", getString(R.string.lir_delete_comment_text), "НЕТ", "ДА", chosenOption -> {
                if (chosenOption == 0) {
                    showProgress(true);

                    Project.getProject().getAPIManager().deleteChatMessage(parentAnswerId, exception -> {
                            showProgress(false);
                            if (exception != null) {
                                parentAnswerId = 0;
                                parentMessageId = 0;

                                showError(exception.getMessage(), LirActivity.this, IConstants.ERROR_TYPE.ALERT);
                            } else {
                                // isAnswerDeleted makes the parent row's next bind reload its
                                // answers, and hides the answer block when the count was 1.
                                isAnswerDeleted = true;
                                adapter.notifyItemChanged(getMessagePosById(parentMessageId));

                                parentMessageId = 0;
                                parentAnswerId = 0;
                            }
                    });
                } else {
                    parentAnswerId = 0;
                    parentMessageId = 0;
                }
            });
    }

    /**
     * Rebinds the row to clear its highlight, then deletes the comment in parentMessageId only if
     * the user wrote it. A flagged comment, isSwearComment, skips the confirmation.
     */
    private void deleteComment(boolean isSwearComment) {
        MessageItem item = getMessageById(parentMessageId);
        if (item == null) {
            L.log("LIR", "deleteComment(): Error! : parentMessageId = " + parentMessageId + " : item = null -> return", IConstants.LIR_ERR, "Lir", 4);
            return;
        }

        screenCl.setVisibility(View.GONE);
        menuMessageCl.setVisibility(View.GONE);
        swearCommentsDlgCl.setVisibility(View.GONE);

        int itemPos = getMessagePosById(parentMessageId);
        adapter.notifyItemChanged(itemPos);
            if (!Project.getProject().getDBManager().isMessageOwner(parentMessageId, userId)) {
                L.log("LIR", "deleteComment(): parentMessageId = " + parentMessageId + " : !isMessageOwner -> return", IConstants.LIR_ERR, "Lir", 4);
                parentMessageId = 0;
                return;
            }

            if (isSwearComment) {
                deleteComment();
            } else {
                showAlert("Внимание", getString(R.string.lir_delete_comment_text), "НЕТ", "ДА", chosenOption -> {
                    if (chosenOption != 0) {
                        parentMessageId = 0;
                        return;
                    }

                    deleteComment();
                });
            }
    }

    /**
     * Deletes parentMessageId on the server; the callback removes it from the list by that id, so
     * parentMessageId must not change while the request runs.
     */
    private void deleteComment() {
        showProgress(true);

        Project.getProject().getAPIManager().deleteChatMessage(parentMessageId, exception -> {
                showProgress(false);
                if (exception != null) {
                    parentMessageId = 0;
                    showError(exception.getMessage(), LirActivity.this, IConstants.ERROR_TYPE.ALERT);
                } else {
                    L.log("LIR", "deleteComment(): parentMessageId = " + parentMessageId, "Lir", IConstants.LIR_SHOW, 4);
                    removeMessageById(parentMessageId);
                    adapter.notifyDataSetChanged();

                    parentMessageId = 0;
                    messageEt.requestFocus();
                }
        });
    }

    /**
     * Opens the dialog for a comment with status -1, keeping its id for deletion.
     */
    private void showSwearCommentsDlg(int id) {
        L.log("LIR", "showSwearCommentsDlg(): id = " + id, "Lir", IConstants.LIR_SHOW, 4);
        parentMessageId = id;
        isCommentMenu = true;
        messageEt.clearFocus();
        screenCl.setVisibility(View.VISIBLE);
        swearCommentsDlgCl.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.deleteCurseCommentBtnTv_LirAct)
    void onDeleteCurseCommentBtnTvClick() {
        deleteComment(true);
    }

    @OnClick(R.id.closeCurseCommentBtnTv_LirAct)
    void onCloseCurseCommentBtnTvClick() {
        clearMessageUI(true);
        messageEt.requestFocus();
    }

    @OnClick(R.id.attachIv_LirAct)
    void onAttachIvClick() {
        if (isNotAuthorized())
            return;

        AttachDlgFragment.newInstance(this::doAttach, true,
                false).show(getSupportFragmentManager(), "AttachDlgFragment");
    }

    /**
     * Maps the attach dialog's label to a picker; "Файл" opens the file picker and "Геопозиция"
     * opens the location screen. An unknown label only sets chat_attachment_flag.
     */
    private void doAttach(String action) {
        Utils.putBooleanPref("chat_attachment_flag", true);

        switch (action) {
            case "Фото":
                getMedia(1200, 1600, true, true, true);
                break;
            case "Видео":
                getMedia(1200, 1600, true, true, false);
                break;
            case "Галерея":
                getMedia(1200, 1600, false, false, false);
                break;
            case "Файл":
                getFile();
                break;
            case "Геопозиция":
                Intent intent = new Intent(this, GeolocationActivity.class);
                intent.putExtra("attach", true);
                startActivity(intent);
                break;
        }
    }

    /**
     * Every result, whatever the request or result code, goes to setMedia, which reads the picked
     * media itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        setMedia();
    }

    /**
     * Reads the picked media. No result shows an error; an empty list or unknown type is ignored;
     * files are not handled here. Images and videos set addMediaFlag, and each video gets its
     * thumbnail, duration and thumbnail size. Then they go to saveMedia for the lir or to the
     * comment preview after 50 ms.
     */
    public void setMedia() {
        filesList = getResultMedia();
        if (filesList == null) {
            L.log("LIR", "setMedia(): filesList = null -> return", "Lir", IConstants.LIR_SHOW);
            showError(getString(R.string.get_media_error), LirActivity.this, IConstants.ERROR_TYPE.ALERT);
            return;
        }

        IConstants.MEDIA_TYPE mediaType = filesList.size() == 0 ? null : filesList.get(0).getType();
        if (mediaType == null || mediaType == IConstants.MEDIA_TYPE.UNKNOWN) {
            L.log("LIR", "setMedia(): mediaType = null || mediaType = UNKNOWN -> return", "Lir", IConstants.LIR_SHOW);
            return;
        }

        // FILE
        if (mediaType == IConstants.MEDIA_TYPE.FILE) {
            return;
        }

        addMediaFlag = true;
        // IMAGE, VIDEO
        for (FileItem file : filesList) {
            if (file.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                // thumbnail
                String thumbnailName = Utils.getVideoThumbnail(file.getName());
                file.setThumbnail(thumbnailName);
                // duration
                double duration = Utils.getVideoDuration(file.getPath());
                file.setDuration(duration);
                // The duration is divided by 1000 before formatting.
                String durationStr = Utils.getVideoDurationStr(duration / 1000);
                file.setDurationStr(durationStr);
                // set width, height
                int width = 0, height = 0;
                String filePath = Utils.getPathToFile(file.getThumbnail());

                // A thumbnail that cannot be decoded leaves width and height at 0.
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                if (bitmap != null) {
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                }
                file.setWidth(width);
                file.setHeight(height);
            }
        }

        if (lirAddMediaFlag) {
            lirAddMediaFlag = false;

            saveMedia();
        } else {
            L.log("LIR", "setMedia(): MEDIA_TYPE = IMAGE, VIDEO", "Lir", IConstants.LIR_SHOW);
            final Handler handler = new Handler();
            handler.postDelayed(this::startSendMedia, 50);
        }
    }

    @OnTextChanged(value = R.id.messageEt_LirAct, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    public void messageEtBeforeTextChanged(CharSequence s, int start, int count, int after) {
        // Stores the full text before the edit, so the after-change handler can work out what was
        // typed.
        lastMessageKey = s.toString();
    }

    @OnTextChanged(value = R.id.messageEt_LirAct, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void messageEtAfterTextChanged(Editable text) {
        // While media is picked, typing does not open mentions.
        if(addMediaFlag)
            return;

        String key = text.toString();
        // Removing the old text from the new one leaves the typed part: "hi @" after "hi " leaves
        // "@", which loads the contacts; a space or empty text closes the search.
        lastMessageKey = key.replace(lastMessageKey, "");

        // SEARCH CONTACTS
        if (lastMessageKey.contentEquals("@")) {
            L.log("LIR", "messageEtAfterTextChanged(): @! -> displayDataContacts()", "Lir", IConstants.LIR_SHOW);
            displayDataContacts();
        }
        if (isEmpty(key) ||  lastMessageKey.contentEquals(" ")) {
            clearSearchContacts();
        }
        if (searchContactsFlag) {
            runSearchContacts(key);
        }
    }

    @OnClick(R.id.sendMessageIv_LirAct)
    void onSendMessageIvClick() {
        // Guests get the lir id stored in not_authorized_lir_send_message and are sent to log in;
        // fetchLirMessagesNotify later focuses the input when that preference is not -1.
        if (userId == 0) {
            Utils.putIntPref("not_authorized_lir_send_message", lirId);
            Utils.putBooleanPref("is_not_authorized_flag", true);
            logoutForce();
            return;
        }

        // Without files the media flag is stale, so the send falls back to text.
        if (filesList == null)
            addMediaFlag = false;

        if (addMediaFlag) {
            // Several files are sent as type 20 and one as type 3, the same types the comment list
            // draws as multi-image and single-image rows.
            int type = filesList.size() > 1 ? 20 : 3;
            sendMedia(type);
        } else {
            String message = "";

            sendText(message);
        }
    }

    // Message
    private void scrollToMessage(int messageId, boolean isAnswer, int answerId) {
        L.log("LIR", "scrollToMessage(): " + "id = " +
                messageId + " : isAnswer = " + isAnswer + " : answerId = " + answerId + " : messageIdPush = " +
                messageIdPush, "Lir", IConstants.LIR_SHOW);
        Utils.putIntPref("fb_lir_message_id_push", 0);
        // Cleared so that only the coming rebind can supply the target.
        commentMessageBodyCl = null;

        if (getMessageById(messageId) == null) {
            messageIdPush = 0;
            return;
        }

        int pos = getMessagePosById(messageId);
        L.log("LIR", "scrollToMessage(): " +
                "commentMessageBodyCl = null : pos = " + pos, "Lir", IConstants.LIR_SHOW);
        if (pos == -1) {
            messageIdPush = 0;
            return;
        }
        adapter.notifyItemChanged(pos);

        final Handler handler = new Handler();
        handler.postDelayed(() -> {
            // If the row was not bound in time, for example because it is off screen, no scroll
            // happens.
            if (commentMessageBodyCl == null) {
                L.log("LIR", "scrollToMessage(): " +
                        "commentMessageBodyCl = null -> return", "Lir", IConstants.LIR_SHOW);
                return;
            }
            L.log("LIR", "scrollToMessage(): " +
                    "commentMessageBodyCl != null -> scrollToCurrentView()", "Lir", IConstants.LIR_SHOW);
            messageIdPush = 0;
            scrollToCurrentView(mainSv, commentMessageBodyCl);
            if (isAnswer) {
                L.log("LIR", "scrollToMessage(): " +
                        "isAnswer = true -> showLirCommentAnswers()", "Lir", IConstants.LIR_SHOW);
                showLirCommentAnswers(answerId, currentAnswersRv, null);
            }
        }, 50);
    }

    /**
     * An empty argument means "send what is in the input", with extra spaces and line breaks
     * removed.
     */
    private void sendText(String text) {
        String message = messageEt.getText().toString();

        sendMessage(isEmpty(text) ? Utils.removeUnnecessarySpacesAndLineBreaks(message) : text, 1, "", "", "", 0, true, false);
    }

    /**
     * Shows a comment locally under a new uid, then sends it. Text types 1, 5, 14 and 17 go
     * straight to the API; media types take a copy of filesList and go either straight up or, when
     * a video is present, through the video manager with videoProcessingStatus 2. parentMessageId
     * travels with the send, so an answer is linked to its comment.
     */
    private void sendMessage(String messageText, int messageType, String location, String speed, String fileIds,
                             int timeLeft, boolean resetMedia, boolean isNewMedia) {
        Utils.getString("%s%s", "LIR", "sendMessage(): ");

        if (messageType == 3 || messageType == 20) {
            addMediaCl.setVisibility(View.GONE);
            attachIv.setVisibility(View.VISIBLE);
        }
        // The input is cleared before the empty check, so an empty send just shows the alert.
        messageEt.setText("");
        messageEt.requestFocus();

        reMessageCl.setVisibility(View.GONE);

        // types 1, 5, 14 and 17 are sent without attached files
        if (isEmpty(messageText) && (messageType == 1 ||
                messageType == 5 || messageType == 14 || messageType == 17)) {
            showError(getString(R.string.enter_your_message_please_ru), this,
                    "Внимание", IConstants.ERROR_TYPE.ALERT);
            return;
        }

        String now = Utils.getStringFromDateTime(new Date());
        String date = Utils.getCurrentDateStr(now);

        final String uid = UUID.randomUUID().toString();
        int type = Project.getProject().getDBManager().getFBSMessageType(messageType);

        // parentMessageItem
        ParentMessageItem parentMessageItem = getParentMessage();

        List<Integer> messageFilesIds = new ArrayList<>();
        // With resetMedia false, a media send needs files: with isNewMedia they are rebuilt from
        // fileIds, otherwise the current files' ids are collected.
        if (!resetMedia &&
                (messageType == 7 || messageType == 3 || messageType == 20)) {
            if (filesList == null || filesList.isEmpty()) {
                return;
            }
            // filesListData
            String shareMessageFilesListDataStr;
            if (isNewMedia) {
                shareMessageFilesListDataStr = "";
                filesList = Project.getProject().getDBManager().getFilesListFromExtra(fileIds, false);
            } else {
                shareMessageFilesListDataStr = fileIds;
                for (FileItem fileItem : filesList) {
                    messageFilesIds.add(fileItem.getId());
                }
            }
            fileIds = shareMessageFilesListDataStr;
        }

        // The uid was just created, so this only guards against a row with the same uid already in
        // the DB.
        boolean isExistMessage = Project.getProject().getDBManager().isMessageExistByUid(uid);
        if (isExistMessage)
            return;

        showMessage(messageText, date, messageType, location, speed, uid, parentMessageItem, fileIds,
                timeLeft);
        // For the first comment, the scroll waits 100 ms so the new row is laid out; answers do
        // not scroll the page.
        if (messagesList.size() == 1) {
            final Handler handler = new Handler();
            handler.postDelayed(() -> {
                runOnUiThread(() -> {
                    scrollToView(mainSv, commentsRv);
                });
            }, 100);
        } else {
            if (parentMessageItem == null) {
                scrollToView(mainSv, commentsRv);
            }
        }


        boolean isFlagImageVideo = (messageType == 1 || messageType == 5 ||
                messageType == 14 || messageType == 17);
        if (isFlagImageVideo) {
            JSONObject jsonObject = Project.getProject().getAPIManager().saveChatMessageBeforeSend(messageType, uid, chatId,
                    chatUserId, messageText, messageFilesIds, now, location, speed, fileIds, timeLeft, parentMessageId, type,
                    false, "", "", "");
            Project.getProject().getAPIManager().sendMessageAPI(jsonObject);
        } else {
            // The copy is taken before filesList is nulled below, so the upload still has the
            // files.
            List<FileItem> filesListCopy = new ArrayList<>(filesList);
            String filesListDataStr = Utils.getChatFilesListDataStr(messageType, filesList);
            L.log("LIR", "filesListDataStr = " + filesListDataStr, "Lir", IConstants.LIR_SHOW);

            JSONObject jsonObject = Project.getProject().getAPIManager().saveChatMessageBeforeSend(messageType, uid, chatId,
                    chatUserId, messageText, messageFilesIds, now, "", "", filesListDataStr, 0, parentMessageId, type,
                    false, "", "", "");
            L.log("LIR", "messageObject = " + jsonObject, "Lir", IConstants.LIR_SHOW);

            filesList = null;
            // Type 7, new media, or no video at all uploads at once; otherwise the videos are
            // processed first, and status 2 tells the cancel button to use selectedMessageUid.
            if (messageType == 7 || isNewMedia || !Utils.isVideoPresent(filesListCopy)) {
                Project.getProject().getAPIManager().sendMessageWithFiles(jsonObject, filesListCopy, isNewMedia);
            } else {
                videoProcessingStatus = 2;

                Project.getProject().getVideoManager().processVideosAndContinueWork(
                        uid, chatId, filesListCopy, jsonObject, false);
            }
        }
    }

    /**
     * Builds a snapshot of the comment being answered from messagesList; returns null with no
     * answer target, or when that comment is not in the list.
     */
    private ParentMessageItem getParentMessage() {
        L.log("LIR", "getParentMessage(): parentMessageId = " + parentMessageId, "Lir", IConstants.LIR_SHOW);
        if (parentMessageId == 0)
            return null;

        for (MessageItem item : messagesList) {
            if (item.getId() == parentMessageId) {
                int messageType = Project.getProject().getDBManager().getAnswerType(item.getType());
                return new ParentMessageItem(
                        parentMessageId, 0, item.getUserName(), item.getMessage(),
                        item.getFileId(), item.getFileName(), item.getFileNameOrig(), messageType);
            }
        }

        return null;
    }

    /**
     * Creates the optimistic local row with the user's avatar and the given uid. Top-level
     * comments go to index 0; answers only close the quote bar and appear when messageSentNotify
     * reloads the answers.
     */
    private void showMessage(String text, String date, int type, String location, String speed, String uid,
                             ParentMessageItem parentMessageItem, String messageFilesListDataStr, int timeLeft) {
        L.log("LIR", "showMessage(): type = " + type + " : uid = " + uid + " : text = " + text, "Lir", IConstants.LIR_SHOW);

        Boolean showDate = getShowDate();
        String dist = Utils.getLocationStr(location, speed);

        MessageItem chatMessageItem = new MessageItem(
                0, 0, "Вы", avatarId, "", date,
                text, 0, "", type, "", "", location, speed,
                0, 0, uid, 1, false, "Сегодня", showDate, false, parentMessageItem,
                messageFilesListDataStr, timeLeft, "", 0, 0, false, filesList, null, 0, false, false,
                false, false, true, dist, "");
        if (parentMessageItem == null) {
            messagesList.add(0, chatMessageItem);
            adapter.notifyItemInserted(0);
        } else {
            reMessageCl.setVisibility(View.GONE);
        }
    }

    /**
     * The last row's date is compared with the literal "Сегодня"; an empty list always shows the
     * date.
     */
    private Boolean getShowDate() {
            if (messagesList.isEmpty())
                return true;
            else {
                String date = messagesList.get(messagesList.size() - 1).getDate();
                return !"Сегодня".contentEquals(date);
            }
    }

    /**
     * The send failed: the video state is cleared and the row with this uid is marked status -1 in
     * the list and the DB, so it shows the error icon.
     */
    @Override
    public void messageSendingErrorShow(String uid, String error, int messageType) {

        String tag = "LIR";
        String msg = "messageSendingErrorShow(): Error! : " + "uid = " + uid + " : error = " + error;

        L.log(tag, msg, IConstants.LIR_ERR, "Lir", 4);

        parentMessageId = 0;
        videoDialogHide();
        videoProcessingStatus = 0;
        Utils.clearPreferencesVP(uid);
        updateSentMessageStatus(uid, 0, -1);
    }

    /**
     * The server accepted the comment: its local row is replaced with the stored one. For an
     * answer, messageIdPush is set to the parent so the parent's answers reload and the page
     * scrolls to it; for a top-level comment the answer state is cleared.
     */
    @Override
    public void messageSentNotify(String uid, int id, int ownerId, int fileTotalQty) {

        String tag = "LIR";
        String msg = "messageSentNotify(): " + "id = " + id + " : uid = " + uid + " : type = " + ownerId;

        L.log(tag, msg, "Lir", IConstants.LIR_SHOW);

        videoDialogHide();
        videoProcessingStatus = 0;
        Utils.clearPreferencesVP(uid);

        // Must be set before the reload, so the parent row's rebind captures commentMessageBodyCl
        // for scrollToMessage.
        messageIdPush = parentMessageId;

        updateSentMessageStatus(uid, id, 1);

        if (getParentMessage() == null) {
            messageIdPush = 0;
            parentMessageId = 0;
            commentMessageBodyCl = null;
            currentAnswersRv = null;
        } else {
            showLirCommentAnswers(parentMessageId, currentAnswersRv, null);
        }
    }

    @OnClick(R.id.closeAddMediaIv_LirAct)
    void onCloseAddMediaIvClick() {

        // Drops the picked files and closes the preview without sending.
        addMediaFlag = false;
        filesList = null;
        addMediaCl.setVisibility(View.GONE);
        attachIv.setVisibility(View.VISIBLE);
        messageEt.requestFocus();
    }

    /**
     * Previews up to four picked files in the message bar, using the thumbnail for videos; more
     * than four adds "+N", so 6 files show four previews and "+2".
     */
    private void startSendMedia() {
        if ((filesList == null) || filesList.isEmpty()) return;
        FileItem media;
        media = filesList.get(0);

        if (media.getType() == IConstants.MEDIA_TYPE.IMAGE) {
            putImage(media.getName(), media1Iv);
            media1VideoIv.setVisibility(View.GONE);
        } else {
            putImage(media.getThumbnail(), media1Iv);
            media1VideoIv.setVisibility(View.VISIBLE);
        }

        media3Iv.setVisibility(View.GONE);
        media3VideoIv.setVisibility(View.GONE);
        media4Iv.setVisibility(View.GONE);
        media4VideoIv.setVisibility(View.GONE);

        if (filesList.size() >= 2) {
            media = filesList.get(1);
            media2Iv.setVisibility(View.VISIBLE);
            if (media.getType() == IConstants.MEDIA_TYPE.IMAGE) {
                putImage(media.getName(), media2Iv);
                media2VideoIv.setVisibility(View.GONE);
            } else {
                putImage(media.getThumbnail(), media2Iv);
                media2VideoIv.setVisibility(View.VISIBLE);
            }
        } else {
            media2Iv.setVisibility(View.GONE);
            media2VideoIv.setVisibility(View.GONE);
        }

        if (filesList.size() >= 3) {
            media = filesList.get(2);
            media3Iv.setVisibility(View.VISIBLE);
            if (media.getType() == IConstants.MEDIA_TYPE.IMAGE) {
                putImage(media.getName(), media3Iv);
                media3VideoIv.setVisibility(View.GONE);
            } else {
                putImage(media.getThumbnail(), media3Iv);
                media3VideoIv.setVisibility(View.VISIBLE);
            }
        } else {
            media3Iv.setVisibility(View.GONE);
            media3VideoIv.setVisibility(View.GONE);
        }

        if (filesList.size() >= 4) {
            media = filesList.get(3);
            media4Iv.setVisibility(View.VISIBLE);
            if (media.getType() == IConstants.MEDIA_TYPE.IMAGE) {
                putImage(media.getName(), media4Iv);
                media4VideoIv.setVisibility(View.GONE);
            } else {
                putImage(media.getThumbnail(), media4Iv);
                media4VideoIv.setVisibility(View.VISIBLE);
            }
        } else {
            media4Iv.setVisibility(View.GONE);
            media4VideoIv.setVisibility(View.GONE);
        }

        if (filesList.size() > 4) {
            imagesQtyTv.setVisibility(View.VISIBLE);
            String s = "+" + (filesList.size() - 4);
            imagesQtyTv.setText(s);
        } else {
            imagesQtyTv.setVisibility(View.GONE);
        }

        addMediaCl.setVisibility(View.VISIBLE);
        attachIv.setVisibility(View.GONE);
        messageEt.requestFocus();
        showKeyboard(messageEt);
    }

    /**
     * Sends the picked media with the typed text as caption, which may be empty.
     */
    private void sendMedia(int msgType) {
        String msg = Utils.removeUnnecessarySpacesAndLineBreaks(messageEt.getText().toString());
        sendMessage(isEmpty(msg) ? "" : msg, msgType, "", "", "", 0, true, false);
    }
    
    /**
     * Clears the picked files and media flag first, even for an empty uid. It then updates only
     * the first row with this uid: -1 marks it failed in the list and DB, while success replaces
     * it with the DB row for the new id.
     */
    private void updateSentMessageStatus(String uid, int id, int status) {

        filesList = null;

        addMediaFlag = false;

        if (isEmpty(uid)) return;

        MessageItem messageItem;

        int size = messagesList.size();

        for (int i = 0; i < size; i++) {
            messageItem = messagesList.get(i);
            if (messageItem != null && !isEmpty(messageItem.getUid()) && messageItem.getUid().contentEquals(uid)) {
                if (status == -1) {

                    messageItem.setStatus(-1);

                    L.log("LIR",
                            "updateSentMessageStatus(): Error! : id = " + id + " : uid = " + uid + " : status = " + status + " : pos = " + i,
                            IConstants.LIR_ERR, "Lir", 4);

                    Project.getProject().getDBManager().setMessageErrorStatusByUid(uid, -1);
                    adapter.notifyItemChanged(i);
                } else {

                    MessageItem message2 = Project.getProject().getDBManager().getChatMessageComment(id, userId);

                    // If the stored row cannot be read yet, the local row is left as it is.
                    if (message2 == null) return;

                    messagesList.set(i, message2);

                    L.log("LIR",
                            "updateSentMessageStatus(): id = " + id
                                    + " : uid = " + uid
                                    + " : status = " + message2.getStatus()
                                    + " : pos = " + i,
                            "Lir", IConstants.LIR_SHOW);

                    adapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    /**
     * Linear search; returns the first match, or null.
     */
    private MessageItem getMessageByUid(String uid) {
        for (MessageItem item : messagesList) {
            if (item.getUid().contentEquals(uid)) return item;
        }
        return null;
    }

    private MessageItem getMessageById(int id) {
        for (MessageItem item : messagesList) {
            if (item.getId() == id) return item;
        }
        return null;
    }

    /**
     * Linear search returning the first index with this id, or -1; callers that pass -1 to
     * notifyItemChanged rely on the adapter to handle it.
     */
    private int getMessagePosById(int id) {
        int size = messagesList.size();
        for (int i = 0; i < size; i++) {
            if (messagesList.get(i).getId() == id) return i;
        }
        return -1;
    }

    /**
     * Removes only the first row with this id; an unknown id changes nothing.
     */
    private void removeMessageById(int id) {
        int pos = -1;
        for (int i = 0; i < messagesList.size(); i++) {
            if (messagesList.get(i).getId() == id) {
                pos = i;
                break;
            }
        }
        if (pos == -1) return;
        messagesList.remove(pos);
    }

    private int getMessagePosByUid(String uid) {
        int size = messagesList.size();
        for (int i = 0; i < size; i++) {
            if (messagesList.get(i).getUid().contentEquals(uid)) return i;
        }
        return -1;
    }

    private void removeMessageByUid(String uid) {
        int pos = -1;
        for (int i = 0; i < messagesList.size(); i++) {
            if (messagesList.get(i).getUid().contentEquals(uid)) {
                pos = i;
                break;
            }
        }
        if (pos == -1) return;
        messagesList.remove(pos);
    }

    /**
     * Loads a comment's answers. Normally cached answers are shown first, with the spinner when
     * there are none. A bind caused by a push skips the cache. Both flags are cleared before the
     * fetch, so later binds do not start another one. The fetch redraws the answers and scrolls to
     * the comment.
     */
    private void showLirCommentAnswers(int id, RecyclerView answersRv, ConstraintLayout messageBodyCl) {

        int answersQty = 0;

        if (!isNeedAddAnswer) {
            answersQty = displayCommentAnswersData(answersRv, id);
            if (answersQty == 0) {
                showProgress(true);
            }
        }

        // Cleared here so that the rebind triggered by the redraw below takes the normal branch
        // and does not fetch again.
        isNeedAddAnswer = false;
        isAnswerDeleted = false;

        String tag = "LIR";

        L.log(tag, "showLirCommentAnswers(): fetchCommentAnswers() -> Start : qty = " + answersQty, "Lir", IConstants.LIR_SHOW);

        Project.getProject().getAPIManager().fetchCommentAnswers(chatId, id, ex -> {

            showProgress(false);

            if (ex != null) {
                L.log(tag, "showLirCommentAnswers(): Error! : ex = " + ex.getMessage(), IConstants.LIR_ERR, "Lir", 4);
                showError(ex.getMessage(), LirActivity.this, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            L.log(tag, "showLirCommentAnswers(): fetchCommentAnswers() -> End", "Lir", IConstants.LIR_SHOW);

            displayCommentAnswersData(answersRv, id);

            MessageItem messageItem = getMessageById(id);

            if (messageItem == null) {
                L.log(tag, "showLirCommentAnswers(): size = " + messagesList.size() + " : messageItem = null -> return", "Lir", IConstants.LIR_SHOW);
                return;
            }

            L.log(tag, "showLirCommentAnswers(): size = " + messagesList.size() + " -> scrollToMessage()", "Lir", IConstants.LIR_SHOW);

            scrollToMessage(id, false, 0);
        });
    }

    // Fills the answers list of a comment from the local DB, returns the number of answers
    private int displayCommentAnswersData(RecyclerView answersRv, int id) {

        List<MessageItem> answersList = Project.getProject().getDBManager().getChatMessagesCommentAnswers(chatId, id, userId);

        int answersQty = answersList.size();

        if (answersQty == 0 && answersRv != null) {
            answersRv.setVisibility(View.GONE);
            return 0;
        }

        CommentAnswersAdapter answersAdapter = new CommentAnswersAdapter();
        answersAdapter.setData(answersList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        // Without a list view only the count is returned, as showLirCommentAnswers uses it to
        // decide on the spinner.
        if (adapter == null || answersRv == null) {
            L.log("LIR", "***-!-*** displayCommentAnswersData(): Error! : adapter = null || answersRv = null -> return",
                    IConstants.LIR_ERR, "Lir", 4);
            return answersQty;
        }

        answersRv.setLayoutManager(layoutManager);
        answersRv.setItemAnimator(null);
        answersRv.setVisibility(View.VISIBLE);
        answersRv.setAdapter(answersAdapter);

        MessageItem messageItem = getMessageById(id);

        if (messageItem == null) {
            L.log("LIR", "***-!-*** displayCommentAnswersData(): Error! : messageItem = null -> return",
                    IConstants.LIR_ERR, "Lir", 4);
            return answersQty;
        }

        messageItem.setAnswersHide(false);
        messageItem.setAnswersQty(answersQty);

        L.log("LIR", "!!! displayCommentAnswersData(): answersQty = " + answersQty + " : id = " + id, "Lir", IConstants.LIR_SHOW);

        int pos = getMessagePosById(id);
        adapter.notifyItemChanged(pos);

        parentMessageId = 0;

        return answersQty;
    }

    /**
     * Requests comments from the server; the results arrive through fetchLirMessagesNotify, and
     * this callback handles only errors, shown as a banner.
     */
    private void fetchComments(String fromDt, String toDt, int direction, boolean isReload) {

        L.log("LIR", "fetchComments(): Start : lirId = " + lirId + " : chatId = " + chatId, "Lir", IConstants.LIR_SHOW);

        Project.getProject().getAPIManager().fetchMessages(chatId, fromDt, toDt, direction, isReload, true, false, true, ex -> {
            if (ex != null) {
                L.log("LIR", "fetchComments(): Error! : ex = " + ex.getMessage(), IConstants.LIR_ERR, "Lir", 4);
                showError(ex.getMessage(), LirActivity.this, IConstants.ERROR_TYPE.BANNER);
            }
        });
    }

    /**
     * Called after each page of comments. Each non-empty page redraws from the DB and asks for the
     * next page from the newest stored time. The first empty page triggers one full reload,
     * tracked by allCommentsSign, and later empty pages stop.
     */
    @Override
    public void fetchLirMessagesNotify(int qty, int lastId, int id, boolean isNewest) {

        super.fetchLirMessagesNotify(qty, lastId, id, isNewest);

        if (adapter == null) return;

        if (qty == 0) {
            if (allCommentsSign == 0) {
                L.log("LIR", "fetchMessagesNotify(): allCommentsSign = " + allCommentsSign + " : lastId = " + lastId
                        + " : id = " + id + " : qty = 0 : -> fetchComments()", "Lir", IConstants.LIR_SHOW, 4);
                allCommentsSign = 1;
                fetchComments("", "", 0, false);
                return;
            }
            L.log("LIR", "fetchMessagesNotify(): allCommentsSign = " + allCommentsSign + " : lastId = " + lastId
                    + " : id = " + id + " : qty = 0 : -> fetchComments()", "Lir", IConstants.LIR_SHOW, 4);
            return;
        }

        L.log("LIR", "fetchMessagesNotify(): lastId = " + lastId + " : id = " + id + " : qty = " + qty, "Lir",
                IConstants.LIR_SHOW, 4);

        // Comments on screen count as read, so the lir's unread counters are cleared.
        clearUnreadMessagesForBackUI();
        displayCommentsData();

        // A send started as a guest resumes here by focusing the input.
        if (Utils.getIntPref("not_authorized_lir_send_message") != -1) {
            Utils.putIntPref("not_authorized_lir_send_message", -1);
            messageEt.requestFocus();
        }

        fetchComments(getChatLastNewestMessageDt(), "", 1, false);

        if (messageIdPush == 0) return;

        // A pushed answer has a parent; the scroll then goes to the parent with its answers open.
        // For example, answer 55 of comment 40 becomes scrollToMessage(40, true, 40).
        int commentId = Project.getProject().getDBManager().getMessageParentId(messageIdPush);

        L.log("LIR", "showCommentsStart(): messageIdPush = " + messageIdPush + " : commentId = " + commentId, "Lir",
                IConstants.LIR_SHOW);

        // A pushed answer is shown through its parent comment
        if (commentId != 0) {
            messageIdPush = commentId;
        }

        int answerId = (commentId == 0) ? 0 : commentId;

        L.log("LIR", "showCommentsStart(): messageIdPush = " + messageIdPush, "Lir", IConstants.LIR_SHOW);

        scrollToMessage(messageIdPush, commentId != 0, answerId);
    }

    /**
     * Runs only when the lir has unread comments: it marks the chat viewed and sets the count to 0
     * in the three lir lists.
     */
    private void clearUnreadMessagesForBackUI() {

        if (Project.getProject().getDBManager().getLirUnreadMessagesQty(lirId) == 0) return;

        Project.getProject().getDBManager().viewLirUnreadMessages(chatId);
        Project.getProject().getDBManager().updateTapeLirUnreadMessagesQty(lirId, IConstants.TAPE_LIRS, 0);
        Project.getProject().getDBManager().updateTapeLirUnreadMessagesQty(lirId, IConstants.TAPE_LIRS_UNREAD, 0);
        Project.getProject().getDBManager().updateTapeLirUnreadMessagesQty(lirId, IConstants.TAPE_LIRS_SEARCH, 0);
    }

    /**
     * Replaces messagesList with the DB's comments for this chat and redraws; an empty result
     * leaves the list hidden or shown as it was.
     */
    private void displayCommentsData() {

        if (messagesList == null || commentsRv == null || adapter == null) {
            L.log("LIR", "displayCommentsData(): Error! : messagesList = null || commentsRv = null || adapter = null -> return",
                    IConstants.LIR_ERR, "Lir", 4);
            return;
        }

        messagesList = Project.getProject().getDBManager().getChatMessagesComments(chatId, userId);

        L.log("LIR", "displayCommentsData(): size = " + messagesList.size(), "Lir", IConstants.LIR_SHOW);

        adapter.notifyDataSetChanged();
        // An empty result leaves the RecyclerView's visibility untouched.
        if (messagesList.isEmpty()) return;

        commentsRv.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up a media cell. Images and finished videos open the viewer unless the comment failed
     * (status -1). A video with file id 0 is still processing: it shows the status text and a
     * cancel icon that opens the dialog for this comment's uid.
     */
    private void setImageStatusUI(ConstraintLayout videoCl, ImageView videoIconIv, TextView videoDurationTv, TextView videoStatusTv, ImageView handImageIv, ProgressBar pendingPB, ImageView imageIv, MessageItem messageItem, FileItem file, int position, int imageNumber) {
        if (file.getType() != IConstants.MEDIA_TYPE.VIDEO) {

            videoCl.setVisibility(View.GONE);

            imageIv.setOnClickListener(view -> {
                if (messageItem.getStatus() == -1) return;
                showImagesChat(file.getId());
            });

        } else {

            videoCl.setVisibility(View.VISIBLE);

            L.log("LIR", "setImageStatusUI: id = " + messageItem.getId() + " : pos = " + position + " : fileId = " + file.getId(), "Lir", IConstants.LIR_SHOW);

            if (file.getId() == 0) { // Видео обрабатывается

                videoIconIv.setVisibility(View.GONE);
                videoDurationTv.setVisibility(View.GONE);

                videoStatusTv.setVisibility(View.VISIBLE);
                videoStatusTv.setText(isEmpty(file.getStatus()) ? getString(R.string.processing) : file.getStatus());

                handImageIv.setVisibility(View.VISIBLE);
                pendingPB.setVisibility(View.VISIBLE);

                handImageIv.setOnClickListener(view -> {
                    videoDialogShow(true, true);
                    selectedMessageUid = messageItem.getUid();
                });

            } else {

                videoIconIv.setVisibility(View.VISIBLE);
                videoDurationTv.setVisibility(View.VISIBLE);

                videoDurationTv.setText(file.getDurationStr());

                imageIv.setOnClickListener(view -> {
                    if (messageItem.getStatus() == -1) return;
                    showImagesChat(file.getId());
                });

                videoStatusTv.setVisibility(View.GONE);
                handImageIv.setVisibility(View.GONE);
                pendingPB.setVisibility(View.GONE);
            }
        }
    }

    private void drawUserNameRef(String msg, TextView messageTv, int viewType) {
        if (isEmpty(msg)) return;

        SpannableString messageSpannable = new SpannableString(msg);

        List<StringIntIntItem> userNamesList = Utils.getUserNamesList(msg);

        if (userNamesList.size() == 0) return;

        for (StringIntIntItem item : userNamesList) {

            if (item.getStr().contentEquals("@")) continue;

            messageSpannable.setSpan(new ClickableSpan() {
                                         @Override
                                         public void onClick(View view) {
                                             // Clears the selection left by the click, so the text
                                             // does not stay highlighted.
                                             Selection.setSelection(((Spannable) ((TextView) view).getText()), 0);
                                             view.invalidate();
                                             showFriendProfile2(item.getStr().replace("@", ""));
                                         }

                                         @Override
                                         public void updateDrawState(TextPaint ds) {
                                             super.updateDrawState(ds);
                                             ds.setColor(Utils.getColor((viewType == 2) ? R.color.blue_chat_link : R.color.blue_chat_link2));
                                             ds.setUnderlineText(true); // set to false to remove underline
                                         }
                                     },
                    item.getInt1(),
                    item.getInt2() + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        messageTv.setMovementMethod(new LinkMovementMethod());
        messageTv.setText(messageSpannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * Returns true for guests after showing a login prompt; choice 1 sets is_not_authorized_flag
     * and closes the screen.
     */
    public boolean isNotAuthorized() {
        if (userId == 0) {
            showAlert("Информация", getString(R.string.authorized_users),
                    getResources().getString(R.string.authorization), "Отмена", choice -> {
                        if (choice != 1) return;
                        Utils.putBooleanPref("is_not_authorized_flag", true);
                        finish();
                    });
            return true;
        }
        return false;
    }

    private void addUserNameToMessage(String userName) {
        String text = messageEt.getText().toString();
        int start = text.lastIndexOf("@");
        text = text.substring(0, start) + "@" + userName;
        messageEt.setText(text);
        messageEt.setSelection(messageEt.getText().length());
        clearSearchContacts();
    }

    private void clearSearchContacts() {
        lastMessageKey = "";
        searchContactsFlag = false;
        contactsRv.setVisibility(View.GONE);
    }

    private void runSearchContacts(String messageText) {
        int start = messageText.lastIndexOf("@");
        // Text without "@", as after the "@" was deleted, ends the search.
        if (start == -1) {
            clearSearchContacts();
            return;
        }
        messageText = messageText.substring(start);
        searchContactsStr = messageText.replace("@", "");

        contactsList.clear();
        // An empty query gets a fresh copy of all contacts in place of the cleared list.
        if (isEmpty(searchContactsStr)) contactsList = new ArrayList<>(allContactsList);
        else {
            for (ContactItem item : allContactsList) {
                if (item.getUserName().toLowerCase().contains(searchContactsStr.toLowerCase()) ||
                        item.getContactName().toLowerCase().contains(searchContactsStr.toLowerCase()))
                    contactsList.add(item);
            }
        }

        if (contactsAdapter == null) return;
        L.log("LIR", "@ runSearchContacts(): -> " + searchContactsStr + " : " + contactsList.size(), "Lir", IConstants.LIR_SHOW.booleanValue());
        contactsAdapterResize();
    }

    /**
     * Sizes the contact list to its rows: 1 to 3 rows give 62, 112 and 162 dp, that is 50 dp per
     * extra row, and 4 or more cap at 212 dp; no match gives 0 height.
     */
    private void contactsAdapterResize() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contactsRv.getLayoutParams();
        int h = 0;
        if (contactsList.size() == 1) h = (int) Utils.convertDpToPixel(62, this);
        if (contactsList.size() == 2) h = (int) Utils.convertDpToPixel(112, this);
        if (contactsList.size() == 3) h = (int) Utils.convertDpToPixel(162, this);
        if (contactsList.size() >= 4) h = (int) Utils.convertDpToPixel(212, this);
        L.log("LIR", "contactsAdapterResize(): size = " + contactsList.size() + " : height = " + lp.height + " -> " + h, "Lir", IConstants.LIR_SHOW.booleanValue());

        lp.height = h;
        contactsRv.setLayoutParams(lp);
        contactsAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the chat's users when "@" is typed and opens the list; the search stays off when there
     * are none.
     */
    private void displayDataContacts() {
        searchContactsFlag = false;
        allContactsList = Project.getProject().getDBManager().getChatUsers2(chatId, userId);
        contactsList = new ArrayList<>(allContactsList);
        L.log("LIR", "displayData(): allUsersList.size = " + allContactsList.size() + " : usersList.size = " + contactsList.size(), "Lir", IConstants.LIR_SHOW.booleanValue());

        if (contactsList.size() != 0) {
            searchContactsFlag = true;
            contactsRv.setVisibility(View.VISIBLE);
        } else {
            contactsRv.setVisibility(View.GONE);
        }

        if (contactsAdapter == null) return;
        contactsAdapter.notifyDataSetChanged();
    }

    /**
     * Creates empty lists first, so the adapter and the text watcher never see null.
     */
    private void initContactsAdapter() {
        allContactsList = new ArrayList<>();
        contactsList = new ArrayList<>();
        contactsAdapter = new ContactsAdapter();
        contactsRv.setLayoutManager(new LinearLayoutManager(this));
        contactsRv.setItemAnimator(null);
        contactsRv.setAdapter(contactsAdapter);
        contactsRv.setVisibility(View.GONE);
    }

    @OnClick(R.id.backIv_LirAct)
    void onBackIvClick() {
        runOnBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        L.log("LIR", "<- onBackPressed()", "Lir", IConstants.LIR_SHOW.booleanValue());
        runOnBackPressed();
    }

    /**
     * A lir opened from a push, or a share waiting in share_lir_id, returns to the main screen;
     * otherwise the screen is marked inactive and finishes.
     */
    private void runOnBackPressed() {
        boolean fb_lir_from_push = Utils.getBooleanPref("fb_lir_from_push");
        if (fb_lir_from_push) {
            L.log("LIR", "<- runOnBackPressed(): FB_LIR_COMMENT_PUSH -> openMainActivity()", "Lir", IConstants.LIR_SHOW.booleanValue());
            Utils.putBooleanPref("fb_lir_from_push", false);
            openMainActivity();
            return;
        }

        boolean res = shareLir();
        if (res) return;

        isFragmentActive = false;
        finish();
    }

    /**
     * Consumes share_lir_id: a nonzero id is cleared and the main screen is opened. The local
     * lirId shadows the field.
     */
    private boolean shareLir() {
        int lirId = Utils.getIntPref("share_lir_id");
        if (lirId == 0) return false;

        Utils.putIntPref("share_lir_id", 0);
        L.log("LIR", "<- shareLir(): lirId = " + lirId, "Lir", IConstants.LIR_SHOW.booleanValue());
        openMainActivity();
        return true;
    }

    /**
     * Lists the contacts that match a mention search; tapping one inserts its username into the
     * message.
     */
    class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {
        @Override
        public ContactsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(LirActivity.this).inflate(R.layout.item_chat_username, parent, false);
            return new ContactsAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ContactsAdapter.ViewHolder holder, final int position) {
            ContactItem item = contactsList.get(position);

            holder.underlineV.setVisibility(View.GONE);
            String contactName = item.getContactName();
            holder.userNameTv.setText(contactName);
            Utils.drawAvatar(item.getAvatarId(), holder.avatarIv, holder.initialsTv, contactName);

            holder.mainCl.setOnClickListener(v -> addUserNameToMessage(item.getUserName()));
        }

        @Override
        public int getItemCount() {
            return contactsList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.mainCl_ChatUserNameItem)
            ConstraintLayout mainCl;

            @BindView(R.id.avatarIv_ChatUserNameItem)
            MyImageView avatarIv;

            @BindView(R.id.userNameTv_ChatUserNameItem)
            TextView userNameTv;

            @BindView(R.id.initialsTv_ChatUserNameItem)
            TextView initialsTv;

            @BindView(R.id.underlineV_ChatUserNameItem)
            View underlineV;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    // ******** CHAT PROC ********
    // Comment list adapter: text, single-image and multi-image comments with their nested answers
    public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
        /**
         * Row types copy the comment's message type: 1 is text, 3 one media file, 20 several; any
         * other type gets an empty row.
         */
        private static final int ITEM_TYPE_UNKNOWN = 0;
        private static final int ITEM_TYPE_LEFT_MESSAGE = 1;
        private static final int ITEM_TYPE_LEFT_IMAGE = 3;
        private static final int ITEM_TYPE_LEFT_IMAGES = 20;

        /**
         * This is the base class for the comment holders. releaseResources does nothing by
         * default.
         *
         * Common base for the three row holders, so the adapter can be typed against a single
         * holder class.
         */
        abstract class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(View itemView) {
                super(itemView);
            }

            protected void releaseResources() {
            }
        }

        /**
         * Type from the comment: 1, 3 and 20 map to their layouts, and anything else to UNKNOWN,
         * which onBindViewHolder leaves empty.
         */
        @Override
        public int getItemViewType(int position) {
            if(position > messagesList.size())
                return ITEM_TYPE_UNKNOWN;
            switch(messagesList.get(position).getType()){
            case 1: return ITEM_TYPE_LEFT_MESSAGE;
            case 3: return ITEM_TYPE_LEFT_IMAGE;
            case 20: return ITEM_TYPE_LEFT_IMAGES;
            }
            return ITEM_TYPE_UNKNOWN;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch(viewType) {
                case ITEM_TYPE_LEFT_MESSAGE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_text, parent, false);
                    return new ShowMessageViewHolder(view);
                case ITEM_TYPE_LEFT_IMAGE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_image, parent, false);
                    return new ShowImageViewHolder(view);
                case ITEM_TYPE_LEFT_IMAGES:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_images, parent, false);
                    return new ShowImagesViewHolder(view);
            }

            // Other types get an empty row.
            return new ViewHolder(new View(parent.getContext())) {};
        }

        /**
         * Binds a comment by type. Each bind resets the body background, so a highlight lasts only
         * until the row is rebound. It records the row as the scroll target when its id equals
         * messageIdPush, and decides whether to reload or show the comment's answers.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            MessageItem mess = messagesList.get(position);

            // viewType == MESSAGE
            if(viewType == ITEM_TYPE_LEFT_MESSAGE) {
                ShowMessageViewHolder messageHolder = (ShowMessageViewHolder) holder;
                String partnerName = mess.getUserName();
                messageHolder.userNameTv.setText(partnerName);
                messageHolder.dateTimeTv.setText(mess.getDateTime());
                messageHolder.messageTv.setText(mess.getMessage());
                messageHolder.messageBodyCl.setBackgroundColor(Color.TRANSPARENT);
                Utils.drawAvatar(mess.getAvatarId(), messageHolder.avatarIv, messageHolder.initialsTv, partnerName);

                // draw override username
                if(mess.getMessage().contains("@"))
                    drawUserNameRef(mess.getMessage(), messageHolder.messageTv, viewType);

                messageHolder.avatarIv.setOnClickListener(v -> {
                    L.log("LIR","onBindVH: avatarIv.setOnClickListener(): parent = null " +
                            "-> return id = " + mess.getId() +
                            " : pos = " + position +
                            " : text = " + mess.getMessage(), "Lir", IConstants.LIR_SHOW);
                    // The message id is passed with isMessageOwner true, so the profile is
                    // resolved to the comment's author.
                    showFriendProfile(mess.getId(), true);
                });
                // The matching row hands its views to scrollToMessage and the answer flow through
                // these fields.
                if(mess.getId() == messageIdPush) {
                    L.log("LIR","onBindVH: id = " + mess.getId() +
                            " : pos = " + position +
                            " : mess = " + mess + " : messageIdPush = " + messageIdPush,
                            "Lir", IConstants.LIR_SHOW);
                    currentAnswersRv = messageHolder.answersRv;
                    commentMessageBodyCl = messageHolder.messageBodyCl;
                }

                if (messageHolder.statusIv != null) {
                    // status -1: message failed to send
                    if (mess.getStatus() == -1) {
                        L.log("LIR","onBindVH: MESSAGE_SENT_ERROR : id = " + mess.getId() +
                                " : pos = " + position +
                                " : status = " + mess.getStatus(), "Lir", IConstants.LIR_SHOW);
                        messageHolder.statusIv.setVisibility(View.VISIBLE);
                        messageHolder.statusIv.setOnClickListener(v -> {
                            currentAnswersRv = messageHolder.answersRv;
                            commentMessageBodyCl = messageHolder.messageBodyCl;
                            showSwearCommentsDlg(mess.getId());
                            messageHolder.messageBodyCl.setBackgroundColor(parentMessageBGColor);
                        });
                    } else
                        messageHolder.statusIv.setVisibility(View.GONE); // draw for all other statuses
                }

                // Menu tap: a failed comment opens the swear dialog and any other the comment
                // menu; both save this row's views as the target and highlight it.
                messageHolder.menuIv.setOnClickListener(v -> {
                    if(mess.getStatus() == -1) {
                        currentAnswersRv = messageHolder.answersRv;
                        commentMessageBodyCl = messageHolder.messageBodyCl;
                        showSwearCommentsDlg(mess.getId());
                        messageHolder.messageBodyCl.setBackgroundColor(parentMessageBGColor);
                    }
                    else {
                        currentAnswersRv = messageHolder.answersRv;
                        commentMessageBodyCl = messageHolder.messageBodyCl;
                        showLirCommentMenu(mess.getId());
                        messageHolder.messageBodyCl.setBackgroundColor(parentMessageBGColor);
                    }
                });

                // A push or an answer deletion requested a reload. The flag is set to true before
                // the call so that showLirCommentAnswers skips the cache; it clears the flag
                // again, so only the row bound at that moment reloads.
                if(isNeedAddAnswer || isAnswerDeleted) {
                    L.log("LIR","onBindVH: id = " + mess.getId() +
                            " : pos = " + position +
                            " : isNeedAddAnswer = " + isNeedAddAnswer, "Lir", IConstants.LIR_SHOW);
                    // Deleting the only answer hides the answers block before the reload.
                    if(isAnswerDeleted && mess.getAnswersQty() == 1) {
                        messageHolder.answersCl.setVisibility(View.GONE);
                        messageHolder.answersRv.setVisibility(View.GONE);
                    }
                    isNeedAddAnswer = true;
                    // add new answer
                    showLirCommentAnswers(mess.getId(), messageHolder.answersRv, messageHolder.messageBodyCl);
                }
                else {
                    // no answers
                    if(mess.getAnswersQty() == 0) {
                        messageHolder.answersCl.setVisibility(View.GONE);
                        messageHolder.answersRv.setVisibility(View.GONE);
                    }
                    else { // put message with answers
                        messageHolder.answersCl.setVisibility(View.VISIBLE);
                        messageHolder.answersTv.setText(Utils.getString("Ответов %d", mess.getAnswersQty()));
                        if (mess.getAnswersHide()) {
                            messageHolder.arrowIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_item_comment_down));
                            messageHolder.answersRv.setVisibility(View.GONE);
                        } else {
                            messageHolder.arrowIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_item_comment_up));
                            messageHolder.answersRv.setVisibility(View.VISIBLE);
                        }

                        // Tapping the counter toggles: expanding fetches the answers, collapsing
                        // only hides the list.
                        messageHolder.answersCl.setOnClickListener(v -> {
                            if (mess.getAnswersHide()) {
                                // add answers to list
                                mess.setAnswersHide(false);
                                messageHolder.arrowIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_item_comment_up));
                                showLirCommentAnswers(mess.getId(), messageHolder.answersRv, null);
                            } else {
                                mess.setAnswersHide(true);
                                messageHolder.arrowIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_item_comment_down));
                                messageHolder.answersRv.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            } // viewType == MESSAGE

            if(viewType == ITEM_TYPE_LEFT_IMAGE) {
                ShowImageViewHolder imageHolder = (ShowImageViewHolder) holder;
                // A media comment without files draws nothing.
                if(mess.getFilesList() == null || mess.getFilesList().isEmpty())
                    return;
                String partnerName = mess.getUserName();
                imageHolder.userNameTv.setText(partnerName);
                imageHolder.dateTimeTv.setText(mess.getDateTime());
                imageHolder.messageTv.setVisibility(BaseActivity.isEmpty(mess.getMessage()) ? View.GONE : View.VISIBLE);
                imageHolder.messageTv.setText(mess.getMessage());
                imageHolder.messageBodyCl.setBackgroundColor(Color.TRANSPARENT);

                if (imageHolder.statusIv != null) {
                    imageHolder.statusIv.setVisibility(mess.getStatus() == -1 ? View.VISIBLE : View.GONE);
                }

                Utils.drawAvatar(mess.getAvatarId(), imageHolder.avatarIv, imageHolder.initialsTv, partnerName);
                if(!BaseActivity.isEmpty(mess.getMessage())) {
                    // parse all userNames from message
                    if(mess.getMessage().contains("@"))
                        drawUserNameRef(mess.getMessage(), imageHolder.messageTv, viewType);
                }

                imageHolder.avatarIv.setOnClickListener(v -> {
                    L.log("LIR","onBindVH: avatarIv.setOnClickListener(): parent = null " +
                            "-> return id = " + mess.getId() +
                            " : pos = " + position +
                            " : text = " + mess.getMessage(), "Lir", IConstants.LIR_SHOW);
                    showFriendProfile(mess.getId(), true);
                });

                // image or video
                FileItem oneFile = mess.getFilesList().get(0);
                putImage(oneFile.getId(), oneFile.getName(), imageHolder.imageIv, viewType);
// draw up status
                setImageStatusUI(imageHolder.videoCl,
                        imageHolder.videoPlayIv,
                        imageHolder.videoDurationTv,
                        imageHolder.videoStatusTv,
                        imageHolder.videoCancelIv,
                        imageHolder.statusPb,
                        imageHolder.imageIv,
                        mess, oneFile, position, viewType);

                if(mess.getId() == messageIdPush) {
                    L.log("LIR","onBindVH: id = " + mess.getId() +
                            " : pos = " + position +
                            " : mess = " + mess,
                            "Lir", IConstants.LIR_SHOW);
                    commentMessageBodyCl = imageHolder.messageBodyCl;
                }

                imageHolder.menuIv.setOnClickListener(v -> {
                    currentAnswersRv = imageHolder.answersRv;
                    commentMessageBodyCl = imageHolder.messageBodyCl;
                    showLirCommentMenu(mess.getId());
                    imageHolder.messageBodyCl.setBackgroundColor(parentMessageBGColor);
                });

                if(isNeedAddAnswer) {
                    L.log("LIR","onBindVH: id = " + mess.getId() +
                            " : pos = " + position +
                            " : isNeedAddAnswer = " + isNeedAddAnswer, "Lir", IConstants.LIR_SHOW);
                    showLirCommentAnswers(mess.getId(), imageHolder.answersRv, null);
                }
                else {
                    // no answers
                    if (mess.getAnswersQty() == 0) {
                        imageHolder.answersCl.setVisibility(View.GONE);
                        imageHolder.answersRv.setVisibility(View.GONE);
                    } else {
                        imageHolder.answersCl.setVisibility(View.VISIBLE);
                        imageHolder.answersTv.setText(Utils.getString("Ответов %d", mess.getAnswersQty()));

                        L.log("LIR","onBindVH: IMAGE : id = " + mess.getId() +
                                " : pos = " + position +
                                " : text = " + mess.getMessage() +
                                " : answersQty = " + mess.getAnswersQty(), "Lir", IConstants.LIR_SHOW);

                        if (mess.getAnswersHide()) {
                            imageHolder.arrowIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_item_comment_down));
                            imageHolder.answersRv.setVisibility(View.GONE);
                        } else {
                            imageHolder.arrowIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_item_comment_up));
                            imageHolder.answersRv.setVisibility(View.VISIBLE);
                        }

                        imageHolder.answersCl.setOnClickListener(v -> {
                            if (mess.getAnswersHide()) {
                                // add answers to list
                                mess.setAnswersHide(false);
                                imageHolder.arrowIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_item_comment_up));
                                showLirCommentAnswers(mess.getId(), imageHolder.answersRv, null);
                            } else {
                                mess.setAnswersHide(true);
                                imageHolder.arrowIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_item_comment_down));
                                imageHolder.answersRv.setVisibility(View.GONE);
                            }
                        });
                    }

                }
            } // viewType == IMAGE

            if(viewType == ITEM_TYPE_LEFT_IMAGES) {
                ShowImagesViewHolder imagesHolder = (ShowImagesViewHolder) holder;

                // The layout shows the first two files in fixed slots, the third when present, and
                // "+N" beyond three, so five files show three and "+2".
                if(mess.getFilesList() == null || mess.getFilesList().isEmpty())
                    return;

                imagesHolder.image1Iv.setClipToOutline(true);
                imagesHolder.image2Iv.setClipToOutline(true);

                String partnerName = mess.getUserName();
                imagesHolder.userNameTv.setText(partnerName);
                imagesHolder.dateTimeTv.setText(mess.getDateTime());
                imagesHolder.messageTv.setVisibility(BaseActivity.isEmpty(mess.getMessage()) ? View.GONE : View.VISIBLE);
                imagesHolder.messageTv.setText(mess.getMessage());
                imagesHolder.messageBodyCl.setBackgroundColor(Color.TRANSPARENT);

                if (imagesHolder.statusIv != null) {
                    imagesHolder.statusIv.setVisibility(mess.getStatus() == -1 ? View.VISIBLE : View.GONE);
                }

                Utils.drawAvatar(mess.getAvatarId(), imagesHolder.avatarIv, imagesHolder.initialsTv, partnerName);

                if(!BaseActivity.isEmpty(mess.getMessage())) {
                    // parse all userNames from message
                    if(mess.getMessage().contains("@")) {
                        drawUserNameRef(mess.getMessage(), imagesHolder.messageTv, viewType);
                    }
                }

                imagesHolder.avatarIv.setOnClickListener(v -> {
                    L.log("LIR","onBindVH: avatarIv.setOnClickListener(): parent = null " +
                            "-> return id = " + mess.getId() +
                            " : pos = " + position +
                            " : text = " + mess.getMessage(), "Lir", IConstants.LIR_SHOW);
                    showFriendProfile(mess.getId(), true);
                });

                // first file
                FileItem oneFile = mess.getFilesList().get(0);
                putImage(oneFile.getId(), oneFile.getName(), imagesHolder.image1Iv, 3);
                if(oneFile.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                    imagesHolder.video1Cl.setVisibility(View.VISIBLE);
                    imagesHolder.videoDuration1Tv.setText(oneFile.getDurationStr());
                } else
                    imagesHolder.video1Cl.setVisibility(View.GONE);

                imagesHolder.image1Iv.setOnClickListener(v -> {
                    L.log("LIR","onBindVH: IMAGE -> setOnClickListener(): id = " + mess.getId() +
                            " : pos = " + position +
                            " : fileId = " + mess.getFileId(), "Lir", IConstants.LIR_SHOW);
                    if(mess.getStatus() == -1)
                        return;
                    showImagesChat(oneFile.getId());
                });

                // second file
                FileItem twoFile = mess.getFilesList().get(1);
                putImage(twoFile.getId(), twoFile.getName(), imagesHolder.image2Iv, 3);
                if(twoFile.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                    imagesHolder.video2Cl.setVisibility(View.VISIBLE);
                    imagesHolder.videoDuration2Tv.setText(twoFile.getDurationStr());
                } else
                    imagesHolder.video2Cl.setVisibility(View.GONE);

                imagesHolder.image2Iv.setOnClickListener(v -> {
                    L.log("LIR","onBindVH: IMAGE -> setOnClickListener(): id = " + mess.getId() +
                            " : pos = " + position +
                            " : fileId = " + mess.getFileId(), "Lir", IConstants.LIR_SHOW);
                    if(mess.getStatus() == -1)
                        return;
                    showImagesChat(twoFile.getId());
                });

                if(mess.getFilesList().size() >= 3) {
                    FileItem threeFile = mess.getFilesList().get(2);
                    imagesHolder.image3Iv.setClipToOutline(true);
                    imagesHolder.image3Cl.setVisibility(View.VISIBLE);
                    imagesHolder.imagesQtyTv.setVisibility(View.GONE);
                    putImage(threeFile.getId(), threeFile.getName(), imagesHolder.image3Iv, 3);
                    if(threeFile.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                        imagesHolder.video3Cl.setVisibility(View.VISIBLE);
                        imagesHolder.videoDuration3Tv.setText(threeFile.getDurationStr());
                    } else
                        imagesHolder.video3Cl.setVisibility(View.GONE);

                    imagesHolder.image3Iv.setOnClickListener(v -> {
                        L.log("LIR","onBindVH: IMAGE -> setOnClickListener(): id = " + mess.getId() +
                                " : pos = " + position +
                                " : fileId = " + mess.getFileId(), "Lir", IConstants.LIR_SHOW);

                        if(mess.getStatus() == -1)
                            return;
                        Images image = (Images)Project.getProject().getDatabase()
                                .getItemById("Images", mess.getFileId());
                        if(image == null)
                            return;
                        showImagesChat(threeFile.getId());
                    });
                } else {
                    imagesHolder.image3Cl.setVisibility(View.GONE);
                    imagesHolder.imagesQtyTv.setVisibility(View.GONE);
                }
                // Runs after the branch above, which hid the counter, so it is shown only for more
                // than three files.
                if(mess.getFilesList().size() > 3) {
                    imagesHolder.imagesQtyTv.setVisibility(View.VISIBLE);
                    String qty = "+" + (mess.getFilesList().size() - 3);
                    imagesHolder.imagesQtyTv.setText(qty);
                }

                if(mess.getId() == messageIdPush) {
                    L.log("LIR","onBindVH: id = " + mess.getId() +
                                    " : pos = " + position +
                                    " : mess = " + mess,
                            "Lir", IConstants.LIR_SHOW);
                    commentMessageBodyCl = imagesHolder.messageBodyCl;
                }

                imagesHolder.menuIv.setOnClickListener(v -> {
                    currentAnswersRv = imagesHolder.answersRv;
                    commentMessageBodyCl = imagesHolder.messageBodyCl;
                    showLirCommentMenu(mess.getId());
                    imagesHolder.messageBodyCl.setBackgroundColor(parentMessageBGColor);
                });

                if(isNeedAddAnswer) {
                    L.log("LIR","onBindVH: id = " + mess.getId() +
                            " : pos = " + position +
                            " : isNeedAddAnswer = " + isNeedAddAnswer, "Lir", IConstants.LIR_SHOW);
                    // add new answer
                    showLirCommentAnswers(mess.getId(), imagesHolder.answersRv, null);
                }
                else {
                    // no answers
                    if(mess.getAnswersQty() == 0) {
                        imagesHolder.answersCl.setVisibility(View.GONE);
                        imagesHolder.answersRv.setVisibility(View.GONE);
                    }
                    else { // put message with answers
                        imagesHolder.answersCl.setVisibility(View.VISIBLE);
                        imagesHolder.answersTv.setText(Utils.getString("Ответов %d", mess.getAnswersQty()));

                        L.log("LIR","onBindVH: IMAGE : id = " + mess.getId() +
                                " : pos = " + position +
                                " : text = " + mess.getMessage() +
                                " : answersQty = " + mess.getAnswersQty(), "Lir", IConstants.LIR_SHOW);

                        if (mess.getAnswersHide()) {
                            imagesHolder.arrowIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_item_comment_down));
                            imagesHolder.answersRv.setVisibility(View.GONE);
                        } else {
                            imagesHolder.arrowIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_item_comment_up));
                            imagesHolder.answersRv.setVisibility(View.VISIBLE);
                        }

                        imagesHolder.answersCl.setOnClickListener(v -> {
                            if (mess.getAnswersHide()) {
                                // add answers to list
                                mess.setAnswersHide(false);
                                imagesHolder.arrowIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_item_comment_up));
                                showLirCommentAnswers(mess.getId(), imagesHolder.answersRv, null);
                            } else {
                                mess.setAnswersHide(true);
                                imagesHolder.arrowIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_item_comment_down));
                                imagesHolder.answersRv.setVisibility(View.GONE);
                            }
                        });
                    }
                }

            } // viewType == IMAGES
        }


        @Override
        public int getItemCount() {
            return messagesList.size();
        }

        class ShowMessageViewHolder extends ViewHolder {
            @BindView(R.id.answersCl_CommentItem)
            ConstraintLayout answersCl;
            @BindView(R.id.answersRv_CommentItem)
            RecyclerView answersRv;
            @BindView(R.id.answersTv_CommentItem)
            TextView answersTv;
            @BindView(R.id.arrowIv_CommentItem)
            ImageView arrowIv;
            @BindView(R.id.avatarIv_CommentItem)
            MyImageView avatarIv;
            @BindView(R.id.dateTimeTv_CommentItem)
            TextView dateTimeTv;
            @BindView(R.id.initialsTv_CommentItem)
            TextView initialsTv;
            @BindView(R.id.menuIv_CommentItem)
            ImageView menuIv;
            @BindView(R.id.messageBodyCl_CommentItem)
            ConstraintLayout messageBodyCl;
            @BindView(R.id.messageTv_CommentItem)
            TextView messageTv;
            @BindView(R.id.statusIv_CommentItem)
            ImageView statusIv;
            @BindView(R.id.userNameTv_CommentItem)
            TextView userNameTv;

            ShowMessageViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

        }

        class ShowImagesViewHolder extends ViewHolder {
            @BindView(R.id.answersCl_CommentItem)
            ConstraintLayout answersCl;
            @BindView(R.id.answersRv_CommentItem)
            RecyclerView answersRv;
            @BindView(R.id.answersTv_CommentItem)
            TextView answersTv;
            @BindView(R.id.arrowIv_CommentItem)
            ImageView arrowIv;
            @BindView(R.id.avatarIv_CommentItem)
            MyImageView avatarIv;
            @BindView(R.id.dateTimeTv_CommentItem)
            TextView dateTimeTv;
            @BindView(R.id.image1Iv_CommentItem)
            ImageView image1Iv;
            @BindView(R.id.image2Iv_CommentItem)
            ImageView image2Iv;
            @BindView(R.id.image3Cl_CommentItem)
            ConstraintLayout image3Cl;
            @BindView(R.id.image3Iv_CommentItem)
            ImageView image3Iv;
            @BindView(R.id.imagesQtyTv_CommentItem)
            TextView imagesQtyTv;
            @BindView(R.id.initialsTv_CommentItem)
            TextView initialsTv;
            @BindView(R.id.menuIv_CommentItem)
            ImageView menuIv;
            @BindView(R.id.messageBodyCl_CommentItem)
            ConstraintLayout messageBodyCl;
            @BindView(R.id.messageTv_CommentItem)
            TextView messageTv;
            @BindView(R.id.statusIv_CommentItem)
            ImageView statusIv;
            @BindView(R.id.userNameTv_CommentItem)
            TextView userNameTv;
            @BindView(R.id.video1Cl_CommentItem)
            ConstraintLayout video1Cl;
            @BindView(R.id.video2Cl_CommentItem)
            ConstraintLayout video2Cl;
            @BindView(R.id.video3Cl_CommentItem)
            ConstraintLayout video3Cl;
            @BindView(R.id.videoDuration1Tv_CommentItem)
            TextView videoDuration1Tv;
            @BindView(R.id.videoDuration2Tv_CommentItem)
            TextView videoDuration2Tv;
            @BindView(R.id.videoDuration3Tv_CommentItem)
            TextView videoDuration3Tv;

            ShowImagesViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

        }

        class ShowImageViewHolder extends ViewHolder {
            @BindView(R.id.answersCl_CommentItem)
            ConstraintLayout answersCl;
            @BindView(R.id.answersRv_CommentItem)
            RecyclerView answersRv;
            @BindView(R.id.answersTv_CommentItem)
            TextView answersTv;
            @BindView(R.id.arrowIv_CommentItem)
            ImageView arrowIv;
            @BindView(R.id.avatarIv_CommentItem)
            MyImageView avatarIv;
            @BindView(R.id.dateTimeTv_CommentItem)
            TextView dateTimeTv;
            @BindView(R.id.imageIv_CommentItem)
            ImageView imageIv;
            @BindView(R.id.initialsTv_CommentItem)
            TextView initialsTv;
            @BindView(R.id.menuIv_CommentItem)
            ImageView menuIv;
            @BindView(R.id.messageBodyCl_CommentItem)
            ConstraintLayout messageBodyCl;
            @BindView(R.id.messageTv_CommentItem)
            TextView messageTv;
            @BindView(R.id.statusIv_CommentItem)
            ImageView statusIv;
            @BindView(R.id.statusPb_CommentItem)
            ProgressBar statusPb;
            @BindView(R.id.userNameTv_CommentItem)
            TextView userNameTv;
            @BindView(R.id.videoCancelIv_CommentItem)
            ImageView videoCancelIv;
            @BindView(R.id.videoCl_CommentItem)
            ConstraintLayout videoCl;
            @BindView(R.id.videoDurationTv_CommentItem)
            TextView videoDurationTv;
            @BindView(R.id.videoPlayIv_CommentItem)
            ImageView videoPlayIv;
            @BindView(R.id.videoStatusTv_CommentItem)
            TextView videoStatusTv;

            ShowImageViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

        }
    }

    /**
     * Renders one comment's answers from the list set by setData. Types 1 and 2 share the text
     * layout and types 3 and 4 the image layout.
     */
    class CommentAnswersAdapter extends RecyclerView.Adapter<CommentAnswersAdapter.ViewHolder> {
        private static final int ITEM_TYPE_UNKNOWN = 0;
        private static final int ITEM_TYPE_LEFT_MESSAGE = 1;
        private static final int ITEM_TYPE_RIGHT_MESSAGE = 2;
        private static final int ITEM_TYPE_LEFT_IMAGE = 3;
        private static final int ITEM_TYPE_RIGHT_IMAGE = 4;

        List<MessageItem> answersList;

        @Override
        public int getItemViewType(int position) {
            if (position > answersList.size()) return ITEM_TYPE_UNKNOWN;

            MessageItem data = answersList.get(position);
            int messageType = data.getType();
            switch (messageType) {
                case 1:
                    return ITEM_TYPE_LEFT_MESSAGE;
                case 2:
                    return ITEM_TYPE_RIGHT_MESSAGE;
                case 3:
                    return ITEM_TYPE_LEFT_IMAGE;
                case 4:
                    return ITEM_TYPE_RIGHT_IMAGE;
            }

            return ITEM_TYPE_UNKNOWN;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_TYPE_LEFT_MESSAGE || viewType == ITEM_TYPE_RIGHT_MESSAGE) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                final View view = inflater.inflate(R.layout.item_comment_answer_text, parent, false);
                return new ShowMessageViewHolder(view);
            }

            if (viewType == ITEM_TYPE_LEFT_IMAGE || viewType == ITEM_TYPE_RIGHT_IMAGE) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                final View view = inflater.inflate(R.layout.item_comment_answer_image, parent, false);
                return new ShowImageViewHolder(view);
            }

            return null;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            int itemType = getItemViewType(position);

            // -----------------------------------
            // TEXT MESSAGE
            // -----------------------------------
            if (itemType == ITEM_TYPE_LEFT_MESSAGE || itemType == ITEM_TYPE_RIGHT_MESSAGE) {
                ShowMessageViewHolder holderM = (ShowMessageViewHolder) holder;
                MessageItem item = answersList.get(position);
                String userName = item.getUserName();
                holderM.userNameTv.setText(userName);
                holderM.dateTimeTv.setText(item.getDateTime());
                holderM.messageTv.setText(item.getMessage());
                Utils.drawAvatar(item.getAvatarId(), holderM.avatarIv, holderM.initialsTv, userName);

                holderM.avatarIv.setOnClickListener(v -> {
                    L.log("LIR", "onBindVH: avatarIv.setOnClickListener(): parent = null -> return id = " + item.getId() + " : pos = " + position + " : text = " + item.getMessage(), "Lir", IConstants.LIR_SHOW.booleanValue());
                    showFriendProfile(item.getId(), true);
                });

                // Opens the answer menu, keeping this answer's id in parentAnswerId.
                holderM.menuIv.setOnClickListener(view -> showLirAnswerMenu(item.getId()));

                if (holderM.statusIv != null)
                    holderM.statusIv.setVisibility(item.getStatus() == -1 ? View.VISIBLE : View.GONE);
            }

            // -----------------------------------
            // IMAGE MESSAGE
            // -----------------------------------
            if (itemType == ITEM_TYPE_LEFT_IMAGE || itemType == ITEM_TYPE_RIGHT_IMAGE) {
                ShowImageViewHolder holderI = (ShowImageViewHolder) holder;
                MessageItem item = answersList.get(position);
                String userName = item.getUserName();
                holderI.userNameTv.setText(userName);
                holderI.dateTimeTv.setText(item.getDateTime());

                // Answer media is drawn from the single file id of the answer.
                putImage(item.getFileId(), holderI.imageIv, 1);
                holderI.messageTv.setText(item.getMessage());
                Utils.drawAvatar(item.getAvatarId(), holderI.avatarIv, holderI.initialsTv, userName);

                L.log("LIR", "Answers : onBindVH: IMAGE : id = " + item.getId() + " : pos = " + position + " : mess = " + item.getMessage() + " : fileId = " + item.getFileId(), "Lir", IConstants.LIR_SHOW.booleanValue());

                holderI.avatarIv.setOnClickListener(v -> {
                    L.log("LIR", "onBindVH: avatarIv.setOnClickListener(): parent = null -> return id = " + item.getId() + " : pos = " + position + " : text = " + item.getMessage(), "Lir", IConstants.LIR_SHOW.booleanValue());
                    showFriendProfile(item.getId(), true);
                });

                holderI.imageIv.setOnClickListener(view -> showImagesChat(item.getFileId()));

                if (holderI.statusIv != null)
                    holderI.statusIv.setVisibility(item.getStatus() == -1 ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return answersList.size();
        }

        /**
         * Uses the given list as it is; displayCommentAnswersData calls this before attaching the
         * adapter.
         */
        public void setData(List<MessageItem> answers) {
            answersList = answers;
        }

        abstract class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(View itemView) {
                super(itemView);
            }

            protected void releaseResources() {
            }
        }

        // ------------------------
        // TEXT message
        // ------------------------
        class ShowMessageViewHolder extends ViewHolder {
            @BindView(R.id.menuIv_CommentAnswerItem)
            ImageView menuIv;

            @BindView(R.id.statusIv_CommentAnswerItem)
            ImageView statusIv;

            @BindView(R.id.mainCl_CommentAnswerItem)
            ConstraintLayout mainCl;

            @BindView(R.id.avatarIv_CommentAnswerItem)
            MyImageView avatarIv;

            @BindView(R.id.messageTv_CommentAnswerItem)
            TextView messageTv;

            @BindView(R.id.dateTimeTv_CommentAnswerItem)
            TextView dateTimeTv;

            @BindView(R.id.userNameTv_CommentAnswerItem)
            TextView userNameTv;

            @BindView(R.id.initialsTv_CommentAnswerItem)
            TextView initialsTv;

            ShowMessageViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        // ------------------------------
        // IMAGE message
        // ------------------------------
        class ShowImageViewHolder extends ViewHolder {
            @BindView(R.id.menuIv_CommentAnswerItem)
            ImageView menuIv;

            @BindView(R.id.statusIv_CommentAnswerItem)
            ImageView statusIv;

            @BindView(R.id.mainCl_CommentAnswerItem)
            ConstraintLayout mainCl;

            @BindView(R.id.avatarIv_CommentAnswerItem)
            MyImageView avatarIv;

            @BindView(R.id.imageIv_CommentAnswerItem)
            ImageView imageIv;

            @BindView(R.id.messageTv_CommentAnswerItem)
            TextView messageTv;

            @BindView(R.id.dateTimeTv_CommentAnswerItem)
            TextView dateTimeTv;

            @BindView(R.id.userNameTv_CommentAnswerItem)
            TextView userNameTv;

            @BindView(R.id.initialsTv_CommentAnswerItem)
            TextView initialsTv;

            ShowImageViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Draws the lir's media strip from imagesList. Owners get a delete button; tapping an item
     * opens the viewer.
     */
    class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ViewHolder> {
        @Override
        public ImagesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(LirActivity.this);
            final View view = inflater.inflate(R.layout.item_lir_image, parent, false);
            return new ImagesAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ImagesAdapter.ViewHolder holder, final int position) {
            // Every bind starts from the placeholder; while a media pick is in progress
            // (addMediaFlag true or null) only placeholders are drawn.
            holder.imageIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_no_photo200));

            if (addMediaFlag == null || addMediaFlag) return;
            FileItem item = imagesList.get(position);
            if (item == null) return;

            putImage(item.getId(), item.getName(), holder.imageIv, 3);

            if (item.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                holder.videoCl.setVisibility(View.VISIBLE);
                holder.videoDurationTv.setText(item.getDurationStr());
            } else {
                holder.videoCl.setVisibility(View.GONE);
            }

            // A null isOwner, before initViews set it, hides the delete button.
            if (isOwner == null) holder.deleteIv.setVisibility(View.GONE);
            else holder.deleteIv.setVisibility(isOwner ? View.VISIBLE : View.GONE);
            holder.deleteIv.setOnClickListener(view -> {
                L.log("LIR", "ImagesAdapter: deleteIv : setOnClickListener(): filename = " + item.getName(), "Lir", IConstants.LIR_SHOW.booleanValue());
                // The item's object id is passed as the lir id for the delete request.
                deleteImage(item.getObjId(), item.getId(), item.getName());
            });

            holder.mainCl.setOnClickListener(view -> {
                // A file id of 0 is not stored on the server yet, so the tap is ignored.
                if (item.getId() == 0) return;
                showImagesLir(item.getId());
            });
        }

        @Override
        public int getItemCount() {
            return imagesList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.deleteIv_LirImageItem)
            ImageView deleteIv;

            @BindView(R.id.mainCl_LirImageItem)
            ConstraintLayout mainCl;

            @BindView(R.id.imageIv_LirImageItem)
            RoundedImageView imageIv;

            @BindView(R.id.videoCl_LirImageItem)
            ConstraintLayout videoCl;

            @BindView(R.id.videoDurationTv_LirImageItem)
            TextView videoDurationTv;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Lists the titles of the selected services gathered by displayDataServices.
     */
    class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.ViewHolder> {
        @Override
        public ServicesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(LirActivity.this);
            final View view = inflater.inflate(R.layout.item_lir_service, parent, false);
            return new ServicesAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ServicesAdapter.ViewHolder holder, final int position) {
            LirServiceItem item = servicesList.get(position);
            L.log("LIR", "# ServicesAdapter(): pos = " + position + " : " + item.getTitle(), "Lir", IConstants.LIR_SHOW.booleanValue());
            holder.serviceTv.setText(item.getTitle());
        }

        @Override
        public int getItemCount() {
            return servicesList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.serviceTv_LirServiceItem)
            TextView serviceTv;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    private void doDeleteAd() {
    }

    /**
     * The progress bar is null when the views are not bound, so calls after unbinding do nothing.
     */
    public void showProgress(Boolean visible) {
        if (progressBar != null)
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the screen inactive so late callbacks skip initViews, showMembers and subscription
        // redraws.
        isFragmentActive = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        L.log("LIR", "onStop()", "Lir", IConstants.LIR_SHOW.booleanValue(), 1);
        isFragmentActive = false;
        // Restores pan mode, undoing the resize mode set in onStart.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

}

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

/**
 * Screen for one lir, opened with nonzero "id" and "chat_id" extras; without both it finishes at
 * once. It implements the keyboard visibility listener so layout can react when the soft keyboard
 * opens or closes.
 */
public class LirActivity extends ImagesActivity implements OnKeyboardVisibilityListener {
    public static final String LOG_TAG = "LIR";

    Boolean startFlag;

    Promotions promotion;
    LirMembersShowDlgFragment lirMembersShowDlgFragment;

    ChatAdapter adapter;

    @BindView(R.id.errorTv) public TextView errorTv;
    public Animation showErrorAnimation;
    @BindView(R.id.progressBar) ProgressBar progressBar;

    @BindView(R.id.screenCl_LirAct) ConstraintLayout screenCl;
    @BindView(R.id.mainCl_LirAct) ConstraintLayout mainCl;
    String[] complaintsArr;
    Boolean isComplaintFlag, lirAddMediaFlag, isNeedAddAnswer, isConfirmParticipation, isMember, isFragmentActive,
            isSubscribed;
    Boolean addMediaFlag, isKbVisible, isOwner;
    int placesQty, subscriptionsQty, youStatus;
    SubscriberItem subscribers;
    String lastMessageKey;
    boolean isNeedScroll, isAnswerDeleted;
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
    int ratingsQty;
    float rating;

    @BindView(R.id.videoDialogCl_LirAct) ConstraintLayout videoDialogCl;
    @BindView(R.id.videoStatusTv_LirAct) TextView videoStatusTv;
    @BindView(R.id.cancelTextVideoDlgTv_LirAct) TextView cancelTextVideoDlgTv;
    int videoProcessingStatus;
    String videoProcessingUid;

    @BindView(R.id.menuCl_LirAct) ConstraintLayout menuCl;

    @BindView(R.id.addMediaCl_LirAct) ConstraintLayout addMediaCl;
    @BindView(R.id.addImageCl_LirAct) ConstraintLayout addImageCl;
    @BindView(R.id.blockLirCl_LirAct) ConstraintLayout blockLirCl;
    @BindView(R.id.complainLirCl_LirAct) ConstraintLayout complainLirCl;

    @BindView(R.id.swearCommentsDlgCl_LirAct) ConstraintLayout swearCommentsDlgCl;

    @BindView(R.id.subscribeCl_LirAct) ConstraintLayout subscribeCl;
    @BindView(R.id.subscribeTv_LirAct) TextView subscribeTv;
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
    String selectedMessageUid;
    int parentMessageId, parentAnswerId, parentMessageBGColor;
    Boolean parentMessageFlag;

    @BindView(R.id.complaintSpn_LirAct) Spinner complaintSpn;
    @BindView(R.id.detailsComplaintEt_LirAct) EditText detailsComplaintEt;
    @BindView(R.id.reMessageCl_LirAct) ConstraintLayout reMessageCl;
    @BindView(R.id.userNameReMessageTv_LirAct) TextView userNameReMessageTv;
    @BindView(R.id.reMessageTv_LirAct) TextView reMessageTv;
    @BindView(R.id.toAnswerCl_LirAct) ConstraintLayout toAnswerCl;

    List<MessageItem> messagesList;

    List<SpinnerItem> complaintsList;

    AddressItem addressItem;

    List<LirServiceItem> servicesList;
    ServicesAdapter servicesAdapter;

    List<ContactItem> contactsList, allContactsList;
    ContactsAdapter contactsAdapter;
    String searchContactsStr;
    boolean searchContactsFlag;

    ImagesAdapter imagesAdapter;
    List<FileItem> imagesList, startImagesList, filesList;
    List<Integer> filesListIndexes;

    RecyclerView currentAnswersRv;
    ConstraintLayout commentMessageBodyCl;

    @BindView(R.id.deleteCl_LirAct) ConstraintLayout deleteCl;
    @BindView(R.id.editCl_LirAct) ConstraintLayout editCl;
    Boolean isMenuLir;
    boolean isCommentMenu;
    int avatarId, chatId, lirId, fileMessageId, lirType, ownerId, userId, complaintIdType;
    String categoryName;
    @BindView(R.id.dateTimeCl_LirAct) ConstraintLayout dateTimeCl;
    @BindView(R.id.dateTimeTv_LirAct) TextView dateTimeTv;

    /**
     * Most state is reset here, before any view or preference is read, so flags from an earlier
     * instance never carry over into this one.
     */
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        L.log(LOG_TAG, "onCreate()", "Lir", IConstants.LIR_SHOW, 1);

        setContentView(R.layout.activity_lir);

        unbinder = ButterKnife.bind(this);

        deleteReceivedMessage(101);

        ShortcutBadger.removeCount(this);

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

        selectedMessageUid = "";
        lastMessageKey = "";
        searchContactsStr = "";
        searchContactsFlag = false;

        Bundle extras = getIntent().getExtras();
        // A missing extra falls back to 0, which the check below treats the same as an explicit 0.
        lirId = (extras != null && extras.containsKey("id")) ? extras.getInt("id") : 0;
        chatId = (extras != null && extras.containsKey("chat_id")) ? extras.getInt("chat_id") : 0;

        // Both ids are required; everything after this loads data by lirId, so the screen cannot
        // run with either one missing.
        if (lirId == 0 || chatId == 0) {
            L.log(LOG_TAG, "***-!-*** onCreate(): Error! : lirId = " + lirId +
                            " || chatId = " + chatId + " -> finish()", IConstants.LIR_ERR.booleanValue(), "Lir", 4);
            finish();
            // finish() does not stop onCreate, so without this return the rest would still run
            // with a zero id. Because of it, the lists and adapters below stay null on this path.
            return;
        }

        imagesList = new ArrayList<>();
        // Media already stored in the local database for this lir, read before anything is
        // fetched.
        startImagesList = Project.getProject().getDBManager().getLirMedia(lirId);

        // Shared preference flags are reset on every open so values left by an earlier lir screen
        // do not trigger actions here.
        Utils.putBooleanPref("map_need_update_after_lir", true);
        Utils.putBooleanPref("view_image_flag", false);
        Utils.putBooleanPref("update_lir_ratings_flag", false);
        Utils.putIntPref("lir_id_to_delete", 0);
        Utils.putBooleanPref("chat_view_image_flag", true);
        setStInt("lir_id_subscriptions_qty_changed", 0);

        messageIdPush = Utils.getIntPref("fb_lir_message_id_push");

        showErrorAnimation = Utils.getShowErrorAnimation(this, errorTv);

        menuOwnerCl.setVisibility(View.GONE);
        errorTv.setVisibility(View.GONE);
        complaintSv.setVisibility(View.GONE);
        menuMessageCl.setVisibility(View.GONE);
        reMessageCl.setVisibility(View.GONE);
        screenCl.setVisibility(View.GONE);
        addMediaCl.setVisibility(View.GONE);
        menuCl.setVisibility(View.GONE);

        swearCommentsDlgCl.setVisibility(View.GONE);

        // Adapters and their lists are created before initViews() runs, so they are never null
        // while it uses them.
        initContactsAdapter();

        commentMessageBodyCl = null;
        parentMessageBGColor = getResources().getColor(R.color.blue_chat_message_selected_lir_bg);

        initSpinners();

        messagesList = new ArrayList<>();
        adapter = new ChatAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest comments in view when the list is shorter or
        // longer than the screen.
        manager.setStackFromEnd(true);
        commentsRv.setLayoutManager(manager);
        // With no item animator, updated comment rows redraw in place instead of cross-fading.
        commentsRv.setItemAnimator(null);
        commentsRv.setAdapter(adapter);
        commentsRv.setVisibility(View.VISIBLE); // visible

        servicesList = new ArrayList<>();
        servicesAdapter = new ServicesAdapter();
        servicesRv.setLayoutManager(new LinearLayoutManager(this));
        servicesRv.setItemAnimator(null);
        servicesRv.setAdapter(servicesAdapter);

        setKeyboardVisibilityListener(this);

        initViews();

        // Scroll to the comment stored in the shared state, then reset it
        messageIdPush = getStInt("swear_comments_id");
        if (messageIdPush != 0) {
            scrollToMessage(messageIdPush, false, 0);
        }
        setStInt("swear_comments_id", 0);
    }

    /**
     * The checks run in a fixed order, and each early return skips the ones after it. Returning
     * from media picking only hides the video dialog. The first start after onCreate only handles
     * onboarding. Returning from an image view only clears its flag. Only after none of these does
     * a pending update reload the screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        L.log(LOG_TAG, "onStart()", "Lir", IConstants.LIR_SHOW.booleanValue(), 1);
        isFragmentActive = true;

        Project.getProject().getDBManager().clearPromotionUser();

        // Applied on every start so the window shrinks above the soft keyboard and the message
        // field stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (addMediaFlag) {
            L.log(LOG_TAG, "addMediaFlag = true -> return", "Lir", IConstants.LIR_SHOW.booleanValue(), 1);
            videoDialogHide();
            return;
        }
        // startFlag is true only on the first onStart after onCreate, so onboarding is checked at
        // most once per instance.
        if (startFlag) {
            startFlag = false;
            if (!Utils.checkOnBoarding(30)) {
                Intent intent = new Intent(this, OnBoardingActivity.class);
                // The extra carries the same id passed to checkOnBoarding above.
                intent.putExtra("id", 30);
                startActivity(intent);
            }
            return;
        }
        // The flag is consumed here, so exactly one following start is skipped.
        if (Utils.getBooleanPref("view_image_flag")) {
            Utils.putBooleanPref("view_image_flag", false);
            return;
        }
        // This preference is not cleared here, so every later start reloads while it stays
        // nonzero.
        if (Utils.getIntPref("lir_id_to_update") != 0) {
            initViews();
            fetchNotifications();
        }
    }

    /**
     * Marks the screen active again when it returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        isFragmentActive = true;
        L.log(LOG_TAG, "onResume()", "Lir", IConstants.LIR_SHOW.booleanValue(), 1);
    }

    /**
     * Requests the lir from the server and, on success, reads the stored copy back from the local
     * database. The spinner is shown only when progress is true.
     */
    private void fetchLir(boolean progress) {
        if (progress) showProgress(true);
        L.log(LOG_TAG, "!* -> fetchLir(): Start", "Lir", IConstants.LIR_SHOW.booleanValue());
        Project.getProject().getAPIManager().fetchPromotion(
                lirId,
                ex -> {
                    // Hidden before the result is checked, so the spinner never stays up after an
                    // error.
                    showProgress(false);
                    if (ex != null) {
                        L.log(LOG_TAG, "!* -> fetchLir(): Error! : ex = " + ex.getMessage(), "Lir",
                                IConstants.LIR_SHOW.booleanValue());
                        showError(ex.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                    } else {
                        L.log(LOG_TAG, "!* -> fetchLir(): End", "Lir", IConstants.LIR_SHOW.booleanValue());
                        getPromotion();
                        // getPromotion() has already called finish() when the record is missing;
                        // nothing below may use a null promotion.
                        if (promotion == null) return;
                        showRating();
                        Categories category = (Categories) Project.getProject().getDatabase()
                                .getItemById("Categories", promotion.getIntValue("category_id"));
                        // Members are shown when the category is not in the local database, or
                        // when the category's show_members equals 1.
                        if (category == null || category.getIntValue("show_members") == 1) {
                            showMembers();
                        }
                        // The members dialog only exists once it has been opened, so it is
                        // refreshed only then.
                        if (lirMembersShowDlgFragment != null) lirMembersShowDlgFragment.displayData();
                    }
                }
        );
    }

    /**
     * Loads this lir from the local database into promotion. When no record exists, it leaves
     * promotion null and finishes the activity without returning early. Callers must therefore
     * check promotion for null themselves.
     */
    private void getPromotion() {
        promotion = (Promotions) Project.getProject().getDatabase().getItemById("Promotions", lirId);
        if (promotion == null) {
            L.log(LOG_TAG, "getPromotion(): Error! : promotion = null -> finish()", IConstants.LIR_ERR.booleanValue(),
                    "Lir", 4);
            finish();
        }
    }

}

package com.syvotix.app.ui.activities.main.chat;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.ContactItem;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.IdBooleanItem;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.main.dto.SpinnerItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.contacts.ContactDlgFragment;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class ChatFragment extends BaseFragment implements OnKeyboardVisibilityListener, Animation.AnimationListener {

    public static final String N = "Chat";

    String title, date;

    /**
     * These are boxed Booleans. firstTimeFlag, isMultiChat, isAdmin, isNotifEnable and
     * chatQuitFlag get no value in setOnCreate or setOnViewCreated and stay null. Unboxing a null
     * in a condition throws NullPointerException.
     */
    Boolean firstTimeFlag, infoFlag, isFbMessage, fetchMessagesFlag, addMediaFlag, searchForKbFlag, isMessSending,
            searchMessageFlag, editFlag, stopScrolling, startFlag, start2Flag, chatInfoFlag, forwardFlag, fbMessageFlag,
            isMultiChat, parentMessageFlag, isAdmin, isNotifEnable,
            isMenuChat, menuShownFlag, isComplaintFlag, isSystemChat, isInternetAvailable;

    boolean isFragmentActive, readMessagesStartFlag, toBottomIvShiftNormal, saveFileToDownloadsFromMenuFlag, searchContactsFlag;

    int userId, chatId, chatUserId, friendId;
    String friendName, privateKey;

    int scrollDirection, upLastPos, upMessagesQty, downLastPos, downMessagesQty, messagesLoading;
    int unreadMessagesStartPos;
    public static final int MESSAGE_BODY_TIME = 1500;
    int typingTime, statusInfoTime;
    int messageClHeight;
    /**
     * CHAT_* dialog codes and SCROLL_* directions reuse the values 1 to 4. Compare them only
     * within their own group.
     */
    public static final int CHAT_NOTIF = 1, CHAT_QUIT = 2, CHAT_CLEAR = 3, CHAT_DELETE = 4, SCROLL_NONE = 0, SCROLL_UP = 1, SCROLL_DOWN = 2;
    /**
     * CHAT_SEARCH_* and ML_* also overlap in value, so keep each to its own variable.
     */
    public static final int CHAT_SEARCH_ENTER = 1, CHAT_SEARCH_UP = 2, CHAT_SEARCH_DOWN = 3, ML_NONE = 0, ML_UP = 1, ML_DOWN = 2;

    Boolean chatQuitFlag;
    int chatDlgType;

    // search
    int chatsSearchMessageId, upLastPosition;
    String searchStr,
            upLastPositionStr;
    List<IdBooleanItem> searchList;

    // reMessage
    int parentMessageId, parentMessageChatId, parentMessageId2;
    String selectedMessageUid;

    // fetch messages
    Map<String, List<Integer>> messagesMap;
    List<MessageItem> messagesList;
    List<Integer> filesListIndexes, wlmIdsList;
    int messagesQty, fileId, fumPos;

    ChatAdapter adapter;
    LinearLayoutManager chatLlManager;

    // media
    List<FileItem> filesList;

    String lastMessageKey;

    // contacts
    String searchContactsStr;
    List<ContactItem> contactsList, allContactsList;
    ContactsAdapter contactsAdapter;

    String[] complaintsArr;
    List<SpinnerItem> complaintsList;


    String distributionIdStr;

    Picasso picasso;
    int screenWidth, imageWidthNorm, imageHeightNorm, imagesWidth2, imagesWidth3, imageSidesWith;

    String phoneNumberUser;
    Drawable icMessageSending, icMessageSent, icMessageSentError, icMessageSentRead;
    int parentMessageBGColor, messageTextBGColor, pinnedMessageId;

    Timer mlTimer, statusInfoTimer;
    Animation dateAnimation, copyMessageAnimation;

    //dimensions
    Paint tmPaint;
    Rect tmRect;
    int mlTime, tmBottomMargin1, tmBottomMargin2, unreadMessagesQty, unreadMessagesLastId,
            strUIWidthNormal, strUIWidthMulti,
            rtmStatusWidth, ltmStatusWidth, rtmStatusWidthEdit, ltmStatusWidthEdit,
            rtmLeftMargin, ltmLeftMargin,
            topMargin1, topMargin1New, topMargin2, topMargin3, topMargin4;
    String statusInfoStr;
    float imageCornersRadius;

    ConstraintLayout.LayoutParams dateTvMlp, containerLlMlp, chatInfoLlMlp;
    LinearLayout.LayoutParams chatRvMlp;
    ViewGroup.MarginLayoutParams toBottomIvMlp;

    MainActivity act;
    ContactDlgFragment contactDlgFragment;

    @BindView(R.id.avatarIv_ChatFrag)
    MyImageView avatarIv;
    @BindView(R.id.avatarComplaintIv_ChatFrag)
    ImageView avatarComplaintIv;

    @BindView(R.id.backBtn_ChatFrag)
    ImageView backBtn;
    @BindView(R.id.nameTv_ChatFrag)
    TextView nameTv;
    @BindView(R.id.initialsTv_ChatFrag)
    TextView initialsTv;
    @BindView(R.id.videoIv_ChatFrag)
    ImageView videoIv;
    @BindView(R.id.callIv_ChatFrag)
    ImageView callIv;
    @BindView(R.id.menuIv_ChatFrag)
    ImageView menuIv;
    @BindView(R.id.screenCl_ChatFrag)
    ConstraintLayout screenCl;
    @BindView(R.id.videoDialogCl_ChatFrag)
    ConstraintLayout videoDialogCl;
    @BindView(R.id.videoStatusTv_ChatFrag)
    TextView videoStatusTv;
    @BindView(R.id.waitBtnVideoDlgTv_ChatFrag)
    TextView waitBtnVideoDlgTv;
    @BindView(R.id.initialsComplaintTv_ChatFrag)
    TextView initialsComplaintTv;

    @BindView(R.id.chatInfoLl_ChatFrag)
    LinearLayout chatInfoLl;
    @BindView(R.id.infoTv_ChatFrag)
    TextView infoTv;
    @BindView(R.id.unreadMessagesQtyTv_ChatFrag)
    TextView unreadMessagesQtyTv;
    @BindView(R.id.dateTv_ChatFrag)
    TextView dateTv;

    @BindView(R.id.pinnedCl_ChatFrag)
    ConstraintLayout pinnedCl;
    @BindView(R.id.pinnedMessageTv_ChatFrag)
    TextView pinnedMessageTv;
    @BindView(R.id.pinnedImageIv_ChatFrag)
    RoundedImageView pinnedImageIv;
    @BindView(R.id.pinMenuCl_ChatFrag)
    ConstraintLayout pinMenuCl;

    @BindView(R.id.containerLl_ChatFrag)
    LinearLayout containerLl;
    @BindView(R.id.chatRv_ChatFrag)
    RecyclerView chatRv;
    @BindView(R.id.toBottomIv_ChatFrag)
    ImageView toBottomIv;

    @BindView(R.id.messageCl_ChatFrag)
    ConstraintLayout messageCl;
    @BindView(R.id.editCl_ChatFrag)
    ConstraintLayout editCl;
    @BindView(R.id.editTv_ChatFrag)
    TextView editTv;

    @BindView(R.id.media1Iv_ChatFrag)
    ImageView media1Iv;
    @BindView(R.id.media2Iv_ChatFrag)
    ImageView media2Iv;
    @BindView(R.id.media3Iv_ChatFrag)
    ImageView media3Iv;
    @BindView(R.id.media4Iv_ChatFrag)
    ImageView media4Iv;
    @BindView(R.id.imagesQtyTv_ChatFrag)
    TextView imagesQtyTv;
    @BindView(R.id.media1VideoIv_ChatFrag)
    ImageView media1VideoIv;
    @BindView(R.id.media2VideoIv_ChatFrag)
    ImageView media2VideoIv;
    @BindView(R.id.media3VideoIv_ChatFrag)
    ImageView media3VideoIv;
    @BindView(R.id.media4VideoIv_ChatFrag)
    ImageView media4VideoIv;

    @BindView(R.id.sendMessageIv_ChatFrag)
    ImageView sendMessageIv;
    @BindView(R.id.messageEt_ChatFrag)
    EditText messageEt;
    @BindView(R.id.attachIv_ChatFrag)
    ImageView attachIv;

    @BindView(R.id.searchCl_ChatFrag)
    ConstraintLayout searchCl;
    @BindView(R.id.searchEt_ChatFrag)
    EditText searchEt;
    @BindView(R.id.nothingFoundTv_ChatFrag)
    TextView nothingFoundTv;
    @BindView(R.id.clearSearchIv_ChatFrag)
    ImageView clearSearchIv;
    @BindView(R.id.searchUpIv_ChatFrag)
    ImageView searchUpIv;
    @BindView(R.id.searchDownIv_ChatFrag)
    ImageView searchDownIv;

    @BindView(R.id.addMediaCl_ChatFrag)
    ConstraintLayout addMediaCl;
    @BindView(R.id.contactsRv_ChatFrag)
    RecyclerView contactsRv;

    @BindView(R.id.complaintSv_ChatFrag)
    NestedScrollView complaintSv;
    @BindView(R.id.complaintSpn_ChatFrag)
    Spinner complaintSpn;
    @BindView(R.id.detailsComplaintEt_ChatFrag)
    EditText detailsComplaintEt;
    @BindView(R.id.userNameComplaintTv_ChatFrag)
    TextView userNameComplaintTv;
    @BindView(R.id.dateTimeComplaintTv_ChatFrag)
    TextView dateTimeComplaintTv;

    @BindView(R.id.menuMessageCl_ChatFrag)
    ConstraintLayout menuMessageCl;
    @BindView(R.id.copyMessageCl_ChatFrag)
    ConstraintLayout copyMessageCl;
    @BindView(R.id.copyCl_ChatFrag)
    ConstraintLayout copyCl;
    @BindView(R.id.reMessageCl_ChatFrag)
    ConstraintLayout reMessageCl;
    @BindView(R.id.reMessageIv_ChatFrag)
    ImageView reMessageIv;
    @BindView(R.id.reMessageTv_ChatFrag)
    TextView reMessageTv;
    @BindView(R.id.userNameReMessageTv_ChatFrag)
    TextView userNameReMessageTv;
    @BindView(R.id.deleteMessageCl_ChatFrag)
    ConstraintLayout deleteMessageCl;
    @BindView(R.id.forwardMenuCl_ChatFrag)
    ConstraintLayout forwardMenuCl;
    @BindView(R.id.saveToDownloadsMenuCl_ChatFrag)
    ConstraintLayout saveToDownloadsMenuCl;
    @BindView(R.id.resendMessageCl_ChatFrag)
    ConstraintLayout resendMessageCl;

    @BindView(R.id.menuCl_ChatFrag)
    ConstraintLayout menuCl;

    @BindView(R.id.blockOwnerCl_ChatFrag)
    ConstraintLayout blockOwnerCl;
    @BindView(R.id.blockOwnerIv_ChatFrag)
    ImageView blockOwnerIv;
    @BindView(R.id.blockOwnerTv_ChatFrag)
    TextView blockOwnerTv;
    @BindView(R.id.complainCl_ChatFrag)
    ConstraintLayout complainCl;
    @BindView(R.id.clearChatCl_ChatFrag)
    ConstraintLayout clearChatCl;
    @BindView(R.id.quitChatCl_ChatFrag)
    ConstraintLayout quitChatCl;
    @BindView(R.id.deleteChatCl_ChatFrag)
    ConstraintLayout deleteChatCl;
    @BindView(R.id.toAnswerCl_ChatFrag)
    ConstraintLayout toAnswerCl;
    @BindView(R.id.chatNotificationsIv_ChatFrag)
    ImageView chatNotificationsIv;
    @BindView(R.id.chatNotificationsTv_ChatFrag)
    TextView chatNotificationsTv;
    @BindView(R.id.chatNotificationsCl_ChatFrag)
    ConstraintLayout chatNotificationsCl;
    @BindView(R.id.mainCl_ChatFrag)
    ConstraintLayout mainCl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // act is stored even when null. If there is no activity, setOnCreate is skipped and every
        // field keeps its Java default.
        MainActivity act_ = (MainActivity) getActivity();
        this.act = act_;
        if (act_ == null) return;
        act.deleteReceivedMessage(101);
        setOnCreate();
    }

    /**
     * One-time state for the fragment instance. It survives view recreation, unlike the state
     * reset in setOnViewCreated; typingTime and statusInfoTime are reset in both.
     */
    private void setOnCreate() {
        L.log(N, "setOnCreate()", IConstants.CT_SAVE, N, 1);

        isFragmentActive = true;
        messagesQty = 0;
        // -1 lies outside any list index, so these start with no position.
        fumPos = -1;

        unreadMessagesQty = 0;
        unreadMessagesLastId = 0;
        unreadMessagesStartPos = -1;
        readMessagesStartFlag = false;

        scrollDirection = 0;

        parentMessageId = 0;
        parentMessageChatId = 0;
        parentMessageId2 = 0;

        pinnedMessageId = 0;
        chatsSearchMessageId = 0;
        messageClHeight = 0;
        upLastPositionStr = "";
        toBottomIvShiftNormal = true;

        fileId = 0;
        friendName = "";
        filesList = null;
        filesListIndexes = null;

        start2Flag = true;
        chatInfoFlag = false;
        forwardFlag = false;
        isComplaintFlag = false;
        isSystemChat = false;
        searchMessageFlag = false;
        selectedMessageUid = "";

        editFlag = false;
        saveFileToDownloadsFromMenuFlag = false;

        typingTime = 0;
        statusInfoTime = 0;

        infoFlag = false;
        statusInfoStr = "";

        lastMessageKey = "";
        searchContactsStr = "";
        searchContactsFlag = false;

        privateKey = "";
        distributionIdStr = "";

        phoneNumberUser = "";

        wlmIdsList = new ArrayList<>();
        isInternetAvailable = true;
        fbMessageFlag = false;
        fetchMessagesFlag = false;

        picasso = Picasso.get();
        // Sizes are given in dp and converted for this screen; the int cast drops any fractional
        // pixel.
        imageWidthNorm = (int) Utils.convertDpToPixel(200, act);
        imageHeightNorm = (int) Utils.convertDpToPixel(243, act);
        setDataForTextSizeUI();

        icMessageSending = Utils.getDrawable(R.drawable.ic_chat_message_status_sending);
        icMessageSent = Utils.getDrawable(R.drawable.ic_chat_message_status_sent);
        icMessageSentRead = Utils.getDrawable(R.drawable.ic_chat_message_status_sent_and_read);
        icMessageSentError = Utils.getDrawable(R.drawable.ic_chat_message_status_sent_error);
        parentMessageBGColor = getResources().getColor(R.color.blue_chat_message_selected_bg);
        messageTextBGColor = getResources().getColor(R.color.chat_message_text_bg);

        // Clearing these keeps a value left from an earlier chat out of onStart, which sends a
        // non-empty send_geolocation. It also means the attachment branch there runs only after
        // something sets chat_attachment_flag again.
        Utils.putStringPref("send_geolocation", "");
        Utils.putStringPref("send_contact", "");
        Utils.putBooleanPref("chat_frag_open_flag", true);
        Utils.putBooleanPref("chat_attachment_flag", false);
        Utils.putIntPref("chat_settings_back", -1);
        setStInt("from_choice_chat_friend_id", 0);

        // Created once per instance, so it outlives view recreation; messagesList is rebuilt with
        // each view.
        messagesMap = new HashMap<String, List<Integer>>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        act.showMenuBottom(false);
        act.setCurrentFragment(this);

        // Only a chat_decor of 2 selects the amethyst background; any other value, including
        // unset, gives sand.
        mainCl.setBackground(Utils.getDrawable(getStInt("chat_decor") == 2 ? R.drawable.bg_chat_amethyst : R.drawable.bg_chat_sand));
        setOnViewCreated();
    }

    /**
     * Runs on every view creation, so all view-bound state and visibility are reset, not restored.
     */
    private void setOnViewCreated() {
        L.log(N, "setOnViewCreated()", IConstants.CT_SAVE, N, 1);
        startFlag = true;
        isFragmentActive = true;
        stopScrolling = false;
        messagesLoading = 0;
        isFbMessage = false;
        isMessSending = false;
        addMediaFlag = false;
        parentMessageFlag = false;
        isMenuChat = false;
        menuShownFlag = false;
        upLastPos = 0;
        upMessagesQty = 0;
        downLastPos = 0;
        downMessagesQty = 0;
        chatDlgType = 0;
        searchStr = "";
        typingTime = 0;
        statusInfoTime = 0;

        statusInfoStr = "";
        searchForKbFlag = false;

        // A fresh list per view; the adapter set up in initChatAdapter should be bound after this.
        messagesList = new ArrayList<>();
        searchList = new ArrayList<>();

        dateTv.setVisibility(View.GONE);
        // These are the views' own layout param objects, not copies. Changing a field later moves
        // the view once layout runs again.
        dateTvMlp = ((ConstraintLayout.LayoutParams) dateTv.getLayoutParams());
        chatInfoLlMlp = ((ConstraintLayout.LayoutParams) chatInfoLl.getLayoutParams());
        containerLlMlp = ((ConstraintLayout.LayoutParams) containerLl.getLayoutParams());

        unreadMessagesQtyTv.setVisibility(View.GONE);
        sendMessageIv.setVisibility(View.GONE);

        // INVISIBLE rather than GONE keeps the list measured and laid out while hidden.
        chatRv.setVisibility(View.INVISIBLE);
        toBottomIv.setVisibility(View.GONE);

        screenCl.setVisibility(View.GONE);
        menuMessageCl.setVisibility(View.GONE);
        reMessageCl.setVisibility(View.GONE);
        copyMessageCl.setVisibility(View.GONE);
        menuCl.setVisibility(View.GONE);
        videoDialogCl.setVisibility(View.GONE);

        pinnedCl.setVisibility(View.GONE);
        addMediaCl.setVisibility(View.GONE);
        searchCl.setVisibility(View.GONE);

        complaintSv.setVisibility(View.GONE);

        toBottomIvMlp = ((ViewGroup.MarginLayoutParams) toBottomIv.getLayoutParams());

        initChatAdapter();
        initContactsAdapter();

        setKeyboardVisibilityListener(this);

        initSpinners();
        loadControls();

        // Cleared here so that an onStart right after view creation does not call displayData
        // again.
        Utils.putBooleanPref("chat_offline_flag", false);
    }

    /**
     * Timers are stopped and the last position saved before leaving, so nothing updates this
     * screen once it is gone.
     */
    @OnClick(2131362119)
    void onBackBtnClick() {
        hideKeyboard();
        stopMLTimer();
        stopStatusInfoTimer();
        setUpLastPosition();
        act.onBackPressed();
    }

    /**
     * Saves upLastPosition under the key held in upLastPositionStr. That key starts empty in
     * setOnCreate.
     */
    public void setUpLastPosition() {
        updateStInt(upLastPositionStr, upLastPosition);
    }

    @Override
    public void onStart() {
        super.onStart();

        isFragmentActive = true;
        L.log(N, "onStart(): addMediaFlag = " + addMediaFlag, IConstants.CT_SAVE, N, 1);

        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.act = ((MainActivity) getActivity());
        screenCl.setVisibility(View.GONE);
        menuMessageCl.setVisibility(View.GONE);

        if (Utils.getBooleanPref("media_before_chat")) {
            L.log(N, "onStart(): addMediaFlag = " + addMediaFlag + " : MEDIA_BEFORE_CHAT", IConstants.CT_SAVE, N, 1);
            // The flag is consumed before the cancel flag is checked, so this branch runs once per
            // trip to the media screen. Cancel clears its own flag too.
            Utils.putBooleanPref("media_before_chat", false);
            if (Utils.getBooleanPref("media_before_chat_cancel")) {
                Utils.putBooleanPref("media_before_chat_cancel", false);
                cancelSendMedia();
            } else new Handler().postDelayed(() -> {
                messageEt.requestFocus();
                showKeyboard(messageEt);
            }, 50);
        }
        if (Utils.getBooleanPref("chat_attachment_flag")) {
            Utils.putBooleanPref("chat_attachment_flag", false);
            Utils.putBooleanPref("chat_offline_flag", false);
            if (chatRv != null && !addMediaFlag) {
                // The 100 ms delay plus post lets the list lay out before scrolling. isMessSending
                // is set before the scroll, and sendContact follows 300 ms later. Any exception in
                // this block is swallowed, so a failure does not reach the lifecycle.
                new Handler().postDelayed(() -> chatRv.post(() -> {
                    try {
                        L.log(N, "onStart(): post(): scrollToPosition -> " + messagesQty, IConstants.CT_SAVE, N, 1);
                        isMessSending = true;
                        chatRv.smoothScrollToPosition(messagesQty);
                        chatRv.setVisibility(messagesQty == 0 ? View.GONE : View.VISIBLE);
                        nothingFoundTv.setVisibility(messagesQty == 0 ? View.VISIBLE : View.GONE);
                        new Handler().postDelayed(() -> sendContact(), 300);
                    } catch (Exception ignored) {
                    }
                }), 100);

                // The geolocation is read and then cleared before sending, so it goes out once. It
                // is only handled when chatRv exists and no media is being added.
                String send_geolocation = Utils.getStringPref("send_geolocation");
                if (!isEmpty(send_geolocation)) {
                    Utils.putBooleanPref("need_update_chat", false);
                    Utils.putStringPref("send_geolocation", "");
                    sendGeolocation(send_geolocation);
                }
            }
            // Returning here skips the offline redisplay below; the offline flag was cleared above
            // for the same case.
            return;
        }
        if (Utils.getBooleanPref("chat_offline_flag")) {
            new Handler().postDelayed(() -> {
                L.log(N, ": *** : " + "CHAT_OFFLINE_FLAG : -> displayData()", IConstants.CT_SAVE, N);
                displayData();
            }, 100);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        L.log(N, "onStop()", IConstants.CT_SAVE, N, 1);

        isFragmentActive = false;
        // Chat uses ADJUST_RESIZE only while started; switching back to ADJUST_PAN here keeps the
        // resize mode from carrying over to the screens shown after it.
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Set on every stop and cleared in setOnViewCreated, so onStart calls displayData only
        // when the fragment restarts with its view kept. When the view is rebuilt, the flag is
        // already false by the time onStart runs.
        Utils.putBooleanPref("chat_offline_flag", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        isFragmentActive = false;
        // Saved on every pause as well as on back, so the position is kept however the chat is
        // left.
        updateStInt(upLastPositionStr, upLastPosition);
        viewMessagesOnExit();
    }

}

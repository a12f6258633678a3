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
import androidx.fragment.app.Fragment;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.db.coredata.Chats;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.ui.activities.main.chat.multi.MultiChatInfoFragment;
import com.syvotix.app.ui.activities.main.profile.FriendProfileDlgFragment;
import androidx.annotation.NonNull;
import com.syvotix.app.main.dto.IdIntItem;
import java.util.Collections;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import com.syvotix.app.main.dto.ChatContactItem;
import com.syvotix.app.main.server.base.ServerBase;
import com.syvotix.app.ui.activities.images.ImagesActivity;
import com.syvotix.app.ui.activities.images.MediaViewerActivity;
import com.syvotix.app.ui.activities.main.contacts.ContactsChatFragment;
import com.syvotix.app.ui.activities.main.lirs.LirsChatDlgFragment;
import com.syvotix.app.ui.activities.main.map.GeolocationActivity;
import java.util.TimerTask;
import butterknife.OnEditorAction;
import com.syvotix.app.main.dto.DateTimeItem;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MotionEvent;
import butterknife.OnTouch;
import com.syvotix.app.main.db.coredata.ChatAddMessages;
import android.text.Editable;
import android.widget.ArrayAdapter;
import butterknife.OnTextChanged;
import com.syvotix.app.main.dto.ParentMessageItem;
import java.util.Date;
import java.util.UUID;
import org.json.JSONObject;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;
import com.syvotix.app.main.ImageManager;
import com.syvotix.app.main.db.coredata.Images;
import com.syvotix.app.main.db.coredata.Promotions;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.widget.ProgressBar;
import com.syvotix.app.main.dto.StringIntIntItem;
import com.syvotix.app.main.dto.WebLinkFullItem;
import com.syvotix.app.main.dto.WebLinkItem;
import com.syvotix.app.ui.controls.ResponseListener;
import com.syvotix.app.ui.controls.WebLinkData;
import com.squareup.picasso.Callback;
import android.text.Layout;
import android.text.StaticLayout;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.StyleSpan;
import android.widget.RelativeLayout;

/**
 * Chat screen for one chat; it loads the chat from its arguments, pages messages in through the
 * API and handles push messages and shared content.
 *
 * Chat screen. It receives keyboard open and close events from its own layout listener and hides
 * the date label when the fade-out animation ends.
 *
 * Chat screen: message list, compose bar, reply and forward state, pinned message, complaint form
 * and contact mentions. Messages are shown locally first and then sent through the API manager.
 *
 * Chat screen: shows the message list, sends and resends messages, previews attachments, and
 * reports video processing and file downloads.
 *
 * Chat screen fragment. It measures each message's text to decide whether the status block sits
 * beside the last line or below it, and caches that decision per message tag.
 *
 * Chat screen: the adapter below draws every message kind from messagesList, and the fragment
 * keeps the shared state it reads (search, scroll target, unread position, status icons).
 *
 * Acts as its own keyboard-visibility and animation listener, so callbacks for both arrive on this
 * fragment instance.
 */
public class ChatFragment extends BaseFragment implements OnKeyboardVisibilityListener, Animation.AnimationListener {

    public static final String N = "Chat";

    /**
     * date: Reassigned on every bind, so it holds the date of the most recently bound row, not of any
     * fixed position.
     */
    String title, date;

    // addMediaFlag: Флаг - присоединение файлов
    // isInternetAvailable: Переменная для контроля наличия интернета
    // parentMessageFlag: для анимации сообщения, на который был скролл на чате
    /**
     * These are boxed Booleans. firstTimeFlag, isMultiChat, isAdmin, isNotifEnable and
     * chatQuitFlag get no value in setOnCreate or setOnViewCreated and stay null. Unboxing a null
     * in a condition throws NullPointerException.
     *
     * searchMessageFlag: When true, each bound row whose text contains searchStr, ignoring case, gets the found text
     * highlighted.
     */
    Boolean firstTimeFlag, infoFlag, isFbMessage, fetchMessagesFlag, addMediaFlag, searchForKbFlag, isMessSending,
            searchMessageFlag, editFlag, stopScrolling, startFlag, start2Flag, chatInfoFlag, forwardFlag, fbMessageFlag,
            isMultiChat, parentMessageFlag, isAdmin, isNotifEnable,
            isMenuChat, menuShownFlag, isComplaintFlag, isSystemChat, isInternetAvailable;

    // saveFileToDownloadsFromMenuFlag: Флаг - сохранить файл в папку download устройства
    // saveFileToDownloadsFromMenuFlag: для сохранения файла в папку загрузки из меню
    boolean isFragmentActive, readMessagesStartFlag, toBottomIvShiftNormal, saveFileToDownloadsFromMenuFlag, searchContactsFlag;

    // chatId: id чата
    // userId: id текущего пользователя
    int userId, chatId, chatUserId, friendId;
    String friendName, privateKey;

    int scrollDirection, upLastPos, upMessagesQty, downLastPos, downMessagesQty, messagesLoading;
    /**
     * Adapter position of the first unread message, where the unread marker is drawn.
     */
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
    // parentMessageId: Если отправка пересланного сообщения - хранит id исходного сообщения
    // parentMessageChatId: Если отправка пересланного сообщения - хранит id чата, где находится исходное сообщение
    /**
     * parentMessageId2: Id of the message to flash on its next bind. Binding resets it to 0, and 0 means nothing is
     * pending.
     */
    int parentMessageId, parentMessageChatId, parentMessageId2;
    // uid текущего сообщения
    String selectedMessageUid;

    // fetch messages
    // messages Map key - message tag, value - List of message layout data (layout type, status width, line count)
    Map<String, List<Integer>> messagesMap;
    // Список сообщений для отображения
    /**
     * Backs the adapter; onBindViewHolder indexes it directly by adapter position.
     *
     * Backing list for ChatAdapter, which reads this field directly rather than keeping a copy. It
     * must be assigned before the adapter is asked for its count, or getItemCount throws
     * NullPointerException. After any change, the adapter must be notified so RecyclerView's view
     * of the rows stays in step with this list.
     */
    List<MessageItem> messagesList;
    // wlmIdsList: ids сообщений, для которых уже запрошены данные веб-ссылки, чтобы не повторять парсинг
    List<Integer> filesListIndexes, wlmIdsList;
    // messagesQty: Кол-во записей в списке сообщений
    // fileId: id файла, по которому нажали "ссылка"
    /**
     * fileId: Set from a file row tap just before act.checkFilePermissions() runs.
     */
    int messagesQty, fileId, fumPos;

    // Адаптер для recyclerView
    ChatAdapter adapter;
    LinearLayoutManager chatLlManager;

    // media
    // Список файлов для отправки в чат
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
    /**
     * parentMessageBGColor: Used both for the one-shot scroll flash and for the long-press highlight.
     */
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
    /**
     * Radius used for rounded image corners; a corner set to 0 instead stays square for the tail.
     */
    float imageCornersRadius;

    ConstraintLayout.LayoutParams dateTvMlp, containerLlMlp, chatInfoLlMlp;
    LinearLayout.LayoutParams chatRvMlp;
    ViewGroup.MarginLayoutParams toBottomIvMlp;

    /**
     * Host activity, used for colours, opening links, file permission checks and opening lir
     * screens.
     */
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

        scrollDirection = SCROLL_NONE;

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
        messagesLoading = ML_NONE;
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
    @OnClick(R.id.backBtn_ChatFrag)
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

    @OnClick(R.id.avatarIv_ChatFrag)
    void onAvatarIvClick() {
        openChatOrUserInfo();
    }

    @OnClick(R.id.chatInfoLl_ChatFrag)
    void onChatInfoLlClick() {
        openChatOrUserInfo();
    }

    private void openChatOrUserInfo() {
        // These flags are only assigned in loadControls, so taps before setup do nothing;
        // chatQuitFlag is set after isMultiChat, so a non-null chatQuitFlag means isMultiChat is
        // set too.
        if ((chatQuitFlag != null) && (isSystemChat != null) && !chatQuitFlag && !isSystemChat) {

            if (!isMultiChat) {
                if (act.isLirMode()) {
                    FriendProfileDlgFragment fragment = FriendProfileDlgFragment.newInstance(this::openChat);

                    Bundle args = new Bundle();
                    args.putInt("friend_id", friendId);
                    args.putInt("chat_id", chatId);
                    fragment.setArguments(args);

                    //noinspection DataFlowIssue
                    fragment.show(act.getSupportFragmentManager(), "FriendProfileDlgFragment");

                } else {
                    showUserProfile(friendId);
                }
            } else {
                // Set before the switch so this fragment knows the chat info screen was opened
                // from here.
                chatInfoFlag = true;

                Fragment fragment = new MultiChatInfoFragment();
                Bundle args = new Bundle();
                args.putInt("chat_id", chatId);
                fragment.setArguments(args);

                act.changeFragment(fragment, "MultiChatInfoFragment");
            }
        }
    }

    private void showUserProfile(int userId) {
        L.log("Chat", "showUserProfile(): fetchUserInfo(): Start : chatId = " + chatId + " : friendId = " + userId, IConstants.CT_SAVE, "Chat");

        Project.getProject().getAPIManager().fetchUserInfo(userId, (ex) -> {
            if (ex != null) {
                L.log("Chat", "showUserProfile(): fetchUserInfo(): Error! : friendId = " + userId + " : ex = " + ex.getMessage(), IConstants.CT_SAVE, "Chat");
                act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
            } else {
                L.log("Chat", "showUserProfile(): getUserNameById(): End", IConstants.CT_SAVE, "Chat");
                showChoiceDlg(act, userId, 0, true);
            }
        });
    }

    // Инициализация элементов управления
    private void loadControls() {
        Bundle args = getArguments();
        // Without arguments nothing is set up, and startFlag and messagesList stay as they were.
        if (args == null) {
            return;
        }

        chatId = (args.containsKey("chat_id") ? args.getInt("chat_id") : 0);
        int choiceChatFriendId = (args.containsKey("from_choice_chat") ? args.getInt("from_choice_chat") : 0);
        setStInt("from_choice_chat_friend_id", choiceChatFriendId);
        Chats chat = (Chats) Project.getProject().getDatabase().getItemById("Chats", chatId);
        if (chat == null) {
            L.log("Chat", "loadControls(): Error! : chatId = " + chatId + " : item = null : -> act.onBackPressed()", "Chat", 4);
            act.onBackPressed();
            return;
        }

        // A first opening also makes readMessagesStartFlag true further down.
        firstTimeFlag = (args.containsKey("firstTimeFlag") ? args.getBoolean("firstTimeFlag") : false);
        upLastPositionStr = Utils.getString("chats_last_up_positions_%d", chatId);
        upLastPosition = getStInt(upLastPositionStr);
        if (upLastPosition == 0) {
            setStInt(upLastPositionStr, 0);
        }
        unreadMessagesQty = (args.containsKey("unreadMessagesQty") ? args.getInt("unreadMessagesQty") : 0);
        Project.getProject().getDBManager().getChatMessagesQty(chatId);
        Project.getProject().getDBManager().getUnViewedMessagesQty(chatId);

        title = chat.getStringValue("title");
        // Type 3 marks a system chat; it gets a fixed title, no info line, no menu and no call
        // buttons.
        isSystemChat = (chat.getIntValue("type") == 3);

        userId = Project.getProject().getUserManager().getActiveUserId();
        distributionIdStr = chat.getStringValue("distribution_id");
        privateKey = Project.getProject().getDBManager().getStString("private_key");
        phoneNumberUser = Project.getProject().getDBManager().getPhoneNumberByUserId(userId);

        if (isSystemChat) {
            title = "\u0422\u0435\u0445\u043f\u043e\u0434\u0434\u0435\u0440\u0436\u043a\u0430";
            infoTv.setVisibility(View.GONE);
        }
        // A system chat has just been given a non-empty title, so it also counts as a multi-chat
        // from here on.
        isMultiChat = !isEmpty(title);
        if (isMultiChat || isSystemChat) {
            callIv.setVisibility(View.GONE);
            videoIv.setVisibility(View.GONE);
            // With the call and video icons gone, the info block takes a fixed 46dp end margin;
            // chatInfoLlMlp must be set before this runs.
            chatInfoLlMlp.setMarginEnd((int) Utils.convertDpToPixel(46.0F, act));
            chatInfoLl.setLayoutParams(chatInfoLlMlp);
        }

        friendId = (args.containsKey("friend_id") ? args.getInt("friend_id") : 0);
        chatsSearchMessageId = (args.containsKey("message_id") ? args.getInt("message_id") : 0);

        parentMessageId = (args.containsKey("parentMessageId") ? args.getInt("parentMessageId") : 0);
        parentMessageChatId = (args.containsKey("parentMessageChatId") ? args.getInt("parentMessageChatId") : 0);
        // The parent message keys are taken out once read, so running setup again with the same
        // arguments does not reuse them.
        args.remove("parentMessageId");
        args.remove("parentMessageChatId");
        L.log("Chat", "loadControls(): $ chatId = " + chatId + " : friendId = " + friendId + " : parentMessageId = " + parentMessageId + " : parentMessageChatId = " + parentMessageChatId, "Chat");

        chatUserId = Project.getProject().getDBManager().getChatUserId(chatId, userId);
        isNotifEnable = (Project.getProject().getDBManager().getChatUserNotifStatus(chatUserId) == 1);
        chatNotificationsTv.setText(getString(isNotifEnable ? R.string.disable_chat_notifications : R.string.enable_chat_notifications));
        chatNotificationsIv.setImageDrawable(Utils.getDrawable(isNotifEnable ? R.drawable.ic_chat_toggle_on : R.drawable.ic_chat_toggle_off));

        Utils.putIntPref("chat_frag_chat_id", chatId);
        Utils.putIntPref("chat_frag_online_chat_id", chatId);
        Utils.putIntPref("lir_online_chat_id", 0);

        int chatQuitedId = Utils.getIntPref("chat_quited_id");
        chatQuitFlag = (chatQuitedId != 0);

        menuIv.setVisibility(isSystemChat || chatQuitFlag ? View.INVISIBLE : View.VISIBLE);
        if (chatQuitFlag) hideKeyboard();
        messageCl.setVisibility(chatQuitFlag ? View.INVISIBLE : View.VISIBLE);

        pinnedMessageId = chat.getIntValue("pin_message_id");

        int avatarId;
        if (!isMultiChat) {
            Users user = Project.getProject().getUserManager().getUserById(friendId);
            // If the friend is not in the local store, setup stops here, with no display and no
            // first fetch.
            if (user == null) return;

            friendName = user.getStringValue("username");
            // Both title and friendName take the name returned for the friend id.
            title = friendName = Project.getProject().getDBManager().getFriendNameTel(friendId, friendName);
            avatarId = user.getIntValue("avatar_id");
            quitChatCl.setVisibility(View.VISIBLE);
            deleteChatCl.setVisibility(View.GONE);
            isAdmin = false;
        } else {
            int ownerId = chat.getIntValue("owner_id");
            avatarId = chat.getIntValue("avatar_id");
            quitChatCl.setVisibility(ownerId == userId ? View.GONE : View.VISIBLE);
            isAdmin = (ownerId == userId);
            deleteChatCl.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        }

        if (!isMultiChat) {
            // The online status check runs 2000 ms after setup, on the UI thread.
            new Handler().postDelayed(() -> {
                act.runOnUiThread(() -> {
                    Project.getProject().getAPIManager().checkUserOnlineStatusSendNotif(friendId);
                });
            }, 2000);
        }

        startStatusInfoTimer(0);
        nameTv.setText(title);
        String chatInitials = Utils.getFirstLetters(title);
        if (avatarId == 0) {
            if (isSystemChat) {
                avatarIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_settings_support));
                initialsTv.setText("");
            } else if (chatInitials.matches("^[\\w.]+")) {
                avatarIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_bg));
                initialsTv.setText(chatInitials);
            } else {
                avatarIv.setImageDrawable(Utils.getDrawable(isMultiChat ? R.drawable.ic_avatar_users : R.drawable.ic_avatar_user));
                initialsTv.setText("");
            }
        } else {
            Utils.drawAvatar(avatarId, avatarIv, initialsTv, "");
        }

        if (firstTimeFlag) {
            readMessagesStartFlag = true;
        }

        displayData();
        // Opening at a searched message replaces the normal first fetch; the id is cleared so a
        // later setup does not jump again.
        int searchMessageId = chatsSearchMessageId;
        if (searchMessageId != 0) {
            doChatsSearchMessagesSearch(searchMessageId);
            chatsSearchMessageId = 0;
            return;
        }

        String lastViewedMessageDt = getLastViewedMessageDt();
        fetchMessages(lastViewedMessageDt, "", 1, false);
    }

    /**
     * Gives "" when the list is null or empty, so the first fetch then has no date to start from.
     */
    public String getLastViewedMessageDt() {
        String lastViewedMessageDt = "";
        if ((messagesList != null) && !messagesList.isEmpty()) {
            lastViewedMessageDt = Project.getProject().getDBManager().getChatLastViewedMessageDt(chatId);
        }
        return lastViewedMessageDt;
    }

    private void doChatsSearchMessagesSearch(int searchMessageId) {
        L.log("Chat", "doChatsSearchMessagesSearch(): id = " + searchMessageId, IConstants.CT_SAVE, "Chat");
        MessageItem item = getMessageById(searchMessageId);
        if (item == null) {
            fetchMessagesToId2(searchMessageId);
        } else {
            goToMessageById(searchMessageId);
        }
    }

    private void fetchMessagesToId2(int searchMessageId) {
        final String FUNC_TAG = Utils.getString("%s%s", "Chat", "fetchMessagesToId2()");

        L.log("Chat", FUNC_TAG + " -> Start : id = " + searchMessageId, IConstants.CT_SAVE, "Chat");
        // Reset before every pass; the fetch continues only while a pass leaves this non-zero.
        Utils.putIntPref("fetch_messages_qty", 0);
        act.showProgress(true);

        boolean includeMessages = false;
        Project.getProject().getAPIManager().fetchMessages(chatId, "", "", 0, false, false, false, includeMessages, (ex) -> {
            L.log("Chat", FUNC_TAG + " -> End", IConstants.CT_SAVE, "Chat");
            if (ex != null) {
                act.showProgress(false);
                handleException(ex.getLocalizedMessage(), FUNC_TAG);
                return;
            }
            isInternetAvailable = true;
            messagesList = Project.getProject().getDBManager().getChatMessages(chatId, userId);
            messagesQty = messagesList.size();
            final String msgStr = FUNC_TAG + "messagesList.size() = " + messagesQty;
            L.log("Chat", msgStr, IConstants.CT_SAVE, "Chat");
            MessageItem item = getMessageById(searchMessageId);
            // Calls itself until the message is in the list or a pass reports nothing more to
            // fetch, with the progress bar left on until then.
            if ((item == null) && (Utils.getIntPref("fetch_messages_qty") != 0)) {
                L.log("Chat", FUNC_TAG + "item == null -> fetchMessagesToId2(id)", IConstants.CT_SAVE, "Chat");
                fetchMessagesToId2(searchMessageId);
                return;
            }

            act.showProgress(false);
            displayData();
            goToMessageById(searchMessageId);
        });
    }

    private void fetchMessages(String messageDt, String delayDt, int qty, boolean last) {
        // Needs startFlag and messagesList set. After the first load, the spinner is shown on the
        // top item while older messages come in.
        if (!startFlag && !messagesList.isEmpty()) {
            messagesList.get(0).setShowLoading(true);
            L.log("Chat", "fetchMessages(): show messages loading...", IConstants.CT_SAVE, "Chat");
            adapter.notifyItemChanged(0);
        }
        // The date overlay is hidden and its animation cancelled while a fetch runs.
        if (dateTv != null) {
            if (dateAnimation != null) {
                dateAnimation.cancel();
            }
            dateTv.setVisibility(View.GONE);
        }
        fetchMessagesFlag = true;
        L.log("Chat", "fetchMessages(): Start : fetchMessagesFlag = true", IConstants.CT_SAVE, "Chat");

        boolean includeMessages = false;
        // Results arrive through fetchMessagesNotify; this callback only handles errors, clearing
        // startFlag and the loading state.
        Project.getProject().getAPIManager().fetchMessages(chatId, messageDt, delayDt, qty, last, true, false, includeMessages, (ex) -> {
            if (ex != null) {
                L.log("Chat", "fetchMessages(): Error! : ex = " + ex.getMessage(), IConstants.CT_SAVE, "Chat");
                startFlag = false;
                messagesLoading = ML_NONE;
                handleException(ex.getMessage(), "fetchMessages()");
            }
        });
    }

    @Override
    public void fetchMessagesNotify(int qty, int lastId, int flag, boolean notifFlag) {
        super.fetchMessagesNotify(qty, lastId, flag, notifFlag);

        // Notifications that come before the adapter and layout manager exist are ignored, after
        // the base class has had them.
        if (adapter == null || chatLlManager == null) return;

        // A push notification only adds its one message and skips the paging and start-up steps
        // below.
        if (notifFlag) {
            L.log("Chat", "fetchMessagesNotify(): FB : qty = " + qty + " : id = " + flag + " : lastId = " + lastId + " : downLastPos = " + downLastPos + " : downMessagesQty = " + downMessagesQty + " : -> processFBSNewMessage()", IConstants.CT_SAVE, "Chat", 4);
            processFBSNewMessage(lastId);
            return;
        }

        isInternetAvailable = true;
        int prevLastId = unreadMessagesLastId;
        unreadMessagesLastId = lastId;
        L.log("Chat", "fetchMessagesNotify(): unreadMessagesLastId = " + prevLastId + " -> " + unreadMessagesLastId + " : lastId = " + lastId + " : id = " + flag + " : qty = " + qty, IConstants.CT_SAVE, "Chat");
        if (qty == 0) {
            // Even an empty page is displayed when a parent message is waiting to be shown.
            if ((parentMessageId != 0) && (parentMessageChatId != 0)) {
                readMessagesStartFlag = true;
                displayData(qty, true);
            } else {
                // A non-zero loading state means the top item holds the spinner, so the list must
                // not be empty here.
                if (messagesLoading != ML_NONE) {
                    messagesList.get(0).setShowLoading(false);
                    L.log("Chat", "fetchMessages(): hide messages loading...", IConstants.CT_SAVE, "Chat");
                    adapter.notifyItemChanged(0);
                }
                messagesLoading = ML_NONE;
            }
        } else {
            readMessagesStartFlag = true;
            displayData(qty, true);
        }

        // Example: 50 items with the last visible at position 48 give downMessagesQty = 2.
        int messagesCount = chatLlManager.getItemCount();
        upLastPos = chatLlManager.findFirstVisibleItemPosition();
        downLastPos = chatLlManager.findLastVisibleItemPosition();
        downMessagesQty = messagesCount - downLastPos;

        updateMyMessageStatus();
        // Only the first notify after start fetches removed messages and handles shared content;
        // startFlag is then cleared.
        if (!startFlag) return;
        fetchRemovedMessages();

        startFlag = false;
        /*
            Для медиафайлов: если стартовый файл не null, показываем его,
            иначе проверяем, есть ли переданный текст, и если да, вставляем его в сообщение,
            если же ничего нет в переданных данных, проверяем, нет ли переданного лира
         */
        if (act.startMediaItem != null) {
            L.log("Chat", "fetchMessages(): activity.startMediaItem != null : -> setMedia(act.startMediaItem)", IConstants.CT_SAVE, "Chat");
            setMedia(act.startMediaItem);
            return;
        }

        String shareText = Utils.getStringPref("share_text");
        if (!isEmpty(shareText)) {
            // The pref is cleared before use so the same text is not put in twice.
            Utils.putStringPref("share_text", "");

            L.log("Chat", "fetchMessages(): shareText = " + shareText, IConstants.CT_SAVE, "Chat");
            messageEt.setText(shareText);
            messageEt.postDelayed(() -> showKeyboard(messageEt), 100);
            return;
        }

        int lirId = Utils.getIntPref("share_lir_id");
        if (lirId != 0) {
            // Cleared before sending so the lir is sent only once.
            Utils.putIntPref("share_lir_id", 0);

            L.log("Chat", "fetchMessages(): lirId = " + lirId + " : -> sendLir()", IConstants.CT_SAVE, "Chat");
            String title = Project.getProject().getDBManager().getLirTitle(lirId);
            sendLir(lirId, title);
        }
    }

    private void fetchRemovedMessages() {
        // Checked before the call and again in the callback, because the fragment may stop being
        // active before the answer comes.
        if (!isFragmentActive) {
            L.log("Chat", "fetchRemovedMessages(): isFragmentActive = false -> return", IConstants.CTS_SHOW, "Chats");
            return;
        }
        boolean force = true;
        Project.getProject().getAPIManager().fetchRemovedMessages(chatId, force, (arr, ex) -> {

            if (!isFragmentActive) return;

            if (ex != null) {
                L.log("Chat", "fetchRemovedMessages(): Error! : ex = " + ex + getThreadStr(), IConstants.MAP_ERR, "Map", 4);
                act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
            }
        });
    }

    @Override
    public void deletedMessagesNotify(String title) {
        super.deletedMessagesNotify(title);
        L.log("Chat", "deletedMessagesNotify(): -> displayData()", IConstants.CTS_SHOW, "Chats");
        displayData();
    }

    @Override
    public void deletedMessagesErrorShow(String title) {
        super.deletedMessagesErrorShow(title);
    }

    public void processFBSNewMessage(int id) {
        if (id == 0) {
            L.log("Chat", "FBS: Error! : id = 0 : -> return", IConstants.CT_SAVE, "Chat", 4);
            return;
        }
        L.log("Chat", "FBS: id = " + id + " : downMessagesQty = " + downMessagesQty + " : -> displayData()", IConstants.CT_SAVE, "Chat");
        // Fewer than 2 items below the last visible one means the user is at the bottom, so the
        // message is marked viewed; e.g. 50 items with position 49 visible gives 1. Otherwise it
        // adds to the unread count.
        if (downMessagesQty < 2) {
            Project.getProject().getDBManager().viewChatMessage(id);
        } else {
            unreadMessagesQty++;
        }
        displayData();
    }

    public void processFBSNewMessage(int id, int eventType) {
        L.log("Chat", "FBS: id = " + id + " : notifType = " + eventType, IConstants.CT_SAVE, "Chat");
    }

    /*
        Проверяем существование сообщения с таким id
     */
    private boolean isMessageExistById(int searchMessageId) {
        // Null entries in the list are skipped.
        for (MessageItem item : messagesList) {
            if ((item != null) && (item.getId() == searchMessageId)) {
                return true;
            }
        }
        return false;
    }

    /*
        Ищем позицию сообщения по id
     */
    private int findMessagePosByMessageId(int messageId) {
        // Gives the first matching position, or -1 if no item has this id.
        int pos = -1;
        for (int i = 0; i < messagesList.size(); i++) {
            MessageItem item = messagesList.get(i);
            if ((item != null) && (item.getId() == messageId)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Gives a one-entry map of position to item for the first match, or null (not an empty map)
     * when nothing matches.
     */
    private Map<Integer, MessageItem> findMessageById(int searchMessageId) {
        Map<Integer, MessageItem> messageMap = new HashMap<>();
        for (int pos = 0; pos < messagesList.size(); pos++) {
            MessageItem item = messagesList.get(pos);
            if ((item != null) && (item.getId() == searchMessageId)) {
                messageMap.put(pos, item);
                return messageMap;
            }
        }
        return null;
    }

    /**
     * Two items count as equal when their toString text matches; both must be non-null.
     */
    private Boolean isEqual(MessageItem message, MessageItem newMessage) {
        return message.toString().contentEquals(newMessage.toString());
    }

    private void displayData() {
        displayData(0, false);
    }

    private void displayData(int pos, boolean smoothScroll) {
        wlmIdsList = new ArrayList<>();
        L.log("Chat", "displayData(): $ chatId = " + chatId  + " : friendId = " + friendId + " : parentMessageId = " + parentMessageId
                + " : parentMessageChatId = " + parentMessageChatId, IConstants.CT_SAVE, "Chat");

        messagesList = Project.getProject().getDBManager().getChatMessages(chatId, userId);
        messagesQty = messagesList.size();
        L.log("Chat", "displayData(): messagesList size = " + messagesQty + " : unreadMessagesQty = " + unreadMessagesQty, IConstants.CT_SAVE, "Chat", 3);

        getFirstUnViewedMessagePosition("displayData", false);

        // Only the first unviewed position found is kept; later calls do not move it.
        if (fumPos != -1 && unreadMessagesStartPos == -1){
            unreadMessagesStartPos = fumPos;
        }

        // The list has already been reloaded at this point, but without a bound list and adapter
        // the screen is left.
        if (chatRv == null || chatRv.getAdapter() == null){
            act.onBackPressed();
            return;
        }

        // An empty chat opened without a parent message shows the placeholder and stops here.
        if (messagesQty == 0 && parentMessageId == 0 && parentMessageChatId == 0){
            chatRv.setVisibility(View.GONE);
            nothingFoundTv.setVisibility(View.VISIBLE);
            fetchMessagesFlag = false;
            return;
        }

        setMessageUIInfo(false);
        adapter.notifyDataSetChanged();

        // messagesLoading 1 means older messages were loaded, 2 means newer ones, and pos is a
        // count. Up scrolls to index pos; down scrolls to messagesQty - pos, e.g. 50 messages and
        // pos 20 gives index 30.
        if (messagesLoading != ML_NONE){
            if (messagesLoading == ML_UP){ // up
                L.log("Chat", "displayData(): messages loading UP : scroll to -> qty = " + pos , IConstants.CT_SAVE, "Chat", 4);
                chatLlManager.scrollToPositionWithOffset(pos, 0);
            } else { // down
                L.log("Chat", "displayData(): messages loading DOWN : scroll to -> messagesQty " + messagesQty + " - qty " + pos + " = " + (messagesQty - pos), IConstants.CT_SAVE, "Chat", 4);
                chatLlManager.scrollToPositionWithOffset(messagesQty - pos, 0);

            }
            // Cleared here so the scroll listener may start the next fetch; it refuses while this
            // is non-zero.
            messagesLoading = ML_NONE;
        } else {
            // A saved top position wins; otherwise the view opens at the first unviewed item, or
            // at the last message when all are viewed.
            if (upLastPosition != 0){
                chatLlManager.scrollToPositionWithOffset(upLastPosition, 0);
            } else {
                if (fumPos == -1){
                    pos = messagesQty - 1;
                }else {
                    pos = fumPos;
                }
                chatLlManager.scrollToPositionWithOffset(pos, 0);
            }
        }

        downLastPos = chatLlManager.findLastVisibleItemPosition();
        // Counts the items from the last visible one to the end, e.g. 50 items with index 49
        // visible gives 1, meaning the bottom is in view. A value of 1 triggers loading newer
        // messages, and anything below 2 hides the to-bottom button.
        downMessagesQty = chatLlManager.getItemCount() - downLastPos;

        if (unreadMessagesQty > 0){
            showToBottomIv();
        }

        startShowPinnedMessage("0");

        chatRv.setVisibility(View.VISIBLE);
        nothingFoundTv.setVisibility(View.GONE);

        // One-shot. The delay lets the scroll above take effect before the visible range is read
        // and marked.
        if (readMessagesStartFlag){
            readMessagesStartFlag = false;
            // read the visible messages once the scroll has been applied
            final Handler handler = new Handler();
            handler.postDelayed(() -> act.runOnUiThread(() -> {
                downLastPos = chatLlManager.findLastVisibleItemPosition();
                viewMessages("displayData");
            }), 500);
        }

        // After a forward fetch, resendMessages runs here and forwardFlag is set, so the next call
        // that does not take this branch runs resendMessages once more and then clears the flag.
        if (fetchMessagesFlag  && parentMessageId!= 0 && parentMessageChatId != 0){
            L.log("Chat", "displayData(): fetchMessagesFlag = true -> false : forwardFlag = true", IConstants.CT_SAVE, "Chat");
            fetchMessagesFlag = false;
            forwardFlag = true;
            resendMessages();
        }else {
            fetchMessagesFlag = false;
            if (forwardFlag){
                L.log("Chat", "displayData(): forwardFlag = false : -> resendMessages()", IConstants.CT_SAVE, "Chat");
                forwardFlag = false;
                resendMessages();
            }
        }

    }

    private void initChatAdapter() {
        adapter = new ChatAdapter();
        chatLlManager = new LinearLayoutManager(act);
        chatRv.setLayoutManager(chatLlManager);
        // With no item animator, the frequent item and data-set change calls redraw without
        // animation.
        chatRv.setItemAnimator(null);
        chatRv.setAdapter(adapter);
        chatRvMlp = (LinearLayout.LayoutParams) chatRv.getLayoutParams();
        chatRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean flag = false;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    flag = true;
                }
                if (flag){
                    viewMessages("scroll");
                    updateStInt(upLastPositionStr, upLastPosition);
                    updateMyMessageStatus(); // SCROLL_STATE_IDLE

                    // Older messages are requested only when the top item is reached. A fetch
                    // already in progress blocks a second one.
                    if (scrollDirection == SCROLL_UP){   // up
                        if (upLastPos == 0){
                            if (messagesLoading != ML_NONE) return;
                            messagesLoading = ML_UP;
                            fetchMessages("", "", 0, false);
                        }
                    }else if (scrollDirection == SCROLL_DOWN){  // down
                        // Newer messages are requested only when the last item is in view and
                        // unread messages remain, starting after the last viewed message.
                        if (downMessagesQty == 1) {
                            if (messagesLoading != ML_NONE) return;
                            if (unreadMessagesQty > 0){
                                messagesLoading = ML_DOWN;
                                fetchMessages(getLastViewedMessageDt(), "", 1, false);
                            }
                        }
                    }
                }

                // While a message arrives, is being sent or is loading, the date label is left
                // alone. An idle scroll clears the first two flags, but not messagesLoading.
                if (isFbMessage || isMessSending || messagesLoading != ML_NONE){
                    if (!flag) return;
                    isFbMessage = false;
                    isMessSending = false;
                } else {
                    // The date label is hidden while one of the first five items is at the top.
                    if (upLastPos < 5){
                        dateTv.setVisibility(View.GONE);
                    } else {
                        showDate(!flag);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getAdapter() == null || chatLlManager == null){
                    return;
                }

                // 1 means scrolling up, 2 means down, and 0 means no vertical movement.
                scrollDirection = dy < 0 ? SCROLL_UP : dy > 0 ? SCROLL_DOWN : SCROLL_NONE;

                int messagesCount = chatLlManager.getItemCount();
                int firstVisibleItem = chatLlManager.findFirstVisibleItemPosition();
                int lastVisibleItem = chatLlManager.findLastVisibleItemPosition();
                // Values are recomputed only when the visible range has changed.
                if (firstVisibleItem != upLastPos || lastVisibleItem != downLastPos) {
                    upLastPos = firstVisibleItem;
                    downLastPos = lastVisibleItem;
                    upMessagesQty = messagesCount - upLastPos;
                    downMessagesQty = messagesCount - downLastPos;
                    // More than one item below the last visible one means the view is away from
                    // the bottom, so the top position is saved. Otherwise the saved position is
                    // cleared and the badge is hidden.
                    if (downMessagesQty > 1){
                        upLastPosition = upLastPos;
                        showToBottomIv();
                    } else {
                        upLastPosition = 0;
                        toBottomIv.setVisibility(View.GONE);
                        unreadMessagesQtyTv.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    private void showToBottomIv() {
        if (toBottomIv == null) return;
        if (downMessagesQty < 2) {
            L.log("Chat", "showToBottomIv(): unreadMessagesQty = " + unreadMessagesQty  + " : downMessagesQty = " + downMessagesQty+ " < 2 : -> return", IConstants.CT_SAVE, "Chat");
            return;
        }
        toBottomIv.setVisibility(View.VISIBLE);
        if (unreadMessagesQty <= 0){
            return;
        }
        unreadMessagesQtyTv.setText(String.valueOf(unreadMessagesQty));
        unreadMessagesQtyTv.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.toBottomIv_ChatFrag)
    void onToBottomIvClick(){
        // Compares unread items counted in the list with the stored counter. More in the list:
        // mark what is visible, jump to the bottom and read again after the scroll. Equal: jump to
        // the bottom, or to the first unviewed item if any are unread. Fewer in the list: the
        // stored messages are deleted and fetched again.
        int pos = messagesQty - 1;
        upLastPosition = 0;
        updateStInt(upLastPositionStr, upLastPosition);
        // count unread messages in adapter
        int unreadMessagesQtyUI = 0;
        for (int i = 0; i < messagesList.size(); i++) {
            MessageItem messageItem = messagesList.get(i);
            if (messageItem != null && messageItem.getViewed() != 1){
                unreadMessagesQtyUI += 1;
            }
        }
        if (unreadMessagesQtyUI > unreadMessagesQty){
            L.log("Chat", "onToBottomIvClick(): Error! : unreadMessagesQtyUI = " + unreadMessagesQtyUI + " > " + unreadMessagesQty +" =  unreadMessagesQty : scrollToPosition -> bottomPos = " + pos, IConstants.CT_SAVE, "Chat", 4);
            viewMessages("to bottom click : #1");
            chatLlManager.scrollToPositionWithOffset(messagesQty - 1, 0);
            viewMessagesToBottomClick();
        } else if (unreadMessagesQtyUI == unreadMessagesQty){
            L.log("Chat", "onToBottomIvClick(): unreadMessagesQtyUI = unreadMessagesQty = " + unreadMessagesQty, IConstants.CT_SAVE, "Chat", 4);
            if (unreadMessagesQty == 0){

                L.log("Chat", "displayData(): fumPos = " + fumPos + " : pos messagesQty = " + (messagesQty - 1) + " : scrollToPosition -> bottomPos = " + pos, IConstants.CT_SAVE, "Chat");
                chatLlManager.scrollToPositionWithOffset(pos, 0);
            } else {
                getFirstUnViewedMessagePosition("to bottom click", false);
                int scrollPos = fumPos;
                if (scrollPos == -1){
                    scrollPos = messagesQty - 1;
                }
                L.log("Chat", "displayData(): fumPos = " + fumPos + " : pos messagesQty = " + (messagesQty - 1) + " : scrollToPosition -> pos = " + scrollPos, IConstants.CT_SAVE, "Chat");
                chatLlManager.scrollToPositionWithOffset(scrollPos, 0);
                viewMessagesToBottomClick();
            }
        } else {
            L.log("Chat", "onToBottomIvClick(): unreadMessagesQtyUI = " + unreadMessagesQtyUI + " < " + unreadMessagesQty + " =  unreadMessagesQty : -> return", IConstants.CT_SAVE, "Chat", 4);
            Project.getProject().getDBManager().deleteChatMessages(chatId);
            fetchMessages("", "", 0, true);
        }
    }

    private void viewMessagesToBottomClick() {
        // read the visible messages once the scroll has been applied
        final Handler handler = new Handler();
        handler.postDelayed(() -> act.runOnUiThread(() -> {
            downLastPos = chatLlManager.findLastVisibleItemPosition();
            viewMessages("viewMessagesToBottomClick");
        }), 250);
    }

    /**
     * When more than one item lies below, one item fewer is counted as read, never going below
     * index 0. If no unviewed item exists, the stored last viewed id is still sent to the server,
     * without a notification.
     */
    private void viewMessagesOnExit() {
        if (adapter == null || chatLlManager == null) return;
        int messagesCount = chatLlManager.getItemCount();
        downLastPos = chatLlManager.findLastVisibleItemPosition();
        downMessagesQty = messagesCount - downLastPos;
        if (downMessagesQty> 1){
            downLastPos = downLastPos > 0 ? downLastPos - 1 : downLastPos;
        }
        if (viewMessages("on exit") != -1){
            return;
        }
        int lastViewedMessageId =  Project.getProject().getDBManager().getChatLastViewedMessageId(chatId);
        viewMessagesOnServer(lastViewedMessageId, false);
    }

    /**
     * Marks items from the first unviewed one down to downLastPos as viewed, locally, in the
     * database and on the server. Returns -1 only when the list has no unviewed item, 0 in every
     * other case. downLastPos must be a valid index into messagesList.
     */
    private int viewMessages(String calledString) {
        String logPrefix = "viewMessages(): " + calledString + " : ";

        if (messagesList == null) return 0;
        if (messagesList.isEmpty()) return 0;

        getFirstUnViewedMessagePosition(calledString + " : #1", true);
        if (fumPos == -1) return -1;
        if (fumPos > downLastPos) return 0;

        List<Integer> idsList = new ArrayList<>();
        MessageItem messageItem;
        int id;
        for (int i = fumPos; i <= downLastPos; i++) {
            messageItem = messagesList.get(i);
            if (messageItem == null || messageItem.getViewed() == 1){
                continue;
            }
            messageItem.setViewed(1);
            messageItem.setShowUnViewed(false);
            id = messageItem.getId();
            idsList.add(id);
            if (i == fumPos){
                adapter.notifyItemChanged(fumPos);
            }
        }

        if (idsList.size() == 0){
            return 0;
        }

        // The database is updated by id range, so any id between min and max is covered, including
        // items skipped above as already viewed. The server only receives max.
        int min = Collections.min(idsList);
        int max = Collections.max(idsList);
        String idsListStr = logPrefix + "fumPos = " + fumPos + " - " + downLastPos + " downLastPos : min id = " + min + " : max id = " + max + " : ids qty = " + idsList.size() + " : ids = " + idsList;
        L.log("Chat", idsListStr, IConstants.CT_SAVE, "Chat", 4);
        Project.getProject().getDBManager().viewChatMessages(min, max);

        viewMessagesOnServer(max, true);

        // The counter drops by the number of items just marked, e.g. 5 unread and 3 marked gives
        // 2. A counter already at 0 or below is left as is.
        int unreadMessagesQtyNew = unreadMessagesQty > 0 ? unreadMessagesQty - idsList.size() : unreadMessagesQty;
        int unViewedMessagesQty = Project.getProject().getDBManager().getUnViewedMessagesQty(chatId);
        Project.getProject().getDBManager().getChatUnreadMessagesQtyChatsStr(chatId);

        // Avoiding fake unreadMessagesQty
        if (unreadMessagesQtyNew == 1 && unViewedMessagesQty == 0){
            unreadMessagesQtyNew = 0;
        }

        Project.getProject().getDBManager().updateChatUnreadMessagesQtyChats(chatId, unreadMessagesQtyNew);

        unreadMessagesQty = unreadMessagesQtyNew;

        // When leaving the screen, the marker and badge are not refreshed.
        if (logPrefix.contains("on exit")) return 0;

        getFirstUnViewedMessagePosition(calledString + " : #2", false);
        showToBottomIv();

        if (fumPos != -1){
            adapter.notifyItemChanged(fumPos);
        }
        return 0;
    }

    /**
     * Sets fumPos to the index of the first item whose viewed flag is not 1 and flags that item to
     * show the unviewed marker; fumPos is -1 when none is found. With useMessageDownLastPos the
     * scan stops at downLastPos, otherwise it covers messagesQty items. A null list returns
     * without resetting fumPos.
     */
    private void getFirstUnViewedMessagePosition(String calledString, boolean useMessageDownLastPos) {
        calledString = "getFirstUnViewedMessagePosition(): " + calledString + " : ";
        if (messagesList == null) return;

        fumPos = -1;
        MessageItem messageItem;
        int logPos = -1;
        if (useMessageDownLastPos){
            logPos = downLastPos;
            for (int i = 0; i <= logPos; i++) {
                messageItem = messagesList.get(i);
                if (messageItem == null || messageItem.getViewed() == 1){
                    continue;
                }

                messageItem.setShowUnViewed(true);
                fumPos = i;
                messageItem.getId();
                messageItem.getMessage();
                break;
            }
        } else {
            logPos = messagesQty - 1;
            for (int i = 0; i < messagesQty; i++) {
                messageItem = messagesList.get(i);
                if (messageItem == null || messageItem.getViewed() == 1) continue;

                messageItem.setShowUnViewed(true);
                fumPos = i;
                messageItem.getId();
                messageItem.getMessage();
                break;
            }
        }

        Project.getProject().getDBManager().getUnViewedMessagesQty(chatId);
        Utils.getString("0 - %d (%s)", logPos, useMessageDownLastPos ? "downLastPos" : "messagesQty");
    }

    private void viewMessagesOnServer(int id, boolean withNotif) {
        // An id of 0 means there is nothing to report.
        if (id == 0) {
            L.log("Chat", "viewMessagesOnServer(): Error! : chatId = " + chatId + " : lastViewedMessageId = 0 : -> return", IConstants.CT_SAVE, "Chat", 4);
            return;
        }
        String requestDataStr = "viewMessagesOnServer(): chatId = " + chatId + " : lastViewedMessageId = " + id;
        L.log("Chat", requestDataStr, IConstants.CT_SAVE, "Chat");

        Project.getProject().getAPIManager().viewMessagesOnServer(chatId, id, ex -> {
            if (ex != null) {
                L.log("Chat", "viewMessagesOnServer(): Error! : ex = " + ex.getMessage(), IConstants.CT_SAVE, "Chat", 4);
                handleException(ex.getLocalizedMessage(), requestDataStr, requestDataStr + "End ");
                return;
            }
            isInternetAvailable = true;

            // The socket notification is sent only after the server call succeeds, and only when
            // asked for.
            if (withNotif){
                iViewedMessagesSendNotif(id);
            }
        });
    }

    public void processSocketMessage(int messageId, int fMessageId) {
        // 11 - typing
        if (fMessageId == 11) {
            startStatusInfoTimer(messageId);
        }

    }

    private void updateMyMessageStatus() {
        // -1 is the layout manager's result when no item is visible.
        if (upLastPos == -1 || downLastPos == -1){
            return;
        }

        List<Integer> idsList = new ArrayList<>();
        MessageItem messageItem;

        // An index equal to the size passes this check; such indices are skipped in the loop.
        if (downLastPos > messagesList.size()) return;

        for (int i = upLastPos; i <= downLastPos; i++) {
            if (i >= messagesList.size()) continue;
            messageItem = messagesList.get(i);
            // Only the user's own messages are queried, and only those whose status is neither 2
            // nor -1.
            if (messageItem == null || messageItem.getStatus() == 2|| messageItem.getStatus() == -1 || messageItem.getUserId() != userId){
                continue;
            }
            idsList.add(messageItem.getId());
        }

        if (idsList.isEmpty()) return;

        Project.getProject().getAPIManager().fetchMessageStatus(idsList, (res, ex) -> {
            if (ex != null) {
                L.log("Chat", "updateMyMessageStatus(): Error! : ex = " + ex.getMessage(), IConstants.CT_SAVE, "Chat", 4);
                handleException(ex.getMessage(), "updateMyMessageStatus");
                return;
            }
            if (res.isEmpty()){
                L.log("Chat", "updateMyMessageStatus(): Error! : res.size() = 0 : -> return", IConstants.CT_SAVE, "Chat", 4);
                return;
            }
            int status, id1;
            for (int i = 0; i < idsList.size(); i++) {
                id1 = idsList.get(i);
                // Each status in res is paired with the id at the same index in idsList, so the
                // reply must list statuses in request order and hold at least as many entries as
                // were asked for.
                status = res.get(i);
                updateMyMessageStatus(id1, status);
            }
        });
    }

    private void iViewedMessagesSendNotif(int id) {
        String commandStr = Utils.getString("{\"type\":1,\"message_id\":%d,\"chat_id\":%d}", id, chatId);
        L.log("Chat", "iViewedMessagesSendNotif(): request = " + commandStr, IConstants.CT_SAVE, "Chat");

        Project.getProject().getServerManager().sendCommandToSocket(commandStr, (ctx, resFCode, res, ex) -> {
            if (ex != null) {
                L.log("Chat", "iViewedMessagesSendNotif(): Error! : ex = " + ex.getMessage(), IConstants.CT_SAVE, "Chat", 4);
                handleException(ex.getLocalizedMessage(), "iViewedMessagesSendNotif()", "iViewedMessagesSendNotif()" + "End ");
            }
        });
    }

    @Override
    public void processSocketMyMessagesStatus(int status, List<IdIntItem> communicationsList) {
        updateMyMessageStatus();
    }

    private void updateMyMessageStatus(int id1, int status) {
        MessageItem messageItem;
        // Every item with this id is updated, since the loop does not stop at the first match.
        for (int i = 0; i < messagesList.size(); i++) {
            messageItem = messagesList.get(i);
            if (messageItem == null || messageItem.getId() != id1){
                continue;
            }
            messageItem.setStatus(status);
            adapter.notifyItemChanged(i);
        }
    }

    public void processFBSDeleteMessage(int id) {
        if (adapter == null || messagesList == null) return;

        L.log("Chat", "FBS: processFBSDeleteMessage(): id = " + id, IConstants.CT_SAVE, "Chat");
        int position = getMessagePosById(id);
        // An id not present in the list is ignored.
        if (position == -1) return;

        messagesList.remove(position);
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.videoIv_ChatFrag)
    void onVideoIvClick() {
        act.showAlert("Информация", getString(R.string.functionality_is_under));
    }

    @Override
    public void processSocketMessageChanged(int changedChatId, int messageId) {
        L.log("Chat", "processSocketMessageChanged(): id = " + messageId, IConstants.CT_SAVE, "Chat");
        // The message is reloaded from the database and replaced in place. Messages not found
        // there or not loaded here are ignored.
        MessageItem messageItem = Project.getProject().getDBManager().getChatMessage(chatId,
                messageId, userId, messagesList);
        if (messageItem == null) return;


        int pos = getMessagePosById(messageId);
        if (pos == -1) return;

        messagesList.set(pos, messageItem);
        adapter.notifyItemChanged(pos);
        setMessageUIInfo(true);
    }

    private Boolean getShowDate() {
        if (messagesList.isEmpty()) return true;

        // Relies on messagesQty matching the loaded list size, since it reads the last loaded
        // message.
        return !"Сегодня".contentEquals(messagesList.get(messagesQty - 1).getDate());
    }

    private void updateMessagesStatus() {
        if (adapter == null) return;
        // Up to 20 messages refreshes everything. Otherwise the refresh starts 15 (up to 30) or 20
        // from the end. Example: 50 messages start at 30.
        if (messagesQty <= 20) {
            adapter.notifyItemRangeChanged(0, messagesQty);
            return;
        }
        adapter.notifyItemRangeChanged(messagesQty <= 30 ? messagesQty - 15 : messagesQty - 20, messagesQty);
    }

    private void goToMessage(int id) {
        for (int i = 0; i < messagesList.size(); i++) {
            MessageItem messageItem = messagesList.get(i);
            if (messageItem.getId() != id) continue;

            // Jumping to an older message leaves the bottom, so the jump-to-bottom icon is shown.
            toBottomIv.setVisibility(View.VISIBLE);
            L.log("Chat", "goToMessage(): scrollToPositionWithOffset -> " + i, IConstants.CT_SAVE, "Chat");
            chatLlManager.scrollToPositionWithOffset(i, 0);
            // Set before the item is refreshed, so its rebind sees the new id.
            parentMessageId2 = messageItem.getId();
            adapter.notifyItemChanged(i);
            break;
        }
    }

    /**
     * Removes only the first match and does not notify the adapter; the caller has to.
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


    private MessageItem getMessageById(int id) {
        for (MessageItem messageItem : messagesList) {
            if (messageItem.getId() == id) return messageItem;
        }
        return null;
    }

    private MessageItem getMessageByPk(int pk) {
        for (MessageItem messageItem : messagesList) {
            if (messageItem.getPk() == pk) return messageItem;
        }
        return null;
    }

    /**
     * Neither stored uids nor the argument may be null, as contentEquals would throw.
     */
    private MessageItem getMessageByUid(String uid) {
        for (MessageItem messageItem : messagesList) {
            if (messageItem.getUid().contentEquals(uid)) return messageItem;
        }
        return null;
    }


    private int getMessagePosById(int id) {
        for (int i = 0; i < messagesList.size(); i++) {
            if (messagesList.get(i).getId() == id) return i;
        }
        return -1;
    }


    private int getMessagePosByUid(String uid) {
        for (int i = 0; i < messagesList.size(); i++) {
            if (messagesList.get(i).getUid().contentEquals(uid)) return i;
        }
        return -1;
    }


    private void removeMessageByPk(int pk) {
        int pos = -1;
        for (int i = 0; i < messagesList.size(); i++) {
            if (messagesList.get(i).getPk() == pk) {
                pos = i;
                break;
            }
        }
        if (pos == -1) return;

        messagesList.remove(pos);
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

    
    private void handleException(String error, String functionName) {
        handleException(error, functionName, functionName);
    }

    
    /**
     * Nothing is shown once act or infoTv is gone. A timeout rechecks the network and is treated
     * as no internet only if the network is really down. Otherwise it falls through to the alert,
     * like every other or empty text.
     */
    private void handleException(String desc, String functionName, String textConnection) {
        if (act == null || infoTv == null) return;

        if (!isEmpty(desc)) {
            if (desc.contentEquals(getString(R.string.no_internet))) {
                handleExceptionNoInternet(functionName);
                return;
            }

            if (desc.contentEquals(getString(R.string.connection_timed_out))) {
                isInternetAvailable = !ServerBase.internetNotAvailable();
                if (!isInternetAvailable) {
                    handleExceptionNoInternet(functionName);
                    return;
                }
            }

            // Obscene-word rejections get a banner instead of a blocking alert.
            if (desc.contentEquals(getString(R.string.message_contains_obscene_word))) {
                act.showError(getString(R.string.message_contains_obscene_word), act, IConstants.ERROR_TYPE.BANNER);
                return;
            }
        }


        act.showError(desc, act, IConstants.ERROR_TYPE.ALERT);
    }

    /**
     * Must list the same texts that handleException special-cases. A timeout counts as known even
     * when the network is up.
     */
    private boolean isKnownReason(String desc) {
        if (act == null) return false;
        if (isEmpty(desc)) return false;

        if (desc.contentEquals(getString(R.string.no_internet))) return true;
        if (desc.contentEquals(getString(R.string.connection_timed_out))) return true;
        if (desc.contentEquals(getString(R.string.message_contains_obscene_word))) return true;

        return false;
    }

    
    private void handleExceptionNoInternet(String functionName) {
        isInternetAvailable = false;
        setMLTimer();
    }

    /**
     * At most one polling timer. It checks the network after 10 ms and then every 3000 ms on the
     * timer thread, and stops itself once ServerBase reports the network back.
     */
    private void setMLTimer() {
        if (mlTimer != null) return;

        mlTime = 0;
        mlTimer = new Timer();
        mlTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mlTime++;
                isInternetAvailable = !ServerBase.internetNotAvailable();
                if (isInternetAvailable) stopMLTimer();
            }
        }, 10, 3000);
    }

    public void stopMLTimer() {
        // The null check and cancel run on the UI thread, so calls from the timer thread and the
        // UI cannot cancel the timer twice. act must still be attached.
        act.runOnUiThread(() -> {
            if (mlTimer == null) return;

            mlTimer.cancel();
            mlTimer = null;

            // The first item carries the spinner for loading older messages. It is cleared once
            // the network returns.
            if (messagesLoading != ML_NONE) {
                L.log("Chat", "stopMLTimer(): hide messages loading", IConstants.CT_SAVE, "Chat");

                if (!messagesList.isEmpty()) {
                    messagesList.get(0).setShowLoading(false);
                    adapter.notifyItemChanged(0);
                }
            }

            messagesLoading = ML_NONE;
        });
    }

    /**
     * With a timer already running, a call with typingOwnerId 0 leaves it alone. A non-zero id
     * restarts it with typingTime 4 so "typing" shows at once. The first tick comes after 10 ms,
     * then one every 2000 ms.
     */
    private void startStatusInfoTimer(int typingOwnerId) {
        if (statusInfoTimer != null) {
            if (typingOwnerId == 0) return;

            stopStatusInfoTimer();
            typingTime = 4;
        }

        statusInfoTimer = new Timer();
        statusInfoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                act.runOnUiThread(() -> {
                    // Ticks arriving after the fragment went inactive are dropped.
                    if (!isFragmentActive) return;

                    statusInfoStr = getInfoStatusStr(typingOwnerId);
                    if (infoTv != null) infoTv.setText(statusInfoStr);
                });
            }
        }, 10, 2000);
    }


    public void stopStatusInfoTimer() {
        if (statusInfoTimer == null) return;

        statusInfoTimer.cancel();
        statusInfoTimer = null;
    }

    /**
     * Each call is one 2-second tick. typingTime moves in steps of 2: at 4 it shows "typing" and
     * drops to 2, and at 2 it keeps that text, drops to 0 and restarts the status cycle. So
     * "typing" stays for two ticks. Offline, it shows the network wait but typing still counts
     * down.
     */
    private String getInfoStatusStr(int typingOwnerId) {
        if (act == null) return "";

        if (!isInternetAvailable) {
            statusInfoTime = 0;
            if (typingTime > 0) typingTime -= 2;
            return getString(R.string.waiting_for_network);
        }

        if (typingTime == 4) {
            if (isMultiChat) {
                String name = Project.getProject().getDBManager().getUserNameById(typingOwnerId);
                statusInfoStr = Utils.getString(getString(R.string.typing_user), name);
            } else statusInfoStr = getString(R.string.typing);
            typingTime -= 2;
            return statusInfoStr;
        }

        if (typingTime > 0) {
            typingTime -= 2;
            if (typingTime == 0) statusInfoTime = 0;
            return statusInfoStr;
        }

        // statusInfoTime cycles 0 -> 2 -> 4 -> 0; the status text is refreshed at 0 and 4
        if (statusInfoTime == 0 || statusInfoTime == 4) {
            if (isMultiChat) {
                // Group chats refresh only at 0, once per three ticks (6 s), and each refresh
                // toggles between member names and member count. One-to-one chats refresh at 0 and
                // 4.
                if (statusInfoTime == 0) statusInfoStr = getInfoStr();
            } else
                statusInfoStr = Project.getProject().getDBManager().getUserOnlineStatusByUserId(friendId, act);
            statusInfoTime = (statusInfoTime == 0) ? statusInfoTime + 2 : 0;
            return statusInfoStr;
        }

        statusInfoTime += 2;
        return statusInfoStr;
    }

    /**
     * infoFlag is flipped even when the user list is empty. Names mode: "Вы, A, B", skipping self,
     * null and blank names, with the trailing ", " cut off. Count mode adds the online count only
     * when more than one member is online.
     */
    private String getInfoStr() {
        infoFlag = !infoFlag;
        List<ChatContactItem> list = Project.getProject().getDBManager().getChatUsers(chatId, userId);
        if (list.isEmpty()) return "";

        if (infoFlag) {
            StringBuilder sb = new StringBuilder("Вы, ");
            String name;
            for (ChatContactItem chatContactItem : list) {
                if (chatContactItem == null || isEmpty(chatContactItem.getUserName())
                        || userId == chatContactItem.getUserId()) continue;

                name = chatContactItem.getUserName().trim();
                if (isEmpty(name)) continue;
                sb.append(name).append(", ");
            }

            String res = sb.toString();
            return !isEmpty(res) ? res.substring(0, res.length() - 2) : "";
        } else {
            String membersCountStr = Utils.getValidMembersQtyStr(list.size());
            int onlineQty = 0;
            for (ChatContactItem chatContactItem : list) {
                if (!chatContactItem.isOnline()) continue;
                onlineQty++;
            }

            if (act == null) return "";
            return onlineQty > 1 ? Utils.getString(act.getString(R.string.online_members), membersCountStr, onlineQty)
                    : membersCountStr;
        }
    }

    private void showDate(Boolean show) {
        if (show) {
            dateTv.setText(date);
            dateTv.setVisibility(View.VISIBLE);
            return;
        }

        if (stopScrolling) return;
        stopScrolling = true;

        // Only one hide is pending at a time. The label fades 800 ms after the last hide request,
        // and onAnimationEnd then sets it GONE. The no-argument Handler needs a looper thread.
        new Handler().postDelayed(() -> {
            if (dateTv != null) {
                stopScrolling = false;
                dateAnimation = AnimationUtils.loadAnimation(act, R.anim.fading_hide);
                dateAnimation.setAnimationListener(this);
                dateTv.startAnimation(dateAnimation);
            }
        }, 800);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        dateTv.setVisibility(View.GONE);
    }
    
    
    private View kbParentView;
    private ViewTreeObserver.OnGlobalLayoutListener kbLayoutListener;

    @Override
    public void onDestroyView() {
        if (kbParentView != null && kbLayoutListener != null) {
            kbParentView.getViewTreeObserver().removeOnGlobalLayoutListener(kbLayoutListener);
        }
        kbParentView = null;
        kbLayoutListener = null;
        super.onDestroyView();
    }

    private void setKeyboardVisibilityListener(final OnKeyboardVisibilityListener onKeyboardVisibilityListener) {
        // A reload on another chat (getForwardChat) keeps the listener already added.
        if (kbLayoutListener != null) return;
        final View parentView = ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);

        kbParentView = parentView;
        kbLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean alreadyOpen;
            private final Rect rect = new Rect();

            @Override
            public void onGlobalLayout() {
                DisplayMetrics displayMetrics = parentView.getResources().getDisplayMetrics();
                // keyboard is considered open when the visible frame shrinks by at least 248dp
                int threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 248, displayMetrics);

                parentView.getWindowVisibleDisplayFrame(rect);
                int heightDiff = parentView.getRootView().getHeight() - (rect.bottom - rect.top);
                boolean isOpen = heightDiff >= threshold;

                // Acts only when the state flips, so repeated layout passes with the keyboard
                // still open do not re-margin or re-scroll.
                if (isOpen == alreadyOpen) return;

                int[] xy = Utils.getWHDisplay();
                int screenHeight = xy[1];

                // Height hidden below the visible frame. On Android 15 and later it becomes the
                // container's bottom margin. Earlier versions get margin 0.
                int diff = screenHeight - rect.bottom;
                setContainerLlBottom(isOpen,
                        !(Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM), diff);

                alreadyOpen = isOpen;
                onKeyboardVisibilityListener.onVisibilityChanged(isOpen);
            }
        };
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(kbLayoutListener);
    }

    private void setContainerLlBottom(boolean showKeyboard, boolean isNewVersion, int diff) {
        if (containerLl == null) return;

        // containerLlMlp must be assigned before the first keyboard change reaches this line.
        containerLlMlp.bottomMargin = (showKeyboard && isNewVersion) ? diff : 0;
        containerLl.setLayoutParams(containerLlMlp);
    }

    
    @Override
    public void onVisibilityChanged(boolean visible) {
        // Only opening the keyboard scrolls. The complaint and search flags suppress it entirely.
        if (!visible) return;
        if (chatRv == null) return;
        if (isComplaintFlag) return;
        if (searchForKbFlag) return;

        // One-shot reply case: scroll to fumPos, or to the last message when fumPos is -1. While
        // parentMessageId stays non-zero, the same jump repeats on every opening.
        if (parentMessageFlag) {
            parentMessageFlag = false;
            int position = fumPos == -1 ? messagesQty - 1 : fumPos;
            chatLlManager.scrollToPositionWithOffset(position, 0);
            return;
        }

        if (parentMessageId != 0) {
            int position = fumPos == -1 ? messagesQty - 1 : fumPos;
            chatLlManager.scrollToPositionWithOffset(position, 0);
            return;
        }

        if (menuShownFlag) {
            menuShownFlag = false;
            chatLlManager.scrollToPositionWithOffset(messagesQty - 1, 0);
            return;
        }

        chatRv.smoothScrollToPosition(adapter.getItemCount());
    }

    @OnClick(R.id.attachIv_ChatFrag)
    void onAttachIvClick() {
        AttachDlgFragment.newInstance(this::doAttach, false, false)
                .show(act.getSupportFragmentManager(), "AttachDlgFragment");
    }

    private void doAttach(String type) {
        Utils.putBooleanPref("chat_attachment_flag", true);
        Utils.putBooleanPref("need_update_chat", true);

        // Cases must match the labels AttachDlgFragment passes back exactly. An unknown label does
        // nothing.
        switch (type) {
            case "Фото":
                act.getMedia(1200, 1600, true, true, true);
                break;
            case "Видео":
                act.getMedia(1200, 1600, true, true, false);
                break;
            case "Файл":
                act.getFile();
                break;
            case "Галерея":
                act.getMedia(1200, 1600, false, false, false);
                break;
            case "Контакт":
                act.changeFragment(new ContactsChatFragment(), "ContactsChatFragment");
                break;
            case "LIR":
                LirsChatDlgFragment.newInstance(this::onResult)
                        .show(act.getSupportFragmentManager(), "LirsChatDlgFragment");
                break;
            case "Геопозиция":
                Intent intent = new Intent(act, GeolocationActivity.class);
                intent.putExtra("attach", true);
                startActivity(intent);
                break;
        }
    }

    private void onResult(int count, String name) {
        // -1 is the no-selection result; nothing is sent.
        if (count == -1) return;

        sendLir(count, name);
    }


    public void addAudioOnResult(List<FileItem> list) {
        if (list == null || list.size() == 0) return;

        filesList = list;
        sendAudio(null, 24, false);
    }

    public void setMedia(List<FileItem> list) {
        if (list == null || list.size() == 0) return;

        act.startMediaItem = null;
        // The first item's type decides how the whole list is handled.
        IConstants.MEDIA_TYPE mediaType = list.get(0).getType();

        if (mediaType == IConstants.MEDIA_TYPE.FILE2) {
            filesList = null;
            parentMessageId = 0;
            L.log("Chat", "setMedia(): MEDIA_TYPE = FILE2 : fileId = " + fileId, IConstants.CT_SAVE, "Chat");
            // Without gallery permission the pending fileId is dropped.
            if (!ImagesActivity.checkGalleryFilesPermission(act)) {
                L.log("Chat", "setMedia(): !ImagesActivity.checkGalleryFilesPermission" +
                        "(act) -> return", IConstants.CT_SAVE, "Chat", 4);
                fileId = 0;
                return;
            }

            if (fileId == 0) {
                act.showError(getString(R.string.download_file_fail), act, IConstants.ERROR_TYPE.ALERT);
                L.log("Chat", "setMedia(): Error! : fileId = 0", IConstants.CT_SAVE, "Chat", 4);
                return;
            }

            doOnFileClick();
            return;
        }

        addMediaFlag = true;
        filesList = list;
        if (mediaType == IConstants.MEDIA_TYPE.FILE) {
            L.log("Chat", "setMedia(): MEDIA_TYPE = FILE", IConstants.CT_SAVE, "Chat");
            // Sending is posted 50 ms later rather than run inside this call.
            new Handler().postDelayed(() -> sendFile(IConstants.NO_MESSAGE, true), 50);
        } else {
            L.log("Chat", "setMedia(): MEDIA_TYPE = IMAGE, VIDEO", IConstants.CT_SAVE, "Chat");
            // Shared media is a one-time flag. It sends after 50 ms and skips the preview screen.
            if (Utils.getBooleanPref("share_media")) {
                Utils.putBooleanPref("share_media", false);
                new Handler().postDelayed(this::startSendMedia, 50);
                return;
            }

            startSendMedia();
            showMediaBeforeChat();
        }
    }

    private void showMediaBeforeChat() {
        L.log("Chat", "showMediaBeforeChat()", IConstants.CT_SAVE, "Chat");
        // Each file is encoded as "path:name:nameOrig:type;", all concatenated into one extra.
        StringBuilder paths = new StringBuilder("");
        for (FileItem fileItem : filesList)
            paths.append(fileItem.getPath()).append(":").append(fileItem.getName()).append(":")
                    .append(fileItem.getNameOrig()).append(":").append(fileItem.getType()).append(";");

        Intent intent = new Intent(act, MediaViewerActivity.class);
        intent.putExtra("chat_id", 0);
        intent.putExtra("image_id", 0);
        intent.putExtra("paths", paths.toString());
        intent.putExtra("isMediaBeforeChat", true);
        startActivity(intent);
    }

    @OnClick(R.id.menuIv_ChatFrag)
    void onMenuIvClick() {
        // The menu stays closed once the user has quit the chat.
        if (chatQuitFlag) return;

        isMenuChat = true;
        screenCl.setVisibility(View.VISIBLE);
        menuCl.setVisibility(View.VISIBLE);
    }


    @OnClick(R.id.callIv_ChatFrag)
    void onCallIvClick() {
        act.showAlert("Информация", getString(R.string.functionality_is_under));
    }

    /**
     * Entering search mode hides the menus and disables message input and attachments until search
     * is closed. The list is cleared before showSearchArrows so both arrows start inactive.
     */
    @OnClick(R.id.searchOnCl_ChatFrag)
    void onSearchClClick() {
        L.log("Chat", "onSearchClClick", IConstants.CT_SAVE, "Chat");

        screenCl.setVisibility(View.GONE);
        menuCl.setVisibility(View.GONE);
        menuIv.setVisibility(View.GONE);
        searchCl.setVisibility(View.VISIBLE);
        searchStr = "";
        searchList.clear();
        showSearchArrows();
        searchMessageFlag = true;
        searchForKbFlag = true;
        messageEt.setEnabled(false);
        attachIv.setEnabled(false);
        act.showKeyboard(searchEt);
    }

    @OnEditorAction(R.id.searchEt_ChatFrag)
    boolean onSearchEtEnter() {
        runSearch(CHAT_SEARCH_ENTER);

        return true;
    }

    @OnClick(R.id.clearSearchIv_ChatFrag)
    void onClearSearchIvClick() {
        // An empty field closes search mode and restores input. A non-empty field only clears the
        // query and matches, and search stays open.
        searchStr = searchEt.getText().toString().trim();

        if (isEmpty(searchStr)) {
            searchStr = "";
            searchList.clear();
            searchEt.setText("");
            messageEt.setEnabled(true);
            attachIv.setEnabled(true);
            searchMessageFlag = false;
            showSearchArrows();
            act.hideKeyboard();
            searchForKbFlag = false;

            menuIv.setVisibility(View.VISIBLE);
            searchCl.setVisibility(View.GONE);

            adapter.notifyDataSetChanged();
        } else {
            searchStr = "";
            searchList.clear();
            searchEt.setText("");
            showSearchArrows();
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.searchUpIv_ChatFrag)
    void onSearchUpIvClick() {
        runSearch(CHAT_SEARCH_UP);
    }

    @OnClick(R.id.searchDownIv_ChatFrag)
    void onSearchDownIvClick() {
        runSearch(CHAT_SEARCH_DOWN);
    }

    // mode: 1 - current match, 2 - next match (up), 3 - previous match (down)
    private void runSearch(int mode) {
        String TAG = Utils.getString("%s%s","Chat", "doSearch(): ");

        String str = searchEt.getText().toString().trim();

        if (isEmpty(str)) return;

        if (str.length() < 3) {
            act.showError(getString(R.string.enter_text_to_search_two), act, "Внимание", IConstants.ERROR_TYPE.ALERT);
            return;
        }

        // The match list is requested again only when the query differs ignoring case, so the
        // arrows keep stepping through the same matches until the text changes.
        Boolean val = searchStr.equalsIgnoreCase(str);

        searchStr = str;

        if (!val) {
            L.log("Chat", "fetchMessages(): -> Start", IConstants.CT_SAVE, "Chat");
            searchList = new ArrayList<>();

            // The request passes the last loaded message id plus one, or 1 when nothing is loaded.
            // For example, with the newest loaded id 540 the call passes 541.
            MessageItem item = messagesQty > 0 ? messagesList.get(messagesQty - 1) : null;

            int id = 0;

            if (item != null) id = item.getId();

            Project.getProject().getAPIManager().fetchSearchMessages(chatId, searchStr, id + 1, (result, error) -> {
                L.log("Chat", "fetchMessages(): -> End", IConstants.CT_SAVE, "Chat");

                if (error != null) {
                    handleException(error.getLocalizedMessage(), TAG);
                } else {
                    isInternetAvailable = true;

                    if (isEmpty(result)) {
                        L.log("Chat", "fetchMessages(): no_matches -> return", IConstants.CT_SAVE, "Chat");

                        showSearchArrows();
                        showToast(act, getString(R.string.no_matches));
                        return;
                    } else {
                        // The result is a comma-separated id list such as "12,57,103"; empty
                        // pieces from doubled or trailing commas are skipped. A piece that is not
                        // a number makes parseInt throw.
                        String[] list = result.split(",");

                        for (String s1 : list) {
                            if (isEmpty(s1)) continue;

                            if (s1.contentEquals(",")) continue;

                            searchList.add(new IdBooleanItem(Integer.parseInt(s1), false));
                        }
                    }

                    startDoSearch(mode);

                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            startDoSearch(mode);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * When nothing is selected yet, every mode jumps to the first match. Otherwise mode 2 moves to
     * index pos + 1 and mode 3 to pos - 1, and each stops with a toast at its end of the list.
     */
    private void startDoSearch(int mode) {
        if (searchList.size() == 0) {
            L.log("Chat", "doSearch(): no_matches -> return", IConstants.CT_SAVE, "Chat");

            showToast(act, getString(R.string.no_matches));
            return;
        }

        int pos = getCurrentSearchPosition();

        if (pos == -1) {
            L.log("Chat", "doSearch(): pos = -1", IConstants.CT_SAVE, "Chat");

            doSearch(searchList.get(0).getId());

        } else {
            if (mode == CHAT_SEARCH_ENTER) {
                pos = getCurrentSearchPosition();

                if (pos == -1) return;

                doSearch(searchList.get(pos).getId());

            } else if (mode == CHAT_SEARCH_UP) {
                int sz = searchList.size();

                if (pos == sz - 1) {
                    L.log("Chat", "doSearch(): pos = size -> no_matches -> return", IConstants.CT_SAVE, "Chat");

                    showToast(act, getString(R.string.no_matches));
                    return;
                }

                // The old match is deselected before the next one is selected in
                // goToSearchMessage. This keeps at most one item selected, because
                // getCurrentSearchPosition returns only the first selected index.
                clearLastSearchPos(pos);

                doSearch(searchList.get(pos + 1).getId());

            } else if (mode == CHAT_SEARCH_DOWN) {
                if (pos == 0) {
                    L.log("Chat", "doSearch(): pos = 0 -> no_matches -> return", IConstants.CT_SAVE, "Chat");

                    showToast(act, getString(R.string.no_matches));
                    return;
                }

                clearLastSearchPos(pos);

                doSearch(searchList.get(pos - 1).getId());
            }
        }
    }

    /**
     * The arrow states follow the selected index. None selected disables both arrows, the last
     * index disables up, and index 0 disables down. The last-index test runs first, so a single
     * match leaves up disabled and down enabled.
     */
    private void showSearchArrows() {
        int pos = getCurrentSearchPosition();

        if (pos == -1) {
            searchUpIv.setEnabled(false);
            searchDownIv.setEnabled(false);
            searchUpIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chat_search_arrow_up_inactive));
            searchDownIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chat_search_arrow_down_inactive));
        } else if (pos == searchList.size() - 1) {
            searchUpIv.setEnabled(false);
            searchDownIv.setEnabled(true);
            searchUpIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chat_search_arrow_up_inactive));
            searchDownIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chat_search_arrow_down_active));
        } else if (pos == 0) {
            searchUpIv.setEnabled(true);
            searchDownIv.setEnabled(false);
            searchUpIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chat_search_arrow_up_active));
            searchDownIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chat_search_arrow_down_inactive));
        } else {
            searchUpIv.setEnabled(true);
            searchDownIv.setEnabled(true);
            searchUpIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chat_search_arrow_up_active));
            searchDownIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chat_search_arrow_down_active));
        }
    }

    private void clearLastSearchPos(int pos) {
        IdBooleanItem val = searchList.get(pos);

        if (val == null) {
            L.log("Chat", "clearLastSearchPos(): *** Error! : val = null -> return", IConstants.CT_SAVE, "Chat");
            return;
        }

        val.setSelected(false);
    }

    /**
     * A match that is not in the loaded list is fetched page by page before the scroll. A match
     * already loaded is scrolled to at once.
     */
    private void doSearch(int parentMessageId) {
        MessageItem item = getMessageById(parentMessageId);

        if (item == null) {
            fetchMessagesToId(parentMessageId);
        } else {
            goToSearchMessage(parentMessageId);
        }
    }

    private void goToSearchMessage(int parentMessageId) {
        L.log("Chat", "goToSearchMessage(" + parentMessageId + ")", IConstants.CT_SAVE, "Chat");

        IdBooleanItem val = getSearchItemById(parentMessageId);

        if (val == null) {
            L.log("Chat", "doSearch(): *** Error! : val = null -> return", IConstants.CT_SAVE, "Chat");
            return;
        }

        val.setSelected(true);

        showSearchArrows();

        goToMessageById(parentMessageId);
    }

    private void goToSearchMessageAfterLoading(int parentMessageId) {
        L.log("Chat", "goToSearchMessageAfterLoading(" + parentMessageId + ")", IConstants.CT_SAVE, "Chat");
        // The display is rebuilt from the reloaded list first, so the index found in
        // goToMessageById matches the adapter rows.
        displayData();

        goToSearchMessage(parentMessageId);
    }

    /**
     * The parameter hides the field of the same name; only the local id is used here.
     */
    private void fetchMessagesToId(int parentMessageId2) {
        String TAG = Utils.getString("%s%s", "Chat", "fetchMessagesToId()");

        L.log("Chat", " -> Start : id = " + parentMessageId2, IConstants.CT_SAVE, "Chat");

        // The counter is reset to 0 before each request. A fetch that leaves it at 0 ends the
        // paging loop below instead of requesting again.
        Utils.putIntPref("fetch_messages_qty", 0);
        act.showProgress(true);

        Project.getProject().getAPIManager().fetchMessages(chatId, "", "", 0,false,false, false, false, error -> {
            L.log("Chat", " -> End", IConstants.CT_SAVE, "Chat");

            if (error != null) {
                act.showProgress(false);
                handleException(error.getLocalizedMessage(), TAG);
            } else {
                isInternetAvailable = true;
                // The list is reloaded from the database after every page. The search then runs
                // over everything stored for this chat and user, not only the newest page.
                messagesList = Project.getProject().getDBManager().getChatMessages(chatId, userId);
                messagesQty = messagesList.size();
                L.log("Chat", "messagesList.size() = " + messagesQty, IConstants.CT_SAVE, "Chat");

                MessageItem item = getMessageById(parentMessageId2);

                // keep loading older pages until the message is found or nothing more comes
                if (item == null && Utils.getIntPref("fetch_messages_qty") != 0) {
                    L.log("Chat", "item == null -> fetchMessagesToId(id)", IConstants.CT_SAVE, "Chat");
                    fetchMessagesToId(parentMessageId2);
                } else {
                    act.showProgress(false);
                    goToSearchMessageAfterLoading(parentMessageId2);
                }
            }
        });
    }

    private IdBooleanItem getSearchItemById(int parentMessageId) {
        for (int i = 0; i < searchList.size(); i++) {
            IdBooleanItem val = searchList.get(i);

            if (val.getId() == parentMessageId) return val;
        }

        return null;
    }

    /**
     * Returns the index of the first selected match, or -1 when none is selected or the list is
     * empty.
     */
    private int getCurrentSearchPosition() {
        for (int i = 0; i < searchList.size(); i++) {
            IdBooleanItem val = searchList.get(i);
            if (val.getSelected()) return i;
        }

        return -1;
    }

    /**
     * Scrolls with offset 0 so the match sits at the top of the list, shows the to-bottom button,
     * and redraws only that row so its highlight changes.
     */
    private void goToMessageById(int parentMessageId) {
        MessageItem item;

        for (int i = 0; i < messagesList.size(); i++) {
            item = messagesList.get(i);

            if (item.getId() == parentMessageId) {
                toBottomIv.setVisibility(View.VISIBLE);

                L.log("Chat", "goToMessage(): scrollToPositionWithOffset -> " + i, IConstants.CT_SAVE, "Chat");
                chatLlManager.scrollToPositionWithOffset(i, 0);

                parentMessageId2 = item.getId();

                adapter.notifyItemChanged(i);

                break;
            }
        }
    }

    @OnClick(R.id.chatNotificationsCl_ChatFrag)
    void onChatNotificationsClClick() {
        L.log("Chat", "onChatNotificationsClClick", IConstants.CT_SAVE, "Chat");
        chatDlgType = CHAT_NOTIF;

        String text;

        // Turning notifications off asks for confirmation first; turning them on applies at once
        // without a dialog.
        if (isNotifEnable) {
            if (isMultiChat) {
                text = Utils.getString(getString(R.string.disable_chat_notifications_text), title);
            } else {
                text = Utils.getString(getString(R.string.disable_chat_notifications_text2), friendName);
            }

            onDlgBtnClick(getString(R.string.disable_chat_notifications), text, getString(R.string.disable));
        } else {
            screenCl.setVisibility(View.GONE);
            menuCl.setVisibility(View.GONE);
            isMenuChat = false;
            setChatOptions();
        }
    }

    @OnClick(R.id.quitChatCl_ChatFrag)
    void onQuitChatClClick() {
        L.log("Chat", "onQuitChatClClick()", IConstants.CT_SAVE, "Chat");
        chatDlgType = CHAT_QUIT;

        String text;

        if (isMultiChat) {
            text = Utils.getString("%s \"%s\"?", getString(R.string.chat_multi_quit_dlg_text), title);
        } else {
            text = Utils.getString("%s %s?", getString(R.string.chat_quit_dlg_text), friendName);
        }

        onDlgBtnClick(getString(R.string.chat_quit), text, getString(R.string.chat_quit2));
    }

    @OnClick(R.id.clearChatCl_ChatFrag)
    void onClearChatClClick() {
        L.log("Chat", "onClearChatClClick", IConstants.CT_SAVE, "Chat");
        chatDlgType = CHAT_CLEAR;

        String text;

        if (isMultiChat) {
            text = Utils.getString("%s \"%s\"?", getString(R.string.chat_multi_clear_dlg_text), title);
        } else {
            text = Utils.getString("%s %s?", getString(R.string.chat_clear_dlg_text), friendName);
        }

        onDlgBtnClick(getString(R.string.chat_clear), text, getString(R.string.clear));
    }

    @OnClick(R.id.deleteChatCl_ChatFrag)
    void onDeleteChatClClick() {
        L.log("Chat", "onDeleteChatClClick()", IConstants.CT_SAVE, "Chat");

        // In a multi-chat only an admin may delete; others get no dialog.
        if (isMultiChat && !isAdmin) return;

        chatDlgType = CHAT_DELETE;

        String text;

        if (isMultiChat) {
            text = Utils.getString("%s \"%s\"?", getString(R.string.chat_multi_delete_dlg_text), title);
        } else {
            text = Utils.getString("%s %s?", getString(R.string.chat_delete_dlg_text), friendName);
        }

        onDlgBtnClick(getString(R.string.chat_delete), text, getString(R.string.delete));
    }

    /**
     * The calling handler must set chatDlgType before this runs, because the confirm button acts
     * on that value.
     */
    private void onDlgBtnClick(String title, String text, String btnName) {
        screenCl.setVisibility(View.GONE);
        menuCl.setVisibility(View.GONE);
        isMenuChat = false;

        act.showAlert(title, text, "Отмена", btnName, which -> {
            // Result 1 cancels and resets the type, so a later runDialogBtnClick does nothing.
            if (which == 1) {
                chatDlgType = 0;
            } else {
                runDialogBtnClick();
            }
        });
    }

    private void runDialogBtnClick() {
        if (chatDlgType == 0) return;

        L.log("Chat", "runDialogBtnClick():", IConstants.CT_SAVE, "Chat");

        if (chatDlgType == CHAT_NOTIF) { // Notification
            setChatOptions();
        } else if (chatDlgType == CHAT_QUIT) { // Quit chat
            Project.getProject().getAPIManager().quitChat(chatId, error -> {
                if (error != null) {
                    String TAG = Utils.getString("%s%s", "Chat", "quitChat():");
                    handleException(error.getLocalizedMessage(), TAG);
                } else {
                    quitChat(true);
                }
            });
        } else if (chatDlgType == CHAT_DELETE) { // Delete chat
            Project.getProject().getAPIManager().deleteChat(chatId, error -> {
                if (error != null) {
                    String TAG = Utils.getString("%s%s", "Chat", "deleteChat():");
                    handleException(error.getLocalizedMessage(), TAG);
                } else {
                    exitChat();
                }
            });
        } else { // Clear chat
            Project.getProject().getAPIManager().clearChat(chatId, error -> {
                if (error != null) {
                    String TAG = Utils.getString("%s%s", "Chat", "clearChat():");
                    handleException(error.getLocalizedMessage(), TAG);
                } else {
                    // The handler returns before the refresh when there is no adapter. The dialog
                    // type is reset before that check, so it is reset either way.
                    chatDlgType = 0;
                    isInternetAvailable = true;

                    if (adapter == null) return;

                    adapter.notifyDataSetChanged();

                    displayData();
                }
            });
        }
    }

    /**
     * A server-side quit records the chat id in preferences. Otherwise a local notice of type 9
     * with the current time is shown instead.
     */
    private void quitChat(boolean fromServer) {
        chatDlgType = 0;
        isInternetAvailable = true;
        chatQuitFlag = true;

        hideKeyboard();
        menuIv.setVisibility(View.INVISIBLE);

        messageCl.setVisibility(View.INVISIBLE);

        if (fromServer) {
            Utils.putIntPref("chat_quited_id", chatId);
        } else {
            String quitMsg = getString(R.string.multi_chat_notif_5_1);

            quitMsg = Utils.getString(quitMsg, title);

            DateTimeItem item = Utils.getDateTimeItem("");
            String time = item.getTime();
            String msgUnique = Utils.generateUniqueName();
            String attachFileName = "";

            showMessage(quitMsg, time, 9, "", "", msgUnique, null, attachFileName, 0);
        }
    }

    private void quitChat2() {
        displayData();
    }

    private void setChatOptions() {
        // The current flag is sent as it is. The local flag, label and icon flip only after the
        // server accepts the call, so a failed request leaves them unchanged.
        Project.getProject().getAPIManager().setChatOptions(chatId, isNotifEnable, error -> {
            if (error != null) {
                String TAG = Utils.getString("%s%s", "Chat", "quitChat():");
                handleException(error.getLocalizedMessage(), TAG);
            } else {
                isNotifEnable = !isNotifEnable;

                // The label shows the action now available: "disable" while notifications are on.
                int id = R.string.disable_chat_notifications;
                if (!isNotifEnable)  id = R.string.enable_chat_notifications;

                chatNotificationsTv.setText(getString(id));

                int resId = R.drawable.ic_chat_toggle_on;
                if (!isNotifEnable) resId = R.drawable.ic_chat_toggle_off;

                Drawable resImg = Utils.getDrawable(resId);
                chatNotificationsIv.setImageDrawable(resImg);
            }
        });
    }

    /**
     * The last loaded message id marks the point of deletion. This relies on messagesQty being
     * equal to messagesList.size(); the empty-list check guards only the size.
     */
    private void sendChatDeleteMessage() {
        if (messagesList.size() == 0) return;

        MessageItem item = messagesList.get(messagesQty - 1);

        String TAG = Utils.getString("%s%s", "Chat", "sendChatDeleteMessage() * : ");

        String msg = Utils.getString("{\"type\":1,\"message_id\":%d,\"chat_id\":%d,\"chat_deleted\":1}",
                item.getId(), chatId);

        L.log("Chat", msg, IConstants.CT_SAVE, "Chat");

        Project.getProject().getServerManager().sendCommandToSocket(msg, (result, type, time, error) -> {
            if (error != null) {
                String log = TAG + "End ";
                handleException(error.getLocalizedMessage(), TAG, log);
            } else {
                isInternetAvailable = true;
            }
        });
    }

    /**
     * Sends a type 2 socket command for the last loaded message. It has the same precondition on
     * messagesQty as sendChatDeleteMessage.
     */
    private void getStatusMessage() {
        if (messagesList.size() == 0) return;

        MessageItem item = messagesList.get(messagesQty - 1);

        String TAG = Utils.getString("%s%s", "Chat", "sendChatDeleteMessage() * : ");

        String msg = Utils.getString("{\"type\":2,\"message_id\":%d,\"chat_id\":%d}",
                item.getId(), chatId);

        L.log("Chat", msg, IConstants.CT_SAVE, "Chat");

        Project.getProject().getServerManager().sendCommandToSocket(msg, (result, type, time, error) -> {
            if (error != null) {
                String log = TAG + "End ";
                handleException(error.getLocalizedMessage(), TAG, log);
            } else {
                isInternetAvailable = true;
            }
        });
    }

    private void exitChat() {
        chatDlgType = 0;
        isInternetAvailable = true;
        act.onBackPressed();
    }

    /**
     * Long presses are ignored after the user has quit the chat and on messages whose status is
     * -1.
     */
    private void onLongClickListener(MessageItem item, int pos, String source) {
        L.log("Chat", "onLongClickListener(): " + source + " : id = " + item.getId() + " : pos = " + pos + " : message status = " + item.getStatus() + " : fileId = " + item.getFileId() + " : text = " + item.getMessage(), IConstants.CT_SAVE, "Chat");

        if (chatQuitFlag) {
            L.log("Chat", "onLongClickListener(): Error! : chatQuitFlag = true : -> return", IConstants.CT_SAVE, "Chat", 4);
            return;
        }

        // -1: the message failed to send
        if (item.getStatus() == -1) {
            L.log("Chat", "onLongClickListener(): Error! : message.getStatus() = MESSAGE_SENT_ERROR : -> return", IConstants.CT_SAVE, "Chat", 4);
            return;
        }

        // The file id is stored before the menu runs so later actions know the pressed message's
        // attachment; 0 is stored when the message has none.
        fileId = item.getFileId();

        runMessageOnLongClick(item.getId());
    }

    private void runMessageOnLongClick(int id) {
        L.log("Chat", "runMessageOnLongClick(): id = " + id, IConstants.CT_SAVE, "Chat");

        // This is stored first because every menu action (copy, edit, pin, forward, answer) reads
        // the selection from parentMessageId.
        parentMessageId = id;

        messageEt.clearFocus();
        screenCl.setVisibility(View.VISIBLE);

        MessageItem messageItem = getMessageById(id);
        int typeId = -1;
        if (messageItem != null) {
            typeId = Project.getProject().getDBManager().getAnswerType(messageItem.getType());
        }

        // For "copy"
        int isHasText = (typeId == 1 || typeId == 2 || typeId == 10) ? 1 : 0;
        // For "pin"
        int isHasMedia = isHasText != 0 || typeId == 3 || typeId == 4 || typeId == 11 ? 1 : 0;
        pinMenuCl.setVisibility(isHasMedia == 0 ? View.GONE : View.VISIBLE);
        copyCl.setVisibility(isHasText != 0 ? View.VISIBLE : View.GONE);
        // Resend is offered only by resendMessageClick, never from the long-click menu.
        resendMessageCl.setVisibility(View.GONE);

        boolean isMyMessage = Project.getProject().getDBManager().isMessageOwner(id, userId);
        if (isMyMessage) {
            // Own messages are editable whenever they are pinnable.
            editCl.setVisibility(isHasText != 0 || isHasMedia != 0 ? View.VISIBLE : View.GONE);
            editTv.setText(getString(R.string.change));
            complainCl.setVisibility(View.GONE);
            blockOwnerCl.setVisibility(View.GONE);
        } else {
            editCl.setVisibility(View.GONE);
            complainCl.setVisibility(View.VISIBLE);
            blockOwnerCl.setVisibility(View.VISIBLE);
            // The icon and label show the opposite action, so unblock appears if the owner is
            // already blocked.
            boolean isUserBlocked = Project.getProject().getDBManager().isBlockedUserChat(id, userId);
            if (isUserBlocked) {
                blockOwnerIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_lir_user_unblock));
                blockOwnerTv.setText(getString(R.string.unblock_user_ru));
            } else {
                blockOwnerIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_lir_user_block));
                blockOwnerTv.setText(getString(R.string.block_ru));
            }
        }

        boolean isSaveToDownloadsMenuItemVisible = typeId == 7 || typeId == 8 || typeId == 13;
        saveToDownloadsMenuCl.setVisibility(isSaveToDownloadsMenuItemVisible ? View.VISIBLE : View.GONE);
        // Only the owner can delete a message from this menu.
        deleteMessageCl.setVisibility(isMyMessage ? View.VISIBLE : View.GONE);

        menuMessageCl.setVisibility(View.VISIBLE);

        menuShownFlag = true;
    }

    /**
     * This menu identifies the message by uid only. parentMessageId is not changed here, and later
     * actions take the uid branch only while it is 0.
     */
    private void resendMessageClick(String messageItemUid) {
        // The uid is stored before the early returns, so it stays set even when no menu is shown.
        selectedMessageUid = messageItemUid;

        MessageItem item = getMessageByUid(messageItemUid);
        if (item == null) return;

        // blocked messages are not offered for resending
        if (item.isBlocked()) return;

        messageEt.clearFocus();
        screenCl.setVisibility(View.VISIBLE);
        toAnswerCl.setVisibility(View.GONE);
        forwardMenuCl.setVisibility(View.GONE);

        int typeId = Project.getProject().getDBManager().getAnswerType(item.getType());
        boolean isHasText = typeId == 1 || typeId == 2 || typeId == 10;
        copyCl.setVisibility(isHasText ? View.VISIBLE : View.GONE);
        // Edit is always shown here, labelled as change-and-send.
        editCl.setVisibility(View.VISIBLE);
        editTv.setText(getString(R.string.change_and_send));
        complainCl.setVisibility(View.GONE);
        blockOwnerCl.setVisibility(View.GONE);
        pinMenuCl.setVisibility(View.GONE);
        saveToDownloadsMenuCl.setVisibility(View.GONE);
        resendMessageCl.setVisibility(View.VISIBLE);
        deleteMessageCl.setVisibility(View.VISIBLE);

        menuMessageCl.setVisibility(View.VISIBLE);

        menuShownFlag = true;
    }

    @OnTouch(R.id.screenCl_ChatFrag)
    boolean onScreenLlTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                L.log("Chat", "$ onScreenLlTouch(): ACTION_UP: isMenuChat = " + isMenuChat
                        + " : parentMessageId = " + parentMessageId
                        + " : selectedMessageUid = " + selectedMessageUid, IConstants.CT_SAVE, "Chat");
                // With the chat menu open, a tap only closes that menu and keeps the message
                // selection untouched.
                if (isMenuChat) {
                    isMenuChat = false;
                    screenCl.setVisibility(View.GONE);
                    menuCl.setVisibility(View.GONE);
                    return true;
                }

                clearMessageUI();

                // The selection is reset after redrawing, because clearMessageUI needs the old id
                // or uid to find the row.
                parentMessageId = 0;
                selectedMessageUid = "";

                messageEt.requestFocus();

                break;
        }
        return true;
    }

    private void clearMessageUI() {
        screenCl.setVisibility(View.GONE);
        menuMessageCl.setVisibility(View.GONE);

        // Redraw the selected message: by uid if it has no id yet, otherwise by id
        if (parentMessageId == 0) {
            // A parentMessageId of 0 means the selection is tracked only by selectedMessageUid, as
            // the resend menu sets it. Otherwise the row is found by server id.
            adapter.notifyItemChanged(getMessagePosByUid(selectedMessageUid));
        } else {
            adapter.notifyItemChanged(getMessagePosById(parentMessageId));
        }
    }

    @OnClick(R.id.closeReMessageIv_ChatFrag)
    void onCloseReMessageIvClick() {
        reMessageCl.setVisibility(View.GONE);

        toBottomIvShiftNormal = true;
        setToBottomIv();

        parentMessageId = 0;
    }

    @OnClick(R.id.toAnswerCl_ChatFrag)
    void onToAnswerClClick() {
        L.log("Chat", "onToAnswerClClick(): id = " + parentMessageId, IConstants.CT_SAVE, "Chat");
        runAnswer();
    }

    private void runAnswer() {
        MessageItem messageItem = getMessageById(parentMessageId);

        if (messageItem == null) return;

        int answerTypeId = Project.getProject().getDBManager().getAnswerType(messageItem.getType());
        String message = Project.getProject().getDBManager().getClearMessage(answerTypeId, messageItem.getMessage(), messageItem.getFileNameOrig());

        reMessageTv.setText(message);
        userNameReMessageTv.setText(messageItem.getUserName());
        reMessageIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_arrow_re_message));

        reMessageCl.setVisibility(View.VISIBLE);

        toBottomIvShiftNormal = false;
        setToBottomIv();

        // parentMessageId stays set while the reply bar is open. onCloseReMessageIvClick clears
        // it.
        clearMessageUI();

        // This is posted on the field so the keyboard opens on the UI thread after a 500 ms delay.
        messageEt.postDelayed(() -> showKeyboard(messageEt), 500L);
    }

    @OnClick(R.id.forwardMenuCl_ChatFrag)
    void onForwardMenuClClick() {
        L.log("Chat", "$ onForwardMenuClClick(): parentMessageId = " + parentMessageId, IConstants.CT_SAVE, "Chat");

        screenCl.setVisibility(View.GONE);
        menuMessageCl.setVisibility(View.GONE);

        // parentMessageId is not cleared here because it is passed on to the chat picker.
        adapter.notifyItemChanged(getMessagePosById(parentMessageId));

        ChatsDlgFragment.newInstance(this::getForwardChat, chatId, parentMessageId, false)
                .show(act.getSupportFragmentManager(), "ChatsDlgFragment");
    }

    /**
     * The parameters shadow the fields of the same names, so the fields are written through this.
     */
    private void getForwardChat(int chatId, int friendId, int parentMessageId, int parentMessageChatId, boolean isChatSelected) {
        L.log("Chat", "getForwardChat(): $ : chatId = " + chatId + " : friendId = " + friendId
                + " : parentMessageId = " + parentMessageId + " : parentMessageChatId = " + parentMessageChatId
                + " : isChatSelected = " + isChatSelected, IConstants.CT_SAVE, "Chat");

        // Both failure paths clear both ids so no stale forward target remains.
        if (!isChatSelected) {
            this.parentMessageId = this.parentMessageChatId = 0;
            L.log("Chat", "getForwardChat(): $ : Error! : isChatSelected = false "
                            + ": parentMessageId = 0 : parentMessageChatId = 0",
                    IConstants.CT_SAVE, "Chat", 4);
            return;
        }

        if (chatId == 0) {
            this.parentMessageId = this.parentMessageChatId = 0;
            L.log("Chat", "getForwardChat(): $ : Error! : selectedChatId = 0",
                    IConstants.CT_SAVE, "Chat", 4);
            return;
        }

        // The new chat and parent ids travel through the arguments. They must be written before
        // setOnCreate and setOnViewCreated run, because those re-initialise the fragment from the
        // arguments.
        Bundle args = getArguments();
        if (args == null) return;

        args.putInt("chat_id", chatId);
        args.putInt("friend_id", friendId);
        args.putInt("parentMessageId", parentMessageId);
        args.putInt("parentMessageChatId", parentMessageChatId);
        setArguments(args);

        // set the fragment up again with the new arguments
        setOnCreate();
        setOnViewCreated();
    }

    private void setToBottomIv() {
        // The arrow sits 20 px above the message panel, plus 70 dp while the reply/edit bar is
        // open. For example, with messageClHeight = 100 the margin is 120 px normally and 120 +
        // dpToPixels(70) when shifted.
        toBottomIvMlp.bottomMargin = toBottomIvShiftNormal ?
                messageClHeight + 20 : messageClHeight + 20 + Utils.dpToPixels(70);
        toBottomIv.setLayoutParams(toBottomIvMlp);
    }

    @OnClick(R.id.copyCl_ChatFrag)
    void onCopyClClick() {
        L.log("Chat", "onCopyClClick(): id = " + parentMessageId + " : uid = " + selectedMessageUid, IConstants.CT_SAVE, "Chat");

        MessageItem item;
        // An id of 0 means the message was selected by uid.
        if (parentMessageId == 0) {
            item = getMessageByUid(selectedMessageUid);
        } else {
            item = getMessageById(parentMessageId);
        }

        if (item == null) return;

        clearMessageUI();

        ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", item.getMessage());
        clipboard.setPrimaryClip(clip);

        copyMessageCl.setVisibility(View.VISIBLE);
        // Only the id is reset. selectedMessageUid keeps its value.
        parentMessageId = 0;

        // The animation is loaded fresh on each copy, and its end listener hides the copied-text
        // banner again.
        copyMessageAnimation = AnimationUtils.loadAnimation(act, R.anim.fading_hide_copy_message);
        copyMessageAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                L.log("Chat", "onAnimationStart(): onAnimationEnd()", IConstants.CT_SAVE, "Chat");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                L.log("Chat", "onCopyClClick(): onAnimationEnd()", IConstants.CT_SAVE, "Chat");
                copyMessageCl.setVisibility(View.GONE);
                copyMessageAnimation.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                L.log("Chat", "onAnimationRepeat(): onAnimationEnd()", IConstants.CT_SAVE, "Chat");
            }
        });
        copyMessageCl.startAnimation(copyMessageAnimation);
    }

    @OnClick(R.id.editCl_ChatFrag)
    void onEditClClick() {
        L.log("Chat", "onEditClClick(): id = " + parentMessageId + " : uid = " + selectedMessageUid, IConstants.CT_SAVE, "Chat");

        clearMessageUI();

        MessageItem messageItem;
        if (parentMessageId != 0) {
            messageItem = getMessageById(parentMessageId);
        } else {
            messageItem = getMessageByUid(selectedMessageUid);
        }

        // If the message cannot be found, edit mode is not entered and the selection is dropped.
        if (messageItem == null) {
            parentMessageId = 0;
            act.showError("Странная ошибка, пожалуйста обратитесь к разработчику", act, IConstants.ERROR_TYPE.ALERT);
            return;
        }

        // editFlag is cleared only in the updateChatMessage callback.
        editFlag = true;

        reMessageTv.setText(messageItem.getMessage());

        userNameReMessageTv.setText(getString(R.string.edit2));
        reMessageIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chat_menu_edit));

        reMessageCl.setVisibility(View.VISIBLE);

        toBottomIvShiftNormal = false;
        setToBottomIv();

        // The field is prefilled with the old text. The cursor moves to the end once the keyboard
        // is shown.
        messageEt.setText(messageItem.getMessage());
        messageEt.postDelayed(() -> {
            showKeyboard(messageEt);
            messageEt.setSelection(messageEt.getText().length());
        }, 500L);
    }

    private void editMessage() {
        L.log("Chat", "editMessage(): id = " + parentMessageId, IConstants.CT_SAVE, "Chat");

        // The reply/edit bar and send icon are reset before validation, so a rejected empty text
        // still closes the bar.
        toBottomIvShiftNormal = true;
        setToBottomIv();
        sendMessageIv.setVisibility(View.GONE);
        reMessageCl.setVisibility(View.GONE);

        String text = messageEt.getText().toString();
        // Text that is empty after trimming spaces and line breaks is rejected.
        text = Utils.removeUnnecessarySpacesAndLineBreaks(text);

        if (isEmpty(text)) {
            act.showError(getString(R.string.enter_your_message_please_ru), act, "Внимание", IConstants.ERROR_TYPE.ALERT);
            return;
        }

        // A message without a server id cannot be updated, so it goes through sendText instead.
        if (parentMessageId == 0) {
            sendText("");
            return;
        }

        // The field is emptied before the request, so a failed update does not put the text back.
        messageEt.setText("");
        messageEt.requestFocus();

        Project.getProject().getAPIManager().updateChatMessage(parentMessageId, text,
                distributionIdStr, privateKey, phoneNumberUser, e -> {
                    if (e != null) {
                        editFlag = false;
                        parentMessageId = 0;
                        String method = Utils.getString("%s%s", "Chat", "updateChatMessage():");
                        handleException(e.getLocalizedMessage(), method);
                        return;
                    }

                    isInternetAvailable = true;

                    editFlag = false;
                    // The edited message is reloaded from the database to replace the list entry.
                    MessageItem messageItem = Project.getProject().getDBManager()
                            .getChatMessage(chatId, parentMessageId, userId, messagesList);
                    if (messageItem == null) {
                        parentMessageId = 0;
                        return;
                    }

                    // The position must be looked up before parentMessageId is reset to 0.
                    int messagePos = getMessagePosById(parentMessageId);
                    parentMessageId = 0;

                    // The lookup returns -1 when the message is no longer in messagesList. The
                    // list is then left unchanged.
                    if (messagePos == -1) return;

                    messagesList.set(messagePos, messageItem);
                    adapter.notifyItemChanged(messagePos);
                });
    }

    @OnClick(R.id.resendMessageCl_ChatFrag)
    void onResendMessageClClick() {
        clearMessageUI();
        resendMessages();
    }

    @OnClick(R.id.pinMenuCl_ChatFrag)
    void onPinMenuClClick() {
        clearMessageUI();

        L.log("Chat", "onPinMenuClClick(): id = " + parentMessageId, IConstants.CT_SAVE, "Chat");

        // Only one message can be pinned at a time, so another one must be unpinned first.
        if (pinnedMessageId == 0) {
            doPinMessage(true);
        } else {
            parentMessageId = 0;
            act.showError(getString(R.string.pin_off_from_group), act, getString(R.string.pin_message), IConstants.ERROR_TYPE.ALERT);
        }
    }

    private void setPinnedMlp(Boolean forwarded) {
        L.log("Chat", "setPinnedMlp(): " + (forwarded ? "0" : "90") + " dp = 0 px", IConstants.CT_SAVE, "Chat");
        // The date label is pushed down to 160 dp while the pinned bar is shown, and to 100 dp
        // otherwise.
        dateTvMlp.topMargin = Utils.dpToPixels(forwarded ? 100 : 160);
        dateTv.setLayoutParams(dateTvMlp);
    }

    @OnClick(R.id.closePinnedMessageIv_ChatFrag)
    void onClosePinnedMessageIvClick() {
        act.showAlert(getString(R.string.pin_off_message), getString(R.string.pin_off_message_to_group),
                "Отмена", getString(R.string.pin_off), which -> {
                    // which == 1 keeps the pin. Any other value unpins.
                    if (which == 1) return;
                    doPinMessage(false);
                });
    }

    /**
     * true pins the selected message and false unpins the current one. pinnedMessageId is assigned
     * before the request, so the request carries the new id.
     */
    private void doPinMessage(Boolean flag) {
        L.log("Chat", "doPinMessage(): pinFlag = " + flag + " : parentMessageId = " + parentMessageId, IConstants.CT_SAVE, "Chat");

        if (flag) {
            pinnedMessageId = parentMessageId;
        }

        act.showProgress(true);
        Project.getProject().getAPIManager().pinMessage(pinnedMessageId, chatId, flag, e -> {
            act.showProgress(false);
            if (e != null) {
                String method = Utils.getString("%s%s", "Chat", "deleteChat():");
                handleException(e.getLocalizedMessage(), method);
                return;
            }

            // Only pinning clears the selection. Unpinning hides the pinned bar.
            if (flag) {
                parentMessageId = 0;
                startShowPinnedMessage("1");
                isInternetAvailable = true;
            } else {
                hidePinnedMessage();
            }
        });
    }

    /**
     * pinned == 1 shows the pin. Any other value removes the cached ChatAddMessages row and hides
     * the bar.
     */
    public void processFBSPinMessage(int id, int pinned) {
        L.log("Chat", "processFBSPinMessage(): id = " + id + " : pinned = " + pinned, IConstants.CT_SAVE, "Chat");

        if (pinned == 1) {
            pinnedMessageId = id;
            startShowPinnedMessage("2");
        } else {
            ChatAddMessages item = (ChatAddMessages) (Project.getProject().getDatabase().
                    getItemById("ChatAddMessages", id));
            if (item != null) {
                item.delete();
            }
            hidePinnedMessage();
        }
    }

    private void startShowPinnedMessage(String from) {
        // 0 means nothing is pinned.
        if (pinnedMessageId == 0) return;

        MessageItem item = Project.getProject().getDBManager().getChatAddMessage(chatId, pinnedMessageId, userId);
        // If the pinned message is not cached locally, it is fetched from the server first.
        if (item == null) {
            getPinnedMessage();
        } else {
            showPinnedMessage();
        }
    }

    private void getPinnedMessage() {
        L.log("Chat", "getPinnedMessage(): fetchPinMessage() -> Start" + " : id = " + pinnedMessageId, IConstants.CT_SAVE, "Chat");

        act.showProgress(true);
        Project.getProject().getAPIManager().fetchPinMessage(chatId, (messageId, e) -> {
            L.log("Chat", "getPinnedMessage(): fetchPinMessage() -> End : id = " + messageId, IConstants.CT_SAVE, "Chat");

            act.showProgress(false);
            if (e != null) {
                String method = Utils.getString("%s%s", "Chat", "deleteChat():");
                handleException(e.getLocalizedMessage(), method);
                return;
            }

            isInternetAvailable = true;

            // The server's id replaces the locally chosen one.
            pinnedMessageId = messageId;

            showPinnedMessage();
        });
    }

    private void showPinnedMessage() {
        L.log("Chat", "showPinnedMessage(): id = " + pinnedMessageId, IConstants.CT_SAVE, "Chat");

        MessageItem item = Project.getProject().getDBManager().getChatAddMessage(chatId, pinnedMessageId, userId);
        // If the message is still not cached, the pinned bar stays hidden.
        if (item == null) {
            L.log("Chat", "showPinnedMessage(): *** Error! : item = null -> return", IConstants.CT_SAVE, "Chat");
            return;
        }

        int answerTypeId = Project.getProject().getDBManager().getAnswerType(item.getType());
        boolean isHasText = answerTypeId == 1 || answerTypeId == 2 || answerTypeId == 10;
        String message = item.getMessage();

        if (isHasText) {
            pinnedImageIv.setVisibility(View.GONE);
        } else {
            // The thumbnail is visible only for a nonzero fileId, but putImage is called either
            // way.
            pinnedImageIv.setVisibility(item.getFileId() != 0 ? View.VISIBLE : View.GONE);
            putImage(item.getFileId(), pinnedImageIv, 1);
        }

        pinnedMessageTv.setText(message);
        pinnedCl.setVisibility(View.VISIBLE);
        setPinnedMlp(false);
    }

    private void hidePinnedMessage() {
        L.log("Chat", "hidePinnedMessage(): id = " + pinnedMessageId + " -> 0", IConstants.CT_SAVE, "Chat");
        pinnedCl.setVisibility(View.GONE);
        setPinnedMlp(true);
        pinnedMessageId = 0;
    }

    @OnClick(R.id.pinnedCl_ChatFrag)
    void onPinnedViewClClick() {
        // A pinnedMessageId of 0 means no message is pinned.
        if (pinnedMessageId == 0) return;
        MessageItem item = getMessageById(pinnedMessageId);
        // The pinned message may not be loaded yet. In that case older messages are fetched until
        // it appears or nothing more comes.
        if (item == null) {
            fetchMessagesToPinnedId(pinnedMessageId);
        } else {
            goToMessage(item.getId());
        }
    }

    private void fetchMessagesToPinnedId(int id) {
        String errorHeader = Utils.getString("%s%s", "Chat", "fetchMessagesToPinnedId()");
        L.log("Chat", " -> Start : id = " + id, IConstants.CT_SAVE, "Chat");
        // The counter is reset before every fetch, including the recursive ones. Unless the fetch
        // leaves a nonzero count, the callback stops looping even if the pinned message was never
        // found.
        Utils.putIntPref("fetch_messages_qty", 0);
        act.showProgress(true);
        Project.getProject().getAPIManager().fetchMessages(chatId, "",
                "", 0, false, false, false, false, e -> {
                    L.log("Chat", " -> End", IConstants.CT_SAVE, "Chat");
                    if (e != null) {
                        act.showProgress(false);
                        handleException(e.getLocalizedMessage(), errorHeader);
                        return;
                    }
                    isInternetAvailable = true;

                    messagesList = Project.getProject().getDBManager().getChatMessages(chatId, userId);
                    messagesQty = messagesList.size();
                    L.log("Chat", "messagesList.size() = " + messagesQty, IConstants.CT_SAVE, "Chat");
                    MessageItem pmItem = getMessageById(id);
                    if (pmItem == null) {
                        int fetchQty = Utils.getIntPref("fetch_messages_qty");
                        if (fetchQty != 0) {
                            // Keep loading until the pinned message shows up or nothing more is fetched
                            L.log("Chat", "item = null -> fetchMessagesToPinnedId(id)", IConstants.CT_SAVE, "Chat");
                            fetchMessagesToPinnedId(id);
                            return;
                        }
                    }
                    act.showProgress(false);
                    // Progress is hidden before this return, so a failed search ends quietly with
                    // no navigation.
                    if (pmItem == null) return;
                    goToMessage(id);
                });
    }

    @OnClick(R.id.saveToDownloadsMenuCl_ChatFrag)
    void onSaveToDownloadsMenuClClick() {
        clearMessageUI();
        saveFileToDownloadsFromMenuFlag = true;
        act.checkFilePermissions();
    }

    @OnClick(R.id.complainCl_ChatFrag)
    void onComplainClClick() {
        showComplain();
    }

    private void showComplain() {
        Users user = Project.getProject().getUserManager().getActiveUser();
        String userName = user.getStringValue("username");
        userNameComplaintTv.setText(userName);
        dateTimeComplaintTv.setText(Utils.getCurrentDateStr(Utils.getStringFromDateTime(new Date())));
        // userId is overwritten with the active user's id here. The complaint and block requests
        // then send this value.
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

    @OnClick(R.id.complaintCloseIv_ChatFrag)
    void onComplaintCloseIvClick() {
        closeComplain();
    }

    private void closeComplain() {
        isComplaintFlag = false;
        complaintSv.setVisibility(View.GONE);
        clearMessageUI();
        // parentMessageId is the message the complaint is about. It is kept while the complaint
        // form is open and cleared only when the form closes.
        parentMessageId = 0;
        messageCl.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.sendComplaintCl_ChatFrag)
    void onSendComplaintClClick() {
        hideKeyboard();
        // The selected spinner text is mapped back to its complaint id through complaintsList.
        int id = Utils.getSpinnerId(complaintSpn.getSelectedItem().toString(), complaintsList);
        L.log("Chat", "onSendComplaintClClick(): sendComplaint() -> Start : id = "
                + pinnedMessageId, IConstants.CT_SAVE, "Chat");
        act.showProgress(true);
        Project.getProject().getAPIManager().sendComplaint(parentMessageId, userId, 1,
                id, detailsComplaintEt.getText().toString(), e -> {
                    L.log("Chat", "onSendComplaintClClick(): sendComplaint() -> End : id = "
                            + pinnedMessageId, IConstants.CT_SAVE, "Chat");
                    act.showProgress(false);
                    if (e != null) {
                        String errorHeader = Utils.getString("%s%s", "Chat", "sendComplaint():");
                        handleException(e.getLocalizedMessage(), errorHeader);
                        return;
                    }
                    isInternetAvailable = true;
                    act.showAlertOneBtn("LIR",
                            getResources().getString(R.string.thanks_for_complaint), "OK",
                            i -> closeComplain());
                });
    }

    private void initSpinners() {
        complaintsList = Utils.getComplaintsFromJSON();
        complaintsArr = Utils.getSpinnerArr(complaintsList);
        ArrayAdapter<String> ppAdapter = new ArrayAdapter<>(act,
                R.layout.spinner_row_item_lir_complaint, complaintsArr);
        ppAdapter.setDropDownViewResource(R.layout.spinner_dd_list_item);
        complaintSpn.setAdapter(ppAdapter);
        complaintSpn.setSelection(0);
    }

    @OnClick(R.id.blockOwnerCl_ChatFrag)
    void onBlockOwnerClClick() {
        clearMessageUI();
        messageEt.requestFocus();

        // The owner is looked up before parentMessageId is zeroed. The call toggles the current
        // block state, so a blocked owner gets unblocked.
        int ownerId = Project.getProject().getDBManager().getMessageOwner(parentMessageId);
        boolean blocked = Project.getProject().getDBManager().isBlockedUser(userId, ownerId);
        parentMessageId = 0;
        act.showProgress(true);
        Project.getProject().getAPIManager().blockUser(userId, ownerId, !blocked, e -> {
            act.showProgress(false);
            if (e != null) {
                String errorHeader = Utils.getString("%s%s", "Chat", "blockUser():");
                handleException(e.getLocalizedMessage(), errorHeader);
                return;
            }
            isInternetAvailable = true;
            displayData();
        });
    }

    @OnClick(R.id.deleteCl_ChatFrag)
    void onDeleteClClick() {
        // A parentMessageId of 0 means the selected message has no server id yet. It is cancelled
        // locally by its uid instead of being deleted through the API.
        if (parentMessageId == 0) {
            clearMessageUI();
            clearForwardInfo();
            cancelMessage(selectedMessageUid);
            return;
        } else if (pinnedMessageId != 0 && parentMessageId == pinnedMessageId) {
            clearMessageUI();
            clearForwardInfo();
            act.showError(getString(R.string.pin_off_this_from_group), act,
                    getString(R.string.delete_message), IConstants.ERROR_TYPE.ALERT);
            return;
        }

        MessageItem item = getMessageById(parentMessageId);
        if (item == null) return;

        clearMessageUI();
        // If the message belongs to someone else, the menu closes and nothing is deleted. No
        // message is shown.
        if (!Project.getProject().getDBManager().isMessageOwner(parentMessageId, userId)) {
            clearForwardInfo();
            return;
        }

        act.showAlert("Внимание", getString(R.string.chat_delete_message), "НЕТ", "ДА",
                result -> {
                    // Any result other than 0 cancels the deletion.
                    if (result != 0) {
                        clearForwardInfo();
                        return;
                    }
                    act.showProgress(true);
                    Project.getProject().getAPIManager().deleteChatMessage(parentMessageId, e -> {
                        act.showProgress(false);
                        if (e != null) {
                            clearForwardInfo();
                            String errorHeader = Utils.getString("%s%s", "Chat", "deleteChat():");
                            handleException(e.getLocalizedMessage(), errorHeader);
                            return;
                        }
                        isInternetAvailable = true;
                        // parentMessageId must still hold the deleted id here. That is why
                        // clearForwardInfo runs only after the removal, on both the success and
                        // the error path.
                        removeMessageById(parentMessageId);
                        messagesQty = messagesList.size();

                        L.log("Chat", "messagesList.size() = " + messagesQty, IConstants.CT_SAVE, "Chat");

                        clearForwardInfo();
                        adapter.notifyDataSetChanged();
                    });
                });
    }

    private void clearForwardInfo() {
        L.log("Chat", "$ clearForwardInfo(): parentMessageId = " + parentMessageId
                + " -> 0 : parentMessageChatId = " + parentMessageChatId + " -> 0", IConstants.CT_SAVE, "Chat");

        parentMessageId = 0;
        parentMessageChatId = 0;
        forwardFlag = false;
    }

    @OnTextChanged(value = R.id.messageEt_ChatFrag, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    public void messageEtBeforeTextChanged(CharSequence s, int start, int count, int after) {
        // The text and the compose height before the change are saved. The after-change handler
        // compares against both.
        lastMessageKey = s.toString();
        messageClHeight = messageCl.getHeight();
    }

    @OnTextChanged(value = R.id.messageEt_ChatFrag, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void messageEtAfterTextChanged(Editable s) {
        // While media is attached, the send icon stays visible whatever the text is, and no typing
        // event is sent.
        if (addMediaFlag) {
            sendMessageIv.setVisibility(View.VISIBLE);
            return;
        }
        String keyStr = s.toString();

        long dur = 10;
        // The input's height is read about 10 ms later, after the new text has been laid out. The
        // "to bottom" button moves only when the compose area actually changed height.
        Handler handler = new Handler();
        handler.postDelayed(() -> act.runOnUiThread(() -> {
            if (messageClHeight != messageCl.getHeight()) {
                messageClHeight = messageCl.getHeight();
                setToBottomIv();
            }
        }), dur);

        if (!isMultiChat) {
            sendMessageIv.setVisibility(isEmpty(keyStr.trim()) ? View.GONE : View.VISIBLE);
            Project.getProject().getServerManager().startTyping(chatId);
            return;
        }

        // In a group chat, the newly typed key decides whether the contacts list opens or closes
        lastMessageKey = keyStr.replace(lastMessageKey, "");
        sendMessageIv.setVisibility(isEmpty(keyStr.trim()) ? View.GONE : View.VISIBLE);
        Project.getProject().getServerManager().startTyping(chatId);

        if (lastMessageKey.contentEquals("@")) {
            L.log("Chat", "messageEtAfterTextChanged(): @! -> displayDataContacts()",
                    IConstants.CT_SAVE, "Chat");
            displayDataContacts();
        }
        // An empty field or a typed space closes the contact search opened by "@".
        if (isEmpty(keyStr) || lastMessageKey.contentEquals(" ")) clearSearchContacts();
        if (searchContactsFlag) {
            runSearchContacts(keyStr);
        }
    }

    @OnClick(R.id.sendMessageIv_ChatFrag)
    void onSendMessageIvClick() {
        // With no files attached, the media flag is dropped, so the tap falls through to edit or
        // to plain text.
        if (filesList == null || filesList.isEmpty()) addMediaFlag = false;

        if (addMediaFlag) {
            // One file is sent as type 4 and several files as type 21.
            int type = filesList.size() > 1 ? 21 : 4;
            sendMedia(IConstants.NO_MESSAGE, type, true);
            return;
        }

        if (editFlag) {
            editMessage();
            return;
        }
        sendText("");
    }

    private void sendText(String struct) {
        String s = messageEt.getText().toString();
        sendMessage(isEmpty(struct) ? Utils.removeUnnecessarySpacesAndLineBreaks(s) : struct, 2,
                "", "", "", 0, true, false);
    }

    private void sendGeolocation(String coordinates) {
        // The coordinates must be "latitude:longitude", for example "55.75:37.61". A string
        // without a colon fails on arr[1].
        String[] arr = coordinates.split(":");
        String latitude = arr[0];
        String longitude = arr[1];
        sendMessage(getString(R.string.geolocation), 6, latitude, longitude, "", 0, true, false);
    }

    private void sendContact() {
        String contactIdStr = Utils.getStringPref("send_contact");
        if (isEmpty(contactIdStr)) return;
        L.log("Chat", "sendContact(): contactIdStr = " + contactIdStr, IConstants.CT_SAVE, "Chat");
        // The preference is cleared before sending, so each stored contact id is sent only once.
        Utils.putStringPref("send_contact", "");
        sendContact(contactIdStr, null);
    }

    private void sendContact(String id, MessageItem mi) {
        // An existing contact message is forwarded as is, with its stored extra and without
        // building file info.
        if (mi != null) {
            sendMessage(mi.getMessage(), 15, "", "", mi.getExtra(), 0, false, false);
            return;
        }
        ContactItem item = Project.getProject().getDBManager().getContactById(id);
        if (item == null) {
            L.log("Chat", "sendContact(): item = null || item.getUser() = null : -> return",
                    IConstants.CT_SAVE, "Chat", 4);
            return;
        }
        String extra = item.getPhoneNumber();
        sendMessage(item.getContactName(), 15, "", "", extra, 0, true, false);
    }

    private void sendLir(int id, String desc) {
        sendMessage(desc, 18, "", "", "", id, true, false);
    }

    private void sendMessage(String desc, int type, String latitude, String longitude,
                             String extra, int extra2, boolean buildFileInfo, boolean isTest) {
        toBottomIvShiftNormal = true;
        setToBottomIv();
        if (type == 4 || type == 21) {
            addMediaCl.setVisibility(View.GONE);
            attachIv.setVisibility(View.VISIBLE);
            messageEt.setPadding((int) Utils.convertDpToPixel(46, act), messageEt.getPaddingTop(),
                    messageEt.getPaddingRight(), messageEt.getPaddingBottom());
        }
        // The input and reply bar are reset before the empty-text check. A rejected empty message
        // therefore still clears the compose area.
        messageEt.setText("");
        messageEt.requestFocus();
        sendMessageIv.setVisibility(View.GONE);
        reMessageCl.setVisibility(View.GONE);

        // Text, geolocation, contact and lir types need a non-empty description. File and media
        // types may be sent without one.
        if (isEmpty(desc) && (type == 2 ||
                type == 6 ||
                type == 15 ||
                type == 18)) {
            act.showError(getString(R.string.enter_your_message_please_ru), act, "Внимание",
                    IConstants.ERROR_TYPE.ALERT);
            return;
        }

        DateTimeItem dti = Utils.getDateTimeItem("");
        String chatTimeStr = dti.getDateTimeStr();
        String uid = UUID.randomUUID().toString();
        int fbsType = Project.getProject().getDBManager().getFBSMessageType(type);
        L.log("Chat", "sendMessage(): type = " + type + " : fbsType = " + fbsType +
                " : text = " + desc + " : isResend = " + isTest + " : parentMessageId = "
                + parentMessageId + " : parentMessageChatId = " + parentMessageChatId +
                " : filesList size = " + (filesList == null ? 0 : filesList.size()), "Chat");

        ParentMessageItem parentMessageItem = getParentMessage();
        List<Integer> filesIds = new ArrayList<>();
        String extraStr = extra;
        // When file info is not being built, a resend rebuilds filesList from the stored extra and
        // clears the extra. Otherwise only the ids of the already uploaded files are collected.
        if (!buildFileInfo) {
            if (type == 8 ||
                    type == 4 ||
                    type == 21) {
                // Returning here leaves the input already cleared, with no local message added.
                if (filesList == null || filesList.isEmpty()) return;

                if (isTest) {
                    filesList = Project.getProject().getDBManager().getFilesListFromExtra(extraStr, false);
                    extraStr = "";
                } else {
                    for (FileItem item : filesList) {
                        filesIds.add(item.getId());
                    }
                }
            }
        }

        if (Project.getProject().getDBManager().isMessageExistByUid(uid)) return;

        // The message is added to the list with id 0 and a fresh uid before any API call. Later
        // status updates, such as messageSendingErrorShow, find it by that uid.
        showMessage(desc, dti.getTime(), type, latitude, longitude, uid, parentMessageItem, extraStr, extra2);

        if (type == 2 ||
                type == 6 ||
                type == 15 ||
                type == 18) {
            JSONObject jsonObject = Project.getProject().getAPIManager().saveChatMessageBeforeSend(
                            type, uid, chatId, chatUserId, desc, filesIds, chatTimeStr,
                            latitude, longitude, extraStr, extra2, parentMessageId, fbsType,
                            true, distributionIdStr, privateKey, phoneNumberUser);
            // parentMessageId is passed into saveChatMessageBeforeSend above, so the reply and
            // forward state is cleared only after the payload is built. Clearing it first would
            // send 0 as the parent.
            clearForwardInfo();
            Project.getProject().getAPIManager().sendMessageAPI(jsonObject);
        } else {
            if (buildFileInfo || isTest) {
                // The list is copied before filesList is set to null below, so the upload still
                // gets the attached files. The MessageItem created in showMessage keeps its own
                // reference to the old list.
                ArrayList<FileItem> list = new ArrayList<>(filesList);
                extraStr = Utils.getChatFilesListDataStr(type, filesList);
                JSONObject jsonObject = Project.getProject().getAPIManager().
                        saveChatMessageBeforeSend(type, uid, chatId, chatUserId, desc, filesIds, chatTimeStr,
                                "", "", extraStr, 0, parentMessageId, fbsType, true,
                        distributionIdStr, privateKey, phoneNumberUser);
                clearForwardInfo();
                filesList = null;
                if (type == 8) {
                    Project.getProject().getAPIManager().sendMessageWithFiles(jsonObject, list, isTest);
                } else {
                    // Attached videos go through the video manager before upload, but only when
                    // isTest is false. Type 8 never takes this path.
                    if (!isTest && Utils.isVideoPresent(list)) {

                        Project.getProject().getVideoManager().processVideosAndContinueWork(uid,
                                chatId, list, jsonObject, false);
                    } else {
                        Project.getProject().getAPIManager().sendMessageWithFiles(jsonObject, list, isTest);
                    }
                }
            } else {
                JSONObject jsonObject = Project.getProject().getAPIManager().
                        saveChatMessageBeforeSend(type, uid, chatId, chatUserId, desc, filesIds, chatTimeStr,
                                latitude, longitude, extraStr, extra2, parentMessageId, fbsType,
                                true, distributionIdStr, privateKey, phoneNumberUser);
                clearForwardInfo();
                resendMessageWithFiles(jsonObject, filesIds, uid);
            }
        }
    }

    private ParentMessageItem getParentMessage() {
        if (parentMessageId == 0) return null;
        // A parentMessageChatId of 0 means a reply inside this chat, found only among the loaded
        // messages. A nonzero value means a message forwarded from another chat, which always gets
        // answer type 2. Both branches return null if the message cannot be found.
        if (parentMessageChatId == 0) {
            for (MessageItem mi : messagesList) {
                if (mi.getId() == parentMessageId) {
                    int answerType = Project.getProject().getDBManager().getAnswerType(mi.getType());
                    return new ParentMessageItem(parentMessageId, parentMessageChatId,
                            mi.getUserName(), mi.getMessage(), mi.getFileId(), mi.getFileName(),
                            mi.getFileNameOrig(), answerType);
                }
            }
            return null;
        }
        MessageItem forwardItem = Project.getProject().getDBManager().
                getChatMessage(parentMessageChatId, parentMessageId, userId, messagesList);
        if (forwardItem == null) return null;
        return new ParentMessageItem(parentMessageId, parentMessageChatId,
                forwardItem.getUserName(), forwardItem.getMessage(), forwardItem.getFileId(),
                forwardItem.getFileName(), forwardItem.getFileNameOrig(), 2);
    }

    private void showMessage(String desc, String timeStr, int type,
                             String latitude, String longitude,
                             String uid, ParentMessageItem parentMessageItem, String extra, int extra2) {
        MessageItem item = new MessageItem(0, 0, "", 0, "",
                timeStr, desc, 0, "", type, "", "", latitude, longitude, 0, 0, uid, 1,
                false, "Сегодня", getShowDate(), false,
                parentMessageItem, extra, extra2, "", 0, 0, false,
                filesList, null, 0, false, false,
                false, false, true,
                Utils.getLocationStr(latitude, longitude), "");
        messagesList.add(item);
        messagesQty = messagesList.size();
        nothingFoundTv.setVisibility(View.GONE);
        chatRv.setVisibility(View.VISIBLE);
        isMessSending = true;
        adapter.notifyItemInserted(messagesQty);


        // For single media messages, the window switches to resize mode when the soft keyboard
        // shows.
        if (type == 4) {
            act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // A plain message scrolls smoothly to the end. A reply jumps straight to the last index,
        // messagesQty - 1, with no offset.
        if (parentMessageItem == null) {
            chatRv.smoothScrollToPosition(messagesQty);
        } else {
            int position = messagesQty - 1;
            chatLlManager.scrollToPositionWithOffset(position, 0);
        }
    }



    public void messageSendingErrorShow(String messageUid, String error) {
        L.log("Chat", "messageSendingErrorShow() : uid = " + messageUid
                + " : error = " + error, IConstants.CT_SAVE, "Chat");

        videoDialogHide();

        // The failed message is marked with status -1 by its uid, and any cached video-processing
        // preferences for it are cleared.
        Utils.clearPreferencesVP(messageUid);
        updateSentMessageStatus(messageUid, 0, -1);
        handleException(error, "addMessageError", "API: addMessageNew() -> End ");
    }

    @OnClick(R.id.waitBtnVideoDlgTv_ChatFrag) void onWaitBtnVideoDlgTvClick(){
        L.log("Chat", "onWaitBtnVideoDlgTvClick(): selectedMessageUid = " + selectedMessageUid, IConstants.CT_SAVE, "Chat");
        // Waiting only hides the dialog and forgets the uid. Processing goes on, and its progress
        // and result still arrive by uid.
        videoDialogHide();
        selectedMessageUid = "";
    }
    @OnClick(R.id.cancelBtnVideoDlgTv_ChatFrag) void onCancelBtnVideoDlgTvClick(){
        L.log("Chat", "onCancelBtnVideoDlgTvClick(): selectedMessageUid = " + selectedMessageUid, IConstants.CT_SAVE, "Chat");
        // The dialog is hidden first, so it closes even when there is no message to cancel.
        videoDialogHide();
        if(isEmpty(selectedMessageUid)){
            return;
        }
        // Video processing is stopped before the pending message is deleted. Clearing the uid
        // makes a repeated tap do nothing.
        Project.getProject().getVideoManager().videoProcessingCancel(selectedMessageUid, chatId, "");
        cancelMessage(selectedMessageUid);
        selectedMessageUid = "";
    }

    //-------------------------------------------------------------------------------------------------------------
    private void videoDialogShow(boolean needWait){
        screenCl.setVisibility(View.VISIBLE);
        videoDialogCl.setVisibility(View.VISIBLE);
        waitBtnVideoDlgTv.setVisibility(needWait ? View.VISIBLE : View.GONE);
    }
    private void videoDialogHide(){
        screenCl.setVisibility(View.GONE);
        videoDialogCl.setVisibility(View.GONE);
    }
    //-------------------------------------------------------------------------------------------------------------
    // Отменяем отправку сообщения
    // selectedMessageUid = uid отправляемого сообщения
    private void cancelMessage(String selectedMessageUid) {
        // The message is removed from the database and then from the list. Its position is not
        // known here, so the whole adapter is refreshed.
        Project.getProject().getDBManager().deleteChatMessageByUid(selectedMessageUid);
        removeMessageByUid(selectedMessageUid);
        // messagesQty is kept equal to the list size after removal.
        messagesQty = messagesList.size();
        L.log("Chat", "cancelMessage(): messagesList.size() = " + messagesQty, IConstants.CT_SAVE, "Chat");
        adapter.notifyDataSetChanged();
    }
    //==========================================================================================================================
    // Пришло сообщение об успешной отправке сообщения
    // uid = уникальный ключ сообщения
    // id = id отправленного сообщения
    // type = тип отправленного сообщения
    public void messageSentNotify(String uid, int id, int type){
        // This logs the forward ids before clearForwardInfo() runs below.
        L.log("Chat", "messageSentNotify(): chatId = " + chatId + " : id = " + id + " : uid = " + uid + " : type = " + type + " : parentMessageId = " + parentMessageId + " : parentMessageChatId = " + parentMessageChatId, IConstants.CT_SAVE, "Chat");

        clearForwardInfo();

        // A confirmed send shows the connection works, so the availability flag is set again.
        isInternetAvailable = true;
        videoDialogHide();
        Utils.clearPreferencesVP(uid);
        // Status 1 means "sent".
        updateSentMessageStatus(uid, id, 1);

        updateMyMessageStatus();

        if(type == 6 || type == 8){
            Utils.getBooleanPref("need_update_chat");
        }
    }
    //------------------------------------------------------------------------------------------------------
    // Изменение статуса отправки сообщения
    // uid = ключ сообщения, status = статус: 1 = "отправлено" ..... -1 = "ошибка"
    private void updateSentMessageStatus(String uid, int id, int status) {
        // The pending attachment state is cleared on every status update, even when uid is empty
        // and nothing else happens.
        filesList = null;
        addMediaFlag = false;
        act.startMediaItem = null;
        // Обновление статуса отравки сообщения в списке сообщений
        if(isEmpty(uid)){
            return;
        }
        // Only the first message with a matching uid is updated, then the loop returns.
        for (int i = 0; i < messagesList.size(); i++) {
            MessageItem item = messagesList.get(i);
            if(item == null || isEmpty(item.getUid()) || !item.getUid().contentEquals(uid)){
                continue;
            }
            // On error the message keeps its place in the list and is marked -1 both in memory and
            // in the database.
            if(status == -1){
                item.setStatus(-1);
                Project.getProject().getDBManager().setMessageErrorStatusByUid(uid, -1);
                adapter.notifyItemChanged(i);
                return;
            }
            // On success the row is replaced with the stored copy, which has the server id. If the
            // database has no such message, the row is left with its old status.
            MessageItem sentMessage = Project.getProject().getDBManager().getChatMessage(chatId, id, userId, messagesList);
            if(sentMessage == null){
                return;
            }
            messagesList.set(i, sentMessage);
            setMessageUIInfo(true);
            adapter.notifyItemChanged(i);
            return;
        }
    }
    //=================================================================================================================
    // Показывает ошибку обработки видео
    // uid = uid сообщения
    // text = текст ошибки
    public void videoProcessingErrorShow(String uid, String text) {
        L.log("Chat", "videoProcessingErrorShow(): uid = " + uid, IConstants.CT_SAVE, "Chat");

        videoDialogHide();
        // A failed video removes the pending message completely instead of marking it with an
        // error.
        cancelMessage(uid);

        // Any detail text goes on a new line after the generic message, e.g.
        // "<no_send_video_message>\n<text>".
        if(isEmpty(text)){
            text = getString(R.string.no_send_video_message);
        } else {
            text = Utils.getString("%s\n%s", getString(R.string.no_send_video_message), text);
        }
        act.showError(text, act, IConstants.ERROR_TYPE.ALERT);
    }
    //=================================================================================================================
    // Показывает ход процесса обработки видео
    // При обработке файла отображаем его статус
    // uid = uid сообщения
    // status = текст о статусе выполнения
    // При вложении нескольких файлов статус показываем в диалоге
    public void videoProcessingProgressShow(String uid, String status) {
        MessageItem messageItem = getMessageByUid(uid);
        // Progress for a message that is no longer in the list, or that has no files, is ignored.
        if(messageItem == null || messageItem.getFilesList() == null){
            L.log("Chat", "videoProcessingProgressShow(): messageItem = null || messageItem.getFilesList() = null : uid = " + uid + " : status = " + status + " -> return", IConstants.CT_SAVE, "Chat");
            return;
        }
        // With more than one file, progress is shown in the dialog without a wait button, and an
        // empty status shows the "processing" text. With one file, the status is written into that
        // file's row.
        if(messageItem.getFilesList().size() > 1){
            videoDialogShow(false);
            videoStatusTv.setText(isEmpty(status) ? getString(R.string.processing) : status);
            L.log("Chat", "@ videoProcessingProgressShow(): uid = " + uid + " : status = " + status + " : qty > 1", IConstants.CT_SAVE, "Chat");
            return;
        }
        int pos = getMessagePosByUid(uid);
        if(pos == -1){
            L.log("Chat", "videoProcessingProgressShow(): pos = -1 : uid = " + uid + " : status = " + status + " -> return", IConstants.CT_SAVE, "Chat");
            return;
        }
        L.log("Chat", "@ videoProcessingProgressShow(): uid = " + uid + " : status = " + status, IConstants.CT_SAVE, "Chat");
        messageItem.getFilesList().get(0).setStatus(status);
        adapter.notifyItemChanged(pos);
    }
    //==================================================================================================
    // Заново отправить исходящие сообщения, которые отправились с ошибкой
    // Если задан parentMessageId - исходное сообщение берем из БД, иначе - по selectedMessageUid
    private void resendMessages() {
        MessageItem item;
        // A non-zero parentMessageId means a forward: the source message is loaded from the
        // database by chat and id. Otherwise the failed message is taken from the list by
        // selectedMessageUid.
        boolean hasParent = parentMessageId == 0 ? false : true;
        if(hasParent){
            item = Project.getProject().getDBManager().getChatMessage(parentMessageChatId, parentMessageId, userId, messagesList);
        } else{
            item = getMessageByUid(selectedMessageUid);
        }
        if(item == null){
            L.log("Chat", "resendMessages(): Error! : item = null : -> return", IConstants.CT_SAVE, "Chat", 4);
            return;
        }
        String msgLog = "resendMessages(): id = " + parentMessageId + " : uid = " + item.getUid() + " : type = " + item.getType() + " : ";
        // Each kind of message has three type codes, and all three resend the same way. Types
        // outside these groups do nothing.
        if(item.getType() == 1 || item.getType() == 2 || item.getType() == 10){
            L.log("Chat", msgLog + "text = " + item.getMessage(), IConstants.CT_SAVE, "Chat");
            sendText(item.getMessage());
        } else if(item.getType() == 3 || item.getType() == 4 || item.getType() == 11){
            L.log("Chat", msgLog + "text = " + item.getMessage() + " : fileId = " + item.getFileId() + " : fileNameOrig = " + item.getFileNameOrig() + " : fileName = " + item.getFileName(), IConstants.CT_SAVE, "Chat");
            // Single media is always resent as type 4 and multiple media as type 21. fromMenu is
            // true only when this is not a forward.
            sendMedia(item, 4, !hasParent);
        } else if(item.getType() == 20 || item.getType() == 21 || item.getType() == 22){
            L.log("Chat", msgLog + "text = " + item.getMessage() + " : fileIds = " + item.getFilesList(), IConstants.CT_SAVE, "Chat");
            sendMedia(item, 21, !hasParent);
        } else if(item.getType() == 5 || item.getType() == 6 || item.getType() == 12){
            L.log("Chat", msgLog + "lat = " + item.getLatitude() + " : lng = " + item.getLongitude(), IConstants.CT_SAVE, "Chat");
            // Coordinates are joined with a colon, e.g. latitude 55.75 and longitude 37.62 give
            // "55.75:37.62".
            sendGeolocation(Utils.getString("%s:%s", item.getLatitude(), item.getLongitude()));
        } else if(item.getType() == 17 || item.getType() == 18 || item.getType() == 19){
            Promotions promo = (Promotions)Project.getProject().getDatabase().getItemById("Promotions", item.getLirId());
            // Without its Promotions record there is no title to send, so the resend stops
            // silently.
            if(promo == null){
                // Нет Лир в БД
                return;
            }
            sendLir(item.getLirId(), promo.getStringValue("title"));
        } else if(item.getType() == 14 || item.getType() == 15 || item.getType() == 16){
            L.log("Chat", msgLog + "contact = " + item.getMessage() + " : phone = " + item.getExtra(), IConstants.CT_SAVE, "Chat");
            sendContact("", item);
        } else if(item.getType() == 7 || item.getType() == 8 || item.getType() == 13){
            sendFile(item, !hasParent);
        }
    }
    //===========================================================
    // Обработчик click - убирает блок прикрепляемых файлов
    @OnClick(R.id.closeAddMediaIv_ChatFrag) void onCloseAddMediaIvClick(){
        cancelSendMedia();
    }
    private void cancelSendMedia(){
        addMediaFlag = false;
        filesList = null;
        act.startMediaItem = null;
        addMediaCl.setVisibility(View.GONE);
        attachIv.setVisibility(View.VISIBLE);
        // This gives back the 46dp left padding used while the attach icon is visible.
        messageEt.setPadding((int)Utils.convertDpToPixel(46, act), messageEt.getPaddingTop(), messageEt.getPaddingRight(), messageEt.getPaddingBottom());
        messageEt.requestFocus();
    }
    //===========================================================
    private void startSendMedia(){
        // A null or empty list leaves the attachment panel unchanged.
        if(filesList == null || filesList.size() == 0){
            return;
        }
        for (FileItem item : filesList) {
            // Only videos get a thumbnail, duration and size here. Images are shown by their own
            // file name.
            if(item.getType() != IConstants.MEDIA_TYPE.VIDEO){
                continue;
            }
            item.setThumbnail(Utils.getVideoThumbnail(item.getName()));
            double videoDuration = Utils.getVideoDuration(item.getPath());
            item.setDuration(videoDuration);
            item.setDurationStr(Utils.getVideoDurationStr(videoDuration));
            Bitmap bmp_img = BitmapFactory.decodeFile(Utils.getPathToFile(item.getThumbnail()));
            // If the thumbnail cannot be decoded, width and height stay 0.
            int width = 0, height = 0;
            if(bmp_img != null) {
                width = bmp_img.getWidth();
                height = bmp_img.getHeight();
            }
            item.setWidth(width);
            item.setHeight(height);
        }
        FileItem fileItem;
        // 1-й медиа-файл
        fileItem = filesList.get(0);
        // Any type other than IMAGE is shown by its thumbnail with the video mark.
        if(fileItem.getType() == IConstants.MEDIA_TYPE.IMAGE) {
            putImage(fileItem.getName(), media1Iv);
            media1VideoIv.setVisibility(View.GONE);
        } else {
            putImage(fileItem.getThumbnail(), media1Iv);
            media1VideoIv.setVisibility(View.VISIBLE);
        }
        // 2-й медиа-файл
        media3Iv.setVisibility(View.GONE);
        media3VideoIv.setVisibility(View.GONE);
        media4Iv.setVisibility(View.GONE);
        media4VideoIv.setVisibility(View.GONE);

        if(filesList.size() >= 2) {
            fileItem = filesList.get(1);
            media2Iv.setVisibility(View.VISIBLE);
            if(fileItem.getType() == IConstants.MEDIA_TYPE.IMAGE) {
                putImage(fileItem.getName(), media2Iv);
                media2VideoIv.setVisibility(View.GONE);
            } else {
                putImage(fileItem.getThumbnail(), media2Iv);
                media2VideoIv.setVisibility(View.VISIBLE);
            }
        } else {
            media2Iv.setVisibility(View.GONE);
            media2VideoIv.setVisibility(View.GONE);
        }

        // 3-й медиа-файл
        if(filesList.size() >= 3) {
            fileItem = filesList.get(2);
            media3Iv.setVisibility(View.VISIBLE);
            if(fileItem.getType() == IConstants.MEDIA_TYPE.IMAGE) {
                putImage(fileItem.getName(), media3Iv);
                media3VideoIv.setVisibility(View.GONE);
            } else {
                putImage(fileItem.getThumbnail(), media3Iv);
                media3VideoIv.setVisibility(View.VISIBLE);
            }
        } else {
            media3Iv.setVisibility(View.GONE);
            media3VideoIv.setVisibility(View.GONE);
        }

        // 4-й медиа-файл
        if(filesList.size() >= 4) {
            fileItem = filesList.get(3);
            media4Iv.setVisibility(View.VISIBLE);
            if(fileItem.getType() == IConstants.MEDIA_TYPE.IMAGE) {
                putImage(fileItem.getName(), media4Iv);
                media4VideoIv.setVisibility(View.GONE);
            } else {
                putImage(fileItem.getThumbnail(), media4Iv);
                media4VideoIv.setVisibility(View.VISIBLE);
            }
        } else {
            media4Iv.setVisibility(View.GONE);
            media4VideoIv.setVisibility(View.GONE);
        }
        // Еще файлы
        if(filesList.size() > 4) {
            imagesQtyTv.setVisibility(View.VISIBLE);
            imagesQtyTv.setText("+" + (filesList.size() - 4));
        } else {
            imagesQtyTv.setVisibility(View.GONE);
        }
        addMediaCl.setVisibility(View.VISIBLE);
        attachIv.setVisibility(View.GONE);
        sendMessageIv.setVisibility(View.VISIBLE);
        // The field's left padding shrinks to 22dp while the attach icon is hidden.
        // cancelSendMedia sets it back to 46dp when the icon returns.
        messageEt.setPadding((int)Utils.convertDpToPixel(22, act), messageEt.getPaddingTop(), messageEt.getPaddingRight(), messageEt.getPaddingBottom());
        messageEt.requestFocus();
        showKeyboard(messageEt);
    }
    //===========================================================================================
    private void sendMedia(MessageItem item, int msgType, boolean fromMenu) {
        if(item != null) {
            if(item.getFilesList() == null){
                return;
            }
            // The file list is copied, so later changes to filesList leave the resent item's own
            // list as it is.
            filesList = new ArrayList<>(item.getFilesList());
            sendMessage(item.getMessage(), msgType, "", "", item.getExtra(), 0, false, fromMenu);
            return;
        }
        String message = messageEt.getText().toString();
        // Extra spaces and line breaks are stripped before sending, so a caption of only
        // whitespace is sent as an empty message.
        message = Utils.removeUnnecessarySpacesAndLineBreaks(message);
        sendMessage(isEmpty(message) ? "" : message, msgType, "", "", "", 0, true, false);
    }
    //============================================================================================
    // Только при отправке файла! Медиа-файлы отправляем через функцию sendMedia
    private void sendFile(MessageItem item, boolean fromMenu) {
        if(item != null) {
            // Unlike sendMedia, the item's file list is assigned directly, without a copy.
            filesList = item.getFilesList();
            sendMessage("", 8, "", "", item.getExtra(), 0, false, fromMenu);
            return;
        }
        Utils.putBooleanPref("need_update_chat", false);
        // Size is checked in whole megabytes after integer division, so anything under 51 MB
        // passes: 53,477,375 bytes gives 50 and is sent, 53,477,376 gives 51 and is refused. Only
        // the first file in filesList is checked.
        long fs = filesList.get(0).getSize() / 1024 / 1024;
        if(fs > 50) {
            act.showError(getString(R.string.max_file_size), act, "Внимание", IConstants.ERROR_TYPE.ALERT);
            return;
        }
        sendMessage("", 8, "", "", "", 0, true, false);
    }
    //==========================================================================================================
    // Открытие или скачивание файла по fileId
    private void doOnFileClick(){
        // fileId is used once: it is reset to 0 before any check, so a second call without a new
        // click reports that the file id was not found.
        int id = fileId;
        fileId = 0;
        if(id == 0){
            act.showError(getString(R.string.file_id_not_found), act, IConstants.ERROR_TYPE.ALERT);
            return;
        }
        Images image = (Images)Project.getProject().getDatabase().getItemById("Images", id);
        if(image == null){
            act.showError("Странная ошибка, пожалуйста обратитесь к разработчику", act, IConstants.ERROR_TYPE.ALERT);
            return;
        }
        String fn = image.getStringValue("filename");
        String fi = image.getStringValue("original_filename");
        String size = Utils.getFileSizeStr(image.getIntValue("file_size"));
        if(isEmpty(fn) || isEmpty(fi)){
            return;
        }
        String url = image.getStringValue("url");
        String path = Utils.getPathToFile(fn);
        // Only the value 2 counts as downloaded. The same value is written after a successful
        // download below.
        boolean downloaded = image.getIntValue("downloaded") == 2; // Был файл когда-то скачан
        int accessType = image.getIntValue("access_type");
        L.log("Chat", "doOnFileClick(): id = " + id + " : fn = " + fn + " : fn orig = " + fi, IConstants.CT_SAVE, "Chat");
        L.log("Chat", "doOnFileClick(): path = " + path, IConstants.CT_SAVE, "Chat");
        if(!isEmpty(path) && downloaded){
            // Файл уже скачан - сохраняем его в загрузки или открываем
            if(saveFileToDownloadsFromMenuFlag){
                L.log("Chat", "doOnFileClick(): SAVE FILE FROM MENU", IConstants.CT_SAVE, "Chat");
                saveFileToDownloadsFromMenu(fn, fi, false);
            } else {
                L.log("Chat", "doOnFileClick(): OPEN FILE", IConstants.CT_SAVE, "Chat");
                act.openFileActivity(fn, path);
            }
            return;
        }
        String msg = "";
        if(saveFileToDownloadsFromMenuFlag) {
            msg = Utils.getString(getString(R.string.download_file_to_downloads_question), fi, size);
        } else {
            msg = Utils.getString(getString(R.string.download_file_question), fi, size);
        }
        // Any answer other than 1 closes the dialog and also clears the save-to-downloads flag, so
        // the next file click opens the file instead of saving it.
        act.showAlert("LIR", msg, "ДА", "НЕТ", (result) -> {
            if(result != 1) {
                L.log("Chat", "doOnFileClick(): CLOSE DIALOG", IConstants.CT_SAVE, "Chat");
                saveFileToDownloadsFromMenuFlag = false;
                return;
            }
            // The toast goes through runOnUiThread so it is shown on the main thread, whichever
            // thread runs the dialog callback.
            act.runOnUiThread(() -> Toast.makeText(act, getString(R.string.download_file_start), Toast.LENGTH_LONG).show());
            L.log("Chat", "doOnFileClick(): Start : id = " + id + " : fn = " + fn + " : url = " + url + " : accessType = " + accessType, IConstants.CT_SAVE, "Chat");
            // The image is marked with status 1 before the request starts and with 2 only on
            // success.
            ImageManager.imageUpdateStatus(fn, 1);
            Project.getProject().getServerManager().downloadFile(id, fn, url, accessType, (c, d, s, ex) -> {
                if(ex != null){
                    act.showError(getString(R.string.download_file_fail), act, IConstants.ERROR_TYPE.ALERT);
                    L.log("Chat", "doOnFileClick(): Error! : ex = " + ex.getLocalizedMessage(), IConstants.CT_SAVE, "Chat", 4);
                    return;
                }
                ImageManager.imageUpdateStatus(fn, 2);
                // The flag is read when the download finishes, not when it starts, so it decides
                // between a toast and copying into Downloads.
                if(!saveFileToDownloadsFromMenuFlag){
                    L.log("Chat", "doOnFileClick(): End: show toast", IConstants.CT_SAVE, "Chat");
                    Toast.makeText(requireContext(), getString(R.string.download_file_ok), Toast.LENGTH_LONG).show();
                    return;
                }
                L.log("Chat", "doOnFileClick(): End : -> saveFileToDownloadsFromMenu()", IConstants.CT_SAVE, "Chat");
                saveFileToDownloadsFromMenu(fn, fi, true);
            });
        });
    }
    //==========================================================================================================
    // Делаем запрос 'copyFiles', при успехе заново отправляем сообщение
    // item = сообщение для отправки
    // files = список id файлов
    private void resendMessageWithFiles(JSONObject item, List<Integer> files, String uid) {
        // The files are copied on the server first. The message JSON is sent only if that
        // succeeds, and on failure nothing is sent.
        Project.getProject().getAPIManager().copyFiles(files, (filesList, ex) -> {
            if(ex != null){
                // The log tag is "Chat" joined directly to "copyFiles():", giving
                // "ChatcopyFiles():".
                String tt = Utils.getString("%s%s", "Chat", "copyFiles():");
                handleException(ex.getLocalizedMessage(), tt);
                return;
            }
            isInternetAvailable = true;
            Project.getProject().getAPIManager().sendMessageAPI(item);
        });
    }

    /**
     * The flag is cleared first so that every exit path, including empty input, resets it. success
     * only picks the feedback: a toast when true, an alert dialog when false.
     */
    private void saveFileToDownloadsFromMenu(String filePathOrig, String fileNameOrig, boolean success) {
        saveFileToDownloadsFromMenuFlag = false;
        if (isEmpty(filePathOrig) || isEmpty(fileNameOrig)) {
            return;
        }
        // A file already in the phone storage is not copied again. It is reported as saved, and
        // the media index is not updated.
        if (Utils.isFileInPhoneExist(fileNameOrig, IConstants.MEDIA_TYPE.FILE)) {
            if (success) {
                L.log("Chat", "saveFileToDownloadsFromMenu(): isFileInPhoneExist" +
                                " : fn = " + filePathOrig +
                                " : fn orig = " + fileNameOrig +
                                " : isNewFile = true",
                        IConstants.CT_SAVE, "Chat");
                Toast.makeText(requireContext(), getString(R.string.file_saved_to_downloads), Toast.LENGTH_LONG).show();
            } else {
                L.log("Chat", "saveFileToDownloadsFromMenu(): Error!" +
                                " : isFileInPhoneExist" +
                                " : fn = " + filePathOrig +
                                " : fn orig = " + fileNameOrig +
                                " : isNewFile = false",
                        IConstants.CT_SAVE, "Chat", 4);
                act.showError(getString(R.string.file_saved_to_downloads), act,
                        "\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f", IConstants.ERROR_TYPE.ALERT);
            }
            return;
        }
        String file2 = Utils.saveFileToPhone(filePathOrig, fileNameOrig, IConstants.MEDIA_TYPE.FILE);
        // An empty path from saveFileToPhone means the copy failed.
        if (isEmpty(file2)) {
            if (success) {
                L.log("Chat", "saveFileToDownloadsFromMenu(): dest = null" +
                                " : fn = " + filePathOrig +
                                " : fn orig = " + fileNameOrig +
                                " : isNewFile = true",
                        IConstants.CT_SAVE, "Chat");
                Toast.makeText(requireContext(), getString(R.string.file_not_saved_to_downloads), Toast.LENGTH_LONG).show();
            } else {
                L.log("Chat", "saveFileToDownloadsFromMenu(): dest = null : Error!" +
                                " : fn = " + filePathOrig +
                                " : fn orig = " + fileNameOrig +
                                " : isNewFile = false",
                        IConstants.CT_SAVE, "Chat", 4);
                act.showError(getString(R.string.file_not_saved_to_downloads), act, IConstants.ERROR_TYPE.ALERT);
            }
            return;
        }
        if (success) {
            L.log("Chat", "saveFileToDownloadsFromMenu(): dest = null : Error!" +
                            " : fn = " + filePathOrig +
                            " : fn orig = " + fileNameOrig +
                            " : isNewFile = true",
                    IConstants.CT_SAVE, "Chat", 4);
            Toast.makeText(requireContext(), getString(R.string.file_saved_to_downloads), Toast.LENGTH_LONG).show();
        } else {
            L.log("Chat", "saveFileToDownloadsFromMenu(): dest != null : Error!" +
                            " : fn = " + filePathOrig +
                            " : fn orig = " + fileNameOrig +
                            " : isNewFile = false",
                    IConstants.CT_SAVE, "Chat", 4);
            act.showError(getString(R.string.file_saved_to_downloads), act,
                    "\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f", IConstants.ERROR_TYPE.ALERT);
        }
        // Only a newly copied file is announced to the media index.
        act.updatePhoneMedia(file2);
    }


    /**
     * A null item sends a new recording. Otherwise the item's files are resent, and an item
     * without a file list sends nothing. The copy keeps later changes to filesList out of the
     * item's own list.
     */
    private void sendAudio(MessageItem mi, int upd, boolean addUserNameToMessage) {
        if (mi != null) {
            if (mi.getFilesList() == null) {
                return;
            }
            filesList = new ArrayList<>(mi.getFilesList());
            sendMessage("", upd, "", "", mi.getExtra(), 0, false, addUserNameToMessage);
        } else {
            sendMessage("", upd, "", "", "", 0, true, false);
        }
    }

    /**
     * Scales an image to a fixed box edge and keeps its aspect ratio. A zero width or height
     * returns 0 with the views untouched, which also keeps the division below from dividing by
     * zero. The result is the new width in pixels.
     */
    private int setImageSizeUI(ConstraintLayout imageContainer, ImageView image, int intW, int intH) {
        if (imageContainer != null && image != null && intW != 0 && intH != 0) {
            int newWidth;
            int newHeight;
            // Wide or square images take imageHeightNorm as their width. For example, 800x400 with
            // imageHeightNorm 300 becomes 300x150. Tall images take imageWidthNorm, so 400x800
            // with imageWidthNorm 200 becomes 200x400. Integer division truncates the height.
            if (intW >= intH) {
                newWidth = imageHeightNorm;
                newHeight = intH * imageHeightNorm / intW;
            } else {
                newWidth = imageWidthNorm;
                newHeight = intH * imageWidthNorm / intW;
            }
            ConstraintLayout.LayoutParams clP1 = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
            clP1.width = newWidth;
            clP1.height = newHeight;
            imageContainer.setLayoutParams(clP1);

            ViewGroup.MarginLayoutParams mlP2 = (ViewGroup.MarginLayoutParams) image.getLayoutParams();
            mlP2.width = newWidth;
            mlP2.height = newHeight;
            image.setLayoutParams(mlP2);
            return newWidth;
        }
        return 0;
    }

    /**
     * Non-video files get no play overlay. On every image, a tap resends the message when its
     * status is -1 and opens the viewer otherwise.
     */
    private void setImageStatusUI(ConstraintLayout playCl, ImageView playIv, TextView playTv, TextView statusTv,
                                  ImageView cancelIv, ProgressBar progressBar, ImageView ivMain, MessageItem mi, FileItem fi,
                                  int adapterPosition, int setImageViewType) {
        if (fi.getType() != IConstants.MEDIA_TYPE.VIDEO) {
            playCl.setVisibility(View.GONE);
            ivMain.setOnClickListener(view -> {
                if (mi.getStatus() == -1) {
                    resendMessageClick(mi.getUid());
                    return;
                }
                showImages(fi.getId());
            });
            return;
        }
        playCl.setVisibility(View.VISIBLE);
        // A video with id 0 gets no play button. Only setImageViewType 4 also shows status text,
        // cancel and progress. An empty status falls back to the processing text.
        if (fi.getId() == 0) {
            playIv.setVisibility(View.GONE);
            playTv.setVisibility(View.GONE);
            if (setImageViewType != 4) {
                return;
            }
            statusTv.setVisibility(View.VISIBLE);
            statusTv.setText(isEmpty(fi.getStatus()) ? getString(R.string.processing) : fi.getStatus());
            cancelIv.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            cancelIv.setOnClickListener(view -> {
                videoDialogShow(true);
                selectedMessageUid = mi.getUid();
            });
        } else {
            playIv.setVisibility(View.VISIBLE);
            playTv.setVisibility(View.VISIBLE);
            playTv.setText(fi.getDurationStr());
            ivMain.setOnClickListener(view -> {
                if (mi.getStatus() == -1) {
                    resendMessageClick(mi.getUid());
                    return;
                }
                showImages(fi.getId());
            });
            // For other view types the status views are left as bound.
            if (setImageViewType != 4) {
                return;
            }
            statusTv.setVisibility(View.GONE);
            cancelIv.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Groups consecutive messages from one user sent less than an hour apart. All three flags are
     * reset on every pass, so running this again gives the same result. Inside a run, later
     * messages hide the user name, and earlier ones hide avatar and tail. So the name shows on the
     * first message of a run, and the avatar and tail on the last. Type 9 items are left out of
     * grouping.
     */
    private void setMessageUIInfo(boolean isNotifyData) {
        int userId = 0;
        for (int i = 0; i < messagesList.size(); i++) {
            MessageItem mi = messagesList.get(i);
            if (mi.getType() == 9) {
                continue;
            }
            mi.setShowTail(true);
            mi.setShowAvatar(true);
            mi.setShowUserName(true);

            if (mi.getUserId() != userId) {
                userId = mi.getUserId();
                continue;
            }
            MessageItem mi2 = messagesList.get(i - 1);
            if (!Utils.isHourPassed(mi.getDateTime(), mi2.getDateTime())) {
                mi.setShowUserName(false);
                mi2.setShowAvatar(false);
                mi2.setShowTail(false);
            }
        }
        if (!isNotifyData) {
            return;
        }
        // With fewer than two items there is no earlier row whose avatar or tail could have
        // changed. Otherwise only the second-to-last row is refreshed.
        if (messagesList.size() < 2) {
            return;
        }
        adapter.notifyItemChanged(messagesList.size() != 2 ? messagesList.size() - 2 : 0);
    }

    /**
     * A null avatar view or container skips everything after the name. An avatar id of 0 uses the
     * default user icon.
     */
    private void showMultiMessageUserNameAvatar(MessageItem mi, final ConstraintLayout messageAvatarCl, ImageView messageAvatarIv,
                                                TextView messageUserNameTv) {
        if (mi.getShowUserName()) {
            messageUserNameTv.setVisibility(View.VISIBLE);
            messageUserNameTv.setText(mi.getUserName());
        } else {
            messageUserNameTv.setVisibility(View.GONE);
        }
        if (messageAvatarIv == null) {
            return;
        }
        if (messageAvatarCl == null) {
            return;
        }
        if (!mi.getShowAvatar()) {
            messageAvatarCl.setVisibility(View.GONE);
            return;
        }
        messageAvatarIv.setOnClickListener(view -> showFriendProfileClClick(mi.getId()));
        messageAvatarCl.setVisibility(View.VISIBLE);
        int avatarId = mi.getAvatarId();
        if (avatarId == 0) {
            messageAvatarIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_user));
        } else {
            putImage(avatarId, messageAvatarIv, true, 1);
        }
    }

    /**
     * Highlights only the first match, ignoring case. s must contain searchStr. Otherwise indexOf
     * gives -1, and setSpan rejects a negative start.
     */
    private void highlightFoundText(TextView mt, String s) {
        Spannable s1 = new SpannableString(s);
        int ind = s.toLowerCase().indexOf(searchStr.toLowerCase());
        s1.setSpan(new BackgroundColorSpan(messageTextBGColor), ind, ind + searchStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mt.setText(s1);
    }

    private void getWebLinkData(int adapterPosition, String url, int messageId) {
        MessageItem mi = messagesList.get(adapterPosition);
        new WebLinkData(new ResponseListener() {
            @Override
            public void onData(WebLinkFullItem waf) {
                // A preview without a title is stored as null, so the message keeps no link card.
                WebLinkItem wlm = Utils.isEmpty(waf.getTitle()) ? null : new WebLinkItem(url,
                        waf.getSiteName(), waf.getTitle(), waf.getDescription(), waf.getImageUrl(), Utils.getDtStringFromDate(new Date()));
                mi.setWebLink(wlm);
                adapter.notifyItemChanged(adapterPosition);
                // The scroll happens only when this is the last message. The delay lets the row
                // take its new height first. The callback can arrive after the view is gone, which
                // is why chatRv is checked.
                if (adapterPosition == messagesQty - 1) {
                    new Handler().postDelayed(() -> {
                        if (chatRv == null) {
                            return;
                        }
                        chatRv.smoothScrollToPosition(messagesQty);
                    }, 50);
                }
                Project.getProject().getDBManager().saveWebLinkData(wlm);
            }

            @Override
            public void onError(Exception error) {
                try {
                    if (wlmIdsList != null) {
                        if (wlmIdsList.contains(messageId)) {
                            // Integer.valueOf makes this call remove(Object), removing the id
                            // value rather than the element at index messageId.
                            wlmIdsList.remove(Integer.valueOf(messageId));
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }).getPreview(url);
    }

    private void drawWebLink(int adapterPosition, final ChatAdapter.ShowMessageViewHolder showMessageViewHolder,
                             WebLinkItem webLinkItem) {
        // Without a title no card is shown, and all other fields are ignored.
        if (Utils.isEmpty(webLinkItem.getTitle())) {
            return;
        }
        showMessageViewHolder.siteTitleTv.setText(webLinkItem.getTitle());
        if (Utils.isEmpty(webLinkItem.getSiteName())) {
            showMessageViewHolder.siteNameTv.setVisibility(View.GONE);
        } else {
            showMessageViewHolder.siteNameTv.setText(webLinkItem.getSiteName());
            showMessageViewHolder.siteNameTv.setVisibility(View.VISIBLE);
        }
        if (Utils.isEmpty(webLinkItem.getDescription())) {
            showMessageViewHolder.siteDescriptionTv.setVisibility(View.GONE);
        } else {
            showMessageViewHolder.siteDescriptionTv.setText(webLinkItem.getDescription());
            showMessageViewHolder.siteDescriptionTv.setVisibility(View.VISIBLE);
        }
        if (Utils.isEmpty(webLinkItem.getImageUrl())) {
            showMessageViewHolder.siteImageIv.setVisibility(View.GONE);
        } else {
            // The image view stays as it was until Picasso reports success or failure.
            picasso.load(webLinkItem.getImageUrl()).into(showMessageViewHolder.siteImageIv, new Callback() {
                @Override
                public void onSuccess() {
                    showMessageViewHolder.siteImageIv.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception e) {
                    showMessageViewHolder.siteImageIv.setVisibility(View.GONE);
                }
            });
        }
        showMessageViewHolder.webLinkCl.setVisibility(View.VISIBLE);
        // A card on the last message changes the row height, so the list scrolls again to keep the
        // bottom in view.
        if (adapterPosition == messagesQty - 1) {
            new Handler().postDelayed(() -> chatRv.smoothScrollToPosition(messagesQty), 10);
        }
    }

    private void drawWebLink(int adapterPosition, final ChatAdapter.ShowMultiMessageViewHolder showMultiMessageViewHolder,
                             WebLinkItem webLinkItem) {
        if (Utils.isEmpty(webLinkItem.getTitle())) {
            return;
        }
        showMultiMessageViewHolder.siteTitleTv.setText(webLinkItem.getTitle());
        if (Utils.isEmpty(webLinkItem.getSiteName())) {
            showMultiMessageViewHolder.siteNameTv.setVisibility(View.GONE);
        } else {
            showMultiMessageViewHolder.siteNameTv.setText(webLinkItem.getSiteName());
            showMultiMessageViewHolder.siteNameTv.setVisibility(View.VISIBLE);
        }
        if (Utils.isEmpty(webLinkItem.getDescription())) {
            showMultiMessageViewHolder.siteDescriptionTv.setVisibility(View.GONE);
        } else {
            showMultiMessageViewHolder.siteDescriptionTv.setText(webLinkItem.getDescription());
            showMultiMessageViewHolder.siteDescriptionTv.setVisibility(View.VISIBLE);
        }
        if (Utils.isEmpty(webLinkItem.getImageUrl())) {
            showMultiMessageViewHolder.siteImageIv.setVisibility(View.GONE);
        } else {
            picasso.load(webLinkItem.getImageUrl()).into(showMultiMessageViewHolder.siteImageIv, new Callback() {
                @Override
                public void onSuccess() {
                    showMultiMessageViewHolder.siteImageIv.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception e) {
                    showMultiMessageViewHolder.siteImageIv.setVisibility(View.GONE);
                }
            });
        }
        showMultiMessageViewHolder.webLinkCl.setVisibility(View.VISIBLE);
        if (adapterPosition == messagesQty - 1) {
            new Handler().postDelayed(() -> chatRv.smoothScrollToPosition(messagesQty), 10);
        }
    }

    private void drawUserNameRef(String messageStr, TextView mt, int chatAdapterType) {
        if (isEmpty(messageStr)) return;

        SpannableString ss = new SpannableString(messageStr);
        List<StringIntIntItem> userNamesList = Utils.getUserNamesList(messageStr);
        if (userNamesList.isEmpty()) return;

        for (StringIntIntItem sii : userNamesList) {
            // A bare "@" with no name after it gets no link.
            if (sii.getStr().contentEquals("@")) continue;

            // Resetting the selection removes the span highlight left by the tap.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Selection.setSelection(((Spannable) ((TextView) widget).getText()), 0);
                    widget.invalidate();
                    showFriendProfile(sii.getStr().replace("@", ""));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    textPaint.setColor(Utils.getColor(chatAdapterType == 2 ? R.color.blue_chat_link : R.color.blue_chat_link2));
                    textPaint.setUnderlineText(true);
                }
            };
            // The span end is getInt2() + 1, so getInt2() is an inclusive last index.
            ss.setSpan(clickableSpan, sii.getInt1(), sii.getInt2() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // ClickableSpan only receives taps when a LinkMovementMethod is set.
        mt.setMovementMethod(new LinkMovementMethod());
        mt.setText(ss, TextView.BufferType.SPANNABLE);
    }

    private void addUserNameToMessage(String userName) {
        String s = messageEt.getText().toString();
        String amp = s.substring(0, s.lastIndexOf("@")) + "@" + userName;
        messageEt.setText(amp);
        messageEt.setSelection(messageEt.getText().length());
        clearSearchContacts();
    }

    /**
     * Leaves the mention search and brings back the to-bottom button hidden by
     * displayDataContacts.
     */
    private void clearSearchContacts() {
        lastMessageKey = "";
        searchContactsFlag = false;
        contactsRv.setVisibility(View.GONE);
        toBottomIv.setVisibility(View.VISIBLE);
    }

    private void runSearchContacts(String s) {
        // Text without "@", as after the "@" was deleted, ends the search.
        if (s.lastIndexOf("@") == -1) {
            clearSearchContacts();
            return;
        }
        searchContactsStr = s.substring(s.lastIndexOf("@")).replace("@", "");
        // Clearing matters for the filter branch, which appends to the current list. The
        // empty-query branch replaces the list with a fresh copy.
        contactsList.clear();
        if (isEmpty(searchContactsStr)) {
            contactsList = new ArrayList<>(allContactsList);
        } else {
            for (ContactItem ui : allContactsList) {
                if (ui.getUserName().toLowerCase().contains(searchContactsStr.toLowerCase()) ||
                        ui.getContactName().toLowerCase().contains(searchContactsStr.toLowerCase())) {
                    contactsList.add(ui);
                }
            }
        }
        if (contactsAdapter == null) {
            return;
        }
        contactsAdapterResize();
    }

    /**
     * The list is 62dp for one row and adds 50dp per row, up to four rows (212dp). With no matches
     * the height is 0, which hides the list without changing its visibility.
     */
    private void contactsAdapterResize() {
        LinearLayout.LayoutParams llP = (LinearLayout.LayoutParams) contactsRv.getLayoutParams();

        int px = 0;

        if (contactsList.size() == 1) {
            px = (int) Utils.convertDpToPixel(62, act);
        }
        if (contactsList.size() == 2) {
            px = (int) Utils.convertDpToPixel(112, act);
        }
        if (contactsList.size() == 3) {
            px = (int) Utils.convertDpToPixel(162, act);
        }
        if (contactsList.size() >= 4) {
            px = (int) Utils.convertDpToPixel(212, act);
        }
        llP.height = px;
        contactsRv.setLayoutParams(llP);
        contactsAdapter.notifyDataSetChanged();
    }

    /**
     * The mention list shows only when the chat has other users, and the to-bottom button is
     * hidden while it is open.
     */
    private void displayDataContacts() {
        searchContactsFlag = false;
        allContactsList = Project.getProject().getDBManager().getChatUsers2(chatId, userId);
        contactsList = new ArrayList<>(allContactsList);
        if (contactsList.size() != 0) {
            searchContactsFlag = true;
            contactsRv.setVisibility(View.VISIBLE);
            toBottomIv.setVisibility(View.GONE);
        } else {
            contactsRv.setVisibility(View.GONE);
        }
        if (contactsAdapter == null) {
            return;
        }
        contactsAdapter.notifyDataSetChanged();
    }

    /**
     * Both lists start empty and the list stays hidden until displayDataContacts finds contacts.
     * Item animations are off.
     */
    private void initContactsAdapter() {
        allContactsList = new ArrayList<>();
        contactsList = new ArrayList<>();
        contactsAdapter = new ContactsAdapter();
        contactsRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        contactsRv.setItemAnimator(null);
        contactsRv.setAdapter(contactsAdapter);
        contactsRv.setVisibility(View.GONE);
    }

    /**
     * The user is fetched from the server first so the local lookup by name can find an id. A
     * fetch error or an unknown name (id 0) shows nothing.
     */
    private void showFriendProfile(String friendUserName) {
        Project.getProject().getAPIManager().fetchUser(friendUserName, ae -> {
            if (ae != null) {
                return;
            }
            int friendId = Project.getProject().getDBManager().getUserIdByUserName(friendUserName);
            if (friendId == 0) {
                return;
            }
            showFriendProfile(friendId);
        });
    }

    /**
     * The id passed is a message id. The profile shown is its owner's, and a message with no known
     * owner (0) does nothing.
     */
    private void showFriendProfileClClick(int messageId) {
        int ownerId = Project.getProject().getDBManager().getMessageOwnerId(messageId);
        if (ownerId == 0) {
            return;
        }
        showFriendProfile(ownerId);
    }

    private void showFriendProfile(int friendId) {
        FriendProfileDlgFragment modalBottomSheet = FriendProfileDlgFragment.newInstance(this::openChat);
        Bundle args = new Bundle();
        args.putInt("friend_id", friendId);
        args.putInt("chat_id", 0);
        modalBottomSheet.setArguments(args);
        modalBottomSheet.show(act.getSupportFragmentManager(), "FriendProfileDlgFragment");
    }

    /**
     * 0 does nothing, and -100 and -300 only reload this chat. An existing chat with the friend is
     * opened directly. Otherwise the chat is created on the server first, and an error is shown as
     * an alert.
     */
    public void openChat(int chatDlFriendId) {
        L.log("Chat", "openChat(): friendId = " + chatDlFriendId, IConstants.CT_SAVE, "Chat");
        if (chatDlFriendId == 0) return;

        if (chatDlFriendId == -100 || chatDlFriendId == -300) {
            displayData();
            return;
        }
        int chatId1 = Project.getProject().getDBManager().getChatIdByFriendId(userId, chatDlFriendId);
        if (chatId1 != 0) {
            ChatFragment fragment2 = new ChatFragment();
            Bundle args2 = new Bundle();
            args2.putInt("chat_id", chatId1);
            args2.putInt("friend_id", chatDlFriendId);
            fragment2.setArguments(args2);
            act.changeFragment(fragment2, "ChatFragment");
            return;
        }
        Project.getProject().getAPIManager().createChat(chatDlFriendId, (id1, ae) -> {
            if (ae != null) {
                act.showError(ae.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                return;
            }
            ChatFragment fragment1 = new ChatFragment();
            Bundle args1 = new Bundle();
            args1.putInt("chat_id", id1);
            args1.putInt("friend_id", chatDlFriendId);
            fragment1.setArguments(args1);
            act.changeFragment(fragment1, "ChatFragment");
        });
    }

    /**
     * The dialog is built before the check. When no contacts are stored yet, users are loaded, and
     * afterUpdatingUsers shows this same dialog afterwards.
     */
    private void showContactDialog(String contactPhone, String contactName) {
        L.log("Chat", "showContactDialog(): phoneNumber = " + contactPhone + " : contactName = " + contactName, IConstants.CT_SAVE, "Chat");
        contactDlgFragment = ContactDlgFragment.newInstance(this::onResult, act, "", contactPhone, contactName);
        if (Project.getProject().getDBManager().getContactsQty() > 0) {
            contactDlgFragment.show(act.getSupportFragmentManager(), "ContactDlgFragment");
        } else {
            act.getUsers(true, false);
        }
    }

    /**
     * Does nothing if no contact dialog was requested. A dialog already on screen is restarted
     * instead of being shown twice.
     */
    public void afterUpdatingUsers() {
        L.log("Chat", "afterUpdatingUsers()", IConstants.CT_SAVE, "Chat");
        if (contactDlgFragment == null) {
            return;
        }
        if (contactDlgFragment.isAdded()) {
            contactDlgFragment.startFrom();
        } else {
            contactDlgFragment.show(act.getSupportFragmentManager(), "ContactDlgFragment");
        }
    }

    private void getChatLocation(MessageItem messageItem) {
        Intent intent = new Intent(act, GeolocationActivity.class);
        intent.putExtra("show", true);
        intent.putExtra("latitude", messageItem.getLatitude());
        intent.putExtra("longitude", messageItem.getLongitude());
        startActivity(intent);
    }

    private void makeCallVI(boolean needAddName) {
    }

    // open MediaViewerActivity, show images
    private void showImages(int imageId) {
        // Does nothing when the image manager does not report the image as existing.
        if (!Project.getProject().getImageManager().isImageExist(imageId)) return;

        // The viewer receives both the chat and the image id, under the keys "chat_id" and
        // "image_id".
        Intent i = new Intent(act, MediaViewerActivity.class);
        i.putExtra("chat_id", chatId);
        i.putExtra("image_id", imageId);
        startActivity(i);
    }

    private void setDataForTextSizeUI() {
        // The normal text column is the screen width minus 9 + 10 + 9 + 78 = 106 converted units.
        // The multi column subtracts 51 + 10 + 9 + 78 = 148, which makes it 42 narrower. Each sum
        // is converted and truncated to int once.
        screenWidth = act.getResources().getDisplayMetrics().widthPixels;

        // text width for normal messages
        strUIWidthNormal = (int) (screenWidth - Utils.convertDpToPixel(9, act) - Utils.convertDpToPixel(10, act) - Utils.convertDpToPixel(9, act) - Utils.convertDpToPixel(78, act));
        // text width for multi messages
        strUIWidthMulti = (int) (screenWidth - Utils.convertDpToPixel(51, act) - Utils.convertDpToPixel(10, act) - Utils.convertDpToPixel(9, act) - Utils.convertDpToPixel(78, act));

        // Edited messages reserve a wider status block on both sides: 114 against 45 on the right
        // and 97 against 27 on the left.
        rtmStatusWidth = (int) Utils.convertDpToPixel(45, act);
        rtmStatusWidthEdit = (int) Utils.convertDpToPixel(114, act);
        ltmStatusWidth = (int) Utils.convertDpToPixel(27, act);
        ltmStatusWidthEdit = (int) Utils.convertDpToPixel(97, act);

        tmBottomMargin1 = (int) Utils.convertDpToPixel(7, act);
        tmBottomMargin2 = (int) Utils.convertDpToPixel(21, act);

        // These margins are negative so the status or image row overlaps the space above it
        // instead of adding a line.
        topMargin1 = -1*((int) Utils.convertDpToPixel(20, act));
        topMargin2 = -1*((int) Utils.convertDpToPixel(14, act));
        topMargin3 = (int) Utils.convertDpToPixel(2, act);
        topMargin4 = -1*((int) Utils.convertDpToPixel(24, act));
        topMargin1New = -1*((int) Utils.convertDpToPixel(13, act));

        rtmLeftMargin = -1*((int) Utils.convertDpToPixel(54, act));
        ltmLeftMargin = -1*((int) Utils.convertDpToPixel(46, act));

        // Fixed text widths under two-image and three-or-more-image grids.
        imagesWidth2 = (int) Utils.convertDpToPixel(183, act);
        imagesWidth3 = (int) Utils.convertDpToPixel(277, act);
        imageSidesWith = (int) Utils.convertDpToPixel(16, act);
        imageCornersRadius = Utils.convertDpToPixel(10, act);

        tmPaint = new Paint();
        // The measuring paint uses 14 sp converted to pixels and truncated to int.
        int bPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        tmPaint.setTextSize(bPx);
        tmRect = new Rect();
    }

    // ============================================================================================
    //       Text size
    // ============================================================================================

    private boolean setTextSizeUI(LinearLayout incomingStatusLl, View shiftV, String messageStr, boolean isEdited, int type, TextView messageTv, String messageTag) {
        // Returns false without measuring when either target view is null.
        boolean allTextOnThirdLine = false;
        if (incomingStatusLl == null || shiftV == null) return allTextOnThirdLine;

        // A cached layout is reused only for unedited messages. An edit forces a new measurement
        // because the edited status block is wider and can change the layout type.
        if (messagesMap.containsKey(messageTag) && !isEdited) {
            allTextOnThirdLine = drawTextSizeUI(incomingStatusLl, shiftV, messageTag, messageStr, "OLD");
        } else {
            calculateTextSizeUI(messageStr,isEdited,type,messageTv, messageTag);
            allTextOnThirdLine = drawTextSizeUI(incomingStatusLl, shiftV, messageTag, messageStr, "NEW");
        }
        return allTextOnThirdLine;
    }

    /**
     * Measures the text at the column width for its type and caches [layout type, status width,
     * line count] in messagesMap under messageTag. When StaticLayout throws, nothing is cached.
     */
    private void calculateTextSizeUI(String messageStr, boolean isEdited, int type, TextView messageTv, String messageTag) {
        boolean allWidthSameOrLessLastLine;
        int statusWidth;
        int typeNymber;

        // Only type 10 (multi left message) uses the narrower multi column. Every other type is
        // measured against the normal width.
        int messW = strUIWidthNormal;
        if (type == 10) messW = strUIWidthMulti;

        StaticLayout staticLayout;
        try {
            staticLayout = new StaticLayout(messageStr, messageTv.getPaint(), messW, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        } catch (Exception e) {
            return;
        }

        int count = staticLayout.getLineCount();
        // StaticLayout always reports at least one line, even for empty text, so count - 1 is a
        // valid index.
        float lastLineWidth = staticLayout.getLineRight(count - 1) - staticLayout.getLineLeft(count - 1);

        // check type of message
        if (type == 2) {
            if (isEdited) {
                statusWidth = rtmStatusWidthEdit;
            } else {
                statusWidth = rtmStatusWidth;
            }
        } else {
            if (isEdited) {
                statusWidth = ltmStatusWidthEdit;
            } else {
                statusWidth = ltmStatusWidth;
            }
        }

        // if more than one line - check width of another lines
        if (count <= 1) {
            allWidthSameOrLessLastLine = false;
        } else {
            allWidthSameOrLessLastLine = true;
            // j runs from count down to 2, so line runs 0..count-2 and covers every line except
            // the last. An earlier line still fits if it is no wider than the last line, or wider
            // by less than statusWidth + 10.
            for (int j = count; j > 1; j--) {
                int line = count - j;
                float lineWidth = staticLayout.getLineRight(line) - staticLayout.getLineLeft(line);
                if (lineWidth <= lastLineWidth || (lineWidth - lastLineWidth) < (statusWidth + 10)) {
                } else {
                    allWidthSameOrLessLastLine = false;
                    break;
                }
            }
        }

        if ((messW - lastLineWidth) >= statusWidth) {
            if (count > 1 && !allWidthSameOrLessLastLine) {
                typeNymber = 3;
            } else {
                typeNymber = 1;
            }
        } else {
            typeNymber = 2;
        }

        List<Integer> tempList = new ArrayList<>();
        tempList.add(typeNymber);
        tempList.add(statusWidth);
        tempList.add(count);
        messagesMap.put(messageTag, tempList);
    }

    private boolean drawTextSizeUI(LinearLayout incomingStatusLl, View shiftV, String messageTag, String messageStr, String type) {
        boolean allTextOnThirdLine = false;

        int tm = 0;
        int sw = 0;
        List<Integer> tempList = null;


        // With no cached entry, for example after the measurement threw, the method returns true
        // and leaves both views' params and visibility exactly as they were before.
        if (messagesMap.containsKey(messageTag)) tempList = messagesMap.get(messageTag);
        else return true;
        if (tempList == null || tempList.size() < 3) return true;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) incomingStatusLl.getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) shiftV.getLayoutParams();

        int typeInt = tempList.get(0);
        int statusWidth = tempList.get(1);

        // Type 1 pulls the status row up by topMargin1New and shows shiftV. Type 3 pulls it up but
        // hides shiftV. Type 2 keeps margin 0 and hides shiftV. In every case shiftV's width is
        // set to the cached status width.
        if (typeInt == 1) {
            tm = topMargin1New;
            shiftV.setVisibility(View.VISIBLE);
        } else if (typeInt == 2) {
            tm = 0;
            shiftV.setVisibility(View.GONE);
        } else {
            tm = topMargin1New;
            shiftV.setVisibility(View.GONE);
        }
        sw = statusWidth;

        layoutParams2.width = sw;
        shiftV.setLayoutParams(layoutParams2);
        layoutParams.topMargin = tm;
        incomingStatusLl.setLayoutParams(layoutParams);

        // Returns true only when the text was measured as exactly one line.
        if (tempList.get(2) == 1) allTextOnThirdLine = true;
        return allTextOnThirdLine;
    }

    // ============================================================================================
    //       Text size for Images
    // ============================================================================================

    // return true if message text is empty
    private boolean setTextSizeUIImages(LinearLayout imageInMessageLl, ConstraintLayout imageAndDateCl, View shiftV, String messageStr, boolean isEdited, int type, int imagesCount, int IncomingType, TextView messageTv, String messageTag) {
        // Returns false when either target view is null.
        boolean allTextOnOneLine = false;
        if (imageAndDateCl == null || shiftV == null) return allTextOnOneLine;

        // Empty text is checked before the cache, so an empty message never reads or writes
        // messagesMap.
        if (isEmpty(messageStr)) {
            drawTextSizeUIImages(imageInMessageLl, imageAndDateCl, shiftV, imagesCount, messageTag, messageStr,"EMP");
            allTextOnOneLine = true;
        } else if (messagesMap.containsKey(messageTag) && !isEdited) {
            drawTextSizeUIImages(imageInMessageLl, imageAndDateCl, shiftV, imagesCount, messageTag, messageStr, "OLD");
            allTextOnOneLine = false;
        } else {
            calculateTextSizeUIImages(messageStr,isEdited,type,imagesCount,IncomingType,messageTv, messageTag);
            drawTextSizeUIImages(imageInMessageLl, imageAndDateCl, shiftV, imagesCount, messageTag, messageStr,"NEW");
            allTextOnOneLine = false;
        }
        return allTextOnOneLine;
    }

    private void calculateTextSizeUIImages(String messageStr, boolean isEdited, int type, int imagesCount, int IncomingType, TextView messageTv, String messageTag) {
        boolean allWidthSameOrLessLastLine;
        int statusWidth;
        int typeNymber;

        // For a single image (imagesCount 0 or 1), the type argument is used as the base width and
        // imageSidesWith is subtracted from it. Two images use imagesWidth2, and three or more use
        // imagesWidth3.
        int messW = type;
        if (imagesCount > 1) {
            if (imagesCount == 2) {
                messW = imagesWidth2;
            } else {
                messW = imagesWidth3;
            }
        } else {
            messW = messW - imageSidesWith;
        }

        StaticLayout staticLayout = null;
        try {
            staticLayout = new StaticLayout(messageStr, messageTv.getPaint(), messW, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        } catch (Exception e) {
            // The failure is logged, and nothing is cached for this tag.
            L.log("Chat", "calculateTextSizeUIImage(): *** Error! ***", IConstants.CT_SAVE, "Chat");
            return;
        }

        int count = staticLayout.getLineCount();
        float lastLineWidth = staticLayout.getLineRight(count - 1) - staticLayout.getLineLeft(count - 1);

        // check type of message
        if (IncomingType == 4 || IncomingType == 21) {
            if (isEdited) {
                statusWidth = rtmStatusWidthEdit;
            } else {
                statusWidth = rtmStatusWidth;
            }
        } else {
            if (isEdited) {
                statusWidth = ltmStatusWidthEdit;
            } else {
                statusWidth = ltmStatusWidth;
            }
        }

        // if more than one line - check width of another lines
        if (count <= 1) {
            allWidthSameOrLessLastLine = false;
        } else {
            allWidthSameOrLessLastLine = true;
            for (int j = count; j > 1; j--) {
                int line = count - j;
                float lineWidth = staticLayout.getLineRight(line) - staticLayout.getLineLeft(line);
                if (lineWidth <= lastLineWidth || (lineWidth - lastLineWidth) < (statusWidth + 10)) {
                } else {
                    allWidthSameOrLessLastLine = false;
                    break;
                }
            }
        }

        // This rule differs from calculateTextSizeUI. Type 2 applies when the status block does
        // not fit, and also when the text has several lines that are all within the margin of the
        // last one. Every other case is type 1.
        if ((messW - lastLineWidth) >= statusWidth) {
            if (count > 1 && allWidthSameOrLessLastLine) {
                typeNymber = 2;
            } else {
                typeNymber = 1;
            }
        } else {
            typeNymber = 2;
        }

        // Image messages cache only the layout type, a one-element list. drawTextSizeUIImages
        // reads index 0 only.
        List<Integer> tempList = new ArrayList<>();
        tempList.add(typeNymber);
        messagesMap.put(messageTag, tempList);
    }

    private void drawTextSizeUIImages(LinearLayout imageInMessageLl, ConstraintLayout imageAndDateCl, View shiftV, int imagesCount, String messageTag, String messageStr, String type) {

        int tm = 0;

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageAndDateCl.getLayoutParams();

        // Empty text is never measured or cached. The text block is hidden, shiftV is shown, and
        // topMargin4 is applied whatever the image count.
        if (isEmpty(messageStr)) {
            imageInMessageLl.setVisibility(View.GONE);
            shiftV.setVisibility(View.VISIBLE);
            tm = topMargin4;
            layoutParams.topMargin = tm;
            imageAndDateCl.setLayoutParams(layoutParams);
            return;
        }

        List<Integer> tempList = null;
        // With no cached entry, visibility and margin stay as the recycled view last had them.
        if (messagesMap.containsKey(messageTag)) tempList = messagesMap.get(messageTag);
        else {
            return;
        }
        if (tempList == null) {
            return;
        }

        int typeInt = tempList.get(0);
        // Top margin by case: several images with type 1 get topMargin4, otherwise topMargin3. A
        // single image with type 1 gets topMargin1New, otherwise 0.
        if (imagesCount > 1) {
            if (typeInt == 1) {
                tm = topMargin4;
            } else tm = topMargin3;
        } else {
            if (typeInt == 1) {
                tm = topMargin1New;
            } else tm = 0;
        }

        imageInMessageLl.setVisibility(View.VISIBLE);
        shiftV.setVisibility(View.GONE);
        layoutParams.topMargin = tm;
        imageAndDateCl.setLayoutParams(layoutParams);
    }

    // ============================================================================================
    //       Contacts
    // ============================================================================================

    class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder>{

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(act).inflate(R.layout.item_chat_username, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ContactItem contact = contactsList.get(position);

            // The underline is always hidden for contact rows.
            holder.underlineV.setVisibility(View.GONE);
            String contactName = contact.getContactName();
            holder.userNameTv.setText(contactName);

            Utils.drawAvatar(contact.getAvatarId(), holder.avatarIv, holder.initialsTv, contactName);

            // Tapping a row inserts the contact's user name into the message, not the display name
            // shown in the row.
            holder.mainCl.setOnClickListener(v -> {
                addUserNameToMessage(contact.getUserName());
            });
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
            @BindView(R.id.initialsTv_ChatUserNameItem)
            TextView initialsTv;
            @BindView(R.id.underlineV_ChatUserNameItem)
            View underlineV;
            @BindView(R.id.userNameTv_ChatUserNameItem)
            TextView userNameTv;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    // ============================================================================================
    //       Messages
    // ============================================================================================

    /*
     * Adapter
     */
    /**
     * Non-static inner class: every adapter holds a reference to its ChatFragment and can only be
     * created through one. It sees messagesList through that reference.
     *
     * Non-static inner class, so every adapter holds a reference to its enclosing ChatFragment and
     * can only be created through a fragment instance.
     */
    public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

        private static final int ITEM_TYPE_UNKNOWN = 0;
        private static final int ITEM_TYPE_LEFT_MESSAGE = 1;
        private static final int ITEM_TYPE_RIGHT_MESSAGE = 2;
        private static final int ITEM_TYPE_LEFT_IMAGE = 3;
        private static final int ITEM_TYPE_RIGHT_IMAGE = 4;
        private static final int ITEM_TYPE_LEFT_GEO = 5;
        private static final int ITEM_TYPE_RIGHT_GEO= 6;
        private static final int ITEM_TYPE_LEFT_FILE = 7;
        private static final int ITEM_TYPE_RIGHT_FILE = 8;
        private static final int ITEM_TYPE_NOTIFICATION = 9;

        private static final int ITEM_TYPE_MULTI_LEFT_MESSAGE = 10;
        private static final int ITEM_TYPE_MULTI_LEFT_IMAGE = 11;
        private static final int ITEM_TYPE_MULTI_LEFT_GEO = 12;
        private static final int ITEM_TYPE_MULTI_LEFT_FILE = 13;
        private static final int ITEM_TYPE_LEFT_CONTACT = 14;
        private static final int ITEM_TYPE_RIGHT_CONTACT = 15;
        private static final int ITEM_TYPE_MULTI_LEFT_CONTACT = 16;
        private static final int ITEM_TYPE_LEFT_LIR = 17;
        private static final int ITEM_TYPE_RIGHT_LIR = 18;
        private static final int ITEM_TYPE_MULTI_LEFT_LIR = 19;
        private static final int ITEM_TYPE_LEFT_IMAGES = 20;
        private static final int ITEM_TYPE_RIGHT_IMAGES = 21;
        private static final int ITEM_TYPE_MULTI_LEFT_IMAGES = 22;


        @Override
        public int getItemViewType(int position) {
            if (position > messagesList.size()) return ITEM_TYPE_UNKNOWN;

            int type = messagesList.get(position).getType();

            // Message type codes 1–22 map one-to-one to item view types. Any other code yields
            // ITEM_TYPE_UNKNOWN.
            switch (type) {
                case 1:  return ITEM_TYPE_LEFT_MESSAGE;
                case 2: return ITEM_TYPE_RIGHT_MESSAGE;
                case 3: return ITEM_TYPE_LEFT_IMAGE;
                case 4: return ITEM_TYPE_RIGHT_IMAGE;
                case 5:   return ITEM_TYPE_LEFT_GEO;
                case 6:  return ITEM_TYPE_RIGHT_GEO;
                case 7:  return ITEM_TYPE_LEFT_FILE;
                case 8: return ITEM_TYPE_RIGHT_FILE;
                case 9: return ITEM_TYPE_NOTIFICATION;

                case 10: return ITEM_TYPE_MULTI_LEFT_MESSAGE;
                case 11: return ITEM_TYPE_MULTI_LEFT_IMAGE;
                case 12: return ITEM_TYPE_MULTI_LEFT_GEO;
                case 13: return ITEM_TYPE_MULTI_LEFT_FILE;

                case 14: return ITEM_TYPE_LEFT_CONTACT;
                case 15: return ITEM_TYPE_RIGHT_CONTACT;
                case 16: return ITEM_TYPE_MULTI_LEFT_CONTACT;

                case 17: return ITEM_TYPE_LEFT_LIR;
                case 18: return ITEM_TYPE_RIGHT_LIR;
                case 19: return ITEM_TYPE_MULTI_LEFT_LIR;

                case 20: return ITEM_TYPE_LEFT_IMAGES;
                case 21: return ITEM_TYPE_RIGHT_IMAGES;
                case 22: return ITEM_TYPE_MULTI_LEFT_IMAGES;

                default: return ITEM_TYPE_UNKNOWN;
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Left, right and multi-left variants of one kind share a holder class and differ only
            // in layout. Multi-left variants have their own holder classes.
            View view;
            switch (viewType) {
                case ITEM_TYPE_LEFT_MESSAGE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_left_message, parent, false);
                    return new ShowMessageViewHolder(view);

                case ITEM_TYPE_RIGHT_MESSAGE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_message, parent, false);
                    return new ShowMessageViewHolder(view);

                case ITEM_TYPE_LEFT_IMAGE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_left_image, parent, false);
                    return new ShowImageViewHolder(view);

                case ITEM_TYPE_RIGHT_IMAGE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_image, parent, false);
                    return new ShowImageViewHolder(view);

                case ITEM_TYPE_LEFT_GEO:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_left_geo, parent, false);
                    return new ShowGeoViewHolder(view);

                case ITEM_TYPE_RIGHT_GEO:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_geo, parent, false);
                    return new ShowGeoViewHolder(view);

                case ITEM_TYPE_LEFT_FILE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_left_file, parent, false);
                    return new ShowFileViewHolder(view);

                case ITEM_TYPE_RIGHT_FILE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_file, parent, false);
                    return new ShowFileViewHolder(view);

                case ITEM_TYPE_MULTI_LEFT_MESSAGE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_message, parent, false);
                    return new ShowMultiMessageViewHolder(view);

                case ITEM_TYPE_MULTI_LEFT_IMAGE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_image, parent, false);
                    return new ShowMultiImageViewHolder(view);

                case ITEM_TYPE_MULTI_LEFT_GEO:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_geo, parent, false);
                    return new ShowMultiGeoViewHolder(view);

                case ITEM_TYPE_MULTI_LEFT_FILE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_file, parent, false);
                    return new ShowMultiFileViewHolder(view);

                case ITEM_TYPE_NOTIFICATION:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_notification, parent, false);
                    return new ShowNotificationViewHolder(view);

                case ITEM_TYPE_LEFT_CONTACT:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_left_contact, parent, false);
                    return new ShowContactViewHolder(view);

                case ITEM_TYPE_RIGHT_CONTACT:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_contact, parent, false);
                    return new ShowContactViewHolder(view);

                case ITEM_TYPE_MULTI_LEFT_CONTACT:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_contact, parent, false);
                    return new ShowMultiContactViewHolder(view);

                case ITEM_TYPE_LEFT_LIR:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_left_lir, parent, false);
                    return new ShowLirViewHolder(view);

                case ITEM_TYPE_RIGHT_LIR:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_lir, parent, false);
                    return new ShowLirViewHolder(view);

                case ITEM_TYPE_MULTI_LEFT_LIR:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_lir, parent, false);
                    return new ShowMultiLirViewHolder(view);

                case ITEM_TYPE_LEFT_IMAGES:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_left_images, parent, false);
                    return new ShowImagesViewHolder(view);

                case ITEM_TYPE_RIGHT_IMAGES:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_images, parent, false);
                    return new ShowImagesViewHolder(view);

                case ITEM_TYPE_MULTI_LEFT_IMAGES:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_images, parent, false);
                    return new ShowMultiImagesViewHolder(view);

                default: return null;
            }
        }

        /**
         * Base for all chat holders. releaseResources is an empty hook that subclasses may
         * override.
         *
         * Base type for every chat row holder; onBindViewHolder casts to the concrete subclass
         * chosen by view type.
         *
         * Common base for every row type, so the adapter is typed on one holder class and
         * releaseResources can be called on any holder without knowing its subtype. The item
         * layouts reuse the same id names. Each holder looks ids up only inside its own itemView,
         * so an id repeated across layouts never collides.
         *
         * Common base for every row holder, so the adapter can be typed on one holder class while
         * each subclass binds the views of its own layout.
         */
        abstract class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Package-private, so only holders declared here can call it. RecyclerView.ViewHolder
             * rejects a null itemView with IllegalArgumentException.
             */
            ViewHolder(@NonNull View itemView) {
                super(itemView);
            }
            // hook for subclasses to free their resources
            // Hook for subclasses; does nothing by default.
            /**
             * Hook for per-row cleanup. The base version does nothing, so a holder with nothing to
             * free need not override it.
             */
            protected void releaseResources() {
            }
        }


        /**
         * Holder for notification rows (view type 9): text, date header and local progress.
         *
         * Smallest holder: no avatar, status, forward or tail views. Its layout needs only these
         * four ids.
         */
        class ShowNotificationViewHolder extends ChatAdapter.ViewHolder {
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            /**
             * ButterKnife casts each found view to the declared field type. The class in the
             * layout must match it, or binding fails with ClassCastException.
             */
            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;

            /**
             * Binding runs after super so the holder is fully constructed first.
             */
            ShowNotificationViewHolder(@NonNull View itemView) {
                super(itemView);
                // @BindView fields are required by default, so the layout must contain each of
                // these ids or binding fails at runtime.
                // Every @BindView here is required. If any id is absent from the inflated layout,
                // this call throws, so the field list and the layout must change together. The
                // same applies to every holder below.
                ButterKnife.bind(this, itemView);
            }
        }

        @Override
        public void onBindViewHolder(ChatAdapter.ViewHolder holder, final int position) {
            // The view type and the item both come from the same position, so messagesList and the
            // view types must stay in step for the casts below to hold.
            final int viewType = getItemViewType(position);
            final MessageItem item = messagesList.get(position);

            switch (viewType) {
                // View types come in pairs. The first of each pair (1, 3, 5, 7, 14, 17, 20) is the
                // left variant with the unread marker and no send status; the second shows send
                // status.
                case ITEM_TYPE_LEFT_MESSAGE:
                case ITEM_TYPE_RIGHT_MESSAGE:
                    ShowMessageViewHolder messageHolder = (ShowMessageViewHolder) holder;

                    // цвет фона
                    messageHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);
                    // хвостик
                    messageHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);
                    // The extra top gap appears only above messages that also show the sender's
                    // name.
                    messageHolder.topSpaceAnotherUserV.setVisibility(item.getShowUserName() ? View.VISIBLE : View.GONE);

                    // set message TextView height and width
                    setTextSizeUI(messageHolder.statusLl, messageHolder.statusV, item.getMessage(), item.isEdited(), viewType, messageHolder.messageTv, item.getUid());
                    // message
                    messageHolder.messageTv.setText(item.getMessage());
                    // отредактировано
                    messageHolder.editedTv.setVisibility(item.isEdited() ? View.VISIBLE : View.GONE);
                    // дата/время
                    messageHolder.dateTimeTv.setText(item.getDateTime());

                    // если есть ссылка в сообщении
                    final WebLinkItem webLink = item.getWebLink();
                    if (webLink != null) {
                        // без заголовка - запрашиваем данные ссылки один раз
                        if (Utils.isEmpty(webLink.getTitle()) && !wlmIdsList.contains(item.getId())) {
                            // The id is recorded before the delayed fetch is posted. Any rebind of
                            // the same message before the fetch finishes then takes the else
                            // branch and does not queue a second request.
                            wlmIdsList.add(Integer.valueOf(item.getId()));
                            int msgPos = position;
                            int msgId = item.getId();
                            // A no-argument Handler posts to the current thread's Looper, so the
                            // fetch runs about 10 ms after this bind returns, outside the layout
                            // pass. Position and id are copied into locals so the lambda does not
                            // read item later.
                            new Handler().postDelayed(() -> getWebLinkData(msgPos, webLink.getUrl(), msgId), 10);
                        } else {
                            // draw web link
                            drawWebLink(position, messageHolder, webLink);
                        }
                    } else {
                        // Messages without a link hide the preview, because a recycled holder may
                        // still hold another message's preview.
                        messageHolder.webLinkCl.setVisibility(View.GONE);
                    }

                    // if there is a user name reference in the message
                    if (item.getMessage().contains("@")) {
                        // This runs after setText, and the search highlight runs after this. A
                        // setText placed later would replace the styled text both of them work on.
                        drawUserNameRef(item.getMessage(), messageHolder.messageTv, viewType);
                    }

                    // если нажата кнопка "Поиск" отмечаем найденный фрагмент
                    if (searchMessageFlag && item.getMessage().toLowerCase().contains(searchStr.toLowerCase())) {
                        highlightFoundText(messageHolder.messageTv, item.getMessage());
                    }

                    // для непрочитанных
                    if (viewType == ITEM_TYPE_LEFT_MESSAGE && messageHolder.unreadMessagesTv != null && messageHolder.topSpaceV != null) {
                        messageHolder.unreadMessagesTv.setVisibility(position == unreadMessagesStartPos ? View.VISIBLE : View.GONE);
                    }

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        parentMessageId2 = 0;
                        // для анимации элемента адаптера
                        parentMessageFlag = true;
                        messageHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);
                        // The delayed reset targets this holder's view, not the item. The
                        // highlight is cleared 1500 ms later whatever the holder shows by then.
                        new Handler().postDelayed(() -> messageHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT), MESSAGE_BODY_TIME);
                    }

                    // click на сообщение
                    messageHolder.messageBodyLl.setOnClickListener(v -> {
                        L.log("Chat", "onBindVH: setOnClickListener(): MESSAGE : id = " + item.getId()
                                + " : pos = " + position + " : text = " + item.getMessage(), IConstants.CT_SAVE, "Chat");
                        // запускаем переотправку сообщения, если ошибка отправки
                        if (item.getStatus() == -1) {
                            L.log("Chat", "onBindVH: setOnClickListener(): MESSAGE : Error! : message status = MESSAGE_SENT_ERROR : -> resendMessageClick()", IConstants.CT_SAVE, "Chat", 4);
                            resendMessageClick(item.getUid());
                            return;
                        }

                        // web link
                        if (webLink != null && !Utils.isEmpty(webLink.getUrl())) {
                            L.log("Chat", "onBindVH: setOnClickListener(): MESSAGE : -> Utils.openUrl()", IConstants.CT_SAVE, "Chat", 4);
                            Utils.openUrl(webLink.getUrl(), act);
                            return;
                        }

                        // parent
                        if (item.getParent() == null) {
                            L.log("Chat", "onBindVH: setOnClickListener(): MESSAGE : Error! : message parent = null : -> resendMessageClick()", IConstants.CT_SAVE, "Chat", 4);
                            return;
                        }

                        // переходим к сообщению, на которое был дан ответ
                        L.log("Chat", "onBindVH: setOnClickListener(): MESSAGE : -> goToMessage()", IConstants.CT_SAVE, "Chat", 4);
                        goToMessage(item.getParent().getId());
                    });

                    // context menu
                    messageHolder.messageTv.setOnLongClickListener(v -> {
                        onLongClickListener(item, position, "MESSAGE");

                        // The highlight set on long press stays until the next bind of this holder
                        // resets the background at the top of the case.
                        messageHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    messageHolder.messageBodyLl.setOnLongClickListener(v -> {
                        onLongClickListener(item, position, "MESSAGE BODY");

                        messageHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parent = item.getParent();
                    // Parent type decides the block shown: null hides both blocks, 2 shows the
                    // forward header, and any other type shows the answer block.
                    if (parent == null) {
                        messageHolder.answerCl.setVisibility(View.GONE);
                        messageHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parent.getType() == 2) {
                        // 2- forward message
                        if (!isEmpty(parent.getUserName())) {
                            Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parent.getUserName()));
                            // The format text before %s is three characters, so bold from index 3
                            // to the end covers exactly the name that replaces %s. With the name
                            // "Ann", the span covers indexes 3 to 6.
                            span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            messageHolder.forwardUserNameTv.setText(span);
                        }
                        messageHolder.answerCl.setVisibility(View.GONE);
                        messageHolder.forwardCl.setVisibility(View.VISIBLE);
                    } else {
                        // Type 1 parents get no thumbnail. Type 3 loads the parent's image file,
                        // and every other type uses a drawable chosen by the database manager from
                        // the type.
                        messageHolder.reImageIv.setVisibility(parent.getType() == 1 ? View.GONE : View.VISIBLE);
                        // получаем данные message answer
                        messageHolder.reUserNameTv.setText(parent.getUserName());
                        // The answer preview text is built from the parent's type, text and
                        // original file name, so a file reply can show its name instead of a
                        // message body.
                        String reMessageText = Project.getProject().getDBManager()
                                .getAnswerMessageText(parent.getType(), parent.getMessage(), parent.getFileNameOrig());
                        if (parent.getType() == 3) {
                            // The parent image is loaded only when a file id or file name exists.
                            // Otherwise reImageIv is left as it was.
                            if (parent.getFileId() != 0 || !BaseFragment.isEmpty(parent.getFileName())) {
                                // Clipping to the outline makes the thumbnail follow the view's
                                // outline shape instead of drawing square over it.
                                messageHolder.reImageIv.setClipToOutline(true);
                                putImage(parent.getFileId(), parent.getFileName(), messageHolder.reImageIv, 1);
                            }
                        } else if (parent.getType() != 1) {
                            messageHolder.reImageIv.setImageDrawable(Utils.getDrawable(Project.getProject().getDBManager()
                                    .getAnswerMessageImage(parent.getType())));
                        }
                        messageHolder.reMessageTv.setText(reMessageText);
                        messageHolder.answerCl.setVisibility(View.VISIBLE);
                        messageHolder.forwardCl.setVisibility(View.GONE);
                    }

                    // дата сообщения
                    date = item.getDate();
                    // Some layouts have no date view, so each date, progress and status view is
                    // null-checked before use.
                    if (messageHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            messageHolder.dateTv.setText(date);
                            messageHolder.dateTv.setVisibility(View.VISIBLE);
                        } else {
                            messageHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // message status(local)
                    if (messageHolder.progressBar != null) {
                        messageHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }
                    // message status(send)
                    if (messageHolder.statusIv != null && viewType != ITEM_TYPE_LEFT_MESSAGE) {
                        if (item.getStatus() != -1) {
                            messageHolder.statusIv.setImageDrawable((item.getStatus() == 0 ? icMessageSending
                                    : item.getStatus() == 1 ? icMessageSent
                                    : icMessageSentRead));
                        } else {
                            messageHolder.statusIv.setImageDrawable(icMessageSentError);
                        }
                    }

                    break;

                case ITEM_TYPE_LEFT_IMAGE:
                case ITEM_TYPE_RIGHT_IMAGE:

                    // Without at least one file nothing in this holder is bound, not even the
                    // background reset.
                    if (item.getFilesList() == null || item.getFilesList().isEmpty()) {
                        return;
                    }

                    // The cast relies on the holder created for this view type being a
                    // ShowImageViewHolder. A mismatch throws ClassCastException.
                    ShowImageViewHolder imageHolder = (ShowImageViewHolder) holder;

                    // imageIv clip
                    imageHolder.imageIv.setClipToOutline(true);

                    // цвет фона
                    imageHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);

                    imageHolder.topSpaceAnotherUserV.setVisibility(item.getShowUserName() ? View.VISIBLE : View.GONE);

                    // если нажата кнопка "Поиск" отмечаем найденный фрагмент
                    if (searchMessageFlag && item.getMessage().toLowerCase().contains(searchStr.toLowerCase())) {
                        highlightFoundText(imageHolder.messageTv, item.getMessage());
                    }

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: IMAGE -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : text = " + item.getMessage(), IConstants.CT_SAVE, "Chat");
                        parentMessageId2 = 0;
                        parentMessageFlag = true;
                        imageHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);
                        new Handler().postDelayed(() -> imageHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT), MESSAGE_BODY_TIME);
                    }

                    // process file
                    final FileItem imageFileItem = item.getFilesList().get(0);

                    // set image size
                    int imageSize = setImageSizeUI(imageHolder.imageCl, imageHolder.imageIv, imageFileItem.getWidth(), imageFileItem.getHeight());

                    // set message TextView height and width
                    boolean edited = setTextSizeUIImages(imageHolder.messageLl, imageHolder.statusCl, imageHolder.statusV,
                            item.getMessage(), item.isEdited(), imageSize, 1,
                            viewType, imageHolder.messageTv, item.getUid());

                    // message
                    imageHolder.messageTv.setText(item.getMessage());

                    // отредактировано
                    imageHolder.editedTv.setVisibility(item.isEdited() ? View.VISIBLE : View.GONE);

                    // дата/время
                    imageHolder.dateTimeTv.setText(item.getDateTime());
                    // An edited caption uses the message text colour for the time. Otherwise type
                    // 3 uses the left time colour and type 4 the right one.
                    imageHolder.dateTimeTv.setTextColor(edited ? act.getColor(R.color.white_chat_message_text_right)
                            : viewType == ITEM_TYPE_LEFT_IMAGE ? act.getColor(R.color.white_chat_text_time_left)
                            : act.getColor(R.color.white_chat_text_time_right));

                    // without message или с сообщением
                    float topLeftCornersRadius = 0;
                    float topRightCornersRadius = 0;
                    if (isEmpty(item.getMessage())) {
                        if (viewType == ITEM_TYPE_LEFT_IMAGE) {
                            // Left side with tail: topLeft is 0 and topRight is
                            // imageCornersRadius, so the tail background below is applied.
                            topLeftCornersRadius = item.getShowTail() ? 0 : imageCornersRadius;
                            topRightCornersRadius = imageCornersRadius;
                            // background with tail
                            imageHolder.imageCl.setBackground(topLeftCornersRadius != 0 ? null : Utils.getDrawable(R.drawable.bg_chat_image_left));
                        } else {
                            topLeftCornersRadius = imageCornersRadius;
                            topRightCornersRadius = item.getShowTail() ? 0 : imageCornersRadius;
                            // background with tail
                            imageHolder.imageCl.setBackground(topRightCornersRadius != 0 ? null : Utils.getDrawable(R.drawable.bg_chat_image_right));
                        }
                        // With no caption, the tail comes from the image background drawable, so
                        // the separate tail view is hidden.
                        imageHolder.tailV.setVisibility(View.GONE);
                    } else {
                        imageHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);

                        // if there is a user name reference in the message
                        if (item.getMessage().contains("@")) {
                            drawUserNameRef(item.getMessage(), imageHolder.messageTv, viewType);
                        }
                    }
                    // corner radius
                    imageHolder.imageIv.setCornerRadius(imageCornersRadius, imageCornersRadius, topLeftCornersRadius, topRightCornersRadius);

                    // draw image and progressbar
                    putImage(imageFileItem.getId(), imageFileItem.getName(), imageHolder.imageIv, 3);
                    // video
                    setImageStatusUI(imageHolder.videoCl, imageHolder.videoPlayIv, imageHolder.videoDurationTv, imageHolder.videoStatusTv, imageHolder.videoCancelIv, imageHolder.statusPb,
                            imageHolder.imageIv, item, imageFileItem, position, viewType);

                    // context menu
                    imageHolder.imageIv.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "IMAGE");

                        imageHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });
                    imageHolder.messageBodyLl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "IMAGE BODY");

                        imageHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parentMI = item.getParent();
                    // Image layouts have no answer block, so only a null parent and a forward
                    // (type 2) are handled here.
                    if (parentMI == null) {
                        imageHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parentMI.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parentMI.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        imageHolder.forwardUserNameTv.setText(span);
                        imageHolder.forwardCl.setVisibility(View.VISIBLE);
                    }

                    date = item.getDate();

                    // для непрочитанных
                    boolean halfSizeMargin = false;
                    if (viewType == ITEM_TYPE_LEFT_IMAGE && imageHolder.unreadMessagesTv != null && imageHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            imageHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            halfSizeMargin = true;
                        } else {
                            imageHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // дата сообщения
                    if (imageHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            imageHolder.dateTv.setText(date);
                            imageHolder.dateTv.setVisibility(View.VISIBLE);
                            halfSizeMargin = true;
                        } else {
                            imageHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (imageHolder.topSpaceV != null) {
                        imageHolder.topSpaceV.setVisibility(halfSizeMargin ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (imageHolder.progressBar != null) {
                        imageHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }
                    // message status(send)
                    if (imageHolder.statusIv != null && viewType != ITEM_TYPE_LEFT_IMAGE) {
                        if (item.getStatus() != -1) {
                            imageHolder.statusIv.setImageDrawable((item.getStatus() == 0 ? icMessageSending
                                    : item.getStatus() == 1 ? icMessageSent
                                    : icMessageSentRead));
                        } else {
                            imageHolder.statusIv.setImageDrawable(icMessageSentError);
                        }
                    }

                    break;

                case ITEM_TYPE_LEFT_IMAGES:
                case ITEM_TYPE_RIGHT_IMAGES:

                    ShowImagesViewHolder imagesHolder = (ShowImagesViewHolder) holder;

                    // The return comes before any reset, so an album without files leaves the
                    // holder unchanged.
                    if (item.getFilesList() == null || item.getFilesList().isEmpty()) return;

                    // imageIv clip
                    imagesHolder.image1Iv.setClipToOutline(true);
                    imagesHolder.image2Iv.setClipToOutline(true);

                    // цвет фона
                    imagesHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);

                    // хвостик
                    imagesHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);

                    imagesHolder.topSpaceAnotherUserV.setVisibility(item.getShowUserName() ? View.VISIBLE : View.GONE);

                    // текст сообщения
                    imagesHolder.messageLl.setVisibility(isEmpty(item.getMessage()) ? View.GONE : View.VISIBLE);

                    // width of message LinearLayout, for 2 images if text is present
                    if (!isEmpty(item.getMessage()) && item.getFilesList().size() == 2) {
                        ConstraintLayout.LayoutParams messageLp = (ConstraintLayout.LayoutParams) imagesHolder.messageLl.getLayoutParams();
                        messageLp.width = (int) Utils.convertDpToPixel(186f, act);
                        imagesHolder.messageLl.setLayoutParams(messageLp);
                    }

                    // если нажата кнопка "Поиск" отмечаем найденный фрагмент
                    if (searchMessageFlag && item.getMessage().toLowerCase().contains(searchStr.toLowerCase())) {
                        highlightFoundText(imagesHolder.messageTv, item.getMessage());
                    }

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: IMAGE -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : text = " + item.getMessage(), IConstants.CT_SAVE, "Chat");
                        parentMessageId2 = 0;
                        parentMessageFlag = true;
                        imagesHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);
                        new Handler().postDelayed(() -> imagesHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT), MESSAGE_BODY_TIME);
                    }

                    // image and video 1
                    final FileItem imageFileItem1 = item.getFilesList().get(0);
                    // draw image
                    putImage(imageFileItem1.getId(), imageFileItem1.getName(), imagesHolder.image1Iv, 3);
                    // video
                    if (imageFileItem1.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                        imagesHolder.video1Cl.setVisibility(View.VISIBLE);
                        imagesHolder.videoDuration1Tv.setText(imageFileItem1.getDurationStr());
                    } else {
                        imagesHolder.video1Cl.setVisibility(View.GONE);
                    }
                    // A tap on a failed album resends the whole message by uid. Otherwise it opens
                    // the fullscreen viewer at this file's id.
                    imagesHolder.image1Iv.setOnClickListener(v -> {
                        L.log("Chat", "onBindVH: IMAGE -> setOnClickListener(): id = "
                                + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");

                        if (item.getStatus() == -1) {
                            resendMessageClick(item.getUid());
                            return;
                        }

                        // open fullscreen image
                        showImages(imageFileItem1.getId());
                    });
                    // context menu
                    imagesHolder.image1Iv.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "IMAGES 1");

                        imagesHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // image 2
                    final FileItem imageFileItem2 = item.getFilesList().get(1);
                    // draw image
                    putImage(imageFileItem2.getId(), imageFileItem2.getName(), imagesHolder.image2Iv, 3);
                    // video
                    if (imageFileItem2.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                        imagesHolder.video2Cl.setVisibility(View.VISIBLE);
                        imagesHolder.videoDuration2Tv.setText(imageFileItem2.getDurationStr());
                    } else {
                        imagesHolder.video2Cl.setVisibility(View.GONE);
                    }
                    imagesHolder.image2Iv.setOnClickListener(v -> {
                        L.log("Chat", "onBindVH: IMAGE -> setOnClickListener(): id = "
                                + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");

                        if (item.getStatus() == -1) {
                            resendMessageClick(item.getUid());
                            return;
                        }

                        // open fullscreen image
                        showImages(imageFileItem2.getId());
                    });
                    // context menu
                    imagesHolder.image2Iv.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "IMAGES 2");

                        imagesHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // image 3
                    // третье изображение отображается если есть
                    if (item.getFilesList().size() >= 3) {
                        final FileItem imageFileItem3 = item.getFilesList().get(2);
                        imagesHolder.image3Iv.setClipToOutline(true);
                        imagesHolder.image3Cl.setVisibility(View.VISIBLE);
                        imagesHolder.imagesQtyTv.setVisibility(View.GONE);
                        // draw image
                        putImage(imageFileItem3.getId(), imageFileItem3.getName(), imagesHolder.image3Iv, 3);
                        // video
                        if (imageFileItem3.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                            imagesHolder.video3Cl.setVisibility(View.VISIBLE);
                            imagesHolder.videoDuration3Tv.setText(imageFileItem3.getDurationStr());
                        } else {
                            imagesHolder.video3Cl.setVisibility(View.GONE);
                        }

                        imagesHolder.image3Iv.setOnClickListener(v -> {
                            L.log("Chat", "onBindVH: IMAGE -> setOnClickListener(): id = "
                                    + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");

                            if (item.getStatus() == -1) {
                                resendMessageClick(item.getUid());
                                return;
                            }

                            // проверяем, существует ли изображение
                            Images image = (Images) Project.getProject().getDatabase().getItemById("Images", item.getFileId());
                            if (image == null) {
                                return;
                            }
                            // open fullscreen image
                            showImages(imageFileItem3.getId());
                        });

                        // context menu
                        imagesHolder.image3Iv.setOnLongClickListener(v -> {

                            onLongClickListener(item, position, "IMAGES 3");

                            imagesHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                            // чтобы click не срабатывал
                            return true;
                        });
                    } else {
                        imagesHolder.image3Cl.setVisibility(View.GONE);
                        imagesHolder.imagesQtyTv.setVisibility(View.GONE);
                    }

                    // images qty
                    if (item.getFilesList().size() > 3) {
                        imagesHolder.imagesQtyTv.setVisibility(View.VISIBLE);
                        // + (всего изображений - 3)
                        String imagesQty = "+" + (item.getFilesList().size() - 3);
                        imagesHolder.imagesQtyTv.setText(imagesQty);
                    }

                    // set message TextView height and width
                    edited = setTextSizeUIImages(imagesHolder.messageLl, imagesHolder.statusCl, imagesHolder.statusV,
                            item.getMessage(), item.isEdited(), 0, item.getFilesList().size(),
                            viewType, imagesHolder.messageTv, item.getUid());

                    // message
                    imagesHolder.messageTv.setText(item.getMessage());

                    // отредактировано
                    imagesHolder.editedTv.setVisibility(item.isEdited() ? View.VISIBLE : View.GONE);

                    // дата/время
                    imagesHolder.dateTimeTv.setText(item.getDateTime());
                    // Type 20 is the left album and uses the left time colour; type 21 uses the
                    // right one. An edited caption overrides both.
                    imagesHolder.dateTimeTv.setTextColor(edited ? act.getColor(R.color.white_chat_message_text_right)
                            : viewType == ITEM_TYPE_LEFT_IMAGES ? act.getColor(R.color.white_chat_text_time_left)
                            : act.getColor(R.color.white_chat_text_time_right));

                    // user name reference
                    if (!isEmpty(item.getMessage()) && item.getMessage().contains("@")) {
                        drawUserNameRef(item.getMessage(), imagesHolder.messageTv, viewType);
                    }

                    // context menu
                    imagesHolder.messageBodyLl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "IMAGES BODY");

                        imagesHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parentImageItems2 = item.getParent();
                    if (parentImageItems2 == null) {
                        imagesHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parentImageItems2.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parentImageItems2.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        imagesHolder.forwardUserNameTv.setText(span);
                        imagesHolder.forwardCl.setVisibility(View.VISIBLE);
                    }

                    date = item.getDate();

                    // для непрочитанных
                    boolean putTopSpace = false;
                    // Only the left album (type 20) carries the unread marker.
                    if (viewType == ITEM_TYPE_LEFT_IMAGES && imagesHolder.unreadMessagesTv != null && imagesHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            imagesHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            putTopSpace = true;
                        } else {
                            imagesHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // дата сообщения
                    if (imagesHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            imagesHolder.dateTv.setText(date);
                            imagesHolder.dateTv.setVisibility(View.VISIBLE);
                            putTopSpace = true;
                        } else {
                            imagesHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (imagesHolder.topSpaceV != null) {
                        imagesHolder.topSpaceV.setVisibility(putTopSpace ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (imagesHolder.progressBar != null) {
                        imagesHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }
                    // message status(send)
                    if (imagesHolder.statusIv != null && viewType != ITEM_TYPE_LEFT_IMAGES) {
                        if (item.getStatus() != -1) {
                            imagesHolder.statusIv.setImageDrawable((item.getStatus() == 0 ? icMessageSending
                                    : item.getStatus() == 1 ? icMessageSent
                                    : icMessageSentRead));
                        } else {
                            imagesHolder.statusIv.setImageDrawable(icMessageSentError);
                        }
                    }

                    break;

                case ITEM_TYPE_LEFT_GEO:
                case ITEM_TYPE_RIGHT_GEO:

                    ShowGeoViewHolder geoHolder = (ShowGeoViewHolder) holder;
                    // Location messages without latitude are not bound at all.
                    if (isEmpty(item.getLatitude()) || isEmpty(item.getLatitude())) return;

                    // The text line shows a fixed label; the readable position goes in locationTv.
                    geoHolder.messageTv.setText(getString(R.string.geolocation));
                    geoHolder.locationTv.setText(item.getLocationStr());
                    geoHolder.dateTimeTv.setText(item.getDateTime());

                    // цвет фона
                    geoHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);

                    // хвостик
                    geoHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: GEO -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : text = " + item.getMessage(), IConstants.CT_SAVE, "Chat");
                        parentMessageId2 = 0;
                        parentMessageFlag = true;
                        geoHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);
                        new Handler().postDelayed(() -> geoHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT), MESSAGE_BODY_TIME);
                    }

                    // click на сообщение
                    geoHolder.messageBodyLl.setOnClickListener(v -> {
                        if (item.getStatus() == -1) {
                            resendMessageClick(item.getUid());
                            return;
                        }

                        getChatLocation(item);
                    });

                    // context menu
                    geoHolder.messageBodyLl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "GEO");

                        geoHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parent2 = item.getParent();
                    if (parent2 == null) {
                        geoHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parent2.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parent2.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        geoHolder.forwardUserNameTv.setText(span);
                        geoHolder.forwardCl.setVisibility(View.VISIBLE);
                    }

                    date = item.getDate();

                    // для непрочитанных
                    boolean putTopSpaceGeo = false;
                    // Type 5 is the left location layout and the only one that gets the unread
                    // marker.
                    if (viewType == ITEM_TYPE_LEFT_GEO && geoHolder.unreadMessagesTv != null && geoHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            geoHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            putTopSpaceGeo = true;
                        } else {
                            geoHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // дата сообщения
                    if (geoHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            geoHolder.dateTv.setText(date);
                            geoHolder.dateTv.setVisibility(View.VISIBLE);
                            putTopSpaceGeo = true;
                        } else {
                            geoHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (geoHolder.topSpaceV != null) {
                        geoHolder.topSpaceV.setVisibility(putTopSpaceGeo ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (geoHolder.progressBar != null) {
                        geoHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }
                    // message status(send)
                    if (geoHolder.statusIv != null && viewType != ITEM_TYPE_LEFT_GEO) {
                        if (item.getStatus() != -1) {
                            geoHolder.statusIv.setImageDrawable((item.getStatus() == 0 ? icMessageSending
                                    : item.getStatus() == 1 ? icMessageSent
                                    : icMessageSentRead));
                        } else {
                            geoHolder.statusIv.setImageDrawable(icMessageSentError);
                        }
                    }

                    break;

                case ITEM_TYPE_LEFT_FILE:
                case ITEM_TYPE_RIGHT_FILE:

                    ShowFileViewHolder fileHolder = (ShowFileViewHolder) holder;

                    // A file message with no file entry returns before any view is touched.
                    if (item.getFilesList() == null || item.getFilesList().isEmpty()) {
                        return;
                    }
                    // process file
                    final FileItem file = item.getFilesList().get(0);

                    // The visible label is the file's original name, not the message text.
                    fileHolder.messageTv.setText(file.getNameOrig());
                    fileHolder.fileSizeTv.setText(file.getSizeStr());
                    fileHolder.dateTimeTv.setText(item.getDateTime());

                    // цвет фона
                    fileHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT);

                    // хвостик
                    fileHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);

                    // если нажата кнопка "Поиск" отмечаем найденный фрагмент
                    if (searchMessageFlag && item.getMessage().toLowerCase().contains(searchStr.toLowerCase())) {
                        highlightFoundText(fileHolder.messageTv, item.getMessage());
                    }

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: FILE -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");
                        parentMessageId2 = 0;
                        parentMessageFlag = true;
                        fileHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);
                        // File, contact and group bubbles fade their flash after 1000 ms, shorter
                        // than the 1500 ms used for text and image bubbles.
                        new Handler().postDelayed(() -> fileHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT), 1000);
                    }

                    fileHolder.messageBodyRl.setOnClickListener(v -> {
                        if (item.getStatus() == -1) {
                            resendMessageClick(item.getUid());
                            return;
                        }

                        // fileId and the cleared menu flag are set before the permission check.
                        // This marks the request as a plain tap on this file, not the menu's save
                        // to downloads.
                        fileId = item.getFileId();
                        saveFileToDownloadsFromMenuFlag = false;
                        L.log("Chat", "onBindVH: on FILE click : id = "
                                + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");
                        // для обработки разрешений
                        act.checkFilePermissions();
                    });

                    // context menu
                    fileHolder.messageBodyRl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "FILE");

                        fileHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parent3 = item.getParent();
                    if (parent3 == null) {
                        fileHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parent3.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parent3.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        fileHolder.forwardUserNameTv.setText(span);
                        fileHolder.forwardCl.setVisibility(View.VISIBLE);
                    }

                    date = item.getDate();

                    // для непрочитанных
                    boolean putTopSpaceFile = false;
                    // Type 7 is the left file layout and the only one with the unread marker.
                    if (viewType == ITEM_TYPE_LEFT_FILE && fileHolder.unreadMessagesTv != null && fileHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            fileHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            putTopSpaceFile = true;
                        } else {
                            fileHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // дата сообщения
                    if (fileHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            fileHolder.dateTv.setText(date);
                            fileHolder.dateTv.setVisibility(View.VISIBLE);
                            putTopSpaceFile = true;
                        } else {
                            fileHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (fileHolder.topSpaceV != null) {
                        fileHolder.topSpaceV.setVisibility(putTopSpaceFile ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (fileHolder.progressBar != null) {
                        fileHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }
                    // message status(send)
                    if (fileHolder.statusIv != null && viewType != ITEM_TYPE_LEFT_FILE) {
                        if (item.getStatus() != -1) {
                            fileHolder.statusIv.setImageDrawable((item.getStatus() == 0 ? icMessageSending
                                    : item.getStatus() == 1 ? icMessageSent
                                    : icMessageSentRead));
                        } else {
                            fileHolder.statusIv.setImageDrawable(icMessageSentError);
                        }
                    }

                    break;

                case ITEM_TYPE_LEFT_CONTACT:
                case ITEM_TYPE_RIGHT_CONTACT:

                    ShowContactViewHolder contactHolder = (ShowContactViewHolder) holder;

                    // message
                    final String messageText = item.getMessage();
                    contactHolder.messageTv.setText(messageText);
                    // phone
                    contactHolder.phoneNumberTv.setText(item.getExtra());
                    // дата/время
                    contactHolder.dateTimeTv.setText(item.getDateTime());

                    // цвет фона
                    contactHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT);

                    // хвостик
                    contactHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);

                    // если нажата кнопка "Поиск" отмечаем найденный фрагмент
                    if (searchMessageFlag && item.getMessage().toLowerCase().contains(searchStr.toLowerCase())) {
                        highlightFoundText(contactHolder.messageTv, item.getMessage());
                    }

                    // click на сообщение
                    contactHolder.messageBodyRl.setOnClickListener(v -> {
                        if (item.getStatus() == -1) {
                            resendMessageClick(item.getUid());
                            return;
                        }

                        showContactDialog(item.getExtra(), messageText);
                    });

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: CONTACT -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");
                        parentMessageId2 = 0;
                        parentMessageFlag = true;
                        contactHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);
                        new Handler().postDelayed(() -> contactHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT), 1000);
                    }

                    // context menu
                    contactHolder.messageBodyRl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "CONTACT");

                        contactHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parent4 = item.getParent();
                    if (parent4 == null) {
                        contactHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parent4.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parent4.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contactHolder.forwardUserNameTv.setText(span);
                        contactHolder.forwardCl.setVisibility(View.VISIBLE);
                    }

                    date = item.getDate();

                    // для непрочитанных
                    boolean putTopSpaceContact = false;
                    // Type 14 is the left contact layout and carries the unread marker.
                    if (viewType == ITEM_TYPE_LEFT_CONTACT && contactHolder.unreadMessagesTv != null && contactHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            contactHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            putTopSpaceContact = true;
                        } else {
                            contactHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // дата сообщения
                    if (contactHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            contactHolder.dateTv.setText(date);
                            contactHolder.dateTv.setVisibility(View.VISIBLE);
                            putTopSpaceContact = true;
                        } else {
                            contactHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (contactHolder.topSpaceV != null) {
                        contactHolder.topSpaceV.setVisibility(putTopSpaceContact ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (contactHolder.progressBar != null) {
                        contactHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }
                    // message status(send)
                    if (contactHolder.statusIv != null && viewType != ITEM_TYPE_LEFT_CONTACT) {
                        if (item.getStatus() != -1) {
                            contactHolder.statusIv.setImageDrawable((item.getStatus() == 0 ? icMessageSending
                                    : item.getStatus() == 1 ? icMessageSent
                                    : icMessageSentRead));
                        } else {
                            contactHolder.statusIv.setImageDrawable(icMessageSentError);
                        }
                    }

                    break;

                case ITEM_TYPE_LEFT_LIR:
                case ITEM_TYPE_RIGHT_LIR:

                    ShowLirViewHolder lirHolder = (ShowLirViewHolder) holder;

                    // message
                    lirHolder.messageTv.setText(item.getMessage());
                    // дата/время
                    lirHolder.dateTimeTv.setText(item.getDateTime());

                    // цвет фона
                    lirHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);

                    // хвостик
                    lirHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);

                    // если нажата кнопка "Поиск" отмечаем найденный фрагмент
                    if (searchMessageFlag && item.getMessage().toLowerCase().contains(searchStr.toLowerCase())) {
                        highlightFoundText(lirHolder.messageTv, item.getMessage());
                    }

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: LIR -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");
                        parentMessageId2 = 0;
                        parentMessageFlag = true;
                        lirHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);
                        new Handler().postDelayed(() -> lirHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT), MESSAGE_BODY_TIME);
                    }

                    // click на сообщение
                    lirHolder.messageBodyLl.setOnClickListener(v -> {
                        if (item.getStatus() == -1) {
                            resendMessageClick(item.getUid());
                            return;
                        }

                        // open lir fragment
                        act.openLir(item.getLirId(), 0, -1, ChatFragment.this, "ChatFragment");
                    });

                    // context menu
                    lirHolder.messageBodyLl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "LIR");

                        lirHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parent5 = item.getParent();
                    if (parent5 == null) {
                        lirHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parent5.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parent5.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        lirHolder.forwardUserNameTv.setText(span);
                        lirHolder.forwardCl.setVisibility(View.VISIBLE);
                    }

                    date = item.getDate();

                    // для непрочитанных
                    boolean putTopSpaceLir = false;
                    // Type 17 is the left lir layout and carries the unread marker.
                    if (viewType == ITEM_TYPE_LEFT_LIR && lirHolder.unreadMessagesTv != null && lirHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            lirHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            putTopSpaceLir = true;
                        } else {
                            lirHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // дата сообщения
                    if (lirHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            lirHolder.dateTv.setText(date);
                            lirHolder.dateTv.setVisibility(View.VISIBLE);
                            putTopSpaceLir = true;
                        } else {
                            lirHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (lirHolder.topSpaceV != null) {
                        lirHolder.topSpaceV.setVisibility(putTopSpaceLir ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (lirHolder.progressBar != null) {
                        lirHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }
                    // message status(send)
                    if (lirHolder.statusIv != null && viewType != ITEM_TYPE_LEFT_LIR) {
                        if (item.getStatus() != -1) {
                            lirHolder.statusIv.setImageDrawable((item.getStatus() == 0 ? icMessageSending
                                    : item.getStatus() == 1 ? icMessageSent
                                    : icMessageSentRead));
                        } else {
                            lirHolder.statusIv.setImageDrawable(icMessageSentError);
                        }
                    }

                    break;

                case ITEM_TYPE_NOTIFICATION:

                    // Notification rows have no click, long press, tail or status handling. Only
                    // text, date and the local progress are bound.
                    ShowNotificationViewHolder notificationHolder = (ShowNotificationViewHolder) holder;

                    notificationHolder.messageTv.setText(item.getMessage());

                    // цвет фона
                    notificationHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);

                    // дата
                    date = item.getDate();
                    if (notificationHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            notificationHolder.dateTv.setText(date);
                            notificationHolder.dateTv.setVisibility(View.VISIBLE);
                        } else {
                            notificationHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // message status(local)
                    if (notificationHolder.progressBar != null) {
                        notificationHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }
                    break;

                case ITEM_TYPE_MULTI_LEFT_MESSAGE:

                    // Type 10 is a text message in the group layout, with a sender name and
                    // avatar. It has no left or right pair, so it carries no send status.
                    ShowMultiMessageViewHolder multiMessageHolder = (ShowMultiMessageViewHolder) holder;

                    // цвет фона
                    multiMessageHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT);
                    // хвостик
                    multiMessageHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);
                    multiMessageHolder.topSpaceAnotherUserV.setVisibility(item.getShowUserName() ? View.VISIBLE : View.GONE);

                    // если имеется ссылка в сообщении
                    final WebLinkItem webLink2 = item.getWebLink();
                    if (webLink2 != null) {
                        // без заголовка - запрашиваем данные ссылки один раз
                        if (Utils.isEmpty(webLink2.getTitle()) && !wlmIdsList.contains(item.getId())) {
                            // Same once-only rule as the text case: the id goes into wlmIdsList
                            // before the 10 ms post, so repeated binds of this message request the
                            // link data at most once.
                            wlmIdsList.add(Integer.valueOf(item.getId()));
                            int msgPos2 = position;
                            int msgId2 = item.getId();
                            new Handler().postDelayed(() -> getWebLinkData(msgPos2, webLink2.getUrl(), msgId2), 10);
                        } else {
                            // draw web link
                            drawWebLink(position, multiMessageHolder, webLink2);
                        }
                    } else {
                        multiMessageHolder.webLinkCl.setVisibility(View.GONE);
                    }

                    // если нажата кнопка "Поиск" отмечаем найденный текст
                    if (searchMessageFlag && item.getMessage().toLowerCase().contains(searchStr.toLowerCase())) {
                        highlightFoundText(multiMessageHolder.messageTv, item.getMessage());
                    }

                    // для непрочитанных
                    boolean unreadFlag = false;
                    // Type 10 has no paired variant, so the unread marker is checked without a
                    // view type test.
                    if (multiMessageHolder.unreadMessagesTv != null && multiMessageHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            multiMessageHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            unreadFlag = true;
                        } else {
                            multiMessageHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: MULTI MESSAGE -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : text = " + item.getMessage(), IConstants.CT_SAVE, "Chat");
                        parentMessageId2 = 0;
                        // для анимации элемента адаптера
                        parentMessageFlag = true;
                        multiMessageHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);
                        new Handler().postDelayed(() -> multiMessageHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT), 1000);
                    }

                    // click на сообщение
                    multiMessageHolder.messageBodyRl.setOnClickListener(v -> {
                        // The click order matches the text case, but there is no resend branch: a
                        // link opens first, then the parent jump.
                        L.log("Chat", "onBindVH: MULTI MESSAGE -> setOnClickListener(): parent = null -> return id = "
                                + item.getId() + " : pos = " + position + " : text = " + item.getMessage(), IConstants.CT_SAVE, "Chat");
                        if (webLink2 != null && !Utils.isEmpty(webLink2.getUrl())) {
                            Utils.openUrl(webLink2.getUrl(), act);
                            return;
                        }
                        if (item.getParent() == null) {
                            L.log("Chat", "onBindVH: MULTI MESSAGE -> setOnClickListener(): parent = null -> return", IConstants.CT_SAVE, "Chat");
                            return;
                        }

                        goToMessage(item.getParent().getId());
                    });

                    // context menu
                    multiMessageHolder.messageTv.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "MULTI MESSAGE");

                        multiMessageHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });
                    multiMessageHolder.messageBodyRl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "MULTI MESSAGE BODY");

                        multiMessageHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parentMI2 = item.getParent();
                    if (parentMI2 == null) {
                        multiMessageHolder.answerCl.setVisibility(View.GONE);
                        multiMessageHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parentMI2.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parentMI2.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        multiMessageHolder.forwardUserNameTv.setText(span);
                        multiMessageHolder.answerCl.setVisibility(View.GONE);
                        multiMessageHolder.forwardCl.setVisibility(View.VISIBLE);
                    } else {
                        multiMessageHolder.reImageIv.setVisibility(parentMI2.getType() == 1 ? View.GONE : View.VISIBLE);
                        // получаем данные message answer
                        multiMessageHolder.reUserNameTv.setText(parentMI2.getUserName());
                        String reMessageText2 = Project.getProject().getDBManager()
                                .getAnswerMessageText(parentMI2.getType(), parentMI2.getMessage(), parentMI2.getFileNameOrig());
                        if (parentMI2.getType() == 3) {
                            if (parentMI2.getFileId() != 0 || !BaseFragment.isEmpty(parentMI2.getFileName())) {
                                multiMessageHolder.reImageIv.setClipToOutline(true);
                                putImage(parentMI2.getFileId(), parentMI2.getFileName(), multiMessageHolder.reImageIv, 1);
                            }
                        } else if (parentMI2.getType() != 1) {
                            multiMessageHolder.reImageIv.setImageDrawable(Utils.getDrawable(Project.getProject().getDBManager()
                                    .getAnswerMessageImage(parentMI2.getType())));
                        }
                        multiMessageHolder.reMessageTv.setText(reMessageText2);
                        multiMessageHolder.answerCl.setVisibility(View.VISIBLE);
                        multiMessageHolder.forwardCl.setVisibility(View.GONE);
                    }

                    // дата сообщения
                    date = item.getDate();
                    if (multiMessageHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            multiMessageHolder.dateTv.setText(date);
                            multiMessageHolder.dateTv.setVisibility(View.VISIBLE);
                            // A shown date sets the same flag as the unread marker, so either one
                            // turns on the top space.
                            unreadFlag = true;
                        } else {
                            multiMessageHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (multiMessageHolder.topSpaceV != null) {
                        multiMessageHolder.topSpaceV.setVisibility(unreadFlag ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (multiMessageHolder.progressBar != null) {
                        multiMessageHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }

                    // имя пользователя
                    if (item.getShowUserName()) {
                        multiMessageHolder.userNameTv.setVisibility(View.VISIBLE);
                        multiMessageHolder.userNameTv.setText(item.getUserName());
                    } else {
                        multiMessageHolder.userNameTv.setVisibility(View.GONE);
                    }

                    // message
                    multiMessageHolder.messageTv.setText(item.getMessage());
                    // отредактировано
                    multiMessageHolder.editedTv.setVisibility(item.isEdited() ? View.VISIBLE : View.GONE);
                    // дата/время
                    multiMessageHolder.dateTimeTv.setText(item.getDateTime());

                    // set message TextView height and width
                    boolean textSizeUI = setTextSizeUI(multiMessageHolder.statusLl, multiMessageHolder.statusV, item.getMessage(), item.isEdited(), viewType, multiMessageHolder.messageTv, item.getUid());

                    // if there is a user name reference in the message
                    if (item.getMessage().contains("@")) {
                        drawUserNameRef(item.getMessage(), multiMessageHolder.messageTv, viewType);
                    }

                    // аватарка
                    if (multiMessageHolder.avatarIv == null || multiMessageHolder.avatarCl == null) {
                        break;
                    }
                    // With the avatar hidden, its top spacer is hidden too, so a recycled holder
                    // does not keep an empty gap.
                    if (!item.getShowAvatar()) {
                        multiMessageHolder.avatarCl.setVisibility(View.GONE);
                        if (multiMessageHolder.topSpaceForAvatarV != null) {
                            multiMessageHolder.topSpaceForAvatarV.setVisibility(View.GONE);
                        }
                    } else {
                        multiMessageHolder.avatarIv.setOnClickListener(v -> {
                            L.log("Chat", "onBindVH: avatarIv.setOnClickListener(): parent = null -> return id = "
                                    + item.getId() + " : pos = " + position + " : text = " + item.getMessage(), IConstants.CT_SAVE, "Chat");

                            showFriendProfileClClick(item.getId());
                        });
                        multiMessageHolder.avatarCl.setVisibility(View.VISIBLE);
                        if (multiMessageHolder.topSpaceForAvatarV != null) {
                            // The spacer shows only when the size flag is true and no user name is
                            // shown above the bubble.
                            multiMessageHolder.topSpaceForAvatarV.setVisibility(textSizeUI && !item.getShowUserName() ? View.VISIBLE : View.GONE);
                        }
                        int avatarId2 = item.getAvatarId();
                        // An avatar id of 0 means no picture, so the default user drawable is
                        // shown instead of loading one.
                        if (avatarId2 == 0) {
                            // без аватарки, показываем изображение
                            multiMessageHolder.avatarIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_user));
                        } else {
                            putImage(avatarId2, multiMessageHolder.avatarIv, true, 1);
                        }
                    }

                    break;

                case ITEM_TYPE_MULTI_LEFT_IMAGE:

                    // Type 11 is a single image in the group layout. It always uses the left
                    // colours, corners and tail background.
                    ShowMultiImageViewHolder multiImageHolder = (ShowMultiImageViewHolder) holder;

                    // imageIv clip
                    multiImageHolder.imageIv.setClipToOutline(true);

                    // цвет фона
                    multiImageHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);

                    multiImageHolder.topSpaceAnotherUserV.setVisibility(item.getShowUserName() ? View.VISIBLE : View.GONE);

                    // если нажата кнопка "Поиск" отмечаем найденный фрагмент
                    if (searchMessageFlag && item.getMessage().toLowerCase().contains(searchStr.toLowerCase())) {
                        highlightFoundText(multiImageHolder.messageTv, item.getMessage());
                    }

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: IMAGE -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : text = " + item.getMessage(), IConstants.CT_SAVE, "Chat");
                        // This check runs before the file-list check below. The pending id is
                        // consumed even when the bind then returns without drawing the image.
                        parentMessageId2 = 0;
                        parentMessageFlag = true;
                        multiImageHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);
                        new Handler().postDelayed(() -> multiImageHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT), MESSAGE_BODY_TIME);
                    }

                    // The image must exist before sizing, so a message without files stops here
                    // after the flash check.
                    if (item.getFilesList() == null || item.getFilesList().size() == 0) {
                        return;
                    }
                    // process file
                    final FileItem imageFileItem4 = item.getFilesList().get(0);

                    // set image size
                    imageSize = setImageSizeUI(multiImageHolder.imageCl, multiImageHolder.imageIv, imageFileItem4.getWidth(), imageFileItem4.getHeight());

                    // set message TextView height and width
                    edited = setTextSizeUIImages(multiImageHolder.messageLl, multiImageHolder.statusCl, multiImageHolder.statusV,
                            item.getMessage(), item.isEdited(), imageSize, 1,
                            viewType, multiImageHolder.messageTv, item.getUid());

                    // message
                    multiImageHolder.messageTv.setText(item.getMessage());
                    // отредактировано
                    multiImageHolder.editedTv.setVisibility(item.isEdited() ? View.VISIBLE : View.GONE);
                    // дата/время
                    multiImageHolder.dateTimeTv.setText(item.getDateTime());
                    multiImageHolder.dateTimeTv.setTextColor(edited ? act.getColor(R.color.white_chat_message_text_right)
                            : act.getColor(R.color.white_chat_text_time_left));

                    // without message или с сообщением
                    topLeftCornersRadius = 0;
                    topRightCornersRadius = 0;
                    // Same corner rule as the left single image: the tail corner is square and
                    // gets the tail background only when the tail is shown.
                    if (isEmpty(item.getMessage())) {
                        topLeftCornersRadius = item.getShowTail() ? 0 : imageCornersRadius;
                        topRightCornersRadius = imageCornersRadius;
                        // background with tail
                        multiImageHolder.imageCl.setBackground(topLeftCornersRadius != 0 ? null : Utils.getDrawable(R.drawable.bg_chat_image_left));
                        multiImageHolder.tailV.setVisibility(View.GONE);
                    } else {
                        multiImageHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);
                        // if there is a user name reference in the message
                        if (item.getMessage().contains("@")) {
                            drawUserNameRef(item.getMessage(), multiImageHolder.messageTv, viewType);
                        }
                    }
                    // corner radius
                    multiImageHolder.imageIv.setCornerRadius(imageCornersRadius, imageCornersRadius, topLeftCornersRadius, topRightCornersRadius);
                    // draw image and progressbar
                    putImage(imageFileItem4.getId(), imageFileItem4.getName(), multiImageHolder.imageIv, 3);
                    // video
                    setImageStatusUI(multiImageHolder.videoCl, multiImageHolder.videoPlayIv, multiImageHolder.videoDurationTv, null, null, null,
                            multiImageHolder.imageIv, item, imageFileItem4, position, viewType);

                    // context menu
                    multiImageHolder.imageIv.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "MULTI IMAGE");

                        multiImageHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });
                    multiImageHolder.messageBodyLl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "MULTI IMAGE BODY");

                        multiImageHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parentImageItem2 = item.getParent();
                    if (parentImageItem2 == null) {
                        multiImageHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parentImageItem2.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parentImageItem2.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        multiImageHolder.forwardUserNameTv.setText(span);
                        multiImageHolder.forwardCl.setVisibility(View.VISIBLE);
                    }

                    date = item.getDate();

                    // для непрочитанных
                    boolean multiImageFlag = false;
                    if (multiImageHolder.unreadMessagesTv != null && multiImageHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            multiImageHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            multiImageFlag = true;
                        } else {
                            multiImageHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // дата сообщения
                    if (multiImageHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            multiImageHolder.dateTv.setText(date);
                            multiImageHolder.dateTv.setVisibility(View.VISIBLE);
                            multiImageFlag = true;
                        } else {
                            multiImageHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (multiImageHolder.topSpaceV != null) {
                        multiImageHolder.topSpaceV.setVisibility(multiImageFlag ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (multiImageHolder.progressBar != null) {
                        multiImageHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }

                    // показываем аватарку и имя пользователя
                    showMultiMessageUserNameAvatar(item, multiImageHolder.avatarCl, multiImageHolder.avatarIv, multiImageHolder.userNameTv);

                    break;

                case ITEM_TYPE_MULTI_LEFT_IMAGES:

                    // Type 22 is the group album, laid out like cases 20 and 21 but with sender
                    // name and avatar.
                    ShowMultiImagesViewHolder multiImagesHolder = (ShowMultiImagesViewHolder) holder;

                    if (item.getFilesList() == null) return;

                    // imageIv clip
                    multiImagesHolder.image1Iv.setClipToOutline(true);
                    multiImagesHolder.image2Iv.setClipToOutline(true);

                    // цвет фона
                    multiImagesHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);

                    // хвостик
                    multiImagesHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);

                    multiImagesHolder.topSpaceAnotherUserV.setVisibility(item.getShowUserName() ? View.VISIBLE : View.GONE);

                    // если нажата кнопка "Поиск" отмечаем найденный фрагмент
                    if (searchMessageFlag && item.getMessage().toLowerCase().contains(searchStr.toLowerCase())) {
                        highlightFoundText(multiImagesHolder.messageTv, item.getMessage());
                    }

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: IMAGE -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : text = " + item.getMessage(), IConstants.CT_SAVE, "Chat");
                        parentMessageId2 = 0;
                        parentMessageFlag = true;
                        multiImagesHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);
                        new Handler().postDelayed(() -> multiImagesHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT), MESSAGE_BODY_TIME);
                    }

                    if (item.getFilesList() == null || item.getFilesList().size() == 0) return;

                    // image and video 1
                    final FileItem imageFileItem5 = item.getFilesList().get(0);
                    // draw image
                    putImage(imageFileItem5.getId(), imageFileItem5.getName(), multiImagesHolder.image1Iv, 1);
                    // video
                    if (imageFileItem5.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                        multiImagesHolder.video1Cl.setVisibility(View.VISIBLE);
                        multiImagesHolder.videoDuration1Tv.setText(imageFileItem5.getDurationStr());
                    } else {
                        multiImagesHolder.video1Cl.setVisibility(View.GONE);
                    }
                    // Group album taps open the viewer directly, with no resend check.
                    multiImagesHolder.image1Iv.setOnClickListener(v -> {
                        L.log("Chat", "onBindVH: IMAGE -> setOnClickListener(): id = "
                                + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");
                        // open fullscreen image
                        showImages(imageFileItem5.getId());
                    });
                    // context menu
                    multiImagesHolder.image1Iv.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "MULTI IMAGES 1");

                        multiImagesHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // image 2
                    final FileItem imageFileItem6 = item.getFilesList().get(1);
                    // draw image
                    putImage(imageFileItem6.getId(), imageFileItem6.getName(), multiImagesHolder.image2Iv, 1);
                    // video
                    if (imageFileItem6.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                        multiImagesHolder.video2Cl.setVisibility(View.VISIBLE);
                        multiImagesHolder.videoDuration2Tv.setText(imageFileItem6.getDurationStr());
                    } else {
                        multiImagesHolder.video2Cl.setVisibility(View.GONE);
                    }
                    multiImagesHolder.image2Iv.setOnClickListener(v -> {
                        L.log("Chat", "onBindVH: IMAGE -> setOnClickListener(): id = "
                                + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");

                        // open fullscreen image
                        showImages(imageFileItem6.getId());
                    });
                    // context menu
                    multiImagesHolder.image2Iv.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "MULTI IMAGES 2");

                        multiImagesHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // image 3
                    // третье изображение отображается если есть
                    if (item.getFilesList().size() >= 3) {
                        // As in the other album, a third tile is bound only for three or more
                        // files, and the counter is hidden first.
                        final FileItem imageFileItem7 = item.getFilesList().get(2);

                        multiImagesHolder.image3Iv.setClipToOutline(true);
                        multiImagesHolder.image3Cl.setVisibility(View.VISIBLE);
                        multiImagesHolder.imagesQtyTv.setVisibility(View.GONE);
                        // draw image
                        putImage(imageFileItem7.getId(), imageFileItem7.getName(), multiImagesHolder.image3Iv, 1);
                        // video
                        if (imageFileItem7.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                            multiImagesHolder.video3Cl.setVisibility(View.VISIBLE);
                            multiImagesHolder.videoDuration3Tv.setText(imageFileItem7.getDurationStr());
                        } else {
                            multiImagesHolder.video3Cl.setVisibility(View.GONE);
                        }

                        multiImagesHolder.image3Iv.setOnClickListener(v -> {
                            L.log("Chat", "onBindVH: IMAGE -> setOnClickListener(): id = "
                                    + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");
                            // проверяем, существует ли изображение
                            Images image = (Images) Project.getProject().getDatabase().getItemById("Images", item.getFileId());
                            if (image == null) {
                                return;
                            }
                            // open fullscreen image
                            showImages(imageFileItem7.getId());
                        });

                        // context menu
                        multiImagesHolder.image3Iv.setOnLongClickListener(v -> {

                            onLongClickListener(item, position, "MULTI IMAGES 3");

                            multiImagesHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                            // чтобы click не срабатывал
                            return true;
                        });
                    } else {
                        multiImagesHolder.image3Cl.setVisibility(View.GONE);
                        multiImagesHolder.imagesQtyTv.setVisibility(View.GONE);
                    }

                    // images qty
                    if (item.getFilesList().size() > 3) {
                        // The counter shows the files beyond three: six files give "+3".
                        multiImagesHolder.imagesQtyTv.setVisibility(View.VISIBLE);
                        // + (всего изображений - 3)
                        String imagesQty = "+" + (item.getFilesList().size() - 3);
                        multiImagesHolder.imagesQtyTv.setText(imagesQty);
                    }

                    // set message TextView height and width
                    edited = setTextSizeUIImages(multiImagesHolder.messageLl, multiImagesHolder.statusCl, multiImagesHolder.statusV,
                            item.getMessage(), item.isEdited(), 0, item.getFilesList().size(),
                            viewType, multiImagesHolder.messageTv, item.getUid());

                    // message
                    multiImagesHolder.messageTv.setText(item.getMessage());
                    // отредактировано
                    multiImagesHolder.editedTv.setVisibility(item.isEdited() ? View.VISIBLE : View.GONE);
                    // дата/время
                    multiImagesHolder.dateTimeTv.setText(item.getDateTime());
                    multiImagesHolder.dateTimeTv.setTextColor(edited ? act.getColor(R.color.white_chat_message_text_right)
                            : act.getColor(R.color.white_chat_text_time_left));

                    // user name reference
                    if (!isEmpty(item.getMessage()) && item.getMessage().contains("@")) {
                        drawUserNameRef(item.getMessage(), multiImagesHolder.messageTv, viewType);
                    }

                    // context menu
                    multiImagesHolder.messageBodyLl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "MULTI IMAGES BODY");

                        multiImagesHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parentImageItems = item.getParent();
                    if (parentImageItems == null) {
                        multiImagesHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parentImageItems.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parentImageItems.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        multiImagesHolder.forwardUserNameTv.setText(span);
                        multiImagesHolder.forwardCl.setVisibility(View.VISIBLE);
                    }

                    date = item.getDate();

                    // для непрочитанных
                    multiImageFlag = false;
                    if (multiImagesHolder.unreadMessagesTv != null && multiImagesHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            multiImagesHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            multiImageFlag = true;
                        } else {
                            multiImagesHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // дата сообщения
                    if (multiImagesHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            multiImagesHolder.dateTv.setText(date);
                            multiImagesHolder.dateTv.setVisibility(View.VISIBLE);
                            multiImageFlag = true;
                        } else {
                            multiImagesHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (multiImagesHolder.topSpaceV != null) {
                        multiImagesHolder.topSpaceV.setVisibility(multiImageFlag ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (multiImagesHolder.progressBar != null) {
                        multiImagesHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }

                    // показываем аватарку и имя пользователя
                    showMultiMessageUserNameAvatar(item, multiImagesHolder.avatarCl, multiImagesHolder.avatarIv, multiImagesHolder.userNameTv);

                    break;

                case ITEM_TYPE_MULTI_LEFT_GEO:

                    ShowMultiGeoViewHolder multiGeoHolder = (ShowMultiGeoViewHolder) holder;
                    // Group location messages without latitude are not bound.
                    if (isEmpty(item.getLatitude()) || isEmpty(item.getLatitude())) return;

                    multiGeoHolder.userNameTv.setText(item.getUserName());
                    multiGeoHolder.messageTv.setText(getString(R.string.geolocation));
                    multiGeoHolder.locationTv.setText(item.getLocationStr());
                    multiGeoHolder.dateTimeTv.setText(item.getDateTime());

                    // цвет фона
                    multiGeoHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT);

                    // хвостик
                    multiGeoHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);

                    multiGeoHolder.topSpaceAnotherUserV.setVisibility(item.getShowUserName() ? View.VISIBLE : View.GONE);

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: GEO -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : text = " + item.getMessage(), IConstants.CT_SAVE, "Chat");
                        parentMessageId2 = 0;
                        parentMessageFlag = true;
                        multiGeoHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);
                        new Handler().postDelayed(() -> multiGeoHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT), 1000);
                    }

                    // click на сообщение
                    multiGeoHolder.messageBodyRl.setOnClickListener(v -> getChatLocation(item));

                    // context menu
                    multiGeoHolder.messageBodyRl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "MULTI GEO");

                        multiGeoHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parent7 = item.getParent();
                    if (parent7 == null) {
                        multiGeoHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parent7.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parent7.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        multiGeoHolder.forwardUserNameTv.setText(span);
                        multiGeoHolder.forwardCl.setVisibility(View.VISIBLE);
                    }

                    date = item.getDate();

                    // для непрочитанных
                    boolean putTopSpaceMultiGeo = false;
                    if (multiGeoHolder.unreadMessagesTv != null && multiGeoHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            multiGeoHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            putTopSpaceMultiGeo = true;
                        } else {
                            multiGeoHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // дата сообщения
                    if (multiGeoHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            multiGeoHolder.dateTv.setText(date);
                            multiGeoHolder.dateTv.setVisibility(View.VISIBLE);
                            putTopSpaceMultiGeo = true;
                        } else {
                            multiGeoHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (multiGeoHolder.topSpaceV != null) {
                        multiGeoHolder.topSpaceV.setVisibility(putTopSpaceMultiGeo ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (multiGeoHolder.progressBar != null) {
                        multiGeoHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }

                    // показываем аватарку и имя пользователя
                    showMultiMessageUserNameAvatar(item, multiGeoHolder.avatarCl, multiGeoHolder.avatarIv, multiGeoHolder.userNameTv);

                    break;

                case ITEM_TYPE_MULTI_LEFT_FILE:

                    // Type 13 is a file in the group layout. Its label is the original file name
                    // and its size comes from the file entry.
                    ShowMultiFileViewHolder multiFileHolder = (ShowMultiFileViewHolder) holder;

                    if (item.getFilesList() == null || item.getFilesList().size() == 0) {
                        return;
                    }
                    // process file
                    final FileItem multiFile = item.getFilesList().get(0);

                    multiFileHolder.messageTv.setText(multiFile.getNameOrig());
                    multiFileHolder.fileSizeTv.setText(multiFile.getSizeStr());
                    multiFileHolder.userNameTv.setText(item.getUserName());
                    multiFileHolder.dateTimeTv.setText(item.getDateTime());

                    // цвет фона
                    multiFileHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT);

                    // хвостик
                    multiFileHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);

                    multiFileHolder.topSpaceAnotherUserV.setVisibility(item.getShowUserName() ? View.VISIBLE : View.GONE);

                    // если нажата кнопка "Поиск" отмечаем найденный фрагмент
                    if (searchMessageFlag && item.getMessage().toLowerCase().contains(searchStr.toLowerCase())) {
                        highlightFoundText(multiFileHolder.messageTv, item.getMessage());
                    }

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: FILE -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");
                        parentMessageId2 = 0;
                        parentMessageFlag = true;
                        multiFileHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);
                        new Handler().postDelayed(() -> multiFileHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT), 1000);
                    }

                    multiFileHolder.messageBodyRl.setOnClickListener(v -> {
                        parentMessageId = item.getFileId();
                        // для обработки разрешений
                        act.checkFilePermissions();
                    });

                    // context menu
                    multiFileHolder.messageBodyRl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "MULTI FILE");

                        multiFileHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parent8 = item.getParent();
                    if (parent8 == null) {
                        multiFileHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parent8.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parent8.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        multiFileHolder.forwardUserNameTv.setText(span);
                        multiFileHolder.forwardCl.setVisibility(View.VISIBLE);
                    }

                    date = item.getDate();

                    // для непрочитанных
                    boolean putTopSpaceMultiFile = false;
                    if (multiFileHolder.unreadMessagesTv != null && multiFileHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            multiFileHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            putTopSpaceMultiFile = true;
                        } else {
                            multiFileHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // дата сообщения
                    if (multiFileHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            multiFileHolder.dateTv.setText(date);
                            multiFileHolder.dateTv.setVisibility(View.VISIBLE);
                            putTopSpaceMultiFile = true;
                        } else {
                            multiFileHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (multiFileHolder.topSpaceV != null) {
                        multiFileHolder.topSpaceV.setVisibility(putTopSpaceMultiFile ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (multiFileHolder.progressBar != null) {
                        multiFileHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }

                    // показываем аватарку и имя пользователя
                    showMultiMessageUserNameAvatar(item, multiFileHolder.avatarCl, multiFileHolder.avatarIv, multiFileHolder.userNameTv);

                    break;

                case ITEM_TYPE_MULTI_LEFT_CONTACT:

                    // Type 16 is a contact in the group layout. The phone number comes from extra
                    // and the name from the message text.
                    ShowMultiContactViewHolder multiContactHolder = (ShowMultiContactViewHolder) holder;

                    multiContactHolder.userNameTv.setText(item.getUserName());
                    // message
                    final String multiMessageText = item.getMessage();
                    multiContactHolder.messageTv.setText(multiMessageText);
                    // phone
                    multiContactHolder.phoneNumberTv.setText(item.getExtra());
                    // дата/время
                    multiContactHolder.dateTimeTv.setText(item.getDateTime());

                    // цвет фона
                    multiContactHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT);

                    // хвостик
                    multiContactHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);

                    multiContactHolder.topSpaceAnotherUserV.setVisibility(item.getShowUserName() ? View.VISIBLE : View.GONE);

                    // если нажата кнопка "Поиск" отмечаем найденный фрагмент
                    if (searchMessageFlag && item.getMessage().toLowerCase().contains(searchStr.toLowerCase())) {
                        highlightFoundText(multiContactHolder.messageTv, item.getMessage());
                    }

                    // click на сообщение
                    multiContactHolder.messageBodyRl.setOnClickListener(v -> showContactDialog(item.getExtra(), multiMessageText));

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: FILE -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");
                        parentMessageId2 = 0;
                        parentMessageFlag = true;
                        multiContactHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);
                        new Handler().postDelayed(() -> multiContactHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT), 1000);
                    }

                    // context menu
                    multiContactHolder.messageBodyRl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "MULTI CONTACT");

                        multiContactHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parent9 = item.getParent();
                    if (parent9 == null) {
                        multiContactHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parent9.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parent9.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        multiContactHolder.forwardUserNameTv.setText(span);
                        multiContactHolder.forwardCl.setVisibility(View.VISIBLE);
                    }

                    date = item.getDate();

                    // для непрочитанных
                    boolean putTopSpaceMultiContact = false;
                    if (multiContactHolder.unreadMessagesTv != null && multiContactHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            multiContactHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            putTopSpaceMultiContact = true;
                        } else {
                            multiContactHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // дата сообщения
                    if (multiContactHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            multiContactHolder.dateTv.setText(date);
                            multiContactHolder.dateTv.setVisibility(View.VISIBLE);
                            putTopSpaceMultiContact = true;
                        } else {
                            multiContactHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (multiContactHolder.topSpaceV != null) {
                        multiContactHolder.topSpaceV.setVisibility(putTopSpaceMultiContact ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (multiContactHolder.progressBar != null) {
                        multiContactHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }

                    // показываем аватарку и имя пользователя
                    showMultiMessageUserNameAvatar(item, multiContactHolder.avatarCl, multiContactHolder.avatarIv, multiContactHolder.userNameTv);

                    break;

                case ITEM_TYPE_MULTI_LEFT_LIR:

                    // Type 19 is a lir message in the group layout; a tap opens the lir screen the
                    // same way as case 17.
                    ShowMultiLirViewHolder multiLirHolder = (ShowMultiLirViewHolder) holder;

                    multiLirHolder.userNameTv.setText(item.getUserName());
                    multiLirHolder.messageTv.setText(item.getMessage());
                    multiLirHolder.dateTimeTv.setText(item.getDateTime());

                    // цвет фона
                    multiLirHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT);

                    // хвостик
                    multiLirHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);

                    multiLirHolder.topSpaceAnotherUserV.setVisibility(item.getShowUserName() ? View.VISIBLE : View.GONE);

                    // если нажата кнопка "Поиск" отмечаем найденный фрагмент
                    if (searchMessageFlag && item.getMessage().toLowerCase().contains(searchStr.toLowerCase())) {
                        highlightFoundText(multiLirHolder.messageTv, item.getMessage());
                    }

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: FILE -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");
                        parentMessageId2 = 0;
                        parentMessageFlag = true;
                        multiLirHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);
                        new Handler().postDelayed(() -> multiLirHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT), 1000);
                    }

                    // open lir fragment
                    multiLirHolder.messageBodyRl.setOnClickListener(v -> act.openLir(item.getLirId(), 0, -1, ChatFragment.this, "ChatFragment"));

                    // context menu
                    multiLirHolder.messageBodyRl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "MULTI LIR");

                        multiLirHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parent6 = item.getParent();
                    if (parent6 == null) {
                        multiLirHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parent6.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parent6.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        multiLirHolder.forwardUserNameTv.setText(span);
                        multiLirHolder.forwardCl.setVisibility(View.VISIBLE);
                    }

                    date = item.getDate();

                    // для непрочитанных
                    boolean putTopSpaceMultiLir = false;
                    if (multiLirHolder.unreadMessagesTv != null && multiLirHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            multiLirHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            putTopSpaceMultiLir = true;
                        } else {
                            multiLirHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // дата сообщения
                    if (multiLirHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            multiLirHolder.dateTv.setText(date);
                            multiLirHolder.dateTv.setVisibility(View.VISIBLE);
                            putTopSpaceMultiLir = true;
                        } else {
                            multiLirHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (multiLirHolder.topSpaceV != null) {
                        multiLirHolder.topSpaceV.setVisibility(putTopSpaceMultiLir ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (multiLirHolder.progressBar != null) {
                        multiLirHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }

                    // показываем аватарку и имя пользователя
                    showMultiMessageUserNameAvatar(item, multiLirHolder.avatarCl, multiLirHolder.avatarIv, multiLirHolder.userNameTv);

                    break;
            }
        }


        @Override
        public int getItemCount() {
            // Read on every call, so the count always matches the list at that moment. An empty
            // list gives zero rows.
            return messagesList.size();
        }

        /**
         * Widest text holder. It carries avatar and user-name views plus reply preview (answerCl
         * and the re* views), link preview (the site* views and webLinkCl) and forward views.
         */
        class ShowMultiMessageViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.topSpaceForAvatarV_ChatFrag)
            View topSpaceForAvatarV;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;
            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;
            @BindView(R.id.statusV_ChatFrag)
            View statusV;
            @BindView(R.id.statusLl_ChatFrag)
            LinearLayout statusLl;
            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.answerCl_ChatFrag)
            ConstraintLayout answerCl;
            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;
            @BindView(R.id.reImageIv_ChatFrag)
            ImageView reImageIv;
            @BindView(R.id.reUserNameTv_ChatFrag)
            TextView reUserNameTv;
            @BindView(R.id.reMessageTv_ChatFrag)
            TextView reMessageTv;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.siteDescriptionTv_ChatFrag)
            TextView siteDescriptionTv;
            @BindView(R.id.siteTitleTv_ChatFrag)
            TextView siteTitleTv;
            @BindView(R.id.siteNameTv_ChatFrag)
            TextView siteNameTv;
            /**
             * The declared type, not the field name, is what must match the view behind this id.
             */
            @BindView(R.id.webLinkLl_ChatFrag)
            LinearLayout webLinkCl;
            @BindView(R.id.editedTv_ChatFrag)
            TextView editedTv;
            @BindView(R.id.siteImageIv_ChatFrag)
            ImageView siteImageIv;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;
            @BindView(R.id.messageBodyRl_ChatFrag)
            RelativeLayout messageBodyRl;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            ShowMultiMessageViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

        }


        /**
         * Same header, avatar and forward views as ShowMultiMessageViewHolder, plus lirIv. It has
         * no reply or link-preview views.
         */
        class ShowMultiLirViewHolder extends ViewHolder {

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;
            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;
            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;
            @BindView(R.id.messageBodyRl_ChatFrag)
            RelativeLayout messageBodyRl;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.lirIv_ChatFrag)
            ImageView lirIv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            ShowMultiLirViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Binds exactly three image slots and three video slots, each with its own duration label,
         * plus imagesQtyTv. Because every binding is required, the layout must contain all three
         * slots even when fewer items are shown.
         */
        class ShowMultiImagesViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;
            @BindView(R.id.messageLl_ChatFrag)
            LinearLayout messageLl;
            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;
            @BindView(R.id.statusCl_ChatFrag)
            ConstraintLayout statusCl;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;
            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;
            @BindView(R.id.image1Iv_ChatFrag)
            ImageView image1Iv;
            @BindView(R.id.imagesQtyTv_ChatFrag)
            TextView imagesQtyTv;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.image2Iv_ChatFrag)
            ImageView image2Iv;
            @BindView(R.id.image3Iv_ChatFrag)
            ImageView image3Iv;
            @BindView(R.id.editedTv_ChatFrag)
            TextView editedTv;
            @BindView(R.id.image3Cl_ChatFrag)
            ConstraintLayout image3Cl;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;
            @BindView(R.id.statusV_ChatFrag)
            View statusV;
            @BindView(R.id.video1Cl_ChatFrag)
            ConstraintLayout video1Cl;
            @BindView(R.id.video2Cl_ChatFrag)
            ConstraintLayout video2Cl;
            @BindView(R.id.video3Cl_ChatFrag)
            ConstraintLayout video3Cl;
            @BindView(R.id.videoDuration1Tv_ChatFrag)
            TextView videoDuration1Tv;
            @BindView(R.id.videoDuration2Tv_ChatFrag)
            TextView videoDuration2Tv;
            @BindView(R.id.videoDuration3Tv_ChatFrag)
            TextView videoDuration3Tv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            ShowMultiImagesViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Single-media holder. imageIv and videoCl share one row, and videoPlayIv and
         * videoDurationTv belong to the video case.
         */
        class ShowMultiImageViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;
            @BindView(R.id.messageLl_ChatFrag)
            LinearLayout messageLl;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.videoCl_ChatFrag)
            ConstraintLayout videoCl;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;
            @BindView(R.id.imageCl_ChatFrag)
            ConstraintLayout imageCl;
            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;
            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;
            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            /**
             * The layout must declare RoundedImageView here, not a plain ImageView, or the cast in
             * ButterKnife.bind fails.
             */
            @BindView(R.id.imageIv_ChatFrag)
            RoundedImageView imageIv;
            @BindView(R.id.videoDurationTv_ChatFrag)
            TextView videoDurationTv;
            @BindView(R.id.statusCl_ChatFrag)
            ConstraintLayout statusCl;
            @BindView(R.id.videoPlayIv_ChatFrag)
            ImageView videoPlayIv;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.statusV_ChatFrag)
            View statusV;
            @BindView(R.id.editedTv_ChatFrag)
            TextView editedTv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            ShowMultiImageViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Same header, avatar and forward views as the other multi holders, plus locationTv.
         */
        class ShowMultiGeoViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.locationTv_ChatFrag)
            TextView locationTv;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;
            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;
            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;
            @BindView(R.id.messageBodyRl_ChatFrag)
            RelativeLayout messageBodyRl;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            ShowMultiGeoViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Same header, avatar and forward views as the other multi holders, plus fileSizeTv.
         */
        class ShowMultiFileViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.fileSizeTv_ChatFrag)
            TextView fileSizeTv;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;
            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;
            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;
            @BindView(R.id.messageBodyRl_ChatFrag)
            RelativeLayout messageBodyRl;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            ShowMultiFileViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Same header, avatar and forward views as the other multi holders, plus phoneNumberTv.
         */
        class ShowMultiContactViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;
            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;
            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;
            @BindView(R.id.phoneNumberTv_ChatFrag)
            TextView phoneNumberTv;
            @BindView(R.id.messageBodyRl_ChatFrag)
            RelativeLayout messageBodyRl;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            ShowMultiContactViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }


        /**
         * Text holder with reply and link-preview views like ShowMultiMessageViewHolder, but
         * without avatarCl, avatarIv, initialsTv or userNameTv. Its layout therefore does not need
         * those ids.
         */
        class ShowMessageViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.answerCl_ChatFrag)
            ConstraintLayout answerCl;
            @BindView(R.id.reImageIv_ChatFrag)
            ImageView reImageIv;
            @BindView(R.id.reUserNameTv_ChatFrag)
            TextView reUserNameTv;
            @BindView(R.id.reMessageTv_ChatFrag)
            TextView reMessageTv;
            @BindView(R.id.siteDescriptionTv_ChatFrag)
            TextView siteDescriptionTv;
            @BindView(R.id.siteTitleTv_ChatFrag)
            TextView siteTitleTv;
            @BindView(R.id.siteNameTv_ChatFrag)
            TextView siteNameTv;
            @BindView(R.id.webLinkLl_ChatFrag)
            LinearLayout webLinkCl;
            @BindView(R.id.editedTv_ChatFrag)
            TextView editedTv;
            @BindView(R.id.siteImageIv_ChatFrag)
            ImageView siteImageIv;
            @BindView(R.id.statusV_ChatFrag)
            View statusV;
            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.statusLl_ChatFrag)
            LinearLayout statusLl;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            ShowMessageViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

        }

        /**
         * Counterpart of ShowMultiLirViewHolder without avatar or user-name views. It uses
         * messageBodyLl where the multi variant uses messageBodyRl, so the two layouts differ in
         * that container class.
         */
        class ShowLirViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.lirIv_ChatFrag)
            ImageView lirIv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            ShowLirViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }


        /**
         * Holder for file rows. The view ids repeat across holders, so each row layout must define
         * its own copy of every id its holder binds.
         */
        class ShowFileViewHolder extends ViewHolder {

            ShowFileViewHolder(@NonNull View itemView) {
                super(itemView);
                // Binding must follow super(itemView) because only itemView is searched; until
                // this call every @BindView field is null. Bindings are required by default, so
                // binding fails if the inflated layout lacks any listed id, and the layout and
                // this field list must change together.
                ButterKnife.bind(this,itemView);

            }

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyRl;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.fileSizeTv_ChatFrag)
            TextView fileSizeTv;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;
        }

        /**
         * Same fields as the file holder except the file size view, with a phone number view
         * added.
         */
        class ShowContactViewHolder extends ViewHolder {

            ShowContactViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this,itemView);

            }

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.phoneNumberTv_ChatFrag)
            TextView phoneNumberTv;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyRl;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;
        }

        /**
         * Same fields as the contact holder, with a location view in place of the phone number.
         */
        class ShowGeoViewHolder extends ViewHolder {

            ShowGeoViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this,itemView);

            }

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.locationTv_ChatFrag)
            TextView locationTv;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;
        }

        /**
         * Widest holder. Besides the fields shared by all holders it binds the image, video and
         * status views and the edited marker.
         */
        class ShowImageViewHolder extends ViewHolder {

            @BindView(R.id.imageIv_ChatFrag)
            RoundedImageView imageIv;

            ShowImageViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this,itemView);
            }

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.imageCl_ChatFrag)
            ConstraintLayout imageCl;

            @BindView(R.id.videoCancelIv_ChatFrag)
            ImageView videoCancelIv;

            @BindView(R.id.messageLl_ChatFrag)
            LinearLayout messageLl;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.videoPlayIv_ChatFrag)
            ImageView videoPlayIv;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.videoDurationTv_ChatFrag)
            TextView videoDurationTv;

            @BindView(R.id.statusV_ChatFrag)
            View statusV;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            @BindView(R.id.videoCl_ChatFrag)
            ConstraintLayout videoCl;

            @BindView(R.id.videoStatusTv_ChatFrag)
            TextView videoStatusTv;

            @BindView(R.id.statusCl_ChatFrag)
            ConstraintLayout statusCl;

            @BindView(R.id.statusPb_ChatFrag)
            ProgressBar statusPb;

            @BindView(R.id.editedTv_ChatFrag)
            TextView editedTv;
        }

        /**
         * Binds three numbered thumbnail slots. Slot n uses imageNIv, videoNCl and
         * videoDurationNTv together, so adding or removing a slot means changing all three fields
         * and their ids in the layout.
         */
        class ShowImagesViewHolder extends ViewHolder {

            ShowImagesViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this,itemView);
            }

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.messageLl_ChatFrag)
            LinearLayout messageLl;

            @BindView(R.id.image1Iv_ChatFrag)
            ImageView image1Iv;

            @BindView(R.id.image2Iv_ChatFrag)
            ImageView image2Iv;

            @BindView(R.id.imagesQtyTv_ChatFrag)
            TextView imagesQtyTv;

            @BindView(R.id.image3Cl_ChatFrag)
            ConstraintLayout image3Cl;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.image3Iv_ChatFrag)
            ImageView image3Iv;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.videoDuration1Tv_ChatFrag)
            TextView videoDuration1Tv;

            @BindView(R.id.videoDuration2Tv_ChatFrag)
            TextView videoDuration2Tv;

            @BindView(R.id.videoDuration3Tv_ChatFrag)
            TextView videoDuration3Tv;

            @BindView(R.id.statusV_ChatFrag)
            View statusV;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            @BindView(R.id.video1Cl_ChatFrag)
            ConstraintLayout video1Cl;

            @BindView(R.id.video2Cl_ChatFrag)
            ConstraintLayout video2Cl;

            @BindView(R.id.video3Cl_ChatFrag)
            ConstraintLayout video3Cl;

            @BindView(R.id.statusCl_ChatFrag)
            ConstraintLayout statusCl;

            @BindView(R.id.editedTv_ChatFrag)
            TextView editedTv;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    public void processSocketFriendOnlineStatus(int friendId, int isFriendOnline) {
    }

    private void onResult() {
    }

}

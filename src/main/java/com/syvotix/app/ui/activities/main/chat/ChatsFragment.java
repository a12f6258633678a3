/*
 * Shows the user's chats and contacts behind two tab buttons, with a search mode over both; a
 * fragment built with the system flag shows a reduced header and no tabs. Chat rows are always
 * read from the local database by displayData, which replaces chatsList. fetchChats asks the
 * server for pages, and each page arrives in fetchChatsNotify, which asks for another page or,
 * after a short page, for removed chats. Socket callbacks change ChatItem objects in chatsList and
 * redraw single rows, and a repeating timer turns each row's typing counter into status text.
 * Shared preferences such as chats_frag_is_searching hold search and open-chat state between
 * lifecycle calls, and isFragmentActive lets many callbacks skip view work once the fragment is
 * paused, stopped or leaving.
 */
package com.syvotix.app.ui.activities.main.chat;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.ChatItem;
import com.syvotix.app.main.dto.ContactItem;
import com.syvotix.app.main.dto.IdIntItem;
import com.syvotix.app.main.dto.SearchChatItem;
import com.syvotix.app.main.dto.SearchMessageItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.NotificationsFragment;
import com.syvotix.app.ui.activities.main.profile.FriendProfileDlgFragment;
import com.syvotix.app.ui.activities.reg.PhoneFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Overrides several notify hooks of BaseFragment and uses members it supplies, such as unbinder,
 * isEmpty, getDrawable, getColor and the st-boolean helpers.
 */
public class ChatsFragment extends BaseFragment {

    public static final String N = "Chats";

    public ChatsFragment() {}
    /**
     * The flag is also put into the arguments bundle so that onCreate can restore it when the
     * framework re-creates the fragment through the no-argument constructor.
     */
    public ChatsFragment(boolean isSystemChats) {
        this.isSystemChats = isSystemChats;
        Bundle args = new Bundle();
        args.putBoolean("isSystemChats", isSystemChats);
        setArguments(args);
    }

    /**
     * Values for typeData; they select which tab's list, search source and visibility rules apply.
     */
    public static final int CHATS = 1;
    public static final int CONTACTS = 2;

    /**
     * Chooses the system variant of the chat query, the fetch and the search, and in onViewCreated
     * hides the tabs, search, add and notification buttons and the bottom menu.
     */
    boolean isSystemChats;
    MainActivity act;

    @BindView(R.id.chatsTv_ChatsFrag)       TextView chatsTv;
    @BindView(R.id.contactsTv_ChatsFrag)    TextView contactsTv;
    @BindView(R.id.headerTv_ChatsFrag)      TextView headerTv;
    @BindView(R.id.headerSystemTv_ChatsFrag) TextView headerSystemTv;
    @BindView(R.id.backBtnIv_ChatsFrag)     ImageView backBtnIv;
    @BindView(R.id.chatsRv_ChatsFrag)       RecyclerView chatsRv;
    @BindView(R.id.progressBar_ChatsFrag)   ProgressBar progressBar;
    @BindView(R.id.contactsRv_ChatsFrag)    RecyclerView contactsRv;
    @BindView(R.id.authorizationBtnTv)      TextView authorizationBtnTv;
    @BindView(R.id.addMultiChatIv_ChatsFrag) ImageView addMultiChatIv;
    @BindView(R.id.notificationsIv_ChatsFrag) ImageView notificationsIv;
    @BindView(R.id.searchOnIv_ChatsFrag)    ImageView searchOnIv;
    @BindView(R.id.searchLl_ChatsFrag)      LinearLayout searchLl;
    @BindView(R.id.headerCl)                ConstraintLayout headerCl;
    @BindView(R.id.lineV_ChatsFrag)         View lineV;
    @BindView(R.id.buttonsLl_ChatsFrag)     LinearLayout buttonsLl;
    @BindView(R.id.searchEt_ChatsFrag)      EditText searchEt;
    @BindView(R.id.clearSearchIv_ChatsFrag) ImageView clearSearchIv;
    @BindView(R.id.nothingFoundContactsTv_ChatsFrag) TextView nothingFoundContactsTv;
    @BindView(R.id.searchCl_ChatsFrag)      ConstraintLayout searchCl;
    @BindView(R.id.searchChatsRv_ChatsFrag) RecyclerView searchChatsRv;
    @BindView(R.id.nothingFoundTv_ChatsFrag) TextView nothingFoundTv;
    @BindView(R.id.notificationsQtyTv_ChatsFrag) TextView notificationsQtyTv;

    ChatsAdapter adapter;
    ContactsAdapter adapterContacts;
    List<ChatItem> chatsList;
    List<ContactItem> contactsList;
    List<SearchChatItem> searchChatsList;

    Typeface nameFont;
    Typeface messageFont;
    String searchStr;
    /**
     * Id of the active user, or 0 when there is none; it is passed to every local chat and contact
     * query.
     */
    int userId;
    /**
     * Row count from the last displayData read; the scroll listener only pages when the layout
     * manager's item count equals this value.
     */
    int chatsQty;
    String myPhoneNumber;
    /**
     * True when there is no user id or the username is empty; chat loading is then skipped, and
     * the add and notification buttons open PhoneFragment instead.
     */
    Boolean isNotAuthorized;

    /**
     * downLastPos is the last visible row the scroll listener acted on, and toEndListQty is the
     * item count minus that position; a value of 1 means the last row is on screen.
     */
    int downLastPos, upLastPos, toEndListQty;
    LinearLayoutManager chatsLlManager;
    /**
     * isItemsLoading blocks overlapping fetchChats calls, allItemsLoaded stops scroll paging after
     * a short page, and isShowProgress or isFirstLoading decide whether the progress bar is shown
     * for a fetch.
     */
    Boolean isFragmentActive, allItemsLoaded, isItemsLoading, isShowProgress, isFirstLoading;
    /**
     * typingOwnerId holds the user from the most recent typing event; setStatusInfo uses it to
     * name the typer in type-2 chats.
     */
    int statusInfoTime, fbsChatId, typingOwnerId;
    /**
     * Non-null only while the status timer runs; displayData starts it and onStop cancels it.
     */
    Timer statusInfoTimer;
    Boolean startFlag;
    int typeData;   //1 - chats, 2 - contacts

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.log(N, "onCreate()", IConstants.CTS_SHOW, N, 1);

        // Falls back to the field's current value when the key is missing, so a fragment built
        // directly through the flag constructor keeps its flag.
        if (getArguments() != null) isSystemChats = getArguments().getBoolean("isSystemChats", isSystemChats);

        act = (MainActivity) getActivity();
        if (act == null) return;

        act.deleteReceivedMessage(101);

        startFlag = true;
        typeData = CHATS;
        fbsChatId = 0;
        typingOwnerId = 0;
        statusInfoTime = 0;
        // Clears the search and open-chat preferences, so a newly created fragment does not come
        // up in search mode when onStart reads chats_frag_is_searching.
        Utils.putBooleanPref("chats_frag_is_searching", false);
        Utils.putBooleanPref("chat_frag_open_flag", false);
        Utils.putIntPref("chat_frag_chat_id", 0);

        // Both fonts are loaded once here and applied to every bound chat and search row.
        nameFont = getResources().getFont(R.font.lato_bold);
        messageFont = getResources().getFont(R.font.lato_regular);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chats, container, false);
        // The binder is kept in the inherited unbinder field, which also gives the @OnClick and
        // @OnTextChanged handlers below their view hookups.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.log(N, "onViewCreated()", IConstants.CTS_SHOW, N, 1);

        act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        act.setCurrentFragment(this);
        act.showMenuBottom(true);
        changeMenuBottomIcon(act, "ChatsFragment");
        Utils.putStringPref("last_opened_fragment", "ChatsFragment");

        drawLirMode();

        // With no active user, the id falls back to 0 and the username and phone number to empty
        // strings, which marks the session as not authorized below.
        Users user = Project.getProject().getUserManager().getActiveUser();
        userId = (user != null ? user.getIntValue("id") : 0);
        String myUserName = (user != null ? user.getStringValue("username") : "");
        myPhoneNumber = (user != null ? user.getStringValue("phone_number") : "");

        Utils.putBooleanPref("chat_geolocation_flag", false);
        Utils.putBooleanPref("chat_view_image_flag", false);

        isNotAuthorized = (userId == 0 || isEmpty(myUserName));

        searchStr = "";
        // Resets the paging counters, so a re-created view starts scroll paging from the top.
        chatsQty = upLastPos = downLastPos = toEndListQty = 0;
        allItemsLoaded = isItemsLoading = isShowProgress = false;

        searchLl.setVisibility(View.GONE);
        searchCl.setVisibility(View.GONE);
        searchEt.setVisibility(View.GONE);
        headerCl.setVisibility(View.VISIBLE);
        buttonsLl.setVisibility(View.VISIBLE);
        lineV.setVisibility(View.VISIBLE);
        notificationsQtyTv.setVisibility(View.GONE);
        nothingFoundContactsTv.setVisibility(View.GONE);

        chatsList = new ArrayList<>();
        searchChatsList = new ArrayList<>();

        act.showProgress(false);
        act.getNumberOfBadges();

        // The contacts adapter is set up before the authorization branch, so contactsList and
        // adapterContacts exist even when that branch returns early.
        initContactsAdapter();

        // onCreate sets typeData, but it is kept across view re-creation, so coming back from the
        // back stack keeps the tab chosen last.
        if (typeData == CHATS) {
            selectChatsBtn();
            // Without authorization only the authorization button is shown, and initChatAdapter is
            // never reached; adapter stays null and displayData's null check then skips all view
            // work.
            if (isNotAuthorized) {
                chatsRv.setVisibility(View.GONE);
                nothingFoundTv.setVisibility(View.GONE);
                authorizationBtnTv.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            selectContactsBtn();
        }

        // System mode hides the tabs, the divider, the add, search and notification buttons and
        // the bottom menu, and shows a back button with its own header text.
        if (isSystemChats) {
            headerTv.setVisibility(View.GONE);
            backBtnIv.setVisibility(View.VISIBLE);
            headerSystemTv.setVisibility(View.VISIBLE);
            addMultiChatIv.setVisibility(View.GONE);
            searchOnIv.setVisibility(View.GONE);
            notificationsIv.setVisibility(View.GONE);
            buttonsLl.setVisibility(View.GONE);
            lineV.setVisibility(View.GONE);
            act.showMenuBottom(false);
        } else {
            headerTv.setVisibility(View.VISIBLE);
            headerSystemTv.setVisibility(View.GONE);
            backBtnIv.setVisibility(View.GONE);
        }
        authorizationBtnTv.setVisibility(View.GONE);

        // initChatAdapter comes last because shiftChatsAdapter reads isSystemChats to size the
        // list's top margin.
        initChatAdapter();
    }

    /**
     * Picks the header background, text colour and the three header icons from act.isLirMode(),
     * with one resource set for each state.
     */
    private void drawLirMode() {
        if (act.isLirMode()) {
            headerCl.setBackground(getDrawable(R.drawable.bg_lir_mode));
            headerTv.setTextColor(getColor(R.color.header_lir_text));
            addMultiChatIv.setImageDrawable(getDrawable(R.drawable.ic_chats_caption_add_lir));
            searchOnIv.setImageDrawable(getDrawable(R.drawable.ic_chats_caption_search_lir));
            notificationsIv.setImageDrawable(getDrawable(R.drawable.ic_chats_caption_notifications_lir));
        } else {
            headerCl.setBackground(getDrawable(R.drawable.bg_i_lir_mode));
            headerTv.setTextColor(getColor(R.color.header_i_lir_text));
            addMultiChatIv.setImageDrawable(getDrawable(R.drawable.ic_chats_caption_add_i_lir));
            searchOnIv.setImageDrawable(getDrawable(R.drawable.ic_chats_caption_search_i_lir));
            notificationsIv.setImageDrawable(getDrawable(R.drawable.ic_chats_caption_notifications_i_lir));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        L.log(N, "onStart()", IConstants.CTS_SHOW, N, 1);

        // Resize mode applies only while the fragment is started; onStop switches the window back
        // to pan mode.
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        isFragmentActive = true;

        // updateChatsUsersStatus sets this flag, so the delayed online-status request is scheduled
        // at most once until the flag is cleared; it runs 2 seconds after start, posted to the UI
        // thread.
        if (!getStBoolean("users_online_status_updated")) {
            new Handler().postDelayed(() -> act.runOnUiThread(this::updateChatsUsersStatus), 2000);
        }

        // When a chat id is stored here, the overall badge count is 0 and that chat still has a
        // stored unread count, the chat's messages are marked viewed and its count is set to 0;
        // for example, badgesQty 0 and qty2 3 trigger the reset, while qty is only logged.
        int onlineChatId = Utils.getIntPref("chat_frag_online_chat_id");
        if (onlineChatId != 0) {
            int badgesQty = Project.getProject().getDBManager().getChatBadgesMessagesQty(userId);
            int qty = Project.getProject().getDBManager().getUnViewedMessagesQty(onlineChatId);
            int qty2 = Project.getProject().getDBManager().getChatUnreadMessagesQtyChatsInt(onlineChatId);
            L.log(N, "onStart(): badgesQty = " + badgesQty + " : db qty = " + qty + " : db qty2 = " + qty2, IConstants.CTS_SHOW, N, 1);
            if (badgesQty == 0 && qty2 != 0) {
                Project.getProject().getDBManager().viewChatMessages(onlineChatId);
                Project.getProject().getDBManager().updateChatUnreadMessagesQtyChats(onlineChatId, 0);
            }
        }
        // Both ids are cleared right after use, so the unread check above acts once for each
        // stored id.
        Utils.putIntPref("chat_frag_online_chat_id", 0);
        Utils.putIntPref("lir_online_chat_id", 0);
        progressBar.setVisibility(View.GONE);

        // Each stored id is cleared before its chat and messages are deleted locally, so the
        // deletion runs only once for each value written under the key.
        int deletedChatId = Utils.getIntPref("fb_s_chat_deleted_id");
        if (deletedChatId != 0) {
            Utils.putIntPref("fb_s_chat_deleted_id", 0);
            L.log(N, "onStart(): DELETED_ID : deleteChatWithMessages(" + deletedChatId + ")", IConstants.CTS_SHOW, N, 1);
            Project.getProject().getDBManager().deleteChatWithMessages(deletedChatId);
        }
        int quitedChatId = Utils.getIntPref("chat_quited_id");
        if (quitedChatId != 0) {
            Utils.putIntPref("chat_quited_id", 0);
            L.log(N, "onStart(): QUITED_ID : deleteChatWithMessages(" + quitedChatId + ")", IConstants.CTS_SHOW, N, 1);
            Project.getProject().getDBManager().deleteChatWithMessages(quitedChatId);
        }
        Utils.putIntPref("chat_frag_chat_id", 0);
        Utils.putBooleanPref("chat_frag_open_flag", false);

        // An unauthorized user on the chats tab has nothing to load, so only the search button is
        // hidden.
        if (typeData == CHATS && isNotAuthorized) {
            searchOnIv.setVisibility(View.GONE);
            return;
        }
        // Restores the search layout when search was active as the fragment stopped;
        // displayDataSearch rebuilds the results from the database, and the main chat list is not
        // reloaded on this path.
        if (Utils.getBooleanPref("chats_frag_is_searching")) {
            headerCl.setVisibility(View.GONE);
            searchOnIv.setVisibility(View.GONE);
            searchLl.setVisibility(View.VISIBLE);
            searchCl.setVisibility(View.VISIBLE);
            searchEt.setVisibility(View.VISIBLE);
            clearSearchIv.setVisibility(View.VISIBLE);
            buttonsLl.setVisibility(View.GONE);
            lineV.setVisibility(View.GONE);
            chatsRv.setVisibility(View.GONE);
            act.showMenuBottom(false);
            displayDataSearch();
            return;
        }
        if (!isFragmentActive) return;
        // displayData shows the stored rows at once, then fetchChats pulls from the server;
        // isFirstLoading makes that first fetch show the progress bar.
        if (typeData == CHATS) {
            isFirstLoading = true;
            displayData();
            fetchChats();
        } else {
            displayContactsData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Callbacks check this flag before touching views; it is set false again in onPause,
        // onStop and just before leaving for another screen.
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

        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Cancelling the timer stops the 2-second ticks from posting setStatusInfo while the
        // fragment is stopped; the next displayData that finds rows starts a new timer.
        stopStatusInfoTimer();
    }

    @OnClick(R.id.backBtnIv_ChatsFrag)
    void onBackBtnIvClick() {
        // Marked inactive before leaving, so callbacks that arrive during the back navigation skip
        // their view work.
        isFragmentActive = false;
        act.onBackPressed();
    }

    //====================================================================================

    private void fetchChats() {
        // Only one request runs at a time: a call made while another is loading returns at once.
        // The callback below handles only failures, and loaded pages are reported through
        // fetchChatsNotify.
        if (isItemsLoading) {
            L.log(N, "fetchChats(): chats Loading ... -> return", IConstants.CTS_SHOW, N);
            return;
        }
        isItemsLoading = true;
        if (isShowProgress || isFirstLoading) progressBar.setVisibility(View.VISIBLE);

        Project.getProject().getAPIManager().fetchChats(
                isSystemChats,
                true,
                false,
                (result, ex) -> {
                    // On failure the loading flags are cleared and allItemsLoaded is reset, so
                    // scrolling may ask again; the banner is shown only when the fragment is
                    // active.
                    if (ex != null) {
                        fetchChatsEnd();
                        allItemsLoaded = false;
                        if (!isFragmentActive) return;
                        act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
                    }
                });
    }

    @Override
    public void fetchChatsNotify(int qty, boolean advanced) {
        super.fetchChatsNotify(qty, advanced);

        fetchChatsEnd();

        // The list and the badges are refreshed only when the page actually added chats.
        if (qty > 0) {
            displayData();
            act.getNumberOfBadges();
        }
        if (qty < 10) {
            allItemsLoaded = true;
            if (!advanced) fetchRemovedChats();
        } else {
            isFirstLoading = true;
            fetchChats();
        }
    }

    private void fetchChatsEnd() {
        isItemsLoading = false;
        isShowProgress = false;
        isFirstLoading = false;
        // progressBar can be null here when a late callback arrives after the view is gone.
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    @Override
    public void fetchChatsErrorShow(String errMessage) {
        super.fetchChatsErrorShow(errMessage);
    }

    private void fetchRemovedChats() {
        if (!isFragmentActive) return;
        // Only errors are handled in this callback; this class refreshes the list when
        // deletedChatsNotify is called.
        Project.getProject().getAPIManager().fetchRemovedChats(true, (result, ex) -> {
            if (!isFragmentActive) return;
            if (ex != null) {
                L.log(N, "fetchRemovedChats(): Error! : ex = " + ex + getThreadStr(), IConstants.MAP_ERR, "Map", 4);
                act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
            }
        });
    }

    @Override
    public void deletedChatsNotify(String deletedIds) {
        super.deletedChatsNotify(deletedIds);
        L.log(N, "deletedChatsNotify(): -> displayData()", IConstants.CTS_SHOW, N);
        displayData();
    }

    @Override
    public void deletedChatsErrorShow(String errMessage) {
        super.deletedChatsErrorShow(errMessage);
    }

    public void processFBSDeleteMessage() {
        // Nothing is redrawn when the fragment is inactive or the chat adapter was never created,
        // as on the unauthorized path.
        if (!isFragmentActive || adapter == null) return;
        L.log(N, "processFBSDeleteMessage()", IConstants.CTS_SHOW, N);
        displayData();
    }

    @Override
    public void processSocketMessageChanged(int chatId, int messageId) {
        // The chat's newest text is read from a fresh database query with the current searchStr;
        // rows with id 0 are skipped, and an empty result leaves the list untouched.
        String lastMessage = "";
        List<ChatItem> listAll = Project.getProject().getDBManager().getChats(userId, searchStr, isSystemChats);
        for (int i = 0; i < listAll.size(); i++) {
            ChatItem item = listAll.get(i);
            if (item == null || item.getId() == 0) continue;
            if (item.getId() == chatId) {
                lastMessage = item.getMessage();
                break;
            }
        }
        if (isEmpty(lastMessage)) return;

        for (int i = 0; i < chatsList.size(); i++) {
            ChatItem item = chatsList.get(i);
            if (item == null || item.getId() == 0) continue;
            if (item.getId() == chatId) {
                // A typing time of 1 makes the next timer tick drop it to -1 without drawing
                // typing text, and the status text is cleared here too; for example, a row showing
                // typing text from a counter of 4 switches straight to the new message.
                item.setTypingTime(1);
                item.setStatusInfoStr("");
                item.setMessage(lastMessage);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    public void processFBMessageNotif() {
        L.log(N, "processFBMessageNotif()", IConstants.CTS_SHOW, N);
        // Badges are refreshed only on the chats tab.
        if (typeData == CHATS) act.getNumberOfBadges();
    }

    public void updateNotificationsQty(int qty) {
        // A count of 0 hides the badge, and a null view means the layout is gone, so nothing is
        // drawn.
        if (notificationsQtyTv == null) return;

        if (qty == 0) notificationsQtyTv.setVisibility(View.GONE);
        else {
            notificationsQtyTv.setText(String.valueOf(qty));
            notificationsQtyTv.setVisibility(View.VISIBLE);
        }
    }

    public void afterUpdatingUsers() {
        // The contacts reload is posted to the UI thread, so this method can be called from any
        // thread while the fragment is active.
        if (!isFragmentActive) return;
        L.log(N, "afterUpdatingUsers() -> displayContactsData()", IConstants.CTS_SHOW, N);
        act.showProgress(false);
        act.runOnUiThread(this::displayContactsData);
    }

    @Override
    public void processSocketMyMessagesStatus(int chatId, List<IdIntItem> statuses) {
        L.log(N, "processSocketMyMessagesStatus: chatId = " + chatId + " : list size = " + statuses.size(), IConstants.CT_SAVE, "Chat");
        // Only a report with exactly one status is applied; a longer or empty list is ignored.
        // Every row with that chat id gets the status, because the loop does not stop at the first
        // match.
        if (statuses.size() != 1) {
            return;
        }
        IdIntItem item = statuses.get(0);

        for (int i = 0; i < chatsList.size(); i++) {
            ChatItem chatItem = chatsList.get(i);
            if (chatItem != null && chatItem.getId() == chatId) {
                chatItem.setStatus(item.getValue());
                L.log(N, "processSocketMyMessagesStatus(): id = " + item.getId() + " : pos = " + i + " : status = " + item.getValue() + " : text = " + chatItem.getMessage(), IConstants.CTS_SHOW, N);
                adapter.notifyItemChanged(i);
            }
        }
    }

    // type 11: typing, 12: user online, 13: user offline
    public void processSocketMessage(int chatId, int typingOwnerId, int type) {
        // A typing event only sets the chat's counter to 4 and remembers the typer. The text
        // appears on the next timer tick, within 2 seconds, and is cleared about 4 seconds later
        // (see setStatusInfo).
        if (type == 11) {
            for (ChatItem item : chatsList) {
                if (item.getId() == chatId) {
                    item.setTypingTime(4);
                    this.typingOwnerId = typingOwnerId;
                    break;
                }
            }
            return;
        }
        // For online and offline events, the typingOwnerId parameter is the user whose state
        // changed; it hides the field of the same name, so the stored typer is left unchanged.
        if (type == 12 || type == 13) {
            long dateNowQty = Utils.getDateNowQty();
            for (int i = 0; i < chatsList.size(); i++) {
                ChatItem item = chatsList.get(i);
                if (item == null) continue;
                // A row with chat id 0 for that user also gets a fresh last-online date, and the
                // scan stops at this row.
                if (item.getId() == 0 && item.getFriendId() == typingOwnerId) {
                    item.setFriendOnline(type == 12);
                    item.setLastOnlineDate(Project.getProject().getDBManager()
                            .getUserLastOnlineDate(item.getFriendId(), dateNowQty, act));
                    adapter.notifyItemChanged(i);
                    return;
                }
                // Otherwise every row that is not type 2 and belongs to that user has its online
                // dot updated, and the scan continues.
                if (item.getType() != 2 && item.getFriendId() == typingOwnerId) {
                    item.setFriendOnline(type == 12);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    //====================================================================================

    @OnClick(R.id.addMultiChatIv_ChatsFrag)
    void onAddMultiChatIvClick() {
        // Without authorization the add button opens PhoneFragment instead of the multi-chat
        // screen.
        if (isNotAuthorized) {
            act.changeFragment(new PhoneFragment(), "PhoneFragment");
            return;
        }
        act.changeFragment(new AddMultiChatFragment(), "AddMultiChatFragment");
    }

    @OnClick(R.id.chatsTv_ChatsFrag)
    void onChatsTvClick() {
        typeData = CHATS;
        selectChatsBtn();

        // The contacts list is hidden even for unauthorized users, so the chats tab's
        // authorization button stays the only content.
        contactsRv.setVisibility(View.GONE);
        if (isNotAuthorized) return;

        addMultiChatIv.setVisibility(View.VISIBLE);
        searchOnIv.setVisibility(View.VISIBLE);

        displayData();
    }

    private void selectChatsBtn() {
        chatsTv.setBackground(Utils.getDrawable(R.drawable.btn_chats_button_blue));
        chatsTv.setTextColor(Utils.getColor(R.color.white));
        contactsTv.setBackground(Utils.getDrawable(R.drawable.btn_chats_button_gray));
        contactsTv.setTextColor(Utils.getColor(R.color.gray_secondary_text));
    }

    @OnClick(R.id.contactsTv_ChatsFrag)
    void onContactsTvClick() {
        typeData = CONTACTS;
        selectContactsBtn();

        // Stored contacts are shown at once, then act.getUsers is asked for users; its first
        // argument is whether the stored list is empty.
        if (isNotAuthorized) return;

        addMultiChatIv.setVisibility(View.VISIBLE);
        searchOnIv.setVisibility(View.VISIBLE);
        chatsRv.setVisibility(View.GONE);
        nothingFoundTv.setVisibility(View.GONE);
        authorizationBtnTv.setVisibility(View.GONE);

        L.log(N, "onContactsTvClick()", IConstants.CTS_SHOW, N);
        displayContactsData();
        act.getUsers(contactsList.isEmpty(), false);
    }

    private void selectContactsBtn() {
        chatsTv.setBackground(Utils.getDrawable(R.drawable.btn_chats_button_gray));
        chatsTv.setTextColor(Utils.getColor(R.color.gray_secondary_text));
        contactsTv.setBackground(Utils.getDrawable(R.drawable.btn_chats_button_blue));
        contactsTv.setTextColor(Utils.getColor(R.color.white));
    }

    @OnClick(R.id.notificationsIv_ChatsFrag)
    void onNotificationsIvClick() {
        // Ignored while search mode is on.
        if (Utils.getBooleanPref("chats_frag_is_searching")) return;

        if (isNotAuthorized) {
            act.changeFragment(new PhoneFragment(), "PhoneFragment");
            return;
        }
        NotificationsFragment frag = new NotificationsFragment();
        act.changeFragment(frag, "NotificationsFragment");
    }

    @OnClick(R.id.authorizationBtnTv)
    void onAuthorizationBtnTvClick() {
        runAuthorization(act);
    }

    //====================================================================================
    class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(act).inflate(R.layout.item_chats_user, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The adapter reads the outer contactsList field on every call, so displayContactsData
            // can replace the list and only needs to call notifyDataSetChanged.
            ContactItem item = contactsList.get(position);
            // The bottom spacer is shown only under the last contact.
            holder.bottomCl.setVisibility(position == contactsList.size() - 1 ? View.VISIBLE : View.GONE);
            holder.underlineV.setVisibility(View.GONE);
            String userName = item.getContactName();
            holder.userNameTv.setText(userName);
            holder.onlineV.setVisibility(item.isOnline() ? View.VISIBLE : View.GONE);
            holder.statusTv.setText(item.getLastOnlineDate());
            Utils.drawAvatar(item.getAvatarId(), holder.avatarIv, holder.initialsTv, userName);
            if (item.getSubscribersQtyUser() > 0) {
                holder.subscribersQtyUserTv.setText(String.valueOf(item.getSubscribersQtyUser()));
                holder.subscribersQtyUserTv.setVisibility(View.VISIBLE);
            } else {
                holder.subscribersQtyUserTv.setVisibility(View.GONE);
            }

            // Contact rows open the profile dialog with the bottom menu shown; the result comes
            // back through onFriendProfileResult.
            holder.mainCl.setOnClickListener(v -> ChatsFragment.this.showUserProfile(item.getUserId(), item.getUserName(), true));
        }

        @Override
        public int getItemCount() {
            return contactsList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.mainCl_ChatsUserItem)     ConstraintLayout mainCl;
            @BindView(R.id.bottomCl_ChatsUserItem)  ConstraintLayout bottomCl;
            @BindView(R.id.avatarIv_ChatsUserItem)  MyImageView avatarIv;
            @BindView(R.id.initialsTv_ChatsUserItem) TextView initialsTv;
            @BindView(R.id.userNameTv_ChatsUserItem) TextView userNameTv;
            @BindView(R.id.statusTv_ChatsUserItem)  TextView statusTv;
            @BindView(R.id.onlineV_ChatsUserItem)   View onlineV;
            @BindView(R.id.underlineV_ChatsUserItem) View underlineV;
            @BindView(R.id.subscribersQtyUserTv_ChatsUserItem) TextView subscribersQtyUserTv;
            ViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }
    }

    private void initContactsAdapter() {
        contactsRv.setVisibility(View.GONE);
        nothingFoundContactsTv.setVisibility(View.GONE);

        // Starts with an empty list and a hidden view; displayContactsData fills both later.
        contactsList = new ArrayList<>();
        adapterContacts = new ContactsAdapter();
        contactsRv.setLayoutManager(new LinearLayoutManager(act));
        contactsRv.setAdapter(adapterContacts);
    }

    private void displayContactsData() {
        // The list is reread even when the fragment is inactive, so later callers such as
        // onContactsTvClick and stopSearching see the current contacts.
        contactsList = Project.getProject().getDBManager().getAllContacts(userId);
        L.log(N, "displayContactsData(): size = " + contactsList.size(), IConstants.CTS_SHOW, N);
        if (!isFragmentActive || contactsRv == null) return;
        adapterContacts.notifyDataSetChanged();

        // The adapter is refreshed on either tab, but list visibility changes only on the contacts
        // tab.
        if (typeData != CONTACTS) return;

        // In search mode results are shown in searchChatsRv, so the contacts list stays hidden;
        // otherwise the list and the nothing-found label switch on whether contacts exist.
        if (Utils.getBooleanPref("chats_frag_is_searching")) {
            contactsRv.setVisibility(View.GONE);
        } else {
            contactsRv.setVisibility(contactsList.isEmpty() ? View.GONE : View.VISIBLE);
            nothingFoundContactsTv.setVisibility(contactsList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    //====================================================================================
    class ChatsAdapter extends RecyclerView.Adapter<ChatsAdapter.ViewHolder> {

        private static final int ITEM_TYPE_UNKNOWN = 0;
        private static final int ITEM_TYPE_CHATS_CHAT = 1;
        private static final int ITEM_TYPE_CHATS_FRIEND = 2;

        @Override
        public int getItemViewType(int position) {
            // View types follow ChatItem.getTypeData: 1 uses the chat row layout, 2 the user row
            // layout, and any other value maps to ITEM_TYPE_UNKNOWN.
            if (position > chatsList.size()) return ITEM_TYPE_UNKNOWN;

            int type = chatsList.get(position).getTypeData();
            switch (type) {
                case ITEM_TYPE_CHATS_CHAT:      return ITEM_TYPE_CHATS_CHAT;
                case ITEM_TYPE_CHATS_FRIEND:    return ITEM_TYPE_CHATS_FRIEND;
                default:                        return ITEM_TYPE_UNKNOWN;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            switch (viewType) {
                case ITEM_TYPE_CHATS_CHAT:
                    v = LayoutInflater.from(act).inflate(R.layout.item_chat, parent, false);
                    return new ChatsViewHolder(v);
                case ITEM_TYPE_CHATS_FRIEND:
                    v = LayoutInflater.from(act).inflate(R.layout.item_chats_user, parent, false);
                    return new UsersViewHolder(v);
                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            int itemType = getItemViewType(position);
            String statusStr;
            // Rows bind from the shared chatsList, which socket handlers and the timer change in
            // place before calling notifyItemChanged for that row.
            ChatItem item = chatsList.get(position);
            switch (itemType) {
                case ITEM_TYPE_CHATS_CHAT:
                    String dlgName;
                    ChatsViewHolder vh = (ChatsViewHolder) holder;
                    // Type 2 chats, the ones runOnLongClick treats as multi chats, show their
                    // title; other chats show the other user's name.
                    if (item.getType() == 2) dlgName = item.getTitle();
                    else dlgName = item.getUserName();

                    vh.userNameTv.setText(dlgName);
                    vh.dateTimeTv.setText(item.getDateTime());
                    // Status text from the timer, such as typing text, replaces the last message
                    // while it is set.
                    statusStr = isEmpty(item.getStatusInfoStr()) ?
                            item.getMessage() : item.getStatusInfoStr();
                    vh.messageTv.setText(statusStr);

                    vh.userNameTv.setTypeface(nameFont);
                    vh.messageTv.setTypeface(messageFont);

                    vh.onlineV.setVisibility(item.isFriendOnline() ? View.VISIBLE : View.GONE);
                    // The bottom spacer shows under the last row only when there are 6 rows or
                    // more; with 5 chats no row has it.
                    vh.bottomCl.setVisibility(
                            position == chatsList.size() - 1 && chatsList.size() >= 6 ?
                                    View.VISIBLE : View.GONE);
                    // With no avatar id, type 2 chats get a fixed group icon with no initials and
                    // others get a plain background with initials from the name; otherwise
                    // drawAvatar loads the image with an empty name.
                    if (item.getAvatarId() == 0) {
                        if (item.getType() == 2) {
                            vh.avatarIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_users));
                            vh.initialsTv.setText("");
                        } else {
                            vh.avatarIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_bg));
                            String init = Utils.getFirstLetters(dlgName);
                            vh.initialsTv.setText(init);
                        }
                    } else {
                        Utils.drawAvatar(item.getAvatarId(), vh.avatarIv, vh.initialsTv, "");
                    }

                    // Blocked chats show only the blocked icon, with no unread count or message
                    // status.
                    if (item.isBlocked()) {
                        vh.unreadMessagesQtyTv.setVisibility(View.GONE);
                        vh.statusIv.setVisibility(View.GONE);
                        vh.status2Iv.setVisibility(View.GONE);
                        vh.statusBlockedIv.setVisibility(View.VISIBLE);
                    } else {
                        vh.statusBlockedIv.setVisibility(View.GONE);

                        // A positive unread count turns the message text blue and shows the count;
                        // otherwise both status ticks are shown, blue when the status is 2 and
                        // gray for any other value.
                        if (item.getMessagesQty() > 0) {    //not read
                            vh.messageTv.setTextColor(Utils.getColor(R.color.blue_light_primary));
                            vh.statusIv.setVisibility(View.GONE);
                            vh.status2Iv.setVisibility(View.GONE);
                            vh.unreadMessagesQtyTv.setText(String.valueOf(item.getMessagesQty()));
                            vh.unreadMessagesQtyTv.setVisibility(View.VISIBLE);
                        } else {
                            vh.messageTv.setTextColor(Utils.getColor(R.color.gray_secondary_text));
                            vh.unreadMessagesQtyTv.setVisibility(View.GONE);
                            vh.statusIv.setVisibility(View.VISIBLE);
                            vh.status2Iv.setVisibility(View.VISIBLE);
                            if (item.getStatus() == 2) {
                                vh.statusIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chats_message_status_blue));
                                vh.status2Iv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chats_message_status_blue2));
                            } else {
                                vh.statusIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chats_message_status_gray));
                                vh.status2Iv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chats_message_status_gray2));
                            }
                        }
                    }
                    if (item.getSubscribersQtyUser() > 0) {
                        vh.subscribersQtyUserTv.setText(String.valueOf(item.getSubscribersQtyUser()));
                        vh.subscribersQtyUserTv.setVisibility(View.VISIBLE);
                    } else {
                        vh.subscribersQtyUserTv.setVisibility(View.GONE);
                    }

                    // A tap opens the chat with no target message and passes the row's unread
                    // count; a long press opens the quit or delete dialog.
                    vh.mainCl.setOnClickListener(v -> startOpenChat(item.getId(), item.getFriendId(), 0, item.getMessagesQty()));
                    vh.mainCl.setOnLongClickListener(v -> {
                        runOnLongClick(item);
                        return true;
                    });
                    break;

                case ITEM_TYPE_CHATS_FRIEND:
                    UsersViewHolder vhUser = (UsersViewHolder) holder;
                    vhUser.underlineV.setVisibility(View.GONE);
                    String userName = item.getUserName();
                    vhUser.userNameTv.setText(userName);
                    vhUser.onlineV.setVisibility(item.isFriendOnline() ? View.VISIBLE : View.GONE);
                    vhUser.statusTv.setText(item.getLastOnlineDate());
                    Utils.drawAvatar(item.getAvatarId(), vhUser.avatarIv, vhUser.initialsTv, userName);
                    vhUser.bottomCl.setVisibility(position == chatsList.size() - 1 ? View.VISIBLE : View.GONE);
                    if (item.getSubscribersQtyUser() > 0) {
                        vhUser.subscribersQtyUserTv.setText(String.valueOf(item.getSubscribersQtyUser()));
                        vhUser.subscribersQtyUserTv.setVisibility(View.VISIBLE);
                    } else {
                        vhUser.subscribersQtyUserTv.setVisibility(View.GONE);
                    }

                    // User rows open the profile by friend id with an empty name.
                    vhUser.mainCl.setOnClickListener(v -> showUserProfile(item.getFriendId(),"", true));
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return chatsList.size();
        }

        abstract class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(View v) {
                super(v);
            }
            protected void releaseResources() {}
        }

        //-----------------------------------------------------------------------------
        class ChatsViewHolder extends ViewHolder {
            @BindView(R.id.mainCl_ChatItem)         ConstraintLayout mainCl;
            @BindView(R.id.bottomCl_ChatItem)       ConstraintLayout bottomCl;
            @BindView(R.id.avatarIv_ChatItem)       MyImageView avatarIv;
            @BindView(R.id.initialsTv_ChatItem)     TextView initialsTv;
            @BindView(R.id.userNameTv_ChatItem)     TextView userNameTv;
            @BindView(R.id.dateTimeTv_ChatItem)     TextView dateTimeTv;
            @BindView(R.id.messageTv_ChatItem)      TextView messageTv;
            @BindView(R.id.statusIv_ChatItem)       ImageView statusIv;
            @BindView(R.id.status2Iv_ChatItem)      ImageView status2Iv;
            @BindView(R.id.statusBlockedIv_ChatItem) ImageView statusBlockedIv;
            @BindView(R.id.onlineV_ChatItem)        View onlineV;
            @BindView(R.id.subscribersQtyUserTv_ChatItem) TextView subscribersQtyUserTv;
            @BindView(R.id.unreadMessagesQtyTv_ChatItem) TextView unreadMessagesQtyTv;

            ChatsViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }

        //-----------------------------------------------------------------------------
        class UsersViewHolder extends ViewHolder {
            @BindView(R.id.mainCl_ChatsUserItem)     ConstraintLayout mainCl;
            @BindView(R.id.bottomCl_ChatsUserItem)  ConstraintLayout bottomCl;
            @BindView(R.id.avatarIv_ChatsUserItem)  MyImageView avatarIv;
            @BindView(R.id.initialsTv_ChatsUserItem) TextView initialsTv;
            @BindView(R.id.userNameTv_ChatsUserItem) TextView userNameTv;
            @BindView(R.id.statusTv_ChatsUserItem)  TextView statusTv;
            @BindView(R.id.onlineV_ChatsUserItem)   View onlineV;
            @BindView(R.id.underlineV_ChatsUserItem) View underlineV;
            @BindView(R.id.subscribersQtyUserTv_ChatsUserItem) TextView subscribersQtyUserTv;

            UsersViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }
    }

    private void initChatAdapter() {
        // Each call builds a fresh adapter and layout manager and adds a new scroll listener to
        // chatsRv.
        adapter = new ChatsAdapter();
        chatsLlManager = new LinearLayoutManager(act);
        chatsRv.setLayoutManager(chatsLlManager);
        shiftChatsAdapter();
        // With no item animator, the frequent per-row notifyItemChanged calls from the timer and
        // socket handlers redraw rows without change animations.
        chatsRv.setItemAnimator(null);

        chatsRv.setAdapter(adapter);

        chatsRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    L.log(N, "!!*!! onScrollStateChanged(): scroll stop", IConstants.CTS_SHOW, N);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (recyclerView.getAdapter() == null ||
                        ChatsFragment.this.chatsLlManager == null) return;

                int count = ChatsFragment.this.chatsLlManager.getItemCount();
                int lastPos = ChatsFragment.this.chatsLlManager.findLastVisibleItemPosition();

                // Acts only when the last visible row has moved and the layout's item count
                // matches the last database read, so a scroll during a list swap does not start a
                // fetch.
                if (lastPos == downLastPos) return;
                if (count != chatsQty) return;
                downLastPos = lastPos;
                // Positions start at 0, so with 20 rows and the last visible at position 19 this
                // gives 1 and a fetch starts; at position 18 it gives 2 and nothing happens.
                toEndListQty = count - downLastPos;

                // Only downward scrolls page, and the progress bar is requested for this fetch.
                if (dy > 0 && !allItemsLoaded && !isItemsLoading && toEndListQty <= 1) {
                    isShowProgress = true;
                    fetchChats();
                }
            }
        });
    }

    private void shiftChatsAdapter() {
        // The top margin is 90 dp in system mode and 168 dp otherwise; the cast requires chatsRv
        // to sit directly in a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)chatsRv.getLayoutParams();
        params.topMargin = Utils.dpToPixels(isSystemChats ? 90 : 168);
        chatsRv.setLayoutParams(params);
    }

    //====================================================================================

    private void startOpenChat(int chatId, int friendId, int messageId, int unreadMessagesQty) {
        // Utils.findChatId tells whether this chat id is already recorded. A new id is recorded,
        // its messages are fetched twice in a row with the same arguments, and the chat opens with
        // firstTime true only after both succeed while the fragment is still active. A recorded id
        // opens at once with firstTime false.
        boolean found = Utils.findChatId(String.valueOf(chatId));
        if (!found) Utils.updateChatsIds(String.valueOf(chatId));
        if (!found) {
            L.log(N, "startOpenChat(): chatId = " + chatId + " : friendId = " + friendId + " : messageId = " + messageId + " : -> fetchMessages()", IConstants.CTS_SHOW, N);
            // The progress indicator stays on across both requests; each callback turns it off,
            // and a failure shows an alert and stops the chain.
            act.showProgress(true);
            Project.getProject().getAPIManager().fetchMessages(
                    chatId,
                    "",
                    "",
                    0,
                    false,
                    false,
                    false,
                    false,
                    ex -> {
                        act.showProgress(false);
                        if (ex != null) {
                            act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                            return;
                        }

                        int qty = Project.getProject().getDBManager().getChatMessagesQty(chatId);
                        int qty2 = chatsList.isEmpty() ? 0 : Project.getProject().getDBManager().getUnViewedMessagesQty(chatsList.get(0).getId());
                        String str = chatsList.isEmpty() ? "" : Project.getProject().getDBManager().getChatUnreadMessagesQtyChatsStr(chatsList.get(0).getId());
                        L.log(N, "#1 startOpenChat(): qty all = " + qty + " : db qty = " + qty2 + " : " + str, IConstants.CTS_SHOW, N, 3);
                        if (!isFragmentActive) return;

                        Project.getProject().getAPIManager().fetchMessages(
                                chatId,
                                "",
                                "",
                                0,
                                false,
                                false,
                                false,
                                false,
                                ex2 -> {
                                    act.showProgress(false);
                                    if (ex2 != null) {
                                        act.showError(ex2.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                                        return;
                                    }

                                    int qty3 = Project.getProject().getDBManager().getChatMessagesQty(chatId);
                                    int qty4 = chatsList.isEmpty() ? 0 : Project.getProject().getDBManager().getUnViewedMessagesQty(chatsList.get(0).getId());
                                    String str2 = chatsList.isEmpty() ? "" : Project.getProject().getDBManager().getChatUnreadMessagesQtyChatsStr(chatsList.get(0).getId());
                                    L.log(N, "#2 startOpenChat(): qty all = " + qty3 + " : db qty = " + qty4 + " : " + str2, IConstants.CTS_SHOW, N, 3);
                                    if (!isFragmentActive) return;

                                    // The counts logged before this call are read for the first
                                    // row of chatsList, not for the opened chat, and are not used
                                    // otherwise.
                                    openChat(chatId, friendId, messageId, true, unreadMessagesQty);
                                });
                    });
        } else {
            openChat(chatId, friendId, messageId, false, unreadMessagesQty);
        }
    }

    private void openChat(int chatId, int friendId, int messageId, boolean firstTime, int unreadMessagesQty) {
        L.log(N, "openChat(): chatId = " + chatId + " : friendId = " + friendId +
                " : messageId = " + messageId + " : firstTimeFlag = " + firstTime + " : unreadMessagesQty = " + unreadMessagesQty, IConstants.CTS_SHOW, N);

        // Set before the switch, so list callbacks that arrive while ChatFragment opens skip their
        // view work.
        isFragmentActive = false;

        ChatFragment frag = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("chat_id", chatId);
        bundle.putInt("friend_id", friendId);
        bundle.putInt("message_id", messageId);
        bundle.putInt("unreadMessagesQty", unreadMessagesQty);
        bundle.putBoolean("firstTimeFlag", firstTime);
        frag.setArguments(bundle);
        act.changeFragment(frag, "ChatFragment");
    }

    private void showUserProfile(int friendId, String friendUserName, boolean showMenuBottom) {
        L.log(N, "showUserProfile(): friendId = " + friendId, IConstants.CTS_SHOW, N);
        // The dialog reports a friend id back through onFriendProfileResult; chat id 0 goes into
        // its arguments.
        FriendProfileDlgFragment dialog = FriendProfileDlgFragment.newInstance(this::onFriendProfileResult);
        Bundle bundle = new Bundle();
        bundle.putInt("friend_id", friendId);
        bundle.putInt("chat_id", 0);
        bundle.putString("friendUserName", friendUserName);
        bundle.putBoolean("showMenuBottom", showMenuBottom);
        dialog.setArguments(bundle);
        dialog.show(act.getSupportFragmentManager(), "FriendProfileDlgFragment");
    }

    private void onFriendProfileResult(int friendId) {
        L.log(N, "onFriendProfileResult(): friendId = " + friendId, IConstants.CTS_SHOW, N);
        // A result of 0 does nothing, and -100 or -300 only reload the chat list.
        if (friendId == 0) return;
        if (friendId == -100 || friendId == -300) {
            displayData();
            return;
        }
        // Any other id opens the stored chat with that friend, recording its id first if it is
        // new; without a stored chat, one is created on the server and opened with the id it
        // returns.
        int chatId = Project.getProject().getDBManager().getChatIdByFriendId(userId, friendId);
        if (chatId != 0) {
            boolean found = Utils.findChatId(String.valueOf(chatId));
            if (!found) Utils.updateChatsIds(String.valueOf(chatId));
            ChatFragment frag = new ChatFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("chat_id", chatId);
            bundle.putInt("friend_id", friendId);
            frag.setArguments(bundle);
            act.changeFragment(frag, "ChatFragment");
        } else {
            Project.getProject().getAPIManager().createChat(friendId, (result2, ex2) -> {
                if (ex2 != null) {
                    act.showError(ex2.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                    return;
                }
                ChatFragment frag = new ChatFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("chat_id", result2);
                bundle.putInt("friend_id", friendId);
                frag.setArguments(bundle);
                act.changeFragment(frag, "ChatFragment");
            });
        }
    }

    //====================================================================================

    private void displayData() {
        // The list is always reread, filtered by searchStr and the system flag, and chatsQty is
        // updated before the active check, so the scroll listener compares against fresh data even
        // when views are not touched.
        chatsList = Project.getProject().getDBManager().getChats(userId, searchStr, isSystemChats);
        chatsQty = chatsList.size();

        // The counts for the first row are read only for the log line.
        if (chatsQty != 0) {
            int qty = Project.getProject().getDBManager().getUnViewedMessagesQty(chatsList.get(0).getId());
            String str = Project.getProject().getDBManager().getChatUnreadMessagesQtyChatsStr(chatsList.get(0).getId());
            L.log(N, "displayData(): chatsList size = " + chatsQty + " : db qty = " + qty + " : " + str, IConstants.CTS_SHOW, N, 3);
        }
        if (!isFragmentActive || adapter == null || chatsRv == null) return;

        nothingFoundContactsTv.setVisibility(View.GONE);
        // With no chats, the chats tab hides the list and shows the nothing-found label; on the
        // contacts tab only that label is hidden.
        if (chatsQty == 0) {
            if (typeData != CHATS) {
                nothingFoundTv.setVisibility(View.GONE);
                return;
            }
            chatsRv.setVisibility(View.GONE);
            nothingFoundTv.setVisibility(View.VISIBLE);
        } else {
            adapter.notifyDataSetChanged();
            if (typeData != CHATS) return;

            // The list stays hidden in search mode even though its data is refreshed.
            if (Utils.getBooleanPref("chats_frag_is_searching")) {
                chatsRv.setVisibility(View.GONE);
            } else {
                chatsRv.setVisibility(View.VISIBLE);
            }
            nothingFoundContactsTv.setVisibility(View.GONE);
            nothingFoundTv.setVisibility(View.GONE);

            // Starting the timer does nothing when it is already running.
            startStatusInfoTimer();
        }
    }

    private void runOnLongClick(ChatItem item) {
        // Type 2 chats count as multi chats; their owner may delete them, and everyone else may
        // only quit.
        boolean isMulti = item.getType() == 2;

        // Deleting calls the server, then rereads the list from the database; the alert's callback
        // treats button 1 as cancel.
        if (isMulti && item.getOwnerId() == userId) {
            String msg = Utils.getString("%s \"%s\"?", getString(R.string.chat_multi_delete_dlg_text), item.getTitle());
            act.showAlert(getString(R.string.chat_delete), msg, "Отмена", getString(R.string.delete), button -> {
                if (button == 1) return; //cancel
                //delete

                act.showProgress(true);
                Project.getProject().getAPIManager().deleteChat(item.getId(), ex -> {
                    act.showProgress(false);
                    if (ex != null) {
                        act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
                        return;
                    }
                    displayData();
                });
            });
            return;
        }

        String msg;
        if (isMulti) msg = Utils.getString("%s \"%s\"?", getString(R.string.chat_multi_quit_dlg_text), item.getTitle());
        else msg = Utils.getString("%s %s?", getString(R.string.chat_quit_dlg_text), item.getUserName());
        act.showAlert(getString(R.string.chat_quit), msg, "Отмена", getString(R.string.chat_quit2), button -> {
            if (button == 1) return; //cancel
            //quit

            act.showProgress(true);
            // After a successful quit the chat and its messages are deleted locally before the
            // list is reread, so the row is gone from the next read.
            Project.getProject().getAPIManager().quitChat(item.getId(), ex -> {
                act.showProgress(false);
                if (ex != null) {
                    act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
                    return;
                }
                Project.getProject().getDBManager().deleteChatWithMessages(item.getId());
                displayData();
            });
        });
    }

    private void updateChatsUsersStatus() {
        // The flag is set first, so a later onStart does not schedule this again.
        setStBoolean("users_online_status_updated", true);
        List<Integer> idLists = Project.getProject().getDBManager().getChatsUsersIds();

        // Sends one online-status check for each user id stored for the chats.
        for (int friendId : idLists) {
            Project.getProject().getAPIManager().checkUserOnlineStatusSendNotif(friendId);
        }
    }

    public void processSocketUserOnlineStatus(int userId, int status) {
        // The userId parameter hides the field of the same name, and status 1 means online. Type 2
        // rows and rows for other users are skipped.
        for (int i = 0; i < chatsList.size(); i++) {
            ChatItem item = chatsList.get(i);

            if (item == null || item.getType() == 2 || item.getFriendId() != userId) continue;
            item.setFriendOnline(status == 1);
            adapter.notifyItemChanged(i);
        }
    }

    //====================================================================================

    private void startStatusInfoTimer() {
        if (statusInfoTimer != null) return;
        statusInfoTimer = new Timer();
        // Runs every 2000 ms after a 10 ms first delay on the timer's own thread, so each tick
        // posts setStatusInfo to the UI thread.
        statusInfoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                act.runOnUiThread(ChatsFragment.this::setStatusInfo);
            }
        }, 10, 2000);
    }

    public void stopStatusInfoTimer() {
        // Calling this twice is harmless, and clearing the field lets startStatusInfoTimer create
        // a new timer.
        if (statusInfoTimer == null) return;
        statusInfoTimer.cancel();
        statusInfoTimer = null;
    }

    private void setStatusInfo() {
        // Each tick lowers typing counters by 2. A counter of 4 shows typing text and becomes 2; 2
        // becomes 0 with no redraw; at 0 or below any status text is cleared and the row redrawn,
        // so the text lasts about two ticks, about 4 seconds. Rows with id 0 are skipped.
        for (int i = 0; i < chatsList.size(); i++) {
            ChatItem item = chatsList.get(i);
            if (item == null || item.getId() == 0) continue;
            int typingTime = item.getTypingTime();

            // If the fragment is inactive when a row needs a redraw, the tick stops there and
            // later rows wait for the next tick.
            if (typingTime <= 0) {
                if (!isEmpty(item.getStatusInfoStr())) {
                    item.setStatusInfoStr("");
                    if (adapter == null || chatsRv == null || !isFragmentActive) return;
                    adapter.notifyItemChanged(i);
                }
                continue;
            }

            if (typingTime == 4) {
                // Type 2 chats name the typer from the shared typingOwnerId, so they show the user
                // from the most recent typing event; other chats show plain typing text.
                if (item.getType() == 2) {
                    String userName = Project.getProject().getDBManager().getUserNameById(typingOwnerId);
                    item.setStatusInfoStr(Utils.getString(getString(R.string.typing_user), userName));
                } else {
                    item.setStatusInfoStr(getString(R.string.typing));
                }
                typingTime -= 2;
                item.setTypingTime(typingTime);
                if (adapter == null || chatsRv == null || !isFragmentActive) return;
                adapter.notifyItemChanged(i);
            } else {
                typingTime -= 2;
                item.setTypingTime(typingTime);
            }
        }
    }

    @OnClick(R.id.startSearchIv_ChatsFrag)
    void onStartSearchIvClick() {
        // Unauthorized users can search only on the contacts tab.
        if (isNotAuthorized && typeData != CONTACTS) return;

        headerCl.setVisibility(View.GONE);
        addMultiChatIv.setVisibility(View.GONE);
        searchOnIv.setVisibility(View.GONE);
        searchLl.setVisibility(View.VISIBLE);
        searchCl.setVisibility(View.VISIBLE);
        searchEt.setVisibility(View.VISIBLE);
        clearSearchIv.setVisibility(View.VISIBLE);
        buttonsLl.setVisibility(View.GONE);
        lineV.setVisibility(View.GONE);
        chatsRv.setVisibility(View.GONE);
        contactsRv.setVisibility(View.GONE);
        nothingFoundTv.setVisibility(View.GONE);
        nothingFoundContactsTv.setVisibility(View.GONE);
        act.showMenuBottom(false);
        act.showKeyboard(searchEt);

        // The flag is stored in preferences, so onStart can restore search mode after the fragment
        // is stopped.
        Utils.putBooleanPref("chats_frag_is_searching", true);
        // The chats tab waits for an explicit search from the keyboard action or the search icon,
        // while the contacts tab lists matches at once and again on each text change.
        if (typeData == CHATS) return;

        runSearchContacts();
    }

    @OnTextChanged(value = R.id.searchEt_ChatsFrag, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChangedSearch() {
        // Live filtering applies only to contacts; chat search needs runSearch.
        if (typeData == CHATS) return;

        searchStr = searchEt.getText().toString().trim();
        L.log(N, "afterTextChangedSearch(): searchStr = " + searchStr, IConstants.CT_SAVE, "Chat");
        runSearchContacts();
    }

    @OnEditorAction(R.id.searchEt_ChatsFrag)
    boolean onSearchEtEnter() {
        // Returning true consumes the editor action.
        runSearch();
        return true;
    }

    @OnClick(R.id.searchIv_ChatsFrag)
    void onSearchIvClick() {
        runSearch();
    }

    @OnClick(R.id.clearSearchIv_ChatsFrag)
    void onClearSearchIvClick() {
        // The search tables are cleared either way. If the field was already empty, search mode
        // ends; otherwise the text and results are cleared and search stays open with the keyboard
        // shown.
        searchStr = searchEt.getText().toString().trim();
        Project.getProject().getDBManager().clearSearchTables();
        if (isEmpty(searchStr)) {
            stopSearching();
            return;
        }
        searchStr = "";
        // Clearing the text fires afterTextChangedSearch, which on the contacts tab reruns the
        // contact search with an empty string.
        searchEt.setText("");
        searchChatsList.clear();
        displayDataSearch();
        act.showKeyboard(searchEt);
    }

    public void stopSearching() {
        searchStr = "";
        searchChatsList.clear();
        searchEt.setText("");

        headerCl.setVisibility(View.VISIBLE);
        // The system view keeps its tabs, divider and bottom menu hidden when search ends.
        if (!isSystemChats) {
            addMultiChatIv.setVisibility(View.VISIBLE);
            buttonsLl.setVisibility(View.VISIBLE);
            lineV.setVisibility(View.VISIBLE);
            act.showMenuBottom(true);

        }
        searchOnIv.setVisibility(View.VISIBLE);
        act.hideKeyboard();

        searchLl.setVisibility(View.GONE);
        searchCl.setVisibility(View.GONE);
        searchEt.setVisibility(View.GONE);
        clearSearchIv.setVisibility(View.GONE);

        Utils.putBooleanPref("chats_frag_is_searching", false);
        searchChatsRv.setVisibility(View.GONE);
        // displayDataSearch replaces this label's text when it finds nothing, so the chats text is
        // put back here.
        nothingFoundTv.setText(getString(R.string.no_chats_found_ru));

        if (typeData == CHATS) {
            contactsRv.setVisibility(View.GONE);
            nothingFoundContactsTv.setVisibility(View.GONE);
            // Visibility is first set from the current chatsList, then displayData rereads the
            // list with the cleared searchStr and sets it again.
            chatsQty = chatsList.size();
            chatsRv.setVisibility(chatsQty == 0 ? View.GONE : View.VISIBLE);
            nothingFoundTv.setVisibility(chatsQty == 0 ? View.VISIBLE : View.GONE);
            displayData();
        } else {
            chatsRv.setVisibility(View.GONE);
            nothingFoundTv.setVisibility(View.GONE);
            contactsRv.setVisibility(contactsList.isEmpty() ? View.GONE : View.VISIBLE);
            nothingFoundContactsTv.setVisibility(contactsList.isEmpty() ? View.VISIBLE : View.GONE);
            displayContactsData();
        }
    }

    private void runSearch() {
        // Chat search goes to the server only after checkSearchInfo accepts the text; contact
        // search is local and runs every time.
        if (typeData == CHATS) {
            if (!checkSearchInfo()) return;
            runSearchChats();
        } else {
            runSearchContacts();
        }
    }

    private boolean checkSearchInfo() {
        // Empty text is refused without a message.
        String searchText = searchEt.getText().toString().trim();
        if (isEmpty(searchText)) {
            return false;
        }
        // Text shorter than 3 characters shows an alert, and closing it reopens the keyboard 500
        // ms later; for example, "ab" is refused.
        if (searchText.length() < 3) {
            act.showAlertOneBtn("Ошибка",
                    getString(R.string.enter_text_to_search_two),
                    "OK",
                    i -> {
                        new Handler().postDelayed(() ->
                                act.runOnUiThread(() ->
                                        act.showKeyboard(searchEt)), 500);
                    }
            );
            return false;
        }
        // Text equal to the last search, ignoring case, is stored and the keyboard hidden, but no
        // new request is sent; "Anna" after "anna" does nothing. searchStr is also the filter
        // displayData passes to getChats.
        boolean repeatedSearch = searchStr.toLowerCase().contentEquals(searchText.toLowerCase());
        searchStr = searchText;
        act.hideKeyboard();

        // A new search starts from an empty result list before runSearchChats is called.
        if (repeatedSearch) return false;
        searchChatsList = new ArrayList<>();
        return true;
    }

    private void runSearchContacts() {
        L.log(N, "runSearchContacts()", IConstants.CTS_SHOW, N);
        displayDataSearch();
    }

    private void runSearchChats() {
        L.log(N, "runSearchChats(): Start", IConstants.CTS_SHOW, N);
        // The results are not taken from the callback; displayDataSearch reads them from
        // getSearchChatsList.
        act.showProgress(true);
        Project.getProject().getAPIManager().searchInChats(searchStr, userId, isSystemChats, (result, ex) -> {
            act.showProgress(false);
            if (ex != null) {
                L.log(N, "runSearchChats(): Error! : ex = " + ex.getMessage(), IConstants.CTS_SHOW, N);
                // Resetting searchStr on failure makes checkSearchInfo treat the same text as new,
                // so it can be retried.
                searchStr = "";
                act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                return;
            }
            L.log(N, "runSearchChats(): End", IConstants.CTS_SHOW, N);
            if (!isFragmentActive) return;
            displayDataSearch();
        });
    }

    //====================================================================================
    public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

        /**
         * View types follow SearchChatItem.getType: chat, message, the two caption kinds and
         * contact rows, each with its own layout.
         */
        private static final int ITEM_TYPE_UNKNOWN = 0;
        private static final int ITEM_SEARCH_CHATS_CHAT = 1;
        private static final int ITEM_SEARCH_CHATS_MESSAGE = 2;
        private static final int ITEM_SEARCH_CHATS_CHAT_CAPTION = 3;
        private static final int ITEM_SEARCH_CHATS_MESSAGE_CAPTION = 4;
        private static final int ITEM_SEARCH_CHATS_CONTACT = 5;

        @Override
        public int getItemViewType(int position) {
            // Any type outside 1 to 5 maps to ITEM_TYPE_UNKNOWN.
            if (position > searchChatsList.size()) return ITEM_TYPE_UNKNOWN;

            int type = searchChatsList.get(position).getType();
            switch (type) {
                case ITEM_SEARCH_CHATS_CHAT:            return ITEM_SEARCH_CHATS_CHAT;
                case ITEM_SEARCH_CHATS_MESSAGE:         return ITEM_SEARCH_CHATS_MESSAGE;
                case ITEM_SEARCH_CHATS_CHAT_CAPTION:    return ITEM_SEARCH_CHATS_CHAT_CAPTION;
                case ITEM_SEARCH_CHATS_MESSAGE_CAPTION: return ITEM_SEARCH_CHATS_MESSAGE_CAPTION;
                case ITEM_SEARCH_CHATS_CONTACT:         return ITEM_SEARCH_CHATS_CONTACT;
                default:                                return ITEM_TYPE_UNKNOWN;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            switch (viewType) {
                case ITEM_SEARCH_CHATS_CHAT:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat, parent, false);
                    return new ShowChatViewHolder(v);
                case ITEM_SEARCH_CHATS_MESSAGE:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chats_search_message, parent, false);
                    return new ShowMessageViewHolder(v);
                case ITEM_SEARCH_CHATS_CHAT_CAPTION:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chats_search_chat_caption, parent, false);
                    return new ShowChatCaptionViewHolder(v);
                case ITEM_SEARCH_CHATS_MESSAGE_CAPTION:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chats_search_message_caption, parent, false);
                    return new ShowMessageCaptionViewHolder(v);
                case ITEM_SEARCH_CHATS_CONTACT:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chats_user, parent, false);
                    return new ShowContactViewHolder(v);
                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int itemType = getItemViewType(position);

            switch (itemType) {
                case ITEM_SEARCH_CHATS_CHAT:
                    String dlgName;
                    ShowChatViewHolder vh1 = (ShowChatViewHolder) holder;
                    // Each search item carries a chat, a message or a contact; a row whose object
                    // is null is left as inflated.
                    ChatItem chatItem = searchChatsList.get(position).getChat();
                    if (chatItem == null) return;

                    if (chatItem.getType() == 2) {
                        dlgName = chatItem.getTitle();
                    } else {
                        dlgName = chatItem.getUserName();
                    }

                    vh1.userNameTv.setText(dlgName);
                    vh1.dateTimeTv.setText(chatItem.getDateTime());
                    vh1.messageTv.setText(chatItem.getMessage());

                    vh1.userNameTv.setTypeface(nameFont);
                    vh1.messageTv.setTypeface(messageFont);

                    // Unlike the main list, the search chat row always loads its avatar through
                    // drawAvatar with the display name.
                    Utils.drawAvatar(chatItem.getAvatarId(), vh1.avatarIv, vh1.initialsTv, dlgName);

                    if (chatItem.isBlocked()) {
                        vh1.unreadMessagesQtyTv.setVisibility(View.GONE);
                        vh1.statusIv.setVisibility(View.GONE);
                        vh1.status2Iv.setVisibility(View.GONE);
                        vh1.statusBlockedIv.setVisibility(View.VISIBLE);
                    } else {
                        vh1.statusBlockedIv.setVisibility(View.GONE);

                        if (chatItem.getMessagesQty() > 0) {    //not read
                            vh1.messageTv.setTextColor(Utils.getColor(R.color.blue_light_primary));
                            vh1.statusIv.setVisibility(View.GONE);
                            vh1.status2Iv.setVisibility(View.GONE);
                            vh1.unreadMessagesQtyTv.setText(String.valueOf(chatItem.getMessagesQty()));
                            vh1.unreadMessagesQtyTv.setVisibility(View.VISIBLE);
                        } else {
                            vh1.messageTv.setTextColor(Utils.getColor(R.color.gray_secondary_text));
                            vh1.unreadMessagesQtyTv.setVisibility(View.GONE);
                            vh1.statusIv.setVisibility(View.VISIBLE);
                            vh1.status2Iv.setVisibility(View.VISIBLE);
                            if (chatItem.getStatus() == 2) {
                                vh1.statusIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chats_message_status_blue));
                                vh1.status2Iv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chats_message_status_blue2));
                            } else {
                                vh1.statusIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chats_message_status_gray));
                                vh1.status2Iv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chats_message_status_gray2));
                            }
                        }
                    }
                    // Search chat rows open the chat with no target message and an unread count of
                    // 0.
                    vh1.mainCl.setOnClickListener(v -> startOpenChat(chatItem.getId(), chatItem.getFriendId(), 0, 0));
                    break;

                case ITEM_SEARCH_CHATS_MESSAGE:
                    ShowMessageViewHolder vh2 = (ShowMessageViewHolder) holder;
                    SearchMessageItem msgItem = searchChatsList.get(position).getMessage();
                    if (msgItem == null) return;

                    // A non-empty chat title marks a multi chat: the title is shown in place of
                    // the sender name, and the avatar comes from the chat image id.
                    boolean isMultiChat = !isEmpty(msgItem.getChatTitle());
                    String userName = isEmpty(msgItem.getChatTitle()) ?
                            msgItem.getUserName() : msgItem.getChatTitle();
                    vh2.userNameTv.setText(userName);
                    vh2.messageTv.setText(msgItem.getMessage());
                    vh2.dateTimeTv.setText(msgItem.getDateTime());

                    vh2.userNameTv.setTypeface(nameFont);
                    vh2.messageTv.setTypeface(messageFont);

                    vh2.unreadMessagesQtyTv.setVisibility(View.GONE);

                    if (isMultiChat) {
                        Utils.drawAvatar(msgItem.getChatImageId(),
                                vh2.avatarIv, vh2.initialsTv, userName);
                    } else {
                        Utils.drawAvatar(msgItem.getAvatarId(),
                                vh2.avatarIv, vh2.initialsTv, userName);
                    }

                    // Message rows open their chat at the matched message id.
                    vh2.mainCl.setOnClickListener(v -> startOpenChat(
                            msgItem.getChatId(), msgItem.getFriendId(), msgItem.getId(), 0));

                    break;

                case ITEM_SEARCH_CHATS_CONTACT:
                    ShowContactViewHolder vhContact = (ShowContactViewHolder) holder;
                    ContactItem contactItem = searchChatsList.get(position).getContact();
                    if (contactItem == null) return;

                    vhContact.underlineV.setVisibility(View.GONE);
                    String contactUserName = contactItem.getContactName();
                    vhContact.userNameTv.setText(contactUserName);
                    vhContact.onlineV.setVisibility(contactItem.isOnline() ? View.VISIBLE : View.GONE);
                    vhContact.statusTv.setText(contactItem.getLastOnlineDate());
                    Utils.drawAvatar(contactItem.getAvatarId(), vhContact.avatarIv, vhContact.initialsTv, contactUserName);
                    if (contactItem.getSubscribersQtyUser() > 0) {
                        vhContact.subscribersQtyUserTv.setText(String.valueOf(contactItem.getSubscribersQtyUser()));
                        vhContact.subscribersQtyUserTv.setVisibility(View.VISIBLE);
                    } else {
                        vhContact.subscribersQtyUserTv.setVisibility(View.GONE);
                    }

                    // Search mode hides the bottom menu (see onStartSearchIvClick), and contact
                    // results open the profile with false where the other lists pass true.
                    vhContact.mainCl.setOnClickListener(v -> showUserProfile(contactItem.getUserId(), contactItem.getUserName(), false));
                    break;
                // Caption rows bind no data.
                case ITEM_SEARCH_CHATS_CHAT_CAPTION:
                case ITEM_SEARCH_CHATS_MESSAGE_CAPTION:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return searchChatsList.size();
        }

        abstract class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(View v) {
                super(v);
            }
            protected void releaseResources() {}
        }

        //-----------------------------------------------------------------------------
        class ShowChatViewHolder extends ViewHolder {

            @BindView(R.id.mainCl_ChatItem)         ConstraintLayout mainCl;
            @BindView(R.id.avatarIv_ChatItem)       MyImageView avatarIv;
            @BindView(R.id.initialsTv_ChatItem)     TextView initialsTv;
            @BindView(R.id.userNameTv_ChatItem)     TextView userNameTv;
            @BindView(R.id.dateTimeTv_ChatItem)     TextView dateTimeTv;
            @BindView(R.id.messageTv_ChatItem)      TextView messageTv;
            @BindView(R.id.statusIv_ChatItem)       ImageView statusIv;
            @BindView(R.id.status2Iv_ChatItem)      ImageView status2Iv;
            @BindView(R.id.statusBlockedIv_ChatItem) ImageView statusBlockedIv;
            @BindView(R.id.unreadMessagesQtyTv_ChatItem) TextView unreadMessagesQtyTv;

            ShowChatViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }

        //-----------------------------------------------------------------------------
        class ShowChatCaptionViewHolder extends ViewHolder {

            @BindView(R.id.mainCl_ChatItem)         ConstraintLayout mainCl;

            ShowChatCaptionViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }

        //-----------------------------------------------------------------------------
        class ShowMessageViewHolder extends ViewHolder {

            @BindView(R.id.mainCl_ChatItem)         ConstraintLayout mainCl;
            @BindView(R.id.avatarIv_ChatItem)       MyImageView avatarIv;
            @BindView(R.id.initialsTv_ChatItem)     TextView initialsTv;
            @BindView(R.id.userNameTv_ChatItem)     TextView userNameTv;
            @BindView(R.id.dateTimeTv_ChatItem)     TextView dateTimeTv;
            @BindView(R.id.messageTv_ChatItem)      TextView messageTv;
            @BindView(R.id.unreadMessagesQtyTv_ChatItem) TextView unreadMessagesQtyTv;


            ShowMessageViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }

        //-----------------------------------------------------------------------------
        class ShowMessageCaptionViewHolder extends ViewHolder {

            @BindView(R.id.mainCl_ChatItem)         ConstraintLayout mainCl;

            ShowMessageCaptionViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }

        //-----------------------------------------------------------------------------
        class ShowContactViewHolder extends ViewHolder {
            @BindView(R.id.mainCl_ChatsUserItem)     ConstraintLayout mainCl;
            @BindView(R.id.avatarIv_ChatsUserItem)  MyImageView avatarIv;
            @BindView(R.id.initialsTv_ChatsUserItem) TextView initialsTv;
            @BindView(R.id.userNameTv_ChatsUserItem) TextView userNameTv;
            @BindView(R.id.statusTv_ChatsUserItem)  TextView statusTv;
            @BindView(R.id.onlineV_ChatsUserItem)   View onlineV;
            @BindView(R.id.subscribersQtyUserTv_ChatsUserItem) TextView subscribersQtyUserTv;
            @BindView(R.id.underlineV_ChatsUserItem) View underlineV;
            ShowContactViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }
    }

    private void displayDataSearch() {
        // Each call builds a new adapter and layout manager; the adapter reads the searchChatsList
        // field, which is replaced just below.
        SearchAdapter searchAdapter = new SearchAdapter();
        LinearLayoutManager searchLlManager = new LinearLayoutManager(act);
        searchChatsRv.setLayoutManager(searchLlManager);
        searchChatsRv.setItemAnimator(null);
        // Contacts are matched locally against searchStr; chat results are read with
        // getSearchChatsList, which takes only the user id.
        searchChatsList = typeData == CONTACTS ?
                Project.getProject().getDBManager().getSearchContactsLocalList(userId, searchStr) :
                Project.getProject().getDBManager().getSearchChatsList(userId);
        L.log(N, "displayDataSearch(): searchStr = " + searchStr + " : searchChatsList size = " + searchChatsList.size(), IConstants.CTS_SHOW, N);
        // With no matches the label switches to the no-matches text, which stopSearching later
        // restores; the adapter is attached only when there are rows to show.
        if (searchChatsList.isEmpty()) {
            searchChatsRv.setVisibility(View.GONE);
            nothingFoundTv.setVisibility(View.VISIBLE);
            nothingFoundTv.setText(getString(R.string.no_matches));
        } else {
            nothingFoundTv.setVisibility(View.GONE);
            searchChatsRv.setVisibility(View.VISIBLE);
            searchChatsRv.setAdapter(searchAdapter);
        }
    }
}

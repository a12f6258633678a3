/*
 * Shows a scrollable feed of items near the user's location in three lists (all, unread and
 * search), each with its own data list, server offset, loading flag, RecyclerView and adapter. The
 * fetchPromotions methods send the coordinates, offset and current filters to the API manager;
 * their callbacks store the returned offset and call the matching display method. The display
 * method re-reads that list from the local database and refreshes the adapter. The lifecycle
 * methods decide whether to start from the first page, restart after a location change or
 * inactivity, or refetch only the last page. In the mode where isLirMode() is false, cards in the
 * main list can be dragged sideways to like or dislike them; an animation then removes the card
 * and rebuilds the adapter at the same position.
 */
package com.syvotix.app.ui.activities.main.tape;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTouch;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.FiltersManager;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.AddressItem;
import com.syvotix.app.main.dto.LirTapeItem;
import com.syvotix.app.main.dto.MyLocationItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.images.MyRoundedImageView;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.chat.ChatFragment;
import com.syvotix.app.ui.activities.main.map.GeolocationActivity;
import com.syvotix.app.ui.activities.main.profile.ILirFiltersDlgFragment;
import com.syvotix.app.ui.activities.main.profile.LirFiltersDlgFragment;
import com.syvotix.app.ui.activities.main.profile.VipDlgFragment;
import com.syvotix.app.ui.activities.reg.PhoneFragment;
import com.syvotix.app.ui.controls.LocationRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment for the feed screen. Its state is shared between lifecycle callbacks, API callbacks,
 * the touch handler and a background timer, so most fields are plain instance fields read and
 * written from several places.
 */
public class TapeFragment extends BaseFragment {

    /**
     * Tag string passed as the first argument of every L.log call in this class.
     */
    public static final String N = "Tape";

    @BindView(R.id.headerCl)
    ConstraintLayout headerCl;

    @BindView(R.id.locationTv_TapeFrag)
    TextView locationTv;
    @BindView(R.id.searchOnIv_TapeFrag)
    ImageView searchOnIv;
    @BindView(R.id.sortingIv_TapeFrag)
    ImageView sortingIv;
    @BindView(R.id.filtersIv_TapeFrag)
    ImageView filtersIv;

    @BindView(R.id.buttonsLl_TapeFrag)
    LinearLayout buttonsLl;
    @BindView(R.id.allTv_TapeFrag)
    TextView allTv;
    @BindView(R.id.unreadTv_TapeFrag)
    TextView unreadTv;
    @BindView(R.id.spaceV_TapeFrag)
    View spaceV;

    @BindView(R.id.lirsRv_TapeFrag)
    RecyclerView lirsRv;
    /**
     * Custom manager so the swipe gesture can switch off vertical scrolling while a card is
     * dragged sideways.
     */
    CustomLinearLayoutManager lirsLlManager;
    /**
     * First and last visible positions last seen by the main list's scroll listener; onScrolled
     * returns early while both stay the same, so one viewport cannot trigger repeated fetches.
     */
    int upLastPos, downLastPos;

    @BindView(R.id.lirsUnreadRv_TapeFrag)
    RecyclerView lirsUnreadRv;
    LinearLayoutManager lirsLlManagerUnread;
    int upLastPosUnread, downLastPosUnread;

    @BindView(R.id.lirsSearchRv_TapeFrag)
    RecyclerView lirsSearchRv;
    LinearLayoutManager lirsLlManagerSearch;
    int upLastPosSearch, downLastPosSearch;

    @BindView(R.id.nothingFoundTv_TapeFrag)
    TextView nothingFoundTv;

    @BindView(R.id.progressBar_TapeFrag)
    ProgressBar progressBar;
    @BindView(R.id.mainPb_TapeFrag)
    ProgressBar mainPb;

    @BindView(R.id.dislikeUndoCl_DislikeUndoView)
    ConstraintLayout dislikeUndoCl;

    @BindView(R.id.changeLocationCl_TapeFrag)
    ConstraintLayout changeLocationCl;
    @BindView(R.id.clearSearchIv_TapeFrag)
    ImageView clearSearchIv;
    @BindView(R.id.searchEt_TapeFrag)
    EditText searchEt;
    @BindView(R.id.searchIv_TapeFrag)
    ImageView searchIv;

    @BindView(R.id.filtersBtnLl_TapeFrag)
    LinearLayout filtersBtnLl;
    @BindView(R.id.filtersLl_TapeFrag)
    LinearLayout filtersLl;

    @BindView(R.id.screenCl_TapeFrag)
    ConstraintLayout screenCl;
    @BindView(R.id.sortingDlgLl_TapeFrag)
    LinearLayout sortingDlgLl;

    @BindView(R.id.sortByPopularityTv_TapeFrag)
    TextView sortByPopularityTv;
    @BindView(R.id.sortByPopularityVTv_TapeFrag)
    View sortByPopularityVTv;

    @BindView(R.id.sortByRatingTv_TapeFrag)
    TextView sortByRatingTv;
    @BindView(R.id.sortByRatingVTv_TapeFrag)
    View sortByRatingVTv;

    @BindView(R.id.activateVipView)
    View activateVipView;

    MainActivity act;

    boolean isAuthorized;

    String locationLast;

    /**
     * Five minutes in milliseconds (5 * 60 * 1000 = 300000). onStart restarts the feed from the
     * first page when the time since onPause reaches this value.
     */
    public static final long TAPE_INACTIVE_TIME = 5 * 60 * 1000;

    // Lirs list
    int offset;
    int ownerId;
    /**
     * Replaced as a whole by displayLirsData from the database; deleteItem removes entries from it
     * in place, and the adapter reads it directly.
     */
    List<LirTapeItem> lirsList;
    LirsAdapter adapter;
    /**
     * Boxed flag that makes the next fetch show the large progress bar; fetchPromotions and
     * fetchPromotionsUnread clear it in their callbacks. onViewCreated sets it before any fetch
     * can read it.
     */
    Boolean isShowProgress;
    /**
     * Guard against overlapping main-list requests: set just before the API call and cleared first
     * thing in its callback, so scroll events during a request are ignored.
     */
    Boolean isItemsLoading;
    // Lirs unread
    int offsetUnread;
    List<LirTapeItem> lirsUnreadList;
    LirsUnreadAdapter adapterUnread;
    Boolean isItemsLoadingUnread;
    // Lirs Search
    int offsetSearch;
    List<LirTapeItem> lirsSearchList;
    LirsSearchAdapter adapterSearch;
    Boolean isItemsLoadingSearch;

    /**
     * Items left after the last visible one (total minus last visible position). With 20 items and
     * position 19 visible the value is 1, which triggers the next page.
     */
    int toEndListQty, toEndListQtyUnread, toEndListQtySearch;

    /**
     * Trimmed search text. displayLirsData passes it to the database query, so outside lir mode a
     * search filters the locally stored main list instead of calling the server.
     */
    String searchStr;

    // Types params
    int typeData;
    /**
     * List to return to when search is closed. onStartSearchIvClick changes only typeData, so this
     * keeps the all or unread choice.
     */
    int typeDataLast;
    private static final int SHIFT = 5;

    FiltersManager filtersManager;

    AddressItem addressItem;
    /**
     * True after onCreateTape, so the first onStart displays cached data and starts from offset 0;
     * it is cleared once that start has run.
     */
    Boolean startFlag;

    /**
     * Coordinates used by the last start. onStart compares them with the saved address to detect a
     * location change, and every fetch method returns early while either one is 0.
     */
    Double latitude, longitude;

    /**
     * False between onPause/onStop and the next onStart/onResume; fetches, API callbacks and
     * display methods check it so that they do not touch the UI while the fragment is in the
     * background.
     */
    Boolean isFragmentActive;

    /**
     * Largest absolute movement in pixels on each axis for which a release still counts as a tap
     * on the card.
     */
    private static final int KEY_PRESSED_SHIFT = 3;

    /**
     * True while the VIP prompt is on screen; the overlay's touch handler then does not close it
     * as it would the sorting panel.
     */
    boolean vipDlgFlag;

    // Timer
    Timer timer;
    /**
     * Number of animation ticks for the like/dislike fly-out; animateLikeDislike copies it into
     * each task's own counter.
     */
    int time;
    // Position params
    int x = 0, y = 0, sx = 0, sy = 0, cx = 0, cy = 0, mx = 0, my = 0, mxm = 0, mym = 0, dx = 0, dy = 0, d = 0;
    /**
     * Current card rotation and opacity. The touch handler and animateLikeDislike share them, so
     * the fly-out continues from the angle reached during the drag.
     */
    float rotation = 0, alpha = 1;
    // Move directions
    private static final int MOVE_NONE = 0, MOVE_UP = 1, MOVE_DOWN = 2, MOVE_LEFT = 3, MOVE_RIGHT = 4;
    /**
     * Measured once in onCreateTape; swipe() derives the like/dislike thresholds from the width.
     * For example, a width of 1080 gives a center of 540.
     */
    int windowWidth = 0, screenCenter = 0;
    /**
     * Horizontal drag thresholds set by swipe(): the outer pair decides like or dislike on
     * release, and the inner pair shows the like or dislike icon while dragging.
     */
    int rightShift = 0, rightBtnShift = 0, leftShift = 0, leftBtnShift = 0;
    /**
     * Gesture lock for one touch sequence: once a move is taken as vertical (scrollFlag) or
     * horizontal (swipeFlag), the other kind is ignored until the next ACTION_DOWN.
     */
    boolean scrollFlag = false, swipeFlag = false;

    int userId;
    boolean isVip;

    /**
     * Time recorded in onPause; onStart measures inactivity from it. Its initial 0 is never read
     * on the first start, because startFlag sends that start down its own branch.
     */
    long inactiveTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is always hosted by MainActivity; onCreateTape needs it for the mode flag
        // and the display width.
        if ((act = (MainActivity) getActivity()) == null) return;

        onCreateTape();
    }

    /**
     * Resets every paging, list and type field to a fresh state. It is also called from
     * onViewCreated after a mode switch, so the new mode never reuses offsets or lists from the
     * old one.
     */
    public void onCreateTape() {

        L.log(N, "onCreateTape: isLirMode = " + act.isLirMode(), N, IConstants.T_SAVE, 1);

        // startFlag makes the next onStart take the first-start branch and fetch from offset 0.
        isFragmentActive = startFlag = true;

        ownerId = 0;

        typeData = typeDataLast = IConstants.TAPE_LIRS;
        searchStr = locationLast = "";
        offset = offsetUnread = offsetSearch = 0;
        upLastPos = upLastPosUnread = upLastPosSearch = downLastPos = downLastPosUnread = downLastPosSearch = 0;
        toEndListQty = toEndListQtyUnread = toEndListQtySearch = 0;
        inactiveTime = 0;

        vipDlgFlag = false;

        lirsList = new ArrayList<>();
        lirsUnreadList = new ArrayList<>();
        lirsSearchList = new ArrayList<>();

        // Clears any pending request to open a chat, so a friend id stored before this fragment
        // was created is not acted on by openChat.
        Utils.putBooleanPref("address_updated", false);
        Utils.putIntPref("open_chat_friend_id", 0);

        // Display width used for the swipe thresholds.
        windowWidth = act.getWindowManager().getDefaultDisplay().getWidth();
        screenCenter = windowWidth / 2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_tape, container, false);

        unbinder = ButterKnife.bind(this, fragmentView);

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        L.log(N, "onViewCreated()", N, IConstants.T_SAVE, 1);

        // Lets the window draw beyond the screen edges, a standard WindowManager flag.
        act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        act.setCurrentFragment(this);
        act.showMenuBottom(true);
        changeMenuBottomIcon(act, "TapeFragment");
        Utils.putStringPref("last_opened_fragment", "TapeFragment");

        L.log(N, "onViewCreated(): CHOICE_LIKE_DISLIKE = FALSE", N, IConstants.T_SAVE, 1);
        // Resets the shared like/dislike choice flag each time the view is created.
        setStBoolean("choice_like_dislike", false);

        // A pending mode switch is handled once: the flag is cleared, all state is reset and the
        // first fetch shows progress.
        if (getStBoolean("switch_lir_mode")) {
            setStBoolean("switch_lir_mode", false);
            isShowProgress = true;
            onCreateTape();
        } else
            isShowProgress = false;

        Users user = Project.getProject().getUserManager().getActiveUser();
        if (user == null) {
            userId = 0;
            isAuthorized = false;
            isVip = false;
            dislikeUndoCl.setVisibility(View.GONE);
        } else {
            userId = user.getIntValue("id");
            isVip = Utils.isVip(user.getIntValue("vip"), user.getStringValue("vip_expired_at"));
            // The undo-dislike button is shown only for a signed-in VIP user outside lir mode when
            // a disliked item id is stored.
            dislikeUndoCl.setVisibility(act.isLirMode() || Utils.getIntPref("lir_id_disliked") == 0 ||
                    !isVip ? View.GONE : View.VISIBLE);
            isAuthorized = true;
        }

        drawLirMode();

        activateVipView.setVisibility(View.GONE);

        isFragmentActive = true;
        // The adapters below are created for the new view hierarchy, so the loading guards start
        // open for them.
        isItemsLoading = isItemsLoadingUnread = isItemsLoadingSearch = false;

        // -1 means no scroll restore and no slide-in animation.
        initLirsAdapter(-1);
        initLirsUnreadAdapter();
        initLirsSearchAdapter();

        showTypeDataUI();
        // setFilters creates filtersManager, which every fetch method reads; it runs here, before
        // onStart can start a fetch.
        setFilters();
    }

    @Override
    public void onStart() {
        super.onStart();

        L.log(N, "$ onStart()", N, IConstants.T_SAVE, 1);

        isFragmentActive = true;
        // Filters and sorting are hidden for a user who is not signed in (userId 0).
        filtersIv.setVisibility(userId == 0 ? View.GONE : View.VISIBLE);
        sortingIv.setVisibility(userId == 0 ? View.GONE : View.VISIBLE);

        // Clears the stored ids of any chat that was open, since the feed is now in front.
        Utils.putIntPref("chat_frag_online_chat_id", 0);
        Utils.putIntPref("lir_online_chat_id", 0);
        progressBar.setVisibility(View.GONE);
        mainPb.setVisibility(View.GONE);

        // A pending forced sign-out takes priority; it returns before any address lookup or fetch.
        if (Utils.getBooleanPref("is_not_authorized_flag")) {
            act.logoutForce();
            return;
        }

        addressItem = Utils.getAddressItem();
        // If either saved coordinate is 0, the current location is obtained and saved first; both
        // branches then resolve the place name for the header.
        if (addressItem.getLatitude() == 0 | addressItem.getLongitude() == 0) {
            MyLocationItem locationItem = Utils.getMyLocation(null, userId, N, act);
            Utils.saveAddressItem(addressItem, locationItem.getLatitude(), locationItem.getLongitude());
            getAddressByLocation();
        } else
            getAddressByLocation();

        // Set by onUnreadTvClick when an anonymous user tapped Unread and was sent to
        // registration. After sign-in the unread list opens and loads; otherwise the all list is
        // shown without a fetch. The flag is cleared in both branches, so this runs only once.
        if (Utils.getBooleanPref("not_authorized_tape")) {
            if (isAuthorized) {
                L.log(N, "onStart(): NOT_AUTHORIZED_TAPE -> typeData = TAPE_LIRS_UNREAD",
                        N, IConstants.T_SAVE, 1);
                Utils.putBooleanPref("not_authorized_tape", false);
                startFlag = false;
                typeData = typeDataLast = IConstants.TAPE_LIRS_UNREAD;
                showTypeDataUI();
                start(addressItem);
            } else {
                Utils.putBooleanPref("not_authorized_tape", false);
                L.log(N, "onStart(): NOT_AUTHORIZED_TAPE = false -> return", N, IConstants.T_SAVE, 1);
                typeData = typeDataLast = IConstants.TAPE_LIRS;
                showTypeDataUI();
            }

            return;
        }

        // First start: cached rows from the database appear at once, then start() fetches fresh
        // pages.
        if (startFlag) {

            L.log(N, "onStart(): startFlag = true : latLng = " + addressItem.getLatitude() +
                    " , " + addressItem.getLongitude() + " ", N, IConstants.T_SAVE, 1);

            startFlag = false;
            displayLirsData();

            start(addressItem);

        } else {

            // If the saved address differs from the coordinates of the last start, the feed
            // restarts from offset 0 at the new location.
            if (latitude != addressItem.getLatitude() || longitude != addressItem.getLongitude()) {
                L.log(N, "onStart(): NEW ADDRESS : latLng = " + latitude + " , " + longitude +
                        " -> new latLng = " + addressItem.getLatitude() + " , " + addressItem.getLongitude(), N,
                        IConstants.T_SAVE, 1);
                reStart(addressItem);
                return;
            }

            // Example: a pause of six minutes gives 360000 ms, which reaches the 300000 ms limit,
            // so the feed restarts from the first page.
            if (System.currentTimeMillis() - inactiveTime >= TAPE_INACTIVE_TIME) {
                L.log(N, "onStart(): INACTIVE TIME : latLng = " + latitude + " , " + longitude,
                        N, IConstants.T_SAVE, 1);
                reStart(addressItem);
                return;
            }

            // Otherwise only the most recent page of the active list is refetched.
            startAfterOpenLir();
        }
    }

    /**
     * Moves the active list's offset back by 20 and resets the other two, so the refetch reloads
     * the last page (offset 60 becomes 40; offset 15 becomes 0). It then fetches through start().
     */
    private void startAfterOpenLir() {

        L.log(N, "startAfterOpenLir(): typeData = " + typeData +
                " : lat, lng = " + latitude + " , " + longitude, N, IConstants.T_SAVE);

        // Outside lir mode, search filters the local main list through searchStr, so the list is
        // only redisplayed after 100 ms and nothing is fetched.
        if (!act.isLirMode() && typeData == IConstants.TAPE_LIRS_SEARCH) {
            new Handler().postDelayed(this::displayLirsData, 100);
            return;
        }

        if (typeData ==  IConstants.TAPE_LIRS) {
            offset = offset >= 20 ? (offset - 20) : 0;
            offsetUnread = offsetSearch = 0;
        }

        if (typeData ==  IConstants.TAPE_LIRS_UNREAD) {
            offset = 0;
            offsetUnread = offsetUnread >= 20 ? (offsetUnread - 20) : 0;
            offsetSearch = 0;
        }

        if (typeData ==  IConstants.TAPE_LIRS_SEARCH) {
            offset = offsetUnread = 0;
            offsetSearch = offsetSearch >= 20 ? (offsetSearch - 20) : 0;
        }

        start(addressItem);
    }

    private void reStartLirsUnread() {

        offsetUnread = offsetUnread >= 20 ? (offsetUnread - 20) : 0;

        displayLirsDataUnread();
        fetchPromotionsUnread();
    }

    /**
     * Sets all offsets to 0 and leaves search mode for the all list before fetching, so the search
     * results do not stay on screen after a location change or long pause.
     */
    private void reStart(AddressItem addressItem) {

        offset = offsetUnread = offsetSearch = 0;

        if (typeData == IConstants.TAPE_LIRS_SEARCH) {
            typeData = typeDataLast = IConstants.TAPE_LIRS;
            showTypeDataUI();
            displayLirsData();
        }

        start(addressItem);
    }

    /**
     * Records the coordinates that onStart later compares against, then requests both lists;
     * fetchPromotionsUnread returns at once outside lir mode.
     */
    private void start(AddressItem addressItem) {

        latitude = addressItem.getLatitude();
        longitude = addressItem.getLongitude();

        fetchPromotions();
        fetchPromotionsUnread();
    }

    /**
     * An anonymous user is sent to phone registration instead of opening the item. Otherwise the
     * activity opens it and receives this fragment and its name.
     */
    private void openLir(int id, int chatId, int type) {

        if (!isAuthorized) {
            L.log(N, "openLir(): id = " + id + " : isAuthorized = false : -> PhoneFragment()",
                    N, IConstants.T_SAVE, 1);
            act.changeFragment(new PhoneFragment(), "PhoneFragment");
            return;
        }

        L.log(N, "openLir(): id = " + id + " : chatId = " + chatId + " : lirType = " + type +
                " : " + (type == 4 ? "I_LIR" : type == 1 ?
                "LIR" : "LIR_BUSINESS"), N, IConstants.T_SAVE);

        act.openLir(id, chatId, type, this, "TapeFragment");
    }

    /**
     * Restores this fragment as the activity's current one and refetches the last page of the
     * active list.
     */
    public void runAfterLirDialog() {
        isFragmentActive = true;
        act.setCurrentFragment(this);
        act.showMenuBottom(true);

        startAfterOpenLir();
    }

    @Override
    public void onPause() {
        super.onPause();

        L.log(N, "onPause()", N, IConstants.T_SAVE, 1);

        isFragmentActive = false;
        // Start of the inactivity period checked in onStart.
        inactiveTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();

        L.log(N, "onStop()", N, IConstants.T_SAVE, 1);

        isFragmentActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        L.log(N, "onResume()", N, IConstants.T_SAVE, 1);

        isFragmentActive = true;

        // Checks for a pending chat request 600 ms after resuming.
        new Handler().postDelayed(this::openChat, 600);
    }

    /**
     * Reads and clears the pending friend id first, so each request is handled once even when a
     * later check returns early. Opens the local chat with that friend if one exists; otherwise it
     * asks the API to create one and opens the chat id returned, or shows the error as an alert.
     */
    public void openChat() {

        int friendId = Utils.getIntPref("open_chat_friend_id");
        Utils.putIntPref("open_chat_friend_id", 0);
        if (friendId == 0) return;

        if (Utils.isNotAuthorized(act, userId)) return;

        int chatId = Project.getProject().getDBManager().getChatIdByFriendId(userId, friendId);
        if (chatId != 0) {
            ChatFragment chatFrag = new ChatFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("chat_id", chatId);
            bundle.putInt("friend_id", friendId);
            chatFrag.setArguments(bundle);
            act.changeFragment(chatFrag, "ChatFragment");

        } else {
            Project.getProject().getAPIManager().createChat(friendId, (res, ex3) -> {
                if (ex3 != null) {
                    act.showError(ex3.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                } else {
                    ChatFragment chatFrag = new ChatFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("chat_id", res);
                    bundle.putInt("friend_id", friendId);
                    chatFrag.setArguments(bundle);
                    act.changeFragment(chatFrag, "ChatFragment");
                }
            });
        }
    }

    // ------------------------------------------------------------------------
    // Lir mode ---------------------------------------------------------------

    private void drawLirMode() {

        // Applies the header colors and icons for the current mode. The all/unread buttons and the
        // popularity and rating sort options appear only in lir mode, so outside it any active
        // sort of those two kinds is removed.
        if (act.isLirMode()) {
            headerCl.setBackground(getDrawable(R.drawable.bg_lir_mode));
            locationTv.setTextColor(getColor(R.color.header_lir_text));
            searchOnIv.setImageDrawable(getDrawable(R.drawable.ic_tape_search_lir));
            sortingIv.setImageDrawable(getDrawable(R.drawable.ic_tape_sort_lir));
            filtersIv.setImageDrawable(getDrawable(R.drawable.ic_tape_filter_lir));

            buttonsLl.setVisibility(View.VISIBLE);
            spaceV.setVisibility(View.GONE);

            sortByPopularityTv.setVisibility(View.VISIBLE);
            sortByPopularityVTv.setVisibility(View.VISIBLE);
            sortByRatingTv.setVisibility(View.VISIBLE);
            sortByRatingVTv.setVisibility(View.VISIBLE);

        } else {
            headerCl.setBackground(getDrawable(R.drawable.bg_i_lir_mode));
            locationTv.setTextColor(getColor(R.color.header_i_lir_text));
            searchOnIv.setImageDrawable(getDrawable(R.drawable.ic_tape_search_i_lir));
            sortingIv.setImageDrawable(getDrawable(R.drawable.ic_tape_sort_i_lir));
            filtersIv.setImageDrawable(getDrawable(R.drawable.ic_tape_filter_i_lir));

            buttonsLl.setVisibility(View.GONE);
            spaceV.setVisibility(View.VISIBLE);

            sortByPopularityTv.setVisibility(View.GONE);
            sortByPopularityVTv.setVisibility(View.GONE);
            sortByRatingTv.setVisibility(View.GONE);
            sortByRatingVTv.setVisibility(View.GONE);

            clearFiltersILirMode();
        }
    }

    /**
     * Sort values 2 and 3 map to the same filter names that onSortByPopularityTvClick and
     * onSortByRatingTvClick add. It returns early when filtersManager is null, as on the first
     * onViewCreated, where drawLirMode runs before setFilters.
     */
    private void clearFiltersILirMode() {

        if (filtersManager == null || filtersManager.filters == null) return;

        if (filtersManager.filters.getSort() == 2)
            filtersManager.deleteFilterByName("\u041f\u043e \u043f\u043e\u043f\u0443\u043b\u044f\u0440\u043d\u043e\u0441\u0442\u0438");
        else if (filtersManager.filters.getSort() == 3)
            filtersManager.deleteFilterByName("\u041f\u043e \u0440\u0435\u0439\u0442\u0438\u043d\u0433\u0443");
    }

    // ------------------------------------------------------------------------
    // FBS Message -------------------------------------------------------------

    public void processFBMessageLir(int chatId, int messageId) {

        // Entry point for a pushed chat message. A chatId of 0 is ignored; otherwise the item id
        // and its current unread count are read from the database and applied to the lists on
        // screen.
        if (chatId == 0) {
            L.log(N, "FBS Lir: chatId = ZERO -> return", N, IConstants.T_SAVE);
            return;
        }

        int lirId = Project.getProject().getDBManager().getLirIdByChatId(chatId);
        int qty = Project.getProject().getDBManager().getLirUnreadMessagesQty(lirId);

        L.log(N, "FBS Lir: lirId = " + lirId + " : qty = " + qty + " : chatId = " + chatId +
                " : messageId = " + messageId, N, IConstants.T_SAVE);

        updateLirsUnreadMessagesQty(lirId, qty);
    }

    /**
     * For each of the three lists, finds the first item with this id, updates its count in memory
     * and in the database row for that list type, and redraws only that row. The loop leaves pos
     * at the match index, or at the list size when there is no match, which becomes -1; for a
     * 3-item list with no match, pos is 3 and so -1.
     */
    private void updateLirsUnreadMessagesQty(int lirId, int unreadMessagesQty) {

        if (!isFragmentActive) return;
        // All three lists must exist before any of them is searched.
        if (lirsList == null | lirsUnreadList == null | lirsSearchList == null) return;

        int pos;

        // TAPE_LIRS -----------------------------------------------------------
        pos = 0;
        for (LirTapeItem itm: lirsList) {
            if (itm.getId() == lirId) {
                itm.setUnreadMessagesQty(unreadMessagesQty);
                L.log(N, "lirsList: pos = " + pos + " : " + itm.getTitle(), N, IConstants.T_SAVE);
                break;
            }
            pos++;
        }
        if (pos >= lirsList.size()) pos = -1;

        if (pos != -1) {
            L.log(N, "updateLirsUnreadMessagesQty(): id = " + lirId + " : typeData = TAPE_LIRS" +
                    " : qty = " + unreadMessagesQty, N, IConstants.T_SAVE);
            Project.getProject().getDBManager().updateTapeLirUnreadMessagesQty(lirId,
                    IConstants.TAPE_LIRS, unreadMessagesQty);
            adapter.notifyItemChanged(pos);
        }

        // TAPE_LIRS_SEARCH --------------------------------------------------------
        pos = 0;
        for (LirTapeItem itm: lirsSearchList) {
            if (itm.getId() == lirId) {
                itm.setUnreadMessagesQty(unreadMessagesQty);
                L.log(N, "lirsSearchList: pos = " + pos + " : " + itm.getTitle(), N, IConstants.T_SAVE);
                break;
            }
            pos++;
        }
        if (pos >= lirsSearchList.size()) pos = -1;

        if (pos != -1) {
            L.log(N, "updateLirsUnreadMessagesQty(): id = " + lirId +
                    " : typeData = TAPE_LIRS_SEARCH" +
                    " : qty = " + unreadMessagesQty, N, IConstants.T_SAVE);
            Project.getProject().getDBManager().updateTapeLirUnreadMessagesQty(lirId,
                    IConstants.TAPE_LIRS_SEARCH, unreadMessagesQty);
            adapterSearch.notifyItemChanged(pos);
        }

        // TAPE_LIRS_UNREAD --------------------------------------------------------
        pos = 0;
        for (LirTapeItem itm: lirsUnreadList) {
            if (itm.getId() == lirId) {
                itm.setUnreadMessagesQty(unreadMessagesQty);
                L.log(N, "lirsUnreadList: pos = " + pos + " : " + itm.getTitle(), N, IConstants.T_SAVE);
                break;
            }
            pos++;
        }
        if (pos >= lirsUnreadList.size()) pos = -1;

        if (pos != -1) {
            L.log(N, "updateLirsUnreadMessagesQty(): id = " + lirId +
                    " : typeData = TAPE_LIRS_UNREAD" +
                    " : qty = " + unreadMessagesQty, N, IConstants.T_SAVE);
            Project.getProject().getDBManager().updateTapeLirUnreadMessagesQty(lirId,
                    IConstants.TAPE_LIRS_UNREAD, unreadMessagesQty);
            adapterUnread.notifyItemChanged(pos);
        } else {
            // An item missing from the unread list may have just become unread, so the last unread
            // page is refetched to bring it in.
            offsetUnread = offsetUnread >= 20 ? (offsetUnread - 20) : 0;
            fetchPromotionsUnread();
        }
    }

    // ------------------------------------------------------------------------
    // Fetch ------------------------------------------------------------------

    private void fetchPromotions() {

        // Requests the main list at the current offset. Guards: the fragment must be active, both
        // coordinates non-zero and no request already running.
        if (!isFragmentActive) return;

        if (!(latitude != 0 && longitude != 0)) return;

        if (isItemsLoading) {
            L.log(N, "*!!! fetchPromotions(): Lirs Loading ... -> return", N, IConstants.T_SAVE);
            return;
        }
        isItemsLoading = true;

        L.log(N, "*!!! fetchPromotions(): TAPE_LIRS : Start : offset = " + offset +
                " : lat, lng = " + latitude + " , " + longitude, N, IConstants.T_SAVE);

        if (isShowProgress) progressBar.setVisibility(View.VISIBLE);

        // filtersManager.filters must already exist, so setFilters has to run before the first
        // fetch.
        Project.getProject().getAPIManager().fetchPromotions(latitude, longitude,
                offset, IConstants.TAPE_LIRS, "",
                filtersManager.filters, act.isLirMode(), (res, ex) -> {

                    // The guard and progress flags are cleared before the active check, so a reply
                    // that arrives after a pause cannot leave later fetches blocked.
                    isItemsLoading = isShowProgress = false;

                    if (!isFragmentActive) return;

                    if (progressBar != null) progressBar.setVisibility(View.GONE);

                    if (ex != null) {
                        L.log(N, "*!!! fetchPromotions(): " + "TAPE_LIRS : Error! " +
                                ": ex = " + ex.getMessage() + " : offset = " + offset + " = res = " + res,
                                N, IConstants.T_SAVE);
                        act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
                        return;
                    }

                    L.log(N, "*!!! fetchPromotions(): " + "TAPE_LIRS : End " +
                            ": offset = " + offset + " = res = " + res, N, IConstants.T_SAVE);
                    // The callback value becomes the offset of the next request. displayLirsData
                    // then reloads the list from the local database rather than from the callback.
                    offset = res;
                    displayLirsData();
                });
    }

    /**
     * Same pattern as fetchPromotions for the unread list, which exists only in lir mode and only
     * for a signed-in user.
     */
    private void fetchPromotionsUnread() {

        if (!act.isLirMode()) {
            L.log(N, "fetchPromotionsUnread(): lirMode = false : -> return", N, IConstants.T_SAVE, 1);
            return;
        }

        if (!isFragmentActive) return;
        if (userId == 0) return;
        if (!(latitude != 0 && longitude != 0)) return;

        if (isItemsLoadingUnread) {
            L.log(N, "*!!! fetchPromotionsUnread(): Lirs Unread Loading ... -> return", N, IConstants.T_SAVE);
            return;
        }
        isItemsLoadingUnread = true;

        if (isShowProgress) progressBar.setVisibility(View.VISIBLE);

        Project.getProject().getAPIManager().fetchPromotions(latitude, longitude,
                offsetUnread, IConstants.TAPE_LIRS_UNREAD, "",
                filtersManager.filters, act.isLirMode(), (res, ex) -> {

                    isItemsLoadingUnread = isShowProgress = false;

                    if (!isFragmentActive) return;

                    if (progressBar != null) progressBar.setVisibility(View.GONE);

                    if (ex != null) {
                        act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
                        return;
                    }

                    offsetUnread = res;

                    displayLirsDataUnread();
                });
    }

    /**
     * Server search for lir mode with searchStr and its own offset. The large bar shows while the
     * result list is empty; the small main bar shows while more results are appended.
     */
    private void fetchPromotionsSearch() {

        if (!isFragmentActive) return;

        if (!(latitude != 0 && longitude != 0)) return;

        if (isItemsLoadingSearch) {
            L.log(N, "*!!! fetchPromotionsSearch(): Lirs Search Loading ... -> return", N, IConstants.T_SAVE);
            return;
        }
        isItemsLoadingSearch = true;

        L.log(N, "*!!! fetchPromotionsSearch(): TAPE_LIRS_SEARCH : Start" +
                " : offsetSearch = " + offsetSearch + " : lat, lng = " + latitude + " , " +
                longitude, N, IConstants.T_SAVE);

        if (lirsSearchList.isEmpty()) progressBar.setVisibility(View.VISIBLE);
        else mainPb.setVisibility(View.VISIBLE);

        Project.getProject().getAPIManager().fetchPromotions(latitude, longitude,
                offsetSearch, IConstants.TAPE_LIRS_SEARCH, searchStr,
                filtersManager.filters, act.isLirMode(), (res, ex) -> {

                    // Only the search guard is cleared here; isShowProgress is left unchanged.
                    isItemsLoadingSearch = false;

                    if (!isFragmentActive) return;

                    if (mainPb != null) mainPb.setVisibility(View.GONE);
                    if (progressBar != null) progressBar.setVisibility(View.GONE);

                    if (ex != null) {
                        act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
                        return;
                    }

                    L.log(N, "*!!! fetchPromotionsSearch(): " + "TAPE_LIRS_SEARCH : End " +
                            ": offsetSearch = " + offsetSearch + " = res = " + res, N, IConstants.T_SAVE);

                    offsetSearch = res;
                    displayLirsDataSearch();
                });
    }

    // ------------------------------------------------------------------------
    // Address --------------------------------------------------------------

    @SuppressLint("CheckResult")
    private void getAddressByLocation() {

        // Reverse-geocodes addressItem on a single background thread and handles the result on the
        // main thread. The first address gets the exact saved coordinates and is shown by city,
        // falling back to its address string. An empty or rejected result shows coordinates
        // instead, and errors are ignored, leaving the label unchanged.
        LocationRepository locationRepository = new LocationRepository(act);
        locationRepository.setAddressItem(addressItem);
        locationRepository.getAddressByCoordinates().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.single()).subscribe(addresses -> {

                    // The fragment may have been detached by the time the lookup completes.
                    if ((act = (MainActivity) getActivity()) == null) return;

                    if (addresses != null && !addresses.isEmpty() && addresses.get(0) != null) {
                        AddressItem address = addresses.get(0);
                        address.setLatitude(addressItem.getLatitude());
                        address.setLongitude(addressItem.getLongitude());
                        address.setLocationStr(Utils.getLocationStr(addressItem.getLatitude(),
                                addressItem.getLongitude()));
                        if (!Utils.checkAddress(address)) { showCity(""); return; }
                        String city = !isEmpty(address.getCity()) ? address.getCity() : address.getAddressStr();
                        showCity(city);
                    } else showCity("");

                }, ex -> {
                });
    }

    /**
     * Sets the header place label and remembers it in locationLast so it can be restored when
     * search closes. In search mode the label is hidden, so nothing is changed.
     */
    private void showCity(String city) {

        if (locationTv == null) return;

        if (typeData == IConstants.TAPE_LIRS_SEARCH) return;

        if (isEmpty(city)) {
            // Without a name, each coordinate is cut to 7 characters: 55.755826 becomes 55.7558,
            // while 37.6173, already 7 long, is kept.
            String cityLatC = String.valueOf(addressItem.getLatitude());
            cityLatC = isEmpty(cityLatC) ? "0" :
                    (cityLatC.length() < 8 ? cityLatC : cityLatC.substring(0, 7));
            String cityLngC = String.valueOf(addressItem.getLongitude());
            cityLngC = !isEmpty(cityLngC) ?
                    (cityLngC.length() < 8 ? cityLngC : cityLngC.substring(0, 7)) : "0";
            city = Utils.getString("%s, %s", cityLatC, cityLngC);
        }

        locationLast = city;

        String cityN = city;
        // Posted to the UI thread, since callers may not be on it.
        act.runOnUiThread(() -> locationTv.setText(cityN));
    }

    // ------------------------------------------------------------------------
    // Change location ----------------------------------------------------------------

    @OnClick(R.id.changeLocationCl_TapeFrag)
    void onChangeLocationClClick() {

        // If the saved address changes while that screen is open, the next onStart detects it and
        // restarts the feed.
        startActivity(new Intent(act, GeolocationActivity.class));
    }

    // ------------------------------------------------------------------------
    // Types buttons ----------------------------------------------------------

    // Click ------------------------------------------------------------------

    @OnClick(R.id.allTv_TapeFrag)
    void onAllBtnClClick() {
        // Switches to the all list and shows its cached rows without a new request.
        typeData = typeDataLast = IConstants.TAPE_LIRS;
        showTypeDataUI();
        displayLirsData();
    }

    @OnClick(R.id.unreadTv_TapeFrag)
    void onUnreadTvClick() {

        // An anonymous user is sent to registration, and the flag tells onStart to open the unread
        // list after sign-in.
        if (userId == 0) { act.changeFragment(new PhoneFragment(), "PhoneFragment"); Utils.putBooleanPref("not_authorized_tape", true); return; }

        typeData = typeDataLast = IConstants.TAPE_LIRS_UNREAD;
        showTypeDataUI();
        displayLirsDataUnread();
    }

    // --------------------------------------------------------------------------------------
    // UI --------------------------------------------------------------------------------------

    private void showTypeDataUI() {
        sortingClose();
        showSearchUI();

        if (typeData == IConstants.TAPE_LIRS) {
            allTv.setBackground(Utils.getDrawable(R.drawable.btn_chats_button_blue));
            allTv.setTextColor(Utils.getColor(R.color.white));
            unreadTv.setBackground(Utils.getDrawable(R.drawable.btn_chats_button_gray));
            unreadTv.setTextColor(Utils.getColor(R.color.gray_secondary_text));
            lirsUnreadRv.setVisibility(View.GONE);
        }

        if (typeData == IConstants.TAPE_LIRS_UNREAD) {
            allTv.setBackground(Utils.getDrawable(R.drawable.btn_chats_button_gray));
            allTv.setTextColor(Utils.getColor(R.color.gray_secondary_text));
            unreadTv.setBackground(Utils.getDrawable(R.drawable.btn_chats_button_blue));
            unreadTv.setTextColor(Utils.getColor(R.color.white));
            lirsRv.setVisibility(View.GONE);
        }
    }

    /**
     * Search mode hides the location, filters and tab controls and both normal lists, and hides
     * the bottom menu. Leaving it restores them and hides the search list; the tab buttons come
     * back only in lir mode.
     */
    private void showSearchUI() {
        if (typeData == IConstants.TAPE_LIRS_SEARCH) {
            locationTv.setVisibility(View.GONE);
            filtersBtnLl.setVisibility(View.GONE);
            changeLocationCl.setVisibility(View.GONE);
            searchEt.setVisibility(View.VISIBLE);
            searchIv.setVisibility(View.VISIBLE);
            clearSearchIv.setVisibility(View.VISIBLE);
            filtersLl.setVisibility(View.GONE);
            buttonsLl.setVisibility(View.GONE);
            lirsRv.setVisibility(View.GONE);
            lirsUnreadRv.setVisibility(View.GONE);
            act.showMenuBottom(false);
            L.log(N, "showSearchUI(): TAPE_LIRS_SEARCH", N, IConstants.T_SAVE);

        } else {
            locationTv.setVisibility(View.VISIBLE);
            filtersBtnLl.setVisibility(View.VISIBLE);
            changeLocationCl.setVisibility(View.VISIBLE);
            searchEt.setVisibility(View.GONE);
            searchIv.setVisibility(View.GONE);
            clearSearchIv.setVisibility(View.GONE);
            filtersLl.setVisibility(View.VISIBLE);
            buttonsLl.setVisibility(act.isLirMode() ? View.VISIBLE : View.GONE);
            lirsSearchRv.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.searchOnIv_TapeFrag)
    void onStartSearchIvClick() {
        // Only typeData changes; typeDataLast keeps the list to return to.
        typeData = IConstants.TAPE_LIRS_SEARCH;
        showTypeDataUI();
        act.showKeyboard(searchEt);
    }

    @OnEditorAction(R.id.searchEt_TapeFrag)
    boolean onSearchEtEnter() { sendNewRequest(); return true; }

    @OnClick(R.id.searchIv_TapeFrag)
    void onSearchIvClick() { sendNewRequest(); }

    /**
     * Works in two steps based on searchStr, not on the field text. If no search has been
     * submitted, it leaves search for the previous list and restores the place label. Otherwise it
     * clears the query: outside lir mode it redisplays the unfiltered local list, and in lir mode
     * it deletes the stored search results and shows the now empty search list.
     */
    @OnClick(R.id.clearSearchIv_TapeFrag)
    void onClearSearchIvClick() {

        if (isEmpty(searchStr)) {
            // Hides the keyboard after 500 ms.
            new Handler().postDelayed(() -> { hideKeyboard(searchEt); }, 500);
            typeData = typeDataLast;
            showTypeDataUI();
            locationTv.setVisibility(View.VISIBLE);
            showCity(locationLast);
            if (typeData == IConstants.TAPE_LIRS) displayLirsData();
            else displayLirsDataUnread();
            return;
        }

        if (!act.isLirMode()) {
            searchStr = "";
            searchEt.setText(null);
            displayLirsData();
            return;
        }

        searchStr = "";
        searchEt.setText(null);
        offsetSearch = 0;
        Project.getProject().getDBManager().clearTapeLirs(IConstants.TAPE_LIRS_SEARCH);
        displayLirsDataSearch();
    }

    /**
     * An empty query shows an alert and sends nothing. In lir mode the server search restarts from
     * offset 0; otherwise the local main list is filtered through searchStr.
     */
    private void sendNewRequest() {

        searchStr = searchEt.getText().toString().trim();

        if (isEmpty(searchStr)) {
            act.showError(getString(R.string.enter_value_for_search_ru), act, IConstants.ERROR_TYPE.ALERT);
            return;
        }

        new Handler().postDelayed(() -> { hideKeyboard(searchEt); }, 500);

        if (act.isLirMode()) {
            offsetSearch = 0;
            fetchPromotionsSearch();
        } else
            displayLirsData();
    }

    // ------------------------------------------------------------------------
    // Filters ------------------------------------------------------------------

    // Click ------------------------------------------------------------------

    @OnClick(R.id.filtersIv_TapeFrag)
    void onFiltersIvClick() {

        // Opens the filter dialog for the current mode; each reports back with a result code,
        // where 0 means nothing to apply.
        if (act.isLirMode())
            LirFiltersDlgFragment.newInstance(this::applyLirFilters)
                    .show(act.getSupportFragmentManager(), "LirFiltersDlgFragment");
        else
            ILirFiltersDlgFragment.newInstance(this::applyILirFilters)
                    .show(act.getSupportFragmentManager(), "ILirFiltersDlgFragment");
    }

    private void applyLirFilters(int res) {

        L.log(N, "applyLirFilters(): res = " + res, N, IConstants.T_SAVE);

        if (res == 0) return;

        String source = "LIR Filters";
        sendRequestWitFilters(source);
    }

    private void applyILirFilters(int res) {

        L.log(N, "applyILirFilters(): res = " + res, N, IConstants.T_SAVE);

        if (res == 0) return;

        // The dialog may have stored a new location. The address and coordinates are then reloaded
        // before the fetch, so the request uses them.
        if (getStBoolean("filters_location")) {
            setStBoolean("filters_location", false);
            addressItem = Utils.getAddressItem();
            latitude = addressItem.getLatitude();
            longitude = addressItem.getLongitude();
            L.log(N, "setILirFiltersInfo(): MAP_FILTERS_LOCATION_FLAG : lat, lng = " +
                    latitude + ", " + longitude, N, IConstants.T_SAVE);
        }

        String source = "I LIR Filters";
        sendRequestWitFilters(source);
    }

    // Init --------------------------------------------------------------

    private void setFilters() {

        // Builds the filter chips inside filtersLl; changing them there sends a new request in the
        // same way the dialogs do.
        filtersManager = new FiltersManager(filtersLl, act.isLirMode(), true, () -> {
                    String source = "Filters";
                    sendRequestWitFilters(source);
                });
    }

    /**
     * Reads the current filters into filtersManager, resets all three offsets and fetches only the
     * active list; any other type, including search, goes to the search fetch.
     */
    private void sendRequestWitFilters(String source) {

        filtersManager.getFilters(act.isLirMode(), source);

        offset = offsetUnread = offsetSearch = 0;

        if (typeData == IConstants.TAPE_LIRS) fetchPromotions();
        else if (typeData == IConstants.TAPE_LIRS_UNREAD) fetchPromotionsUnread();
        else fetchPromotionsSearch();
    }

    // ------------------------------------------------------------------------
    // Sorting ------------------------------------------------------------------

    @OnTouch(R.id.screenCl_TapeFrag)
    boolean onScreenLlTouch(View v, MotionEvent m) {

        // Consumes every touch on the dim overlay. On release it closes the sorting panel unless
        // the VIP prompt, which shares the same overlay, is showing.
        if (m.getAction() != MotionEvent.ACTION_UP) return true;
        L.log(N, "onScreenClTouch(): ACTION_UP", N, IConstants.T_SAVE);
        if (vipDlgFlag) return true;
        else sortingClose();

        return true;
    }

    @OnClick(R.id.closeSortingDlgIv_TapeFrag)
    void onCloseSortingDlgIvClick() { sortingClose(); }

    private void sortingClose() {
        act.showMenuBottom(true);
        screenCl.setVisibility(View.GONE);
        sortingDlgLl.setVisibility(View.GONE);
    }

    @OnClick(R.id.sortingIv_TapeFrag)
    void onSortingIvClick() {
        act.showMenuBottom(false);
        screenCl.setVisibility(View.VISIBLE);
        sortingDlgLl.setVisibility(View.VISIBLE);
    }

    /**
     * Each sort button passes a filter name to addSorting; the popularity and rating names match
     * the ones clearFiltersILirMode removes.
     */
    @OnClick(R.id.sortByNearbyTv_TapeFrag)
    void onSortByNearbyTvClick() {
        filtersManager.addSorting("\u0411\u043b\u0438\u0436\u0430\u0439\u0448\u0438\u0435");
        sortingClose();
    }

    @OnClick(R.id.sortByPopularityTv_TapeFrag)
    void onSortByPopularityTvClick() {
        filtersManager.addSorting("\u041f\u043e \u043f\u043e\u043f\u0443\u043b\u044f\u0440\u043d\u043e\u0441\u0442\u0438");
        sortingClose();
    }

    @OnClick(R.id.sortByRatingTv_TapeFrag)
    void onSortByRatingTvClick() {
        filtersManager.addSorting("\u041f\u043e \u0440\u0435\u0439\u0442\u0438\u043d\u0433\u0443");
        sortingClose();
    }

    @OnClick(R.id.sortByNoveltyTv_TapeFrag)
    void onSortByNoveltyTvClick() {
        filtersManager.addSorting("\u041f\u043e \u043d\u043e\u0432\u0438\u0437\u043d\u0435");
        sortingClose();
    }

    // ------------------------------------------------------------------------
    // Lir(s) adapter ---------------------------------------------------------

    private void displayLirsData() {

        // Reloads the main list from the database and shows it. When the unread list, or the
        // server search of lir mode, is active, the hidden main list is only notified.
        if (!isFragmentActive) return;
        if (lirsRv == null) return;
        // && binds tighter than ||, so this reads: unread, or (search and lir mode).
        if (typeData == IConstants.TAPE_LIRS_UNREAD ||
                typeData == IConstants.TAPE_LIRS_SEARCH && act.isLirMode()) {
            L.log(N, "displayLirsData(): typeData != TAPE_LIRS -> adapter.notifyDataSetChanged()",
                    N, IConstants.T_SAVE);
            adapterNotifyDataSetChanged();
            return;
        }

        // Recomputes the swipe thresholds before the cards are bound.
        swipe();

        lirsList = Project.getProject().getDBManager().getLirsTape(userId, IConstants.TAPE_LIRS,
                act.isLirMode(), searchStr);

        L.log(N, "displayLirsData(): lirsList size = " + lirsList.size(), N, IConstants.T_SAVE, 3);

        lirsUnreadRv.setVisibility(View.GONE);
        lirsSearchRv.setVisibility(View.GONE);
        lirsRv.setVisibility(lirsList.isEmpty() ? View.GONE : View.VISIBLE);
        // "Nothing found" stays hidden while a progress fetch is pending, so an empty cache is not
        // reported before the server answers.
        nothingFoundTv.setVisibility(!lirsList.isEmpty() | isShowProgress ? View.GONE : View.VISIBLE);

        adapterNotifyDataSetChanged();
    }

    /**
     * Posts the notification to the list itself, so it runs after the current touch or layout
     * callback instead of inside it; this is also why the touch handler can call it.
     */
    private void adapterNotifyDataSetChanged() {

        if (adapter == null | lirsRv == null) return;

        act = (MainActivity) getActivity(); if (act == null) return;

        act.runOnUiThread(() -> lirsRv.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }));
    }

    @OnClick(R.id.dislikeUndoIvCl_DislikeUndoView)
    void onDislikeUndoIvClClick() { act.dislikeUndoLir(act); }

    /**
     * Called from outside to show the undo button after a dislike.
     */
    public void showDislikeUndoBtn() {
        L.log(N, "# showDislikeUndoBtn()", IConstants.LS_SAVE, "Likes");
        dislikeUndoCl.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the undo button and refetches the last page so the restored item reappears.
     */
    public void runAfterDislikeUndo() {
        L.log(N, "# runAfterDislikeUndo()", IConstants.LS_SAVE, "Likes");
        dislikeUndoCl.setVisibility(View.GONE);
        startAfterOpenLir();
    }

    /**
     * A zero id is treated as an error and ignored; otherwise the last page is refetched.
     */
    public void runAfterLikeDislike(int lirId) {

        if (lirId == 0) {
            L.log(N, "# runAfterLikeDislike(): Error! : lirId = 0", N, IConstants.T_SAVE, 4);
            return;
        }

        L.log(N, "# runAfterLikeDislike(): lirId = " + lirId +
                " : startAfterOpenLir()", N, IConstants.T_SAVE);

        startAfterOpenLir();
    }

    /**
     * Decides whether a non-VIP user may like again. With 9 likes stored it returns false; with 10
     * or more it shows the VIP prompt over the overlay, sets vipDlgFlag and returns true.
     */
    public boolean likesLimitEnd(int userId, boolean isVip) {

        if (isVip) return false;

        int qty = Project.getProject().getDBManager().getMyLikesQty(userId);
        if (qty < 10) return false;

        vipDlgFlag = true;

        screenCl.setVisibility(View.VISIBLE);
        activateVipView.setVisibility(View.VISIBLE);

        return true;
    }

    @OnClick(R.id.cancelVipDlgBtnTv_TapeFrag)
    void onCancelVipDlgBtnTvClick() { hideVipDlg(); }

    /**
     * Hides the prompt, then opens the VIP purchase dialog with onByVipStatus as its callback.
     */
    @OnClick(R.id.showVipDlgBtnTv_TapeFrag)
    void onShowVipDlgBtnTvClick() {
        hideVipDlg();
        VipDlgFragment.IVipDlgFragment iDlgVipBuy = this::onByVipStatus;
        VipDlgFragment.newInstance(userId, true, iDlgVipBuy)
                .show(act.getSupportFragmentManager(), "VipDlgFragment");
    }

    private void hideVipDlg() {
        vipDlgFlag = false;
        screenCl.setVisibility(View.GONE);
        activateVipView.setVisibility(View.GONE);
    }

    /**
     * Re-reads the active user's VIP status so that later likes and the like limit use it; the
     * activity argument is not used.
     */
    public void onByVipStatus(MainActivity act) {

        L.log(N, "onByVipStatus(): isVip = " + isVip, N, IConstants.T_SAVE);

        Users user = Project.getProject().getUserManager().getActiveUser();
        if (user == null) return;

        isVip = Utils.isVip(user.getIntValue("vip"), user.getStringValue("vip_expired_at"));

        L.log(N, "onByVipStatus(): isVip = " + isVip, N, IConstants.T_SAVE);
    }

    // Swipe ------------------------------------------------------------------

    private void swipe() {

        // Height is only logged.
        int height = act.getWindowManager().getDefaultDisplay().getHeight();
        int scWidth = windowWidth;

        rightShift = scWidth / 2 - 250;
        rightBtnShift = (int) (rightShift * 0.1);
        leftShift = -1 * rightShift;
        leftBtnShift = -1 * rightBtnShift;

        L.log(N, "swipe(): width = " + windowWidth + " : height = " + height +
                " : screenCenter = " + screenCenter, N, IConstants.T_SAVE);
        L.log(N, "swipe(): rightShift = " + rightShift +
                " : rightBtnShift = " + rightBtnShift + " : leftShift = " + leftShift +
                " : leftBtnShift = " + leftBtnShift, N, IConstants.T_SAVE);
    }

    // Adapter ----------------------------------------------------------------

    private void initLirsAdapter(int scrollPos) {

        if (scrollPos != -1) lirsRv.setVisibility(View.INVISIBLE);

        adapter = new LirsAdapter();
        lirsLlManager = new CustomLinearLayoutManager(act) {};
        lirsLlManager.setScrollEnabled(true);
        lirsRv.setLayoutManager(lirsLlManager);

        if (!act.isLirMode() && scrollPos != -1) {
            Animation slide = AnimationUtils.loadAnimation(act, R.anim.slide_in);
            lirsRv.setAnimation(slide);
        }

        lirsRv.setAdapter(adapter);
        // Removes the listener from any earlier call before adding one, so repeated rebuilds do
        // not stack listeners.
        lirsRv.clearOnScrollListeners();
        lirsRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (recyclerView.getAdapter() == null || lirsLlManager == null) return;

                // The main list does not page while search is active.
                if (typeData == IConstants.TAPE_LIRS_SEARCH) return;

                int total = lirsLlManager.getItemCount();
                int upPos = lirsLlManager.findFirstVisibleItemPosition();
                int downPos = lirsLlManager.findLastVisibleItemPosition();

                if (upPos == upLastPos && downPos == downLastPos) return;

                upLastPos = upPos;
                downLastPos = downPos;
                toEndListQty = total - downLastPos;

                if (isItemsLoading) {
                    L.log(N, "onScrolled() : TAPE_LIRS : Lirs Loading ... -> return", N,
                            IConstants.T_SAVE, 1);
                    return;
                }

                // Scrolling up to the top reloads the first page.
                if (dy < 0 && upLastPos == 0) {
                    offset = 0;
                    fetchPromotions();
                }

                // Scrolling down with at most one row left fetches the next page with progress
                // shown; for example, 20 items with row 19 visible leaves 1.
                if (dy > 0 && toEndListQty <= 1) {
                    isShowProgress = true;
                    fetchPromotions();
                }
            }
        });

        if (scrollPos == -1) return;

        new Handler().postDelayed(() -> {

            L.log(N, "initLirsAdapter(): pos = " + scrollPos + " : -> scrollToPositionWithOffset()",
                    N, IConstants.T_SAVE);

            if (lirsRv == null) return;
            lirsRv.setVisibility(View.VISIBLE);
            lirsLlManager.scrollToPositionWithOffset(scrollPos, 0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (lirsRv != null) lirsRv.clearAnimation();
                }
            }, 600);

        }, 10);
    }

    /**
     * Adapter for the main list. In lir mode the rows are plain clickable items; otherwise they
     * are swipeable cards with like and dislike gestures.
     */
    class LirsAdapter extends RecyclerView.Adapter<LirsAdapter.ViewHolder> {

        private static final int ITEM_TYPE_UNKNOWN = 0;
        private static final int ITEM_TYPE_LIR = 1;
        private static final int ITEM_TYPE_ILIR = 2;

        @Override
        public int getItemViewType(int position) {
            if (position > lirsList.size()) return ITEM_TYPE_UNKNOWN;
            if (act.isLirMode()) return ITEM_TYPE_LIR;
            else return ITEM_TYPE_ILIR;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            ViewHolder holder;

            switch (viewType) {
                case ITEM_TYPE_LIR:
                    View viewLir = LayoutInflater.from(act).inflate(R.layout.item_lir, parent, false);
                    holder = new LirsViewHolder(viewLir);
                    break;

                case ITEM_TYPE_ILIR:
                    View viewILir = LayoutInflater.from(act).inflate(R.layout.item_tape_i_lir, parent, false);
                    holder = new ILirsViewHolder(viewILir);
                    break;

                default:
                    return null;
            }

            return holder;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder baseHolder, int position) {

            int pos = position;
            int type = getItemViewType(position);
            // Both view types read the same list by position.
            LirTapeItem item = lirsList.get(pos);

            // ITEM_TYPE_LIR ------------------------------------------------------------------
            if (type == ITEM_TYPE_LIR) {
                LirsViewHolder holder = (LirsViewHolder) baseHolder;

                // The bottom block is shown only on the last row.
                holder.bottomCl.setVisibility(pos == lirsList.size() - 1 ? View.VISIBLE : View.GONE);

                holder.titleTv.setText(item.getTitle());

                holder.detailsTv.setText(item.getDetails());
                holder.detailsTv.setVisibility(isEmpty(item.getDetails()) ? View.GONE : View.VISIBLE);

                // The icon is loaded from the item's file path, with a default drawable when the
                // path is empty.
                holder.iconIv.setImageDrawable(isEmpty(item.getIconPath()) ?
                        Utils.getDrawable(R.drawable.ic_lir_add_dialog) : Drawable.createFromPath(item.getIconPath()));

                holder.newMessagesQtyTv.setText(String.valueOf(item.getUnreadMessagesQty()));
                holder.newMessagesQtyTv.setVisibility(item.getUnreadMessagesQty() > 0 ?
                        View.VISIBLE : View.GONE);

                holder.onlineV.setVisibility(item.isOnline() ? View.VISIBLE : View.GONE);

                holder.categoryTv.setVisibility(isEmpty(item.getCategory()) ?
                        View.GONE : View.VISIBLE);
                holder.categoryTv.setText(item.getCategory());

                holder.distanceTv.setText(item.getDistance());

                // Image slots are shown only for non-zero ids; if only image2 is set, slot 1 is
                // still made visible and given that id.
                if (item.getImage1Id() == 0 && item.getImage2Id() == 0) {
                    holder.image1Iv.setVisibility(View.GONE);
                    holder.image2Iv.setVisibility(View.GONE);
                } else {
                    holder.image1Iv.setVisibility(View.VISIBLE);
                    putImage(item.getImage1Id(), holder.image1Iv, 1);
                    if (item.getImage2Id() != 0) {
                        holder.image2Iv.setVisibility(View.VISIBLE);
                        putImage(item.getImage2Id(), holder.image2Iv, 1);
                    } else
                        holder.image2Iv.setVisibility(View.GONE);
                }

                if (item.getSubscribersQty() > 0) {
                    holder.subscribersQtyTv.setText(String.valueOf(item.getSubscribersQty()));
                    holder.subscribersQtyTv.setVisibility(View.VISIBLE);
                } else
                    holder.subscribersQtyTv.setVisibility(View.GONE);

                holder.mainLl.setOnClickListener(v -> {
                    L.log(N, "setOnClickListener(): lirId = " + item.getId() +
                            " : chatId = " + item.getChatId() + " : type = " + item.getType() +
                            " : -> openLir()", N, IConstants.T_SAVE, 4);
                    openLir(item.getId(), item.getChatId(), item.getType());
                });
            }

            // ITEM_TYPE_ILIR ---------------------------------------------------------------
            if (type == ITEM_TYPE_ILIR) {
                ILirsViewHolder holder = (ILirsViewHolder) baseHolder;

                holder.titleTv.setText(item.getTitle());
                holder.detailsTv.setText(item.getDetails());
                holder.distanceTv.setText(item.getDistance());
                holder.onlineIv.setVisibility(item.isOnline() ? View.VISIBLE : View.GONE);
                holder.verifiedIv.setVisibility(item.getVerified() == 1 ? View.VISIBLE : View.GONE);

                // Image 1 is preferred, then the avatar; if both are 0 the stub image is shown.
                int imageId = 0;
                if (item.getImage1Id() != 0) imageId = item.getImage1Id();
                else if (item.getAvatarId() != 0) imageId = item.getAvatarId();

                ConstraintLayout.LayoutParams paramsTextLl = (ConstraintLayout.LayoutParams)
                        holder.textLl.getLayoutParams();

                // The text block is 42dp high without details and 62dp with them.
                if (isEmpty(item.getDetails())) {
                    holder.detailsTv.setVisibility(View.GONE);
                    paramsTextLl.height = Utils.dpToPixels(42);
                    holder.textLl.setLayoutParams(paramsTextLl);
                } else {
                    holder.detailsTv.setVisibility(View.VISIBLE);
                    paramsTextLl.height = Utils.dpToPixels(62);
                    holder.textLl.setLayoutParams(paramsTextLl);
                }

                holder.iconIv.setVisibility(View.GONE);

                if (item.getUnreadMessagesQty() > 0) {
                    holder.newMessagesQtyTv.setText(String.valueOf(item.getUnreadMessagesQty()));
                    holder.newMessagesCl.setVisibility(View.VISIBLE);
                } else
                    holder.newMessagesCl.setVisibility(View.GONE);

                if (item.getSubscribersQty() > 0) {
                    holder.subscribersQtyTv.setText(String.valueOf(item.getSubscribersQty()));
                    holder.subscribersQtyCl.setVisibility(View.VISIBLE);
                } else
                    holder.subscribersQtyCl.setVisibility(View.GONE);

                holder.subscribersQtyTv.setVisibility(View.GONE);

                if (item.isVip()) {
                    // Reserves 36dp on the right of the title when the VIP icon is shown.
                    holder.titleTv.setPadding(0, 0, Utils.dpToPixels(36), 0);
                    holder.vipIv.setVisibility(View.VISIBLE);
                } else {
                    holder.titleTv.setPadding(0, 0, 0, 0);
                    holder.vipIv.setVisibility(View.GONE);
                }

                if (imageId != 0) {

                    holder.avatarStubIv.setVisibility(View.GONE);
                    holder.imageIv.setVisibility(View.VISIBLE);
                    holder.imageIv.setImageId(imageId);
                    putRoundedImage(imageId, holder.imageIv, 3);

                } else {
                    holder.imageIv.setVisibility(View.GONE);
                    holder.avatarStubIv.setVisibility(View.VISIBLE);
                }

                // Rebinding restores full opacity and scrolling that an earlier drag or fly-out
                // animation may have changed.
                headerCl.setAlpha(1);
                holder.mainCv.setAlpha(1);
                lirsLlManager.setScrollEnabled(true);

                // Gesture handler that tracks one touch sequence in the shared position fields. It
                // uses raw screen coordinates because the card moves under the finger, which would
                // shift view-relative ones.
                holder.mainCv.setOnTouchListener((v, m) -> {

                    int action = m.getAction();
                    x = (int) m.getRawX();
                    y = (int) m.getRawY();

                    // init
                    if (action == MotionEvent.ACTION_DOWN) {
                        // A new gesture starts from the touch point with all displacements and
                        // locks reset.
                        sx = x; sy = y; cx = x; cy = y;
                        mx = my = mxm = mym = dx = dy = 0;
                        rotation = 0;
                        alpha = 1;
                        scrollFlag = swipeFlag = false;
                        return true;
                    }

                    // release
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {

                        lirsLlManager.setScrollEnabled(true);

                        // A release with no lock and under 3 px of movement on both axes counts as
                        // a tap and opens the item.
                        if (action == MotionEvent.ACTION_UP && !scrollFlag && !swipeFlag &&
                                mxm < KEY_PRESSED_SHIFT && mym < KEY_PRESSED_SHIFT) { // key pressed
                            openLir(item.getId(), item.getChatId(), item.getType());
                            return true;
                        }

                        scrollFlag = swipeFlag = false;

                        // Within the outer thresholds the card snaps back to place and the icons
                        // are hidden.
                        if (mx <= rightShift && mx >= leftShift) { // reset

                            holder.likeBtnIv.setVisibility(View.GONE);
                            holder.dislikeBtnIv.setVisibility(View.GONE);
                            holder.mainCv.setX(0);
                            holder.mainCv.setRotation(0);
                            adapterNotifyDataSetChanged();
                            return true;
                        }

                        // Brings the card to the front so its fly-out draws over neighboring rows.
                        holder.mainCv.bringToFront();

                        // An anonymous user who swipes past a threshold is sent to registration
                        // instead of liking.
                        if (!isAuthorized) {
                            act.changeFragment(new PhoneFragment(), "PhoneFragment");
                            return true;
                        }

                        // Past the right threshold is a like, blocked by the like limit; past the
                        // left one is a dislike, which has no limit.
                        if (mx > rightShift) {

                            if (likesLimitEnd(userId, isVip)) {
                                holder.likeBtnIv.setVisibility(View.GONE);
                                holder.dislikeBtnIv.setVisibility(View.GONE);
                                holder.mainCv.setX(0);
                                holder.mainCv.setRotation(0);
                                adapterNotifyDataSetChanged();
                                return true;
                            }

                            animateLikeDislike(item.getId(), holder.mainCv, true);
                            // The like is sent right away; the animation only removes the card
                            // from the list later.
                            act.likeDislike(userId, isVip, item.getId(),
                                    item.getOwnerId(), true, true, act);

                        } else {

                            animateLikeDislike(item.getId(), holder.mainCv, false);
                            act.likeDislike(userId, isVip, item.getId(),
                                    item.getOwnerId(), false, true, act);
                        }

                        return true;
                    }

                    // move
                    if (action == MotionEvent.ACTION_MOVE) {

                        // Once the gesture is locked as vertical, the card ignores further moves
                        // and the list scrolls.
                        if (scrollFlag) return true;

                        // dx is the step since the last event and mx the total horizontal
                        // displacement, with mxm its absolute value; the next line does the same
                        // vertically.
                        dx = x - cx; cx = x; d = mx; mx += dx; mxm = mx < 0 ? mx * -1 : mx;
                        dy = y - cy; cy = y; d = my; my += dy; mym = my < 0 ? my * -1 : my;

                        int direction = getMoveDirection();

                        if (direction == MOVE_NONE) return true;

                        // A vertical gesture before any horizontal lock hands control to list
                        // scrolling.
                        if ((direction == MOVE_UP || direction == MOVE_DOWN) && !swipeFlag) {
                            scrollFlag = true;
                            lirsLlManager.setScrollEnabled(true);
                            return true;
                        }

                        // move and rotate
                        swipeFlag = true;
                        // During a horizontal drag, list scrolling is off so the card follows the
                        // finger.
                        lirsLlManager.setScrollEnabled(false);
                        holder.mainCv.setX(mx);
                        // Angle in degrees proportional to the drag: mx = 100 gives about 3.14
                        // degrees.
                        rotation = (float) (mx * (Math.PI / 100));
                        holder.mainCv.setRotation(rotation);

                        // like, dislike btn
                        if (mx > rightBtnShift) holder.likeBtnIv.setVisibility(View.VISIBLE);
                        else holder.likeBtnIv.setVisibility(View.GONE);

                        if (mx < leftBtnShift) holder.dislikeBtnIv.setVisibility(View.VISIBLE);
                        else holder.dislikeBtnIv.setVisibility(View.GONE);

                        return true;
                    }

                    return true;
                });
            }
        }

        @Override
        public int getItemCount() { return lirsList.size(); }

        abstract class ViewHolder extends RecyclerView.ViewHolder {

            ViewHolder(View view) {
                super(view);
            }

            protected void releaseResources() { }
        }

        class LirsViewHolder extends ViewHolder {

            @BindView(R.id.mainLl_LirItem)
            LinearLayout mainLl;
            @BindView(R.id.iconIv_LirItem)
            ImageView iconIv;
            @BindView(R.id.titleTv_LirItem)
            TextView titleTv;
            @BindView(R.id.detailsTv_LirItem)
            TextView detailsTv;
            @BindView(R.id.subscribersQtyTv_LirItem)
            TextView subscribersQtyTv;
            @BindView(R.id.categoryTv_LirItem)
            TextView categoryTv;
            @BindView(R.id.distanceTv_LirItem)
            TextView distanceTv;
            @BindView(R.id.image1Iv_LirItem)
            ImageView image1Iv;
            @BindView(R.id.image2Iv_LirItem)
            ImageView image2Iv;
            @BindView(R.id.onlineV_LirItem)
            View onlineV;
            @BindView(R.id.newMessagesQtyTv_LirItem)
            TextView newMessagesQtyTv;
            @BindView(R.id.bottomCl_LirItem)
            ConstraintLayout bottomCl;

            LirsViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        class ILirsViewHolder extends ViewHolder {

            @BindView(R.id.relative_container)
            RelativeLayout relativeContainer;
            @BindView(R.id.imageIv_TapeILirItem)
            MyRoundedImageView imageIv;
            @BindView(R.id.iconIv_TapeILirItem)
            ImageView iconIv;
            @BindView(R.id.titleTv_TapeILirItem)
            TextView titleTv;
            @BindView(R.id.vipIv_TapeILirItem)
            ImageView vipIv;
            @BindView(R.id.detailsTv_TapeILirItem)
            TextView detailsTv;

            @BindView(R.id.avatarStubIv_TapeILirItem)
            ImageView avatarStubIv;

            @BindView(R.id.distanceTv_TapeILirItem)
            TextView distanceTv;
            @BindView(R.id.verifiedIv_TapeILirItem)
            ImageView verifiedIv;
            @BindView(R.id.onlineIv_TapeILirItem)
            ImageView onlineIv;
            @BindView(R.id.newMessagesCl_TapeILirItem)
            ConstraintLayout newMessagesCl;
            @BindView(R.id.newMessagesQtyTv_TapeILirItem)
            TextView newMessagesQtyTv;
            @BindView(R.id.subscribersQtyCl_TapeILirItem)
            ConstraintLayout subscribersQtyCl;
            @BindView(R.id.subscribersQtyTv_TapeILirItem)
            TextView subscribersQtyTv;
            @BindView(R.id.mainCv_TapeILirItem)
            CardView mainCv;
            @BindView(R.id.textLl_TapeILirItem)
            LinearLayout textLl;

            @BindView(R.id.likeBtnIv_TapeILirItem)
            ImageView likeBtnIv;
            @BindView(R.id.dislikeBtnIv_TapeILirItem)
            ImageView dislikeBtnIv;

            ILirsViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Linear layout manager whose vertical scrolling can be switched off while a card is dragged.
     */
    public static class CustomLinearLayoutManager extends LinearLayoutManager {

        private boolean isScrollEnabled = true;

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        /**
         * Scrolls only when both the flag and the base manager allow it.
         */
        @Override
        public boolean canScrollVertically() {
            //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
            return isScrollEnabled && super.canScrollVertically();
        }
    }

    /**
     * Flies the card out over 80 ticks, every 5 ms after a 10 ms delay. Each tick moves it 7 px
     * down and 1.5 px sideways, turns it and lowers alpha by 0.009 (80 ticks take 0.72 off, so
     * from 1 to 0.28); it then calls deleteItem. rotStep: a like at rotation 10 gives ((80 - 10) /
     * 80 - 0.01) / 2 = 0.4325 degrees per tick.
     */
    private void animateLikeDislike(int id, CardView mainCv, boolean isLike) {

        float rotStep = (isLike ? (80 - rotation) / 80 - 0.01f : (rotation + 80) / 80 + 0.01f) / 2f;
        float step = isLike ? 1.5f : -1.5f;
        // Nominal duration is 80 ticks × 5 ms = 400 ms.
        time = 80;

        // The field holds the latest timer; the local copy lets each card's task cancel exactly
        // its own timer.
        timer = new Timer();
        Timer cardTimer = timer;
        cardTimer.schedule(new TimerTask() {
            int ticks = time;

            public void run() {
                // The tick body runs on the timer thread, but ticks is decremented on the UI
                // thread. Frames posted earlier may still be queued when this branch fires.
                // Cancelling this card's own timer makes sure this branch runs only once.
                if (ticks <= 0) {
                    cardTimer.cancel();
                    if (timer == cardTimer) timer = null;
                    act.runOnUiThread(() -> { deleteItem(id); });
                    return;
                }

                act.runOnUiThread(() -> {
                    // Drops frames that were posted before ticks reached zero but run after it, so
                    // the card stops once deletion is queued.
                    if (ticks <= 0) return;
                    // my and mx are the shared drag totals, so the card continues from where the
                    // finger released it.
                    my += 7;
                    mainCv.setY(my);
                    mx += step;
                    mainCv.setX(mx);
                    rotation = isLike ? rotation + rotStep : rotation - rotStep;
                    mainCv.setRotation(rotation);
                    alpha -= 0.009f;
                    alpha = alpha < 0 ? 0 : alpha;
                    mainCv.setAlpha(alpha);
                    ticks--;
                });
            }
        }, 10, 5);
    }

    /**
     * Chooses the axis from the total absolute displacement once it reaches 5 px, and the
     * direction from the sign of the last step. Example: mxm 12, mym 6, dx -3 gives MOVE_LEFT; mxm
     * 3, mym 8, dy 2 gives MOVE_DOWN.
     */
    private int getMoveDirection() {

        if (mxm < 5 && mym < 5) return MOVE_NONE;

        if (mxm >= 5 && mym >= 5) {
            if (mxm > mym)
                return dx < 0 ? MOVE_LEFT : MOVE_RIGHT;
            else
                return dy < 0 ? MOVE_UP : MOVE_DOWN;

        } else if (mxm >= 5)
            return dx < 0 ? MOVE_LEFT : MOVE_RIGHT;
        else
            return dy < 0 ? MOVE_UP : MOVE_DOWN;
    }

    /**
     * Removes the first item with this id from the main list; an unknown id is ignored. After 10
     * ms the adapter is rebuilt: scrolled to the removed index, which now holds the next item, or
     * plainly when the list is empty.
     */
    private void deleteItem(int id) {

        L.log(N, "deleteItem(): id = " + id, N, IConstants.T_SAVE, 2);

        int pos = -1;

        for (int i = 0; i < lirsList.size(); i++) {
            if (lirsList.get(i).getId() == id) {
                pos = i;
                break;
            }
        }

        if (pos == -1) return;

        lirsList.remove(pos);

        L.log(N, "deleteItem(): lirsList.remove( " + pos + " ) -> " +
                "adapter.notifyDataSetChanged()", N, IConstants.T_SAVE, 2);

        int pos1 = pos;

        new Handler().postDelayed(() -> {
            // The view may be gone by then.
            if (lirsRv == null) return;
            if (lirsList.isEmpty()) initLirsAdapter(-1);
            else initLirsAdapter(pos1);
        }, 10);
    }

    // ------------------------------------------------------------------------
    // Lir unread(s) adapter --------------------------------------------------

    private void displayLirsDataUnread() {

        lirsUnreadList = Project.getProject().getDBManager().getLirsTape(userId,
                IConstants.TAPE_LIRS_UNREAD, act.isLirMode());

        L.log(N, "displayLirsDataUnread(): size = " + lirsUnreadList.size(), N, IConstants.T_SAVE);

        if (!isFragmentActive) return;
        if (lirsUnreadRv == null) return;

        if (typeData != IConstants.TAPE_LIRS_UNREAD) {
            adapterUnread.notifyDataSetChanged();
            return;
        }

        lirsUnreadRv.setVisibility(lirsUnreadList.size() == 0 ? View.GONE : View.VISIBLE);
        nothingFoundTv.setVisibility(lirsUnreadList.size() == 0 ? View.VISIBLE : View.GONE);
        adapterUnread.notifyDataSetChanged();
    }

    /**
     * The item animator is null, so count updates from updateLirsUnreadMessagesQty redraw rows
     * without change animations. This runs once per created view, which is why the listener is
     * added without clearing.
     */
    private void initLirsUnreadAdapter() {

        adapterUnread = new LirsUnreadAdapter();
        lirsLlManagerUnread = new LinearLayoutManager(act);
        lirsUnreadRv.setLayoutManager(lirsLlManagerUnread);
        lirsUnreadRv.setItemAnimator(null);
        lirsUnreadRv.setAdapter(adapterUnread);

        lirsUnreadRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (recyclerView.getAdapter() == null || lirsLlManagerUnread == null) return;

                int total = lirsLlManagerUnread.getItemCount();
                int upPos = lirsLlManagerUnread.findFirstVisibleItemPosition();
                int downPos = lirsLlManagerUnread.findLastVisibleItemPosition();

                if (upPos == upLastPosUnread && downPos == downLastPosUnread) return;

                upLastPosUnread = upPos; downLastPosUnread = downPos;
                toEndListQtyUnread = total - downLastPosUnread;

                if (isItemsLoadingUnread) {
                    L.log(N, "onScrolled() : TAPE_LIRS_UNREAD : Lirs Unread Loading ... -> return", N,
                            IConstants.T_SAVE);
                    return;
                }

                // Scrolling up to the top reloads the first unread page.
                if (dy < 0 && upLastPosUnread == 0) {
                    L.log(N, "onScrolled() : TAPE_LIRS_UNREAD : upPos = " + upPos + " = 0" +
                            " : -> fetchPromotions() : " + lirsUnreadList.get(upPos).getTitle(), N,
                            IConstants.T_SAVE);
                    offsetUnread = 0;
                    fetchPromotionsUnread();
                }

                // Scrolling down with at most one row left loads the next unread page with
                // progress shown.
                if (dy > 0 && toEndListQtyUnread <= 1) {
                    L.log(N, "onScrolled() : TAPE_LIRS_UNREAD : downPos = " + downPos +
                            " : toEndListQtyUnread = " + toEndListQtyUnread + " <= 1" +
                            " : -> fetchPromotions() : " + lirsUnreadList.get(downPos).getTitle(), N,
                            IConstants.T_SAVE);
                    isShowProgress = true;
                    fetchPromotionsUnread();
                }
            }
        });
    }

    /**
     * Adapter for the unread list; it uses the plain item layout, and each row opens its item on
     * click.
     */
    class LirsUnreadAdapter extends RecyclerView.Adapter<LirsUnreadAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(act).inflate(R.layout.item_lir, parent, false);

            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            LirTapeItem item = lirsUnreadList.get(position);

            holder.titleTv.setText(item.getTitle());
            holder.detailsTv.setText(item.getDetails());
            holder.detailsTv.setVisibility(isEmpty(item.getDetails()) ? View.GONE : View.VISIBLE);
            holder.iconIv.setImageDrawable(isEmpty(item.getIconPath()) ?
                    Utils.getDrawable(R.drawable.ic_lir_add_dialog) : Drawable.createFromPath(item.getIconPath()));
            holder.newMessagesQtyTv.setText(String.valueOf(item.getUnreadMessagesQty()));
            holder.newMessagesQtyTv.setVisibility(item.getUnreadMessagesQty() > 0 ?
                    View.VISIBLE : View.GONE);
            holder.onlineV.setVisibility(item.isOnline() ? View.VISIBLE : View.GONE);
            holder.categoryTv.setVisibility(isEmpty(item.getCategory()) ? View.GONE : View.VISIBLE);
            holder.categoryTv.setText(item.getCategory());
            holder.distanceTv.setText(item.getDistance());

            if (item.getImage1Id() == 0 && item.getImage2Id() == 0) {
                holder.image1Iv.setVisibility(View.GONE);
                holder.image2Iv.setVisibility(View.GONE);
            } else {
                holder.image1Iv.setVisibility(View.VISIBLE);
                putImage(item.getImage1Id(), holder.image1Iv, 1);
                if (item.getImage2Id() != 0) {
                    holder.image2Iv.setVisibility(View.VISIBLE);
                    putImage(item.getImage2Id(), holder.image2Iv, 1);
                } else
                    holder.image2Iv.setVisibility(View.GONE);
            }

            if (item.getSubscribersQty() > 0) {
                holder.subscribersQtyTv.setText(String.valueOf(item.getSubscribersQty()));
                holder.subscribersQtyTv.setVisibility(View.VISIBLE);
            } else
                holder.subscribersQtyTv.setVisibility(View.GONE);

            holder.mainCl.setOnClickListener(v -> {
                L.log(N, "LirsUnreadAdapter: TAPE_LIRS_UNREAD : openLir id = " + item.getId(),
                        N, IConstants.T_SAVE);
                openLir(item.getId(), item.getChatId(), item.getType());
            });
        }

        @Override
        public int getItemCount() { return lirsUnreadList.size(); }

        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.mainLl_LirItem)
            LinearLayout mainCl;
            @BindView(R.id.iconIv_LirItem)
            ImageView iconIv;
            @BindView(R.id.titleTv_LirItem)
            TextView titleTv;
            @BindView(R.id.detailsTv_LirItem)
            TextView detailsTv;
            @BindView(R.id.subscribersQtyTv_LirItem)
            TextView subscribersQtyTv;
            @BindView(R.id.categoryTv_LirItem)
            TextView categoryTv;
            @BindView(R.id.distanceTv_LirItem)
            TextView distanceTv;
            @BindView(R.id.image1Iv_LirItem)
            ImageView image1Iv;
            @BindView(R.id.image2Iv_LirItem)
            ImageView image2Iv;
            @BindView(R.id.onlineV_LirItem)
            View onlineV;
            @BindView(R.id.newMessagesQtyTv_LirItem)
            TextView newMessagesQtyTv;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

    private void shiftLirsUnreadAdapter(boolean btn) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) lirsUnreadRv.getLayoutParams();
        params.topMargin = (int) Utils.convertDpToPixel(btn ? 185 : 138, act);
        lirsUnreadRv.setLayoutParams(params);
    }

    // ------------------------------------------------------------------------
    // Search adapter ---------------------------------------------------------

    private void displayLirsDataSearch() {

        act.hideKeyboard();

        // Same pattern as the unread list: reload from the database, then notify only if search is
        // not the active list.
        lirsSearchList = Project.getProject().getDBManager().getLirsTape(userId,
                IConstants.TAPE_LIRS_SEARCH, act.isLirMode());

        L.log(N, "displayLirsDataSearch(): size = " + lirsSearchList.size(), N, IConstants.T_SAVE);

        if (!isFragmentActive) return;
        if (lirsSearchRv == null) return;

        if (typeData != IConstants.TAPE_LIRS_SEARCH) {
            adapterSearch.notifyDataSetChanged();
            return;
        }

        lirsSearchRv.setVisibility(lirsSearchList.size() == 0 ? View.GONE : View.VISIBLE);
        nothingFoundTv.setVisibility(lirsSearchList.size() == 0 ? View.VISIBLE : View.GONE);
        adapterSearch.notifyDataSetChanged();
    }

    /**
     * Same setup as the unread list, paging with offsetSearch and fetchPromotionsSearch.
     */
    private void initLirsSearchAdapter() {

        adapterSearch = new LirsSearchAdapter();
        lirsLlManagerSearch = new LinearLayoutManager(act);
        lirsSearchRv.setLayoutManager(lirsLlManagerSearch);
        lirsSearchRv.setItemAnimator(null);
        lirsSearchRv.setAdapter(adapterSearch);

        lirsSearchRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (recyclerView.getAdapter() == null || lirsLlManagerSearch == null) return;

                int total = lirsLlManagerSearch.getItemCount();
                int upPos = lirsLlManagerSearch.findFirstVisibleItemPosition();
                int downPos = lirsLlManagerSearch.findLastVisibleItemPosition();

                if (upPos == upLastPosSearch && downPos == downLastPosSearch) return;

                upLastPosSearch = upPos; downLastPosSearch = downPos;
                toEndListQtySearch = total - downLastPosSearch;

                if (isItemsLoadingSearch) {
                    L.log(N, "onScrolled() : TAPE_LIRS_SEARCH : Lirs Search Loading ... -> return", N,
                            IConstants.T_SAVE);
                    return;
                }

                if (dy < 0 && upLastPosSearch == 0) {
                    L.log(N, "onScrolled() : TAPE_LIRS_SEARCH : upPos = " + upPos + " = 0" +
                            " : -> fetchPromotions() : " + lirsSearchList.get(upPos).getTitle(), N,
                            IConstants.T_SAVE);
                    offsetSearch = 0;
                    fetchPromotionsSearch();
                }

                // No progress flag is set; fetchPromotionsSearch picks the bar itself from whether
                // the result list is empty.
                if (dy > 0 && toEndListQtySearch <= 1) {
                    L.log(N, "onScrolled() : TAPE_LIRS_SEARCH : downPos = " + downPos +
                            " : toEndListQtySearch = " + toEndListQtySearch + " <= 1" +
                            " : -> fetchPromotions() : " + lirsSearchList.get(downPos).getTitle(), N,
                            IConstants.T_SAVE);
                    fetchPromotionsSearch();
                }
            }
        });
    }

    /**
     * Adapter for server search results in lir mode; it uses the plain item layout, and each row
     * opens its item on click.
     */
    class LirsSearchAdapter extends RecyclerView.Adapter<LirsSearchAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(act).inflate(R.layout.item_lir, parent, false);

            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            LirTapeItem item = lirsSearchList.get(position);

            holder.titleTv.setText(item.getTitle());
            holder.detailsTv.setText(item.getDetails());
            holder.detailsTv.setVisibility(isEmpty(item.getDetails()) ? View.GONE : View.VISIBLE);
            holder.iconIv.setImageDrawable(isEmpty(item.getIconPath()) ?
                    Utils.getDrawable(R.drawable.ic_lir_add_dialog) : Drawable.createFromPath(item.getIconPath()));
            holder.newMessagesQtyTv.setText(String.valueOf(item.getUnreadMessagesQty()));
            holder.newMessagesQtyTv.setVisibility(item.getUnreadMessagesQty() > 0 ?
                    View.VISIBLE : View.GONE);
            holder.onlineV.setVisibility(item.isOnline() ? View.VISIBLE : View.GONE);
            holder.categoryTv.setVisibility(isEmpty(item.getCategory()) ? View.GONE : View.VISIBLE);
            holder.categoryTv.setText(item.getCategory());
            holder.distanceTv.setText(item.getDistance());

            if (item.getImage1Id() == 0 && item.getImage2Id() == 0) {
                holder.image1Iv.setVisibility(View.GONE);
                holder.image2Iv.setVisibility(View.GONE);
            } else {
                holder.image1Iv.setVisibility(View.VISIBLE);
                putImage(item.getImage1Id(), holder.image1Iv, 1);
                if (item.getImage2Id() != 0) {
                    holder.image2Iv.setVisibility(View.VISIBLE);
                    putImage(item.getImage2Id(), holder.image2Iv, 1);
                } else
                    holder.image2Iv.setVisibility(View.GONE);
            }

            if (item.getSubscribersQty() > 0) {
                holder.subscribersQtyTv.setText(String.valueOf(item.getSubscribersQty()));
                holder.subscribersQtyTv.setVisibility(View.VISIBLE);
            } else
                holder.subscribersQtyTv.setVisibility(View.GONE);

            holder.mainCl.setOnClickListener(v -> {
                L.log(N, "LirsSearchAdapter: TAPE_LIRS_SEARCH : openLir id = " + item.getId(), N,
                        IConstants.T_SAVE);
                openLir(item.getId(), item.getChatId(), item.getType());
            });
        }

        @Override
        public int getItemCount() { return lirsSearchList.size(); }

        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.mainLl_LirItem)
            LinearLayout mainCl;
            @BindView(R.id.iconIv_LirItem)
            ImageView iconIv;
            @BindView(R.id.titleTv_LirItem)
            TextView titleTv;
            @BindView(R.id.detailsTv_LirItem)
            TextView detailsTv;
            @BindView(R.id.subscribersQtyTv_LirItem)
            TextView subscribersQtyTv;
            @BindView(R.id.categoryTv_LirItem)
            TextView categoryTv;
            @BindView(R.id.distanceTv_LirItem)
            TextView distanceTv;
            @BindView(R.id.image1Iv_LirItem)
            ImageView image1Iv;
            @BindView(R.id.image2Iv_LirItem)
            ImageView image2Iv;
            @BindView(R.id.onlineV_LirItem)
            View onlineV;
            @BindView(R.id.newMessagesQtyTv_LirItem)
            TextView newMessagesQtyTv;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}

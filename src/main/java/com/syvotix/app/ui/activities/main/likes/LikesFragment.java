/*
 * Shows the signed-in user's likes and matches as two switchable two-column grids, and offers a
 * search mode over chats or contacts. fetchLikes and fetchMatches call the API with the stored
 * location and a paging offset. On success they store the offset the server returns and call
 * displayDataLikes or displayDataMatches, which re-read the lists from the database and notify the
 * adapters that bind them. Scrolling to within one item of a grid's end asks for the next page.
 * Shared state decides what callbacks may do: isFragmentActive gates drawing, the loading flags
 * block overlapping requests, and typeData picks the visible tab. Users without an active account
 * on the likes tab see only an authorization button, and no adapters are created for them.
 */
package com.syvotix.app.ui.activities.main.likes;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTouch;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.ChatItem;
import com.syvotix.app.main.dto.ContactItem;
import com.syvotix.app.main.dto.LikeItem;
import com.syvotix.app.main.dto.MyLocationItem;
import com.syvotix.app.main.dto.SearchChatItem;
import com.syvotix.app.main.dto.SearchMessageItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.profile.VipDlgFragment;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosted by MainActivity, which every handler here reaches through act. Views are bound with
 * ButterKnife in onCreateView, and the returned binder goes into the inherited unbinder field.
 */
public class LikesFragment extends BaseFragment {

    /**
     * Used as the log tag, and as the tag for the location lookup in onViewCreated.
     */
    public static final String TAG = "Likes";

    @BindView(R.id.headerCl)
    ConstraintLayout headerCl;
    @BindView(R.id.headerTv_LikesFrag)
    TextView headerTv;
    @BindView(R.id.backBtn_LikesFrag)
    ImageView backBtn;
    @BindView(R.id.headerSystemTv_LikesFrag)
    TextView headerSystemTv;
    @BindView(R.id.likesRv_LikesFrag)
    RecyclerView likesRv;
    @BindView(R.id.matchesRv_LikesFrag)
    RecyclerView matchesRv;
    @BindView(R.id.activateVipView)
    View activateVipView;
    @BindView(R.id.screenCl_LikesFrag)
    ConstraintLayout screenCl;
    @BindView(R.id.buttonsLl_LikesFrag)
    LinearLayout buttonsLl;
    @BindView(R.id.likesBtnTv_LikesFrag)
    TextView likesBtnTv;
    @BindView(R.id.matchesBtnTv_LikesFrag)
    TextView matchesBtnTv;
    @BindView(R.id.progressBar_LikesFrag)
    ProgressBar progressBar;
    @BindView(R.id.nothingFoundLikesTv_LikesFrag)
    TextView nothingFoundLikes;
    @BindView(R.id.nothingFoundMatchesTv_LikesFrag)
    TextView nothingFoundMatchesTv;
    @BindView(R.id.authorizationBtnTv)
    TextView authorizationBtnTv;
    @BindView(R.id.searchOnIv_LikesFrag)
    ImageView searchOnIv;
    @BindView(R.id.searchLl_LikesFrag)
    LinearLayout searchLl;
    @BindView(R.id.searchCl_LikesFrag)
    ConstraintLayout searchCl;
    @BindView(R.id.searchEt_LikesFrag)
    EditText searchEt;
    @BindView(R.id.clearSearchIv_LikesFrag)
    ImageView clearSearchIv;
    @BindView(R.id.searchChatsRv_LikesFrag)
    RecyclerView searchChatsRv;
    /**
     * Undo-dislike control. It is shown only to VIP users while a disliked friend id is stored in
     * preferences, or when the activity calls showDislikeUndoBtn.
     */
    @BindView(R.id.dislikeUndoCl_DislikeUndoView)
    ConstraintLayout dislikeUndoIv;

    /**
     * True from onStart/onResume until onPause/onStop. Fetch callbacks, search callbacks and the
     * display methods return early while it is false, so results that arrive while the fragment is
     * hidden are never drawn.
     */
    Boolean isFragmentActive;
    /**
     * Set in onCreate. The first onStart does the full initial load and clears it, and every later
     * onStart goes through startAfterOpenLike instead.
     */
    Boolean startFlag;

    MainActivity act;

    /**
     * Filter text passed to the database list queries and to the search calls. It is reset to ""
     * in onViewCreated and whenever search mode is left.
     */
    String searchStr;

    int userId;
    /**
     * Paging cursors sent to the server, one per list. Each is replaced only by the offset a
     * successful callback returns, so a failed or dropped response leaves it unchanged and the
     * same page is asked for again.
     */
    int offsetLikes;
    int offsetMatches;
    /**
     * Size of each list after the last display call. The scroll listeners compare it with the
     * grid's item count and skip paging when the two disagree.
     */
    int likesQty;
    int matchesQty;
    /**
     * The last visible position each scroll listener has acted on, and how many items remained
     * after it. A repeat of the same position is ignored, so one position never triggers two
     * fetches.
     */
    int downLastPosLikes;
    int toEndListQtyLikes;
    int downLastPosMatches;
    int toEndListQtyMatches;
    /**
     * Which tab is active. It holds LIKES or MATCHES and decides which list is drawn, which search
     * runs and which notifications onStop marks as viewed.
     */
    int typeData;

    boolean likesViewedNotif;
    boolean matchesViewedNotif;
    boolean isVip;

    public static final int LIKES      = 1;
    public static final int MATCHES    = 2;

    /**
     * True when there is no active user or the user has an empty username. In that case userId is
     * 0 and loading is skipped on the likes tab.
     */
    Boolean isNotAuthorized;
    /**
     * One in-flight guard per list. The fetch sets it, and the callback clears it before any other
     * check, so a new fetch can start even after an error or an inactive return.
     */
    Boolean isLikesLoading;
    Boolean isMatchesLoading;
    /**
     * Raised only by the scroll listeners just before a paging fetch, so the progress bar appears
     * for scroll-triggered loads and not for the initial load. Either callback lowers it again.
     */
    Boolean isShowProgress;

    /**
     * Filled from Utils.getMyLocation in onViewCreated. Both fetch methods treat a zero in either
     * coordinate as "no location" and send no request.
     */
    Double latitude;
    Double longitude;

    /**
     * Pixel sizes of 3, 15 and 12 dp, computed once. The adapters use them for the margins and
     * corner radius of viewed and unviewed cells.
     */
    int dp3, dp15, dp12;

    /**
     * Loaded once in onCreate and applied to the name and message text in search result rows.
     */
    Typeface nameFont;
    Typeface messageFont;

    LikesAdapter likesAdapter;
    MatchesAdapter matchesAdapter;

    /**
     * Replaced, not changed in place, by each display call with a fresh database query. The
     * adapters read these fields directly, so reassigning a field and then calling
     * notifyDataSetChanged is all a refresh needs.
     */
    List<LikeItem> likesList;
    List<LikeItem> matchesList;

    /**
     * Rows of SearchAdapter for both tabs. They are filled in displayDataSearch and emptied when a
     * search is cleared or stopped.
     */
    List<SearchChatItem> searchLikesList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.log(TAG, "onCreate()", "Likes", IConstants.LS_SAVE, 1);

        // Everything below, and every later lifecycle step, works through the hosting
        // MainActivity. Without one, onCreate stops here and none of its initial state is set.
        act = (MainActivity)getActivity();
        if (act == null) return;
        act.deleteReceivedMessage(101);

        // First-start state: the next onStart does the full load, both lists page from offset 0,
        // and the likes tab opens first.
        startFlag = true;
        offsetLikes = 0;
        offsetMatches = 0;
        typeData = LIKES;
        likesViewedNotif    = false;
        matchesViewedNotif  = false;

        dp3 = Utils.dpToPixels(3);
        dp15 = Utils.dpToPixels(15);
        dp12= Utils.dpToPixels(12);

        // Resets the persisted search flag so a new instance opens outside search mode. onStart
        // reads this flag to decide whether to bring back the search UI.
        Utils.putBooleanPref("likes_frag_is_searching", false);
        Utils.putBooleanPref("chat_frag_open_flag", false);
        Utils.putIntPref("chat_frag_chat_id", 0);

        // Clears the friend id that choiceAfterChat reads, so a stale value cannot open a profile
        // on its own.
        setStInt("from_choice_chat_friend_id", 0);

        nameFont = getResources().getFont(R.font.lato_bold);
        messageFont = getResources().getFont(R.font.lato_regular);

    } // onCreate

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_likes, container, false);
        // Binding must run before onViewCreated, which touches the bound views straight away.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.log(TAG, "onViewCreated()", "Likes", IConstants.LS_SAVE, 1);

        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen bounds, so the header
        // can draw under the system bars.
        act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                                 WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        act.showMenuBottom(true);
        changeMenuBottomIcon(act, "LikesFragment");
        act.setCurrentFragment(this);
        Utils.putStringPref("last_opened_fragment", "LikesFragment");

        // Header colours and the search icon depend on the activity's lir mode and are applied
        // before any data is shown.
        drawLirMode();

act.getNumberOfBadges();

        Users user = Project.getProject().getUserManager().getActiveUser();

        // An active user with a non-empty username counts as signed in. Their id is used in every
        // database query and request, and VIP status comes from the vip flag plus its expiry
        // string.
        if (user != null && !isEmpty(user.getStringValue("username"))) {
            userId = user.getIntValue("id");
            isVip = Utils.isVip(user.getIntValue("vip"),
                                user.getStringValue("vip_expired_at"));

// Since && binds tighter than ?:, this reads (friend id stored && isVip) ? VISIBLE : GONE. For
// example, a stored id with a non-VIP user gives GONE.
dislikeUndoIv.setVisibility(
(Utils.getIntPref("friend_id_disliked")!=0) &&
      isVip ? View.VISIBLE : View.GONE);
            isNotAuthorized = false;
        }
        else {
            // Signed-out state: id 0, no VIP and no undo control. The unauthorized branch further
            // down then shows the authorization button.
            userId = 0;
            isVip = false;
            isNotAuthorized = true;
dislikeUndoIv.setVisibility(View.GONE);
        }

        searchStr = "";

        likesQty = 0;
        matchesQty = 0;

        downLastPosLikes = 0;
        toEndListQtyLikes = 0;
        downLastPosMatches = 0;
        toEndListQtyMatches = 0;

        isLikesLoading = false;
        isMatchesLoading = false;
        isShowProgress = false;

        searchLl.setVisibility(View.GONE);
        searchCl.setVisibility(View.GONE);
        searchEt.setVisibility(View.GONE);

        buttonsLl.setVisibility(View.VISIBLE);
        screenCl.setVisibility(View.GONE);
        activateVipView.setVisibility(View.GONE);
        nothingFoundMatchesTv.setVisibility(View.GONE);

// Resets the marker that showUserProfile sets to 20 or 21. onStop marks notifications as viewed in
// bulk only while this value is 0, that is, while no profile has been opened.
Project.getProject().getDBManager().setStInt("likes_matches_type", 0);

        // Fills the tab labels with the unseen counts from the database before any network data
        // arrives.
        updateLikesAndMatchesQty();

        likesList = new ArrayList<>();
        matchesList = new ArrayList<>();

        searchLikesList = new ArrayList<>();

        act.showProgress(false);

        // Location is read once per view creation. A failed lookup that returns zero coordinates
        // blocks every later fetch until the view is created again.
        MyLocationItem myLocation = Utils.getMyLocation(null, userId, TAG, act);

        latitude = myLocation.getLatitude();
        longitude = myLocation.getLongitude();

        // On the likes tab an unauthorized user gets the authorization button and no adapters.
        // That is why onStart returns early for the same case before anything touches an adapter.
        if (typeData == LIKES) {
            selectLikesBtn();
            if (isNotAuthorized) {
                likesRv.setVisibility(View.INVISIBLE);
                nothingFoundLikes.setVisibility(View.GONE);
                authorizationBtnTv.setVisibility(View.VISIBLE);
                return;
            }
        }
        else {
            selectMatchesBtn();
        }
        authorizationBtnTv.setVisibility(View.GONE);

        // Both adapters must exist before onStart, because the display methods call
        // notifyDataSetChanged on whichever list they refresh.
        initLikesAdapter();
        initMatchesAdapter();

    } // onViewCreated

    /**
     * Applies the header background, the title colour and the search icon for the activity's
     * current mode. Only these three views change.
     */
    private void drawLirMode() {
        if (act.isLirMode()) {
            headerCl.setBackground(getDrawable(R.drawable.bg_lir_mode));
            headerTv.setTextColor(getColor(R.color.header_lir_text));
            searchOnIv.setImageDrawable(getDrawable(R.drawable.ic_chats_caption_search_lir));
        }
        else {
            headerCl.setBackground(getDrawable(R.drawable.bg_i_lir_mode));
            headerTv.setTextColor(getColor(R.color.header_i_lir_text));
            searchOnIv.setImageDrawable(getDrawable(R.drawable.ic_chats_caption_search_i_lir));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        L.log(TAG, "onStart()", "Likes", IConstants.LS_SAVE, 1);

        // Resize mode makes the layout shrink above the keyboard while the search field is in use.
        // onStop restores pan mode for the rest of the activity.
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        isFragmentActive = true;

        // Clears the ids of any open chat so this screen is not treated as showing one.
        Utils.putIntPref("chat_frag_online_chat_id", 0);
        Utils.putIntPref("lir_online_chat_id", 0);

        // Hides any spinner left over from a load that finished while the fragment was stopped.
        progressBar.setVisibility(View.GONE);

        // The unauthorized likes tab has no adapters, so onStart hides search and stops before any
        // display or fetch call.
        if (typeData == LIKES) {
            if (isNotAuthorized) {
                searchOnIv.setVisibility(View.GONE);
                return;
            }
        }

        // Rebuilds search mode when the persisted flag says the user left while searching. Results
        // are re-read from the database instead of repeating the network search.
        if (Utils.getBooleanPref("likes_frag_is_searching")) {
            headerTv.setVisibility(View.GONE);
            searchOnIv.setVisibility(View.GONE);
            searchLl.setVisibility(View.VISIBLE);
            searchCl.setVisibility(View.VISIBLE);
            searchEt.setVisibility(View.VISIBLE);
            clearSearchIv.setVisibility(View.VISIBLE);
            buttonsLl.setVisibility(View.GONE);
            likesRv.setVisibility(View.INVISIBLE);
            matchesRv.setVisibility(View.INVISIBLE);

            act.showMenuBottom(false);
            displayDataSearch();
        }
        else if (startFlag) {
            L.log(TAG, "onStart(): startFlag = true -> false", "Likes", IConstants.LS_SAVE, 1);
            startFlag = false;
            displayDataLikes();
// load
fetchLikes();
fetchMatches();
        }
        else {
            // Every later start, for example coming back from a profile dialog, redraws and
            // refreshes from adjusted offsets.
            startAfterOpenLike();
        }

    } // onStart

    /**
     * Redraws the active tab, steps its offset back by 20, and restarts the other list at 0, so
     * the last loaded page of the current tab is requested again. For example, offsetLikes 60
     * becomes 40, and 15 becomes 0 because it is below 20. Both lists are then fetched.
     */
    private void startAfterOpenLike() {
        L.log(TAG, "startAfterOpenLike(): typeData = " + typeData, "Likes", IConstants.LS_SAVE);

        if (typeData == LIKES) {
displayDataLikes();
            offsetLikes = (offsetLikes >= 20) ? offsetLikes - 20 : 0;
            offsetMatches = 0;
        }
        if (typeData == MATCHES) {
displayDataMatches();
            offsetLikes = 0;
            offsetMatches = (offsetMatches >= 20) ? offsetMatches - 20 : 0;
        }
fetchLikes();
fetchMatches();

    } // startAfterOpenLike

    /**
     * One-shot hand-off: the stored friend id is cleared before the profile opens, so it acts only
     * once. Viewed is passed as 1, so no per-friend view notification is sent.
     */
    private void choiceAfterChat() {
        Integer friendId = getStInt("from_choice_chat_friend_id");
        if (friendId == 0) return;
setStInt("from_choice_chat_friend_id", 0);
        showUserProfile(21, friendId, 1);
    }

    /**
     * Reacts to an incoming message: a like refreshes the likes list, and anything else refreshes
     * matches. Both fetch at the current offset, and they are dropped if a fetch of that list is
     * already running.
     */
    public void processFBMessage(int friendId, boolean isLike) {
        if (isLike) {
            L.log(TAG, "FBS: LIKE : ownerId = " + friendId + " : -> fetchLikes()", "Likes", IConstants.LS_SAVE);
fetchLikes();
        }
        else {
            L.log(TAG, "FBS: DISLIKE : ownerId = " + friendId + " : -> fetchMatches()", "Likes", IConstants.LS_SAVE);
fetchMatches();
        }
    } // processFBMessage

    /**
     * The local variables shadow the fields of the same name. Only the button labels change, and
     * likesQty/matchesQty stay as they are.
     */
    public void updateLikesAndMatchesQty() {
        int likesQty   = Project.getProject().getDBManager().getNewLikesQty(userId);
        int matchesQty = Project.getProject().getDBManager().getNewMatchesQty(userId);

        L.log(TAG, "updateLikesAndMatchesQty(): " + likesQty + " : " + matchesQty + " : -> updateLikesAndMatchesQty()", "Likes", IConstants.LS_SAVE, 1);

        updateLikesAndMatchesQty(likesQty, matchesQty);
    }

    /**
     * A count of 0 shows the plain label. A count of 3 gives the likes label followed by " (3)",
     * built by Utils.getString with "%s (%d)".
     */
    public void updateLikesAndMatchesQty(int likesQty, int matchesQty) {
        L.log(TAG, "updateLikesAndMatchesQty(): likes qty = " + likesQty + " : matches qty = " + matchesQty, "Likes", IConstants.LS_SAVE, 1);
        likesBtnTv.setText((likesQty == 0)   ? getString(R.string.likes) : Utils.getString("%s (%d)", getString(R.string.likes), likesQty));
        matchesBtnTv.setText((matchesQty == 0) ? getString(R.string.match) : Utils.getString("%s (%d)", getString(R.string.match), matchesQty));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Kept in step with onStart and onPause so callbacks arriving in any visible state may
        // draw.
        isFragmentActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Callbacks that arrive from here on skip drawing. The new offset they carry is dropped
        // too.
        isFragmentActive = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        L.log(TAG, "onStop()", "Likes", IConstants.LS_SAVE, 1);
        // Also cleared in onStop, in case onPause ordering did not already leave it false.
        isFragmentActive = false;

        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

// A nonzero marker means a profile was opened from this screen, and that path marks its own
// notification. Bulk marking runs only when the user leaves without opening one.
if (Project.getProject().getDBManager().getStInt("likes_matches_type") != 0) return;
viewLikesMatchesNotifications();

    } // onStop

    @OnClick(R.id.backBtn_LikesFrag)
    void onBackBtnClick() {
        // Cleared before leaving so pending fetch callbacks do not draw into a screen that is
        // closing.
        isFragmentActive = false;
        act.onBackPressed();
    }

    // Likes

    private void fetchLikes() {

// check gps coordinates
if ((latitude == 0) || (longitude == 0)) {
    // Returns before the loading flag is raised, so a fetch with no location leaves the list free
    // to load later.
    L.log(TAG, "fetchLikes(): Error! : latitude = 0 || longitude = 0 : -> return",
                  IConstants.LS_ERR, "Likes", 4);
    return;
}

        // Only one likes request at a time. A second call while one is in flight is dropped, not
        // queued, so a push or scroll arriving mid-load does not start its own request.
        if (isLikesLoading) {
            L.log(TAG, "fetchLikes() : Loading ... : -> return", "Likes", IConstants.LS_SAVE);
            return;
        }
        isLikesLoading = true;
        if (isShowProgress) progressBar.setVisibility(View.VISIBLE);

        L.log(TAG, "fetchLikes(): Start : userId = " + userId + " : offset = " + offsetLikes + " : lat, lng = " + latitude + ", " + longitude, "Likes", IConstants.LS_SAVE);

        // The server replies with the next offset to use. The rows themselves are read back from
        // the database by displayDataLikes, not taken from the callback.
        Project.getProject().getAPIManager().fetchLikes(latitude, longitude, offsetLikes, userId, (newOffset, ex) -> {
            // Both flags are cleared before any early return, so neither an inactive screen nor an
            // error can leave likes loading blocked or the next load showing a spinner it did not
            // ask for.
            isShowProgress = isLikesLoading = false;

            // When the fragment is hidden, newOffset is discarded, and the next fetch asks for the
            // same page again.
            if (!isFragmentActive) {
                L.log(TAG, "fetchLikes() : !isFragmentActive : -> return", "Likes", IConstants.LS_SAVE, 4);
                return;
            }

            // Guards a progress bar that may no longer be bound when the reply comes in.
            if (progressBar != null) progressBar.setVisibility(View.GONE);

            // On error the offset stays where it was, so the next fetch retries the same page. The
            // message is shown as a banner.
            if (ex != null) {
                L.log(TAG, "fetchLikes(): Error! : userId = " + userId + " : offset = " + offsetLikes + " : ex = " + ex.getMessage(),
                              IConstants.LS_ERR, "Likes", 4);
                act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
                return;
            }

            L.log(TAG, "fetchLikes() : End : offset = " + offsetLikes + " -> " + newOffset + " : -> displayData()", "Likes", IConstants.LS_SAVE);

            // Storing the offset before redrawing means the next scroll-triggered fetch asks for
            // the page after the one just received.
            offsetLikes = newOffset;
                displayDataLikes();

        }); // fetchLikes

    } // fetchLikes

    // Matches

    private void fetchMatches() {

// check gps coordinates
if ((latitude == 0) || (longitude == 0)) {
    L.log(TAG, "fetchMatches(): Error! : latitude = 0 || longitude = 0 : -> return",
                  IConstants.LS_ERR, "Likes", 4);
    // As for likes, a missing location returns before the matches loading flag is raised.
    return;
}

        // Separate from the likes guard, so both lists can load at the same time, as onStart does.
        if (isMatchesLoading) {
            L.log(TAG, "fetchMatches(): Loading ... : -> return", "Likes", IConstants.LS_SAVE);
            return;
        }
        isMatchesLoading = true;
        if (isShowProgress) progressBar.setVisibility(View.VISIBLE);

        L.log(TAG, "fetchMatches(): Start : userId = " + userId + " : offset = " + offsetMatches  + " : lat, lng = " + latitude + ", " + longitude, "Likes", IConstants.LS_SAVE);

        Project.getProject().getAPIManager().fetchMatches(latitude, longitude, offsetMatches, userId, (newOffset, ex) -> {
            // Mirrors the likes callback. The flags are cleared first, and an inactive or failed
            // reply leaves offsetMatches unchanged.
            isShowProgress = isMatchesLoading = false;

            if (!isFragmentActive) {
                L.log(TAG, "fetchMatches() : !isFragmentActive : -> return", "Likes", IConstants.LS_SAVE, 4);
                return;
            }

            if (progressBar != null) progressBar.setVisibility(View.GONE);

            if (ex != null) {
                L.log(TAG, "fetchMatches(): Error! : userId = " + userId + " : offset = " + offsetMatches + " : ex = " + ex.getMessage(),
                              IConstants.LS_ERR, "Likes", 4);
                act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
                return;
            }

            L.log(TAG, "fetchMatches() : End : offset = " + offsetMatches + " -> " + newOffset + " : -> displayData()", "Likes", IConstants.LS_SAVE);

            // The next paging request for matches starts from this server-supplied offset. The
            // grid then redraws from the database.
            offsetMatches = newOffset;
                displayDataMatches();

        }); // fetchMatches

    } // fetchMatches

    /**
     * Likes tab tap: hides the matches grid and its empty message. An unauthorized user only sees
     * the tab highlighted and gets no search icon or data.
     */
    @OnClick(R.id.likesBtnTv_LikesFrag)
    void onChatsTvClick() {
        typeData = LIKES;
        selectLikesBtn();
        matchesRv.setVisibility(View.INVISIBLE);
        nothingFoundMatchesTv.setVisibility(View.GONE);
if (isNotAuthorized) return;
        searchOnIv.setVisibility(View.VISIBLE);
        displayDataLikes();
    }

    /**
     * The selected tab gets the blue background with white text, and the other tab gets gray with
     * secondary text.
     */
    private void selectLikesBtn() {
        likesBtnTv.setBackground(Utils.getDrawable(R.drawable.btn_chats_button_blue));
        likesBtnTv.setTextColor(Utils.getColor(R.color.white));
        matchesBtnTv.setBackground(Utils.getDrawable(R.drawable.btn_chats_button_gray));
        matchesBtnTv.setTextColor(Utils.getColor(R.color.gray_secondary_text));
    }

    /**
     * Matches tab tap, the mirror of the likes tap. The likes grid is hidden before the
     * authorization check.
     */
    @OnClick(R.id.matchesBtnTv_LikesFrag)
    void onContactsTvClick() {
        typeData = MATCHES;
        selectMatchesBtn();
        likesRv.setVisibility(View.INVISIBLE);
        nothingFoundLikes.setVisibility(View.GONE);
if (isNotAuthorized) return;
        searchOnIv.setVisibility(View.VISIBLE);
        displayDataMatches();
    }

    private void selectMatchesBtn() {
        likesBtnTv.setBackground(Utils.getDrawable(R.drawable.btn_chats_button_gray));
        likesBtnTv.setTextColor(Utils.getColor(R.color.gray_secondary_text));
        matchesBtnTv.setBackground(Utils.getDrawable(R.drawable.btn_chats_button_blue));
        matchesBtnTv.setTextColor(Utils.getColor(R.color.white));
    }

    @OnClick(R.id.authorizationBtnTv)
    void onAuthorizationBtnTvClick() {
        runAuthorization(act);
    }

/**
 * Undo is handled by the activity. It is expected to call runAfterDislikeUndoUser, which hides
 * this control and reloads.
 */
@OnClick(R.id.dislikeUndoCl_DislikeUndoView)
void onDislikeUndoIvClClick() {
    act.dislikeUndoUser(act);
}

public void showDislikeUndoBtn() {
    dislikeUndoIv.setVisibility(View.VISIBLE);
}

/**
 * Hides the undo control and then refreshes the same way as returning to the screen, so the
 * restored user can appear in the likes list again.
 */
public void runAfterDislikeUndoUser() {
    dislikeUndoIv.setVisibility(View.GONE);
    startAfterOpenLike();
}

/**
 * After a like or dislike from a likes cell, the likes grid is redrawn from the database. Only a
 * new match resets matches to offset 0 and refetches, so it shows up at the top of the first page.
 */
public void runAfterLikeDislike(boolean isMatch) {
L.log(TAG, "runAfterLikeDislike(): isMatch = " + isMatch, "Likes", IConstants.LS_SAVE);
    displayDataLikes();
    if (!isMatch) return;
    offsetMatches = 0;
fetchMatches();
}

    /**
     * Always returns true, so every touch on the VIP overlay is consumed and cannot reach the
     * grids beneath it.
     */
    @OnTouch(R.id.screenCl_LikesFrag)
    boolean onScreenLlTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                L.log(TAG, "onScreenClTouch(): ACTION_UP", "Likes", IConstants.LS_SAVE);
                return true;
        }
        return true;
    } // onScreenLlTouch

    /**
     * VIP users are never limited. A non-VIP user who has 10 or more likes stored locally gets the
     * VIP overlay, and the like is blocked. For example, 9 stored likes returns false and the like
     * goes ahead, while 10 shows the overlay and returns true.
     */
    public boolean likesLimitEnd(int userId, boolean isVip) {
        if (isVip) return false;

        int likeQty = Project.getProject().getDBManager().getMyLikesQty(userId);
        if (likeQty < 10) return false;

        screenCl.setVisibility(View.VISIBLE);
        activateVipView.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Cancel only closes the overlay. The like that triggered it is not retried.
     */
    @OnClick(R.id.cancelVipDlgBtnTv)
    void onCancelVipDlgBtnTvClick() {
        hideVipDlg();
    }

    /**
     * Closes the overlay before opening the VIP dialog. The dialog reports back through
     * onByVipStatus so isVip can be refreshed.
     */
    @OnClick(R.id.showVipDlgBtnTv)
    void onShowVipDlgBtnTvClick() {
        hideVipDlg();
        VipDlgFragment.IVipDlgFragment iVipDlgFragment = this::onByVipStatus;
        VipDlgFragment.newInstance(userId, true, iVipDlgFragment)
                .show(act.getSupportFragmentManager(), "VipDlgFragment");
    }

    private void hideVipDlg() {
        screenCl.setVisibility(View.GONE);
        activateVipView.setVisibility(View.GONE);
    }

    // "By VIP" fragment method
    public void onByVipStatus(MainActivity act) {
L.log(TAG, "onByVipStatus(): isVip = " + isVip, "Likes", IConstants.LS_SAVE);
        // Re-reads VIP status from the active user after the dialog. With no active user, isVip
        // keeps its old value, and a user who became VIP is no longer stopped by likesLimitEnd.
        Users user = Project.getProject().getUserManager().getActiveUser();
        if (user == null) return;
        isVip = Utils.isVip(user.getIntValue("vip"),
                            user.getStringValue("vip_expired_at"));
L.log(TAG, "onByVipStatus(): isVip = " + isVip, "Likes", IConstants.LS_SAVE);
    }

    /**
     * Called with 20 from likes cells and 21 from matches cells. The type is stored first, so
     * onStop skips bulk marking even if the user-info request fails. On success an unviewed item
     * is marked for this friend alone, and then the choice dialog opens.
     */
    private void showUserProfile(int type, int friendId, int viewed) {

Project.getProject().getDBManager().setStInt("likes_matches_type", type);

L.log(TAG, "showUserProfile(): Start : " + ((type == 20) ? "LIKES" : "MATCHES") + " : friendId = " + friendId + " : viewed = " + viewed, TAG, IConstants.LS_SAVE);
        Project.getProject().getAPIManager().fetchUserInfo(friendId, (ex) -> {

            if (ex != null) {
L.log(TAG, "showUserProfile(): Error! : ex = " + ex.getMessage(), IConstants.LS_ERR, TAG, 4);
                act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                return;
            }

L.log(TAG, "showUserProfile(): End", TAG, IConstants.LS_SAVE);

            // Only unviewed items (viewed 0) send the per-friend view call. Already viewed ones go
            // straight to the dialog.
            if (viewed == 0) viewLikesMatchesNotifications(type, friendId);

            showChoiceDlg(act, friendId, 0, false);

        }); // fetchUserInfo

    } // showUserProfile

    /**
     * A "Refuse" result redraws matches from the database so the refused user drops out. Other
     * results only reach the base class.
     */
    @Override
    public void onResultChoiceDlg(String result) {
        super.onResultChoiceDlg(result);
        if (result.contentEquals("Refuse")) {
            displayDataMatches();
        }
    }

    /**
     * Marks one friend's like or match notification as viewed on the server. On success the
     * activity re-reads its badge counts, and on failure a banner is shown.
     */
    public void viewLikesMatchesNotifications(int likeType, int friendId) {
        L.log(TAG, "viewLikesMatchesNotifications(): " + ((likeType == 20) ? "LIKES" : "MATCHES") + " : friendId = " + friendId, TAG, IConstants.LS_SAVE);
        Project.getProject().getAPIManager().viewNotifications(likeType, friendId, (ex) -> {

            if (ex != null) {
L.log(TAG, "viewLikesMatchesNotifications(): Error! : ex = " + ex.getMessage(), IConstants.LS_ERR, TAG, 4);
                act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
                return;
            }
act.getNumberOfBadges();
            });
    }

    /**
     * Bulk marking for the active tab only. It uses type 20 on the likes tab and 21 on matches,
     * and sends no request when the database holds 0 unseen items of that kind.
     */
    public void viewLikesMatchesNotifications() {

        if (typeData == LIKES) {
            int qty = Project.getProject().getDBManager().getNewLikesQty(userId);
            if (qty == 0) {
                L.log(TAG, "viewLikesMatchesNotifications(): LIKES : new likes = 0 : -> return", TAG, IConstants.LS_SAVE);
                return;
            } // qty == 0

L.log(TAG, "viewLikesMatchesNotifications(): LIKES : Start : qty = " + qty, TAG, IConstants.LS_SAVE);
            Project.getProject().getAPIManager().viewNotifications(20, (ex) -> {

                if (ex != null) {
L.log(TAG, "viewLikesMatchesNotifications(): LIKES : Error! : ex = " + ex.getMessage(), IConstants.LS_ERR, TAG, 4);
                    act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
                    return;
                } // ex != null
L.log(TAG, "viewLikesMatchesNotifications(): LIKES : End", TAG, IConstants.LS_SAVE);
                act.getNumberOfBadges();
            }); // viewNotifications
            // The likes branch ends here, so the matches code below runs only when the matches tab
            // is active.
            return;

        } // LIKES

        int qty = Project.getProject().getDBManager().getNewMatchesQty(userId);
if (qty == 0) {
    L.log(TAG, "viewLikesMatchesNotifications(): MATCHES : new matches = 0 : -> return", TAG, IConstants.LS_SAVE);
    return;
} // qty == 0

L.log(TAG, "viewLikesMatchesNotifications(): MATCHES : Start : qty = " + qty, TAG, IConstants.LS_SAVE);
        Project.getProject().getAPIManager().viewNotifications(21, (ex) -> {

            if (ex != null) {
L.log(TAG, "viewLikesMatchesNotifications(): MATCHES : Error! : ex = " + ex.getMessage(), IConstants.LS_ERR, TAG, 4);
                act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
                return;
            } // ex != null
L.log(TAG, "viewLikesMatchesNotifications(): MATCHES : End", TAG, IConstants.LS_SAVE);
            act.getNumberOfBadges();
        }); // viewNotifications

    } // viewLikesMatchesNotifications

    // displayData likes

    private void displayDataLikes() {
        // The query and the count update run before the active check. This keeps likesQty current
        // for the scroll listener even while the fragment is hidden.
        likesList = Project.getProject().getDBManager().getLikes(userId, searchStr);
        likesQty = likesList.size();

        if (!isFragmentActive) return;
        if (likesRv == null) return;

        // When the matches tab is showing, the likes grid stays hidden but its adapter is still
        // notified, so switching tabs shows current rows at once.
        if (typeData != LIKES) {
            L.log(TAG, "displayDataLikes(): likesList size = " + likesQty + " : -> notifyDataSetChanged()", "Likes", IConstants.LS_SAVE, 3);

            nothingFoundLikes.setVisibility(View.GONE);
            likesRv.setVisibility(View.INVISIBLE);

            likesAdapter.notifyDataSetChanged();
            return;
        }

        // An empty result hides the grid with INVISIBLE, which keeps its layout space, and shows
        // the nothing-found text. Any rows make the grid visible again.
        if (likesQty == 0) {
            likesRv.setVisibility(View.INVISIBLE);
            nothingFoundLikes.setVisibility(View.VISIBLE);
        }
        else {
            likesRv.setVisibility(View.VISIBLE);
            nothingFoundLikes.setVisibility(View.GONE);
        }
        L.log(TAG, "displayDataLikes(): likesList size = " + likesQty, "Likes", IConstants.LS_SAVE, 3);

        likesAdapter.notifyDataSetChanged();

    } // displayDataLikes

    /**
     * Two columns and no item animator, so a full notifyDataSetChanged redraws without animating
     * every cell.
     */
    private void initLikesAdapter() {
        likesAdapter = new LikesAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(act, 2);
        likesRv.setLayoutManager(gridLayoutManager);
        likesRv.setItemAnimator(null);
        likesRv.setAdapter(likesAdapter);

        likesRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    L.log(TAG, "!! * !!onScrollStateChanged():scroll stop ", TAG, IConstants.LS_SAVE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter == null) return;

                // Paging trigger. With 20 items and the last visible position 19, toEnd is 1 and
                // the next page loads. At position 17 toEnd is 3 and nothing happens.
                int totalCount = gridLayoutManager.getItemCount();
                int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();

                // The same last position as before means no new item came into view, so there is
                // nothing to decide.
                if (lastVisibleItemPosition == downLastPosLikes) return;
                // A mismatch means the adapter has not yet picked up the last display call, and
                // computing the distance to the end from a stale count could trigger a wrong load.
                if (totalCount != likesQty) {
                    L.log(TAG, "onScrolled(): Error! : totalCount != likesQty " + totalCount + " : " + likesQty + " -> return",
                                  IConstants.LS_ERR, "Likes", 4);
                    return;
                }

                downLastPosLikes = lastVisibleItemPosition;
                toEndListQtyLikes = totalCount - downLastPosLikes;

// Only downward scrolls (positive dy) can ask for more. Scrolling up never loads.
if (dy > 0) {

    if (isLikesLoading) {
        L.log(TAG, "onScrolled(): DOWN : Likes Loading ... -> return", TAG, IConstants.LS_SAVE);
        return;
    }

    if (toEndListQtyLikes <= 1) {
        // Raising isShowProgress before the call makes fetchLikes show the spinner for this
        // scroll-triggered page.
        isShowProgress = true;
        fetchLikes();
    }
}

            } // onScrolled

        }); // addOnScrollListener

    } // initLikesAdapter

    /**
     * Sets the likes grid to a 17 dp top margin and a 60 dp bottom margin, converted to pixels for
     * this activity.
     */
    private void shiftLikesAdapter() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) likesRv.getLayoutParams();
        int paddingBottom       = (int) Utils.convertDpToPixel(60f, act);
int likesListTopMargin  = (int) Utils.convertDpToPixel(17f,  act);

layoutParams.topMargin = likesListTopMargin;
layoutParams.bottomMargin = paddingBottom;
likesRv.setLayoutParams(layoutParams);
    }

    // displayData matches

    private void displayDataMatches() {
        // As for likes, the database query and count run before the active check, so matchesQty
        // stays current for paging.
        matchesList = Project.getProject().getDBManager().getMatches(userId, searchStr);
        matchesQty = matchesList.size();

        if (!isFragmentActive) return;
        if (matchesRv == null) return;

        // When the likes tab is showing, the matches grid stays hidden and is still notified, so
        // it is current when selected.
        if (typeData != MATCHES) {
            L.log(TAG, "displayDataMatches(): matchesList size = " + matchesQty + " : -> notifyDataSetChanged()", "Likes", IConstants.LS_SAVE, 3);

            nothingFoundMatchesTv.setVisibility(View.GONE);
            matchesRv.setVisibility(View.INVISIBLE);

            matchesAdapter.notifyDataSetChanged();
            return;
        }
        if (matchesQty == 0) {
            matchesRv.setVisibility(View.INVISIBLE);
            nothingFoundMatchesTv.setVisibility(View.VISIBLE);
        }
        else {
            matchesRv.setVisibility(View.VISIBLE);
            nothingFoundMatchesTv.setVisibility(View.GONE);
        }
        L.log(TAG, "displayDataMatches(): matchesList size = " + matchesQty, "Likes", IConstants.LS_SAVE, 3);

        matchesAdapter.notifyDataSetChanged();

    } // displayDataMatches

    /**
     * Same grid setup as likes. The scroll listener below uses the matches offsets, counts and
     * loading flag.
     */
    private void initMatchesAdapter() {
        matchesAdapter = new MatchesAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(act, 2);

        matchesRv.setLayoutManager(gridLayoutManager);
        matchesRv.setItemAnimator(null);
        matchesRv.setAdapter(matchesAdapter);

        matchesRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    L.log(TAG, "!! * !! onScrollStateChanged(): scroll stop", TAG, IConstants.LS_SAVE);
                }
            }

            // Kept as a field of the listener, but it is refreshed on every scroll event, so it
            // only holds the adapter seen last.
            RecyclerView.Adapter adapter;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                adapter = recyclerView.getAdapter();
if (adapter == null) return;

                int totalCount = gridLayoutManager.getItemCount();
                int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();

                // Same guards as likes, but a count mismatch returns without logging.
                if (lastVisibleItemPosition == downLastPosMatches) return;
                if (totalCount != matchesQty) return;

                downLastPosMatches = lastVisibleItemPosition;

toEndListQtyMatches = totalCount - downLastPosMatches;

if (dy > 0) {

    if (isMatchesLoading) {
        L.log(TAG, "onScrolled(): DOWN : Matches Loading ... -> return", TAG, IConstants.LS_SAVE);
        return;
    }

    // One item or none left past the last visible position starts the next matches page, with the
    // spinner on.
    if (toEndListQtyMatches <= 1) {
        isShowProgress = true;
fetchMatches();
    }
}

            } // onScrolled

        }); // addOnScrollListener

    } // initMatchesAdapter

    // Search

    @OnEditorAction(R.id.searchEt_LikesFrag)
    boolean onSearchEtEnter() {
        // Returning true marks the keyboard action as handled, so the search runs instead of the
        // field's default action.
        runSearch();
        return true;
    }

    @OnClick(R.id.searchIv)
    void onSearchIvClick() {
        runSearch();
    }

    @OnClick(R.id.clearSearchIv_LikesFrag)
    void onClearSearchIvClick() {
        // Reads the current text before anything else. The database search tables are cleared in
        // both branches.
        searchStr = searchEt.getText().toString().trim();
Project.getProject().getDBManager().clearSearchTables();

        // Tapping clear on an empty field leaves search mode altogether.
        if (isEmpty(searchStr)) {
            stopSearching();
            return;
        }

        // With text present the tap only empties the field and hides the results. Search mode
        // stays open with the keyboard up for new input.
        searchStr = "";
        searchEt.setText("");
        searchLikesList.clear();
        searchChatsRv.setVisibility(View.GONE);
        act.showKeyboard(searchEt);
    }

    /**
     * Undoes search mode: header, tabs and bottom menu come back, and the persisted flag is
     * cleared so onStart does not reopen search.
     */
    public void stopSearching() {
        searchStr = "";
        searchLikesList.clear();
        searchEt.setText("");

        searchOnIv.setVisibility(View.VISIBLE);
        headerTv.setVisibility(View.VISIBLE);
        buttonsLl.setVisibility(View.VISIBLE);
        act.showMenuBottom(true);
        act.hideKeyboard();
        searchLl.setVisibility(View.GONE);
        searchCl.setVisibility(View.GONE);
        searchEt.setVisibility(View.GONE);
        clearSearchIv.setVisibility(View.GONE);
        Utils.putBooleanPref("likes_frag_is_searching", false);
        searchChatsRv.setVisibility(View.GONE);

        // Visibility is first set from the cached list, using GONE when it is empty.
        // displayDataLikes then re-queries with the emptied filter and, if the fragment is active,
        // sets visibility again from the fresh result.
        if (typeData == LIKES) {
            matchesRv.setVisibility(View.INVISIBLE);
            nothingFoundMatchesTv.setVisibility(View.GONE);
            likesQty = likesList.size();
            likesRv.setVisibility((likesQty == 0) ? View.GONE : View.VISIBLE);
            nothingFoundLikes.setVisibility((likesQty == 0) ? View.VISIBLE : View.GONE);
            displayDataLikes();
        }
        else {
            likesRv.setVisibility(View.INVISIBLE);
            nothingFoundLikes.setVisibility(View.GONE);
            matchesRv.setVisibility((matchesList.size() == 0) ? View.GONE : View.VISIBLE);
            nothingFoundMatchesTv.setVisibility((matchesList.size() == 0) ? View.VISIBLE : View.GONE);
            displayDataMatches();
        }
    } // stopSearching

/**
 * Enters search mode by hiding the header, tabs, grids and bottom menu. The flag is persisted so
 * onStart can rebuild this state after the fragment is stopped.
 */
@OnClick(R.id.searchOnIv_LikesFrag)
void onStartSearchIvClick() {
    headerTv.setVisibility(View.GONE);
    searchOnIv.setVisibility(View.GONE);
    searchLl.setVisibility(View.VISIBLE);
    searchCl.setVisibility(View.VISIBLE);
    searchEt.setVisibility(View.VISIBLE);
    clearSearchIv.setVisibility(View.VISIBLE);
    buttonsLl.setVisibility(View.GONE);
    likesRv.setVisibility(View.INVISIBLE);
    matchesRv.setVisibility(View.INVISIBLE);
    act.showMenuBottom(false);
    act.showKeyboard(searchEt);
    Utils.putBooleanPref("likes_frag_is_searching", true);
}

    /**
     * The likes tab searches chats and the matches tab searches contacts. Nothing is sent when
     * checkSearchInfo rejects the text.
     */
    private void runSearch() {
        if (!checkSearchInfo()) return;
        if (typeData == LIKES) {
            runSearchChats();
        }
        else {
            runSearchContacts();
        }
    }

    /**
     * The local searchStr shadows the field until it is copied over below. Empty text fails
     * silently. Text of 1 or 2 characters shows an alert, and the keyboard comes back 500 ms after
     * the alert is dismissed, posted through runOnUiThread. For example, "ab" is rejected and
     * "abc" is accepted.
     */
    private boolean checkSearchInfo() {
        String searchStr = searchEt.getText().toString().trim();

        if (isEmpty(searchStr)) return false;
        if (searchStr.length() < 3) {
            act.showAlertOneBtn("\u041e\u0448\u0438\u0431\u043a\u0430", getString(R.string.enter_text_to_search_two), "OK",
                    (res) -> {
                        new Handler().postDelayed(() -> act.runOnUiThread(() -> act.showKeyboard(searchEt)), 500);
                    });
            return false;
        }

        // True when the new text equals the previous search ignoring case, such as "Anna" after
        // "anna". That case returns false and sends no request, even though the field still takes
        // the new text.
        boolean neStr = this.searchStr.toLowerCase().contentEquals(searchStr.toLowerCase());
        this.searchStr = searchStr;
        act.hideKeyboard();

        if (neStr) {
return false;
        } // neStr

        // A fresh list for the coming results. The adapter from the previous search keeps its own
        // reference until it is replaced.
        searchLikesList = new ArrayList<>();
        return true;
    }

    /**
     * The callback's result argument is not read. The rows come from the database in
     * displayDataSearch.
     */
    private void runSearchChats() {
        L.log(TAG, "runSearchChats(): -> Start", TAG, IConstants.LS_SAVE);
        act.showProgress(true);
        Project.getProject().getAPIManager().searchInChats(searchStr, userId, false, (result, ex) -> {
            act.showProgress(false);
            L.log(TAG, "runSearchChats(): -> End", TAG, IConstants.LS_SAVE);

            if (ex != null) {
                // Clearing searchStr on failure lets the user retry the same text, which
                // checkSearchInfo would otherwise reject as a repeat.
                searchStr = "";
                act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                return;
            }
            if (!isFragmentActive) return;
            displayDataSearch();
        });
    }

// search contacts
    private void runSearchContacts() {
        L.log(TAG, "runSearchContacts(): -> Start", TAG, IConstants.LS_SAVE);
        act.showProgress(true);
        // Same flow as the chat search. The failure path also clears searchStr so an identical
        // retry is allowed.
        Project.getProject().getAPIManager().searchInContacts(searchStr, (pair, ex) -> {
            act.showProgress(false);
            L.log(TAG, "runSearchContacts(): -> End", TAG, IConstants.LS_SAVE);

            if (ex != null) {
                searchStr = "";
                act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                return;
            }
            if (!isFragmentActive) return;
            displayDataSearch();
        });
    }

    // display results

    private void displayDataSearch() {
        // A new adapter and layout manager on every call. The adapter is attached only when there
        // are results, so an empty result leaves the previous adapter on the hidden list.
        SearchAdapter searchAdapter = new SearchAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(act);

        searchChatsRv.setLayoutManager(linearLayoutManager);
        searchChatsRv.setItemAnimator(null);

        // The matches tab reads contacts filtered by searchStr. The likes tab reads the stored
        // chat search results for the user, with no string filter.
        searchLikesList = (typeData == MATCHES) ? Project.getProject().getDBManager().getSearchContactsList(userId, searchStr) :
                                                  Project.getProject().getDBManager().getSearchChatsList(userId);

L.log(TAG, "searchChatsList.size() = " + searchLikesList.size(), TAG, IConstants.LS_SAVE);

        // The no-results text always uses the likes nothing-found view, on either tab, and its
        // text is replaced with the no_matches string.
        if (searchLikesList.size() == 0) {
            searchChatsRv.setVisibility(View.GONE);
            nothingFoundLikes.setVisibility(View.VISIBLE);
            nothingFoundLikes.setText(getString(R.string.no_matches));
            return;
        }
        nothingFoundLikes.setVisibility(View.GONE);
        searchChatsRv.setVisibility(View.VISIBLE);
        searchChatsRv.setAdapter(searchAdapter);
    }

    // SearchAdapter

    public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

        /**
         * These values match the getType codes of the search items one for one, and any other code
         * is treated as unknown.
         */
        private static final int ITEM_TYPE_UNKNOWN                  = 0;
        private static final int ITEM_SEARCH_CHATS_CHAT             = 1;
        private static final int ITEM_SEARCH_CHATS_MESSAGE          = 2;
        private static final int ITEM_SEARCH_CHATS_CHAT_CAPTION     = 3;
        private static final int ITEM_SEARCH_CHATS_MESSAGE_CAPTION  = 4;
        private static final int ITEM_SEARCH_CHATS_CONTACT          = 5;

        @Override
        public int getItemViewType(int position) {
            if (position > searchLikesList.size()) return ITEM_TYPE_UNKNOWN;

            // Maps each item's own type straight to a view type.
            switch (searchLikesList.get(position).getType()) {
                case ITEM_SEARCH_CHATS_CHAT:
                    return ITEM_SEARCH_CHATS_CHAT;
                case ITEM_SEARCH_CHATS_MESSAGE:
                    return ITEM_SEARCH_CHATS_MESSAGE;
                case ITEM_SEARCH_CHATS_CHAT_CAPTION:
                    return ITEM_SEARCH_CHATS_CHAT_CAPTION;
                case ITEM_SEARCH_CHATS_MESSAGE_CAPTION:
                    return ITEM_SEARCH_CHATS_MESSAGE_CAPTION;
                case ITEM_SEARCH_CHATS_CONTACT:
                    return ITEM_SEARCH_CHATS_CONTACT;
            }
            return ITEM_TYPE_UNKNOWN;

        } // getItemViewType

        /**
         * Base type for all search rows. releaseResources is an empty hook that subclasses may
         * override.
         */
        abstract class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(View itemView) {
                super(itemView);
            }
            protected void releaseResources() {
            }
        } // ViewHolder

        /**
         * Each view type has its own layout and holder. Chat and message rows share the chat item
         * view ids.
         */
        @Override
        public SearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case ITEM_SEARCH_CHATS_CHAT:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat, parent, false);
                    return new ShowChatViewHolder(view);
                case ITEM_SEARCH_CHATS_MESSAGE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chats_search_message, parent, false);
                    return new ShowMessageViewHolder(view);
                case ITEM_SEARCH_CHATS_CHAT_CAPTION:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chats_search_chat_caption, parent, false);
                    return new ShowChatCaptionViewHolder(view);
                case ITEM_SEARCH_CHATS_MESSAGE_CAPTION:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chats_search_message_caption, parent, false);
                    return new ShowMessageCaptionViewHolder(view);
                case ITEM_SEARCH_CHATS_CONTACT:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chats_user, parent, false);
                    return new ShowContactViewHolder(view);
            }
            return null;
        } // onCreateViewHolder

        /**
         * Caption rows need no binding. Each other branch returns early when its item lacks the
         * payload for that type.
         */
        @Override
        public void onBindViewHolder(SearchAdapter.ViewHolder viewHolder, int position) {
            int viewType = getItemViewType(position);

            // chat

            if (viewType == ITEM_SEARCH_CHATS_CHAT) {
                ShowChatViewHolder showChatViewHolder = (ShowChatViewHolder) viewHolder;
                ChatItem chatItem = searchLikesList.get(position).getChat();
                if (chatItem == null) return;

                // Chats of type 2 show their title. All others show the other user's name, which
                // is also passed for the avatar initials.
                String userName = (chatItem.getType() == 2) ? chatItem.getTitle() : chatItem.getUserName();

                showChatViewHolder.userNameTv.setText(userName);
                showChatViewHolder.dateTimeTv.setText(chatItem.getDateTime());
                showChatViewHolder.messageTv.setText(chatItem.getMessage());

                // set font
                showChatViewHolder.userNameTv.setTypeface(nameFont);
                showChatViewHolder.messageTv.setTypeface(messageFont);
                // init avatar
                Utils.drawAvatar(chatItem.getAvatarId(), showChatViewHolder.avatarIv, showChatViewHolder.initialsTv, userName);

                // Blocked chats show only the blocked icon. Otherwise a positive unread count
                // shows the count badge and blue message text, and zero shows the two status icons
                // instead.
                if (chatItem.isBlocked()) {
                    showChatViewHolder.unreadMessagesQtyTv.setVisibility(View.GONE);
                    showChatViewHolder.statusIv.setVisibility(View.GONE);
                    showChatViewHolder.status2Iv.setVisibility(View.GONE);
                    showChatViewHolder.statusBlockedIv.setVisibility(View.VISIBLE);
                }
                else {

                    showChatViewHolder.statusBlockedIv.setVisibility(View.GONE);

                    if (chatItem.getMessagesQty() > 0) {
                        showChatViewHolder.messageTv.setTextColor(Utils.getColor(R.color.blue_light_primary));
                        showChatViewHolder.statusIv.setVisibility(View.GONE);
                        showChatViewHolder.status2Iv.setVisibility(View.GONE);

                        showChatViewHolder.unreadMessagesQtyTv.setText(String.valueOf(chatItem.getMessagesQty()));
                        showChatViewHolder.unreadMessagesQtyTv.setVisibility(View.VISIBLE);
                    } else {
                        showChatViewHolder.messageTv.setTextColor(Utils.getColor(R.color.gray_secondary_text));
                        showChatViewHolder.unreadMessagesQtyTv.setVisibility(View.GONE);
                        showChatViewHolder.statusIv.setVisibility(View.VISIBLE);
                        showChatViewHolder.status2Iv.setVisibility(View.VISIBLE);

                        // Status 2 selects the blue pair of status icons. Every other status gets
                        // the gray pair.
                        if (chatItem.getStatus() == 2) {
                            showChatViewHolder.statusIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chats_message_status_blue));
                            showChatViewHolder.status2Iv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chats_message_status_blue2));
                        } else {
                            showChatViewHolder.statusIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chats_message_status_gray));
                            showChatViewHolder.status2Iv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chats_message_status_gray2));
                        }
                    }
                } // init status
            } // ITEM_SEARCH_CHATS_CHAT

            // message

            if (viewType == ITEM_SEARCH_CHATS_MESSAGE) {
                ShowMessageViewHolder showMessageViewHolder = (ShowMessageViewHolder) viewHolder;
                SearchMessageItem searchMessageItem = searchLikesList.get(position).getMessage();
                if (searchMessageItem == null) return;

                // A non-empty chat title takes the place of the user name, and the avatar comes
                // from the chat image id instead of the user's avatar id.
                boolean isGroup = (!isEmpty(searchMessageItem.getChatTitle()));
                String userName = isEmpty(searchMessageItem.getChatTitle()) ? searchMessageItem.getUserName() : searchMessageItem.getChatTitle();

                showMessageViewHolder.userNameTv.setText(userName);
                showMessageViewHolder.messageTv.setText(searchMessageItem.getMessage());
                showMessageViewHolder.dateTimeTv.setText(searchMessageItem.getDateTime());
                // set font
                showMessageViewHolder.userNameTv.setTypeface(nameFont);
                showMessageViewHolder.messageTv.setTypeface(messageFont);
                // don't show new messages
                showMessageViewHolder.unreadMessagesQtyTv.setVisibility(View.GONE);
                // init avatar
                if (isGroup) {
                    Utils.drawAvatar(searchMessageItem.getChatImageId(), showMessageViewHolder.avatarIv, showMessageViewHolder.initialsTv, userName);
                } else {
                    Utils.drawAvatar(searchMessageItem.getAvatarId(), showMessageViewHolder.avatarIv, showMessageViewHolder.initialsTv, userName);
                }
            } // ITEM_SEARCH_CHATS_MESSAGE

            // contact

            if (viewType == ITEM_SEARCH_CHATS_CONTACT) {
                ShowContactViewHolder showContactViewHolder = (ShowContactViewHolder) viewHolder;
                ContactItem contactItem = searchLikesList.get(position).getContact();
                if (contactItem == null) return;

                // Contact rows hide their underline, show the online dot and the last-online text,
                // and show the subscriber badge only for a count above 0.
                showContactViewHolder.underlineV.setVisibility(View.GONE);

                String userName = contactItem.getContactName();
                showContactViewHolder.userNameTv.setText(userName);
                showContactViewHolder.onlineV.setVisibility(contactItem.isOnline() ? View.VISIBLE : View.GONE);
                showContactViewHolder.statusTv.setText(contactItem.getLastOnlineDate());

                // init avatar

                Utils.drawAvatar(contactItem.getAvatarId(), showContactViewHolder.avatarIv, showContactViewHolder.initialsTv, userName);

                int qty = contactItem.getSubscribersQtyUser();

                if (qty > 0) {
                    showContactViewHolder.subscribersQtyUserTv.setText(String.valueOf(qty));
                    showContactViewHolder.subscribersQtyUserTv.setVisibility(View.VISIBLE);
                } else {
                    showContactViewHolder.subscribersQtyUserTv.setVisibility(View.GONE);
                }

            } // ITEM_SEARCH_CHATS_CONTACT

        } // onBindViewHolder

        @Override
        public int getItemCount() {
            return searchLikesList.size();
        }

        // ShowChatViewHolder

        class ShowChatViewHolder extends ViewHolder {
            /**
             * Holds every view a chat row sets: the avatar, name, message, time, unread count and
             * status icons.
             */
            @BindView(R.id.mainCl_ChatItem)
            ConstraintLayout mainCl;
            @BindView(R.id.avatarIv_ChatItem)
            MyImageView avatarIv;
            @BindView(R.id.initialsTv_ChatItem)
            TextView initialsTv;
            @BindView(R.id.userNameTv_ChatItem)
            TextView userNameTv;
            @BindView(R.id.messageTv_ChatItem)
            TextView messageTv;
            @BindView(R.id.dateTimeTv_ChatItem)
            TextView dateTimeTv;
            @BindView(R.id.unreadMessagesQtyTv_ChatItem)
            TextView unreadMessagesQtyTv;
            @BindView(R.id.statusIv_ChatItem)
            ImageView statusIv;
            @BindView(R.id.status2Iv_ChatItem)
            ImageView status2Iv;
            @BindView(R.id.statusBlockedIv_ChatItem)
            ImageView statusBlockedIv;

            ShowChatViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

        } // ShowChatViewHolder

        // ShowMessageViewHolder

        class ShowMessageViewHolder extends ViewHolder {
            /**
             * Fields for message rows. The status icons are left out because message results never
             * show them.
             */
            @BindView(R.id.mainCl_ChatItem)
            ConstraintLayout mainCl;
            @BindView(R.id.avatarIv_ChatItem)
            MyImageView avatarIv;
            @BindView(R.id.initialsTv_ChatItem)
            TextView initialsTv;
            @BindView(R.id.userNameTv_ChatItem)
            TextView userNameTv;
            @BindView(R.id.messageTv_ChatItem)
            TextView messageTv;
            @BindView(R.id.dateTimeTv_ChatItem)
            TextView dateTimeTv;
            @BindView(R.id.unreadMessagesQtyTv_ChatItem)
            TextView unreadMessagesQtyTv;

            ShowMessageViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

        } // ShowMessageViewHolder

        // ShowChatCaptionViewHolder

        class ShowChatCaptionViewHolder extends ViewHolder {
            /**
             * Caption rows bind only their container, and onBindViewHolder sets nothing on them.
             */
            @BindView(R.id.mainCl_ChatItem)
            ConstraintLayout mainCl;

            ShowChatCaptionViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        } // ShowChatCaptionViewHolder

        // ShowMessageCaptionViewHolder

        class ShowMessageCaptionViewHolder extends ViewHolder {
            @BindView(R.id.mainCl_ChatItem)
            ConstraintLayout mainCl;

            ShowMessageCaptionViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        } // ShowMessageCaptionViewHolder

        // ShowContactViewHolder

        class ShowContactViewHolder extends ViewHolder {
            /**
             * Contact rows use their own item layout and view ids.
             */
            @BindView(R.id.mainCl_ChatsUserItem)
            ConstraintLayout mainCl;
            @BindView(R.id.avatarIv_ChatsUserItem)
            MyImageView avatarIv;
            @BindView(R.id.initialsTv_ChatsUserItem)
            TextView initialsTv;
            @BindView(R.id.onlineV_ChatsUserItem)
            View onlineV;
            @BindView(R.id.userNameTv_ChatsUserItem)
            TextView userNameTv;
            @BindView(R.id.statusTv_ChatsUserItem)
            TextView statusTv;
            @BindView(R.id.subscribersQtyUserTv_ChatsUserItem)
            TextView subscribersQtyUserTv;
            @BindView(R.id.underlineV_ChatsUserItem)
            View underlineV;

            ShowContactViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        } // ShowContactViewHolder

    } // SearchAdapter

    // LikesAdapter

    class LikesAdapter extends RecyclerView.Adapter<LikesAdapter.ViewHolder> {

        /**
         * Holder for one like cell, including the like and dislike buttons that only likes cells
         * have.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.notViewedBgV_LikeItem)
                View notViewedBgV;
            @BindView(R.id.mainLl_LikeItem)
                LinearLayout mainLl;
            @BindView(R.id.mainCl_LikeItem)
                ConstraintLayout mainCl;
            @BindView(R.id.avatarIv_LikeItem)
                RoundedImageView avatarIv;
            @BindView(R.id.notViewedIv_LikeItem)
                ImageView notViewedIv;
            @BindView(R.id.onlineV_LikeItem)
                View onlineV;
            @BindView(R.id.userInfoTv_LikeItem)
                TextView userInfoTv;
            @BindView(R.id.buttonsLl_LikeItem)
                LinearLayout buttonsLl;
            @BindView(R.id.dislikeBtnIv_LikeItem)
                ImageView dislikeBtnIv;
            @BindView(R.id.likeBtnIv_LikeItem)
                ImageView likeBtnIv;
            @BindView(R.id.spaceCl_LikeItem)
                ConstraintLayout spaceCl;
            @BindView(R.id.avatarStubIv_LikeItem)
                ImageView avatarStubIv;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(act).inflate(R.layout.item_like, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {

            // Reads likesList at bind time, so a cell always reflects the list that the last
            // display call assigned.
            LikeItem likeItem = likesList.get(position);

            viewHolder.mainLl.setVisibility(View.VISIBLE);

            viewHolder.userInfoTv.setText(likeItem.getTitle());
            viewHolder.onlineV.setVisibility(likeItem.isFriendOnline() ? View.VISIBLE : View.GONE);
            // The spacer is shown only on the last cell. For a 5-item list, position 4 shows it
            // and positions 0 to 3 hide it.
            viewHolder.spaceCl.setVisibility((position == (likesList.size() - 1)) ? View.VISIBLE : View.GONE);

ConstraintLayout.LayoutParams tmpCustomLayoutParamsA = (ConstraintLayout.LayoutParams) viewHolder.avatarIv.getLayoutParams();
ConstraintLayout.LayoutParams tmpCustomLayoutParamsB = (ConstraintLayout.LayoutParams) viewHolder.buttonsLl.getLayoutParams();

            // Unviewed cells get the highlight background and icon, 3 dp avatar and button
            // margins, no border and a 12 dp radius. Viewed cells reset to zero margins, a 1-pixel
            // border and a 15 dp radius. Both branches set every property, so a recycled holder
            // never keeps the other style.
            if (likeItem.getViewed() == 0) {

viewHolder.notViewedIv.setVisibility(View.VISIBLE);
viewHolder.mainCl.setBackground(BaseFragment.getDrawable(R.drawable.bg_likes_matches_item_not_viewed));
tmpCustomLayoutParamsA.setMargins(dp3, dp3, dp3, dp3);
viewHolder.avatarIv.setBorderWidth(0f); viewHolder.avatarIv.setCornerRadius(dp12);
tmpCustomLayoutParamsB.setMargins(dp3, 0, dp3, dp3);

            } // viewed == 0

            else {
viewHolder.notViewedIv.setVisibility(View.GONE);
viewHolder.mainCl.setBackground(BaseFragment.getDrawable(R.drawable.bg_like_item));
tmpCustomLayoutParamsA.setMargins(0, 0, 0, 0);
viewHolder.avatarIv.setBorderWidth(1f); viewHolder.avatarIv.setCornerRadius(dp15);
tmpCustomLayoutParamsB.setMargins(0, 0, 0, 0);
            }

// The params objects were changed in place and are assigned back so the new margins take effect.
viewHolder.buttonsLl.setLayoutParams(tmpCustomLayoutParamsB);
viewHolder.avatarIv.setLayoutParams(tmpCustomLayoutParamsA);

L.log(TAG, "onBVH: likes : id = " + likeItem.getId() + " : pos = " + position +
                   " : likes = " + likeItem.getLikes() + " : viewed = " + likeItem.getViewed() +
                   " : likes new = " + likeItem.getNewLikes() + " : avatarId = " + likeItem.getAvatarId() +
                   " : imageId = " + likeItem.getImageId(), TAG, IConstants.LS_SAVE);

            // init avatar

            if (likeItem.getAvatarId() != 0) {

viewHolder.avatarStubIv.setVisibility(View.GONE);
viewHolder.avatarIv.setVisibility(View.VISIBLE);

putImage(likeItem.getAvatarId(), viewHolder.avatarIv, 3);
            }
            else {

viewHolder.avatarIv.setVisibility(View.GONE);
viewHolder.avatarStubIv.setVisibility(View.VISIBLE);

viewHolder.mainCl.setBackground(BaseFragment.getDrawable(R.drawable.bg_like_item_no_photo));
            }

            // dislike

            viewHolder.dislikeBtnIv.setOnClickListener(v -> {
                L.log(TAG, "onBVH(): likes : DISLIKE : id = " + likeItem.getId() + " : friendId = " + likeItem.getOwnerId() + " : pos = " + position, TAG, IConstants.LS_SAVE);
// Dislike is never limited. The owner id identifies the user, and the result comes back through
// the activity.
act.likeDislike(userId, isVip, 0, likeItem.getOwnerId(), false, false, act);
            }); // onClick

            // like

            viewHolder.likeBtnIv.setOnClickListener(v -> {
                L.log(TAG, "onBVH(): likes : LIKE : id = " + likeItem.getId() + " : friendId = " + likeItem.getOwnerId() + " : pos = " + position, TAG, IConstants.LS_SAVE);
// Likes are checked against the free limit first. A blocked like shows the VIP overlay and is not
// sent.
if (likesLimitEnd(userId, isVip)) return;
act.likeDislike(userId, isVip, 0, likeItem.getOwnerId(), true, false, act);
            }); // onClick

            // show profile

            viewHolder.mainLl.setOnClickListener(v -> {
                L.log(TAG, "onBVH(): likes : friendId = " + likeItem.getOwnerId() +
                                   " : pos = " + position, TAG, IConstants.LS_SAVE);
                // Type 20 marks this as opened from likes. The item's viewed value decides whether
                // a per-friend view call is sent.
                showUserProfile(20, likeItem.getOwnerId(), likeItem.getViewed());
            }); // viewHolder.mainLl.setOnClickListener

        } // onBindViewHolder

        @Override
        public int getItemCount() {
            return likesList.size();
        }

    } // LikesAdapter

    // MatchesAdapter

    class MatchesAdapter extends RecyclerView.Adapter<MatchesAdapter.ViewHolder> {

        /**
         * Holder for one match cell. Unlike likes cells it has no action buttons.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.notViewedBgV_MatchItem)
                View notViewedBgV;
            @BindView(R.id.mainLl_MatchItem)
                LinearLayout mainLl;
            @BindView(R.id.mainCl_MatchItem)
                ConstraintLayout mainCl;
            @BindView(R.id.avatarIv_MatchItem)
                RoundedImageView avatarIv;
            @BindView(R.id.notViewedIv_MatchItem)
                ImageView notViewedIv;
            @BindView(R.id.onlineV_MatchItem)
                View onlineV;
            @BindView(R.id.userInfoTv_MatchItem)
                TextView userInfoTv;
            @BindView(R.id.spaceCl_MatchItem)
                ConstraintLayout spaceCl;
            @BindView(R.id.avatarStubIv_MatchItem)
                ImageView avatarStubIv;
            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(act).inflate(R.layout.item_match, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {

            // Reads matchesList at bind time, which holds the rows from the last
            // displayDataMatches.
            LikeItem likeItem = matchesList.get(position);

viewHolder.mainLl.setVisibility(View.VISIBLE);

viewHolder.userInfoTv.setText(likeItem.getTitle());
viewHolder.onlineV.setVisibility(likeItem.isFriendOnline() ? View.VISIBLE : View.GONE);
viewHolder.spaceCl.setVisibility((position == (matchesList.size() - 1)) ? View.VISIBLE : View.GONE);

L.log(TAG, "onBVH: matches : id = " + likeItem.getId() + " : pos = " + position + " : viewed = " + likeItem.getViewed() + " : avatarId = " + likeItem.getAvatarId(), TAG, IConstants.LS_SAVE);

ConstraintLayout.LayoutParams tmpCustomLayoutParams = (ConstraintLayout.LayoutParams) viewHolder.avatarIv.getLayoutParams();

            // The same viewed and unviewed styling as likes cells, applied only to the avatar
            // margins. A missing avatar shows the stub but keeps the background chosen here.
            if (likeItem.getViewed() == 0) {
viewHolder.notViewedIv.setVisibility(View.VISIBLE);
viewHolder.mainCl.setBackground(BaseFragment.getDrawable(R.drawable.bg_likes_matches_item_not_viewed));
tmpCustomLayoutParams.setMargins(dp3, dp3, dp3, dp3);

viewHolder.avatarIv.setBorderWidth(0f);
viewHolder.avatarIv.setCornerRadius(dp12);
            } // viewed == 0
            else {
viewHolder.notViewedIv.setVisibility(View.GONE);
viewHolder.mainCl.setBackground(BaseFragment.getDrawable(R.drawable.bg_like_item));
tmpCustomLayoutParams.setMargins(0, 0, 0, 0);

viewHolder.avatarIv.setBorderWidth(1f);
viewHolder.avatarIv.setCornerRadius(dp15);
            }

viewHolder.avatarIv.setLayoutParams(tmpCustomLayoutParams);

            // init avatar

            if (likeItem.getAvatarId() != 0) {

viewHolder.avatarStubIv.setVisibility(View.GONE);
viewHolder.avatarIv.setVisibility(View.VISIBLE);

putImage(likeItem.getAvatarId(), viewHolder.avatarIv, 3);
            }
            else {

viewHolder.avatarIv.setVisibility(View.GONE);
viewHolder.avatarStubIv.setVisibility(View.VISIBLE);
            }

            // show profile

            viewHolder.mainLl.setOnClickListener(v -> {
                L.log(TAG, "onBVH(): matches : friendId = " + likeItem.getOwnerId() + " : pos = " + position, TAG, IConstants.LS_SAVE);

                // Type 21 marks this as opened from matches, and a "Refuse" result of the
                // following dialog redraws this grid.
                showUserProfile(21, likeItem.getOwnerId(), likeItem.getViewed());

            }); // viewHolder.mainLl.setOnClickListener

        } // onBindViewHolder

        /**
         * The count follows matchesList. The scroll listener compares it with matchesQty before
         * paging.
         */
        @Override
        public int getItemCount() {
            return matchesList.size();
        }

    } // MatchesAdapter

} // LikesFragment

/*
 * Shows a list screen with two tabs: lirs owned by the active user, and subscriptions, which are
 * subscribed lirs followed by subscribed users. On each start, lifecycle callbacks check
 * authorization, reload from the local database through displayData() and refresh from the server
 * through start(), whose callbacks reload again. Tab taps, search text, push and socket events all
 * lead to displayData(), which rebuilds lirsList, the list LirsAdapter reads directly. Overlays
 * for adding a lir and for its notice hide the bottom menu while shown. isFragmentActive gates
 * every callback that touches views.
 */
package com.syvotix.app.ui.activities.main.subscription;

import android.graphics.drawable.Drawable;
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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.AddressItem;
import com.syvotix.app.main.dto.BlockedUserItem;
import com.syvotix.app.main.dto.LirItem;
import com.syvotix.app.main.dto.MyLocationItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.chat.ChatFragment;
import com.syvotix.app.ui.activities.main.lirs.LirsFavoritesFragment;
import com.syvotix.app.ui.activities.main.lirs.LirsFriendDlgFragment;
import com.syvotix.app.ui.activities.main.profile.FriendProfileDlgFragment;
import com.syvotix.app.ui.activities.reg.UsernameFragment;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionsFragment extends BaseFragment {

    /**
     * Tag passed to every log call in this class.
     */
    public static final String N = "Subscriptions";

    @BindView (R.id.headerCl)
    ConstraintLayout headerCl;
    @BindView (R.id.headerTv_SubscriptionsFrag)
    TextView headerTv;
    @BindView (R.id.addLirIv_SubscriptionsFrag)
    ImageView addLirIv;
    @BindView (R.id.authorizationBtnTv)
    TextView authorizationBtnTv;

    // searchCl
    @BindView (R.id.searchOnIv_SubscriptionsFrag)
    ImageView searchOnIv;
    @BindView (R.id.clearSearchIv_SubscriptionsFrag)
    ImageView clearSearchIv;
    @BindView (R.id.searchEt_SubscriptionsFrag)
    EditText searchEt;

    @BindView (R.id.favoritesIv_SubscriptionsFrag)
    ImageView favoritesIv;

    @BindView (R.id.myLirsTv_SubscriptionsFrag)
    TextView myLirsTv;
    @BindView (R.id.subscriptionsTv_SubscriptionsFrag)
    TextView subscriptionsTv;

    @BindView (R.id.lirsRv_SubscriptionsFrag)
    RecyclerView lirsRv;
    @BindView (R.id.nothingFoundTv_SubscriptionsFrag)
    TextView nothingFoundTv;

    @BindView (R.id.screenCl_SubscriptionsFrag)
    ConstraintLayout screenCl;

    @BindView (R.id.lirAddCl_AddLirView)
    ConstraintLayout lirAddCl;
    @BindView (R.id.lirDialogLl_AddLirView)
    LinearLayout lirDialogLl;
    @BindView (R.id.lirDialogHelp1Ll_AddLirView)
    LinearLayout lirDialogHelp1Ll;
    @BindView (R.id.lirDialogHelp2Ll_AddLirView)
    LinearLayout lirDialogHelp2Ll;

    @BindView (R.id.lirAddNotifCl_AddLirNotifView)
    ConstraintLayout lirAddNotifCl;
    @BindView (R.id.textTv_AddLirNotifView)
    TextView textTv;

    /**
     * Created only for authorized users, so it stays null otherwise; displayData() checks for
     * that.
     */
    LirsAdapter adapter;
    /**
     * Rows for the selected tab. For my lirs the list is replaced outright; for subscriptions it
     * is cleared and refilled. The adapter reads this field directly.
     */
    List<LirItem> lirsList;

    MainActivity act;

    int lirsQty;
    int upLastPos;
    int downLastPos;
    int downChatsQty;
    int ownerId;
    /**
     * Active user id, read in onViewCreated; 0 means no user and makes the screen unauthorized.
     */
    int userId;
    /**
     * Trimmed search text passed to every database query; null until the search field first
     * changes.
     */
    String searchStr;

    /**
     * True from onCreate until the first onStart, which uses it to skip the
     * return-from-another-screen checks.
     */
    Boolean startFlag;
    /**
     * Set by onStart and onResume, cleared by onPause and by tapping a lir row; pending server
     * callbacks and displayData() leave views alone while it is false.
     */
    Boolean isFragmentActive;
    Boolean isNotAuthorized;
    /**
     * Selected tab: true for the user's own lirs, false for subscriptions.
     */
    Boolean isMyLirs;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        L.log( N, "onCreate()", IConstants.SUBS_SHOW, N, 1 );
        // The rest of the screen relies on act being a MainActivity; if there is no activity, the
        // state fields below stay unset.
        act = (MainActivity) getActivity();
        if ( act == null ) return;
        startFlag = true;
        isMyLirs = true;
        ownerId = 0;
        // Resets the pending chat-to-open and support-chat markers, so stale values do not trigger
        // openChat() or the support-chat branch of onStart().
        Project.getProject().getPreferences().putInt( "open_chat_friend_id", 0 );
        setStInt( "support_chat_lir_id", 0 );
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.fragment_subscriptions, container, false );
        unbinder = ButterKnife.bind( this, view );
        return view;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState );

        L.log( N, "onViewCreated()", IConstants.SUBS_SHOW, N, 1 );
        // Lets the window lay out beyond the screen bounds, under the system bars.
        act.getWindow().setFlags( WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS );
        act.setCurrentFragment( this );
        act.showMenuBottom( true );
        changeMenuBottomIcon( act, "SubscriptionsFragment" );
        Utils.putStringPref( "last_opened_fragment", "SubscriptionsFragment" );
        drawLirMode();
        userId = Project.getProject().getUserManager().getActiveUserId();
        Users user = Project.getProject().getUserManager().getUserById( userId );
        String userName;
        if ( user != null )
            userName = user.getStringValue( "username" );
        else
            userName = "";
        // A user record with a blank username counts as unauthorized too, so onStart() loads
        // nothing for it.
        isNotAuthorized = ( userId == 0 || isEmpty( userName ) );
        lirsQty = 0;
        upLastPos = 0;
        downLastPos = 0;
        downChatsQty = 0;
        searchEt.setVisibility( View.GONE );
        lirAddNotifCl.setVisibility( View.GONE );
        lirsList = new ArrayList<>();

        // An existing user without a username is sent to choose one. Returning here skips creating
        // the adapter, which leaves it null.
        if ( user != null && isEmpty( userName ) ) {
            UsernameFragment fragment = new UsernameFragment();
            act.changeFragment( fragment, "UsernameFragment" );
            return;
        }
        if ( isNotAuthorized ) {
            searchOnIv.setVisibility( View.GONE );
            addLirIv.setVisibility( View.GONE );
            favoritesIv.setVisibility( View.GONE );
            lirsRv.setVisibility( View.GONE );
            nothingFoundTv.setVisibility( View.GONE );
            authorizationBtnTv.setVisibility( View.VISIBLE );
        } else {
            favoritesIv.setVisibility( View.VISIBLE );
            authorizationBtnTv.setVisibility( View.GONE );
            adapter = new LirsAdapter();
            lirsRv.setLayoutManager( new LinearLayoutManager( act ) );
            // With the item animator removed, notifyItemChanged redraws rows without change
            // animations.
            lirsRv.setItemAnimator( null );
            lirsRv.setAdapter( adapter );
        }
        // The subscriptions tab is always selected when the view is created, which overrides the
        // true set in onCreate.
        subscriptionsTv.setBackground( getResources().getDrawable( R.drawable.btn_chats_button_blue ) );
        subscriptionsTv.setTextColor( getResources().getColor( R.color.white ) );
        myLirsTv.setBackground( getResources().getDrawable( R.drawable.btn_chats_button_gray ) );
        myLirsTv.setTextColor( getResources().getColor( R.color.gray_secondary_text ) );
        isMyLirs = false;
        screenCl.setVisibility( View.GONE );
        lirAddCl.setVisibility( View.GONE );
        lirDialogLl.setVisibility( View.GONE );
        lirDialogHelp1Ll.setVisibility( View.VISIBLE );
        lirDialogHelp2Ll.setVisibility( View.VISIBLE );
    }

    @Override
    public void onStart() {
        super.onStart();
        L.log( N, "onStart(): startFlag = " + startFlag, IConstants.SUBS_SHOW, N, 1 );
        isFragmentActive = true;
        if ( isNotAuthorized ) return;
        // Both stored online-chat ids are reset to 0 whenever this screen starts.
        Utils.putIntPref( "lir_online_chat_id", 0 );
        Utils.putIntPref( "chat_frag_online_chat_id", 0 );
        // The first start only loads data; the checks below apply when returning from another
        // screen.
        if ( startFlag ) {
            startFlag = false;
            displayData();
            start();
            return;
        }
        int supportChatLirId = getStInt( "support_chat_lir_id" );
        int profileSupportChat = getStInt( "profile_support_chat" );
        // Coming back from a support chat that was not opened from the profile: the marker is
        // cleared first so this fires once, the my-lirs tab is selected and that lir is reopened,
        // without the reload below.
        if ( profileSupportChat == 0 && supportChatLirId != 0 ) {
            setStInt( "support_chat_lir_id", 0 );
            int lirType = Project.getProject().getDBManager().getLirTypeById( supportChatLirId );
            onMyLirsClickRun();
            act.openLir( supportChatLirId, 0, lirType, this, "MapFragment onStart() after support chat" );
            return;
        }
        // A non-zero id here marks a newly created lir. checkAfterCreatingLir returns text for the
        // notice overlay, or null, in which case no overlay appears.
        int id = getStInt( "lir_added" );
        if ( id != 0 ) {
            setStInt( "lir_added", 0 );
            int lirType = Project.getProject().getDBManager().getLirTypeById( id );
            String str = Utils.checkAfterCreatingLir( userId, lirType );
            L.log( N, "onStart(): id = " + id + " : lirType = " + lirType + " : str = " + str, IConstants.SUBS_SHOW, N, 1 );
            if ( str != null ) {
                screenCl.setVisibility( View.VISIBLE );
                textTv.setText( str );
                lirAddNotifCl.setVisibility( View.VISIBLE );
                act.showMenuBottom( false );
            }
        }
        displayData();
        start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Callbacks that arrive while another screen is on top now leave the views alone.
        isFragmentActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        L.log( N, "onResume()", IConstants.SUBS_SHOW, N, 1 );
        isFragmentActive = true;
        // After 600 ms, opens any chat another screen asked for. The Handler posts to the current
        // thread's looper, which is the main thread in a lifecycle callback.
        new Handler().postDelayed( () -> {
            L.log( N, "** onResume() -> openChat()", IConstants.SUBS_SHOW, N, 1 );
            openChat();
        }, 600 );
    }

    /**
     * The header background, text colour and three header icons follow the activity's lir mode.
     */
    private void drawLirMode() {
        Boolean lirMode = act.isLirMode();
        if ( lirMode ) {
            headerCl.setBackground( getDrawable( R.drawable.bg_lir_mode ) );
            headerTv.setTextColor( getColor( R.color.header_lir_text ) );
            favoritesIv.setImageDrawable( getDrawable( R.drawable.ic_subscriptions_favorites_lir ) );
            addLirIv.setImageDrawable( getDrawable( R.drawable.ic_chats_caption_add_lir ) );
            searchOnIv.setImageDrawable( getDrawable( R.drawable.ic_chats_caption_search_lir ) );
        } else {
            headerCl.setBackground( getDrawable( R.drawable.bg_i_lir_mode ) );
            headerTv.setTextColor( getColor( R.color.header_i_lir_text ) );
            favoritesIv.setImageDrawable( getDrawable( R.drawable.ic_subscriptions_favorites_i_lir ) );
            addLirIv.setImageDrawable( getDrawable( R.drawable.ic_chats_caption_add_i_lir ) );
            searchOnIv.setImageDrawable( getDrawable( R.drawable.ic_chats_caption_search_i_lir ) );
        }
    }

    public void openChat() {
        int friendId = Project.getProject().getPreferences().getInt("open_chat_friend_id");
        // The id is consumed before any check, so each request is tried at most once, even when
        // the user is not authorized.
        Project.getProject().getPreferences().putInt("open_chat_friend_id", 0);
        L.log(N, "openChat(): friendId = " + friendId, IConstants.SUBS_SHOW, N);
        if (friendId == 0) return;
        if (Utils.isNotAuthorized(act, userId)) return;

        // A chatId of 0 means there is no local chat with this friend yet. In that case one is
        // created on the server and opened from the callback with the new id.
        int chatId = Project.getProject().getDBManager().getChatIdByFriendId(userId, friendId);
        if (chatId != 0) {
            ChatFragment chatFragment = new ChatFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("chat_id", chatId);
            bundle.putInt("friend_id", friendId);
            chatFragment.setArguments(bundle);
            act.changeFragment(chatFragment, "ChatFragment");
        } else {
            Project.getProject().getAPIManager().createChat(friendId, (chatIdNew, error) -> {
                if (error != null) {
                    act.showError(error.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
                } else {
                    ChatFragment chatFragmentNew = new ChatFragment();
                    Bundle bundleNew = new Bundle();
                    bundleNew.putInt("chat_id", chatIdNew);
                    bundleNew.putInt("friend_id", friendId);
                    chatFragmentNew.setArguments(bundleNew);
                    act.changeFragment(chatFragmentNew, "ChatFragment");
                }
            });
        }
    }

    /**
     * Chains three requests: subscribed lirs, then subscribed users, then promotions. An error
     * shows a banner and ends the chain, and an inactive screen also ends it between steps. The
     * list is redrawn only after the users request succeeds.
     */
    private void start() {
        Project.getProject().getAPIManager().fetchMySubscriptions(error -> {
            if (error != null) {
                act.showError(error.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
                return;
            }
            if (!isFragmentActive) return;
            Project.getProject().getAPIManager().fetchSubscriptionsUser(error1 -> {
                if (error1 != null) {
                    act.showError(error1.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
                    return;
                }
                if (!isFragmentActive) return;
                displayData();
                // Promotions are fetched after the redraw; their callback only reports errors and
                // does not touch the list.
                Project.getProject().getAPIManager().fetchMyPromotions(error2 -> {
                    if (error2 != null) {
                        act.showError(error2.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
                    }
                });
            });
        });
    }

    /**
     * Lighter refresh that fetches only subscribed users, then reloads the list if the screen is
     * still active.
     */
    private void start2() {
        Project.getProject().getAPIManager().fetchSubscriptionsUser(error -> {
            if (error != null) {
                act.showError(error.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
                return;
            }
            if (!isFragmentActive) return;
            displayData();
        });
    }

    @OnClick(R.id.authorizationBtnTv)
    void onAuthorizationBtnTvClick() {
        runAuthorization( act );
    }

    @OnClick (R.id.myLirsTv_SubscriptionsFrag)
    void onMyLirsClick() {
        onMyLirsClickRun();
    }

    /**
     * Also called from onStart for support chats. The tab styling changes even when unauthorized,
     * but the list is reloaded only for authorized users.
     */
    private void onMyLirsClickRun() {
        myLirsTv.setBackground( getResources().getDrawable( R.drawable.btn_chats_button_blue ) );
        myLirsTv.setTextColor( getResources().getColor( R.color.white ) );
        subscriptionsTv.setBackground( getResources().getDrawable( R.drawable.btn_chats_button_gray ) );
        subscriptionsTv.setTextColor( getResources().getColor( R.color.gray_secondary_text ) );
        isMyLirs = true;
        if ( isNotAuthorized ) return;
        displayData();
    }

    @OnClick (R.id.subscriptionsTv_SubscriptionsFrag)
    void onSubscriptionsTvClick() {
        myLirsTv.setBackground( getResources().getDrawable( R.drawable.btn_chats_button_gray ) );
        myLirsTv.setTextColor( getResources().getColor( R.color.gray_secondary_text ) );
        subscriptionsTv.setBackground( getResources().getDrawable( R.drawable.btn_chats_button_blue ) );
        subscriptionsTv.setTextColor( getResources().getColor( R.color.white ) );
        isMyLirs = false;
        if ( isNotAuthorized ) return;
        displayData();
    }

    /**
     * Any non-zero lir id triggers a full reload from the database; messagesQty is not used here.
     */
    public void processFBMessageLir ( int lirId, int messagesQty ) {
        Utils.getString( "%s%s", N, "FBSLir: " );
        if ( lirId == 0 ) return;
        if ( isNotAuthorized ) return;
        displayData();
    }

    /**
     * Updates the unread count of every item with this id in place; pos ends as the last matching
     * index, which is the only row redrawn. Returns without work when the screen is inactive or
     * the list is null.
     */
    private void setLirsUnreadMessagesQty( int lirId, int messagesQty ) {
        if ( !isFragmentActive || lirsList == null ) return;
        int pos = -1;

        for ( int i = 0; i < lirsList.size(); i++ ) {
            LirItem chat = lirsList.get( i );
            if ( chat.getId() == lirId ) {
                chat.setMessagesQty( messagesQty );
                pos = i;
            }
        }
        if ( pos == -1 ) return;
        adapter.notifyItemChanged( pos );
    }

    public void processSocketMessage ( int ownerId, int status ) {
        // 12 = user went online, 13 = user went offline
        if ( status != 12 && status != 13 )
            return;
        // One timestamp is taken for the whole pass, so every matching row's last-online value is
        // computed against the same moment.
        long dateQty = Utils.getDateNowQty();
        for ( int i = 0; i < lirsList.size(); i++ ) {
            LirItem item = lirsList.get( i );
            // Null entries and rows of other users are skipped. Several rows can share one owner,
            // and each of them is updated and redrawn.
            if ( item == null || item.getUserId() != ownerId ) continue;
            item.setOnline( status == 12 );
            item.setLastOnlineDate( Project.getProject().getDBManager().getUserLastOnlineDate( item.getUserId(), dateQty , act ) );
            adapter.notifyItemChanged( i );
            L.log( N, "processSocketMessage(): ownerId = " + ownerId + ( item.isOnline() ), IConstants.SUBS_SHOW, N );
        }
    }

    /**
     * Utils.isNotAuthorized stops unauthorized users before the header switches to search mode.
     */
    @OnClick(R.id.searchOnIv_SubscriptionsFrag)
    void onStartSearchIvClick() {
        if ( Utils.isNotAuthorized( act, userId ) ) return;
        headerTv.setVisibility( View.GONE );
        searchOnIv.setVisibility( View.GONE );
        addLirIv.setVisibility( View.GONE );
        searchEt.setVisibility( View.VISIBLE );
        clearSearchIv.setVisibility( View.VISIBLE );
        act.showKeyboard( searchEt );
    }

    @OnTextChanged(value = R.id.searchEt_SubscriptionsFrag, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChangedSearch() {
        sendNewRequest( 1 );
    }

    /**
     * Returning true marks the editor action as handled.
     */
    @OnEditorAction(R.id.searchEt_SubscriptionsFrag)
    boolean onSearchEtEnter() {
        sendNewRequest( 2 );
        return true;
    }

    /**
     * Two-step clear. With a query present, the first tap only empties it and reloads; with an
     * empty query, the tap leaves search mode. setText("") also fires afterTextChangedSearch, but
     * sendNewRequest(1) sees empty text and returns, so only the explicit displayData() reloads.
     */
    @OnClick(R.id.clearSearchIv_SubscriptionsFrag)
    void onClearSearchIvClick() {
        if ( isEmpty( searchStr ) ) {
            searchStr = "";
            searchEt.setText( "" );
            headerTv.setVisibility( View.VISIBLE );
            searchOnIv.setVisibility( View.VISIBLE );
            addLirIv.setVisibility( View.VISIBLE );
            act.hideKeyboard();
            searchEt.setVisibility( View.GONE );
            clearSearchIv.setVisibility( View.GONE );
            displayData();
        } else {
            searchStr = "";
            searchEt.setText( "" );
            displayData();
        }
    }

    /**
     * Stores the trimmed field text as the query. Empty text with either key (1 for a text change,
     * 2 for an editor action) returns without a reload. Example: typing "ab" reloads for "a" and
     * then "ab"; erasing both letters reloads for "a" only, and the clear button does the final
     * reload.
     */
    private void sendNewRequest( int key ) {
        searchStr = searchEt.getText().toString().trim();
        if ( Utils.isEmpty( searchStr ) ) {
            if ( key == 2 ) return;
            if ( key == 1 ) return;
        }
        displayData();
    }

    /**
     * Favorites open as a full screen that replaces this one.
     */
    @OnClick(R.id.favoritesIv_SubscriptionsFrag)
    void onFavoritesIvClick() {
        LirsFavoritesFragment subscriptionsFragment = new LirsFavoritesFragment();
        act.changeFragment( subscriptionsFragment, "LirsFavoritesFragment" );
    }

    @OnClick(R.id.addLirIv_SubscriptionsFrag)
    void onAddLirIvClick() {
        showLirAddDialog();
    }

    @OnClick(R.id.closeLirAddDialogIv_AddLirView)
    void onCloseLirAddDialogIvClick() {
        hideLirAddDialog();
    }

    @OnClick(R.id.lirIv_AddLirView)
    void onLirIvClick() {
        createLirSubscriptionsFragment( 1 );
    }

    @OnClick(R.id.lirBusinessIv_AddLirView)
    void onLirBusinessIvClick() {
        createLirSubscriptionsFragment( 2 );
    }

    /**
     * The bottom menu is hidden while the dim background and the dialog cover the screen.
     */
    private void showLirAddDialog() {
        act.showMenuBottom( false );
        screenCl.setVisibility( View.VISIBLE );
        lirAddCl.setVisibility( View.VISIBLE );
    }

    /**
     * Public and null-guarded, so it can be called after the views are unbound or when there is no
     * activity.
     */
    public void hideLirAddDialog() {
        if ( act == null || screenCl == null ) return;
        act.showMenuBottom( true );
        screenCl.setVisibility( View.GONE );
        lirAddCl.setVisibility( View.GONE );
    }

    /**
     * Called with 1 or 2 from the dialog's two buttons. The current location is first written into
     * the shared address item; then checkBeforeCreatingLir decides. A non-null message appears in
     * the notice overlay and nothing is created. With null, location tracking stops and the
     * activity creates the lir at those coordinates.
     */
    private void createLirSubscriptionsFragment( int lirType ) {
        hideLirAddDialog();
        MyLocationItem mlItem = Utils.getMyLocation( null, userId, N, act );
        AddressItem addr = Utils.getAddressItem();
        addr.setLatitude( mlItem.getLatitude() );
        addr.setLongitude( mlItem.getLongitude() );
        Utils.updateAddressItem( addr );
        String str = Utils.checkBeforeCreatingLir( userId, lirType );
        if ( str != null ) {
            screenCl.setVisibility( View.VISIBLE );
            textTv.setText( str );
            lirAddNotifCl.setVisibility( View.VISIBLE );
            act.showMenuBottom( false );
        } else {
            if ( mlItem.getLocationTracker() != null ) mlItem.getLocationTracker().stopLocationListener();
            act.createLir( lirType, addr.getLatitude(), addr.getLongitude(), SubscriptionsFragment.this, "SubscriptionsFragment" );
        }
    }

    /**
     * Dismisses the notice overlay and brings back the bottom menu.
     */
    @OnClick(R.id.addLirNotifBtnTv_AddLirNotifView)
    void onAddLirNotifBtnTvClick() {
        screenCl.setVisibility( View.GONE );
        lirAddNotifCl.setVisibility( View.GONE );
        act.showMenuBottom( true );
    }

    /**
     * Consumes every touch on the notice background, so taps do not reach the list underneath.
     */
    @OnTouch(R.id.screenLl_AddLirNotifView)
    boolean onScreenLlTouch( View view, MotionEvent event ) {
        return true;
    }

    /**
     * Rebuilds lirsList for the selected tab and the current search text, passing the activity's
     * lir mode to each query as onlyMy.
     */
    private void displayData() {
        boolean onlyMy = act.isLirMode();
        if ( isMyLirs ) {
            lirsList = Project.getProject().getDBManager().getUserLirs( userId, searchStr, onlyMy, true );
        } else {
            // Subscriptions tab: lirs from the query with flag 1, then those with flag 0, then
            // subscribed users. Example: 2 and 3 lirs plus 1 user give 6 rows, with the user last.
            lirsList.clear();
            List<LirItem> lirsList1 = Project.getProject().getDBManager().getMySubscriptionsLir( userId, searchStr, 1, onlyMy );
            lirsList.addAll( lirsList1 );
            List<LirItem> lirsList2 = Project.getProject().getDBManager().getMySubscriptionsLir( userId, searchStr, 0, onlyMy );
            lirsList.addAll( lirsList2 );
            List<BlockedUserItem> usersList = Project.getProject().getDBManager().getMySubscriptionsUser( userId );

            if ( usersList != null ) {
                for ( BlockedUserItem item : usersList ) {
                    // Each user is wrapped as a LirItem with zeroed lir fields and only the user
                    // fields set, so one list and one adapter serve both kinds of row.
                    LirItem lirItem = new LirItem( 0, 0, 0, "", 0, "", "", 0, 0,
                            0, "", "", "", "", 0, false, 0,
                            item.isOnline(), item.getUserId(), item.getUserName(), item.getAvatarId(), item.getLastOnlineDate(), item.getSubscribersQtyUser(), 2, 0,
                            false, "");
                    lirsList.add( lirItem );
                }
            }
        }
        if ( adapter != null ) adapter.notifyDataSetChanged();
        // The data is loaded and the adapter told, but views are not touched when the screen is
        // inactive or unbound.
        if ( !isFragmentActive || lirsRv == null ) {
            L.log( N, "***-!-*** displayCommentsData(): Error! : adapter = null -> return", IConstants.SUBS_SHOW, N );
            return;
        }
        // An empty result hides the list and shows the tab's nothing-found text instead.
        lirsQty = lirsList.size();
        lirsRv.setVisibility( lirsQty == 0 ? View.GONE : View.VISIBLE );
        nothingFoundTv.setText( getString( isMyLirs ? R.string.no_yours_lirs_found_ru : R.string.no_subscriptions_found_ru ) );
        nothingFoundTv.setVisibility( lirsQty == 0 ? View.VISIBLE : View.GONE );
        L.log( N, "displayData(): size = " + lirsList.size() + " : isMyLirs = " + isMyLirs, IConstants.SUBS_SHOW, N );
    }

    /**
     * Renders lirsList with two row kinds, chosen from each item's typeData.
     */
    class LirsAdapter extends RecyclerView.Adapter<LirsAdapter.ViewHolder> {

        private static final int ITEM_TYPE_UNKNOWN = 0;
        private static final int ITEM_TYPE_SUBSCRIPTIONS_LIR = 1;
        private static final int ITEM_TYPE_SUBSCRIPTIONS_FRIEND = 2;

        abstract class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder ( View view ) {
                super( view );
            }

            protected void releaseResources () {
            }
        }

        @Override
        public int getItemViewType ( int position ) {
            // typeData 1 gives a lir row and 2 gives a user row; any other value maps to
            // ITEM_TYPE_UNKNOWN, for which onCreateViewHolder returns null.
            if ( position > lirsList.size() ) return ITEM_TYPE_UNKNOWN;
            LirItem item = lirsList.get( position );
            int type = item.getTypeData();
            switch ( type ) {
                case 1:
                    return ITEM_TYPE_SUBSCRIPTIONS_LIR;
                case 2:
                    return ITEM_TYPE_SUBSCRIPTIONS_FRIEND;
            }
            return ITEM_TYPE_UNKNOWN;
        }

        @Override
        public LirsAdapter.ViewHolder onCreateViewHolder ( ViewGroup parent, int viewType ) {
            RecyclerView.ViewHolder vh;

            switch ( viewType ) {
                case ITEM_TYPE_SUBSCRIPTIONS_LIR:
                    View viewCL = LayoutInflater.from( act ).inflate( R.layout.item_lir, parent, false );
                    vh = new LirsViewHolder( viewCL );
                    return (ViewHolder) vh;

                case ITEM_TYPE_SUBSCRIPTIONS_FRIEND:
                    viewCL = LayoutInflater.from( act ).inflate( R.layout.item_subscriptions_user2, parent, false );
                    vh = new UsersViewHolder( viewCL );
                    return (ViewHolder) vh;

                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder ( LirsAdapter.ViewHolder holder, int position ) {
            int type = getItemViewType( position );
            LirItem listItem = lirsList.get( position );

            int newMessagesQty = 0;
            if ( type == ITEM_TYPE_SUBSCRIPTIONS_LIR ) {
                LirsViewHolder lirsHolder = (LirsViewHolder) holder;
                // The bottom block shows only on the last row, for example position 4 of a 5-item
                // list.
                lirsHolder.bottomCl.setVisibility( ( position == lirsList.size() - 1 ) ? View.VISIBLE : View.GONE );
                lirsHolder.titleTv.setText( listItem.getTitle() );
                // Without an icon path a placeholder is used; otherwise the drawable is decoded
                // from that file.
                Drawable dLogo = isEmpty( listItem.getIconPath() ) ?
                        Utils.getDrawable( R.drawable.ic_no_photo16 ) : Drawable.createFromPath( listItem.getIconPath() );
                lirsHolder.iconIv.setImageDrawable( dLogo );
                // A stored count of exactly 2024 is displayed as 0, which also hides the badge;
                // any other positive count is shown.
                if ( listItem.getMessagesQty() == 2024 ) newMessagesQty = 0;
                else newMessagesQty = listItem.getMessagesQty();
                lirsHolder.newMessagesQtyTv.setText( String.valueOf( newMessagesQty ) );
                lirsHolder.newMessagesQtyTv.setVisibility( ( newMessagesQty > 0 ) ? View.VISIBLE : View.GONE );
                lirsHolder.onlineV.setVisibility( listItem.isOnline() ? View.VISIBLE : View.GONE );

                if ( listItem.isBlocked() ) {
                    lirsHolder.detailsTv.setVisibility( View.GONE );
                    lirsHolder.statusBlockedTv.setVisibility( View.VISIBLE );
                    lirsHolder.statusBlockedTv.setText( getString( act.isLirMode() ? R.string.lir_blocked : R.string.i_lir_blocked ) );
                } else {
                    lirsHolder.statusBlockedTv.setVisibility( View.GONE );
                    lirsHolder.detailsTv.setText( listItem.getDetails() );
                    lirsHolder.detailsTv.setVisibility( isEmpty( listItem.getDetails() ) ? View.GONE : View.VISIBLE );
                }

                // image1 is shown whenever either id is non-zero; image2 is shown only when its
                // own id is.
                if ( listItem.getImage1Id() == 0 && listItem.getImage2Id() == 0 ) {
                    lirsHolder.image1Iv.setVisibility( View.GONE );
                    lirsHolder.image2Iv.setVisibility( View.GONE );
                } else {
                    lirsHolder.image1Iv.setVisibility( View.VISIBLE );
                    putImage( listItem.getImage1Id(), lirsHolder.image1Iv, 1 );
                    if ( listItem.getImage2Id() != 0 ) {
                        lirsHolder.image2Iv.setVisibility( View.VISIBLE );
                        putImage( listItem.getImage2Id(), lirsHolder.image2Iv, 1 );
                    } else {
                        lirsHolder.image2Iv.setVisibility( View.GONE );
                    }
                }
                if ( listItem.getSubscribersQty() > 0 ) {
                    lirsHolder.subscribersQtyTv.setText( String.valueOf( listItem.getSubscribersQty() ) );
                    lirsHolder.subscribersQtyTv.setVisibility( View.VISIBLE );
                } else {
                    lirsHolder.subscribersQtyTv.setVisibility( View.GONE );
                }
                // Marking the screen inactive before opening the lir keeps late fetch callbacks
                // and displayData() from updating views during the switch.
                lirsHolder.mainCl.setOnClickListener( v -> {
                    isFragmentActive = false;
                    act.openLir( listItem.getId(), 0, listItem.getType(), SubscriptionsFragment.this, "SubscriptionsFragment" );
                } );
            }
            // subs_user
            if ( type == ITEM_TYPE_SUBSCRIPTIONS_FRIEND ) {
                UsersViewHolder subUserHolder = (UsersViewHolder) holder;
                // User rows follow the same last-row rule for the bottom block and never show the
                // underline.
                subUserHolder.bottomCl.setVisibility( ( position == lirsList.size() - 1 ) ? View.VISIBLE : View.GONE );
                subUserHolder.underlineV.setVisibility( View.GONE );
                String name = listItem.getUserName();
                subUserHolder.userNameTv.setText( name );
                subUserHolder.onlineV.setVisibility( listItem.isOnline() ? View.VISIBLE : View.GONE );
                subUserHolder.statusTv.setText( listItem.getLastOnlineDate() );
                Utils.drawAvatar( listItem.getAvatarId(), subUserHolder.avatarIv, subUserHolder.initialsTv, name );
                if ( listItem.getSubscribersQtyUser() > 0 ) {
                    subUserHolder.subscribersQtyUserTv.setText( String.valueOf( listItem.getSubscribersQtyUser() ) );
                    subUserHolder.subscribersQtyUserTv.setVisibility( View.VISIBLE );
                } else {
                    subUserHolder.subscribersQtyUserTv.setVisibility( View.GONE );
                }
                // Tapping a user opens that user's lirs in a dialog over this screen.
                subUserHolder.mainCl.setOnClickListener( v -> openFriendLirs( listItem.getUserId() ) );
            }
        }

        @Override
        public int getItemCount() {
            return lirsList.size();
        }

        class LirsViewHolder extends ViewHolder {
            @BindView (R.id.mainLl_LirItem)
            LinearLayout mainCl;
            @BindView (R.id.iconIv_LirItem)
            ImageView iconIv;
            @BindView (R.id.newMessagesQtyTv_LirItem)
            TextView newMessagesQtyTv;
            @BindView (R.id.titleTv_LirItem)
            TextView titleTv;
            @BindView (R.id.detailsTv_LirItem)
            TextView detailsTv;
            @BindView (R.id.image1Iv_LirItem)
            ImageView image1Iv;
            @BindView (R.id.image2Iv_LirItem)
            ImageView image2Iv;
            @BindView (R.id.onlineV_LirItem)
            View onlineV;
            @BindView (R.id.subscribersQtyTv_LirItem)
            TextView subscribersQtyTv;
            @BindView (R.id.statusBlockedTv_LirItem)
            TextView statusBlockedTv;
            @BindView (R.id.bottomCl_LirItem)
            ConstraintLayout bottomCl;

            LirsViewHolder ( View view ) {
                super( view );
                // ButterKnife.bind fills the @BindView fields through the matching _ViewBinding
                // class; UsersViewHolder does the same.
                ButterKnife.bind( this, view );
            }
        }

        class UsersViewHolder extends ViewHolder {
            @BindView (R.id.mainCl_SubscriptionsUserItem)
            ConstraintLayout mainCl;

            @BindView (R.id.avatarIv_SubscriptionsUserItem)
            MyImageView avatarIv;
            @BindView (R.id.initialsTv_SubscriptionsUserItem)
            TextView initialsTv;
            @BindView (R.id.onlineV_SubscriptionsUserItem)
            View onlineV;
            @BindView (R.id.subscribersQtyUserTv_SubscriptionsUserItem)
            TextView subscribersQtyUserTv;
            @BindView (R.id.userNameTv_SubscriptionsUserItem)
            TextView userNameTv;
            @BindView (R.id.statusTv_SubscriptionsUserItem)
            TextView statusTv;
            @BindView (R.id.underlineV_SubscriptionsUserItem)
            View underlineV;
            @BindView (R.id.bottomCl_SubscriptionsUserItem)
            View bottomCl;

            UsersViewHolder ( View view ) {
                super( view );
                ButterKnife.bind( this, view );
            }
        }
    }

    /**
     * The dialog is created with null as its first argument, followed by the friend id.
     */
    private void openFriendLirs( int friendId ) {
        LirsFriendDlgFragment.newInstance( null, friendId ).show( act.getSupportFragmentManager(), "LirsFriendDlgFragment" );
    }

    /**
     * Shows the friend's profile with chat_id 0; its result comes back through
     * afterFriendProfileDlg.
     */
    private void openUserInfo( int friendId ) {
        FriendProfileDlgFragment dialog = FriendProfileDlgFragment.newInstance( this::afterFriendProfileDlg );
        Bundle args = new Bundle();
        args.putInt( "friend_id", friendId );
        args.putInt( "chat_id", 0 );
        dialog.setArguments( args );
        dialog.show( act.getSupportFragmentManager(), "FriendProfileDlgFragment" );
    }

    /**
     * The dialog returns a chat id: 0 does nothing, -100 or -300 reload the list, and any other
     * value is ignored.
     */
    public void afterFriendProfileDlg( int chatId ) {
        L.log( N, "afterFriendProfileDlg(): friendId = " + chatId, IConstants.SUBS_SHOW, N );
        if ( chatId == 0 ) return;
        if ( chatId == -100 || chatId == -300 ) displayData();
    }
}

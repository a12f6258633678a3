/*
 * Shows a full-screen dialog where the user picks one Lir from three lists: nearby (typeData 9),
 * the user's own (10) and a text search (11). The chosen id and title go to the listener passed to
 * newInstance. Each fetch sends a request through the API manager, and its callback then rereads
 * the matching list from the DB manager and refreshes the adapter. The three adapters share one
 * row layout and read the fragment's list fields when they bind, so every display method reassigns
 * its list before notifying. isFragmentActive gates the fetches and callbacks, the loading flags
 * allow one request per paged list at a time, and scroll listeners page the nearby and search
 * lists by offset.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.AddressItem;
import com.syvotix.app.main.dto.LirItem;
import com.syvotix.app.main.dto.LirTapeItem;
import com.syvotix.app.main.dto.MyLocationItem;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;
import com.syvotix.app.ui.activities.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LirsChatDlgFragment extends BaseDialogFragment {

    public static final String TAG = "LirsChatDlg: ";
    public Animation showErrorAnimation;

    @BindView(R.id.headerTv_LirsChatDlgFrag) TextView headerTv;
    @BindView(R.id.backIv_LirsChatDlgFrag) ImageView backIv;
    @BindView(R.id.progressBar_LirsChatDlgFrag) ProgressBar progressBar;
    @BindView(R.id.mainPb_LirsChatDlgFrag) ProgressBar mainPb;
    @BindView(R.id.lirsRv_LirsChatDlgFrag) RecyclerView lirsRv;
    @BindView(R.id.nothingFoundTv_LirsChatDlgFrag) TextView nothingFoundTv;
    @BindView(R.id.buttonsLl_LirsChatDlgFrag) LinearLayout buttonsLl;
    @BindView(R.id.myLirsTv_LirsChatDlgFrag) TextView myLirsTv;
    @BindView(R.id.lirsMyRv_LirsChatDlgFrag) RecyclerView lirsMyRv;
    @BindView(R.id.allTv_LirsChatDlgFrag) TextView allTv;
    @BindView(R.id.lineV_LirsChatDlgFrag) View lineV;
    @BindView(R.id.searchOnIv_LirsChatDlgFrag) ImageView searchOnIv;
    @BindView(R.id.searchEt_LirsChatDlgFrag) EditText searchEt;
    @BindView(R.id.searchIv_LirsChatDlgFrag) ImageView searchIv;
    @BindView(R.id.clearSearchIv_LirsChatDlgFrag) ImageView clearSearchIv;
    @BindView(R.id.lirsSearchRv_LirsChatDlgFrag) RecyclerView lirsSearchRv;

    @BindView(R.id.errorTv) public TextView errorTv;

    /**
     * Set by newInstance and kept static, so a fragment recreated after a configuration change
     * still reaches the caller. onDestroy clears it in every other case.
     */
    private static ILirsChatDlgFragment listener;
    MainActivity activity;

    /**
     * Nearby rows (type 9) as last read from the DB manager. LirsAdapter reads this field
     * directly, so replacing it must be followed by a notify.
     */
    List<LirTapeItem> lirsList;
    LirsAdapter adapter;
    LinearLayoutManager lirsLlManager;

    /**
     * The user's own Lirs, read by LirsMyAdapter.
     */
    List<LirItem> lirsMyList;
    LirsMyAdapter adapterMy;

    /**
     * Search rows (type 11), read by LirsSearchAdapter.
     */
    List<LirTapeItem> lirsSearchList;
    LirsSearchAdapter adapterSearch;
    LinearLayoutManager lirsLlManagerSearch;

    /**
     * Copied from the saved address in start. A zero in either coordinate stops both the nearby
     * and the search fetch.
     */
    Double latitude, longitude;
    // typeData: 9 - all lirs, 10 - my lirs, 11 - search
    int ownerId, toEndListQty, upLastPos, downLastPos, toEndListQtySearch, upLastPosSearch, downLastPosSearch,
    offset, offsetSearch, typeData, typeDataLast;
    /**
     * These are boxed Booleans, so each must be assigned before it is read; onCreate and
     * onViewCreated assign all of them.
     */
    Boolean isShowProgress, isShowMainProgress, isItemsLoading, isItemsLoadingSearch, isFragmentActive,
    startFlag, isItemsLoadingUnread;
    /**
     * Active user id, read in onCreate. A value of 0 skips the request for the user's own Lirs.
     */
    int userId;
    /**
     * Set to true in onCreate and passed unchanged to every fetch and DB read.
     */
    boolean isLirMode;

    //region ==================== SEARCH ========================
    String searchStr;
    // Set when a new query is submitted while a search request is still running.
    boolean isNewSearchPending;
    //endregion ================ SEARCH ========================

    public interface ILirsChatDlgFragment {
        /**
         * Receives the id and title of the tapped row, just before the dialog dismisses.
         */
        void onResult(int id, String title);
    }

    public static LirsChatDlgFragment newInstance(ILirsChatDlgFragment iListener) {

        listener = iListener;
        return new LirsChatDlgFragment();
    }

    //region =============== LIFECYCLE ===============
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an attached activity, the rest of the setup is skipped.
        activity = (MainActivity) getActivity();
        if (activity == null) return;

        // Both type fields start on the nearby tab (9). Offsets and last scroll positions start at
        // 0, so the first fetch loads the first page.
        startFlag = true;
        isFragmentActive = true;
        ownerId = 0;
        typeData = 9;
        typeDataLast = 9;
        searchStr = "";
        offset = 0;
        offsetSearch = 0;
        upLastPos = 0;
        upLastPosSearch = 0;
        downLastPos = 0;
        downLastPosSearch = 0;
        toEndListQty = 0;
        toEndListQtySearch = 0;
        lirsList = new ArrayList<>();
        lirsMyList = new ArrayList<>();
        lirsSearchList = new ArrayList<>();
        userId = Project.getProject().getUserManager().getActiveUserId();
        isLirMode = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lirs_chat, container, false);
        // Binds the @BindView fields and the @OnClick and @OnEditorAction handlers. Every view
        // access in the fragment depends on this call.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if(dialog == null) return;
        // The window gets a white background and is stretched to match its parent both ways, so
        // the dialog covers the whole screen.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        showErrorAnimation = Utils.getShowErrorAnimation(activity, errorTv);

        activity.showMenuBottom(false);
        isFragmentActive = true;
        isShowProgress = false;
        isShowMainProgress = false;
        isItemsLoading = false;
        isItemsLoadingUnread = false;
        isItemsLoadingSearch = false;

        // The adapters are created here, after binding, because they need the RecyclerViews. They
        // must exist before any fetch callback calls notifyDataSetChanged.
        initLirsAdapter();
        initLirsMyAdapter();
        initLirsSearchAdapter();
        // Clears the stored nearby and search tapes, so rows from an earlier use of the dialog are
        // not shown before the first reply arrives.
        Project.getProject().getDBManager().clearTapeLirs(9);
        Project.getProject().getDBManager().clearTapeLirs(11);
        offset = 0;
        typeData = 9;
        typeDataLast = 9;

        showTypeDataUI();
    }

    @Override public void onStart() {
        super.onStart();
        isFragmentActive = true;
        progressBar.setVisibility(View.GONE);
        mainPb.setVisibility(View.GONE);
        AddressItem addressItem = Utils.getAddressItem();
        // If either saved coordinate is 0, the device location is looked up and saved into the
        // address item before anything is fetched.
        if(addressItem.getLatitude() == 0 | addressItem.getLongitude() == 0){
            MyLocationItem myLocationItem = Utils.getMyLocation(null, userId, TAG, activity);
            Utils.saveAddressItem(addressItem, myLocationItem.getLatitude(), myLocationItem.getLongitude());
        }
        // Only this first load after onStart uses the main progress bar.
        isShowMainProgress = true;
        start(addressItem);
    }

    /**
     * Starts the nearby request and the own-Lirs request one after the other without waiting, so
     * their callbacks may arrive in either order.
     */
    private void start(AddressItem addressItem){
        latitude = addressItem.getLatitude();
        longitude = addressItem.getLongitude();
        fetchPromotions();
        fetchPromotionsMy();
    }

    private void sendLir(int lirId, String title){
        // isFragmentActive is cleared first, so callbacks still in flight do nothing once a choice
        // is made. The listener must still be set here, which holds until onDestroy clears it.
        isFragmentActive = false;
        Project.getProject().getDBManager().clearTapeLirs(9);
        Project.getProject().getDBManager().clearTapeLirs(11);
        listener.onResult(lirId, title);
        dismiss();
    }

    @Override public void onPause() {
        super.onPause();
        // isFragmentActive follows the visible lifecycle: it is set in onStart and onResume and
        // cleared in onPause and onStop, and the fetches and callbacks check it.
        isFragmentActive = false;
    }

    @Override public void onStop() {
        super.onStop();
        isFragmentActive = false;
    }

    @Override public void onResume() {
        super.onResume();
        isFragmentActive = true;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // The caller is let go once the dialog is finally gone, not on recreation.
        if (activity != null && !activity.isChangingConfigurations()) listener = null;
    }
    //endregion ============ LIFECYCLE ===============

    //region ================= ACTIONS ================
    private void fetchPromotions(){
        if (!isFragmentActive) return;
        // Both coordinates must be nonzero; otherwise no request is sent.
        if(latitude != 0 & longitude != 0) {
            Utils.getString("%s%s", TAG, "*!!! fetchPromotions(): ");
            // Allows only one nearby request at a time. A scroll event during a load returns here.
            if (isItemsLoading) return;
            isItemsLoading = true;
            // isShowProgress is set by the scroll listener when paging at the end of the list, and
            // isShowMainProgress by onStart for the first load. Each shows its own bar.
            if (isShowProgress) progressBar.setVisibility(View.VISIBLE);
            if (isShowMainProgress) mainPb.setVisibility(View.VISIBLE);

            // Requests type 9 from the current offset, with an empty query string.
            Project.getProject().getAPIManager().fetchPromotions(latitude, longitude, offset,
                    9,"", null, isLirMode,(offset, e) -> {
                // The flags are reset before the active check, so a reply that arrives while the
                // fragment is paused still frees the next request.
                isShowProgress = false;
                isShowMainProgress = false;
                isItemsLoading = false;
                if (!isFragmentActive) return;
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                if (mainPb != null) mainPb.setVisibility(View.GONE);

                if (e != null) {
                    activity.showError(e.getMessage(), activity, IConstants.ERROR_TYPE.BANNER);
                    return;
                }

                // The offset returned by the callback, not the one that was sent, becomes the
                // start of the next page.
                LirsChatDlgFragment.this.offset = offset;

                // The rows are reread from the DB manager rather than taken from the callback.
                displayLirsData();
            });
        }
    }

    private void fetchPromotionsMy(){
        if (!isFragmentActive) return;
        // A user id of 0 means there is no own list to ask for. This fetch has no loading flag and
        // no offset, so each call sends a full request.
        if(userId == 0) return;

        Project.getProject().getAPIManager().fetchMyPromotions((e) -> {
            // The error check comes before the active check, so an error banner is shown even
            // after the fragment has gone inactive.
            if (e != null) {
                activity.showError(e.getMessage(), activity, IConstants.ERROR_TYPE.BANNER);
                return;
            }
            if (!isFragmentActive) return;
            displayLirsDataMy();

        });
    }

    private void fetchPromotionsSearch(){
        if (!isFragmentActive) return;
        if(latitude == 0 | longitude == 0) return;

        Utils.getString("%s%s", TAG, "*!!! fetchPromotionsSearch(): ");
        // A call made while a search is running returns here. sendNewRequest sets
        // isNewSearchPending first, so the running callback issues the newer query.
        if(isItemsLoadingSearch) return;
        isItemsLoadingSearch = true;

        // If no results are on screen yet, progressBar is shown; if a list is already visible,
        // mainPb is shown.
        if(lirsSearchList.size() == 0){
            progressBar.setVisibility(View.VISIBLE);
        }else{
            mainPb.setVisibility(View.VISIBLE);
        }

        Project.getProject().getAPIManager().fetchPromotions(latitude, longitude, offsetSearch,
                11, searchStr, null, isLirMode, (offsetSearch, e) -> {
                    isItemsLoadingSearch = false;
                    // When a new query arrived mid-request, this reply is dropped, the offset and
                    // stored search tape are reset, and the current searchStr is fetched from 0.
                    // For example, submitting "cafe" and then "bar" before the first reply
                    // discards the "cafe" result and requests "bar".
                    if (isNewSearchPending) {
                        isNewSearchPending = false;
                        LirsChatDlgFragment.this.offsetSearch = 0;
                        Project.getProject().getDBManager().clearTapeLirs(11);
                        fetchPromotionsSearch();
                        return;
                    }
                    if (!isFragmentActive) return;
                    if (mainPb != null) mainPb.setVisibility(View.GONE);
                    if (progressBar != null) progressBar.setVisibility(View.GONE);
                    if (e != null) {
                        activity.showError(e.getMessage(), activity, IConstants.ERROR_TYPE.BANNER);
                        return;
                    }
                    // The returned offset becomes the start of the next search page.
                    LirsChatDlgFragment.this.offsetSearch = offsetSearch;

                    displayLirsDataSearch();
                });
    }

    @OnClick(R.id.allTv_LirsChatDlgFrag) void onAllTvClick(){
        // typeDataLast records the tab, so closing search comes back to it. The stored rows are
        // redrawn without a new request.
        typeData = 9;
        typeDataLast = 9;

        showTypeDataUI();
        displayLirsData();
    }

    @OnClick(R.id.myLirsTv_LirsChatDlgFrag) void onMyLirsTvClick(){
        // The own-Lirs tab is also redrawn from stored rows, and it becomes the tab that closing
        // search returns to.
        typeData = 10;
        typeDataLast = 10;

        showTypeDataUI();
        displayLirsDataMy();
    }

    /**
     * Applies the header and search visibility first, then colours the two tab buttons. Only the
     * other tab's list is hidden here; the active list is shown or hidden by its display method
     * according to its row count. For type 11 neither tab branch runs.
     */
    private void showTypeDataUI(){
        showSearchUI();
        if(typeData == 9){
            allTv.setBackground(Utils.getDrawable(R.drawable.btn_chats_button_blue));
            allTv.setTextColor(Utils.getColor(R.color.white));

            myLirsTv.setBackground(Utils.getDrawable(R.drawable.btn_chats_button_gray));
            myLirsTv.setTextColor(Utils.getColor(R.color.gray_secondary_text));

            lirsMyRv.setVisibility(View.GONE);
        }
        if(typeData == 10){
            allTv.setBackground(Utils.getDrawable(R.drawable.btn_chats_button_gray));
            allTv.setTextColor(Utils.getColor(R.color.gray_secondary_text));

            myLirsTv.setBackground(Utils.getDrawable(R.drawable.btn_chats_button_blue));
            myLirsTv.setTextColor(Utils.getColor(R.color.white));

            lirsRv.setVisibility(View.GONE);
        }
    }

    private void showSearchUI(){
        // In search mode, the header, back button, tab bar and both tab lists give way to the
        // search field and its two buttons. Leaving search reverses this and hides lirsSearchRv,
        // which only displayLirsDataSearch makes visible again.
        if(typeData == 11){
            backIv.setVisibility(View.GONE);
            headerTv.setVisibility(View.GONE);
            searchOnIv.setVisibility(View.GONE);

            searchEt.setVisibility(View.VISIBLE);
            searchIv.setVisibility(View.VISIBLE);
            clearSearchIv.setVisibility(View.VISIBLE);

            buttonsLl.setVisibility(View.GONE);
            lineV.setVisibility(View.GONE);
            lirsRv.setVisibility(View.GONE);
            lirsMyRv.setVisibility(View.GONE);
        }else{
            backIv.setVisibility(View.VISIBLE);
            headerTv.setVisibility(View.VISIBLE);
            searchOnIv.setVisibility(View.VISIBLE);

            searchEt.setVisibility(View.GONE);
            searchIv.setVisibility(View.GONE);
            clearSearchIv.setVisibility(View.GONE);

            buttonsLl.setVisibility(View.VISIBLE);
            lineV.setVisibility(View.VISIBLE);
            lirsSearchRv.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.searchOnIv_LirsChatDlgFrag) void onStartSearchIvClick(){
        // typeDataLast is left unchanged, so it still names the tab to return to.
        typeData = 11;
        showTypeDataUI();
        activity.showKeyboard(searchEt);
    }

    /**
     * Returning true consumes the editor action, so the keyboard's action key only triggers the
     * search.
     */
    @OnEditorAction(R.id.searchEt_LirsChatDlgFrag) boolean onSearchEtEnter(){
        sendNewRequest();
        return true;
    }

    @OnClick(R.id.searchIv_LirsChatDlgFrag) void onSearchIvClick(){
        sendNewRequest();
    }

    @OnClick(R.id.clearSearchIv_LirsChatDlgFrag) void onClearSearchIvClick(){
        // With an empty query, the button leaves search mode: the keyboard hides after 500 ms, the
        // last tab returns, and its stored rows are redrawn.
        if(isEmpty(searchStr)){
            new Handler().postDelayed(() -> hideKeyboard(searchEt), 500);
            typeData = typeDataLast;
            showTypeDataUI();
            if(typeData == 9){
                displayLirsData();
            }else{
                displayLirsDataMy();
            }
        }else{
            // With a query present, the first tap clears the text, the offset and the stored
            // results and redraws an empty list. A second tap then leaves search.
            searchStr = "";
            searchEt.setText("");
            offsetSearch = 0;
            Project.getProject().getDBManager().clearTapeLirs(11);
            displayLirsDataSearch();
        }
    }

    private void sendNewRequest(){
        // The query is trimmed, so input made only of spaces counts as empty and brings up an
        // alert.
        searchStr = searchEt.getText().toString().trim();
        if(isEmpty(searchStr)){
            activity.showError(getString(R.string.enter_value_for_search_ru), activity, IConstants.ERROR_TYPE.ALERT);
        }else{
            offsetSearch = 0;
            Project.getProject().getDBManager().clearTapeLirs(11);
            new Handler().postDelayed(() -> hideKeyboard(searchEt), 500);
            // Records whether a search is already running. In that case fetchPromotionsSearch
            // returns at its loading check, and the running callback sends this query instead.
            isNewSearchPending = isItemsLoadingSearch;
            fetchPromotionsSearch();
        }
    }
    //endregion ================= ACTIONS ================
    
    //region ================= DATA ================

    //region ================= BASE ================
    private void displayLirsData(){
        // The list field is reloaded even when another tab is showing, so LirsAdapter never binds
        // from a stale list.
        lirsList = Project.getProject().getDBManager()
                .getLirsTape(userId, 9, isLirMode);
        if (!isFragmentActive || lirsRv == null) return;

        if(typeData != 9){
            adapter.notifyDataSetChanged();
        }else{
            // Visibility changes only while the nearby tab is showing. For example, 0 stored rows
            // hides lirsRv and shows nothingFoundTv.
            lirsRv.setVisibility((lirsList.size() == 0) ? View.GONE : View.VISIBLE);
            nothingFoundTv.setVisibility((lirsList.size() == 0) ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    private void initLirsAdapter(){
        adapter = new LirsAdapter();
        lirsLlManager = new LinearLayoutManager(activity);
        lirsRv.setLayoutManager(lirsLlManager);
        // Item animations are off, so full notifyDataSetChanged refreshes redraw in place without
        // animating.
        lirsRv.setItemAnimator(null);
        lirsRv.setAdapter(adapter);
        lirsRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {super.onScrollStateChanged(recyclerView, newState);}

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getAdapter() == null || lirsLlManager == null) return;
                int qty = lirsLlManager.getItemCount();

                int mUp = lirsLlManager.findFirstVisibleItemPosition();
                int mDown = lirsLlManager.findLastVisibleItemPosition();
                // onScrolled fires many times per gesture. The work below runs only when the first
                // or last visible position changes.
                if (mUp == upLastPos && mDown == downLastPos) return;
                upLastPos = mUp;
                downLastPos = mDown;
                // Counts rows from the last visible one to the end. With 20 rows and position 19
                // last visible, 20 - 19 = 1.
                toEndListQty = qty - downLastPos;

                // Positions are still tracked during a load, but no new request starts.
                if (isItemsLoading) return;

                //region =================== UPDOWN =====================
                if (dy < 0 && upLastPos == 0) {
                    // Scrolling up while the first row is visible reloads from offset 0.
                    offset = 0;
                    fetchPromotions();
                }

                if (dy > 0) {
                    // A value of 1 or less means the last row is on screen, so the next page is
                    // fetched with the small progress bar.
                    if (toEndListQty <= 1) {
                        isShowProgress = true;
                        fetchPromotions();
                    }
                }
                //endregion ================= UPDOWN ====================

            }
        });
    }

    /**
     * Binds nearby rows from lirsList. Every branch sets visibility both ways, because a recycled
     * holder keeps whatever state its previous row left.
     */
    class LirsAdapter extends RecyclerView.Adapter<LirsAdapter.ViewHolder> {

        @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated with the application context from item_lir, the layout shared by
            // all three adapters.
            View view = LayoutInflater.from(LirApplication.getAppContext())
                    .inflate(R.layout.item_lir, parent, false);
            return new ViewHolder(view);
        }

        @Override public void onBindViewHolder(final ViewHolder holder, int pos) {
            final LirTapeItem lirTapeItem = lirsList.get(pos);
            holder.titleTv.setText(lirTapeItem.getTitle());
            holder.detailsTv.setText(lirTapeItem.getDetails());
            holder.detailsTv.setVisibility(isEmpty(lirTapeItem.getDetails()) ? View.GONE : View.VISIBLE);

            if(isEmpty(lirTapeItem.getIconPath())) {
                holder.iconIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_no_photo200));
            }else {
                // A non-empty icon path is loaded directly from that file; an empty path shows the
                // placeholder.
                holder.iconIv.setImageDrawable(Drawable.createFromPath(lirTapeItem.getIconPath()));
            }

            holder.newMessagesQtyTv.setText(String.valueOf(lirTapeItem.getUnreadMessagesQty()));
            // The unread badge appears only for a count above 0.
            holder.newMessagesQtyTv.setVisibility(lirTapeItem.getUnreadMessagesQty() > 0 ? View.VISIBLE : View.GONE);

            holder.onlineV.setVisibility(lirTapeItem.isOnline() ? View.VISIBLE : View.GONE);

            // When both image ids are 0, both slots hide. Otherwise the first slot shows, and the
            // second shows only for a nonzero id, so ids (5, 0) show one image and (5, 7) show
            // two.
            if(lirTapeItem.getImage1Id() == 0 && lirTapeItem.getImage2Id() == 0){
                holder.image1Iv.setVisibility(View.GONE);
                holder.image2Iv.setVisibility(View.GONE);
            }else{
                holder.image1Iv.setVisibility(View.VISIBLE);
                putImage(lirTapeItem.getImage1Id(), holder.image1Iv, 1);
                if(lirTapeItem.getImage2Id() != 0) {
                    holder.image2Iv.setVisibility(View.VISIBLE);
                    putImage(lirTapeItem.getImage2Id(), holder.image2Iv, 1);
                }else{
                    holder.image2Iv.setVisibility(View.GONE);
                }
            }

            // The subscriber count appears only when it is above 0.
            if(lirTapeItem.getSubscribersQty() > 0){
                holder.subscribersQtyTv.setText(String.valueOf(lirTapeItem.getSubscribersQty()));
                holder.subscribersQtyTv.setVisibility(View.VISIBLE);
            }else{
                holder.subscribersQtyTv.setVisibility(View.GONE);
            }

            // Tapping a row ends the dialog with this Lir through sendLir.
            holder.mainCl.setOnClickListener((view) ->
                    sendLir(lirTapeItem.getId(), lirTapeItem.getTitle()));
        }

        @Override public int getItemCount() {
            return lirsList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.mainLl_LirItem) LinearLayout mainCl;
            @BindView(R.id.iconIv_LirItem) ImageView iconIv;
            @BindView(R.id.newMessagesQtyTv_LirItem) TextView newMessagesQtyTv;
            @BindView(R.id.titleTv_LirItem) TextView titleTv;
            @BindView(R.id.detailsTv_LirItem) TextView detailsTv;
            @BindView(R.id.image1Iv_LirItem) ImageView image1Iv;
            @BindView(R.id.image2Iv_LirItem) ImageView image2Iv;
            @BindView(R.id.onlineV_LirItem) View onlineV;
            @BindView(R.id.subscribersQtyTv_LirItem) TextView subscribersQtyTv;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
    //endregion ================= BASE ================

    //region ================= MY ================
    private void displayLirsDataMy(){
        // Reads the user's own Lirs with an empty filter string. It works like displayLirsData,
        // but for tab 10 and lirsMyRv.
        lirsMyList = Project.getProject().getDBManager().getUserLirs(userId, "", isLirMode, false);
        if (!isFragmentActive || lirsMyRv == null) return;

        if(typeData != 10){
            adapterMy.notifyDataSetChanged();
        }else{
            lirsMyRv.setVisibility((lirsMyList.size() == 0) ? View.GONE : View.VISIBLE);
            nothingFoundTv.setVisibility((lirsMyList.size() == 0) ? View.VISIBLE : View.GONE);
            adapterMy.notifyDataSetChanged();
        }
    }

    /**
     * No scroll listener is attached, because the own list is read whole, with no offset or
     * paging.
     */
    private void initLirsMyAdapter(){
        adapterMy = new LirsMyAdapter();
        lirsMyRv.setLayoutManager(new LinearLayoutManager(activity));
        lirsMyRv.setItemAnimator(null);
        lirsMyRv.setAdapter(adapterMy);
    }

    /**
     * Uses the same row binding as LirsAdapter, but over LirItem entries from lirsMyList. A tap
     * likewise goes through sendLir.
     */
    class LirsMyAdapter extends RecyclerView.Adapter<LirsMyAdapter.ViewHolder> {

        @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(LirApplication.getAppContext())
                    .inflate(R.layout.item_lir, parent, false);
            return new ViewHolder(view);
        }

        @Override public void onBindViewHolder(final ViewHolder holder, int pos) {
            final LirItem lirTapeItem = lirsMyList.get(pos);
            holder.titleTv.setText(lirTapeItem.getTitle());
            holder.detailsTv.setText(lirTapeItem.getDetails());
            holder.detailsTv.setVisibility(isEmpty(lirTapeItem.getDetails()) ? View.GONE : View.VISIBLE);

            if(isEmpty(lirTapeItem.getIconPath())) {
                holder.iconIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_no_photo200));
            }else {
                holder.iconIv.setImageDrawable(Drawable.createFromPath(lirTapeItem.getIconPath()));
            }

            holder.newMessagesQtyTv.setText(String.valueOf(lirTapeItem.getUnreadMessagesQty()));
            holder.newMessagesQtyTv.setVisibility(lirTapeItem.getUnreadMessagesQty() > 0 ? View.VISIBLE : View.GONE);

            holder.onlineV.setVisibility(lirTapeItem.isOnline() ? View.VISIBLE : View.GONE);

            if(lirTapeItem.getImage1Id() == 0 && lirTapeItem.getImage2Id() == 0){
                holder.image1Iv.setVisibility(View.GONE);
                holder.image2Iv.setVisibility(View.GONE);
            }else{
                holder.image1Iv.setVisibility(View.VISIBLE);
                putImage(lirTapeItem.getImage1Id(), holder.image1Iv, 1);
                if(lirTapeItem.getImage2Id() != 0) {
                    holder.image2Iv.setVisibility(View.VISIBLE);
                    putImage(lirTapeItem.getImage2Id(), holder.image2Iv, 1);
                }else{
                    holder.image2Iv.setVisibility(View.GONE);
                }
            }

            if(lirTapeItem.getSubscribersQty() > 0){
                holder.subscribersQtyTv.setText(String.valueOf(lirTapeItem.getSubscribersQty()));
                holder.subscribersQtyTv.setVisibility(View.VISIBLE);
            }else{
                holder.subscribersQtyTv.setVisibility(View.GONE);
            }

            holder.mainCl.setOnClickListener((view) ->
                    sendLir(lirTapeItem.getId(), lirTapeItem.getTitle()));
        }

        @Override public int getItemCount() {
            return lirsMyList.size();
        }

        /**
         * Filled by ButterKnife.bind from the shared item_lir row.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.mainLl_LirItem) LinearLayout mainCl;
            @BindView(R.id.iconIv_LirItem) ImageView iconIv;
            @BindView(R.id.newMessagesQtyTv_LirItem) TextView newMessagesQtyTv;
            @BindView(R.id.titleTv_LirItem) TextView titleTv;
            @BindView(R.id.detailsTv_LirItem) TextView detailsTv;
            @BindView(R.id.image1Iv_LirItem) ImageView image1Iv;
            @BindView(R.id.image2Iv_LirItem) ImageView image2Iv;
            @BindView(R.id.onlineV_LirItem) View onlineV;
            @BindView(R.id.subscribersQtyTv_LirItem) TextView subscribersQtyTv;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
    //endregion ================= MY ================

    //region ================= SEARCH ================
    private void displayLirsDataSearch(){
        // Hides the keyboard each time search results are redrawn, then reads the type 11 tape.
        activity.hideKeyboard();
        lirsSearchList = Project.getProject().getDBManager().getLirsTape(userId, 11, isLirMode);
        if (!isFragmentActive || lirsSearchRv == null) return;

        if(typeData != 11){
            adapterSearch.notifyDataSetChanged();
        }else{
            // Visibility changes only in search mode; an empty result shows nothingFoundTv instead
            // of the list.
            lirsSearchRv.setVisibility((lirsSearchList.size() == 0) ? View.GONE : View.VISIBLE);
            nothingFoundTv.setVisibility((lirsSearchList.size() == 0) ? View.VISIBLE : View.GONE);
            adapterSearch.notifyDataSetChanged();
        }
    }

    private void initLirsSearchAdapter(){
        adapterSearch = new LirsSearchAdapter();
        lirsLlManagerSearch = new LinearLayoutManager(activity);
        lirsSearchRv.setLayoutManager(lirsLlManagerSearch);
        lirsSearchRv.setItemAnimator(null);
        lirsSearchRv.setAdapter(adapterSearch);
        lirsSearchRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {super.onScrollStateChanged(recyclerView, newState);}

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getAdapter() == null || lirsLlManagerSearch == null) return;
                int qty = lirsLlManagerSearch.getItemCount();

                int mUp = lirsLlManagerSearch.findFirstVisibleItemPosition();
                int mDown = lirsLlManagerSearch.findLastVisibleItemPosition();
                // Same position tracking as the nearby list, kept in separate fields so the two
                // lists do not disturb each other.
                if (mUp == upLastPosSearch && mDown == downLastPosSearch) return;
                upLastPosSearch = mUp;
                downLastPosSearch = mDown;
                // For example, with 15 results and position 14 last visible, this is 1, and the
                // next page is fetched.
                toEndListQtySearch = qty - downLastPosSearch;

                if (isItemsLoadingSearch) return;

                //region =================== UPDOWN =====================
                if (dy < 0 && upLastPosSearch == 0) {
                    // Scrolling up at the first result reloads the current query from offset 0.
                    offsetSearch = 0;
                    fetchPromotionsSearch();
                }

                if (dy > 0) {
                    // No progress flag is set here, because fetchPromotionsSearch picks its own
                    // bar.
                    if (toEndListQtySearch <= 1) {
                        fetchPromotionsSearch();
                    }
                }
                //endregion ================= UPDOWN ====================

            }
        });
    }

    /**
     * Same row binding as LirsAdapter, over search rows from lirsSearchList.
     */
    class LirsSearchAdapter extends RecyclerView.Adapter<LirsSearchAdapter.ViewHolder> {

        @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(LirApplication.getAppContext())
                    .inflate(R.layout.item_lir, parent, false);
            return new ViewHolder(view);
        }

        @Override public void onBindViewHolder(final ViewHolder holder, int pos) {
            final LirTapeItem lirTapeItem = lirsSearchList.get(pos);
            holder.titleTv.setText(lirTapeItem.getTitle());
            holder.detailsTv.setText(lirTapeItem.getDetails());
            holder.detailsTv.setVisibility(isEmpty(lirTapeItem.getDetails()) ? View.GONE : View.VISIBLE);

            if(isEmpty(lirTapeItem.getIconPath())) {
                holder.iconIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_no_photo200));
            }else {
                holder.iconIv.setImageDrawable(Drawable.createFromPath(lirTapeItem.getIconPath()));
            }

            holder.newMessagesQtyTv.setText(String.valueOf(lirTapeItem.getUnreadMessagesQty()));
            holder.newMessagesQtyTv.setVisibility(lirTapeItem.getUnreadMessagesQty() > 0 ? View.VISIBLE : View.GONE);

            holder.onlineV.setVisibility(lirTapeItem.isOnline() ? View.VISIBLE : View.GONE);

            if(lirTapeItem.getImage1Id() == 0 && lirTapeItem.getImage2Id() == 0){
                holder.image1Iv.setVisibility(View.GONE);
                holder.image2Iv.setVisibility(View.GONE);
            }else{
                holder.image1Iv.setVisibility(View.VISIBLE);
                putImage(lirTapeItem.getImage1Id(), holder.image1Iv, 1);
                if(lirTapeItem.getImage2Id() != 0) {
                    holder.image2Iv.setVisibility(View.VISIBLE);
                    putImage(lirTapeItem.getImage2Id(), holder.image2Iv, 1);
                }else{
                    holder.image2Iv.setVisibility(View.GONE);
                }
            }

            if(lirTapeItem.getSubscribersQty() > 0){
                holder.subscribersQtyTv.setText(String.valueOf(lirTapeItem.getSubscribersQty()));
                holder.subscribersQtyTv.setVisibility(View.VISIBLE);
            }else{
                holder.subscribersQtyTv.setVisibility(View.GONE);
            }

            holder.mainCl.setOnClickListener((view) ->
                    sendLir(lirTapeItem.getId(), lirTapeItem.getTitle()));
        }

        @Override public int getItemCount() {
            return lirsSearchList.size();
        }

        /**
         * Filled by ButterKnife.bind from the shared item_lir row.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.mainLl_LirItem) LinearLayout mainCl;
            @BindView(R.id.iconIv_LirItem) ImageView iconIv;
            @BindView(R.id.newMessagesQtyTv_LirItem) TextView newMessagesQtyTv;
            @BindView(R.id.titleTv_LirItem) TextView titleTv;
            @BindView(R.id.detailsTv_LirItem) TextView detailsTv;
            @BindView(R.id.image1Iv_LirItem) ImageView image1Iv;
            @BindView(R.id.image2Iv_LirItem) ImageView image2Iv;
            @BindView(R.id.onlineV_LirItem) View onlineV;
            @BindView(R.id.subscribersQtyTv_LirItem) TextView subscribersQtyTv;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
    //endregion ================= SEARCH ================

    //endregion ================= DATA ================

    //region ================= UI ================
    @OnClick(R.id.backIv_LirsChatDlgFrag) void onBackIvClick(){
        // Closes the dialog without calling the listener. The stored tapes are cleared the next
        // time the view is created.
        dismiss();
    }

    /**
     * Toggles only progressBar; mainPb is left as it is.
     */
    @Override public void showProgress(Boolean isVisible){
        progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
    //endregion ================= UI ================
}

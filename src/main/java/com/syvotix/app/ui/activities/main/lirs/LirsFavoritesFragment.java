/*
 * Shows two scrolling lists of items that are fetched by location and read back from a local
 * database tape: the main list (type 12) and a search list (type 14). fetchPromotions and
 * fetchPromotionsSearch ask the API manager for a page at the current offset. Their callbacks
 * store the returned offset and call displayLirsData or displayLirsDataSearch, which reload
 * lirsList or lirsSearchList from the tape for the active user. The adapters read those fields
 * directly. typeData selects which header and list are visible. isFragmentActive and the loading
 * flags gate every request and callback, and onViewCreated must create the adapters before onStart
 * triggers the first fetch.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.graphics.drawable.Drawable;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.AddressItem;
import com.syvotix.app.main.dto.LirTapeItem;
import com.syvotix.app.main.dto.MyLocationItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every fetch, display and scroll path runs on shared fields, so the lifecycle methods set flags
 * and counters before any request can start.
 */
public class LirsFavoritesFragment extends BaseFragment {

    /**
     * Set from the host in onCreate, which stops early if there is none and leaves the rest of the
     * state unset.
     */
    MainActivity activity;
    @BindView(R.id.headerTv_LirsFavoritesFrag) TextView headerTv;
    @BindView(R.id.backBtnIv_LirsFavoritesFrag) ImageView backBtnIv;
    @BindView(R.id.lineV_LirsFavoritesFrag) View lineV;
    @BindView(R.id.progressBar_LirsFavoritesFrag) ProgressBar progressBar;
    @BindView(R.id.mainPb_LirsFavoritesFrag) ProgressBar mainPb;
    @BindView(R.id.errorTv) public TextView errorTv;
    @BindView(R.id.lirsRv_LirsFavoritesFrag) RecyclerView lirsRv;
    LirsAdapter adapter;
    /**
     * Replaced, not changed in place, on each display call; LirsAdapter reads this field on every
     * bind, so the new list shows after notifyDataSetChanged.
     */
    List<LirTapeItem> lirsList;
    LinearLayoutManager lirsLlManager;
    @BindView(R.id.searchEt_LirsFavoritesFrag) EditText searchEt;
    @BindView(R.id.searchIv_LirsFavoritesFrag) ImageView searchIv;
    @BindView(R.id.clearSearchIv_LirsFavoritesFrag) ImageView clearSearchIv;
    @BindView(R.id.nothingFoundTv_LirsFavoritesFrag) TextView nothingFoundTv;
    @BindView(R.id.searchOnIv_LirsFavoritesFrag) ImageView searchOnIv;
    @BindView(R.id.lirsSearchRv_LirsFavoritesFrag) RecyclerView lirsSearchRv;
    LirsSearchAdapter adapterSearch;
    List<LirTapeItem> lirsSearchList;
    LinearLayoutManager lirsLlManagerSearch;

    public static final String LOG_TAG = "LirsFavorites: ";

    int ownerId;
    int userId;
    /**
     * 12 while the main list is shown and 14 while the search bar is open. typeDataLast is the
     * mode restored when search closes, and the shown code only ever sets it to 12.
     */
    int typeData;
    int typeDataLast;
    Double latitude;
    Double longitude;
    String searchStr;
    /**
     * Paging cursor sent with each main-list request and replaced by the value the callback
     * returns. It is reset to 0 when the list is scrolled back to its top.
     */
    int offset;
    int offsetSearch;
    /**
     * The first and last visible positions seen by the scroll listeners. A callback whose
     * positions match these is ignored, so small scrolls inside the same rows start no request.
     */
    int upLastPos;
    int upLastPosSearch;
    int downLastPos;
    int downLastPosSearch;
    /**
     * Rows left after the last visible one: item count minus last visible index.
     */
    int toEndListQty;
    int toEndListQtySearch;
    /**
     * Id of the item last opened through openLir, or 0. The next display call checks whether it is
     * still a favorite, drops it from the tape if not, and resets this to 0.
     */
    int lirIdOpened;
    /**
     * False between pause or stop and the next resume or start, and also while an opened item is
     * shown. Fetches and their callbacks do nothing while it is false.
     */
    Boolean isFragmentActive;
    Boolean startFlag;
    /**
     * One-shot requests to show the small or the main progress bar on the next fetchPromotions
     * call; its callback clears both.
     */
    Boolean isShowProgress;
    Boolean isShowMainProgress;
    /**
     * Set while a main-list request is in flight, so scroll events or onStart cannot start a
     * second overlapping request.
     */
    Boolean isItemsLoading;
    Boolean isItemsLoadingUnread;
    Boolean isItemsLoadingSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity(); if (activity == null) { return; }
        isFragmentActive = true;
        ownerId = 0;
        typeData = 12;
        typeDataLast = 12;
        searchStr = "";
        offset = 0;
        offsetSearch = 0;
        upLastPos = 0;
        upLastPosSearch = 0;
        downLastPos = 0;
        downLastPosSearch = 0;
        toEndListQty = 0;
        toEndListQtySearch = 0;
        lirIdOpened = 0;
        // Both lists are created here, so the adapters have a list to count before the first fetch
        // returns.
        lirsList = new ArrayList<>();
        lirsSearchList = new ArrayList<>();
        userId = Project.getProject().getUserManager().getActiveUserId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lirs_favorites, container, false);
        // Fills the @BindView fields from the inflated layout; the returned Unbinder goes into the
        // inherited unbinder field.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears the flag that lets the window layout extend past the screen, so this layout stays
        // inside the normal window bounds.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        activity.setCurrentFragment(this);
        activity.showMenuBottom(false);
        isFragmentActive = true;
        isShowProgress = false;
        isShowMainProgress = false;
        isItemsLoading = false;
        isItemsLoadingUnread = false;
        isItemsLoadingSearch = false;
        // The adapters and scroll listeners must exist before onStart, because the fetch callbacks
        // call notifyDataSetChanged on them.
        initLirsAdapter();
        initLirsSearchAdapter();
        // Both tapes are emptied and offset reset, so each newly created view starts from an empty
        // cache and fetches from the first page.
        Project.getProject().getDBManager().clearTapeLirs(12);
        Project.getProject().getDBManager().clearTapeLirs(14);
        offset = 0;
        typeData = 12;
        typeDataLast = 12;
        showSearchUI();
    }

    @Override
    public void onStart() {
        super.onStart();
        isFragmentActive = true;
        // Both bars are hidden first; isShowMainProgress then makes the coming fetch show only the
        // main bar.
        progressBar.setVisibility(View.GONE);
        mainPb.setVisibility(View.GONE);
        AddressItem addrItem = Utils.getAddressItem();
        // The non-short-circuit | evaluates both getters. A zero in either coordinate fetches the
        // device location and saves it with the address item before start reads the coordinates.
        if (addrItem.getLatitude() == 0d | addrItem.getLongitude() == 0d) {
            MyLocationItem mli = Utils.getMyLocation(null, userId, LOG_TAG, activity);
            Utils.saveAddressItem(addrItem, mli.getLatitude(), mli.getLongitude()); }
        isShowMainProgress = true;
        start(addrItem);
        // When the view comes back in search mode, the stored search results are shown again
        // without a new request.
        if (typeData == 14) { displayLirsDataSearch(); }
    }

    @Override
    public void onPause() {
        super.onPause();
        isFragmentActive = false; }

    @Override
    public void onStop() {
        super.onStop();
        isFragmentActive = false; }

    @Override
    public void onResume() {
        super.onResume();
        isFragmentActive = true; }
    
    /**
     * Copies the coordinates used by both fetch methods. A zero in either one makes each fetch
     * return without a request.
     */
    private void start(AddressItem ai) {
        latitude = ai.getLatitude();
        longitude = ai.getLongitude();
        fetchPromotions(); }
    
    private void openLir(int idLir, int chatId, int type) {
        // Marks the fragment inactive so results arriving while the item is open are ignored, and
        // remembers the id for the favorite check on return.
        isFragmentActive = false;
        lirIdOpened = idLir;
        activity.openLir(idLir, chatId, type, this, "LirsFavoritesFragment"); }

    private void fetchPromotions() {
        if (!isFragmentActive) { return; }
        if (latitude == 0d || longitude == 0d) { return; }
        // Guards run in order: inactive, no location, then a request already running. Only after
        // all three pass is the loading flag set and a bar shown.
        Utils.getString("%s%s", LOG_TAG, "*!!! fetchPromotions(): ");
        if (isItemsLoading) { return; } isItemsLoading = true;
        if (isShowProgress) { progressBar.setVisibility(View.VISIBLE); }
        if (isShowMainProgress) { mainPb.setVisibility(View.VISIBLE); }
        Project.getProject().getAPIManager().fetchPromotions(latitude, longitude, offset,
                12, "", null, activity.isLirMode(), (offset1, error) -> {
            // The flags are cleared before the active check, so a response that arrives while the
            // fragment is inactive does not block later fetches.
            isShowProgress = false;
            isShowMainProgress = false;
            isItemsLoading = false;
            if (!isFragmentActive) { return; }
            if (progressBar != null) { progressBar.setVisibility(View.GONE); }
            if (mainPb != null) { mainPb.setVisibility(View.GONE); }
            // On error a banner is shown and offset and the list keep their old values.
            if (error != null) {
                activity.showError(error.getMessage(), activity, IConstants.ERROR_TYPE.BANNER);
                return; }
            offset = offset1;
            displayLirsData(); }); }

    private void fetchPromotionsSearch() {
        if (!isFragmentActive) { return; }
        if (latitude == 0d || longitude == 0d) { return; }
        Utils.getString("%s%s", LOG_TAG, "*!!! fetchPromotionsSearch(): ");
        if (isItemsLoadingSearch) { return; } isItemsLoadingSearch = true;
        // An empty search list uses progressBar and a non-empty one uses mainPb; the callback
        // hides both bars either way.
        if (lirsSearchList.size() == 0) { progressBar.setVisibility(View.VISIBLE); } else { mainPb.setVisibility(View.VISIBLE); }
        Project.getProject().getAPIManager().fetchPromotions(latitude, longitude, offsetSearch,
                14, searchStr, null, activity.isLirMode(), (offsetSearch1, error) -> {
            // Cleared before the active check, for the same reason as in fetchPromotions.
            isItemsLoadingSearch = false;
            if (!isFragmentActive) { return; }
            if (mainPb != null) { mainPb.setVisibility(View.GONE); }
            if (progressBar != null) { progressBar.setVisibility(View.GONE); }
            if (error != null) {
                activity.showError(error.getMessage(), activity, IConstants.ERROR_TYPE.BANNER);
                return; }
            offsetSearch = offsetSearch1;
            displayLirsDataSearch(); }); }

    /**
     * Only switches header and search controls and hides the list of the other mode. Visibility of
     * the current mode's list is set by its display method, which knows whether it is empty.
     */
    private void showSearchUI() {
        if (typeData == 14) {
            backBtnIv.setVisibility(View.GONE);
            headerTv.setVisibility(View.GONE);
            searchOnIv.setVisibility(View.GONE);
            searchEt.setVisibility(View.VISIBLE);
            searchIv.setVisibility(View.VISIBLE);
            clearSearchIv.setVisibility(View.VISIBLE);
            lineV.setVisibility(View.GONE);
            lirsRv.setVisibility(View.GONE);
        } else {
            backBtnIv.setVisibility(View.VISIBLE);
            headerTv.setVisibility(View.VISIBLE);
            searchOnIv.setVisibility(View.VISIBLE);
            searchEt.setVisibility(View.GONE);
            searchIv.setVisibility(View.GONE);
            clearSearchIv.setVisibility(View.GONE);
            lineV.setVisibility(View.VISIBLE);
            lirsSearchRv.setVisibility(View.GONE); } }

    @OnClick(R.id.searchOnIv_LirsFavoritesFrag) void onStartSearchIvClick() {
        // typeDataLast stays unchanged, so clearing an empty search later returns to that mode.
        typeData = 14;
        showSearchUI();
        activity.showKeyboard(searchEt); }

    /**
     * Every editor action on the field runs the search and is reported as handled.
     */
    @OnEditorAction(R.id.searchEt_LirsFavoritesFrag) boolean onSearchEtEnter() {
        sendNewRequest(); return true; }

    @OnClick(R.id.searchIv_LirsFavoritesFrag) void onSearchIvClick() { sendNewRequest(); }

    @OnClick(R.id.clearSearchIv_LirsFavoritesFrag) void onClearSearchIvClick() {
        // This tap has two steps. With text present it clears the query and the cached search
        // tape, and shows the empty result, so nothingFoundTv appears. With no text it hides the
        // keyboard after 500 ms, restores typeDataLast and redisplays the main list from the
        // database.
        if (isEmpty(searchStr)) {
            new Handler().postDelayed(() -> hideKeyboard(searchEt), 500);
            typeData = typeDataLast;
            showSearchUI();
            if (typeData == 12) { displayLirsData(); }
        } else {
            searchStr = "";
            searchEt.setText("");
            offsetSearch = 0;
            Project.getProject().getDBManager().clearTapeLirs(14);
            displayLirsDataSearch(); } }

    private void sendNewRequest() {
        // The text is trimmed before the empty check, so input of only spaces counts as empty and
        // shows an alert without touching the offset or the tape.
        searchStr = searchEt.getText().toString().trim();
        if (isEmpty(searchStr)) { activity.showError(getString(R.string.enter_value_for_search_ru),
                activity, IConstants.ERROR_TYPE.ALERT); return; }
        // The offset is reset and tape 14 cleared, so the results of a new query are not appended
        // to the previous one.
        offsetSearch = 0;
        Project.getProject().getDBManager().clearTapeLirs(14);
        new Handler().postDelayed(() -> hideKeyboard(searchEt), 500);
        fetchPromotionsSearch(); }

    private void displayLirsData() {
        // If the item opened last is no longer a favorite, it is removed from tape 12 before
        // reloading, so returning from it drops that row.
        if (lirIdOpened != 0) {
            boolean favorite = Project.getProject().getDBManager().isFavorite(lirIdOpened);
            if (!favorite) {
                Project.getProject().getDBManager().deleteLirFavoriteFromTapeLirs(lirIdOpened, 12); }
            lirIdOpened = 0; }
        // The list is reloaded even when the UI update below is skipped, so the adapter never
        // counts a stale list on its next bind.
        lirsList = Project.getProject().getDBManager().getLirsTape(userId, 12, activity.isLirMode());
        if (!isFragmentActive) { return; }
        if (lirsRv == null) { return; }
        // In search mode lirsRv is hidden, so only the adapter is notified and the shared
        // nothingFoundTv is left to the search list.
        if (typeData != 12) {
            adapter.notifyDataSetChanged();
            return; }
        lirsRv.setVisibility((lirsList.size() == 0) ? View.GONE : View.VISIBLE);
        nothingFoundTv.setVisibility((lirsList.size() == 0) ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged(); }
    
    private void initLirsAdapter() {
        adapter = new LirsAdapter();
        lirsLlManager = new LinearLayoutManager(activity);
        lirsRv.setLayoutManager(lirsLlManager);
        // No item animator, so each notifyDataSetChanged redraws rows without change animations.
        lirsRv.setItemAnimator(null);
        lirsRv.setAdapter(adapter);
        lirsRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) { super.onScrollStateChanged(recyclerView, newState); }
            @Override public void onScrolled(@NonNull RecyclerView recyclerView, int dX, int dY) {
                super.onScrolled(recyclerView, dX, dY);
                if ((recyclerView.getAdapter() == null) || (lirsLlManager == null)) { return; }
                int totalItemCount = lirsLlManager.getItemCount();
                int upLastPosCurr = lirsLlManager.findFirstVisibleItemPosition();
                int downLastPosCurr = lirsLlManager.findLastVisibleItemPosition();
                // Positions are stored before the loading check, so a scroll during a request
                // still updates them and the next callback is compared against fresh values.
                if ((upLastPosCurr == upLastPos) && (downLastPosCurr == downLastPos)) { return; }
                upLastPos = upLastPosCurr; downLastPos = downLastPosCurr; toEndListQty = totalItemCount - downLastPos;
                if (isItemsLoading) { return; }
                // Scrolling up while the first row is visible restarts paging from offset 0.
                // Scrolling down with at most one row past the last visible one fetches the next
                // page with the small bar. Example: 20 rows with index 19 visible gives
                // toEndListQty 1, which triggers a fetch.
                if (dY < 0 && (upLastPos == 0)) {
                    offset = 0;
                    fetchPromotions(); }
                if (dY > 0 && (toEndListQty <= 1)) {
                    isShowProgress = true;
                    fetchPromotions(); } } }); }

    private void displayLirsDataSearch() {
        // The keyboard is hidden each time results are shown, including on return from an opened
        // item.
        activity.hideKeyboard();
        if (lirIdOpened != 0) {
            boolean favorite = Project.getProject().getDBManager().isFavorite(lirIdOpened);
            if (!favorite) {
                // An item that is no longer a favorite is removed from both tapes, so neither list
                // shows it again.
                Project.getProject().getDBManager().deleteLirFavoriteFromTapeLirs(lirIdOpened, 12);
                Project.getProject().getDBManager().deleteLirFavoriteFromTapeLirs(lirIdOpened, 14); }
            lirIdOpened = 0; }
        lirsSearchList = Project.getProject().getDBManager().getLirsTape(userId, 14, activity.isLirMode());
        if (!isFragmentActive) { return; }
        if (lirsSearchRv == null) { return; }
        // In main mode only the adapter is notified, so lirsSearchRv stays hidden and
        // nothingFoundTv reflects the main list.
        if (typeData != 14) {
            adapterSearch.notifyDataSetChanged();
            return; }
        lirsSearchRv.setVisibility((lirsSearchList.size() == 0) ? View.GONE : View.VISIBLE);
        nothingFoundTv.setVisibility((lirsSearchList.size() == 0) ? View.VISIBLE : View.GONE);
        adapterSearch.notifyDataSetChanged(); }

    private void initLirsSearchAdapter() {
        adapterSearch = new LirsSearchAdapter();
        lirsLlManagerSearch = new LinearLayoutManager(activity);
        lirsSearchRv.setLayoutManager(lirsLlManagerSearch);
        lirsSearchRv.setItemAnimator(null);
        lirsSearchRv.setAdapter(adapterSearch);
        lirsSearchRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) { super.onScrollStateChanged(recyclerView, newState); }
            @Override public void onScrolled(@NonNull RecyclerView recyclerView, int dX, int dY) {
                super.onScrolled(recyclerView, dX, dY);
                if ((recyclerView.getAdapter() == null) || (lirsLlManagerSearch == null)) { return; }
                int totalItemCountSearch = lirsLlManagerSearch.getItemCount();
                int upLastPosCurrSearch = lirsLlManagerSearch.findFirstVisibleItemPosition();
                int downLastPosCurrSearch = lirsLlManagerSearch.findLastVisibleItemPosition();
                if ((upLastPosCurrSearch == upLastPosSearch) && (downLastPosCurrSearch == downLastPosSearch)) { return; }
                upLastPosSearch = upLastPosCurrSearch; downLastPosSearch = downLastPosCurrSearch; toEndListQtySearch = totalItemCountSearch - downLastPosSearch;
                if (isItemsLoadingSearch) { return; }
                // The same rules as the main list, with no progress flag: fetchPromotionsSearch
                // picks the bar from the list size itself.
                if (dY < 0 && (upLastPosSearch == 0)) {
                    offsetSearch = 0;
                    fetchPromotionsSearch(); }
                if (dY > 0 && (toEndListQtySearch <= 1)) {
                    fetchPromotionsSearch(); } } }); }

    @OnClick(R.id.backBtnIv_LirsFavoritesFrag) void onBackBtnClick() { activity.onBackPressed(); }

    /**
     * Renders lirsList; getItemCount and onBindViewHolder read the field live, so they always
     * match the latest list assigned by displayLirsData.
     */
    class LirsAdapter extends RecyclerView.Adapter<LirsAdapter.ViewHolder> {
        @NonNull @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_lir, parent, false);
            return new ViewHolder(view); }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            LirTapeItem lti = lirsList.get(position);
            viewHolder.titleTv.setText(lti.getTitle());
            viewHolder.detailsTv.setText(lti.getDetails());
            // Details are hidden when empty, so the title row does not keep a blank line.
            viewHolder.detailsTv.setVisibility(isEmpty(lti.getDetails()) ? View.GONE : View.VISIBLE);
            // Drawable.createFromPath returns null when the file cannot be decoded, which leaves
            // the icon empty; an empty path uses the placeholder instead.
            viewHolder.iconIv.setImageDrawable(isEmpty(lti.getIconPath())
                    ? Utils.getDrawable(R.drawable.ic_no_photo200) : Drawable.createFromPath(lti.getIconPath()));
            viewHolder.newMessagesQtyTv.setText(String.valueOf(lti.getUnreadMessagesQty()));
            viewHolder.newMessagesQtyTv.setVisibility((lti.getUnreadMessagesQty() > 0) ? View.VISIBLE : View.GONE);
            viewHolder.onlineV.setVisibility(lti.isOnline() ? View.VISIBLE : View.GONE);
            // Both image views hide only when both ids are 0. Otherwise image1Iv is shown, and
            // image2Iv is shown only for a nonzero second id, so a recycled row never keeps the
            // previous item's images.
            if ((lti.getImage1Id() == 0) && (lti.getImage2Id() == 0)) {
                viewHolder.image1Iv.setVisibility(View.GONE);
                viewHolder.image2Iv.setVisibility(View.GONE);
            } else {
                viewHolder.image1Iv.setVisibility(View.VISIBLE);
                putImage(lti.getImage1Id(), viewHolder.image1Iv, 1);
                if (lti.getImage2Id() != 0) {
                    viewHolder.image2Iv.setVisibility(View.VISIBLE);
                    putImage(lti.getImage2Id(), viewHolder.image2Iv, 1);
                } else {
                    viewHolder.image2Iv.setVisibility(View.GONE); } }
            // Counts of zero or below hide the badge rather than showing 0.
            if (lti.getSubscribersQty() > 0) {
                viewHolder.subscribersQtyTv.setText(String.valueOf(lti.getSubscribersQty()));
                viewHolder.subscribersQtyTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.subscribersQtyTv.setVisibility(View.GONE); }
            // The listener captures this row's item, so a recycled view always opens the item it
            // currently shows.
            viewHolder.mainCl.setOnClickListener(view -> { openLir(lti.getId(), lti.getChatId(), lti.getType()); }); }

        @Override
        public int getItemCount() { return lirsList.size(); }

        /**
         * Its fields are filled by ButterKnife.bind through the matching ViewBinding class and
         * keep the names that class assigns.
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

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView); } } }

    /**
     * Identical rendering to LirsAdapter, but it reads lirsSearchList, so the two lists page and
     * refresh independently.
     */
    class LirsSearchAdapter extends RecyclerView.Adapter<LirsSearchAdapter.ViewHolder> {
        @NonNull @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_lir, parent, false);
            return new ViewHolder(view); }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            LirTapeItem lti = lirsSearchList.get(position);
            viewHolder.titleTv.setText(lti.getTitle());
            viewHolder.detailsTv.setText(lti.getDetails());
            viewHolder.detailsTv.setVisibility(isEmpty(lti.getDetails()) ? View.GONE : View.VISIBLE);
            viewHolder.iconIv.setImageDrawable(isEmpty(lti.getIconPath())
                    ? Utils.getDrawable(R.drawable.ic_no_photo200) : Drawable.createFromPath(lti.getIconPath()));
            viewHolder.newMessagesQtyTv.setText(String.valueOf(lti.getUnreadMessagesQty()));
            viewHolder.newMessagesQtyTv.setVisibility((lti.getUnreadMessagesQty() > 0) ? View.VISIBLE : View.GONE);
            viewHolder.onlineV.setVisibility(lti.isOnline() ? View.VISIBLE : View.GONE);
            // The same image rule as the main adapter: both hidden only when both ids are 0.
            if ((lti.getImage1Id() == 0) && (lti.getImage2Id() == 0)) {
                viewHolder.image1Iv.setVisibility(View.GONE);
                viewHolder.image2Iv.setVisibility(View.GONE);
            } else {
                viewHolder.image1Iv.setVisibility(View.VISIBLE);
                putImage(lti.getImage1Id(), viewHolder.image1Iv, 1);
                if (lti.getImage2Id() != 0) {
                    viewHolder.image2Iv.setVisibility(View.VISIBLE);
                    putImage(lti.getImage2Id(), viewHolder.image2Iv, 1);
                } else {
                    viewHolder.image2Iv.setVisibility(View.GONE); } }
            if (lti.getSubscribersQty() > 0) {
                viewHolder.subscribersQtyTv.setText(String.valueOf(lti.getSubscribersQty()));
                viewHolder.subscribersQtyTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.subscribersQtyTv.setVisibility(View.GONE); }
            // Opening an item from search sets lirIdOpened too, so on return displayLirsDataSearch
            // removes it from both tapes if it is no longer a favorite.
            viewHolder.mainCl.setOnClickListener(view -> { openLir(lti.getId(), lti.getChatId(), lti.getType()); }); }

        @Override
        public int getItemCount() { return lirsSearchList.size(); }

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

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView); } } }
}

/*
 * Shows the active user's blocked items in a searchable list and lets the user unblock one by
 * tapping its row. Rows come from the local database in displayData, which onViewCreated calls at
 * once. Each onStart also asks the API to fetch blocked items and, if the fragment is still active
 * when the callback arrives, reloads from the database. allLirsList holds everything loaded,
 * lirsList holds the filtered slice the adapter reads, and searchStr is the query that
 * showFoundData uses to derive one from the other. An unblock goes through a confirmation alert,
 * then the API, then another database reload.
 */
package com.syvotix.app.ui.activities.main.blocked;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.LirItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class BlockedLirsFragment extends BaseFragment {

    public final static String LOG_TAG = "BlockedLirs: ";

    @BindView(R.id.backBtn_BlockedLirsFrag) ImageView backBtn;
    @BindView(R.id.headerTv_BlockedLirsFrag) TextView headerTv;
    @BindView(R.id.searchOnIv_BlockedLirsFrag) ImageView searchOnIv;
    @BindView(R.id.searchEt_BlockedLirsFrag) EditText searchEt;
    @BindView(R.id.clearSearchIv_BlockedLirsFrag) ImageView clearSearchIv;
    @BindView(R.id.lirsRv_BlockedLirsFrag) RecyclerView lirsRv;
    @BindView(R.id.nothingFoundTv_BlockedLirsFrag) TextView nothingFoundTv;

    /**
     * isFragmentActive gates UI updates from async callbacks. It becomes true in onViewCreated,
     * onStart and onResume, and false after onPause.
     */
    Boolean isFragmentActive, startFlag;
    MainActivity activity;
    int userId;
    Typeface font;
    LirsAdapter adapter;
    /**
     * The adapter reads the lirsList field on every call, so code may replace the list object as
     * well as its contents, as long as notifyDataSetChanged follows.
     */
    List<LirItem> lirsList, allLirsList;
    String searchStr;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startFlag = true;
        activity = (MainActivity) getActivity();
        // Without a host activity the method stops here, leaving userId at 0 and font null.
        if (activity == null) return;
        userId = Project.getProject().getUserManager().getActiveUserId();
        font = getResources().getFont(R.font.roboto_regular);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blocked_lirs, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activity.showMenuBottom(false);
        activity.setCurrentFragment(this);
        // The flag is set before displayData below, whose early return depends on it.
        isFragmentActive = startFlag = true;

        lirsList = new ArrayList<>();
        allLirsList = new ArrayList<>();
        adapter = new LirsAdapter();
        lirsRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        lirsRv.setItemAnimator(null);
        lirsRv.setAdapter(adapter);

        displayData();
    }

    @Override
    public void onStart() {
        super.onStart();
        isFragmentActive = true;
        // start runs on every onStart, so returning to this screen fetches from the API again.
        start();
    }

    @Override
    public void onResume() {
        super.onResume();
        isFragmentActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isFragmentActive = false;
    }

    private void start() {
        Project.getProject().getAPIManager().fetchBlockedLirs(userId, error -> {
            if (error != null) {
                // Errors are shown even after the fragment has paused; only the success path
                // checks isFragmentActive.
                activity.showError(error.getMessage(), activity, IConstants.ERROR_TYPE.BANNER);
                return;
            }
            if (!isFragmentActive) return;
            displayData();
        });
    }

    @OnClick(R.id.searchOnIv_BlockedLirsFrag)
    void onStartSearchIvClick() {
        // Entering search mode swaps the back button, title and search icon for the search field
        // and its clear icon.
        backBtn.setVisibility(View.GONE);
        headerTv.setVisibility(View.GONE);
        searchOnIv.setVisibility(View.GONE);
        searchEt.setVisibility(View.VISIBLE);
        clearSearchIv.setVisibility(View.VISIBLE);
        showKeyboard(searchEt);
    }

    @OnTextChanged(value = R.id.searchEt_BlockedLirsFrag, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChangedSearch() {
        // Fires after every edit, including the setText call in onClearSearchIvClick.
        runSearch(true);
    }

    @OnEditorAction(R.id.searchEt_BlockedLirsFrag)
    boolean onSearchEtEnter() {
        runSearch(false);
        // Returning true marks the editor action as handled.
        return true;
    }

    @OnClick(R.id.clearSearchIv_BlockedLirsFrag)
    void onClearSearchIvClick() {
        // The clear icon works in two steps. With text present it empties the query and keeps the
        // keyboard open; with an empty query it leaves search mode and restores the header.
        if (Utils.isEmpty(searchStr)) {
            backBtn.setVisibility(View.VISIBLE);
            headerTv.setVisibility(View.VISIBLE);
            searchOnIv.setVisibility(View.VISIBLE);
            searchEt.setVisibility(View.GONE);
            clearSearchIv.setVisibility(View.GONE);
            activity.hideKeyboard();
        } else {
            searchStr = "";
            // setText fires afterTextChanged, which runs runSearch(true) and so calls
            // showFoundData once before the explicit call below.
            searchEt.setText("");
            showFoundData();
            showKeyboard(searchEt);
        }
    }

    /**
     * An empty query restores the full list only when it comes from typing, so an editor action on
     * an empty field changes nothing. Any non-empty query filters, whatever its source. The query
     * is trimmed, so "  ab " searches for "ab".
     */
    private void runSearch(Boolean fromTextChange) {
        searchStr = searchEt.getText().toString().trim();
        if (Utils.isEmpty(searchStr)) {
            if (fromTextChange) showFoundData();
        }
        else {
            showFoundData();
        }
    }

    private void showFoundData() {
        // Clearing matters only for the filtering branch, which appends into the same list object;
        // the empty-query branch replaces the object.
        lirsList.clear();
        // An empty query shows a copy of the full list. Otherwise titles are matched by
        // case-insensitive substring, so "ch" matches "SyvoTix".
        if (isEmpty(searchStr)) {
            lirsList = new ArrayList<>(allLirsList);
        } else {
            for (LirItem line : allLirsList) {
                if (line.getTitle().toLowerCase().contains(searchStr.toLowerCase())) {
                    lirsList.add(line);
                }
            }
        }
        // Only the adapter is refreshed here; list and empty-text visibility are set in
        // displayData.
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
    }

    private void unblockLir(int lirId, String title) {

        String str = Utils.getString(getString(R.string.unblock_lir_q_ru), title);
        activity.showAlert("Внимание", str, "НЕТ", "ДА",result -> {

            // Result 1 dismisses without a request. Any other result sends the unblock.
            if (result == 1) return;
            activity.showProgress(true);
            Project.getProject().getAPIManager().blockLir(userId, lirId, false, error -> {
                // Progress is hidden before the error check, so it closes on both outcomes.
                activity.showProgress(false);
                if (error != null) {
                    activity.showError(error.getMessage(), activity, IConstants.ERROR_TYPE.ALERT);
                    return;
                }
                // On success the list is reloaded from the database rather than the row being
                // removed locally.
                displayData();
            });
        });
    }

    private void displayData() {

        // The query takes the activity's mode flag as well as the user id, so one user can get
        // different lists.
        allLirsList = Project.getProject().getDBManager().getBlockedLirs(userId, activity.isLirMode());
        lirsList = new ArrayList<>(allLirsList);
        // An active query is reapplied, so a reload during search keeps showing only matches. For
        // example, with query "ab" and three loaded rows of which one title contains "ab", one row
        // stays visible.
        if (!isEmpty(searchStr)) showFoundData();

        if (!isFragmentActive) return;
        // lirsRv is null once the view bindings are released, so a callback that arrives after the
        // view is gone stops here. The lists above are still refreshed.
        if (lirsRv == null || adapter == null) return;

        // An empty result hides the list and shows the nothing-found text instead.
        lirsRv.setVisibility(lirsList.isEmpty() ? View.GONE : View.VISIBLE);
        nothingFoundTv.setVisibility(lirsList.isEmpty() ? View.VISIBLE : View.GONE);

        adapter.notifyDataSetChanged();
    }


    @OnClick(R.id.backBtn_BlockedLirsFrag)
    void onBackBtnClick() {
        activity.onBackPressed();
    }





    // ***************************************************************** ADAPTER *********************************************************************
    class LirsAdapter extends RecyclerView.Adapter<LirsAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_blocked_lir, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // position indexes the current lirsList, which stays consistent with getItemCount
            // because both read the same field.
            LirItem item = lirsList.get(position);
            holder.titleTv.setText(item.getTitle());
            holder.titleTv.setTypeface(font);
            // An empty icon path gives a placeholder; otherwise the image is decoded from the file
            // on every bind.
            holder.iconIv.setImageDrawable(isEmpty(item.getIconPath()) ? Utils.getDrawable(R.drawable.ic_no_photo16) : Drawable.createFromPath(item.getIconPath()));
            holder.onlineV.setVisibility(item.isOnline() ? View.VISIBLE : View.GONE);
            // A count of zero or less hides the badge; a count of 12 shows "12".
            if (item.getSubscribersQty() > 0) {
                holder.subscribersQtyTv.setText(String.valueOf(item.getSubscribersQty()));
                holder.subscribersQtyTv.setVisibility(View.VISIBLE);
            } else {
                holder.subscribersQtyTv.setVisibility(View.GONE);
            }
            // The listener is replaced on each bind, so a recycled row unblocks the item it now
            // shows, not the one it held before.
            holder.mainCl.setOnClickListener(v -> unblockLir(item.getId(), item.getTitle()));
        }

        @Override
        public int getItemCount() {
            return lirsList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.mainLl_LirBlockedItem) LinearLayout mainCl;
            @BindView(R.id.iconIv_LirBlockedItem) ImageView iconIv;
            @BindView(R.id.titleTv_LirBlockedItem) TextView titleTv;
            @BindView(R.id.onlineV_LirBlockedItem) View onlineV;
            @BindView(R.id.subscribersQtyTv_LirBlockedItem) TextView subscribersQtyTv;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this,view);
            }
        }
    }



}

/*
 * Shows the subscribers of one lir, passed as "id" through newInstance, in a full-screen dialog.
 * onViewCreated sets up the list, fills it at once from getLirSubscribers of the DB manager, then
 * calls fetchSubscriptions and, if that call succeeds while the fragment is resumed, reads
 * getLirSubscribers again. allUsersList holds every subscriber read; usersList holds the rows the
 * adapter shows, which showFoundData rebuilds from allUsersList by a case-insensitive name match
 * against searchStr. processSocketMessage changes the online flag of matching items, and
 * isFragmentActive gates both it and the fetch result.
 */
package com.syvotix.app.ui.activities.main.subscription;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.BlockedUserItem;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;
import com.syvotix.app.ui.activities.images.MyImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Full-screen dialog listing the subscribers of one lir (FetchSubscriptions, table
 * PromotionSubscriptions) with a name search and live online status. Built on
 * LirMembersShowDlgFragment and its layouts.
 */
public class SubscribersDlgFragment extends BaseDialogFragment {
    public static final String TAG = "SubscribersDlg";

    ImageView backBtn;
    TextView headerTv;
    TextView subscribersQtyTv;
    ImageView searchOnIv;
    EditText searchEt;
    ImageView clearSearchIv;
    RecyclerView usersRv;
    TextView nothingFoundTv;
    ProgressBar progressBar;
    public TextView errorTv;
    public Animation showErrorAnimation;

    /**
     * Every subscriber last read for this lir; searches filter it and presence events update its
     * items.
     */
    List<BlockedUserItem> allUsersList;
    /**
     * Rows the adapter binds; either a copy of allUsersList or the items whose names match the
     * query. The copy shares item objects with allUsersList, so an online change made through
     * allUsersList shows in these rows too.
     */
    List<BlockedUserItem> usersList;
    UsersAdapter adapter;
    /**
     * Set true in onViewCreated and onResume and false in onPause, so late callbacks do not redraw
     * a paused dialog.
     */
    Boolean isFragmentActive;
    int lirId;
    /**
     * Trimmed query from the search field, kept so a reload from the database can reapply it.
     */
    String searchStr;

    public static SubscribersDlgFragment newInstance(int lirId) {
        SubscribersDlgFragment fragment = new SubscribersDlgFragment();
        Bundle args = new Bundle();
        args.putInt("id", lirId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the id falls back to 0.
        lirId = args != null ? args.getInt("id") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lir_members_show, container, false);
        backBtn = view.findViewById(R.id.backBtn_LirMembersShowDlgFrag);
        headerTv = view.findViewById(R.id.headerTv_LirMembersShowDlgFrag);
        subscribersQtyTv = view.findViewById(R.id.membersQtyCapTv_LirMembersShowDlgFrag);
        searchOnIv = view.findViewById(R.id.searchOnIv_LirMembersShowDlgFrag);
        searchEt = view.findViewById(R.id.searchEt_LirMembersShowDlgFrag);
        clearSearchIv = view.findViewById(R.id.clearSearchIv_LirMembersShowDlgFrag);
        usersRv = view.findViewById(R.id.usersRv_LirMembersShowDlgFrag);
        nothingFoundTv = view.findViewById(R.id.nothingFoundTv_LirMembersShowDlgFrag);
        progressBar = view.findViewById(R.id.progressBar);
        // The members layout may carry no error line; inline errors are then skipped.
        errorTv = view.findViewById(R.id.errorTv);
        view.findViewById(R.id.noReadContactsPermissionTv_LirMembersShowDlgFrag).setVisibility(View.GONE);

        backBtn.setOnClickListener(v -> dismiss());
        searchOnIv.setOnClickListener(v -> onStartSearchIvClick());
        clearSearchIv.setOnClickListener(v -> onClearSearchIvClick());
        // The keyboard action searches with isTextChange false, so pressing it on an empty query
        // leaves the list as it is.
        searchEt.setOnEditorActionListener((v, actionId, event) -> { runSearch(false); return true; });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            // Each edit refilters, so deleting the last character brings back the full list.
            @Override public void afterTextChanged(Editable s) { runSearch(true); }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog == null) return;
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The error animation is built only when the layout has an error line.
        if (errorTv != null) showErrorAnimation = Utils.getShowErrorAnimation(getActivity(), errorTv);
        isFragmentActive = true;
        headerTv.setText("Подписчики");

        // The lists and the adapter must exist before displayData, which notifies the adapter and
        // reads usersList.
        allUsersList = new ArrayList<>();
        usersList = new ArrayList<>();
        adapter = new UsersAdapter();
        usersRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        usersRv.setItemAnimator(null);
        usersRv.setAdapter(adapter);

        // The first call shows what the database already holds, so the list is not blank while the
        // request runs.
        displayData();
        fetchSubscribers();
    }

    @Override
    public void onPause() {
        super.onPause();
        isFragmentActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isFragmentActive = true;
    }

    private void fetchSubscribers() {
        showProgress(true);
        // On error the banner is shown before the active check. On success the list is re-read
        // from the database, but only while the fragment is resumed.
        Project.getProject().getAPIManager().fetchSubscriptions(lirId, error -> {
            showProgress(false);
            if (error != null) {
                showError(error.getMessage(), this, IConstants.ERROR_TYPE.BANNER);
                return;
            }
            if (!isFragmentActive) return;
            displayData();
        });
    }

    /**
     * Enters search mode: the header row is hidden and the search field and clear icon take its
     * place.
     */
    void onStartSearchIvClick() {
        backBtn.setVisibility(View.GONE);
        headerTv.setVisibility(View.GONE);
        subscribersQtyTv.setVisibility(View.GONE);
        searchOnIv.setVisibility(View.GONE);
        searchEt.setVisibility(View.VISIBLE);
        clearSearchIv.setVisibility(View.VISIBLE);
        showKeyboard(searchEt);
    }

    /**
     * A tap with an empty query leaves search mode and restores the header. A tap with text clears
     * the query and stays in search mode, so a second tap closes the search.
     */
    void onClearSearchIvClick() {
        if (Utils.isEmpty(searchStr)) {
            backBtn.setVisibility(View.VISIBLE);
            headerTv.setVisibility(View.VISIBLE);
            subscribersQtyTv.setVisibility(View.VISIBLE);
            searchOnIv.setVisibility(View.VISIBLE);
            searchEt.setVisibility(View.GONE);
            clearSearchIv.setVisibility(View.GONE);
            hideKeyboard(searchEt);
        } else {
            searchStr = "";
            // Clearing the field also fires afterTextChanged, which refilters; the next line
            // refilters again from the already empty query.
            searchEt.setText("");
            showFoundData();
            showKeyboard(searchEt);
        }
    }

    private void runSearch(boolean isTextChange) {
        searchStr = searchEt.getText().toString().trim();
        // For example, typing "an" runs the filter; pressing the keyboard action on an empty field
        // does not.
        if (!Utils.isEmpty(searchStr) || isTextChange) showFoundData();
    }

    private void showFoundData() {
        // With an empty query the cleared list is replaced by a fresh copy of allUsersList;
        // otherwise matches are appended to the cleared list.
        usersList.clear();
        if (isEmpty(searchStr)) {
            usersList = new ArrayList<>(allUsersList);
        } else {
            for (BlockedUserItem item : allUsersList) {
                // Match is a case-insensitive substring test, so "ann" matches "Anna" and
                // "Joanne".
                if (item.getUserName().toLowerCase().contains(searchStr.toLowerCase())) usersList.add(item);
            }
        }
        // The list and the "nothing found" text swap, so exactly one of them is visible.
        usersRv.setVisibility(usersList.isEmpty() ? View.GONE : View.VISIBLE);
        nothingFoundTv.setVisibility(usersList.isEmpty() ? View.VISIBLE : View.GONE);
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
    }

    /**
     * Socket presence events (12 online, 13 offline) from LirActivity update the matching rows.
     */
    public void processSocketMessage(int fromUserId, int status) {
        // Events that arrive while paused or before the adapter exists are dropped; the next
        // reload brings fresh data.
        if (!isFragmentActive || adapter == null) return;
        if (status != 12 && status != 13) return;
        // Every item with that user id is updated, so duplicate rows for one user stay in step.
        for (BlockedUserItem item : allUsersList) {
            if (item == null || item.getUserId() != fromUserId) continue;
            item.setOnline(status == 12);
        }
        adapter.notifyDataSetChanged();
    }

    private void displayData() {
        // allUsersList is replaced here, so any filtered usersList built earlier still points at
        // old items until it is rebuilt on the next line.
        allUsersList = Project.getProject().getDBManager().getLirSubscribers(lirId);
        if (Utils.isEmpty(searchStr)) usersList = new ArrayList<>(allUsersList);
        else showFoundData();
        // Stops before touching views when it runs before they are bound.
        if (usersRv == null) return;
        // The count caption stays blank when there are no subscribers rather than showing 0.
        subscribersQtyTv.setText(allUsersList.isEmpty() ? "" : String.valueOf(allUsersList.size()));
        usersRv.setVisibility(usersList.isEmpty() ? View.GONE : View.VISIBLE);
        nothingFoundTv.setVisibility(usersList.isEmpty() ? View.VISIBLE : View.GONE);
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showProgress(Boolean show) {
        // Tolerates a layout without a progress bar.
        if (progressBar == null) return;
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds usersList into the shared member row layout, hiding the parts of that row that this
     * list does not use.
     */
    class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_lir_member, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int pos) {
            BlockedUserItem item = usersList.get(pos);
            // Underline, selection mark and status text belong to the member list and stay hidden
            // here.
            holder.underlineV.setVisibility(View.GONE);
            holder.selectedIv.setVisibility(View.GONE);
            holder.statusTv.setVisibility(View.GONE);
            holder.userNameTv.setText(item.getUserName());
            holder.onlineV.setVisibility(item.isOnline() ? View.VISIBLE : View.GONE);
            holder.statusDtTv.setText(item.getLastOnlineDate());
            Utils.drawAvatar(item.getAvatarId(), holder.avatarIv, holder.initialsTv, item.getUserName());
            // The per-user subscriber count appears only when it is above zero.
            if (item.getSubscribersQtyUser() > 0) {
                holder.subscribersQtyUserTv.setText(String.valueOf(item.getSubscribersQtyUser()));
                holder.subscribersQtyUserTv.setVisibility(View.VISIBLE);
            } else {
                holder.subscribersQtyUserTv.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return usersList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            MyImageView avatarIv;
            TextView initialsTv;
            View onlineV;
            TextView subscribersQtyUserTv;
            TextView userNameTv;
            TextView statusDtTv;
            TextView statusTv;
            ImageView selectedIv;
            View underlineV;

            ViewHolder(View itemView) {
                super(itemView);
                avatarIv = itemView.findViewById(R.id.avatarIv_LirMemberItem);
                initialsTv = itemView.findViewById(R.id.initialsTv_LirMemberItem);
                onlineV = itemView.findViewById(R.id.onlineV_LirMemberItem);
                subscribersQtyUserTv = itemView.findViewById(R.id.subscribersQtyUserTv_LirMemberItem);
                userNameTv = itemView.findViewById(R.id.userNameTv_LirMemberItem);
                statusDtTv = itemView.findViewById(R.id.statusDtTv_LirMemberItem);
                statusTv = itemView.findViewById(R.id.statusTv_LirMemberItem);
                selectedIv = itemView.findViewById(R.id.selectedIv_LirMemberItem);
                underlineV = itemView.findViewById(R.id.underlineV_LirMemberItem);
            }
        }
    }
}

/*
 * Shows the users whom the active user has blocked, as they are stored in the local database, with
 * live name filtering and an unblock button on each row. allUsersList holds the database rows and
 * usersList holds what the adapter shows: either a copy of all rows or only those whose name
 * contains the search text. The cached rows are shown as soon as the view is created, and each
 * onStart fetches the list from the server before reading the database again. A confirmed unblock
 * sends blockUser with false and then reloads. Socket presence events update the online state of
 * matching rows in place.
 */
package com.syvotix.app.ui.activities.main.blocked;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.BlockedUserItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.activities.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the users the active user has blocked (FetchBannedUsers, table Bans) with a name search
 * and live online status; a row's button unblocks the user. Built on SubscriptionsUserFragment and
 * its layouts.
 */
public class BlockedUsersFragment extends BaseFragment {
    public static final String TAG = "BlockedUsers: ";
    ImageView backBtn;
    TextView headerTv;
    TextView usersQtyTv;
    ImageView searchOnIv;
    EditText searchEt;
    ImageView clearSearchIv;
    RecyclerView usersRv;
    TextView nothingFoundTv;

    /**
     * Id of the active user, read once in onCreate; it stays 0 when there is no activity, because
     * of the early return.
     */
    int userId;
    MainActivity activity;
    /**
     * Every blocked user from the database; the filter source.
     */
    List<BlockedUserItem> allUsersList;
    /**
     * The rows the adapter binds; it must be followed by a notify call whenever it changes.
     */
    List<BlockedUserItem> usersList;
    /**
     * Set to false in onPause, so a server reply that arrives while paused does not redraw.
     */
    Boolean isFragmentActive;
    /**
     * Trimmed search text from the last search; it decides whether displayData applies the filter
     * again.
     */
    String searchStr;
    UsersAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        if (activity == null) return;
        userId = Project.getProject().getUserManager().getActiveUserId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscriptions_user, container, false);
        // Same views as SubscriptionsUserFragment, looked up directly.
        backBtn = view.findViewById(R.id.backBtn_SubscriptionsUser);
        headerTv = view.findViewById(R.id.headerTv_SubscriptionsUser);
        // The subscriber count view of the shared layout, used here for the number of blocked
        // users.
        usersQtyTv = view.findViewById(R.id.subscribersQtyTv_SubscriptionsUser);
        searchOnIv = view.findViewById(R.id.searchOnIv_SubscriptionsUser);
        searchEt = view.findViewById(R.id.searchEt_SubscriptionsUser);
        clearSearchIv = view.findViewById(R.id.clearSearchIv_SubscriptionsUser);
        usersRv = view.findViewById(R.id.usersRv_SubscriptionsUser);
        nothingFoundTv = view.findViewById(R.id.nothingFoundTv_SubscriptionsUser);

        backBtn.setOnClickListener(v -> onBackBtnClick());
        searchOnIv.setOnClickListener(v -> onStartSearchIvClick());
        clearSearchIv.setOnClickListener(v -> onClearSearchIvClick());
        // The editor action runs the search without refreshing on empty text and returns true to
        // consume the action.
        searchEt.setOnEditorActionListener((v, actionId, event) -> onSearchEtEnter());
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            // Every edit filters the list at once.
            @Override public void afterTextChanged(Editable s) { afterTextChangedSearch(); }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.showMenuBottom(false);
        activity.setCurrentFragment(this);
        isFragmentActive = true;

        headerTv.setText("Заблокированные");
        // The lists are created before the adapter is attached, because getItemCount reads
        // usersList.
        allUsersList = new ArrayList<>();
        usersList = new ArrayList<>();
        adapter = new UsersAdapter();
        usersRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Without an item animator, the notifyItemChanged calls from presence updates redraw the
        // rows without animation.
        usersRv.setItemAnimator(null);
        usersRv.setAdapter(adapter);

        // Shows the cached database rows straight away; onStart then fetches fresh data.
        displayData();
    }

    @Override
    public void onStart() {
        super.onStart();
        isFragmentActive = true;
        // Fetches on every start, so returning to this screen refreshes the list.
        start();
    }

    @Override
    public void onPause() {
        super.onPause();
        isFragmentActive = false;
    }

    private void start() {
        // An error shows a banner even when the fragment is inactive; success redraws only while
        // it is active, and displayData then reads the database again.
        Project.getProject().getAPIManager().fetchBannedUsers(userId, error -> {
            if (error != null) {
                activity.showError(error.getMessage(), activity, IConstants.ERROR_TYPE.BANNER);
                return;
            }
            if (!isFragmentActive) return;
            displayData();
        });
    }

    void onStartSearchIvClick() {
        backBtn.setVisibility(View.GONE);
        headerTv.setVisibility(View.GONE);
        searchOnIv.setVisibility(View.GONE);
        searchEt.setVisibility(View.VISIBLE);
        clearSearchIv.setVisibility(View.VISIBLE);
        showKeyboard(searchEt);
    }

    public void afterTextChangedSearch() {
        runSearch(true);
    }

    boolean onSearchEtEnter() {
        runSearch(false);
        return true;
    }

    void onClearSearchIvClick() {
        // Clearing works in two steps: the first press empties the query, and a press on an empty
        // query closes the search bar.
        if (Utils.isEmpty(searchStr)) {
            backBtn.setVisibility(View.VISIBLE);
            headerTv.setVisibility(View.VISIBLE);
            searchOnIv.setVisibility(View.VISIBLE);
            searchEt.setVisibility(View.GONE);
            clearSearchIv.setVisibility(View.GONE);
            activity.hideKeyboard();
        } else {
            // setText also fires afterTextChanged, which runs runSearch(true) before the explicit
            // showFoundData below.
            searchStr = "";
            searchEt.setText("");
            showFoundData();
            showKeyboard(searchEt);
        }
    }

    /**
     * From typing, an empty query shows all rows again; from the Enter key, an empty query leaves
     * the list as it is.
     */
    private void runSearch(Boolean fromTextChange) {
        searchStr = searchEt.getText().toString().trim();
        // Example: typing "  an " gives "an", which keeps a user named "Anna".
        if (!Utils.isEmpty(searchStr) || fromTextChange) showFoundData();
    }

    private void showFoundData() {
        usersList.clear();
        if (isEmpty(searchStr)) {
            // Only the rows change here; the count and the empty-state views are set in
            // displayData.
            usersList = new ArrayList<>(allUsersList);
        } else {
            for (BlockedUserItem userItem : allUsersList) {
                // Case-insensitive substring match on the user name.
                if (userItem.getUserName().toLowerCase().contains(searchStr.toLowerCase())) usersList.add(userItem);
            }
        }
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
    }

    /**
     * Socket presence events (12 online, 13 offline) update the matching rows.
     */
    public void processSocketMessage(final int otherUserId, final int inputType) {
        if (inputType != 12 && inputType != 13) return;
        // One "now" value, used to build the last-online text for each matching row.
        final long dateNowQty = Utils.getDateNowQty();
        // Loops over the shown rows only, but these are the same objects as in allUsersList
        // because the list copy shares references, so those entries change too.
        for (int position = 0; position < usersList.size(); position++) {
            BlockedUserItem user = usersList.get(position);
            // There is no break, so every row with this id is updated.
            if (user == null || user.getUserId() != otherUserId) continue;
            user.setOnline(inputType == 12);
            user.setLastOnlineDate(Project.getProject().getDBManager().getUserLastOnlineDate(user.getUserId(), dateNowQty, activity));
            adapter.notifyItemChanged(position);
        }
    }

    private void unblockUser(int blockedUserId, String userName) {
        // The message is the unblock label followed by the user name and a question mark.
        activity.showAlert("Внимание", Utils.getString("%s %s?", getString(R.string.unblock_user_ru), userName), "Отмена", getString(R.string.unblock_user_ru), result -> {
            // Position 1 is the cancel button.
            if (result == 1) return;
            // The progress indicator stays up until the server answers, and it is hidden on both
            // error and success.
            activity.showProgress(true);
            Project.getProject().getAPIManager().blockUser(userId, blockedUserId, false, error -> {
                activity.showProgress(false);
                if (error != null) {
                    activity.showError(error.getMessage(), activity, IConstants.ERROR_TYPE.ALERT);
                    return;
                }
                // On success, reloads the list from the database and applies the current search
                // again.
                displayData();
            });
        });
    }

    private void displayData() {
        // Replaces both lists with fresh ones; the earlier list objects are dropped.
        allUsersList = Project.getProject().getDBManager().getBlockedUsers(userId);
        usersList = new ArrayList<>(allUsersList);
        // Applies an active search again, so the filter survives a reload.
        if (!Utils.isEmpty(searchStr)) showFoundData();
        // Skips the view updates while the view fields are not assigned.
        if (usersRv == null) return;
        usersRv.setVisibility(usersList.isEmpty() ? View.GONE : View.VISIBLE);
        nothingFoundTv.setVisibility(usersList.isEmpty() ? View.VISIBLE : View.GONE);
        // The count is blank instead of "0" when no rows are shown.
        usersQtyTv.setText(usersList.isEmpty() ? "" : String.valueOf(usersList.size()));
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
    }

    void onBackBtnClick() {
        activity.onBackPressed();
    }

    class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_subscriptions_user, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Binds from usersList, so the position must lie within the current list, which the
            // notify calls keep true.
            BlockedUserItem user = usersList.get(position);
            // Rows of this list never show the divider.
            holder.underlineV.setVisibility(View.GONE);
            String userName = user.getUserName();
            holder.userNameTv.setText(userName);
            holder.onlineV.setVisibility(user.isOnline() ? View.VISIBLE : View.GONE);
            holder.statusTv.setText(user.getLastOnlineDate());
            Utils.drawAvatar(user.getAvatarId(), holder.avatarIv, holder.initialsTv, userName);
            // The subscriber count of the shared row layout is hidden here.
            holder.subscribersQtyUserTv.setVisibility(View.GONE);
            // The listener captures this row's user at bind time; rebinding the holder replaces
            // it.
            holder.unblockCl.setOnClickListener(v -> unblockUser(user.getUserId(), userName));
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
            TextView statusTv;
            ConstraintLayout unblockCl;
            View underlineV;

            ViewHolder(View view) {
                super(view);
                avatarIv = view.findViewById(R.id.avatarIv_SubscriptionsUserItem);
                initialsTv = view.findViewById(R.id.initialsTv_SubscriptionsUserItem);
                onlineV = view.findViewById(R.id.onlineV_SubscriptionsUserItem);
                subscribersQtyUserTv = view.findViewById(R.id.subscribersQtyUserTv_SubscriptionsUserItem);
                userNameTv = view.findViewById(R.id.userNameTv_SubscriptionsUserItem);
                statusTv = view.findViewById(R.id.statusTv_SubscriptionsUserItem);
                // The container meant to cancel a subscription in the shared layout serves as the
                // unblock button.
                unblockCl = view.findViewById(R.id.cancelSubscriptionCl_SubscriptionsUserItem);
                underlineV = view.findViewById(R.id.underlineV_SubscriptionsUserItem);
            }
        }
    }
}

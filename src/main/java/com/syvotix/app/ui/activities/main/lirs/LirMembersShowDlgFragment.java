/*
 * Shows the members of the lir identified by the "id" argument in a full-screen dialog, with a
 * search field that filters them by name. onCreate reads the active user and the arguments to
 * decide ownership. onViewCreated sets up the window and the list, then calls displayData, which
 * loads rows from the database into allUsersList and copies the visible subset into usersList.
 * Owners see every row, while other users see only rows with status 1; showFoundData applies the
 * same rule plus the name filter whenever the query changes. processSocketMessage updates online
 * state in both lists, and UsersAdapter draws whatever usersList holds at bind time.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.syvotix.app.main.dto.LirUserItem;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;
import com.syvotix.app.ui.activities.images.MyImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LirMembersShowDlgFragment extends BaseDialogFragment {
    /**
     * Log tag passed to every L.log call in this class.
     */
    public static final String TAG = "LirMembersShowDlg";

    /**
     * The inflated root, handed to hideKeyboard when the search closes or a query is submitted.
     */
    private View view;
    @BindView(R.id.progressBar)           ProgressBar      progressBar;
    @BindView(R.id.backBtn_LirMembersShowDlgFrag) ImageView         backBtn;
    @BindView(R.id.headerTv_LirMembersShowDlgFrag)TextView             headerTv;
    @BindView(R.id.membersQtyCapTv_LirMembersShowDlgFrag)TextView       membersQtyCapTv;
    @BindView(R.id.searchOnIv_LirMembersShowDlgFrag)      ImageView              searchOnIv;
    @BindView(R.id.searchEt_LirMembersShowDlgFrag)        EditText      searchEt;
    @BindView(R.id.clearSearchIv_LirMembersShowDlgFrag)   ImageView     clearSearchIv;
    @BindView(R.id.noReadContactsPermissionTv_LirMembersShowDlgFrag) TextView noReadContactsPermissionTv;
    @BindView(R.id.usersRv_LirMembersShowDlgFrag)         RecyclerView usersRv;
    @BindView(R.id.nothingFoundTv_LirMembersShowDlgFrag)  TextView    nothingFoundTv;

    /**
     * allUsersList holds every row loaded from the database; usersList is the filtered subset the
     * adapter reads by position and holds the same item objects, so a change to an item shows
     * through both.
     */
    List<LirUserItem>     allUsersList;    List<LirUserItem>  usersList;             UsersAdapter       adapter;

    String phoneNumber;
    /**
     * isFragmentActive is set only in onViewCreated after the dialog check, and it gates
     * processSocketMessage.
     */
    Boolean isFragmentActive, startFlag;
    /**
     * userId comes from the active user and lirId from the arguments; the three colours are cached
     * once for onBindViewHolder.
     */
    int userId, lirId, lirMemberColor, lirMemberWaitColor, lirMemberDeclinedColor;
    /**
     * True when the active user's id equals the "owner_id" argument, which is 0 when absent.
     */
    Boolean isOwner;
    /**
     * The trimmed current query; an empty value means no name filter.
     */
    String searchStr;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.log(TAG, "onCreate()", IConstants.LIR_SHOW, "Lir", 1);

        startFlag = true;

        Users activeUser = Project.getProject().getUserManager().getActiveUser();
        // Without an active user nothing below runs, so the ids, isOwner and the colours keep
        // their defaults.
        if (activeUser == null) return;

        userId = activeUser.getIntValue("id");
        phoneNumber = activeUser.getStringValue("phone_number");

        Bundle args = getArguments();
        // Missing arguments or keys fall back to 0. Example: args {id=5, owner_id=7} with active
        // user 7 give lirId 5 and isOwner true.
        lirId = args != null && args.containsKey("id") ? args.getInt("id") : 0;
        int ownerId = args != null && args.containsKey("owner_id") ? args.getInt("owner_id") : 0;
        isOwner = userId == ownerId;

        Project.getProject().getPreferences().putBoolean("update_lir_members_flag", false);

        // Resolved once here, so binding rows does not look up resources for every item.
        lirMemberColor = getResources().getColor(R.color.lir_member);
        lirMemberWaitColor = getResources().getColor(R.color.lir_member_wait);
        lirMemberDeclinedColor = getResources().getColor(R.color.lir_member_declined);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lir_members_show, container, false);
        // The returned Unbinder goes into the inherited unbinder field; bind also attaches the
        // @OnClick, @OnTextChanged and @OnEditorAction handlers below.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.log(TAG, "onViewCreated()", IConstants.LIR_SHOW.booleanValue(), "Lir", 1);

        Dialog dialog = getDialog();
        // With no dialog, setup stops here: the lists, adapter and isFragmentActive stay unset.
        if (dialog == null) return;

        // A white background and a MATCH_PARENT layout make the dialog window fill the screen.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        isFragmentActive = true;
        noReadContactsPermissionTv.setVisibility(View.GONE);

        // The lists and adapter must exist before displayData, which fills the lists and notifies
        // the adapter.
        allUsersList = new ArrayList<>();
        usersList = new ArrayList<>();

        adapter = new UsersAdapter();

        usersRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With no item animator, notifyItemChanged from processSocketMessage redraws a row in
        // place without the default change animation.
        usersRv.setItemAnimator(null);
        usersRv.setAdapter(adapter);

        displayData();
    }


    /**
     * Swaps the header row for the search field and clear icon, then opens the keyboard on the
     * field.
     */
    @OnClick(R.id.searchOnIv_LirMembersShowDlgFrag)
    void onStartSearchIvClick() {
        backBtn.setVisibility(View.GONE);
        headerTv.setVisibility(View.GONE);
        membersQtyCapTv.setVisibility(View.GONE);
        searchOnIv.setVisibility(View.GONE);
        searchEt.setVisibility(View.VISIBLE);
        clearSearchIv.setVisibility(View.VISIBLE);

        showKeyboard(searchEt);
    }

    /**
     * Runs after every edit, including the setText("") in onClearSearchIvClick, so results filter
     * live.
     */
    @OnTextChanged(value = R.id.searchEt_LirMembersShowDlgFrag, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChangedSearch() {
        runSearch(true);
    }

    @OnEditorAction(R.id.searchEt_LirMembersShowDlgFrag)
    boolean onSearchEtEnter() {
        runSearch(false);
        return true;
    }

    @OnClick(R.id.clearSearchIv_LirMembersShowDlgFrag)
    void onClearSearchIvClick() {
        // A two-step clear. With text present, the first tap empties it and keeps search open;
        // with no text, a tap closes search and restores the header. Example: query "bo" → tap 1
        // clears it and shows the unfiltered rows, tap 2 hides the field.
        if (Utils.isEmpty(searchStr)) {
            backBtn.setVisibility(View.VISIBLE);
            headerTv.setVisibility(View.VISIBLE);
            membersQtyCapTv.setVisibility(View.VISIBLE);
            searchOnIv.setVisibility(View.VISIBLE);
            searchEt.setVisibility(View.GONE);
            clearSearchIv.setVisibility(View.GONE);

            hideKeyboard(this.view);
        } else {
            searchStr = "";
            searchEt.setText("");

            showFoundData();
            showKeyboard(searchEt);
        }
    }

    /**
     * isTextChange is true for live edits and false for the keyboard's action key; only the
     * action-key path hides the keyboard.
     */
    private void runSearch(Boolean isTextChange) {
        // searchStr is stored before the empty check, so showFoundData and displayData also see
        // the cleared state.
        searchStr = searchEt.getText().toString().trim();
        // An emptied field restores the unfiltered rows on a live edit; pressing the action key on
        // an empty field changes nothing.
        if (Utils.isEmpty(searchStr)) {
            if (isTextChange) {
                showFoundData();
            }
            return;
        }

        L.log(TAG, "sendNewRequest(): searchStr = " + searchStr, IConstants.LIR_SHOW.booleanValue(), "Lir");

        if (!isTextChange) {
            hideKeyboard(this.view);
        }

        showFoundData();
    }

    private void showFoundData() {
        // Refills usersList in place, so the adapter keeps reading the same list object.
        usersList.clear();

        // An empty query shows the same rows as displayData.
        if (isEmpty(searchStr)) {
            for (LirUserItem item : allUsersList) {
                if (item == null || item.getUserId() == 0) continue;
                // Same visibility rule as displayData: rows with user id 0 are skipped, and
                // non-owners see only status 1.
                if (!isOwner && item.getStatus() != 1) continue;
                usersList.add(item);
            }
        } else {
            // Найти участника по имени:
            for (LirUserItem item : allUsersList) {
                if (item == null || item.getUserId() == 0) continue;
                if (!isOwner && item.getStatus() != 1) continue;
                // A case-insensitive substring match on the user name. Example: query "OB" becomes
                // "ob" and matches both "Bob" and "Robin".
                if (item.getUserName().toLowerCase().contains(searchStr.toLowerCase())) {
                    usersList.add(item);
                }
            }
        }

        // Exactly one of the list and the nothing-found text is visible.
        usersRv.setVisibility(usersList.isEmpty() ? View.GONE : View.VISIBLE);
        nothingFoundTv.setVisibility(usersList.isEmpty() ? View.VISIBLE : View.GONE);
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
    }


    public void processSocketMessage(int fromUserId, int status) {
        // Ignores messages that arrive before onViewCreated has built the adapter.
        if (!isFragmentActive || adapter == null) return;

        // 12 - пользователь в сети, 13 - не в сети
        switch (status) {
            case 12:
            case 13:
                // Visible rows are updated and redrawn one position at a time.
                for (int i = 0; i < usersList.size(); i++) {
                    LirUserItem item = usersList.get(i);
                    if (item == null || item.getId() == 0) continue;

                    if (item.getUserId() == fromUserId) {
                        item.setFriendOnline(status == 12);
                        adapter.notifyItemChanged(i);
                    }

                }

                // The full list is updated too, without a redraw, so rows now filtered out show
                // the right state when a later search brings them back; items present in both
                // lists are the same objects and are simply set twice.
                for (int i = 0; i < allUsersList.size(); i++) {
                    LirUserItem item = allUsersList.get(i);
                    if (item == null || item.getId() == 0) continue;

                    if (item.getUserId() == fromUserId) {
                        item.setFriendOnline(status == 12);
                    }
                }

                break;
        }
    }


    public void displayData() {
        // Both lists are replaced; the adapter reads usersList through the field, so it sees the
        // new list at the next notify.
        allUsersList = Project.getProject().getDBManager().getLirMembers(lirId);
        usersList = new ArrayList<>();

        // membersQty counts status-1 rows for every viewer, but requestsQty counts status-0 rows
        // only for owners, because non-owners skip them first. Example: statuses 1,1,0 give 2 and
        // 1 for an owner, and 2 and 0 for anyone else.
        int membersQty = 0, requestsQty = 0;
        for (LirUserItem item : allUsersList) {
            if (item == null || item.getUserId() == 0) continue;

            int status = item.getStatus();
            if (status == 1) membersQty++;

            if (!isOwner && status != 1) continue;  // Не владельцу выводятся только участники

            if (status == 0) requestsQty++;

            usersList.add(item);
        }

        String membersQtyCapStr;
        // The caption is empty when nothing is counted; otherwise it is the member count, followed
        // by " + " and the requests text when there are requests. The example above yields "2 + "
        // plus the text for 1 request for the owner, and "2" for others.
        if (membersQty == 0 && requestsQty == 0) {
            membersQtyCapStr = "";
        } else {
            String requestsStr = requestsQty == 0 ? "" : Utils.getString(" + %s", Utils.getValidRequestsQtyStr(requestsQty));
            membersQtyCapStr = Utils.getString("%d%s", membersQty, requestsStr);
        }
        membersQtyCapTv.setText(membersQtyCapStr);

        L.log(TAG, "displayData(): allUsersList.size = " + allUsersList.size() +
                " : usersList.size = " + usersList.size(), IConstants.LIR_SHOW.booleanValue(), "Lir");

        // A search in progress keeps its filter over the new rows.
        if (!isEmpty(searchStr)) {
            // showFoundData rebuilds usersList from the new allUsersList and also sets visibility
            // and notifies, hence the early return.
            showFoundData();
            return;
        }
        // An empty list swaps the RecyclerView for the nothing-found text.
        usersRv.setVisibility(usersList.isEmpty() ? View.GONE : View.VISIBLE);
        nothingFoundTv.setVisibility(usersList.isEmpty() ? View.VISIBLE : View.GONE);

        if (adapter == null) return;
        adapter.notifyDataSetChanged();
    }


    @OnClick(R.id.backBtn_LirMembersShowDlgFrag)
    void onBackBtnClick() {
        // Closes the dialog; no members are saved from this screen.
        dismiss();
    }


    @Override
    public void showProgress(Boolean show) {
        // Shows or hides the progress spinner according to the flag.
        progressBar.setVisibility(show ? View.VISIBLE: View.GONE);
    }


    // UsersAdapter:
    class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.ViewHolder> {

        /**
         * Every row uses item_lir_member; the int parameter is the view type, not a position.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_lir_member, viewGroup,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int pos) {
            // Rows are recycled, so each view whose state varies is set on every bind; the
            // underline and the selection mark are set to GONE each time.
            final LirUserItem item = usersList.get(pos);

            holder.underlineV.setVisibility(View.GONE);

            holder.userNameTv.setText(item.getUserName());       // display on the screen
            holder.onlineV.setVisibility(item.isFriendOnline() ? View.VISIBLE: View.GONE);

            holder.selectedIv.setVisibility(View.GONE);

            holder.statusDtTv.setText(item.getLastOnlineDate());

            holder.statusTv.setVisibility(View.VISIBLE);
            // An empty status string falls back to the "in processing" text.
            holder.statusTv.setText(isEmpty(item.getStatusStr()) ? getString(R.string.lir_member_in_processing) : item.getStatusStr());
            // Colour by status: 1 is member, 0 is waiting, and anything else is declined. Example:
            // status 2 uses lirMemberDeclinedColor.
            holder.statusTv.setTextColor(item.getStatus() == 1 ? lirMemberColor : item.getStatus() == 0 ? lirMemberWaitColor : lirMemberDeclinedColor);

            Utils.drawAvatar(item.getAvatarId(), holder.avatarIv, holder.initialsTv, item.getUserName());

            // The subscriber count shows only when it is positive; zero or less hides the view.
            if (item.getSubscribersQtyUser() > 0) {
                holder.subscribersQtyUserTv.setText(String.valueOf(item.getSubscribersQtyUser()));
                holder.subscribersQtyUserTv.setVisibility(View.VISIBLE);
            } else {
                holder.subscribersQtyUserTv.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Reads the current usersList, which displayData may replace and showFoundData
            // refills.
            return usersList.size();
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.mainCl_LirMemberItem)           ConstraintLayout mainCl;
            @BindView(R.id.avatarIv_LirMemberItem)         MyImageView      avatarIv;
            @BindView(R.id.initialsTv_LirMemberItem)       TextView         initialsTv;
            @BindView(R.id.onlineV_LirMemberItem)          View      onlineV;
            @BindView(R.id.subscribersQtyUserTv_LirMemberItem)TextView     subscribersQtyUserTv;
            @BindView(R.id.userNameTv_LirMemberItem)       TextView         userNameTv;
            @BindView(R.id.statusDtTv_LirMemberItem)           TextView         statusDtTv;
            @BindView(R.id.statusTv_LirMemberItem)             TextView         statusTv;
            @BindView(R.id.selectedIv_LirMemberItem)   ImageView             selectedIv;
            @BindView(R.id.underlineV_LirMemberItem)   View      underlineV;


            ViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
            }

        }
    }

}

/*
 * Shows a full-screen dialog in which the user ticks which phone contacts belong to the lir whose
 * id comes in the "id" argument, then writes the changes to the database. onCreate takes a
 * snapshot of the current member rows, and displayData merges all contacts with those rows,
 * preselecting active members. Search fills usersList from allUsersList, the adapter renders
 * usersList, and tapping a row toggles its selected flag. Save compares the selections with the
 * snapshot, deletes or adds member rows, reports through the static listener whether anything
 * changed, and dismisses. The host activity is read as either a LirActivity or a
 * LirCreateActivity.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.syvotix.app.R;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.LirUserItem;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.activities.main.profile.FriendProfileDlgFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LirMembersDlgFragment extends BaseDialogFragment {
    public static final String N = "LirMembersDlg: ";
    /**
     * Static, so the callback given to newInstance is still reachable from an instance the system
     * recreates through the no-argument constructor.
     */
    private static ILirMembersDlgFragment listener;
    public interface ILirMembersDlgFragment {
        /**
         * Receives true when saving deleted or added at least one member row, and false when the
         * selection matched the starting members.
         */
        void onResult(boolean result);
    }
    /**
     * No arguments are set here; the caller must put the lir id under "id" with setArguments,
     * otherwise lirId stays 0.
     */
    public static LirMembersDlgFragment newInstance(ILirMembersDlgFragment _listener) {
        listener = _listener;
        return new LirMembersDlgFragment();
    }

    @BindView(R.id.backBtn_LirMembersDlgFrag)
    ImageView backBtn;
    @BindView(R.id.headerTv_LirMembersDlgFrag)
    TextView headerTv;
    @BindView(R.id.searchOnIv_LirMembersDlgFrag)
    ImageView searchOnIv;
    @BindView(R.id.clearSearchIv_LirMembersDlgFrag)
    ImageView clearSearchIv;
    @BindView(R.id.searchEt_LirMembersDlgFrag)
    EditText searchEt;
    @BindView(R.id.nothingFoundTv_LirMembersDlgFrag)
    TextView nothingFoundTv;
    @BindView(R.id.usersRv_LirMembersDlgFrag)
    RecyclerView usersRv;
    @BindView(R.id.saveCl_LirMembersDlgFrag)
    ConstraintLayout saveCl;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    UsersAdapter adapter;

    /**
     * Whichever of these matches the host type is kept, and the other is null; code that needs a
     * Context or FragmentManager uses the one that is set.
     */
    LirCreateActivity lirCreateActivity;
    LirActivity lirActivity;
    /**
     * Makes onStart request a user reload only on the first start after onCreate, not on every
     * return to the foreground.
     */
    Boolean startFlag;
    /**
     * Trimmed search text; when it is empty, the whole contact list is shown.
     */
    String searchStr;
    String phoneNumber;
    View view;
    int userId;
    int lirId;
    /**
     * usersList holds the same item objects as allUsersList, so a tick toggled in the filtered
     * list is also seen by onSaveClClick, which reads allUsersList.
     */
    List<LirUserItem> allUsersList;
    List<LirUserItem> usersList;
    /**
     * Baseline of member rows as they were when the dialog was created; saving compares against
     * it.
     */
    List<LirUserItem> membersStartList;
    int lirMemberColor;
    int lirMemberWaitColor;
    int lirMemberDeclinedColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        if (getActivity() instanceof LirActivity) {
            lirActivity = (LirActivity) getActivity();
            lirCreateActivity = null;
        }
        if (getActivity() instanceof LirCreateActivity) {
            lirCreateActivity = (LirCreateActivity) getActivity();
            lirActivity = null;
        }
        startFlag = true;
        Users activeUser = Project.getProject().getUserManager().getActiveUser();
        // Without an active user, the method returns before lirId, the status colours and
        // membersStartList are set.
        if (activeUser == null)
            return;
        userId = activeUser.getIntValue("id");
        phoneNumber = activeUser.getStringValue("phone_number");
        Bundle b = getArguments();
        // If the arguments or the "id" key are missing, lirId is 0.
        lirId = b != null && b.containsKey("id") ? b.getInt("id") : 0;
        Project.getProject().getPreferences().putBoolean("update_lir_members_flag", false);

        // The status colours are resolved once here for onBindViewHolder, which picks one of them
        // per row.
        lirMemberColor = getResources().getColor(R.color.lir_member);
        lirMemberWaitColor = getResources().getColor(R.color.lir_member_wait);
        lirMemberDeclinedColor = getResources().getColor(R.color.lir_member_declined);
        // The snapshot is taken before any view exists, so it reflects the database as the dialog
        // opens.
        getStartMembers();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate( R.layout.fragment_lir_members, container, false );
        // Binding fills the @BindView fields and attaches the click, text-change and editor-action
        // handlers below to this view tree.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState );
        final Dialog dialog = getDialog();
        // When there is no dialog, setup stops here and the lists and adapter are not created.
        if (dialog == null)
            return;
        // Gives the dialog a white window that fills the screen.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        allUsersList = new ArrayList<>();
        usersList = new ArrayList<>();
        adapter = new UsersAdapter();

        usersRv.setLayoutManager(new LinearLayoutManager(lirActivity == null ? lirCreateActivity : lirActivity));
        // Without an item animator, the notifyItemChanged call in selectItem redraws the ticked
        // row without the default change animation.
        usersRv.setItemAnimator( null );
        usersRv.setAdapter( adapter );
        displayData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs once: it shows the progress bar and, for a LirCreateActivity host, asks it to fetch
        // users, passing true as the first argument only while no contacts are loaded.
        // afterUpdatingUsers hides the bar again.
        if (startFlag) {
            startFlag = false;
            progressBar.setVisibility(View.VISIBLE);
            if(lirCreateActivity != null)
                lirCreateActivity.getUsers(allUsersList.size() == 0, false);
        }
    }

    /**
     * The host calls this after its users are updated, possibly off the main thread, so the work
     * is posted to the UI thread. The null check covers views that are no longer bound.
     */
    public void afterUpdatingUsers() {
        if (lirActivity != null) {
            lirActivity.runOnUiThread( () -> {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                displayData();
            } );
        }else {
            lirCreateActivity.runOnUiThread( () -> {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                displayData();
            } );
        }
    }

    /**
     * Two passes. Example: starting members {A, B} with ticks on {B, C} deletes A, adds C and
     * reports true. An unchanged set makes no database calls and reports false.
     */
    @OnClick(R.id.saveCl_LirMembersDlgFrag) void onSaveClClick() {
        // This local shadows the field of the same name and only records whether any database
        // change was made.
        boolean startFlag = false;
        for (LirUserItem udUserItem : membersStartList) {
            if ( udUserItem == null || udUserItem.getUserId() == 0)
                continue;
            boolean resultFlag = false;
            for (LirUserItem userItem : allUsersList) {
                if (userItem == null || userItem.getUserId() == 0)
                    continue;
                if ( udUserItem.getUserId() == userItem.getUserId()) {
                    // A starting member that is not found among the contacts leaves resultFlag
                    // false, so it is deleted as well.
                    resultFlag = userItem.getSelected();
                    break;
                }
            }
            if ( !resultFlag ) {
                Project.getProject().getDBManager().deletePromotionUser( udUserItem.getPk(), udUserItem.getId());
                startFlag = true;
            }
        }
        for (LirUserItem userItem : allUsersList) {
            if (userItem == null || userItem.getUserId() == 0 || !userItem.getSelected())
                continue;
            boolean exsistFlag = false;
            for (LirUserItem udUserItem : membersStartList) {
                if (udUserItem == null || udUserItem.getUserId() == 0)
                    continue;
                if (userItem.getUserId() == udUserItem.getUserId() ) {
                    exsistFlag = true;
                    break;
                }
            }
            if ( !exsistFlag ) {
                // pk and id are the values copied from a matching member row in displayData (for
                // example, a former declined member), or otherwise whatever the contact item
                // already carried.
                Project.getProject().getDBManager().addPromotionUser(userItem.getPk(), userItem.getId(), lirId, userItem.getUserId());
                startFlag = true;
            }
        }
        listener.onResult(startFlag);
        dismiss();
    }
    /**
     * Skips rows with rs 2 or status 3, 4 or 5, the same test displayData uses for preselection,
     * so the baseline equals what is ticked when the list first appears.
     */
    private void getStartMembers() {
        List<LirUserItem> dbUsersList = Project.getProject().getDBManager().getLirMembers(lirId);
        membersStartList = new ArrayList<>();
        for (LirUserItem dbUserItem : dbUsersList) {
            if (dbUserItem == null || dbUserItem.getUserId() == 0 || dbUserItem.getRs() == 2
            || dbUserItem.getStatus() == 3
            || dbUserItem.getStatus() == 4 ||
                    dbUserItem.getStatus() == 5)
                continue;
            dbUserItem.setSelected(true);
            membersStartList.add(dbUserItem);
        }
    }

    /**
     * Swaps the header for the search field and focuses it with the keyboard.
     */
    @OnClick(R.id.searchOnIv_LirMembersDlgFrag) void onStartSearchIvClick() {
        backBtn.setVisibility(View.GONE);
        headerTv.setVisibility(View.GONE);
        searchOnIv.setVisibility(View.GONE);
        searchEt.setVisibility(View.VISIBLE);
        clearSearchIv.setVisibility(View.VISIBLE);
        showKeyboard(searchEt);
    }
    /**
     * Re-filters on every edit. An emptied field goes through runSearch(true) and restores the
     * full list.
     */
    @OnTextChanged(value = R.id.searchEt_LirMembersDlgFrag, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChangedSearch() {
        runSearch(true);
    }
    /**
     * Returning true consumes the editor action, so the keyboard's action key does nothing else.
     */
    @OnEditorAction(R.id.searchEt_LirMembersDlgFrag) boolean onSearchEtEnter() {
        runSearch(false);
        return true;
    }
    /**
     * Two-step clear. With text present, the first tap empties it and shows everything. With no
     * text, the tap leaves search mode and restores the header.
     */
    @OnClick(R.id.clearSearchIv_LirMembersDlgFrag) void onClearSearchIvClick() {
        if (Utils.isEmpty(searchStr)) {
            backBtn.setVisibility(View.VISIBLE);
            headerTv.setVisibility(View.VISIBLE);
            searchOnIv.setVisibility(View.VISIBLE);
            searchEt.setVisibility(View.GONE);
            clearSearchIv.setVisibility(View.GONE);
            hideKeyboard(view);
        } else {
            searchStr = "";
            searchEt.setText("");
            showFoundData();
            showKeyboard(searchEt);
        }
    }
    private void runSearch(Boolean isTyping) {
        searchStr = searchEt.getText().toString().trim();
        // The braceless else return belongs to the inner if (isTyping), so an empty query from the
        // action key changes nothing, while an empty query while typing shows all items. A
        // non-empty query from the action key also hides the keyboard before filtering.
        if (Utils.isEmpty(searchStr))
            if (isTyping)
                showFoundData();
            else
                return;
        else {
            if (!isTyping)
                hideKeyboard(view);
            showFoundData();
        }
    }
    /**
     * Refills usersList in place by case-insensitive substring match on the user name. For
     * example, the query "Ann" keeps "Joanna".
     */
    private void showFoundData() {
        usersList.clear();
        for (LirUserItem userItem : allUsersList) {
            if (userItem == null || userItem.getUserId() == 0)
                continue;
            if (isEmpty(searchStr)) {
                usersList.add(userItem);
                continue;
            }
            String userName = userItem.getUserName();
            if (userName.toLowerCase().contains(searchStr.toLowerCase()))
                usersList.add(userItem);
        }
        // The adapter is null when onViewCreated stopped early for lack of a dialog.
        if (adapter == null)
            return;
        adapter.notifyDataSetChanged();
    }

    private void selectItem(int position) {
        // position indexes the filtered usersList, but the item is shared with allUsersList, so
        // the toggle is kept for saving.
        LirUserItem item = usersList.get(position);
        item.setSelected(!item.getSelected());
        adapter.notifyItemChanged(position);
    }

    /**
     * Reloads all contacts and membership from the database and shows them unfiltered, whatever
     * searchStr holds. It then switches between the list with its save button and the
     * nothing-found text.
     */
    private void displayData() {
        allUsersList.clear();
        allUsersList = Project.getProject().getDBManager().getAllPhoneContactsLir();
        usersList = new ArrayList<>();
        List<LirUserItem> dbUsersList = Project.getProject().getDBManager().getLirMembers(lirId);
        for (LirUserItem userItem : allUsersList) {
            if (userItem == null || userItem.getUserId() == 0)
                continue;
            for (LirUserItem dbUserItem : dbUsersList) {
                if (dbUserItem == null || dbUserItem.getUserId() == 0)
                    continue;
                if ( userItem.getUserId() == dbUserItem.getUserId()) {
                    userItem.setPk( dbUserItem.getPk());
                    userItem.setId( dbUserItem.getId() );
                    userItem.setStatus(dbUserItem.getStatus());
                    userItem.setRs(dbUserItem.getRs());
                    userItem.setStatusStr(dbUserItem.getStatusStr());
                    // A contact with a member row is ticked unless rs is 2 or status is 3, 4 or 5.
                    // For example, status 0 with rs 1 is ticked. Contacts without a member row
                    // keep the selected value they were loaded with.
                    boolean selectedFlag2 = dbUserItem.getRs() != 2;
                    if (selectedFlag2)
                        selectedFlag2 = dbUserItem.getStatus() != 3 && dbUserItem.getStatus() != 4 &&
                                dbUserItem.getStatus() != 5;
                    userItem.setSelected(selectedFlag2);
                    break;
                }
            }
            usersList.add(userItem);
        }
        // The views are null before onViewCreated binds them, and the adapter is null if setup
        // stopped early.
        if (usersRv == null || adapter == null)
            return;
        usersRv.setVisibility(usersList.isEmpty() ? View.GONE : View.VISIBLE);
        saveCl.setVisibility(usersList.isEmpty() ? View.GONE : View.VISIBLE);
        nothingFoundTv.setVisibility(usersList.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the profile of friendId on the host's fragment manager with chat_id 0, and calls back
     * into afterFriendProfileDlg.
     */
    private void openUserInfo(int friendId) {
        FriendProfileDlgFragment friendProfileDlgFragment = FriendProfileDlgFragment
                .newInstance(this::afterFriendProfileDlg );
        Bundle b = new Bundle();
        b.putInt("friend_id", friendId);
        b.putInt("chat_id", 0);
        friendProfileDlgFragment.setArguments(b);
        friendProfileDlgFragment.show(lirActivity == null ? lirCreateActivity.getSupportFragmentManager() :
                lirActivity.getSupportFragmentManager(), "FriendProfileDlgFragment");
    }

    public void afterFriendProfileDlg(int friendId) {

    }

    @OnClick(R.id.backBtn_LirMembersDlgFrag) void onBackBtnClick() {
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The caller is let go once the dialog is finally gone, not on recreation.
        if (getActivity() != null && !getActivity().isChangingConfigurations()) listener = null;
    }

    @Override
    public void showProgress(Boolean show) {
        // Ignored while the views are not bound.
        if (progressBar == null)
            return;
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent for layout parameters but not attached, because
            // RecyclerView adds the row itself.
            View listItem = LayoutInflater.from(lirActivity == null ? lirCreateActivity : lirActivity).inflate(
                    R.layout.item_lir_member, parent, false);
            return new ViewHolder(listItem);
        }
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            LirUserItem userItem = usersList.get(position);

            // The separator line is hidden on every row.
            holder.underlineV.setVisibility(View.GONE);
            String formatTitle = userItem.getUserName();
            holder.userNameTv.setText(formatTitle);
            holder.onlineV.setVisibility(userItem.isFriendOnline() ? View.VISIBLE : View.GONE);
            holder.selectedIv.setImageDrawable(Utils.getDrawable(userItem.getSelected() ?
                    R.drawable.ic_add_chat_item_check_active :
                    R.drawable.ic_add_chat_item_check_inactive));
            holder.statusDtTv.setText(userItem.getLastOnlineDate());
            Utils.drawAvatar(userItem.getAvatarId(), holder.avatarIv, holder.initialsTv, formatTitle);

            if (!isEmpty(userItem.getStatusStr())) {
                holder.statusTv.setText(userItem.getStatusStr());
                // Status 1 gets the member colour, 0 the waiting colour, and any other value the
                // declined colour. For example, status 3 is shown in the declined colour.
                int newColor = userItem.getStatus() == 1 ? lirMemberColor : userItem.getStatus() == 0 ?
                        lirMemberWaitColor : lirMemberDeclinedColor;
                holder.statusTv.setTextColor(newColor);
                holder.statusTv.setVisibility(View.VISIBLE);
            }else
                holder.statusTv.setVisibility(View.GONE);

            // The subscriber count is shown only when it is positive.
            if (userItem.getSubscribersQtyUser() > 0) {
                holder.subscribersQtyUserTv.setText(String.valueOf(userItem.getSubscribersQtyUser()));
                holder.subscribersQtyUserTv.setVisibility(View.VISIBLE);
            }else
                holder.subscribersQtyUserTv.setVisibility(View.GONE);

            // A tap toggles the row at the position it was bound with.
            holder.mainCl.setOnClickListener(view -> selectItem(position));
        }
        @Override
        public int getItemCount() {
            // Counts the filtered list, not all contacts.
            return usersList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.mainCl_LirMemberItem)
            ConstraintLayout mainCl;
            @BindView(R.id.avatarIv_LirMemberItem)
            MyImageView avatarIv;
            @BindView(R.id.initialsTv_LirMemberItem)
            TextView initialsTv;
            @BindView(R.id.onlineV_LirMemberItem)
            View onlineV;
            @BindView(R.id.subscribersQtyUserTv_LirMemberItem)
            TextView subscribersQtyUserTv;
            @BindView(R.id.userNameTv_LirMemberItem)
            TextView userNameTv;
            @BindView(R.id.statusTv_LirMemberItem)
            TextView statusTv;
            @BindView(R.id.statusDtTv_LirMemberItem)
            TextView statusDtTv;
            @BindView(R.id.selectedIv_LirMemberItem)
            ImageView selectedIv;
            @BindView(R.id.underlineV_LirMemberItem)
            View underlineV;
            ViewHolder(View view) {
                super(view);
                // Binding finds the matching ViewBinding class for this holder, whose constructor
                // fills the fields above from the row view.
                ButterKnife.bind(this, view);
            }
        }
    }
}

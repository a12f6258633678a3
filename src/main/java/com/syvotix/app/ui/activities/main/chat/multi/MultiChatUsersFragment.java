/*
 * Shows a screen for picking contacts, either for a new multi-user chat or as extra members of an
 * existing chat; a chat_id argument selects the second mode. onCreate reads the active user and
 * the stored member ids. The first onStart fills the lists from the local database through
 * displayData and asks the activity for users, and afterUpdatingUsers redraws while the fragment
 * is active. Taps in either list go through selectFriend, which flips a contact's selected flag
 * and keeps selectedUsersList in step, while search filters allUsersList into usersList. The next
 * button either stores the chosen ids and opens the creation screen, or sends only the new members
 * to the server.
 */
package com.syvotix.app.ui.activities.main.chat.multi;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.syvotix.app.main.dto.ChatContactItem;
import com.syvotix.app.main.dto.ContactItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.activities.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class MultiChatUsersFragment extends BaseFragment {

    public static final String LOG_TAG = "MultiChatUsers";
    MainActivity activity;
    /**
     * chatId is 0 in new-chat mode; userId is the active user's id and is passed to every contact
     * and member query.
     */
    int userId, chatId;
    String phoneNumber, searchStr;
    /**
     * These are boxed Booleans, and isFragmentActive is null until onViewCreated, so
     * afterUpdatingUsers must not run before the view exists.
     */
    Boolean isNew, startFlag, isFragmentActive;
    /**
     * allUsersList holds every loaded contact, usersList is the filtered subset shown in usersRv,
     * and selectedUsersList holds picked items in tap order and backs selectedRv. Items are taken
     * by reference from allUsersList, so a flag set in selectFriend shows in usersList too.
     */
    List<ContactItem> allUsersList, usersList, selectedUsersList;
    SelectedAdapter selectedAdapter;
    UsersAdapter usersAdapter;
    /**
     * Ids of the current chat members as strings; they are compared against String.valueOf of each
     * contact's user id.
     */
    List<String> membersIds;


    // Controls
    @BindView(R.id.backBtn_MultiChatUsersFrag) ImageView backBtn;
    @BindView(R.id.headerLl_MultiChatUsersFrag) LinearLayout headerLl;
    @BindView(R.id.nextTv_MultiChatUsersFrag) TextView nextTv;
    @BindView(R.id.addMembersTv_MultiChatUsersFrag) TextView addMembersTv;
    @BindView(R.id.nothingFoundTv_MultiChatUsersFrag) TextView nothingFoundTv;
    @BindView(R.id.newChatTv_MultiChatUsersFrag) TextView newChatTv;
    @BindView(R.id.contactsQtyTv_MultiChatUsersFrag) TextView contactsQtyTv;
    @BindView(R.id.selectedUsersCl_MultiChatUsersFrag) ConstraintLayout selectedUsersCl;
    @BindView(R.id.selectedRv_MultiChatUsersFrag) RecyclerView selectedRv;
    @BindView(R.id.usersRv_MultiChatUsersFrag) RecyclerView usersRv;

    // Search
    @BindView(R.id.searchOnIv_MultiChatUsersFrag) ImageView searchOnIv;
    @BindView(R.id.searchEt_MultiChatUsersFrag) EditText searchEt;
    @BindView(R.id.clearSearchIv_MultiChatUsersFrag) ImageView clearSearchIv;


    /**
     * Runs once per fragment instance, before any view exists: it picks the mode, resets the
     * stored selection and creates empty lists and both adapters.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        L.log(LOG_TAG, "onCreate()", IConstants.MCT_SHOW, "MultiChat", 1);
        activity = (MainActivity) getActivity();
        startFlag = true;
        Users user = Project.getProject().getUserManager().getActiveUser();
        if (user == null) return;
        userId = user.getIntValue("id");
        phoneNumber = user.getStringValue("phone_number");
        membersIds = Utils.getStringsList("multi_chat_members_ids");
        // Empties the stored selection so that it holds only ids written later by onNextClClick.
        Utils.updateStringsList("selected_multi_chat_users_ids", new ArrayList<>());
        Bundle bundle = getArguments();
        // A missing bundle or key gives 0, which makes isNew true; for example, chat_id 57 opens
        // edit mode.
        chatId = (bundle != null && bundle.containsKey("chat_id")) ? bundle.getInt("chat_id") : 0;
        isNew = chatId == 0;
        allUsersList = new ArrayList<>();
        usersList = new ArrayList<>();
        selectedUsersList = new ArrayList<>();
        usersAdapter = new UsersAdapter();
        selectedAdapter = new SelectedAdapter();
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstance
    ) {
        View view = inflater.inflate(R.layout.fragment_multi_chat_users, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Attaches the adapters made in onCreate and sets isFragmentActive, the flag that
     * afterUpdatingUsers checks.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        L.log(LOG_TAG, "onViewCreated()", IConstants.MCT_SHOW, "MultiChat", 1);
        activity.showMenuBottom(false);
        activity.setCurrentFragment(this);
        isFragmentActive = true;
        // RecyclerViews with adapters
        usersRv.setLayoutManager(new LinearLayoutManager(activity));
        // With no item animator, the frequent notifyDataSetChanged and notifyItemChanged calls
        // redraw rows without animation.
        usersRv.setItemAnimator(null);
        usersRv.setAdapter(usersAdapter);
        selectedRv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        selectedRv.setAdapter(selectedAdapter);
        // selectedUsersList outlives the view, so a recreated view shows the strip again only if a
        // selection exists.
        selectedUsersCl.setVisibility(selectedUsersList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * loadControls runs on every start so the header matches the mode, but the data load runs only
     * on the first start, guarded by startFlag.
     */
    @Override
    public void onStart() {
        super.onStart();
        L.log(LOG_TAG, "onStart()", IConstants.MCT_SHOW, "MultiChat", 1);
        loadControls();
        if (startFlag) {
            startFlag = false;
            displayData();
            // The first argument is true only when the local database returned no contacts.
            activity.getUsers(allUsersList.isEmpty(), false);
        }
    }

    /**
     * After the fragment moves on, isFragmentActive is false and the call does nothing.
     * displayData is posted to the UI thread because it touches views.
     */
    public void afterUpdatingUsers() {
        if (!isFragmentActive) return;
        L.log(LOG_TAG, "afterUpdatingUsers() -> displayData()", IConstants.MCT_SHOW, "MultiChat");
        activity.runOnUiThread(this::displayData);
    }

    /**
     * New-chat mode shows the selected-of-total counter and the next_ru label; edit mode hides the
     * counter and uses the apply_ru label.
     */
    private void loadControls() {
        L.log(LOG_TAG, "loadControls(): isNew = " + isNew, IConstants.MCT_SHOW, "MultiChat");
        if (isNew) {
            addMembersTv.setVisibility(View.GONE);
            newChatTv.setVisibility(View.VISIBLE);
            contactsQtyTv.setVisibility(View.VISIBLE);
            // The format string receives the selected count first and the total second, for
            // example 2 and 15.
            contactsQtyTv.setText(Utils.getString(getString(R.string.selected_users), selectedUsersList.size(), allUsersList.size()));
            nextTv.setText(R.string.next_ru);
        } else {
            addMembersTv.setVisibility(View.VISIBLE);
            newChatTv.setVisibility(View.GONE);
            contactsQtyTv.setVisibility(View.GONE);
            nextTv.setText(R.string.apply_ru);
        }
    }

    @OnClick(R.id.backBtn_MultiChatUsersFrag) void onBackBtnClick() {
        activity.onBackPressed();
    }

    /**
     * In a new chat, the ids are stored and the screen changes at once. In an existing chat, the
     * server call runs with progress shown; the screen goes back only on success, and on error it
     * stays and shows an alert.
     */
    @OnClick(R.id.nextTv_MultiChatUsersFrag) void onNextClClick() {
        List<String> ids = new ArrayList<>();
        if (!isValid(selectedUsersList.size())) return;
        if (isNew) {
            for (ContactItem contactItem : selectedUsersList) {
                ids.add(String.valueOf(contactItem.getUserId()));
            }
            // Cleared before leaving, so a later afterUpdatingUsers does not redraw this screen
            // once it is hidden.
            isFragmentActive = false;
            Utils.updateStringsList("selected_multi_chat_users_ids", ids);
            activity.changeFragment(new CreateMultiChatFragment(), "CreateMultiChatFragment");
        } else {
            for (ContactItem contactItem : selectedUsersList) {
                // For example, picks 4 and 9 with membersIds ["9"] send only ["4"].
                if (membersIds.contains(String.valueOf(contactItem.getUserId()))) continue;
                ids.add(String.valueOf(contactItem.getUserId()));
            }
            activity.showProgress(true);
            Project.getProject().getAPIManager().updateMultiplayerChatUsers(chatId, ids, true, error -> {
                activity.showProgress(false);
                if (error != null) {
                    activity.showError(error.getMessage(), activity, IConstants.ERROR_TYPE.ALERT);
                    return;
                }
                isFragmentActive = false;
                activity.onBackPressed();
            });
        }
    }

    /**
     * Returns false and shows an alert when size is zero or negative.
     */
    private Boolean isValid(int size) {
        if (size <= 0) {
            activity.showError(getString(R.string.select_multi_chat_users_ru), activity, IConstants.ERROR_TYPE.ALERT);
            return false;
        }
        return true;
    }

    /**
     * Swaps the header for the search field and opens the keyboard; onClearSearchIvClick reverses
     * this.
     */
    @OnClick(R.id.searchOnIv_MultiChatUsersFrag) void onStartSearchIvClick() {
        backBtn.setVisibility(View.GONE);
        headerLl.setVisibility(View.GONE);
        searchOnIv.setVisibility(View.GONE);
        searchEt.setVisibility(View.VISIBLE);
        clearSearchIv.setVisibility(View.VISIBLE);
        showKeyboard(searchEt);
    }

    /**
     * Each edit filters at once, and true makes an emptied field restore the full list.
     */
    @OnTextChanged(value = R.id.searchEt_MultiChatUsersFrag, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChangedSearch() {
        runSearch(true);
    }

    /**
     * The enter key filters with false, which also hides the keyboard; returning true marks the
     * action as handled.
     */
    @OnEditorAction(R.id.searchEt_MultiChatUsersFrag)
    boolean onSearchEtEnter() {
        runSearch(false);
        return true;
    }

    /**
     * Clearing takes two steps: with text present it empties the query and shows all contacts
     * while search stays open; with the query already empty it closes search and restores the
     * header.
     */
    @OnClick(R.id.clearSearchIv_MultiChatUsersFrag) void onClearSearchIvClick() {
        if (isEmpty(searchStr)) {
            backBtn.setVisibility(View.VISIBLE);
            headerLl.setVisibility(View.VISIBLE);
            searchOnIv.setVisibility(View.VISIBLE);
            searchEt.setVisibility(View.GONE);
            clearSearchIv.setVisibility(View.GONE);
            hideKeyboard();
        } else {
            searchStr = "";
            searchEt.setText("");
            showFoundData();
            showKeyboard(searchEt);
        }
    }

    /**
     * Stores the trimmed query in searchStr, which showFoundData filters by. An empty query
     * reshows the full list after an edit, but does nothing on the enter key.
     */
    private void runSearch(Boolean sendRequest) {
        searchStr = searchEt.getText().toString().trim();
        if (isEmpty(searchStr)) {
            if (sendRequest) showFoundData();
            return;
        }
        L.log(LOG_TAG, "sendNewRequest(): searchStr = " + searchStr, IConstants.MCT_SHOW, "MultiChat");
        // Only the enter-key path hides the keyboard, so typing keeps it open.
        if (!sendRequest) hideKeyboard();
        showFoundData();
    }

    /**
     * Rebuilds usersList from the contacts already in memory; only the member list is read from
     * the database again, and only in edit mode.
     */
    private void showFoundData() {
        usersList.clear();
        // In edit mode, users already in the chat are left out, as in displayData.
        List<Integer> oldUsers = isNew ? new ArrayList<>() : Project.getProject().getDBManager().getChatUsers(chatId, userId)
                .stream().map(ChatContactItem::getUserId).collect(Collectors.toList());
        if (isEmpty(searchStr)) {
            // This replaces the list object, which works because the adapter reads the usersList
            // field on every call.
            usersList = new ArrayList<>(allUsersList);
            usersList.removeIf(item -> oldUsers.contains(item.getUserId()));
        } else {
            for (ContactItem item : allUsersList) {
                if (oldUsers.contains(item.getUserId())) continue;
                // Case-insensitive substring match on the contact name, for example "an" matches
                // "Anna". The search runs over all loaded contacts except current members.
                if (item.getContactName().toLowerCase().contains(searchStr.toLowerCase())) usersList.add(item);
            }
        }
        if (usersAdapter == null) return;
        usersAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the contact by id in allUsersList and flips it. For example, an item with selected 0
     * is appended and set to 1, and a second tap in either list removes it and resets it to 0. An
     * unknown id changes nothing but still refreshes the counter and both lists.
     */
    private void selectFriend(int friendId) {
        for (ContactItem item : allUsersList) {
            if (item.getUserId() == friendId) {
                if (item.getSelected() == 0) {
                    selectedUsersList.add(item);
                } else {
                    selectedUsersList.remove(item);
                }
                item.setSelected(item.getSelected() == 0 ? 1 : 0);
                break;
            }
        }
        contactsQtyTv.setText(Utils.getString(getString(R.string.selected_users), selectedUsersList.size(), allUsersList.size()));
        usersAdapter.notifyDataSetChanged();
        displaySelectedData();
    }

    /**
     * Hides the chip strip when nothing is picked; otherwise it shows the strip and redraws the
     * chips.
     */
    private void displaySelectedData() {
        L.log(LOG_TAG, "displaySelectedData(): selectedUsersList.size() = " + allUsersList.size(), IConstants.MCT_SHOW, "MultiChat");
        if (selectedUsersList.isEmpty()) {
            selectedUsersCl.setVisibility(View.GONE);
            return;
        }
        selectedUsersCl.setVisibility(View.VISIBLE);
        if (selectedAdapter == null) return;
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * Only flags 12 and 13 are handled: 12 marks the sender online and 13 marks it offline. The
     * last-online text is then read again from the database, and only that row is redrawn. Senders
     * that are not in usersList are ignored.
     */
    public void processSocketMessage(int sender, int flag) {
        if (flag == 12 || flag == 13) {
            // One timestamp serves every match in this pass.
            final long currentDate = Utils.getDateNowQty();
            for (int i = 0; i < usersList.size(); i++) {
                ContactItem contactItem = usersList.get(i);
                if (contactItem == null) continue;
                if (contactItem.getUserId() == sender) {
                    contactItem.setOnline(flag == 12);
                    String lastVisit = Project.getProject().getDBManager().getUserLastOnlineDate(contactItem.getUserId(), currentDate, activity);
                    contactItem.setLastOnlineDate(lastVisit);
                    usersAdapter.notifyItemChanged(i);
                    L.log(LOG_TAG, "processSocketMessage(): ownerId = " + sender + contactItem.isOnline(), IConstants.MCT_SHOW, "MultiChat");
                }
            }
        }
    }

    /**
     * Reloads all contacts from the database and rebuilds usersList, leaving out current chat
     * members in edit mode. It then marks membersIds entries as members and applies the selected
     * flags again, so that a selection made before the reload shows on the reloaded items.
     */
    private void displayData() {
        usersList.clear();
        allUsersList = Project.getProject().getDBManager().getAllContacts(userId);
        // Queried in both modes, but the result is used here only when isNew is false.
        List<Integer> oldUsers = Project.getProject().getDBManager().getChatUsers(chatId, userId)
                .stream().map(ChatContactItem::getUserId).collect(Collectors.toList());
        if (!isNew) {
            for (ContactItem item : allUsersList) {
                if (oldUsers.contains(item.getUserId())) continue;
                usersList.add(item);
            }
        } else {
            usersList = new ArrayList<>(allUsersList);
        }
        L.log(LOG_TAG, "displayData(): chatsList.size() = " + allUsersList.size(), IConstants.MCT_SHOW, "MultiChat");
        if (!isNew && !membersIds.isEmpty()) {
            for (ContactItem contactItem : usersList) {
                if (membersIds.contains(String.valueOf(contactItem.getUserId()))) {
                    contactItem.setMember(true);
                }
            }
        }
        // Matching is by user id, not by object, so selection survives the reload; the cost is
        // usersList size times selectedUsersList size comparisons.
        if (!selectedUsersList.isEmpty()) {
            for (ContactItem mainItem : usersList) {
                for (ContactItem selectedItem : selectedUsersList) {
                    if (mainItem.getUserId() == selectedItem.getUserId()) {
                        mainItem.setSelected(1);
                    }
                }
            }
        }
        // Before the view exists, the lists are still rebuilt but no views are touched.
        if (usersAdapter == null || usersRv == null) return;
        contactsQtyTv.setText(Utils.getString(getString(R.string.selected_users), selectedUsersList.size(), allUsersList.size()));
        // Visibility follows allUsersList, not the filtered usersList.
        usersRv.setVisibility(allUsersList.isEmpty() ? View.GONE : View.VISIBLE);
        nothingFoundTv.setVisibility(allUsersList.isEmpty() ? View.VISIBLE : View.GONE);
        usersAdapter.notifyDataSetChanged();
    }


    /**
     * Renders usersList rows, reading the fragment field on every call, so callers must notify the
     * adapter after replacing or editing that list.
     */
    class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.ViewHolder> {
        @NonNull @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_add_chat, parent, false);
            return new ViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final ContactItem item = usersList.get(position);
            // This screen always hides the role text and the underline.
            holder.roleTv.setVisibility(View.GONE);
            holder.underlineV.setVisibility(View.GONE);
            String userName = item.getContactName();
            holder.userNameTv.setText(userName);
            holder.onlineV.setVisibility(item.isOnline() ? View.VISIBLE : View.GONE);
            holder.statusTv.setText(item.getLastOnlineDate());
            Utils.drawAvatar(item.getAvatarId(), holder.avatarIv, holder.initialsTv, userName);
            // Members get a fixed check icon, and their taps are ignored below; other rows show an
            // active or inactive icon by their selected flag.
            if (item.isMember()) {
                holder.selectedIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_add_chat_item_check_member));
            } else {
                holder.selectedIv.setImageDrawable(Utils.getDrawable(item.getSelected() == 1
                        ? R.drawable.ic_add_chat_item_check_active
                        : R.drawable.ic_add_chat_item_check_inactive)
                );
            }
            // The counter appears only for positive values.
            if (item.getSubscribersQtyUser() > 0) {
                holder.subscribersQtyUserTv.setText(String.valueOf(item.getSubscribersQtyUser()));
                holder.subscribersQtyUserTv.setVisibility(View.VISIBLE);
            } else holder.subscribersQtyUserTv.setVisibility(View.GONE);
            // The listener captures this bind's item, so rebinding a recycled row replaces it.
            holder.mainCl.setOnClickListener(v -> {
                L.log(LOG_TAG, "UsersAdapter: setOnClickListener(): friendId = " + item.getUserId() + " : selected = " + item.getSelected(), IConstants.MCT_SHOW, "MultiChat");
                if (item.isMember()) return;
                selectFriend(item.getUserId());
            });
        }

        @Override
        public int getItemCount() {
            return usersList.size();
        }

        /**
         * ButterKnife.bind fills these fields through the matching ViewBinding class, and its
         * unbind nulls them.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.mainCl_AddChatItem) ConstraintLayout mainCl;
            @BindView(R.id.avatarIv_AddChatItem) MyImageView avatarIv;
            @BindView(R.id.initialsTv_AddChatItem) TextView initialsTv;
            @BindView(R.id.onlineV_AddChatItem) View onlineV;
            @BindView(R.id.subscribersQtyUserTv_AddChatItem) TextView subscribersQtyUserTv;
            @BindView(R.id.userNameTv_AddChatItem) TextView userNameTv;
            @BindView(R.id.statusTv_AddChatItem) TextView statusTv;
            @BindView(R.id.selectedIv_AddChatItem) ImageView selectedIv;
            @BindView(R.id.underlineV_AddChatItem) View underlineV;
            @BindView(R.id.roleTv_AddChatItem) TextView roleTv;
            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }


    /**
     * Renders selectedUsersList as horizontal chips; tapping a chip calls selectFriend, which
     * deselects the item and removes it from this list.
     */
    class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.ViewHolder> {
        @NonNull @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_add_multi_chat, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final ContactItem item = selectedUsersList.get(position);
            // selectFriend adds items here with selected set to 1, so the check shows for them.
            holder.selectedIv.setVisibility(item.getSelected() == 1 ? View.VISIBLE : View.GONE);
            // Shows only the first word of the trimmed user name, so "Anna Lee" shows as "Anna";
            // the full name goes to drawAvatar. This list uses getUserName, while the main list
            // uses getContactName.
            String[] userName = item.getUserName().trim().split(" ");
            holder.userNameTv.setText(userName[0]);
            Utils.drawAvatar(item.getAvatarId(), holder.avatarIv, holder.initialsTv, item.getUserName());
            holder.mainCl.setOnClickListener(v -> {
                L.log(LOG_TAG, "SelectedAdapter: setOnClickListener(): friendId = " + item.getUserId(), IConstants.MCT_SHOW, "MultiChat");
                selectFriend(item.getUserId());
            });
        }

        @Override
        public int getItemCount() {
            return selectedUsersList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.mainCl_AddMultiChatItem) ConstraintLayout mainCl;
            @BindView(R.id.avatarIv_AddMultiChatItem) MyImageView avatarIv;
            @BindView(R.id.initialsTv_AddMultiChatItem) TextView initialsTv;
            @BindView(R.id.userNameTv_AddMultiChatItem) TextView userNameTv;
            @BindView(R.id.selectedIv_AddMultiChatItem) ImageView selectedIv;
            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}

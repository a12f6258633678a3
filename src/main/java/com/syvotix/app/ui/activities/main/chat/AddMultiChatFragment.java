/*
 * Shows the signed-in user's contacts as a list with a name filter, a button that leads on to
 * building a group chat, and a profile dialog per contact that can open or create a one-to-one
 * chat. displayData reads the contacts from the local database into allUsersList, and usersList is
 * the copy the adapter draws: either the full list or the matches for searchStr built by
 * showFoundData. onStart asks the activity for a user refresh only on the first start, and
 * afterUpdatingUsers reloads from the database on the UI thread. isFragmentActive stops view
 * updates once the user leaves by back or the group-chat button, and socket status messages update
 * single rows in place.
 */
package com.syvotix.app.ui.activities.main.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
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
import com.syvotix.app.main.dto.ContactItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.chat.multi.MultiChatUsersFragment;
import com.syvotix.app.ui.activities.main.profile.FriendProfileDlgFragment;

import java.util.ArrayList;
import java.util.List;

public class AddMultiChatFragment extends BaseFragment {

    /**
     * Log tag passed to every L.log call in this class.
     */
    public static final String N = "AddMultiChat";

    MainActivity activity;
    /**
     * True until the first onStart, so the user refresh is requested once per fragment instance
     * and not on every return to this screen.
     */
    Boolean startFlag;
    /**
     * Id of the active user, read in onCreate; it stays 0 when no user is signed in, and the
     * contact and chat database lookups use it.
     */
    int userId;
    String phoneNumber;
    /**
     * Set in onViewCreated and cleared before navigating away; afterUpdatingUsers and displayData
     * skip view work while it is false.
     */
    Boolean isFragmentActive;

    @BindView(R.id.headerLl_AddMultiChatFrag) LinearLayout headerLl;
    @BindView(R.id.backBtn_AddMultiChatFrag) ImageView backBtn;

    @BindView(R.id.contactsQtyTv_AddMultiChatFrag) TextView contactsQtyTv;
    @BindView(R.id.searchOnIv_AddMultiChatFrag) ImageView searchOnIv;
    @BindView(R.id.searchEt_AddMultiChatFrag) EditText searchEt;
    @BindView(R.id.clearSearchIv_AddMultiChatFrag) ImageView clearSearchIv;

    @BindView(R.id.addMultiChatCl_AddMultiChatFrag) ConstraintLayout addMultiChatCl;
    @BindView(R.id.createChatTv_AddMultiChatFrag) TextView createChatTv;

    @BindView(R.id.usersRv_AddMultiChatFrag) RecyclerView usersRv;
    UsersAdapter adapter;
    String searchStr;
    /**
     * Full contact list from the database; it is replaced on reload but never filtered in place.
     */
    List<ContactItem> allUsersList;
    /**
     * Rows the adapter draws, held in a separate ArrayList that contains either every contact or
     * the filtered matches. It holds the same ContactItem objects as allUsersList, so a change
     * made to an item through one list shows through the other.
     */
    List<ContactItem> usersList;

    @BindView(R.id.nothingFoundTv_AddMultiChatFrag) TextView nothingFoundTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        L.log(N, "onCreate()" + searchStr, IConstants.MCT_SHOW, "MultiChat", 1);

        activity = (MainActivity) getActivity();

        startFlag = true;
        // This local shadows the field, and the field is written only after a user is found, so
        // the early return leaves this.userId at 0 and phoneNumber null.
        int userId = 0;
        Users myAccount = Project.getProject().getUserManager().getActiveUser();
        if (myAccount == null) {
            return;
        }

        userId = myAccount.getIntValue("id");
        this.userId = userId;
        phoneNumber = myAccount.getStringValue("phone_number");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_multi_chat, container, false);
        // Binding fills the @BindView fields and attaches the click, text and editor handlers
        // declared below.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        L.log(N, "onViewCreated()", IConstants.MCT_SHOW, "MultiChat", 1);

        // Снимаем флаг отрисовки окна без ограничений
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        activity.showMenuBottom(false);

        // Меняем текущий фрагмент
        activity.setCurrentFragment(this);
        isFragmentActive = true;

        // Устанавливаем Recycler View
        usersRv.setLayoutManager(new LinearLayoutManager(activity));

        // Создаём адаптер для списка пользователей
        if (allUsersList == null || usersList == null || adapter == null) {
            // The lists and adapter outlive the view, for example after returning from
            // MultiChatUsersFragment. They are created only when one is missing, so a rebuilt view
            // reattaches the same adapter.
            allUsersList = new ArrayList<>();
            usersList = new ArrayList<>();
            adapter = new UsersAdapter();
        }
        // No item animator, so the notifyDataSetChanged and notifyItemChanged calls redraw rows
        // without animation.
        usersRv.setItemAnimator(null);
        usersRv.setAdapter(adapter);

        // Shows the size of any list kept from an earlier view; displayData below then reloads the
        // list and resets this count.
        contactsQtyTv.setText(Utils.getValidContactsQtyStr(allUsersList.size()));

        // Loads contacts synchronously from the database, so the list is filled before the refresh
        // that onStart requests.
        displayData();
    }

    @Override
    public void onStart() {
        super.onStart();

        L.log(N, "onStart()", IConstants.MCT_SHOW, "MultiChat", 1);

        // allUsersList was already loaded by displayData in onViewCreated, which runs before
        // onStart, so the first argument tells the activity whether the local database had no
        // contacts.
        if (startFlag) {
            startFlag = false;

            // Запрашиваем обновление списка пользователей
            activity.getUsers(allUsersList.isEmpty(), false);
        }
    }

    public void afterUpdatingUsers() {
        // Nothing is redrawn after the user has left this screen.
        if (!isFragmentActive) {
            return;
        }

        // displayData touches views, so it is posted to the UI thread, which lets this method be
        // called from a background thread.
        L.log(N, "afterUpdatingUsers() -> displayData()", IConstants.MCT_SHOW, "MultiChat");

        // После обновления списка пользователей выгружаем данные на экран
        activity.runOnUiThread(this::displayData);
    }

    //###################################################################################################################################

    @OnClick(R.id.backBtn_AddMultiChatFrag)
    void onBackBtnClick() {
        // Возвращаемся в предыдущий фрагмент
        isFragmentActive = false;
        // The flag is cleared first, so a user update that arrives during or after the transition
        // does not redraw this fragment's views.
        activity.onBackPressed();
    }

    @OnClick(R.id.addMultiChatCl_AddMultiChatFrag)
    void onAddMultiChatClClick() {
        // With no contacts no group chat can be set up. The alert's button asks the activity to
        // fetch users again, and allUsersList.isEmpty() is evaluated when the button is pressed.
        if (allUsersList.isEmpty()) {
            activity.showAlertOneBtn("LIR", getString(R.string.no_contacts_found2_ru), "OK", which -> activity.getUsers(allUsersList.isEmpty(), false));
            return;
        }

        // Переходим в MultiChatUsersFragment
        isFragmentActive = false;
        // onViewCreated sets isFragmentActive again if this view is rebuilt on return.
        activity.changeFragment(new MultiChatUsersFragment(), "MultiChatUsersFragment");
    }

    @OnClick(R.id.searchOnIv_AddMultiChatFrag)
    void onStartSearchIvClick() {
        // Swaps the header, back button and search icon for the search field and its clear icon;
        // onClearSearchIvClick swaps them back.
        backBtn.setVisibility(View.GONE);
        headerLl.setVisibility(View.GONE);
        searchOnIv.setVisibility(View.GONE);
        searchEt.setVisibility(View.VISIBLE);
        clearSearchIv.setVisibility(View.VISIBLE);

        // Отображаем клавиатуру
        showKeyboard(searchEt);
    }

    @OnTextChanged(value = R.id.searchEt_AddMultiChatFrag, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChangedSearch() {
        // Runs after every edit, including the setText("") in onClearSearchIvClick.
        runSearch(true);
    }

    @OnEditorAction(R.id.searchEt_AddMultiChatFrag)
    boolean onSearchEtEnter() {
        // Returning true consumes the editor action, so the keyboard's default handling for it
        // does not run.
        runSearch(false);

        return true;
    }

    @OnClick(R.id.clearSearchIv_AddMultiChatFrag)
    void onClearSearchIvClick() {
        // Если ничего искать не надо, то возвращаем шапку на место
        if (Utils.isEmpty(searchStr)) {
            backBtn.setVisibility(View.VISIBLE);
            headerLl.setVisibility(View.VISIBLE);
            searchOnIv.setVisibility(View.VISIBLE);
            searchEt.setVisibility(View.GONE);
            clearSearchIv.setVisibility(View.GONE);
            // The create-chat button is hidden while a filter is active, so it is shown again
            // here.
            addMultiChatCl.setVisibility(View.VISIBLE);

            // Скрываем клавиатуру
            hideKeyboard();
        }
        // Если в окне поиска что-то написано, то сначала чистим всё, а вдруг захочется написать что-то заново
        else {
            // setText below also fires afterTextChangedSearch, which sees the empty text and shows
            // the full list; the showFoundData call after it gives the same result.
            searchStr = "";
            searchEt.setText("");

            showFoundData();

            // Отображаем клавиатуру
            showKeyboard(searchEt);
        }
    }

    private void runSearch(Boolean fromTextChange) {
        // The text is trimmed, so a query of only spaces counts as empty and restores the full
        // list.
        searchStr = searchEt.getText().toString().trim();
        if (isEmpty(searchStr)) {
            // Empty text from the Enter key leaves the list as it is; only an edit back to empty
            // resets it.
            if (fromTextChange) {
                showFoundData();
            }
            return;
        }

        L.log(N, "sendNewRequest(): searchStr = " + searchStr, IConstants.MCT_SHOW, "MultiChat");

        // Если поиск не вызван автоматически, то есть, не в результате onAfterTextChange, а по кнопке Ввода, то скрываем клавиатуру
        if (!fromTextChange) {
            // Скрываем клавиатуру
            hideKeyboard();
        }

        // Ищем по имени контакта, не выгружая список из базы данных, а просто произведя поиск в уже имеющемся списке
        showFoundData();
    }

    /**
     * Rebuilds usersList from allUsersList for the current searchStr and redraws. Matching is a
     * case-insensitive substring test on the contact name: "ann" matches "Joanna" because "joanna"
     * contains "ann".
     */
    private void showFoundData() {
        // This empties only the row list; allUsersList is untouched because every assignment gives
        // usersList its own ArrayList.
        usersList.clear();

        // Если поле поиска пустое, то просто выгружаем список пользователей на экран
        if (isEmpty(searchStr)) {
            // The adapter reads the usersList field on each call, so assigning a new copy here
            // takes effect without a new adapter.
            usersList = new ArrayList<>(allUsersList);
            addMultiChatCl.setVisibility(View.VISIBLE);
        }
        // Если в строке поиска что-то написано, то производим поиск по именам контактов
        else {
            // The group-chat button is hidden while a filter is active.
            addMultiChatCl.setVisibility(View.GONE);

            for (ContactItem contactItem : allUsersList) {
                String contactName = contactItem.getContactName();
                if (contactName.toLowerCase().contains(searchStr.toLowerCase())) {
                    usersList.add(contactItem);
                }
            }
        }

        // Отображаем список на экране
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    // Обновляет онлайн-статус контакта по сообщению из сокета (12 - в сети, 13 - не в сети)
    public void processSocketMessage(int ownerId, int action) {
        if (action == 12 || action == 13) {
            // The time is read once, so every matching row computes its last-seen text against the
            // same moment.
            long dateNowQty = Utils.getDateNowQty();

            // Only rows now in usersList are scanned, so contacts hidden by a filter are not
            // changed here. The loop does not stop at the first match, so every row with this id
            // is updated.
            for (int cnt = 0; cnt < usersList.size(); cnt++) {
                ContactItem contactItem = usersList.get(cnt);
                if (contactItem == null) {
                    continue;
                }
                int userId = contactItem.getUserId();
                if (userId == ownerId) {
                    contactItem.setOnline(action == 12);
                    String lastOnlineDate = Project.getProject().getDBManager().getUserLastOnlineDate(contactItem.getUserId(), dateNowQty, activity);
                    contactItem.setLastOnlineDate(lastOnlineDate);
                    // cnt is the index in usersList, which is also the adapter position, so only
                    // that row is rebound.
                    adapter.notifyItemChanged(cnt);
                    L.log(N, "processSocketMessage(): ownerId = " + ownerId + contactItem.isOnline(), IConstants.MCT_SHOW, "MultiChat");
                }
            }
        }
    }

    //###################################################################################################################################

    private void openFriendProfile(final int friendId) {
        // The dialog is given openChat as a callback that takes a friend id.
        FriendProfileDlgFragment friendProfileDlgFragment = FriendProfileDlgFragment.newInstance(AddMultiChatFragment.this::openChat);
        Bundle args = new Bundle();
        args.putInt("friend_id", friendId);
        // No chat id is known at this point, so 0 is passed.
        args.putInt("chat_id", 0);
        friendProfileDlgFragment.setArguments(args);
        friendProfileDlgFragment.show(activity.getSupportFragmentManager(), "FriendProfileDlgFragment");
    }

    public void openChat(final int friendId) {
        L.log(N, "openChat(): friendId = " + friendId, IConstants.MCT_SHOW, "MultiChat");

        // The ids 0 and -100 open nothing.
        if (friendId == 0) {
            return;
        }
        if (friendId == -100) {
            return;
        }

        // Получаем id чата в Базе Данных
        int chatId = Project.getProject().getDBManager().getChatIdByFriendId(userId, friendId);

        // Если чат ещё не создан, то сначала создаём его
        if (chatId == 0) {
            // A chat id of 0 from the local database means there is no chat with this friend yet,
            // so the server is asked to create one. ChatFragment is opened from the callback with
            // the returned id, and on error an alert is shown and no chat is opened.
            Project.getProject().getAPIManager().createChat(friendId, (chatId2, error) -> {
                if (error != null) {
                    activity.showError(error.getMessage(), activity, IConstants.ERROR_TYPE.ALERT);
                    return;
                }

                // Создаём фрагмент отображения чата
                Fragment fragment_ = new ChatFragment();
                Bundle args_ = new Bundle();
                args_.putInt("chat_id", chatId2);
                args_.putInt("friend_id", friendId);
                fragment_.setArguments(args_);

                // Меняем текущий фрагмент
                activity.changeFragment(fragment_, "ChatFragment");
            });
        }
        else {
            // Создаём фрагмент отображения чата
            Fragment fragment = new ChatFragment();
            Bundle args = new Bundle();
            args.putInt("chat_id", chatId);
            args.putInt("friend_id", friendId);
            fragment.setArguments(args);

            // Меняем текущий фрагмент
            activity.changeFragment(fragment, "ChatFragment");
        }
    }

    private void displayData() {
        // The lists are reloaded even when the fragment is inactive, so they are current when the
        // view is shown again.
        allUsersList = Project.getProject().getDBManager().getAllContacts(userId);

        // Resets the rows to the full list, so any active filter is dropped, though searchStr and
        // the search text stay as they were.
        usersList = new ArrayList<>(allUsersList);

        L.log(N, "displayData(): chatsList.size() = " + allUsersList.size(), IConstants.MCT_SHOW, "MultiChat");

        // Отрисовываем данные на экране
        if (!isFragmentActive || adapter == null || usersRv == null) {
            return;
        }
        // The count, the list visibility and the empty text all follow allUsersList, not the
        // filtered rows.
        contactsQtyTv.setText(Utils.getValidContactsQtyStr(allUsersList.size()));
        // With no contacts the list is hidden and nothingFoundTv is shown instead.
        usersRv.setVisibility(allUsersList.isEmpty() ? View.GONE : View.VISIBLE);
        nothingFoundTv.setVisibility(allUsersList.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    //###################################################################################################################################

    class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.ViewHolder> {

        /**
         * The constructor fills these fields through ButterKnife.bind and the generated
         * ViewHolder_ViewBinding.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.mainCl_AddChatItem) ConstraintLayout mainCl;
            @BindView(R.id.avatarIv_AddChatItem) MyImageView avatarIv;
            @BindView(R.id.initialsTv_AddChatItem) TextView initialsTv;
            @BindView(R.id.onlineV_AddChatItem) View onlineV;
            @BindView(R.id.subscribersQtyUserTv_AddChatItem) TextView subscribersQtyUserTv;
            @BindView(R.id.userNameTv_AddChatItem) TextView userNameTv;
            @BindView(R.id.statusTv_AddChatItem) TextView statusTv;
            @BindView(R.id.roleTv_AddChatItem) TextView roleTv;
            @BindView(R.id.selectedIv_AddChatItem) ImageView selectedIv;
            @BindView(R.id.underlineV_AddChatItem) View underlineV;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated with the parent for its layout parameters but not attached;
            // RecyclerView attaches it.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_add_chat, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ContactItem contactItem = usersList.get(position);

            // Rows are recycled, so every view whose state varies is set on each bind. Role,
            // selection mark and underline are hidden on every bind in this screen.
            holder.roleTv.setVisibility(View.GONE);
            holder.selectedIv.setVisibility(View.GONE);
            holder.underlineV.setVisibility(View.GONE);

            String contactName = contactItem.getContactName();
            holder.userNameTv.setText(contactName);

            holder.onlineV.setVisibility(contactItem.isOnline() ? View.VISIBLE : View.GONE);
            holder.statusTv.setText(contactItem.getLastOnlineDate());

            Utils.drawAvatar(contactItem.getAvatarId(), holder.avatarIv, holder.initialsTv, contactName);

            // Количество абонентов
            if (contactItem.getSubscribersQtyUser() > 0) {
                holder.subscribersQtyUserTv.setText(String.valueOf(contactItem.getSubscribersQtyUser()));
                holder.subscribersQtyUserTv.setVisibility(View.VISIBLE);
            }
            else {
                holder.subscribersQtyUserTv.setVisibility(View.GONE);
            }

            // Обработчики кликов
            holder.mainCl.setOnClickListener(v -> {
                // A new listener is set on each bind and captures this row's contact, replacing
                // the one left from the holder's earlier item.
                openFriendProfile(contactItem.getUserId());
            });
        }

        @Override
        public int getItemCount() {
            // The field is read on each call, so a new usersList is picked up on the next layout
            // pass.
            return usersList.size();
        }
    }
}

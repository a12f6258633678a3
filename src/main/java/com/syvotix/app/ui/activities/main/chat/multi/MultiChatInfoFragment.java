/*
 * Shows a group chat's info screen: title, creator and creation time, optional description and
 * avatar, plus the member list, with actions to edit the chat, add or remove members, toggle the
 * chat, clear its messages, and quit or delete it. onCreate reads the active user and the chat_id
 * argument. onStart runs loadControls and displayData each time the fragment starts, so changes
 * made on the edit or member-picking screens appear on return. Confirmed actions share one flow: a
 * click handler stores a code in chatDlgType, onDlgBtnClick asks for confirmation, and
 * runDialogBtnClick calls the matching API method. Tapping a member row either opens that user's
 * profile or, for the chat owner, shows an overlay menu whose actions use selectedFriendId and
 * selectedFriendName.
 */
package com.syvotix.app.ui.activities.main.chat.multi;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.ImageManager;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Chats;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.ChatContactItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.images.ImageViewerActivity;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.chat.ChatFragment;
import com.syvotix.app.ui.activities.main.profile.FriendProfileDlgFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Информация и настройки группового чата <br>
 */

public class MultiChatInfoFragment extends BaseFragment {

    public static final String LOG_TAG = "MultiChatInfo";

    /**
     * Codes stored in chatDlgType to tell runDialogBtnClick which confirmed action to run; 0 means
     * no action is pending.
     */
    public static final int CHAT_ENABLE = 1;
    public static final int CHAT_DELETE_ALL_MESSAGES = 2;
    public static final int CHAT_QUIT = 3;
    public static final int CHAT_QUIT_AND_DELETE = 4;

    /**
     * Filled by ButterKnife.bind in onCreateView; screenLl is an overlay shown together with
     * contactMenuCl for the member menu, and a tap on it hides both.
     */
    @BindView(R.id.screenLl_MultiChatInfoFrag)
    ConstraintLayout screenLl;
    @BindView(R.id.titleTv_MultiChatInfoFrag)
    TextView titleTv;
    @BindView(R.id.editIv_MultiChatInfoFrag)
    ImageView editIv;
    @BindView(R.id.infoTv_MultiChatInfoFrag)
    TextView infoTv;
    @BindView(R.id.detailsCl_MultiChatInfoFrag)
    ConstraintLayout detailsCl;
    @BindView(R.id.detailsTv_MultiChatInfoFrag)
    TextView detailsTv;
    @BindView(R.id.membersQtyTv_MultiChatInfoFrag)
    TextView membersQtyTv;
    @BindView(R.id.usersRv_MultiChatInfoFrag)
    RecyclerView usersRv;
    /**
     * Its icon is swapped only after a successful toggle, to match the new isChatEnabled value.
     */
    @BindView(R.id.enableChatIv_ChatFrag)
    ImageView enableChatIv;
    @BindView(R.id.deleteAllMessagesCl_ChatFrag)
    ConstraintLayout deleteAllMessagesCl;
    @BindView(R.id.exitDeleteChatTv_ChatFrag)
    TextView exitDeleteChatTv;
    @BindView(R.id.imageStubIv_MultiChatInfoFrag)
    ImageView imageStubIv;
    @BindView(R.id.imageIv_MultiChatInfoFrag)
    ImageView imageIv;
    @BindView(R.id.contactMenuCl_MultiChatInfoFrag)
    ConstraintLayout contactMenuCl;
    @BindView(R.id.showFriendProfileTv_MultiChatInfoFrag)
    TextView showFriendProfileTv;
    @BindView(R.id.deleteUserTv_MultiChatInfoFrag)
    TextView deleteUserTv;
    @BindView(R.id.deleteUserIv_MultiChatInfoFrag)
    ImageView deleteUserIv;

    /**
     * Cast once in onCreate and used by every handler for navigation, alerts and progress.
     */
    MainActivity activity;

    /**
     * The adapter reads usersList through this outer field, so when displayData replaces the list
     * the adapter sees the new one.
     */
    UsersAdapter adapter;
    List<ChatContactItem> usersList;

    String phoneNumber, title;
    /**
     * Boxed Booleans: isAdmin stays null until loadControls reaches the owner check, and
     * addMembersFlag blocks a second navigation to the member picker until onStart clears it.
     */
    Boolean startFlag, isFragmentActive, isChatEnabled, isAdmin, addMembersFlag;
    /**
     * String ids of the current members, rebuilt by displayData and stored for the member picker
     * before it opens.
     */
    List<String>usersIds;
    /**
     * selectedFriendId and selectedFriendName are set by a member row click and read by the member
     * menu actions.
     */
    int userId, chatId, selectedFriendId, imageId, chatDlgType;
    String selectedFriendName;

    /* ********************************** Life cycle ********************************************** */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.log(LOG_TAG, "onCreate()", IConstants.MCT_SHOW, "MultiChat");

        // Инициализация данных
        activity = (MainActivity) getActivity();
        selectedFriendId = 0;
        selectedFriendName = "";
        chatDlgType = 0;

        startFlag = true;
        isChatEnabled = true;
        usersIds = new ArrayList<>();

        // Without an active user the method returns here, so userId and chatId keep their default
        // 0.
        Users user = Project.getProject().getUserManager().getActiveUser();
        if (user == null) {
            return;
        }
        userId = user.getIntValue("id");
        phoneNumber = user.getStringValue("phone_number");

        // Получаем параметры фрагмента
        Bundle bundle = getArguments();
        // With no arguments chatId stays 0, and loadControls then finds no chat.
        if (bundle == null) {
            return;
        }

        chatId = 0;
        if (bundle.containsKey("chat_id")) {
            chatId = bundle.getInt("chat_id");
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_multi_chat_info, container, false);
        // The binder is kept in the inherited unbinder field.
        this.unbinder = ButterKnife.bind(this, v);

        return v;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.log(LOG_TAG, "onViewCreated()", IConstants.MCT_SHOW, "MultiChat", 1);

        // The bottom menu is hidden and the member menu starts closed every time the view is
        // built.
        activity.showMenuBottom(false);
        activity.setCurrentFragment(this);
        screenLl.setVisibility(View.GONE);
        contactMenuCl.setVisibility(View.GONE);

        /* ************ Инициализация списка для отображения участников ************ */

        Utils.putIntPref("chat_settings_back", 0);

        usersRv.setLayoutManager(new LinearLayoutManager(activity));
        // When the view is rebuilt, the existing list and adapter are reused; they are created
        // only the first time.
        if (usersList == null || adapter == null) {
            usersList = new ArrayList<>();
            adapter = new UsersAdapter();
        }
        // With no item animator, rows redrawn by online status updates change without animation.
        usersRv.setItemAnimator(null);
        usersRv.setAdapter(adapter);

    }

    @Override
    public void onStart() {
        super.onStart();
        L.log(LOG_TAG, "onStart()", IConstants.MCT_SHOW, "MultiChat", 1);
        // isFragmentActive is cleared again in onStop and before each navigation away.
        isFragmentActive = true;
        addMembersFlag = false;

        // loadControls sets title and isAdmin, which the dialog handlers read; displayData then
        // reloads the members.
        loadControls();
        displayData();

    }

    /**
     * Загрузка контролов на фрагменте <br>
     */
    private void loadControls() {
        // Fills the header from the local Chats record for chatId. If that record is missing
        // nothing is changed, and if the owner's user record is missing the method stops after the
        // title, leaving date, details and avatar as they were. The creation line is built from
        // created_at through a chain of Utils date conversions against today's date, then
        // formatted with the creator's name, the date and the time.
        L.log(LOG_TAG, "loadControls()", IConstants.MCT_SHOW, "MultiChat");

        Chats chat = (Chats) Project.getProject().getDatabase().getItemById("Chats", chatId);
        if (chat == null) {
            return;
        }

        /* ************** Загружаем название чата ********************************** */

        title = chat.getStringValue("title");
        titleTv.setText(title);

        /* *************** Если пользователь владелец ****************************** */

        int ownerId = chat.getIntValue("owner_id");
        String username;
        // The owner sees the edit and delete-all controls, and the exit row is labelled for exit
        // and delete; the name shown as creator is the fixed word "Вами".
        if (ownerId == userId) {
            isAdmin = true;
            username = "Вами";
            editIv.setVisibility(View.VISIBLE);
            deleteAllMessagesCl.setVisibility(View.VISIBLE);
            exitDeleteChatTv.setText(getString(R.string.exit_and_delete_multi_chat));
        }
        else {  /* *************** Если пользователь не владелец ****************** */
            isAdmin = false;

            Users owner = Project.getProject().getUserManager().getUserById(ownerId);
            if (owner == null) {
                return;
            }
            username = owner.getStringValue("username");

            editIv.setVisibility(View.GONE);
            deleteAllMessagesCl.setVisibility(View.GONE);
            exitDeleteChatTv.setText(getString(R.string.exit_multi_chat));
        }

        /* ******************** Устанавливаем дату для чата ************************ */

        // Дата сегодняшнего дня в количественном выражении
        long todayQty = Utils.getDateNowQty();

        // Дата создания чата
        String dt = Utils.getAmPmStrServerDt(Utils.gvs(chat.getStringValue("created_at")));

        // Время создания чата
        String time = Utils.getTimeStrFromAmPmServerDt(dt);

        // Дата создания чата для отображения в чате
        dt = Utils.getDateForChatFromAmPmServerDt(todayQty, dt);

        // Дата создания чата в обозначенном виде
        dt = Utils.getDayNameStrRu(dt);

        // Указываем информацию о создании чата
        infoTv.setText(Utils.getString(getString(R.string.created_at_by), username, dt, time));

        /* ********************** Указываем описание чата если есть ******************** */

        String details = chat.getStringValue("details");
        // The description block is shown only when details is not empty.
        detailsCl.setVisibility(!isEmpty(details) ? View.VISIBLE : View.GONE);
        detailsTv.setText(details);

        /* *********************** Если аватар установлен *************************** */

        imageId = chat.getIntValue("avatar_id");
        // An avatar_id of 0 means no avatar, so the stub is shown; INVISIBLE keeps the other
        // image's layout space.
        if (imageId != 0) {
            putImage(imageId, imageIv, 3);
            imageStubIv.setVisibility(View.INVISIBLE);
            imageIv.setVisibility(View.VISIBLE);
            // The listener reads the imageId field when tapped, so it opens the image from the
            // latest loadControls run.
            imageIv.setOnClickListener(view -> {
                String imageFilename = ImageManager.getImageFileNameById(imageId);
                Intent intent = new Intent(activity, ImageViewerActivity.class);
                intent.putExtra("filename", imageFilename);
                startActivity(intent);
            });
        }
        else {
            imageStubIv.setVisibility(View.VISIBLE);
            imageIv.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        isFragmentActive = false;

    }

    /* ********************************* Listeners ************************************** */

    @OnClick(R.id.backIv_BaseTopFragment)
    void onBackIvClick() {
        isFragmentActive = false;
        activity.onBackPressed();

    }

    /**
     * Редактирование чата <br>
     */
    @OnClick(R.id.editIv_MultiChatInfoFrag)
    void onEditIvClick() {
        // The editor receives the same chat_id so it opens this chat.
        isFragmentActive = false;

        Fragment fragment = new CreateMultiChatFragment();
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        fragment.setArguments(args);

        activity.changeFragment(fragment, "CreateMultiChatFragment");

    }

    /**
     * Переход на фрагмент выбора пользователей для добавления в группу <br>
     */
    @OnClick(R.id.addMembersIv_MultiChatInfoFrag)
    void onAddMembersIvClick() {
        // The flag ignores repeated taps until onStart resets it; both add-member controls share
        // this guard.
        if (addMembersFlag) {
            return;
        }
        isFragmentActive = false;
        addMembersFlag = true;
        addMembers();

    }

    @OnClick(R.id.addMembersCl_MultiChatInfoFrag)
    void onAddMembersClClick() {
        if (addMembersFlag) {
            return;
        }
        isFragmentActive = false;
        addMembersFlag = true;
        addMembers();

    }

    /**
     * Переход на фрагмент выбора пользователей для добавления в группу <br>
     */
    private void addMembers() {

        // Сохраняем выбранных пользователей в общих данных
        Utils.updateStringsList("multi_chat_members_ids", usersIds);

        // The member ids were saved under multi_chat_members_ids just before this, then the picker
        // is opened with chat_id.
        Fragment fragment = new MultiChatUsersFragment();
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        fragment.setArguments(args);

        activity.changeFragment(fragment, "MultiChatUsersFragment");

    }

    /**
     * Включение/выключение группы <br>
     */
    @OnClick(R.id.enableChatCl_ChatFrag)
    void onDisableChatClClick() {
        // title comes from loadControls and is null if the chat record was not found.
        chatDlgType = CHAT_ENABLE;
        String msg = Utils.getString(getString(R.string.disable_chat_dlg_text), title);

        onDlgBtnClick(getString(R.string.disable_chat), msg, getString(R.string.disable));

    }

    /**
     * Очистка диалога <br>
     */
    @OnClick(R.id.deleteAllMessagesCl_ChatFrag)
    void onDeleteAllMessagesClClick() {
        chatDlgType = CHAT_DELETE_ALL_MESSAGES;
        // The format places the chat title in quotes after the prompt; for a chat titled Team the
        // message ends with "Team"?.
        String msg = Utils.getString("%s \"%s\"?", getString(R.string.delete_all_chat_messages_dlg_text), title);

        onDlgBtnClick(getString(R.string.delete_all_chat_messages1), msg, getString(R.string.delete));

    }

    @OnClick(R.id.exitChatCl_ChatFrag)
    void onExitDeleteChatClClick() {
        // Boolean.TRUE.equals treats a null isAdmin as a non-owner, so only a confirmed owner gets
        // the delete path.
        if (!Boolean.TRUE.equals(isAdmin)) {     /* *** Если несoздатель *** */
            chatDlgType = CHAT_QUIT;
            String msg = Utils.getString("%s \"%s\"?", getString(R.string.chat_multi_quit_dlg_text), title);

            onDlgBtnClick(getString(R.string.chat_quit), msg, getString(R.string.chat_quit2));

        }
        else {      /* *** Если создатель *** */
            chatDlgType = CHAT_QUIT_AND_DELETE;
            String msg = Utils.getString("%s \"%s\"?", getString(R.string.chat_multi_delete_dlg_text), title);

            onDlgBtnClick(getString(R.string.chat_delete), msg, getString(R.string.delete));

        }

    }

    /**
     * The title parameter shadows the field. A callback value of 1 clears the pending code and
     * stops; any other value runs the action stored in chatDlgType.
     */
    private void onDlgBtnClick(String title, String msg, String deleteString) {
        activity.showAlert(title, msg, "Отмена", deleteString, which -> {
            if (which == 1) {
                chatDlgType = 0;
                return;
            }
            runDialogBtnClick();

        });

    }

    /**
     * Запуск действий по кнопкам диалоговых подтверждений <br>
     */
    private void runDialogBtnClick() {
        // Guards against running when no action code is pending.
        if (chatDlgType == 0) {
            return;
        }

        L.log(LOG_TAG, "runDialogBtnClick():", IConstants.MCT_SHOW, "MultiChat");

        switch (chatDlgType) {
            case CHAT_ENABLE:       /* ******* Включение/выключение чата ********* */
                // The current state is sent, and it is flipped only on success; for example,
                // starting from true the call sends true, then isChatEnabled becomes false and the
                // off icon is shown. On error the state and icon stay unchanged.
                Project.getProject().getAPIManager().enableChat(chatId, isChatEnabled, e -> {
                    if (e != null) {
                        activity.showError(e.getMessage(), activity, IConstants.ERROR_TYPE.ALERT);
                        return;
                    }

                    isChatEnabled = !isChatEnabled;
                    enableChatIv.setImageDrawable(Utils.getDrawable(isChatEnabled ? R.drawable.ic_chat_multi_toggle_on : R.drawable.ic_chat_multi_toggle_off));

                });
                break;

            case CHAT_DELETE_ALL_MESSAGES:   /* ******* Удаление всех сообщений чата ******** */

                // On success nothing else happens on screen; chatDlgType keeps its value.
                Project.getProject().getAPIManager().deleteAllChatMessages(chatId, e -> {
                    if (e != null) {
                        activity.showError(e.getMessage(), activity, IConstants.ERROR_TYPE.ALERT);
                        return;
                    }

                });
                break;

            case CHAT_QUIT:   /* ******* Выход из чата ******** */

                Project.getProject().getAPIManager().quitChat(chatId, e -> {
                    if (e != null) {
                        activity.showError(e.getMessage(), activity, IConstants.ERROR_TYPE.ALERT);
                        return;
                    }
                    // Only the quit and delete paths reset chatDlgType after success.
                    chatDlgType = 0;
                    // The quit chat's id is stored under chat_quited_id before going back.
                    Utils.putIntPref("chat_quited_id", chatId);
                    activity.onBackPressed();

                });

                break;

            case CHAT_QUIT_AND_DELETE:   /* ******* Выход и удаление всех сообщений чата ******** */

                // After the server deletes the chat, exitChat resets the code and leaves through
                // the activity's return-to-chat path.
                Project.getProject().getAPIManager().deleteChat(chatId, e -> {
                    if (e != null) {
                        activity.showError(e.getMessage(), activity, IConstants.ERROR_TYPE.ALERT);
                        return;
                    }
                    exitChat();

                });
                break;
        }

    }

    /**
     * Выходим из чата <br>
     */
    private void exitChat() {
        chatDlgType = 0;
        activity.backToChatFromMultiChatSettings();

    }

    /**
     * Скрываем меню участника при нажатии на затемненный экран <br>
     */
    @OnClick(R.id.screenLl_MultiChatInfoFrag)
    void onScreenLlClick() {
        hideMenu();

    }

    /**
     * Скрываем меню участника при отпускании касания на затемненном экране <br>
     */
    @OnTouch(R.id.screenLl_MultiChatInfoFrag)
    boolean onScreenLlTouch(@NonNull View v, @NonNull MotionEvent event) {
        // Every touch on the overlay is consumed, and only ACTION_UP hides the menu.
        if(event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }

        L.log(LOG_TAG, "onScreenLlTouch()", IConstants.MCT_SHOW, "MultiChat");

        hideMenu();

        return true;

    }

    /**
     * Closes the member menu by hiding both the menu and its overlay.
     */
    private void hideMenu() {
        contactMenuCl.setVisibility(View.GONE);
        screenLl.setVisibility(View.GONE);

    }

    /**
     * Отображение профиля собеседника <br>
     */
    @OnClick(R.id.showFriendProfileCl_MultiChatInfoFrag)
    void onShowFriendProfileClClick() {
        // The dialog gets openChat as its callback, and chat_id 0 is passed with the selected
        // user's id.
        hideMenu();

        // Получаем диалог
        FriendProfileDlgFragment fragment = FriendProfileDlgFragment.newInstance(this::openChat);

        // Задаем параметры фрагмента
        Bundle args = new Bundle();
        args.putInt("friend_id", selectedFriendId);
        args.putInt("chat_id", 0);
        fragment.setArguments(args);

        // Показываем диалог
        fragment.show(activity.getSupportFragmentManager(), "FriendProfileDlgFragment");


    }

    /**
     * Открываем чат с выбранным пользователем <br>
     */
    public void openChat(int friendId) {
        L.log(LOG_TAG, "openChat(): friendId = " + friendId, IConstants.MCT_SHOW, "MultiChat");

        // Ids 0 and -100 are ignored and open nothing.
        if (friendId == 0) {
            return;
        }
        if (friendId == -100) {
            return;
        }

        // The local chatId shadows the field. An existing one-to-one chat from the local database
        // is opened directly; with none found, one is created on the server and opened with the
        // returned id.
        int chatId = Project.getProject().getDBManager().getChatIdByFriendId(userId, friendId);

        if (chatId != 0) {
            Fragment fragment = new ChatFragment();
            Bundle args = new Bundle();
            args.putInt("chat_id", chatId);
            args.putInt("friend_id", friendId);
            fragment.setArguments(args);

            activity.changeFragment(fragment, "ChatFragment");

        }
        else {      // Чата не существует

            // Создаем чат на сервере
            Project.getProject().getAPIManager().createChat(friendId, (newChatId, e) -> {
                if (e != null) {
                    activity.showError(e.getMessage(), activity, IConstants.ERROR_TYPE.ALERT);
                    return;
                }

                Fragment fragment = new ChatFragment();
                Bundle args = new Bundle();
                args.putInt("chat_id", newChatId);
                args.putInt("friend_id", friendId);
                fragment.setArguments(args);

                activity.changeFragment(fragment, "ChatFragment");

            });

        }

    }

    @OnClick(R.id.deleteUserCl_MultiChatInfoFrag)
    void onDeleteUserClClick() {

        hideMenu();

        // A non-owner gets no removal dialog, and the selection is cleared.
        if (!isAdmin) {
            selectedFriendId = 0;
            selectedFriendName = "";
            return;
        }

        String msg = Utils.getString(getString(R.string.delete_user_from_group), selectedFriendName, title);

        // Removal runs only when the callback value is 0. Progress is hidden before the error
        // check, so it closes on both outcomes; on success displayData reloads the members.
        activity.showAlert("Внимание", msg, "НЕТ", "ДА", which -> {
            if (which != 0) {
                return;
            }
            activity.showProgress(true);
            List<String> membersIds = new ArrayList<>();
            // Only the selected user's id is sent, as a one-item string list with false as the
            // third argument.
            membersIds.add(String.valueOf(selectedFriendId));

            Project.getProject().getAPIManager().updateMultiplayerChatUsers(chatId, membersIds, false, e -> {
                activity.showProgress(false);
                if (e != null) {
                    activity.showError(e.getMessage(), activity, IConstants.ERROR_TYPE.ALERT);
                    return;
                }

                displayData();

            });

        });

    }

    /**
     * Only codes 12 and 13 are handled: 12 marks the user online and 13 offline. The loop does not
     * stop at the first match, so every row for that user is updated and redrawn, with its last
     * online date read again from the database.
     */
    public void processSocketMessage(int userId, int setOnline) {
        if (setOnline != 12 && setOnline != 13) {
            return;
        }

        long todayQty = Utils.getDateNowQty();
        for (int i = 0 ; i < usersList.size(); i++) {
            ChatContactItem item = usersList.get(i);
            if (item == null) {
                continue;
            }
            if (item.getUserId() != userId) {
                continue;
            }
            item.setOnline(setOnline == 12);
            item.setLastOnlineDate(Project.getProject().getDBManager().getUserLastOnlineDate(item.getUserId(), todayQty, activity));

            // Обновляем список
            adapter.notifyItemChanged(i);
            L.log(LOG_TAG, "processSocketMessage(): ownerId = " + userId + item.isOnline(), IConstants.MCT_SHOW, "MultiChat");

        }

    }

    /* ************************** Отображение данных ************************************** */

    private void displayData() {
        // Очищаем список
        usersList.clear();
        // The old list is cleared, then replaced by a fresh list from the database, and usersIds
        // is rebuilt from it; members 5 and 9 give ["5", "9"].
        usersIds.clear();

        // Получаем список участников чата
        usersList = Project.getProject().getDBManager().getChatUsers(chatId, userId);
        L.log(LOG_TAG, "displayData(): chatsList.size() = " + usersList.size(), IConstants.MCT_SHOW, "MultiChat");

        // Добавляем всех участников в список для вызова диалога
        for (ChatContactItem item : usersList) {
            usersIds.add(String.valueOf(item.getUserId()));
        }

        // Удаляем нижнее подчеркивание для последнего элемента
        if (!usersList.isEmpty()) {
            // The last row's underline flag is turned off.
            usersList.get(usersList.size() - 1).setUnderline(false);
        }

        // Указываем количество участников чата
        membersQtyTv.setText(Utils.getValidMembersQtyStr(usersList.size()));

        // Убираем видимость, если список участников чата пуст
        usersRv.setVisibility(usersList.isEmpty() ? View.GONE : View.VISIBLE);

        // Выходим, если адаптер не инициализирован
        if (adapter == null) {
            // With no adapter yet, the header texts are still updated but no redraw is requested.
            return;
        }

        // Обновляем данные адаптера
        adapter.notifyDataSetChanged();

    }

    /* ************************** Адаптер ************************************** */

    class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.ViewHolder> {

        /**
         * Rows use the item_add_chat layout, and the holder binds its views in its constructor.
         */
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_add_chat, parent, false);
            return new ViewHolder(view);

        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The role label shows only for items not marked as plain members; the selection mark
            // and underline are always hidden on this screen.
            ChatContactItem item = usersList.get(position);

            holder.roleTv.setVisibility(item.isMember() ? View.GONE : View.VISIBLE);

            holder.selectedIv.setVisibility(View.GONE);
            holder.underlineV.setVisibility(View.GONE);

            // Устанавливаем наименование пользователя
            String username = item.getUserName();
            holder.userNameTv.setText(username);

            // Устанавливаем признак онлайна
            holder.onlineV.setVisibility(item.isOnline() ? View.VISIBLE : View.GONE);
            holder.statusTv.setText(item.getLastOnlineDate());

            // Рисуем аватар или инициалы
            Utils.drawAvatar(item.getAvatarId(), holder.avatarIv, holder.initialsTv, username);

            // Показываем количество подписчиков, если они есть
            if (item.getSubscribersQtyUser() > 0) {
                // The subscriber count shows only when it is above 0, and is hidden otherwise, so
                // a recycled row never keeps an old count.
                holder.subscribersQtyUserTv.setText(String.valueOf(item.getSubscribersQtyUser()));
                holder.subscribersQtyUserTv.setVisibility(View.VISIBLE);
            }
            else {      // Подписчиков нет
                holder.subscribersQtyUserTv.setVisibility(View.GONE);
            }

            // Слушатель нажатия
            holder.mainCl.setOnClickListener(view -> {
                // The listener captures this row's item. A tap on the user's own row does nothing.
                // Otherwise the selection is stored; a non-owner goes straight to the profile
                // dialog, and the owner gets the menu with both labels filled with the user's
                // name.
                L.log(LOG_TAG, "UsersAdapter: setOnClickListener(): friendId = " + item.getUserId(), IConstants.MCT_SHOW, "MultiChat");

                if (item.getUserId() == userId) {       /* **** Пользователь выбрал себя **** */
                    return;
                }

                selectedFriendId = item.getUserId();
                selectedFriendName = item.getUserName();

                if (!isAdmin) {


                    // Переходим в диалог показа профиля пользователя
                    onShowFriendProfileClClick();

                    return;
                }

                showFriendProfileTv.setText(Utils.getString(getString(R.string.show_friend_profile), item.getUserName()));
                deleteUserTv.setText(Utils.getString(getString(R.string.delete_user), item.getUserName()));

                screenLl.setVisibility(View.VISIBLE);
                contactMenuCl.setVisibility(View.VISIBLE);

            });

        }

        @Override
        public int getItemCount() {
            // The count always follows the current usersList field, including after displayData
            // replaces it.
            return usersList.size();
        }

        /**
         * Holds one row's views, filled by the ButterKnife binding when the holder is created.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.mainCl_AddChatItem)
            ConstraintLayout mainCl;
            @BindView(R.id.avatarIv_AddChatItem)
            MyImageView avatarIv;
            @BindView(R.id.initialsTv_AddChatItem)
            TextView initialsTv;
            @BindView(R.id.onlineV_AddChatItem)
            View onlineV;
            @BindView(R.id.subscribersQtyUserTv_AddChatItem)
            TextView subscribersQtyUserTv;
            @BindView(R.id.userNameTv_AddChatItem)
            TextView userNameTv;
            @BindView(R.id.statusTv_AddChatItem)
            TextView statusTv;
            @BindView(R.id.roleTv_AddChatItem)
            TextView roleTv;
            @BindView(R.id.selectedIv_AddChatItem)
            ImageView selectedIv;
            @BindView(R.id.underlineV_AddChatItem)
            View underlineV;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

            }
        }

    }

}

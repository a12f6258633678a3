/*
 * Shows a screen that either creates a group chat from contacts picked earlier or edits the title,
 * details and image of an existing one. onCreate reads the chat id from the arguments, and an
 * absent id or 0 means create. onStart fills the controls and, when creating, the member list. The
 * apply button or the Done key validates the form and then runs a chain of API calls: create, then
 * an optional image upload, then update. A layout listener on the activity's root view estimates
 * keyboard visibility and toggles a spacer, and socket online/offline messages refresh matching
 * member rows.
 */
package com.syvotix.app.ui.activities.main.chat.multi;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Chats;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.ContactItem;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CreateMultiChatFragment extends BaseFragment
        implements OnKeyboardVisibilityListener {

    public static final String LOG_TAG = "CreateMultiChat";

    @BindView(R.id.captionTv_CreateMultiChatFrag)
    TextView captionTv;
    @BindView(R.id.forEditLl_CreateMultiChatFrag)
    LinearLayout forEditLl;
    @BindView(R.id.nameErrorTv_EditUserProfileAct)
    TextView nameErrorTv;
    @BindView(R.id.nameEt_CreateMultiChatFrag)
    EditText nameEt;
    @BindView(R.id.imageIv_CreateMultiChatFrag)
    ImageView imageIv;
    @BindView(R.id.detailsEt_CreateMultiChatFrag)
    EditText detailsEt;
    @BindView(R.id.applyTv_CreateMultiChatFrag)
    TextView applyTv;
    @BindView(R.id.usersRv_CreateMultiChatFrag)
    RecyclerView usersRv;
    @BindView(R.id.membersQtyTv_CreateMultiChatFrag)
    TextView membersQtyTv;
    @BindView(R.id.nothingFoundTv_CreateMultiChatFrag)
    TextView nothingFoundTv;
    @BindView(R.id.underlineV_CreateMultiChatFrag)
    View underlineV;

    @BindView(R.id.forKBLl_CreateMultiChatFrag)
    LinearLayout forKBLl;

    /**
     * Contacts shown as the chat's future members. Only displayData fills it, from the saved
     * selection; the adapter and processSocketMessage read it.
     */
    List<ContactItem> usersList;
    UsersAdapter adapter;

    MainActivity activity;

    int userId, chatId;
    String phoneNumber;
    /**
     * isNew is true when no chat id was passed. addMediaFlag is set by setMedia so the next
     * onStart does not reload the controls over the picked image.
     */
    Boolean isNew, isKbVisible, addMediaFlag;

    /**
     * Image picked through setMedia and not yet uploaded. Null means imageId is sent unchanged.
     */
    List<FileItem> filesList;

    /**
     * Server id of the chat image, which updateMultiChat sends. 0 means no image.
     */
    int imageId;
    String title, details;

    private View keyboardParentView;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    public CreateMultiChatFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.log(LOG_TAG, "onCreate()", IConstants.MCT_SHOW, "MultiChat", 1);
        activity = (MainActivity) getActivity();
        imageId = 0;
        filesList = null;
        Users activeUser = Project.getProject().getUserManager().getActiveUser();
        // Without an active user the method stops before the chat id and flags are set.
        if (activeUser == null) {
            return;
        }
        userId = activeUser.getIntValue("id");
        phoneNumber = activeUser.getStringValue("phone_number");
        int argsChatId = 0;
        Bundle arguments = getArguments();
        // A missing chat_id argument leaves chatId at 0, which selects create mode.
        if (arguments != null && arguments.containsKey("chat_id")) {
            argsChatId = arguments.getInt("chat_id");
        }
        chatId = argsChatId;
        isNew = chatId == 0;
        isKbVisible = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_multi_chat,
                container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.log(LOG_TAG, "onViewCreated()", IConstants.MCT_SHOW, "MultiChat", 1);

        activity.showMenuBottom(false);
        activity.setCurrentFragment(this);

        addMediaFlag = false;

        forKBLl.setVisibility(View.GONE);

        usersRv.setLayoutManager(new LinearLayoutManager(activity));
        // Keeps the existing list and adapter when only the view is recreated, so the rows survive
        // a return to this screen.
        if (usersList == null || adapter == null) {
            usersList = new ArrayList<>();
            adapter = new UsersAdapter();
        }
        // With no item animator, the single-row refreshes from processSocketMessage redraw in
        // place without a change animation.
        usersRv.setItemAnimator(null);
        usersRv.setAdapter(adapter);

        setKeyboardVisibilityListener(this);
    }

    @Override
    public void onDestroyView() {
        // The listener sits on the activity's view tree, which outlives this fragment's view. It
        // must be detached here, or it would keep calling into the dead fragment.
        if (keyboardParentView != null && keyboardLayoutListener != null) {
            keyboardParentView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
        keyboardParentView = null;
        keyboardLayoutListener = null;
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        L.log(LOG_TAG, "onStart()", IConstants.MCT_SHOW, "MultiChat", 1);
        // Coming back from the media picker, reloading is skipped so stored values do not
        // overwrite the preview that setMedia already showed.
        if (addMediaFlag) {
            return;
        }
        loadControls();
        // Only create mode builds the member list; edit mode hides the list in loadControls.
        if (!isNew) {
            return;
        }
        displayData();
    }

    @OnClick(R.id.backBtnIv_CreateMultiChatFrag)
    void onBackBtnClick() {
        activity.onBackPressed();
    }

    private void loadControls() {
        L.log(LOG_TAG, "loadControls(): isNew = " + isNew,
                IConstants.MCT_SHOW, "MultiChat");
        if (isNew) {
            details = "";
            captionTv.setText(getString(R.string.create_multi_chat));
            underlineV.setVisibility(View.VISIBLE);
            membersQtyTv.setVisibility(View.VISIBLE);
            applyTv.setText(getString(R.string.create_ru));
            usersRv.setVisibility(View.VISIBLE);
            forEditLl.setVisibility(View.GONE);
            return;
        }
        // Edit mode loads the chat from the local database. If the chat is missing, the controls
        // keep their layout defaults.
        Chats multiChatItem = (Chats) Project.getProject().getDatabase()
                .getItemById("Chats", chatId);
        if (multiChatItem == null) {
            return;
        }
        underlineV.setVisibility(View.GONE);
        membersQtyTv.setVisibility(View.GONE);
        applyTv.setText(getString(R.string.apply_ru));
        usersRv.setVisibility(View.GONE);
        forEditLl.setVisibility(View.VISIBLE);
        captionTv.setText(getString(R.string.edit));
        nameEt.setText(multiChatItem.getStringValue("title"));
        detailsEt.setText(multiChatItem.getStringValue("details"));
        imageId = multiChatItem.getIntValue("avatar_id");
        // A stored image is drawn only when one exists. Otherwise imageIv keeps what the layout
        // shows.
        if (imageId != 0) {
            putImage(imageId, imageIv, true, 2);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void setKeyboardVisibilityListener(
            final OnKeyboardVisibilityListener onKeyboardVisibilityListener) {
        // The first child of the content frame is the activity's root layout, whose visible frame
        // shrinks when the soft keyboard opens.
        final View parentView = ((ViewGroup) activity.findViewById(
                android.R.id.content)).getChildAt(0);
        keyboardParentView = parentView;
        keyboardLayoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    private boolean alreadyOpen;
                    // Threshold in dp, converted to pixels on each layout pass. On a display of
                    // density 2.0 it becomes 496 px.
                    private final int defaultKeyboardHeightDP = 248;
                    private final Rect rect = new Rect();

                    @Override
                    public void onGlobalLayout() {
                        int estimatedKeyboardHeight = (int) TypedValue
                                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultKeyboardHeightDP, parentView
                                        .getResources().getDisplayMetrics());
                        parentView.getWindowVisibleDisplayFrame(rect);
                        // For example, a 2000 px root view with a visible frame from 0 to 1400
                        // gives 600 px, which is at least 496, so the keyboard counts as shown.
                        int heightDiff =
                                parentView.getRootView().getHeight() - (rect.bottom - rect.top);
                        boolean isShown = heightDiff >= estimatedKeyboardHeight;
                        // Layout passes fire often, so only a change from the last reported state
                        // is passed on.
                        if (isShown == alreadyOpen) {
                            return;
                        }
                        alreadyOpen = isShown;
                        onKeyboardVisibilityListener.onVisibilityChanged(isShown);
                    }
                };
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Repeated reports of the same state are ignored, so the spacer is toggled only on a real
        // change.
        if (isKbVisible == visible) {
            return;
        }
        Utils.getString("%s%s", LOG_TAG, "KB onVisibilityChanged(): true : ");
        isKbVisible = visible;
        // Guards against a layout callback arriving while the spacer view is not bound.
        if (forKBLl != null) {
            forKBLl.setVisibility(isKbVisible ? View.VISIBLE : View.GONE);
        }
        L.log(LOG_TAG, "onVisibilityChanged(): visible = " + visible,
                IConstants.MCT_SHOW, "MultiChat");
    }

    @OnEditorAction(R.id.nameEt_CreateMultiChatFrag)
    boolean onNameEnter(int actionId) {
        // Done submits the form and returning true consumes the action. Any other action returns
        // false and gets the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            createUpdateMultiChat();
            return true;
        }
        return false;
    }

    @OnEditorAction(R.id.detailsEt_CreateMultiChatFrag)
    boolean onDetailsEnter(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            createUpdateMultiChat();
            return true;
        }
        return false;
    }

    @OnClick(R.id.applyTv_CreateMultiChatFrag)
    void onCreateClClick() {
        createUpdateMultiChat();
    }

    /**
     * Routes the save. Create mode always goes through createMultiChat, which handles the image
     * itself. Edit mode uploads a picked image first, or sends the update directly if there is
     * none. Each callback chain ends by calling showProgress(false).
     */
    private void createUpdateMultiChat() {
        if (!isValid()) {
            return;
        }
        activity.showProgress(true);
        // Checking chatId as well keeps a chat that was already created from being created again.
        if (isNew && chatId == 0) {
            createMultiChat();
            return;
        }
        if (filesList != null) {
            saveImage();
            return;
        }
        updateMultiChat();
    }

    private boolean isValid() {
        hideKeyboard();
        // Newlines in the name become spaces so the title stays on one line; details keep their
        // line breaks.
        title = Objects.requireNonNull(nameEt.getText()).toString().replaceAll("\n", " ").trim();
        details = Objects.requireNonNull(detailsEt.getText()).toString().trim();
        // A name of only spaces trims to empty and is rejected here, before any progress indicator
        // appears.
        if (isEmpty(title)) {
            activity.showError(getString(R.string.enter_multi_chat_name_ru)
                    , activity, IConstants.ERROR_TYPE.ALERT);
            return false;
        }
        return true;
    }

    private void createMultiChat() {
        // Members are the ids saved under this key. displayData reads the same list, so the
        // members shown match the ids sent.
        List<String> usersIdsList = Utils.getStringsList(
                "selected_multi_chat_users_ids");
        Project.getProject().getAPIManager().createMultiplayerChat(title, details,
                usersIdsList,
                (multichatId, createError) -> {
                    if (createError != null) {
                        activity.showProgress(false);
                        activity.showError(createError.getMessage()
                                , activity, IConstants.ERROR_TYPE.ALERT);
                        return;
                    }
                    // The new id is stored before the image step so that saveImage and
                    // updateMultiChat act on the new chat.
                    chatId = multichatId;
                    if (filesList != null) {
                        saveImage();
                        return;
                    }
                    activity.showProgress(false);
                    if (isNew) {
                        activity.backToChatsFromCreateMultiChat(chatId);
                        return;
                    }
                    activity.onBackPressed();
                });
    }

    private void saveImage() {
        Project.getProject().getAPIManager().uploadFiles(filesList, 2,
                null, "", 0, (ids, uploadError) -> {
                    if (uploadError != null) {
                        activity.showProgress(false);
                        activity.showError(uploadError.getMessage()
                                , activity, IConstants.ERROR_TYPE.ALERT);
                        return;
                    }
                    imageId = 0;
                    // The first returned id becomes the chat image. An empty result leaves imageId
                    // at 0, so the update that follows sends no image.
                    if (!ids.isEmpty()) {
                        imageId = ids.get(0);
                    }
                    updateMultiChat();
                });
    }

    private void updateMultiChat() {
        Project.getProject().getAPIManager().updateMultiplayerChat(chatId, title,
                details, imageId, error -> {
                    activity.showProgress(false);
                    if (error != null) {
                        activity.showError(error.getMessage()
                                , activity, IConstants.ERROR_TYPE.ALERT);
                        return;
                    }
                    // A new chat leads to the chat list opened on the new id; an edit simply goes
                    // back.
                    if (isNew) {
                        activity.backToChatsFromCreateMultiChat(chatId);
                        return;
                    }
                    activity.onBackPressed();
                });
    }

    @OnClick(R.id.imageBtnIv_CreateMultiChatFrag)
    void onImageBtnIvClick() {
        Attach2DlgFragment.Attach2DialogListener attach2DialogListener = this::doAttach;
        // The dialog gets the picked file's name only when imageId is non-zero and a file has been
        // picked. In every other case it gets an empty string.
        String imageName = (imageId != 0 && filesList != null) ? filesList.get(0).getName() : "";
        Attach2DlgFragment.newInstance(attach2DialogListener, imageName)
                .show(activity.getSupportFragmentManager(), "Attach2DlgFragment");
    }

    private void doAttach(String attachCapt) {
        // The first two captions ask the activity for media at 1200 by 1600 and differ only in the
        // boolean flag. The third drops both the stored and the picked image and resets the
        // preview, so the next save sends image id 0.
        switch (attachCapt) {
            case "\u0424\u043e\u0442\u043e":
                activity.getMedia(1200, 1600, true);
                break;
            case "\u0413\u0430\u043b\u0435\u0440\u0435\u044f":
                activity.getMedia(1200, 1600, false);
                break;
            case "\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u043a\u0430\u0440\u0442\u0438\u043d\u043a\u0443":
                imageId = 0;
                filesList = null;
                imageIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_bg));
                break;
        }
    }

    public void setMedia(List<FileItem> filesList) {
        // This flag makes the next onStart skip reloading. Only the first file is previewed, and
        // only the first uploaded id is later used.
        addMediaFlag = true;
        this.filesList = filesList;
        putImage(filesList.get(0).getName(), imageIv, true);
    }

    public void processSocketMessage(int ownerId, int messageTypeId) {
        // 12: user went online, 13: user went offline
        if (messageTypeId != 12
                && messageTypeId != 13) {
            return;
        }
        // One current time is shared by every matching row in this pass.
        long nowQty = Utils.getDateNowQty();
        // All rows are scanned instead of stopping at the first match, so a user listed twice is
        // updated in each row.
        for (int i = 0; i < usersList.size(); i++) {
            ContactItem contactItem = usersList.get(i);
            if (contactItem == null) {
                continue;
            }
            if (contactItem.getUserId() != ownerId) {
                continue;
            }
            contactItem.setOnline(messageTypeId == 12);
            contactItem.setLastOnlineDate(Project.getProject().getDBManager()
                    .getUserLastOnlineDate(contactItem.getUserId(), nowQty, activity));
            // Only the changed row is rebound.
            adapter.notifyItemChanged(i);
            L.log(LOG_TAG,
                    "processSocketMessage(): ownerId = " + ownerId + contactItem.isOnline(),
                    IConstants.MCT_SHOW, "MultiChat");
        }
    }

    private void displayData() {
        // Rebuilt on each call from every contact of the current user whose id, as a string, is in
        // the saved selection, in contact order.
        usersList.clear();
        List<ContactItem> fullUsersList = Project.getProject().getDBManager().getAllContacts(userId);
        List<String> usersIdsList = Utils.getStringsList(
                "selected_multi_chat_users_ids");
        for (ContactItem contactItem : fullUsersList) {
            if (!usersIdsList.contains(String.valueOf(contactItem.getUserId()))) {
                continue;
            }
            usersList.add(contactItem);
        }
        L.log(LOG_TAG, "displayData(): chatsList.size() = " + usersList.size(),
                IConstants.MCT_SHOW, "MultiChat");
        membersQtyTv.setText(Utils.getValidMembersQtyStr(usersList.size()));
        // An empty selection hides the list and shows the nothing-found text instead.
        usersRv.setVisibility(usersList.isEmpty() ? View.GONE : View.VISIBLE);
        nothingFoundTv.setVisibility(usersList.isEmpty() ? View.VISIBLE : View.GONE);
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Displays usersList read-only. The role, selection mark and divider of the shared row layout
     * are hidden on this screen.
     */
    class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.ViewHolder> {

        @NonNull
        @Override
        public UsersAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                          int viewType) {
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.item_add_chat, parent, false);
            return new UsersAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull UsersAdapter.ViewHolder holder, int position) {
            ContactItem contactItem = usersList.get(position);
            holder.roleTv.setVisibility(View.GONE);
            holder.selectedIv.setVisibility(View.GONE);
            holder.underlineV.setVisibility(View.GONE);
            String contactName = contactItem.getContactName();
            holder.userNameTv.setText(contactName);
            holder.onlineV.setVisibility(
                    contactItem.isOnline() ? View.VISIBLE : View.GONE);
            holder.statusTv.setText(contactItem.getLastOnlineDate());
            int imageId = contactItem.getAvatarId();
            Utils.drawAvatar(imageId, holder.avatarIv, holder.initialsTv, contactName);
            int subscribesQty = contactItem.getSubscribersQtyUser();
            // Rows are reused, so both branches set visibility. Otherwise a badge from an earlier
            // user could remain on a row with a count of 0 or less.
            if (subscribesQty > 0) {
                holder.subscribersQtyUserTv.setText(String.valueOf(subscribesQty));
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

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                // Fills the annotated view fields from this row's layout. onBindViewHolder relies
                // on all of them being present.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}

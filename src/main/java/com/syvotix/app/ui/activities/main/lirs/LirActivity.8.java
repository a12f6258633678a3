package com.syvotix.app.ui.activities.main.lirs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.ContactItem;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.LirServiceItem;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.ui.activities.images.ImagesActivity;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class LirActivity extends ImagesActivity implements OnKeyboardVisibilityListener {

    /**
     * These Boolean wrappers can be null. Code that reads them checks for null where it matters,
     * as in ImagesAdapter.
     */
    Boolean addMediaFlag;
    Boolean isFragmentActive;
    boolean searchContactsFlag;
    Boolean isOwner;
    int userId, chatId;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.mainCl_LirAct)
    ConstraintLayout mainCl;
    @BindView(R.id.messageEt_LirAct)
    EditText messageEt;
    @BindView(R.id.dateTimeTv_LirAct)
    TextView dateTimeTv;

    String lastMessageKey, searchContactsStr;
    List<LirServiceItem> servicesList;
    List<FileItem> imagesList;
    List<ContactItem> contactsList, allContactsList;

    @BindView(R.id.contactsRv_LirAct)
    RecyclerView contactsRv;
    ContactsAdapter contactsAdapter;

    /**
     * A userId of 0 is treated as not signed in. The method returns true at once, while the dialog
     * is still open. The pref is set and the activity finished only if the user picks choice 1.
     */
    public boolean isNotAuthorized() {
        if (userId == 0) {
            showAlert("Информация", getString(R.string.authorized_users),
                    getResources().getString(R.string.authorization), "Отмена", choice -> {
                        if (choice != 1) return;
                        Utils.putBooleanPref("is_not_authorized_flag", true);
                        finish();
                    });
            return true;
        }
        return false;
    }

    private void addUserNameToMessage(String userName) {
        String text = messageEt.getText().toString();
        // Everything from the last '@' to the end is replaced with the chosen user name. For
        // example, "hi @jo" with "john" becomes "hi @john".
        int start = text.lastIndexOf("@");
        text = text.substring(0, start) + "@" + userName;
        messageEt.setText(text);
        // The cursor is moved to the end so typing continues after the inserted name.
        messageEt.setSelection(messageEt.getText().length());
        // The search is closed after a pick, so the contact list hides until the next '@' search.
        clearSearchContacts();
    }

    private void clearSearchContacts() {
        lastMessageKey = "";
        searchContactsFlag = false;
        contactsRv.setVisibility(View.GONE);
    }

    private void runSearchContacts(String messageText) {
        // The query is the text after the last '@'. For example, "hi @al @Jo" gives "Jo". An empty
        // query, as with "hi @", lists every contact.
        int start = messageText.lastIndexOf("@");
        messageText = messageText.substring(start);
        searchContactsStr = messageText.replace("@", "");

        contactsList.clear();
        // The adapter reads the contactsList field on every call, so replacing the list object
        // here is still picked up by the next notify.
        if (isEmpty(searchContactsStr)) contactsList = new ArrayList<>(allContactsList);
        else {
            for (ContactItem item : allContactsList) {
                // A contact matches, ignoring case, if either its user name or its contact name
                // contains the query.
                if (item.getUserName().toLowerCase().contains(searchContactsStr.toLowerCase()) ||
                        item.getContactName().toLowerCase().contains(searchContactsStr.toLowerCase()))
                    contactsList.add(item);
            }
        }

        // Filtering still runs before the adapter exists. Only the resize and refresh are skipped.
        if (contactsAdapter == null) return;
        L.log("LIR", "@ runSearchContacts(): -> " + searchContactsStr + " : " + contactsList.size(), "Lir", IConstants.LIR_SHOW.booleanValue());
        contactsAdapterResize();
    }

    /**
     * Row heights grow by 50 dp after the first 62 dp. For example, 1 contact gives 62, 3 give
     * 162, and 4 or more stay at 212 so the list scrolls. An empty list gives height 0. The cast
     * requires contactsRv to sit directly inside a LinearLayout.
     */
    private void contactsAdapterResize() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contactsRv.getLayoutParams();
        int h = 0;
        if (contactsList.size() == 1) h = (int) Utils.convertDpToPixel(62, this);
        if (contactsList.size() == 2) h = (int) Utils.convertDpToPixel(112, this);
        if (contactsList.size() == 3) h = (int) Utils.convertDpToPixel(162, this);
        if (contactsList.size() >= 4) h = (int) Utils.convertDpToPixel(212, this);
        L.log("LIR", "contactsAdapterResize(): size = " + contactsList.size() + " : height = " + lp.height + " -> " + h, "Lir", IConstants.LIR_SHOW.booleanValue());

        // The new height only takes effect once the params are set back on the view, so
        // setLayoutParams must follow this assignment.
        lp.height = h;
        contactsRv.setLayoutParams(lp);
        contactsAdapter.notifyDataSetChanged();
    }

    /**
     * searchContactsFlag is true only when the chat has at least one other contact to suggest. The
     * list stays hidden otherwise.
     */
    private void displayDataContacts() {
        searchContactsFlag = false;
        allContactsList = Project.getProject().getDBManager().getChatUsers2(chatId, userId);
        contactsList = new ArrayList<>(allContactsList);
        L.log("LIR", "displayData(): allUsersList.size = " + allContactsList.size() + " : usersList.size = " + contactsList.size(), "Lir", IConstants.LIR_SHOW.booleanValue());

        if (contactsList.size() != 0) {
            searchContactsFlag = true;
            contactsRv.setVisibility(View.VISIBLE);
        } else {
            contactsRv.setVisibility(View.GONE);
        }

        if (contactsAdapter == null) return;
        contactsAdapter.notifyDataSetChanged();
    }

    /**
     * Both lists start empty so getItemCount never sees null before the first load.
     */
    private void initContactsAdapter() {
        allContactsList = new ArrayList<>();
        contactsList = new ArrayList<>();
        contactsAdapter = new ContactsAdapter();
        contactsRv.setLayoutManager(new LinearLayoutManager(this));
        // Removing the item animator means each filter refresh redraws rows without change
        // animations.
        contactsRv.setItemAnimator(null);
        contactsRv.setAdapter(contactsAdapter);
        contactsRv.setVisibility(View.GONE);
    }

    @OnClick(R.id.backIv_LirAct)
    void onBackIvClick() {
        runOnBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        L.log("LIR", "<- onBackPressed()", "Lir", IConstants.LIR_SHOW.booleanValue());
        runOnBackPressed();
    }

    /**
     * Back navigation is checked in a fixed order: a pending push return, then a pending share,
     * then a plain finish. Each pref is cleared before navigating, so it applies only once.
     */
    private void runOnBackPressed() {
        boolean fb_lir_from_push = Utils.getBooleanPref("fb_lir_from_push");
        if (fb_lir_from_push) {
            L.log("LIR", "<- runOnBackPressed(): FB_LIR_COMMENT_PUSH -> openMainActivity()", "Lir", IConstants.LIR_SHOW.booleanValue());
            // The flag is cleared before navigating so the next back press does not route to the
            // main screen again.
            Utils.putBooleanPref("fb_lir_from_push", false);
            openMainActivity();
            return;
        }

        boolean res = shareLir();
        if (res) return;

        isFragmentActive = false;
        finish();
    }

    /**
     * Returns true when a share was pending and the main screen was opened instead of finishing. A
     * stored id of 0 means nothing is pending.
     */
    private boolean shareLir() {
        int lirId = Utils.getIntPref("share_lir_id");
        if (lirId == 0) return false;

        // The id is reset before navigating so the share redirect happens only once.
        Utils.putIntPref("share_lir_id", 0);
        L.log("LIR", "<- shareLir(): lirId = " + lirId, "Lir", IConstants.LIR_SHOW.booleanValue());
        openMainActivity();
        return true;
    }

    /**
     * This adapter shows the filtered contactsList. Tapping a row puts that user's name into the
     * message after the last '@'.
     */
    class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {
        @Override
        public ContactsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(LirActivity.this).inflate(R.layout.item_chat_username, parent, false);
            return new ContactsAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ContactsAdapter.ViewHolder holder, final int position) {
            ContactItem item = contactsList.get(position);

            holder.underlineV.setVisibility(View.GONE);
            String contactName = item.getContactName();
            holder.userNameTv.setText(contactName);
            Utils.drawAvatar(item.getAvatarId(), holder.avatarIv, holder.initialsTv, contactName);

            holder.mainCl.setOnClickListener(v -> addUserNameToMessage(item.getUserName()));
        }

        @Override
        public int getItemCount() {
            return contactsList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.mainCl_ChatUserNameItem)
            ConstraintLayout mainCl;

            @BindView(R.id.avatarIv_ChatUserNameItem)
            MyImageView avatarIv;

            @BindView(R.id.userNameTv_ChatUserNameItem)
            TextView userNameTv;

            @BindView(R.id.initialsTv_ChatUserNameItem)
            TextView initialsTv;

            @BindView(R.id.underlineV_ChatUserNameItem)
            View underlineV;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
        private static final int ITEM_TYPE_UNKNOWN = 0;
        private static final int ITEM_TYPE_LEFT_MESSAGE = 1;
        private static final int ITEM_TYPE_LEFT_IMAGE = 3;
        private static final int ITEM_TYPE_LEFT_IMAGES = 20;

        abstract class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(View itemView) {
                super(itemView);
            }

            protected void releaseResources() {
            }
        }
    }

    class CommentAnswersAdapter extends RecyclerView.Adapter<CommentAnswersAdapter.ViewHolder> {
        private static final int ITEM_TYPE_UNKNOWN = 0;
        private static final int ITEM_TYPE_LEFT_MESSAGE = 1;
        private static final int ITEM_TYPE_RIGHT_MESSAGE = 2;
        private static final int ITEM_TYPE_LEFT_IMAGE = 3;
        private static final int ITEM_TYPE_RIGHT_IMAGE = 4;

        List<MessageItem> answersList;

        /**
         * Message types 1 to 4 map to the view types with the same numbers. Any other type becomes
         * ITEM_TYPE_UNKNOWN.
         */
        @Override
        public int getItemViewType(int position) {
            if (position > answersList.size()) return ITEM_TYPE_UNKNOWN;

            MessageItem data = answersList.get(position);
            int messageType = data.getType();
            switch (messageType) {
                case 1:
                    return ITEM_TYPE_LEFT_MESSAGE;
                case 2:
                    return ITEM_TYPE_RIGHT_MESSAGE;
                case 3:
                    return ITEM_TYPE_LEFT_IMAGE;
                case 4:
                    return ITEM_TYPE_RIGHT_IMAGE;
            }

            return ITEM_TYPE_UNKNOWN;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Left and right variants share one layout per content kind. Only the view type
            // differs.
            if (viewType == ITEM_TYPE_LEFT_MESSAGE || viewType == ITEM_TYPE_RIGHT_MESSAGE) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                final View view = inflater.inflate(R.layout.item_comment_answer_text, parent, false);
                return new ShowMessageViewHolder(view);
            }

            if (viewType == ITEM_TYPE_LEFT_IMAGE || viewType == ITEM_TYPE_RIGHT_IMAGE) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                final View view = inflater.inflate(R.layout.item_comment_answer_image, parent, false);
                return new ShowImageViewHolder(view);
            }

            return null;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            int itemType = getItemViewType(position);

            // -----------------------------------
            // TEXT MESSAGE
            // -----------------------------------
            if (itemType == ITEM_TYPE_LEFT_MESSAGE || itemType == ITEM_TYPE_RIGHT_MESSAGE) {
                // The cast relies on onCreateViewHolder having built a ShowMessageViewHolder for
                // both message view types.
                ShowMessageViewHolder holderM = (ShowMessageViewHolder) holder;
                MessageItem item = answersList.get(position);
                String userName = item.getUserName();
                holderM.userNameTv.setText(userName);
                holderM.dateTimeTv.setText(item.getDateTime());
                holderM.messageTv.setText(item.getMessage());
                Utils.drawAvatar(item.getAvatarId(), holderM.avatarIv, holderM.initialsTv, userName);

                holderM.avatarIv.setOnClickListener(v -> {
                    L.log("LIR", "onBindVH: avatarIv.setOnClickListener(): parent = null -> return id = " + item.getId() + " : pos = " + position + " : text = " + item.getMessage(), "Lir", IConstants.LIR_SHOW.booleanValue());
                    showFriendProfile(item.getId(), true);
                });

                holderM.menuIv.setOnClickListener(view -> showLirAnswerMenu(item.getId()));

                // A status of -1 shows the status icon. Any other status hides it.
                if (holderM.statusIv != null)
                    holderM.statusIv.setVisibility(item.getStatus() == -1 ? View.VISIBLE : View.GONE);
            }

            // -----------------------------------
            // IMAGE MESSAGE
            // -----------------------------------
            if (itemType == ITEM_TYPE_LEFT_IMAGE || itemType == ITEM_TYPE_RIGHT_IMAGE) {
                // The cast relies on onCreateViewHolder having built a ShowImageViewHolder for
                // both image view types.
                ShowImageViewHolder holderI = (ShowImageViewHolder) holder;
                MessageItem item = answersList.get(position);
                String userName = item.getUserName();
                holderI.userNameTv.setText(userName);
                holderI.dateTimeTv.setText(item.getDateTime());

                putImage(item.getFileId(), holderI.imageIv, 1);
                holderI.messageTv.setText(item.getMessage());
                Utils.drawAvatar(item.getAvatarId(), holderI.avatarIv, holderI.initialsTv, userName);

                L.log("LIR", "Answers : onBindVH: IMAGE : id = " + item.getId() + " : pos = " + position + " : mess = " + item.getMessage() + " : fileId = " + item.getFileId(), "Lir", IConstants.LIR_SHOW.booleanValue());

                holderI.avatarIv.setOnClickListener(v -> {
                    L.log("LIR", "onBindVH: avatarIv.setOnClickListener(): parent = null -> return id = " + item.getId() + " : pos = " + position + " : text = " + item.getMessage(), "Lir", IConstants.LIR_SHOW.booleanValue());
                    showFriendProfile(item.getId(), true);
                });

                holderI.imageIv.setOnClickListener(view -> showImagesChat(item.getFileId()));

                // A status of -1 shows the status icon. Any other status hides it.
                if (holderI.statusIv != null)
                    holderI.statusIv.setVisibility(item.getStatus() == -1 ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return answersList.size();
        }

        /**
         * This must be called before the adapter is attached, because getItemCount reads
         * answersList directly.
         */
        public void setData(List<MessageItem> answers) {
            answersList = answers;
        }

        abstract class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(View itemView) {
                super(itemView);
            }

            protected void releaseResources() {
            }
        }

        // ------------------------
        // TEXT message
        // ------------------------
        class ShowMessageViewHolder extends ViewHolder {
            @BindView(R.id.menuIv_CommentAnswerItem)
            ImageView menuIv;

            @BindView(R.id.statusIv_CommentAnswerItem)
            ImageView statusIv;

            @BindView(R.id.mainCl_CommentAnswerItem)
            ConstraintLayout mainCl;

            @BindView(R.id.avatarIv_CommentAnswerItem)
            MyImageView avatarIv;

            @BindView(R.id.messageTv_CommentAnswerItem)
            TextView messageTv;

            @BindView(R.id.dateTimeTv_CommentAnswerItem)
            TextView dateTimeTv;

            @BindView(R.id.userNameTv_CommentAnswerItem)
            TextView userNameTv;

            @BindView(R.id.initialsTv_CommentAnswerItem)
            TextView initialsTv;

            ShowMessageViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        // ------------------------------
        // IMAGE message
        // ------------------------------
        class ShowImageViewHolder extends ViewHolder {
            @BindView(R.id.menuIv_CommentAnswerItem)
            ImageView menuIv;

            @BindView(R.id.statusIv_CommentAnswerItem)
            ImageView statusIv;

            @BindView(R.id.mainCl_CommentAnswerItem)
            ConstraintLayout mainCl;

            @BindView(R.id.avatarIv_CommentAnswerItem)
            MyImageView avatarIv;

            @BindView(R.id.imageIv_CommentAnswerItem)
            ImageView imageIv;

            @BindView(R.id.messageTv_CommentAnswerItem)
            TextView messageTv;

            @BindView(R.id.dateTimeTv_CommentAnswerItem)
            TextView dateTimeTv;

            @BindView(R.id.userNameTv_CommentAnswerItem)
            TextView userNameTv;

            @BindView(R.id.initialsTv_CommentAnswerItem)
            TextView initialsTv;

            ShowImageViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ViewHolder> {
        @Override
        public ImagesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(LirActivity.this);
            final View view = inflater.inflate(R.layout.item_lir_image, parent, false);
            return new ImagesAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ImagesAdapter.ViewHolder holder, final int position) {
            // The placeholder is set first so a recycled row never shows the previous item's
            // image, even on the early returns below.
            holder.imageIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_no_photo200));

            // While addMediaFlag is null or true, rows show only the placeholder and get no click
            // handlers.
            if (addMediaFlag == null || addMediaFlag) return;
            FileItem item = imagesList.get(position);
            if (item == null) return;

            putImage(item.getId(), item.getName(), holder.imageIv, 3);

            if (item.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                holder.videoCl.setVisibility(View.VISIBLE);
                holder.videoDurationTv.setText(item.getDurationStr());
            } else {
                holder.videoCl.setVisibility(View.GONE);
            }

            // The delete icon shows only when isOwner is TRUE. Null hides it.
            if (isOwner == null) holder.deleteIv.setVisibility(View.GONE);
            else holder.deleteIv.setVisibility(isOwner ? View.VISIBLE : View.GONE);
            holder.deleteIv.setOnClickListener(view -> {
                L.log("LIR", "ImagesAdapter: deleteIv : setOnClickListener(): filename = " + item.getName(), "Lir", IConstants.LIR_SHOW.booleanValue());
                deleteImage(item.getObjId(), item.getId(), item.getName());
            });

            holder.mainCl.setOnClickListener(view -> {
                // Items with id 0 open nothing when tapped.
                if (item.getId() == 0) return;
                showImagesLir(item.getId());
            });
        }

        @Override
        public int getItemCount() {
            return imagesList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.deleteIv_LirImageItem)
            ImageView deleteIv;

            @BindView(R.id.mainCl_LirImageItem)
            ConstraintLayout mainCl;

            @BindView(R.id.imageIv_LirImageItem)
            RoundedImageView imageIv;

            @BindView(R.id.videoCl_LirImageItem)
            ConstraintLayout videoCl;

            @BindView(R.id.videoDurationTv_LirImageItem)
            TextView videoDurationTv;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.ViewHolder> {
        @Override
        public ServicesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(LirActivity.this);
            final View view = inflater.inflate(R.layout.item_lir_service, parent, false);
            return new ServicesAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ServicesAdapter.ViewHolder holder, final int position) {
            LirServiceItem item = servicesList.get(position);
            L.log("LIR", "# ServicesAdapter(): pos = " + position + " : " + item.getTitle(), "Lir", IConstants.LIR_SHOW.booleanValue());
            holder.serviceTv.setText(item.getTitle());
        }

        @Override
        public int getItemCount() {
            return servicesList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.serviceTv_LirServiceItem)
            TextView serviceTv;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    private void doDeleteAd() {
    }

    /**
     * progressBar is null until the views are bound, so calls made before binding are ignored.
     */
    public void showProgress(Boolean visible) {
        if (progressBar != null)
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFragmentActive = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        L.log("LIR", "onStop()", "Lir", IConstants.LIR_SHOW.booleanValue(), 1);
        isFragmentActive = false;
        // The window keeps pan mode after this, so the keyboard shifts content instead of resizing
        // it until the mode is changed again.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}

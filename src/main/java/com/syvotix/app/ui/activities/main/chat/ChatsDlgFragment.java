/*
 * Shows a full-screen dialog listing the user's chats, minus the one identified by the static
 * chatId, so the user can pick one, and reports the pick or the lack of one to a listener. onStart
 * loads chats from the local database through displayData and then starts fetchChats, which asks
 * the server page by page and re-reads the database whenever a page reports items. The search
 * field filters the loaded list in memory through showFoundData, and the adapter binds each
 * ChatItem to a row. Picking a row or closing the dialog ends in onDismiss, whose outcome depends
 * on isShareMode and isChatSelected.
 */
package com.syvotix.app.ui.activities.main.chat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.DBManager;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.ChatItem;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.activities.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ChatsDlgFragment extends BaseDialogFragment {
    public static final String N = "ChatsDlg";
    /**
     * The ids and share mode are static, so each newInstance call replaces them for every
     * instance, including one that is already showing. The listener belongs to the instance.
     */
    private IChatsDlgFragment listener;
    private static int chatId;
    private static int parentMessageId;
    private static boolean isShareMode;
    /**
     * Active user whose chats are read from the database; set in onStart before each load.
     */
    int userId;
    int ownerId;
    /**
     * Current search text; null until the user first searches or clears, then passed to the
     * database query in displayData and used for in-memory filtering in showFoundData.
     */
    String searchStr;
    /**
     * Rows the adapter shows. Both displayData and showFoundData may swap in a new list object,
     * and getItemCount and onBindViewHolder pick it up because they read this field on every call.
     */
    List<ChatItem> chatsList;
    /**
     * True once the dismissal is accounted for (a row was picked, or share mode closed), which
     * stops onDismiss from reporting an empty pick to the listener.
     */
    boolean isChatSelected;
    /**
     * Unfiltered chats from the last displayData, minus the excluded chat; showFoundData filters
     * from this copy, so clearing the search restores every row without a database read.
     */
    List<ChatItem> allChatsList;
    ChatsDlgAdapter adapter;
    private MainActivity act;
    View view;
    @BindView(R.id.chatsRv_ChatsDlgFrag)
    RecyclerView chatsRv;
    @BindView(R.id.nothingFoundTv_ChatsDlgFrag)
    TextView nothingFoundTv;
    @BindView(R.id.headerTv_ChatsDlgFrag)
    TextView headerTv;
    @BindView(R.id.searchIv_ChatsDlgFrag)
    ImageView searchIv;
    @BindView(R.id.clearSearchIv_ChatsDlgFrag)
    ImageView clearSearchIv;
    @BindView(R.id.searchEt_ChatsDlgFrag)
    EditText searchEt;

    /**
     * Arguments are kept in the static fields above, not in a Bundle, so a fragment that is
     * recreated keeps whatever the latest call set; it has no listener.
     */
    public static ChatsDlgFragment newInstance(IChatsDlgFragment listener, int _chatId, int _parentMessageId, boolean _isShareMode) {
        ChatsDlgFragment fragment = new ChatsDlgFragment();
        fragment.listener = listener;
        chatId = _chatId;
        parentMessageId = _parentMessageId;
        isShareMode = _isShareMode;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_chats, container, false);
        if (view == null) return null;
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = getDialog();
        if (dialog == null) return;
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations; this flag is
        // set only here, while onStart applies the background and size again.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Search starts hidden; only the search icon reveals it.
        searchEt.setVisibility(View.GONE);

        chatsRv.setLayoutManager(new LinearLayoutManager(act));

        // Reset for this showing, so a pick made before the view was rebuilt does not suppress the
        // dismiss callback.
        isChatSelected = false;
        // The list and adapter survive when only the view is rebuilt, so the rows are kept instead
        // of restarting from an empty list.
        if (chatsList == null || adapter == null) {
            chatsList = new ArrayList<>();
            adapter = new ChatsDlgAdapter();
        }
        chatsRv.setAdapter(adapter);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // In share mode, closing the dialog abandons the share: the stored share text and pending
        // media are cleared, the main screen is reopened, and the listener is not called. A row
        // click clears isShareMode first, so a picked chat skips this branch.
        if (isShareMode) {
            isChatSelected = true;
            Utils.putStringPref("share_text", "");
            act.startMediaItem = null;
            act.openMainActivity();
            super.onDismiss(dialog);
            return;
        }
        // Closed without a pick: the listener gets zeros for the first two ids, the stored
        // parentMessageId and chatId, and false. After a pick, isChatSelected is true, so the
        // listener is not called a second time.
        if (!isChatSelected && listener != null) listener.onChatClicked(0, 0, parentMessageId, chatId, false);
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog == null) return;
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ownerId = 0;
        userId = Project.getProject().getUserManager().getActiveUserId();
        // Local rows are shown first so the list fills before the network answers; each server
        // page that reports items then triggers another displayData.
        displayData();
        fetchChats();
    }

    private void fetchChats() {
        act.showProgress(true);
        // The callback runs once per request; an error shows a banner, but the count check below
        // still runs.
        Project.getProject().getAPIManager().fetchChats(false, false, false, (count, error) -> {
            if (error != null) {
                act.showProgress(false);
                showError(error.getMessage(), this, IConstants.ERROR_TYPE.BANNER);
            }
            act.showProgress(false);
            if (count > 0) displayData();
            // a full page means more chats may follow
            if (count < 10) return;
            // Example: a callback with count 10 starts another request with the same arguments,
            // while a count of 4 or 0 ends the chain.
            fetchChats();
        });
    }

    @OnClick(R.id.searchIv_ChatsDlgFrag)
    void onStartSearchIvClick() {
        headerTv.setVisibility(View.GONE);
        searchIv.setVisibility(View.GONE);
        searchEt.setVisibility(View.VISIBLE);
        clearSearchIv.setVisibility(View.VISIBLE);
        showKeyboard(searchEt);
    }

    @OnTextChanged(value = R.id.searchEt_ChatsDlgFrag, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChangedSearch() {
        showFoundData();
    }

    @OnEditorAction(R.id.searchEt_ChatsDlgFrag)
    boolean onSearchEtEnter() {
        showFoundData();
        // Returning true marks the keyboard action as handled, so its default handling does not
        // run.
        return true;
    }

    @OnFocusChange(R.id.searchEt_ChatsDlgFrag)
    void searchEtOnFocusChange(boolean hasFocus) {
    }

    @OnClick(R.id.clearSearchIv_ChatsDlgFrag)
    void onClearSearchIvClick() {
        // Clearing takes two steps. If the field is already empty, this tap closes the search and
        // restores the header; otherwise it only empties the text and leaves the field open.
        // Example: with "ann" typed, the first tap clears the text and a second tap hides the
        // field.
        if (isEmpty(searchStr)) {
            headerTv.setVisibility(View.VISIBLE);
            searchIv.setVisibility(View.VISIBLE);
            hideKeyboard(view);
            searchEt.setVisibility(View.GONE);
            clearSearchIv.setVisibility(View.GONE);
        }
        searchStr = "";
        // Setting the text fires afterTextChangedSearch, which filters in memory, and displayData
        // then reloads from the database with the empty search string.
        searchEt.setText("");
        displayData();
    }

    private void showFoundData() {
        searchStr = searchEt.getText().toString().trim();
        // Before the first displayData there is nothing to filter.
        if (allChatsList == null) return;
        chatsList.clear();
        if (isEmpty(searchStr)) {
            // An empty query restores every loaded chat.
            chatsList = new ArrayList<>(allChatsList);
        }
        else {
            String searchName;
            for (ChatItem chat : allChatsList) {
                // Type 2 chats are matched by title and others by user name, the same choice the
                // adapter uses for display. The match is a case-insensitive substring test, so
                // "Ann" finds "joanna".
                searchName = chat.getType() == 2 ? chat.getTitle() : chat.getUserName();
                if (!searchName.toLowerCase().contains(searchStr.toLowerCase())) continue;
                chatsList.add(chat);
            }
        }
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
    }

    private void displayData() {
        // chatsList must already exist here; onViewCreated creates it before onStart calls this
        // method.
        chatsList.clear();
        allChatsList = new ArrayList<>();

        DBManager dbManager = Project.getProject().getDBManager();
        for (ChatItem chat : dbManager.getChats(userId, searchStr, false)) {
            // The chat named by chatId is left out, so the dialog never offers the chat it was
            // opened for. Example: with chatId 7, the row with id 7 is skipped.
            if (chat.getId() == chatId) continue;
            allChatsList.add(chat);
        }
        chatsList = new ArrayList<>(allChatsList);
        // When the adapter or any bound view is null, the view updates are skipped, but the lists
        // are still rebuilt.
        if (adapter == null || chatsRv == null || nothingFoundTv == null) return;
        chatsRv.setVisibility(chatsList.isEmpty() ? View.GONE : View.VISIBLE);
        nothingFoundTv.setVisibility(chatsList.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    public interface IChatsDlgFragment {
        /**
         * The first argument receives the picked chat's id and the second its friend id;
         * parentMessageId and chatId are the values passed to newInstance.
         */
        void onChatClicked(int ownerId, int friendId, int parentMessageId, int chatId, boolean isChatSelected);
    }

    class ChatsDlgAdapter extends RecyclerView.Adapter<ChatsDlgAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(act).inflate(R.layout.item_chat, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each branch below sets the visibility or image of every view it touches, because
            // rows are recycled and would otherwise keep the state of the chat shown before.
            ChatItem chat = chatsList.get(position);
            String userName = chat.getType() == 2 ? chat.getTitle() : chat.getUserName();
            holder.userNameTv.setText(userName);
            String initials = Utils.getFirstLetters(userName);
            holder.dateTimeTv.setText(chat.getDateTime());
            holder.messageTv.setText(chat.getMessage());
            holder.onlineV.setVisibility(chat.isFriendOnline() ? View.VISIBLE : View.GONE);
            // Without an avatar id, initials made only of word characters or dots get the plain
            // background with the initials; anything else, including an empty string, gets the
            // group icon with no text. Example: "AB" shows the letters, while "A-B" shows the
            // icon.
            if (chat.getAvatarId() != 0) Utils.drawAvatar(chat.getAvatarId(), holder.avatarIv, holder.initialsTv, initials);
            else {
                if (initials.matches("^[\\w.]+")) {
                    holder.avatarIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_bg));
                    holder.initialsTv.setText(initials);
                }
                else {
                    holder.avatarIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_users));
                    holder.initialsTv.setText("");
                }
            }
            // A blocked chat shows only the blocked icon in the status area.
            if (chat.isBlocked()) {
                holder.unreadMessagesQtyTv.setVisibility(View.GONE);
                holder.statusIv.setVisibility(View.GONE);
                holder.status2Iv.setVisibility(View.GONE);
                holder.statusBlockedIv.setVisibility(View.VISIBLE);
            }
            else {
                holder.statusBlockedIv.setVisibility(View.GONE);
                if (chat.getMessagesQty() > 0) {
                    holder.messageTv.setTextColor(Utils.getColor(R.color.blue_light_primary));
                    holder.statusIv.setVisibility(View.GONE);
                    holder.status2Iv.setVisibility(View.GONE);
                    holder.unreadMessagesQtyTv.setText(String.valueOf(chat.getMessagesQty()));
                    holder.unreadMessagesQtyTv.setVisibility(View.VISIBLE);
                }
                else {
                    holder.messageTv.setTextColor(Utils.getColor(R.color.gray_secondary_text));
                    holder.unreadMessagesQtyTv.setVisibility(View.GONE);
                    holder.statusIv.setVisibility(View.VISIBLE);
                    holder.status2Iv.setVisibility(View.VISIBLE);
                    // Status 2 selects the blue pair of status icons; any other value selects the
                    // gray pair.
                    if (chat.getStatus() == 2) {
                        holder.statusIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chats_message_status_blue));
                        holder.status2Iv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chats_message_status_blue2));
                    }
                    else {
                        holder.statusIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chats_message_status_gray));
                        holder.status2Iv.setImageDrawable(Utils.getDrawable(R.drawable.ic_chats_message_status_gray2));
                    }
                }
            }
            // The unread badge is set again here from the count alone, after the blocked check, so
            // its final visibility does not depend on isBlocked.
            if (chat.getMessagesQty() > 0) {
                holder.unreadMessagesQtyTv.setText(String.valueOf(chat.getMessagesQty()));
                holder.unreadMessagesQtyTv.setVisibility(View.VISIBLE);
            }
            else holder.unreadMessagesQtyTv.setVisibility(View.GONE);

            if (chat.getSubscribersQtyUser() > 0) {
                holder.subscribersQtyUserTv.setText(String.valueOf(chat.getSubscribersQtyUser()));
                holder.subscribersQtyUserTv.setVisibility(View.VISIBLE);
            }
            else holder.subscribersQtyUserTv.setVisibility(View.GONE);

            holder.mainCl.setOnClickListener(v -> {
                // Clearing share mode and setting isChatSelected before dismiss makes onDismiss
                // skip both its share branch and its empty-pick callback, so the listener is
                // called once. isShareMode is static, so this also changes it for any other
                // instance.
                isShareMode = false;
                isChatSelected = true;
                if (listener != null) listener.onChatClicked(chat.getId(), chat.getFriendId(), parentMessageId, chatId, isChatSelected);
                dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return chatsList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.mainCl_ChatItem)
            ConstraintLayout mainCl;
            @BindView(R.id.avatarIv_ChatItem)
            MyImageView avatarIv;
            @BindView(R.id.initialsTv_ChatItem)
            TextView initialsTv;
            @BindView(R.id.onlineV_ChatItem)
            View onlineV;
            @BindView(R.id.subscribersQtyUserTv_ChatItem)
            TextView subscribersQtyUserTv;
            @BindView(R.id.dateTimeTv_ChatItem)
            TextView dateTimeTv;
            @BindView(R.id.userNameTv_ChatItem)
            TextView userNameTv;
            @BindView(R.id.messageTv_ChatItem)
            TextView messageTv;
            @BindView(R.id.unreadMessagesQtyTv_ChatItem)
            TextView unreadMessagesQtyTv;
            @BindView(R.id.statusIv_ChatItem)
            ImageView statusIv;
            @BindView(R.id.status2Iv_ChatItem)
            ImageView status2Iv;
            @BindView(R.id.statusBlockedIv_ChatItem)
            ImageView statusBlockedIv;

            /**
             * ButterKnife.bind fills the annotated fields through
             * ChatsDlgFragment$ChatsDlgAdapter$ViewHolder_ViewBinding, so they are set before
             * onBindViewHolder runs.
             */
            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}

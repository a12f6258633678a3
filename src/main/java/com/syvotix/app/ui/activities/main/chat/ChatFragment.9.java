package com.syvotix.app.ui.activities.main.chat;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.ContactItem;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.main.dto.StringIntIntItem;
import com.syvotix.app.main.dto.WebLinkFullItem;
import com.syvotix.app.main.dto.WebLinkItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.contacts.ContactDlgFragment;
import com.syvotix.app.ui.activities.main.map.GeolocationActivity;
import com.syvotix.app.ui.activities.main.profile.FriendProfileDlgFragment;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;
import com.syvotix.app.ui.controls.ResponseListener;
import com.syvotix.app.ui.controls.WebLinkData;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatFragment extends BaseFragment implements OnKeyboardVisibilityListener, Animation.AnimationListener {

    int chatId;
    int userId;

    MainActivity act;
    ChatAdapter adapter;
    Picasso picasso;

    ContactsAdapter contactsAdapter;
    ContactDlgFragment contactDlgFragment;
    List<ContactItem> allContactsList;
    List<ContactItem> contactsList;

    List<FileItem> filesList;
    List<MessageItem> messagesList;
    String selectedMessageUid;

    @BindView(R.id.chatRv_ChatFrag)
    RecyclerView chatRv;

    @BindView(R.id.contactsRv_ChatFrag)
    RecyclerView contactsRv;

    @BindView(R.id.messageEt_ChatFrag)
    EditText messageEt;

    @BindView(R.id.toBottomIv_ChatFrag)
    ImageView toBottomIv;

    boolean saveFileToDownloadsFromMenuFlag;
    int imageWidthNorm;
    int imageHeightNorm;

    boolean searchContactsFlag;
    int messagesQty;

    String lastMessageKey;
    String searchContactsStr;
    String searchStr;
    int messageTextBGColor;
    List<Integer> wlmIdsList;

    /**
     * The flag is cleared first so that every exit path, including empty input, resets it. success
     * only picks the feedback: a toast when true, an alert dialog when false.
     */
    private void saveFileToDownloadsFromMenu(String filePathOrig, String fileNameOrig, boolean success) {
        saveFileToDownloadsFromMenuFlag = false;
        if (isEmpty(filePathOrig) || isEmpty(fileNameOrig)) {
            return;
        }
        // A file already in the phone storage is not copied again. It is reported as saved, and
        // the media index is not updated.
        if (Utils.isFileInPhoneExist(fileNameOrig, IConstants.MEDIA_TYPE.FILE)) {
            if (success) {
                L.log("Chat", "saveFileToDownloadsFromMenu(): isFileInPhoneExist" +
                                " : fn = " + filePathOrig +
                                " : fn orig = " + fileNameOrig +
                                " : isNewFile = true",
                        IConstants.CT_SAVE, "Chat");
                Toast.makeText(requireContext(), getString(R.string.file_saved_to_downloads), Toast.LENGTH_LONG).show();
            } else {
                L.log("Chat", "saveFileToDownloadsFromMenu(): Error!" +
                                " : isFileInPhoneExist" +
                                " : fn = " + filePathOrig +
                                " : fn orig = " + fileNameOrig +
                                " : isNewFile = false",
                        IConstants.CT_SAVE, "Chat", 4);
                act.showError(getString(R.string.file_saved_to_downloads), act,
                        "\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f", IConstants.ERROR_TYPE.ALERT);
            }
            return;
        }
        String file2 = Utils.saveFileToPhone(filePathOrig, fileNameOrig, IConstants.MEDIA_TYPE.FILE);
        // An empty path from saveFileToPhone means the copy failed.
        if (isEmpty(file2)) {
            if (success) {
                L.log("Chat", "saveFileToDownloadsFromMenu(): dest = null" +
                                " : fn = " + filePathOrig +
                                " : fn orig = " + fileNameOrig +
                                " : isNewFile = true",
                        IConstants.CT_SAVE, "Chat");
                Toast.makeText(requireContext(), getString(R.string.file_not_saved_to_downloads), Toast.LENGTH_LONG).show();
            } else {
                L.log("Chat", "saveFileToDownloadsFromMenu(): dest = null : Error!" +
                                " : fn = " + filePathOrig +
                                " : fn orig = " + fileNameOrig +
                                " : isNewFile = false",
                        IConstants.CT_SAVE, "Chat", 4);
                act.showError(getString(R.string.file_not_saved_to_downloads), act, IConstants.ERROR_TYPE.ALERT);
            }
            return;
        }
        if (success) {
            L.log("Chat", "saveFileToDownloadsFromMenu(): dest = null : Error!" +
                            " : fn = " + filePathOrig +
                            " : fn orig = " + fileNameOrig +
                            " : isNewFile = true",
                    IConstants.CT_SAVE, "Chat", 4);
            Toast.makeText(requireContext(), getString(R.string.file_saved_to_downloads), Toast.LENGTH_LONG).show();
        } else {
            L.log("Chat", "saveFileToDownloadsFromMenu(): dest != null : Error!" +
                            " : fn = " + filePathOrig +
                            " : fn orig = " + fileNameOrig +
                            " : isNewFile = false",
                    IConstants.CT_SAVE, "Chat", 4);
            act.showError(getString(R.string.file_saved_to_downloads), act,
                    "\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f", IConstants.ERROR_TYPE.ALERT);
        }
        // Only a newly copied file is announced to the media index.
        act.updatePhoneMedia(file2);
    }


    /**
     * A null item sends a new recording. Otherwise the item's files are resent, and an item
     * without a file list sends nothing. The copy keeps later changes to filesList out of the
     * item's own list.
     */
    private void sendAudio(MessageItem mi, int upd, boolean addUserNameToMessage) {
        if (mi != null) {
            if (mi.getFilesList() == null) {
                return;
            }
            filesList = new ArrayList<>(mi.getFilesList());
            sendMessage("", upd, "", "", mi.getExtra(), 0, false, addUserNameToMessage);
        } else {
            sendMessage("", upd, "", "", "", 0, true, false);
        }
    }

    /**
     * Scales an image to a fixed box edge and keeps its aspect ratio. A zero width or height
     * returns 0 with the views untouched, which also keeps the division below from dividing by
     * zero. The result is the new width in pixels.
     */
    private int setImageSizeUI(ConstraintLayout imageContainer, ImageView image, int intW, int intH) {
        if (imageContainer != null && image != null && intW != 0 && intH != 0) {
            int newWidth;
            int newHeight;
            // Wide or square images take imageHeightNorm as their width. For example, 800x400 with
            // imageHeightNorm 300 becomes 300x150. Tall images take imageWidthNorm, so 400x800
            // with imageWidthNorm 200 becomes 200x400. Integer division truncates the height.
            if (intW >= intH) {
                newWidth = imageHeightNorm;
                newHeight = intH * imageHeightNorm / intW;
            } else {
                newWidth = imageWidthNorm;
                newHeight = intH * imageWidthNorm / intW;
            }
            ConstraintLayout.LayoutParams clP1 = (ConstraintLayout.LayoutParams) imageContainer.getLayoutParams();
            clP1.width = newWidth;
            clP1.height = newHeight;
            imageContainer.setLayoutParams(clP1);

            ViewGroup.MarginLayoutParams mlP2 = (ViewGroup.MarginLayoutParams) image.getLayoutParams();
            mlP2.width = newWidth;
            mlP2.height = newHeight;
            image.setLayoutParams(mlP2);
            return newWidth;
        }
        return 0;
    }

    /**
     * Non-video files get no play overlay. On every image, a tap resends the message when its
     * status is -1 and opens the viewer otherwise.
     */
    private void setImageStatusUI(ConstraintLayout playCl, ImageView playIv, TextView playTv, TextView statusTv,
                                  ImageView cancelIv, ProgressBar progressBar, ImageView ivMain, MessageItem mi, FileItem fi,
                                  int adapterPosition, int setImageViewType) {
        if (fi.getType() != IConstants.MEDIA_TYPE.VIDEO) {
            playCl.setVisibility(View.GONE);
            ivMain.setOnClickListener(view -> {
                if (mi.getStatus() == -1) {
                    resendMessageClick(mi.getUid());
                    return;
                }
                showImages(fi.getId());
            });
            return;
        }
        playCl.setVisibility(View.VISIBLE);
        // A video with id 0 gets no play button. Only setImageViewType 4 also shows status text,
        // cancel and progress. An empty status falls back to the processing text.
        if (fi.getId() == 0) {
            playIv.setVisibility(View.GONE);
            playTv.setVisibility(View.GONE);
            if (setImageViewType != 4) {
                return;
            }
            statusTv.setVisibility(View.VISIBLE);
            statusTv.setText(isEmpty(fi.getStatus()) ? getString(R.string.processing) : fi.getStatus());
            cancelIv.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            cancelIv.setOnClickListener(view -> {
                videoDialogShow(true);
                selectedMessageUid = mi.getUid();
            });
        } else {
            playIv.setVisibility(View.VISIBLE);
            playTv.setVisibility(View.VISIBLE);
            playTv.setText(fi.getDurationStr());
            ivMain.setOnClickListener(view -> {
                if (mi.getStatus() == -1) {
                    resendMessageClick(mi.getUid());
                    return;
                }
                showImages(fi.getId());
            });
            // For other view types the status views are left as bound.
            if (setImageViewType != 4) {
                return;
            }
            statusTv.setVisibility(View.GONE);
            cancelIv.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Groups consecutive messages from one user sent less than an hour apart. All three flags are
     * reset on every pass, so running this again gives the same result. Inside a run, later
     * messages hide the user name, and earlier ones hide avatar and tail. So the name shows on the
     * first message of a run, and the avatar and tail on the last. Type 9 items are left out of
     * grouping.
     */
    private void setMessageUIInfo(boolean isNotifyData) {
        int userId = 0;
        for (int i = 0; i < messagesList.size(); i++) {
            MessageItem mi = messagesList.get(i);
            if (mi.getType() == 9) {
                continue;
            }
            mi.setShowTail(true);
            mi.setShowAvatar(true);
            mi.setShowUserName(true);

            if (mi.getUserId() != userId) {
                userId = mi.getUserId();
                continue;
            }
            MessageItem mi2 = messagesList.get(i - 1);
            if (!Utils.isHourPassed(mi.getDateTime(), mi2.getDateTime())) {
                mi.setShowUserName(false);
                mi2.setShowAvatar(false);
                mi2.setShowTail(false);
            }
        }
        if (!isNotifyData) {
            return;
        }
        // With fewer than two items there is no earlier row whose avatar or tail could have
        // changed. Otherwise only the second-to-last row is refreshed.
        if (messagesList.size() < 2) {
            return;
        }
        adapter.notifyItemChanged(messagesList.size() != 2 ? messagesList.size() - 2 : 0);
    }

    /**
     * A null avatar view or container skips everything after the name. An avatar id of 0 uses the
     * default user icon.
     */
    private void showMultiMessageUserNameAvatar(MessageItem mi, final ConstraintLayout messageAvatarCl, ImageView messageAvatarIv,
                                                TextView messageUserNameTv) {
        if (mi.getShowUserName()) {
            messageUserNameTv.setVisibility(View.VISIBLE);
            messageUserNameTv.setText(mi.getUserName());
        } else {
            messageUserNameTv.setVisibility(View.GONE);
        }
        if (messageAvatarIv == null) {
            return;
        }
        if (messageAvatarCl == null) {
            return;
        }
        if (!mi.getShowAvatar()) {
            messageAvatarCl.setVisibility(View.GONE);
            return;
        }
        messageAvatarIv.setOnClickListener(view -> showFriendProfileClClick(mi.getId()));
        messageAvatarCl.setVisibility(View.VISIBLE);
        int avatarId = mi.getAvatarId();
        if (avatarId == 0) {
            messageAvatarIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_user));
        } else {
            putImage(avatarId, messageAvatarIv, true, 1);
        }
    }

    /**
     * Highlights only the first match, ignoring case. s must contain searchStr. Otherwise indexOf
     * gives -1, and setSpan rejects a negative start.
     */
    private void highlightFoundText(TextView mt, String s) {
        Spannable s1 = new SpannableString(s);
        int ind = s.toLowerCase().indexOf(searchStr.toLowerCase());
        s1.setSpan(new BackgroundColorSpan(messageTextBGColor), ind, ind + searchStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mt.setText(s1);
    }

    private void getWebLinkData(int adapterPosition, String url, int messageId) {
        MessageItem mi = messagesList.get(adapterPosition);
        new WebLinkData(new ResponseListener() {
            @Override
            public void onData(WebLinkFullItem waf) {
                // A preview without a title is stored as null, so the message keeps no link card.
                WebLinkItem wlm = Utils.isEmpty(waf.getTitle()) ? null : new WebLinkItem(url,
                        waf.getSiteName(), waf.getTitle(), waf.getDescription(), waf.getImageUrl(), Utils.getDtStringFromDate(new Date()));
                mi.setWebLink(wlm);
                adapter.notifyItemChanged(adapterPosition);
                // The scroll happens only when this is the last message. The delay lets the row
                // take its new height first. The callback can arrive after the view is gone, which
                // is why chatRv is checked.
                if (adapterPosition == messagesQty - 1) {
                    new Handler().postDelayed(() -> {
                        if (chatRv == null) {
                            return;
                        }
                        chatRv.smoothScrollToPosition(messagesQty);
                    }, 50);
                }
                Project.getProject().getDBManager().saveWebLinkData(wlm);
            }

            @Override
            public void onError(Exception error) {
                try {
                    if (wlmIdsList != null) {
                        if (wlmIdsList.contains(messageId)) {
                            // Integer.valueOf makes this call remove(Object), removing the id
                            // value rather than the element at index messageId.
                            wlmIdsList.remove(Integer.valueOf(messageId));
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }).getPreview(url);
    }

    private void drawWebLink(int adapterPosition, final ChatAdapter.ShowMessageViewHolder showMessageViewHolder,
                             WebLinkItem webLinkItem) {
        // Without a title no card is shown, and all other fields are ignored.
        if (Utils.isEmpty(webLinkItem.getTitle())) {
            return;
        }
        showMessageViewHolder.siteTitleTv.setText(webLinkItem.getTitle());
        if (Utils.isEmpty(webLinkItem.getSiteName())) {
            showMessageViewHolder.siteNameTv.setVisibility(View.GONE);
        } else {
            showMessageViewHolder.siteNameTv.setText(webLinkItem.getSiteName());
            showMessageViewHolder.siteNameTv.setVisibility(View.VISIBLE);
        }
        if (Utils.isEmpty(webLinkItem.getDescription())) {
            showMessageViewHolder.siteDescriptionTv.setVisibility(View.GONE);
        } else {
            showMessageViewHolder.siteDescriptionTv.setText(webLinkItem.getDescription());
            showMessageViewHolder.siteDescriptionTv.setVisibility(View.VISIBLE);
        }
        if (Utils.isEmpty(webLinkItem.getImageUrl())) {
            showMessageViewHolder.siteImageIv.setVisibility(View.GONE);
        } else {
            // The image view stays as it was until Picasso reports success or failure.
            picasso.load(webLinkItem.getImageUrl()).into(showMessageViewHolder.siteImageIv, new Callback() {
                @Override
                public void onSuccess() {
                    showMessageViewHolder.siteImageIv.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception e) {
                    showMessageViewHolder.siteImageIv.setVisibility(View.GONE);
                }
            });
        }
        showMessageViewHolder.webLinkCl.setVisibility(View.VISIBLE);
        // A card on the last message changes the row height, so the list scrolls again to keep the
        // bottom in view.
        if (adapterPosition == messagesQty - 1) {
            new Handler().postDelayed(() -> chatRv.smoothScrollToPosition(messagesQty), 10);
        }
    }

    private void drawWebLink(int adapterPosition, final ChatAdapter.ShowMultiMessageViewHolder showMultiMessageViewHolder,
                             WebLinkItem webLinkItem) {
        if (Utils.isEmpty(webLinkItem.getTitle())) {
            return;
        }
        showMultiMessageViewHolder.siteTitleTv.setText(webLinkItem.getTitle());
        if (Utils.isEmpty(webLinkItem.getSiteName())) {
            showMultiMessageViewHolder.siteNameTv.setVisibility(View.GONE);
        } else {
            showMultiMessageViewHolder.siteNameTv.setText(webLinkItem.getSiteName());
            showMultiMessageViewHolder.siteNameTv.setVisibility(View.VISIBLE);
        }
        if (Utils.isEmpty(webLinkItem.getDescription())) {
            showMultiMessageViewHolder.siteDescriptionTv.setVisibility(View.GONE);
        } else {
            showMultiMessageViewHolder.siteDescriptionTv.setText(webLinkItem.getDescription());
            showMultiMessageViewHolder.siteDescriptionTv.setVisibility(View.VISIBLE);
        }
        if (Utils.isEmpty(webLinkItem.getImageUrl())) {
            showMultiMessageViewHolder.siteImageIv.setVisibility(View.GONE);
        } else {
            picasso.load(webLinkItem.getImageUrl()).into(showMultiMessageViewHolder.siteImageIv, new Callback() {
                @Override
                public void onSuccess() {
                    showMultiMessageViewHolder.siteImageIv.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception e) {
                    showMultiMessageViewHolder.siteImageIv.setVisibility(View.GONE);
                }
            });
        }
        showMultiMessageViewHolder.webLinkCl.setVisibility(View.VISIBLE);
        if (adapterPosition == messagesQty - 1) {
            new Handler().postDelayed(() -> chatRv.smoothScrollToPosition(messagesQty), 10);
        }
    }

    private void drawUserNameRef(String messageStr, TextView mt, int chatAdapterType) {
        if (isEmpty(messageStr)) return;

        SpannableString ss = new SpannableString(messageStr);
        List<StringIntIntItem> userNamesList = Utils.getUserNamesList(messageStr);
        if (userNamesList.isEmpty()) return;

        for (StringIntIntItem sii : userNamesList) {
            // A bare "@" with no name after it gets no link.
            if (sii.getStr().contentEquals("@")) continue;

            // Resetting the selection removes the span highlight left by the tap. The profile
            // itself is opened through the click listener set on the view.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Selection.setSelection(((Spannable) ((TextView) widget).getText()), 0);
                    widget.invalidate();
                    widget.setOnClickListener(view -> showFriendProfile(sii.getStr().replace("@", "")));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    textPaint.setColor(Utils.getColor(chatAdapterType == 2 ? R.color.blue_chat_link : R.color.blue_chat_link2));
                    textPaint.setUnderlineText(true);
                }
            };
            // The span end is getInt2() + 1, so getInt2() is an inclusive last index.
            ss.setSpan(clickableSpan, sii.getInt1(), sii.getInt2() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // ClickableSpan only receives taps when a LinkMovementMethod is set.
        mt.setMovementMethod(new LinkMovementMethod());
        mt.setText(ss, TextView.BufferType.SPANNABLE);
    }

    private void addUserNameToMessage(String userName) {
        String s = messageEt.getText().toString();
        String amp = s.substring(0, s.lastIndexOf("@")) + "@" + userName;
        messageEt.setText(amp);
        messageEt.setSelection(messageEt.getText().length());
        clearSearchContacts();
    }

    /**
     * Leaves the mention search and brings back the to-bottom button hidden by
     * displayDataContacts.
     */
    private void clearSearchContacts() {
        lastMessageKey = "";
        searchContactsFlag = false;
        contactsRv.setVisibility(View.GONE);
        toBottomIv.setVisibility(View.VISIBLE);
    }

    private void runSearchContacts(String s) {
        searchContactsStr = s.substring(s.lastIndexOf("@")).replace("@", "");
        // Clearing matters for the filter branch, which appends to the current list. The
        // empty-query branch replaces the list with a fresh copy.
        contactsList.clear();
        if (isEmpty(searchContactsStr)) {
            contactsList = new ArrayList<>(allContactsList);
        } else {
            for (ContactItem ui : allContactsList) {
                if (ui.getUserName().toLowerCase().contains(searchContactsStr.toLowerCase()) ||
                        ui.getContactName().toLowerCase().contains(searchContactsStr.toLowerCase())) {
                    contactsList.add(ui);
                }
            }
        }
        if (contactsAdapter == null) {
            return;
        }
        contactsAdapterResize();
    }

    /**
     * The list is 62dp for one row and adds 50dp per row, up to four rows (212dp). With no matches
     * the height is 0, which hides the list without changing its visibility.
     */
    private void contactsAdapterResize() {
        LinearLayout.LayoutParams llP = (LinearLayout.LayoutParams) contactsRv.getLayoutParams();

        int px = 0;

        if (contactsList.size() == 1) {
            px = (int) Utils.convertDpToPixel(62, act);
        }
        if (contactsList.size() == 2) {
            px = (int) Utils.convertDpToPixel(112, act);
        }
        if (contactsList.size() == 3) {
            px = (int) Utils.convertDpToPixel(162, act);
        }
        if (contactsList.size() >= 4) {
            px = (int) Utils.convertDpToPixel(212, act);
        }
        llP.height = px;
        contactsRv.setLayoutParams(llP);
        contactsAdapter.notifyDataSetChanged();
    }

    /**
     * The mention list shows only when the chat has other users, and the to-bottom button is
     * hidden while it is open.
     */
    private void displayDataContacts() {
        searchContactsFlag = false;
        allContactsList = Project.getProject().getDBManager().getChatUsers2(chatId, userId);
        contactsList = new ArrayList<>(allContactsList);
        if (contactsList.size() != 0) {
            searchContactsFlag = true;
            contactsRv.setVisibility(View.VISIBLE);
            toBottomIv.setVisibility(View.GONE);
        } else {
            contactsRv.setVisibility(View.GONE);
        }
        if (contactsAdapter == null) {
            return;
        }
        contactsAdapter.notifyDataSetChanged();
    }

    /**
     * Both lists start empty and the list stays hidden until displayDataContacts finds contacts.
     * Item animations are off.
     */
    private void initContactsAdapter() {
        allContactsList = new ArrayList<>();
        contactsList = new ArrayList<>();
        contactsAdapter = new ContactsAdapter();
        contactsRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        contactsRv.setItemAnimator(null);
        contactsRv.setAdapter(contactsAdapter);
        contactsRv.setVisibility(View.GONE);
    }

    /**
     * The user is fetched from the server first so the local lookup by name can find an id. A
     * fetch error or an unknown name (id 0) shows nothing.
     */
    private void showFriendProfile(String friendUserName) {
        Project.getProject().getAPIManager().fetchUser(friendUserName, ae -> {
            if (ae != null) {
                return;
            }
            int friendId = Project.getProject().getDBManager().getUserIdByUserName(friendUserName);
            if (friendId == 0) {
                return;
            }
            showFriendProfile(friendId);
        });
    }

    /**
     * The id passed is a message id. The profile shown is its owner's, and a message with no known
     * owner (0) does nothing.
     */
    private void showFriendProfileClClick(int messageId) {
        int ownerId = Project.getProject().getDBManager().getMessageOwnerId(messageId);
        if (ownerId == 0) {
            return;
        }
        showFriendProfile(ownerId);
    }

    private void showFriendProfile(int friendId) {
        FriendProfileDlgFragment modalBottomSheet = FriendProfileDlgFragment.newInstance(this::openChat);
        Bundle args = new Bundle();
        args.putInt("friend_id", friendId);
        args.putInt("chat_id", 0);
        modalBottomSheet.setArguments(args);
        modalBottomSheet.show(act.getSupportFragmentManager(), "FriendProfileDlgFragment");
    }

    /**
     * 0 does nothing, and -100 and -300 only reload this chat. An existing chat with the friend is
     * opened directly. Otherwise the chat is created on the server first, and an error is shown as
     * an alert.
     */
    public void openChat(int chatDlFriendId) {
        L.log("Chat", "openChat(): friendId = " + chatDlFriendId, IConstants.CT_SAVE, "Chat");
        if (chatDlFriendId == 0) return;

        if (chatDlFriendId == -100 || chatDlFriendId == -300) {
            displayData();
            return;
        }
        int chatId1 = Project.getProject().getDBManager().getChatIdByFriendId(userId, chatDlFriendId);
        if (chatId1 != 0) {
            ChatFragment fragment2 = new ChatFragment();
            Bundle args2 = new Bundle();
            args2.putInt("chat_id", chatId1);
            args2.putInt("friend_id", chatDlFriendId);
            fragment2.setArguments(args2);
            act.changeFragment(fragment2, "ChatFragment");
            return;
        }
        Project.getProject().getAPIManager().createChat(chatDlFriendId, (id1, ae) -> {
            if (ae != null) {
                act.showError(ae.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                return;
            }
            ChatFragment fragment1 = new ChatFragment();
            Bundle args1 = new Bundle();
            args1.putInt("chat_id", id1);
            args1.putInt("friend_id", chatDlFriendId);
            fragment1.setArguments(args1);
            act.changeFragment(fragment1, "ChatFragment");
        });
    }

    /**
     * The dialog is built before the check. When no contacts are stored yet, users are loaded, and
     * afterUpdatingUsers shows this same dialog afterwards.
     */
    private void showContactDialog(String contactPhone, String contactName) {
        L.log("Chat", "showContactDialog(): phoneNumber = " + contactPhone + " : contactName = " + contactName, IConstants.CT_SAVE, "Chat");
        contactDlgFragment = ContactDlgFragment.newInstance(this::onResult, act, "", contactPhone, contactName);
        if (Project.getProject().getDBManager().getContactsQty() > 0) {
            contactDlgFragment.show(act.getSupportFragmentManager(), "ContactDlgFragment");
        } else {
            act.getUsers(true, false);
        }
    }

    /**
     * Does nothing if no contact dialog was requested. A dialog already on screen is restarted
     * instead of being shown twice.
     */
    public void afterUpdatingUsers() {
        L.log("Chat", "afterUpdatingUsers()", IConstants.CT_SAVE, "Chat");
        if (contactDlgFragment == null) {
            return;
        }
        if (contactDlgFragment.isAdded()) {
            contactDlgFragment.startFrom();
        } else {
            contactDlgFragment.show(act.getSupportFragmentManager(), "ContactDlgFragment");
        }
    }

    private void getChatLocation(MessageItem messageItem) {
        Intent intent = new Intent(act, GeolocationActivity.class);
        intent.putExtra("show", true);
        intent.putExtra("latitude", messageItem.getLatitude());
        intent.putExtra("longitude", messageItem.getLongitude());
        startActivity(intent);
    }

}

package com.syvotix.app.ui.activities.main.lirs;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.ImageManager;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Images;
import com.syvotix.app.main.dto.ContactItem;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.main.dto.StringIntIntItem;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;
import com.syvotix.app.ui.activities.images.MediaViewerActivity;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.chat.ChatFragment;
import com.syvotix.app.ui.activities.main.profile.FriendProfileDlgFragment;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;

import java.util.ArrayList;
import java.util.List;

public class LirDialogFragment extends BaseDialogFragment implements OnKeyboardVisibilityListener {

    int strUIWidthNormal, strUIWidthMulti;
    int rtmStatusWidth, rtmLeftMargin, rtmStatusWidthEdit;
    int ltmStatusWidth, ltmLeftMargin, ltmStatusWidthEdit;
    int tmBottomMargin1, tmBottomMargin2;
    int topMargin1, topMargin1New, topMargin2, topMargin3, topMargin4;
    int imageWidthNorm, imageHeightNorm;
    int imagesWidth2, imagesWidth3;
    int imagesMarginStart;
    float imageCornersRadius;
    int imageSidesWith;
    int screenWidth;
    Rect tmRect;
    Paint tmPaint;

    int chatId;
    String lastMessageKey;
    @BindView(R.id.messageEt_LirDialogFrag) EditText messageEt;

    List<ContactItem> allContactsList, contactsList;
    boolean searchContactsFlag;
    String searchContactsStr;
    @BindView(R.id.contactsRv_LirDialogFrag) RecyclerView contactsRv;
    ContactsAdapter contactsAdapter;

    List<MessageItem> messagesList;
    ChatAdapter adapter;

    MainActivity activity;
    int userId;

    String selectedMessageUid;

    int fileId;

    /**
     * Reads and clears the pending file id first, so a repeated call without a new id reports the
     * "not found" error instead of reopening the previous file.
     */
    private void doOnFileClick() {
        int fileId = this.fileId;
        this.fileId = 0;
        Utils.getString("%s%s", "LirDialog: ", "doOnFileClick(): ");
        if (fileId == 0) {
            activity.showError(getString(R.string.file_id_not_found), activity, IConstants.ERROR_TYPE.ALERT);
            return;
        }


        Images item = (Images)Project.getProject().getDatabase().getItemById("Images", fileId);
        if (item == null) {
            activity.showError("Странная ошибка, пожалуйста обратитесь к разработчику", activity, IConstants.ERROR_TYPE.ALERT);
            return;
        }

        String fileName = item.getStringValue("filename");
        String fileOriginalName = item.getStringValue("original_filename");
        String fileSizeStr = Utils.getFileSizeStr(item.getIntValue("file_size"));
        // Returns silently when the record has no stored or original file name, so nothing is
        // opened or downloaded.
        if (isEmpty(fileName) || isEmpty(fileOriginalName)) return;

        String url = item.getStringValue("url");
        String path = Utils.getPathToFile(fileName);
        // A "downloaded" value of 2 is the only one treated as complete. The download path below
        // sets 1 when the request starts and 2 on success.
        boolean isDownloaded = item.getIntValue("downloaded") == 2;
        int accessType = item.getIntValue("access_type");
        L.log("LirDialog: ",
                "doOnFileClick(): Start : id = " + fileId + " : fn = " + fileName + " : fileName = " + fileOriginalName + " : url = " + url,
                IConstants.CT_SAVE, "Chat");

        // Opens the file directly only when both a local path and the complete status exist.
        // Otherwise the user is asked before downloading.
        if (!isEmpty(path) && isDownloaded) {
            L.log("LirDialog: ", "doOnFileClick(): activity.openFileActivity(fn, path) : fn = " + fileName + " : path = " + path,
                    IConstants.CT_SAVE, "Chat");
            activity.openFileActivity(fileName, path);
        } else {
            String question = Utils.getString(getString(R.string.download_file_question), fileOriginalName, fileSizeStr);
            activity.showAlert("LIR", question, "ДА",
                    "НЕТ", which -> {
                        // Only button index 1 starts the download. Any other answer closes the
                        // dialog with no further action.
                        if (which != 1) return;
                        Toast.makeText(requireContext(), getString(R.string.download_file_start), Toast.LENGTH_SHORT).show();
                        L.log("LirDialog: ",
                                "downloadFile(): Start : id = " + fileId + " : fn = " + fileName + " : fileName = " + fileOriginalName + " : url = " + url,
                                IConstants.CT_SAVE, "Chat");
                        // The status is set to 1 before the request is sent, and only a successful
                        // callback moves it to 2.
                        ImageManager.imageUpdateStatus(fileName, 1);

                        Project.getProject().getServerManager().downloadFile(fileId, fileName, url, accessType, (context, code, result, error) -> {
                            if (error != null) {
                                activity.showError(getString(R.string.download_file_fail), activity, IConstants.ERROR_TYPE.ALERT);
                                L.log("LirDialog: ",
                                        "downloadFile(): Error!: id = " + fileId + " : fn = " + fileName + " : fileName = " + fileOriginalName + " : url = " + url +
                                                " : ex = " + error.getLocalizedMessage(),
                                        IConstants.CT_SAVE, "Chat");
                            } else {
                                L.log("LirDialog: ",
                                        "downloadFile(): End : id = " + fileId + " : fn = " + fileName + " : fileName = " + fileOriginalName + " : url = " + url,
                                        IConstants.CT_SAVE, "Chat");
                                ImageManager.imageUpdateStatus(fileName, 2);
                                Toast.makeText(requireContext(), getString(R.string.download_file_ok), Toast.LENGTH_LONG).show();
                            }
                        });
                    });
        }

    }

    /**
     * Leaves tv unchanged when the text is empty or contains no user names, so the caller must
     * already have set the plain text.
     */
    private void drawUserNameRef(String txt, TextView tv, int holderType) {
        if (isEmpty(txt)) return;

        SpannableString spannableString = new SpannableString(txt);
        List<StringIntIntItem> userNamesList = Utils.getUserNamesList(txt);
        if (userNamesList.size() == 0) return;

        // Make every @user name a clickable link to the user's profile
        for (StringIntIntItem item : userNamesList) {

            // Skips an entry that is only a bare "@", so a lone "@" is not linked.
            if (item.getStr().contentEquals("@")) continue;

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget)
                {
                    Selection.setSelection((Spannable) ((TextView) widget).getText(), 0);
                    widget.invalidate();
                    // Clicking a span does not open the profile itself. It installs a click
                    // listener on the whole view, and each span click replaces the previous
                    // listener, so the most recently clicked name is the one opened.
                    widget.setOnClickListener(viewClick -> {
                        // The profile is looked up by the name with every "@" removed.
                        String userName = item.getStr().replace("@", "");
                        showFriendProfile(userName);
                    });

                }

                @Override
                public void updateDrawState(TextPaint ds) { // override updateDrawState
                    super.updateDrawState(ds);
                    ds.setColor(Utils.getColor(
                            holderType == 2 ? R.color.blue_chat_link : R.color.blue_chat_link2)); // set text color
                    ds.setUnderlineText(true); // set to false to remove underline
                }
            };
            // getInt2() is used as the last character of the name, so +1 turns it into the
            // exclusive end that setSpan expects. For example, "@bob" at 0..3 gets a span of 0..4.
            spannableString.setSpan(clickableSpan, item.getInt1(), item.getInt2() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setMovementMethod(new LinkMovementMethod());
        tv.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    private void showFriendProfile(String userName) {
        // The local user id is read only after fetchUser reports no error. An error or an id of 0
        // ends the lookup without any message.
        Project.getProject().getAPIManager().fetchUser(userName, error -> {
            if (error != null) return;

            int userId = Project.getProject().getDBManager().getUserIdByUserName(userName);
            if (userId == 0) return;

            showFriendProfile(userId);
        });
    }

    private void showFriendProfile(int userId) {
        FriendProfileDlgFragment dialog = FriendProfileDlgFragment.newInstance(this::openChat);
        Bundle b = new Bundle();
        b.putInt("friend_id", userId);
        b.putInt("chat_id", 0);
        dialog.setArguments(b);
        dialog.show(activity.getSupportFragmentManager(), "FriendProfileDlgFragment");
    }


    // Contacts
    private void addUserNameToMessage(String userName) {
        // Precondition: the text must contain "@", otherwise lastIndexOf returns -1 and substring
        // throws. Everything from the last "@" on is replaced, so "hi @bo" with "bob" becomes "hi
        // @bob".
        String text = messageEt.getText().toString();
        int pos = text.lastIndexOf("@");
        String txt = text.substring(0, pos);
        text = txt + "@" + userName;
        messageEt.setText(text);
        // Puts the cursor after the inserted name.
        messageEt.setSelection(messageEt.getText().length());

        clearSearchContacts();
    }

    private void clearSearchContacts() {
        lastMessageKey = "";
        searchContactsFlag = false;
        contactsRv.setVisibility(View.GONE);
    }

    /**
     * Precondition: the text must contain "@" (see addUserNameToMessage). The query is whatever
     * follows the last "@", with any "@" removed.
     */
    private void runSearchContacts(String text) {
        int pos = text.lastIndexOf("@");
        searchContactsStr = text.substring(pos);

        String searchContactsStrLower;
        searchContactsStr = searchContactsStr.replace("@", "");
        contactsList.clear();
        // An empty query, such as text ending in "@", lists every contact.
        if (isEmpty(searchContactsStr)) {
            contactsList = new ArrayList<>(allContactsList);
        } else {
            for (ContactItem item : allContactsList) {

                searchContactsStrLower = searchContactsStr.toLowerCase();
                // Matching is case-insensitive and checks both the user name and the contact name.
                if (item.getUserName().toLowerCase().contains(searchContactsStrLower) || item.getContactName().toLowerCase().contains(searchContactsStrLower)) {
                    contactsList.add(item);
                }
            }
        }
        if (contactsAdapter == null) return;

        contactsAdapterResize();
    }

    /**
     * The height is 50dp per visible row, up to 4 rows, plus 12dp. For example, 3 contacts give
     * 162dp. Four or more contacts stay at 212dp, and the list scrolls. The layout params cast
     * requires the list's parent to be a LinearLayout.
     */
    private void contactsAdapterResize() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)contactsRv.getLayoutParams();
        if (contactsList.size() == 0) lp.height = 0;
        if (contactsList.size() == 1) lp.height = (int)Utils.convertDpToPixel(50 + 12, activity);
        if (contactsList.size() == 2) lp.height = (int)Utils.convertDpToPixel(100 + 12, activity);
        if (contactsList.size() == 3) lp.height = (int)Utils.convertDpToPixel(150 + 12, activity);
        if (contactsList.size() >= 4) lp.height = (int)Utils.convertDpToPixel(200 + 12, activity);
        contactsRv.setLayoutParams(lp);
        contactsAdapter.notifyDataSetChanged();
    }

    private void displayDataContacts() {
        searchContactsFlag = false;
        allContactsList = Project.getProject().getDBManager().getChatUsers2(chatId, userId);
        contactsList = new ArrayList<>(allContactsList);
        // Contact search is enabled only when the chat user list is not empty.
        if (contactsList.size() != 0) {
            searchContactsFlag = true;
            contactsRv.setVisibility(View.VISIBLE);
        } else {
            contactsRv.setVisibility(View.GONE);
        }

        if (contactsAdapter == null) return;
        contactsAdapter.notifyDataSetChanged();
    }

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
     * The profile is resolved from the message owner. A missing owner (id 0) opens nothing.
     */
    private void showFriendProfileClClick(int messageId) {
        int userId = Project.getProject().getDBManager().getMessageOwnerId(messageId);
        if (userId == 0) return;

        FriendProfileDlgFragment dialog = FriendProfileDlgFragment.newInstance(this::openChat);
        Bundle b = new Bundle();
        b.putInt("friend_id", userId);
        b.putInt("chat_id", 0);
        dialog.setArguments(b);
        dialog.show(activity.getSupportFragmentManager(), "FriendProfileDlgFragment");
    }

    public void openChat(int friendId) {
        // Ids 0 and -200 are ignored.
        if (friendId == 0) return;
        if (friendId == -200) return;

        // An existing chat with this friend is reused. A new one is created on the server only
        // when no local chat id is found.
        int chatId = Project.getProject().getDBManager().getChatIdByFriendId(userId, friendId);

        if (chatId != 0) {
            dismiss();
            Fragment fragment = new ChatFragment();
            Bundle b = new Bundle();
            b.putInt("chat_id", chatId);
            b.putInt("friend_id", friendId);
            fragment.setArguments(b);
            activity.changeFragment(fragment, "ChatFragment");
            return;
        }

        Project.getProject().getAPIManager().createChat(friendId, (createChatId, error) -> {
            if (error != null) {
                activity.showError(error.getMessage(), activity, IConstants.ERROR_TYPE.ALERT);
            } else {
                dismiss();
                Fragment fragment = new ChatFragment();
                Bundle b = new Bundle();
                b.putInt("chat_id", createChatId);
                b.putInt("friend_id", friendId);
                fragment.setArguments(b);
                activity.changeFragment(fragment, "ChatFragment");
            }
        });
    }

    // Media: set item content
    private void showImages(int fileId) {
        // Opens the viewer only for images that getImageManager().isImageExist reports as present.
        if (!Project.getProject().getImageManager().isImageExist(fileId)) return;

        Intent i = new Intent(activity, MediaViewerActivity.class);
        i.putExtra("chat_id", chatId);
        i.putExtra("image_id", fileId);
        startActivity(i);
    }

    /**
     * Returns 0 and leaves the layout unchanged when a view is missing, a size is 0, or the norms
     * are not yet set. Otherwise it returns the applied width.
     */
    private int setImageSizeUI(ConstraintLayout imageCl, ImageView messageIv, int w, int h) {
        if (imageCl == null || messageIv == null || w == 0 || h == 0) return 0;
        if (imageWidthNorm == 0 || imageHeightNorm == 0) return 0;

        int w1, h1;
        // Keeps the aspect ratio by fixing one side. A landscape or square image gets a width of
        // imageHeightNorm: 1200x800 with a norm of 300 becomes 300x200. A portrait image gets a
        // width of imageWidthNorm: 600x900 with a norm of 200 becomes 200x300. Integer division
        // truncates the height.
        if (w >= h) {
            h1 = h * imageHeightNorm / w;
            w1 = imageHeightNorm;
        } else {
            w1 = imageWidthNorm;
            h1 = h * imageWidthNorm / w;
        }

        ConstraintLayout.LayoutParams cp = (ConstraintLayout.LayoutParams)imageCl.getLayoutParams();
        cp.width = w1;
        cp.height = h1;
        imageCl.setLayoutParams(cp);

        ConstraintLayout.MarginLayoutParams ip = (ConstraintLayout.MarginLayoutParams)messageIv.getLayoutParams();
        ip.width = w1;
        ip.height = h1;
        messageIv.setLayoutParams(ip);
        return w1;
    }

    private void setImageStatusUI(ConstraintLayout durationCl, ImageView iconDurationIv, TextView durationTv,
                                  TextView statusTv, ImageView iconMessageIv, ProgressBar progressBar, ImageView messageIv,
                                  MessageItem item, FileItem fileItem, int holderType, int messageType) {
        // Video duration
        if (fileItem.getType() != IConstants.MEDIA_TYPE.VIDEO) {
            // Non-video media shows no duration and opens the viewer on tap, except while the
            // message status is -1.
            durationCl.setVisibility(View.GONE);
            messageIv.setOnClickListener(viewClick -> {
                if (item.getStatus() == -1) return;
                int fileId = fileItem.getId();
                showImages(fileId);
            });
            return;
        }

        durationCl.setVisibility(View.VISIBLE);


        // ❌ Видео не отправлен
        if (fileItem.getId() == 0) {
            iconDurationIv.setVisibility(View.GONE);
            durationTv.setVisibility(View.GONE);
            if (messageType != 4) return;

            statusTv.setVisibility(View.VISIBLE);
            statusTv.setText(isEmpty(fileItem.getStatus()) ? getString(R.string.processing) : fileItem.getStatus());

            iconMessageIv.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            iconMessageIv.setOnClickListener(viewClick -> {
                // Tapping the icon opens the video dialog and remembers which message it belongs
                // to.
                videoDialogShow(true);
                selectedMessageUid = item.getUid();
            });
        } else {
            // ✔️ Видео отправлен
            iconDurationIv.setVisibility(View.VISIBLE);
            durationTv.setVisibility(View.VISIBLE);
            durationTv.setText(fileItem.getDurationStr());

            messageIv.setOnClickListener(viewClick -> {
                if (item.getStatus() == -1) return;
                int fileId = fileItem.getId();
                showImages(fileId);
            });

            // For message type 4, the sent state hides any upload status and progress that were
            // left from the unsent state.
            if (messageType != 4) return;
            statusTv.setVisibility(View.GONE);
            iconMessageIv.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Flags are reset to true on every pass, so the result depends only on the current list. When
     * a message follows one from the same user within an hour, the later message hides its name
     * and the earlier one hides its avatar and tail.
     */
    private void setMessageUIInfo(boolean isSetScrolling) {
        MessageItem item;
        int userId1 = 0;
        MessageItem lastItem = null;
        for (int i = 0; i < messagesList.size(); i++) {
            item = messagesList.get(i);
            // Type 9 entries are skipped and do not change the current sender.
            if (item.getType() == 9) continue;

            item.setShowTail(true);
            item.setShowAvatar(true);
            item.setShowUserName(true);
            if (item.getUserId() == userId1) {
                lastItem = messagesList.get(i - 1);
                if (!Utils.isHourPassed(item.getDateTime(), lastItem.getDateTime())) {
                    item.setShowUserName(false);
                    lastItem.setShowAvatar(false);
                    lastItem.setShowTail(false);
                }
            } else {
                userId1 = item.getUserId();
            }
        }

        if (isSetScrolling) {

            // Appending a message can hide the previous message's avatar and tail, so that row
            // (size - 2) is refreshed. With exactly 2 items this is position 0.
            if (messagesList.size() < 2) return;
            int position = messagesList.size() == 2 ? 0 : messagesList.size() - 2;
            adapter.notifyItemChanged(position);
        }
    }

    // ROW - MULTI
    // row MULTI - user name
    private void showMultiMessageUserNameAvatar(MessageItem item, ConstraintLayout avatarCl, ImageView avatarIv,
                                                TextView userNameTv) {

        if (item.getShowUserName()) {
            userNameTv.setVisibility(View.VISIBLE);
            userNameTv.setText(item.getUserName());
        } else {
            userNameTv.setVisibility(View.GONE);
        }

        // row MULTI - user avatar
        if (avatarIv == null || avatarCl == null) return;

        if (!item.getShowAvatar()) {
            avatarCl.setVisibility(View.GONE);
            return;
        }

        avatarIv.setOnClickListener(viewClick -> showFriendProfileClClick(item.getId()));

        avatarCl.setVisibility(View.VISIBLE);
        int fileId = item.getAvatarId();
        // An avatar id of 0 falls back to the default user icon.
        if (fileId == 0) {
            avatarIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_user));
            return;
        }
        putImage(fileId, avatarIv, true, 1);
    }

    private void setDataForTextSizeUI() {
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // This is the screen width minus 9+10+9+78 = 106dp. For example, 1080px at density 3 gives
        // 1080 - 318 = 762px. Each dp term is converted separately before subtracting.
        strUIWidthNormal = (int) (screenWidth - Utils.convertDpToPixel(9, activity) - Utils.convertDpToPixel(10, activity)
                - Utils.convertDpToPixel(9, activity) - Utils.convertDpToPixel(80 - 2, activity) );
        // This is the screen width minus 51+10+9+78 = 148dp, leaving room for the avatar column in
        // multi-user rows. At density 3 this gives 1080 - 444 = 636px.
        strUIWidthMulti = (int) (screenWidth - Utils.convertDpToPixel(41 + 10, activity) - Utils.convertDpToPixel(10, activity)
                - Utils.convertDpToPixel(9, activity) - Utils.convertDpToPixel(80 - 2, activity) );
        rtmStatusWidth = (int)Utils.convertDpToPixel(45, activity);
        rtmStatusWidthEdit = (int)Utils.convertDpToPixel(45 + 55, activity);
        ltmStatusWidth = (int)Utils.convertDpToPixel(27, activity);
        ltmStatusWidthEdit = (int)Utils.convertDpToPixel(83, activity);
        tmBottomMargin1 = (int)Utils.convertDpToPixel(7, activity);
        tmBottomMargin2 = (int)Utils.convertDpToPixel(21, activity);
        // Negative margins pull these views up or left, so they overlap the view they are
        // constrained to.
        topMargin1 = -1 * (int)Utils.convertDpToPixel(20, activity);
        topMargin2 = -1 * (int)Utils.convertDpToPixel(14, activity);
        topMargin3 = (int)Utils.convertDpToPixel(2, activity);
        topMargin4 = -1 * (int)Utils.convertDpToPixel(24, activity);
        topMargin1New = -1 * (int)Utils.convertDpToPixel(5 + 8, activity);
        rtmLeftMargin = -1 * (int)Utils.convertDpToPixel(45 + 9, activity);
        ltmLeftMargin = -1 * (int)Utils.convertDpToPixel(37 + 9, activity);
        imagesWidth2 = (int)Utils.convertDpToPixel(174 + 9, activity);
        imagesWidth3 = (int)Utils.convertDpToPixel(268 + 9, activity);
        imageSidesWith = (int)Utils.convertDpToPixel(16, activity);
        imageCornersRadius = Utils.convertDpToPixel(10, activity);
        imagesMarginStart = (int)Utils.convertDpToPixel(46 + 9, activity);

        tmPaint = new Paint();
        // The measuring paint uses 14sp truncated to whole pixels. For example, 14sp at a scale of
        // 3 gives 42px.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        tmPaint.setTextSize(textSize);
        tmRect = new Rect();
    }

}

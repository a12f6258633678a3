/*
 * Runs a chat thread tied to a lir id inside a full-screen dialog fragment. loadControls turns the
 * lir id into a chat id, and displayData rebuilds messagesList from the local database and
 * positions the list. fetchMessages asks the API for more messages and then calls displayData
 * again; scrolling up pages older messages through the same path. Outgoing messages go through
 * sendMessage, which appends a placeholder row keyed by a random uid; addMessageDone or
 * addMessageError later replace or flag that row. ChatAdapter renders the shared messagesList by
 * message type and caches bubble text measurements in messagesMap, while ContactsAdapter shows
 * @-mention suggestions driven by the text watchers. Instances must come from newInstance, whose
 * listener and origin are kept in static fields and reported back in onDismiss.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import butterknife.OnTouch;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Chats;
import com.syvotix.app.main.dto.ContactItem;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.contacts.ContactDlgFragment;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import android.content.Intent;
import android.text.Editable;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import butterknife.OnTextChanged;
import com.syvotix.app.main.L;
import com.syvotix.app.main.server.base.ServerBase;
import com.syvotix.app.ui.activities.images.ImagesActivity;
import com.syvotix.app.ui.activities.main.chat.AttachDlgFragment;
import com.syvotix.app.ui.activities.main.contacts.ContactsChatFragment;
import com.syvotix.app.ui.activities.main.map.GeolocationActivity;
import java.util.TimerTask;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.syvotix.app.main.dto.DateTimeItem;
import com.syvotix.app.main.dto.ParentMessageItem;
import java.util.UUID;
import org.json.JSONObject;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.ProgressBar;
import android.widget.Toast;
import com.syvotix.app.main.ImageManager;
import com.syvotix.app.main.db.coredata.Images;
import com.syvotix.app.main.dto.StringIntIntItem;
import com.syvotix.app.ui.activities.images.MediaViewerActivity;
import com.syvotix.app.ui.activities.main.chat.ChatFragment;
import com.syvotix.app.ui.activities.main.profile.FriendProfileDlgFragment;
import android.text.Layout;
import android.text.StaticLayout;
import com.syvotix.app.ui.activities.images.MyImageView;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.StyleSpan;
import android.widget.RelativeLayout;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Implements OnKeyboardVisibilityListener so the global layout listener installed in
 * setKeyboardVisibilityListener can call onVisibilityChanged on this fragment, which resizes the
 * dialog and scrolls to the newest row.
 */
public class LirDialogFragment extends BaseDialogFragment implements OnKeyboardVisibilityListener {
    /**
     * Log prefix passed to Utils.getString. Several methods below write the same prefix as a
     * literal instead, so changing it here does not change those.
     */
    public static final String N = "LirDialog: ";

    /**
     * screenCl is the shared backdrop behind both the menu and the video-processing panel. Every
     * path that shows either panel sets it VISIBLE, and clearMessageUI or videoDialogHide hide it
     * again.
     */
    @BindView(R.id.screenCl_LirDialogFrag) ConstraintLayout screenCl;
    @BindView(R.id.dialogLl_LirDialogFrag) LinearLayout dialogLl;
    @BindView(R.id.lineV_LirDialogFrag) View lineV;
    @BindView(R.id.menuIv_LirDialogFrag) ImageView menuIv;
    @BindView(R.id.menuDialogCl_LirDialogFrag) ConstraintLayout menuDialogCl;
    /**
     * chatRv starts INVISIBLE in setOnViewCreated, and displayData makes it visible only once
     * there is at least one row, so an empty chat never shows an empty list.
     */
    @BindView(R.id.chatRv_LirDialogFrag) RecyclerView chatRv;
    /**
     * addMediaCl is the preview strip for staged media. While it shows, attachIv is hidden and
     * messageEt's start padding shrinks from 46 dp to 22 dp; every path that hides it restores the
     * 46 dp padding.
     */
    @BindView(R.id.addMediaCl_LirDialogFrag) ConstraintLayout addMediaCl;
    @BindView(R.id.attachIv_LirDialogFrag) ImageView attachIv;
    @BindView(R.id.imagesQtyTv_LirDialogFrag) TextView imagesQtyTv;
    @BindView(R.id.messageCl_LirDialogFrag) ConstraintLayout messageCl;
    @BindView(R.id.messageEt_LirDialogFrag) EditText messageEt;
    @BindView(R.id.sendMessageIv_LirDialogFrag) ImageView sendMessageIv;

    @BindView(R.id.media1Iv_LirDialogFrag) ImageView media1Iv;
    @BindView(R.id.media2Iv_LirDialogFrag) ImageView media2Iv;
    @BindView(R.id.media3Iv_LirDialogFrag) ImageView media3Iv;
    @BindView(R.id.media4Iv_LirDialogFrag) ImageView media4Iv;

    @BindView(R.id.media1VideoIv_LirDialogFrag) ImageView media1VideoIv;
    @BindView(R.id.media2VideoIv_LirDialogFrag) ImageView media2VideoIv;
    @BindView(R.id.media3VideoIv_LirDialogFrag) ImageView media3VideoIv;
    @BindView(R.id.media4VideoIv_LirDialogFrag) ImageView media4VideoIv;

    /**
     * videoDialogCl is the modal for video processing. It shows with the wait button when opened
     * from a single row's cancel icon, and without it for multi-file progress.
     */
    @BindView(R.id.videoDialogCl_LirDialogFrag) ConstraintLayout videoDialogCl;
    @BindView(R.id.videoStatusTv_LirDialogFrag) TextView videoStatusTv;
    @BindView(R.id.waitBtnVideoDlgTv_LirDialogFrag) TextView waitBtnVideoDlgTv;

    /**
     * contactsRv holds the mention suggestions; contactsAdapterResize sets its height from the
     * number of matches.
     */
    @BindView(R.id.contactsRv_LirDialogFrag) RecyclerView contactsRv;

    /**
     * Host activity, cast to MainActivity in onCreate. Almost every method reaches the activity
     * through this field, so the fragment assumes a MainActivity host.
     */
    MainActivity activity;
    /**
     * Rows shown by ChatAdapter, which reads this field directly. displayData swaps in a new list
     * from the database, while sends, pushes and cancels edit it in place; each change must be
     * followed by the matching adapter notification.
     */
    List<MessageItem> messagesList;
    /**
     * Files staged for the next send, or the files of a message being resent. Null means nothing
     * is staged, which onSendMessageIvClick uses to fall back to plain text;
     * updateSentMessageStatus clears it after every send result.
     */
    List<FileItem> filesList;
    List<Integer> filesListIndexes;
    /**
     * Layout manager of chatRv, kept so that displayData, onScrolled, stopMLTimer and showMessage
     * can read and set the scroll position by item index.
     */
    LinearLayoutManager chatLlManager;
    ChatAdapter adapter;
    /**
     * Membership id of the current user in this chat, looked up in loadControls. It is passed to
     * every saveChatMessageBeforeSend call and is used to read the notification setting.
     */
    int chatUserId;
    /**
     * fileId: This is set by file-row taps just before checkFilePermissions is called.
     */
    int messagesQty, chatId, lirId, userId, offset, unreadMessagesQty, upLastPos, downLastPos,
            upLastPosition, downMessagesQty, fileId, parentMessageId, fufmPos;
    /**
     * lastMessageKey holds the whole text before each edit and, after the edit, only the
     * characters it added; that is how a freshly typed "@" or space is detected.
     */
    String title, friendName, infoStatusStr, members, lastMessageKey;
    /**
     * Room in pixels reserved for the time and status block at the end of a bubble's last line.
     * The rtm values apply to right-side rows and the ltm values to left-side rows; the Edit
     * variants are wider and are used when the row is marked edited.
     */
    int ltmLeftMargin, rtmLeftMargin, ltmStatusWidth, rtmStatusWidth, ltmStatusWidthEdit, rtmStatusWidthEdit;
    int tmBottomMargin1, tmBottomMargin2;
    /**
     * Chat dialog heights in dp for the normal state and for the keyboard-open state.
     * setOnViewCreated picks them from the screen height and setChatRvHeight converts them to
     * pixels.
     */
    float dialogHeightNormal, dialogHeightKbOpen;
    /**
     * Layout params of dialogLl, captured once in initChatAdapter. setChatRvHeight edits and
     * reapplies this same object instead of reading fresh params each time.
     */
    ViewGroup.MarginLayoutParams chatMlp;
    /**
     * These are boxed Booleans, so each must be assigned before it is read, or unboxing throws.
     * setOnCreate and setOnViewCreated assign most of them, and loadControls assigns isAdmin,
     * isNotifEnable and chatQuitFlag.
     */
    Boolean infoFlag, messagesLoadingFlag, isAdmin, isNotifEnable, stopScrolling, isScrollingNow, isKbVisible,
            isMessSending, start2Flag, isNeedUpdate, fbMessageFlag, isFragmentActive, startFlag, chatQuitFlag,
            isAnimation1, isAnimation2, addMediaFlag;
    /**
     * Uid of the video row whose cancel icon opened the video panel. The panel's wait and cancel
     * buttons both clear it, and while it is empty the cancel button only hides the panel.
     */
    String selectedMessageUid;
    /**
     * Maximum text widths in pixels for bubble text, computed once from the screen width in
     * setDataForTextSizeUI. The multi value is used only when calculateTextSizeUI receives 10 as
     * its width selector.
     */
    int strUIWidthNormal, strUIWidthMulti;
    Paint tmPaint;
    Rect tmRect;
    /**
     * Vertical offsets for the status block; negative values pull it up over the last text line.
     * drawTextSizeUI and drawTextSizeUIImages choose among them by layout type.
     */
    int topMargin1, topMargin2, topMargin3, topMargin4, topMargin1New;
    int chatDlgType;
    /**
     * Image-row geometry in pixels. imageWidthNorm and imageHeightNorm bound single images in
     * setImageSizeUI, imageSidesWith is subtracted from that width for caption layout, and
     * imagesWidth2 and imagesWidth3 are caption widths for two images and for three or more.
     */
    float imageCornersRadius;
    int imageWidthNorm;
    int imageSidesWith;
    int imageHeightNorm;
    int imagesWidth3;
    int imagesWidth2;
    int imagesMarginStart;
    /**
     * isInternetAvailable is written by handleException, by success callbacks and by the timer
     * thread in setMLTimer. isFbMessage marks that a pushed message arrived and is cleared when
     * scrolling next goes idle.
     */
    Boolean isInternetAvailable, isFbMessage;
    /**
     * Measurement cache keyed by message uid. Text rows store [layout type, status width, line
     * count], while image rows store only [layout type]; drawTextSizeUI reads index 2, so it must
     * only see entries written by calculateTextSizeUI. An entry is recomputed whenever its row is
     * edited.
     */
    Map<String, List<Integer>> messagesMap;
    /**
     * icMessageSending: The sending icon is shown for status 0 and the error icon for status -1.
     */
    Drawable icMessageSending, icMessageSent, icMessageSentRead, icMessageSentError;
    /**
     * Connectivity poll. mlTimer is non-null exactly while polling runs, and fetchMessages checks
     * this to decide whether to clear the loading state itself.
     */
    int mlTime;
    Timer mlTimer;
    /**
     * Set while a video row shows processing progress. onStart uses it to reload the list once
     * after returning from another screen, and addMessageDone clears it.
     */
    boolean videoLoadingFlag;
    /**
     * State of the @-mention search. searchContactsFlag is true while suggestions are open and
     * typing should filter them; searchContactsStr is the current query without "@".
     */
    String searchContactsStr;
    boolean searchContactsFlag;
    /**
     * allContactsList is the full candidate list loaded by displayDataContacts. contactsList is
     * the filtered view that ContactsAdapter reads directly.
     */
    List<ContactItem> contactsList, allContactsList;
    ContactsAdapter contactsAdapter;
    int screenWidth;
    ContactDlgFragment contactDlgFragment;
    /**
     * The view and listener registered for keyboard detection, kept so onDestroyView can
     * unregister exactly what setKeyboardVisibilityListener added.
     */
    private View kbParentView;
    private ViewTreeObserver.OnGlobalLayoutListener kbLayoutListener;

    /**
     * Static, so every instance shares them: each newInstance call replaces them, and onDestroy
     * clears the listener and origin when the activity is not being recreated.
     */
    private static LirDialogListener listener;
    private static Fragment fromFragment;
    private static String openFromTag;

    /**
     * Stores the callback, the opening fragment and its tag in the static fields, and returns a
     * fragment without arguments. loadControls reads "lir_id" and "chat_id" from getArguments, so
     * those must be set before the dialog is shown.
     */
    public static LirDialogFragment newInstance(LirDialogListener listener, Fragment fromFragment, String openFromTag) {
        LirDialogFragment.listener = listener;
        LirDialogFragment.fromFragment = fromFragment;
        LirDialogFragment.openFromTag = openFromTag;
        return new LirDialogFragment();
    }

    /**
     * Registers this fragment with the host activity before resetting state; setOnCreate runs only
     * when a host exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        if (activity == null) return;
        activity.setLirDialogFragment(this);
        activity.deleteReceivedMessage(101);
        setOnCreate();
    }

    /**
     * Resets per-instance state that does not need views. View-bound state is reset in
     * setOnViewCreated, which runs later from onViewCreated.
     */
    private void setOnCreate() {
        isFragmentActive = true;
        parentMessageId = -1;
        fileId = 0;
        friendName = "";
        infoStatusStr = "";
        members = "";
        filesList = null;
        filesListIndexes = null;
        start2Flag = true;
        infoFlag = false;
        videoLoadingFlag = false;
        isNeedUpdate = false;
        isKbVisible = false;
        messagesLoadingFlag = false;
        selectedMessageUid = "";
        lastMessageKey = "";
        searchContactsStr = "";
        searchContactsFlag = false;
        isInternetAvailable = true;
        fbMessageFlag = false;
        icMessageSending = Utils.getDrawable(R.drawable.ic_chat_message_status_sending);
        icMessageSent = Utils.getDrawable(R.drawable.ic_chat_message_status_sent);
        icMessageSentRead = Utils.getDrawable(R.drawable.ic_chat_message_status_sent_and_read);
        icMessageSentError = Utils.getDrawable(R.drawable.ic_chat_message_status_sent_error);
        // Clearing the pending geolocation here means onStart only sends a location stored after
        // this dialog opened.
        Utils.putStringPref("send_geolocation", "");
        Utils.putBooleanPref("chat_attachment_flag2", false);
        Utils.putBooleanPref("lir_dialog_online_flag", true);
        Utils.putIntPref("chat_settings_back", -1);
        // Each fragment instance starts with a new, empty measurement cache.
        messagesMap = new HashMap<>();
        // Needs activity for display metrics, so it must come after the assignment in onCreate.
        setDataForTextSizeUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife binds every @BindView field and the @OnClick, @OnTouch and @OnTextChanged
        // handlers to this layout; the unbinder field comes from the base class.
        View rootView = inflater.inflate(R.layout.dialog_lir, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Makes the dialog window transparent and full-screen so dialog_lir draws its own frame.
     * Without a dialog, none of the view setup below runs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.setCurrentFragment(this);
        Dialog dialog = getDialog();
        if (dialog == null) return;
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setOnViewCreated();
    }
    /**
     * Order matters here. Both adapters need the bound views, setChatRvHeight needs the heights
     * computed below and chatMlp captured in initChatAdapter, and userId must be set before
     * loadControls, which uses it for visibility, admin rights and reads.
     */
    private void setOnViewCreated() {
        startFlag = true;
        isFragmentActive = true;
        isScrollingNow = false;
        stopScrolling = false;
        isAnimation1 = false;
        isAnimation2 = false;
        isFbMessage = false;
        isMessSending = false;
        addMediaFlag = false;
        upLastPos = 0;
        downLastPos = 0;
        downMessagesQty = 0;
        messagesQty = 0;
        unreadMessagesQty = 0;
        fufmPos = -1;
        chatDlgType = 0;
        messagesList = new ArrayList<>();
        sendMessageIv.setVisibility(View.GONE);
        chatRv.setVisibility(View.INVISIBLE);
        addMediaCl.setVisibility(View.GONE);
        videoDialogCl.setVisibility(View.GONE);
        initContactsAdapter();
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        // Example: a screen 1920 pixels tall gets 598 dp normally and 350 dp with the keyboard
        // open; 2560 pixels gets 720 and 460; anything taller gets 320 and 120.
        dialogHeightNormal = (screenHeight <= 1920)? 598 : (screenHeight <= 2560)? 720 : 320;
        dialogHeightKbOpen = (screenHeight <= 1920)? 350 : (screenHeight <= 2560)? 460: 120;

        // Bounding size for single image rows. In setImageSizeUI portrait images use the width
        // value, while landscape and square images are sized against the height value.
        imageWidthNorm = (int) Utils.convertDpToPixel(200, activity);
        imageHeightNorm = (int) Utils.convertDpToPixel(243, activity);

        initChatAdapter();
        setChatRvHeight(true);

        // Registers the global layout listener on the activity content; onDestroyView removes it
        // again.
        setKeyboardVisibilityListener(this);
        // A userId of 0 means no signed-in user: the composer is hidden, server reads are skipped
        // and isNotAuthorized blocks actions.
        userId = Project.getProject().getUserManager().getActiveUserId();
        loadControls();
    }
    /**
     * Resumes work started in other screens. A video still processing triggers one delayed reload.
     * When doAttach set chat_attachment_flag, the list scrolls to the end unless media is staged,
     * and a location stored in the send_geolocation preference as "lat:lng" is sent. Otherwise,
     * the offline flag triggers a reload.
     */
    @Override
    public void onStart() {
        super.onStart();
        Utils.getString("%s%s", N, "onStart()");
        isFragmentActive = true;
        if (videoLoadingFlag) {
            new Handler().postDelayed(() -> {
                videoLoadingFlag = false;
                displayData();
            }, 50);
        }
        // The flag is consumed on first read, so a later onStart does not repeat the scroll or
        // resend the location.
        if (Utils.getBooleanPref("chat_attachment_flag")) {
            Utils.putBooleanPref("chat_attachment_flag", false);
            Utils.putBooleanPref("chat_offline_flag", false);
            if (chatRv != null && !addMediaFlag) {
                new Handler().postDelayed(() -> chatRv.post(() -> {
                    try {
                        // isMessSending is set before the scroll; the scroll listener clears it
                        // when the list next becomes idle.
                        isMessSending = true;
                        chatRv.smoothScrollToPosition(messagesQty);
                        chatRv.setVisibility(messagesQty == 0 ? View.INVISIBLE : View.VISIBLE);
                    } catch (Exception ignore) { }
                }), 50);
                // The stored value is cleared before sending, so the same location is not sent
                // twice. sendGeolocation requires a colon between latitude and longitude.
                String geolocation = Utils.getStringPref("send_geolocation");
                if (!isEmpty(geolocation)) {
                    Utils.putBooleanPref("need_update_chat", false);
                    Utils.putStringPref("send_geolocation", "");
                    sendGeolocation(geolocation);
                }
            }
        } else if (Utils.getBooleanPref("chat_offline_flag")) {
            new Handler().postDelayed(() -> displayData(), 50);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        isFragmentActive = true;
    }
    @OnClick(R.id.closeIv_LirDialogFrag)
    void onCloseIvClick() {
        dismiss();
    }
    /**
     * Shows the menu over the backdrop. The menu icon itself is visible only to the chat owner, as
     * set in loadControls.
     */
    @OnClick(R.id.menuIv_LirDialogFrag)
    void onMenuIvClick() {
        screenCl.setVisibility(View.VISIBLE);
        menuDialogCl.setVisibility(View.VISIBLE);
    }
    /**
     * Only the chat owner can delete, and clearMessageUI runs first so the menu closes whatever
     * the outcome. An alert result of 1 resets chatDlgType and stops. Any other result calls
     * deletePromotion with lirId; on success it sets isNeedUpdate and dismisses, which reports
     * back through onDismiss.
     */
    @OnClick(R.id.deleteDialogCl_LirDialogFrag)
    void onDeleteDialogClClick() {
        clearMessageUI();
        if (!isAdmin) return;
        activity.showAlert(getString(R.string.dialog_delete), getString(R.string.dialog_delete_dlg_text),
                "Отмена", getString(R.string.delete),
                result -> {
                    if (result == 1) {
                        chatDlgType = 0;
                        return;
                    }
                    Project.getProject().getAPIManager().deletePromotion(lirId, error -> {
                        if (error != null) {
                            showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                            return;
                        }
                        isNeedUpdate = true;
                        dismiss();
                    });
                });
    }
    /**
     * Every event on the outer area is consumed, but only ACTION_UP acts, so a single tap runs
     * clearMessageUI once.
     */
    @OnTouch(R.id.screenLl_LirDialogFrag)
    boolean onScreenLlTouch(View v, MotionEvent ev) {
        if (ev.getAction() != MotionEvent.ACTION_UP) return true;
        clearMessageUI();
        return true;
    }
    /**
     * Hides the backdrop and both overlay panels together and returns focus to the composer.
     */
    private void clearMessageUI() {
        screenCl.setVisibility(View.GONE);
        menuDialogCl.setVisibility(View.GONE);
        videoDialogCl.setVisibility(View.GONE);
        messageEt.requestFocus();
    }
    /**
     * Detaches from the activity, hides the keyboard, stops connectivity polling and saves the
     * scroll position before reporting lirId to the static listener. The listener therefore runs
     * after all of this cleanup.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Marking the fragment inactive first stops processFBSNewMessage from touching the adapter
        // after dismissal.
        isFragmentActive = false;
        if (activity == null) return;
        activity.removeLirDialogFragment();
        activity.hideKeyboard();
        stopMLTimer();
        setUpLastPosition();
        listener.onResult(lirId, fromFragment, openFromTag);
    }
    /**
     * isFragmentActive goes false whenever the fragment leaves the foreground and back to true in
     * onStart and onResume. Pushes still update messagesList while it is false, but they skip
     * adapter calls and scrolling.
     */
    @Override
    public void onPause() {
        super.onPause();
        isFragmentActive = false;
    }
    @Override
    public void onStop() {
        super.onStop();
        isFragmentActive = false;
    }
    /**
     * The listener hangs on the activity's content view, which outlives this dialog's view. It
     * must be removed here, or it would keep calling onVisibilityChanged on a fragment without
     * views.
     */
    @Override
    public void onDestroyView() {
        if (kbParentView != null && kbLayoutListener != null) {
            kbParentView.getViewTreeObserver().removeOnGlobalLayoutListener(kbLayoutListener);
        }
        kbParentView = null;
        kbLayoutListener = null;
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The caller is let go once the dialog is finally gone, not on recreation.
        if (activity != null && !activity.isChangingConfigurations()) {
            listener = null;
            fromFragment = null;
        }
    }
    /**
     * Returns false at once for a signed-in user. Otherwise it shows an alert and returns true so
     * the caller stops; choosing result 1 records the request in a preference and dismisses.
     */
    public boolean isNotAuthorized() {
        if (userId != 0) return false;
        activity.showAlert("Информация", getString(R.string.authorized_users),
                getResources().getString(R.string.authorization), "Отмена",
                result -> {
                    if (result != 1) return;
                    Utils.putBooleanPref("is_not_authorized_flag", true);
                    dismiss();
                });
        return true;
    }
    /**
     * Saves upLastPosition for this chat in a key-value preference list. A value of -1 means the
     * list was at the bottom, and loadControls reads the value back with -1 as default.
     */
    public void setUpLastPosition() {
        Utils.updateKeyValueStringsList("chats_last_up_positions", String.valueOf(chatId),
                String.valueOf(upLastPosition));
    }
    /**
     * Handles a pushed message. The message is loaded from the database and either replaces the
     * row with the same id or is appended. If the user is reading older messages (downLastPos set
     * and at least two rows below the last visible one), it stops before marking messages read or
     * scrolling. Example: 50 rows with row 45 last visible give downMessagesQty 5, so it stops.
     */
    public void processFBSNewMessage(int id, int type) {
        Utils.getString("%s%s", N, "FBS: ");
        isFbMessage = true;
        // An id of 0 still sets isFbMessage but loads nothing.
        if (id == 0) return;
        MessageItem messageItem = Project.getProject().getDBManager().getChatMessage(chatId, id, userId, messagesList);
        if (messageItem == null) return;
        int pos = findMessagePosByMessageId(id);
        if (pos == -1) {
            messagesList.add(messageItem);
        } else {
            messagesList.set(pos, messageItem);
        }
        // messagesQty must track the list size, because the adapter, scrolling and getShowDate all
        // index with it.
        messagesQty = messagesList.size();
        unreadMessagesQty++;
        setMessageUIInfo(true);
        getFirstUnreadMessagePosition();
        readMessagesOnServer(id, true);
        if (downLastPos != 0 && downMessagesQty >= 2) return;
        iReadFriendsMessages();
        // Adapter and list calls are skipped while the fragment is paused or has no views;
        // messagesList is already updated by then.
        if (!isFragmentActive || adapter == null || chatRv == null) return;
        // A new row is announced at the last index; an existing row is rebound in place.
        if (pos == -1) adapter.notifyItemInserted(messagesQty - 1); else adapter.notifyItemChanged(pos);
        chatRv.smoothScrollToPosition(messagesQty);
    }
    /**
     * Linear scan that returns the first index whose id matches, skipping null entries; returns -1
     * when nothing matches.
     */
    private int findMessagePosByMessageId(int id) {
        for (int i = 0; i < messagesList.size(); i++) {
            MessageItem messageItem = messagesList.get(i);
            if (messageItem == null) continue;
            if (messageItem.getId() != id) continue;
            return i;
        }
        return -1;
    }
    /**
     * Like findMessagePosByMessageId, but returns a one-entry map from index to item, or null
     * rather than an empty map when nothing matches.
     */
    private Map<Integer, MessageItem> findMessageById(int id) {
        Map<Integer, MessageItem> result = new HashMap<>();
        for (int i = 0; i < messagesList.size(); i++) {
            MessageItem messageItem = messagesList.get(i);
            if (messageItem == null) continue;
            if (messageItem.getId() != id) continue;
            result.put(i, messageItem);
            return result;
        }
        return null;
    }
    /**
     * Two items count as equal exactly when their toString texts match; neither item may be null.
     */
    private Boolean isEqual(MessageItem messageItem1, MessageItem messageItem2) {
        return messageItem1.toString().contentEquals(messageItem2.toString());
    }
    /**
     * Applies read receipts for the user's own messages arriving over the socket, either for one
     * message or for all of them at once.
     */
    public void processSocketMyMessage(int messageId, boolean isAll) {
        if (!isAll) { // view one message (mark as read)
            updateMyMessageReadByFriends(messageId);
            return;
        }
        updateMyMessagesReadByFriends(); // view all messages (mark as read)
    }
    /**
     * Scans the whole list without stopping, so every row with that id gets the status freshly
     * read from the database and is rebound.
     */
    private void updateMyMessageReadByFriends(int id) {
        for (int i = 0; i < messagesList.size(); i++) {
            MessageItem messageItemV = messagesList.get(i);
            if (messageItemV == null) continue;
            // Only the item with the given id takes the status looked up for it.
            if (messageItemV.getId() == id) {
                int status = Project.getProject().getDBManager().getChatMessageStatus(id);
                messageItemV.setStatus(status);
                adapter.notifyItemChanged(i);
            }
        }
    }
    /**
     * Matches each stored own message against the shown rows by id and rebinds only rows whose
     * status actually changed. The cost is the stored count times the shown count.
     */
    private void updateMyMessagesReadByFriends() {
        List<MessageItem> messageItems = Project.getProject().getDBManager().getMyChatMessages(chatId, userId);
        if (messageItems.size() == 0) return;
        for (MessageItem messageItem : messageItems) {
            for (int j = 0; j < messagesList.size(); j++) {
                MessageItem messageItemV = messagesList.get(j);
                // There is no null check here, so messagesList must not contain null entries when
                // this runs.
                if (messageItem.getId() == messageItemV.getId() && messageItem.getStatus() != messageItemV.getStatus()) {
                    messageItemV.setStatus(messageItem.getStatus());
                    adapter.notifyItemChanged(j);
                }
            }
        }
    }
    /**
     * Sends a read notice for the given message over the socket; guests are skipped. Example:
     * message 57 in chat 12 on first read sends
     * {"type":1,"message_id":57,"chat_id":12,"is_start":1}. Errors go to handleException, and
     * success needs no action.
     */
    private void runFriendsReadMyMessages(int id, boolean isFirstRead) {
        if (userId == 0) return; // only for authorized users
        String validCaption = Utils.getString("%s%s", N, "runFriendsReadMyMessages() : ");
        String data = Utils.getString("{\"type\":1,\"message_id\":%d,\"chat_id\":%d,\"is_start\":%d}", id, chatId, isFirstRead ? 1 : 0);
        Project.getProject().getServerManager().sendCommandToSocket(data, (resultType, resultData, typeAndValues, exception) -> {
            if (exception != null) {
                handleException(exception.getLocalizedMessage(), validCaption, validCaption + "End ");
            }
        });
    }
    /**
     * Resolves what to show. The chat is always looked up from lirId, so a "chat_id" argument only
     * decides isNeedUpdate, which is true when the argument is absent or 0. Unread lir messages
     * are marked viewed locally and also set isNeedUpdate. If no Chats row exists, the method
     * returns before displayData and fetchMessages, leaving the list empty.
     */
    private void loadControls() {
        Bundle bundle = getArguments();
        lirId = 0;
        if (bundle != null && bundle.containsKey("lir_id")) {
            lirId =  bundle.getInt("lir_id");
        }
        chatId = 0;
        if (bundle != null && bundle.containsKey("chat_id")) {
            chatId =  bundle.getInt("chat_id");
        }
        isNeedUpdate = chatId == 0;
        chatId = Project.getProject().getDBManager().getChatIdByLirId(lirId);
        Utils.putIntPref("chat_frag_chat_id", chatId);
        Utils.putIntPref("chat_frag_online_chat_id", chatId);
        if (Project.getProject().getDBManager().getLirUnreadMessagesQty(lirId) > 0) {
            isNeedUpdate = true;
            Project.getProject().getDBManager().viewLirUnreadMessages(chatId);
        }
        Chats itemChats = (Chats) Project.getProject().getDatabase().getItemById("Chats", chatId);
        if (itemChats == null) return;
        title = itemChats.getStringValue("title");
        messageCl.setVisibility(userId == 0 ? View.GONE : View.VISIBLE);
        chatUserId = Project.getProject().getDBManager().getChatUserId(chatId, userId);
        int notifStatus = Project.getProject().getDBManager().getChatUserNotifStatus(chatUserId);
        isNotifEnable = notifStatus == 1;
        // Restores the saved first-visible position. The default of -1 means opening at the first
        // unread row or at the bottom.
        upLastPosition = Integer.parseInt(Utils.getValueByKeyFromStringsList("chats_last_up_positions",
                String.valueOf(chatId), "-1"));
        chatQuitFlag = Utils.getIntPref("chat_quited_id") != 0;
        if (chatQuitFlag) activity.hideKeyboard();
        Utils.putIntPref("chat_frag_online_chat_id", chatId);
        // The owner gets the menu and, through it, the delete action.
        isAdmin = itemChats.getIntValue("owner_id") == userId;
        menuIv.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        screenCl.setVisibility(View.GONE);
        menuDialogCl.setVisibility(View.GONE);
        // offset is the paging cursor that onScrolled compares against; fetchMessages refreshes it
        // from the database after each load.
        offset = Project.getProject().getDBManager().getChatOffset(chatId);
        messagesLoadingFlag = false;
        // Local rows are shown first and the server fetch follows, so the dialog is filled before
        // the network answers.
        displayData();
        fetchMessages();
    }
    /**
     * Callback that receives the lir id and the opening fragment and tag when the dialog is
     * dismissed.
     */
    public interface LirDialogListener {
        void onResult(int lirId, Fragment fromFragment, String openFromTag);
    }

  /**
   * The first call after view creation (startFlag set) loads quietly. Later calls come from paging
   * in onScrolled: they are dropped while a load is running, and otherwise set messagesLoadingFlag
   * and show a spinner on row 0. That requires a non-empty list, which paging guarantees because
   * it starts only with at least 20 rows above the view. On success, offset is refreshed and
   * displayData rebuilds and positions the list.
   */
  private void fetchMessages()
  {

    String tag = Utils.getString("%s%s", "LirDialog: ", "fetchMessages()");

    Boolean isStart = true;
    if (startFlag)
    {
      isStart = false;
      startFlag = false;
    }

    // Checked after startFlag is cleared, so even an ignored call ends the quiet first-load state.
    if (messagesLoadingFlag) return;
    if (isStart)
    {
      messagesLoadingFlag = true;
      messagesList.get(0).setShowLoading(true);
      adapter.notifyItemChanged(0);
    }
    // On a lost connection messagesLoadingFlag stays set until stopMLTimer clears it once
    // connectivity returns. Other errors clear it at once.
    Project.getProject().getAPIManager().fetchMessages(chatId, "", "", 0, false, false, false, false, e ->
    {
      if (e != null)
      {
        String err = e.getLocalizedMessage();
        handleException(err, tag);
        if (mlTimer == null && messagesLoadingFlag)
        {
          messagesList.get(0).setShowLoading(false);
          adapter.notifyItemChanged(0);
          // offset is reloaded from the database, so a later upward scroll can request the same
          // page again.
          offset = Project.getProject().getDBManager().getChatOffset(chatId);
          messagesLoadingFlag = false;
        }
        return;
      }
      // Any successful reply marks the connection as available again.
      isInternetAvailable = true;
      offset = Project.getProject().getDBManager().getChatOffset(chatId);
      displayData();
      // Focuses the composer and opens the keyboard only for signed-in users, since guests have no
      // composer.
      if (userId != 0) showKeyboard(messageEt);
    });

  }
  /**
   * Rebuilds the list from the database and recomputes grouping and the first unread row before
   * any scrolling. Read notices go out for the newest row. The socket notice waits until the first
   * fetchMessages has cleared startFlag, so the initial local display from loadControls sends
   * none. Positioning follows one of three cases: after a page load it keeps the old top row in
   * view; otherwise it restores the saved position, or goes to the first unread row or the last
   * row.
   */
  private void displayData()
  {

    Utils.getString("%s%s", "LirDialog: ", "displayData(): ");
    messagesList.clear();
    // A new list object replaces the old one. The adapter reads the field, so it sees the new list
    // on its next query.
    messagesList = Project.getProject().getDBManager().getChatMessages(chatId, userId);
    messagesQty = messagesList.size();
    // false here because no single row needs a notification; the rows are notified further down.
    setMessageUIInfo(false);
    getFirstUnreadMessagePosition();
    fixTemp();
    fixTemp2();
    if (messagesQty > 0 && userId != 0) readMessagesOnServer(messagesList.get(messagesQty - 1).getId(), false);
    if (messagesQty > 0 && !startFlag) runFriendsReadMyMessages(messagesList.get(messagesQty - 1).getId(), true);
    updateMessagesStatus();
    unreadMessagesQty = Project.getProject().getDBManager().getUnViewedMessagesQty(chatId);

    // The list is hidden while the loaded page is swapped in, so the jump to the kept position is
    // not seen.
    if (messagesLoadingFlag)
    {
      chatRv.setVisibility(View.INVISIBLE);
      adapter.notifyDataSetChanged();
    }

    if (chatRv == null) return;

    if (messagesLoadingFlag)
    {
      messagesLoadingFlag = false;
      // Scrolls to messagesQty - offset; for example, 60 loaded rows with offset 40 scroll to row
      // 20.
      chatLlManager.scrollToPositionWithOffset(messagesQty - offset, 0);
      chatRv.setVisibility(View.VISIBLE);
      return;
    }
    if (chatRv.getAdapter() != null && messagesQty != 0)
    {
      // A saved position wins. Otherwise fufmPos (the first unread row) is used or, with no unread
      // row, the last row.
      if (upLastPosition != -1)
        chatLlManager.scrollToPositionWithOffset(upLastPosition, 0);
      else
      {
        int lastItem = fufmPos;
        if (fufmPos == -1) lastItem = messagesQty - 1;
        chatLlManager.scrollToPositionWithOffset(lastItem, 0);
      }
      chatRv.setVisibility(messagesQty == 0 ? View.INVISIBLE : View.VISIBLE);
      return;
    }
    chatRv.setVisibility(View.INVISIBLE);

  }

  /**
   * Creates the adapter and layout manager and installs the scroll listener that saves the
   * position, marks messages read and triggers paging. setStackFromEnd keeps a short chat anchored
   * to the bottom of the list.
   */
  private void initChatAdapter()
  {

    adapter = new ChatAdapter();
    chatLlManager = new LinearLayoutManager(activity);
    chatLlManager.setStackFromEnd(true);
    chatRv.setLayoutManager(chatLlManager);
    // disable item animations
    chatRv.setItemAnimator(null);
    chatRv.setAdapter(adapter);
    chatRv.addOnScrollListener(new RecyclerView.OnScrollListener()
    {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState)
      {
        super.onScrollStateChanged(recyclerView, newState);
        // When scrolling stops near the bottom (fewer than two rows below), the unread rows count
        // as seen. The position is saved on every stop, so reopening restores it even without a
        // dismiss.
        if (newState == RecyclerView.SCROLL_STATE_IDLE)
        {
          if (downMessagesQty < 2) iReadFriendsMessages();
          Utils.updateKeyValueStringsList("chats_last_up_positions", String.valueOf(chatId), String.valueOf(upLastPosition));
        }
        // The sending and push flags only last until the next idle state; this early return leaves
        // them untouched when none of them is set.
        if (!isFbMessage && !isMessSending && !messagesLoadingFlag) return;
        if (newState == RecyclerView.SCROLL_STATE_IDLE)
        {
          isFbMessage = false;
          isMessSending = false;
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy)
      {
        super.onScrolled(recyclerView, dx, dy);
        if (recyclerView.getAdapter() == null) return;
        if (chatLlManager == null) return;
        int totalItemCount = chatLlManager.getItemCount();
        int firstVisibleItemPosition = chatLlManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = chatLlManager.findLastVisibleItemPosition();
        // Nothing changed since the last callback, so the bookkeeping below is skipped.
        if (firstVisibleItemPosition == upLastPos && lastVisibleItemPosition == downLastPos) return;

        upLastPos = firstVisibleItemPosition;
        downLastPos = lastVisibleItemPosition;
        // upMessagesQty counts rows from the first visible one to the end; downMessagesQty counts
        // rows below the last visible one. Example: 100 rows with rows 55 to 90 visible give 45
        // and 10.
        int upMessagesQty = totalItemCount - firstVisibleItemPosition;
        downMessagesQty = messagesQty - downLastPos;
        // At least two rows below means the user is reading older messages, so the first visible
        // row is kept as the position to restore. Closer to the bottom, the restore position is
        // cleared to -1 and the unread count is reset.
        if (downMessagesQty >= 2)
        {
          upLastPosition = upLastPos;
        }
        else
        {
          upLastPosition = -1;
          unreadMessagesQty = 0;
        }

        // Paging while scrolling up. Nothing happens with fewer than 20 rows above, while a load
        // runs, or once offset is -1. Otherwise the row count is rounded down to a multiple of 20,
        // and a fetch starts only when that exceeds offset. Example: 45 rows above give 40, which
        // fetches when offset is 20 but not when it is 40.
        if (dy < 0)
        {
          if (upMessagesQty < 20) return;
          if (offset == -1 || messagesLoadingFlag) return;

          int tempOffset = upMessagesQty / 20 * 20;
          if (tempOffset <= offset) return;
          offset = tempOffset;
          fetchMessages();
        }
      }
    });

    // Captured once. setChatRvHeight mutates these params, so dialogLl's layout params must not be
    // replaced elsewhere.
    chatMlp = (ViewGroup.MarginLayoutParams) dialogLl.getLayoutParams();

  }
  /**
   * true gives the normal height and false the smaller keyboard-open height; both are dp values,
   * converted here and applied to dialogLl.
   */
  private void setChatRvHeight(Boolean isMaxHeight)
  {

    int height = (int) Utils.convertDpToPixel(isMaxHeight ? dialogHeightNormal : dialogHeightKbOpen, activity);
    chatMlp.height = height;
    dialogLl.setLayoutParams(chatMlp);

  }

  /**
   * Finds the first row not marked viewed (viewed != 1), flags it to show the unread divider and
   * records its index in fufmPos, or -1 when every row is viewed. Flags set earlier on other rows
   * are not cleared.
   */
  private void getFirstUnreadMessagePosition()
  {

    fufmPos = -1;
    for (int i = 0; i < messagesList.size(); i++)
    {
      MessageItem item = messagesList.get(i);
      if (item == null) continue;

      if (item.getViewed() != 1)
      {
        item.setShowUnViewed(true);
        fufmPos = i;
        break;
      }
    }

  }
  /**
   * Marks every row from fufmPos to the end as viewed and hides their unread dividers. Only the
   * fufmPos row is notified, since only that row was flagged to show the divider. fufmPos is then
   * reset, so repeat calls do nothing until getFirstUnreadMessagePosition runs again.
   */
  private void iReadFriendsMessages()
  {

    Utils.getString("%s%s", "LirDialog: ", "iReadFriendsMessages(): ");
    if (fufmPos == -1) return;
    List<String> uids = new ArrayList<>();
    MessageItem item;
    for (int i = fufmPos; i < messagesList.size(); i++)
    {
      item = messagesList.get(i);
      if (item == null) continue;

      if (item.getViewed() != 1)
      {
        item.setViewed(1);
        item.setShowUnViewed(false);
        uids.add(String.valueOf(item.getId()));
        if (i == fufmPos) adapter.notifyItemChanged(fufmPos);
      }
    }

    fufmPos = -1;

  }

  private void readMessagesOnServer(int messageId, boolean isMainThread)
  {

    Utils.getString("%s%s", "LirDialog: ", "readMessages(): ");

  }

  /**
   * Decides whether a new row carries a date header: true for an empty list, false when the last
   * row's date equals the fixed label below. It indexes with messagesQty, so messagesQty must
   * match the list size when this is called.
   */
  private Boolean getShowDate()
  {

    if (messagesList.size() == 0) return true;
    // "Today"
    if ("\u0421\u0435\u0433\u043e\u0434\u043d\u044f".contentEquals(messagesList.get(messagesQty - 1).getDate())) return false;
    return true;

  }

  /**
   * Rebinds the newest rows after a rebuild. With up to 20 rows it starts at 0, with up to 30 it
   * starts 15 from the end, and beyond that 20 from the end. Example: 25 rows start at 10, and 40
   * rows start at 20.
   */
  private void updateMessagesStatus()
  {

    if (messagesQty <= 20)
    {
      adapter.notifyItemRangeChanged(0, messagesQty);
      return;
    }
    int start = messagesQty -20;
    if (messagesQty <= 30) start = messagesQty - 15;
    adapter.notifyItemRangeChanged(start, messagesQty);

  }

  /**
   * Returns the first index whose uid matches, or -1; every row must have a non-null uid.
   */
  private int getMessagePosByUid(String uid)
  {

    for (int i = 0; i < messagesList.size(); i++)
      if (messagesList.get(i).getUid().contentEquals(uid)) return i;
    return -1;

  }
  /**
   * Removes only the first row with that pk and notifies nothing, so the adapter has to be
   * refreshed separately.
   */
  private void removeMessageByPk(int pk)
  {

    int index = -1;
    for (int i = 0; i < messagesList.size(); i++)
    {
      if (messagesList.get(i).getPk() == pk)
      {
        index = i;
        break;
      }
    }
    if (index == -1) return;
    messagesList.remove(index);

  }
  /**
   * Removes only the first row with that uid without notifying the adapter; cancelMessage follows
   * it with a full refresh.
   */
  private void removeMessageByUid(String uid)
  {

    int index = -1;
    for (int i = 0; i < messagesList.size(); i++)
    {
      if (messagesList.get(i).getUid().contentEquals(uid))
      {
        index = i;
        break;
      }
    }
    if (index == -1) return;
    messagesList.remove(index);

  }
  /**
   * Returns the first row with that uid, or null.
   */
  private MessageItem getMessageByUid(String uid)
  {

    for (MessageItem item : messagesList)
    {
      if (item.getUid().contentEquals(uid)) return item;
    }
    return null;

  }

  /**
   * Same as the three-argument form, with the tag also passed as the error string.
   */
  private void handleException(String err, String tag)
  {

    handleException(err, tag, tag);

  }
  /**
   * Routes an error. An empty message goes straight to an alert. The no-internet text marks the
   * connection lost and starts polling, with no alert. A timeout rechecks connectivity: if the
   * network is really down it is treated like no internet, and if not it falls through to the
   * alert. Anything else is shown as an alert.
   */
  private void handleException(String err, String tag, String errorStr)
  {

    if (isEmpty(err))
    {
      activity.showError(err, activity, IConstants.ERROR_TYPE.ALERT);
      return;
    }
    if (err.contentEquals(getString(R.string.no_internet)))
    {
      isInternetAvailable = false;
      setMLTimer();
      return;
    }
    if (err.contentEquals(getString(R.string.connection_timed_out)))
    {
      isInternetAvailable = !ServerBase.internetNotAvailable();
      if (!isInternetAvailable)
      {
        isInternetAvailable = false;
        setMLTimer();
        return;
      }
    }
    activity.showError(err, activity, IConstants.ERROR_TYPE.ALERT);

  }

  /**
   * Starts a single connectivity poll; a second call while one runs does nothing. The task first
   * runs after 10 ms and then every 3000 ms on the timer's own thread, and calls stopMLTimer once
   * ServerBase reports the network back.
   */
  private void setMLTimer()
  {

    if (mlTimer != null) return;
    mlTime = 0;
    mlTimer = new Timer();
    mlTimer.schedule(new TimerTask()
    {
      @Override
      public void run()
      {
        mlTime++;
        // Written from the timer thread, not the UI thread.
        isInternetAvailable = !ServerBase.internetNotAvailable();
        if (isInternetAvailable) stopMLTimer();
      }
    }, 10, 3000);

  }
  /**
   * Callable from the timer thread or the UI thread, because the work is posted to the UI thread.
   * The null check is repeated there because several posts can queue before the first one runs. If
   * a page load was left pending, its spinner is removed and the list scrolls to the position
   * equal to the visible row count; offset is refreshed and the loading state cleared in every
   * case.
   */
  public void stopMLTimer()
  {

    if (mlTimer == null) return;
    activity.runOnUiThread(() ->
    {
      if (mlTimer == null) return;
      mlTimer.cancel();
      mlTimer = null;
      if (messagesLoadingFlag)
      {
        int firstVisiblePosition = chatLlManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = chatLlManager.findLastVisibleItemPosition();
        messagesList.get(0).setShowLoading(false);
        adapter.notifyItemChanged(0);
        // Example: with rows 3 to 12 visible, the list scrolls to position 10.
        chatRv.smoothScrollToPosition(lastVisiblePosition - firstVisiblePosition + 1);
      }
      offset = Project.getProject().getDBManager().getChatOffset(chatId);
      messagesLoadingFlag = false;
    });

  }

  /**
   * Detects the keyboard by comparing the content root's full height with the visible window
   * frame; a difference of at least 248 dp counts as open. Only changes are reported, starting
   * from closed. Example: at density 3 the threshold is 744 px, so a 2400 px root with a 1500 px
   * visible frame (difference 900) reports open.
   */
  private void setKeyboardVisibilityListener(final OnKeyboardVisibilityListener onKeyboardVisibilityListener)
  {

    final View parentView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    kbParentView = parentView;
    kbLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {
      private boolean alreadyOpen;
      private final Rect rect                   = new Rect();

      @Override
      public void onGlobalLayout()
      {
        int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 248, parentView.getResources().getDisplayMetrics());
        parentView.getWindowVisibleDisplayFrame(rect);
        int heightDiff = parentView.getRootView().getHeight() - (rect.bottom - rect.top);
        boolean isShown = heightDiff >= estimatedKeyboardHeight;

        // Global layout fires on every layout pass; this check reports only changes of state.
        if (isShown == alreadyOpen) return;

        alreadyOpen = isShown;
        onKeyboardVisibilityListener.onVisibilityChanged(isShown);
      }
    };
    parentView.getViewTreeObserver().addOnGlobalLayoutListener(kbLayoutListener);

  }
  /**
   * Shrinks the dialog to the keyboard-open height when the keyboard shows and restores the normal
   * height when it hides. On show it moves to the newest row: during a page load it jumps to the
   * last row without animation, otherwise it scrolls smoothly.
   */
  @Override
  public void onVisibilityChanged(boolean visible)
  {

    if (isKbVisible != visible)
    {
      isKbVisible = visible;
      if (chatRv != null) setChatRvHeight(!visible);
    }
    Utils.getString("%s%s", "LirDialog: ", "KB onVisibilityChanged(): true : ");
    if (visible && chatRv != null)
    {
      if (messagesLoadingFlag) chatLlManager.scrollToPositionWithOffset(messagesQty - 1, 0); else
      {
        int lastItem = adapter.getItemCount();
        chatRv.smoothScrollToPosition(lastItem);
      }
    }

  }

  @OnClick(R.id.attachIv_LirDialogFrag)
  void onAttachIvClick()
  {

    // Guests get the sign-in alert instead of the attach menu.
    if (isNotAuthorized()) return;
    AttachDlgFragment.newInstance(this::doAttach, false, true).show(activity.getSupportFragmentManager(), "AttachDlgFragment");

  }
  /**
   * Marks that an attachment flow started, which onStart later uses to scroll and send a stored
   * location, then routes by the picked label. "LIR" opens a picker whose result arrives in
   * onResult. The other labels open the contacts screen, the file picker, media pickers called
   * with 1200 and 1600, or the geolocation screen in attach mode. An unknown label only sets the
   * flags.
   */
  private void doAttach(String res)
  {

    Utils.putBooleanPref("chat_attachment_flag", true);
    Utils.putBooleanPref("need_update_chat", true);
    switch (res)
    {
      case "LIR":
        LirsChatDlgFragment.newInstance(this::onResult).show(activity.getSupportFragmentManager(), "LirsChatDlgFragment");
        break;
      case "\u041a\u043e\u043d\u0442\u0430\u043a\u0442":
        activity.changeFragment(new ContactsChatFragment(), "ContactsChatFragment");
        break;
      case "\u0424\u0430\u0439\u043b":
        activity.getFile();
        break;
      case "\u0424\u043e\u0442\u043e":
        activity.getMedia(1200, 1600, true, true, true);
        break;
      case "\u0412\u0438\u0434\u0435\u043e":
        activity.getMedia(1200, 1600, true, true, false);
        break;
      case "\u0413\u0430\u043b\u0435\u0440\u0435\u044f":
        activity.getMedia(1200, 1600, false, false, false);
        break;
      case "\u0413\u0435\u043e\u043f\u043e\u0437\u0438\u0446\u0438\u044f":
        Intent intent = new Intent(activity, GeolocationActivity.class);
        intent.putExtra("attach", true);
        startActivity(intent);
        break;
    }

  }
  /**
   * A pk of -1 is ignored. Otherwise the pk travels as the contactId of a type-18 message, with
   * text1 as its text.
   */
  private void onResult(int pk, String text1)
  {

    if (pk == -1) return;
    sendLir(pk, text1);

  }

  /**
   * The first item's type decides what happens. FILE2 opens the file whose row was tapped
   * (fileId), or forgets it when gallery permission is missing. Other types are staged in
   * filesList; after 50 ms a FILE is sent at once, while images and videos go to the preview
   * strip.
   */
  public void setMedia(List<FileItem> itemsList)
  {

    if (itemsList == null || itemsList.size() == 0) return;
    IConstants.MEDIA_TYPE mediaType = itemsList.get(0).getType();
    if (mediaType == IConstants.MEDIA_TYPE.FILE2)
    {
      L.log("LirDialog: ", "setMedia(): MEDIA_TYPE = FILE2", IConstants.LD_SHOW, "LirDialog");
      filesList = null;
      parentMessageId = 0;
      if (!ImagesActivity.checkGalleryFilesPermission(activity))
      {
        fileId = 0;
        return;
      }
      if (fileId != 0) doOnFileClick();
      return;
    }
    // addMediaFlag makes the text watcher keep the send button visible even when the caption is
    // empty.
    addMediaFlag = true;
    filesList = itemsList;
    new Handler().postDelayed(() ->
    {
      if (mediaType == IConstants.MEDIA_TYPE.FILE) sendFile(IConstants.NO_MESSAGE, true); else startSendMedia();
    }, 50);

  }
  /**
   * Saves the whole text before the edit, for comparison in messageEtAfterTextChanged.
   */
  @OnTextChanged(value = R.id.messageEt_LirDialogFrag, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
  public void messageEtBeforeTextChanged(CharSequence s, int start, int count, int after)
  {

    lastMessageKey = s.toString();

  }
  /**
   * Derives what was typed by removing the earlier text from the new text: "hi" becoming "hi@"
   * leaves "@", which opens the mention list. A leftover single space or an empty field closes the
   * list. While suggestions are open, every change refilters them. With staged media, it only
   * keeps the send button shown.
   */
  @OnTextChanged(value = R.id.messageEt_LirDialogFrag, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  public void messageEtAfterTextChanged(Editable s)
  {

    if (addMediaFlag)
    {
      sendMessageIv.setVisibility(View.VISIBLE);
      return;
    }
    String message = s.toString();
    // replace removes every occurrence of the previous text, so the result is just the added
    // characters only when the old text survives intact inside the new one.
    lastMessageKey = message.replace(lastMessageKey, "");
    sendMessageIv.setVisibility(isEmpty(message.trim()) ? View.GONE : View.VISIBLE);
    // A typing notice is sent for every text change, including programmatic ones such as clearing
    // the field after a send.
    Project.getProject().getServerManager().startTyping(chatId);
    if (lastMessageKey.contentEquals("@"))
    {
      L.log("LirDialog: ", "messageEtAfterTextChanged(): @! -> displayDataContacts()", IConstants.LD_SHOW, "LirDialog");
      displayDataContacts();
    }
    if (isEmpty(message) || lastMessageKey.contentEquals(" ")) clearSearchContacts();
    if (searchContactsFlag)
    {
      runSearchContacts(message);
    }

  }

  /**
   * With no staged files the button sends text. Otherwise it sends the staged media as type 21 for
   * more than one file, or type 4 for one.
   */
  @OnClick(R.id.sendMessageIv_LirDialogFrag)
  void onSendMessageIvClick()
  {

    if (filesList == null) addMediaFlag = false;
    if (!addMediaFlag)
    {
      sendText("");
    }
    else sendMedia(IConstants.NO_MESSAGE, filesList.size() > 1 ? 21 : 4, true);

  }
  /**
   * An empty argument means the composer text is sent after
   * Utils.removeUnnecessarySpacesAndLineBreaks; it goes as type 2.
   */
  private void sendText(String message)
  {

    String etMessage = messageEt.getText().toString();
    sendMessage(isEmpty(message) ? Utils.removeUnnecessarySpacesAndLineBreaks(etMessage) : message, 2, "", "", "", 0, true, false);

  }

  /**
   * Expects "latitude:longitude"; a value without a colon makes coords[1] throw. Sent as type 6,
   * with the fixed geolocation string as text.
   */
  private void sendGeolocation(String geolocation)
  {

    String[] coords = geolocation.split(":");
    String lat  = coords[0];
    String lng = coords[1];
    sendMessage(getString(R.string.geolocation), 6, lat, lng, "", 0, true, false);

  }

    private void sendContact() {
        String pref = Utils.getStringPref("send_contact");
        if (isEmpty(pref)) return;
        Utils.putStringPref("send_contact", "");
        sendContact(pref, null);
    }

    /**
     * A forwarded contact reuses the original text and extra as a non-first send. Otherwise the
     * contact is looked up by id (skipped silently if missing) and sent as type 15, with its name
     * as text and its phone number as extra.
     */
    private void sendContact(String contactItemId, MessageItem forwardContactItem) {
        Utils.getString("%s%s", "LirDialog: ", "sendContact(): ");
        if (forwardContactItem != null) {
            sendMessage(forwardContactItem.getMessage(), 15, "", "", forwardContactItem.getExtra(), 0, false, false);
        } else {
            ContactItem contactItem;
            if ((contactItem = Project.getProject().getDBManager().getContactById(contactItemId)) == null) return;
            String extraStr = contactItem.getPhoneNumber();
            sendMessage(contactItem.getContactName(), 15, "", "", extraStr, 0, true, false);
        }
    }

    /**
     * Sends a type-18 message; the text goes as the message and the type value goes in the
     * contactId slot.
     */
    private void sendLir(int liritoReportType, String liritoReportText) {
        sendMessage(liritoReportText, 18, "",
                "", "", liritoReportType, true, false);
    }

    /**
     * Central send path for all types. Text-like types (2, 6, 15, 18) must have text and are saved
     * and sent in one step. Other types either build their file data fresh on a first send or
     * forward, or resend existing server files through resendMessageWithFiles. In every case
     * showMessage appends a placeholder row with a new random uid before any network work.
     */
    private void sendMessage(String message,
                             int messageType,
                             String latitude, String longitude,
                             String extra,
                             int contactId,
                             boolean firstSending, boolean forwarding) {

        Utils.getString("%s%s", "LirDialog: ", "sendMessage(): ");

        setToBottomIv(true);

        // Sending media hides the preview strip and restores the attach icon and the 46 dp
        // padding.
        if (messageType == 4 || messageType == 21) {

            addMediaCl.setVisibility(View.GONE);
            attachIv.setVisibility(View.VISIBLE);

            messageEt.setPadding((int) Utils.convertDpToPixel(46, activity),
                    messageEt.getPaddingTop(),
                    messageEt.getPaddingRight(),
                    messageEt.getPaddingBottom());
        }

        // The composer is cleared before validation, so rejected empty text still leaves an empty
        // field.
        messageEt.setText("");
        messageEt.requestFocus();
        sendMessageIv.setVisibility(View.GONE);

        // Only text-like types need text; files and media may be sent without a caption.
        if (isEmpty(message) &&
                (messageType == 2 ||
                        messageType == 6 ||
                        messageType == 15 ||
                        messageType == 18)) {
            activity.showError(getString(R.string.enter_your_message_please_ru),
                    activity, "Внимание", IConstants.ERROR_TYPE.ALERT);
            return;
        }

        DateTimeItem dateTimeItem = Utils.getDateTimeItem("");
        String dateTime = dateTimeItem.getDateTimeStr();

        // The random uid ties together the placeholder row, the saved message and the later done
        // or error callback.
        String uid = UUID.randomUUID().toString();

        int fbsMessageType = Project.getProject().getDBManager().getFBSMessageType(messageType);
        String firstTime = dateTimeItem.getTime();
        L.log("LirDialog: ", "type = " + messageType +
                " : fbsType = " + fbsMessageType + " : uid = " + uid + " : text = " + message +
                " : filesList size = " + (filesList == null ? 0 : filesList.size()), IConstants.CT_SAVE, "Chat");
        ParentMessageItem parentMessageItem = getParentMessage();

        List<Integer> filesIdsList = new ArrayList<>();
        String filesListDataStr = extra;

        // Resent or forwarded media messages reuse the files of the original message
        if (!firstSending && (messageType == 8 || messageType == 4 || messageType == 21)) {

            // For resends and forwards, filesList must already hold the original files, as
            // sendMedia and sendFile arrange. With none, the send is dropped before any row is
            // shown.
            if (filesList == null || filesList.size() == 0) return;

            // A forward rebuilds the files from the original extra and clears the data string, so
            // it is computed again below. A resend only collects the ids for copyFiles.
            if (forwarding) {
                filesList = Project.getProject().getDBManager().getFilesListFromExtra(extra, false);
                filesListDataStr = "";
            } else {
                for (FileItem fileItem : filesList) {
                    filesIdsList.add(fileItem.getId());
                }
            }
        }

        // Guards against a uid that already belongs to a stored message.
        if (Project.getProject().getDBManager().isMessageExistByUid(uid)) {
            return;
        }

        // The row appears before the save and upload, so it shows at once; its uid is its only
        // link to the later result.
        showMessage(message, firstTime, messageType, latitude, longitude, uid,
                parentMessageItem, filesListDataStr, contactId);

        if (messageType == 2 ||
                messageType == 6 ||
                messageType == 15 ||
                messageType == 18) {

            JSONObject messageObject =
                    Project.getProject().getAPIManager().saveChatMessageBeforeSend(
                            messageType, uid, chatId, chatUserId, message, filesIdsList, dateTime,
                            latitude, longitude, filesListDataStr, contactId, parentMessageId,
                            fbsMessageType, false, "", "", "");

            Project.getProject().getAPIManager().sendMessageAPI(messageObject);

        } else {

            if (firstSending || forwarding) {

                // A copy is taken because filesList is cleared just below, before the asynchronous
                // send reads the files.
                ArrayList<FileItem> tempFileItemsList = new ArrayList<>(filesList);

                filesListDataStr =
                        Utils.getChatFilesListDataStr(messageType, filesList);
                L.log("LirDialog: ", "filesListDataStr = " +
                        filesListDataStr, IConstants.CT_SAVE, "Chat");

                JSONObject messageObject = Project.getProject().getAPIManager()
                        .saveChatMessageBeforeSend(messageType, uid, chatId, chatUserId, message,
                                filesIdsList, dateTime, "", "", filesListDataStr, 0,
                                parentMessageId, fbsMessageType, false, "", "", "");
                L.log("LirDialog: ", "messageObject = " +
                        messageObject, IConstants.CT_SAVE, "Chat");
                // Clearing filesList here ends staging; the later status callbacks clear it as
                // well.
                filesList = null;

                // File messages, forwards and file sets without video go straight to upload.
                // Otherwise the video manager receives the uid, the copy and the saved message to
                // process the videos first.
                if (messageType == 8 || forwarding || !Utils.isVideoPresent(tempFileItemsList)) {

                    Project.getProject().getAPIManager()
                            .sendMessageWithFiles(messageObject, tempFileItemsList, forwarding);

                } else {
                    Project.getProject().getVideoManager()
                            .processVideosAndContinueWork(uid, chatId, tempFileItemsList, messageObject, false);
                }

            } else {

                // Resend: saves the message with the original extra, then copies the files on the
                // server before sending.
                JSONObject messageObject =
                        Project.getProject().getAPIManager().saveChatMessageBeforeSend(
                                messageType, uid, chatId, chatUserId, message, filesIdsList, dateTime,
                                latitude, longitude, extra, contactId, parentMessageId,
                                fbsMessageType, false, "", "", "");
                resendMessageWithFiles(messageObject, filesIdsList, uid);

            }

        }

    }

    /**
     * Appends the placeholder row, which has id 0, the given uid, time firstTime and the staged
     * filesList. getShowDate is evaluated before the append, so it compares against the previous
     * last row.
     */
    private void showMessage(String message, String firstTime, int messageType, String latitude, String longitude,
                             String uid, ParentMessageItem parentMessageItem, String filesListDataStr, int contactId) {

        MessageItem messageItem = new MessageItem(0, 0, "",
                0, "", firstTime, message, 0, "",
                messageType, "", "", latitude, longitude, 0, 0, uid, 1,
                false, "Сегодня", getShowDate(), false, parentMessageItem, filesListDataStr,
                contactId, "", 0, 0, false, filesList, null,
                0, false, false, false, false,
                true, Utils.getLocationStr(latitude, longitude), "");

        messagesList.add(messageItem);
        messagesQty = messagesList.size();
        chatRv.setVisibility(View.VISIBLE);
        isMessSending = true;
        adapter.notifyItemInserted(messagesQty);

        if (messageType == 4) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Without a reply parent the list scrolls smoothly to the end; with one it jumps straight
        // to the last row.
        if (parentMessageItem == null) {
            chatRv.smoothScrollToPosition(messagesQty);
        } else {
            chatLlManager.scrollToPositionWithOffset(messagesQty - 1, 0);
        }
        // Sending counts as having seen every row from the first unread row onward.
        iReadFriendsMessages();
    }

    /**
     * Marks the placeholder as failed (status -1, in the row and in the database), hides the video
     * panel and clears stored video-processing preferences for the uid. The error then goes
     * through handleException, which may start connectivity polling instead of showing an alert.
     */
    public void addMessageError(String uid, String error) {
        L.log("LirDialog: ", "addMessageError() : uid = " + uid +
                " : error = " + error, IConstants.LD_SHOW, "LirDialog");
        videoDialogHide();

        Utils.clearPreferencesVP(uid);

        updateSentMessageStatus(uid, 0, -1);
        handleException(error, "addMessageError", "API: addMessageNew() -> End ");
    }

    /**
     * Confirms a send. isInternetAvailable is set, any video panel is closed, and the placeholder
     * row with this uid is replaced by the stored message with its server id.
     */
    public void addMessageDone(String uid, int messageId, int messageType) {
        L.log("LirDialog: ", "addMessageDone() : id = " + messageId +
                " : uid = " + uid + " : type = " + messageType, IConstants.LD_SHOW, "LirDialog");

        isInternetAvailable = true;
        videoLoadingFlag = false;
        videoDialogHide();

        Utils.clearPreferencesVP(uid);

        updateSentMessageStatus(uid, messageId, 1);

        if (messageType == 6 || messageType == 8)
            if (Utils.getBooleanPref("need_update_chat")) {

            }
    }

    /**
     * Settles the placeholder with this uid. Staged media is cleared first in every case, even for
     * an empty uid. For -1, the row's status is set and saved. Otherwise the row is replaced with
     * the stored message for messageId and grouping is recomputed; if that message is not found,
     * the placeholder stays. Only the first row with this uid is touched.
     */
    private void updateSentMessageStatus(String uid, int messageId, int newStatus) {

        filesList = null;
        addMediaFlag = false;
        activity.startMediaItem = null;

        if (isEmpty(uid)) return;

        for (int i = 0; i < messagesList.size(); i++) {
            MessageItem messageItem = messagesList.get(i);
            if (messageItem != null && !isEmpty(messageItem.getUid())
                    && messageItem.getUid().contentEquals(uid)) {

                if (newStatus == -1) {
                    messageItem.setStatus(newStatus);
                    L.log("LirDialog: ", "updateSentMessageStatus" +
                            "(): id = " + messageId + " : uid = " + uid + " : status = " +
                            newStatus + " : pos = " + i, IConstants.LD_SHOW, "LirDialog");
                    Project.getProject().getDBManager().setMessageErrorStatusByUid(uid, newStatus);
                    adapter.notifyItemChanged(i);

                } else {
                    MessageItem freshMessageItem = Project.getProject().getDBManager()
                            .getChatMessage(chatId, messageId, userId, messagesList);
                    if (freshMessageItem == null) return;
                    messagesList.set(i, freshMessageItem);
                    setMessageUIInfo(true);
                    L.log("LirDialog: ", "updateSentMessageStatus" +
                            "(): id = " + messageId + " : uid = " + uid + " : status = " +
                            freshMessageItem.getStatus() + " : pos = " + i, IConstants.LD_SHOW, "LirDialog");
                    adapter.notifyItemChanged(i);
                }

                break;
            }
        }
    }

    /**
     * Video processing failed: the panel closes, the message is removed locally and from the
     * database, and an alert is shown.
     */
    public void videoProcessingErrorShow(String videoUid) {
        videoDialogHide();
        cancelMessage(videoUid);
        activity.showError(getString(R.string.no_send_video_message),
                activity, IConstants.ERROR_TYPE.ALERT);
    }

    /**
     * For a set of several files, progress goes to the modal panel, shown without its wait button.
     * For a single file, the status text is stored on the file and the row rebinds;
     * setImageStatusUI shows the text while the file has no id.
     */
    public void videoProcessingProgressShow(String videoUid, String status) {

        MessageItem messageItem = getMessageByUid(videoUid);
        if (messageItem == null || messageItem.getFilesList() == null) return;
        videoLoadingFlag = true;

        if (messageItem.getFilesList().size() > 1) {
            videoDialogShow(false);
            videoStatusTv.setText(isEmpty(status) ? getString(R.string.processing) : status);
        } else {
            int messagePos = getMessagePosByUid(videoUid);
            if (messagePos == -1) return;
            messageItem.getFilesList().get(0).setStatus(status);
            adapter.notifyItemChanged(messagePos);
        }
    }

    /**
     * Copies the existing files on the server and then sends the saved message. On failure nothing
     * is sent and the error goes to handleException.
     */
    private void resendMessageWithFiles(JSONObject message, List<Integer> fileIdsList, String uid) {

        Project.getProject().getAPIManager().copyFiles(fileIdsList, (copyingFileIdsList, error) -> {

            if (error != null) {

                String strErr = Utils.getString("%s%s", "LirDialog: ", "copyFiles():");
                handleException(error.getLocalizedMessage(), strErr);

            } else {
                isInternetAvailable = true;
                Project.getProject().getAPIManager().sendMessageAPI(message);
            }
        });
    }

    /**
     * Closes the panel and forgets the row; video processing continues.
     */
    @OnClick({R.id.waitBtnVideoDlgTv_LirDialogFrag})
    void onWaitBtnVideoDlgTvClick() {
        L.log("LirDialog: ", "onWaitBtnVideoDlgTvClick(): selectedMessageUid = " +
                selectedMessageUid, IConstants.LD_SHOW, "LirDialog");
        videoDialogHide();
        selectedMessageUid = "";
    }

    /**
     * Cancels processing for the remembered row and removes the row from the database and the
     * list.
     */
    @OnClick({R.id.cancelBtnVideoDlgTv_LirDialogFrag})
    void onCancelBtnVideoDlgTvClick() {
        L.log("LirDialog: ", "onCancelBtnVideoDlgTvClick(): selectedMessageUid = " +
                selectedMessageUid, IConstants.LD_SHOW, "LirDialog");
        videoDialogHide();
        if (isEmpty(selectedMessageUid)) return;
        Project.getProject().getVideoManager().videoProcessingCancel(selectedMessageUid, chatId, "");
        cancelMessage(selectedMessageUid);
        selectedMessageUid = "";
    }

    private void videoDialogShow(boolean showWaitBtn) {
        screenCl.setVisibility(View.VISIBLE);
        videoDialogCl.setVisibility(View.VISIBLE);
        waitBtnVideoDlgTv.setVisibility(showWaitBtn ? View.VISIBLE : View.GONE);
    }

    private void videoDialogHide() {
        screenCl.setVisibility(View.GONE);
        videoDialogCl.setVisibility(View.GONE);
    }

    /**
     * The row's position is not tracked here, so the whole adapter is refreshed after the removal.
     */
    private void cancelMessage(String uid) {
        Project.getProject().getDBManager().deleteChatMessageByUid(uid);
        removeMessageByUid(uid);
        messagesQty = messagesList.size();
        L.log("LirDialog: ", "cancelMessage(): messagesList.size() = " +
                messagesQty, IConstants.LD_SHOW, "LirDialog");
        adapter.notifyDataSetChanged();
    }

    /**
     * Drops staged media and restores the composer for plain text.
     */
    @OnClick({R.id.closeAddMediaIv_LirDialogFrag})
    void onCloseAddMediaIvClick() {

        addMediaFlag = false;
        filesList = null;
        addMediaCl.setVisibility(View.GONE);
        attachIv.setVisibility(View.VISIBLE);
        messageEt.setPadding((int) Utils.convertDpToPixel(46, activity), messageEt.getPaddingTop(),
                messageEt.getPaddingRight(), messageEt.getPaddingBottom());

        messageEt.requestFocus();
    }

    /**
     * Shows the preview strip for staged media. Each video first gets a thumbnail, a duration and
     * a size; the size is read from the decoded thumbnail and stays 0x0 if decoding fails. Up to
     * four previews are filled, images from their file and videos from their thumbnail with a play
     * mark, and "+N" counts the rest. The composer then narrows its padding, shows the send button
     * and opens the keyboard.
     */
    private void startSendMedia() {

        if (filesList == null || filesList.size() == 0) return;

        for (FileItem fileItem : filesList) {

            if (fileItem.getType() != IConstants.MEDIA_TYPE.VIDEO) continue;
            fileItem.setThumbnail(Utils.getVideoThumbnail(fileItem.getName()));
            double duration = Utils.getVideoDuration(fileItem.getPath());
            fileItem.setDuration(duration);
            fileItem.setDurationStr(Utils.getVideoDurationStr(duration));

            // Decodes the full thumbnail only to read its width and height for the file item.
            Bitmap bmp = BitmapFactory.decodeFile(Utils.getPathToFile(fileItem.getThumbnail()));
            int width = 0, height = 0;

            if (bmp != null) {
                width = bmp.getWidth();
                height = bmp.getHeight();
            }

            fileItem.setWidth(width);
            fileItem.setHeight(height);
        }

        // media1Iv always shows the first file; slots 2 to 4 are shown or hidden by the file count
        // below.
        FileItem fileItem = filesList.get(0);

        if (fileItem.getType() == IConstants.MEDIA_TYPE.IMAGE) {
            putImage(fileItem.getName(), media1Iv);
            media1VideoIv.setVisibility(View.GONE);
        } else {
            putImage(fileItem.getThumbnail(), media1Iv);
            media1VideoIv.setVisibility(View.VISIBLE);
        }
        media3Iv.setVisibility(View.GONE);
        media3VideoIv.setVisibility(View.GONE);
        media4Iv.setVisibility(View.GONE);
        media4VideoIv.setVisibility(View.GONE);

        if (filesList.size() >= 2) {
            fileItem = filesList.get(1);
            media2Iv.setVisibility(View.VISIBLE);

            if (fileItem.getType() == IConstants.MEDIA_TYPE.IMAGE) {
                putImage(fileItem.getName(), media2Iv);
                media2VideoIv.setVisibility(View.GONE);
            } else {
                putImage(fileItem.getThumbnail(), media2Iv);
                media2VideoIv.setVisibility(View.VISIBLE);
            }
        } else {
            media2Iv.setVisibility(View.GONE);
            media2VideoIv.setVisibility(View.GONE);
        }

        if (filesList.size() >= 3) {
            fileItem = filesList.get(2);
            media3Iv.setVisibility(View.VISIBLE);

            if (fileItem.getType() == IConstants.MEDIA_TYPE.IMAGE) {
                putImage(fileItem.getName(), media3Iv);
                media3VideoIv.setVisibility(View.GONE);
            } else {
                putImage(fileItem.getThumbnail(), media3Iv);
                media3VideoIv.setVisibility(View.VISIBLE);
            }
        } else {
            media3Iv.setVisibility(View.GONE);
            media3VideoIv.setVisibility(View.GONE);
        }

        if (filesList.size() >= 4) {
            fileItem = filesList.get(3);
            media4Iv.setVisibility(View.VISIBLE);

            if (fileItem.getType() == IConstants.MEDIA_TYPE.IMAGE) {
                putImage(fileItem.getName(), media4Iv);
                media4VideoIv.setVisibility(View.GONE);
            } else {
                putImage(fileItem.getThumbnail(), media4Iv);
                media4VideoIv.setVisibility(View.VISIBLE);
            }
        } else {
            media4Iv.setVisibility(View.GONE);
            media4VideoIv.setVisibility(View.GONE);
        }

        // Example: six staged files show four previews and "+2".
        if (filesList.size() > 4) {
            imagesQtyTv.setVisibility(View.VISIBLE);
            String qtyTvText = "+" + (filesList.size() - 4);
            imagesQtyTv.setText(qtyTvText);
        } else {
            imagesQtyTv.setVisibility(View.GONE);
        }

        addMediaCl.setVisibility(View.VISIBLE);
        attachIv.setVisibility(View.GONE);
        sendMessageIv.setVisibility(View.VISIBLE);

        messageEt.setPadding((int) Utils.convertDpToPixel(22, activity), messageEt.getPaddingTop(),
                messageEt.getPaddingRight(), messageEt.getPaddingBottom());

        messageEt.requestFocus();
        showKeyboard(messageEt);
    }

    /**
     * With a source message, its files are copied into filesList and its text and extra are resent
     * or forwarded. Otherwise the composer text goes with the staged files as a first send.
     */
    private void sendMedia(MessageItem messageItem, int messageType, boolean forwarding) {

        if (messageItem != null) {
            if (messageItem.getFilesList() == null) return;
            filesList = new ArrayList<>(messageItem.getFilesList());
            sendMessage(messageItem.getMessage(), messageType, "", "", messageItem.getExtra(),
                    0, false, forwarding);
        } else {
            String messageText = Utils.removeUnnecessarySpacesAndLineBreaks(messageEt.getText().toString());
            sendMessage(isEmpty(messageText) ? "" : messageText, messageType,
                    "", "", "", 0, true, false);
        }

    }

    /**
     * With a source message, its files are resent or forwarded as type 8. Otherwise the first
     * staged file is checked against the size limit and sent as a new type-8 message.
     */
    private void sendFile(MessageItem messItem, boolean forwarding) {

        if (messItem != null) {
            filesList = messItem.getFilesList();
            sendMessage("", 8, "", "", messItem.getExtra(),
                    0, false, forwarding);
        } else {
            Utils.putBooleanPref("need_update_chat", false);

            // The size divided by 1024 twice must not exceed 50; a larger file is refused before
            // any row is created.
            if (filesList.get(0).getSize() / 1024 / 1024 > 50) {
                activity.showError(getString(R.string.max_file_size), activity,
                        "Внимание", IConstants.ERROR_TYPE.ALERT);
                return;
            }

            sendMessage("", 8, "", "", "",
                    0, true, false);
        }
    }

    /**
     * Opens or downloads the file whose row was tapped. The stored fileId is taken and reset
     * first, so a later permission result cannot reopen it. A downloaded file (downloaded == 2)
     * with a local path opens directly. Otherwise the user is asked; on result 1 the download
     * starts with status 1 set, which switches to 2 on success.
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
        if (isEmpty(fileName) || isEmpty(fileOriginalName)) return;

        String url = item.getStringValue("url");
        String path = Utils.getPathToFile(fileName);
        // 2 is the value that imageUpdateStatus writes after a successful download further down.
        boolean isDownloaded = item.getIntValue("downloaded") == 2;
        int accessType = item.getIntValue("access_type");
        L.log("LirDialog: ",
                "doOnFileClick(): Start : id = " + fileId + " : fn = " + fileName + " : fileName = " + fileOriginalName + " : url = " + url,
                IConstants.CT_SAVE, "Chat");

        if (!isEmpty(path) && isDownloaded) {
            L.log("LirDialog: ", "doOnFileClick(): activity.openFileActivity(fn, path) : fn = " + fileName + " : path = " + path,
                    IConstants.CT_SAVE, "Chat");
            activity.openFileActivity(fileName, path);
        } else {
            String question = Utils.getString(getString(R.string.download_file_question), fileOriginalName, fileSizeStr);
            activity.showAlert("LIR", question, "ДА",
                    "НЕТ", which -> {
                        if (which != 1) return;
                        Toast.makeText(requireContext(), getString(R.string.download_file_start), Toast.LENGTH_SHORT).show();
                        L.log("LirDialog: ",
                                "downloadFile(): Start : id = " + fileId + " : fn = " + fileName + " : fileName = " + fileOriginalName + " : url = " + url,
                                IConstants.CT_SAVE, "Chat");
                        ImageManager.imageUpdateStatus(fileName, 1);

                        // The callback uses requireContext, which throws if the fragment is
                        // detached by the time the download finishes.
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

    private void drawUserNameRef(String txt, TextView tv, int holderType) {
        if (isEmpty(txt)) return;

        SpannableString spannableString = new SpannableString(txt);
        List<StringIntIntItem> userNamesList = Utils.getUserNamesList(txt);
        if (userNamesList.size() == 0) return;

        // Make every @user name a clickable link to the user's profile
        for (StringIntIntItem item : userNamesList) {

            if (item.getStr().contentEquals("@")) continue;

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget)
                {
                    Selection.setSelection((Spannable) ((TextView) widget).getText(), 0);
                    widget.invalidate();
                    showFriendProfile(item.getStr().replace("@", ""));

                }

                @Override
                public void updateDrawState(TextPaint ds) { // override updateDrawState
                    super.updateDrawState(ds);
                    ds.setColor(Utils.getColor(
                            holderType == 2 ? R.color.blue_chat_link : R.color.blue_chat_link2)); // set text color
                    ds.setUnderlineText(true); // set to false to remove underline
                }
            };
            spannableString.setSpan(clickableSpan, item.getInt1(), item.getInt2() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The link movement method lets the spans receive taps.
        tv.setMovementMethod(new LinkMovementMethod());
        tv.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * Fetches the user first and then resolves the id from the local database; an error or an
     * unknown name ends silently.
     */
    private void showFriendProfile(String userName) {
        Project.getProject().getAPIManager().fetchUser(userName, error -> {
            if (error != null) return;

            int userId = Project.getProject().getDBManager().getUserIdByUserName(userName);
            if (userId == 0) return;

            showFriendProfile(userId);
        });
    }

    /**
     * Opens the profile dialog with chat_id 0; openChat receives its result.
     */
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
        // Replaces everything after the last "@" with the picked user name: "hi @bo" plus "bob"
        // gives "hi @bob". The text must contain "@", or substring(0, -1) throws. setText runs the
        // text watchers, so clearSearchContacts comes after it to leave the list hidden.
        String text = messageEt.getText().toString();
        int pos = text.lastIndexOf("@");
        String txt = text.substring(0, pos);
        text = txt + "@" + userName;
        messageEt.setText(text);
        messageEt.setSelection(messageEt.getText().length());

        clearSearchContacts();
    }

    /**
     * Ends the search by clearing the typed-key tracker and hiding the list.
     */
    private void clearSearchContacts() {
        lastMessageKey = "";
        searchContactsFlag = false;
        contactsRv.setVisibility(View.GONE);
    }

    /**
     * Text without "@" ends the search. The query is whatever follows the last "@", with any "@"
     * removed.
     */
    private void runSearchContacts(String text) {
        int pos = text.lastIndexOf("@");
        if (pos == -1) {
            clearSearchContacts();
            return;
        }
        searchContactsStr = text.substring(pos);

        String searchContactsStrLower;
        searchContactsStr = searchContactsStr.replace("@", "");
        // contactsList is cleared and then either replaced by a full copy or refilled. The adapter
        // reads the field, so the resize below refreshes it.
        contactsList.clear();
        if (isEmpty(searchContactsStr)) {
            contactsList = new ArrayList<>(allContactsList);
        } else {
            for (ContactItem item : allContactsList) {

                searchContactsStrLower = searchContactsStr.toLowerCase();
                // Case-insensitive match on either the user name or the contact name; for example,
                // the query "Bo" matches the user "bob".
                if (item.getUserName().toLowerCase().contains(searchContactsStrLower) || item.getContactName().toLowerCase().contains(searchContactsStrLower)) {
                    contactsList.add(item);
                }
            }
        }
        if (contactsAdapter == null) return;

        contactsAdapterResize();
    }

    /**
     * Sizes the list at 50 dp per match plus 12 dp, capped at four rows: one match gives 62 dp,
     * three give 162 dp, four or more give 212 dp, and none gives 0.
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

    /**
     * Opens suggestions with the chat's users for the current user. With no users, the list stays
     * hidden and the flag stays off, so further typing does not search.
     */
    private void displayDataContacts() {
        searchContactsFlag = false;
        allContactsList = Project.getProject().getDBManager().getChatUsers2(chatId, userId);
        contactsList = new ArrayList<>(allContactsList);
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
     * Sets up an empty suggestion list, hidden until a typed "@" opens it.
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
     * Opens the profile of the message's author; an author id of 0 does nothing.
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

    /**
     * Leaves this dialog for a one-to-one chat with friendId, using the existing chat or creating
     * one first; 0 and -200 are ignored. The dialog is dismissed before the fragment change, so
     * onDismiss reports back first.
     */
    public void openChat(int friendId) {
        if (friendId == 0) return;
        if (friendId == -200) return;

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
        // Opens the media viewer for this chat at this image, but only when the image manager
        // reports that the image exists.
        if (!Project.getProject().getImageManager().isImageExist(fileId)) return;

        Intent i = new Intent(activity, MediaViewerActivity.class);
        i.putExtra("chat_id", chatId);
        i.putExtra("image_id", fileId);
        startActivity(i);
    }

    /**
     * Scales a width-by-height image into the row. Wide or square images take imageHeightNorm as
     * their width and portrait ones take imageWidthNorm, with the height scaled in integer
     * arithmetic. Example with imageWidthNorm 600 and imageHeightNorm 729: 1600x1200 gives
     * 729x546, and 1200x1600 gives 600x800. Returns the width used, or 0 when a view or a size is
     * missing.
     */
    private int setImageSizeUI(ConstraintLayout imageCl, ImageView messageIv, int w, int h) {
        if (imageCl == null || messageIv == null || w == 0 || h == 0) return 0;
        if (imageWidthNorm == 0 || imageHeightNorm == 0) return 0;

        int w1, h1;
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
            // Images and non-video files get no duration, and a tap opens the viewer unless the
            // send failed.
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
            // Unsent video (id 0): only right single-image rows (type 4) show the processing
            // status, the spinner and a cancel icon, which opens the video panel with its wait
            // button and remembers the uid. Left rows pass null for those views and return before
            // the views are used.
            iconDurationIv.setVisibility(View.GONE);
            durationTv.setVisibility(View.GONE);
            if (messageType != 4) return;

            statusTv.setVisibility(View.VISIBLE);
            statusTv.setText(isEmpty(fileItem.getStatus()) ? getString(R.string.processing) : fileItem.getStatus());

            iconMessageIv.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            iconMessageIv.setOnClickListener(viewClick -> {
                videoDialogShow(true);
                selectedMessageUid = item.getUid();
            });
        } else {
            // ✔️ Видео отправлен
            iconDurationIv.setVisibility(View.VISIBLE);
            // Sent video: the duration is shown, a tap opens the viewer, and right rows hide the
            // processing views.
            durationTv.setVisibility(View.VISIBLE);
            durationTv.setText(fileItem.getDurationStr());

            messageIv.setOnClickListener(viewClick -> {
                if (item.getStatus() == -1) return;
                int fileId = fileItem.getId();
                showImages(fileId);
            });

            if (messageType != 4) return;
            statusTv.setVisibility(View.GONE);
            iconMessageIv.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Groups consecutive rows by author. When a row has the same user as the row before and
     * Utils.isHourPassed is false for their times, the row hides its name and the previous row
     * hides its avatar and tail. Type 9 rows are skipped. So a run of messages from one user shows
     * one name at the top and one avatar and tail at the bottom.
     */
    private void setMessageUIInfo(boolean isSetScrolling) {
        MessageItem item;
        int userId1 = 0;
        MessageItem lastItem = null;
        for (int i = 0; i < messagesList.size(); i++) {
            item = messagesList.get(i);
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

        // With isSetScrolling, the second-to-last row is rebound, since appending a row can change
        // it. Example: with 10 rows, row 8 is rebound; with two rows, row 0.
        if (isSetScrolling) {

            if (messagesList.size() < 2) return;
            int position = messagesList.size() == 2 ? 0 : messagesList.size() - 2;
            adapter.notifyItemChanged(position);
        }
    }

    // ROW - MULTI
    // row MULTI - user name
    private void showMultiMessageUserNameAvatar(MessageItem item, ConstraintLayout avatarCl, ImageView avatarIv,
                                                TextView userNameTv) {

        // Shows the name only when grouping allowed it, and the avatar only on the last row of a
        // group; an avatar id of 0 shows the default icon. Tapping the avatar opens the author's
        // profile.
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
        if (fileId == 0) {
            avatarIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_user));
            return;
        }
        putImage(fileId, avatarIv, true, 1);
    }

    /**
     * Precomputes pixel sizes for bubble layout. The text width is the screen width minus 106 dp
     * for normal rows (9 + 10 + 9 + 78) and minus 148 dp for multi rows (51 + 10 + 9 + 78).
     */
    private void setDataForTextSizeUI() {
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        strUIWidthNormal = (int) (screenWidth - Utils.convertDpToPixel(9, activity) - Utils.convertDpToPixel(10, activity)
                - Utils.convertDpToPixel(9, activity) - Utils.convertDpToPixel(80 - 2, activity) );
        strUIWidthMulti = (int) (screenWidth - Utils.convertDpToPixel(41 + 10, activity) - Utils.convertDpToPixel(10, activity)
                - Utils.convertDpToPixel(9, activity) - Utils.convertDpToPixel(80 - 2, activity) );
        // Status widths: 45 dp on right rows, 100 dp when edited; 27 dp on left rows, 83 dp when
        // edited.
        rtmStatusWidth = (int)Utils.convertDpToPixel(45, activity);
        rtmStatusWidthEdit = (int)Utils.convertDpToPixel(45 + 55, activity);
        ltmStatusWidth = (int)Utils.convertDpToPixel(27, activity);
        ltmStatusWidthEdit = (int)Utils.convertDpToPixel(83, activity);
        tmBottomMargin1 = (int)Utils.convertDpToPixel(7, activity);
        tmBottomMargin2 = (int)Utils.convertDpToPixel(21, activity);
        // topMargin1, topMargin2 and topMargin4 pull up by 20, 14 and 24 dp, topMargin3 pushes
        // down by 2 dp, and topMargin1New pulls up by 13 dp.
        topMargin1 = -1 * (int)Utils.convertDpToPixel(20, activity);
        topMargin2 = -1 * (int)Utils.convertDpToPixel(14, activity);
        topMargin3 = (int)Utils.convertDpToPixel(2, activity);
        topMargin4 = -1 * (int)Utils.convertDpToPixel(24, activity);
        topMargin1New = -1 * (int)Utils.convertDpToPixel(5 + 8, activity);
        rtmLeftMargin = -1 * (int)Utils.convertDpToPixel(45 + 9, activity);
        ltmLeftMargin = -1 * (int)Utils.convertDpToPixel(37 + 9, activity);
        // Caption widths of 183 dp for two images and 277 dp for three or more, 16 dp of image
        // sides, 10 dp corners, and a 55 dp start margin for multi-image rows.
        imagesWidth2 = (int)Utils.convertDpToPixel(174 + 9, activity);
        imagesWidth3 = (int)Utils.convertDpToPixel(268 + 9, activity);
        imageSidesWith = (int)Utils.convertDpToPixel(16, activity);
        imageCornersRadius = Utils.convertDpToPixel(10, activity);
        imagesMarginStart = (int)Utils.convertDpToPixel(46 + 9, activity);

        tmPaint = new Paint();
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        tmPaint.setTextSize(textSize);
        tmRect = new Rect();
    }
	
	
	/**
	 * Adapter for the mention suggestions. It reads contactsList on each call, so the list must
	 * change together with a notify, as contactsAdapterResize and displayDataContacts do.
	 */
	class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {
		@Override
		public ContactsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(activity).inflate(R.layout.item_chat_username, parent, false);
			ContactsAdapter.ViewHolder vh = new ContactsAdapter.ViewHolder(view);
			return vh;
		}

		@Override
		public void onBindViewHolder(ContactsAdapter.ViewHolder holder, int position) {
			final ContactItem contactItem = contactsList.get(position);

			holder.underlineV.setVisibility(View.GONE);
			// The row shows the contact name, but a tap inserts the user name, which is what the
			// @-links resolve.
			String userName = contactItem.getContactName();
			holder.userNameTv.setText(userName);
			Utils.drawAvatar(contactItem.getAvatarId(), holder.avatarIv, holder.initialsTv, userName);
			holder.mainCl.setOnClickListener(view -> addUserNameToMessage(contactItem.getUserName()));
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
			@BindView(R.id.initialsTv_ChatUserNameItem)
			TextView initialsTv;
			@BindView(R.id.userNameTv_ChatUserNameItem)
			TextView userNameTv;
			@BindView(R.id.underlineV_ChatUserNameItem)
			View underlineV;

			ViewHolder(View view) {
				super(view);
				ButterKnife.bind(this, view);
			}
		}
	}

	/**
     * Binds messagesList entries to holders by view type. The entry at a position must match the
     * type reported for that position.
     *
     * A non-static inner class so it can reach messagesList. As a result, each adapter instance
     * holds a reference to its enclosing fragment.
     *
     * Every holder below looks up views by the same shared id names, so each row layout must
     * declare the ids its holder binds.
     */
	public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

		/**
		 * Each view type equals the message type it comes from, so getItemViewType maps known
		 * types to themselves and all other types to 0.
		 */
		private static final int ITEM_TYPE_LEFT_CONTACT = 14;
		private static final int ITEM_TYPE_LEFT_FILE = 7;
		private static final int ITEM_TYPE_LEFT_GEO = 5;
		private static final int ITEM_TYPE_LEFT_IMAGE = 3;
		private static final int ITEM_TYPE_LEFT_IMAGES = 20;
		private static final int ITEM_TYPE_LEFT_LIR = 17;
		private static final int ITEM_TYPE_LEFT_MESSAGE = 1;
		private static final int ITEM_TYPE_RIGHT_CONTACT = 15;
		private static final int ITEM_TYPE_RIGHT_FILE = 8;
		private static final int ITEM_TYPE_RIGHT_GEO = 6;
		private static final int ITEM_TYPE_RIGHT_IMAGE = 4;
		private static final int ITEM_TYPE_RIGHT_IMAGES = 21;
		private static final int ITEM_TYPE_RIGHT_LIR = 18;
		private static final int ITEM_TYPE_RIGHT_MESSAGE = 2;
		private static final int ITEM_TYPE_UNKNOWN = 0;

		@Override
		public int getItemViewType(int position) {
			// Positions greater than the list size map to the unknown type.
			if (position > messagesList.size()) {
				return ITEM_TYPE_UNKNOWN;
			}

			int sType = messagesList.get(position).getType();
			switch (sType) {
				case 1:
					return ITEM_TYPE_LEFT_MESSAGE;
				case 2:
					return ITEM_TYPE_RIGHT_MESSAGE;

				case 3:
					return ITEM_TYPE_LEFT_IMAGE;
				case 4:
					return ITEM_TYPE_RIGHT_IMAGE;

				case 20:
					return ITEM_TYPE_LEFT_IMAGES;
				case 21:
					return ITEM_TYPE_RIGHT_IMAGES;

				case 7:
					return ITEM_TYPE_LEFT_FILE;
				case 8:
					return ITEM_TYPE_RIGHT_FILE;

				case 14:
					return ITEM_TYPE_LEFT_CONTACT;
				case 15:
					return ITEM_TYPE_RIGHT_CONTACT;

				case 17:
					return ITEM_TYPE_LEFT_LIR;
				case 18:
					return ITEM_TYPE_RIGHT_LIR;

				case 5:
					return ITEM_TYPE_LEFT_GEO;
				case 6:
					return ITEM_TYPE_RIGHT_GEO;
			}
			return ITEM_TYPE_UNKNOWN;
		}

		/**
		 * Left-side types inflate the multi layouts, right-side types the plain right layouts.
		 * Unknown types get an empty row.
		 */
		@Override
		public ChatAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			switch (viewType) {
				// MULTI
				case ITEM_TYPE_LEFT_MESSAGE: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_message, parent, false);
					return new ShowMultiMessageViewHolder(view);
				}
				case ITEM_TYPE_LEFT_IMAGE: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_image, parent, false);
					return new ShowMultiImageViewHolder(view);
				}
				case ITEM_TYPE_LEFT_IMAGES: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_images, parent, false);
					return new ShowMultiImagesViewHolder(view);
				}
				case ITEM_TYPE_LEFT_FILE: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_file, parent, false);
					return new ShowMultiFileViewHolder(view);
				}
				case ITEM_TYPE_LEFT_CONTACT: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_contact, parent, false);
					return new ShowMultiContactViewHolder(view);
				}
				case ITEM_TYPE_LEFT_LIR: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_lir, parent, false);
					return new ShowMultiLirViewHolder(view);
				}
				case ITEM_TYPE_LEFT_GEO: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_geo, parent, false);
					return new ShowMultiGeoViewHolder(view);
				}
				// RIGHT
				case ITEM_TYPE_RIGHT_MESSAGE: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_message, parent, false);
					return new ShowMessageViewHolder(view);
				}
				case ITEM_TYPE_RIGHT_IMAGE: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_image, parent, false);
					return new ShowImageViewHolder(view);
				}
				case ITEM_TYPE_RIGHT_IMAGES: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_images, parent, false);
					return new ShowImagesViewHolder(view);
				}
				case ITEM_TYPE_RIGHT_FILE: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_file, parent, false);
					return new ShowFileViewHolder(view);
				}
				case ITEM_TYPE_RIGHT_CONTACT: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_contact, parent, false);
					return new ShowContactViewHolder(view);
				}
				case ITEM_TYPE_RIGHT_LIR: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_lir, parent, false);
					return new ShowLirViewHolder(view);
				}
				case ITEM_TYPE_RIGHT_GEO: {
					View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_geo, parent, false);
					return new ShowGeoViewHolder(view);
				}

				// Unknown type
				case ITEM_TYPE_UNKNOWN:
				default:
					// ViewHolder is abstract, so an empty anonymous subclass wraps a blank View.
					// onBindViewHolder has no branch for type 0, so this row stays empty.
					return new ViewHolder(new View(parent.getContext())) {};
			}
		}

		/**
         * Common base for all row holders, so code that handles rows can call releaseResources
         * without knowing the concrete type.
         *
         * Base for every chat row holder. Being a non-static inner class, each holder keeps a
         * reference to its ChatAdapter and, through it, to the enclosing LirDialogFragment.
         */
		abstract class ViewHolder extends RecyclerView.ViewHolder {
			ViewHolder(View view) {
				super(view);
			}

			/**
			 * No-op by default; holders that keep resources override it.
			 *
			 * This is a no-op by default. Subclasses may override it to free what a holder holds.
			 *
			 * Empty by default, so holders with nothing to free need not override it.
			 *
			 * Does nothing by default. A subclass overrides it only when its row holds something
			 * that must be freed; none of the holders here do.
			 */
			protected void releaseResources() {
			}
		}

        /**
         * Binds one row; exactly one branch below matches the row's type. An early return inside a
         * branch ends the whole bind, which is fine because no later branch could match.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            MessageItem messageItem = messagesList.get(position);

            if (type == ITEM_TYPE_RIGHT_MESSAGE) {
                ShowMessageViewHolder holderMessage = (ShowMessageViewHolder) holder;
                holderMessage.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);

                holderMessage.tailV.setVisibility(messageItem.getShowTail() ? View.VISIBLE : View.GONE);
                holderMessage.topSpaceAnotherUserV.setVisibility(messageItem.getShowUserName() ? View.VISIBLE : View.GONE);
                // The view type goes in as the width selector, so type 2 gets the normal width and
                // the right status width. isEdited doubles as the attach flag, so edited rows
                // bypass the cache and reserve the wider status space.
                setTextSizeUI(holderMessage.statusLl, holderMessage.statusV, messageItem.getMessage(), messageItem.isEdited(), type, holderMessage.messageTv, messageItem.getUid());

                holderMessage.messageTv.setText(messageItem.getMessage());
                holderMessage.dateTimeTv.setText(messageItem.getDateTime());
                holderMessage.answerCl.setVisibility(View.GONE);
                holderMessage.forwardCl.setVisibility(View.GONE);
                holderMessage.dateTv.setVisibility(View.GONE);

                // Text containing "@" is set again as a spannable with links, replacing the plain
                // text set above.
                if (messageItem.getMessage().contains("@")) {
                    drawUserNameRef(messageItem.getMessage(), holderMessage.messageTv, type);
                }

                // The spinner that fetchMessages turns on for row 0 during paging shows through
                // getShowLoading on whatever row type comes first.
                if (holderMessage.progressBar != null) {
                    holderMessage.progressBar.setVisibility(messageItem.getShowLoading() ? View.VISIBLE : View.GONE);
                }

            }

            // Own single image or video. The frame is sized from the file's stored width and
            // height, and that width minus imageSidesWith lays out the caption.
            if (type == ITEM_TYPE_RIGHT_IMAGE) {
                ShowImageViewHolder holderImage = (ShowImageViewHolder) holder;
                holderImage.imageIv.setClipToOutline(true);
                holderImage.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);
                holderImage.topSpaceAnotherUserV.setVisibility(messageItem.getShowUserName() ? View.VISIBLE : View.GONE);

                holderImage.messageTv.setText(messageItem.getMessage());
                holderImage.messageTv.setVisibility(isEmpty(messageItem.getMessage()) ? View.GONE : View.VISIBLE);
                holderImage.dateTimeTv.setText(messageItem.getDateTime());
                holderImage.forwardCl.setVisibility(View.GONE);
                holderImage.dateTv.setVisibility(View.GONE);

                // With no file, only the text parts above are bound.
                if (messageItem.getFilesList() == null || messageItem.getFilesList().size() == 0) {
                    return;
                }

                FileItem f = messageItem.getFilesList().get(0);

                int widthBefore = setImageSizeUI(holderImage.imageCl, holderImage.imageIv, f.getWidth(), f.getHeight());
                boolean isText = setTextSizeUIImages(holderImage.messageLl, holderImage.statusCl, holderImage.statusV, messageItem.getMessage(), messageItem.isEdited(), widthBefore, 1, type, holderImage.messageTv, messageItem.getUid());

                holderImage.messageTv.setText(messageItem.getMessage());
                holderImage.editedTv.setVisibility(messageItem.isEdited() ? View.VISIBLE : View.GONE);
                holderImage.dateTimeTv.setText(messageItem.getDateTime());
                // isText is true only for an empty caption, and it picks the time color.
                int color = isText ? activity.getColor(R.color.white_chat_message_text_right) : activity.getColor(R.color.white_chat_text_time_right);
                holderImage.dateTimeTv.setTextColor(color);

                float bkBottomEnd = 0;
                float bkTopEnd = 0;

                // Без текста нижние углы изображения скругляются (угол с хвостиком - нет), иначе не скругляются

                if (isEmpty(messageItem.getMessage())) {
                    bkBottomEnd = imageCornersRadius;
                    bkTopEnd = messageItem.getShowTail() ? 0 : imageCornersRadius;
                    // The background drawable is set only when the top-end corner stays square
                    // because the tail shows; otherwise the background is cleared.
                    Drawable bk = bkTopEnd == 0 ? Utils.getDrawable(R.drawable.bg_chat_image_right) : null;
                    holderImage.imageCl.setBackground(bk);

                    holderImage.tailV.setVisibility(View.GONE);
                } else {
                    holderImage.tailV.setVisibility(messageItem.getShowTail() ? View.VISIBLE : View.GONE);

                    if (messageItem.getMessage().contains("@")) {
                        drawUserNameRef(messageItem.getMessage(), holderImage.messageTv, type);
                    }
                }


                holderImage.imageIv.setCornerRadius(imageCornersRadius, imageCornersRadius, bkBottomEnd, bkTopEnd);
                putImage(f.getId(), f.getName(), holderImage.imageIv, 3);

                // The video status parts are set after the image; the click listener set just
                // below replaces the one set there.
                setImageStatusUI(holderImage.videoCl, holderImage.videoPlayIv, holderImage.videoDurationTv, holderImage.videoStatusTv, holderImage.videoCancelIv, holderImage.statusPb, holderImage.imageIv, messageItem, f, position, type);

                holderImage.imageIv.setOnClickListener(view -> {
                    if (messageItem.getStatus() == -1) {
                        return;
                    }
                    showImages(f.getId());
                });


                if (holderImage.topSpaceV != null) {
                    holderImage.topSpaceV.setVisibility(View.GONE);
                }

                if (holderImage.progressBar != null) {
                    holderImage.progressBar.setVisibility(messageItem.getShowLoading() ? View.VISIBLE : View.GONE);
                }
            }

            // Own multi-image row. Rows of this type need at least two files, since the second
            // file is read without a check; the send path chooses type 21 only when more than one
            // file is staged.
            if (type == ITEM_TYPE_RIGHT_IMAGES) {
                ShowImagesViewHolder holderImages = (ShowImagesViewHolder) holder;

                if (messageItem.getFilesList() == null || messageItem.getFilesList().size() == 0) {
                    return;
                }

                // Первая фотография
                holderImages.image1Iv.setClipToOutline(true);
                holderImages.image2Iv.setClipToOutline(true);

                holderImages.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);
                holderImages.tailV.setVisibility(messageItem.getShowTail() ? View.VISIBLE : View.GONE);
                holderImages.topSpaceAnotherUserV.setVisibility(messageItem.getShowUserName() ? View.VISIBLE : View.GONE);
                holderImages.messageLl.setVisibility(isEmpty(messageItem.getMessage()) ? View.GONE : View.VISIBLE);

                if (holderImages.containerCl != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holderImages.containerCl.getLayoutParams();
                    params.setMarginStart(imagesMarginStart);
                    holderImages.containerCl.setLayoutParams(params);
                }

                // With a caption and exactly two images, the caption box is fixed at 186 dp wide.
                if (!isEmpty(messageItem.getMessage()) && messageItem.getFilesList().size() == 2) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holderImages.messageLl.getLayoutParams();
                    params.width = (int) Utils.convertDpToPixel(186, activity);
                    holderImages.messageLl.setLayoutParams(params);
                }

                FileItem f = messageItem.getFilesList().get(0);
                putImage(f.getId(), f.getName(), holderImages.image1Iv, 3);

                if (f.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                    holderImages.video1Cl.setVisibility(View.VISIBLE);
                    holderImages.videoDuration1Tv.setText(f.getDurationStr());
                } else {
                    holderImages.video1Cl.setVisibility(View.GONE);
                }

                holderImages.image1Iv.setOnClickListener(view -> {
                    if (messageItem.getStatus() == -1) {
                        return;
                    }
                    showImages(f.getId());
                });


                // Вторая фотография
                FileItem f2 = messageItem.getFilesList().get(1);
                putImage(f2.getId(), f2.getName(), holderImages.image2Iv, 3);

                if (f2.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                    holderImages.video2Cl.setVisibility(View.VISIBLE);
                    holderImages.videoDuration2Tv.setText(f2.getDurationStr());
                } else {
                    holderImages.video2Cl.setVisibility(View.GONE);
                }

                holderImages.image2Iv.setOnClickListener(view -> {
                    if (messageItem.getStatus() == -1) {
                        return;
                    }
                    showImages(f2.getId());
                });


                // Третья фотография
                if (messageItem.getFilesList().size() >= 3) {
                    FileItem f3 = messageItem.getFilesList().get(2);
                    holderImages.image3Iv.setClipToOutline(true);

                    holderImages.image3Cl.setVisibility(View.VISIBLE);
                    holderImages.imagesQtyTv.setVisibility(View.GONE);
                    putImage(f3.getId(), f3.getName(), holderImages.image3Iv, 3);

                    if (f3.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                        holderImages.video3Cl.setVisibility(View.VISIBLE);
                        holderImages.videoDuration3Tv.setText(f3.getDurationStr());
                    } else {
                        holderImages.video3Cl.setVisibility(View.GONE);
                    }

                    holderImages.image3Iv.setOnClickListener(view -> {
                        if (messageItem.getStatus() == -1) {
                            return;
                        }

                        // The third image also needs an Images row for the message's file id
                        // before the viewer opens.
                        Images imageItem = (Images) Project.getProject().getDatabase().getItemById("Images", messageItem.getFileId());
                        if (imageItem == null) {
                            return;
                        }

                        showImages(f3.getId());
                    });
                } else {
                    holderImages.image3Cl.setVisibility(View.GONE);
                    holderImages.imagesQtyTv.setVisibility(View.GONE);
                }

                // Количество оставшихся фотографий
                if (messageItem.getFilesList().size() > 3) {
                    // Example: five files show three tiles and "+2".
                    holderImages.imagesQtyTv.setVisibility(View.VISIBLE);
                    String qty = "+" + (messageItem.getFilesList().size() - 3);
                    holderImages.imagesQtyTv.setText(qty);
                }

                // Width 0 is passed because multi-image captions use imagesWidth2 or imagesWidth3
                // instead.
                boolean isText = setTextSizeUIImages(holderImages.messageLl, holderImages.statusCl, holderImages.statusV, messageItem.getMessage(), messageItem.isEdited(), 0, messageItem.getFilesList().size(), type, holderImages.messageTv, messageItem.getUid());

                holderImages.messageTv.setText(messageItem.getMessage());
                holderImages.dateTimeTv.setText(messageItem.getDateTime());
                int color = isText ? activity.getColor(R.color.white_chat_message_text_right) : activity.getColor(R.color.white_chat_text_time_right);
                holderImages.dateTimeTv.setTextColor(color);

                if (!isEmpty(messageItem.getMessage()) && messageItem.getMessage().contains("@")) {
                    drawUserNameRef(messageItem.getMessage(), holderImages.messageTv, type);
                }


                if (holderImages.topSpaceV != null) {
                    holderImages.topSpaceV.setVisibility(View.GONE);
                }

                if (holderImages.progressBar != null) {
                    holderImages.progressBar.setVisibility(messageItem.getShowLoading() ? View.VISIBLE : View.GONE);
                }

                if (holderImages.statusIv == null) {
                    return;
                }

                if (messageItem.getStatus() != -1) {
                    if (messageItem.getStatus() == 0) {
                        holderImages.statusIv.setVisibility(View.VISIBLE);
                        holderImages.statusIv.setImageDrawable(icMessageSending);
                    } else {
                        holderImages.statusIv.setVisibility(View.GONE);
                    }

                } else {
                    holderImages.statusIv.setVisibility(View.VISIBLE);
                    holderImages.statusIv.setImageDrawable(icMessageSentError);
                }
            }

            // Own location row; tapping the bubble opens the map at the stored coordinates.
            if (type == ITEM_TYPE_RIGHT_GEO) {
                ShowGeoViewHolder holderGeo = (ShowGeoViewHolder) holder;

                if (isEmpty(messageItem.getLatitude()) || isEmpty(messageItem.getLatitude())) {
                    return;
                }

                holderGeo.messageTv.setText(getString(R.string.geolocation));
                holderGeo.locationTv.setText(messageItem.getLocationStr());
                holderGeo.dateTimeTv.setText(messageItem.getDateTime());

                holderGeo.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);
                holderGeo.tailV.setVisibility(messageItem.getShowTail() ? View.VISIBLE : View.GONE);
                holderGeo.topSpaceAnotherUserV.setVisibility(messageItem.getShowUserName() ? View.VISIBLE : View.GONE);
                holderGeo.forwardCl.setVisibility(View.GONE);

                holderGeo.messageBodyLl.setOnClickListener(view -> getChatLocation(messageItem));

                if (holderGeo.topSpaceV != null) {
                    holderGeo.topSpaceV.setVisibility(View.GONE);
                }

                if (holderGeo.progressBar != null) {
                    holderGeo.progressBar.setVisibility(messageItem.getShowLoading() ? View.VISIBLE : View.GONE);
                }

                if (holderGeo.statusIv == null) {
                    return;
                }

                if (messageItem.getStatus() != -1) {
                    if (messageItem.getStatus() == 0) {
                        holderGeo.statusIv.setVisibility(View.VISIBLE);
                        holderGeo.statusIv.setImageDrawable(icMessageSending);
                    } else {
                        holderGeo.statusIv.setVisibility(View.GONE);
                    }

                } else {
                    holderGeo.statusIv.setVisibility(View.VISIBLE);
                    holderGeo.statusIv.setImageDrawable(icMessageSentError);
                }
            }

            // Own file row showing the original name and the size. A tap records the file id and
            // asks the activity for file permission; doOnFileClick later reads and clears that id.
            if (type == ITEM_TYPE_RIGHT_FILE) {
                ShowFileViewHolder holderFile = (ShowFileViewHolder) holder;

                holderFile.messageTv.setText(messageItem.getFileNameOrig());
                holderFile.fileSizeTv.setText(messageItem.getFileSize());
                holderFile.dateTimeTv.setText(messageItem.getDateTime());

                holderFile.messageBodyRl.setBackgroundColor(Color.TRANSPARENT);
                holderFile.tailV.setVisibility(messageItem.getShowTail() ? View.VISIBLE : View.GONE);
                holderFile.topSpaceAnotherUserV.setVisibility(messageItem.getShowUserName() ? View.VISIBLE : View.GONE);
                holderFile.forwardCl.setVisibility(View.GONE);

                holderFile.messageBodyRl.setOnClickListener(view -> {
                    fileId = messageItem.getFileId();
                    activity.checkFilePermissions();
                });

                if (holderFile.topSpaceV != null) {
                    holderFile.topSpaceV.setVisibility(View.GONE);
                }

                if (holderFile.progressBar != null) {
                    holderFile.progressBar.setVisibility(messageItem.getShowLoading() ? View.VISIBLE : View.GONE);
                }

                if (holderFile.statusIv == null) {
                    return;
                }

                if (messageItem.getStatus() != -1) {
                    if (messageItem.getStatus() == 0) {
                        holderFile.statusIv.setVisibility(View.VISIBLE);
                        holderFile.statusIv.setImageDrawable(icMessageSending);
                    } else {
                        holderFile.statusIv.setVisibility(View.GONE);
                    }

                } else {
                    holderFile.statusIv.setVisibility(View.VISIBLE);
                    holderFile.statusIv.setImageDrawable(icMessageSentError);
                }
            }

            // Own contact row. Unlike the other right rows, every view here is used without a null
            // check.
            if (type == ITEM_TYPE_RIGHT_CONTACT) {
                ShowContactViewHolder holderContact = (ShowContactViewHolder) holder;

                holderContact.messageTv.setText(messageItem.getMessage());
                holderContact.phoneNumberTv.setText(messageItem.getExtra());
                holderContact.dateTimeTv.setText(messageItem.getDateTime());

                holderContact.messageBodyRl.setBackgroundColor(Color.TRANSPARENT);
                holderContact.tailV.setVisibility(messageItem.getShowTail() ? View.VISIBLE : View.GONE);
                holderContact.topSpaceAnotherUserV.setVisibility(messageItem.getShowUserName() ? View.VISIBLE : View.GONE);
                holderContact.forwardCl.setVisibility(View.GONE);
                holderContact.dateTv.setVisibility(View.GONE);
                holderContact.unreadMessagesTv.setVisibility(View.GONE);
                holderContact.topSpaceV.setVisibility(View.GONE);
                holderContact.progressBar.setVisibility(messageItem.getShowLoading() ? View.VISIBLE : View.GONE);

                if (messageItem.getStatus() != -1) {
                    if (messageItem.getStatus() == 0) {
                        holderContact.statusIv.setVisibility(View.VISIBLE);
                        holderContact.statusIv.setImageDrawable(icMessageSending);
                    } else {
                        holderContact.statusIv.setVisibility(View.GONE);
                    }

                } else {
                    holderContact.statusIv.setVisibility(View.VISIBLE);
                    holderContact.statusIv.setImageDrawable(icMessageSentError);
                }
            }

            // Own lir row. A tap opens the lir unless the send failed, passing this fragment and
            // its tag as the origin.
            if (type == ITEM_TYPE_RIGHT_LIR) {
                ShowLirViewHolder holderLir = (ShowLirViewHolder) holder;

                holderLir.messageTv.setText(messageItem.getMessage());
                holderLir.dateTimeTv.setText(messageItem.getDateTime());

                holderLir.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);
                holderLir.tailV.setVisibility(messageItem.getShowTail() ? View.VISIBLE : View.GONE);
                holderLir.topSpaceAnotherUserV.setVisibility(messageItem.getShowUserName() ? View.VISIBLE : View.GONE);

                holderLir.messageBodyLl.setOnClickListener(view -> {
                    if (messageItem.getStatus() == -1) {
                        return;
                    }

                    activity.openLir(messageItem.getLirId(), 0, -1, LirDialogFragment.this, "LirDialogFragment");
                });

                if (holderLir.progressBar != null) {
                    holderLir.progressBar.setVisibility(messageItem.getShowLoading() ? View.VISIBLE : View.GONE);
                }

                if (holderLir.statusIv == null) {
                    return;
                }

                if (messageItem.getStatus() != -1) {
                    if (messageItem.getStatus() == 0) {
                        holderLir.statusIv.setVisibility(View.VISIBLE);
                        holderLir.statusIv.setImageDrawable(icMessageSending);
                    } else {
                        holderLir.statusIv.setVisibility(View.GONE);
                    }

                } else {
                    holderLir.statusIv.setVisibility(View.VISIBLE);
                    holderLir.statusIv.setImageDrawable(icMessageSentError);
                }
            }

            // Others' text row. The unread divider and its spacer show only on the row flagged by
            // getFirstUnreadMessagePosition, and only when the layout has both views.
            if (type == ITEM_TYPE_LEFT_MESSAGE) {
                ShowMultiMessageViewHolder holderMessage = (ShowMultiMessageViewHolder) holder;
                holderMessage.messageBodyRl.setBackgroundColor(Color.TRANSPARENT);

                holderMessage.tailV.setVisibility(messageItem.getShowTail() ? View.VISIBLE : View.GONE);
                holderMessage.topSpaceAnotherUserV.setVisibility(messageItem.getShowUserName() ? View.VISIBLE : View.GONE);

                holderMessage.answerCl.setVisibility(View.GONE);
                holderMessage.forwardCl.setVisibility(View.GONE);
                holderMessage.dateTv.setVisibility(View.GONE);

                boolean showViewed = false;
                if (holderMessage.unreadMessagesTv != null && holderMessage.topSpaceV != null) {
                    holderMessage.unreadMessagesTv.setVisibility(messageItem.getShowUnViewed() ? View.VISIBLE : View.GONE);
                    showViewed = messageItem.getShowUnViewed();
                }

                if (holderMessage.topSpaceV != null) {
                    holderMessage.topSpaceV.setVisibility(showViewed ? View.VISIBLE : View.GONE);
                }

                if (holderMessage.progressBar != null) {
                    holderMessage.progressBar.setVisibility(messageItem.getShowLoading() ? View.VISIBLE : View.GONE);
                }


                if (messageItem.getShowUserName()) {
                    holderMessage.userNameTv.setVisibility(View.VISIBLE);
                    holderMessage.userNameTv.setText(messageItem.getUserName());
                } else {
                    holderMessage.userNameTv.setVisibility(View.GONE);

                }

                holderMessage.messageTv.setText(messageItem.getMessage());
                holderMessage.editedTv.setVisibility(messageItem.isEdited() ? View.VISIBLE : View.GONE);
                holderMessage.dateTimeTv.setText(messageItem.getDateTime());
                // Type 1 selects the normal width and the left status width. The result is true
                // for one-line text (or when no measurement exists); with the name hidden, that
                // shows the spacer above the avatar.
                boolean isText = setTextSizeUI(holderMessage.statusLl, holderMessage.statusV, messageItem.getMessage(), messageItem.isEdited(), type, holderMessage.messageTv, messageItem.getUid());

                if (messageItem.getMessage().contains("@")) {
                    drawUserNameRef(messageItem.getMessage(), holderMessage.messageTv, type);
                }


                // Вывод аватара
                if (holderMessage.avatarIv == null || holderMessage.avatarCl == null) {
                    return;
                }

                // Rows that are not the last of a group show neither an avatar nor the avatar
                // spacer.
                if (!messageItem.getShowAvatar()) {
                    holderMessage.avatarCl.setVisibility(View.GONE);
                    if (holderMessage.topSpaceForAvatarV != null) {
                        holderMessage.topSpaceForAvatarV.setVisibility(View.GONE);
                    }
                    return;
                }

                holderMessage.avatarIv.setOnClickListener(view -> showFriendProfileClClick(messageItem.getId()));

                holderMessage.avatarCl.setVisibility(View.VISIBLE);
                if (holderMessage.topSpaceForAvatarV != null) {
                    holderMessage.topSpaceForAvatarV.setVisibility(isText && !messageItem.getShowUserName() ? View.VISIBLE : View.GONE);
                }

                int avatarId = messageItem.getAvatarId();

                if (avatarId == 0) {
                    holderMessage.avatarIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_user));
                    return;
                }
                putImage(avatarId, holderMessage.avatarIv, true, 1);
            }

            // Others' single image row, laid out like the own variant but with left colors and the
            // avatar block. setImageStatusUI receives null status views, which it never reaches
            // for this type.
            if (type == ITEM_TYPE_LEFT_IMAGE) {
                ShowMultiImageViewHolder holderImage = (ShowMultiImageViewHolder) holder;
                holderImage.imageIv.setClipToOutline(true);
                holderImage.userNameTv.setText(messageItem.getUserName());
                holderImage.messageTv.setText(messageItem.getMessage());
                holderImage.messageTv.setVisibility(isEmpty(messageItem.getMessage()) ? View.GONE : View.VISIBLE);
                holderImage.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);
                holderImage.topSpaceAnotherUserV.setVisibility(messageItem.getShowUserName() ? View.VISIBLE : View.GONE);
                holderImage.dateTimeTv.setText(messageItem.getDateTime());
                holderImage.forwardCl.setVisibility(View.GONE);
                holderImage.dateTv.setVisibility(View.GONE);

                if (messageItem.getFilesList() == null || messageItem.getFilesList().size() == 0) {
                    return;
                }

                FileItem f = messageItem.getFilesList().get(0);
                putImage(f.getId(), f.getName(), holderImage.imageIv, 3);

                int widthBefore = setImageSizeUI(holderImage.imageCl, holderImage.imageIv, f.getWidth(), f.getHeight());

                boolean isText = setTextSizeUIImages(holderImage.messageLl, holderImage.statusCl, holderImage.statusV, messageItem.getMessage(), messageItem.isEdited(), widthBefore, 1, type, holderImage.messageTv, messageItem.getUid());

                holderImage.messageTv.setText(messageItem.getMessage());
                holderImage.editedTv.setVisibility(messageItem.isEdited() ? View.VISIBLE : View.GONE);
                holderImage.dateTimeTv.setText(messageItem.getDateTime());
                int color = isText ? activity.getColor(R.color.white_chat_message_text_right) : activity.getColor(R.color.white_chat_text_time_left);
                holderImage.dateTimeTv.setTextColor(color);

                float bkBottomStart = 0;
                float bkTopStart = 0;

                // Без текста нижние углы изображения скругляются (угол с хвостиком - нет), иначе не скругляются
                if (isEmpty(messageItem.getMessage())) {
                    bkBottomStart = imageCornersRadius;
                    bkTopStart = messageItem.getShowTail() ? 0 : imageCornersRadius;
                    Drawable bk = bkTopStart == 0 ? Utils.getDrawable(R.drawable.bg_chat_image_left) : null;
                    holderImage.imageCl.setBackground(bk);

                    holderImage.tailV.setVisibility(View.GONE);
                } else {
                    holderImage.tailV.setVisibility(messageItem.getShowTail() ? View.VISIBLE : View.GONE);

                    if (messageItem.getMessage().contains("@")) {
                        drawUserNameRef(messageItem.getMessage(), holderImage.messageTv, type);
                    }
                }

                holderImage.imageIv.setCornerRadius(imageCornersRadius, imageCornersRadius, bkTopStart, bkBottomStart);
                putImage(f.getId(), f.getName(), holderImage.imageIv, 3);

                setImageStatusUI(holderImage.videoCl, holderImage.videoPlayIv, holderImage.videoDurationTv, null, null, null, holderImage.imageIv, messageItem, f, position, type);

                boolean showViewedImage = false;
                if (holderImage.unreadMessagesTv != null && holderImage.topSpaceV != null) {
                    holderImage.unreadMessagesTv.setVisibility(messageItem.getShowUnViewed() ? View.VISIBLE : View.GONE);
                    showViewedImage = messageItem.getShowUnViewed();
                }

                if (holderImage.topSpaceV != null) {
                    holderImage.topSpaceV.setVisibility(showViewedImage ? View.VISIBLE : View.GONE);
                }

                if (holderImage.progressBar != null) {
                    holderImage.progressBar.setVisibility(messageItem.getShowLoading() ? View.VISIBLE : View.GONE);
                }

                showMultiMessageUserNameAvatar(messageItem, holderImage.avatarCl, holderImage.avatarIv, holderImage.userNameTv);

            }

            // Others' multi-image row; like the own variant, it needs at least two files.
            if (type == ITEM_TYPE_LEFT_IMAGES) {
                ShowMultiImagesViewHolder holderImages = (ShowMultiImagesViewHolder) holder;

                if (messageItem.getFilesList() == null || messageItem.getFilesList().size() == 0) {
                    return;
                }

                // Первая фотография
                holderImages.image1Iv.setClipToOutline(true);
                holderImages.image2Iv.setClipToOutline(true);

                holderImages.userNameTv.setText(messageItem.getUserName());
                holderImages.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);
                holderImages.tailV.setVisibility(messageItem.getShowTail() ? View.VISIBLE : View.GONE);
                holderImages.topSpaceAnotherUserV.setVisibility(messageItem.getShowUserName() ? View.VISIBLE : View.GONE);
                holderImages.messageLl.setVisibility(isEmpty(messageItem.getMessage()) ? View.GONE : View.VISIBLE);
                holderImages.messageTv.setText(messageItem.getMessage());
                holderImages.dateTimeTv.setText(messageItem.getDateTime());

                FileItem f = messageItem.getFilesList().get(0);
                putImage(f.getId(), f.getName(), holderImages.image1Iv, 3);

                if (f.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                    holderImages.video1Cl.setVisibility(View.VISIBLE);
                    holderImages.videoDuration1Tv.setText(f.getDurationStr());
                } else {
                    holderImages.video1Cl.setVisibility(View.GONE);
                }

                holderImages.image1Iv.setOnClickListener(view -> {
                    if (messageItem.getStatus() == -1) {
                        return;
                    }
                    showImages(f.getId());
                });


                // Вторая фотография
                FileItem f2 = messageItem.getFilesList().get(1);
                putImage(f2.getId(), f2.getName(), holderImages.image2Iv, 3);

                if (f2.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                    holderImages.video2Cl.setVisibility(View.VISIBLE);
                    holderImages.videoDuration2Tv.setText(f2.getDurationStr());
                } else {
                    holderImages.video2Cl.setVisibility(View.GONE);
                }

                holderImages.image2Iv.setOnClickListener(view -> {
                    if (messageItem.getStatus() == -1) {
                        return;
                    }
                    showImages(f2.getId());
                });


                // Третья фотография
                if (messageItem.getFilesList().size() >= 3) {
                    FileItem f3 = messageItem.getFilesList().get(2);
                    holderImages.image3Iv.setClipToOutline(true);

                    holderImages.image3Cl.setVisibility(View.VISIBLE);
                    holderImages.imagesQtyTv.setVisibility(View.GONE);
                    putImage(f3.getId(), f3.getName(), holderImages.image3Iv, 3);

                    if (f3.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                        holderImages.video3Cl.setVisibility(View.VISIBLE);
                        holderImages.videoDuration3Tv.setText(f3.getDurationStr());
                    } else {
                        holderImages.video3Cl.setVisibility(View.GONE);
                    }

                    holderImages.image3Iv.setOnClickListener(view -> {
                        if (messageItem.getStatus() == -1) {
                            return;
                        }

                        Images imageItem = (Images) Project.getProject().getDatabase().getItemById("Images", messageItem.getFileId());
                        if (imageItem == null) {
                            return;
                        }

                        showImages(f3.getId());
                    });
                } else {
                    holderImages.image3Cl.setVisibility(View.GONE);
                    holderImages.imagesQtyTv.setVisibility(View.GONE);
                }

                // Количество оставшихся фотографий
                if (messageItem.getFilesList().size() > 3) {
                    holderImages.imagesQtyTv.setVisibility(View.VISIBLE);
                    String qty = "+" + (messageItem.getFilesList().size() - 3);
                    holderImages.imagesQtyTv.setText(qty);
                }

                boolean isText = setTextSizeUIImages(holderImages.messageLl, holderImages.statusCl, holderImages.statusV, messageItem.getMessage(), messageItem.isEdited(), 0, messageItem.getFilesList().size(), type, holderImages.messageTv, messageItem.getUid());

                holderImages.messageTv.setText(messageItem.getMessage());
                holderImages.editedTv.setVisibility(messageItem.isEdited() ? View.VISIBLE : View.GONE);
                holderImages.dateTimeTv.setText(messageItem.getDateTime());
                holderImages.dateTimeTv.setTextColor(isText ? activity.getColor(R.color.white_chat_message_text_right) : activity.getColor(R.color.white_chat_text_time_left));

                if (!isEmpty(messageItem.getMessage()) && messageItem.getMessage().contains("@")) {
                    drawUserNameRef(messageItem.getMessage(), holderImages.messageTv, type);
                }

                // Пересланное сообщение
                ParentMessageItem pi = messageItem.getParent();
                // Forward header: only a parent of type 2 shows it. The label is bold from index
                // 3, after its three-character prefix, so only the inserted user name is bold.
                if (pi == null) {
                    holderImages.forwardCl.setVisibility(View.GONE);

                } else {
                    if (pi.getType() == 2) {
                        String stl = "От %s";
                        Spannable spannable = new SpannableString(Utils.getString(stl, pi.getUserName()));
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), 3, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holderImages.forwardUserNameTv.setText(spannable);

                        holderImages.forwardCl.setVisibility(View.VISIBLE);
                    }
                }


                boolean showViewedImages = false;
                if (holderImages.unreadMessagesTv != null && holderImages.topSpaceV != null) {
                    holderImages.unreadMessagesTv.setVisibility(messageItem.getShowUnViewed() ? View.VISIBLE : View.GONE);
                    showViewedImages = messageItem.getShowUnViewed();
                }

                if (holderImages.topSpaceV != null) {
                    holderImages.topSpaceV.setVisibility(showViewedImages ? View.VISIBLE : View.GONE);
                }

                if (holderImages.progressBar != null) {
                    holderImages.progressBar.setVisibility(messageItem.getShowLoading() ? View.VISIBLE : View.GONE);
                }

                showMultiMessageUserNameAvatar(messageItem, holderImages.avatarCl, holderImages.avatarIv, holderImages.userNameTv);

            }

            // Others' location row; a tap marks unread rows as read before opening the map.
            if (type == ITEM_TYPE_LEFT_GEO) {
                ShowMultiGeoViewHolder holderGeo = (ShowMultiGeoViewHolder) holder;

                if (isEmpty(messageItem.getLatitude()) || isEmpty(messageItem.getLatitude())) {
                    return;
                }

                holderGeo.userNameTv.setText(messageItem.getUserName());
                holderGeo.messageTv.setText(getString(R.string.geolocation));
                holderGeo.locationTv.setText(messageItem.getLocationStr());
                holderGeo.dateTimeTv.setText(messageItem.getDateTime());

                holderGeo.messageBodyRl.setBackgroundColor(Color.TRANSPARENT);
                holderGeo.tailV.setVisibility(messageItem.getShowTail() ? View.VISIBLE : View.GONE);
                holderGeo.topSpaceAnotherUserV.setVisibility(messageItem.getShowUserName() ? View.VISIBLE : View.GONE);
                holderGeo.forwardCl.setVisibility(View.GONE);
                holderGeo.dateTv.setVisibility(View.GONE);

                holderGeo.messageBodyRl.setOnClickListener(view -> {
                    iReadFriendsMessages();

                    getChatLocation(messageItem);
                });


                boolean showViewedGeo = false;
                if (holderGeo.unreadMessagesTv != null && holderGeo.topSpaceV != null) {
                    holderGeo.unreadMessagesTv.setVisibility(messageItem.getShowUnViewed() ? View.VISIBLE : View.GONE);
                    showViewedGeo = messageItem.getShowUnViewed();
                }

                if (holderGeo.topSpaceV != null) {
                    holderGeo.topSpaceV.setVisibility(showViewedGeo ? View.VISIBLE : View.GONE);
                }

                if (holderGeo.progressBar != null) {
                    holderGeo.progressBar.setVisibility(messageItem.getShowLoading() ? View.VISIBLE : View.GONE);
                }

                showMultiMessageUserNameAvatar(messageItem, holderGeo.avatarCl, holderGeo.avatarIv, holderGeo.userNameTv);

            }

            // Others' file row, handled on tap like the own file row.
            if (type == ITEM_TYPE_LEFT_FILE) {
                ShowMultiFileViewHolder holderFile = (ShowMultiFileViewHolder) holder;

                holderFile.userNameTv.setText(messageItem.getUserName());
                holderFile.messageTv.setText(messageItem.getFileNameOrig());
                holderFile.fileSizeTv.setText(messageItem.getFileSize());
                holderFile.dateTimeTv.setText(messageItem.getDateTime());

                holderFile.messageBodyRl.setBackgroundColor(Color.TRANSPARENT);
                holderFile.tailV.setVisibility(messageItem.getShowTail() ? View.VISIBLE : View.GONE);
                holderFile.topSpaceAnotherUserV.setVisibility(messageItem.getShowUserName() ? View.VISIBLE : View.GONE);
                holderFile.forwardCl.setVisibility(View.GONE);
                holderFile.dateTv.setVisibility(View.GONE);

                holderFile.messageBodyRl.setOnClickListener(view -> {
                    fileId = messageItem.getFileId();
                    activity.checkFilePermissions();
                });

                boolean showViewedFile = false;
                if (holderFile.unreadMessagesTv != null && holderFile.topSpaceV != null) {
                    holderFile.unreadMessagesTv.setVisibility(messageItem.getShowUnViewed() ? View.VISIBLE : View.GONE);
                    showViewedFile = messageItem.getShowUnViewed();
                }

                if (holderFile.topSpaceV != null) {
                    holderFile.topSpaceV.setVisibility(showViewedFile ? View.VISIBLE : View.GONE);
                }

                if (holderFile.progressBar != null) {
                    holderFile.progressBar.setVisibility(messageItem.getShowLoading() ? View.VISIBLE : View.GONE);
                }

                showMultiMessageUserNameAvatar(messageItem, holderFile.avatarCl, holderFile.avatarIv, holderFile.userNameTv);

            }

            // Others' contact row; as with the own contact row, all of its views are used without
            // null checks.
            if (type == ITEM_TYPE_LEFT_CONTACT) {
                ShowMultiContactViewHolder holderContact = (ShowMultiContactViewHolder) holder;

                holderContact.userNameTv.setText(messageItem.getUserName());
                holderContact.messageTv.setText(messageItem.getMessage());
                holderContact.phoneNumberTv.setText(messageItem.getExtra());
                holderContact.dateTimeTv.setText(messageItem.getDateTime());

                holderContact.messageBodyRl.setBackgroundColor(Color.TRANSPARENT);
                holderContact.tailV.setVisibility(messageItem.getShowTail() ? View.VISIBLE : View.GONE);
                holderContact.topSpaceAnotherUserV.setVisibility(messageItem.getShowUserName() ? View.VISIBLE : View.GONE);
                holderContact.forwardCl.setVisibility(View.GONE);
                holderContact.dateTv.setVisibility(View.GONE);
                holderContact.unreadMessagesTv.setVisibility(messageItem.getShowUnViewed() ? View.VISIBLE : View.GONE);
                holderContact.topSpaceV.setVisibility(messageItem.getShowUnViewed() ? View.VISIBLE : View.GONE);
                holderContact.progressBar.setVisibility(messageItem.getShowLoading() ? View.VISIBLE : View.GONE);

                showMultiMessageUserNameAvatar(messageItem, holderContact.avatarCl, holderContact.avatarIv, holderContact.userNameTv);
            }

            // Others' lir row; unlike the own lir row, a tap opens the lir whatever the status.
            if (type == ITEM_TYPE_LEFT_LIR) {
                ShowMultiLirViewHolder holderLir = (ShowMultiLirViewHolder) holder;

                holderLir.userNameTv.setText(messageItem.getUserName());
                holderLir.messageTv.setText(messageItem.getMessage());
                holderLir.dateTimeTv.setText(messageItem.getDateTime());

                holderLir.messageBodyRl.setBackgroundColor(Color.TRANSPARENT);
                holderLir.tailV.setVisibility(messageItem.getShowTail() ? View.VISIBLE : View.GONE);
                holderLir.topSpaceAnotherUserV.setVisibility(messageItem.getShowUserName() ? View.VISIBLE : View.GONE);

                holderLir.messageBodyRl.setOnClickListener(view -> activity.openLir(messageItem.getLirId(), 0, -1, LirDialogFragment.this, "LirDialogFragment"));

                if (holderLir.progressBar != null) {
                    holderLir.progressBar.setVisibility(messageItem.getShowLoading() ? View.VISIBLE : View.GONE);
                }

                // Вывод аватара

                if (holderLir.avatarIv == null) {
                    return;
                }

                holderLir.avatarIv.setOnClickListener(view -> showFriendProfileClClick(messageItem.getId()));

                showMultiMessageUserNameAvatar(messageItem, holderLir.avatarCl, holderLir.avatarIv, holderLir.userNameTv);

                if (holderLir.statusIv == null) {
                    return;
                }

                if (messageItem.getStatus() != -1) {
                    if (messageItem.getStatus() == 0) {
                        holderLir.statusIv.setVisibility(View.VISIBLE);
                        holderLir.statusIv.setImageDrawable(icMessageSending);
                    } else {
                        holderLir.statusIv.setVisibility(View.GONE);
                    }

                } else {
                    holderLir.statusIv.setVisibility(View.VISIBLE);
                    holderLir.statusIv.setImageDrawable(icMessageSentError);
                }
            }

        }

        @Override
        public int getItemCount() {
            return messagesList.size();
        }

        /**
         * Holder for own text rows; ButterKnife fills every field from item_chat_right_message.
         */
        class ShowMessageViewHolder extends ViewHolder {

            @BindView(R.id.answerCl_ChatFrag)
            ConstraintLayout answerCl;

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.statusV_ChatFrag)
            View statusV;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.reImageIv_ChatFrag)
            ImageView reImageIv;

            @BindView(R.id.reUserNameTv_ChatFrag)
            TextView reUserNameTv;

            @BindView(R.id.reMessageTv_ChatFrag)
            TextView reMessageTv;

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.editedTv_ChatFrag)
            TextView editedTv;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.statusLl_ChatFrag)
            LinearLayout statusLl;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;

            ShowMessageViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        class ShowLirViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.lirIv_ChatFrag)
            ImageView lirIv;

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            ShowLirViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        class ShowMultiMessageViewHolder extends ViewHolder {

            @BindView(R.id.answerCl_ChatFrag)
            ConstraintLayout answerCl;

            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.topSpaceForAvatarV_ChatFrag)
            View topSpaceForAvatarV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.statusV_ChatFrag)
            View statusV;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.reImageIv_ChatFrag)
            ImageView reImageIv;

            @BindView(R.id.reUserNameTv_ChatFrag)
            TextView reUserNameTv;

            @BindView(R.id.reMessageTv_ChatFrag)
            TextView reMessageTv;

            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.editedTv_ChatFrag)
            TextView editedTv;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;

            @BindView(R.id.statusLl_ChatFrag)
            LinearLayout statusLl;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;

            @BindView(R.id.messageBodyRl_ChatFrag)
            RelativeLayout messageBodyRl;

            ShowMultiMessageViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        class ShowMultiLirViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.lirIv_ChatFrag)
            ImageView lirIv;

            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;

            @BindView(R.id.messageBodyRl_ChatFrag)
            RelativeLayout messageBodyRl;

            ShowMultiLirViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        class ShowMultiImagesViewHolder extends ViewHolder {

            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.statusV_ChatFrag)
            View statusV;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.image1Iv_ChatFrag)
            ImageView image1Iv;

            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;

            @BindView(R.id.image2Iv_ChatFrag)
            ImageView image2Iv;

            @BindView(R.id.image3Cl_ChatFrag)
            ConstraintLayout image3Cl;

            @BindView(R.id.image3Iv_ChatFrag)
            ImageView image3Iv;

            @BindView(R.id.imagesQtyTv_ChatFrag)
            TextView imagesQtyTv;

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.video1Cl_ChatFrag)
            ConstraintLayout video1Cl;

            @BindView(R.id.videoDuration1Tv_ChatFrag)
            TextView videoDuration1Tv;

            @BindView(R.id.messageLl_ChatFrag)
            LinearLayout messageLl;

            @BindView(R.id.editedTv_ChatFrag)
            TextView editedTv;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.video2Cl_ChatFrag)
            ConstraintLayout video2Cl;

            @BindView(R.id.videoDuration2Tv_ChatFrag)
            TextView videoDuration2Tv;

            @BindView(R.id.video3Cl_ChatFrag)
            ConstraintLayout video3Cl;

            @BindView(R.id.videoDuration3Tv_ChatFrag)
            TextView videoDuration3Tv;

            @BindView(R.id.statusCl_ChatFrag)
            ConstraintLayout statusCl;

            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;

            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;

            ShowMultiImagesViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        class ShowMultiImageViewHolder extends ViewHolder {

            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.statusV_ChatFrag)
            View statusV;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            /**
             * RoundedImageView, so that onBindViewHolder can round each corner separately.
             */
            @BindView(R.id.imageIv_ChatFrag)
            RoundedImageView imageIv;

            @BindView(R.id.videoDurationTv_ChatFrag)
            TextView videoDurationTv;

            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.editedTv_ChatFrag)
            TextView editedTv;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.statusCl_ChatFrag)
            ConstraintLayout statusCl;

            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;

            @BindView(R.id.videoPlayIv_ChatFrag)
            ImageView videoPlayIv;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.videoCl_ChatFrag)
            ConstraintLayout videoCl;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;

            @BindView(R.id.imageCl_ChatFrag)
            ConstraintLayout imageCl;

            @BindView(R.id.messageLl_ChatFrag)
            LinearLayout messageLl;

            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;

            ShowMultiImageViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        class ShowMultiGeoViewHolder extends ViewHolder {

            @BindView(R.id.locationTv_ChatFrag)
            TextView locationTv;

            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;

            @BindView(R.id.messageBodyRl_ChatFrag)
            RelativeLayout messageBodyRl;

            ShowMultiGeoViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        class ShowMultiFileViewHolder extends ViewHolder {

            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;

            @BindView(R.id.fileSizeTv_ChatFrag)
            TextView fileSizeTv;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;

            @BindView(R.id.messageBodyRl_ChatFrag)
            RelativeLayout messageBodyRl;

            ShowMultiFileViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        class ShowMultiContactViewHolder extends ViewHolder {

            @BindView(R.id.avatarCl_ChatFrag)
            ConstraintLayout avatarCl;

            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;

            @BindView(R.id.tailV_ChatFrag)
            View tailV;

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;

            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;

            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;

            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;

            @BindView(R.id.avatarIv_ChatFrag)
            ImageView avatarIv;

            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;

            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            @BindView(R.id.initialsTv_ChatFrag)
            TextView initialsTv;

            @BindView(R.id.phoneNumberTv_ChatFrag)
            TextView phoneNumberTv;

            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;

            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;

            @BindView(R.id.userNameTv_ChatFrag)
            TextView userNameTv;

            @BindView(R.id.messageBodyRl_ChatFrag)
            RelativeLayout messageBodyRl;

            ShowMultiContactViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        class ShowImageViewHolder extends ViewHolder {

            @BindView(R.id.messageLl_ChatFrag)
            LinearLayout messageLl;
            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.statusV_ChatFrag)
            View statusV;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.imageIv_ChatFrag)
            RoundedImageView imageIv;
            @BindView(R.id.imageCl_ChatFrag)
            ConstraintLayout imageCl;
            @BindView(R.id.editedTv_ChatFrag)
            TextView editedTv;
            @BindView(R.id.videoPlayIv_ChatFrag)
            ImageView videoPlayIv;
            @BindView(R.id.videoStatusTv_ChatFrag)
            TextView videoStatusTv;
            @BindView(R.id.videoCancelIv_ChatFrag)
            ImageView videoCancelIv;
            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.videoDurationTv_ChatFrag)
            TextView videoDurationTv;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.statusPb_ChatFrag)
            ProgressBar statusPb;
            @BindView(R.id.videoCl_ChatFrag)
            ConstraintLayout videoCl;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;
            @BindView(R.id.statusCl_ChatFrag)
            ConstraintLayout statusCl;

            ShowImageViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }

        class ShowImagesViewHolder extends ViewHolder {

            @BindView(R.id.containerCl_ChatFrag)
            ConstraintLayout containerCl;
            @BindView(R.id.messageLl_ChatFrag)
            LinearLayout messageLl;
            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.statusV_ChatFrag)
            View statusV;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;
            @BindView(R.id.image1Iv_ChatFrag)
            ImageView image1Iv;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.image2Iv_ChatFrag)
            ImageView image2Iv;
            @BindView(R.id.image3Iv_ChatFrag)
            ImageView image3Iv;
            @BindView(R.id.image3Cl_ChatFrag)
            ConstraintLayout image3Cl;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.imagesQtyTv_ChatFrag)
            TextView imagesQtyTv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;
            @BindView(R.id.statusCl_ChatFrag)
            ConstraintLayout statusCl;
            @BindView(R.id.video1Cl_ChatFrag)
            ConstraintLayout video1Cl;
            @BindView(R.id.videoDuration1Tv_ChatFrag)
            TextView videoDuration1Tv;
            @BindView(R.id.video2Cl_ChatFrag)
            ConstraintLayout video2Cl;
            @BindView(R.id.videoDuration2Tv_ChatFrag)
            TextView videoDuration2Tv;
            @BindView(R.id.video3Cl_ChatFrag)
            ConstraintLayout video3Cl;
            @BindView(R.id.videoDuration3Tv_ChatFrag)
            TextView videoDuration3Tv;

            ShowImagesViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }

        class ShowGeoViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.locationTv_ChatFrag)
            TextView locationTv;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            ShowGeoViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }

        class ShowFileViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            /**
             * Despite its name, messageBodyRl here is a LinearLayout bound to
             * messageBodyLl_ChatFrag; the same holds in ShowContactViewHolder.
             */
            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyRl;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.fileSizeTv_ChatFrag)
            TextView fileSizeTv;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            ShowFileViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }

        class ShowContactViewHolder extends ViewHolder {

            @BindView(R.id.topSpaceV_ChatFrag)
            View topSpaceV;
            @BindView(R.id.forwardCl_ChatFrag)
            ConstraintLayout forwardCl;
            @BindView(R.id.forwardUserNameTv_ChatFrag)
            TextView forwardUserNameTv;
            @BindView(R.id.tailV_ChatFrag)
            View tailV;
            @BindView(R.id.topSpaceAnotherUserV_ChatFrag)
            View topSpaceAnotherUserV;
            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyRl;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.phoneNumberTv_ChatFrag)
            TextView phoneNumberTv;
            @BindView(R.id.dateTimeTv_ChatFrag)
            TextView dateTimeTv;
            @BindView(R.id.statusIv_ChatFrag)
            ImageView statusIv;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.unreadMessagesTv_ChatFrag)
            TextView unreadMessagesTv;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            ShowContactViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }

	}
	
	
	/**
	 * Applies the cached or a fresh measurement to a text row. logText is the message uid used as
	 * the cache key, and messageWidth actually carries the view type. A cached entry is reused
	 * unless the row is edited. Returns false when the views are missing; otherwise it returns
	 * drawTextSizeUI's result, true only for one-line text.
	 */
	private boolean setTextSizeUI(LinearLayout ll, View emptyV, String messageText, boolean blAttach, int messageWidth, TextView tv, String logText) {
		if (ll == null || emptyV == null) return false;
		boolean blSetTextIs1line = false;
		if (messagesMap.containsKey(logText) && !blAttach) {
			blSetTextIs1line = drawTextSizeUI(ll, emptyV, logText, messageText, "OLD");
		} else {
			calculateTextSizeUI(messageText, blAttach, messageWidth, tv, logText); 
			blSetTextIs1line = drawTextSizeUI(ll, emptyV, logText, messageText, "NEW");
		}
		return blSetTextIs1line;
	}
	
	// Stores [layout type, status width, line count] for the message key
	private void calculateTextSizeUI(String messageText, boolean blAttach, int messageWidth, TextView tv, String logText) {
		// Lays the text out with the row's paint at the available width, then decides where the
		// time and status block goes. Type 1: the last line leaves room and no earlier line is
		// much wider. Type 3: there is room, but some earlier line is wider than the last by at
		// least the status width plus 10 px. Type 2: no room, so the block takes its own line. If
		// StaticLayout throws, nothing is cached.
		StaticLayout staticLayout;
		int iType;
		int iLinesCount;
		float fLineLeftPosition;
		float fLineRightPosition;
		float fMaxLineRightPosition;
		boolean blNewLine;
		int iStatusWidth;
		int iWidth;
		
		// 10 selects the multi width; the types passed from onBindViewHolder (1 and 2) both get
		// the normal width.
		int sTagId = messageWidth;
		if (sTagId == 10)
			iWidth = strUIWidthMulti;
		else
			iWidth = strUIWidthNormal;
		try {
			staticLayout = new StaticLayout(messageText, tv.getPaint(), iWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false); 
		}
		catch (Exception e) {
			L.log("LirDialog: ", "calculateTextSizeUI(): *** Error! ***", IConstants.LD_SHOW, "LirDialog");
			return;
		}
		iLinesCount = staticLayout.getLineCount();
		// Width of the last line, from its left edge to its right edge.
		fMaxLineRightPosition = staticLayout.getLineRight(iLinesCount - 1) - staticLayout.getLineLeft(iLinesCount - 1);
		if (sTagId == 2)
			if (!blAttach) iStatusWidth = rtmStatusWidth; else iStatusWidth = rtmStatusWidthEdit;
		else
			if (!blAttach) iStatusWidth = ltmStatusWidth; else iStatusWidth = ltmStatusWidthEdit;

		blNewLine = false;
		if (iLinesCount > 1) {
			for (int i = iLinesCount; i > 1; i--) {
				fLineLeftPosition = staticLayout.getLineLeft(iLinesCount - i); 
				fLineRightPosition = staticLayout.getLineRight(iLinesCount - i);
				if (fLineRightPosition-fLineLeftPosition > fMaxLineRightPosition && fLineRightPosition-fLineLeftPosition - fMaxLineRightPosition >= iStatusWidth + 10) {
					blNewLine = true;
					break;
				}
			}
		}
		
		// Example: width 700 px, status 135 px and a last line of 500 px leave 200 px, so there is
		// room. That gives type 1, or type 3 if an earlier line is at least 645 px wide. A last
		// line of 600 px leaves only 100 px, so type 2.
		if (iWidth - fMaxLineRightPosition >= iStatusWidth)
			if (iLinesCount > 1 && blNewLine) 
				iType = 3; 
			else
				iType = 1;
		else
			iType = 2;

		List<Integer> idListSet = new ArrayList<>();
		idListSet.add(iType);
		idListSet.add(iStatusWidth);
		idListSet.add(iLinesCount);
		messagesMap.put(logText, idListSet);
	}
	
	/**
	 * Applies a cached entry. Type 1 pulls the status block up by topMargin1New and shows a spacer
	 * as wide as the status; type 2 keeps the block on its own line with no spacer; type 3 pulls
	 * it up with no spacer. Returns true only for a one-line entry. With no entry it returns true
	 * and changes nothing.
	 */
	private boolean drawTextSizeUI(LinearLayout ll, View emptyV, String logText, String messageText, String logType) {
		List<Integer> idListSet = messagesMap.get(logText);
		if (idListSet == null) return true;
		
		LinearLayout.LayoutParams ll_params = (LinearLayout.LayoutParams) ll.getLayoutParams();
		LinearLayout.LayoutParams ev_params = (LinearLayout.LayoutParams) emptyV.getLayoutParams();
		int iType = idListSet.get(0);
		int iStatusWidth = idListSet.get(1);
		int iTopMargin;

		switch (iType) {
		case 1:  
			iTopMargin = topMargin1New;
			emptyV.setVisibility(View.VISIBLE);
			break;
		case 2:
			iTopMargin = 0;
			emptyV.setVisibility(View.GONE);
			break;
		default:
			iTopMargin = topMargin1New;
			emptyV.setVisibility(View.GONE);
			break;
		}

		ev_params.width = iStatusWidth;
        emptyV.setLayoutParams(ev_params);
		ll_params.topMargin = iTopMargin;
        ll.setLayoutParams(ll_params);
        if (idListSet.get(2) != 1)
        	return false;
        return true;
	}
	
	
	
	/**
	 * For image rows, an empty caption hides the caption box and returns true; otherwise the
	 * cached or a new measurement is applied and false is returned. Missing views return false.
	 */
	private boolean setTextSizeUIImages(LinearLayout ll, ConstraintLayout imagesLayoutCl, View emptyV, String messageText, boolean blAttach, int messageWidth, int iTagImagesCount, int iTagType, TextView tv, String logText) {

		boolean blSetTextIs1line = false;
		if (imagesLayoutCl == null || emptyV == null) return false;
		
		// Text is empty
		if (isEmpty(messageText)) {
			drawTextSizeUIImages(ll, imagesLayoutCl, emptyV, iTagImagesCount, logText, messageText, "EMP");
			blSetTextIs1line = true; 
		} else {

			// Already exist in MessagesMap
			if (messagesMap.containsKey(logText) && !blAttach) {
				drawTextSizeUIImages(ll, imagesLayoutCl, emptyV, iTagImagesCount, logText, messageText, "OLD");
				blSetTextIs1line = false; 
			// New
			} else {
				calculateTextSizeUIImages(messageText, blAttach, messageWidth, iTagImagesCount, iTagType, tv, logText); 
				drawTextSizeUIImages(ll, imagesLayoutCl, emptyV, iTagImagesCount, logText, messageText, "NEW");
				blSetTextIs1line = false; 
			}				
		}
		return blSetTextIs1line;
	}
	
	/**
	 * Caption measurement for image rows. The layout width is imagesWidth2 for two images,
	 * imagesWidth3 for three or more, and the image width minus imageSidesWith for one. A single
	 * image of unknown size arrives with width 0, giving a negative layout width. StaticLayout
	 * rejects that by throwing, the catch leaves no entry, and drawTextSizeUIImages then changes
	 * nothing.
	 */
	private void calculateTextSizeUIImages(String messageText, boolean blAttach, int messageWidth, int iTagImagesCount, int iTagType, TextView tv, String logText) {
		StaticLayout staticLayout;
		int iType;
		int iLinesCount;
		float fLineLeftPosition;
		float fLineRightPosition;
		float fMaxLineRightPosition;
		boolean blNewLine;
		int iStatusWidth;
		int iWidth;
		
		// 2, or 3, or 4, ... Images
		if (iTagImagesCount > 1) {
			if (iTagImagesCount == 2)
				iWidth = imagesWidth2;
			else
				iWidth = imagesWidth3;
		} else {
			iWidth = messageWidth - imageSidesWith;
		}
		
		try {
			staticLayout = new StaticLayout(messageText, tv.getPaint(), iWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false); 
		}
		catch (Exception e) {
			L.log("LirDialog: ", "calculateTextSizeUIImage(): *** Error! ***", IConstants.LD_SHOW, "LirDialog");
			return;
		}
		iLinesCount = staticLayout.getLineCount();
		fMaxLineRightPosition = staticLayout.getLineRight(iLinesCount - 1) - staticLayout.getLineLeft(iLinesCount - 1);
		// Types 4 and 21 are own rows and take the right status widths.
		if (iTagType == 4 || iTagType == 21)
			if (!blAttach) iStatusWidth = rtmStatusWidth; else iStatusWidth = rtmStatusWidthEdit;
		else
			if (!blAttach) iStatusWidth = ltmStatusWidth; else iStatusWidth = ltmStatusWidthEdit;

		blNewLine = false;
		if (iLinesCount > 1) {
			for (int i = iLinesCount; i > 1; i--) {
				fLineLeftPosition = staticLayout.getLineLeft(iLinesCount - i); 
				fLineRightPosition = staticLayout.getLineRight(iLinesCount - i);
				if (fLineRightPosition-fLineLeftPosition > fMaxLineRightPosition && fLineRightPosition-fLineLeftPosition - fMaxLineRightPosition >= iStatusWidth + 10) {
					blNewLine = true;
					break;
				}
			}
		}
		
		// Only two outcomes here: 1 when the last line leaves room and the text is one line or has
		// a much wider earlier line, otherwise 2. Only the type is stored.
		if (iWidth - fMaxLineRightPosition >= iStatusWidth && (iLinesCount <= 1 || blNewLine))
			iType = 1;
		else
			iType = 2;

		List<Integer> idListSet = new ArrayList<>();
		idListSet.add(iType);
		messagesMap.put(logText, idListSet);
	}

	/**
	 * Positions the status container under the images. With an empty caption, the caption is
	 * hidden, the spacer shown and the container pulled up by topMargin4. Otherwise, for several
	 * images type 1 uses topMargin4 and type 2 uses topMargin3; for one image type 1 uses
	 * topMargin1New and type 2 no margin.
	 */
	private void drawTextSizeUIImages(LinearLayout ll, ConstraintLayout imagesLayoutCl, View emptyV, int iTagImagesCount, String logText, String messageText, String logType) {
		ConstraintLayout.LayoutParams ll_params = (ConstraintLayout.LayoutParams) imagesLayoutCl.getLayoutParams();
		if (isEmpty(messageText)) {
			ll.setVisibility(View.GONE);
			emptyV.setVisibility(View.VISIBLE); 
			ll_params.topMargin = topMargin4;
			imagesLayoutCl.setLayoutParams(ll_params);
			return;
		}
			
		List<Integer> idListSet = messagesMap.get(logText);
		if (idListSet == null) return;
		
		int iType = idListSet.get(0);
		int iTopMargin;

		if (iTagImagesCount > 1)
			iTopMargin = iType == 1 ? topMargin4 : topMargin3;
		else
			iTopMargin = iType == 1 ? topMargin1New : 0;

		ll.setVisibility(View.VISIBLE);
		emptyV.setVisibility(View.GONE);
		ll_params.topMargin = iTopMargin;
        imagesLayoutCl.setLayoutParams(ll_params);
	}
	
	
	

	/**
	 * Opens the geolocation screen in show mode at the message's coordinates.
	 */
	private void getChatLocation(MessageItem messageItem) {
		Intent intent = new Intent(activity, GeolocationActivity.class);
		intent.putExtra("show", true);
		intent.putExtra("latitude", messageItem.getLatitude());
		intent.putExtra("longitude", messageItem.getLongitude());
		
		startActivity(intent);
	}

	
	private void setToBottomIv(Boolean blWithDelay) {
	}
	
	private void fixTemp2() {
	
	}
	
	private void fixTemp() {
	}
	
	private ParentMessageItem getParentMessage() {
		ParentMessageItem parentMessageItem = null;
		return parentMessageItem;
	}
}

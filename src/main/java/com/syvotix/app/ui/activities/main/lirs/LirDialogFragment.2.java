package com.syvotix.app.ui.activities.main.lirs;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.main.server.base.ServerBase;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;
import com.syvotix.app.ui.activities.images.ImagesActivity;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.chat.AttachDlgFragment;
import com.syvotix.app.ui.activities.main.contacts.ContactsChatFragment;
import com.syvotix.app.ui.activities.main.map.GeolocationActivity;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LirDialogFragment
    extends BaseDialogFragment
    implements OnKeyboardVisibilityListener
{
  @BindView(R.id.dialogLl_LirDialogFrag)
  LinearLayout dialogLl;

  @BindView(R.id.chatRv_LirDialogFrag)
  RecyclerView chatRv;

  @BindView(R.id.messageEt_LirDialogFrag)
  EditText messageEt;

  @BindView(R.id.sendMessageIv_LirDialogFrag)
  ImageView sendMessageIv;

  int chatId;

  MainActivity     activity;

  LinearLayoutManager  chatLlManager;
  ChatAdapter          adapter;

  List<MessageItem> messagesList;
  int              messagesQty;
  Boolean isMessSending;
  String   lastMessageKey;
  Boolean addMediaFlag;
  List<FileItem> filesList;
  float    dialogHeightNormal;
  float    dialogHeightKbOpen;
  ViewGroup.MarginLayoutParams chatMlp;
  Boolean   isKbVisible;
  Boolean isInternetAvailable;
  int      mlTime;
  Timer    mlTimer;
  int       upLastPos;
  int       downLastPos;
  int       fufmPos;
  int       upLastPosition;
  int       downMessagesQty;
  int       unreadMessagesQty;
  boolean searchContactsFlag;
  int userId;
  int parentMessageId;
  int fileId;
  int offset;
  Boolean startFlag;
  Boolean messagesLoadingFlag;
  Boolean isFbMessage;

  private void fetchMessages()
  {

    String tag = Utils.getString("%s%s", "LirDialog: ", "fetchMessages()");

    // On the first call after startFlag is set, the loading row is not shown and
    // messagesLoadingFlag is not raised. Only later calls, which page in older messages, use the
    // loading state.
    Boolean isStart = true;
    if (startFlag)
    {
      isStart = false;
      startFlag = false;
    }

    // Drops the call while a page load is still in flight, so repeated scroll events cannot stack
    // requests.
    if (messagesLoadingFlag) return;
    if (isStart)
    {
      messagesLoadingFlag = true;
      // Position 0 is the oldest loaded message, at the top of the list. This step needs at least
      // one item in messagesList, or get(0) throws.
      messagesList.get(0).setShowLoading(true);
      adapter.notifyItemChanged(0);
    }
    // On error the callback returns without clearing messagesLoadingFlag. It stays set until
    // stopMLTimer clears it once connectivity returns.
    Project.getProject().getAPIManager().fetchMessages(chatId, "", "", 0, false, false, false, false, e ->
    {
      if (e != null)
      {
        String err = e.getLocalizedMessage();
        handleException(err, tag);
        return;
      }
      isInternetAvailable = true;
      offset = Project.getProject().getDBManager().getChatOffset(chatId);
      displayData();
      if (userId != 0) showKeyboard(messageEt);
    });

  }
  private void displayData()
  {

    Utils.getString("%s%s", "LirDialog: ", "displayData(): ");
    messagesList.clear();
    messagesList = Project.getProject().getDBManager().getChatMessages(chatId, userId);
    messagesQty = messagesList.size();
    setMessageUIInfo(false);
    getFirstUnreadMessagePosition();
    fixTemp();
    fixTemp2();
    if (messagesQty > 0 && userId != 0) readMessagesOnServer(messagesList.get(messagesQty - 1).getId(), false);
    if (messagesQty > 0 && !startFlag) runFriendsReadMyMessages(messagesList.get(messagesQty - 1).getId(), true);
    updateMessagesStatus();
    unreadMessagesQty = Project.getProject().getDBManager().getUnViewedMessagesQty(chatId);

    // The list is hidden while the rows are rebound and then shown again after the jump. With 60
    // messages and an offset of 40, it scrolls to position 20.
    if (messagesLoadingFlag)
    {
      chatRv.setVisibility(View.INVISIBLE);
      adapter.notifyItemRangeChanged(messagesQty - offset, messagesQty);
    }

    if (chatRv == null) return;

    if (messagesLoadingFlag)
    {
      messagesLoadingFlag = false;
      chatLlManager.scrollToPositionWithOffset(messagesQty - offset, 0);
      chatRv.setVisibility(View.VISIBLE);
      return;
    }
    if (chatRv.getAdapter() != null && messagesQty != 0)
    {
      // upLastPosition of -1 means the reader was at the bottom. The list then opens at the first
      // unread message, or at the last message if none is unread.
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

  private void initChatAdapter()
  {

    adapter = new ChatAdapter();
    chatLlManager = new LinearLayoutManager(activity);
    // Content is laid out from the bottom, so a short chat sits against the input field.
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
        if (newState == RecyclerView.SCROLL_STATE_IDLE)
        {
          // Fewer than 2 messages below the last visible row means the bottom is reached.
          // Remaining messages are marked read there. The top position is saved per chat whenever
          // scrolling stops.
          if (downMessagesQty < 2) iReadFriendsMessages();
          Utils.updateKeyValueStringsList("chats_last_up_positions", String.valueOf(chatId), String.valueOf(upLastPosition));
        }
        // The one-shot flags are reset only on idle, and only when one of them is set.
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
        // Many scroll callbacks leave the visible window unchanged, so those are ignored.
        if (firstVisibleItemPosition == upLastPos && lastVisibleItemPosition == downLastPos) return;

        upLastPos = firstVisibleItemPosition;
        downLastPos = lastVisibleItemPosition;
        int upMessagesQty = totalItemCount - firstVisibleItemPosition;
        // With 50 messages and the last visible row at 49, this gives 1, which counts as being at
        // the bottom.
        downMessagesQty = messagesQty - downLastPos;
        if (downMessagesQty >= 2)
        {
          upLastPosition = upLastPos;
        }
        else
        {
          upLastPosition = -1;
          unreadMessagesQty = 0;
        }

        if (dy < 0)
        {
          if (upMessagesQty < 20) return;
          if (offset == -1 || messagesLoadingFlag) return;

          // Rounds down to a multiple of 20. For example, 47 gives 40. A new page is requested
          // only when this passes the current offset. An offset of -1 stops paging.
          int tempOffset = upMessagesQty / 20 * 20;
          if (tempOffset <= offset) return;
          offset = tempOffset;
          fetchMessages();
        }
      }
    });

    chatMlp = (ViewGroup.MarginLayoutParams) dialogLl.getLayoutParams();

  }
  private void setChatRvHeight(Boolean isMaxHeight)
  {

    // Called with !visible, so the taller height is used while the keyboard is hidden.
    int height = (int) Utils.convertDpToPixel(isMaxHeight ? dialogHeightNormal : dialogHeightKbOpen, activity);
    chatMlp.height = height;
    dialogLl.setLayoutParams(chatMlp);

  }

  private void getFirstUnreadMessagePosition()
  {

    // Only the first message whose viewed value is not 1 gets the unread marker. If none
    // qualifies, fufmPos stays -1.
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
  private void iReadFriendsMessages()
  {

    Utils.getString("%s%s", "LirDialog: ", "iReadFriendsMessages(): ");
    if (fufmPos == -1) return;
    List<String> uids = new ArrayList<>();
    MessageItem item;
    // Every unread message from fufmPos on is marked viewed. Only the first row is redrawn,
    // because it alone carries the unread marker.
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

  private Boolean getShowDate()
  {

    if (messagesList.size() == 0) return true;
    // "Today"
    if ("\u0421\u0435\u0433\u043e\u0434\u043d\u044f".contentEquals(messagesList.get(messagesQty - 1).getDate())) return false;
    return true;

  }

  private void updateMessagesStatus()
  {

    // With 25 messages the refresh starts at 10. With 50 it starts at 30.
    if (messagesQty <= 20)
    {
      adapter.notifyItemRangeChanged(0, messagesQty);
      return;
    }
    int start = messagesQty -20;
    if (messagesQty <= 30) start = messagesQty - 15;
    adapter.notifyItemRangeChanged(start, messagesQty);

  }

  private int getMessagePosByUid(String uid)
  {

    for (int i = 0; i < messagesList.size(); i++)
      if (messagesList.get(i).getUid().contentEquals(uid)) return i;
    return -1;

  }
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
  private MessageItem getMessageByUid(String uid)
  {

    for (MessageItem item : messagesList)
    {
      if (item.getUid().contentEquals(uid)) return item;
    }
    return null;

  }

  private void handleException(String err, String tag)
  {

    handleException(err, tag, tag);

  }
  private void handleException(String err, String tag, String errorStr)
  {

    // An empty error text goes straight to the alert. Later checks call contentEquals on err.
    if (isEmpty(err))
    {
      activity.showError(err, activity, IConstants.ERROR_TYPE.ALERT);
      return;
    }
    // A lost connection is not shown to the user. Instead a timer polls until the network returns.
    if (err.contentEquals(getString(R.string.no_internet)))
    {
      isInternetAvailable = false;
      setMLTimer();
      return;
    }
    if (err.contentEquals(getString(R.string.connection_timed_out)))
    {
      // A timeout is treated as lost connectivity only if the network check fails. Otherwise it
      // falls through to the alert.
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

  private void setMLTimer()
  {

    // At most one polling timer exists at a time.
    if (mlTimer != null) return;
    mlTime = 0;
    mlTimer = new Timer();
    // Polls every 3000 ms after a 10 ms start, on the timer's own thread.
    mlTimer.schedule(new TimerTask()
    {
      @Override
      public void run()
      {
        mlTime++;
        isInternetAvailable = !ServerBase.internetNotAvailable();
        if (isInternetAvailable) stopMLTimer();
      }
    }, 10, 3000);

  }
  public void stopMLTimer()
  {

    if (mlTimer == null) return;
    // The body touches views, so it runs on the UI thread. It also hides the loading row left by
    // an interrupted page load.
    activity.runOnUiThread(() ->
    {
      mlTimer.cancel();
      mlTimer = null;
      if (messagesLoadingFlag)
      {
        int firstVisiblePosition = chatLlManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = chatLlManager.findLastVisibleItemPosition();
        messagesList.get(0).setShowLoading(false);
        adapter.notifyItemChanged(0);
        chatRv.smoothScrollToPosition(lastVisiblePosition - firstVisiblePosition + 1);
      }
      offset = Project.getProject().getDBManager().getChatOffset(chatId);
      messagesLoadingFlag = false;
    });

  }

  private void setKeyboardVisibilityListener(final OnKeyboardVisibilityListener onKeyboardVisibilityListener)
  {

    final View parentView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
    {
      private boolean alreadyOpen;
      private final Rect rect                   = new Rect();

      @Override
      public void onGlobalLayout()
      {
        // A visible-frame shrink of at least 248 dp is taken as the keyboard being open.
        int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 248, parentView.getResources().getDisplayMetrics());
        parentView.getWindowVisibleDisplayFrame(rect);
        int heightDiff = parentView.getRootView().getHeight() - (rect.bottom - rect.top);
        boolean isShown = heightDiff >= estimatedKeyboardHeight;

        // The listener is told only when the open state changes, not on every layout pass.
        if (isShown == alreadyOpen) return;

        alreadyOpen = isShown;
        onKeyboardVisibilityListener.onVisibilityChanged(isShown);
      }
    });

  }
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
      // While a page is loading, it jumps without animation to keep the position stable.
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

    if (isNotAuthorized()) return;
    AttachDlgFragment.newInstance(this::doAttach, false, true).show(activity.getSupportFragmentManager(), "AttachDlgFragment");

  }
  private void doAttach(String res)
  {

    // Both preferences are set before dispatch, whichever option is chosen. A value that matches
    // no case does nothing else.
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
  private void onResult(int pk, String text1)
  {

    // A pk of -1 from the picker sends nothing.
    if (pk == -1) return;
    sendLir(pk, text1);

  }

  public void setMedia(List<FileItem> itemsList)
  {

    if (itemsList == null || itemsList.size() == 0) return;
    IConstants.MEDIA_TYPE mediaType = itemsList.get(0).getType();
    // FILE2 items are not attached. They reset any pending attachment, and without gallery
    // permission the pending fileId is dropped.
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
    addMediaFlag = true;
    filesList = itemsList;
    // Sending is posted 50 ms later, on the looper of the calling thread.
    new Handler().postDelayed(() ->
    {
      if (mediaType == IConstants.MEDIA_TYPE.FILE) sendFile(IConstants.NO_MESSAGE, true); else startSendMedia();
    }, 50);

  }
  @OnTextChanged(value = R.id.messageEt_LirDialogFrag, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
  public void messageEtBeforeTextChanged(CharSequence s, int start, int count, int after)
  {

    lastMessageKey = s.toString();

  }
  @OnTextChanged(value = R.id.messageEt_LirDialogFrag, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  public void messageEtAfterTextChanged(Editable s)
  {

    if (addMediaFlag)
    {
      sendMessageIv.setVisibility(View.VISIBLE);
      return;
    }
    String message = s.toString();
    // Removing the previous text from the new text leaves the typed fragment. For example, "hi"
    // becoming "hi@" yields "@".
    lastMessageKey = message.replace(lastMessageKey, "");
    sendMessageIv.setVisibility(isEmpty(message.trim()) ? View.GONE : View.VISIBLE);
    Project.getProject().getServerManager().startTyping(chatId);
    if (lastMessageKey.contentEquals("@"))
    {
      L.log("LirDialog: ", "messageEtAfterTextChanged(): @! -> displayDataContacts()", IConstants.LD_SHOW, "LirDialog");
      displayDataContacts();
    }
    // A typed space or an emptied field ends the contact search started by "@".
    if (isEmpty(message) || lastMessageKey.contentEquals(" ")) clearSearchContacts();
    if (searchContactsFlag)
    {
      runSearchContacts(message);
    }

  }

  @OnClick(R.id.sendMessageIv_LirDialogFrag)
  void onSendMessageIvClick()
  {

    // With no files, an earlier media flag is cleared, so the send button falls back to text.
    if (filesList == null) addMediaFlag = false;
    if (!addMediaFlag)
    {
      sendText("");
    }
    else sendMedia(IConstants.NO_MESSAGE, filesList.size() > 1 ? 21 : 4, true);

  }
  private void sendText(String message)
  {

    String etMessage = messageEt.getText().toString();
    // An empty argument means the edit field's text is sent, after extra spaces and line breaks
    // are removed.
    sendMessage(isEmpty(message) ? Utils.removeUnnecessarySpacesAndLineBreaks(etMessage) : message, 2, "", "", "", 0, true, false);

  }

  private void sendGeolocation(String geolocation)
  {

    // Expects "lat:lng". Input without a colon throws at coords[1].
    String[] coords = geolocation.split(":");
    String lat  = coords[0];
    String lng = coords[1];
    sendMessage(getString(R.string.geolocation), 6, lat, lng, "", 0, true, false);

  }
}

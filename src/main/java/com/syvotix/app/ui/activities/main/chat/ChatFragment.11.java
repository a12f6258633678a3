package com.syvotix.app.ui.activities.main.chat;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Images;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.main.dto.ParentMessageItem;
import com.syvotix.app.main.dto.WebLinkItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;
import java.util.List;

/**
 * Chat screen: the adapter below draws every message kind from messagesList, and the fragment
 * keeps the shared state it reads (search, scroll target, unread position, status icons).
 */
public class ChatFragment extends BaseFragment implements OnKeyboardVisibilityListener, Animation.AnimationListener {

    /**
     * Host activity, used for colours, opening links, file permission checks and opening lir
     * screens.
     */
    MainActivity act;
    @BindView(R.id.avatarIv_ChatFrag)
    MyImageView avatarIv;
    /**
     * Reassigned on every bind, so it holds the date of the most recently bound row, not of any
     * fixed position.
     */
    String date;
    @BindView(R.id.dateTv_ChatFrag)
    TextView dateTv;
    /**
     * Set from a file row tap just before act.checkFilePermissions() runs.
     */
    int fileId;
    Drawable icMessageSending;
    Drawable icMessageSent;
    Drawable icMessageSentError;
    Drawable icMessageSentRead;
    /**
     * Radius used for rounded image corners; a corner set to 0 instead stays square for the tail.
     */
    float imageCornersRadius;
    @BindView(R.id.imagesQtyTv_ChatFrag)
    TextView imagesQtyTv;
    /**
     * Backs the adapter; onBindViewHolder indexes it directly by adapter position.
     */
    List<MessageItem> messagesList;
    /**
     * Used both for the one-shot scroll flash and for the long-press highlight.
     */
    int parentMessageBGColor;
    // для анимации сообщения, на который был скролл на чате
    Boolean parentMessageFlag;
    int parentMessageId;
    /**
     * Id of the message to flash on its next bind. Binding resets it to 0, and 0 means nothing is
     * pending.
     */
    int parentMessageId2;
    @BindView(R.id.reMessageTv_ChatFrag)
    TextView reMessageTv;
    // для сохранения файла в папку загрузки из меню
    boolean saveFileToDownloadsFromMenuFlag;
    /**
     * When true, each bound row whose text contains searchStr, ignoring case, gets the found text
     * highlighted.
     */
    Boolean searchMessageFlag;
    String searchStr;
    /**
     * Adapter position of the first unread message, where the unread marker is drawn.
     */
    int unreadMessagesStartPos;
    @BindView(R.id.videoStatusTv_ChatFrag)
    TextView videoStatusTv;
    // ids сообщений, для которых уже запрошены данные веб-ссылки, чтобы не повторять парсинг
    List<Integer> wlmIdsList;

    /*
     * Adapter
     */
    public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

        /**
         * Base type for every chat row holder; onBindViewHolder casts to the concrete subclass
         * chosen by view type.
         */
        abstract class ViewHolder extends RecyclerView.ViewHolder {

            ViewHolder(View itemView) {
                super(itemView);
            }

            // hook for subclasses to free their resources
            protected void releaseResources() {}
        }

        /**
         * Holder for notification rows (view type 9): text, date header and local progress.
         */
        class ShowNotificationViewHolder extends ViewHolder {

            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;

            ShowNotificationViewHolder(View itemView) {
                super(itemView);
                // @BindView fields are required by default, so the layout must contain each of
                // these ids or binding fails at runtime.
                ButterKnife.bind(this, itemView);
            }
        }

        @Override
        public void onBindViewHolder(ChatAdapter.ViewHolder holder, final int position) {
            // The view type and the item both come from the same position, so messagesList and the
            // view types must stay in step for the casts below to hold.
            final int viewType = getItemViewType(position);
            final MessageItem item = messagesList.get(position);

            switch (viewType) {
                // View types come in pairs. The first of each pair (1, 3, 5, 7, 14, 17, 20) is the
                // left variant with the unread marker and no send status; the second shows send
                // status.
                case 1:
                case 2:
                    ShowMessageViewHolder messageHolder = (ShowMessageViewHolder) holder;

                    // цвет фона
                    messageHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);
                    // хвостик
                    messageHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);
                    // The extra top gap appears only above messages that also show the sender's
                    // name.
                    messageHolder.topSpaceAnotherUserV.setVisibility(item.getShowUserName() ? View.VISIBLE : View.GONE);

                    // set message TextView height and width
                    setTextSizeUI(messageHolder.statusLl, messageHolder.statusV, item.getMessage(), item.isEdited(), viewType, messageHolder.messageTv, item.getUid());
                    // message
                    messageHolder.messageTv.setText(item.getMessage());
                    // отредактировано
                    messageHolder.editedTv.setVisibility(item.isEdited() ? View.VISIBLE : View.GONE);
                    // дата/время
                    messageHolder.dateTimeTv.setText(item.getDateTime());

                    // если есть ссылка в сообщении
                    final WebLinkItem webLink = item.getWebLink();
                    if (webLink != null) {
                        // без заголовка - запрашиваем данные ссылки один раз
                        if (Utils.isEmpty(webLink.getTitle()) && !wlmIdsList.contains(item.getId())) {
                            // The id is recorded before the delayed fetch is posted. Any rebind of
                            // the same message before the fetch finishes then takes the else
                            // branch and does not queue a second request.
                            wlmIdsList.add(Integer.valueOf(item.getId()));
                            int msgPos = position;
                            int msgId = item.getId();
                            // A no-argument Handler posts to the current thread's Looper, so the
                            // fetch runs about 10 ms after this bind returns, outside the layout
                            // pass. Position and id are copied into locals so the lambda does not
                            // read item later.
                            new Handler().postDelayed(() -> getWebLinkData(msgPos, webLink.getUrl(), msgId), 10);
                        } else {
                            // draw web link
                            drawWebLink(position, messageHolder, webLink);
                        }
                    } else {
                        // Messages without a link hide the preview, because a recycled holder may
                        // still hold another message's preview.
                        messageHolder.webLinkCl.setVisibility(View.GONE);
                    }

                    // if there is a user name reference in the message
                    if (item.getMessage().contains("@")) {
                        // This runs after setText, and the search highlight runs after this. A
                        // setText placed later would replace the styled text both of them work on.
                        drawUserNameRef(item.getMessage(), messageHolder.messageTv, viewType);
                    }

                    // если нажата кнопка "Поиск" отмечаем найденный фрагмент
                    if (searchMessageFlag && item.getMessage().toLowerCase().contains(searchStr.toLowerCase())) {
                        highlightFoundText(messageHolder.messageTv, item.getMessage());
                    }

                    // для непрочитанных
                    if (viewType == 1 && messageHolder.unreadMessagesTv != null && messageHolder.topSpaceV != null) {
                        messageHolder.unreadMessagesTv.setVisibility(position == unreadMessagesStartPos ? View.VISIBLE : View.GONE);
                    }

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        parentMessageId2 = 0;
                        // для анимации элемента адаптера
                        parentMessageFlag = true;
                        messageHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);
                        // The delayed reset targets this holder's view, not the item. The
                        // highlight is cleared 1500 ms later whatever the holder shows by then.
                        new Handler().postDelayed(() -> messageHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT), 1500);
                    }

                    // click на сообщение
                    messageHolder.messageBodyLl.setOnClickListener(v -> {
                        L.log("Chat", "onBindVH: setOnClickListener(): MESSAGE : id = " + item.getId()
                                + " : pos = " + position + " : text = " + item.getMessage(), IConstants.CT_SAVE, "Chat");
                        // запускаем переотправку сообщения, если ошибка отправки
                        if (item.getStatus() == -1) {
                            L.log("Chat", "onBindVH: setOnClickListener(): MESSAGE : Error! : message status = MESSAGE_SENT_ERROR : -> resendMessageClick()", IConstants.CT_SAVE, "Chat", 4);
                            resendMessageClick(item.getUid());
                            return;
                        }

                        // web link
                        if (webLink != null && !Utils.isEmpty(webLink.getUrl())) {
                            L.log("Chat", "onBindVH: setOnClickListener(): MESSAGE : -> Utils.openUrl()", IConstants.CT_SAVE, "Chat", 4);
                            Utils.openUrl(webLink.getUrl(), act);
                            return;
                        }

                        // parent
                        if (item.getParent() == null) {
                            L.log("Chat", "onBindVH: setOnClickListener(): MESSAGE : Error! : message parent = null : -> resendMessageClick()", IConstants.CT_SAVE, "Chat", 4);
                            return;
                        }

                        // переходим к сообщению, на которое был дан ответ
                        L.log("Chat", "onBindVH: setOnClickListener(): MESSAGE : -> goToMessage()", IConstants.CT_SAVE, "Chat", 4);
                        goToMessage(item.getParent().getId());
                    });

                    // context menu
                    messageHolder.messageTv.setOnLongClickListener(v -> {
                        onLongClickListener(item, position, "MESSAGE");

                        // The highlight set on long press stays until the next bind of this holder
                        // resets the background at the top of the case.
                        messageHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    messageHolder.messageBodyLl.setOnLongClickListener(v -> {
                        onLongClickListener(item, position, "MESSAGE BODY");

                        messageHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parent = item.getParent();
                    // Parent type decides the block shown: null hides both blocks, 2 shows the
                    // forward header, and any other type shows the answer block.
                    if (parent == null) {
                        messageHolder.answerCl.setVisibility(View.GONE);
                        messageHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parent.getType() == 2) {
                        // 2- forward message
                        if (!isEmpty(parent.getUserName())) {
                            Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parent.getUserName()));
                            // The format text before %s is three characters, so bold from index 3
                            // to the end covers exactly the name that replaces %s. With the name
                            // "Ann", the span covers indexes 3 to 6.
                            span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            messageHolder.forwardUserNameTv.setText(span);
                        }
                        messageHolder.answerCl.setVisibility(View.GONE);
                        messageHolder.forwardCl.setVisibility(View.VISIBLE);
                    } else {
                        // Type 1 parents get no thumbnail. Type 3 loads the parent's image file,
                        // and every other type uses a drawable chosen by the database manager from
                        // the type.
                        messageHolder.reImageIv.setVisibility(parent.getType() == 1 ? View.GONE : View.VISIBLE);
                        // получаем данные message answer
                        messageHolder.reUserNameTv.setText(parent.getUserName());
                        // The answer preview text is built from the parent's type, text and
                        // original file name, so a file reply can show its name instead of a
                        // message body.
                        String reMessageText = Project.getProject().getDBManager()
                                .getAnswerMessageText(parent.getType(), parent.getMessage(), parent.getFileNameOrig());
                        if (parent.getType() == 3) {
                            // The parent image is loaded only when a file id or file name exists.
                            // Otherwise reImageIv is left as it was.
                            if (parent.getFileId() != 0 || !BaseFragment.isEmpty(parent.getFileName())) {
                                // Clipping to the outline makes the thumbnail follow the view's
                                // outline shape instead of drawing square over it.
                                messageHolder.reImageIv.setClipToOutline(true);
                                putImage(parent.getFileId(), parent.getFileName(), messageHolder.reImageIv, 1);
                            }
                        } else if (parent.getType() != 1) {
                            messageHolder.reImageIv.setImageDrawable(Utils.getDrawable(Project.getProject().getDBManager()
                                    .getAnswerMessageImage(parent.getType())));
                        }
                        messageHolder.reMessageTv.setText(reMessageText);
                        messageHolder.answerCl.setVisibility(View.VISIBLE);
                        messageHolder.forwardCl.setVisibility(View.GONE);
                    }

                    // дата сообщения
                    date = item.getDate();
                    // Some layouts have no date view, so each date, progress and status view is
                    // null-checked before use.
                    if (messageHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            messageHolder.dateTv.setText(date);
                            messageHolder.dateTv.setVisibility(View.VISIBLE);
                        } else {
                            messageHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // message status(local)
                    if (messageHolder.progressBar != null) {
                        messageHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }
                    // message status(send)
                    if (messageHolder.statusIv != null && viewType != 1) {
                        if (item.getStatus() != -1) {
                            messageHolder.statusIv.setImageDrawable((item.getStatus() == 0 ? icMessageSending
                                    : item.getStatus() == 1 ? icMessageSent
                                    : icMessageSentRead));
                        } else {
                            messageHolder.statusIv.setImageDrawable(icMessageSentError);
                        }
                    }

                    break;

                case 3:
                case 4:

                    // Without at least one file nothing in this holder is bound, not even the
                    // background reset.
                    if (item.getFilesList() == null || item.getFilesList().isEmpty()) {
                        return;
                    }

                    // The cast relies on the holder created for this view type being a
                    // ShowImageViewHolder. A mismatch throws ClassCastException.
                    ShowImageViewHolder imageHolder = (ShowImageViewHolder) holder;

                    // imageIv clip
                    imageHolder.imageIv.setClipToOutline(true);

                    // цвет фона
                    imageHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);

                    imageHolder.topSpaceAnotherUserV.setVisibility(item.getShowUserName() ? View.VISIBLE : View.GONE);

                    // если нажата кнопка "Поиск" отмечаем найденный фрагмент
                    if (searchMessageFlag && item.getMessage().toLowerCase().contains(searchStr.toLowerCase())) {
                        highlightFoundText(imageHolder.messageTv, item.getMessage());
                    }

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: IMAGE -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : text = " + item.getMessage(), IConstants.CT_SAVE, "Chat");
                        parentMessageId2 = 0;
                        parentMessageFlag = true;
                        imageHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);
                        new Handler().postDelayed(() -> imageHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT), 1500);
                    }

                    // process file
                    final FileItem imageFileItem = item.getFilesList().get(0);

                    // set image size
                    int imageSize = setImageSizeUI(imageHolder.imageCl, imageHolder.imageIv, imageFileItem.getWidth(), imageFileItem.getHeight());

                    // set message TextView height and width
                    boolean edited = setTextSizeUIImages(imageHolder.messageLl, imageHolder.statusCl, imageHolder.statusV,
                            item.getMessage(), item.isEdited(), imageSize, 1,
                            viewType, imageHolder.messageTv, item.getUid());

                    // message
                    imageHolder.messageTv.setText(item.getMessage());

                    // отредактировано
                    imageHolder.editedTv.setVisibility(item.isEdited() ? View.VISIBLE : View.GONE);

                    // дата/время
                    imageHolder.dateTimeTv.setText(item.getDateTime());
                    // An edited caption uses the message text colour for the time. Otherwise type
                    // 3 uses the left time colour and type 4 the right one.
                    imageHolder.dateTimeTv.setTextColor(edited ? act.getColor(R.color.white_chat_message_text_right)
                            : viewType == 3 ? act.getColor(R.color.white_chat_text_time_left)
                            : act.getColor(R.color.white_chat_text_time_right));

                    // without message или с сообщением
                    float topLeftCornersRadius = 0;
                    float topRightCornersRadius = 0;
                    if (isEmpty(item.getMessage())) {
                        if (viewType == 3) {
                            // Left side with tail: topLeft is 0 and topRight is
                            // imageCornersRadius, so the tail background below is applied.
                            topLeftCornersRadius = item.getShowTail() ? 0 : imageCornersRadius;
                            topRightCornersRadius = imageCornersRadius;
                            // background with tail
                            imageHolder.imageCl.setBackground(topLeftCornersRadius != 0 ? null : Utils.getDrawable(R.drawable.bg_chat_image_left));
                        } else {
                            topLeftCornersRadius = imageCornersRadius;
                            topRightCornersRadius = item.getShowTail() ? 0 : imageCornersRadius;
                            // background with tail
                            imageHolder.imageCl.setBackground(topRightCornersRadius != 0 ? null : Utils.getDrawable(R.drawable.bg_chat_image_right));
                        }
                        // With no caption, the tail comes from the image background drawable, so
                        // the separate tail view is hidden.
                        imageHolder.tailV.setVisibility(View.GONE);
                    } else {
                        imageHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);

                        // if there is a user name reference in the message
                        if (item.getMessage().contains("@")) {
                            drawUserNameRef(item.getMessage(), imageHolder.messageTv, viewType);
                        }
                    }
                    // corner radius
                    imageHolder.imageIv.setCornerRadius(imageCornersRadius, imageCornersRadius, topLeftCornersRadius, topRightCornersRadius);

                    // draw image and progressbar
                    putImage(imageFileItem.getId(), imageFileItem.getName(), imageHolder.imageIv, 3);
                    // video
                    setImageStatusUI(imageHolder.videoCl, imageHolder.videoPlayIv, imageHolder.videoDurationTv, imageHolder.videoStatusTv, imageHolder.videoCancelIv, imageHolder.statusPb,
                            imageHolder.imageIv, item, imageFileItem, position, viewType);

                    // context menu
                    imageHolder.imageIv.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "IMAGE");

                        imageHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });
                    imageHolder.messageBodyLl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "IMAGE BODY");

                        imageHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parentMI = item.getParent();
                    // Image layouts have no answer block, so only a null parent and a forward
                    // (type 2) are handled here.
                    if (parentMI == null) {
                        imageHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parentMI.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parentMI.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        imageHolder.forwardUserNameTv.setText(span);
                        imageHolder.forwardCl.setVisibility(View.VISIBLE);
                    }

                    date = item.getDate();

                    // для непрочитанных
                    boolean halfSizeMargin = false;
                    if (viewType == 3 && imageHolder.unreadMessagesTv != null && imageHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            imageHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            halfSizeMargin = true;
                        } else {
                            imageHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // дата сообщения
                    if (imageHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            imageHolder.dateTv.setText(date);
                            imageHolder.dateTv.setVisibility(View.VISIBLE);
                            halfSizeMargin = true;
                        } else {
                            imageHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (imageHolder.topSpaceV != null) {
                        imageHolder.topSpaceV.setVisibility(halfSizeMargin ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (imageHolder.progressBar != null) {
                        imageHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }
                    // message status(send)
                    if (imageHolder.statusIv != null && viewType != 3) {
                        if (item.getStatus() != -1) {
                            imageHolder.statusIv.setImageDrawable((item.getStatus() == 0 ? icMessageSending
                                    : item.getStatus() == 1 ? icMessageSent
                                    : icMessageSentRead));
                        } else {
                            imageHolder.statusIv.setImageDrawable(icMessageSentError);
                        }
                    }

                    break;

                case 20:
                case 21:

                    ShowImagesViewHolder imagesHolder = (ShowImagesViewHolder) holder;

                    // The return comes before any reset, so an album without files leaves the
                    // holder unchanged.
                    if (item.getFilesList() == null || item.getFilesList().isEmpty()) return;

                    // imageIv clip
                    imagesHolder.image1Iv.setClipToOutline(true);
                    imagesHolder.image2Iv.setClipToOutline(true);

                    // цвет фона
                    imagesHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);

                    // хвостик
                    imagesHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);

                    imagesHolder.topSpaceAnotherUserV.setVisibility(item.getShowUserName() ? View.VISIBLE : View.GONE);

                    // текст сообщения
                    imagesHolder.messageLl.setVisibility(isEmpty(item.getMessage()) ? View.GONE : View.VISIBLE);

                    // width of message LinearLayout, for 2 images if text is present
                    if (!isEmpty(item.getMessage()) && item.getFilesList().size() == 2) {
                        ConstraintLayout.LayoutParams messageLp = (ConstraintLayout.LayoutParams) imagesHolder.messageLl.getLayoutParams();
                        messageLp.width = (int) Utils.convertDpToPixel(186f, act);
                        imagesHolder.messageLl.setLayoutParams(messageLp);
                    }

                    // если нажата кнопка "Поиск" отмечаем найденный фрагмент
                    if (searchMessageFlag && item.getMessage().toLowerCase().contains(searchStr.toLowerCase())) {
                        highlightFoundText(imagesHolder.messageTv, item.getMessage());
                    }

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: IMAGE -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : text = " + item.getMessage(), IConstants.CT_SAVE, "Chat");
                        parentMessageId2 = 0;
                        parentMessageFlag = true;
                        imagesHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);
                        new Handler().postDelayed(() -> imagesHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT), 1500);
                    }

                    // image and video 1
                    final FileItem imageFileItem1 = item.getFilesList().get(0);
                    // draw image
                    putImage(imageFileItem1.getId(), imageFileItem1.getName(), imagesHolder.image1Iv, 3);
                    // video
                    if (imageFileItem1.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                        imagesHolder.video1Cl.setVisibility(View.VISIBLE);
                        imagesHolder.videoDuration1Tv.setText(imageFileItem1.getDurationStr());
                    } else {
                        imagesHolder.video1Cl.setVisibility(View.GONE);
                    }
                    // A tap on a failed album resends the whole message by uid. Otherwise it opens
                    // the fullscreen viewer at this file's id.
                    imagesHolder.image1Iv.setOnClickListener(v -> {
                        L.log("Chat", "onBindVH: IMAGE -> setOnClickListener(): id = "
                                + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");

                        if (item.getStatus() == -1) {
                            resendMessageClick(item.getUid());
                            return;
                        }

                        // open fullscreen image
                        showImages(imageFileItem1.getId());
                    });
                    // context menu
                    imagesHolder.image1Iv.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "IMAGES 1");

                        imagesHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // image 2
                    final FileItem imageFileItem2 = item.getFilesList().get(1);
                    // draw image
                    putImage(imageFileItem2.getId(), imageFileItem2.getName(), imagesHolder.image2Iv, 3);
                    // video
                    if (imageFileItem2.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                        imagesHolder.video2Cl.setVisibility(View.VISIBLE);
                        imagesHolder.videoDuration2Tv.setText(imageFileItem2.getDurationStr());
                    } else {
                        imagesHolder.video2Cl.setVisibility(View.GONE);
                    }
                    imagesHolder.image2Iv.setOnClickListener(v -> {
                        L.log("Chat", "onBindVH: IMAGE -> setOnClickListener(): id = "
                                + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");

                        if (item.getStatus() == -1) {
                            resendMessageClick(item.getUid());
                            return;
                        }

                        // open fullscreen image
                        showImages(imageFileItem2.getId());
                    });
                    // context menu
                    imagesHolder.image2Iv.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "IMAGES 2");

                        imagesHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // image 3
                    // третье изображение отображается если есть
                    if (item.getFilesList().size() >= 3) {
                        final FileItem imageFileItem3 = item.getFilesList().get(2);
                        imagesHolder.image3Iv.setClipToOutline(true);
                        imagesHolder.image3Cl.setVisibility(View.VISIBLE);
                        imagesHolder.imagesQtyTv.setVisibility(View.GONE);
                        // draw image
                        putImage(imageFileItem3.getId(), imageFileItem3.getName(), imagesHolder.image3Iv, 3);
                        // video
                        if (imageFileItem3.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                            imagesHolder.video3Cl.setVisibility(View.VISIBLE);
                            imagesHolder.videoDuration3Tv.setText(imageFileItem3.getDurationStr());
                        } else {
                            imagesHolder.video3Cl.setVisibility(View.GONE);
                        }

                        imagesHolder.image3Iv.setOnClickListener(v -> {
                            L.log("Chat", "onBindVH: IMAGE -> setOnClickListener(): id = "
                                    + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");

                            if (item.getStatus() == -1) {
                                resendMessageClick(item.getUid());
                                return;
                            }

                            // проверяем, существует ли изображение
                            Images image = (Images) Project.getProject().getDatabase().getItemById("Images", item.getFileId());
                            if (image == null) {
                                return;
                            }
                            // open fullscreen image
                            showImages(imageFileItem3.getId());
                        });

                        // context menu
                        imagesHolder.image3Iv.setOnLongClickListener(v -> {

                            onLongClickListener(item, position, "IMAGES 3");

                            imagesHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                            // чтобы click не срабатывал
                            return true;
                        });
                    }

                    // images qty
                    if (item.getFilesList().size() > 3) {
                        imagesHolder.imagesQtyTv.setVisibility(View.VISIBLE);
                        // + (всего изображений - 3)
                        String imagesQty = "+" + (item.getFilesList().size() - 3);
                        imagesHolder.imagesQtyTv.setText(imagesQty);
                    }

                    // set message TextView height and width
                    edited = setTextSizeUIImages(imagesHolder.messageLl, imagesHolder.statusCl, imagesHolder.statusV,
                            item.getMessage(), item.isEdited(), 0, item.getFilesList().size(),
                            viewType, imagesHolder.messageTv, item.getUid());

                    // message
                    imagesHolder.messageTv.setText(item.getMessage());

                    // отредактировано
                    imagesHolder.editedTv.setVisibility(item.isEdited() ? View.VISIBLE : View.GONE);

                    // дата/время
                    imagesHolder.dateTimeTv.setText(item.getDateTime());
                    // Type 20 is the left album and uses the left time colour; type 21 uses the
                    // right one. An edited caption overrides both.
                    imagesHolder.dateTimeTv.setTextColor(edited ? act.getColor(R.color.white_chat_message_text_right)
                            : viewType == 20 ? act.getColor(R.color.white_chat_text_time_left)
                            : act.getColor(R.color.white_chat_text_time_right));

                    // user name reference
                    if (!isEmpty(item.getMessage()) && item.getMessage().contains("@")) {
                        drawUserNameRef(item.getMessage(), imagesHolder.messageTv, viewType);
                    }

                    // context menu
                    imagesHolder.messageBodyLl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "IMAGES BODY");

                        imagesHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parentImageItems2 = item.getParent();
                    if (parentImageItems2 == null) {
                        imagesHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parentImageItems2.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parentImageItems2.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        imagesHolder.forwardUserNameTv.setText(span);
                        imagesHolder.forwardCl.setVisibility(View.VISIBLE);
                    }

                    date = item.getDate();

                    // для непрочитанных
                    boolean putTopSpace = false;
                    // Only the left album (type 20) carries the unread marker.
                    if (viewType == 20 && imagesHolder.unreadMessagesTv != null && imagesHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            imagesHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            putTopSpace = true;
                        } else {
                            imagesHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // дата сообщения
                    if (imagesHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            imagesHolder.dateTv.setText(date);
                            imagesHolder.dateTv.setVisibility(View.VISIBLE);
                            putTopSpace = true;
                        } else {
                            imagesHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (imagesHolder.topSpaceV != null) {
                        imagesHolder.topSpaceV.setVisibility(putTopSpace ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (imagesHolder.progressBar != null) {
                        imagesHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }
                    // message status(send)
                    if (imagesHolder.statusIv != null && viewType != 20) {
                        if (item.getStatus() != -1) {
                            imagesHolder.statusIv.setImageDrawable((item.getStatus() == 0 ? icMessageSending
                                    : item.getStatus() == 1 ? icMessageSent
                                    : icMessageSentRead));
                        } else {
                            imagesHolder.statusIv.setImageDrawable(icMessageSentError);
                        }
                    }

                    break;

                case 5:
                case 6:

                    ShowGeoViewHolder geoHolder = (ShowGeoViewHolder) holder;
                    // Location messages without latitude are not bound at all.
                    if (isEmpty(item.getLatitude()) || isEmpty(item.getLatitude())) return;

                    // The text line shows a fixed label; the readable position goes in locationTv.
                    geoHolder.messageTv.setText(getString(R.string.geolocation));
                    geoHolder.locationTv.setText(item.getLocationStr());
                    geoHolder.dateTimeTv.setText(item.getDateTime());

                    // цвет фона
                    geoHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);

                    // хвостик
                    geoHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: GEO -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : text = " + item.getMessage(), IConstants.CT_SAVE, "Chat");
                        parentMessageId2 = 0;
                        parentMessageFlag = true;
                        geoHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);
                        new Handler().postDelayed(() -> geoHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT), 1500);
                    }

                    // click на сообщение
                    geoHolder.messageBodyLl.setOnClickListener(v -> {
                        if (item.getStatus() == -1) {
                            resendMessageClick(item.getUid());
                            return;
                        }

                        getChatLocation(item);
                    });

                    // context menu
                    geoHolder.messageBodyLl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "GEO");

                        geoHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parent2 = item.getParent();
                    if (parent2 == null) {
                        geoHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parent2.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parent2.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        geoHolder.forwardUserNameTv.setText(span);
                        geoHolder.forwardCl.setVisibility(View.VISIBLE);
                    }

                    date = item.getDate();

                    // для непрочитанных
                    boolean putTopSpaceGeo = false;
                    // Type 5 is the left location layout and the only one that gets the unread
                    // marker.
                    if (viewType == 5 && geoHolder.unreadMessagesTv != null && geoHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            geoHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            putTopSpaceGeo = true;
                        } else {
                            geoHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // дата сообщения
                    if (geoHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            geoHolder.dateTv.setText(date);
                            geoHolder.dateTv.setVisibility(View.VISIBLE);
                            putTopSpaceGeo = true;
                        } else {
                            geoHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (geoHolder.topSpaceV != null) {
                        geoHolder.topSpaceV.setVisibility(putTopSpaceGeo ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (geoHolder.progressBar != null) {
                        geoHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }
                    // message status(send)
                    if (geoHolder.statusIv != null && viewType != 5) {
                        if (item.getStatus() != -1) {
                            geoHolder.statusIv.setImageDrawable((item.getStatus() == 0 ? icMessageSending
                                    : item.getStatus() == 1 ? icMessageSent
                                    : icMessageSentRead));
                        } else {
                            geoHolder.statusIv.setImageDrawable(icMessageSentError);
                        }
                    }

                    break;

                case 7:
                case 8:

                    ShowFileViewHolder fileHolder = (ShowFileViewHolder) holder;

                    // A file message with no file entry returns before any view is touched.
                    if (item.getFilesList() == null || item.getFilesList().isEmpty()) {
                        return;
                    }
                    // process file
                    final FileItem file = item.getFilesList().get(0);

                    // The visible label is the file's original name, not the message text.
                    fileHolder.messageTv.setText(file.getNameOrig());
                    fileHolder.fileSizeTv.setText(file.getSizeStr());
                    fileHolder.dateTimeTv.setText(item.getDateTime());

                    // цвет фона
                    fileHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT);

                    // хвостик
                    fileHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);

                    // если нажата кнопка "Поиск" отмечаем найденный фрагмент
                    if (searchMessageFlag && item.getMessage().toLowerCase().contains(searchStr.toLowerCase())) {
                        highlightFoundText(fileHolder.messageTv, item.getMessage());
                    }

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: FILE -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");
                        parentMessageId2 = 0;
                        parentMessageFlag = true;
                        fileHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);
                        // File, contact and group bubbles fade their flash after 1000 ms, shorter
                        // than the 1500 ms used for text and image bubbles.
                        new Handler().postDelayed(() -> fileHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT), 1000);
                    }

                    fileHolder.messageBodyRl.setOnClickListener(v -> {
                        if (item.getStatus() == -1) {
                            resendMessageClick(item.getUid());
                            return;
                        }

                        // fileId and the cleared menu flag are set before the permission check.
                        // This marks the request as a plain tap on this file, not the menu's save
                        // to downloads.
                        fileId = item.getFileId();
                        saveFileToDownloadsFromMenuFlag = false;
                        L.log("Chat", "onBindVH: on FILE click : id = "
                                + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");
                        // для обработки разрешений
                        act.checkFilePermissions();
                    });

                    // context menu
                    fileHolder.messageBodyRl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "FILE");

                        fileHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parent3 = item.getParent();
                    if (parent3 == null) {
                        fileHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parent3.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parent3.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        fileHolder.forwardUserNameTv.setText(span);
                        fileHolder.forwardCl.setVisibility(View.VISIBLE);
                    }

                    date = item.getDate();

                    // для непрочитанных
                    boolean putTopSpaceFile = false;
                    // Type 7 is the left file layout and the only one with the unread marker.
                    if (viewType == 7 && fileHolder.unreadMessagesTv != null && fileHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            fileHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            putTopSpaceFile = true;
                        } else {
                            fileHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // дата сообщения
                    if (fileHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            fileHolder.dateTv.setText(date);
                            fileHolder.dateTv.setVisibility(View.VISIBLE);
                            putTopSpaceFile = true;
                        } else {
                            fileHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (fileHolder.topSpaceV != null) {
                        fileHolder.topSpaceV.setVisibility(putTopSpaceFile ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (fileHolder.progressBar != null) {
                        fileHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }
                    // message status(send)
                    if (fileHolder.statusIv != null && viewType != 7) {
                        if (item.getStatus() != -1) {
                            fileHolder.statusIv.setImageDrawable((item.getStatus() == 0 ? icMessageSending
                                    : item.getStatus() == 1 ? icMessageSent
                                    : icMessageSentRead));
                        } else {
                            fileHolder.statusIv.setImageDrawable(icMessageSentError);
                        }
                    }

                    break;

                case 14:
                case 15:

                    ShowContactViewHolder contactHolder = (ShowContactViewHolder) holder;

                    // message
                    final String messageText = item.getMessage();
                    contactHolder.messageTv.setText(messageText);
                    // phone
                    contactHolder.phoneNumberTv.setText(item.getExtra());
                    // дата/время
                    contactHolder.dateTimeTv.setText(item.getDateTime());

                    // цвет фона
                    contactHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT);

                    // хвостик
                    contactHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);

                    // если нажата кнопка "Поиск" отмечаем найденный фрагмент
                    if (searchMessageFlag && item.getMessage().toLowerCase().contains(searchStr.toLowerCase())) {
                        highlightFoundText(contactHolder.messageTv, item.getMessage());
                    }

                    // click на сообщение
                    contactHolder.messageBodyRl.setOnClickListener(v -> {
                        if (item.getStatus() == -1) {
                            resendMessageClick(item.getUid());
                            return;
                        }

                        showContactDialog(item.getExtra(), messageText);
                    });

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: CONTACT -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");
                        parentMessageId2 = 0;
                        parentMessageFlag = true;
                        contactHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);
                        new Handler().postDelayed(() -> contactHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT), 1000);
                    }

                    // context menu
                    contactHolder.messageBodyRl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "CONTACT");

                        contactHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parent4 = item.getParent();
                    if (parent4 == null) {
                        contactHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parent4.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parent4.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contactHolder.forwardUserNameTv.setText(span);
                        contactHolder.forwardCl.setVisibility(View.VISIBLE);
                    }

                    date = item.getDate();

                    // для непрочитанных
                    boolean putTopSpaceContact = false;
                    // Type 14 is the left contact layout and carries the unread marker.
                    if (viewType == 14 && contactHolder.unreadMessagesTv != null && contactHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            contactHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            putTopSpaceContact = true;
                        } else {
                            contactHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // дата сообщения
                    if (contactHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            contactHolder.dateTv.setText(date);
                            contactHolder.dateTv.setVisibility(View.VISIBLE);
                            putTopSpaceContact = true;
                        } else {
                            contactHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (contactHolder.topSpaceV != null) {
                        contactHolder.topSpaceV.setVisibility(putTopSpaceContact ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (contactHolder.progressBar != null) {
                        contactHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }
                    // message status(send)
                    if (contactHolder.statusIv != null && viewType != 14) {
                        if (item.getStatus() != -1) {
                            contactHolder.statusIv.setImageDrawable((item.getStatus() == 0 ? icMessageSending
                                    : item.getStatus() == 1 ? icMessageSent
                                    : icMessageSentRead));
                        } else {
                            contactHolder.statusIv.setImageDrawable(icMessageSentError);
                        }
                    }

                    break;

                case 17:
                case 18:

                    ShowLirViewHolder lirHolder = (ShowLirViewHolder) holder;

                    // message
                    lirHolder.messageTv.setText(item.getMessage());
                    // дата/время
                    lirHolder.dateTimeTv.setText(item.getDateTime());

                    // цвет фона
                    lirHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);

                    // хвостик
                    lirHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);

                    // если нажата кнопка "Поиск" отмечаем найденный фрагмент
                    if (searchMessageFlag && item.getMessage().toLowerCase().contains(searchStr.toLowerCase())) {
                        highlightFoundText(lirHolder.messageTv, item.getMessage());
                    }

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: LIR -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");
                        parentMessageId2 = 0;
                        parentMessageFlag = true;
                        lirHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);
                        new Handler().postDelayed(() -> lirHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT), 1500);
                    }

                    // click на сообщение
                    lirHolder.messageBodyLl.setOnClickListener(v -> {
                        if (item.getStatus() == -1) {
                            resendMessageClick(item.getUid());
                            return;
                        }

                        // open lir fragment
                        act.openLir(item.getLirId(), 0, -1, ChatFragment.this, "ChatFragment");
                    });

                    // context menu
                    lirHolder.messageBodyLl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "LIR");

                        lirHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parent5 = item.getParent();
                    if (parent5 == null) {
                        lirHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parent5.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parent5.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        lirHolder.forwardUserNameTv.setText(span);
                        lirHolder.forwardCl.setVisibility(View.VISIBLE);
                    }

                    date = item.getDate();

                    // для непрочитанных
                    boolean putTopSpaceLir = false;
                    // Type 17 is the left lir layout and carries the unread marker.
                    if (viewType == 17 && lirHolder.unreadMessagesTv != null && lirHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            lirHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            putTopSpaceLir = true;
                        } else {
                            lirHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // дата сообщения
                    if (lirHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            lirHolder.dateTv.setText(date);
                            lirHolder.dateTv.setVisibility(View.VISIBLE);
                            putTopSpaceLir = true;
                        } else {
                            lirHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (lirHolder.topSpaceV != null) {
                        lirHolder.topSpaceV.setVisibility(putTopSpaceLir ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (lirHolder.progressBar != null) {
                        lirHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }
                    // message status(send)
                    if (lirHolder.statusIv != null && viewType != 17) {
                        if (item.getStatus() != -1) {
                            lirHolder.statusIv.setImageDrawable((item.getStatus() == 0 ? icMessageSending
                                    : item.getStatus() == 1 ? icMessageSent
                                    : icMessageSentRead));
                        } else {
                            lirHolder.statusIv.setImageDrawable(icMessageSentError);
                        }
                    }

                    break;

                case 9:

                    // Notification rows have no click, long press, tail or status handling. Only
                    // text, date and the local progress are bound.
                    ShowNotificationViewHolder notificationHolder = (ShowNotificationViewHolder) holder;

                    notificationHolder.messageTv.setText(item.getMessage());

                    // цвет фона
                    notificationHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);

                    // дата
                    date = item.getDate();
                    if (notificationHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            notificationHolder.dateTv.setText(date);
                            notificationHolder.dateTv.setVisibility(View.VISIBLE);
                        } else {
                            notificationHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // message status(local)
                    if (notificationHolder.progressBar != null) {
                        notificationHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }
                    break;

                case 10:

                    // Type 10 is a text message in the group layout, with a sender name and
                    // avatar. It has no left or right pair, so it carries no send status.
                    ShowMultiMessageViewHolder multiMessageHolder = (ShowMultiMessageViewHolder) holder;

                    // цвет фона
                    multiMessageHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT);
                    // хвостик
                    multiMessageHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);
                    multiMessageHolder.topSpaceAnotherUserV.setVisibility(item.getShowUserName() ? View.VISIBLE : View.GONE);

                    // если имеется ссылка в сообщении
                    final WebLinkItem webLink2 = item.getWebLink();
                    if (webLink2 != null) {
                        // без заголовка - запрашиваем данные ссылки один раз
                        if (Utils.isEmpty(webLink2.getTitle()) && !wlmIdsList.contains(item.getId())) {
                            // Same once-only rule as the text case: the id goes into wlmIdsList
                            // before the 10 ms post, so repeated binds of this message request the
                            // link data at most once.
                            wlmIdsList.add(Integer.valueOf(item.getId()));
                            int msgPos2 = position;
                            int msgId2 = item.getId();
                            new Handler().postDelayed(() -> getWebLinkData(msgPos2, webLink2.getUrl(), msgId2), 10);
                        } else {
                            // draw web link
                            drawWebLink(position, multiMessageHolder, webLink2);
                        }
                    } else {
                        multiMessageHolder.webLinkCl.setVisibility(View.GONE);
                    }

                    // если нажата кнопка "Поиск" отмечаем найденный текст
                    if (searchMessageFlag && item.getMessage().toLowerCase().contains(searchStr.toLowerCase())) {
                        highlightFoundText(multiMessageHolder.messageTv, item.getMessage());
                    }

                    // для непрочитанных
                    boolean unreadFlag = false;
                    // Type 10 has no paired variant, so the unread marker is checked without a
                    // view type test.
                    if (multiMessageHolder.unreadMessagesTv != null && multiMessageHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            multiMessageHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            unreadFlag = true;
                        } else {
                            multiMessageHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: MULTI MESSAGE -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : text = " + item.getMessage(), IConstants.CT_SAVE, "Chat");
                        parentMessageId2 = 0;
                        // для анимации элемента адаптера
                        parentMessageFlag = true;
                        multiMessageHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);
                        new Handler().postDelayed(() -> multiMessageHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT), 1000);
                    }

                    // click на сообщение
                    multiMessageHolder.messageBodyRl.setOnClickListener(v -> {
                        // The click order matches the text case, but there is no resend branch: a
                        // link opens first, then the parent jump.
                        L.log("Chat", "onBindVH: MULTI MESSAGE -> setOnClickListener(): parent = null -> return id = "
                                + item.getId() + " : pos = " + position + " : text = " + item.getMessage(), IConstants.CT_SAVE, "Chat");
                        if (webLink2 != null && !Utils.isEmpty(webLink2.getUrl())) {
                            Utils.openUrl(webLink2.getUrl(), act);
                            return;
                        }
                        if (item.getParent() == null) {
                            L.log("Chat", "onBindVH: MULTI MESSAGE -> setOnClickListener(): parent = null -> return", IConstants.CT_SAVE, "Chat");
                            return;
                        }

                        goToMessage(item.getParent().getId());
                    });

                    // context menu
                    multiMessageHolder.messageTv.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "MULTI MESSAGE");

                        multiMessageHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });
                    multiMessageHolder.messageBodyRl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "MULTI MESSAGE BODY");

                        multiMessageHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parentMI2 = item.getParent();
                    if (parentMI2 == null) {
                        multiMessageHolder.answerCl.setVisibility(View.GONE);
                        multiMessageHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parentMI2.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parentMI2.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        multiMessageHolder.forwardUserNameTv.setText(span);
                        multiMessageHolder.answerCl.setVisibility(View.GONE);
                        multiMessageHolder.forwardCl.setVisibility(View.VISIBLE);
                    } else {
                        multiMessageHolder.reImageIv.setVisibility(parentMI2.getType() == 1 ? View.GONE : View.VISIBLE);
                        // получаем данные message answer
                        multiMessageHolder.reUserNameTv.setText(parentMI2.getUserName());
                        String reMessageText2 = Project.getProject().getDBManager()
                                .getAnswerMessageText(parentMI2.getType(), parentMI2.getMessage(), parentMI2.getFileNameOrig());
                        if (parentMI2.getType() == 3) {
                            if (parentMI2.getFileId() != 0 || !BaseFragment.isEmpty(parentMI2.getFileName())) {
                                multiMessageHolder.reImageIv.setClipToOutline(true);
                                putImage(parentMI2.getFileId(), parentMI2.getFileName(), multiMessageHolder.reImageIv, 1);
                            }
                        } else if (parentMI2.getType() != 1) {
                            multiMessageHolder.reImageIv.setImageDrawable(Utils.getDrawable(Project.getProject().getDBManager()
                                    .getAnswerMessageImage(parentMI2.getType())));
                        }
                        multiMessageHolder.reMessageTv.setText(reMessageText2);
                        multiMessageHolder.answerCl.setVisibility(View.VISIBLE);
                        multiMessageHolder.forwardCl.setVisibility(View.GONE);
                    }

                    // дата сообщения
                    date = item.getDate();
                    if (multiMessageHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            multiMessageHolder.dateTv.setText(date);
                            multiMessageHolder.dateTv.setVisibility(View.VISIBLE);
                            // A shown date sets the same flag as the unread marker, so either one
                            // turns on the top space.
                            unreadFlag = true;
                        } else {
                            multiMessageHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (multiMessageHolder.topSpaceV != null) {
                        multiMessageHolder.topSpaceV.setVisibility(unreadFlag ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (multiMessageHolder.progressBar != null) {
                        multiMessageHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }

                    // имя пользователя
                    if (item.getShowUserName()) {
                        multiMessageHolder.userNameTv.setVisibility(View.VISIBLE);
                        multiMessageHolder.userNameTv.setText(item.getUserName());
                    } else {
                        multiMessageHolder.userNameTv.setVisibility(View.GONE);
                    }

                    // message
                    multiMessageHolder.messageTv.setText(item.getMessage());
                    // отредактировано
                    multiMessageHolder.editedTv.setVisibility(item.isEdited() ? View.VISIBLE : View.GONE);
                    // дата/время
                    multiMessageHolder.dateTimeTv.setText(item.getDateTime());

                    // set message TextView height and width
                    boolean textSizeUI = setTextSizeUI(multiMessageHolder.statusLl, multiMessageHolder.statusV, item.getMessage(), item.isEdited(), viewType, multiMessageHolder.messageTv, item.getUid());

                    // if there is a user name reference in the message
                    if (item.getMessage().contains("@")) {
                        drawUserNameRef(item.getMessage(), multiMessageHolder.messageTv, viewType);
                    }

                    // аватарка
                    if (multiMessageHolder.avatarIv == null || multiMessageHolder.avatarCl == null) {
                        break;
                    }
                    // With the avatar hidden, its top spacer is hidden too, so a recycled holder
                    // does not keep an empty gap.
                    if (!item.getShowAvatar()) {
                        multiMessageHolder.avatarCl.setVisibility(View.GONE);
                        if (multiMessageHolder.topSpaceForAvatarV != null) {
                            multiMessageHolder.topSpaceForAvatarV.setVisibility(View.GONE);
                        }
                    } else {
                        multiMessageHolder.avatarIv.setOnClickListener(v -> {
                            L.log("Chat", "onBindVH: avatarIv.setOnClickListener(): parent = null -> return id = "
                                    + item.getId() + " : pos = " + position + " : text = " + item.getMessage(), IConstants.CT_SAVE, "Chat");

                            showFriendProfileClClick(item.getId());
                        });
                        multiMessageHolder.avatarCl.setVisibility(View.VISIBLE);
                        if (multiMessageHolder.topSpaceForAvatarV != null) {
                            // The spacer shows only when the size flag is true and no user name is
                            // shown above the bubble.
                            multiMessageHolder.topSpaceForAvatarV.setVisibility(textSizeUI && !item.getShowUserName() ? View.VISIBLE : View.GONE);
                        }
                        int avatarId2 = item.getAvatarId();
                        // An avatar id of 0 means no picture, so the default user drawable is
                        // shown instead of loading one.
                        if (avatarId2 == 0) {
                            // без аватарки, показываем изображение
                            multiMessageHolder.avatarIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_user));
                        } else {
                            putImage(avatarId2, multiMessageHolder.avatarIv, true, 1);
                        }
                    }

                    break;

                case 11:

                    // Type 11 is a single image in the group layout. It always uses the left
                    // colours, corners and tail background.
                    ShowMultiImageViewHolder multiImageHolder = (ShowMultiImageViewHolder) holder;

                    // imageIv clip
                    multiImageHolder.imageIv.setClipToOutline(true);

                    // цвет фона
                    multiImageHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);

                    multiImageHolder.topSpaceAnotherUserV.setVisibility(item.getShowUserName() ? View.VISIBLE : View.GONE);

                    // если нажата кнопка "Поиск" отмечаем найденный фрагмент
                    if (searchMessageFlag && item.getMessage().toLowerCase().contains(searchStr.toLowerCase())) {
                        highlightFoundText(multiImageHolder.messageTv, item.getMessage());
                    }

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: IMAGE -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : text = " + item.getMessage(), IConstants.CT_SAVE, "Chat");
                        // This check runs before the file-list check below. The pending id is
                        // consumed even when the bind then returns without drawing the image.
                        parentMessageId2 = 0;
                        parentMessageFlag = true;
                        multiImageHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);
                        new Handler().postDelayed(() -> multiImageHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT), 1500);
                    }

                    // The image must exist before sizing, so a message without files stops here
                    // after the flash check.
                    if (item.getFilesList() == null || item.getFilesList().size() == 0) {
                        return;
                    }
                    // process file
                    final FileItem imageFileItem4 = item.getFilesList().get(0);

                    // set image size
                    imageSize = setImageSizeUI(multiImageHolder.imageCl, multiImageHolder.imageIv, imageFileItem4.getWidth(), imageFileItem4.getHeight());

                    // set message TextView height and width
                    edited = setTextSizeUIImages(multiImageHolder.messageLl, multiImageHolder.statusCl, multiImageHolder.statusV,
                            item.getMessage(), item.isEdited(), imageSize, 1,
                            viewType, multiImageHolder.messageTv, item.getUid());

                    // message
                    multiImageHolder.messageTv.setText(item.getMessage());
                    // отредактировано
                    multiImageHolder.editedTv.setVisibility(item.isEdited() ? View.VISIBLE : View.GONE);
                    // дата/время
                    multiImageHolder.dateTimeTv.setText(item.getDateTime());
                    multiImageHolder.dateTimeTv.setTextColor(edited ? act.getColor(R.color.white_chat_message_text_right)
                            : act.getColor(R.color.white_chat_text_time_left));

                    // without message или с сообщением
                    topLeftCornersRadius = 0;
                    topRightCornersRadius = 0;
                    // Same corner rule as the left single image: the tail corner is square and
                    // gets the tail background only when the tail is shown.
                    if (isEmpty(item.getMessage())) {
                        topLeftCornersRadius = item.getShowTail() ? 0 : imageCornersRadius;
                        topRightCornersRadius = imageCornersRadius;
                        // background with tail
                        multiImageHolder.imageCl.setBackground(topLeftCornersRadius != 0 ? null : Utils.getDrawable(R.drawable.bg_chat_image_left));
                        multiImageHolder.tailV.setVisibility(View.GONE);
                    } else {
                        multiImageHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);
                        // if there is a user name reference in the message
                        if (item.getMessage().contains("@")) {
                            drawUserNameRef(item.getMessage(), multiImageHolder.messageTv, viewType);
                        }
                    }
                    // corner radius
                    multiImageHolder.imageIv.setCornerRadius(imageCornersRadius, imageCornersRadius, topLeftCornersRadius, topRightCornersRadius);
                    // draw image and progressbar
                    putImage(imageFileItem4.getId(), imageFileItem4.getName(), multiImageHolder.imageIv, 3);
                    // video
                    setImageStatusUI(multiImageHolder.videoCl, multiImageHolder.videoPlayIv, multiImageHolder.videoDurationTv, null, null, null,
                            multiImageHolder.imageIv, item, imageFileItem4, position, viewType);

                    // context menu
                    multiImageHolder.imageIv.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "MULTI IMAGE");

                        multiImageHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });
                    multiImageHolder.messageBodyLl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "MULTI IMAGE BODY");

                        multiImageHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parentImageItem2 = item.getParent();
                    if (parentImageItem2 == null) {
                        multiImageHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parentImageItem2.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parentImageItem2.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        multiImageHolder.forwardUserNameTv.setText(span);
                        multiImageHolder.forwardCl.setVisibility(View.VISIBLE);
                    }

                    date = item.getDate();

                    // для непрочитанных
                    boolean multiImageFlag = false;
                    if (multiImageHolder.unreadMessagesTv != null && multiImageHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            multiImageHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            multiImageFlag = true;
                        } else {
                            multiImageHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // дата сообщения
                    if (multiImageHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            multiImageHolder.dateTv.setText(date);
                            multiImageHolder.dateTv.setVisibility(View.VISIBLE);
                            multiImageFlag = true;
                        } else {
                            multiImageHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (multiImageHolder.topSpaceV != null) {
                        multiImageHolder.topSpaceV.setVisibility(multiImageFlag ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (multiImageHolder.progressBar != null) {
                        multiImageHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }

                    // показываем аватарку и имя пользователя
                    showMultiMessageUserNameAvatar(item, multiImageHolder.avatarCl, multiImageHolder.avatarIv, multiImageHolder.userNameTv);

                    break;

                case 22:

                    // Type 22 is the group album, laid out like cases 20 and 21 but with sender
                    // name and avatar.
                    ShowMultiImagesViewHolder multiImagesHolder = (ShowMultiImagesViewHolder) holder;

                    if (item.getFilesList() == null) return;

                    // imageIv clip
                    multiImagesHolder.image1Iv.setClipToOutline(true);
                    multiImagesHolder.image2Iv.setClipToOutline(true);

                    // цвет фона
                    multiImagesHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);

                    // хвостик
                    multiImagesHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);

                    multiImagesHolder.topSpaceAnotherUserV.setVisibility(item.getShowUserName() ? View.VISIBLE : View.GONE);

                    // если нажата кнопка "Поиск" отмечаем найденный фрагмент
                    if (searchMessageFlag && item.getMessage().toLowerCase().contains(searchStr.toLowerCase())) {
                        highlightFoundText(multiImagesHolder.messageTv, item.getMessage());
                    }

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: IMAGE -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : text = " + item.getMessage(), IConstants.CT_SAVE, "Chat");
                        parentMessageId2 = 0;
                        parentMessageFlag = true;
                        multiImagesHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);
                        new Handler().postDelayed(() -> multiImagesHolder.messageBodyLl.setBackgroundColor(Color.TRANSPARENT), 1500);
                    }

                    if (item.getFilesList() == null || item.getFilesList().size() == 0) return;

                    // image and video 1
                    final FileItem imageFileItem5 = item.getFilesList().get(0);
                    // draw image
                    putImage(imageFileItem5.getId(), imageFileItem5.getName(), multiImagesHolder.image1Iv, 1);
                    // video
                    if (imageFileItem5.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                        multiImagesHolder.video1Cl.setVisibility(View.VISIBLE);
                        multiImagesHolder.videoDuration1Tv.setText(imageFileItem5.getDurationStr());
                    } else {
                        multiImagesHolder.video1Cl.setVisibility(View.GONE);
                    }
                    // Group album taps open the viewer directly, with no resend check.
                    multiImagesHolder.image1Iv.setOnClickListener(v -> {
                        L.log("Chat", "onBindVH: IMAGE -> setOnClickListener(): id = "
                                + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");
                        // open fullscreen image
                        showImages(imageFileItem5.getId());
                    });
                    // context menu
                    multiImagesHolder.image1Iv.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "MULTI IMAGES 1");

                        multiImagesHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // image 2
                    final FileItem imageFileItem6 = item.getFilesList().get(1);
                    // draw image
                    putImage(imageFileItem6.getId(), imageFileItem6.getName(), multiImagesHolder.image2Iv, 1);
                    // video
                    if (imageFileItem6.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                        multiImagesHolder.video2Cl.setVisibility(View.VISIBLE);
                        multiImagesHolder.videoDuration2Tv.setText(imageFileItem6.getDurationStr());
                    } else {
                        multiImagesHolder.video2Cl.setVisibility(View.GONE);
                    }
                    multiImagesHolder.image2Iv.setOnClickListener(v -> {
                        L.log("Chat", "onBindVH: IMAGE -> setOnClickListener(): id = "
                                + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");

                        // open fullscreen image
                        showImages(imageFileItem6.getId());
                    });
                    // context menu
                    multiImagesHolder.image2Iv.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "MULTI IMAGES 2");

                        multiImagesHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // image 3
                    // третье изображение отображается если есть
                    if (item.getFilesList().size() >= 3) {
                        // As in the other album, a third tile is bound only for three or more
                        // files, and the counter is hidden first.
                        final FileItem imageFileItem7 = item.getFilesList().get(2);

                        multiImagesHolder.image3Iv.setClipToOutline(true);
                        multiImagesHolder.image3Cl.setVisibility(View.VISIBLE);
                        multiImagesHolder.imagesQtyTv.setVisibility(View.GONE);
                        // draw image
                        putImage(imageFileItem7.getId(), imageFileItem7.getName(), multiImagesHolder.image3Iv, 1);
                        // video
                        if (imageFileItem7.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                            multiImagesHolder.video3Cl.setVisibility(View.VISIBLE);
                            multiImagesHolder.videoDuration3Tv.setText(imageFileItem7.getDurationStr());
                        } else {
                            multiImagesHolder.video3Cl.setVisibility(View.GONE);
                        }

                        multiImagesHolder.image3Iv.setOnClickListener(v -> {
                            L.log("Chat", "onBindVH: IMAGE -> setOnClickListener(): id = "
                                    + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");
                            // проверяем, существует ли изображение
                            Images image = (Images) Project.getProject().getDatabase().getItemById("Images", item.getFileId());
                            if (image == null) {
                                return;
                            }
                            // open fullscreen image
                            showImages(imageFileItem7.getId());
                        });

                        // context menu
                        multiImagesHolder.image3Iv.setOnLongClickListener(v -> {

                            onLongClickListener(item, position, "MULTI IMAGES 3");

                            multiImagesHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                            // чтобы click не срабатывал
                            return true;
                        });
                    }

                    // images qty
                    if (item.getFilesList().size() > 3) {
                        // The counter shows the files beyond three: six files give "+3".
                        multiImagesHolder.imagesQtyTv.setVisibility(View.VISIBLE);
                        // + (всего изображений - 3)
                        String imagesQty = "+" + (item.getFilesList().size() - 3);
                        multiImagesHolder.imagesQtyTv.setText(imagesQty);
                    }

                    // set message TextView height and width
                    edited = setTextSizeUIImages(multiImagesHolder.messageLl, multiImagesHolder.statusCl, multiImagesHolder.statusV,
                            item.getMessage(), item.isEdited(), 0, item.getFilesList().size(),
                            viewType, multiImagesHolder.messageTv, item.getUid());

                    // message
                    multiImagesHolder.messageTv.setText(item.getMessage());
                    // отредактировано
                    multiImagesHolder.editedTv.setVisibility(item.isEdited() ? View.VISIBLE : View.GONE);
                    // дата/время
                    multiImagesHolder.dateTimeTv.setText(item.getDateTime());
                    multiImagesHolder.dateTimeTv.setTextColor(edited ? act.getColor(R.color.white_chat_message_text_right)
                            : act.getColor(R.color.white_chat_text_time_left));

                    // user name reference
                    if (!isEmpty(item.getMessage()) && item.getMessage().contains("@")) {
                        drawUserNameRef(item.getMessage(), multiImagesHolder.messageTv, viewType);
                    }

                    // context menu
                    multiImagesHolder.messageBodyLl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "MULTI IMAGES BODY");

                        multiImagesHolder.messageBodyLl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parentImageItems = item.getParent();
                    if (parentImageItems == null) {
                        multiImagesHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parentImageItems.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parentImageItems.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        multiImagesHolder.forwardUserNameTv.setText(span);
                        multiImagesHolder.forwardCl.setVisibility(View.VISIBLE);
                    }

                    date = item.getDate();

                    // для непрочитанных
                    multiImageFlag = false;
                    if (multiImagesHolder.unreadMessagesTv != null && multiImagesHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            multiImagesHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            multiImageFlag = true;
                        } else {
                            multiImagesHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // дата сообщения
                    if (multiImagesHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            multiImagesHolder.dateTv.setText(date);
                            multiImagesHolder.dateTv.setVisibility(View.VISIBLE);
                            multiImageFlag = true;
                        } else {
                            multiImagesHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (multiImagesHolder.topSpaceV != null) {
                        multiImagesHolder.topSpaceV.setVisibility(multiImageFlag ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (multiImagesHolder.progressBar != null) {
                        multiImagesHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }

                    // показываем аватарку и имя пользователя
                    showMultiMessageUserNameAvatar(item, multiImagesHolder.avatarCl, multiImagesHolder.avatarIv, multiImagesHolder.userNameTv);

                    break;

                case 12:

                    ShowMultiGeoViewHolder multiGeoHolder = (ShowMultiGeoViewHolder) holder;
                    // Group location messages without latitude are not bound.
                    if (isEmpty(item.getLatitude()) || isEmpty(item.getLatitude())) return;

                    multiGeoHolder.userNameTv.setText(item.getUserName());
                    multiGeoHolder.messageTv.setText(getString(R.string.geolocation));
                    multiGeoHolder.locationTv.setText(item.getLocationStr());
                    multiGeoHolder.dateTimeTv.setText(item.getDateTime());

                    // цвет фона
                    multiGeoHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT);

                    // хвостик
                    multiGeoHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);

                    multiGeoHolder.topSpaceAnotherUserV.setVisibility(item.getShowUserName() ? View.VISIBLE : View.GONE);

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: GEO -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : text = " + item.getMessage(), IConstants.CT_SAVE, "Chat");
                        parentMessageId2 = 0;
                        parentMessageFlag = true;
                        multiGeoHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);
                        new Handler().postDelayed(() -> multiGeoHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT), 1000);
                    }

                    // click на сообщение
                    multiGeoHolder.messageBodyRl.setOnClickListener(v -> getChatLocation(item));

                    // context menu
                    multiGeoHolder.messageBodyRl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "MULTI GEO");

                        multiGeoHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parent7 = item.getParent();
                    if (parent7 == null) {
                        multiGeoHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parent7.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parent7.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        multiGeoHolder.forwardUserNameTv.setText(span);
                        multiGeoHolder.forwardCl.setVisibility(View.VISIBLE);
                    }

                    date = item.getDate();

                    // для непрочитанных
                    boolean putTopSpaceMultiGeo = false;
                    if (multiGeoHolder.unreadMessagesTv != null && multiGeoHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            multiGeoHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            putTopSpaceMultiGeo = true;
                        } else {
                            multiGeoHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // дата сообщения
                    if (multiGeoHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            multiGeoHolder.dateTv.setText(date);
                            multiGeoHolder.dateTv.setVisibility(View.VISIBLE);
                            putTopSpaceMultiGeo = true;
                        } else {
                            multiGeoHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (multiGeoHolder.topSpaceV != null) {
                        multiGeoHolder.topSpaceV.setVisibility(putTopSpaceMultiGeo ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (multiGeoHolder.progressBar != null) {
                        multiGeoHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }

                    // показываем аватарку и имя пользователя
                    showMultiMessageUserNameAvatar(item, multiGeoHolder.avatarCl, multiGeoHolder.avatarIv, multiGeoHolder.userNameTv);

                    break;

                case 13:

                    // Type 13 is a file in the group layout. Its label is the original file name
                    // and its size comes from the file entry.
                    ShowMultiFileViewHolder multiFileHolder = (ShowMultiFileViewHolder) holder;

                    if (item.getFilesList() == null || item.getFilesList().size() == 0) {
                        return;
                    }
                    // process file
                    final FileItem multiFile = item.getFilesList().get(0);

                    multiFileHolder.messageTv.setText(multiFile.getNameOrig());
                    multiFileHolder.fileSizeTv.setText(multiFile.getSizeStr());
                    multiFileHolder.userNameTv.setText(item.getUserName());
                    multiFileHolder.dateTimeTv.setText(item.getDateTime());

                    // цвет фона
                    multiFileHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT);

                    // хвостик
                    multiFileHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);

                    multiFileHolder.topSpaceAnotherUserV.setVisibility(item.getShowUserName() ? View.VISIBLE : View.GONE);

                    // если нажата кнопка "Поиск" отмечаем найденный фрагмент
                    if (searchMessageFlag && item.getMessage().toLowerCase().contains(searchStr.toLowerCase())) {
                        highlightFoundText(multiFileHolder.messageTv, item.getMessage());
                    }

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: FILE -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");
                        parentMessageId2 = 0;
                        parentMessageFlag = true;
                        multiFileHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);
                        new Handler().postDelayed(() -> multiFileHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT), 1000);
                    }

                    multiFileHolder.messageBodyRl.setOnClickListener(v -> {
                        parentMessageId = item.getFileId();
                        // для обработки разрешений
                        act.checkFilePermissions();
                    });

                    // context menu
                    multiFileHolder.messageBodyRl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "MULTI FILE");

                        multiFileHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parent8 = item.getParent();
                    if (parent8 == null) {
                        multiFileHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parent8.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parent8.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        multiFileHolder.forwardUserNameTv.setText(span);
                        multiFileHolder.forwardCl.setVisibility(View.VISIBLE);
                    }

                    date = item.getDate();

                    // для непрочитанных
                    boolean putTopSpaceMultiFile = false;
                    if (multiFileHolder.unreadMessagesTv != null && multiFileHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            multiFileHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            putTopSpaceMultiFile = true;
                        } else {
                            multiFileHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // дата сообщения
                    if (multiFileHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            multiFileHolder.dateTv.setText(date);
                            multiFileHolder.dateTv.setVisibility(View.VISIBLE);
                            putTopSpaceMultiFile = true;
                        } else {
                            multiFileHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (multiFileHolder.topSpaceV != null) {
                        multiFileHolder.topSpaceV.setVisibility(putTopSpaceMultiFile ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (multiFileHolder.progressBar != null) {
                        multiFileHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }

                    // показываем аватарку и имя пользователя
                    showMultiMessageUserNameAvatar(item, multiFileHolder.avatarCl, multiFileHolder.avatarIv, multiFileHolder.userNameTv);

                    break;

                case 16:

                    // Type 16 is a contact in the group layout. The phone number comes from extra
                    // and the name from the message text.
                    ShowMultiContactViewHolder multiContactHolder = (ShowMultiContactViewHolder) holder;

                    multiContactHolder.userNameTv.setText(item.getUserName());
                    // message
                    final String multiMessageText = item.getMessage();
                    multiContactHolder.messageTv.setText(multiMessageText);
                    // phone
                    multiContactHolder.phoneNumberTv.setText(item.getExtra());
                    // дата/время
                    multiContactHolder.dateTimeTv.setText(item.getDateTime());

                    // цвет фона
                    multiContactHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT);

                    // хвостик
                    multiContactHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);

                    multiContactHolder.topSpaceAnotherUserV.setVisibility(item.getShowUserName() ? View.VISIBLE : View.GONE);

                    // если нажата кнопка "Поиск" отмечаем найденный фрагмент
                    if (searchMessageFlag && item.getMessage().toLowerCase().contains(searchStr.toLowerCase())) {
                        highlightFoundText(multiContactHolder.messageTv, item.getMessage());
                    }

                    // click на сообщение
                    multiContactHolder.messageBodyRl.setOnClickListener(v -> showContactDialog(item.getExtra(), multiMessageText));

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: FILE -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");
                        parentMessageId2 = 0;
                        parentMessageFlag = true;
                        multiContactHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);
                        new Handler().postDelayed(() -> multiContactHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT), 1000);
                    }

                    // context menu
                    multiContactHolder.messageBodyRl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "MULTI CONTACT");

                        multiContactHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parent9 = item.getParent();
                    if (parent9 == null) {
                        multiContactHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parent9.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parent9.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        multiContactHolder.forwardUserNameTv.setText(span);
                        multiContactHolder.forwardCl.setVisibility(View.VISIBLE);
                    }

                    date = item.getDate();

                    // для непрочитанных
                    boolean putTopSpaceMultiContact = false;
                    if (multiContactHolder.unreadMessagesTv != null && multiContactHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            multiContactHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            putTopSpaceMultiContact = true;
                        } else {
                            multiContactHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // дата сообщения
                    if (multiContactHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            multiContactHolder.dateTv.setText(date);
                            multiContactHolder.dateTv.setVisibility(View.VISIBLE);
                            putTopSpaceMultiContact = true;
                        } else {
                            multiContactHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (multiContactHolder.topSpaceV != null) {
                        multiContactHolder.topSpaceV.setVisibility(putTopSpaceMultiContact ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (multiContactHolder.progressBar != null) {
                        multiContactHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }

                    // показываем аватарку и имя пользователя
                    showMultiMessageUserNameAvatar(item, multiContactHolder.avatarCl, multiContactHolder.avatarIv, multiContactHolder.userNameTv);

                    break;

                case 19:

                    // Type 19 is a lir message in the group layout; a tap opens the lir screen the
                    // same way as case 17.
                    ShowMultiLirViewHolder multiLirHolder = (ShowMultiLirViewHolder) holder;

                    multiLirHolder.userNameTv.setText(item.getUserName());
                    multiLirHolder.messageTv.setText(item.getMessage());
                    multiLirHolder.dateTimeTv.setText(item.getDateTime());

                    // цвет фона
                    multiLirHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT);

                    // хвостик
                    multiLirHolder.tailV.setVisibility(item.getShowTail() ? View.VISIBLE : View.GONE);

                    multiLirHolder.topSpaceAnotherUserV.setVisibility(item.getShowUserName() ? View.VISIBLE : View.GONE);

                    // если нажата кнопка "Поиск" отмечаем найденный фрагмент
                    if (searchMessageFlag && item.getMessage().toLowerCase().contains(searchStr.toLowerCase())) {
                        highlightFoundText(multiLirHolder.messageTv, item.getMessage());
                    }

                    // ID сообщения, на которое был скролл
                    if (parentMessageId2 != 0 && item.getId() == parentMessageId2) {
                        L.log("Chat", "onBindVH: FILE -> startAnimation(): id = "
                                + item.getId() + " : pos = " + position + " : fileId = " + item.getFileId(), IConstants.CT_SAVE, "Chat");
                        parentMessageId2 = 0;
                        parentMessageFlag = true;
                        multiLirHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);
                        new Handler().postDelayed(() -> multiLirHolder.messageBodyRl.setBackgroundColor(Color.TRANSPARENT), 1000);
                    }

                    // open lir fragment
                    multiLirHolder.messageBodyRl.setOnClickListener(v -> act.openLir(item.getLirId(), 0, -1, ChatFragment.this, "ChatFragment"));

                    // context menu
                    multiLirHolder.messageBodyRl.setOnLongClickListener(v -> {

                        onLongClickListener(item, position, "MULTI LIR");

                        multiLirHolder.messageBodyRl.setBackgroundColor(parentMessageBGColor);

                        // чтобы click не срабатывал
                        return true;
                    });

                    // parent message
                    ParentMessageItem parent6 = item.getParent();
                    if (parent6 == null) {
                        multiLirHolder.forwardCl.setVisibility(View.GONE);
                    } else if (parent6.getType() == 2) {
                        // 2- forward message
                        Spannable span = new SpannableString(Utils.getString("\u041e\u0442 %s", parent6.getUserName()));
                        span.setSpan(new StyleSpan(Typeface.BOLD), 3, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        multiLirHolder.forwardUserNameTv.setText(span);
                        multiLirHolder.forwardCl.setVisibility(View.VISIBLE);
                    }

                    date = item.getDate();

                    // для непрочитанных
                    boolean putTopSpaceMultiLir = false;
                    if (multiLirHolder.unreadMessagesTv != null && multiLirHolder.topSpaceV != null) {
                        if (position == unreadMessagesStartPos) {
                            multiLirHolder.unreadMessagesTv.setVisibility(View.VISIBLE);
                            putTopSpaceMultiLir = true;
                        } else {
                            multiLirHolder.unreadMessagesTv.setVisibility(View.GONE);
                        }
                    }

                    // дата сообщения
                    if (multiLirHolder.dateTv != null) {
                        if (item.getShowDate()) {
                            multiLirHolder.dateTv.setText(date);
                            multiLirHolder.dateTv.setVisibility(View.VISIBLE);
                            putTopSpaceMultiLir = true;
                        } else {
                            multiLirHolder.dateTv.setVisibility(View.GONE);
                        }
                    }

                    // top space if unread marker or date is shown
                    if (multiLirHolder.topSpaceV != null) {
                        multiLirHolder.topSpaceV.setVisibility(putTopSpaceMultiLir ? View.VISIBLE : View.GONE);
                    }

                    // message status(local)
                    if (multiLirHolder.progressBar != null) {
                        multiLirHolder.progressBar.setVisibility(item.getShowLoading() ? View.VISIBLE : View.GONE);
                    }

                    // показываем аватарку и имя пользователя
                    showMultiMessageUserNameAvatar(item, multiLirHolder.avatarCl, multiLirHolder.avatarIv, multiLirHolder.userNameTv);

                    break;
            }
        }
    }
}

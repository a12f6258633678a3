package com.syvotix.app.ui.activities.main.lirs;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Images;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.main.dto.ParentMessageItem;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;
import java.util.List;

/**
 * This dialog fragment shows a chat list through ChatAdapter. It also listens for keyboard
 * visibility changes.
 */
public class LirDialogFragment extends BaseDialogFragment implements OnKeyboardVisibilityListener {

    MainActivity activity;
    List<MessageItem> messagesList;

    /**
     * These are set by file-row taps just before checkFilePermissions is called.
     */
    int parentMessageId;
    int fileId;

    /**
     * The sending icon is shown for status 0 and the error icon for status -1.
     */
    Drawable icMessageSending;
    Drawable icMessageSentError;
    /**
     * This radius is used for every rounded image corner. imagesMarginStart is the start margin of
     * the grouped-images container.
     */
    float imageCornersRadius;
    int imagesMarginStart;

    @BindView(R.id.imagesQtyTv_LirDialogFrag)
    TextView imagesQtyTv;
    @BindView(R.id.videoStatusTv_LirDialogFrag)
    TextView videoStatusTv;

    /**
     * Binds messagesList entries to holders by view type. The entry at a position must match the
     * type reported for that position.
     */
    public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

        abstract class ViewHolder extends RecyclerView.ViewHolder {

            ViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * This is a no-op by default. Subclasses may override it to free what a holder holds.
             */
            protected void releaseResources() {
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            // Each branch below casts the holder to the class for its view type, so the holder
            // made for a type must match the branch that binds it, or the cast throws
            // ClassCastException. An early return ends the whole method, but the types are
            // distinct, so it only skips the rest of the matching branch. Code added after the
            // last branch would be skipped by those returns too.
            MessageItem messageItem = messagesList.get(position);

            if (type == 2) {
                ShowMessageViewHolder holderMessage = (ShowMessageViewHolder) holder;
                holderMessage.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);

                holderMessage.tailV.setVisibility(messageItem.getShowTail() ? View.VISIBLE : View.GONE);
                holderMessage.topSpaceAnotherUserV.setVisibility(messageItem.getShowUserName() ? View.VISIBLE : View.GONE);
                setTextSizeUI(holderMessage.statusLl, holderMessage.statusV, messageItem.getMessage(), messageItem.isEdited(), type, holderMessage.messageTv, messageItem.getUid());

                holderMessage.messageTv.setText(messageItem.getMessage());
                holderMessage.dateTimeTv.setText(messageItem.getDateTime());
                holderMessage.answerCl.setVisibility(View.GONE);
                holderMessage.forwardCl.setVisibility(View.GONE);
                holderMessage.dateTv.setVisibility(View.GONE);

                // getMessage() must be non-null here because contains is called on it directly.
                // This call must stay after messageTv.setText, which replaces the view's whole
                // text.
                if (messageItem.getMessage().contains("@")) {
                    drawUserNameRef(messageItem.getMessage(), holderMessage.messageTv, type);
                }

                if (holderMessage.progressBar != null) {
                    holderMessage.progressBar.setVisibility(messageItem.getShowLoading() ? View.VISIBLE : View.GONE);
                }

            }

            if (type == 4) {
                ShowImageViewHolder holderImage = (ShowImageViewHolder) holder;
                holderImage.imageIv.setClipToOutline(true);
                holderImage.messageBodyLl.setBackgroundColor(Color.TRANSPARENT);
                holderImage.topSpaceAnotherUserV.setVisibility(messageItem.getShowUserName() ? View.VISIBLE : View.GONE);

                holderImage.messageTv.setText(messageItem.getMessage());
                holderImage.messageTv.setVisibility(isEmpty(messageItem.getMessage()) ? View.GONE : View.VISIBLE);
                holderImage.dateTimeTv.setText(messageItem.getDateTime());
                holderImage.forwardCl.setVisibility(View.GONE);
                holderImage.dateTv.setVisibility(View.GONE);

                // With no files, nothing past this point is bound for the row.
                if (messageItem.getFilesList() == null || messageItem.getFilesList().size() == 0) {
                    return;
                }

                FileItem f = messageItem.getFilesList().get(0);

                // The width from the image sizing feeds the caption sizing on the next line, so
                // this call must come first. A single image passes 1 as the file count.
                int widthBefore = setImageSizeUI(holderImage.imageCl, holderImage.imageIv, f.getWidth(), f.getHeight());
                boolean isText = setTextSizeUIImages(holderImage.messageLl, holderImage.statusCl, holderImage.statusV, messageItem.getMessage(), messageItem.isEdited(), widthBefore, 1, type, holderImage.messageTv, messageItem.getUid());

                holderImage.messageTv.setText(messageItem.getMessage());
                holderImage.editedTv.setVisibility(messageItem.isEdited() ? View.VISIBLE : View.GONE);
                holderImage.dateTimeTv.setText(messageItem.getDateTime());
                // The time text color depends on what setTextSizeUIImages returned. Right-side
                // resources are used for this layout.
                int color = isText ? activity.getColor(R.color.white_chat_message_text_right) : activity.getColor(R.color.white_chat_text_time_right);
                holderImage.dateTimeTv.setTextColor(color);

                float bkBottomEnd = 0;
                float bkTopEnd = 0;

                // Без текста нижние углы изображения скругляются (угол с хвостиком - нет), иначе не скругляются

                if (isEmpty(messageItem.getMessage())) {
                    // With no caption, the bottom-end corner is rounded. The top-end corner is
                    // square when the tail is shown, and only then does the container get
                    // bg_chat_image_right behind the image. With a caption, both stay 0 so the
                    // image joins the text block below.
                    bkBottomEnd = imageCornersRadius;
                    bkTopEnd = messageItem.getShowTail() ? 0 : imageCornersRadius;
                    Drawable bk = bkTopEnd == 0 ? Utils.getDrawable(R.drawable.bg_chat_image_right) : null;
                    holderImage.imageCl.setBackground(bk);

                    holderImage.tailV.setVisibility(View.GONE);
                } else {
                    // The tail belongs to the caption bubble, so it is shown only when there is
                    // text. The no-caption branch above always hides it.
                    holderImage.tailV.setVisibility(messageItem.getShowTail() ? View.VISIBLE : View.GONE);

                    if (messageItem.getMessage().contains("@")) {
                        drawUserNameRef(messageItem.getMessage(), holderImage.messageTv, type);
                    }
                }


                holderImage.imageIv.setCornerRadius(imageCornersRadius, imageCornersRadius, bkBottomEnd, bkTopEnd);
                putImage(f.getId(), f.getName(), holderImage.imageIv, 3);

                setImageStatusUI(holderImage.videoCl, holderImage.videoPlayIv, holderImage.videoDurationTv, holderImage.videoStatusTv, holderImage.videoCancelIv, holderImage.statusPb, holderImage.imageIv, messageItem, f, position, type);

                // A message with status -1 shows the error icon, and taps on its media are
                // ignored.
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

            if (type == 21) {
                ShowImagesViewHolder holderImages = (ShowImagesViewHolder) holder;

                // With no files, nothing past this point is bound for the row, including the
                // shared views below.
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
                    // The cast requires containerCl to sit in a LinearLayout, or it throws
                    // ClassCastException.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holderImages.containerCl.getLayoutParams();
                    params.setMarginStart(imagesMarginStart);
                    holderImages.containerCl.setLayoutParams(params);
                }

                // With a caption and exactly two files, the caption block gets a fixed width of
                // 186dp. Its parent must be a ConstraintLayout for the cast on the next line.
                if (!isEmpty(messageItem.getMessage()) && messageItem.getFilesList().size() == 2) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holderImages.messageLl.getLayoutParams();
                    params.width = (int) Utils.convertDpToPixel(186, activity);
                    holderImages.messageLl.setLayoutParams(params);
                }

                FileItem f = messageItem.getFilesList().get(0);
                putImage(f.getId(), f.getName(), holderImages.image1Iv, 3);

                // Video files get the overlay with their duration. Other types hide it.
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

                        // This tap opens the viewer only when the database has an Images row for
                        // the message's getFileId(), not for f3. The other two images skip this
                        // lookup.
                        Images imageItem = (Images) Project.getProject().getDatabase().getItemById("Images", messageItem.getFileId());
                        if (imageItem == null) {
                            return;
                        }

                        showImages(f3.getId());
                    });
                }

                // Количество оставшихся фотографий
                if (messageItem.getFilesList().size() > 3) {
                    holderImages.imagesQtyTv.setVisibility(View.VISIBLE);
                    // The third tile shows how many files are not drawn. For example, 5 files give
                    // "+2". The label appears only for more than three files, and a three-file
                    // list leaves it hidden from the block above.
                    String qty = "+" + (messageItem.getFilesList().size() - 3);
                    holderImages.imagesQtyTv.setText(qty);
                }

                // The grouped layout passes 0 as the width and the real file count, unlike the
                // single image branches.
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

                // Layouts without a status view stop here. Everything above is already bound.
                if (holderImages.statusIv == null) {
                    return;
                }

                // Status -1 shows the error icon, 0 shows the sending icon, and any other value
                // hides the icon.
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

            if (type == 6) {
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

                // A tap opens the message's location.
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

                // Status -1 shows the error icon, 0 shows the sending icon, and any other value
                // hides the icon.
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

            if (type == 8) {
                ShowFileViewHolder holderFile = (ShowFileViewHolder) holder;

                holderFile.messageTv.setText(messageItem.getFileNameOrig());
                holderFile.fileSizeTv.setText(messageItem.getFileSize());
                holderFile.dateTimeTv.setText(messageItem.getDateTime());

                holderFile.messageBodyRl.setBackgroundColor(Color.TRANSPARENT);
                holderFile.tailV.setVisibility(messageItem.getShowTail() ? View.VISIBLE : View.GONE);
                holderFile.topSpaceAnotherUserV.setVisibility(messageItem.getShowUserName() ? View.VISIBLE : View.GONE);
                holderFile.forwardCl.setVisibility(View.GONE);

                holderFile.messageBodyRl.setOnClickListener(view -> {
                    // The id is kept on the fragment before checkFilePermissions runs, because
                    // this click passes nothing else along.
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

                // Status -1 shows the error icon, 0 shows the sending icon, and any other value
                // hides the icon.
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

            if (type == 18) {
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

                    // A tap on a lir message with error status does nothing. Otherwise it opens
                    // the lir, passing this fragment along.
                    activity.openLir(messageItem.getLirId(), 0, -1, LirDialogFragment.this, "LirDialogFragment");
                });

                if (holderLir.progressBar != null) {
                    holderLir.progressBar.setVisibility(messageItem.getShowLoading() ? View.VISIBLE : View.GONE);
                }

                if (holderLir.statusIv == null) {
                    return;
                }

                // Status -1 shows the error icon, 0 shows the sending icon, and any other value
                // hides the icon.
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

            if (type == 1) {
                ShowMultiMessageViewHolder holderMessage = (ShowMultiMessageViewHolder) holder;
                holderMessage.messageBodyRl.setBackgroundColor(Color.TRANSPARENT);

                holderMessage.tailV.setVisibility(messageItem.getShowTail() ? View.VISIBLE : View.GONE);
                holderMessage.topSpaceAnotherUserV.setVisibility(messageItem.getShowUserName() ? View.VISIBLE : View.GONE);

                holderMessage.answerCl.setVisibility(View.GONE);
                holderMessage.forwardCl.setVisibility(View.GONE);
                holderMessage.dateTv.setVisibility(View.GONE);

                boolean showViewed = false;
                // The unread label is handled only when both views exist. Otherwise showViewed
                // stays false and the top spacer is hidden.
                if (holderMessage.unreadMessagesTv != null && holderMessage.topSpaceV != null) {
                    holderMessage.unreadMessagesTv.setVisibility(messageItem.getShowUnViewed() ? View.VISIBLE : View.GONE);
                    showViewed = messageItem.getShowUnViewed();
                }

                // The top spacer follows the unread label, so it is visible only when that label
                // is shown.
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
                boolean isText = setTextSizeUI(holderMessage.statusLl, holderMessage.statusV, messageItem.getMessage(), messageItem.isEdited(), type, holderMessage.messageTv, messageItem.getUid());

                // getMessage() must be non-null here because contains is called on it directly.
                // This call must stay after messageTv.setText, which replaces the view's whole
                // text.
                if (messageItem.getMessage().contains("@")) {
                    drawUserNameRef(messageItem.getMessage(), holderMessage.messageTv, type);
                }


                // Вывод аватара
                if (holderMessage.avatarIv == null || holderMessage.avatarCl == null) {
                    // Layouts lacking avatar views end the bind here. The avatar click handler and
                    // image below are then never set.
                    return;
                }

                // With no avatar, the avatar container and its spacer are both hidden.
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
                    // The spacer above the avatar is shown only for a text layout without a user
                    // name line.
                    holderMessage.topSpaceForAvatarV.setVisibility(isText && !messageItem.getShowUserName() ? View.VISIBLE : View.GONE);
                }

                int avatarId = messageItem.getAvatarId();

                // Avatar id 0 gets the default user drawable instead of a loaded image.
                if (avatarId == 0) {
                    holderMessage.avatarIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_user));
                    return;
                }
                putImage(avatarId, holderMessage.avatarIv, true, 1);
            }

            if (type == 3) {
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

                // With no files, nothing past this point is bound for the row.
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
                // The time text color depends on what setTextSizeUIImages returned. Without it,
                // the left-side time color is used.
                int color = isText ? activity.getColor(R.color.white_chat_message_text_right) : activity.getColor(R.color.white_chat_text_time_left);
                holderImage.dateTimeTv.setTextColor(color);

                float bkBottomStart = 0;
                float bkTopStart = 0;

                // Без текста нижние углы изображения скругляются (угол с хвостиком - нет), иначе не скругляются
                if (isEmpty(messageItem.getMessage())) {
                    // With no caption, the bottom-start corner is rounded. The top-start corner is
                    // square when the tail is shown, and only then does the container get
                    // bg_chat_image_left. With a caption, both stay 0.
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

                // This layout passes null for the video status text, the cancel button and the
                // progress bar.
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

            if (type == 20) {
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

                        // This tap opens the viewer only when the database has an Images row for
                        // the message's getFileId(), not for f3. The other two images skip this
                        // lookup.
                        Images imageItem = (Images) Project.getProject().getDatabase().getItemById("Images", messageItem.getFileId());
                        if (imageItem == null) {
                            return;
                        }

                        showImages(f3.getId());
                    });
                }

                // Количество оставшихся фотографий
                if (messageItem.getFilesList().size() > 3) {
                    holderImages.imagesQtyTv.setVisibility(View.VISIBLE);
                    // The third tile shows how many files are not drawn. For example, 5 files give
                    // "+2".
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
                if (pi == null) {
                    holderImages.forwardCl.setVisibility(View.GONE);

                } else {
                    // Only a parent of type 2 gets the forward header. For other parent types,
                    // forwardCl is left as it is.
                    if (pi.getType() == 2) {
                        String stl = "От %s";
                        Spannable spannable = new SpannableString(Utils.getString(stl, pi.getUserName()));
                        // "От " is three characters, so the bold span starts at index 3 and covers
                        // only the user name. For example, "От Name" is 7 characters long, so bold
                        // covers indexes 3 to 7.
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

            if (type == 5) {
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
                    // Tapping the location first calls iReadFriendsMessages, then opens the
                    // location.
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

            if (type == 7) {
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
                    parentMessageId = messageItem.getFileId();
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

            if (type == 17) {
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
                    // Without an avatar view, the bind ends before the avatar helper and the
                    // status icon below.
                    return;
                }

                // The avatar click handler is attached before showMultiMessageUserNameAvatar runs
                // for this row.
                holderLir.avatarIv.setOnClickListener(view -> showFriendProfileClClick(messageItem.getId()));

                showMultiMessageUserNameAvatar(messageItem, holderLir.avatarCl, holderLir.avatarIv, holderLir.userNameTv);

                if (holderLir.statusIv == null) {
                    return;
                }

                // Status -1 shows the error icon, 0 shows the sending icon, and any other value
                // hides the icon.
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

    }

}

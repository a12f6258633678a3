package com.syvotix.app.ui.activities.main.lirs;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Images;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.ui.activities.base.BaseActivity;
import com.syvotix.app.ui.activities.images.ImagesActivity;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;
import java.util.List;

public class LirActivity extends ImagesActivity implements OnKeyboardVisibilityListener {

    // ******** CHAT PROC ********

    // Comment list adapter: text, single-image and multi-image comments with their nested answers
    public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

        /**
         * This is the base class for the comment holders. releaseResources does nothing by
         * default.
         */
        abstract class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(View itemView) {
                super(itemView);
            }
            protected void releaseResources() {
            }
        }

        /**
         * These are message type codes that onCreateViewHolder maps to layouts. Types other than
         * 1, 3 and 20 map to 0, which has no layout there.
         */
        @Override
        public int getItemViewType(int position) {
            if(position > messagesList.size())
                return 0;
            switch(messagesList.get(position).getType()){
            case 1: return 1;
            case 3: return 3;
            case 20: return 20;
            }
            return 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch(viewType) {
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_text, parent, false);
                    return new ShowMessageViewHolder(view);
                case 3:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_image, parent, false);
                    return new ShowImageViewHolder(view);
                case 20:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_images, parent, false);
                    return new ShowImagesViewHolder(view);
            }

            return null;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The type is recomputed from the position so that the holder cast below matches the
            // layout that was inflated for it.
            int viewType = getItemViewType(position);
            MessageItem mess = messagesList.get(position);

            // viewType == MESSAGE
            if(viewType == 1) {
                ShowMessageViewHolder messageHolder = (ShowMessageViewHolder) holder;
                String partnerName = mess.getUserName();
                messageHolder.userNameTv.setText(partnerName);
                messageHolder.dateTimeTv.setText(mess.getDateTime());
                messageHolder.messageTv.setText(mess.getMessage());
                // The highlight is reset on every bind, because holders are recycled between
                // comments.
                messageHolder.messageBodyCl.setBackgroundColor(Color.TRANSPARENT);
                Utils.drawAvatar(mess.getAvatarId(), messageHolder.avatarIv, messageHolder.initialsTv, partnerName);

                // draw override username
                if(mess.getMessage().contains("@"))
                    drawUserNameRef(mess.getMessage(), messageHolder.messageTv, viewType);

                messageHolder.avatarIv.setOnClickListener(v -> {
                    L.log("LIR","onBindVH: avatarIv.setOnClickListener(): parent = null " +
                            "-> return id = " + mess.getId() +
                            " : pos = " + position +
                            " : text = " + mess.getMessage(), "Lir", IConstants.LIR_SHOW);
                    showFriendProfile(mess.getId(), true);
                });
                // The bound row whose id equals messageIdPush becomes the target for later answer
                // actions. Text comments set both the answers list and the body, so the highlight
                // and the answer insertion land on this row.
                if(mess.getId() == messageIdPush) {
                    L.log("LIR","onBindVH: id = " + mess.getId() +
                            " : pos = " + position +
                            " : mess = " + mess + " : messageIdPush = " + messageIdPush,
                            "Lir", IConstants.LIR_SHOW);
                    currentAnswersRv = messageHolder.answersRv;
                    commentMessageBodyCl = messageHolder.messageBodyCl;
                }

                // The status icon may be absent from the inflated layout, so it is only touched
                // when present.
                if (messageHolder.statusIv != null) {
                    // status -1: message failed to send
                    if (mess.getStatus() == -1) {
                        L.log("LIR","onBindVH: MESSAGE_SENT_ERROR : id = " + mess.getId() +
                                " : pos = " + position +
                                " : status = " + mess.getStatus(), "Lir", IConstants.LIR_SHOW);
                        messageHolder.statusIv.setVisibility(View.VISIBLE);
                        // The targets are set before the dialog opens so that its actions refer to
                        // this row. The body is highlighted until the row is rebound, because
                        // every bind resets it to transparent.
                        messageHolder.statusIv.setOnClickListener(v -> {
                            currentAnswersRv = messageHolder.answersRv;
                            commentMessageBodyCl = messageHolder.messageBodyCl;
                            showSwearCommentsDlg(mess.getId());
                            messageHolder.messageBodyCl.setBackgroundColor(parentMessageBGColor);
                        });
                    } else
                        messageHolder.statusIv.setVisibility(View.GONE); // draw for all other statuses
                }

                // A failed comment (status -1) gets the failed-send dialog instead of the normal
                // menu. Both paths store the same targets first.
                messageHolder.menuIv.setOnClickListener(v -> {
                    if(mess.getStatus() == -1) {
                        currentAnswersRv = messageHolder.answersRv;
                        commentMessageBodyCl = messageHolder.messageBodyCl;
                        showSwearCommentsDlg(mess.getId());
                        messageHolder.messageBodyCl.setBackgroundColor(parentMessageBGColor);
                    }
                    else {
                        currentAnswersRv = messageHolder.answersRv;
                        commentMessageBodyCl = messageHolder.messageBodyCl;
                        showLirCommentMenu(mess.getId());
                        messageHolder.messageBodyCl.setBackgroundColor(parentMessageBGColor);
                    }
                });

                // When either flag is set, the answers of every text comment bound from now on are
                // reloaded instead of being drawn from the stored count. isNeedAddAnswer is forced
                // to true inside this branch and nothing here resets it, so every later bind of
                // any row type also takes the reload path.
                if(isNeedAddAnswer || isAnswerDeleted) {
                    L.log("LIR","onBindVH: id = " + mess.getId() +
                            " : pos = " + position +
                            " : isNeedAddAnswer = " + isNeedAddAnswer, "Lir", IConstants.LIR_SHOW);
                    // After a deletion, a comment whose count still reads 1 has its answers header
                    // and list hidden before the reload.
                    if(isAnswerDeleted && mess.getAnswersQty() == 1) {
                        messageHolder.answersCl.setVisibility(View.GONE);
                        messageHolder.answersRv.setVisibility(View.GONE);
                    }
                    // This must stay a non-null Boolean, because the checks above and in the image
                    // branches unbox it.
                    isNeedAddAnswer = true;
                    // add new answer
                    showLirCommentAnswers(mess.getId(), messageHolder.answersRv, messageHolder.messageBodyCl);
                }
                else {
                    // no answers
                    if(mess.getAnswersQty() == 0) {
                        messageHolder.answersCl.setVisibility(View.GONE);
                        messageHolder.answersRv.setVisibility(View.GONE);
                    }
                    else { // put message with answers
                        messageHolder.answersCl.setVisibility(View.VISIBLE);
                        // This is the answer count label. For example, 4 answers give "Ответов 4".
                        messageHolder.answersTv.setText(Utils.getString("Ответов %d", mess.getAnswersQty()));
                        // The arrow points down while the answers are hidden and up while they are
                        // shown.
                        if (mess.getAnswersHide()) {
                            messageHolder.arrowIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_item_comment_down));
                            messageHolder.answersRv.setVisibility(View.GONE);
                        } else {
                            messageHolder.arrowIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_item_comment_up));
                            messageHolder.answersRv.setVisibility(View.VISIBLE);
                        }

                        // The hidden state lives on the MessageItem, so it survives rebinding.
                        // Expanding fetches the answers again with no body to highlight.
                        // Collapsing only hides the list and keeps the header.
                        messageHolder.answersCl.setOnClickListener(v -> {
                            if (mess.getAnswersHide()) {
                                // add answers to list
                                mess.setAnswersHide(false);
                                messageHolder.arrowIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_item_comment_up));
                                // No body is passed here, so expanding does not change the
                                // highlight.
                                showLirCommentAnswers(mess.getId(), messageHolder.answersRv, null);
                            } else {
                                mess.setAnswersHide(true);
                                messageHolder.arrowIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_item_comment_down));
                                messageHolder.answersRv.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            } // viewType == MESSAGE

            if(viewType == 3) {
                ShowImageViewHolder imageHolder = (ShowImageViewHolder) holder;
                // With no files the bind stops here, so the recycled views keep what a previous
                // bind put in them.
                if(mess.getFilesList() == null || mess.getFilesList().isEmpty())
                    return;
                String partnerName = mess.getUserName();
                imageHolder.userNameTv.setText(partnerName);
                imageHolder.dateTimeTv.setText(mess.getDateTime());
                // Image captions may be empty. The caption view is then hidden, and the mention
                // pass below is skipped.
                imageHolder.messageTv.setVisibility(BaseActivity.isEmpty(mess.getMessage()) ? View.GONE : View.VISIBLE);
                imageHolder.messageTv.setText(mess.getMessage());
                imageHolder.messageBodyCl.setBackgroundColor(Color.TRANSPARENT);

                if (imageHolder.statusIv != null) {
                    // The status icon is shown only for failed sends (-1). Every other status
                    // hides it, so a recycled view never shows a stale icon.
                    imageHolder.statusIv.setVisibility(mess.getStatus() == -1 ? View.VISIBLE : View.GONE);
                }

                Utils.drawAvatar(mess.getAvatarId(), imageHolder.avatarIv, imageHolder.initialsTv, partnerName);
                if(!BaseActivity.isEmpty(mess.getMessage())) {
                    // parse all userNames from message
                    if(mess.getMessage().contains("@"))
                        drawUserNameRef(mess.getMessage(), imageHolder.messageTv, viewType);
                }

                imageHolder.avatarIv.setOnClickListener(v -> {
                    L.log("LIR","onBindVH: avatarIv.setOnClickListener(): parent = null " +
                            "-> return id = " + mess.getId() +
                            " : pos = " + position +
                            " : text = " + mess.getMessage(), "Lir", IConstants.LIR_SHOW);
                    showFriendProfile(mess.getId(), true);
                });

                // image or video
                FileItem oneFile = (FileItem) mess.getFilesList().get(0);
                // A single-image row always shows the first file. Its status overlay is drawn from
                // that same file.
                putImage(oneFile.getId(), oneFile.getName(), imageHolder.imageIv, viewType);
// draw up status
                setImageStatusUI(imageHolder.videoCl,
                        imageHolder.videoPlayIv,
                        imageHolder.videoDurationTv,
                        imageHolder.videoStatusTv,
                        imageHolder.videoCancelIv,
                        imageHolder.statusPb,
                        imageHolder.imageIv,
                        mess, oneFile, position, viewType);

                // Image rows update only the body target, so currentAnswersRv keeps whatever a
                // previous text row or menu tap stored.
                if(mess.getId() == messageIdPush) {
                    L.log("LIR","onBindVH: id = " + mess.getId() +
                            " : pos = " + position +
                            " : mess = " + mess,
                            "Lir", IConstants.LIR_SHOW);
                    commentMessageBodyCl = imageHolder.messageBodyCl;
                }

                imageHolder.menuIv.setOnClickListener(v -> {
                    currentAnswersRv = imageHolder.answersRv;
                    commentMessageBodyCl = imageHolder.messageBodyCl;
                    showLirCommentMenu(mess.getId());
                    imageHolder.messageBodyCl.setBackgroundColor(parentMessageBGColor);
                });

                if(isNeedAddAnswer) {
                    L.log("LIR","onBindVH: id = " + mess.getId() +
                            " : pos = " + position +
                            " : isNeedAddAnswer = " + isNeedAddAnswer, "Lir", IConstants.LIR_SHOW);
                    showLirCommentAnswers(mess.getId(), imageHolder.answersRv, null);
                }
                else {
                    // no answers
                    if (mess.getAnswersQty() == 0) {
                        imageHolder.answersCl.setVisibility(View.GONE);
                        imageHolder.answersRv.setVisibility(View.GONE);
                    } else {
                        imageHolder.answersCl.setVisibility(View.VISIBLE);
                        imageHolder.answersTv.setText(Utils.getString("Ответов %d", mess.getAnswersQty()));

                        L.log("LIR","onBindVH: IMAGE : id = " + mess.getId() +
                                " : pos = " + position +
                                " : text = " + mess.getMessage() +
                                " : answersQty = " + mess.getAnswersQty(), "Lir", IConstants.LIR_SHOW);

                        if (mess.getAnswersHide()) {
                            imageHolder.arrowIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_item_comment_down));
                            imageHolder.answersRv.setVisibility(View.GONE);
                        } else {
                            imageHolder.arrowIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_item_comment_up));
                            imageHolder.answersRv.setVisibility(View.VISIBLE);
                        }

                        imageHolder.answersCl.setOnClickListener(v -> {
                            if (mess.getAnswersHide()) {
                                // add answers to list
                                mess.setAnswersHide(false);
                                imageHolder.arrowIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_item_comment_up));
                                showLirCommentAnswers(mess.getId(), imageHolder.answersRv, null);
                            } else {
                                mess.setAnswersHide(true);
                                imageHolder.arrowIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_item_comment_down));
                                imageHolder.answersRv.setVisibility(View.GONE);
                            }
                        });
                    }

                }
            } // viewType == IMAGE

            if(viewType == 20) {
                ShowImagesViewHolder imagesHolder = (ShowImagesViewHolder) holder;

                // From here on, a type-20 row is expected to carry at least two files, because the
                // second one is read below without a size check.
                if(mess.getFilesList() == null || mess.getFilesList().isEmpty())
                    return;

                // These clip both tiles to their background outline. The third tile is clipped
                // only when it is used.
                imagesHolder.image1Iv.setClipToOutline(true);
                imagesHolder.image2Iv.setClipToOutline(true);

                String partnerName = mess.getUserName();
                imagesHolder.userNameTv.setText(partnerName);
                imagesHolder.dateTimeTv.setText(mess.getDateTime());
                imagesHolder.messageTv.setVisibility(BaseActivity.isEmpty(mess.getMessage()) ? View.GONE : View.VISIBLE);
                imagesHolder.messageTv.setText(mess.getMessage());
                imagesHolder.messageBodyCl.setBackgroundColor(Color.TRANSPARENT);

                if (imagesHolder.statusIv != null) {
                    imagesHolder.statusIv.setVisibility(mess.getStatus() == -1 ? View.VISIBLE : View.GONE);
                }

                Utils.drawAvatar(mess.getAvatarId(), imagesHolder.avatarIv, imagesHolder.initialsTv, partnerName);

                if(!BaseActivity.isEmpty(mess.getMessage())) {
                    // parse all userNames from message
                    if(mess.getMessage().contains("@")) {
                        drawUserNameRef(mess.getMessage(), imagesHolder.messageTv, viewType);
                    }
                }

                imagesHolder.avatarIv.setOnClickListener(v -> {
                    L.log("LIR","onBindVH: avatarIv.setOnClickListener(): parent = null " +
                            "-> return id = " + mess.getId() +
                            " : pos = " + position +
                            " : text = " + mess.getMessage(), "Lir", IConstants.LIR_SHOW);
                    showFriendProfile(mess.getId(), true);
                });

                // first file
                FileItem oneFile = (FileItem) mess.getFilesList().get(0);
                // Each tile is loaded with type 3, as in the single-image row, rather than with
                // this row's type 20.
                putImage(oneFile.getId(), oneFile.getName(), imagesHolder.image1Iv, 3);
                if(oneFile.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                    imagesHolder.video1Cl.setVisibility(View.VISIBLE);
                    imagesHolder.videoDuration1Tv.setText(oneFile.getDurationStr());
                } else
                    imagesHolder.video1Cl.setVisibility(View.GONE);

                imagesHolder.image1Iv.setOnClickListener(v -> {
                    L.log("LIR","onBindVH: IMAGE -> setOnClickListener(): id = " + mess.getId() +
                            " : pos = " + position +
                            " : fileId = " + mess.getFileId(), "Lir", IConstants.LIR_SHOW);
                    // Taps on media are ignored while the message has failed to send.
                    if(mess.getStatus() == -1)
                        return;
                    showImagesChat(oneFile.getId());
                });

                // second file
                FileItem twoFile = (FileItem) mess.getFilesList().get(1);
                putImage(twoFile.getId(), twoFile.getName(), imagesHolder.image2Iv, 3);
                if(twoFile.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                    imagesHolder.video2Cl.setVisibility(View.VISIBLE);
                    imagesHolder.videoDuration2Tv.setText(twoFile.getDurationStr());
                } else
                    imagesHolder.video2Cl.setVisibility(View.GONE);

                imagesHolder.image2Iv.setOnClickListener(v -> {
                    L.log("LIR","onBindVH: IMAGE -> setOnClickListener(): id = " + mess.getId() +
                            " : pos = " + position +
                            " : fileId = " + mess.getFileId(), "Lir", IConstants.LIR_SHOW);
                    if(mess.getStatus() == -1)
                        return;
                    showImagesChat(twoFile.getId());
                });

                // Three or more files show the third tile. With exactly 3 the counter stays
                // hidden; the next check shows it only when more files exist.
                if(mess.getFilesList().size() >= 3) {
                    FileItem threeFile = (FileItem) mess.getFilesList().get(2);
                    imagesHolder.image3Iv.setClipToOutline(true);
                    imagesHolder.image3Cl.setVisibility(View.VISIBLE);
                    imagesHolder.imagesQtyTv.setVisibility(View.GONE);
                    putImage(threeFile.getId(), threeFile.getName(), imagesHolder.image3Iv, 3);
                    if(threeFile.getType() == IConstants.MEDIA_TYPE.VIDEO) {
                        imagesHolder.video3Cl.setVisibility(View.VISIBLE);
                        imagesHolder.videoDuration3Tv.setText(threeFile.getDurationStr());
                    } else
                        imagesHolder.video3Cl.setVisibility(View.GONE);

                    imagesHolder.image3Iv.setOnClickListener(v -> {
                        L.log("LIR","onBindVH: IMAGE -> setOnClickListener(): id = " + mess.getId() +
                                " : pos = " + position +
                                " : fileId = " + mess.getFileId(), "Lir", IConstants.LIR_SHOW);

                        if(mess.getStatus() == -1)
                            return;
                        // The third tile opens the viewer only if an Images row exists for the
                        // message's file id. It then opens threeFile, not that row.
                        Images image = (Images)Project.getProject().getDatabase()
                                .getItemById("Images", mess.getFileId());
                        if(image == null)
                            return;
                        showImagesChat(threeFile.getId());
                    });
                }
                if(mess.getFilesList().size() > 3) {
                    imagesHolder.imagesQtyTv.setVisibility(View.VISIBLE);
                    // The counter shows the files beyond the three tiles. For example, 5 files
                    // give "+2".
                    String qty = "+" + (mess.getFilesList().size() - 3);
                    imagesHolder.imagesQtyTv.setText(qty);
                }

                if(mess.getId() == messageIdPush) {
                    L.log("LIR","onBindVH: id = " + mess.getId() +
                                    " : pos = " + position +
                                    " : mess = " + mess,
                            "Lir", IConstants.LIR_SHOW);
                    commentMessageBodyCl = imagesHolder.messageBodyCl;
                }

                imagesHolder.menuIv.setOnClickListener(v -> {
                    currentAnswersRv = imagesHolder.answersRv;
                    commentMessageBodyCl = imagesHolder.messageBodyCl;
                    showLirCommentMenu(mess.getId());
                    imagesHolder.messageBodyCl.setBackgroundColor(parentMessageBGColor);
                });

                if(isNeedAddAnswer) {
                    L.log("LIR","onBindVH: id = " + mess.getId() +
                            " : pos = " + position +
                            " : isNeedAddAnswer = " + isNeedAddAnswer, "Lir", IConstants.LIR_SHOW);
                    // add new answer
                    showLirCommentAnswers(mess.getId(), imagesHolder.answersRv, null);
                }
                else {
                    // no answers
                    if(mess.getAnswersQty() == 0) {
                        imagesHolder.answersCl.setVisibility(View.GONE);
                        imagesHolder.answersRv.setVisibility(View.GONE);
                    }
                    else { // put message with answers
                        imagesHolder.answersCl.setVisibility(View.VISIBLE);
                        imagesHolder.answersTv.setText(Utils.getString("Ответов %d", mess.getAnswersQty()));

                        L.log("LIR","onBindVH: IMAGE : id = " + mess.getId() +
                                " : pos = " + position +
                                " : text = " + mess.getMessage() +
                                " : answersQty = " + mess.getAnswersQty(), "Lir", IConstants.LIR_SHOW);

                        if (mess.getAnswersHide()) {
                            imagesHolder.arrowIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_item_comment_down));
                            imagesHolder.answersRv.setVisibility(View.GONE);
                        } else {
                            imagesHolder.arrowIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_item_comment_up));
                            imagesHolder.answersRv.setVisibility(View.VISIBLE);
                        }

                        imagesHolder.answersCl.setOnClickListener(v -> {
                            if (mess.getAnswersHide()) {
                                // add answers to list
                                mess.setAnswersHide(false);
                                imagesHolder.arrowIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_item_comment_up));
                                showLirCommentAnswers(mess.getId(), imagesHolder.answersRv, null);
                            } else {
                                mess.setAnswersHide(true);
                                imagesHolder.arrowIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_item_comment_down));
                                imagesHolder.answersRv.setVisibility(View.GONE);
                            }
                        });
                    }
                }

            } // viewType == IMAGES
        }

    }

    // ***********************
    // ***** PROPERTIES *****
    // ***********************

    @BindView(R.id.dateTimeTv_LirAct)
    TextView dateTimeTv;
    @BindView(R.id.imagesQtyTv_LirAct)
    TextView imagesQtyTv;
    @BindView(R.id.videoStatusTv_LirAct)
    TextView videoStatusTv;

    /**
     * This colour highlights the body of the comment whose menu or dialog is open.
     */
    int parentMessageBGColor;
    Boolean isNeedAddAnswer;
    List<MessageItem> messagesList;
    /**
     * This is the body of the comment targeted by the last menu, dialog or matching messageIdPush.
     */
    ConstraintLayout commentMessageBodyCl;
    /**
     * This is the answers list of the comment targeted by the last menu, dialog or matching text
     * row.
     */
    RecyclerView currentAnswersRv;
    /**
     * This is the id of the comment whose row becomes the answer target when it is bound.
     */
    int messageIdPush;
    /**
     * When set, answers are reloaded on bind, as with isNeedAddAnswer.
     */
    boolean isAnswerDeleted;
}// class

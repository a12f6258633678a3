package com.syvotix.app.ui.activities.main.chat;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.ContactItem;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.images.MediaViewerActivity;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Chat screen fragment. It measures each message's text to decide whether the status block sits
 * beside the last line or below it, and caches that decision per message tag.
 */
public class ChatFragment extends BaseFragment implements OnKeyboardVisibilityListener, Animation.AnimationListener {

    MainActivity act;

    @BindView(R.id.avatarIv_ChatFrag)
    MyImageView avatarIv;
    @BindView(R.id.initialsTv_ChatFrag)
    TextView initialsTv;
    @BindView(R.id.mainCl_ChatFrag)
    ConstraintLayout mainCl;

    int chatId;

    List<MessageItem> messagesList;
    List<ContactItem> contactsList;

    int screenWidth;
    int strUIWidthMulti;
    int strUIWidthNormal;
    int rtmStatusWidth;
    int rtmStatusWidthEdit;
    int ltmStatusWidth;
    int ltmStatusWidthEdit;
    int tmBottomMargin1;
    int tmBottomMargin2;
    int topMargin1;
    int topMargin1New;
    int topMargin2;
    int topMargin3;
    int topMargin4;
    int rtmLeftMargin;
    int ltmLeftMargin;
    int imagesWidth2;
    int imagesWidth3;
    int imageSidesWith;
    float imageCornersRadius;

    Paint tmPaint;
    Rect tmRect;

    // messages Map key - message tag, value - List of message layout data (layout type, status width, line count)
    Map<String, List<Integer>> messagesMap;

    private void makeCallVI(boolean needAddName) {
    }

    // open MediaViewerActivity, show images
    private void showImages(int imageId) {
        // Does nothing when the image manager does not report the image as existing.
        if (!Project.getProject().getImageManager().isImageExist(imageId)) return;

        // The viewer receives both the chat and the image id, under the keys "chat_id" and
        // "image_id".
        Intent i = new Intent(act, MediaViewerActivity.class);
        i.putExtra("chat_id", chatId);
        i.putExtra("image_id", imageId);
        startActivity(i);
    }

    private void setDataForTextSizeUI() {
        // The normal text column is the screen width minus 9 + 10 + 9 + 78 = 106 converted units.
        // The multi column subtracts 51 + 10 + 9 + 78 = 148, which makes it 42 narrower. Each sum
        // is converted and truncated to int once.
        screenWidth = act.getResources().getDisplayMetrics().widthPixels;

        // text width for normal messages
        strUIWidthNormal = (int) (screenWidth - Utils.convertDpToPixel(9, act) - Utils.convertDpToPixel(10, act) - Utils.convertDpToPixel(9, act) - Utils.convertDpToPixel(78, act));
        // text width for multi messages
        strUIWidthMulti = (int) (screenWidth - Utils.convertDpToPixel(51, act) - Utils.convertDpToPixel(10, act) - Utils.convertDpToPixel(9, act) - Utils.convertDpToPixel(78, act));

        // Edited messages reserve a wider status block on both sides: 114 against 45 on the right
        // and 97 against 27 on the left.
        rtmStatusWidth = (int) Utils.convertDpToPixel(45, act);
        rtmStatusWidthEdit = (int) Utils.convertDpToPixel(114, act);
        ltmStatusWidth = (int) Utils.convertDpToPixel(27, act);
        ltmStatusWidthEdit = (int) Utils.convertDpToPixel(97, act);

        tmBottomMargin1 = (int) Utils.convertDpToPixel(7, act);
        tmBottomMargin2 = (int) Utils.convertDpToPixel(21, act);

        // These margins are negative so the status or image row overlaps the space above it
        // instead of adding a line.
        topMargin1 = -1*((int) Utils.convertDpToPixel(20, act));
        topMargin2 = -1*((int) Utils.convertDpToPixel(14, act));
        topMargin3 = (int) Utils.convertDpToPixel(2, act);
        topMargin4 = -1*((int) Utils.convertDpToPixel(24, act));
        topMargin1New = -1*((int) Utils.convertDpToPixel(13, act));

        rtmLeftMargin = -1*((int) Utils.convertDpToPixel(54, act));
        ltmLeftMargin = -1*((int) Utils.convertDpToPixel(46, act));

        // Fixed text widths under two-image and three-or-more-image grids.
        imagesWidth2 = (int) Utils.convertDpToPixel(183, act);
        imagesWidth3 = (int) Utils.convertDpToPixel(277, act);
        imageSidesWith = (int) Utils.convertDpToPixel(16, act);
        imageCornersRadius = Utils.convertDpToPixel(10, act);

        tmPaint = new Paint();
        // The measuring paint uses 14 sp converted to pixels and truncated to int.
        int bPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        tmPaint.setTextSize(bPx);
        tmRect = new Rect();
    }

    // ============================================================================================
    //       Text size
    // ============================================================================================

    private boolean setTextSizeUI(LinearLayout incomingStatusLl, View shiftV, String messageStr, boolean isEdited, int type, TextView messageTv, String messageTag) {
        // Returns false without measuring when either target view is null.
        boolean allTextOnThirdLine = false;
        if (incomingStatusLl == null || shiftV == null) return allTextOnThirdLine;

        // A cached layout is reused only for unedited messages. An edit forces a new measurement
        // because the edited status block is wider and can change the layout type.
        if (messagesMap.containsKey(messageTag) && !isEdited) {
            allTextOnThirdLine = drawTextSizeUI(incomingStatusLl, shiftV, messageTag, messageStr, "OLD");
        } else {
            calculateTextSizeUI(messageStr,isEdited,type,messageTv, messageTag);
            allTextOnThirdLine = drawTextSizeUI(incomingStatusLl, shiftV, messageTag, messageStr, "NEW");
        }
        return allTextOnThirdLine;
    }

    /**
     * Measures the text at the column width for its type and caches [layout type, status width,
     * line count] in messagesMap under messageTag. When StaticLayout throws, nothing is cached.
     */
    private void calculateTextSizeUI(String messageStr, boolean isEdited, int type, TextView messageTv, String messageTag) {
        boolean allWidthSameOrLessLastLine;
        int statusWidth;
        int typeNymber;

        // Only type 10 (multi left message) uses the narrower multi column. Every other type is
        // measured against the normal width.
        int messW = strUIWidthNormal;
        if (type == 10) messW = strUIWidthMulti;

        StaticLayout staticLayout;
        try {
            staticLayout = new StaticLayout(messageStr, messageTv.getPaint(), messW, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        } catch (Exception e) {
            return;
        }

        int count = staticLayout.getLineCount();
        // StaticLayout always reports at least one line, even for empty text, so count - 1 is a
        // valid index.
        float lastLineWidth = staticLayout.getLineRight(count - 1) - staticLayout.getLineLeft(count - 1);

        // check type of message
        if (type == 2) {
            if (isEdited) {
                statusWidth = rtmStatusWidthEdit;
            } else {
                statusWidth = rtmStatusWidth;
            }
        } else {
            if (isEdited) {
                statusWidth = ltmStatusWidthEdit;
            } else {
                statusWidth = ltmStatusWidth;
            }
        }

        // if more than one line - check width of another lines
        if (count <= 1) {
            allWidthSameOrLessLastLine = false;
        } else {
            allWidthSameOrLessLastLine = true;
            // j runs from count down to 2, so line runs 0..count-2 and covers every line except
            // the last. An earlier line still fits if it is no wider than the last line, or wider
            // by less than statusWidth + 10.
            for (int j = count; j > 1; j--) {
                int line = count - j;
                float lineWidth = staticLayout.getLineRight(line) - staticLayout.getLineLeft(line);
                if (lineWidth <= lastLineWidth || (lineWidth - lastLineWidth) < (statusWidth + 10)) {
                } else {
                    allWidthSameOrLessLastLine = false;
                    break;
                }
            }
        }

        if ((messW - lastLineWidth) >= statusWidth) {
            if (count > 1 && !allWidthSameOrLessLastLine) {
                typeNymber = 3;
            } else {
                typeNymber = 1;
            }
        } else {
            typeNymber = 2;
        }

        List<Integer> tempList = new ArrayList<>();
        tempList.add(typeNymber);
        tempList.add(statusWidth);
        tempList.add(count);
        messagesMap.put(messageTag, tempList);
    }

    private boolean drawTextSizeUI(LinearLayout incomingStatusLl, View shiftV, String messageTag, String messageStr, String type) {
        boolean allTextOnThirdLine = false;

        int tm = 0;
        int sw = 0;
        List<Integer> tempList = null;


        // With no cached entry, for example after the measurement threw, the method returns true
        // and leaves both views' params and visibility exactly as they were before.
        if (messagesMap.containsKey(messageTag)) tempList = messagesMap.get(messageTag);
        else return true;
        if (tempList == null || tempList.size() < 3) return true;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) incomingStatusLl.getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) shiftV.getLayoutParams();

        int typeInt = tempList.get(0);
        int statusWidth = tempList.get(1);

        // Type 1 pulls the status row up by topMargin1New and shows shiftV. Type 3 pulls it up but
        // hides shiftV. Type 2 keeps margin 0 and hides shiftV. In every case shiftV's width is
        // set to the cached status width.
        if (typeInt == 1) {
            tm = topMargin1New;
            shiftV.setVisibility(View.VISIBLE);
        } else if (typeInt == 2) {
            tm = 0;
            shiftV.setVisibility(View.GONE);
        } else {
            tm = topMargin1New;
            shiftV.setVisibility(View.GONE);
        }
        sw = statusWidth;

        layoutParams2.width = sw;
        shiftV.setLayoutParams(layoutParams2);
        layoutParams.topMargin = tm;
        incomingStatusLl.setLayoutParams(layoutParams);

        // Returns true only when the text was measured as exactly one line.
        if (tempList.get(2) == 1) allTextOnThirdLine = true;
        return allTextOnThirdLine;
    }

    // ============================================================================================
    //       Text size for Images
    // ============================================================================================

    // return true if message text is empty
    private boolean setTextSizeUIImages(LinearLayout imageInMessageLl, ConstraintLayout imageAndDateCl, View shiftV, String messageStr, boolean isEdited, int type, int imagesCount, int IncomingType, TextView messageTv, String messageTag) {
        // Returns false when either target view is null.
        boolean allTextOnOneLine = false;
        if (imageAndDateCl == null || shiftV == null) return allTextOnOneLine;

        // Empty text is checked before the cache, so an empty message never reads or writes
        // messagesMap.
        if (isEmpty(messageStr)) {
            drawTextSizeUIImages(imageInMessageLl, imageAndDateCl, shiftV, imagesCount, messageTag, messageStr,"EMP");
            allTextOnOneLine = true;
        } else if (messagesMap.containsKey(messageTag) && !isEdited) {
            drawTextSizeUIImages(imageInMessageLl, imageAndDateCl, shiftV, imagesCount, messageTag, messageStr, "OLD");
            allTextOnOneLine = false;
        } else {
            calculateTextSizeUIImages(messageStr,isEdited,type,imagesCount,IncomingType,messageTv, messageTag);
            drawTextSizeUIImages(imageInMessageLl, imageAndDateCl, shiftV, imagesCount, messageTag, messageStr,"NEW");
            allTextOnOneLine = false;
        }
        return allTextOnOneLine;
    }

    private void calculateTextSizeUIImages(String messageStr, boolean isEdited, int type, int imagesCount, int IncomingType, TextView messageTv, String messageTag) {
        boolean allWidthSameOrLessLastLine;
        int statusWidth;
        int typeNymber;

        // For a single image (imagesCount 0 or 1), the type argument is used as the base width and
        // imageSidesWith is subtracted from it. Two images use imagesWidth2, and three or more use
        // imagesWidth3.
        int messW = type;
        if (imagesCount > 1) {
            if (imagesCount == 2) {
                messW = imagesWidth2;
            } else {
                messW = imagesWidth3;
            }
        } else {
            messW = messW - imageSidesWith;
        }

        StaticLayout staticLayout = null;
        try {
            staticLayout = new StaticLayout(messageStr, messageTv.getPaint(), messW, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        } catch (Exception e) {
            // The failure is logged, and nothing is cached for this tag.
            L.log("Chat", "calculateTextSizeUIImage(): *** Error! ***", IConstants.CT_SAVE, "Chat");
            return;
        }

        int count = staticLayout.getLineCount();
        float lastLineWidth = staticLayout.getLineRight(count - 1) - staticLayout.getLineLeft(count - 1);

        // check type of message
        if (IncomingType == 4 || IncomingType == 21) {
            if (isEdited) {
                statusWidth = rtmStatusWidthEdit;
            } else {
                statusWidth = rtmStatusWidth;
            }
        } else {
            if (isEdited) {
                statusWidth = ltmStatusWidthEdit;
            } else {
                statusWidth = ltmStatusWidth;
            }
        }

        // if more than one line - check width of another lines
        if (count <= 1) {
            allWidthSameOrLessLastLine = false;
        } else {
            allWidthSameOrLessLastLine = true;
            for (int j = count; j > 1; j--) {
                int line = count - j;
                float lineWidth = staticLayout.getLineRight(line) - staticLayout.getLineLeft(line);
                if (lineWidth <= lastLineWidth || (lineWidth - lastLineWidth) < (statusWidth + 10)) {
                } else {
                    allWidthSameOrLessLastLine = false;
                    break;
                }
            }
        }

        // This rule differs from calculateTextSizeUI. Type 2 applies when the status block does
        // not fit, and also when the text has several lines that are all within the margin of the
        // last one. Every other case is type 1.
        if ((messW - lastLineWidth) >= statusWidth) {
            if (count > 1 && allWidthSameOrLessLastLine) {
                typeNymber = 2;
            } else {
                typeNymber = 1;
            }
        } else {
            typeNymber = 2;
        }

        // Image messages cache only the layout type, a one-element list. drawTextSizeUIImages
        // reads index 0 only.
        List<Integer> tempList = new ArrayList<>();
        tempList.add(typeNymber);
        messagesMap.put(messageTag, tempList);
    }

    private void drawTextSizeUIImages(LinearLayout imageInMessageLl, ConstraintLayout imageAndDateCl, View shiftV, int imagesCount, String messageTag, String messageStr, String type) {

        int tm = 0;

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageAndDateCl.getLayoutParams();

        // Empty text is never measured or cached. The text block is hidden, shiftV is shown, and
        // topMargin4 is applied whatever the image count.
        if (isEmpty(messageStr)) {
            imageInMessageLl.setVisibility(View.GONE);
            shiftV.setVisibility(View.VISIBLE);
            tm = topMargin4;
            layoutParams.topMargin = tm;
            imageAndDateCl.setLayoutParams(layoutParams);
            return;
        }

        List<Integer> tempList = null;
        // With no cached entry, visibility and margin stay as the recycled view last had them.
        if (messagesMap.containsKey(messageTag)) tempList = messagesMap.get(messageTag);
        else {
            return;
        }
        if (tempList == null) {
            return;
        }

        int typeInt = tempList.get(0);
        // Top margin by case: several images with type 1 get topMargin4, otherwise topMargin3. A
        // single image with type 1 gets topMargin1New, otherwise 0.
        if (imagesCount > 1) {
            if (typeInt == 1) {
                tm = topMargin4;
            } else tm = topMargin3;
        } else {
            if (typeInt == 1) {
                tm = topMargin1New;
            } else tm = 0;
        }

        imageInMessageLl.setVisibility(View.VISIBLE);
        shiftV.setVisibility(View.GONE);
        layoutParams.topMargin = tm;
        imageAndDateCl.setLayoutParams(layoutParams);
    }

    // ============================================================================================
    //       Contacts
    // ============================================================================================

    class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder>{

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(act).inflate(R.layout.item_chat_username, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ContactItem contact = contactsList.get(position);

            // The underline is always hidden for contact rows.
            holder.underlineV.setVisibility(View.GONE);
            String contactName = contact.getContactName();
            holder.userNameTv.setText(contactName);

            Utils.drawAvatar(contact.getAvatarId(), holder.avatarIv, holder.initialsTv, contactName);

            // Tapping a row inserts the contact's user name into the message, not the display name
            // shown in the row.
            holder.mainCl.setOnClickListener(v -> {
                addUserNameToMessage(contact.getUserName());
            });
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
            @BindView(R.id.underlineV_ChatUserNameItem)
            View underlineV;
            @BindView(R.id.userNameTv_ChatUserNameItem)
            TextView userNameTv;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    // ============================================================================================
    //       Messages
    // ============================================================================================

    public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

        private static final int ITEM_TYPE_UNKNOWN = 0;
        private static final int ITEM_TYPE_LEFT_MESSAGE = 1;
        private static final int ITEM_TYPE_RIGHT_MESSAGE = 2;
        private static final int ITEM_TYPE_LEFT_IMAGE = 3;
        private static final int ITEM_TYPE_RIGHT_IMAGE = 4;
        private static final int ITEM_TYPE_LEFT_GEO = 5;
        private static final int ITEM_TYPE_RIGHT_GEO= 6;
        private static final int ITEM_TYPE_LEFT_FILE = 7;
        private static final int ITEM_TYPE_RIGHT_FILE = 8;
        private static final int ITEM_TYPE_NOTIFICATION = 9;

        private static final int ITEM_TYPE_MULTI_LEFT_MESSAGE = 10;
        private static final int ITEM_TYPE_MULTI_LEFT_IMAGE = 11;
        private static final int ITEM_TYPE_MULTI_LEFT_GEO = 12;
        private static final int ITEM_TYPE_MULTI_LEFT_FILE = 13;
        private static final int ITEM_TYPE_LEFT_CONTACT = 14;
        private static final int ITEM_TYPE_RIGHT_CONTACT = 15;
        private static final int ITEM_TYPE_MULTI_LEFT_CONTACT = 16;
        private static final int ITEM_TYPE_LEFT_LIR = 17;
        private static final int ITEM_TYPE_RIGHT_LIR = 18;
        private static final int ITEM_TYPE_MULTI_LEFT_LIR = 19;
        private static final int ITEM_TYPE_LEFT_IMAGES = 20;
        private static final int ITEM_TYPE_RIGHT_IMAGES = 21;
        private static final int ITEM_TYPE_MULTI_LEFT_IMAGES = 22;


        @Override
        public int getItemViewType(int position) {
            if (position > messagesList.size()) return ITEM_TYPE_UNKNOWN;

            int type = messagesList.get(position).getType();

            // Message type codes 1–22 map one-to-one to item view types. Any other code yields
            // ITEM_TYPE_UNKNOWN.
            switch (type) {
                case 1:  return ITEM_TYPE_LEFT_MESSAGE;
                case 2: return ITEM_TYPE_RIGHT_MESSAGE;
                case 3: return ITEM_TYPE_LEFT_IMAGE;
                case 4: return ITEM_TYPE_RIGHT_IMAGE;
                case 5:   return ITEM_TYPE_LEFT_GEO;
                case 6:  return ITEM_TYPE_RIGHT_GEO;
                case 7:  return ITEM_TYPE_LEFT_FILE;
                case 8: return ITEM_TYPE_RIGHT_FILE;
                case 9: return ITEM_TYPE_NOTIFICATION;

                case 10: return ITEM_TYPE_MULTI_LEFT_MESSAGE;
                case 11: return ITEM_TYPE_MULTI_LEFT_IMAGE;
                case 12: return ITEM_TYPE_MULTI_LEFT_GEO;
                case 13: return ITEM_TYPE_MULTI_LEFT_FILE;

                case 14: return ITEM_TYPE_LEFT_CONTACT;
                case 15: return ITEM_TYPE_RIGHT_CONTACT;
                case 16: return ITEM_TYPE_MULTI_LEFT_CONTACT;

                case 17: return ITEM_TYPE_LEFT_LIR;
                case 18: return ITEM_TYPE_RIGHT_LIR;
                case 19: return ITEM_TYPE_MULTI_LEFT_LIR;

                case 20: return ITEM_TYPE_LEFT_IMAGES;
                case 21: return ITEM_TYPE_RIGHT_IMAGES;
                case 22: return ITEM_TYPE_MULTI_LEFT_IMAGES;

                default: return ITEM_TYPE_UNKNOWN;
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Left, right and multi-left variants of one kind share a holder class and differ only
            // in layout. Multi-left variants have their own holder classes.
            View view;
            switch (viewType) {
                case ITEM_TYPE_LEFT_MESSAGE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_left_message, parent, false);
                    return new ShowMessageViewHolder(view);

                case ITEM_TYPE_RIGHT_MESSAGE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_message, parent, false);
                    return new ShowMessageViewHolder(view);

                case ITEM_TYPE_LEFT_IMAGE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_left_image, parent, false);
                    return new ShowImageViewHolder(view);

                case ITEM_TYPE_RIGHT_IMAGE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_image, parent, false);
                    return new ShowImageViewHolder(view);

                case ITEM_TYPE_LEFT_GEO:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_left_geo, parent, false);
                    return new ShowGeoViewHolder(view);

                case ITEM_TYPE_RIGHT_GEO:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_geo, parent, false);
                    return new ShowGeoViewHolder(view);

                case ITEM_TYPE_LEFT_FILE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_left_file, parent, false);
                    return new ShowFileViewHolder(view);

                case ITEM_TYPE_RIGHT_FILE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_file, parent, false);
                    return new ShowFileViewHolder(view);

                case ITEM_TYPE_MULTI_LEFT_MESSAGE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_message, parent, false);
                    return new ShowMultiMessageViewHolder(view);

                case ITEM_TYPE_MULTI_LEFT_IMAGE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_image, parent, false);
                    return new ShowMultiImageViewHolder(view);

                case ITEM_TYPE_MULTI_LEFT_GEO:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_geo, parent, false);
                    return new ShowMultiGeoViewHolder(view);

                case ITEM_TYPE_MULTI_LEFT_FILE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_file, parent, false);
                    return new ShowMultiFileViewHolder(view);

                case ITEM_TYPE_NOTIFICATION:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_notification, parent, false);
                    return new ShowNotificationViewHolder(view);

                case ITEM_TYPE_LEFT_CONTACT:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_left_contact, parent, false);
                    return new ShowContactViewHolder(view);

                case ITEM_TYPE_RIGHT_CONTACT:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_contact, parent, false);
                    return new ShowContactViewHolder(view);

                case ITEM_TYPE_MULTI_LEFT_CONTACT:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_contact, parent, false);
                    return new ShowMultiContactViewHolder(view);

                case ITEM_TYPE_LEFT_LIR:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_left_lir, parent, false);
                    return new ShowLirViewHolder(view);

                case ITEM_TYPE_RIGHT_LIR:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_lir, parent, false);
                    return new ShowLirViewHolder(view);

                case ITEM_TYPE_MULTI_LEFT_LIR:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_lir, parent, false);
                    return new ShowMultiLirViewHolder(view);

                case ITEM_TYPE_LEFT_IMAGES:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_left_images, parent, false);
                    return new ShowImagesViewHolder(view);

                case ITEM_TYPE_RIGHT_IMAGES:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right_images, parent, false);
                    return new ShowImagesViewHolder(view);

                case ITEM_TYPE_MULTI_LEFT_IMAGES:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_multi_left_images, parent, false);
                    return new ShowMultiImagesViewHolder(view);

                default: return null;
            }
        }

        /**
         * Base for all chat holders. releaseResources is an empty hook that subclasses may
         * override.
         */
        abstract class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(@NonNull View itemView) {
                super(itemView);
            }
            protected void releaseResources() {
            }
        }


        class ShowNotificationViewHolder extends ChatAdapter.ViewHolder {
            @BindView(R.id.progressBar_ChatFrag)
            ProgressBar progressBar;
            @BindView(R.id.messageTv_ChatFrag)
            TextView messageTv;
            @BindView(R.id.dateTv_ChatFrag)
            TextView dateTv;
            @BindView(R.id.messageBodyLl_ChatFrag)
            LinearLayout messageBodyLl;

            ShowNotificationViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    public void processSocketFriendOnlineStatus(int friendId, int isFriendOnline) {
    }

    private void onResult() {
    }
}

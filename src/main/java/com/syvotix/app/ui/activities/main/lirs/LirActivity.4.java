package com.syvotix.app.ui.activities.main.lirs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Promotions;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.main.dto.MessageItem;
import com.syvotix.app.main.services.notifications.NotificationService;
import com.syvotix.app.ui.activities.images.ImagesActivity;
import com.syvotix.app.ui.activities.images.MediaViewerActivity;
import com.syvotix.app.ui.activities.main.profile.GratitudeDlgFragment;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Screen for a single lir: its media, member list, owner and lir menus, and the video-processing
 * dialog shared by lir media and chat messages.
 */
public class LirActivity extends ImagesActivity implements OnKeyboardVisibilityListener {

    @BindView(R.id.screenCl_LirAct)
    ConstraintLayout screenCl;
    @BindView(R.id.menuCl_LirAct)
    ConstraintLayout menuCl;
    @BindView(R.id.menuOwnerCl_LirAct)
    ConstraintLayout menuOwnerCl;
    @BindView(R.id.blockOwnerIv_LirAct)
    ImageView blockOwnerIv;
    @BindView(R.id.blockOwnerTv_LirAct)
    TextView blockOwnerTv;
    @BindView(R.id.videoDialogCl_LirAct)
    ConstraintLayout videoDialogCl;
    @BindView(R.id.videoStatusTv_LirAct)
    TextView videoStatusTv;
    @BindView(R.id.cancelTextVideoDlgTv_LirAct)
    TextView cancelTextVideoDlgTv;

    Promotions promotion;
    int userId;
    int lirId;
    int lirType;
    int ownerId;
    int chatId;
    int complaintIdType;
    Boolean isMenuLir;
    Boolean lirAddMediaFlag;
    String selectedMessageUid;
    ChatAdapter adapter;

    /**
     * 0 means nothing is processing, 1 means lir media under videoProcessingUid is processing, and
     * any other nonzero value makes cancel act on selectedMessageUid.
     */
    int videoProcessingStatus;
    String videoProcessingUid;
    Boolean addMediaFlag;
    /**
     * Filled by the media picker, then consumed and reset to null by saveMedia().
     */
    List<FileItem> filesList; // Медиа для добавления/удаления
    /**
     * Names in this list count as already attached, so saveMedia() skips them; it is reloaded from
     * the DB after every add or delete.
     */
    List<FileItem> startImagesList;
    List<FileItem> imagesList;
    ImagesAdapter imagesAdapter;
    LirMembersShowDlgFragment lirMembersShowDlgFragment;

    // Cancels the scheduled member notification alarm of this lir
    private void deleteLirAlarmNotification(String text) {
        // AlarmManager.cancel() matches by component and request code (lirId) and ignores extras,
        // so title and text do not need to match the ones used when scheduling.
        Intent intent = new Intent(getBaseContext(), NotificationService.class);
        intent.putExtra("lir_id", lirId);
        intent.putExtra("title", getString(R.string.lir_member_alarm_notification));
        intent.putExtra("text", text);
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // only there.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getService(getBaseContext(), lirId, intent, flags);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(pendingIntent);
    }

    @OnClick(R.id.participantsQtyTv_LirAct)
    void onParticipantsQtyTvClick() {
        showLirMembersDlg();
    }

    @OnClick(R.id.placesLeftTv_LirAct)
    void onPlacesLeftTvClick() {
        showLirMembersDlg();
    }

    private void showLirMembersDlg() {
        lirMembersShowDlgFragment = new LirMembersShowDlgFragment();
        Bundle args = new Bundle();
        args.putInt("id", lirId);
        args.putInt("owner_id", ownerId);
        lirMembersShowDlgFragment.setArguments(args);
        lirMembersShowDlgFragment.show(getSupportFragmentManager(), "LirMembersShowDlgFragment");
    }

    private void showImagesLir(int selectedImageId) {
        startActivity(new Intent(this, MediaViewerActivity.class)
                .putExtra("lir_id", lirId)
                .putExtra("image_id", selectedImageId)
        );
    }

    private void showImagesChat(int selectedImageId) {
        // Opens the viewer only for images already known to the image manager; otherwise the tap
        // is ignored.
        if (!Project.getProject().getImageManager().isImageExist(selectedImageId)) return;
        startActivity(new Intent(this, MediaViewerActivity.class)
                .putExtra("chat_id", chatId)
                .putExtra("image_id", selectedImageId)
        );
    }

    @OnClick(R.id.addImageIv_LirAct)
    void onAddImageIvClick() {
        hideKeyboard();
        lirAddMediaFlag = true;
        showGetMediaDialog();
    }

    private void showGetMediaDialog() {
        AlertDialog getMediaDlg = new AlertDialog.Builder(this, R.style.DialogTheme).create();
        getMediaDlg.setCanceledOnTouchOutside(true);
        getMediaDlg.setCancelable(true);
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        Objects.requireNonNull(getMediaDlg.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        View viewInflated = LayoutInflater.from(this).inflate(R.layout.dialog_attach_media, null, false);
        viewInflated.findViewById(R.id.cameraCl_AttachMediaDlg).setOnClickListener(v -> {
            getMedia(1200, 1600, true, true, true);
            getMediaDlg.dismiss();
        });
        viewInflated.findViewById(R.id.videoCl_AttachMediaDlg).setOnClickListener(v -> {
            getMedia(1200, 1600, true, true, false);
            getMediaDlg.dismiss();
        });
        viewInflated.findViewById(R.id.galleryCl_AttachMediaDlg).setOnClickListener(v -> {
            getMedia(1200, 1600, false, false, false);
            getMediaDlg.dismiss();
        });
        // A tap anywhere on the root layout outside the option rows closes the dialog.
        viewInflated.setOnClickListener(v -> getMediaDlg.dismiss());
        viewInflated.findViewById(R.id.cancelBtn_AttachMediaDlg).setOnClickListener(v -> getMediaDlg.dismiss());
        getMediaDlg.setView(viewInflated);
        getMediaDlg.show();
    }

    private void saveMedia() {
        List<FileItem> attachmentsList = new ArrayList<>();
        // Decides only whether any picked file is new, comparing by name; entries that are null or
        // have an empty name are skipped on both sides.
        for (FileItem fileItem : filesList) {
            if ((fileItem == null) || isEmpty(fileItem.getName())) continue;
            boolean isExist = false;
            for (FileItem item : startImagesList) {
                if ((item == null) || isEmpty(item.getName())) continue;
                if (fileItem.getName().contentEquals(item.getName())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) attachmentsList.add(fileItem);
        }
        // Nothing new, or an empty pick: the pick is dropped and no request is made.
        if (attachmentsList.size() == 0) {
            filesList = null;
            return;
        }
        // Once at least one file is new, the whole of filesList is sent. The copy is taken before
        // filesList is cleared.
        List<FileItem> attachmentsListToSend = new ArrayList<>(filesList);
        filesList = null;
        if (Utils.isVideoPresent(attachmentsListToSend)) {
            showProgress(false);
            videoProcessingUid = UUID.randomUUID().toString();
            // Marks lir-media processing so the cancel button uses videoProcessingUid; the type 0
            // passed here routes progress to the lir branch of videoProcessingProgressShow().
            videoProcessingStatus = 1;
            Project.getProject().getVideoManager().processVideosAndContinueWork(videoProcessingUid, 0, attachmentsListToSend, null, false);
        } else {
            showProgress(true);
            Project.getProject().getAPIManager().addLirMedia(attachmentsListToSend, "", lirId);
        }
    }

    @Override
    public void lirMediaAddingErrorShow(String fileIdsString, String strError) {
        L.log("LIR", "@ lirMediaAddingErrorShow() : fileIdsStr = " + fileIdsString + " : error = " + strError, IConstants.LIR_ERR, "Lir", 4);
        showProgress(false);
        addMediaFlag = false;
        videoProcessingStatus = 0;
        // Both processing uids are cleared, because the failure may come from either path.
        Utils.clearPreferencesVP(videoProcessingUid);
        Utils.clearPreferencesVP(selectedMessageUid);
        showError(strError, this, IConstants.ERROR_TYPE.ALERT);
    }

    @Override
    public void lirMediaAddedNotify(String fileIdsString) {
        L.log("LIR", "@ lirMediaAddedNotify() : fileIdsStr = " + fileIdsString, "Lir", IConstants.LIR_SHOW);
        videoProcessingStatus = 0;
        Utils.clearPreferencesVP(videoProcessingUid);
        Utils.clearPreferencesVP(selectedMessageUid);
        List<Integer> idsList = new ArrayList<>();
        // Ids arrive colon-separated, e.g. "12:34:" gives 12 and 34. String.split drops the
        // trailing empty piece, and empty inner pieces such as in "12::34" are skipped. A
        // non-numeric piece makes parseInt throw.
        String[] sa = fileIdsString.split(":");
        for (String s : sa) {
            if (isEmpty(s) || s.contentEquals(":")) continue;
            idsList.add(Integer.parseInt(s));
        }
        videoStatusTv.setText(getString(R.string.waiting));
        showProgress(true);
        addLirImages(idsList, 0);
    }

    @Override
    public void videoProcessingErrorShow(String uid, int type, String strError) {
        L.log("LIR", "@ videoProcessingErrorShow(): uid = " + uid + " : objId = " + type, "Lir", IConstants.LIR_SHOW);
        videoDialogHide();
        videoProcessingStatus = 0;
        // A uid equal to videoProcessingUid means lir media failed; any other uid is a chat
        // message, which is removed before the error is shown.
        if (uid.contentEquals(videoProcessingUid)) {
            String error = (isEmpty(strError)) ? getString(R.string.no_send_video_lir) : Utils.getString("%s\n%s", getString(R.string.no_send_video_lir), strError);
            showError(error, this, IConstants.ERROR_TYPE.ALERT);
        } else {
            cancelMessage(uid);
            String error = (isEmpty(strError)) ? getString(R.string.no_send_video_message) : Utils.getString("%s\n%s", getString(R.string.no_send_video_message), strError);
            showError(error, this, IConstants.ERROR_TYPE.ALERT);
        }
    }

    @Override
    public void videoProcessingProgressShow(String uid, int type, String strProgress) {
        // Type 0 is lir media and always uses the dialog. Otherwise the message decides: several
        // files use the dialog, while a single file shows its status inline in the list row.
        if (type == 0) {
            videoDialogShow(false, false);
            videoStatusTv.setText(isEmpty(strProgress) ? getString(R.string.processing) : strProgress);
        } else {
            MessageItem messageItem = getMessageByUid(uid);
            if ((messageItem == null) || (messageItem.getFilesList() == null)) {
                L.log("LIR", "videoProcessingProgressShow(): messageItem = null || messageItem.getFilesList() = null : uid = " + uid + " : status = " + strProgress + " -> return", "Lir", IConstants.LIR_SHOW);
                return;
            }
            if (messageItem.getFilesList().size() > 1) {
                videoDialogShow(true, false);
                videoStatusTv.setText(isEmpty(strProgress) ? getString(R.string.processing) : strProgress);
                L.log("LIR", "@ videoProcessingProgressShow(): uid = " + uid + " : status = " + strProgress + " : qty > 1", "Lir", IConstants.LIR_SHOW);
            } else {
                int pos = getMessagePosByUid(uid);
                if (pos == -1) {
                    L.log("LIR", "videoProcessingProgressShow(): pos = -1 : uid = " + uid + " : status = " + strProgress + " -> return", "Lir", IConstants.LIR_SHOW);
                    return;
                }
                messageItem.getFilesList().get(0).setStatus(strProgress);
                adapter.notifyItemChanged(pos);
            }
        }
    }

    @OnClick(R.id.waitBtnVideoDlgTv_LirAct)
    void onWaitBtnVideoDlgTvClick() {
        L.log("LIR", "onWaitBtnVideoDlgTvClick(): selectedMessageUid = " + selectedMessageUid, "Lir", IConstants.LIR_SHOW);
        videoDialogHide();
        // Only hides the dialog and forgets the message; processing continues and
        // videoProcessingStatus is left as is.
        selectedMessageUid = "";
    }

    @OnClick(R.id.cancelBtnVideoDlgTv_LirAct)
    void onCancelBtnVideoDlgTvClick() {
        L.log("LIR", "onCancelBtnVideoDlgTvClick(): videoProcessingStatus = " + videoProcessingStatus + " : " +
                "videoProcessingUid = " + videoProcessingUid + " : selectedMessageUid = " + selectedMessageUid, "Lir", IConstants.LIR_SHOW);
        videoDialogHide();
        if (videoProcessingStatus == 0) return;
        // The uid is read before the status is reset, because the status decides which uid
        // applies.
        String uid = (videoProcessingStatus == 1)
                ? videoProcessingUid : selectedMessageUid;
        videoProcessingStatus = 0;
        if (isEmpty(uid)) return;
        Project.getProject().getVideoManager().videoProcessingCancel(uid, chatId, "");
        cancelMessage(uid);
        selectedMessageUid = "";
    }

    private void videoDialogShow(boolean messageFlag, boolean processingFlag) {
        screenCl.setVisibility(View.VISIBLE);
        videoDialogCl.setVisibility(View.VISIBLE);
        cancelTextVideoDlgTv.setText(getString(messageFlag ? R.string.media_uploading_cancel_message : R.string.media_uploading_cancel_lir));
    }

    private void videoDialogHide() {
        screenCl.setVisibility(View.GONE);
        videoDialogCl.setVisibility(View.GONE);
    }

    private void cancelMessage(String uid) {
        L.log("LIR", "cancelMessage(): uid = " + uid, "Lir", IConstants.LIR_SHOW);
        Project.getProject().getDBManager().deleteChatMessageByUid(uid);
        removeMessageByUid(uid);
        adapter.notifyDataSetChanged();
    }

    /**
     * Attaches the ids one at a time: the next call starts only from the previous success
     * callback. For ids [5, 7], index 0 sends 5, index 1 sends 7, and index 2 equals the size and
     * ends. The first error stops the chain, and later ids are not attached.
     */
    private void addLirImages(List<Integer> list, int index) {
        if ((list == null) || (list.size() == 0) || (index == list.size())) {
            L.log("LIR", "addLirImages(): list.size() = ZERO || index = " + index + " : finishActivity()", "Lir", IConstants.LIR_SHOW);
            showProgress(false);
            addMediaFlag = false;
            videoDialogHide();
            // Without an adapter the lists are not reloaded.
            if (imagesAdapter == null) return;
            imagesList = Project.getProject().getDBManager().getLirMedia(lirId);
            startImagesList = Project.getProject().getDBManager().getLirMedia(lirId);
            imagesAdapter.notifyDataSetChanged();
            return;
        }
        int imageId = list.get(index);
        L.log("LIR", "addLirImages(): Start : id = " + imageId, "Lir", IConstants.LIR_SHOW);
        Project.getProject().getAPIManager().addPromotionImage(imageId, lirId, userId, "", (object, error) -> {
            if (error != null) {
                showProgress(false);
                addMediaFlag = false;
                L.log("LIR", "addLirImages(): Error! : index = " + index, IConstants.LIR_ERR, "Lir", 4);
                showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
            } else {
                L.log("LIR", "addLirImages(): End : id = " + imageId, "Lir", IConstants.LIR_SHOW);
                addLirImages(list, index + 1);
            }
        });
    }

    /**
     * The lirId parameter shadows the field, so the reload after deletion uses this.lirId.
     */
    private void deleteImage(int lirId, int imageId, String name) {
        int pos = -1;
        // The row is found by name. An unknown name returns quietly, and the first match picks the
        // image or video wording.
        for (int i = 0; i < imagesList.size(); i++) {
            FileItem item = imagesList.get(i);
            if ((item != null) && !isEmpty(item.getName()) && item.getName().contentEquals(name)) {
                pos = i;
                break;
            }
        }
        if (pos == -1) return;
        int text = (imagesList.get(pos).getType() == IConstants.MEDIA_TYPE.IMAGE) ? R.string.lir_image_dlg_text : R.string.lir_video_dlg_text;
        int index = pos;
        showAlert("Внимание", getString(text), "НЕТ", "ДА", v -> {
            // Only a callback value of 0 goes on to delete.
            if (v != 0) return;
            showProgress(true);
            L.log("LIR", "deleteImage(): Start : id = " + lirId + " : file = " + name, "Lir", IConstants.LIR_SHOW);
            Project.getProject().getAPIManager().deletePromotionImage(lirId, imageId, "", (object, error) -> {
                showProgress(false);
                if (error != null) {
                    L.log("LIR", "deleteImage(): Error! : index = " + index, IConstants.LIR_ERR, "Lir", 4);
                    showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                } else {
                    L.log("LIR", "deleteImage(): End : id = " + lirId + " : file = " + name, "Lir", IConstants.LIR_SHOW);
                    imagesList = Project.getProject().getDBManager().getLirMedia(this.lirId);
                    startImagesList = Project.getProject().getDBManager().getLirMedia(this.lirId);
                    if (imagesAdapter == null) return;
                    imagesAdapter.notifyDataSetChanged();
                }
            });
        });
    }

    @OnClick(R.id.menuOwnerIv_LirAct)
    void onMenuOwnerIvClick() {
        // The menu label shows the opposite of the current block state: a blocked owner is offered
        // unblock.
        boolean unblockFlag = Project.getProject().getDBManager().isBlockedUser(userId, ownerId);
        if (unblockFlag) {
            blockOwnerIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_lir_user_unblock));
            blockOwnerTv.setText(getString(R.string.unblock_user_ru));
        } else {
            blockOwnerIv.setImageDrawable(Utils.getDrawable(R.drawable.ic_lir_user_block));
            blockOwnerTv.setText(getString(R.string.block_ru));
        }
        screenCl.setVisibility(View.VISIBLE);
        menuOwnerCl.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.gratitudeBtnCl_LirFragLirHeader)
    void onGratitudeBtnClClick() {
        giveThanks();
    }

    @OnClick(R.id.gratitudeBtnOwnerCl_LirAct)
    void onGratitudeBtnOwnerClClick() {
        giveThanks();
    }

    private void giveThanks() {
        menuCl.setVisibility(View.GONE);
        menuOwnerCl.setVisibility(View.GONE);
        screenCl.setVisibility(View.GONE);
        GratitudeDlgFragment.newInstance(ownerId).show(
                getSupportFragmentManager(), "GratitudeDlgFragment");
    }

    @OnClick(R.id.complainOwnerCl_LirAct)
    void onComplainOwnerClClick() {
        // 2 marks a complaint about the owner; the lir menu uses 3.
        complaintIdType = 2;
        showComplain();
    }

    @OnClick(R.id.blockOwnerCl_LirAct)
    void onBlockOwnerClClick() {
        menuOwnerCl.setVisibility(View.GONE);
        screenCl.setVisibility(View.GONE);
        // The state is read again on click and its negation is sent, so the same button blocks or
        // unblocks.
        boolean unBlockFlag = Project.getProject().getDBManager().isBlockedUser(userId, ownerId);
        showProgress(true);
        Project.getProject().getAPIManager().blockUser(userId, ownerId, !unBlockFlag, error -> {
            showProgress(false);
            if (error != null) {
                showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
            } else {
                displayCommentsData();
            }
        });
    }

    @OnClick(R.id.menuIv_LirAct)
    void onMenuIvClick() {
        isMenuLir = true;
        screenCl.setVisibility(View.VISIBLE);
        menuCl.setVisibility(View.VISIBLE);
    }

    private void hideMenu() {
        screenCl.setVisibility(View.GONE);
        menuCl.setVisibility(View.GONE);
    }

    @OnClick(R.id.shareCl_LirAct)
    void onShareClClick() {
        hideMenu();
        share(lirId, promotion.getStringValue("title"));
    }

    @OnClick(R.id.editCl_LirAct)
    void onEditClClick() {
        hideMenu();
        Intent intent = new Intent(this, LirCreateActivity.class);
        intent.putExtra("lir_id", lirId);
        intent.putExtra("type", lirType);
        startActivity(intent);
    }

    @OnClick(R.id.deleteCl_LirAct)
    void onDeleteClClick() {
        hideMenu();
        showAlert("Внимание", getString(R.string.lir_delete_dlg_text), "НЕТ", "ДА", v -> {
            if (v != 0) return;
            showProgress(true);
            Project.getProject().getAPIManager().deletePromotion(lirId, error -> {
                showProgress(false);
                if (error != null) {
                    showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                    return;
                }
                // The id is stored before finish() so it outlives this activity.
                Utils.putIntPref("lir_id_to_delete", lirId);
                finish();
            });
        });
    }

    @OnClick(R.id.complainCl_LirAct)
    void onComplainLirClClick() {
        complaintIdType = 3;
        menuCl.setVisibility(View.GONE);
        showComplain();
    }

    @OnClick(R.id.blockCl_LirAct)
    void onBlockLirClClick() {
        hideMenu();
        showAlert("Внимание", getString(R.string.block_lir_q_ru), "НЕТ", "ДА", v -> {
            // Here any value other than 1 goes on to block.
            if (v == 1) return;
            showProgress(true);
            Project.getProject().getAPIManager().blockLir(userId, lirId, true, error -> {
                showProgress(false);
                if (error != null) {
                    showError(error.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                    return;
                }
                // Stored the same way as after deleting, so a blocked lir is treated like a
                // deleted one.
                Utils.putIntPref("lir_id_to_delete", lirId);
                finish();
            });
        });
    }

    @OnClick(R.id.ad1Cl_LirFragLir)
    void onAd1ClClick() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://adsite.example")));
    }

    @OnClick(R.id.ad2Cl_LirFragLir)
    void onAd2ClClick() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://adsite.example")));
    }

    @OnClick(R.id.deleteAd1Iv_LirFragLir)
    void onDeleteAd1IvClick() {
        doDeleteAd();
    }

    @OnClick(R.id.deleteAd2Iv_LirFragLir)
    void onDeleteAd2IvClick() {
        doDeleteAd();
    }
}

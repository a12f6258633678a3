/*
 * Gives every screen a common base: settings and preference helpers, error banners and popups,
 * progress, keyboard, image and notification helpers, and the flows that open, create, like and
 * share lirs and open chats. Most flows call an APIManager method on Project, show the progress
 * bar while it runs, then in the callback either show the exception's message or move on to
 * another activity, dialog or fragment. State shared between calls lives in the currentFragment
 * and friendProfileDlgFrag fields, the settings database behind getStInt/setStInt, and preferences
 * such as the disliked ids that the undo methods read back. Each receiver field is filled by its
 * register method and emptied by its unregister method, and onStart and onStop must call them in
 * pairs.
 */
package com.syvotix.app.ui.activities.base;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.Unbinder;

import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Promotions;
import com.syvotix.app.main.server.base.ServerBase;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.chat.AddMultiChatFragment;
import com.syvotix.app.ui.activities.main.chat.ChatFragment;
import com.syvotix.app.ui.activities.main.chat.ChatsFragment;
import com.syvotix.app.ui.activities.main.chat.multi.MultiChatUsersFragment;
import com.syvotix.app.ui.activities.main.contacts.ContactsChatFragment;
import com.syvotix.app.ui.activities.main.likes.MatchDlgFragment;
import com.syvotix.app.ui.activities.main.lirs.LirActivity;
import com.syvotix.app.ui.activities.main.lirs.LirCreateActivity;
import com.syvotix.app.ui.activities.main.lirs.LirDialogFragment;
import com.syvotix.app.ui.activities.main.map.MapFragment;
import com.syvotix.app.ui.activities.main.profile.ChoiceDlgFragment;
import com.syvotix.app.ui.activities.main.profile.FriendProfileDlgFragment;
import com.syvotix.app.ui.activities.main.profile.VipDlgFragment;
import com.syvotix.app.ui.activities.main.tape.TapeFragment;
import com.syvotix.app.ui.dialogs.PopupDialog;

/**
 * Parent of every activity: the shared UI helpers, the navigation helpers that match the
 * APIManager commands, and the local broadcast receivers. The receivers are live only between
 * onStart and onStop and forward to hooks with empty bodies, which subclasses override.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Released in onDestroy only when non-null, so an activity that never sets it needs nothing
     * more.
     */
    protected Unbinder unbinder;
    /**
     * Log tag, passed to L.log by openLir both as the tag and as its last argument.
     */
    public static final String N = "BA";

    /**
     * Holds whatever was last passed to setCurrentFragment; afterUpdatingUsers picks what to
     * refresh by its class. Nothing in this class clears it.
     */
    Fragment currentFragment;
    /**
     * When set, afterUpdatingUsers forwards the refresh to this dialog as well; nothing here sets
     * it back to null.
     */
    FriendProfileDlgFragment friendProfileDlgFrag;

    /**
     * Each receiver field holds the object built by its register method and is set back to null by
     * the matching unregister, so a second unregister finds nothing to remove.
     */
    BroadcastReceiver fbSocketMessageBr;
    BroadcastReceiver sendMessageBr;
    BroadcastReceiver videoManagerBr;
    BroadcastReceiver addLirMediaBr;
    BroadcastReceiver addProfileMediaBr;
    BroadcastReceiver fetchLirMessagesBr;

    @Override
    protected void onStart() {
        super.onStart();
        // Each receiver registered here is unregistered in onStop, as in BaseFragment.
        fbSocketMessageBroadcastRegister();
        sendMessageBroadcastRegister();
        videoManagerBroadcastRegister();
        addLirMediaBroadcastRegister();
        addProfileMediaBroadcastRegister();
        fetchLirMessagesBroadcastRegister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counters may have changed while another screen was on top.
        updateNumberOfBadges();
    }

    @Override
    protected void onStop() {
        // Keep this list matched to onStart: calling a register method again before its unregister
        // overwrites the field, and the earlier receiver could then no longer be unregistered.
        super.onStop();
        fbSocketMessageBroadcastUnregister();
        sendMessageBroadcastUnregister();
        videoManagerBroadcastUnregister();
        addLirMediaBroadcastUnregister();
        addProfileMediaBroadcastUnregister();
        fetchLirMessagesBroadcastUnregister();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and drops the view bindings that the Unbinder holds.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    // fragments ***************************************
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(Fragment fragment) {
        // Only a fragment recorded here gets the afterUpdatingUsers dispatch.
        currentFragment = fragment;
    }

    public void setFriendProfileDlgFrag(FriendProfileDlgFragment frag) {
        friendProfileDlgFrag = frag;
    }

    // settings ***************************************
    public int getStInt(String id) {
        return Project.getProject().getDBManager().getStInt(id);
    }

    public void setStInt(String id, int value) {
        Project.getProject().getDBManager().setStInt(id, value);
    }

    public void setStBoolean(String id, boolean value) {
        // Stored as 1 or 0 in the same int storage as getStInt.
        Project.getProject().getDBManager().setStInt(id, value ? 1 : 0);
    }

    /**
     * Only a stored value of exactly 1 reads as true, so 2 or 0 both read as false.
     */
    public boolean getStBoolean(String id) {
        return Project.getProject().getDBManager().getStInt(id) == 1;
    }

    public boolean isLirMode() {
        // Kept in shared preferences, not in the settings database that getStInt reads.
        return Utils.getBooleanPref("lir_mode");
    }

    public void setLirMode(boolean lirMode) {
        Utils.putBooleanPref("lir_mode", lirMode);
    }

    public static boolean isEmpty(String str) {
        // Whitespace counts as empty: a string of spaces gives true, so showError and the
        // receivers treat a blank error as no error.
        return str == null || str.trim().isEmpty();
    }

    // messages ***************************************
    public void showError(String errorMsg, Context context, IConstants.ERROR_TYPE errorType) {
        // Uses the fixed default title with the given type.
        showError(errorMsg, context, "Ошибка", errorType);
    }

    public void showError(String errorMsg, Context context, String title, IConstants.ERROR_TYPE errorType) {
        // Nothing is shown for a null, empty or blank message or a null context. The context is
        // only checked here; the popup or banner always appears on this activity, even when a
        // caller passes another one.
        if (isEmpty(errorMsg) || context == null) return;
        // The no-internet message always goes to the banner, as in BaseDialogFragment.
        if (errorType == IConstants.ERROR_TYPE.ALERT && !errorMsg.contentEquals(getString(R.string.no_internet))) {
            showAlert(title, errorMsg);
        } else {
            // Every type other than ALERT ends up in the banner too.
            showError(true, errorMsg);
        }
    }

    /**
     * Banner in the activity's own errorTv; MainActivity replaces it with its bound view.
     */
    public void showError(Boolean flag, String msg) {
        // Looked up on each call, so a layout without errorTv shows nothing and no error is
        // raised.
        TextView errorTv = findViewById(R.id.errorTv);
        if (flag == null || errorTv == null) return;
        // false hides the banner and ignores msg; null does nothing at all.
        if (!flag) {
            errorTv.setVisibility(View.GONE);
            return;
        }
        errorTv.setText(msg);
        errorTv.setVisibility(View.VISIBLE);
        // The banner is shown first and then animated, with the animation built for this view.
        Animation showErrorAnimation = Utils.getShowErrorAnimation(this, errorTv);
        errorTv.startAnimation(showErrorAnimation);
    }

    public void showAlert(String title, String message) {
        // One OK button and no callback, so the caller learns nothing of the tap.
        showPopup(title, message, "OK", null, false, null);
    }

    public void showAlert(String title, String message, String btn1, String btn2, PopupDialog.PopupDialogResult result) {
        showPopup(title, message, btn1, btn2, false, result);
    }

    /**
     * otherBtn2 shows the second button in the warning style (popup_dialog2_).
     */
    public void showAlert(String title, String message, String btn1, String btn2, boolean otherBtn2, PopupDialog.PopupDialogResult result) {
        showPopup(title, message, btn1, btn2, otherBtn2, result);
    }

    public void showAlertOneBtn(String title, String message, String btn, PopupDialog.PopupDialogResult result) {
        showPopup(title, message, btn, null, false, result);
    }

    private void showPopup(String title, String message, String btn1, String btn2, boolean otherBtn2, PopupDialog.PopupDialogResult result) {
        // A finishing or destroyed activity gets no popup, and result is never called.
        if (isFinishing() || isDestroyed()) return;
        PopupDialog dialog = new PopupDialog();
        dialog.setParams(title, message, btn1, btn2, null, null, result);
        dialog.setBtn2OtherFlag(otherBtn2);
        try {
            // Uses the framework fragment manager, not the support one that the lir dialogs below
            // use.
            dialog.show(getFragmentManager(), "PopupDialog");
        } catch (IllegalStateException e) {
            // The state is already saved; the alert is dropped.
            PopupDialog.isCreatingDialog = false;
        }
    }

    // progress ***************************************
    public void showProgress(Boolean visible) {
        // Posted to the UI thread so that API callbacks on other threads may call it.
        runOnUiThread(() -> {
            ProgressBar progressBar = findViewById(R.id.progressBar);
            if (progressBar == null) return;
            // visible must not be null: unboxing a null Boolean here throws inside the posted
            // task.
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        });
    }

    // keyboard ***************************************
    public void showKeyboard(EditText edit) {
        if (edit == null) return;
        // Focus comes first so the input method has a target view; with no input method service
        // the call stops there.
        edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.showSoftInput(edit, 0);
    }

    public void hideKeyboard() {
        // Hides by the focused view's window token; with nothing focused the keyboard is left as
        // it is.
        View view = getCurrentFocus();
        if (view == null) return;
        hideKeyboard(view);
    }

    public void hideKeyboard(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // images ***************************************
    public void putImage(String url, ImageView imageView) {
        // The putImage overloads all end in ImageManager.putImage: id 0 when only a url is known,
        // an empty url when only an id is known, and the background flag and width passed as they
        // stand.
        Project.getProject().getImageManager().putImage(0, url, imageView, false, false);
    }

    public void putImage(int imageId, ImageView imageView, int width) {
        Project.getProject().getImageManager().putImage(imageId, "", imageView, false, false, width);
    }

    public void putImage(int imageId, ImageView imageView, Boolean background, int width) {
        Project.getProject().getImageManager().putImage(imageId, "", imageView, background, false, width);
    }

    public void putImage(int imageId, String url, ImageView imageView, int width) {
        Project.getProject().getImageManager().putImage(imageId, url, imageView, false, false, width);
    }

    public void putMediaFromViewer(int imageId, ImageView imageView) {
        // Same pattern as putImage: an empty file name when the id is known, id 0 when only the
        // file name is known.
        Project.getProject().getImageManager().putMediaFromViewer(imageId, "", imageView);
    }

    public void putMediaFromViewer(String fileName, ImageView imageView) {
        Project.getProject().getImageManager().putMediaFromViewer(0, fileName, imageView);
    }

    /**
     * Registers a file saved to the phone so the gallery can see it.
     */
    public void updatePhoneMedia(String filePath) {
        if (isEmpty(filePath)) return;
        // No mime types and no callback: the scan starts and is not awaited.
        MediaScannerConnection.scanFile(LirApplication.getAppContext(), new String[]{filePath}, null, null);
    }

    /**
     * Clears a notification shown by the messaging service; the id is the one it was posted with.
     */
    public void deleteReceivedMessage(int id) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;
        // cancel(id) matches only notifications posted without a tag.
        notificationManager.cancel(id);
    }

    public void requestNotificationsPermissions(boolean isResult) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older systems return
        // here with nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) return;
        // On the pass made after the system dialog the user is not asked again.
        if (isResult) return;
        // Request code 1; getUsers asks for contacts with code 2, so a result handler can tell the
        // two apart.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
    }

    // navigation ***************************************
    public void openMainActivity() {
        // A fresh MainActivity in a new task, so its onCreate routes again (login, share, tab).
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // This activity is finished as well, so back navigation does not return to it.
        finish();
    }

    /**
     * Refreshes the lir from the server (FetchPromotion), then opens the stored copy by type: a location dialog
     * (type 0) as LirDialogFragment, someone else's I-LIR (type 4) as the profile card, one's own
     * lir opened for editing in LirCreateActivity, and any other lir in LirActivity.
     */
    public void openLir(int lirId, int chatId, int lirType, Fragment fromFragment, String openFromTag) {
        // Id 0 means no lir: nothing is fetched and no progress bar appears.
        if (lirId == 0) return;
        L.log(N, "openLir(): lirId = " + lirId + " : chatId = " + chatId + " : type = " + lirType + " : from = " + openFromTag, N);
        showProgress(true);
        // The callback carries only the exception; the lir is read back from the local database,
        // not from the reply.
        Project.getProject().getAPIManager().fetchPromotion(lirId, ex -> {
            showProgress(false);
            Promotions lir = (Promotions) Project.getProject().getDatabase().getItemById("Promotions", lirId);
            // A failed refresh still opens a lir stored earlier; the screens refetch it themselves.
            if (lir == null) {
                // When both apply, the exception's message wins over the not-found text.
                showError(ex != null ? ex.getMessage() : getString(R.string.lir_not_found), this, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            // A negative lirType means the caller does not know it and the stored type is used; 0
            // is a real type, for example createLir passes 0 and skips the lookup.
            int type = lirType >= 0 ? lirType : lir.getIntValue("type");
            // chatId 0 falls back to the lir's own chat_id, but only LirActivity gets this
            // resolved value; the dialog below gets the raw chatId.
            int lirChatId = chatId != 0 ? chatId : lir.getIntValue("chat_id");
            int ownerId = lir.getIntValue("owner_id");
            int userId = Project.getProject().getUserManager().getActiveUserId();

            // A one-shot flag read from settings: it is cleared before the edit screen opens, so
            // only the next found lir goes to editing, whatever its type or owner.
            if (getStBoolean("open_lir_for_edit")) {
                setStBoolean("open_lir_for_edit", false);
                Intent intent = new Intent(this, LirCreateActivity.class);
                intent.putExtra("lir_id", lirId);
                intent.putExtra("type", type);
                startActivity(intent);
                return;
            }

            // Type 4 owned by the current user does not match here and falls through to
            // LirActivity.
            if (type == 0 || (type == 4 && ownerId != userId)) {
                // Both dialogs run only inside MainActivity; elsewhere it is reopened and opens
                // the lir from its onStart.
                if (!(this instanceof MainActivity)) {
                    // The id is handed over through settings, the only link to the restarted
                    // MainActivity.
                    setStInt("geolocation_lir_id", lirId);
                    openMainActivity();
                    return;
                }

                if (type == 0) {
                    // The dialog's callback ignores its id and tag and passes on the fragment it
                    // receives, not fromFragment directly.
                    LirDialogFragment dialog = LirDialogFragment.newInstance((id, frag, tag) -> runAfterLirDialog(frag), fromFragment, openFromTag);
                    Bundle args = new Bundle();
                    args.putInt("lir_id", lirId);
                    // The raw chatId, possibly 0, goes to the dialog, not lirChatId.
                    args.putInt("chat_id", chatId);
                    dialog.setArguments(args);
                    dialog.show(getSupportFragmentManager(), "LirDialogFragment");
                } else {
                    // The choice dialog's callback ignores its action and always passes
                    // fromFragment.
                    ChoiceDlgFragment.newInstance(ownerId, lirId, false, action -> runAfterLirDialog(fromFragment))
                            .show(getSupportFragmentManager(), "ChoiceDlgFragment");
                }
                return;
            }

            // LirActivity reads the lir from the key id, while LirCreateActivity above reads
            // lir_id, so each screen keeps its own key.
            Intent intent = new Intent(this, LirActivity.class);
            intent.putExtra("id", lirId);
            intent.putExtra("chat_id", lirChatId);
            startActivity(intent);
        });
    }

    private void runAfterLirDialog(Fragment fromFragment) {
        // Only map and feed fragments react; any other fragment, or null, is ignored because
        // instanceof is false for null.
        if (fromFragment instanceof MapFragment) ((MapFragment) fromFragment).runAfterLirDialog();
        if (fromFragment instanceof TapeFragment) ((TapeFragment) fromFragment).runAfterLirDialog();
    }

    public void fetchLir(int lirId) {
        // A refresh only: nothing opens, success is silent and a failure shows as a banner.
        Project.getProject().getAPIManager().fetchPromotion(lirId, ex -> {
            if (ex != null) showError(ex.getMessage(), this, IConstants.ERROR_TYPE.BANNER);
        });
    }

    /**
     * A location dialog (type 0) is created on the server at the point (CreateDialog) and opened;
     * every other type opens LirCreateActivity, which reads the point from Utils.getAddressItem.
     */
    public void createLir(int type, Double latitude, Double longitude, Fragment fromFragment, String openFromTag) {
        // Type 0 needs a dialog created on the server first; its returned id goes to openLir with
        // lirType 0, so the stored type is not consulted.
        if (type == 0) {
            showProgress(true);
            Project.getProject().getAPIManager().createDialog(latitude, longitude, (lirId, ex) -> {
                showProgress(false);
                if (ex != null) {
                    showError(ex.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                    return;
                }
                openLir(lirId, 0, 0, fromFragment, openFromTag);
            });
            return;
        }

        // The latitude, longitude and fragment arguments are unused on this path; only the type is
        // passed on.
        Intent intent = new Intent(this, LirCreateActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    public void share(int lirId, String title) {
        // The link's base is chosen by Utils.isProd and the lir id is appended as the query value,
        // so lir 42 gives a link ending in lir_id=42.
        String prefix = Utils.isProd() ? "https://chatapp.example/?lir_id=" : "https://dev.chatapp.example/?lir_id=";
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, prefix + lirId);
        // title serves as both the share subject and the chooser heading.
        startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Opens the user's support chat (CreateSystemChat returns the existing one or a new one).
     */
    public void openSystemChat(int userId, MainActivity act) {
        // userId 0 is ignored before any request or progress.
        if (userId == 0) return;
        showProgress(true);
        Project.getProject().getAPIManager().createSystemChat(userId, (chatId, ex) -> {
            showProgress(false);
            // A reply with chat id 0 and no exception ends quietly: the progress bar is hidden and
            // no error appears.
            if (ex != null || chatId == 0) {
                if (ex != null) showError(ex.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                return;
            }
            ChatFragment frag = new ChatFragment();
            Bundle params = new Bundle();
            params.putInt("chat_id", chatId);
            frag.setArguments(params);
            // The chat opens through act.changeFragment, so act must be the running MainActivity.
            act.changeFragment(frag, "ChatFragment");
        });
    }

    // likes ***************************************
    /**
     * Like or dislike through Like/Dislike: a lir (its card in the feed) when isLir and lirId are
     * set, otherwise the user. A non-VIP user with 10 stored likes gets the VIP dialog instead.
     * A dislike is remembered for the undo button; a match opens MatchDlgFragment.
     */
    public void likeDislike(int userId, boolean isVip, int lirId, int friendId, boolean isLike, boolean isLir, MainActivity act) {
        // Only likes are limited, and only for non-VIP users: with getMyLikesQty at 9 the like is
        // sent, at 10 or more it is not, and no request goes out.
        if (isLike && !isVip && Project.getProject().getDBManager().getMyLikesQty(userId) >= 10) {
            // Buying VIP here calls act.onByVipStatus; this like is not sent again by this method.
            VipDlgFragment.newInstance(userId, true, activity -> act.onByVipStatus()).show(act.getSupportFragmentManager(), "VipDlgFragment");
            return;
        }

        // isLir with lirId 0 falls back to a user like by friendId.
        boolean byLir = isLir && lirId != 0;
        ServerBase.ResultUIBooleanDone done = (isMatch, ex) -> {
            if (ex != null) {
                showError(ex.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
                return;
            }
            if (!isLike) {
                // Only the latest dislike of each kind is kept, since each undo method reads a
                // single stored id.
                if (byLir) Utils.putIntPref("lir_id_disliked", lirId);
                else Utils.putIntPref("friend_id_disliked", friendId);
                // Non-VIP users still have the id stored but get no undo button.
                if (isVip) act.showDislikeUndoBtn();
            }
            // Passes the lir id or the friend id, whichever was liked.
            act.runAfterLikeDislike(byLir ? lirId : friendId, isMatch);
            // A match needs a friend id, so a lir like with friendId 0 never opens the match
            // dialog.
            if (isMatch && friendId != 0) {
                new MatchDlgFragment(friendId).show(act.getSupportFragmentManager(), "MatchDlgFragment");
            }
        };

        if (byLir) Project.getProject().getAPIManager().setLikeDislikeLir(lirId, isLike, done);
        else Project.getProject().getAPIManager().setLikeDislikeUser(friendId, isLike, done);
    }

    public void dislikeUndoLir(MainActivity act) {
        // Reads the id that likeDislike stored; 0 means there is nothing to undo and no request is
        // made.
        int lirId = Utils.getIntPref("lir_id_disliked");
        if (lirId == 0) return;
        // Sends the lir id with friend id 0; dislikeUndoUser sends the reverse.
        Project.getProject().getAPIManager().setDislikeUndo(lirId, 0, ex -> {
            if (ex != null) {
                showError(ex.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
                return;
            }
            // Cleared only after success, so a failed undo can be tried again with the same id.
            Utils.putIntPref("lir_id_disliked", 0);
            act.runAfterDislikeUndoLir();
        });
    }

    public void dislikeUndoUser(MainActivity act) {
        int friendId = Utils.getIntPref("friend_id_disliked");
        if (friendId == 0) return;
        Project.getProject().getAPIManager().setDislikeUndo(0, friendId, ex -> {
            if (ex != null) {
                showError(ex.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
                return;
            }
            // Same rule as the lir undo: the stored friend id stays until the server accepts the
            // undo.
            Utils.putIntPref("friend_id_disliked", 0);
            act.runAfterDislikeUndoUser();
        });
    }

    // users ***************************************
    /**
     * Reads the phone contacts (when allowed and not skipped) and sends them to FetchUsers;
     * afterUpdatingUsers runs when every batch has answered.
     */
    public void getUsers(boolean showProgress, boolean skipPhoneContacts) {
        // The progress bar stays on until afterUpdatingUsers hides it.
        if (showProgress) showProgress(true);
        if (skipPhoneContacts) {
            Project.getProject().getAPIManager().fetchUsers(this);
            return;
        }
        // Without the permission the stored contacts are sent; the next call reads the phone.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous: fetchContacts below runs right away, before the user
            // answers.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 2);
        }
        // FetchUsers follows fetchContacts whatever its outcome, since the exception is ignored.
        Project.getProject().getAPIManager().fetchContacts(this, ex -> Project.getProject().getAPIManager().fetchUsers(this));
    }

    public void afterUpdatingUsers() {
        // APIManager calls this from its timer thread.
        runOnUiThread(() -> {
            showProgress(false);
            // The profile dialog, LirCreateActivity and the current fragment are each checked on
            // their own, so several may refresh from one call.
            if (friendProfileDlgFrag != null) friendProfileDlgFrag.afterUpdatingUsers();
            if (this instanceof LirCreateActivity) ((LirCreateActivity) this).runAfterUpdatingUsers();

            // Each fragment type has its own if, so a fragment of any other class gets nothing.
            Fragment curFrag = getCurrentFragment();
            if (curFrag instanceof ChatsFragment) ((ChatsFragment) curFrag).afterUpdatingUsers();
            if (curFrag instanceof ChatFragment) ((ChatFragment) curFrag).afterUpdatingUsers();
            if (curFrag instanceof AddMultiChatFragment) ((AddMultiChatFragment) curFrag).afterUpdatingUsers();
            if (curFrag instanceof MultiChatUsersFragment) ((MultiChatUsersFragment) curFrag).afterUpdatingUsers();
            if (curFrag instanceof ContactsChatFragment) ((ContactsChatFragment) curFrag).afterUpdatingUsers();
        });
    }

    // logout ***************************************
    /**
     * Logout from the profile menu: the server forgets the device's push token (Logout), then the
     * local session ends.
     */
    public void logoutApp() {
        showProgress(true);
        // A failed server logout keeps the local session: the error is shown and logoutForce is
        // not called.
        Project.getProject().getAPIManager().logout(ex -> {
            showProgress(false);
            if (ex != null) {
                showError(ex.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                return;
            }
            logoutForce();
        });
    }

    /**
     * Ends the local session and restarts MainActivity, which opens the phone screen when
     * is_not_authorized_flag is set.
     */
    public void logoutForce() {
        // The local session ends before the restart, so MainActivity starts without a user.
        logoutSimple();
        openMainActivity();
    }

    public void logoutSimple() {
        // Ends only the user manager's session: no server call and no navigation.
        Project.getProject().getUserManager().logout();
    }

    // notify hooks ***************************************
    protected void updateNumberOfBadges() { }

    public void processFBSocketMessage(Intent intent) { }

    public void messageSentNotify(String uid, int id, int type, int chatId) { }

    public void messageSendingErrorShow(String uid, String error, int chatId) { }

    public void videoProcessingErrorShow(String uid, int objectId, String error) { }

    public void videoProcessingProgressShow(String uid, int objectId, String progress) { }

    public void lirMediaAddedNotify(String fileIds) { }

    public void lirMediaAddingErrorShow(String fileIds, String error) { }

    public void profileMediaAddedNotify(String fileIds) { }

    public void profileMediaAddingErrorShow(String fileIds, String error) { }

    public void fetchLirMessagesNotify(int qty, int lastId, int id, boolean firebaseFlag) { }

    // receivers ***************************************
    private void register(BroadcastReceiver receiver, String action) {
        // LocalBroadcastManager delivers only intents sent inside this app process, and each
        // action string must match the sender's exactly.
        LocalBroadcastManager.getInstance(LirApplication.getAppContext()).registerReceiver(receiver, new IntentFilter(action));
    }

    private void unregister(BroadcastReceiver receiver) {
        // A null receiver is skipped, so unregistering without an earlier register does nothing.
        if (receiver != null) LocalBroadcastManager.getInstance(LirApplication.getAppContext()).unregisterReceiver(receiver);
    }

    public void fbSocketMessageBroadcastRegister() {
        // A new receiver on each register; the field is what unregister later removes.
        fbSocketMessageBr = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The whole intent goes on unparsed; an overriding hook reads its extras itself.
                processFBSocketMessage(intent);
            }
        };
        register(fbSocketMessageBr, "FB_S_Message_Received");
    }

    public void fbSocketMessageBroadcastUnregister() {
        unregister(fbSocketMessageBr);
        fbSocketMessageBr = null;
    }

    public void sendMessageBroadcastRegister() {
        sendMessageBr = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Intents without extras are ignored, so no hook runs for them.
                if (intent == null || intent.getExtras() == null) return;
                Bundle bundle = intent.getExtras();
                String uid = bundle.getString("uid");
                String error = bundle.getString("error");
                // getInt returns 0 for a missing key, so an absent chat_id reaches the hooks as 0.
                int chatId = bundle.getInt("chat_id");
                // Matched on uid: id is 0 for every failed send.
                if (!isEmpty(error)) { messageSendingErrorShow(uid, error, chatId); return; }
                // Reached only when the error is null or blank; a missing id or type arrives as 0.
                messageSentNotify(uid, bundle.getInt("id"), bundle.getInt("type"), chatId);
            }
        };
        register(sendMessageBr, "sendMessageBroadcast");
    }

    public void sendMessageBroadcastUnregister() {
        unregister(sendMessageBr);
        sendMessageBr = null;
    }

    public void videoManagerBroadcastRegister() {
        videoManagerBr = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getExtras() == null) return;
                Bundle bundle = intent.getExtras();
                String uid = bundle.getString("uid");
                // object_id is read before the branch and goes to both hooks.
                int objectId = bundle.getInt("object_id");
                String error = bundle.getString("error");
                if (!isEmpty(error)) { videoProcessingErrorShow(uid, objectId, error); return; }
                // The status text is passed as the progress value and is null when the extra is
                // missing.
                videoProcessingProgressShow(uid, objectId, bundle.getString("status"));
            }
        };
        register(videoManagerBr, "videoManagerBroadcast");
    }

    public void videoManagerBroadcastUnregister() {
        unregister(videoManagerBr);
        videoManagerBr = null;
    }

    public void addLirMediaBroadcastRegister() {
        addLirMediaBr = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getExtras() == null) return;
                Bundle bundle = intent.getExtras();
                // file_ids_str is passed on as one string, not split into ids.
                String fileIds = bundle.getString("file_ids_str");
                String error = bundle.getString("error");
                if (!isEmpty(error)) { lirMediaAddingErrorShow(fileIds, error); return; }
                lirMediaAddedNotify(fileIds);
            }
        };
        register(addLirMediaBr, "addLirMediaBroadcast");
    }

    public void addLirMediaBroadcastUnregister() {
        unregister(addLirMediaBr);
        addLirMediaBr = null;
    }

    public void addProfileMediaBroadcastRegister() {
        addProfileMediaBr = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getExtras() == null) return;
                Bundle bundle = intent.getExtras();
                // Same extras and error rule as the lir media receiver, on its own action and
                // hooks.
                String fileIds = bundle.getString("file_ids_str");
                String error = bundle.getString("error");
                if (!isEmpty(error)) { profileMediaAddingErrorShow(fileIds, error); return; }
                profileMediaAddedNotify(fileIds);
            }
        };
        register(addProfileMediaBr, "addProfileMediaBroadcast");
    }

    public void addProfileMediaBroadcastUnregister() {
        unregister(addProfileMediaBr);
        addProfileMediaBr = null;
    }

    public void fetchLirMessagesBroadcastRegister() {
        fetchLirMessagesBr = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getExtras() == null) return;
                Bundle bundle = intent.getExtras();
                // Same extras as fetchMessagesBroadcast (BaseFragment); no error extra.
                fetchLirMessagesNotify(bundle.getInt("qty"), bundle.getInt("lastId"), bundle.getInt("id"), bundle.getBoolean("firebaseFlag"));
            }
        };
        // Registered on its own action, separate from the fetchMessagesBroadcast used elsewhere.
        register(fetchLirMessagesBr, "fetchLirMessagesBroadcast");
    }

    public void fetchLirMessagesBroadcastUnregister() {
        unregister(fetchLirMessagesBr);
        fetchLirMessagesBr = null;
    }
}

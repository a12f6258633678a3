/*
 * Shows and edits the active user's profile. loadControls fills the avatar and text fields from
 * the stored user record, and save checks the nickname, name and birthday before writing them
 * back. When a photo has been picked, setMedia keeps the files, and save uploads them through
 * saveAvatarPhoto before calling updateUserProfile with the new image id; without a photo it calls
 * updateUserProfile directly. After a successful update, the previous avatar image is deleted if
 * the id changed, and the screen closes. An overlay menu offers account deletion behind a
 * confirmation dialog, and the soft-input mode is set to resize only between onStart and onStop.
 */
package com.syvotix.app.ui.activities.main.profile;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTouch;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.dialogs.ExDataPickerDialog;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public class EditUserProfileFragment extends BaseFragment {
    public static final String N = "UserProfile";

    /**
     * Cast from the host in onCreate; every handler and callback below calls into it, so this
     * fragment must be hosted by MainActivity.
     */
    MainActivity act;

    @BindView(R.id.screenCl_EditUserProfileFrag) ConstraintLayout screenCl;
    @BindView(R.id.menuCl_EditUserProfileFrag) ConstraintLayout menuCl;
    @BindView(R.id.avatarIv_EditUserProfileFrag) ImageView avatarIv;
    @BindView(R.id.nicknameEt_EditUserProfileFrag) EditText nicknameEt;
    @BindView(R.id.nameEt_EditUserProfileFrag) EditText nameEt;
    @BindView(R.id.dateEt_EditUserProfileFrag) EditText dateEt;
    @BindView(R.id.detailsEt_EditUserProfileFrag) EditText detailsEt;

    Boolean startFlag;
    Users user;
    /**
     * avatarId is the image id to save, and 0 means no avatar. oldAvatarId keeps the id loaded
     * from the record so updateUserProfile can tell whether it changed.
     */
    int userId, avatarId, oldAvatarId;
    String name, username, birthdayStr;
    /**
     * Stays null until setMedia runs. save uses a non-null value to choose the upload path.
     */
    List<FileItem> filesList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = (MainActivity) getActivity();
        startFlag = true;
        avatarId = 0;
        oldAvatarId = 0;
        filesList = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_user_profile, container, false);
        // Keeps the Unbinder that ButterKnife returns; calling unbind on it clears the bound views
        // and their listeners.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.log(N, "onViewCreated()", IConstants.PR_SHOW, "Profile", 1);
        act.showMenuBottom(false);
        act.setCurrentFragment(this);
        // Starts with the menu and its dimming overlay hidden. This needs the views bound in
        // onCreateView.
        hideMenu();
        loadControls();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resize shrinks the window above the keyboard so the lower fields stay reachable while
        // typing; onStop puts pan back.
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onStop() {
        super.onStop();
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @OnClick(R.id.backBtn_EditUserProfileFrag)
    void onBackBtnClick() {
        act.onBackPressed();
    }

    @OnClick(R.id.menuIv_EditUserProfileFrag)
    void onMenuIvClick() {
        menuCl.setVisibility(View.VISIBLE);
        screenCl.setVisibility(View.VISIBLE);
    }

    @OnTouch(R.id.screenCl_EditUserProfileFrag)
    @SuppressLint("ClickableViewAccessibility")
    boolean onScreenLlTouch(View v, MotionEvent event) {
        hideMenu();
        // Returning true consumes the touch, so a tap on the overlay only closes the menu and
        // never reaches the views behind it.
        return true;
    }

    @OnClick(R.id.deleteProfileCl_EditUserProfileFrag)
    void onDeleteProfileClClick() {
        L.log(N, "onDeleteProfileClClick()", IConstants.PR_SHOW, "Profile", 1);
        hideMenu();
        onDlgBtnClick(getString(R.string.profile_delete), getString(R.string.delete_profile_q_ru), getString(R.string.delete));
    }

    private void onDlgBtnClick(String title, String msg, String confirmButton) {
        act.showAlert(title, msg, "Отмена", confirmButton, which -> {
            // A button index of 1 returns without deleting. Any other index goes on to delete the
            // account.
            if (which == 1) {
                return;
            }

            Project.getProject().getAPIManager().deleteAccount(userId, error -> {
                if (error != null) {
                    act.showError(error.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                    return;
                }

                // Only reached when deleteAccount reports no error.
                act.logoutForce();
            });
        });
    }

    private void hideMenu() {
        menuCl.setVisibility(View.GONE);
        screenCl.setVisibility(View.GONE);
    }

    private void loadControls() {
        // If no record exists, user stays null, the fields stay empty and save returns at once.
        userId = Project.getProject().getUserManager().getActiveUserId();
        user = Project.getProject().getUserManager().getUserById(userId);
        if (user == null) {
            return;
        }

        avatarId = user.getIntValue("avatar_id");
        oldAvatarId = avatarId;
        // An id of 0 means no uploaded image, so the bundled placeholder is shown.
        if (avatarId != 0) {
            putImage(avatarId, avatarIv, true, 2);
        } else {
            avatarIv.setImageDrawable(getDrawable(R.drawable.ic_avatar_user));
        }

        nicknameEt.setText(user.getStringValue("username"));
        nameEt.setText(user.getStringValue("name"));
        // The stored birthday is converted to the display format; save later converts it back.
        dateEt.setText(Utils.getDateStrUIRuFromDateStr(user.getStringValue("birthday")));
        detailsEt.setText(user.getStringValue("details"));
    }

    @OnTouch(R.id.dateEt_EditUserProfileFrag)
    @SuppressLint("ClickableViewAccessibility")
    boolean onDateEtTouch(View v, MotionEvent event) {
        // Acts only when the finger lifts, so one tap opens one picker. The method returns false
        // so the EditText still handles the touch.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideKeyboard();

            Date cur = new Date();
            // 20 years of 365 days back
            Date rangeFrom = new Date(cur.getTime() - 630720000000L);

            // This local variable shadows the field, so opening the picker never changes the
            // birthday that save sends.
            String birthdayStr = dateEt.getText().toString();
            if (!isEmpty(birthdayStr)) {
                birthdayStr = Utils.getString("%s 00:00", birthdayStr);
                birthdayStr = Utils.getDateTimeStrFromUIRuDateStr(birthdayStr);
            }

            Date birthday = isEmpty(birthdayStr) ? null : Utils.getDateTimeFromString(birthdayStr);
            // one day after the entered birthday
            Date fromDate = birthday != null ? new Date(birthday.getTime() + 86400000L) : null;
            // If the field holds a date that parses, the bound is one day after it; otherwise, for
            // example when the field is empty, it is the current time minus 20 years.
            Date rangeTo = fromDate != null ? fromDate : rangeFrom;

            ExDataPickerDialog.setDate(dateEt, "", rangeTo, act);
        }
        return false;
    }

    @OnClick(R.id.changePhotoIv_EditUserProfileFrag)
    void onChangePhotoIvClick() {
        showAddMediaDialog();
    }

    private void showAddMediaDialog() {
        AlertDialog dlg = new AlertDialog.Builder(act, R.style.DialogTheme).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);
        // A transparent window background lets the inflated layout draw its own shape.
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(dlg.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = LayoutInflater.from(act).inflate(R.layout.dialog_attach_media, null, false);
        view.findViewById(R.id.cameraCl_AttachMediaDlg).setOnClickListener(v -> {
                act.setCurrentFragment(this);
                // The fragment is registered as current again before media is requested. The last
                // argument is true for the camera and false for the gallery.
                act.getMedia(1200, 1600, true);
                dlg.dismiss();
        });

        view.findViewById(R.id.galleryCl_AttachMediaDlg).setOnClickListener(v -> {
                act.setCurrentFragment(this);
                act.getMedia(1200, 1600, false);
                dlg.dismiss();
        });

        view.findViewById(R.id.videoCl_AttachMediaDlg).setVisibility(View.GONE);
        // A tap anywhere on the dialog layout outside its buttons dismisses it, as does the cancel
        // button.
        view.setOnClickListener(v -> dlg.dismiss());
        view.findViewById(R.id.cancelBtn_AttachMediaDlg).setOnClickListener(v -> dlg.dismiss());

        dlg.setView(view);
        dlg.show();
    }

    public void setMedia(List<FileItem> filesList) {
        this.filesList = filesList;
        // Only the first file is previewed, so the list must not be empty or get(0) throws. The
        // upload later sends the whole list.
        putImage(filesList.get(0).getName(), avatarIv, true);
    }

    @OnEditorAction(R.id.detailsEt_EditUserProfileFrag)
    boolean onDetailsEtEnter(int actionId) {
        // Done on the details field saves; returning false for other actions leaves them to the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            save();
            return true;
        }

        return false;
    }

    @OnClick(R.id.saveBtnTv_EditUserProfileFrag)
    void onSaveBtnTvClick() {
        save();
    }

    private void save() {
        hideKeyboard();
        if (user == null) {
            return;
        }

        // Newlines become spaces and the ends are trimmed, so " ann\nlee " becomes "ann lee". A
        // null text becomes "".
        username = nicknameEt.getText() == null ? "" : nicknameEt.getText().toString().replaceAll("\n", " ").trim();
        name = nameEt.getText() == null ? "" : nameEt.getText().toString().replaceAll("\n", " ").trim();

        // An empty message means the nickname passed the check; any other message is shown and
        // stops the save.
        String msg = Utils.checkUsername(username, act);
        if (!isEmpty(msg)) {
            act.showError(msg, act, IConstants.ERROR_TYPE.ALERT);
            return;
        }

        msg = "";
        if (isEmpty(name)) {
            msg = getString(R.string.enter_name_ru_);
        }

        if (!isEmpty(msg)) {
            act.showError(msg, act, IConstants.ERROR_TYPE.ALERT);
            return;
        }

        // An empty date skips the birthday checks and leaves the birthdayStr field as it was,
        // which is null unless an earlier save set it.
        String birthdayUIRuStr = dateEt.getText().toString();
        if (!isEmpty(birthdayUIRuStr)) {
            // " 00:00" is appended so the converter gets a date-time. An empty result means the
            // text did not parse.
            birthdayStr = Utils.getString("%s 00:00", birthdayUIRuStr);
            birthdayStr = Utils.getDateTimeStrFromUIRuDateStr(birthdayStr);
            if (isEmpty(birthdayStr)) {
                act.showError(getString(R.string.birthday_wrong), act, IConstants.ERROR_TYPE.ALERT);
                return;
            } else {
                // Only the date part before the space is used. Ages under 18 are rejected with the
                // same message as an unparsable date.
                int ageInt = Utils.getAgeIntFromDateStr(birthdayStr.split(" ")[0], Utils.getCurrentDateItem());
                if (ageInt < 18) {
                    act.showError(getString(R.string.birthday_wrong), act, IConstants.ERROR_TYPE.ALERT);
                    return;
                }
            }
        }

        // A new photo has to be uploaded first so its id can go into the profile update.
        if (filesList != null) {
            saveAvatarPhoto();
        } else {
            act.showProgress(true);
            updateUserProfile();
        }
    }

    private void saveAvatarPhoto() {
        act.showProgress(true);
        // Progress stays visible across both requests and is hidden only on upload failure or in
        // updateUserProfile's callback.
        Project.getProject().getAPIManager().uploadFiles(filesList, 1, null,"", 0,
            (dataList, error) -> {
                if (error != null) {
                    act.showProgress(false);
                    act.showError(error.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                    return;
                }

                // An empty result list sets avatarId to 0, so the profile is then saved with no
                // avatar.
                avatarId = dataList.isEmpty() ? 0 : dataList.get(0);
                updateUserProfile();
            });
    }

    private void updateUserProfile() {
        String details = detailsEt.getText() == null ? "" : detailsEt.getText().toString();
        // Gender and status are sent back unchanged from the loaded record; only the edited fields
        // come from the form.
        Project.getProject().getUserManager().updateUserProfile(userId, username, avatarId, name, birthdayStr,
                user.getIntValue("gender"), details, user.getStringValue("status"),
                0, 0, 0, 0, 0, 0, false,
            error -> {
                // Progress is hidden whether or not the update failed.
                act.showProgress(false);
                if (error != null) {
                    act.showError(error.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                    return;
                }

                // The old image is deleted only after a successful update, so a failed save never
                // loses the current avatar.
                if (avatarId != oldAvatarId) {
                    Project.getProject().getImageManager().deleteOldImage(oldAvatarId);
                }
                act.onBackPressed();
            });
    }
}

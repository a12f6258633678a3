/*
 * Lets the user optionally choose an avatar, then saves the profile and quiz values given to the
 * constructor. The constructor keeps those values in fields and also in the arguments bundle,
 * which onCreate reads back. A dialog asks the activity for camera or gallery media, and setImage
 * receives the chosen files. Whether files are present decides if the next button uploads first.
 * The button then chains the profile update, sendQuiz and, unless a stored flag is set,
 * registrationHasBeenFinished, stopping with an error at any failing step and otherwise opening
 * the start screen.
 */
package com.syvotix.app.ui.activities.reg;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.dto.FileItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.main.MainActivity;

import java.util.List;
import java.util.Objects;

public class PhotoFragment extends BaseFragment {

    public static final String N = "Photo";

    @BindView(R.id.addImageCl_PhotoFrag)
    ConstraintLayout addImageCl;

    @BindView(R.id.avatarIv_PhotoFrag)
    ImageView addPhotoIv;

    @BindView(R.id.nextBtnTv_PhotoFrag)
    TextView nextBtnTv;

    MainActivity act;

    /**
     * Profile and quiz values from the constructor; value1 to value3 go unchanged to sendQuiz.
     */
    String name;
    String username;
    String birthday;
    int gender;
    int quizId;
    int categoryId;
    int value1;
    int value2;
    int value3;

    /**
     * avatarId stays 0 unless an upload returns an id. filesList is null until setImage runs, and
     * that null makes the next button skip the upload.
     */
    int userId;
    int avatarId;
    List<FileItem> filesList;

    public PhotoFragment() {
    }

    public PhotoFragment(String username, String name, String birthday, int gender, int quizId, int categoryId, int value1, int value2, int value3) {
        this.name = name;
        this.username = username;
        this.birthday = birthday;
        this.gender = gender;
        this.quizId = quizId;
        this.categoryId = categoryId;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        Bundle args = new Bundle();
        args.putString("username", username);
        args.putString("name", name);
        args.putString("birthday", birthday);
        // The six ints travel as one array, and onCreate reads them back by index in this same
        // order, so both sides must change together.
        args.putIntArray("ints", new int[] {gender, quizId, categoryId, value1, value2, value3});
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the no-argument constructor there are no arguments, and the fields keep their
        // defaults of null and 0. The getString defaults fall back to the current field values.
        if (getArguments() != null) {
            username = getArguments().getString("username", username);
            name = getArguments().getString("name", name);
            birthday = getArguments().getString("birthday", birthday);
            int[] ints = getArguments().getIntArray("ints");
            gender = ints[0]; quizId = ints[1]; categoryId = ints[2]; value1 = ints[3]; value2 = ints[4]; value3 = ints[5];
        }
        act = (MainActivity) getActivity();

        // The active user id is read once here and reused by every profile update.
        userId = Project.getProject().getUserManager().getActiveUserId();
        avatarId = 0;
        filesList = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_photo, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.log(N, "onViewCreated()", IConstants.REG_SHOW, "Registration");

        act.setCurrentFragment(this);
        act.showMenuBottom(false);
        act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Until a photo is chosen the button shows skip and the avatar view stays hidden; setImage
        // reverses both.
        nextBtnTv.setText(R.string.skip_ru);
        addPhotoIv.setVisibility(View.GONE);
    }

    @OnClick(R.id.addImageCl_PhotoFrag)
    void onAddImageClClick() {
        showMenuFashionDialog();
    }

    /**
     * Builds a dialog with a transparent background from dialog_attach_media, offering camera and
     * gallery choices with the video choice hidden. Both choices request 400 by 400 media and
     * differ only in the boolean. The dialog closes right after the request is made.
     */
    private void showMenuFashionDialog() {
        AlertDialog dialog = new AlertDialog.Builder(act, R.style.DialogTheme).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        LayoutInflater factory = LayoutInflater.from(act);
        @SuppressLint("InflateParams") final View view = factory.inflate(R.layout.dialog_attach_media, null, false);

        view.findViewById(R.id.cameraCl_AttachMediaDlg).setOnClickListener(v -> {
            // This fragment is made the activity's current fragment again just before each media
            // request.
            act.setCurrentFragment(this);
            act.getMedia(400, 400, true);
            dialog.dismiss();
        });

        view.findViewById(R.id.galleryCl_AttachMediaDlg).setOnClickListener(v -> {
            act.setCurrentFragment(this);
            act.getMedia(400, 400, false);
            dialog.dismiss();
        });

        view.findViewById(R.id.videoCl_AttachMediaDlg).setVisibility(View.GONE);

        view.findViewById(R.id.cancelBtn_AttachMediaDlg).setOnClickListener(v -> dialog.dismiss());

        dialog.setView(view);
        dialog.show();
    }

    /**
     * Expects at least one item, or get(0) throws. Only the first file's name is shown, but the
     * whole list is kept for the upload. A non-null filesList switches the next button from skip
     * to upload.
     */
    public void setImage(List<FileItem> fileItemList) {
        filesList = fileItemList;
        addImageCl.setVisibility(View.GONE);
        addPhotoIv.setVisibility(View.VISIBLE);
        putImage(filesList.get(0).getName(), addPhotoIv, true);
        nextBtnTv.setText(R.string.continue_ru);
    }

    @OnClick(R.id.nextBtnTv_PhotoFrag)
    void onNextBtnTvClick() {
        if (filesList == null) {
            updateUserProfile();
        } else {
            saveAvatarPhoto();
        }
    }

    private void saveAvatarPhoto() {

        // The avatar id is the first id returned, or 0 when the list is empty. On an exception the
        // chain stops before the profile is touched.
        Project.getProject().getAPIManager().uploadFiles(filesList, 1, null, "", 0, (fileIdList, exception) -> {
            if (exception != null) {
                act.showError(exception.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                return;
            }
            /* success */
            avatarId = fileIdList.isEmpty() ? 0 : fileIdList.get(0);
            /* обновляем профиль */
            updateUserProfile();
        });
    }

    /**
     * Runs the requests in sequence, each started from the previous callback. First the profile
     * update, with avatarId 0 when no photo was uploaded, then sendQuiz. After that it calls
     * openStartFragment directly, or first calls registrationHasBeenFinished when reg_was_finished
     * is not yet set. The flag is written only after that call succeeds, so later runs skip it. A
     * sendQuiz failure shows a banner and other failures an alert. A new tap on the next button
     * repeats the whole chain, including any upload.
     */
    private void updateUserProfile() {

        Project.getProject().getUserManager().updateUserProfile(userId, username, avatarId, name, birthday, gender, "", "", 0, 0, 0, 0, 0, 0, false, e -> {
            if (e != null) {
                act.showError(e.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            final String LIR_FUNC = "onSendBtnTvClick(): sendQuiz()";
            L.log(N, LIR_FUNC + ": Start" +
                    " : quizId = " + quizId +
                    " : categoryId = " + categoryId +
                    " : val1 = " + value1 +
                    " : val2 = " + value2 +
                    " : val3 = " + value3
                    , IConstants.OTH_SHOW, "Other");

            Project.getProject().getAPIManager().sendQuiz(quizId, categoryId, value1, value2, value3, e1 -> {
                if (e1 != null) {
                    L.log(N, "fetchQuiz(): Error! : ex = " + e1.getMessage(), IConstants.OTH_SHOW, "Other");
                    act.showError(e1.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
                    return;
                }
                /* success */
                L.log(N, "sendQuiz(): End", IConstants.OTH_SHOW, "Other", 4);

                if (getStBoolean("reg_was_finished")) {
                    act.openStartFragment();
                } else {
                    Project.getProject().getUserManager().registrationHasBeenFinished(ex -> {
                        if (ex != null) {
                            act.showError(ex.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                            return;
                        }
                        setStBoolean("reg_was_finished", true);
                        act.openStartFragment();
                    });
                }
            });
        });
    }

    @OnClick(R.id.backBtnIv)
    void onBackBtnIvClick() {
        act.onBackPressed();
    }
}

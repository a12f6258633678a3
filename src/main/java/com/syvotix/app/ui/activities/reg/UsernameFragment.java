/*
 * Connects a registration step where the user enters a username. The view binding forwards text
 * changes, the keyboard's done action and the next button into this fragment, and each path
 * validates the trimmed text through Utils.checkUsername. While typing, validity only switches the
 * next button between active and inactive. On submit, next() validates again with errors shown,
 * sends the name as a profile update for the active user, and on success opens NameFragment with
 * that name. The username field is rewritten by every validation, so it always holds the latest
 * text that was checked.
 */
package com.syvotix.app.ui.activities.reg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.main.MainActivity;

public class UsernameFragment extends BaseFragment {

    public static final String N = "Username";

    MainActivity act;
    @BindView(R.id.nicknameEt_UsernameFrag)
    EditText nicknameEt;
    @BindView(R.id.nextBtnTv_UsernameFrag)
    TextView nextBtnTv;
    @BindView(R.id.forKBLl)
    LinearLayout forKBLl;
    String username;
    int userId;

    public UsernameFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = (MainActivity) getActivity();
        // Read once when the fragment is created, and every later profile update goes to this id,
        // so a change of active user after creation is not picked up.
        userId = Project.getProject().getUserManager().getActiveUserId();
        username = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_username, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.log(N, "onViewCreated()", IConstants.REG_SHOW, "Registration");
        act.setCurrentFragment(this);
        act.showMenuBottom(false);
        act.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Stores false under "reg_was_finished" each time this view appears, so reaching this step
        // always clears the flag.
        setStBoolean("reg_was_finished", false);

        // Skips the keyboard and button setup when the EditText was not bound.
        if (nicknameEt == null) return;

        // Posting with a 500 ms delay on the field's queue makes the keyboard request run after
        // this method has returned, not during view creation.
        nicknameEt.postDelayed(() -> {
            showKeyboard(nicknameEt);
        }, 500);

        // The button starts inactive and becomes active only after an edit that passes validation.
        setNextBtnInactive(nextBtnTv);
    }

    /**
     * Runs after every edit and validates with showError false, so no alert appears while typing
     * and only the button state changes.
     */
    @OnTextChanged(value = R.id.nicknameEt_UsernameFrag, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChangedPhoneNumberEt() {
        if (isValid(false)) {
            setNextBtnActive(nextBtnTv);
        } else {
            setNextBtnInactive(nextBtnTv);
        }
    }

    /**
     * Returns true only for IME_ACTION_DONE, which consumes that action; any other action returns
     * false and is left to the system.
     */
    @OnEditorAction(R.id.nicknameEt_UsernameFrag)
    boolean onNicknameEtEnter(int actionId) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            next();
            handled = true;
        }
        return handled;
    }

    @OnClick(R.id.nextBtnTv_UsernameFrag)
    void onNextBtnTvClick() {
        next();
    }

    /**
     * Newlines become spaces before trimming, so "  ann\nlee " is checked as "ann lee".
     * checkUsername returns an error text, and an empty result means the name is valid. The
     * username field is updated before the check, so it also holds names that fail.
     */
    private boolean isValid(boolean showError) {
                    String name = nicknameEt.getText() == null ?
                    "" : nicknameEt.getText().toString().replaceAll("\n", " ").trim();
            username = name;
            String checkName = Utils.checkUsername(name, act);
            if (!isEmpty(checkName)) {
                    if (showError) act.showError(checkName, act, IConstants.ERROR_TYPE.ALERT);
                return false;
            }
            return true;
        }

    /**
     * The keyboard is hidden before validation, so it closes even when the name is rejected and
     * the alert is shown instead.
     */
    private void next() {
        hideKeyboard();
        if (!isValid(true)) return;
        act.showProgress(true);
        final String savedName = username;
        // Only the user id and the name carry values; every other argument is 0, an empty string
        // or false. A null error in the callback means success.
        Project.getProject().getUserManager().updateUserProfile(
                userId,
                username,
                0,
                "",
                "",
                0,
                "",
                "",
                0,
                0,
                0,
                0,
                0,
                0,
                false,
                (e) -> {
                    // Progress is cleared in the callback on both outcomes, so the spinner shown
                    // above never stays up.
                    act.showProgress(false);
                    if (e != null) {
                        // On failure the user stays on this screen and can submit again.
                        act.showError(e.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                    } else {
                        // The name captured before the request is used, so edits made meanwhile
                        // through afterTextChanged do not change what was saved.
                        act.changeFragment(new NameFragment(savedName), "NameFragment");
                    }
                });
    }

    @OnClick(R.id.backBtnIv)
    void onBackBtnIvClick() {
        // Back is handed to the activity rather than handled here.
        act.onBackPressed();
    }
}

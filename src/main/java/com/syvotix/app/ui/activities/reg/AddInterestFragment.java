/*
 * Lets the user enter one interest and sends it to the API manager, then goes back to the previous
 * screen if the send succeeds. onCreate caches the host MainActivity. onViewCreated sets up that
 * activity for this screen and opens the keyboard. Every text change reruns isValid silently to
 * switch the next button on or off. The next button or the keyboard's Done action calls next,
 * which validates again with error display and then submits asynchronously. isValid writes the
 * shared interest field and next reads it, so validation must come before the send.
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
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.main.MainActivity;

public class AddInterestFragment extends BaseFragment {

    public static final String TAG = "AddInterest";
    MainActivity act;

    @BindView(R.id.nameEt_AddInterestFrag)
    EditText nameEt;
    @BindView(R.id.nextBtnTv_AddInterestFrag)
    TextView nextBtnTv;
    @BindView(R.id.forKBLl)
    LinearLayout forKBLl;

    String interest;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is a MainActivity; any other host throws ClassCastException
        // here.
        act = (MainActivity)getActivity();
        interest = "";
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_interest, container, false);
        // Binding fills the annotated view fields and attaches the annotated handlers, and the
        // returned binder is kept in unbinder.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.log(TAG, "onViewCreated()", IConstants.REG_SHOW, "Registration");
        act.setCurrentFragment(this);
        act.showMenuBottom(false);
        act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // The keyboard request is posted to run 500 ms later instead of at once.
        nameEt.postDelayed(() -> showKeyboard(nameEt), 500);

        forKBLl.setVisibility(View.VISIBLE);
        // The button starts inactive until the first text change re-evaluates the field.
        setNextBtnInactive(nextBtnTv);
    }


    @OnTextChanged(value = R.id.nameEt_AddInterestFrag, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChangedPhoneNumberEt() {
        // Passing false validates without showing any error, but it still refreshes interest from
        // the field.
        if (isValid(false))
            setNextBtnActive(nextBtnTv);
        else
            setNextBtnInactive(nextBtnTv);
    }


    @OnClick(R.id.backBtnIv)
    void onBackBtnIvClick() {
        act.onBackPressed();
    }


    @OnEditorAction(R.id.nameEt_AddInterestFrag)
    boolean onNameEtEnter(int id) {
        // Only the Done action is consumed; other action ids return false so the default editor
        // handling still runs.
        if (id == EditorInfo.IME_ACTION_DONE) {
            next();
            return true;
        }
        return false;
    }


    @OnClick(R.id.nextBtnTv_AddInterestFrag)
    void onNextBtnTvClick() {
        next();
    }

    private boolean isValid(boolean showToast) {
        String errorMessage = "";
        // Newlines become spaces before trimming, so "  Chess\nclub " becomes "Chess club" (10
        // characters).
        interest  = nameEt.getText() == null ? "" : nameEt.getText().toString().replaceAll("\n", " ").trim();

        if (isEmpty(interest)){
            errorMessage = getString(R.string.enter_interest);
        }

        if (!isEmpty(errorMessage)){
            if (showToast) {
                act.showError(errorMessage, act, IConstants.ERROR_TYPE.ALERT);
            }
            return false;
        }
            // The length check is inclusive: "A" fails, 2 to 32 characters pass, and 33 fail.
            // Empty input has already returned above.
            if (interest.length() < 2 || interest.length() > 32) {
                if (showToast){
                    act.showError(getString(R.string.add_interest_length_ru),act,IConstants.ERROR_TYPE.ALERT);
                }
                return false;
            }
        return true;
    }


    private void next() {
        hideKeyboard();

        // Validating with errors shown also re-reads the field, so the value sent matches what is
        // on screen.
        if (!isValid(true)) return;

        act.showProgress(true);
        Project.getProject().getAPIManager().addUserInterests(interest, error -> {
            // Progress is hidden on both outcomes. Success pops back, and failure shows the
            // error's message.
            act.showProgress(false);
            if (error == null) {
                act.onBackPressed();
            } else {
                act.showError(error.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
            }
        });
    }

}

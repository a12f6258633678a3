/*
 * Registration step that collects the user's display name. Edits to the text field keep the next
 * button's active look in step with validation. The next button or the keyboard's done action
 * validates again and sends the name through the user manager. On success, this screen is replaced
 * with a CalendarFragment carrying the username and the name. The host must be a MainActivity,
 * because onCreate casts the activity and every UI call goes through it.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

public class NameFragment extends BaseFragment {
    /**
     * Tag passed to L.log as the source of this fragment's log lines.
     */
    public static final String N = "Name";

    MainActivity act;

    @BindView(R.id.nameEt_NameFrag) EditText nameEt;
    @BindView(R.id.nextBtnTv_NameFrag) TextView nextBtnTv;
    @BindView(R.id.forKBLl) LinearLayout forKBLl;

    /**
     * name is rewritten by every validation, including the silent one run on each text change.
     */
    String name, username;
    int userId;


    public NameFragment(){}
    /**
     * username is also kept in the arguments, so a recreated fragment gets it back in onCreate.
     */
    public NameFragment(String username){
        this.username = username;
        Bundle args = new Bundle();
        args.putString("username", username);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the current field value when the key is absent; after the no-argument
        // constructor there are no arguments, so username stays null and is passed on as null.
        if (getArguments() != null) username = getArguments().getString("username", username);

        // Throws ClassCastException under any other activity type.
        act = (MainActivity) getActivity();

        userId = Project.getProject().getUserManager().getActiveUserId();

        name = "";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater  inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_name, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.log(N, "onViewCreated()",IConstants.REG_SHOW,"Registration");

        act.setCurrentFragment(this);

        act.showMenuBottom(false);
        act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Posts the keyboard request half a second later, so it runs after the field has been
        // attached rather than during view creation.
        nameEt.postDelayed(()->showKeyboard(nameEt), 500);

        // Starts inactive because the field is empty until the user types.
        setNextBtnInactive(nextBtnTv);
    }

    @OnTextChanged(value = R.id.nameEt_NameFrag, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChangedPhoneNumberEt() {
        // Silent validation also refreshes name, so the button follows the trimmed text, and
        // whitespace alone leaves it inactive.
        if(isValid(false))
            setNextBtnActive(nextBtnTv);
        else
            setNextBtnInactive(nextBtnTv);
    }

    @OnEditorAction(R.id.nameEt_NameFrag)
    boolean onNameEtEnter(int id){
        // Consumes only the done action; other actions return false and keep their default
        // handling.
        if(id == EditorInfo.IME_ACTION_DONE){
            next();
            return true;
        }
        return false;
    }

    @OnClick(R.id.nextBtnTv_NameFrag)
    void onNextBtnTvClick(){
        next();
    }

    private boolean isValid(boolean showErrors){
        String errorMsg = "";

        // Line breaks become spaces before trimming, so Ann, a line break and Lee, with spaces
        // around them, yields Ann Lee, and a field holding only spaces or line breaks becomes
        // empty.
        name = nameEt.getText() == null ? "" : nameEt.getText().toString().replaceAll("\n", " ").trim();

        if(isEmpty(name))
            errorMsg =  getString(R.string.enter_name_ru_);

        if(!isEmpty(errorMsg)) {
            if (showErrors)
                act.showError(errorMsg, act, IConstants.ERROR_TYPE.ALERT);
            return false;
        }
        else
            return true;
    }

    private void next(){
        hideKeyboard();

        // Validates again with errors shown, because next is also reached from the done action and
        // from a click on the button while it looks inactive.
        if(!isValid(true)) return;

        act.showProgress(true);
        // Captures the validated name, because typing during the request reassigns name through
        // the text-change handler.
        final String savedName = name;

        Project.getProject().getUserManager().updateUserProfile(userId, username, 0, name, "", 0,
                "", "",0, 0, 0, 0, 0, 0,
                false,
                e -> {
                    // Hides progress on both the error and the success path before anything else.
                    act.showProgress(false);

                    if(e!=null){
                        act.showError(e.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                        return;
                    }

                    act.changeFragment(new CalendarFragment(username, savedName), "CalendarFragment");
                }
        );
    }

    @OnClick(R.id.backBtnIv)
    void onBackBtnIvClick(){
        act.onBackPressed();
    }

}

/*
 * Keeps a phone number field in the mask "+7 (XXX) XXX-XX-XX" and starts sign-in with the number.
 * The field's before and after text callbacks are wired by the generated binding. Each edit goes
 * through doValidPhoneString, which corrects the character list and writes the result back into
 * the field. Pressing Done on the keyboard or the next button runs signIn. signIn validates the
 * masked text, strips it to "+7" and digits, and calls the user manager. On success it opens
 * CodeFragment with the code, the masked text and the stripped number.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PhoneFragment extends BaseFragment {

    public static final String N = "Phone";

    @BindView(R.id.phoneNumberEt_PhoneFrag)
    EditText phoneNumberEt;

    @BindView(R.id.nextBtnTv_PhoneFrag)
    TextView nextBtnTv;

    @BindView(R.id.forKBLl)
    LinearLayout forKBLl;

    /**
     * phoneCode seeds the field and is passed on to CodeFragment. phoneNumberStr holds the masked
     * text and phoneNumber its stripped form; validate fills both.
     */
    String phoneCode;
    String phoneNumber;
    String phoneNumberStr;

    MainActivity act;

    public PhoneFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        act = (MainActivity) getActivity();
        // Each time the fragment is created, the values stored under these four keys are reset to
        // an empty string or 0.
        Utils.putStringPref("signInToken", "");
        Utils.putStringPref("countryIdStr", "");

        Utils.putIntPref("sms_code_timer_qty", 0);
        Utils.putIntPref("sms_code_rest_of_time", 0);
        phoneCode = "7";
        phoneNumber = "";
        phoneNumberStr = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_phone, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        L.log(N, "onViewCreated()", IConstants.REG_SHOW, "Registration");
        act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        act.setCurrentFragment(this);
        act.showMenuBottom(false);

        // The keyboard request is posted through the field and runs on the UI thread after 500 ms,
        // not during view creation.
        phoneNumberEt.postDelayed(() -> showKeyboard(phoneNumberEt), 500);

        // Setting "7" fires the bound watcher, so the field ends up showing "+7 (". One formatting
        // pass inserts "+" before the 7, then a space and "(", and the "+7 (" case stops further
        // passes.
        phoneNumberEt.setText(phoneCode);
    }

    /**
     * Text captured by the before callback of each change; the after callback compares the new
     * text against it.
     */
    private String strBefore = "";

    @OnTextChanged(value = R.id.phoneNumberEt_PhoneFrag, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    public void beforeTextChangedPhoneNumberEt() {
        String str = "";
        if (phoneNumberEt.getText() != null) {
            str = phoneNumberEt.getText().toString();
        }
        strBefore = str;
    }

    @OnTextChanged(value = R.id.phoneNumberEt_PhoneFrag, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChangedPhoneNumberEt() {
        String str = "";
        if (phoneNumberEt.getText() != null) {
            str = phoneNumberEt.getText().toString();
        }
        // The setText below fires both callbacks again. strBefore then holds the text just
        // formatted and str the text written back. The loop therefore stops once a formatting pass
        // returns exactly the text it was given.
        if (strBefore.contentEquals(str)) {
            return;
        }

        // The text is split into one-character strings because doValidPhoneString edits this list
        // in place by index; the same list is joined back afterwards.
        List<String> strList = new ArrayList<>();
        char[] ss = str.toCharArray();
        for (char s : ss) {
            strList.add(String.valueOf(s));
        }
        doValidPhoneString(strList);
        StringBuilder stringBuilder = new StringBuilder("");
        for (String s : strList) {
            stringBuilder.append(s);
        }
        str = stringBuilder.toString();
        // setText replaces the whole content, so the cursor is moved to the end; an edit in the
        // middle still leaves it at the end.
        phoneNumberEt.setText(str);
        phoneNumberEt.setSelection(str.length());
    }

    /**
     * Checks the list by position. Indexes 0-3 must be "+", "7", " ", "(". Indexes 4-6, 9-11,
     * 13-14 and 16-17 must be digits, and a non-digit there is removed. Once the list is long
     * enough, ")", " ", "-" and "-" are inserted at 7, 8, 12 and 15. Example: typing 4 after "+7
     * (123" gives "+7 (1234"; ")" and then a space are inserted, making "+7 (123) 4", and the next
     * pass changes nothing.
     */
    private void doValidPhoneString(List<String> strListStart) {
        boolean repeat = false;
        // This is the caller's own list, not a copy, so every add and remove, and the final clear
        // and refill, are what afterTextChanged reads back.
        List<String> strList = strListStart;

        /* Обработка + */
        // проверка на пустую строку и на то, что первый символ это "+"
        if (strList.size() < 1 || !strList.get(0).contentEquals("+")) {
            strList.add(0, "+");
            repeat = true;
        }

        /* Обработка 7 */
        if (strList.size() < 2 || !strList.get(1).contentEquals("7")) {
            strList.add(1, "7");
            repeat = true;
        }

        /* Обработка ' ' */
        if (strList.size() < 3 || !strList.get(2).contentEquals(" ")) {
            strList.add(2, " ");
            repeat = true;
        }

        /* Обработка '(' */
        if (strList.size() < 4 || !strList.get(3).contentEquals("(")) {
            // Inserting instead of replacing keeps the prefix fixed: erasing "(" from "+7 ("
            // leaves "+7 ", and this step puts "(" back.
            strList.add(3, "(");
            repeat = true;
        }

        /* Обработка Эл[4] */
        if (strList.size() >= 5 && !Character.isDigit(strList.get(4).charAt(0))) {
            strList.remove(4);
            repeat = true;
        }

        /* Обработка Эл[5] */
        if (strList.size() >= 6 && !Character.isDigit(strList.get(5).charAt(0))) {
            strList.remove(5);
            repeat = true;
        }

        /* Обработка Эл[6] */
        if (strList.size() >= 7 && !Character.isDigit(strList.get(6).charAt(0))) {
            // Deleting a digit of the first group shifts ")" and the space into index 6, and both
            // are dropped. For example "+7 (12) 4" becomes "+7 (124", which pulls the next digit
            // into the group.
            strList.remove(6);
            if (strList.size() >= 7 && !Character.isDigit(strList.get(6).charAt(0))) {
                strList.remove(6);
            }
            repeat = true;
        }

        /* Обработка ')' */
        if (strList.size() >= 8 && !strList.get(7).contentEquals(")")) {
            strList.add(7, ")");
            repeat = true;
        }

        /* Обработка ' ' */
        if (strList.size() >= 9 && !strList.get(8).contentEquals(" ")) {
            strList.add(8, " ");
            repeat = true;
        }

        /* Обработка Эл[9] */
        if (strList.size() >= 10 && !Character.isDigit(strList.get(9).charAt(0))) {
            strList.remove(9);
            repeat = true;
        }

        /* Обработка Эл[10] */
        if (strList.size() >= 11 && !Character.isDigit(strList.get(10).charAt(0))) {
            strList.remove(10);
            repeat = true;
        }

        /* Обработка Эл[11] */
        if (strList.size() >= 12 && !Character.isDigit(strList.get(11).charAt(0))) {
            strList.remove(11);
            repeat = true;
        }

        /* Обработка '-' */
        if (strList.size() >= 13 && !strList.get(12).contentEquals("-")) {
            strList.add(12, "-");
            repeat = true;
        }

        /* Обработка Эл[13] */
        if (strList.size() >= 14 && !Character.isDigit(strList.get(13).charAt(0))) {
            strList.remove(13);
            repeat = true;
        }

        /* Обработка Эл[14] */
        if (strList.size() >= 15 && !Character.isDigit(strList.get(14).charAt(0))) {
            strList.remove(14);
            repeat = true;
        }

        /* Обработка '-' */
        if (strList.size() >= 16 && !strList.get(15).contentEquals("-")) {
            strList.add(15, "-");
            repeat = true;
        }

        /* Обработка Эл[16] */
        if (strList.size() >= 17 && !Character.isDigit(strList.get(16).charAt(0))) {
            strList.remove(16);
            repeat = true;
        }

        /* Обработка Эл[17] */
        if (strList.size() >= 18 && !Character.isDigit(strList.get(17).charAt(0))) {
            strList.remove(17);
            repeat = true;
        }

        /* Обработка Эл[18] */
        if (strList.size() >= 19) {
            strList.remove(18);
            repeat = true;
        }

        /* Обработка Final */
        StringBuilder stringBuilder = new StringBuilder("");
        for (String s : strList) {
            stringBuilder.append(s);
        }
        String str = stringBuilder.toString();
        // Any doubled ")", space or "-" is collapsed to one. The list is then refilled in place
        // from the cleaned string.
        str = str.replace("))", ")");
        str = str.replace("  ", " ");
        str = str.replace("--", "-");
        strList.clear();
        char[] ss = str.toCharArray();
        for (char s : ss) {
            strList.add(String.valueOf(s));
        }
        // The bare prefix ends the passes even when this pass changed something, as when an empty
        // string is built up to "+7 (" in a single pass.
        if (str.contentEquals("+7 (")) {
            repeat = false;
        }
        if (!repeat) {
            return;
        }
        // Another pass runs on the edited list whenever a step set repeat.
        doValidPhoneString(strList);

    }

    @OnEditorAction(R.id.phoneNumberEt_PhoneFrag)
    boolean onPhoneNumberEnter(int actionId) {
        // Only the Done action submits. Returning false for any other action leaves it to the
        // field's default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            signIn();
            return true;
        }
        return false;
    }

    /**
     * The same delayed keyboard request as in onViewCreated, available to code outside the
     * fragment.
     */
    public void keyboardShow() {
        phoneNumberEt.postDelayed(() -> showKeyboard(phoneNumberEt), 500);
    }

    /* Кнопка Продолжить */
    @OnClick(R.id.nextBtnTv_PhoneFrag)
    void onNextBtnTvClick() {
        signIn();
    }

    /**
     * Returns an error message, or an empty string when the number is usable. A length of 18 is
     * the complete mask, so a shorter entry counts as not entered. Stripping " (", ") ", "-" and
     * spaces from "+7 (123) 456-78-90" gives "+71234567890", which must then consist only of "+"
     * and digits.
     */
    private String validate() {
        phoneNumberStr = Objects.requireNonNull(phoneNumberEt.getText()).toString();
        if (isEmpty(phoneNumberStr) || phoneNumberEt.length() < 18) {
            return getString(R.string.enter_phone_number_ru);
        }

        phoneNumber = phoneNumberStr;

        phoneNumber = phoneNumber.replace(" (", "");
        phoneNumber = phoneNumber.replace(") ", "");
        phoneNumber = phoneNumber.replace("-", "");
        phoneNumber = phoneNumber.replace(" ", "");

        if (!phoneNumber.matches("^[\\+0-9]+")) {
            return getString(R.string.enter_phone_number_correct_ru);
        }

        return "";
    }

    private void signIn() {

        // validate fills phoneNumber and phoneNumberStr, so it must run before the request below
        // reads them.
        String errorMsg = validate();
        if (!isEmpty(errorMsg)) {
            act.showError(errorMsg, act, IConstants.ERROR_TYPE.ALERT);
            return;
        }

        /* show loader */
        act.hideKeyboard();
        phoneNumberEt.clearFocus();
        // The stripped number is copied to a local for the callback. The masked text, by contrast,
        // is read from phoneNumberStr when the callback runs.
        String phoneStr = phoneNumber;
        act.showProgress(true);
        // Two empty strings are sent along with the number. The callback hides the progress
        // indicator before handling either result, and a null exception means success.
        Project.getProject().getUserManager().signIn(phoneNumber, "", "", exception -> {
            act.showProgress(false);
            if (exception != null) {
                act.showError(exception.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                return;
            }
            /* success */
            CodeFragment codeFragment;
            codeFragment = new CodeFragment(phoneCode, phoneNumberStr, phoneStr);
            act.changeFragment(codeFragment, "CodeFragment");
        });
    }



    @OnClick(R.id.backBtnIv_PhoneFrag)
    void onBackBtnIvClick() {
        L.log(N, "onBackBtnIvClick()", IConstants.REG_SHOW, "Registration");
        act.onBackPressed();
    }
}

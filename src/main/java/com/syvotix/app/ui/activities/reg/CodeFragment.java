/*
 * Drives the entry screen for a four-digit code sent to a phone number. It runs two one-second
 * java.util.Timer countdowns on background threads, and each posts its UI work to the activity's
 * main thread. The first countdown shows the wait before a new code may be requested, keeps its
 * remaining time in preferences across pauses and phone numbers, and reveals the resend button
 * when it ends. The second closes the screen after three minutes. Typing into the four boxes moves
 * focus forward, and the fourth box triggers sign-in, whose result routes to the phone, username
 * or main screen.
 */
package com.syvotix.app.ui.activities.reg;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.main.MainActivity;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class CodeFragment extends BaseFragment {

    public static final String N = "Code";

    /**
     * Length in seconds of the first wait before a resend is offered.
     */
    public static final int TIME_PERIOD1 = 60; // sec
    /**
     * Length in seconds of every later wait; the finished countdown switches timePeriod to this
     * value.
     */
    public static final int TIME_PERIOD2 = 1 * 60;

    String phoneCode,phoneNumber,phoneNumberServer;

    @BindView(R.id.codeLl_CodeFrag)         LinearLayout codeLl;
    @BindView(R.id.infoTv_CodeFrag)         TextView infoTv;
    @BindView(R.id.timeTv_CodeFrag)         TextView timeTv;
    @BindView(R.id.firstEt_CodeFrag)        EditText firstEt;
    @BindView(R.id.secondEt_CodeFrag)       EditText secondEt;
    @BindView(R.id.thirdEt_CodeFrag)        EditText thirdEt;
    @BindView(R.id.fourthEt_CodeFrag)       EditText fourthEt;
    @BindView(R.id.nextBtnTv_CodeFrag)      TextView nextBtnTv;
    @BindView(R.id.resendBtnTv_CodeFrag)    TextView resendBtnTv;

    MainActivity act;

    String phoneNumberUI;

    /**
     * Set true whenever a code or a resend request is sent; clearCode empties the boxes only while
     * it is true, then resets it.
     */
    Boolean lastDigitFlag;

    int timePeriod;
    int time;
    Timer timer;

    /**
     * Count of finished countdowns, persisted under sms_code_timer_qty after each one ends.
     */
    int timerQty;

    /**
     * Seconds left before the screen closes itself, counted down by timerClose.
     */
    int timeClose;
    Timer timerClose;

    public CodeFragment() { }

    /**
     * Values passed here are lost when the system recreates the fragment through the no-argument
     * constructor, so they are also saved into the instance state.
     */
    public CodeFragment(String phoneCode, String phoneNumber, String phoneNumberServer) {
        this.phoneCode = phoneCode;
        this.phoneNumber = phoneNumber;
        this.phoneNumberServer = phoneNumberServer;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // INIT
    ////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = (MainActivity) getActivity();
        // Restores only when the fields are empty, so values already set by the constructor take
        // priority over saved state.
        if (savedInstanceState != null && phoneNumber == null) {
            phoneCode = savedInstanceState.getString("phoneCode");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            phoneNumberServer = savedInstanceState.getString("phoneNumberServer");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phoneCode", phoneCode);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("phoneNumberServer", phoneNumberServer);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_code, container, false);
        // Stores the unbinder in the inherited field; ButterKnife's unbind sets the bound views to
        // null, which the callbacks below check for.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        L.log(N,"onViewCreated()", IConstants.REG_SHOW, "Registration");

        act.setCurrentFragment(this);
        act.showMenuBottom(false);
        act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        timeClose = 3 * 60 + 0; // 3 min
        timerClose = null;
        startTimerClose();

        timer = null;

        // Получение количества запусков таймера
        timerQty = Utils.getIntPref("sms_code_timer_qty");

        // Получение оставшегося времени
        int restOfTime = Utils.getIntPref("sms_code_rest_of_time");

        // Определение того, тот же или другой номер телефона был введен
        String lastPhoneNumber = Utils.getStringPref("sms_code_last_phone_number");
        // Decides whether a saved countdown still applies. It applies only when this number
        // matches the one stored on the previous visit.
        boolean samePhoneNumber = phoneNumber.contentEquals(lastPhoneNumber);
        Utils.putStringPref("sms_code_last_phone_number",phoneNumber);

        // A new number always starts a full 60 s wait. The same number resumes the saved
        // remainder: leaving with 23 s left and coming back gives timePeriod 23. A stored 0 falls
        // back to 60.
        if(!samePhoneNumber) {
            Utils.putIntPref("sms_code_rest_of_time",0);
            timePeriod = TIME_PERIOD1;
        } else {
            timePeriod = restOfTime;
            if(timePeriod == 0) timePeriod = TIME_PERIOD1;
        }

        L.log(N,"onViewCreated: phoneNumber = " + phoneNumber + " : " +
                "timePeriod = " + timePeriod, IConstants.REG_SHOW, "Registration");

        lastDigitFlag = false;

        // The delay gives the layout time to attach before the keyboard is requested for the first
        // box.
        firstEt.postDelayed(() -> showKeyboard(firstEt),500);

        phoneNumberUI = phoneNumber;

        drawInfo("");

        resendBtnTv.setVisibility(View.GONE);

        startTimer();

        // startTimerClose was already called above, so this call returns at its guard without
        // resetting the three-minute limit.
        startTimerClose();

        nextBtnTv.setEnabled(false);

    } // OnViewCreated()

    /**
     * setEtActive, setEtInactive and setEtEntered each set a matching background and text colour,
     * giving a box one of three looks.
     */
    private void setEtActive(EditText et) {
        et.setBackground(getDrawable(R.drawable.bg_code_text_active));
        et.setTextColor(getColor(R.color.code_text_active));
    }

    private void setEtInactive(EditText et) {
        et.setBackground(getDrawable(R.drawable.bg_code_text_inactive));
        et.setTextColor(getColor(R.color.code_text_inactive));
    }

    private void setEtEntered(EditText et) {
        et.setBackground(getDrawable(R.drawable.bg_code_text_entered));
        et.setTextColor(getColor(R.color.code_text_entered));
    }

    ////////////////////////////////////////////////////////////////////////////////
    // ACTIONS
    ////////////////////////////////////////////////////////////////////////////////

    @OnFocusChange(R.id.firstEt_CodeFrag)
    void etFirstOnFocusChange(boolean focus) {
        L.log(N, "etFirstOnFocusChange(): focus = false :" +
                Objects.requireNonNull(firstEt.getText()), IConstants.REG_SHOW, "Registration");

        // A filled box keeps the entered look whatever its focus; only an empty box switches
        // between active and inactive.
        if(!isEmpty(Objects.requireNonNull(firstEt.getText()).toString())){
            setEtEntered(firstEt);
            return;
        }

        if(focus) setEtActive(firstEt);
        else setEtInactive(firstEt);
    }

    @OnTextChanged(value = R.id.firstEt_CodeFrag, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChangedFirstEt() {
        String text = Objects.requireNonNull(firstEt.getText()).toString();
        L.log(N, "afterTextChangedFirstEt(): " + text, IConstants.REG_SHOW, "Registration");

        // One character is taken as a complete digit, so focus jumps to the next box. Clearing the
        // box returns it to the active look.
        if(!isEmpty(text)) {
            setEtEntered(firstEt);
            secondEt.requestFocus();
            return;
        }

        setEtActive(firstEt);
    }

    @OnFocusChange(R.id.secondEt_CodeFrag)
    void etSecondOnFocusChange(boolean focus) {
        L.log(N, "etSecondOnFocusChange(): focus = false :" +
                Objects.requireNonNull(secondEt.getText()), IConstants.REG_SHOW, "Registration");

        if(!isEmpty(Objects.requireNonNull(secondEt.getText()).toString())){
            setEtEntered(secondEt);
            return;
        }

        if(focus) setEtActive(secondEt);
        else setEtInactive(secondEt);
    }

    @OnTextChanged(value = R.id.secondEt_CodeFrag, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChangedSecondEt() {
        String text = Objects.requireNonNull(secondEt.getText()).toString();
        L.log(N, "afterTextChangedSecondEt(): " + text, IConstants.REG_SHOW, "Registration");

        if(!isEmpty(text)) {
            setEtEntered(secondEt);
            thirdEt.requestFocus();
            return;
        }

        setEtActive(secondEt);
    }

    @OnFocusChange(R.id.thirdEt_CodeFrag)
    void etThirdOnFocusChange(boolean focus) {
        L.log(N, "etThirdOnFocusChange(): focus = false :" +
                Objects.requireNonNull(thirdEt.getText()), IConstants.REG_SHOW, "Registration");

        if(!isEmpty(Objects.requireNonNull(thirdEt.getText()).toString())){
            setEtEntered(thirdEt);
            return;
        }

        if(focus) setEtActive(thirdEt);
        else setEtInactive(thirdEt);
    }

    @OnTextChanged(value = R.id.thirdEt_CodeFrag, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChangedThirdEt() {
        String text = Objects.requireNonNull(thirdEt.getText()).toString();
        L.log(N, "afterTextChangedThirdEt(): " + text, IConstants.REG_SHOW, "Registration");

        if(!isEmpty(text)) {
            setEtEntered(thirdEt);
            fourthEt.requestFocus();
            return;
        }

        setEtActive(thirdEt);
    }

    @OnFocusChange(R.id.fourthEt_CodeFrag)
    void etFourthOnFocusChange(boolean focus) {
        L.log(N, "etFourthOnFocusChange(): focus = false :" +
                Objects.requireNonNull(fourthEt.getText()), IConstants.REG_SHOW, "Registration");

        if(!isEmpty(Objects.requireNonNull(fourthEt.getText()).toString())){
            setEtEntered(fourthEt);
            return;
        }

        if(focus) setEtActive(fourthEt);
        else setEtInactive(fourthEt);
    }

    @OnTextChanged(value = R.id.fourthEt_CodeFrag, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChangedFourthEt() {
        String text = Objects.requireNonNull(fourthEt.getText()).toString();
        L.log(N, "afterTextChangedThirdEt(): " + text, IConstants.REG_SHOW, "Registration");
        // Builds the full code from all four boxes, because the fourth box changing does not prove
        // that the others are filled.
        String code = getCode();

        // Signs in only when the joined text is exactly four characters, for example boxes 1, 2,
        // 3, 4 giving 1234. Clearing the fourth box gives a shorter code and does nothing.
        if(!isEmpty(code) && code.length() == 4) {
            setEtActive(fourthEt);
            signIn();
        }
    }

    @OnEditorAction({R.id.firstEt_CodeFrag,R.id.secondEt_CodeFrag,R.id.thirdEt_CodeFrag,R.id.fourthEt_CodeFrag})
    boolean onKeyEnterDown(int actionId) {

        L.log(N, "onKeyEnterDown(): actionId = " + actionId + " : code = " +
                getCode(), IConstants.REG_SHOW, "Registration");

        // Consumes the Done action only with a full code; returning false leaves every other
        // action to the default handling.
        if((actionId == EditorInfo.IME_ACTION_DONE) && (getCode().length() == 4)) {
            signIn();
            return true;
        }

        return false;
    }

    private void clearCode() {
        L.log(N, "clearCode()", IConstants.REG_SHOW, "Registration");

        // Only a box set after a sent request is cleared. Clearing goes from the fourth box back
        // to the first, so the fourth box's handler sees a short code and does not sign in again.
        if(!lastDigitFlag) return;

        lastDigitFlag = false;

        fourthEt.setText("");
        thirdEt.setText("");
        secondEt.setText("");
        firstEt.setText("");

        firstEt.postDelayed(() -> showKeyboard(firstEt),500);

        resendBtnTv.setVisibility(View.GONE);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // TIME
    ////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onPause() {
        super.onPause();

        // Saves the remaining seconds so the next onViewCreated for the same number can resume
        // from them. A finished countdown has time 0 and is not saved.
        if(timer != null && time != 0) {
            Utils.putIntPref("sms_code_rest_of_time",time);
        }

        if (timer != null) {
            L.log(N, "timer.cancel()", IConstants.REG_SHOW, "Registration");
            timer.cancel();
            timer = null;
        }

        stopTimerClose();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Continues a paused countdown from its remaining seconds, because startTimer starts from
        // timePeriod.
        if (timer == null && time > 0) {
            timePeriod = time;
            startTimer();
        }

        // onPause cleared timerClose, so this call restarts the close countdown at the full three
        // minutes after every resume.
        startTimerClose();
    }

    private void startTimerClose() {

        if (timerClose != null) {
            L.log(N, "startTimerClose(): timer != null -> return", IConstants.REG_SHOW, "Registration");
            return;
        }

        // 3 * 60 = 180 ticks of one second each.
        timeClose = 3 * 60 + 0;

        timerClose = new Timer();
        L.log(N, "startTimerClose(): new Timer(): timeClose = " + timeClose, IConstants.REG_SHOW, "Registration");

        // java.util.Timer runs the task on its own background thread, first after 100 ms and then
        // every 1000 ms. Views are therefore touched only inside runOnUiThread.
        timerClose.schedule(new TimerTask() {
            @Override
            public void run() {
                timeClose--;
                L.log(N, "timeClose = " + timeClose, IConstants.REG_SHOW, "Registration");

                act.runOnUiThread(() -> {
                    timeTv.setText(Utils.getTimeStr(timeClose));
                });

                // Posts two back presses on the main thread to leave this screen, along with the
                // one it was opened from.
                if(timeClose <= 0) {
                    L.log(N, "startTimerClose(): timeClose <= 0 : -> close", IConstants.REG_SHOW, "Registration");

                    act.runOnUiThread(() -> {
                        act.onBackPressed();
                        act.onBackPressed();
                    });

                }
            }
        }, 100, 1000);
    }

    private void stopTimerClose() {
        // Skips the cancel when the activity, the timer or the views are not in place.
        if(act == null || timerClose == null || timeTv == null) return;

        // When called on the main thread, as from onPause, runOnUiThread runs this block at once.
        // timerClose is therefore already null when onResume checks it.
        act.runOnUiThread(() -> {

            L.log(N, "stopTimerClose()", IConstants.REG_SHOW, "Registration");

            timerClose.cancel();
            timerClose = null;

        });
    }

    private void startTimer() {
        if (timer != null) {
            L.log(N, "startTimer(): timer != null -> return", IConstants.REG_SHOW, "Registration");
            return;
        }

        // Each start counts down from timePeriod: 60 on the first run, the saved remainder after a
        // pause, and TIME_PERIOD2 after a countdown has ended.
        time = timePeriod;

        timer = new Timer();
        L.log(N, "startTimer(): new Timer(): time = " + time, IConstants.REG_SHOW, "Registration");

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                time--;
                L.log(N, "time = " + time, IConstants.REG_SHOW, "Registration");

                drawInfo(Utils.getTimeStr(time));

                // Ticks can keep arriving until the cancel posted by stopTimer runs, so time may
                // pass below zero. Using <= rather than == still catches the end.
                if(time <= 0) {

                    timerQty++;
                    Utils.putIntPref("sms_code_timer_qty",timerQty);

                    // The next countdown, started by a resend, uses the second period.
                    timePeriod = TIME_PERIOD2;

                    L.log(N, "Timer(): time <= 0 : timePeriod = " + timePeriod + " -> stopTimer()", IConstants.REG_SHOW, "Registration");

                    stopTimer();
                }
            }
        }, 100, 1000);
    }

    private void stopTimer() {
        if(act == null || timer == null || infoTv == null) return;

        act.runOnUiThread(() -> {

            L.log(N, "stopTimer()", IConstants.REG_SHOW, "Registration");

            // Zeroing time both stores an empty remainder and enables onResendBtnTvClick, which
            // refuses while time > 0.
            time = 0;
            Utils.putIntPref("sms_code_rest_of_time",time);

            // A late tick can post a second stopTimer block before the first clears timer. This
            // check makes the second block return instead of cancelling twice.
            if (timer == null) return;
            timer.cancel();
            timer = null;

            drawInfo("");

            resendBtnTv.setVisibility(View.VISIBLE);

            hideKeyboard();

        });
    }

    private void drawInfo(String timeStr) {
        act.runOnUiThread(() -> {

            // An empty timeStr shows the plain resend text with the phone number. Otherwise the
            // text includes the time, which is then coloured and bolded.
            if(isEmpty(timeStr)) infoTv.setText(Utils.getString(getString(R.string.sign_in_resend_otp_after),phoneNumberUI));

            else {
                String textRu = Utils.getString(getString(R.string.sign_in_resend_otp_after_full),phoneNumberUI,timeStr);
                Spannable spannable = new SpannableString(textRu);
                // Skips the five-letter word and the space after it to reach the time. If the word
                // sits at index 20, x is 26, and a five-character timeStr spans 26 to 31.
                int x = textRu.toLowerCase().indexOf("через") + 6;
                spannable.setSpan(new ForegroundColorSpan(getColor(R.color.blue_light_primary)), x, x + timeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new StyleSpan(Typeface.BOLD), x, x + timeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                infoTv.setText(spannable);
            }

        });
    }

    ////////////////////////////////////////////////////////////////////////////////
    // REQUEST
    ////////////////////////////////////////////////////////////////////////////////

    private void signIn() {
        L.log(N, "*** signIn()", IConstants.REG_SHOW, "Registration");

        // lastDigitFlag lets a later resend clear these boxes.
        nextBtnTv.setEnabled(false);
        lastDigitFlag = true;

        String signInToken = Project.getProject().getPreferences().getString("signInToken");

        // Without the token issued when the code was requested the code cannot be checked, so the
        // flow returns to phone entry.
        if(isEmpty(signInToken)) {
            L.log(N, "signIn(): signInToken = null", IConstants.REG_SHOW, "Registration");

            stopTimer();
            act.changeFragment(new PhoneFragment(), "PhoneFragment");
            return;
        }

        act.showProgress(true);

        L.log(N, "signIn(): code = " + getCode(), IConstants.REG_SHOW, "Registration");

        // Sends the code and token with an empty phone number. The callback receives null on
        // success or an error.
        Project.getProject().getUserManager().signIn("",getCode(),signInToken, error -> {
            act.showProgress(false);

            if(error != null) {

                // The callback can arrive after the views were unbound, which leaves nextBtnTv
                // null.
                if (nextBtnTv == null) return;
                nextBtnTv.setEnabled(false);

                String strError = error.getMessage() == null ? "" : error.getMessage();
                // Maps the error text. A no-internet message is shown as is; Invalid code. and the
                // listed null-list text become the invalid-code message; any other text becomes a
                // fixed generic message.
                strError = strError.contentEquals(getString(R.string.no_internet)) ? getString(R.string.no_internet) :
                        !strError.contentEquals("Invalid code.") && !strError.contentEquals("Attempt to invoke virtual method 'int java.util.ArrayList.size()' on a null object reference") ?
                                "Странная ошибка, пожалуйста обратитесь к разработчику" :
                                getString(R.string.invalid_code);
                act.showError(strError,act, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            stopTimer();

            Users user = Project.getProject().getUserManager().getActiveUser();

            if(user == null) {
                L.log(N, "signIn(): user == null", IConstants.REG_SHOW, "Registration");

                act.changeFragment(new PhoneFragment(), "PhoneFragment");
                return;
            }

            // A user with no username still has to pick one. Otherwise registration is marked
            // finished and the main screen opens after 500 ms.
            if(isEmpty(user.getStringValue("username"))) act.changeFragment(new UsernameFragment(), "UsernameFragment");
            else {
                if (nextBtnTv == null) return;
                nextBtnTv.setEnabled(true);

                setStBoolean("reg_was_finished",true);

                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    act.openMainActivity();
                }, 500);
            }

        });
    }

    /**
     * Concatenates the four boxes in order; empty boxes add nothing, so the length shows how many
     * boxes hold text.
     */
    private String getCode() {
        return Objects.requireNonNull(firstEt.getText()).toString() +
                Objects.requireNonNull(secondEt.getText()) +
                Objects.requireNonNull(thirdEt.getText()) +
                Objects.requireNonNull(fourthEt.getText());
    }

    ////////////////////////////////////////////////////////////////////////////////
    // ON CLICK
    ////////////////////////////////////////////////////////////////////////////////

    @OnClick(R.id.resendBtnTv_CodeFrag)
    void onResendBtnTvClick() {
        L.log(N, "*** onResendBtnTvClick(): time = " + time, IConstants.REG_SHOW, "Registration");

        // Ignored while a countdown is running; time reaches 0 only through stopTimer.
        if(time > 0) return;

        act.showProgress(true);
        lastDigitFlag = true;

        // Sends only the server-format phone number, with an empty code and token, to request a
        // new code.
        Project.getProject().getUserManager().signIn(phoneNumberServer,"","",error -> {
            act.showProgress(false);

            if(error != null) {
                act.showError(error.getMessage(),act, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            // clearCode empties the boxes because lastDigitFlag was set just above. startTimer
            // then begins a new wait of timePeriod seconds.
            clearCode();
            startTimer();

        });
    }

    @OnClick(R.id.nextBtnTv_CodeFrag)
    void onNextBtnTvClick() {
        // Opens the username screen without checking the code.
        act.changeFragment(new UsernameFragment(),"UsernameFragment");
    }

    @OnClick(R.id.backBtnIv)
    void onBackBtnIvClick() {
        act.onBackPressed();
    }

}

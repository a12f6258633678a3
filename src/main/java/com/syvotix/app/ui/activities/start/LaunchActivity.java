/*
 * Acts as the launch screen. It picks a background image by screen height and records any link,
 * text or media shared through the launch intent in preferences. It starts background downloads of
 * gift and icon images that are not yet stored, resets a set of session preferences, and one
 * second later opens onboarding, the welcome screen or the main screen. onCreate binds views
 * before setting the background on the bound layout, then calls checkIntentData,
 * checkForIconsDownload and startApp in that order, so the share preferences are written before
 * the next screen starts. It also holds static helpers for process state and a recursive
 * phone-number formatter that works on a list of one-character strings.
 */
package com.syvotix.app.ui.activities.start;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.ImageManager;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.ui.activities.base.BaseActivity;
import com.syvotix.app.ui.activities.main.MainActivity;

import java.util.List;
import java.util.Locale;

public class LaunchActivity extends BaseActivity {

    public static final String LOG_TAG = "LA";

    @BindView(R.id.bgCl_LaunchAct)
    ConstraintLayout bgCl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch);
        // bgCl stays null until this call, so binding must come before the background is set
        // below; the returned Unbinder is stored in the field inherited from BaseActivity.
        unbinder = ButterKnife.bind(this);

        // Set after the content view so the launch screen covers the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        L.log(LOG_TAG, "onCreate()", IConstants.LA_SHOW, LOG_TAG, 1);

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        Drawable bg_drawable;
        // Screens up to 1920 pixels tall get the 1920 drawable and taller ones get the 2340
        // drawable; for example, a display 2400 pixels tall uses bg_launch_2340. heightPixels is
        // the height in the current orientation.
        if (displayMetrics.heightPixels <= 1920) {
            bg_drawable = this.getDrawable(R.drawable.bg_launch_1920);
        } else {
            bg_drawable = this.getDrawable(R.drawable.bg_launch_2340);
        }
        bgCl.setBackground(bg_drawable);

        checkIntentData();
        checkForIconsDownload();
        startApp();
    }

    private void startApp() {
        // A Handler created without a Looper argument uses the calling thread's Looper, here the
        // main thread, so navigation runs on the UI thread.
        Handler handler = new Handler();
        // Only navigation is delayed by one second; the preference resets, socket connection and
        // fetches below run right away inside startApp, before the next screen is started.
        handler.postDelayed(() -> {
            Locale loc = Locale.getDefault();
            boolean is_en = true;
            if (loc.getLanguage().contains("ru")) {
                is_en = false;
            }
            // The start map position is overwritten on every launch, so any stored location is
            // replaced with this fixed default.
            Utils.putStringPref("latitude", String.valueOf(55.75222));// moscow
            Utils.putStringPref("longitude", String.valueOf(37.61556));// moscow
            Utils.putBooleanPref("set_start_map_location", false);
            Utils.putBooleanPref("animateCamera", false);

            Utils.putStringPref("signInToken", "");// remove

            Utils.putIntPref("fb_s_chat_deleted_id", 0);
            // Pending onboarding with id 10 takes priority; otherwise a false start_app_flag2
            // leads to WelcomeActivity, and anything else goes to MainActivity. The same id 10 is
            // passed to OnBoardingActivity as an extra.
            if (!Utils.checkOnBoarding(10)) {
                Intent intent = new Intent(this, OnBoardingActivity.class);
                intent.putExtra("id", 10);
                startActivity(intent);
            } else if (!Utils.getBooleanPref("start_app_flag2")) {
                startActivity(new Intent(this, WelcomeActivity.class));
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
            // Finishing removes the launch screen from the back stack, so Back from the next
            // screen does not return here.
            finish();
        }, 1000);

        ImageManager.updateIconsFilesPath();

        Utils.clearAppPathAfterResizeVideo();
        Utils.clearFBSocketMessagesIds();
        Utils.clearFBSocketMessagesUids();

        // These flags and ids are reset on every launch, to -1 for the not_authorized ids and to
        // false for the share and media flags, so values left by an earlier session do not carry
        // over.
        Utils.putBooleanPref("is_need_dfbpt_get", true);

        Utils.putIntPref("not_authorized_lir_type_for_create", -1);
        Utils.putIntPref("not_authorized_lir_subscribe", -1);
        Utils.putIntPref("not_authorized_lir_send_message", -1);
        Utils.putIntPref("not_authorized_lir_participate", -1);
        Utils.putBooleanPref("not_authorized_tape", false);
        Utils.putBooleanPref("share_media", false);
        Utils.putBooleanPref("select_chat_for_share_media", false);
        Utils.putBooleanPref("media_before_chat", false);
        Utils.putBooleanPref("media_before_chat_cancel", false);

        // chat_decor is raised to 1 only when it reads 0, so any other stored value is kept.
        if (getStInt("chat_decor") == 0) {
            setStInt("chat_decor", 1);
        }
        Utils.getDisplayDensity(this);

        setStInt("geolocation_lir_id", 0);
        Project.getProject().getServerManager().connectToSocket();

        // The callback is empty, so the fetched categories are not used here.
        Project.getProject().getAPIManager().fetchCategories(categoriesEntities -> {
        });

        Utils.putBooleanPref("voximplant_is_app_closed", false);
    }

    private void checkIntentData() {
        Intent received = getIntent();
        String receivedAction = received.getAction();
        String receivedType = received.getType();

        Bundle extras = getIntent().getExtras();

        // The three share preferences are cleared on every launch, so an intent that shares
        // nothing does not leave data from an earlier share to be read again.
        Utils.putIntPref("share_lir_id", 0);
        Utils.putStringPref("share_media_from_gallery", "");
        Utils.putStringPref("share_text", "");

        // Intents without extras stop here, except VIEW intents that carry only data.
        if (extras == null && !Intent.ACTION_VIEW.equals(receivedAction)) {
            return;
        }

        if (Intent.ACTION_SEND.equals(receivedAction)) {
            L.log(LOG_TAG, "Intent.ACTION_SEND", IConstants.LA_SHOW, LOG_TAG);
            if (receivedType != null && !isEmpty(receivedType) && receivedType.contentEquals("text/plain")) {
                String text = received.getStringExtra(Intent.EXTRA_TEXT);
                // Production and development builds look for different link prefixes, chosen by
                // Utils.isProd().
                String prefix = "https://chatapp.example/?lir_id=";
                if (!Utils.isProd()) {
                    prefix = "https://dev.chatapp.example/?lir_id=";
                }

                if (text != null && !Utils.isEmpty(text) && text.contains(prefix)) {
                    // The text after the first prefix is parsed. For example, the prefix followed
                    // by 42 gives 42. Text before the prefix is dropped.
                    int id = Utils.getInt(text.substring(text.indexOf(prefix) + prefix.length()));
                    L.log(LOG_TAG, "text = " + text + " : lir id = " + id + " -> return", IConstants.LA_SHOW, LOG_TAG);
                    Utils.putIntPref("share_lir_id", id);
                    Utils.putStringPref("share_lir_type", "LIR");
                    // Returning here skips the plain-text branch below, so a shared link fills
                    // only share_lir_id and share_lir_type, never share_text.
                    return;
                }
            }
        }

        if (Intent.ACTION_VIEW.equals(receivedAction)) {
            Uri uri = this.getIntent().getData();
            L.log(LOG_TAG, "Intent.ACTION_VIEW : data = " + uri, IConstants.LA_SHOW, LOG_TAG);

            if (uri != null && uri.isHierarchical()) {
                String uriChild = this.getIntent().getDataString();
                if (uriChild != null && !Utils.isEmpty(uriChild) && uriChild.contains("lir://?id=")) {
                    int id = Utils.getInt(uriChild.replace("lir://?id=", ""));
                    L.log(LOG_TAG, "uri = " + uriChild + " : lir id = " + id + " -> return", IConstants.LA_SHOW, LOG_TAG);
                    Utils.putIntPref("share_lir_id", id);
                    Utils.putStringPref("share_lir_type", "");
                    return;
                }
            }
        }

        // A VIEW intent without extras ends here once its data held no link; intents with extras
        // continue, including SEND text that did not contain the prefix.
        if (extras == null) {
            return;
        }

        // Plain text that is not a link is stored whole as share_text. If the text is empty,
        // share_text stays as cleared above. The subject is read only for logging.
        if (receivedType != null && !isEmpty(receivedType) && receivedType.contentEquals("text/plain")) {
            String subject = "";
            if (extras.containsKey(Intent.EXTRA_SUBJECT)) {
                subject = extras.getString(Intent.EXTRA_SUBJECT);
            }
            String shareText = "";
            if (extras.containsKey(Intent.EXTRA_TEXT)) {
                shareText = extras.getString(Intent.EXTRA_TEXT);
            }
            if (isEmpty(shareText)) {
                L.log(LOG_TAG, "shareText = EMPTY -> return", IConstants.LA_SHOW, LOG_TAG);
                return;
            }
            L.log(LOG_TAG, "subject = " + subject + " : shareText = " + shareText + " -> return", IConstants.LA_SHOW, LOG_TAG);
            Utils.putStringPref("share_text", shareText);

            return;
        }

        // EXTRA_STREAM is read untyped: a single Uri is handled directly, and any other value is
        // handled through its toString, which for a list of Uris gives the form [a, b].
        Object sharedObj = extras.get("android.intent.extra.STREAM");

        if (sharedObj == null) {
            return;

        } else if (sharedObj instanceof Uri) {
            Uri fileUri = (Uri) sharedObj;
            // A single Uri is stored as it is; its original file name is looked up only for the
            // log.
            Utils.putStringPref("share_media_from_gallery", fileUri.toString());

            String fileNameOrig = Utils.getFileNameOrigFromUri(fileUri, this);
            L.log(LOG_TAG, "fileUri = " + fileUri + " : fileNameOrig = " + fileNameOrig, IConstants.LA_SHOW, LOG_TAG);

        } else {
            String sharedString = sharedObj.toString();
            // Splitting on comma plus space and then stripping the brackets turns [a, b] into a
            // and b, which are stored joined as a,b with no space. Only elements after the first
            // are passed to getFileNameOrigFromUri, and that result goes only to the log.
            String[] arr = sharedString.split(", ");
            if (arr.length == 0) {
                Utils.putStringPref("share_media_from_gallery", "");
                L.log(LOG_TAG, "arr.length = 0 -> return", IConstants.LA_SHOW, LOG_TAG);
                return;
            }

            StringBuilder stringBuilder = new StringBuilder("");
            boolean flag = true;
            for (String str : arr) {
                Uri imageUri = Uri.parse(str.replace("[", "").replace("]", ""));
                if (flag) {
                    flag = false;
                    stringBuilder = new StringBuilder(imageUri.toString());
                } else {
                    stringBuilder.append(",").append(imageUri.toString());
                    String fileNameOrig = Utils.getFileNameOrigFromUri(imageUri, this);
                    L.log(LOG_TAG, "LA: fileUri = " + imageUri + " : fileNameOrig = " + fileNameOrig, IConstants.LA_SHOW, LOG_TAG);
                }
            }
            Utils.putStringPref("share_media_from_gallery", stringBuilder.toString());
        }
    }

    private void checkForIconsDownload() {
        // Gifts and Icons are checked separately. Each incomplete set is fetched on its own new
        // thread with a null callback, so the launch screen does not wait and both downloads can
        // run at once.
        boolean is = Project.getProject().getDBManager().isAllIconsDownloaded("Gifts");// +: загружено всё
        if (!is) {
            L.log(LOG_TAG, "LA: checkForIconsDownload(): -> fetchGiftsStart()", IConstants.LA_SHOW, LOG_TAG);
            new Thread(() -> {
                Project.getProject().getAPIManager().fetchGiftsStart(null);
            }).start();
        }

        is = Project.getProject().getDBManager().isAllIconsDownloaded("Icons");// +: загружено всё
        if (!is) {
            L.log(LOG_TAG, "LA: checkForIconsDownload(): -> fetchIconsMap()", IConstants.LA_SHOW, LOG_TAG);
            new Thread(() -> {
                Project.getProject().getAPIManager().fetchIconsMap(null);
            }).start();
        }
    }

    /**
     * Reads only the current process; any importance other than IMPORTANCE_FOREGROUND, such as
     * visible or service, counts as background.
     */
    public static boolean isApplicationInTheBackground() {
        boolean isInBackground = false;
        RunningAppProcessInfo myProcess = new RunningAppProcessInfo();
        // here we are getting the information of our process
        // in the variable myProcess
        ActivityManager.getMyMemoryState(myProcess);
        // the importance variable gives you the process
        // running information
        isInBackground = (myProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        L.log(LOG_TAG, "isApplicationInTheBackground(): pid = " + myProcess.pid + " : " + myProcess.uid, IConstants.LA_SHOW, LOG_TAG);
        return isInBackground;
    }

    public static Boolean isServiceRunning(Context context) {
        // Get the Activity Manager
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // If no ActivityManager is returned, the result is false.
        if (manager == null)
            return false;

        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // Iterate through the running processes and compare their names
        for (ActivityManager.RunningAppProcessInfo task : processes) {
            if (task.processName.equals("com.the.app.you.are.looking.for")) {
                return true;
            }
        }
        return true;
    }

    // validate phone fields
    private void doValidPhoneString(List<String> strBuilder) {
        L.log(LOG_TAG, "doValidPhoneString(): " + strBuilder, IConstants.LA_SHOW, LOG_TAG);
        // Edits the list in place toward the mask +7 (999) 999-99-99. Mask characters are inserted
        // where they are missing, non-digits in digit slots are removed, and index 18 is cut. A
        // pass that changes anything calls the method again, until a pass makes no change or the
        // result is exactly +7 (. Example: [9] gets +, 7, space and ( inserted ahead of the digit,
        // giving +7 (9; the second pass finds nothing to change.
        boolean changed = false;
        if (strBuilder.size() < 1 || !strBuilder.get(0).contentEquals("+")) {
            changed = true;
            strBuilder.add(0, "+");
        }
        if (strBuilder.size() < 2 || !strBuilder.get(1).contentEquals("7")) {
            changed = true;
            strBuilder.add(1, "7");
        }
        if (strBuilder.size() < 3 || !strBuilder.get(2).contentEquals(" ")) {
            changed = true;
            strBuilder.add(2, " ");
        }
        if (strBuilder.size() < 4 || !strBuilder.get(3).contentEquals("(")) {
            changed = true;
            strBuilder.add(3, "(");
        }
        // Digit slots are only checked when the list reaches them. A digit sitting in a mask slot
        // gets the mask character inserted before it; for +7 (9999, a ) and a space are inserted
        // before the fourth digit, giving +7 (999) 9.
        if (strBuilder.size() >= 5 && !Character.isDigit(strBuilder.get(4).charAt(0))) {
            changed = true;
            strBuilder.remove(4); // +7 (9
        }
        if (strBuilder.size() >= 6 && !Character.isDigit(strBuilder.get(5).charAt(0))) {
            changed = true;
            strBuilder.remove(5); // +7 (99
        }
        if (strBuilder.size() >= 7 && !Character.isDigit(strBuilder.get(6).charAt(0))) {
            changed = true;
            strBuilder.remove(6); // +7 (999
            // After the first removal, the next element slides into index 6, so a second non-digit
            // there is removed in the same pass.
            if (strBuilder.size() >= 7 && !Character.isDigit(strBuilder.get(6).charAt(0))) {
                strBuilder.remove(6);
            }
        }
        if (strBuilder.size() >= 8 && !strBuilder.get(7).contentEquals(")")) {
            changed = true;
            strBuilder.add(7, ")"); // +7 (999)
        }
        if (strBuilder.size() >= 9 && !strBuilder.get(8).contentEquals(" ")) {
            changed = true;
            strBuilder.add(8, " ");
        }
        if (strBuilder.size() >= 10 && !Character.isDigit(strBuilder.get(9).charAt(0))) {
            changed = true;
            strBuilder.remove(9); // +7 (999) 9
        }
        if (strBuilder.size() >= 11 && !Character.isDigit(strBuilder.get(10).charAt(0))) {
            changed = true;
            strBuilder.remove(10); // +7 (999) 99
        }
        if (strBuilder.size() >= 12 && !Character.isDigit(strBuilder.get(11).charAt(0))) {
            changed = true;
            strBuilder.remove(11); // +7 (999) 999
        }
        if (strBuilder.size() >= 13 && !strBuilder.get(12).contentEquals("-")) {
            changed = true;
            strBuilder.add(12, "-"); // +7 (999) 999-
        }
        if (strBuilder.size() >= 14 && !Character.isDigit(strBuilder.get(13).charAt(0))) {
            changed = true;
            strBuilder.remove(13); // +7 (999) 999-9
        }
        if (strBuilder.size() >= 15 && !Character.isDigit(strBuilder.get(14).charAt(0))) {
            changed = true;
            strBuilder.remove(14); // +7 (999) 999-99
        }
        if (strBuilder.size() >= 16 && !strBuilder.get(15).contentEquals("-")) {
            changed = true;
            strBuilder.add(15, "-"); // +7 (999) 999-99-
        }
        if (strBuilder.size() >= 17 && !Character.isDigit(strBuilder.get(16).charAt(0))) {
            changed = true;
            strBuilder.remove(16); // +7 (999) 999-99-9
        }
        if (strBuilder.size() >= 18 && !Character.isDigit(strBuilder.get(17).charAt(0))) {
            changed = true;
            strBuilder.remove(17); // +7 (999) 999-99-99
        }
        // Index 18 is one past the last digit of the full mask, so an extra character is dropped;
        // each recursive pass removes one more until the size is 18.
        if (strBuilder.size() >= 19) {
            changed = true;
            strBuilder.remove(18); // +7 (999) 999-99-99
        }
        StringBuilder str = new StringBuilder("");
        for (String s : strBuilder) {
            str.append(s);
        }
        // Doubled ), space or - characters left by insertions next to existing ones are collapsed,
        // and then the list is rebuilt from the string with one character per element, so the
        // caller's list holds the result.
        String res = str.toString().replace("))", ")").replace("  ", " ").replace("--", "-");
        strBuilder.clear();
        for (char c : res.toCharArray()) {
            strBuilder.add(String.valueOf(c));
        }
        // A result of exactly +7 ( ends without another pass, even when this pass changed the
        // list, for example when an empty list is filled with the prefix.
        if (res.contentEquals("+7 (")) {
            L.log(LOG_TAG, "doValidPhoneString(): " + changed + " : res.contentEquals() : -> return : " + res, IConstants.LA_SHOW, LOG_TAG);
        } else if (!changed) {
            L.log(LOG_TAG, "doValidPhoneString(): false : -> return : " + res, IConstants.LA_SHOW, LOG_TAG);
        } else {
            L.log(LOG_TAG, "doValidPhoneString(): true : -> doValidPhoneString() : " + res, IConstants.LA_SHOW, LOG_TAG);
            doValidPhoneString(strBuilder);
        }
    }

}

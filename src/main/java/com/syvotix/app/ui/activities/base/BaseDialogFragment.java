/*
 * Abstract base for the app's dialog fragments that gathers shared helpers: a blurred copy of the
 * host screen as the window background, soft keyboard control, image loading through the project's
 * image manager, error display, button styling and int or boolean settings kept by the DB manager.
 * Between onStart and onStop it listens for the local "LikeDislikeBroadcast" and forwards each one
 * to likeDislikeNotify, an empty hook for subclasses to override. onResultChoiceDlg is a similar
 * hook for the choice dialog's result. Subclasses that bind views with ButterKnife store the
 * Unbinder in unbinder so that onDestroy releases it.
 */
package com.syvotix.app.ui.activities.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.Unbinder;

import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.lirs.LirIconDlgFragment;
import com.syvotix.app.ui.activities.main.lirs.LirsChatDlgFragment;
import com.syvotix.app.ui.activities.main.profile.ChoiceDlgFragment;
import com.syvotix.app.ui.activities.main.profile.FriendProfileDlgFragment;
import com.syvotix.app.ui.activities.main.rating.RatingsDlgFragment;
import com.syvotix.app.ui.activities.main.subscription.SubscribersDlgFragment;
import com.syvotix.app.ui.controls.BlurBuilder;

import java.util.Objects;

public abstract class BaseDialogFragment extends DialogFragment {
    protected Unbinder unbinder;
    /**
     * Holds the like/dislike receiver while it is registered and is null otherwise.
     */
    BroadcastReceiver likeDislikeBr;
    /**
     * Kept so that a repeated setBlur call can remove a pending listener before adding another.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Blur taken on the first layout pass, reused when setBlur is called again before the root
     * view has a width.
     */
    Bitmap blurImage;


    @Override
    public void onStart() {
        super.onStart();
        likeDislikeBroadcastRegister();
    }

    @Override
    public void onStop() {
        super.onStop();
        likeDislikeBroadcastUnregister();
    }

    /**
     * If the root view is already laid out (width above 0), it is blurred at once. Otherwise the
     * cached image is used, or the blur is deferred to the next global layout.
     */
    public void setBlur(Window window){
        Activity activity = getActivity();
        if(activity == null){ return; }
        // getRootView walks up from the content view to the window's top view, so the blur covers
        // the whole screen, not just the content area.
        View content = activity.findViewById(android.R.id.content).getRootView();
        if(content.getWidth() > 0){
            Bitmap bitmap = BlurBuilder.blur(content);
            window.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmap));
        } else{
            if(blurImage != null){
                window.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), blurImage));
                return;
            }
            // Removing the earlier listener keeps at most one deferred blur pending.
            if(globalLayoutListener != null) {
                content.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself after the first global layout, blurring once and
                    // caching the image.
                    content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    globalLayoutListener = null;
                    Bitmap bitmap = BlurBuilder.blur( content );
                    window.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmap));
                    blurImage = bitmap;
                }
            };
            content.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    /**
     * The field is focused first because the input method opens for the focused view. Flag 0 asks
     * for no special show behaviour.
     */
    public void showKeyboard(EditText et){
        if(et == null){return;}
        et.requestFocus();
        Context context = LirApplication.getAppContext();
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm == null){return;}
        imm.showSoftInput(et, 0);
    }

    /**
     * Unlike the one-argument overload, et and lv are not null-checked, and lv must have an
     * adapter.
     */
    public void showKeyboard(EditText et, ListView lv) {
        et.requestFocus();
        Context context = LirApplication.getAppContext();
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm == null){return;}
        imm.showSoftInput(et, 0);
        // Runs 500 ms later on the list's queue and selects one past the end: with 10 items it
        // selects position 11.
        lv.postDelayed(()->lv.setSelection(lv.getAdapter().getCount() + 1), 500);
    }

    public void hideKeyboard(View view){
        if(view == null){return;}
        Context context = LirApplication.getAppContext();
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm == null){return;}
        // The keyboard is hidden from the window that view is attached to, so view must still be
        // attached for its token to be valid.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The putImage overloads all forward to the image manager, passing an empty url or icon id 0
     * where none is given. The unnamed fourth flag is always false.
     */
    public void putImage(int iconId, ImageView ivImage, int wh) {
        Project.getProject().getImageManager().putImage(iconId, "", ivImage, false, false, wh);
    }

    public void putImage(int iconId, String url, ImageView ivImage, int wh) {
        Project.getProject().getImageManager().putImage(iconId, url, ivImage, false, false, wh);
    }

    public void putImage(int iconId, ImageView ivImage, Boolean roundedImage, int wh) {
        Project.getProject().getImageManager().putImage(iconId, "", ivImage, roundedImage, false, wh);
    }

    public void putImage(String url, ImageView ivImage) {
        Project.getProject().getImageManager().putImage(0, url, ivImage, false, false);
    }

    public void likeDislikeBroadcastRegister(){
        // Each registration creates a new receiver that calls likeDislikeNotify on this fragment,
        // so a subclass override gets every broadcast.
        likeDislikeBr = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BaseDialogFragment.this.likeDislikeNotify();
            }
        };
        // A local broadcast reaches only this app's process, and only intents with exactly this
        // action string.
        LocalBroadcastManager.getInstance(LirApplication.getAppContext()).registerReceiver(likeDislikeBr, new IntentFilter("LikeDislikeBroadcast"));
    }

    public void likeDislikeBroadcastUnregister(){
        if(likeDislikeBr != null) {
            LocalBroadcastManager.getInstance(LirApplication.getAppContext()).unregisterReceiver(likeDislikeBr);
        }
        // Cleared so that a repeated unregister does nothing.
        likeDislikeBr = null;
    }

    public void likeDislikeNotify(){

    }

    public void showChoiceDlg(MainActivity activity, int lirId, int uid, boolean deleteSyvoTix) {
        // The method reference routes the choice dialog's result to this fragment's
        // onResultChoiceDlg, including any subclass override.
        ChoiceDlgFragment dlg = ChoiceDlgFragment.newInstance(lirId, uid, deleteSyvoTix,  this::onResultChoiceDlg);
        dlg.show(activity.getSupportFragmentManager(), "ChoiceDlgFragment");
    }

    public void onResultChoiceDlg(String retValue) {
    };

    public void log(String text){
        Log.i("MyLogs", text);
    }

    public void log(String tag, String text){
        // The tag and text are joined with no separator, e.g. "Feed: " and "loaded" give "Feed:
        // loaded".
        Log.i("MyLogs", Utils.getString("%s%s", tag, text));
    }

    public void showError(String errorMsg, DialogFragment dlg, IConstants.ERROR_TYPE errorType) {
        // Uses the fixed Russian title "Ошибка" (error).
        showError(errorMsg, dlg, "Ошибка", errorType);
    }

    public void showError(String message, String errorMessage, DialogFragment dlg, IConstants.ERROR_TYPE errorType) {
        // message becomes the alert title and errorMessage the body, so the arguments are passed
        // in a different order.
        showError(errorMessage, dlg, message, errorType);
    }

    /**
     * A blank errorMsg or a null dlg shows nothing. An ALERT goes to the host activity's alert
     * dialog, and any other case shows the text inline in the dialog's error view. The inline path
     * covers only the five dialog types tested below; other types show nothing.
     */
    public void showError(String errorMsg, DialogFragment dlg, String message, IConstants.ERROR_TYPE errorType) {
        if (!isEmpty(errorMsg) && dlg != null) {
            Context context = getContext();
            if(context == null) return;
            if (errorMsg.contentEquals(context.getString(R.string.no_internet))) errorMsg = context.getString(R.string.no_internet);
            // The no-internet message never goes to an alert, even for ERROR_TYPE.ALERT. It always
            // takes the inline path.
            if (errorType == IConstants.ERROR_TYPE.ALERT && !errorMsg.contentEquals(context.getString(R.string.no_internet))) {
                FragmentActivity activity = dlg.getActivity();
                // The host activity must be a BaseActivity, or the cast on the next line throws
                // ClassCastException.
                if (activity == null) return;
                ((BaseActivity) activity).showAlert(message, errorMsg);
            } else {
                if(dlg instanceof RatingsDlgFragment) {RatingsDlgFragment ratingsDlgFragment = (RatingsDlgFragment) dlg; showError(true, errorMsg, ratingsDlgFragment.errorTv, (ratingsDlgFragment.showErrorAnimation));}
                if(dlg instanceof SubscribersDlgFragment) {SubscribersDlgFragment subscribersDlgFragment = (SubscribersDlgFragment) dlg; showError(true, errorMsg, subscribersDlgFragment.errorTv, (subscribersDlgFragment.showErrorAnimation));}
                if(dlg instanceof FriendProfileDlgFragment) {FriendProfileDlgFragment friendProfileDlgFragment = (FriendProfileDlgFragment) dlg; showError(true, errorMsg, friendProfileDlgFragment.errorTv, (friendProfileDlgFragment.showErrorAnimation));}
                if(dlg instanceof LirIconDlgFragment) {LirIconDlgFragment lirIconDlgFragment = (LirIconDlgFragment) dlg; showError(true, errorMsg, lirIconDlgFragment.errorTv, (lirIconDlgFragment.showErrorAnimation));}
                if(dlg instanceof LirsChatDlgFragment) {LirsChatDlgFragment lirsChatDlgFragment = (LirsChatDlgFragment) dlg; showError(true, errorMsg, lirsChatDlgFragment.errorTv, (lirsChatDlgFragment.showErrorAnimation));}
            }
        }
    }

    /**
     * Hides the error view, passing empty text because the text is not used when hiding.
     */
    private void showError(Boolean visible, TextView tv, Animation showErrorAnimation ) {
        showError(visible, "", tv, showErrorAnimation);
    }

    private void showError(Boolean visible, String text, TextView tv, Animation showErrorAnimation ) {
        // A null animation also stops the hide path, so the view stays as it is.
        if (visible == null || tv == null || showErrorAnimation == null) {return;}
        if (!visible) {
            tv.setVisibility(View.GONE);
        } else{
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
            tv.startAnimation(showErrorAnimation);
        }
    }

    public static Drawable getDrawable(int iconRef){
        // requireNonNull turns a drawable that cannot be loaded into a NullPointerException
        // instead of returning null.
        return (Objects.requireNonNull(ResourcesCompat.getDrawable(LirApplication.getAppContext().getResources(), iconRef, IConstants.THEME)));
    }

    public static int getColor(int colorRef){
        // Resources.getColor with a Theme argument exists only from API 23.
        return LirApplication.getAppContext().getResources().getColor(colorRef, IConstants.THEME);
    }

    /**
     * Marks a toggle button as selected: active background, white text and the given active icon.
     * setInactiveBtnImage is its inverse.
     */
    public static void setActiveBtnImage(ConstraintLayout clButton, TextView tvText, ImageView ivIcon, int activeIconRef){
            clButton.setBackground(getDrawable(R.drawable.bg_my_interests_active));
            tvText.setTextColor(getColor(R.color.white));
            ivIcon.setImageDrawable(getDrawable(activeIconRef));
    }

    public static void setInactiveBtnImage(ConstraintLayout clButton, TextView tvText, ImageView ivIcon, int inactiveIconRef){
        clButton.setBackground(getDrawable(R.drawable.bg_my_interests_inactive));
        tvText.setTextColor(getColor(R.color.gray_secondary_text));
        ivIcon.setImageDrawable(getDrawable(inactiveIconRef));
    }

    /**
     * Enables the next button with the gradient background. setNextBtnInactive disables it and
     * greys it out.
     */
    public void setNextBtnActive(TextView tv){
        tv.setBackground(getDrawable(R.drawable.btn_registration_gradient));
        tv.setTextColor(getColor(R.color.white));
        tv.setEnabled(true);
    }

    public void setNextBtnInactive(TextView tv){
        tv.setBackground(getDrawable(R.drawable.btn_registration_inactive));
        tv.setTextColor(getColor(R.color.btn_registration_text_inactive));
        tv.setEnabled(false);
    }

    public void setStInt(String name, int value){
        Project.getProject().getDBManager().setStInt(name, value);
    }

    public int getStInt(String name){
        return Project.getProject().getDBManager().getStInt(name);
    }

    public void setStBoolean(String name, boolean b){
        // Booleans are stored as int settings: true as 1 and false as 0.
        int iBoolean = b ? 1 : 0;
        Project.getProject().getDBManager().setStInt(name, iBoolean);
    }

    public boolean getStBoolean(String name){
        // Only a stored 1 reads as true. Any other value, such as 2, reads as false.
        return Project.getProject().getDBManager().getStInt(name) == 1;
    }

    public static Boolean isEmpty(String value) {
        // Whitespace counts as empty: "  " gives true.
        return value == null || value.trim().isEmpty();
    }

    public void showProgress(Boolean visible) {
        Activity activity = getActivity();
        if (activity == null) { return; }
        // Posting to the UI thread lets this be called from background threads. The progress bar
        // is looked up in the activity's layout, not the dialog's.
        activity.runOnUiThread(() -> {
            ProgressBar progressBar = activity.findViewById(R.id.progressBar);
            if (progressBar == null) { return; }
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder stays null when a subclass did not bind views, so there is nothing to release.
        if(unbinder == null){ return; }
        unbinder.unbind();
    }
}

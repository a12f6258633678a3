/*
 * Base class for the app's fragments, supplying shared UI helpers and a set of local-broadcast
 * receivers. In onStart it registers seven receivers with LocalBroadcastManager, and in onStop it
 * unregisters them. Each receiver unpacks the intent's extras and calls an empty hook method (a
 * Notify or ErrorShow method) that subclasses override to react. Static helpers resolve drawables
 * and colors through the application context with one shared theme, while instance helpers forward
 * settings, image loading and authorization routing to the managers held by the Project singleton.
 * One progress dialog field is shared between the show and hide methods, so showing a new dialog
 * first dismisses the old one, and onDestroy releases the bindings held in unbinder.
 */
package com.syvotix.app.ui.activities.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.Unbinder;

import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.main.dto.IdIntItem;
import com.syvotix.app.ui.activities.images.MyRoundedImageView;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.profile.ChoiceDlgFragment;
import com.syvotix.app.ui.activities.reg.PhoneFragment;
import com.syvotix.app.ui.activities.reg.UsernameFragment;

import java.util.List;
import java.util.Objects;

public abstract class BaseFragment extends Fragment {
    /**
     * Binding handle that subclasses may assign; onDestroy unbinds it only when it is non-null.
     */
    protected Unbinder unbinder;
    /**
     * The only dialog this fragment tracks; showProgressDialog replaces it and hideProgressDialog
     * sets it to null, so a non-null value means a dialog may still be on screen.
     */
    private ProgressDialog progressDialog;
    public static final String N = "BF";

    /**
     * Each receiver field holds the exact instance registered in onStart, so the matching
     * unregister method can remove that same object; the fields are null while the fragment is
     * stopped.
     */
    BroadcastReceiver showMapLirsMediaBr;
    BroadcastReceiver updatedMapLirsMediaBr;
    BroadcastReceiver deleteMapLirsMediaBr;
    BroadcastReceiver fetchChatsBr;
    BroadcastReceiver fetchMessagesBr;
    BroadcastReceiver deletedChatsBr;
    BroadcastReceiver deletedMessagesBr;

    @Override
    public void onStart() {
        // Subclasses that override onStart must call super, or none of the hook methods below will
        // ever be invoked.
        super.onStart();
        showMapLirsBroadcastRegister();
        updatedMapLirsBroadcastRegister();
        deleteMapLirsBroadcastRegister();
        fetchChatsBroadcastRegister();
        deletedChatsBroadcastRegister();
        fetchMessagesBroadcastRegister();
        deletedMessagesBroadcastRegister();
    }

    @Override
    public void onStop() {
        // Mirrors onStart over the same seven receivers; each unregister method tolerates a null
        // field, so a stop without a prior start does nothing.
        super.onStop();
        showMapLirsBroadcastUnregister();
        updatedMapLirsBroadcastUnregister();
        deleteMapLirsBroadcastUnregister();
        fetchChatsBroadcastUnregister();
        deletedChatsBroadcastUnregister();
        fetchMessagesBroadcastUnregister();
        deletedMessagesBroadcastUnregister();
    }

    public static Drawable getDrawable(int id) {
        // Resolves through the application context rather than the fragment, so it works while the
        // fragment is detached; requireNonNull turns a null drawable into an exception here
        // instead of at the caller.
        return Objects.requireNonNull(ResourcesCompat.getDrawable(LirApplication.getAppContext().getResources(), id, IConstants.THEME));
    }

    public static int getColor(int id) {
        // Uses the theme-aware getColor overload, which needs API level 23 or later.
        return LirApplication.getAppContext().getResources().getColor(id, IConstants.THEME);
    }

    /**
     * The active and inactive variants differ only in background and text color; the caller passes
     * the icon, so each state can show its own image.
     */
    public static void setActiveBtnImage(ConstraintLayout layout, TextView textView, ImageView imageView, int image) {
        layout.setBackground(getDrawable(R.drawable.bg_my_interests_active));
        textView.setTextColor(getColor(R.color.white));
        imageView.setImageDrawable(getDrawable(image));
    }

    public static void setInactiveBtnImage(ConstraintLayout layout, TextView textView, ImageView imageView, int image) {
        layout.setBackground(getDrawable(R.drawable.bg_my_interests_inactive));
        textView.setTextColor(getColor(R.color.gray_secondary_text));
        imageView.setImageDrawable(getDrawable(image));
    }

    public void setNextBtnActive(TextView nextBtn) {
        // Enabled state is changed together with the look, so a button that looks inactive also
        // ignores taps.
        nextBtn.setBackground(getDrawable(R.drawable.btn_registration_gradient));
        nextBtn.setTextColor(getColor(R.color.white));
        nextBtn.setEnabled(true);
    }

    public void setNextBtnInactive(TextView nextBtn) {
        nextBtn.setBackground(getDrawable(R.drawable.btn_registration_inactive));
        nextBtn.setTextColor(getColor(R.color.btn_registration_text_inactive));
        nextBtn.setEnabled(false);
    }

    public int getStInt(String id) {
        // Settings are integers keyed by id, stored in the database manager held by the Project
        // singleton.
        return Project.getProject().getDBManager().getStInt(id);
    }

    public void setStInt(String id, int value) {
        Project.getProject().getDBManager().setStInt(id, value);
    };

    public void updateStInt(String id, int value) {
        Project.getProject().getDBManager().updateStInt(id, value);
    }

    public void setStBoolean(String id, boolean value) {
        // Booleans are stored as 1 for true and 0 for false, so getStBoolean reads back true only
        // for exactly 1; any other stored value, such as 2, reads as false.
        Project.getProject().getDBManager().setStInt(id, value ? 1 : 0);
    };

    public boolean getStBoolean(String id) {
        return Project.getProject().getDBManager().getStInt(id) == 1;
    }

    // options ***************************************
    public void showChoiceDlg(MainActivity mainActivity, int title, int info, boolean oneChoice) {
        // The dialog result comes back through the method reference to onResultChoiceDlg, which
        // subclasses override; the tag lets the fragment manager find the shown dialog.
        ChoiceDlgFragment.newInstance(title, info, oneChoice, this::onResultChoiceDlg).show(mainActivity.getSupportFragmentManager(), "ChoiceDlgFragment");
    }

    /**
     * Empty by default, so a fragment that does not override it discards the choice.
     */
    public void onResultChoiceDlg(String message) {}

    public void runAuthorization(MainActivity mainActivity) {
        // Routes to the first registration step still missing: no user, or a user with id 0, goes
        // to phone entry; a user with a blank username goes to username entry; a complete user
        // leaves the current fragment unchanged.
        Users activeUser = Project.getProject().getUserManager().getActiveUser();
        if(activeUser == null || activeUser.getIntValue("id") == 0) {
            mainActivity.changeFragment(new PhoneFragment(), "PhoneFragment");
            return;
        }

        // isEmpty trims first, so a username made only of spaces counts as missing.
        if(isEmpty(activeUser.getStringValue("username"))) {
            mainActivity.changeFragment(new UsernameFragment(), "UsernameFragment");
        }
    }

    // messages ***************************************
    public void showToast(int string) {
        // getActivity returns null once the fragment is detached; the overload that takes an
        // Activity lets the caller supply the context instead.
        Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String string) {
        Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
    }

    public void showToast(Activity activity, String string) {
        Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(String string) {
        Toast.makeText(getActivity(), string, Toast.LENGTH_LONG).show();
    }

    public void showSToast(Spanned spanned) {
        Toast.makeText(getActivity(), spanned, Toast.LENGTH_SHORT).show();
    }

    // change menu ***************************************
    public void changeMenuBottomIcon(MainActivity activity, String menu) {
        // A null activity makes the call do nothing.
        if(activity == null ) {
            return;
        }

        activity.changeMenuBottomIcon(menu);
    }

    public static Boolean isEmpty(String str) {
        // Returns a boxed Boolean. Null, empty and whitespace-only strings all count as empty; for
        // example, "  " trims to length 0.
        return (str == null || str.trim().length() == 0);
    }

    public void log(String string) {
        Log.i("MyLogs", string);
    }

    public void log(String about, String string) {
        // The prefix and message are joined with no separator, so log("id=", "5") writes id=5
        // under the MyLogs tag.
        Log.i("MyLogs", Utils.getString("%s%s", about, string));
    }

    // keyboard ***************************************
    public void showKeyboard(EditText edit) {
        // With no field given, it falls back to whichever view holds focus; otherwise focus is
        // requested first, because showSoftInput acts on the focused view.
        if(edit == null) {
            showKeyboard();
            return;
        }

        edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.showSoftInput(edit, 0);
    }

    public void showKeyboard(EditText edit, ListView listView) {
        if(edit == null) {
            showKeyboard();
            return;
        }

        edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.showSoftInput(edit, 0);

        // After 500 ms it selects a position past the adapter's last item, which scrolls the list
        // to its end once the layout has had time to change.
        listView.postDelayed(new Runnable() {
            public void run() {
                listView.setSelection(listView.getAdapter().getCount() + 1);
            }
        }, 500);
    }

    public void showKeyboard() {
        // Any exception is swallowed, including the IllegalStateException that requireActivity
        // throws when the fragment is not attached, so the call then silently does nothing.
        try {

            View view = requireActivity().getCurrentFocus();
            if (view == null) return;

            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) return;
            imm.showSoftInput(view, 0);
        } catch (Exception e) {}
    }

    public void hideKeyboard() {
        // Unlike the no-argument showKeyboard, this has no try block, so calling it while detached
        // throws from requireActivity.
        View view = requireActivity().getCurrentFocus();
        if (view == null) return;

        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void hideKeyboard(View view) {
        if (view == null) return;

        // Uses the application context, so it works for any view that has a window token, even
        // after the fragment is detached.
        InputMethodManager imm = (InputMethodManager) LirApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // progress dialog ***************************************
    public void showProgressDialog() {
        // An empty message makes the other overload use its built-in default text.
        showProgressDialog("");
    }

    public void showProgressDialog(String string) {
        // Hiding the keyboard calls requireActivity, so this step throws when the fragment is
        // detached; the dialog creation below runs only if it succeeds.
        hideKeyboard();
        // Any earlier dialog is dismissed before the new one is shown.
        hideProgressDialog();
        // Any failure while building or showing the dialog is ignored; progressDialog may then
        // hold a dialog that never appeared, and hideProgressDialog will still try to dismiss it.
        try {
            progressDialog = new ProgressDialog(getActivity(), R.style.ProgressDialogStyle);
            // Not cancelable, so the back button cannot remove it; only hideProgressDialog does.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Utils.isEmpty chooses the built-in default message when the caller passes empty
            // text.
            progressDialog.setMessage(Utils.isEmpty(string) ? "Загрузка ..." : string);
            progressDialog.show();
        } catch (final Exception e) {}
    }

    public void hideProgressDialog() {
        // Dismiss errors are ignored and the field is always cleared, so calling this twice, or
        // with no dialog, has no further effect.
        if (progressDialog != null) {
            try { progressDialog.dismiss(); } catch (Exception e) {}
        }

        progressDialog = null;
    }

    // images ***************************************
    public void putRoundedImage(int idPilot, MyRoundedImageView imageView, int width) {
        // Passes an empty url, leaving the image manager to work from the id alone.
        Project.getProject().getImageManager().putRoundedImage(idPilot, "", imageView, width);
    }

    /**
     * Every putImage overload forwards to the image manager. A missing id becomes 0, a missing url
     * becomes an empty string, a missing background flag becomes false, and the fifth argument is
     * always false. Width is forwarded when given; otherwise the shorter manager overload is used.
     */
    public void putImage(int idPilot, ImageView imageView, int width) {
        Project.getProject().getImageManager().putImage(idPilot, "", imageView, false, false, width);
    }

    public void putImage(String url, ImageView imageView, int width) {
        Project.getProject().getImageManager().putImage(0, url, imageView, false, false, width);
    }

    public void putImage(int idPilot, String url, ImageView imageView, int width) {
        Project.getProject().getImageManager().putImage(idPilot, url, imageView, false, false, width);
    }

    public void putImage(int idPilot, ImageView imageView, Boolean background, int width) {
        Project.getProject().getImageManager().putImage(idPilot, "", imageView, background, false, width);
    }

    public void putImage(String url, ImageView imageView, Boolean background, int width) {
        Project.getProject().getImageManager().putImage(0, url, imageView, background, false, width);
    }

    public void putImage(int idPilot, String url, ImageView imageView, Boolean background, int width) {
        Project.getProject().getImageManager().putImage(idPilot, url, imageView, background, false, width);
    }

    public void putImage(String url, ImageView imageView) {
        Project.getProject().getImageManager().putImage(0, url, imageView, false, false);
    }

    public void putImage(String url, ImageView imageView, Boolean background) {
        Project.getProject().getImageManager().putImage(0, url, imageView, background, false);
    }

    public String getThreadStr() {
        return Utils.getThreadStr();
    }



    // notify ***************************************

    public void showMapLirsNotify(int idLirUser, int mediaType, int idMediaGroup) { }

    /**
     * The hook methods in this section are empty, so a subclass overrides only the events it cares
     * about and the rest are ignored.
     */
    public void showMapLirsErrorShow(String error) { }

    public void showMapLirsBroadcastRegister() {
        // A new receiver is created on each call and stored in the field that the unregister
        // method reads; it listens for the showMapLirsBroadcast action.
        showMapLirsMediaBr = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Intents without extras are dropped; int extras that are absent read as 0.
                if (intent == null || intent.getExtras() == null) return;

                Bundle bundle = intent.getExtras();
                int idUserLir = bundle.getInt("res");
                int idMediaGroup = bundle.getInt("offset_");
                int mediaType = bundle.getInt("qty");
                String error = bundle.getString("error");

                // A non-blank error takes precedence: the error hook runs and the success hook
                // does not.
                if (!isEmpty(error)) { showMapLirsErrorShow(error); return; }
                showMapLirsNotify(idUserLir, idMediaGroup, mediaType);
            }
        };

        // Registered on the application-wide local manager, so the receiver stays active until the
        // matching unregister call in onStop.
        LocalBroadcastManager.getInstance(LirApplication.getAppContext()).registerReceiver(showMapLirsMediaBr, new IntentFilter("showMapLirsBroadcast"));
    }

    public void showMapLirsBroadcastUnregister() {
        // The null check lets this run when nothing is registered, and clearing the field makes a
        // second call a no-op.
        if (showMapLirsMediaBr != null) LocalBroadcastManager.getInstance(LirApplication.getAppContext()).unregisterReceiver(showMapLirsMediaBr);
        showMapLirsMediaBr = null;
    }



    public void updatedMapLirsNotify(String idsStr) { }

    public void updatedMapLirsErrorShow(String error) { }

    public void updatedMapLirsBroadcastRegister() {
        // Same pattern as the show receiver, but the ids arrive as one string under idsStr and are
        // passed to the hook unparsed.
        updatedMapLirsMediaBr = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getExtras() == null) return;

                Bundle bundle = intent.getExtras();
                String idsStr = bundle.getString("idsStr");
                String error = bundle.getString("error");
                if (!isEmpty(error)) { updatedMapLirsErrorShow(error); return; }
                updatedMapLirsNotify(idsStr);
            }
        };

        LocalBroadcastManager.getInstance(LirApplication.getAppContext()).registerReceiver(updatedMapLirsMediaBr, new IntentFilter("updatedMapLirsBroadcast"));
    }

    public void updatedMapLirsBroadcastUnregister() {
        if (updatedMapLirsMediaBr != null) LocalBroadcastManager.getInstance(LirApplication.getAppContext()).unregisterReceiver(updatedMapLirsMediaBr);
        updatedMapLirsMediaBr = null;
    }



    public void deleteMapLirsNotify(String idsStr) { }

    public void deleteMapLirsErrorShow(String error) { }

    public void deleteMapLirsBroadcastRegister() {
        // Same shape as the updated receiver but bound to deleteMapLirsBroadcast, so subclasses
        // tell removals from updates by which hook fires.
        deleteMapLirsMediaBr = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getExtras() == null) return;

                Bundle bundle = intent.getExtras();
                String idsStr = bundle.getString("idsStr");
                String error = bundle.getString("error");
                if (!isEmpty(error)) { deleteMapLirsErrorShow(error); return; }
                deleteMapLirsNotify(idsStr);
            }
        };

        LocalBroadcastManager.getInstance(LirApplication.getAppContext()).registerReceiver(deleteMapLirsMediaBr, new IntentFilter("deleteMapLirsBroadcast"));
    }

    public void deleteMapLirsBroadcastUnregister() {
        if (deleteMapLirsMediaBr != null) LocalBroadcastManager.getInstance(LirApplication.getAppContext()).unregisterReceiver(deleteMapLirsMediaBr);
        deleteMapLirsMediaBr = null;
    }

    public void fetchChatsNotify(int id, boolean mark) { }

    public void fetchChatsErrorShow(String error) { }

    public void fetchChatsBroadcastRegister() {
        // An absent firebaseFlag reads as false and an absent qty as 0 before the values reach
        // fetchChatsNotify.
        fetchChatsBr = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getExtras() == null) return;

                Bundle bundle = intent.getExtras();
                int id = bundle.getInt("qty");
                boolean mark = bundle.getBoolean("firebaseFlag");
                String error = bundle.getString("error");

                if (!isEmpty(error)) { fetchChatsErrorShow(error); return; }
                fetchChatsNotify(id, mark);
            }
        };

        LocalBroadcastManager.getInstance(LirApplication.getAppContext()).registerReceiver(fetchChatsBr, new IntentFilter("fetchChatsBroadcast"));
    }

    public void fetchChatsBroadcastUnregister() {
        if (fetchChatsBr != null) LocalBroadcastManager.getInstance(LirApplication.getAppContext()).unregisterReceiver(fetchChatsBr);
        fetchChatsBr = null;
    }



    public void deletedChatsNotify(String idsStr) { }

    public void deletedChatsErrorShow(String error) { }

    public void deletedChatsBroadcastRegister() {
        // Follows the idsStr and error pattern, bound to the deletedChatsBroadcast action.
        deletedChatsBr = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getExtras() == null) return;

                Bundle bundle = intent.getExtras();
                String idsStr = bundle.getString("idsStr");
                String error = bundle.getString("error");
                if (!isEmpty(error)) { deletedChatsErrorShow(error); return; }
                deletedChatsNotify(idsStr);
            }
        };

        LocalBroadcastManager.getInstance(LirApplication.getAppContext()).registerReceiver(deletedChatsBr, new IntentFilter("deletedChatsBroadcast"));
    }

    public void deletedChatsBroadcastUnregister() {
        if (deletedChatsBr != null) LocalBroadcastManager.getInstance(LirApplication.getAppContext()).unregisterReceiver(deletedChatsBr);
        deletedChatsBr = null;
    }



    public void fetchMessagesNotify(int idLirUser, int messageType, int idMessage, boolean mark) { }

    public void fetchMessagesBroadcastRegister() {
        // Unlike the other receivers, this one reads no error extra, so every intent that has
        // extras reaches fetchMessagesNotify.
        fetchMessagesBr = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getExtras() == null) return;

                Bundle bundle = intent.getExtras();
                int idLirUser = bundle.getInt("qty");
                int messageType = bundle.getInt("lastId");
                int idMessage = bundle.getInt("id");
                boolean mark = bundle.getBoolean("firebaseFlag");

                fetchMessagesNotify(idLirUser, messageType, idMessage, mark);
            }
        };

        LocalBroadcastManager.getInstance(LirApplication.getAppContext()).registerReceiver(fetchMessagesBr, new IntentFilter("fetchMessagesBroadcast"));
    }

    public void fetchMessagesBroadcastUnregister() {
        if (fetchMessagesBr != null) LocalBroadcastManager.getInstance(LirApplication.getAppContext()).unregisterReceiver(fetchMessagesBr);
        fetchMessagesBr = null;
    }



    public void deletedMessagesNotify(String idsStr) { }

    public void deletedMessagesErrorShow(String error) { }

    public void deletedMessagesBroadcastRegister() {
        // Follows the idsStr and error pattern, bound to the deletedMessagesBroadcast action.
        deletedMessagesBr = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getExtras() == null) return;

                Bundle bundle = intent.getExtras();
                String idsStr = bundle.getString("idsStr");
                String error = bundle.getString("error");
                if (!isEmpty(error)) { deletedMessagesErrorShow(error); return; }
                deletedMessagesNotify(idsStr);
            }
        };

        LocalBroadcastManager.getInstance(LirApplication.getAppContext()).registerReceiver(deletedMessagesBr, new IntentFilter("deletedMessagesBroadcast"));
    }

    public void deletedMessagesBroadcastUnregister() {
        if (deletedMessagesBr != null) LocalBroadcastManager.getInstance(LirApplication.getAppContext()).unregisterReceiver(deletedMessagesBr);
        deletedMessagesBr = null;
    }


    @Override
    public void onDestroy() {
        // Bindings are released when the fragment is destroyed, after super.onDestroy; the null
        // check covers subclasses that never assigned unbinder.
        super.onDestroy();
        if(unbinder != null) {
            unbinder.unbind();
        }
    }

    // **** events ****


    public void processSocketMessageChanged(int idMessage, int status) { }

    /**
     * Empty by default; a fragment that does not override it ignores the event.
     */
    public void processSocketMyMessagesStatus(int idLirUser, List<IdIntItem> messages) { }


}

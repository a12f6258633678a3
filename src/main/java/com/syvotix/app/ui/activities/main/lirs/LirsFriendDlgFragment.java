/*
 * Shows a full-screen dialog that lists the lirs of one user, read from the local database and
 * narrowed by an optional search string. onStart fills the list from the database, and the first
 * onStart after a view is created also asks the API manager to fetch for that user. The list is
 * read again when that fetch succeeds while the fragment is active. A tap on a row either confirms
 * the item and hands it to the caller's listener (own list, friendId 0) or opens it through
 * whichever host activity was found. The friend id and listener are static and shared by all
 * instances, so newInstance must set them before the dialog is shown.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.LirItem;
import com.syvotix.app.ui.activities.base.BaseActivity;
import com.syvotix.app.ui.activities.base.BaseDialogFragment;
import com.syvotix.app.ui.activities.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LirsFriendDlgFragment extends BaseDialogFragment {
    public static final String N = "LirsChatDlg: ";
    /**
     * Static, so each newInstance call sets it for every instance; 0 selects the active user's own
     * list.
     */
    private static int friendId;
    /**
     * Counts newInstance calls; each instance keeps its own number in its arguments so onDestroy
     * can tell whether it is the latest.
     */
    private static int listenerGen;

    View view;
    /**
     * Boxed, so it is null until first set; onPause clears it, and onStart or onResume set it
     * again.
     */
    Boolean isFragmentActive;
    int userId, lirsQty;
    /**
     * True until the first onStart after the view is created; it guards the one-time fetch in
     * start.
     */
    Boolean startFlag;
    boolean isLirMode;
    Typeface font;
    MainActivity activity;
    LirActivity lirActivity;
    LirCreateActivity lirCreateActivity;
    List<LirItem> lirsList;
    /**
     * Shared by all instances and cleared in onDestroy; sendLir reports the chosen item through
     * it.
     */
    private static ILirsChatDlgFragment listener;
    /**
     * Null until the first search edit; it is passed unchanged to the database query.
     */
    String searchStr;
    public Animation showErrorAnimation;
    LirsAdapter adapter;

    @BindView(R.id.headerTv_LirsFriendDlg)
    TextView headerTv;
    @BindView(R.id.searchIv_LirsFriendDlg)
    ImageView searchIv;
    @BindView(R.id.searchEt_LirsFriendDlg)
    EditText searchEt;
    @BindView(R.id.clearSearchIv_LirsFriendDlg)
    ImageView clearSearchIv;
    @BindView(R.id.lirsRv_LirsFriendDlg)
    RecyclerView lirsRv;
    @BindView(R.id.nothingFoundTv_LirsFriendDlg)
    TextView nothingFoundTv;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.errorTv)
    public TextView errorTv;

    /**
     * Stores the listener and friend id statically before creating the fragment, so a later call
     * replaces them for any dialog still open. For example, the first call stores generation 1 in
     * the arguments and the next stores 2, and only the dialog holding 2 may clear the listener.
     */
    public static LirsFriendDlgFragment newInstance(ILirsChatDlgFragment llistener, int friendid) {
        listener = llistener;
        friendId = friendid;
        LirsFriendDlgFragment fragment = new LirsFriendDlgFragment();
        Bundle args = new Bundle();
        args.putInt("listenerGen", ++listenerGen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is dropped once the latest dialog is finally gone, not on recreation.
        if (getActivity() != null && !getActivity().isChangingConfigurations()
                && getArguments() != null && getArguments().getInt("listenerGen") == listenerGen)
            listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAct();
        startFlag = true;
        // A friendId of 0 lists the active user's own lirs; any other value lists that friend's.
        userId = (friendId == 0 ? Project.getProject().getUserManager().getActiveUserId() : friendId);
        // Loaded once and applied to every row title by the adapter.
        font = getResources().getFont(R.font.roboto_regular);
        // Passed to the database query in displayData.
        isLirMode = true;
    }

    /**
     * Keeps the host in exactly one of three fields; a host that is neither MainActivity nor
     * LirActivity is cast to LirCreateActivity.
     */
    private void setAct() {
        if (getActivity() instanceof MainActivity)
            activity = (MainActivity) getActivity();
        else if (getActivity() instanceof LirActivity)
            lirActivity = (LirActivity) getActivity();
        else
            lirCreateActivity = (LirCreateActivity) getActivity();
    }

    /**
     * Returns the first non-null host, checking MainActivity, then LirActivity, then
     * LirCreateActivity.
     */
    private BaseActivity getAct() {
        if (activity != null) return activity;
        if (lirActivity != null) return lirActivity;
        return lirCreateActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_lirs_friend, container, false);
        // Binds the annotated fields and handlers of this fragment and keeps the returned unbinder
        // in the inherited field.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        // Without a dialog none of the setup below runs, including creating the list and the
        // adapter.
        if (dialog == null) return;

        // A white window background and a full-screen size replace the default dialog look.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        showErrorAnimation = Utils.getShowErrorAnimation(getAct(), errorTv);
        isFragmentActive = true;
        // Only a MainActivity host gets its bottom menu hidden.
        if (activity != null) activity.showMenuBottom(false);
        // Resetting here means a recreated view fetches again on its next onStart.
        startFlag = true;
        lirsQty = 0;
        headerTv.setText(getString(friendId == 0 ? R.string.my_lirs : R.string.lir));
        searchEt.setVisibility(View.GONE);
        // The adapter reads this field, so it must exist before the adapter is attached;
        // displayData later swaps it for the query result.
        lirsList = new ArrayList<>();
        adapter = new LirsAdapter();
        lirsRv.setLayoutManager(new LinearLayoutManager(getAct()));
        // With no item animator, notifyDataSetChanged refreshes the rows without animation.
        lirsRv.setItemAnimator(null);
        lirsRv.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        isFragmentActive = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        isFragmentActive = true;
        // The local rows appear at once; the fetch below only refreshes them after it returns.
        displayData();
        if (startFlag) {
            startFlag = false;
            start();
        }
    }

    private void start() {
        // The callback checks the error before the active flag, so an error banner shows even
        // while paused, but a success refreshes the list only while active.
        Project.getProject().getAPIManager().fetchUserPromotions(userId, error -> {
            if (error != null) {
                getAct().showError(error.getMessage(), getAct(), IConstants.ERROR_TYPE.BANNER);
                return;
            }
            if (!isFragmentActive) return;
            displayData();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        isFragmentActive = true;
    }

    @OnClick(R.id.searchIv_LirsFriendDlg)
    void onStartSearchIvClick() {
        // Swaps the header and search icon for the input field and clear icon, then opens the
        // keyboard on the field.
        headerTv.setVisibility(View.GONE);
        searchIv.setVisibility(View.GONE);
        searchEt.setVisibility(View.VISIBLE);
        clearSearchIv.setVisibility(View.VISIBLE);
        getAct().showKeyboard(searchEt);
    }

    @OnTextChanged(value = R.id.searchEt_LirsFriendDlg, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChangedSearch() {
        // Runs after every edit, including the setText call in onClearSearchIvClick.
        sendNewRequest("textChanged");
    }

    @OnEditorAction(R.id.searchEt_LirsFriendDlg)
    boolean onSearchEtEnter() {
        sendNewRequest("enter");
        // Returning true consumes the editor action.
        return true;
    }

    @OnClick(R.id.clearSearchIv_LirsFriendDlg)
    void onClearSearchIvClick() {
        // The clear icon works in two steps: with text present it only empties the field, and with
        // an empty search it leaves search mode and restores the header.
        if (isEmpty(searchStr)) {
            headerTv.setVisibility(View.VISIBLE);
            searchIv.setVisibility(View.VISIBLE);
            searchEt.requestFocus();
            getAct().hideKeyboard(searchEt);
            searchEt.clearFocus();
            searchEt.setVisibility(View.GONE);
            clearSearchIv.setVisibility(View.GONE);
            displayData();
            return;
        }
        // setText fires afterTextChanged, which already reads the empty field into searchStr and
        // refreshes; the displayData below refreshes once more.
        searchStr = "";
        searchEt.setText("");
        displayData();
    }

    private void sendNewRequest(String fromFunction) {
        // Trimmed, so "  ab " searches for "ab".
        searchStr = searchEt.getText().toString().trim();
        // An empty search from the enter key changes nothing, while an edit that empties the field
        // refreshes with the empty string.
        if (isEmpty(searchStr) && fromFunction.contentEquals("enter")) return;
        displayData();
    }

    private void sendLir(LirItem item) {
        // A result of 1 closes the alert with no effect; any other result sends the item's id,
        // title and icon path to the shared listener and dismisses this dialog.
        getAct().showAlert(getString(R.string.lir_), Utils.getString("\"%s\"\n%s", item.getTitle(), getString(R.string.send_lir)), "Отмена", "ДА", result -> {
            if (result == 1) return;
            listener.onResult(item.getId(), item.getTitle(), item.getIconPath());
            dismiss();
        });
    }

    private void displayData() {
        // The list is replaced, not edited in place, and the adapter reads the new one through the
        // outer field.
        lirsList = Project.getProject().getDBManager().getUserLirs(userId, searchStr, isLirMode, false);
        lirsQty = lirsList.size();
        // The list, count and adapter refresh even while paused or unbound, but visibility changes
        // only while active and bound. For example, 0 rows hide the list and show the "nothing found" text.
        if (adapter != null) adapter.notifyDataSetChanged();
        if (isFragmentActive && lirsRv != null) {
            lirsRv.setVisibility((lirsQty == 0 ? View.GONE : View.VISIBLE));
            nothingFoundTv.setVisibility((lirsQty != 0 ? View.GONE : View.VISIBLE));
        }
    }

    /**
     * A new comment in one of the listed lirs: the unread counts are reread.
     */
    public void processFBMessageLir(int chatId, int messageId) {
        // A chat id of 0 is ignored; any other id rereads the whole list.
        if (chatId == 0) return;
        displayData();
    }

    @OnClick(R.id.backIv_LirsFriendDlg)
    void onBackIvClick() {
        dismiss();
    }

    @Override
    public void showProgress(Boolean show) {
        // Shows the bar for true and removes it from the layout for false.
        progressBar.setVisibility((show ? View.VISIBLE : View.GONE));
    }

    /**
     * Implemented by whoever opens the dialog, to receive the lir chosen from the user's own list.
     */
    public interface ILirsChatDlgFragment {
        void onResult(int newLirItemId, String newLirTitle, String newLirIconPath);
    }

    /**
     * An inner class, so it reads lirsList, font, friendId and the host fields of the fragment
     * directly.
     */
    class LirsAdapter extends RecyclerView.Adapter<LirsAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the application context rather than the host activity.
            View view = LayoutInflater.from(LirApplication.getAppContext()).inflate(R.layout.item_lir, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Every view below is set for both outcomes, because a recycled holder keeps whatever
            // the previous row left in it.
            final LirItem item = lirsList.get(position);
            holder.titleTv.setText(item.getTitle());
            holder.titleTv.setTypeface(font);
            holder.detailsTv.setText(item.getDetails());
            // An empty icon path shows the placeholder; otherwise the drawable is decoded from the
            // file at that path.
            holder.iconIv.setImageDrawable(isEmpty(item.getIconPath()) ? Utils.getDrawable(R.drawable.ic_no_photo200) : Drawable.createFromPath(item.getIconPath()));
            holder.newMessagesQtyTv.setText(String.valueOf(item.getMessagesQty()));
            holder.newMessagesQtyTv.setVisibility(item.getMessagesQty() > 0 ? View.VISIBLE : View.GONE);
            holder.onlineV.setVisibility(item.isOnline() ? View.VISIBLE : View.GONE);
            // For example, image ids 7 and 0 show only the first image, while 0 and 0 hide both.
            if (item.getImage1Id() == 0 && item.getImage2Id() == 0) {
                holder.image1Iv.setVisibility(View.GONE);
                holder.image2Iv.setVisibility(View.GONE);
            } else {
                holder.image1Iv.setVisibility(View.VISIBLE);
                putImage(item.getImage1Id(), holder.image1Iv, 1);
                if (item.getImage2Id() != 0) {
                    holder.image2Iv.setVisibility(View.VISIBLE);
                    putImage(item.getImage2Id(), holder.image2Iv, 1);
                } else
                    holder.image2Iv.setVisibility(View.GONE);
            }
            if (item.getSubscribersQty() > 0) {
                holder.subscribersQtyTv.setText(String.valueOf(item.getSubscribersQty()));
                holder.subscribersQtyTv.setVisibility(View.VISIBLE);
            } else
                holder.subscribersQtyTv.setVisibility(View.GONE);

            // In the own list (friendId 0) a tap asks to send the item; in a friend's list it
            // opens the item through the host, trying MainActivity, then LirActivity, then
            // LirCreateActivity.
            holder.mainCl.setOnClickListener(v -> {
                if (friendId == 0)
                    sendLir(item);
                else {
                    if (activity == null) {
                        if (lirActivity != null)
                            lirActivity.openLir(item.getId(), 0, item.getType(), LirsFriendDlgFragment.this, "LirsFriendDlgFragment");
                        else
                            lirCreateActivity.openLir(item.getId(), 0, item.getType(), LirsFriendDlgFragment.this, "LirsFriendDlgFragment");
                        return;
                    }
                    activity.openLir(item.getId(), 0, item.getType(), LirsFriendDlgFragment.this, "LirsFriendDlgFragment");
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the current lirsList, which displayData replaces before it notifies the
            // adapter.
            return lirsList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.mainLl_LirItem)
            LinearLayout mainCl;
            @BindView(R.id.iconIv_LirItem)
            ImageView iconIv;
            @BindView(R.id.newMessagesQtyTv_LirItem)
            TextView newMessagesQtyTv;
            @BindView(R.id.titleTv_LirItem)
            TextView titleTv;
            @BindView(R.id.detailsTv_LirItem)
            TextView detailsTv;
            @BindView(R.id.image1Iv_LirItem)
            ImageView image1Iv;
            @BindView(R.id.image2Iv_LirItem)
            ImageView image2Iv;
            @BindView(R.id.onlineV_LirItem)
            View onlineV;
            @BindView(R.id.subscribersQtyTv_LirItem)
            TextView subscribersQtyTv;

            ViewHolder(View itemView) {
                super(itemView);
                // Fills the fields below through the holder's own binding class.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}

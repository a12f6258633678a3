/*
 * Shows the active user's notifications and sends a tap on a row to a profile, a quiz or a Lir
 * screen, chosen by the notification type. onStart first shows what DBManager already holds, then
 * start() asks APIManager for fresh notifications, re-reads the local list through displayData and
 * reports them viewed to the server. The adapter reads notificationsList directly, so displayData
 * swaps that field and then calls notifyDataSetChanged. isFragmentActive gates the late callbacks:
 * onPause and openLir clear it so a fetch that finishes afterwards leaves the views alone.
 * onViewCreated must run before onStart, because it creates the adapter and sets startFlag.
 */
package com.syvotix.app.ui.activities.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.NotificationItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.activities.main.profile.FriendProfileDlgFragment;
import com.syvotix.app.ui.activities.main.quiz.QuizFragment;

import java.util.ArrayList;
import java.util.List;

public class NotificationsFragment extends BaseFragment {

    /**
     * Tag string passed as the first argument of every log call in this class.
     */
    public static final String N = "Notifications";

    @BindView(R.id.notificationsRv_NotificationsFrag)
    RecyclerView notificationsRv;
    @BindView(R.id.nothingFoundTv)
    TextView nothingFoundTv;

    /**
     * True until the first empty list is shown; that first empty result shows progress instead of
     * the empty-state text.
     */
    Boolean startFlag;
    /**
     * Set true in onStart, set false in onPause and openLir; fetch callbacks return early while it
     * is false.
     */
    Boolean isFragmentActive;
    MainActivity act;

    NotificationsAdapter adapter;

    List<NotificationItem> notificationsList;

    int userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = (MainActivity) getActivity();
        if (act == null) {
            return;
        }
        // Read once here; displayData and the like-type click check use this value for the whole
        // life of the fragment.
        userId = Project.getProject().getUserManager().getActiveUserId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notifications, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        L.log(N, "onViewCreated()", IConstants.OTH_SHOW, "Other");
        act.showMenuBottom(false);
        act.setCurrentFragment(this);

        startFlag = true;
        // Starts empty so that getItemCount works before the first displayData call.
        notificationsList = new ArrayList<>();

        adapter = new NotificationsAdapter();
        notificationsRv.setLayoutManager(new LinearLayoutManager(act));
        notificationsRv.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        isFragmentActive = true;
        L.log(N, "onStart()", IConstants.OTH_SHOW, "Other", 1);
        // Shows cached rows at once, before the network round trip in start().
        displayData();
        if (!isFragmentActive) {
            return;
        }
        start();
    }

    @Override
    public void onPause() {
        super.onPause();
        isFragmentActive = false;
    }

    private void start() {
        L.log(N, "start(): #1", IConstants.OTH_SHOW, "Other", 1);
        // The progress bar is hidden first, even on error, and the error banner appears even when
        // the fragment is no longer active. Only a successful reply is checked against
        // isFragmentActive.
        Project.getProject().getAPIManager().fetchNotifications(error -> {
            act.showProgress(false);
            if (error != null) {
                act.showError(error.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
                return;
            }
            if (!isFragmentActive) {
                return;
            }
            L.log(N, "start(): #2", IConstants.OTH_SHOW, "Other", 1);
            displayData();
            // Reported as viewed only after the new list has been shown; a failure only shows a
            // banner.
            Project.getProject().getAPIManager().viewedNotifications(error1 -> {
                if (error1 != null) {
                    act.showError(error1.getMessage(), act, IConstants.ERROR_TYPE.BANNER);
                }
            });
        });
    }

    /**
     * Re-runs the server fetch. Unlike onStart, it does not first show the local list or change
     * isFragmentActive.
     */
    public void processFBMessage() {
        L.log(N, "FBS", IConstants.OTH_SHOW, "Other");
        start();
    }

    private void onNotificationClick(NotificationItem notificationItem) {
        L.log(N, "onNotificationClick(): " + notificationItem, IConstants.OTH_SHOW, "Other", 3);
        final int NTF_MATCH = 1;
        final int NTF_NEW_LIKE = 20;
        final int NTF_NEW_DISLIKE = 21;
        final int NTF_GET_LIKE = 22;
        final int NTF_S_COMMENT = 24;
        final int NTF_S_QUIZ = 25;

        // Types not listed below do nothing on tap. Example: type 24 with objId 55 and lirId 9
        // calls openLir(9, 55), while type 7 with objId 9 calls openLir(9, 0).
        int type = notificationItem.getType();
        if (type == NTF_MATCH) {
            L.log(N, "onNotificationClick(): "
                            + "type = " + type + " : objId = userId = " + notificationItem.getObjId()
                            + " : " + notificationItem.getText(),
                    IConstants.OTH_SHOW, "Other", 4);
            act.openProfileFragment();

        } else if (type == NTF_NEW_LIKE || type == NTF_NEW_DISLIKE || type == NTF_GET_LIKE) {
            L.log(N, "onNotificationClick(): "
                            + "type = " + type + " : objId = friendId = " + notificationItem.getObjId()
                            + " : userId = " + userId + " : " + notificationItem.getText(),
                    IConstants.OTH_SHOW, "Other", 4);
            // A like notice whose objId equals the active userId is ignored. Otherwise the profile
            // shown is the one for getUserId(), not objId.
            if (userId == notificationItem.getObjId()) {
                return;
            }
            // Lir mode opens the profile dialog directly; the other mode loads the user from the
            // server first.
            if (act.isLirMode()) {
                showFriendProfileLir(notificationItem.getUserId());
            } else {
                showFriendProfileILir(notificationItem.getUserId());
            }

        } else if (type == NTF_S_COMMENT) {
            L.log(N, "onNotificationClick(): "
                            + "type = " + type + " : objId = messageId = " + notificationItem.getObjId()
                            + " : lirId = " + notificationItem.getLirId()
                            + " : " + notificationItem.getText(),
                    IConstants.OTH_SHOW, "Other", 4);
            openLir(notificationItem.getLirId(), notificationItem.getObjId());

        } else if (type == NTF_S_QUIZ) {
            L.log(N, "onNotificationClick(): FB_S_QUIZ : "
                            + "type = " + type + " : objId = messageId = " + notificationItem.getObjId()
                            + " : lirId = " + notificationItem.getLirId()
                            + " : " + notificationItem.getText(),
                    IConstants.OTH_SHOW, "Other", 4);
            // objId is passed to the quiz as its first argument; the other arguments are empty,
            // with "Notif" as the last one.
            QuizFragment quizFragment = new QuizFragment(notificationItem.getObjId(), null, null,null, 0,"Notif");
            act.changeFragment(quizFragment, "QuizFragment");

        } else if (type == 7 || type == 23) {
            L.log(N, "onNotificationClick(): "
                            + "type = " + type + " : objId = lirId = " + notificationItem.getObjId()
                            + " : " + notificationItem.getText(),
                    IConstants.OTH_SHOW, "Other", 4);
            openLir(notificationItem.getObjId(), 0);
        }
    }

    private void showFriendProfileLir(int friendId) {
        // afterFriendProfileDlg is passed as the callback; it only logs the friend id.
        FriendProfileDlgFragment dlg = FriendProfileDlgFragment.newInstance(this::afterFriendProfileDlg);
        Bundle args = new Bundle();
        args.putInt("friend_id", friendId);
        // chat_id 0 goes with the friend id in the dialog arguments.
        args.putInt("chat_id", 0);
        dlg.setArguments(args);
        dlg.show(act.getSupportFragmentManager(), "FriendProfileDlgFragment");
    }

    private void showFriendProfileILir(int friendId) {
        // Stores 20 under this key before the fetch, so the value is set even when fetchUserInfo
        // fails.
        Project.getProject().getDBManager().setStInt("likes_matches_type", 20);
        L.log(N, "showUserProfile(): Start : LIKES : friendId = " + friendId,
                IConstants.OTH_SHOW, "Other");
        Project.getProject().getAPIManager().fetchUserInfo(friendId, error -> {
            if (error != null) {
                L.log(N, "showUserProfile(): Error! : ex = " + error.getMessage(),
                        IConstants.OTH_SHOW, "Other", 4);
                act.showError(error.getMessage(), act, IConstants.ERROR_TYPE.ALERT);
                return;
            }
            L.log(N, "showUserProfile(): End", IConstants.OTH_SHOW, "Other");
            // Runs only after fetchUserInfo succeeds; the second and third arguments are fixed at
            // 0 and false.
            showChoiceDlg(act, friendId, 0, false);
        });
    }

    public void afterFriendProfileDlg(int friendId) {
        L.log(N, "afterFriendProfileDlg(): friendId = " + friendId,
                IConstants.OTH_SHOW, "Other");
    }

    private void openLir(int lirId, int messageId) {
        // Cleared before the request so that a pending start() callback does not redraw this list
        // while the Lir screen is opening. It stays false on failure until the next onStart.
        isFragmentActive = false;
        // Re-reads the activity because the fragment may have been detached since onCreate; if it
        // is detached, nothing is requested.
        act = (MainActivity) getActivity();
        if (act == null) {
            return;
        }
        act.showProgress(true);
        Project.getProject().getAPIManager().fetchPromotion(lirId, error -> {
            act.showProgress(false);
            if (error != null) {
                act.showError(getString(R.string.lir_not_found), act, IConstants.ERROR_TYPE.BANNER);
                return;
            }
            // A successful fetch is not enough: the Lir must also exist in the local DB, or the
            // same not-found banner is shown.
            if (!Project.getProject().getDBManager().isLirExist(lirId)) {
                act.showError(getString(R.string.lir_not_found), act, IConstants.ERROR_TYPE.BANNER);
                return;
            }
            // Saves messageId for the Lir screen to read; for types 7 and 23 the value is 0.
            setStInt("swear_comments_id", messageId);
            act.openLir(lirId, 0, -1,this, "NotificationsFragment");
        });
    }

    private void displayData() {
        L.log(N, "displayData()", IConstants.OTH_SHOW, "Other");
        notificationsList = Project.getProject().getDBManager().getNotifications(userId);
        // Local rows are marked viewed each time the list is read, separate from the server call
        // in start().
        Project.getProject().getDBManager().viewNotifications(userId);
        L.log(N, "displayData(): size = " + notificationsList.size(), IConstants.OTH_SHOW, "Other");
        // The list is still replaced while the fragment is inactive, but the views are not
        // touched.
        if (!isFragmentActive) {
            return;
        }
        // Null when the view does not exist yet or has been unbound.
        if (notificationsRv != null) {
            notificationsRv.setVisibility(notificationsList.isEmpty() ? View.GONE : View.VISIBLE);
            // First empty display, for example an empty cache in onStart: the list and the
            // empty-state text are hidden, progress is shown and startFlag becomes false. If the
            // fetch then also returns nothing, the callback hides progress and this else branch
            // shows nothingFoundTv.
            if (startFlag && notificationsList.isEmpty()) {
                startFlag = false;
                nothingFoundTv.setVisibility(View.GONE);
                act.showProgress(true);
            } else {
                nothingFoundTv.setVisibility(notificationsList.isEmpty() ? View.VISIBLE : View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.backIv)
    void onBackIvClick() {
        act.onBackPressed();
    }

    /**
     * Renders notificationsList one row per item; it holds no copy of the data.
     */
    class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {

        @Override
        public NotificationsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v = LayoutInflater.from(act).inflate(R.layout.item_notification, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(NotificationsAdapter.ViewHolder holder, int i) {
            NotificationItem notificationItem = notificationsList.get(i);

            String userName = notificationItem.getUserName();
            holder.userNameTv.setText(userName);
            holder.dateTimeTv.setText(notificationItem.getDateTime());
            holder.textTv.setText(notificationItem.getText());

            Utils.drawAvatar(notificationItem.getUserAvatarId(), holder.avatarIv, holder.initialsTv, userName);

            // The listener is set again on every bind, so a recycled row always opens the item now
            // at its position, not the one it showed before.
            holder.mainCl.setOnClickListener(view -> onNotificationClick(notificationItem));
        }

        @Override
        public int getItemCount() {
            // Safe to call before the first fetch, since onViewCreated sets the list before it
            // creates the adapter.
            return notificationsList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.mainCl_NotificationItem)
            ConstraintLayout mainCl;
            @BindView(R.id.avatarIv_NotificationItem)
            MyImageView avatarIv;
            @BindView(R.id.initialsTv_NotificationItem)
            TextView initialsTv;
            @BindView(R.id.userNameTv_NotificationItem)
            TextView userNameTv;
            @BindView(R.id.textTv_NotificationItem)
            TextView textTv;
            @BindView(R.id.dateTimeTv_NotificationItem)
            TextView dateTimeTv;

            ViewHolder(View itemView) {
                super(itemView);
                // Fills the six @BindView fields from the row layout; every id must exist in
                // item_notification.
                ButterKnife.bind(this, itemView);
            }
        }

    }

}

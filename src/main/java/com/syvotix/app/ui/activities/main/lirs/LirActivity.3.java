package com.syvotix.app.ui.activities.main.lirs;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Promotions;
import com.syvotix.app.main.dto.AddressItem;
import com.syvotix.app.main.dto.SubscriberItem;
import com.syvotix.app.main.services.notifications.NotificationService;
import com.syvotix.app.ui.activities.images.ImagesActivity;
import com.syvotix.app.ui.activities.main.rating.RatingsDlgFragment;
import com.syvotix.app.ui.activities.main.subscription.SubscribersDlgFragment;
import com.syvotix.app.ui.controls.OnKeyboardVisibilityListener;
import java.util.Date;
import java.util.Objects;

/**
 * Screen for one lir, keyed by lirId. It covers the subscription button and avatars, ratings, and
 * participation, which books a calendar event and an alarm. Views are bound by ButterKnife, so
 * handlers assume they are set.
 */
public class LirActivity extends ImagesActivity implements OnKeyboardVisibilityListener {
    AddressItem addressItem;
    @BindView(R.id.avatar1Iv_LirAct)
    ImageView avatar1Iv;
    @BindView(R.id.avatar2Iv_LirAct)
    ImageView avatar2Iv;
    @BindView(R.id.avatar3Iv_LirAct)
    ImageView avatar3Iv;
    @BindView(R.id.initials1Tv_LirAct)
    TextView initials1Tv;
    @BindView(R.id.initials2Tv_LirAct)
    TextView initials2Tv;
    @BindView(R.id.initials3Tv_LirAct)
    TextView initials3Tv;
    @BindView(R.id.invitationTv_LirAct)
    TextView invitationTv;
    /**
     * These Boolean fields are unboxed in conditions, so each must be assigned before any handler
     * or callback reads it.
     */
    Boolean isConfirmParticipation;
    Boolean isFragmentActive;
    Boolean isMember;
    boolean isNeedScroll;
    Boolean isOwner;
    Boolean isSubscribed;
    int lirId;
    @BindView(R.id.membersCl_LirAct)
    ConstraintLayout membersCl;
    int membersQty;
    @BindView(R.id.membersQtyTv_EventAct)
    TextView membersQtyTv;
    @BindView(R.id.participantButtonsCl_LirAct)
    ConstraintLayout participantButtonsCl;
    @BindView(R.id.participantsQtyTv_LirAct)
    TextView participantsQtyTv;
    @BindView(R.id.participateBtnCl_LirAct)
    ConstraintLayout participateBtnCl;
    @BindView(R.id.participateCl_LirAct)
    ConstraintLayout participateCl;
    @BindView(R.id.participateTv_LirAct)
    TextView participateTv;
    @BindView(R.id.placesLeftPb_LirAct)
    ProgressBar placesLeftPb;
    @BindView(R.id.placesLeftTv_LirAct)
    TextView placesLeftTv;
    int placesQty;
    Promotions promotion;
    Boolean startFlag;
    @BindView(R.id.subscribeCl_LirAct)
    ConstraintLayout subscribeCl;
    @BindView(R.id.subscribeTv_LirAct)
    TextView subscribeTv;
    SubscriberItem subscribers;
    SubscribersDlgFragment subscribersDlgFragment;
    @BindView(R.id.subscribersQtyIv_LirAct)
    ImageView subscribersQtyIv;
    @BindView(R.id.subscribersQtyPlusTv_LirAct)
    TextView subscribersQtyPlusTv;
    @BindView(R.id.subscribersQtyTv_LirAct)
    TextView subscribersQtyTv;
    int subscriptionsQty;
    int userId;
    int youStatus;

    @OnClick(R.id.ratingVsCl_LirAct)
    void onRatingVClick() {
        L.log("LIR", "onRatingVClick()", "Lir", IConstants.LIR_SHOW);
        isNeedScroll = false;
        RatingsDlgFragment.newInstance(this::onAddRating, lirId).show(getSupportFragmentManager(), "RatingsDlgFragment");
    }

    private void onAddRating() {
        // The ratings dialog sets this flag when a rating was added. It is cleared before the
        // refetch so one rating triggers only one reload.
        Boolean updateLirRatingsFlag = Utils.getBooleanPref("update_lir_ratings_flag");
        if (updateLirRatingsFlag) {
            Utils.putBooleanPref("update_lir_ratings_flag", false);
            L.log("LIR", "onAddRating()", "Lir", IConstants.LIR_SHOW);
            fetchLir(false);
        }
    }

    private void fetchSubscriptions() {
        Project.getProject().getAPIManager().fetchSubscriptions(lirId, apiError -> {
            if (apiError != null) {
                showError(apiError.getMessage(), this, IConstants.ERROR_TYPE.BANNER);
                return;
            }

            // Skips the redraw when the screen is no longer active, so late callbacks do not touch
            // views.
            if (!isFragmentActive) {
                return;
            }

            showSubscribers();
        });
    }

    @OnClick(R.id.subscribeCl_LirAct)
    void onSubscribeClClick() {
        // A userId of 0 means no session. The lirId is saved and a logout is forced; the
        // subscription is replayed by drawSubscriptionStatus after login.
        if (userId == 0) {
            Utils.putIntPref("not_authorized_lir_subscribe", lirId);
            Utils.putBooleanPref("is_not_authorized_flag", true);

            logoutForce();
            return;
        }

        showProgress(true);

        // Sends 0 to unsubscribe when currently subscribed, and 1 to subscribe otherwise.
        Project.getProject().getAPIManager().subscribe(lirId, isSubscribed ? 0 : 1, (subscriptionId, apiError) -> {
            showProgress(false);

            if (apiError != null) {
                showError(apiError.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            // unsubscribe
            if (isSubscribed) {
                // isSubscribed still holds the state from before the request here. The refresh on
                // the next statement must stay after this check.
                Project.getProject().getAPIManager().deleteSubscriptionLir(subscriptionId);
            }

            isSubscribed = Project.getProject().getDBManager().isISubscribed(lirId, userId);

            setStInt("lir_id_subscriptions_qty_changed", lirId);

            Project.getProject().getAPIManager().fetchPromotion(lirId, apiError1 -> {
                if (apiError1 != null) {
                    showError(apiError1.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                    return;
                }

                // The count is reread only after the promotion refetch, so the number shown
                // matches the server after the change.
                subscriptionsQty = Project.getProject().getDBManager().getSubscriptionsQty(lirId);

                showSubscribers();
            });
        });
    }

    private void showSubscribers() {

        // An owner always counts as subscribed and gets no subscribe button.
        if (isOwner) {

            isSubscribed = true;

            subscribeCl.setVisibility(View.INVISIBLE);
        } else {

            isSubscribed = Project.getProject().getDBManager().isISubscribed(lirId, userId);

            drawSubscriptionStatus();
        }

        subscribers = Project.getProject().getDBManager().getPromotionSubscriptions(lirId);

        drawSubscribers();
    }

    private void drawSubscriptionStatus() {
        if (subscribeCl == null || subscribeTv == null) {
            return;
        }

        if (isSubscribed) {

            subscribeCl.setBackground(getResources().getDrawable(R.drawable.btn_lir_blue_light));
            subscribeTv.setText(getString(R.string.you_are_subscribed));
            subscribeTv.setTextColor(getColor(R.color.primaryColor));
        } else {

            subscribeCl.setBackground(getResources().getDrawable(R.drawable.btn_lir_blue));
            subscribeTv.setText(getString(R.string.subscribe_to));
            subscribeTv.setTextColor(getColor(R.color.white));
            subscribeCl.setVisibility(View.VISIBLE);
            // Pending replay only runs when startFlag is false.
            if (startFlag) {
                return;
            }

            // resume the subscription requested before authorization
            Integer notAuthorizedLirSubscribeId = Utils.getIntPref("not_authorized_lir_subscribe");
            // -1 means nothing is pending. The pref is reset before the call so the redraw after
            // subscribing does not repeat it.
            if (notAuthorizedLirSubscribeId != -1) {
                Utils.putIntPref("not_authorized_lir_subscribe", -1);
                onSubscribeClClick();
            }
        }
    }

    private void drawSubscribers() {
        // Everything is hidden first; then at most three avatars are shown, plus a "+N" badge
        // above three. For example, 5 subscribers give three avatars and "+2".
        avatar1Iv.setVisibility(View.GONE);
        avatar2Iv.setVisibility(View.GONE);
        avatar3Iv.setVisibility(View.GONE);
        subscribersQtyIv.setVisibility(View.GONE);
        subscribersQtyPlusTv.setVisibility(View.GONE);

        initials1Tv.setVisibility(View.GONE);
        initials2Tv.setVisibility(View.GONE);
        initials3Tv.setVisibility(View.GONE);

        if (subscriptionsQty > 0) {
            // The count label is hidden at 0.
            subscribersQtyTv.setText(String.valueOf(subscriptionsQty));
            subscribersQtyTv.setVisibility(View.VISIBLE);
        } else {
            subscribersQtyTv.setVisibility(View.GONE);
        }

        // Without subscriber details only the count is drawn.
        if (subscribers == null) {
            return;
        }

        if (subscriptionsQty == 1) {
            drawSubscriber(avatar1Iv, subscribers.getAvatar1Id(), initials1Tv, subscribers.getUserName1());
        }

        if (subscriptionsQty == 2) {
            drawSubscriber(avatar1Iv, subscribers.getAvatar1Id(), initials1Tv, subscribers.getUserName1());
            drawSubscriber(avatar2Iv, subscribers.getAvatar2Id(), initials2Tv, subscribers.getUserName2());
        }

        if (subscriptionsQty > 3 || subscriptionsQty == 3) {
            drawSubscriber(avatar1Iv, subscribers.getAvatar1Id(), initials1Tv, subscribers.getUserName1());
            drawSubscriber(avatar2Iv, subscribers.getAvatar2Id(), initials2Tv, subscribers.getUserName2());
            drawSubscriber(avatar3Iv, subscribers.getAvatar3Id(), initials3Tv, subscribers.getUserName3());

            if (subscriptionsQty > 3) {
                subscribersQtyIv.setVisibility(View.VISIBLE);
                subscribersQtyPlusTv.setVisibility(View.VISIBLE);
                subscribersQtyPlusTv.setText(Utils.getString("+%d", subscriptionsQty - 3));
            }

        }
    }

    private void drawSubscriber(ImageView imageView, int imageId, TextView initialsTv, String userName) {
        imageView.setVisibility(View.VISIBLE);
        // An imageId of 0 means no avatar, so initials are drawn over a plain background instead.
        if (imageId != 0) {
            putImage(imageId, imageView, true, 1);
            initialsTv.setText("");
        } else {
            imageView.setImageDrawable(Utils.getDrawable(R.drawable.ic_avatar_bg));
            initialsTv.setVisibility(View.VISIBLE);
            initialsTv.setText(Utils.getFirstLetters(userName));
        }
    }

    @OnClick(R.id.subscribersCl_LirAct)
    void onSubscribersClClick() {
        subscribersDlgFragment = SubscribersDlgFragment.newInstance(lirId);
        subscribersDlgFragment.show(getSupportFragmentManager(), "SubscribersDlgFragment");
    }

    private void showMembers() {
        if (!isFragmentActive) {
            return;
        }

        if (participateCl == null) {
            return;
        }

        youStatus = Project.getProject().getDBManager().getYourMembershipStatus(lirId, userId);
        // Status 4 hides the whole participation block.
        if (youStatus == 4) {

            participateCl.setVisibility(View.GONE);
            return;
        }

        // Status 0 shows the invitation text with confirm and reject buttons instead of the
        // participate button.
        if (youStatus == 0) {

            participateBtnCl.setVisibility(View.GONE);
            invitationTv.setVisibility(View.VISIBLE);
            invitationTv.setText(getString(R.string.you_invited_participate));
            participantButtonsCl.setVisibility(View.VISIBLE);
        } else {

            participateBtnCl.setVisibility(View.VISIBLE);
            invitationTv.setVisibility(View.GONE);
            participantButtonsCl.setVisibility(View.GONE);
        }

        participateCl.setVisibility(View.VISIBLE);

        placesQty = promotion.getIntValue("users_qty");

        membersQty = Project.getProject().getDBManager().getMembersQty(lirId);
        if (membersQty == 0) {
            membersCl.setVisibility(View.GONE);
        } else {
            membersCl.setVisibility(View.VISIBLE);
            membersQtyTv.setText(String.valueOf(membersQty));
        }

        // A positive users_qty limits places, and the bar shows places left. For example, 10
        // places and 7 members give progress 3 of 10. Otherwise only the participant count is
        // shown.
        if (placesQty > 0) {
            placesLeftPb.setVisibility(View.VISIBLE);
            placesLeftPb.setMax(placesQty);
            placesLeftPb.setProgress((placesQty - membersQty));
            placesLeftTv.setVisibility(View.VISIBLE);

            Spannable s = new SpannableString(Utils.getString(getString(R.string.places_left), placesQty - membersQty, placesQty));
            s.setSpan(new UnderlineSpan(), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            placesLeftTv.setText(s);

            participantsQtyTv.setVisibility(View.GONE);
        } else {

            placesLeftTv.setVisibility(View.GONE);
            placesLeftPb.setVisibility(View.GONE);
            participantsQtyTv.setVisibility(View.VISIBLE);
        }

        // Read from the DB after every membership change. updateLirAlarmNotifications relies on it
        // still holding the old value until this line runs.
        isMember = Project.getProject().getDBManager().checkIsUserMember(lirId, userId);

        // Only these statuses get the participate or refuse button; other statuses keep the button
        // as last drawn.
        if (youStatus == -1 ||
                youStatus == 1 ||
                youStatus == 3 ||
                youStatus == 5) {

            if (isMember) {
                drawMemberBtn(true, false, getString(R.string.refuse));

                return;
            }

            // Full only when the places left are exactly 0.
            if (placesQty > 0 && placesQty - membersQty == 0) {

                drawMemberBtn(false, false, getString(R.string.no_places));

                return;
            }

            drawMemberBtn(true, true, getString(R.string.participate));

            // resume the participation requested before authorization
            if (startFlag) {
                return;
            }

            // Replays a participation requested before login. It is reset first so the redraw
            // after joining does not repeat it.
            Integer notAuthorizedLirParticipateId = Utils.getIntPref("not_authorized_lir_participate");
            if (notAuthorizedLirParticipateId != -1) {
                Utils.putIntPref("not_authorized_lir_participate", -1);
                onParticipateBtnClClick();
            }
        }
    }

    private void drawMemberBtn(boolean enable, boolean margin, String title) {
        participateBtnCl.setEnabled(enable);
        participateBtnCl.setBackground(getResources().getDrawable(R.drawable.btn_lir_orange));
        participateTv.setText(title);
    }

    @OnClick(R.id.confirmParticipationCl_LirAct)
    void onConfirmParticipationClClick() {
        // Tells runParticipationBtnClick which action to resume after the permission dialog.
        isConfirmParticipation = true;
        // True means the action is deferred to onRequestPermissionsResult.
        if (requestCalendarPermissions()) {
            return;
        }

        runOnConfirmParticipationClClick();
    }

    private void runOnConfirmParticipationClClick() {
        showProgress(true);

        Project.getProject().getAPIManager().acceptInvitationForPromotion(lirId, apiError -> {
            showProgress(false);
            if (apiError != null) {
                showError(apiError.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            updateLirAlarmNotifications();

            showMembers();
        });
    }

    @OnClick(R.id.rejectParticipationCl_LirAct)
    void onRejectParticipationClClick() {
        showProgress(true);

        Project.getProject().getAPIManager().declineInvitationForPromotion(lirId, apiError -> {
            showProgress(false);
            if (apiError != null) {
                showError(apiError.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                return;
            }

            showMembers();
        });
    }

    @OnClick(R.id.participateCl_LirAct)
    void onParticipateBtnClClick() {
        isConfirmParticipation = false;
        // Leaving needs no permission prompt. Calendar cleanup is simply skipped without
        // permission.
        if (!isMember && requestCalendarPermissions()) {
            return;
        }

        runOnParticipateBtnClClick();
    }

    private void runOnParticipateBtnClClick() {
        if (userId == 0) {
            Utils.putIntPref("not_authorized_lir_participate", lirId);
            Utils.putBooleanPref("is_not_authorized_flag", true);

            logoutForce();
            return;
        }

        showProgress(true);

        if (!isMember) {

            Project.getProject().getAPIManager().inviteToPromotion(lirId, apiError -> {
                showProgress(false);

                if (apiError != null) {
                    showError(apiError.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                    return;
                }

                // Must run before showMembers, because it reads isMember as it was before joining
                // or leaving.
                updateLirAlarmNotifications();

                showMembers();
            });
        } else {

            Project.getProject().getAPIManager().leavePromotion(lirId, apiError -> {
                showProgress(false);

                if (apiError != null) {
                    showError(apiError.getMessage(), this, IConstants.ERROR_TYPE.ALERT);
                    return;
                }

                updateLirAlarmNotifications();

                showMembers();
            });
        }
    }

    /**
     * Returns true only when the explanation dialog is shown and the action waits for the
     * permission result. Once the pref is "not show", it returns false, and the action proceeds
     * without calendar access.
     */
    public boolean requestCalendarPermissions() {
        boolean calendarPermissionsGranted = isCalendarPermissionsGranted();
        if (calendarPermissionsGranted) {
            L.log("LIR", "requestCalendarPermissions(): -> return false", "Lir", IConstants.LIR_SHOW);
            return false;
        }

        String showDialog = Utils.getStringPref("permissions_request_calendar_show");
        L.log("LIR", "requestCalendarPermissions(): showDialog = " + showDialog, "Lir", IConstants.LIR_SHOW);
        if (isEmpty(showDialog) || showDialog.contentEquals("show")) {

            showAlertOneBtn(getString(R.string.lir), getString(R.string.please_allow_permission_calendar), "Продолжить", dialog -> {
                // Request code 777 must match the case in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 777);
            });

            return true;
        } else {

            return false;
        }
    }

    private boolean isCalendarPermissionsGranted() {
        int permissionReadCalendar;
        permissionReadCalendar = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR);
        int permissionWriteCalendar;
        permissionWriteCalendar = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR);

        return (permissionReadCalendar == PackageManager.PERMISSION_GRANTED && permissionWriteCalendar == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length <= 0) {
            return;
        }

        switch (requestCode) {
            case 777:  // PERMISSIONS_REQUEST_CALENDAR
                // Both results are indexed because exactly two permissions are requested. When
                // neither permission would show a rationale, the prompt is turned off for later
                // clicks.
                if (!(grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    boolean showRequestPermissionRationaleRead = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CALENDAR);
                    boolean showRequestPermissionRationaleWrite = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CALENDAR);

                    Utils.putStringPref("permissions_request_calendar_show", (showRequestPermissionRationaleRead || showRequestPermissionRationaleWrite) ? "show" : "not show");
                }

                L.log("LIR", "onRequestPermissionsResult(): PERMISSIONS_REQUEST_CALENDAR -> runParticipationBtnClick()", "Lir", IConstants.LIR_SHOW);
                // The pending action runs whether or not the permission was granted.
                runParticipationBtnClick();
                break;
        }
    }

    private void runParticipationBtnClick() {
        if (isConfirmParticipation) {
            runOnConfirmParticipationClClick();
            return;
        }

        runOnParticipateBtnClClick();
    }

    private void updateLirAlarmNotifications() {
        // Runs after a membership change, with isMember still holding the old value. Not a member
        // means the user just joined, so an event and an alarm are added. A member means the user
        // just left, so they are removed.
        final long currentMillis = System.currentTimeMillis();

        String title = promotion.getStringValue("title");

        String start_date = promotion.getStringValue("start_date");
        String start_date_str = Utils.getStringFromStringUtc(start_date);
        // Without a start date nothing is scheduled or removed.
        if (isEmpty(start_date_str)) {
            return;
        }

        Date startDate = Utils.getDateTimeFromString(start_date_str);
        long startTimeMillis = Objects.requireNonNull(startDate).getTime();

        String startDateStr = Utils.getCurrentRuDateStr(start_date_str);

        String timeStr = Utils.getString("%s г.,", startDateStr);

        // end_date
        String end_date = promotion.getStringValue("end_date");
        String end_date_str = Utils.getStringFromStringUtc(end_date);

        // A time range is shown only when the end differs from the start.
        if (isEmpty(end_date_str) || end_date_str.contentEquals(start_date_str)) {
            timeStr = Utils.getString("%s %s", timeStr, Utils.getTimeStr(start_date_str));
        } else {
            timeStr = Utils.getString("%s %s - %s", timeStr,
                    Utils.getTimeStr(start_date_str),
                    Utils.getTimeStr(end_date_str));
        }

        String address = addressItem.getAddressStr();

        String eventStr = Utils.getString("%s  %s  %s", title, timeStr, address);

        // прошедшее событие (start_date меньше текущ в мсек.)
        if (startTimeMillis <= currentMillis) {
            if (isMember) {

                deleteLirAlarmNotifications(eventStr);
            }

            return;
        }

        if (!isMember) {
            // добавить событие и оповещение в календаре
            long endTimeMillis = startTimeMillis;

            if (!(isEmpty(end_date_str) || end_date_str.contentEquals(start_date_str))) {
                endTimeMillis = Objects.requireNonNull(Utils.getDateTimeFromString(end_date_str)).getTime();
            }

            if (isCalendarPermissionsGranted()) {
                long eventId = Utils.addLirEventToCalendar(this,
                        title, promotion.getStringValue("details"), addressItem.getAddressStr(),
                        startTimeMillis,
                        endTimeMillis);
                // The calendar event id is stored per lir and user so it can be deleted on
                // leaving.
                Project.getProject().getDBManager().addLirEventId(lirId, userId, (int) eventId);
            }

            createLirAlarmNotification(startTimeMillis, eventStr);

            return;
        }

        deleteLirAlarmNotifications(eventStr);
    }

    private void deleteLirAlarmNotifications(String eventStr) {
        // The calendar event is removed only with permission; the alarm is always removed.
        if (isCalendarPermissionsGranted()) {
            int eventId = Project.getProject().getDBManager().getLirEventId(lirId, userId);
            Project.getProject().getDBManager().deleteLirEventId(eventId);

            Utils.deleteLirEventFromCalendar(this, eventId);
        }

        deleteLirAlarmNotification(eventStr);
    }

    private void createLirAlarmNotification(long timeMillis, String eventStr) {
        Intent intent = new Intent(getBaseContext(), NotificationService.class);
        intent.putExtra("lir_id", lirId);
        intent.putExtra("title", getString(R.string.lir_member_alarm_notification));
        intent.putExtra("text", eventStr);
        // The request code is lirId, so each lir has one alarm slot. With flags 0, an existing
        // PendingIntent for the same lir is reused and its extras are kept.
        PendingIntent pendingIntent = PendingIntent.getService(getBaseContext(), lirId, intent, 0);
        AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Wall-clock time; the alarm wakes the device.
        alarmService.set(AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent);
    }
}

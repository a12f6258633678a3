/*
 * Shows four notification switches for the active user: personal chat, group chat, lir and
 * business lir. They are loaded from the local database when the view is created and sent to the
 * server each time the fragment pauses. The int fields carry each switch as 1 for on and 0 for off
 * between these steps. The checkboxes have no listeners, so their state is read only in onPause.
 */
package com.syvotix.app.ui.activities.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.dto.UserSettingsItem;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.main.MainActivity;

public class NotificationSettingsFragment extends BaseFragment {

    public static final String N = "NotificationSettings: ";

    @BindView(R.id.chatChb_NotificationSettingsFrag)
    CheckBox chatChb;//Message in chat

    @BindView(R.id.groupChatChb_NotificationSettingsFrag)
    CheckBox groupChatChb;//Message in group chat

    @BindView(R.id.lirChb_NotificationSettingsFrag)
    CheckBox lirChb;//New lir

    @BindView(R.id.businessLirChb_NotificationSettingsFrag)
    CheckBox businessLirChb;//New business lir

    @BindView(R.id.noInternetTv) TextView noInternetTv;

    MainActivity activity;

    int userId;
    /**
     * 1 means on. Any other loaded value shows the box unchecked.
     */
    int chat, groupChat, lir, businessLir;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (MainActivity) getActivity();

        // Without a host activity, userId is left at 0.
        if (activity == null)  return;
        userId = Project.getProject().getUserManager().getActiveUserId();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notification_settings,container,false);
        unbinder = ButterKnife.bind(this, v);//Fragment.unbinder from BaseFragment

        return v;
    }

    @Override
    public void onViewCreated( final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.showMenuBottom(false);

        activity.setCurrentFragment(this);

        // Settings are looked up for the userId captured in onCreate.
        UserSettingsItem userSettingsItem = Project.getProject().getDBManager().getNotificationSettings(userId);

        // No saved row, so every switch starts on. Nothing is written here; the values first reach
        // the server on the next pause.
        if (userSettingsItem == null) {
            chat = 1;
            groupChat = 1;
            lir = 1;
            businessLir = 1;
            chatChb.setChecked(true);
            groupChatChb.setChecked(true);
            lirChb.setChecked(true);
            businessLirChb.setChecked(true);
        } else {
            chat = userSettingsItem.getNotifPersonalChatOn();
            groupChat = userSettingsItem.getNotifGroupChatOn();
            lir = userSettingsItem.getNotifLirOn();
            businessLir = userSettingsItem.getNotifBusinessLirOn();

            chatChb.setChecked(chat == 1);
            groupChatChb.setChecked(groupChat == 1);
            lirChb.setChecked(lir == 1);
            businessLirChb.setChecked(businessLir == 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Runs on every pause and sends all four values even if none changed.
        chat = chatChb.isChecked() ? 1 : 0;
        groupChat = groupChatChb.isChecked() ? 1 : 0;
        lir = lirChb.isChecked() ? 1 : 0;
        businessLir = businessLirChb.isChecked() ? 1 : 0;

        // The callback gets a non-null exception only on failure, which is shown as a banner
        // error; success needs no action.
        Project.getProject().getAPIManager().updateUserSettings(chat, groupChat, lir, businessLir, e -> {
            if (e != null) {
                activity.showError(e.getMessage(), activity, IConstants.ERROR_TYPE.BANNER);
            }
        });
    }

    @OnClick(R.id.backIv)
    void onBackIvClick ( ) {
        activity.onBackPressed();
    }

    @OnClick(R.id.noInternetTv)
    void onNoInternetTvClick () {
        if (noInternetTv != null) noInternetTv.setVisibility(View.GONE);
    }
}

package com.syvotix.app.ui.activities.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.db.coredata.Users;
import com.syvotix.app.ui.activities.base.BaseFragment;
import com.syvotix.app.ui.activities.main.MainActivity;
import com.syvotix.app.ui.activities.main.blocked.BlockedLirsFragment;
import com.syvotix.app.ui.activities.main.blocked.BlockedUsersFragment;
import com.syvotix.app.ui.activities.main.chat.ChatsFragment;
import com.syvotix.app.ui.activities.main.subscription.SubscriptionsUserFragment;

public class SettingsFragment extends BaseFragment {
    final public static String N = "Settings";
    @BindView(R.id.headerCl)
    ConstraintLayout headerCl;
    @BindView(R.id.headerTv_SettingsFrag)
    TextView headerTv;
    @BindView(R.id.backBtnIv_SettingsFrag)
    ImageView backBtnIv;
    @BindView(R.id.notificationSettingsCl_SettingsFrag)
    ConstraintLayout notificationSettingsCl;
    @BindView(R.id.notificationsSettingsV_SettingsFrag)
    View notificationsSettingsV;
    @BindView(R.id.subscribersCl_SettingsFrag)
    ConstraintLayout subscribersCl;
    @BindView(R.id.subscribersV_SettingsFrag)
    View subscribersV;
    @BindView(R.id.blockedUsersCl_SettingsFrag)
    ConstraintLayout blockedUsersCl;
    @BindView(R.id.blockedUsersV_SettingsFrag)
    View blockedUsersV;
    @BindView(R.id.blockedLirsCl_SettingsFrag)
    ConstraintLayout blockedLirsCl;
    @BindView(R.id.blockedLirsV_SettingsFrag)
    View blockedLirsV;
    @BindView(R.id.confidentialityCl_SettingsFrag)
    ConstraintLayout confidentialityCl;
    @BindView(R.id.confidentialityV_SettingsFrag)
    View confidentialityV;
    @BindView(R.id.supportCl_SettingsFrag)
    ConstraintLayout supportCl;
    @BindView(R.id.unreadMessagesSystemChatsQtyTv_SettingsFrag)
    TextView unreadMessagesSystemChatsQtyTv;
    @BindView(R.id.supportV_SettingsFrag)
    View supportV;
    @BindView(R.id.supportSendCl_SettingsFrag)
    ConstraintLayout supportSendCl;
    @BindView(R.id.unreadMessagesQtyTv_SettingsFrag)
    TextView unreadMessagesQtyTv;
    @BindView(R.id.supportSendV_SettingsFrag)
    View supportSendV;
    MainActivity act;

    boolean isUserAdminSupport;
    int userId;
    int mySystemChatId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.log(N, "onCreate()", IConstants.SET_SHOW.booleanValue(), N, 1);
        act = (MainActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.log(N, "onViewCreated()", IConstants.SET_SHOW.booleanValue(), N, 1);
        act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        act.showMenuBottom(false);
        act.setCurrentFragment(this);
        Utils.putIntPref("chat_frag_online_chat_id", 0);
        Utils.putIntPref("lir_online_chat_id", 0);
        drawLirMode();

        Users user = Project.getProject().getUserManager().getActiveUser();
        if (user == null) return;
        userId =  user.getIntValue("id");
        mySystemChatId = Project.getProject().getDBManager().getMySystemChatId(userId);

        isUserAdminSupport = user.getIntValue("permissions") == 1;
        supportCl.setVisibility(isUserAdminSupport ? View.VISIBLE : View.GONE);
        supportV.setVisibility(isUserAdminSupport ? View.VISIBLE : View.GONE);

        act.getNumberOfBadges();
    }

    private void drawLirMode() {
        if (act.isLirMode()) {
            headerCl.setBackground(getDrawable(R.drawable.bg_lir_mode));
            headerTv.setTextColor(getColor(R.color.header_lir_text));
            backBtnIv.setImageDrawable(getDrawable(R.drawable.ic_back_btn_black));
        } else {
            headerCl.setBackground(getDrawable(R.drawable.bg_i_lir_mode));
            headerTv.setTextColor(getColor(R.color.header_i_lir_text));
            backBtnIv.setImageDrawable(getDrawable(R.drawable.ic_back_btn_white));
        }
    }

    public void updateSupportQty(final int qty) {
        L.log(N, "updateSupportQty(): qty = " + qty, IConstants.SET_SHOW.booleanValue(), N);
        if (qty != 0) {
            unreadMessagesQtyTv.setText(String.valueOf(qty));
            unreadMessagesQtyTv.setVisibility(View.VISIBLE);
        } else
            unreadMessagesQtyTv.setVisibility(View.GONE);
    }

    public void updateSystemChatsQty(final int qty) {
        L.log(N, "updateSystemChatsQty(): qty = " + qty, IConstants.SET_SHOW.booleanValue(), N);
        if (qty != 0) {
            unreadMessagesSystemChatsQtyTv.setText(String.valueOf(qty));
            unreadMessagesSystemChatsQtyTv.setVisibility(View.VISIBLE);
        } else
            unreadMessagesSystemChatsQtyTv.setVisibility(View.GONE);
    }

    @OnClick(R.id.backBtnIv_SettingsFrag)
    void onBackBtnIvClick() {
        act.onBackPressed();
    }

    @OnClick(R.id.notificationSettingsCl_SettingsFrag)
    void onNotificationSettingsClClick() {
        NotificationSettingsFragment frag = new NotificationSettingsFragment();
        act.changeFragment(frag, "NotificationSettingsFragment");
    }

    @OnClick(R.id.subscribersCl_SettingsFrag)
    void onSubscribersClClick() {
        SubscriptionsUserFragment frag = new SubscriptionsUserFragment();
        act.changeFragment(frag, "SubscriptionsUserFragment");
    }

    @OnClick(R.id.blockedUsersCl_SettingsFrag)
    void onBlockedUsersClClick() {
        BlockedUsersFragment frag = new BlockedUsersFragment();
        act.changeFragment(frag, "BlockedUsersFragment");
    }

    @OnClick(R.id.blockedLirsCl_SettingsFrag)
    void onBlockedLirsClClick() {
        BlockedLirsFragment frag = new BlockedLirsFragment();
        act.changeFragment(frag, "BlockedLirsFragment");
    }

    @OnClick(R.id.confidentialityCl_SettingsFrag)
    void onConfidentialityClClick() {
        act.changeFragment(new ConfidentialityFragment(), "ConfidentialityFragment");
    }

    @OnClick(R.id.supportCl_SettingsFrag)
    void onSupportClClick() {
        ChatsFragment frag = new ChatsFragment(true);
        act.changeFragment(frag, "ChatsSystemFragment");
    }

    @OnClick(R.id.supportSendCl_SettingsFrag)
    void onSupportSendClClick() {
        act.openSystemChat(userId, act);
    }

    @OnClick(R.id.selectLanguageCl_SettingsFrag)
    void onSelectLanguageClClick() {
        act.showError(getString(R.string.functionality_is_under), act, IConstants.ERROR_TYPE.BANNER);
    }

    @OnClick(R.id.decorCl_SettingsFrag)
    void onDecorClClick() {
        DecorFragment frag = new DecorFragment();
        act.changeFragment(frag, "DecorFragment");
    }

    @OnClick(R.id.legalInformationCl_SettingsFrag)
    void onLegalInformationClClick() {
    }

    @OnClick(R.id.aboutAppCl_SettingsFrag)
    void onAboutAppClClick() {
        AboutTheAppFragment frag = new AboutTheAppFragment();
        act.changeFragment(frag, "AboutTheAppFragment");
    }

}

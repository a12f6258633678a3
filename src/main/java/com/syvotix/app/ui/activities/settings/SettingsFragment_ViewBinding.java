package com.syvotix.app.ui.activities.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  private View backBtnIvView;

  private View notificationSettingsClView;

  private View subscribersClView;

  private View blockedUsersClView;

  private View blockedLirsClView;

  private View confidentialityClView;

  private View supportClView;

  private View supportSendClView;

  private View selectLanguageClView;

  private View decorClView;

  private View legalInformationClView;

  private View aboutAppClView;

  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    target.headerCl = Utils.findRequiredViewAsType(source, R.id.headerCl, "field 'headerCl'", ConstraintLayout.class);
    target.headerTv = Utils.findRequiredViewAsType(source, R.id.headerTv_SettingsFrag, "field 'headerTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.backBtnIv_SettingsFrag, "field 'backBtnIv' and method 'onBackBtnIvClick'");
    target.backBtnIv = Utils.castView(view, R.id.backBtnIv_SettingsFrag, "field 'backBtnIv'", ImageView.class);
    backBtnIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.notificationSettingsCl_SettingsFrag, "field 'notificationSettingsCl' and method 'onNotificationSettingsClClick'");
    target.notificationSettingsCl = Utils.castView(view, R.id.notificationSettingsCl_SettingsFrag, "field 'notificationSettingsCl'", ConstraintLayout.class);
    notificationSettingsClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNotificationSettingsClClick();
      }
    });
    target.notificationsSettingsV = Utils.findRequiredView(source, R.id.notificationsSettingsV_SettingsFrag, "field 'notificationsSettingsV'");
    view = Utils.findRequiredView(source, R.id.subscribersCl_SettingsFrag, "field 'subscribersCl' and method 'onSubscribersClClick'");
    target.subscribersCl = Utils.castView(view, R.id.subscribersCl_SettingsFrag, "field 'subscribersCl'", ConstraintLayout.class);
    subscribersClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubscribersClClick();
      }
    });
    target.subscribersV = Utils.findRequiredView(source, R.id.subscribersV_SettingsFrag, "field 'subscribersV'");
    view = Utils.findRequiredView(source, R.id.blockedUsersCl_SettingsFrag, "field 'blockedUsersCl' and method 'onBlockedUsersClClick'");
    target.blockedUsersCl = Utils.castView(view, R.id.blockedUsersCl_SettingsFrag, "field 'blockedUsersCl'", ConstraintLayout.class);
    blockedUsersClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBlockedUsersClClick();
      }
    });
    target.blockedUsersV = Utils.findRequiredView(source, R.id.blockedUsersV_SettingsFrag, "field 'blockedUsersV'");
    view = Utils.findRequiredView(source, R.id.blockedLirsCl_SettingsFrag, "field 'blockedLirsCl' and method 'onBlockedLirsClClick'");
    target.blockedLirsCl = Utils.castView(view, R.id.blockedLirsCl_SettingsFrag, "field 'blockedLirsCl'", ConstraintLayout.class);
    blockedLirsClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBlockedLirsClClick();
      }
    });
    target.blockedLirsV = Utils.findRequiredView(source, R.id.blockedLirsV_SettingsFrag, "field 'blockedLirsV'");
    view = Utils.findRequiredView(source, R.id.confidentialityCl_SettingsFrag, "field 'confidentialityCl' and method 'onConfidentialityClClick'");
    target.confidentialityCl = Utils.castView(view, R.id.confidentialityCl_SettingsFrag, "field 'confidentialityCl'", ConstraintLayout.class);
    confidentialityClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfidentialityClClick();
      }
    });
    target.confidentialityV = Utils.findRequiredView(source, R.id.confidentialityV_SettingsFrag, "field 'confidentialityV'");
    view = Utils.findRequiredView(source, R.id.supportCl_SettingsFrag, "field 'supportCl' and method 'onSupportClClick'");
    target.supportCl = Utils.castView(view, R.id.supportCl_SettingsFrag, "field 'supportCl'", ConstraintLayout.class);
    supportClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSupportClClick();
      }
    });
    target.unreadMessagesSystemChatsQtyTv = Utils.findRequiredViewAsType(source, R.id.unreadMessagesSystemChatsQtyTv_SettingsFrag, "field 'unreadMessagesSystemChatsQtyTv'", TextView.class);
    target.supportV = Utils.findRequiredView(source, R.id.supportV_SettingsFrag, "field 'supportV'");
    view = Utils.findRequiredView(source, R.id.supportSendCl_SettingsFrag, "field 'supportSendCl' and method 'onSupportSendClClick'");
    target.supportSendCl = Utils.castView(view, R.id.supportSendCl_SettingsFrag, "field 'supportSendCl'", ConstraintLayout.class);
    supportSendClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSupportSendClClick();
      }
    });
    target.unreadMessagesQtyTv = Utils.findRequiredViewAsType(source, R.id.unreadMessagesQtyTv_SettingsFrag, "field 'unreadMessagesQtyTv'", TextView.class);
    target.supportSendV = Utils.findRequiredView(source, R.id.supportSendV_SettingsFrag, "field 'supportSendV'");
    view = Utils.findRequiredView(source, R.id.selectLanguageCl_SettingsFrag, "method 'onSelectLanguageClClick'");
    selectLanguageClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectLanguageClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.decorCl_SettingsFrag, "method 'onDecorClClick'");
    decorClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDecorClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.legalInformationCl_SettingsFrag, "method 'onLegalInformationClClick'");
    legalInformationClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLegalInformationClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.aboutAppCl_SettingsFrag, "method 'onAboutAppClClick'");
    aboutAppClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAboutAppClClick();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerCl = null;
    target.headerTv = null;
    target.backBtnIv = null;
    target.notificationSettingsCl = null;
    target.notificationsSettingsV = null;
    target.subscribersCl = null;
    target.subscribersV = null;
    target.blockedUsersCl = null;
    target.blockedUsersV = null;
    target.blockedLirsCl = null;
    target.blockedLirsV = null;
    target.confidentialityCl = null;
    target.confidentialityV = null;
    target.supportCl = null;
    target.unreadMessagesSystemChatsQtyTv = null;
    target.supportV = null;
    target.supportSendCl = null;
    target.unreadMessagesQtyTv = null;
    target.supportSendV = null;

    backBtnIvView.setOnClickListener(null);
    backBtnIvView = null;
    notificationSettingsClView.setOnClickListener(null);
    notificationSettingsClView = null;
    subscribersClView.setOnClickListener(null);
    subscribersClView = null;
    blockedUsersClView.setOnClickListener(null);
    blockedUsersClView = null;
    blockedLirsClView.setOnClickListener(null);
    blockedLirsClView = null;
    confidentialityClView.setOnClickListener(null);
    confidentialityClView = null;
    supportClView.setOnClickListener(null);
    supportClView = null;
    supportSendClView.setOnClickListener(null);
    supportSendClView = null;
    selectLanguageClView.setOnClickListener(null);
    selectLanguageClView = null;
    decorClView.setOnClickListener(null);
    decorClView = null;
    legalInformationClView.setOnClickListener(null);
    legalInformationClView = null;
    aboutAppClView.setOnClickListener(null);
    aboutAppClView = null;
  }
}

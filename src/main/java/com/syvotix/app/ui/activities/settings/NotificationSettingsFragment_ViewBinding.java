/*
 * Connects a NotificationSettingsFragment to its inflated layout by looking up each view by id and
 * storing it in the fragment's fields. The four checkboxes get no listeners. Only the no-internet
 * label and the back arrow get click listeners, which forward to the fragment. unbind clears the
 * fields and those two listeners, and works only once.
 */
package com.syvotix.app.ui.activities.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class NotificationSettingsFragment_ViewBinding implements Unbinder {
  private NotificationSettingsFragment target;

  private View noInternetTvView;

  private View backIvView;

  public NotificationSettingsFragment_ViewBinding(final NotificationSettingsFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType finds the view and checks that it is a CheckBox in one step, throwing
    // when the id is absent or the type differs.
    target.chatChb = Utils.findRequiredViewAsType(source, R.id.chatChb_NotificationSettingsFrag, "field 'chatChb'", CheckBox.class);
    target.groupChatChb = Utils.findRequiredViewAsType(source, R.id.groupChatChb_NotificationSettingsFrag, "field 'groupChatChb'", CheckBox.class);
    target.lirChb = Utils.findRequiredViewAsType(source, R.id.lirChb_NotificationSettingsFrag, "field 'lirChb'", CheckBox.class);
    target.businessLirChb = Utils.findRequiredViewAsType(source, R.id.businessLirChb_NotificationSettingsFrag, "field 'businessLirChb'", CheckBox.class);
    View view = Utils.findRequiredView(source, R.id.noInternetTv, "field 'noInternetTv' and method 'onNoInternetTvClick'");
    target.noInternetTv = Utils.castView(view, R.id.noInternetTv, "field 'noInternetTv'", TextView.class);
    noInternetTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNoInternetTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.backIv, "method 'onBackIvClick'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackIvClick();
      }
    });
  }

  @Override
  public void unbind() {
    NotificationSettingsFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatChb = null;
    target.groupChatChb = null;
    target.lirChb = null;
    target.businessLirChb = null;
    target.noInternetTv = null;

    // Only these two views had listeners, so only they are cleared through the saved references.
    noInternetTvView.setOnClickListener(null);
    noInternetTvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}

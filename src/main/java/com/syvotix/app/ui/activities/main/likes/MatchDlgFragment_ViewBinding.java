/*
 * Binds MatchDlgFragment's two avatar image views and routes clicks on the chat button and close
 * icon to the fragment's handlers. It keeps those two views so unbind can remove their listeners
 * and clear the fields.
 */
package com.syvotix.app.ui.activities.main.likes;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class MatchDlgFragment_ViewBinding implements Unbinder {
  private MatchDlgFragment target;

  private View toChatBtnTvListenerView;

  private View closeIvListenerView;

  public MatchDlgFragment_ViewBinding(final MatchDlgFragment target, View source) {
    this.target = target;

    View view;
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_MatchDlgFrag, "field 'avatarIv'", ImageView.class);
    target.friendAvatarIv = Utils.findRequiredViewAsType(source, R.id.friendAvatarIv_MatchDlgFrag, "field 'friendAvatarIv'", ImageView.class);
    // The button views are bound only to handler methods, so the fragment has no fields for them
    // and only this binding holds them for unbind.
    view = Utils.findRequiredView(source, R.id.toChatBtnTv_MatchDlgFrag, "method 'onToChatBtnTvClick'");
    toChatBtnTvListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToChatBtnTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeIv_MatchDlgFrag, "method 'onCloseIvClick'");
    closeIvListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseIvClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before anything else makes a second unbind throw IllegalStateException.
    MatchDlgFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarIv = null;
    target.friendAvatarIv = null;

    toChatBtnTvListenerView.setOnClickListener(null);
    toChatBtnTvListenerView = null;
    closeIvListenerView.setOnClickListener(null);
    closeIvListenerView = null;
  }
}

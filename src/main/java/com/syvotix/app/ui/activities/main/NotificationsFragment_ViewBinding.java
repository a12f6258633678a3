/*
 * Binds the fragment's recycler view and empty-state text, and sends clicks on the back icon to
 * onBackIvClick through ButterKnife's DebouncingOnClickListener, which suppresses rapid repeated
 * clicks. unbind reverses all of this, and may be called only once.
 */
package com.syvotix.app.ui.activities.main;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class NotificationsFragment_ViewBinding implements Unbinder {
  private NotificationsFragment target;

  /**
   * Kept so that unbind can remove the click listener it installed.
   */
  private View backIvView;

  public NotificationsFragment_ViewBinding(final NotificationsFragment target, View source) {
    this.target = target;

    target.notificationsRv = Utils.findRequiredViewAsType(source, R.id.notificationsRv_NotificationsFrag, "field 'notificationsRv'", RecyclerView.class);
    target.nothingFoundTv = Utils.findRequiredViewAsType(source, R.id.nothingFoundTv, "field 'nothingFoundTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.backIv, "method 'onBackIvClick'");
    backIvView = view;
    // The anonymous listener captures target, which is why target is final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackIvClick();
      }
    });
  }

  @Override
  public void unbind() {
    NotificationsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notificationsRv = null;
    target.nothingFoundTv = null;

    // Removing the listener drops the listener's reference to the fragment after unbinding.
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}

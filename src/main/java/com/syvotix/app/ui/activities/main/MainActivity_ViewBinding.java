/*
 * Looks up MainActivity's views by id from a root view, stores them in the activity's fields, and
 * attaches debounced click listeners that call six of the activity's handler methods. The
 * constructor does all lookups and wiring at once, and unbind() undoes it by nulling those fields
 * and detaching every listener. The six View fields below are shared state between the two: they
 * hold the clickable views only so unbind() can reach them later. The binding must be created
 * after the layout exists and unbound at most once.
 */
package com.syvotix.app.ui.activities.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which marks the binding as cleared.
   */
  private MainActivity target;

  /**
   * Kept only so unbind() can remove its click listener; the same holds for the other five View
   * fields.
   */
  private View subscriptionsClView;

  private View likesClView;

  private View mapClView;

  private View tapeClView;

  private View chatsClView;

  private View profileClView;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so lookups cover the whole window; the
    // content view must already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout, naming the field in the
    // message, so a layout change that drops an id fails here rather than later with a null field.
    target.mbView = Utils.findRequiredView(source, R.id.mbView, "field 'mbView'");
    target.returnToCallTv = Utils.findRequiredViewAsType(source, R.id.returnToCallTv_MainAct, "field 'returnToCallTv'", TextView.class);
    target.mapIv = Utils.findRequiredViewAsType(source, R.id.mapIv_MainAct, "field 'mapIv'", ImageView.class);
    target.mapTv = Utils.findRequiredViewAsType(source, R.id.mapTv_MainAct, "field 'mapTv'", TextView.class);
    target.tapeIv = Utils.findRequiredViewAsType(source, R.id.tapeIv_MainAct, "field 'tapeIv'", ImageView.class);
    target.tapeTv = Utils.findRequiredViewAsType(source, R.id.tapeTv_MainAct, "field 'tapeTv'", TextView.class);
    target.newLirMessagesQtyTv = Utils.findRequiredViewAsType(source, R.id.newLirMessagesQtyTv_MainAct, "field 'newLirMessagesQtyTv'", TextView.class);
    target.chatsIv = Utils.findRequiredViewAsType(source, R.id.chatsIv_MainAct, "field 'chatsIv'", ImageView.class);
    target.chatsTv = Utils.findRequiredViewAsType(source, R.id.chatsTv_MainAct, "field 'chatsTv'", TextView.class);
    target.newMessagesQtyTv = Utils.findRequiredViewAsType(source, R.id.newMessagesQtyTv_MainAct, "field 'newMessagesQtyTv'", TextView.class);
    // For subscriptions and likes, one view serves both a field and a click handler, so it is
    // found once as a plain View, then cast to LinearLayout for the field, while the uncast
    // reference is kept for unbind().
    view = Utils.findRequiredView(source, R.id.subscriptionsLl_MainAct, "field 'subscriptionsCl' and method 'onSubscriptionsClClick'");
    target.subscriptionsCl = Utils.castView(view, R.id.subscriptionsLl_MainAct, "field 'subscriptionsCl'", LinearLayout.class);
    subscriptionsClView = view;
    // The debouncing listener filters rapid repeat clicks before doClick runs, so a double tap
    // reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubscriptionsClClick();
      }
    });
    target.subscriptionsIv = Utils.findRequiredViewAsType(source, R.id.subscriptionsIv_MainAct, "field 'subscriptionsIv'", ImageView.class);
    target.subscriptionsTv = Utils.findRequiredViewAsType(source, R.id.subscriptionsTv_MainAct, "field 'subscriptionsTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.likesLl_MainAct, "field 'likesCl' and method 'onLikesClClick'");
    target.likesCl = Utils.castView(view, R.id.likesLl_MainAct, "field 'likesCl'", LinearLayout.class);
    likesClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikesClClick();
      }
    });
    target.likesIv = Utils.findRequiredViewAsType(source, R.id.likesIv_MainAct, "field 'likesIv'", ImageView.class);
    target.likesQtyTv = Utils.findRequiredViewAsType(source, R.id.likesQtyTv_MainAct, "field 'likesQtyTv'", TextView.class);
    target.likesTv = Utils.findRequiredViewAsType(source, R.id.likesTv_MainAct, "field 'likesTv'", TextView.class);
    target.profileIv = Utils.findRequiredViewAsType(source, R.id.profileIv_MainAct, "field 'profileIv'", ImageView.class);
    target.profileTv = Utils.findRequiredViewAsType(source, R.id.profileTv_MainAct, "field 'profileTv'", TextView.class);
    target.newProfileQtyTv = Utils.findRequiredViewAsType(source, R.id.newProfileQtyTv_MainAct, "field 'newProfileQtyTv'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.errorTv = Utils.findRequiredViewAsType(source, R.id.errorTv, "field 'errorTv'", TextView.class);
    // The map, tape, chats and profile areas are bound for clicks only and have no activity field,
    // so the View reference here is the only one retained.
    view = Utils.findRequiredView(source, R.id.mapCl_MainAct, "method 'onMapClClick'");
    mapClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMapClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tapeCl_MainAct, "method 'onTapeClClick'");
    tapeClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTapeClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.chatsCl_MainAct, "method 'onChatsClClick'");
    chatsClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChatsClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.profileCl_MainAct, "method 'onProfileClClick'");
    profileClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProfileClClick();
      }
    });
  }

  /**
   * Must run at most once and only after the constructor finished, since it dereferences every
   * stored click view.
   */
  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call finds target already null and throws instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so the binding itself no longer references the activity,
    // even if a later step fails.
    this.target = null;

    target.mbView = null;
    target.returnToCallTv = null;
    target.mapIv = null;
    target.mapTv = null;
    target.tapeIv = null;
    target.tapeTv = null;
    target.newLirMessagesQtyTv = null;
    target.chatsIv = null;
    target.chatsTv = null;
    target.newMessagesQtyTv = null;
    target.subscriptionsCl = null;
    target.subscriptionsIv = null;
    target.subscriptionsTv = null;
    target.likesCl = null;
    target.likesIv = null;
    target.likesQtyTv = null;
    target.likesTv = null;
    target.profileIv = null;
    target.profileTv = null;
    target.newProfileQtyTv = null;
    target.progressBar = null;
    target.errorTv = null;

    // The anonymous listeners capture target, so detaching them stops any view that outlives the
    // activity from keeping it reachable; each View field is then nulled as well.
    subscriptionsClView.setOnClickListener(null);
    subscriptionsClView = null;
    likesClView.setOnClickListener(null);
    likesClView = null;
    mapClView.setOnClickListener(null);
    mapClView = null;
    tapeClView.setOnClickListener(null);
    tapeClView = null;
    chatsClView.setOnClickListener(null);
    chatsClView = null;
    profileClView.setOnClickListener(null);
    profileClView = null;
  }
}

/*
 * Connects a MultiChatInfoFragment to its inflated layout. The constructor finds every required
 * view under source, assigns the fragment's fields, and attaches click listeners that call the
 * matching handler methods. screenLl gets both a click listener and a touch listener. Each view
 * that carries a listener is kept in a private field so unbind can detach it after clearing the
 * fragment's fields. unbind may run only once, because a second call throws.
 */
package com.syvotix.app.ui.activities.main.chat.multi;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class MultiChatInfoFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled here. It is nulled in unbind, and that null marks the
   * bindings as cleared.
   */
  private MultiChatInfoFragment target;

  private View editIvView;

  /**
   * This view holds two listeners, click and touch, so unbind must clear both through this single
   * reference.
   */
  private View screenLlView;

  private View deleteAllMessagesClView;

  private View backIvView;

  private View addMembersIvView;

  private View addMembersClView;

  private View disableChatClView;

  private View exitDeleteChatClView;

  private View showFriendProfileClView;

  private View deleteUserClView;

  public MultiChatInfoFragment_ViewBinding(final MultiChatInfoFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted field name if the id is absent or the view is
    // not of the expected class.
    target.imageStubIv = Utils.findRequiredViewAsType(source, R.id.imageStubIv_MultiChatInfoFrag, "field 'imageStubIv'", ImageView.class);
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.imageIv_MultiChatInfoFrag, "field 'imageIv'", ImageView.class);
    // The edit icon is both exposed as a field and given a click handler, so one lookup serves
    // both.
    view = Utils.findRequiredView(source, R.id.editIv_MultiChatInfoFrag, "field 'editIv' and method 'onEditIvClick'");
    target.editIv = Utils.castView(view, R.id.editIv_MultiChatInfoFrag, "field 'editIv'", ImageView.class);
    editIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditIvClick();
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv_MultiChatInfoFrag, "field 'titleTv'", TextView.class);
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.infoTv_MultiChatInfoFrag, "field 'infoTv'", TextView.class);
    target.detailsCl = Utils.findRequiredViewAsType(source, R.id.detailsCl_MultiChatInfoFrag, "field 'detailsCl'", ConstraintLayout.class);
    target.detailsTv = Utils.findRequiredViewAsType(source, R.id.detailsTv_MultiChatInfoFrag, "field 'detailsTv'", TextView.class);
    // The description lists the field and both handler methods, so a missing view names every
    // binding that depends on it.
    view = Utils.findRequiredView(source, R.id.screenLl_MultiChatInfoFrag, "field 'screenLl', method 'onScreenLlClick', and method 'onScreenLlTouch'");
    target.screenLl = Utils.castView(view, R.id.screenLl_MultiChatInfoFrag, "field 'screenLl'", ConstraintLayout.class);
    screenLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScreenLlClick();
      }
    });
    // Android calls a touch listener before the view's own click processing. If onScreenLlTouch
    // returns true, the gesture is consumed and onScreenLlClick does not run for it.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The view and the raw MotionEvent are passed through unchanged, and the fragment's return
        // value decides consumption.
        return target.onScreenLlTouch(p0, p1);
      }
    });
    target.showFriendProfileTv = Utils.findRequiredViewAsType(source, R.id.showFriendProfileTv_MultiChatInfoFrag, "field 'showFriendProfileTv'", TextView.class);
    target.deleteUserIv = Utils.findRequiredViewAsType(source, R.id.deleteUserIv_MultiChatInfoFrag, "field 'deleteUserIv'", ImageView.class);
    target.deleteUserTv = Utils.findRequiredViewAsType(source, R.id.deleteUserTv_MultiChatInfoFrag, "field 'deleteUserTv'", TextView.class);
    target.contactMenuCl = Utils.findRequiredViewAsType(source, R.id.contactMenuCl_MultiChatInfoFrag, "field 'contactMenuCl'", ConstraintLayout.class);
    target.membersQtyTv = Utils.findRequiredViewAsType(source, R.id.membersQtyTv_MultiChatInfoFrag, "field 'membersQtyTv'", TextView.class);
    target.usersRv = Utils.findRequiredViewAsType(source, R.id.usersRv_MultiChatInfoFrag, "field 'usersRv'", RecyclerView.class);
    target.enableChatIv = Utils.findRequiredViewAsType(source, R.id.enableChatIv_ChatFrag, "field 'enableChatIv'", ImageView.class);
    // Like editIv, this container is both stored in a field and wired to a handler.
    view = Utils.findRequiredView(source, R.id.deleteAllMessagesCl_ChatFrag, "field 'deleteAllMessagesCl' and method 'onDeleteAllMessagesClClick'");
    target.deleteAllMessagesCl = Utils.castView(view, R.id.deleteAllMessagesCl_ChatFrag, "field 'deleteAllMessagesCl'", ConstraintLayout.class);
    deleteAllMessagesClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteAllMessagesClClick();
      }
    });
    target.exitDeleteChatTv = Utils.findRequiredViewAsType(source, R.id.exitDeleteChatTv_ChatFrag, "field 'exitDeleteChatTv'", TextView.class);
    // The remaining views are handler-only. The fragment gets no field for them, but each must
    // still exist in the layout or construction throws.
    view = Utils.findRequiredView(source, R.id.backIv_MultiChatInfoFrag, "method 'onBackIvClick'");
    backIvView = view;
    // Debounced clicks let only one tap through until the main thread processes its next message.
    // This stops a double tap from running a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addMembersIv_MultiChatInfoFrag, "method 'onAddMembersIvClick'");
    addMembersIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddMembersIvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addMembersCl_MultiChatInfoFrag, "method 'onAddMembersClClick'");
    addMembersClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddMembersClClick();
      }
    });
    // Wired the same way as the others: a click on this container calls onDisableChatClClick once
    // per debounced tap.
    view = Utils.findRequiredView(source, R.id.disableChatCl_ChatFrag, "method 'onDisableChatClClick'");
    disableChatClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisableChatClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.exitDeleteChatCl_ChatFrag, "method 'onExitDeleteChatClClick'");
    exitDeleteChatClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitDeleteChatClClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.showFriendProfileCl_MultiChatInfoFrag, "method 'onShowFriendProfileClClick'");
    showFriendProfileClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowFriendProfileClClick();
      }
    });
    // Last binding. If any earlier required lookup threw, no listener is set on this view and the
    // binding object is never returned.
    view = Utils.findRequiredView(source, R.id.deleteUserCl_MultiChatInfoFrag, "method 'onDeleteUserClClick'");
    deleteUserClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteUserClClick();
      }
    });
  }

  @Override
  public void unbind() {
    MultiChatInfoFragment target = this.target;
    // A second unbind finds target already null and throws instead of touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields lets the view hierarchy be released while the fragment
    // itself lives on.
    target.imageStubIv = null;
    target.imageIv = null;
    target.editIv = null;
    target.titleTv = null;
    target.infoTv = null;
    target.detailsCl = null;
    target.detailsTv = null;
    target.screenLl = null;
    target.showFriendProfileTv = null;
    target.deleteUserIv = null;
    target.deleteUserTv = null;
    target.contactMenuCl = null;
    target.membersQtyTv = null;
    target.usersRv = null;
    target.enableChatIv = null;
    target.deleteAllMessagesCl = null;
    target.exitDeleteChatTv = null;

    // Detaching listeners breaks the link from each view back to the anonymous classes holding the
    // fragment.
    editIvView.setOnClickListener(null);
    editIvView = null;
    // Both listeners on screenLl are removed before its reference is dropped. Removing only the
    // click listener would leave the touch one still capturing the fragment.
    screenLlView.setOnClickListener(null);
    screenLlView.setOnTouchListener(null);
    screenLlView = null;
    deleteAllMessagesClView.setOnClickListener(null);
    deleteAllMessagesClView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
    addMembersIvView.setOnClickListener(null);
    addMembersIvView = null;
    addMembersClView.setOnClickListener(null);
    addMembersClView = null;
    disableChatClView.setOnClickListener(null);
    disableChatClView = null;
    exitDeleteChatClView.setOnClickListener(null);
    exitDeleteChatClView = null;
    showFriendProfileClView.setOnClickListener(null);
    showFriendProfileClView = null;
    // Each stored view is nulled after its listener is removed, leaving this object holding no
    // views.
    deleteUserClView.setOnClickListener(null);
    deleteUserClView = null;
  }
}

/*
 * Binds the views of a text-only chat row into a ShowMessageViewHolder by looking each one up by
 * id under the root view. The constructor assigns all fields at once. unbind, allowed a single
 * time, nulls the same fields and forgets the holder.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class LirActivity$ChatAdapter$ShowMessageViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null here means the bindings were already
   * released.
   */
  private LirActivity.ChatAdapter.ShowMessageViewHolder target;

  public LirActivity$ChatAdapter$ShowMessageViewHolder_ViewBinding(
      LirActivity.ChatAdapter.ShowMessageViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws if the _CommentItem id is absent or the view is of another
    // class, naming the quoted field in the error.
    target.messageBodyCl = Utils.findRequiredViewAsType(source, R.id.messageBodyCl_CommentItem, "field 'messageBodyCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_CommentItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_CommentItem, "field 'initialsTv'", TextView.class);
    target.menuIv = Utils.findRequiredViewAsType(source, R.id.menuIv_CommentItem, "field 'menuIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_CommentItem, "field 'userNameTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_CommentItem, "field 'dateTimeTv'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_CommentItem, "field 'messageTv'", TextView.class);
    // statusIv may be missing from the layout. In that case it stays null instead of failing, so
    // users of the field need a null check.
    target.statusIv = Utils.findOptionalViewAsType(source, R.id.statusIv_CommentItem, "field 'statusIv'", ImageView.class);
    target.answersCl = Utils.findRequiredViewAsType(source, R.id.answersCl_CommentItem, "field 'answersCl'", ConstraintLayout.class);
    target.answersTv = Utils.findRequiredViewAsType(source, R.id.answersTv_CommentItem, "field 'answersTv'", TextView.class);
    target.arrowIv = Utils.findRequiredViewAsType(source, R.id.arrowIv_CommentItem, "field 'arrowIv'", ImageView.class);
    target.answersRv = Utils.findRequiredViewAsType(source, R.id.answersRv_CommentItem, "field 'answersRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Kept in a local so the binding's own reference can be cleared before the holder's fields
    // are.
    LirActivity.ChatAdapter.ShowMessageViewHolder target = this.target;
    // Throws on a second call rather than repeating the clearing on a holder already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops each view reference taken in the constructor, so the holder no longer keeps the row's
    // views alive.
    target.messageBodyCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.menuIv = null;
    target.userNameTv = null;
    target.dateTimeTv = null;
    target.messageTv = null;
    target.statusIv = null;
    target.answersCl = null;
    target.answersTv = null;
    target.arrowIv = null;
    target.answersRv = null;
  }
}

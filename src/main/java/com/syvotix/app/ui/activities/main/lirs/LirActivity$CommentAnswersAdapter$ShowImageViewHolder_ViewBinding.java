/*
 * Binds the views of one answer row into a CommentAnswersAdapter ShowImageViewHolder, looking up
 * ids ending in _CommentAnswerItem under the given root view. The constructor fills all fields. A
 * single later unbind nulls them and releases the holder.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class LirActivity$CommentAnswersAdapter$ShowImageViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind nulls it, and that null makes any later unbind throw.
   */
  private LirActivity.CommentAnswersAdapter.ShowImageViewHolder target;

  public LirActivity$CommentAnswersAdapter$ShowImageViewHolder_ViewBinding(
      LirActivity.CommentAnswersAdapter.ShowImageViewHolder target, View source) {
    this.target = target;

    // Required lookups fail with an exception when the id is missing or the view has a different
    // class. The quoted name identifies the field in that message.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_CommentAnswerItem, "field 'mainCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_CommentAnswerItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_CommentAnswerItem, "field 'initialsTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_CommentAnswerItem, "field 'userNameTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_CommentAnswerItem, "field 'dateTimeTv'", TextView.class);
    target.menuIv = Utils.findRequiredViewAsType(source, R.id.menuIv_CommentAnswerItem, "field 'menuIv'", ImageView.class);
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.imageIv_CommentAnswerItem, "field 'imageIv'", ImageView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_CommentAnswerItem, "field 'messageTv'", TextView.class);
    // statusIv alone uses the optional lookup, so it is null when the layout has no such id.
    target.statusIv = Utils.findOptionalViewAsType(source, R.id.statusIv_CommentAnswerItem, "field 'statusIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The local copy keeps the holder reachable for clearing after this binding drops it.
    LirActivity.CommentAnswersAdapter.ShowImageViewHolder target = this.target;
    // Guard that makes unbind single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field set in the constructor, so the holder keeps no reference to the row's
    // views.
    target.mainCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.userNameTv = null;
    target.dateTimeTv = null;
    target.menuIv = null;
    target.imageIv = null;
    target.messageTv = null;
    target.statusIv = null;
  }
}

/*
 * Binds the views of a text answer row into a CommentAnswersAdapter ShowMessageViewHolder by id
 * under the root view. The constructor sets all fields once, and a single later unbind nulls them
 * again.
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

public class LirActivity$CommentAnswersAdapter$ShowMessageViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is caught.
   */
  private LirActivity.CommentAnswersAdapter.ShowMessageViewHolder target;

  public LirActivity$CommentAnswersAdapter$ShowMessageViewHolder_ViewBinding(
      LirActivity.CommentAnswersAdapter.ShowMessageViewHolder target, View source) {
    this.target = target;

    // Required lookups throw if the _CommentAnswerItem id is absent or the view is of the wrong
    // class, naming the quoted field in the error.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainCl_CommentAnswerItem, "field 'mainCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_CommentAnswerItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_CommentAnswerItem, "field 'initialsTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_CommentAnswerItem, "field 'userNameTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_CommentAnswerItem, "field 'dateTimeTv'", TextView.class);
    target.menuIv = Utils.findRequiredViewAsType(source, R.id.menuIv_CommentAnswerItem, "field 'menuIv'", ImageView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_CommentAnswerItem, "field 'messageTv'", TextView.class);
    // Optional lookup: when the layout has no statusIv id, the field stays null and no exception
    // is thrown.
    target.statusIv = Utils.findOptionalViewAsType(source, R.id.statusIv_CommentAnswerItem, "field 'statusIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Local copy lets the binding clear its own reference first and still reach the holder's
    // fields.
    LirActivity.CommentAnswersAdapter.ShowMessageViewHolder target = this.target;
    // A second unbind throws here instead of clearing an already released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases each view reference taken in the constructor.
    target.mainCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.userNameTv = null;
    target.dateTimeTv = null;
    target.menuIv = null;
    target.messageTv = null;
    target.statusIv = null;
  }
}

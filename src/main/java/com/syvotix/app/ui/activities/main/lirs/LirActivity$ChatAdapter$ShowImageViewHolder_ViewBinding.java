/*
 * Looks up each child view of one chat row by resource id under the given root view and stores it
 * in the matching field of a ShowImageViewHolder, so the holder can fill the row without searching
 * the view tree again. The constructor does all lookups once. unbind later clears every field it
 * set and drops the holder. The calls must come in that order, and unbind may run only once per
 * binding object.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;

public class LirActivity$ChatAdapter$ShowImageViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled. unbind sets this to null, and that null is how a second unbind
   * call is detected.
   */
  private LirActivity.ChatAdapter.ShowImageViewHolder target;

  public LirActivity$ChatAdapter$ShowImageViewHolder_ViewBinding(LirActivity.ChatAdapter.ShowImageViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is absent under source or the view is not of the given
    // class. The quoted text names the field in that error. Every id here ends in _CommentItem, so
    // source must come from a layout that holds all of them.
    target.messageBodyCl = Utils.findRequiredViewAsType(source, R.id.messageBodyCl_CommentItem, "field 'messageBodyCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_CommentItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_CommentItem, "field 'initialsTv'", TextView.class);
    target.menuIv = Utils.findRequiredViewAsType(source, R.id.menuIv_CommentItem, "field 'menuIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_CommentItem, "field 'userNameTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_CommentItem, "field 'dateTimeTv'", TextView.class);
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.imageIv_CommentItem, "field 'imageIv'", ImageView.class);
    target.videoCl = Utils.findRequiredViewAsType(source, R.id.videoCl_CommentItem, "field 'videoCl'", ConstraintLayout.class);
    target.videoPlayIv = Utils.findRequiredViewAsType(source, R.id.videoPlayIv_CommentItem, "field 'videoPlayIv'", ImageView.class);
    target.videoDurationTv = Utils.findRequiredViewAsType(source, R.id.videoDurationTv_CommentItem, "field 'videoDurationTv'", TextView.class);
    target.videoStatusTv = Utils.findRequiredViewAsType(source, R.id.videoStatusTv_CommentItem, "field 'videoStatusTv'", TextView.class);
    target.videoCancelIv = Utils.findRequiredViewAsType(source, R.id.videoCancelIv_CommentItem, "field 'videoCancelIv'", ImageView.class);
    target.statusPb = Utils.findRequiredViewAsType(source, R.id.statusPb_CommentItem, "field 'statusPb'", ProgressBar.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_CommentItem, "field 'messageTv'", TextView.class);
    // statusIv is the only optional lookup here. If the layout lacks this id, the field is left
    // null instead of throwing, so code that uses statusIv must check for null.
    target.statusIv = Utils.findOptionalViewAsType(source, R.id.statusIv_CommentItem, "field 'statusIv'", ImageView.class);
    target.answersCl = Utils.findRequiredViewAsType(source, R.id.answersCl_CommentItem, "field 'answersCl'", ConstraintLayout.class);
    target.answersTv = Utils.findRequiredViewAsType(source, R.id.answersTv_CommentItem, "field 'answersTv'", TextView.class);
    target.arrowIv = Utils.findRequiredViewAsType(source, R.id.arrowIv_CommentItem, "field 'arrowIv'", ImageView.class);
    target.answersRv = Utils.findRequiredViewAsType(source, R.id.answersRv_CommentItem, "field 'answersRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Copies the field into a local first, so the holder's views can still be cleared after the
    // binding forgets its own reference.
    LirActivity.ChatAdapter.ShowImageViewHolder target = this.target;
    // A second unbind finds target null and fails loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view reference lets the holder outlive its row without keeping the row's view
    // tree reachable. statusIv is cleared too, even though it may already be null.
    target.messageBodyCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.menuIv = null;
    target.userNameTv = null;
    target.dateTimeTv = null;
    target.imageIv = null;
    target.videoCl = null;
    target.videoPlayIv = null;
    target.videoDurationTv = null;
    target.videoStatusTv = null;
    target.videoCancelIv = null;
    target.statusPb = null;
    target.messageTv = null;
    target.statusIv = null;
    target.answersCl = null;
    target.answersTv = null;
    target.arrowIv = null;
    target.answersRv = null;
  }
}

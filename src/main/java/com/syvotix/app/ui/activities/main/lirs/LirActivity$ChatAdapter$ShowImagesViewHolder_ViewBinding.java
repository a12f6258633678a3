/*
 * Fills a ShowImagesViewHolder with the views of one chat row by finding each one by id under the
 * root view passed in. The row carries a header (avatar, initials, menu, name, date) and numbered
 * image, container and duration views. It also has a message text, an optional status icon and an
 * answers section with its own RecyclerView. The constructor binds everything at once, and a
 * single later unbind call nulls the same set of fields.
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

public class LirActivity$ChatAdapter$ShowImagesViewHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks this binding as spent.
   */
  private LirActivity.ChatAdapter.ShowImagesViewHolder target;

  public LirActivity$ChatAdapter$ShowImagesViewHolder_ViewBinding(LirActivity.ChatAdapter.ShowImagesViewHolder target,
      View source) {
    this.target = target;

    // Required lookups throw when the id is missing from source or the found view cannot be cast
    // to the stated class. The quoted field name appears in that error to point at the broken
    // binding.
    target.messageBodyCl = Utils.findRequiredViewAsType(source, R.id.messageBodyCl_CommentItem, "field 'messageBodyCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_CommentItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_CommentItem, "field 'initialsTv'", TextView.class);
    target.menuIv = Utils.findRequiredViewAsType(source, R.id.menuIv_CommentItem, "field 'menuIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_CommentItem, "field 'userNameTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_CommentItem, "field 'dateTimeTv'", TextView.class);
    // The image, container and duration views are bound as separate numbered fields, and none is
    // optional. The layout must therefore contain all of them even when a message has fewer items
    // to show.
    target.image1Iv = Utils.findRequiredViewAsType(source, R.id.image1Iv_CommentItem, "field 'image1Iv'", ImageView.class);
    target.image2Iv = Utils.findRequiredViewAsType(source, R.id.image2Iv_CommentItem, "field 'image2Iv'", ImageView.class);
    target.image3Cl = Utils.findRequiredViewAsType(source, R.id.image3Cl_CommentItem, "field 'image3Cl'", ConstraintLayout.class);
    target.image3Iv = Utils.findRequiredViewAsType(source, R.id.image3Iv_CommentItem, "field 'image3Iv'", ImageView.class);
    target.imagesQtyTv = Utils.findRequiredViewAsType(source, R.id.imagesQtyTv_CommentItem, "field 'imagesQtyTv'", TextView.class);
    target.video1Cl = Utils.findRequiredViewAsType(source, R.id.video1Cl_CommentItem, "field 'video1Cl'", ConstraintLayout.class);
    target.videoDuration1Tv = Utils.findRequiredViewAsType(source, R.id.videoDuration1Tv_CommentItem, "field 'videoDuration1Tv'", TextView.class);
    target.video2Cl = Utils.findRequiredViewAsType(source, R.id.video2Cl_CommentItem, "field 'video2Cl'", ConstraintLayout.class);
    target.videoDuration2Tv = Utils.findRequiredViewAsType(source, R.id.videoDuration2Tv_CommentItem, "field 'videoDuration2Tv'", TextView.class);
    target.video3Cl = Utils.findRequiredViewAsType(source, R.id.video3Cl_CommentItem, "field 'video3Cl'", ConstraintLayout.class);
    target.videoDuration3Tv = Utils.findRequiredViewAsType(source, R.id.videoDuration3Tv_CommentItem, "field 'videoDuration3Tv'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_CommentItem, "field 'messageTv'", TextView.class);
    // The one optional binding in this holder: a missing statusIv id leaves the field null rather
    // than throwing.
    target.statusIv = Utils.findOptionalViewAsType(source, R.id.statusIv_CommentItem, "field 'statusIv'", ImageView.class);
    target.answersCl = Utils.findRequiredViewAsType(source, R.id.answersCl_CommentItem, "field 'answersCl'", ConstraintLayout.class);
    target.answersTv = Utils.findRequiredViewAsType(source, R.id.answersTv_CommentItem, "field 'answersTv'", TextView.class);
    target.arrowIv = Utils.findRequiredViewAsType(source, R.id.arrowIv_CommentItem, "field 'arrowIv'", ImageView.class);
    // answersRv is bound as a plain RecyclerView. Any adapter or layout manager for it has to be
    // set by the holder's own code.
    target.answersRv = Utils.findRequiredViewAsType(source, R.id.answersRv_CommentItem, "field 'answersRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Taken into a local so this binding can drop its reference before the holder's fields are
    // cleared.
    LirActivity.ChatAdapter.ShowImagesViewHolder target = this.target;
    // unbind is single-use. A repeat call throws because target was set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, in the same order. A field added
    // there must also be cleared here, or the holder keeps a view from a detached row.
    target.messageBodyCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.menuIv = null;
    target.userNameTv = null;
    target.dateTimeTv = null;
    target.image1Iv = null;
    target.image2Iv = null;
    target.image3Cl = null;
    target.image3Iv = null;
    target.imagesQtyTv = null;
    target.video1Cl = null;
    target.videoDuration1Tv = null;
    target.video2Cl = null;
    target.videoDuration2Tv = null;
    target.video3Cl = null;
    target.videoDuration3Tv = null;
    target.messageTv = null;
    target.statusIv = null;
    target.answersCl = null;
    target.answersTv = null;
    target.arrowIv = null;
    target.answersRv = null;
  }
}

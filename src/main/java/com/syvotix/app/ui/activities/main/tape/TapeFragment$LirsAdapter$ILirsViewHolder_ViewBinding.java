/*
 * Wires one item view to the fields of a TapeFragment.LirsAdapter.ILirsViewHolder and later
 * releases them. The constructor looks up eighteen views by id under the given source view, casts
 * each one to its declared type, and stores it in the matching holder field. unbind then sets all
 * eighteen fields back to null. The holder therefore has these views only between the two calls,
 * and unbind can succeed once per binding.
 */
package com.syvotix.app.ui.activities.main.tape;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyRoundedImageView;

public class TapeFragment$LirsAdapter$ILirsViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being filled. It is set on construction and set to null by unbind, which is
   * how a repeated unbind is detected.
   */
  private TapeFragment.LirsAdapter.ILirsViewHolder target;

  public TapeFragment$LirsAdapter$ILirsViewHolder_ViewBinding(
      TapeFragment.LirsAdapter.ILirsViewHolder target, View source) {
    this.target = target;

    // Each lookup searches source and its descendants for the id and casts the result. A missing
    // id, or a view of another type, throws IllegalStateException with a message naming the quoted
    // field, so a layout that lacks any of these ids fails here, when the holder is created.
    target.mainCv = Utils.findRequiredViewAsType(source, R.id.mainCv_TapeILirItem, "field 'mainCv'", CardView.class);
    target.relativeContainer = Utils.findRequiredViewAsType(source, R.id.relative_container, "field 'relativeContainer'", RelativeLayout.class);
    // MyRoundedImageView is the app's own view class, so the element with this id must be that
    // class or a subclass of it for the cast to pass.
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.imageIv_TapeILirItem, "field 'imageIv'", MyRoundedImageView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv_TapeILirItem, "field 'iconIv'", ImageView.class);
    target.avatarStubIv = Utils.findRequiredViewAsType(source, R.id.avatarStubIv_TapeILirItem, "field 'avatarStubIv'", ImageView.class);
    target.dislikeBtnIv = Utils.findRequiredViewAsType(source, R.id.dislikeBtnIv_TapeILirItem, "field 'dislikeBtnIv'", ImageView.class);
    target.likeBtnIv = Utils.findRequiredViewAsType(source, R.id.likeBtnIv_TapeILirItem, "field 'likeBtnIv'", ImageView.class);
    target.newMessagesCl = Utils.findRequiredViewAsType(source, R.id.newMessagesCl_TapeILirItem, "field 'newMessagesCl'", ConstraintLayout.class);
    target.newMessagesQtyTv = Utils.findRequiredViewAsType(source, R.id.newMessagesQtyTv_TapeILirItem, "field 'newMessagesQtyTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv_TapeILirItem, "field 'titleTv'", TextView.class);
    target.vipIv = Utils.findRequiredViewAsType(source, R.id.vipIv_TapeILirItem, "field 'vipIv'", ImageView.class);
    target.detailsTv = Utils.findRequiredViewAsType(source, R.id.detailsTv_TapeILirItem, "field 'detailsTv'", TextView.class);
    target.onlineIv = Utils.findRequiredViewAsType(source, R.id.onlineIv_TapeILirItem, "field 'onlineIv'", ImageView.class);
    target.subscribersQtyCl = Utils.findRequiredViewAsType(source, R.id.subscribersQtyCl_TapeILirItem, "field 'subscribersQtyCl'", ConstraintLayout.class);
    target.subscribersQtyTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyTv_TapeILirItem, "field 'subscribersQtyTv'", TextView.class);
    target.distanceTv = Utils.findRequiredViewAsType(source, R.id.distanceTv_TapeILirItem, "field 'distanceTv'", TextView.class);
    target.textLl = Utils.findRequiredViewAsType(source, R.id.textLl_TapeILirItem, "field 'textLl'", LinearLayout.class);
    target.verifiedIv = Utils.findRequiredViewAsType(source, R.id.verifiedIv_TapeILirItem, "field 'verifiedIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    TapeFragment.LirsAdapter.ILirsViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field means the holder no longer keeps the item's views reachable, and any
    // code that reads these fields after unbind gets null.
    target.mainCv = null;
    target.relativeContainer = null;
    target.imageIv = null;
    target.iconIv = null;
    target.avatarStubIv = null;
    target.dislikeBtnIv = null;
    target.likeBtnIv = null;
    target.newMessagesCl = null;
    target.newMessagesQtyTv = null;
    target.titleTv = null;
    target.vipIv = null;
    target.detailsTv = null;
    target.onlineIv = null;
    target.subscribersQtyCl = null;
    target.subscribersQtyTv = null;
    target.distanceTv = null;
    target.textLl = null;
    target.verifiedIv = null;
  }
}

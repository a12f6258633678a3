/*
 * Looks up the child views of one chat row and stores them on a ShowMultiImageViewHolder, then
 * clears them again on request. The constructor runs every lookup against the given source view,
 * so the holder's fields are usable only after it returns. unbind drops those references and the
 * binding's own link to the holder. A required lookup fails with an IllegalStateException naming
 * the field when the id is absent or the view has the wrong type, while an optional one leaves the
 * field null. The single target field is the only state, and it allows one unbind per
 * construction.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class LirDialogFragment$ChatAdapter$ShowMultiImageViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; unbind sets this to null, which is how a repeated unbind
   * is detected.
   */
  private LirDialogFragment.ChatAdapter.ShowMultiImageViewHolder target;

  public LirDialogFragment$ChatAdapter$ShowMultiImageViewHolder_ViewBinding(LirDialogFragment.ChatAdapter.ShowMultiImageViewHolder target,
      View source) {
    this.target = target;

    // Required lookups go through Utils, which casts to the given class. The quoted text only
    // feeds the error message, so renaming a holder field means updating it to keep failures
    // readable.
    target.messageBodyLl = Utils.findRequiredViewAsType(source, R.id.messageBodyLl_ChatFrag, "field 'messageBodyLl'", LinearLayout.class);
    target.avatarCl = Utils.findRequiredViewAsType(source, R.id.avatarCl_ChatFrag, "field 'avatarCl'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ChatFrag, "field 'avatarIv'", ImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ChatFrag, "field 'initialsTv'", TextView.class);
    target.forwardCl = Utils.findRequiredViewAsType(source, R.id.forwardCl_ChatFrag, "field 'forwardCl'", ConstraintLayout.class);
    target.forwardUserNameTv = Utils.findRequiredViewAsType(source, R.id.forwardUserNameTv_ChatFrag, "field 'forwardUserNameTv'", TextView.class);
    // Optional: a layout without this id leaves progressBar null, so the holder must check it
    // before use.
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar_ChatFrag, "field 'progressBar'", ProgressBar.class);
    target.topSpaceAnotherUserV = Utils.findRequiredView(source, R.id.topSpaceAnotherUserV_ChatFrag, "field 'topSpaceAnotherUserV'");
    // Plain findViewById, with no type check and no error, so topSpaceV is null whenever the
    // inflated layout lacks the id.
    target.topSpaceV = source.findViewById(R.id.topSpaceV_ChatFrag);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv_ChatFrag, "field 'dateTv'", TextView.class);
    target.unreadMessagesTv = Utils.findOptionalViewAsType(source, R.id.unreadMessagesTv_ChatFrag, "field 'unreadMessagesTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_ChatFrag, "field 'userNameTv'", TextView.class);
    target.imageCl = Utils.findRequiredViewAsType(source, R.id.imageCl_ChatFrag, "field 'imageCl'", ConstraintLayout.class);
    // Typed as RoundedImageView from the makeramen library, so the view in the layout must be that
    // class or a subclass, or the cast inside the lookup fails.
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.imageIv_ChatFrag, "field 'imageIv'", RoundedImageView.class);
    target.videoCl = Utils.findRequiredViewAsType(source, R.id.videoCl_ChatFrag, "field 'videoCl'", ConstraintLayout.class);
    target.videoPlayIv = Utils.findRequiredViewAsType(source, R.id.videoPlayIv_ChatFrag, "field 'videoPlayIv'", ImageView.class);
    target.videoDurationTv = Utils.findRequiredViewAsType(source, R.id.videoDurationTv_ChatFrag, "field 'videoDurationTv'", TextView.class);
    target.statusV = Utils.findRequiredView(source, R.id.statusV_ChatFrag, "field 'statusV'");
    target.messageLl = Utils.findRequiredViewAsType(source, R.id.messageLl_ChatFrag, "field 'messageLl'", LinearLayout.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv_ChatFrag, "field 'messageTv'", TextView.class);
    target.statusCl = Utils.findRequiredViewAsType(source, R.id.statusCl_ChatFrag, "field 'statusCl'", ConstraintLayout.class);
    target.editedTv = Utils.findRequiredViewAsType(source, R.id.editedTv_ChatFrag, "field 'editedTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_ChatFrag, "field 'dateTimeTv'", TextView.class);
    target.statusIv = Utils.findOptionalViewAsType(source, R.id.statusIv_ChatFrag, "field 'statusIv'", ImageView.class);
    target.tailV = Utils.findRequiredView(source, R.id.tailV_ChatFrag, "field 'tailV'");
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the holder's fields are nulled.
    LirDialogFragment.ChatAdapter.ShowMultiImageViewHolder target = this.target;
    // A second unbind finds the field already null and throws here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageBodyLl = null;
    target.avatarCl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.forwardCl = null;
    target.forwardUserNameTv = null;
    target.progressBar = null;
    target.topSpaceAnotherUserV = null;
    target.topSpaceV = null;
    target.dateTv = null;
    target.unreadMessagesTv = null;
    target.userNameTv = null;
    target.imageCl = null;
    target.imageIv = null;
    target.videoCl = null;
    target.videoPlayIv = null;
    target.videoDurationTv = null;
    target.statusV = null;
    target.messageLl = null;
    target.messageTv = null;
    target.statusCl = null;
    target.editedTv = null;
    target.dateTimeTv = null;
    target.statusIv = null;
    target.tailV = null;
  }
}

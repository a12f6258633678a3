/*
 * Binds a ShowGeoViewHolder to its row, using the same shared _ChatFrag ids as the other chat
 * holders plus a location text view. The constructor must receive the holder's inflated root. Each
 * required id is checked for presence and class, and the optional ones may come back null. unbind
 * then clears every bound field and nulls the stored target, so the binding cannot be reused. In
 * this holder the body container field is messageBodyLl, bound as a LinearLayout.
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

public class LirDialogFragment$ChatAdapter$ShowGeoViewHolder_ViewBinding implements Unbinder {
  private LirDialogFragment.ChatAdapter.ShowGeoViewHolder target;

  public LirDialogFragment$ChatAdapter$ShowGeoViewHolder_ViewBinding(
      LirDialogFragment.ChatAdapter.ShowGeoViewHolder target, View view) {
    this.target = target;

    target.messageBodyLl = Utils.findRequiredViewAsType(view, R.id.messageBodyLl_ChatFrag, "field 'messageBodyLl'", LinearLayout.class);
    target.forwardCl = Utils.findRequiredViewAsType(view, R.id.forwardCl_ChatFrag, "field 'forwardCl'", ConstraintLayout.class);
    target.forwardUserNameTv = Utils.findRequiredViewAsType(view, R.id.forwardUserNameTv_ChatFrag, "field 'forwardUserNameTv'", TextView.class);
    target.progressBar = Utils.findOptionalViewAsType(view, R.id.progressBar_ChatFrag, "field 'progressBar'", ProgressBar.class);
    target.topSpaceAnotherUserV = Utils.findRequiredView(view, R.id.topSpaceAnotherUserV_ChatFrag, "field 'topSpaceAnotherUserV'");
    // topSpaceV goes through View.findViewById, not Utils, so its absence gives null without an
    // exception, like the optional lookups.
    target.topSpaceV = view.findViewById(R.id.topSpaceV_ChatFrag);
    target.dateTv = Utils.findRequiredViewAsType(view, R.id.dateTv_ChatFrag, "field 'dateTv'", TextView.class);
    target.unreadMessagesTv = Utils.findOptionalViewAsType(view, R.id.unreadMessagesTv_ChatFrag, "field 'unreadMessagesTv'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(view, R.id.messageTv_ChatFrag, "field 'messageTv'", TextView.class);
    // locationTv is required, so every layout used for this holder must contain
    // locationTv_ChatFrag as a TextView, or the constructor throws.
    target.locationTv = Utils.findRequiredViewAsType(view, R.id.locationTv_ChatFrag, "field 'locationTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(view, R.id.dateTimeTv_ChatFrag, "field 'dateTimeTv'", TextView.class);
    // Optional lookup: statusIv is null when the row has no statusIv_ChatFrag, so callers must
    // guard it before setting an image.
    target.statusIv = Utils.findOptionalViewAsType(view, R.id.statusIv_ChatFrag, "field 'statusIv'", ImageView.class);
    target.tailV = Utils.findRequiredView(view, R.id.tailV_ChatFrag, "field 'tailV'");
  }

  @Override
  public void unbind() {
    LirDialogFragment.ChatAdapter.ShowGeoViewHolder target = this.target;
    // this.target becomes null right after this check, so calling unbind twice throws instead of
    // silently clearing a holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageBodyLl = null;
    target.forwardCl = null;
    target.forwardUserNameTv = null;
    target.progressBar = null;
    target.topSpaceAnotherUserV = null;
    target.topSpaceV = null;
    target.dateTv = null;
    target.unreadMessagesTv = null;
    target.messageTv = null;
    target.locationTv = null;
    target.dateTimeTv = null;
    target.statusIv = null;
    target.tailV = null;
  }
}

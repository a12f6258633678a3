/*
 * Binds the nine views of one item row to the fields of a LirsAdapter ViewHolder, and clears them
 * again in unbind. The constructor looks each view up by id inside the row and stores it in the
 * matching field. unbind takes the target, marks this binding as used and nulls every field, so it
 * can run only once.
 */
package com.syvotix.app.ui.activities.main.lirs;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;

public class LirsFavoritesFragment$LirsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind. Afterwards it is null, which is how a second unbind is detected.
   */
  private LirsFavoritesFragment.LirsAdapter.ViewHolder target;

  public LirsFavoritesFragment$LirsAdapter$ViewHolder_ViewBinding(
      LirsFavoritesFragment.LirsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class;
    // the quoted text names the field in that error.
    target.mainCl = Utils.findRequiredViewAsType(source, R.id.mainLl_LirItem, "field 'mainCl'", LinearLayout.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv_LirItem, "field 'iconIv'", ImageView.class);
    target.newMessagesQtyTv = Utils.findRequiredViewAsType(source, R.id.newMessagesQtyTv_LirItem, "field 'newMessagesQtyTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv_LirItem, "field 'titleTv'", TextView.class);
    target.detailsTv = Utils.findRequiredViewAsType(source, R.id.detailsTv_LirItem, "field 'detailsTv'", TextView.class);
    target.image1Iv = Utils.findRequiredViewAsType(source, R.id.image1Iv_LirItem, "field 'image1Iv'", ImageView.class);
    target.image2Iv = Utils.findRequiredViewAsType(source, R.id.image2Iv_LirItem, "field 'image2Iv'", ImageView.class);
    // onlineV is a plain View field, so no class check is needed.
    target.onlineV = Utils.findRequiredView(source, R.id.onlineV_LirItem, "field 'onlineV'");
    target.subscribersQtyTv = Utils.findRequiredViewAsType(source, R.id.subscribersQtyTv_LirItem, "field 'subscribersQtyTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LirsFavoritesFragment.LirsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind call hits the null check above and
    // throws.
    this.target = null;

    target.mainCl = null;
    target.iconIv = null;
    target.newMessagesQtyTv = null;
    target.titleTv = null;
    target.detailsTv = null;
    target.image1Iv = null;
    target.image2Iv = null;
    target.onlineV = null;
    target.subscribersQtyTv = null;
  }
}

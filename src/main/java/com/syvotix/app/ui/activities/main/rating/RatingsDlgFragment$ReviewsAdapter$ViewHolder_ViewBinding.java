/*
 * Connects the seven views of one review row to the fields of
 * `RatingsDlgFragment.ReviewsAdapter.ViewHolder` and releases them again. The constructor looks up
 * each id under the row view with a type check and stores the result on the holder. `unbind` nulls
 * the same seven fields. No click handlers are bound, so `unbind` has no listeners to detach.
 */
package com.syvotix.app.ui.activities.main.rating;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotix.app.R;
import com.syvotix.app.ui.activities.images.MyImageView;
import com.syvotix.app.ui.controls.SmartRatingBar2;

public class RatingsDlgFragment$ReviewsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first `unbind`.
   */
  private RatingsDlgFragment.ReviewsAdapter.ViewHolder target;

  public RatingsDlgFragment$ReviewsAdapter$ViewHolder_ViewBinding(RatingsDlgFragment.ReviewsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mainLl = Utils.findRequiredViewAsType(source, R.id.mainLl_ReviewItem, "field 'mainLl'", LinearLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv_ReviewItem, "field 'avatarIv'", MyImageView.class);
    target.initialsTv = Utils.findRequiredViewAsType(source, R.id.initialsTv_ReviewItem, "field 'initialsTv'", TextView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv_ReviewItem, "field 'userNameTv'", TextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv_ReviewItem, "field 'dateTimeTv'", TextView.class);
    target.textTv = Utils.findRequiredViewAsType(source, R.id.textTv_ReviewItem, "field 'textTv'", TextView.class);
    // The rating view must be a `SmartRatingBar2`; the type check fails if the row layout uses
    // another class for this id.
    target.ratingRb = Utils.findRequiredViewAsType(source, R.id.ratingRb_ReviewItem, "field 'ratingRb'", SmartRatingBar2.class);
  }

  @Override
  public void unbind() {
    RatingsDlgFragment.ReviewsAdapter.ViewHolder target = this.target;
    // A null target means the bindings were already cleared; checking before nulling `this.target`
    // makes a second call throw clearly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLl = null;
    target.avatarIv = null;
    target.initialsTv = null;
    target.userNameTv = null;
    target.dateTimeTv = null;
    target.textTv = null;
    target.ratingRb = null;
  }
}
